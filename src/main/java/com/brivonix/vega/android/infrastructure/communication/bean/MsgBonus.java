/*
 * Transfer object for a bonus message. It carries the bonus day, a currency code, daily, pyramid,
 * friend and tournament bonus amounts, and a nested MsgBonusMap. Most fields are public and also
 * have getters and setters, so direct field access and the accessors read and write the same
 * value.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

public class MsgBonus extends TransferObject {

    public int bonusDay;

    public int currency;

    public int dailyBonusAmount;

    public int pyramidBonusAmount;

    /**
     * Unlike the other int amounts, this one is a long.
     */
    public long bonusHandsAmount;

    public int friendBonus;

    public int tournamentCurrency;

    public int tournamentBonus;

    /**
     * Kept private, unlike the other fields, so it can be reached only through getBonusMap and
     * setBonusMap; it is null until set.
     */
    private MsgBonusMap bonusMap;

    public int getBonusDay() {
        return bonusDay;
    }

    public void setBonusDay(final int bonusDay) {
        this.bonusDay = bonusDay;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(final int currency) {
        this.currency = currency;
    }

    public int getDailyBonusAmount() {
        return dailyBonusAmount;
    }

    public void setDailyBonusAmount(final int dailyBonusAmount) {
        this.dailyBonusAmount = dailyBonusAmount;
    }

    public int getPyramidBonusAmount() {
        return pyramidBonusAmount;
    }

    public void setPyramidBonusAmount(final int pyramidBonusAmount) {
        this.pyramidBonusAmount = pyramidBonusAmount;
    }

    public long getBonusHandsAmount() {
        return bonusHandsAmount;
    }

    public void setBonusHandsAmount(final long bonusHandsAmount) {
        this.bonusHandsAmount = bonusHandsAmount;
    }

    public int getFriendBonus() {
        return friendBonus;
    }

    public void setFriendBonus(final int friendBonus) {
        this.friendBonus = friendBonus;
    }

    public int getTournamentCurrency() {
        return tournamentCurrency;
    }

    public void setTournamentCurrency(final int tournamentCurrency) {
        this.tournamentCurrency = tournamentCurrency;
    }

    public int getTournamentBonus() {
        return tournamentBonus;
    }

    public void setTournamentBonus(final int tournamentBonus) {
        this.tournamentBonus = tournamentBonus;
    }

    public void setBonusMap(final MsgBonusMap bonusMap) {
        this.bonusMap = bonusMap;
    }

    public MsgBonusMap getBonusMap() {
        return bonusMap;
    }

    @Override
    public String toString() {
        // Prints every field, and the map through MsgBonusMap.toString, or the word null when no
        // map has been set.
        return "MsgBonus{" +
                "bonusDay=" + bonusDay +
                ", currency=" + currency +
                ", dailyBonusAmount=" + dailyBonusAmount +
                ", pyramidBonusAmount=" + pyramidBonusAmount +
                ", bonusHandsAmount=" + bonusHandsAmount +
                ", friendBonus=" + friendBonus +
                ", tournamentCurrency=" + tournamentCurrency +
                ", tournamentBonus=" + tournamentBonus +
                ", bonusMap=" + bonusMap +
                '}';
    }
}
