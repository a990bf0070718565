/*
 * Extends Tournament with a weekly event's details: a date range as strings, bank, buy-in options,
 * reward and condition text, the user's position and position percentage, chips and a name. When
 * passed to TournamentList.addT with this static type it takes slot 0 of its lobby's array.
 */
package com.brivonix.vega.android.game.model;

import com.brivonix.vega.android.infrastructure.communication.bean.BuyInOptionDTO;

public class WeeklyTournament extends Tournament {

    /**
     * Fields are public, so writes can bypass the setters below.
     */
    public String dateFrom;
    public String dateTo;
    public long bank;
    public BuyInOptionDTO[] buyins;
    public String reward;
    public String condition;
    public int position;
    public int positionPercent;
    public long chips;
    /**
     * Has no getter or setter; it is read and written only as a field.
     */
    public String name;

    /**
     * The type goes to Tournament, so currency stays null unless the type is a GameCurrency
     * constant name.
     */
    public WeeklyTournament(long id, String type, long lobbyId) {
       super(id, type, lobbyId);
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public void setBank(long bank) {
        this.bank = bank;
    }

    public void setBuyins(BuyInOptionDTO[] buyins) {
        this.buyins = buyins;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPositionPercent(int positionPercent) {
        this.positionPercent = positionPercent;
    }

    public void setChips(long chips) {
        this.chips = chips;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public long getBank() {
        return bank;
    }

    public BuyInOptionDTO[] getBuyins() {
        return buyins;
    }

    public String getReward() {
        return reward;
    }

    public String getCondition() {
        return condition;
    }

    public int getPosition() {
        return position;
    }

    public int getPositionPercent() {
        return positionPercent;
    }

    public long getChips() {
        return chips;
    }
}
