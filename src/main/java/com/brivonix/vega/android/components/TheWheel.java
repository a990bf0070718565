/*
 * Turns horizontal drags into wheel motion reports and draws a ridged wheel that follows them.
 * onTouchEvent converts each finger step into radians, adds them to rotation and passes a
 * direction and scaled amount to notifyMotion, which gives a haptic tick when a listener reports a
 * change; onDraw then draws the ridges from rotation alone.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.facebook.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumb wheel: a horizontal strip showing the front of a wheel whose axis runs vertically, turned
 * by dragging along it. Every finger motion is reported to the motion listener as a direction (1
 * when dragged to the right, -1 to the left) and a magnitude in range units per full turn, so with
 * a range of 1 it is the turned fraction of a full revolution. The wheel's diameter is the view's
 * width, so one full turn is a drag of pi times the width.
 */
public class TheWheel extends View {

    public static final Logger L = LoggerFactory.createLogger(TheWheel.class);

    private static final double FULL_TURN = 2 * Math.PI;
    private static final int RIDGE_COUNT = 24;

    /**
     * Told about each motion of the wheel. Returns true when the motion changed the listener's
     * value, false when it was too small for a step or hit a limit.
     */
    public interface OnMotionListener {
        boolean onMotion(int direction, float delta);
    }

    private final List<OnMotionListener> listeners = new ArrayList<OnMotionListener>();
    private final Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ridgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF body = new RectF();

    /**
     * Amount reported per full turn, read on every move, so setRange applies from the next drag
     * step; it defaults to 1 when the attribute is absent.
     */
    private float range;
    // Accumulated turn of the wheel in radians, used only for drawing.
    private double rotation = 0;
    // Finger x at the previous touch event.
    private float lastX = 0;

    public TheWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TheWheel);
        range = a.getFloat(R.styleable.TheWheel_range, 1f);
        a.recycle();

        bodyPaint.setColor(0xff8a8a8a);
        ridgePaint.setColor(0xff2a2a2a);
    }

    /**
     * Sets how much one full turn of the wheel reports in total.
     */
    public void setRange(float range) {
        this.range = range;
    }

    /**
     * Sets the listener; it replaces the one given before, so a dialog prepared again still
     * applies each motion once.
     */
    public void addMotionListener(OnMotionListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the start is stored; nothing is reported until the finger moves.
                lastX = event.getX();
                // A scrolling parent must not take the drag away while the wheel turns.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Vertical movement is ignored, and dx is measured from the previous event, not
                // from the touch-down point, so each report is an increment.
                float dx = event.getX() - lastX;
                lastX = event.getX();
                // A zero step reports nothing, and the width check keeps a view that is not laid
                // out yet from dividing by zero.
                if (dx != 0 && getWidth() > 0) {
                    // The surface moves with the finger: an arc of dx on a wheel of radius
                    // width / 2 is dx / (width / 2) radians.
                    double turned = dx / (getWidth() / 2.0);
                    rotation += turned;
                    // Example: width 300 and dx 30 turn 0.2 rad; with range 100 the listener gets
                    // direction 1 and 0.2 / 6.283 * 100, about 3.18.
                    notifyMotion(dx > 0 ? 1 : -1, (float) (Math.abs(turned) / FULL_TURN * range));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The listener is told, and a tick is felt when it changed its value.
     */
    private void notifyMotion(int direction, float delta) {
        boolean changed = false;
        // Iterates a copy, so a listener that calls addMotionListener from onMotion does not break
        // the loop.
        for (OnMotionListener listener : new ArrayList<OnMotionListener>(listeners)) {
            // |= rather than || so every listener is called even after one has reported a change.
            changed |= listener.onMotion(direction, delta);
        }
        if (changed) {
            performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();
        float r = w / 2f;
        body.set(0, 0, w, h);
        canvas.drawRoundRect(body, h / 4f, h / 4f, bodyPaint);

        // Ridges on the front half of the wheel, moving with the turn; they crowd towards the
        // edges as the surface bends away.
        ridgePaint.setStrokeWidth(Math.max(1f, w / 120f));
        for (int i = 0; i < RIDGE_COUNT; i++) {
            // Ridges sit 15 degrees apart; Java's % keeps the sign of a negative rotation, so the
            // angle is lifted into 0..2pi below.
            double a = (rotation + i * FULL_TURN / RIDGE_COUNT) % FULL_TURN;
            if (a < 0) {
                a += FULL_TURN;
            }
            if (a < Math.PI) {
                // x = r(1 - cos a) runs from 0 at a = 0 to w at a = pi, so equal angle steps land
                // closer near the edges: with r 100, 15 degrees lands at about 3.4 and 90 degrees
                // at 100.
                float x = (float) (r * (1 - Math.cos(a)));
                canvas.drawLine(x, h * 0.15f, x, h * 0.85f, ridgePaint);
            }
        }
    }
}
