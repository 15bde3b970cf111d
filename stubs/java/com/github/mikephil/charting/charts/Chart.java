// Stand-in for MPAndroidChart 3.1 (not served here): Chart, the base of the chart views. It keeps
// the data the app gives it and on each draw lays out its parts and calls its renderers with it
// (the app's own renderers and formatters among them), as the library does.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final ChartAnimator mAnimator = new ChartAnimator(a -> postInvalidate());
    protected final Legend mLegend = new Legend();
    private final ComponentBase mDescription = new ComponentBase();
    protected Highlight[] mIndicesToHighlight;
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerTapEnabled = true;
    private String mNoDataText = "No chart data available.";
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mExtraLeftOffset, mExtraTopOffset, mExtraRightOffset, mExtraBottomOffset;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    /** Lays the chart out again for changed data. */
    public void notifyDataSetChanged() {
        if (mData != null) prepare();
        invalidate();
    }

    public void highlightValues(Highlight[] highlights) {
        mIndicesToHighlight = highlights;
        invalidate();
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, Easing.Linear);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        mAnimator.animateY(durationMillis, easing);
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ComponentBase getDescription() {
        return mDescription;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /** Extra room around the content, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = left;
        mExtraTopOffset = top;
        mExtraRightOffset = right;
        mExtraBottomOffset = bottom;
    }

    public void setExtraLeftOffset(float dp) {
        mExtraLeftOffset = dp;
    }

    public void setExtraRightOffset(float dp) {
        mExtraRightOffset = dp;
    }

    /** Sets the content rectangle: the room the subclass needs on each side, in pixels, plus the extra offsets. */
    protected void restrainViewPort(float left, float top, float right, float bottom) {
        mViewPortHandler.restrainViewPort(left + Utils.convertDpToPixel(mExtraLeftOffset), top + Utils.convertDpToPixel(mExtraTopOffset),
                right + Utils.convertDpToPixel(mExtraRightOffset), bottom + Utils.convertDpToPixel(mExtraBottomOffset));
    }

    /** Works out the ranges, the content rectangle and the value-to-pixel mapping from the data. */
    protected abstract void prepare();

    protected abstract void drawChart(Canvas canvas);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        if (mData != null) prepare();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Data with no entries also shows the no-data text here; the library shows it only when
        // the data is null.
        if (mData == null || mData.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(mNoDataText)) canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        // This stub runs prepare on every draw, so changed data shows even without
        // notifyDataSetChanged. The library works out ranges and offsets in notifyDataSetChanged,
        // so there the app must call it after changing the data.
        prepare();
        drawChart(canvas);
    }
}
