/*
 * Adds profile statistics to the User fields: counts of games, hands, sngWon wins and friends,
 * records such as the biggest pot and highest chips, a best-hand name with its card values, and
 * quest and item lists. Unlike User, these fields are not volatile; the class only stores and
 * returns values.
 */
package com.brivonix.vega.android.game.model;

import java.util.List;

public class UserInfo extends User {
    protected int gamesPlayed;
    /**
     * Null until setQuestList is called.
     */
    protected List<UserQuest> questList;
    /**
     * Kept as text; nothing here parses it.
     */
    protected String playerSince;
    protected long biggestPotWin;
    protected String bestHandName;
    /**
     * No length is enforced, and the setter and getter pass the same array reference through
     * without copying.
     */
    protected int[] bestHand;
    protected int handsWon;
    protected int sngWon;
    protected long highestChips;
    protected int friendsCount;
    /**
     * Null until setItemList is called.
     */
    protected List<UserItem> itemList;

    public UserInfo() {
    }

    public int getGamesPlayed() {
        return gamesPlayed;
    }

    public void setGamesPlayed(int gamesPlayed) {
        this.gamesPlayed = gamesPlayed;
    }

    public List<UserQuest> getQuestList() {
        return questList;
    }

    public void setQuestList(List<UserQuest> questList) {
        this.questList = questList;
    }

    public String getPlayerSince() {
        return playerSince;
    }

    public void setPlayerSince(String playerSince) {
        this.playerSince = playerSince;
    }

    public long getBiggestPotWin() {
        return biggestPotWin;
    }

    public void setBiggestPotWin(long biggestPotWin) {
        this.biggestPotWin = biggestPotWin;
    }

    public String getBestHandName() {
        return bestHandName;
    }

    public void setBestHandName(String bestHandName) {
        this.bestHandName = bestHandName;
    }

    public int[] getBestHand() {
        return bestHand;
    }

    public void setBestHand(int[] bestHand) {
        this.bestHand = bestHand;
    }

    public int getHandsWon() {
        return handsWon;
    }

    public void setHandsWon(int handsWon) {
        this.handsWon = handsWon;
    }

    public int getSngWon() {
        return sngWon;
    }

    public void setSngWon(int sngWon) {
        this.sngWon = sngWon;
    }

    public long getHighestChips() {
        return highestChips;
    }

    public void setHighestChips(long highestChips) {
        this.highestChips = highestChips;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public List<UserItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<UserItem> itemList) {
        this.itemList = itemList;
    }
}
