package com.brivonix.vega.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.android.R;

import de.marcreichelt.android.RealViewSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The tournament screen's pager (layout tournaments, view idSwitcher) changes page by a tab's
 * snap and by a swipe, and tells its listener the page shown, as TournamentMenuActivity expects:
 * lobby pages first, the rules page from the layout last.
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentsPagerTest {
    private RealViewSwitcher switcher;
    private final List<Integer> switched = new ArrayList<Integer>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.tournaments);
        switcher = (RealViewSwitcher) activity.findViewById(R.id.idSwitcher);
        // Two lobby pages go before the rules page, as refreshLobbyList orders them.
        switcher.addView(new View(activity), 0);
        switcher.addView(new View(activity), 1);
        switcher.setOnScreenSwitchListener(new RealViewSwitcher.OnScreenSwitchListener() {
            @Override
            public void onScreenSwitched(int screen) {
                switched.add(screen);
            }
        });
        settle();
        assertTrue(switcher.getWidth() > 0);
    }

    /** Lets layout, the scroll and the posted notifications run. */
    private void settle() {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            switcher.computeScroll();
        }
    }

    @Test
    public void snapGoesToThePageAndTellsTheListener() {
        assertEquals(0, switcher.getCurrentScreen());
        // The rules tab snaps to the last child.
        switcher.snapToScreen(switcher.getChildCount() - 1);
        settle();
        assertEquals(2, switcher.getCurrentScreen());
        assertEquals(2 * switcher.getWidth(), switcher.getScrollX());
        assertEquals(List.of(2), switched);

        switcher.snapToScreen(0);
        settle();
        assertEquals(0, switcher.getCurrentScreen());
        assertEquals(0, switcher.getScrollX());
        assertEquals(List.of(2, 0), switched);
    }

    @Test
    public void snapBeyondTheLastPageStopsThere() {
        switcher.snapToScreen(7);
        settle();
        assertEquals(2, switcher.getCurrentScreen());
    }

    @Test
    public void swipeLeftShowsTheNextPage() {
        int w = switcher.getWidth();
        int y = switcher.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        switcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            switcher.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE,
                    w * 0.9f - w * 0.7f * i / 10, y, 0));
        }
        switcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        settle();

        assertEquals(1, switcher.getCurrentScreen());
        assertEquals(w, switcher.getScrollX());
        assertEquals(List.of(1), switched);
    }
}
