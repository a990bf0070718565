/*
 * Turns the server's lobby beans into Lobby models and stores them in the shared GameState. It
 * also builds a second list holding only the sit-and-go and tournament Texas lobbies.
 */
package com.brivonix.vega.android.game.model.reader;

import com.brivonix.vega.android.game.GameType;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.Lobby;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgLobby;

import java.util.ArrayList;
import java.util.List;

public class LobbyListReader extends Reader {
    public LobbyListReader(GameState state) {
        super(state);
    }

    public void read(MsgLobby[] lobbyBeans) {
        // Null or empty input resets only the main lobby list to empty and returns, so the
        // tournament lobby list keeps its previous contents.
        if (lobbyBeans == null || lobbyBeans.length == 0) {
            state.setLobbyList(new ArrayList<>());
            return;
        }
        List<Lobby> list = new ArrayList<>();
        List<Lobby> tmntList = new ArrayList<>();
        Lobby o;
        for (MsgLobby info : lobbyBeans) {
            // Null entries are skipped, so both lists can be shorter than the input array.
            if (info != null) {
                o = new Lobby();
                o.setId(info.getId());
                o.setName(info.getName());
                o.setGame(GameType.valueFor(info.getGame()));
                list.add(o);

                if (o.getGame().equals(GameType.SEATNGO_TEXAS) || o.getGame().equals(GameType.TOURNAMENT_TEXAS)) {
                    tmntList.add(o);
                }
            }
        }

        state.setLobbyList(list);
        state.setTmntLobbyList(tmntList);
    }
}
