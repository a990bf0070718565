/*
 * Holds one seat's numbers, state and shown cards in volatile fields behind plain accessors. Each
 * field is published on its own, so a reader can see a mix of old and new values while a seat is
 * being filled.
 */
package com.brivonix.vega.android.game.model;

import com.brivonix.vega.android.game.Card;
import com.brivonix.vega.android.game.PokerSeatState;

import java.util.List;

/**
 * One seat of the current poker table; fields are volatile because the screen reads them while the
 * service thread swaps in new seats.
 */
public class Seat extends ModelObject {
    protected volatile int seatId;
    /**
     * The player's stack at this seat.
     */
    protected volatile long balance;
    /**
     * What the seat has put in during the current betting round.
     */
    protected volatile long chips;
    protected volatile PokerSeatState state;
    /**
     * Open cards of the seat; empty when none are shown.
     */
    protected volatile List<Card> cards;

    public Seat() {
    }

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

    public PokerSeatState getState() {
        return state;
    }

    public void setState(PokerSeatState state) {
        this.state = state;
    }

    public List<Card> getCards() {
        return cards;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }
}
