/*
 * Holds a snapshot of one poker table's round and betting figures together with its community
 * cards and pots, filled through setters that check nothing and store lists by reference.
 */
package com.brivonix.vega.android.game.model;

import com.brivonix.vega.android.game.Card;

import java.util.List;

/**
 * Last game state of the table as read from PokerGameStateDTO, with cards and pots parsed.
 */
public class PokerTableState extends ModelObject {
    protected int roundNum;
    /**
     * Boxed, so null stands for "no dealer seat".
     */
    protected Integer dealerSeatId;
    /**
     * Blinds and stake limits are longs, so amounts beyond the int range fit.
     */
    protected long smallBlind;
    protected long bigBlind;
    protected long minStake;
    protected long maxStake;
    /**
     * Starts null, unlike the preset empty lists of WinnerInfo, so readers must check before
     * iterating; the same holds for pots.
     */
    protected List<Card> communityCards;
    /**
     * The first pot is the main pot, the others are side pots.
     */
    protected List<Pot> pots;

    public PokerTableState() {
    }

    public int getRoundNum() {
        return roundNum;
    }

    public void setRoundNum(int roundNum) {
        this.roundNum = roundNum;
    }

    /**
     * Unboxing the result into an int throws when there is no dealer, so compare against null
     * first.
     */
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

    public List<Card> getCommunityCards() {
        return communityCards;
    }

    public void setCommunityCards(List<Card> communityCards) {
        this.communityCards = communityCards;
    }

    public List<Pot> getPots() {
        return pots;
    }

    public void setPots(List<Pot> pots) {
        this.pots = pots;
    }
}
