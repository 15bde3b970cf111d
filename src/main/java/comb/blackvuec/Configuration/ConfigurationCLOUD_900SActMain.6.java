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
import comb.gui.preference.CodecTypeSelectPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.io.File;

public class ConfigurationCLOUD_900SActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
    DialogInterface.OnClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener,
    CommuDataExternalChangeListener, GlobalDefine
{
    public static boolean ENABLE_SPEED_ALERT_FEATURE         = true; // 속도알림 기본값 사용.
    public static boolean ENABLE_USER_INFO_FEATURE           = true; // 사용자정보 기능 기본값 사용.
    public static boolean ENABLE_LANGUAGE                    = false; // 언어설정 사용.
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true; // 영상 화질 변경 기능 기본값 사용.
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE   = true; // 클라우드 음성 기능 사용.
    /**
     * A non-zero value enables the rear brightness, rear LED, rear motion region and rear parking
     * mode settings. The values 1 and 2 choose a checkbox or a list for rear rotation.
     */
    public static int ENABLE_REAR_CAMERA_FEATURE              = 0; // 0 : Hide Rear Camera,  1: Rear Camera Activate, 2: 드롭다운 박스 형태.
    public static boolean ENABLE_PSENSOR_FEATURE             = true; // P-Sensor 기능 기본값 사용.
    public static boolean ENABLE_PARKING_VOICE_EVENT         = true; // 주차이벤트 음성 사용.

    private String mNetConfigIniPath; // Network configuration file path.
    private String mSDConfigIniPath; // SD Card configuration file path.
    private String mWifiIpStr;
    private String mFWConfVersionName; // Firmware Config Version Name.
    /**
     * Only modes 2 and 6 load anything in InitDynamicPreference.
     */
    private int mConfMode;

    //시간설정 미사용 체크 TAB 1(Time), 2(Gps)
    private int mSelectedTimeZone = -1;
    /**
     * Holds the raw GpsSync string as read from the file.
     */
    private String mGpsSync = "";
    private boolean mDaylightChecked = false;
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;

    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;

    //영상설정 TAB 1(VideoSetting)
    private CustomListPreference ImageSettingList = null;
    private CodecTypeSelectPreference CodecTypeSelectDialog = null;
    private CustomListPreference VideoQualityList = null;
    private CustomListPreference EnhancedNightVisionList = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private SeekBarPreference BrightnessSeekBar_Rear = null;

    //녹화설정 TAB 1(RecordSetting)
    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference AutoParkingCheckBox = null;
    private CustomListPreference ParkingModeRecordingList = null;
    private RearCameraParkingModePreference RearCameraParkingModeSelectDialog = null;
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
    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDRearCheckBox;
    private CheckBoxPreference LEDWifiCheckBox;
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
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;

    //시스템설정 TAB 1(System)
    private CheckBoxPreference CloudVoiceCheckBox = null;
    private SeekBarPreference VolumeSeekBar = null;
    private CheckBoxPreference mScheduleRebootCheckBox = null;
    private CustomListPreference mScheduleRebootTimeList = null;

    //주차설정 TAB 1(Alert Setting)
    private SpeedAlertPreference SpeedAlertDialog = null;

    private CheckBoxPreference mHardAccererationCheckBox = null;
    private CheckBoxPreference mHardBrakingCheckBox = null;
    private CheckBoxPreference mHardCorneringCheckBox = null;

    // User 정보 추가된 다이얼로그
    private UserInfoDialog mUserInfoDialog = null;

    /**
     * Must be non-empty for the connected-SSID fallback when the file SSID is empty.
     */
    private String  mMacStr;

    /**
     * Loads the INI configuration into the preference widgets. Returns 0 on success, and also when
     * mConfMode is neither 2 nor 6. Returns -2 as soon as a ranged value is out of bounds;
     * preferences after that point keep their earlier state. Integer.parseInt throws
     * NumberFormatException on a missing or non-numeric key, and only Daylight and PSENSOR catch
     * it. So most numeric keys must be present.
     */
    public int InitDynamicPreference()
    {
        File Ini_Exfile = null;
        // A non-null mWifiIpStr means the network copy of the config is used; otherwise the SD
        // card path is used. Two separate INIFile objects are read from the same path, and only
        // iniConfig gets UTF-8 saving.
        if (mWifiIpStr != null) {
            Ini_Exfile = new File(mNetConfigIniPath);
            Ini_Exfile.exists();
            iniConfig = new INIFile(Ini_Exfile.getPath());
            iniConfigOrg = new INIFile(Ini_Exfile.getPath());
        } else {
            iniConfig = new INIFile(mSDConfigIniPath);
            iniConfigOrg = new INIFile(mSDConfigIniPath);
        }

        iniConfig.setSaveUTF8(true);

        // Wifi Signal Checker Config 값을 읽어들인다.
        String WifiSignalCheckerConfig = null;
        // Mode 2 loads only the Wi-Fi signal checker. The stored "1" means the checker is off, so
        // the box is unchecked; any other value, including null, checks it.
        if (mConfMode == 2) {
            WifiSignalCheckerConfig = ReadWIFISignalCheckerConfig();
            WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");
            if (WifiSignalCheckerConfig != null && WifiSignalCheckerConfig.compareTo("1") == 0) {
                WifiSignalCheckerOffCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
            } else {
                WifiSignalCheckerOffCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
            }
        }

        // Everything below is loaded only in mode 6. Keys read but not applied in this branch
        // still have to parse where Integer.parseInt is used.
        if (mConfMode == 6) {
            String GpsSync = iniConfig.getStringProperty("Tab1", "GpsSync");
            String TimeZoneOffset = iniConfig.getStringProperty("Tab1", "TimeZone");
            String Daylight = iniConfig.getStringProperty("Tab1", "Daylight");
            String ImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
            String VideoCodecType = iniConfig.getStringProperty("Tab1", "VCodecType");
            String VideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
            String EnhancedNightVision = iniConfig.getStringProperty("Tab1", "NightVision");
            String BrightnessValue = iniConfig.getStringProperty("Tab1", "FrontBrightness");
            String BrightnessValue_Rear = iniConfig.getStringProperty("Tab1", "RearBrightness");
            String NormalRecordMode = iniConfig.getStringProperty("Tab1", "NormalRecord");
            String ParkingMode = iniConfig.getStringProperty("Tab1", "AutoParking");
            String RearParkingMode = iniConfig.getStringProperty("Tab1", "RearParkingMode");
            if (RearParkingMode == null || RearParkingMode.isEmpty()) RearParkingMode = "0";
            String VoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
            String DateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
            String SpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
            String NormalRecordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
            String LockEventFiles = iniConfig.getStringProperty("Tab1", "LockEvent");
            String OverwriteLockedEventFiles = iniConfig.getStringProperty("Tab1", "OverwriteLock");
            String FrontCameraRotateRecord = iniConfig.getStringProperty("Tab1", "FrontRotate");
            if (FrontCameraRotateRecord == null || FrontCameraRotateRecord.isEmpty()) FrontCameraRotateRecord = "0";
            String RearCameraRotateRecord = iniConfig.getStringProperty("Tab1", "RearRotate");
            String UseGpsInfo = iniConfig.getStringProperty("Tab1", "UseGpsInfo");
            if (UseGpsInfo == null || UseGpsInfo.isEmpty()) UseGpsInfo = "0";

            // A time zone value not in the list falls back to the first entry rather than failing.
            int TimeZoneOffset_index = TimeZoneOffsetList.findIndexOfValue(TimeZoneOffset);
            if (TimeZoneOffset_index == -1) TimeZoneOffset_index = 0;
            TimeZoneOffsetList.setValueIndex(TimeZoneOffset_index);
            mSelectedTimeZone = TimeZoneOffset_index;
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", TimeZoneOffset_index);

            //시간설정 미사용 체크 TAB 1(Time), 2(Gps)
            mGpsSync = GpsSync;
            // GpsSync "0" means manual time. Any other value enables GMT/GPS time, and the two
            // checkboxes are always set opposite to each other. GpsSync has no default, so the key
            // must exist.
            if (GpsSync.compareTo("0") == 0) {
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

            // Daylight Saving Time. (0: disable Daylight, 1: enable Daylight)
            int daylight = 0;
            // A missing or non-numeric Daylight value leaves daylight saving off instead of
            // aborting the load.
            try {
                daylight = Integer.parseInt(Daylight);
            } catch (NumberFormatException e) {
            }
            mDaylightChecked = (daylight != 0);
            DaylightCheckBox.setChecked(mDaylightChecked);

            // 언어 설정 적용
            if (ENABLE_LANGUAGE) {
                String currentLanguage = iniVersion.getStringProperty("firmware", "language");
                String[] language_string = null;
                if (ENABLE_LANGUAGE_ADDED) {
                    language_string = getResources().getStringArray(R.array.language_string_750S);
                } else {
                    language_string = getResources().getStringArray(R.array.language_string_old_750S);
                }
                int index = 0;
                // If the firmware language matches no entry, index is reset to 0 for the summary
                // and the Japan check. LanguageList itself is left unchanged in that case.
                for (index = 0; index < language_string.length; index++) {
                    if (currentLanguage.equals(language_string[index])) {
                        LanguageList.setValueIndex(index);
                        break;
                    }
                }
                if (index >= language_string.length) index = 0;

                UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);

                //일본 언어선택시 특정 메뉴 비활성화
                if (language_string[index].compareTo("Japan") == 0)
                    setJapanMode(true);
                else
                    setJapanMode(false);
            }

            // Image Setting
            int ImageSetting_val = Integer.parseInt(ImageSetting);
            // Image setting 0 selects extreme mode. mIsExtremeMode is set here and read by the
            // video quality and record time steps below, so this block must stay ahead of them.
            if (ImageSetting_val >= 0 && ImageSetting_val <= 3) {
                ImageSettingList.setValueIndex(ImageSetting_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", ImageSetting_val);
                if (ImageSetting_val == 0) //Extreme Mode
                {
                    extremeModeUIUpdate(true);
                    mIsExtremeMode = true;
                } else {
                    extremeModeUIUpdate(false);
                    mIsExtremeMode = false;
                }
            } else
                return -2;

            // Video Codec
            int VideoCodecType_val = Integer.parseInt(VideoCodecType);
            if (VideoCodecType_val >= 0 && VideoCodecType_val <= 1) {
                CodecTypeSelectDialog.setCodecType(VideoCodecType_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_VideoCodec, "", VideoCodecType_val);
            } else
                return -2;

            // 영상 화질 선택
            if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                // A missing VideoQuality key keeps index 2. A present value must be 0..2.
                int heightIndex = 2;
                if (VideoQuality != null) {
                    heightIndex = Integer.parseInt(VideoQuality);
                    if (heightIndex < 0 || heightIndex > 2) {
                        return -2;
                    }
                }

                VideoQualityList.setValueIndex(heightIndex);

                // 특수 모드에서는 설정을 변경할 수 없다.
                if (!mIsExtremeMode)
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", heightIndex);
            }

            // Enhanced night vision
            int EnhancedNightVision_index = 2; // default
            if (EnhancedNightVision != null) {
                EnhancedNightVision_index = Integer.parseInt(EnhancedNightVision);
                if (EnhancedNightVision_index < 0 || EnhancedNightVision_index > 2)
                    return -2;
            }

            // Stored night vision values 0..2 are rotated onto list indexes: 0 becomes 2, 1
            // becomes 0, and 2 becomes 1. So a file value of 0 selects the last entry. A missing
            // key keeps the default 2, which ends up as index 1.
            if (EnhancedNightVision_index == 0)
                EnhancedNightVision_index = 2;
            else
                EnhancedNightVision_index--;

            EnhancedNightVisionList.setValueIndex(EnhancedNightVision_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", EnhancedNightVision_index);

            // Brightness
            int BrightnessValue_val = Integer.parseInt(BrightnessValue);
            if (BrightnessValue_val >= 0 && BrightnessValue_val <= 4) {
                // The file stores brightness as 0..4, but the seek bar position and summary use
                // 1..5. For example, a stored 2 is shown at position 3.
                BrightnessSeekBar.setPos(BrightnessValue_val + 1);
                UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", BrightnessValue_val + 1);
            } else {
                return -2;
            }

            // Brightness_Rear
            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                int BrightnessValue_val_Rear = Integer.parseInt(BrightnessValue_Rear);
                if (BrightnessValue_val_Rear >= 0 && BrightnessValue_val_Rear <= 4) {
                    BrightnessSeekBar_Rear.setPos(BrightnessValue_val_Rear + 1);
                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", BrightnessValue_val_Rear + 1);
                } else {
                    return -2;
                }
            }

            // Normal Record Mode
            if (NormalRecordMode.compareTo("1") == 0) {
                NormalRecordCheckBox.setChecked(true);
            } else {
                NormalRecordCheckBox.setChecked(false);
            }

            // Parking Mode Recording
            if (!ENABLE_PARKING_TIME_LAPSE) {
                if (ParkingMode.compareTo("1") == 0) {
                    AutoParkingCheckBox.setChecked(true);
                } else {
                    AutoParkingCheckBox.setChecked(false);
                }
            } else {
                int ParkingMode_val = Integer.parseInt(ParkingMode);
                if (ParkingMode_val >= 0 && ParkingMode_val <= 2) {
                    ParkingModeRecordingList.setValueIndex(ParkingMode_val);
                    UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", ParkingMode_val);
                } else
                    return -2;
            }

            // Rear Camera Parking Mode
            if (ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0) {
                int RearParkingMode_val = Integer.parseInt(RearParkingMode);
                if (RearParkingMode_val >= 0 && RearParkingMode_val <= 1) {
                    // 설정값을 반전한다.
                    if (RearParkingMode_val == 0) {
                        RearParkingMode_val = 1;
                    } else {
                        RearParkingMode_val = 0;
                    }
                    RearCameraParkingModeSelectDialog.setRearCameraParkingMode(RearParkingMode_val);
                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", RearParkingMode_val);
                } else
                    return -2;
            }

            // Voice record
            if (VoiceRecord.compareTo("1") == 0) {
                VoiceRecordCheckBox.setChecked(true);
            } else {
                VoiceRecordCheckBox.setChecked(false);
            }

            if(ENABLE_GPS_RECORDING_SETTING) {
                if (UseGpsInfo.compareTo("1") == 0) {
                    GPSRecordingCheckBox.setChecked(true);
                } else {
                    GPSRecordingCheckBox.setChecked(false);
                }
            }

            // Date display
            if (DateDisplay.compareTo("1") == 0) {
                DateDisplayCheckBox.setChecked(true);
            } else {
                DateDisplayCheckBox.setChecked(false);
            }

            // Speed unit
            int SpeedUnit_val = Integer.parseInt(SpeedUnit);
            if (SpeedUnit_val >= 0 && SpeedUnit_val <= 2) {
                SpeedUnitList.setValueIndex(SpeedUnit_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", SpeedUnit_val);
            } else {
                return -2;
            }

            // Normal record time.
            int NormalRecordTime_val = Integer.parseInt(NormalRecordTime);
            // Record time is stored as 1..3. The list is set by the raw string value, but the
            // summary takes the zero-based index, so "3" gives index 2.
            if (NormalRecordTime_val >= 1 && NormalRecordTime_val <= 3) {
                NormalRecordTimeList.setValue(NormalRecordTime);
                // 특수 모드에서는 녹화 설정을 변경할 수 없다.
                if (!mIsExtremeMode)
                    UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTime, NormalRecordTime_val - 1);
            } else {
                return -2;
            }

            // Lock event files
            if (LockEventFiles != null && LockEventFiles.compareTo("1") == 0) {
                LockEventFilesCheckBox.setChecked(true);
                OverwriteLockedEventFilesCheckBox.setEnabled(true);
            } else {
                LockEventFilesCheckBox.setChecked(false);
                OverwriteLockedEventFilesCheckBox.setEnabled(false);
            }

            // Overwrite locked event files
            if (OverwriteLockedEventFiles != null && OverwriteLockedEventFiles.compareTo("1") == 0) {
                OverwriteLockedEventFilesCheckBox.setChecked(true);
            } else {
                OverwriteLockedEventFilesCheckBox.setChecked(false);
            }

            // Front Camera Rotate Recoding
            if (FrontCameraRotateRecord.compareTo("1") == 0) {
                FrontCameraRotateRecordCheckBox.setChecked(true);
            } else {
                FrontCameraRotateRecordCheckBox.setChecked(false);
            }

            // Rear Camera Rotate Recoding
            if (ENABLE_REAR_CAMERA_FEATURE == 1) {
                if (RearCameraRotateRecord.compareTo("1") == 0) {
                    RearCameraRotateRecordCheckBox.setChecked(true);
                } else {
                    RearCameraRotateRecordCheckBox.setChecked(false);
                }
            } else if (ENABLE_REAR_CAMERA_FEATURE == 2) {
                int RearCameraRotate_val = Integer.parseInt(RearCameraRotateRecord);
                if (RearCameraRotate_val >= 0 && RearCameraRotate_val <= 2) {
                    RearCameraRotateRecordList.setValueIndex(RearCameraRotate_val);
                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", RearCameraRotate_val);
                } else {
                    return -2;
                }
            }

            // GSensor Setting
            String GS_NORMAL_SENSITIVITY_VALUE1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
            String GS_NORMAL_SENSITIVITY_VALUE2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
            String GS_NORMAL_SENSITIVITY_VALUE3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
            String GS_PARKING_SENSITIVITY_VALUE1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
            String GS_PARKING_SENSITIVITY_VALUE2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
            String GS_PARKING_SENSITIVITY_VALUE3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
            String MotionDetectionSensitivity = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

            // The region strings stay empty unless motion regions are enabled, and are passed on
            // only in that case.
            String FrontMotionRegion  = "";
            String RearMotionRegion   = "";
            if (ENABLE_MOTION_DETECTION_REGION)
            {
                FrontMotionRegion = iniConfig.getStringProperty("Tab2", "FrontMotionRegion");
                RearMotionRegion = iniConfig.getStringProperty("Tab2", "RearMotionRegion");
            }

            // Sensitivity(G Sensor) // Normal Sensor Up Down 감도
            int GS_NORMAL_SENSITIVITY_VALUE1_val = Integer.parseInt(GS_NORMAL_SENSITIVITY_VALUE1);
            // G sensor and motion sensitivities are stored 0..10 and used as seek bar positions
            // without any offset, unlike brightness.
            if (GS_NORMAL_SENSITIVITY_VALUE1_val < 0 || GS_NORMAL_SENSITIVITY_VALUE1_val > 10) {
                return -2;
            } else {
                NormalGSensorTopBottomSeekBar.setPos(GS_NORMAL_SENSITIVITY_VALUE1_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", GS_NORMAL_SENSITIVITY_VALUE1_val);
            }
            // Sensitivity(G Sensor) // Normal Sensor Left Right 감도
            int GS_NORMAL_SENSITIVITY_VALUE2_val = Integer.parseInt(GS_NORMAL_SENSITIVITY_VALUE2);
            if (GS_NORMAL_SENSITIVITY_VALUE2_val < 0 || GS_NORMAL_SENSITIVITY_VALUE2_val > 10) {
                return -2;
            } else {
                NormalGSensorLeftRightSeekBar.setPos(GS_NORMAL_SENSITIVITY_VALUE2_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", GS_NORMAL_SENSITIVITY_VALUE2_val);
            }

            // Sensitivity(G Sensor) // Normal Sensor Front Back 감도
            int GS_NORMAL_SENSITIVITY_VALUE3_val = Integer.parseInt(GS_NORMAL_SENSITIVITY_VALUE3);
            if (GS_NORMAL_SENSITIVITY_VALUE3_val < 0 || GS_NORMAL_SENSITIVITY_VALUE3_val > 10) {
                return -2;
            } else {
                NormalGSensorFrontBackSeekBar.setPos(GS_NORMAL_SENSITIVITY_VALUE3_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", GS_NORMAL_SENSITIVITY_VALUE3_val);
            }

            // Sensitivity(G Sensor) // Parking Sensor Up Down 감도
            int GS_PARKING_SENSITIVITY_VALUE1_val = Integer.parseInt(GS_PARKING_SENSITIVITY_VALUE1);
            if (GS_PARKING_SENSITIVITY_VALUE1_val < 0 || GS_PARKING_SENSITIVITY_VALUE1_val > 10) {
                return -2;
            } else {
                ParkingGSensorTopBottomSeekBar.setPos(GS_PARKING_SENSITIVITY_VALUE1_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", GS_PARKING_SENSITIVITY_VALUE1_val);
            }

            // Sensitivity(G Sensor) // Parking Sensor Left Right 감도
            int GS_PARKING_SENSITIVITY_VALUE2_val = Integer.parseInt(GS_PARKING_SENSITIVITY_VALUE2);
            if (GS_PARKING_SENSITIVITY_VALUE2_val < 0 || GS_PARKING_SENSITIVITY_VALUE2_val > 10) {
                return -2;
            } else {
                ParkingGSensorLeftRightSeekBar.setPos(GS_PARKING_SENSITIVITY_VALUE2_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", GS_PARKING_SENSITIVITY_VALUE2_val);
            }

            // Sensitivity(G Sensor) // Parking Sensor Front Back 감도
            int GS_PARKING_SENSITIVITY_VALUE3_val = Integer.parseInt(GS_PARKING_SENSITIVITY_VALUE3);
            if (GS_PARKING_SENSITIVITY_VALUE3_val < 0 || GS_PARKING_SENSITIVITY_VALUE3_val > 10) {
                return -2;
            } else {
                ParkingGSensorFrontBackSeekBar.setPos(GS_PARKING_SENSITIVITY_VALUE3_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", GS_PARKING_SENSITIVITY_VALUE3_val);
            }

            // Sensitivity(G Sensor) //Motion Detection
            int GS_MOTIONSENSOR_VALUE_val = Integer.parseInt(MotionDetectionSensitivity);
            if (GS_MOTIONSENSOR_VALUE_val < 0 || GS_MOTIONSENSOR_VALUE_val > 10) {
                return -2;
            } else {
                MotionDetectionSeekBar.setPos(GS_MOTIONSENSOR_VALUE_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", GS_MOTIONSENSOR_VALUE_val);
            }

            if (ENABLE_MOTION_DETECTION_REGION)
            {
                // The rear region is applied only when the rear camera feature is non-zero.
                MotionRegionPreference.setMotionRegionConfig(ENABLE_REAR_CAMERA_FEATURE != 0, FrontMotionRegion, RearMotionRegion);
            }

            // Other Setting
            String RECLED = iniConfig.getStringProperty("Tab3", "RECLED");
            String NORMALLED = iniConfig.getStringProperty("Tab3", "NORMALLED");
            String PARKINGLED = iniConfig.getStringProperty("Tab3", "PARKINGLED");
            String RearLED = iniConfig.getStringProperty("Tab3", "RearLED");
            String WifiLED = iniConfig.getStringProperty("Tab3", "WifiLED");
            String PSENSOR = iniConfig.getStringProperty("Tab3", "PSENSOR");
            String STARTVOICE = iniConfig.getStringProperty("Tab3", "STARTVOICE");
            String NORMALSTARTVOICE = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
            String EVENTSTARTVOICE = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
            String CHANGERECORDMODEVOICE = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
            String ENDVOICE = iniConfig.getStringProperty("Tab3", "ENDVOICE");
            String SPEEDALERTVOICE = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
            String CLOUDVOICE = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
            String PARKINGEVENTVOICE = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
            String VOLUME = iniConfig.getStringProperty("Tab3", "VOLUME");
            String mScheduleReboot = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
            String mScheduleRebootTime = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");
            String mSpeedAlert = iniConfig.getStringProperty("Tab3", "SpeedAlert");
            String mSpeedAlert_km = iniConfig.getStringProperty("Tab3", "kmLimit");
            String mSpeedAlert_mi = iniConfig.getStringProperty("Tab3", "mileLimit");
            String mAccelerationEvent = iniConfig.getStringProperty("Tab3", "AccelEvent");
            // These event keys default to "0", so older files leave the hard driving boxes
            // unchecked.
            if (mAccelerationEvent == null) mAccelerationEvent = "0";
            String mHarshBrakingEvent = iniConfig.getStringProperty("Tab3", "HarshEvent");
            if (mHarshBrakingEvent == null) mHarshBrakingEvent = "0";
            String mImpactEvent = iniConfig.getStringProperty("Tab3", "SharpEvent");
            if (mImpactEvent == null) mImpactEvent = "0";
            String mUserString = iniConfig.getStringProperty("Tab3", "userString");

            // Second Renewal 음성 알림 설정
            String mSettingsChangedAlert = iniConfig.getStringProperty("Tab3", "CHANGECONFIGVOICE");
            String mHarshBrakingAlert = iniConfig.getStringProperty("Tab3", "HARSHBRAKINGVOICE");
            String mAccelerationAlert = iniConfig.getStringProperty("Tab3", "ACCELERATIONVOICE");
            String mSharpTurnAlert = iniConfig.getStringProperty("Tab3", "SHARPTURNVOICE");

            // RECLED, NORMALLED, PARKINGLED, WifiLED and the voice keys up to ENDVOICE have no
            // default, so each key must exist in the file.
            if (RECLED.compareTo("1") == 0) {
                LEDRecordStateCheckBox.setChecked(true);
            } else {
                LEDRecordStateCheckBox.setChecked(false);
            }

            if (NORMALLED.compareTo("1") == 0) {
                LEDNormalModeColorCheckBox.setChecked(true);
            } else {
                LEDNormalModeColorCheckBox.setChecked(false);
            }

            if (PARKINGLED.compareTo("1") == 0) {
                LEDParkingModeColorCheckBox.setChecked(true);
            } else {
                LEDParkingModeColorCheckBox.setChecked(false);
            }

            // RearLED is read only with a rear camera, so files without one may omit it.
            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                if (RearLED.compareTo("1") == 0) {
                    LEDRearCheckBox.setChecked(true);
                } else {
                    LEDRearCheckBox.setChecked(false);
                }
            }

            if (WifiLED.compareTo("1") == 0) {
                LEDWifiCheckBox.setChecked(true);
            } else {
                LEDWifiCheckBox.setChecked(false);
            }

            if (ENABLE_PSENSOR_FEATURE) {
                int psensor_val = 0;
                if (PSENSOR == null)
                    PSENSOR = "0";

                try {
                    psensor_val = Integer.parseInt(PSENSOR);
                } catch (NumberFormatException e) {
                    // Nothing to do
                }

                // Without ENABLE_PSENSOR_FEATURE_OFF, a stored 2 is folded to 0 before the range
                // check. A missing or non-numeric value also becomes 0 here instead of failing.
                if (!ENABLE_PSENSOR_FEATURE_OFF && psensor_val == 2)
                    psensor_val = 0;

                if (psensor_val >= 0 && psensor_val <= 2) {
                    PSensorSettingList.setValueIndex(psensor_val);
                    UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", psensor_val);
                } else {
                    return -2;
                }
            }

            if (STARTVOICE.compareTo("1") == 0) {
                StartGuideCheckBox.setChecked(true);
            } else {
                StartGuideCheckBox.setChecked(false);
            }

            if (NORMALSTARTVOICE.compareTo("1") == 0) {
                NormalRecordStartCheckBox.setChecked(true);
            } else {
                NormalRecordStartCheckBox.setChecked(false);
            }

            if (EVENTSTARTVOICE.compareTo("1") == 0) {
                EventRecordStartCheckBox.setChecked(true);
            } else {
                EventRecordStartCheckBox.setChecked(false);
            }

            if (CHANGERECORDMODEVOICE.compareTo("1") == 0) {
                RecordModeChangeCheckBox.setChecked(true);
            } else {
                RecordModeChangeCheckBox.setChecked(false);
            }

            if (ENDVOICE.compareTo("1") == 0) {
                FinishGuideCheckBox.setChecked(true);
            } else {
                FinishGuideCheckBox.setChecked(false);
            }

            // Newer voice keys default to "0" when missing, leaving their boxes unchecked.
            if (ENABLE_SPEED_ALERT_FEATURE) {
                if (SPEEDALERTVOICE == null)
                    SPEEDALERTVOICE = "0";
                if (SPEEDALERTVOICE.compareTo("1") == 0) {
                    SpeedAlertVoiceCheckBox.setChecked(true);
                } else {
                    SpeedAlertVoiceCheckBox.setChecked(false);
                }
            }

            if (ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                if (CLOUDVOICE == null)
                    CLOUDVOICE = "0";
                if (CLOUDVOICE.compareTo("1") == 0) {
                    CloudVoiceCheckBox.setChecked(true);
                } else {
                    CloudVoiceCheckBox.setChecked(false);
                }
            }

            if (ENABLE_PARKING_VOICE_EVENT) {
                if (PARKINGEVENTVOICE == null)
                    PARKINGEVENTVOICE = "0";
                if (PARKINGEVENTVOICE.compareTo("1") == 0) {
                    ParkingEventVoiceCheckBox.setChecked(true);
                } else {
                    ParkingEventVoiceCheckBox.setChecked(false);
                }
            }

            // Second renewal
            if (ENABLE_SECOND_RENEWAL_FUNCTION) {
                if (mSettingsChangedAlert == null)
                    mSettingsChangedAlert = "0";
                if (mSettingsChangedAlert.compareTo("1") == 0) {
                    SettingsChangedCheckBox.setChecked(true);
                } else {
                    SettingsChangedCheckBox.setChecked(false);
                }

                if (mHarshBrakingAlert == null)
                    mHarshBrakingAlert = "0";
                if (mHarshBrakingAlert.compareTo("1") == 0) {
                    HarshBrakingAlertCheckBox.setChecked(true);
                } else {
                    HarshBrakingAlertCheckBox.setChecked(false);
                }

                if (mAccelerationAlert == null)
                    mAccelerationAlert = "0";
                if (mAccelerationAlert.compareTo("1") == 0) {
                    AccelerationAlertAlertCheckBox.setChecked(true);
                } else {
                    AccelerationAlertAlertCheckBox.setChecked(false);
                }

                if (mSharpTurnAlert == null)
                    mSharpTurnAlert = "0";
                if (mSharpTurnAlert.compareTo("1") == 0) {
                    SharpTurnAlertCheckBox.setChecked(true);
                } else {
                    SharpTurnAlertCheckBox.setChecked(false);
                }
            }

            // VOLUME.
            int VOLUME_val = Integer.parseInt(VOLUME);
            // Volume is stored 0..5 and used directly as the seek bar position.
            if (VOLUME_val < 0 || VOLUME_val > 5) {
                return -2;
            } else {
                VolumeSeekBar.setPos(VOLUME_val);
                UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", VOLUME_val);
            }

            // ScheduledReboot and ScheduledRebootTime have no default and must be present.
            if (mScheduleReboot.compareTo("1") == 0)
                mScheduleRebootCheckBox.setChecked(true);
            else
                mScheduleRebootCheckBox.setChecked(false);

            int ScheduleRebootTime_val = Integer.parseInt(mScheduleRebootTime);
            if (ScheduleRebootTime_val < 1 || ScheduleRebootTime_val > 24) {
                return -2;
            } else {
                // Reboot time is stored as an hour from 1 to 24, and the list is zero-based. A
                // stored 24 selects index 23, and a stored 1 selects index 0.
                mScheduleRebootTimeList.setValueIndex(ScheduleRebootTime_val - 1);
                UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", ScheduleRebootTime_val - 1);
            }

            // Speed alert.
            if (ENABLE_SPEED_ALERT_FEATURE) {
                if (mSpeedAlert == null) mSpeedAlert = "2";
                if (mSpeedAlert_km == null) mSpeedAlert_km = "0";
                if (mSpeedAlert_mi == null) mSpeedAlert_mi = "0";

                // Mode and limits reach the dialog before the 0..3 check below, so an out-of-range
                // mode has already been applied when -2 is returned. Mode 0 summarizes the km
                // limit, mode 1 the mile limit, and 2 or 3 show off. A missing key defaults to
                // "2", which shows off.
                SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(mSpeedAlert));
                SpeedAlertDialog.setSpeedAlertValInfo(mSpeedAlert_km, mSpeedAlert_mi);

                int mSpeedAlert_val = Integer.parseInt(mSpeedAlert);
                if (mSpeedAlert_val < 0 || mSpeedAlert_val > 3) {
                    return -2;
                } else {
                    if (mSpeedAlert_val == 0) {
                        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mSpeedAlert_km + " " + getString(R.string.kilometer), -1);
                    } else if (mSpeedAlert_val == 1) {
                        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mSpeedAlert_mi + " " + getString(R.string.miles), -1);
                    } else {
                        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
                    }
                }
            }

            // Hard Acceleration Setting
            if (ENABLE_HARD_ACCELERATION_SETTINE)
            {
                if (mAccelerationEvent.compareTo("1") == 0)
                    mHardAccererationCheckBox.setChecked(true);
                else
                    mHardAccererationCheckBox.setChecked(false);

                if (mHarshBrakingEvent.compareTo("1") == 0)
                    mHardBrakingCheckBox.setChecked(true);
                else
                    mHardBrakingCheckBox.setChecked(false);

                if (mImpactEvent.compareTo("1") == 0)
                    mHardCorneringCheckBox.setChecked(true);
                else
                    mHardCorneringCheckBox.setChecked(false);
            }

            // 사용자정보 추가 부분
            if (ENABLE_USER_INFO_FEATURE) {
                // A missing userString leaves the dialog and its summary untouched.
                if (mUserString != null) {
                    mUserInfoDialog.setUsertInfo(mUserString);
                    UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, "" + mUserString, -1);
                }
            }

            PittaCrypto Crypto = new PittaCrypto();

            String ap_ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
            String ap_pw = iniConfig.getStringProperty("Wifi", "ap_pw");
            String onstart = iniConfig.getStringProperty("Wifi", "onstart");
            String WifiSleepMode = iniConfig.getStringProperty("Wifi", "WifiSleepMode");
            String WifiBandString = iniConfig.getStringProperty("Wifi", "WiFiBand");
            if (WifiBandString == null || WifiBandString.isEmpty()) WifiBandString = "0";

            // Access point credentials are applied only when both SSID and password keys exist.
            // The password is stored encoded and is decoded and trimmed before use.
            if ( (ap_ssid != null) && (ap_pw != null) )
            {
                String de_ap_pw = Crypto.PittaDecode(ap_pw).trim();
                if (mWifiIpStr != null) {
                    String model = iniVersion.getStringProperty("firmware", "model");
                    if (model != null && model.compareTo("") != 0 &&
                            mMacStr != null && mMacStr.compareTo("") != 0) {
                        // An empty SSID in the file is replaced with the phone's currently
                        // connected SSID. This happens only when connected over Wi-Fi and both the
                        // firmware model and mMacStr are non-empty. Otherwise the empty file value
                        // is passed on as it is.
                        if ( ap_ssid.compareTo("") == 0 )
                        {
                            // SSID가 비어 있으면 현재 연결된 SSID를 사용한다.
                            String ap_ssid_new = model + "-"  + mMacStr.replace(":", "").substring(6).toUpperCase();
                            WifiManager Manager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo Info = Manager.getConnectionInfo();
                            // WifiInfo.getSSID returns the name wrapped in double quotes, so they
                            // are stripped before use.
                            String parsedConSSID = Info.getSSID().replace("\"",  "");
                            mAPAuthConfiguration.setAuthInfo(parsedConSSID, de_ap_pw);
                        }
                        else
                        {
                            mAPAuthConfiguration.setAuthInfo(ap_ssid, de_ap_pw);
                        }
                    } else {
                        mAPAuthConfiguration.setAuthInfo(ap_ssid, de_ap_pw);
                    }
                } else {
                    mAPAuthConfiguration.setAuthInfo(ap_ssid, de_ap_pw);
                }
            }
            // A missing onstart or WifiSleepMode key counts as off.
            if ( (onstart != null) && (onstart.compareTo("1") == 0)  )
                OnStartCheckBox.setChecked(true);
            else
                OnStartCheckBox.setChecked(false);

            if ( (WifiSleepMode != null) && (WifiSleepMode.compareTo("1") == 0)  )
                OnWifiSleepModeCheckBox.setChecked(true);
            else
                OnWifiSleepModeCheckBox.setChecked(false);

            if (ENABLE_WIFI_BAND_SELECT)
            {
                if ( (WifiBandString != null) && (WifiBandString.compareTo("1") == 0) )
                    WifiBandSelectList.setValueIndex(1);
                else
                    WifiBandSelectList.setValueIndex(0);

                // WifiBandString was defaulted to "0" above, so it is never null here. The list is
                // set to index 1 only for "1".
                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "", Integer.valueOf(WifiBandString));
            }

            String on_service = iniConfig.getStringProperty("Cloud", "CloudService");
            String alarm_manual = iniConfig.getStringProperty("Cloud", "AlarmManual");
            String alarm_parking = iniConfig.getStringProperty("Cloud", "AlarmParking");
            String alarm_parkingevent = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
            String alarm_event = iniConfig.getStringProperty("Cloud", "AlarmEvent");
            String alarm_speed = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
            String alarm_parking_inout = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");
            String alarm_hot_temperature = iniConfig.getStringProperty("Cloud", "AlarmHighTemperature");
            if (alarm_hot_temperature == null || alarm_hot_temperature.isEmpty()) alarm_hot_temperature = "0";

            // While the cloud service is on, the start and sleep mode boxes are disabled. They
            // keep the checked state that was read above.
            if ( (on_service != null) && (on_service.compareTo("1") == 0)  )
            {
                OnCloudServiceCheckBox.setChecked(true);
                OnStartCheckBox.setEnabled(false);
                OnWifiSleepModeCheckBox.setEnabled(false);
            }
            else
            {
                OnCloudServiceCheckBox.setChecked(false);
                OnStartCheckBox.setEnabled(true);
                OnWifiSleepModeCheckBox.setEnabled(true);
            }

            CloudAPAuthConfigurationPreference.cloudAuthInfo cloudInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();

            String std_ssid_1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
            String std_pw_1 = iniConfig.getStringProperty("Cloud", "sta_pw");
            cloudInfo.std_ssid_1 = std_ssid_1;
            // An empty or missing station password becomes "" without being decoded. Otherwise it
            // is decoded and trimmed, the same as the AP password.
            cloudInfo.std_pw_1 = (std_pw_1 == null || std_pw_1.isEmpty()) ? "" : Crypto.PittaDecode(std_pw_1).trim();

            String std_ssid_2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
            String std_pw_2 = iniConfig.getStringProperty("Cloud", "sta2_pw");
            cloudInfo.std_ssid_2 = std_ssid_2;
            cloudInfo.std_pw_2 = (std_pw_2 == null || std_pw_2.isEmpty()) ? "" : Crypto.PittaDecode(std_pw_2).trim();

            String std_ssid_3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
            String std_pw_3 = iniConfig.getStringProperty("Cloud", "sta3_pw");
            cloudInfo.std_ssid_3 = std_ssid_3;
            cloudInfo.std_pw_3 = (std_pw_3 == null || std_pw_3.isEmpty()) ? "" : Crypto.PittaDecode(std_pw_3).trim();

            // Garage flags are read only with event auto upload; otherwise cloudInfo keeps its own
            // defaults for them. A missing flag counts as false.
            if (ENABLE_EVENT_AUTO_UPLOAD)
            {
                String hotspot_1 = iniConfig.getStringProperty("Cloud", "sta_garage");
                if (hotspot_1 == null) hotspot_1 = "";
                cloudInfo.dockingHotspot_1 = (hotspot_1.compareTo("1") == 0) ? true : false;

                String hotspot_2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
                if (hotspot_2 == null) hotspot_2 = "";
                cloudInfo.dockingHotspot_2 = (hotspot_2.compareTo("1") == 0) ? true : false;

                String hotspot_3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
                if (hotspot_3 == null) hotspot_3 = "";
                cloudInfo.dockingHotspot_3 = (hotspot_3.compareTo("1") == 0) ? true : false;
            }

            mCloudAPAuthConfiguration.setAuthInfo(cloudInfo);
            // The firmware config version must be numeric, for example "1.5" becomes 1.5f. A
            // non-numeric or null value throws here, after the cloud auth info has already been
            // set.
            mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));

            // The separate cloud alarm checkboxes are loaded only without the second renewal
            // function. A missing key leaves each box unchecked.
            if (!ENABLE_SECOND_RENEWAL_FUNCTION) {
                if ((alarm_manual != null) && (alarm_manual.compareTo("1") == 0))
                    AlarmManualCheckBox.setChecked(true);
                else
                    AlarmManualCheckBox.setChecked(false);

                if ((alarm_parking != null) && (alarm_parking.compareTo("1") == 0))
                    AlarmParkingCheckBox.setChecked(true);
                else
                    AlarmParkingCheckBox.setChecked(false);

                if ((alarm_parkingevent != null) && (alarm_parkingevent.compareTo("1") == 0))
                    AlarmParkEventCheckBox.setChecked(true);
                else
                    AlarmParkEventCheckBox.setChecked(false);

                if ((alarm_event != null) && (alarm_event.compareTo("1") == 0))
                    AlarmEventCheckBox.setChecked(true);
                else
                    AlarmEventCheckBox.setChecked(false);

                if ((alarm_speed != null) && (alarm_speed.compareTo("1") == 0))
                    AlarmSpeedCheckBox.setChecked(true);
                else
                    AlarmSpeedCheckBox.setChecked(false);

                if ((alarm_parking_inout != null) && (alarm_parking_inout.compareTo("1") == 0))
                    AlarmParkInOutCheckBox.setChecked(true);
                else
                    AlarmParkInOutCheckBox.setChecked(false);

                // The high temperature alarm key was defaulted to "0" above, so older files leave
                // it unchecked.
                if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                    if ((alarm_hot_temperature != null) && (alarm_hot_temperature.compareTo("1") == 0))
                        AlarmHighTemperatrueCheckBox.setChecked(true);
                    else
                        AlarmHighTemperatrueCheckBox.setChecked(false);
                }
            }
        }

        return 0;
    }
}
