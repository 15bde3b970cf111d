/*
 * A preference whose dialog offers an off/on choice and a numeric field for a speed alert
 * threshold. onBindDialogView wires the radios, an input filter that accepts typed values from 1
 * to 299 for the km unit and 1 to 199 otherwise in at most three characters, a text watcher that
 * disables OK while the field is empty, and OK and Cancel views from the layout. After OK,
 * onDialogClosed sends "0" for off or the typed text for on to the listener and stores it as the
 * selected value.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import comb.blackvuec.R;

public final class RecklessDrivingSpeedAlertPreference extends DialogPreference {
	
	private final int SPEED_UNIT_KM = 0;
	private final int SPEED_UNIT_MPH = 1;
	
	public static final int KM_MODE = 0;
	public static final int MILE_MODE = 1;
	public static final int OFF_MODE = 2;
	
	private Context mContext;
	
	private String preferenceValue = "";
	/**
	 * Package-private and called without a null check in onDialogClosed, so it must be assigned
	 * before the dialog is closed with OK.
	 */
	Preference.OnPreferenceChangeListener preferenceListener;
	
	private EditText mEditSpeed;
	private RadioGroup mRadioGroup;
	private TextView mSpeedMaxInfo;
	private LinearLayout mParentLayout;
	
	private int mCurrentValue = 0;
	private int mSelectValue = 0;
	
	private View mConfCancelButton;
	private View mConfOkButton;
	
	private boolean mSaveBoolean = false;
	
	private int mDefaultValue = 0;
	private int mDefaultValue_KM = 0;
	private int mDefaultValue_MPH = 0;
	
	private int mSpeedUnit = 0;		

	private int RECKLESS_DRIVING_UNIT = 0;
	
	/**
	 * A nonzero currentValue makes the first bind open in the on state with that number in the
	 * field.
	 */
	public RecklessDrivingSpeedAlertPreference(Context context, int currentValue) {
		
		super(context, null);
		mContext = context;
		
		mSelectValue = currentValue;
		 
		setLayoutResource(R.layout.custom_preference);
		setDialogLayoutResource(R.layout.reckless_driving_speed_alert_dialog);
	}
	
	/**
	 * Unlike the other constructors, this one does not replace the row layout.
	 */
	public RecklessDrivingSpeedAlertPreference(Context context, AttributeSet attr) {		
		super(context, attr);
		
		mContext = context;
		setDialogLayoutResource(R.layout.reckless_driving_speed_alert_dialog);
	}
	
	public RecklessDrivingSpeedAlertPreference(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mContext = context;
		setLayoutResource(R.layout.custom_preference);
		setDialogLayoutResource(R.layout.reckless_driving_speed_alert_dialog);
	}
	
	public void setSelectedValue(int value) {
		mSelectValue = value;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}
	
	@Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
		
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
		
		// Cleared before the listener runs, so a later close without OK does not report again.
		if(mSaveBoolean) {
			mSaveBoolean = false;
			
			// Stays -1 when neither radio is checked, which ends up reported as "-1".
			int speedValue = -1;
			int radioSelect = mRadioGroup.getCheckedRadioButtonId();
			switch(radioSelect) {
	
				case R.id.radio_reckless_driving_speed_alert_off :
					speedValue = 0;
					break;
					
				case R.id.radio_reckless_driving_speed_alert_on:
					speedValue = 1;
					break;
			}
			
			String value = null;
			
			// Example: on with "75" typed reports "75"; off reports "0".
			if(speedValue == 1) {				
				value = mEditSpeed.getText().toString();
			}
			else {
				value = String.valueOf(speedValue);
			}
			
			// An empty field becomes "-1" so that Integer.valueOf below has digits to parse.
			if((value == null) || value.equals(""))
				value = "-1";
			
			preferenceListener.onPreferenceChange(this, value);
			mSelectValue = Integer.valueOf(value);
		}
		
		super.onDialogClosed(positiveResult);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	public void onBindDialogView(View view) {
		
		mEditSpeed = (EditText)view.findViewById(R.id.edit_reckless_driving_speed_alert);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup_reckless_driving_speed_alert);
		mParentLayout = (LinearLayout)view.findViewById(R.id.reckless_driving_speed_alert_root);
		mSpeedMaxInfo = (TextView)view.findViewById(R.id.text_reckless_driving_speed_alert_info);
		
		mParentLayout.setFocusableInTouchMode(true);
		// Only the default shown in off mode depends on this copy; the input filter reads the live
		// unit field on every edit.
		mSpeedUnit = RECKLESS_DRIVING_UNIT;
		
		
		if(mSpeedUnit == SPEED_UNIT_KM) {
			mDefaultValue = mDefaultValue_KM;
		}
		else {
			mDefaultValue = mDefaultValue_MPH;
		}
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch(checkedId) {
				
					case R.id.radio_reckless_driving_speed_alert_off :
						mEditSpeed.clearFocus();
						mEditSpeed.setEnabled(false);
						mParentLayout.requestFocus();
						mSpeedMaxInfo.setEnabled(false);
						// Off can always be confirmed because it reports "0" whatever the field
						// holds.
						mConfOkButton.setEnabled(true);
						break;
						
					case R.id.radio_reckless_driving_speed_alert_on :
						mEditSpeed.setEnabled(true);
						mEditSpeed.requestFocus();
						mSpeedMaxInfo.setEnabled(true);
						String edittextValue = mEditSpeed.getText().toString();
						
						// Switching to on with an empty field blocks OK until a digit is typed.
						if(edittextValue.isEmpty()) {							
							mConfOkButton.setEnabled(false);
						}
						
						break;
				}
			}
		});
		
		
		// Rejects edits that would leave the speed outside the range for the current unit
		InputFilter filterSpeedValue = new InputFilter() {
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				
				try {
					
					// Builds the text as it would be after the edit: "12" with "5" inserted at 2
					// gives "125", which is accepted for km but rejected for mph (1 to 199).
					String edtText = dest.toString();
					edtText = edtText.substring(0, dstart) + source.toString() + edtText.substring(dend);
					
					int value = Integer.parseInt(edtText);
					
					if(RECKLESS_DRIVING_UNIT == 0){
						
						if(isInRange(1, 299, value))
							return null;
					}
					else {
						if(isInRange(1, 199, value))
							return null;
					}
				}
				catch(NumberFormatException e) {}
				// Returning "" drops the inserted text; for a deletion, where the source is
				// already empty, it changes nothing, so deletions always go through.
				return "";
			}
		};
		
		// The range filter runs first; LengthFilter(3) then caps the field at three characters.
		mEditSpeed.setFilters(new InputFilter[] {filterSpeedValue, new InputFilter.LengthFilter(3) });
		
		mEditSpeed.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Keeps OK disabled exactly while the field is empty.
				if(s.toString().isEmpty()) {
					
					mConfOkButton.setEnabled(false);
				}
				else {
					
					mConfOkButton.setEnabled(true);
				}
			}
		});
		
		mConfCancelButton = view.findViewById(R.id.button_reckless_driving_speed_alert_cancel);
		mConfCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSaveBoolean = false;
				RecklessDrivingSpeedAlertPreference.this.getDialog().dismiss();
			}
		});
		
		// Looked up before the initial check and setText below, because the radio listener and the
		// text watcher they can trigger both use this button.
		mConfOkButton = view.findViewById(R.id.button_reckless_driving_speed_alert_ok);
		mConfOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSaveBoolean = true;
				RecklessDrivingSpeedAlertPreference.this.getDialog().dismiss();
			}
		});
	
		// A nonzero selection opens in the on state with that value; 0 opens in the off state with
		// the unit's default shown in the disabled field.
		if (mSelectValue != 0) {			

			mRadioGroup.check(R.id.radio_reckless_driving_speed_alert_on);
			mEditSpeed.setEnabled(true);
			mEditSpeed.requestFocus();
			mEditSpeed.setText(String.valueOf(mSelectValue));
			mSpeedMaxInfo.setEnabled(true);
		}
		else {
			
			mRadioGroup.check(R.id.radio_reckless_driving_speed_alert_off);
			mEditSpeed.clearFocus();
			mEditSpeed.setEnabled(false);
			mParentLayout.requestFocus();
			mEditSpeed.setText(String.valueOf(mDefaultValue));
			mSpeedMaxInfo.setEnabled(false);
		}

		super.onBindDialogView(view);
	}
	
	public void setDialogTitle(String title) {
		
		super.setDialogTitle("");
	}
	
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
	
	public void setDefaultValue(int defaultValue_KM, int defaultValue_MPH) {

		mDefaultValue_KM = defaultValue_KM;
		mDefaultValue_MPH = defaultValue_MPH;
	}
	
	public int getSelectedValue() {
		return mSelectValue;
	}
	
	/**
	 * Inclusive check that accepts the bounds in either order: isInRange(1, 299, 299) and
	 * isInRange(299, 1, 5) are both true.
	 */
	private boolean isInRange(int min, int max, int value) {
		
		boolean result = false;
		
		if(max > min) {
			if(value >= min && value <= max)
				result = true;
		}
		else {
			if(value >= max && value <= min)
				result = true;
		}
		
		return result;
	}
}
