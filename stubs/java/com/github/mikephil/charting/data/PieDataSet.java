// Stand-in for MPAndroidChart 3.1 (not served here): PieDataSet, slices with the space between them
// and the room kept around the pie for a selected slice.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    private float mSliceSpace;
    private float mShift = Utils.convertDpToPixel(18f);

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    @Override
    public float getSliceSpace() {
        return mSliceSpace;
    }

    /** In dp, at most 20. */
    public void setSliceSpace(float dp) {
        mSliceSpace = Utils.convertDpToPixel(Math.max(0f, Math.min(20f, dp)));
    }

    @Override
    public float getSelectionShift() {
        return mShift;
    }

    public void setSelectionShift(float dp) {
        mShift = Utils.convertDpToPixel(dp);
    }
}
