/*
 * Builds each icon's shapes and paints once, in static initializers, in a coordinate space of
 * roughly 0..1, and draws one icon on request. SVG path strings are parsed into Paths and shrunk
 * by a Matrix so their drawing units land in that square. Text, generated outlines and a shared
 * person outline are prepared the same way. renderIcon picks the shapes and paints for a Type and
 * layers them back to front, so the size on screen comes from the matrix the caller has set on the
 * Canvas. The static Paths and Paints are shared by every call.
 */
package com.brivonix.vega.android.util;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.brivonix.vega.android.game.Chip;
import com.brivonix.vega.android.infrastructure.i18n.T;

/**
 * Holds no per-instance state: every field is static and is set up while the class initializes,
 * before any renderIcon call can run.
 */
public class IconRenderer {
    /**
     * Selects the branch in renderIcon. Only CROSS through CHECK_MARK and ADD_FRIENDS use the
     * caller's Paint; every other constant draws with the static paints below.
     */
    public enum Type {
        CROSS, BACK_ARROW, CALLOUT, INFO, CHECKBOX_OFF, CHECK_MARK, GEAR, SOUND_ON, SOUND_OFF, CHIP, GOLD_CHIP, BETA,
        AZURE_CHIP, CHIPS, FRIENDS, ADD_FRIENDS
    }

    /**
     * A twelve-point outline given directly in unit coordinates and nearly symmetric about (0.5,
     * 0.5). close() joins the last point back to the first, so no closing lineTo is needed.
     */
    private static Path cross = new Path();

    static {
        cross.moveTo(0.133f, 0.066f);
        cross.lineTo(0.5f, 0.433f);
        cross.lineTo(0.866f, 0.066f);
        cross.lineTo(0.933f, 0.133f);
        cross.lineTo(0.566f, 0.5f);
        cross.lineTo(0.933f, 0.866f);
        cross.lineTo(0.866f, 0.933f);
        cross.lineTo(0.5f, 0.566f);
        cross.lineTo(0.132f, 0.933f);
        cross.lineTo(0.066f, 0.866f);
        cross.lineTo(0.433f, 0.5f);
        cross.lineTo(0.066f, 0.133f);
        cross.close();
    }

    private static Path backArrow = new Path();
    private static Path callout = new Path();

    static {
        // The back arrow and the callout share the matrix built below. The translate first moves
        // the drawing's corner near the origin, and the scale of 0.02773 then shrinks about 36
        // drawing units to one unit. postTranslate followed by postScale applies the shift before
        // the scale; swapping them would shrink the shift as well and misplace both shapes.
        SvgHelper.parseSVGPath("m 329.11366,115.96785 -18.04156,13.43258 18.04156,13.43258 0,-6.67932 16.9571,0 0,-13.30935 -16.9571,0 z m -2.85904,5.66879 0,4.0421 16.98174,0 0,7.64055 -16.98174,0 0,3.84493 -10.42566,-7.76379 z",
                backArrow);
        // Maps the SVG drawing coordinates onto the unit square
        Matrix to11Matrix = new Matrix();
        to11Matrix.postTranslate(-310.8962f, -111.47382f);
        to11Matrix.postScale(0.02773002f, 0.02773002f);
        backArrow.transform(to11Matrix);
        // With even-odd filling, any area covered by two subpaths is left unfilled, so a subpath
        // lying inside another shows as a hole instead of being filled over.
        backArrow.setFillType(Path.FillType.EVEN_ODD);

        SvgHelper.parseSVGPath(
                "m 328.95727,115.89007 c -9.98174,0 -18.07311,4.99971 -18.07311,11.18243 0,5.1063 5.52095,9.40804 13.06605,10.75327 -1.68022,2.81252 -3.36354,4.6999 -6.41381,6.31843 6.14503,-0.67438 10.78765,-2.52615 14.4251,-6.03232 8.55725,-0.88343 15.06888,-5.48826 15.06888,-11.03938 0,-6.18272 -8.09137,-11.18243 -18.07311,-11.18243 z m 0.0954,3.69569 c 7.84014,0 14.21052,3.34729 14.21052,7.4629 0,3.56395 -4.77706,6.53387 -11.14886,7.26603 -3.00943,3.28293 -4.25937,4.44141 -7.33343,5.9973 1.51336,-1.55108 2.31615,-3.27961 2.56632,-5.87731 -7.03481,-0.44063 -12.48123,-3.57342 -12.48123,-7.38602 0,-4.11561 6.34655,-7.4629 14.18668,-7.4629 z",
                callout);
        callout.transform(to11Matrix);
        callout.setFillType(Path.FillType.EVEN_ODD);
    }

    private static Path info = new Path();

    static {
        // Only a scale is applied here, so the drawing's own origin stays at the unit origin.
        Matrix to11Matrix = new Matrix();
        to11Matrix.postScale(0.02773002f, 0.02773002f);

        SvgHelper.parseSVGPath(
                "M 18.03125 3.21875 C 16.026326 3.21875 14.40625 4.8700762 14.40625 6.875 C 14.40625 8.8799238 16.026326 10.5 18.03125 10.5 C 20.036174 10.5 21.65625 8.8799238 21.65625 6.875 C 21.65625 4.8700762 20.036174 3.21875 18.03125 3.21875 z M 15 12.5625 L 15 32.28125 L 21.0625 32.28125 L 21.0625 12.5625 L 15 12.5625 z ",
                info);

        info.transform(to11Matrix);
    }

    private static Path checkboxOff = new Path();
    private static Path checkMark = new Path();

    static {
        // 0.03125 is 1/32, so once the offset is removed, 32 drawing units become one unit. The
        // checkbox and the check mark share this matrix, which keeps the mark in the same place
        // relative to the box.
        Matrix to11Matrix = new Matrix();
        to11Matrix.postTranslate(-24.071445f, -80.8622f);
        to11Matrix.postScale(0.03125f, 0.03125f);

        SvgHelper.parseSVGPath(
                "m 33.548602,85.90523 c -2.301271,0 -4.196869,1.895597 -4.196869,4.196868 l 0,13.247942 c 0,2.30127 1.895598,4.19687 4.196869,4.19687 l 13.045687,0 c 2.30127,0 4.196867,-1.8956 4.196867,-4.19687 l 0,-13.247942 c 0,-2.301271 -1.895597,-4.196868 -4.196867,-4.196868 l -13.045687,0 z m 0,2.123716 13.045687,0 c 1.172321,0 2.073151,0.900831 2.073151,2.073152 l 0,13.247942 c 0,1.17232 -0.90083,2.07315 -2.073151,2.07315 l -13.045687,0 c -1.17232,0 -2.073152,-0.90083 -2.073152,-2.07315 l 0,-13.247942 c 0,-1.172321 0.900831,-2.073152 2.073152,-2.073152 z",
                checkboxOff);
        checkboxOff.transform(to11Matrix);

        SvgHelper.parseSVGPath(
                "m 33.447472,94.652919 2.730492,-2.427105 c 0.983719,1.649735 1.824419,3.192206 2.629364,5.056468 1.296278,-5.604004 4.086011,-10.065964 8.191477,-13.349075 l 0.202259,5.157597 c -3.47725,3.542565 -6.132144,7.764467 -8.03619,12.558446 -1.548255,-2.510885 -3.418301,-4.914504 -5.717402,-6.996331 z",
                checkMark);
        checkMark.transform(to11Matrix);
    }

    private static Path gear = new Path();
    private static Paint gearGradient = PaintUtils.linGradient(0.0f, 0.0f, 0.0f, 1.0f, 0xDDFFFFFF, 0x99888888);
    /**
     * The shadow paint is drawn under the gear at an offset, and the two stroke paints add a dark
     * halo and a warm rim before the gradient fill covers the middle.
     */
    private static Paint gearShadow = PaintUtils.blurFill(0x99000000, 0.05f);
    private static Paint gearGlow = PaintUtils.strokeBlured(0xffffeac5, 0.01f, 0.01f);
    private static Paint gearBlackGlow = PaintUtils.strokeBlured(0xff000000, 0.04f, 0.003f);

    static {
        Matrix to11Matrix = new Matrix();
        // 0.01754386 is about 1/57, so a 57-unit drawing just fits the unit square.
        to11Matrix.postScale(0.01754386f, 0.01754386f);

        SvgHelper.parseSVGPath(
                "M 34.28125 2.53125 C 32.9946 5.1440475 32.039418 7.6468428 31.46875 10 C 30.498537 9.8451257 29.513854 9.75 28.5 9.75 C 27.259849 9.75 26.047838 9.8640381 24.875 10.09375 C 24.288563 7.7537991 23.312347 5.2853846 22.0625 2.6875 C 19.248224 3.3869847 16.630587 4.5461381 14.25 6.0625 C 15.183971 8.8050268 16.257267 11.246969 17.5 13.3125 C 15.715338 14.608858 14.138361 16.22961 12.90625 18.0625 C 10.834528 16.826048 8.3976378 15.762486 5.6875 14.8125 C 4.2357578 17.224237 3.159937 19.889011 2.53125 22.71875 C 5.1440475 24.0054 7.6468428 24.960582 10 25.53125 C 9.8451257 26.501463 9.75 27.486146 9.75 28.5 C 9.75 29.740151 9.8640381 30.952162 10.09375 32.125 C 7.7537991 32.711437 5.2853846 33.687653 2.6875 34.9375 C 3.3869847 37.751776 4.5461381 40.369413 6.0625 42.75 C 8.8050268 41.816029 11.246969 40.742733 13.3125 39.5 C 14.608858 41.284662 16.22961 42.861639 18.0625 44.09375 C 16.826048 46.165472 15.762486 48.602362 14.8125 51.3125 C 17.224237 52.764242 19.889011 53.840063 22.71875 54.46875 C 24.0054 51.855953 24.960582 49.353157 25.53125 47 C 26.501463 47.154874 27.486146 47.25 28.5 47.25 C 29.740151 47.25 30.952162 47.135962 32.125 46.90625 C 32.711437 49.246201 33.687653 51.714616 34.9375 54.3125 C 37.751776 53.613015 40.369413 52.453862 42.75 50.9375 C 41.816029 48.194973 40.742733 45.753031 39.5 43.6875 C 41.284662 42.391142 42.861639 40.77039 44.09375 38.9375 C 46.165472 40.173952 48.602362 41.237514 51.3125 42.1875 C 52.764242 39.775763 53.840063 37.110989 54.46875 34.28125 C 51.855953 32.9946 49.353157 32.039418 47 31.46875 C 47.154874 30.498537 47.25 29.513854 47.25 28.5 C 47.25 27.259849 47.135962 26.047838 46.90625 24.875 C 49.246201 24.288563 51.714616 23.312347 54.3125 22.0625 C 53.613015 19.248224 52.453862 16.630587 50.9375 14.25 C 48.194973 15.183971 45.753031 16.257267 43.6875 17.5 C 42.391142 15.715338 40.77039 14.138361 38.9375 12.90625 C 40.173952 10.834528 41.237514 8.3976378 42.1875 5.6875 C 39.775763 4.2357578 37.110989 3.159937 34.28125 2.53125 z M 28.5 19.28125 C 33.590763 19.28125 37.71875 23.409237 37.71875 28.5 C 37.71875 33.590763 33.590763 37.71875 28.5 37.71875 C 23.409237 37.71875 19.28125 33.590763 19.28125 28.5 C 19.28125 23.409237 23.409237 19.28125 28.5 19.28125 z ",
                gear);
        gear.transform(to11Matrix);
    }

    /**
     * A vertical gradient that is lightest at 30% of the height and greyer at both ends. Both
     * sound icons share it.
     */
    private static Paint whiteGradient = PaintUtils.linGradient(0.0f, 0.0f, 0.0f, 1.0f, new int[]{0xFFDDDDDD, 0xFFFFFFFF, 0xFFDDDDDD}, new float[]{0.0f, 0.3f, 1f});

    private static Path soundOn = new Path();
    private static Path soundOff = new Path();

    static {
        Matrix to11Matrix = new Matrix();
        // 0.0078125 is 1/128, so a drawing point at 64 lands at 0.5, the middle of the square.
        to11Matrix.postScale(0.0078125f, 0.0078125f);

        SvgHelper.parseSVGPath(
                "m 70.53125,8.71875 -39.46875,27.6875 -26.0625,0 0,53.375 26.0625,0 39.46875,23.9375 0,-105 z m 34.90625,7.59375 c 5.6091,11.051509 9.15625,27.071684 9.15625,44.90625 0,17.834566 -3.54715,33.854741 -9.15625,44.90625 10.36852,-9.166781 17.3125,-25.845519 17.3125,-44.90625 0,-19.060731 -6.94398,-35.739469 -17.3125,-44.90625 z m -19.25,7.90625 c 5.117445,9.10691 8.375,22.303565 8.375,37 0,14.696435 -3.257555,27.89309 -8.375,37 9.459687,-7.553814 15.8125,-21.293153 15.8125,-37 0,-15.706847 -6.352813,-29.446186 -15.8125,-37 z",
                soundOn);
        soundOn.transform(to11Matrix);

        SvgHelper.parseSVGPath(
                "M 70.53125 8.71875 L 31.0625 36.40625 L 5 36.40625 L 5 89.78125 L 19.34375 89.78125 L 70.53125 44.90625 L 70.53125 8.71875 z M 116.4375 9.6875 L 5.625 106.78125 L 14.46875 116.84375 L 125.25 19.75 L 116.4375 9.6875 z M 86.1875 24.21875 C 87.038962 25.733996 87.851703 27.363995 88.59375 29.09375 L 90.03125 27.8125 C 88.82198 26.501646 87.531511 25.291979 86.1875 24.21875 z M 116.75 32.1875 L 112.125 36.21875 C 112.127 36.22865 112.123 36.24013 112.125 36.25 C 113.70905 43.85813 114.59375 52.31302 114.59375 61.21875 C 114.59375 79.053316 111.0466 95.073491 105.4375 106.125 C 115.80602 96.958219 122.75 80.279481 122.75 61.21875 C 122.75 50.480442 120.52859 40.496486 116.75 32.1875 z M 100.125 46.75 L 94.125 52.03125 C 94.409223 55.011298 94.5625 58.076232 94.5625 61.21875 C 94.5625 75.915185 91.304945 89.11184 86.1875 98.21875 C 95.647187 90.664936 102 76.925597 102 61.21875 C 102 56.144928 101.34142 51.27102 100.125 46.75 z M 70.53125 72.6875 L 42.875 96.9375 L 70.53125 113.71875 L 70.53125 72.6875 z ",
                soundOff);
        soundOff.transform(to11Matrix);
    }

    /**
     * One shared renderer serves every chip-based icon. CHIPS reuses it three times under
     * different canvas scales.
     */
    private static ChipRenderer chipRender = new ChipRenderer(1);

    /**
     * A generated outline centred on the square. BETA draws it three times, once each with the
     * area, glow and line paints below.
     */
    private static Path dotWhack = PathUtils.dotwhack(0.5f, 0.5f, 0.45f, 0.36f, 24, 0.1f, 0.7f);
    /**
     * A radial fill centred on the square with radius 0.5. Its three colours grow more opaque
     * toward the rim (alpha 0x55, 0xAA, 0xFF).
     */
    private static Paint dotWhackArea = PaintUtils.radGradient(0.5f, 0.5f, 0.5f,
            new int[]{0x5522170F, 0xAA683F1B, 0xFFAC6B33});
    private static Paint dotWhackGlow = PaintUtils.strokeBlured(PaintUtils.saturate(0xffac6b33), 0.03f, 0.03f);
    private static Paint dotWhackLine = PaintUtils.stroke(PaintUtils.saturate(0xaaac6b33), 0.008f);

    private static Path beta;
    private static Paint betaText;
    private static Paint betaShadow;

    static {
        Paint boldText = new TextPaint();
        boldText.setTextSize(30.0f);
        boldText.setTypeface(Typeface.DEFAULT_BOLD);

        TextPathUtils textUtils=new TextPathUtils(boldText, "x");

        // The box spans 0.2 to 0.8 across and 0.3 to 0.7 down, centred on (0.5, 0.5).
        RectF betaFit = new RectF(0.2f, 0.3f, 0.8f, 0.7f);
        // T.t is called once, while the class initializes. The label path is cached after that, so
        // later calls always draw the same text.
        beta = textUtils.preRenderText(T.t("beta"), betaFit, null);

        betaText = PaintUtils.solid(0xFFFFFFFF);
        betaShadow = PaintUtils.blurFill(0xff000000, 0.02f);
        Matrix rotate = new Matrix();
        // Rotating by -20 degrees about the centre (0.5, 0.5) tilts the label without moving its
        // middle, because betaFit is centred on the same point.
        rotate.postRotate(-20.0f, 0.5f, 0.5f);
        beta.transform(rotate);
    }

    /**
     * A dark base colour shared by the frame's blurred stroke and by the friends gradients.
     */
    private static final int icnBase = 0xFF382004;


    private static Path roundedFrame = new Path();
    private static Paint roundedFramePaint;
    private static Paint roundedFramePaint2;

    static {
        // The rectangle is inset on each side by half the stroke thickness plus the pad: 0.015 +
        // 0.045 = 0.06, giving 0.06 to 0.94 with a corner radius of 0.1. The same path serves as
        // both the clip and the outline for CHIPS and FRIENDS.
        float thickness = 0.03f;
        float pad = 0.045f;
        roundedFrame.addRoundRect(
                new RectF(0.5f * thickness + pad, 0.5f * thickness + pad, 1.0f - 0.5f * thickness - pad, 1.0f - 0.5f * thickness - pad),
                0.1f, 0.1f, Path.Direction.CW);

        // Two strokes of equal thickness: a blurred dark one, and a translucent light one drawn
        // over it.
        roundedFramePaint = PaintUtils.strokeBlured(icnBase, thickness, 0.9f * thickness);
        roundedFramePaint2 = PaintUtils.stroke(0x99FBEED5, thickness);
    }

    /**
     * A single outer-blur shadow paint, used under both the background pair and the centre figure.
     */
    private static Paint friendsShd = PaintUtils.outerBlur(0x77000000, 0.1f);
    private static Path friendsFg = null;
    private static Paint friendsFgPnt = null;
    private static Path friendsBg = null;
    private static Paint friendsBgPnt = PaintUtils.radGradient(0.5f, 0.5f, 1.0f, new int[]{PaintUtils.blend(0xffffffff, 0.9f, icnBase), icnBase, PaintUtils.blend(0xff000000, 0.9f, icnBase)});

    static {
        // PERSON is copied into tmp so the shared outline is never transformed in place. The
        // centre figure is scaled to 0.7 about (0.5, 0.7).
        Path tmp = new Path(PersonRenderer.PERSON);
        tmp.transform(PathUtils.scaleMatrix(0.7f, 0.7f, 0.5f, 0.7f));
        // The copy must be made before rewind(), so that friendsFg keeps the shape while tmp is
        // emptied for reuse.
        friendsFg = new Path(tmp);
        tmp.rewind();
        // The stops at 0.58 and 0.59 are one hundredth apart, which gives a sharp change of shade
        // at that height instead of a smooth blend.
        friendsFgPnt = PaintUtils.linGradient(0.0f, 0.0f, 0.0f, 1.0f,
                new int[]{0xffff0000, PaintUtils.blend(0xffffffff, 0.9f, icnBase), PaintUtils.blend(0xffffffff, 0.4f, icnBase), PaintUtils.blend(0xffffffff, 0.9f, icnBase), PaintUtils.blend(0xffffffff, 0.2f, icnBase), 0xffff0000},
                new float[]{0.0f, 0.3f, 0.58f, 0.59f, 0.9f, 1.0f});

        tmp.addPath(PersonRenderer.PERSON);
        // The two smaller background figures use pivots at x = -0.2 and x = 1.2. These mirror each
        // other about x = 0.5, so the pair sits symmetrically behind the centre figure.
        tmp.transform(PathUtils.scaleMatrix(0.6f, 0.6f, -0.2f, 0.75f));
        friendsBg = new Path(tmp);
        tmp.rewind();

        tmp.addPath(PersonRenderer.PERSON);
        tmp.transform(PathUtils.scaleMatrix(0.6f, 0.6f, 1.2f, 0.75f));
        // friendsBg now holds both background figures as one path, so a single draw call shades or
        // fills both.
        friendsBg.addPath(tmp);
    }

    private static Path afMan = new Path();
    private static Path afMenShadows = new Path();
    private static Path afPlus = new Path();

    static {
        Matrix to11Matrix = new Matrix();
        // 0.027777778 is 1/36. All three add-friends paths share this matrix, so they stay aligned
        // with each other.
        to11Matrix.postScale(0.027777778f, 0.027777778f);

        SvgHelper.parseSVGPath(
                "m 13.25,2.25 c -3.1095,0 -5.625,3.46008 -5.625,7.71875 0,3.70547 1.89338,6.7897 4.4375,7.53125 C 6.12723,18.30784 1.5,25.10867 1.5,32.46875 1.5,33.939 1.65676,35.16858 2,36.1875 l 22.46875,0 C 24.81199,35.16858 25,33.939 25,32.46875 25,30.06737 24.468,27.7471 23.59375,25.65625 l -0.53125,0 0,8.1875 C 23.0587,34.186298 22.748798,34.496161 22.40625,34.5 l -4.625,0 C 17.438702,34.4962 17.128839,34.186298 17.125,33.84375 l 0,-8.1875 -8.1875,0 C 8.5949523,25.652411 8.2850892,25.342548 8.28125,25 l 0,-4.65625 C 8.28509,20.001202 8.5949523,19.691339 8.9375,19.6875 l 8.1875,0 0,-1.34375 C 16.26006,17.93258 15.34868,17.62827 14.40625,17.5 c 1.0511,-0.30637 1.97417,-1.04445 2.71875,-2.03125 l 0,-3.96875 c -0.0027,-0.305023 0.23235,-0.595377 0.53125,-0.65625 0.04154,-0.0039 0.08346,-0.0039 0.125,0 l 1.03125,0 C 18.8414,10.55558 18.875,10.27039 18.875,9.96875 18.875,5.71008 16.3595,2.25 13.25,2.25 z",
                afMan);
        afMan.transform(to11Matrix);

        SvgHelper.parseSVGPath(
                "m 18.40625,0.6875 c -0.618092,0 -1.194408,0.18486865 -1.75,0.4375 1.423643,0.2002616 2.66457,1.0963042 3.59375,2.375 1.061919,1.4613666 1.71875,3.4631634 1.71875,5.65625 0,0.584806 -0.06551,1.140487 -0.15625,1.6875 l 0.59375,0 c 0.342548,0.0038 0.652411,0.313702 0.65625,0.65625 l 0,1.15625 C 23.649112,11.441635 24,10.010517 24,8.4375 24,4.1788292 21.515755,0.6875 18.40625,0.6875 z M 15.78125,1.5 c -0.618093,0 -1.194408,0.1536186 -1.75,0.40625 1.423644,0.2002616 2.695821,1.0963042 3.625,2.375 1.061919,1.4613666 1.71875,3.4631633 1.71875,5.65625 0,0.305804 -0.01108,0.606087 -0.03125,0.90625 l 1.90625,0 c 0.08886,-0.52601 0.15625,-1.0582891 0.15625,-1.625 C 21.40625,4.9600792 18.890755,1.5 15.78125,1.5 z M 17.125,16.1875 c -0.458857,0.498318 -0.970231,0.921305 -1.53125,1.21875 0.517713,0.129244 1.036164,0.291756 1.53125,0.5 l 0,-1.125 c -0.05187,-0.01128 -0.10328,-0.02404 -0.15625,-0.03125 0.05406,-0.01576 0.102605,-0.04673 0.15625,-0.0625 z m 5.9375,1.03125 0,2.1875 c 0.101369,0.09538 0.213615,0.18205 0.3125,0.28125 l 2.65625,0 C 25.14136,18.68969 24.152066,17.848001 23.0625,17.21875 z m 1.0625,8.4375 c 0.858254,2.08598 1.375,4.395678 1.375,6.78125 0,1.13352 -0.105574,2.120692 -0.3125,3 l 1.84375,0 c 0.343242,-1.01892 0.5,-2.2485 0.5,-3.71875 0,-2.112949 -0.378209,-4.171325 -1.0625,-6.0625 z m 2.90625,0 c 0.664963,1.877595 1.0625,3.909292 1.0625,6 0,1.133519 -0.07432,2.120691 -0.28125,3 l 1.8125,0 c 0.343241,-1.01892 0.53125,-2.2485 0.53125,-3.71875 0,-1.823963 -0.291628,-3.608421 -0.8125,-5.28125 z",
                afMenShadows);
        afMenShadows.transform(to11Matrix);

        SvgHelper.parseSVGPath("m 17.78125,11.5 0,8.84375 -8.84375,0 0,4.65625 8.84375,0 0,8.84375 4.625,0 0,-8.84375 8.84375,0 0,-4.65625 -8.84375,0 0,-8.84375 -4.625,0 z", afPlus);
        afPlus.transform(to11Matrix);
    }

    /**
     * Draws into the unit square of the canvas's current transform. Every case that changes the
     * canvas matrix or clip undoes the change before returning, so the caller's canvas state is
     * left as it was.
     */
    public static void renderIcon(Canvas canvas, Paint paint, Type iconType) {
        switch (iconType) {
            case CROSS:
                canvas.drawPath(cross, paint);
                break;
            case BACK_ARROW:
                canvas.drawPath(backArrow, paint);
                break;
            case CALLOUT:
                canvas.drawPath(callout, paint);
                break;
            case INFO:
                canvas.drawPath(info, paint);
                break;
            case CHECKBOX_OFF:
                canvas.drawPath(checkboxOff, paint);
                break;
            case CHECK_MARK:
                canvas.drawPath(checkMark, paint);
                break;
            case GEAR:
                // The shadow is drawn 0.1 units lower, and the shift is reversed before the glows
                // so they line up with the fill. Drawing the shadow first keeps it beneath every
                // later layer.
                canvas.translate(0.0f, 0.1f);
                canvas.drawPath(gear, gearShadow);
                canvas.translate(0.0f, -0.1f);
                canvas.drawPath(gear, gearBlackGlow);
                canvas.drawPath(gear, gearGlow);
                canvas.drawPath(gear, gearGradient);
                break;
            case SOUND_ON:
                canvas.drawPath(soundOn, whiteGradient);
                break;
            case SOUND_OFF:
                canvas.drawPath(soundOff, whiteGradient);
                break;
            case CHIP:
                // CHIP and the two outer CHIPS chips use THOUSAND; AZURE_CHIP and the middle CHIPS
                // chip use HUNDRED.
                chipRender.renderChip(Chip.THOUSAND, canvas);
                break;
            case GOLD_CHIP:
                chipRender.renderGoldChip(canvas);
                break;
            case BETA:
                // The background shape is layered as area, glow and then line. The shadowed label
                // goes last so it sits on top.
                canvas.drawPath(dotWhack, dotWhackArea);
                canvas.drawPath(dotWhack, dotWhackGlow);
                canvas.drawPath(dotWhack, dotWhackLine);
                canvas.drawPath(beta, betaShadow);
                canvas.drawPath(beta, betaText);
                break;
            case AZURE_CHIP:
                chipRender.renderChip(Chip.HUNDRED, canvas);
                break;
            case CHIPS:
                // The outer save and clip keep all three chips inside the rounded frame. Each
                // inner save and restore wraps one chip's scale, so the next chip starts from the
                // clipped but unscaled canvas. scale(sx, sy, px, py) keeps (px, py) fixed: with
                // 0.6 about (-0.1, 1.1), a point at (0.5, 0.5) moves to (0.26, 0.74), so the first
                // chip sits low and to the left and is partly cut by the clip.
                canvas.save();
                canvas.clipPath(roundedFrame);
                canvas.save();
                canvas.scale(0.6f, 0.6f, -0.1f, 1.1f);
                chipRender.renderChip(Chip.THOUSAND, canvas);
                canvas.restore();

                canvas.save();
                canvas.scale(0.54f, 0.54f, 0.35f, 0.45f);
                chipRender.renderChip(Chip.HUNDRED, canvas);
                canvas.restore();

                // Drawn last, this chip is painted over the earlier two wherever they overlap.
                canvas.save();
                canvas.scale(0.6f, 0.6f, 0.82f, 0.82f);
                chipRender.renderChip(Chip.THOUSAND, canvas);
                canvas.restore();

                // The outer restore removes the clip before the frame is stroked. Otherwise the
                // part of the stroke lying outside the path would be cut away.
                canvas.restore();
                canvas.drawPath(roundedFrame, roundedFramePaint);
                canvas.drawPath(roundedFrame, roundedFramePaint2);

                break;
            case FRIENDS:
                // Follows the same clip-then-frame pattern as CHIPS. Each figure gets its shadow
                // before its fill, and the background pair goes first so the centre figure
                // overlaps it.
                canvas.save();
                canvas.clipPath(roundedFrame);
                canvas.drawPath(friendsBg, friendsShd);
                canvas.drawPath(friendsBg, friendsBgPnt);
                canvas.drawPath(friendsFg, friendsShd);
                canvas.drawPath(friendsFg, friendsFgPnt);
                canvas.restore();
                canvas.drawPath(roundedFrame, roundedFramePaint);
                canvas.drawPath(roundedFrame, roundedFramePaint2);
                break;
            case ADD_FRIENDS:
                // Copies the caller's paint so the alpha changes stay local to this icon. The
                // figure is drawn at alpha 200, its shadows at 127, and the plus sign with the
                // caller's paint unchanged.
                Paint trans = new Paint(paint);
                trans.setAlpha(200);
                canvas.drawPath(afMan, trans);
                trans.setAlpha(127);
                canvas.drawPath(afMenShadows, trans);
                canvas.drawPath(afPlus, paint);
        }
    }
}
