/*
 * Checks how TOReader turns incoming transfer objects and a saved Bundle into changes on one
 * GameState. Each test gets a fresh state and a reader bound to it. It feeds beans through read or
 * readStateData and then asserts directly on that same state object, so the reader's effect is
 * seen only through GameState. The Robolectric runner lets android.os.Bundle work on the JVM.
 */
package com.brivonix.vega.android.game.model.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.brivonix.vega.android.K;
import com.brivonix.vega.android.game.GameType;
import com.brivonix.vega.android.game.PokerAction;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.PokerTable;
import com.brivonix.vega.android.game.model.UserInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.CurrentActionsDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgJoinInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgLobby;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayerInfoCard;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayroom;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayroomUser;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgUserBean;
import com.brivonix.vega.android.infrastructure.communication.bean.TournamentPlayerDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.TransferObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TOReaderTest {
    private GameState state;
    private TOReader reader;

    @Before
    public void setUp() {
        state = new GameState();
        // The reader is bound to the same state the assertions read, so every read call must land
        // in this object.
        reader = new TOReader(state);
    }

    @Test
    public void userBeanUpdatesCurrentUserWhileInfoCardOnlyFillsTheCache() {
        MsgUserBean user = new MsgUserBean();
        user.setUserId(42L);
        user.setNick("me");
        MsgPlayerInfoCard card = new MsgPlayerInfoCard();
        card.setUserId(7L);
        card.setNick("ann");

        // The user bean sets the current user, while the card with id 7 is only stored in the
        // cached-user map under that id.
        reader.read(user);
        reader.read(card);
        // A null transfer object is accepted without an exception and leaves what the two earlier
        // reads set in place.
        reader.read((TransferObject) null);

        assertEquals("me", state.getUserInfo().getNick());
        UserInfo cached = state.getCachedUserInfo().get(7L);
        assertEquals("ann", cached.getNick());
        // The cache entry is a separate UserInfo, so filling the card never replaces the current
        // user or shares its object.
        assertNotSame(cached, state.getUserInfo());
    }

    @Test
    public void joinInfoSeatsTheUserAndSeedsPlayersFromThePlayroom() {
        MsgPlayroomUser ann = new MsgPlayroomUser();
        ann.setUserId(7L);
        ann.setNick("ann");
        MsgPlayroom room = new MsgPlayroom();
        room.setPlayroomId(101L);
        room.setTotalSeats(6);
        room.setFreeSeats(5);
        room.setMaxUserCount(6);
        room.setPlayers(new MsgPlayroomUser[]{ann});
        // Reading the room first lets the later join find player 7 and seed the table's players
        // from it.
        reader.read(room);
        // Lobby 1 is set beforehand and the join carries lobby 0; the assertion below shows that
        // the join leaves the lobby id as it was.
        state.setLobbyId(1);
        MsgJoinInfo join = new MsgJoinInfo();
        join.setLobbyId(0);
        join.setPlayroomId(101);
        // The seat arrives as the text "3.0" and is asserted as seat 3, so the fractional form is
        // truncated to an int.
        join.setSeatId("3.0");

        reader.read(join);

        PokerTable table = state.getPokerTable();
        assertEquals(1, state.getLobbyId());
        assertEquals(101, state.getPlayRoomId());
        assertEquals(3, table.getSeatId());
        // Joining with a seat also marks the user as seated.
        assertTrue(table.isSeatIn());
        assertEquals("ann", table.getPlayers().get(7L).getNick());
    }

    @Test
    public void currentActionsAreParsedWithWaitingSeats() {
        CurrentActionsDTO bean = new CurrentActionsDTO();
        bean.setSeatId(3);
        // Traced: splitting on commas gives "fold", "", "call" and " raise"; the empty entry is
        // dropped and " raise" is trimmed, which leaves FOLD, CALL, RAISE in order.
        bean.setActions("fold,,call, raise");
        bean.setDelay(15000L);
        // The Integer array becomes the list [4, 5] on the current actions, and the 15000 delay is
        // kept unchanged.
        bean.setWaitingTurn(new Integer[]{4, 5});

        reader.read(bean);

        assertEquals(Arrays.asList(PokerAction.FOLD, PokerAction.CALL, PokerAction.RAISE),
                state.getPokerTable().getCurrentActions().getActions());
        assertEquals(Arrays.asList(4, 5), state.getPokerTable().getCurrentActions().getWaitingTurn());
        assertEquals(15000L, state.getPokerTable().getCurrentActions().getDelay());
    }

    @Test
    public void arraysDispatchOnTheirComponentType() {
        MsgLobby lobby = new MsgLobby();
        lobby.setId(1);
        lobby.setName("1");
        lobby.setGame("poker.game.texas");
        TournamentPlayerDTO player = new TournamentPlayerDTO();
        player.setUserId(7L);

        // An array typed as TransferObject[] adds no lobby even though its element is a MsgLobby,
        // because the handler is chosen from the array's component type, not from its elements.
        reader.read(new TransferObject[]{lobby});
        assertTrue(state.getLobbyList().isEmpty());

        // When the array is typed as MsgLobby[], the same lobby is added.
        reader.read(new MsgLobby[]{lobby});
        // A TournamentPlayerDTO array puts player 7 into the table's players.
        reader.read(new TournamentPlayerDTO[]{player});
        // An empty lobby array leaves the list at one entry rather than clearing it.
        reader.read(new MsgLobby[0]);

        assertEquals(1, state.getLobbyList().size());
        assertTrue(state.getPokerTable().getPlayers().containsKey(7L));
    }

    @Test
    public void stateDataRestoresSeatOrResetsIt() {
        // The keys come from K, so the bundle matches what the reader looks up.
        Bundle extras = new Bundle();
        extras.putBoolean(K.JOINED_TO_LOBBY.getKey(), true);
        extras.putInt(K.LOBBY_ID.getKey(), 2);
        extras.putInt(K.PLAY_ROOM_ID.getKey(), 101);
        // The game-type text maps to GameType.SEATNGO_TEXAS.
        extras.putString(K.GAME_TYPE_STRING.getKey(), "poker.seatngo.texas");
        extras.putInt(K.SEAT_ID.getKey(), 4);

        reader.readStateData(extras);
        assertTrue(state.isJoinedToLobby());
        assertEquals(2, state.getLobbyId());
        assertEquals(101, state.getPlayRoomId());
        assertSame(GameType.SEATNGO_TEXAS, state.getGameType());
        assertEquals(4, state.getPokerTable().getSeatId());
        assertTrue(state.getPokerTable().isSeatIn());

        // An empty bundle keeps the joined flag and lobby 2 from before, but resets the play room
        // and the seat to -1 and clears the seated flag.
        reader.readStateData(new Bundle());
        assertTrue(state.isJoinedToLobby());
        assertEquals(2, state.getLobbyId());
        assertEquals(-1, state.getPlayRoomId());
        assertEquals(-1, state.getPokerTable().getSeatId());
        assertFalse(state.getPokerTable().isSeatIn());
    }
}
