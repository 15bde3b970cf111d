package comb.blackvuec.Configuration;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.CheckBoxPreference;
import android.view.View;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import java.io.File;

/**
 * Settings screen that copies values from the camera configuration INI into its preference widgets
 * and listens for clicks and preference changes.
 */
public class ConfigurationCLOUD_750LTEActMain extends AppCompatPreferenceActivity
        implements View.OnClickListener, DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
    /**
     * Public, static and non-final, so these flags are shared by every instance and can be changed
     * at runtime before InitDynamicPreference reads them.
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    /**
     * 0 means no rear camera, 1 means a rear camera with a rotate checkbox, and 2 means a rear
     * camera with a three-way rotate list.
     */
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;
    public static boolean ENABLE_PSENSOR_FEATURE = true;
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;

    /**
     * Stays -1 until a configuration has been loaded into the time zone list.
     */
    private int mSelectedTimeZone = -1;
    /**
     * Stays empty until a non-empty GpsSync has been read.
     */
    private String mGpsSync = "";
    private boolean mDaylightChecked = false;

    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;
    private CustomListPreference VideoQualityList = null;
    private CustomListPreference EnhancedNightVisionList = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private SeekBarPreference BrightnessSeekBar_Rear = null;
    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference AutoParkingCheckBox = null;
    private CustomListPreference ParkingModeRecordingList = null;
    private RearCameraParkingModePreference RearCameraParkingModeSelectDialog = null;
    private CheckBoxPreference VoiceRecordCheckBox = null;
    private CheckBoxPreference DateDisplayCheckBox = null;
    private CustomListPreference SpeedUnitList = null;
    private CheckBoxPreference LockEventFilesCheckBox = null;
    private CheckBoxPreference OverwriteLockedEventFilesCheckBox = null;
    private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
    private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
    private CustomListPreference RearCameraRotateRecordList = null;
    private BBCheckBoxPreference GPSRecordingCheckBox = null;
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
    private SeekBarPreference MotionDetectionSeekBar = null;
    private MotionDetectionRegionPreference MotionRegionPreference = null;
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    private CheckBoxPreference LEDNormalModeColorCheckBox = null;
    private CheckBoxPreference LEDParkingModeColorCheckBox = null;
    private CheckBoxPreference LEDRearCheckBox = null;
    private CheckBoxPreference LEDBluetoothCheckBox = null;
    private CheckBoxPreference LEDLTECheckBox = null;
    private CheckBoxPreference LEDWifiCheckBox = null;
    private CustomListPreference PSensorSettingList = null;
    private CheckBoxPreference StartGuideCheckBox = null;
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    private CheckBoxPreference EventRecordStartCheckBox = null;
    private CheckBoxPreference RecordModeChangeCheckBox = null;
    private CheckBoxPreference SettingsChangedCheckBox = null;
    private CheckBoxPreference FinishGuideCheckBox = null;
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    private CheckBoxPreference HarshBrakingAlertCheckBox = null;
    private CheckBoxPreference AccelerationAlertAlertCheckBox = null;
    private CheckBoxPreference SharpTurnAlertCheckBox = null;
    private CheckBoxPreference CloudVoiceCheckBox = null;
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;
    private SeekBarPreference VolumeSeekBar = null;
    private CheckBoxPreference mScheduleRebootCheckBox = null;
    private CustomListPreference mScheduleRebootTimeList = null;
    private SpeedAlertPreference SpeedAlertDialog = null;
    private CheckBoxPreference mHardAccererationCheckBox = null;
    private CheckBoxPreference mHardBrakingCheckBox = null;
    private CheckBoxPreference mHardCorneringCheckBox = null;
    private CustomListPreference mRecklessDrivingUnitList = null;

    private String mFWModelName;
    private String mFWConfVersionName;

    private int mConfMode;
    private String mMacStr;
    private String mWifiIpStr;
    private String mSDConfigIniPath;
    private String mNetConfigIniPath;

    private INIFile iniConfig = null;

    /**
     * Loads the device configuration INI into the preference widgets. It returns -2 as soon as a
     * required value is missing or out of range, and 0 otherwise. An early -2 leaves every widget
     * after the failing step untouched, while those before it keep their new values. Any mode
     * other than 2 or 6 only loads the file and returns 0.
     */
    public int InitDynamicPreference()
    {
        // A known WiFi IP means the configuration comes from the network path; otherwise it is
        // read from the SD card path.
        if( mWifiIpStr != null ) {
            File file = new File (mNetConfigIniPath);
            file.exists();
            iniConfig = new INIFile (file.getPath());
            // Both INI objects are loaded from the same file, so they start with identical
            // contents.
            iniConfigOrg = new INIFile (file.getPath());
        }
        else {
            iniConfig = new INIFile(mSDConfigIniPath);
            iniConfigOrg = new INIFile(mSDConfigIniPath);
        }
        // UTF-8 saving is turned on for iniConfig only, not for iniConfigOrg.
        iniConfig.setSaveUTF8(true);

        if(mConfMode == 2) {
            String SigChk = ReadWIFISignalCheckerConfig();
            WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");
            // Only the exact value "1" unchecks this box and shows "disabled". Any other value,
            // including a missing one, checks it and shows "enabled".
            if(SigChk != null && SigChk.compareTo("1") == 0) {
                WifiSignalCheckerOffCheckBox.setChecked(false);

                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
            }
            else {
                WifiSignalCheckerOffCheckBox.setChecked(true);

                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
            }
        }

        // Mode 6 loads the full configuration, while mode 2 above touches only the WiFi signal
        // checker.
        if(mConfMode == 6) {
            String GpsSync = iniConfig.getStringProperty("Tab1", "GpsSync");
            String TimeZoneOffset = iniConfig.getStringProperty("Tab1", "TimeZone");
            String Daylight = iniConfig.getStringProperty("Tab1", "Daylight");
            iniConfig.getStringProperty("Tab1", "ImageSetting");
            iniConfig.getStringProperty("Tab1", "VCodecType");
            String VideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
            String NightVision = iniConfig.getStringProperty("Tab1", "NightVision");
            String FrontBrightness = iniConfig.getStringProperty("Tab1", "FrontBrightness");
            String RearBrightness = iniConfig.getStringProperty("Tab1", "RearBrightness");
            String NormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
            String AutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
            String RearParkingMode = iniConfig.getStringProperty("Tab1", "RearParkingMode");
            // Missing rear parking mode, front rotate and GPS values default to "0" so the later
            // compareTo and parseInt calls have a string to work on.
            if(RearParkingMode == null || RearParkingMode.isEmpty())
                RearParkingMode = "0";
            String VoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
            String DateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
            String SpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
            iniConfig.getStringProperty("Tab1", "RecordTime");
            String LockEvent = iniConfig.getStringProperty("Tab1", "LockEvent");
            String OverwriteLockedEventFiles = iniConfig.getStringProperty("Tab1", "OverwriteLock");
            String FrontRotate = iniConfig.getStringProperty("Tab1", "FrontRotate");
            if(FrontRotate == null || FrontRotate.isEmpty())
                FrontRotate = "0";
            String RearRotate = iniConfig.getStringProperty("Tab1", "RearRotate");
            String GPSInfo = iniConfig.getStringProperty("Tab1", "UseGpsInfo");
            if(GPSInfo == null || GPSInfo.isEmpty())
                GPSInfo = "0";

            /* Time Zone  */
            int mTimeZoneOffset = TimeZoneOffsetList.findIndexOfValue(TimeZoneOffset);
            // A stored time zone that is not in the list falls back to the first entry instead of
            // leaving the list unset.
            if(mTimeZoneOffset == -1)
                mTimeZoneOffset = 0;

            TimeZoneOffsetList.setValueIndex(mTimeZoneOffset);
            mSelectedTimeZone = mTimeZoneOffset;

            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mTimeZoneOffset);


            // A missing or empty GpsSync aborts with -2. The time zone above has already been
            // applied by then, but nothing below it has.
            if(GpsSync == null || GpsSync.isEmpty()) {
                return -2;
            }

            mGpsSync = GpsSync;

            // "0" selects manual time. Any other non-empty value selects GMT, and the matching
            // enable calls keep the two groups mutually exclusive.
            if(GpsSync.compareTo("0") == 0) {

                mManualTimeSettingEnableCheckBox.setChecked(true);
                mGMTSettingEnableCheckBox.setChecked(false);

                manualTimeSettingEnable(true);
                gmtTimeSettingEnable(false);
            }
            else {

                mManualTimeSettingEnableCheckBox.setChecked(false);
                mGMTSettingEnableCheckBox.setChecked(true);

                manualTimeSettingEnable(false);
                gmtTimeSettingEnable(true);
            }

            /* Daylight */
            int mDaylightValue = 0;

            // Integer.parseInt throws NumberFormatException for null as well as for bad text, so a
            // missing Daylight value also counts as 0. Any non-zero number, negative included,
            // checks the box.
            try {
                mDaylightValue = Integer.parseInt(Daylight);
            }
            catch (NumberFormatException e) {
                mDaylightValue = 0;
            }

            if(mDaylightValue != 0)
                mDaylightChecked = true;
            else
                mDaylightChecked = false;

            DaylightCheckBox.setChecked(mDaylightChecked);

            /* Language */
            if( ENABLE_LANGUAGE == true ) {
                int mLanguageSelect = 0;
                String strLanguageSelect = null;

                strLanguageSelect = iniVersion.getStringProperty("firmware", "language");

                String []strLanguageList;

                // Arrays are chosen in this order of precedence: Korea, then Arabic, then the
                // extended list, then the old list. If the firmware language matches no entry, the
                // list value is not set and the summary shows index 0.
                if( ENABLE_LANGUAGE_ADDED_KOREA ) {
                    strLanguageList = getResources().getStringArray(R.array.language_string_750X_add_korea);
                } else {
                    if (ENABLE_LANGUAGE_ADDED_ARABIC) {
                        strLanguageList = getResources().getStringArray(R.array.language_string_750S_add_arabic);
                    } else {
                        if (ENABLE_LANGUAGE_ADDED) {
                            strLanguageList = getResources().getStringArray(R.array.language_string_750S);
                        } else {
                            strLanguageList = getResources().getStringArray(R.array.language_string_old_750S);
                        }
                    }
                }
                int languageListSize = strLanguageList.length;
                for(int i=0; i < languageListSize; i++) {
                    if(strLanguageSelect.equals(strLanguageList[i])) {
                        mLanguageSelect = i;
                        LanguageList.setValueIndex(mLanguageSelect);
                        break;
                    }
                }

                UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", mLanguageSelect);
            }

            /* Video Quality */
            if( ENABLE_VIDEO_QUALITY_CHANGE_FEATURE ) {
                int mValueIndex = 0;

                // A missing video quality shows index 0. A stored value outside 0..3 aborts with
                // -2.
                if( VideoQuality != null ) {
                    mValueIndex = Integer.parseInt(VideoQuality);
                    if (mValueIndex < 0 || mValueIndex > 3) {
                        return -2;
                    }
                }

                VideoQualityList.setValueIndex(mValueIndex);

                if(mIsSpecialMode == false)
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", mValueIndex);
            }

            /* Night Vision */
            if( ENABLE_NIGHT_VISION ) {
                int mValueIndex = 2;

                if( NightVision != null ) {
                    mValueIndex = Integer.parseInt(NightVision);
                    if (mValueIndex < 0 || mValueIndex > 2) {
                        return -2;
                    }
                }

                // The stored night-vision value is rotated onto the list order: stored 0 shows
                // index 2, stored 1 shows index 0, stored 2 shows index 1. With no stored value
                // the default 2 passes through the decrement and shows index 1.
                if( mValueIndex == 0 )
                    mValueIndex = 2;
                else
                    mValueIndex--;

                EnhancedNightVisionList.setValueIndex(mValueIndex);

                UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", mValueIndex);
            }

            /* Brightness */
            if( ENABLE_BRIGHTNESS ) {
                int mBrightness = Integer.parseInt(FrontBrightness);
                if (mBrightness < 0 || mBrightness > 4) {
                    return -2;
                }

                // Stored brightness runs 0..4 and the seek bar runs 1..5. For example, stored 2
                // puts the bar at 3, and that shifted value also goes to the summary.
                mBrightness++; //1~5
                BrightnessSeekBar.setPos(mBrightness);

                UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", mBrightness);

                /* for Rear Camera - Brightness */
                if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                    int mBrightness_Rear = Integer.parseInt(RearBrightness);
                    if (mBrightness_Rear < 0 || mBrightness_Rear > 4) {
                        return -2;
                    }

                    mBrightness_Rear++;
                    BrightnessSeekBar_Rear.setPos(mBrightness_Rear);

                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", mBrightness_Rear);
                }
            }

            /*  Normal Recording */
            if(NormalRecord.compareTo("1") == 0)
                NormalRecordCheckBox.setChecked(true);
            else
                NormalRecordCheckBox.setChecked(false);

            /* Auto Parking Monitoring */
            if( ENABLE_PARKING_TIME_LAPSE == false ) {
                if(AutoParking.compareTo("1") == 0)
                    AutoParkingCheckBox.setChecked(true);
                else
                    AutoParkingCheckBox.setChecked(false);
            } else {
                int mParkingModeRecording = Integer.parseInt(AutoParking);
                if (mParkingModeRecording < 0 || mParkingModeRecording > 2) {
                    return -2;
                }

                ParkingModeRecordingList.setValueIndex(mParkingModeRecording);

                UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", mParkingModeRecording);
            }

            /* Rear Parking Mode */
            if( ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0 ) {
                int mRearCameraParkingMode = Integer.parseInt(RearParkingMode);
                if (mRearCameraParkingMode < 0 || mRearCameraParkingMode > 1) {
                    return -2;
                }

                // On these two models the stored rear parking mode is shown as it is. On every
                // other model 0 and 1 swap, so stored 0 shows mode 1. Changing the model names
                // here changes which way the value is read.
                if( mFWModelName.equals("DR750X LTE Plus") || mFWModelName.equals("DR750K LTE") ) {
                    // Nothing to change.
                }
                else {
                    if (mRearCameraParkingMode == 0)
                        mRearCameraParkingMode = 1;
                    else
                        mRearCameraParkingMode = 0;
                }

                RearCameraParkingModeSelectDialog.setRearCameraParkingMode(mRearCameraParkingMode);

                UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", mRearCameraParkingMode);
            }

            /* Voice Recording */
            if(VoiceRecord.compareTo("1") == 0)
                VoiceRecordCheckBox.setChecked(true);
            else
                VoiceRecordCheckBox.setChecked(false);

            /* GPS Recording */
            if( ENABLE_GPS_RECORDING_SETTING ) {
                if (GPSInfo.compareTo("1") == 0)
                    GPSRecordingCheckBox.setChecked(true);
                else
                    GPSRecordingCheckBox.setChecked(false);
            }

            /* Date Display */
            if(DateDisplay.compareTo("1") == 0)
                DateDisplayCheckBox.setChecked(true);
            else
                DateDisplayCheckBox.setChecked(false);

            /* Speed Unit */
            int mSpeedUnit = Integer.parseInt(SpeedUnit);
            if( mSpeedUnit < 0 || mSpeedUnit > 2) {
                return -2;
            }

            SpeedUnitList.setValueIndex(mSpeedUnit);

            UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", mSpeedUnit);

            /* Lock Event Files */
            if( LockEvent == null || LockEvent.compareTo("1") != 0 ) {
                LockEventFilesCheckBox.setChecked(false);
                OverwriteLockedEventFilesCheckBox.setEnabled(false);
            } else {
                LockEventFilesCheckBox.setChecked(true);
                OverwriteLockedEventFilesCheckBox.setEnabled(true);
            }

            if( OverwriteLockedEventFiles == null || OverwriteLockedEventFiles.compareTo("1") != 0 ) {
                OverwriteLockedEventFilesCheckBox.setChecked(false);
            } else {
                OverwriteLockedEventFilesCheckBox.setChecked(true);
            }

            if(FrontRotate.compareTo("1") == 0)
                FrontCameraRotateRecordCheckBox.setChecked(true);
            else
                FrontCameraRotateRecordCheckBox.setChecked(false);

            // A rear camera feature of 1 shows rear rotation as a checkbox and 2 shows it as a
            // three-way list from 0 to 2. 0 leaves both alone.
            if(ENABLE_REAR_CAMERA_FEATURE == 1) {
                if(RearRotate.compareTo("1") == 0)
                    RearCameraRotateRecordCheckBox.setChecked(true);
                else
                    RearCameraRotateRecordCheckBox.setChecked(false);
            }
            else if(ENABLE_REAR_CAMERA_FEATURE == 2) {
                int mRearRotate = Integer.parseInt(RearRotate);
                if( mRearRotate < 0 || mRearRotate > 2) {
                    return -2;
                }

                RearCameraRotateRecordList.setValueIndex(mRearRotate);

                UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", mRearRotate);
            }

            /* For G Sensor */
            String Sensor1_string = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
            String Sensor2_string = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
            String Sensor3_string = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");

            String Sensor4_string = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
            String Sensor5_string = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
            String Sensor6_string = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");

            String MotionDetectionValue = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

            String MotionDetectionRegion_Front = "";
            String MotionDetectionRegion_Rear = "";
            if(ENABLE_MOTION_DETECTION_REGION) {
                MotionDetectionRegion_Front = iniConfig.getStringProperty("Tab2", "FrontMotionRegion");
                MotionDetectionRegion_Rear = iniConfig.getStringProperty("Tab2", "RearMotionRegion");
            }

            /* Normal G Sensor Top Bottom */
            int mSensor1_val = Integer.parseInt(Sensor1_string);
            if (mSensor1_val < 0 || mSensor1_val > 10) {
                return -2;
            }
            NormalGSensorTopBottomSeekBar.setPos(mSensor1_val);

            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", mSensor1_val);

            /* Normal G Sensor Left Right */
            int mSensor2_val = Integer.parseInt(Sensor2_string);
            if (mSensor2_val < 0 || mSensor2_val > 10) {
                return -2;
            }
            NormalGSensorLeftRightSeekBar.setPos(mSensor2_val);

            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", mSensor2_val);

            /* Normal G Sensor Front Back */
            int mSensor3_val = Integer.parseInt(Sensor3_string);
            if (mSensor3_val < 0 || mSensor3_val > 10) {
                return -2;
            }
            NormalGSensorFrontBackSeekBar.setPos(mSensor3_val);

            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", mSensor3_val);

            /* Parking G Sensor Top Bottom */
            int mSensor4_val = Integer.parseInt(Sensor4_string);
            if (mSensor4_val < 0 || mSensor4_val > 10) {
                return -2;
            }
            ParkingGSensorTopBottomSeekBar.setPos(mSensor4_val);

            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", mSensor4_val);


            /* Parking G Sensor Left Right */
            int mSensor5_val = Integer.parseInt(Sensor5_string);
            if (mSensor5_val < 0 || mSensor5_val > 10) {
                return -2;
            }
            ParkingGSensorLeftRightSeekBar.setPos(mSensor5_val);

            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", mSensor5_val);


            /* Parking G Sensor Front Back */
            int mSensor6_val = Integer.parseInt(Sensor6_string);
            if (mSensor6_val < 0 || mSensor6_val > 10) {
                return -2;
            }
            ParkingGSensorFrontBackSeekBar.setPos(mSensor6_val);

            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", mSensor6_val);


            /* Motion Detection Sensitivity */
            int mSensor7_val = Integer.parseInt(MotionDetectionValue);
            if (mSensor7_val < 0 || mSensor7_val > 10) {
                return -2;
            }
            MotionDetectionSeekBar.setPos(mSensor7_val);
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", mSensor7_val);

            /* Motion Detection Region */
            if(ENABLE_MOTION_DETECTION_REGION) {
                // The rear region is passed along with a flag telling whether a rear camera
                // exists, so the preference can ignore it when there is none.
                MotionRegionPreference.setMotionRegionConfig(ENABLE_REAR_CAMERA_FEATURE != 0, MotionDetectionRegion_Front, MotionDetectionRegion_Rear);
            }

            /* For LED */
            String RECLEDstate = iniConfig.getStringProperty("Tab3", "RECLED");
            String NormalModeColorState = iniConfig.getStringProperty("Tab3", "NORMALLED");
            String ParkingModeColorState = iniConfig.getStringProperty("Tab3", "PARKINGLED");
            String REARRECLEDstate = iniConfig.getStringProperty("Tab3", "RearLED");
            String BluetoothLED = iniConfig.getStringProperty("Tab3", "BTLED");
            String LTELED = iniConfig.getStringProperty("Tab3", "LTELED");
            String WIFILED = iniConfig.getStringProperty("Tab3", "WifiLED");

            /* for PSensor */
            String PSensorSetting = iniConfig.getStringProperty("Tab3", "PSENSOR");

            /* For Voice */
            String STARTVOICE = iniConfig.getStringProperty("Tab3", "STARTVOICE");
            String NORMALSTARTVOICE = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
            String EVENTSTARTVOICE = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
            String CHANGERECORDMODEVOICE = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
            String ENDVOICE = iniConfig.getStringProperty("Tab3", "ENDVOICE");
            String SpeedAlertVoice = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
            String CloudVoice = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
            String ParkingEventVoice = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
            String SETVOLUME = iniConfig.getStringProperty("Tab3", "VOLUME");

            String ScheduledReboot = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
            String ScheduledRebootTime = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");
            String SpeedAlert = iniConfig.getStringProperty("Tab3", "SpeedAlert");
            String kmLimit = iniConfig.getStringProperty("Tab3", "kmLimit");
            String mileLimit = iniConfig.getStringProperty("Tab3", "mileLimit");

            String HardAcceration = iniConfig.getStringProperty("Tab3", "AccelEvent", "0");
            String HardBraking = iniConfig.getStringProperty("Tab3", "HarshEvent", "0");
            String HardCornering = iniConfig.getStringProperty("Tab3", "SharpEvent", "0");
            String RecklessDrivingUnit = iniConfig.getStringProperty("Tab3", "EventSpeedUnit", "0");
            String RecklessDrivingSpeedAlert = iniConfig.getStringProperty("Tab3", "AlertLimit", "100");
            String HardAccerationSpeed = iniConfig.getStringProperty("Tab3", "AccelLimit", "0");
            String HardBrakingSpeed = iniConfig.getStringProperty("Tab3", "HarshLimit", "0");
            String HardCorneringSpeed = iniConfig.getStringProperty("Tab3", "SharpLimit", "0");

            /* DMS */
            String DSMDrivingBox = iniConfig.getStringProperty("Tab3", "DsmDetectBox", "1");
            String DSMParkingMode = iniConfig.getStringProperty("Tab3", "DsmParkingMode", "1");
            String DSMLed = iniConfig.getStringProperty("Tab3", "DsmLed", "0");
            String DSMSensitivity = iniConfig.getStringProperty("Tab3", "DsmSensitivity", "1");
            iniConfig.getStringProperty("Tab3", "DsmSensitivityDrowsy", "1");
            iniConfig.getStringProperty("Tab3", "DsmSensitivityDistracted", "1");
            String DSMVolume = iniConfig.getStringProperty("Tab3", "DsmVolume", "1");
            iniConfig.getStringProperty("Tab3", "DsmRotate");
            iniConfig.getStringProperty("Tab3", "DsmDetected");
            String DSMDrowsy = iniConfig.getStringProperty("Tab3", "DsmDrowsy", "0");
            String DSMDistracted = iniConfig.getStringProperty("Tab3", "DsmDistracted", "0");
            String DSMUndetected = iniConfig.getStringProperty("Tab3", "DsmUndetected", "0");
            String DSMCalling = iniConfig.getStringProperty("Tab3", "DsmCalling", "0");
            String DSMSmoking = iniConfig.getStringProperty("Tab3", "DsmSmoking", "0");
            String DSMMaskOff = iniConfig.getStringProperty("Tab3", "DsmMaskOff", "0");
            String UserInfo = iniConfig.getStringProperty("Tab3", "userString");
            String UTE_CHANGECONFIGVOICE = iniConfig.getStringProperty("Tab3", "CHANGECONFIGVOICE");
            String UTE_HARSHBRAKINGVOICE = iniConfig.getStringProperty("Tab3", "HARSHBRAKINGVOICE");
            String UTE_ACCELERATIONVOICE = iniConfig.getStringProperty("Tab3", "ACCELERATIONVOICE");
            String UTE_SHARPTURNVOICE = iniConfig.getStringProperty("Tab3", "SHARPTURNVOICE");
            String btPairValue = iniConfig.getStringProperty("Tab3", "BTPair", "1");

            /* LED */
            if(RECLEDstate.compareTo("1") == 0) {
                LEDRecordStateCheckBox.setChecked(true);
            }
            else {
                LEDRecordStateCheckBox.setChecked(false);
            }

            if(NormalModeColorState.compareTo("1") == 0) {
                LEDNormalModeColorCheckBox.setChecked(true);
            }
            else {
                LEDNormalModeColorCheckBox.setChecked(false);
            }

            if(ParkingModeColorState.compareTo("1") == 0) {
                LEDParkingModeColorCheckBox.setChecked(true);
            }
            else {
                LEDParkingModeColorCheckBox.setChecked(false);
            }

            if(ENABLE_REAR_CAMERA_FEATURE != 0) {
                if(REARRECLEDstate.compareTo("1") == 0) {
                    LEDRearCheckBox.setChecked(true);
                }
                else {
                    LEDRearCheckBox.setChecked(false);
                }
            }

            if(ENABLE_LED_BLUETOOTH) {
                // A missing Bluetooth or WiFi LED value leaves its box unchecked, while the LTE
                // LED below treats a missing value as on.
                if(BluetoothLED != null && BluetoothLED.compareTo("1") == 0) {
                    LEDBluetoothCheckBox.setChecked(true);
                }
                else {
                    LEDBluetoothCheckBox.setChecked(false);
                }
            }

            if(ENABLE_LED_LTE_CHECK) {
                // A missing value leaves the LTE LED on
                if(LTELED != null && LTELED.compareTo("1") != 0) {
                    LEDLTECheckBox.setChecked(false);
                }
                else {
                    LEDLTECheckBox.setChecked(true);
                }
            }

            if (WIFILED != null && WIFILED.compareTo("1") == 0) {
                LEDWifiCheckBox.setChecked(true);
            } else {
                LEDWifiCheckBox.setChecked(false);
            }

            if( ENABLE_PSENSOR_FEATURE ) {
                /* PSensor Setting */
                int mPSensor;
                // A missing or non-numeric proximity sensor value becomes 0. Only 0..5 is
                // accepted, and anything else aborts with -2.
                if( PSensorSetting == null ) {
                    PSensorSetting = "0";
                }
                try {
                    mPSensor = Integer.parseInt(PSensorSetting);
                } catch (NumberFormatException e) {
                    mPSensor = 0;
                }
                if (mPSensor < 0 || mPSensor > 5) {
                    return -2;
                }

                PSensorSettingList.setValueIndex(mPSensor);

                UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", mPSensor);
            }

            /* Voice */
            if(STARTVOICE.compareTo("1") == 0) {
                StartGuideCheckBox.setChecked(true);
            } else {
                StartGuideCheckBox.setChecked(false);
            }

            if(NORMALSTARTVOICE.compareTo("1") == 0) {
                NormalRecordStartCheckBox.setChecked(true);
            } else {
                NormalRecordStartCheckBox.setChecked(false);
            }

            if(EVENTSTARTVOICE.compareTo("1") == 0) {
                EventRecordStartCheckBox.setChecked(true);
            } else {
                EventRecordStartCheckBox.setChecked(false);
            }

            if(CHANGERECORDMODEVOICE.compareTo("1") == 0) {
                RecordModeChangeCheckBox.setChecked(true);
            } else {
                RecordModeChangeCheckBox.setChecked(false);
            }

            if(ENDVOICE.compareTo("1") == 0) {
                FinishGuideCheckBox.setChecked(true);
            } else {
                FinishGuideCheckBox.setChecked(false);
            }

            // A missing voice-guide value in these optional groups counts as "0", so the box
            // starts unchecked.
            if( ENABLE_SPEED_ALERT_FEATURE ) {
                if (SpeedAlertVoice == null) {
                    SpeedAlertVoice = "0";
                }
                if (SpeedAlertVoice.compareTo("1") == 0) {
                    SpeedAlertVoiceCheckBox.setChecked(true);
                } else {
                    SpeedAlertVoiceCheckBox.setChecked(false);
                }
            }

            if( ENABLE_CLOUD_VOICE_ALARM_FEATURE ) {
                if (CloudVoice == null) {
                    CloudVoice = "0";
                }
                if (CloudVoice.compareTo("1") == 0) {
                    CloudVoiceCheckBox.setChecked(true);
                } else {
                    CloudVoiceCheckBox.setChecked(false);
                }
            }

            if( ENABLE_PARKING_VOICE_EVENT ) {
                if (ParkingEventVoice == null) {
                    ParkingEventVoice = "0";
                }
                if (ParkingEventVoice.compareTo("1") == 0) {
                    ParkingEventVoiceCheckBox.setChecked(true);
                } else {
                    ParkingEventVoiceCheckBox.setChecked(false);
                }
            }

            if(ENABLE_SECOND_RENEWAL_FUNCTION) {
                if(UTE_CHANGECONFIGVOICE == null) {
                    UTE_CHANGECONFIGVOICE = "0";
                }
                if(UTE_CHANGECONFIGVOICE.compareTo("1") == 0) {
                    SettingsChangedCheckBox.setChecked(true);
                } else {
                    SettingsChangedCheckBox.setChecked(false);
                }

                if(UTE_HARSHBRAKINGVOICE == null) {
                    UTE_HARSHBRAKINGVOICE = "0";
                }
                if(UTE_HARSHBRAKINGVOICE.compareTo("1") == 0) {
                    HarshBrakingAlertCheckBox.setChecked(true);
                } else {
                    HarshBrakingAlertCheckBox.setChecked(false);
                }

                if(UTE_ACCELERATIONVOICE == null) {
                    UTE_ACCELERATIONVOICE = "0";
                }
                if(UTE_ACCELERATIONVOICE.compareTo("1") == 0) {
                    AccelerationAlertAlertCheckBox.setChecked(true);
                } else {
                    AccelerationAlertAlertCheckBox.setChecked(false);
                }

                if(UTE_SHARPTURNVOICE == null) {
                    UTE_SHARPTURNVOICE = "0";
                }
                if(UTE_SHARPTURNVOICE.compareTo("1") == 0) {
                    SharpTurnAlertCheckBox.setChecked(true);
                } else {
                    SharpTurnAlertCheckBox.setChecked(false);
                }
            }

            // Volume must be 0..5, and anything else aborts with -2.
            int mVolume = Integer.parseInt(SETVOLUME);
            if(mVolume < 0 || mVolume > 5) {
                return -2;
            }
            VolumeSeekBar.setPos(mVolume);

            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", mVolume);

            // The reboot time list is enabled only while scheduled reboot is checked.
            if(ScheduledReboot.compareTo("1") == 0) {
                mScheduleRebootCheckBox.setChecked(true);
                mScheduleRebootTimeList.setEnabled(true);
            }
            else {
                mScheduleRebootCheckBox.setChecked(false);
                mScheduleRebootTimeList.setEnabled(false);
            }
            // The stored reboot hour runs 1..24 and the list index runs 0..23, so stored 24
            // selects index 23. Any other number falls back to 1, which is index 0. A non-numeric
            // value throws instead.
            int mScheduledRebootTime = Integer.parseInt(ScheduledRebootTime);
            if( mScheduledRebootTime < 1 || mScheduledRebootTime > 24) {
                mScheduledRebootTime = 1;
            }

            mScheduleRebootTimeList.setValueIndex(mScheduledRebootTime - 1);

            UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", mScheduledRebootTime - 1);

            if( ENABLE_DMS_SETTING_ADVANCEMENT ) {
                // An out-of-range unit falls back to 0. RECKLESS_DRIVING_UNIT is set before the
                // three popups and the speed alert dialog receive it, so it must stay ahead of
                // those calls.
                int mRecklessDrivingUnit = Integer.parseInt(RecklessDrivingUnit);
                if (mRecklessDrivingUnit < 0 || mRecklessDrivingUnit > 1) {
                    mRecklessDrivingUnit = 0;
                }
                mRecklessDrivingUnitList.setValueIndex(mRecklessDrivingUnit);
                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_RECKLESS_DRIVING_UNIT, "", mRecklessDrivingUnit);
                RECKLESS_DRIVING_UNIT = mRecklessDrivingUnit;

                mRecklessDrivingSpeedAlertDialog.setSelectedValue(Integer.parseInt(RecklessDrivingSpeedAlert));
                mRecklessDrivingSpeedAlertDialog.setDrivingUnit(RECKLESS_DRIVING_UNIT);
                // In this branch the speed alert summary shows the numeric limit. In the other
                // branch it shows text built from the mode.
                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", Integer.parseInt(RecklessDrivingSpeedAlert));

                int mHardAcceration = Integer.parseInt(HardAccerationSpeed);
                mHardAccererationPopupPreference.setSelectedValue(mHardAcceration);
                mHardAccererationPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", mHardAcceration);

                int mHardBraking = Integer.parseInt(HardBrakingSpeed);
                mHardBrakingPopupPreference.setSelectedValue(mHardBraking);
                mHardBrakingPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", mHardBraking);

                int mHardCornering = Integer.parseInt(HardCorneringSpeed);
                mHardCorneringPopupPreference.setSelectedValue(mHardCornering);
                mHardCorneringPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", mHardCornering);

            } else {
                // A missing speed alert mode defaults to 2, which shows "off", and missing limits
                // default to "0". Mode 0 shows the km limit and mode 1 the mile limit. Modes 2 and
                // 3 show "off", and anything else returns -2.
                if (ENABLE_SPEED_ALERT_FEATURE) {
                    if (SpeedAlert == null) {
                        SpeedAlert = "2";
                    }

                    if (kmLimit == null) {
                        kmLimit = "0";
                    }
                    if (mileLimit == null) {
                        mileLimit = "0";
                    }

                    SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(SpeedAlert));
                    SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, mileLimit);

                    int mSpeedAlert = Integer.parseInt(SpeedAlert);
                    if (mSpeedAlert < 0 || mSpeedAlert > 3) {
                        return -2;
                    }

                    if (mSpeedAlert == 0) {
                        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit + " " + getString(R.string.kilometer), -1);
                    } else if (mSpeedAlert == 1) {
                        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileLimit + " " + getString(R.string.miles), -1);
                    } else {
                        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
                    }
                }
                // The harsh driving checkboxes are loaded only in this branch, when the advanced
                // DMS settings are off.
                if( ENABLE_HARD_ACCELERATION_SETTINE ) {
                    if(HardAcceration.compareTo("1") == 0) {
                        mHardAccererationCheckBox.setChecked(true);
                    } else {
                        mHardAccererationCheckBox.setChecked(false);
                    }
                    if(HardBraking.compareTo("1") == 0) {
                        mHardBrakingCheckBox.setChecked(true);
                    } else {
                        mHardBrakingCheckBox.setChecked(false);
                    }
                    if(HardCornering.compareTo("1") == 0) {
                        mHardCorneringCheckBox.setChecked(true);
                    } else {
                        mHardCorneringCheckBox.setChecked(false);
                    }
                }
            }

            if( ENABLE_DMS_SETTING ) {

                if(DSMDrivingBox.compareTo("1") == 0) {
                    DMSDriverDetectionBoxCheckBox.setChecked(true);
                } else {
                    DMSDriverDetectionBoxCheckBox.setChecked(false);
                }

                if(DSMDrowsy.compareTo("1") == 0) {
                    DMSDetectionDrowsinessCheckBox.setChecked(true);
                } else {
                    DMSDetectionDrowsinessCheckBox.setChecked(false);
                }

                if(DSMDistracted.compareTo("1") == 0) {
                    DMSDetectionDistractedCheckBox.setChecked(true);
                } else {
                    DMSDetectionDistractedCheckBox.setChecked(false);
                }

                if(DSMUndetected.compareTo("1") == 0) {
                    DMSDetectionUndetectedCheckBox.setChecked(true);
                } else {
                    DMSDetectionUndetectedCheckBox.setChecked(false);
                }

                // One hand-distraction box covers two keys. It is checked when either calling or
                // smoking is "1".
                if(DSMCalling.compareTo("1") == 0 || DSMSmoking.compareTo("1") == 0 ) {
                    DMSDetectionHandDistractionCheckBox.setChecked(true);
                } else {
                    DMSDetectionHandDistractionCheckBox.setChecked(false);
                }

                if(DSMMaskOff.compareTo("1") == 0) {
                    DMSDetectionMaskCheckBox.setChecked(true);
                } else {
                    DMSDetectionMaskCheckBox.setChecked(false);
                }

                if(DSMParkingMode.compareTo("1") == 0) {
                    DMSCameraParkingModeCheckBox.setChecked(true);
                } else {
                    DMSCameraParkingModeCheckBox.setChecked(false);
                }

                if(DSMLed.compareTo("1") == 0) {
                    DMSLedCheckBox.setChecked(true);
                } else {
                    DMSLedCheckBox.setChecked(false);
                }

                int mDsmSensitivity = Integer.parseInt(DSMSensitivity);
                DMSSensitivityList.setValueIndex(mDsmSensitivity);
                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSITIVITY, "", mDsmSensitivity);

                int DSM_Volume = Integer.parseInt(DSMVolume);
                DMSVolumeSeekBar.setPos(DSM_Volume);

                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME, "", DSM_Volume);

            }

            if(ENABLE_BT_PAIR_SETTINE) {
                if(btPairValue != null && btPairValue.compareTo("1") == 0) {
                    BTPairEnableCheckBox.setChecked(true);
                }
                else {
                    BTPairEnableCheckBox.setChecked(false);
                }
            }

            if( ENABLE_USER_INFO_FEATURE ) {
                // The user info dialog and summary are updated only when the key exists, otherwise
                // they keep their previous state.
                if (UserInfo != null) {
                    mUserInfoDialog.setUsertInfo(UserInfo);
                    UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, UserInfo, -1);
                }
            }

            /* for AP */
            PittaCrypto Crypto = new PittaCrypto();
            String APss = iniConfig.getStringProperty("Wifi", "ap_ssid");
            String ApPw = iniConfig.getStringProperty("Wifi", "ap_pw");
            iniConfig.getStringProperty("Wifi", "onstart");
            String WifiSleepMode = iniConfig.getStringProperty("Wifi", "WifiSleepMode");
            String WiFiBand = iniConfig.getStringProperty("Wifi", "WiFiBand");
            // A missing WiFi band defaults to "0" before the band list and summary use it. Only
            // "1" selects the second entry.
            if(WiFiBand == null || WiFiBand.isEmpty())
                WiFiBand = "0";
            /* for LTE */
            String LTEonstart = iniConfig.getStringProperty("Wifi", "onstart_LTE");
            // A missing LTE start value defaults to "1", so the LTE activation box starts checked.
            if(LTEonstart == null || LTEonstart.isEmpty()) {
                LTEonstart = "1";
            }

            // The AP password is stored encoded and is decoded and trimmed before display. Nothing
            // is set when either the SSID or the password is missing.
            if( APss != null && ApPw != null ) {
                String RawPW = Crypto.PittaDecode(ApPw).trim();

                if( mWifiIpStr != null ) {
                    String model = iniVersion.getStringProperty("firmware", "model");
                    if( model == null || model.compareTo("") == 0 ) {
                        mAPAuthConfiguration.setAuthInfo(APss, RawPW);
                    } else {
                        if( mMacStr == null || mMacStr.compareTo("") == 0 ) {
                            mAPAuthConfiguration.setAuthInfo(APss, RawPW);
                        } else {
                            // When connected over WiFi with a known model and MAC, an empty stored
                            // SSID is replaced by the SSID of the current connection. getSSID
                            // returns the name wrapped in double quotes, so they are removed
                            // before use.
                            if( APss.compareTo("") == 0 ) {
                                String MaskedMac = mMacStr.replace(":", "");

                                String SSID = model + "-" + MaskedMac.substring(6).toUpperCase();

                                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                String ssid = wifiInfo.getSSID().replace("\"", "");
                                mAPAuthConfiguration.setAuthInfo(ssid, RawPW);
                            } else {
                                mAPAuthConfiguration.setAuthInfo(APss, RawPW);
                            }
                        }
                    }
                } else {
                    mAPAuthConfiguration.setAuthInfo(APss, RawPW);
                }
            }

            if(WifiSleepMode != null && WifiSleepMode.compareTo("1") == 0) {
                OnWifiSleepModeCheckBox.setChecked(true);
            }
            else {
                OnWifiSleepModeCheckBox.setChecked(false);
            }

            if(LTEonstart != null && LTEonstart.compareTo("1") == 0) {
                OnLTEActivationCheckBox.setChecked(true);
            } else {
                OnLTEActivationCheckBox.setChecked(false);
            }

            if( ENABLE_WIFI_BAND_SELECT ) {
                if (WiFiBand != null && WiFiBand.compareTo("1") == 0) {
                    WifiBandSelectList.setValueIndex(1);
                } else {
                    WifiBandSelectList.setValueIndex(0);
                }

                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "", Integer.valueOf(WiFiBand));
            }

            /* for Cloud */
            String AlarmManual = iniConfig.getStringProperty("Cloud", "AlarmManual");
            String AlarmParking = iniConfig.getStringProperty("Cloud", "AlarmParking");
            String AlarmParkEvent = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
            String AlarmEvent = iniConfig.getStringProperty("Cloud", "AlarmEvent");
            String AlarmSpeed = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
            String AlarmParkInOut = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");
            String AlarmHighTemperature = iniConfig.getStringProperty("Cloud", "AlarmHighTemperature");
            // A missing high-temperature alarm value counts as "0".
            if(AlarmHighTemperature == null || AlarmHighTemperature.isEmpty())
                AlarmHighTemperature = "0";

            String AlarmHighTemperatureLTE = iniConfig.getStringProperty("Cloud", "AlarmHighTemperatureLTE");
            if (AlarmHighTemperatureLTE != null) {
                AlarmHighTemperatureLTE.isEmpty();
            }
            iniConfig.getStringProperty("Cloud", "AlarmHotspotWiFi");

            if( ENABLE_CLOUD_AP_AUTH_CONFIGURATION ) {
                String CloudService = iniConfig.getStringProperty("Cloud", "CloudService");
                if(CloudService != null && CloudService.compareTo("1") == 0) {
                    OnCloudServiceCheckBox.setChecked(true);

                    if( mFWModelName.equals("DR750X LTE Plus") || mFWModelName.equals("DR750K LTE") ) {
                        // WiFi sleep mode can't be changed while the cloud service is on
                        OnWifiSleepModeCheckBox.setEnabled(false);
                    }

                } else {
                    OnCloudServiceCheckBox.setChecked(false);

                    // For these two models WiFi sleep mode is re-enabled when the cloud service is
                    // off. Other models keep whatever enabled state they had.
                    if( mFWModelName.equals("DR750X LTE Plus") || mFWModelName.equals("DR750K LTE") ) {
                        OnWifiSleepModeCheckBox.setEnabled(true);
                    }
                }

                CloudAPAuthConfigurationPreference.cloudAuthInfo dockingHotspotAuthInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
                String sta_ssid_1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
                String sta_pw_1 = iniConfig.getStringProperty("Cloud", "sta_pw");

                dockingHotspotAuthInfo.std_ssid_1 = sta_ssid_1;
                // Each of the three station slots keeps an empty password as "" without decoding.
                // A non-empty one is decoded and trimmed.
                if( sta_pw_1 == null || sta_pw_1.isEmpty() ) {
                    dockingHotspotAuthInfo.std_pw_1 = "";
                } else {
                    dockingHotspotAuthInfo.std_pw_1 = Crypto.PittaDecode(sta_pw_1).trim();
                }

                final String sta_ssid_2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
                final String sta_pw_2 = iniConfig.getStringProperty("Cloud", "sta2_pw");
                dockingHotspotAuthInfo.std_ssid_2 = sta_ssid_2;
                if( sta_pw_2 == null || sta_pw_2.isEmpty() ) {
                    dockingHotspotAuthInfo.std_pw_2 = "";
                } else {
                    dockingHotspotAuthInfo.std_pw_2 = Crypto.PittaDecode(sta_pw_2).trim();
                }

                final String sta_ssid_3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
                final String sta_pw_3 = iniConfig.getStringProperty("Cloud", "sta3_pw");
                dockingHotspotAuthInfo.std_ssid_3 = sta_ssid_3;
                if( sta_pw_3 == null || sta_pw_3.isEmpty() ) {
                    dockingHotspotAuthInfo.std_pw_3 = "";
                } else {
                    dockingHotspotAuthInfo.std_pw_3 = Crypto.PittaDecode(sta_pw_3).trim();
                }

                // Only "1" marks a station slot as a docking hotspot, and a missing value counts
                // as not docking.
                if( ENABLE_EVENT_AUTO_UPLOAD ) {
                    String sta1 = iniConfig.getStringProperty("Cloud", "sta_garage");

                    if (sta1 == null)
                        sta1 = "";

                    if (sta1.compareTo("1") == 0) {
                        dockingHotspotAuthInfo.dockingHotspot_1 = true;
                    } else {
                        dockingHotspotAuthInfo.dockingHotspot_1 = false;
                    }

                    String sta2 = iniConfig.getStringProperty("Cloud", "sta2_garage");

                    if (sta2 == null)
                        sta2 = "";

                    if (sta2.compareTo("1") == 0) {
                        dockingHotspotAuthInfo.dockingHotspot_2 = true;
                    } else {
                        dockingHotspotAuthInfo.dockingHotspot_2 = false;
                    }

                    String sta3 = iniConfig.getStringProperty("Cloud", "sta3_garage");

                    if (sta3 == null)
                        sta3 = "";

                    if (sta3.compareTo("1") == 0) {
                        dockingHotspotAuthInfo.dockingHotspot_3 = true;
                    } else {
                        dockingHotspotAuthInfo.dockingHotspot_3 = false;
                    }
                }

                mCloudAPAuthConfiguration.setAuthInfo(dockingHotspotAuthInfo);
                // The firmware config version is handed over as a float, so mFWConfVersionName
                // must be a numeric string by this point.
                mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
            }

            // The cloud alarm boxes are loaded only when the second renewal function is off.
            // Within this block, any value other than "1", missing included, unchecks a box.
            if( ENABLE_SECOND_RENEWAL_FUNCTION == false ) {
                if (AlarmManual != null && AlarmManual.compareTo("1") == 0) {
                    AlarmManualCheckBox.setChecked(true);
                } else {
                    AlarmManualCheckBox.setChecked(false);
                }

                if (AlarmParking != null && AlarmParking.compareTo("1") == 0) {
                    AlarmParkingCheckBox.setChecked(true);
                } else {
                    AlarmParkingCheckBox.setChecked(false);
                }

                if (AlarmParkEvent != null && AlarmParkEvent.compareTo("1") == 0) {
                    AlarmParkEventCheckBox.setChecked(true);
                } else {
                    AlarmParkEventCheckBox.setChecked(false);
                }

                if (AlarmEvent != null && AlarmEvent.compareTo("1") == 0) {
                    AlarmEventCheckBox.setChecked(true);
                } else {
                    AlarmEventCheckBox.setChecked(false);
                }

                if (AlarmSpeed != null && AlarmSpeed.compareTo("1") == 0) {
                    AlarmSpeedCheckBox.setChecked(true);
                } else {
                    AlarmSpeedCheckBox.setChecked(false);
                }

                if (AlarmParkInOut != null && AlarmParkInOut.compareTo("1") == 0) {
                    AlarmParkInOutCheckBox.setChecked(true);
                } else {
                    AlarmParkInOutCheckBox.setChecked(false);
                }

                if(ENABLE_HIGH_TEMPERATURE_ALARM) {
                    if (AlarmHighTemperature != null && AlarmHighTemperature.compareTo("1") == 0) {
                        AlarmHighTemperatrueCheckBox.setChecked(true);
                    } else {
                        AlarmHighTemperatrueCheckBox.setChecked(false);
                    }
                }
            }
        }

        // Also returned for modes other than 2 and 6, where only the INI objects are created.
        return 0;
    }
}
