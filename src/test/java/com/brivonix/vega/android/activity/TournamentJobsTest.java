/*
 * Tests the tournament screen in two halves. The job tests sign in as a guest and open
 * TournamentMenuActivity. They work it through the RealViewSwitcher pages of lobby cards with
 * touches, taps and dialogs, polling the host and the game state that the server updates. The rule
 * tests build DlgBtsBet, BTSInfoView and WeeklyTnmntInfoView on a bare activity and feed them
 * model objects directly. They record the message codes these send to a parent Handler on the main
 * looper. Process-wide state is prepared before the tests run: a system property for the server
 * and the tournament list singleton.
 */
package com.brivonix.vega.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivonix.vega.android.components.BTSInfoView;
import com.brivonix.vega.android.components.LobbyView;
import com.brivonix.vega.android.components.TournamentInfoView;
import com.brivonix.vega.android.components.WeeklyTnmntInfoView;
import com.brivonix.vega.android.dialogs.DlgBtsBet;
import com.brivonix.vega.android.dialogs.DlgBuyGifts;
import com.brivonix.vega.android.dialogs.DlgError;
import com.brivonix.vega.android.dialogs.DlgLeadersList;
import com.brivonix.vega.android.dialogs.DlgPlayerInfo;
import com.brivonix.vega.android.game.GameCurrency;
import com.brivonix.vega.android.game.model.BTSInProgress;
import com.brivonix.vega.android.game.model.BTSRegistration;
import com.brivonix.vega.android.game.model.BTSSchedule;
import com.brivonix.vega.android.game.model.TournamentList;
import com.brivonix.vega.android.game.model.UserInfo;
import com.brivonix.vega.android.game.model.WeeklyTournament;
import com.brivonix.vega.android.infrastructure.communication.bean.BuyInOptionDTO;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.facebook.android.R;

import de.marcreichelt.android.RealViewSwitcher;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Jobs of the tournament screen against the stand-in server: lobby pages and cards, the rules tab,
 * sit-and-go bets (the spectator hall: GameTableJobsTest), the weekly tournament and leaving the
 * screen; then the rules they rest on: the bet dialog's bounds and which view a tournament's state
 * shows.
 */
public class TournamentJobsTest extends ServerJobs {

    /**
     * Lobby ids as the game state reports them: SNG_LOBBY belongs to the first page and
     * WEEKLY_LOBBY to the second.
     */
    private static final int SNG_LOBBY = 2;
    private static final int WEEKLY_LOBBY = 3;

    @BeforeClass
    public static void server() throws Exception {
        // Read when the stand-in's Game class loads; an earlier test class may have loaded it.
        System.setProperty("standin.sngStartSeconds", "6");
        // Started only after the property is set, so the value can take effect if the server's
        // classes have not been loaded yet.
        StandInServer.start();
    }

    /**
     * Set by openTournaments; every job test calls that first, and helpers such as switcher and
     * card read from this field.
     */
    private TournamentMenuActivity screen;

    @Before
    public void freshTournaments() {
        // The list is a process-wide singleton; each test is a fresh start of the app.
        TournamentList.getInstance().clearList();
    }

    /** Signs in as a guest and opens Tournaments from the main menu. */
    private void openTournaments() {
        // The same steps as SignIn.toMainMenu, followed by the Tournaments button. It then waits
        // until both lobby pages show a card holding a tournament, so tests can use card(0) and
        // card(1) at once.
        host.launch(StartActivity.class);
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.idSnSelectionBtnsCntr) != null, 20000));
        ViewGroup buttons = (ViewGroup) host.top().findViewById(R.id.idSnSelectionBtnsCntr);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button b = (Button) buttons.getChildAt(i);
            if (b.getText().toString().toLowerCase().contains("guest")) {
                b.performClick();
            }
        }
        assertTrue(host.runUntil(() -> host.top() instanceof MainMenuActivity, 30000));
        host.top().findViewById(R.id.idBtnMainMenuTournament).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof TournamentMenuActivity, 20000));
        screen = (TournamentMenuActivity) host.top();
        assertTrue(host.runUntil(() -> card(0) != null && card(1) != null, 20000));
    }

    private RealViewSwitcher switcher() {
        return (RealViewSwitcher) screen.findViewById(R.id.idSwitcher);
    }

    /** The first card of the lobby page at the given screen, or null while it has no tournament. */
    private TournamentInfoView card(int page) {
        // The page index is the switcher's child index: 0 for the sit-and-go lobby, 1 for the
        // weekly lobby and 2 for the rules page. The rules page is not a LobbyView, so it gives
        // null.
        View v = switcher().getChildAt(page);
        if (!(v instanceof LobbyView) || ((LobbyView) v).getContents().getChildCount() == 0) {
            return null;
        }
        TournamentInfoView c = (TournamentInfoView) ((LobbyView) v).getContents().getChildAt(0);
        // A card can exist before its tournament arrives; a null getT counts as not ready.
        return c.getT() == null ? null : c;
    }

    private long userChips() {
        // Read fresh on each call, so it can be polled while the server updates the balance.
        return host.service().getGameState().getUserInfo().getChips();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private void settle() {
        // Sixty rounds of run(10), each followed by computeScroll, step the switcher's scroll to
        // its end. The scroll only advances when computeScroll is called, which normally happens
        // during drawing.
        for (int i = 0; i < 60; i++) {
            host.run(10);
            switcher().computeScroll();
        }
    }

    /** Opens the bet dialog from the registration card. */
    private DlgBtsBet openBetDialog() {
        // The bet button belongs to the registration view, so the card must first hold a
        // BTSRegistration. The dialog counts only once it is showing.
        assertTrue(host.runUntil(() -> card(0).getT() instanceof BTSRegistration, 20000));
        card(0).findViewById(R.id.idPlaceBet).performClick();
        assertTrue(host.runUntil(() -> latest() instanceof DlgBtsBet && latest().isShowing(), 20000));
        return (DlgBtsBet) latest();
    }

    private long stake() {
        // The stake as held by the card's model, which changes only when a new registration from
        // the server reaches the card.
        return ((BTSRegistration) card(0).getT()).getUserStake();
    }

    private static void tap(View v) {
        // A down and an up at the same point, 50 apart in time, form a tap delivered through the
        // touch path instead of through performClick.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Swipes the pager from right to left, as a user turns to the next page. */
    private void swipeToNextPage() {
        // Starts at 90% of the width and moves left by 7% per step, ten steps 30 apart, then lifts
        // at 20% at time 330. At a width of 1000, for example, it goes down at 900, moves through
        // 830 and so on to 200, and lifts at 200. settle then runs the scroll to its end.
        RealViewSwitcher s = switcher();
        int w = s.getWidth();
        int y = s.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            s.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, w * (0.9f - 0.07f * i), y, 0));
        }
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        settle();
    }

    // ------------------------------------------------------------------ jobs

    /** One page per tournament lobby before the rules page, cards filled from the server; a swipe or a tab pages and joins the lobby. */
    @Test
    public void browseLobbiesAndCards() {
        openTournaments();
        // Three pages: the two lobby pages, then the rules page, a ScrollView, last; the screen
        // starts on the first.
        assertEquals(3, switcher().getChildCount());
        assertTrue(switcher().getChildAt(2) instanceof android.widget.ScrollView);
        assertEquals(0, switcher().getCurrentScreen());
        BTSInfoView sng = (BTSInfoView) card(0);
        assertTrue(host.runUntil(() -> sng.getT() instanceof BTSRegistration, 20000));
        // The participant count of 5 and a start time come from the registration the server sends.
        assertEquals("5", text(sng, R.id.idParticipantsVal));
        assertFalse(text(sng, R.id.idStartsInVal).isEmpty());

        swipeToNextPage();
        // Turning the page must also move the user to the weekly lobby, as the game state reports.
        assertTrue(host.runUntil(() -> host.service().getGameState().getLobbyId() == WEEKLY_LOBBY, 20000));
        WeeklyTnmntInfoView weekly = (WeeklyTnmntInfoView) card(1);
        // The prize pool, a date range joined by " - ", and two buy-in buttons, all from the
        // weekly tournament sent.
        assertEquals("50000", text(weekly, R.id.idWTPrizePoolValue));
        assertTrue(text(weekly, R.id.idWTDateFromTill).contains(" - "));
        assertEquals(2, ((ViewGroup) weekly.findViewById(R.id.idWTBuyInOptions)).getChildCount());

        // The Tournaments tab scrolls back to page 0 and moves the user to the sit-and-go lobby
        // again.
        screen.findViewById(R.id.idTournamentsTab).performClick();
        settle();
        assertEquals(0, switcher().getCurrentScreen());
        assertTrue(host.runUntil(() -> host.service().getGameState().getLobbyId() == SNG_LOBBY, 20000));
    }

    /** The rules tab shows the last page with both rule texts on a dimmed background. */
    @Test
    public void readRules() {
        openTournaments();
        screen.findViewById(R.id.idRulesTab).performClick();
        settle();
        // The rules tab scrolls to the last page, and the root's background is then a
        // ColorDrawable with the color checked.
        assertEquals(2, switcher().getCurrentScreen());
        assertEquals(0x66000000, ((ColorDrawable) screen.findViewById(R.id.root).getBackground()).getColor());
        assertEquals(T.t(R.string.tournaments_rules), text(screen.getWindow().getDecorView(), R.id.idBTSRulesText));
        assertEquals(T.t(R.string.weekly_rules), text(screen.getWindow().getDecorView(), R.id.idWeeklyRulesText));
    }

    /** A participant bet, then a raise that sends only the difference; the stake locks the screen. */
    @Test
    public void betAndRaiseInRegistration() {
        openTournaments();
        long chips = userChips();
        DlgBtsBet dlg = openBetDialog();
        // The dialog opens at 50; the participant button sets 100.
        assertEquals(50, dlg.getValue());
        dlg.findViewById(R.id.idBtnPtcpntBet).performClick();
        assertEquals(100, dlg.getValue());
        dlg.findViewById(R.id.idOk).performClick();
        // The card's stake and the chip balance change only after the server answers, so both are
        // polled.
        assertTrue(host.runUntil(() -> stake() == 100, 20000));
        assertEquals(T.t(R.string.t_reg_player_bet), text(card(0), R.id.idPlayerBet));
        assertTrue(host.runUntil(() -> userChips() == chips - 100, 20000));

        // Reopened with a stake of 100, the dialog starts above it. Confirming sends only the
        // difference, so in total the balance falls by raised, not by 100 plus raised.
        dlg = openBetDialog();
        long raised = dlg.getValue();
        assertTrue(raised > 100);
        dlg.findViewById(R.id.idOk).performClick();
        assertTrue(host.runUntil(() -> stake() == raised, 20000));
        assertTrue(host.runUntil(() -> userChips() == chips - raised, 20000));

        // With a stake placed, Back does not leave: an error dialog whose title matches
        // t_menu_locked_title, ignoring case, shows, and the screen stays on top.
        screen.findViewById(R.id.idBtnTnmntBack).performClick();
        host.run(100);
        assertTrue(latest() instanceof DlgError && latest().isShowing());
        assertTrue(T.t(R.string.t_menu_locked_title).equalsIgnoreCase(text(latest().getWindow().getDecorView(), R.id.idTVDlgErrorTitle)));
        assertTrue(host.top() == screen);
    }

    /** A chip buy-in opens the weekly table; back on the screen the card offers Continue, which opens it again. */
    @Test
    public void joinWeeklyAndContinue() {
        openTournaments();
        long chips = userChips();
        swipeToNextPage();
        ViewGroup buyIns = (ViewGroup) card(1).findViewById(R.id.idWTBuyInOptions);
        assertEquals(View.VISIBLE, buyIns.getVisibility());
        // tap sends a real touch to the first buy-in, the chip option.
        tap(buyIns.getChildAt(0));
        assertTrue(host.runUntil(() -> host.top() instanceof GameTableActivity, 20000));
        // The chip buy-in costs 1000, and the card later shows 10000 tournament chips for the
        // user.
        assertTrue(host.runUntil(() -> userChips() == chips - 1000, 20000));

        host.top().finish();
        // Finishing the table returns to the screen; the card is polled until its weekly model
        // reports chips above zero.
        assertTrue(host.runUntil(() -> host.top() == screen && card(1) != null
                && ((WeeklyTournament) card(1).getT()).getChips() > 0, 20000));
        View status = card(1).findViewById(R.id.idWTUserStatus);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("10000", text(card(1), R.id.idWTUserChipsVal));
        // Continue opens the table again from the joined card.
        card(1).findViewById(R.id.idWTContinue).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof GameTableActivity, 20000));
    }

    /** The leaders list, a leader's card, and the gift dialog for that leader. */
    @Test
    public void leadersCardAndGift() {
        openTournaments();
        swipeToNextPage();
        card(1).findViewById(R.id.idWTShowLeaders).performClick();
        assertTrue(host.runUntil(() -> latest() instanceof DlgLeadersList && latest().isShowing(), 20000));
        ListView list = (ListView) latest().findViewById(R.id.idLeaderList);
        // Eight leaders; row 0 is built from the adapter directly so its texts can be read.
        assertEquals(8, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Alice", text(row, R.id.idLeaderName));
        assertEquals("12000", text(row, R.id.idLeaderChips));

        // Clicking a row opens that player's info dialog, and from it the gift dialog.
        list.performItemClick(row, 0, 0);
        assertTrue(host.runUntil(() -> latest() instanceof DlgPlayerInfo && latest().isShowing(), 20000));
        DlgPlayerInfo card = (DlgPlayerInfo) latest();
        assertEquals("Alice", card.getUserInfo().getNick());
        card.findViewById(R.id.idBtnDlgPlayerInfoBuyGifts).performClick();
        assertTrue(host.runUntil(() -> latest() instanceof DlgBuyGifts && latest().isShowing(), 20000));
    }

    /** Without a stake, Back joins the ring lobby and returns to the main menu. */
    @Test
    public void leaveToMainMenu() {
        openTournaments();
        // Without a stake, the screen is destroyed and the user is moved back to lobby 1.
        screen.findViewById(R.id.idBtnTnmntBack).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MainMenuActivity, 20000));
        assertTrue(screen.isDestroyed());
        assertTrue(host.runUntil(() -> host.service().getGameState().getLobbyId() == 1, 20000));
    }

    // ------------------------------------------------------------------ rules

    private Activity plainActivity() {
        // A bare Activity, created, started and resumed by setup, hosts the dialogs and views of
        // the rule tests, away from the app's screens.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Bet dialog: clamped to [spectator minimum, max], never below the stake; a raise starts one step above it. */
    @Test
    public void betDialogBounds() {
        // Options as this test reads them: spectator minimum 50, participant amount 100, previous
        // bet 0, maximum 1000, in chips.
        DlgBtsBet dlg = new DlgBtsBet(plainActivity());
        dlg.setOptions(50, 100, 0, 1000, GameCurrency.CHIPS);
        dlg.prepare();
        assertEquals(50, dlg.getValue());
        // idStatusS is visible at the minimum of 50; idStatusP is visible once the value reaches
        // 1000.
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.idStatusS).getVisibility());
        // Values out of range clamp: 10 becomes 50 and 5000 becomes 1000.
        dlg.setValue(10);
        assertEquals(50, dlg.getValue());
        dlg.setValue(5000);
        assertEquals(1000, dlg.getValue());
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.idStatusP).getVisibility());

        // With a previous bet of 200, the value starts above 200, and the spectator button can go
        // no lower than the previous bet: it gives 200, not 50.
        dlg.setOptions(50, 100, 200, 1200, GameCurrency.CHIPS);
        assertTrue(dlg.getValue() > 200);
        assertEquals(200, dlg.getPrevBet());
        dlg.findViewById(R.id.idBtnSpecBet).performClick();
        assertEquals(200, dlg.getValue());
    }

    /** A bet once confirmed is not sent again when the dialog is reopened and dismissed with Back. */
    @Test
    public void reopenedBetDialogStartsUnconfirmed() {
        // OK puts the dialog in its resulting state. Reopening through setOptions and prepare must
        // clear that state, so dismissing with cancel leaves no bet to send.
        DlgBtsBet dlg = new DlgBtsBet(plainActivity());
        dlg.setOptions(50, 100, 0, 1000, GameCurrency.CHIPS);
        dlg.prepare();
        dlg.show();
        dlg.findViewById(R.id.idOk).performClick();
        assertTrue(dlg.isResultingState());
        dlg.setOptions(50, 100, 50, 1000, GameCurrency.CHIPS);
        dlg.prepare();
        dlg.show();
        dlg.cancel();
        assertFalse(dlg.isResultingState());
    }

    /**
     * Copies of every message the views send to parent, in order. Copies are kept because the
     * looper recycles a Message after dispatching it.
     */
    private final List<Message> sent = new ArrayList<Message>();
    /**
     * Bound to the main looper, so messages reach sent only when that looper runs; whats idles it
     * first.
     */
    private final Handler parent = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = new Message();
            copy.copyFrom(msg);
            sent.add(copy);
        }
    };

    private List<Integer> whats() {
        // Runs the pending main-looper messages, so everything sent so far is in sent before the
        // codes are read.
        ShadowLooper.idleMainLooper();
        List<Integer> w = new ArrayList<Integer>();
        for (Message m : sent) {
            w.add(m.what);
        }
        return w;
    }

    /** A sit-and-go card shows the view of the tournament's state; a stake locks, a viewer's running card unlocks. */
    @Test
    public void sitAndGoCardFollowsState() {
        Activity a = plainActivity();
        BTSInfoView v = new BTSInfoView(a, parent);
        UserInfo user = new UserInfo();
        // 30 chips is below the spectator minimum of 50, so placing a bet only asks for the
        // insufficient funds dialog.
        user.setChips(30);
        v.setUser(user);

        // A schedule shows the schedule header and the previous prize, 9000, formatted by the
        // card.
        BTSSchedule sched = new BTSSchedule(11, "CHIPS", SNG_LOBBY);
        sched.setTimeBeforeTournamentRegistrationInSeconds(60);
        sched.setTournamentBank(9000);
        v.setT(sched);
        assertNotNull(v.findViewById(R.id.idSchedHeader));
        assertEquals(T.chips(9000, " "), text(v, R.id.idPrevPrizeVal));

        BTSRegistration reg = new BTSRegistration(11, "CHIPS", SNG_LOBBY);
        reg.setMinViewerStake(50);
        reg.setMinStakeToParticipateInTournament(100);
        v.setT(reg);
        // Switching the same view to a registration removes the schedule header.
        assertNull(v.findViewById(R.id.idSchedHeader));
        assertEquals(T.t(R.string.t_reg_player_bet), text(v, R.id.idPlayerBet));
        v.findViewById(R.id.idPlaceBet).performClick();
        assertEquals(List.of(TournamentMenuActivity.MSG_SHOW_INSUFFICIENT_FUNDS_DIALOG), whats());
        sent.clear();
        // A stake of 50 is below the 100 needed to participate and reads as outbid; any stake also
        // sends the lock message.
        reg.setUserStake(50);
        v.setT(reg);
        assertEquals(T.t(R.string.t_reg_bet_outbid), text(v, R.id.idPlayerBet));
        assertEquals(List.of(TournamentMenuActivity.MSG_LOCK_SWITCHER_AND_ACTIVITY), whats());
        sent.clear();

        BTSInProgress run = new BTSInProgress(11, "CHIPS", SNG_LOBBY);
        run.setPlayroomId(201);
        // A running tournament without viewer status hides the spectator hall button and sends
        // nothing. As a viewer the button shows, and tapping it first unlocks, then asks to join
        // playroom 201.
        v.setT(run);
        assertEquals(View.GONE, v.findViewById(R.id.idJoinSpectatorHall).getVisibility());
        assertTrue(whats().isEmpty());
        run.setViewer(true);
        v.setT(run);
        assertEquals(View.VISIBLE, v.findViewById(R.id.idJoinSpectatorHall).getVisibility());
        v.findViewById(R.id.idJoinSpectatorHall).performClick();
        assertEquals(List.of(TournamentMenuActivity.MSG_UNLOCK_SWITCHER_AND_ACTIVITY,
                TournamentMenuActivity.MSG_JOIN_SPECTATORS_HALL), whats());
        assertEquals(201, sent.get(1).getData().getLong("playroomId"));
    }

    private static WeeklyTournament weekly(long id) {
        // Two buy-ins: index 0 costs 1000 in currency 1 for 10000 chips, and index 1 costs 5 in
        // currency 2 for 20000 chips.
        WeeklyTournament w = new WeeklyTournament(id, "CHIPS", WEEKLY_LOBBY);
        w.setDateFrom("01.01.2024");
        w.setDateTo("07.01.2024");
        BuyInOptionDTO chips = new BuyInOptionDTO();
        chips.setName("small");
        chips.setMoney(1000);
        chips.setChips(10000);
        chips.setCurrency(1);
        BuyInOptionDTO gold = new BuyInOptionDTO();
        gold.setName("gold");
        gold.setMoney(5);
        gold.setChips(20000);
        gold.setCurrency(2);
        w.setBuyins(new BuyInOptionDTO[]{chips, gold});
        return w;
    }

    /** A weekly card: ended, joined (Continue), level-gated buy-ins, and buy-ins the balance cannot pay. */
    @Test
    public void weeklyCardFollowsState() {
        Activity a = plainActivity();
        UserInfo user = new UserInfo();
        // 500 chips at level 1: too few for the 1000-chip buy-in and below the minLevel condition
        // used further down.
        user.setChips(500);
        user.setLevel(1);

        WeeklyTnmntInfoView ended = new WeeklyTnmntInfoView(a, parent);
        // Id -1 with no currency shows the no-tournament view and hides the content.
        ended.setT(new WeeklyTournament(-1, null, WEEKLY_LOBBY));
        assertEquals(View.VISIBLE, ended.findViewById(R.id.idWTNoTnmnt).getVisibility());
        assertEquals(View.GONE, ended.findViewById(R.id.idWTContent).getVisibility());

        WeeklyTnmntInfoView v = new WeeklyTnmntInfoView(a, parent);
        v.setUser(user);
        WeeklyTournament joined = weekly(7);
        // Chips above zero mark the user as joined: the status shows, the buy-ins hide, and
        // Continue sends the join message with no buy-in name.
        joined.setChips(4000);
        v.setT(joined);
        assertEquals(View.VISIBLE, v.findViewById(R.id.idWTUserStatus).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.idWTBuyInOptions).getVisibility());
        v.findViewById(R.id.idWTContinue).performClick();
        assertEquals(List.of(TournamentMenuActivity.MSG_JOIN_WEEKLY_TOURNAMENT), whats());
        assertEquals(null, sent.get(0).getData().getString("buyInName"));
        sent.clear();

        WeeklyTournament gated = weekly(7);
        // The minLevel condition of 5 hides the buy-ins from a level 1 user.
        gated.setCondition("minLevel;5");
        v.setT(gated);
        assertEquals(View.GONE, v.findViewById(R.id.idWTBuyInOptions).getVisibility());
        user.setVipDaysLeft(3);
        // A fresh tournament without the condition shows the buy-ins to this user, who now also
        // has VIP days.
        v.setT(weekly(7));
        ViewGroup buyIns = (ViewGroup) v.findViewById(R.id.idWTBuyInOptions);
        assertEquals(View.VISIBLE, buyIns.getVisibility());
        tap(buyIns.getChildAt(0));
        // Neither buy-in can be paid, so each tap only shows its toast and no message is sent.
        assertEquals(T.t(R.string.weekly_t_low_chips), ShadowToast.getTextOfLatestToast());
        tap(buyIns.getChildAt(1));
        assertEquals(T.t(R.string.weekly_t_low_gold), ShadowToast.getTextOfLatestToast());
        assertTrue(whats().isEmpty());
        // Raising the chips to exactly 1000, equal to the cost, is enough: the join message then
        // names the chosen buy-in.
        user.setChips(1000);
        tap(buyIns.getChildAt(0));
        assertEquals(List.of(TournamentMenuActivity.MSG_JOIN_WEEKLY_TOURNAMENT), whats());
        assertEquals("small", sent.get(0).getData().getString("buyInName"));
    }
}
