/*
 * Holds one winner's result as a TransferObject: the seat, a chip amount and two card strings,
 * cards and wcards, reachable through public fields or the matching getters and setters.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

public class PokerWinnerDTO extends TransferObject {
    public int seatId;
    public long chips;
    public String cards;
    public String wcards;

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

    public String getCards() {
        return cards;
    }

    public void setCards(String cards) {
        this.cards = cards;
    }

    public String getWcards() {
        return wcards;
    }

    public void setWcards(String wcards) {
        this.wcards = wcards;
    }

    @Override
    public String toString() {
        // The int seatId is printed inside quotes like the string fields, so seatId 4 shows as
        // seatId='4'.
        return "PokerWinnerDTO{" +
                "seatId='" + seatId + '\'' +
                ", chips=" + chips +
                ", cards='" + cards + '\'' +
                ", wcards='" + wcards + '\'' +
                '}';
    }
}
