package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.view.View;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * Settings screen that reads the configuration and version INI files and writes each preference
 * change straight back into them. mConfMode decides which preferences get change listeners.
 */
public class ConfigurationCLOUD_650SActMain extends AppCompatPreferenceActivity
        implements
        View.OnClickListener, DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener,
        GlobalDefine{

    /**
     * Selects which listeners InitPreferenceEvent attaches: 2 for the Wi-Fi signal checker only, 6
     * for the full set.
     */
    private int 			mConfMode;
    private String  mMacStr;
    private String  mWifiIpStr;
    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDRearCheckBox;

    /**
     * Feature switches read by InitPreferenceEvent. A preference whose switch is off gets no
     * change listener, so editing it writes nothing to the ini.
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
    public static boolean ENABLE_USER_INFO_FEATURE = false;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = false;
    public static boolean ENABLE_REAR_CAMERA_FEATURE = false;
    public static boolean ENABLE_PSENSOR_FEATURE = false;
    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
    public static boolean ENABLE_PARKING_VOICE_EVENT = false;
    public static boolean ENABLE_SCHEDULE_REBOOT = false;

    /**
     * Set to true by each path of the AP credential listener after the SSID and password are
     * saved.
     */
    private boolean mSaveWIFIAuthToIni = false;

    // Tab1
    private CustomListPreference TimeZoneList = null;
    /**
     * -1 never equals a list index, so any first pick differs from it and triggers the reset
     * warning.
     */
    private int mSelectedTimeZone = -1;  // -1 : Invalid time zone
    private CustomListPreference ImageSettingList = null;
    private CustomListPreference VideoQualityList = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference VoiceRecordCheckBox = null;
    private CheckBoxPreference DateDisplayCheckBox = null;
    private CheckBoxPreference RearCameraPowerCheckBox = null;
    private CheckBoxPreference RearCameraRecordCheckBox = null;
    private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
    private CheckBoxPreference RearCameraRotateRecordCheckBox = null;

    private CustomListPreference SpeedUnitList = null;
    private CustomListPreference NormalRecordTimeList = null;
    private CustomListPreference EventRecordTimeList = null;
    private CheckBoxPreference   AutoParkingCheckBox = null;
    private SpeedAlertPreference SpeedAlertDialog = null;

    // Tab3
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    private CheckBoxPreference StartGuideCheckBox = null;
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    private CheckBoxPreference EventRecordStartCheckBox = null;
    private CheckBoxPreference RecordModeChangeCheckBox = null;
    private CheckBoxPreference FinishGuideCheckBox = null;
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    private CheckBoxPreference CloudVoiceCheckBox = null;
    private CheckBoxPreference mScheduleRebootCheckBox = null;
    private CustomListPreference mScheduleRebootTimeList = null;

    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null;
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;
    private CheckBoxPreference OnCloudServiceCheckBox = null;

    private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;

    private CustomListPreference LanguageList = null;
    private UserInfoDialog mUserInfoDialog = null;

    // Setting Push Alarm
    private CheckBoxPreference AlarmManualCheckBox = null;
    private CheckBoxPreference AlarmParkingCheckBox = null;
    private CheckBoxPreference AlarmParkEventCheckBox = null;
    private CheckBoxPreference AlarmEventCheckBox = null;
    private CheckBoxPreference AlarmSpeedCheckBox = null;
    private CheckBoxPreference AlarmParkInOutCheckBox = null;
    // Setting Psensor
    private CustomListPreference PSensorSettingList = null;

    //Parking Event Voice Alarm
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;

    /**
     * Every listener sets its key and calls save() right away, so each change reaches the file on
     * its own.
     */
    private INIFile         iniConfig = null;

    /**
     * Changed by the language listener without a save here. mIsChangeVersionFile marks that it
     * still has to be written.
     */
    private INIFile         iniVersion = null;
    /**
     * Must hold a decimal number when the cloud AP credentials are saved, because it is parsed as
     * a float there.
     */
    private String      mFWConfVersionName;

    /**
     * Instance switch, off by default. The front rotation listener is attached only if it is true
     * when InitPreferenceEvent runs.
     */
    private boolean ENABLE_FRONT_CAMERA_ROTATION = false;
    /**
     * Set by the language listener when iniVersion has unsaved changes.
     */
    private boolean mIsChangeVersionFile = false;

    /**
     * Attaches a listener to each preference according to mConfMode and the feature flags as they
     * stand at the time of this call. Each listener writes its key to iniConfig and saves at once,
     * then returns true so the preference keeps the new value. A flag turned on after this call
     * gets no listener.
     */
    public void InitPreferenceEvent()
    {
        // This activity receives SharedPreferences changes in addition to the per-preference
        // listeners set below.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Mode 2 only wires the Wi-Fi signal checker. Every other listener is attached under mode
        // 6. Any other mode attaches none of them.
        if( mConfMode == 2 )
        {
            WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            // This key is inverted: checked stores "0" and unchecked stores "1".
                            String valueStr = "";
                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
                                valueStr = "0";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
                                valueStr = "1";
                            }

                            // This path goes through WriteWIFISignalCheckerConfig rather than
                            // writing iniConfig directly as the mode 6 listeners do.
                            WriteWIFISignalCheckerConfig(valueStr);

                            return true;
                        }
                    });
        }

        // Every preference dereferenced in this block must already exist when mode 6 is active.
        // Those under a feature flag only need to exist while that flag is set. LanguageList is
        // the only one checked for null.
        if(mConfMode == 6)
        {
            TimeZoneList.setOnPreferenceChangeListener(
                    new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            int selectedIndex = 0;
                            String valueStr = null;

                            valueStr = newValue.toString();
                            // parseInt throws on a non-integer value, so nothing is saved in that
                            // case.
                            selectedIndex = Integer.parseInt(valueStr);

                            // The comparison is against mSelectedTimeZone, which this listener
                            // leaves unchanged. Every pick that differs from the loaded zone
                            // therefore shows the warning again. The dialog does not block, so the
                            // new zone is saved whether or not the user has read it.
                            if (selectedIndex != mSelectedTimeZone) {
                                String warningStr = getString(R.string.sdcard_reset_warning);
                                CustomDialog customDialog = new CustomDialog(
                                        ConfigurationCLOUD_650SActMain.this,
                                        0, "", warningStr, true, false);
                                customDialog.show();
                            }

                            // Saving happens after the warning is shown, so the new zone is kept
                            // even if the dialog is still open.
                            iniConfig.setStringProperty("Tab1", "TimeZone", valueStr);
                            iniConfig.save();
                            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(valueStr));

                            return true;
                        }
                    });

            ImageSettingList.setOnPreferenceChangeListener(
                    new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = null;

                            valueStr = newValue.toString();
                            iniConfig.setStringProperty("Tab1", "ImageSetting", valueStr);
                            iniConfig.save();
                            // The summary takes the parsed list index, so list values must be
                            // integers.
                            UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(valueStr));

                            return true;
                        }
                    });

            BrightnessSeekBar.setOnPreferenceChangeListener(
                    new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = null;
                            String iniSaveValueStr = null;

                            valueStr = newValue.toString();
                            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(valueStr));

                            // The ini keeps brightness one below the seek bar position, while the
                            // summary shows the seek bar value unchanged. For example, a seek bar
                            // value of 5 is saved as "4". Reading the ini back into the seek bar
                            // needs the opposite +1.
                            iniSaveValueStr = Integer.toString(Integer.parseInt(valueStr) - 1);
                            iniConfig.setStringProperty("Tab1", "Brightness", iniSaveValueStr);
                            iniConfig.save();
                            return true;
                        }
                    });
            if( ENABLE_VIDEO_QUALITY_CHANGE_FEATURE ){
                VideoQualityList.setOnPreferenceChangeListener(
                        new OnPreferenceChangeListener(){

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String valueStr = null;

                                valueStr = newValue.toString();

                                // Quality index 3 selects profile type "0", and every other index
                                // selects "1". Both keys are set before the single save, so they
                                // reach the file together.
                                if( Integer.parseInt(valueStr) == 3 ){
                                    iniConfig.setStringProperty("Tab1", "PROFILETYPE", "0");
                                }
                                else {
                                    iniConfig.setStringProperty("Tab1", "PROFILETYPE", "1");
                                }

                                iniConfig.setStringProperty("Tab1", "VideoQuality", valueStr);
                                iniConfig.save();

                                UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(valueStr));

                                return true;
                            }

                        });
            }
            NormalRecordCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";
                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
                                // NormalRecord is inverted like the Wi-Fi signal key: checked is
                                // "0" and unchecked is "1".
                                valueStr = "0";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
                                valueStr = "1";
                            }
                            iniConfig.setStringProperty("Tab1", "NormalRecord", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            VoiceRecordCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
                                // VoiceRecord also stores "0" for checked and "1" for unchecked.
                                valueStr = "0";
                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
                                valueStr = "1";
                            }
                            iniConfig.setStringProperty("Tab1", "VoiceRecord", valueStr);
                            iniConfig.save();


                            return true;
                        }
                    });

            if( ENABLE_FRONT_CAMERA_ROTATION ){
                FrontCameraRotateRecordCheckBox.setOnPreferenceChangeListener
                        (new OnPreferenceChangeListener(){
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue){
                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true") == 0) {
                                    // Front rotation stores "1" for checked, the opposite of the
                                    // Tab1 record switches, and updates no summary.
                                    valueStr = "1";
                                } else {
                                    valueStr = "0";
                                }
                                iniConfig.setStringProperty("Tab1", "FrontRotate", valueStr);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if( ENABLE_REAR_CAMERA_FEATURE ){
                // Rear Camera Power CheckBox
                RearCameraPowerCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0)
                                {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraPower, getString(R.string.enabled), 0);
                                    // Rear power uses the usual encoding: "1" means on and matches
                                    // the enabled summary.
                                    valueStr = "1";

                                }else{
                                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraPower, getString(R.string.disabled), 0);
                                    valueStr = "0";
                                }

                                iniConfig.setStringProperty("Tab1", "RearPower", valueStr);

                                iniConfig.save();

                                return true;
                            }
                        });

                // Rear Camera Record CheckBox
                RearCameraRecordCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0)
                                {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRecord, getString(R.string.disabled), 0);
                                    // Checked stores "1" here and is paired with the disabled
                                    // summary text. Keep the stored value and the summary in step
                                    // if either one changes.
                                    valueStr = "1";

                                }else{
                                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRecord, getString(R.string.enabled), 0);
                                    valueStr = "0";
                                }

                                iniConfig.setStringProperty("Tab1", "RearRec", valueStr);

                                iniConfig.save();

                                return true;
                            }
                        });

                RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String valueStr = "";
                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0)
                                {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.disabled), 0);
                                    // As with RearRec, checked stores "1" and shows the disabled
                                    // summary.
                                    valueStr = "1";

                                }else{
                                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.enabled), 0);
                                    valueStr = "0";
                                }

                                iniConfig.setStringProperty("Tab1", "RearRotate", valueStr);

                                iniConfig.save();

                                return true;
                            }
                        });
            }

            DateDisplayCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);

                                // DateDisplay stores "0" for checked and "1" for unchecked.
                                valueStr = "0";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);

                                valueStr = "1";
                            }

                            iniConfig.setStringProperty("Tab1", "DateDisplay", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            SpeedUnitList.setOnPreferenceChangeListener(
                    new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = null;
                            valueStr = newValue.toString();
                            iniConfig.setStringProperty("Tab1", "SpeedUnit", valueStr);
                            iniConfig.save();

                            UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(valueStr));

                            return true;
                        }
                    });


            NormalRecordTimeList.setOnPreferenceChangeListener(
                    new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = null;
                            valueStr = newValue.toString();

                            // The key depends on ENABLE_RECORDTIME_INTEGRATED. When it is set, the
                            // normal record time is written to RecordTime and NormalRecordTime is
                            // left untouched.
                            if( ENABLE_RECORDTIME_INTEGRATED ) {
                                iniConfig.setStringProperty("Tab1", "RecordTime", valueStr);
                            }
                            else {
                                iniConfig.setStringProperty("Tab1", "NormalRecordTime", valueStr);
                            }

                            iniConfig.save();

                            // This summary gets the raw value as text with index 0, unlike the
                            // list listeners above that pass the parsed index.
                            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, valueStr, 0);

                            return true;
                        }
                    });

            EventRecordTimeList.setOnPreferenceChangeListener(
                    new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = null;
                            valueStr = newValue.toString();

                            iniConfig.setStringProperty("Tab1", "EventRecordTime", valueStr);
                            iniConfig.save();

                            UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, valueStr, 0);

                            return true;
                        }
                    });


            AutoParkingCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";
                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
                                // AutoParking stores "0" for checked and "1" for unchecked.
                                // Together with NormalRecord, VoiceRecord and DateDisplay, these
                                // are the Tab1 switches where 0 means on.
                                valueStr = "0";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
                                valueStr = "1";
                            }

                            iniConfig.setStringProperty("Tab1", "AutoParking", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            // Tab3
            LEDRecordStateCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {


                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                valueStr = "1";
                            }else{
                                valueStr = "0";
                            }
                            // The record-state LED checkbox is stored under the key LED2.
                            iniConfig.setStringProperty("Tab3", "LED2", valueStr);

                            iniConfig.save();

                            return true;
                        }
                    });

            LEDNormalModeColorCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                // Normal-mode LED color writes "1" when checked and "7" when
                                // unchecked, not 0 and 1.
                                valueStr = "1";
                            }else{
                                valueStr = "7";
                            }
                            iniConfig.setStringProperty("Tab3", "NORMALCOLOR", valueStr);

                            iniConfig.save();

                            return true;
                        }
                    });

            LEDParkingModeColorCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                // Parking-mode LED color uses the same "1"/"7" pair as
                                // NORMALCOLOR.
                                valueStr = "1";
                            }else{
                                valueStr = "7";
                            }
                            iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", valueStr);

                            iniConfig.save();

                            return true;
                        }
                    });

            if( ENABLE_REAR_CAMERA_FEATURE )
            {
                LEDRearCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {


                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0)
                                {
                                    // Rear LED stores "1" when checked and "0" when unchecked.
                                    valueStr = "1";
                                }else{
                                    valueStr = "0";
                                }
                                iniConfig.setStringProperty("Tab3", "RearLED", valueStr);

                                iniConfig.save();

                                return true;
                            }
                        });
            }

            StartGuideCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                // The Tab3 voice guide switches all store "1" for checked and "0"
                                // for unchecked.
                                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);

                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);

                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "STARTVOICE", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            NormalRecordStartCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);

                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);

                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            EventRecordStartCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);

                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);

                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            RecordModeChangeCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);

                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);

                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            FinishGuideCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);

                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);

                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "ENDVOICE", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            if( ENABLE_SPEED_ALERT_FEATURE ){
                SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0)
                                {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);

                                    valueStr = "1";

                                }else{
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);

                                    valueStr = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", valueStr);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if( ENABLE_CLOUD_VOICE_ALARM_FEATURE ){
                CloudVoiceCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0)
                                {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_CLOUDVOICE, getString(R.string.enabled), 0);

                                    valueStr = "1";

                                }else{
                                    UpdateSummary(ENUM_INI_CATEGORY.E_CLOUDVOICE, getString(R.string.disabled), 0);

                                    valueStr = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "CLOUDVOICE", valueStr);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if( ENABLE_PARKING_VOICE_EVENT ){
                ParkingEventVoiceCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0) {
                                    valueStr = "1";
                                } else {
                                    valueStr = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", valueStr);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if( ENABLE_SCHEDULE_REBOOT ){
                mScheduleRebootCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0) {
                                    // ScheduledReboot is only the on/off switch. The time is kept
                                    // separately under ScheduledRebootTime.
                                    valueStr = "1";
                                } else {
                                    valueStr = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "ScheduledReboot", valueStr);
                                iniConfig.save();

                                return true;
                            }
                        });

                mScheduleRebootTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String valueStr = "";
                        valueStr = newValue.toString();

                        // The raw list value is saved before it is parsed, so a non-numeric value
                        // is written and then throws in parseInt.
                        iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", valueStr);
                        iniConfig.save();

                        int entrySelectedIdx = 0;
                        entrySelectedIdx = Integer.parseInt(valueStr);
                        // The stored reboot time is one-based while the summary takes a zero-based
                        // entry index. For example, a stored value of "1" shows entry 0.
                        UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", entrySelectedIdx - 1);

                        return true;
                    }
                });
            }

            mAPAuthConfiguration.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // The value arrives as "ssid####password", and only a split into
                            // exactly two fields is saved. String.split drops trailing empty
                            // strings, so "ssid####" gives one field and the change is ignored
                            // without writing anything. "####pw" gives an empty SSID and a
                            // non-empty password, which is the empty-SSID case handled below.
                            String[] akStr = newValue.toString().split("####");

                            if( akStr.length == 2 && akStr[1] != null ){
                                String ssid_str = akStr[0];
                                String pw_str = akStr[1];
                                String defaultSsid_str = "";
                                PittaCrypto mPHelper = new PittaCrypto();
                                // Only the encoded password goes into the ini. The plain text is
                                // handed back to the preference for display, so setAuthInfo always
                                // gets pw_str, never encrypt_str.
                                String encrypt_str = mPHelper.PittaEncode(pw_str);

                                // mWifiIpStr only picks the branch. The default SSID is built from
                                // mMacStr and the model in iniVersion.
                                if(mWifiIpStr != null)
                                {
                                    // The default SSID is "BlackVue" plus the firmware model from
                                    // iniVersion, a dash, and the last six hex digits of the MAC
                                    // in upper case. For example, "00:11:22:aa:bb:cc" becomes
                                    // "001122aabbcc", and substring(6) gives "AABBCC". mMacStr
                                    // must be non-null and hold at least six characters once the
                                    // colons are removed whenever mWifiIpStr is set, or this line
                                    // throws.
                                    defaultSsid_str = "BlackVue"+iniVersion.getStringProperty("firmware", "model")+"-" +
                                            mMacStr.replace(":", "").substring(6).toUpperCase();

                                    // an empty SSID falls back to the default one
                                    if(ssid_str == null || ssid_str.compareTo("") == 0) {
                                        // An empty SSID is stored as "" rather than the default
                                        // name, while the preference is shown the default name.
                                        // The ini and the on-screen SSID therefore differ on
                                        // purpose in this branch.
                                        iniConfig.setStringProperty("Wifi", "ap_ssid", "");
                                        iniConfig.setStringProperty("Wifi", "ap_pw", encrypt_str);
                                        iniConfig.save();
                                        // mSaveWIFIAuthToIni is set in all three branches once the
                                        // ini has been saved.
                                        mAPAuthConfiguration.setAuthInfo(defaultSsid_str, pw_str);
                                        mSaveWIFIAuthToIni = true;
                                    }
                                    else {
                                        iniConfig.setStringProperty("Wifi", "ap_ssid", ssid_str);
                                        iniConfig.setStringProperty("Wifi", "ap_pw", encrypt_str);
                                        iniConfig.save();
                                        mAPAuthConfiguration.setAuthInfo(ssid_str, pw_str);
                                        mSaveWIFIAuthToIni = true;
                                    }
                                }
                                else
                                {
                                    // With no Wi-Fi IP known, no default SSID can be built, so the
                                    // SSID is stored and shown exactly as entered, even when it is
                                    // empty.
                                    iniConfig.setStringProperty("Wifi", "ap_ssid", ssid_str);
                                    iniConfig.setStringProperty("Wifi", "ap_pw", encrypt_str);
                                    iniConfig.save();
                                    mAPAuthConfiguration.setAuthInfo(ssid_str, pw_str);
                                    mSaveWIFIAuthToIni = true;
                                }
                            }

                            return true;
                        }
                    });

            OnStartCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Wifi", "onstart", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            OnWifiSleepModeCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Wifi", "WifiSleepMode", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            OnCloudServiceCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                // While the cloud service is on, the auto-start and Wi-Fi
                                // sleep-mode checkboxes are greyed out. Turning the service off
                                // enables them again. Their stored values are left as they are in
                                // both cases.
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.enabled), 0);
                                /* disable WIFI AP preference */
                                OnStartCheckBox.setEnabled(false);
                                OnWifiSleepModeCheckBox.setEnabled(false);

                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.disabled), 0);
                                /* enable disabled WIFI AP preference */
                                OnStartCheckBox.setEnabled(true);
                                OnWifiSleepModeCheckBox.setEnabled(true);

                                valueStr = "0";
                            }

                            // CloudService goes to the Cloud section, not Wifi, even though it
                            // toggles the Wifi switches above.
                            iniConfig.setStringProperty("Cloud", "CloudService", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });


            mCloudAPAuthConfiguration.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            if( newValue != null ){
                                // Slot 1 is always saved. Slots 2 and 3 are saved only when the
                                // firmware version passes the check below.
                                CloudAPAuthConfigurationPreference.cloudAuthInfo cloudAuthInfo = (CloudAPAuthConfigurationPreference.cloudAuthInfo)newValue;

                                String ssid_str = cloudAuthInfo.std_ssid_1;
                                String pw_str = cloudAuthInfo.std_pw_1;
                                saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", ssid_str, pw_str);

                                // support Cloud Multi Hotspot
                                float fw_version = Float.parseFloat(mFWConfVersionName);
                                // mFWConfVersionName is parsed as a float on every save, so it
                                // must hold a plain decimal number here or the save throws before
                                // slots 2 and 3. The comparison is numeric, so "1.10" reads as
                                // 1.1. Slot 1 is already written at this point whatever the
                                // version is.
                                if( Float.compare(fw_version, CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >=0 ){
                                    String ssid2_str = cloudAuthInfo.std_ssid_2;
                                    String pw2_str = cloudAuthInfo.std_pw_2;
                                    saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", ssid2_str, pw2_str);

                                    String ssid3_str = cloudAuthInfo.std_ssid_3;
                                    String pw3_str = cloudAuthInfo.std_pw_3;
                                    saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", ssid3_str, pw3_str);
                                }
                            }
                            else // restore the saved values
                            {
                                // A null newValue means the dialog asks for the stored values
                                // back. Each password is decoded and trimmed. A slot whose
                                // password key is missing gets a null password, and its SSID is
                                // passed through as read.
                                CloudAPAuthConfigurationPreference.cloudAuthInfo cloudAuthInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
                                PittaCrypto mPHelper = new PittaCrypto();

                                String ssid_pref = iniConfig.getStringProperty("Cloud", "sta_ssid");
                                String pw_pref = iniConfig.getStringProperty("Cloud", "sta_pw");
                                cloudAuthInfo.std_ssid_1 = ssid_pref;
                                // A stored password is decoded and trimmed before it reaches the
                                // dialog. A missing one stays null.
                                cloudAuthInfo.std_pw_1 = (pw_pref!=null && pw_pref!="") ? mPHelper.PittaDecode(pw_pref).trim() : null;

                                ssid_pref = iniConfig.getStringProperty("Cloud", "sta2_ssid");
                                pw_pref = iniConfig.getStringProperty("Cloud", "sta2_pw");
                                cloudAuthInfo.std_ssid_2 = ssid_pref;
                                cloudAuthInfo.std_pw_2 = (pw_pref!=null && pw_pref!="") ? mPHelper.PittaDecode(pw_pref).trim() : null;

                                ssid_pref = iniConfig.getStringProperty("Cloud", "sta3_ssid");
                                pw_pref = iniConfig.getStringProperty("Cloud", "sta3_pw");
                                cloudAuthInfo.std_ssid_3 = ssid_pref;
                                cloudAuthInfo.std_pw_3 = (pw_pref!=null && pw_pref!="") ? mPHelper.PittaDecode(pw_pref).trim() : null;

                                // Only the preference is refreshed on this path. Nothing is
                                // written to the ini.
                                mCloudAPAuthConfiguration.setAuthInfo(cloudAuthInfo);
                            }
                            return true;
                        }
                    });

            AlarmManualCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {


                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            // The push alarm switches in the Cloud section store "1" for checked
                            // and "0" for unchecked.
                            iniConfig.setStringProperty("Cloud", "AlarmManual", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            AlarmParkingCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {


                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Cloud", "AlarmParking", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            AlarmParkEventCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {


                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Cloud", "AlarmParkEvent", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            AlarmEventCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {


                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Cloud", "AlarmEvent", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            AlarmSpeedCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {


                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Cloud", "AlarmSpeed", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            AlarmParkInOutCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {


                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Cloud", "AlarmParkInOut", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            if( ENABLE_SPEED_ALERT_FEATURE ){
                SpeedAlertDialog.setOnPreferenceChangeListener(
                        new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                // value format: mode####kmLimit####mileLimit
                                String[] speedAlertVal = newValue.toString().split("####");
                                // The value is "mode####kmLimit####mileLimit" and needs all three
                                // fields. Because split drops trailing empty strings, an empty
                                // mile limit leaves two fields and the whole change is ignored, so
                                // the km-to-"0" default below never applies in that case.
                                if(speedAlertVal.length == 3)
                                {
                                    if (speedAlertVal[1] != null)
                                    {
                                        String modeStr = speedAlertVal[0];
                                        String kVal = speedAlertVal[1];
                                        String mVal = speedAlertVal[2];

                                        // An empty km limit is saved as "0" rather than left
                                        // blank.
                                        if (kVal == null || kVal.equals("")) {
                                            kVal = "0";
                                        }

                                        if (mVal == null || mVal.equals("")) {
                                            mVal = "0";
                                        }

                                        // An empty mode falls back to "2", which the summary
                                        // branch below shows as off. Mode 0 shows the km limit,
                                        // mode 1 the mile limit, and any other value shows off.
                                        if (modeStr == null || modeStr.equals("")) {
                                            modeStr = "2";
                                        }

                                        // Integer.valueOf throws on a non-numeric mode, so nothing
                                        // below runs and the ini keeps its old values.
                                        int mode = Integer.valueOf(modeStr);

                                        // All three Tab2 keys are written and saved together
                                        // before the preference is updated, so the ini never holds
                                        // a new mode with old limits.
                                        iniConfig.setStringProperty("Tab2", "kmLimit", kVal);
                                        iniConfig.setStringProperty("Tab2", "mileLimit", mVal);
                                        iniConfig.setStringProperty("Tab2", "SpeedAlert", modeStr);
                                        iniConfig.save();

                                        // The preference is updated only after the ini has been
                                        // saved, so a failed parse leaves both unchanged.
                                        SpeedAlertDialog.setSpeedAlertMode(mode);
                                        SpeedAlertDialog.setSpeedAlertValInfo(kVal, mVal);

                                        if (mode == 0)
                                            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
                                                    kVal + " " + getString(R.string.kilometer), -1);
                                        else if (mode == 1)
                                            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
                                                    mVal + " " + getString(R.string.miles), -1);
                                        else
                                            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
                                                    getString(R.string.off), -1);
                                    }
                                }

                                return true;
                            }
                        });
            }

            if( ENABLE_USER_INFO_FEATURE ){
                mUserInfoDialog.setOnPreferenceChangeListener(
                        new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String valueStr;
                                valueStr = newValue.toString();
                                // newValue.toString() has already run, so a null newValue throws
                                // before this check.
                                if( valueStr != null ){
                                    // The user string is stored as given, with no length or
                                    // character check here.
                                    iniConfig.setStringProperty("Tab3", "userString", valueStr);
                                    iniConfig.save();
                                    mUserInfoDialog.setUsertInfo(valueStr);
                                    UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, valueStr, -1);
                                }

                                return true;
                            }
                        });
            }

            if( ENABLE_LANGUAGE ){
                if( LanguageList != null ){
                    LanguageList.setOnPreferenceChangeListener(
                            new OnPreferenceChangeListener(){
                                @Override
                                public boolean onPreferenceChange(Preference preference, Object newValue) {
                                    int valueInt;
                                    // Integer.valueOf throws on a non-numeric value before any key
                                    // is changed.
                                    valueInt = Integer.valueOf(newValue.toString());
                                    // The list index selects a name from R.array.language_string.
                                    // An index outside that array throws before anything is
                                    // written.
                                    String valueStr = getResources().getStringArray(R.array.language_string)[valueInt];
                                    // Language is written to both the firmware and software
                                    // sections of iniVersion but not saved here.
                                    // mIsChangeVersionFile records that the version file still has
                                    // to be written.
                                    iniVersion.setStringProperty("firmware", "language", valueStr);
                                    iniVersion.setStringProperty("software", "language", valueStr);

                                    mIsChangeVersionFile = true;

                                    UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", valueInt);
                                    return true;
                                }
                            });
                }
            }

            if( ENABLE_PSENSOR_FEATURE ) {
                PSensorSettingList.setOnPreferenceChangeListener(
                        new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String valueStr = null;

                                valueStr = newValue.toString();
                                // The list value is stored as is, then parsed for the summary
                                // index.
                                iniConfig.setStringProperty("Tab3", "PSENSOR", valueStr);
                                iniConfig.save();
                                UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", Integer.parseInt(valueStr));

                                return true;
                            }
                        });
            }

        }

    }
}
