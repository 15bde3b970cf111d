// Stand-in for MPAndroidChart 3.1 (not served here): PercentFormatter, a pie value with one decimal,
// marked " %" when the pie shows its values as percentages.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {
    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");
    private final PieChart mPieChart;

    public PercentFormatter(PieChart pieChart) {
        mPieChart = pieChart;
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + (mPieChart != null && mPieChart.isUsePercentValuesEnabled() ? " %" : "");
    }
}
