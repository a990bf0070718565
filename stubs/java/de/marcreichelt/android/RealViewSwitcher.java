package de.marcreichelt.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Stand-in for de.marcreichelt.android.RealViewSwitcher (a small open-source paging view not
 * served by any registry): a horizontally paged view group. Each child is one screen of the
 * switcher's size, laid side by side; a horizontal swipe or snapToScreen scrolls to a screen, and
 * the listener hears the screen once the scroll has ended. Vertical drags stay with the children.
 */
public class RealViewSwitcher extends ViewGroup {

    /**
     * Told the index of the screen shown after each snap.
     */
    public static interface OnScreenSwitchListener {
        void onScreenSwitched(int screen);
    }

    private static final int SNAP_VELOCITY = 1000;

    private final Scroller scroller;
    private final int touchSlop;
    private final int maximumVelocity;

    private VelocityTracker velocityTracker;
    private OnScreenSwitchListener onScreenSwitchListener;

    private int currentScreen = 0;
    // Screen being scrolled to, or -1 when no snap is pending.
    private int nextScreen = -1;

    private boolean dragging = false;
    private float downX;
    private float downY;
    private float lastMotionX;

    public RealViewSwitcher(Context context) {
        this(context, null);
    }

    public RealViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
        onScreenSwitchListener = listener;
    }

    /**
     * The real view also has setCurrentScreen, which jumps to a screen without scrolling; this
     * stub has no such method.
     */
    public int getCurrentScreen() {
        return currentScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This stub takes any measure mode as the given size, whereas the real view throws
        // IllegalStateException when the width mode is not EXACTLY.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
        }
        // Children may have been added or removed since the last layout.
        currentScreen = clamp(currentScreen);
        if (scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    private int clamp(int screen) {
        return Math.max(0, Math.min(screen, getChildCount() - 1));
    }

    /**
     * Scrolls to the given screen (clamped to the children) and tells the listener when there.
     */
    public void snapToScreen(int whichScreen) {
        // Here a call made while a scroll is running cuts that scroll short and starts the new
        // one, whereas the real view ignores the call until the running scroll has finished.
        whichScreen = clamp(whichScreen);
        nextScreen = whichScreen;
        int newX = whichScreen * getWidth();
        int delta = newX - getScrollX();
        if (getWidth() == 0 || delta == 0) {
            // Not laid out yet, or already there: no scroll to wait for.
            scroller.forceFinished(true);
            scrollTo(newX, 0);
            post(new Runnable() {
                @Override
                public void run() {
                    finishSnap();
                }
            });
            return;
        }
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(600, Math.abs(delta) * 2));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else {
            finishSnap();
        }
    }

    private void finishSnap() {
        if (nextScreen != -1) {
            currentScreen = clamp(nextScreen);
            nextScreen = -1;
            if (onScreenSwitchListener != null) {
                onScreenSwitchListener.onScreenSwitched(currentScreen);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastMotionX = downX;
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Only a mainly horizontal drag pages; a vertical one stays with the child.
                if (dx > touchSlop && dx > dy) {
                    dragging = true;
                    lastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = ev.getX();
                lastMotionX = downX;
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int deltaX = (int) (lastMotionX - ev.getX());
                    lastMotionX = ev.getX();
                    int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
                    int x = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
                    scrollTo(x, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    float velocityX = velocityTracker.getXVelocity();
                    if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                        snapToScreen(currentScreen - 1);
                    } else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                        snapToScreen(currentScreen + 1);
                    } else {
                        snapToDestination();
                    }
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    snapToDestination();
                }
                endDrag();
                break;
        }
        return true;
    }

    private void snapToDestination() {
        int width = getWidth();
        snapToScreen(width == 0 ? currentScreen : (getScrollX() + width / 2) / width);
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
