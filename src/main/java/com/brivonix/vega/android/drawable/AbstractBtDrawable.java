/*
 * Draws a button background by rendering it once into an offscreen bitmap and reusing that bitmap
 * on later draws. Subclasses supply render(), the geometry lives in params and the current view
 * state lives in flags. draw() picks a bitmap cache from a static map keyed by flags, then looks
 * up a bitmap in it keyed by params, so every instance of every subclass shares the same caches.
 * onBoundsChange must set a positive width and height before the first draw. setState swaps in a
 * new Flags object when focus, press or check state changes.
 */
package com.brivonix.vega.android.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.GfxCache;
import com.brivonix.vega.android.util.PaintUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBtDrawable extends Drawable {
    /**
     * Fully opaque paint, so drawing the cached bitmap keeps the bitmap's own alpha unscaled.
     */
    private static final Paint BMP_PAINT = PaintUtils.solid(0xffffffff);

    // rendered bitmaps, one cache per state combination
    private static Map<Flags, GfxCache<Params>> caches = new HashMap<Flags, GfxCache<Params>>();

    public static final Logger L = LoggerFactory.createLogger(AbstractBtDrawable.class);

    /**
     * Holds size, spacing, color and drawable class, and also serves as the bitmap cache key, so a
     * change to any compared field selects a different cached bitmap.
     */
    protected Params params;
    /**
     * Replaced, not edited, in setState, because the current object may already be a key in the
     * static caches map.
     */
    protected Flags flags;
    protected float scale;

    public AbstractBtDrawable(int color) {
        this(color, 1.0f);
    }

    public AbstractBtDrawable(int color, float scale) {
        this.scale = scale;

        params = new Params();
        // Recording the concrete class keeps subclasses with equal geometry and color from sharing
        // a cached bitmap.
        params.drawableClass = this.getClass();
        params.color = color;

        flags = new Flags();
    }

    /**
     * Paints the button into a bitmap-backed canvas of params.width by params.height. It runs only
     * on a cache miss, so its output must depend only on params and flags.
     */
    protected abstract void render(Canvas canvas);

    @Override
    public void draw(Canvas canvas) {
        // Two-level lookup: flags picks the cache, and params then picks the bitmap within it.
        GfxCache<Params> cache = caches.get(flags);
        if (cache == null) {
            cache = new GfxCache<Params>();
            caches.put(flags, cache);
        }

        Bitmap bmp = cache.get(params);
        if (bmp == null) {
            // Bitmap.createBitmap rejects a zero or negative size, so bounds must be set before
            // the first draw.
            bmp = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);
            VegaApplication app = VegaApplication.getInstance();
            bmp.setDensity(app.getSystemProperties().getDensityDpi());
            Canvas bmpCanvas = new Canvas(bmp);
            bmpCanvas.clipRect(0, 0, params.width, params.height);
            // render runs once for each distinct pair of flags and params, and later draws reuse
            // the stored bitmap.
            render(bmpCanvas);
            cache.put(params, bmp);
        }

        // The bitmap is drawn at the canvas origin, not at the bounds' left and top.
        canvas.drawBitmap(bmp, 0, 0, BMP_PAINT);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // Only the size of the bounds is kept; their position is dropped.
        params.width = bounds.width();
        params.height = bounds.height();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public boolean setState(int[] stateSet) {
        // A fresh Flags is built and swapped in rather than editing the current one, which may
        // already be a key in caches.
        Flags newFlags = new Flags();
        boolean changed;

        for (int i = 0; i < stateSet.length; i++) {
            if (stateSet[i] == android.R.attr.state_focused) {
                newFlags.focused = true;
            } else if (stateSet[i] == android.R.attr.state_pressed) {
                newFlags.pressed = true;
            } else if (stateSet[i] == android.R.attr.state_checked) {
                newFlags.checked = true;
            }
        }

        // Uses Flags.equals, so a state set that differs only in unrelated states such as enabled
        // reports no change and skips invalidation.
        changed = !newFlags.equals(flags);

        if (changed) {
            flags = newFlags;
            invalidateSelf();
        }

        // Called whether or not anything changed, so the base Drawable keeps the full state set.
        super.setState(stateSet);

        return changed;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Each side rounds to nearest by adding 0.5 before truncating. For example, topSp 4 and
        // radius 10 give top (int)(4 + 7 + 0.5) = 11, and sideSp 4 gives left (int)(4 + 20 + 0.5)
        // = 24.
        padding.top = (int) (params.topSp + params.radius * 0.7f + 0.5f);
        padding.bottom = (int) (params.bottomSp + params.radius * 0.7f + 0.5f);
        padding.left = (int) (params.sideSp + params.radius * 2f + 0.5f);
        padding.right = (int) (params.sideSp + params.radius * 2f + 0.5f);
        return true;
    }

    /**
     * View-state part of the cache key; equal flags share one bitmap cache.
     */
    public static class Flags {
        public boolean focused;
        public boolean checked;
        public boolean pressed;

        @Override
        public boolean equals(Object other) {
            if (other != this) {
                if (other instanceof Flags) {
                    Flags o = (Flags) other;
                    return o.focused == focused && o.pressed == pressed && o.checked == checked;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Each flag adds a distinct bit, so the eight combinations hash to 0 through 7. For
            // example, focused and checked give 1 + 4 = 5.
            int result = 0;
            if (focused) {
                result ++;
            }
            if (pressed) {
                result += 2;
            }
            if (checked) {
                result += 4;
            }
            return result;
        }
    }

    /**
     * Bitmap cache key that describes geometry, color and the drawable class.
     */
    public static class Params {
        public int width, height;
        public float topSp, bottomSp, sideSp;
        public float radius;
        public float shadowRad;
        public int color;
        public Class<?> drawableClass;

        @Override
        public boolean equals(Object other) {
            if (other != this) {
                if (other instanceof Params) {
                    Params o = (Params) other;
                    // Floats are compared with ==, and the class is compared by identity.
                    return o.topSp == topSp && o.bottomSp == bottomSp && o.sideSp ==
                            sideSp && o.radius == radius && o.shadowRad == shadowRad &&
                            o.color == color && o.width == width && o.height == height &&
                            o.drawableClass == drawableClass;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

        private int classHashCode() {
            return drawableClass == null ? 0 : drawableClass.hashCode();
        }

        @Override
        public int hashCode() {
            // Each field's bits are XORed into the running value, which is then multiplied by 1009
            // to spread them.
            int result = Float.floatToIntBits(topSp) * 1009;
            result = (result ^ Float.floatToIntBits(bottomSp)) * 1009;
            result = (result ^ Float.floatToIntBits(bottomSp)) * 1009;
            result = (result ^ Float.floatToIntBits(sideSp)) * 1009;
            result = (result ^ Float.floatToIntBits(radius)) * 1009;
            result = (result ^ Float.floatToIntBits(shadowRad)) * 1009;
            result = (result ^ color) * 1009;
            result = (result ^ width) * 1009;
            result = (result ^ height) * 1009;
            return result ^ classHashCode();
        }
    }
}
