/*
 * Maps between three scales: absolute values, fractions from 0 to 1, and x pixels inside a margin
 * of one thumb radius at each end. State is three fractions: range start, range end and middle
 * thumb. Touches move only the middle thumb and report all three back as values of type T. The
 * listener's moved callback fires during a drag and its up callback once on release. setProgress
 * is ignored during a drag, so programmatic updates do not pull the thumb away from the finger.
 */
package comb.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

import comb.blackvuec.R;

/**
 * The players' seek bar. Values run from an absolute minimum to maximum (a duration in ms for the
 * players); positions are kept normalized to 0..1. The selected range [min, max] is drawn as a
 * lighter segment (the players set its end to the buffered fraction), the played part up to the
 * middle thumb in the accent colour. The user drags the middle thumb; while "max limit" is on it
 * cannot pass the range's end.
 */
public class CustomRangeSeekBar<T extends Number> extends ImageView {

	/**
	 * Values arrive converted to the same Number type as the constructor's minimum.
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarMoved(CustomRangeSeekBar<?> bar, T minValue, T maxValue, T midValue);

		void onRangeSeekBarUp(CustomRangeSeekBar<?> bar, T minValue, T maxValue, T midValue);
	}

	/**
	 * Runtime class of the minimum argument; toValue uses it to return the same kind of number.
	 */
	private final Class<? extends Number> mNumberClass;
	private double mAbsoluteMin;
	private double mAbsoluteMax;
	/**
	 * No method here changes it, so the range and the played part start at the left end.
	 */
	private double mNormalizedMin = 0;
	private double mNormalizedMax = 1;
	private double mNormalizedMid = 0;

	private boolean mRangeVisible = true;
	private boolean mMaxLimit = true;
	private boolean mIsDragging = false;
	private OnRangeSeekBarChangeListener<T> mListener;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private final int mBackgroundColor;
	private final int mRangeColor;
	private final int mProgressColor;

	public CustomRangeSeekBar(T absoluteMinValue, T absoluteMaxValue, T midValue, Context context) {
		super(context);
		mNumberClass = absoluteMinValue.getClass();
		mAbsoluteMin = absoluteMinValue.doubleValue();
		mAbsoluteMax = absoluteMaxValue.doubleValue();
		// The middle value is normalized against the bounds set just above; with min 0, max 60000
		// and mid 15000 it becomes 0.25.
		mNormalizedMid = valueToNormalized(midValue.doubleValue());
		mDensity = context.getResources().getDisplayMetrics().density;
		mBackgroundColor = context.getResources().getColor(R.color.gray6);
		mRangeColor = context.getResources().getColor(R.color.gray4);
		mProgressColor = context.getResources().getColor(R.color.blue2);
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	public void setMinMaxMid(long min, long max, long mid) {
		mAbsoluteMin = min;
		mAbsoluteMax = max;
		// The range end is kept as a fraction, so after new bounds it covers the same share of the
		// new span.
		mNormalizedMid = valueToNormalized(mid);
		invalidate();
	}

	public void setNormalizedMaxValue(double value) {
		// Clamped to 0..1 and never below the range start; 1.3 becomes 1, and -0.2 becomes 0.
		mNormalizedMax = Math.max(mNormalizedMin, clamp(value));
		invalidate();
	}

	/** Shows or hides the thumbs at the range's ends; the range itself is always drawn. */
	public void setRangeVisible(boolean visible) {
		mRangeVisible = visible;
		invalidate();
	}

	/**
	 * With the limit off, a drag can take the thumb past the range end, up to 1.
	 */
	public void setMaxLimite(boolean limit) {
		mMaxLimit = limit;
	}

	/**
	 * Moves the middle thumb to a fraction of the bar; ignored while the user drags it.
	 */
	public void setProgress(double normalized) {
		if (mIsDragging)
			return;
		mNormalizedMid = clamp(normalized);
		invalidate();
	}

	/** The middle thumb's position as a fraction 0..1. */
	public double getProgress() {
		return mNormalizedMid;
	}

	public T getSelectedMidValue() {
		// For Long with bounds 0..60000 and the thumb at 0.25, this returns 15000L.
		return toValue(normalizedToValue(mNormalizedMid));
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 200 dp when the parent leaves the width open; otherwise the size from the spec,
		// including an AT_MOST maximum.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (200 * mDensity) : MeasureSpec.getSize(widthMeasureSpec);
		// Thumb diameter plus 8 dp, unless the parent fixes the height exactly.
		int height = (int) (thumbRadius() * 2 + 8 * mDensity);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		float lineHalf = 1.5f * mDensity;
		mPaint.setStyle(Paint.Style.FILL);

		mPaint.setColor(mBackgroundColor);
		// Three bars are layered: the full track, then the range, then the played part on top.
		canvas.drawRect(normalizedToX(0), cy - lineHalf, normalizedToX(1), cy + lineHalf, mPaint);
		mPaint.setColor(mRangeColor);
		canvas.drawRect(normalizedToX(mNormalizedMin), cy - lineHalf, normalizedToX(mNormalizedMax), cy + lineHalf, mPaint);
		mPaint.setColor(mProgressColor);
		canvas.drawRect(normalizedToX(mNormalizedMin), cy - lineHalf, normalizedToX(mNormalizedMid), cy + lineHalf, mPaint);

		if (mRangeVisible) {
			mPaint.setColor(mRangeColor);
			canvas.drawCircle(normalizedToX(mNormalizedMin), cy, thumbRadius() * 0.7f, mPaint);
			canvas.drawCircle(normalizedToX(mNormalizedMax), cy, thumbRadius() * 0.7f, mPaint);
		}
		// A disabled bar draws its thumb in the range grey.
		mPaint.setColor(isEnabled() ? mProgressColor : mRangeColor);
		canvas.drawCircle(normalizedToX(mNormalizedMid), cy, thumbRadius(), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while disabled lets the touch go to other views.
		if (!isEnabled())
			return false;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIsDragging = true;
				setPressed(true);
				// Keeps a scrolling parent from taking over the drag.
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				trackTouch(event);
				// The moved callback fires on down and on every move; the up callback fires once,
				// on up or cancel.
				notifyListener(false);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsDragging) {
					trackTouch(event);
					notifyListener(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsDragging) {
					// A cancel leaves the thumb where the last move put it but still reports the
					// release.
					if (event.getAction() == MotionEvent.ACTION_UP)
						trackTouch(event);
					mIsDragging = false;
					setPressed(false);
					notifyListener(true);
				}
				break;
		}
		return true;
	}

	private void trackTouch(MotionEvent event) {
		double value = screenToNormalized(event.getX());
		// With the limit on, a range end of 0.4 and a touch at 0.7, the thumb stops at 0.4; with
		// the limit off it goes to 0.7.
		double upper = mMaxLimit ? mNormalizedMax : 1;
		mNormalizedMid = Math.max(mNormalizedMin, Math.min(upper, value));
		invalidate();
	}

	private void notifyListener(boolean up) {
		if (mListener == null)
			return;
		T min = toValue(normalizedToValue(mNormalizedMin));
		T max = toValue(normalizedToValue(mNormalizedMax));
		T mid = toValue(normalizedToValue(mNormalizedMid));
		if (up)
			mListener.onRangeSeekBarUp(this, min, max, mid);
		else
			mListener.onRangeSeekBarMoved(this, min, max, mid);
	}

	private float thumbRadius() {
		return 7 * mDensity;
	}

	private float normalizedToX(double normalized) {
		float padding = thumbRadius();
		// With width 300 px and density 2, the margin is 14 px and 0.5 maps to 14 + 0.5 × 272 =
		// 150.
		return (float) (padding + normalized * (getWidth() - 2 * padding));
	}

	private double screenToNormalized(float x) {
		float padding = thumbRadius();
		float width = getWidth() - 2 * padding;
		// Touches inside the margins clamp to 0 or 1; a view with no room between the margins maps
		// to 0.
		return width <= 0 ? 0 : clamp((x - padding) / width);
	}

	private double valueToNormalized(double value) {
		double range = mAbsoluteMax - mAbsoluteMin;
		// Equal bounds give 0 instead of dividing by zero.
		return range == 0 ? 0 : clamp((value - mAbsoluteMin) / range);
	}

	private double normalizedToValue(double normalized) {
		return mAbsoluteMin + normalized * (mAbsoluteMax - mAbsoluteMin);
	}

	private static double clamp(double value) {
		return Math.max(0, Math.min(1, value));
	}

	@SuppressWarnings("unchecked")
	private T toValue(double value) {
		Number number;
		// Long and Integer round to the nearest whole number, so 1499.6 becomes 1500; Float
		// narrows the value, and any other class gets the double as it is.
		if (mNumberClass == Long.class)
			number = Math.round(value);
		else if (mNumberClass == Integer.class)
			number = (int) Math.round(value);
		else if (mNumberClass == Float.class)
			number = (float) value;
		else
			number = value;
		return (T) number;
	}
}
