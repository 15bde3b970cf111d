/*
 * Holds one long in a mutable object whose value callers can read and replace.
 */
package comb.android.common;

public class MutableLong {
	long mLong;
	public MutableLong(long l) { mLong = l; }
	public void setLong(long val) { 	this.mLong = val; }
	public long getLong(){	return mLong;	}
	
	

}
