/*
 * Describes an upcoming tournament in a schedule: its id, type and lobby id, the seconds until
 * registration opens, an avatar string, and the tournament and viewers banks. Seven private fields
 * pass through plain setters and getters with no checks, and toString prints them all.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

public class MsgTournamentScheduleInfo extends TransferObject {

    private long id;
    /**
     * Seconds stored as received and never counted down here, so a value of 300 reads 300 until it
     * is set again.
     */
    private long timeBeforeTournamentRegistrationInSeconds;
    /**
     * Held as a plain String and not parsed; toString quotes it, so null prints as avatar='null'.
     */
    private String avatar;
    /**
     * Both banks are longs that read 0 when unset and are never summed or compared here.
     */
    private long tournamentBank;
    private long viewersBank;
    private String tournamentType;
    private long lobbyId;

    @Override
    public String toString() {
        return "MsgTournamentScheduleInfo{" +
                "id=" + id +
                ", timeBeforeTournamentRegistrationInSeconds=" + timeBeforeTournamentRegistrationInSeconds +
                ", avatar='" + avatar + '\'' +
                ", tournamentBank=" + tournamentBank +
                ", viewersBank=" + viewersBank +
                ", tournamentType='" + tournamentType + '\'' +
                ", lobbyId=" + lobbyId +
                '}';
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTimeBeforeTournamentRegistrationInSeconds(long timeBeforeTournamentRegistrationInSeconds) {
        this.timeBeforeTournamentRegistrationInSeconds = timeBeforeTournamentRegistrationInSeconds;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTournamentBank(long tournamentBank) {
        this.tournamentBank = tournamentBank;
    }

    public void setViewersBank(long viewersBank) {
        this.viewersBank = viewersBank;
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

    public long getTimeBeforeTournamentRegistrationInSeconds() {
        return timeBeforeTournamentRegistrationInSeconds;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getTournamentBank() {
        return tournamentBank;
    }

    public long getViewersBank() {
        return viewersBank;
    }

    public String getTournamentType() {
        return tournamentType;
    }

    public long getLobbyId() {
        return lobbyId;
    }
}
