/*
 * An inline speed-alert preference row: a checkbox enables an EditText that holds a speed limit,
 * and changes are reported as Strings through a listener kept in this class. Callers set the unit,
 * the per-unit defaults and the selected value before the row is bound. onBindView reads these to
 * fill the field and pick the fallback default, and the input filter uses the unit to choose the
 * allowed range. Typing updates mSelectValue through a TextWatcher. Losing focus or clicking the
 * checkbox sends a value to the listener, with "0" meaning the alert is off.
 */
package comb.gui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.EditTextPreference;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

public class CustomSpeedAlertPreference extends EditTextPreference {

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
	private boolean isChecked = false;

	/**
	 * Unit chosen by callers. The input filter and the checkbox handler read it live, and each
	 * bind copies it into mSpeedUnit. KM_MODE allows 1–299; any other value allows 1–199.
	 */
	private int RECKLESS_DRIVING_UNIT = KM_MODE;

	private final int SPEED_UNIT_KM = KM_MODE;
	private final int SPEED_UNIT_MPH = MILE_MODE;
	private int mMarginTop = -1;
	private int mMarginBottom = -1;
	private int mRoundLayoutResource = -1;

	/**
	 * Returns the XML default as a String, which onSetInitialValue casts back.
	 */
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	/**
	 * Sets mSelectValue but not isChecked, so the box starts unchecked unless setSelectedValue is
	 * called later.
	 */
	public CustomSpeedAlertPreference(Context context, int selectValue) {
		super(context, null);
		mContext = context;
		mSelectValue = selectValue;
		setLayoutResource(R.layout.custom_preference_speed_alert);
	}

	public CustomSpeedAlertPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setLayoutResource(R.layout.custom_preference_speed_alert);
	}

	public CustomSpeedAlertPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setLayoutResource(R.layout.custom_preference_speed_alert);

	}

	/**
	 * Any nonzero value checks the box; 0 means the alert is off.
	 */
	public void setSelectedValue(int selectvalue) {
		mSelectValue = selectvalue;
		if (mSelectValue != 0) {
			isChecked = true;
		} else {
			isChecked = false;
		}

	}

	OnPreferenceChangeListener preferenceListener;

	/**
	 * The listener is stored here and never passed to super, so every change report in this class
	 * calls preferenceListener directly.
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

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		mEditSpeed = (EditText) view
				.findViewById(R.id.edit_reckless_driving_speed_alert);
		if (mEditSpeed != null) {
			mEditSpeed.clearFocus();
			mEditSpeed.setFocusableInTouchMode(true);
		}

		mSpeedUnit = RECKLESS_DRIVING_UNIT;
		if (mSpeedUnit == KM_MODE) {
			mDefaultValue = mDefaultValue_KM;
		} else {
			mDefaultValue = mDefaultValue_MPH;
		}

		// A value of 0 shows the unit default instead. For example, in MPH with defaults 100 and
		// 60, the field shows "60". This also makes mSelectValue nonzero while isChecked stays
		// false.
		if (mSelectValue == 0) {
			mSelectValue = mDefaultValue;
		}
		// A recycled view still carries the watcher of its previous bind; drop it before new text.
		Object oldWatcher = mEditSpeed.getTag(R.id.edit_reckless_driving_speed_alert);
		if (oldWatcher instanceof TextWatcher) {
			mEditSpeed.removeTextChangedListener((TextWatcher) oldWatcher);
		}
		// The filters are installed only after this setText, so this initial text is not
		// range-checked.
		mEditSpeed.setText(String.valueOf(mSelectValue));
		mEditSpeed.setSelection(mEditSpeed.getText().length());

		// The range filter runs first, then the length filter caps input at three characters.
		mEditSpeed
				.setFilters(new InputFilter[] {km_input_filter, new InputFilter.LengthFilter(3)});
		TextWatcher speedWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String givenstring = s.toString();
				if (givenstring.isEmpty()) {
					givenstring = "0";
				}
				// A cleared field sets mSelectValue to 0.
				mSelectValue = Integer.parseInt(givenstring);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String givenstring = s.toString();
				if (givenstring.isEmpty()) {
				}
			}
		};
		// The watcher is kept in a tag so the next bind of this view can remove it.
		mEditSpeed.setTag(R.id.edit_reckless_driving_speed_alert, speedWatcher);
		mEditSpeed.addTextChangedListener(speedWatcher);

		mEditSpeed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View focusedView, boolean b) {
				String givenstring = "";
				if (b) {
					// the keyboard is requested for the focused speed field
					InputMethodManager inputMethodManager = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(focusedView, 0);
				} else {
					// On focus loss the field text is sent. Empty text unchecks the box and sends
					// "0".
					givenstring = mEditSpeed.getText().toString();
					if (givenstring.isEmpty()) {
						isChecked = false;
						mSpeekAlertCheck.setChecked(isChecked);
						givenstring = "0";
					}
					preferenceListener.onPreferenceChange(
							CustomSpeedAlertPreference.this, givenstring);
				}
			}
		});

		mSpeekAlertCheck = (CheckBox) view
				.findViewById(R.id.check_reckless_driving_speed_alert);
		mSpeekAlertCheck.setChecked(isChecked);
		mEditSpeed.setEnabled(isChecked);
		mSpeekAlertCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CheckBox checkbox = (CheckBox) view;
				String defaultvalue = "";
				if (RECKLESS_DRIVING_UNIT == KM_MODE)  {
					defaultvalue = String.valueOf(mDefaultValue_KM);
				} else {
					defaultvalue = String.valueOf(mDefaultValue_MPH);
				}
				String givenstring = defaultvalue;

				// When checked, the field is filled with the default only if no value is set yet.
				// The listener receives the unit default, not the field text.
				if (checkbox.isChecked()) {
					isChecked = true;
					if (mSelectValue == 0) {
						mEditSpeed.setText(defaultvalue);
					}
					mEditSpeed.setEnabled(true);
				} else {
					isChecked = false;
					// This setText fires the watcher, so mSelectValue becomes the default even
					// though "0" is what gets reported.
					mEditSpeed.setText(defaultvalue);
					mEditSpeed.setEnabled(false);
					givenstring = "0";
				}
				preferenceListener.onPreferenceChange(
						CustomSpeedAlertPreference.this, givenstring);
			}
		});

		// -1 means unset. Margins are given in dp and converted to pixels by dpTopx.
		if (mMarginTop != -1 || mMarginBottom != -1) {
			View background = view
					.findViewById(R.id.custom_preference_screen_bg);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) background
					.getLayoutParams();
			
			if(mMarginTop != -1) {
				lp.topMargin = PTA_Application.dpTopx(mMarginTop);
			}
			if(mMarginBottom != -1) {
				lp.bottomMargin = PTA_Application.dpTopx(mMarginBottom);
			}
		}

	}

	public void changeDeviceSpeedUnit(int mode) {
		RECKLESS_DRIVING_UNIT = mode;
	}
	
	public void setDrivingUnit(int unit) {
		RECKLESS_DRIVING_UNIT = unit;
	}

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

	/**
	 * Splices source into dest between dstart and dend and parses the result. Returning null keeps
	 * the edit; returning "" replaces the inserted text with nothing. For example, typing "9"
	 * after "29" gives 299, which is accepted in km mode but rejected otherwise. Deletions always
	 * go through, because their replacement is already empty.
	 */
	InputFilter km_input_filter = new InputFilter () {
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
}
