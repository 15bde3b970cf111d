/*
 * Draws a ring sized to the largest square that fits inside the padding, centred in the view, with
 * the progress arc drawn over it in a second colour. setProgress stores a clamped value and
 * requests a redraw.
 */
package comb.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import comb.blackvuec.R;

/**
 * Circular progress (0 to 100): a grey ring with the done part drawn clockwise from the top. The
 * screens show the percentage text next to it themselves.
 */
public class CustomCircleProgressBar extends View {

	/**
	 * Always held within 0..100 by setProgress.
	 */
	private int mProgress = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final float mStrokeWidth;

	public CustomCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 6 dp stroke converted to pixels, for example 18 px at density 3.
		mStrokeWidth = 6 * context.getResources().getDisplayMetrics().density;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** Values outside 0..100 are drawn as 0 or 100. */
	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Side of the largest square that fits inside the padding.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		// Centres the square, then insets it by half the stroke so the round stroke stays inside.
		// For width 200, height 120, no padding and an 18 px stroke: size 120, left 40 + 9 = 49,
		// and the oval spans 49..151.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + mStrokeWidth / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + mStrokeWidth / 2;
		mOval.set(left, top, left + size - mStrokeWidth, top + size - mStrokeWidth);

		mPaint.setColor(getResources().getColor(R.color.gray6));
		canvas.drawOval(mOval, mPaint);
		mPaint.setColor(getResources().getColor(R.color.blue2));
		// -90 degrees is 12 o'clock and a positive sweep runs clockwise; 25 % gives a 90 degree
		// arc ending at 3 o'clock.
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
	}
}
