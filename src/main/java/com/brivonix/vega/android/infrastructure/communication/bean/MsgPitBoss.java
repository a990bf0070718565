/*
 * Adds one long, lobbyBH, to MsgRatingUserBean, with a getter, a setter and a toString that prints
 * just that field.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

public class MsgPitBoss extends MsgRatingUserBean {

    public long lobbyBH;

    public long getLobbyBH() {
        return lobbyBH;
    }

    public void setLobbyBH(long lobbyBH) {
        this.lobbyBH = lobbyBH;
    }

    @Override
    public String toString() {
        return "MsgPitBoss{" +
                "lobbyBH=" + lobbyBH +
                '}';
    }
}
