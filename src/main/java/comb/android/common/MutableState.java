/*
 * Holds one int value, set by the constructor and replaceable through setState.
 */
package comb.android.common;

public class MutableState {
	int mState = -1;

	public MutableState(int state) {
		mState = state;
	}

	public void setState(int newState) {
		mState = newState;
	}

	public int getState() {
		return mState;
	}
}
