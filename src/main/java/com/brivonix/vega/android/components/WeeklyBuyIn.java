/*
 * A custom view that draws one tournament buy-in option as a chip: a large gradient number for the
 * chips received with a small caption beneath it, and below the chip a currency icon followed by
 * the price. A static block picks a base text size per screen-size group and derives the default
 * dimensions and shared paints from it. Setters store preformatted strings, onSizeChanged turns
 * the caption and amount into one text path and builds the glow ring from the width, and onDraw
 * paints everything. setBuyInAmount must run before the view is sized, and setClickListener before
 * it is touched, because the touch listener calls the stored listener on release.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.IconRenderer;
import com.brivonix.vega.android.util.PaintUtils;
import com.brivonix.vega.android.util.ScreenSizeGroup;
import com.brivonix.vega.android.util.StringUtils;
import com.brivonix.vega.android.util.ViewUtil;
import com.facebook.android.R;

public class WeeklyBuyIn extends View {
        
        private Logger logger = LoggerFactory.createLogger(this);
        
        /**
         * Default size; onMeasure also uses their ratio to keep the proportions when only one side
         * is fixed.
         */
        private static int WIDTH;
        private static int HEIGHT;
        
        /**
         * Static paints shared by all instances, built once in the static block.
         */
        private static Paint priceP;
        private static Paint buyInP;
        private static Paint buyInPSub;
        private static Paint buyInOutlineP;
        
        private String buy = null;
        private String buyInAmount = null;
        private String price = null;
        /**
         * Stays -1 until set; only the value 2 selects the gold chip icon, and every other value
         * draws the regular chip.
         */
        private int priceCurrency = -1;
        
        private Path buyInAmountPath;
        
        private Path glowArea;
        private Paint glowPaint;
        
        /**
         * Flipped on touch down and again on release, so the glow shows only while the finger is
         * down.
         */
        private boolean clicked = false;
        
        /**
         * Sizes stored by onSizeChanged; drawing uses w for both axes, so the chip occupies a
         * w-by-w square at the top and the price row sits below it.
         */
        private int w;
        private int h;
        
        private OnClickListener clickListener;
        
        
        static {
                ScreenSizeGroup gr = CommonHelpers.getScreenSizeGroup();
                float pr;
                // pr is the base text size for this screen group; groups not listed use 13.
                switch (gr) {
                        case SMALL:
                                pr = 12f;
                                break;
                                
                        case LARGE:
                                pr = 16f;
                                break;
                                
                        case XLARGE:
                                pr = 25f;
                                break;
                                
                        default:
                                pr = 13f;
                }
                
                // Integer truncation happens before dtp: with pr 13, WIDTH comes from 74 (74.28)
                // and HEIGHT from 92 (92.85), a width-to-height ratio of about 0.8.
                WIDTH  = CommonHelpers.dtp((int) (pr * 80f / 14));
                HEIGHT = CommonHelpers.dtp((int) (pr * 100f / 14));
                
                // With pr 13 this is 15.6.
                float buyIn = 1.2f * pr;
                
                priceP = new Paint();
                priceP.setAntiAlias(true);
                priceP.setTextSize(CommonHelpers.dtpf(pr));
                priceP.setColor(0xffffffff);
                
                buyInP = new Paint();
                buyInP.setAntiAlias(true);
                buyInP.setTextSize(CommonHelpers.dtpf(buyIn));
                buyInP.setStyle(Paint.Style.FILL);
                buyInP.setTypeface(Typeface.DEFAULT_BOLD);
                // This second call replaces the size set two lines above, making the amount text
                // 1.25 × buyIn, which is 1.5 × pr (19.5 for pr 13).
                buyInP.setTextSize(CommonHelpers.dtpf(1.25f * buyIn));
                
                // Copying after the style and typeface are set gives the caption the same bold
                // fill; only its size changes, to 0.6 × buyIn (9.36 for pr 13).
                buyInPSub = new Paint(buyInP);
                buyInPSub.setTextSize(CommonHelpers.dtpf(0.6f * buyIn));
                
                // Black blurred stroke drawn under the gradient fill so the amount stays readable
                // over the chip.
                buyInOutlineP = PaintUtils.strokeBlured(0xff000000, 1.5f, 1f);
        }
        
        
        public WeeklyBuyIn(Context context) {
                super(context);
                
                setOnTouchListener(new OnTouchListener() {
                        
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                                // The down event turns clicked on from its resting
                                                // false state and redraws to show the glow.
                                                clicked = !clicked;
                                                WeeklyBuyIn.this.invalidate();
                                                
                                                // Consuming the down event is what makes the view
                                                // receive the matching up event.
                                                return true;
                                                
                                        case MotionEvent.ACTION_UP:
                                                // The stored listener is called directly because
                                                // this touch listener consumes the event before the
                                                // view's own click handling.
                                                clickListener.onClick(v);
                                                
                                                clicked = !clicked;
                                                WeeklyBuyIn.this.invalidate();
                                                
                                                return true;
                                }
                                
                                // Other actions such as move or cancel are not consumed here.
                                return false;
                        }
                });
                
                
                ViewUtil.setLayerTypeSoft(this);
        }
        
        public void setBuyInAmount(long buyInAmount) {
                buy = T.t(R.string.weekly_t_buyin_buy);
                // The text paths are built from this string in onSizeChanged, so a later change
                // does not reach the drawing until the next size change.
                this.buyInAmount = StringUtils.shortNumber(buyInAmount);
        }
        
        public void setPrice(long price) {
                // The price is measured again in every onDraw, so a change shows on the next
                // redraw.
                this.price = StringUtils.shortNumber(price);
        }
        
        public void setPriceCurrency(int priceCurrency) {
                this.priceCurrency = priceCurrency;
        }
        
        public void setClickListener(OnClickListener clickListener) {
                this.clickListener = clickListener;
                // Also registered as the regular click listener; the touch listener already
                // consumes down and up, so for touches the call comes from the touch listener and
                // this registration serves other routes that call performClick.
                this.setOnClickListener(clickListener);
        }
        
        
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                
                this.w = w;
                this.h = h;
                
                // Centre of the chip square, used for both coordinates of the glow circles.
                float w2 = w / 2;
                
                // Baseline of the amount text at 56% of the width; the caption's baseline sits one
                // caption height lower, so it appears directly beneath the amount.
                float yOffset = w * 0.56f;
                
                Rect buyRect = new Rect();
                Path buyPath = new Path();
                
                Rect buyInAmountRect = new Rect();
                buyInAmountPath = new Path();
                
                buyInPSub.getTextBounds(buy, 0, buy.length(), buyRect);
                // Each text is centred horizontally by offsetting half of the spare width, (w -
                // text width) / 2.
                buyInPSub.getTextPath(buy, 0, buy.length(), (w - buyRect.width()) / 2, buyRect.height() + yOffset, buyPath);
                
                buyInP.getTextBounds(buyInAmount, 0, buyInAmount.length(), buyInAmountRect);
                buyInP.getTextPath(buyInAmount, 0, buyInAmount.length(), (w - buyInAmountRect.width()) / 2, yOffset, buyInAmountPath);
                // Vertical gradient from 30% to 70% of the width with three stops, so text placed
                // around the 56% baseline moves from yellow through pale to orange.
                buyInP.setShader(new LinearGradient(0, w * 0.3f, 0, w * 0.7f, new int[] {0xfffef747, 0xfffdfff5, 0xffffa306}, new float[] {0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
                // Merging the caption into the amount path lets onDraw outline and fill both texts
                // with two drawPath calls.
                buyInAmountPath.addPath(buyPath);
                
                // Outer circle clockwise and inner circle counter-clockwise, so under the default
                // winding fill the centre stays empty and only a ring is painted: for w 100, a
                // band between radii 30 and 43 around (50, 50).
                glowArea = new Path();
                glowArea.addCircle(w2, w2, w * 0.43f, Path.Direction.CW);
                glowArea.addCircle(w2, w2, w * 0.3f, Path.Direction.CCW);
                glowPaint = PaintUtils.outerBlur(0xff0dcffb, w * 0.085f);
        }
        
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int wMode = MeasureSpec.getMode(widthMeasureSpec);
                int width = MeasureSpec.getSize(widthMeasureSpec);
                
                int hMode = MeasureSpec.getMode(heightMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                
                // Width is multiplied before dividing to keep integer precision: with a default of
                // 74 by 92 and an exact width of 148, the height becomes 92 × 148 / 74 = 184.
                if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
                        setMeasuredDimension(width, height);
                } else if (wMode == MeasureSpec.EXACTLY) {
                        setMeasuredDimension(width, HEIGHT * width / WIDTH);
                } else if (hMode == MeasureSpec.EXACTLY) {
                        setMeasuredDimension(WIDTH * height / HEIGHT, height);
                } else if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
                        float wProp = (float) width / (float) height;
                        float wDefProp = (float) WIDTH / (float) HEIGHT;
                        
                        if (wProp > wDefProp) {
                                setMeasuredDimension(WIDTH * height / HEIGHT, height);
                        } else {
                                setMeasuredDimension(width, HEIGHT * width / WIDTH);
                        }
                } else {
                        // Unspecified modes fall back to the default size.
                        setMeasuredDimension(WIDTH, HEIGHT);
                }
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
                
                canvas.save();
                // A uniform scale of w makes the chip icon grow with the view width.
                canvas.scale(w, w);
                IconRenderer.renderIcon(canvas, null, IconRenderer.Type.AZURE_CHIP);
                canvas.restore();
                
                // The glow ring is painted over the chip only while pressed.
                if (clicked)
                        canvas.drawPath(glowArea, glowPaint);
                
                
                // Outline first, then fill, so the gradient covers the inner half of the stroke.
                canvas.drawPath(buyInAmountPath, buyInOutlineP);
                canvas.drawPath(buyInAmountPath, buyInP);
                
                Rect priceRect = new Rect();
                
                priceP.getTextBounds(price, 0, price.length(), priceRect);
                
                // The currency icon is sized to the height of the price text.
                float chipW = priceRect.height();
                
                canvas.save();
                // The icon's top edge sits at y = w, just below the chip square, with the icon
                // placed immediately left of the centred price text.
                canvas.translate((w - priceRect.width()) / 2 - chipW, w);
                canvas.scale(chipW, chipW);
                IconRenderer.renderIcon(canvas, null, priceCurrency == 2 ? IconRenderer.Type.GOLD_CHIP : IconRenderer.Type.CHIP);
                canvas.restore();
                
                // The baseline at w + chipW lines the text up with the bottom of the icon; the
                // extra 2 leaves a small gap after it.
                canvas.drawText(price, (w - priceRect.width()) / 2 + 2, w + chipW, priceP);
        }
        
}
