/*
 * Holds one pot's chip amount and a seat id; PokerTable.getPotAmount sums the amounts of the pots
 * in the last table state.
 */
package com.brivonix.vega.android.game.model;

public class Pot extends ModelObject {
    protected int seatId;
    protected long amount;

    public Pot() {
    }

    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
