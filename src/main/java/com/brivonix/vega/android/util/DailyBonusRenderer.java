/*
 * Loads the daily-bonus shapes once from the bonus_gfx raw resource and builds the paints they are
 * drawn with, all as shared static constants. Day shapes are scaled to one unit tall, and the
 * gradients, stroke widths and shape blurs below are given in those units, while text sizes follow
 * the TEXT_SCALE rule instead. A missing or unreadable resource or property makes class
 * initialisation fail, so the first use of the class throws.
 */
package com.brivonix.vega.android.util;

import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.brivonix.vega.android.VegaApplication;
import com.facebook.android.R;

import java.io.InputStream;
import java.util.Properties;

public class DailyBonusRenderer {
	public static final RectF MASK_AREA = new RectF(-0.1f, 0f, 0.8f, 1f);

	/**
	 * Text is laid out in whole pixels, so a text size below one would draw every glyph in one
	 * place: text sizes and their blur radii are in TEXT_SCALE parts of the bonus height.
	 */
	public static final float TEXT_SCALE = 100f;

	/**
	 * Offset passed to every loadPath call; both values are set to zero.
	 */
	public static final float TRANSLATE_X, TRANSLATE_Y;
	public static final float DAY_WIDTH, HEIGHT;

	public static final Path TODAY_PATH, FIRST_PATH, MIDDLE_PATH, LAST_PATH,
			CHECK_MARK;

	public static final Paint BORDER_GRADIENT, THIN_BORDER_GRAD,
			CURRENT_DAY_FILL, PASSED_DAY_FILL, FUTURE_DAY_FILL, BLACK,
			BLUR_CLEAR, DAY_PAINT, FUTURE_DAY_PAINT, DAY_SHADOW,
			AMOUNT_PAINT, FUTURE_AMOUNT_PAINT, AMOUNT_SHADOW, TODAY_TEXT_PAINT,
			TODAY_TEXT_SHADOW, CHECK_STROKE, CHECK_FILL, CHECK_SHADOW;

	/**
	 * Used for the check mark, which is scaled by its own width instead of by the day height.
	 */
	private static Path loadPath(Properties bonusGfx, String property,
			float scale) {
		return SvgHelper.loadPath(bonusGfx, property, TRANSLATE_X, TRANSLATE_Y,
				scale);
	}

	private static Path loadPath(Properties bonusGfx, String property) {
		// The default scale of 1 / HEIGHT makes all day shapes one unit tall, so a caller scales a
		// canvas by the real height in pixels and the stroke widths below follow.
		return SvgHelper.loadPath(bonusGfx, property, TRANSLATE_X, TRANSLATE_Y,
				1f / HEIGHT);
	}

	static {
		InputStream bonusGfxIn;
		try {
			bonusGfxIn = VegaApplication.getInstance().getResources()
					.openRawResource(R.raw.bonus_gfx);
			Properties bonusGfx = new Properties();
			bonusGfx.load(bonusGfxIn);
			bonusGfxIn.close();

			// These fields are set before any path is loaded because loadPath reads them; a static
			// final read before assignment gives 0f, which would make 1f / HEIGHT infinite.
			TRANSLATE_X = 0f;
			TRANSLATE_Y = 0f;

			DAY_WIDTH = Float.parseFloat(bonusGfx.getProperty("width"));
			HEIGHT = Float.parseFloat(bonusGfx.getProperty("height"));

			// ///// Shapes ///////////

			TODAY_PATH = loadPath(bonusGfx, "TODAY");
			FIRST_PATH = loadPath(bonusGfx, "FIRST");
			MIDDLE_PATH = loadPath(bonusGfx, "MIDDLE");
			LAST_PATH = loadPath(bonusGfx, "LAST");

			// cs makes the check mark one unit wide, e.g. a width of 40 gives cs = 0.025.
			float cs = 1f / Float.parseFloat(bonusGfx
					.getProperty("CHECK_MARK.width"));
			CHECK_MARK = loadPath(bonusGfx, "CHECK_MARK", cs);
		} catch (Exception e) {
			// Rethrowing keeps the final fields definitely assigned, and the error surfaces as
			// ExceptionInInitializerError on first use of the class.
			throw new RuntimeException(e);
		}

		// Paints

		BORDER_GRADIENT = PaintUtils.linGradient(0, 0, 0, 1, 0xFF9D673C,
				0xFF8D450D);
		// The gradient spans y 0 to 1, one day's height, so a 0.02 stroke is 2% of that height.
		BORDER_GRADIENT.setStyle(Paint.Style.STROKE);
		BORDER_GRADIENT.setStrokeWidth(0.02f);

		// The Paint copy constructor takes the source's settings at that moment, so each derived
		// paint is made after its source is fully set up, and later changes to the source do not
		// reach it.
		THIN_BORDER_GRAD = new Paint(BORDER_GRADIENT);
		THIN_BORDER_GRAD.setStrokeWidth(0.01f);

		// The stops at 0.808 and 0.809 carry different colours, which gives an almost hard colour
		// change at about 81% of the height.
		CURRENT_DAY_FILL = PaintUtils.linGradient(0, 0, 0, 1, new int[] {
				0xFFF7F1CB, 0xFFFACD01, 0xFFC95B10, 0xFFB98768, 0xFFCE650F,
				0xFFCE650F, 0xFFFEC900 }, new float[] { 0.034f, 0.111f,
				0.732f, 0.808f, 0.809f, 0.866f, 0.985f });

		PASSED_DAY_FILL = PaintUtils
				.linGradient(0, 0, 0, 1, new int[] { 0xFFD9EDD5, 0xFF50BD3D,
						0xFF08523C, 0xFF729990 }, new float[] { 0.034f, 0.111f,
						0.732f, 0.808f });

		FUTURE_DAY_FILL = PaintUtils
				.linGradient(0, 0, 0, 1, new int[] { 0xFFCBE4E4, 0xFF018889,
						0xFF073B31, 0xFF667975 }, new float[] { 0.034f, 0.111f,
						0.732f, 0.808f });

		BLACK = PaintUtils.solid(0xFF000000);

		BLUR_CLEAR = PaintUtils.blurFill(0xFFFFFFFF, 0.025f);

		// CLEAR makes the drawn pixels transparent whatever the colour, so this paint cuts a
		// soft-edged hole through whatever lies under the shape.
		BLUR_CLEAR.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		DAY_PAINT = PaintUtils.solid(0xFFFFFFFF);
		// By the TEXT_SCALE rule, 13 stands for 13% of the bonus height, and the text shadow blur
		// radii below use the same parts, so 1.5 means 1.5%.
		DAY_PAINT.setTextSize(13f);
		DAY_PAINT.setTextAlign(Paint.Align.CENTER);
		DAY_PAINT.setTypeface(Typeface.DEFAULT_BOLD);

		FUTURE_DAY_PAINT = new Paint(DAY_PAINT);
		FUTURE_DAY_PAINT.setColor(0xFF71BCBC);

		DAY_SHADOW = new Paint(DAY_PAINT);
		DAY_SHADOW.setColor(0xFF000000);
		DAY_SHADOW.setMaskFilter(new BlurMaskFilter(1.5f,
				BlurMaskFilter.Blur.NORMAL));

		AMOUNT_PAINT = new Paint(DAY_PAINT);
		AMOUNT_PAINT.setTextSize(16f);

		FUTURE_AMOUNT_PAINT = new Paint(AMOUNT_PAINT);
		FUTURE_AMOUNT_PAINT.setColor(0xFF6A8E88);

		AMOUNT_SHADOW = new Paint(AMOUNT_PAINT);
		AMOUNT_SHADOW.setColor(0xFF000000);
		AMOUNT_SHADOW.setMaskFilter(new BlurMaskFilter(0.5f,
				BlurMaskFilter.Blur.NORMAL));

		TODAY_TEXT_PAINT = new Paint(DAY_PAINT);
		TODAY_TEXT_PAINT.setTextSize(12f);

		TODAY_TEXT_SHADOW = new Paint(TODAY_TEXT_PAINT);
		TODAY_TEXT_SHADOW.setColor(0xFF000000);
		TODAY_TEXT_SHADOW.setMaskFilter(new BlurMaskFilter(0.5f,
				BlurMaskFilter.Blur.NORMAL));

		CHECK_STROKE = PaintUtils.stroke(0xFF00FF00, 0.0125f);
		CHECK_FILL = PaintUtils.linGradient(0f, 1f, 1f, 0f, new int[] {
				0xFF00FF5B, 0xFF3BA039, 0xFF00FF5B });
		// Light comes from direction (0, 1, 0.2) with full ambient light and no specular
		// highlight, and the 0.0125 blur radius matches the check stroke width.
		CHECK_FILL.setMaskFilter(new EmbossMaskFilter(new float[] { 0f, 1f,
				0.2f }, 1f, 0f, 0.0125f));

		CHECK_SHADOW = PaintUtils.strokeBlured(0xFF000000, 0.0125f, 0.025f);
	}

}
