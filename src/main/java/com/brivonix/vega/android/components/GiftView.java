/*
 * Draws one gift, chosen by setGiftInfo, scaled into the largest centered square of the view.
 * Static gifts are drawn by GiftRenderer.render. For an animated gift, the first draw renders
 * statically and starts a thread that precaches frames and posts a redraw. After that, each draw
 * renders the next frame by id and schedules the next redraw after the delay it returns.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.brivonix.vega.android.game.model.GiftMap;
import com.brivonix.vega.android.util.GiftRenderer;
import com.brivonix.vega.android.util.ViewUtil;

public class GiftView extends View {

	private static final float WIDTH = 45f;
	private static final float HEIGHT = 45f;
	private int width;
	private int height;
	/**
	 * Used here only as a flag that precaching finished; frames are drawn by id.
	 */
	private Bitmap[] precachedFrames = null;
	private GiftMap.Gift giftInfo = null;
	private Handler animHandler;
	
	/**
	 * Posted through animHandler, so it runs on the thread that created the handler.
	 */
	private Runnable runInvalidate = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};

	public GiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewUtil.setLayerTypeSoft(this);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		width = w;
		height = h;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
			// both dimensions are set - use them
			setMeasuredDimension(width, height);
		} else if (wMode == MeasureSpec.EXACTLY) {
			// width is set - be as high as possible
			setMeasuredDimension(width, (int) (Math.min(height, width * HEIGHT / WIDTH) + 0.5f));
		} else if (hMode == MeasureSpec.EXACTLY) {
			// height is set - be as wide as possible
			setMeasuredDimension((int) (Math.min(width, height * WIDTH / HEIGHT) + 0.5f), height);
		} else if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
			// both dimensions are bounded - take all area possible
			if (WIDTH / width < HEIGHT / height) {
				// For example, with bounds of 100 x 60, 45/100 < 45/60, so the height limits and
				// the view measures 60 x 60.
				setMeasuredDimension((int) (Math.min(width, height * WIDTH / HEIGHT + 0.5f)), height);
			} else {
				setMeasuredDimension(width, (int) (Math.min(height, width * HEIGHT / WIDTH + 0.5f)));
			}
		} else {
			// both dimensions are free - use default size
			setMeasuredDimension(45, 45);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		GiftMap.Gift info = giftInfo;
		// Nothing is drawn until setGiftInfo supplies a gift.
		if (info == null) return;
		
		canvas.save();
		if (width > height) {
			// Integer division rounds the centering offset down.
			canvas.translate((width - height) / 2, 0);
			canvas.scale(height, height);
		} else {
			canvas.translate(0, (height - width) / 2);
			canvas.scale(width, width);
		}
		
		boolean canRenderCached = precachedFrames != null;
		boolean isAnimated = GiftRenderer.isAnimated(giftInfo.getId());
		if (isAnimated && animHandler == null) {
			// Created lazily inside onDraw, so it binds to the drawing thread's looper.
			animHandler = new Handler();
		}
		
		if (isAnimated && canRenderCached) {
			int nextDelay = GiftRenderer.renderFrame(canvas, info.getId());
			// A non-positive delay stops the chain of redraws.
			if (nextDelay > 0) {
				animHandler.postDelayed(runInvalidate, nextDelay);
			}
		} else {
			GiftRenderer.render(canvas, info.getId());
		}
		
		// frames are precached off the UI thread, then a redraw is requested
		if (isAnimated && !canRenderCached) {
			new Thread() {
				@Override
				public void run() {
					precachedFrames = GiftRenderer.precache(giftInfo.getId());
					// Posting with zero delay moves the redraw from the worker thread back to
					// animHandler's thread.
					animHandler.postDelayed(runInvalidate, 0);
				}
			}.start();
		}
		
		canvas.restore();
	}
	
	public void setGiftInfo(GiftMap.Gift gift) {
		this.giftInfo = gift;
	}
	
	public GiftMap.Gift getGiftInfo() {
		return giftInfo;
	}
}
