// Stand-in for MPAndroidChart 3.1 (not served here): PieData, the pie's data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieData extends ChartData<IPieDataSet> {
    public PieData(IPieDataSet dataSet) {
        super(new ArrayList<>(List.of(dataSet)));
    }

    /** Sum of the slices' absolute values: the whole pie. */
    public float getYValueSum() {
        float sum = 0;
        for (IPieDataSet set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) sum += Math.abs(set.getEntryForIndex(i).getY());
        }
        return sum;
    }
}
