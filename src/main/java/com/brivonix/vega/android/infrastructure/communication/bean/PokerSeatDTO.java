/*
 * Plain bean for the state of one seat as it arrives. The seat number, balance and chips are
 * numbers, while cards and state stay raw text. Callers parse the text themselves, so this class
 * never rejects an unknown card or state key.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * One seat of the poker table; cards are kept as the raw comma-separated card keys and state as
 * the PokerSeatState key.
 */
public class PokerSeatDTO extends TransferObject {
    public int seatId;
    public long balance;
    public long chips;
    /**
     * Splitting on "," yields one card key per element. Check for null first, since an unset field
     * is null.
     */
    public String cards;
    public String state;

    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getChips() {
        return chips;
    }

    public void setChips(long chips) {
        this.chips = chips;
    }

    public String getCards() {
        return cards;
    }

    public void setCards(String cards) {
        this.cards = cards;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // The text fields are quoted, so null cards print as 'null'.
        return "PokerSeatDTO{" +
                "seatId=" + seatId +
                ", balance=" + balance +
                ", chips=" + chips +
                ", cards='" + cards + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
