/*
 * Keeps one process-wide registry of tournaments grouped by lobby id, each lobby holding a
 * two-slot array. Callers get the single instance from getInstance, fill it with addT, and query
 * it by lobby, by tournament id, or for the lobby whose tournament comes soonest; clearList
 * empties every lobby.
 */
package com.brivonix.vega.android.game.model;

import com.brivonix.vega.android.game.GameCurrency;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class TournamentList {

    /**
     * Created lazily on the first getInstance call.
     */
    private static TournamentList instance = null;

    private Logger logger = LoggerFactory.createLogger(TournamentList.class);

    /**
     * Lobby id to a two-element array: slot 0 holds the chips-currency or weekly tournament, slot
     * 1 any other; either slot may be null.
     */
    private Map<Long, Tournament[]> tournaments;

    private TournamentList() {
        tournaments = new HashMap<Long, Tournament[]>();
    }

    public static TournamentList getInstance() {
        if (instance == null) {
            instance = new TournamentList();
        }
        return instance;
    }

    /**
     * Reuses the lobby's existing array, so adding to one slot keeps the other, and a tournament
     * in the same slot replaces the previous one.
     */
    public void addT(Tournament t) {
        Tournament[] list = tournaments.get(t.getLobbyId());
        if (list == null) {
            list = new Tournament[2];
        }
        addTByType(list, t);
        // The put is needed for a newly created array; for an existing one it stores the same
        // reference again.
        tournaments.put(t.getLobbyId(), list);
    }

    /**
     * Weekly tournaments take slot 0; an existing array keeps its other slot, while a new lobby
     * gets a two-slot array.
     */
    public void addT(WeeklyTournament t) {
        Tournament[] list = tournaments.get(t.getLobbyId());
        if (list == null) {
            list = new Tournament[2];
        }
        list[0] = t;
        tournaments.put(t.getLobbyId(), list);
    }

    /**
     * Currency CHIPS goes to slot 0, every other currency to slot 1.
     */
    private void addTByType(Tournament[] tList, Tournament t) {
        if (t.getCurrency().equals(GameCurrency.CHIPS)) {
            tList[0] = t;
        } else {
            tList[1] = t;
        }
    }

    public void clearList() {
        tournaments.clear();
    }

    /**
     * Returns null for a lobby with no tournaments added.
     */
    public Tournament[] getTournamentsInLobby(long lobbyId) {
        return tournaments.get(lobbyId);
    }

    /**
     * Scans every lobby's slots, skipping empty ones, and returns the first tournament with a
     * matching id or null.
     */
    public Tournament findTournament(long id) {
        for (Tournament[] tList : tournaments.values()) {
            for (Tournament tournament : tList) {
                if (tournament != null) {
                    if (tournament.getId() == id) {
                        return tournament;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first slot visited becomes the starting candidate. A BTSRegistration replaces a
     * candidate that is not one, or one that starts later; a BTSSchedule replaces only a
     * BTSSchedule candidate with a later registration time; other tournaments never replace it.
     * Registrations starting at 5000 and 3000 ms pick the 3000 one. Returns that candidate's lobby
     * id, or -1 when there are no lobbies.
     */
    public long findLobbyWithNearestTnmnt() {
        Tournament nearest = null;
        for (Tournament[] tList : tournaments.values()) {
            for (Tournament t : tList) {
                if (nearest == null) {
                    nearest = t;
                } else if (t instanceof BTSRegistration) {
                    BTSRegistration tReg = (BTSRegistration)t;
                    if (nearest instanceof BTSRegistration) {
                        BTSRegistration nearReg = (BTSRegistration)nearest;
                        if (nearReg.getStartTimeMs() > tReg.getStartTimeMs()) {
                            nearest = t;
                        }
                    } else {
                        nearest = t;
                    }
                } else if (t instanceof BTSSchedule) {
                    BTSSchedule tSch = (BTSSchedule)t;
                    if (nearest instanceof BTSSchedule) {
                        BTSSchedule nearSch = (BTSSchedule)nearest;
                        if (nearSch.getRegTimeMs() > tSch.getRegTimeMs()) {
                            nearest = t;
                        }
                    }
                }
            }
        }
        return (nearest == null) ? -1 : nearest.getLobbyId();
    }

}
