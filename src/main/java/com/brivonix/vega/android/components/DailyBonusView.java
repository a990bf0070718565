/*
 * Draws a horizontal strip of daily bonus tiles, one per entry of the amount array. Tiles before
 * the current day are checked, the current one is marked "today" with full chips, and later ones
 * are dimmed. setBonus stores the day and arrays and requests layout. onMeasure keeps the strip's
 * aspect ratio of DAY_WIDTH times the day count to HEIGHT. onDraw scales the canvas so one unit
 * equals the view height and paints each tile with DailyBonusRenderer's paths and paints.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.ChipRenderer;
import com.brivonix.vega.android.util.DailyBonusRenderer;
import com.brivonix.vega.android.util.ViewUtil;
import com.facebook.android.R;

public class DailyBonusView extends View {
	public static final Logger L = LoggerFactory.createLogger(SeatView.class);

	private int width;
	private int height;
	
	/**
	 * 1-based: day n is tile index n - 1.
	 */
	private int currentDay;
	private int[] bonusMapAmount;
	private int[] bonusMapCurrency;
	private ChipRenderer chipRenderer;

	public DailyBonusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewUtil.setLayerTypeSoft(this);
		
		bonusMapAmount = new int[0];
		bonusMapCurrency = new int[0];
		
		chipRenderer = new ChipRenderer(1);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		int days = bonusMapAmount.length;
		if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
			// both dimensions are set - use them
			setMeasuredDimension(width, height);
		} else if (wMode == MeasureSpec.EXACTLY) {
			// width is set - derive height from the aspect ratio
			if (days > 0) {
				// For example, 7 days at an exact width of 700 give a height of 100 times HEIGHT
				// over DAY_WIDTH, truncated to an int.
				int actualH = (int) (width * DailyBonusRenderer.HEIGHT / (DailyBonusRenderer.DAY_WIDTH * days));
				setMeasuredDimension(width, actualH);
			} else {
				setMeasuredDimension(width, 0);
			}
		} else if (hMode == MeasureSpec.EXACTLY) {
			// height is set - derive width from the aspect ratio
			if (days > 0) {
				int actualW = (int) (height * DailyBonusRenderer.DAY_WIDTH * days / DailyBonusRenderer.HEIGHT);
				setMeasuredDimension(actualW, height);
			} else {
				setMeasuredDimension(0, height);
			}
		} else if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
			// both dimensions are bounded - take the largest area that keeps the aspect ratio
			int d = Math.max(1, days);
			// True when the bounds are relatively wider than the strip, so the height limits the
			// size. max(1, days) keeps the divisor nonzero for an empty strip.
			boolean ww = (1.0f * width / height) > (1.0f * DailyBonusRenderer.DAY_WIDTH * d / DailyBonusRenderer.HEIGHT);
			if (ww) {
				int actualW = (int) (height * DailyBonusRenderer.DAY_WIDTH * d / DailyBonusRenderer.HEIGHT);
				setMeasuredDimension(actualW, height);
			} else {
				int actualH = (int) (width * DailyBonusRenderer.HEIGHT / (DailyBonusRenderer.DAY_WIDTH * d));
				setMeasuredDimension(width, actualH);
			}
		} else {
			// both dimensions are free - use default size
			setMeasuredDimension((int) (days * DailyBonusRenderer.DAY_WIDTH*2f), (int) (DailyBonusRenderer.HEIGHT*2f));
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.width = w;
		this.height = h;
	}

	/**
	 * currency must be at least as long as amount for the current and later days, which onDraw
	 * indexes. requestLayout is needed because the day count changes the measured size.
	 */
	public void setBonus(int day, int[] amount, int[] currency) {
		currentDay = day;
		bonusMapAmount = amount;
		bonusMapCurrency = currency;
		
		requestLayout();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// From here on, one unit is the view height, so renderer coordinates are fractions of it.
		canvas.scale(height, height);
		
		for (int i = 0; i < bonusMapAmount.length; i++) {
			boolean isCurrentDay = (currentDay - 1 == i);
			
			canvas.save();
			// Each tile starts DAY_WIDTH / HEIGHT units to the right of the previous one.
			canvas.translate(i * DailyBonusRenderer.DAY_WIDTH / DailyBonusRenderer.HEIGHT, 0);
			
			Path myPath;
			// The first test wins, so a single-day strip uses FIRST_PATH.
			if (i == 0) {
				myPath = DailyBonusRenderer.FIRST_PATH;
			} else if (i == bonusMapAmount.length - 1) {
				myPath = DailyBonusRenderer.LAST_PATH;
			} else {
				myPath = DailyBonusRenderer.MIDDLE_PATH;
			}
			
			Paint fill, dayTxt, amountTxt;
			if (currentDay-1 == i) {
				fill = DailyBonusRenderer.CURRENT_DAY_FILL;
				dayTxt = DailyBonusRenderer.DAY_PAINT;
				amountTxt = DailyBonusRenderer.AMOUNT_PAINT;
			} else if (currentDay-1 > i) {
				fill = DailyBonusRenderer.PASSED_DAY_FILL;
				dayTxt = DailyBonusRenderer.DAY_PAINT;
				amountTxt = null;
			} else {
				fill = DailyBonusRenderer.FUTURE_DAY_FILL;
				dayTxt = DailyBonusRenderer.FUTURE_DAY_PAINT;
				amountTxt = DailyBonusRenderer.FUTURE_AMOUNT_PAINT;
			}
			
			// The today banner is drawn before the tile fill, which covers any overlap.
			if (isCurrentDay) {
				canvas.drawPath(DailyBonusRenderer.TODAY_PATH, DailyBonusRenderer.CURRENT_DAY_FILL);
				canvas.drawPath(DailyBonusRenderer.TODAY_PATH, DailyBonusRenderer.THIN_BORDER_GRAD);
				drawText(canvas, T.t(R.string.bonus_today), 0.35f, 0.948f, DailyBonusRenderer.TODAY_TEXT_SHADOW);
				drawText(canvas, T.t(R.string.bonus_today), 0.35f, 0.944f, DailyBonusRenderer.TODAY_TEXT_PAINT);
			}
			
			canvas.drawPath(myPath, fill);
			// BLACK and BLUR_CLEAR are combined in a separate layer limited to MASK_AREA, then
			// composited over the fill on restore.
			int layer = canvas.saveLayer(DailyBonusRenderer.MASK_AREA, null, Canvas.ALL_SAVE_FLAG);
			canvas.drawPath(myPath, DailyBonusRenderer.BLACK);
			canvas.drawPath(myPath, DailyBonusRenderer.BLUR_CLEAR);
			canvas.restoreToCount(layer);
			
			// Each label draws its shadow first, slightly lower, and then the text over it; the
			// day label is 1-based.
			drawText(canvas, T.t(R.string.day_x, new Object[] { i + 1 }), 0.5f * DailyBonusRenderer.DAY_WIDTH / DailyBonusRenderer.HEIGHT, 0.182f, DailyBonusRenderer.DAY_SHADOW);
			drawText(canvas, T.t(R.string.day_x, new Object[] { i + 1 }), 0.5f * DailyBonusRenderer.DAY_WIDTH / DailyBonusRenderer.HEIGHT, 0.18f, dayTxt);
			if (amountTxt != null) {
				drawText(canvas, String.valueOf(bonusMapAmount[i]), 0.5f * DailyBonusRenderer.DAY_WIDTH / DailyBonusRenderer.HEIGHT, 0.755f, DailyBonusRenderer.AMOUNT_SHADOW);
				drawText(canvas, String.valueOf(bonusMapAmount[i]), 0.5f * DailyBonusRenderer.DAY_WIDTH / DailyBonusRenderer.HEIGHT, 0.75f, amountTxt);
			}
			
			if (currentDay-1 == i) {
				// Currency 2 selects gold chips.
				renderChips(canvas, bonusMapCurrency[i] == 2);
			} else if (currentDay-1 > i) {
				renderCheck(canvas);
			} else {
				// Future chips are drawn into a layer with alpha 130 of 255, which dims them to
				// about half opacity.
				int layer2 = canvas.saveLayerAlpha(DailyBonusRenderer.MASK_AREA, 130, Canvas.ALL_SAVE_FLAG);
				renderChips(canvas, bonusMapCurrency[i] == 2);
				canvas.restoreToCount(layer2);
			}
			
			canvas.drawPath(myPath, DailyBonusRenderer.BORDER_GRADIENT);
			canvas.restore();
		}
	}

	/** Draws text at x, y in units of the height with a paint sized in TEXT_SCALE parts of it. */
	private static void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
		canvas.save();
		canvas.scale(1f / DailyBonusRenderer.TEXT_SCALE, 1f / DailyBonusRenderer.TEXT_SCALE);
		canvas.drawText(text, x * DailyBonusRenderer.TEXT_SCALE, y * DailyBonusRenderer.TEXT_SCALE, paint);
		canvas.restore();
	}

	private void renderCheck(Canvas canvas) {
		canvas.save();
		canvas.translate(0.2f, 0.25f);
		canvas.scale(0.4f, 0.4f);
		canvas.drawPath(DailyBonusRenderer.CHECK_MARK, DailyBonusRenderer.CHECK_SHADOW);
		// Shifts the mark up by 0.01 at the 0.4 scale, which is 0.004 of the height, so the shadow
		// shows below it.
		canvas.translate(0, -0.01f);
		canvas.drawPath(DailyBonusRenderer.CHECK_MARK, DailyBonusRenderer.CHECK_STROKE);
		canvas.drawPath(DailyBonusRenderer.CHECK_MARK, DailyBonusRenderer.CHECK_FILL);
		
		canvas.restore();
	}

	private void renderChips(Canvas canvas, boolean gold) {
		canvas.save();
		// As the translations accumulate, the chips go at (0.2, 0.35), (0.4, 0.36) and (0.29,
		// 0.28); the last one is drawn on top.
		canvas.translate(0.2f, 0.35f);
		if (gold) {
			canvas.save();
			canvas.scale(0.22f, 0.22f);
			chipRenderer.renderGoldChip(canvas);
			canvas.restore();
		} else {
			chipRenderer.renderRoundChip(0xFFE21A00, 0.22f, 0.22f, canvas);
		}
		
		canvas.translate(0.2f, 0.01f);
		if (gold) {
			canvas.save();
			canvas.scale(0.22f, 0.22f);
			chipRenderer.renderGoldChip(canvas);
			canvas.restore();
		} else {
			chipRenderer.renderRoundChip(0xFFE21A00, 0.22f, 0.22f, canvas);
		}
		
		canvas.translate(-0.11f, -0.08f);
		if (gold) {
			canvas.save();
			canvas.scale(0.22f, 0.22f);
			chipRenderer.renderGoldChip(canvas);
			canvas.restore();
		} else {
			// The top non-gold chip gets 0.25 instead of 0.22.
			chipRenderer.renderRoundChip(0xFFE21A00, 0.25f, 0.25f, canvas);
		}
		
		canvas.restore();
	}
}
