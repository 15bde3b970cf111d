// Stand-in for MPAndroidChart 3.1 (not served here): DataRenderer, what the data renderers share:
// the animation phases, the view port and the paints for shapes and value texts.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer {
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mRenderPaint.setStyle(Paint.Style.FILL);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Value texts of the set in its size and typeface. */
    protected void applyValueTextStyle(IDataSet<?> dataSet) {
        mValuePaint.setTextSize(dataSet.getValueTextSize());
        mValuePaint.setTypeface(dataSet.getValueTypeface());
    }
}
