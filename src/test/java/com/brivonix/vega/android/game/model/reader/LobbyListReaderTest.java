/*
 * Checks that LobbyListReader turns an array of MsgLobby beans into Lobby objects on a GameState.
 * Null entries are skipped, game strings become GameType values, and lobbies can be looked up by
 * id. Seat-and-go and tournament lobbies also go into a separate tournament list. Runs as plain
 * JUnit with a fresh state and reader for each test, after one static settings switch.
 */
package com.brivonix.vega.android.game.model.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivonix.vega.android.game.GameType;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.Lobby;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgLobby;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LobbyListReaderTest {
    private GameState state;
    private LobbyListReader reader;

    @BeforeClass
    public static void consoleLogging() {
        // Runs once before any test, because ConfigSettings holds static, process-wide settings
        // that the code under test reads outside Android.
        ConfigSettings.setAndroidEnvironment(false);
    }

    @Before
    public void setUp() {
        state = new GameState();
        reader = new LobbyListReader(state);
    }

    static MsgLobby lobby(int id, String name, String game) {
        MsgLobby bean = new MsgLobby();
        bean.setId(id);
        bean.setName(name);
        bean.setGame(game);
        return bean;
    }

    @Test
    public void copiesLobbiesSkipsNullsAndListsTournamentLobbiesApart() {
        // Four entries go in, one of them null.
        reader.read(new MsgLobby[]{
                lobby(1, "1", "poker.game.texas"),
                null,
                lobby(2, "1", "poker.seatngo.texas"),
                lobby(3, "weekly", "poker.tournament.texas")});

        List<Lobby> lobbies = state.getLobbyList();
        // The null is skipped, and the tournament-type lobbies stay in the main list as well.
        assertEquals(3, lobbies.size());
        assertEquals(1, lobbies.get(0).getId());
        // Names may repeat across lobbies, as "1" does here; only ids tell the lobbies apart.
        assertEquals("1", lobbies.get(0).getName());
        assertEquals(GameType.RING_TEXAS, lobbies.get(0).getGame());
        // The lookup by id returns the very object held in the list.
        assertSame(lobbies.get(2), state.getLobby(3));

        List<Lobby> tournaments = state.getTmntLobbyList();
        // Only the seat-and-go and tournament lobbies go into this list, in input order; the ring
        // game does not.
        assertEquals(2, tournaments.size());
        assertEquals(GameType.SEATNGO_TEXAS, tournaments.get(0).getGame());
        assertEquals("weekly", tournaments.get(1).getName());
    }

    @Test
    public void emptyInputEmptiesLobbyListButKeepsTournamentList() {
        List<Lobby> tournaments = new ArrayList<>();
        state.setTmntLobbyList(tournaments);

        reader.read(new MsgLobby[0]);

        assertTrue(state.getLobbyList().isEmpty());
        // An empty input array leaves the tournament list as the same instance that was set
        // beforehand.
        assertSame(tournaments, state.getTmntLobbyList());
    }
}
