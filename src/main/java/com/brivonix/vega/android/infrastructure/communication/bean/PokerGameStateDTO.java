/*
 * Holds a poker table state as a TransferObject: the community cards as one string, the dealer
 * seat, blind and stake amounts, a round number and an array of pots. Each value can be reached
 * through its public field or through the matching getter and setter, and both routes read and
 * write the same field. Nothing here validates or derives a value.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

import java.util.Arrays;

public class PokerGameStateDTO extends TransferObject {
    public String comunityCards;
    /**
     * Boxed, so it can be null, and toString then prints 'null' inside quotes.
     */
    public Integer dealerSeatId;

    public long smallBlind;
    public long bigBlind;
    public long minStake;
    public long maxStake;

    public int roundNum;

    /**
     * May be null, and toString prints it as null without failing. Otherwise toString lists each
     * pot through Arrays.asList, so each pot's own toString appears instead of the array's
     * identity hash.
     */
    public PokerPotDTO[] pots;

    public String getComunityCards() {
        return comunityCards;
    }

    public void setComunityCards(String comunityCards) {
        this.comunityCards = comunityCards;
    }

    public Integer getDealerSeatId() {
        return dealerSeatId;
    }

    public void setDealerSeatId(Integer dealerSeatId) {
        this.dealerSeatId = dealerSeatId;
    }

    public long getSmallBlind() {
        return smallBlind;
    }

    public void setSmallBlind(long smallBlind) {
        this.smallBlind = smallBlind;
    }

    public long getBigBlind() {
        return bigBlind;
    }

    public void setBigBlind(long bigBlind) {
        this.bigBlind = bigBlind;
    }

    public long getMinStake() {
        return minStake;
    }

    public void setMinStake(long minStake) {
        this.minStake = minStake;
    }

    public long getMaxStake() {
        return maxStake;
    }

    public void setMaxStake(long maxStake) {
        this.maxStake = maxStake;
    }

    public int getRoundNum() {
        return roundNum;
    }

    public void setRoundNum(int roundNum) {
        this.roundNum = roundNum;
    }

    public PokerPotDTO[] getPots() {
        return pots;
    }

    public void setPots(PokerPotDTO[] pots) {
        this.pots = pots;
    }

    @Override
    public String toString() {
        return "PokerGameStateDTO{" +
                "comunityCards='" + comunityCards + '\'' +
                ", dealerSeatId='" + dealerSeatId + '\'' +
                ", smallBlind=" + smallBlind +
                ", bigBlind=" + bigBlind +
                ", minStake=" + minStake +
                ", maxStake=" + maxStake +
                ", roundNum=" + roundNum +
                ", pots=" + (pots == null ? null : Arrays.asList(pots)) +
                '}';
    }
}
