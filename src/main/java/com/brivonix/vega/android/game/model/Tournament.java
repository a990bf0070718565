/*
 * Describes a tournament by id, type string and lobby; the currency is parsed from the type at
 * construction, and ordering compares currencies.
 */
package com.brivonix.vega.android.game.model;

import com.brivonix.vega.android.game.GameCurrency;

public class Tournament implements Comparable<Tournament> {

    private long id;
    private String tournamentType;
    private GameCurrency currency;

    private long lobbyId;

    public Tournament(long id, String type, long lobbyId) {
        this.id = id;
        this.tournamentType = type;
        this.lobbyId = lobbyId;
        // The type is looked up as a GameCurrency constant name; a type matching no constant
        // leaves currency null.
        try {
            currency = GameCurrency.valueOf(tournamentType);
        } catch (Exception e) {
            currency = null;
        }
    }

    public long getId() {
        return id;
    }

    public String getTournamentType() {
        return tournamentType;
    }

    public GameCurrency getCurrency() {
        return currency;
    }

    public long getLobbyId() {
        return lobbyId;
    }

    @Override
    public int compareTo(Tournament t) {
        // Enum comparison follows GameCurrency's declaration order.
        return currency.compareTo(t.getCurrency());
    }
}
