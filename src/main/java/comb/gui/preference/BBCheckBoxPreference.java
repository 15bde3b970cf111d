package comb.gui.preference;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

/**
 * Checkbox row of the settings screens: optional white text, an indent level for sub-rows, a
 * title that reacts to touches (an info popup), margins, a round background and a divider line.
 * Row settings are applied when the row is bound.
 */
public class BBCheckBoxPreference extends CheckBoxPreference {
	private boolean mNormalType = false;
	private int mIndentLevel = 0;
	private boolean mTitleTouchable = false;
	private View.OnTouchListener mTitleTouchListener = null;
	private View.OnClickListener mClickListener = null;
	private int mMarginTop = -1;
	private int mMarginBottom = -1;
	private int mRoundLayoutResource = -1;
	private boolean mShowDividerLine = false;

	public BBCheckBoxPreference(Context context) {
		super(context);
	}

	public BBCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** With normalType false, title and summary are drawn white. */
	public BBCheckBoxPreference(Context context, boolean normalType) {
		super(context);
		mNormalType = normalType;
	}

	/** A sub-row indented by indentLevel steps. */
	public BBCheckBoxPreference(Context context, int indentLevel) {
		super(context);
		mIndentLevel = indentLevel;
	}

	/**
	 * icon 0 shows none. With titleTouchable the listener gets the title's touches (to explain
	 * the setting); it should return false so the row still toggles.
	 */
	public BBCheckBoxPreference(Context context, int icon, boolean titleTouchable, View.OnTouchListener listener) {
		super(context);
		mNormalType = true;
		if (icon != 0)
			setIcon(icon);
		mTitleTouchable = titleTouchable;
		mTitleTouchListener = listener;
	}

	public void setTopBottomMargin(int top, int bottom) {
		mMarginTop = top;
		mMarginBottom = bottom;
	}

	public void setRoundLayout(int resource) {
		mRoundLayoutResource = resource;
	}

	public void setShowDividerLine(boolean show) {
		mShowDividerLine = show;
	}

	/** Called instead of the plain toggle when the row is tapped; the listener decides the value. */
	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	@Override
	protected void onClick() {
		if (mClickListener != null)
			mClickListener.onClick(null);
		else
			super.onClick();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView title = (TextView) view.findViewById(android.R.id.title);
		TextView summary = (TextView) view.findViewById(android.R.id.summary);
		if (!mNormalType) {
			if (title != null)
				title.setTextColor(0xffffffff);
			if (summary != null)
				summary.setTextColor(0xffffffff);
		}
		if (title != null && mTitleTouchable && mTitleTouchListener != null)
			title.setOnTouchListener(mTitleTouchListener);
		if (mIndentLevel > 0)
			view.setPaddingRelative(view.getPaddingStart() + PTA_Application.dpTopx(16 * mIndentLevel), view.getPaddingTop(),
					view.getPaddingEnd(), view.getPaddingBottom());

		View background = view.findViewById(R.id.custom_preference_screen_bg);
		if (background == null)
			background = view;
		if (mRoundLayoutResource != -1)
			background.setBackgroundResource(mRoundLayoutResource);
		if ((mMarginTop != -1 || mMarginBottom != -1) && background.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) background.getLayoutParams();
			if (mMarginTop != -1)
				lp.topMargin = PTA_Application.dpTopx(mMarginTop);
			if (mMarginBottom != -1)
				lp.bottomMargin = PTA_Application.dpTopx(mMarginBottom);
			background.setLayoutParams(lp);
		}
		if (view instanceof LinearLayout) {
			LinearLayout row = (LinearLayout) view;
			GradientDrawable line = new GradientDrawable();
			line.setColor(getContext().getResources().getColor(R.color.gray4));
			line.setSize(1, Math.max(1, PTA_Application.dpTopx(1) / 2));
			row.setDividerDrawable(line);
			row.setShowDividers(mShowDividerLine ? LinearLayout.SHOW_DIVIDER_END : LinearLayout.SHOW_DIVIDER_NONE);
		}
	}
}
