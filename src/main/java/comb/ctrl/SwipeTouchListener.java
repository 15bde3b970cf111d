/*
 * Runs every touch on the view through a GestureDetector. Its fling callback picks the axis with
 * the larger movement, checks distance and speed against the thresholds, and calls one of the four
 * onSwipe hooks.
 */
package comb.ctrl;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that recognises a fling in one of four directions; subclasses override the
 * onSwipe method they react to.
 */
public class SwipeTouchListener implements View.OnTouchListener {

	/**
	 * Counts as a swipe only with at least 100 px of travel and 100 px/s of speed along the chosen
	 * axis.
	 */
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	private final GestureDetector mGestureDetector;

	public SwipeTouchListener(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector follow the rest of the gesture and
				// report the fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// e1 can be null when the detector never saw the gesture's down event; such flings
				// are ignored.
				if (e1 == null)
					return false;
				float diffX = e2.getX() - e1.getX();
				float diffY = e2.getY() - e1.getY();
				// The larger displacement decides the axis: dx=150, dy=-80 is horizontal and,
				// being positive, a right swipe. A tie counts as vertical.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) < SWIPE_THRESHOLD || Math.abs(velocityX) < SWIPE_VELOCITY_THRESHOLD)
						return false;
					if (diffX > 0)
						onSwipeRight();
					else
						onSwipeLeft();
				} else {
					if (Math.abs(diffY) < SWIPE_THRESHOLD || Math.abs(velocityY) < SWIPE_VELOCITY_THRESHOLD)
						return false;
					// Screen y grows downward, so a positive diffY is a swipe toward the bottom.
					if (diffY > 0)
						onSwipeBottom();
					else
						onSwipeTop();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is returned; it is true for the down event because onDown claims
		// it, so the view keeps receiving the gesture.
		return mGestureDetector.onTouchEvent(event);
	}

	// Hooks for the subclass; a direction nobody overrides is ignored.
	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}
}
