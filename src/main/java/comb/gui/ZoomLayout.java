package comb.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the video or live view given to setChildView and lets the user pinch-zoom it (1x to 4x)
 * around the pinch point and drag it while zoomed. A tap is reported to the listener, which the
 * players use to show or hide their controls.
 */
public class ZoomLayout extends FrameLayout {

	public interface ZoomLayoutEventListener {
		/** A tap on the layout; action is MotionEvent.ACTION_UP. */
		void zoomLayoutEvent(int action);

		void setScale(float scale);
	}

	private static final float MAX_SCALE = 4.0f;

	private View mChildView;
	private ZoomLayoutEventListener mListener;
	private boolean mZoomEnable = true;
	private float mScale = 1.0f;
	private float mTransX = 0;
	private float mTransY = 0;

	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public ZoomLayout(Context context) {
		this(context, null);
	}

	public ZoomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = Math.max(1.0f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
				float factor = scale / mScale;
				// Keeps the content under the fingers in place while the scale changes.
				mTransX = factor * mTransX + (1 - factor) * (detector.getFocusX() - getWidth() / 2f);
				mTransY = factor * mTransY + (1 - factor) * (detector.getFocusY() - getHeight() / 2f);
				mScale = scale;
				applyTransform();
				if (mListener != null)
					mListener.setScale(mScale);
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mListener != null)
					mListener.zoomLayoutEvent(MotionEvent.ACTION_UP);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!mZoomEnable || mScale <= 1.0f || mScaleDetector.isInProgress())
					return false;
				mTransX -= distanceX;
				mTransY -= distanceY;
				applyTransform();
				return true;
			}
		});
	}

	public void setChildView(View child) {
		mChildView = child;
		initScale();
	}

	public void setZoomLayoutEventListener(ZoomLayoutEventListener listener) {
		mListener = listener;
	}

	/**
	 * Turning zoom off also returns the view to its normal size.
	 */
	public void setZoomEnable(boolean enable) {
		mZoomEnable = enable;
		if (!enable)
			initScale();
	}

	public void initScale() {
		mScale = 1.0f;
		mTransX = 0;
		mTransY = 0;
		applyTransform();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mZoomEnable)
			mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * The view scales about its centre; the drag is limited so no empty border shows.
	 */
	private void applyTransform() {
		if (mChildView == null)
			return;
		float maxX = mChildView.getWidth() * (mScale - 1) / 2;
		float maxY = mChildView.getHeight() * (mScale - 1) / 2;
		mTransX = Math.max(-maxX, Math.min(maxX, mTransX));
		mTransY = Math.max(-maxY, Math.min(maxY, mTransY));
		mChildView.setScaleX(mScale);
		mChildView.setScaleY(mScale);
		mChildView.setTranslationX(mTransX);
		mChildView.setTranslationY(mTransY);
	}
}
