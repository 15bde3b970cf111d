package comb.gui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bar under a file list that holds its actions (select all, delete, copy, refresh...). It
 * keeps ActionBar's action row and touch handling; the home button is not shown here.
 */
public class ActionBarUnder extends ActionBar {

	public ActionBarUnder(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearHomeAction();
	}
}
