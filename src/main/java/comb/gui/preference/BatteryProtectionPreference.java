/*
 * A settings row that configures two battery protection modes: a low-voltage cut-off with separate
 * passenger-vehicle and heavy-vehicle thresholds, and a cut-off timer. Callers load stored values
 * through setCurrentModeVoltage and setCurrentModeTime, which also turn small legacy index codes
 * into real values, and apply the range, default and flag setters before the row is bound.
 * onBindView finds the views, wires the checkboxes and plus/minus buttons, then setModeUI pushes
 * the stored modes and values into them. Each change updates the fields, refreshes control
 * enablement through setDisableUI and calls the stored change listener. Callers then read the
 * result back through the getters.
 */
package comb.gui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import comb.blackvuec.R;
import comb.gui.CustomDialog;

import java.util.Locale;

/**
 * Voltages are kept as integers in hundredths of a volt and the timer in hundredths of its display
 * unit, so the same "/ 100" formatting appears throughout. The click handlers keep at least one of
 * the two modes switched on.
 */
public final class BatteryProtectionPreference extends Preference
{
    /**
     * The timer range runs from 100 to 4800. CUT_OFF_TIME_MIN also serves as the plus/minus step,
     * so the display moves from 01:00 to 48:00 one unit at a time.
     */
    private final int CUT_OFF_TIME_MAX = 4800;
    private final int CUT_OFF_TIME_MIN = 100;
    /**
     * mModeVoltage and mModeTime hold these codes. Their values 0 to 3 match the literal modes of
     * setDisableUI, so code 0 enables the voltage controls, 1 disables them, 2 enables the timer
     * controls and 3 disables them.
     */
    public static final int LOW_VOLTAGE_CUT_OFF_ON = 0;
    public static final int LOW_VOLTAGE_CUT_OFF_OFF = 1;
    public static final int CUT_OFF_TIMER_ON = 2;
    public static final int CUT_OFF_TIMER_OFF = 3;

    /**
     * The defaults can be replaced through setDefaultVoltage. They are also used when a mode is
     * turned off at bind time and when an incoming value falls outside its range.
     */
    private int DEFAULT_PASSENGER_VOLTAGE = 1200;
    private int DEFAULT_HEAVY_VOLTAGE = 2320;

    /**
     * These bounds are inclusive. They can be changed through the two MaxMin setters, which do not
     * clamp the current values.
     */
    private int PASSENGER_VOLTAGE_MAX = 1250;
    private int PASSENGER_VOLTAGE_MIN = 1180;
    private int HEAVY_VOLTAGE_MAX = 2400;
    private int HEAVY_VOLTAGE_MIN = 2280;

    /**
     * 1200 shows as "12:00". setDefaultCutOffTime can change this value later.
     */
    private int DEFAULT_CUT_OFF_TIME = 12 * 100;

    private Context mContext;

    /**
     * The layout resource must supply every view id that onBindView looks up. Otherwise the casts
     * and setter calls there fail.
     */
    public BatteryProtectionPreference(Context context){
        super(context, null);

        mContext = context;

        setLayoutResource(R.layout.custom_preference_battery_protection);
    }

    /**
     * The listener must be set before binding, because the power-saving branch calls it at once
     * and every click handler calls it without a null check.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        mViewPassengerVoltageBg = view.findViewById(R.id.view_passenger_voltage_bg);
        mViewHeavyVoltageBg = view.findViewById(R.id.view_heavy_voltage_bg);
        mViewCutOffTimeCheckBg = view.findViewById(R.id.view_cut_off_time_check_bg);

        mCheckBoxVoltageCutOff = (CheckBox)view.findViewById(R.id.check_battery_protetion_low_voltage_cut_off);
        mCheckBoxVoltageCutOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // When the box is ticked, only the voltage controls are enabled. The timer
                // checkbox is left as it is.
                if(mCheckBoxVoltageCutOff.isChecked()){
                    mModeVoltage = LOW_VOLTAGE_CUT_OFF_ON;

                    setDisableUI(0);
                }else{
                    // at least one protection mode must stay on
                    if(mCheckBoxCutOffTime.isChecked() == false){
                        showBatteryProtectionMustOnDialog();
                        // By the time onClick runs, the click has already unticked the box. It is
                        // re-ticked here, so the voltage mode stays ON and the two modes are never
                        // both off.
                        mCheckBoxVoltageCutOff.setChecked(true);
                    }else {
                        mModeVoltage = LOW_VOLTAGE_CUT_OFF_OFF;

                        setDisableUI(1);
                    }
                }

                // This is reached on every click, including a refused untick. The new value is
                // passed as null, and the return value is ignored.
                preferenceListener.onPreferenceChange(BatteryProtectionPreference.this, null);
            }
        });

        mCheckBoxCutOffTime = (CheckBox)view.findViewById(R.id.check_battery_protetion_cut_off_timer);
        mCheckBoxCutOffTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if(mCheckBoxCutOffTime.isChecked()){
                    mModeTime = CUT_OFF_TIMER_ON;

                    setDisableUI(2);
                }else{
                    // Same rule as the voltage checkbox: the timer may only be turned off while
                    // the voltage cut-off stays ticked.
                    if(mCheckBoxVoltageCutOff.isChecked() == false){
                        showBatteryProtectionMustOnDialog();
                        mCheckBoxCutOffTime.setChecked(true);
                    }else {
                        mModeTime = CUT_OFF_TIMER_OFF;

                        setDisableUI(3);
                    }
                }

                preferenceListener.onPreferenceChange(BatteryProtectionPreference.this, null);
            }
        });

        mButtonPassengerVoltageMinus = (Button)view.findViewById(R.id.button_passenger_vehicle_voltage_minus);
        mButtonPassengerVoltageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                // The flag is cleared before the dialog opens. The warning therefore appears at
                // most once per setShowBatteryProtectionWarning(true), shared across all four
                // voltage buttons. The step itself is passed to the dialog as its listener instead
                // of running directly.
                if(mShowBatteryProtectionWarning) {
                    mShowBatteryProtectionWarning = false;

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v){
                            setPassengerVoltageMinus();
                        }
                    };

                    showPopup_BatteryProtectionWarning(listener);
                }else {
                    setPassengerVoltageMinus();
                }
            }
        });


        // Uses the same one-time warning gate as the minus button, but with the plus step.
        mButtonPassengerVoltagePlus = (Button)view.findViewById(R.id.button_passenger_vehicle_voltage_plus);
        mButtonPassengerVoltagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if(mShowBatteryProtectionWarning) {
                    mShowBatteryProtectionWarning = false;

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v){
                            setPassengerVoltagePlus();
                        }
                    };

                    showPopup_BatteryProtectionWarning(listener);
                }else {
                    setPassengerVoltagePlus();
                }
            }
        });

        mButtonHeavyVoltageMinus = (Button)view.findViewById(R.id.button_heavy_vehicle_voltage_minus);
        mButtonHeavyVoltageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if(mShowBatteryProtectionWarning) {
                    mShowBatteryProtectionWarning = false;

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v){
                            setHeavyVoltageMinus();
                        }
                    };

                    showPopup_BatteryProtectionWarning(listener);
                }else {
                    setHeavyVoltageMinus();
                }
            }
        });

        mButtonHeavyVoltagePlus = (Button)view.findViewById(R.id.button_heavy_vehicle_voltage_plus);
        mButtonHeavyVoltagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if(mShowBatteryProtectionWarning) {
                    mShowBatteryProtectionWarning = false;

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v){
                            setHeavyVoltagePlus();
                        }
                    };

                    showPopup_BatteryProtectionWarning(listener);
                }else {
                    setHeavyVoltagePlus();
                }
            }
        });

        mTextPassengerVoltage = (TextView)view.findViewById(R.id.text_voltage_passenger_vehicle);

        mTextHeavyVoltage = (TextView)view.findViewById(R.id.text_voltage_heavy_vehicle);
        // The heavy value is shown here early. The passenger text is first filled in by setModeUI
        // at the end of this method.
        mTextHeavyVoltage.setText(String.format(Locale.US,"%.1f", (float)mHeavyVehicleVoltage / 100.0f));

        mViewCutOffTimeBg = view.findViewById(R.id.view_cut_off_time_bg);

        mButtonCutOffTimeMinus = (Button)view.findViewById(R.id.button_low_voltage_cut_off_time_minus);
        mButtonCutOffTimeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The step is CUT_OFF_TIME_MIN, i.e. 100. For example, 200 becomes 100 and shows
                // "01:00", while at 100 nothing changes. The buttons are still refreshed and the
                // listener still fires.
                if(mCutOffTime > CUT_OFF_TIME_MIN) {
                    mCutOffTime -= CUT_OFF_TIME_MIN;

                    mTextCutOffTime.setText(String.format("%02d:00", mCutOffTime / 100));
                }

                setDisableUI(2);

                preferenceListener.onPreferenceChange(BatteryProtectionPreference.this, null);
            }
        });

        mButtonCutOffTimePlus = (Button)view.findViewById(R.id.button_low_voltage_cut_off_time_plus);
        mButtonCutOffTimePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // For example, 4700 becomes 4800 and shows "48:00". At 4800 the value stays put,
                // and setDisableUI(2) then disables the plus button.
                if(mCutOffTime < CUT_OFF_TIME_MAX) {
                    mCutOffTime += CUT_OFF_TIME_MIN;

                    mTextCutOffTime.setText(String.format("%02d:00", mCutOffTime / 100));
                }

                setDisableUI(2);

                preferenceListener.onPreferenceChange(BatteryProtectionPreference.this, null);
            }
        });

        // This view must be assigned before the setModeUI calls below, which write the timer text.
        mTextCutOffTime = (TextView)view.findViewById(R.id.text_low_voltage_cut_off_time);

        // A zero time means the timer is off. setModeUI(CUT_OFF_TIMER_OFF) later replaces the zero
        // with DEFAULT_CUT_OFF_TIME.
        if(mCutOffTime == 0){
            mModeTime = CUT_OFF_TIMER_OFF;
        }

        // Power-saving mode, which is on unless setPowerSavingMode(false) was called, forces the
        // voltage cut-off on and the timer off. The timer checkbox becomes unclickable, so the
        // user cannot re-enable it.
        if(mEnablePowerSavingMode) {
            mCheckBoxVoltageCutOff.setChecked(true);
            mModeVoltage = LOW_VOLTAGE_CUT_OFF_ON;

            mViewCutOffTimeCheckBg.setEnabled(false);
            mCheckBoxCutOffTime.setClickable(false);
            mCheckBoxCutOffTime.setChecked(false);
            mModeTime = CUT_OFF_TIMER_OFF;

            // The forced modes are reported at once, so the caller sees them even if the user
            // touches nothing.
            preferenceListener.onPreferenceChange(BatteryProtectionPreference.this, null);

            setDisableUI(0);
            setDisableUI(3);
        }else{
            // This reads the checkbox's current state before setModeUI below sets it from
            // mModeTime. setModeUI then settles the final enablement.
            if(mCheckBoxCutOffTime.isChecked()){
                setDisableUI(2);
            }else{
                setDisableUI(3);
            }

            mViewCutOffTimeCheckBg.setEnabled(mEnabled);
            mCheckBoxCutOffTime.setClickable(true);
        }

        // The voltage mode is applied first, then the timer mode. Each call writes only its own
        // group of views and fields.
        setModeUI(mModeVoltage);
        setModeUI(mModeTime);

        // setModeUI checks this flag to tell the first bind from later ones.
        mBinded = true;
    }

    /**
     * Lowers the threshold by 10, i.e. 0.1 V, but only while it is above the minimum. For example,
     * 1200 becomes 1190 and shows "11.9". The buttons are then refreshed and the listener is told.
     */
    private void setPassengerVoltageMinus() {
        if(mPassengerVehicleVoltage > PASSENGER_VOLTAGE_MIN) {
            mPassengerVehicleVoltage -= 10;

            mTextPassengerVoltage.setText(String.format(Locale.US,"%.1f", mPassengerVehicleVoltage / 100.0f));
        }

        // This re-evaluates both voltage groups, so the minus button greys out once the value
        // equals PASSENGER_VOLTAGE_MIN.
        setDisableUI(0);

        preferenceListener.onPreferenceChange(BatteryProtectionPreference.this, null);
    }

    private void setPassengerVoltagePlus() {
        if(mPassengerVehicleVoltage < PASSENGER_VOLTAGE_MAX) {
            mPassengerVehicleVoltage += 10;

            mTextPassengerVoltage.setText(String.format(Locale.US,"%.1f", mPassengerVehicleVoltage / 100.0f));
        }

        setDisableUI(0);

        preferenceListener.onPreferenceChange(BatteryProtectionPreference.this, null);
    }

    private void setHeavyVoltageMinus() {
        if(mHeavyVehicleVoltage > HEAVY_VOLTAGE_MIN) {
            mHeavyVehicleVoltage -= 10;

            mTextHeavyVoltage.setText(String.format(Locale.US,"%.1f", mHeavyVehicleVoltage / 100.0f));
        }

        setDisableUI(0);

        preferenceListener.onPreferenceChange(BatteryProtectionPreference.this, null);
    }

    private void setHeavyVoltagePlus() {
        if(mHeavyVehicleVoltage < HEAVY_VOLTAGE_MAX) {
            mHeavyVehicleVoltage += 10;

            mTextHeavyVoltage.setText(String.format(Locale.US,"%.1f", mHeavyVehicleVoltage / 100.0f));
        }

        setDisableUI(0);

        preferenceListener.onPreferenceChange(BatteryProtectionPreference.this, null);
    }

    /**
     * This flag is read only in onBindView, so it must be set before the row is bound to take
     * effect.
     */
    private boolean mEnablePowerSavingMode = true;
    public void setPowerSavingMode(boolean enable){
        mEnablePowerSavingMode = enable;
    }

    /**
     * Shown when the user tries to untick the last remaining protection mode. The two strings are
     * joined with a newline into one sub-message.
     */
    private void showBatteryProtectionMustOnDialog(){
        String title = mContext.getResources().getString(R.string.s_battery_protection_setting_must_be_on);
        String msg = mContext.getResources().getString(R.string.s_at_least_one_of_the_following_settings);
        String subMsg = mContext.getResources().getString(R.string.s_for_blackvue_battery_users__b_130a_b_1);
        subMsg += "\n";
        subMsg += mContext.getResources().getString(R.string.s_we_recommend_setting_the_voltage_cut_o);

        CustomDialog dlg = new CustomDialog(mContext, 0, title, msg, true, false);
        dlg.setMessageTextColor(mContext.getResources().getColor(R.color.text_sub));
        dlg.setSubMessage(subMsg);
        dlg.show();
    }

    /**
     * When false, setModeUI leaves a mode's controls disabled even though its checkbox is ticked.
     */
    private boolean mAllUIEnabled = true;
    public void setAllUIEnabled(boolean sts){
        mAllUIEnabled = sts;
    }

    /**
     * Pushes one mode code into the views. The ON codes keep the current values. The OFF codes
     * reset the values to their defaults, so a mode switched off by the user gets its value
     * replaced the next time the row is bound.
     */
    private void setModeUI(int mode) {
        if(mode == LOW_VOLTAGE_CUT_OFF_ON) {
            mModeVoltage = LOW_VOLTAGE_CUT_OFF_ON;

            // The ON branch enables the controls only when all UI is allowed. In both cases it
            // still shows the values and ticks the box.
            if(mAllUIEnabled == false){
                setDisableUI(1);
            }else {
                setDisableUI(0);
            }

            mTextPassengerVoltage.setText(String.format(Locale.US,"%.1f", mPassengerVehicleVoltage / 100.0f));
            mTextHeavyVoltage.setText(String.format(Locale.US,"%.1f", mHeavyVehicleVoltage / 100.0f));

            mCheckBoxVoltageCutOff.setChecked(true);
        }else if(mode == LOW_VOLTAGE_CUT_OFF_OFF) {
            mModeVoltage = LOW_VOLTAGE_CUT_OFF_OFF;

            setDisableUI(1);

            mTextPassengerVoltage.setText(String.format(Locale.US,"%.1f", DEFAULT_PASSENGER_VOLTAGE / 100.0f));
            mTextHeavyVoltage.setText(String.format(Locale.US,"%.1f", DEFAULT_HEAVY_VOLTAGE / 100.0f));

            mCheckBoxVoltageCutOff.setChecked(false);

            // The fields are reset after the text is set, so the getters return the defaults from
            // here on.
            mPassengerVehicleVoltage = DEFAULT_PASSENGER_VOLTAGE;
            mHeavyVehicleVoltage = DEFAULT_HEAVY_VOLTAGE;
        }else if(mode == CUT_OFF_TIMER_ON) {
            mModeTime = CUT_OFF_TIMER_ON;

            if(mAllUIEnabled == false){
                setDisableUI(3);
            }else {
                setDisableUI(2);
            }

            mTextCutOffTime.setText(String.format("%02d:00", mCutOffTime / 100));

            mCheckBoxCutOffTime.setChecked(true);
        }else if(mode == CUT_OFF_TIMER_OFF) {
            mModeTime = CUT_OFF_TIMER_OFF;

            setDisableUI(3);

            if(mBinded == false) {
                mTextCutOffTime.setText(String.format("%02d:00", DEFAULT_CUT_OFF_TIME / 100));
            }else {
                mTextCutOffTime.setText(String.format("%02d:00", DEFAULT_CUT_OFF_TIME / 100));
            }
            mCheckBoxCutOffTime.setChecked(false);

            // Resets the timer value so that the timer resumes from the default when it is turned
            // back on.
            mCutOffTime = DEFAULT_CUT_OFF_TIME;
        }
    }

    /**
     * These initial values are what the row shows if no setter runs before binding. Field
     * initializers run in declaration order, so they take the default values as they stand at
     * construction: 1200, 2320 and 1200.
     */
    private int mModeVoltage = LOW_VOLTAGE_CUT_OFF_ON;
    private int mModeTime = CUT_OFF_TIMER_ON;
    private int mPassengerVehicleVoltage = DEFAULT_PASSENGER_VOLTAGE;
    private int mHeavyVehicleVoltage = DEFAULT_HEAVY_VOLTAGE;
    private int mCutOffTime = DEFAULT_CUT_OFF_TIME;

    /**
     * A zero in either argument marks the voltage mode OFF. The values are still stored, after the
     * legacy mapping below.
     */
    public void setCurrentModeVoltage(int pvv, int hvv) {
        if((pvv == 0) || (hvv == 0)){
            mModeVoltage = LOW_VOLTAGE_CUT_OFF_OFF;
        }else {
            mModeVoltage = LOW_VOLTAGE_CUT_OFF_ON;
        }

        // values 0..3 are old-version level indexes, not voltages
        if((pvv >= 0) && (pvv <= 3)){
    	    int oldPvv = getOldVersionPassengerVoltage(pvv);
    	    // In legacy form the heavy value is derived from the passenger index, so the given hvv
    	    // is discarded. With an empty model name, pvv=2 yields 1200 and 2320, while pvv=0
    	    // matches no index and is out of range, so both fall back to the defaults.
    	    hvv = getOldVersionHeavyVoltage(pvv);
    	    pvv = oldPvv;
        }

        mPassengerVehicleVoltage = pvv;

        // A negative heavy value falls back to the default. A negative passenger value is not
        // index-mapped and is stored unchanged.
        if(hvv < 0){
            mHeavyVehicleVoltage = DEFAULT_HEAVY_VOLTAGE;
        }else {
            mHeavyVehicleVoltage = hvv;
        }
    }

    /**
     * A zero time turns the timer OFF. The value is still stored after mapping, and 0 maps to
     * DEFAULT_CUT_OFF_TIME.
     */
    public void setCurrentModeTime(int cot){
        if(cot == 0) {
            mModeTime = CUT_OFF_TIMER_OFF;
        }else {
            mModeTime = CUT_OFF_TIMER_ON;
        }

        // Small codes are checked before the range check. For example, 3 becomes 2400 ("24:00"),
        // 1300 is kept, and 50 or 5000 fall back to the default.
        cot = getOldVersionTime(cot);

        mCutOffTime = cot;
    }

    /**
     * Changes only the default fields. The current values keep whatever they already hold until a
     * reset or fallback uses the new defaults.
     */
    public void setDefaultVoltage(int def_passengerVoltage, int def_defHeavyVoltage) {
        DEFAULT_PASSENGER_VOLTAGE = def_passengerVoltage;
        DEFAULT_HEAVY_VOLTAGE = def_defHeavyVoltage;
    }

    /**
     * The new bounds apply to later button clicks, enablement checks and legacy range checks. They
     * are not applied to the value already stored.
     */
    public void setPassengerVoltageMaxMin(int max, int min) {
        PASSENGER_VOLTAGE_MAX = max;
        PASSENGER_VOLTAGE_MIN = min;
    }
    public void setHeavyVoltageMaxMin(int max, int min) {
        HEAVY_VOLTAGE_MAX = max;
        HEAVY_VOLTAGE_MIN = min;
    }

    public int getCurModeVoltage()
    {
        return mModeVoltage;
    }

    public int getCurModeTime()
    {
        return mModeTime;
    }

    /**
     * Returned in hundredths of a volt, e.g. 1200 for 12.0 V.
     */
    public int getPassengerVoltage() {
        return mPassengerVehicleVoltage;
    }

    public int getHeavyVoltage() {
        return mHeavyVehicleVoltage;
    }

    public int getCutOffTime(){
        return mCutOffTime;
    }

    /**
     * Locale.US keeps a dot as the decimal separator, e.g. 1200 gives "12.0".
     */
    public String getPassengerVoltageStr() {
        return String.format(Locale.US,"%.1f", mPassengerVehicleVoltage / 100.0f);
    }

    public String getHeavyVoltageStr() {
        return String.format(Locale.US,"%.1f", mHeavyVehicleVoltage / 100.0f);
    }

    /**
     * For example, with the voltage mode ON and the values 1200 and 2320, this gives "12.0V,
     * 23.2V". Otherwise it returns the localized "off" string. The timer state is not included.
     */
    public String getSummaryStr()
    {
        if(mModeVoltage == LOW_VOLTAGE_CUT_OFF_ON) {
            return String.format(Locale.US,"%.1f", mPassengerVehicleVoltage / 100.0f) + "V, " + String.format(Locale.US,"%.1f", mHeavyVehicleVoltage / 100.0f) + "V";
        }else {
            return mContext.getResources().getString(R.string.off);
        }
    }

    @Override
    protected Object onGetDefaultValue(final TypedArray a, final int index)
    {
        // return a String for property readability
        return a.getString(index);
    }

    /**
     * The listener is kept in this class's own field and invoked directly from the click handlers,
     * which pass a null new value. Callers read the actual state through the getters.
     */
    @Override
    public void setOnPreferenceChangeListener(final OnPreferenceChangeListener listener)
    {
        preferenceListener = listener;
    }

    OnPreferenceChangeListener preferenceListener;

    private String preferenceValue = "";
    /**
     * Either the persisted string is read back, or the given default is stored and persisted. The
     * battery fields are not derived from this string.
     */
    @Override
    protected void onSetInitialValue(final boolean restore, final Object defaultValue)
    {
        if (restore)
        {
            // restore the persisted value
            preferenceValue = getPersistedString(preferenceValue);
        }
        else
        {
            // set the default and persisted value
            preferenceValue = (String)defaultValue;
            persistString(preferenceValue);
        }

    }


    /**
     * The flag is also kept locally because onBindView uses it to set the enabled state of the
     * timer checkbox background when power-saving mode is off.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        mEnabled = enabled;

        super.setEnabled(enabled);
    }

    Button mButtonPassengerVoltageMinus;
    Button mButtonPassengerVoltagePlus;
    Button mButtonHeavyVoltageMinus;
    Button mButtonHeavyVoltagePlus;
    Button mButtonCutOffTimeMinus;
    Button mButtonCutOffTimePlus;
    private TextView mTextPassengerVoltage;
    private TextView mTextHeavyVoltage;
    private TextView mTextCutOffTime;
    private View mViewPassengerVoltageBg;
    private View mViewHeavyVoltageBg;
    private View mViewCutOffTimeBg;
    private View mViewCutOffTimeCheckBg;
    private View mViewForDisable;
    CheckBox mCheckBoxVoltageCutOff;
    CheckBox mCheckBoxCutOffTime;

    private boolean mEnabled = true;
    private final float DISABLE_ALPHA = 0.3f;

    private int mTitleTextColor = 0xFF_FFFFFF;
    private int mSummaryTextColor = 0xFF_FFFFFF;

    /**
     * Switches both groups together: true enables the voltage and timer controls with bound-aware
     * buttons, and false disables both groups.
     */
    public void setUIEnabled(boolean sts) {
        if(sts) {
            setDisableUI(0);
            setDisableUI(2);
        }else {
            setDisableUI(1);
            setDisableUI(3);
        }
    }

    /**
     * This is the single place that enables or disables control groups, using the mode-code
     * values: 0 or 2 enable a group, 1 or 3 disable it. Any other value changes nothing.
     */
    private void setDisableUI(int mode){
        if(mode == 0){
            mViewPassengerVoltageBg.setEnabled(true);

            // Only an exact match with a bound disables a button. A value that steps in 10s from a
            // start point off the bounds' grid never equals the bound and so keeps both buttons
            // enabled.
            if(!(mPassengerVehicleVoltage == PASSENGER_VOLTAGE_MIN)) {
                mButtonPassengerVoltageMinus.setEnabled(true);
            }else{
                mButtonPassengerVoltageMinus.setEnabled(false);
            }

            if(!(mPassengerVehicleVoltage == PASSENGER_VOLTAGE_MAX)) {
                mButtonPassengerVoltagePlus.setEnabled(true);
            }else{
                mButtonPassengerVoltagePlus.setEnabled(false);
            }

            mViewHeavyVoltageBg.setEnabled(true);

            if(!(mHeavyVehicleVoltage == HEAVY_VOLTAGE_MIN)) {
                mButtonHeavyVoltageMinus.setEnabled(true);
            }else{
                mButtonHeavyVoltageMinus.setEnabled(false);
            }

            if(!(mHeavyVehicleVoltage == HEAVY_VOLTAGE_MAX)) {
                mButtonHeavyVoltagePlus.setEnabled(true);
            }else{
                mButtonHeavyVoltagePlus.setEnabled(false);
            }
        }else if(mode == 1){
            mViewPassengerVoltageBg.setEnabled(false);

            mButtonPassengerVoltageMinus.setEnabled(false);
            mButtonPassengerVoltagePlus.setEnabled(false);

            mViewHeavyVoltageBg.setEnabled(false);

            mButtonHeavyVoltageMinus.setEnabled(false);
            mButtonHeavyVoltagePlus.setEnabled(false);
        }else if(mode == 2){
            mViewCutOffTimeBg.setEnabled(true);

            // The same equality rule applies here. 100 disables minus, 4800 disables plus, and any
            // other value enables both.
            if(!(mCutOffTime == CUT_OFF_TIME_MIN)) {
                mButtonCutOffTimeMinus.setEnabled(true);
            }else{
                mButtonCutOffTimeMinus.setEnabled(false);
            }
            if(!(mCutOffTime == CUT_OFF_TIME_MAX)) {
                mButtonCutOffTimePlus.setEnabled(true);
            }else{
                mButtonCutOffTimePlus.setEnabled(false);
            }
        }else if(mode == 3){
            mViewCutOffTimeBg.setEnabled(false);
            mButtonCutOffTimeMinus.setEnabled(false);
            mButtonCutOffTimePlus.setEnabled(false);
        }
    }


    private String mModelName = "";

    /**
     * Maps a legacy level 1 to 3 to a voltage, which depends on the model name. A negative level
     * returns the default. Any other input is kept only if it lies within the passenger bounds.
     */
    private int getOldVersionPassengerVoltage(int getOldVoltage){
        if(mModelName.isEmpty()){
             if(getOldVoltage < 0){
                return DEFAULT_PASSENGER_VOLTAGE;
            }else if(getOldVoltage == 1){
                return 1180;
            }else if(getOldVoltage == 2){
                return 1200;
            }else if(getOldVoltage == 3){
                return 1250;
            }
        }else {
            if(mModelName.compareTo("DR750G Pro") == 0){
                if(getOldVoltage < 0){
                    return DEFAULT_PASSENGER_VOLTAGE;
                }else if(getOldVoltage == 1){
                    return 1200;
                }else if(getOldVoltage == 2){
                    return 1220;
                }else if(getOldVoltage == 3){
                    return 1250;
                }
            }
        }

        // Inputs that were not matched above, including 0 and real voltages, end up here. For
        // example, 1220 is kept, while 1300 becomes the default under the default bounds.
        if(getOldVoltage >= PASSENGER_VOLTAGE_MIN && getOldVoltage <= PASSENGER_VOLTAGE_MAX) {
            return getOldVoltage;
        }else {
            return DEFAULT_PASSENGER_VOLTAGE;
        }
    }

    /**
     * The heavy-vehicle counterpart of the passenger mapping. It is called with the passenger
     * level, so both thresholds come from the same index.
     */
    private int getOldVersionHeavyVoltage(int getOldVoltage){
        if(mModelName.isEmpty()){
            if(getOldVoltage < 0){
                return DEFAULT_HEAVY_VOLTAGE;
            }else if(getOldVoltage == 1){
                return 2280;
            }else if(getOldVoltage == 2){
                return 2320;
            }else if(getOldVoltage == 3){
                return 2400;
            }
        }else {
            if(mModelName.compareTo("DR750G Pro") == 0){
                if(getOldVoltage < 0){
                    return DEFAULT_HEAVY_VOLTAGE;
                }else if(getOldVoltage == 1){
                    return 2320;
                }else if(getOldVoltage == 2){
                    return 2360;
                }else if(getOldVoltage == 3){
                    return 2400;
                }
            }
        }

        // With the default bounds, 2300 is kept and 2500 falls back to DEFAULT_HEAVY_VOLTAGE.
        if(getOldVoltage >= HEAVY_VOLTAGE_MIN && getOldVoltage <= HEAVY_VOLTAGE_MAX) {
            return getOldVoltage;
        }else {
            return DEFAULT_HEAVY_VOLTAGE;
        }
    }

    /**
     * Set to true at the end of onBindView and never reset in this class.
     */
    private boolean mBinded = false;

    private int mRoundLayoutResource = -1;
    private int mMarginTop = -1;
    private int mMarginBottom = -1;
    private boolean mShowDividerLine = false;

    public void setRoundLayout(int layoutId){
        mRoundLayoutResource = layoutId;
    }

    public void setTopBottomMargin(int top_margin, int bottom_margin){
        mMarginTop = top_margin;
        mMarginBottom = bottom_margin;
    }

    public void setSummaryTextColor(int color) {
        mSummaryTextColor = color;
    }

    public void setShowDividerLine(boolean sts){
        mShowDividerLine = sts;
    }

    /**
     * Legacy codes 1 to 4 map to 600, 1200, 2400 and 4800. Values in the 100 to 4800 range pass
     * through unchanged, and anything else becomes the default.
     */
    private int getOldVersionTime(int getOldTime){
        if(getOldTime == 1){
            return 6 * 100;
        }else if(getOldTime == 2){
            return 12 * 100;
        }else if(getOldTime == 3){
            return 24 * 100;
        }else if(getOldTime == 4){
            return 48 * 100;
        }
        if(getOldTime >= CUT_OFF_TIME_MIN && getOldTime <= CUT_OFF_TIME_MAX) {
            return getOldTime;
        }else {
            return DEFAULT_CUT_OFF_TIME;
        }
    }

    /**
     * Affects later resets and fallbacks only. mCutOffTime keeps its current value.
     */
    public void setDefaultCutOffTime(int def_cut_off_time){
        DEFAULT_CUT_OFF_TIME = def_cut_off_time;
    }

    /**
     * The dialog cannot be cancelled, so the user has to choose one of its two buttons. The
     * deferred voltage step is given to it as its click listener.
     */
    private void showPopup_BatteryProtectionWarning(View.OnClickListener listener) {
        String title = mContext.getString(R.string.s_warning);
        String alertMsg = mContext.getString(R.string.s_battery_protection_warning1);

        CustomDialog dlg = new CustomDialog(mContext, 0, title, alertMsg, listener, true);
        dlg.setCancelable(false);
        dlg.setButtonText(mContext.getString(R.string.continue_str), mContext.getString(R.string.str_no));
        dlg.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
        dlg.show();
    }

    /**
     * Off by default. While false, the voltage buttons apply their step at once.
     */
    private boolean mShowBatteryProtectionWarning = false;
    public void setShowBatteryProtectionWarning(boolean show){
        mShowBatteryProtectionWarning = show;
    }

}
