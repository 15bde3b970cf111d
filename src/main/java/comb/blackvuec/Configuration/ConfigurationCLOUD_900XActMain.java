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
import comb.gui.preference.CodecTypeSelectPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.LowVoltageCutOffPreference;
import comb.gui.preference.LowVoltageCutOffTimerPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.RearCameraParkingModePreference;
import comb.gui.preference.RecklessDrivingSetPreference;
import comb.gui.preference.RecklessDrivingSpeedAlertPreference;
import comb.gui.preference.SeekBarPreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;

/**
 * As the OnClickListener for both views and dialogs, this one object handles every click from both
 * sources. As the shared-preference listener, it is called on each preference change.
 */
public class ConfigurationCLOUD_900XActMain extends AppCompatPreferenceActivity
		implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	/**
	 * The log tag is taken from the class's simple name, so renaming the class also changes the
	 * tag in log output.
	 */
	private final static String TAG = ConfigurationCLOUD_900XActMain.class.getSimpleName() ;

	private PTA_Application mGlobApplication = null ;
	
	private EnDeviceModelType mDeviceModelType ;
	
	private CommuManager mCommuManager ;

	/**
	 * This is static and not final, so a write from anywhere changes it for every instance in the
	 * process. The changed value remains after this activity is destroyed and recreated.
	 */
	public static String MODEL_NAME = "900X2" ;
	
	/**
	 * These feature switches are public, static and mutable. A change made by any code lasts for
	 * the process lifetime and is seen by every instance, unlike the per-instance flags further
	 * down, which reset to their initializers on each new instance.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE = true ;
	public static boolean ENABLE_USER_INFO_FEATURE = true ;
	public static boolean ENABLE_LANGUAGE = false ;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false ;	
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true ;	
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true ;	
	public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true ;
	/**
	 * This flag is an int rather than a boolean, so it can hold more than two states. Code that
	 * reads it should not treat every non-zero value the same way unless that is intended.
	 */
	public static int ENABLE_REAR_CAMERA_FEATURE = 0 ;
	public static boolean ENABLE_PSENSOR_FEATURE = true ;
	public static boolean ENABLE_RECORDTIME_INTEGRATED = false ;
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false ;
	public static boolean ENABLE_PARKING_VOICE_EVENT = true ;
	
	private String mNetConfigIniPath ;
	private String mSDConfigIniPath ;
	private String mNetVersionIniPath ;
	private String mSDVersionIniPath ;
	
	private String mDefaultExternalRootPath ;
	
	private INIFile AppIniConfig ;
	
	// Preference Texts
	private String[] PreferenceTextArray ;
	
	// Configuration Mode	
	private int mConfMode ;	
	
	// Storage Type
	private int mStorageType ;
	
	// WiFi IP/Port/Password
	private String mMacStr ;
	private String mIdStr ;
	private String mPasswordStr ;
	private String mWifiIpStr ;
	private int mWifiPortVal ;
	
	// Firmware Model/Option/Version
	private String mFWModelName ;
	private String mFWOptionName ;
	private String mFWVersionName ;
	private String mFWConfVersionName ;
	/**
	 * This starts as an empty string rather than null, so string methods can be called on it
	 * before any firmware data is read.
	 */
	private String mFWLastUpdatedTime = "" ;
	
	/**
	 * All four INI handles start as null, so any use before they are assigned must guard against
	 * null.
	 */
	private INIFile iniConfig = null ;
	private INIFile iniConfigOrg = null ;
	private INIFile iniVersion = null ;
	private INIFile iniVersionOrg = null ;
	
	private boolean doGlobalCancel = false ;

	private String insensitive_str = null ;
	private String sensitive_str = null ;	
	private String bright_str = null;
	private String normal_str = null;	
	private String quieter_str = null;
	private String louder_str = null;
	
	private UploadAsyncTask mUploadAsyncTask = null ;	

	// FileExplorer
	private boolean mGotoFileListBack = false ;
	
	// Time Zone
	private int mSelectedTimeZone = -1 ;
	private String mGpsSync = "";
	private boolean mDaylightChecked = false;

	private CheckBoxPreference ProfileTypeCheckBox = null ;

	// Language Type
	private CustomListPreference LanguageList = null ;
	
	// Wifi Signal Checker Off
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null ;

	// time
	private CheckBoxPreference				mManualTimeSettingEnableCheckBox = null ;
	private CustomPreference				mDateSettingPreferene = null ;
	private CustomPreference				mTimeSettingPreferene = null ;

	private CheckBoxPreference				mGMTSettingEnableCheckBox = null ;
	private CustomListPreference			TimeZoneOffsetList = null ;     // Time Zone
	private CheckBoxPreference				DaylightCheckBox = null;
		
	// Image/Video
	private CustomListPreference			ImageSettingList = null ;  // Inversion
	private CodecTypeSelectPreference CodecTypeSelectDialog = null ;
	private CustomListPreference			VideoQualityList = null ;
	private CustomListPreference			EnhancedNightVisionList = null ;
	private CheckBoxPreference				HDRCheckBox = null ;
	private SeekBarPreference               BrightnessSeekBar = null ;
	private SeekBarPreference               BrightnessSeekBar_Rear = null ;
	
	// Record
	private CheckBoxPreference				NormalRecordCheckBox = null ;	
	private CheckBoxPreference				AutoParkingCheckBox = null ;	
	private CustomListPreference			ParkingModeRecordingList = null ;
	private RearCameraParkingModePreference RearCameraParkingModeSelectDialog = null;
	
	private CheckBoxPreference				VoiceRecordCheckBox = null ;
	private CheckBoxPreference				DateDisplayCheckBox = null ;
	private CustomListPreference			SpeedUnitList = null ;
	private CustomListPreference			NormalRecordTimeList = null ;
	private CheckBoxPreference				LockEventFilesCheckBox = null ;
	private CheckBoxPreference				OverwriteLockedEventFilesCheckBox = null ;
	
	private CheckBoxPreference				FrontCameraRotateRecordCheckBox = null;
	private CheckBoxPreference				RearCameraRotateRecordCheckBox = null;
	private CustomListPreference			RearCameraRotateRecordList = null ;
	private BBCheckBoxPreference            GPSRecordingCheckBox = null;
	
	
	private SeekBarPreference             	NormalGSensorTopBottomSeekBar = null ;
	private SeekBarPreference             	NormalGSensorLeftRightSeekBar = null ;
	private SeekBarPreference             	NormalGSensorFrontBackSeekBar = null ;
	private SeekBarPreference             	ParkingGSensorTopBottomSeekBar = null ;
	private SeekBarPreference             	ParkingGSensorLeftRightSeekBar = null ;
	private SeekBarPreference             	ParkingGSensorFrontBackSeekBar = null ;
    private SeekBarPreference				MotionDetectionSeekBar = null;
    private MotionDetectionRegionPreference MotionRegionPreference = null;

	
	private CheckBoxPreference				LEDRecordStateCheckBox = null ;
	private CustomListPreference			PSensorSettingList = null ;
	
    // LED
    private CheckBoxPreference              LEDNormalModeColorCheckBox = null ;
    private CheckBoxPreference              LEDParkingModeColorCheckBox = null ;
    /**
     * These LED fields have no explicit initializer but still start as null, the same as the
     * fields above that say so explicitly.
     */
    private CheckBoxPreference              LEDRearCheckBox ;
    private CheckBoxPreference              LEDWifiCheckBox ;
    private CheckBoxPreference              LEDLTECheckBox ;
    private CheckBoxPreference              LEDBluetoothCheckBox ;
    

	
	// Sound
	private CheckBoxPreference				StartGuideCheckBox = null ;
	private CheckBoxPreference				NormalRecordStartCheckBox = null ;
	private CheckBoxPreference				EventRecordStartCheckBox = null ;
	private CheckBoxPreference				RecordModeChangeCheckBox = null ;
	private CheckBoxPreference				SettingsChangedCheckBox = null ;
	private CheckBoxPreference				FinishGuideCheckBox = null ;
	private CheckBoxPreference				SpeedAlertVoiceCheckBox = null ;
	private CheckBoxPreference              HarshBrakingAlertCheckBox = null;
    private CheckBoxPreference              AccelerationAlertAlertCheckBox = null;
    private CheckBoxPreference              SharpTurnAlertCheckBox = null;	
    private CheckBoxPreference              ParkingEventVoiceCheckBox = null;
    private CheckBoxPreference              CloudVoiceCheckBox = null;
	private SeekBarPreference				VolumeSeekBar = null ;
	
	// Schedule Reboot
	private CheckBoxPreference              mScheduleRebootCheckBox = null;
	private CustomListPreference            mScheduleRebootTimeList = null ;	

	// Speed Alert
	private SpeedAlertPreference            SpeedAlertDialog = null ;
	
    // Reckless Driving
    private CheckBoxPreference              mHardAccererationCheckBox = null;
    private CheckBoxPreference              mHardBrakingCheckBox = null;
    private CheckBoxPreference              mHardCorneringCheckBox = null;

    private CustomListPreference            mRecklessDrivingUnitList = null ;  // RecklessDrivingUnit

    private RecklessDrivingSpeedAlertPreference  mRecklessDrivingSpeedAlertDialog = null ;
    
    private RecklessDrivingSetPreference         mHardAccererationPopupPreference = null;

    private RecklessDrivingSetPreference         mHardBrakingPopupPreference = null;
    
    private RecklessDrivingSetPreference         mHardCorneringPopupPreference = null;
    

	// Battery Protection
	private CheckBoxPreference              mBatteryProtectionCheckBox = null ;
	private CustomListPreference            mBatteryProtectionCutOffTimeList = null ;
	private CustomListPreference            mBatteryProtectionCutOffVoltageList = null ;	
	
	private LowVoltageCutOffPreference		mLowVoltageCutOff = null ;
	private LowVoltageCutOffTimerPreference	mLowVoltageCutOffTimer = null ;	

	/*--------------------------------------
		  DMS
	--------------------------------------*/
		
	private CheckBoxPreference				DMSDriverDetectionBoxCheckBox = null ;
	private CheckBoxPreference        		DMSCameraParkingModeCheckBox = null ;
	private CheckBoxPreference        		DMSLedCheckBox = null ;
	
	private CustomListPreference			DMSSensitivityList = null ;
	
	private CustomListPreference            DMSSensitivityDrowsyList = null ;
	private CustomListPreference            DMSSensitivityDistractedList = null ;
	
	private SeekBarPreference				DMSVolumeSeekBar = null ;
	
	private CheckBoxPreference				DMSDetectionDetectedCheckBox = null ;
	private CheckBoxPreference				DMSDetectionDrowsinessCheckBox = null ;
	private CheckBoxPreference				DMSDetectionDistractedCheckBox = null ;
	private CheckBoxPreference				DMSDetectionUndetectedCheckBox = null ;
	private CheckBoxPreference				DMSDetectionHandDistractionCheckBox = null ;
	private CheckBoxPreference				DMSDetectionMaskCheckBox = null ;
	

	
	/*--------------------------------------
		  User Info, SD Format
	--------------------------------------*/
		
	// button
	private UserInfoDialog mUserInfoDialog = null ;
	
	private CustomPreference                mSDCardFormatPreferene = null ;
	private BBCheckBoxPreference            BTPairEnableCheckBox = null;
	/*--------------------------------------
		  Setup WiFi AP
	--------------------------------------*/
	
	private AuthConfigurationPreference 	mAPAuthConfiguration = null ;
	private CheckBoxPreference				OnStartCheckBox = null ;
	private CheckBoxPreference				OnWifiSleepModeCheckBox = null ;
	private CheckBoxPreference				OnLTEActivationCheckBox = null ;
	private CheckBoxPreference				OnCloudServiceCheckBox = null ;

	private CustomListPreference			WifiBandSelectList = null ;	
	
	// Setup Cloud Service AP
	private CloudAPAuthConfigurationPreference 	mCloudAPAuthConfiguration = null ;
	
	// Upload ALARM Setting
	private CheckBoxPreference              AlarmManualCheckBox = null ;
	private CheckBoxPreference              AlarmParkingCheckBox = null ;	
	private CheckBoxPreference              AlarmParkEventCheckBox = null ;
	private CheckBoxPreference              AlarmEventCheckBox = null ;	
    private CheckBoxPreference              AlarmSpeedCheckBox = null ; 
	private CheckBoxPreference              AlarmParkInOutCheckBox = null ; 
	private CheckBoxPreference              AlarmLowVoltageWarningCheckBox = null ; 	
    private CheckBoxPreference              AlarmHighTemperatrueCheckBox = null ; 
    
    // attribute for handler usage
    final Handler uiHander ;

    /**
     * This is a second blank final Handler, separate from uiHander, and it carries the same rule:
     * every constructor must assign it exactly once. Both fields must stay assigned independently,
     * because the compiler checks each one.
     */
    final Handler uiHandler ;
    
    /**
     * Despite the constant-style name, this is a mutable per-instance field that starts at 0.
     */
    private int RECKLESS_DRIVING_UNIT = 0 ;
 
	/*--------------------------------------
	  Feature flags
	--------------------------------------*/

	private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false ;
	private boolean ENABLE_EVENT_AUTO_UPLOAD = false ;
	private boolean ENABLE_WIFI_BAND_SELECT = false ;
	private boolean ENABLE_PARKING_TIME_LAPSE = false ;
	private boolean ENABLE_MOTION_DETECTION_REGION = false ;
	
	// Rear Camera Parking Mode
	private boolean ENABLE_REAR_CAMERA_PARKING_MODE = false ;	

	// Language
	private boolean ENABLE_LANGUAGE_ADDED = false ;
	private boolean ENABLE_LANGUAGE_ADDED_ARABIC = false ;
	private boolean ENABLE_LANGUAGE_ADDED_KOREA = false ;
	
	// Cloud AP Auth Configuration
	private boolean ENABLE_CLOUD_AP_AUTH_CONFIGURATION = true ;
	
	// Wi-Fi Power Saving Mode
	private boolean ENABLE_WIFI_AUTO_TURN_ON = false ;
	private boolean ENABLE_WIFI_AUTO_TURN_OFF = true ;
	private boolean ENABLE_WIFI_LTE_SETTING = false ;
	private boolean ENABLE_GPS_RECORDING_SETTING = false ;

	private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;

	// DMS model Setting usage
	private boolean ENABLE_DMS_SETTING = false ;
	private boolean ENABLE_DMS_SETTING_ADVANCEMENT = false ;

	// Night Vision Mode Setting usage
	private boolean ENABLE_NIGHT_VISION = true ;

	// Brightness Setting usage
	private boolean ENABLE_BRIGHTNESS = true ;

	private boolean ENABLE_LED_BLUETOOTH = false ; 
	
	// Battery Protection Rev
	private boolean ENABLE_BATTER_PROTECTION_REV = true ; 
	
	// SD Card Format
	private boolean ENABLE_SD_CARD_FORMAT = false ;

	// Select Codec Type
	private boolean ENABLE_SELECT_CODEC = true;

	// hard acceleration setting
	private boolean ENABLE_HARD_ACCELERATION_SETTINE = false ;

	// Bluetooth Pair
	private boolean ENABLE_BT_PAIR_SETTINE = false ;
	
	private boolean mIsChangeVersionFile = false ;
	
	private String mSetDateStr = "" ;
	private String mSetTimeStr = "" ;
	
	private boolean mIsSetTime = false ;
	private boolean mIsSetDate = false ;
	
	/**
	 * These model strings are also blank finals and must be set in every constructor. Once set,
	 * they cannot change for the life of the instance, so any per-device choice must happen before
	 * or during construction.
	 */
	private final String mModel_2CH ;
	private final String mModel_1CH ;
	private final String mModel_900X_Plus ;
	private final String mModel_BlackVue_9 ;
	private final String mModel_BlackVue_9_LTE ;
	
	// UHD/H264 Mode
	private boolean mIsUHDMode ;
	private boolean mIsH264CodecMode ;
	
	// Special Mode
	private boolean mIsSpecialMode ;
	
	// DMS Type
	private int mDMS_TYPE ;
	
	/**
	 * This starts as false because it has no initializer.
	 */
	private boolean mIsOnline ;

	private CustomLoadingDialog mProgressDialog;

	// Date/Time picker callbacks
	private DatePickerDialog.OnDateSetListener dateSetlistener ;
	private TimePickerDialog.OnTimeSetListener timeSetlistener ;

	/**
	 * This starts as 0 because it has no initializer.
	 */
	private int mConfigChangeCheck;

}
