// Stand-in for MPAndroidChart 3.1 (not served here): Transformer, which maps values to pixels of the
// content rectangle: x across and y up, or, for a horizontal bar chart, x up and y across.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private final Matrix mMatrixValueToPx = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin, boolean horizontal) {
        float left = mViewPortHandler.contentLeft(), bottom = mViewPortHandler.contentBottom();
        float xSpan = (horizontal ? mViewPortHandler.contentHeight() : mViewPortHandler.contentWidth()) * mViewPortHandler.getScaleX();
        float ySpan = horizontal ? mViewPortHandler.contentWidth() : mViewPortHandler.contentHeight();
        float sx = xSpan / (deltaX == 0 ? 1 : deltaX), sy = ySpan / (deltaY == 0 ? 1 : deltaY);
        mMatrixValueToPx.setValues(horizontal
                ? new float[]{0, sy, left - yChartMin * sy, -sx, 0, bottom + xChartMin * sx, 0, 0, 1}
                : new float[]{sx, 0, left - xChartMin * sx, 0, -sy, bottom + yChartMin * sy, 0, 0, 1});
    }

    /** Maps x,y value pairs in place to pixels. */
    public void pointValuesToPixel(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
    }

    /** Maps a value rectangle (left/right x, top/bottom y) to pixels, its y values scaled by the animation phase. */
    public void rectValueToPixel(RectF r, float phaseY) {
        r.top *= phaseY;
        r.bottom *= phaseY;
        mMatrixValueToPx.mapRect(r);
    }

    /** Maps x,y pixel pairs in place back to values. */
    public void pixelsToValue(float[] pixels) {
        Matrix inverse = new Matrix();
        mMatrixValueToPx.invert(inverse);
        inverse.mapPoints(pixels);
    }
}
