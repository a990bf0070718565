/*
 * Draws a rounded rectangle button that swaps its vertical gradient while pressed. A contour
 * stroke, a glow painted on the area outside the button, a shadow, and an outer glow when pressed
 * complete it. The constructor sets default spacing that subclasses overwrite; onBoundsChange
 * builds the paths and paints from params; render draws them. getPadding reports padding only when
 * setPaddings is true. extraLeftSp and extraRightSp move the body's side edges and adjust the side
 * padding by the same amounts.
 */
package com.brivonix.vega.android.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.PaintUtils;

public class SharpRectBtnDrawable extends AbstractBtDrawable {
    protected static final int DRK_CARAMEL = 0xff794b17;
    protected static final int BLACK = 0xff000000;

    public static final Logger L = LoggerFactory.createLogger(SharpRectBtnDrawable.class);

    protected Paint shadow;
    protected Paint outerGlow;

    private Paint areaGradient;
    private Paint innerGlow;
    private Paint brightGradient;
    private Paint contourLine;

    protected Path mainArea;
    private Path invertedArea;
    private Path glowArea;
    /**
     * Added to the inset of the matching side; negative values extend the body outward.
     */
    protected float extraLeftSp = 0.0f;
    protected float extraRightSp = 0.0f;
    protected boolean setPaddings;

    public SharpRectBtnDrawable(int color, float scale, boolean setPaddings) {
        super(color, scale);

        this.params.topSp = CommonHelpers.dtpf(6.0f);
        this.params.sideSp = CommonHelpers.dtpf(6.0f);
        this.params.bottomSp = CommonHelpers.dtpf(6.0f);
        this.params.radius = CommonHelpers.dtpf(4.0f);
        this.setPaddings = setPaddings;
    }

    /**
     * Only the face gradient and the outer glow depend on the pressed flag; the other layers are
     * drawn the same in both states.
     */
    @Override
    protected void render(Canvas c) {
        c.drawPath(mainArea, shadow);
        if (flags.pressed)
            c.drawPath(mainArea, brightGradient);
        else
            c.drawPath(mainArea, areaGradient);
        c.drawPath(mainArea, contourLine);
        c.drawPath(invertedArea, innerGlow);
        if(flags.pressed){
            c.drawPath(mainArea, outerGlow);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        final int btnColor = PaintUtils.saturate(params.color);
        mainArea = new Path();
        mainArea.addRoundRect(new RectF(params.sideSp + extraLeftSp, params.topSp, params.width - params.sideSp - extraRightSp,
                        params.height - params.bottomSp),
                params.radius, params.radius, Path.Direction.CW);

        // Both gradients span from topSp to height − topSp. They keep params.color at the ends and
        // a translucent brown band between 33% and 70%; the pressed version half-blends that band
        // toward params.color.
        areaGradient = PaintUtils.linGradient(0, params.topSp, 0, params.height - params.topSp,
                new int[]{params.color, 0x55402813, 0x55402813, params.color},
                new float[]{0f, 0.33f, 0.7f, 1.0f}
        );
        brightGradient = PaintUtils.linGradient(0, params.topSp, 0, params.height - params.topSp,
                new int[]{params.color, PaintUtils.blend(0x55402813, 0.5f, params.color), PaintUtils.blend(0x55402813, 0.5f, params.color), params.color},
                new float[]{0f, 0.33f, 0.7f, 1.0f}
        );
        shadow = PaintUtils.outerBlur(0xcc000000, params.sideSp * 0.9f);
        innerGlow = PaintUtils.outerBlur(params.color, params.radius * 0.8f);

        // The copy keeps mainArea's CW direction, and the larger CCW rect cancels it. The path
        // fills everything around the button out to one radius past the bounds, not the button
        // itself, so innerGlow colors only the outside of the edge.
        invertedArea = new Path(mainArea);
        invertedArea.addRect(new RectF(-params.radius + extraLeftSp, -params.radius, params.width + params.radius - extraRightSp,
                        params.height + params.radius),
                Path.Direction.CCW);

        outerGlow = PaintUtils.outerBlur(btnColor, params.topSp);
        // The contour uses the saturated color at full alpha at the ends and half alpha in the
        // middle band. It is drawn as a thin 0.3 dtpf stroke, not a fill.
        contourLine = PaintUtils.linGradient(0, params.topSp, 0, params.height - params.topSp,
                new int[]{btnColor, PaintUtils.withAlpha(0.5f, btnColor), PaintUtils.withAlpha(0.50f, btnColor), btnColor},
                new float[]{0f, 0.33f, 0.7f, 1.0f}
        );
        contourLine.setStyle(Paint.Style.STROKE);
        contourLine.setStrokeWidth(CommonHelpers.dtpf(0.3f));
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Returns false and leaves padding as it is unless setPaddings is set. For example, sideSp
        // 8, radius 8 and extraRightSp −16 give right = (int)(8 + 16 − 16 + 0.5) = 8.
        boolean r = false;
        if (setPaddings) {
            padding.top = (int) (params.topSp + params.radius * 2.0f + 0.5f);
            padding.bottom = (int) (params.bottomSp + params.radius * 1.6f + 0.5f);
            padding.left = (int) (params.sideSp + 2.0f * params.radius +extraLeftSp + 0.5f);
            padding.right = (int) (params.sideSp + 2.0f * params.radius +extraRightSp + 0.5f);
            r = true;
        }
        return r;
    }

}
