/*
 * Robolectric tests of the friends screen, using the host inherited from ServerJobs. Each test
 * signs in with SignIn.toMainMenu and opens the friends list through the menu button. openFriends
 * waits until the list shows four rows. Tests then read the rows' name labels to check their
 * order, click buttons and use host.runUntil to wait for dialogs, the menu or a log line. The
 * names and the count of four come from the friend list the server sends.
 */
package com.brivonix.vega.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivonix.vega.android.dialogs.DlgBuyGifts;
import com.brivonix.vega.android.dialogs.DlgPlayerInfo;
import com.brivonix.vega.android.game.model.User;
import com.facebook.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;


/** Friends jobs: the list in both orders, a friend's card and a gift, invite, Back. */
public class FriendsJobsTest extends ServerJobs {

    /**
     * Waits up to 20 s until FriendsActivity is on top and has exactly four rows. The && makes the
     * cast in the lambda run only once the instanceof check has passed.
     */
    private FriendsActivity openFriends(String network) {
        SignIn.toMainMenu(host, network).findViewById(R.id.idBtnMainMenuFriends).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof FriendsActivity
                && rows((FriendsActivity) host.top()).size() == 4, 20000));
        return (FriendsActivity) host.top();
    }

    /**
     * Collects the name label of each child, in view order. It assumes every child of the tab
     * content holds an idTVFriendsLadderName TextView.
     */
    private static List<String> rows(FriendsActivity friends) {
        ViewGroup content = (ViewGroup) friends.findViewById(R.id.idFriendsTabContent);
        List<String> nicks = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            nicks.add(((TextView) content.getChildAt(i).findViewById(R.id.idTVFriendsLadderName)).getText().toString());
        }
        return nicks;
    }

    /** The list by name, by level (higher first, equal levels by name), and by name again. */
    @Test
    public void listSortedByNameAndByLevel() {
        FriendsActivity friends = openFriends("guest");
        assertEquals(List.of("Alice", "Boris", "Carmen", "Dmitri"), rows(friends));
        // Checked by containment, so any title that includes the digit 4 passes.
        assertTrue(((TextView) friends.findViewById(R.id.idTVFriendsTitleCount)).getText().toString().contains("4"));

        // Alice shares Carmen's level, so the two are ordered by name
        for (User u : host.service().getGameState().getFriendList()) {
            if (u.getNick().equals("Alice")) {
                // Only the app's own model is changed; nothing is sent to the server. The next
                // sort by level then sees Dmitri, Alice and Carmen (both level 4, ordered by
                // name), then Boris.
                u.setLevel(4);
            }
        }
        friends.findViewById(R.id.idBtnSortByLevel).performClick();
        assertEquals(List.of("Dmitri", "Alice", "Carmen", "Boris"), rows(friends));

        friends.findViewById(R.id.idBtnSortByName).performClick();
        assertEquals(List.of("Alice", "Boris", "Carmen", "Dmitri"), rows(friends));
    }

    /** The info button opens the friend's card; "Buy gifts" opens the gift dialog for that friend. */
    @Test
    public void friendCardAndGift() {
        FriendsActivity friends = openFriends("guest");
        ViewGroup content = (ViewGroup) friends.findViewById(R.id.idFriendsTabContent);
        // Child 1 is Boris, by the name order checked in the test above.
        content.getChildAt(1).findViewById(R.id.idBtnFriendsLadderInfo).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DlgPlayerInfo
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("Boris", ((TextView) card.findViewById(R.id.idTVDlgPlayerInfoName)).getText().toString());

        card.findViewById(R.id.idBtnDlgPlayerInfoBuyGifts).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DlgBuyGifts
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog gifts = ShadowDialog.getLatestDialog();
        assertEquals("Boris", ((TextView) gifts.findViewById(R.id.idTVFocusedUser)).getText().toString());
        // With the gift aimed at one friend, the choice to send to everyone is hidden entirely.
        assertEquals(View.GONE, gifts.findViewById(R.id.idEveryone).getVisibility());
    }

    /** For a network without invites the invite button is hidden; Back returns to the main menu. */
    @Test
    public void guestHasNoInviteAndBackReturnsToMenu() {
        FriendsActivity friends = openFriends("guest");
        // The button is hidden with INVISIBLE, not GONE, so it still takes up its space in the
        // layout.
        assertEquals(View.INVISIBLE, friends.findViewById(R.id.idBtnFriendsAdd).getVisibility());

        friends.findViewById(R.id.idBtnFriendsBack).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MainMenuActivity, 20000));
        // Either state is accepted, because when the menu is on top the friends screen may still
        // be finishing or may already be destroyed.
        assertTrue(friends.isFinishing() || friends.isDestroyed());
    }

    /** With Facebook the invite button opens the network's request dialog, which completes. */
    @Test
    public void facebookInvite() {
        FriendsActivity friends = openFriends("facebook");
        View invite = friends.findViewById(R.id.idBtnFriendsAdd);
        assertEquals(View.VISIBLE, invite.getVisibility());
        // Remembering this dialog lets the check below tell a dialog opened by the invite apart
        // from one already there.
        Dialog before = ShadowDialog.getLatestDialog(); // the menu's daily bonus may have come first
        invite.performClick();
        // Completion is seen only through the app's log message, which ShadowLog keeps.
        assertTrue(host.runUntil(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg.contains("Friends invite dialog completes")), 20000));
        Dialog after = ShadowDialog.getLatestDialog();
        // Passes when no new dialog is left showing: the latest one is either the dialog from
        // before or has been closed.
        assertFalse(after != before && after.isShowing());
    }
}
