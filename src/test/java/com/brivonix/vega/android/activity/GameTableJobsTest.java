/*
 * End-to-end Robolectric tests of the poker table against StandInServer. The server is configured
 * through system properties in server() before it starts. Each test signs in as a guest and
 * reaches a table by Play now or by joining a playroom through the main controller. It then drives
 * the screen with clicks, synthetic touch events and dialog buttons. The helpers read the shared
 * game state from host.service() (table, myState, myTurn) and the public views of
 * GameTableActivity. Every wait goes through host.runUntil with a time limit, and a wait that
 * times out fails its assertTrue.
 */
package com.brivonix.vega.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivonix.vega.android.components.SeatView;
import com.brivonix.vega.android.dialogs.DlgBet;
import com.brivonix.vega.android.dialogs.DlgBuyGifts;
import com.brivonix.vega.android.dialogs.DlgBuyIn;
import com.brivonix.vega.android.dialogs.DlgLeave;
import com.brivonix.vega.android.dialogs.DlgPlayerInfo;
import com.brivonix.vega.android.dialogs.DlgBtsBet;
import com.brivonix.vega.android.dialogs.DlgSystemMessage;
import com.brivonix.vega.android.dialogs.DlgResetPlaymoney;
import com.brivonix.vega.android.dialogs.DlgSatOut;
import com.brivonix.vega.android.game.PokerAction;
import com.brivonix.vega.android.game.PokerLimit;
import com.brivonix.vega.android.game.PokerSeatState;
import com.brivonix.vega.android.game.model.PokerTable;
import com.brivonix.vega.android.infrastructure.communication.ClientCommand;
import com.facebook.android.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** The game table's jobs against the stand-in server, as a guest who sits down with Play now. */
public class GameTableJobsTest extends ServerJobs {

    /**
     * The properties are set before StandInServer.start() so the server sees them when it starts.
     * The tests in this class share that server; only the out-of-chips test starts it again.
     */
    @BeforeClass
    public static void server() throws Exception {
        // The user's own turn is long, so that whatever the user does in time was done by the app.
        System.setProperty("standin.turnMillis", "30000");
        // Opponents act after a short delay, so the user's turn comes round quickly.
        System.setProperty("standin.botMillis", "150");
        // Long enough to tap what is offered after a hand (show cards, skip the next hand).
        System.setProperty("standin.handPauseMillis", "1500");
        // Repeatable shuffles: with this seed the user loses each all-in at a fresh "Table 2".
        System.setProperty("standin.seed", "2");
        // Sit-and-go timings in seconds, which keep the spectator betting test within its waits.
        System.setProperty("standin.sngStartSeconds", "2");
        System.setProperty("standin.sngBettingSeconds", "8");
        StandInServer.start();
    }

    private void guestToMenu() {
        SignIn.toMainMenu(host, "guest");
    }

    private GameTableActivity playNow() {
        guestToMenu();
        // Runs the app for a second on the menu before Play now is clicked.
        host.run(1000);
        host.top().findViewById(R.id.idBtnMainMenuPlayNow).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof GameTableActivity, 20000));
        return (GameTableActivity) host.top();
    }

    /** Joins a ring playroom as a spectator and takes the first empty seat with the lowest buy-in. */
    private GameTableActivity sitAt(int playroomId) {
        // Joins through the controller directly, without going through the lobby screens.
        host.service().getMainController().joinPlayroom(playroomId);
        assertTrue(host.runUntil(() -> host.top() instanceof GameTableActivity, 20000));
        GameTableActivity t = (GameTableActivity) host.top();
        // Seats must have arrived and a visible empty block must be drawn. The 300 ms run lets the
        // layout settle before the tap.
        assertTrue(host.runUntil(() -> table().getSeatList().size() > 0 && emptySeat(t) != null, 20000));
        host.run(300);
        emptySeat(t).performClick();
        host.run(200);
        // Assumes the latest dialog, 200 ms after the tap, is the buy-in dialog, and accepts its
        // default amount.
        ShadowDialog.getLatestDialog().findViewById(R.id.idBtnDlgBuyInBuyIn).performClick();
        assertTrue(host.runUntil(() -> table().isSeatIn() && table().getUserSeat() != null
                && t.playerUserBlock.getInfo() != null, 20000));
        return t;
    }

    /**
     * Returns the first visible block that has no player info. Hidden blocks are skipped, and the
     * result is null when every visible seat is taken.
     */
    private SeatView emptySeat(GameTableActivity t) {
        for (SeatView v : t.playerBlocks) {
            if (v.getInfo() == null && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
    }

    /**
     * Only the latest dialog is looked at, so a matching dialog under a newer one counts as not
     * showing.
     */
    private boolean showing(Class<?> dialog) {
        Dialog d = ShadowDialog.getLatestDialog();
        return dialog.isInstance(d) && d.isShowing();
    }

    private PokerTable table() {
        return host.service().getGameState().getPokerTable();
    }

    private boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** Waits for the user's turn with the given offer, e.g. "check,bet" (the server's action keys). */
    private boolean myTurn(GameTableActivity t, String offer) {
        // True once the current actions belong to the user's seat, the app has shown Fold and
        // every listed key is offered. Extra actions are allowed: "check,bet" passes for an offer
        // of check, bet and fold.
        return host.runUntil(() -> table().getCurrentActions() != null
                && table().getCurrentActions().getSeatId() == table().getSeatId()
                && shown(t.btnFold) && offerIs(offer), 20000);
    }

    private boolean offerIs(String offer) {
        for (String a : offer.split(",")) {
            // Each comma-separated key goes through PokerAction.valueFor before the lookup, so a
            // key must be one the server uses.
            if (!table().getCurrentActions().getActions().contains(PokerAction.valueFor(a))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends a down/up pair, 50 ms apart, straight to the activity's onTouchEvent rather than
     * through the view, so the activity's own gesture handling sees it. Two calls 120 ms apart
     * make a double tap. The view only supplies the activity.
     */
    private void tap(View v, float x, float y, long at) {
        MotionEvent down = MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, y, 0);
        ((android.app.Activity) v.getContext()).onTouchEvent(down);
        ((android.app.Activity) v.getContext()).onTouchEvent(up);
    }

    @Test
    public void seatedGuestPlaysAHandChatsAndLeaves() {
        GameTableActivity t = playNow();
        // Seats and players drawn, own cards dealt; the user's blind was posted by the app
        // (the server would wait 30 s for it).
        assertTrue(host.runUntil(() -> table().getUserCardList() != null && table().getUserCardList().size() == 2, 20000));
        assertTrue(table().isSeatIn());
        // Counts the user's own block plus every other block with player info. The total must
        // equal the number of seats in the server's list, so no seat is drawn twice or missed.
        int drawn = t.playerUserBlock.getInfo() != null ? 1 : 0;
        for (SeatView v : t.playerBlocks) {
            drawn += v.getInfo() != null ? 1 : 0;
        }
        assertEquals(table().getSeatList().size(), drawn);

        // Another screen in front and gone again: the seats are laid out once more in place of the old ones.
        ViewGroup seats = (ViewGroup) t.findViewById(R.id.idPlayersBlock);
        int laidOut = seats.getChildCount();
        // A blank Activity is launched and finished at once, which sends the table to the
        // background and brings it back.
        host.launch(Activity.class).finish();
        host.run(500);
        assertTrue(host.runUntil(() -> t.screenReady, 20000));
        // The same child count shows the old seat views were replaced, not added to.
        assertEquals(laidOut, seats.getChildCount());
        assertFalse(t.markersLayer.noDealerMarkers());

        // Facing the big blind the offer is call/raise/fold/all-in: Call, Raise and Fold are
        // shown (all-in goes through the raise dialog); a double tap calls.
        assertTrue(myTurn(t, "call"));
        assertTrue(shown(t.btnCall) && shown(t.btnRaise));
        assertFalse(shown(t.btnCheck) || shown(t.btnBet) || shown(t.btnAllIn));
        long now = SystemClock.uptimeMillis();
        tap(t.btnCall, 400, 200, now);
        tap(t.btnCall, 400, 200, now + 120);
        // After the call, either the user's chips in front equal the big blind or the bets have
        // already been collected into the bank.
        assertTrue(host.runUntil(() -> table().getUserSeat().getChips() == table().getBigBlindAmount()
                || table().getBankAmount() > 0, 20000));

        // On the flop the bet dialog offers [small blind, stack]; Pot sets the bank and OK bets it.
        assertTrue(myTurn(t, "check,bet"));
        // The bank is read before the dialog opens, because Pot must set exactly this amount.
        long bank = table().getBankAmount();
        t.btnBet.performClick();
        host.run(200);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DlgBet && d.isShowing());
        d.findViewById(R.id.idBtnDlgRaisePot).performClick();
        assertEquals(bank, ((DlgBet) d).getValue());
        d.findViewById(R.id.idBtnDlgRaiseOk).performClick();
        // The user's pot-sized bet plus an opponent's call at least triples the bank: a bank of
        // 40, a bet of 40 and a call of 40 give 120.
        assertTrue(host.runUntil(() -> table().getBankAmount() >= 3 * bank, 20000));

        // Check on the turn, all-in (from the bet dialog) on the river; the stand-in's opponents
        // fold to it, so the user wins.
        assertTrue(myTurn(t, "check"));
        t.btnCheck.performClick();
        // Waiting for Fold to hide first makes sure the check turn has ended, so the same turn is
        // not taken for the river turn.
        assertTrue(host.runUntil(() -> !shown(t.btnFold), 20000));
        assertTrue(myTurn(t, "check,bet"));
        t.btnBet.performClick();
        host.run(200);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.idBtnDlgRaiseAllIn).performClick();
        // The all-in button sets the value to the user's whole remaining balance.
        assertEquals(table().getUserSeat().getBalance(), ((DlgBet) d).getValue());
        d.findViewById(R.id.idBtnDlgRaiseOk).performClick();
        // The winner map is keyed by seat id, so the user has won once it contains the user's
        // seat.
        assertTrue(host.runUntil(() -> table().getWinnerMap() != null
                && table().getWinnerMap().containsKey(table().getSeatId()), 20000));

        // A blank line is not sent; a written one comes back from the table's chat room.
        t.chatBtn.performClick();
        assertTrue(shown(t.chatInputCntr));
        t.chatInput.setText("   ");
        t.chatInputConfirm.performClick();
        host.run(500);
        // Still null, because the blank line never went out and so nothing came back.
        assertEquals(null, t.lastChatMessage);
        t.chatBtn.performClick();
        t.chatInput.setText("good game");
        t.chatInputConfirm.performClick();
        assertTrue(host.runUntil(() -> t.lastChatMessage != null, 20000));
        assertEquals("good game", t.lastChatMessage.getText());

        // Holding the chat area fades the action buttons, letting go brings them back.
        View chat = t.findViewById(R.id.chatContainer);
        long at = SystemClock.uptimeMillis();
        chat.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // An animation set on the button container shows the fade has started; the fade back on
        // release is not asserted.
        assertNotNull(t.actionButtonsContainer.getAnimation());
        chat.dispatchTouchEvent(MotionEvent.obtain(at, at + 100, MotionEvent.ACTION_UP, 5, 5, 0));

        // Tapping an opponent's seat opens the player's card; "Buy gifts" goes on to the gifts.
        SeatView other = null;
        // The last block with info wins. The explicit check for the user's own block keeps the
        // user from being picked.
        for (SeatView v : t.playerBlocks) {
            if (v.getInfo() != null && v != t.playerUserBlock) {
                other = v;
            }
        }
        other.performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DlgPlayerInfo
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.idBtnDlgPlayerInfoBuyGifts).performClick();
        host.run(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DlgBuyGifts);
        ShadowDialog.getLatestDialog().findViewById(R.id.idBtnDlgBuyGiftsCancel).performClick();

        // A seated user confirms leaving; the table closes and the menu is back.
        t.btnLeave.performClick();
        host.run(200);
        // Because the user is seated, Leave asks for confirmation instead of closing the table.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DlgLeave);
        ShadowDialog.getLatestDialog().findViewById(R.id.idBtnDlgLeaveOk).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MainMenuActivity, 20000));
    }

    @Test
    public void spectatorTakesASeatWithABuyInFromTheWheel() {
        guestToMenu();
        host.run(1000);
        // The server's JOIN_PLAYROOM brings the user to a table as a spectator.
        host.service().getMainController().joinPlayroom(102);
        assertTrue(host.runUntil(() -> host.top() instanceof GameTableActivity, 20000));
        GameTableActivity t = (GameTableActivity) host.top();
        assertTrue(host.runUntil(() -> table().getSeatList().size() > 0, 20000));
        host.run(300);
        // The user has joined as a spectator, so there is no seat yet.
        assertFalse(table().isSeatIn());

        // An empty seat opens the buy-in with the room's bounds; the wheel turns the amount up
        // in steps of two big blinds, and "Buy in" seats the user with it.
        SeatView empty = null;
        for (SeatView v : t.playerBlocks) {
            if (v.getInfo() == null && v.getVisibility() == View.VISIBLE) {
                empty = v;
            }
        }
        empty.performClick();
        host.run(200);
        DlgBuyIn d = (DlgBuyIn) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // These are the buy-in bounds the server gives for this room, and the dialog starts at the
        // minimum.
        assertEquals(400, d.getMin());
        assertEquals(2000, d.getMax());
        assertEquals(400, d.getValue());
        View wheel = d.findViewById(R.id.idDlgBuyInWheel);
        long at = SystemClock.uptimeMillis();
        // A horizontal drag of 200 px in ten moves of 20 px, 10 ms apart, turns the wheel up.
        wheel.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(at, at + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 20, 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(at, at + 200, MotionEvent.ACTION_UP, 210, 10, 0));
        long chosen = d.getValue();
        // Every step is two big blinds, so starting from 400 the amount stays a multiple of 40 and
        // never exceeds the maximum.
        assertTrue(chosen > 400 && chosen <= 2000 && chosen % 40 == 0);
        d.findViewById(R.id.idBtnDlgBuyInBuyIn).performClick();
        assertTrue(host.runUntil(() -> table().isSeatIn() && table().getUserSeat() != null, 20000));
        assertTrue(host.runUntil(() -> t.playerUserBlock.getInfo() != null, 20000));
        // Balance plus the chips already in front is the user's whole stack at the table. It must
        // lie above the minimum and no higher than the chosen amount, which shows the wheel's
        // value was used.
        long stack = table().getUserSeat().getBalance() + table().getUserSeat().getChips();
        assertTrue(stack <= chosen && stack > 400);
    }

    /** Passes the user's turns with check or call until the given button is offered. */
    private void passUntil(GameTableActivity t, View wanted) {
        // The deadline is wall-clock time. Each pass runs the app for 20 ms, and if neither Check
        // nor Call is shown it just waits.
        long end = System.currentTimeMillis() + 20000;
        while (!shown(wanted)) {
            assertTrue(System.currentTimeMillis() < end);
            if (shown(t.btnCheck)) {
                t.btnCheck.performClick();
            } else if (shown(t.btnCall)) {
                t.btnCall.performClick();
            }
            host.run(20);
        }
    }

    /** Goes all-in on the user's turn: Raise or Bet opens its dialog, whose all-in button is confirmed. */
    private void allIn(GameTableActivity t) {
        assertTrue(host.runUntil(() -> shown(t.btnRaise) || shown(t.btnBet), 20000));
        (shown(t.btnRaise) ? t.btnRaise : t.btnBet).performClick();
        host.run(200);
        Dialog d = ShadowDialog.getLatestDialog();
        // Both buttons are clicked on the same dialog with no run in between, so the all-in value
        // is sent at once.
        d.findViewById(R.id.idBtnDlgRaiseAllIn).performClick();
        d.findViewById(R.id.idBtnDlgRaiseOk).performClick();
    }

    private PokerSeatState myState() {
        // Null while the user has no seat in the table state.
        return table().getUserSeat() == null ? null : table().getUserSeat().getState();
    }

    @Test
    public void preSelectionShowCardsSkipNextHandAndBackToGame() {
        GameTableActivity t = playNow();
        // While others act the pre-selection is offered; a ticked Fold is played when the turn
        // comes, without the action buttons (the server would wait 30 s for them).
        long end = System.currentTimeMillis() + 20000;
        // Ticks Fold in the pre-selection once and then keeps the turn moving with Check or Call
        // if the turn comes first. It ends only when the server reports the user's seat as folded.
        while (myState() != PokerSeatState.FOLD) {
            assertTrue(System.currentTimeMillis() < end);
            if (shown(t.preFold) && t.preSelectedButtonId != t.preFold.getId()) {
                t.preFold.performClick();
                assertEquals(t.preFold.getId(), t.preSelectedButtonId);
            } else if (shown(t.btnCheck)) {
                t.btnCheck.performClick();
            } else if (shown(t.btnCall)) {
                t.btnCall.performClick();
            }
            host.run(20);
        }

        // The next hand the user's all-in is not called; the hand over, Show cards is offered
        // and shows the user's cards at the seat.
        assertTrue(host.runUntil(() -> myState() == PokerSeatState.CARDS, 20000));
        // The user's seat is dealt cards again, so the all-in is made in a fresh hand.
        allIn(t);
        assertTrue(host.runUntil(() -> shown(t.btnShowCards), 20000));
        // Before Show cards, the user's cards are not yet present at the seat.
        assertTrue(table().getUserSeat().getCards() == null || table().getUserSeat().getCards().isEmpty());
        t.btnShowCards.performClick();
        assertTrue(host.runUntil(() -> table().getUserSeat().getCards() != null
                && table().getUserSeat().getCards().size() == 2, 20000));

        // Then Skip next hand is offered; the user sits out and the next hand is dealt without them.
        assertTrue(host.runUntil(() -> shown(t.btnSkipNextHand), 20000));
        t.btnSkipNextHand.performClick();
        assertTrue(host.runUntil(() -> myState() == PokerSeatState.NOT_ACTIVE && shown(t.btnBackToGame), 20000));
        // The next hand is under way once the turn is not the user's, a dealer is set, the bank is
        // empty and some seat holds cards.
        assertTrue(host.runUntil(() -> table().getCurrentActions().getSeatId() != table().getSeatId()
                && table().getLastTableState().getDealerSeatId() != null && table().getBankAmount() == 0
                && table().getSeatList().values().stream().anyMatch(s -> s.getState() == PokerSeatState.CARDS), 20000));
        // The hand went ahead without the user, who is still sat out.
        assertEquals(PokerSeatState.NOT_ACTIVE, myState());

        // Back to game puts the user in line for the next hand, which deals them cards again; the
        // button stays hidden, also when the user's turn comes.
        t.btnBackToGame.performClick();
        assertFalse(shown(t.btnBackToGame));
        // A seat list already on its way still has the user sat out: the button stays hidden.
        t.handler.handleMessage(t.handler.obtainMessage(GameTableActivity.MSG_POKER_STATE_CHANGED));
        assertFalse(shown(t.btnBackToGame));
        assertTrue(host.runUntil(() -> myState() == PokerSeatState.CARDS && shown(t.btnFold), 20000));
        assertFalse(shown(t.btnBackToGame));
    }

    @Test
    public void fixedLimitBetsTheRoundsAmount() {
        guestToMenu();
        host.run(1000);
        GameTableActivity t = sitAt(103);
        // Playroom 103 is fixed limit, which is why Bet sends an amount without a dialog.
        assertEquals(PokerLimit.FIXED_LIMIT, host.service().getGameState().getCurrentPlayroom().getLimitType());
        // Fixed limit: Bet sends the room's amount at once (no dialog): the small stake on the
        // flop, the big one from the turn on; the stand-in's opponent calls each.
        passUntil(t, t.btnBet);
        // Round 2 is the flop here, where the small stake applies.
        assertEquals(2, table().getLastTableState().getRoundNum());
        long bank = table().getBankAmount();
        t.btnBet.performClick();
        host.run(100);
        // A short run is enough: the fixed-limit bet must not open the bet dialog at all.
        assertFalse(showing(DlgBet.class));
        assertTrue(host.runUntil(() -> table().getLastTableState().getRoundNum() == 3 && shown(t.btnBet), 20000));
        // The user's bet of 10 and the opponent's call add 20 to the bank. On the turn, 20 each
        // adds 40 more.
        assertEquals(bank + 2 * 10, table().getBankAmount());
        t.btnBet.performClick();
        assertTrue(host.runUntil(() -> table().getLastTableState().getRoundNum() == 4, 20000));
        assertEquals(bank + 2 * 10 + 2 * 20, table().getBankAmount());
    }

    @Test
    public void outOfChipsTheGuestGetsPlayMoneyThenTheSatOutDialog() throws Exception {
        // A fresh server, so the seeded deals at "Table 2" are the same each run, and a guest
        // whose whole account fits one buy-in.
        StandInServer.setStartChips(400);
        // The server is started again so the lower starting chips apply to this guest.
        StandInServer.start();
        try {
            guestToMenu();
            host.run(1000);
            GameTableActivity t = sitAt(102);
            // The whole 400 went into the buy-in, leaving nothing on the account.
            assertEquals(0, host.service().getGameState().getUserInfo().getChips());
            StandInServer.setStartChips(5000); // what a play-money reset gives
            // A guest: the lost all-in sits the user out; with no chips left the play money is
            // refilled and the refill dialog tells when the next one is due.
            allIn(t);
            assertTrue(host.runUntil(() -> showing(DlgResetPlaymoney.class), 20000));
            // The user has been sat out of the seat.
            assertFalse(table().isSeatIn());
            assertTrue(host.runUntil(() -> host.service().getGameState().getUserInfo().getChips() == 5000, 20000));
            ShadowDialog.getLatestDialog().findViewById(R.id.idOk).performClick();

            // With chips on the account the next lost all-in shows the sat-out dialog: "Menu" leaves.
            host.run(300);
            // Sits down again at a seat left empty at the same table.
            emptySeat(t).performClick();
            host.run(200);
            ShadowDialog.getLatestDialog().findViewById(R.id.idBtnDlgBuyInBuyIn).performClick();
            assertTrue(host.runUntil(() -> table().isSeatIn() && table().getUserSeat() != null, 20000));
            allIn(t);
            assertTrue(host.runUntil(() -> showing(DlgSatOut.class), 20000));
            ShadowDialog.getLatestDialog().findViewById(R.id.idBtnDlgSatOutMenu).performClick();
            assertTrue(host.runUntil(() -> host.top() instanceof MainMenuActivity, 20000));
        } finally {
            // Restores 10000 for later tests, whether or not the test passed.
            StandInServer.setStartChips(10000);
        }
    }

    @Test
    public void spectatorBetsOnTheSitAndGoWinner() {
        guestToMenu();
        host.top().findViewById(R.id.idBtnMainMenuTournament).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof TournamentMenuActivity, 20000));
        // A stake below the participants' minimum makes the user a spectator once the sit-and-go starts.
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.idPlaceBet) != null
                && host.top().findViewById(R.id.idPlaceBet).isShown(), 20000));
        // The default stake is confirmed in the next step; per the comment above, it keeps the
        // user out of the players.
        host.top().findViewById(R.id.idPlaceBet).performClick();
        assertTrue(host.runUntil(() -> showing(DlgBtsBet.class), 20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.idOk).performClick();
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.idJoinSpectatorHall) != null
                && host.top().findViewById(R.id.idJoinSpectatorHall).isShown(), 20000));
        host.top().findViewById(R.id.idJoinSpectatorHall).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof GameTableActivity, 20000));
        GameTableActivity t = (GameTableActivity) host.top();

        // The betting countdown runs and each player's seat (all six are taken) has a check box;
        // ticking one sends the pick, and the viewers' bet count comes back on that seat.
        assertTrue(host.runUntil(() -> shown(t.findViewById(R.id.idSNGCounterToStart))
                && t.playerBlocks.stream().allMatch(v -> v.getInfo() != null), 20000));
        // The first block is used; by now all six blocks have player info.
        SeatView pick = t.playerBlocks.get(0);
        assertTrue(pick.isCheckMode());
        View box = null;
        for (int i = 0; i < pick.getChildCount(); i++) {
            // The check box is found by its class's simple name, and the last match wins. If none
            // is found, the click fails with a NullPointerException.
            if (pick.getChildAt(i).getClass().getSimpleName().equals("CheckArea")) {
                box = pick.getChildAt(i);
            }
        }
        box.performClick();
        assertTrue(pick.isChecked());
        Long picked = pick.getInfo().getUserId();
        // Integer.valueOf(1).equals avoids unboxing when the user has no count yet.
        assertTrue(host.runUntil(() -> host.service().getGameState().getBetCountByUser() != null
                && Integer.valueOf(1).equals(host.service().getGameState().getBetCountByUser().get(picked)), 20000));

        // When betting closes the check boxes go.
        assertTrue(host.runUntil(() -> !pick.isCheckMode(), 20000));

        // The sit-and-go plays on to its end: the table closes and the spectator is told the result.
        assertTrue(host.runUntil(() -> showing(DlgSystemMessage.class), 90000));
        assertFalse(host.top() instanceof GameTableActivity);

        // Back on the Tournaments screen the next sit-and-go counts down to its registration, and
        // when that runs out the same open screen offers Place a bet.
        ShadowDialog.getLatestDialog().dismiss();
        // The tournaments screen is opened again from whatever screen is on top after the message.
        host.top().findViewById(R.id.idBtnMainMenuTournament).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof TournamentMenuActivity
                && host.top().findViewById(R.id.idTimeToNext) != null
                && host.top().findViewById(R.id.idTimeToNext).isShown(), 20000));
        // Keeping this instance lets the last check prove the offer appeared on the same open
        // screen, not a relaunched one.
        android.app.Activity screen = host.top();
        assertTrue(host.runUntil(() -> screen.findViewById(R.id.idPlaceBet) != null
                && screen.findViewById(R.id.idPlaceBet).isShown(), 40000));
        assertTrue(host.top() == screen);
    }

    @Test
    public void aDroppedConnectionShowsTheOverlayAndTheTableRefreshesAfterTheReconnect() {
        // A guest who played before, so the reconnect signs in as the same, still seated user.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("GUEST_USER_ID_UNIQUE_KEY", "t18").commit();
        // The guest id above was committed before sign-in, so sign-in uses it.
        GameTableActivity t = playNow();
        assertTrue(host.runUntil(() -> seatedAndDrawn(t), 20000));
        // The server drops its connections without telling the app, which has to notice by itself.
        StandInServer.dropConnections();
        AtomicInteger seatLists = new AtomicInteger();
        // Registered after the drop, so it counts only the seat lists that arrive from now on,
        // meaning after the reconnect.
        host.service().registerCommandResponseListener(ClientCommand.POKER_SEAT_LIST, r -> seatLists.incrementAndGet());
        // The quiet connection is pinged after 20 s and found lost when the write fails or no
        // PONG comes within 10 s; the overlay shows until the reconnect is made, and then the table
        // asks for its seats again.
        assertTrue(host.runUntil(() -> t.findViewById(R.id.idReconnectBlcoker) != null, 45000));
        // The overlay leaves the view tree once the reconnect is made, so the lookup turns null
        // again.
        assertTrue(host.runUntil(() -> t.findViewById(R.id.idReconnectBlcoker) == null, 20000));
        assertTrue(host.runUntil(() -> seatLists.get() > 0 && seatedAndDrawn(t), 20000));
        // The table activity was kept through the reconnect, not recreated or finished.
        assertTrue(host.top() == t && !t.isFinishing());
    }

    private boolean seatedAndDrawn(GameTableActivity t) {
        // Seated on the server side, with the user's own block present and filled in by the app.
        return table().isSeatIn() && t.playerUserBlock != null && t.playerUserBlock.getInfo() != null;
    }
}
