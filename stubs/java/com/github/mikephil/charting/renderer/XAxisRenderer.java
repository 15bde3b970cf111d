// Stand-in for MPAndroidChart 3.1 (not served here): XAxisRenderer, the x axis of a vertical bar
// chart: labels below (or above) the content, vertical grid lines, the axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {
    protected final XAxis mXAxis;
    protected Path mRenderGridLinesPath = new Path();
    protected float[] mRenderGridLinesBuffer = new float[2];
    protected final RectF mGridClippingRect = new RectF();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        setupLabelPaint();
        // Only TOP puts the labels above the content, and TOP_INSIDE, BOTTOM_INSIDE and BOTH_SIDED
        // all fall to the bottom-outside case here. The library places each of these its own way.
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        MPPointF anchor = MPPointF.getInstance(0.5f, top ? 1f : 0f);
        drawLabels(c, top ? mViewPortHandler.contentTop() - mXAxis.getYOffset() : mViewPortHandler.contentBottom() + mXAxis.getYOffset(), anchor);
        MPPointF.recycleInstance(anchor);
    }

    /** Draws the label of each entry inside the content's width at the given y. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) {
            positions[i] = mXAxis.isCenterAxisLabelsEnabled() ? mXAxis.mCenteredEntries[i / 2] : mXAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);
        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];
            if (!mViewPortHandler.isInBoundsX(x)) continue;
            String label = mXAxis.getValueFormatter().getAxisLabel(mXAxis.mEntries[i / 2], mXAxis);
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = Utils.calcTextWidth(mAxisLabelPaint, label) / 2f;
                if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) x = Math.min(x, mViewPortHandler.getChartWidth() - half);
                else if (i == 0) x = Math.max(x, half);
            }
            drawLabel(c, label, x, pos, anchor, mXAxis.getLabelRotationAngle());
        }
    }

    /** Draws the text with the anchor's share of its width and height before x and y. */
    protected void drawLabel(Canvas c, String text, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        int save = c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(text, x - mAxisLabelPaint.measureText(text) * anchor.x, y - (metrics.descent - metrics.ascent) * anchor.y - metrics.ascent, mAxisLabelPaint);
        c.restoreToCount(save);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) return;
        int save = c.save();
        c.clipRect(getGridClippingRect());
        if (mRenderGridLinesBuffer.length != mAxis.mEntryCount * 2) mRenderGridLinesBuffer = new float[mXAxis.mEntryCount * 2];
        float[] positions = mRenderGridLinesBuffer;
        for (int i = 0; i < positions.length; i += 2) positions[i] = positions[i + 1] = mXAxis.mEntries[i / 2];
        mTrans.pointValuesToPixel(positions);
        setupGridPaint();
        for (int i = 0; i < positions.length; i += 2) drawGridLine(c, positions[i], positions[i + 1], mRenderGridLinesPath);
        c.restoreToCount(save);
    }

    /** The content rectangle widened by the grid line's width. */
    public RectF getGridClippingRect() {
        mGridClippingRect.set(mViewPortHandler.getContentRect());
        mGridClippingRect.inset(-mAxis.getGridLineWidth(), 0f);
        return mGridClippingRect;
    }

    /** A grid line through the content's height at x. */
    protected void drawGridLine(Canvas c, float x, float y, Path path) {
        path.reset();
        path.moveTo(x, mViewPortHandler.contentBottom());
        path.lineTo(x, mViewPortHandler.contentTop());
        c.drawPath(path, mGridPaint);
        path.reset();
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isDrawAxisLineEnabled() || !mXAxis.isEnabled()) return;
        setupAxisLinePaint();
        // A single line is drawn, at the top only for TOP. The library also draws the top line for
        // TOP_INSIDE and both lines for BOTH_SIDED.
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }
}
