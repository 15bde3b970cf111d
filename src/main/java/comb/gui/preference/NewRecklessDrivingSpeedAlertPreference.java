/*
 * A dialog version of the speed-alert preference. The row opens a dialog that cannot be cancelled;
 * it holds a checkbox, a speed field and its own OK button, and the standard buttons are removed.
 * onBindDialogView fills the field from mSelectValue or the unit default. The OK button sends the
 * chosen value as a String to the stored listener, sending "0" when the box is unchecked or the
 * field is empty. It then saves the value in mSelectValue and dismisses the dialog. Callers set
 * the unit, the defaults and the selected value before the dialog opens.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

public final class NewRecklessDrivingSpeedAlertPreference extends
		DialogPreference {

	private Context mContext = null;

	private String preferenceValue = "";
	private int mCurrentValue = 0;
	private int mSelectValue = 0;
	private View mConfOkButton;

	public final static int KM_MODE = 0;
	public final static int MILE_MODE = 1;
	public final static int OFF_MODE = 2;

	CheckBox mSpeekAlertCheck = null;
	private EditText mEditSpeed;

	private boolean mSaveBoolean = false;
	private int mDefaultValue = 0;
	private int mDefaultValue_KM = 0;
	private int mDefaultValue_MPH = 0;

	private int mSpeedUnit = KM_MODE;

	private int RECKLESS_DRIVING_UNIT = KM_MODE;

	private final int SPEED_UNIT_KM = KM_MODE;
	private final int SPEED_UNIT_MPH = MILE_MODE;
	private int mMarginTop = -1;
	private int mMarginBottom = -1;
	private int mRoundLayoutResource = -1;

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	/**
	 * This constructor uses the summary layout for the row and the speed-alert layout for the
	 * dialog. The XML constructors instead use the speed-alert layout as the row and set no dialog
	 * layout.
	 */
	public NewRecklessDrivingSpeedAlertPreference(Context context,
			int selectValue) {
		super(context, null);
		mContext = context;
		mSelectValue = selectValue;
		setLayoutResource(R.layout.custom_preference_screen_new_blue_summary);
		setDialogLayoutResource(R.layout.custom_preference_reckless_driving_speed_alert);

	}

	public NewRecklessDrivingSpeedAlertPreference(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setLayoutResource(R.layout.custom_preference_reckless_driving_speed_alert);
	}

	public NewRecklessDrivingSpeedAlertPreference(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setLayoutResource(R.layout.custom_preference_reckless_driving_speed_alert);

	}

	public void setSelectedValue(int selectvalue) {
		mSelectValue = selectvalue;

	}

	/**
	 * Null button texts leave the AlertDialog with no standard buttons, so only conf_ok_button
	 * closes it.
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}

	OnPreferenceChangeListener preferenceListener;

	/**
	 * The listener is stored here and never passed to super. The OK button calls it directly.
	 */
	@Override
	public void setOnPreferenceChangeListener(
			OnPreferenceChangeListener onPreferenceChangeListener) {
		preferenceListener = onPreferenceChangeListener;
	}

	@Override
	public OnPreferenceChangeListener getOnPreferenceChangeListener() {
		return preferenceListener;
	}

	/**
	 * On restore, reads the persisted string with the current value as fallback; otherwise it
	 * stores the XML default.
	 */
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			preferenceValue = getPersistedString(preferenceValue);
		} else {
			preferenceValue = (String) defaultValue;
			persistString(preferenceValue);
		}
	}

	/**
	 * The dialog exists only after super.showDialog. Once it is not cancelable, the back key does
	 * not dismiss it.
	 */
	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		getDialog().setCancelable(false);
	}
	@Override
	public void onBindView(View view) {
		super.onBindView(view);
	}

	@Override
	public void onBindDialogView(View view) {
		super.onBindDialogView(view);
		mEditSpeed = (EditText) view
				.findViewById(R.id.edit_reckless_driving_speed_alert);

		// The unit is captured at each dialog bind to choose the fallback default.
		mSpeedUnit = RECKLESS_DRIVING_UNIT;
		if (mSpeedUnit == KM_MODE) {
			mDefaultValue = mDefaultValue_KM;
		} else {
			mDefaultValue = mDefaultValue_MPH;
		}


		// Builds the text that would result from the edit and keeps it only if it lies in 1–299
		// (km) or 1–199 (other units). Deletions pass anyway, because a rejection returns the same
		// empty replacement.
		InputFilter km_input_filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				try {
					int input = Integer.parseInt(dest.toString().substring(0,
							dstart)
							+ source.toString()
							+ dest.toString().substring(dend));
					if (RECKLESS_DRIVING_UNIT == KM_MODE) {
						if (isInRange(1, 299, input))
							return null;
					} else {
						if (isInRange(1, 199, input))
							return null;
					}
				} catch (NumberFormatException nfe) {
				}
				return "";
			}
		};

		// These filters are set before the setText calls below, so the initial text is filtered
		// too. A default of 0, for example, parses to a value out of range and leaves the field
		// empty.
		mEditSpeed.setFilters(new InputFilter[] {km_input_filter, new InputFilter.LengthFilter(3)});

		mEditSpeed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View focusedView, boolean b) {
				if (b) {
					// the keyboard is requested for the focused speed field
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(focusedView, 0);
				}
			}
		});
		
		mSpeekAlertCheck = (CheckBox) view.findViewById(R.id.check_reckless_driving_speed_alert);
		// Each click toggles whether the field is enabled and resets it to the unit default,
		// discarding any typed value.
		mSpeekAlertCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CheckBox checkbox = (CheckBox) view;
				if (checkbox.isChecked()) {
					mEditSpeed.setEnabled(true);
				} else {
					mEditSpeed.setEnabled(false);
				}
				String defaultvalue = "";
				if (RECKLESS_DRIVING_UNIT == KM_MODE)  {
					defaultvalue = String.valueOf(mDefaultValue_KM);
				} else {
					defaultvalue = String.valueOf(mDefaultValue_MPH);
				}
				mEditSpeed.setText(defaultvalue);
			}
		});

		// A nonzero selection opens the dialog checked, enabled and focused on that value. A
		// selection of 0 opens it unchecked and disabled, showing the default.
		if (mSelectValue != 0) {
			mEditSpeed.setEnabled(true);
			mEditSpeed.requestFocus();
			mEditSpeed.setText(String.valueOf(mSelectValue));
			mSpeekAlertCheck.setChecked(true);
		} else {
			mEditSpeed.clearFocus();
			mEditSpeed.setEnabled(false);
			mEditSpeed.setText(String.valueOf(mDefaultValue));
			mSpeekAlertCheck.setChecked(false);
		}

		// -1 means unset. Margins are given in dp and converted to pixels by dpTopx.
		if (mMarginTop != -1 || mMarginBottom != -1) {
			View background = view
					.findViewById(R.id.custom_preference_screen_bg);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) background
					.getLayoutParams();
			if (mMarginTop != -1) {
				lp.topMargin = PTA_Application.dpTopx(mMarginTop);
			}
			if (mMarginBottom != -1) {
				lp.bottomMargin = PTA_Application.dpTopx(mMarginBottom);
			}
		}

		// Replaces the background of the same view that the margins are applied to.
		if (mRoundLayoutResource != -1) {
			View background = view
					.findViewById(R.id.custom_preference_screen_bg);
			background.setBackgroundResource(mRoundLayoutResource);
		}

		mConfOkButton = view.findViewById(R.id.conf_ok_button);
		mConfOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays "0" unless the box is checked and the field has text. The listener runs
				// before mSelectValue is updated, so getSelectedValue called inside the listener
				// still returns the previous value.
				String value = "0";
				String length = mEditSpeed.getText().toString();

				if (mSpeekAlertCheck.isChecked()) {
					if (!length.isEmpty()) {
						value = length;
					}
				}
				preferenceListener.onPreferenceChange(
						NewRecklessDrivingSpeedAlertPreference.this, value);
				mSelectValue = Integer.valueOf(value);
				mSaveBoolean = true;
				getDialog().dismiss();
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
	}

	/**
	 * Sets the same unit field as setDrivingUnit. The filter reads it on each edit.
	 */
	public void changeDeviceSpeedUnit(int mode) {
		RECKLESS_DRIVING_UNIT = mode;
	}
	
	public void setDrivingUnit(int unit) {
		RECKLESS_DRIVING_UNIT = unit;
	}

	/**
	 * These defaults are read at dialog bind and on each checkbox click.
	 */
	public void setDefaultValue(int defaultKM, int defaultMPH) {
		mDefaultValue_KM = defaultKM;
		mDefaultValue_MPH = defaultMPH;
	}

	public int getSelectedValue() {
		return mSelectValue;
	}

	/**
	 * Inclusive check that accepts the bounds in either order.
	 */
	private boolean isInRange(int min, int max, int num) {
		return max > min ? num >= min && num <= max : num >= max && num <= min;
	}

	public void setTopBottomMargin(int top, int bottom) {
		mMarginTop = top;
		mMarginBottom = bottom;
	}
	
	public void setRoundLayout(int resource) {
		mRoundLayoutResource = resource;
	}
	
}
