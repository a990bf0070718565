package com.brivonix.vega.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brivonix.vega.android.I;
import com.brivonix.vega.android.dialogs.DlgBuyGifts;
import com.brivonix.vega.android.dialogs.DlgError;
import com.brivonix.vega.android.dialogs.DlgPlayerInfo;
import com.brivonix.vega.android.dialogs.DlgSystemMessage;
import com.brivonix.vega.android.util.CommonHelpers;
import com.facebook.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * What every in-game screen shares, shown on the main menu and the screens it opens:
 * error dialog, reconnect overlay, system message, exit, back, player card and gift dialog.
 */
public class InGameScreenJobsTest extends ServerJobs {

    private MainMenuActivity menu;

    @Before
    public void signIn() {
        menu = SignIn.toMainMenu(host, "guest");
    }

    @After
    public void shutDown() throws Exception {
        host.shutDown();
        StandInServer.start();
    }

    private boolean showing(Class<? extends Dialog> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        return type.isInstance(d) && d.isShowing();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** An error answer of the server opens the error dialog with its message; OK closes it. */
    @Test
    public void criticalErrorDialog() {
        host.service().getMainController().getUserInfo(424242L);
        assertTrue(host.runUntil(() -> showing(DlgError.class), 20000));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(text(error, R.id.idTVDlgErrorMessage).contains("user_not_found"));
        error.findViewById(R.id.idBtnDlgErrorOk).performClick();
        host.run(200);
        assertFalse(error.isShowing());
        assertNull(menu.findViewById(R.id.idReconnectBlcoker));
    }

    /** A dropped connection covers the screen with the reconnect overlay; its Exit closes the app. */
    @Test
    public void reconnectOverlayAndExit() {
        StandInServer.stop();
        // The quiet connection is pinged after 20 s and found lost when the write fails or no PONG
        // comes within 10 s.
        assertTrue(host.runUntil(() -> menu.findViewById(R.id.idReconnectBlcoker) != null, 45000));
        TextView message = (TextView) menu.findViewById(R.id.idReconnectBlockerText);
        assertEquals(menu.getString(R.string.err_reconnecting), message.getText().toString());

        menu.findViewById(R.id.idReconnectBlockerExitButton).performClick();
        assertTrue(host.runUntil(() -> host.top() == null, 20000));
    }

    /** When the server is back the app reconnects and the overlay goes away. */
    @Test
    public void reconnectedRemovesOverlay() throws Exception {
        StandInServer.stop();
        assertTrue(host.runUntil(() -> menu.findViewById(R.id.idReconnectBlcoker) != null, 45000));
        StandInServer.start();
        assertTrue(host.runUntil(() -> menu.findViewById(R.id.idReconnectBlcoker) == null, 20000));
        assertTrue(host.top() instanceof MainMenuActivity);
    }

    /** A disconnect broadcast shows the overlay at once, without holding the screen's thread; the reconnect follows. */
    @Test
    public void disconnectShowsOverlayWithoutHoldingTheScreen() {
        host.run(0);
        menu.getApplicationContext().sendOrderedBroadcast(I.DISCONNECTED.createIntent(), null);
        long start = System.currentTimeMillis();
        host.run(0);
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertNotNull(menu.findViewById(R.id.idReconnectBlcoker));
        assertTrue(host.runUntil(() -> menu.findViewById(R.id.idReconnectBlcoker) == null, 20000));
    }

    /** A screen left before the game service has connected to it still releases its binding. */
    @Test
    public void screenLeftBeforeServiceConnectsUnbinds() {
        int unbound = shadowOf(menu.getApplication()).getUnboundServiceConnections().size();
        Robolectric.buildActivity(SettingsActivity.class).create().start().resume().pause().stop();
        assertTrue(shadowOf(menu.getApplication()).getUnboundServiceConnections().size() > unbound);
    }

    /** A table found and joined while a screen other than the menu is in front opens the table. */
    @Test
    public void foundAndJoinedOffTheMenuOpensTheTable() {
        menu.findViewById(R.id.idBtnMainMenuSettings).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof SettingsActivity, 20000));
        host.service().getMainController().selectTable(6, 0, 0, 80, 80, true, false);
        assertTrue(host.runUntil(() -> host.top() instanceof GameTableActivity, 20000));
    }

    /**
     * After a reconnect a screen that no longer fits the state (Settings while not playing) gives
     * way to the main menu. The connection is dropped here by an internal error.
     */
    @Test
    public void reconnectedOffTheMenuReturnsToIt() {
        menu.findViewById(R.id.idBtnMainMenuSettings).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof SettingsActivity, 20000));
        Activity settings = host.top();
        CommonHelpers.reportError(settings, "error.internal");
        assertTrue(host.runUntil(() -> showing(DlgError.class), 20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.idBtnDlgErrorOk).performClick();
        assertTrue(host.runUntil(() -> settings.findViewById(R.id.idReconnectBlcoker) != null, 20000));
        assertTrue(host.runUntil(() -> host.top() instanceof MainMenuActivity, 20000));
        assertTrue(settings.isFinishing() || settings.isDestroyed());
        assertNull(host.top().findViewById(R.id.idReconnectBlcoker));
    }

    /** A system message pushed by the server opens in its dialog; OK closes it. */
    @Test
    public void systemMessageDialog() {
        StandInServer.systemMessage("Maintenance", "Back in five minutes");
        assertTrue(host.runUntil(() -> showing(DlgSystemMessage.class), 20000));
        Dialog msg = ShadowDialog.getLatestDialog();
        assertEquals("Maintenance", text(msg, R.id.idSMsgTitle));
        assertEquals("Back in five minutes", text(msg, R.id.idSMsgTopic));
        msg.findViewById(R.id.idSMsgOkBtn).performClick();
        assertFalse(msg.isShowing());
    }

    /** A sit-and-go result and a weekly reward get their own titles and the chip amount. */
    @Test
    public void systemMessageKinds() {
        StandInServer.systemMessage("title.sng_ended", "9000");
        assertTrue(host.runUntil(() -> showing(DlgSystemMessage.class), 20000));
        Dialog msg = ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.dlg_system_message_sng_title), text(msg, R.id.idSMsgTitle));
        assertTrue(text(msg, R.id.idSMsgTopic).replaceAll("\\D", "").contains("9000"));
        msg.findViewById(R.id.idSMsgOkBtn).performClick();

        StandInServer.systemMessage("weekly", "tournament_rewards;3;1;2;50000");
        assertTrue(host.runUntil(() -> showing(DlgSystemMessage.class), 20000));
        assertEquals(menu.getString(R.string.dlg_system_message_weekly_title), text(msg, R.id.idSMsgTitle));
        assertTrue(text(msg, R.id.idSMsgTopic).replaceAll("\\D", "").contains("50000"));
    }

    /** Back returns to the screen that opened this one (Rules to Settings), else to the main menu. */
    @Test
    public void backReturnsToCallingScreen() {
        menu.findViewById(R.id.idBtnMainMenuSettings).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof SettingsActivity, 20000));
        host.top().findViewById(R.id.idBtnSettingsRules).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof RulesActivity, 20000));

        host.top().onBackPressed();
        assertTrue(host.runUntil(() -> host.top() instanceof SettingsActivity, 20000));
        host.top().onBackPressed();
        assertTrue(host.runUntil(() -> host.top() instanceof MainMenuActivity, 20000));
    }

    /** While the connection is down, Back exits the app instead of going back. */
    @Test
    public void backWhileDisconnectedExits() {
        menu.findViewById(R.id.idBtnMainMenuFriends).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof FriendsActivity
                && ((ViewGroup) host.top().findViewById(R.id.idFriendsTabContent)).getChildCount() > 0, 20000));
        Activity friends = host.top();
        StandInServer.stop();
        View info = ((ViewGroup) friends.findViewById(R.id.idFriendsTabContent)).getChildAt(0)
                .findViewById(R.id.idBtnFriendsLadderInfo);
        assertTrue(host.runUntil(() -> {
            info.performClick(); // a request to the lost server reveals the drop
            return friends.findViewById(R.id.idReconnectBlcoker) != null;
        }, 20000));

        friends.onBackPressed();
        assertTrue(host.runUntil(() -> friends.isDestroyed(), 20000));
        host.run(300);
        assertTrue(host.top() == null || host.top() == menu); // no main menu was opened
    }

    /** The player card shows the player's data; with no games played it says so. */
    @Test
    public void playerCard() {
        menu.findViewById(R.id.idMainMenuUserData).performClick();
        assertTrue(host.runUntil(() -> showing(DlgPlayerInfo.class), 20000));
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals(host.service().getGameState().getUserInfo().getNick(), text(card, R.id.idTVDlgPlayerInfoName));
        assertEquals("1", text(card, R.id.idTVDlgPlayerInfoLvlVal));
        assertEquals(menu.getString(R.string.dlg_player_info_no_games_played),
                text(card, R.id.idTVDlgPlayerInfoSuccessRateVal));
    }

    /**
     * From the user's own card to the gift dialog; an affordable gift shows its price and is bought
     * for the user (chips drop, the gift is set), a gift dearer than the balance can't be chosen.
     */
    @Test
    public void giftDialog() {
        long chips = host.service().getGameState().getUserInfo().getChips();
        menu.findViewById(R.id.idMainMenuUserData).performClick();
        assertTrue(host.runUntil(() -> showing(DlgPlayerInfo.class), 20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.idBtnDlgPlayerInfoBuyGifts).performClick();
        assertTrue(host.runUntil(() -> showing(DlgBuyGifts.class), 20000));
        DlgBuyGifts gifts = (DlgBuyGifts) ShadowDialog.getLatestDialog();

        ViewGroup cats = (ViewGroup) gifts.findViewById(R.id.idGiftCatCntr);
        GridView grid = (GridView) gifts.findViewById(R.id.idGiftGrid);
        for (int i = cats.getChildCount() - 1; i > 0; i -= 2) { // every category (spacers between) lists its gifts
            cats.getChildAt(i).performClick();
            assertTrue(host.runUntil(() -> grid.getChildCount() > 0 && grid.getVisibility() == View.VISIBLE, 20000));
            gifts.findViewById(R.id.idBtnDlgBuyGiftsBack).performClick();
            assertEquals(View.INVISIBLE, grid.getVisibility());
        }
        cats.getChildAt(0).performClick(); // flowers
        host.runUntil(() -> grid.getChildCount() > 5, 20000);
        View cheap = grid.getChildAt(0);       // 100 chips
        View dear = grid.getChildAt(5);        // 15 000 chips, more than the balance
        assertTrue(cheap.isEnabled());
        assertFalse(dear.isEnabled());

        cheap.performClick();
        assertEquals("100", text(gifts, R.id.idGiftPrice));
        dear.performClick();
        assertEquals("0", text(gifts, R.id.idGiftPrice));
        assertEquals(-4, gifts.getSelectedGiftId());

        grid.getChildAt(2).performClick(); // 500 chips: the gift's own price is charged
        gifts.findViewById(R.id.idBtnBuyGift).performClick();
        assertTrue(host.runUntil(() -> host.service().getGameState().getUserInfo().getChips() == chips - 500
                && host.service().getGameState().getUserInfo().getGift() != null, 20000));
        assertNotNull(host.top());

        // Opened again, a gift picked and the dialog left with Back: nothing is bought.
        menu.findViewById(R.id.idMainMenuUserData).performClick();
        assertTrue(host.runUntil(() -> showing(DlgPlayerInfo.class), 20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.idBtnDlgPlayerInfoBuyGifts).performClick();
        assertTrue(host.runUntil(() -> showing(DlgBuyGifts.class), 20000));
        DlgBuyGifts again = (DlgBuyGifts) ShadowDialog.getLatestDialog();
        ((ViewGroup) again.findViewById(R.id.idGiftCatCntr)).getChildAt(0).performClick();
        GridView list = (GridView) again.findViewById(R.id.idGiftGrid);
        host.runUntil(() -> list.getChildCount() > 0, 20000);
        list.getChildAt(0).performClick();
        again.onBackPressed();
        assertFalse(host.runUntil(() -> host.service().getGameState().getUserInfo().getChips() != chips - 500, 3000));
    }
}
