/*
 * Paints a decorative table picture at the given size. getDrawable times and wraps the bitmap from
 * renderTable, which draws on its own ARGB canvas. The canvas version derives four x and four y
 * stops from the size, builds nested rounded contours with addContour by insetting the outer
 * stops, and paints them back to front: the outer contour, a textured fill, shadows, the leather
 * ring and its highlights, effects kept inside the ring, the head ring, a central glow and the
 * logo. Most sizes are fractions of height.
 */
package com.brivonix.vega.android.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.facebook.android.R;

import java.util.Random;

public class TableRenderer {

    public static final Logger L = LoggerFactory.createLogger(TableRenderer.class);

    private Resources resources;
    private DisplayMetrics metrics;

    public TableRenderer(Resources resources, DisplayMetrics metrics) {
        this.resources = resources;
        this.metrics = metrics;
    }

    /**
     * Density comes from the stored DisplayMetrics; the elapsed milliseconds are logged.
     */
    public BitmapDrawable getDrawable(int width, int height) {
        long time = System.currentTimeMillis();
        BitmapDrawable d = new BitmapDrawable(resources, renderTable(width, height, metrics.densityDpi));
        time = System.currentTimeMillis()-time;
        L.d("Table rendering time: "+time+"ms");
        return d;
    }

    public Bitmap renderTable(int width, int height, int densityDpi) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(densityDpi);
        Canvas canvas = new Canvas(bitmap);
        renderTable(width, height, canvas);
        return bitmap;
    }

	public void renderTable(int width, int height, Canvas canvas) {
        // For 1000x400: border 440, top 48, bottom 84, sideBorder 280, so the table spans x
        // 280..720 and y 48..316, always 1.1 times as wide as the bitmap is high.
        float border = height * 1.1f;
        float top = height * 0.12f;
        float bottom = height * 0.21f;
        float sideBorder = (width-border)/2;

        // These divide integers: height 410 gives lineWidth 16 and headLineWidth 10, not 16.4 and
        // 10.25.
        float lineWidth = height / 25;
        float headLineWidth = height / 40;

        Paint apaint = new Paint();
        apaint.setAntiAlias(true);
        apaint.setFilterBitmap(true);
        apaint.setDither(true);

        Paint tableWood = PaintUtils.strokeBlured(0x55000000, height / 32f, height / 32f);

        Paint leather = PaintUtils.texture(R.drawable.leather);
        Paint leatherLight = PaintUtils.strokeBlured(0x99ffbbbf, lineWidth / 10,  lineWidth / 5);
        Paint leatherLight2 = PaintUtils.strokeBlured(0x99ffbbbf, lineWidth / 15, lineWidth / 10);
        Paint leatherShadow = PaintUtils.strokeBlured(0xff221315, lineWidth / 7,  lineWidth / 7);

        Paint fabric = PaintUtils.texture(R.drawable.wood);

        Path crossPath = new Path();
        // Random short strokes used below as a dash stamp that repeats every lineWidth*10 along
        // the path.
        genNoise(lineWidth * 10, lineWidth, 40, crossPath);

        Paint cross = new Paint();
        cross.setColor(0x33ffbbbf);
        cross.setStyle(Paint.Style.STROKE);
        cross.setStrokeWidth(lineWidth / 7);
        PathDashPathEffect strokePEff = new PathDashPathEffect(crossPath, lineWidth * 10, 0, PathDashPathEffect.Style.MORPH);
        cross.setPathEffect(strokePEff);
        cross.setAntiAlias(true);

        Paint cross2 = new Paint(cross);
        cross2.setColor(0x66221315);

        Paint paper = PaintUtils.texture(R.drawable.fabric);

        Paint line = PaintUtils.strokeBlured(0x33ffffff, headLineWidth / 7, 0);

        Paint shadow2 = PaintUtils.strokeBlured(0x66000000, height / 128f, height / 256f);

        // Another shadow inside (for depth)
        Paint shadow = new Paint(shadow2);
        shadow.setPathEffect(new DiscretePathEffect(lineWidth, lineWidth/20));
        shadow.setColor(0x66000000);
        shadow.setMaskFilter(new BlurMaskFilter(height / 128f, BlurMaskFilter.Blur.NORMAL));
        shadow.setStrokeWidth(height / 64);

        Paint shadow3 = new Paint(shadow);
        shadow3.setColor(0x66000000);
        shadow3.setMaskFilter(new BlurMaskFilter(height / 32, BlurMaskFilter.Blur.NORMAL));
        shadow3.setStrokeWidth(height / 24);

        Paint lightLayer = PaintUtils.solid(0xffffffff);
        lightLayer.setAntiAlias(true);
        lightLayer.setMaskFilter(new BlurMaskFilter(height / 5, BlurMaskFilter.Blur.NORMAL));

        // precalculate coordinates of border lines
        float w[] = new float[4];
        // Inner stops sit at 30% and 70% of the span, so for the example w is 280, 412, 588, 720
        // and h is 48, 137.3, 226.7, 316. Later insets move only w[0], w[3], h[0], h[3], so the
        // straight edges keep their span while the shape shrinks.
        w[0] = sideBorder;
        w[1] = sideBorder+(width-2*sideBorder)*3/10f;
        w[2] = sideBorder+(width-2*sideBorder)*7/10f;
        w[3] = width-sideBorder;

        float h[] = new float[4];
        h[0] = top;
        h[1] = top+(height-top-bottom)/3f;
        h[2] = top+(height-top-bottom)*2/3f;
        h[3] = height-bottom;

        // Uses the stops before any inset, so the logo is centred in the outer area and keeps the
        // bitmap's aspect ratio.
        float logoHeight = (h[3]-h[0]) / 5.581081f;
        Bitmap logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.logo_white);
        float sizeRatio = logoHeight / logoBitmap.getHeight();
        float logoWidth = logoBitmap.getWidth()*sizeRatio;
        RectF logoRect = new RectF(  w[0]+(w[3]-w[0]-logoWidth)/2, h[0]+(h[3]-h[0]-logoHeight)/2,
                                    w[0]+(w[3]-w[0]+logoWidth)/2, h[0]+(h[3]-h[0]+logoHeight)/2);


        Path leatherPath = new Path();
        Path fabricPath = new Path();
        // EVEN_ODD with the outer contour plus one inset by lineWidth fills only the band between
        // them, a ring lineWidth wide.
        leatherPath.setFillType(Path.FillType.EVEN_ODD);
        addContour(w[0], w[1], w[2], w[3], h[0], h[1], h[2], h[3], leatherPath);
        addContour(w[0], w[1], w[2], w[3], h[0], h[1], h[2], h[3], fabricPath);

        w[0] += lineWidth;
        w[3] -= lineWidth;
        h[0] += lineWidth;
        h[3] -= lineWidth;

        addContour(w[0], w[1], w[2], w[3], h[0], h[1], h[2], h[3], leatherPath);

        Path corkPath = new Path();
        // Half a lineWidth out from the inset stops, this traces the middle of the leather ring,
        // so effects stroked along it run down the ring's centre.
        addContour(w[0]-lineWidth/2, w[1], w[2], w[3]+lineWidth/2, h[0]-lineWidth/2, h[1], h[2], h[3]+lineWidth/2, corkPath);

        Path noiseOffset = new Path();
        corkPath.offset(lineWidth / 20, lineWidth / 20, noiseOffset);


        Path noise2Path = new Path();
        float x = lineWidth/30;
        float y = lineWidth/5;
        // A small rounded bar, 2*y wide and lineWidth tall, stamped along corkPath; for lineWidth
        // 16, x is about 0.53 and y 3.2.
        noise2Path.moveTo(-x, 0);
        noise2Path.quadTo(-x, lineWidth/2, -y, lineWidth/2);
        noise2Path.lineTo(y, lineWidth/2);
        noise2Path.quadTo(x, lineWidth/2, x, 0);
        noise2Path.quadTo(x, -lineWidth/2, y, -lineWidth/2);
        noise2Path.lineTo(-y, -lineWidth/2);
        noise2Path.quadTo(-x, -lineWidth/2, -x, 0);
        noise2Path.close();

        Paint corkEff = new Paint();
        corkEff.setColor(0x11ffbbbf);
        corkEff.setStyle(Paint.Style.STROKE);
        corkEff.setStrokeWidth(lineWidth / 7);
        // corkPath's length split into 14 steps: noise2Path is stamped once per step, and both
        // highlight paints break for x once per step.
        float step = new PathMeasure(corkPath, true).getLength()/14f;
        corkEff.setPathEffect(new PathDashPathEffect(noise2Path, step, -y, PathDashPathEffect.Style.MORPH));
        leatherLight.setPathEffect(new DashPathEffect(new float[]{step-x, x}, -x));
        leatherLight2.setPathEffect(new DashPathEffect(new float[]{step-x, x}, -x));
        corkEff.setAntiAlias(true);

        Paint corkEff2 = new Paint(corkEff);
        // The blur is set after copying, so only corkEff is blurred and corkEff2 keeps sharp edges
        // in a darker colour.
        corkEff.setMaskFilter(new BlurMaskFilter(lineWidth / 10, BlurMaskFilter.Blur.NORMAL));
        corkEff2.setColor(0x99221315);

        Path headPath = new Path();
        headPath.setFillType(Path.FillType.EVEN_ODD);
        // The head ring repeats the leather pattern at headLineWidth. headPath2 traces its inner
        // edge, and headPathInner lies one headLineWidth further in.
        addContour(w[0], w[1], w[2], w[3], h[0], h[1], h[2], h[3], headPath);

        w[0] += headLineWidth;
        w[3] -= headLineWidth;
        h[0] += headLineWidth;
        h[3] -= headLineWidth;

        addContour(w[0], w[1], w[2], w[3], h[0], h[1], h[2], h[3], headPath);

        // Shadow
        Path headPath2 = new Path();
        addContour(w[0], w[1], w[2], w[3], h[0], h[1], h[2], h[3], headPath2);

        Path headPathInner = new Path();
        w[0] += headLineWidth;
        w[3] -= headLineWidth;
        h[0] += headLineWidth;
        h[3] -= headLineWidth;
        addContour(w[0], w[1], w[2], w[3], h[0], h[1], h[2], h[3], headPathInner);

        Path lightPath = new Path();
        lightPath.addCircle(width / 2,height / 2, height / 8, Path.Direction.CW);

        // Draw order is stacking order: the leather drawn after the three shadows covers them
        // where they overlap.
        canvas.drawPath(fabricPath, tableWood);
        canvas.drawPath(corkPath, paper);
        canvas.drawPath(headPath2, shadow2);
        canvas.drawPath(headPath2, shadow);
        canvas.drawPath(headPath2, shadow3);
        canvas.drawPath(leatherPath, leather);

        Path strPath = new Path();
        leatherLight.getFillPath(corkPath, strPath);
        canvas.drawPath(strPath, leatherLight);

        strPath = new Path();
        leatherLight2.getFillPath(corkPath, strPath);
        canvas.drawPath(strPath, leatherLight2);


        // The offscreen layer lets the CLEAR below remove only what is painted here. holesPath
        // adds the whole bitmap rectangle to the two leather contours, and under EVEN_ODD that
        // covers everything except the ring. The shadow, noise and stamps therefore stay inside
        // the leather.
        int c = canvas.saveLayer(PathUtils.paddedBounds(leatherPath, 2), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawPath(leatherPath, leatherShadow);

        canvas.drawPath(corkPath, cross);
        canvas.drawPath(noiseOffset, cross2);
        canvas.drawPath(corkPath, corkEff);
        canvas.drawPath(corkPath, corkEff2);

        Paint erase = PaintUtils.solid(0xffffffff);
        erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Path holesPath = new Path(leatherPath);
        holesPath.setFillType(Path.FillType.EVEN_ODD);
        holesPath.addRect(new RectF(0, 0, width, height), Path.Direction.CW);
        canvas.drawPath(holesPath, erase);
        canvas.restoreToCount(c);

        canvas.drawPath(headPathInner, line);

        canvas.drawPath(headPath, fabric);
        // The height/5 blur spreads the height/8 circle into a soft glow wider than the circle
        // itself.
        canvas.drawPath(lightPath, lightLayer);

        apaint.setColor(0x99000000);
        canvas.drawBitmap(logoBitmap, null, logoRect, apaint);
	}

	/**
	 * Adds count closed, nearly flat triangles. Each starts within width/4 and height/4 of the
	 * origin and moves up to height/2 along each axis. The Random is unseeded, so the pattern
	 * differs on each render.
	 */
	private void genNoise(float width, float height, int count, Path path) {
        Random rand = new Random();
        for (int i = 0; i < count; i++) {
            float x = rand.nextFloat() * width / 2 - width / 4;
            float y = rand.nextFloat() * height / 2 - height / 4;
            path.moveTo(x, y);

            x += rand.nextFloat() * (height) - height / 2;
            y += rand.nextFloat() * (height) - height / 2;
            path.lineTo(x, y);

            x += rand.nextFloat() * (height/30);
            y += rand.nextFloat() * (height/30);
            path.lineTo(x, y);
            path.close();
        }
    }

    /**
     * Traces one clockwise closed contour: a top edge from leftTop to rightTop at top, a right
     * edge at right from topLeft to topRight, then the bottom and left edges.
     * PathUtils.roundCornerCW joins the end of each edge to the start of the next.
     */
    private void addContour(float left, float leftTop, float rightTop, float right, float top, float topLeft, float topRight, float bottom, Path path) {
        path.moveTo(leftTop, top);
        path.lineTo(rightTop, top);
        PathUtils.roundCornerCW(path, rightTop, top, right, topLeft);
        path.lineTo(right, topRight);
        PathUtils.roundCornerCW(path, right, topRight, rightTop, bottom);
        path.lineTo(leftTop, bottom);
        PathUtils.roundCornerCW(path, leftTop, bottom, left, topRight);
        path.lineTo(left, topLeft);
        PathUtils.roundCornerCW(path, left, topLeft, leftTop, top);
        path.close();
    }
}
