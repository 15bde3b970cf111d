/*
 * Shows a non-interactive preference row with an optional main title, title, note and info button,
 * hiding each text view whose string is empty. While disabled, an overlay view is made visible
 * that swallows every touch so the row beneath cannot react. setEnabled and setTitleColor change
 * the views directly once they are bound and otherwise store the state in fields that onBindView
 * applies at the next bind.
 */
package comb.gui.preference;

import android.content.Context;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import comb.blackvuec.R;

public class SpacePreference extends Preference {

	private TextView mMainTitleView;
	private TextView mTitleView;
	private TextView mNoteView;
	private boolean mNormalType = false;
	public View mView = null;
	private Context mContext = null;
	private String mMainTitle = "";
	private String mTitle = "";
	private String mNote = "";
	/**
	 * -1 means no custom title colour; any other value is used at bind and when re-enabling.
	 */
	private int mTitleColor = -1;
	private View mViewForDisable;
	private View.OnClickListener mInfoClickListener = null;
	private boolean mEnabled = true;

	public SpacePreference(Context context, String title, String note,
			View.OnClickListener onClickListener) {
		super(context);
		mContext = context;
		mTitle = title;
		mNote = note;

		mInfoClickListener = onClickListener;
		setLayoutResource(R.layout.custom_space_preference);
	}

	public SpacePreference(Context context, String mainTitle,
			View.OnClickListener onClickListener) {
		super(context);
		mContext = context;
		mMainTitle = mainTitle;
		mInfoClickListener = onClickListener;
		setLayoutResource(R.layout.custom_space_preference);
	}

	public SpacePreference(Context context, String title, String note) {
		super(context);
		mContext = context;
		mTitle = title;
		mNote = note;

		setLayoutResource(R.layout.custom_space_preference);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		mView = view;

		mMainTitleView = (TextView) view.findViewById(R.id.text_main_title);
		mTitleView = (TextView) view.findViewById(android.R.id.title);
		mTitleView.setSingleLine(false);
		mNoteView = (TextView) view.findViewById(R.id.text_note);

		// The overlay is optional in the layout, so all overlay handling sits behind the null
		// check.
		mViewForDisable = view.findViewById(R.id.framelayout_disable);

		if (mViewForDisable != null) {
			mViewForDisable.setClickable(true);
			// swallow touches so the overlay blocks the preference while disabled
			mViewForDisable.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			if (mEnabled)
				mViewForDisable.setVisibility(View.GONE);
			else
				mViewForDisable.setVisibility(View.VISIBLE);
		}

		if (mTitleColor != -1)
			mTitleView.setTextColor(mTitleColor);

		if (!mMainTitle.isEmpty()) {
			mMainTitleView.setVisibility(View.VISIBLE);
			mMainTitleView.setText(mMainTitle);
		} else {
			mMainTitleView.setVisibility(View.GONE);
		}

		if (!mTitle.isEmpty()) {
			mTitleView.setVisibility(View.VISIBLE);
			mTitleView.setText(mTitle);
		} else {
			mTitleView.setVisibility(View.GONE);
		}


		if (!mNote.isEmpty()) {
			mNoteView.setVisibility(View.VISIBLE);
			mNoteView.setText(mNote);
		} else {
			mNoteView.setVisibility(View.GONE);
		}

		// The info button is only made visible and wired when a listener was passed in; otherwise
		// it keeps its layout state.
		if (mInfoClickListener != null) {
			final Button mInfButton = (Button) view
					.findViewById(R.id.btn_space_preference_info);
			mInfButton.setVisibility(View.VISIBLE);
			mInfButton.setOnClickListener(mInfoClickListener);
		}

		// Runs after the custom title colour is applied, so the disabled colour wins while
		// disabled.
		if (!mEnabled) {
			mTitleView
					.setTextColor(-6250336);
			mMainTitleView
					.setTextColor(-6250336);
		}

	}

	@Override
	public void setEnabled(boolean enable) {
		// Before the first bind only mEnabled is stored; onBindView applies it later.
		if (mTitleView != null) {
			if (enable) {
				mViewForDisable.setVisibility(View.GONE);
				// Re-enabling restores the custom title colour when one is set.
				mTitleView
						.setTextColor(mTitleColor != -1 ? mTitleColor : -16777216);
				mMainTitleView
						.setTextColor(-16777216);
			} else {
				mViewForDisable.setVisibility(View.VISIBLE);
				mTitleView
						.setTextColor(-6250336);
			}
		}

		mEnabled = enable;
		super.setEnabled(enable);
	}

	/**
	 * Stored so later binds and re-enabling reuse it; applied now only if the title view is bound.
	 */
	public void setTitleColor(int title_color) {
		mTitleColor = title_color;
		if (mTitleView != null)
			mTitleView.setTextColor(title_color);
	}

}
