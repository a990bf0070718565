/*
 * Starts each sample screen activity under Robolectric with landscape 800 by 480 dp qualifiers and
 * a paused main looper, then checks either what the screen shows or what one button press opens.
 * The open helper builds the activity, click presses a view and drains the main looper, and text
 * reads a TextView under a given root. Dialog checks take the most recently shown dialog from
 * ShadowDialog and read views from that dialog's own window. Fields such as tryAgainButton,
 * contentView and helpPage are read directly, which works because the test shares the activities'
 * package.
 */
package com.brivonix.vega.android.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivonix.vega.android.components.CardView;
import com.brivonix.vega.android.dialogs.DlgBuyGifts;
import com.brivonix.vega.android.dialogs.DlgRaise;
import com.brivonix.vega.android.game.Card;
import com.facebook.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The sample screens under activity/test: each is started directly, as the manifest declares it,
 * with no server, and one of its buttons is pressed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@LooperMode(LooperMode.Mode.PAUSED)
public class TestScreensTest {

    private static <A extends Activity> A open(Class<A> cls) {
        // setup() runs the activity through creation, start and resume and makes it visible, so
        // its content view exists when the test looks up ids.
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // In PAUSED looper mode, work that a click posts to the main thread runs only when the
        // looper is idled, so without this a dialog or a refilled list would not exist yet when
        // the test asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        // The cast fails if the id names a view that is not a TextView, and the call fails with a
        // NullPointerException if the id is not found under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsScreenSizeGroupAndYear() {
        TestStartActivity a = open(TestStartActivity.class);
        // The expected group follows from the @Config qualifiers on the class, so changing those
        // qualifiers changes this value.
        assertEquals("LARGE", text(a.getWindow().getDecorView(), R.id.idStartingStatusText));
        assertTrue(text(a.getWindow().getDecorView(), R.id.idStartCopyright)
                .contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        assertEquals(View.VISIBLE, a.tryAgainButton.getVisibility());
    }

    @Test
    public void mainMenuTournamentOpensGiftDialogForSampleUser() {
        Activity a = open(TestMainMenuActivity.class);
        click(a, R.id.idBtnMainMenuTournament);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DlgBuyGifts && d.isShowing());
        // The nickname is looked up in the dialog's window, not the activity's, because the dialog
        // has its own decor view.
        assertEquals("TestNickname", text(d.getWindow().getDecorView(), R.id.idTVFocusedUser));
    }

    @Test
    public void friendsByNameRefillsTheFiftyRows() {
        TestFriendsActivity a = open(TestFriendsActivity.class);
        // The list has 50 rows before sorting, and the same 50 after sorting, so sorting refills
        // the rows rather than adding to them.
        assertEquals(50, a.contentView.getChildCount());
        click(a, R.id.idBtnSortByName);
        assertEquals(50, a.contentView.getChildCount());
        // Row 49 is the last of the 50, so this checks that the refill reaches the end of the list
        // with full row layouts.
        assertNotNull(a.contentView.getChildAt(49).findViewById(R.id.idIVFriendsListAva));
    }

    @Test
    public void gameTableAllInOpensRaiseDialogWithSampleAmount() {
        Activity a = open(TestGameTableActivity.class);
        click(a, R.id.idBtnGameTableAllIn);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DlgRaise && d.isShowing());
        assertEquals("1000", text(d.getWindow().getDecorView(), R.id.idTVDlgRaiseAmount));
    }

    @Test
    public void helpNextTurnsToLastPageAndBackFinishes() {
        TestHelpActivity a = open(TestHelpActivity.class);
        // The page label reads as current page over total pages, so 1/2 is the first of two pages.
        assertEquals("1/2", a.helpPage.getText().toString());
        click(a, R.id.idBtnHelpNext);
        assertEquals("2/2", a.helpPage.getText().toString());
        assertEquals(View.VISIBLE, a.btnPrev.getVisibility());
        // On the last page the next button is INVISIBLE rather than GONE, so it still takes up its
        // space in the layout.
        assertEquals(View.INVISIBLE, a.btnNext.getVisibility());
        click(a, R.id.idBtnHelpBack);
        assertTrue(a.isFinishing());
    }

    @Test
    public void rulesShowTranslatedSubtitle() {
        Activity a = open(TestRulesActivity.class);
        // The expected text comes from the string resource, so the check holds under any locale.
        assertEquals(a.getString(R.string.rules_subtitle), text(a.getWindow().getDecorView(), R.id.idTVRulesSubtitle));
    }

    @Test
    public void settingsShowItsLayout() {
        Activity a = open(TestSettingsActivity.class);
        // The content frame holds exactly the one root view that the activity set.
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void tournamentsShowTheirLayout() {
        Activity a = open(TestTournamentsActivity.class);
        assertNotNull(a.findViewById(R.id.idSwitcher));
        assertNotNull(a.findViewById(R.id.idBtnTnmntBack));
    }

    @Test
    public void winningHandsListTenRanksPaddedToFiveCards() {
        Activity a = open(TestWinningHandsActivity.class);
        ViewGroup list = (ViewGroup) a.findViewById(R.id.idWinningHandsListCntr);
        // There is one row for each of the ten hand ranks, and row 0 is high card.
        assertEquals(10, list.getChildCount());
        View highCard = list.getChildAt(0);
        assertEquals(a.getString(R.string.win_hand_high_card), text(highCard, R.id.idWinningHandsRecComboName));
        ViewGroup cards = (ViewGroup) highCard.findViewById(R.id.idWinningHandsRecCardsCntr);
        assertEquals(5, cards.getChildCount());
        assertEquals(Card.PK, ((CardView) cards.getChildAt(0)).getCard());
        // Slot 0 holds the one card the high-card example uses, and the last of the five slots
        // holds Card.EMPTY as padding.
        assertEquals(Card.EMPTY, ((CardView) cards.getChildAt(4)).getCard());
    }
}
