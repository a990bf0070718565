/*
 * Float vector helpers over PointF for placing items relative to rectangles. The crossing methods
 * rest on getLineCrossSegment, which meets an infinite line with a segment. getRayCrossSegment
 * then drops hits behind the ray start, and the two rectangle methods test the edges r1-r2, r2-r3,
 * r3-r4 and r4-r1. One rectangle method keeps the nearest hit, the other an ordered pair of hits.
 * add, sub and scale change their first argument in place, so getDistance and getVectorFromTo work
 * on copies to leave their inputs untouched.
 */
package com.brivonix.vega.android.util;

import android.graphics.PointF;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeometryUtils {
    /**
     * The determinant threshold; the literal is rounded to float before being stored as a double.
     */
    public static final double VERY_SMALL_NUMBER=(float)(1/Math.pow(10,13));
    public static final Logger L = LoggerFactory.createLogger(GeometryUtils.class);

    /**
     * Rotates v1 by half the angle between the vectors and keeps the length of v1. The rotation
     * turns from v1 toward v2.
     */
    public static PointF getBisectorVector(PointF v1, PointF v2){
        float k=(float) Math.atan2(v1.y, v1.x);
        float r=v1.length();
        float fi=angle(v1,v2)*0.5f;
        // For v1 (1,0) and v2 (0,1) the cross product is 1 and fi is π/4, giving (0.71, 0.71); v2
        // (0,-1) gives -1 and (0.71, -0.71). Opposite vectors have cross product 0 and are turned
        // by +π/2.
        if(v1.x*v2.y-v1.y*v2.x<0)fi=-fi;
        PointF rs=new PointF(((float) Math.cos(k+fi))*r,((float) Math.sin(k+fi))*r);
        return rs;
    }
    /**
     * Unsigned angle in radians, from 0 to π, from the dot product over the product of the
     * lengths.
     */
    public static float angle(PointF v1, PointF v2){
        float len = v1.length() * v2.length();
        float dot = v1.x * v2.x + v1.y * v2.y;
        // Zero-length vectors give angle 0 instead of NaN. dot/len is clamped to [-1, 1] so that
        // rounding cannot make acos return NaN.
        return len > 0 ? (float)Math.acos(Math.max(-1.0f, Math.min(1.0f, dot / len))) : 0.0f;
    }

    /**
     * @param r1 - rectangle p1
     * @param r4 - p4 neighbours is p1 and p3
     */
    public static PointF getRayClosestCrossPointWithRectangle(PointF rayStart, PointF rayDirection, PointF r1,PointF r2,PointF r3, PointF r4){
        // The ray is passed on as its start plus a second point at start + direction. A zero
        // direction makes both points equal, so every edge test returns null and so does the
        // result.
        PointF anyPointOnRay=copy(rayStart);
        add(anyPointOnRay,rayDirection);
        //segments for test
        PointF s;
        PointF rs=null;
        List<Pair<PointF,PointF>> segmentList= Arrays.asList(new Pair(r1,r2), new Pair(r2,r3),new Pair(r3,r4),new Pair(r4,r1));
        float len=Float.NaN;
        for(Pair<PointF,PointF> segment:segmentList){
            s=getRayCrossSegment(rayStart,anyPointOnRay, segment.getFirst(), segment.getSecond());
            if(s!=null){
                PointF d=copy(s);
                sub(d,rayStart);
                float l=d.length();
                // NaN marks that no hit is stored yet. A later hit replaces the stored one only if
                // strictly closer, so at a corner shared by two edges the earlier edge's point
                // stays.
                if(Float.isNaN(len) || l<len){
                    rs=s;
                    len=l;
                    };
                }
            }
        return rs;
        }

    /**
     * Meets the infinite line through point along direction with the rectangle. Returns a pair of
     * hits in the order set below, or null when the line misses.
     */
    public static Pair<PointF, PointF> getCrossPointWithRectangle(PointF point, PointF direction, PointF r1, PointF r2, PointF r3, PointF r4){
        PointF secondPoint=copy(point);
        add(secondPoint,direction);
        PointF s;
        //segments for test
        List<Pair<PointF,PointF>> segmentList= Arrays.asList(new Pair(r1,r2), new Pair(r2,r3),new Pair(r3,r4),new Pair(r4,r1));
        List<PointF> resultList=new ArrayList<PointF>();
        for(Pair<PointF,PointF> segment:segmentList) {
            s = getLineCrossSegment(point, secondPoint, segment.getFirst(), segment.getSecond());
            // contains compares through PointF.equals, so a corner reported by both of its edges
            // is listed once only when the float coordinates match exactly.
            if(s!=null && !resultList.contains(s)){
                resultList.add(s);
                }

            }
        if(resultList.size()==0)return null;
        if(resultList.size()==1){
            // A line touching one corner gives one hit; it is doubled so the result is still a
            // pair.
            PointF nr=copy(resultList.get(0));
            resultList.add(nr);
            }
        if(resultList.size()<2)return null;
        // More than two points appear when the 0.2 tolerance lets near-corner hits differ; the
        // pair farthest apart is kept.
        if(resultList.size()>2){
            PointF a=resultList.get(0);
            PointF b=resultList.get(1);
            for(int i=0;i<resultList.size();i++){
                for(int j=i+1;j<resultList.size();j++){
                    if(getDistance(resultList.get(i),resultList.get(j))>getDistance(a,b)){
                        a=resultList.get(i);
                        b=resultList.get(j);
                        }
                    }
                }
            resultList=Arrays.asList(a,b);
            }
        PointF v0=getVectorFromTo(point,resultList.get(0));
        PointF v1=getVectorFromTo(point,resultList.get(1));
        // With both hits on the same side of point, the nearer one comes first. Otherwise point
        // lies between them and the hit ahead along direction comes first.
        if(doesCollinearVectorsHasSameDirection(v0,v1)){
            if(v0.length()>v1.length()){
                return new Pair(resultList.get(1),resultList.get(0));
                }
            else {
                return new Pair(resultList.get(0),resultList.get(1));
                }

            }
        if(doesCollinearVectorsHasSameDirection(v0,direction)){
            return new Pair(resultList.get(0),resultList.get(1));
            }
        else{
            return new Pair(resultList.get(1),resultList.get(0));
            }

        }
    public static PointF getRayCrossSegment(PointF rayStart, PointF anyPointOnRay, PointF b1, PointF b2) {
        PointF s = getLineCrossSegment(rayStart, anyPointOnRay, b1, b2);
        if(s==null)return null;
        else{
            // A hit is dropped when rayStart lies strictly between it and anyPointOnRay on either
            // axis: start (0,0), second point (1,0) and hit (-2,0) give null. A hit at the start
            // itself is kept.
            if( (rayStart.x>s.x && rayStart.x<anyPointOnRay.x) || (rayStart.x>anyPointOnRay.x && rayStart.x<s.x) ||
                    (rayStart.y>s.y && rayStart.y<anyPointOnRay.y) || (rayStart.y>anyPointOnRay.y && rayStart.y<s.y)  ){
                return null;
                }
            else{
                return s;
                }
            }
        }

    public static PointF getLineCrossSegment(PointF a1, PointF a2, PointF b1, PointF b2) {
        // Each line is written as A x + B y + C = 0 through its two points, and Cramer's rule with
        // determinant D solves the pair.
        double A1 = a1.y - a2.y;
        double B1 = a2.x - a1.x;
        double C1 = -1 * (a1.x * A1 + a1.y * B1);
        double A2 = b1.y - b2.y;
        double B2 = b2.x - b1.x;
        double C2 = -1 * (b1.x * A2 + b1.y * B2);
        PointF rs;
        double D = A1 * B2 - A2 * B1;
        // D near zero means parallel or coincident lines, or a pair of equal points; then no
        // single crossing exists.
        if(Math.abs(D)<VERY_SMALL_NUMBER)return null;
        // Example: a1 (0,0), a2 (1,0), b1 (2,-1) and b2 (2,1) give D = 2, x = 2 and y = 0.
        double x = -1 * (C1 * B2 - C2 * B1) / D;
        double y = -1 * (A1 * C2 - A2 * C1) / D;
        double maxXb=Math.max(b1.x, b2.x);
        double maxYb=Math.max(b1.y, b2.y);
        double minXb=Math.min(b1.x, b2.x);
        double minYb=Math.min(b1.y, b2.y);
        // Only the b segment is bounded, by its box widened by 0.2 on each side; the a line runs
        // without end.
        if(
                x<(minXb-0.2f) || //segment tests
                x>(maxXb+0.2f) ||
                y<(minYb-0.2f) ||
                y>(maxYb+0.2f)
                ) return null;

        rs=new PointF((float) x, (float) y);
        return rs;
        }
    public static float getDistance(PointF p1, PointF p2) {
        PointF v1=copy(p1);
        PointF v2=copy(p2);
        sub(v1, v2);
        return v1.length();
        }

    public static PointF getVectorFromTo(PointF from,PointF targetPos){
        PointF result=copy(targetPos);
        sub(result,from);
        return result;
        }

    /**
     * Perpendicular vectors have a dot product of 0, so they also count as the same direction.
     */
    public static boolean doesCollinearVectorsHasSameDirection(PointF v1, PointF v2) {
        //assume collinear - vector between 2 points; a zero vector is omnidirectional
        // The sign of the dot product decides, so vectors that float rounding leaves slightly off
        // collinear still compare by direction.
        return v1.x*v2.x+v1.y*v2.y>=0;
    }

    public static boolean doesVectorsAreCollinear(PointF v1, PointF v2) {
        //v1 x v2=0
        if(isZero(v1) || isZero(v2))return true; //whatever vector is omnidirectional
        // A zero coordinate in only one of the vectors rules out collinearity. Once these checks
        // pass, a zero coordinate in v1 means both vectors lie on the same axis.
        if(v1.x==0 && v2.x!=0)return false;
        if(v2.x==0 && v1.x!=0)return false;
        if(v1.y==0 && v2.y!=0)return false;
        if(v2.y==0 && v1.y!=0)return false;
        if(v1.x==0 || v1.y==0)return true;
        //possible only 1/2 coordinates is 0
        return  (v1.x/v2.x)==(v1.y/v2.y);
    }

    public static boolean isZero(PointF point){
        return (point.x==0 && point.y==0);
    }

    public static void add(PointF p1,PointF p2){
        p1.x+=p2.x;
        p1.y+=p2.y;
    }
    public static void sub(PointF p1,PointF p2){
        p1.x-=p2.x;
        p1.y-=p2.y;
    }
    public static void scale(PointF point,float scale){
        point.x*=scale;
        point.y*=scale;
    }
    public static PointF copy(PointF point){
        PointF r=new PointF(point.x,point.y);
        return r;
    }

    /**
     * Returns the center for a w2 x h2 box that touches the w1 x h1 box centered at baseCenter.
     * The offset runs along dir until the two boxes meet edge to edge.
     */
    public static PointF placeBoxNearBox(PointF baseCenter, PointF dir, float w1, float h1, float w2, float h2) {
        double dirAngle = Math.atan2(dir.y, dir.x);
        // These are the angles to the corners of a box with half-size ((w1+w2)/2, (h1+h2)/2). The
        // fifth entry repeats the first minus 2π so the last interval reaches down to -π.
        double[] cornerAngle = { //clockwise
            Math.atan2((h1 + h2) / 2.0f, -(w1 + w2) / 2.0f),
            Math.atan2((h1 + h2) / 2.0f, (w1 + w2) / 2.0f),
            Math.atan2(-(h1 + h2) / 2.0f, (w1 + w2) / 2.0f),
            Math.atan2(-(h1 + h2) / 2.0f, -(w1 + w2) / 2.0f),
            Math.atan2((h1 + h2) / 2.0f, -(w1 + w2) / 2.0f) - 2.0 * Math.PI
        };

        // Side 3 is the default because directions above cornerAngle[0], up to π, fall in no
        // interval, and those also point left.
        int side = 3;
        for (int i = 0; i < cornerAngle.length - 1; i++) {
            if (dirAngle >= cornerAngle[(i + 1) % cornerAngle.length]
                    && dirAngle <= cornerAngle[i]) {
                side = i;
                break;
            }
        }

        float vecX, vecY;
        // Example: 2 x 2 boxes and dir (1,0) give angle 0, which falls between the second and
        // third corners, side 1, so the result is baseCenter + (2, 0).
        switch (side) {
            case 0: // bottom
                vecY = (h1 + h2) / 2.0f;
                vecX = vecY * (dir.x / dir.y);
                break;
            case 1: // right
                vecX = (w1 + w2) / 2.0f;
                vecY = vecX * (dir.y / dir.x);
                break;
            case 2: // top
                vecY = -(h1 + h2) / 2.0f;
                vecX = vecY * (dir.x / dir.y);
                break;
            case 3: // left
                vecX = -(w1 + w2) / 2.0f;
                vecY = vecX * (dir.y / dir.x);
                break;
            default:
                vecX = vecY = 0.0f;
                break;
        }
        return new PointF(baseCenter.x + vecX, baseCenter.y + vecY);
    }
}
