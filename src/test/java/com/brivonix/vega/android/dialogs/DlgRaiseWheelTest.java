/*
 * Builds a DlgRaise with min 100, max 1000, snap interval 10 and value 500, prepares it, and takes
 * its wheel view. It then sends synthetic touch gestures straight to the wheel and reads the
 * dialog's value afterwards. The tests check the direction of change, multiples of the snap
 * interval, consistent travel after the dialog is prepared again, and clamping at min and max.
 */
package com.brivonix.vega.android.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brivonix.vega.android.components.TheWheel;
import com.facebook.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Dragging the raise dialog's wheel moves its amount in the drag's direction, in whole snap
 * steps, and never past min or max.
 */
@RunWith(RobolectricTestRunner.class)
public class DlgRaiseWheelTest {
    private DlgRaise dialog;
    private TheWheel wheel;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new DlgRaise(activity);
        dialog.setMin(100);
        dialog.setMax(1000);
        dialog.setSnapInterval(10);
        dialog.setValue(500);
        // prepare is called after the setters and is called again after a reset, so it is the step
        // that applies min, max, snap interval and value to the dialog.
        dialog.prepare();
        wheel = (TheWheel) dialog.findViewById(R.id.idDlgRaiseWheel);
        // The wheel is not laid out by a window here, so it gets 240 by 60 px bounds by hand;
        // every drag stays between x 20 and 220 at y 30, inside those bounds.
        wheel.layout(0, 0, 240, 60);
    }

    /** Drags from x to x + dx along the wheel in small moves. */
    private void drag(float x, float dx) {
        // All events share the down time t and the move events step 10 ms apart, so the gesture
        // looks like one continuous drag.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0));
        int moves = 20;
        for (int i = 1; i <= moves; i++) {
            // Each move advances dx / 20 along x in float arithmetic; with dx 200 that is 10 px
            // per move.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x + dx * i / moves, 30, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, 30, 0));
    }

    @Test
    public void dragRightRaisesInSnapSteps() {
        drag(20, 200);
        long value = dialog.getValue();
        assertTrue("value " + value, value > 500);
        // Only the direction and the snapping are asserted, not how far the value moves for a
        // given drag.
        assertEquals(0, value % 10);
    }

    @Test
    public void dragLeftLowers() {
        drag(220, -200);
        long value = dialog.getValue();
        assertTrue("value " + value, value < 500);
        assertTrue("value " + value, value >= 100);
    }

    @Test
    public void aReopenedDialogsWheelMovesAsFarAsTheFirstTime() {
        drag(20, 200);
        long first = dialog.getValue() - 500;
        // The same dialog and wheel are reused and only the value and prepare are reset, as when
        // the dialog is reopened.
        dialog.setValue(500);
        dialog.prepare();
        drag(20, 200);
        // the remainder under one snap step carries over from the first drag
        assertEquals(first, dialog.getValue() - 500, 10);
    }

    @Test
    public void longDragsStopAtTheBounds() {
        for (int i = 0; i < 30; i++) {
            drag(20, 200);
        }
        // Thirty long drags more than cover the range of 900, and the value stops exactly at max.
        assertEquals(1000, dialog.getValue());
        for (int i = 0; i < 30; i++) {
            drag(220, -200);
        }
        assertEquals(100, dialog.getValue());
    }
}
