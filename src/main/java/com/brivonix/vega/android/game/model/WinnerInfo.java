/*
 * Carries one winner's result of a hand as plain fields filled through setters, with the amount
 * won held as a long.
 */
package com.brivonix.vega.android.game.model;

import com.brivonix.vega.android.game.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * One winner of a hand: the seat, the amount won, its hole cards and the cards of the best hand.
 * Both card lists start empty, never null.
 */
public class WinnerInfo extends ModelObject {
    protected int seatId;
    protected long chips;
    /**
     * Each instance gets its own lists, so adding cards to one winner never touches another.
     */
    protected List<Card> cards = new ArrayList<Card>();
    protected List<Card> winningCards = new ArrayList<Card>();

    public WinnerInfo() {
    }

    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public long getChips() {
        return chips;
    }

    public void setChips(long chips) {
        this.chips = chips;
    }

    public List<Card> getCards() {
        return cards;
    }

    /**
     * Replaces the preset list with the given reference, so passing null here makes getCards
     * return null; setWinningCards behaves the same.
     */
    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    public List<Card> getWinningCards() {
        return winningCards;
    }

    public void setWinningCards(List<Card> winningCards) {
        this.winningCards = winningCards;
    }
}
