/*
 * Draws a plain preference row with a multi-line title and summary, a touch-blocking overlay while
 * disabled, optional text colors and an optional extra button with its own label and listener.
 * Setters store values in fields, and onBindView applies them each time the row is bound. The
 * setters change views directly only once a bind has happened. In onBindView the color rules are
 * applied in order, custom colors, then white unless mNormalType is set, then gray when disabled,
 * and the last one applied wins.
 */
package comb.gui.preference;

import android.content.Context;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import comb.blackvuec.R;

public class CustomPreference extends Preference {
	/**
	 * When false (the default), title and summary are drawn white, overriding custom colors.
	 */
	private boolean mNormalType = false;
	/**
	 * The view from the last bind; null until the row has been bound once.
	 */
	public View mView = null;
	private boolean mEnabled = true;
	private Context mContext = null;

	private TextView mTitleView;
	private TextView mSummaryView;

	/**
	 * -1 means no custom color is applied.
	 */
	private int mTitleColor = -1;
	private int mSummaryColor = -1;
	
	private boolean mShowBtn = false;
	View.OnClickListener mButtonClickListener = null;

    private View mViewForDisable;

	private String mBtnText = "";

	private boolean mIsButtonEnable = true; 
	private View mCustomBtn = null;
	private TextView mCustomBtnText = null;

	public CustomPreference(Context context) {
		super(context);
		mContext = context;
	}
	
	public CustomPreference(Context context, boolean normalType) {
		super(context);
		mContext = context;
		mNormalType = normalType;
	}
	
	public View getView() {
		return mView;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		mView = view;

		mTitleView = (TextView) view.findViewById(android.R.id.title);
		mSummaryView = (TextView) view.findViewById(android.R.id.summary);
		
		// Title and summary may wrap onto several lines.
		mTitleView.setSingleLine(false);
		mSummaryView.setSingleLine(false);
		      
		mViewForDisable = view.findViewById(R.id.framelayout_disable);
		
		// When visible, the overlay consumes every touch, blocking the row beneath it.
		if (mViewForDisable != null) {
			mViewForDisable.setClickable(true);
			mViewForDisable.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			if (mEnabled)	mViewForDisable.setVisibility(View.GONE);
			else		mViewForDisable.setVisibility(View.VISIBLE);
		}

		if (mTitleColor != -1)
			mTitleView.setTextColor(mTitleColor);

		if (mSummaryColor != -1)
			mSummaryView.setTextColor(mSummaryColor);

		if (!mNormalType) {
			mTitleView.setTextColor(0xffffffff);
			mSummaryView.setTextColor(0xffffffff);
		}
		
		// Gray overrides both the custom colors and white while disabled.
		if (!mEnabled) {
			mTitleView.setTextColor(mContext.getResources().getColor(R.color.gray4));
			mSummaryView.setTextColor(mContext.getResources().getColor(R.color.gray4));
		}

		if (mShowBtn) {
			// The button views are looked up only when mShowBtn is set, so until then
			// setButtonText only stores the text.
			mCustomBtn = mView.findViewById(R.id.btn_custom_preference_button);
			mCustomBtn.setVisibility(View.VISIBLE);
			mCustomBtnText = (TextView) mView.findViewById(R.id.text_custom_preference_button);
			mCustomBtnText.setText(mBtnText);

			if (mButtonClickListener != null)
				mCustomBtn.setOnClickListener(mButtonClickListener);


			// setButtonEnable only stores the flag; it takes effect at the next bind.
			mCustomBtn.setEnabled(mIsButtonEnable);

		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		
		// Enabling sets both texts to text_default, replacing any custom or white color until the
		// next bind.
		if (mTitleView != null && mSummaryView != null) {
			if (enabled) {
				if (mViewForDisable != null) mViewForDisable.setVisibility(View.GONE);
				mTitleView.setTextColor(mContext.getResources().getColor(R.color.text_default));
				mSummaryView.setTextColor(mContext.getResources().getColor(R.color.text_default));
			}
			else {
				if (mViewForDisable != null) mViewForDisable.setVisibility(View.VISIBLE);
				mTitleView.setTextColor(mContext.getResources().getColor(R.color.gray4));
				mSummaryView.setTextColor(mContext.getResources().getColor(R.color.gray4));
			}
		}
		
		mEnabled = enabled;
		super.setEnabled(enabled);
	}
	
	public void setTitleColor (int color) {
		mTitleColor = color;
		
		// Applies at once if the row is bound; a later bind still lets white or gray override it.
		if (mTitleView != null) {
			mTitleView.setTextColor(color);
		}
	}
	
	public void setSummaryColor (int color) {
		mSummaryColor = color;
		
		if (mSummaryView != null) {
			mSummaryView.setTextColor(color);
		}
	}

	/**
	 * Takes effect at the next bind; passing false only skips the button setup and does not hide a
	 * button already shown.
	 */
	public void showButton(boolean show, View.OnClickListener listener, String btnStr) {
		mShowBtn = show;
		mButtonClickListener = listener;
		mBtnText = btnStr;
	}

	public void setButtonEnable(boolean btnEnable) {
		mIsButtonEnable = btnEnable;
	}
	
	public void setButtonText(String str) {
		mBtnText = str;

		if (mCustomBtnText != null) {
			mCustomBtnText.setText(str);
		}
	}
}
