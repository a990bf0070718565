/*
 * Plain bean for one pot: an int id and its amount as a long, with public fields and matching
 * accessors.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * One pot of the game state; the first is the main pot.
 */
public class PokerPotDTO extends TransferObject {
    public int id;
    public long amount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "PokerPotDTO{" +
                "id=" + id +
                ", amount=" + amount +
                '}';
    }
}
