/*
 * Provides a preference row whose seek bar picks an integer between min and max and shows it as
 * the summary. SeekBar progress starts at zero, so values are shifted by min going in and out.
 * Dragging updates the value and summary, and releasing persists it and notifies listeners. setPos
 * loads the persisted value, and onSharedPreferenceChanged copies the VideoQuality value into the
 * INI file given to setIniConfig. Margins and the title variant are stored first and applied at
 * bind time.
 */
package comb.gui.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import comb.android.etc.INIFile;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

public class VideoQualitySeekBarPreference extends Preference implements
		SeekBar.OnSeekBarChangeListener {
	private boolean mNormalType = false;
	private Context mContext;
	private TextView mMin;
	private TextView mMax;
	private SeekBar mSeekBar;
	private TextView mSummaryView;
	private String mMinTextString;
	private String mMaxTextString;
	private int mCurrentValue;
	public View mView = null;
	private TextView mTitleView;
	private boolean mCodecShow = false;
	private boolean mEnabled = true;
	private int mPos;
	private int mMinValue;
	private int mMaxValue;
	private int mDefaultValue;
	private INIFile iniConfig = null;
	private String mOffSummaryStr = "";
	private int mMarginTop = -1;
	private int mMarginBottom = -1;

	private int mVideoQualitySeekbarMode = 0; // 0:normal, 1:elite, 2:970 plus

	public VideoQualitySeekBarPreference(Context context, int min, int max,
			int defaultVal) {
		super(context, null);
		mContext = context;
		mMinValue = min;
		mMaxValue = max;
		mDefaultValue = defaultVal;

		setLayoutResource(R.layout.custom_video_quality_seekbar_preference);
	}

	public VideoQualitySeekBarPreference(Context context, int min, int max,
			int defaultVal, boolean codecShow) {
		super(context, null);
		mContext = context;
		mMinValue = min;
		mMaxValue = max;
		mDefaultValue = defaultVal;
		mCodecShow = codecShow;

		setLayoutResource(R.layout.custom_video_quality_seekbar_preference);
	}

	public VideoQualitySeekBarPreference(Context context, boolean normal) {
		super(context);
		mContext = context;
		mNormalType = normal;
	}

	public VideoQualitySeekBarPreference(Context context) {
		super(context);
		mContext = context;
	}

	// selects which seek bar title is shown
	public void setVideoQualitySeekbarTitle(int seekBarMode) {
		mVideoQualitySeekbarMode = seekBarMode;
	}

	/*
	 * @see android.preference.Preference#onBindView(android.view.View)
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		mView = view;
		mTitleView = (TextView) view.findViewById(android.R.id.title);
		mSummaryView = (TextView) view.findViewById(android.R.id.summary);
		mTitleView.setSingleLine(false);
		mSummaryView.setSingleLine(false);

		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);

		// The bar spans max - min steps: min 1 and max 5 give setMax(4), and a value of 3 gives
		// progress 2.
		mSeekBar.setMax(mMaxValue - mMinValue);
		mSeekBar.setProgress(mCurrentValue - mMinValue);

		mSeekBar.setOnSeekBarChangeListener(this);

		// -1 keeps the layout's margin for that side. dpTopx turns the dp value into pixels, and
		// the cast needs the layout's parent to use margin layout params.
		if (mMarginTop != -1 || mMarginBottom != -1) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.findViewById(
					R.id.videoQualityLayout).getLayoutParams();
			if (mMarginTop != -1)
				mlp.topMargin = PTA_Application.dpTopx(mMarginTop);
			if (mMarginBottom != -1)
				mlp.bottomMargin = PTA_Application.dpTopx(mMarginBottom);
		}

		// Mode 0 leaves the layout's default titles. Modes 1 and 2 hide the normal title and show
		// their own title view instead.
		if (mVideoQualitySeekbarMode == 1) {
			view.findViewById(R.id.view_video_quality_seekbar_title_normal)
					.setVisibility(View.GONE);
			view.findViewById(R.id.view_video_quality_seekbar_title_elite)
					.setVisibility(View.VISIBLE);
		} else if (mVideoQualitySeekbarMode == 2) {
			view.findViewById(R.id.view_video_quality_seekbar_title_normal)
					.setVisibility(View.GONE);
			view.findViewById(
					R.id.view_video_quality_seekbar_title_normal_for_970xplus)
					.setVisibility(View.VISIBLE);
		}
	}

	public void setIniConfig(INIFile ini) {
		iniConfig = ini;
	}

	/*
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#
	 * onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 2 with min 1 shows 3. setProgress in onBindView also triggers this, so the
		// summary is refreshed on every bind.
		mCurrentValue = progress + mMinValue;
		mSummaryView.setText(Integer.toString(mCurrentValue));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/*
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch
	 * (android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Saving only on release writes once per drag, not once per step.
		if (shouldPersist())
			persistInt(mCurrentValue);
		notifyChanged();
	}

	public void setPos(int pos) {
		// pos is only the fallback when nothing is stored. Both the default and the current value
		// take the stored value.
		mDefaultValue = getPersistedInt(pos);
		mCurrentValue = getPersistedInt(pos);

		mPos = mCurrentValue - mMinValue;
		// Before binding there is no bar yet; onBindView later applies mCurrentValue instead.
		if (mSeekBar != null) {
			mSeekBar.setProgress(mPos);
		}
	}

	/**
	 * Takes the new value as an extra argument, so it is called directly rather than registered as
	 * a listener. Only the "VideoQuality" key is handled: it is written to section Tab1 and saved
	 * at once, which needs setIniConfig to have been called.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key, int value) {
		if (key == null || key.isEmpty() == true)
			return;

		if (key.equals("VideoQuality")) {

			String valStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab1",
					"VideoQuality", valStr);
			iniConfig.save();
		}
	}

	public void setTopBottomMargin(int top, int bottom) {
		// -1 for either side keeps the layout's own margin; values are in dp and take effect on
		// the next bind.
		mMarginTop = top;
		mMarginBottom = bottom;
	}

}
