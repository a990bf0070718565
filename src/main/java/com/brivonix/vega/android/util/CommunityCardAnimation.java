/*
 * Animates one card flying from a spot near the middle of the screen to its place on the table.
 * The card is moved into an overlay view at the given position and the table slot is blanked; on
 * each frame the overlay card's margins, size and alpha move toward the table card's screen
 * position and size. When the animation ends the card is put back on the table card and the
 * overlay is hidden, and lower positions are given longer start delays.
 */
package com.brivonix.vega.android.util;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.brivonix.vega.android.components.CardView;
import com.brivonix.vega.android.game.Card;

/**
 * Does the work of implementing the dealing Community Cards animation.
 */
public class CommunityCardAnimation extends Animation {

	private long duration;
	private int delay;
	private int w, h, initX, initY;
	private int diffW, diffH, diffX, diffY;
	private int[] coords = new int[2];

	RelativeLayout.LayoutParams params;
	RelativeLayout container;
	private CardView animCard = null;
	Display display;

	private int count;

	public CommunityCardAnimation(Context context, final int pos, int count,
			final CardView tableCard, long duration, View animContainer) {

		this.count = count;

		this.duration = duration;
		this.container = (RelativeLayout) animContainer;
		animCard = (CardView) container.getChildAt(pos);

		// Sets the card to draw
		animCard.setCard(tableCard.getCard());
		tableCard.setCard(Card.EMPTY);

		setDuration(duration);

		// The delay is 100 ms per place from the end: with count 3, position 0 waits 300 ms and
		// position 2 waits 100 ms, so higher positions start first.
		if (pos < count) {
			delay = (count - pos) * 100;
			setStartOffset(delay);
		}

		setInterpolator(new AccelerateInterpolator());
		animCard.setAlpha(0f);

		params = new RelativeLayout.LayoutParams(0, 0);
		animCard.setVisibility(View.INVISIBLE);

		// Screen Dimensions
		WindowManager win = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = win.getDefaultDisplay();

		// To have the cards with proper ratio
		float originW = tableCard.getWidth(), originH = tableCard.getHeight();
		// A single card is one third of the screen height and centred, while several cards share
		// one third of the screen width, side by side from a quarter of the way across. E.g. a
		// 1200 px wide screen with count 3 gives w = 133, and position 1 starts at 300 + 133 + 15
		// = 448.
		if (count == 1) {
			h = (int) (display.getHeight() / 3);
			w = (int) (h * originW / originH);
			initX = params.leftMargin = (int) (display.getWidth() - w) / 2;
			initY = params.topMargin = (display.getHeight() - h) / 2;
		} else {
			w = (int) (display.getWidth() / 3) / count;
			h = (int) (w * originH / originW);
			initX = params.leftMargin = display.getWidth() / 4 + w * pos + 15;
			initY = params.topMargin = ((display.getHeight() - h) / 2);
		}
		// Initial card size
		params.width = w;
		params.height = h;
		animCard.setLayoutParams(params);

		// Saved to determine the end position and size
		diffW = (int) (w - originW);
		diffH = (int) (h - originH);

		// End card position - from the table
		tableCard.getLocationOnScreen(coords);
		diffX = coords[0] - params.leftMargin;
		diffY = coords[1] - params.topMargin;

		// Animation Listener wrapper
		setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animCard.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tableCard.setCard(animCard.getCard());
				animCard.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		// interpolatedTime runs from 0 to 1 along the accelerate curve (t squared), so the card
		// starts slowly and speeds up toward its table spot while it fades in.
		int leftMargin = (int) (initX + diffX * interpolatedTime);
		int topMargin = (int) (initY + diffY * interpolatedTime);

		animCard.setAlpha(interpolatedTime);
		params.height = (int) (h - diffH * interpolatedTime);
		params.width = (int) (w - diffW * interpolatedTime);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;

		animCard.setLayoutParams(params);
	}
}
