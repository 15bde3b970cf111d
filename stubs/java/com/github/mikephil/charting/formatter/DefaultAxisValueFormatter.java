// Stand-in for MPAndroidChart 3.1 (not served here): DefaultAxisValueFormatter, a value with a fixed
// number of decimals and grouped thousands.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class DefaultAxisValueFormatter extends ValueFormatter {
    private final DecimalFormat mFormat;

    public DefaultAxisValueFormatter(int digits) {
        mFormat = new DecimalFormat("###,###,###,##0" + (digits > 0 ? "." + "0".repeat(digits) : ""));
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }
}
