/*
 * Plain holder for a lobby's int id, name and GameType; the setters check nothing, and name and
 * game stay null until set.
 */
package com.brivonix.vega.android.game.model;

import com.brivonix.vega.android.game.GameType;

/**
 * A lobby of the game; its name is the suffix of the lobby's text key after the game type.
 */
public class Lobby extends ModelObject {
    protected int id;
    protected String name;
    protected GameType game;

    public Lobby() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GameType getGame() {
        return game;
    }

    public void setGame(GameType game) {
        this.game = game;
    }
}
