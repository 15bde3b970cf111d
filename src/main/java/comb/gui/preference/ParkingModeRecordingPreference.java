/*
 * A settings row that turns parking-mode recording on or off and picks one of up to three
 * recording modes with radio buttons. The setters for mode, value, default and checkbox visibility
 * are read in onBindView, so they take effect at the next bind. Clicks on the checkbox, the radio
 * buttons or their rows end in one of two paths: a toggle path that picks a mode and reports it
 * with flag "1", or setCheckChanged, which reports a new mode with flag "0". Each report reaches
 * the stored listener as a two-element String array holding the mode value as text and the flag,
 * where value 0 means recording is off.
 */
package comb.gui.preference;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import comb.blackvuec.R;

public class ParkingModeRecordingPreference  extends Preference{

    /**
     * Set only through the overridden setter below, which does not call super, so the base
     * Preference keeps its own listener unchanged; every report path calls this field without a
     * null check, so it must be set before the user can interact.
     */
    OnPreferenceChangeListener preferenceListener;

    /**
     * Replaced on every bind; showPopup_powerSavingInfo looks up the popup container through it.
     */
    public View mView = null;

    private Context mContext;

    /**
     * With MODE_POWER_SAVING the power-saving row is shown and power saving becomes the fallback
     * value when recording is turned on with no default set.
     */
    private int mMode = MODE_NORMAL;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_POWER_SAVING = 1;

    /**
     * Values stored in mValueIndex and sent to the listener; 0, which has no constant, means
     * recording is off.
     */
    public static final int PARKING_MODE_MOTION_DETECTION    = 1;
    public static final int PARKING_MODE_TIME_LAPSE          = 2;
    public static final int PARKING_MODE_POWER_SAVING        = 3;


    private View mViewRadioBg = null;
    private CheckBox mCheckParkingModeRecording = null;


    private RadioGroup mRadio;
    private RadioButton mRadioPowerSaving;
    private RadioButton mRadioTimeLapse;
    private RadioButton mRadioMotionDetection;

    private int mValueIndex = 0;
    /**
     * -1 means no default was given, so turning recording on falls back to a choice based on
     * mMode.
     */
    private int mDefaultIndex = -1;
    private boolean mIsFirst  = true;

    private View mViewPowerSaving = null;
    private View mViewTimeLapse = null;
    private View mViewMotion = null;

    /**
     * Overlay shown over the radio area while recording is off.
     */
    private View mViewDisableView = null;

    private boolean mShowCheckBoxParkingModeRecording = false;
    public ParkingModeRecordingPreference(Context context) {
        super(context);
        mContext = context;
        setLayoutResource(R.layout.custom_preference_parking_mode_recording);
    }

    public View getView(){
        return mView;
    }

    /**
     * Binds the created View to the preference in the PreferenceScreen
     */
    @Override
    protected void onBindView(View view) {

        super.onBindView(view);

        mView = view;

        // Both the power-saving row and its underline follow mMode, so the option is hidden
        // entirely in normal mode.
        if(mMode == MODE_POWER_SAVING) {
            View layoutPowerSaving = view.findViewById(R.id.view_praking_mode_recording_power_saving);
            layoutPowerSaving.setVisibility(View.VISIBLE);

            View viewLine = view.findViewById(R.id.view_praking_mode_recording_power_saving_underline);
            viewLine.setVisibility(View.VISIBLE);
        }else{
            View layoutPowerSaving = view.findViewById(R.id.view_praking_mode_recording_power_saving);
            layoutPowerSaving.setVisibility(View.GONE);

            View viewLine = view.findViewById(R.id.view_praking_mode_recording_power_saving_underline);
            viewLine.setVisibility(View.GONE);
        }

        // When the checkbox row is shown, the block below it gets a top-rounded border and a top
        // margin.
        if(mShowCheckBoxParkingModeRecording) {
            view.findViewById(R.id.check_parking_mode_recording_bg).setVisibility(View.VISIBLE);

            View viewBg = view.findViewById(R.id.parking_mode_recording_bg);
            viewBg.setBackgroundResource(R.drawable.border_setting_preperence_top_round);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewBg.getLayoutParams();
            if (layoutParams != null) {
                // Converts 10 dp to pixels and truncates, for example density 2.625 gives 26.25,
                // stored as 26.
                layoutParams.topMargin = (int)(getContext().getResources()
                        .getDisplayMetrics().density * 10);
                viewBg.setLayoutParams(layoutParams);
            }
        }else{
            view.findViewById(R.id.check_parking_mode_recording_bg).setVisibility(View.GONE);
        }



        // Selection is handled by setCheckChanged instead of RadioGroup logic, which is why that
        // method clears the other two buttons itself.
        mRadioPowerSaving = (RadioButton)view.findViewById(R.id.radio_power_saving);
        mRadioPowerSaving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckChanged(R.id.radio_power_saving);
            }
        });

        mRadioTimeLapse = (RadioButton)view.findViewById(R.id.radio_time_lapse);
        mRadioTimeLapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckChanged(R.id.radio_time_lapse);
            }
        });

        mRadioMotionDetection = (RadioButton)view.findViewById(R.id.radio_motion_detection);
        mRadioMotionDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckChanged(R.id.radio_motion_detection);
            }
        });

        view.findViewById(R.id.btn_power_saving_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup_powerSavingInfo();
            }
        });

        mCheckParkingModeRecording = (CheckBox)view.findViewById(R.id.check_parking_mode_recording);
        mCheckParkingModeRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = ((CheckBox)v).isChecked();

                // mViewRadioBg is only assigned further down in onBindView, but a click can only
                // arrive after onBindView has returned, so it is set by then.
                mViewRadioBg.setEnabled(isChecked);
                mViewDisableView.setVisibility(isChecked ? View.GONE:View.VISIBLE);
                if(!isChecked){
                    mValueIndex = 0;
                    String[] sofValues = {String.valueOf(mValueIndex), "1"};
                    preferenceListener.onPreferenceChange(ParkingModeRecordingPreference.this, sofValues);
                    mRadioPowerSaving.setChecked(false);
                    mRadioTimeLapse.setChecked(false);
                    mRadioMotionDetection.setChecked(false);
                }else{

                    // Example: in MODE_POWER_SAVING with no default, mValueIndex becomes 3 and the
                    // listener gets {"3","1"}; in normal mode it gets {"2","1"}.
                    if(mDefaultIndex == -1){
                        if(mMode == MODE_POWER_SAVING){
                            mValueIndex = PARKING_MODE_POWER_SAVING;
                        }else {
                            mValueIndex = PARKING_MODE_TIME_LAPSE;
                        }
                    }else{
                        mValueIndex = mDefaultIndex;
                    }
                    String[] sofValues = {String.valueOf(mValueIndex), "1"};
                    preferenceListener.onPreferenceChange(ParkingModeRecordingPreference.this, sofValues);

                    if(mValueIndex == PARKING_MODE_POWER_SAVING){
                        mRadioPowerSaving.setChecked(true);
                        mRadioTimeLapse.setChecked(false);
                        mRadioMotionDetection.setChecked(false);

                    }else {
                        mRadioPowerSaving.setChecked(false);
                        // A default outside 1 to 3 is still reported, but then no radio button
                        // ends up checked.
                        mRadioTimeLapse.setChecked(mValueIndex == PARKING_MODE_TIME_LAPSE);
                        mRadioMotionDetection.setChecked(mValueIndex == PARKING_MODE_MOTION_DETECTION);
                    }

                }

            }
        });



        // Tapping anywhere on an option's row selects it, just as its radio button does.
        mViewRadioBg = view.findViewById(R.id.view_praking_mode_recording_radio_bg);

        mViewPowerSaving = view.findViewById(R.id.view_praking_mode_recording_power_saving);
        mViewPowerSaving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCheckChanged(R.id.radio_power_saving);
            }
        });

        mViewTimeLapse = view.findViewById(R.id.view_praking_mode_recording_time_lapse);
        mViewTimeLapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCheckChanged(R.id.radio_time_lapse);
            }
        });

        mViewMotion = view.findViewById(R.id.view_praking_mode_recording_motion);
        mViewMotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCheckChanged(R.id.radio_motion_detection);
            }
        });

        mViewDisableView = view.findViewById(R.id.view_praking_mode_recording_radio_disable_bg);

        // Restores the visual state from mValueIndex.
        if(mValueIndex == 0){
            mCheckParkingModeRecording.setChecked(false);

            mViewRadioBg.setEnabled(false);

            mRadioPowerSaving.setChecked(false);
            mRadioTimeLapse.setChecked(false);
            mRadioMotionDetection.setChecked(false);

            mViewDisableView.setVisibility(View.VISIBLE);

        }else{
            // The checkbox must be checked before setCheckChanged runs, because that method does
            // nothing while it is unchecked; the stored value already matches the chosen button,
            // so binding does not report to the listener.
            mCheckParkingModeRecording.setChecked(true);

            mViewRadioBg.setEnabled(true);

            if(mValueIndex == PARKING_MODE_POWER_SAVING){
                setCheckChanged(R.id.radio_power_saving);
            }else if(mValueIndex == PARKING_MODE_TIME_LAPSE){
                setCheckChanged(R.id.radio_time_lapse);
            }else if(mValueIndex == PARKING_MODE_MOTION_DETECTION){
                setCheckChanged(R.id.radio_motion_detection);
            }

            mViewDisableView.setVisibility(View.GONE);

        }


    }


    /**
     * Lets outside code apply the same toggle as a checkbox click, but it does not change the
     * checkbox itself, and it needs the views assigned by onBindView. Turning it off reports
     * {"0","1"}, and turning it on picks mDefaultIndex or the mMode fallback, as in the click
     * handler.
     */
    public void changeParkingModeRecording(final boolean isChecked){
        mViewRadioBg.setEnabled(isChecked);
        mViewDisableView.setVisibility(isChecked ? View.GONE:View.VISIBLE);

        if(!isChecked){
            mValueIndex = 0;
            String[] sofValues = {String.valueOf(0), "1"};
            preferenceListener.onPreferenceChange(ParkingModeRecordingPreference.this, sofValues);
            mRadioPowerSaving.setChecked(false);
            mRadioTimeLapse.setChecked(false);
            mRadioMotionDetection.setChecked(false);
        }else{

            if(mDefaultIndex == -1){
                if(mMode == MODE_POWER_SAVING){
                    mValueIndex = PARKING_MODE_POWER_SAVING;
                }else {
                    mValueIndex = PARKING_MODE_TIME_LAPSE;
                }
            }else{
                mValueIndex = mDefaultIndex;
            }
            String[] sofValues = {String.valueOf(mValueIndex), "1"};
            preferenceListener.onPreferenceChange(ParkingModeRecordingPreference.this, sofValues);

            if(mValueIndex == PARKING_MODE_POWER_SAVING){
                mRadioPowerSaving.setChecked(true);
                mRadioTimeLapse.setChecked(false);
                mRadioMotionDetection.setChecked(false);

            }else {
                mRadioPowerSaving.setChecked(false);
                mRadioTimeLapse.setChecked(mValueIndex == PARKING_MODE_TIME_LAPSE);
                mRadioMotionDetection.setChecked(mValueIndex == PARKING_MODE_MOTION_DETECTION);
            }

        }
    }



    /**
     * Marks the button for id as the only checked one and reports its value with flag "0", but
     * only when the value differs from mValueIndex. Example: going from time lapse (2) to motion
     * detection sends {"1","0"}, while tapping time lapse again sends nothing.
     */
    private void setCheckChanged(int id){
        // While recording is off, taps on the radio buttons and rows are ignored.
        if(mCheckParkingModeRecording.isChecked()) {
            int valueIndex = 0;
            if (id == R.id.radio_power_saving) {
                mRadioPowerSaving.setChecked(true);
                mRadioTimeLapse.setChecked(false);
                mRadioMotionDetection.setChecked(false);
                valueIndex = ParkingModeRecordingPreference.PARKING_MODE_POWER_SAVING;
            } else if (id == R.id.radio_time_lapse) {
                mRadioPowerSaving.setChecked(false);
                mRadioTimeLapse.setChecked(true);
                mRadioMotionDetection.setChecked(false);
                valueIndex = ParkingModeRecordingPreference.PARKING_MODE_TIME_LAPSE;
            } else if (id == R.id.radio_motion_detection) {
                mRadioPowerSaving.setChecked(false);
                mRadioTimeLapse.setChecked(false);
                mRadioMotionDetection.setChecked(true);
                valueIndex = ParkingModeRecordingPreference.PARKING_MODE_MOTION_DETECTION;
            }

            if (valueIndex != mValueIndex) {
                mValueIndex = valueIndex;
                String[] sofValues = {String.valueOf(valueIndex), "0"};
                preferenceListener.onPreferenceChange(ParkingModeRecordingPreference.this, sofValues);
            }
        }
    }

    /**
     * Keeps the listener locally so every report can pass this preference and the String array.
     */
    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener){
        preferenceListener = listener;
    }

    /**
     * Only updates the stored value; the checkbox and radio buttons change at the next bind.
     */
    public void setValueIndex(int index){
        mValueIndex = index;
    }

    public int getValueIndex(){
        return mValueIndex;
    }


    public void setMode(int mode){
        mMode = mode;
    }

    /**
     * Pass -1 to fall back to the mMode-based choice again.
     */
    public void setDefaultParkingMode(int index){
        mDefaultIndex = index;
    }

    /**
     * Must be set before binding, as onBindView reads it only there.
     */
    public void setShowCheckBoxParkingModeRecording(boolean show){
        mShowCheckBoxParkingModeRecording = show;
    }

    /**
     * Shows the power-saving help as a dialog built from popup_power_saving_info.
     */
    private void showPopup_powerSavingInfo() {
        LinearLayout popupBg = (LinearLayout)mView.findViewById(R.id.popup_power_saving_info_bg);

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.popup_power_saving_info, popupBg);


        final Dialog overwriteClose = new Dialog(mContext);
        overwriteClose.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An ARGB value of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        overwriteClose.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        overwriteClose.setContentView(layout);
        // The dialog is not cancelable, so the back key or an outside tap does not close it; only
        // the OK button below does.
        overwriteClose.setCancelable(false);
        // Fills the screen width and wraps its content height.
        overwriteClose.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layout.findViewById(R.id.btn_power_saving_info_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overwriteClose.dismiss();
            }
        });
        overwriteClose.show();
    }

}
