/*
 * Draws a countdown bar for a Timer and drives its own redraws until the time is up. run stores
 * the timer and clears endReported; each onDraw computes the share left from the wall clock, clips
 * the full-track images to that share, then either posts the next frame or, on the first frame
 * that finds no time left, runs onEnd.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.facebook.android.R;

/**
 * Turn timer bar: shows the share of the turn's time that is left. The empty track (baseImg) is
 * drawn over the whole width, and the full track (baseFullImg) with the repeated tile (tileImg)
 * over the part that is still left, so the bar shrinks from right to left as time runs out.
 */
public class TimerBar extends View {

    public static final Logger L = LoggerFactory.createLogger(TimerBar.class);

    // Redraw interval while the time runs.
    private static final long FRAME_DELAY = 40;

    /**
     * Start and end of a turn in wall-clock milliseconds. onEnd runs once when a bar showing this
     * timer sees the time run out; it may be null.
     */
    public static class Timer {
        private final long startTime;
        private final long endTime;
        private final Runnable onEnd;

        public Timer(long startTime, long endTime, Runnable onEnd) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.onEnd = onEnd;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    private final Drawable baseImg;
    private final Drawable baseFullImg;
    private final Drawable tileImg;

    private Timer timer;
    /**
     * Keeps onEnd to one call per run even though later draws still see zero left.
     */
    private boolean endReported;

    public TimerBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimerBar);
        baseImg = a.getDrawable(R.styleable.TimerBar_baseImg);
        baseFullImg = a.getDrawable(R.styleable.TimerBar_baseFullImg);
        tileImg = a.getDrawable(R.styleable.TimerBar_tileImg);
        a.recycle();
    }

    /**
     * Shows the given timer instead of the previous one and keeps redrawing until it ends.
     */
    public void run(Timer timer) {
        this.timer = timer;
        endReported = false;
        invalidate();
    }

    /**
     * Share of the timer's time left at the given moment, from 1 (just started) to 0 (run out).
     * A timer whose end is not after its start has no time left.
     */
    static float shareLeft(Timer timer, long now) {
        long start = timer.getStartTime();
        long end = timer.getEndTime();
        // Tested first, so a zero or negative length never reaches the division below.
        if (end <= start || now >= end) {
            return 0f;
        }
        if (now <= start) {
            return 1f;
        }
        // Example: start 1000, end 11000, now 8500 gives 2500 / 10000 = 0.25.
        return (float) (end - now) / (end - start);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        if (baseImg != null) {
            baseImg.setBounds(0, 0, w, h);
            baseImg.draw(canvas);
        }
        if (timer == null) {
            return;
        }

        // The wall clock is read here, so the timer's start and end must be
        // System.currentTimeMillis values; a changed device clock shifts the bar.
        float left = shareLeft(timer, System.currentTimeMillis());
        int fillWidth = Math.round(w * left);
        if (fillWidth > 0) {
            canvas.save();
            canvas.clipRect(0, 0, fillWidth, h);
            if (baseFullImg != null) {
                // The full track spans the whole width and is cut by the clip, so its image is
                // cropped rather than squeezed as time runs out.
                baseFullImg.setBounds(0, 0, w, h);
                baseFullImg.draw(canvas);
            }
            if (tileImg != null) {
                // The tile keeps its own width (scaled to the bar's height) and repeats to the
                // end of the part that is left.
                int tileW = tileImg.getIntrinsicWidth();
                int tileH = tileImg.getIntrinsicHeight();
                if (tileW > 0 && tileH > 0) {
                    // Example: a 20x40 tile on a 30 high bar becomes 15 wide; the minimum of 1
                    // keeps the loop below advancing.
                    tileW = Math.max(1, tileW * h / tileH);
                } else {
                    tileW = fillWidth;
                }
                // The last tile may run past fillWidth; the clip trims it.
                for (int x = 0; x < fillWidth; x += tileW) {
                    tileImg.setBounds(x, 0, x + tileW, h);
                    tileImg.draw(canvas);
                }
            }
            canvas.restore();
        }

        if (left > 0) {
            // Each frame schedules the next, so the loop ends by itself on the first frame with
            // nothing left.
            postInvalidateDelayed(FRAME_DELAY);
        } else if (!endReported) {
            endReported = true;
            // onEnd runs inside onDraw on the UI thread, after this frame is drawn, so a slow task
            // here stalls drawing.
            if (timer.onEnd != null) {
                timer.onEnd.run();
            }
        }
    }
}
