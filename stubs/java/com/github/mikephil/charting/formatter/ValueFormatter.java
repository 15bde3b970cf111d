// Stand-in for MPAndroidChart 3.1 (not served here): ValueFormatter, the text of a value; an axis
// label is the formatted value unless a subclass formats axis labels itself.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
