/*
 * Holds one String reference in a mutable object, so a shared holder can swap it.
 */
package comb.android.common;

public class MutableString {
	String	 mString;
	public MutableString(String l) { mString = l; }
	public void setString(String val) { 	this.mString = val; }
	public String getString(){	return mString;	}

}
