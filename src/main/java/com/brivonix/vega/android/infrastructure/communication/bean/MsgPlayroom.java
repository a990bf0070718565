/*
 * Describes one playroom: its id and name, seat counts, blinds, stake and seat-money bounds,
 * buy-in, rake text, status codes and the array of seated players. Ids and seat counts are boxed
 * and may be null, while the money values and codes are primitives that read 0 or false when
 * unset. Accessors only store and return values, and none checks that freeSeats fits within
 * totalSeats or that each minimum is below its maximum. toString prints every field and lists
 * players through Arrays.asList.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

import java.util.Arrays;

/**
 * Бин с описанием стола
 */
public class MsgPlayroom extends TransferObject {
    /**
     * - Playroom's ID
     */
    public Long playroomId;

    /**
     * - Total amount of seats in a playroom
     */
    public Integer totalSeats;

    /**
     * - Amount of free seats in a playroom
     */
    public Integer freeSeats;

    /**
     * - Playroom's name
     */
    public String name;

    /**
     * - Maximal amount of users
     */
    public Integer maxUserCount;

    /**
     * - Rake description
     */
    public String rake;

    /**
     * - Whether playroom contains user's friends
     */
    public boolean sittingFriends;

    /**
     * - Minimal level of the playroom
     */
    public int minLevel;

    /**
     * - Limit type of the playroom
     */
    public int limitType;

    /**
     * - Small Blind of the playroom
     */
    public long smallBlind;

    /**
     * - Big Blind of the playroom
     */
    public long bigBlind;

    /**
     * - Minimal stake of the playroom
     */
    public long minStake;

    /**
     * - Maximal stake of the playroom
     */
    public long maxStake;

    /**
     * - Minimal player's seat money
     */
    public long minSeatMoney;

    /**
     * - Maximal player's seat money
     */
    public long maxSeatMoney;

    /**
     * - Buy in value for the playroom
     */
    public long buyIn;

    /**
     * - Playroom's status
     */
    public int status;

    /**
     * - Array of players in a playroom
     */
    public MsgPlayroomUser[] players;

    /**
     * Returns the boxed id, which is null when never set, so unboxing it into a long throws
     * NullPointerException.
     */
    public Long getPlayroomId() {
        return playroomId;
    }

    public void setPlayroomId(final Long playroomId) {
        this.playroomId = playroomId;
    }

    /**
     * Like the other Integer fields, totalSeats can be null, so comparing it with freeSeats by
     * unboxing throws NullPointerException if either one is unset.
     */
    public Integer getTotalSeats() {
        return totalSeats;
    }

    public void setTotalSeats(final Integer totalSeats) {
        this.totalSeats = totalSeats;
    }

    public Integer getFreeSeats() {
        return freeSeats;
    }

    public void setFreeSeats(final Integer freeSeats) {
        this.freeSeats = freeSeats;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Integer getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(final Integer maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public String getRake() {
        return rake;
    }

    public void setRake(final String rake) {
        this.rake = rake;
    }

    /**
     * A primitive boolean, so it reads false until set.
     */
    public boolean isSittingFriends() {
        return sittingFriends;
    }

    public void setSittingFriends(final boolean sittingFriends) {
        this.sittingFriends = sittingFriends;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(final int minLevel) {
        this.minLevel = minLevel;
    }

    /**
     * A raw int code; this class defines no constants for its values and checks none.
     */
    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(final int limitType) {
        this.limitType = limitType;
    }

    /**
     * Blind and stake amounts are longs stored as given, with no check that smallBlind is at most
     * bigBlind.
     */
    public long getSmallBlind() {
        return smallBlind;
    }

    public void setSmallBlind(final long smallBlind) {
        this.smallBlind = smallBlind;
    }

    public long getBigBlind() {
        return bigBlind;
    }

    public void setBigBlind(final long bigBlind) {
        this.bigBlind = bigBlind;
    }

    public long getMinStake() {
        return minStake;
    }

    public void setMinStake(final long minStake) {
        this.minStake = minStake;
    }

    public long getMaxStake() {
        return maxStake;
    }

    public void setMaxStake(final long maxStake) {
        this.maxStake = maxStake;
    }

    /**
     * minSeatMoney and maxSeatMoney are independent fields, and setting one never adjusts the
     * other.
     */
    public long getMinSeatMoney() {
        return minSeatMoney;
    }

    public void setMinSeatMoney(final long minSeatMoney) {
        this.minSeatMoney = minSeatMoney;
    }

    public long getMaxSeatMoney() {
        return maxSeatMoney;
    }

    public void setMaxSeatMoney(final long maxSeatMoney) {
        this.maxSeatMoney = maxSeatMoney;
    }

    public long getBuyIn() {
        return buyIn;
    }

    public void setBuyIn(final long buyIn) {
        this.buyIn = buyIn;
    }

    /**
     * status is another raw int, and as with limitType no range is enforced here.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    /**
     * Returns the stored array itself, so a caller's edits to its slots change this playroom.
     */
    public MsgPlayroomUser[] getPlayers() {
        return players;
    }

    /**
     * Stores the caller's array reference without copying; null is accepted, and toString then
     * prints players=null.
     */
    public void setPlayers(final MsgPlayroomUser[] players) {
        this.players = players;
    }

    @Override
    public String toString() {
        // Wraps the string fields name and rake in single quotes, so the name Alpha gives
        // name='Alpha' and a null name shows as name='null'.
        return "MsgPlayroom{" +
                "playroomId=" + playroomId +
                ", totalSeats=" + totalSeats +
                ", freeSeats=" + freeSeats +
                ", name='" + name + '\'' +
                ", maxUserCount=" + maxUserCount +
                ", rake='" + rake + '\'' +
                ", sittingFriends=" + sittingFriends +
                ", minLevel=" + minLevel +
                ", limitType=" + limitType +
                ", smallBlind=" + smallBlind +
                ", bigBlind=" + bigBlind +
                ", minStake=" + minStake +
                ", maxStake=" + maxStake +
                ", minSeatMoney=" + minSeatMoney +
                ", maxSeatMoney=" + maxSeatMoney +
                ", buyIn=" + buyIn +
                ", status=" + status +
                ", players=" + (players == null ? null : Arrays.asList(players)) +
                '}';
    }
}
