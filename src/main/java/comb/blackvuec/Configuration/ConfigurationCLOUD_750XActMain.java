package comb.blackvuec.Configuration;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.PopupWindow;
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
import comb.gui.preference.EldConnectSettingPreference;
import comb.gui.preference.LowVoltageCutOffPreference;
import comb.gui.preference.LowVoltageCutOffTimerPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.RecklessDrivingSetPreference;
import comb.gui.preference.RecklessDrivingSpeedAlertPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/*
 * Settings activity for the camera configuration screen.
 */
public class ConfigurationCLOUD_750XActMain extends  AppCompatPreferenceActivity
		implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

	// <editor-fold desc="Static Constant">
	private static final String TAG = ConfigurationCLOUD_750XActMain.class.getSimpleName();

	/**
	 * These flags are static and not final, so one copy is shared by every instance of this class.
	 * An assignment made while one screen is open stays in effect for any later instance in the
	 * same process.
	 */
	public static String MODEL_NAME = "750X";
	public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
	public static boolean ENABLE_USER_INFO_FEATURE = true;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
	public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
	/**
	 * This is an int rather than a boolean, so it can hold more than two states. It starts at 0
	 * and is shared like the flags above.
	 */
	public static int ENABLE_REAR_CAMERA_FEATURE = 0;
	public static int ENABLE_INTERIOR_CAMERA_FEATURE = 0;
	public static boolean ENABLE_PSENSOR_FEATURE = true;
	public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;

	public static boolean ENABLE_PARKING_VOICE_EVENT = true;
	// </editor-fold>

	private CommuManager mCommuManager;
	/**
	 * This starts at 0 until assigned.
	 */
	private int mConfigChangeCheck;
	private int mConfMode;
	private INIFile AppIniConfig;
	private String mNetConfigIniPath;
	private String mNetVersionIniPath;
	private String mSDConfigIniPath;
	private String mSDVersionIniPath;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mMacStr;
	private String mIdStr;
	private String mPasswordStr;
	private String mDefaultExternalRootPath;
	private String[] PreferenceTextArray;

	/**
	 * These are blank finals. Java requires each to be assigned exactly once in every constructor,
	 * and they cannot change afterwards.
	 */
	private final float DR750X3CHPLUS_REV_FW_VERSION;
	private final float DR750XPLUS_REV_FW_VERSION;
	// <editor-fold desc="Camera Firmware Information">
	private String mFWVersionName;		// Firmware Revision
	private String mFWModelName;			// Firmware Model Name
	private String mFWLastUpdatedTime;
	private String mFWOptionName;
	private String mFWConfVersionName;
	// </editor-fold>

	private String insensitive_str;
	private String sensitive_str;
	private String bright_str;
	private String normal_str;
	private String quieter_str;
	private String louder_str;

	/**
	 * This stays null until a task is assigned, so any use before then must allow for null.
	 */
	private UploadAsyncTask mUploadAsyncTask;
	private boolean mGotoFileListBack;
	private int mSelectedTimeZone;
	private String mGpsSync;
	private boolean mDaylightChecked;

	// Normal Mode Preference Element
	private CheckBoxPreference ProfileTypeCheckBox;
	private CheckBoxPreference mManualTimeSettingEnableCheckBox;
	private CustomPreference mDateSettingPreferene;
	private CustomPreference mTimeSettingPreferene;
	private CheckBoxPreference mGMTSettingEnableCheckBox;
	private CustomListPreference TimeZoneOffsetList;
	private CheckBoxPreference DaylightCheckBox;
	private CustomListPreference ImageSettingList;
	private CustomListPreference VideoQualityList;
	private CustomListPreference EnhancedNightVisionList;
    private SeekBarPreference BrightnessSeekBar;
	private SeekBarPreference BrightnessSeekBar_Rear;
	private SeekBarPreference BrightnessSeekBar_Interior;
	private CheckBoxPreference NormalRecordCheckBox;

	private CheckBoxPreference AutoParkingCheckBox;
	private CustomListPreference ParkingModeRecordingList;
	private RearCameraParkingModePreference RearCameraParkingModeSelectDialog;
	private RearCameraParkingModePreference InteriorCameraParkingModeSelectDialog;
	private CheckBoxPreference VoiceRecordCheckBox;
	private CheckBoxPreference DateDisplayCheckBox;
	private CustomListPreference SpeedUnitList;
	private CustomListPreference NormalRecordTimeList;
	private CheckBoxPreference LockEventFilesCheckBox;
	private CheckBoxPreference OverwriteLockedEventFilesCheckBox;
	private CheckBoxPreference FrontCameraRotateRecordCheckBox;
	private CheckBoxPreference RearCameraRotateRecordCheckBox;
	private CustomListPreference RearCameraRotateRecordList;
	private CheckBoxPreference InteriorCameraRotateRecordCheckBox;
	private CustomListPreference OptionCameraRotateRecordList;
	private BBCheckBoxPreference GPSRecordingCheckBox;
	private SeekBarPreference NormalGSensorTopBottomSeekBar;
	private SeekBarPreference NormalGSensorLeftRightSeekBar;
	private SeekBarPreference NormalGSensorFrontBackSeekBar;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar;

	private SeekBarPreference MotionDetectionSeekBar;
	private MotionDetectionRegionPreference MotionRegionPreference;

	private CheckBoxPreference WifiSignalCheckerOffCheckBox;
	private CheckBoxPreference LEDRecordStateCheckBox;
	private CustomListPreference PSensorSettingList;
	/**
	 * This field has package access, unlike its neighbours, so other classes in this package can
	 * read or replace it.
	 */
	PreferenceScreen pref_screen_etcetera;
	private PreferenceScreen pref_screen_etcetera_sos_button;
	private CustomPreference SOSButtonRegPreferene;
	private BBCheckBoxPreference SOSButtonManualRecordingCheckBox;
	private CheckBoxPreference StartGuideCheckBox;
	private CheckBoxPreference NormalRecordStartCheckBox;
	private CheckBoxPreference EventRecordStartCheckBox;
	private CheckBoxPreference RecordModeChangeCheckBox;
	private CheckBoxPreference SettingsChangedCheckBox;
	private CheckBoxPreference FinishGuideCheckBox;
	private CheckBoxPreference SpeedAlertVoiceCheckBox;
	private CheckBoxPreference HarshBrakingAlertCheckBox;
	private CheckBoxPreference AccelerationAlertAlertCheckBox;
	private CheckBoxPreference SharpTurnAlertCheckBox;
	private CheckBoxPreference ParkingEventVoiceCheckBox;
	private CheckBoxPreference CloudVoiceCheckBox;
	private SeekBarPreference VolumeSeekBar;
	private CheckBoxPreference mScheduleRebootCheckBox;
	private CustomListPreference mScheduleRebootTimeList;
	private CheckBoxPreference OnStartCheckBox;
	private SpeedAlertPreference SpeedAlertDialog;
	private BBCheckBoxPreference mHardAccererationCheckBox;
	private BBCheckBoxPreference mHardBrakingCheckBox;
	private BBCheckBoxPreference mHardCorneringCheckBox;
	private CustomListPreference mRecklessDrivingUnitList;
	private RecklessDrivingSpeedAlertPreference mRecklessDrivingSpeedAlertDialog;
	private RecklessDrivingSetPreference mHardAccererationPopupPreference;
	private RecklessDrivingSetPreference mHardBrakingPopupPreference;
	private RecklessDrivingSetPreference mHardCorneringPopupPreference;

	private CheckBoxPreference mBatteryProtectionCheckBox;
	private CustomListPreference mBatteryProtectionCutOffTimeList;
	private CustomListPreference mBatteryProtectionCutOffVoltageList;
	private LowVoltageCutOffPreference mLowVoltageCutOff;
	private LowVoltageCutOffTimerPreference mLowVoltageCutOffTimer;

	private CustomListPreference DMSSensingSpeedList;
	private CheckBoxPreference DMSDriverDetectionBoxCheckBox;
	private CheckBoxPreference DMSCameraParkingModeCheckBox;
	private BBCheckBoxPreference DMSLedCheckBox;
	private CustomListPreference DMSSensitivityList;
	private CustomListPreference DMSSensitivityDrowsyList;
	private CustomListPreference DMSSensitivityDistractedList;
	private SeekBarPreference DMSVolumeSeekBar;
	private CheckBoxPreference DMSDetectionDrowsinessCheckBox;
	private CheckBoxPreference DMSDetectionDistractedCheckBox;
	private CheckBoxPreference DMSDetectionUndetectedCheckBox;
	private CheckBoxPreference DMSDetectionHandDistractionCheckBox;
	private CheckBoxPreference DMSDetectionMaskCheckBox;
	private CheckBoxPreference DSMCameraRotationCheckBox;

	private UserInfoDialog mUserInfoDialog;

	private CustomPreference mSDCardFormatPreferene;
	private BBCheckBoxPreference BTPairEnableCheckBox;

	private AuthConfigurationPreference mAPAuthConfiguration;
	private CheckBoxPreference OnWifiSleepModeCheckBox;

	private CheckBoxPreference OnLTEActivationCheckBox;
	private CustomListPreference WifiBandSelectList;
	private CheckBoxPreference OnCloudServiceCheckBox;
	private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration;

	private CheckBoxPreference AlarmManualCheckBox;
	private CheckBoxPreference AlarmParkingCheckBox;
	private CheckBoxPreference AlarmParkEventCheckBox;
	private CheckBoxPreference AlarmEventCheckBox;
	private CheckBoxPreference AlarmSpeedCheckBox;
	private CheckBoxPreference AlarmParkInOutCheckBox;
	private CheckBoxPreference AlarmLowVoltageWarningCheckBox;
	private CheckBoxPreference AlarmHighTemperatrueCheckBox;
	private EldConnectSettingPreference mELDSettingPreference;

	/**
	 * This starts false, so the extra language entries stay off unless something sets it.
	 */
	private boolean ENABLE_LANGUAGE_ADDED;

	private INIFile iniConfig;
	private INIFile iniVersion;
	private INIFile iniConfigOrg;
	private INIFile iniVersionOrg;


	/**
	 * None of these flags has an initializer, so each starts false. A feature stays disabled
	 * unless something assigns true.
	 */
	private boolean ENABLE_SOS_BUTTON;
	private boolean ENABLE_HIGH_TEMPERATURE_ALARM;
	private boolean ENABLE_EVENT_AUTO_UPLOAD;
	private boolean ENABLE_WIFI_BAND_SELECT;
	private boolean ENABLE_PARKING_TIME_LAPSE;
	private boolean ENABLE_MOTION_DETECTION_REGION;
	private boolean ENABLE_REAR_CAMERA_PARKING_MODE;
	private boolean ENABLE_LANGUAGE_ADDED_ARABIC;
	private boolean ENABLE_LANGUAGE_ADDED_KOREA;
	private boolean ENABLE_CLOUD_AP_AUTH_CONFIGURATION;
	private boolean ENABLE_WIFI_AUTO_TURN_ON;
	private boolean ENABLE_WIFI_AUTO_TURN_OFF;
	private boolean ENABLE_GPS_RECORDING_SETTING;
	private boolean ENABLE_DMS_SETTING;
	private boolean ENABLE_DMS_SETTING_ADVANCEMENT;
	private boolean ENABLE_SECOND_RENEWAL_FUNCTION;
	private boolean ENABLE_NIGHT_VISION;
	private boolean ENABLE_BRIGHTNESS;
	private boolean ENABLE_LED_BLUETOOTH;
	private boolean ENABLE_BATTER_PROTECTION;
	private boolean ENABLE_BATTER_PROTECTION_REV;
	private boolean ENABLE_SD_CARD_FORMAT;
	private boolean ENABLE_HARD_ACCELERATION_SETTINE;
	private boolean ENABLE_BT_PAIR_SETTINE;
	private boolean ENABLE_WIFI_LTE_SETTING;
	/**
	 * This starts at 0 until assigned.
	 */
	private int mDMS_TYPE;

    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDBluetoothCheckBox;
    private CheckBoxPreference LEDWifiCheckBox;
    private CheckBoxPreference LEDLTECheckBox;
    private CheckBoxPreference LEDInteriorCheckBox;
    private CheckBoxPreference LEDRearCheckBox;

    private CustomListPreference LanguageList;
	/**
	 * This starts at 0 until assigned.
	 */
	private int mStorageType;

	/**
	 * This is a blank final. It must be assigned exactly once during construction.
	 */
	private final float ELD_Support_Version;

	/**
	 * This starts false until assigned.
	 */
	private boolean doGlobalCancel;

	private GlobalDefine.EnDeviceModelType mDeviceModelType;

    private PTA_Application mGlobApplication;

	/**
	 * These start false or null. No date or time string is held until the matching flag and string
	 * are assigned.
	 */
	private boolean mIsChangeVersionFile;
	private String mSetDateStr;
	private String mSetTimeStr;
	private boolean mIsSetTime;
	private boolean mIsSetDate;

	/**
	 * These model strings are blank finals. Each constructor must assign all of them exactly once,
	 * and they are fixed for the life of the instance.
	 */
	private final String mModel_3CH;
	private final String mModel_2CH;
	private final String mModel_1CH;
	private final String mModel_750X_plus;
	private final String mModel_750X_3ch_plus;
	private final String mModel_BlackVue_7;
	private final String mModel_BlackVue_7_LTE;
	private final String mModel_BlackVue_7_BOX;

	private boolean mIsSpecialMode;
	private CustomLoadingDialog mProgressDialog;
	/**
	 * This starts at 0 until assigned.
	 */
	private int RECKLESS_DRIVING_UNIT;

	private Handler mHandler;
	/**
	 * Both handlers are blank finals with package access. Each must be assigned exactly once
	 * during construction and cannot be replaced later.
	 */
	final Handler uiHander;
	final Handler uiHandler;

	/**
	 * These listeners stay null until assigned.
	 */
	private DatePickerDialog.OnDateSetListener dateSetlistener;
	private TimePickerDialog.OnTimeSetListener timeSetlistener;

	/**
	 * These two fields have package access and start null until assigned.
	 */
	PopupWindow mSOSButtonRegistertPopup;
	View mSOSButttonRegLayout;


}
