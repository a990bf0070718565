/*
 * Draws a translucent brown panel with rounded top corners whose rounded rectangle extends below
 * the bounds by its radius, hiding the bottom corners. The plain mode starts lower and reports top
 * padding. The overlay mode uses a darker fill and fades its left edge, reporting that fade width
 * as left padding. onBoundsChange builds the path and paints; draw does nothing until it has run.
 */
package com.brivonix.vega.android.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.PaintUtils;

public class ChatBgDrawable extends Drawable {
	public static final Logger L = LoggerFactory.createLogger(ChatBgDrawable.class);
	private boolean overlay;
	private int radius;
	private Path mainArea;
	private Paint bg;
	private Paint erase;
	private Paint gradient;
    private boolean downscale;
	
	private static final int TOP_PADDING = CommonHelpers.dtp(6);
	private static final int TRANSITION_PADDING = CommonHelpers.dtp(8);

	public ChatBgDrawable() {
		this(false);
	}
	
	public ChatBgDrawable(boolean overlay) {
		this.overlay = overlay;
	}
	
	@Override
	public void onBoundsChange(Rect bounds) {
		// 16% of the height but at least TOP_PADDING; a height of 200 gives 32.
		radius = (int) Math.max(bounds.height() * 0.16f, TOP_PADDING);
		mainArea = new Path();
		if (overlay) {
			// TOP_PADDING * 1 / 6 is integer arithmetic: a TOP_PADDING of 12 starts the overlay
			// outline at y 2 and the plain one at 14.
			mainArea.addRoundRect(new RectF(0, TOP_PADDING * 1 / 6, bounds.width(), bounds.height() + radius), radius, radius, Path.Direction.CW);
			// Transparent at x 0 to opaque at TRANSITION_PADDING; under DST_IN it scales what the
			// layer already holds by that alpha, fading the panel's left edge.
			erase = PaintUtils.linGradient(0, 0, TRANSITION_PADDING, 0, 0x00000000, 0xFF000000);
			erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			gradient = PaintUtils.linGradient(0, TOP_PADDING * 1 / 6, 0, (bounds.height() + TOP_PADDING) * 0.3f - TOP_PADDING, 0x66FFFFFF, 0x005C2C0B);
			bg = PaintUtils.solid(0xDD2B1800);

		} else {
			mainArea.addRoundRect(new RectF(0, TOP_PADDING * 7 / 6, bounds.width(), bounds.height() + radius), radius, radius, Path.Direction.CW);
			gradient = PaintUtils.linGradient(0, TOP_PADDING * 7 / 6, 0, bounds.height() * 0.3f, 0x66FFFFFF, 0x005C2C0B);
			bg = PaintUtils.solid(0xAA5C2C0B);
		}
        VegaApplication app = VegaApplication.getInstance();
        downscale = app.getSystemProperties().getHeight()<480;
		super.setBounds(bounds);
	}

	@Override 
	public boolean getPadding(Rect p) { 
		if(overlay) { 
			p.top = 0; 
		} else { 
			p.top = TOP_PADDING; 
		} 

        L.d("Set top padding to " + p.top);
		
		// Overlay content starts past the faded strip.
		if (overlay)
			p.left = TRANSITION_PADDING;
		else
			p.left = 0;
		
		p.right = 0;
		p.bottom = 0;
		return true; 
	} 
	
	@Override
	public void setAlpha(int arg0) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getIntrinsicHeight() {
		return 10;
	}

	@Override
	public int getIntrinsicWidth() {
		return 10;
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (mainArea == null) return;
		int saveCount = 0;
		// The layer keeps the DST_IN erase from fading what the canvas already held beneath the
		// panel.
		if (overlay)
			saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
		canvas.drawPath(mainArea, bg);
		canvas.drawPath(mainArea, gradient);
		if (overlay) {
			canvas.drawPaint(erase);
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
