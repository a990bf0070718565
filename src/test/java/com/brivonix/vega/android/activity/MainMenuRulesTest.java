/*
 * Checks two pieces of logic without the server. The first is which stake levels DlgSelectTable's
 * wheel lets a given balance reach; the second is how VegaApplication splits a product id into
 * currency and amount. The dialog is built directly from a hand-made level list on a plain
 * Robolectric activity, and the wheel is moved by synthetic touch drags.
 */
package com.brivonix.vega.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.components.TheWheel;
import com.brivonix.vega.android.dialogs.DlgSelectTable;
import com.brivonix.vega.android.game.PlayroomSettings;
import com.facebook.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the main menu's jobs rest on: which stake levels the table choice lets the user reach,
 * and what a Market product id says about the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuRulesTest {

    /**
     * Builds one stake level from small stake, big stake, and minimum and maximum seat money.
     */
    private static PlayroomSettings.Parameters level(long sb, long bb, long minMoney, long maxMoney) {
        PlayroomSettings.Parameters p = new PlayroomSettings.Parameters();
        p.setSmallStake(sb);
        p.setBigStake(bb);
        p.setMinSeatMoney(minMoney);
        p.setMaxSeatMoney(maxMoney);
        return p;
    }

    /** Drags along the wheel from x by dx in small moves. */
    private static void drag(TheWheel wheel, float x, float dx) {
        // Sends a down, then twenty moves of dx/20 each 10 ms apart, then an up at 300 ms, all at
        // y 30, the middle of the 60 px wheel. For example, x 20 and dx 200 end at x 220.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0));
        for (int i = 1; i <= 20; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 20, 30, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, 30, 0));
    }

    @Test
    public void wheelReachesOnlyTheStakesTheBalanceCovers() {
        // The levels are listed out of order, with the 400 buy-in level first, yet the dialog
        // still starts on the 80 level.
        List<PlayroomSettings.Parameters> levels = new ArrayList<PlayroomSettings.Parameters>();
        levels.add(level(10, 20, 400, 2000));
        levels.add(level(2, 4, 80, 400));
        levels.add(level(5, 10, 100, 500));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DlgSelectTable dlg = new DlgSelectTable(activity, levels);
        // A balance of 150 covers the 80 and 100 minimum buy-ins but not 400, so only those two
        // levels are in the wheel's range.
        dlg.setBalance(150);
        dlg.prepare();
        assertEquals(80, dlg.getMinBuyIn());

        TheWheel wheel = (TheWheel) dlg.findViewById(R.id.idDlgSelectTableWheel);
        // The dialog is never shown, so the wheel is laid out by hand; the drags below use its 240
        // px width.
        wheel.layout(0, 0, 240, 60);
        // Ten full-width drags to the right overshoot the range, so the wheel must stop on the 100
        // level (stakes 5/10) and never reach the 400 one.
        for (int i = 0; i < 10; i++) {
            drag(wheel, 20, 200);
        }
        assertEquals(100, dlg.getMinBuyIn());
        assertEquals(5, dlg.getMinStake());
        for (int i = 0; i < 10; i++) {
            drag(wheel, 220, -200);
        }
        assertEquals(80, dlg.getMinBuyIn());
    }

    @Test
    public void productIdGivesCurrencyAndAmount() {
        VegaApplication app = (VegaApplication) RuntimeEnvironment.getApplication();
        // A product id is the currency, an underscore, then the amount. k and m multiply by a
        // thousand and a million and add up, anything after a dot is ignored, an unknown currency
        // gives 0, and an id with no underscore gives an empty currency.
        assertEquals("chips", app.parseCurrency("chips_10k"));
        assertEquals(10000, app.parseAmount("chips_10k"));
        assertEquals("gold", app.parseCurrency("gold_100"));
        assertEquals(100, app.parseAmount("gold_100"));
        assertEquals(1500000, app.parseAmount("chips_1m500k"));
        assertEquals(5000, app.parseAmount("chips_5k.9"));
        assertEquals(0, app.parseAmount("bonus_10k"));
        assertEquals("", app.parseCurrency("chips10k"));
    }
}
