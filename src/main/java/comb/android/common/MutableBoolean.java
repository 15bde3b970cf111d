/*
 * Holds one boolean in a mutable object, so holders of the same reference see each change.
 */
package comb.android.common;

public class MutableBoolean {
	boolean mBool;
	public MutableBoolean(boolean l) { mBool = l; }
	public void setBoolean(boolean val) { 	this.mBool = val; }
	public boolean getBoolean(){	return mBool;	}
}
