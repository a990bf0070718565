/*
 * Builds and draws a button background whose outline has rounded top corners and a straight bottom
 * edge, inset from the bounds by top, bottom and side spacing. The constructor picks spacing and
 * corner radius by screen size group. onBoundsChange turns those params and the theme colour into
 * paths and paints. render layers them in order: shadow, fill, top highlight, bottom highlight,
 * border and, when pressed, glow. render reads only fields built in onBoundsChange, so bounds must
 * be set before it draws.
 */
package com.brivonix.vega.android.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.PaintUtils;
import com.brivonix.vega.android.util.PathUtils;
import com.brivonix.vega.android.util.ScreenSizeGroup;

public class BottomBtDrawable extends AbstractBtDrawable {
	public static final Logger L = LoggerFactory.createLogger(BottomBtDrawable.class);
	public static final int CARAMEL = 0xFFD68D38;
	public static final int BRICK_RED = 0xFFBD340F;

	private Path mainArea;
	private Paint mainBgPaint;
	private Paint glowBgPaint;
	private Paint shadow;
	private Paint innerGlow;

	private Paint topHlPaint;
	private Paint bottomHlPaint;
	private Path bottomHl;

	private Path border;
	private Path focusedBorder;
	private Paint borderHlPaint;
	private Path glowArea;

	public BottomBtDrawable(int themeColor) {
		this(themeColor, 1.f);
	}

	public BottomBtDrawable(int themeColor, float scale) {
		super(themeColor, scale);
		final ScreenSizeGroup ssg = CommonHelpers.getScreenSizeGroup();
		// Only the radius differs by group (5 SMALL, 6 default, 9 LARGE, 12 XLARGE, each through
		// dtpf and times scale); top, bottom and side spacing are 6, 12 and 8 in every case.
		switch (ssg) {
			case SMALL:
				params.topSp = CommonHelpers.dtpf(6) * scale;
				params.bottomSp = CommonHelpers.dtpf(12) * scale;
				params.sideSp = CommonHelpers.dtpf(8) * scale;
				params.radius = CommonHelpers.dtpf(5) * scale;
			break;

			case LARGE:
				params.topSp = CommonHelpers.dtpf(6) * scale;
				params.bottomSp = CommonHelpers.dtpf(12) * scale;
				params.sideSp = CommonHelpers.dtpf(8) * scale;
				params.radius = CommonHelpers.dtpf(9) * scale;
			break;

			case XLARGE:
				params.topSp = CommonHelpers.dtpf(6) * scale;
				params.bottomSp = CommonHelpers.dtpf(12) * scale;
				params.sideSp = CommonHelpers.dtpf(8) * scale;
				params.radius = CommonHelpers.dtpf(12) * scale;
			break;

			default:
				params.topSp = CommonHelpers.dtpf(6) * scale;
				params.bottomSp = CommonHelpers.dtpf(12) * scale;
				params.sideSp = CommonHelpers.dtpf(8) * scale;
				params.radius = CommonHelpers.dtpf(6) * scale;
			break;
		}
	}

    @Override
    protected void render(Canvas canvas) {
        // kill any extraneous shadows
        canvas.clipRect(0, 0, params.width, params.height);

        canvas.drawPath(mainArea, shadow);
		canvas.drawPath(mainArea, flags.pressed ? glowBgPaint : mainBgPaint);
		canvas.drawPath(mainArea, topHlPaint);
        canvas.drawPath(bottomHl, bottomHlPaint);
		canvas.drawPath(flags.focused ? focusedBorder : border, borderHlPaint);
		if (flags.pressed)
			canvas.drawPath(glowArea, innerGlow);
	}

    @Override
	public void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);

		int darkColor = PaintUtils.blend(params.color, 0.8f, 0xFF000000);

		// glowColor keeps the theme hue, halves saturation and forces full brightness, so pure
		// red, HSV (0, 1, 1), becomes (0, 0.5, 1), a pale red.
		float[] hsv = new float[3];
		Color.colorToHSV(params.color, hsv);
		hsv[1] = hsv[1] * 0.5f;
		hsv[2] = 1;
		int glowColor = Color.HSVToColor(hsv);

        // Size of the outline once spacing is removed; with side 8, top 6 and bottom 12 in a 100 x
        // 60 bounds, the fill is 84 wide and 42 high.
        float fillHeight = params.height - params.topSp - params.bottomSp;
        float fillWidth = params.width - params.sideSp - params.sideSp;

		shadow = PaintUtils.outerBlur(0xFF000000, params.topSp * 0.8f);

		// Fill gradients span only the outline's width, darkColor at both sides; the normal one
		// holds the theme colour from 20% to 80%, the pressed one peaks mid-way at an even
		// theme/glow blend.
		mainBgPaint = PaintUtils.linGradient(
				params.sideSp, 0, params.width - params.sideSp, 0,
                new int[] { darkColor, params.color, params.color, darkColor },
                new float[] { 0, 0.2f, 0.8f, 1.f });
		glowBgPaint = PaintUtils.linGradient(
				params.sideSp, 0, params.width - params.sideSp, 0,
                new int[] { darkColor, PaintUtils.blend(darkColor, 0.3f, PaintUtils.blend(params.color, 0.5f, glowColor)),
                    PaintUtils.blend(params.color, 0.5f, glowColor),
                    PaintUtils.blend(darkColor, 0.3f, PaintUtils.blend(params.color, 0.5f, glowColor)),
                    darkColor },
                new float[] { 0, 0.2f, 0.5f, 0.8f, 1.f });

        // DST_IN keeps the vertical gradient's colour and multiplies its alpha by the horizontal
        // mask, 0x77 at the sides and full between radius / fillWidth and one minus that;
        // fillWidth 200 and radius 10 give a full band from 0.05 to 0.95, fading the highlight
        // where corners curve.
        bottomHlPaint = new Paint();
        bottomHlPaint.setAntiAlias(true);
        bottomHlPaint.setShader(new ComposeShader(
                new LinearGradient(0, params.height - params.bottomSp, 0, params.topSp + fillHeight * 0.3f, new int[] {
                        0x77FFFFFF, PaintUtils.withAlpha(0.f, params.color) }, null, Shader.TileMode.CLAMP),
                new LinearGradient(params.sideSp, 0, params.width - params.sideSp, 0, new int[] {
                        0x77FFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0x77FFFFFF }, new float[] {
                        0, (params.radius / fillWidth * 1.f), 1 - (params.radius / fillWidth * 1.f), 1},
                        Shader.TileMode.CLAMP), PorterDuff.Mode.DST_IN));

        borderHlPaint = PaintUtils.linGradient(0, params.topSp, 0, params.height - params.bottomSp,
					PaintUtils.withAlpha(0.f, glowColor), PaintUtils.withAlpha(0.7f, glowColor));

        // Same horizontal mask; vertically it runs over 90% of the fill from a pale tint through
        // transparent glow colour to 60% darkColor.
        topHlPaint = new Paint();
        topHlPaint.setAntiAlias(true);
        topHlPaint.setShader(new ComposeShader(
                new LinearGradient(0,params.topSp,0,params.topSp+fillHeight*0.9f, new int[] {
                        0x66FFFFDD, PaintUtils.withAlpha(0.f, glowColor), PaintUtils.withAlpha(0.6f, darkColor) }, null, Shader.TileMode.CLAMP),
                new LinearGradient(params.sideSp, 0, params.width - params.sideSp, 0, new int[] {
                        0x77FFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0x77FFFFFF }, new float[] {
                        0, (params.radius / fillWidth * 1.f), 1 - (params.radius / fillWidth * 1.f), 1},
                        Shader.TileMode.CLAMP), PorterDuff.Mode.DST_IN));

		mainArea = new Path();
		mainShape(mainArea, 0);

		// Each border starts as a copy of the outline and mainShape appends an inset copy; under
		// EVEN_ODD only the strip between them fills, a band bw wide on the sides and top and none
		// at the bottom, where both outlines share one line.
		border = new Path(mainArea);
		border.setFillType(Path.FillType.EVEN_ODD);

		focusedBorder = new Path(mainArea);
		focusedBorder.setFillType(Path.FillType.EVEN_ODD);

        // 4% and 5% of fill height, so 42 gives 1.68 and 2.1; capped at radius because the inset
        // corners span radius minus bw and would invert past it.
        float bw = fillHeight * 0.04f;
        float bw2 = fillHeight * 0.05f;
        if (bw > params.radius) bw = params.radius;
        if (bw2 > params.radius) bw2 = params.radius;

        mainShape(border, bw);
        mainShape(focusedBorder, bw2);

        // A rectangle larger than the bounds by radius, traced counter-clockwise, plus the
        // clockwise outline; under winding fill they cancel inside the outline, so only the area
        // outside the button is covered.
        glowArea = new Path();
        glowArea.addRect(-params.radius, -params.radius, params.width
                + params.radius, params.height + params.radius,
                Path.Direction.CCW);
        glowArea.addPath(mainArea);

        innerGlow = PaintUtils.outerBlur(glowColor, params.radius);

        // From the fill's bottom-left up 10% of fill height, curving to the centre at 60% of fill
        // height from the top and back down on the right; filling closes it along the bottom.
        bottomHl = new Path();
        bottomHl.moveTo(params.sideSp, params.height - params.bottomSp);
        bottomHl.lineTo(params.sideSp, params.height - params.bottomSp - fillHeight * 0.1f);
        PathUtils.roundCornerCW(bottomHl, params.sideSp, params.height - params.bottomSp - fillHeight * 0.1f,
                params.width * 0.5f, params.topSp + fillHeight * 0.6f);
        PathUtils.roundCornerCW(bottomHl, params.width * 0.5f, params.topSp + fillHeight * 0.6f,
                params.width - params.sideSp, params.height - params.bottomSp - fillHeight * 0.1f);
        bottomHl.lineTo(params.width - params.sideSp, params.height - params.bottomSp);
	}

	/**
	 * Appends the outline inset by bw on the sides and top only: up the left, corner, across,
	 * corner, down the right, close. Corner ends stay radius from the spacing lines, so larger bw
	 * gives a tighter corner.
	 */
	private void mainShape(Path p, float bw) {
		p.moveTo(params.sideSp + bw, params.height - params.bottomSp);
		p.lineTo(params.sideSp + bw, params.topSp + params.radius);
		PathUtils.roundCornerCW(p, params.sideSp + bw,
				params.topSp + params.radius, params.sideSp + params.radius,
				params.topSp + bw);
		p.lineTo(params.width - params.sideSp - params.radius, params.topSp + bw);
		PathUtils.roundCornerCW(p, params.width - params.sideSp - params.radius,
				params.topSp + bw, params.width - params.sideSp - bw,
				params.topSp + params.radius);
		p.lineTo(params.width - params.sideSp - bw, params.height
				- params.bottomSp);
		p.close();
	}

	/**
	 * Alpha and colour filter requests are not applied to any paint.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
