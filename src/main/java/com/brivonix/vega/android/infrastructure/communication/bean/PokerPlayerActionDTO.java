/*
 * Plain bean for one seat action: the seat number, the action key as text and the bet as a long,
 * with public fields and matching accessors.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * A player's action at a seat, sent by the client and echoed by the server; action is a
 * PokerAction key and bet is 0 for actions without an amount.
 */
public class PokerPlayerActionDTO extends TransferObject {
    public int seatId;
    public String action;
    /**
     * A primitive long, so the bet is never null.
     */
    public long bet;

    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getBet() {
        return bet;
    }

    public void setBet(long bet) {
        this.bet = bet;
    }

    @Override
    public String toString() {
        return "PokerPlayerActionDTO{" +
                "seatId=" + seatId +
                ", action='" + action + '\'' +
                ", bet=" + bet +
                '}';
    }
}
