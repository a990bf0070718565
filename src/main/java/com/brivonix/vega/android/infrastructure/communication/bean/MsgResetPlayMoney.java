package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * Класс, описывающий ответ сервера на запрос пополнения фишек для игры
 */
public class MsgResetPlayMoney extends TransferObject {
    /**
     * Фишки были успешно добавлены.
     */
    public static final int MONEY_ADDED = 0;

    /**
     * Добавлять фишки не нужно.
     */
    public static final int NO_NEED_TO_REFILL_MONEY = 1;

    /**
     * Слишком частый запрос пополнения фишек
     */
    public static final int RESET_MONEY_TO_OFTEN = 2;

    /**
     * Время, через которое следующая операция пополнения фишек будет доступна.
     */
    private long nextRefillAvailableIn;
    /**
     * Оставшиеся фишки до пополнения.
     */
    private long userMoneyBeforeReset;

    /**
     * Holds one of MONEY_ADDED, NO_NEED_TO_REFILL_MONEY or RESET_MONEY_TO_OFTEN; other values are
     * not rejected.
     */
    private int status;

    /**
     * The no-argument constructor leaves every field 0, which reads as MONEY_ADDED.
     */
    public MsgResetPlayMoney() {
    }

    /**
     * Argument order is time, then money, then status; swapping the two longs compiles without
     * error.
     */
    public MsgResetPlayMoney(long nextRefillAvailableIn, long userMoneyBeforeReset, int status) {
        this.nextRefillAvailableIn = nextRefillAvailableIn;
        this.userMoneyBeforeReset = userMoneyBeforeReset;
        this.status = status;
    }

    public long getNextRefillAvailableIn() {
        return nextRefillAvailableIn;
    }

    public void setNextRefillAvailableIn(long nextRefillAvailableIn) {
        this.nextRefillAvailableIn = nextRefillAvailableIn;
    }

    public long getUserMoneyBeforeReset() {
        return userMoneyBeforeReset;
    }

    public void setUserMoneyBeforeReset(long userMoneyBeforeReset) {
        this.userMoneyBeforeReset = userMoneyBeforeReset;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
