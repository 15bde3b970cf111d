/*
 * Lets the user pick a speed alert mode (km, mile or off) and enter a km limit of 0–299 or a mile
 * limit of 0–199 in a dialog with its own OK and Cancel buttons. Radio changes only touch
 * mTempSpeedAlertMode; OK copies it into mSpeedAlertMode, sets mSaveBoolean and dismisses, and
 * onDialogClosed then sends one "mode####km####mile" string to the listener. setSpeedAlertValInfo
 * (or the string constructor) and setOnPreferenceChangeListener must be called before the dialog
 * opens, since binding trims the stored strings and closing calls the listener.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import comb.blackvuec.R;

public final class SpeedAlertPreference extends DialogPreference {

	private Context mContext;
	private String preferenceValue = "";
	/**
	 * Filled by the overridden setOnPreferenceChangeListener, which does not pass the listener to
	 * the superclass, so only onDialogClosed calls it.
	 */
	Preference.OnPreferenceChangeListener preferenceListener;

	private EditText km_edit;
	private EditText mile_edit;
	private RadioGroup mRadio;

	private TextView title_text;

	private View mConfOkButton;
	private View mConfCancelButton;
	private LinearLayout mParentLayout;

	public static final int KM_MODE = 0;
	public static final int MILE_MODE = 1;
	public static final int OFF_MODE = 2;
	private int mSpeedAlertMode;
	/**
	 * Selection inside the open dialog; becomes mSpeedAlertMode only when OK is pressed.
	 */
	private int mTempSpeedAlertMode;
	private String mKmValStr;
	private String mMileValStr;

	/**
	 * Set only by the OK button and cleared by cancel and on close. onDialogClosed reports a result only while
	 * it is true.
	 */
	private boolean mSaveBoolean = false;

	public SpeedAlertPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setDialogLayoutResource(R.layout.speed_alert_dialog);
	}

	public SpeedAlertPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setLayoutResource(R.layout.custom_preference);
		setDialogLayoutResource(R.layout.speed_alert_dialog);
	}

	/**
	 * The argument is ignored and the title is always set to empty.
	 */
	public void setDialogTitle(String str) {
		super.setDialogTitle("");
	}

	public SpeedAlertPreference(Context context, String km_val_str,
			String mile_val_str, int mode) {
		super(context, null);
		mContext = context;
		mKmValStr = km_val_str;
		mMileValStr = mile_val_str;
		mSpeedAlertMode = mode;
		mTempSpeedAlertMode = mode;
		setLayoutResource(R.layout.custom_preference);

		setDialogLayoutResource(R.layout.speed_alert_dialog);
	}

	public void setSpeedAlertValInfo(String km_val_str, String mile_val_str) {
		mKmValStr = km_val_str;
		mMileValStr = mile_val_str;
	}

	public void setSpeedAlertMode(int mode) {
		mSpeedAlertMode = mode;
		mTempSpeedAlertMode = mode;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);

	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Clearing both builder buttons leaves only the layout's OK and Cancel buttons to close
		// the dialog.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	public void setOnPreferenceChangeListener(OnPreferenceChangeListener l) {
		this.preferenceListener = l;
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// On restore the persisted string is read with the current value as fallback; otherwise
		// the default is taken and persisted at once.
		if (restore) {
			preferenceValue = this.getPersistedString(preferenceValue);
		} else {
			preferenceValue = (String) defaultValue;
			this.persistString(preferenceValue);
		}

	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		String km_str = km_edit.getText().toString();
		String mile_str = mile_edit.getText().toString();

		int mode = 0;
		// Mode comes from the checked radio id; if none of the three ids is checked, mode stays 0
		// (km).
		switch (mRadio.getCheckedRadioButtonId()) {

		case R.id.speed_alert_km_value:
			break;

		case R.id.speed_alert_mille_value:
			mode = 1;
			break;

		case R.id.speed_alert_off_value:
			mode = 2;
			break;

		}

		// Empty fields are sent as "0": mile checked, km empty and mile "65" gives "1####0####65".
		if (km_str == null || km_str.equals("")) {
			km_str = "0";
		}

		if (mile_str == null || mile_str.equals("")) {
			mile_str = "0";
		}

		// positiveResult is not used here; only the OK button's flag decides, and resetting it
		// keeps a later close by back or outside touch from reporting.
		if (mSaveBoolean) {
			preferenceListener.onPreferenceChange(this, String.valueOf(mode)
					+ "####" + km_str + "####" + mile_str);
		}
		mSaveBoolean = false;
		super.onDialogClosed(positiveResult);

	}

	@Override
	public void onBindDialogView(View view) {
		title_text = (TextView) view.findViewById(R.id.speed_alert_title_text);
		km_edit = (EditText) view.findViewById(R.id.speed_alert_km_editId);
		mile_edit = (EditText) view.findViewById(R.id.speed_alert_mph_editId);
		mRadio = (RadioGroup) view.findViewById(R.id.speed_alert_radio);

		mParentLayout = (LinearLayout) view
				.findViewById(R.id.apeed_alert_info_layout_root);
		// Lets the parent layout take focus when off mode clears focus from both edit fields.
		mParentLayout.setFocusableInTouchMode(true);

		// keep the edit fields' enabled state and focus in step with the selected mode
		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.speed_alert_km_value:
					mTempSpeedAlertMode = KM_MODE;
					break;

				case R.id.speed_alert_mille_value:
					mTempSpeedAlertMode = MILE_MODE;
					break;

				case R.id.speed_alert_off_value:
					mTempSpeedAlertMode = OFF_MODE;
					break;
				}

				// Only the field for the selected unit is editable; off disables both.
				if (mTempSpeedAlertMode == KM_MODE) {
					mRadio.check(R.id.speed_alert_km_value);
					km_edit.setEnabled(true);
					km_edit.requestFocus();
					mile_edit.setEnabled(false);
				} else if (mTempSpeedAlertMode == MILE_MODE) {
					mRadio.check(R.id.speed_alert_mille_value);
					km_edit.setEnabled(false);
					mile_edit.setEnabled(true);
					mile_edit.requestFocus();
				} else if (mTempSpeedAlertMode == OFF_MODE) {
					mRadio.check(R.id.speed_alert_off_value);
					km_edit.clearFocus();
					mile_edit.clearFocus();
					km_edit.setEnabled(false);
					mile_edit.setEnabled(false);
					mParentLayout.requestFocus();
				}
			}
		});

		// The text is set before the filters are attached, so the stored strings are not
		// range-checked.
		km_edit.setText(mKmValStr.trim());
		mile_edit.setText(mMileValStr.trim());

		InputFilter filter_km = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				try {
					// Builds the text as it would be after the edit by splicing source between
					// dstart and dend: "29" plus "9" gives 299, accepted; "30" plus "0" gives 300,
					// rejected by returning "".
					int input = Integer.parseInt(dest.toString().substring(0,
							dstart)
							+ source.toString()
							+ dest.toString().substring(dend));

					if (isInRange(0, 299, input))
						return null;
				} catch (NumberFormatException nfe) {
				}

				// A parse failure, such as a lone "-", rejects the input; for a deletion,
				// returning "" is the deletion itself, so clearing a field still works.
				return "";

			}
		};

		// The length filter runs after the range filter, capping input at 3 characters.
		km_edit.setFilters(new InputFilter[] { filter_km,
				new InputFilter.LengthFilter(3) });// limit edittext char 3

		InputFilter filter_mph = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				try {
					int input = Integer.parseInt(dest.toString().substring(0,
							dstart)
							+ source.toString()
							+ dest.toString().substring(dend));

					if (isInRange(0, 199, input))
						return null;
				} catch (NumberFormatException nfe) {
				}
				return "";

			}
		};

		mile_edit.setFilters(new InputFilter[] { filter_mph,
				new InputFilter.LengthFilter(3) }); // limit edittext char 3

		// Runs after the radio listener is registered, so the initial check also reaches it.
		if (mSpeedAlertMode == KM_MODE) {
			mRadio.check(R.id.speed_alert_km_value);
			km_edit.setEnabled(true);
			km_edit.requestFocus();
			mile_edit.setEnabled(false);
		} else if (mSpeedAlertMode == MILE_MODE) {
			mRadio.check(R.id.speed_alert_mille_value);
			km_edit.setEnabled(false);
			mile_edit.setEnabled(true);
			mile_edit.requestFocus();
		} else if (mSpeedAlertMode == OFF_MODE) {
			mRadio.check(R.id.speed_alert_off_value);
			km_edit.clearFocus();
			mile_edit.clearFocus();
			km_edit.setEnabled(false);
			mile_edit.setEnabled(false);
			mParentLayout.requestFocus();
		}

		mConfCancelButton = view.findViewById(R.id.conf_cencel_button);
		mConfCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel never sets the save flag, so onDialogClosed sends nothing.
				setSpeedAlertValInfo(mKmValStr, mMileValStr);
				mSaveBoolean = false;
				getDialog().dismiss();
			}
		});

		mConfOkButton = view.findViewById(R.id.conf_ok_button);
		mConfOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str_km_speed_value = km_edit.getText().toString();
				String str_mph_speed_value = mile_edit.getText().toString();

				// Every mode sets the flag and dismisses, so OK always leads onDialogClosed to
				// report the current fields.
				mSpeedAlertMode = mTempSpeedAlertMode;

				if (mSpeedAlertMode == KM_MODE) {
					mSaveBoolean = true;
					getDialog().dismiss();

				} else if (mSpeedAlertMode == MILE_MODE) {
					mSaveBoolean = true;
					getDialog().dismiss();
				} else {
					mSaveBoolean = true;
					getDialog().dismiss();
				}

			}
		});

		super.onBindDialogView(view);
	}

	private String getString(int id) {
		return null;
	}

	/**
	 * Inclusive check that accepts the bounds in either order: isInRange(0, 299, 299) and
	 * isInRange(299, 0, 299) are both true.
	 */
	private boolean isInRange(int min, int max, int input) {
		if (max > min) {

			return input >= min && input <= max;
		} else {
			return input >= max && input <= min;
		}
	}

	/**
	 * Shows a cancelable message dialog whose single yes button only closes it; the icon is set
	 * after create, before show.
	 */
	public void alert_ok_dialog(final String msg) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext());

		dlgAlert.setMessage(msg)
				.setCancelable(true)
				.setPositiveButton(mContext.getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = dlgAlert.create();
		alert.setIcon(R.drawable.dinfo);

		alert.show();
	}

}
