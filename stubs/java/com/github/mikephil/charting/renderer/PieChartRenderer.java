// Stand-in for MPAndroidChart 3.1 (not served here): PieChartRenderer. Slices are drawn into an
// off-screen bitmap (mBitmapCanvas) as ring or pie segments from the chart's draw angles (swept by
// the animation), then the hole, the bitmap on the view, the centre text and the value texts.
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer extends DataRenderer {
    protected final PieChart mChart;
    protected final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTransparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final TextPaint mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Bitmap mDrawBitmap;
    protected Canvas mBitmapCanvas;
    private final Path mPathBuffer = new Path();

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHolePaint.setColor(Color.WHITE);
        mTransparentCirclePaint.setColor(Color.WHITE);
        mTransparentCirclePaint.setAlpha(105);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        mEntryLabelsPaint.setColor(Color.WHITE);
        mEntryLabelsPaint.setTextSize(Utils.convertDpToPixel(13f));
    }

    public Paint getPaintHole() {
        return mHolePaint;
    }

    public TextPaint getPaintCenterText() {
        return mCenterTextPaint;
    }

    public Paint getPaintEntryLabels() {
        return mEntryLabelsPaint;
    }

    public void drawData(Canvas c) {
        int width = (int) mViewPortHandler.getChartWidth(), height = (int) mViewPortHandler.getChartHeight();
        if (width <= 0 || height <= 0) return;
        if (mDrawBitmap == null || mDrawBitmap.getWidth() != width || mDrawBitmap.getHeight() != height) {
            mDrawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mDrawBitmap);
        }
        mDrawBitmap.eraseColor(Color.TRANSPARENT);
        // Every set with entries is drawn here, while the library also skips a set whose
        // isVisible() is false.
        for (IPieDataSet set : mChart.getData().getDataSets()) {
            if (set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    /**
     * This always returns the set's own slice space. The library returns zero when the set has
     * automatic slice-space disabling on and its smallest slice is too narrow for the gap.
     */
    public float getSliceSpace(IPieDataSet dataSet) {
        return dataSet.getSliceSpace();
    }

    protected void drawDataSet(Canvas c, IPieDataSet dataSet) {
        float angle = 0, rotation = mChart.getRotationAngle(), phaseY = mAnimator.getPhaseY();
        float[] drawAngles = mChart.getDrawAngles();
        RectF circleBox = mChart.getCircleBox();
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float inner = mChart.isDrawHoleEnabled() && !mChart.isDrawSlicesUnderHoleEnabled() ? radius * mChart.getHoleRadius() / 100f : 0f;
        RectF innerBox = new RectF(center.x - inner, center.y - inner, center.x + inner, center.y + inner);
        // The space is kept even when only one slice is non-zero, so a lone 360-degree slice loses
        // spaceAngle of sweep and is drawn as an arc with a gap. The library sets the space to
        // zero for a single visible slice and draws a full ring.
        float sliceSpace = getSliceSpace(dataSet);
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            float sliceAngle = drawAngles[j];
            if (Math.abs(dataSet.getEntryForIndex(j).getY()) > Utils.FLOAT_EPSILON) {
                float spaceAngle = sliceSpace / (Utils.FDEG2RAD * radius);
                float start = rotation + (angle + spaceAngle / 2f) * phaseY;
                float sweep = Math.max(0f, (sliceAngle - spaceAngle) * phaseY);
                mPathBuffer.reset();
                if (sweep >= 360f) {
                    mPathBuffer.addCircle(center.x, center.y, radius, Path.Direction.CW);
                    if (inner > 0) mPathBuffer.addCircle(center.x, center.y, inner, Path.Direction.CCW);
                } else {
                    mPathBuffer.arcTo(circleBox, start, sweep);
                    if (inner > 0) {
                        mPathBuffer.arcTo(innerBox, start + sweep, -sweep);
                    } else if (sliceSpace > 0 && sliceAngle <= 180f) {
                        double startRad = start * Utils.FDEG2RAD, middleRad = (start + sweep / 2f) * Utils.FDEG2RAD;
                        float tip = Math.abs(calculateMinimumRadiusForSpacedSlice(center, radius, sliceAngle * phaseY,
                                center.x + radius * (float) Math.cos(startRad), center.y + radius * (float) Math.sin(startRad), start, sweep));
                        mPathBuffer.lineTo(center.x + tip * (float) Math.cos(middleRad), center.y + tip * (float) Math.sin(middleRad));
                    } else {
                        mPathBuffer.lineTo(center.x, center.y);
                    }
                }
                mPathBuffer.close();
                mRenderPaint.setColor(dataSet.getColor(j));
                mBitmapCanvas.drawPath(mPathBuffer, mRenderPaint);
            }
            angle += sliceAngle * mAnimator.getPhaseX();
        }
        MPPointF.recycleInstance(center);
    }

    /**
     * How far from the centre the straight sides of a spaced slice meet. The sides start at the
     * ends of the slice's outer arc and run parallel to the unspaced slice's edges (angle degrees
     * apart), so they meet on the slice's bisector: half the chord divided by tan(angle / 2) short
     * of the chord's midpoint.
     */
    protected float calculateMinimumRadiusForSpacedSlice(MPPointF center, float radius, float angle, float arcStartPointX,
                                                         float arcStartPointY, float startAngle, float sweepAngle) {
        double endRad = (startAngle + sweepAngle) * Utils.FDEG2RAD;
        float arcEndX = center.x + radius * (float) Math.cos(endRad), arcEndY = center.y + radius * (float) Math.sin(endRad);
        double halfChord = Math.hypot(arcEndX - arcStartPointX, arcEndY - arcStartPointY) / 2;
        double toChord = Math.hypot((arcStartPointX + arcEndX) / 2 - center.x, (arcStartPointY + arcEndY) / 2 - center.y);
        return (float) (toChord - halfChord / Math.tan(angle / 2 * Utils.FDEG2RAD));
    }

    /** The hole and the see-through ring around it go on the bitmap, which then goes on the view, then the centre text. */
    public void drawExtras(Canvas c) {
        if (mDrawBitmap == null) return;
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius(), hole = radius * mChart.getHoleRadius() / 100f;
        if (mChart.isDrawHoleEnabled()) {
            mBitmapCanvas.drawCircle(center.x, center.y, hole, mHolePaint);
            float ring = radius * mChart.getTransparentCircleRadius() / 100f;
            if (ring > hole) {
                mPathBuffer.reset();
                mPathBuffer.addCircle(center.x, center.y, ring, Path.Direction.CW);
                mPathBuffer.addCircle(center.x, center.y, hole, Path.Direction.CCW);
                mBitmapCanvas.drawPath(mPathBuffer, mTransparentCirclePaint);
            }
        }
        c.drawBitmap(mDrawBitmap, 0, 0, null);
        CharSequence text = mChart.getCenterText();
        if (mChart.isDrawCenterTextEnabled() && !TextUtils.isEmpty(text)) {
            int width = (int) (2 * (mChart.isDrawHoleEnabled() ? hole : radius) * 0.9f);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), mCenterTextPaint, Math.max(1, width))
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            int save = c.save();
            c.translate(center.x - width / 2f, center.y - layout.getHeight() / 2f);
            layout.draw(c);
            c.restoreToCount(save);
        }
        MPPointF.recycleInstance(center);
    }

    /** Each slice's value (its share in percent when the pie uses percent values) in the middle of its ring. */
    public void drawValues(Canvas c) {
        // Only the values are drawn, at the middle of the ring, and entry labels are never drawn.
        // The library draws entry labels when they are enabled and can place texts outside the
        // slices.
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius(), sum = mChart.getData().getYValueSum();
        float labelRadius = mChart.isDrawHoleEnabled() ? (radius + radius * mChart.getHoleRadius() / 100f) / 2f : radius * 0.64f;
        float[] drawAngles = mChart.getDrawAngles();
        for (IPieDataSet set : mChart.getData().getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            applyValueTextStyle(set);
            float angle = 0, textHeight = Utils.calcTextHeight(mValuePaint, "Q");
            for (int j = 0; j < set.getEntryCount(); j++) {
                PieEntry e = set.getEntryForIndex(j);
                if (Math.abs(e.getY()) > Utils.FLOAT_EPSILON) {
                    double middle = (mChart.getRotationAngle() + (angle + drawAngles[j] / 2f) * mAnimator.getPhaseY()) * Utils.FDEG2RAD;
                    float value = mChart.isUsePercentValuesEnabled() && sum > 0 ? e.getY() / sum * 100f : e.getY();
                    mValuePaint.setColor(set.getValueTextColor(j));
                    c.drawText(set.getValueFormatter().getFormattedValue(value), center.x + labelRadius * (float) Math.cos(middle),
                            center.y + labelRadius * (float) Math.sin(middle) + textHeight / 2f, mValuePaint);
                }
                angle += drawAngles[j] * mAnimator.getPhaseX();
            }
        }
        MPPointF.recycleInstance(center);
    }
}
