/*
 * Factory helpers return a Paint for solid fills, strokes, blurs, tiled bitmap textures and linear
 * or radial gradients, and other helpers do integer color math on packed 0xAARRGGBB values.
 * addBlur changes the paint it is given, while the other paint helpers build a fresh one that
 * callers may alter freely. Gradients use CLAMP, so their end colors continue beyond the
 * gradient's extent. The color helpers split a color into 8-bit channels or HSV, mix the parts and
 * repack them.
 */
package com.brivonix.vega.android.util;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

public class PaintUtils
{
    public static Paint solid(int p)
    {
        Paint paint = new Paint();
        paint.setColor(p);
        paint.setAntiAlias(true);
        return paint;
    }

    public static Paint strokeBlured(int color, float strokeWidth, float blurRad)
    {
        Paint p = new Paint();
        p.setColor(color);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);

        // A non-positive radius leaves the mask filter off, which gives a sharp stroke.
        if(blurRad > 0.0f)
            p.setMaskFilter(new BlurMaskFilter(blurRad, BlurMaskFilter.Blur.NORMAL));
        return p;
    }

    /**
     * Modifies the given Paint in place and returns it, so calls can be chained.
     */
    public static Paint addBlur(Paint p, float blurRad)
    {
         if(blurRad > 0.0f)
            p.setMaskFilter(new BlurMaskFilter(blurRad, BlurMaskFilter.Blur.NORMAL));
        return p;
    }

    public static Paint stroke(int p, float strokeWidth)
    {
        Paint paint = new Paint();
        paint.setColor(p);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    public static Paint texture(int res)
    {
        Resources r = VegaApplication.getInstance().getResources();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The resource is decoded again on every call and tiled with REPEAT on both axes.
        BitmapShader shader = new BitmapShader(BitmapFactory.decodeResource(r, res), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        return paint;
    }

    public static Paint fill(int p)
    {
        Paint paint = new Paint();
        paint.setColor(p);
        paint.setAntiAlias(true);
        return paint;
    }

    public static Paint blurFill(int color, float blurRad)
    {
        Paint p = new Paint();
        p.setColor(color);
        // NORMAL blurs both inside and outside the shape's edge.
        p.setMaskFilter(new BlurMaskFilter(blurRad, BlurMaskFilter.Blur.NORMAL));
        return p;
    }

    public static Paint outerBlur(int color, float blurRad)
    {
        Paint p = new Paint();
        p.setColor(color);
        // OUTER draws only the blur outside the shape and leaves the interior empty.
        p.setMaskFilter(new BlurMaskFilter(blurRad, BlurMaskFilter.Blur.OUTER));
        return p;
    }

    public static Paint linGradient(float x0, float y0, float x1, float y1, int p0, int p1)
    {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setShader(new LinearGradient(x0, y0, x1, y1, p0, p1, Shader.TileMode.CLAMP));
        return p;
    }

    public static Paint linGradient(float x0, float y0, float x1, float y1, int cols[])
    {
        Paint p = new Paint();
        p.setAntiAlias(true);
        // Passing null positions spreads the colors evenly along the line.
        p.setShader(new LinearGradient(x0, y0, x1, y1, cols, null, Shader.TileMode.CLAMP));
        return p;
    }

    public static Paint linGradient(float x0, float y0, float x1, float y1, int cols[], float stops[])
    {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setShader(new LinearGradient(x0, y0, x1, y1, cols, stops, Shader.TileMode.CLAMP));
        return p;
    }

    public static Paint radGradient(float x0, float y0, float r, int p0, int p1)
    {
        return radGradient(x0, y0, r, p0, p1, null);
    }

    public static Paint radGradient(float x0, float y0, float r, int p0, int p1, Matrix locMat)
    {
        Paint p = new Paint();
        p.setAntiAlias(true);

        Shader grad = new RadialGradient(x0, y0, r, p0, p1, Shader.TileMode.CLAMP);
        grad.setLocalMatrix(locMat);
        p.setShader(grad);
        return p;
    }

    public static Paint radGradient(float x0, float y0, float r, int cols[])
    {
        return radGradient(x0, y0, r, cols, null);
    }

    public static Paint radGradient(float x0, float y0, float r, int cols[], float stops[])
    {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setShader(new RadialGradient(x0, y0, r, cols, stops, Shader.TileMode.CLAMP));
        return p;
    }

    public static Paint radGradient(float x0, float y0, float xr, float yr, int cols[], float stops[])
    {
        Paint p = new Paint();
        p.setAntiAlias(true);
        // An elliptical gradient starts as a circle of radius xr at the origin, is scaled in y by
        // yr/xr and is then translated to (x0, y0); scaling before translating keeps the center
        // offset from being scaled. E.g. xr 100 and yr 50 give radii of 100 across and 50 down.
        RadialGradient grad = new RadialGradient(0, 0, xr, cols, stops, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.postScale(1, yr/xr);
        m.postTranslate(x0, y0);
        grad.setLocalMatrix(m);
        p.setShader(grad);
        return p;
    }

    public static int blend(int c1, float w1, int c2)
    {
        // The unsigned shift keeps alpha in 0..255 instead of sign-extending it; the other
        // channels are masked to 8 bits.
        int c1A = c1>>>24;
        int c1R = (c1>>16)&0x0ff;
        int c1G = (c1>>8)&0x0ff;
        int c1B = c1&0x0ff;

        int c2A = c2>>>24;
        int c2R = (c2>>16)&0x0ff;
        int c2G = (c2>>8)&0x0ff;
        int c2B = c2&0x0ff;

        // Each channel is w1 parts c1 and 1-w1 parts c2, e.g. opaque black with w1 0.25 against
        // opaque white gives 255*0.75 + 0.5 = 191.75, truncated to 191, so 0xffbfbfbf.
        return (blendComp(c1A, w1, c2A) <<24)|
               (blendComp(c1R, w1, c2R) <<16)|
               (blendComp(c1G, w1, c2G) <<8)|
                blendComp(c1B, w1, c2B) ;
    }

    private static int blendComp(int comp1, float w1, int comp2)
    {
        // Adding 0.5 before the int cast rounds to nearest for non-negative sums, and the clamp
        // handles weights outside 0..1.
        int r = (int)(comp1*w1 + comp2 * (1.0f - w1) + 0.5f);
        if(r < 0) r = 0; else if(r > 255) r = 255;
        return r;
    }

    public static int blendHueSat(int c1, float w1, int c2)
    {
        LoggerFactory.createLogger(PaintUtils.class);

        float tmp[] = new float[3];
        Color.colorToHSV(c1, tmp);

        float cHSV2[] = new float[3];
        Color.colorToHSV(c2, cHSV2);

        // Hue and saturation come from c2 and value stays from c1; the blend then weights c1 by
        // 1-w1, so w1 is the share of the recolored version.
        tmp[0] = cHSV2[0];
        tmp[1] = cHSV2[1];

        return blend(c1, (1.0f - w1), Color.HSVToColor(tmp));
    }

    /**
     * Returns the specified fraction of the input color. Assumes that components
     * are not premultiplied. (Does not modify the lowest 24 bits of the integer
     * 'color', but does alter the alpha)
     * @param color input
     * @param fraction value between 0 and 1 (inclusive)
     * @return
     */
    public static int withAlpha(float fraction, int color)
    {
        // E.g. alpha 0xff with fraction 0.5 gives 127.5, which the cast cuts down to 127.
        return (color & 0x00FFFFFF) | ((int)clamp((color >>> 24) * fraction, 0f, 255f) << 24);
    }

    public static float clamp(float val, float minVal, float maxVal)
    {
        return val < minVal ? minVal : (val > maxVal ? maxVal : val);
    }

    public static float shiftHue(float val, float shift)
    {
        float result = val + shift;
        // Wraps by a single turn, so val + shift must fall within -360 to 720; e.g. 350 + 20 gives
        // 10.
        if(result < 0.0f) result += 360;
        else if(result > 360.0f) result -= 360;
        return result;
    }

    public static int saturate(int color)
    {
        int resC = (0xFF000000) & color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Saturation and value are forced to 1 and only the hue is kept, e.g. 0xff800000 becomes
        // 0xffff0000.
        hsv[1] = 1;
        hsv[2] = 1;
        return Color.HSVToColor(hsv)|resC;
    }
}
