// Stand-in for MPAndroidChart 3.1 (not served here): MPPointF, a point taken from and given back
// to a small pool.
package com.github.mikephil.charting.utils;

import java.util.ArrayDeque;

public class MPPointF {
    private static final ArrayDeque<MPPointF> POOL = new ArrayDeque<>();

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        MPPointF point = POOL.poll();
        if (point == null) return new MPPointF(x, y);
        point.x = x;
        point.y = y;
        return point;
    }

    public static void recycleInstance(MPPointF point) {
        if (point != null && POOL.size() < 32) POOL.push(point);
    }
}
