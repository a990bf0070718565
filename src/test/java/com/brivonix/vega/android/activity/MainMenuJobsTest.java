/*
 * Checks what the main menu does against a freshly started StandInServer, signing in as a guest or
 * through Facebook. Each test signs in with signIn, which waits until the menu shows the user and
 * the lobby and stake levels have arrived. It then clicks a menu button and waits, with
 * showingDialog or assertSeated, for the dialog or table screen that follows. Helpers read
 * GameState and UserInfo through host.service(), so assertions compare the screen with what the
 * app received. The teardown stops the server and restores its start chips, so one test's settings
 * don't reach the next.
 */
package com.brivonix.vega.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.dialogs.DlgBuyChips;
import com.brivonix.vega.android.dialogs.DlgDailyBonus;
import com.brivonix.vega.android.dialogs.DlgResetPlaymoney;
import com.brivonix.vega.android.dialogs.DlgSelectTable;
import com.brivonix.vega.android.dialogs.DlgSelectTableRetry;
import com.brivonix.vega.android.dialogs.DlgUnlockFull;
import com.brivonix.vega.android.game.PlayroomSettings;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.UserInfo;
import com.facebook.android.R;
import com.meldaza.wheepoker.billing.BillingService;
import com.meldaza.wheepoker.billing.Consts;
import com.meldaza.wheepoker.billing.PurchaseObserver;
import com.meldaza.wheepoker.billing.ResponseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The main menu's jobs, signed in as a guest or through the Facebook stand-in, against the
 * stand-in server.
 */
public class MainMenuJobsTest extends ServerJobs {

    /**
     * Sets the properties once for the class. JUnit runs this after the inherited
     * ServerJobs.server, so that class-wide start comes before them, while every per-test start in
     * freshServer comes after.
     */
    @BeforeClass
    public static void timing() {
        System.setProperty("standin.turnMillis", "3000");
        System.setProperty("standin.botMillis", "100");
        System.setProperty("standin.handPauseMillis", "500");
    }

    /** A fresh server for each job: the daily bonus and the seats are the server's per-day and per-table state. */
    @Before
    public void freshServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Replaces the inherited teardown. setStartChips(10000) undoes tests that lower the start
     * balance, such as the refill test's 500.
     */
    @After
    public void shutDown() {
        host.shutDown();
        StandInServer.stop();
        StandInServer.setStartChips(10000);
    }

    /** Signs in through the network whose button text holds the given word; returns the menu. */
    private MainMenuActivity signIn(String network) {
        // The nick is compared against the menu's label, so the wait passes only once the screen
        // shows the user, not merely once the state has it.
        MainMenuActivity menu = SignIn.toMainMenu(host, network);
        // The menu is ready once it shows the user, the lobby is joined and it has the stand-in's
        // stake levels.
        assertTrue(host.runUntil(() -> user() != null && text(menu.findViewById(R.id.idTvMainMenuNick)).equals(user().getNick())
                && state().isJoinedToLobby() && state().getPlayroomList().size() > 0
                && PlayroomSettings.getInstance().getParameterList().get(0).getMinSeatMoney() == 80, 20000));
        return menu;
    }

    private GameState state() {
        return host.service().getGameState();
    }

    private UserInfo user() {
        return state().getUserInfo();
    }

    /**
     * Throws ClassCastException for a view that is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Waits until a dialog of the class is showing; returns it. */
    private <D extends Dialog> D showingDialog(Class<D> cls) {
        // A lambda cannot assign a local variable, so the match is passed out through this list.
        // found.get(0) is reached only after the assertion succeeded, so the list is never empty
        // there.
        List<D> found = new ArrayList<D>();
        assertTrue(cls.getSimpleName(), host.runUntil(() -> {
            // Unlike the latest-dialog check in InGameScreenJobsTest, this scans every dialog
            // shown so far, so the wanted one is found even if another opened after it. The first
            // showing match wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (cls.isInstance(d) && d.isShowing()) {
                    found.add(cls.cast(d));
                    return true;
                }
            }
            return false;
        }, 20000));
        return found.get(0);
    }

    private void assertSeated() {
        // Two waits in order: first the table screen comes up, then the state says the user is
        // playing, which the screen alone does not prove.
        assertTrue(host.runUntil(() -> host.top() instanceof GameTableActivity, 20000));
        assertTrue(host.runUntil(() -> state().isPlaying(), 20000));
    }

    @Test
    public void accountSummaryShowsServerData() {
        MainMenuActivity menu = signIn("guest");
        assertTrue(user().getNick().startsWith("Guest"));
        // The label text is passed as the failure message so a failure shows what it held. "10" is
        // what the 10000 start chips must show in whatever format.
        assertTrue(text(menu.findViewById(R.id.idTvMainMenuChips)), text(menu.findViewById(R.id.idTvMainMenuChips)).contains("10"));
        // The count is read from the state on every poll, so the label may lag behind the first
        // update and the check still passes once both agree.
        assertTrue(host.runUntil(() -> state().getOnlineUserCount() > 0
                && text(menu.findViewById(R.id.idTVMainMenuOnline)).contains(String.valueOf(state().getOnlineUserCount())), 20000));
    }

    @Test
    public void playNowSeatsTheGuest() {
        signIn("guest").findViewById(R.id.idBtnMainMenuPlayNow).performClick();
        assertSeated();
    }

    @Test
    public void refillBeforePlayNowShowsItsResult() {
        // With a start balance of 500, Play now first shows the refill result in
        // DlgResetPlaymoney; the teardown restores 10000.
        StandInServer.setStartChips(500);
        signIn("guest").findViewById(R.id.idBtnMainMenuPlayNow).performClick();
        Dialog dlg = showingDialog(DlgResetPlaymoney.class);
        assertEquals(500, user().getChips()); // the refill gives the start chips
        dlg.findViewById(R.id.idOk).performClick();
        assertSeated();
    }

    @Test
    public void chooseTableJoinsTheChosenStakes() {
        signIn("guest").findViewById(R.id.idBtnMainMenuSelectTable).performClick();
        DlgSelectTable dlg = showingDialog(DlgSelectTable.class);
        // The dialog opens on 6 seats and on the level whose minimum buy-in, 80, matches the first
        // stake level signIn waited for.
        assertEquals(6, dlg.getTableSize());
        assertEquals(80, dlg.getMinBuyIn());
        dlg.findViewById(R.id.idBtnDlgSelectTableOk).performClick();
        assertSeated();
        assertEquals(101, state().getPlayRoomId());
    }

    @Test
    public void chooseTableWithNoFreeSeatOffersRetry() {
        signIn("guest").findViewById(R.id.idBtnMainMenuSelectTable).performClick();
        DlgSelectTable dlg = showingDialog(DlgSelectTable.class);
        // The 9-seat choice is the one with no free seat here, so OK leads to the retry dialog
        // instead of a table.
        dlg.findViewById(R.id.idBtnDlgSelectTable9Players).performClick();
        dlg.findViewById(R.id.idBtnDlgSelectTableOk).performClick();
        Dialog retry = showingDialog(DlgSelectTableRetry.class);
        // Accepting the offered retry must still end with the user seated.
        retry.findViewById(R.id.idBtnDlgSelectTableRetryPickUp).performClick();
        assertSeated();
    }

    @Test
    public void getChipsAsGuestOffersUnlockAndReturnsToNetworkChoice() {
        // As a guest, Get chips opens the unlock dialog instead of the chip offers.
        signIn("guest").findViewById(R.id.idBtnMainMenuGetChips).performClick();
        Dialog dlg = showingDialog(DlgUnlockFull.class);
        dlg.findViewById(R.id.idBtnRelogin).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof StartActivity
                && host.top().findViewById(R.id.idSnSelectionBtnsCntr) != null, 20000));
        // Re-login clears the chosen network, which is why the start screen shows its network
        // buttons again.
        assertNull(VegaApplication.getInstance().getSelectedSnType());
    }

    @Test
    public void getChipsListsProductsAndPurchaseComesBackUnpaid() {
        MainMenuActivity menu = signIn("facebook");
        menu.findViewById(R.id.idBtnMainMenuGetChips).performClick();
        // On this first click billing is not yet marked supported, so the app answers with a toast
        // instead of the dialog; 100 ms lets the toast be posted.
        host.run(100);
        assertEquals(menu.getString(R.string.billing_not_available), ShadowToast.getTextOfLatestToast());

        final List<String> products = new ArrayList<String>();
        final List<Consts.ResponseCode> codes = new ArrayList<Consts.ResponseCode>();
        // Registered before billing is switched on, so the response to the second click is
        // recorded. Any purchase state arriving at all fails the test.
        ResponseHandler.register(new PurchaseObserver(new Handler(Looper.getMainLooper())) {
            public void onBillingSupported(boolean supported) {
            }

            public void onPurchaseStateChange(Consts.PurchaseState state, String itemId, int quantity, long time, String payload) {
                fail("a purchase state arrived");
            }

            public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode code) {
                products.add(request.mProductId);
                codes.add(code);
            }

            public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode code) {
            }
        });
        // Marks billing supported directly, without waiting for a billing-supported reply.
        VegaApplication.getInstance().setBillingSupported(true);
        menu.findViewById(R.id.idBtnMainMenuGetChips).performClick();
        Dialog dlg = showingDialog(DlgBuyChips.class);
        ListView offers = (ListView) dlg.findViewById(R.id.idBuyChipOffersLV);
        assertEquals(3, offers.getAdapter().getCount());
        // Clicks the first of the 3 offers by building its row view through the adapter, as a tap
        // would pass it.
        offers.performItemClick(offers.getAdapter().getView(0, null, offers), 0, 0);
        host.run(200);
        // Exactly one request went out, for chips_10k, and it came back without RESULT_OK, so no
        // chips are paid.
        assertEquals(List.of("chips_10k"), products);
        assertEquals(1, codes.size());
        assertNotEquals(Consts.ResponseCode.RESULT_OK, codes.get(0));
    }

    @Test
    public void dailyBonusShowsItsDialogOnFacebook() {
        signIn("facebook");
        // The Facebook sign-in alone brings up the bonus dialog. 10500 is 500 more than the 10000
        // start chips the teardown restores.
        Dialog dlg = showingDialog(DlgDailyBonus.class);
        assertEquals(10500, user().getChips());
        // Cancel only closes the dialog; the bonus is already in the balance checked above.
        dlg.findViewById(R.id.idCancel).performClick();
        host.run(100);
        assertFalse(dlg.isShowing());
    }

    @Test
    public void clickBonusChipCollectsChips() {
        MainMenuActivity menu = signIn("guest");
        View cntr = menu.findViewById(R.id.idClickBonusCntr);
        // The bonus container appears some time after sign-in, so the test waits for it before
        // clicking the chip.
        assertTrue(host.runUntil(() -> cntr.getVisibility() == View.VISIBLE, 20000));
        menu.findViewById(R.id.idBonusChip).performClick();
        // The state must reach 10500, and then, in a separate wait, the chip label must show "11"
        // for it.
        assertTrue(host.runUntil(() -> user().getChips() == 10500, 20000));
        assertTrue(host.runUntil(() -> text(menu.findViewById(R.id.idTvMainMenuChips)).contains("11"), 20000));
    }

    @Test
    public void tournamentsSettingsAndFriendsOpenAndComeBack() {
        MainMenuActivity menu = signIn("guest");
        // Buttons and screens are paired by index, so both arrays must keep the same order and
        // length.
        int[] buttons = {R.id.idBtnMainMenuTournament, R.id.idBtnMainMenuSettings, R.id.idBtnMainMenuFriends};
        Class<?>[] screens = {TournamentMenuActivity.class, SettingsActivity.class, FriendsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // host.top() is the menu again on each round; the wait at the end of the previous
            // round ensures that before the next click.
            host.top().findViewById(buttons[i]).performClick();
            Class<?> screen = screens[i];
            assertTrue(screen.getSimpleName(), host.runUntil(() -> screen.isInstance(host.top()), 20000));
            host.top().onBackPressed();
            // Back brings the same menu forward, as Android does for FLAG_ACTIVITY_REORDER_TO_FRONT
            assertTrue(host.runUntil(() -> host.top() == menu, 20000));
        }
    }

    @Test
    public void backQuits() {
        // Back on the main menu leaves no activity on top, ending the app.
        signIn("guest").onBackPressed();
        assertTrue(host.runUntil(() -> host.top() == null, 20000));
    }

    @Test
    public void runningTableBringsTheUserBack() {
        signIn("guest").findViewById(R.id.idBtnMainMenuPlayNow).performClick();
        assertSeated();
        // The user leaves the table screen once the hands have begun, still seated.
        assertTrue(host.runUntil(() -> state().getPokerTable().getUserCardList() != null, 20000));
        // Finishing the table screen leaves the user seated. The menu must show first, then the
        // running table brings the table screen back, within a longer 30 s budget.
        host.top().finish();
        assertTrue(host.runUntil(() -> host.top() instanceof MainMenuActivity, 20000));
        assertTrue(host.runUntil(() -> host.top() instanceof GameTableActivity, 30000));
    }
}
