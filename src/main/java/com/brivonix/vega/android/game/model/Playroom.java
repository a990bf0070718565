/*
 * Holds one room's settings and its current players as plain mutable state. The setters store
 * values unchanged and check nothing across fields, such as freeSeats against totalSeats or
 * minStake against maxStake. Players live in a map from user id to User: setPlayers swaps in a new
 * map built from a list, getPlayers returns that live map, and getPlayersCopy returns a snapshot.
 */
package com.brivonix.vega.android.game.model;

import com.brivonix.vega.android.game.PokerLimit;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Playroom extends ModelObject {

    protected int id;
    protected int totalSeats;
    protected int freeSeats;
    protected String name;
    protected int maxUserCount;
    protected String rake;
    protected boolean sittingFriends;
    protected int minLevel;
    protected PokerLimit limitType;
    protected long smallBlind;
    protected long bigBlind;
    protected long minStake;
    protected long maxStake;
    protected long minSeatMoney;
    protected long maxSeatMoney;
    protected long buyIn;
    protected int status;
    /**
     * Declared volatile, so a map that setPlayers assigns in one thread is visible to getPlayers
     * in another. A reader that fetched the map before a replacement keeps using the old map.
     */
    protected volatile Map<Long, User> players = new ConcurrentHashMap<Long, User>();

    public Playroom() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTotalSeats() {
        return totalSeats;
    }

    public void setTotalSeats(int totalSeats) {
        this.totalSeats = totalSeats;
    }

    public int getFreeSeats() {
        return freeSeats;
    }

    public void setFreeSeats(int freeSeats) {
        this.freeSeats = freeSeats;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public String getRake() {
        return rake;
    }

    public void setRake(String rake) {
        this.rake = rake;
    }

    public boolean isSittingFriends() {
        return sittingFriends;
    }

    public void setSittingFriends(boolean sittingFriends) {
        this.sittingFriends = sittingFriends;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public PokerLimit getLimitType() {
        return limitType;
    }

    public void setLimitType(PokerLimit limitType) {
        this.limitType = limitType;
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

    public long getMinSeatMoney() {
        return minSeatMoney;
    }

    public void setMinSeatMoney(long minSeatMoney) {
        this.minSeatMoney = minSeatMoney;
    }

    public long getMaxSeatMoney() {
        return maxSeatMoney;
    }

    public void setMaxSeatMoney(long maxSeatMoney) {
        this.maxSeatMoney = maxSeatMoney;
    }

    public long getBuyIn() {
        return buyIn;
    }

    public void setBuyIn(long buyIn) {
        this.buyIn = buyIn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Copies the keys and User references into a new map, so later additions or removals on
     * players do not show in the copy, while changes inside a User do. Iteration over a
     * ConcurrentHashMap is weakly consistent, so a copy taken during concurrent updates may
     * include some of those updates and not others.
     */
    public Map<Long, User> getPlayersCopy() {
        Map<Long, User> playersCopy = new ConcurrentHashMap<Long, User>();
        playersCopy.putAll(players);
        return playersCopy;
    }

    /**
     * Returns the live map, so writes through it change this room's players until the next
     * setPlayers replaces the map.
     */
    public Map<Long, User> getPlayers() {
        return players;
    }

    /**
     * Always ends with a fresh map, so a null or empty list leaves the room with no players. Users
     * whose id is zero or negative are skipped, a later user with the same id replaces an earlier
     * one, and a null element throws NullPointerException at getUserId.
     */
    public void setPlayers(List<User> players) {
        this.players = new ConcurrentHashMap<Long, User>();
        if (players == null || players.size() == 0) return;
        for (User player : players) {
            if (player.getUserId() > 0) {
                this.players.put(player.getUserId(), player);
            }
        }
    }

}
