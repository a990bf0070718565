/*
 * Shows the last two of three stored chat lines, each a bold nick and its message, and slides them
 * up one row when addMessage adds a line. onSizeChanged fits the font to half the padded height
 * and precomputes baselines and x offsets. addMessage shifts the three slots and restarts
 * ScrollAnimation, which drives phase from 0 to 1 while onDraw blends each line between its old
 * and new baseline. A gradient shader fades text out inside the top padding.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.ViewUtil;

/**
 * Shows the most recent chat messages together with their senders' nicks.
 * A new message scrolls the older ones up with a short animation.
 */
public class ChatView extends View {
	/**
	 * Each TRANS constant is its COLOR partner with zero alpha, so the gradients fade text from
	 * invisible to opaque.
	 */
	private static final int MY_TEXT_TRANS = 0xFBEED5;
	private static final int MY_TEXT_COLOR = 0xFFFBEED5;
	private static final int OTHER_TEXT_TRANS = 0xFFDEB3;
	private static final int OTHER_TEXT_COLOR = 0xFFFFDEB3;
	
	public static final Logger L = LoggerFactory.createLogger(ChatView.class);
	private float fontSize;

	private TextPaint myMessage, otherMessage, myNick, otherNick;
	private TextPaint[] allPaints;

	/**
	 * Slot 2 holds the newest line and slot 0 the one scrolling out; all per-slot arrays shift
	 * together.
	 */
	private String[] nicks = new String[3];
	private String[] messages = new String[3];

	private int width, height;

	private char[] REF_SP_TEXT = new char[] { 'X', ' ', 'y' };
	private char[] REF_TEXT = new char[] { 'X', 'y' };
	private float spaceWidth;

	private RectF REF_BOUNDS;
	private Path REF_PATH;

	private boolean[] my = new boolean[3];

	/**
	 * refY[1] and refY[2] are the visible rows, refY[0] is one line above them and refY[3] one
	 * line below, all one line height apart.
	 */
	private float[] refY = new float[4];
	private float[] refNickX = new float[3];
	private float[] refMsgX = new float[3];

	/**
	 * Animation progress, 1 when idle; at 1 slot 0 is not drawn.
	 */
	private float phase = 1f;

	private ScrollAnimation animateInDown;

	public ChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewUtil.setLayerTypeSoft(this);

		spaceWidth = 0;
		REF_BOUNDS = new RectF();
		REF_PATH = new Path();

		otherNick = new TextPaint();
		myNick = new TextPaint();
		otherMessage = new TextPaint();
		myMessage = new TextPaint();

		allPaints = new TextPaint[] { myNick, otherNick, myMessage, otherMessage };

		otherNick.setColor(OTHER_TEXT_COLOR);
		otherNick.setTypeface(Typeface.DEFAULT_BOLD);

		myNick.setColor(MY_TEXT_COLOR);
		myNick.setTypeface(Typeface.DEFAULT_BOLD);

		otherMessage.setColor(OTHER_TEXT_COLOR);
		myMessage.setColor(MY_TEXT_COLOR);

		for (TextPaint p : allPaints) {
			p.setTextSize(10);
			p.setAntiAlias(true);
		}

		this.animateInDown = new ScrollAnimation();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
			// both dimensions are set - use them
			setMeasuredDimension(width, height);
		} else if (wMode == MeasureSpec.EXACTLY) {
			// width is set - use default height
			setMeasuredDimension(width, 20);
		} else if (hMode == MeasureSpec.EXACTLY) {
			// height is set - use default width
			setMeasuredDimension(20, height);
		} else if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
			// both dimensions are bounded - take all area possible
			setMeasuredDimension(width, height);
		} else {
			// both dimensions are free - be as small as possible
			setMeasuredDimension(20, 20);
		}
	}

	private void updateShaders() {
		// Text at or above half the top padding is fully transparent and text at or below the
		// padding is opaque, so the outgoing row fades as it rises.
		Shader SHADER_MY_NICK = new LinearGradient(0f, getPaddingTop() * 0.5f, 0f, getPaddingTop(), MY_TEXT_TRANS, MY_TEXT_COLOR, Shader.TileMode.CLAMP);

		myNick.setShader(SHADER_MY_NICK);
		myMessage.setShader(myNick.getShader());

		Shader SHADER_THEIR_NICK = new LinearGradient(0f, getPaddingTop() * 0.5f, 0f, getPaddingTop(), OTHER_TEXT_TRANS, OTHER_TEXT_COLOR, Shader.TileMode.CLAMP);

		otherNick.setShader(SHADER_THEIR_NICK);
		otherMessage.setShader(otherNick.getShader());
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.width = w;
		this.height = h;

		final float lOne = (h - getPaddingTop() - getPaddingBottom()) / 2.0f;

		findFontSize(lOne * 0.9f);
		for (TextPaint p : allPaints) {
			p.setTextSize(fontSize);
			p.setAntiAlias(true);
		}

		updateShaders();

		REF_PATH.reset();
		myNick.getTextPath(REF_TEXT, 0, 2, 0f, 0f, REF_PATH);
		REF_PATH.computeBounds(REF_BOUNDS, false);
		// Stretches the box up from the descender bottom to one line height, so height() below
		// equals lOne.
		REF_BOUNDS.top = REF_BOUNDS.bottom - lOne;

		// For example, padding 10, lOne 20 and a descender bottom of 4 give a first baseline of
		// 26, which puts the bottom of 'Xy' one line below the padding.
		float yoff = getPaddingTop() - REF_BOUNDS.top;

		refY[1] = yoff;
		refY[0] = yoff - REF_BOUNDS.height();

		refY[2] = yoff + REF_BOUNDS.height();
		refY[3] = refY[2] + REF_BOUNDS.height();

		spaceWidth = REF_BOUNDS.width();

		REF_PATH.reset();
		myNick.getTextPath(REF_SP_TEXT, 0, 3, 0f, 0f, REF_PATH);
		REF_PATH.computeBounds(REF_BOUNDS, false);

		// The width of 'X y' minus the width of 'Xy' is the width of one space.
		spaceWidth = REF_BOUNDS.width() - spaceWidth;

		for (int i = 0; i < refMsgX.length; i++) {
			computeXOffset(i);
		}
	}

	/**
	 * Finds optimal text size for size of 'Xy' in desired height.
	 * 
	 * @param targetHeight Desired height.
	 */
	private void findFontSize(float targetHeight) {
		// minSize holds the upper bound, 1.5 times the target, and maxSize holds the lower bound,
		// 0.5 times the target.
		float minSize = targetHeight * 1.5f;
		float maxSize = targetHeight * 0.5f;
		float epsilon = 0.01f;
		float fontSize = 0;

		TextPaint p = new TextPaint();
		int it = 0;

		// Bisection, assuming path height grows with text size; for a target of 20 the initial gap
		// of 20 falls below 0.01 after 11 halvings.
		while (minSize - maxSize > epsilon) {
			fontSize = (minSize + maxSize) / 2.0f;
			p.setTextSize(fontSize);
			it++;

			REF_PATH.reset();
			p.getTextPath(REF_TEXT, 0, 2, 0f, 0f, REF_PATH);
			REF_PATH.computeBounds(REF_BOUNDS, false);

			if (REF_BOUNDS.height() > targetHeight) {
				minSize = fontSize;
			} else {
				maxSize = fontSize;
			}
		}

		float optSize = (minSize + maxSize) / 2.0f;
		this.fontSize = optSize;

		L.d("Optimal text size for height " + targetHeight + " is " + minSize + "-" + maxSize + " (" + optSize + ")");
		L.d("Took " + it + " iterations to figure out.");
	}

	/**
	 * A null nick is stored as "null:". text must be non-null, since computeXOffset measures it.
	 */
	public void addMessage(String nick, String text, boolean answerToMyMessage) {

		nicks[0] = nicks[1];
		nicks[1] = nicks[2];
		nicks[2] = nick + ":";

		messages[0] = messages[1];
		messages[1] = messages[2];
		messages[2] = text;

		my[0] = my[1];
		my[1] = my[2];
		my[2] = answerToMyMessage;

		// Older offsets are shifted, not remeasured, since their text and font are unchanged.
		refMsgX[0] = refMsgX[1];
		refMsgX[1] = refMsgX[2];

		refNickX[0] = refNickX[1];
		refNickX[1] = refNickX[2];

		computeXOffset(2);

		// Restarting runs phase from 0 again, so the lines jump to their pre-shift rows even in
		// the middle of a scroll.
		if (animateInDown != null) {
			clearAnimation();
			startAnimation(animateInDown);
		}
	}

	/**
	 * Aligns the nick's first glyph with the left padding by removing its left bearing. The
	 * message is placed one space after the nick's right edge, also corrected by its own bearing.
	 * An empty slot gets the padding for both.
	 */
	private void computeXOffset(int i) {
		if (nicks[i] == null) {
			refMsgX[i] = 0f;
			refNickX[i] = 0f;
		} else {
			REF_PATH.reset();
			myNick.getTextPath(nicks[i], 0, nicks[i].length(), 0f, 0f, REF_PATH);
			REF_PATH.computeBounds(REF_BOUNDS, false);

			refMsgX[i] = REF_BOUNDS.right + spaceWidth;
			refNickX[i] = -REF_BOUNDS.left;

			REF_PATH.reset();
			myMessage.getTextPath(messages[i], 0, messages[i].length(), 0f, 0f, REF_PATH);
			REF_PATH.computeBounds(REF_BOUNDS, false);

			refMsgX[i] -= REF_BOUNDS.left;
		}

		refMsgX[i] += getPaddingLeft();
		refNickX[i] += getPaddingLeft();
	}

	/** Erases contents of the component. */
	public void clear() {
		for (int i = 0; i < nicks.length; i++) {
			nicks[i] = null;
		}
		for (int i = 0; i < messages.length; i++) {
			messages[i] = null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		for (int i = 0; i < nicks.length; i++) {
			if (nicks[i] == null || messages[i] == null) {
				continue;
			}

			float localPhase = phase;

			// Once idle, the outgoing line is hidden. Past phase 0.75 it moves twice as fast: for
			// example, 0.8 gives 0.85, and 0.875 already reaches refY[0].
			if (i == 0) {
				if (phase == 1f) {
					continue;
				}

				if (phase > 0.75f) {
					localPhase = 0.75f + (phase - 0.75f) * 2f;
				}
			}

			// Phase 0 puts slot i at refY[i + 1], its row before the shift, and phase 1 puts it at
			// refY[i].
			canvas.drawText(nicks[i], refNickX[i], refY[i] * localPhase + refY[i + 1] * (1f - localPhase), my[i] ? myNick : otherNick);
			canvas.drawText(messages[i], refMsgX[i], refY[i] * localPhase + refY[i + 1] * (1f - localPhase), my[i] ? myMessage : otherMessage);
		}
	}

	/**
	 * Only redraws the view; the two overrides below declare that it leaves the transformation
	 * unchanged.
	 */
	private class ScrollAnimation extends Animation implements Animation.AnimationListener {
		public ScrollAnimation() {
			setDuration(600);
			setAnimationListener(this);
		}

		@Override
		public void applyTransformation(float relTime, Transformation transformation) {
			phase = relTime;
			invalidate();
		}

		@Override
		public boolean willChangeTransformationMatrix() {
			return false;
		}

		@Override
		public boolean willChangeBounds() {
			return false;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Forces the idle state so slot 0 is hidden even if the last frame stopped short of 1.
			phase = 1f;
			invalidate();
		}
	}
}
