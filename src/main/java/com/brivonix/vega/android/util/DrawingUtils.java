/*
 * Renders the game's graphics into ARGB_8888 bitmaps: chip stacks for an amount, a pot image with
 * a label under those stacks, dealer and blind marks, and a rounded bank background. Every bitmap
 * is sized from one shared ChipRenderer and stamped with one shared density. Until setMetrics or
 * setChipHeight runs, these keep their start values of 24 and 160. To draw chips for an amount,
 * the amount is first split greedily into a coin list and a note list. The lists are then laid out
 * side by side or, in the tall style, as one pile, and the bitmap is cached by amount and stack
 * limits.
 */
package com.brivonix.vega.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.game.Chip;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class DrawingUtils {
    private static Logger log = LoggerFactory.createLogger(DrawingUtils.class);
    /**
     * Two caches because the same amount draws different bitmaps in the plain and tall layouts;
     * both are keyed by amount and stack limits.
     */
    private static GfxCache<String> imageCache = new GfxCache<String>();
    private static GfxCache<String> imageCacheTall = new GfxCache<String>();
    /**
     * Starts at height 24 and is replaced by setChipHeight. Every chip, mark and stack size below
     * comes from its current height.
     */
    private static ChipRenderer chipRenderer = new ChipRenderer(24);
    /**
     * Dots per inch set on every bitmap created here; it stays 160 until setMetrics reads the
     * display's densityDpi.
     */
    private static int density = 160;

    public static void setChipHeight(int height) {
        chipRenderer = new ChipRenderer(height);
    }

    public static void setMetrics(DisplayMetrics metrics) {
        density = metrics.densityDpi;
        VegaApplication app = VegaApplication.getInstance();
        int h = app.getSystemProperties().getHeight();
        // Chip height is 5% of the height from the system properties, truncated: a height of 1280
        // gives 64-pixel chips.
        DrawingUtils.setChipHeight((int) (h * 0.05f));
    }

    public static Bitmap drawBankBg(float textSize) {
        // The pill is twelve text sizes wide and 1.2 tall, truncated: a text size of 20 gives a
        // 240 x 24 bitmap.
        int sizeV = (int) (1.2 * (double) textSize);
        int sizeH = (int) (12 * textSize);

        Bitmap bmpBg = Bitmap.createBitmap(sizeH, sizeV, Bitmap.Config.ARGB_8888);
        bmpBg.setDensity(density);
        Paint bgPaint = new Paint();
        bgPaint.setColor(0x66806B53);
        bgPaint.setAntiAlias(true);
        RectF r = new RectF(0.01f * sizeH, 0.01f * sizeV, 0.99f * sizeH, 0.99f * sizeV);
        Canvas c = new Canvas(bmpBg);
        // A corner radius of 0.49 of the height turns both ends into near semicircles that stay
        // inside the 1% inset.
        c.drawRoundRect(r, 0.49f * (float) sizeV, 0.49f * (float) sizeV, bgPaint);

        return bmpBg;
    }

    public static Bitmap drawDealerMark() {
        // Square bitmap, one chip height on each side; the two blind marks below are built the
        // same way.
        Bitmap result = Bitmap.createBitmap(
                chipRenderer.getHeight(), chipRenderer.getHeight(), Bitmap.Config.ARGB_8888);
        result.setDensity(density);
        Canvas canvas = new Canvas(result);
        chipRenderer.renderDealerMark(canvas);
        return result;
    }

    public static Bitmap drawBigBlindMark() {
        Bitmap result = Bitmap.createBitmap(
                chipRenderer.getHeight(), chipRenderer.getHeight(), Bitmap.Config.ARGB_8888);
        result.setDensity(density);
        Canvas canvas = new Canvas(result);
        chipRenderer.renderBigBlindMark(canvas);
        return result;
    }

    public static Bitmap drawSmallBlindMark() {
        Bitmap result = Bitmap.createBitmap(
                chipRenderer.getHeight(), chipRenderer.getHeight(), Bitmap.Config.ARGB_8888);
        result.setDensity(density);
        Canvas canvas = new Canvas(result);
        chipRenderer.renderSmallBlindMark(canvas);
        return result;
    }

    public static Bitmap drawChipsBitmap(long money) {
        return drawChipsBitmap(money, -1, -1, false);
    }

    /**
     * Stack limits below 1 mean no limit. The limits change the stacks drawn, so they are part of
     * the cache key.
     */
    public static Bitmap drawChipsBitmap(
            long money,
            int smallStackLimit,
            int bigStackLimit,
            boolean tcStyle) {
        GfxCache<String> cache;
        if (tcStyle) {
            cache = imageCacheTall;
        } else {
            cache = imageCache;
        }
        String key = money + ":" + smallStackLimit + ":" + bigStackLimit;
        // A hit returns the same Bitmap object stored earlier, so all callers of one key share it,
        // and drawing into it changes it for all of them.
        Bitmap result = cache.get(key);
        if (result == null) {
            Pair<List<Chip>, List<Chip>> stacks = calculateRequiredChipStacksForAmount(
                    money, smallStackLimit, bigStackLimit, false);
            result = drawChipsBitmap(stacks, tcStyle);
            cache.put(key, result);
        }
        return result;
    }

    private static Bitmap drawChipsBitmap(Pair<List<Chip>, List<Chip>> stacks, boolean tcStyle) {
        List<Chip> coinStackList = stacks.getFirst();
        List<Chip> notesStackList = stacks.getSecond();

        int ws = 0;
        int hs = 0;
        float ySShift = 0.0f;
        if (coinStackList.size() > 0) {
            // Integer arithmetic gives 110% of the round chip width, truncated: a width of 30
            // gives 33.
            ws += chipRenderer.getRoundWidth() * 11 / 10;
            ySShift = 0.14f * (float)chipRenderer.getHeight();
            // Each chip above the first adds 14% of the chip height: with height 40 and three
            // coins, 40 + 2 x 5.6 + 0.5 truncates to 51.
            hs = (int) ((float)chipRenderer.getHeight() + (float)(coinStackList.size() - 1) * ySShift +
                    0.5f);
            if (tcStyle) {
                if (notesStackList.size() > 0) {
                    // The tall style puts both stacks in one pile, so the coin height is counted
                    // without its base chip before the note height is added.
                    hs -= chipRenderer.getHeight();
                }
            }
        }
        float yNShift = 0.14f * (float)chipRenderer.getHeight();
        if (notesStackList.size() > 0) {
            if (tcStyle) {
                // Width is replaced, not added to, because the tall pile is as wide as a note
                // chip.
                ws = chipRenderer.getRectWidth();
                hs += (int) ((float)chipRenderer.getHeight() + (float)(notesStackList.size() - 1) * yNShift +
                        0.5f);
            } else {
                ws += chipRenderer.getRectWidth();
                int tmp = (int) ((float)chipRenderer.getHeight() + (float)(notesStackList.size() - 1) * yNShift +
                        0.5f);
                // Side by side, the bitmap takes the height of the taller stack.
                if (tmp > hs) {
                    hs = tmp;
                }
            }
        }

        // extra room for the chip shadow
        int shadowSize = (int) (0.2 * (double)chipRenderer.getHeight() + 0.2);
        // Shadow room is 20% of the chip height plus 0.2, truncated: height 24 gives 5, and with
        // both lists empty the bitmap is only 5 x 5.
        ws += shadowSize;
        hs += shadowSize;

        Bitmap result = Bitmap.createBitmap(
                ws,
                hs,
                Bitmap.Config.ARGB_8888
        );
        result.setDensity(density);

        Canvas canvas = new Canvas(result);

        // Every stack moves right and up by half the shadow room, which leaves the other half free
        // along the right and bottom edges.
        canvas.translate(shadowSize * 0.5f, -shadowSize * 0.5f);

        if (notesStackList.size() > 0) {
            // Each stack is drawn from its bottom chip up. Every chip sits one shift higher than
            // the one before and is painted after it, so it overlaps the chip beneath.
            float ny = hs - chipRenderer.getHeight();
            float nx = 0.0f;
            if (coinStackList.size() > 0) {
                if (!tcStyle) {
                    // In the plain layout the notes start right of the coin column, at the same
                    // 110% coin width used for sizing.
                    nx = chipRenderer.getRoundWidth() * 11 / 10;
                }
            }
            canvas.save();
            canvas.translate(nx, ny);
            for (Chip chip : notesStackList) {
                chipRenderer.renderChip(chip, canvas);
                canvas.translate(0.0f, -yNShift);
            }
            canvas.restore();
        }
        if (coinStackList.size() > 0) {
            if (tcStyle) {
                // In the tall style the first coin sits one shift above the top note and is moved
                // right by (rectWidth - height) / 2 to center it on the notes.
                float cy = hs - chipRenderer.getHeight() - notesStackList.size() * yNShift;
                float cx = 0.0f;
                if (notesStackList.size() > 0) {
                    cx = (chipRenderer.getRectWidth() - chipRenderer.getHeight()) / 2;
                }
                canvas.save();
                canvas.translate(cx, cy);
            } else {
                float cy = hs - chipRenderer.getHeight();
                canvas.save();
                canvas.translate(0.0f, cy);
            }
            for (Chip chip : coinStackList) {
                chipRenderer.renderChip(chip, canvas);
                canvas.translate(0.0f, -ySShift);
            }
            canvas.restore();
        }

        return result;
    }

    /**
     * Walks the Chip constants from last to first and takes the current chip as often as it still
     * fits into the rest before moving on; isSmallStack chips go to the coin list, others to the
     * note list. Some chips are subtracted without being added, and the walk can stop early, so
     * the lists may stand for less than total.
     */
    private static Pair<List<Chip>, List<Chip>> calculateRequiredChipStacksForAmount(long total,
                                                                                     int maxCoinStackHeight,
                                                                                     int maxNoteStackHeight,
                                                                                     boolean tileCenter) {
        List<Chip> coinStack = new ArrayList<Chip>();
        List<Chip> noteStack = new ArrayList<Chip>();

        Chip[] chips = Chip.values();
        long restAmount = total;
        int i = chips.length - 1;
        // greedy: the same chip is taken again while it still fits into the rest amount
        while (i >= 0) {
            Chip benchmark = chips[i];
            if (restAmount >= benchmark.getAmount()) {
                if (benchmark.isSmallStack()) {
                    // This reduces to a coin limit of 1 or more that the stack has reached. It
                    // ends the whole walk, so lower chips are not counted either.
                    if (maxCoinStackHeight >= 1 && (maxCoinStackHeight <= 0 || coinStack.size() >= maxCoinStackHeight)) {
                        break;
                    }
                    if (noteStack.size() == 0 || tileCenter) {
                        coinStack.add(benchmark);
                    }
                } else {
                    // A note past a positive limit is still subtracted below: with a limit of 2
                    // and three fitting notes, two are listed and all three are subtracted.
                    if (maxNoteStackHeight < 1 || (maxNoteStackHeight > 0 && noteStack.size() < maxNoteStackHeight)) {
                        noteStack.add(benchmark);
                    }
                }
                restAmount -= benchmark.getAmount();
            } else {
                i--;
            }
        }
        return new Pair<List<Chip>, List<Chip>>(coinStack, noteStack);
    }

    /**
     * The label sits one pixel below the chips, and whichever part is narrower is centered on the
     * wider one.
     */
    public static Bitmap drawPotBitmap(long potAmount, String textMessage,
                                       int maxCoinStackHeight, int maxBillsStackHeight,
                                       boolean tcStyle) {
        Bitmap bmpChips = drawChipsBitmap(potAmount, maxCoinStackHeight, maxBillsStackHeight, tcStyle);
        float bmpChipsWidth = bmpChips.getWidth();
        float bmpChipsHeight = bmpChips.getHeight();

        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);

        ScreenSizeGroup screenSizeGroup = CommonHelpers.getScreenSizeGroup();
        // Text size steps with the screen size group through CommonHelpers.stp, and groups not
        // listed use 9.
        switch (screenSizeGroup) {
            case SMALL:
                paint.setTextSize(CommonHelpers.stp(7));
                break;
            case LARGE:
                paint.setTextSize(CommonHelpers.stp(10));
                break;
            case XLARGE:
                paint.setTextSize(CommonHelpers.stp(20));
                break;
            default:
                paint.setTextSize(CommonHelpers.stp(9));
                break;
        }

        Rect bounds = new Rect();
        paint.getTextBounds(textMessage, 0, textMessage.length(), bounds);
        Rect boundsXy = new Rect();
        // The line height is taken from the sample "Xy", which has both a tall letter and a
        // descender, so it does not depend on the message.
        paint.getTextBounds("Xy", 0, 2, boundsXy);

        int tw = Math.abs(bounds.right - bounds.left);
        int th = Math.abs(boundsXy.height());
        // The padding comes from integer division: tw 60 and th 12 give wv = 60*4/12 + 60 = 80 and
        // hv = 60/12 + 12 = 17, so wider text gets more padding.
        float wv = tw * 4 / th + tw;
        float hv = tw / th + th;

        Bitmap bmpText = Bitmap.createBitmap(
                (int) Math.ceil(wv),
                (int) Math.ceil(hv),
                Bitmap.Config.ARGB_8888);
        bmpText.setDensity(density);

        Canvas textCanvas = new Canvas(bmpText);

        Paint paintBgRound = new Paint();
        paintBgRound.setColor(0x0010A28C);
        // The color constant has zero alpha, so this setAlpha(100) is what makes the fill visible,
        // at about 39% opacity.
        paintBgRound.setAlpha(100);
        RectF bgRect = new RectF(0.5f, 0.5f, wv - 0.5f, hv - 0.5f);

        Paint paintBgRoundBorder = new Paint();
        paintBgRoundBorder.setAntiAlias(true);
        paintBgRoundBorder.setColor(0xDC003021);
        paintBgRoundBorder.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws a hairline, one pixel wide whatever the canvas scale.
        paintBgRoundBorder.setStrokeWidth(0);

        textCanvas.drawRoundRect(bgRect, (float) th / 3f, (float) th / 3f, paintBgRound);
        textCanvas.drawRoundRect(bgRect, (float) th / 3f, (float) th / 3f, paintBgRoundBorder);

        // The text is centered by its bounds width, with the baseline th pixels from the top.
        textCanvas.drawText(textMessage, (wv - (float) tw) / 2f, (float) th, paint);

        float resultH = bmpChipsHeight + hv + 1;
        float resultW = bmpChipsWidth > wv ? bmpChipsWidth : wv;

        Bitmap bmpResult = Bitmap.createBitmap(
                (int) resultW,
                (int) resultH,
                Bitmap.Config.ARGB_8888);
        bmpResult.setDensity(density);
        Canvas canvas = new Canvas(bmpResult);
        if (bmpChipsWidth > wv) {
            canvas.drawBitmap(bmpChips, 0.0f, 0.0f, null);
            canvas.drawBitmap(bmpText, (bmpChipsWidth - wv) / 2.0f, bmpChipsHeight + 1, null);
        } else {
            canvas.drawBitmap(bmpChips, (wv - bmpChipsWidth) / 2.0f, 0.0f, null);
            canvas.drawBitmap(bmpText, 0.0f, bmpChipsHeight + 1, null);
        }

        return bmpResult;
    }

    /**
     * Returns the descent minus the ascent of "Xy" in the view's size and typeface. If
     * BoringLayout returns null for the sample, the raw text size is used.
     */
    public static float getTextHeight(TextView textView) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textView.getTextSize());
        paint.setTypeface(textView.getTypeface());
        BoringLayout.Metrics metrics = BoringLayout.isBoring("Xy", paint);
        return metrics == null ? textView.getTextSize() : metrics.descent - metrics.ascent;
    }
}
