package comb.gui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

/**
 * TextView in the app's Nanum Gothic font (regular, or bold for android:textStyle="bold" and
 * setBold(true)), loaded from the app's assets.
 */
public class TextViewNanumFont extends TextView {

	private static final String FONT_REGULAR = "NanumGothic.ttf";
	private static final String FONT_BOLD = "NanumGothicBold.ttf";
	private static final HashMap<String, Typeface> sFonts = new HashMap<>();

	public TextViewNanumFont(Context context) {
		super(context);
		setBold(false);
	}

	public TextViewNanumFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBold(getTypeface() != null && getTypeface().isBold());
	}

	public TextViewNanumFont(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setBold(getTypeface() != null && getTypeface().isBold());
	}

	public void setBold(boolean bold) {
		setTypeface(getFont(getContext(), bold ? FONT_BOLD : FONT_REGULAR));
	}

	/** Each font file is read once per process. */
	private static Typeface getFont(Context context, String name) {
		synchronized (sFonts) {
			Typeface font = sFonts.get(name);
			if (font == null) {
				font = Typeface.createFromAsset(context.getAssets(), name);
				sFonts.put(name, font);
			}
			return font;
		}
	}
}
