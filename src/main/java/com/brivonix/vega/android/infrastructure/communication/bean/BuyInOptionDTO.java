/*
 * Plain bean whose public fields have matching getters and setters. Money and chips are longs, so
 * amounts beyond the int range are kept whole.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * One buy-in option of a weekly tournament: its price (money in currency, 1 = chips, 2 = gold) and
 * the tournament chips it gives.
 */
public class BuyInOptionDTO extends TransferObject {
    public String name;
    public long money;
    public int currency;
    public long chips;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public long getChips() {
        return chips;
    }

    public void setChips(long chips) {
        this.chips = chips;
    }

    @Override
    public String toString() {
        // Only name is quoted, so a null name prints as 'null'; the numbers print bare.
        return "BuyInOptionDTO{" +
                "name='" + name + '\'' +
                ", money=" + money +
                ", currency=" + currency +
                ", chips=" + chips +
                '}';
    }
}
