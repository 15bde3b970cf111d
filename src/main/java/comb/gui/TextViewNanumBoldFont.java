/*
 * Text view whose typeface is forced to the bold Nanum face in each constructor.
 */
package comb.gui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TextViewNanumFont that is always bold.
 */
public class TextViewNanumBoldFont extends TextViewNanumFont {

	public TextViewNanumBoldFont(Context context) {
		super(context);
		setBold(true);
	}

	public TextViewNanumBoldFont(Context context, AttributeSet attrs) {
		// Runs after super, so it overrides whatever typeface the layout attributes chose.
		super(context, attrs);
		setBold(true);
	}
}
