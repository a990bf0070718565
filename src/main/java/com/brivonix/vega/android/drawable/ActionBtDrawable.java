/*
 * Draws an action-button background directly, without a bitmap cache. The shape is a rounded,
 * gradient-filled button with a drop shadow, a top gloss, a bottom glow and a ring border. The
 * constructor picks spacing and corner radius by screen size group, onBoundsChange rebuilds every
 * path and paint from the new size and color, and draw only paints those prebuilt objects.
 * setState tracks focused and pressed: focus swaps to a slightly wider ring, and press swaps the
 * fill gradient and adds an inner glow. onBoundsChange must run before draw, because the paths and
 * paints are null until then.
 */
package com.brivonix.vega.android.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.PaintUtils;
import com.brivonix.vega.android.util.ScreenSizeGroup;

public class ActionBtDrawable extends Drawable {
    public static final int BRICK_RED = 0xdd9e260b;
    public static final int BRICK_RED_TRANS = 0x99611909;
    public static final int GREEN = 0xdd0c5914;
    public static final int RED = 0xdd8a0000;
    public static final int YELLOW = 0xddad8e02;
    public static final int GRAY = 0xdd7e7b8a;

    /**
     * Each action color mixes the brick red base with one hue through PaintUtils.blend at factor
     * 0.6.
     */
    public static final int CALL = PaintUtils.blend(BRICK_RED, 0.6f, GREEN);
    public static final int BET_RS = PaintUtils.blend(BRICK_RED, 0.6f, YELLOW);
    public static final int FOLD = PaintUtils.blend(BRICK_RED, 0.6f, RED);
    public static final int PRE = PaintUtils.blend(BRICK_RED, 0.6f, GRAY);

    public static final Logger L = LoggerFactory.createLogger(ActionBtDrawable.class);

    private Path mainArea;
    private Path topHl;
    private Path border;
    private Path focusedBorder;
    private Path glowArea;
    private Paint mainBgPaint;
    private Paint glowBgPaint;
    private Paint shadow;
    private Paint topHlPaint;
    private Paint bottomHlPaint;
    private Paint borderHlPaint;
    /**
     * Set by setState; draw reads them to choose the fill, the border and the glow.
     */
    private boolean focused, pressed;

    private Paint innerGlow;
    /**
     * Size, spacing, radius and color from which onBoundsChange derives every path and paint.
     */
    private Params params;
    private float scale;

    public ActionBtDrawable(int color) {
        this(color, 1.0f);
    }

    public ActionBtDrawable(int color, float scale) {
        this.scale = scale;

        params = new Params();
        params.color = color;

        // Spacing and radius scale with both the screen size group and the scale factor. Any group
        // other than SMALL, LARGE and XLARGE takes the default branch.
        ScreenSizeGroup screenSize = CommonHelpers.getScreenSizeGroup();
        switch (screenSize) {
            case SMALL:
                params.topSp = CommonHelpers.dtpf(3f) * scale;
                params.bottomSp = CommonHelpers.dtpf(1f) * scale;
                params.sideSp = CommonHelpers.dtpf(3f) * scale;
                params.radius = CommonHelpers.dtpf(5f) * scale;
                break;
            case LARGE:
                params.topSp = CommonHelpers.dtpf(3f) * scale;
                params.bottomSp = CommonHelpers.dtpf(1f) * scale;
                params.sideSp = CommonHelpers.dtpf(3f) * scale;
                params.radius = CommonHelpers.dtpf(7f) * scale;
                break;
            case XLARGE:
                params.topSp = CommonHelpers.dtpf(6f) * scale;
                params.bottomSp = CommonHelpers.dtpf(2f) * scale;
                params.sideSp = CommonHelpers.dtpf(6f) * scale;
                params.radius = CommonHelpers.dtpf(12f) * scale;
                break;
            default:
                params.topSp = CommonHelpers.dtpf(3f) * scale;
                params.bottomSp = CommonHelpers.dtpf(1f) * scale;
                params.sideSp = CommonHelpers.dtpf(3f) * scale;
                params.radius = CommonHelpers.dtpf(6f) * scale;
                break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clips to width by height from the origin; the bounds' left and top are not applied.
        canvas.clipRect(0, 0, params.width, params.height);

        // Order matters: shadow first, then fill, highlights and border on top, with the glow last
        // so that it overlays everything when pressed.
        canvas.drawPath(mainArea, shadow);
        canvas.drawPath(mainArea, pressed ? glowBgPaint : mainBgPaint);// bg
        canvas.drawPath(topHl, topHlPaint);//top highlight
        canvas.drawPath(mainArea, bottomHlPaint);//bottom highlight
        canvas.drawPath(focused ? focusedBorder : border, borderHlPaint);//border
        if (pressed) {//inner glow on activated state
            canvas.drawPath(glowArea, innerGlow);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Content is inset by the spacing plus the full corner radius, rounded to nearest. For
        // example, sideSp 3 and radius 6 give left (int)(9.5) = 9.
        padding.top = (int) (params.topSp + params.radius + 0.5f);
        padding.bottom = (int) (params.bottomSp + params.radius + 0.5f);
        padding.left = (int) (params.sideSp + params.radius + 0.5f);
        padding.right = (int) (params.sideSp + params.radius + 0.5f);
        return true;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        params.width = bounds.width();
        params.height = bounds.height();

        // Darker edge color for the gradients, mixed from the base color and opaque black.
        int darkerColor = PaintUtils.blend(params.color, 0.8f, 0xff000000);
        int brighterColor;
        {
            // The brighter color keeps the hue, halves the saturation and sets value to full. For
            // example, HSV (120, 1, 0.35) becomes (120, 0.5, 1).
            float[] hsv = new float[3];
            Color.colorToHSV(params.color, hsv);
            hsv[1] *= 0.5f;
            hsv[2] = 1f;
            brighterColor = Color.HSVToColor(hsv);
        }

        // Height of the rounded shape between the top and bottom spacing. For example, height 60
        // with topSp 3 and bottomSp 1 gives 56.
        float contentHeight = params.height - params.topSp - params.bottomSp;

        {
            shadow = PaintUtils.outerBlur(0xff000000, params.topSp * 0.8f);
        }

        {
            float x0 = params.sideSp;
            float x1 = params.width - params.sideSp;
            // Horizontal gradient that is darker at both edges and flat base color across the
            // middle 60%, from 0.2 to 0.8.
            mainBgPaint = PaintUtils.linGradient(x0, 0, x1, 0, new int[]{
                    darkerColor, params.color, params.color, darkerColor},
                    new float[]{0f, 0.2f, 0.8f, 1f});
        }

        {
            float x0 = params.sideSp;
            float x1 = params.width - params.sideSp;
            int[] colors = new int[5];
            // The pressed fill peaks in the center at an even mix of the base and bright colors,
            // and is symmetric across the width.
            int hlColor = PaintUtils.blend(params.color, 0.5f, brighterColor);
            colors[0] = darkerColor;
            colors[1] = PaintUtils.blend(darkerColor, 0.3f, hlColor);
            colors[2] = hlColor;
            colors[3] = colors[1];
            colors[4] = colors[0];
            glowBgPaint = PaintUtils.linGradient(x0, 0, x1, 0, colors, new float[]{0f, 0.2f, 0.5f, 0.8f, 1f});
        }

        {
            int c0 = 0x44ffffdd;
            int c1 = 0x11ffffdd;
            // Pale gloss that fades from the top edge down to half the content height.
            topHlPaint = PaintUtils.linGradient(0, params.topSp, 0, params.topSp + 0.5f * contentHeight, c0, c1);
        }

        {
            int c0 = PaintUtils.withAlpha(0f, brighterColor);
            int c1 = PaintUtils.withAlpha(0.7f, brighterColor);
            // The border fades from withAlpha 0 at the top of the shape to withAlpha 0.7 at its
            // bottom.
            borderHlPaint = PaintUtils.linGradient(0, params.topSp, 0, params.height - params.bottomSp, c0, c1);
        }

        {
            int c0 = PaintUtils.withAlpha(0f, brighterColor);
            int c1 = PaintUtils.withAlpha(0.6f, brighterColor);
            // The bottom glow covers only the lowest 30% of the content, from 0.7 of its height
            // down to the bottom edge.
            bottomHlPaint = PaintUtils.linGradient(0, params.topSp + 0.7f * contentHeight,
                    0, params.height - params.bottomSp, c0, c1);
        }

        {
            mainArea = new Path();
            RectF area = new RectF(params.sideSp, params.topSp, params.width - params.sideSp,
                    params.height - params.bottomSp);
            // Clockwise outer rounded rectangle. Each border path copies it and adds a
            // counter-clockwise inner one, so the default winding fill leaves only a ring.
            mainArea.addRoundRect(area, params.radius, params.radius, Path.Direction.CW);

            border = new Path(mainArea);
            focusedBorder = new Path(mainArea);

            // Insets are 4% and 5% of the content height, capped at radius so the inner corner
            // radius stays non-negative. For example, contentHeight 56 gives 2.24 and 2.8, while a
            // radius of 2 would cap both to 2.
            float insetA = 0.04f * contentHeight;
            float insetB = 0.05f * contentHeight;
            if (insetA > params.radius) {
                insetA = params.radius;
            }
            if (insetB > params.radius) {
                insetB = params.radius;
            }

            {
                RectF innerRectA = new RectF(params.sideSp + insetA, params.topSp + insetA,
                        params.width - params.sideSp - insetA,
                        params.height - params.bottomSp - insetA);
                border.addRoundRect(innerRectA, params.radius - insetA, params.radius -
                        insetA, Path.Direction.CCW);
            }

            {
                RectF innerRectB = new RectF(params.sideSp + insetB, params.topSp + insetB,
                        params.width - params.sideSp - insetB,
                        params.height - params.bottomSp - insetB);
                focusedBorder.addRoundRect(innerRectB, params.radius - insetB, params.radius -
                        insetB, Path.Direction.CCW);
            }
        }

        {
            glowArea = new Path();
            Path inner = new Path(mainArea);
            // A counter-clockwise rectangle larger than the bounds by radius on each side, plus
            // the clockwise shape, so under winding fill the path covers everything outside the
            // button. draw paints it only when pressed.
            glowArea.addRect(-params.radius, -params.radius, params.width + params.radius,
                    params.height + params.radius, Path.Direction.CCW);
            glowArea.addPath(inner);
        }

        {
            innerGlow = PaintUtils.outerBlur(brighterColor, params.radius);
        }

        {
            // Gloss outline: along the top edge between the corners, round the top-right corner,
            // and down the right side to 30% of the content height. It then curves to meet at x =
            // sideSp + width / 2 at half height, mirrors back to the left side and closes round
            // the top-left corner.
            topHl = new Path();
            topHl.moveTo(params.sideSp + params.radius, params.topSp);
            topHl.lineTo(params.width - (params.sideSp + params.radius), params.topSp);
            // Control points placed 0.44 of the radius in from each corner end approximate the
            // rounded corner with one cubic.
            topHl.cubicTo(params.width - params.sideSp - 0.44f * params.radius,
                    params.topSp, params.width - params.sideSp,
                    params.topSp + 0.44f * params.radius, params.width - params.sideSp,
                    params.topSp + params.radius);
            topHl.lineTo(params.width - params.sideSp,  params.topSp + 0.30f * contentHeight);
            // width / 2 is integer division, so an odd width drops the half pixel.
            topHl.cubicTo(params.width - params.sideSp, params.topSp + 0.412f * contentHeight,
                    params.sideSp + 1.56f * (params.width / 2), params.topSp + 0.5f * contentHeight,
                    params.sideSp + params.width / 2, params.topSp + 0.5f * contentHeight);
            topHl.cubicTo(params.sideSp + 0.44f * (params.width / 2), params.topSp + 0.5f * contentHeight,
                    params.sideSp, params.topSp + 0.412f * contentHeight,
                    params.sideSp, params.topSp + 0.30f * contentHeight);
            topHl.lineTo(params.sideSp,  params.topSp + params.radius);
            topHl.cubicTo(params.sideSp, params.topSp + 0.44f * params.radius,
                    params.sideSp + 0.44f * params.radius, params.topSp,
                    params.sideSp + params.radius, params.topSp);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public boolean setState(int[] stateSet) {
        // Only focus and press are read here; checked and all other states are ignored.
        boolean focused = false;
        boolean pressed = false;
        boolean changed;

        for (int i = 0; i < stateSet.length; i++) {
            if (stateSet[i] == android.R.attr.state_focused) {
                focused = true;
            } else if (stateSet[i] == android.R.attr.state_pressed) {
                pressed = true;
            }
        }

        // Compared before the fields are overwritten, so invalidation happens only on a real
        // change.
        changed = ((focused != this.focused) || (pressed != this.pressed));

        this.focused = focused;
        this.pressed = pressed;

        if (changed) {
            invalidateSelf();
        }

        // The base Drawable keeps the full state set whether or not this drawable changed.
        super.setState(stateSet);

        return changed;
    }

    /**
     * Same fields and hashing as AbstractBtDrawable.Params but without the drawable class. Within
     * this class it only holds geometry and color and is not used as a map key.
     */
    public static class Params {
        public int width, height;
        public float topSp, bottomSp, sideSp;
        public float radius;
        public float shadowRad;
        public int color;

        @Override
        public boolean equals(Object other) {
            if (other != this) {
                if (other instanceof Params) {
                    Params o = (Params) other;
                    return o.topSp == topSp && o.bottomSp == bottomSp && o.sideSp ==
                            sideSp && o.radius == radius && o.shadowRad == shadowRad &&
                            o.color == color && o.width == width && o.height == height;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Prime-multiply-and-XOR hash over every field that equals compares.
            int result = Float.floatToIntBits(topSp) * 1009;
            result = (result ^ Float.floatToIntBits(bottomSp)) * 1009;
            result = (result ^ Float.floatToIntBits(sideSp)) * 1009;
            result = (result ^ Float.floatToIntBits(radius)) * 1009;
            result = (result ^ Float.floatToIntBits(shadowRad)) * 1009;
            result = (result ^ color) * 1009;
            result = (result ^ width) * 1009;
            result = (result ^ height) * 1009;
            return result;
        }
    }
}
