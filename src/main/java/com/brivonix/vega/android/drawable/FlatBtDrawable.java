/*
 * Draws a rounded, tinted button body in several layers: a drop shadow, a gradient face with a
 * ring cut out of it, a faint upper reflection, a ring stroke and a bottom highlight, plus two
 * glows while pressed. onBoundsChange must run before render, since it builds every Path and Paint
 * that render uses from params. The warmer and colder colors derived there are shared between the
 * face and ring gradients. Subclasses supply the base color and can change four gradient alphas
 * through the protected hooks at the end.
 */
package com.brivonix.vega.android.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.PaintUtils;
import com.brivonix.vega.android.util.PathUtils;

public abstract class FlatBtDrawable extends AbstractBtDrawable {
    public static final Logger L = LoggerFactory.createLogger(FlatBtDrawable.class);

    private Paint reflectPaint;
    private Paint mainBg;
    private Paint ringPaint;
    private Paint glow;
    private Paint glow2;
    private Paint shadow;
    private Paint bottomHlPaint;

    private Path reflectArea;
    private Path areaExclRing;
    private Path area;
    private Path ring;
    private Path bottomHl;


    /**
     * A scale of 1.0 keeps the spacing at its unscaled dtpf values.
     */
    public FlatBtDrawable(int color) {
        this(color, 1.0f);
    }

    public FlatBtDrawable(int color, float scale) {
        super(color, scale);

        // The spacing and corner radius are multiplied by scale here, once, so onBoundsChange and
        // getPadding only read params. The radius also gets an extra 1.7 factor.
        params.topSp = CommonHelpers.dtpf(15.5f) * scale;
        params.bottomSp = CommonHelpers.dtpf(14.5f) * scale;
        params.sideSp = CommonHelpers.dtpf(15f) * scale;
        params.radius = CommonHelpers.dtpf(4.5f) * scale * 1.7f;
    }

    /**
     * Paint order sets the stacking: shadow, then face, reflection, pressed glows, ring, and
     * finally the bottom highlight on top.
     */
    @Override
    protected void render(Canvas c) {
        if (flags.pressed) {
            // While pressed the whole drawing shrinks by 1%, so the button looks pushed in.
            c.scale(0.99f, 0.99f, params.width / 2, params.width / 2);
        }
        // The shadow uses the full area outline, so it sits behind everything drawn after it.
        c.drawPath(area, shadow);
        c.drawPath(areaExclRing, mainBg);
        c.drawPath(reflectArea, reflectPaint);
        if (flags.pressed) {
            c.drawPath(area, glow);
        }
        if (flags.pressed){
            c.drawPath(area, glow2);
        }
        c.drawPath(ring, ringPaint);
        c.drawPath(bottomHl, bottomHlPaint);
    }

    /**
     * Each radius * 0.0f term adds nothing, and + 0.5f before the int cast rounds to the nearest
     * pixel. For example, with sideSp = 30, left = (int)(75 + 0.5) = 75. It always returns true,
     * so the padding is always applied.
     */
    @Override
    public boolean getPadding(Rect padding) {
        padding.top = (int) (params.topSp + params.bottomSp + params.radius * 0.0f + 0.5f);
        padding.bottom = (int) (2 * params.bottomSp + params.radius * 0.0f + 0.5f);
        padding.left = (int) (2.5f * params.sideSp + params.radius * 0.0f + 0.5f);
        padding.right = (int) (2.5f * params.sideSp + params.radius * 0.0f + 0.5f);

        return true;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        shadow = PaintUtils.outerBlur(0xcc000000, params.sideSp * 0.4f);

        // Outer outline of the button: the bounds inset by sideSp at both sides, topSp at the top
        // and bottomSp at the bottom.
        area = new Path();
        area.addRoundRect(new RectF(params.sideSp, params.topSp,
                params.width - params.sideSp, params.height - params.bottomSp),
                params.radius, params.radius, Path.Direction.CW);

        int warmerTint = 0xffb5864a;
        float tintPerc = 0.6f;
        int colder;
        {
            float[] hsv = new float[3];
            Color.colorToHSV(params.color, hsv);
            hsv[0] = PaintUtils.shiftHue(hsv[0], +10);
            hsv[1] *= 2.0f;
            hsv[2] *= 2.0f;
            int warmer = PaintUtils.blendHueSat(Color.HSVToColor(hsv), tintPerc, warmerTint);
            Color.colorToHSV(params.color, hsv);
            hsv[0] = PaintUtils.shiftHue(hsv[0], -10);
            hsv[1] = PaintUtils.clamp(hsv[1] * 1.3f, 0.0f, 1.0f);
            hsv[2] = PaintUtils.clamp(hsv[2] * 0.8f, 0.0f, 1.0f);
            colder = PaintUtils.blendHueSat(Color.HSVToColor(hsv), tintPerc, warmerTint);
            // The face runs vertically from warmer at the top edge to colder at the bottom edge,
            // with alphas from the overridable hooks.
            mainBg = PaintUtils.linGradient(0, params.topSp, 0, params.height - params.bottomSp,
                    PaintUtils.withAlpha(topAreaAlpha(), warmer),
                    PaintUtils.withAlpha(btmAreaAlpha(), colder)
            );
        }

        // With the default winding fill, the CCW outer rect and the CW inner rect cancel inside
        // the inner one. The path therefore fills only the band between the 0.15·radius and
        // 0.55·radius insets.
        ring = new Path();
        ring.addRoundRect(new RectF(
                params.sideSp + 0.15f * params.radius,
                params.topSp + 0.15f * params.radius,
                params.width - params.sideSp - 0.15f * params.radius,
                params.height - params.bottomSp - 0.15f * params.radius),
                0.85f * params.radius, 0.85f * params.radius, Path.Direction.CCW);
        ring.addRoundRect(new RectF(
                params.sideSp + 0.55f * params.radius,
                params.topSp + 0.55f * params.radius,
                params.width - params.sideSp - 0.55f * params.radius,
                params.height - params.bottomSp - 0.55f * params.radius),
                0.45f * params.radius, 0.45f * params.radius, Path.Direction.CW);

        {
            // The ring's top color has full value and saturation fixed at 0.7, so it stays bright
            // for dark base colors. Its bottom reuses colder from the face.
            float[] hsv = new float[3];
            Color.colorToHSV(params.color, hsv);
            hsv[0] = PaintUtils.shiftHue(hsv[0], 10);
            hsv[1] = 0.7f;
            hsv[2] = 1.0f;
            int ultraBright = PaintUtils.blendHueSat(Color.HSVToColor(hsv), tintPerc, warmerTint);

            ringPaint = PaintUtils.linGradient(0, params.topSp, 0, params.height - params.bottomSp,
                    PaintUtils.withAlpha(topRingAlpha(), ultraBright),
                    PaintUtils.withAlpha(btmRingAlpha(), colder));
        }

        {
            float[] hsv = new float[3];
            Color.colorToHSV(params.color, hsv);
            hsv[1] = 0.7f;
            hsv[2] = 1.0f;
            int brt = Color.HSVToColor(hsv);
            // The glow color is 80% blended with opaque yellow before the tint pull, so both
            // pressed glows lean warm.
            brt = PaintUtils.blend(brt, 0.8f, 0xffffff00);
            brt = PaintUtils.blendHueSat(brt, tintPerc, warmerTint);
            glow = PaintUtils.blurFill(PaintUtils.withAlpha(0.4f, brt), params.topSp * 0.9f);
            glow2 = PaintUtils.outerBlur(PaintUtils.withAlpha(0.6f, brt), params.topSp * 0.6f);
        }

        {
            bottomHl = new Path();
            bottomHl.moveTo(params.sideSp + params.radius,
                    params.height - params.bottomSp - params.radius * 0.1f);
            PathUtils.roundCornerCW(bottomHl, params.sideSp + params.radius,
                    params.height - params.bottomSp - 0.1f * params.radius,
                    params.sideSp + 0.2f * params.radius,
                    params.height - params.bottomSp - 0.8f * params.radius);
            PathUtils.roundCornerCW(bottomHl, params.sideSp + 0.2f * params.radius,
                    params.height - params.bottomSp - 0.8f * params.radius,
                    params.sideSp + 0.4f * params.radius,
                    params.height - params.bottomSp - 1.0f * params.radius);
            bottomHl.cubicTo(
                    params.sideSp + 0.9f * params.radius, params.height - params.bottomSp - 1.0f * params.radius,
                    params.sideSp + 0.3f * params.radius, params.height - params.bottomSp - 0.55f * params.radius,
                    params.sideSp + 1.1f * params.radius, params.height - params.bottomSp - 0.55f * params.radius
            );
            bottomHl.lineTo(params.width - params.sideSp - 1.1f * params.radius,
                    params.height - params.bottomSp - 0.55f * params.radius);
            bottomHl.cubicTo(
                    params.width - params.sideSp - 0.3f * params.radius,
                    params.height - params.bottomSp - 0.55f * params.radius,
                    params.width - params.sideSp - 0.9f * params.radius,
                    params.height - params.bottomSp - 1.0f * params.radius,
                    params.width - params.sideSp - 0.4f * params.radius,
                    params.height - params.bottomSp - 1.0f * params.radius
            );
            PathUtils.roundCornerCW(bottomHl, params.width - params.sideSp - 0.4f * params.radius,
                    params.height - params.bottomSp - 1.0f * params.radius,
                    params.width - params.sideSp - 0.2f * params.radius,
                    params.height - params.bottomSp - 0.8f * params.radius);
            PathUtils.roundCornerCW(bottomHl, params.width - params.sideSp - 0.2f * params.radius,
                    params.height - params.bottomSp - 0.8f * params.radius,
                    params.width - params.sideSp - params.radius,
                    params.height - params.bottomSp - 0.1f * params.radius);
            bottomHl.close();
            bottomHlPaint = new Paint();
            bottomHlPaint.setAntiAlias(true);

            // The vertical fade covers the last 1.4·radius above the bottom edge, peaking at 0x66
            // white in the middle.
            float h0 = params.height - params.bottomSp - params.radius * 1.4f;
            float h1 = params.height - params.bottomSp;

            // rx is the radius as a fraction of the inner width. For example, width 200, sideSp 30
            // and radius 14 give rx = 14/140 = 0.1, so the stops are 0.11 and 0.89. The stops stay
            // in increasing order only while the inner width is at least 2.2·radius, and the width
            // must exceed 2·sideSp.
            float rx = params.radius / (params.width - 2 * params.sideSp);

            // DST_IN keeps the vertical gradient (the first, destination shader) only where the
            // horizontal gradient is opaque. The highlight therefore fades out over about
            // 1.1·radius at each end.
            bottomHlPaint.setShader(new ComposeShader(
                    new LinearGradient(0, h0, 0, h1,
                            new int[]{0x00ffffff, 0x66ffffff, 0x00ffffff},
                            null, Shader.TileMode.CLAMP),
                    new LinearGradient(params.sideSp, 0, params.width - params.sideSp, 0,
                            new int[]{0x00ffffff, 0xffffffff, 0xffffffff, 0x00ffffff},
                            new float[]{0.0f, 1.1f * rx, 1.0f - 1.1f * rx, 1.0f}, Shader.TileMode.CLAMP),
                    PorterDuff.Mode.DST_IN));
        }


        // A diagonal, almost transparent white wash from the top-left toward 20% of the width at
        // the bottom, used only inside reflectArea.
        reflectPaint = PaintUtils.linGradient(params.width * 0, params.height * 0,
                params.width * 0.2f, params.height * 1.0f,
                new int[]{0x11ffffff, 0x17ffffff, 0x17ffffff},
                new float[]{0, 0.499f, 1});

        // Winding with CW, CCW, CW gives +1 inside the 0.5·radius inset and 0 between the 0.2 and
        // 0.5 insets. The face is therefore painted everywhere except the band that the ring,
        // slightly wider at 0.15 to 0.55, covers.
        areaExclRing = new Path();
        areaExclRing.addPath(area);
        areaExclRing.addRoundRect(new RectF(
                params.sideSp + 0.2f * params.radius,
                params.topSp + 0.2f * params.radius,
                params.width - params.sideSp - 0.2f * params.radius,
                params.height - params.bottomSp - 0.2f * params.radius),
                0.8f * params.radius, 0.8f * params.radius, Path.Direction.CCW);
        areaExclRing.addRoundRect(new RectF(
                params.sideSp + 0.5f * params.radius,
                params.topSp + 0.5f * params.radius,
                params.width - params.sideSp - 0.5f * params.radius,
                params.height - params.bottomSp - 0.5f * params.radius),
                0.5f * params.radius, 0.5f * params.radius, Path.Direction.CW);

        reflectArea = new Path();

        final float ll = params.radius;
        // The reflection spans from the left and right insets of 0.55·radius over the top. It ends
        // at 52% of the height on the left and 48% on the right, so close() draws a slightly
        // slanted bottom edge.
        reflectArea.moveTo(params.sideSp + 0.55f * ll, params.height * 0.52f);
        reflectArea.lineTo(params.sideSp + 0.55f * ll, params.topSp + 1.0f * ll);
        PathUtils.roundCornerCW(reflectArea,
                params.sideSp + 0.55f * ll, params.topSp + 1.0f * ll,
                params.sideSp + 1.0f * ll, params.topSp + 0.55f * ll);
        reflectArea.lineTo(params.width - params.sideSp - 1.0f * ll, params.topSp + 0.55f * ll);
        PathUtils.roundCornerCW(reflectArea,
                params.width - params.sideSp - 1.0f * ll, params.topSp + 0.55f * ll,
                params.width - params.sideSp - 0.55f * ll, params.topSp + 1.0f * ll);
        reflectArea.lineTo(params.width - params.sideSp - 0.55f * ll, params.height * 0.48f);
        reflectArea.close();
    }

    /**
     * All four alpha hooks default to 1.0 (fully opaque). Overrides change only the matching end
     * of the face or ring gradient.
     */
    protected float topAreaAlpha() {
        return 1.0f;
    }

    protected float btmAreaAlpha() {
        return 1.0f;
    }

    protected float topRingAlpha() {
        return 1.0f;
    }

    protected float btmRingAlpha() {
        return 1.0f;
    }
}
