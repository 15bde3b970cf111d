package comb.blackvuec.Configuration;

import static comb.ctrl.FileManager.closeQuietly;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.CompareINIFile;
import comb.gui.CustomDialog;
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
import comb.gui.preference.SpacePreference;
import comb.gui.preference.SpeedAlertPreference;
import comb.gui.preference.UserInfoDialog;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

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
	/**
	 * Feature switches read while building the tree. They are static, so changing one affects
	 * every later build in the process, not just this instance.
	 */
	public static String MODEL_NAME = "750X";
    /**
     * These flags are static, so they outlive this activity and are shared by every instance. Each
     * onCreate overwrites only the ones its branch touches; the rest keep values from an earlier
     * run.
     */
	// Optional Feature
	public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
	/**
	 * Feature switches are mutable statics, so every instance of this screen shares one setting.
	 */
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
	/**
	 * Used as a small code, not a boolean. 0 means no rear camera; 1 gives a rear rotation
	 * checkbox; 2 gives a rear orientation list. Any other non-zero value still enables rear
	 * brightness, parking and LED items but builds no rotation item.
	 */
	/**
	 * 0 hides the rear camera items. 1 shows rear rotation as a checkbox, 2 as a three-entry list.
	 * Any non-zero value shows rear brightness, rear LED and rear parking mode.
	 */
	/**
	 * Other code tests this with != 0 or checks for exactly 1 or 2, so any new value needs a
	 * matching branch there.
	 */
	// 0: off, 1: rotate check box, 2: rotate list
    /**
     * These are static, so every instance of this screen sees the same value. setJapanMode treats
     * any non-zero value here as "rear camera present".
     */
	public static int ENABLE_REAR_CAMERA_FEATURE = 0;
	/**
	 * Tested as "> 0". Any positive value enables the interior (or option camera) brightness,
	 * parking, rotation and LED items.
	 */
	/**
	 * Any value above 0 shows the interior or option camera items and the four-region motion
	 * config.
	 */
	/**
	 * Tested with > 0 and != 0. Which camera a non-zero value covers depends on mDeviceModelType.
	 */
    /**
     * setJapanMode tests this with "> 0", so a negative value counts as off here, unlike the rear
     * flag above.
     */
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
	/**
	 * InitDynamicPreference fills widgets only for mode 2 (WiFi signal checker) and mode 6 (full
	 * settings); other modes just load the INI.
	 */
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
	/**
	 * Used as scratch space. Each case that needs a list overwrites it with that setting's array,
	 * so its contents are only valid within one case.
	 */
	private String[] PreferenceTextArray;

	/**
	 * These are blank finals. Java requires each to be assigned exactly once in every constructor,
	 * and they cannot change afterwards.
	 */
	private final float DR750X3CHPLUS_REV_FW_VERSION = (float) 0;
	private final float DR750XPLUS_REV_FW_VERSION = (float) 1.001;
	// <editor-fold desc="Camera Firmware Information">
	private String mFWVersionName;		// Firmware Revision
	private String mFWModelName;			// Firmware Model Name
	private String mFWLastUpdatedTime = "";
	private String mFWOptionName;
	private String mFWConfVersionName;
	// </editor-fold>

	/**
	 * These label strings are passed straight into the SeekBarPreference constructors below, so
	 * they must be assigned before the tree is built.
	 */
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
	// timezone setting
	private int mSelectedTimeZone = -1;
	private String mGpsSync = "";
	private boolean mDaylightChecked;

	// Normal Mode Preference Element
	private CheckBoxPreference ProfileTypeCheckBox;
	// manual time setting
	//Manual Time Setting
	private CheckBoxPreference mManualTimeSettingEnableCheckBox;
	private CustomPreference mDateSettingPreferene;
	private CustomPreference mTimeSettingPreferene;
	// GMT setting
	/**
	 * Manual time and GMT are set as an exclusive pair from the GpsSync key.
	 */
	private CheckBoxPreference mGMTSettingEnableCheckBox;
	private CustomListPreference TimeZoneOffsetList;
	// Summer Time
	private CheckBoxPreference DaylightCheckBox;
	// setting Image
	private CustomListPreference ImageSettingList;
	private CustomListPreference VideoQualityList;
	private CustomListPreference EnhancedNightVisionList;
    private SeekBarPreference BrightnessSeekBar;
	private SeekBarPreference BrightnessSeekBar_Rear;
	private SeekBarPreference BrightnessSeekBar_Interior;
	// setting ParkingOption
	private CheckBoxPreference NormalRecordCheckBox;

	private CheckBoxPreference AutoParkingCheckBox;
	//rear camera parking monitoring mode
	private CustomListPreference ParkingModeRecordingList;
	private RearCameraParkingModePreference RearCameraParkingModeSelectDialog;
	private RearCameraParkingModePreference InteriorCameraParkingModeSelectDialog;
	// setting GeneralOption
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
	// setting GSensor
	private SeekBarPreference NormalGSensorTopBottomSeekBar;
	private SeekBarPreference NormalGSensorLeftRightSeekBar;
	private SeekBarPreference NormalGSensorFrontBackSeekBar;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar;

	private SeekBarPreference MotionDetectionSeekBar;
	private MotionDetectionRegionPreference MotionRegionPreference;

	// wifi signal checker off
	private CheckBoxPreference WifiSignalCheckerOffCheckBox;
	// setting etcetra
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
	// 졸음 검출
	private CheckBoxPreference DMSDetectionDrowsinessCheckBox;
	// 주시태만 검출
	private CheckBoxPreference DMSDetectionDistractedCheckBox;
	// 운전자 없음 검출
	private CheckBoxPreference DMSDetectionUndetectedCheckBox;
	// 핸드 디스트립션 검출
	private CheckBoxPreference DMSDetectionHandDistractionCheckBox;
	// 마스크 검출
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
	/**
	 * These flags choose which language list matches the device's index. The wrong flag makes the
	 * summary show another language or overflow the array.
	 */
	private boolean ENABLE_LANGUAGE_ADDED;

	private INIFile iniConfig;
	private INIFile iniVersion;
    /**
     * Snapshots compared against the edited files in showSaveConfirmPopup. They must not be
     * edited, or real changes would compare as equal.
     */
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

	/**
	 * Chooses the touch or P-sensor option list for the E_PSensor_Setting summary.
	 */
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
	/**
	 * Passed to getSpeedStringByUnit for the speed alert and hard driving summaries. It must hold
	 * the current unit before those summaries are updated, or they show the wrong unit.
	 */
	// for Reckless driving unit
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

	public ConfigurationCLOUD_750XActMain() {
		mHardCorneringPopupPreference = null;

		mBatteryProtectionCheckBox = null;
		mBatteryProtectionCutOffTimeList = null;
		mBatteryProtectionCutOffVoltageList = null;
		mLowVoltageCutOff = null;
		mLowVoltageCutOffTimer = null;

		DMSSensingSpeedList = null;
		DMSDriverDetectionBoxCheckBox = null;
		DMSCameraParkingModeCheckBox = null;
		DMSLedCheckBox = null;
		DMSSensitivityList = null;
		DMSSensitivityDrowsyList = null;
		DMSSensitivityDistractedList = null;
		DMSVolumeSeekBar = null;
		DMSDetectionDrowsinessCheckBox = null;
		DMSDetectionDistractedCheckBox = null;
		DMSDetectionUndetectedCheckBox = null;
		DMSDetectionHandDistractionCheckBox = null;
		DMSDetectionMaskCheckBox = null;
		DSMCameraRotationCheckBox = null;

		// WiFi settings
		mUserInfoDialog = null;
		mSDCardFormatPreferene = null;
		BTPairEnableCheckBox = null;
		mAPAuthConfiguration = null;
		OnStartCheckBox = null;
		OnWifiSleepModeCheckBox = null;
		OnLTEActivationCheckBox = null;
		WifiBandSelectList = null;
		OnCloudServiceCheckBox = null;
		mCloudAPAuthConfiguration = null;
		AlarmManualCheckBox = null;
		AlarmParkingCheckBox = null;
		AlarmParkEventCheckBox = null;
		AlarmEventCheckBox = null;
		AlarmSpeedCheckBox = null;
		AlarmParkInOutCheckBox = null;
		AlarmLowVoltageWarningCheckBox = null;
		AlarmHighTemperatrueCheckBox = null;
		mELDSettingPreference = null;

		iniConfig = null;
		iniConfigOrg = null;
		iniVersion = null;
		iniVersionOrg = null;
		doGlobalCancel = false;
		LanguageList = null;

		ENABLE_SOS_BUTTON = false;
		ENABLE_HIGH_TEMPERATURE_ALARM = false;
		ENABLE_EVENT_AUTO_UPLOAD = false;
		ENABLE_WIFI_BAND_SELECT = false;
		ENABLE_PARKING_TIME_LAPSE = false;
		ENABLE_MOTION_DETECTION_REGION = false;
		ENABLE_REAR_CAMERA_PARKING_MODE = false;
		ENABLE_LANGUAGE_ADDED = false;
		ENABLE_LANGUAGE_ADDED_ARABIC = false;
		ENABLE_LANGUAGE_ADDED_KOREA = false;
		ENABLE_CLOUD_AP_AUTH_CONFIGURATION = true;
		ENABLE_WIFI_AUTO_TURN_ON = false;
		ENABLE_WIFI_AUTO_TURN_OFF = true;
		ENABLE_GPS_RECORDING_SETTING = false;
		ENABLE_DMS_SETTING = false;
		ENABLE_DMS_SETTING_ADVANCEMENT = false;
		ENABLE_SECOND_RENEWAL_FUNCTION = false;
		//brightness & night_vision
		ENABLE_NIGHT_VISION = true;
		ENABLE_BRIGHTNESS = true;
		ENABLE_LED_BLUETOOTH = false;
		ENABLE_BATTER_PROTECTION = true;
		ENABLE_BATTER_PROTECTION_REV = true;
		ENABLE_SD_CARD_FORMAT = false;
		ENABLE_HARD_ACCELERATION_SETTINE = false;
		ENABLE_BT_PAIR_SETTINE = false;
		ENABLE_WIFI_LTE_SETTING = false;

		mDMS_TYPE = 0;
		ELD_Support_Version = (float) 0;
		mIsChangeVersionFile = false;

		//Camera time setting
		mSetDateStr = "";
		mSetTimeStr = "";
		mIsSetTime = false;
		mIsSetDate = false;

		mModel_3CH = "750X3";
		mModel_2CH = "750X2";
		mModel_1CH = "750X1";
		mModel_750X_plus = "DR750X Plus";
		mModel_750X_3ch_plus = "DR750X-3CH Plus";
		mModel_BlackVue_7 = "BlackVue 7";
		mModel_BlackVue_7_LTE = "BlackVue 7 LTE";
		mModel_BlackVue_7_BOX = "BlackVue 7 Box";

		mIsSpecialMode = false;
		mProgressDialog = null;
		RECKLESS_DRIVING_UNIT = 0;
		mHandler = null;

		// Handles the outcome of a settings upload. A null "type" entry is not checked here, so
		// every message posted to this handler must carry one.
		uiHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle msgData = msg.getData();
				String type = msgData.getString("type");
				if (type.compareTo("UploadSuccess") == 0) {
					// -1: camera reboots, 3 and 4: connection is dropped
					if (mConfigChangeCheck == -1
							|| mConfigChangeCheck == 4
							|| mConfigChangeCheck == 3) {
						if (mCommuManager != null) {
							mCommuManager
									.setOnExternalDataChangeListener(null);

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
							try {
								mCommuManager.close();
								mCommuManager = null;
							} catch (CommuTimeoutException e) {
							}
						}
					}
					// Only -1 waits for the user to confirm the reboot notice before finishing. 3
					// and 4 show a toast and finish at once.
					if (mConfigChangeCheck == -1) {
						// FINISH BECAUSE OF REBOOT
						View.OnClickListener listener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								// 8011 is the result on every path where the connection to the
								// camera is closed or lost. doGlobalCancel is set alongside it on
								// each of them.
								setResult(8011, intent);
								doGlobalCancel = true;
								ConfigurationCLOUD_750XActMain.this.finish();
							}
						};
						String str = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
						new CustomDialog(
								ConfigurationCLOUD_750XActMain.this,
								R.drawable.dinfo, "", str,
								listener, false).show();

					} else if (mConfigChangeCheck == 4
							|| mConfigChangeCheck == 3) {
						String successSaving = getString(R.string.camera_setting_info_save_success);
						PTA_Application.showCustomToast(
								ConfigurationCLOUD_750XActMain.this, successSaving);
						// FINISH BECAUSE OF DISCONNECT
						Intent intent = new Intent();
						ConfigurationCLOUD_750XActMain.this.setResult(8011, intent);
						doGlobalCancel = true;
						ConfigurationCLOUD_750XActMain.this.finish();
					} else {
						String successSaving = getString(R.string.camera_setting_info_save_success);
						PTA_Application.showCustomToast(
								ConfigurationCLOUD_750XActMain.this, successSaving);
						// FINISH
						Intent intent = new Intent();
						// 200000 is the only result that leaves the connection open, and
						// doGlobalCancel is not set on this path.
						ConfigurationCLOUD_750XActMain.this.setResult(200000,
								intent);
						ConfigurationCLOUD_750XActMain.this.finish();
					}
				} else if (type.compareTo("UploadFail") == 0) {
					String str = getString(R.string.wifi_fw_error);
					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							ConfigurationCLOUD_750XActMain.this.setResult(8011, intent);
							doGlobalCancel = true;
							ConfigurationCLOUD_750XActMain.this.finish();
						}
					};
					CustomDialog dg = new CustomDialog(
							ConfigurationCLOUD_750XActMain.this, R.drawable.dinfo,
							"", str, listener, false);
					// Not cancelable, so the activity can only close through the button and always
					// returns 8011 after a failed upload.
					dg.setCancelable(false);
					dg.show();
				}
			}
		};

		// Second handler, for connection and job notifications. Unlike the upload handler, it
		// tolerates a missing "type".
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle msgData = msg.getData();

				String wifiMessageType = msgData.getString("wifi_message_type");

				if (wifiMessageType != null
						&& wifiMessageType.compareTo("weak_signal") == 0) {

				}
				if (wifiMessageType != null
						&& wifiMessageType.compareTo("no_signal_end") == 0) {

				}

				String type = msgData.getString("type");
				if (type != null && type.compareTo("CommuStateChanged") == 0) {

				} else if (type != null && type.compareTo("CommuStreamError") == 0) {

					Intent intent = new Intent();
					// A stream error finishes with 8012, which is distinct from the 8011 used for
					// an orderly disconnect.
					ConfigurationCLOUD_750XActMain.this.setResult(8012, intent);
					doGlobalCancel = true;
					ConfigurationCLOUD_750XActMain.this.finish();
				} else if (type != null && type.compareTo("AutoSyncSuccess") == 0) {
					if (mCommuManager != null) {
						// Detach before showing the dialogs so later data changes do not reach
						// this screen while it is closing.
						mCommuManager.setOnExternalDataChangeListener(null);
					}

					String str = getString(R.string.success_of_auto_sync);
					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Two steps: the success message, then the reboot notice. The activity
							// finishes with 8011 only after the second dialog is confirmed.
							View.OnClickListener listener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									ConfigurationCLOUD_750XActMain.this.setResult(8011, intent);
									doGlobalCancel = true;
									ConfigurationCLOUD_750XActMain.this.finish();
								}
							};
							String str = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
							new CustomDialog(
									ConfigurationCLOUD_750XActMain.this, R.drawable.dinfo,
									"", str, listener, false).show();
						}
					};
					CustomDialog dialog = new CustomDialog(
							ConfigurationCLOUD_750XActMain.this,
							R.drawable.dinfo, "", str, listener, false);

					// Not cancelable, so back cannot skip the reboot notice and leave the screen
					// open on a dropped connection.
					dialog.setCancelable(false);
					dialog.show();
				} else if (type != null && type.compareTo("AutoSyncFail") == 0) {
					String str = getString(R.string.failed_to_auto_sync);
					// A failed auto sync leaves the activity and its connection as they were, and
					// the dialog can be dismissed.
					CustomDialog dialog = new CustomDialog(
							ConfigurationCLOUD_750XActMain.this,
							R.drawable.dinfo, "", str, true, false);

					dialog.show();
				} else if (type != null && type.compareTo("LanguageChangeSuccess") == 0) {
					if (mCommuManager != null) {
						mCommuManager
								.setOnExternalDataChangeListener(null);
					}

					String str = getString(R.string.success_of_language_change);

					new AlertDialog.Builder(ConfigurationCLOUD_750XActMain.this).setCancelable(false)
							.setIcon(R.drawable.dinfo).setMessage(str)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();

									Intent intent = new Intent();
									// A language change returns 100 without setting
									// doGlobalCancel, unlike the disconnect paths.
									ConfigurationCLOUD_750XActMain.this.setResult(100, intent);
									ConfigurationCLOUD_750XActMain.this.finish();
								}
							}).show();
				} else
					if (type != null && type.compareTo("LanguageChangeFail") == 0) {
						// On failure only the dialog closes, and the screen stays open.
						String str = getString(R.string.failed_to_language_change);
						new AlertDialog.Builder(ConfigurationCLOUD_750XActMain.this)
								.setIcon(R.drawable.dinfo)
								.setMessage(str)
								.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
					}
			}
		};

		// Date and time are always sent as a pair. Whichever picker is used first also fills the
		// other value with the current clock, so both strings and both summaries are set once
		// either is chosen.
		dateSetlistener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int dateOfMonth) {
				mIsSetDate = true;
				// The picker month is zero-based, hence the +1. mSetDateStr is yyyyMMdd with no
				// separators, while the summary uses dashes.
				mSetDateStr = String.format("%04d%02d%02d", year, month + 1, dateOfMonth);
				mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, month + 1, dateOfMonth));

				// Runs only if the time was never picked. A time chosen earlier is not overwritten
				// by a later date pick.
				if(mIsSetTime == false){
					Calendar mCal = Calendar.getInstance();
					int hourOfDay = mCal.get(Calendar.HOUR_OF_DAY);
					int minute = mCal.get(Calendar.MINUTE);

					mIsSetTime = true;
					// Hours and minutes are zero-padded with no separator. For example, 9:05 gives
					// "0905", and the summary shows "09:05".
					mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);
					mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));
				}
			}
		};

		// Mirror of the date listener. mDateSettingPreferene and mTimeSettingPreferene must be
		// assigned before either picker can call back.
		timeSetlistener = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hour, int minute) {
				mIsSetTime = true;
				mSetTimeStr = String.format("%02d%02d", hour, minute);
				mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hour, minute));

				// Fills today's date only when no date has been picked yet. Calendar.MONTH is also
				// zero-based.
				if(mIsSetDate == false){
					Calendar mCal = Calendar.getInstance();

					int year = mCal.get(Calendar.YEAR);
					int month = mCal.get(Calendar.MONTH);
					int day = mCal.get(Calendar.DAY_OF_MONTH);


					mIsSetDate = true;
					mSetDateStr = String.format("%04d%02d%02d", year, month + 1, day);
					mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, month + 1, day));
				}
			}
		};

		// Defaults to -1, so an upload success is handled as a reboot unless this value is changed
		// beforehand.
		mConfigChangeCheck = -1;
	
		mSOSButtonRegistertPopup = null;
		mSOSButttonRegLayout = null;
	}

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first)
    {
        theme.applyStyle(resid, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    	PTA_Application.setStatusBarColor(ConfigurationCLOUD_750XActMain.this);
        mHandler = new Handler();
        
        mGlobApplication = (PTA_Application)getApplicationContext();

		// 2 locks to portrait, 1 to landscape; any other value lets the system decide.
		int  isAutoRotation = mGlobApplication.isAutoRotation(); 
		if ( isAutoRotation == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if ( isAutoRotation == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        Bundle extras = getIntent().getExtras();
        // getInt returns 0 for a missing key, so a missing storage or mode falls to the defaults.
        mStorageType = extras.getInt("storage");

        mConfMode = 0;
        mConfMode = extras.getInt("mode");

        mWifiIpStr = extras.getString("ip");

        mFWLastUpdatedTime = extras.getString("fw_last_update_time"); 

        extras.getBoolean("IS_CAMERA_ONLINE", true);

        // get data path
        String basePath = extras.getString("path");
        // The fallback ends in "/" because the file names are appended directly, e.g. ".../files/"
        // plus "net_version.bin".
        if (basePath == null)
        {
            basePath = this.getFilesDir().getPath() + "/";
        }

        // The presence of an IP selects wi-fi mode; without one the settings come from files on
        // storage.
        if(mWifiIpStr!=null) { //wi-fi mode
            mWifiPortVal = extras.getInt("port");

            mIdStr = extras.getString("auth_id");
            mPasswordStr = extras.getString("auth_password");

            mMacStr = extras.getString("mac");

            mGotoFileListBack = extras.getBoolean("goto_filelist_back");

            this.getPackageName();
            mNetConfigIniPath = basePath + "net_config.ini";
            mNetVersionIniPath = basePath + "net_version.bin";

            // get version
            mFWModelName = extras.getString("fw_model_name");
            // MODEL_NAME is static and becomes null if the extra is missing.
            MODEL_NAME = mFWModelName ;
            mFWVersionName = extras.getString("fw_ver_name");
            mFWConfVersionName = extras.getString("fw_conf_name");

            // Only these firmware model names register for external data changes, and both names
            // must come through the extras non-null.
            if(mFWModelName != null && mFWConfVersionName != null && (mFWModelName.equals("750X1") ||
                    mFWModelName.equals("750X2") ||
                    mFWModelName.equals("750X3") ||
                    mFWModelName.equals("DR750X Plus") ||
                    mFWModelName.equals("DR750X-3CH Plus") ||
                    mFWModelName.equals("BlackVue 7") ||
                    mFWModelName.equals("BlackVue 7 LTE") ||
                    mFWModelName.equals("BlackVue 7 Box")))
            {
            	mCommuManager = PTA_Application.getAmbaManager();
        		// With no manager, external changes are not delivered to this screen.
        		if(mCommuManager != null) {
        			mCommuManager.setOnExternalDataChangeListener(this);
        		}
            }

            // If the version file is absent the activity closes before any INI read, so iniVersion
            // is never used while null.
            File fVersionFilePath = new File(mNetVersionIniPath);
            if (!fVersionFilePath.exists())
            {
                Toast.makeText(ConfigurationCLOUD_750XActMain.this, this.getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }

            iniVersion = new INIFile(mNetVersionIniPath, true);
            iniVersionOrg = new INIFile(mNetVersionIniPath, true);
        } else { //file browser mode
            if ((basePath != null) && (basePath.compareTo("") != 0))
            {
                // Storage type 3 uses the same flat file names as wi-fi mode. Other storage types
                // read the Config subfolder. Both take firmware names from the extras.
                if(mStorageType == 3 )
                {
                    mSDConfigIniPath = basePath + "net_config.ini";
                    mSDVersionIniPath = basePath + "net_version.bin";
                    mDefaultExternalRootPath = basePath;

                    // get version
                    mFWModelName = extras.getString("fw_model_name");
                    MODEL_NAME = mFWModelName;
                    mFWVersionName = extras.getString("fw_ver_name");
                    mFWConfVersionName = extras.getString("fw_conf_name");

                } else {
                // Example: a path of "/sdcard/BV" gives "/sdcard/BV/Config/version.bin". Here the
                // path is expected without a trailing slash.
                mSDVersionIniPath = basePath + "/Config/version.bin";
                mSDConfigIniPath = basePath + "/Config/config.ini";
                mDefaultExternalRootPath = basePath;
                mFWModelName = extras.getString("fw_model_name");
                MODEL_NAME = mFWModelName;
                mFWVersionName = extras.getString("fw_ver_name");
                mFWConfVersionName = extras.getString("fw_conf_name");
            }
            }

            iniVersion = new INIFile(mSDVersionIniPath, true);
            iniVersionOrg = new INIFile(mSDVersionIniPath, true);
        }

		// get model, config version and language info.
        String FW_model = iniVersion.getStringProperty("firmware", "model");
        String FW_version = iniVersion.getStringProperty("config", "version");
        String FW_language = iniVersion.getStringProperty("firmware", "language");

        mFWOptionName = iniVersion.getStringProperty("local", "option");

        // The model type comes from the version file, not from the extras used above, so the two
        // model checks can disagree.
        mDeviceModelType = mGlobApplication.ToModelType(FW_model, FW_version, FW_language);
        if(mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X1 ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X2 ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3 ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelType750XPlus ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7 ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX) {
            ENABLE_SPEED_ALERT_FEATURE = true;
            ENABLE_USER_INFO_FEATURE = true;

            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7 ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelType750XPlus||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX) {
                // The language key must exist in the version file. Plus and BlackVue 7 models
                // block only Russian; the older 750X models also block Korea.
                if(FW_language.equals("Russian"))
                    ENABLE_LANGUAGE = false;
                else
                	ENABLE_LANGUAGE = true;
            }
            else {
            	if(FW_language.equals("Korea") || FW_language.equals("Russian"))
            		ENABLE_LANGUAGE = false;
            	else
            		ENABLE_LANGUAGE = true;
            }

            ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
            ENABLE_RECORD_UNIT_TIME_FEATURE = true;
            ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

            // This flag is an int, not a boolean: 2 for models with a rear camera, 0 otherwise.
            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X2 ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3 ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelType750XPlus ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7 ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
                ENABLE_REAR_CAMERA_FEATURE = 2;
            else
                ENABLE_REAR_CAMERA_FEATURE = 0;

            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3 ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
                ENABLE_INTERIOR_CAMERA_FEATURE = 1;
            else
                ENABLE_INTERIOR_CAMERA_FEATURE = 0;

            mDMS_TYPE = PTA_Application.getDMSType(mFWModelName,mFWVersionName);

            // Any nonzero DMS type from the firmware name and version turns the DMS settings on.
            if(mDMS_TYPE != 0)
                ENABLE_DMS_SETTING = true ;
            else
                ENABLE_DMS_SETTING = false;

            ENABLE_DMS_SETTING_ADVANCEMENT = PTA_Application.checkDMSAdvancement(mFWModelName, mFWVersionName);

            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX) {
                ENABLE_SOS_BUTTON = true ;
                ENABLE_PSENSOR_FEATURE = false;
            } else{
                ENABLE_SOS_BUTTON = false ;
                ENABLE_PSENSOR_FEATURE = true;
            }

            ENABLE_RECORDTIME_INTEGRATED = true ;
            ENABLE_PARKING_VOICE_EVENT = true;
            ENABLE_HIGH_TEMPERATURE_ALARM = false ;
            ENABLE_EVENT_AUTO_UPLOAD=false;
            ENABLE_WIFI_BAND_SELECT = false ;
            ENABLE_PARKING_TIME_LAPSE = true;
            ENABLE_MOTION_DETECTION_REGION = true ;
            ENABLE_REAR_CAMERA_PARKING_MODE = true ;
            ENABLE_LANGUAGE_ADDED = true;
            ENABLE_BATTER_PROTECTION = true;
            ENABLE_WIFI_AUTO_TURN_OFF = true;

            if( mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7 ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE )
                ENABLE_WIFI_AUTO_TURN_OFF = false;

            ENABLE_LANGUAGE_ADDED_KOREA = false;

            // Older 750X models decide Arabic support; Plus and BlackVue 7 models get Korean
            // instead and leave the Arabic flag unchanged.
            if ((mDeviceModelType != EnDeviceModelType.EnDeviceModelTypeBlackVue7)&&
                    (mDeviceModelType != EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)&&
                    (mDeviceModelType != EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE)&&
                    (mDeviceModelType != EnDeviceModelType.EnDeviceModelType750XPlus)&&
                    (mDeviceModelType != EnDeviceModelType.EnDeviceModelType750X3Plus)){
                // mFWVersionName must parse as a float here, because a null or non-numeric version
                // throws before any flag below is set. Versions compare as decimals, so "1.01"
                // reads as 1.01, which is at least 1.002.
                if(mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3)
                    ENABLE_LANGUAGE_ADDED_ARABIC = true;
                else if ( Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.002f)) >= 0 )
                    ENABLE_LANGUAGE_ADDED_ARABIC = true;
                else
                    ENABLE_LANGUAGE_ADDED_ARABIC = false;
            }
            else
                ENABLE_LANGUAGE_ADDED_KOREA = true;

            if ( PTA_Application.isSupportSecondRenewal(mFWModelName,mFWVersionName) ) {
                ENABLE_GPS_RECORDING_SETTING = true;
                ENABLE_SECOND_RENEWAL_FUNCTION = true;
                ENABLE_FORMAT_MESSAGE_SHOW = false;
            } else {
                ENABLE_GPS_RECORDING_SETTING = false;
                ENABLE_SECOND_RENEWAL_FUNCTION = false;
                ENABLE_FORMAT_MESSAGE_SHOW = true;
            }

            if( (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7) ||
                (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE) || (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)) {
                ENABLE_NIGHT_VISION = false;
                ENABLE_BRIGHTNESS = false;
                ENABLE_LED_BLUETOOTH = true;
                ENABLE_BATTER_PROTECTION_REV = true;
                ENABLE_SD_CARD_FORMAT = false;
            } else if( mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus ) {
                // Any version of zero or more takes this branch, so a 750X3 Plus with a parseable
                // version always gets the newer feature set.
                if (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(0)) >=0 ){
                    ENABLE_NIGHT_VISION = false;
                    ENABLE_BRIGHTNESS = false;
                    ENABLE_LED_BLUETOOTH = true;
                    ENABLE_BATTER_PROTECTION_REV = true;
                    ENABLE_SD_CARD_FORMAT = false;
                }
                else {
                    ENABLE_NIGHT_VISION = true;
                    ENABLE_BRIGHTNESS = true;
                    ENABLE_LED_BLUETOOTH = false;
                    ENABLE_BATTER_PROTECTION_REV = false;
                    ENABLE_SD_CARD_FORMAT = false;
                }
            }
            else if( mDeviceModelType == EnDeviceModelType.EnDeviceModelType750XPlus ) {
                if (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.001f)) >= 0) {
                    ENABLE_NIGHT_VISION = false;
                    ENABLE_BRIGHTNESS = false;
                    ENABLE_LED_BLUETOOTH = true;
                    ENABLE_BATTER_PROTECTION_REV = true;
                    ENABLE_SD_CARD_FORMAT = false;
                } else {
                    ENABLE_NIGHT_VISION = true;
                    ENABLE_BRIGHTNESS = true;
                    ENABLE_LED_BLUETOOTH = false;
                    ENABLE_BATTER_PROTECTION_REV = false;
                    ENABLE_SD_CARD_FORMAT = false;
                }
            }
            else {
                ENABLE_NIGHT_VISION = true;
                ENABLE_BRIGHTNESS = true;
                ENABLE_LED_BLUETOOTH = false;
                ENABLE_BATTER_PROTECTION_REV = false;
                ENABLE_SD_CARD_FORMAT = false;
            }

            // Version gates, for example: a 750X1 or 750X2 needs at least 1.008, so "1.007" fails
            // and "1.008" passes. A 750X Plus needs 1.002. A 750X3 Plus and the BlackVue 7 models
            // need no version check.
            if( ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X1) && (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.008f)) >= 0)) ||
                    ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X2) && (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.008f)) >= 0)) ||
                    ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType750XPlus) && (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.002f)) >= 0)) ||
                    (mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus) ||
                    (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7) ||
                    (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE) ||
                    (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX))
                ENABLE_HARD_ACCELERATION_SETTINE = true;
            else
                ENABLE_HARD_ACCELERATION_SETTINE = false;

            // Same pattern with higher thresholds: 1.009 for 750X1/750X2, 1.006 for 750X Plus and
            // 1.003 for 750X3 Plus.
            if( ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X1) && (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.009f)) >= 0)) ||
                ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X2) && (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.009f)) >= 0)) ||
                ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType750XPlus) && (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.006f)) >= 0)) ||
                ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus) && (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.003f)) >= 0)) ||
                (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7) ||
                (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE) ||
                (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX))
                ENABLE_BT_PAIR_SETTINE = true;
            else
                ENABLE_BT_PAIR_SETTINE = false;

            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE) {
                ENABLE_WIFI_LTE_SETTING = true;
            }
            else
                ENABLE_WIFI_LTE_SETTING = false;

        }
        else {
            // For models outside the 750X family only these three static flags change. The other
            // statics keep whatever an earlier run left, and the instance flags stay false.
            ENABLE_SPEED_ALERT_FEATURE = true;
            ENABLE_USER_INFO_FEATURE = true;

            ENABLE_PSENSOR_FEATURE = false;
        }

        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);
        bright_str = getString(R.string.configuration_bright);

        normal_str = getString(R.string.normal);

        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);

        // Clears every key in the default shared preferences, not only this screen's, so the
        // hierarchy built next shows no values from a previous device. commit() writes
        // synchronously before the screen is built.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

        // Only modes 2 and 6 build a screen; any other mode leaves the activity without one.
        if (mConfMode == 2)
        {
			setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6)
        {
			setPreferenceScreen(createFWPreferenceHierarchy());

			// The button preferences are added only in mode 6, and only in wi-fi mode or with
			// storage type 3.
			if(mWifiIpStr != null) {
                add_button_preference();
			} else {
			    if(mStorageType == 3) {
                    add_button_preference();
                }
            }
        }

		// Order matters: old entries are removed, dynamic entries are filled from the files, and
		// only then are change events wired.
		RemovePreviousPreference();

        int res = InitDynamicPreference();

		// On failure the method returns here, so no preference events get attached.
		if (res < 0)
		{
			Toast.makeText(ConfigurationCLOUD_750XActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);	// left_out effect
			return;
		}
		
		InitPreferenceEvent();
		
    }

    /**
     * Rebuilds the settings screen. Unlike onCreate, it never adds the button preferences.
     */
    private void initMainConfiguration(int nCheck)
    {
        // finish() only schedules closing, so the method returns before the rebuild below.
        if(nCheck < 0)
        {
            Toast.makeText(ConfigurationCLOUD_750XActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);
        bright_str = getString(R.string.configuration_bright);

        normal_str = getString(R.string.normal);

        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);

        // Same full clear as in onCreate.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

        if (mConfMode == 2)
        {
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6)
        {
            setPreferenceScreen(createFWPreferenceHierarchy());
        }

        RemovePreviousPreference();

        int res = InitDynamicPreference();

        if (res < 0)
        {
            Toast.makeText(ConfigurationCLOUD_750XActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);	// left_out effect
            return;
        }

        InitPreferenceEvent();
    }

    public void add_button_preference() {

        FrameLayout Fl = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.BOTTOM);
        View v = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, ll);
        ll.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

            }
        });
        ViewGroup content = (ViewGroup)getListView().getParent();
        content.setPadding(0,0,0,PTA_Application.dpTopx(75));
        v.findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveConfirmPopup(true);
            }
        });

        Button cancelBtn = (Button)v.findViewById(R.id.alarm_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mGotoFileListBack) {
                    Intent intent = new Intent();
                    setResult(200000, intent);
                }
                finish();
            }
        });

        Fl.addView(v);
    }

    public int upload_blackvue_version() {
        final int MAX_BUFF_SIZE = 1024 * 1024;
        HttpURLConnection con = null;
        String urlString = null;

        final String twoHyphens = "-----";
        final String boundary = "*****";
        final String enter = "\r\n";

        if(PTA_Application.mIsAuthRequired) {
            urlString = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        } else {
            urlString = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        }

        String sFileName = mNetVersionIniPath;

        FileInputStream mFileInputStream = null;
        try {
            Log.e("BlackVue", "Inside second Method");

            mFileInputStream = new FileInputStream(new File(sFileName));

            URL connectUrl = new URL(urlString);

            // open connection
            con = (HttpURLConnection) connectUrl.openConnection();

            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
            if(PTA_Application.mIsAuthRequired) {
                con.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
            }

            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            // 파라미터를 형식화 하는 부분.

            Log.d("BlackVue", twoHyphens + boundary + enter);
            dos.writeBytes(twoHyphens + boundary + enter);
            Log.d("BlackVue", "Content-Disposition: form-data; name=\"FileType\"" + enter);
            dos.writeBytes("Content-Disposition: form-data; name=\"FileType\"" + enter);
            Log.d("BlackVue", "\r\n");
            dos.writeBytes(enter);
            Log.d("BlackVue", "version");
            dos.writeBytes("version");
            Log.d("BlackVue", twoHyphens + boundary + enter);
            dos.writeBytes(twoHyphens + boundary + enter);

            Log.d("BlackVue", "Content-Disposition: form-data; name=\"FileData\"; filename=\"version.bin\"" + enter);
            dos.writeBytes("Content-Disposition: form-data; name=\"FileData\"; filename=\"version.bin\"" + enter);
            Log.d("BlackVue", "Content-Type: application/octet-stream" + enter);
            dos.writeBytes("Content-Type: application/octet-stream" + enter);

            Log.d("BlackVue", enter);
            dos.writeBytes(enter);

            // 형식화 완료
            // set file stream to transfer
            int bytesAvailable = mFileInputStream.available();
            int maxBufferSize = Math.min(bytesAvailable, MAX_BUFF_SIZE);
            byte[] buffer = new byte[maxBufferSize];
            int bytesRead = mFileInputStream.read(buffer, 0, maxBufferSize);

            // read file and write it into form...
            while (bytesRead > 0) {
                dos.write(buffer, 0, bytesRead);
                // read the rest of the file
                bytesAvailable = mFileInputStream.available();
                maxBufferSize = Math.min(bytesAvailable, MAX_BUFF_SIZE);
                bytesRead = mFileInputStream.read(buffer, 0,
                        maxBufferSize);
            }
            Log.d("BlackVue", enter);
            dos.writeBytes(enter);

            // closing boundary only for firmware 9.000 and later
            if (iniVersion.getStringProperty("firmware", "version") == null) {
            } else if (Float.valueOf(iniVersion.getStringProperty("firmware", "version")) < Float.valueOf("9.000")) {
            } else {
                Log.d("BlackVue", twoHyphens + boundary + twoHyphens + enter);
                dos.writeBytes(twoHyphens + boundary + twoHyphens + enter);
            }

            mFileInputStream.close();
            dos.flush();
            dos.close();
        } catch (MalformedURLException e) {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            return -1;
        } catch (IOException e) {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            closeQuietly(mFileInputStream);
            return -1;
        }
        // Read the server response

        try {
            DataInputStream inStream = new DataInputStream(con.getInputStream());
            String str;
            while (( str = inStream.readLine()) != null) {
                Log.e("BlackVue", "Server Response" + str);
            }
            inStream.close();
            return 0;
        } catch (IOException ioex) {
            Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
        }
        return  -1;
    }

    public int  upload_blackvue_config()
    {
        final int MAX_BUFF_SIZE = 1024 * 1024;
        HttpURLConnection con = null;
        String urlString = null;

        final String twoHyphens = "-----";
        final String boundary = "*****";
        final String enter = "\r\n";

        if(PTA_Application.mIsAuthRequired) {
            urlString = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        } else {
            urlString = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        }

        String sFileName = mNetConfigIniPath;

        FileInputStream mFileInputStream = null;
        try {
            Log.e("BlackVue", "Inside second Method");

            mFileInputStream = new FileInputStream(new File(sFileName));

            URL connectUrl = new URL(urlString);

            // open connection
            con = (HttpURLConnection) connectUrl.openConnection();

            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
            if(PTA_Application.mIsAuthRequired) {
                con.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
            }

            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            // 파라미터를 형식화 하는 부분.

            Log.d("BlackVue", twoHyphens + boundary + enter);
            dos.writeBytes(twoHyphens + boundary + enter);
            Log.d("BlackVue", "Content-Disposition: form-data; name=\"FileType\"" + enter);
            dos.writeBytes("Content-Disposition: form-data; name=\"FileType\"" + enter);
            Log.d("BlackVue", "\r\n");
            dos.writeBytes(enter);// 형식화를 위해 개행 한번 해줌.
            Log.d("BlackVue", "config");
            dos.writeBytes("config");
            Log.d("BlackVue", twoHyphens + boundary + enter);
            dos.writeBytes(twoHyphens + boundary + enter);
            Log.d("BlackVue", "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + enter);
            dos.writeBytes("Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + enter);
            Log.d("BlackVue", "Content-Type: application/octet-stream" + enter);
            dos.writeBytes("Content-Type: application/octet-stream" + enter);

            Log.d("BlackVue", enter);
            dos.writeBytes(enter);

            // 형식화 완료
            // set file stream to transfer
            int bytesAvailable = mFileInputStream.available();
            int maxBufferSize = Math.min(bytesAvailable, MAX_BUFF_SIZE);
            byte[] buffer = new byte[maxBufferSize];
            int bytesRead = mFileInputStream.read(buffer, 0, maxBufferSize);

            // read file and write it into form...
            while (bytesRead > 0) {
                dos.write(buffer, 0, bytesRead);
                // read the rest of the file
                bytesAvailable = mFileInputStream.available();
                maxBufferSize = Math.min(bytesAvailable, MAX_BUFF_SIZE);
                bytesRead = mFileInputStream.read(buffer, 0,
                        maxBufferSize);
            }
            Log.d("BlackVue", enter);
            dos.writeBytes(enter);

            // closing boundary only for firmware 9.000 and later
            if (iniVersion.getStringProperty("firmware", "version") == null) {
            } else if (Float.valueOf(iniVersion.getStringProperty("firmware", "version")) < Float.valueOf("9.000")) {
            } else {
                // 마무리 한번 해줌.
                Log.d("BlackVue", twoHyphens + boundary + twoHyphens + enter);
                dos.writeBytes(twoHyphens + boundary + twoHyphens + enter);
            }

            mFileInputStream.close();
            dos.flush();
            dos.close();
        } catch (MalformedURLException e) {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            return -1;
        } catch (IOException e) {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            closeQuietly(mFileInputStream);
            return -1;
        }
        // Read the server response

        try {
            DataInputStream inStream = new DataInputStream(con.getInputStream());
            String str;
            while (( str = inStream.readLine()) != null) {
                Log.e("BlackVue", "Server Response" + str);
            }
            inStream.close();
            return 0;
        } catch (IOException ioex) {
            Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
        }
        return  -1;
    }

    public PreferenceScreen createAppPreferenceHierarchy() {
        PreferenceManager prefMgr = getPreferenceManager();
        PreferenceScreen screen = prefMgr.createPreferenceScreen(this);

        PreferenceScreen screen2;
        if(mConfMode == 2) {
            screen2 = prefMgr.createPreferenceScreen(this);
            screen2.setTitle(getString(R.string.setting));
            screen2.setSummary(getString(R.string.setting));
            WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(ConfigurationCLOUD_750XActMain.this, null);
            WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);

            WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
            String title = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setTitle(title);
            String toptitle = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setSummary(toptitle);
            screen.addPreference(WifiSignalCheckerOffCheckBox);
        }

        return screen;
    }

    private void subTimeSettingUIUpdate(boolean isMannual, boolean isGMT) {
        if(isMannual) {
            if(mManualTimeSettingEnableCheckBox.isChecked()) {
                manualTimeSettingEnable(true);
                // gmt preference disable.
                mGMTSettingEnableCheckBox.setChecked(false);
                gmtTimeSettingEnable(false);
            } else {
                manualTimeSettingEnable(false);
                // gmt preference enable
                mGMTSettingEnableCheckBox.setChecked(true);
                gmtTimeSettingEnable(true);
            }
        } else {
            if(isGMT) {
                if (mGMTSettingEnableCheckBox.isChecked()) {
                    // manual preference disable.
                    mManualTimeSettingEnableCheckBox.setChecked(false);
                    manualTimeSettingEnable(false);
                    // gmt preference enable.
                    gmtTimeSettingEnable(true);
                } else {
                    mManualTimeSettingEnableCheckBox.setChecked(true);
                    manualTimeSettingEnable(true);
                    // gmt preference disable
                    gmtTimeSettingEnable(false);
                }
            }
        }
    }

    private void manualTimeSettingEnable(boolean enable) {
        mDateSettingPreferene.setEnabled(enable);
        mTimeSettingPreferene.setEnabled(enable);
        if(!enable) {
            mIsSetDate = false;
            mIsSetTime = false;
            mSetDateStr = "";
            mSetTimeStr = "";
            mDateSettingPreferene.setSummary("yyyy-MM-dd");
            mTimeSettingPreferene.setSummary("HH:mm");
        }
    }

    private void gmtTimeSettingEnable(boolean enable) {
        TimeZoneOffsetList.setEnabled(enable);
        DaylightCheckBox.setEnabled(enable);

        if(!enable) {
            TimeZoneOffsetList.setValueIndex(mSelectedTimeZone);
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
            DaylightCheckBox.setChecked(mDaylightChecked);
        }
    }

	/**
	 * Builds the firmware settings tree: basic, sensitivity, system, Wi-Fi, cloud, an optional DMS
	 * screen, and an optional language item. Model, firmware names, version names, Wi-Fi address
	 * and label strings must already be set. Which items exist depends on the static flags and
	 * mDeviceModelType, so any field tied to a skipped item stays null.
	 */
	public PreferenceScreen createFWPreferenceHierarchy() 
	{
		PreferenceScreen root;
		PreferenceManager mgr = getPreferenceManager();
		root = mgr.createPreferenceScreen(this);

		PTA_Application.getApplicationFullModelName(MODEL_NAME);
		root.setTitle(getString(R.string.firmware));
		
		// Everything below is built only in conf mode 6. In any other mode the returned screen
		// carries just its title and no items.
		if(mConfMode == 6)
		{
			//last update field
			{
				// The "last updated" row appears only with the second-renewal flag and a non-empty
				// timestamp. It is disabled so it reads as plain text and cannot be tapped.
				if(ENABLE_SECOND_RENEWAL_FUNCTION && mFWLastUpdatedTime != null && !mFWLastUpdatedTime.isEmpty())
				{
					PreferenceScreen lastUpdatedTimeField = mgr.createPreferenceScreen(this);
					lastUpdatedTimeField.setLayoutResource(R.layout.custom_preference_text);
					lastUpdatedTimeField.setTitle(getString(R.string.last_updated) + " " + mFWLastUpdatedTime);
					lastUpdatedTimeField.setEnabled(false);
					
					root.addPreference(lastUpdatedTimeField);
				}
			}
			
			//Basic Setting Item
			{
				PreferenceScreen basicScreen = mgr.createPreferenceScreen(this);
				basicScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				basicScreen.setTitle(getString(R.string.basic));
				basicScreen.setSummary(getString(R.string.time_video_recording));
				basicScreen.setIcon(R.drawable.img_setting_basic);
				
				{
					PreferenceScreen time = mgr.createPreferenceScreen(this);
					time.setLayoutResource(R.layout.custom_preference_screen);
					time.setTitle(getString(R.string.time));
					time.setSummary(getString(R.string.date_time_time_zone));
					// mManualTimeSettingEnableCheckBox is assigned further down. This listener
					// only runs on a click after the whole hierarchy is built, so the field is set
					// by then.
					time.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
					{
						@Override
						public boolean onPreferenceClick(Preference preference) 
						{
							if(ENABLE_FORMAT_MESSAGE_SHOW)
							{
								String body = getString(R.string.sdcard_reset_warning);
								CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750XActMain.this, 0, "", body, true, false);
								dialog.show();
							}
							
							// Leaving the time screen with manual time checked reverts to GPS sync
							// when the ini "Tab1"/"GpsSync" value is exactly "1" and neither a
							// date nor a time was picked. compareTo(...) == 0 is a plain string
							// equality test here.
							if(mManualTimeSettingEnableCheckBox.isChecked() && iniConfig.getStringProperty("Tab1", "GpsSync").compareTo("1") == 0) 
							{
								// The checkbox pair and the two enable helpers are always switched
								// together, so manual time and GPS sync never end up both on or
								// both off from this path.
								if(mIsSetDate == false && mIsSetTime == false)
								{
									mManualTimeSettingEnableCheckBox.setChecked(false);
									mGMTSettingEnableCheckBox.setChecked(true);
									manualTimeSettingEnable(false);
									gmtTimeSettingEnable(true);
								}
							}	
							
							return true;
						}
					});
					
					{
						{	
							//Date
							{
								//Mannual Setting
								{
									// Key "ManualTimeSetting" holds the manual-time state; the
									// click handler keeps it paired with GPS sync.
									mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
									mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
									mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
									mManualTimeSettingEnableCheckBox.setTitle(getString(R.string.manual_time));
									mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
									{
										@Override
										public boolean onPreferenceClick(Preference preference) 
										{
											// Manual time and GPS sync pass mirrored flags to
											// subTimeSettingUIUpdate (true,false here, false,true
											// on the GPS box), which keeps the two options acting
											// as a pair.
											subTimeSettingUIUpdate(true, false);
											
											return true;
										}
									});
									time.addPreference(mManualTimeSettingEnableCheckBox);
								}
											
								//Date Item - Title .  
								{
									mDateSettingPreferene = new CustomPreference(this, true);
									mDateSettingPreferene.setTitle(getString(R.string.set_date));
									mDateSettingPreferene.setSummary("yyyy-MM-dd");
									mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
									mDateSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
										@Override
										public boolean onPreferenceClick(Preference preference) { 
											
											// calendar
											Calendar cal = Calendar.getInstance(); // current time.
											int nYear = cal.get(Calendar.YEAR);
											int nMonth = cal.get(Calendar.MONTH);      // zero-based month
											int nDay =  cal.get(Calendar.DAY_OF_MONTH);

											SimpleDateFormat formatterNum; // 18.03.2017, 04:56
											formatterNum = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
											// Strict parsing rejects out-of-range fields instead
											// of rolling them over. Both limit strings are parsed
											// in the device's default time zone.
											formatterNum.setLenient(false);

											String maxMonth = "31.12.2100, 00:00";
											long  maxLimit;
											String minMonth = "01.01.2017, 00:00";
											long  minLimit;

											try {
												Date mDate = formatterNum.parse(maxMonth);
												maxLimit = mDate.getTime();
												
												mDate = formatterNum.parse(minMonth);
												minLimit = mDate.getTime();
											} catch (ParseException e) {
												maxLimit = 4133862000000L;
												minLimit = 1483196400000L;
											}
											
											// The picker opens on today's phone date; the month
											// passed is zero-based, as DatePickerDialog expects.
											DatePickerDialog dateDlg = new DatePickerDialog(ConfigurationCLOUD_750XActMain.this, PTA_Application.getDateTimePickerTheme(), dateSetlistener, nYear, nMonth, nDay);
											dateDlg.setTitle(getString(R.string.set_date));
											
											DatePicker dp = dateDlg.getDatePicker();
											// The picker is bounded to the range from 01.01.2017
											// 00:00 to 31.12.2100 00:00 parsed above.
											dp.setMinDate(minLimit);
											dp.setMaxDate(maxLimit);
											dateDlg.show();

											return true;
										} 
									});
									// The date row starts disabled, and nothing in this method
									// enables it. Its enabled state follows the manual-time toggle
									// handled elsewhere.
									mDateSettingPreferene.setEnabled(false); // default setting.
									time.addPreference(mDateSettingPreferene);
								}
								
								//Time Item - Title .  
								{
									mTimeSettingPreferene = new CustomPreference(this, true);
									mTimeSettingPreferene.setTitle(getString(R.string.set_time));
									mTimeSettingPreferene.setSummary("HH:mm");
									mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
									mTimeSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
										@Override
										public boolean onPreferenceClick(Preference preference) { 
											Calendar cal = Calendar.getInstance();
											int nHour = cal.get(Calendar.HOUR_OF_DAY);
											int nMinu = cal.get(Calendar.MINUTE);
				                            
											// The last argument puts the picker in 24-hour mode,
											// matching the "HH:mm" summary.
											TimePickerDialog timeDlg = new TimePickerDialog(ConfigurationCLOUD_750XActMain.this, PTA_Application.getDateTimePickerTheme(), timeSetlistener, nHour, nMinu, true);
											timeDlg.setTitle(getString(R.string.set_time));
				                            timeDlg.show() ;
				        
				                            return true;
				                        } 
				                    });
									// Starts disabled like the date row; only the manual-time path
									// turns it on.
									mTimeSettingPreferene.setEnabled(false); // default setting.
				                    time.addPreference(mTimeSettingPreferene);
								}
							}
							
							//time zone
							{
								//GPS Time Setting
								{
									mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
									mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
									mGMTSettingEnableCheckBox.setKey("GpsSync");
									mGMTSettingEnableCheckBox.setTitle(getString(R.string.sync_with_gps_time));
									mGMTSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
									{
										@Override
										public boolean onPreferenceClick(Preference preference) 
										{
											// Mirror of the manual-time handler: GPS sync
											// selected, manual time deselected.
											subTimeSettingUIUpdate(false, true);
											return true;
										}
									});
									time.addPreference(mGMTSettingEnableCheckBox);
								}
								
								//TimeZone Setting
								{
									TimeZoneOffsetList = new CustomListPreference(this);
									TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
									TimeZoneOffsetList.setKey("TimeZoneOffset");
									TimeZoneOffsetList.setTitle("GMT(" + getString(R.string.BASIC_SETTING_TITLE_TIMEZONE) + ")");
									TimeZoneOffsetList.setSummary(getString(R.string.gmt));
									// Entries and entry values pair by index, so both 750S arrays
									// must keep the same length and order.
									String[] entries = getResources().getStringArray(R.array.time_zone_offset_list_750S);
									TimeZoneOffsetList.setEntries(entries);
									String[] entryValues = getResources().getStringArray(R.array.time_zone_offset_index_750S);
									TimeZoneOffsetList.setEntryValues(entryValues);
									String title = "GMT(" + getString(R.string.BASIC_SETTING_TITLE_TIMEZONE) + ")";
									TimeZoneOffsetList.setDialogTitle(title);
									time.addPreference(TimeZoneOffsetList);
								}
								
								{
									//Summer Time - Check Box 설정.
									DaylightCheckBox = new BBCheckBoxPreference(this);
									DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
									DaylightCheckBox.setKey("Daylight");
									DaylightCheckBox.setTitle(getString(R.string.dst_set));
									time.addPreference(DaylightCheckBox);
								}
							}
						}
					}
					
					basicScreen.addPreference(time);
				}
				
				{
					PreferenceScreen videoScreen = mgr.createPreferenceScreen(this);
					videoScreen.setLayoutResource(R.layout.custom_preference_screen);
					videoScreen.setTitle(getString(R.string.video));
					
					// Comma-joined list of enabled video features with no leading separator. With
					// quality change off and both other flags on, the result is "<night vision>,
					// <brightness>".
					String strSummary = ENABLE_VIDEO_QUALITY_CHANGE_FEATURE ? getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE) : "";	
					
					if(ENABLE_NIGHT_VISION) strSummary += (strSummary.isEmpty()?"":", ") + getString(R.string.enhanced_night_vision);
					
					if(ENABLE_BRIGHTNESS) strSummary += (strSummary.isEmpty()?"":", ") + getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
					
					videoScreen.setSummary(strSummary);
					
					{
						//imageSetting field	
						{
							ImageSettingList = new CustomListPreference(this);
							ImageSettingList.setLayoutResource(R.layout.custom_preference);
							ImageSettingList.setKey("ImageSetting");
							String title, label;
							
							label = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
							// mFWModelName is dereferenced with no null check, so it must be
							// assigned before this method runs. Matching is exact and
							// case-sensitive. Any name not listed falls to the single-channel
							// "Full HD @60fps" label.
							if(mFWModelName.equals("750X2") || mFWModelName.equals("DR750X Plus")) {
								title = "FHD@60 + FHD@30";
							} else if(mFWModelName.equals("750X3") || mFWModelName.equals("DR750X-3CH Plus")) {
								title = "FHD@60 + FHD@30 + HD@30";
							} else if(mFWModelName.equals("BlackVue 7") || mFWModelName.equals("BlackVue 7 LTE")) {
								title = "FHD@60 + FHD@30";
							} else if(mFWModelName.equals("BlackVue 7 Box")) {
								title = "FHD@60 + FHD@30 + FHD@30";
							} else {
								title = "Full HD @60fps";
							}
							
							ImageSettingList.setTitle(label);
							ImageSettingList.setSummary(title);
							// Read-only row: the summary shows the fixed resolution for the
							// detected model and cannot be changed here.
							ImageSettingList.setEnabled(false);
							
							videoScreen.addPreference(ImageSettingList);
						}
						
						//videoProfile field	
						if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
						{
							VideoQualityList = new CustomListPreference(this);
							VideoQualityList.setLayoutResource(R.layout.custom_preference);
							VideoQualityList.setKey("VideoQuality");
							String title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
							VideoQualityList.setTitle(title);
							VideoQualityList.setSummary(title);
							String[] entries, entryValues;
							entries = getResources().getStringArray(R.array.videoprofilequality_750_lte_list);
							entryValues = getResources().getStringArray(R.array.videoprofilequality_750_lte_index);
							// Only the display label of the first quality entry gains the suffix;
							// the stored entry values are untouched.
							entries[0] += " (" + getString(R.string.extreme) + ")";
							VideoQualityList.setEntries(entries);
							VideoQualityList.setEntryValues(entryValues);
							title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
							VideoQualityList.setDialogTitle(title);
							
							if(ENABLE_FORMAT_MESSAGE_SHOW)
							{
								VideoQualityList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
								{
									@Override
									public boolean onPreferenceClick(Preference preference) 
									{
										String body = getString(R.string.sdcard_reset_warning);
										CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750XActMain.this, 0, "", body, true, false);
										dialog.show();
										
										return true;
									}
								});
							}
							
							videoScreen.addPreference(VideoQualityList);
						}
						
						//enhanced night vision field
						if(ENABLE_NIGHT_VISION)
						{
							EnhancedNightVisionList = new CustomListPreference(this);
							EnhancedNightVisionList.setLayoutResource(R.layout.custom_preference);
							EnhancedNightVisionList.setKey("EnhancedNightVision");
							String title = getString(R.string.enhanced_night_vision);
							EnhancedNightVisionList.setTitle(title);
							EnhancedNightVisionList.setSummary(title);
							
							String[] entries, entryValues;
							entries = getResources().getStringArray(R.array.enhanced_night_vision_list);
							// Overwrites the first two labels by index, so the night vision list
							// array needs at least two entries.
							entries[0] = getString(R.string.on) + "(" + getString(R.string.always) + ")";
							entries[1] = getString(R.string.on) + "(" + getString(R.string.parking_mode_only) + ")";
							entryValues = getResources().getStringArray(R.array.enhanced_night_vision_index);
							EnhancedNightVisionList.setEntries(entries);
							EnhancedNightVisionList.setEntryValues(entryValues);
							title = getString(R.string.enhanced_night_vision);
							EnhancedNightVisionList.setDialogTitle(title);
							
							videoScreen.addPreference(EnhancedNightVisionList);
						}
						
						//Brightness
						if(ENABLE_BRIGHTNESS)
						{
							//Front
							{
								//Title
								BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
								BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
								BrightnessSeekBar.setKey("FrontBrightness");
								
								String brightTitle;
								// With a rear camera the front bar gets a "front" title to tell it
								// apart from the rear bar. Without one, it uses the plain
								// brightness title.
								if(ENABLE_REAR_CAMERA_FEATURE != 0)
									brightTitle = getString(R.string.brightness_front);
								else
									brightTitle = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
								BrightnessSeekBar.setTitle(brightTitle);
								BrightnessSeekBar.setSummary(brightTitle);
								BrightnessSeekBar.setDialogTitle(brightTitle);
								BrightnessSeekBar.setPersistent(true);
								
								videoScreen.addPreference(BrightnessSeekBar);
							}
							
							//Rear
							if(ENABLE_REAR_CAMERA_FEATURE != 0)
							{
								//Title
								BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
								BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
								BrightnessSeekBar_Rear.setKey("RearBrightness");
								String title;
								title = getString(R.string.brightness_rear);
								BrightnessSeekBar_Rear.setTitle(title);
								BrightnessSeekBar_Rear.setSummary(title);
								BrightnessSeekBar_Rear.setDialogTitle(title);
								BrightnessSeekBar_Rear.setPersistent(true);
								
								videoScreen.addPreference(BrightnessSeekBar_Rear);
							}
							
							// Interior
							if(ENABLE_INTERIOR_CAMERA_FEATURE > 0)
							{
								//Title
								BrightnessSeekBar_Interior = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
								BrightnessSeekBar_Interior.setLayoutResource(R.layout.custom_preference);
								BrightnessSeekBar_Interior.setKey("InteriorBrightness");
								String title;
								title = getString(R.string.brightness_interior);
								BrightnessSeekBar_Interior.setTitle(title);
								// The interior bar is shown fixed at position 3 and disabled. Its
								// summary is the literal "3" rather than a title.
								BrightnessSeekBar_Interior.setSummary("3");
								BrightnessSeekBar_Interior.setDialogTitle(title);
								BrightnessSeekBar_Interior.setPersistent(true);
								
								videoScreen.addPreference(BrightnessSeekBar_Interior);
								// Position and enabled state are set after the bar is added to its
								// screen.
								BrightnessSeekBar_Interior.setPos(3);
								BrightnessSeekBar_Interior.setEnabled(false);
							}
						}
					}
					
					basicScreen.addPreference(videoScreen);
				}
				
				{
					PreferenceScreen recordingScreen = mgr.createPreferenceScreen(this);
					recordingScreen.setLayoutResource(R.layout.custom_preference_screen);
					recordingScreen.setTitle(getString(R.string.recording));
					recordingScreen.setSummary(getString(R.string.adjust_options));
					
					{
						//Normal Recording - Title
						{
							NormalRecordCheckBox = new BBCheckBoxPreference(this);
							NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
							NormalRecordCheckBox.setKey("NormalRecord");
							NormalRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_NORMALRECORD));
							recordingScreen.addPreference(NormalRecordCheckBox);
						}
						
						{	
							//auto parking mode - Title  
							if(!ENABLE_PARKING_TIME_LAPSE)
							{
								AutoParkingCheckBox = new BBCheckBoxPreference(this);
								AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
								AutoParkingCheckBox.setKey("AutoParking");
								AutoParkingCheckBox.setTitle(getString(R.string.auto_parking_mode));
								recordingScreen.addPreference(AutoParkingCheckBox);
							}
							else
							{
								ParkingModeRecordingList = new CustomListPreference(this);
								ParkingModeRecordingList.setLayoutResource(R.layout.custom_preference);
								ParkingModeRecordingList.setKey("AutoParking");
								ParkingModeRecordingList.setTitle(getString(R.string.parking_mode_recording));
								ParkingModeRecordingList.setSummary(getString(R.string.default_str));
								String[] entries = getResources().getStringArray(R.array.parking_mode_recording);
								ParkingModeRecordingList.setEntries(entries);
								String[] entryValues = getResources().getStringArray(R.array.parking_mode_recording_value);
								ParkingModeRecordingList.setEntryValues(entryValues);
								ParkingModeRecordingList.setDialogTitle(getString(R.string.parking_mode_recording));
								
								recordingScreen.addPreference(ParkingModeRecordingList);
							}
						}
						
						//rear camera parking mode record
						if(ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0)
						{
							RearCameraParkingModeSelectDialog = new RearCameraParkingModePreference(this, 0);
							RearCameraParkingModeSelectDialog.setLayoutResource(R.layout.custom_preference);
							RearCameraParkingModeSelectDialog.setKey("REAR_CAMERA_PARKING");
							String title = getString(R.string.rear_camera_recording_parking_mode);
							RearCameraParkingModeSelectDialog.setTitle(title);
							String summary = getString(R.string.on);
							RearCameraParkingModeSelectDialog.setSummary(summary);
							RearCameraParkingModeSelectDialog.setDialogTitle(title);
							RearCameraParkingModeSelectDialog.setPersistent(true);
							
							{
								int clearType = 1;
								// The second summary type depends on whether an interior camera is
								// also present.
								int checkOffTypeRear = (ENABLE_INTERIOR_CAMERA_FEATURE > 0) ? 3 : 2;
								RearCameraParkingModeSelectDialog.setRadioBtnSummaryType(clearType, checkOffTypeRear);
							}
							
							RearCameraParkingModeSelectDialog.setModelType(mDeviceModelType);
							recordingScreen.addPreference(RearCameraParkingModeSelectDialog);
						}
						
						//interior shock detection
						if(ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_INTERIOR_CAMERA_FEATURE > 0)
						{
							InteriorCameraParkingModeSelectDialog = new RearCameraParkingModePreference(this, 0);
							InteriorCameraParkingModeSelectDialog.setLayoutResource(R.layout.custom_preference);
							InteriorCameraParkingModeSelectDialog.setKey("INTERIOR_CAMERA_PARKING");
							String title;
							int checkOffTypeInterior;
							// The BOX model labels this item as the option camera and uses a
							// different first summary type.
							if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
							{
								title = getString(R.string.s_option_camera_recording_in_parking_mode);
								checkOffTypeInterior = 3;
							}
							else
							{
								title = getString(R.string.interior_camera_d1);
								checkOffTypeInterior = 2;
							}
							
							InteriorCameraParkingModeSelectDialog.setTitle(title);
							String summary = getString(R.string.on);
							InteriorCameraParkingModeSelectDialog.setSummary(summary);
							InteriorCameraParkingModeSelectDialog.setDialogTitle(title);
							InteriorCameraParkingModeSelectDialog.setPersistent(true);
							InteriorCameraParkingModeSelectDialog.setRadioBtnSummaryType(checkOffTypeInterior, 3);
							recordingScreen.addPreference(InteriorCameraParkingModeSelectDialog);
						}
						
						{
							//Voice Recording - Title
							VoiceRecordCheckBox = new BBCheckBoxPreference(this);
							VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
							VoiceRecordCheckBox.setKey("VoiceRecord");
							VoiceRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_VOICERECORD));

                            if(ENABLE_GPS_RECORDING_SETTING)
                            {
                                // Shows the explanation on finger release but returns false, so
                                // the touch is not consumed and the checkbox still handles it
                                // normally.
                                View.OnTouchListener listener = new View.OnTouchListener()
                                {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event)
                                    {
                                        if(event.getAction() == MotionEvent.ACTION_UP)
                                        {
                                            showCustomDialog("", getString(R.string.gps_location_d1));
                                        }
                                        return false;
                                    }
                                };

                                //GPS Recording - Title
                                GPSRecordingCheckBox = new BBCheckBoxPreference(this, 0, true, listener);
                                GPSRecordingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                                GPSRecordingCheckBox.setKey("GPSRecord");
                                GPSRecordingCheckBox.setTitle(getString(R.string.gps_location_recording));
                                GPSRecordingCheckBox.setSummary(getString(R.string.gps_location_d1));
                            }

                            // LTE and BOX models list GPS recording before voice recording; the
                            // other models list it after.
                            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
                            {
								if(ENABLE_GPS_RECORDING_SETTING)
                                	recordingScreen.addPreference(GPSRecordingCheckBox);
                                recordingScreen.addPreference(VoiceRecordCheckBox);
                            }
                            else
                            {
                                recordingScreen.addPreference(VoiceRecordCheckBox);
								if(ENABLE_GPS_RECORDING_SETTING)
                                	recordingScreen.addPreference(GPSRecordingCheckBox);
                            }
						}
						
						{
							//Date Display.
							DateDisplayCheckBox = new BBCheckBoxPreference(this);
							DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
							DateDisplayCheckBox.setKey("DateDisplay");
							DateDisplayCheckBox.setTitle(getString(R.string.date_time_display));
							recordingScreen.addPreference(DateDisplayCheckBox);
						}
						
						{
							//speed unit - Title
							SpeedUnitList = new CustomListPreference(this);
							SpeedUnitList.setLayoutResource(R.layout.custom_preference);
							SpeedUnitList.setKey("SpeedUnit");
							String title = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
							SpeedUnitList.setTitle(title);
							SpeedUnitList.setSummary(title);
							String[] entries, entryValues;
							entries = getResources().getStringArray(R.array.speedunit_list);
							SpeedUnitList.setEntries(entries);
							entryValues = getResources().getStringArray(R.array.speedunit_index);
							SpeedUnitList.setEntryValues(entryValues);
							title = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
							SpeedUnitList.setDialogTitle(title);
							
							recordingScreen.addPreference(SpeedUnitList);
						}
						
						{
							//Normal Record Time Setting - List
							NormalRecordTimeList = new CustomListPreference(this);
							NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
							NormalRecordTimeList.setKey("NormalRecordTime");
							String title = getString(R.string.video_segment_length);
							NormalRecordTimeList.setTitle(title);
							String summary = getString(R.string.min_1);
							NormalRecordTimeList.setSummary(summary);
							// Segment length is shown fixed and disabled; no entries are set on
							// this list.
							NormalRecordTimeList.setEnabled(false);
							recordingScreen.addPreference(NormalRecordTimeList);
						}
						
						{
							//Locked File - Title
							View.OnTouchListener listener = new View.OnTouchListener() 
							{
								@Override
								public boolean onTouch(View v, MotionEvent event)
								{
									// Same pattern as the GPS item: the dialog opens on release
									// and the touch is left unconsumed.
									if(event.getAction() == MotionEvent.ACTION_UP)
										showCustomDialog("", getString(R.string.lock_event_files_desc1));
									
									return false;
								}
							};
							
							LockEventFilesCheckBox = new BBCheckBoxPreference(this, 0, true, listener);
							LockEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
							LockEventFilesCheckBox.setKey("LockEventFile");
							LockEventFilesCheckBox.setTitle(getString(R.string.lock_event_files));
							LockEventFilesCheckBox.setSummary(getString(R.string.lock_event_files_desc1));
							
							recordingScreen.addPreference(LockEventFilesCheckBox);
						}
						
						{
							//Overwrite Locked file - Title
							OverwriteLockedEventFilesCheckBox = new BBCheckBoxPreference(this);
							// The sub layout shows this item indented under locked event files.
							// Nothing here makes it depend on that checkbox.
							OverwriteLockedEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_sub);
							OverwriteLockedEventFilesCheckBox.setKey("OverwriteLockedEventFile");
							OverwriteLockedEventFilesCheckBox.setTitle(getString(R.string.overwrite_new_event_files));
							
							recordingScreen.addPreference(OverwriteLockedEventFilesCheckBox);
						}
						{
							//front camera rotate
							{
								FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
								FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
								FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
								FrontCameraRotateRecordCheckBox.setTitle(getString(R.string.front_camera_rotation));
								
								recordingScreen.addPreference(FrontCameraRotateRecordCheckBox);
							}
							
							//rear camera rotate
							if(ENABLE_REAR_CAMERA_FEATURE == 1)
							{
								RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
								RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
								RearCameraRotateRecordCheckBox.setKey("RearRotate");
								RearCameraRotateRecordCheckBox.setTitle(getString(R.string.rear_camera_rotation));
								recordingScreen.addPreference(RearCameraRotateRecordCheckBox);
							}
							else if(ENABLE_REAR_CAMERA_FEATURE == 2)
							{
								RearCameraRotateRecordList = new CustomListPreference(this);
								RearCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);
								RearCameraRotateRecordList.setKey("RearRotate");
								RearCameraRotateRecordList.setTitle(getString(R.string.rear_camera_orientation));
								RearCameraRotateRecordList.setSummary(getString(R.string.default_str));
								String[] entries = getResources().getStringArray(R.array.rear_camera_orientation);
								RearCameraRotateRecordList.setEntries(entries);
								String[] entryValues = getResources().getStringArray(R.array.rear_camera_orientation_value);
								RearCameraRotateRecordList.setEntryValues(entryValues);
								RearCameraRotateRecordList.setDialogTitle(getString(R.string.rear_camera_orientation));
								recordingScreen.addPreference(RearCameraRotateRecordList);
							}
							
							// interior camera rotate
							if(ENABLE_INTERIOR_CAMERA_FEATURE > 0)
							{
								// The BOX option camera reuses the rear orientation arrays under
								// its own key "OptionRotate". Other models get the interior
								// checkbox instead, so exactly one of the two fields is set.
								if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
								{
									OptionCameraRotateRecordList = new CustomListPreference(this);
									OptionCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);
									OptionCameraRotateRecordList.setKey("OptionRotate");
									OptionCameraRotateRecordList.setTitle(getString(R.string.s_option_camera_orientation));
									OptionCameraRotateRecordList.setSummary(getString(R.string.default_str));
									String[] entries = getResources().getStringArray(R.array.rear_camera_orientation);
									OptionCameraRotateRecordList.setEntries(entries);
									String[] entryValues = getResources().getStringArray(R.array.rear_camera_orientation_value);
									OptionCameraRotateRecordList.setEntryValues(entryValues);
									OptionCameraRotateRecordList.setDialogTitle(getString(R.string.s_option_camera_orientation));
									recordingScreen.addPreference(OptionCameraRotateRecordList);
								}
								else
								{
									InteriorCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
									InteriorCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
									InteriorCameraRotateRecordCheckBox.setKey("InteriorRotate");
									InteriorCameraRotateRecordCheckBox.setTitle(getString(R.string.interior_camera_rotation));
									
									recordingScreen.addPreference(InteriorCameraRotateRecordCheckBox);
								}
							}
						}
					}
					
					basicScreen.addPreference(recordingScreen);
				}
				
				root.addPreference(basicScreen);
			}
			
			//Sensitivity Item
			{
				PreferenceScreen sensitivityScreen = mgr.createPreferenceScreen(this);
				sensitivityScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				sensitivityScreen.setTitle(getString(R.string.sensitivity));
				sensitivityScreen.setSummary(getString(R.string.gsensor_motion_detection));
				sensitivityScreen.setIcon(R.drawable.img_setting_sensitivity);
			
				{
					PreferenceScreen sensitivity = mgr.createPreferenceScreen(this);
					sensitivity.setLayoutResource(R.layout.custom_preference_screen);
					sensitivity.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
					
					{
						NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
						NormalGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
						NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
						String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
						NormalGSensorTopBottomSeekBar.setTitle(title);
						NormalGSensorTopBottomSeekBar.setSummary(title);
						NormalGSensorTopBottomSeekBar.setDialogTitle(title);
						NormalGSensorTopBottomSeekBar.setPersistent(true);
						
						sensitivity.addPreference(NormalGSensorTopBottomSeekBar);
					}
					
					{
						NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
						NormalGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
						NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
						String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
						NormalGSensorLeftRightSeekBar.setTitle(title);
						NormalGSensorLeftRightSeekBar.setSummary(title);
						NormalGSensorLeftRightSeekBar.setDialogTitle(title);
						NormalGSensorLeftRightSeekBar.setPersistent(true);
						
						sensitivity.addPreference(NormalGSensorLeftRightSeekBar);
					}
					
					{
						NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
						NormalGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
						NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
						String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
						NormalGSensorFrontBackSeekBar.setTitle(title);
						NormalGSensorFrontBackSeekBar.setSummary(title);
						NormalGSensorFrontBackSeekBar.setDialogTitle(title);
						NormalGSensorFrontBackSeekBar.setPersistent(true);
						
						sensitivity.addPreference(NormalGSensorFrontBackSeekBar);
					}
					
					sensitivityScreen.addPreference(sensitivity);
				}
				
				{
					PreferenceScreen sensitivity = mgr.createPreferenceScreen(this);
					sensitivity.setLayoutResource(R.layout.custom_preference_screen);
					sensitivity.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
					
					{
						ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
						ParkingGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
						ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
						String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
						ParkingGSensorTopBottomSeekBar.setTitle(title);
						ParkingGSensorTopBottomSeekBar.setSummary(title);
						ParkingGSensorTopBottomSeekBar.setDialogTitle(title);
						ParkingGSensorTopBottomSeekBar.setPersistent(true);
						
						sensitivity.addPreference(ParkingGSensorTopBottomSeekBar);
					}
					
					{
						ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
						ParkingGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
						ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
						String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
						ParkingGSensorLeftRightSeekBar.setTitle(title);
						ParkingGSensorLeftRightSeekBar.setSummary(title);
						ParkingGSensorLeftRightSeekBar.setDialogTitle(title);
						ParkingGSensorLeftRightSeekBar.setPersistent(true);
						
						sensitivity.addPreference(ParkingGSensorLeftRightSeekBar);
					}
					
					{
						ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
						ParkingGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
						ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
						String title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
						ParkingGSensorFrontBackSeekBar.setTitle(title);
						ParkingGSensorFrontBackSeekBar.setSummary(title);
						ParkingGSensorFrontBackSeekBar.setDialogTitle(title);
						ParkingGSensorFrontBackSeekBar.setPersistent(true);
						
						sensitivity.addPreference(ParkingGSensorFrontBackSeekBar);
					}
					
					sensitivityScreen.addPreference(sensitivity);
				}
				
				{
					PreferenceScreen sensitivity = mgr.createPreferenceScreen(this);
					sensitivity.setLayoutResource(R.layout.custom_preference_screen);
					sensitivity.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
					
					{
						MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 2, insensitive_str, sensitive_str);
						MotionDetectionSeekBar.setLayoutResource(R.layout.custom_preference);
						MotionDetectionSeekBar.setKey("MOTIONSENSOR");
						String title = getString(R.string.SENSITIVITY_SETTING_MOD);
						MotionDetectionSeekBar.setTitle(title);
						title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
						MotionDetectionSeekBar.setSummary(title);
						title = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
						MotionDetectionSeekBar.setDialogTitle(title);
						MotionDetectionSeekBar.setPersistent(true);
						
						sensitivity.addPreference(MotionDetectionSeekBar);
					}
					
					if(ENABLE_MOTION_DETECTION_REGION)
					{
						// The region picker is given the Wi-Fi address and port and the
						// rear-camera presence at build time. A later change to those fields does
						// not reach it.
						MotionRegionPreference = new MotionDetectionRegionPreference(this, mDeviceModelType);
						MotionRegionPreference.setLayoutResource(R.layout.custom_preference);
						MotionRegionPreference.setWifiIpStr(mWifiIpStr, mWifiPortVal);
						MotionRegionPreference.setRearCameraFeature(ENABLE_REAR_CAMERA_FEATURE != 0);
						String title = getString(R.string.select_detection_region);
						MotionRegionPreference.setTitle(title);
						MotionRegionPreference.setDialogTitle(title, true);
						MotionRegionPreference.setSummary("");
						sensitivity.addPreference(MotionRegionPreference);
					}	
					
					sensitivityScreen.addPreference(sensitivity);
				}
				
				root.addPreference(sensitivityScreen);
			}
			
			//Setting Item
			{
				pref_screen_etcetera = mgr.createPreferenceScreen(this);
				pref_screen_etcetera.setLayoutResource(R.layout.custom_preference_screen_main);
				String etceteraTitle = getString(R.string.system);
				pref_screen_etcetera.setTitle(etceteraTitle);
				String etceteraSummary= (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7) ? getString(R.string.s_system_setting_subtitle_blackvue7_9) : getString(R.string.system_setting_subtitle_900s);
				pref_screen_etcetera.setSummary(etceteraSummary);
				pref_screen_etcetera.setIcon(R.drawable.img_setting_others);
				
				{
					PreferenceScreen led = mgr.createPreferenceScreen(this);
					led.setLayoutResource(R.layout.custom_preference_screen);
					led.setTitle(getString(R.string.led));
					led.setSummary(getString(R.string.led));

					{
						// Of the LED checkboxes only this one gets a key. The ones below have
						// none, so the preference framework stores nothing for them under a key.
						LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
						LEDRecordStateCheckBox.setKey("RECLED");
						LEDRecordStateCheckBox.setTitle(getString(R.string.led_rec_status));
						led.addPreference(LEDRecordStateCheckBox);
					}
					
					//Normal LED
					{
						LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
						// The titles name the front camera only when a rear camera exists.
						String title = (ENABLE_REAR_CAMERA_FEATURE != 0) ? getString(R.string.led_front_normal) : getString(R.string.led_security_noraml);	
						LEDNormalModeColorCheckBox.setTitle(title);
						led.addPreference(LEDNormalModeColorCheckBox);
					}
					
					//Parking LED
					{
						LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
						String title = (ENABLE_REAR_CAMERA_FEATURE != 0) ? getString(R.string.led_front_park) : getString(R.string.led_security_park);	
						LEDParkingModeColorCheckBox.setTitle(title);
						led.addPreference(LEDParkingModeColorCheckBox);
					}
					
					//Rear Camera - Security LED.  
					if(ENABLE_REAR_CAMERA_FEATURE != 0)
					{
						//Adding Security.  
						{
							LEDRearCheckBox = new BBCheckBoxPreference(this);
							String title= getString(R.string.led_rear_security);
							LEDRearCheckBox.setTitle(title);
							led.addPreference(LEDRearCheckBox);
						}
					}
					
					if(ENABLE_INTERIOR_CAMERA_FEATURE > 0)
					{
						//Adding Security.  
						{
							LEDInteriorCheckBox = new BBCheckBoxPreference(this);
							String title;
							if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
								title = getString(R.string.s_option_camera_security);
							else
								title= getString(R.string.interior_security);
							LEDInteriorCheckBox.setTitle(title);
							led.addPreference(LEDInteriorCheckBox);
						}
					}

					if(ENABLE_LED_BLUETOOTH)
					{
						//Adding Bluetooth.  
						{
							LEDBluetoothCheckBox = new BBCheckBoxPreference(this);
							String title= getString(R.string.s_bluetooth_parking_mode);
							LEDBluetoothCheckBox.setTitle(title);
							led.addPreference(LEDBluetoothCheckBox);	
						}
					}
					
					//Wi-Fi LED
					{
						// Wi-Fi and LTE LED boxes are created here but added below in a
						// model-dependent order.
						LEDWifiCheckBox = new BBCheckBoxPreference(this);
						String title= getString(R.string.led_wifi_park);
						LEDWifiCheckBox.setTitle(title);
					}	
					
					//LTE LED
					{
						LEDLTECheckBox = new BBCheckBoxPreference(this);
						String title= getString(R.string.led_lte_park);
						LEDLTECheckBox.setTitle(title);
					}
					
					// LTE and BOX models list the LTE LED first; the other models list Wi-Fi
					// first.
					if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX) {
						led.addPreference(LEDLTECheckBox);
						led.addPreference(LEDWifiCheckBox);
					} else {
						led.addPreference(LEDWifiCheckBox);
						led.addPreference(LEDLTECheckBox);
					}

					// The BOX model shows SOS button status as a checked, disabled row, for
					// display only.
					if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX) {
						// Built with a constructor argument not used by the other LED boxes, and
						// checked before it is added.
						BBCheckBoxPreference LEDSOSCheckBox = new BBCheckBoxPreference(this, 2);
						LEDSOSCheckBox.setKey("SODButtonStatus");
						LEDSOSCheckBox.setTitle(getString(R.string.s_sos_button_status));
						LEDSOSCheckBox.setChecked(true);
						LEDSOSCheckBox.setEnabled(false);
						led.addPreference(LEDSOSCheckBox);
					}
					pref_screen_etcetera.addPreference(led);
				}
				
				// SpacePreference with empty texts acts as a spacer between groups.
				pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
				// ---------- empty item end.
				
				if(ENABLE_PSENSOR_FEATURE)
				{
					PSensorSettingList = new CustomListPreference(this);
					PSensorSettingList.setLayoutResource(R.layout.custom_preference);
					PSensorSettingList.setKey("PSENSOR");
					String title;
					
					// BlackVue7 and 7 LTE present this item as a touch sensor with their own
					// arrays. Every other model uses the proximity sensor title and the 750X
					// arrays.
					if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE)
						title = getString(R.string.s_touch_sensor);
					else
						title = getString(R.string.proximity_sensor);
						
					PSensorSettingList.setTitle(title);
					PSensorSettingList.setSummary(title);
				
					String[] entries, entryValues;
					if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE)
					{
						entries= getResources().getStringArray(R.array.touch_sensor_feature_blackvue_list);
						entryValues = getResources().getStringArray(R.array.touch_sensor_feature_blackvue_index);
					}
					else
					{
						entries= getResources().getStringArray(R.array.psensor_feature_off_750x_list);
						entryValues = getResources().getStringArray(R.array.psensor_feature_off_750x_index);
					}
					
					PSensorSettingList.setEntries(entries);
					PSensorSettingList.setEntryValues(entryValues);
					PSensorSettingList.setDialogTitle(title);
					
					pref_screen_etcetera.addPreference(PSensorSettingList);
					
					// ---------- empty item.
					pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
					// ---------- empty item end.
				}

				//sos button settings
                else if(ENABLE_SOS_BUTTON) {
                    pref_screen_etcetera_sos_button = mgr.createPreferenceScreen(this);
                    pref_screen_etcetera_sos_button.setLayoutResource(R.layout.custom_preference_screen);
                    pref_screen_etcetera_sos_button.setTitle(getString(R.string.s_sos_button));
                    pref_screen_etcetera_sos_button.setSummary(getString(R.string.s_none_registered));

                    {
                        // A null mWifiIpStr is read as a cloud connection. The note is shown and
                        // the register button is disabled, so registration needs a Wi-Fi address.
                        String summary = (mWifiIpStr == null) ? getString(R.string.s_sos_button_cannot_be_registered_while_connected_to_the_cloud) : "";
						View.OnClickListener clickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startRegSOSButton();
							}
						};
                        SOSButtonRegPreferene = new CustomPreference(this, true);
                        SOSButtonRegPreferene.setTitle(getString(R.string.s_registered_id_no));
                        SOSButtonRegPreferene.setSummary(getString(R.string.s_none_registered));
                        SOSButtonRegPreferene.setLayoutResource(R.layout.custom_preference_sub);
                        SOSButtonRegPreferene.showButton(true, clickListener, getString(R.string.options_register));
                        SOSButtonRegPreferene.setButtonEnable(mWifiIpStr != null);
                        SOSButtonRegPreferene.setSummaryColor(getResources().getColor(R.color.text_summary));
                        pref_screen_etcetera_sos_button.addPreference(SOSButtonRegPreferene);
						pref_screen_etcetera_sos_button.addPreference(new SpacePreference(this, "", summary));
                    }

                    {
                        // This checkbox lives only inside the SOS screen, so it exists only when
                        // that screen is built.
                        SOSButtonManualRecordingCheckBox = new BBCheckBoxPreference(this, true);
                        SOSButtonManualRecordingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                        SOSButtonManualRecordingCheckBox.setKey("SOS_ManualRecording");
                        SOSButtonManualRecordingCheckBox.setTitle(getString(R.string.CLOUD_SETTING_ALARM_MANUAL));

                        pref_screen_etcetera_sos_button.addPreference(SOSButtonManualRecordingCheckBox);
                    }

                    pref_screen_etcetera.addPreference(pref_screen_etcetera_sos_button);

					// ---------- empty item.
					pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
					// ---------- empty item end.
                }
				{
					PreferenceScreen speaker = mgr.createPreferenceScreen(this);
					speaker.setLayoutResource(R.layout.custom_preference_screen);
					speaker.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
					speaker.setSummary(getString(R.string.adjust_selections));
					{
						{
							StartGuideCheckBox = new BBCheckBoxPreference(this);
							StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
							StartGuideCheckBox.setKey("STARTVOICE");
							StartGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART));
							speaker.addPreference(StartGuideCheckBox);
						}
						{
							NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
							NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
							NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
							NormalRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART));
							speaker.addPreference(NormalRecordStartCheckBox);
						}
						{
							EventRecordStartCheckBox = new BBCheckBoxPreference(this);
							EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
							EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
							EventRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART));
							speaker.addPreference(EventRecordStartCheckBox);
						}
						{
							RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
							RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
							RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
							RecordModeChangeCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE));
							speaker.addPreference(RecordModeChangeCheckBox);
						}
						// The "settings changed" voice item appears only with the second-renewal
						// flag.
						if(ENABLE_SECOND_RENEWAL_FUNCTION)
						{
							{
								SettingsChangedCheckBox = new BBCheckBoxPreference(this);
								SettingsChangedCheckBox.setLayoutResource(R.layout.custom_preference);
								SettingsChangedCheckBox.setKey("CHANGECONFIGVOICE");
								SettingsChangedCheckBox.setTitle(getString(R.string.settings_have_been_changed));
								speaker.addPreference(SettingsChangedCheckBox);
							}
						}
						{
							FinishGuideCheckBox = new BBCheckBoxPreference(this);
							FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
							FinishGuideCheckBox.setKey("ENDVOICE");
							FinishGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND));
							speaker.addPreference(FinishGuideCheckBox);
						}
						
						if(ENABLE_SPEED_ALERT_FEATURE)
						{
							SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
							SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
							SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
							SpeedAlertVoiceCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE));
							speaker.addPreference(SpeedAlertVoiceCheckBox);
						}
						
						// The renewal flag also adds three driving-alert beep toggles between
						// speed alert and parking event.
						if(ENABLE_SECOND_RENEWAL_FUNCTION)
						{
							{
								AccelerationAlertAlertCheckBox = new BBCheckBoxPreference(this);
								AccelerationAlertAlertCheckBox.setLayoutResource(R.layout.custom_preference);
								AccelerationAlertAlertCheckBox.setKey("ACCELERATIONVOICE");
								AccelerationAlertAlertCheckBox.setTitle(getString(R.string.acceleration_alert_beep));
								speaker.addPreference(AccelerationAlertAlertCheckBox);
							}
					
							{
								HarshBrakingAlertCheckBox = new BBCheckBoxPreference(this);
								HarshBrakingAlertCheckBox.setLayoutResource(R.layout.custom_preference);
								HarshBrakingAlertCheckBox.setKey("HARSHBRAKINGVOICE");
								HarshBrakingAlertCheckBox.setTitle(getString(R.string.harsh_braking_alert_beep));
								speaker.addPreference(HarshBrakingAlertCheckBox);
							}
					
							{
								SharpTurnAlertCheckBox = new BBCheckBoxPreference(this);
								SharpTurnAlertCheckBox.setLayoutResource(R.layout.custom_preference);
								SharpTurnAlertCheckBox.setKey("SHARPTURNVOICE");
								SharpTurnAlertCheckBox.setTitle(getString(R.string.sharp_turn_alert_beep));
								speaker.addPreference(SharpTurnAlertCheckBox);
							}
						}
						
						if(ENABLE_PARKING_VOICE_EVENT)
						{
							ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
							ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
							ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
							ParkingEventVoiceCheckBox.setTitle(getString(R.string.impact_detected_in_parking_mode));
							speaker.addPreference(ParkingEventVoiceCheckBox);
						}
						
						if(ENABLE_CLOUD_VOICE_ALARM_FEATURE) //Cloud Voice
						{
							CloudVoiceCheckBox = new BBCheckBoxPreference(this);
							CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
							CloudVoiceCheckBox.setKey("CLOUDVOICE");
							CloudVoiceCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE));
							speaker.addPreference(CloudVoiceCheckBox);
						}
					}
					pref_screen_etcetera.addPreference(speaker);
				}
				{
					// No layout resource is set here, unlike the neighbouring items.
					VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
					VolumeSeekBar.setKey("VOLUME");
					String title = getString(R.string.ETCETERA_SETTING_VOLUME);
					VolumeSeekBar.setTitle(title);
					VolumeSeekBar.setSummary(title);
					VolumeSeekBar.setDialogTitle(title);
					VolumeSeekBar.setPersistent(true);
					pref_screen_etcetera.addPreference(VolumeSeekBar);
				}
				// ---------- empty item.
				pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
				// ---------- empty item end.
				//Scheduled Reboot
				mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
				mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
				mScheduleRebootCheckBox.setKey("ScheduledReboot");
				mScheduleRebootCheckBox.setTitle(getString(R.string.scheduled_reboot));
				
				// The time list's enabled state follows the checkbox on each click. The list is
				// created below; it is only read when clicked, after the build has finished. Its
				// initial enabled state is not set in this method.
				mScheduleRebootCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
				{
					@Override
					public boolean onPreferenceClick(Preference preference) 
					{
						if(mScheduleRebootCheckBox.isChecked())
							mScheduleRebootTimeList.setEnabled(true);
						else
							mScheduleRebootTimeList.setEnabled(false);
							
						return true;
					}
				});
				
				pref_screen_etcetera.addPreference(mScheduleRebootCheckBox);
				
				mScheduleRebootTimeList = new CustomListPreference(this);
				mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
				mScheduleRebootTimeList.setKey("ScheduledRebootTime");
				mScheduleRebootTimeList.setTitle(getString(R.string.set_time));
				mScheduleRebootTimeList.setSummary(getString(R.string.set_time));
				
				String[] rebootEntries = getResources().getStringArray(R.array.rebook_time_list);
				mScheduleRebootTimeList.setEntries(rebootEntries);
				String[] rebootEntryValues = getResources().getStringArray(R.array.rebook_time_value);
				mScheduleRebootTimeList.setEntryValues(rebootEntryValues);
				
				mScheduleRebootTimeList.setDialogTitle(getString(R.string.set_time));
				
				pref_screen_etcetera.addPreference(mScheduleRebootTimeList);
				
				
				// DMS advancement replaces the plain speed alert dialog and the three hard-driving
				// checkboxes with the reckless driving unit, speed alert and threshold popups.
				if (ENABLE_DMS_SETTING_ADVANCEMENT) {
					pref_screen_etcetera.addPreference(new SpacePreference(this, getString(R.string.s_reckless_driving), ""));
					{
						mRecklessDrivingUnitList = new CustomListPreference(this);
						mRecklessDrivingUnitList.setLayoutResource(R.layout.custom_preference_sub);
						mRecklessDrivingUnitList.setKey("EventSpeedUnit");
						mRecklessDrivingUnitList.setTitle(getString(R.string.s_reckless_driving_unit));
						mRecklessDrivingUnitList.setSummary(getString(R.string.s_reckless_driving_unit));
						String[] unitEntries = getResources().getStringArray(R.array.reckless_driving_unit_list);
						mRecklessDrivingUnitList.setEntries(unitEntries);
						String[] unitEntryValues = getResources().getStringArray(R.array.reckless_driving_unit_index);
						mRecklessDrivingUnitList.setEntryValues(unitEntryValues);
						mRecklessDrivingUnitList.setDialogTitle(getString(R.string.s_reckless_driving_unit));
						pref_screen_etcetera.addPreference(mRecklessDrivingUnitList);
						
						// The local variable and the field refer to the same preference, so
						// settings made through either are the ones that are added.
						RecklessDrivingSpeedAlertPreference recklessSpeedAlert = mRecklessDrivingSpeedAlertDialog = new RecklessDrivingSpeedAlertPreference(this, 0);
						recklessSpeedAlert.setKey("SPEEDALERT");
						recklessSpeedAlert.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
						recklessSpeedAlert.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
						recklessSpeedAlert.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
						recklessSpeedAlert.setPersistent(true);
						recklessSpeedAlert.setDefaultValue(100, 62);
						pref_screen_etcetera.addPreference(mRecklessDrivingSpeedAlertDialog);
						
						{      
							// Same aliasing pattern: each threshold popup is also kept in its
							// field for later use.
							RecklessDrivingSetPreference HardAccelerationAlert = mHardAccererationPopupPreference = new RecklessDrivingSetPreference(this);
							HardAccelerationAlert.setTitle(getString(R.string.acceleration));
							HardAccelerationAlert.setSummary(getString(R.string.acceleration));
							HardAccelerationAlert.setTitleAndMessage(getString(R.string.acceleration), getString(R.string.s_hard_acceleration_set_msg));
							HardAccelerationAlert.setMinMaxValue(10, 60, 6, 37);
							HardAccelerationAlert.setDefaultValue(11, 7);
							pref_screen_etcetera.addPreference(HardAccelerationAlert);
						}
						{
							RecklessDrivingSetPreference Harshbraking = mHardBrakingPopupPreference = new RecklessDrivingSetPreference(this);
							Harshbraking.setTitle(getString(R.string.harsh_braking));
							Harshbraking.setSummary(getString(R.string.harsh_braking));
							Harshbraking.setTitleAndMessage(getString(R.string.harsh_braking), getString(R.string.s_hard_braking_set_msg));
							// Braking and cornering use the same setMinMaxValue arguments;
							// acceleration uses larger upper values.
							Harshbraking.setMinMaxValue(10, 50, 6, 31);
							
							Harshbraking.setDefaultValue(13, 8);
							pref_screen_etcetera.addPreference(Harshbraking);
						}
						{
							RecklessDrivingSetPreference sharpTurn = mHardCorneringPopupPreference = new RecklessDrivingSetPreference(this);
							sharpTurn.setTitle(getString(R.string.sharp_turn));
							sharpTurn.setSummary(getString(R.string.sharp_turn));
							sharpTurn.setTitleAndMessage(getString(R.string.sharp_turn), getString(R.string.s_hard_cornering_set_msg));
							sharpTurn.setMinMaxValue(10, 50, 6, 31);
							sharpTurn.setDefaultValue(15, 9);
							pref_screen_etcetera.addPreference(sharpTurn);
						}						
					}
				} else {
					// ---------- empty item.
					pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
					// ---------- empty item end.
					if(ENABLE_SPEED_ALERT_FEATURE)
					{
						// The SpeedAlertPreference is built only when the speed alert flag is on;
						// otherwise SpeedAlertDialog stays unset by this method.
						SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
						SpeedAlertDialog.setKey("SENS_SPEEDALERT");
						String title = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						SpeedAlertDialog.setTitle(title);
						SpeedAlertDialog.setSummary(title);
						SpeedAlertDialog.setDialogTitle(title);
						SpeedAlertDialog.setPersistent(true);
						pref_screen_etcetera.addPreference(SpeedAlertDialog);
					}
					
					if(ENABLE_HARD_ACCELERATION_SETTINE)
					{
						{
							mHardAccererationCheckBox = new BBCheckBoxPreference(this, true);
							mHardAccererationCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
							mHardAccererationCheckBox.setKey("HardAcceleration");
							mHardAccererationCheckBox.setTitle(getString(R.string.acceleration));
							mHardAccererationCheckBox.setSummary(getString(R.string.s_hard_acceleration_set_msg));
	
							pref_screen_etcetera.addPreference(mHardAccererationCheckBox);
						}
						
						{
							mHardBrakingCheckBox = new BBCheckBoxPreference(this, true);
							mHardBrakingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
							mHardBrakingCheckBox.setKey("HardBraking");
							mHardBrakingCheckBox.setTitle(getString(R.string.harsh_braking));
							mHardBrakingCheckBox.setSummary(getString(R.string.s_hard_braking_set_msg));
	
							pref_screen_etcetera.addPreference(mHardBrakingCheckBox);
						}
						
						{
							mHardCorneringCheckBox = new BBCheckBoxPreference(this, true);
							mHardCorneringCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
							mHardCorneringCheckBox.setKey("HardCornering");
							mHardCorneringCheckBox.setTitle(getString(R.string.sharp_turn));
							mHardCorneringCheckBox.setSummary(getString(R.string.s_hard_cornering_set_msg));
	
							pref_screen_etcetera.addPreference(mHardCorneringCheckBox);
						}
					}
				}
				// ---------- empty item.
				pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
				// ---------- empty item end.
				if(ENABLE_BATTER_PROTECTION)
				{
					//Battery Protection(배터리 저전압 차단)
					mBatteryProtectionCheckBox = new BBCheckBoxPreference(this);
					mBatteryProtectionCheckBox.setLayoutResource(R.layout.custom_preference);
					mBatteryProtectionCheckBox.setKey("BatteryProtection");
					mBatteryProtectionCheckBox.setTitle(getString(R.string.battery_protection));
					// Every tap on battery protection goes through
					// changeBatteryProtectionStatus().
					mBatteryProtectionCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
					{
						@Override
						public boolean onPreferenceClick(Preference preference) 
						{
							changeBatteryProtectionStatus();
							return true;
						}
					});
					
					pref_screen_etcetera.addPreference(mBatteryProtectionCheckBox);
					
					// The revised layout shows a cut-off voltage preference and a timer
					// preference. The older one shows two fixed lists keyed "LowvoltageTime" and
					// "LowvoltageVolt". Only one set of fields is built.
					if(ENABLE_BATTER_PROTECTION_REV)
					{
						//Battery Protection cut off
						{
							mLowVoltageCutOff = new LowVoltageCutOffPreference(this);
							mLowVoltageCutOff.setLayoutResource(R.layout.custom_preference);
							mLowVoltageCutOff.setKey("LOW_VOLTAGE_CUT_OFF");
							mLowVoltageCutOff.setTitle(getString(R.string.low_voltage_cutoff));
							mLowVoltageCutOff.setSummary(getString(R.string.on));
							mLowVoltageCutOff.setPersistent(true);
							mLowVoltageCutOff.setDefaultVoltage(1200, 2320);
							
							pref_screen_etcetera.addPreference(mLowVoltageCutOff);
						}
						
						//Battery Protection cut off timer
						{
							mLowVoltageCutOffTimer = new LowVoltageCutOffTimerPreference(this);
							mLowVoltageCutOffTimer.setLayoutResource(R.layout.custom_preference);
							mLowVoltageCutOffTimer.setKey("LOW_VOLTAGE_CUT_OFF_TIMER");
							mLowVoltageCutOffTimer.setTitle(getString(R.string.cutoff_timer));
							mLowVoltageCutOffTimer.setSummary(getString(R.string.on));
							mLowVoltageCutOffTimer.setPersistent(true);
							
							pref_screen_etcetera.addPreference(mLowVoltageCutOffTimer);
						}
					}
					else
					{
						//battery protection cut off time
						mBatteryProtectionCutOffTimeList = new CustomListPreference(this);
						mBatteryProtectionCutOffTimeList.setLayoutResource(R.layout.custom_preference_sub);
						mBatteryProtectionCutOffTimeList.setKey("LowvoltageTime");
						mBatteryProtectionCutOffTimeList.setTitle(getString(R.string.cutoff_timer));
						mBatteryProtectionCutOffTimeList.setSummary(getString(R.string.cutoff_timer));
						
						String[] timeEntries = getResources().getStringArray(R.array.battery_protection_timer_list);
						mBatteryProtectionCutOffTimeList.setEntries(timeEntries);
						String[] timeEntryValues = getResources().getStringArray(R.array.battery_protection_timer_index);
						mBatteryProtectionCutOffTimeList.setEntryValues(timeEntryValues);
						
						mBatteryProtectionCutOffTimeList.setDialogTitle(getString(R.string.cutoff_timer));
						
						pref_screen_etcetera.addPreference(mBatteryProtectionCutOffTimeList);
						
						//battery protection cut off voltage
						mBatteryProtectionCutOffVoltageList = new CustomListPreference(this);
						mBatteryProtectionCutOffVoltageList.setLayoutResource(R.layout.custom_preference_sub);
						mBatteryProtectionCutOffVoltageList.setKey("LowvoltageVolt");
						mBatteryProtectionCutOffVoltageList.setTitle(getString(R.string.low_voltage_cutoff));
						mBatteryProtectionCutOffVoltageList.setSummary(getString(R.string.low_voltage_cutoff));
						
						String[] voltEntries = getResources().getStringArray(R.array.battery_protection_voltage_list);
						mBatteryProtectionCutOffVoltageList.setEntries(voltEntries);
						String[] voltEntryValues = getResources().getStringArray(R.array.battery_protection_voltage_index);
						mBatteryProtectionCutOffVoltageList.setEntryValues(voltEntryValues);
						
						mBatteryProtectionCutOffVoltageList.setDialogTitle(getString(R.string.low_voltage_cutoff));
						
						pref_screen_etcetera.addPreference(mBatteryProtectionCutOffVoltageList);
					}
					// ---------- empty item.
					pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
					// ---------- empty item end.
				}
				
				if(ENABLE_BT_PAIR_SETTINE)
				{
					{
						BTPairEnableCheckBox = new BBCheckBoxPreference(this, true);
						BTPairEnableCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
						BTPairEnableCheckBox.setKey("BTPair");
						BTPairEnableCheckBox.setTitle(getString(R.string.s_seamless_pairing));
						BTPairEnableCheckBox.setSummary(getString(R.string.s_when_off_connecting_camera_by_seamless_pairing_is_disabled));

						pref_screen_etcetera.addPreference(BTPairEnableCheckBox);
					}

					// ---------- empty item.
					pref_screen_etcetera.addPreference(new SpacePreference(this, "", "")); // ---------- empty item.
					// ---------- empty item end.
				}
				
				if(ENABLE_USER_INFO_FEATURE)
				{
					// Created here but added later, at a position that depends on the model type.
					mUserInfoDialog = new UserInfoDialog(this, "");
					mUserInfoDialog.setKey("USER_INFO_TEXT");
					String title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setTitle(title);
					mUserInfoDialog.setSummary(title);
					mUserInfoDialog.setDialogTitle(title);
					mUserInfoDialog.setPersistent(true);
					mUserInfoDialog.setEnableSmallLetter(true);
				}
				if(ENABLE_SD_CARD_FORMAT)
				{
					// Created here with its confirm flow but added later, at a position that
					// depends on the model type.
					mSDCardFormatPreferene = new CustomPreference(this, true);
					mSDCardFormatPreferene.setTitle(getString(R.string.s_micro_sd_card_format));
					mSDCardFormatPreferene.setLayoutResource(R.layout.custom_preference);
					mSDCardFormatPreferene.setTitleColor(getResources().getColor(R.color.red1));
					
					mSDCardFormatPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference) 
						{
							//format yes button event
							View.OnClickListener formatOnClickListener  = new View.OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									//progress dialog 생성 및 출력
									Handler handler = new Handler();
									handler.post(new Runnable() 
									{
										@Override
										public void run() 
										{
											mProgressDialog = new CustomLoadingDialog(ConfigurationCLOUD_750XActMain.this);
											
											mProgressDialog.setBackground(getResources().getColor(R.color.popup_alpha_bg));
											mProgressDialog.setMessage(getString(R.string.s_formatting));
											
									        mProgressDialog.setCancelable(false);
									        mProgressDialog.show();
										}
									});
									
									//start formatting
									startSDCardFormat();
								}
							};
							
							String body = getString(R.string.s_micro_sd_card_format);
							String subBody = getString(R.string.s_sdcard_format_message1);
							// The format starts only from the dialog's confirm button; the second
							// button only closes the dialog.
							CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750XActMain.this, 0, body, subBody, formatOnClickListener, true);
							dialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
							dialog.setButtonText(getString(R.string.s_format), getString(R.string.str_no));
							dialog.show();
							
							return true;
						}
					});
				}
				
				// User info and SD format items are created above but added here for BlackVue7 and
				// at the later block for other models. The two conditions exclude each other, so
				// each item is added exactly once: before the DMS screen on BlackVue7, after it on
				// the rest.
				if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7)
				{
					if(ENABLE_USER_INFO_FEATURE)
						pref_screen_etcetera.addPreference(mUserInfoDialog);
					if(ENABLE_SD_CARD_FORMAT)
						pref_screen_etcetera.addPreference(mSDCardFormatPreferene);
				}
				
				// A DMC-100 gets its DMS settings as a sub-screen of System. A DMC-200 gets a
				// top-level DMS screen further down. mDMS_TYPE holds one value, so at most one of
				// them is built.
				if(ENABLE_DMS_SETTING && (mDMS_TYPE == PTA_Application.DMS_DMC_100))
				{
					PreferenceScreen dms = mgr.createPreferenceScreen(this);
					dms.setLayoutResource(R.layout.custom_preference_screen);
					dms.setTitle(getString(R.string.dms));
					dms.setSummary("");
					{
						{
							DMSSensingSpeedList = new CustomListPreference(this);
							DMSSensingSpeedList.setLayoutResource(R.layout.custom_preference);
							DMSSensingSpeedList.setKey("DsmSensingSpeed");
							String title = getString(R.string.driver_detection);
							DMSSensingSpeedList.setTitle(title);
							DMSSensingSpeedList.setSummary("");
							
							String[] entries = getResources().getStringArray(R.array.dsm_sensing_speed);
							DMSSensingSpeedList.setEntries(entries);
							String[] entryValues = getResources().getStringArray(R.array.dsm_sensing_speed_value);
							DMSSensingSpeedList.setEntryValues(entryValues);
							
							DMSSensingSpeedList.setDialogTitle(getString(R.string.driver_monitoring_system));
							
							dms.addPreference(DMSSensingSpeedList);
						}
						
						//DMS DMS Driver Detection Box.  
						{
							DMSDriverDetectionBoxCheckBox = new BBCheckBoxPreference(this);
							DMSDriverDetectionBoxCheckBox.setLayoutResource(R.layout.custom_preference);
							DMSDriverDetectionBoxCheckBox.setKey("DmsDriverDetectionBox");
							String title = getString(R.string.driver_detection_box);
							DMSDriverDetectionBoxCheckBox.setTitle(title);
							
							dms.addPreference(DMSDriverDetectionBoxCheckBox);
						}
						
						//DMS LED
						{
							DMSLedCheckBox = new BBCheckBoxPreference(this);
							DMSLedCheckBox.setLayoutResource(R.layout.custom_preference);
							DMSLedCheckBox.setKey("DmsLed");
							String title = getString(R.string.led);
							DMSLedCheckBox.setTitle(title);
							
							dms.addPreference(DMSLedCheckBox);
						}
						
						//DMS DMS Sensitivity.  
						{
							//Sensitivity
							{
								DMSSensitivityList = new CustomListPreference(this);
								DMSSensitivityList.setLayoutResource(R.layout.custom_preference);
								DMSSensitivityList.setKey("DmsSensitivity");
								String title = getString(R.string.sensitivity);
								DMSSensitivityList.setTitle(title);
								DMSSensitivityList.setSummary(getString(R.string.sensitivity));
								
								String[] entries = getResources().getStringArray(R.array.dsm_senditivity);
								DMSSensitivityList.setEntries(entries);
								String[] entryValues = getResources().getStringArray(R.array.dsm_senditivity_value);
								DMSSensitivityList.setEntryValues(entryValues);
								
								DMSSensitivityList.setDialogTitle(getString(R.string.sensitivity));
								
								dms.addPreference(DMSSensitivityList);
							}
						}   
						
						//DMS DMS Voluem.  
						{
							// The DMC-100 volume bar takes different constructor arguments from
							// the DMC-200 bar below, though both use key "DsmVolume".
							DMSVolumeSeekBar = new SeekBarPreference(this, 0, 4, 1, "off", "4");
							DMSVolumeSeekBar.setLayoutResource(R.layout.custom_preference);
							DMSVolumeSeekBar.setKey("DsmVolume");
							String title = getString(R.string.ETCETERA_SETTING_VOLUME);
							DMSVolumeSeekBar.setTitle(title);
							
							title = getString(R.string.ETCETERA_SETTING_VOLUME);  
							DMSVolumeSeekBar.setSummary(title);
							DMSVolumeSeekBar.setDialogTitle(title);
							DMSVolumeSeekBar.setPersistent(true);
							
							dms.addPreference(DMSVolumeSeekBar);
						}
						
						//DMS DMS Camera Rotation.  
						{
							DSMCameraRotationCheckBox = new BBCheckBoxPreference(this);
							DSMCameraRotationCheckBox.setLayoutResource(R.layout.custom_preference);
							DSMCameraRotationCheckBox.setKey("DmsRotate");
							String title = getString(R.string.s_camera_rotation);
							DSMCameraRotationCheckBox.setTitle(title);
							
							dms.addPreference(DSMCameraRotationCheckBox);
						}
					}
					
					pref_screen_etcetera.addPreference(dms);
				}

				// Counterpart of the BlackVue7 block above. On every other model these two items
				// come after the DMS-100 screen. Both must still be added only when their feature
				// flag built them, or a null preference would be added.
				if(mDeviceModelType != EnDeviceModelType.EnDeviceModelTypeBlackVue7)
				{
					if(ENABLE_USER_INFO_FEATURE)
						pref_screen_etcetera.addPreference(mUserInfoDialog);
					if(ENABLE_SD_CARD_FORMAT)
						pref_screen_etcetera.addPreference(mSDCardFormatPreferene);
				}
				
				root.addPreference(pref_screen_etcetera);
			}
			
			//WiFi Item
			{
				PreferenceScreen wifiScreen = mgr.createPreferenceScreen(this);
				wifiScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				wifiScreen.setTitle(getString(R.string.wifi));
				wifiScreen.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
				wifiScreen.setIcon(R.drawable.img_setting_wifiud);
				
				{
					//wifi authentication
					{
						// The Wi-Fi login item uses auth mode 1 and the cloud AP item uses mode 2.
						// The Wi-Fi SSID and password limits start at 5 and 8, while the cloud
						// limits start at 0.
						mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
						mAPAuthConfiguration.setAuthMode(1);
						mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
						mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
						mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);
						mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
						
						String title = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
						mAPAuthConfiguration.setTitle(title);
						mAPAuthConfiguration.setDialogTitle(title, true);
						
						String summary = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
						mAPAuthConfiguration.setSummary(summary);
						
						wifiScreen.addPreference(mAPAuthConfiguration);
					}
					
					//wifi band select
					if(ENABLE_WIFI_BAND_SELECT)
					{
						WifiBandSelectList = new CustomListPreference(this);
						WifiBandSelectList.setLayoutResource(R.layout.custom_preference);
						WifiBandSelectList.setKey("WiFiBand");
						String title = getString(R.string.wifi_band);
						WifiBandSelectList.setTitle(title);
						String summary = getString(R.string.wifi_band);
						WifiBandSelectList.setSummary(summary);
						
						String[] entries, entryValues;
						entries = getResources().getStringArray(R.array.wifi_band_select);
						entryValues = getResources().getStringArray(R.array.wifi_band_select_value);
						WifiBandSelectList.setEntries(entries);
						WifiBandSelectList.setEntryValues(entryValues);
						title = getString(R.string.wifi_band);
						WifiBandSelectList.setDialogTitle(title);
						
						wifiScreen.addPreference(WifiBandSelectList);
					}
					
					if(ENABLE_WIFI_AUTO_TURN_ON)
					{
						//OnCAM(시동시작 && Wi-Fi 자동 켬)
						{
							OnStartCheckBox = new BBCheckBoxPreference(this);
							OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
							OnStartCheckBox.setKey("onstart");
							String title = getString(R.string.WIFI_SETTING_CONF_ONSTART);
							OnStartCheckBox.setTitle(title);
							String summary = getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
							OnStartCheckBox.setSummary(summary);
							
							wifiScreen.addPreference(OnStartCheckBox);
						}
					}
					
					if(ENABLE_WIFI_AUTO_TURN_OFF)
					{
						//On Sleep mode
						{
							OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
							OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
							OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
							String title = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
							OnWifiSleepModeCheckBox.setTitle(title);
							String summary = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
							OnWifiSleepModeCheckBox.setSummary(summary);
							
							wifiScreen.addPreference(OnWifiSleepModeCheckBox);
						}
					}
					
					if(ENABLE_WIFI_LTE_SETTING)
					{
						//On LTE Activation
						{
							OnLTEActivationCheckBox = new BBCheckBoxPreference(this);
							OnLTEActivationCheckBox.setLayoutResource(R.layout.custom_preference);
							OnLTEActivationCheckBox.setKey("LTEActivation");
							String title = getString(R.string.lte);
							OnLTEActivationCheckBox.setTitle(title);
							String summary = getString(R.string.lte);
							OnLTEActivationCheckBox.setSummary(summary);
							
							wifiScreen.addPreference(OnLTEActivationCheckBox);
						}
					}
					
				}
				
				root.addPreference(wifiScreen);
			}
			
			//Cloud Item
			{
				PreferenceScreen cloudScreen = mgr.createPreferenceScreen(this);
				cloudScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				cloudScreen.setTitle(getString(R.string.cloud));
				// The cloud summary switches text with the second-renewal flag, matching whether
				// the alarm screen below is present.
				cloudScreen.setSummary(!ENABLE_SECOND_RENEWAL_FUNCTION ? getString(R.string.CLOUD_SETTING_DESCRIPTION) : getString(R.string.cloud_on_off_network_settings));
				cloudScreen.setIcon(R.drawable.img_setting_cloud);
				
				{
					//Use Cloud Service.  
					{
						OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
						OnCloudServiceCheckBox.setKey("CloudService");
						String title = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
						OnCloudServiceCheckBox.setTitle(title);
						
						cloudScreen.addPreference(OnCloudServiceCheckBox);
					}
					
					if(ENABLE_CLOUD_AP_AUTH_CONFIGURATION)
					{
						// Unlike the Wi-Fi auth item, this one is given the CommuManager, plus the
						// parsed config and firmware versions and the model name.
						mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
						mCloudAPAuthConfiguration.setLayoutResource(R.layout.custom_preference_screen);
						mCloudAPAuthConfiguration.setAuthMode(2);
						String title = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
						mCloudAPAuthConfiguration.setTitle(title);
						mCloudAPAuthConfiguration.setDialogTitle(title, true);
						
						String summary = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
						mCloudAPAuthConfiguration.setSummary(summary);
						
						// Float.parseFloat throws NullPointerException on a null string and
						// NumberFormatException on non-numeric text. "1.012" parses, but a dotted
						// version such as "1.0.1" throws. Both version names must therefore be set
						// and numeric before this builder runs with
						// ENABLE_CLOUD_AP_AUTH_CONFIGURATION on.
						mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
						mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
						mCloudAPAuthConfiguration.setModelName(mFWModelName);
						mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
						mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
						mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);
						
						cloudScreen.addPreference(mCloudAPAuthConfiguration);
					}	
					
					// The cloud alarm screen and all its checkboxes exist only without the
					// second-renewal flag; otherwise these fields stay null.
					if(!ENABLE_SECOND_RENEWAL_FUNCTION)
					{
						//Alarm Setting Screen.  
						{
							PreferenceScreen cloudAlarm = mgr.createPreferenceScreen(this);
							cloudAlarm.setLayoutResource(R.layout.custom_preference_screen);
							cloudAlarm.setTitle(getString(R.string.CLOUD_SETTING_ALARM));
							cloudAlarm.setSummary(getString(R.string.CLOUD_SETTING_ALARM_INFO));
							{
								//On Manual Recording.  
								{
									AlarmManualCheckBox = new BBCheckBoxPreference(this);
									AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
									AlarmManualCheckBox.setKey("AlarmManual");
									String title = getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
									AlarmManualCheckBox.setTitle(title);
									
									cloudAlarm.addPreference(AlarmManualCheckBox);
								}	
								
								//On Parking Mode Recording.  
								{
									AlarmParkingCheckBox = new BBCheckBoxPreference(this);
									AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
									AlarmParkingCheckBox.setKey("AlarmParking");
									String title = getString(R.string.SENSITIVITY_SETTING_MOD);
									AlarmParkingCheckBox.setTitle(title);
									
									cloudAlarm.addPreference(AlarmParkingCheckBox);
								}	
								
								//On Parking Mode Event.  
								{
									AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
									AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
									AlarmParkEventCheckBox.setKey("AlarmParkEvent");
									String title = getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
									AlarmParkEventCheckBox.setTitle(title);
									
									cloudAlarm.addPreference(AlarmParkEventCheckBox);
								}
								
								//On Event.  
								{
									AlarmEventCheckBox = new BBCheckBoxPreference(this);
									AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
									AlarmEventCheckBox.setKey("AlarmEvent");
									String title = getString(R.string.CLOUD_SETTING_ALARM_EVENT);
									AlarmEventCheckBox.setTitle(title);
									
									cloudAlarm.addPreference(AlarmEventCheckBox);
								}
								
								//on Speed Alert.  
								{
									AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
									AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
									AlarmSpeedCheckBox.setKey("AlarmSpeed");
									String title = getString(R.string.CLOUD_SETTING_ALARM_SPEED);
									AlarmSpeedCheckBox.setTitle(title);
									
									cloudAlarm.addPreference(AlarmSpeedCheckBox);
								}
								
								//alarm parking inout
								{
									{
										AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
										AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
										AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
										String title = getString(R.string.enter_exit_parking_mode);
										AlarmParkInOutCheckBox.setTitle(title);
										
										cloudAlarm.addPreference(AlarmParkInOutCheckBox);
									}
								}
								
								//high temperature alarm
								if(ENABLE_HIGH_TEMPERATURE_ALARM)
								{
									AlarmHighTemperatrueCheckBox = new BBCheckBoxPreference(this);
									AlarmHighTemperatrueCheckBox.setLayoutResource(R.layout.custom_preference);
									AlarmHighTemperatrueCheckBox.setKey("AlarmHighTemperature");
									String title = getString(R.string.high_temperature_warning);
									AlarmHighTemperatrueCheckBox.setTitle(title);
									
									cloudAlarm.addPreference(AlarmHighTemperatrueCheckBox);
								}
								
								//alarm lowvoltage warning
								{
									{
										AlarmLowVoltageWarningCheckBox = new BBCheckBoxPreference(this);
										AlarmLowVoltageWarningCheckBox.setLayoutResource(R.layout.custom_preference);
										AlarmLowVoltageWarningCheckBox.setKey("AlarmLowVoltage");
										String title = getString(R.string.low_voltage_warning);
										AlarmLowVoltageWarningCheckBox.setTitle(title);
										
										cloudAlarm.addPreference(AlarmLowVoltageWarningCheckBox);
									}
								}
							}
							cloudScreen.addPreference(cloudAlarm);
						}
					}
				}
				
				root.addPreference(cloudScreen);
			}
			
			//DMS Item
			if(ENABLE_DMS_SETTING && (mDMS_TYPE == PTA_Application.DMS_DMC_200))
			{
				PreferenceScreen dms = mgr.createPreferenceScreen(this);
				dms.setLayoutResource(R.layout.custom_preference_screen_main);
				dms.setTitle(getString(R.string.dms));
				dms.setSummary(getString(R.string.s_driver_detection_box_dms_detection_dms_camera2));
				dms.setIcon(R.drawable.img_setting_dms);
				{
					View.OnClickListener guideListener = new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Configuration.showPopupDMSSettingGuide(ConfigurationCLOUD_750XActMain.this);
						}
					};
					
					dms.addPreference(new SpacePreference(this, getString(R.string.s_dms_setting_guide), guideListener));
					
					//200 support dms_driver_detection_box
					{
						DMSDriverDetectionBoxCheckBox = new BBCheckBoxPreference(this);
						DMSDriverDetectionBoxCheckBox.setLayoutResource(R.layout.custom_preference);
						DMSDriverDetectionBoxCheckBox.setKey("DmsDriverDetectionBox");
						String title = getString(R.string.driver_detection_box);
						DMSDriverDetectionBoxCheckBox.setTitle(title);
						
						dms.addPreference(DMSDriverDetectionBoxCheckBox);
					}
					
					View.OnClickListener guideDetectionListener = new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Configuration.showPopupDMSDetectionGuide(ConfigurationCLOUD_750XActMain.this);
						}
					};
					
					dms.addPreference(new SpacePreference(this, getString(R.string.s_dms_detection), "", guideDetectionListener));
					
					// Detection settings come from addDMS200DetectionSettings and sit between the
					// detection guide header and the spacer.
					addDMS200DetectionSettings(dms);
					
					dms.addPreference(new SpacePreference(this, "", ""));
					
					//200 support manual dms_camera_recording_in_parking_mode
					{
						DMSCameraParkingModeCheckBox = new BBCheckBoxPreference(this);
						DMSCameraParkingModeCheckBox.setLayoutResource(R.layout.custom_preference);
						DMSCameraParkingModeCheckBox.setKey("DsmParkingMode");
						String title = getString(R.string.s_dms_camera_recording_in_parking_mode);
						DMSCameraParkingModeCheckBox.setTitle(title);
						
						dms.addPreference(DMSCameraParkingModeCheckBox);
					}
					
					dms.addPreference(new SpacePreference(this, "", ""));
					
					//200 support manual dms_led
					{
						DMSLedCheckBox = new BBCheckBoxPreference(this);
						DMSLedCheckBox.setLayoutResource(R.layout.custom_preference);
						DMSLedCheckBox.setKey("DmsLed");
						String title = getString(R.string.led);
						DMSLedCheckBox.setTitle(title);
						
						dms.addPreference(DMSLedCheckBox);
					}
					
					dms.addPreference(new SpacePreference(this, "", ""));
					
					//Sensitivity Setting.  
					{
						View.OnClickListener infoListener = new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								Configuration.showPopupDMSSensitivityGuide(ConfigurationCLOUD_750XActMain.this);
							}
						};
						
						DMSSensitivityList = new CustomListPreference(this);
						DMSSensitivityList.setLayoutResource(R.layout.custom_preference);
						DMSSensitivityList.setKey("DmsSensitivity");
						String title = getString(R.string.sensitivity);
						DMSSensitivityList.setTitle(title);
						DMSSensitivityList.setSummary(getString(R.string.sensitivity));
						
						String[] entries = getResources().getStringArray(R.array.dsm_senditivity);
						DMSSensitivityList.setEntries(entries);
						String[] entryValues = getResources().getStringArray(R.array.dsm_senditivity_value);
						DMSSensitivityList.setEntryValues(entryValues);
						
						DMSSensitivityList.setDialogTitle(getString(R.string.sensitivity));
						// The info button opens the sensitivity guide popup.
						DMSSensitivityList.showInfoButton(true, infoListener);
						dms.addPreference(DMSSensitivityList);
					}
					
					dms.addPreference(new SpacePreference(this, "", ""));
					
					//200 support manual dms_voice guide
					{
						DMSVolumeSeekBar = new SeekBarPreference(this, 0, 3, 2, "off", "3");
						DMSVolumeSeekBar.setLayoutResource(R.layout.custom_preference);
						DMSVolumeSeekBar.setKey("DsmVolume");
						String title = getString(R.string.ETCETERA_SETTING_VOLUME);
						DMSVolumeSeekBar.setTitle(title);
						
						title = getString(R.string.ETCETERA_SETTING_VOLUME);
						DMSVolumeSeekBar.setSummary(title);
						DMSVolumeSeekBar.setDialogTitle(title);
						DMSVolumeSeekBar.setPersistent(true);
						
						dms.addPreference(DMSVolumeSeekBar);
					}
					
					root.addPreference(dms);
				}
			}
			
			
			
			
			if(ENABLE_LANGUAGE)
			{
				// Added straight to root with the main-screen layout, so language shows as a
				// top-level entry.
				LanguageList = new CustomListPreference(this, false, false);
				LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
				String title = getString(R.string.fw_language);
				LanguageList.setTitle(title);
				String summary = getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(summary);
				LanguageList.setIcon(R.drawable.img_setting_language);
				
				String[] entries, entryValues;
				// The language arrays are chosen by the first true flag in this order: Korea,
				// Arabic, added, old. A later flag has no effect once an earlier one is true.
				if(ENABLE_LANGUAGE_ADDED_KOREA)
				{
					entries = getResources().getStringArray(R.array.language_list_750X_add_korea);
					entryValues = getResources().getStringArray(R.array.language_index_750X_add_korea);
				}
				else if(ENABLE_LANGUAGE_ADDED_ARABIC)
				{
					entries = getResources().getStringArray(R.array.language_list_750S_add_arabic);
					entryValues = getResources().getStringArray(R.array.language_index_750S_add_arabic);
				}
				else if(ENABLE_LANGUAGE_ADDED)
				{
					entries = getResources().getStringArray(R.array.language_list_750S);
					entryValues = getResources().getStringArray(R.array.language_index_750S);
				}
				else
				{
					entries = getResources().getStringArray(R.array.language_list_old_750S);
					entryValues = getResources().getStringArray(R.array.language_index_old_750S);
				}
					
				LanguageList.setEntries(entries);
				LanguageList.setEntryValues(entryValues);
				title = getString(R.string.fw_language);
				LanguageList.setDialogTitle(title);
				
				root.addPreference(LanguageList);
			}
		}
		
		// Outside conf mode 6 this is an empty screen with only the firmware title.
		return root;
	}

	/**
	 * Removes every key in this screen's shared preferences, not just those of this model.
	 * commit() writes the result before it returns.
	 */
	public void RemovePreviousPreference(){
		// clear the previously stored shared preferences
		SharedPreferences previousSharedPref = getPreferenceScreen().getSharedPreferences();
		SharedPreferences.Editor edit = previousSharedPref.edit();
		// Clearing and committing in a single edit leaves no old key behind, including keys this
		// screen no longer shows.
		edit.clear();
		edit.commit();		
	}
	
	/**
	 * Shows a setting's current value as its preference summary, picked by type. List settings use
	 * IntArg as an index into a string array, so an IntArg outside that array throws
	 * ArrayIndexOutOfBoundsException. Text settings use StrArg, and numeric ones print IntArg as
	 * is. A type with no case is ignored.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY type, String StrArg,  int IntArg){
		switch(type){
			case E_BlackVueWiFiSignal:{
				WifiSignalCheckerOffCheckBox.setSummary(StrArg);
				break;
			}
			case E_TimeZoneOffset:{
				// int like Menu string index
				PreferenceTextArray = getResources().getStringArray(R.array.time_zone_offset_list_750S);
				String SettingStr = PreferenceTextArray[IntArg];
				TimeZoneOffsetList.setSummary(SettingStr);

				break;
			}
			case E_PROFILETYPE:{
				ProfileTypeCheckBox.setSummary(StrArg);
				break;
			}
			case E_VideoQuality:{
				// Static and shared by all instances. When it is false, the video quality summary
				// is never updated here.
				if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
					// array.xml -> videoprofilequality_750_lte_list
					// the first entry is marked as the extreme quality
					PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_750_lte_list);

					// Marks the first entry as extreme quality, so IntArg 0 shows "<entry>
					// (<extreme>)".
					PreferenceTextArray[0] = PreferenceTextArray[0] + " (" + getString(R.string.extreme) + ")";
					String SettingStr = PreferenceTextArray[IntArg];
					VideoQualityList.setSummary(SettingStr);
				}
				break;
			}
			case E_NightVision:{
				// array.xml NightVision
				PreferenceTextArray = getResources().getStringArray(R.array.enhanced_night_vision_list);
				String SettingStr = PreferenceTextArray[IntArg];

				// Only entries 0 and 1 are shown wrapped as "<on>(<entry>)". Other entries show
				// the array text alone.
				if ( IntArg == 0 || IntArg == 1){
					SettingStr = getString(R.string.on) +"(" + SettingStr + ")";
				}
				EnhancedNightVisionList.setSummary(SettingStr);

				break;
			}
			case E_Brightness:{
				String SettingStr = String.valueOf(IntArg);
				BrightnessSeekBar.setSummary(SettingStr);
				break;
			}
			case E_Brightness_Rear:{
				String SettingStr = String.valueOf(IntArg);
				BrightnessSeekBar_Rear.setSummary(SettingStr);
				break;
			}
			case E_ParkingModeRecording:{
				// array.xml ParkingModeRecording
				PreferenceTextArray = getResources().getStringArray(R.array.parking_mode_recording);
				String SettingStr = PreferenceTextArray[IntArg];
				ParkingModeRecordingList.setSummary(SettingStr);
				break;
			}
			case E_RearCameraParkingMode:{
				// [0]Off [1]On, anything else Off
				String SettingStr;
				// Only 1 shows On. 0, negatives and any other value show Off.
				if (IntArg == 0) {
					SettingStr = this.getResources().getString(R.string.off);
				} else if (IntArg == 1) {
					SettingStr = this.getResources().getString(R.string.on);
				} else {
					SettingStr = this.getResources().getString(R.string.off);
				}
				RearCameraParkingModeSelectDialog.setSummary(SettingStr);
				break;
			}
			case E_InteriorCameraParkingMode:{
				// [0]Off [1]On, anything else Off
				String SettingStr;
				// Only 1 shows On. 0, negatives and any other value show Off.
				if (IntArg == 0) {
					SettingStr = this.getResources().getString(R.string.off);
				} else if (IntArg == 1) {
					SettingStr = this.getResources().getString(R.string.on);
				} else {
					SettingStr = this.getResources().getString(R.string.off);
				}
				InteriorCameraParkingModeSelectDialog.setSummary(SettingStr);
				break;
			}
			case E_SpeedUnit:{
				// array.xml SpeedUnit_list
				 PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
				String SettingStr = PreferenceTextArray[IntArg];
				SpeedUnitList.setSummary(SettingStr);
				break;
			}
			case E_RearCameraRotateRecord:{
				// array.xml rear_camera_orientation
				PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_orientation);
				String SettingStr = PreferenceTextArray[IntArg];
				RearCameraRotateRecordList.setSummary(SettingStr);
				break;
			}
			case E_OptionCameraRotateRecord:{
				// array.xml rear_camera_orientation
				PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_orientation);
				String SettingStr = PreferenceTextArray[IntArg];
				OptionCameraRotateRecordList.setSummary(SettingStr);
				break;
			}
			case E_NORMALSENSOR1:{
				// Normal - top / bottom
				String SettingStr = String.valueOf(IntArg);
				NormalGSensorTopBottomSeekBar.setSummary(SettingStr);
				break;
			}
			case E_NORMALSENSOR2:{
				// Normal - left / right
				String SettingStr = String.valueOf(IntArg);
				NormalGSensorLeftRightSeekBar.setSummary(SettingStr);
				break;
			}
			case E_NORMALSENSOR3:{
				// Normal - front / back
				String SettingStr = String.valueOf(IntArg);
				NormalGSensorFrontBackSeekBar.setSummary(SettingStr);
				break;
			}
			case E_PARKINGSENSOR1:{
				// Parking - top / bottom
				String SettingStr = String.valueOf(IntArg);
				ParkingGSensorTopBottomSeekBar.setSummary(SettingStr);
				break;
			}
			case E_PARKINGSENSOR2:{
				// Parking - left / right
				String SettingStr = String.valueOf(IntArg);
				ParkingGSensorLeftRightSeekBar.setSummary(SettingStr);
				break;
			}
			case E_PARKINGSENSOR3:{
				// Parking - front / back
				String SettingStr = String.valueOf(IntArg);
				ParkingGSensorFrontBackSeekBar.setSummary(SettingStr);
				break;
			}
			case E_MOTIONSENSOR:{
				// Motion - Detection
				String SettingStr = String.valueOf(IntArg);
				MotionDetectionSeekBar.setSummary(SettingStr);
				break;
			}
			case E_SPEEDALERT: {
				// With advancement on, the speed comes from IntArg and is formatted in the current
				// reckless driving unit. Otherwise StrArg is shown as given on the older dialog.
				if(ENABLE_DMS_SETTING_ADVANCEMENT) {
					String speedStringByUnit = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, IntArg);
					mRecklessDrivingSpeedAlertDialog.setSummary(speedStringByUnit);
				} else {
					SpeedAlertDialog.setSummary(StrArg);
				}
				break;
			}
			case E_VOLUME:{
				// Volume
				String SettingStr = String.valueOf(IntArg);
				VolumeSeekBar.setSummary(SettingStr);
				break;
			}
			case E_SCHEDULE_REBOOT_TIME: {
				PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
				String SettingStr = PreferenceTextArray[IntArg];
				mScheduleRebootTimeList.setSummary(SettingStr);

				break;
			}
			case E_BATTERY_PROTECTION_VOLTAGE: {
				// With the revised battery protection, IntArg is not used. The summary is rebuilt
				// from the preference's own state.
				if (ENABLE_BATTER_PROTECTION_REV) {
					String SettingStr = mLowVoltageCutOff.getSummaryStr();
					mLowVoltageCutOff.setSummary(SettingStr);
				} else {
					PreferenceTextArray = getResources().getStringArray(R.array.battery_protection_voltage_list);
					String SettingStr = PreferenceTextArray[IntArg];
					mBatteryProtectionCutOffVoltageList.setSummary(SettingStr);
				}

				break;
			}
			case E_BATTERY_PROTECTION_TIMER:{
				// As with the voltage case, the revised timer preference supplies its own summary,
				// and IntArg is not used.
				if (ENABLE_BATTER_PROTECTION_REV) {
					String SettingStr = mLowVoltageCutOffTimer.getSummaryStr();
					mLowVoltageCutOffTimer.setSummary(SettingStr);
				} else {
					PreferenceTextArray = getResources().getStringArray(R.array.battery_protection_timer_list);
					String SettingStr = PreferenceTextArray[IntArg];
					mBatteryProtectionCutOffTimeList.setSummary(SettingStr);
				}

				break;
			}
			case E_USERINFO:{
				mUserInfoDialog.setSummary(StrArg);
				break;
			}
			case E_PSensor_Setting: {
				// The two listed models use a different array, so the same IntArg can map to a
				// different entry by model type.
				if( (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7) || (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE) ) {
					// array.xml touch_sensor_feature_blackvue_list
					PreferenceTextArray = getResources().getStringArray(R.array.touch_sensor_feature_blackvue_list);

				} else {
					// array.xml psensor_feature_off_750x_list
					PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_off_750x_list);
				}

				String SettingStr = PreferenceTextArray[IntArg];
				PSensorSettingList.setSummary(SettingStr);

				break;
			}
			case E_LanguageSelect: {
				String SettingStr;
				String[] LanguageTextArray;
				// The flags are checked in a fixed order: Korea, then Arabic, then added, then the
				// old list. IntArg must index the list of the first flag set, since each list has
				// its own entries.
				if(ENABLE_LANGUAGE_ADDED_KOREA) {
					LanguageTextArray = getResources().getStringArray(R.array.language_list_750X_add_korea);
					SettingStr = LanguageTextArray[IntArg];
				}
				else if(ENABLE_LANGUAGE_ADDED_ARABIC) {
					LanguageTextArray = getResources().getStringArray(R.array.language_list_750S_add_arabic);
					SettingStr = LanguageTextArray[IntArg];
				}else{
					if(ENABLE_LANGUAGE_ADDED){
						LanguageTextArray = getResources().getStringArray(R.array.language_list_750S);
						SettingStr = LanguageTextArray[IntArg];
					}else{
						LanguageTextArray = getResources().getStringArray(R.array.language_list_old_750S);
						SettingStr = LanguageTextArray[IntArg];
					}
				}
				LanguageList.setSummary(SettingStr);
				break;
			}
			case E_WIFI_BAND_SELECT:{
				// array.xml WifiBandSelect
				PreferenceTextArray = getResources().getStringArray(R.array.wifi_band_select);
				String SettingStr = PreferenceTextArray[IntArg];
				WifiBandSelectList.setSummary(SettingStr);
				break;
			}

			case E_DSM_SENSING_SPEED:{
				// When DMS settings are disabled, these DMS summaries are left unchanged.
				if(ENABLE_DMS_SETTING) {
					// value 0 shows the second entry, any other value the first
					PreferenceTextArray = getResources().getStringArray(R.array.dsm_sensing_speed);
					String SettingStr;

					// The test is only for 0, so every non-zero value, negatives included, shows
					// entry 0.
					if (IntArg == 0) {
						SettingStr = PreferenceTextArray[1];
					} else {
						SettingStr = PreferenceTextArray[0];
					}

					DMSSensingSpeedList.setSummary(SettingStr);
				}
				break;
			}
			case E_DSM_SENSITIVITY:{
				if(ENABLE_DMS_SETTING) {
					PreferenceTextArray = getResources().getStringArray(R.array.dsm_senditivity);
					String SettingStr = PreferenceTextArray[IntArg];

					DMSSensitivityList.setSummary(SettingStr);
				}
				break;
			}
			case E_DSM_SENSITIVITY_DROWSY:{
				if(ENABLE_DMS_SETTING) {
					PreferenceTextArray = getResources().getStringArray(R.array.dsm_senditivity);
					String SettingStr = PreferenceTextArray[IntArg];

					DMSSensitivityDrowsyList.setSummary(SettingStr);
				}
				break;
			}
			case E_DSM_SENSITIVITY_DISTRACTED:{
				if(ENABLE_DMS_SETTING) {
					PreferenceTextArray = getResources().getStringArray(R.array.dsm_senditivity);
					String SettingStr = PreferenceTextArray[IntArg];

					DMSSensitivityDistractedList.setSummary(SettingStr);
				}
				break;
			}
			case E_DSM_VOLUME:{
				if(ENABLE_DMS_SETTING) {
					String VolSummaryStr = "";

					// volume 0 means off
					if (IntArg == 0) {
						VolSummaryStr = getString(R.string.off);
						DMSVolumeSeekBar.setSummary(VolSummaryStr);
					} else {
						VolSummaryStr = String.valueOf(IntArg);
						DMSVolumeSeekBar.setSummary(VolSummaryStr);
					}
				}
				break;
			}
			case E_DSM_RECKLESS_DRIVING_UNIT: {
				// array.xml reckless_driving_unit_list
				PreferenceTextArray = getResources().getStringArray(R.array.reckless_driving_unit_list);
				String SettingStr = PreferenceTextArray[IntArg];
				mRecklessDrivingUnitList.setSummary(SettingStr);
				break;
			}
			case E_DSM_HARD_ACCELERATION_SPEED: {
				// Not gated by ENABLE_DMS_SETTING. It formats IntArg with whatever
				// RECKLESS_DRIVING_UNIT holds at the time of the call.
				String speedStringByUnit = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, IntArg);
				mHardAccererationPopupPreference.setSummary(speedStringByUnit);
				break;
			}
			case E_DSM_HARD_BRAKING_SPEED: {
				String speedStringByUnit = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, IntArg);
				mHardBrakingPopupPreference.setSummary(speedStringByUnit);
				break;
			}
			case E_DSM_HARD_CORNERING_SPEED: {
				String speedStringByUnit = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, IntArg);
				mHardCorneringPopupPreference.setSummary(speedStringByUnit);
				break;
			}

			// SOS Button support
			case E_SOS_Button_setting: {
				// A null StrArg throws NullPointerException here. An empty one shows the "none
				// registered" text on both the nested screen and the registration entry.
				if(StrArg.isEmpty()) {
					String summaryStr = getString(R.string.s_none_registered);
					pref_screen_etcetera_sos_button.setSummary(summaryStr);
					SOSButtonRegPreferene.setSummary(summaryStr);
				} else {
					String summaryStr = StrArg;
					pref_screen_etcetera_sos_button.setSummary(summaryStr);
					SOSButtonRegPreferene.setSummary(summaryStr);

					// The nested screen's summary is drawn by a row of the parent screen's list,
					// so that list is told to redraw. Its adapter can be null, and then nothing is
					// refreshed. This only runs when a button is registered.
					BaseAdapter adapter = (BaseAdapter) pref_screen_etcetera.getRootAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

				break;
			}

		}
	}

	/**
	 * Loads the config INI and copies its values into the preference widgets. Returns 0 on success
	 * and -2 when a required value is missing or out of range. A -2 return stops at that point, so
	 * widgets further down keep their earlier state. Keys read with Integer.parseInt must hold a
	 * number: only Daylight and PSENSOR catch NumberFormatException.
	 */
	public int InitDynamicPreference()
	{
		// A known WiFi IP means the network config path is used; otherwise the SD card path.
		if(mWifiIpStr != null)
		{
			File netConfigIniFile = new File(mNetConfigIniPath);
			iniConfig = new INIFile(netConfigIniFile.getPath());
			// A second INIFile object is loaded separately from the same file. Only iniConfig is
			// switched to UTF-8 saving below.
			iniConfigOrg = new INIFile(netConfigIniFile.getPath());
		}
		else
		{
			iniConfig = new INIFile(mSDConfigIniPath);
			iniConfigOrg = new INIFile(mSDConfigIniPath);
		}
		iniConfig.setSaveUTF8(true);

		if(mConfMode == 2)
		{
			String _wifiSignalChecker = ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");

			// a stored "1" shows the signal checker as disabled
			if(_wifiSignalChecker != null && _wifiSignalChecker.compareTo("1") == 0)
			{
				WifiSignalCheckerOffCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
			}
			else
			{
				WifiSignalCheckerOffCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
			}
		}

		// Every key is read up front, whatever the feature flags. The two-argument reads return
		// null for a missing key, and the three-argument ones return the given default.
		if(mConfMode == 6) {
			String _gpsSync = iniConfig.getStringProperty("Tab1", "GpsSync");
			String _timezone = iniConfig.getStringProperty("Tab1", "TimeZone");
			String _daylight = iniConfig.getStringProperty("Tab1", "Daylight");
			String _imageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
			String _vcodecType = iniConfig.getStringProperty("Tab1", "VCodecType");
			String _videoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
			String _enhancedNightVision = iniConfig.getStringProperty("Tab1", "NightVision");
			String _frontBrightness = iniConfig.getStringProperty("Tab1", "FrontBrightness");
			String _rearBrightness = iniConfig.getStringProperty("Tab1", "RearBrightness");
			String _normalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String _autoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
			// A missing RearParkingMode is treated as "1".
			String _rearParkingMode = iniConfig.getStringProperty("Tab1", "RearParkingMode", "1");
			String _interiorParkingMode = "";
			// The 7BOX model keeps its third-camera values under OptionRear* keys; other models
			// use Interior* keys. The same split applies to rotation, motion region and LED.
			if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
				_interiorParkingMode = iniConfig.getStringProperty("Tab1", "OptionRearParkingMode", "1");
			else
				_interiorParkingMode = iniConfig.getStringProperty("Tab1", "InteriorParkingMode", "1");
			String _voiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String _dateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String _speedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String _recordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
			String _lockEvent = iniConfig.getStringProperty("Tab1", "LockEvent");			
			String _overwriteLock = iniConfig.getStringProperty("Tab1", "OverwriteLock");
			String _frontRotate = iniConfig.getStringProperty("Tab1", "FrontRotate", "0");
			String _rearRotate = iniConfig.getStringProperty("Tab1", "RearRotate", "0");
			String _interiorRotate = "";
			if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
				_interiorRotate = iniConfig.getStringProperty("Tab1", "OptionRearRotate", "0");
			else
				_interiorRotate = iniConfig.getStringProperty("Tab1", "InteriorRotate", "0");
			String _useGpsData = iniConfig.getStringProperty("Tab1", "UseGpsInfo", "0");			
			
			// An unknown or missing time zone falls back to the first list entry. The zone is
			// applied before the GpsSync check, so it is shown even when the method returns -2.
			int temp = TimeZoneOffsetList.findIndexOfValue(_timezone);
			if(temp == -1)
			{
				temp = 0;
			}				
			
			TimeZoneOffsetList.setValueIndex(temp);
			mSelectedTimeZone = temp;
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
			
			// GpsSync is required. Without it, nothing from the time mode onward is filled in.
			if(_gpsSync == null || _gpsSync.isEmpty())
			{
				return -2;
			}
			
			mGpsSync = _gpsSync;
			// "0" selects manual time. Any other non-empty value selects GMT sync.
			if(_gpsSync.compareTo("0") == 0)
			{
				mManualTimeSettingEnableCheckBox.setChecked(true);
				mGMTSettingEnableCheckBox.setChecked(false);
				manualTimeSettingEnable(true);
				gmtTimeSettingEnable(false);
			}
			else
			{
				mManualTimeSettingEnableCheckBox.setChecked(false);
				mGMTSettingEnableCheckBox.setChecked(true);
				manualTimeSettingEnable(false);
				gmtTimeSettingEnable(true);
			}		

			// A missing or non-numeric Daylight counts as 0 (off), and any non-zero number as on.
			int tmp = 0;
			try {
				tmp = Integer.parseInt(_daylight);
			} catch (NumberFormatException e) {
				tmp = 0;
			}
			mDaylightChecked = (tmp == 0 ? false : true);
			DaylightCheckBox.setChecked(mDaylightChecked);


			if(ENABLE_LANGUAGE)
			{
				// The language array depends on which language flags are set. If no entry matches,
				// the list keeps its current value while the summary shows index 0.
				String curLanguage = iniVersion.getStringProperty("firmware","language");

				String[] versionString;

				if ( ENABLE_LANGUAGE_ADDED_KOREA )
					versionString = getResources().getStringArray(R.array.language_string_750X_add_korea);
				else if ( ENABLE_LANGUAGE_ADDED_ARABIC )
					versionString = getResources().getStringArray(R.array.language_string_750S_add_arabic);
				else
				{
					if ( ENABLE_LANGUAGE_ADDED )
						versionString = getResources().getStringArray(R.array.language_string_750S);
					else
						versionString = getResources().getStringArray(R.array.language_string_old_750S);
				}

				int mSelectedLanguageVersion = 0;
				int arrayLen = versionString.length;

				for(int i = 0; i < arrayLen; i++)
				{
					if( curLanguage.equals(versionString[i]) )
					{
						mSelectedLanguageVersion = i;
						LanguageList.setValueIndex(mSelectedLanguageVersion);
						break;
					}
				}

				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", mSelectedLanguageVersion);
			}			
			
			if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
			{
				int mSelectedVideoQuality = 0;
				// A missing VideoQuality shows index 0. A stored value outside 0..3 aborts with
				// -2.
				if(_videoQuality != null)
				{
					mSelectedVideoQuality = Integer.parseInt(_videoQuality);
					if(mSelectedVideoQuality < 0 || mSelectedVideoQuality > 3)
					{
						return -2;
					}
				}
				
				VideoQualityList.setValueIndex(mSelectedVideoQuality);	
				// In special mode the list value is still set, but its summary is left as is.
				if(!mIsSpecialMode)
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", mSelectedVideoQuality);
				}
						
			}

			if(ENABLE_NIGHT_VISION)
			{
				int mSelectedNightVision = 0;

				// Stored night vision 0..2 maps to list index 2, 0, 1. A missing key becomes 2
				// here and then index 1, the same as a stored 2.
				if(_enhancedNightVision != null)
				{
					mSelectedNightVision = Integer.parseInt(_enhancedNightVision);
					if(mSelectedNightVision < 0 || mSelectedNightVision > 2)
					{
						return -2;
					}
				}
				else
				{
					mSelectedNightVision = 2;
				}

				if(mSelectedNightVision == 0)
				{
					mSelectedNightVision = 2;
				}
				else
				{
					mSelectedNightVision = mSelectedNightVision - 1;
				}

				EnhancedNightVisionList.setValueIndex(mSelectedNightVision);
				UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", mSelectedNightVision);
			}

			if(ENABLE_BRIGHTNESS)
			{
				// Stored brightness 0..4 is shown as seek bar position 1..5. For example, a stored
				// 2 becomes position 3.
				int _brightness = Integer.parseInt(_frontBrightness);
				if (  _brightness  < 0 || _brightness  > 4 )
				{
					return -2;
				}
				else
				{
					_brightness = _brightness  + 1;
				}
				BrightnessSeekBar.setPos(_brightness);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", _brightness);


				if(ENABLE_REAR_CAMERA_FEATURE != 0)
				{
					// Rear brightness follows the same 0..4 to 1..5 shift and the same -2 abort.
					_brightness = Integer.parseInt(_rearBrightness);
					if (  _brightness  < 0 || _brightness  > 4 )
					{
						return -2;
					}
					else
					{
						_brightness = _brightness  + 1;
					}
					BrightnessSeekBar_Rear.setPos(_brightness);
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", _brightness);
				}
			}

			// Binary keys in this method count only the exact string "1" as on.
			if(_normalRecord.compareTo("1") == 0)
			{
				NormalRecordCheckBox.setChecked(true);
			}
			else
			{
				NormalRecordCheckBox.setChecked(false);
			}

			// With parking time lapse, AutoParking is a 0..2 mode index for a list; otherwise it
			// is a plain on/off checkbox.
			if(!ENABLE_PARKING_TIME_LAPSE)
			{
				if(_autoParking.compareTo("1") == 0)
				{
					AutoParkingCheckBox.setChecked(true);
				}
				else
				{
					AutoParkingCheckBox.setChecked(false);
				}
			}
			else
			{
				int mSelectedParkingRecordingMode = 0;

				mSelectedParkingRecordingMode = Integer.parseInt(_autoParking);
				if(mSelectedParkingRecordingMode < 0 || mSelectedParkingRecordingMode > 2)
				{
					return -2;
				}
				ParkingModeRecordingList.setValueIndex(mSelectedParkingRecordingMode);
				UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", mSelectedParkingRecordingMode);
			}

			if (ENABLE_REAR_CAMERA_PARKING_MODE)
			{
				if (ENABLE_REAR_CAMERA_FEATURE != 0) {
					// Rear and interior parking modes accept only 0 or 1.
					int tmpVal = Integer.parseInt(_rearParkingMode);

					if (tmpVal < 0 || tmpVal > 1) {
						return -2;
					}

					RearCameraParkingModeSelectDialog.setRearCameraParkingMode(tmpVal);
					UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", tmpVal);
				}
			}

			if (ENABLE_REAR_CAMERA_PARKING_MODE)
			{
				if (ENABLE_INTERIOR_CAMERA_FEATURE > 0) {
					// The interior camera uses the same parking-mode dialog type as the rear
					// camera.
					int tmpVal = Integer.parseInt(_interiorParkingMode);

					if (tmpVal < 0 || tmpVal > 1) {
						return -2;
					}

					InteriorCameraParkingModeSelectDialog.setRearCameraParkingMode(tmpVal);
					UpdateSummary(ENUM_INI_CATEGORY.E_InteriorCameraParkingMode, "", tmpVal);
				}
			}
			
			if(_voiceRecord.compareTo("1") == 0)
			{
				VoiceRecordCheckBox.setChecked(true);
			}
			else
			{
				VoiceRecordCheckBox.setChecked(false);
			}
			
			if(_dateDisplay.compareTo("1") == 0)
			{
				DateDisplayCheckBox.setChecked(true); 
			}
			else
			{
				DateDisplayCheckBox.setChecked(false); 
			}
			
			// Speed unit must be 0..2 or the method returns -2.
			int mSelectedSpseedUnit = Integer.parseInt(_speedUnit);
			if(mSelectedSpseedUnit < 0 || mSelectedSpseedUnit > 2)
			{
				return -2;
			}
			SpeedUnitList.setValueIndex(mSelectedSpseedUnit);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", mSelectedSpseedUnit);
			
			// Overwrite is enabled only when LockEvent is "1". Its checked state is read
			// separately, so it can be checked while disabled.
			if(_lockEvent == null)
			{
				LockEventFilesCheckBox.setChecked(false);
				OverwriteLockedEventFilesCheckBox.setEnabled(false);
			}
			else if(_lockEvent.compareTo("1") == 0)
			{
				LockEventFilesCheckBox.setChecked(true);
				OverwriteLockedEventFilesCheckBox.setEnabled(true);
			}
			else
			{
				LockEventFilesCheckBox.setChecked(false);
				OverwriteLockedEventFilesCheckBox.setEnabled(false);
			}

			if(_overwriteLock != null && (_overwriteLock.compareTo("1") == 0))
			{
				OverwriteLockedEventFilesCheckBox.setChecked(true);
			}
			else
			{
				OverwriteLockedEventFilesCheckBox.setChecked(false);
			}
			
			if(_frontRotate.compareTo("1") == 0)
			{
				FrontCameraRotateRecordCheckBox.setChecked(true);
			}
			else
			{
				FrontCameraRotateRecordCheckBox.setChecked(false);
			}

			// At rear feature level 2, RearRotate is a 0..2 list index and out-of-range aborts. At
			// level 1 it is a checkbox.
			if (ENABLE_REAR_CAMERA_FEATURE == 1)
			{
				if(_rearRotate.compareTo("1") == 0)
				{
					RearCameraRotateRecordCheckBox.setChecked(true);
				}
				else
				{
					RearCameraRotateRecordCheckBox.setChecked(false);
				}
			}
			else if (ENABLE_REAR_CAMERA_FEATURE == 2)
			{
				int mSelectedRearCameraRotation = 0;

				mSelectedRearCameraRotation = Integer.parseInt(_rearRotate);
				if(mSelectedRearCameraRotation < 0 || mSelectedRearCameraRotation > 2)
				{
					return -2;
				}
				RearCameraRotateRecordList.setValueIndex(mSelectedRearCameraRotation);
				UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", mSelectedRearCameraRotation);
			}

			if (ENABLE_INTERIOR_CAMERA_FEATURE > 0)
			{
				if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
				{
					int mSelectedOptionCameraRotation = 0;

					// Unlike the rear list, an out-of-range option camera rotation falls back to 0
					// instead of aborting.
					mSelectedOptionCameraRotation = Integer.parseInt(_interiorRotate);
					if(mSelectedOptionCameraRotation < 0 || mSelectedOptionCameraRotation > 2)
					{
						mSelectedOptionCameraRotation = 0;
					}
					OptionCameraRotateRecordList.setValueIndex(mSelectedOptionCameraRotation);
					UpdateSummary(ENUM_INI_CATEGORY.E_OptionCameraRotateRecord, "", mSelectedOptionCameraRotation);
				}
				else
				{
					if(_interiorRotate.compareTo("1") == 0)
					{
						InteriorCameraRotateRecordCheckBox.setChecked(true);
					}
					else
					{
						InteriorCameraRotateRecordCheckBox.setChecked(false);
					}
				}
			}

			if (ENABLE_GPS_RECORDING_SETTING) {
				if (_useGpsData.compareTo("1") == 0) {
					GPSRecordingCheckBox.setChecked(true);
				} else {
					GPSRecordingCheckBox.setChecked(false);
				}
			}

			String _normalSensor1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1"); 
			String _normalSensor2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String _normalSensor3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			
			String _parkingSensor1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String _parkingSensor2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String _parkingSensor3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");

			String _motionSensor = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

			String _frontMotionRegion = "";
			String _rearMotionRegion = "";
			String _optionMotionRegion = "";
			// Without the region feature, the region strings stay empty and are never passed on.
			if (ENABLE_MOTION_DETECTION_REGION) {
				_frontMotionRegion = iniConfig.getStringProperty("Tab2", "FrontMotionRegion");
				_rearMotionRegion = iniConfig.getStringProperty("Tab2", "RearMotionRegion");
				if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
					_optionMotionRegion = iniConfig.getStringProperty("Tab2", "OptionRearMotionRegion");
				else
					_optionMotionRegion = iniConfig.getStringProperty("Tab2", "InteriorMotionRegion");
			}
				
			// All six G-sensor values and the motion sensitivity must be 0..10; the first one out
			// of range aborts with -2.
			int smallVal = Integer.parseInt(_normalSensor1);
			if (smallVal < 0 || smallVal > 10) {
				return -2;
			}

			NormalGSensorTopBottomSeekBar.setPos(smallVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", smallVal);
			
			smallVal = Integer.parseInt(_normalSensor2);
            if ( smallVal < 0 || smallVal > 10)
            {
            	return -2;
            }
            
            NormalGSensorLeftRightSeekBar.setPos(smallVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", smallVal);
                		
			smallVal = Integer.parseInt(_normalSensor3);
			if ( smallVal < 0 || smallVal > 10)
			{
				return -2;
			}

			NormalGSensorFrontBackSeekBar.setPos(smallVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", smallVal);
			
			smallVal = Integer.parseInt(_parkingSensor1);
			if ( smallVal < 0 || smallVal > 10)
			{				    				
				return -2;
			}
			
			ParkingGSensorTopBottomSeekBar.setPos(smallVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", smallVal);
				
			smallVal = Integer.parseInt(_parkingSensor2);
			if ( smallVal < 0 || smallVal > 10)
			{				    				
				return -2;
			}

            ParkingGSensorLeftRightSeekBar.setPos(smallVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", smallVal);
           		        		
			smallVal = Integer.parseInt(_parkingSensor3);
			if ( smallVal < 0 || smallVal > 10)
			{				    				
				return -2;
			}
			
			ParkingGSensorFrontBackSeekBar.setPos(smallVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", smallVal);
						
			int motionVal = Integer.parseInt(_motionSensor);
			if ( motionVal < 0 || motionVal > 10)
			{
				return -2;
			}

			MotionDetectionSeekBar.setPos(motionVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", motionVal);

			if (ENABLE_MOTION_DETECTION_REGION) {
				if (ENABLE_INTERIOR_CAMERA_FEATURE > 0) {
					// With an interior camera, rear regions are always enabled and the
					// third-camera region is passed too.
					MotionRegionPreference.setMotionRegionConfig(true, _frontMotionRegion, _rearMotionRegion, _optionMotionRegion);
				} else {
					MotionRegionPreference.setMotionRegionConfig(ENABLE_REAR_CAMERA_FEATURE != 0, _frontMotionRegion, _rearMotionRegion);
				}
			}


			String _recordingLED = iniConfig.getStringProperty("Tab3", "RECLED");
			String _normalLED = iniConfig.getStringProperty("Tab3", "NORMALLED");
			String _parkingLED = iniConfig.getStringProperty("Tab3", "PARKINGLED");
			String _rearLED = iniConfig.getStringProperty("Tab3", "RearLED", "1");
			String _interiorLED = "";
			if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
				_interiorLED = iniConfig.getStringProperty("Tab3", "OptionRearLED", "1");
			else
				_interiorLED = iniConfig.getStringProperty("Tab3", "InteriorLED", "1");
			String _btLED = iniConfig.getStringProperty("Tab3", "BTLED");
			String _wifiLED = iniConfig.getStringProperty("Tab3", "WifiLED");
			String _lteLED = iniConfig.getStringProperty("Tab3", "LTELED");

			String _psensor = iniConfig.getStringProperty("Tab3", "PSENSOR");

			String _start = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String _normalVoice = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String _eventVoice = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String _changeRecordModeVoice = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			String _end = iniConfig.getStringProperty("Tab3", "ENDVOICE");			
			String _speedAlertVoice = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
			String _cloudvoice = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
			String _parkingEventVoice = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
			String _voiceLevel = iniConfig.getStringProperty("Tab3", "VOLUME");
			String _scheduledReboot = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
			String _scheduledRebootTime = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");

			// SpeedAlert defaults to "2", which the summary below shows as off.
			String _speedalert = iniConfig.getStringProperty("Tab3", "SpeedAlert", "2");
			String _limitval_kmh = iniConfig.getStringProperty("Tab3", "kmLimit", "0");
			String _limitval_mph = iniConfig.getStringProperty("Tab3", "mileLimit", "0");
			String _accelevent = iniConfig.getStringProperty("Tab3", "AccelEvent", "0");
			String _harshevent = iniConfig.getStringProperty("Tab3", "HarshEvent", "0");
			String _sharpevent = iniConfig.getStringProperty("Tab3", "SharpEvent", "0");
			String _eventSpeedUnit = iniConfig.getStringProperty("Tab3", "EventSpeedUnit", "0");
			String _RecklessDrivingSpeedAlert = iniConfig.getStringProperty("Tab3", "AlertLimit", "100");
			String _HardAcceleration = iniConfig.getStringProperty("Tab3", "AccelLimit", "0");
			String _HardBraking = iniConfig.getStringProperty("Tab3", "HarshLimit", "0");
			String _HardCornering = iniConfig.getStringProperty("Tab3", "SharpLimit", "0");
			String _battery = iniConfig.getStringProperty("Tab3", "Battery");
			String _lowvoltageTime = iniConfig.getStringProperty("Tab3", "LowvoltageTime");
			String _lowvoltageVolt = iniConfig.getStringProperty("Tab3", "LowvoltageVolt");
			// LowvoltageVoltHeavy defaults to "-1" when the key is missing.
			String _lowvoltageVoltHeavy = iniConfig.getStringProperty("Tab3", "LowvoltageVoltHeavy", "-1");

			// DMS
			String _dsmSensingSpeed = iniConfig.getStringProperty("Tab3", "DsmSensingSpeed", "0");
			String _dsmDetectBox = iniConfig.getStringProperty("Tab3", "DsmDetectBox", "0");
			String _dsmParkingMode = iniConfig.getStringProperty("Tab3", "DsmParkingMode", "0");
			String _dsmLed = iniConfig.getStringProperty("Tab3", "DsmLed", "0");
			String _dsmSensitivity = iniConfig.getStringProperty("Tab3", "DsmSensitivity", "1");
			String _dsmDrowsySensitivity = iniConfig.getStringProperty("Tab3", "DsmDrowsySensitivity", "1");
			String _dsmDistractedSensitivity = iniConfig.getStringProperty("Tab3", "DsmDistractedSensitivity", "1");
			String _dsmVolume = iniConfig.getStringProperty("Tab3", "DsmVolume", "1");
			String _dsmDetected = iniConfig.getStringProperty("Tab3", "DsmDetected");
			String _dsmDrowsy = iniConfig.getStringProperty("Tab3", "DsmDrowsy", "0");
			String _dsmDistracted = iniConfig.getStringProperty("Tab3", "DsmDistracted", "0");
			String _dsmUndetected = iniConfig.getStringProperty("Tab3", "DsmUndetected", "0");
			String _dsmCalling = iniConfig.getStringProperty("Tab3", "DsmCalling", "0");
			String _dsmSmoking = iniConfig.getStringProperty("Tab3", "DsmSmoking", "0");
			String _dsmMaskOff = iniConfig.getStringProperty("Tab3", "DsmMaskOff", "0");
			String _dsmRotate = iniConfig.getStringProperty("Tab3", "DsmRotate");
			String _dsmAttached = iniConfig.getStringProperty("Tab3", "DsmAttached", "0");

			String _userstr = iniConfig.getStringProperty("Tab3", "userString");

			String _changeConfigVoice = iniConfig.getStringProperty("Tab3", "CHANGECONFIGVOICE");
			String _harshBrakingVoice = iniConfig.getStringProperty("Tab3", "HARSHBRAKINGVOICE");
			String _accelerationVoice = iniConfig.getStringProperty("Tab3", "ACCELERATIONVOICE");
			String _sharpTurnVoice = iniConfig.getStringProperty("Tab3", "SHARPTURNVOICE");

			// BT
			String _btPair = iniConfig.getStringProperty("Tab3", "BTPair", "1");

			// SOS button
			String _sosButtonId = iniConfig.getStringProperty("Tab3", "EBRFID", "");

			/* LED Settings */
			if(_recordingLED.compareTo("1") == 0)
			{
				LEDRecordStateCheckBox.setChecked(true);
			}
			else
			{
				LEDRecordStateCheckBox.setChecked(false);
			}
			
			if(_normalLED.compareTo("1") == 0)
			{
				LEDNormalModeColorCheckBox.setChecked(true);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(false);
			}
			
			if(_parkingLED.compareTo("1") == 0)
			{
				LEDParkingModeColorCheckBox.setChecked(true);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(false);
			}

			if (ENABLE_REAR_CAMERA_FEATURE != 0) {
				if(_rearLED.compareTo("1") == 0)
				{
					LEDRearCheckBox.setChecked(true);
				}
				else
				{
					LEDRearCheckBox.setChecked(false);
				}
			}

			if (ENABLE_INTERIOR_CAMERA_FEATURE > 0) {
				if(_interiorLED.compareTo("1") == 0)
				{
					LEDInteriorCheckBox.setChecked(true);
				}
				else
				{
					LEDInteriorCheckBox.setChecked(false);
				}
			}

			if(ENABLE_LED_BLUETOOTH)
			{
				// A missing Bluetooth or WiFi LED key shows as off.
				if(_btLED != null && (_btLED.compareTo("1") == 0) )
				{
					LEDBluetoothCheckBox.setChecked(true);
				}
				else
				{
					LEDBluetoothCheckBox.setChecked(false);
				}
			}
			
			if(_wifiLED != null && (_wifiLED.compareTo("1") == 0) )
			{
				LEDWifiCheckBox.setChecked(true);
			}
			else
			{
				LEDWifiCheckBox.setChecked(false);
			}

			// A missing LTE LED key shows as on.
			if( _lteLED == null || _lteLED.compareTo("1") == 0 )
			{
				LEDLTECheckBox.setChecked(true);
			}
			else
			{
				LEDLTECheckBox.setChecked(false);
			}

			/* P.Sensor Settings */
			if(ENABLE_PSENSOR_FEATURE)
			{
				// A missing PSENSOR counts as "0", and a non-numeric one as 0. Values above 5
				// abort.
				if(_psensor == null)
				{
					_psensor = "0";
				}

				int sensorIdx = 0;
				try {
					sensorIdx = Integer.parseInt(_psensor);
				} catch (NumberFormatException e) {
					sensorIdx = 0;
				}

				if (sensorIdx < 0 || sensorIdx > 5)
				{
					return -2;
				}

				// The 7GPRO model offers only the first two entries, so any stored index of 2 or
				// more is shown as 1. For example, 4 becomes 1.
				if( mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7GPRO && sensorIdx >= 2)
				{
					sensorIdx = 1;
				}

				PSensorSettingList.setValueIndex(sensorIdx);

				UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", sensorIdx);

			}else {
				// With the P-sensor feature off, the PSENSOR key drives the SOS manual recording
				// checkbox instead. That checkbox stays disabled until a button id is registered.
				if (ENABLE_SOS_BUTTON) {
					UpdateSummary(ENUM_INI_CATEGORY.E_SOS_Button_setting, _sosButtonId, 0);
					if (_sosButtonId.isEmpty()) {
						SOSButtonManualRecordingCheckBox.setEnabled(false);
						SOSButtonRegPreferene.setButtonText(getString(R.string.options_register));
					} else {
						SOSButtonManualRecordingCheckBox.setEnabled(true);
						SOSButtonRegPreferene.setButtonText(getString(R.string.s_re_register));
					}

					if (_psensor != null && _psensor.compareTo("1") == 0) {
						SOSButtonManualRecordingCheckBox.setChecked(true);
					} else {
						SOSButtonManualRecordingCheckBox.setChecked(false);
					}
				}
			}

			if(_start.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
			}
			else
			{
				StartGuideCheckBox.setChecked(false);
			}

			if(_normalVoice.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
			}
			else
			{
				NormalRecordStartCheckBox.setChecked(false);
			}

			if(_eventVoice.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
			}
			else
			{
				EventRecordStartCheckBox.setChecked(false);
			}

			if(_changeRecordModeVoice.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
			}
			else
			{
				RecordModeChangeCheckBox.setChecked(false);
			}

			if(_end.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
			}
			else
			{
				FinishGuideCheckBox.setChecked(false);
			}

			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				// Voice keys that are missing count as "0" (off).
				if(_speedAlertVoice == null)
				{
					_speedAlertVoice = "0";
				}

				if(_speedAlertVoice.compareTo("1") == 0)
				{
					SpeedAlertVoiceCheckBox.setChecked(true);
				}
				else
				{
					SpeedAlertVoiceCheckBox.setChecked(false);
				}
			}
			
			if(ENABLE_CLOUD_VOICE_ALARM_FEATURE)
			{
				if(_cloudvoice == null)
				{
					_cloudvoice = "0";
				}

				if(_cloudvoice.compareTo("1") == 0)
				{
					CloudVoiceCheckBox.setChecked(true);
				}
				else
				{
					CloudVoiceCheckBox.setChecked(false);
				}
			}

			if (ENABLE_PARKING_VOICE_EVENT) {
				if (_parkingEventVoice == null)
					_parkingEventVoice = "0";

				if (_parkingEventVoice.compareTo("1") == 0)
					ParkingEventVoiceCheckBox.setChecked(true);
				else
					ParkingEventVoiceCheckBox.setChecked(false);
			}

			if(ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				if(_changeConfigVoice == null)
				{
					_changeConfigVoice = "0";
				}
				
				if(_changeConfigVoice.compareTo("1") == 0)
				{
					SettingsChangedCheckBox.setChecked(true);
				}
				else
				{
					SettingsChangedCheckBox.setChecked(false);
				}

				if(_harshBrakingVoice == null)
				{
					_harshBrakingVoice = "0";
				}

				if(_harshBrakingVoice.compareTo("1") == 0)
				{
					HarshBrakingAlertCheckBox.setChecked(true);
				}
				else
				{
					HarshBrakingAlertCheckBox.setChecked(false);
				}

				if(_accelerationVoice == null)
				{
					_accelerationVoice = "0";
				}

				if(_accelerationVoice.compareTo("1") == 0)
				{
					AccelerationAlertAlertCheckBox.setChecked(true);
				}
				else
				{
					AccelerationAlertAlertCheckBox.setChecked(false);
				}

                if(_sharpTurnVoice == null)
                {
                    _sharpTurnVoice = "0";
                }

                if(_sharpTurnVoice.compareTo("1") == 0)
                {
                    SharpTurnAlertCheckBox.setChecked(true);
                }
                else
                {
                    SharpTurnAlertCheckBox.setChecked(false);
                }
			}

			// A volume outside 0..5 is shown as 0 instead of aborting.
			int tmpVal = Integer.parseInt(_voiceLevel);

			if (tmpVal < 0 || tmpVal > 5)
			{
				tmpVal = 0;
			}

			VolumeSeekBar.setPos(tmpVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", tmpVal);

			if(_scheduledReboot.compareTo("1") == 0)
			{
				mScheduleRebootCheckBox.setChecked(true);
				mScheduleRebootTimeList.setEnabled(true);
			}
			else
			{
				mScheduleRebootCheckBox.setChecked(false);
				mScheduleRebootTimeList.setEnabled(false);
			}

			// The stored reboot hour runs 1..24 and the list index runs 0..23. A stored 24 selects
			// index 23, and an out-of-range value selects index 0.
			int rebootTime = Integer.parseInt(_scheduledRebootTime);
			if(rebootTime < 1 || rebootTime > 24)
			{
				rebootTime = 1;
			}
			mScheduleRebootTimeList.setValueIndex(rebootTime-1);

			UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", rebootTime-1);

			if (ENABLE_DMS_SETTING_ADVANCEMENT) {
				// An event speed unit other than 0 or 1 falls back to 0.
				int val = Integer.parseInt(_eventSpeedUnit);
				if (val < 0 || val > 1)
					val = 0;

				mRecklessDrivingUnitList.setValueIndex(val);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_RECKLESS_DRIVING_UNIT, "", val);
				// The unit must be stored before the three popups below, since each one is given
				// RECKLESS_DRIVING_UNIT.
				RECKLESS_DRIVING_UNIT = val;

				val = Integer.parseInt(_RecklessDrivingSpeedAlert);
				mRecklessDrivingSpeedAlertDialog.setSelectedValue(val);
				mRecklessDrivingSpeedAlertDialog.setDrivingUnit(RECKLESS_DRIVING_UNIT);
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", val);

				val = Integer.parseInt(_HardAcceleration);
				mHardAccererationPopupPreference.setSelectedValue(val);
				mHardAccererationPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", val);

				val = Integer.parseInt(_HardBraking);
				mHardBrakingPopupPreference.setSelectedValue(val);
				mHardBrakingPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", val);

				val = Integer.parseInt(_HardCornering);
				mHardCorneringPopupPreference.setSelectedValue(val);
				mHardCorneringPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", val);
			} else {
				if (ENABLE_SPEED_ALERT_FEATURE) {
					// Speed alert mode 0 shows the km/h limit, 1 the mph limit, and 2 or 3 "off".
					// The dialog receives the mode and both limits before the 0..3 check.
					SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(_speedalert));
					SpeedAlertDialog.setSpeedAlertValInfo(_limitval_kmh, _limitval_mph);
					int mode = Integer.parseInt(_speedalert);
					if (mode < 0 || mode > 3)
					{
						return -2;
					}

					if (mode == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, _limitval_kmh + " " + getString(R.string.kilometer), -1);
					} else if (mode == 1) {
						UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, _limitval_mph + " " + getString(R.string.miles), -1);
					} else {
						UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
					}
				}

				if (ENABLE_HARD_ACCELERATION_SETTINE) {
					if (_accelevent.compareTo("1") == 0) {
						mHardAccererationCheckBox.setChecked(true);
					} else {
						mHardAccererationCheckBox.setChecked(false);
					}

					if (_harshevent.compareTo("1") == 0) {
						mHardBrakingCheckBox.setChecked(true);
					} else {
						mHardBrakingCheckBox.setChecked(false);
					}

					if (_sharpevent.compareTo("1") == 0) {
						mHardCorneringCheckBox.setChecked(true);
					} else {
						mHardCorneringCheckBox.setChecked(false);
					}
				}
			}

			if(ENABLE_BATTER_PROTECTION)
			{
				if(_battery.compareTo("1") == 0)
				{
					mBatteryProtectionCheckBox.setChecked(true);
				}
				else
				{
					mBatteryProtectionCheckBox.setChecked(false);
				}

				// Called after the checkbox state is set.
				changeBatteryProtectionStatus();

				if(ENABLE_BATTER_PROTECTION_REV)
				{
					// The revised cut-off widgets take the raw stored numbers. The older lists
					// take the timer as index 0..4 and the voltage as index 0..3, and abort
					// outside those ranges.
					mLowVoltageCutOff.setCurrentMode(Integer.parseInt(_lowvoltageVolt), Integer.parseInt(_lowvoltageVoltHeavy));
					UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", 0);

					mLowVoltageCutOffTimer.setCurrentMode(Integer.parseInt(_lowvoltageTime));
					UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", 0);
				}
				else
				{
					tmpVal = Integer.parseInt(_lowvoltageTime);
					if (tmpVal < 0 || tmpVal > 4)
					{
						return -2;
					}
					mBatteryProtectionCutOffTimeList.setValueIndex(tmpVal);
					UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", tmpVal);

					tmpVal = Integer.parseInt(_lowvoltageVolt);

					if (tmpVal < 0 || tmpVal > 3)
					{
						return -2;
					}
					mBatteryProtectionCutOffVoltageList.setValueIndex(tmpVal);
					UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", tmpVal);
				}
			}

			if (ENABLE_DMS_SETTING) {
				// An attached DMS camera overrides the image setting summary with a fixed
				// three-stream text.
				if (_dsmAttached.compareTo("1") == 0)
					ImageSettingList.setSummary("FHD@60 + FHD@30 + HD@10");

				if (mDMS_TYPE == PTA_Application.DMS_DMC_100) {
					int val = Integer.parseInt(_dsmSensingSpeed);
					// The sensing-speed list is inverted: stored 0 selects index 1, and any other
					// value selects index 0. The summary still gets the raw value.
					DMSSensingSpeedList.setValueIndex(val == 0 ? 1 : 0);
					UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSING_SPEED, "", val);
				}

				if (_dsmDetectBox.compareTo("1") == 0) {
					DMSDriverDetectionBoxCheckBox.setChecked(true);
				} else {
					DMSDriverDetectionBoxCheckBox.setChecked(false);
				}

				if (mDMS_TYPE == PTA_Application.DMS_DMC_200) {
					if (_dsmDrowsy.compareTo("1") == 0) {
						DMSDetectionDrowsinessCheckBox.setChecked(true);
					} else {
						DMSDetectionDrowsinessCheckBox.setChecked(false);
					}

					if (_dsmDistracted.compareTo("1") == 0) {
						DMSDetectionDistractedCheckBox.setChecked(true);
					} else {
						DMSDetectionDistractedCheckBox.setChecked(false);
					}

					if (_dsmUndetected.compareTo("1") == 0) {
						DMSDetectionUndetectedCheckBox.setChecked(true);
					} else {
						DMSDetectionUndetectedCheckBox.setChecked(false);
					}

					// One checkbox covers both the calling and the smoking keys. It is checked if
					// either is "1".
					if (_dsmCalling.compareTo("1") == 0 || _dsmSmoking.compareTo("1") == 0) {
						DMSDetectionHandDistractionCheckBox.setChecked(true);
					} else {
						DMSDetectionHandDistractionCheckBox.setChecked(false);
					}

					if (_dsmMaskOff.compareTo("1") == 0) {
						DMSDetectionMaskCheckBox.setChecked(true);
					} else {
						DMSDetectionMaskCheckBox.setChecked(false);
					}

					if (_dsmParkingMode.compareTo("1") == 0) {
						DMSCameraParkingModeCheckBox.setChecked(true);
					} else {
						DMSCameraParkingModeCheckBox.setChecked(false);
					}
				}

				if (_dsmLed.compareTo("1") == 0) {
					DMSLedCheckBox.setChecked(true);
				} else {
					DMSLedCheckBox.setChecked(false);
				}

				int val = Integer.parseInt(_dsmSensitivity);
				// DMS sensitivity and volume are passed through without a range check.
				DMSSensitivityList.setValueIndex(val);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSITIVITY, "", val);

				val = Integer.parseInt(_dsmVolume);
				DMSVolumeSeekBar.setPos(val);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME, "", val);

				if (mDMS_TYPE == PTA_Application.DMS_DMC_100) {
					if (_dsmRotate != null && (_dsmRotate.compareTo("1") == 0)) {
						DSMCameraRotationCheckBox.setChecked(true);
					} else {
						DSMCameraRotationCheckBox.setChecked(false);
					}
				}

			}

			if (ENABLE_BT_PAIR_SETTINE) {
				if (_btPair != null && (_btPair.compareTo("1") == 0)) {
					BTPairEnableCheckBox.setChecked(true);
				} else {
					BTPairEnableCheckBox.setChecked(false);
				}
			}

			if(ENABLE_USER_INFO_FEATURE)
			{
				if(_userstr != null) {
					mUserInfoDialog.setUsertInfo(_userstr);
					UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, _userstr, -1);
				}
			}

			PittaCrypto pittaEncode = new PittaCrypto();
			String _wifiSSID = iniConfig.getStringProperty("Wifi", "ap_ssid");
			String _wifiPwd = iniConfig.getStringProperty("Wifi", "ap_pw");
			String _wifiOnStart = iniConfig.getStringProperty("Wifi", "onstart");
			String _wifiSleepMode = iniConfig.getStringProperty("Wifi", "WifiSleepMode");
			String _wifiBand = iniConfig.getStringProperty("Wifi", "WiFiBand");
			// A missing or empty WiFi band counts as "0", and a missing LTE start flag counts as
			// "1".
			if (_wifiBand == null || _wifiBand.isEmpty()) {
				_wifiBand = "0";
			}
			String _onstartFourG = iniConfig.getStringProperty("Wifi", "onstart_LTE");
			if(_onstartFourG == null || _onstartFourG.isEmpty()) {
				_onstartFourG = "1";
			}

			if(_wifiSSID != null && _wifiPwd != null)
			{
				// The stored AP password is decoded and then trimmed before it is shown.
				String originalPwd = pittaEncode.PittaDecode(_wifiPwd);
				originalPwd = originalPwd.trim();

				String modelName = null;
				// The model name is read only for a WiFi connection, so the SD card path always
				// uses the stored SSID.
				if(mWifiIpStr != null)
				{
					modelName = iniVersion.getStringProperty("firmware","model");
				}

				// With no AP SSID in the config, use the SSID of the network the phone is connected to
				if( modelName != null && modelName.compareTo("") != 0 && mMacStr != null && mMacStr.compareTo("") != 0 && _wifiSSID.compareTo("") == 0 )
				{
					String tempSSID = modelName + "-" + mMacStr.replace(":","").substring(6).toUpperCase();

					WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					tempSSID = wm.getConnectionInfo().getSSID();
					// WifiManager reports the SSID wrapped in double quotes, so the quotes are
					// removed.
					tempSSID = tempSSID.replace("\"", "");

					mAPAuthConfiguration.setAuthInfo(tempSSID, originalPwd);
				}
				else
				{
					mAPAuthConfiguration.setAuthInfo(_wifiSSID, originalPwd);
				}
			}			
			
			if(ENABLE_WIFI_AUTO_TURN_ON)
			{
				if(_wifiOnStart != null && (_wifiOnStart.compareTo("1") == 0) )
				{
					OnStartCheckBox.setChecked(true);
				}
				else
				{
					OnStartCheckBox.setChecked(false);
				}
			}
			if(ENABLE_WIFI_AUTO_TURN_OFF)
			{
				if(_wifiSleepMode != null && (_wifiSleepMode.compareTo("1") == 0) )
				{
					OnWifiSleepModeCheckBox.setChecked(true);
				}
				else
				{
					OnWifiSleepModeCheckBox.setChecked(false);
				}
			}
			if(ENABLE_WIFI_LTE_SETTING)
			{
				if(_onstartFourG != null && (_onstartFourG.compareTo("1") == 0) )
				{
					OnLTEActivationCheckBox.setChecked(true);
				}
				else
				{
					OnLTEActivationCheckBox.setChecked(false);
				}
			}
			if (ENABLE_WIFI_BAND_SELECT) {
				// Only "1" selects the second band entry. The summary gets the parsed number, so a
				// band value that is not an integer throws here.
				if (_wifiBand != null && _wifiBand.compareTo("1") == 0)
					WifiBandSelectList.setValueIndex(1);
				else
					WifiBandSelectList.setValueIndex(0);

				UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "", Integer.valueOf(_wifiBand));
			}

			//Cloud Service
			String _onCloudService = iniConfig.getStringProperty("Cloud", "CloudService");
			String _alarmManual = iniConfig.getStringProperty("Cloud", "AlarmManual");
			String _alarmParking = iniConfig.getStringProperty("Cloud", "AlarmParking");
			String _alarmParkEvent = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
			String _alarmEvent = iniConfig.getStringProperty("Cloud", "AlarmEvent");
			String _alarmSpeed = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
			String _alarmParkIO = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");
			String _alarmLowVoltage = iniConfig.getStringProperty("Cloud", "AlarmLowVoltage");
			String _alarmHighTemperature = iniConfig.getStringProperty("Cloud", "AlarmHighTemperature");
			// A missing high-temperature alarm key counts as "0".
			if( _alarmHighTemperature == null || _alarmHighTemperature.isEmpty() ) {
				_alarmHighTemperature = "0";
			}

			// With cloud service on, the WiFi sleep mode checkbox is disabled; with it off, the
			// checkbox is enabled again.
			if( _onCloudService != null && _onCloudService.compareTo("1") == 0 )
			{
				OnCloudServiceCheckBox.setChecked(true);
				if(ENABLE_WIFI_AUTO_TURN_OFF)
					OnWifiSleepModeCheckBox.setEnabled(false);
			}
			else
			{
				OnCloudServiceCheckBox.setChecked(false);
				if(ENABLE_WIFI_AUTO_TURN_OFF)
					OnWifiSleepModeCheckBox.setEnabled(true);
			}

			if (ENABLE_CLOUD_AP_AUTH_CONFIGURATION)
			{
				// Three station slots are filled the same way. A missing or empty password becomes
				// "" without being decoded.
				CloudAPAuthConfigurationPreference.cloudAuthInfo item = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
				String auth_ssid_1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
				String auth_pw_1 = iniConfig.getStringProperty("Cloud", "sta_pw");
				item.std_ssid_1 = auth_ssid_1;
				item.std_pw_1 = (auth_pw_1 != null && !auth_pw_1.isEmpty()) ? pittaEncode.PittaDecode(auth_pw_1).trim() : "";

				String auth_ssid_2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
				String auth_pw_2 = iniConfig.getStringProperty("Cloud", "sta2_pw");
				item.std_ssid_2 = auth_ssid_2;
				item.std_pw_2 = (auth_pw_2 != null && !auth_pw_2.isEmpty()) ? pittaEncode.PittaDecode(auth_pw_2).trim() : "";

				String auth_ssid_3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
				String auth_pw_3 = iniConfig.getStringProperty("Cloud", "sta3_pw");
				item.std_ssid_3 = auth_ssid_3;
				item.std_pw_3 = (auth_pw_3 != null && !auth_pw_3.isEmpty()) ? pittaEncode.PittaDecode(auth_pw_3).trim() : "";

				if( ENABLE_EVENT_AUTO_UPLOAD )
				{
					// Garage (docking hotspot) flags are read only with event auto upload; missing
					// keys count as false.
					String docking_1 = iniConfig.getStringProperty("Cloud", "sta_garage");
					if( docking_1 == null )
						docking_1 = "";
					item.dockingHotspot_1 = (docking_1.compareTo("1") == 0);

					String docking_2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
					if( docking_2 == null )
						docking_2 = "";
					item.dockingHotspot_2 = (docking_2.compareTo("1") == 0);

					String docking_3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
					if( docking_3 == null )
						docking_3 = "";
					item.dockingHotspot_3 = (docking_3.compareTo("1") == 0);
				}

				mCloudAPAuthConfiguration.setAuthInfo( item );
				// mFWConfVersionName must parse as a float.
				mCloudAPAuthConfiguration.setConfigVersion( Float.parseFloat(mFWConfVersionName) );
			}

			// The per-event cloud alarm checkboxes are filled only when the second renewal
			// function is off.
			if( !ENABLE_SECOND_RENEWAL_FUNCTION )
			{
				if( _alarmManual != null && ( _alarmManual.compareTo("1") == 0 ) )
				{
					AlarmManualCheckBox.setChecked(true);
				}
				else
				{
					AlarmManualCheckBox.setChecked(false);
				}

				if( _alarmParking != null && ( _alarmParking.compareTo("1") == 0 ) )
				{
					AlarmParkingCheckBox.setChecked(true);
				}
				else
				{
					AlarmParkingCheckBox.setChecked(false);
				}

				if( _alarmParkEvent != null && ( _alarmParkEvent.compareTo("1") == 0 ) )
				{
					AlarmParkEventCheckBox.setChecked(true);
				}
				else
				{
					AlarmParkEventCheckBox.setChecked(false);
				}

				if( _alarmEvent != null && ( _alarmEvent.compareTo("1") == 0 ) )
				{
					AlarmEventCheckBox.setChecked(true);
				}
				else
				{
					AlarmEventCheckBox.setChecked(false);
				}

				if( _alarmSpeed != null && ( _alarmSpeed.compareTo("1") == 0 ) )
				{
					AlarmSpeedCheckBox.setChecked(true);
				}
				else
				{
					AlarmSpeedCheckBox.setChecked(false);
				}

				if( _alarmParkIO != null && ( _alarmParkIO.compareTo("1") == 0 ) )
				{
					AlarmParkInOutCheckBox.setChecked(true);
				}
				else
				{
					AlarmParkInOutCheckBox.setChecked(false);
				}

				if( ENABLE_HIGH_TEMPERATURE_ALARM )
				{
					if( _alarmHighTemperature != null && ( _alarmHighTemperature.compareTo("1") == 0 ) )
						AlarmHighTemperatrueCheckBox.setChecked(true);
					else
						AlarmHighTemperatrueCheckBox.setChecked(false);
				}

				if (_alarmLowVoltage != null && (_alarmLowVoltage.compareTo("1") == 0))
					AlarmLowVoltageWarningCheckBox.setChecked(true);
				else
					AlarmLowVoltageWarningCheckBox.setChecked(false);
			}

		}

		// Mode 2, mode 6 without an abort, and any other mode all return 0.
		return 0;
	}

	/**
	 * Attaches one change listener per preference. The feature flags and mConfMode decide which
	 * listeners exist, so a preference whose flag is off receives no listener here. Every listener
	 * returns true, so the preference always accepts the new value.
	 */
	public void InitPreferenceEvent() {
			// This is registered in every mode, so onSharedPreferenceChanged on this class sees
			// every stored preference change as well as the per-preference listeners below.
			getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// Mode 2 registers only the Wi-Fi signal listener. Every other listener in this method is
		// registered only in mode 6. In any other mode, only the shared-preference listener is
		// attached.
		if (mConfMode == 2) {
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strIndex;

					// This is the reverse of the other check boxes: checked writes "0" and
					// unchecked writes "1". The summary still says enabled when checked.
					if (bStrInput.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled),0);
						strIndex = "0";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled),0);
						strIndex = "1";
					}

					WriteWIFISignalCheckerConfig(strIndex);

					return true;
				}
			});
		}
		if(mConfMode == 6){
			TimeZoneOffsetList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					// This listener only refreshes the summary and writes nothing to iniConfig.
					// index is -1 when the value is not in the list.
					int index = TimeZoneOffsetList.findIndexOfValue(bStrInput);

					UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index);

					return true;
				}
			});
			DaylightCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					return true;
				}
			});

			VideoQualityList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					iniConfig.setStringProperty("Tab1", "VideoQuality", bStrInput);
					iniConfig.save();

					// List values must be numeric, because Integer.parseInt throws otherwise. The
					// same applies to every list handler that parses its value.
					UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(bStrInput));

					return true;
				}
			});

			if(ENABLE_NIGHT_VISION){
				EnhancedNightVisionList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						iniConfig.setStringProperty("Tab1", "NightVision", bStrInput);
						iniConfig.save();

						int index = Integer.parseInt(bStrInput);
						// The stored value and the summary index differ. Value 0 maps to index 2,
						// and any other value n maps to n-1. For example, 1 gives 0 and 2 gives 1,
						// so value 0 is listed last in the summary.
						if (index == 0)
							index = 2;
						else
							index = index - 1;

						UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", index);

						return true;
					}
				});
			}

			if(ENABLE_BRIGHTNESS){
				BrightnessSeekBar.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(bStrInput));

						// The file keeps brightness one lower than the seek bar, while the summary
						// gets the raw seek bar value. For example, bar 5 is stored as "4". The
						// new value must be numeric.
						String strIndex = Integer.toString(Integer.parseInt(bStrInput)-1);
						iniConfig.setStringProperty("Tab1", "FrontBrightness", strIndex);

						iniConfig.save();


						return true;
					}
				});

				if(ENABLE_REAR_CAMERA_FEATURE != 0){
					BrightnessSeekBar_Rear.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();

							UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", Integer.parseInt(bStrInput));

							String strIndex = Integer.toString(Integer.parseInt(bStrInput)-1);
							iniConfig.setStringProperty("Tab1", "RearBrightness", strIndex);

							iniConfig.save();


							return true;
						}
					});
				}
			}

			NormalRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strIndex;

					if(bStrInput.compareTo("true") == 0)
						strIndex = "1";
					else
						strIndex = "0";

					iniConfig.setStringProperty("Tab1", "NormalRecord", strIndex);

					iniConfig.save();

					return true;
				}
			});

			// "AutoParking" has two possible writers. Without time lapse, a check box writes
			// "1"/"0". With time lapse, the list value is written unchanged and also drives the
			// summary.
			if(!ENABLE_PARKING_TIME_LAPSE){
				AutoParkingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strIndex;

						if(bStrInput.compareTo("true") == 0)
							strIndex = "1";
						else
							strIndex = "0";

						iniConfig.setStringProperty("Tab1", "AutoParking", strIndex);
						iniConfig.save();

						return true;
					}
				});
			} else {
				ParkingModeRecordingList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab1", "AutoParking", bStrInput);
						iniConfig.save();

						UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", Integer.parseInt(bStrInput));

						return true;
					}
				});
			}

			if(ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0){
				RearCameraParkingModeSelectDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab1", "RearParkingMode", bStrInput);
						iniConfig.save();

						UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", Integer.parseInt(bStrInput));

						return true;
					}
				});
			}

			if(ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_INTERIOR_CAMERA_FEATURE > 0){
				InteriorCameraParkingModeSelectDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						// The 7BOX model writes its second-camera settings under OptionRear* keys.
						// Other models write them under Interior* keys. The same split applies to
						// rotation, motion region and LED below.
						if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
							iniConfig.setStringProperty("Tab1", "OptionRearParkingMode", bStrInput);
						else
							iniConfig.setStringProperty("Tab1", "InteriorParkingMode", bStrInput);
						iniConfig.save();

						UpdateSummary(ENUM_INI_CATEGORY.E_InteriorCameraParkingMode, "", Integer.parseInt(bStrInput));

						return true;
					}
				});
			}

			VoiceRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					String bStrInput = newValue.toString();
					String strIndex;

					if(bStrInput.compareTo("true") == 0)
						strIndex = "1";
					else
						strIndex = "0";

					iniConfig.setStringProperty("Tab1", "VoiceRecord", strIndex);
					iniConfig.save();

					return true;
				}
			});

			if (ENABLE_GPS_RECORDING_SETTING) {
				GPSRecordingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
													  Object newValue) {
						String bStrInput = newValue.toString();
						String strIndex;

						if (bStrInput.compareTo("true") == 0)
							strIndex = "1";
						else
							strIndex = "0";

						iniConfig.setStringProperty("Tab1", "UseGpsInfo", strIndex);
						iniConfig.save();

						return true;
					}
				});
			}

			DateDisplayCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					String bStrInput = newValue.toString();
					String strIndex;

					if(bStrInput.compareTo("true") == 0)
						strIndex = "1";
					else
						strIndex = "0";

					iniConfig.setStringProperty("Tab1", "DateDisplay", strIndex);
					iniConfig.save();

					return true;
				}
			});

			SpeedUnitList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();

					iniConfig.setStringProperty("Tab1", "SpeedUnit", bStrInput);
					iniConfig.save();

					UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(bStrInput));

					return true;
				}
			});

			LockEventFilesCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strIndex;

					// The overwrite option is enabled only while locking is on. Turning locking
					// off greys it out but leaves its stored value unchanged.
					if(bStrInput.compareTo("true") == 0){
						OverwriteLockedEventFilesCheckBox.setEnabled(true);
						strIndex = "1";
					}
					else{
						OverwriteLockedEventFilesCheckBox.setEnabled(false);
						strIndex = "0";
					}

					iniConfig.setStringProperty("Tab1", "LockEvent", strIndex);

					iniConfig.save();

					return true;
				}
			});

			OverwriteLockedEventFilesCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strIndex;

					if(bStrInput.compareTo("true") == 0)
						strIndex = "1";
					else
						strIndex = "0";

					iniConfig.setStringProperty("Tab1", "OverwriteLock", strIndex);

					iniConfig.save();

					return true;
				}
			});

			FrontCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab1", "FrontRotate", strValue);
					iniConfig.save();

					return true;
				}
			});

			// Flag value 1 uses a check box that stores "1"/"0". Value 2 uses a list that stores
			// its selected value. Both write the same "RearRotate" key.
			if(ENABLE_REAR_CAMERA_FEATURE == 1){
				RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue;

						if(bStrInput.compareTo("true") == 0)
							strValue = "1";
						else
							strValue = "0";

						iniConfig.setStringProperty("Tab1", "RearRotate", strValue);
						iniConfig.save();

						return true;
					}
				});
			} else if(ENABLE_REAR_CAMERA_FEATURE == 2){
				RearCameraRotateRecordList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						String bStrInput = newValue.toString();
						iniConfig.setStringProperty("Tab1", "RearRotate", bStrInput);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", Integer.parseInt(bStrInput));

						return true;
					}
				});
			}

			if (ENABLE_INTERIOR_CAMERA_FEATURE > 0) {
				// With the interior feature on, 7BOX rotation comes from a list and other models
				// use a check box.
				if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX){
					OptionCameraRotateRecordList.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();
							iniConfig.setStringProperty("Tab1", "OptionRearRotate", bStrInput);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_OptionCameraRotateRecord, "", Integer.parseInt(bStrInput));

							return true;
						}
					});
				} else{
					InteriorCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,Object newValue) {
							String strInput = newValue.toString();
							String strValue;

							if(strInput.compareTo("true") == 0)
								strValue = "1";
							else
								strValue = "0";

							iniConfig.setStringProperty("Tab1", "InteriorRotate", strValue);
							iniConfig.save();

							return true;
						}
					});
				}
			}

			if (ENABLE_DMS_SETTING) {
				if (mDMS_TYPE == PTA_Application.DMS_DMC_100) {
					DMSSensingSpeedList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();
							iniConfig.setStringProperty("Tab3", "DsmSensingSpeed", bStrInput);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSING_SPEED, "", Integer.parseInt(bStrInput));
							return true;
						}
					});
				}

				DMSDriverDetectionBoxCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
						iniConfig.setStringProperty("Tab3", "DsmDetectBox", strValue);
						iniConfig.save();

						return true;
					}
				});

				DMSLedCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
						iniConfig.setStringProperty("Tab3", "DsmLed", strValue);
						iniConfig.save();

						return true;
					}
				});

				DMSSensitivityList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						iniConfig.setStringProperty("Tab3", "DsmSensitivity", bStrInput);
						iniConfig.save();

						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSITIVITY, "", Integer.parseInt(bStrInput));
						return true;
					}
				});

				if (mDMS_TYPE == PTA_Application.DMS_DMC_200) {
					DMSDetectionDrowsinessCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
							iniConfig.setStringProperty("Tab3", "DsmDrowsy", strValue);
							iniConfig.save();

							return true;
						}
					});

					DMSDetectionDistractedCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
							iniConfig.setStringProperty("Tab3", "DsmDistracted", strValue);
							iniConfig.save();

							return true;
						}
					});

					DMSDetectionUndetectedCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
							iniConfig.setStringProperty("Tab3", "DsmUndetected", strValue);
							iniConfig.save();

							return true;
						}
					});

					DMSDetectionHandDistractionCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							// One check box drives two keys, so DsmCalling and DsmSmoking always
							// receive the same value.
							String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
							iniConfig.setStringProperty("Tab3", "DsmCalling", strValue);
							iniConfig.setStringProperty("Tab3", "DsmSmoking", strValue);
							iniConfig.save();

							return true;
						}
					});

					DMSDetectionMaskCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
							iniConfig.setStringProperty("Tab3", "DsmMaskOff", strValue);
							iniConfig.save();

							return true;
						}
					});

					DMSCameraParkingModeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
							iniConfig.setStringProperty("Tab3", "DsmParkingMode", strValue);
							iniConfig.save();

							return true;
						}
					});
				}

				if (mDMS_TYPE == PTA_Application.DMS_DMC_100) {
					DSMCameraRotationCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strValue = (newValue.toString().compareTo("true") == 0) ? "1" : "0";
							iniConfig.setStringProperty("Tab3", "DsmRotate", strValue);
							iniConfig.save();

							return true;
						}
					});
				}
			}

			if (ENABLE_MOTION_DETECTION_REGION) {
				MotionRegionPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						MotionDetectionRegionPreference.MotionRegionConfig motionRegionConfig = (MotionDetectionRegionPreference.MotionRegionConfig) newValue;

						String camSelect1 = motionRegionConfig.frontMotionRegion;
						String camSelect2 = motionRegionConfig.rearMotionRegion;
						String camSelect3 = motionRegionConfig.interiorMotionRegion;

						iniConfig.setStringProperty("Tab2", "FrontMotionRegion", camSelect1);

						// The front region is always written. The rear region is written only when
						// the rear feature is on and the value is non-empty, which requires
						// camSelect2 to be non-null in that case. The interior region is also
						// checked for null.
						if (ENABLE_REAR_CAMERA_FEATURE != 0 && !camSelect2.isEmpty())
							iniConfig.setStringProperty("Tab2", "RearMotionRegion", camSelect2);

						if (ENABLE_INTERIOR_CAMERA_FEATURE != 0 && camSelect3 != null && !camSelect3.isEmpty()) {
							if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
								iniConfig.setStringProperty("Tab2", "OptionRearMotionRegion", camSelect3);
							else
								iniConfig.setStringProperty("Tab2", "InteriorMotionRegion", camSelect3);
						}
						iniConfig.save();
						return true;
					}
				});
			}


			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "RECLED", strValue);
					iniConfig.save();

					return true;
				}
			});

			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "NORMALLED", strValue);
					iniConfig.save();

					return true;
				}
			});

			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "PARKINGLED", strValue);
					iniConfig.save();

					return true;
				}
			});



			if(ENABLE_REAR_CAMERA_FEATURE != 0){
				LEDRearCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						String bStrInput = newValue.toString();

						String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";
						iniConfig.setStringProperty("Tab3", "RearLED", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if (ENABLE_INTERIOR_CAMERA_FEATURE > 0) {
				LEDInteriorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();

						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";
						if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
							iniConfig.setStringProperty("Tab3", "OptionRearLED", strValue);
						else
							iniConfig.setStringProperty("Tab3", "InteriorLED", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if (ENABLE_LED_BLUETOOTH) {
				LEDBluetoothCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();

						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";
						iniConfig.setStringProperty("Tab3", "BTLED", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			LEDLTECheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String strInput = newValue.toString();

					String strValue = strInput.compareTo("true") == 0 ? "1" : "0";
					iniConfig.setStringProperty("Tab3", "LTELED", strValue);
					iniConfig.save();

					return true;
				}
			});

			LEDWifiCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String strInput = newValue.toString();

					String strValue = strInput.compareTo("true") == 0 ? "1" : "0";
					iniConfig.setStringProperty("Tab3", "WifiLED", strValue);
					iniConfig.save();

					return true;
				}
			});

			// Both branches write "PSENSOR": a list value in the first, and "1"/"0" from the SOS
			// check box in the second. Because of the else-if, only one of them is ever
			// registered.
			if (ENABLE_PSENSOR_FEATURE) {
				PSensorSettingList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab3", "PSENSOR", bStrInput);
						iniConfig.save();

						UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", Integer.parseInt(bStrInput));

						return true;
					}
				});
			} else if (ENABLE_SOS_BUTTON) {
				SOSButtonManualRecordingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Tab3", "PSENSOR", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			StartGuideCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "STARTVOICE", strValue);
					iniConfig.save();

					return true;
				}
			});

			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", strValue);
					iniConfig.save();

					return true;
				}
			});

			EventRecordStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", strValue);
					iniConfig.save();

					return true;
				}
			});

			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", strValue);
					iniConfig.save();

					return true;
				}
			});

			FinishGuideCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					if(bStrInput.compareTo("true") == 0)
						strValue = "1";
					else
						strValue = "0";

					iniConfig.setStringProperty("Tab3", "ENDVOICE", strValue);
					iniConfig.save();

					return true;
				}
			});

			if(ENABLE_SPEED_ALERT_FEATURE){
				SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue;

						if(bStrInput.compareTo("true") == 0)
							strValue = "1";
						else
							strValue = "0";

						iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if(ENABLE_CLOUD_VOICE_ALARM_FEATURE){
				CloudVoiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue;

						if(bStrInput.compareTo("true") == 0)
							strValue = "1";
						else
							strValue = "0";

						iniConfig.setStringProperty("Tab3", "CLOUDVOICE", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if (ENABLE_SECOND_RENEWAL_FUNCTION) {
				SettingsChangedCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Tab3", "CHANGECONFIGVOICE", strValue);
						iniConfig.save();

						return true;
					}
				});

				HarshBrakingAlertCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Tab3", "HARSHBRAKINGVOICE", strValue);
						iniConfig.save();

						return true;
					}
				});

				AccelerationAlertAlertCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Tab3", "ACCELERATIONVOICE", strValue);
						iniConfig.save();

						return true;
					}
				});

				SharpTurnAlertCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Tab3", "SHARPTURNVOICE", strValue);
						iniConfig.save();

						return true;
					}

				});
			}

			if (ENABLE_PARKING_VOICE_EVENT) {
				ParkingEventVoiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", strValue);
						iniConfig.save();

						return true;
					}

				});
			}

			mScheduleRebootCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					String bStrInput = newValue.toString();
					String strValue = bStrInput.compareTo("true") == 0 ? "1" : "0";

					iniConfig.setStringProperty("Tab3", "ScheduledReboot", strValue);
					iniConfig.save();

					return true;
				}
			});

			mScheduleRebootTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();

					iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", bStrInput);
					iniConfig.save();

					int nRebootHour = Integer.parseInt(bStrInput);

					// The summary index is the stored hour minus one, so hour 1 maps to index 0.
					// The value is written to the file unchanged.
					UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", nRebootHour - 1);
					return true;
				}
			});

			// The advancement flag chooses between two listener sets: reckless-driving limits and
			// units, or the speed alert dialog with the hard event check boxes. Both sets use the
			// E_SPEEDALERT summary.
			if(ENABLE_DMS_SETTING_ADVANCEMENT){
				mRecklessDrivingUnitList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {

						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab3", "EventSpeedUnit", bStrInput);
						iniConfig.save();
						int nEventSpeedUnit = Integer.parseInt(bStrInput);

						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_RECKLESS_DRIVING_UNIT, "", nEventSpeedUnit);

						// The field is set before changeRecklessDrivingUnit runs, so that call
						// runs with the new unit already in place. Selecting the same unit again
						// skips the call.
						if(RECKLESS_DRIVING_UNIT != nEventSpeedUnit){
							RECKLESS_DRIVING_UNIT = nEventSpeedUnit;
							changeRecklessDrivingUnit();
						}

						return true;
					}
				});

				mRecklessDrivingSpeedAlertDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab3", "AlertLimit", bStrInput);
						iniConfig.save();
						int nAlertLimit = Integer.parseInt(bStrInput);

						UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", nAlertLimit);

						return true;
					}
				});

				mHardAccererationPopupPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab3", "AccelLimit", bStrInput);
						iniConfig.save();
						int nAccelLimit = Integer.parseInt(bStrInput);

						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", nAccelLimit);

						return true;
					}
				});

				mHardBrakingPopupPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab3", "HarshLimit", bStrInput);
						iniConfig.save();
						int nAccelLimit = Integer.parseInt(bStrInput);

						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", nAccelLimit);

						return true;
					}
				});

				mHardCorneringPopupPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Tab3", "SharpLimit", bStrInput);
						iniConfig.save();
						int nAccelLimit = Integer.parseInt(bStrInput);

						UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", nAccelLimit);

						return true;
					}
				});
			}else{
				if (ENABLE_SPEED_ALERT_FEATURE) {
					SpeedAlertDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strInput = newValue.toString();

							// The value arrives as mode, km limit and mile limit joined by "####".
							// Because split drops trailing empty parts, an empty mile limit makes
							// the length 2, and the handler then returns true without saving.
							String arrVal[] = strInput.split("####");
							if (arrVal.length != 3 || arrVal[1] == null) {
								return true;
							}
							String _strLimit = arrVal[0];
							String _strKmLimit = arrVal[1];
							String _strMileLimit = arrVal[2];

							if (_strKmLimit == null || _strKmLimit.equals(""))
								_strKmLimit = "0";

							if (_strMileLimit == null || _strMileLimit.equals(""))
								_strMileLimit = "0";

							// An empty mode falls back to "2", which the summary below shows as
							// off. Empty km and mile limits fall back to "0".
							if (_strLimit == null || _strLimit.equals(""))
								_strLimit = "2";

							int nSpeedLimit = Integer.valueOf(_strLimit);

							iniConfig.setStringProperty("Tab3", "kmLimit", _strKmLimit);
							iniConfig.setStringProperty("Tab3", "mileLimit", _strMileLimit);
							iniConfig.setStringProperty("Tab3", "SpeedAlert", _strLimit);

							iniConfig.save();

							SpeedAlertDialog.setSpeedAlertMode(nSpeedLimit);
							SpeedAlertDialog.setSpeedAlertValInfo(_strKmLimit, _strMileLimit);

							// Mode 0 shows the km limit, mode 1 shows the mile limit, and any
							// other mode shows off. The text is passed directly, so the index
							// argument is -1.
							if (nSpeedLimit == 0)
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, _strKmLimit + " " + getString(R.string.kilometer), -1);
							else if (nSpeedLimit == 1)
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, _strMileLimit + " " + getString(R.string.miles), -1);
							else
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);

							return true;
						}
					});
				}

				if(ENABLE_HARD_ACCELERATION_SETTINE){
					mHardAccererationCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();
							String strValue = "0";

							if(bStrInput.compareTo("true") == 0)
								strValue = "1";

							iniConfig.setStringProperty("Tab3", "AccelEvent", strValue);
							iniConfig.save();

							return true;
						}
					});

					mHardBrakingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();
							String strValue = "0";

							if(bStrInput.compareTo("true") == 0)
								strValue = "1";

							iniConfig.setStringProperty("Tab3", "HarshEvent", strValue);
							iniConfig.save();

							return true;
						}
					});

					mHardCorneringCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();
							String strValue = "0";

							if(bStrInput.compareTo("true") == 0)
								strValue = "1";

							iniConfig.setStringProperty("Tab3", "SharpEvent", strValue);
							iniConfig.save();

							return true;
						}
					});
				}
			}

			if (ENABLE_BATTER_PROTECTION) {
				mBatteryProtectionCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();
						String strIndex;

						if (bStrInput.compareTo("true") == 0) {
							strIndex = "1";
						} else {
							strIndex = "0";
						}

						iniConfig.setStringProperty("Tab3", "Battery", strIndex);
						iniConfig.save();

						return true;
					}
				});

				if(ENABLE_BATTER_PROTECTION_REV) {
					mLowVoltageCutOff.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object o) {
							String strLowvoltageVolt = "0";
							String strLowvoltageVoltHeavy = "0";

							// Voltages are stored only in mode 0. Any other mode stores "0" for
							// both the passenger and heavy voltage keys.
							if(mLowVoltageCutOff.getCurMode() == 0){
								strLowvoltageVolt = String.valueOf(mLowVoltageCutOff.getPassengerVoltage());
								strLowvoltageVoltHeavy = String.valueOf(mLowVoltageCutOff.getHeavyVoltage());
							}

							iniConfig.setStringProperty("Tab3", "LowvoltageVolt", strLowvoltageVolt);
							iniConfig.setStringProperty("Tab3", "LowvoltageVoltHeavy", strLowvoltageVoltHeavy);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", 0);

							return true;
						}
					});

					// The timer value is stored as given, and the summary index is always 0.
					mLowVoltageCutOffTimer.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object o) {
							String strValue = o.toString();

							iniConfig.setStringProperty("Tab3", "LowvoltageTime", strValue);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", 0);

							return true;
						}
					});
				} else{
					mBatteryProtectionCutOffTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();

							iniConfig.setStringProperty("Tab3", "LowvoltageTime", bStrInput);
							iniConfig.save();
							int nIndex = Integer.parseInt(bStrInput);
							UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", nIndex);

							return true;
						}
					});

					mBatteryProtectionCutOffVoltageList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();

							iniConfig.setStringProperty("Tab3", "LowvoltageVolt", bStrInput);
							iniConfig.save();
							int nIndex = Integer.parseInt(bStrInput);
							UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", nIndex);

							return true;
						}
					});
				}
			}

			if(ENABLE_BT_PAIR_SETTINE){
				BTPairEnableCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						String bStrInput = newValue.toString();
						String strValue;

						if(bStrInput.compareTo("true") == 0)
							strValue = "1";
						else
							strValue = "0";

						iniConfig.setStringProperty("Tab3", "BTPair", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if(ENABLE_USER_INFO_FEATURE){
				mUserInfoDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();

						// When the check passes, the string is written, passed back to the dialog,
						// and used directly as summary text with index -1.
						if(strInput != null){
							iniConfig.setStringProperty("Tab3", "userString", strInput);
							iniConfig.save();

							mUserInfoDialog.setUsertInfo(strInput);
							UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, strInput, -1);
						}

						return true;
					}
				});
			}

			mAPAuthConfiguration.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String strInput = newValue.toString();
					String[] authArray = new String[2];
					// String.split drops trailing empty parts, so "name####" gives one part and
					// the password becomes "". An input made only of the separator, such as
					// "####", gives zero parts and clears both SSID and password.
					String[] arrVal = strInput.split("####");

					if (arrVal.length == 0) {
						authArray[0] = "";
						authArray[1] = "";
					} else if (arrVal.length == 1) {
						authArray[0] = arrVal[0];
						authArray[1] = "";
					} else if (arrVal.length == 2) {
						authArray[0] = arrVal[0];
						authArray[1] = arrVal[1];
					}

					// With more than two "####" parts neither slot is filled, so authArray[1]
					// stays null and the handler returns true without writing anything. With zero,
					// one or two parts, both slots hold non-null strings.
					if (authArray[1] == null) {
						return true;
					}

					String strSSID = authArray[0];
					String strPW = authArray[1];

					PittaCrypto pittaCrypto = new PittaCrypto();

					// Only a non-empty password goes through PittaEncode. An empty password is
					// stored as "", and the plain password is what setAuthInfo receives.
					String strEncodingPW = "";
					if (!strPW.isEmpty())
						strEncodingPW = pittaCrypto.PittaEncode(strPW);

					if (mWifiIpStr != null && mMacStr != null) {
						iniVersion.getStringProperty("firmware","model");
						// When mWifiIpStr and mMacStr are set, mMacStr must be at least six
						// characters long once the colons are removed. Example:
						// "00:11:22:AA:BB:CC" becomes "001122AABBCC", and substring(6) keeps
						// "AABBCC" for the default SSID suffix.
						String strPostFixMacAdd = mMacStr.replace(":", "");
						strPostFixMacAdd = strPostFixMacAdd.substring(6);

						// The default SSID is a prefix plus the upper-cased MAC suffix.
						// mFWModelName picks the prefix, and this first prefix is used when no
						// listed name matches. mFWModelName must be non-null here.
						String strSSID2 = "Blackvue750X-"+strPostFixMacAdd	.toUpperCase();
						if (mFWModelName.equals("DR750X-3CH Plus")) {
							strSSID2 = "Blackvue750X3Plus-"+strPostFixMacAdd.toUpperCase();
						} else 	if (mFWModelName.equals("DR750X Plus")) {
							strSSID2 = "Blackvue750XPlus-"+strPostFixMacAdd.toUpperCase();
						} else if (mFWModelName.equals("BlackVue 7")) {
							strSSID2 = "BlackVue7-"+strPostFixMacAdd.toUpperCase();
						} else if(mFWModelName.equals("BlackVue 7 LTE")) {
							strSSID2 = "BlackVue7LTE-"+strPostFixMacAdd.toUpperCase();
						} else if(mFWModelName.equals("BlackVue 7 Box")) {
							strSSID2 = "BlackVue7BOX-"+strPostFixMacAdd.toUpperCase();
						}

						// A null SSID and an empty SSID both take the default-SSID branch.
						if (strSSID != null && strSSID.compareTo("") != 0) {
							iniConfig.setStringProperty("Wifi", "ap_ssid",strSSID);
							iniConfig.setStringProperty("Wifi", "ap_pw", strEncodingPW);

							iniConfig.save();

							mAPAuthConfiguration.setAuthInfo(strSSID, strPW);
						} else {
							iniConfig.setStringProperty("Wifi", "ap_ssid","");
							iniConfig.setStringProperty("Wifi", "ap_pw", strEncodingPW);

							iniConfig.save();

							mAPAuthConfiguration.setAuthInfo(strSSID2, strPW);
						}
					} else {
						iniConfig.setStringProperty("Wifi", "ap_ssid", strSSID);
						iniConfig.setStringProperty("Wifi", "ap_pw",strEncodingPW);

						iniConfig.save();
						mAPAuthConfiguration.setAuthInfo(strSSID, strPW);
					}

					return true;
				}
			});

			if(ENABLE_WIFI_AUTO_TURN_ON) {
				OnStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						String bStrInput = newValue.toString();
						String strValue;

						if(bStrInput.compareTo("true") == 0)
							strValue = "1";
						else
							strValue = "0";

						iniConfig.setStringProperty("Wifi", "onstart", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if(ENABLE_WIFI_AUTO_TURN_OFF) {
				OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						String bStrInput = newValue.toString();
						String strValue;

						if(bStrInput.compareTo("true") == 0)
							strValue = "1";
						else
							strValue = "0";

						iniConfig.setStringProperty("Wifi", "WifiSleepMode", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if(ENABLE_WIFI_LTE_SETTING) {
				OnLTEActivationCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						String bStrInput = newValue.toString();
						String strValue;

						if(bStrInput.compareTo("true") == 0)
							strValue = "1";
						else
							strValue = "0";

						iniConfig.setStringProperty("Wifi", "onstart_LTE", strValue);
						iniConfig.save();

						return true;
					}
				});
			}

			if (ENABLE_WIFI_BAND_SELECT) {
				WifiBandSelectList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String bStrInput = newValue.toString();

						iniConfig.setStringProperty("Wifi", "WiFiBand", bStrInput);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "", Integer.valueOf(bStrInput));
						return true;
					}
				});
			}

			OnCloudServiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String bStrInput = newValue.toString();
					String strValue;

					// While the cloud service is on, the Wi-Fi sleep mode check box is disabled.
					// It is enabled again when the service is turned off. This applies only when
					// that feature flag is set.
					if (bStrInput.compareTo("true") == 0) {
						if(ENABLE_WIFI_AUTO_TURN_OFF)
							OnWifiSleepModeCheckBox.setEnabled(false);

						strValue = "1";
					} else {
						if(ENABLE_WIFI_AUTO_TURN_OFF)
							OnWifiSleepModeCheckBox.setEnabled(true);

						strValue = "0";
					}

					iniConfig.setStringProperty("Cloud", "CloudService",strValue);
					iniConfig.save();

					return true;
				}
			});

			if (ENABLE_CLOUD_AP_AUTH_CONFIGURATION) {
				mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {

						// A null newValue is a request to load rather than save. The three stored
						// hotspot slots are read back, their passwords are passed through
						// PittaDecode and trimmed, and the result is pushed into the preference. A
						// missing or empty stored password becomes "".
						if (newValue == null) {
							CloudAPAuthConfigurationPreference.cloudAuthInfo authInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
							PittaCrypto pittaCrypto = new PittaCrypto();

							String bStrInput = iniConfig.getStringProperty("Cloud", "sta_ssid");
							String encodedSTAPW1 = iniConfig.getStringProperty("Cloud", "sta_pw");
							authInfo.std_ssid_1 = bStrInput;
							authInfo.std_pw_1 = (encodedSTAPW1 != null && !encodedSTAPW1.isEmpty()) ? pittaCrypto.PittaDecode(encodedSTAPW1).trim(): "";

							bStrInput = iniConfig.getStringProperty("Cloud", "sta2_ssid");
							String encodedSTAPW2 = iniConfig.getStringProperty("Cloud", "sta2_pw");
							authInfo.std_ssid_2 = bStrInput;
							authInfo.std_pw_2  = (encodedSTAPW2 != null && !encodedSTAPW2.isEmpty()) ? pittaCrypto.PittaDecode(encodedSTAPW2).trim(): "";

							bStrInput = iniConfig.getStringProperty("Cloud", "sta3_ssid");
							String encodedSTAPW3 = iniConfig.getStringProperty("Cloud", "sta3_pw");
							authInfo.std_ssid_3 = bStrInput;
							authInfo.std_pw_3  = (encodedSTAPW3 != null && !encodedSTAPW3.isEmpty()) ? pittaCrypto.PittaDecode(encodedSTAPW3).trim(): "";


							if (ENABLE_EVENT_AUTO_UPLOAD) {
								bStrInput = iniConfig.getStringProperty("Cloud", "sta_garage");
								if (bStrInput == null)
									bStrInput = "";
								// A garage flag counts as set only when the stored text is exactly
								// "1". A missing key is treated as "" and reads as unset.
								authInfo.dockingHotspot_1 = (bStrInput.compareTo("1") == 0);

								bStrInput = iniConfig.getStringProperty("Cloud", "sta2_garage");
								if (bStrInput == null)
									bStrInput = "";
								authInfo.dockingHotspot_2 = (bStrInput.compareTo("1") == 0);

								bStrInput = iniConfig.getStringProperty("Cloud", "sta3_garage");
								if (bStrInput == null)
									bStrInput = "";
								authInfo.dockingHotspot_3 = (bStrInput.compareTo("1") == 0);
							}

							mCloudAPAuthConfiguration.setAuthInfo(authInfo);
						} else {
							CloudAPAuthConfigurationPreference.cloudAuthInfo authInfo = (CloudAPAuthConfigurationPreference.cloudAuthInfo) newValue;

							String strSSID = authInfo.std_ssid_1;
							String strPW = authInfo.std_pw_1;

							saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", strSSID, strPW);

							// mFWConfVersionName must parse as a float, or this throws. Slots 2
							// and 3 are saved only when that version is at or above
							// mMultiHotSpotSupportVersion. Below it, only the first hotspot is
							// written.
							if (Float.compare(Float.parseFloat(mFWConfVersionName), CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >= 0) {
								strSSID = authInfo.std_ssid_2;
								strPW = authInfo.std_pw_2;
								saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", strSSID, strPW);

								strSSID = authInfo.std_ssid_3;
								strPW = authInfo.std_pw_3;
								saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", strSSID, strPW);
							}


							// Garage flags are written as "1" or "0" for all three slots, whatever
							// the version check above decided for slots 2 and 3.
							if (ENABLE_EVENT_AUTO_UPLOAD){
								iniConfig.setStringProperty("Cloud", "sta_garage", authInfo.dockingHotspot_1 ? "1" : "0");
								iniConfig.setStringProperty("Cloud", "sta2_garage", authInfo.dockingHotspot_2 ? "1" : "0");
								iniConfig.setStringProperty("Cloud", "sta3_garage", authInfo.dockingHotspot_3 ? "1" : "0");
							}
						}

						return true;
					}
				});
			}

			if (!ENABLE_SECOND_RENEWAL_FUNCTION) {
				AlarmManualCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();
						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Cloud", "AlarmManual", strValue);
						iniConfig.save();

						return true;
					}
				});

				AlarmParkingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();
						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Cloud", "AlarmParking", strValue);
						iniConfig.save();

						return true;
					}
				});

				AlarmParkEventCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();
						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Cloud", "AlarmParkEvent", strValue);
						iniConfig.save();

						return true;
					}
				});

				AlarmEventCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();
						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Cloud", "AlarmEvent", strValue);
						iniConfig.save();

						return true;
					}
				});

				AlarmSpeedCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();
						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Cloud", "AlarmSpeed", strValue);
						iniConfig.save();

						return true;
					}
				});

				AlarmParkInOutCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();
						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Cloud", "AlarmParkInOut", strValue);
						iniConfig.save();

						return true;
					}
				});

				AlarmLowVoltageWarningCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strInput = newValue.toString();
						String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

						iniConfig.setStringProperty("Cloud", "AlarmLowVoltage", strValue);
						iniConfig.save();

						return true;
					}
				});

				if (ENABLE_HIGH_TEMPERATURE_ALARM) {
					AlarmHighTemperatrueCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strInput = newValue.toString();
							String strValue = strInput.compareTo("true") == 0 ? "1" : "0";

							iniConfig.setStringProperty("Cloud", "AlarmHighTemperature", strValue);
							iniConfig.save();

							return true;
						}
					});
				}
			}

			// This if has no braces, so it guards only the null check below. LanguageList may be
			// null even when the feature is on.
			if (ENABLE_LANGUAGE)
				if(LanguageList != null){
					LanguageList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String bStrInput = newValue.toString();

							int index = Integer.valueOf(bStrInput);
							String[] arrayResult = null;
							// The array is chosen in priority order: the Korean-added list first,
							// then the Arabic-added list, then the added or old list. index must
							// be within the chosen array.
							if (ENABLE_LANGUAGE_ADDED_KOREA) {
								arrayResult = getResources().getStringArray(R.array.language_string_750X_add_korea);
							} else {
								if (ENABLE_LANGUAGE_ADDED_ARABIC)
									arrayResult = getResources().getStringArray(R.array.language_string_750S_add_arabic);
								else {
									if (ENABLE_LANGUAGE_ADDED)
										arrayResult = getResources().getStringArray(R.array.language_string_750S);
									else
										arrayResult = getResources().getStringArray(R.array.language_string_old_750S);
								}
							}
							String strLanguage = arrayResult[index];

							iniVersion.setStringProperty("firmware", "language", strLanguage);

							// The language goes into iniVersion, not iniConfig, and it is not
							// saved here. mIsChangeVersionFile marks that file as changed so it
							// can be written later.
							mIsChangeVersionFile = true;

							UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);

							// Selecting "Japan" forces GMT time, turns off manual time and
							// daylight, and selects "900" in the time zone list. The GpsSync,
							// TimeZone, Daylight and TimeSet keys are then written together in one
							// save.
							if (strLanguage.compareTo("Japan") == 0) {
								mGMTSettingEnableCheckBox.setChecked(true);
								mManualTimeSettingEnableCheckBox.setChecked(false);

								DaylightCheckBox.setChecked(false);
								// mDaylightChecked is kept in step with the check box, because
								// setChecked on its own does not touch this field.
								mDaylightChecked = false;

								manualTimeSettingEnable(false);
								gmtTimeSettingEnable(true);

								// findIndexOfValue returns -1 when the list has no "900" entry,
								// and that index is passed on to the summary and to setValueIndex.
								int index2 = TimeZoneOffsetList.findIndexOfValue("900");

								UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index2);
								TimeZoneOffsetList.setValueIndex(index2);

								// Set GPS Sync as default.
								iniConfig.setStringProperty("Tab1", "GpsSync", "1");

								iniConfig.setStringProperty("Tab1", "TimeZone", "900");
								iniConfig.setStringProperty("Tab1", "Daylight", "0");
								iniConfig.setStringProperty("Tab1", "TimeSet", "1");

								iniConfig.save();

								if(ENABLE_FORMAT_MESSAGE_SHOW){
									String message = getString(R.string.sdcard_reset_warning);
									CustomDialog confirmDialog = new CustomDialog(ConfigurationCLOUD_750XActMain.this, 0, "", message, true, false);
									confirmDialog.show();
								}

								setJapanMode(true);
							} else {
								setJapanMode(false);
							}

							return true;
						}
					});
				}

			}
	}

	private void saveCloudAuthInfo(String ProgramName, String user, String pass, String userName, String password)
	{ 
		String encryptStr = "";
		PittaCrypto mCrypto = new PittaCrypto();

		// Only a non-empty password is encoded. A null or empty password leaves encryptStr as "",
		// which is what gets stored.
		if (password != null && password.isEmpty() != true) {
			encryptStr = mCrypto.PittaEncode(password);
		}

		// With a camera address, a null name or password is turned into "", so both keys are
		// always written. Without one, a null argument leaves that key as it was.
		if (mWifiIpStr != null) {
			if (userName == null || userName.compareTo("") == 0) {
				userName = "";
			}

			if (password == null || password.compareTo("") == 0) {
				password = "";
			}

			if (userName != null) {
				iniConfig.setStringProperty(ProgramName, user, userName);
			}
			if (password != null) {
				iniConfig.setStringProperty(ProgramName, pass, encryptStr);
			}
			iniConfig.save();
		} else {
			if (userName != null) {
				iniConfig.setStringProperty(ProgramName, user, userName);
			}
			if (password != null) {
				iniConfig.setStringProperty(ProgramName, pass, encryptStr);
			}
			iniConfig.save();
		}

	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        int value;

		if (key == null || key.isEmpty()) {
			return;
		} else if (key.equals("FrontBrightness")) {
			value = sharedPreferences.getInt("FrontBrightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
			// The slider value is stored one lower than shown, so a slider at 3 is written as "2".
			// The summary still gets the raw slider value.
			String tempStr = Integer.toString(value - 1);
			iniConfig.setStringProperty("Tab1", "FrontBrightness", tempStr);
			iniConfig.save();
		} else if (key.equals("RearBrightness")) {
			value = sharedPreferences.getInt("RearBrightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", value);
			String tempStr = Integer.toString(value - 1);
			iniConfig.setStringProperty("Tab1", "RearBrightness", tempStr);
			iniConfig.save();
		}

		// These are separate if chains from the brightness chain above. Each key matches at most
		// one branch, and a null or empty key has already returned.
		if (key.equals("NORMALSENSOR1")) {
			value = sharedPreferences.getInt("NORMALSENSOR1", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
		} else if (key.equals("NORMALSENSOR2")) {
			value = sharedPreferences.getInt("NORMALSENSOR2", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
		} else if (key.equals("NORMALSENSOR3")) {
			value = sharedPreferences.getInt("NORMALSENSOR3", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
		} else if (key.equals("PARKINGSENSOR1")) {
			value = sharedPreferences.getInt("PARKINGSENSOR1", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
		} else if (key.equals("PARKINGSENSOR2")) {
			value = sharedPreferences.getInt("PARKINGSENSOR2", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
		} else if (key.equals("PARKINGSENSOR3")) {
			value = sharedPreferences.getInt("PARKINGSENSOR3", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
		} else if (key.equals("MOTIONSENSOR")) {
			value = sharedPreferences.getInt("MOTIONSENSOR", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
		}

		if (key.equals("VOLUME")) {
			value = sharedPreferences.getInt("VOLUME", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab3", "VOLUME", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
		} else if (key.equals("DsmVolume")) {
			// DsmVolume falls back to 1 when unset, while every other key here falls back to 0.
			value = sharedPreferences.getInt("DsmVolume", 1);
			UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME, "", value);
			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab3", "DsmVolume", tempStr);
			iniConfig.save();
		}


    }

	public void WriteDefaultPlayerConfig(String str) {
		// Every prog2.ini reader and writer builds this same path under the app's files directory.
		// openFileOutput creates the empty file there first, so INIFile always has a file to open.
		String temp = "/data/data/"
				+ getApplicationContext().getPackageName() + "/"
				+ "files/";
		String pathname = temp + "prog2.ini";
		File file = new File(pathname);
		if(!file.exists()) {
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "USEPLAYER", str);
		AppIniConfig.save();
	}

	public void WriteWIFISignalCheckerConfig(String str) {
		String temp = "/data/data/"
				+ getApplicationContext().getPackageName() + "/"
				+ "files/";
		String pathname = temp + "prog2.ini";
		File file = new File(pathname);
		if(!file.exists()) {
			try {
				openFileOutput("prog2.ini", 0).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", str);
		AppIniConfig.save();
	}

	public String ReadDefaultPlayerConfig() { 
		boolean bReadAppValid = true; 
		String mUseExtPlayer = "0";
		
		String temp = "/data/data/"
				+ PTA_Application.getAppContext().getPackageName() + "/"
				+ "files/";
		final String pathname = temp + "prog2.ini";
		
		File file = new File(pathname);
		if(!file.exists())
		{
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		// A missing USEPLAYER key is treated as "0".
		String Shared_UseExtPlayer = AppIniConfig.getStringProperty("APP","USEPLAYER"); 
		if(null == Shared_UseExtPlayer) {
			Shared_UseExtPlayer = "0";
			bReadAppValid = false;
		}
		if(true == bReadAppValid) {
			mUseExtPlayer = Shared_UseExtPlayer; 
		}
		return mUseExtPlayer;
	} 

	public String ReadWIFISignalCheckerConfig() {
		String mWifiSiganlCheckerVal;
		
		String temp = "/data/data/"
				+ PTA_Application.getAppContext().getPackageName() + "/"
				+ "files/";
		final String pathname = temp + "prog2.ini";
		
		File file = new File(pathname);
		if(!file.exists())
		{
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		// Returns null when the WIFISIGNALCHECKER key has never been written.
		mWifiSiganlCheckerVal = AppIniConfig.getStringProperty("APP","WIFISIGNALCHECKER"); 
		return mWifiSiganlCheckerVal;
	}

	public void WriteAutoRotationCheckerConfig(String str) {
		mGlobApplication.WriteAutoRotationCheckerConfig(str);

		// 2 locks portrait, 1 locks landscape, and any other value lets the system choose.
		int isAutoRotation = mGlobApplication.isAutoRotation();
		if (isAutoRotation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (isAutoRotation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	
	public String ReadAutoRotationCheckerConfig() {
		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}
	
	public String ReadSWPlayerCheckerConfig() {
		String mSWPlayerCheckerVal;
		
		String temp = "/data/data/"
				+ PTA_Application.getAppContext().getPackageName() + "/"
				+ "files/";
		final String pathname = temp + "prog2.ini";
		
		File file = new File(pathname);
		if(!file.exists())
		{
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		// Returns null when the SWPLAYERCHECKER key has never been written.
		mSWPlayerCheckerVal = AppIniConfig.getStringProperty("APP","SWPLAYERCHECKER"); 
		return mSWPlayerCheckerVal;
	}
	
	public void WriteSWPlayerCheckerConfig(String str) {
		String temp = "/data/data/"
				+ getApplicationContext().getPackageName() + "/"
				+ "files/";
		String pathname = temp + "prog2.ini";
		File file = new File(pathname);
		if(!file.exists()) {
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", str);
		AppIniConfig.save();
	}
	

	/**
	 * Returns 0 once the whole body has been copied and -1 on any failure. The file goes to the
	 * app's private storage, and MODE_PRIVATE replaces any earlier content of the same name.
	 */
	public int download_from_http_with_auth( String ip, String url, String filename, int type, long filesize)
	{	 
		
		InputStream is;
		OutputStream os = null;
		BufferedOutputStream bos = null;
		
		FileOutputStream output_file = null;

		is = get_web_auth(ip, url);
		// A null stream covers both a failed request and an unreadable response body.
		if (is == null) return -1;

		try {
			// The body is copied in chunks of up to 64 KiB. read returns -1 only at the end of the
			// stream.
			byte who_data[] = new byte[65536];
			
			int len = 0;
			 
			output_file=PTA_Application.getAppContext().openFileOutput(filename,MODE_PRIVATE);
			os = output_file;
			bos = new BufferedOutputStream(os);
			while ((len = is.read(who_data)) != -1) {
				bos.write(who_data, 0, len);
			} 
			return 0;
		} catch (FileNotFoundException e) {
             Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
             Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
		} finally {
			// Closing bos flushes its buffer into output_file, so bos must be closed before
			// output_file.
			try {
				if (is != null) is.close();
				if (bos != null) bos.close();
				if (output_file != null) output_file.close();
			} catch (IOException e) {
			}
		}
		return -1;
	}

	
	/**
	 * Credentials are only offered to the host ip on mWifiPortVal. Returns null if the request
	 * fails or answers with a status other than 200, and also if the body cannot be read.
	 */
	private InputStream get_web_auth(String ip, String CMD_LIST)
	{
		InputStream is = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getCredentialsProvider().setCredentials(
				new AuthScope(ip, mWifiPortVal), 
				new
				UsernamePasswordCredentials(mIdStr, mPasswordStr));
		HttpGet httpget = new HttpGet(CMD_LIST);
		
		// no-cache asks any intermediary for a fresh copy instead of a stored one.
		httpget.setHeader("Cache-Control", "no-cache");
		
		HttpResponse response = null;
		try {
			
			response = httpclient.execute(httpget);
		} catch (ClientProtocolException e1) {
		    Log.e("BlackVue", " "+e1.getMessage());
			e1.printStackTrace();
			return null;
		} catch (IOException e1) {
            Log.e("BlackVue", " "+e1.getMessage());
			e1.printStackTrace();
			return null;
		}
		if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		try {
			is = response.getEntity().getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}
	 
	
	public void alert_ok_dialog(String str_title) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alert;

		builder.setMessage(str_title)
           .setCancelable(false)
           .setPositiveButton(getString(R.string.str_yes),
        		new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
 
		   }
           })
           .setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {		
				dialog.dismiss();
			}
           });
		
		alert = builder.create();
		alert.setIcon(R.drawable.dinfo);		
		alert.show();

	}
	
	
	public void showCustomDialog(String title, String contents)
	{   
		CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750XActMain.this, R.drawable.dinfo, title, contents, true, false);		
		dialog.show();	
	}
 
	
	// Back key asks to save only in configuration mode (6) with a camera connection or storage type 3
	public boolean  onKeyDown(int keyCode, KeyEvent event){		
		// Mode 2 and every mode other than 6 keep the default key handling.
		if( mConfMode == 2) 	
			return super.onKeyDown(keyCode, event);
		else if( mConfMode != 6) 
			return super.onKeyDown(keyCode, event);

		if(mWifiIpStr != null || mStorageType == 3)
		{
			if(keyCode == KeyEvent.KEYCODE_BACK) {		
				// Returning true consumes the back key, so the activity stays open until the save
				// popup decides.
				showSaveConfirmPopup(false);		
				return true;
			}
		}
			
	    return super.onKeyDown(keyCode, event);
	}

	 
	@Override
	public void finish() {
	
		// The camera is told to leave settings mode only when a camera address, firmware model,
		// config version and CommuManager are all present. A timeout, protocol error or negative
		// result still closes the activity.
		if(mWifiIpStr != null && mFWModelName != null && mFWConfVersionName != null && mCommuManager != null) {			
			int ret = 0;
			try {
				ret = mCommuManager.enterSetting(false);
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				super.finish();
				return;
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				super.finish();
				return;
			}
			if ( ret < 0 ) {
				super.finish();
				return;
			}
		}

		super.finish();
	}
	 
	 
	/**
	 * The listener is removed before the activity is torn down, so no further preference change
	 * reaches this instance.
	 */
	protected void onDestroy() {	 
		if (getPreferenceScreen() != null) {
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause(); 
		// Any running upload is cancelled with interruption whenever the screen leaves the
		// foreground.
		if(mUploadAsyncTask != null) 
			mUploadAsyncTask.cancel(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	 
	@Override
	public void onExternalDataChanged(int responseNo, int arg1, int arg2) {		
		// Codes 1000 to 1005 are reported as a connection state change, and codes 2, 3, 4, 5 and
		// 10 as a stream error. All other codes are ignored. Both kinds are handed to uiHandler
		// instead of being handled here.
		if( responseNo == 1000
        ||  responseNo == 1001 
        ||  responseNo == 1002
        ||  responseNo == 1003
        ||  responseNo == 1004
        ||  responseNo == 1005 )	{
			
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStateChanged"); 			
			b.putInt("mode", responseNo);
			msg.setData(b);
			uiHandler.sendMessage(msg);
		}
		else if(responseNo == 2
			|| responseNo == 3
			|| responseNo == 10
			|| responseNo == 4 
			|| responseNo == 5
			|| responseNo == 10 ) {
			
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStreamError"); 			
			b.putInt("mode", responseNo);
			msg.setData(b);
			uiHandler.sendMessage(msg);
		}


	}

	private void saveSetTimeInfo()
	{
		String mDayLight;
		String mTime;
		boolean bIsSetTime = false;
		
		if (mManualTimeSettingEnableCheckBox.isChecked()) { 
			bIsSetTime = true;
		} 
		
		if( bIsSetTime ) { 
			
			boolean bIsGpsSync = false;
			if( mGpsSync.compareTo("1") == 0) 
				bIsGpsSync = true;
			
			Calendar mCal = Calendar.getInstance();
			
			int mYear, mMonth, mDay, mHour, mMin;
			mYear = mCal.get(Calendar.YEAR);
			mMonth = mCal.get(Calendar.MONTH);
			mDay = mCal.get(Calendar.DAY_OF_MONTH);
			mHour = mCal.get(Calendar.HOUR_OF_DAY);
			mMin= mCal.get(Calendar.MINUTE);

			// Any part the user did not pick comes from the phone clock. The result is always 12
			// digits: year, month, day, hour and minute.
			if( !mIsSetDate && !mIsSetTime  ) 
				mTime = String.format("%04d%02d%02d%02d%02d", mYear, (mMonth+1), mDay, mHour, mMin);
			else if( mIsSetDate && !mIsSetTime )
				mTime = mSetDateStr + String.format("%02d%02d", mHour, mMin);
			else if( !mIsSetDate && mIsSetTime ) 			
				mTime = String.format("%04d%02d%02d", mYear, (mMonth+1), mDay) + mSetTimeStr;
			else if( mIsSetDate && mIsSetTime ) 
				mTime = mSetDateStr + mSetTimeStr;
			else
				mTime = "";
			
			// Nothing is written unless a date or time was picked or GPS sync was on before.
			// Writing a manual time always switches GPS sync off.
			if(mIsSetDate || mIsSetTime || bIsGpsSync ) { 
				iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				iniConfig.setStringProperty("Tab1", "SetTime", mTime);
				iniConfig.setStringProperty("Tab1", "GpsSync", "0");
			}			
		}
		else {
			if (mGMTSettingEnableCheckBox.isChecked()) {
				// Moving from manual time to GPS time forces the time zone and daylight setting
				// below to be rewritten, even if neither changed.
				if( mGpsSync.compareTo("0") == 0 ) {
					bIsSetTime = true;
				}
				iniConfig.setStringProperty("Tab1", "GpsSync", "1");
				
				String mStrTimeZone = TimeZoneOffsetList.getValue();
				int mNewTimeZone = TimeZoneOffsetList.findIndexOfValue(mStrTimeZone);

				// findIndexOfValue returns -1 for an unknown value, which never equals a stored
				// index from the list. So an unknown value is always rewritten.
				if ( mSelectedTimeZone != mNewTimeZone || bIsSetTime) {
					iniConfig.setStringProperty("Tab1", "TimeZone", mStrTimeZone);
					iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				}				
				
				boolean isOnDaylightChecked = DaylightCheckBox.isChecked();

				if (isOnDaylightChecked != mDaylightChecked || bIsSetTime) {
					mDayLight = (isOnDaylightChecked) ? "1" : "0";
					iniConfig.setStringProperty("Tab1", "Daylight", mDayLight);
					iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				}
			}
			else
			{
				// With both checkboxes cleared, the camera is told not to apply any time change.
				iniConfig.setStringProperty("Tab1", "TimeSet", "0");
			}
		}

		// Saved on every path, even when nothing above was changed.
		iniConfig.save();
	}	
	
	private void UHDModeUIUpdate(boolean isUHDMode) {
		int value;
		String strSetVal;
		
	    // UHD mode locks both lists and shows a fixed summary instead of the stored values.
	    VideoQualityList.setEnabled( (isUHDMode)?false:true); 
	    NormalRecordTimeList.setEnabled( (isUHDMode)?false:true); 
	     
		if(isUHDMode) {
			VideoQualityList.setSummary(getString(R.string.highest) + " " + getString(R.string.uhd_mode));
			NormalRecordTimeList.setSummary(getString(R.string.min_1) + " " + getString(R.string.uhd_mode));
		}
		else  {
			// parseInt throws NumberFormatException if the key is missing or not a number.
			value = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VideoQuality"));
			VideoQualityList.setValueIndex(value);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", value);

			value = Integer.parseInt(iniConfig.getStringProperty("Tab1","VCodecType"));
			// codec type 1 allows only a 1 minute record time
			if(value != 1){ 
				strSetVal = iniConfig.getStringProperty("Tab1", "RecordTime");
				value = Integer.parseInt(strSetVal);
				
				NormalRecordTimeList.setValue(strSetVal);
				// RecordTime is stored counting from 1 and the summary expects a 0-based index, so
				// "3" becomes index 2.
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, strSetVal, value-1);
			}
			else {
				NormalRecordTimeList.setEnabled(false);
				NormalRecordTimeList.setSummary(getString(R.string.min_1));
			}

		}
	}

    /**
     * When is1minute is true, the list is locked and shows one minute, but RecordTime in iniConfig
     * is left unchanged.
     */
    private void H264UIUpdate(boolean is1minute) {
        int nRecordingMode = Integer.parseInt(iniConfig.getStringProperty("Tab1", "ImageSetting"));
        // ImageSetting 0 means UHD mode, which fixes the recording time
        if (nRecordingMode == 0) {
            NormalRecordTimeList.setEnabled(false);
            NormalRecordTimeList.setSummary(getString(R.string.min_1) + " " + getString(R.string.uhd_mode));
        } else {
            NormalRecordTimeList.setEnabled(!is1minute ? true : false);
            if (is1minute) {
                NormalRecordTimeList.setSummary(getString(R.string.min_1));
            } else {
                String recordingTime = iniConfig.getStringProperty("Tab1", "RecordTime");
                int recordingTimeState = Integer.parseInt(recordingTime);
                NormalRecordTimeList.setValue(recordingTime);
                // RecordTime is stored 1-based while the summary index is 0-based. For example,
                // RecordTime "3" gives index 2. A non-numeric value throws NumberFormatException.
                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, recordingTime, recordingTimeState - 1);
            }
        }
    }
    /**
     * A mode of 0 shows the sports label and 1 shows the extreme label. Any other mode with flag
     * true disables both lists but leaves their summaries as they were.
     */
    private void specialModeUIUpdate(int nSporstMode, boolean flag){
        VideoQualityList.setEnabled(!flag ? true : false);
        NormalRecordTimeList.setEnabled(!flag ? true : false);
        if (flag) {
            if(nSporstMode == 0){
                VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.sports_mode)+ ")");
                NormalRecordTimeList.setSummary(getString(R.string.min_1) + " ("+ getString(R.string.sports_mode)+ ")");
            }else if(nSporstMode == 1){
                VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.extreme) + ")");
                NormalRecordTimeList.setSummary(getString(R.string.min_1) + " (" + getString(R.string.extreme) + ")");
            }

        } else {
            // get saved value(Int format)
            int nResolution = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VideoQuality"));
            // VideoQuality is stored as the 0-based list index itself, unlike RecordTime.
            VideoQualityList.setValueIndex(nResolution);
            UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", nResolution);
            // get saved value(Int format)
            String recordingTime = iniConfig.getStringProperty("Tab1", "RecordTime");
            int recordingTimeState = Integer.parseInt(recordingTime);
            NormalRecordTimeList.setValue(recordingTime);
            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, recordingTime, recordingTimeState - 1);
        }
    }

    /**
     * This matches specialModeUIUpdate called with mode 1, without the mode argument.
     */
    private void extremeModeUIUpdate(boolean flag){
        VideoQualityList.setEnabled(!flag ? true : false);
        NormalRecordTimeList.setEnabled(!flag ? true : false);
        if (flag) {
            VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.extreme) + ")");
            NormalRecordTimeList.setSummary(getString(R.string.min_1) + " (" + getString(R.string.extreme) + ")");
        } else {
            // get saved value(Int format)
            int nResolution = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VideoQuality"));
            VideoQualityList.setValueIndex(nResolution);
            UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", nResolution);
            // get saved value(Int format)
            String recordingTime = iniConfig.getStringProperty("Tab1", "RecordTime");
            int recordingTimeState = Integer.parseInt(recordingTime);
            NormalRecordTimeList.setValue(recordingTime);
            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, recordingTime, recordingTimeState - 1);
        }
    }

    /**
     * This only acts when flag is true. Passing false reverts nothing that an earlier true call
     * set. Each checkbox is set together with its ini key so the screen and the file agree.
     */
    private void setJapanMode(boolean flag) {
        if (flag) {
            // Locking event files and overwriting locked ones are forced only for these models.
            // Other models keep their current lock settings.
            if (mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus
                    || mDeviceModelType == EnDeviceModelType.EnDeviceModelType750XPlus
                    || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7
                    || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE
                    || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX) {
                LockEventFilesCheckBox.setChecked(true);
                OverwriteLockedEventFilesCheckBox.setEnabled(true);
                OverwriteLockedEventFilesCheckBox.setChecked(true);
                iniConfig.setStringProperty("Tab1", "LockEvent", "1");
                iniConfig.setStringProperty("Tab1", "OverwriteLock", "1");
            }

            LEDNormalModeColorCheckBox.setChecked(false);
            iniConfig.setStringProperty("Tab3", "NORMALLED", "0");
            LEDParkingModeColorCheckBox.setChecked(false);
            iniConfig.setStringProperty("Tab3", "PARKINGLED", "0");

            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                LEDRearCheckBox.setChecked(true);
                iniConfig.setStringProperty("Tab3", "RearLED", "1");
            }
            if (ENABLE_LED_BLUETOOTH) {
                LEDBluetoothCheckBox.setChecked(true);
                iniConfig.setStringProperty("Tab3", "BTLED", "1");
            }

            LEDWifiCheckBox.setChecked(true);
            iniConfig.setStringProperty("Tab3", "WifiLED", "1");
            LEDLTECheckBox.setChecked(true);
            iniConfig.setStringProperty("Tab3", "LTELED", "1");

            if (ENABLE_INTERIOR_CAMERA_FEATURE > 0) {
                LEDInteriorCheckBox.setChecked(true);
                // On the BOX model the interior checkbox drives OptionRearLED instead of
                // InteriorLED, and it is locked so it cannot be turned back off here.
                if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX) {
                    iniConfig.setStringProperty("Tab3", "OptionRearLED", "1");
                    LEDInteriorCheckBox.setEnabled(false);
                } else {
                    iniConfig.setStringProperty("Tab3", "InteriorLED", "1");
                }
            }
            // The file is written at once, not when the screen closes.
            iniConfig.save();
        }
    }

    /**
     * changeCheck is kept in mConfigChangeCheck before any upload starts. It is -1 when no
     * comparison was made.
     */
    private void settingSave(int changeCheck){
        mConfigChangeCheck = changeCheck;
        saveSetTimeInfo();
        // With a Wi-Fi address, both files are saved and then uploaded. This path does not finish
        // the activity.
        if (mWifiIpStr != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            String dateString = format.format(new Date());

            // The UTC stamp is set before iniConfig.save() so the written file carries it.
            iniConfig.setStringProperty("Cloud", "CloudSettingVersion", dateString);

            iniConfig.save();
            iniVersion.save();

            mUploadAsyncTask = new UploadAsyncTask();
            mUploadAsyncTask.execute();

        } else {
            // Storage type 3 saves only iniVersion and reports 3004 with CHANGE_VERSION_FILE.
            // iniConfig is not written on this path.
            if (mStorageType == 3) {
                iniVersion.save();

                Intent resultIntent = new Intent();
                resultIntent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
                setResult(3004, resultIntent);
                finish();

            } else {
                // This path writes only iniConfig, never iniVersion.
                iniConfig.save();

                finish();
            }
        }
    }

    /**
     * This is used when no comparison is made. Saving passes -1. Declining discards the edits, and
     * only when returning to the file list does it set result 200000.
     */
    private void showSaveOrCancelPopup() {

        View.OnClickListener led_pos_listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingSave(-1);
            }
        };

        View.OnClickListener led_neg_listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGotoFileListBack) {
                    Intent resultIntent = new Intent();
                    setResult(200000, resultIntent);
                }
                finish();
            }
        };


        String strMsg = getString(R.string.save_changes);
        CustomDialog led_dialog = new CustomDialog(this, 0, "", strMsg, led_pos_listener, led_neg_listener);
        led_dialog.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));
        led_dialog.setCancelable(true);
        led_dialog.show();
    }

    /**
     * When flag is true, plain changes are saved without asking. Without
     * ENABLE_SECOND_RENEWAL_FUNCTION no comparison is made, so true always saves and false always
     * asks.
     */
    private void showSaveConfirmPopup(boolean flag) {
		
	    if (!ENABLE_SECOND_RENEWAL_FUNCTION) {
            if (flag) {
                settingSave(-1);
            } else {
                showSaveOrCancelPopup();
            }
            return;
        }
		
        // This runs before the comparison, so whatever it writes into the files is compared too.
        saveSetTimeInfo();

        CompareINIFile iniConfigCompare = new CompareINIFile(mFWModelName, iniConfigOrg, iniConfig);
        int configCompareRet = iniConfigCompare.compare();

        CompareINIFile iniVersionCompare = new CompareINIFile(mFWModelName, iniVersionOrg, iniVersion);
        int versionCompareRet = iniVersionCompare.compare();

        // The larger of the two results wins. For example, a config result of 1 and a version
        // result of 2 give 2, so the stronger warning is shown.
        int CompareResult = (configCompareRet < versionCompareRet) ? versionCompareRet : configCompareRet;

        if (CompareResult == 0) {
            //No Changes.
            if (mGotoFileListBack) {
                Intent resultIntent = new Intent();
                setResult(200000, resultIntent);
            }
            finish();

        } else {
            // This is a fixed copy so the click listener below can capture it.
            int finalCompareResult = CompareResult;

            // Only result 1 may skip the dialog. Results 2, 3 and 4 always ask, even when flag is
            // true.
            if (CompareResult == 1) {
                if (flag) {
                    settingSave(CompareResult);
                    return;
                }
            }

            // A result above 4 leaves the message empty but still shows the dialog.
            String strMsg = "";
            if (CompareResult == 1) {
                strMsg = getString(R.string.save_changes);

            } else if (CompareResult == 2) {
                strMsg = getString(R.string.please_note_Video_recording_will_be_paused);

            } else if (CompareResult == 4) {
                strMsg = getString(R.string.sdcard_reset_warning);

            } else if (CompareResult == 3) {
                strMsg = getString(R.string.wifi_auto_sync_summary);
            }

            View.OnClickListener led_pos_listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    settingSave(finalCompareResult);
                }
            };

            View.OnClickListener led_neg_listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mGotoFileListBack) {
                        Intent resultIntent = new Intent();
                        setResult(200000, resultIntent);
                    }
                    finish();
                }
            };

            CustomDialog led_dialog = new CustomDialog(this, 0, "", strMsg, led_pos_listener, led_neg_listener);
            led_dialog.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));
            led_dialog.setCancelable(true);
            led_dialog.show();
        }
    }

    /**
     * The keys identify these entries to the shared-preference change listener, so they must stay
     * unique on the screen.
     */
    private void addDMS200DetectionSettings(PreferenceScreen root) {
        DMSDetectionDrowsinessCheckBox = new BBCheckBoxPreference(this);
        DMSDetectionDrowsinessCheckBox.setLayoutResource(R.layout.custom_preference);
        DMSDetectionDrowsinessCheckBox.setKey("DmsDrowsy");
        DMSDetectionDrowsinessCheckBox.setTitle(getString(R.string.drowsy));
        root.addPreference(DMSDetectionDrowsinessCheckBox);

        DMSDetectionDistractedCheckBox = new BBCheckBoxPreference(this);
        DMSDetectionDistractedCheckBox.setLayoutResource(R.layout.custom_preference);
        DMSDetectionDistractedCheckBox.setKey("DmsDistracted");
        DMSDetectionDistractedCheckBox.setTitle(getString(R.string.distracted));
        root.addPreference(DMSDetectionDistractedCheckBox);

        DMSDetectionUndetectedCheckBox = new BBCheckBoxPreference(this);
        DMSDetectionUndetectedCheckBox.setLayoutResource(R.layout.custom_preference);
        DMSDetectionUndetectedCheckBox.setKey("DmsUndetected");
        DMSDetectionUndetectedCheckBox.setTitle(getString(R.string.undetected));
        root.addPreference(DMSDetectionUndetectedCheckBox);

        DMSDetectionHandDistractionCheckBox = new BBCheckBoxPreference(this);
        DMSDetectionHandDistractionCheckBox.setLayoutResource(R.layout.custom_preference);
        DMSDetectionHandDistractionCheckBox.setKey("DmsCalling");
        DMSDetectionHandDistractionCheckBox.setTitle(getString(R.string.s_hand_distraction));
        root.addPreference(DMSDetectionHandDistractionCheckBox);

        DMSDetectionMaskCheckBox = new BBCheckBoxPreference(this);
        DMSDetectionMaskCheckBox.setLayoutResource(R.layout.custom_preference);
        DMSDetectionMaskCheckBox.setKey("DmsMask");
        DMSDetectionMaskCheckBox.setTitle(getString(R.string.mask));
        DMSDetectionMaskCheckBox.setSummary("");
        root.addPreference(DMSDetectionMaskCheckBox);
    }

    /**
     * The device calls block, so they run off the UI thread. The mode is switched to 0 for the
     * format and back to 1 afterwards, even when the format fails.
     */
    private void startSDCardFormat() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mCommuManager.setSendReceiveMode(0);
                } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                } catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                }

                // This stays -1 when the format throws, so a timeout or protocol error is reported
                // as a failed format.
                int result = -1;
                try {
                    result = mCommuManager.sdCardFormat();
                } catch (CommuTimeoutException | CommuInvalidProtocolException e) {
                }

                final int formatResult = result;
                // report the result to the user after a short delay
                uiHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (formatResult == 0) {
                            PTA_Application.showCustomToast(ConfigurationCLOUD_750XActMain.this, getString(R.string.format_successful));
                        } else {
                            PTA_Application.showCustomToast(ConfigurationCLOUD_750XActMain.this, getString(R.string.format_failed));
                        }
                        mProgressDialog.dismiss();
                    }
                }, 3000);

                try {
                    mCommuManager.setSendReceiveMode(1);
                } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                } catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only one pair of controls is used, depending on ENABLE_BATTER_PROTECTION_REV. The other pair
     * is never touched here.
     */
    private void changeBatteryProtectionStatus() {
        if (ENABLE_BATTER_PROTECTION_REV) {
            if (mBatteryProtectionCheckBox.isChecked()) {
                mLowVoltageCutOff.setEnabled(true);
                mLowVoltageCutOffTimer.setEnabled(true);
            } else {
                mLowVoltageCutOff.setEnabled(false);
                mLowVoltageCutOffTimer.setEnabled(false);
            }
        } else {
            if (mBatteryProtectionCheckBox.isChecked()) {
                mBatteryProtectionCutOffTimeList.setEnabled(true);
                mBatteryProtectionCutOffVoltageList.setEnabled(true);
            } else {
                mBatteryProtectionCutOffTimeList.setEnabled(false);
                mBatteryProtectionCutOffVoltageList.setEnabled(false);
            }
        }
    }

    /**
     * The unit is changed first, so the summaries and the saved limits use values read after the
     * change. The file is written at once.
     */
    private void changeRecklessDrivingUnit() {
        mRecklessDrivingSpeedAlertDialog.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardAccererationPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardBrakingPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardCorneringPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);

        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", mRecklessDrivingSpeedAlertDialog.getSelectedValue());
        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", mHardAccererationPopupPreference.getSelectedValue());
        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", mHardBrakingPopupPreference.getSelectedValue());
        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", mHardCorneringPopupPreference.getSelectedValue());

        iniConfig.setStringProperty("Tab3", "AlertLimit", String.valueOf(mRecklessDrivingSpeedAlertDialog.getSelectedValue()));
        iniConfig.setStringProperty("Tab3", "AccelLimit", String.valueOf(mHardAccererationPopupPreference.getSelectedValue()));
        iniConfig.setStringProperty("Tab3", "HarshLimit", String.valueOf(mHardBrakingPopupPreference.getSelectedValue()));
        iniConfig.setStringProperty("Tab3", "SharpLimit", String.valueOf(mHardCorneringPopupPreference.getSelectedValue()));
        iniConfig.save();
    }

    /**
     * Only one popup exists at a time. If it is already showing, the registration mode is reset to
     * 0 and no new view is inflated.
     */
    public void showPopup_SOSButtonReg(){

        if(mSOSButtonRegistertPopup != null){
            setSOSButtonRegMode(0, "");
            return ;
        }

        LinearLayout initLayout = (LinearLayout) findViewById(R.id.popup_sos_btn_reg_bg);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSOSButttonRegLayout = layoutInflater.inflate(R.layout.popup_sos_button_register, initLayout);

        Button btn_close = (Button)mSOSButttonRegLayout.findViewById(R.id.btn_sos_btn_reg_close);
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Close stops the registration before dismissing. OK only dismisses.
                stopRegSOSButton();
                mSOSButtonRegistertPopup.dismiss();
            }
        });

        View btn_ok = mSOSButttonRegLayout.findViewById(R.id.btn_sos_btn_reg_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mSOSButtonRegistertPopup.dismiss();
            }
        });

        View btn_try_again = mSOSButttonRegLayout.findViewById(R.id.btn_sos_btn_reg_try_again);
        btn_try_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startRegSOSButton();
            }
        });

        mSOSButtonRegistertPopup = new PopupWindow(this);
        mSOSButtonRegistertPopup.setContentView(mSOSButttonRegLayout);
        mSOSButtonRegistertPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mSOSButtonRegistertPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSOSButtonRegistertPopup.setFocusable(true);
        mSOSButtonRegistertPopup.setOutsideTouchable(false);

        // The popup is centred on the window holding the SOS preference's view, so that view must
        // already be laid out.
        mSOSButtonRegistertPopup.showAtLocation(SOSButtonRegPreferene.getView(), Gravity.CENTER, 0, 0);
        mSOSButtonRegistertPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clearing the field on dismiss lets the next call build a fresh popup instead of
                // taking the reset path.
                mSOSButtonRegistertPopup = null;
            }
        });
    }

	private void showLogConfig() {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Shows the popup whatever the start result is. A nonzero result switches it straight to the
	 * failed view (mode 2), and only a zero result starts polling. On a timeout or protocol error
	 * the user gets a retry toast and registration is stopped.
	 */
	private void startRegSOSButton() {
		PTA_Application.showLoading(this, true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final int resultCode = mCommuManager.regEBRFIDStart();

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showPopup_SOSButtonReg();

							if(resultCode != 0) {
								setSOSButtonRegMode(2, "");
							}
						}
					});

					// Polling runs on its own thread, so this worker returns right away and its
					// finally hides the loading indicator while polling goes on.
					if(resultCode == 0) {
						startGetRegisteredButtonId();
					}

				} catch (CommuTimeoutException | CommuInvalidProtocolException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							PTA_Application.showCustomToast(ConfigurationCLOUD_750XActMain.this, getString(R.string.s_please_try_again));
						}
					});
					stopRegSOSButton();
				} finally {
					PTA_Application.showLoading(ConfigurationCLOUD_750XActMain.this, false);
				}
			}
		}).start();
	}

	/**
	 * Polls up to 11 times, 2 seconds apart, because nCount runs from 0 through 10. That is about
	 * 22 seconds before it reports failure. It always ends by calling stopRegSOSButton, whether or
	 * not an id arrived.
	 */
	private void startGetRegisteredButtonId() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String rfid = null;
				int nCount = 0;
				// poll the camera until a registered button id is reported
				while(nCount <= 10) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					nCount++;
					// Reset on each pass so a timeout or protocol error counts as "no id yet"
					// instead of leaving the last value behind.
					rfid = "";
					try {
						rfid = mCommuManager.getEBRFID();
					} catch (CommuTimeoutException e) {

					} catch (CommuInvalidProtocolException e) {

					}

					if(rfid != null && !rfid.isEmpty()) {
						break;
					}
				}

				if(rfid != null && !rfid.isEmpty()) {
					// Written to both iniConfig and iniConfigOrg so the two copies hold the same
					// EBRFID after registration.
					iniConfig.setStringProperty("Tab3", "EBRFID", rfid);
					iniConfigOrg.setStringProperty("Tab3", "EBRFID", rfid);
					final String finalRfid = rfid;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							setSOSButtonRegMode(1, finalRfid);
							// Runs on the handler's thread, since it touches preference and popup
							// views.
							UpdateSummary(ENUM_INI_CATEGORY.E_SOS_Button_setting, finalRfid, 0);
							SOSButtonRegPreferene.setButtonText(getString(R.string.s_re_register));
							SOSButtonManualRecordingCheckBox.setEnabled(true);
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							setSOSButtonRegMode(2, "");
						}
					});
				}

				stopRegSOSButton();
			}
		}).start();
	}

	private void getSOSButtonRFID() {
		PTA_Application.showLoading(this, true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mCommuManager.getEBRFID();
				} catch (CommuTimeoutException e) {

				} catch (CommuInvalidProtocolException e) {

				}
			}
		}).start();
	}

	/**
	 * Loading is shown through the handler, and the stop request runs on a worker thread. The
	 * finally hides loading even when the stop call times out or fails. Those errors are otherwise
	 * dropped.
	 */
	private void stopRegSOSButton() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PTA_Application.showLoading(ConfigurationCLOUD_750XActMain.this, true);
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mCommuManager.regEBRFIDStop();
				} catch (CommuTimeoutException e) {

				} catch (CommuInvalidProtocolException e) {

				} finally {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							PTA_Application.showLoading(ConfigurationCLOUD_750XActMain.this, false);
						}
					});
				}
			}
		}).start();
	}

	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);

			PTA_Application.destroyCustomProgress();
		}

		@Override
		protected void onPostExecute(Void res) {
			PTA_Application.destroyCustomProgress();

			super.onPostExecute(res);
		}

		@Override
		protected void onPreExecute() {
			PTA_Application.createCustomProgress(
					ConfigurationCLOUD_750XActMain.this,
					getString(R.string.in_processing),
					getString(R.string.please_wait));

			super.onPreExecute();
		}

		/**
		 * iResult stays -1 when mCommuManager is null, so that case reports AutoSyncFail. On
		 * success the connection is closed and the field set to null. Any later task that checks
		 * mCommuManager then skips its camera call.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {

			int iResult = -1;
			try {
				if (mCommuManager != null) {
					iResult = mCommuManager.setTime();
				}

				if (iResult >= 0) {

					if(mCommuManager != null) {
						try {
							mCommuManager.close();
							mCommuManager = null;
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						}
					}

					// The "type" string is the key uiHandler uses to pick its reaction. It must
					// match what that handler expects.
					Message msg = uiHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "AutoSyncSuccess");
					msg.setData(data);
					uiHandler.sendMessage(msg);

				} else {
					Message msg = uiHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "AutoSyncFail");
					msg.setData(data);
					uiHandler.sendMessage(msg);
				}
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "CommuStreamError");
				// Both exception types send the same CommuStreamError message with mode 5.
				data.putInt("mode", 5);
				msg.setData(data);
				uiHandler.sendMessage(msg);
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "CommuStreamError");
				data.putInt("mode", 5);
				msg.setData(data);
				uiHandler.sendMessage(msg);
			}

			return null;
		}
	}

	private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strLanguage = "";

		public void setLanguage(String strLanguage){
			this.strLanguage = strLanguage;
		}

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);

			PTA_Application.destroyCustomProgress();
		}

		@Override
		protected void onPostExecute(Void res) {
			PTA_Application.destroyCustomProgress();

			super.onPostExecute(res);
		}

		@Override
		protected void onPreExecute() {
			PTA_Application.createCustomProgress(
					ConfigurationCLOUD_750XActMain.this,
					getString(R.string.in_processing),
					getString(R.string.please_wait));

			super.onPreExecute();
		}

		/**
		 * Works the same way as the time sync: null manager or a negative result gives
		 * LanguageChangeFail. Success closes the connection and clears mCommuManager before
		 * LanguageChangeSuccess is posted.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {

			int iResult = -1;
			try {
				if (mCommuManager != null) {
					iResult = mCommuManager.setLanguage(strLanguage);
				}

				if (iResult >= 0) {

					if(mCommuManager != null) {
						try {
							mCommuManager.close();
							mCommuManager = null;
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						}
					}

					Message msg = uiHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "LanguageChangeSuccess");
					msg.setData(data);
					uiHandler.sendMessage(msg);

				} else {
					Message msg = uiHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "LanguageChangeFail");
					msg.setData(data);
					uiHandler.sendMessage(msg);
				}
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "CommuStreamError");
				data.putInt("mode", 5);
				msg.setData(data);
				uiHandler.sendMessage(msg);
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "CommuStreamError");
				data.putInt("mode", 5);
				msg.setData(data);
				uiHandler.sendMessage(msg);
			}

			return null;
		}
	}

    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;


        public boolean isFileListFinished() {
            return this.mFileListSuccess;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);

            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute(Void res) {
            PTA_Application.destroyCustomProgress();

            super.onPostExecute(res);
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(
                    ConfigurationCLOUD_750XActMain.this,
                    getString(R.string.data_uploading),
                    getString(R.string.please_wait));

            super.onPreExecute();
        }

        /**
         * Posts its result through uiHander, not uiHandler.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            if (cancel_oper.getBoolean()) return null;
            boolean bRet = (mCommuManager != null);
            int iRet = 1;


            if (mCommuManager != null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                try {

                    // Steps run in a fixed order: reconnect, then the version file (only when
                    // mIsChangeVersionFile is set), then the config, then saveSetting. A failed or
                    // negative step skips every later one, and the task reports UploadFail.
                    if (PTA_Application.reconnect(mCommuManager, mWifiIpStr)) {

                        if(mIsChangeVersionFile) {
                            iRet = upload_blackvue_version();
                        } else {
                            // With no version change, iRet is set to 0 so the config upload still
                            // runs.
                            iRet = 0;
                        }

                        if (iRet >= 0) {

                            iRet = upload_blackvue_config();

                            if (iRet >= 0) {
                                if (mCommuManager.saveSetting() < 0) {
                                    bRet = false;
                                }
                            } else {
                                bRet = false;
                            }

                        } else {
                            bRet = false;
                        }

                    } else {
                        bRet = false;
                    }
                } catch (CommuTimeoutException e) {
                    bRet = false;
                } catch (CommuInvalidProtocolException e) {
                    bRet = false;
                }
            }

            if (bRet == true) {
                Message msg = uiHander.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "UploadSuccess");
                msg.setData(data);
                uiHander.sendMessage(msg);
            } else {
                Message msg = uiHander.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "UploadFail");
                msg.setData(data);
                uiHander.sendMessage(msg);
            }

            return null;
        }
    }

	/**
	 * httpResult stays -1 until doInBackground has run the download. onPostExecute passes it to
	 * initMainConfiguration on the UI thread. A cancelled task does not get onPostExecute, so it
	 * never calls initMainConfiguration.
	 */
	private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strUrl = "";
		private int httpResult = -1;

		public void setUrl(String strUrl){
			this.strUrl = strUrl;
		}

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
		}

		@Override
		protected void onPostExecute(Void res) {
			initMainConfiguration(httpResult);

			super.onPostExecute(res);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Downloads "net_config.ini" from the camera at mWifiIpStr, using the path set through
			// setUrl.
			httpResult =  download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);

			return null;
		}
	}

	enum ENUM_INI_CATEGORY
	{
        E_BlackVuePlayer,
        E_BlackVueWiFiSignal,
        E_AppAutoRotation,
        E_SWPlayer,
        E_PROFILETYPE,
        E_TimeZoneOffset,

        E_ImageSetting,
        E_VideoCodec,
        E_VideoQuality,
        E_NightVision,
        E_Brightness,
        E_Brightness_Rear,
        E_NormalRecord,
        E_VoiceRecord,
        E_RearCameraRotateRecord,
        E_OptionCameraRotateRecord,

        E_DateDisplay,
        E_SpeedUnit,
        E_NormalRecordTime,
        E_EventRecordTime,
        E_StorageSetting,
        E_StorageRate,
        E_AutoParking,
        E_ParkingModeRecording,

        E_RearCameraParkingMode,
        E_InteriorCameraParkingMode,

        E_FileFormat,

        E_NORMALSENSOR1,
        E_NORMALSENSOR2,
        E_NORMALSENSOR3,
        E_PARKINGSENSOR1,
        E_PARKINGSENSOR2,
        E_PARKINGSENSOR3,
        E_MOTIONSENSOR,
        E_SPEEDALERT,
        E_LED2,
        E_NORMALCOLOR,
        E_PARKINGCOLOR,
        E_REARLED,
        E_STARTVOICE,
        E_NORMALSTARTVOICE,
        E_EVENTSTARTVOICE,
        E_CHANGERECORDMODEVOICE,
        E_PARKINGMODEVOICE,
        E_ENDVOICE,
        E_SPEEDALERTVOICE,
        E_CLOUDVOICE,
        E_SCHEDULE_REBOOT,
        E_SCHEDULE_REBOOT_TIME,
        E_BATTERY_PROTECTION,
        E_BATTERY_PROTECTION_TIMER,
        E_BATTERY_PROTECTION_VOLTAGE,
        E_VOLUME,
        E_AVOUT,
		E_USERINFO,
		E_AUTH_LOGIN_INFO,
		E_AUTORUN,
		E_WIFI_SLEEP_MODE,
		E_WIFI_BAND_SELECT,

		E_CLOUD_SERVICE_USE,
		E_CLOUD_AUTH_INFO,

		E_CLOUD_ALARM_MANUAL,
		E_CLOUD_ALARM_PARKING,
		E_CLOUD_ALARM_PARKEVENT,
		E_CLOUD_ALARM_EVENT,
		E_CLOUD_ALARM_SPEED,
        E_CLOUD_ALARM_PARK_IN_OUT,

		E_LanguageSelect,
        E_PSensor_Setting,
        E_SOS_Button_setting,

        E_DSM_SENSING_SPEED,
        E_DSM_LED,
        E_DSM_SENSITIVITY,
        E_DSM_SENSITIVITY_DROWSY,
        E_DSM_SENSITIVITY_DISTRACTED,
        E_DSM_PUSH_NOTIFICATION,
        E_DSM_VOLUME,
        E_DSM_RECKLESS_DRIVING_UNIT,
        E_DSM_HARD_ACCELERATION_SPEED,
        E_DSM_HARD_BRAKING_SPEED,
        E_DSM_HARD_CORNERING_SPEED
	}

	/**
	 * mode 0 shows the register view, 1 shows registered, and 2 shows failed. Any other value
	 * hides all three. rfid is only shown for mode 1. It does nothing until the popup exists, so
	 * calls made before showPopup_SOSButtonReg have no effect.
	 */
	public void setSOSButtonRegMode(int mode, String rfid) {
		if(mSOSButtonRegistertPopup == null) {
			return;
		}

		// Each view's visibility is set on every call, so only the view for the current mode stays
		// visible.
		mSOSButttonRegLayout.findViewById(R.id.view_sos_btn_register).setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
		mSOSButttonRegLayout.findViewById(R.id.view_sos_btn_registered).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		mSOSButttonRegLayout.findViewById(R.id.view_sos_btn_registration_failed).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);

		if(mode == 1) {
			TextView rfidTextView = ((TextView) mSOSButttonRegLayout.findViewById(R.id.text_sos_btn_reg_id));
			rfidTextView.setText(rfid);
		}
	}
}
