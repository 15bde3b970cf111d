/*
 * Shows an integer setting as a SeekBar row, with min and max labels and a summary holding the
 * current value, and writes chosen values into an INI configuration. The SeekBar counts from 0, so
 * every value is stored on it as an offset from mMinValue and turned back into a real value when
 * progress changes. setPos loads the persisted value before or after binding, onBindView builds
 * the row from the fields, and onStopTrackingTouch persists the value when a drag ends.
 * onSharedPreferenceChanged needs setIniConfig to have been called first for any key it
 * recognises.
 */
package comb.gui.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import comb.android.etc.INIFile;
import comb.blackvuec.R;

public class SeekBarPreference extends Preference implements
		SeekBar.OnSeekBarChangeListener {

	private SeekBar mSeekBar;
	private TextView mTitleView;
	private TextView mSummaryView;

	private TextView mMin;
	private TextView mMax;

	private boolean mNormalType = false;
	private int mMinValue;
	private int mMaxValue;
	private int mDefaultValue;
	/**
	 * Value in real units, shown in the summary and persisted; the SeekBar holds this minus
	 * mMinValue.
	 */
	private int mCurrentValue;
	private int mPos;

	private String mMinTextString;
	private String mMaxTextString;

	/**
	 * An empty string means no "off" label; any other text replaces the summary at value 0 and
	 * always replaces the min label.
	 */
	private String mOffSummaryStr = "";
	public View mView = null;
	private boolean mEnabled = true;

	private INIFile iniConfig = null;

	private Context mContext = null;

	// consturctor
	// and getter and setter
	public SeekBarPreference(Context context, int minValue, int maxValue,
			int defaultValue, String minText, String maxText) {

		// Only this constructor sets the range; with the other two, mMinValue and mMaxValue stay
		// 0, so the bar spans 0 to 0.
		super(context, null);
		mContext = context;
		mMinValue = minValue;
		mMaxValue = maxValue;
		mDefaultValue = defaultValue;
		mMinTextString = minText;
		mMaxTextString = maxText;

		setLayoutResource(R.layout.custom_seekbar_preference);
	}

	public SeekBarPreference(Context context, boolean isNormal) {
		super(context);
		mContext = context;
		mNormalType = isNormal;

	}

	public SeekBarPreference(Context context) {
		super(context);
		mContext = context;
	}

	public void setOffSummaryStr(String str) {
		mOffSummaryStr = str;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		mView = view;

		mTitleView = (TextView) view.findViewById(android.R.id.title);
		mSummaryView = (TextView) view.findViewById(android.R.id.summary);

		mTitleView.setSingleLine(false);
		mSummaryView.setSingleLine(false);
		mMin = (TextView) view.findViewById(R.id.min_value);
		mMax = (TextView) view.findViewById(R.id.max_value);
		// setEnabled can only recolour views that exist, so a state set before binding is applied
		// here from mEnabled.
		if (!mEnabled) {
			mTitleView.setTextColor(mContext.getResources().getColor(
					R.color.gray1_dis));
			mSummaryView.setTextColor(mContext.getResources().getColor(
					R.color.gray1_dis));
			mMin.setTextColor(mContext.getResources().getColor(
					R.color.gray2_dis));
			mMax.setTextColor(mContext.getResources().getColor(
					R.color.gray2_dis));
		}

		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// Range maps onto 0-based progress: with min 10, max 60 and current 25, the bar gets max
		// 50 and progress 15.
		mSeekBar.setMax(mMaxValue - mMinValue);
		mSeekBar.setProgress(mCurrentValue - mMinValue);
		mSeekBar.setOnSeekBarChangeListener(this);

		// With an off string, value 0 shows that string as the summary; any other value shows the
		// number, and the min label shows the off string either way.
		if (!mOffSummaryStr.isEmpty()) {
			if (mCurrentValue == 0) {
				mSummaryView.setText(mOffSummaryStr);
				((TextView) view.findViewById(R.id.min_value))
						.setText(mOffSummaryStr);
			} else {
				mSummaryView.setText(Integer.toString(mCurrentValue));
			}
			((TextView) view.findViewById(R.id.min_value))
					.setText(mOffSummaryStr);
		} else {
			mSummaryView.setText(Integer.toString(mCurrentValue));
			((TextView) view.findViewById(R.id.min_value)).setText(Integer
					.toString(mMinValue));
		}

		((TextView) view.findViewById(R.id.max_value)).setText(Integer
				.toString(mMaxValue));
	}

	public void setDialogTitle(String str) {

	}

	public void setIniConfig(INIFile iniConfig) {
		this.iniConfig = iniConfig;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean isTouch) {
		// Inverse of the bind mapping: progress 15 with min 10 gives 25.
		mCurrentValue = progress + mMinValue;
		mSummaryView.setText(Integer.toString(mCurrentValue));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		// Persisting happens only when the drag ends, not on every progress step; notifyChanged
		// then refreshes the row.
		if (shouldPersist())
			persistInt(mCurrentValue);

		notifyChanged();
	}

	@Override
	public void setEnabled(boolean enable) {
		// Views exist only after onBindView, so before that only mEnabled is updated and bind
		// applies the colours.
		if (mTitleView != null && mSummaryView != null) {
			if (enable) {
				mTitleView
						.setTextColor(mContext.getResources().getColor(
								R.color.text_default));
				mSummaryView
						.setTextColor(mContext.getResources().getColor(
								R.color.blue2));
				mMin.setTextColor(mContext.getResources().getColor(
						R.color.text_sub));
				mMax.setTextColor(mContext.getResources().getColor(
						R.color.text_sub));
			} else {
				mTitleView.setTextColor(mContext.getResources().getColor(
						R.color.gray1_dis));
				mSummaryView.setTextColor(mContext.getResources().getColor(
						R.color.gray1_dis));
				mMin.setTextColor(mContext.getResources().getColor(
						R.color.text_sub_dis));
				mMax.setTextColor(mContext.getResources().getColor(
						R.color.text_sub_dis));
			}
		}

		mEnabled = enable;
		super.setEnabled(enable);
	}


	public void setPos(int iniValue) {
		// iniValue is the fallback when nothing is persisted yet; the progress is set now only if
		// the bar is already bound, otherwise onBindView uses mCurrentValue.
		mDefaultValue = getPersistedInt(iniValue);
		mCurrentValue = getPersistedInt(iniValue);
		mPos = mCurrentValue - mMinValue;

		if (mSeekBar != null)
			mSeekBar.setProgress(mPos);
	}

	@Override
	public void setLayoutResource(int layoutResId) {
		super.setLayoutResource(R.layout.custom_seekbar_preference);
	}

	/**
	 * Writes value as a decimal string into the INI section matching the key and saves the file at
	 * once for each match; keys it does not list are ignored.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key, int value) {

		// Tab1
		String strtemp = "";

		// Returns before any equals call, so a null or empty key writes nothing.
		if (key == null || key.isEmpty())
			return;

		// Brightness keys go to section Tab1.
		if (key.equals("FrontBrightness")) {
			strtemp = Integer.toString(value);
			iniConfig.setStringProperty("Tab1",
					"FrontBrightness", strtemp);
			iniConfig.save();
		} else if (key.equals("RearBrightness")) {
			strtemp = Integer.toString(value);
			iniConfig.setStringProperty("Tab1",
					"RearBrightness", strtemp);
			iniConfig.save();
		}

		// Tab2
		if (key.equals("NORMALSENSOR1")) {
			strtemp = Integer.toString(value);
			iniConfig.setStringProperty("Tab2",
					"NORMALSENSOR1", strtemp);
			iniConfig.save();
		} else if (key.equals("NORMALSENSOR2")) {
			strtemp = Integer.toString(value);
			iniConfig.setStringProperty("Tab2",
					"NORMALSENSOR2", strtemp);
			iniConfig.save();
		} else if (key.equals("NORMALSENSOR3")) {
			strtemp = Integer.toString(value);
			iniConfig.setStringProperty("Tab2",
					"NORMALSENSOR3", strtemp);
			iniConfig.save();
		} else if (key.equals("PARKINGSENSOR1")) {
			strtemp = Integer.toString(value);
			iniConfig.setStringProperty("Tab2",
					"PARKINGSENSOR1", strtemp);
			iniConfig.save();
		} else if (key.equals("PARKINGSENSOR2")) {
			strtemp = Integer.toString(value);
			iniConfig.setStringProperty("Tab2",
					"PARKINGSENSOR2", strtemp);
			iniConfig.save();
		} else if (key.equals("PARKINGSENSOR3")) {
			strtemp = Integer.toString(value);
			iniConfig.setStringProperty("Tab2",
					"PARKINGSENSOR3", strtemp);
			iniConfig.save();
		} else if (key.equals("MOTIONSENSOR")) {
			strtemp = Integer.toString(value);
			iniConfig.setStringProperty("Tab2",
					"MOTIONSENSOR", strtemp);
			iniConfig.save();
		}

		// Tab3
		if (key.equals("VOLUME")) {
			strtemp = Integer.toString(value);
			iniConfig.setStringProperty("Tab3",
					"VOLUME", strtemp);
			iniConfig.save();
		}

	}

}
