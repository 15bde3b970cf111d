// Stand-in for MPAndroidChart 3.1 (not served here): HorizontalBarChart, a bar chart turned on its
// side: x values run up the left edge (labels left of the content), bars grow rightwards, the left
// value axis labels the top and the right one the bottom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        this(context, null);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mXAxisRenderer = new SideXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new SideYAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new SideYAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    }

    @Override
    public boolean isHorizontal() {
        return true;
    }

    @Override
    protected void calculateOffsets() {
        float min = Utils.convertDpToPixel(15f);
        float xLabels = labelsShown(mXAxis) ? mXAxis.getRequiredWidthSpace(labelPaint(mXAxis)) + mXAxis.getXOffset() : 0f;
        // The x axis position is not read here: the labels always go left of the content. The
        // library's horizontal bar chart puts them on the right for the TOP position.
        restrainViewPort(min + xLabels, min + yLabelHeight(mAxisLeft), min, min + yLabelHeight(mAxisRight));
    }

    private static float yLabelHeight(YAxis axis) {
        // The label position is not checked here. BarChart's yLabelWidth checks it, and so does
        // the library, which keeps no room for value labels drawn inside the chart.
        return labelsShown(axis) ? Utils.calcTextHeight(labelPaint(axis), "Q") + 2 * axis.getYOffset() + axis.getXOffset() : 0f;
    }

    /** The x axis along the left edge: labels to its left, grid lines across. */
    private static class SideXAxisRenderer extends XAxisRenderer {
        SideXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        public void renderAxisLabels(Canvas c) {
            if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
            setupLabelPaint();
            float[] positions = new float[mXAxis.mEntryCount * 2];
            for (int i = 0; i < positions.length; i += 2) positions[i] = mXAxis.mEntries[i / 2];
            mTrans.pointValuesToPixel(positions);
            MPPointF anchor = MPPointF.getInstance(1f, 0.5f);
            for (int i = 0; i < positions.length; i += 2) {
                if (!mViewPortHandler.isInBoundsY(positions[i + 1])) continue;
                String label = mXAxis.getValueFormatter().getAxisLabel(mXAxis.mEntries[i / 2], mXAxis);
                drawLabel(c, label, mViewPortHandler.contentLeft() - mXAxis.getXOffset(), positions[i + 1], anchor, 0f);
            }
            MPPointF.recycleInstance(anchor);
        }

        @Override
        protected void drawGridLine(Canvas c, float x, float y, Path path) {
            path.reset();
            path.moveTo(mViewPortHandler.contentRight(), y);
            path.lineTo(mViewPortHandler.contentLeft(), y);
            c.drawPath(path, mGridPaint);
            path.reset();
        }

        @Override
        public void renderAxisLine(Canvas c) {
            if (!mXAxis.isDrawAxisLineEnabled() || !mXAxis.isEnabled()) return;
            setupAxisLinePaint();
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }

    /** A value axis along the top (left axis) or bottom (right axis): labels there, grid lines down. */
    private static class SideYAxisRenderer extends YAxisRenderer {
        SideYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
            super(viewPortHandler, yAxis, trans);
        }

        private boolean top() {
            return mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        }

        @Override
        public void renderAxisLabels(Canvas c) {
            if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) return;
            float[] positions = getTransformedPositions();
            setupLabelPaint();
            mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
            float y = top() ? mViewPortHandler.contentTop() - mYAxis.getYOffset() - mYAxis.getXOffset()
                    : mViewPortHandler.contentBottom() + mYAxis.getXOffset() + Utils.calcTextHeight(mAxisLabelPaint, "Q") + mYAxis.getYOffset();
            for (int i = 0; i < mYAxis.mEntryCount; i++) c.drawText(mYAxis.getFormattedLabel(i), positions[i * 2], y, mAxisLabelPaint);
        }

        @Override
        protected Path linePath(Path p, int i, float[] positions) {
            p.moveTo(positions[i], mViewPortHandler.contentTop());
            p.lineTo(positions[i], mViewPortHandler.contentBottom());
            return p;
        }

        @Override
        public void renderAxisLine(Canvas c) {
            if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) return;
            setupAxisLinePaint();
            float y = top() ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
        }
    }
}
