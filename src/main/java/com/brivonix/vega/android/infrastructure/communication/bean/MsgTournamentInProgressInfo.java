/*
 * Holds the live state of one tournament: its id and type text, seat, player and viewer counts,
 * the tournament and viewers banks, the playroom and lobby ids, and a viewer flag. The fields are
 * private primitives or a String, written through setters and read through getters with no checks
 * or derived values. toString lists all ten fields.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

public class MsgTournamentInProgressInfo extends TransferObject {

    private long id;
    private String tournamentType;
    private int sitsCount;
    /**
     * sitsCount and playersAtTableCount are stored separately, with no check that keeps
     * playersAtTableCount at or below sitsCount.
     */
    private int playersAtTableCount;
    private int viewersCount;
    /**
     * Bank amounts are longs that read 0 when unset.
     */
    private long tournamentBank;
    private long viewersBank;
    private long playroomId;
    /**
     * The field is named isViewer, but its setter is setViewer and its getter isViewer(), so
     * JavaBeans introspection sees a property called viewer.
     */
    private boolean isViewer;
    private long lobbyId;

    @Override
    public String toString() {
        // tournamentType is the only field in quotes, so a null type prints as
        // tournamentType='null'.
        return "MsgTournamentInProgressInfo{" +
                "id=" + id +
                ", tournamentType='" + tournamentType + '\'' +
                ", sitsCount=" + sitsCount +
                ", playersAtTableCount=" + playersAtTableCount +
                ", viewersCount=" + viewersCount +
                ", tournamentBank=" + tournamentBank +
                ", viewersBank=" + viewersBank +
                ", playroomId=" + playroomId +
                ", isViewer=" + isViewer +
                ", lobbyId=" + lobbyId +
                '}';
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTournamentType(String tournamentType) {
        this.tournamentType = tournamentType;
    }

    public void setSitsCount(int sitsCount) {
        this.sitsCount = sitsCount;
    }

    public void setPlayersAtTableCount(int playersAtTableCount) {
        this.playersAtTableCount = playersAtTableCount;
    }

    public void setViewersCount(int viewersCount) {
        this.viewersCount = viewersCount;
    }

    public void setTournamentBank(long tournamentBank) {
        this.tournamentBank = tournamentBank;
    }

    public void setViewersBank(long viewersBank) {
        this.viewersBank = viewersBank;
    }

    public void setPlayroomId(long playroomId) {
        this.playroomId = playroomId;
    }

    public void setViewer(boolean viewer) {
        isViewer = viewer;
    }

    public void setLobbyId(long lobbyId) {
        this.lobbyId = lobbyId;
    }

    public long getId() {
        return id;
    }

    public String getTournamentType() {
        return tournamentType;
    }

    public int getSitsCount() {
        return sitsCount;
    }

    public int getPlayersAtTableCount() {
        return playersAtTableCount;
    }

    public int getViewersCount() {
        return viewersCount;
    }

    public long getTournamentBank() {
        return tournamentBank;
    }

    public long getViewersBank() {
        return viewersBank;
    }

    public long getPlayroomId() {
        return playroomId;
    }

    public boolean isViewer() {
        return isViewer;
    }

    public long getLobbyId() {
        return lobbyId;
    }
}
