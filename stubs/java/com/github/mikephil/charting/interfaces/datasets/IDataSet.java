// Stand-in for MPAndroidChart 3.1 (not served here): IDataSet, what charts and renderers read from a
// data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Declares only part of MPAndroidChart's IDataSet: the label, entry lookup by x value and the
 * highlight settings are absent.
 */
public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    void calcMinMax();

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    int getColor(int index);

    YAxis.AxisDependency getAxisDependency();

    boolean isDrawValuesEnabled();

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter formatter);

    int getValueTextColor(int index);

    void setValueTextColor(int color);

    float getValueTextSize();

    void setValueTextSize(float dp);

    Typeface getValueTypeface();

    void setValueTypeface(Typeface typeface);
}
