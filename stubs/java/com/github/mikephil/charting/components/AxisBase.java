// Stand-in for MPAndroidChart 3.1 (not served here): AxisBase. From the data range (or the app's
// fixed minimum/maximum) it works out the axis range and the values that get labels and grid
// lines: evenly spread when the label count is forced, else on a round interval (1, 2 or 5 times
// a power of ten, no finer than the granularity).
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

public abstract class AxisBase extends ComponentBase {
    public float[] mEntries = new float[0];
    public float[] mCenteredEntries = new float[0];
    public int mEntryCount;
    public float mAxisMinimum;
    public float mAxisMaximum;
    public float mAxisRange;

    protected boolean mCustomAxisMin;
    protected boolean mCustomAxisMax;
    private ValueFormatter mValueFormatter;
    private ValueFormatter mDefaultFormatter = new DefaultAxisValueFormatter(0);
    private int mGridColor = 0xFF808080;
    private float mGridLineWidth = Utils.convertDpToPixel(1f);
    private int mAxisLineColor = 0xFF808080;
    private float mAxisLineWidth = Utils.convertDpToPixel(1f);
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled;
    private boolean mCenterAxisLabels;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;

    /** Sets the range from the data's minimum and maximum, then the label values. */
    public void calculate(float dataMin, float dataMax) {
        setRange(mCustomAxisMin ? mAxisMinimum : dataMin, mCustomAxisMax ? mAxisMaximum : dataMax);
    }

    protected void setRange(float min, float max) {
        if (max - min == 0f) {
            if (!mCustomAxisMax) max += 1f;
            if (!mCustomAxisMin) min -= 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
        computeAxisValues();
    }

    private void computeAxisValues() {
        double interval;
        if (mLabelCount <= 1 || !(mAxisRange > 0) || Float.isInfinite(mAxisRange)) {
            mEntries = new float[0];
            interval = 1;
        } else if (mForceLabels) {
            interval = mAxisRange / (double) (mLabelCount - 1);
            mEntries = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) mEntries[i] = (float) (mAxisMinimum + i * interval);
        } else {
            double raw = mAxisRange / (double) mLabelCount, magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double residual = raw / magnitude;
            // The library rounds the raw interval to significant digits and moves to the next
            // power of ten only when its leading digit is above 5, so steps such as 3 occur there.
            // For example, a range of 18 with 6 labels gives a raw interval of 3, which becomes 5
            // here but stays 3 in the library.
            interval = (residual <= 1 ? 1 : residual <= 2 ? 2 : residual <= 5 ? 5 : 10) * magnitude;
            if (mGranularityEnabled && interval < mGranularity) interval = mGranularity;
            double first = Math.ceil(mAxisMinimum / interval) * interval, last = Math.floor(mAxisMaximum / interval) * interval;
            int count = first > last ? 0 : (int) Math.round((last - first) / interval) + 1;
            mEntries = new float[count];
            for (int i = 0; i < count; i++) mEntries[i] = (float) (first + i * interval) + 0f;
        }
        mEntryCount = mEntries.length;
        mCenteredEntries = new float[mEntryCount];
        for (int i = 0; i < mEntryCount; i++) mCenteredEntries[i] = (float) (mEntries[i] + interval / 2);
        mDefaultFormatter = new DefaultAxisValueFormatter(interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0);
    }

    public String getFormattedLabel(int index) {
        return index < 0 || index >= mEntries.length ? "" : getValueFormatter().getAxisLabel(mEntries[index], this);
    }

    /** Width of the widest label, as drawn with the paint. */
    public float getRequiredWidthSpace(Paint paint) {
        float width = 0;
        for (int i = 0; i < mEntryCount; i++) width = Math.max(width, Utils.calcTextWidth(paint, getFormattedLabel(i)));
        return width;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter != null ? mValueFormatter : mDefaultFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - min);
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - mAxisMinimum);
    }

    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    /** At most 25 labels; forced labels are spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return mCenterAxisLabels && mEntryCount > 0;
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    /** Solid grid lines: the app sets no dash. */
    public DashPathEffect getGridDashPathEffect() {
        return null;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setAxisLineWidth(float dp) {
        mAxisLineWidth = Utils.convertDpToPixel(dp);
    }
}
