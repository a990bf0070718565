/*
 * Draws poker-table tokens onto an Android Canvas: round chips, rectangular chips for large
 * amounts, a gold chip, and blind and dealer marks. One instance holds a pixel height that sizes
 * every shape. It also holds a rotation that turns the gold chip's logo and shifts the dash
 * patterns on round chips. renderChip maps a Chip value to a color, label and corner shape, then
 * hands off to renderRoundChip or renderRectChip. Apart from renderGoldChip, each render method
 * builds fresh paths and paints on every call and draws them in order, so later shapes cover
 * earlier ones; renderGoldChip reuses static unit-square paths and paints and scales the canvas to
 * fit.
 */
package com.brivonix.vega.android.util;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.brivonix.vega.android.game.Chip;

public class ChipRenderer {
    /**
     * Pixel size shared by all shapes: round items are height by height, and rectangular chips are
     * getRectWidth() by height.
     */
    private int height;
    /**
     * Read in two units: degrees of turn in renderGoldChip, and an extra dash phase, in pixels
     * along the path, in renderRoundChip; renderRectChip and the marks ignore it.
     */
    private float rotation = 0;

    public ChipRenderer(int height) {
        this.height = height;
    }

    /**
     * Round items fill a square, so their width is the height.
     */
    public int getRoundWidth() {
        return height;
    }

    public int getHeight() {
        return height;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getRectWidth() {
        // Truncated to int: height 100 gives 170, height 25 gives 42 (42.5 cut down).
        return (int) (height * 1.7f);
    }

    /**
     * Leaves the canvas scaled and clipped, with no save or restore, so a caller drawing anything
     * else afterwards at normal scale must wrap this call in save/restore.
     */
    public void renderGoldChip(Canvas canvas) {
        // From here one unit is height pixels, so the static paths and gradient coordinates, all
        // laid out in a 0..1 square, land in a height-sized square at the current origin.
        canvas.scale(height, height);
        // Limits drawing to that square, so parts of HOLE and any blur reaching past it are cut
        // off.
        canvas.clipRect(0, 0, 1, 1);
        canvas.drawPath(OUTER_BASE, BOTTOM_SHADOW);
        canvas.drawPath(INNER_GOLD_CIRCLE, INNER_GOLD);
        // Zero rotation draws the shared path directly and skips allocating a copy and a matrix on
        // each call.
        if (rotation == 0) {
            canvas.drawPath(LOGO_W, OUTER_GOLD);
            canvas.drawPath(LOGO_W, GOLD_SHADOW);
        } else {
            // Rotates a copy so the static LOGO_W, shared by every instance, stays unrotated for
            // later calls.
            Path logoW = new Path(LOGO_W);
            Matrix rotMatrix = new Matrix();
            // Turns by rotation degrees about the chip center (0.5, 0.5) in unit space.
            rotMatrix.postRotate(rotation, 0.5f, 0.5f);
            logoW.transform(rotMatrix);
            canvas.drawPath(logoW, OUTER_GOLD);
            canvas.drawPath(logoW, GOLD_SHADOW);
        }
        // Drawn after the logo, so this ring covers any part of the logo lying between radius 0.35
        // and 0.44.
        canvas.drawPath(OUTER_GOLD_RING, OUTER_GOLD);
        // HOLE fills everything outside the radius-0.35 circle; drawn last with the shadow paint,
        // its only edge inside the clip is that circle's rim.
        canvas.drawPath(HOLE, GOLD_SHADOW);
    }

    public void renderChip(Chip chip, Canvas canvas) {
        // Small stacks draw as height-square round chips; all others draw as rounded rectangles
        // getRectWidth() wide.
        if (chip.isSmallStack()) {
            // Stays black for any small-stack chip not listed below.
            int color = 0xFF000000;
            switch (chip) {
                case ONE:
                    color = 0xfffbca06;
                    break;
                case FIVE:
                    color = 0xff00aa00;
                    break;
                case TWENTY_FIVE:
                    color = 0xff001ae1;
                    break;
                case HUNDRED:
                    color = 0xff1fbadc;
                    break;
                case FIVE_HUNDRED:
                    color = 0xffba00ff;
                    break;
                case THOUSAND:
                    color = 0xffff1b00;
                    break;

            }
            renderRoundChip(color, height, height, canvas);
        } else {
            // These defaults, a white "BIG" chip with 0.1 corners and a dashed border, apply to
            // any large chip without its own case.
            int color = 0xFFFFFFFF;
            String text = "BIG";
            // Corner radii as fractions of height: at height 100, 0.1 gives 10 px corners and 0.4
            // gives 40 px, which rounds the short ends of a 100-high chip almost into half
            // circles.
            float rx = 0.1f, ry = 0.1f;
            boolean dashedLine = true;
            switch (chip) {
                case TEN_THOUSAND:
                    color = 0xff001ae1;
                    text = "10 000";
                    break;
                case TWENTY_FIVE_THOUSAND:
                    color = 0xff9900cc;
                    text = "25 000";
                    break;
                case FIFTY_THOUSAND:
                    color = 0xff009900;
                    text = "50 000";
                    break;
                case HUNDRED_THOUSAND:
                    color = 0xffcc0000;
                    text = "100 000";
                    break;
                case FIVE_HUNDRED_THOUSAND:
                    color = 0xffffcc66;
                    text = "500K";
                    break;
                case MILLION:
                    color = 0xffff3399;
                    text = "1M";
                    break;
                case FIVE_MILLION:
                    color = 0xff33ccff;
                    text = "5M";
                    break;
                case TEN_MILLION:
                    color = 0xff660000;
                    text = "10M";
                    break;
                case FIFTY_MILLION:
                    color = 0xffcc0066;
                    rx = 0.2f;
                    ry = 0.4f;
                    text = "50M";
                    break;
                case HUNDRED_MILLION:
                    color = 0xff009900;
                    rx = 0.2f;
                    ry = 0.4f;
                    text = "100M";
                    break;
                case FIVE_HUNDRED_MILLION:
                    color = 0xff00cc00;
                    rx = 0.4f;
                    ry = 0.4f;
                    // The last two cases draw a solid border band instead of dashes.
                    dashedLine = false;
                    text = "500M";
                    break;
                case BILLION:
                    color = 0xffcc0066;
                    rx = 0.4f;
                    ry = 0.4f;
                    dashedLine = false;
                    text = "1B";
                    break;
            }
            int width = getRectWidth();
            renderRectChip(color, width, height, rx, ry, dashedLine, text, canvas);
        }
    }

    public void renderBigBlindMark(Canvas canvas) {
        renderBlindMark(height, height, 0xffFF0000, "B", canvas);
    }

    public void renderSmallBlindMark(Canvas canvas) {
        renderBlindMark(height, height, 0xff00c9ff, "S", canvas);
    }

    /**
     * The parameter height hides the field inside this method, so only the arguments size the
     * mark. Radii are fractions of width while vertical centers use height, so width and height
     * should match to keep the rings concentric.
     */
    public void renderBlindMark(int width, int height, int color, String text, Canvas canvas) {
        Path outerBorder = new Path();
        // The clockwise outer circle and counter-clockwise inner circle leave a ring under the
        // default winding fill. Their centers are offset, so at width 100 the band is about 3.7 px
        // thick toward the lower right and 2.3 px toward the upper left.
        outerBorder.addCircle(width * 0.5025f, height * 0.5025f, width * 0.44f, Path.Direction.CW);
        outerBorder.addCircle(width * 0.4975f, height * 0.4975f, width * 0.41f, Path.Direction.CCW);
        Paint borderFill = PaintUtils.fill(0xff555555);

        Path shadowBorder = new Path();
        // The same disc shifted down by 0.01 of height and blurred; drawn first so it shows as a
        // shadow under the lower edge.
        shadowBorder.addCircle(width * 0.5f, height * 0.51f, width * 0.44f, Path.Direction.CW);
        Paint bottomShadow = PaintUtils.blurFill(0xff000000, width * 0.03f);

        Path outerRing = new Path();
        outerRing.addCircle(width * 0.5f, height * 0.5f, width * 0.415f, Path.Direction.CW);
        outerRing.addCircle(width * 0.5f, height * 0.5f, width * 0.35f, Path.Direction.CCW);
        // Diagonal gradient from the top-left corner to the bottom-right corner of the mark's box.
        Paint outerGrad = PaintUtils.linGradient(0, 0, width, height, 0xffffffff, PaintUtils.blend(color, 0.4f, 0xff666666));

        Path middleRing = new Path();
        middleRing.addCircle(width * 0.5f, height * 0.5f, width * 0.355f, Path.Direction.CW);
        middleRing.addCircle(width * 0.5f, height * 0.5f, width * 0.33f, Path.Direction.CCW);
        Paint middleGrad = PaintUtils.linGradient(width * 0.1f, height * 0.1f, width * 0.9f, height * 0.9f,
                PaintUtils.blend(color, 0.7f, 0xffffffff),
                PaintUtils.blend(color, 0.3f, 0xff000000));

        Path centerCircle = new Path();
        centerCircle.addCircle(width * 0.5f, height * 0.5f, width * 0.335f, Path.Direction.CW);
        Paint centerGrad = PaintUtils.radGradient(width * 0.4f, height * 0.4f, width * 0.8f,
                PaintUtils.blend(color, 0.6f, 0xffffffff),
                PaintUtils.blend(color, 0.3f, 0xff000000));

        Paint textPaint = PaintUtils.fill(0xffFFFFFF);
        textPaint.setTextSize(height * 0.55f);
        textPaint.setTypeface(Typeface.SERIF);
        textPaint.setFakeBoldText(true);
        Rect textBounds = new Rect();
        // Bounds are measured from the baseline origin, so text above the baseline gets a negative
        // centerY.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint textShadow = new Paint(textPaint);
        textShadow.setColor(PaintUtils.blend(color, 0.5f, 0xff000000));
        textShadow.setMaskFilter(new BlurMaskFilter(height / 20.0f, BlurMaskFilter.Blur.NORMAL));

        canvas.drawPath(shadowBorder, bottomShadow);
        canvas.drawPath(centerCircle, centerGrad);
        canvas.drawPath(middleRing, middleGrad);
        canvas.drawPath(outerRing, outerGrad);
        canvas.drawPath(outerBorder, borderFill);
        // Subtracting the bounds' center puts the glyph box center at (0.5w, 0.49h): at height
        // 100, bounds from -40 to 0 give centerY -20 and a baseline at y 69. The blurred shadow
        // goes first, with the crisp text drawn over it at the same spot.
        canvas.drawText(text, 0, text.length(), width*0.5f - textBounds.centerX(), height*0.49f - textBounds.centerY(), textShadow);
        canvas.drawText(text, 0, text.length(), width*0.5f - textBounds.centerX(), height*0.49f - textBounds.centerY(), textPaint);
    }

    public void renderDealerMark(Canvas canvas) {
        renderDealerMark(height, height, canvas);
    }

    /**
     * Same layers as renderBlindMark with fixed colors, but the middle ring's inner radius (0.32)
     * and the center disc (0.325) are slightly smaller.
     */
    public void renderDealerMark(int width, int height, Canvas canvas) {
        int color = 0xffffffff;
        Path outerBorder = new Path();
        outerBorder.addCircle(width * 0.5025f, height * 0.5025f, width * 0.44f, Path.Direction.CW);
        outerBorder.addCircle(width * 0.4975f, height * 0.4975f, width * 0.41f, Path.Direction.CCW);
        Paint borderFill = PaintUtils.fill(0xff555555);

        Path shadowBorder = new Path();
        shadowBorder.addCircle(width * 0.5f, height * 0.51f, width * 0.44f, Path.Direction.CW);
        Paint bottomShadow = PaintUtils.blurFill(0xff000000, width * 0.03f);

        Path outerRing = new Path();
        outerRing.addCircle(width * 0.5f, height * 0.5f, width * 0.415f, Path.Direction.CW);
        outerRing.addCircle(width * 0.5f, height * 0.5f, width * 0.35f, Path.Direction.CCW);
        Paint outerGrad = PaintUtils.linGradient(0, 0, width, height, 0xffffffff, 0xff000000);

        Path middleRing = new Path();
        middleRing.addCircle(width * 0.5f, height * 0.5f, width * 0.355f, Path.Direction.CW);
        middleRing.addCircle(width * 0.5f, height * 0.5f, width * 0.32f, Path.Direction.CCW);
        Paint middleGrad = PaintUtils.linGradient(width * 0.1f, height * 0.1f, width * 0.9f, height * 0.9f, 0xff000000, 0xffffffff);

        Path centerCircle = new Path();
        centerCircle.addCircle(width * 0.5f, height * 0.5f, width * 0.325f, Path.Direction.CW);
        Paint centerGrad = PaintUtils.radGradient(width * 0.4f, height * 0.4f, width * 0.8f, color, 0xff000000);

        String text = "D";
        Paint textPaint = PaintUtils.fill(0xff000000);
        textPaint.setTextSize(height * 0.55f);
        textPaint.setTypeface(Typeface.SERIF);
        textPaint.setFakeBoldText(true);
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint textShadow = new Paint(textPaint);
        // White blurred shadow behind black text, the reverse of the blind marks.
        textShadow.setColor(color);
        textShadow.setMaskFilter(new BlurMaskFilter(height / 20.0f, BlurMaskFilter.Blur.NORMAL));

        canvas.drawPath(shadowBorder, bottomShadow);
        canvas.drawPath(centerCircle, centerGrad);
        canvas.drawPath(middleRing, middleGrad);
        canvas.drawPath(outerRing, outerGrad);
        canvas.drawPath(outerBorder, borderFill);
        canvas.drawText(text, 0, text.length(), width*0.5f - textBounds.centerX(), height*0.49f - textBounds.centerY(), textShadow);
        canvas.drawText(text, 0, text.length(), width*0.5f - textBounds.centerX(), height*0.49f - textBounds.centerY(), textPaint);
    }

    /**
     * The float parameters hide the fields of the same names; only the rotation field still comes
     * from the instance.
     */
    public void renderRoundChip(int color, float width, float height, Canvas canvas) {
        Path outerBorder = new Path();
        outerBorder.addCircle(0.5025f * width, 0.5025f * height, 0.44f * width, Path.Direction.CW);
        outerBorder.addCircle(0.4975f * width, 0.4975f * height, 0.41f * width, Path.Direction.CCW);

        Path outerRing = new Path();
        outerRing.addCircle(width / 2, height / 2, 0.43f * width, Path.Direction.CW);
        // Band from 0.43 to 0.28 of width; the outer and inner borders drawn later sit over its
        // two edges.
        outerRing.addCircle(width / 2, height / 2, 0.28f * width, Path.Direction.CCW);
        Paint outerGrad = PaintUtils.linGradient(width / 5, height / 5, width * 0.8f, height * 0.8f,
                PaintUtils.blend(color, 0.3f, 0xffffffff),
                color);

        Path innerBorder = new Path();
        // Offset the opposite way from outerBorder, with the outer circle shifted up-left, so this
        // band is thicker toward the upper left.
        innerBorder.addCircle(0.4975f * width, 0.4975f * height, 0.29f * width, Path.Direction.CW);
        innerBorder.addCircle(0.5025f * width, 0.5025f * height, 0.26f * width, Path.Direction.CCW);
        Paint borderFill = PaintUtils.fill(PaintUtils.blend(color, 0.3f, 0xff555555));
        Paint innerBorderFill = PaintUtils.fill(PaintUtils.blend(color, 0.7f, 0xff555555));

        Path innerBorderTicks = new Path();
        innerBorderTicks.addCircle(0.50f * width, 0.5f * height, 0.27f * width, Path.Direction.CW);
        Paint innerTicks = PaintUtils.stroke(0xffffffff, width / 50f);
        innerTicks.setShader(new LinearGradient(0.39f * width, 0.3f * height, 0.45f * width, 0.50f * height, 0x66000000, 0x00000000, Shader.TileMode.CLAMP));
        // Measures the whole closed circle (circumference 2πr).
        float circleLen = new PathMeasure(innerBorderTicks, true).getLength();
        float segmentLen = circleLen/20;
        // At width 100 the circle is about 169.6 px, so a segment is 8.48 px: 5.09 px dash, 3.39
        // px gap, 20 ticks in all, started rotation px along the path.
        innerTicks.setPathEffect(new DashPathEffect(new float[]{segmentLen*0.6f, segmentLen*0.4f}, rotation));

        Paint innerTicks2 = PaintUtils.stroke(0xffffffff, width/35f);
        // Strokes the same circle again, wider and with no dash, so a continuous band with a
        // multi-stop gradient is laid over the ticks.
        innerTicks2.setShader(new LinearGradient(0.39f * width, 0, width, height,
                                                 new int[] {0x00000000, 0x99ffffff, 0x33000000, 0x66ffffff, 0xffffffff},
                                                 new float[] {0.0f, 0.1f, 0.2f, 0.3f, 1.0f},
                                                 Shader.TileMode.CLAMP));
        segmentLen = new PathMeasure(innerBorderTicks, true).getLength()/20;

        Path innerCircle = new Path();
        innerCircle.addCircle(width / 2, height / 2, 0.28f * width, Path.Direction.CCW);
        Paint innerGrad = PaintUtils.linGradient(width / 5, height / 5, width * 0.8f, height * 0.8f,
                color,
                PaintUtils.blend(color, 0.5f, 0xff999999));

        Path innerHighlight = new Path();
        // Closed outline built from points around the center, scaled by width; it starts and ends
        // at (center x − 0.27w, center y − 0.02w).
        innerHighlight.moveTo(width / 2 - 0.27f * width, height / 2 - 0.02f * width);
        innerHighlight.quadTo(width / 2 - 0.27f * width, height / 2 - 0.27f * width,
                              width / 2, height / 2 - 0.27f * width);
        innerHighlight.quadTo(width / 2 + 0.18f * width, height / 2 - 0.27f * width,
                              width / 2 + 0.18f * width, height / 2 - 0.20f * width);
        innerHighlight.cubicTo(width / 2 + 0.32f * width, height / 2 - 0.13f * width,
                               width / 2 + 0.10f * width, height / 2 + 0.06f * width,
                               width / 2 - 0.16f * width, height / 2 + 0.05f * width);
        innerHighlight.quadTo(width / 2 - 0.27f * width, height / 2 + 0.05f * width,
                              width / 2 - 0.27f * width, height / 2 - 0.02f * width);
        Paint hlGrad = PaintUtils.linGradient(width / 5, height / 5, width * 0.8f, height * 0.8f,
                color,
                0xffffffff);

        Path whiteBlocksCircle = new Path();
        whiteBlocksCircle.addCircle(width/2, height/2, 0.36f * width, Path.Direction.CW);
        Paint whiteBlocks = PaintUtils.stroke(0xffffffff, width/8f);
        circleLen = new PathMeasure(whiteBlocksCircle, true).getLength();
        // At width 100 the circle at radius 36 measures about 226.2 px, so a segment is 6.28 px:
        // 12.57 px blocks and 25.13 px gaps make 6 blocks. The phase starts one segment in, plus
        // rotation.
        segmentLen = circleLen/36;
        whiteBlocks.setStyle(Paint.Style.STROKE);
        // The width/8 stroke (12.5 px at width 100) spans radius 29.75 to 42.25, so each block
        // crosses the outer band.
        whiteBlocks.setPathEffect(new DashPathEffect(new float[]{segmentLen*2, segmentLen*4}, segmentLen+rotation));

        Path outerRingOff = new Path();
        outerRingOff.addCircle(0.4925f * width, 0.4925f * height, 0.405f * width, Path.Direction.CW);
        outerRingOff.addCircle(0.5025f * width, 0.5025f * height, 0.27f * width, Path.Direction.CCW);
        Paint overShadow = PaintUtils.linGradient(width / 5, height / 5, width * 0.8f, height * 0.8f,
                0x00FFFFFF & color,
                0x66FFFFFF & PaintUtils.blend(color, 0.1f, 0xff000000));

        Path shadowBorder = new Path();
        shadowBorder.addCircle(0.5f * width, 0.51f * height, 0.44f * width, Path.Direction.CW);
        Paint bottomShadow = PaintUtils.blurFill(0xff000000, 0.03f * width);

        // Drawing order sets the layering: shadow, outer band, center, highlight, blocks, borders,
        // ticks, then the translucent overlay on top.
        canvas.drawPath(shadowBorder, bottomShadow);
        canvas.drawPath(outerRing, outerGrad);
        canvas.drawPath(innerCircle, innerGrad);
        canvas.drawPath(innerHighlight, hlGrad);
        canvas.drawPath(whiteBlocksCircle, whiteBlocks);
        canvas.drawPath(outerBorder, borderFill);
        canvas.drawPath(innerBorder, innerBorderFill);
        canvas.drawPath(innerBorderTicks, innerTicks);
        canvas.drawPath(innerBorderTicks, innerTicks2);
        canvas.drawPath(outerRingOff, overShadow);
    }

    /**
     * Parameters hide the fields. Every inset is a fraction of height on all four sides, so extra
     * width only lengthens the straight top and bottom edges.
     */
    public void renderRectChip(int color, int width, int height, float rx, float ry,
                               boolean dashedLine, String text, Canvas canvas) {
        Path outerBorder = new Path();
        // At height 100 and width 170 the border band runs between the rectangles (2, 2, 168, 98)
        // and (4, 4, 166, 96).
        outerBorder.addRoundRect(new RectF(height * 0.02f, height * 0.02f, width - height * 0.02f, height - height * 0.02f),
                                 height * rx, height * ry, Path.Direction.CW);
        outerBorder.addRoundRect(new RectF(height * 0.04f, height * 0.04f, width - height * 0.04f, height - height * 0.04f),
                                 height * rx, height * ry, Path.Direction.CCW);
        Paint borderFill = PaintUtils.fill(PaintUtils.blend(color, 0.3f, 0xff555555));

        Path outerRing = new Path();
        outerRing.addRoundRect(new RectF(height * 0.04f, height * 0.04f, width - height * 0.04f, height - height * 0.04f),
                               height * rx, height * ry, Path.Direction.CW);
        // The inner edge of this band uses half the corner radii, so its corners stay in
        // proportion to the smaller rectangle.
        outerRing.addRoundRect(new RectF(height * 0.19f, height * 0.19f, width - height * 0.19f, height - height * 0.19f),
                               height * rx * 0.5f, height * ry * 0.5f, Path.Direction.CCW);
        Paint outerGrad = PaintUtils.linGradient(width * 0.4f, 0, width * 0.6f, height,
                                                 PaintUtils.blend(color, 0.6f, 0xffffffff),
                                                 PaintUtils.blend(color, 0.4f, 0xff000000));

        Path top = new Path();
        // Inset 0.18 against the ring's inner edge at 0.19, so the top overlaps the ring by 0.01
        // of height and no gap shows; it is drawn first and the ring covers the overlap.
        top.addRoundRect(new RectF(height * 0.18f, height * 0.18f, width - height * 0.18f, height - height * 0.18f),
                         height * rx * 0.5f, height * ry * 0.5f, Path.Direction.CW);
        Paint topFill = PaintUtils.fill(color);

        Path whiteBlocksRect = new Path();
        if (dashedLine)
            whiteBlocksRect.addRoundRect(new RectF(height * 0.115f, height * 0.115f, width - height * 0.115f, height - height * 0.115f),
                                         height * rx * 0.75f, height * ry * 0.75f, Path.Direction.CW);
        else
            whiteBlocksRect.addRoundRect(new RectF(height * 0.13f, height * 0.13f, width - height * 0.13f, height - height * 0.13f),
                                         height * rx * 0.75f, height * ry * 0.75f, Path.Direction.CW);
        // The dashed band is thicker (height/9) and sits slightly farther out than the solid one
        // (height/15).
        Paint whiteBlocks = PaintUtils.stroke(0xffffffff, dashedLine ? height / 9f : height / 15f);
        float circleLen = new PathMeasure(whiteBlocksRect, true).getLength();
        // Each segment is 5% of the perimeter; equal dash and gap give 10 dashes, with the phase
        // shifting the start by 1.54 segments.
        float segmentLen = circleLen * 0.05f;
        whiteBlocks.setStyle(Paint.Style.STROKE);
        if (dashedLine)
            whiteBlocks.setPathEffect(new DashPathEffect(new float[]{segmentLen, segmentLen}, segmentLen * 1.54f));

        Paint textPaint = PaintUtils.fill(0xffFFFFFF);
        // Smaller than the marks' 0.55 and not bold, to fit longer labels such as "100 000".
        textPaint.setTextSize(height * 0.35f);
        textPaint.setTypeface(Typeface.SERIF);
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint textShadow = new Paint(textPaint);
        textShadow.setColor(0xff000000);
        textShadow.setMaskFilter(new BlurMaskFilter(height / 20.0f, BlurMaskFilter.Blur.NORMAL));

        Path shadowBorder = new Path();
        // Shifted down against outerBorder (top 0.03 and bottom 0.99 of height instead of 0.02 and
        // 0.98), so the blurred shadow peeks out below.
        shadowBorder.addRoundRect(new RectF(height * 0.02f, height * 0.03f, width - height * 0.02f, height - height * 0.01f),
                height * rx, height * ry, Path.Direction.CW);
        // Blur size follows width rather than height, so wider chips get a softer shadow.
        Paint bottomShadow = PaintUtils.blurFill(0x99000000, width * 0.03f);

        canvas.drawPath(shadowBorder, bottomShadow);
        canvas.drawPath(top, topFill);
        canvas.drawPath(outerRing, outerGrad);
        canvas.drawPath(whiteBlocksRect, whiteBlocks);
        canvas.drawPath(outerBorder, borderFill);
        // Centered on the exact middle of the chip, unlike the marks' 0.49 of height.
        canvas.drawText(text, 0, text.length(), width / 2.0f - textBounds.centerX(), height / 2.0f - textBounds.centerY(), textShadow);
        canvas.drawText(text, 0, text.length(), width / 2.0f - textBounds.centerX(), height / 2.0f - textBounds.centerY(), textPaint);
    }

    /**
     * The static paths below use unit coordinates and are only drawn after renderGoldChip scales
     * the canvas by height.
     */
    private static final Path OUTER_BASE = new Path();
    static {
        OUTER_BASE.addCircle(0.5f, 0.5f, 0.44f, Path.Direction.CW);
    }

    private static final Path OUTER_GOLD_RING = new Path();
    static {
        OUTER_GOLD_RING.addCircle(0.5f, 0.5f, 0.44f, Path.Direction.CW);
        OUTER_GOLD_RING.addCircle(0.5f, 0.5f, 0.35f, Path.Direction.CCW);
    }

    private static final Path INNER_GOLD_CIRCLE = new Path();
    static {
        INNER_GOLD_CIRCLE.addCircle(0.5f, 0.5f, 0.35f, Path.Direction.CW);
    }
    private static final Path HOLE = new Path();
    static {
        // Even-odd fill makes this the oversized square minus the radius-0.35 circle; the square
        // reaches 0.1 past each side of the clip so its outer edges fall outside it.
        HOLE.addRect(-0.1f, -0.1f, 1.1f, 1.1f, Path.Direction.CW);
        HOLE.addCircle(0.5f, 0.5f, 0.35f, Path.Direction.CCW);
        HOLE.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * Copy of CardRenderer.W, so the transforms below leave that path untouched.
     */
    private static final Path LOGO_W = new Path(CardRenderer.W);
    static {
        // Offset first, then scale 1.5 about the center, so the upward shift grows to 0.225: a
        // point (x, y) ends at (1.5x − 0.25, 1.5y − 0.475).
        LOGO_W.offset(0, -0.15f);
        Matrix zoom = new Matrix();
        zoom.postScale(1.5f, 1.5f, 0.5f, 0.5f);
        LOGO_W.transform(zoom);
    }

    /**
     * Radial gradient centered up-left of the chip's middle at (0.4, 0.4) with radius 0.5, in unit
     * space like the paths.
     */
    private static final Paint OUTER_GOLD = PaintUtils.radGradient(0.4f, 0.4f, 0.5f,
                                                                   new int[] {0xffffdf8a, 0xffffd159, 0xffe7890d});
    /**
     * Runs top to bottom across the unit square, before the canvas scale is applied.
     */
    private static final Paint INNER_GOLD = PaintUtils.linGradient(0f, 0f, 0f, 1f,
                                                                   new int[] {0xffeb9504, 0xffffd162, 0xffe7890d});
    /**
     * Static paints are shared by every instance, so changing one changes every gold chip drawn
     * afterwards.
     */
    private static final Paint GOLD_SHADOW = PaintUtils.outerBlur(0xff772017, 0.1f);
    private static final Paint BOTTOM_SHADOW = PaintUtils.blurFill(0xff000000, 0.04f);
}
