/*
 * Extends MsgUserBean with a player's statistics card: counts of games, hands and sngWon, record
 * amounts as longs, a best hand as an int array with its name, and arrays of quests and collection
 * items. Each field is public and also has a plain getter and setter that store or return the
 * value unchanged, and arrays are passed by reference.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

import java.util.Arrays;

public class MsgPlayerInfoCard extends MsgUserBean {
    /**
     * Primitive counters read 0 when never set.
     */
    public int gamesPlayed;
    public MsgUserQuest[] quests;
    /**
     * Kept as the String it was set to, with no date parsing here.
     */
    public String playerSince;
    public long biggestPotWin;
    public String bestHandName;
    /**
     * Held as raw ints, and nothing here checks its length or what each number means; the getter
     * returns the same array the setter took.
     */
    public int[] bestHand;
    public int handsWon;
    public int sngWon;
    public long highestChips;
    public int friendsCount;
    public MsgUserItem[] collections;

    public int getGamesPlayed() {
        return gamesPlayed;
    }

    public void setGamesPlayed(int gamesPlayed) {
        this.gamesPlayed = gamesPlayed;
    }

    public MsgUserQuest[] getQuests() {
        return quests;
    }

    public void setQuests(MsgUserQuest[] quests) {
        this.quests = quests;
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

    public MsgUserItem[] getCollections() {
        return collections;
    }

    public void setCollections(MsgUserItem[] collections) {
        this.collections = collections;
    }

    @Override
    public String toString() {
        // Prints MsgUserBean's text first, then this card's fields. quests goes through
        // Arrays.asList and bestHand through Arrays.toString, both print null when unset, and
        // bestHand {1, 2} gives bestHand=[1, 2].
        return "MsgPlayerInfoCard{" +
                super.toString() +
                ", gamesPlayed=" + gamesPlayed +
                ", quests=" + (quests == null ? null : Arrays.asList(quests)) +
                ", playerSince='" + playerSince + '\'' +
                ", biggestPotWin=" + biggestPotWin +
                ", bestHandName='" + bestHandName + '\'' +
                ", bestHand=" + Arrays.toString(bestHand) +
                ", handsWon=" + handsWon +
                ", sngWon=" + sngWon +
                ", highestChips=" + highestChips +
                ", friendsCount=" + friendsCount +
                '}';
    }
}
