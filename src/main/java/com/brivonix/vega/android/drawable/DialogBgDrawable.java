/*
 * Builds and paints a dialog background: a vertically graded rounded panel with a soft white inner
 * glow, a radial highlight and an outer shadow, plus a coloured vertical bar with its own shadow
 * for the LEFT type. onBoundsChange derives every path, paint and the glow bitmap from the shared
 * params (colour, spacings, radius, size), and render only replays them, so bounds must be set
 * before the first draw. The glow is rendered once into a small bitmap whose corner and edge
 * slices are stretched into rectangles around the panel. The Type chooses which side stays open:
 * LEFT runs past the right bound and RIGHT past the left. getPadding reports per-type insets
 * unless noPadding is set.
 */
package com.brivonix.vega.android.drawable;

import android.graphics.Bitmap;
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

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.PaintUtils;
import com.brivonix.vega.android.util.PathUtils;

public class DialogBgDrawable extends AbstractBtDrawable {

    public static final Logger L = LoggerFactory.createLogger(DialogBgDrawable.class);

    /**
     * Base colour passed by all four factory methods at the bottom of the class.
     */
    public static int DARK_CARAMEL = 0xFF9A6F37;


    // *** Drawable fields



    /**
     * Whether the padding will be left empty.
     */
    private boolean noPadding;

    /**
     * Fixed at construction; it selects the panel shape, which glow slices are placed, the
     * highlight position, the side bar and the padding.
     */
    private Type type;

    private Paint mainBg;
    private Path mainArea;
    private Bitmap glowBmp;
    /**
     * Parallel to glowDst: slice i of the glow bitmap is drawn into glowDst[i], and render skips
     * any index whose destination is null.
     */
    private Rect[] glowSrc;
    private Rect[] glowDst;
    private Paint shadow;
    /**
     * Opaque white so drawBitmap copies the glow slices at full alpha.
     */
    private Paint bmpPaint = PaintUtils.solid(0xFFFFFFFF);

    private Path sideLine;
    private Paint sideLinePaint;

    private Path sideLineShd;
    private Paint sideShdPaint;

    private Paint centerHl;

    private Path topHl;
    private Paint topHlPaint;

    /**
     * Each spacing is rounded to the nearest pixel by adding 0.5 before the int cast, e.g. a
     * converted 8.6 becomes (int) 9.1 = 9; bottom spacing is twice the top and side spacing.
     */
    public DialogBgDrawable(Type type, int color, float scale) {
        super(color, scale);
        this.type = type;
        params.topSp = (int)(CommonHelpers.dtpf(6 * scale) + 0.5f);
        params.bottomSp = (int)(CommonHelpers.dtpf(12 * scale) + 0.5f);
        params.sideSp = (int)(CommonHelpers.dtpf(6 * scale) + 0.5f);
        params.radius = (int)(CommonHelpers.dtpf(8 * scale) + 0.5f);
    }

    /**
     * Draw order matters: fill first, glow and highlight over it, then the shadow paint on the
     * same path, and the LEFT-only bar shadow before the bar so the bar stays on top. Every field
     * used here is null until onBoundsChange has run.
     */
    @Override
    protected void render(Canvas canvas) {
        canvas.drawPath(mainArea, mainBg);
        if (glowBmp != null) {
            for (int i = 0; i < glowSrc.length; i++) {
                if (glowDst[i] != null) {
                    canvas.drawBitmap(glowBmp, glowSrc[i], glowDst[i], bmpPaint);
                }
            }
        }
        canvas.drawPath(mainArea, centerHl);
        canvas.drawPath(mainArea, shadow);

        if (sideLine != null) {
            canvas.drawPath(sideLineShd, sideShdPaint);
            canvas.drawPath(sideLine, sideLinePaint);
        }
    }

    /**
     * BASIC is a closed panel; LEFT leaves its right edge open and RIGHT its left edge, by drawing
     * the panel past that bound.
     */
    public enum Type {
        BASIC,
        LEFT,
        RIGHT
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // generate the main background
        float hsv[] = new float[3];
        // c0 is the base colour at half brightness with hue shifted by -8, and the gradient runs
        // from c1 at the top to c0 at the bottom of the panel.
        Color.colorToHSV(params.color, hsv);
        hsv[2] *= 0.5f;
        hsv[0] = PaintUtils.shiftHue(hsv[0], -8);
        int c0 = Color.HSVToColor(hsv);
        // Re-read because the previous steps changed brightness and hue in hsv; c1 keeps full
        // brightness with hue shifted by +8.
        Color.colorToHSV(params.color, hsv);
        hsv[0] = PaintUtils.shiftHue(hsv[0], 8);
        int c1 = Color.HSVToColor(hsv);
        mainBg = PaintUtils.linGradient(0, params.topSp, 0, params.height - params.bottomSp, c1, c0);

        // generate the shadow
        shadow = PaintUtils.outerBlur(0xFF000000, params.topSp * 0.8f);

        // generate the main area path
        mainArea = new Path();
        // The panel sits inside the spacings; for LEFT and RIGHT the open side is pushed radius +
        // 1 px outside the bounds so its rounded corners are clipped off and that edge looks
        // straight.
        switch (type) {
        case BASIC:
            mainArea.addRoundRect(new RectF(params.sideSp, params.topSp,
                            params.width - params.sideSp, params.height - params.bottomSp),
                    params.radius, params.radius, Path.Direction.CW);
            break;
        case LEFT:
            mainArea.addRoundRect(new RectF(params.sideSp, params.topSp,
                                            params.width + params.radius + 1,
                                            params.height - params.bottomSp),
                                  params.radius, params.radius, Path.Direction.CW);
            break;
        case RIGHT:
            mainArea.addRoundRect(new RectF(-1 - params.radius, params.topSp,
                                            params.width - params.sideSp, params.height - params.bottomSp),
                                  params.radius, params.radius, Path.Direction.CW);
            break;
        }

        // generate the glowBmp
        int supersampleFactor = 4;
        // Width is four times the height so the glow is drawn with horizontal supersampling; with
        // radius 8 the bitmap is 68 x 17 and is later scaled down to 17 x 17.
        glowBmp = Bitmap.createBitmap(
                supersampleFactor*(int)(params.radius * 2 + 1 + 0.5f),
                (int)(params.radius * 2 + 1 + 0.5f),
                Bitmap.Config.ARGB_8888);
        VegaApplication app = VegaApplication.getInstance();

        // Sets the bitmap density from the app's system properties.
        glowBmp.setDensity(app.getSystemProperties().getDensityDpi());
        // An outer rectangle wound clockwise plus a rounded square wound counter-clockwise: under
        // the default winding fill the inner square cancels, leaving a frame whose blurred edge
        // spills inward as the glow.
        Path glowPath = new Path();
        // outer rect
        glowPath.addRect((int)(-params.radius), -(int)(params.radius),
                (int)(params.radius * 3), (int)(params.radius * 3), Path.Direction.CW);
        // rounded inner cutout
        glowPath.addRoundRect(new RectF(0, 0,
                (int)(params.radius * 2 + 1 + 0.5f),
                (int)(params.radius * 2 + 1 + 0.5f)),
                params.radius, params.radius, Path.Direction.CCW);
        // stretch horizontally for supersampling
        glowPath.transform(PathUtils.scaleMatrix(supersampleFactor, 1.0f));

        // Used as a blur factor, not opacity: with radius 8 the blur radius is 6.4.
        float alpha = 0.8f;
        Paint glowPaint = PaintUtils.outerBlur(0xFFFFFFFF, params.radius * alpha);
        // Horizontal fade with edges at 0x99 alpha (about 60%) and an opaque middle, combined with
        // a slight top-to-bottom alpha rise from 0xEE.
        Shader hor = new LinearGradient(0, 0, (int) (params.radius * 2 + 1 + 0.5f), 0,
                                        new int[]{0x99FFFFFF, 0xFFFFFFFF, 0x99FFFFFF}, null,
                                        Shader.TileMode.CLAMP);
        Shader vert = new LinearGradient(0, 0, 0, (int) (params.radius * 2 + 1 + 0.5f),
                                         0xEEFFFFFF, 0xFFFFFFFF,
                                         Shader.TileMode.CLAMP); // top bright
        // SRC_IN combines the two gradients, then the local matrix applies the same 4x horizontal
        // stretch as the path, since the gradients are given in unscaled coordinates.
        Shader merged = new ComposeShader(hor, vert,
                                          PorterDuff.Mode.SRC_IN);
        merged.setLocalMatrix(PathUtils.scaleMatrix(supersampleFactor, 1.0f));
        glowPaint.setShader(merged);
        // Renders the frame once; the scaled-down copy replaces glowBmp, and only that copy is
        // sliced below.
        new Canvas(glowBmp).drawPath(glowPath, glowPaint);
        // downsample the bitmap
        glowBmp = Bitmap.createScaledBitmap(glowBmp,
                glowBmp.getWidth() / supersampleFactor,
                glowBmp.getHeight(),
                true);


        // Generate subdivisions and glows
        glowSrc = new Rect[8];
        // top-left corner
        glowSrc[0] = rect(0, 0, params.radius, params.radius);
        // top-right corner
        glowSrc[1] = rect(params.radius + 1, 0, params.radius * 2 + 1, params.radius);
        // bottom-right corner
        glowSrc[2] = rect(params.radius + 1, params.radius + 1,
                params.radius * 2 + 1, params.radius * 2 + 1);
        // bottom-left corner
        glowSrc[3] = rect(0, params.radius + 1, params.radius, params.radius * 2 + 1);
        // top side
        glowSrc[4] = rect(params.radius, 0, params.radius + 1, params.radius);
        // right side
        glowSrc[5] = rect(params.radius + 1, params.radius, params.radius * 2 + 1, params.radius + 1);
        // bottom side
        glowSrc[6] = rect(params.radius, params.radius + 1, params.radius + 1, params.radius * 2 + 1);
        // left side
        glowSrc[7] = rect(0, params.radius, params.radius + 1, params.radius + 1);

        // Corners on the open side stay null and are skipped by render; with radius 8 the source
        // slices are corners 8 px square and 1 px strips between them at 8..9.
        glowDst = new Rect[8];
        // RIGHT has no left edge, so both left-hand corners are left out.
        if (type != Type.RIGHT) {
            // top-left corner
            glowDst[0] = rect(params.sideSp,
                    params.topSp,
                    params.sideSp + params.radius,
                    params.topSp + params.radius);
            // bottom-left corner
            glowDst[3] = rect(params.sideSp,
                    params.height - params.bottomSp - params.radius,
                    params.sideSp + params.radius,
                    params.height - params.bottomSp);
        }
        // LEFT has no right edge, so both right-hand corners are left out.
        if (type != Type.LEFT) {
            // top-right corner
            glowDst[1] = rect(params.width - params.sideSp - params.radius,
                    params.topSp,
                    params.width - params.sideSp,
                    params.topSp + params.radius);
            // bottom-right corner
            glowDst[2] = rect(params.width - params.sideSp - params.radius,
                    params.height - params.bottomSp - params.radius,
                    params.width - params.sideSp,
                    params.height - params.bottomSp);
        }
        // Horizontal span of the stretched top and bottom strips; on an open side the strip runs
        // to the bound. For BASIC with width 300, sideSp 6 and radius 8 it covers 14..286.
        float dstLeft = 0f;
        float dstRight = 0f;
        switch (type) {
        case BASIC:
            dstLeft = params.sideSp + params.radius;
            dstRight =  params.width - params.sideSp - params.radius;
            break;
        case LEFT:
            dstLeft = params.sideSp + params.radius;
            dstRight = params.width;
            break;
        case RIGHT:
            dstLeft = 0;
            dstRight = params.width - params.sideSp - params.radius;
            break;
        }
        // top side
        glowDst[4] = rect(dstLeft, params.topSp, dstRight, params.topSp + params.radius);
        // right side
        if (type != Type.LEFT) {
            // Right strip fills the height between the two right corners.
            glowDst[5] = rect(params.width - params.sideSp - params.radius,
                    params.topSp + params.radius,
                    params.width - params.sideSp,
                    params.height - params.bottomSp - params.radius);
        }
        // left side
        if (type != Type.RIGHT) {
            // Left strip fills the height between the two left corners.
            glowDst[7] = rect(params.sideSp,
                    params.topSp + params.radius,
                    params.sideSp + params.radius,
                    params.height - params.bottomSp - params.radius);
        }

        // bottom side
        glowDst[6] = rect(dstLeft, params.height - params.bottomSp - params.radius,
                                   dstRight, params.height - params.bottomSp);

        // Generate the highlight on main dialog
        float hlAspect = 0;
        // hlAspect is passed as a horizontal scale matrix together with the centre X; e.g. BASIC
        // at 300 x 200 gives aspect 1.5, LEFT gives 6, and RIGHT gives 2 with the centre moved to
        // 0.3 of the height.
        float hlCenterX = 0;
        switch (type) {
        case BASIC:
            hlAspect = (float)params.width / params.height;
            hlCenterX = params.height * 0.5f;
            break;
        case LEFT:
            hlAspect = (float)params.width / params.height * 4;
            hlCenterX = params.height * 0.5f;
            break;
        case RIGHT:
            hlAspect = (float)params.width / params.height * 4 / 3;
            hlCenterX = params.height * 0.3f;
            break;
        }
        // Radius is 0.6 of the height; the centre colour mixes translucent white with the base
        // colour at one third alpha and fades to fully transparent.
        centerHl = PaintUtils.radGradient(hlCenterX, params.height * 0.5f, params.height * 0.6f,
                PaintUtils.blend(0x56FFFFFF, 0.5f, PaintUtils.withAlpha(0.33f, params.color)),
                PaintUtils.blend(0x00FFFFFF, 0.5f, PaintUtils.withAlpha(0.0f, params.color)),
                PathUtils.scaleMatrix(hlAspect, 1.0f)
        );

        // ** Color vertical bar on the side
        if (type == Type.LEFT) {
            // A thin bar, radius / 12 px wide, along the right bound of the LEFT panel, spanning
            // its inner height.
            sideLine = new Path();
            // Inner height, used to turn 3 * radius into a gradient fraction: with height 200,
            // spacings 6 and 12 and radius 8 it is 182, so the bar fades in over the first 24/182
            // (about 13%) and out over the last.
            float shiftE = params.height - params.topSp - params.bottomSp;
            sideLine.addRect((int)(params.width - params.radius / 12f), (int) params.topSp, params.width,
                             (int) (params.height - params.bottomSp),
                             Path.Direction.CW);
            sideLinePaint = PaintUtils.linGradient(0, params.topSp, 0, params.height - params.bottomSp,
                    new int[] { 0x00617270,
                                0xFF617270,
                                0xFF617270,
                                0x00617270 },
                    new float[] { 0, params.radius * 3/shiftE, 1 - params.radius * 3 / shiftE, 1}
            );

            // Closed shape lying right of the bounds: it starts at width + radius, curves in to
            // touch width midway down, curves back out and closes along width + 2 * radius, so
            // only its blurred shadow shows inside the drawable.
            sideLineShd = new Path();
            float slsMinY = params.topSp + params.radius * 2;
            float slsMaxY = params.height - params.bottomSp - params.radius * 2;
            sideLineShd.moveTo(params.width + params.radius, slsMaxY);
            PathUtils.roundCornerCW(sideLineShd,
                    params.width + params.radius, slsMaxY,
                    params.width, (slsMaxY + slsMinY)/2);
            PathUtils.roundCornerCW(sideLineShd,
                    params.width, (slsMaxY + slsMinY)/2,
                    params.width + params.radius, slsMinY);
            sideLineShd.lineTo(params.width + 2 * params.radius, slsMinY);
            sideLineShd.lineTo(params.width + 2 * params.radius, slsMaxY);
            sideLineShd.close();
            sideShdPaint = PaintUtils.outerBlur(0xFF000000, params.radius);
        } else {
            // Other types clear the bar fields, which render tests through sideLine.
            sideLine = null;
            sideLinePaint = null;
            sideLineShd = null;
            sideShdPaint = null;
        }
    }

    /**
     * Rounds each coordinate by adding 0.5 then truncating, e.g. 13.6 becomes 14; for negatives
     * the cast truncates toward zero, so -0.3 becomes 0.
     */
    private static final Rect rect(float L, float T, float R, float B) {
        return new Rect((int)(L + 0.5f),(int)(T + 0.5f),
                (int)(R + 0.5f), (int)(B + 0.5f));
    }

    @Override
    public boolean getPadding(Rect padding) {
        // With noPadding set the Rect is left untouched and false is returned. Otherwise top
        // padding is 0 for RIGHT and bottom padding is nonzero only for LEFT; e.g. BASIC with
        // topSp 6 and radius 8 gives top (int) 21.14 = 21 and sides (int) 16.5 = 16.
        if (!noPadding) {
            // top
            if (type == Type.RIGHT) {
                padding.top = 0;
            } else {
                padding.top = (int) (params.topSp + 1.83 * params.radius + 0.5);
            }
            // bottom
            if (type == Type.LEFT) {
                padding.bottom = (int)(params.bottomSp + 1.83 * params.radius + 0.5);
            }
            else {
                padding.bottom = 0;
            }
            switch (type) {
            case BASIC:
                padding.left = (int) (params.sideSp + 1.25 * params.radius + 0.5);
                padding.right = (int) (params.sideSp + 1.25 * params.radius + 0.5);
                break;
            case LEFT:
                padding.left = (int) (params.sideSp + 0.2f * params.radius + 0.5f);
                padding.right = (int) (params.radius * 0.2f + 0.5f);
                break;
            case RIGHT:
                padding.left = (int) (params.radius * 0.3f + 0.5f);
                padding.right = (int) (params.radius * 0.2f + 0.5f);
                break;
            }
            return true;
        }
        return false;
    }

    /**
     * Read only by getPadding.
     */
    public void setNoPadding(boolean noPadding) {
        this.noPadding = noPadding;
    }

    public boolean isNoPadding() {
        return noPadding;
    }

    // Factories
    public static DialogBgDrawable createBasic() {
        // Scale 1 keeps the spacings at their base sizes before conversion.
        return new DialogBgDrawable(Type.BASIC, DARK_CARAMEL, 1);
    }

    /**
     * Same closed panel as createBasic, but getPadding reports no insets.
     */
    public static DialogBgDrawable createNoPadding() {
        DialogBgDrawable drawable =new DialogBgDrawable(Type.BASIC, DARK_CARAMEL, 1);
        drawable.setNoPadding(true);
        return drawable;
    }

    /**
     * Panel open on its right, with the coloured side bar.
     */
    public static DialogBgDrawable createLeft() {
        return new DialogBgDrawable(Type.LEFT, DARK_CARAMEL, 1);
    }

    /**
     * Panel open on its left, with zero top padding.
     */
    public static DialogBgDrawable createRight() {
        return new DialogBgDrawable(Type.RIGHT, DARK_CARAMEL, 1);
    }
}
