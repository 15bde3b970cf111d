package comb.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comb.blackvuec.R;

/**
 * Title bar of the list screens: the drawer menu button (R.id.btn_homemenu, which the screens
 * look up to attach their drawer) at the start, and a centred title with an optional second word.
 */
public class TitleBar extends RelativeLayout {

	private final ImageButton mMenuButton;
	private final TextView mTitleView;
	private final TextView mSubTitleView;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);

		mMenuButton = new ImageButton(context);
		mMenuButton.setId(R.id.btn_homemenu);
		mMenuButton.setImageResource(R.drawable.btn_actionbar_menu);
		mMenuButton.setBackgroundColor(Color.TRANSPARENT);
		mMenuButton.setPadding(pad, 0, pad, 0);
		LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		menuParams.addRule(ALIGN_PARENT_START);
		addView(mMenuButton, menuParams);

		LinearLayout titles = new LinearLayout(context);
		titles.setGravity(Gravity.CENTER);
		mTitleView = newTitleText(context, Typeface.BOLD);
		mSubTitleView = newTitleText(context, Typeface.NORMAL);
		mSubTitleView.setPadding(pad / 3, 0, 0, 0);
		titles.addView(mTitleView);
		titles.addView(mSubTitleView);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titles, titleParams);
	}

	private static TextView newTitleText(Context context, int style) {
		TextView view = new TextView(context);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setTypeface(Typeface.DEFAULT, style);
		view.setSingleLine(true);
		return view;
	}

	public void setBGColor(int color) {
		setBackgroundColor(color);
	}

	/**
	 * Hidden rather than removed, so the title stays centred.
	 */
	public void showMenuButton(boolean show) {
		mMenuButton.setVisibility(show ? VISIBLE : INVISIBLE);
	}

	public void setTitle(String title) {
		setTitle(title, "");
	}

	/**
	 * The first word is bold and the second plain, e.g. the app name followed by "Cloud".
	 */
	public void setTitle(String title, String subTitle) {
		mTitleView.setText(title);
		mSubTitleView.setText(subTitle);
		mSubTitleView.setVisibility(subTitle == null || subTitle.isEmpty() ? GONE : VISIBLE);
	}
}
