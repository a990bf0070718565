/*
 * Holds the registration details of one tournament: its id, type and lobby id, the seconds left
 * before the start, the user's stake and the minimum stake to take part, a flag saying whether the
 * stake is enough, the minimum viewer stake and a count of users. The values are private and pass
 * unchanged through setters and getters, and toString prints all nine.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

public class MsgTournamentRegistrationInfo extends TransferObject {

    private long id;
    /**
     * Seconds as received; nothing here counts them down, so 90 stays 90 until
     * setTimeBeforeTournamentStartInSeconds is called again.
     */
    private long timeBeforeTournamentStartInSeconds;
    private long userStake;
    private long minStakeToParticipateInTournament;
    /**
     * Kept as its own flag, and no method here compares userStake with
     * minStakeToParticipateInTournament, so it changes only through its setter; with userStake 50
     * and a minimum of 100 it still reads true if true was set.
     */
    private boolean stakeAllowsToParticipateInTournament;
    private long minViewerStake;
    /**
     * An int count that reads 0 when unset.
     */
    private int allUsersCount;
    private String tournamentType;
    private long lobbyId;

    @Override
    public String toString() {
        return "MsgTournamentRegistrationInfo{" +
                "id=" + id +
                ", timeBeforeTournamentStartInSeconds=" + timeBeforeTournamentStartInSeconds +
                ", userStake=" + userStake +
                ", minStakeToParticipateInTournament=" + minStakeToParticipateInTournament +
                ", stakeAllowsToParticipateInTournament=" + stakeAllowsToParticipateInTournament +
                ", minViewerStake=" + minViewerStake +
                ", allUsersCount=" + allUsersCount +
                ", tournamentType='" + tournamentType + '\'' +
                ", lobbyId=" + lobbyId +
                '}';
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTimeBeforeTournamentStartInSeconds(long timeBeforeTournamentStartInSeconds) {
        this.timeBeforeTournamentStartInSeconds = timeBeforeTournamentStartInSeconds;
    }

    public void setUserStake(long userStake) {
        this.userStake = userStake;
    }

    public void setMinStakeToParticipateInTournament(long minStakeToParticipateInTournament) {
        this.minStakeToParticipateInTournament = minStakeToParticipateInTournament;
    }

    public void setStakeAllowsToParticipateInTournament(boolean stakeAllowsToParticipateInTournament) {
        this.stakeAllowsToParticipateInTournament = stakeAllowsToParticipateInTournament;
    }

    public void setMinViewerStake(long minViewerStake) {
        this.minViewerStake = minViewerStake;
    }

    public void setAllUsersCount(int allUsersCount) {
        this.allUsersCount = allUsersCount;
    }

    public void setTournamentType(String tournamentType) {
        this.tournamentType = tournamentType;
    }

    public void setLobbyId(long lobbyId) {
        this.lobbyId = lobbyId;
    }

    public long getId() {
        return id;
    }

    public long getTimeBeforeTournamentStartInSeconds() {
        return timeBeforeTournamentStartInSeconds;
    }

    public long getUserStake() {
        return userStake;
    }

    public long getMinStakeToParticipateInTournament() {
        return minStakeToParticipateInTournament;
    }

    /**
     * The getter puts the is prefix in front of the full field name, giving
     * isStakeAllowsToParticipateInTournament.
     */
    public boolean isStakeAllowsToParticipateInTournament() {
        return stakeAllowsToParticipateInTournament;
    }

    public long getMinViewerStake() {
        return minViewerStake;
    }

    public int getAllUsersCount() {
        return allUsersCount;
    }

    public String getTournamentType() {
        return tournamentType;
    }

    public long getLobbyId() {
        return lobbyId;
    }
}
