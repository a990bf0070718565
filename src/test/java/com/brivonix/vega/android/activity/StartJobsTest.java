/*
 * Exercises app start-up against StandInServer: the network choice, guest and social sign-ins,
 * stored tokens across a relaunch, connection and configuration errors, forced update, quitting
 * and logout. Tests drive the host from ServerJobs and tap buttons on StartActivity. They detect
 * the error state from its status text and from the visibility of the Try again and Back buttons.
 * Several tests change server settings, stop the server or replace the host, so an @After method
 * puts all of that back before the next test.
 */
package com.brivonix.vega.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivonix.android.odnoklassniki.OdnoklassnikiDialog;
import com.brivonix.vega.android.AppHost;
import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.dialogs.DlgForcedUpdate;
import com.facebook.android.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

public class StartJobsTest extends ServerJobs {

    /**
     * Runs after every test, including failed ones. It shuts down the current host, restores the
     * minimum version of 1 and Facebook as enabled, and starts the server again, since one test
     * stops it.
     */
    @After
    public void shutDown() throws Exception {
        host.shutDown();
        StandInServer.setMinVersion(1);
        StandInServer.setSnEnabled("facebook", true);
        StandInServer.start();
    }

    /** Launches the start screen and waits for the network choice; returns its button titles. */
    private List<String> launchToChoice() {
        // Reuses a StartActivity already on top, as after Back or Try again, so the buttons are
        // read from that screen instead of from a second launch.
        if (!(host.top() instanceof StartActivity)) {
            host.launch(StartActivity.class);
        }
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.idSnSelectionBtnsCntr) != null, 20000));
        ViewGroup buttons = (ViewGroup) host.top().findViewById(R.id.idSnSelectionBtnsCntr);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Titles are kept exactly as shown, not lower-cased, so callers can compare whole
            // titles or count the buttons.
            titles.add(((Button) buttons.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** Taps the choice button whose title holds the word. */
    private void choose(String word) {
        ViewGroup buttons = (ViewGroup) host.top().findViewById(R.id.idSnSelectionBtnsCntr);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button b = (Button) buttons.getChildAt(i);
            // Unlike SignIn, this taps only the first match and fails the test if no title holds
            // the word.
            if (b.getText().toString().toLowerCase().contains(word)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no choice " + word);
    }

    /**
     * The error state means both recovery buttons are visible at once; either one alone does not
     * count.
     */
    private boolean errorShown(Activity start) {
        return start.findViewById(R.id.idStartingTryAgainButton).getVisibility() == View.VISIBLE
                && start.findViewById(R.id.idStartingBackToSNSel).getVisibility() == View.VISIBLE;
    }

    private static String status(Activity start) {
        return ((TextView) start.findViewById(R.id.idStartingStatusText)).getText().toString();
    }

    @Test
    public void guestStartUpReachesMainMenu() {
        SignIn.toMainMenu(host, "guest");
        assertNotNull(host.service().getGameState().getUserInfo());
    }

    @Test
    public void choiceListsEnabledNetworksInConfiguredOrder() {
        StandInServer.setSnEnabled("facebook", false);
        // With Facebook disabled on the server, only the two remaining networks are listed, in
        // this order with guest first.
        assertEquals(List.of("Play as guest", "Play with Odnoklassniki"), launchToChoice());
    }

    @Test
    public void facebookSignInReachesMainMenu() {
        SignIn.toMainMenu(host, "facebook");
        // After a Facebook sign-in, the nick of the account in the game state must start with Fb.
        assertTrue(host.service().getGameState().getUserInfo().getNick().startsWith("Fb"));
    }

    @Test
    public void seatedUserStartsAtTable() {
        SignIn.toMainMenu(host, "facebook");
        // Quick join must bring isPlaying to true before the process ends, so the user really
        // holds a seat when the app restarts.
        host.service().getMainController().quickJoinGame();
        assertTrue(host.runUntil(() -> host.service().getGameState().isPlaying(), 20000));

        host.shutDown(); // the app's process ends; the server keeps the seat
        // A new AppHost is a fresh start of the app; launching StartActivity must go straight to
        // the table, without stopping at the network choice.
        host = new AppHost();
        host.launch(StartActivity.class);
        assertTrue(host.runUntil(() -> host.top() instanceof GameTableActivity, 30000));
    }

    /** Fills in and sends the Odnoklassniki login dialog once it shows. */
    private void odnoklassnikiLogin(String user, String password) {
        // Waits until the latest dialog shown is the login dialog, then fills both fields, ticks
        // remember me and taps login. The result is not awaited here; callers wait for what they
        // expect.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof OdnoklassnikiDialog, 20000));
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(com.brivonix.android.odnoklassniki.R.id.idEditLogin)).setText(user);
        ((EditText) login.findViewById(com.brivonix.android.odnoklassniki.R.id.idEditPassword)).setText(password);
        ((CheckBox) login.findViewById(com.brivonix.android.odnoklassniki.R.id.idCheckRememberMe)).setChecked(true);
        login.findViewById(com.brivonix.android.odnoklassniki.R.id.idBtnLogin).performClick();
    }

    @Test
    public void odnoklassnikiSignInSwitchesToUserLocaleAndRelaunchUsesStoredToken() {
        // The property sets the locale used for this sign-in. Clearing it in finally keeps it from
        // reaching other tests, even when the sign-in fails.
        System.setProperty("standin.odnoklassnikiLocale", "ru_RU");
        try {
            launchToChoice();
            choose("odnoklassniki");
            odnoklassnikiLogin("anna", "secret");
            assertTrue(host.runUntil(() -> host.top() instanceof MainMenuActivity, 30000));
        } finally {
            System.clearProperty("standin.odnoklassnikiLocale");
        }
        // After the sign-in, the app must have switched its configuration to ru_RU.
        assertEquals(new Locale("ru", "RU"), host.top().getResources().getConfiguration().locale);
        // The user id is kept to compare with the account restored after the relaunch.
        long user = host.service().getGameState().getUserInfo().getUserId();
        assertTrue(host.service().getGameState().getUserInfo().getNick().startsWith("Ok"));

        host.shutDown(); // a new process: no connector in memory, the choice and the token stored
        // The connector is dropped from the application singleton, which outlives the host, so the
        // relaunch must rebuild the sign-in from what was stored.
        VegaApplication.getInstance().removeSnConnector();
        host = new AppHost();
        // Clears the recorded dialogs, so the null check below proves that no login dialog opened
        // on relaunch.
        ShadowDialog.reset();
        host.launch(StartActivity.class);
        assertTrue(host.runUntil(() -> host.top() instanceof MainMenuActivity, 30000));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(user, host.service().getGameState().getUserInfo().getUserId());
    }

    @Test
    public void odnoklassnikiEmptyPasswordShowsConnectionErrorThenBackShowsChoice() {
        launchToChoice();
        choose("odnoklassniki");
        odnoklassnikiLogin("anna", "");
        Activity start = host.top();
        assertTrue(host.runUntil(() -> errorShown(start), 20000));
        // Passing the status as the assertion message shows the actual text when it lacks the
        // expected phrase.
        assertTrue(status(start), status(start).contains("ODNOKLASSNIKI: could not sign in"));

        start.findViewById(R.id.idStartingBackToSNSel).performClick();
        // Back returns to the full list of three networks, since Facebook is enabled again for
        // every test.
        assertEquals(3, launchToChoice().size());
    }

    @Test
    public void noWifiOrMobileShowsNoConnectionError() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are reported disconnected before the launch, so start-up finds no
        // connection.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        Activity start = host.launch(StartActivity.class);
        assertTrue(host.runUntil(() -> errorShown(start), 20000));
        // Here the status must equal the app's no_internet_conn string exactly.
        assertEquals(start.getString(R.string.no_internet_conn), status(start));
    }

    @Test
    public void cancelledLoginOffersChoiceOnTryAgain() {
        launchToChoice();
        choose("odnoklassniki");
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof OdnoklassnikiDialog, 20000));
        // Cancelling the login dialog is treated like a failed sign-in: both error buttons appear.
        ShadowDialog.getLatestDialog().findViewById(com.brivonix.android.odnoklassniki.R.id.idCancel).performClick();
        Activity start = host.top();
        assertTrue(host.runUntil(() -> errorShown(start), 20000));

        // Try again also leads back to the full choice list after a cancelled login.
        start.findViewById(R.id.idStartingTryAgainButton).performClick();
        assertEquals(3, launchToChoice().size());
    }

    @Test
    public void serverDownShowsErrorAndTryAgainSucceedsOnceItRuns() throws Exception {
        // Stopped before the launch so the configuration cannot be loaded; the status text below
        // is the message shown for that case.
        StandInServer.stop();
        Activity start = host.launch(StartActivity.class);
        assertTrue(host.runUntil(() -> errorShown(start), 20000));
        assertEquals("Could not load the game configuration.", status(start));

        StandInServer.start();
        // run(200) gives the restarted server and the main looper time to settle before Try again
        // is tapped.
        host.run(200);
        start.findViewById(R.id.idStartingTryAgainButton).performClick();
        launchToChoice();
        choose("guest");
        assertTrue(host.runUntil(() -> host.top() instanceof MainMenuActivity, 30000));
    }

    @Test
    public void remoteMinimumVersionForcesUpdateAndClosingExits() {
        // No app version reaches Integer.MAX_VALUE, so after the guest choice the update dialog
        // must appear.
        StandInServer.setMinVersion(Integer.MAX_VALUE);
        Activity start = host.launch(StartActivity.class);
        launchToChoice();
        choose("guest");
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DlgForcedUpdate, 20000));
        // Cancelling the forced update must end StartActivity and leave no service running.
        ShadowDialog.getLatestDialog().findViewById(R.id.idBtnDlgForcedUpdateCancel).performClick();
        host.run(100);
        assertTrue(start.isFinishing() || start.isDestroyed());
        assertEquals(null, host.service());
    }

    @Test
    public void relaunchWhileServiceRunsReturnsToLastScreen() {
        SignIn.toMainMenu(host, "guest");
        // Launching StartActivity again while the service runs must destroy it at once and leave
        // the main menu on top.
        Activity start = host.launch(StartActivity.class);
        host.run(200);
        assertTrue(start.isDestroyed());
        assertTrue(host.top() instanceof MainMenuActivity);
        assertNotNull(host.service());
    }

    @Test
    public void backOnStartScreenQuits() {
        Activity start = host.launch(StartActivity.class);
        launchToChoice();
        // Back on the choice screen leaves no activity on top once the looper has run.
        start.onBackPressed();
        host.run(100);
        assertEquals(null, host.top());
    }

    @Test
    public void settingsLogoutExpiresOdnoklassnikiSessionAndReturnsToNetworkChoice() throws Exception {
        launchToChoice();
        choose("odnoklassniki");
        odnoklassnikiLogin("boris", "secret");
        assertTrue(host.runUntil(() -> host.top() instanceof MainMenuActivity, 30000));
        // The session key is read before logout so that the server can be asked about it
        // afterwards.
        String session = VegaApplication.getInstance().getSnConnector().getConnectionMetaData().getString("sessionKey");
        host.top().findViewById(R.id.idBtnMainMenuSettings).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof SettingsActivity, 20000));
        host.top().findViewById(R.id.idBtnSettingsLogout).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof StartActivity, 20000));
        // Logout leads back to the full choice list and stops the service.
        assertEquals(3, launchToChoice().size());
        assertEquals(null, host.service());
        // The server's user info call with the old session key must answer with an error_code.
        // This shows the session was ended on the server, not only forgotten by the app.
        try (InputStream in = new URL("http://127.0.0.1:18080/api/users/getInfo?session_key=" + session).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("error_code"));
        }
    }
}
