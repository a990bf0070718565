/*
 * Displays one playing card drawn by CardRenderer, measured to keep the renderer's width-to-height
 * ratio. Translucency is applied through an offscreen layer, and a weak flag is passed to the
 * renderer. setCard resets alpha to opaque and clears weak, so both must be set again after each
 * card change. Card.EMPTY or null draws nothing.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.brivonix.vega.android.game.Card;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CardRenderer;
import com.brivonix.vega.android.util.ViewUtil;

public class CardView extends View {
    public static final Logger L = LoggerFactory.createLogger(CardView.class);
    private int width;
    private int height;
    private Card card = Card.EMPTY;
    private boolean isEmpty = false;
    /**
     * Range 0 to 255; the constructor's setAlpha(1.0f) replaces the initial 80 with 255.
     */
    public int alpha = 80;
    private boolean weak = false;

    public CardView(Context context, AttributeSet set) {
        super(context, set);
        ViewUtil.setLayerTypeSoft(this);


        setAlpha(1.0f);
        setCard(Card.EMPTY);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, height);
        } else if (wMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, (int) (Math.min(height, (CardRenderer.HEIGHT / CardRenderer.WIDTH) * width) + 0.5f));
        } else if (hMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension((int) (Math.min(width, (CardRenderer.WIDTH / CardRenderer.HEIGHT) * height) + 0.5f), height);
        } else if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
            if ((CardRenderer.WIDTH / width) < (CardRenderer.HEIGHT / height)) { //if need to take less places by width
                setMeasuredDimension((int) Math.min(width, (CardRenderer.WIDTH / CardRenderer.HEIGHT) * height + 0.5f), height);
            } else {
                setMeasuredDimension(width, (int) Math.min(height, (CardRenderer.HEIGHT / CardRenderer.WIDTH) * width + 0.5f));
            }
        } else {
            setMeasuredDimension((int) (CardRenderer.WIDTH + 0.5f), (int) (CardRenderer.HEIGHT + 0.5f));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty || card == null) return;
        // Scaling by width makes the card's width one unit for the renderer.
        canvas.scale(width, width);

        boolean needLayer = (alpha < 255);
        int savedLayer = 0;
        if(needLayer){
            // A layer is used only when translucent, and restoreToCount removes exactly that layer
            // after rendering.
            savedLayer = canvas.saveLayerAlpha(null, alpha, Canvas.ALL_SAVE_FLAG);
        }
        CardRenderer.renderCard(canvas, card, weak);
        if(needLayer){
            canvas.restoreToCount(savedLayer);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        this.width = w;
        this.height = h;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        invalidate();
    }

    /**
     * Card.EMPTY marks the view empty so onDraw skips rendering; alpha and weak are reset for
     * every new card.
     */
    public void setCard(Card c) {
        card = c;
        int w = getWidth(), h = getHeight();
        if(c == Card.EMPTY){
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        setAlpha(1.0f);
        weak = false;
        invalidate();
    }

    public boolean isEmpty(){
        return isEmpty;
    }

    public void setWeak(boolean w) {
        weak = w;
        invalidate();
    }

    @Override
    public void setAlpha(float a){
        alpha = (int) (a * 255);
        invalidate();
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        setAlpha(alpha / 255.0f);
       return true;
    }

    public Card getCard(){
        return card;
    }
}
