/*
 * Checks PlayroomReader on a fresh GameState, using helper beans for rooms and players. read
 * copies an array of MsgPlayroom beans into Playroom objects that can be looked up by id. It keeps
 * only players that carry a nonzero user id and treats null input as a list with no rooms. The
 * static readFromTo overloads copy one room bean or one chat bean onto an existing object, and the
 * chat time text is parsed as epoch milliseconds.
 */
package com.brivonix.vega.android.game.model.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.vega.android.game.PokerLimit;
import com.brivonix.vega.android.game.model.ChatMessage;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.Playroom;
import com.brivonix.vega.android.game.model.User;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgChatMessage;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayroom;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayroomUser;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class PlayroomReaderTest {
    private GameState state;

    @BeforeClass
    public static void consoleLogging() {
        ConfigSettings.setAndroidEnvironment(false);
    }

    @Before
    public void setUp() {
        state = new GameState();
    }

    static MsgPlayroomUser player(long userId, String nick) {
        MsgPlayroomUser bean = new MsgPlayroomUser();
        bean.setUserId(userId);
        bean.setNick(nick);
        // Every player built here has 1500 chips and level 4, which the assertions below expect.
        bean.setChips(1500L);
        bean.setLevel(4);
        return bean;
    }

    static MsgPlayroom room(long id, MsgPlayroomUser... players) {
        MsgPlayroom bean = new MsgPlayroom();
        bean.setPlayroomId(id);
        bean.setName("Table " + id);
        bean.setTotalSeats(6);
        bean.setFreeSeats(4);
        bean.setMaxUserCount(6);
        // Limit type code 2 is read as PokerLimit.NO_LIMIT, as asserted below.
        bean.setLimitType(2);
        bean.setSmallBlind(5L);
        bean.setBigBlind(10L);
        bean.setPlayers(players);
        return bean;
    }

    @Test
    public void readsRoomsAndKeepsPlayersThatCarryAUserId() {
        // The second player has user id 0, so the reader drops it.
        new PlayroomReader(state).read(new MsgPlayroom[]{room(101, player(7L, "ann"), player(0L, "nobody"))});

        Playroom playroom = state.getPlayroom(101);
        assertEquals("Table 101", playroom.getName());
        assertEquals(6, playroom.getTotalSeats());
        assertEquals(4, playroom.getFreeSeats());
        assertEquals(PokerLimit.NO_LIMIT, playroom.getLimitType());
        assertEquals(10L, playroom.getBigBlind());
        // Only one of the two players is kept.
        assertEquals(1, playroom.getPlayers().size());
        // The players map is keyed by user id.
        User ann = playroom.getPlayers().get(7L);
        assertEquals("ann", ann.getNick());
        assertEquals(1500L, ann.getChips());
        assertEquals(4, ann.getLevel());
    }

    @Test
    public void emptyInputEmptiesPlayroomList() {
        state.setPlayroomList(Collections.singletonList(new Playroom()));

        // A null array is accepted, and the room set beforehand does not survive it.
        new PlayroomReader(state).read(null);

        assertTrue(state.getPlayroomList().isEmpty());
    }

    @Test
    public void roomWithoutPlayerArrayKeepsItsPlayers() {
        Playroom playroom = new Playroom();
        User known = new User();
        known.setUserId(9L);
        playroom.setPlayers(Arrays.asList(known));

        // The cast passes null as the whole varargs array, so the bean's player array is null
        // rather than an array holding one null element.
        PlayroomReader.readFromTo(room(101, (MsgPlayroomUser[]) null), playroom);

        // The room id comes from the bean's playroom id even though the players are left as they
        // were.
        assertEquals(101, playroom.getId());
        // With no player array in the bean, the one player already in the room is kept.
        assertEquals(1, playroom.getPlayers().size());
    }

    @Test
    public void chatMessageTimeIsEpochMillisText() {
        MsgChatMessage bean = new MsgChatMessage();
        bean.setText("hi");
        bean.setSenderNick("ann");
        bean.setSenderUserId(7L);
        bean.setChatRoomId(101L);
        // The time travels as decimal text of milliseconds since the epoch.
        bean.setTime("1700000000000");
        ChatMessage msg = new ChatMessage();

        PlayroomReader.readFromTo(bean, msg);

        assertEquals("hi", msg.getText());
        assertEquals("ann", msg.getSenderNick());
        assertEquals(7L, msg.getSenderUserId());
        assertEquals(101L, msg.getChatRoomId());
        // getTime on the resulting Date gives back the same millisecond count.
        assertEquals(1700000000000L, msg.getTime().getTime());
    }

    /**
     * With no time set, parsing the time fails with NumberFormatException instead of leaving the
     * message without a time.
     */
    @Test(expected = NumberFormatException.class)
    public void chatMessageWithoutTimeIsRejected() {
        MsgChatMessage bean = new MsgChatMessage();
        bean.setText("hi");

        PlayroomReader.readFromTo(bean, new ChatMessage());
    }
}
