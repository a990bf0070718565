/*
 * Plain bean naming one lobby: an int id, a display name and the game key as text, with public
 * fields and matching accessors.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * Lobby description; game is a GameType key such as "poker.game.texas".
 */
public class MsgLobby extends TransferObject {
    public int id;
    public String name;
    public String game;

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getGame() {
        return game;
    }

    public void setGame(final String game) {
        this.game = game;
    }

    @Override
    public String toString() {
        // name and game are quoted, so a null value prints as 'null'.
        return "MsgLobby{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", game='" + game + '\'' +
                '}';
    }
}
