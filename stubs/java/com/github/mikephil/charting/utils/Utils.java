// Stand-in for MPAndroidChart 3.1 (not served here): Utils, unit and text-size helpers.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class Utils {
    /** The smallest positive float: any value above it is not zero. */
    public static final float FLOAT_EPSILON = Float.MIN_VALUE;
    public static final float FDEG2RAD = (float) (Math.PI / 180.0);

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    public static int calcTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }
}
