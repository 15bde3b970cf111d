// Stand-in for MPAndroidChart 3.1 (not served here): Legend. The stand-in charts draw no legend
// (the app's are off or show no form and empty labels); it keeps what the app sets.
package com.github.mikephil.charting.components;

/**
 * Holds the settings only, with no getters, unlike MPAndroidChart's Legend, which has getters for
 * them and which its legend renderer reads when laying out.
 */
public class Legend extends ComponentBase {
    public enum LegendForm { NONE, SQUARE }

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendForm mForm = LegendForm.SQUARE;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private boolean mDrawInside;
    private float mFormSize = 8f;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }

    public void setFormSize(float dp) {
        mFormSize = dp;
    }

    public void setXEntrySpace(float dp) {
        mXEntrySpace = dp;
    }

    public void setYEntrySpace(float dp) {
        mYEntrySpace = dp;
    }
}
