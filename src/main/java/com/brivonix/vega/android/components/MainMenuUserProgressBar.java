/*
 * Draws a rounded progress bar: a blurred shadow, a dim gradient track, a brighter gradient fill
 * clipped to the current percentage, and centered white text over a blurred black copy of itself.
 * Construction reads the percentage, text size and text from XML attributes. onSizeChanged then
 * builds the rounded path and all paints from the new size and the text size, and onDraw only
 * reuses them, so drawing depends on a size change having happened first. setPercents clamps the
 * value and, when the text came from a resource id, reformats it with the new percentage before
 * invalidating.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.PaintUtils;
import com.brivonix.vega.android.util.ViewUtil;
import com.meldaza.wheepoker.R;

public class MainMenuUserProgressBar extends View {
	
	public final Logger l = LoggerFactory.createLogger(getClass());
	
	/**
	 * Kept in 0..100 by setPercents; volatile, so the latest value set from any thread is visible
	 * when drawing.
	 */
	protected volatile int percents = 0;
	protected String text;
	/**
	 * -1 means the text attribute was a literal string or absent; any other value makes
	 * setPercents rebuild the text through T.t.
	 */
	protected int textResourceId = -1;
	/**
	 * Holds pixels once init reads the dimension attribute, with 11 as the fallback; it sizes the
	 * text paints here and the preferred size in onMeasure.
	 */
	protected float textSize = 11;
	private Paint shadowPaint, bgPaint, progPaint, textPaint, textShadow;
	private Path area;
	private int width = 100, height = 100;
	protected volatile boolean progressApplied = false;
	
	public MainMenuUserProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public MainMenuUserProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		// Everything is inset by 10% of the height: for h = 40 the rounded rect spans 4..w-4 by
		// 4..36 with corner radius 8, and the shadow blur radius is 3.6.
		float sp = height*0.1f;
		area = new Path();
		area.addRoundRect(new RectF(sp, sp, width - sp, height - sp), height*0.2f, height*0.2f, Path.Direction.CW);
		shadowPaint = PaintUtils.outerBlur(0xcc000000, sp*0.9f);
		int baseColor = 0xffeca842;
		int[] gradColors = new int[5];
		float[] hsv = new float[3];
		// The fill gradient runs top to bottom through five shades of the base hue: pale, strong,
		// dark in the middle, strong again, then light.
		Color.colorToHSV(baseColor, hsv);
		hsv[1] = 0.1f;
		hsv[2] = 1f;
		gradColors[0] = Color.HSVToColor(hsv);
		hsv[1] = 0.9f;
		hsv[2] = 0.7f;
		gradColors[1] = Color.HSVToColor(hsv);
		hsv[1] = 1f;
		hsv[2] = 0.3f;
		gradColors[2] = Color.HSVToColor(hsv);
		hsv[2] = 0.7f;
		gradColors[3] = Color.HSVToColor(hsv);
		hsv[1] = 0.5f;
		hsv[2] = 1f;
		gradColors[4] = Color.HSVToColor(hsv);
		progPaint = PaintUtils.linGradient(0, 0, 0, height, gradColors);
		// The track reuses the same five stops with saturation cut to a tenth and brightness
		// halved, so it is a dim, nearly grey version of the fill.
		for (int i = 0; i < gradColors.length; i++) {
			Color.colorToHSV(gradColors[i] , hsv);
			hsv[1] *= 0.1f;
			hsv[2] *= 0.5f;
			gradColors[i] = Color.HSVToColor(hsv);
		}
		bgPaint = PaintUtils.linGradient(0, 0, 0, height, gradColors);
		textPaint = PaintUtils.solid(0xffffffff);
		textPaint.setTextSize(textSize);
		// The blur grows with the text size, and both paints get the same size so the shadow lines
		// up under the text.
		textShadow = PaintUtils.outerBlur(0xff000000, textSize*0.1f);
		textShadow.setTextSize(textSize);
	}

	private void init( Context context, AttributeSet attrs ) {
		ViewUtil.setLayerTypeSoft(this);
		TypedArray typedArray =
				context.obtainStyledAttributes(attrs, R.styleable.MainMenuUserProgressBar);
		int percents = typedArray.getInt(R.styleable.MainMenuUserProgressBar_percents, 0);
		// Runs while textResourceId is still -1, so it only clamps and stores the value; the text
		// is built below once the resource id is known.
		setPercents(percents);
		textSize = typedArray.getDimension(R.styleable.MainMenuUserProgressBar_textSize, 11);
		// A literal string wins; otherwise the attribute is read as a resource id and formatted
		// with the initial percentage.
		text = typedArray.getNonResourceString(R.styleable.MainMenuUserProgressBar_android_text);
		if (text == null) {
			textResourceId = typedArray.getResourceId(R.styleable.MainMenuUserProgressBar_android_text, -1);
			text = T.t(textResourceId, percents);
		}
		typedArray.recycle();
		
		l.d(getClass().getSimpleName() +
				" parameters: {" +
				"percents: " + percents +
				", textSize: " + textSize +
				", text: '" + text + "'" +
				", textResourceId: " + textResourceId +
				"}");
	}
	
	/**
	 * Clamps the value, so 150 becomes 100 and -5 becomes 0. The text is rebuilt with
	 * textResourceId only when it is set, and that id stays -1 when the attribute was a literal string.
	 */
	public void setPercents(int percents) {
		if (percents > 100) {
			percents = 100;
		} else if (percents < 0) {
			percents = 0;
		}
		this.percents = percents;
		if (textResourceId != -1) {
			text = T.t(textResourceId, percents);
		}
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawPath(area, shadowPaint);
		canvas.drawPath(area, bgPaint);
		// The fill edge moves between the corner radius on each side: for width 200, height 40 and
		// 50 percent, sp = 8 and the clip ends at (200 - 16) * 0.5 + 8 = 100; 0 percent gives 8
		// and 100 gives 192.
		float sp = height*0.2f;
		int threshould = (int) ((width - 2*sp)*percents/100f + sp);
		canvas.save();
		// Clipping, rather than a shorter path, keeps the fill's rounded left end and its gradient
		// aligned with the track; save and restore confine the clip to this one draw.
		canvas.clipRect(0, 0, threshould, height + 1);
		canvas.drawPath(area, progPaint);
		canvas.restore();
		if (text != null) {
			Rect textBounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			// Centers the measured text bounds at half width and slightly above mid height; the
			// blurred copy is drawn first so the white text sits on top of it.
			canvas.drawText(text, 0, text.length(),
					width*0.5f - textBounds.centerX(),
					height*0.49f - textBounds.centerY(), textShadow);
			canvas.drawText(text, 0, text.length(),
					width*0.5f - textBounds.centerX(),
					height*0.49f - textBounds.centerY(), textPaint);
		}
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		// The preferred size follows the text: textSize 11 gives height (int)(15.4 + 0.5) = 15 and
		// width (int)(15 * 4.5 + 0.5) = 68.
		int pHeight = (int) (textSize * 1.4f + 0.5f);
		float aspect = 4.5f;
		int pWidth = (int) (pHeight*aspect + 0.5f);
		
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
			setMeasuredDimension(width, height);
		} else if (wMode == MeasureSpec.EXACTLY) {
			// With only the width fixed, the height is the smaller of the offered size and the
			// preferred height, or the preferred height when no size is offered.
			setMeasuredDimension(width, hMode == MeasureSpec.UNSPECIFIED ? pHeight : (int) (Math.min(height, pHeight) + 0.5f));
		} else if (hMode == MeasureSpec.EXACTLY) {
			// With only the height fixed, the width keeps the 4.5 aspect ratio but never exceeds
			// the offered width.
			setMeasuredDimension((int) (Math.min(width, height*aspect) + 0.5f), height);
		} else if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
			setMeasuredDimension(Math.min(width, pWidth), Math.min(height, pHeight));
		} else {
			// Reached when neither side is EXACTLY and at least one is UNSPECIFIED, so the
			// preferred size is used unchanged.
			setMeasuredDimension(pWidth, pHeight);
		}
	}
	
}
