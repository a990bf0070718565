/*
 * Checks TimerBar.shareLeft, which gives the fraction of a timer's span from start to end that
 * remains at a given time. Before the start the result is 1 and at or after the end it is 0. In
 * between it is (end - now) / (end - start): for example, (5000 - 2000) / (5000 - 1000) = 0.75. A
 * timer whose start equals its end always gives 0.
 */
package com.brivonix.vega.android.components;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The share of the turn's time a TimerBar shows as left.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerBarTest {

    @Test
    public void shareLeftRunsFromOneToZero() {
        // Read through the getters, which a seat's timer (SeatView.FakeTimer) overrides.
        TimerBar.Timer timer = new TimerBar.Timer(0L, 0L, null) {
            @Override
            public long getStartTime() {
                return 1000L;
            }

            @Override
            public long getEndTime() {
                return 5000L;
            }
        };
        // A time before the start clamps to 1 instead of going above it.
        assertEquals(1f, TimerBar.shareLeft(timer, 500L), 1e-6f);
        assertEquals(1f, TimerBar.shareLeft(timer, 1000L), 1e-6f);
        assertEquals(0.75f, TimerBar.shareLeft(timer, 2000L), 1e-6f);
        assertEquals(0.25f, TimerBar.shareLeft(timer, 4000L), 1e-6f);
    }

    @Test
    public void runOutTimerHasNoneLeft() {
        // Start 1000 and end 5000 are passed to the constructor; the overrides above show that
        // shareLeft reads them through the getters.
        TimerBar.Timer timer = new TimerBar.Timer(1000L, 5000L, null);
        assertEquals(0f, TimerBar.shareLeft(timer, 5000L), 0f);
        assertEquals(0f, TimerBar.shareLeft(timer, 9000L), 0f);
    }

    @Test
    public void timerWithoutLengthHasNoneLeft() {
        // A seat's timer before its first turn has start and end both 0.
        assertEquals(0f, TimerBar.shareLeft(new TimerBar.Timer(0L, 0L, null), System.currentTimeMillis()), 0f);
        // Here the time 1000 is before the start, which for a normal timer would give 1, yet the
        // zero-length span still gives 0, so the zero-length case takes precedence.
        assertEquals(0f, TimerBar.shareLeft(new TimerBar.Timer(3000L, 3000L, null), 1000L), 0f);
    }
}
