// Stand-in for MPAndroidChart 3.1 (not served here): ViewPortHandler, the chart's size and the content
// rectangle inside it where the data is drawn. The x scale stretches the x range beyond the content
// width (the view then shows its start); there is no pan or pinch.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF mContentRect = new RectF();
    private float mChartWidth;
    private float mChartHeight;
    private float mScaleX = 1f;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, mChartWidth - offsetRight), Math.max(offsetTop, mChartHeight - offsetBottom));
    }

    public void setMinimumScaleX(float scaleX) {
        mScaleX = Math.max(1f, scaleX);
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float offsetLeft() {
        return mContentRect.left;
    }

    public float offsetRight() {
        return mChartWidth - mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    /** Within the content's left and right edges, give or take a rounding error. */
    public boolean isInBoundsX(float x) {
        return isInBoundsLeft(x) && isInBoundsRight(x);
    }

    public boolean isInBoundsLeft(float x) {
        return x >= mContentRect.left - 0.01f;
    }

    public boolean isInBoundsRight(float x) {
        return x <= mContentRect.right + 0.01f;
    }

    public boolean isInBoundsY(float y) {
        return y >= mContentRect.top - 0.01f && y <= mContentRect.bottom + 0.01f;
    }
}
