/*
 * Draws two full-screen backgrounds, sized and density-tagged from the application's system
 * properties, and holds each in a static SoftReference so the garbage collector may clear it under
 * memory pressure. The static initializer renders both when the class loads, and each getter
 * re-renders and re-wraps its drawable once the reference has been cleared. The table background
 * uses the plain background's bitmap, fetched through getPlainBg, as its base layer, so rendering
 * it may regenerate the plain one too.
 */
package com.brivonix.vega.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;

import com.brivonix.vega.android.VegaApplication;

import java.lang.ref.SoftReference;
import java.util.Random;

/**
 * Renders the background drawables and keeps them in soft-referenced caches.
 */
public class MainBGRenderer
{
    private static SoftReference<BitmapDrawable> plainBg;
    private static SoftReference<BitmapDrawable> tableBg;

    static
    {
        plainBg = new SoftReference<BitmapDrawable>(renderPlainBg());
        // plainBg must already be set here: renderTableBg calls getPlainBg, which dereferences
        // plainBg, so swapping these two lines would fail on a null field.
        tableBg = new SoftReference<BitmapDrawable>(renderTableBg());
    }

    public static BitmapDrawable getPlainBg()
    {
        // A cleared reference returns null; the new drawable is then held strongly in res until it
        // is returned, so it cannot be collected before the caller receives it.
        BitmapDrawable res = plainBg.get();
        if(res == null)
        {
            res = renderPlainBg();
            plainBg = new SoftReference<BitmapDrawable>(res);
        }
        return res;
    }

    public static BitmapDrawable renderPlainBg()
    {
        VegaApplication app = VegaApplication.getInstance();
        int w = app.getSystemProperties().getWidth();
        int h = app.getSystemProperties().getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(app.getSystemProperties().getDensityDpi());
        // Both gradients center on the screen middle with radius half the width, e.g. width 1080
        // gives center x 540 and radius 540; CLAMP carries the outer color over the rest of the
        // screen.
        Paint bgGrad1 = PaintUtils.radGradient(w/2, h/2, w/2, 0xfffcc860, 0xffb2834b);
        Paint bgGrad2 = PaintUtils.radGradient(w/2, h/2, w/2, 0x33c5c5c5, 0x99c5c5c5);

        Canvas c = new Canvas(bitmap);
        c.drawPaint(bgGrad1);
        // Arm length is the mean of width and height, which is never less than the
        // center-to-corner distance, so the wedges reach every corner; 1080x1920 gives 1500
        // against about 1101.
        Path p = PathUtils.umbrella((w + h) / 2, 40);
        p.offset(w / 2, h / 2);
        c.drawPath(p, bgGrad2);

        paintCircles(c);

        BitmapDrawable res = new BitmapDrawable(app.getResources(), bitmap);
        res.setDither(true);
        return res;
    }

    private static final float sqr(float a) {
        return a * a;
    }

    public static BitmapDrawable getTableBg()
    {
        BitmapDrawable res = tableBg.get();
        if(res == null)
        {
            res = renderTableBg();
            tableBg = new SoftReference<BitmapDrawable>(res);
        }
        return res;
    }

    public static BitmapDrawable renderTableBg()
    {
        VegaApplication app = VegaApplication.getInstance();
        int w = app.getSystemProperties().getWidth();
        int h = app.getSystemProperties().getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(app.getSystemProperties().getDensityDpi());
        Canvas c = new Canvas(bitmap);
        // The plain bitmap is the base layer, and TableRenderer then draws over it on the same
        // canvas.
        c.drawBitmap(getPlainBg().getBitmap(), 0, 0, new Paint());

        TableRenderer tr = new TableRenderer(app.getResources(), app.getSystemProperties().getDisplayMetrics());

        tr.renderTable(w, h, c);
        return new BitmapDrawable(app.getResources(), bitmap);
    }

    private static final void paintCircles(Canvas c)
    {
        // A fresh Random on each call places the circles differently on every render.
        Random rand = new Random();
        VegaApplication app = VegaApplication.getInstance();
        int cnt = 8;
        int maxX = app.getSystemProperties().getWidth();
        int maxY = app.getSystemProperties().getHeight();
        int maxRad = app.getSystemProperties().getHeight() / 3;
        int minRad = app.getSystemProperties().getHeight() / 10;
        float tmp[] = new float[3];

        // hue range between the two reference colors
        Color.colorToHSV(0xffff0000, tmp);
        float ref1 = tmp[0];
        Color.colorToHSV(0xffff9728, tmp);
        float ref2 = tmp[0];

        float minLight = 0.8f, maxLight = 1.0f;
        int minAlpha = 5, maxAlpha = 20;

        tmp[1] = 1.0f;
        for(int i=0; i<cnt; ++i)
        {
            tmp[0] = rand.nextFloat()*(ref2 - ref1) + ref1;
            // Value is drawn in [0.8, 1.0): above 0.9 the circle becomes white (saturation 0,
            // value 1), otherwise it is fully saturated with value raised by 0.1, e.g. 0.85
            // becomes 0.95.
            tmp[2] = rand.nextFloat()*(maxLight - minLight) + minLight;
            if(tmp[2] > 0.9f)
            {
                tmp[1] = 0.0f;
                tmp[2] = 1.0f;
            }
            else
            {
                tmp[1] = 1.0f;
                tmp[2] += 0.1f;
            }

            // Alpha stays faint: the absolute value modulo 15, plus 5, e.g. 37 gives 37 % 15 = 7,
            // so alpha 12.
            int alpha = Math.abs(rand.nextInt()) % (maxAlpha - minAlpha) + minAlpha;

            Paint p = PaintUtils.solid(Color.HSVToColor(alpha, tmp));

            float x = rand.nextFloat()*maxX;
            float y = rand.nextFloat()*maxY;
            // Radius lies between a tenth and a third of the screen height, e.g. 192 to 640 for
            // height 1920.
            float rad = rand.nextFloat()*(maxRad - minRad) + minRad;
            c.drawCircle(x, y, rad, p);
        }
    }
}
