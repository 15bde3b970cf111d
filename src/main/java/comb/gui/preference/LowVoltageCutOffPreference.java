/*
 * Lets the user pick a low-voltage cut-off setting as one preference row that opens a custom
 * dialog, with an on/off radio choice and two steppers for passenger and heavy vehicle voltages,
 * held as integers in hundredths of a volt. The caller seeds the state with setCurrentMode, and
 * optionally with the default, min and max setters. The dialog edits only the mTemp* copies. Its
 * OK button commits them into mMode and the two committed voltages and raises mSaveBoolean.
 * onDialogClosed then reports mMode to the stored listener. The caller reads the result back
 * through the getters.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import comb.blackvuec.R;

public final class LowVoltageCutOffPreference extends DialogPreference {
    public static final int LOW_VOLTAGE_CUT_OFF_ON = 0;
    public static final int LOW_VOLTAGE_CUT_OFF_OFF = 1;

    private RadioGroup mRadio;
    private FrameLayout mViewPassengerVoltageBg;
    private View mViewHeavyVoltageBg;
    Button mButtonPassengerVoltageMinus;
    Button mButtonPassengerVoltagePlus;
    Button mButtonHeavyVoltageMinus;
    Button mButtonHeavyVoltagePlus;
    private TextView mTextPassengerVoltage;
    private TextView mTextHeavyVoltage;
    private View mViewForDisable;

    private LinearLayout mParentLayout;

    /**
     * Defaults and bounds are mutable per instance; the setters below overwrite them, so call
     * those before setCurrentMode because the legacy mapping and the heavy fallback read them.
     */
    private int DEFAULT_PASSENGER_VOLTAGE = 1200;
    private int DEFAULT_HEAVY_VOLTAGE = 2320;
    private int PASSENGER_VOLTAGE_MAX = 1250;
    private int PASSENGER_VOLTAGE_MIN = 1180;
    private int HEAVY_VOLTAGE_MAX = 2400;
    private int HEAVY_VOLTAGE_MIN = 2280;

    private boolean mEnabled = true;
    private TextView mTitleView;
    private TextView mSummaryView;

    private final float DISABLE_ALPHA = 0.3f;
    private int mTitleTextColor = -1;
    private int mSummaryTextColor = -1;
    private String mModelName = "";
    private String preferenceValue = "";
    Preference.OnPreferenceChangeListener preferenceListener;
    private int mMode = LOW_VOLTAGE_CUT_OFF_ON;
    /**
     * These initializers copy the defaults once at construction; a later setDefaultVoltage does
     * not change them.
     */
    private int mPassengerVehicleVoltage = DEFAULT_PASSENGER_VOLTAGE;
    private int mHeavyVehicleVoltage = DEFAULT_HEAVY_VOLTAGE;
    /**
     * Working copies edited by the dialog; they become committed only when OK is pressed.
     */
    private int mTempMode = LOW_VOLTAGE_CUT_OFF_ON;
    private int mTempPassengerVehicleVoltage = mPassengerVehicleVoltage;
    private int mTempHeavyVehicleVoltage = mHeavyVehicleVoltage;
    /**
     * Raised only by the dialog's OK button and cleared in onDialogClosed, so only a confirmed
     * dialog produces a listener callback.
     */
    private boolean mSaveBoolean = false;
    private Context mContext;

    private View mConfCancelButton;
    private View mConfOkButton;

    public LowVoltageCutOffPreference(final Context context) {
        super(context, null);

        mContext = context;

        setLayoutResource(R.layout.custom_preference);
        setDialogLayoutResource(R.layout.low_voltage_cut_off_dialog);
    }

    public LowVoltageCutOffPreference(final Context context, final AttributeSet attr) {
        super(context, attr);

        mContext = context;

        setLayoutResource(R.layout.custom_preference);
        setDialogLayoutResource(R.layout.low_voltage_cut_off_dialog);
    }

    public LowVoltageCutOffPreference(final Context context, final String modelName) {
        super(context, null);

        mContext = context;
        mModelName = modelName;

        setLayoutResource(R.layout.custom_preference);
        setDialogLayoutResource(R.layout.low_voltage_cut_off_dialog);
    }

    /**
     * Mode is on only when both inputs are non-zero. Example with an empty model name: (2, 2320)
     * gives on; 2 is a legacy level, so passenger becomes 1200 and heavy, taken from the same
     * level 2, becomes 2320, so the heavy argument is ignored. (1230, 2300) is stored as given.
     */
    public void setCurrentMode(final int passengerVoltage, final int heavyVoltage) {
        if (passengerVoltage != 0 && heavyVoltage != 0) {
            mMode = LOW_VOLTAGE_CUT_OFF_ON;
        } else {
            mMode = LOW_VOLTAGE_CUT_OFF_OFF;
        }
        mTempMode = mMode;

        // Values 0..3 are legacy level indices; both voltages are derived from the passenger level
        if (0 <= passengerVoltage && passengerVoltage <= 3) {
            final int newPassengerVoltage = getOldVersionPassengerVoltage(passengerVoltage);
            final int newHeavyVoltage = getOldVersionHeavyVoltage(passengerVoltage);
            mPassengerVehicleVoltage = newPassengerVoltage;
            mTempPassengerVehicleVoltage = newPassengerVoltage;
            if (newHeavyVoltage < 0) {
                mHeavyVehicleVoltage = DEFAULT_HEAVY_VOLTAGE;
                mTempHeavyVehicleVoltage = mHeavyVehicleVoltage;
            } else {
                mHeavyVehicleVoltage = newHeavyVoltage;
                mTempHeavyVehicleVoltage = newHeavyVoltage;
            }
        } else {
            // Non-legacy passenger values are stored without range checks; only a negative heavy
            // value is replaced, by the current default.
            mPassengerVehicleVoltage = passengerVoltage;
            mTempPassengerVehicleVoltage = passengerVoltage;
            if (heavyVoltage < 0) {
                mHeavyVehicleVoltage = DEFAULT_HEAVY_VOLTAGE;
                mTempHeavyVehicleVoltage = mHeavyVehicleVoltage;
            } else {
                mHeavyVehicleVoltage = heavyVoltage;
                mTempHeavyVehicleVoltage = heavyVoltage;
            }
        }
    }

    /**
     * Affects only later fallbacks in setCurrentMode and the legacy mapping, not the voltages
     * already stored.
     */
    public void setDefaultVoltage(final int passengerVoltage, final int heavyVoltage) {
        DEFAULT_PASSENGER_VOLTAGE = passengerVoltage;
        DEFAULT_HEAVY_VOLTAGE = heavyVoltage;
    }

    /**
     * Bounds limit the dialog's plus and minus buttons and the legacy range check.
     */
    public void setPassengerVoltageMaxMin(final int max, final int min) {
        PASSENGER_VOLTAGE_MAX = max;
        PASSENGER_VOLTAGE_MIN = min;
    }

    public void setHeavyVoltageMaxMin(final int max, final int min) {
        HEAVY_VOLTAGE_MAX = max;
        HEAVY_VOLTAGE_MIN = min;
    }

    @Override
    protected Object onGetDefaultValue(final TypedArray typedArray, final int index) {
        // The XML default is read as a string and ends up in preferenceValue through
        // onSetInitialValue.
        return typedArray.getString(index);
    }

    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        // Clearing the stock buttons leaves the dialog with only the layout's own OK and Cancel
        // buttons, which manage commit and dismissal themselves.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void setOnPreferenceChangeListener(final Preference.OnPreferenceChangeListener listener) {
        // The listener is kept here and not passed to the superclass, so it is called only from
        // onDialogClosed, with the mode as the new value.
        preferenceListener = listener;
    }

    @Override
    protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
        if (restoreValue) {
            preferenceValue = this.getPersistedString(preferenceValue);
        } else {
            preferenceValue = (String) defaultValue;
            this.persistString(preferenceValue);
        }
    }

    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        if (mSaveBoolean) {
            mSaveBoolean = false;
            // The flag is cleared before notifying so a later close without OK cannot report
            // again; the new value is the mode integer, not a string.
            preferenceListener.onPreferenceChange(this, mMode);
        }
        super.onDialogClosed(positiveResult);
    }

    public int getCurMode() {
        return mMode;
    }

    public int getPassengerVoltage() {
        return mPassengerVehicleVoltage;
    }

    public int getHeavyVoltage() {
        return mHeavyVehicleVoltage;
    }

    public String getPassengerVoltageStr() {
        // Converts hundredths to volts with one decimal using the default locale, e.g. 1200
        // becomes "12.0".
        return String.format("%.1f", mPassengerVehicleVoltage / 100f);
    }

    public String getHeavyVoltageStr() {
        return String.format("%.1f", mHeavyVehicleVoltage / 100f);
    }

    public String getSummaryStr() {
        if (mMode == LOW_VOLTAGE_CUT_OFF_ON) {
            final String afterSummaryString;
            // With the initial defaults this yields "12.0V, 23.2V".
            afterSummaryString = String.format("%.1f", mPassengerVehicleVoltage / 100f) + "V, " + String.format("%.1f", mHeavyVehicleVoltage / 100f) + "V";
            return afterSummaryString;
        } else {
            return mContext.getResources().getString(R.string.off);
        }
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);

        // Title and summary use the framework ids, so the row layout must contain them; the views
        // are kept for setEnabled.
        mTitleView = (TextView) view.findViewById(android.R.id.title);
        mSummaryView = (TextView) view.findViewById(android.R.id.summary);

        // The overlay is optional in the row layout; when present it consumes every touch and is
        // shown only while disabled, blocking taps on the row.
        mViewForDisable = view.findViewById(R.id.framelayout_disable);
        if (mViewForDisable != null) {
            mViewForDisable.setClickable(true);
            mViewForDisable.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    return true;
                }
            });

            if (mEnabled) {
                mViewForDisable.setVisibility(View.GONE);
            } else {
                mViewForDisable.setVisibility(View.VISIBLE);
            }
        }

        // Disabled state is re-applied on every bind from mEnabled, because setEnabled can only
        // change views that are already bound.
        if (!mEnabled) {
            mTitleView.setAlpha(DISABLE_ALPHA);
            mSummaryView.setAlpha(DISABLE_ALPHA);
        } else {
            mTitleView.setAlpha(1f);
            mSummaryView.setAlpha(1f);
            // -1 means no custom color, so the layout's color stays; custom colors are applied
            // only in the enabled state.
            if (mTitleTextColor != -1) {
                mTitleView.setTextColor(mTitleTextColor);
            }
            if (mSummaryTextColor != -1) {
                mSummaryView.setTextColor(mSummaryTextColor);
            }
        }
    }

    @Override
    public void onBindDialogView(final View view) {
        // The radio listener writes only mTempMode, so switching modes is undone by closing
        // without OK.
        mRadio = (RadioGroup) view.findViewById(R.id.radio_group_low_voltage_cut_off);
        mParentLayout = (LinearLayout) view.findViewById(R.id.low_voltage_cut_off_layout_root);
        mParentLayout.setFocusableInTouchMode(true);
        mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                switch (checkedId) {
                    case R.id.radio_low_voltage_cut_off_on:
                        mTempMode = LOW_VOLTAGE_CUT_OFF_ON;
                        setDisableUI(LOW_VOLTAGE_CUT_OFF_ON);
                        break;
                    case R.id.radio_low_voltage_cut_off_off:
                        mTempMode = LOW_VOLTAGE_CUT_OFF_OFF;
                        setDisableUI(LOW_VOLTAGE_CUT_OFF_OFF);
                        break;
                }
            }
        });

        mViewPassengerVoltageBg = (FrameLayout) view.findViewById(R.id.view_passenger_voltage_bg);
        mViewHeavyVoltageBg = view.findViewById(R.id.view_heavy_voltage_bg);

        mButtonPassengerVoltageMinus = (Button) view.findViewById(R.id.button_passenger_vehicle_voltage_minus);
        // Each stepper moves 10 hundredths (0.1 V) only while strictly inside the bound, then
        // refreshes the button states. Example: passenger 1240 with max 1250, plus gives 1250 and
        // setDisableUI then disables plus.
        mButtonPassengerVoltageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mTempPassengerVehicleVoltage > PASSENGER_VOLTAGE_MIN) {
                    mTempPassengerVehicleVoltage -= 10;
                    mTextPassengerVoltage.setText(String.format("%.1f", mTempPassengerVehicleVoltage / 100f));
                }
                // Forcing the on-mode layout here is harmless because the steppers are enabled
                // only while the on radio is checked.
                setDisableUI(LOW_VOLTAGE_CUT_OFF_ON);
            }
        });
        mButtonPassengerVoltagePlus = (Button) view.findViewById(R.id.button_passenger_vehicle_voltage_plus);
        mButtonPassengerVoltagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mTempPassengerVehicleVoltage < PASSENGER_VOLTAGE_MAX) {
                    mTempPassengerVehicleVoltage += 10;
                    mTextPassengerVoltage.setText(String.format("%.1f", mTempPassengerVehicleVoltage / 100f));
                }
                setDisableUI(LOW_VOLTAGE_CUT_OFF_ON);
            }
        });
        mButtonHeavyVoltageMinus = (Button) view.findViewById(R.id.button_heavy_vehicle_voltage_minus);
        mButtonHeavyVoltageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mTempHeavyVehicleVoltage > HEAVY_VOLTAGE_MIN) {
                    mTempHeavyVehicleVoltage -= 10;
                    mTextHeavyVoltage.setText(String.format("%.1f", mTempHeavyVehicleVoltage / 100f));
                }
                setDisableUI(LOW_VOLTAGE_CUT_OFF_ON);
            }
        });
        mButtonHeavyVoltagePlus = (Button) view.findViewById(R.id.button_heavy_vehicle_voltage_plus);
        mButtonHeavyVoltagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mTempHeavyVehicleVoltage < HEAVY_VOLTAGE_MAX) {
                    mTempHeavyVehicleVoltage += 10;
                    mTextHeavyVoltage.setText(String.format("%.1f", mTempHeavyVehicleVoltage / 100f));
                }
                setDisableUI(LOW_VOLTAGE_CUT_OFF_ON);
            }
        });
        // Temp voltages are reset from the committed values on each bind, so edits from a dialog
        // closed without OK do not carry into the next one.
        mTempPassengerVehicleVoltage = mPassengerVehicleVoltage;
        mTempHeavyVehicleVoltage = mHeavyVehicleVoltage;
        // The text views are looked up after the click listeners are attached; this works because
        // the listeners run only on later taps.
        mTextPassengerVoltage = (TextView) view.findViewById(R.id.text_voltage_passenger_vehicle);
        mTextPassengerVoltage.setText(String.format("%.1f", mPassengerVehicleVoltage / 100f));
        mTextHeavyVoltage = (TextView) view.findViewById(R.id.text_voltage_heavy_vehicle);
        mTextHeavyVoltage.setText(String.format("%.1f", mHeavyVehicleVoltage / 100f));

        // This comes after all stepper views are found because setDisableUI, possibly also through
        // the radio listener, touches them; the explicit call sets button states even if check
        // does not change the selection.
        if (mMode == LOW_VOLTAGE_CUT_OFF_ON) {
            mRadio.check(R.id.radio_low_voltage_cut_off_on);
            setDisableUI(LOW_VOLTAGE_CUT_OFF_ON);
        } else {
            mRadio.check(R.id.radio_low_voltage_cut_off_off);
            setDisableUI(LOW_VOLTAGE_CUT_OFF_OFF);
        }

        mConfCancelButton = view.findViewById(R.id.button_low_voltage_cut_off_cancel);
        mConfCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Cancel restores only the voltages; mTempMode is left as it is and mSaveBoolean
                // stays false, so no callback is made.
                mTempPassengerVehicleVoltage = mPassengerVehicleVoltage;
                mTempHeavyVehicleVoltage = mHeavyVehicleVoltage;
                mSaveBoolean = false;
                getDialog().dismiss();
            }
        });
        mConfOkButton = view.findViewById(R.id.button_low_voltage_cut_off_ok);
        mConfOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // OK commits all three temp values before dismissing, so onDialogClosed sees the
                // raised flag and reports the new mode.
                mMode = mTempMode;
                mPassengerVehicleVoltage = mTempPassengerVehicleVoltage;
                mHeavyVehicleVoltage = mTempHeavyVehicleVoltage;
                mSaveBoolean = true;
                getDialog().dismiss();
            }
        });
        // The superclass binding runs last, after every listener and value has been set up.
        super.onBindDialogView(view);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Views are updated only if the row has been bound; otherwise the stored mEnabled is
        // applied on the next onBindView.
        if (mTitleView != null && mSummaryView != null) {
            if (enabled) {
                mViewForDisable.setVisibility(View.GONE);
                mTitleView.setAlpha(1f);
                mSummaryView.setAlpha(1f);
            } else {
                mViewForDisable.setVisibility(View.VISIBLE);
                mTitleView.setAlpha(DISABLE_ALPHA);
                mSummaryView.setAlpha(DISABLE_ALPHA);
            }
        }
        mEnabled = enabled;
        super.setEnabled(enabled);
    }

    /**
     * In on mode each button is enabled unless its temp value equals the matching bound exactly,
     * e.g. heavy at 2280 with min 2280 disables heavy minus. Off mode greys both panels and
     * disables all four buttons.
     */
    private void setDisableUI(final int mode) {
        if (mode == LOW_VOLTAGE_CUT_OFF_ON) {
            mViewPassengerVoltageBg.setEnabled(true);
            mViewPassengerVoltageBg.setBackgroundResource(R.drawable.border_gray_bg_transparent);
            if (mTempPassengerVehicleVoltage != PASSENGER_VOLTAGE_MIN) {
                mButtonPassengerVoltageMinus.setEnabled(true);
            } else {
                mButtonPassengerVoltageMinus.setEnabled(false);
            }
            if (mTempPassengerVehicleVoltage != PASSENGER_VOLTAGE_MAX) {
                mButtonPassengerVoltagePlus.setEnabled(true);
            } else {
                mButtonPassengerVoltagePlus.setEnabled(false);
            }

            mViewHeavyVoltageBg.setEnabled(true);
            mViewHeavyVoltageBg.setBackgroundResource(R.drawable.border_gray_bg_transparent);
            if (mTempHeavyVehicleVoltage != HEAVY_VOLTAGE_MIN) {
                mButtonHeavyVoltageMinus.setEnabled(true);
            } else {
                mButtonHeavyVoltageMinus.setEnabled(false);
            }
            if (mTempHeavyVehicleVoltage != HEAVY_VOLTAGE_MAX) {
                mButtonHeavyVoltagePlus.setEnabled(true);
            } else {
                mButtonHeavyVoltagePlus.setEnabled(false);
            }
        } else {
            mViewPassengerVoltageBg.setEnabled(false);
            mViewPassengerVoltageBg.setBackgroundResource(R.drawable.border_gray_dis_bg_transparent);
            mButtonPassengerVoltageMinus.setEnabled(false);
            mButtonPassengerVoltagePlus.setEnabled(false);

            mViewHeavyVoltageBg.setEnabled(false);
            mViewHeavyVoltageBg.setBackgroundResource(R.drawable.border_gray_dis_bg_transparent);
            mButtonHeavyVoltageMinus.setEnabled(false);
            mButtonHeavyVoltagePlus.setEnabled(false);
        }
    }

    /**
     * Maps a legacy level to a voltage only for an empty model name (1, 2, 3 give 1180, 1200,
     * 1250) or the one named model (1200, 1220, 1250); other names skip the table. Anything
     * unmapped is kept if within the passenger bounds, else the default. Example: level 0 is not
     * in the table and lies outside 1180..1250, so it gives the default 1200.
     */
    private int getOldVersionPassengerVoltage(final int passengerVoltage) {
        if (mModelName.isEmpty()) {
            if (passengerVoltage < 0) {
                return DEFAULT_PASSENGER_VOLTAGE;
            }
            if (passengerVoltage == 1) {
                return 1180;
            }
            if (passengerVoltage == 2) {
                return 1200;
            }
            if (passengerVoltage == 3) {
                return 1250;
            }
        } else if (mModelName.compareTo("DR750G Pro") == 0) {
            if (passengerVoltage < 0) {
                return DEFAULT_PASSENGER_VOLTAGE;
            }
            if (passengerVoltage == 1) {
                return 1200;
            }
            if (passengerVoltage == 2) {
                return 1220;
            }
            if (passengerVoltage == 3) {
                return 1250;
            }
        }

        if (passengerVoltage >= PASSENGER_VOLTAGE_MIN && passengerVoltage <= PASSENGER_VOLTAGE_MAX) {
            return passengerVoltage;
        }

        return DEFAULT_PASSENGER_VOLTAGE;
    }

    /**
     * Same scheme for heavy vehicles: an empty model name maps 1, 2, 3 to 2280, 2320, 2400, and
     * the named model maps them to 2320, 2360, 2400. Values outside the table pass only if within
     * the heavy bounds, else the heavy default is used.
     */
    private int getOldVersionHeavyVoltage(final int heavyVoltage) {
        if (mModelName.isEmpty()) {
            if (heavyVoltage < 0) {
                return DEFAULT_HEAVY_VOLTAGE;
            }
            if (heavyVoltage == 1) {
                return 2280;
            }
            if (heavyVoltage == 2) {
                return 2320;
            }
            if (heavyVoltage == 3) {
                return 2400;
            }
        } else if (mModelName.compareTo("DR750G Pro") == 0) {
            if (heavyVoltage < 0) {
                return DEFAULT_HEAVY_VOLTAGE;
            }
            if (heavyVoltage == 1) {
                return 2320;
            }
            if (heavyVoltage == 2) {
                return 2360;
            }
            if (heavyVoltage == 3) {
                return 2400;
            }
        }

        if (heavyVoltage >= HEAVY_VOLTAGE_MIN && heavyVoltage <= HEAVY_VOLTAGE_MAX) {
            return heavyVoltage;
        }

        return DEFAULT_HEAVY_VOLTAGE;
    }

}
