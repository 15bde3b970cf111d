/*
 * Shows a low-voltage cut-off timer as a preference row whose dialog lets the user switch the
 * timer on or off and step a time up or down. Times are held as hours times 100, bounded by 100
 * and 4800 and stepped by 100, and shown as "HH:00". setCurrentMode loads the committed mode and
 * time, and onBindDialogView copies them into working fields that the radio group and the plus and
 * minus buttons edit. The layout's own OK button copies the working fields back to the committed
 * ones. onDialogClosed then hands the committed time, or "0" for off, to the registered listener,
 * and getSummaryStr renders the committed state for the row.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import comb.blackvuec.R;

public final class LowVoltageCutOffTimerPreference extends DialogPreference {
    
    /** The title textview in setting screen on manual settings item. */
    private TextView mTitleView;
    
    /** The summary textview in setting screen on manual settings item. */
    private TextView mSummaryView;
    
    /** 
     * The transparent view which shows up when disabling a list item on the 
     * setting screen. 
     */
    private View mViewForDisable;
    
    /**
     * Time used when no valid time is given and shown when the dialog opens in off mode.
     * setDefaultCutOffTime can replace it, but the initializers of mCutOffTime and mTempCutOffTime
     * read it only once, at construction.
     */
    private int DEFAULT_CUT_OFF_TIME = 1200;
    
    /**
     * Inclusive bounds of the time in hours times 100; the plus and minus buttons stop at them,
     * and getOldVersionTime keeps any value between them unchanged.
     */
    private final int CUT_OFF_TIME_MAX = 4800;
    private final int CUT_CFF_TIME_MIN = 100;
    
    /** The constant value to represent cut-off timer ON state. */
    public static final int CUT_OFF_TIMER_ON = 0;
    
    /** The constant value to represent cut-off timer OFF state. */
    public static final int CUT_OFF_TIMER_OFF = 1;
    
    /** The parent layout of this preference's layout. */
    private LinearLayout mParentLayout;
    /** The enabled state of this preference. */
    private boolean mEnabled = true;
    /** The alpha value to represent disabling state. */
    private final float DISABLE_ALPHA = 0.3f;
    
    /** The radio group to switch the cut-off timer on or off. */
    private RadioGroup mRadio;
    
    /** The text color of title of this preference. */
    private int mTitleTextColor = -1;
    
    /** The text color of summary of this preference. */
    private int mSummaryTextColor = -1;
    
    /** preference value */
    private String preferenceValue = "";
    
    /**
     * Set only by the layout's OK button and cleared in onDialogClosed, so closing the dialog any
     * other way reports nothing to the listener.
     */
    private boolean mSaveBoolean = false;
    
    /** The preference change listener. */
    Preference.OnPreferenceChangeListener preferenceListener;
    
    /**
     * Committed mode and time, changed by setCurrentMode, by the OK button, and by
     * onBindDialogView when the time is 0; read by getSummaryStr and onDialogClosed.
     */
    private int mMode = CUT_OFF_TIMER_ON;
    private int mCutOffTime = DEFAULT_CUT_OFF_TIME;
    
    /**
     * Working copies edited while the dialog is open; they reach the committed fields only when OK
     * is pressed.
     */
    private int mTempMode = CUT_OFF_TIMER_ON;
    private int mTempCutOffTime = DEFAULT_CUT_OFF_TIME;
    
    private TextView mTextCutOffTime;
    
    /** Button to decrease the time. */
    Button mButtonCutOffTimeMinus;
    
    /** Button to increase the time. */
    Button mButtonCutOffTimePlus;
    
    /**
     * Custom Cancel and OK buttons from the dialog layout, which stand in for the standard buttons
     * removed in onPrepareDialogBuilder; mViewCutOffTimeBg is the frame around the time that
     * setDisableUI greys out.
     */
    private View mConfCancelButton;
    private View mConfOkButton;
    private View mViewCutOffTimeBg;
    
    /** The context of this dialog. */
    private Context mContext;

    /**
     * A state of 0 means off, and any other value turns the timer on. The time goes through
     * getOldVersionTime, so 2 gives 1200 and 3000 stays 3000. For 0 the time becomes the default
     * because 0 is out of range. The working copies are synced to the new committed values.
     */
    public void setCurrentMode(int state) {
        if (state == 0) {
            mMode = CUT_OFF_TIMER_OFF;
        } else {
            mMode = CUT_OFF_TIMER_ON;
        }
        mCutOffTime = getOldVersionTime(state);
        
        mTempMode = mMode;
        mTempCutOffTime = mCutOffTime;
    }
    
    /**
     * @return the current value in the form of string.
     */
    public String getSummaryStr() {
        // Hours are the time divided by 100, so 2400 shows as "24:00"; off shows the localized off
        // string. This needs mContext, which only the constructor sets.
        if (mMode == CUT_OFF_TIMER_ON) {
            int cutOffHour = mCutOffTime / 100;
            return String.format("%02d:00", cutOffHour);
        } else {
            return mContext.getResources().getString(R.string.off);
        }
    }
    
    public LowVoltageCutOffTimerPreference(Context context) {
        super(context, null);
        mContext = context;
        // The row layout holds the overlay looked up in onBindView; the dialog layout holds every
        // view looked up in onBindDialogView.
        setLayoutResource(R.layout.custom_preference);
        setDialogLayoutResource(R.layout.low_voltage_cut_off_timer_dialog);
        mCutOffTime = DEFAULT_CUT_OFF_TIME;
        
        mTempMode = mMode;
        mTempCutOffTime = mCutOffTime;
    }
    
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    // This method must be present to override and override the standard Alert
    // Dialog.
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // With the standard buttons removed, a change is committed only through the layout's OK
        // handler set in onBindDialogView.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        
        super.onPrepareDialogBuilder(builder);
    }

    // Registerin OnPreferenceChangeListener.
    @Override
    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener listener) {
        // The listener is kept only in this field and not passed to the superclass, so
        // onDialogClosed is the only place that calls it.
        preferenceListener = listener;
    }

    // Taking the persisted value to display.
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // preferenceValue is the fallback when nothing is persisted; it is kept as a string
            // apart from the timer fields.
            preferenceValue = getPersistedString(preferenceValue);
        } else {
            preferenceValue = (String) defaultValue;
            persistString(preferenceValue);
        }
    }

    // Notifying change listener on dialog closed and change accordingly.
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Only OK sets the flag; Cancel and each close clear it. The listener is called without a null
        // check, so it must be registered before OK is pressed. An OFF result is sent as "0".
        if (mSaveBoolean) {
            mSaveBoolean = false;
            preferenceListener.onPreferenceChange(this, String.valueOf(mCutOffTime));
        }
        super.onDialogClosed(positiveResult);
    }
    
    // Customizing the view as required.
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // mTitleView and mSummaryView are assigned as these are the views in
        // the preference list.
        mTitleView = (TextView) view.findViewById(android.R.id.title);
        mSummaryView = (TextView) view.findViewById(android.R.id.summary);

        mViewForDisable = view.findViewById(R.id.framelayout_disable);
        // The overlay may be absent from the layout. When present it swallows every touch, so
        // VISIBLE blocks clicks on the row and GONE lets them through.
        if (mViewForDisable != null) {
            mViewForDisable.setClickable(true);
            mViewForDisable.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            if (mEnabled) {
                mViewForDisable.setVisibility(View.GONE);
            } else {
                mViewForDisable.setVisibility(View.VISIBLE);
            }
        }
        
        
        // Changing to requested color.
        if (!mEnabled) {
            // Disabled rows are dimmed to 30% opacity. Custom colors are applied only when the row
            // is enabled and the color is not the -1 sentinel.
            mTitleView.setAlpha(DISABLE_ALPHA);
            mSummaryView.setAlpha(DISABLE_ALPHA);
        } else {
            mTitleView.setAlpha(1.0f);
            mSummaryView.setAlpha(1.0f);
            if (mTitleTextColor != -1) {
                mTitleView.setTextColor(mTitleTextColor);
            }
            if (mSummaryTextColor != -1) {
                mSummaryView.setTextColor(mSummaryTextColor);
            }
        }
    }
    
    @Override
    public void onBindDialogView(View view) { 
        mRadio = (RadioGroup) view.findViewById(R.id.radio_group_low_voltage_cut_off_timer);
        mParentLayout = (LinearLayout) view.findViewById(R.id.low_voltage_cut_off_timer_layout_root);
        mParentLayout.setFocusableInTouchMode(true);
        
        // Switching to on redraws the working time and re-enables the stepper within its bounds.
        // Switching off greys the stepper out but keeps the working time, so toggling back shows
        // it again.
        mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId) {
                case R.id.radio_low_voltage_cut_off_timer_on:
                    mTempMode = CUT_OFF_TIMER_ON;
                    setDisableUI(CUT_OFF_TIMER_ON);
                    mTextCutOffTime.setText(String.format("%02d:00", mTempCutOffTime / 100));
                    break;
                case R.id.radio_low_voltage_cut_off_timer_off:
                    mTempMode = CUT_OFF_TIMER_OFF;
                    setDisableUI(CUT_OFF_TIMER_OFF);
                    break;
                }
            } // end of method onCheckedChanged
        });
        
        mViewCutOffTimeBg = view.findViewById(R.id.view_cut_off_time_bg);
        
        mButtonCutOffTimeMinus = (Button) view.findViewById(R.id.button_low_voltage_cut_off_time_minus);
        mButtonCutOffTimeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down one hour while above the minimum; for example 200 becomes 100, after
                // which setDisableUI turns this button off.
                if (mTempCutOffTime > CUT_CFF_TIME_MIN) {
                    mTempCutOffTime = mTempCutOffTime - 100;
                    int cutOffTimeStr = mTempCutOffTime / 100;
                    mTextCutOffTime.setText(String.format("%02d:00", cutOffTimeStr));
                }
                
                setDisableUI(CUT_OFF_TIMER_ON);
            }
        });
        
        mButtonCutOffTimePlus = (Button) view.findViewById(R.id.button_low_voltage_cut_off_time_plus);
        mButtonCutOffTimePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up one hour while below the maximum; for example 4700 becomes 4800, and
                // the plus button is then disabled.
                if (mTempCutOffTime < CUT_OFF_TIME_MAX) {
                    mTempCutOffTime = mTempCutOffTime + 100;
                    int cutOffTimeStr = mTempCutOffTime / 100;
                    mTextCutOffTime.setText(String.format("%02d:00", cutOffTimeStr));
                }
                
                setDisableUI(CUT_OFF_TIMER_ON);
            }
        });
        
        mTextCutOffTime = (TextView) view.findViewById(R.id.text_low_voltage_cut_off_time);
        
        // A committed time of 0 is what the OK button stores for off, so it forces off mode here.
        if (mCutOffTime == 0) {
            mMode = CUT_OFF_TIMER_OFF;
        }
        // Opening in off mode starts the working time at the default, so switching to on shows
        // "12:00" for the 1200 default rather than "00:00".
        mTempCutOffTime = (mMode == CUT_OFF_TIMER_OFF) ? DEFAULT_CUT_OFF_TIME : mCutOffTime;
        
        // check can run the radio listener, which uses mTextCutOffTime, both buttons and the
        // background view, so they are all looked up above. The text is also set here directly.
        if (mMode == CUT_OFF_TIMER_ON){
            mRadio.check(R.id.radio_low_voltage_cut_off_timer_on);
            int cutOffTime = mCutOffTime / 100;
            mTextCutOffTime.setText(String.format("%02d:00", cutOffTime));
        } else if (mMode == CUT_OFF_TIMER_OFF){
            mRadio.check(R.id.radio_low_voltage_cut_off_timer_off);
            int cutOffTime = DEFAULT_CUT_OFF_TIME / 100;
            mTextCutOffTime.setText(String.format("%02d:00", cutOffTime));
        }
        
        mConfCancelButton = view.findViewById(R.id.button_low_voltage_cut_off_timer_cancel);
        mConfCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel discards the edited time and leaves the flag clear, so onDialogClosed
                // reports nothing.
                mSaveBoolean = false;
                mTempCutOffTime = mCutOffTime;
                getDialog().dismiss();
            }
        });
        
        mConfOkButton = view.findViewById(R.id.button_low_voltage_cut_off_timer_ok);
        mConfOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commits the working mode, and for off the stored time becomes 0. For example,
                // off with a working time of 1800 commits 0, while on commits 1800. onDialogClosed
                // reports that value, and the next onBindDialogView reads 0 back as off.
                mMode = mTempMode;
                if(mMode == CUT_OFF_TIMER_OFF) {
                    mTempCutOffTime = 0;
                }
                mCutOffTime = mTempCutOffTime;
                mSaveBoolean = true;
                getDialog().dismiss();
            }
        });
        
        super.onBindDialogView(view);
    }
    
    
    @Override
    public void setEnabled(boolean enabled) {
        // The row views exist only after onBindView. Before that, only the flag is stored, and
        // onBindView applies it later.
        if (mTitleView != null && mSummaryView != null) {
            if (enabled) {
                mViewForDisable.setVisibility(View.GONE);
                mTitleView.setAlpha(1.0f);
                mSummaryView.setAlpha(1.0f);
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
     * For on mode, minus is turned off only when the working time equals exactly 100, and plus
     * only at exactly 4800. Any other mode greys out the frame and both buttons.
     */
    private void setDisableUI(int flag){
        if(flag == CUT_OFF_TIMER_ON){
            mViewCutOffTimeBg.setEnabled(true);
            mViewCutOffTimeBg.setBackgroundResource(R.drawable.border_gray_bg_transparent);
            if(mTempCutOffTime != CUT_CFF_TIME_MIN){
                mButtonCutOffTimeMinus.setEnabled(true);
            }else{
                mButtonCutOffTimeMinus.setEnabled(false);
            }
            if(mTempCutOffTime != CUT_OFF_TIME_MAX){
                mButtonCutOffTimePlus.setEnabled(true);
            }else{
                mButtonCutOffTimePlus.setEnabled(false);
            }
        } else {
            mViewCutOffTimeBg.setEnabled(false);
            mViewCutOffTimeBg.setBackgroundResource(R.drawable.border_gray_dis_bg_transparent);
            mButtonCutOffTimeMinus.setEnabled(false);
            mButtonCutOffTimePlus.setEnabled(false);
        }
    }
    
    // Maps the old step values (1-4) to times; other values in range are taken as they are.
    private int getOldVersionTime(int time){
        
        // For example, 3 gives 2400, 150 stays 150, and 0 or 5000 fall back to the default. The
        // result therefore stays in range unless the default was set outside it.
        if(time == 1){
            return 600;
        }else if(time == 2){
            return 1200;
        }else if(time == 3){
            return 2400;
        }else if(time == 4){
            return 4800;
        }else{
            if(time >= CUT_CFF_TIME_MIN && time <= CUT_OFF_TIME_MAX){
                return time;
            }else{
                return DEFAULT_CUT_OFF_TIME;
            }
        }
    }
    
    public void setDefaultCutOffTime(int defaultCutOffTime) {
        // Affects later calls to getOldVersionTime and later dialog binds. The committed time that
        // is already set is left as it is.
        DEFAULT_CUT_OFF_TIME = defaultCutOffTime;
    }
}
