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
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CodecTypeSelectPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.io.File;

/*
 * Preference activity for the CLOUD_900XJ model.
 * Reads the INI configuration files and applies the stored values to the
 * preference widgets, including the Wi-Fi, cloud and alarm settings.
 */
public class ConfigurationCLOUD_900XJActMain extends AppCompatPreferenceActivity implements
        View.OnClickListener, DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    /**
     * Unlike the boolean flags, this is a mode: 0 means no rear camera, 1 and 2 select which
     * rear-rotation widget is used.
     */
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;
    public static boolean ENABLE_PSENSOR_FEATURE = true;
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;

    private String mNetConfigIniPath;
    private String mSDConfigIniPath;
    private String mMacStr;
    private String mWifiIpStr;
    private int mConfMode;

    /**
     * Stays -1 until a time zone has been loaded in mode 6.
     */
    private int mSelectedTimeZone = -1;
    private String mGpsSync = "";
    private boolean mDaylightChecked = false;
    private String mFWConfVersionName;

    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;
    private CodecTypeSelectPreference CodecTypeSelectDialog = null;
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
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
    private SeekBarPreference MotionDetectionSeekBar = null;
    private MotionDetectionRegionPreference MotionRegionPreference = null; // ENABLE_MOTION_DETECTION_REGION
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    private CustomListPreference PSensorSettingList = null;
    private CheckBoxPreference StartGuideCheckBox = null;
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    private CheckBoxPreference EventRecordStartCheckBox = null;
    private CheckBoxPreference RecordModeChangeCheckBox = null;
    private CheckBoxPreference FinishGuideCheckBox = null;
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    private CheckBoxPreference CloudVoiceCheckBox = null;
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;
    private SeekBarPreference VolumeSeekBar = null;
    private CheckBoxPreference mScheduleRebootCheckBox = null;
    private CustomListPreference mScheduleRebootTimeList = null;
    private SpeedAlertPreference SpeedAlertDialog = null;
    private CheckBoxPreference mBatteryProtectionCheckBox = null;
    private CustomListPreference mBatteryProtectionCutOffTimeList = null;
    private CustomListPreference mBatteryProtectionCutOffVoltageList = null;
    private UserInfoDialog mUserInfoDialog = null;
    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null;
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;
    private CustomListPreference WifiBandSelectList = null;
    private CheckBoxPreference OnCloudServiceCheckBox = null;
    private CheckBoxPreference AlarmManualCheckBox = null;
    private CheckBoxPreference LEDLTECheckBox;
    private CheckBoxPreference LEDRearCheckBox;
    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDWifiCheckBox;

    /**
     * Applies the stored device settings to the preference widgets. The INI file is chosen by
     * whether a Wi-Fi IP is known. Returns 0 when loading finishes, or when the mode needs no
     * widgets, and -2 as soon as any numeric setting is out of range.
     */
    public int InitDynamicPreference() {
        // Network config when connected over Wi-Fi, SD card config otherwise
        if (mWifiIpStr != null) {
            File pd = new File(mNetConfigIniPath);
            if(!pd.exists()) {
                    }
            iniConfig = new INIFile(pd.getPath());
                    }
        else {
            iniConfig = new INIFile(mSDConfigIniPath);
                    }
            
        iniConfig.setSaveUTF8(true);

        String value;

        // Mode 2 loads only the signal-checker option and mode 6 loads the full screen. Any other
        // mode changes no widgets and still returns 0.
        if(mConfMode == 2) {
            value = ReadWIFISignalCheckerConfig();
            WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");

            // The checkbox state is inverted against the stored value. Any value other than
            // exactly "1", including a missing key, checks the box and shows "enabled"; "1"
            // unchecks it and shows "disabled".
            if(value == null || value.compareTo("1") != 0) {
                WifiSignalCheckerOffCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
            } else {
                WifiSignalCheckerOffCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
            }
        }

        if(mConfMode == 6) {
            // get TAB1
            String cur_GpsSync = iniConfig.getStringProperty("Tab1", "GpsSync");
            String cur_ZoneOffset = iniConfig.getStringProperty("Tab1", "TimeZone");
            String cur_Daylight = iniConfig.getStringProperty("Tab1", "Daylight");
            String cur_LanguageNum = iniConfig.getStringProperty("Tab1", "ImageSetting");
            String cur_VCodecType = iniConfig.getStringProperty("Tab1", "VCodecType");
            String cur_VideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
            String cur_NightVision = iniConfig.getStringProperty("Tab1", "NightVision");
            String cur_FrontBrightness = iniConfig.getStringProperty("Tab1", "FrontBrightness");
            String cur_RearBrightness = iniConfig.getStringProperty("Tab1", "RearBrightness");
            String cur_NormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
            String cur_AutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
            String cur_RearParkingMode = iniConfig.getStringProperty("Tab1", "RearParkingMode");
            // Missing or empty keys get "0" so the parse below cannot fail. FrontRotate, WiFiBand
            // and AlarmHighTemperature are defaulted the same way.
            if (cur_RearParkingMode == null || cur_RearParkingMode.isEmpty()) {
                cur_RearParkingMode = "0";
            }
            String cur_VoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
            String cur_DateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
            String cur_SpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
            String cur_recordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
            String cur_LockEvent = iniConfig.getStringProperty("Tab1", "LockEvent");
            String cur_OverwriteLock = iniConfig.getStringProperty("Tab1", "OverwriteLock");
            String cur_FrontRotate = iniConfig.getStringProperty("Tab1", "FrontRotate");
            if (cur_FrontRotate == null || cur_FrontRotate.isEmpty()) {
                cur_FrontRotate = "0";
            }
            String cur_RearRotate = iniConfig.getStringProperty("Tab1", "RearRotate");

            // get TimeZone
            int timeZoneIndex = TimeZoneOffsetList.findIndexOfValue(cur_ZoneOffset);
            // A zone value that is missing or not in the list falls back to the first entry, and
            // that index is also kept in mSelectedTimeZone.
            if(timeZoneIndex == -1)
                timeZoneIndex = 0x0; // default value
            TimeZoneOffsetList.setValueIndex(timeZoneIndex);
            mSelectedTimeZone = timeZoneIndex;
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", timeZoneIndex);

            // get network sync
            mGpsSync = cur_GpsSync;
            // Only the exact value "0" selects manual time setting; every other value selects GMT.
            // The manual and GMT checkboxes are always set opposite to each other.
            if(mGpsSync.compareTo("0") == 0) {
                mManualTimeSettingEnableCheckBox.setChecked(true);
                mGMTSettingEnableCheckBox.setChecked(false);
                manualTimeSettingEnable(true);
                gmtTimeSettingEnable(false);
            } else {
                mManualTimeSettingEnableCheckBox.setChecked(false);
                mGMTSettingEnableCheckBox.setChecked(true);
                manualTimeSettingEnable(false);
                gmtTimeSettingEnable(true);
            }

            // get daylightCheckBoxValue
            int DaylightValue = 0;
            // Integer.parseInt also throws NumberFormatException for null, so a missing or
            // non-numeric Daylight value leaves the box unchecked.
            try { DaylightValue = Integer.parseInt(cur_Daylight); }
            catch(NumberFormatException e) { /*Non-integer text input*/ }
            mDaylightChecked = (DaylightValue != 0);
            DaylightCheckBox.setChecked(mDaylightChecked);

            if (ENABLE_LANGUAGE) {
                String cur_LanguageStr = iniVersion.getStringProperty("firmware", "language");
                int LanguageIndex = 0;
                String[] languages = (ENABLE_LANGUAGE_ADDED) ? getResources().getStringArray(R.array.language_string_750S) : getResources().getStringArray(R.array.language_string_old_750S);
                for (int i = 0; i < languages.length; i++) {
                    // A firmware language not found in the array leaves the list selection
                    // unchanged, but the summary is still drawn for index 0.
                    if (cur_LanguageStr.equals(languages[i])) {
                        LanguageIndex = i;
                        LanguageList.setValueIndex(LanguageIndex);
                        break;
                    }
                }
                UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", LanguageIndex);

                setJapanMode(true);
            }

            int intValue = Integer.parseInt(cur_VCodecType);
            // Every range check returns -2 at once, leaving the rest of the screen unloaded while
            // the widgets above keep the values already applied. A missing or non-numeric value
            // makes Integer.parseInt throw NumberFormatException out of this method instead.
            if(intValue < 0 || intValue > 1)
                return -2;

            CodecTypeSelectDialog.setCodecType(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_VideoCodec, "", intValue);

            if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                int selected = 0;
                // A missing VideoQuality key selects index 0. A present value must lie in 0..3.
                if (cur_VideoQuality != null) {
                    intValue = Integer.parseInt(cur_VideoQuality);
                    if (intValue < 0 || intValue > 3)
                        return -2;

                    selected = intValue;
                }
                VideoQualityList.setValueIndex(selected);

                // In special mode the list value is set but its summary is left unchanged.
                if (!mIsSpecialMode) {
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", selected);
                }
            }

            int nightVision = 2;
            if (cur_NightVision != null) {
                intValue = Integer.parseInt(cur_NightVision);
                if (intValue < 0 || intValue > 2) {
                    return -2;
                }
                nightVision = intValue;
            }
            // The stored night-vision value is rotated onto the list index: stored 0 becomes index
            // 2, 1 becomes 0, and 2 becomes 1. A missing key starts at 2 and so lands on index 1.
            if (nightVision == 0) {
                nightVision = 2;
            } else {
                nightVision--;
            }
            EnhancedNightVisionList.setValueIndex(nightVision);
            UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", nightVision);

            intValue = Integer.parseInt(cur_FrontBrightness);
            if(intValue < 0 || intValue > 4)
                return -2;

            // Brightness is stored as 0..4, but the seek bar and its summary use 1..5, so a stored
            // 2 shows as position 3.
            intValue++;
            BrightnessSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", intValue);

            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                intValue = Integer.parseInt(cur_RearBrightness);
                if(intValue < 0 || intValue > 4)
                    return -2;

                intValue++;
                BrightnessSeekBar_Rear.setPos(intValue);
                UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", intValue);
            }

            if(cur_NormalRecord.compareTo("1") == 0) {
                NormalRecordCheckBox.setChecked(true);
            } else {
                NormalRecordCheckBox.setChecked(false);
            }

            // With time-lapse parking the AutoParking key is read as a 0..2 list index rather than
            // a "1"/other flag.
            if (!ENABLE_PARKING_TIME_LAPSE) {
                if (cur_AutoParking.compareTo("1") == 0) {
                    AutoParkingCheckBox.setChecked(true);
                } else {
                    AutoParkingCheckBox.setChecked(false);
                }
            } else {
                intValue = Integer.parseInt(cur_AutoParking);
                if(intValue < 0 || intValue > 2) {
                    return -2;
                }
                ParkingModeRecordingList.setValueIndex(intValue);
                UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", intValue);
            }

            // Both the rear-parking flag and a non-zero rear camera setting are needed. The
            // empty-key default of "0" above keeps the parse from failing.
            if (ENABLE_REAR_CAMERA_PARKING_MODE && (ENABLE_REAR_CAMERA_FEATURE != 0)) {
                intValue = Integer.parseInt(cur_RearParkingMode);
                if(intValue < 0 || intValue > 1)
                    return -2;

                RearCameraParkingModeSelectDialog.setRearCameraParkingMode(intValue);
                UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", intValue);
            }

            if(cur_VoiceRecord.compareTo("1") == 0) {
                VoiceRecordCheckBox.setChecked(true);
            } else {
                VoiceRecordCheckBox.setChecked(false);
            }

            if(cur_DateDisplay.compareTo("1") == 0) {
                DateDisplayCheckBox.setChecked(true);
            } else {
                DateDisplayCheckBox.setChecked(false);
            }

            intValue = Integer.parseInt(cur_SpeedUnit);
            if(intValue < 0 || intValue > 2)
                return -2;

            SpeedUnitList.setValueIndex(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", intValue);

            // The overwrite option is only editable while locking is on. Its checked state is
            // still loaded below, so re-enabling locking restores it.
            if (cur_LockEvent != null && cur_LockEvent.compareTo("1") == 0) {
                LockEventFilesCheckBox.setChecked(true);
                OverwriteLockedEventFilesCheckBox.setEnabled(true);
            } else {
                LockEventFilesCheckBox.setChecked(false);
                OverwriteLockedEventFilesCheckBox.setEnabled(false);
            }

            if (cur_OverwriteLock != null && cur_OverwriteLock.compareTo("1") == 0) {
                OverwriteLockedEventFilesCheckBox.setChecked(true);
            } else {
                OverwriteLockedEventFilesCheckBox.setChecked(false);
            }

            if(cur_FrontRotate.compareTo("1") == 0) {
                FrontCameraRotateRecordCheckBox.setChecked(true);
            } else {
                FrontCameraRotateRecordCheckBox.setChecked(false);
            }

            // ENABLE_REAR_CAMERA_FEATURE picks the widget. With 1 rear rotation is a checkbox;
            // with 2 it is a three-entry list (0..2); with 0 the RearRotate key is not read at
            // all.
            if (ENABLE_REAR_CAMERA_FEATURE == 1) {
                if(cur_RearRotate.compareTo("1") == 0) {
                    RearCameraRotateRecordCheckBox.setChecked(true);
                } else {
                    RearCameraRotateRecordCheckBox.setChecked(false);
                }
            } else if (ENABLE_REAR_CAMERA_FEATURE == 2) {
                intValue = Integer.parseInt(cur_RearRotate);
                if(intValue < 0 || intValue > 2)
                    return -2;

                RearCameraRotateRecordList.setValueIndex(intValue);
                UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", intValue);
            }


            // get TAB2
            String cur_NORMALSENSOR1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
            String cur_NORMALSENSOR2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
            String cur_NORMALSENSOR3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
            String cur_PARKINGSENSOR1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
            String cur_PARKINGSENSOR2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
            String cur_PARKINGSENSOR3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
            String cur_MOTIONSENSOR = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
            // get Front, Rear region info
            String cur_FrontMotionRegion = "", cur_RearMotionRegion = "";
            // With region support off, both region strings stay "" and are never passed on.
            if(ENABLE_MOTION_DETECTION_REGION) {
                cur_FrontMotionRegion = iniConfig.getStringProperty("Tab2", "FrontMotionRegion");
                cur_RearMotionRegion = iniConfig.getStringProperty("Tab2", "RearMotionRegion");
            }

            // put NormalGSensorTopBottomSeekBar
            intValue = Integer.parseInt(cur_NORMALSENSOR1);
            if(intValue < 0 || intValue > 10)
                return -2;

            NormalGSensorTopBottomSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", intValue);

            intValue = Integer.parseInt(cur_NORMALSENSOR2);
            if(intValue < 0 || intValue > 10)
                return -2;

            NormalGSensorLeftRightSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", intValue);

            intValue = Integer.parseInt(cur_NORMALSENSOR3);
            if(intValue < 0 || intValue > 10)
                return -2;

            NormalGSensorFrontBackSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", intValue);

            intValue = Integer.parseInt(cur_PARKINGSENSOR1);
            if(intValue < 0 || intValue > 10)
                return -2;

            ParkingGSensorTopBottomSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", intValue);

            intValue = Integer.parseInt(cur_PARKINGSENSOR2);
            if(intValue < 0 || intValue > 10)
                return -2;

            ParkingGSensorLeftRightSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", intValue);

            intValue = Integer.parseInt(cur_PARKINGSENSOR3);
            if(intValue < 0 || intValue > 10)
                return -2;

            ParkingGSensorFrontBackSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", intValue);

            intValue = Integer.parseInt(cur_MOTIONSENSOR);
            if(intValue < 0 || intValue > 10)
                return -2;

            MotionDetectionSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", intValue);

            if(ENABLE_MOTION_DETECTION_REGION) {
                // The rear region is only meaningful when a rear camera is configured, so that
                // flag goes along with both strings.
                MotionRegionPreference.setMotionRegionConfig((ENABLE_REAR_CAMERA_FEATURE != 0),
                        cur_FrontMotionRegion, cur_RearMotionRegion);
            }

            // get TAB3
            String cur_RECLED = iniConfig.getStringProperty("Tab3", "RECLED");
            String cur_NORMALLED = iniConfig.getStringProperty("Tab3", "NORMALLED");
            String cur_PARKINGLED = iniConfig.getStringProperty("Tab3", "PARKINGLED");
            String cur_RearLED = iniConfig.getStringProperty("Tab3", "RearLED");
            String cur_LTELED = iniConfig.getStringProperty("Tab3", "LTELED");
            String cur_WifiLED = iniConfig.getStringProperty("Tab3", "WifiLED");
            String cur_PSENSOR = iniConfig.getStringProperty("Tab3", "PSENSOR");
            String cur_STARTVOICE = iniConfig.getStringProperty("Tab3", "STARTVOICE");
            String cur_NORMALSTARTVOICE = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
            String cur_EVENTSTARTVOICE = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
            String cur_CHANGERECORDMODEVOICE = iniConfig.getStringProperty("Tab3",
                    "CHANGERECORDMODEVOICE");
            String cur_ENDVOICE = iniConfig.getStringProperty("Tab3", "ENDVOICE");
            String cur_SPEEDALERTVOICE = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
            String cur_CLOUDVOICE = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
            String cur_ParkingEventVoice = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
            String cur_VOLUME = iniConfig.getStringProperty("Tab3", "VOLUME");
            String cur_scheduledReboot = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
            String cur_scheduledRebootTime = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");
            String cur_speedAlert = iniConfig.getStringProperty("Tab3", "SpeedAlert");
            String cur_kmLimit = iniConfig.getStringProperty("Tab3", "kmLimit");
            String cur_mileLimit = iniConfig.getStringProperty("Tab3", "mileLimit");
            String cur_battery = iniConfig.getStringProperty("Tab3", "Battery");
            String cur_batteryCutOffTime = iniConfig.getStringProperty("Tab3", "LowvoltageTime");
            String cur_batteryCutOffVoltage = iniConfig.getStringProperty("Tab3", "LowvoltageVolt");
            String cur_userString = iniConfig.getStringProperty("Tab3", "userString");

            // Led
            if(cur_RECLED.compareTo("1") == 0) {
                LEDRecordStateCheckBox.setChecked(true);
            } else {
                LEDRecordStateCheckBox.setChecked(false);
            }
            if(cur_NORMALLED.compareTo("1") == 0) {
                LEDNormalModeColorCheckBox.setChecked(true);
            } else {
                LEDNormalModeColorCheckBox.setChecked(false);
            }
            if(cur_PARKINGLED.compareTo("1") == 0) {
                LEDParkingModeColorCheckBox.setChecked(true);
            } else {
                LEDParkingModeColorCheckBox.setChecked(false);
            }
            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                if (cur_RearLED.compareTo("1") == 0) {
                    LEDRearCheckBox.setChecked(true);
                }
                else {
                    LEDRearCheckBox.setChecked(false);
                }
            }
            // The LTE LED is inverted relative to the other LEDs. A missing key leaves the box
            // checked, and only a present value other than "1" unchecks it.
            if(cur_LTELED != null && cur_LTELED.compareTo("1") != 0) {
                LEDLTECheckBox.setChecked(false);
            } else {
                LEDLTECheckBox.setChecked(true);
            }

            if(cur_WifiLED.compareTo("1") == 0)
            {
                LEDWifiCheckBox.setChecked(true);
            }
            else
            {
                LEDWifiCheckBox.setChecked(false);
            }

            if (ENABLE_PSENSOR_FEATURE) {
                int ValueIndex = 0;
                // A missing PSENSOR key and non-numeric text both end up as index 0; only a parsed
                // value outside 0..5 aborts.
                if (cur_PSENSOR == null) cur_PSENSOR = "0";
                try {
                    ValueIndex = Integer.parseInt(cur_PSENSOR);
                } catch (NumberFormatException e) {}

                if(ValueIndex < 0 || ValueIndex > 5)
                    return -2;
                PSensorSettingList.setValueIndex(ValueIndex);
                UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", ValueIndex);
            }

            if(cur_STARTVOICE.compareTo("1") == 0) {
                StartGuideCheckBox.setChecked(true);
            } else {
                StartGuideCheckBox.setChecked(false);
            }
            if(cur_NORMALSTARTVOICE.compareTo("1") == 0) {
                NormalRecordStartCheckBox.setChecked(true);
            } else {
                NormalRecordStartCheckBox.setChecked(false);
            }
            if(cur_EVENTSTARTVOICE.compareTo("1") == 0) {
                EventRecordStartCheckBox.setChecked(true);
            } else {
                EventRecordStartCheckBox.setChecked(false);
            }
            if(cur_CHANGERECORDMODEVOICE.compareTo("1") == 0)
            {
                RecordModeChangeCheckBox.setChecked(true);
            }
            else
            {
                RecordModeChangeCheckBox.setChecked(false);
            }
            if(cur_ENDVOICE.compareTo("1") == 0)
            {
                FinishGuideCheckBox.setChecked(true);
            }
            else
            {
                FinishGuideCheckBox.setChecked(false);
            }

            // All Voice
            if (ENABLE_SPEED_ALERT_FEATURE) {
                // A missing voice key means off. The same rule applies to the cloud and
                // parking-event voice below.
                if (cur_SPEEDALERTVOICE == null) cur_SPEEDALERTVOICE = "0";
                if(cur_SPEEDALERTVOICE.compareTo("1") == 0)
                {
                    SpeedAlertVoiceCheckBox.setChecked(true);
                }
                else
                {
                    SpeedAlertVoiceCheckBox.setChecked(false);
                }
            }

            if (ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                if (cur_CLOUDVOICE == null) cur_CLOUDVOICE = "0";
                if(cur_CLOUDVOICE.compareTo("1") == 0) {
                    CloudVoiceCheckBox.setChecked(true);
                } else {
                    CloudVoiceCheckBox.setChecked(false);
                }
            }

            if (ENABLE_PARKING_VOICE_EVENT) {
                if (cur_ParkingEventVoice == null) cur_ParkingEventVoice = "0";
                if (cur_ParkingEventVoice.compareTo("1") == 0) {
                    ParkingEventVoiceCheckBox.setChecked(true);
                } else {
                    ParkingEventVoiceCheckBox.setChecked(false);
                }
            }
            // Volume is 0..5 and is applied to the seek bar unchanged, unlike brightness.
            intValue = Integer.parseInt(cur_VOLUME);
            if(intValue < 0 || intValue > 5)
                return -2;

            VolumeSeekBar.setPos(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", intValue);

            if(cur_scheduledReboot.compareTo("1") == 0) {
                mScheduleRebootCheckBox.setChecked(true);
            } else {
                mScheduleRebootCheckBox.setChecked(false);
            }
            intValue = Integer.parseInt(cur_scheduledRebootTime);
            if(intValue < 1 || intValue > 24)
                return -2;

            // The reboot hour is stored as 1..24 and the list is zero-based, so a stored 24
            // selects index 23. Values outside 1..24, including 0, abort the load.
            mScheduleRebootTimeList.setValueIndex(intValue - 1);
            UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", intValue - 1);

            if (ENABLE_SPEED_ALERT_FEATURE) {
                // Defaults for missing keys: mode "2", which shows "off" below, and limits of "0".
                if (cur_speedAlert == null) cur_speedAlert = "2";
                if (cur_kmLimit == null) cur_kmLimit = "0";
                if (cur_mileLimit == null) cur_mileLimit = "0";

                SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(cur_speedAlert));
                SpeedAlertDialog.setSpeedAlertValInfo(cur_kmLimit, cur_mileLimit);

                intValue = Integer.parseInt(cur_speedAlert);
                if(intValue < 0 || intValue > 3)
                    return -2;

                // Mode 0 shows the km limit and mode 1 the mile limit, for example "80" plus the
                // kilometer label. Modes 2 and 3 both show "off".
                if(intValue == 0) // km
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
                            cur_kmLimit + " " + getString(R.string.kilometer), -1);
                else if(intValue == 1) // miles
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
                            cur_mileLimit + " " +  getString(R.string.miles), -1);
                else // off
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
            }

            if (cur_battery.compareTo("1") == 0) {
                mBatteryProtectionCheckBox.setChecked(true);
            } else {
                mBatteryProtectionCheckBox.setChecked(false);
            }

            // Cut-off time is a 0..4 index and cut-off voltage a 0..3 index, both used directly as
            // list positions.
            intValue = Integer.parseInt(cur_batteryCutOffTime);
            if (intValue < 0 || intValue > 4)
                return -2;
            mBatteryProtectionCutOffTimeList.setValueIndex(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", intValue);

            intValue = Integer.parseInt(cur_batteryCutOffVoltage);
            if (intValue < 0 || intValue > 3)
                return -2;
            mBatteryProtectionCutOffVoltageList.setValueIndex(intValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", intValue);

            // User info is only applied when the key exists; otherwise the dialog and summary keep
            // their previous content.
            if (ENABLE_USER_INFO_FEATURE && cur_userString != null) {
                mUserInfoDialog.setUsertInfo(cur_userString);
                UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, cur_userString, -1);
            }

            PittaCrypto pittaCrypto = new PittaCrypto();

            // get WIFI
            String cur_APSssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
            String cur_APPassword = iniConfig.getStringProperty("Wifi", "ap_pw");
            String cur_WiFiOnSetting = iniConfig.getStringProperty("Wifi", "onstart");
            String cur_WiFiSleepModeSetting = iniConfig.getStringProperty("Wifi", "WifiSleepMode");
            String cur_WiFiBand = iniConfig.getStringProperty("Wifi", "WiFiBand");
            if (cur_WiFiBand == null || cur_WiFiBand.isEmpty()) {
                cur_WiFiBand = "0";
            }
            String cur_WiFiOnSetting_LTE = iniConfig.getStringProperty("Wifi", "onstart_LTE");
            if (cur_WiFiOnSetting_LTE != null) {
                if(!cur_WiFiOnSetting_LTE.isEmpty()) {

                }
            }

            // The AP credentials are only pushed to the dialog when both ssid and password keys
            // exist. An empty stored SSID still counts as present.
            if (cur_APSssid == null || cur_APPassword == null) {

            } else {
                // The stored AP password is decoded and then trimmed, so surrounding whitespace in
                // the decoded text never reaches the dialog.
                String APPassword = pittaCrypto.PittaDecode(cur_APPassword);
                APPassword = APPassword.trim();
                String APSsid;
                // The model and MAC lookup only happens when connected over Wi-Fi. Otherwise the
                // SSID from the file is used as is.
                if(mWifiIpStr != null) {
                    String model = iniVersion.getStringProperty("firmware", "model");
                    if (model == null || model.compareTo("") == 0 ||
                            mMacStr == null || mMacStr.compareTo("") == 0) {
                        APSsid = cur_APSssid;
                        mAPAuthConfiguration.setAuthInfo(APSsid, APPassword);
                    } else {

                        if (cur_APSssid.compareTo("") == 0) {
                            String macTemp = mMacStr.replace(":", "");
                            macTemp = macTemp.substring(6);
                            macTemp = macTemp.toUpperCase();
                             APSsid = model + "-" + macTemp;
                            // No SSID in the config: use the currently connected SSID instead

                            WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                            // WifiInfo.getSSID() returns a UTF-8 SSID wrapped in double quotes, so
                            // "\"Car\"" becomes Car before it is stored.
                            APSsid = wifiInfo.getSSID().replace("\"", "");
                            mAPAuthConfiguration.setAuthInfo(APSsid, APPassword);

                        } else {
                            APSsid = cur_APSssid;
                            mAPAuthConfiguration.setAuthInfo(APSsid, APPassword);
                        }
                    }
                }else{
                    APSsid = cur_APSssid;
                    mAPAuthConfiguration.setAuthInfo(APSsid, APPassword);
                }
            }

            if (ENABLE_WIFI_AUTO_TURN_ON) {
                if(cur_WiFiOnSetting != null && cur_WiFiOnSetting.compareTo("1") == 0) {
                    OnStartCheckBox.setChecked(true);
                }
                else {
                    OnStartCheckBox.setChecked(false);
                }
            }

            if(cur_WiFiSleepModeSetting != null && cur_WiFiSleepModeSetting.compareTo("1") == 0) {
                OnWifiSleepModeCheckBox.setChecked(true);
            }
            else {
                OnWifiSleepModeCheckBox.setChecked(false);
            }

            // Only "1" selects the second band; any other value selects index 0. The summary is
            // built from the raw value, which is "0" when the key was missing or empty.
            if (ENABLE_WIFI_BAND_SELECT) {
                if(cur_WiFiBand != null && cur_WiFiBand.compareTo("1") == 0) {
                    WifiBandSelectList.setValueIndex(1);
                }
                else {
                    WifiBandSelectList.setValueIndex(0);
                }
                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT,
                        "", Integer.valueOf(cur_WiFiBand));
            }

            // Get Cloud
            String cur_CloudService = iniConfig.getStringProperty("Cloud", "CloudService");
            String cur_AlarmManual = iniConfig.getStringProperty("Cloud", "AlarmManual");
            String cur_AlarmParking = iniConfig.getStringProperty("Cloud", "AlarmParking");
            String cur_AlarmParkEvent = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
            String cur_AlarmEvent = iniConfig.getStringProperty("Cloud", "AlarmEvent");
            String cur_AlarmSpeed = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
            String cur_AlarmParkInOut = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");
            String cur_AlarmLTER = iniConfig.getStringProperty("Cloud", "AlarmLowVoltage");
            String cur_AlarmHighTemperature  = iniConfig.getStringProperty("Cloud", "AlarmHighTemperature");
            if (cur_AlarmHighTemperature == null || cur_AlarmHighTemperature.isEmpty()) {
                cur_AlarmHighTemperature  = "0";
            }
            String cur_PwAlarmHotspotWiFi = iniConfig.getStringProperty("Cloud", "AlarmHotspotWiFi");

            // With the cloud service on, the sleep-mode box is disabled but keeps the checked
            // state loaded above. That order lets the box show the stored value while staying
            // locked.
            if (cur_CloudService != null && cur_CloudService.compareTo("1") == 0) {
                OnCloudServiceCheckBox.setChecked(true);
                OnWifiSleepModeCheckBox.setEnabled(false);
            } else {
                OnCloudServiceCheckBox.setChecked(false);
                OnWifiSleepModeCheckBox.setEnabled(true);
            }

            if (ENABLE_CLOUD_AP_AUTH_CONFIGURATION) {
                CloudAPAuthConfigurationPreference.cloudAuthInfo cloudAuthInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
                String cur_APSssid1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
                String cur_APPassword1 = iniConfig.getStringProperty("Cloud", "sta_pw");
                cloudAuthInfo.std_ssid_1 = cur_APSssid1;
                // A missing or empty station password is passed on as "" without decoding. Only
                // non-empty values go through PittaDecode and trim. The same rule holds for slots
                // 2 and 3.
                if (cur_APPassword1 == null || cur_APPassword1.isEmpty()) {
                    cloudAuthInfo.std_pw_1 = "";
                } else {
                    String APPassword = pittaCrypto.PittaDecode(cur_APPassword1);
                    APPassword = APPassword.trim();
                    cloudAuthInfo.std_pw_1 = APPassword;
                }
                String cur_APSssid2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
                String cur_APPassword2 = iniConfig.getStringProperty("Cloud", "sta2_pw");
                cloudAuthInfo.std_ssid_2 = cur_APSssid2;
                if (cur_APPassword2 == null || cur_APPassword2.isEmpty()) {
                    cloudAuthInfo.std_pw_2 = "";
                } else {
                    String APPassword = pittaCrypto.PittaDecode(cur_APPassword2);
                    APPassword = APPassword.trim();
                    cloudAuthInfo.std_pw_2 = APPassword;
                }
                String cur_APSssid3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
                String cur_APPassword3 = iniConfig.getStringProperty("Cloud", "sta3_pw");
                cloudAuthInfo.std_ssid_3 = cur_APSssid3;
                if (cur_APPassword3 == null || cur_APPassword3.isEmpty()) {
                    cloudAuthInfo.std_pw_3 = "";
                } else {
                    String APPassword = pittaCrypto.PittaDecode(cur_APPassword3);
                    APPassword = APPassword.trim();
                    cloudAuthInfo.std_pw_3 = APPassword;
                }
                if (ENABLE_EVENT_AUTO_UPLOAD) {
                    String cur_CLOUDCONNECTINGWIFI1 = iniConfig.getStringProperty("Cloud", "sta_garage");
                    if (cur_CLOUDCONNECTINGWIFI1 == null) cur_CLOUDCONNECTINGWIFI1 = "";
                    // Only "1" marks a station slot as a docking hotspot; a missing key becomes ""
                    // and so reads as false.
                    cloudAuthInfo.dockingHotspot_1 = (cur_CLOUDCONNECTINGWIFI1.compareTo("1") == 0);
                    String cur_CLOUDCONNECTINGWIFI2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
                    if (cur_CLOUDCONNECTINGWIFI2 == null) cur_CLOUDCONNECTINGWIFI2 = "";
                    cloudAuthInfo.dockingHotspot_2 = (cur_CLOUDCONNECTINGWIFI2.compareTo("1") == 0);
                    String cur_CLOUDCONNECTINGWIFI3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
                    if (cur_CLOUDCONNECTINGWIFI3 == null) cur_CLOUDCONNECTINGWIFI3 = "";
                    cloudAuthInfo.dockingHotspot_3 = (cur_CLOUDCONNECTINGWIFI3.compareTo("1") == 0);
                }
                mCloudAPAuthConfiguration.setAuthInfo(cloudAuthInfo);
                // mFWConfVersionName must parse as a float, for example "1.5"; a null value or
                // non-numeric text throws here.
                mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
            }

            if (cur_AlarmManual != null && cur_AlarmManual.compareTo("1") == 0) {
                AlarmManualCheckBox.setChecked(true);
            } else {
                AlarmManualCheckBox.setChecked(false);
            }

            if(cur_AlarmParking != null && cur_AlarmParking.compareTo("1") == 0) {
                AlarmParkingCheckBox.setChecked(true);
            } else {
                AlarmParkingCheckBox.setChecked(false);
            }

            if(cur_AlarmParkEvent != null && cur_AlarmParkEvent.compareTo("1") == 0) {
                AlarmParkEventCheckBox.setChecked(true);
            } else {
                AlarmParkEventCheckBox.setChecked(false);
            }

            if(cur_AlarmEvent != null && cur_AlarmEvent.compareTo("1") == 0) {
                AlarmEventCheckBox.setChecked(true);
            } else {
                AlarmEventCheckBox.setChecked(false);
            }

            if(cur_AlarmSpeed != null && cur_AlarmSpeed.compareTo("1") == 0) {
                AlarmSpeedCheckBox.setChecked(true);
            } else {
                AlarmSpeedCheckBox.setChecked(false);
            }

            if(cur_AlarmParkInOut != null && cur_AlarmParkInOut.compareTo("1") == 0) {
                AlarmParkInOutCheckBox.setChecked(true);
            } else {
                AlarmParkInOutCheckBox.setChecked(false);
            }

            if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                if(cur_AlarmHighTemperature  != null && cur_AlarmHighTemperature.compareTo("1") == 0) {
                    AlarmHighTemperatrueCheckBox.setChecked(true);
                } else {
                    AlarmHighTemperatrueCheckBox.setChecked(false);
                }
            }

            if(cur_AlarmLTER != null && cur_AlarmLTER.compareTo("1") == 0) {
                AlarmLowVoltageWarningCheckBox.setChecked(true);
            } else {
                AlarmLowVoltageWarningCheckBox.setChecked(false);
            }
        }

        return 0;
    }

}
