/*
 * Builds, once per process, the shared drawing kit for a player seat: outline paths, paints,
 * gradients and layout rectangles, all held in static finals. The static block reads a properties
 * file from the raw resource seat_gfx. It takes the design translation and size first, because
 * loadPath needs them to scale every outline so the seat width becomes 1. All later rectangles and
 * effects use that same unit, so vertical values are also fractions of the width. Vertical centres
 * are therefore written as 0.5 * HEIGHT / WIDTH. Callers scale the canvas by the real seat width
 * and then draw with these objects.
 */
package com.brivonix.vega.android.util;

import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Path.FillType;
import android.graphics.PathDashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.brivonix.vega.android.VegaApplication;
import com.facebook.android.R;

import java.io.InputStream;
import java.util.Properties;

public class SeatRenderer {
	
	/**
	 * Offsets read from seat_gfx and handed to SvgHelper.loadPath for every outline.
	 */
	private static final float TRANSLATE_X;	
	private static final float TRANSLATE_Y;
	/**
	 * Design size of the seat in the units of the path data; 1f / WIDTH is the scale that maps it
	 * to unit width.
	 */
	public static final int WIDTH;
	public static final int HEIGHT;	
	
	public static final Path BG_AREA, BG_BORDER, BOTTOM_HL_PATH, TOP_HL_PATH, LEFT_HL, RIGHT_HL;
	public static final Path HD_BASE, HD_TOP_HL, HD_BOTTOM_HL, HD_SHADOW, HD_BOTTOM_COLOR_HL_SMALL, HD_HL_GLOW;
	public static final Path WIN_GLOW_PATH;
	public static final Path CHECK_BASE, CHECK;
	
	public static final Paint SHADOW, OUTER_SHADOW, CLEAR, WHITE, BLACK, FILTER_BITMAP, TRANSLUCENT_WHITE, BLACK_THIN, WHITE_THIN, ORANGE;
	public static final Paint TRANSLUCENT_BLACK, WEAK_MAIN_GLOW;
	public static final Paint BOTTOM_HL_PAINT, TOP_HL_PAINT, LEFT_HL_PAINT, RIGHT_HL_PAINT;
	public static final Paint HD_BASE_PAINT, HD_DEF_ACT_PAINT, HD_ALL_IN_PAINT, HD_BET_RAISE_PAINT, HD_CHECK_CALL_PAINT;
	public static final Paint HD_BASE_SIDE_SHADE, HD_BASE_SIDE_SHADE_L, HD_TOP_HL_WHITE, HD_BOTTOM_HL_WHITE;
	public static final Paint HD_BOTTOM_MAIN_HL_SMALL, HD_BOTTOM_MAIN_HL_SMALL_B, HD_BOTTOM_ORANGE_HL_SMALL, HD_BOTTOM_ORANGE_HL_SMALL_B, HD_BOTTOM_WHITE_HL_SMALL, HD_BOTTOM_WHITE_HL_SMALL_B;
	public static final Paint WHITE_GLOW, RED_GLOW, YELLOW_GLOW, GREEN_GLOW, WIN_GLOW;
	public static final Paint AVA_BMP_PAINT;
	public static final Paint CHECK_SHADOW, CHECK_BASE_STROKE, CHECK_BASE_FILL, CHECK_FILL, CHECK_GLOW1, CHECK_GLOW2;
	/**
	 * Every rectangle is in seat-width units: x from 0 to 1, y as a fraction of the width, not the
	 * height.
	 */
	public static final RectF BALANCE_BOUNDS, HEAD_BOUNDS, HEAD_SHD_BOUNDS, AVA_BOUNDS, CLOSED_CARDS_BOUNDS, NAME_BOUNDS;
	public static final RectF SEAT_IN_BOUNDS, GIFT_BOUNDS;
	public static final Paint REF_TEXT_PAINT;
	public static final RectF[] CARD_BOUNDS = new RectF[2];
	public static final float AVA_RADIUS;
	public static final Path AVA_ERASE_AREA;

	public static final Path SPIKE;
	public static final PathDashPathEffect[] GLOW_EFFECT;
	public static final SweepGradient[] SWEEP_GRADS;

	static {
		// Any failure here, including a missing key (the parse of a null property throws), is
		// rethrown unchecked, so the class fails to initialize rather than running with partial
		// geometry.
		try {
			final InputStream seatGfxIn = VegaApplication.getInstance().getResources().openRawResource(R.raw.seat_gfx);
			final Properties seatGfx = new Properties();
			seatGfx.load(seatGfxIn);
			seatGfxIn.close();
			
			// These four must be assigned before the first loadPath call below, since loadPath
			// reads them.
			TRANSLATE_X = Float.parseFloat(seatGfx.getProperty("translate_x"));
			TRANSLATE_Y = Float.parseFloat(seatGfx.getProperty("translate_y"));
			WIDTH = Integer.parseInt(seatGfx.getProperty("width"));
			HEIGHT = Integer.parseInt(seatGfx.getProperty("height"));
			
			BG_AREA = loadPath(seatGfx, "BG_AREA");
			BG_BORDER = loadPath(seatGfx, "BG_BORDER");
			BOTTOM_HL_PATH = loadPath(seatGfx, "BOTTOM_HL");
			TOP_HL_PATH = loadPath(seatGfx, "TOP_HL");
			LEFT_HL = loadPath(seatGfx, "LEFT_HL");
			RIGHT_HL = loadPath(seatGfx, "RIGHT_HL");
			HD_BASE = loadPath(seatGfx, "HD_BASE");
			HD_TOP_HL = loadPath(seatGfx, "HD_TOP_HL");
			HD_BOTTOM_HL = loadPath(seatGfx, "HD_BOTTOM_HL");
			HD_SHADOW = loadPath(seatGfx, "HD_SHADOW");
			HD_BOTTOM_COLOR_HL_SMALL = loadPath(seatGfx, "HD_BOTTOM_COLOR_HL_SMALL");
			HD_HL_GLOW = loadPath(seatGfx, "HD_HL_GLOW");
			WIN_GLOW_PATH = loadPath(seatGfx, "WIN_GLOW_PATH");
			CHECK_BASE = loadPath(seatGfx, "CHECK_BASE");
			CHECK = loadPath(seatGfx, "CHECK");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		
		SHADOW = PaintUtils.strokeBlured(Color.BLACK, 0.02f, 0.02f);
		OUTER_SHADOW = PaintUtils.outerBlur(Color.BLACK, 0.04f);		
		
		CLEAR = PaintUtils.solid(Color.TRANSPARENT);
		// The CLEAR transfer mode makes anything drawn with this paint erase destination pixels to
		// transparent instead of painting over them.
		CLEAR.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	
		WHITE = PaintUtils.solid(Color.WHITE);
		BLACK = PaintUtils.solid(Color.BLACK);
		
		FILTER_BITMAP = new Paint();
		FILTER_BITMAP.setFilterBitmap(true);
		
		TRANSLUCENT_WHITE = PaintUtils.solid(0x99FFFFFF);
		
		BLACK_THIN = PaintUtils.strokeBlured(Color.BLACK, 0.0025f, 0f);
		WHITE_THIN = PaintUtils.strokeBlured(Color.WHITE, 0.0075f, 0.0075f);
		ORANGE = PaintUtils.solid(0xFFFF6900); 
		HEAD_BOUNDS = new RectF(0.18974f, 0.1518188f, 0.819f, 0.2625984f);
		// Same box as HEAD_BOUNDS but 0.1 deeper, leaving room below the head for a shadow.
		HEAD_SHD_BOUNDS = new RectF(0.18974f, 0.1518188f, 0.819f, 0.3625984f);
		TRANSLUCENT_BLACK = PaintUtils.solid(0x33000000);
		
		final int WP_ORANGE = 0xFFF2A241;
		// Shifts take precedence over & and |, so this is (51 << 24) | 0xF2A241 = 0x33F2A241: the
		// orange at 20% alpha, since (int)(0xFF * 0.2f) is 51.
		WEAK_MAIN_GLOW = PaintUtils.blurFill((int) (0xFF * 0.2f) << 24 | WP_ORANGE & 0xFFFFFF, 0.02f);
		
		BOTTOM_HL_PAINT = PaintUtils.linGradient(0f, 0.584f, 0f, 0.624f, new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF});
		TOP_HL_PAINT = PaintUtils.linGradient(0f, 0.144f, 0f, 0.184f, new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF});
		LEFT_HL_PAINT = PaintUtils.linGradient(0.1f, 0f, 0.21f, 0f, 0x99FFFFFF, 0x00FFFFFF);
		RIGHT_HL_PAINT = PaintUtils.linGradient(0.9f, 0f, 0.79f, 0f, 0x99FFFFFF, 0x00FFFFFF);
		
		HD_BASE_PAINT = PaintUtils.solid(0xFF371F03);
		HD_DEF_ACT_PAINT = PaintUtils.solid(0xFF828C8B);
		HD_ALL_IN_PAINT = PaintUtils.solid(0xFFFF3311);
		HD_BET_RAISE_PAINT = PaintUtils.solid(0xFF868D4A);
		HD_CHECK_CALL_PAINT = PaintUtils.solid(0xFF29785A);
		HD_BASE_SIDE_SHADE = PaintUtils.linGradient(0.18974f, 0f, 0.819f, 0f, new int[]{0xFF000000, 0, 0, 0xFF000000}, new float[]{0, 0.2f, 0.8f, 1f});
		HD_BASE_SIDE_SHADE_L = PaintUtils.linGradient(0.18974f, 0f, 0.819f, 0f, new int[]{0x66000000, 0, 0, 0x66000000}, new float[]{0, 0.2f, 0.8f, 1f});
		HD_TOP_HL_WHITE = PaintUtils.linGradient(0f, 0.1518188f, 0f, 0.192f, 0x99FFFFFF, 0x00FFFFFF);
		HD_BOTTOM_HL_WHITE = PaintUtils.linGradient(0f, 0.20720859f, 0f, 0.2625984f, 0x00FFFFFF, 0x66FFFFFF);
		HD_BOTTOM_MAIN_HL_SMALL = PaintUtils.linGradient(0f, 0.20720859f, 0f, 0.2625984f, 0x00F2A241, 0xFFF2A241);
		// The copy starts from the same gradient settings; only the blur mask is added, giving a
		// soft twin of the sharp highlight. The orange pair below is instead built as two separate
		// gradients with different colours.
		HD_BOTTOM_MAIN_HL_SMALL_B = new Paint(HD_BOTTOM_MAIN_HL_SMALL);
		HD_BOTTOM_MAIN_HL_SMALL_B.setMaskFilter(new BlurMaskFilter(0.03f, Blur.NORMAL));
		HD_BOTTOM_ORANGE_HL_SMALL = PaintUtils.linGradient(0f, 0.20720859f, 0f, 0.2625984f, 0x00FFAB00, 0xFFFFAB00);
		HD_BOTTOM_ORANGE_HL_SMALL_B = PaintUtils.linGradient(0f, 0.20720859f, 0f, 0.2625984f, 0x00FFD83C, 0xFFFFD83C);
		HD_BOTTOM_ORANGE_HL_SMALL_B.setMaskFilter(new BlurMaskFilter(0.03f, Blur.NORMAL));
		HD_BOTTOM_WHITE_HL_SMALL = PaintUtils.linGradient(0f, 0.20720859f, 0f, 0.2625984f, 0x00FFFFFF, 0xFFFFFFFF);
		HD_BOTTOM_WHITE_HL_SMALL_B = new Paint(HD_BOTTOM_WHITE_HL_SMALL);
		HD_BOTTOM_WHITE_HL_SMALL_B.setMaskFilter(new BlurMaskFilter(0.03f, Blur.NORMAL));
		
		WHITE_GLOW = PaintUtils.blurFill(PaintUtils.blend(WP_ORANGE, 0.6f, 0xFFFFFFFF), 0.02f);
		RED_GLOW = PaintUtils.blurFill(PaintUtils.blend(WP_ORANGE, 0.6f, 0xFFFF8470), 0.02f);
		YELLOW_GLOW = PaintUtils.blurFill(PaintUtils.blend(WP_ORANGE, 0.6f, 0xFFFFBB44), 0.02f);
		GREEN_GLOW = PaintUtils.blurFill(PaintUtils.blend(WP_ORANGE, 0.6f, 0xFF33FFCC), 0.02f);
		WIN_GLOW = PaintUtils.strokeBlured(0xFFFFCC11, 0.05f, 0.05f);
		
		AVA_BMP_PAINT = new Paint();
		// SRC_IN keeps only the bitmap pixels that land where the destination already has alpha,
		// so a mask shape has to be drawn first for this paint to show anything.
		AVA_BMP_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		AVA_BMP_PAINT.setFilterBitmap(true);
		
		CHECK_SHADOW = PaintUtils.outerBlur(0x66000000, 0.03f);
		CHECK_BASE_STROKE = PaintUtils.linGradient(0, 0.25f, 0, 0.55f, new int[]{0xFF111111, 0x77AAAAAA, 0xFF316A68});
        // The gradient paint is switched to an outline 0.005 of the seat width thick.
        CHECK_BASE_STROKE.setStyle(Style.STROKE);
        CHECK_BASE_STROKE.setStrokeWidth(0.005f);
		CHECK_BASE_FILL = PaintUtils.linGradient(0, 0.25f, 0, 0.55f, new int[]{0xFF222222, 0x99AAAAAA, 0x99444444, 0x99111111});
        CHECK_BASE_FILL.setMaskFilter(new BlurMaskFilter(0.05f, Blur.INNER));
        CHECK_FILL = PaintUtils.linGradient(0, 0.3f, 0, 0.5f, new int[]{0xFF444444, 0xFFEEEEEE, 0xFF777777, 0xFF222222});
        CHECK_GLOW1 = PaintUtils.outerBlur(0x9900FFFF, 0.04f);
        CHECK_GLOW2 = PaintUtils.outerBlur(0xEE00FFFF, 0.05f);
        
        REF_TEXT_PAINT = new TextPaint();
        REF_TEXT_PAINT.setAntiAlias(true);
        //FIXME hardcoded text size !
        REF_TEXT_PAINT.setTextSize(30f);
        REF_TEXT_PAINT.setTypeface(Typeface.DEFAULT_BOLD);
        REF_TEXT_PAINT.setStyle(Style.FILL);
		
		BALANCE_BOUNDS = new RectF(0.219f, 0.537f, 0.786f, 0.613f);
		// Card height in seat-width units: the card's height-to-width ratio times the card slot
		// width 0.17379619, which equals the width of each CARD_BOUNDS entry below.
		final float cardH = CardRenderer.HEIGHT / CardRenderer.WIDTH * 0.17379619f;
		CARD_BOUNDS[0] = new RectF(0.455f, 0.289f, 0.6287962f, 0.289f + cardH);
		CARD_BOUNDS[1] = new RectF(0.63f, 0.289f, 0.8037962f, 0.289f + cardH);
		// The avatar box shares the cards' top and height, so all three line up in one row.
		AVA_BOUNDS = new RectF(0.22f, 0.289f, 0.445f, 0.289f + cardH);
		// Corner radius is a tenth of the avatar height.
		AVA_RADIUS = AVA_BOUNDS.height() / 10;
		AVA_ERASE_AREA = new Path();
		AVA_ERASE_AREA.addRect(AVA_BOUNDS.left - 0.1f, AVA_BOUNDS.top - 0.1f, AVA_BOUNDS.right + 0.1f, AVA_BOUNDS.bottom + 0.1f, Direction.CW);
		// The outer rectangle, 0.1 larger on every side, and the rounded avatar box run in
		// opposite directions and use EVEN_ODD, so the filled area is the margin around the
		// rounded rectangle and excludes its interior and rounded corners.
		AVA_ERASE_AREA.addRoundRect(AVA_BOUNDS, AVA_RADIUS, AVA_RADIUS, Direction.CCW);
		AVA_ERASE_AREA.setFillType(FillType.EVEN_ODD);
		CLOSED_CARDS_BOUNDS = new RectF(0.456f, 0.334f, 0.78f, 0.675f);	
		NAME_BOUNDS = new RectF(0.22f, 0.176f, 0.78f, 0.2464f);
		SEAT_IN_BOUNDS = new RectF(0.22f, 0.36f, 0.78f, 0.484f);
		GIFT_BOUNDS = new RectF(0.17f, 0.46f, 0.34f, 0.63f);	
		final float spikeWidth = 0.02f;
		final float spikeHeight = 0.12f;
		// A thin triangle 0.02 wide and 0.12 tall, based on the x axis and pointing toward +y,
		// used as the stamp for the dash effects.
		SPIKE = new Path();
		SPIKE.moveTo(-spikeWidth / 2, 0f);
		SPIKE.lineTo(0f, spikeHeight);
		SPIKE.lineTo(spikeWidth / 2, 0f);
		SPIKE.close();
		GLOW_EFFECT = new PathDashPathEffect[10];
		// Each effect stamps the spike every spikeWidth along a path, bending it to follow curves
		// (MORPH). The phase grows by a tenth of the spacing per index, e.g. index 3 gives 0.006,
		// so stepping 0 to 9 shifts the spikes through one full spacing.
		for (int i = 0; i < GLOW_EFFECT.length; i++) {
			GLOW_EFFECT[i] = new PathDashPathEffect(SPIKE, spikeWidth, i * spikeWidth / GLOW_EFFECT.length, PathDashPathEffect.Style.MORPH);
		}
		
		SWEEP_GRADS = new SweepGradient[10];
		for(int i = 0; i < SWEEP_GRADS.length; i++) {
			// The colour list repeats a five-stop band twelve times and adds a closing stop, 61
			// stops in all. With null positions the stops are evenly spaced, so the transparent
			// stop recurs every 30 degrees. The centre is the seat's middle in width units.
			SWEEP_GRADS[i] = new SweepGradient(0.5f, 0.5f * HEIGHT / WIDTH, new int[]{
					0xFFFFA306, 0x99FEF747, 0x00FDFFF5, 0x99FEF747, 
					0xFFFFA306, 0xFFFFA306, 0x99FEF747, 0x00FDFFF5, 
					0x99FEF747, 0xFFFFA306, 0xFFFFA306, 0x99FEF747, 
					0x00FDFFF5, 0x99FEF747, 0xFFFFA306, 0xFFFFA306, 
					0x99FEF747, 0x00FDFFF5, 0x99FEF747, 0xFFFFA306, 
					0xFFFFA306, 0x99FEF747, 0x00FDFFF5, 0x99FEF747, 
					0xFFFFA306, 0xFFFFA306, 0x99FEF747, 0x00FDFFF5, 
					0x99FEF747, 0xFFFFA306, 0xFFFFA306, 0x99FEF747, 
					0x00FDFFF5, 0x99FEF747, 0xFFFFA306, 0xFFFFA306, 
					0x99FEF747, 0x00FDFFF5, 0x99FEF747, 0xFFFFA306, 
					0xFFFFA306, 0x99FEF747, 0x00FDFFF5, 0x99FEF747, 
					0xFFFFA306, 0xFFFFA306, 0x99FEF747, 0x00FDFFF5, 
					0x99FEF747, 0xFFFFA306, 0xFFFFA306, 0x99FEF747, 
					0x00FDFFF5, 0x99FEF747, 0xFFFFA306, 0xFFFFA306, 
					0x99FEF747, 0x00FDFFF5, 0x99FEF747, 0xFFFFA306, 
					0xFFFFA306
			}, null);
			final Matrix matrix = new Matrix();
			// Integer arithmetic gives the rotation of each copy, e.g. i = 4 turns it by 180 / 10
			// = 18 degrees about the same centre.
			matrix.setRotate(i * 45 / SWEEP_GRADS.length, 0.5f, 0.5f * HEIGHT / WIDTH);
			SWEEP_GRADS[i].setLocalMatrix(matrix);
		}
	}
	
	/**
	 * Returns the design width read from seat_gfx, not a screen size.
	 */
	public static int getPreferredWidth() {
		return WIDTH;
	}

	public static int getPreferredHeight() {
		return HEIGHT;
	}
	
	/**
	 * Scaling by 1f / WIDTH turns a design width of WIDTH units into 1.
	 */
	private static Path loadPath(Properties seatGfx, String name) {
		return SvgHelper.loadPath(seatGfx, name, TRANSLATE_X, TRANSLATE_Y, 1f / WIDTH);
	}
}
