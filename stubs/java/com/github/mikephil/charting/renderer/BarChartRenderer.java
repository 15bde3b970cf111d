// Stand-in for MPAndroidChart 3.1 (not served here): BarChartRenderer: each entry a bar of the
// data's bar width from 0 to its value (scaled by the animation), in its data set's colours;
// shadows behind bars, highlighted bars and value texts as the chart is set up.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {
    protected final BarDataProvider mChart;
    protected final RectF mBarRect = new RectF();
    protected final Paint mShadowPaint = new Paint();
    protected final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mShadowPaint.setColor(Color.rgb(215, 215, 215));
    }

    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            // Only data sets with no entries are skipped; MPAndroidChart's renderer skips the data
            // sets that are set invisible.
            if (data.getDataSetByIndex(i).getEntryCount() > 0) drawDataSet(c, data.getDataSetByIndex(i), i);
        }
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float halfWidth = mChart.getBarData().getBarWidth() / 2f;
        if (mChart.isDrawBarShadowEnabled()) {
            for (int j = 0; j < dataSet.getEntryCount(); j++) {
                float x = dataSet.getEntryForIndex(j).getX();
                mBarRect.set(x - halfWidth, 0f, x + halfWidth, 0f);
                trans.rectValueToPixel(mBarRect, 1f);
                if (mChart.isHorizontal()) mBarRect.set(mViewPortHandler.contentLeft(), mBarRect.top, mViewPortHandler.contentRight(), mBarRect.bottom);
                else mBarRect.set(mBarRect.left, mViewPortHandler.contentTop(), mBarRect.right, mViewPortHandler.contentBottom());
                c.drawRect(mBarRect, mShadowPaint);
            }
        }
        // Every entry is drawn, scaled only by the animator's Y phase; MPAndroidChart's bar buffer
        // also uses the X phase, so that only a leading share of the entries is drawn during an X
        // animation.
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            prepareBarRect(dataSet.getEntryForIndex(j), halfWidth, trans);
            mRenderPaint.setColor(dataSet.getColor(j));
            c.drawRect(mBarRect, mRenderPaint);
        }
    }

    /** Puts the entry's bar, in pixels, into mBarRect. */
    protected void prepareBarRect(BarEntry e, float halfWidth, Transformer trans) {
        mBarRect.set(e.getX() - halfWidth, e.getY(), e.getX() + halfWidth, 0f);
        trans.rectValueToPixel(mBarRect, mAnimator.getPhaseY());
    }

    public void drawHighlighted(Canvas c, Highlight[] highlights) {
        BarData data = mChart.getBarData();
        for (Highlight h : highlights) {
            BarEntry e = (BarEntry) data.getEntryForHighlight(h);
            // Any highlight whose entry is found is drawn; MPAndroidChart also skips data sets
            // whose highlighting is turned off.
            if (e == null) continue;
            IBarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            prepareBarRect(e, data.getBarWidth() / 2f, mChart.getTransformer(set.getAxisDependency()));
            c.drawRect(mBarRect, mHighlightPaint);
        }
    }

    /** Value texts at the bars' ends, while fewer entries than the chart's limit are in view. */
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        if (data.getEntryCount() >= mChart.getMaxVisibleCount() * mViewPortHandler.getScaleX()) return;
        float offset = Utils.convertDpToPixel(4.5f);
        boolean above = mChart.isDrawValueAboveBarEnabled();
        for (IBarDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            applyValueTextStyle(set);
            float textHeight = Utils.calcTextHeight(mValuePaint, "8");
            // A value is drawn for every entry, even when its bar lies outside the content area;
            // MPAndroidChart skips values that fall outside the visible bounds.
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                prepareBarRect(e, data.getBarWidth() / 2f, mChart.getTransformer(set.getAxisDependency()));
                String text = set.getValueFormatter().getFormattedValue(e.getY());
                mValuePaint.setColor(set.getValueTextColor(j));
                boolean positive = e.getY() >= 0, upOrRight = positive == above;
                if (mChart.isHorizontal()) {
                    mValuePaint.setTextAlign(upOrRight ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    c.drawText(text, (positive ? mBarRect.right : mBarRect.left) + (upOrRight ? offset : -offset), mBarRect.centerY() + textHeight / 2, mValuePaint);
                } else {
                    mValuePaint.setTextAlign(Paint.Align.CENTER);
                    float edge = positive ? mBarRect.top : mBarRect.bottom;
                    c.drawText(text, mBarRect.centerX(), upOrRight ? edge - offset : edge + offset + textHeight, mValuePaint);
                }
            }
        }
    }
}
