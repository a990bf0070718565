/*
 * Plain bean for one weekly tournament, with public fields and matching accessors. The id and the
 * dates stay as text, so callers parse them. buyins nests one BuyInOptionDTO for each way to
 * enter. Nothing in this class is validated.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

import java.util.Arrays;

/**
 * Weekly tournament info; id is numeric text, dateTo is dd.MM.yyyy, chips above 0 mean the user
 * has joined.
 */
public class TournamentDTO extends TransferObject {
    /**
     * Because it is numeric text, Long.parseLong(id) gives the number and throws
     * NumberFormatException on anything else.
     */
    public String id;
    public String name;
    public String dateFrom;
    /**
     * Parse it with SimpleDateFormat("dd.MM.yyyy"); any other pattern would swap day and month or
     * fail.
     */
    public String dateTo;
    public long bank;
    /**
     * It may be null or empty, so check its length before indexing.
     */
    public BuyInOptionDTO[] buyins;
    public String reward;
    public String condition;
    public int position;
    public int positionPercent;
    public long chips;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public long getBank() {
        return bank;
    }

    public void setBank(long bank) {
        this.bank = bank;
    }

    /**
     * Returns the field itself, so a change to the returned array also changes this object.
     */
    public BuyInOptionDTO[] getBuyins() {
        return buyins;
    }

    public void setBuyins(BuyInOptionDTO[] buyins) {
        this.buyins = buyins;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPositionPercent() {
        return positionPercent;
    }

    public void setPositionPercent(int positionPercent) {
        this.positionPercent = positionPercent;
    }

    public long getChips() {
        return chips;
    }

    public void setChips(long chips) {
        this.chips = chips;
    }

    @Override
    public String toString() {
        // Arrays.asList makes the buy-in options print through their own toString instead of as an
        // array reference. The null check keeps a missing array printing as null.
        return "TournamentDTO{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", dateFrom='" + dateFrom + '\'' +
                ", dateTo='" + dateTo + '\'' +
                ", bank=" + bank +
                ", buyins=" + (buyins == null ? null : Arrays.asList(buyins)) +
                ", reward='" + reward + '\'' +
                ", condition='" + condition + '\'' +
                ", position=" + position +
                ", positionPercent=" + positionPercent +
                ", chips=" + chips +
                '}';
    }
}
