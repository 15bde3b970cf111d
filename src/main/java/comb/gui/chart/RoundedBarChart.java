/*
 * Replaces the library's per-data-set bar drawing: each entry becomes a rectangle from zero to its
 * value, converted to pixels, clipped against the visible area, and filled in its own colour as a
 * rounded rectangle.
 */
package comb.gui.chart;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer that draws each bar with rounded corners (radius half the bar's width).
 */
public class RoundedBarChart extends BarChartRenderer {

	private final RectF mRoundBar = new RectF();

	public RoundedBarChart(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}

	@Override
	protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
		Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
		float halfWidth = mChart.getBarData().getBarWidth() / 2f;
		// While the draw-in animation runs, phaseX grows toward 1, so only the first share of
		// entries is drawn; for example, 10 entries at phase 0.25 give ceil(2.5) = 3 bars.
		int count = (int) Math.ceil(dataSet.getEntryCount() * mAnimator.getPhaseX());

		for (int i = 0; i < count; i++) {
			BarEntry e = dataSet.getEntryForIndex(i);
			// Using max and min against 0 for top and bottom lets negative values hang below the
			// axis.
			mRoundBar.set(e.getX() - halfWidth, Math.max(e.getY(), 0), e.getX() + halfWidth, Math.min(e.getY(), 0));
			trans.rectValueToPixel(mRoundBar, mAnimator.getPhaseY());
			// Bars left of the view are skipped, and the first bar past the right edge ends the
			// loop, which relies on entries being ordered by x.
			if (!mViewPortHandler.isInBoundsLeft(mRoundBar.right))
				continue;
			if (!mViewPortHandler.isInBoundsRight(mRoundBar.left))
				break;

			float radius = mRoundBar.width() / 2f;
			mRenderPaint.setColor(dataSet.getColor(i));
			c.drawRoundRect(mRoundBar, radius, radius, mRenderPaint);
		}
	}
}
