package comb.blackvuec.Configuration;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.view.View;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.gui.CustomLoadingDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.RecklessDrivingSetPreference;
import comb.gui.preference.RecklessDrivingSpeedAlertPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 *
 * <pre>
 * 클래스 설명
 *    - 카메라 설정 클래스
 * </pre>
 */
public class ConfigurationCLOUD_750LTEActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
        DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener, GlobalDefine {
    /**
     * The public static fields below are mutable and shared by every instance in the process.
     * Changing one from anywhere changes it for all later readers.
     */
    public static String MODEL_NAME = "750LTE2";
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
    /**
     * Unlike its neighbours, this is an int rather than a boolean. Code that reads it must compare
     * against the int values it uses, not treat it as a true/false switch.
     */
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;
    public static boolean ENABLE_PSENSOR_FEATURE = true;
    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;
    /**
     * Taken from the class name, so renaming the class also renames the tag.
     */
    private static final String TAG = ConfigurationCLOUD_750LTEActMain.class.getSimpleName();
    private PTA_Application mGlobApplication;
    private CommuManager mCommuManager;

    private String mFWModelName;
    private String mFWVersionName;
    private String mFWConfVersionName;
    private String mFWOptionName;
    private String mDefaultExternalRootPath;
    private String mWifiIpStr;
    private int mWifiPortVal;
    private int mConfMode;
    private int mStorageType;

    private INIFile AppIniConfig;
    private String[] PreferenceTextArray;
    private String mSDConfigIniPath;
    private String mSDVersionIniPath;
    private String mNetConfigIniPath;
    private String mNetVersionIniPath;

    private String mIdStr;
    private String mPasswordStr;
    private String mMacStr;

    /**
     * These label strings start as null and must be assigned before they are used in text or
     * compared.
     */
    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;

    private UploadAsyncTask mUploadAsyncTask = null;
    private boolean mGotoFileListBack = false;

    /* TimeZone */
    private CustomListPreference TimeZoneList = null;
    /**
     * Starts at -1 before any selection is made. Code that reads it earlier must allow a negative
     * value.
     */
    private int mSelectedTimeZone = -1;
    private String mGpsSync = "";
    private boolean mDaylightChecked = false;
    private CheckBoxPreference ProfileTypeCheckBox = null;
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    /* 통합모델 additional function */
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CustomPreference mDateSettingPreferene = null;
    private CustomPreference mTimeSettingPreferene = null;

    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;

    /* image setting */
    private CustomListPreference ImageSettingList = null;
    private CustomListPreference VideoQualityList = null;
    private CustomListPreference EnhancedNightVisionList = null;
    private CheckBoxPreference HDRCheckBox = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private SeekBarPreference BrightnessSeekBar_Rear = null;
    /**
     * These instance switches start as true. The feature flags declared later start as false, so a
     * new activity begins with those features off until something sets them.
     */
    private boolean ENABLE_NIGHT_VISION = true;
    private boolean ENABLE_BRIGHTNESS = true;

    /* record setting */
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
    private boolean ENABLE_REAR_CAMERA_PARKING_MODE = false;
    private boolean ENABLE_GPS_RECORDING_SETTING = false;

    /* sensor setting */
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
    private SeekBarPreference MotionDetectionSeekBar = null;

    private MotionDetectionRegionPreference MotionRegionPreference = null;
    private boolean ENABLE_MOTION_DETECTION_REGION = false;

    /* etc setting */
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    /**
     * Unlike the fields around them, these have no explicit initializer. As object fields they
     * still start as null in Java.
     */
    private CheckBoxPreference LEDBluetoothCheckBox;
    private CheckBoxPreference LEDLTECheckBox;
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
    private CheckBoxPreference CloudVoiceCheckBox = null;
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;
    private SeekBarPreference VolumeSeekBar = null;
    private CheckBoxPreference mScheduleRebootCheckBox = null;
    private CustomListPreference mScheduleRebootTimeList = null;

    /* Over-Speeding Alert */
    private SpeedAlertPreference SpeedAlertDialog = null;

    private CheckBoxPreference mHardAccererationCheckBox = null;
    private CheckBoxPreference mHardBrakingCheckBox = null;
    private CheckBoxPreference mHardCorneringCheckBox = null;
    private CustomListPreference mRecklessDrivingUnitList = null;
    private RecklessDrivingSpeedAlertPreference mRecklessDrivingSpeedAlertDialog = null;
    private RecklessDrivingSetPreference mHardAccererationPopupPreference = null;
    private RecklessDrivingSetPreference mHardBrakingPopupPreference = null;
    private RecklessDrivingSetPreference mHardCorneringPopupPreference = null;
    /**
     * Has no initializer, so it starts at 0 until assigned.
     */
    private int RECKLESS_DRIVING_UNIT;

    /* Driver change detection */
    private CheckBoxPreference DMSDriverDetectionBoxCheckBox = null;
    private CheckBoxPreference DMSCameraParkingModeCheckBox = null;
    private CheckBoxPreference DMSLedCheckBox = null;
    private CustomListPreference DMSSensitivityList = null;
    private CustomListPreference DMSSensitivityDrowsyList = null;
    private CustomListPreference DMSSensitivityDistractedList = null;
    private SeekBarPreference DMSVolumeSeekBar = null;
    private CheckBoxPreference DMSDetectionDetectedCheckBox = null;
    private CheckBoxPreference DMSDetectionDrowsinessCheckBox = null;
    private CheckBoxPreference DMSDetectionDistractedCheckBox = null;
    private CheckBoxPreference DMSDetectionUndetectedCheckBox = null;
    private CheckBoxPreference DMSDetectionHandDistractionCheckBox = null;
    private CheckBoxPreference DMSDetectionMaskCheckBox = null;

    /* user change */
    private UserInfoDialog mUserInfoDialog = null;
    /* SDCardFormat */
    private CustomPreference mSDCardFormatPreferene = null;
    /* BT Pair Enable added*/
    private BBCheckBoxPreference BTPairEnableCheckBox = null;
    /* ap auth properties */
    private AuthConfigurationPreference mAPAuthConfiguration = null;
    /* wifi window close */
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;
    /* lte on/off */
    private CheckBoxPreference OnLTEActivationCheckBox = null;
    /* wifi band select */
    private CustomListPreference WifiBandSelectList = null;

    /* cloud service on/off */
    private CheckBoxPreference OnCloudServiceCheckBox = null;
    /* cloud ap auth properties */
    private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;
    /* cloud Alram settings */
    private CheckBoxPreference AlarmManualCheckBox = null;
    private CheckBoxPreference AlarmParkingCheckBox = null;
    private CheckBoxPreference AlarmParkEventCheckBox = null;
    private CheckBoxPreference AlarmEventCheckBox = null;
    private CheckBoxPreference AlarmSpeedCheckBox = null;
    private CheckBoxPreference AlarmParkInOutCheckBox = null;
    private CheckBoxPreference AlarmHighTemperatrueCheckBox = null;
    private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;


    /**
     * Starts as an empty string rather than null, so string methods can be called on it before it
     * is assigned.
     */
    private String mFWLastUpdatedTime = "";
    private INIFile iniConfig = null;
    private INIFile iniConfigOrg = null;
    private INIFile iniVersion = null;
    private INIFile iniVersionOrg = null;

    private boolean doGlobalCancel = false;


	/* add new options */
    private CustomListPreference LanguageList = null;
    /**
     * Each new instance starts with these options disabled, since they are per-instance fields
     * rather than the shared static flags above.
     */
    private boolean ENABLE_EVENT_AUTO_UPLOAD = false;
    private boolean ENABLE_WIFI_BAND_SELECT = false;
    private boolean ENABLE_PARKING_TIME_LAPSE = false;
    private boolean ENABLE_LANGUAGE_ADDED = false;
    private boolean ENABLE_LANGUAGE_ADDED_ARABIC = false;
    private boolean ENABLE_LANGUAGE_ADDED_KOREA = false;
    private boolean ENABLE_CLOUD_AP_AUTH_CONFIGURATION = false;
    private boolean ENABLE_LED_LTE_CHECK = false;
    private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;
    private boolean ENABLE_DMS_SETTING = false;
    private boolean ENABLE_DMS_SETTING_ADVANCEMENT = false;
    private boolean ENABLE_LED_BLUETOOTH = false;
    private boolean ENABLE_SD_CARD_FORMAT = false;   // SD card format
    private boolean ENABLE_HARD_ACCELERATION_SETTINE = false;   // harsh acceleration settings
    private boolean ENABLE_BT_PAIR_SETTINE = false;  //BT pairing
    
    private boolean mIsChangeVersionFile = false;

	/* TIME manual setting */
    private String mSetDateStr = "";
    private String mSetTimeStr = "";
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;

    
    /**
     * These four model strings are final with no initializer, so every constructor must assign
     * each exactly once, and they cannot change afterwards.
     */
    private final String mModel_2CH;
    private final String mModel_1CH;
    private final String mModel_750_LTE_Plus;
    private final String mModel_750K_LTE;

    private boolean mIsUHDMode;
    private boolean mIsH264CodecMode;
    private boolean mIsSpecialMode;
    private int mDMS_TYPE;
    private boolean mIsOnline;

    /** 다이얼로그 기반 로딩 화면 */
    private CustomLoadingDialog mProgressDialog;

    /**
     * uiHander and uiHandler are two separate final Handler fields. Each must be assigned in every
     * constructor, and a message posted to one is not seen by the other.
     */
    final Handler uiHander;
    final Handler uiHandler;
    private DatePickerDialog.OnDateSetListener dateSetlistener;
    private TimePickerDialog.OnTimeSetListener timeSetlistener;

    /**
     * Has no initializer, so it starts at 0 for each new instance.
     */
    private int mConfigChangeCheck;

}
