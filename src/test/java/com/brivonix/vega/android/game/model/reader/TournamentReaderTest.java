/*
 * Checks how TournamentReader copies weekly and BTS tournament beans into the TournamentList
 * singleton, indexed by lobby. That list is shared by the whole process, so setUp clears it before
 * every test and entries from one test never show up in another. The GameState handed to the
 * reader is fresh each time and is never inspected. Lookups go through getTournamentsInLobby,
 * which returns the lobby's slot array, or null when nothing was added.
 */
package com.brivonix.vega.android.game.model.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivonix.vega.android.game.model.BTSInProgress;
import com.brivonix.vega.android.game.model.BTSRegistration;
import com.brivonix.vega.android.game.model.BTSSchedule;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.Tournament;
import com.brivonix.vega.android.game.model.TournamentList;
import com.brivonix.vega.android.game.model.WeeklyTournament;
import com.brivonix.vega.android.infrastructure.communication.bean.BuyInOptionDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgTournamentInProgressInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgTournamentRegistrationInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgTournamentScheduleInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.TournamentDTO;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TournamentReaderTest {
    private TournamentReader reader;

    @BeforeClass
    public static void consoleLogging() {
        // Runs once for the class, before any reader is built, and switches ConfigSettings out of
        // the Android environment.
        ConfigSettings.setAndroidEnvironment(false);
    }

    @Before
    public void setUp() {
        // Without this, lobbies 4, 5 and 6 would keep tournaments from earlier tests and the null
        // checks would fail.
        TournamentList.getInstance().clearList();
        reader = new TournamentReader(new GameState());
    }

    /**
     * Takes slot 0 of the lobby; it throws if the lobby has no array, so call it only after a
     * weekly tournament was added.
     */
    private static WeeklyTournament weekly(long lobbyId) {
        return (WeeklyTournament) TournamentList.getInstance().getTournamentsInLobby(lobbyId)[0];
    }

    @Test
    public void weeklyDtoIsCopiedWithTruncatedNumericId() {
        TournamentDTO dto = new TournamentDTO();
        // Traced: the text "12.0" is read as a number and truncated, giving id 12.
        dto.setId("12.0");
        dto.setName("weekly");
        dto.setDateFrom("01.01.2024");
        dto.setDateTo("07.01.2024");
        dto.setBank(500000L);
        BuyInOptionDTO[] buyins = {new BuyInOptionDTO()};
        dto.setBuyins(buyins);
        dto.setReward("weekly_reward");
        dto.setCondition("minLevel;5");
        dto.setPosition(3);
        dto.setPositionPercent(10);
        dto.setChips(4000L);

        // The lobby id is passed beside the bean and becomes the tournament's lobby id.
        reader.readFromTo(dto, 4L);

        WeeklyTournament t = weekly(4L);
        assertEquals(12L, t.getId());
        assertEquals(4L, t.getLobbyId());
        assertEquals("weekly", t.name);
        assertEquals("01.01.2024", t.getDateFrom());
        assertEquals("07.01.2024", t.getDateTo());
        assertEquals(500000L, t.getBank());
        // The buy-in array is kept by reference, not copied.
        assertSame(buyins, t.getBuyins());
        assertEquals("weekly_reward", t.getReward());
        assertEquals("minLevel;5", t.getCondition());
        assertEquals(3, t.getPosition());
        assertEquals(10, t.getPositionPercent());
        assertEquals(4000L, t.getChips());
    }

    @Test
    public void missingWeeklyDtoGivesEndedPlaceholder() {
        // With no bean, a placeholder is still stored, with id -1 and no currency.
        reader.readFromTo((TournamentDTO) null, 4L);

        WeeklyTournament t = weekly(4L);
        assertEquals(-1L, t.getId());
        assertNull(t.getCurrency());
    }

    @Test
    public void nonNumericWeeklyIdAddsNothing() {
        TournamentDTO dto = new TournamentDTO();
        dto.setId("next");

        // "next" is not a number, so the bean is dropped and lobby 4 gets no array at all.
        reader.readFromTo(dto, 4L);

        assertNull(TournamentList.getInstance().getTournamentsInLobby(4L));
    }

    @Test
    public void btsInfosFillTheirCurrencySlot() {
        MsgTournamentInProgressInfo inProgress = new MsgTournamentInProgressInfo();
        inProgress.setId(1L);
        inProgress.setLobbyId(5L);
        inProgress.setTournamentType("CHIPS");
        inProgress.setPlayroomId(101L);
        inProgress.setViewer(true);
        MsgTournamentRegistrationInfo registration = new MsgTournamentRegistrationInfo();
        registration.setId(2L);
        registration.setLobbyId(5L);
        registration.setTournamentType("GOLD");
        registration.setAllUsersCount(9);
        MsgTournamentScheduleInfo schedule = new MsgTournamentScheduleInfo();
        schedule.setId(3L);
        schedule.setLobbyId(6L);
        schedule.setTournamentType("CHIPS");
        schedule.setAvatar("http://127.0.0.1:18080/t.png");

        // Each kind of info is routed to its own BTS type, in the lobby named by the bean.
        reader.readFromTo(inProgress);
        reader.readFromTo(registration);
        reader.readFromTo(schedule);

        // Both lobby-5 infos share one array: the CHIPS in-progress entry sits in slot 0 and the
        // GOLD registration in slot 1, so the slot follows the currency type, as the CHIPS
        // schedule in slot 0 of lobby 6 also shows.
        Tournament[] lobby5 = TournamentList.getInstance().getTournamentsInLobby(5L);
        assertEquals(101L, ((BTSInProgress) lobby5[0]).getPlayroomId());
        assertTrue(((BTSInProgress) lobby5[0]).isViewer());
        assertEquals(9, ((BTSRegistration) lobby5[1]).getAllUsersCount());
        Tournament[] lobby6 = TournamentList.getInstance().getTournamentsInLobby(6L);
        assertEquals("http://127.0.0.1:18080/t.png", ((BTSSchedule) lobby6[0]).getAvatar());
    }

    @Test
    public void btsInfoOfUnknownCurrencyAddsNothing() {
        MsgTournamentInProgressInfo info = new MsgTournamentInProgressInfo();
        info.setId(1L);
        info.setLobbyId(5L);
        info.setTournamentType("TICKETS");

        // TICKETS matches no currency slot.
        reader.readFromTo(info);

        Tournament[] lobby5 = TournamentList.getInstance().getTournamentsInLobby(5L);
        // Either outcome is accepted: no array for the lobby, or an array with both slots empty.
        assertTrue(lobby5 == null || (lobby5[0] == null && lobby5[1] == null));
    }
}
