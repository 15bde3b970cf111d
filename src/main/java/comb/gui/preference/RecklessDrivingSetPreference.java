/*
 * A preference whose dialog offers an off/on choice and a seek bar for picking a reckless-driving
 * threshold inside a range for kilometres or miles. Callers supply both ranges, both defaults and
 * the unit before showing it. onBindDialogView then copies the active unit's range into the
 * working fields, maps the stored selection onto seek bar progress, and wires OK and Cancel views
 * from the layout, because the builder's own buttons are removed. When the dialog closes after OK,
 * the chosen value, with 0 meaning off, is sent as a string to the listener kept by
 * setOnPreferenceChangeListener.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import comb.blackvuec.R;

public final class RecklessDrivingSetPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	
	private Context mContext;
	
	private final int SPEED_UNIT_KM = 0;
	private final int SPEED_UNIT_MPH = 1;
	
	public static final int KM_MODE = 0;
	public static final int MILE_MODE = 1;
	public static final int OFF_MODE = 2;
	
	/**
	 * Filled by onSetInitialValue from the persisted string or from the XML default.
	 */
	private String preferenceValue = "";
	/**
	 * onDialogClosed calls this without a null check, so it must be set before the dialog can be
	 * closed with OK.
	 */
	Preference.OnPreferenceChangeListener preferenceListener;
	
	/**
	 * Set true only by the OK view and false by Cancel; onDialogClosed reads it and clears it, so
	 * closing the dialog any other way reports nothing.
	 */
	private boolean mSaveBoolean = false;

	private LinearLayout mParentLayout;
	private SeekBar mSeekBar;
	private RadioGroup mRadio;
	private TextView mTextCurValue;
	private TextView mTextMinValue;
	private TextView mTextMaxValue;
	private TextView mTextTitle;
	private TextView mTextMessage;
	private TextView mTextDefaultValue;
	
	private View mConfCancelButton;
	private View mConfOkButton;

	private String mTitleStr = "";
	private String mMessageStr = "";
	
	/**
	 * Working range and default, copied from the km or mph set on each bind and used by the seek
	 * bar mapping.
	 */
	private int mMinValue = 0;
	private int mMaxValue  = 100;
	private int mDefaultValue = 0;
	
	private int mMinValue_KM = 0;
	private int mMaxValue_KM  = 100;
	
	private int mMinValue_MPH = 0;
	private int mMaxValue_MPH  = 100;

	private int mDefaultValue_KM = 0;
	private int mDefaultValue_MPH = 0;
	
	/**
	 * mCurrentValue follows the seek bar as min plus progress; mSelectValue is the committed
	 * value, where 0 means off.
	 */
	private int mCurrentValue = 0;
	private int mSelectValue = 0;
	
	private int mSpeedUnit = 0;		

	/**
	 * 0 selects the km range and default; any other value selects the mph set.
	 */
	private int RECKLESS_DRIVING_UNIT = 0;
	
	private int mSpeedAlertMode;
	private int mTempSpeedAlertMode;
	
	public RecklessDrivingSetPreference(Context context) {
		super(context, null);
		
		mContext = context;
		 
		setLayoutResource(R.layout.custom_preference);
		setDialogLayoutResource(R.layout.reckless_driving_set_dialog);
	}
	
	public RecklessDrivingSetPreference(Context context, AttributeSet attr) {		
		super(context, attr);
		
		mContext = context;
		 
		setLayoutResource(R.layout.custom_preference);
		setDialogLayoutResource(R.layout.reckless_driving_set_dialog);
	}
	
	public RecklessDrivingSetPreference(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);

		mContext = context;
		 
		setLayoutResource(R.layout.custom_preference);
		setDialogLayoutResource(R.layout.reckless_driving_set_dialog);
	}
	
	public RecklessDrivingSetPreference(Context context, String title, String subTitle, int speedAlertMode) { 
		super(context, null);
		
		mContext = context;
		
		mSpeedAlertMode = speedAlertMode;
		mTempSpeedAlertMode = speedAlertMode;
		 
		setLayoutResource(R.layout.custom_preference);
		setDialogLayoutResource(R.layout.reckless_driving_set_dialog);
	}
	
	public void setMinMaxValue(int minValue_KM, int MaxValue_KM, int minValue_MPH, int MaxValue_MPH) {
		
		mMinValue_KM = minValue_KM;
		mMaxValue_KM = MaxValue_KM;
		mMinValue_MPH = minValue_MPH;
		mMaxValue_MPH = MaxValue_MPH;
	}
	
	public void setTitleAndMessage(String title, String message) {
		 
		mTitleStr = title;
		mMessageStr = message;
	}
	
	public void setDefaultValue(int defaultValue_KM, int defaultValue_MPH) {

		mDefaultValue_KM = defaultValue_KM;
		mDefaultValue_MPH = defaultValue_MPH;
	}
	
	/**
	 * Keeps the listener here instead of handing it to the base class; onDialogClosed calls it
	 * directly.
	 */
	@Override
	public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
		preferenceListener = listener;
	}
	
	public void setSelectedValue(int value) {
		mSelectValue = value;
	}
	
	public int getSelectedValue() {
		return mSelectValue;
	}	

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}
	
	@Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
		
		// On restore, reads the persisted string and falls back to the current field; otherwise
		// stores the XML default and persists it.
		if (restore) {
            preferenceValue = getPersistedString(preferenceValue);
        }
		else {
            preferenceValue = (String) defaultValue;
            persistString(preferenceValue);
        }
    }
	
	@Override
	protected void onDialogClosed(boolean positiveResult) { 
		
		if(mSaveBoolean) {
			
			// If neither radio is checked, mSelectValue keeps its earlier value.
			switch(mRadio.getCheckedRadioButtonId()) {
					
				case R.id.radio_reckless_driving_set_off:					
					mSelectValue = 0;
					break;
						
				case R.id.radio_reckless_driving_set_on:
					mSelectValue = mCurrentValue;
					break;
			}

			// Example: on, with min 10 and progress 40, gives mCurrentValue 50 and reports "50".
			preferenceListener.onPreferenceChange(this, String.valueOf(mSelectValue));
			mSaveBoolean = false;
		}
		
		super.onDialogClosed(positiveResult);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Clearing the builder's buttons leaves the layout's own OK and Cancel views as the only
		// buttons.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}
	
	@Override
	public void onBindDialogView(View view){
		
		super.setDialogTitle("");
		// The unit is read once per bind, so a unit change takes effect the next time the dialog
		// is opened.
		mSpeedUnit = RECKLESS_DRIVING_UNIT;
		
		if(mSpeedUnit == SPEED_UNIT_KM)
		{
			mMinValue = mMinValue_KM;
			mMaxValue = mMaxValue_KM;
			mDefaultValue = mDefaultValue_KM;
		}
		else
		{
			mMinValue = mMinValue_MPH;
			mMaxValue = mMaxValue_MPH;
			mDefaultValue = mDefaultValue_MPH;
		}
		
		mTextTitle = (TextView)view.findViewById(R.id.text_reckless_driving_set_title);
		mTextMessage = (TextView)view.findViewById(R.id.text_reckless_driving_set_message);
		mRadio = (RadioGroup)view.findViewById(R.id.radiogroup_reckless_driving_set);
		mParentLayout = (LinearLayout)view.findViewById(R.id.reckless_driving_set_bg);
		mTextTitle.setText(mTitleStr);
		mTextMessage.setText(mMessageStr);
		mTextDefaultValue = (TextView)view.findViewById(R.id.text_reckless_driving_set_default_value);
		mTextDefaultValue.setText(String.valueOf(mDefaultValue));
		mTextCurValue = (TextView)view.findViewById(R.id.text_reckless_driving_set_cur_value);
		mTextMinValue = (TextView)view.findViewById(R.id.text_reckless_driving_set_min_value);
		mTextMinValue.setText(String.valueOf(mMinValue));
		mTextMaxValue = (TextView)view.findViewById(R.id.text_reckless_driving_set_max_value);
		mTextMaxValue.setText(String.valueOf(mMaxValue));
		
		// Spacer weights place the default value marker along the range
		int leftWeight = mDefaultValue - mMinValue;
		// Example: min 10, max 130, default 60 gives weights 50 and 70, so the marker sits 50/120
		// of the way across.
		int rightWeight = mMaxValue - mDefaultValue;
		
		// The text row and the marker row get the same weights so the label lines up with its
		// marker.
		view.findViewById(R.id.view_left_space_default_value_text).setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, leftWeight));
		view.findViewById(R.id.view_right_space_default_value_text).setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, rightWeight));
		view.findViewById(R.id.view_left_space_default_value).setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, leftWeight));
		view.findViewById(R.id.view_right_space_default_value).setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, rightWeight));
		
		mParentLayout.setFocusableInTouchMode(true);
		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch(checkedId) {

					case R.id.radio_reckless_driving_set_off :
						setOnUI(false);
						break;
						
					case R.id.radio_reckless_driving_set_on:
						setOnUI(true);
						break;
				}
			}
		});
		
		mSeekBar = (SeekBar)view.findViewById(R.id.seek_bar_reckless_driving_set);
		// Progress runs from 0 to max minus min; with min 10 and max 130, the max is 120 and
		// progress p stands for 10 + p.
		mSeekBar.setMax(mMaxValue - mMinValue);
		mSeekBar.setOnSeekBarChangeListener(this);
		
		// A selection of 0 means off; the bar is parked at the default so switching on starts
		// there.
		if (mSelectValue == 0) {
			
			mRadio.check(R.id.radio_reckless_driving_set_off);
			mSeekBar.setProgress(mDefaultValue - mMinValue);
			setOnUI(false);
		}
		else {
			
			// Example: with a range of 10 to 80, a stored 120 is replaced by the default before it
			// is shown.
			if(mSelectValue < mMinValue || mSelectValue > mMaxValue)
				mSelectValue = mDefaultValue;
			
			mRadio.check(R.id.radio_reckless_driving_set_on);
			mSeekBar.setProgress(mSelectValue - mMinValue);
			setOnUI(true);
		}
		// setProgress only calls the listener when the progress actually changes, so this call
		// keeps mCurrentValue and its label in step either way.
		onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);
		
		mConfCancelButton = view.findViewById(R.id.reckless_driving_set_cencel_button);
		mConfCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				mSaveBoolean = false;
				// Dismissing makes DialogPreference call onDialogClosed, which reads mSaveBoolean.
				RecklessDrivingSetPreference.this.getDialog().dismiss();
			}
		});
	
		mConfOkButton = view.findViewById(R.id.reckless_driving_set_ok_button);
		mConfOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSaveBoolean = true;
				RecklessDrivingSetPreference.this.getDialog().dismiss();
			}
		});
		
		super.onBindDialogView(view);
	}
	
	/**
	 * Turns progress back into a speed value; onDialogClosed reads the result when on is chosen.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		
		mCurrentValue = mMinValue + progress;
		mTextCurValue.setText(String.valueOf(mCurrentValue));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {}
	
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	/**
	 * Takes a String, ignores it and always sets an empty title.
	 */
	public void setDialogTitle(String title) {
		
		super.setDialogTitle("");
	}
	
	/**
	 * Enables or greys out the range widgets; the radio group itself stays usable.
	 */
	private void setOnUI(boolean option) {
		
		mTextCurValue.setEnabled(option);
		mTextMinValue.setEnabled(option);
		mTextMaxValue.setEnabled(option);
		mSeekBar.setEnabled(option);
		mTextDefaultValue.setEnabled(option);
	}
	
	/**
	 * Changes only the unit; the selected value is left as it is.
	 */
	public void setDrivingUnit(int speedUnit) {
		RECKLESS_DRIVING_UNIT = speedUnit;
	}
	
	/**
	 * Also resets the selection to that unit's default, so a default of 0 makes the next bind open
	 * in the off state.
	 */
	public void changeRecklessDrivingUnit(int speedUnit) {
		
		RECKLESS_DRIVING_UNIT = speedUnit;
		
		if(speedUnit==SPEED_UNIT_KM) {
			
			mSelectValue = mDefaultValue_KM;
		}
		else {
			
			mSelectValue = mDefaultValue_MPH;
		}
	}
}
