// Stand-in for MPAndroidChart 3.1 (not served here): PieChart. Each slice's angle is its share of
// the data's sum; the pie is the largest circle in the content, less the room a selected slice
// would shift out. The renderer (the app's own, when it sets one) draws it with this geometry.
// There is no rotate or tap gesture: those settings are kept only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends Chart<PieData> {
    private final RectF mCircleBox = new RectF();
    private float[] mDrawAngles = new float[0];
    private PieChartRenderer mRenderer;
    private boolean mDrawHole = true;
    private boolean mUsePercentValues;
    private boolean mDrawRoundedSlices;
    private boolean mDrawCenterText = true;
    private boolean mDrawEntryLabels = true;
    private boolean mRotateEnabled = true;
    private CharSequence mCenterText = "";
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private float mRotationAngle = 270f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    protected void prepare() {
        // The library also keeps room for the legend around the pie; this stub leaves none.
        restrainViewPort(0f, 0f, 0f, 0f);
        float shift = 0f;
        for (IPieDataSet set : mData.getDataSets()) shift = Math.max(shift, set.getSelectionShift());
        float radius = Math.max(0f, Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f - shift);
        RectF content = mViewPortHandler.getContentRect();
        mCircleBox.set(content.centerX() - radius, content.centerY() - radius, content.centerX() + radius, content.centerY() + radius);
        float sum = mData.getYValueSum();
        mDrawAngles = new float[mData.getEntryCount()];
        int k = 0;
        for (IPieDataSet set : mData.getDataSets()) {
            for (int j = 0; j < set.getEntryCount(); j++) mDrawAngles[k++] = sum > 0 ? Math.abs(set.getEntryForIndex(j).getY()) / sum * 360f : 0f;
        }
    }

    @Override
    protected void drawChart(Canvas canvas) {
        mRenderer.drawData(canvas);
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
    }

    public void setRenderer(PieChartRenderer renderer) {
        mRenderer = renderer;
    }

    public RectF getCircleBox() {
        return mCircleBox;
    }

    /** The pie's centre, from the point pool: give it back with MPPointF.recycleInstance. */
    public MPPointF getCenterCircleBox() {
        return MPPointF.getInstance(mCircleBox.centerX(), mCircleBox.centerY());
    }

    public float getRadius() {
        return mCircleBox.width() / 2f;
    }

    public float[] getDrawAngles() {
        return mDrawAngles;
    }

    public boolean needsHighlight(int index) {
        if (mIndicesToHighlight == null) return false;
        for (Highlight h : mIndicesToHighlight) {
            if ((int) h.getX() == index) return true;
        }
        return false;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationAngle(float angle) {
        // A negative angle stays negative here: -90 gives -90. The library normalises the angle
        // into 0 to 360, so -90 gives 270 there.
        mRotationAngle = angle % 360f;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** The app's pies never draw slices under the hole. */
    public boolean isDrawSlicesUnderHoleEnabled() {
        return false;
    }

    public float getHoleRadius() {
        return mHoleRadiusPercent;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadiusPercent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setHoleColor(int color) {
        mRenderer.getPaintHole().setColor(color);
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawRoundedSlices(boolean enabled) {
        mDrawRoundedSlices = enabled;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public boolean isDrawCenterTextEnabled() {
        return mDrawCenterText;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterTextColor(int color) {
        mRenderer.getPaintCenterText().setColor(color);
    }

    public void setCenterTextSize(float dp) {
        mRenderer.getPaintCenterText().setTextSize(Utils.convertDpToPixel(dp));
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mRenderer.getPaintCenterText().setTypeface(typeface);
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        mRenderer.getPaintEntryLabels().setColor(color);
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        mRenderer.getPaintEntryLabels().setTypeface(typeface);
    }

    public void setEntryLabelTextSize(float dp) {
        mRenderer.getPaintEntryLabels().setTextSize(Utils.convertDpToPixel(dp));
    }
}
