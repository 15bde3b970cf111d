// Stand-in for MPAndroidChart 3.1 (not served here): IBarDataSet, a data set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
    int getHighLightColor();

    int getHighLightAlpha();
}
