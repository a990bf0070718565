/*
 * Groups a lobbyBH value with an array of bonus strings and an array of MsgPitBoss players; the
 * accessors pass both arrays in and out by reference, without copying.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

import java.util.Arrays;

public class MsgPitBossInfo extends TransferObject {

    public long lobbyBH;
    public String[] bonuses;
    public MsgPitBoss[] players;

    public long getLobbyBH() {
        return lobbyBH;
    }

    public void setLobbyBH(long lobbyBH) {
        this.lobbyBH = lobbyBH;
    }

    public String[] getBonuses() {
        return bonuses;
    }

    public void setBonuses(String[] bonuses) {
        this.bonuses = bonuses;
    }

    public MsgPitBoss[] getPlayers() {
        return players;
    }

    public void setPlayers(MsgPitBoss[] players) {
        this.players = players;
    }

    @Override
    public String toString() {
        // A null array prints as null and any other goes through Arrays.asList, so bonuses
        // {"a","b"} gives bonuses=[a, b].
        return "MsgPitBossInfo{" +
                "lobbyBH=" + lobbyBH +
                ", bonuses=" + (bonuses == null ? null : Arrays.asList(bonuses)) +
                ", players=" + (players == null ? null : Arrays.asList(players)) +
                '}';
    }
}
