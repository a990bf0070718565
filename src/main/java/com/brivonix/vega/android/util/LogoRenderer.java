/*
 * Draws the app logo onto a Canvas, optionally with a progress sweep or a fading reflection. A
 * static initializer reads the logo size and two paths from a raw properties resource and scales
 * the paths to unit width. All drawing then works in a space where the logo spans x 0 to 1 and y 0
 * to HEIGHT/WIDTH. The public methods add padding and scale that space to the target width. The
 * private renderLogo then fills the inner path in light, dark and sheen passes and draws the outer
 * path on top.
 */
package com.brivonix.vega.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;

import com.brivonix.vega.android.VegaApplication;
import com.facebook.android.R;

import java.io.InputStream;
import java.util.Properties;

public class LogoRenderer {

    public static final int WIDTH;
    public static final int HEIGHT;
    public static final Path PATH_INNER;
    public static final Path PATH_OUTER;
    public static final Paint AREA_PAINT;
    public static final Paint AREA_PAINT_DARK;
    public static final Paint OUTER_PAINT;
    public static final Paint MIRROR_MASK;
    public static final float X_PADDING = 0.04f;
    public static final float Y_PADDING = 0.04f;

    static {
        // Any failure reading or parsing the resource is rethrown unchecked, so the class fails to
        // initialise and cannot be used.
        try {
            InputStream logoGfxIn = VegaApplication.getInstance().getResources()
                    .openRawResource(R.raw.logo_gfx);
            Properties logoGfx = new Properties();

            logoGfx.load(logoGfxIn);
            logoGfxIn.close();

            // WIDTH must be assigned before loadPath runs, since loadPath scales each path by
            // 1/WIDTH.
            WIDTH = Integer.parseInt(logoGfx.getProperty("width"));
            HEIGHT = Integer.parseInt(logoGfx.getProperty("height"));

            PATH_INNER = loadPath(logoGfx, "INNER");
            PATH_OUTER = loadPath(logoGfx, "OUTER");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Vertical gradient from the top of the logo to its bottom in unit space.
        AREA_PAINT = PaintUtils.linGradient(0, 0, 0, (float) HEIGHT / WIDTH,
                new int[] { -5435, -1 } // 0xffffeac5, 0xffffffff
                );

        AREA_PAINT_DARK = PaintUtils.linGradient(0, 0, 0,
                (float) HEIGHT / WIDTH,
                new int[] { -4941445, -5435 } // 0xffb4997b, 0xffffeac5
                );

        OUTER_PAINT = PaintUtils.solid(0xff4c270e);

        // The mask runs from transparent at half the logo height to alpha 0x33 at its bottom. With
        // DST_IN it multiplies the reflection's alpha instead of painting colour.
        MIRROR_MASK = PaintUtils.linGradient(0,
                (float) HEIGHT / WIDTH / 2.0f,
                0,
                (float) HEIGHT / WIDTH,
                new int[] { 0, 0x33000000 });

        MIRROR_MASK.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    private static Path loadPath(Properties logoGfx, String name) {
        return SvgHelper.loadPath(logoGfx, name, 0, 0, 1f / WIDTH);
    }

    public static BitmapDrawable renderLogoWMirror(int width, int height) {
        VegaApplication app = VegaApplication.getInstance();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        bitmap.setDensity(app.getSystemProperties().getDensityDpi());

        Canvas c = new Canvas(bitmap);

        renderLogoWMirror(width, height, c);

        return new BitmapDrawable(app.getResources(), bitmap);
    }

    public static void renderLogoWMirror(int width, int height, Canvas c) {

        // Example: width 200 shifts the origin by 8 pixels on both axes and scales by 184, so the
        // unit-wide logo spans pixels 8 to 192.
        c.translate(X_PADDING * width, X_PADDING * width);

        float scale = width * (1 - X_PADDING * 2);

        c.scale(scale, scale);

        // The reflection gets its own layer so the mask's DST_IN fades only the reflection, not
        // what is already on the canvas.
        int sc = c.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        {
            // Translating by twice the logo height and flipping y maps a point at y to 2h minus y,
            // which places an upside-down copy directly beneath the logo. The mask then leaves it
            // at about 20% opacity where it meets the logo, fading to nothing halfway down.
            c.translate(0, 2.0f * HEIGHT / WIDTH);
            c.scale(1.0f, -1.0f);

            renderLogo(c, -1, 0);
            c.drawPaint(MIRROR_MASK);

        }
        c.restoreToCount(sc);

        // Drawn after the layer is restored, so the logo sits above its reflection.
        renderLogo(c, -1, 0);
    }

    public static void renderLogo(int width, int height, Canvas c) {
        // A negative progress turns off the dark and sheen passes.
        renderLogo(width, height, c, -1f, 0f);
    }

    public static void renderLogo(int width, int height, Canvas c,
            float progress,
            float progSpeed) {

        c.translate(X_PADDING * width, X_PADDING * width);

        float scale = width * (1 - X_PADDING * 2);

        c.scale(scale, scale);

        renderLogo(c, progress, progSpeed);
    }

    private static void renderLogo(Canvas c, float progress, float progSpeed) {
        Paint progPaint;

        if (progress >= 0) {
            // Holding progSpeed at 0.15 or more keeps the sheen at least 0.1 of the logo width.
            // Example: progress 0.5 with speed 0.1 becomes 0.15, giving a band from 0.45 to 0.55
            // that is brightest at 0.5.
            if (progSpeed < 0.15f) {
                progSpeed = 0.15f;
            }
            progPaint = PaintUtils.linGradient(progress - progSpeed / 3, 0,
                    progress + progSpeed / 3, 0,
                    new int[] { 0x00cfb797, 0x33ffd3c8, 0xffffffff, 0x33ffd3c8, 0x005b381e },
                    new float[] { 0.0f, 0.3f, 0.5f, 0.6f, 1.0f });
        } else {
            progPaint = null;
        }

        fullDrawPath(c, PATH_INNER, progPaint, progress);

        c.drawPath(PATH_OUTER, OUTER_PAINT);
    }

    private static void fullDrawPath(Canvas c,
            Path path,
            Paint progPaint,
            float progress) {

        // The light, dark and sheen passes are built in one layer and composited onto the canvas
        // together when it is restored.
        int sc = c.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        {
            c.drawPath(path, AREA_PAINT);

            // - draw masked dark
            if (progress >= 0) {
                c.save();
                {
                    // Clipping from x = progress to the right edge darkens only the part not yet
                    // reached, so the light share grows as progress goes from 0 to 1.
                    c.clipRect(progress, 0, 1, (float) HEIGHT / WIDTH);

                    c.drawPath(path, AREA_PAINT_DARK);
                }
                c.restore();
            }

            if (progPaint != null) {
                c.drawPath(path, progPaint);
            }
        }
        c.restoreToCount(sc);
    }
}
