/*
 * Starts the app at StartActivity, waits for the network choice buttons, taps every button whose
 * lower-cased title contains the given word, and then waits up to 30000 for the main menu, failing
 * the test otherwise.
 */
package com.brivonix.vega.android.activity;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;

import com.brivonix.vega.android.AppHost;
import com.facebook.android.R;

/**
 * The shared first step of the job tests: start the app from its launcher screen, tap a network in
 * the network choice as a user would, and wait for the main menu.
 */
public final class SignIn {

    private SignIn() {
    }

    /** Signs in with the network whose button text contains the given word; returns the main menu. */
    public static MainMenuActivity toMainMenu(AppHost host, String network) {
        host.launch(StartActivity.class);
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.idSnSelectionBtnsCntr) != null, 20000));
        ViewGroup buttons = (ViewGroup) host.top().findViewById(R.id.idSnSelectionBtnsCntr);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button b = (Button) buttons.getChildAt(i);
            // Only the title is lower-cased, so the word must be lower case to match. Every
            // matching button is tapped, not only the first.
            if (b.getText().toString().toLowerCase().contains(network)) {
                b.performClick();
            }
        }
        assertTrue(host.runUntil(() -> host.top() instanceof MainMenuActivity, 30000));
        return (MainMenuActivity) host.top();
    }
}
