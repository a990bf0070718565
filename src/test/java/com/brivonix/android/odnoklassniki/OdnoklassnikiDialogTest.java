/*
 * Robolectric tests of the login dialog. Each test shows the dialog over a started Activity, with
 * a listener that records what reaches onComplete, counts onCancel calls and fails on onError. The
 * test then clicks one button and checks the listener and whether the dialog still shows.
 */
package com.brivonix.android.odnoklassniki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The login form hands its values to onComplete, and cancel ends in onCancel.
 */
@RunWith(RobolectricTestRunner.class)
public class OdnoklassnikiDialogTest {
    private Bundle completed;
    /**
     * A counter, not a flag, so a cancel reported twice would fail the equality checks.
     */
    private int cancelled;
    private OdnoklassnikiDialog dialog;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new OdnoklassnikiDialog(activity, Keys.D_LOGIN, new Odnoklassniki.DialogListener() {
            @Override
            public void onComplete(Bundle values) {
                completed = values;
            }

            @Override
            public void onError(Exception error) {
                // Any error callback fails the running test from inside the callback.
                throw new AssertionError(error);
            }

            @Override
            public void onCancel() {
                cancelled++;
            }
        });
        dialog.show();
    }

    @Test
    public void loginHandsOverFormValues() {
        ((EditText) dialog.findViewById(R.id.idEditLogin)).setText("vasya");
        ((EditText) dialog.findViewById(R.id.idEditPassword)).setText("secret");
        ((CheckBox) dialog.findViewById(R.id.idCheckRememberMe)).setChecked(true);
        // The assertions follow the click without idling the looper, so onComplete must run during
        // the click itself.
        dialog.findViewById(R.id.idBtnLogin).performClick();

        // The form values are expected under the keys user_name, password and remember.
        assertEquals("vasya", completed.getString("user_name"));
        assertEquals("secret", completed.getString("password"));
        assertTrue(completed.getBoolean("remember"));
        assertFalse(dialog.isShowing());
        assertEquals(0, cancelled);
    }

    @Test
    public void cancelCallsOnCancel() {
        dialog.findViewById(R.id.idCancel).performClick();
        // The looper is idled before the checks, so onCancel may run from a posted message instead
        // of inside the click.
        ShadowLooper.idleMainLooper();

        assertEquals(1, cancelled);
        assertNull(completed);
        assertFalse(dialog.isShowing());
    }
}
