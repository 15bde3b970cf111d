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
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.io.File;

/**
 * A preference screen for camera settings that loads ini values into widgets and reacts to clicks,
 * preference changes and external data changes.
 */
public class ConfigurationCLOUD_750SActMain extends AppCompatPreferenceActivity
        implements
        View.OnClickListener,
        DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener,
        GlobalDefine {
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

    /**
     * 0 means no rear camera. 1 shows rear rotation as a checkbox and 2 shows it as a list.
     */
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;

    public static boolean ENABLE_PSENSOR_FEATURE = true;
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;

    /** Time zone values. */
    private int mSelectedTimeZone = -1;

    /** Daylight values. */
    private boolean mDaylightChecked = false;

    /** TimeSync mode */
    private String mGpsSync = "";

    /** Conf mode */
    private int mConfMode;
    private String mFWModelName;
    private String mFWConfVersionName;
    private String mMacStr;
    private String mWifiIpStr;
    private String mNetConfigIniPath;
    private String mSDConfigIniPath;

    /** preference UI definition */
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;
    private CustomListPreference ImageSettingList = null;
    private CustomListPreference VideoQualityList = null;
    private CheckBoxPreference NightVisionCheckBox = null;
    private CustomListPreference EnhancedNightVisionList = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private SeekBarPreference BrightnessSeekBar_Rear = null;
    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference AutoParkingCheckBox = null;
    private CustomListPreference ParkingModeRecordingList = null;
    private CheckBoxPreference VoiceRecordCheckBox = null;
    private CheckBoxPreference DateDisplayCheckBox = null;
    private CustomListPreference SpeedUnitList = null;
    private CustomListPreference NormalRecordTimeList = null;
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

    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDWifiCheckBox;
    private CheckBoxPreference LEDRearCheckBox;

    private CheckBoxPreference mHardAccererationCheckBox = null;
    private CheckBoxPreference mHardBrakingCheckBox = null;
    private CheckBoxPreference mHardCorneringCheckBox = null;

    private UserInfoDialog mUserInfoDialog = null;

    private AuthConfigurationPreference mAPAuthConfiguration;

    /**
     * Copies the camera's ini settings into the preference widgets for the current mConfMode. Mode
     * 2 loads only the Wi-Fi signal checker and mode 6 loads the full set; any other mode loads
     * the files and returns 0 without touching widgets. It returns -2 as soon as a numeric field
     * is outside its range, and widgets filled before that point keep their new values. Numeric
     * keys parsed without a default must be present and numeric, or the parse throws.
     */
    public int InitDynamicPreference() {
        // ini config
        PittaCrypto blvc_crypto;
        boolean onStartBool;

        // A non-null mWifiIpStr selects the ini file at mNetConfigIniPath; otherwise the SD card
        // path is used. Both INIFile objects load the same file, and only iniConfig is set to save
        // as UTF-8.
        if (mWifiIpStr != null) {
            File sdIniFile = new File(mNetConfigIniPath);

            iniConfig = new INIFile(sdIniFile.getPath());
            iniConfigOrg = new INIFile(sdIniFile.getPath());
        } else {
            iniConfig = new INIFile(mSDConfigIniPath);
            iniConfigOrg = new INIFile(mSDConfigIniPath);
        }

        iniConfig.setSaveUTF8(true);

        if (mConfMode == 2)
        {
            String strSettingValue = ReadWIFISignalCheckerConfig();
            WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");

            // The stored "1" maps to an unchecked box with a "disabled" summary. Anything else,
            // including a missing key, gives a checked box with an "enabled" summary.
            if (strSettingValue != null && strSettingValue.compareTo("1") == 0) {
                WifiSignalCheckerOffCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, this.getString(R.string.disabled), 0);
            }
            else {
                WifiSignalCheckerOffCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, this.getString(R.string.enabled), 0);
            }
        }

        if (mConfMode == 6) {
            String curGpsSync = iniConfig.getStringProperty("Tab1", "GpsSync");
            String curTimeZomeOffest = iniConfig.getStringProperty("Tab1", "TimeZone");
            String curDaylightSaving = iniConfig.getStringProperty("Tab1", "Daylight");
            String curImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
            String curVideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
            String curNightVision = iniConfig.getStringProperty("Tab1", "NightVision");
            String curFrontBrightness = iniConfig.getStringProperty("Tab1", "FrontBrightness");
            String curRearBrightness = iniConfig.getStringProperty("Tab1", "RearBrightness");
            String curNormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
            String curAutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
            String curVoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
            String curDateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
            String curSpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
            String curRecordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
            String curLockEvent = iniConfig.getStringProperty("Tab1", "LockEvent");
            String curOverwriteLock = iniConfig.getStringProperty("Tab1", "OverwriteLock");
            String curFrontCameraConfig = iniConfig.getStringProperty("Tab1", "FrontRotate");
            // A missing or empty rotation value becomes "0", which later leaves the box unchecked.
            if (curFrontCameraConfig == null || curFrontCameraConfig.isEmpty()) curFrontCameraConfig = "0";
            String curRearCameraConfig = iniConfig.getStringProperty("Tab1", "RearRotate");
            String curGPSRecConfig = iniConfig.getStringProperty("Tab1", "UseGpsInfo");
            // A missing or empty UseGpsInfo is treated as "0", so GPS recording shows unchecked.
            if (curGPSRecConfig == null || curGPSRecConfig.isEmpty()) curGPSRecConfig = "0";

            // time zone offset
            int timezoneIndex = TimeZoneOffsetList.findIndexOfValue(curTimeZomeOffest);
            // An offset missing from the list falls back to index 0 instead of failing.
            if (timezoneIndex == -1) timezoneIndex = 0;
            TimeZoneOffsetList.setValueIndex(timezoneIndex);
            mSelectedTimeZone = timezoneIndex;
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", timezoneIndex);

            // Time sync mode
            mGpsSync = curGpsSync;
            // GpsSync must be present. "0" selects manual time and any other value selects GMT,
            // and each choice enables its own settings group and disables the other.
            if (curGpsSync.compareTo("0") == 0) {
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

            // daylight saving time
            int daylight = 0;
            // A missing or non-numeric Daylight value leaves daylight at 0, so the box is
            // unchecked.
            try {
                daylight = Integer.parseInt(curDaylightSaving);
            } catch (NumberFormatException e) {
            }
            mDaylightChecked = (daylight != 0);
            DaylightCheckBox.setChecked(daylight != 0);

            // language
            if(ENABLE_LANGUAGE == true)
            {
                // The firmware language value must be present, because the loop below calls equals
                // on it.
                final String curLanguage = iniVersion.getStringProperty("firmware", "language");
                String[] langTable;
                if(ENABLE_LANGUAGE_ADDED)
                    langTable = getResources().getStringArray(R.array.language_string_750S);
                else
                    langTable = getResources().getStringArray(R.array.language_string_old_750S);

                // When a match is found, index stays on the matching entry. With no match, the
                // loop ends with index equal to the table length, which is reset to 0 below. In
                // that case LanguageList is not set, but the summary and Japan mode both use entry
                // 0.
                int index = 0;
                for (String a : langTable)
                {
                    if ( curLanguage.equals(a) == true) {
                        LanguageList.setValueIndex(index);
                        break;
                    }
                    index++;
                }

                if (index >= langTable.length)
                    index = 0;
                UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);
                if (langTable[index].compareTo("Japan") == 0)
                    setJapanMode(true);
                else
                    setJapanMode(false);
            }

            // image setting
            int curSetting = Integer.parseInt(curImageSetting);
            if (curSetting < 0 || curSetting > 4)
                return -2;

            // The stored ImageSetting is rotated by one before it becomes a list index, so the
            // last stored value wraps to index 0. For "750S2" the stored range is 0..4: stored 2
            // becomes index 3 and stored 4 becomes index 0. For any other model, stored 3 becomes
            // index 0 and stored 0..2 become indexes 1..3.
            if (ENABLE_VIDEO_SETTING_EXTREME_MODE) {
                // shift the index by one; the model's last value wraps to index 0
                if (mFWModelName.equals("750S2") == true)
                {
                    if (curSetting == 4) {
                        curSetting = 0;
                    } else {
                        curSetting++;
                    }
                }
                else
                {
                    if (curSetting == 3) {
                        curSetting = 0;
                    } else {
                        curSetting++;
                    }
                }
            }

            ImageSettingList.setValueIndex(curSetting);
            UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", curSetting);

            // This runs after the remap, so it tests list indexes, not stored values. With the
            // extreme mode flag on, indexes 0 and 1 are both special modes and differ only in the
            // first argument. mIsSpecialMode must be set here, because the video quality and
            // record time summaries below read it.
            if (ENABLE_VIDEO_SETTING_EXTREME_MODE) {
                if (curSetting == 0) {
                    specialModeUIUpdate(1, true);
                    mIsSpecialMode = true;
                } else if (curSetting == 1) {
                    specialModeUIUpdate(0, true);
                    mIsSpecialMode = true;
                } else {
                    specialModeUIUpdate(0, false);
                    mIsSpecialMode = false;
                }
            } else {
                if (curSetting == 0) {
                    specialModeUIUpdate(0, true);
                    mIsSpecialMode = true;
                } else {
                    specialModeUIUpdate(0, false);
                    mIsSpecialMode = false;
                }
            }

            // A missing VideoQuality defaults to index 2, while a present value must be 0..2. The
            // summary is left alone in special mode, but the list value is still set.
            if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                // video quality
                curSetting = 2;
                if (curVideoQuality != null) {
                    curSetting = Integer.parseInt(curVideoQuality);
                    if (curSetting < 0 || curSetting > 2)
                        return -2;
                }
                VideoQualityList.setValueIndex(curSetting);

                if (mIsSpecialMode == false)
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", curSetting);
            }

            // With enhanced night vision off, NightVision is a checkbox that is checked only for
            // "1", and the key must then be present.
            if (ENABLE_ENHANCED_NIGHT_VISION) {
                // enhanced night vision
                curSetting = 2;
                if (curNightVision != null) {
                    curSetting = Integer.parseInt(curNightVision);
                    if (curSetting < 0 || curSetting > 2)
                        return -2;
                }

                // The stored night vision value is rotated onto the list: stored 0 becomes index
                // 2, 1 becomes 0, and 2 becomes 1. A missing value starts as stored 2 and so shows
                // as index 1.
                if (curSetting == 0)
                    curSetting = 2;
                else
                    curSetting = curSetting - 1;

                EnhancedNightVisionList.setValueIndex(curSetting);
                UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", curSetting);
            } else {
                // night vision
                if (curNightVision.compareTo("1") == 0)
                    NightVisionCheckBox.setChecked(true);
                else
                    NightVisionCheckBox.setChecked(false);
            }

            // front brightness
            curSetting = Integer.parseInt(curFrontBrightness);
            if (curSetting < 0 || curSetting > 4)
                return -2;
            // Stored brightness 0..4 is shown as seek bar position 1..5; for example, stored 2
            // sets position 3.
            BrightnessSeekBar.setPos(curSetting + 1);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", curSetting + 1);

            // rear brightness
            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                curSetting = Integer.parseInt(curRearBrightness);
                if (curSetting < 0 || curSetting > 4)
                    return -2;
                BrightnessSeekBar_Rear.setPos(curSetting + 1);
                UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", curSetting + 1);
            }

            // normal recording
            if (curNormalRecord.compareTo("1") == 0) {
                NormalRecordCheckBox.setChecked(true);
            } else {
                NormalRecordCheckBox.setChecked(false);
            }

            // auto parking
            if (ENABLE_PARKING_TIME_LAPSE == false) {
                // Without parking time lapse, AutoParking is an on/off checkbox. With it, the same
                // key holds a 0..2 recording mode index.
                if (curAutoParking.compareTo("1") == 0) {
                    AutoParkingCheckBox.setChecked(true);
                } else {
                    AutoParkingCheckBox.setChecked(false);
                }
            } else {
                // The parking recording mode must be 0..2, or loading stops with -2.
                int parkingRecordingMode = Integer.parseInt(curAutoParking);
                if (parkingRecordingMode < 0 || parkingRecordingMode > 2)
                    return -2;
                ParkingModeRecordingList.setValueIndex(parkingRecordingMode);
                UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", parkingRecordingMode);
            }

            // voice recording
            if (curVoiceRecord.compareTo("1") == 0) {
                VoiceRecordCheckBox.setChecked(true);
            } else {
                VoiceRecordCheckBox.setChecked(false);
            }

            // gps recording
            if (ENABLE_GPS_RECORDING_SETTING == true) {
                if (curGPSRecConfig.compareTo("1") == 0) {
                    GPSRecordingCheckBox.setChecked(true);
                } else {
                    GPSRecordingCheckBox.setChecked(false);
                }
            }

            // date display
            if (curDateDisplay.compareTo("1") == 0) {
                DateDisplayCheckBox.setChecked(true);
            } else {
                DateDisplayCheckBox.setChecked(false);
            }

            // speed unit
            int speedUnit = Integer.parseInt(curSpeedUnit);
            // Speed unit is stored as the list index and must be 0..2.
            if (speedUnit < 0 || speedUnit > 2)
                return -2;
            SpeedUnitList.setValueIndex(speedUnit);
            UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", speedUnit);

            int recordingTime = Integer.parseInt(curRecordTime);
            if (recordingTime < 1 || recordingTime > 3)
                return -2;
            // record time 1~3 maps to list index 0~2
            NormalRecordTimeList.setValueIndex(recordingTime - 1);
            if (mIsSpecialMode == false)
                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, curRecordTime, recordingTime - 1);

            // lock file
            if (curLockEvent != null && curLockEvent.compareTo("1") == 0) {
                // The overwrite option can be edited only while locking is on. Its own checked
                // state is still loaded separately below, whatever the lock state.
                LockEventFilesCheckBox.setChecked(true);
                OverwriteLockedEventFilesCheckBox.setEnabled(true);
            } else {
                LockEventFilesCheckBox.setChecked(false);
                OverwriteLockedEventFilesCheckBox.setEnabled(false);
            }

            // overwrite locked files
            if (curOverwriteLock != null && curOverwriteLock.compareTo("1") == 0) {
                OverwriteLockedEventFilesCheckBox.setChecked(true);
            } else {
                OverwriteLockedEventFilesCheckBox.setChecked(false);
            }

            if (ENABLE_FRONT_CAMERA_ROTATION) {
                // front camera rotation
                if (curFrontCameraConfig.compareTo("1") == 0) {
                    FrontCameraRotateRecordCheckBox.setChecked(true);
                } else {
                    FrontCameraRotateRecordCheckBox.setChecked(false);
                }
            }

            // ENABLE_REAR_CAMERA_FEATURE is a mode, not a flag. 1 loads rear rotation into a
            // checkbox, 2 loads a 0..2 list, and 0 loads neither. Any non-zero value also enables
            // rear brightness, the rear LED and the rear motion region.
            if (ENABLE_REAR_CAMERA_FEATURE == 1) {
                if (curRearCameraConfig.compareTo("1") == 0) {
                    RearCameraRotateRecordCheckBox.setChecked(true);
                } else {
                    RearCameraRotateRecordCheckBox.setChecked(false);
                }
            }
            else if (ENABLE_REAR_CAMERA_FEATURE == 2) {
                final int value = Integer.parseInt(curRearCameraConfig);
                if (value < 0 || value > 2)
                    return -2;
                RearCameraRotateRecordList.setValueIndex(value);
                UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", value);
            }

            String curNSensSetting1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
            String curNSensSetting2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
            String curNSensSetting3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
            String curPSensSetting1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
            String curPSensSetting2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
            String curPSensSetting3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
            String curMotionSetting = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

            String frontMotionRegion = "";
            String rearMotionRegion = "";
            // Region strings stay empty unless region support is on, and they are passed on only
            // in that case.
            if (ENABLE_MOTION_DETECTION_REGION) {
                frontMotionRegion = iniConfig.getStringProperty("Tab2", "FrontMotionRegion");
                rearMotionRegion = iniConfig.getStringProperty("Tab2", "RearMotionRegion");
            }

            // normal g sensor
            curSetting = Integer.parseInt(curNSensSetting1);
            if (curSetting < 0 || curSetting > 10)
                return -2;
            // G-sensor and motion values 0..10 are used as seek bar positions directly, with no
            // offset as brightness has.
            NormalGSensorTopBottomSeekBar.setPos(curSetting);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", curSetting);

            curSetting = Integer.parseInt(curNSensSetting2);
            if (curSetting < 0 || curSetting > 10)
                return -2;
            NormalGSensorLeftRightSeekBar.setPos(curSetting);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", curSetting);

            curSetting = Integer.parseInt(curNSensSetting3);
            if (curSetting < 0 || curSetting > 10)
                return -2;
            NormalGSensorFrontBackSeekBar.setPos(curSetting);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", curSetting);

            // parking g sensor
            curSetting = Integer.parseInt(curPSensSetting1);
            if (curSetting < 0 || curSetting > 10)
                return -2;
            ParkingGSensorTopBottomSeekBar.setPos(curSetting);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", curSetting);

            curSetting = Integer.parseInt(curPSensSetting2);
            if (curSetting < 0 || curSetting > 10)
                return -2;
            ParkingGSensorLeftRightSeekBar.setPos(curSetting);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", curSetting);

            curSetting = Integer.parseInt(curPSensSetting3);
            if (curSetting < 0 || curSetting > 10)
                return -2;
            ParkingGSensorFrontBackSeekBar.setPos(curSetting);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", curSetting);

            // motion detection
            curSetting = Integer.parseInt(curMotionSetting);
            if (curSetting < 0 || curSetting > 10)
                return -2;
            MotionDetectionSeekBar.setPos(curSetting);
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", curSetting);

            if (ENABLE_MOTION_DETECTION_REGION) {
                // The rear region is offered only when a rear camera mode is set.
                boolean showRearRegion = (ENABLE_REAR_CAMERA_FEATURE != 0)?true:false;
                MotionRegionPreference.setMotionRegionConfig(showRearRegion, frontMotionRegion, rearMotionRegion);
            }

            String curRECLED = iniConfig.getStringProperty("Tab3", "RECLED");
            String curNORLED = iniConfig.getStringProperty("Tab3", "NORMALLED");
            String curPARLED = iniConfig.getStringProperty("Tab3", "PARKINGLED");
            String curREARLED = iniConfig.getStringProperty("Tab3", "RearLED");
            String curWIFILED = iniConfig.getStringProperty("Tab3", "WifiLED");
            String curPSensor = iniConfig.getStringProperty("Tab3", "PSENSOR");
            String curSTARTVoice = iniConfig.getStringProperty("Tab3", "STARTVOICE");
            String curNORVoice = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
            String curEVENTVoice = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
            String curMODEVoice = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
            String curENDVoice = iniConfig.getStringProperty("Tab3", "ENDVOICE");
            String curSPDVoice = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
            String curCloudVoice = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
            String curParkingVoice = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
            String curVolumeSetting = iniConfig.getStringProperty("Tab3", "VOLUME");
            String curScheduleRebootVoice = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
            String curScheduleRebootTime = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");
            String curScheduleSpeedAler = iniConfig.getStringProperty("Tab3", "SpeedAlert");
            String curScheduleKmLimit = iniConfig.getStringProperty("Tab3", "kmLimit");
            String curScheduleMileLimit = iniConfig.getStringProperty("Tab3", "mileLimit");
            String curAccelEvent = iniConfig.getStringProperty("Tab3", "AccelEvent");
            // AccelEvent, HarshEvent and SharpEvent default to "0" when missing. They are read
            // here but used only under the hard acceleration flag further down.
            if(curAccelEvent == null)
            {
                curAccelEvent = "0";
            }
            String curHarshEcent = iniConfig.getStringProperty("Tab3", "HarshEvent");
            if(curHarshEcent == null)
            {
                curHarshEcent = "0";
            }
            String curSharpEvent = iniConfig.getStringProperty("Tab3", "SharpEvent");
            if(curSharpEvent == null)
            {
                curSharpEvent = "0";
            }
            String curUserString = iniConfig.getStringProperty("Tab3", "userString");
            String curChangeConfVoice = iniConfig.getStringProperty("Tab3", "CHANGECONFIGVOICE");
            String curHarshBakingAlertVoice = iniConfig.getStringProperty("Tab3", "HARSHBRAKINGVOICE");
            String curAccelerationVoice = iniConfig.getStringProperty("Tab3", "ACCELERATIONVOICE");
            String curSharpTurnVoice = iniConfig.getStringProperty("Tab3", "SHARPTURNVOICE");

            // LED : Recording LED
            if (curRECLED.compareTo("1") == 0) {
                LEDRecordStateCheckBox.setChecked(true);
            } else {
                LEDRecordStateCheckBox.setChecked(false);
            }

            if (curNORLED.compareTo("1") == 0) {
                LEDNormalModeColorCheckBox.setChecked(true);
            } else {
                LEDNormalModeColorCheckBox.setChecked(false);
            }

            if (curPARLED.compareTo("1") == 0) {
                LEDParkingModeColorCheckBox.setChecked(true);
            } else {
                LEDParkingModeColorCheckBox.setChecked(false);
            }

            if(ENABLE_REAR_CAMERA_FEATURE != 0) {
                if (curREARLED.compareTo("1") == 0) {
                    LEDRearCheckBox.setChecked(true);
                } else {
                    LEDRearCheckBox.setChecked(false);
                }
            }

            if (curWIFILED.compareTo("1") == 0) {
                LEDWifiCheckBox.setChecked(true);
            } else {
                LEDWifiCheckBox.setChecked(false);
            }

            // A missing or non-numeric PSENSOR value leaves psensor at 0.
            int psensor = 0;
            if (ENABLE_PSENSOR_FEATURE == true) {
                if (curPSensor == null)
                    curPSensor = "0";
                try
                {
                    psensor = Integer.parseInt(curPSensor);
                } catch (NumberFormatException e)
                {
                    // nothing to do
                }

                // When turning the P-sensor off is unsupported, stored 2 is folded into 0 before
                // the range check, so it is shown rather than rejected.
                if (ENABLE_PSENSOR_FEATURE_OFF == false && psensor == 2) {
                    psensor = 0; // PSensor Off 지원 안 함
                }

                if (psensor < 0 || psensor > 2)
                    return -2;

                PSensorSettingList.setValueIndex(psensor);
                UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", psensor);
            }

            // start guide voice
            if (curSTARTVoice.compareTo("1") == 0) {
                StartGuideCheckBox.setChecked(true);
            } else {
                StartGuideCheckBox.setChecked(false);
            }

            // normal record start voice
            if (curNORVoice.compareTo("1") == 0) {
                NormalRecordStartCheckBox.setChecked(true);
            } else {
                NormalRecordStartCheckBox.setChecked(false);
            }

            // event record start voice
            if (curEVENTVoice.compareTo("1") == 0) {
                EventRecordStartCheckBox.setChecked(true);
            } else {
                EventRecordStartCheckBox.setChecked(false);
            }

            // change record mode voice
            if (curMODEVoice.compareTo("1") == 0) {
                RecordModeChangeCheckBox.setChecked(true);
            } else {
                RecordModeChangeCheckBox.setChecked(false);
            }

            // end guide voice
            if (curENDVoice.compareTo("1") == 0) {
                FinishGuideCheckBox.setChecked(true);
            } else {
                FinishGuideCheckBox.setChecked(false);
            }

            // speed alert voice
            if (ENABLE_SPEED_ALERT_FEATURE == true) {
                // A missing key is treated as "0", so the voice option shows off.
                if (curSPDVoice == null)
                    curSPDVoice = "0";

                if (curSPDVoice.compareTo("1") == 0) {
                    SpeedAlertVoiceCheckBox.setChecked(true);
                } else {
                    SpeedAlertVoiceCheckBox.setChecked(false);
                }
            }

            // cloud voice
            if (ENABLE_CLOUD_VOICE_ALARM_FEATURE == true) {
                if (curCloudVoice == null)
                    curCloudVoice = "0";

                if (curCloudVoice.compareTo("1") == 0) {
                    CloudVoiceCheckBox.setChecked(true);
                } else {
                    CloudVoiceCheckBox.setChecked(false);
                }
            }

            if (ENABLE_PARKING_VOICE_EVENT) {
                if (curParkingVoice == null)
                    curParkingVoice = "0";

                if (curParkingVoice.compareTo("1") == 0) {
                    ParkingEventVoiceCheckBox.setChecked(true);
                } else {
                    ParkingEventVoiceCheckBox.setChecked(false);
                }
            }

            // Each renewal voice key missing from the file is treated as "0", which shows
            // unchecked.
            if (ENABLE_SECOND_RENEWAL_FUNCTION) {
                if (curChangeConfVoice == null)
                    curChangeConfVoice = "0";

                if( curChangeConfVoice.compareTo("1") ==  0)
                    SettingsChangedCheckBox.setChecked(true);
                else SettingsChangedCheckBox.setChecked(false);

                if( curHarshBakingAlertVoice == null)
                    curHarshBakingAlertVoice = "0";

                if( curHarshBakingAlertVoice.compareTo("1") ==  0)
                    HarshBrakingAlertCheckBox.setChecked(true);
                else HarshBrakingAlertCheckBox.setChecked(false);

                if( curAccelerationVoice == null)
                    curAccelerationVoice = "0";

                if( curAccelerationVoice.compareTo("1") ==  0)
                    AccelerationAlertAlertCheckBox.setChecked(true);
                else AccelerationAlertAlertCheckBox.setChecked(false);

                if( curSharpTurnVoice == null)
                    curSharpTurnVoice = "0";

                if( curSharpTurnVoice.compareTo("1") ==  0)
                    SharpTurnAlertCheckBox.setChecked(true);
                else SharpTurnAlertCheckBox.setChecked(false);
            }

            // volume
            curSetting = Integer.parseInt(curVolumeSetting);
            // Volume is accepted only as 0..5 and is used as the seek bar position.
            if (curSetting < 0 || curSetting > 5)
                return -2;
            VolumeSeekBar.setPos(curSetting);
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", curSetting);


            if (curScheduleRebootVoice.compareTo("1") == 0) {
                mScheduleRebootCheckBox.setChecked(true);
            } else {
                mScheduleRebootCheckBox.setChecked(false);
            }

            int scheduleRebootTime = Integer.parseInt(curScheduleRebootTime);
            if (scheduleRebootTime < 1 || scheduleRebootTime > 24)
                return -2;

            // Stored reboot hour 1..24 maps to list index 0..23; for example, 24 selects index 23.
            mScheduleRebootTimeList.setValueIndex(scheduleRebootTime - 1);
            UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", scheduleRebootTime - 1);

            if (ENABLE_SPEED_ALERT_FEATURE == true) {
                if (curScheduleSpeedAler == null)
                    curScheduleSpeedAler = "2";
                if (curScheduleKmLimit == null)
                    curScheduleKmLimit = "0";
                if (curScheduleMileLimit == null)
                    curScheduleMileLimit = "0";

                // The dialog gets the speed alert mode before the 0..3 range check below, so an
                // out-of-range mode reaches the dialog before -2 is returned. A missing mode
                // defaults to 2, which shows as off.
                int scheduleSpeedAlertOnOff = Integer.valueOf(curScheduleSpeedAler);
                SpeedAlertDialog.setSpeedAlertMode(scheduleSpeedAlertOnOff);
                SpeedAlertDialog.setSpeedAlertValInfo(curScheduleKmLimit, curScheduleMileLimit);

                scheduleSpeedAlertOnOff = Integer.parseInt(curScheduleSpeedAler);
                if (scheduleSpeedAlertOnOff < 0 || scheduleSpeedAlertOnOff > 3)
                    return -2;

                // Mode 0 shows the km limit, mode 1 shows the mile limit, and modes 2 and 3 both
                // show off.
                if (scheduleSpeedAlertOnOff == 0) {
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, curScheduleKmLimit + " " + this.getString(R.string.kilometer), -1);
                } else if (scheduleSpeedAlertOnOff == 1) {
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, curScheduleMileLimit + " " + this.getString(R.string.miles), -1);
                } else {
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, this.getString(R.string.off), -1);
                }
            }

            if (ENABLE_HARD_ACCELERATION_SETTINE) {

                if (curAccelEvent.compareTo("1") == 0) {
                    mHardAccererationCheckBox.setChecked(true);
                } else {
                    mHardAccererationCheckBox.setChecked(false);
                }

                if (curHarshEcent.compareTo("1") == 0) {
                    mHardBrakingCheckBox.setChecked(true);
                } else {
                    mHardBrakingCheckBox.setChecked(false);
                }

                if (curSharpEvent.compareTo("1") == 0) {
                    mHardCorneringCheckBox.setChecked(true);
                } else {
                    mHardCorneringCheckBox.setChecked(false);
                }
            }

            if (ENABLE_USER_INFO_FEATURE) {
                // The user info dialog and summary are updated only when userString exists;
                // otherwise the previous state is kept.
                if (curUserString != null) {
                    mUserInfoDialog.setUsertInfo(curUserString);
                    UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, curUserString, -1);
                }
            }
            blvc_crypto = new PittaCrypto();

            String curAPSSID = iniConfig.getStringProperty("Wifi", "ap_ssid");
            String curAPPASSWD = iniConfig.getStringProperty("Wifi", "ap_pw");

            // onStartBool becomes true only when auto turn-on is enabled and onstart is exactly
            // "1".
            onStartBool = false;
            if (ENABLE_WIFI_AUTO_TURN_ON == true) {
                String curOnstart = iniConfig.getStringProperty("Wifi", "onstart");
                if(curOnstart != null && curOnstart.compareTo("1") == 0) {
                    onStartBool = true;
                }
            }

            String curWifiSleepMode = iniConfig.getStringProperty("Wifi", "WifiSleepMode");

            // AP credentials are passed on only when both the SSID and the password keys exist.
            // The password is decoded and trimmed before use. Every branch below passes the stored
            // SSID, except the empty-SSID case over Wi-Fi.
            if (curAPSSID != null && curAPPASSWD != null) {
                String curApEncPasswd = curAPPASSWD;
                final String curApPasswdText = blvc_crypto.PittaDecode(curApEncPasswd).trim();

                // with an empty SSID over wifi, use the SSID of the connected network
                if (mWifiIpStr != null) {
                    final String modelVal = iniVersion.getStringProperty("firmware", "model");
                    if (modelVal != null && modelVal.compareTo("") != 0) { // model
                        if (mMacStr != null && mMacStr.compareTo("") != 0) { // mac address
                            if (curAPSSID.compareTo("") == 0) { // default ssid
                                String strMacLast6 = mMacStr.replace(":", "").substring(6);
                                strMacLast6 = strMacLast6.toUpperCase();
                                String curAPSSIDTable = modelVal + '-' + strMacLast6;

                                // This branch runs only over Wi-Fi, with a non-empty model and
                                // MAC, when the stored SSID is empty. The SSID shown is then the
                                // connected network's. getSSID wraps a UTF-8 name in double
                                // quotes, so the quotes are stripped before the SSID is passed on.
                                WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                                curAPSSID = wifiInfo.getSSID();
                                curAPSSID = curAPSSID.replace("\"", "");
                                mAPAuthConfiguration.setAuthInfo(curAPSSID, curApPasswdText);
                            } else {
                                mAPAuthConfiguration.setAuthInfo(curAPSSID, curApPasswdText);
                            }
                        } else {
                            mAPAuthConfiguration.setAuthInfo(curAPSSID, curApPasswdText);
                        }
                    } else {
                        mAPAuthConfiguration.setAuthInfo(curAPSSID, curApPasswdText);
                    }
                } else {
                    mAPAuthConfiguration.setAuthInfo(curAPSSID, curApPasswdText);
                }
            }

            if (ENABLE_WIFI_AUTO_TURN_ON == true) {
                OnStartCheckBox.setChecked(onStartBool);
            }

            // A missing WifiSleepMode shows unchecked, the same as any value other than "1".
            if (curWifiSleepMode != null) {
                if (curWifiSleepMode.compareTo("1") == 0) {
                    // wifi mode
                    OnWifiSleepModeCheckBox.setChecked(true);
                } else {
                    OnWifiSleepModeCheckBox.setChecked(false);
                }
            } else {
                OnWifiSleepModeCheckBox.setChecked(false);
            }

            // cloud service
            final String curCloudService = iniConfig.getStringProperty("Cloud", "CloudService");
            final String curManualAlarm = iniConfig.getStringProperty("Cloud", "AlarmManual");
            final String curParkingAlarm = iniConfig.getStringProperty("Cloud", "AlarmParking");
            final String curParkEventAlarm = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
            final String curEventAlarm = iniConfig.getStringProperty("Cloud", "AlarmEvent");
            final String curSpeedAlarm = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
            final String curParkInOutAlarm = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");

            String curHighTemperatureAlarm = iniConfig.getStringProperty("Cloud", "AlarmHighTemperature");
            // A missing or empty high temperature alarm is treated as "0".
            if (curHighTemperatureAlarm == null || curHighTemperatureAlarm.isEmpty()) {
                curHighTemperatureAlarm = "0";
            }

            // Only an explicit "1" turns cloud service on. A missing or other value turns it off
            // and re-enables both Wi-Fi controls, so the enabled state always follows the stored
            // value.
            if (curCloudService != null && curCloudService.compareTo("1") == 0) {
                OnCloudServiceCheckBox.setChecked(true);
                // Cloud Service 사용 가능시, WiFi On/Off 설정 불가
                if (ENABLE_WIFI_AUTO_TURN_ON == true) {
                    OnStartCheckBox.setEnabled(false);
                }
                OnWifiSleepModeCheckBox.setEnabled(false);
            }
            else {
                OnCloudServiceCheckBox.setChecked(false);
                // Cloud Service 미사용시, WiFi On/Off 설정 가능
                if (ENABLE_WIFI_AUTO_TURN_ON == true) {
                    OnStartCheckBox.setEnabled(true);
                }
                OnWifiSleepModeCheckBox.setEnabled(true);
            }

            // There are three station slots, each read the same way. A missing or empty password
            // becomes "" without being decoded. A missing SSID is passed on as null.
            CloudAPAuthConfigurationPreference.cloudAuthInfo cloudAuthInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();

            final String curStaSsid1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
            final String curStaPass1 = iniConfig.getStringProperty("Cloud", "sta_pw");
            cloudAuthInfo.std_ssid_1 = curStaSsid1;
            cloudAuthInfo.std_pw_1 = (curStaPass1 == null || curStaPass1.isEmpty()) ? "" : blvc_crypto.PittaDecode(curStaPass1).trim();

            final String curStaSsid2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
            final String curStaPass2 = iniConfig.getStringProperty("Cloud", "sta2_pw");
            cloudAuthInfo.std_ssid_2 = curStaSsid2;
            cloudAuthInfo.std_pw_2 = (curStaPass2 == null || curStaPass2.isEmpty()) ? "" : blvc_crypto.PittaDecode(curStaPass2).trim();
            final String curStaSsid3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
            final String curStaPass3 = iniConfig.getStringProperty("Cloud", "sta3_pw");
            cloudAuthInfo.std_ssid_3 = curStaSsid3;
            cloudAuthInfo.std_pw_3 = (curStaPass3 == null || curStaPass3.isEmpty()) ? "" : blvc_crypto.PittaDecode(curStaPass3).trim();

            // Docking Hotspot
            if (ENABLE_EVENT_AUTO_UPLOAD) {
                // Each docking hotspot flag is true only for "1", and a missing key counts as off.
                String curStaGarage1 = iniConfig.getStringProperty("Cloud", "sta_garage");
                curStaGarage1 = (curStaGarage1 == null) ? "" : curStaGarage1;
                cloudAuthInfo.dockingHotspot_1 = (curStaGarage1.compareTo("1") == 0) ? true : false;

                String curStaGarage2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
                curStaGarage2 = (curStaGarage2 == null) ? "" : curStaGarage2;
                cloudAuthInfo.dockingHotspot_2 = (curStaGarage2.compareTo("1") == 0) ? true : false;

                String curStaGarage3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
                curStaGarage3 = (curStaGarage3 == null) ? "" : curStaGarage3;
                cloudAuthInfo.dockingHotspot_3 = (curStaGarage3.compareTo("1") == 0) ? true : false;
            }
            mCloudAPAuthConfiguration.setAuthInfo(cloudAuthInfo);
            // The firmware conf version must parse as a float, for example "1.5". A null or
            // non-numeric value throws here, after the station info has already been set.
            mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
            // The individual cloud alarm boxes are loaded only when the second renewal function is
            // off. Each one is checked only for "1".
            if( ENABLE_SECOND_RENEWAL_FUNCTION == false) {
                if (curManualAlarm != null && curManualAlarm.compareTo("1") == 0) {
                    AlarmManualCheckBox.setChecked(true);
                } else {
                    AlarmManualCheckBox.setChecked(false);
                }

                if (curParkingAlarm != null && curParkingAlarm.compareTo("1") == 0) {
                    AlarmParkingCheckBox.setChecked(true);
                } else {
                    AlarmParkingCheckBox.setChecked(false);
                }

                if (curParkEventAlarm != null && curParkEventAlarm.compareTo("1") == 0) {
                    AlarmParkEventCheckBox.setChecked(true);
                } else {
                    AlarmParkEventCheckBox.setChecked(false);
                }

                if (curEventAlarm != null && curEventAlarm.compareTo("1") == 0) {
                    AlarmEventCheckBox.setChecked(true);
                } else {
                    AlarmEventCheckBox.setChecked(false);
                }

                if (curSpeedAlarm != null && curSpeedAlarm.compareTo("1") == 0) {
                    AlarmSpeedCheckBox.setChecked(true);
                } else {
                    AlarmSpeedCheckBox.setChecked(false);
                }

                if (curParkInOutAlarm != null && curParkInOutAlarm.compareTo("1") == 0) {
                    AlarmParkInOutCheckBox.setChecked(true);
                } else {
                    AlarmParkInOutCheckBox.setChecked(false);
                }

                if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                    if (curHighTemperatureAlarm != null && curHighTemperatureAlarm.compareTo("1") == 0) {
                        AlarmHighTemperatrueCheckBox.setChecked(true);
                    } else {
                        AlarmHighTemperatrueCheckBox.setChecked(false);
                    }
                }
            }
        }
        // Also reached for mode 2 and for any mode other than 2 and 6.
        return 0;
    }
}
