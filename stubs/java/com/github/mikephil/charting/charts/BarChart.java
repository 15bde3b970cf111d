// Stand-in for MPAndroidChart 3.1 (not served here): BarChart, bars over an x axis with value axes
// left and right. The content leaves room for the axis labels; a tap highlights the nearest bar
// and shows the marker there. No pinch or drag: the scale settings are kept only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public class BarChart extends Chart<BarData> implements BarDataProvider {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    protected YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    protected YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    protected BarChartRenderer mRenderer;
    private IMarker mMarker;
    private final Paint mGridBackgroundPaint = new Paint();
    private boolean mFitBars;
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawGridBackground;
    private int mMaxVisibleCount = 100;
    private boolean mPinchZoom;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    @Override
    public boolean isHorizontal() {
        return false;
    }

    @Override
    protected void prepare() {
        float half = mFitBars ? mData.getBarWidth() / 2f : 0f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        calculateOffsets();
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum, isHorizontal());
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum, isHorizontal());
    }

    /** Room for the value axes' labels beside the content and the x labels below or above it, 15 dp at least. */
    protected void calculateOffsets() {
        // The library also keeps room for the legend when it works out these offsets; this stub
        // leaves the legend out.
        float min = Utils.convertDpToPixel(15f);
        float xLabels = labelsShown(mXAxis) ? Utils.calcTextHeight(labelPaint(mXAxis), "Q") + mXAxis.getYOffset() : 0f;
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        restrainViewPort(min + yLabelWidth(mAxisLeft), min + (xTop ? xLabels : 0f), min + yLabelWidth(mAxisRight), min + (xTop ? 0f : xLabels));
    }

    protected static boolean labelsShown(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    protected static Paint labelPaint(AxisBase axis) {
        Paint paint = new Paint();
        paint.setTypeface(axis.getTypeface());
        paint.setTextSize(axis.getTextSize());
        return paint;
    }

    private float yLabelWidth(YAxis axis) {
        return labelsShown(axis) && axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART
                ? axis.getRequiredWidthSpace(labelPaint(axis)) + 2 * axis.getXOffset() : 0f;
    }

    /**
     * Unlike the library's BarChart, which also renders the legend and the description, this stub
     * draws neither.
     */
    @Override
    protected void drawChart(Canvas canvas) {
        if (mDrawGridBackground) canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (mIndicesToHighlight != null) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        canvas.restoreToCount(save);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
        drawMarkers(canvas);
    }

    private void drawMarkers(Canvas canvas) {
        if (mMarker == null || mIndicesToHighlight == null) return;
        for (Highlight h : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(h);
            if (e == null) continue;
            float[] pos = {e.getX(), e.getY() * mAnimator.getPhaseY()};
            getTransformer(mData.getDataSetByIndex(h.getDataSetIndex()).getAxisDependency()).pointValuesToPixel(pos);
            if (!mViewPortHandler.isInBoundsX(pos[0]) || !mViewPortHandler.isInBoundsY(pos[1])) continue;
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }

    /** A tap highlights the bar nearest to it, or clears the highlight when it is that bar already. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled) {
            float[] value = {event.getX(), event.getY()};
            mLeftAxisTransformer.pixelsToValue(value);
            Highlight nearest = null;
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                IBarDataSet set = mData.getDataSetByIndex(i);
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry e = set.getEntryForIndex(j);
                    if (nearest == null || Math.abs(e.getX() - value[0]) < Math.abs(nearest.getX() - value[0])) nearest = new Highlight(e.getX(), e.getY(), i);
                }
            }
            Highlight current = mIndicesToHighlight != null && mIndicesToHighlight.length > 0 ? mIndicesToHighlight[0] : null;
            boolean same = nearest != null && current != null && current.getX() == nearest.getX() && current.getDataSetIndex() == nearest.getDataSetIndex();
            highlightValues(nearest == null || same ? null : new Highlight[]{nearest});
            performClick();
        }
        return true;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setRenderer(BarChartRenderer renderer) {
        mRenderer = renderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public void setRendererRightYAxis(YAxisRenderer renderer) {
        mAxisRendererRight = renderer;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    /** Stretches the x axis so that at most this many x units fill the content, measured on the current range. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mViewPortHandler.setMinimumScaleX(mXAxis.mAxisRange / maxXRange);
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    @Override
    public int getMaxVisibleCount() {
        return mMaxVisibleCount;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }
}
