/*
 * Draws one square gift tile: a rounded gradient background, the gift image in the upper area, and
 * a dark strip along the bottom. The strip shows either the price with a currency icon and an
 * optional duration, or a category name with its gift count. onSizeChanged stores the size and
 * rebuilds the background path and gradients through setPaint, which setEnabled also calls to
 * switch to fainter colors. Selecting an animated gift with setClicked starts a thread that
 * precaches its frames; the result is handed back on the view's Handler. Once frames exist, each
 * draw renders one frame and posts an invalidate after the returned delay, which drives the
 * animation.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;

import com.brivonix.vega.android.game.GameCurrency;
import com.brivonix.vega.android.game.model.GiftMap;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.GiftRenderer;
import com.brivonix.vega.android.util.IconRenderer;
import com.brivonix.vega.android.util.PaintUtils;
import com.brivonix.vega.android.util.PathUtils;
import com.brivonix.vega.android.util.ViewUtil;
import com.facebook.android.R;

public class BuyGiftView extends View {

    private static final Logger logger = LoggerFactory.createLogger(BuyGiftView.class);

    private int width;
    private int height;

    /**
     * Fallback side length in pixels for 50 dp, used only when neither measure spec gives a size.
     */
    private static final float W = CommonHelpers.dtpf(50);

    private Path bg;
    private Paint bgPaint;
    private Paint bgPaintSelected;

    private static final float RECT_ROUND = CommonHelpers.dtpf(8);
    private static final float TEXT_PADDING = CommonHelpers.dtpf(5);
    private static final float GIFT_PADDING = CommonHelpers.dtpf(10);

    /**
     * Shared by every instance and configured once in the static block below.
     */
    private static Paint textPaint = new Paint();

    private Path infoBg;
    private Paint infoBgPaint = new Paint();

    private static Paint pricePaint = new Paint();
    private static Paint smallTextPaint = new Paint();

    /**
     * Non-null only after a precache finished for the current gift while it was clicked; its
     * presence switches onDraw to frame-by-frame rendering.
     */
    private Bitmap[] precachedFrames = null;

    static {
        float priceSize;
        float smallTextSize;
        // Sizes are dp values picked per screen size group and converted with dtpf, while the
        // shadow radius uses the raw dp value over three, e.g. 14 / 3 ≈ 4.67 in the default group.
        switch (CommonHelpers.getScreenSizeGroup()) {
            case SMALL:
                priceSize = 12;
                smallTextSize = 9;
                break;

            case LARGE:
                priceSize = 16;
                smallTextSize = 15;
                break;

            case XLARGE:
                priceSize = 25;
                smallTextSize = 20;
                break;

            default:
                priceSize = 14;
                smallTextSize = 10;
                break;
        }

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(8);
        textPaint.setTypeface(Typeface.DEFAULT);

        pricePaint.setColor(Color.WHITE);
        pricePaint.setTextSize(CommonHelpers.dtpf(priceSize));
        pricePaint.setAntiAlias(true);
        pricePaint.setTypeface(Typeface.DEFAULT);
        pricePaint.setShadowLayer(priceSize / 3, 0, 0, Color.BLACK);

        smallTextPaint.setColor(0xff999999);
        smallTextPaint.setTextSize(CommonHelpers.dtpf(smallTextSize));
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setTypeface(Typeface.DEFAULT);
    }

    public BuyGiftView(Context context) {
        super(context);
        ViewUtil.setLayerTypeSoft(this);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        // bg and both gradients depend on width and height, so they are rebuilt on each size
        // change; onDraw needs bg to have been built here.
        setPaint();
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
            setMeasuredDimension(width, width);
        } else if (hMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(height, height);
        } else if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
            if ((W / width) > (W / height)) { //if need to take less places by width
                setMeasuredDimension(width, width);
            } else {
                setMeasuredDimension(height, height);
            }
        } else {
            setMeasuredDimension((int) W, (int) W);
        }
    }

    /**
     * catName is passed to T.t as a string resource id; catGiftCount fills the count text.
     */
    private boolean catMode = false;
    private int catName = 0;
    private int catGiftCount = 0;


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(bg, clicked ? bgPaintSelected : bgPaint);

        if (giftInfo != null) {
            canvas.save();

            // The image square is the smaller side minus padding on both sides, centered
            // horizontally and moved down by half the padding: with padding p, a 120x140 view
            // gives a 120 - 2p square starting at x = p.
            float imageSize = Math.min(width, height) - GIFT_PADDING * 2;
            canvas.translate((width - imageSize) / 2, GIFT_PADDING / 2);


            // After this scale GiftRenderer draws in unit coordinates, where 1 equals the image
            // size.
            canvas.scale(imageSize, imageSize);
            boolean precached = (precachedFrames != null);
            boolean animated = GiftRenderer.isAnimated(giftInfo.getId());

            if (animated) {
                // Created lazily during drawing, so it posts back to the thread that draws.
                if (animHandler == null) {
                    animHandler = new Handler();
                }
            }
            if (animated && precached) {
                // renderFrame returns the delay before the next frame; a positive value schedules
                // runInvalidate so the next onDraw renders the following frame, while zero or less
                // ends the loop.
                int nextDelay = GiftRenderer.renderFrame(canvas, giftInfo.getId());
                if (nextDelay > 0) {
                    animHandler.postDelayed(runInvalidate, nextDelay);
                }
            } else {
                // Used when the gift is not animated or its frames are not cached yet; if render
                // returns false, a label with the gift id is drawn instead.
                boolean ok = GiftRenderer.render(canvas, giftInfo.getId());

                if (!ok) {
                    Rect textRect = new Rect();
                    String text = "id: " + giftInfo.getId();
                    textPaint.getTextBounds(text, 0, text.length(), textRect);
                    canvas.drawText(text, (width - textRect.width()) / 2, (height - textRect.height()) / 2, textPaint);
                }
            }


            // The precaching flag keeps each view to one running precache at a time.
            if (animated && !precached && clicked && !precaching) {
                precaching = true;
                // Captured so the finished result can be checked against whatever gift is shown by
                // then.
                final GiftMap.Gift gift = giftInfo;
                new Thread() {
                    @Override
                    public void run() {
                        logger.e("ID: " + gift.getId());
                        final Bitmap[] frames = GiftRenderer.precache(gift.getId());
                        // Posted back through animHandler so precaching and precachedFrames only
                        // change on the drawing thread. Frames are dropped if the gift changed or
                        // the tile was unselected meanwhile, and the view is invalidated either
                        // way so the next draw sees the new state.
                        animHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                precaching = false;
                                if (gift == giftInfo && clicked) {
                                    precachedFrames = frames;
                                }
                                invalidate();
                            }
                        });
                    }
                }.start();
            }
            // Undoes the image translation and scale, since the info strip is drawn in view pixel
            // coordinates.
            canvas.restore();
            if (catMode) {
                drawCatInfo(canvas);
            } else {
                drawBuyInfo(canvas);
            }
        }
    }

    private void drawBuyInfo(Canvas canvas) {
        // Strip height is price height plus one line height plus 2.5 paddings; with a duration the
        // price sits one padding below the strip top, without it the price is centered vertically
        // in the strip.
        String price = Long.toString(giftInfo.getPrice());
        Rect priceR = new Rect();
        pricePaint.getTextBounds(price, 0, price.length(), priceR);

        String dur = null;
        if (giftInfo.getDurationUnit() != null) {
            dur = T.t(giftInfo.getDurationUnit().toString(), giftInfo.getDurationTime());
        }

        Rect durRHeight = new Rect();
        // Measuring "Xy" gives a line height covering both ascender and descender, whatever the
        // duration text holds.
        pricePaint.getTextBounds("Xy", 0, 2, durRHeight);

        Rect durRWidth = new Rect();
        if (dur != null) {
            pricePaint.getTextBounds(dur, 0, dur.length(), durRWidth);
        }

        float infoBlockTop = height - priceR.height() - durRHeight.height() - 2.5f * TEXT_PADDING;
        drawInfoBg(infoBlockTop, canvas);
        float priceYCoord;
        if (giftInfo.getDurationUnit() == null) {
            priceYCoord = (infoBlockTop + height - priceR.height()) / 2;
        } else {
            priceYCoord = infoBlockTop + TEXT_PADDING;
        }

        canvas.save();
        // Text and icon are centered as a pair: text x is (width - textWidth + iconSize) / 2 and
        // the icon, as tall as the text, sits one icon width plus padding to its left. Width 120,
        // price 30 wide and 10 tall, padding 5 gives text at 50 and icon at 35.
        canvas.translate((width - priceR.width() + priceR.height()) / 2 - priceR.height() - TEXT_PADDING, priceYCoord);
        canvas.scale(priceR.height(), priceR.height());
        // CHIPS gets the chip icon; every other currency gets the gold chip.
        IconRenderer.renderIcon(canvas, null, giftInfo.getCurrency() == GameCurrency.CHIPS ? IconRenderer.Type.CHIP : IconRenderer.Type.GOLD_CHIP);
        canvas.restore();

        // The duration line is drawn below the price only when a unit exists and the time is not
        // -1.
        if (giftInfo.getDurationTime() != -1 && dur != null) {
            canvas.drawText(dur, (width - durRWidth.width()) / 2, infoBlockTop + 1.5f * TEXT_PADDING + priceR.height() + durRHeight.height(), pricePaint);
            canvas.drawText(price, (width - priceR.width() + priceR.height()) / 2, priceYCoord + priceR.height(), pricePaint);
        } else {
            canvas.drawText(price, (width - priceR.width() + priceR.height()) / 2, priceYCoord + priceR.height(), pricePaint);
        }
    }

    /**
     * Centers the category name in pricePaint above the gift count in smallTextPaint; the strip
     * height is one "Xy" line height plus the count height plus 1.5 paddings.
     */
    private void drawCatInfo(Canvas canvas) {
        String giftCatName = T.t(catName);
        Rect giftCatNameRHeight = new Rect();
        pricePaint.getTextBounds("Xy", 0, 2, giftCatNameRHeight);

        Rect giftCatNameRWidth = new Rect();
        pricePaint.getTextBounds(giftCatName, 0, giftCatName.length(), giftCatNameRWidth);

        String giftCount = T.t(R.string.category_gift_count, catGiftCount);
        Rect giftCountR = new Rect();
        smallTextPaint.getTextBounds(giftCount, 0, giftCount.length(), giftCountR);

        float infoBlockTop = height - giftCatNameRHeight.height() - giftCountR.height() - 1.5f * TEXT_PADDING;

        drawInfoBg(infoBlockTop, canvas);


        canvas.drawText(giftCatName, (width - giftCatNameRWidth.width()) / 2, infoBlockTop + giftCatNameRHeight.height(), pricePaint);
        canvas.drawText(giftCount, (width - giftCountR.width()) / 2, infoBlockTop + 0.5f * TEXT_PADDING + giftCountR.height() + giftCatNameRHeight.height(), smallTextPaint);
    }

    private void drawInfoBg(float infoBlockTop, Canvas canvas) {
        // The gradient starts above the strip, at two thirds of its top, so only its darker lower
        // part falls inside the strip; its start color has zero alpha and the end is more opaque
        // when clicked.
        float gradientTop = infoBlockTop / 1.5f;
        float gradientBottom = height;
        if (clicked) {
        }
        //black
        infoBgPaint = PaintUtils.linGradient(0, gradientTop, 0, gradientBottom, 0x1a1a1a, clicked ? 0xFF1A1A1A : 0xAF1A1A1A);
        // Rebuilt on every draw because the strip top depends on the measured text; the bottom
        // corners use RECT_ROUND to match the background shape.
        infoBg = new Path();
        infoBg.moveTo(0, infoBlockTop);
        infoBg.lineTo(width, infoBlockTop);
        infoBg.lineTo(width, height - RECT_ROUND);
        PathUtils.roundCornerCW(infoBg, width, height - RECT_ROUND, width - RECT_ROUND, height);
        infoBg.lineTo(RECT_ROUND, height);
        PathUtils.roundCornerCW(infoBg, RECT_ROUND, height, 0, height - RECT_ROUND);
        infoBg.close();
        canvas.drawPath(infoBg, infoBgPaint);
    }

    private boolean enabled = true;

    /**
     * Builds the full-size rounded background and two vertical three-stop gradients; disabled
     * tiles keep the same colors at a lower alpha, and the selected gradient uses a lighter middle
     * stop.
     */
    private void setPaint() {
        bg = new Path();
        RectF rectF = new RectF();
        rectF.set(0, 0, width, height);
        PathUtils.roundRectCW(bg, rectF, RECT_ROUND, RECT_ROUND);

        int[] bgPaintColor;
        if (enabled) {
            bgPaintColor = new int[]{0x70382004, 0x70754308, 0x70382004};
        } else {
            bgPaintColor = new int[]{0x38382004, 0x38754308, 0x38382004};
        }

        int[] selectedColors = enabled ?
                new int[]{0x70754308, 0x70AC620C, 0x70754308}
                :
                new int[]{0x38754308, 0x38AC620C, 0x38754308};



        bgPaint = PaintUtils.linGradient(0, 0, 0,
                height,
                bgPaintColor
        );
        bgPaintSelected = PaintUtils.linGradient(0, 0, 0,
                height,
                selectedColors
        );
    }

    private GiftMap.Gift giftInfo = null;

    /**
     * Cached frames are dropped only when a different object is set; this does not invalidate, so
     * the caller must trigger a redraw.
     */
    public void setGiftInfo(GiftMap.Gift giftInfo) {
        if (this.giftInfo != giftInfo) {
            this.giftInfo = giftInfo;
            this.precachedFrames = null;
        }
    }

    public GiftMap.Gift getGiftInfo() {
        return giftInfo;
    }

    private boolean clicked = false;

    /**
     * Unselecting drops the frames, so the next draw uses the static render and no further frame
     * delays are posted.
     */
    public void setClicked(boolean clicked) {
        this.clicked = clicked;
        if (!clicked) {
            this.precachedFrames = null;
        }
        invalidate();
    }

    /**
     * These category setters do not invalidate; a redraw must come from elsewhere.
     */
    public void setCatMode(boolean catMode) {
        this.catMode = catMode;
    }

    public void setCatGiftCount(int catGiftCount) {
        this.catGiftCount = catGiftCount;
    }

    public void setCatName(int catName) {
        this.catName = catName;
    }

    private Handler animHandler;

    private boolean precaching = false;

    /**
     * One shared runnable, so each posted frame delay reuses it instead of allocating.
     */
    private Runnable runInvalidate = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    @Override
    public void setEnabled(boolean enabled) {
        // Paints are rebuilt because the gradient alpha depends on enabled.
        super.setEnabled(enabled);
        this.enabled = enabled;
        setPaint();
        invalidate();
    }
}
