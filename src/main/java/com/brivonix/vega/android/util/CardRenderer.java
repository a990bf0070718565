/*
 * Draws playing cards on an Android Canvas from vector paths that are loaded once from a raw
 * properties resource. A static initializer reads the card's width and height, then every named
 * outline, and scales each outline so the card is 1 unit wide. The paints are created after that
 * block, because Java runs static initializers in textual order. Callers can draw a card back, a
 * face with value and suit glyphs, or only a shadow. The paths use unit coordinates, so the
 * caller's canvas transform decides the size on screen.
 */
package com.brivonix.vega.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.game.Card;
import com.facebook.android.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CardRenderer {

    public static final float WIDTH;
    public static final float HEIGHT;
    public static final float HEIGHT_TO_WIDTH;

    public static final Path W;
    public static final Path INNER_DIAMOND;
    public static final Path OUTER_DIAMOND;
    public static final Path GRID;
    public static final Path INNER_BASE_SMALL;
    public static final Path INNER_BASE;
    public static final Path BASE;
    public static final Map<Value, Path> VALUE_PATHS;
    public static final Map<Kind, Path> KIND_PATHS;
    static {
        try {
            InputStream in = VegaApplication.getInstance().getResources().openRawResource(R.raw.card_gfx);
            Properties fccProp = new Properties();
            fccProp.load(in);
            in.close();

            WIDTH = Float.parseFloat(fccProp.getProperty("WIDTH"));
            HEIGHT = Float.parseFloat(fccProp.getProperty("HEIGHT"));
            // For example, a WIDTH of 200 and a HEIGHT of 280 give 1.4, so a scaled card is 1 wide
            // and 1.4 tall.
            HEIGHT_TO_WIDTH = HEIGHT / WIDTH;

            // These loads must come after WIDTH is assigned, because loadPath divides by it. Read
            // earlier, WIDTH would still be 0, and the scale would be infinite.
            W = loadPath(fccProp, "W");
            INNER_DIAMOND = loadPath(fccProp, "INNER_DIAMOND");
            OUTER_DIAMOND = loadPath(fccProp, "OUTER_DIAMOND");
            GRID = loadPath(fccProp, "GRID");
            INNER_BASE_SMALL = loadPath(fccProp, "INNER_BASE_SMALL");
            INNER_BASE = loadPath(fccProp, "INNER_BASE");
            BASE = loadPath(fccProp, "BASE");

            VALUE_PATHS = new HashMap<Value, Path>();
            // Each enum constant's name is used as a property key, so the resource needs one entry
            // per constant. That puts a path in both maps for every constant.
            for (Value value : Value.values()) {
                VALUE_PATHS.put(value, loadPath(fccProp, value.name()));
            }

            KIND_PATHS = new HashMap<Kind, Path>();
            for (Kind kind : Kind.values()) {
                KIND_PATHS.put(kind, loadPath(fccProp, kind.name()));
            }

        } catch (Exception e) {
            // Any failure while loading is rethrown unchecked, so class initialization fails and
            // no method of this class can be used.
            throw new RuntimeException(e);
        }
    }

    public static final Paint BASE_PAINT = PaintUtils.solid(0xffffffff);
    public static final Paint INNER_BASE_PAINT = PaintUtils.linGradient(
        0, 0.05f, 0, 0.95f,
        new int[] {0xffffe3c2, 0xffffffff}
    );
    public static final Paint INNER_SMALL_PAINT = PaintUtils.linGradient(
        0, 0.1f, 0, 0.9f,
        new int[] {0xfffad09d, 0xfffbe8d0}
    );
    public static final Paint GRID_PAINT = PaintUtils.linGradient(
        0, 0.1f, 0, 0.9f,
        new int[] {0xfff8c282, 0xfffbddb9}
    );
    public static final Paint OUT_DIAMOND_PAINT = PaintUtils.solid(0xbff5a844);
    public static final Paint IN_DIAMOND_PAINT = PaintUtils.solid(0xbfffffff);
    public static final Paint W_PAINT = PaintUtils.solid(0xfff5a844);

    public static final Paint SHADOW_PAINT = PaintUtils.outerBlur(0x99000000, 0.08f);
    public static final Paint WEAK_SHADOW_PAINT = PaintUtils.outerBlur(0x30000000, 0.08f);

    public static final Paint FILL_BK = PaintUtils.solid(0xff231f20);
    /**
     * The weak fills keep the same colour as the full ones but use alpha 0x22 instead of 0xff.
     */
    public static final Paint FILL_BK_WK = PaintUtils.solid(0x22231f20);
    public static final Paint FILL_RD = PaintUtils.solid(0xffad3e24);
    public static final Paint FILL_RD_WK = PaintUtils.solid(0x22ad3e24);

    public static final float[] CLOSED_FINAL_ROT = new float[] {-15, 15};
    public static final float[] CLOSED_FINAL_DX = new float[] {0.15f, -0.15f};

    public static void renderClosedCard(Canvas c, boolean shadowOnly) {
        // With shadowOnly, only the blurred outline is drawn, with no card body. Otherwise the
        // layers are painted back to front, and each one covers the last, so the W emblem ends up
        // on top.
        if (shadowOnly) {
            renderShadow(c);
        } else {
            c.drawPath(BASE, BASE_PAINT);
            c.drawPath(INNER_BASE_SMALL, INNER_SMALL_PAINT);
            c.drawPath(GRID, GRID_PAINT);
            c.drawPath(OUTER_DIAMOND, OUT_DIAMOND_PAINT);
            c.drawPath(INNER_DIAMOND, IN_DIAMOND_PAINT);
            c.drawPath(W, W_PAINT);
        }
    }

    public static void renderShadow(Canvas c) {
        c.drawPath(BASE, SHADOW_PAINT);
    }

    public static void renderWeakShadow(Canvas c) {
        c.drawPath(BASE, WEAK_SHADOW_PAINT);
    }

    public static void renderWeakCard(Canvas c, Card card) {
        renderCard(c, card, true);
    }

    public static void renderCard(Canvas c, Card card) {
        renderCard(c, card, false);
    }

    /**
     * The base and its inner gradient go first. Then one fill, chosen by suit, is shared by the
     * value glyph and the suit glyph: red for diamonds and hearts, black otherwise, and the
     * low-alpha variant when weak is set.
     */
    public static void renderCard(Canvas c, Card card, boolean weak) {
        c.drawPath(BASE, BASE_PAINT);
        c.drawPath(INNER_BASE, INNER_BASE_PAINT);

        Paint fill;
        switch (card.getKind()) {
            case DIAMONDS:
            case HEARTS:
                fill = weak ? FILL_RD_WK : FILL_RD;
                break;
            case SPADES:
            case CLUBS:
            default:
                fill = weak ? FILL_BK_WK : FILL_BK;
                break;
        }

        c.drawPath(VALUE_PATHS.get(card.getValue()), fill);
        c.drawPath(KIND_PATHS.get(card.getKind()), fill);
    }

    // Scales the path so that the card width becomes 1.
    private static Path loadPath(Properties prop, String key) {
        // A WIDTH of 200 gives a factor of 0.005, so a point at x=200 maps to 1.
        return SvgHelper.loadPath(prop, key, 0, 0, 1.0f / WIDTH);
    }

    /**
     * Constant names double as resource keys, so renaming a constant means renaming its key in
     * card_gfx as well.
     */
    public enum Value {
        _2,
        _3,
        _4,
        _5,
        _6,
        _7,
        _8,
        _9,
        _10,
        _J,
        _Q,
        _K,
        _A
    }

    /**
     * Names are also resource keys, and renderCard chooses each suit's colour from these
     * constants.
     */
    public enum Kind {
        CLUBS,
        HEARTS,
        SPADES,
        DIAMONDS
    }
}
