/*
 * Drives the settings screen, and the screens it opens, through a real sign-in, using the host
 * inherited from ServerJobs to launch activities, run the main looper and report the top activity.
 * Each test first reaches the screen it checks. It either taps through the main menu via
 * openSettings, or launches the activity directly after a guest sign-in. It then asserts on views,
 * on stored preferences, or on intents recorded by Robolectric shadows. Texts are compared with
 * the app's own string resources, so the checks hold in any locale.
 */
package com.brivonix.vega.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivonix.vega.android.components.CardView;
import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.util.IconRenderer;
import com.brivonix.vega.android.util.SoundManager;
import com.facebook.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** Settings jobs and the screens opened from them or on their own: Rules, Winning hands, Help, Screen info. */
public class SettingsJobsTest extends ServerJobs {

    /**
     * Signs in as a guest, taps Settings on the main menu, and waits with a limit of 20000 passed
     * to runUntil for SettingsActivity to be on top. If the wait runs out, the assertion fails the
     * test rather than returning some other activity.
     */
    private SettingsActivity openSettings() {
        SignIn.toMainMenu(host, "guest").findViewById(R.id.idBtnMainMenuSettings).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof SettingsActivity, 20000));
        return (SettingsActivity) host.top();
    }

    /**
     * Assumes the id names a TextView under root; a missing view or a view of another type fails
     * with an exception rather than an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The sound button switches sound off and on; the choice is stored and read back by a new sound manager. */
    @Test
    public void soundOnOffKept() {
        SettingsActivity settings = openSettings();
        IconButton sound = (IconButton) settings.findViewById(R.id.idBtnSettingsSoundOnOff);
        // Two rounds: the first flips the setting and the second flips it back. This checks both
        // directions and leaves sound in the state the test found it.
        for (int i = 0; i < 2; i++) {
            boolean wasOn = SoundManager.getInstance().isSoundOn();
            sound.performClick();
            // The icon shows the new state; for example, switching from on shows SOUND_OFF.
            assertEquals(wasOn ? IconRenderer.Type.SOUND_OFF : IconRenderer.Type.SOUND_ON, sound.getIconType());
            // The default passed to getBoolean is the old value, so a key that was never written
            // fails this check instead of passing by chance.
            assertEquals(!wasOn, PreferenceManager.getDefaultSharedPreferences(settings)
                    .getBoolean(SoundManager.SOUND_ON_OFF_KEY, wasOn));
            SoundManager.releaseMediaPlayer(); // as on exit: the next manager reads the stored choice
            assertEquals(!wasOn, SoundManager.getInstance().isSoundOn());
        }
    }

    /** Rate opens the store page (the web store when no store app answers); about opens the site. */
    @Test
    public void rateAndAboutHandIntentsToTheSystem() {
        SettingsActivity settings = openSettings();
        String pkg = settings.getPackageName();

        // Activity checks are off at this point, so the first tap's intent is recorded as started:
        // a VIEW of the market scheme details page for this package.
        settings.findViewById(R.id.idBtnSettingsFeedback).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + pkg), market.getData());

        // no store app: only a browser answers, so the web store address is used
        ResolveInfo browser = new ResolveInfo();
        // Registers a browser as the only activity that answers a VIEW of the http store address;
        // nothing is registered for the market address.
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + pkg)), browser);
        // With activity checks on, the shadow throws when no activity resolves an intent, so the
        // market intent can no longer go through and the app has to start the http address
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.idBtnSettingsFeedback).performClick();
        assertEquals(Uri.parse("http://market.android.com/details?id=" + pkg),
                shadowOf(settings).getNextStartedActivity().getData());
        // Turned off again so the About tap below is not checked against resolvers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        settings.findViewById(R.id.idBtnSettingsAboutUs).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        // About is checked only for an http VIEW intent, not for a full address.
        assertEquals("http", about.getData().getScheme());
        // The intent is only recorded by the shadow, so Settings stays on top and no activity of
        // the app was pushed.
        assertTrue(settings == host.top());
    }

    /** Rules opens from Settings and shows its sections. */
    @Test
    public void rulesShowTheirSections() {
        // Taps Rules on the settings screen returned by openSettings, then waits for
        // RulesActivity.
        openSettings().findViewById(R.id.idBtnSettingsRules).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof RulesActivity, 20000));
        // Texts are read from the decor view, the root of the whole window, so any view in the
        // layout can be found by id.
        View rules = host.top().getWindow().getDecorView();
        assertEquals(host.top().getString(R.string.rules_blinds_title), text(rules, R.id.idTVRulesBlindsTitle));
        assertEquals(host.top().getString(R.string.rules_showdown), text(rules, R.id.idTVRulesShowdownText));
    }

    /** Winning hands opens from Settings and shows ten hands, each with five card places. */
    @Test
    public void winningHandsWithSampleCards() {
        openSettings().findViewById(R.id.idBtnSettingsWinHands).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof WinningHandsActivity, 20000));
        WinningHandsActivity hands = (WinningHandsActivity) host.top();
        // The container holds one row per hand: ten in all, with a pair at index 1 and a royal
        // flush last, at index 9.
        ViewGroup list = (ViewGroup) hands.findViewById(R.id.idWinningHandsListCntr);
        assertEquals(10, list.getChildCount());

        View pair = list.getChildAt(1);
        assertEquals(hands.getString(R.string.win_hand_pair), text(pair, R.id.idWinningHandsRecComboName));
        ViewGroup cards = (ViewGroup) pair.findViewById(R.id.idWinningHandsRecCardsCntr);
        // Each row has five card places, and a hand fills only the places it uses: for the pair,
        // the second place holds a card and the third is empty.
        assertEquals(5, cards.getChildCount());
        assertFalse(((CardView) cards.getChildAt(1)).isEmpty());
        assertTrue(((CardView) cards.getChildAt(2)).isEmpty());
        assertEquals(hands.getString(R.string.win_hand_royal_flush),
                text(list.getChildAt(9), R.id.idWinningHandsRecComboName));
    }

    /** Help shows page 1 of 2; Next and Prev page through, each hidden at its end. */
    @Test
    public void helpPages() {
        // Signs in first, then launches Help directly rather than through a menu; run(100) lets
        // the first page and its number settle.
        SignIn.toMainMenu(host, "guest");
        HelpActivity help = host.launch(HelpActivity.class);
        host.run(100);
        View prev = help.findViewById(R.id.idBtnHelpPrev);
        View next = help.findViewById(R.id.idBtnHelpNext);
        assertEquals("1/2", text(help.getWindow().getDecorView(), R.id.idHelpPageNumber));
        // On page 1, Prev is INVISIBLE, which keeps its space, rather than GONE.
        assertEquals(View.INVISIBLE, prev.getVisibility());

        next.performClick();
        assertEquals("2/2", text(help.getWindow().getDecorView(), R.id.idHelpPageNumber));
        assertEquals(View.INVISIBLE, next.getVisibility());
        View page = help.findViewById(R.id.idHelpView);
        // Lays out page 2 and draws it into an 800 by 400 bitmap so its drawing code runs. Any
        // exception thrown there fails the test; nothing is asserted about pixels.
        page.layout(0, 0, 800, 400);
        page.draw(new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));

        prev.performClick();
        assertEquals("1/2", text(help.getWindow().getDecorView(), R.id.idHelpPageNumber));
        // Back on page 1, Next is visible again.
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    /** Screen info shows the screen's size and density. */
    @Test
    public void screenInfo() {
        // Launched with no sign-in. The texts must match the test display's metrics; for example,
        // a width of 480 and a height of 800 give "(480 / 800)".
        ScreenInfo info = host.launch(ScreenInfo.class);
        DisplayMetrics m = info.getResources().getDisplayMetrics();
        View root = info.getWindow().getDecorView();
        assertEquals("(" + m.widthPixels + " / " + m.heightPixels + ")", text(root, R.id.idTVScreenInfoDimensions));
        assertEquals("DPI: " + m.densityDpi, text(root, R.id.idTVScreenInfoDensity));
    }
}
