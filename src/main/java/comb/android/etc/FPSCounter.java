package comb.android.etc;

import android.util.Log;

/**
 * Logs the frame rate of a renderer: call logFrame once per drawn frame; about once a second
 * the number of frames of that second is written to the log.
 */
public class FPSCounter {

	private long mStartTime = System.nanoTime();
	private int mFrames = 0;

	public void logFrame() {
		mFrames++;
		long now = System.nanoTime();
		if (now - mStartTime >= 1000000000L) {
			Log.d("FPSCounter", "fps: " + mFrames);
			mFrames = 0;
			mStartTime = now;
		}
	}
}
