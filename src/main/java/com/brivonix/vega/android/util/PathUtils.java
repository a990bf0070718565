/*
 * Builds Path shapes around the origin: a star-like outline with curved edges between outer tips
 * and inner valleys, a fan of triangular wedges, and rectangles with Bézier-rounded corners traced
 * clockwise, with scale-matrix and padded-bounds helpers alongside. dotwhack moves its result to
 * the given center itself, while umbrella leaves placement to the caller. roundCornerCW appends
 * one curve and relies on the path's current point being the corner's start; roundRectCW chains
 * four of these with straight edges.
 */
package com.brivonix.vega.android.util;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class PathUtils
{
    public static Path dotwhack(float cx, float cy, float outerRad, float innerRad, int numSpikes, float phase, float bc_ratio)
    {
        Path p = new Path();

        // At least four spikes are drawn, and bc_ratio is clamped to 0..1.
        if(numSpikes < 4) numSpikes = 4;
        if(bc_ratio < 0.0f) bc_ratio = 0.0f;
        else if(bc_ratio > 1.0f) bc_ratio = 1.0f;

        p.moveTo(cosf(phase)*outerRad, sinf(phase)*outerRad);

        for(int i=0; i<numSpikes; ++i)
        {
            // Each spike spans 2π/numSpikes, with the outer tip at angle1, the inner valley half a
            // step later at angle2 and the next tip at angle3; with 4 spikes and phase 0 these are
            // 0, π/4 and π/2.
            double angle1 = 2*Math.PI*i/numSpikes +phase;
            PointF v0 = new PointF(cosf(angle1)*outerRad, sinf(angle1)*outerRad);
            double angle2 = 2*Math.PI*(i+0.5f)/numSpikes +phase;
            PointF v1 = new PointF(cosf(angle2)*innerRad, sinf(angle2)*innerRad);
            double angle3 = 2*Math.PI*(i+1)/numSpikes +phase;
            PointF v2 = new PointF(cosf(angle3)*outerRad, sinf(angle3)*outerRad);
            {
                PointF x0;

                // Each control point blends a point at the mid-angle, on the outer or inner
                // radius, with the chord's midpoint: bc_ratio 0 puts both controls on the midpoint
                // for a nearly straight edge, and 1 moves them onto the radii so the edge bulges.
                x0 = new PointF(bc_ratio*outerRad*cosf((angle1+angle2)/2.0) + (1.0f - bc_ratio)*(v0.x+v1.x)/2.0f,
                                bc_ratio*outerRad*sinf((angle1+angle2)/2.0) + (1.0f - bc_ratio)*(v0.y+v1.y)/2.0f);
                PointF x1;

                x1 = new PointF(bc_ratio*innerRad*cosf((angle1+angle2)/2.0) + (1.0f - bc_ratio)*(v0.x+v1.x)/2.0f,
                                bc_ratio*innerRad*sinf((angle1+angle2)/2.0) + (1.0f - bc_ratio)*(v0.y+v1.y)/2.0f);
                p.cubicTo(x0.x, x0.y,
                        x1.x, x1.y,
                        v1.x, v1.y);
            }
            {
                PointF x0;

                // The return edge uses the inner radius first and the outer second, mirroring the
                // outgoing edge as the curve climbs from the valley back to a tip.
                x0 = new PointF(bc_ratio*innerRad*cosf((angle2+angle3)/2.0) + (1.0f - bc_ratio)*(v1.x+v2.x)/2.0f,
                                bc_ratio*innerRad*sinf((angle2+angle3)/2.0) + (1.0f - bc_ratio)*(v1.y+v2.y)/2.0f);
                PointF x1;

                x1 = new PointF(bc_ratio*outerRad*cosf((angle2+angle3)/2.0) + (1.0f - bc_ratio)*(v1.x+v2.x)/2.0f,
                                bc_ratio*outerRad*sinf((angle2+angle3)/2.0) + (1.0f - bc_ratio)*(v1.y+v2.y)/2.0f);
                p.cubicTo(x0.x, x0.y,
                        x1.x, x1.y,
                        v2.x, v2.y);
            }
        }
        p.close();

        p.offset(cx, cy);

        return p;
    }

    private static final float sinf(double rad)
    {
        return (float)Math.sin(rad);
    }

    private static final float cosf(double rad)
    {
        return (float)Math.cos(rad);
    }

    /**
     *
     * @param path path
     * @param x0 start x
     * @param y0 start y
     * @param x1 end x
     * @param y1 end y
     */
    public static void roundCornerCW(Path path, float x0, float y0, float x1, float y1)
    {
        float bx1, by1;
        float bx0, by0;

        // ff sets how far along each leg the control points sit; in case (I), from (0, 10) to (10,
        // 0), they land at (0, 4.4) and (4.4, 0).
        float ff = 0.44f;

        // The case is chosen by the direction of travel; an end equal to the start in x or y falls
        // into an else branch.
        if(x1 > x0)
        {
            if(y0 > y1) // (I) 0: bottom left, 1: top right
            {
                bx0 = x0;
                by0 = y1 + (y0 - y1)*ff;
                bx1 = x0 + (x1 - x0)*ff;
                by1 = y1;
            }
            else // (IV)
            {
                bx0 = x0 + (x1 - x0)*(1f-ff);
                by0 = y0;
                bx1 = x1;
                by1 = y0 + (y1 - y0)*ff;
            }
        }
        else
        {
            if(y0 > y1) // (II)
            {
                bx0 = x1 + (x0 - x1)*ff;
                by0 = y0;
                bx1 = x1;
                by1 = y1 + (y0 - y1)*(1f-ff);
            }
            else // (III)
            {
                bx0 = x0;
                by0 = y0 + (y1 - y0)*(1f-ff);
                bx1 = x1 + (x0 - x1)*(1f-ff);
                by1 = y1;
            }

        }

        path.cubicTo(bx0, by0, bx1, by1, x1, y1);
    }


    /**
     * The arguments come in the order x0, y0, y1, x1. The outline starts on the left edge just
     * below the top-left corner and rounds the top-left, top-right, bottom-right and bottom-left
     * corners in turn, using cases I, IV, III and II of roundCornerCW, and moveTo opens a new
     * contour in the given path.
     */
    public static void roundRectCW(Path path, float x0, float y0, float y1, float x1, float rx1, float ry1)
    {
        path.moveTo(x0, y0 + ry1);
        roundCornerCW(path, x0, y0 + ry1, x0 + rx1, y0);

        path.lineTo(x1 - rx1, y0);        
        // to right
        roundCornerCW(path, x1 - rx1, y0, x1, y0 + ry1);

        path.lineTo(x1, y1 - ry1);        
        
        // to left
        roundCornerCW(path, x1, y1 - ry1, x1 - rx1, y1);

        path.lineTo(x0 + rx1, y1);        

        roundCornerCW(path, x0 + rx1, y1, x0, y1 - ry1);
        
        path.close();
    }

    public static void roundRectCW(Path path, RectF r, float rx1, float ry1)
    {
        // The RectF's top, bottom and right are passed in the order the other overload expects.
        roundRectCW(path, r.left, r.top, r.bottom, r.right, rx1, ry1);
    }

    /**
     * @param sx    The amount to scale in X
     * @param sy    The amount to scale in Y
     */
    public static Matrix scaleMatrix(float sx, float sy)
    {
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        return m;
    }

    /**
     * @param    sx      The amount to scale in X
     * @param    sy      The amount to scale in Y
     * @param    px      The x-pivot point to scale from
     * @param    py      The y-pivot point to scale from
     */
    public static Matrix scaleMatrix(float sx, float sy, float px, float py)
    {
        Matrix m = new Matrix();
        m.setScale(sx, sy, px, py);
        return m;
    }

    public static Path umbrella(float rad, int numArms)
    {
        // Arms pair up into wedges, so an odd count is rejected.
        if(numArms%2 != 0)
            throw new IllegalArgumentException("Arm count must be even!");
        Path p = new Path();
        p.moveTo(0, 0);
        // each pair of arms forms one triangle wedge from the origin
        for (int i = 0; i < numArms / 2; ++i)
        {
            int a0 = i * 2;
            int a1 = a0 + 1;
            // With 40 arms, wedge i covers slice 2i of 40 equal slices, so 20 filled wedges
            // alternate with 20 gaps.
            double angle0 = 2 * Math.PI * a0 / numArms;
            double angle1 = 2 * Math.PI * a1 / numArms;
            p.lineTo((float) (rad * Math.cos(angle0)), (float) (rad * Math.sin(angle0)));
            p.lineTo((float) (rad * Math.cos(angle1)), (float) (rad * Math.sin(angle1)));
            p.lineTo(0, 0);
        }
        return p;
    }

    /**
     * Return the total bounds as RectF including the given padding.
     * @param path The path which bounds will be calculated.
     * @param pad The padding to add.
     */
    public static RectF paddedBounds(Path path, float pad)
    {
        RectF b = new RectF();
        path.computeBounds(b, false);
        // Padding widens every side, so pad 2 grows both width and height by 4.
        b.left -= pad;
        b.top -= pad;
        b.right += pad;
        b.bottom += pad;
        return b;
    }
}
