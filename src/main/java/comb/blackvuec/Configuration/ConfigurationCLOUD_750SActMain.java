/*
 * Runs a camera settings screen built on Android preferences. onCreate reads the model and
 * firmware version from intent extras and a version INI and turns them into feature switches. In
 * Wi-Fi mode, chosen by an ip extra, it downloads the camera's config.ini into net_config.ini;
 * otherwise it points at INI files under a storage path. createFWPreferenceHierarchy (mode 6) or
 * createAppPreferenceHierarchy (mode 2) builds the screens, InitDynamicPreference copies INI
 * values into them, and InitPreferenceEvent attaches listeners that write each edit back into the
 * INI and save it at once. On save, showSaveConfirmPopup and settingSave either finish with a
 * result code or start UploadAsyncTask, which posts both files to the camera and reports through
 * the uiHander handler. The INI objects, the feature switches and mCommuManager are state shared
 * by nearly every method, so the builder, the loader and the listener code have to change
 * together.
 */
package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference;
import comb.gui.preference.CloudAPAuthConfigurationPreference.cloudAuthInfo;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import comb.gui.preference.MotionDetectionRegionPreference;
import comb.gui.preference.MotionDetectionRegionPreference.MotionRegionConfig;
import comb.gui.preference.SeekBarPreference;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements four listener interfaces plus GlobalDefine. Of the callbacks those interfaces bring,
 * only onSharedPreferenceChanged and onExternalDataChanged do work here. The two onClick overrides
 * and finishPreferencePanel are empty, because real clicks are handled by anonymous listeners
 * created in add_button_preference, the preference builders and InitPreferenceEvent.
 */
public class ConfigurationCLOUD_750SActMain extends AppCompatPreferenceActivity 
	implements View.OnClickListener, DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	/** Log 출력을 위한 tag */
	private static final String TAG = ConfigurationCLOUD_750SActMain.class.getSimpleName();
	//===============================================================================
    public static String MODEL_NAME = "750S2";
    /* 750S modified Firmware feature */
	/**
	 * 속도 경고 사용 여부 설정
	 */
    public static boolean ENABLE_SPEED_ALERT_FEATURE	= true;
	/**
	 * 장착자 정보 입력을 사용 여부 설정
	 */
    public static boolean ENABLE_USER_INFO_FEATURE	    = true;
    /**
     * This switch and its public static neighbours belong to the class, not to one screen.
     * onCreate rewrites them for each new activity, but a switch that the chosen branch does not
     * assign keeps the value left by the previous screen or by its initializer. For example, the
     * branches for other model types assign only the speed alert, user info, time sync and
     * proximity sensor switches.
     */
    public static boolean ENABLE_TIMESYNC	            = false;
	/**
	 * 언어 선택 항목을 사용 여부 설정
	 */
    public static boolean ENABLE_LANGUAGE 				= false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE			= false;
    /**
     * Gates the creation of VideoQualityList in createFWPreferenceHierarchy, its loading in
     * InitDynamicPreference and the E_VideoQuality branch of UpdateSummary. Both model branches of
     * onCreate that handle the two known model types set it true.
     */
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE	= true;
	/**
	 * CLOUD 이상 징후 발생 시 알람 음성 메시지를 사용 여부 설정
	 */
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE	    = true;
    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE	    = true;
    /**
     * Unlike its neighbours this switch is an int, so it is tested by value rather than as a flag.
     */
    // 0: not 750S2, 1: 750S2 before 1.010, 2: 750S2 1.010~
    // 0:not support, 1:rotation, 2:rotation angle
	/**
	 * 후방 카메라 사용 임을 설정
	 */
    public static int     ENABLE_REAR_CAMERA_FEATURE            = 0;
	/**
	 * 주차모드 근접 센서 동작 모드 설정 사용 결정
	 */
    public static boolean ENABLE_PSENSOR_FEATURE			    = true;
    public static boolean ENABLE_RECORDTIME_INTEGRATED 			= false;	/* 녹화시간 통합설정 */
	/**
	 * 포맷 안내 메시지 표시 기능
	 */
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW 			= false;
	/**
	 * Parking Mode Event Voice에 대한 설정을 추가
	 */
    public static boolean ENABLE_PARKING_VOICE_EVENT 			= true;		/* 주차 이벤트 경고음 on/off */
	//===============================================================================

    private CheckBoxPreference LEDNormalModeColorCheckBox,LEDParkingModeColorCheckBox;
    /**
     * These LED boxes, like the normal and parking mode LED boxes declared with them, are created
     * without a key. Their state lives only in the widgets and in Tab3 of iniConfig, and
     * setJapanMode can force and lock all of them.
     */
    private CheckBoxPreference LEDWifiCheckBox, LEDRearCheckBox;

	/**
	 * Application object cast from getApplicationContext; supplies the rotation setting, the
	 * ToModelType mapping used to pick feature switches and the rotation config helpers.
	 */
	private PTA_Application mGlobApplication = null;
    /**
     * Reloaded from prog2.ini in the app files directory by every Read and Write helper near the
     * end of the class, so it only holds the snapshot the most recent helper opened.
     */
    private INIFile AppIniConfig;
	// default SD Card Path
	private String mDefaultExternalRootPath;

    /**
     * Used when no ip extra is given. For storage type 3 these are the path plus net_config.ini
     * and net_version.bin; for other storage types they are the path plus /Config/config.ini and
     * /Config/version.bin.
     */
    private String mSDConfigIniPath;
    private String mSDVersionIniPath;
    /**
     * Wi-Fi mode files in the app's own files folder. net_config.ini is the download target of
     * httpGetAsyncTask and the source of upload_blackvue_config; net_version.bin must already
     * exist, or onCreate closes the screen before any download.
     */
    private String mNetConfigIniPath;
    private String mNetVersionIniPath;

    /**
     * Command channel taken from PTA_Application.getAmbaManager, set only in Wi-Fi mode for the
     * two known model types when a config version name is present. A null value makes
     * UploadAsyncTask report failure and lets finish skip enterSetting; uiHander and the two
     * command tasks close it and set it back to null.
     */
    private CommuManager mCommuManager = null;
    /** Conf mode */
	private int mConfMode = 0;
    /**
     * mIdStr and mPasswordStr come from the auth_id and auth_password extras; they feed the HTTP
     * credentials in get_web_auth and the URL and Authorization header of both upload methods.
     */
    private String mIdStr = null;
    private String mPasswordStr = null;
    /**
     * The storage extra. Value 3 selects the net_ file names under the given path, adds the save
     * and cancel bar, lets the back key open the save prompt and makes settingSave return result
     * 3004 instead of a plain finish.
     */
    private int mStorageType;
    /**
     * Firmware version from the fw_ver_name extra. It is parsed with Float.parseFloat and
     * Float.valueOf, so it must be a decimal string such as 1.012 whenever one of the two known
     * model types is detected or the firmware tree is built.
     */
    private String mFWVersionName = null;
	/**
	 * Must hold a decimal number, since the cloud listener parses it with Float.parseFloat.
	 */
    //[CLOUD] FW Version Compare
    private String mFWConfVersionName = null;
    /**
     * Model from the fw_model_name extra; compared with the two-channel and one-channel model
     * strings. equals is called on it when image setting labels are chosen, so it must be non-null
     * in mode 6.
     */
    private String mFWModelName = null;
    private String mFWOptionName = null;

    /**
     * MAC from the mac extra. With its colons removed it must keep at least six characters,
     * because substring(6) is taken from it when a default access point name is shown or
     * generated.
     */
    private String mMacStr = null;
    /**
     * A non-null ip extra selects Wi-Fi mode everywhere: the download in onCreate, the config path
     * in InitDynamicPreference, the upload in settingSave, and the branches in finish, onKeyDown
     * and saveCloudAuthInfo.
     */
    private String mWifiIpStr = null;
    /**
     * Port used both in the HTTP URLs and in the AuthScope of get_web_auth. It is read from the
     * extras only when an ip extra exists, so it stays 0 in storage mode.
     */
    private int mWifiPortVal;

    /**
     * End labels for the seek bars. They are filled from resources in onCreate and again in
     * initMainConfiguration before the tree is built, because the SeekBarPreference constructors
     * receive them as arguments.
     */
    private String insensitive_str= null;
    private String sensitive_str= null;
    private String bright_str= null;
    private String normal_str= null;
    private String quieter_str= null;
    private String louder_str= null;

    /**
     * Set only by settingSave in Wi-Fi mode; onPause cancels it when the screen loses focus.
     */
    private UploadAsyncTask mUploadAsyncTask = null;

	/**
	 * From the goto_filelist_back extra. When true, every cancel path sets result 200000 before
	 * finishing, so the caller can return to its file list.
	 */
	private boolean mGotoFileListBack = false;
	
    private CustomListPreference TimeZoneList = null;
    /** Time zone values. */
    private int mSelectedTimeZone = -1;
    /** TimeSync mode */
    private String mGpsSync = "";
    /** Daylight values. */
    private boolean mDaylightChecked = false;
    private CheckBoxPreference ProfileTypeCheckBox = null;
    /** preference UI definition */
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    /**
     * The manual time box and the GPS sync box are kept opposite by subTimeSettingUIUpdate and by
     * InitDynamicPreference. saveSetTimeInfo decides what to write into Tab1 by which of the two
     * is checked.
     */
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    /**
     * Date and time rows of the Time screen. Their summaries show the picked value, or the
     * yyyy-MM-dd and HH:mm placeholders that manualTimeSettingEnable(false) restores.
     */
    private CustomPreference mDateSettingPreferene = null;
    private CustomPreference mTimeSettingPreferene = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;	/* 타임존 on/off */
    
    /**
     * Entries come from time_zone_offset_list_750S and values from time_zone_offset_index_750S.
     * The value is what goes into Tab1 TimeZone; the index is what mSelectedTimeZone and
     * UpdateSummary use.
     */
    private CustomListPreference TimeZoneOffsetList = null;
    private CheckBoxPreference DaylightCheckBox = null;
    /**
     * The list index of this item is not the INI ImageSetting value when extreme mode is enabled;
     * both InitDynamicPreference and its change listener shift the value by one with a
     * wrap-around.
     */
    private CustomListPreference ImageSettingList = null;
    private CustomListPreference VideoQualityList = null;
    /**
     * NightVisionCheckBox and EnhancedNightVisionList are alternatives: exactly one is created,
     * chosen by ENABLE_ENHANCED_NIGHT_VISION, and both write Tab1 NightVision.
     */
    private CheckBoxPreference NightVisionCheckBox = null;
    private CustomListPreference EnhancedNightVisionList = null;
    /**
     * Front and rear brightness bars show positions 1 to 5 for the INI values 0 to 4.
     */
    private SeekBarPreference BrightnessSeekBar = null;
    private SeekBarPreference BrightnessSeekBar_Rear = null;
    private CheckBoxPreference NormalRecordCheckBox = null;
    /**
     * AutoParkingCheckBox and ParkingModeRecordingList share the AutoParking key and INI value.
     * Only one of them is created: the list when parking time-lapse support is on, the box
     * otherwise.
     */
    private CheckBoxPreference AutoParkingCheckBox = null;
    private CustomListPreference ParkingModeRecordingList = null;/*parking 녹화영상 설정*/
    private CheckBoxPreference VoiceRecordCheckBox = null;
    private CheckBoxPreference DateDisplayCheckBox = null;
    private CustomListPreference SpeedUnitList = null;
    private CustomListPreference NormalRecordTimeList = null;
    /**
     * The overwrite box is enabled only while LockEventFilesCheckBox is checked, both when loading
     * and after a change.
     */
    private CheckBoxPreference LockEventFilesCheckBox = null;
    private CheckBoxPreference OverwriteLockedEventFilesCheckBox = null;
    private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
    /**
     * The rear rotation box (rear feature 1) and the rear orientation list (rear feature 2) both
     * store into Tab1 RearRotate; at most one of them exists.
     */
    private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
    private CustomListPreference RearCameraRotateRecordList = null;
    private BBCheckBoxPreference GPSRecordingCheckBox = null;
    /**
     * The G-sensor bars, like the motion bar and the volume bar, get no change listener; their
     * values reach iniConfig through onSharedPreferenceChanged under their own preference keys.
     */
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
    private SeekBarPreference MotionDetectionSeekBar = null;
    private MotionDetectionRegionPreference MotionRegionPreference = null;
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    /**
     * Created only when ENABLE_PSENSOR_FEATURE is set; its entries include an off choice only when
     * ENABLE_PSENSOR_FEATURE_OFF is set.
     */
    private CustomListPreference PSensorSettingList = null;/*PSensor on/off*/
    
    private CheckBoxPreference StartGuideCheckBox			= null;
    private CheckBoxPreference NormalRecordStartCheckBox	= null;
    private CheckBoxPreference EventRecordStartCheckBox		= null;
    private CheckBoxPreference RecordModeChangeCheckBox		= null;
    private CheckBoxPreference SettingsChangedCheckBox		= null;
    private CheckBoxPreference FinishGuideCheckBox			= null;
    
    private CheckBoxPreference SpeedAlertVoiceCheckBox		= null;
    private CheckBoxPreference HarshBrakingAlertCheckBox	= null;
    private CheckBoxPreference AccelerationAlertAlertCheckBox = null;
    private CheckBoxPreference SharpTurnAlertCheckBox		= null;
    private CheckBoxPreference CloudVoiceCheckBox = null;
    private CheckBoxPreference ParkingEventVoiceCheckBox = null;
    /**
     * Volume bar, 0 to 5, saved through onSharedPreferenceChanged like the sensor bars.
     */
    private SeekBarPreference VolumeSeekBar = null;
    /**
     * Clicking this box enables or disables mScheduleRebootTimeList; stored hours 1 to 24 map to
     * list indices 0 to 23.
     */
    private CheckBoxPreference mScheduleRebootCheckBox = null;
    private CustomListPreference mScheduleRebootTimeList = null;
    /**
     * Speed alert dialog. Its change value is a string made of mode, km limit and mile limit
     * joined by ####.
     */
    private SpeedAlertPreference SpeedAlertDialog = null;

   	private CheckBoxPreference mHardAccererationCheckBox = null;
   	private CheckBoxPreference mHardBrakingCheckBox = null;
   	private CheckBoxPreference mHardCorneringCheckBox = null;
    private UserInfoDialog mUserInfoDialog = null;

    //Auth
    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null;
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;
    private CheckBoxPreference OnCloudServiceCheckBox = null;
    /**
     * Holds up to three hotspot name and password pairs and, when event auto upload is supported,
     * a garage flag for each slot.
     */
    private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;
    private CheckBoxPreference AlarmManualCheckBox = null;
    private CheckBoxPreference AlarmParkingCheckBox = null;
    private CheckBoxPreference AlarmParkEventCheckBox = null;
    private CheckBoxPreference AlarmEventCheckBox = null;
    private CheckBoxPreference AlarmSpeedCheckBox = null;
    private CheckBoxPreference AlarmParkInOutCheckBox = null;
    private CheckBoxPreference AlarmHighTemperatrueCheckBox = null;

	/**
	 * Scratch array reused by UpdateSummary for whichever label list the current category needs;
	 * nothing else reads it.
	 */
	private String[] PreferenceTextArray;
    /**
     * fw_last_update_time extra. It is shown as a disabled row at the top of the firmware tree
     * only with the second renewal feature and a non-empty value.
     */
    private String mFWLastUpdatedTime = "";
    /**
     * iniConfig receives every edit and is saved by each listener. iniConfigOrg is a second copy
     * loaded from the same file in InitDynamicPreference and never edited, so showSaveConfirmPopup
     * can compare the two.
     */
    private INIFile iniConfig = null;
	private INIFile iniConfigOrg = null;
	/**
	 * Same pairing for the version file, loaded in onCreate. Only the language listener edits
	 * iniVersion, and it sets mIsChangeVersionFile when it does.
	 */
	private INIFile iniVersion = null;
	private INIFile iniVersionOrg = null;
	
	private boolean doGlobalCancel = false;
    private CustomListPreference LanguageList = null;/*language setting*/

    // 750S for 1.003~
    private boolean ENABLE_VIDEO_SETTING_EXTREME_MODE	        = false;
    // 750S for 1.003~
    private boolean ENABLE_WIFI_AUTO_TURN_ON	            = false;
    // 750S for 1.003~
    private boolean ENABLE_ENHANCED_NIGHT_VISION            = false;
    // 750S for 1.005~
    private boolean ENABLE_FRONT_CAMERA_ROTATION            = false;
    // 750S for 1.006~
    private boolean ENABLE_HIGH_TEMPERATURE_ALARM           = false;
    // 750S for 1.009 ~ before 1.018
    private boolean ENABLE_EVENT_AUTO_UPLOAD                = false;
    // 750S for 1.010~
    private boolean ENABLE_PARKING_TIME_LAPSE               = false;
    // 750S for 1.010~
    private boolean ENABLE_MOTION_DETECTION_REGION  		= false;
    // 750S for 1.015~
    private boolean ENABLE_LANGUAGE_ADDED = false;
    // 750S for 1.016~
    public  boolean ENABLE_PSENSOR_FEATURE_OFF	= false;

    /**
     * Per-instance switches set from the firmware version in onCreate; unlike the static ones they
     * start false in every new activity. ENABLE_SECOND_RENEWAL_FUNCTION follows
     * PTA_Application.isSupportSecondRenewal and changes the save flow, the speaker items and the
     * cloud alarm section.
     */
    private boolean ENABLE_GPS_RECORDING_SETTING = false;   /* GPS Log 녹화 설정 */
    private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;
    // 750S for 1.019~
    private boolean ENABLE_HARD_ACCELERATION_SETTINE = false;   /* 급가속 임계치 설정시 */
	
    /**
     * Set when the language list changes iniVersion. UploadAsyncTask uploads the version file only
     * when it is set, and storage type 3 returns it to the caller as CHANGE_VERSION_FILE.
     */
    private boolean mIsChangeVersionFile = false;
    /**
     * mSetDateStr is yyyyMMdd and mSetTimeStr is HHmm; with the two mIsSet flags they record what
     * the pickers chose, and saveSetTimeInfo joins them into a twelve-digit yyyyMMddHHmm value.
     */
    private String mSetDateStr = "";
    private String mSetTimeStr = "";
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;

    private final String mModel_2CH = "750S2";
    private final String mModel_1CH = "750S1";
	/**
	 * True while the loaded image setting is one of the special recording modes; then
	 * InitDynamicPreference leaves the video quality and record time summaries to
	 * specialModeUIUpdate.
	 */
	private boolean mIsSpecialMode = false;
    private final float mExtremeMode = (float)1.003;
    private boolean mIsOnline = true;

	/**
	 * Receives the result of UploadAsyncTask on the main thread and ends the screen. What it does
	 * depends on mConfigChangeCheck, which settingSave stored before starting the upload.
	 */
	final Handler uiHander = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Every message sent to this handler carries a type string; a message without one
			// would make compareTo throw.
			String msgStr = msg.getData().getString("type");
			if (msgStr.compareTo("UploadSuccess") == 0)
			{
				// For levels -1, 3 and 4 the channel listener is detached, the channel is given a
				// second, closed and cleared. With mCommuManager null, finish then skips
				// enterSetting. Levels 1 and 2 keep the channel open, so finish still calls
				// enterSetting(false) on the way out.
				if (mConfigChangeCheck == -1 || mConfigChangeCheck == 4  || mConfigChangeCheck == 3) {
					if (mCommuManager != null) {
						mCommuManager.setOnExternalDataChangeListener(null);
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

				// Level -1 is used when no comparison was made. The user must acknowledge the
				// reboot notice before result 8011 is set and the screen closes.
				if (mConfigChangeCheck == -1) {
					View.OnClickListener ocl = new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent();
							setResult(8011, intent);
							doGlobalCancel = true;

							finish();
						}
					};
					String titleStr = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
					CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750SActMain.this, R.drawable.dinfo, "", titleStr, ocl, false);
					dialog.show();
				} else if (mConfigChangeCheck == 4  || mConfigChangeCheck == 3) {
					// Levels 3 and 4 close right away with result 8011 after a success toast.
					PTA_Application.showCustomToast(ConfigurationCLOUD_750SActMain.this, getString(R.string.camera_setting_info_save_success));

					Intent intent = new Intent();
					setResult(8011, intent);
					doGlobalCancel = true;

					finish();
				} else {
					// Every other level, in practice 1 or 2, returns result 200000 and leaves
					// doGlobalCancel as it was.
					PTA_Application.showCustomToast(ConfigurationCLOUD_750SActMain.this, getString(R.string.camera_setting_info_save_success));

					Intent intent = new Intent();
					setResult(200000, intent);
					finish();
				}
			}
			else if (msgStr.compareTo("UploadFail") == 0)
			{
				// A failed upload shows a notice that cannot be cancelled; closing it returns
				// 8011, the same code the reboot and level 3 and 4 paths use.
				String str = getString(R.string.wifi_fw_error);

				View.OnClickListener ocl = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						Intent intent = new Intent();
						setResult(8011, intent);
						doGlobalCancel = true;

						finish();
					}
				};
				CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750SActMain.this, R.drawable.dinfo, "", str, ocl, false);
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	};
	
	/**
	 * Handles channel events from onExternalDataChanged and the results of the language and time
	 * sync tasks. CommuStateChanged and a missing type are ignored; a stream error, the two
	 * success cases and the two failure notices each act.
	 */
	final Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String msgStr;
			super.handleMessage(msg);

			// Wi-Fi signal notices are received but not acted on here
			msgStr = msg.getData().getString("wifi_message_type");
			if (msgStr != null)
			{
				if (msgStr.compareTo("weak_signal") == 0)
				{
				}
				else if (msgStr.compareTo("no_signal_end") == 0)
				{
				}
			}

			msgStr = msg.getData().getString("type");
			if (msgStr == null || msgStr.compareTo("CommuStateChanged") == 0)
			{
				// nothing to do
			}
			else if (msgStr != null && msgStr.compareTo("CommuStreamError") == 0) {
				// A stream error ends the screen with result 8012. LanguageAsyncTask and
				// AutoSyncDateTimeAsyncTask also send this type, with mode 5, when their channel
				// call throws.
				Intent intent = new Intent();
				setResult(8012, intent);
				doGlobalCancel = true;

				finish();
			}
			else if (msgStr != null && msgStr.compareTo("AutoSyncSuccess") == 0)
			{
				// After a time sync the external listener is detached; the task has already closed
				// the channel and cleared mCommuManager.
				if (mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(null);
				}

				String str = getString(R.string.success_of_auto_sync);

				// The first dialog reports success; its button opens the reboot notice, and that
				// notice's button returns result 8011 and finishes.
				View.OnClickListener ocl = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						
						View.OnClickListener ocl = new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								
								Intent intent = new Intent();
								setResult(8011, intent);
								doGlobalCancel = true;

								finish();
							}
						};
						String titleStr = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
						new CustomDialog(ConfigurationCLOUD_750SActMain.this, R.drawable.dinfo, "", titleStr, ocl, false).show();
					}
				};
				CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750SActMain.this, R.drawable.dinfo, "", str, ocl, false);
				dialog.setCancelable(false);
				dialog.show();
			}
			else if (msgStr != null && msgStr.compareTo("AutoSyncFail") == 0)
			{
				String str = getString(R.string.failed_to_auto_sync);
				CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750SActMain.this, R.drawable.dinfo, "", str, true, false);
				dialog.show();
			}
			else if (msgStr != null && msgStr.compareTo("LanguageChangeSuccess") == 0)
			{
				// After a language change the listener is detached, then a dialog that cannot be
				// cancelled returns result 100 when confirmed.
				if (mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(null);
				}

				String str = getString(R.string.success_of_language_change);

				new AlertDialog
				.Builder(ConfigurationCLOUD_750SActMain.this)
				.setCancelable(false)
				.setIcon(R.drawable.dinfo)
				.setMessage(str)
				.setPositiveButton(getString(R.string.str_yes),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent intent = new Intent();
						setResult(100, intent);
						finish();
					}
				})
				.show();
			}
			else if (msgStr != null && msgStr.compareTo("LanguageChangeFail") == 0)
			{
				// The failure dialog only dismisses itself; the screen stays open and nothing is
				// written.
				String str = getString(R.string.failed_to_language_change);
				new AlertDialog
				.Builder(ConfigurationCLOUD_750SActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(str)
				.setPositiveButton(getString(R.string.str_yes),new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				})
				.show();
			}
		}
	};
	
	/**
	 * Level handed to settingSave: -1 when no comparison ran, otherwise the larger CompareINIFile
	 * result. uiHander reads it when the upload reports back.
	 */
	private int mConfigChangeCheck = -1;

	/**
	 * Called when a date is picked. If no time was chosen yet, the current hour and minute are
	 * filled in, so once either part is set saveSetTimeInfo has both.
	 */
	private DatePickerDialog.OnDateSetListener dateSetlistener = new DatePickerDialog.OnDateSetListener() 
    {
    	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    	{
    		mIsSetDate = true;
    		// DatePicker months start at 0, hence the + 1: month index 2 is written as 03.
    		mSetDateStr = String.format("%04d%02d%02d", year, monthOfYear + 1, dayOfMonth);
    		mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
    		if (!mIsSetTime)
    		{
    			Calendar calTime = Calendar.getInstance();
    			int hour = calTime.get(calTime.HOUR_OF_DAY);
    			int minute = calTime.get(calTime.MINUTE);
    			mIsSetTime = true;
        		mSetTimeStr = String.format("%02d%02d", hour, minute);
        		mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hour, minute));
    		}
    	}
    };

    /**
     * Mirror of dateSetlistener: picking a time also fills in today's date when no date was chosen
     * yet.
     */
    private TimePickerDialog.OnTimeSetListener timeSetlistener = new TimePickerDialog.OnTimeSetListener()
    {
    	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    	{
    		mIsSetTime = true;
    		mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);
    		mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));
    		if (!mIsSetDate)
    		{
    			Calendar calDate = Calendar.getInstance();
    			int year = calDate.get(calDate.YEAR);
    			int month = calDate.get(calDate.MONTH);
    			int day = calDate.get(calDate.DATE);
    			mIsSetDate = true;
        		// Calendar.MONTH is zero-based as well, so month + 1 gives the calendar month.
        		mSetDateStr = String.format("%04d%02d%02d", year, month + 1, day); 
        		mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, month + 1, day));
    		}
    	}
    };

	/**
	 * Applies the given style with force set to true and does not call the superclass, so the
	 * style's attributes replace any already in the theme.
	 */
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first)
	{
		theme.applyStyle(resid, true);
		return;
	}

    /**
     * Downloads config.ini in the background into net_config.ini, then hands the result code to
     * initMainConfiguration on the main thread.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl = "";
        private int httpResult = -1;

        public void setUrl(String url) {
            this.strUrl = url;
        }

        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        protected void onPostExecute(Void v) {
            // onPostExecute runs on the main thread, where the preference tree may be rebuilt;
            // httpResult is -1 on any download failure and 0 otherwise.
            initMainConfiguration(httpResult);
            super.onPostExecute(v);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The download is written through openFileOutput under the name net_config.ini, which is
         * the file mNetConfigIniPath names.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Get Config.ini
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);
            return null;
        }
    }

    /**
     * Reads the intent, decides between Wi-Fi and storage mode, sets the feature switches, then
     * builds and fills the preference tree. The extras bundle must be present. In Wi-Fi mode the
     * tree is built here from whatever net_config.ini is already on disk, and built again by
     * initMainConfiguration when the download ends.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);

        mGlobApplication = ((PTA_Application) this.getApplicationContext());

        // isAutoRotation: 2 forces portrait, 1 forces landscape, anything else lets the system
        // choose; WriteAutoRotationCheckerConfig repeats this mapping.
        int isRotation = mGlobApplication.isAutoRotation();
        if (isRotation == 2)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //Portrait mode
        else if (isRotation == 1)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        this.mStorageType = this.getIntent().getExtras().getInt("storage");

        this.mConfMode = 0;
        // Mode 2 builds the app settings list and mode 6 the camera settings tree; the rest of
        // onCreate expects one of these two.
        this.mConfMode = this.getIntent().getExtras().getInt("mode");

        mWifiIpStr = this.getIntent().getExtras().getString("ip");

        mFWLastUpdatedTime = this.getIntent().getExtras().getString("fw_last_update_time");

        mIsOnline = this.getIntent().getExtras().getBoolean("IS_CAMERA_ONLINE", true);

        // Wi-Fi branch: the remaining extras, the local file paths and the channel are set up
        // before the version file is read.
        if (mWifiIpStr != null) {   // Wifi
            this.mWifiPortVal = this.getIntent().getExtras().getInt("port");
            mIdStr = this.getIntent().getExtras().getString("auth_id");
            mPasswordStr = this.getIntent().getExtras().getString("auth_password");
            mMacStr = this.getIntent().getExtras().getString("mac");
            mGotoFileListBack = this.getIntent().getExtras().getBoolean("goto_filelist_back");

            String packageName = this.getPackageName();
            // Paths under the app's data folder; the download in httpGetAsyncTask writes
            // net_config.ini through openFileOutput into the same folder.
            this.mNetConfigIniPath = "/data/data/" + packageName + "/files/" + "net_config.ini";
            this.mNetVersionIniPath = "/data/data/" + packageName + "/files/" + "net_version.bin";
            this.mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
            MODEL_NAME = mFWModelName;
            this.mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
            this.mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name"); // config version name

            // The channel is taken only for the two known model strings and only when the config
            // version name is present; registering this activity routes link events to
            // onExternalDataChanged.
            if (mFWModelName != null && mFWConfVersionName != null) {
                if (this.mFWModelName.equals("750S1") || this.mFWModelName.equals("750S2")) {
                    mCommuManager = PTA_Application.getAmbaManager();
                    if (mCommuManager != null)
                        mCommuManager.setOnExternalDataChangeListener(this);
                }
            }

            // Without a local net_version.bin nothing can be shown, so the screen closes with a
            // toast before any download starts.
            boolean existFile = (new File(mNetVersionIniPath)).exists();
            if (existFile == false) {
                PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            // Two copies of the version file: iniVersion may be edited by the language list,
            // iniVersionOrg stays as loaded for the change comparison in showSaveConfirmPopup.
            iniVersion = new INIFile(mNetVersionIniPath, true);
            iniVersionOrg = new INIFile(mNetVersionIniPath, true);
            String strModel = iniVersion.getStringProperty("firmware", "model");
            String strConfVersion = iniVersion.getStringProperty("config", "version");
            String version_language = iniVersion.getStringProperty("firmware", "language");

            mFWOptionName = iniVersion.getStringProperty("local", "option");

            // ToModelType combines model, config version and language; only the two known model
            // types get the version-dependent switches below.
            EnDeviceModelType nDeviceType = mGlobApplication.ToModelType(strModel, strConfVersion, version_language);
            if (nDeviceType == EnDeviceModelType.EnDeviceModelType750S1
                    || nDeviceType == EnDeviceModelType.EnDeviceModelType750S2) {
                ENABLE_SPEED_ALERT_FEATURE = true;
                ENABLE_USER_INFO_FEATURE = true;
                ENABLE_TIMESYNC = true;
                // version_language must be present, since equals is called on it. Korea and
                // Russian firmware get no language list; every other language does.
                if (version_language.equals("Korea") || version_language.equals("Russian"))
                    ENABLE_LANGUAGE = false;
                else
                    ENABLE_LANGUAGE = true;
                ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
                ENABLE_RECORD_UNIT_TIME_FEATURE = true;
                ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

                // Worked example for firmware 1.012 on the two-channel type: rear feature 2;
                // extreme mode, Wi-Fi auto turn-on and enhanced night vision (from 1.003); front
                // rotation (1.005); high temperature alarm (1.006); event auto upload (from 1.009
                // up to, not including, 1.018); parking time-lapse and motion region (1.010).
                // Language added (1.015), proximity off (1.016) and hard acceleration (1.019) stay
                // false.
                Float floatVersion = Float.parseFloat(mFWVersionName);
                // Rear feature 0 means no rear camera items, 1 a rear rotation checkbox and 2 a
                // rear orientation list; the one-channel type always gets 0.
                if (nDeviceType == EnDeviceModelType.EnDeviceModelType750S2) {
                    if (Float.compare(floatVersion, (float) 1.010) >= 0)
                        ENABLE_REAR_CAMERA_FEATURE = 2;
                    else
                        ENABLE_REAR_CAMERA_FEATURE = 1;
                } else
                    ENABLE_REAR_CAMERA_FEATURE = 0;

                ENABLE_PSENSOR_FEATURE = true;
                ENABLE_RECORDTIME_INTEGRATED = true;
                ENABLE_PARKING_VOICE_EVENT = true;

                if (Float.compare(floatVersion, (float) 1.003) >= 0) {
                    ENABLE_VIDEO_SETTING_EXTREME_MODE = true;   // 750S for 1.003~
                    ENABLE_WIFI_AUTO_TURN_ON = true;            // 750S for 1.003~
                    ENABLE_ENHANCED_NIGHT_VISION = true;        // 750S for 1.003~
                } else {
                    ENABLE_VIDEO_SETTING_EXTREME_MODE = false;
                    ENABLE_WIFI_AUTO_TURN_ON = false;
                    ENABLE_ENHANCED_NIGHT_VISION = false;
                }

                // Each version switch is reset to false first, so a single threshold test is
                // enough to decide it.
                ENABLE_FRONT_CAMERA_ROTATION = false;
                if (Float.compare(floatVersion, 1.005f) >= 0)
                    ENABLE_FRONT_CAMERA_ROTATION = true;        // 750S for 1.005~

                ENABLE_HIGH_TEMPERATURE_ALARM = false;
                if (Float.compare(floatVersion, 1.006f) >= 0)
                    ENABLE_HIGH_TEMPERATURE_ALARM = true;       // 750S for 1.006~

                ENABLE_EVENT_AUTO_UPLOAD = false;
                // The auto upload window is half open: 1.009 gives true, 1.018 gives false.
                if (Float.compare(floatVersion, 1.009f) >= 0 && Float.compare(floatVersion, 1.018f) < 0)
                    ENABLE_EVENT_AUTO_UPLOAD = true;            // 750S for 1.009 ~ before 1.018

                ENABLE_PARKING_TIME_LAPSE = false;
                ENABLE_MOTION_DETECTION_REGION = false;
                if (Float.compare(floatVersion, 1.010f) >= 0) {
                    ENABLE_PARKING_TIME_LAPSE = true;       // 750S for 1.010~
                    ENABLE_MOTION_DETECTION_REGION = true;  // 750S for 1.010~
                }

                ENABLE_LANGUAGE_ADDED = false;
                if (Float.compare(floatVersion, 1.015f) >= 0) {
                    ENABLE_LANGUAGE_ADDED = true;            // 750S for 1.015~
                }

                ENABLE_PSENSOR_FEATURE_OFF = false;
                if (Float.compare(floatVersion, 1.016f) >= 0) {
                    ENABLE_PSENSOR_FEATURE_OFF = true;        // 750S for 1.016~
                }

                // Second renewal support turns on GPS recording and the renewal items and turns
                // off the SD card reset warnings shown by the older flow.
                if (PTA_Application.isSupportSecondRenewal(mFWModelName, mFWVersionName)) {
                    ENABLE_GPS_RECORDING_SETTING = true;
                    ENABLE_SECOND_RENEWAL_FUNCTION = true;
                    ENABLE_FORMAT_MESSAGE_SHOW = false;
                } else {
                    ENABLE_GPS_RECORDING_SETTING = false;
                    ENABLE_SECOND_RENEWAL_FUNCTION = false;
                    ENABLE_FORMAT_MESSAGE_SHOW = true;
                }

                // Float.valueOf parses the same string as above; a version of exactly 1.019
                // compares equal and enables the hard acceleration items.
                if ((Float.valueOf(mFWVersionName)).compareTo(Float.valueOf(1.019f)) >= 0) {
                    ENABLE_HARD_ACCELERATION_SETTINE = true;        // 750S for 1.019~
                } else
                    ENABLE_HARD_ACCELERATION_SETTINE = false;
            } else {
                // Other model types reaching here keep the per-instance version switches at false
                // and every static switch not named below at whatever it held before.
                ENABLE_SPEED_ALERT_FEATURE = true;
                ENABLE_USER_INFO_FEATURE = true;
                ENABLE_TIMESYNC = true;
                ENABLE_PSENSOR_FEATURE = false;
            }

            // Get Config.ini
            String strUrl = null;
            // Both branches build the same URL; when authentication is required, get_web_auth
            // supplies mIdStr and mPasswordStr through the HTTP client's credentials provider.
            if (PTA_Application.mIsAuthRequired)
                strUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            else
                strUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";

            // The download runs in the background; onCreate does not wait for it and goes on to
            // build the tree.
            httpGetAsyncTask httpGetAsyncTaskForConfig = new httpGetAsyncTask();
            httpGetAsyncTaskForConfig.setUrl(strUrl);
            httpGetAsyncTaskForConfig.execute();

        } else {
            // Storage branch: the path extra must be non-empty, otherwise no files or switches are
            // loaded here.
            String path = this.getIntent().getExtras().getString("path");

            if (path != null && path.compareTo("") != 0) {
                // Storage type 3 appends the net_ file names directly to the path, so the path
                // must end with a separator. Other storage types read from the Config folder under
                // the path. Both take the model and versions from the intent.
                if (this.mStorageType == 3) {
                    this.mSDConfigIniPath = path + "net_config.ini";
                    this.mSDVersionIniPath = path + "net_version.bin";
                    this.mDefaultExternalRootPath = path;
                    this.mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
                    MODEL_NAME = mFWModelName;
                    this.mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
                    this.mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
                } else {
                    this.mSDVersionIniPath = path + "/Config/version.bin";
                    this.mSDConfigIniPath = path + "/Config/config.ini";
                    this.mDefaultExternalRootPath = path;
                    this.mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
                    MODEL_NAME = mFWModelName;
                    this.mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
                    this.mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
                }

                // From here the storage branch mirrors the Wi-Fi branch switch for switch, except
                // that ENABLE_RECORDTIME_INTEGRATED is set after the whole storage block rather
                // than inside the model branch.
                iniVersion = new INIFile(mSDVersionIniPath, true);
                iniVersionOrg = new INIFile(mSDVersionIniPath, true);
                String strModel = iniVersion.getStringProperty("firmware", "model");
                String strConfVersion = iniVersion.getStringProperty("config", "version");
                String version_language = iniVersion.getStringProperty("firmware", "language");

                mFWOptionName = iniVersion.getStringProperty("local", "option");

                EnDeviceModelType nDeviceType = mGlobApplication.ToModelType(strModel, strConfVersion, version_language);
                if (nDeviceType == EnDeviceModelType.EnDeviceModelType750S1
                        || nDeviceType == EnDeviceModelType.EnDeviceModelType750S2) {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    if (version_language.equals("Korea") || version_language.equals("Russian"))
                        ENABLE_LANGUAGE = false;
                    else
                        ENABLE_LANGUAGE = true;
                    ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
                    ENABLE_RECORD_UNIT_TIME_FEATURE = true;
                    ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

                    // Same precondition as the Wi-Fi path. fw_ver_name must hold a numeric string
                    // or parseFloat throws.
                    Float floatVersion = Float.parseFloat(mFWVersionName);
                    if (nDeviceType == EnDeviceModelType.EnDeviceModelType750S2) {
                        if (Float.compare(floatVersion, (float) 1.010) >= 0)
                            ENABLE_REAR_CAMERA_FEATURE = 2;
                        else
                            ENABLE_REAR_CAMERA_FEATURE = 1;
                    } else
                        ENABLE_REAR_CAMERA_FEATURE = 0;

                    ENABLE_PSENSOR_FEATURE = true;
                    ENABLE_PARKING_VOICE_EVENT = true;

                    if (Float.compare(floatVersion, (float) 1.003) >= 0) {
                        ENABLE_VIDEO_SETTING_EXTREME_MODE = true;   // 750S for 1.003~
                        ENABLE_WIFI_AUTO_TURN_ON = true;            // 750S for 1.003~
                        ENABLE_ENHANCED_NIGHT_VISION = true;        // 750S for 1.003~
                    } else {
                        ENABLE_VIDEO_SETTING_EXTREME_MODE = false;
                        ENABLE_WIFI_AUTO_TURN_ON = false;
                        ENABLE_ENHANCED_NIGHT_VISION = false;
                    }

                    ENABLE_FRONT_CAMERA_ROTATION = false;
                    if (Float.compare(floatVersion, 1.005f) >= 0)
                        ENABLE_FRONT_CAMERA_ROTATION = true;        // 750S for 1.005~

                    ENABLE_HIGH_TEMPERATURE_ALARM = false;
                    if (Float.compare(floatVersion, 1.006f) >= 0)
                        ENABLE_HIGH_TEMPERATURE_ALARM = true;       // 750S for 1.006~

                    ENABLE_EVENT_AUTO_UPLOAD = false;
                    if (Float.compare(floatVersion, 1.009f) >= 0 && Float.compare(floatVersion, 1.018f) < 0)
                        ENABLE_EVENT_AUTO_UPLOAD = true;            // 750S for 1.009 ~ before 1.018

                    ENABLE_PARKING_TIME_LAPSE = false;
                    ENABLE_MOTION_DETECTION_REGION = false;
                    if (Float.compare(floatVersion, 1.010f) >= 0) {
                        ENABLE_PARKING_TIME_LAPSE = true;       // 750S for 1.010~
                        ENABLE_MOTION_DETECTION_REGION = true;  // 750S for 1.010~
                    }

                    ENABLE_LANGUAGE_ADDED = false;
                    if (Float.compare(floatVersion, 1.015f) >= 0) {
                        ENABLE_LANGUAGE_ADDED = true;            // 750S for 1.015~
                    }

                    ENABLE_PSENSOR_FEATURE_OFF = false;
                    if (Float.compare(floatVersion, 1.016f) >= 0) {
                        ENABLE_PSENSOR_FEATURE_OFF = true;        // 750S for 1.016~
                    }

                    if (PTA_Application.isSupportSecondRenewal(mFWModelName, mFWVersionName)) {
                        ENABLE_GPS_RECORDING_SETTING = true;
                        ENABLE_SECOND_RENEWAL_FUNCTION = true;
                        ENABLE_FORMAT_MESSAGE_SHOW = false;
                    } else {
                        ENABLE_GPS_RECORDING_SETTING = false;
                        ENABLE_SECOND_RENEWAL_FUNCTION = false;
                        ENABLE_FORMAT_MESSAGE_SHOW = true;
                    }

                    if ((Float.valueOf(mFWVersionName)).compareTo(Float.valueOf(1.019f)) >= 0) {
                        ENABLE_HARD_ACCELERATION_SETTINE = true;        // 750S for 1.019~
                    } else
                        ENABLE_HARD_ACCELERATION_SETTINE = false;
                } else {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    ENABLE_PSENSOR_FEATURE = false;
                }

                // Storage type 3 turns the time sync switch off after either model branch has set
                // it.
                if (mStorageType == 3) {
                    ENABLE_TIMESYNC = false;
                }

                ENABLE_RECORDTIME_INTEGRATED = true;
            }
        }

        // These labels must be ready before the hierarchy is built, since the seek bars take them
        // as constructor arguments.
        insensitive_str = this.getString(R.string.configuration_insensitive);
        sensitive_str = this.getString(R.string.configuration_sensitive);
        bright_str = this.getString(R.string.configuration_bright);
        normal_str = this.getString(R.string.normal);
        quieter_str = this.getString(R.string.configuration_quieter);
        louder_str = this.getString(R.string.configuration_louder);

        // The default preference store is emptied before any screen exists, so no value stored by
        // an earlier run is present when the tree is built; the INI is all that
        // InitDynamicPreference loads.
        SharedPreferences shpr = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shpr.edit();
        editor.clear().commit();

        // Mode 2 gets the app settings list and mode 6 the camera tree. The save and cancel bar is
        // added only where edits can be saved: Wi-Fi mode or storage type 3.
        if (mConfMode == 2) {
            this.setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6) {
            this.setPreferenceScreen(createFWPreferenceHierarchy());
            if (mWifiIpStr != null) {
                add_button_preference();
            } else if (mStorageType == 3) {
                add_button_preference();
            }
        }

        // Clears again through the screen's own preference store, which needs the screen set just
        // above.
        RemovePreviousPreference();

        // A negative result means an INI value was out of range, and the screen closes with a
        // slide animation instead of showing partial data. Listeners are attached only after
        // loading, so the values set while loading do not write back into the INI.
        if (InitDynamicPreference() < 0) {
            PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        } else {
            InitPreferenceEvent();
        }
    }

    /**
     * Second build in Wi-Fi mode, run when the download finishes. It repeats onCreate's label
     * setup, store clearing, tree build and loading against the new net_config.ini. The save bar
     * added in onCreate is not added again; it stays in the window's content view.
     */
    private void initMainConfiguration(int httpResult) {
        // A negative download result means no config could be fetched, so the screen closes with
        // the config error toast.
        if (httpResult < 0) {
            PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        insensitive_str = this.getString(R.string.configuration_insensitive);
        sensitive_str = this.getString(R.string.configuration_sensitive);
        bright_str = this.getString(R.string.configuration_bright);
        normal_str = this.getString(R.string.normal);
        quieter_str = this.getString(R.string.configuration_quieter);
        louder_str = this.getString(R.string.configuration_louder);

        SharedPreferences shpr = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shpr.edit();
        editor.clear().commit();

        if (mConfMode == 2) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6) {
            setPreferenceScreen(createFWPreferenceHierarchy());
        }

        RemovePreviousPreference();

        // The same out-of-range rule as in onCreate applies to the freshly downloaded file.
        if (InitDynamicPreference() < 0) {
            PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        } else {
            InitPreferenceEvent();
        }
    }

    /**
     * Returns true only when the model maps to one of the two known types and the config version
     * equals 1.070, the single entry placed in reject_config_version_list; every other model
     * returns false from the switch default.
     */
    public boolean _IsValidConfigVersion(String strModel, String strConfVersion, String strLanguage)
    {
        int compIndex = 0;

        ArrayList<String> reject_config_version_list = new ArrayList<String>();

        switch (mGlobApplication.ToModelType(strModel, strConfVersion, strLanguage)) {
            case EnDeviceModelType750S1:
                reject_config_version_list.add("1.070");
                break;

            case EnDeviceModelType750S2:
                reject_config_version_list.add("1.070");
                break;

            default:
                return false;
        }

        // Exact string comparison: a version written as 1.07 does not match 1.070.
        for (compIndex = 0; compIndex < reject_config_version_list.size(); compIndex++) {
            if (strConfVersion.compareTo(reject_config_version_list.get(compIndex)) == 0)
                return true;
        }

        return false;
    }

	/**
	 * Overlays a save and cancel bar on the activity content. The bar is a vertical LinearLayout
	 * with bottom gravity added to the root FrameLayout, so it floats over the list instead of
	 * joining the preference tree.
	 */
	public void add_button_preference()
	{
		FrameLayout content = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.BOTTOM);

		final LayoutInflater LI = LayoutInflater.from(this);// 별도의 XML 레이아ㅜ트를 붙이기 위함.

		// Inflating with ll as parent attaches the layout and returns ll, so buttonLayout is the
		// container that holds both buttons.
		final View buttonLayout = LI.inflate(R.layout.config_save_cancel_layout, ll);

		// Leave room at the bottom of the list for the save/cancel buttons.
		ViewGroup parent = (ViewGroup) getListView().getParent();
		parent.setPadding(0, 0, 0, PTA_Application.dpTopx(75));

		View saveBtn = buttonLayout.findViewById(R.id.alarm_save);
		// Save always goes through showSaveConfirmPopup(true), the same path as a back press
		// except that a level 1 change saves without asking.
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSaveConfirmPopup(true);
			}

		});

		// Cancel closes without uploading; edits the listeners already saved into the local INI
		// stay in that file.
		Button cancelBtn = (Button)buttonLayout.findViewById(R.id.alarm_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(mGotoFileListBack == true)
				{
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}
		});

		content.addView(buttonLayout);
	}

	/**
	 * Posts the local version file at mNetVersionIniPath to /upload.cgi as multipart data. Returns
	 * 0 when the camera's reply could be read and -1 otherwise. UploadAsyncTask calls it only when
	 * mIsChangeVersionFile is set.
	 */
	public int upload_blackvue_version()
	{
		String urlString;

		String attachmentName = "FileData";
		String attachmentFileName = "version.bin";
		String crlf = "\r\n";
		// Each part delimiter written into the body is twoHyphens plus boundary, that is
		// -----*****, while the Content-Type header declares boundary=*****.
		String twoHyphens = "-----";
		String boundary =  "*****";

		FileInputStream fileInputStream = null;
		DataOutputStream outputStream = null;
		HttpURLConnection connection = null;
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1024*1024;

		// With authentication the credentials appear both in the user part of the URL and in the
		// Basic Authorization header set below.
		if(PTA_Application.mIsAuthRequired == true)
			urlString = "http://"+ mIdStr +":" +  mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		else
			urlString = "http://"+ mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
			
		String fileName = mNetVersionIniPath;


		try
		{
			Log.e("BlackVue","Inside second Method");

			fileInputStream = new FileInputStream(new File(fileName) );

			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
			// Basic credentials are id:password encoded with Base64.NO_WRAP, so the header value
			// stays on one line.
			if(PTA_Application.mIsAuthRequired == true)
				connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));

			outputStream = new DataOutputStream( connection.getOutputStream() );

			Log.d("BlackVue", twoHyphens + boundary + crlf);
			// Body order: a delimiter, a FileType field whose value is version, another delimiter,
			// the FileData part headers naming version.bin with type application/octet-stream, a
			// blank line, the file bytes and a CRLF.
			outputStream.writeBytes(twoHyphens + boundary + crlf);
			String temp = "Content-Disposition: form-data; name=\"FileType\"" + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);
			Log.d("BlackVue", "version");
			outputStream.writeBytes("version");
			temp = twoHyphens + boundary + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			temp = "Content-Disposition: form-data; name=\"" + attachmentName + "\"; filename=\"" + attachmentFileName + "\"" + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			temp = "Content-Type: application/octet-stream" + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			// Each read is sized by available(), capped at 1 MiB. For a 3000-byte file the buffer
			// gets 3000 bytes, one read fills it and it is written; then available() is 0, the
			// next read asks for 0 bytes and returns 0, and the loop ends.
			bytesAvailable = fileInputStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[bufferSize];

			bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0)
			{
				outputStream.write(buffer, 0, bytesRead);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			}

			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			// A trailing -----*****----- line is added only when the version file's firmware
			// version is at least 9.000. firmwareVer must then be numeric, because a
			// NumberFormatException is not caught in this method.
			String firmwareVer = iniVersion.getStringProperty("firmware", "version");
			if(firmwareVer != null)
			{
				if(Float.valueOf(firmwareVer) >= Float.valueOf("9.000"))
				{
					temp = twoHyphens + boundary + twoHyphens + crlf;
					Log.d("BlackVue", temp);
					outputStream.writeBytes(temp);
				}
			}

			// On success the streams are closed here; on a MalformedURLException or IOException
			// they are handed to closeUpload instead.
			fileInputStream.close();
			outputStream.flush();
			outputStream.close();

		}
		catch (MalformedURLException ex)
		{
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			closeUpload(connection, fileInputStream, outputStream);
			return -1;
		}
		catch (IOException ioe)
		{
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			closeUpload(connection, fileInputStream, outputStream);
			return -1;
		}

		try
		{
			// Reading the reply completes the request. getInputStream throws IOException for an
			// HTTP error status, which turns into -1; each reply line is only logged.
			DataInputStream inStream = new DataInputStream ( connection.getInputStream() );
			String str;

			while (( str = inStream.readLine()) != null)
			{
				Log.e("BlackVue","Server Response"+str);
			}
			inStream.close();

		}
		catch (IOException ioex){
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
			return -1;
		}
		return 0;
	}

	/**
	 * Same request as upload_blackvue_version, but with FileType config and the file at
	 * mNetConfigIniPath sent as config.ini. Returns 0 or -1 the same way; UploadAsyncTask calls it
	 * after a successful version upload, or on its own.
	 */
	public int upload_blackvue_config()
	{
		String urlString;

		String attachmentName = "FileData";
		String attachmentFileName = "config.ini";
		String crlf = "\r\n";
		String twoHyphens = "-----";
		String boundary =  "*****";

		FileInputStream fileInputStream = null;
		DataOutputStream outputStream = null;
		HttpURLConnection connection = null;
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1024*1024;
		
		if(PTA_Application.mIsAuthRequired == true)
			urlString = "http://" + mIdStr + ":" +  mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		else
			urlString = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		

		String fileName = mNetConfigIniPath;


		try
		{
			Log.e("BlackVue","Inside second Method");

			fileInputStream = new FileInputStream(new File(fileName) );

			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
			if(PTA_Application.mIsAuthRequired == true)
				connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));

			outputStream = new DataOutputStream( connection.getOutputStream() );

			Log.d("BlackVue", twoHyphens + boundary + crlf);
			outputStream.writeBytes(twoHyphens + boundary + crlf);
			String temp = "Content-Disposition: form-data; name=\"FileType\"" + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);
			// The FileType value and the attachment name are the only body differences from the
			// version upload.
			Log.d("BlackVue", "config");
			outputStream.writeBytes("config");
			temp = twoHyphens + boundary + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			temp = "Content-Disposition: form-data; name=\"" + attachmentName + "\"; filename=\"" + attachmentFileName + "\"" + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			temp = "Content-Type: application/octet-stream" + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			bytesAvailable = fileInputStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[bufferSize];

			bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0)
			{
				outputStream.write(buffer, 0, bytesRead);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			}

			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			// The trailing delimiter still depends on the firmware version in the version file,
			// not on anything in the config file.
			String firmwareVer =  iniVersion.getStringProperty("firmware", "version");
			if(firmwareVer != null)
			{
				if(Float.valueOf(firmwareVer) >= Float.valueOf("9.000"))
				{
					temp = twoHyphens + boundary + twoHyphens + crlf;
					Log.d("BlackVue", temp);
					outputStream.writeBytes(temp);
				}
			}

			fileInputStream.close();
			outputStream.flush();
			outputStream.close();
			

		}
		catch (MalformedURLException ex)
		{
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			closeUpload(connection, fileInputStream, outputStream);
			return -1;
		}
		catch (IOException ioe)
		{
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			closeUpload(connection, fileInputStream, outputStream);
			return -1;
		}

		try
		{
			DataInputStream inStream = new DataInputStream ( connection.getInputStream() );
			String str;

			while (( str = inStream.readLine()) != null)
			{
				Log.e("BlackVue","Server Response"+str);
			}
			inStream.close();

		}
		catch (IOException ioex){
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
			return -1;
		}
		return 0;
	}

	/**
	 * Builds the app settings list for mode 2: one checkbox keyed WIFISignalChecker. Its checked
	 * state comes from prog2.ini in InitDynamicPreference, not from the camera INI.
	 */
	public PreferenceScreen createAppPreferenceHierarchy() {
		PreferenceManager prManager = getPreferenceManager();

		PreferenceScreen rootScreen = prManager.createPreferenceScreen(ConfigurationCLOUD_750SActMain.this);

		if(mConfMode == 2)
		{
			PreferenceScreen SettingExpand = prManager.createPreferenceScreen(ConfigurationCLOUD_750SActMain.this);
			SettingExpand.setTitle(getString(R.string.setting));
			SettingExpand.setSummary(getString(R.string.setting));

			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(ConfigurationCLOUD_750SActMain.this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			String name = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(name);
			String summary = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(summary);
			rootScreen.addPreference(WifiSignalCheckerOffCheckBox);
		}
		return rootScreen;
	}

	/**
	 * Keeps manual time and GPS sync mutually exclusive after a click: the clicked box decides and
	 * the other is set to the opposite. Example: unchecking GPS sync checks manual time and
	 * enables the date and time rows, while the zone list and DST box are reset and disabled.
	 */
	private void subTimeSettingUIUpdate(boolean isManualChange, boolean isGMTChange)
	{
		if(isManualChange == true)
		{
			if(mManualTimeSettingEnableCheckBox.isChecked())
			{
				manualTimeSettingEnable(true);

				mGMTSettingEnableCheckBox.setChecked(false);
				gmtTimeSettingEnable(false);
			}
			else
			{
				manualTimeSettingEnable(false);

				mGMTSettingEnableCheckBox.setChecked(true);
				gmtTimeSettingEnable(true);
			}
		}
		else if(isGMTChange == true)
		{
			if(mGMTSettingEnableCheckBox.isChecked())
			{
				mManualTimeSettingEnableCheckBox.setChecked(false);
				manualTimeSettingEnable(false);

				gmtTimeSettingEnable(true);
			}
			else
			{
				mManualTimeSettingEnableCheckBox.setChecked(true);
				manualTimeSettingEnable(true);

				gmtTimeSettingEnable(false);
			}
		}
	}

	/**
	 * Enables or disables the date and time rows. Disabling also forgets any picked values and
	 * restores the placeholders, so a later saveSetTimeInfo writes only what the active mode
	 * needs.
	 */
	private void manualTimeSettingEnable(boolean enable)
	{
		mDateSettingPreferene.setEnabled(enable);
		mTimeSettingPreferene.setEnabled(enable);

		if(enable == false)
		{
			mIsSetDate = false;
			mIsSetTime = false;
			mSetDateStr = "";
			mSetTimeStr = "";
			mDateSettingPreferene.setSummary("yyyy-MM-dd");
			mTimeSettingPreferene.setSummary("HH:mm");
		}
	}

	/**
	 * Enables or disables the time zone list and the DST box. Disabling restores both to the
	 * loaded values mSelectedTimeZone and mDaylightChecked, so InitDynamicPreference must have set
	 * them first.
	 */
	private void gmtTimeSettingEnable(boolean enable)
	{
		TimeZoneOffsetList.setEnabled(enable);
		DaylightCheckBox.setEnabled(enable);

		if(enable == false)
		{
			TimeZoneOffsetList.setValueIndex(mSelectedTimeZone);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
			DaylightCheckBox.setChecked(mDaylightChecked);

		}
	}

    /**
     * Builds the camera settings tree for mode 6. Each item exists only when its feature switch
     * from onCreate allows it, and InitDynamicPreference and InitPreferenceEvent test the same
     * switches before touching the item, so a switch tested in one place must be tested in all
     * three. Preference keys end up in SharedPreferences; the INI key names are mapped in the
     * listeners.
     */
    public PreferenceScreen createFWPreferenceHierarchy(){
        PreferenceManager manager = getPreferenceManager();
        PreferenceScreen customPreferenceScreen = manager.createPreferenceScreen(this);

        PTA_Application.getApplicationFullModelName(MODEL_NAME);
        customPreferenceScreen.setTitle(getString(R.string.firmware));

        if(mConfMode == 6) {
            if(ENABLE_SECOND_RENEWAL_FUNCTION) {
                // The last-updated row is disabled, so it only displays the time passed in the
                // intent.
                if(mFWLastUpdatedTime != null && !mFWLastUpdatedTime.isEmpty()) {
                    PreferenceScreen prefLastUpdatedTIme = manager.createPreferenceScreen(this);
                    prefLastUpdatedTIme.setLayoutResource(R.layout.custom_preference_text);
                    prefLastUpdatedTIme.setTitle(this.getString(R.string.last_updated) + " " + mFWLastUpdatedTime);
                    prefLastUpdatedTIme.setEnabled(false);
                    customPreferenceScreen.addPreference(prefLastUpdatedTIme);
                }
            }

            // Basic
            PreferenceScreen basicPreferenceScreen = manager.createPreferenceScreen(this);
            PreferenceScreen prefScreen = null;
            basicPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
            basicPreferenceScreen.setTitle(getString(R.string.basic));
            basicPreferenceScreen.setSummary(getString(R.string.time_video_recording));
            basicPreferenceScreen.setIcon(R.drawable.img_setting_basic);

            // Basic - Time
            {
                prefScreen = manager.createPreferenceScreen(this);
                prefScreen.setLayoutResource(R.layout.custom_preference_screen);
                prefScreen.setTitle(getString(R.string.time));
                prefScreen.setSummary(getString(R.string.date_time_time_zone));
                // Opening the Time screen may show the SD card warning. If manual time is selected
                // while Tab1 still says GpsSync 1 and nothing has been picked yet, the screen
                // falls back to GPS sync, so an empty manual choice is not kept.
                prefScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if(ENABLE_FORMAT_MESSAGE_SHOW == true){
                            String message = getString(R.string.sdcard_reset_warning);
                            CustomDialog cd = new CustomDialog(ConfigurationCLOUD_750SActMain.this, 0, "", message, true, false);
                            cd.show();
                        }

                        if(mManualTimeSettingEnableCheckBox.isChecked() == true) {
                            // GpsSync must exist in Tab1, since compareTo is called on the value.
                            if(iniConfig.getStringProperty("Tab1", "GpsSync").compareTo("1") == 0) {
                                if(mIsSetDate == false && mIsSetTime == false) {
                                    //disable manual time setting
                                    mManualTimeSettingEnableCheckBox.setChecked(false);
                                    mGMTSettingEnableCheckBox.setChecked(true);
                                    manualTimeSettingEnable(false);
                                    gmtTimeSettingEnable(true);
                                }
                            }
                        }

                        return true;
                    }
                });

                // Basic - Time - manual
                mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
                mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
                // The key ManualTimeSetting exists only in SharedPreferences; the INI value
                // GpsSync is written by saveSetTimeInfo from the state of this box and the GPS
                // box.
                mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
                final String manualTime = getString(R.string.manual_time);
                mManualTimeSettingEnableCheckBox.setTitle(manualTime);

                // subTimeSettingUIUpdate reads this box's state after the click to set the GPS box
                // and the rows of both modes.
                mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        subTimeSettingUIUpdate(true, false);
                        return true;
                    }
                });
                prefScreen.addPreference(mManualTimeSettingEnableCheckBox);

                // Basic - Time - Set date
                mDateSettingPreferene = new CustomPreference(this, true);
                mDateSettingPreferene.setTitle(getString(R.string.set_date));
                mDateSettingPreferene.setSummary("yyyy-MM-dd");
                mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
                mDateSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The picker opens on today's date.
                        final Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        int mMonth = c.get(Calendar.MONTH);
                        int mDay = c.get(Calendar.DAY_OF_MONTH);

                        long maxDate = 0;
                        long minDate = 0;
                        SimpleDateFormat dateFormat = null;

                        // setLenient(false) makes parse reject impossible dates; both bounds are
                        // parsed in the device's default time zone.
                        dateFormat = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
                        dateFormat.setLenient(false);

                        try {
                            maxDate = dateFormat.parse("31.12.2100, 00:00").getTime();
                            minDate = dateFormat.parse("01.01.2017, 00:00").getTime();
                        } catch (ParseException e) {
                            // If parsing fails, constant millisecond values are used for the same
                            // two bounds.
                            maxDate = Long.valueOf("4133862000000");
                            minDate = Long.valueOf("1483196400000");
                        }

                        // The picked date arrives in dateSetlistener, which also fills in the time
                        // when none was picked.
                        DatePickerDialog dialog = new DatePickerDialog(ConfigurationCLOUD_750SActMain.this, PTA_Application.getDateTimePickerTheme(), dateSetlistener, mYear, mMonth, mDay);
                        dialog.setTitle(getString(R.string.set_date));
                        dialog.getDatePicker().setMinDate(minDate);    //2017. 1. 1
                        dialog.getDatePicker().setMaxDate(maxDate);
                        dialog.show();
                        return true;
                    }
                });
                // Both rows start disabled; InitDynamicPreference enables them when Tab1 says
                // manual time, GpsSync 0.
                mDateSettingPreferene.setEnabled(false);
                prefScreen.addPreference(mDateSettingPreferene);

                // Basic - Time - Set time
                mTimeSettingPreferene = new CustomPreference(this, true);
                mTimeSettingPreferene.setTitle(getString(R.string.set_time));
                mTimeSettingPreferene.setSummary("HH:mm");
                mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
                mTimeSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final Calendar c = Calendar.getInstance();
                        int mHour = c.get(Calendar.HOUR_OF_DAY);
                        int mMinute = c.get(Calendar.MINUTE);
                        // Opens a 24-hour picker on the current time; the choice arrives in
                        // timeSetlistener.
                        TimePickerDialog dialog = new TimePickerDialog(ConfigurationCLOUD_750SActMain.this, PTA_Application.getDateTimePickerTheme(), timeSetlistener, mHour, mMinute, true);
                        dialog.setTitle(getString(R.string.set_time));
                        dialog.show();
                        return true;
                    }
                });

                mTimeSettingPreferene.setEnabled(false);
                prefScreen.addPreference(mTimeSettingPreferene);

                // Basic - Time - GMT - enable check
                mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
                mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
                // The key matches the INI name GpsSync, but the INI value is written only by
                // saveSetTimeInfo and by the Japan branch of the language listener.
                mGMTSettingEnableCheckBox.setKey("GpsSync");
                final String syncwithgpstime = getString(R.string.sync_with_gps_time);
                mGMTSettingEnableCheckBox.setTitle(syncwithgpstime);
                mGMTSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        subTimeSettingUIUpdate(false, true);
                        return true;
                    }

                });
                prefScreen.addPreference(mGMTSettingEnableCheckBox);

                // Basic - Time - GMT/DST - TimeZone
                TimeZoneOffsetList = new CustomListPreference(this);
                TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
                TimeZoneOffsetList.setKey("TimeZoneOffset");
                final String tzStr = getString(R.string.gmt_timezone);
                TimeZoneOffsetList.setTitle(tzStr);
                TimeZoneOffsetList.setSummary(tzStr);
                // Entries are the visible labels and values are the strings stored in Tab1
                // TimeZone; UpdateSummary reads the same label resource by index, so both arrays
                // must keep the same order.
                String[] TimeZoneList = getResources().getStringArray(R.array.time_zone_offset_list_750S);
                TimeZoneOffsetList.setEntries(TimeZoneList);
                TimeZoneList = getResources().getStringArray(R.array.time_zone_offset_index_750S);
                TimeZoneOffsetList.setEntryValues(TimeZoneList);
                TimeZoneOffsetList.setDialogTitle(getString(R.string.gmt_timezone));
                prefScreen.addPreference(TimeZoneOffsetList);

                // Basic - Time - GMT/DST - Set Daylight
                DaylightCheckBox = new BBCheckBoxPreference(this);
                DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
                // Daylight has no saving listener of its own; saveSetTimeInfo writes it only when
                // it differs from mDaylightChecked.
                DaylightCheckBox.setKey("Daylight");
                final String dstSet = getString(R.string.dst_set);
                DaylightCheckBox.setTitle(dstSet);
                prefScreen.addPreference(DaylightCheckBox);

                basicPreferenceScreen.addPreference(prefScreen);
            }

            // Basic - Video
            {
                PreferenceScreen videoPreferenceScreen = manager.createPreferenceScreen(this);
                videoPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
                videoPreferenceScreen.setTitle(getString(R.string.video));
                videoPreferenceScreen.setSummary(getString(R.string.resolution_imagequality_nightvision_brightness));

                // Basic - Video - resolution & fps
                {
                    String entries[] = null;
                    String entryValues[] = null;

                    final String imagequality = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
                    ImageSettingList = new CustomListPreference(this);
                    ImageSettingList.setLayoutResource(R.layout.custom_preference);
                    ImageSettingList.setKey("ImageSetting");
                    ImageSettingList.setTitle(imagequality);
                    ImageSettingList.setSummary(imagequality);

                    // Labels depend on channel count and extreme mode. In extreme mode the first
                    // entry is tagged extreme and the second sports mode; otherwise only the first
                    // is tagged sports mode. UpdateSummary rebuilds the same tags for
                    // E_ImageSetting and must stay in step.
                    if (mFWModelName.equals("750S2")) {		/* 2ch */
                        if(ENABLE_VIDEO_SETTING_EXTREME_MODE) {
                            entries = getResources().getStringArray(R.array.video_resolution_750S_Extreme_list);
                            entries[0] = entries[0] + " (" + getString(R.string.extreme) + ")";
                            entries[1] = entries[1] + " (" + getString(R.string.sports_mode) + ")";
                            entryValues = getResources().getStringArray(R.array.video_resolution_750S_Extreme_index);
                        }
                        else {
                            entries = getResources().getStringArray(R.array.video_resolution_750S_list);
                            entries[0] = entries[0] + " (" + getString(R.string.sports_mode) + ")";
                            entryValues = getResources().getStringArray(R.array.video_resolution_750S_index);
                        }
                    } else {
                        if(ENABLE_VIDEO_SETTING_EXTREME_MODE) {
                            entries = getResources().getStringArray(R.array.video_resolution_750S_1ch_Extreme_list);
                            entries[0] = entries[0] + " (" + getString(R.string.extreme) + ")";
                            entries[1] = entries[1] + " (" + getString(R.string.sports_mode) + ")";
                            entryValues = getResources().getStringArray(R.array.video_resolution_750S_1ch_Extreme_index);
                        }
                        else {
                            entries = getResources().getStringArray(R.array.video_resolution_750S_1ch_list);
                            entries[0] = entries[0] + " (" + getString(R.string.sports_mode) + ")";
                            entryValues = getResources().getStringArray(R.array.video_resolution_750S_1ch_index);
                        }
                    }

                    ImageSettingList.setEntries(entries);
                    ImageSettingList.setEntryValues(entryValues);
                    ImageSettingList.setDialogTitle(imagequality);
                    // In the older flow the SD card reset warning pops up on every click of this
                    // list.
                    if(ENABLE_FORMAT_MESSAGE_SHOW == true) {
                        ImageSettingList.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                String message = getString(R.string.sdcard_reset_warning);
                                CustomDialog cd = new CustomDialog(ConfigurationCLOUD_750SActMain.this, 0, "", message, true, false);
                                cd.show();
                                return true;
                            }
                        });
                    }

                    videoPreferenceScreen.addPreference(ImageSettingList);
                }

                // Video quality uses the videoprofilequality resource arrays; its stored value
                // doubles as the list index.
                if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                    String entries[] = null;
                    String entryValues[] = null;

                    final String videoquality = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                    VideoQualityList = new CustomListPreference(this);
                    VideoQualityList.setLayoutResource(R.layout.custom_preference);
                    VideoQualityList.setKey("VideoQuality");
                    final String title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                    VideoQualityList.setTitle(title);
                    final String summary = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                    VideoQualityList.setSummary(summary);
                    entries = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
                    entryValues = getResources().getStringArray(R.array.videoprofilequality_650GW_index);

                    VideoQualityList.setEntries(entries);
                    VideoQualityList.setEntryValues(entryValues);
                    VideoQualityList.setDialogTitle(videoquality);

                    if(ENABLE_FORMAT_MESSAGE_SHOW == true) {
                        VideoQualityList.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                String message = getString(R.string.sdcard_reset_warning);
                                CustomDialog cd = new CustomDialog(ConfigurationCLOUD_750SActMain.this, 0, "", message, true, false);
                                cd.show();
                                return true;
                            }
                        });
                    }

                    videoPreferenceScreen.addPreference(VideoQualityList);
                }

                // Older firmware gets a plain on/off night vision box; from 1.003 a three-way list
                // replaces it.
                if (!ENABLE_ENHANCED_NIGHT_VISION) {
                    // Basic - Video - night vision
                    {
                        NightVisionCheckBox = new BBCheckBoxPreference(this);
                        NightVisionCheckBox.setLayoutResource(R.layout.custom_preference);
                        NightVisionCheckBox.setKey("NightVision");
                        final String nightvision = getString(R.string.enhanced_night_vision);
                        NightVisionCheckBox.setTitle(nightvision);
                        videoPreferenceScreen.addPreference(NightVisionCheckBox);
                    }
                } else {
                    // Basic - Video - enhanced night vision
                    {
                        String entries[] = null;
                        String entryValues[] = null;

                        final String enhancednightvision = getString(R.string.enhanced_night_vision);
                        EnhancedNightVisionList = new CustomListPreference(this);
                        EnhancedNightVisionList.setLayoutResource(R.layout.custom_preference);
                        EnhancedNightVisionList.setKey("EnhancedNightVision");
                        final String title = getString(R.string.enhanced_night_vision);
                        EnhancedNightVisionList.setTitle(title);
                        final String summary = getString(R.string.enhanced_night_vision);
                        EnhancedNightVisionList.setSummary(summary);
                        entries = getResources().getStringArray(R.array.enhanced_night_vision_list);
                        String on = getString(R.string.on);
                        String always = getString(R.string.always);
                        String parking_mode_only = getString(R.string.parking_mode_only);

                        // The first two labels are rebuilt as on(always) and on(parking mode only)
                        // from separate strings; index 2 keeps the resource label. The INI stores
                        // these choices shifted, see InitDynamicPreference.
                        entries[0] = on + "(" + always + ")";
                        entries[1] = on + "(" + parking_mode_only + ")";
                        entryValues = getResources().getStringArray(R.array.enhanced_night_vision_index);

                        EnhancedNightVisionList.setEntries(entries);
                        EnhancedNightVisionList.setEntryValues(entryValues);
                        EnhancedNightVisionList.setDialogTitle(enhancednightvision);

                        videoPreferenceScreen.addPreference(EnhancedNightVisionList);
                    }
                }

                // Basic - Video - brightness
                {
                    final String title = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                    // Built with 1, 5 and 3 and the normal and bright end labels; positions 1 to 5
                    // map to INI FrontBrightness 0 to 4.
                    BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
                    BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
                    BrightnessSeekBar.setKey("FrontBrightness");
                    // With a rear camera the bar is titled as the front one and a separate rear
                    // bar follows.
                    if(ENABLE_REAR_CAMERA_FEATURE != 0) {
                        final String title_front = getString(R.string.brightness_front);
                        BrightnessSeekBar.setTitle(title_front);
                        BrightnessSeekBar.setSummary(title_front);
                        BrightnessSeekBar.setDialogTitle(title_front);
                    }
                    else {
                        BrightnessSeekBar.setTitle(title);
                        BrightnessSeekBar.setSummary(title);
                        BrightnessSeekBar.setDialogTitle(title);
                    }
                    // Persistent, so a position change also reaches onSharedPreferenceChanged; the
                    // change listener in InitPreferenceEvent writes the same value.
                    BrightnessSeekBar.setPersistent(true);
                    videoPreferenceScreen.addPreference(BrightnessSeekBar);
                }
                if(ENABLE_REAR_CAMERA_FEATURE != 0)
                {
                    // Basic - Video - rear brightness

                    BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
                    BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
                    BrightnessSeekBar_Rear.setKey("RearBrightness");
                    final String title_rear = getString(R.string.brightness_rear);
                    BrightnessSeekBar_Rear.setTitle(title_rear);
                    BrightnessSeekBar_Rear.setSummary(title_rear);
                    BrightnessSeekBar_Rear.setDialogTitle(title_rear);
                    BrightnessSeekBar_Rear.setPersistent(true);
                    videoPreferenceScreen.addPreference(BrightnessSeekBar_Rear);
                }

                basicPreferenceScreen.addPreference(videoPreferenceScreen);
            }

            // Basic - recording
            {
                PreferenceScreen recordingPreferenceScreen = manager.createPreferenceScreen(this);
                recordingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
                recordingPreferenceScreen.setTitle(getString(R.string.recording));
                recordingPreferenceScreen.setSummary(getString(R.string.adjust_options));

                // Basic - recording - normal records
                {
                    NormalRecordCheckBox = new BBCheckBoxPreference(this);
                    NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    NormalRecordCheckBox.setKey("NormalRecord");
                    final String normalrecord = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
                    NormalRecordCheckBox.setTitle(normalrecord);
                    recordingPreferenceScreen.addPreference(NormalRecordCheckBox);
                }

                // Basic - recording - auto parking mode

                if(!ENABLE_PARKING_TIME_LAPSE) {
                    // Older firmware: an on/off box writing 1 or 0. Time-lapse firmware: a list
                    // writing 0 to 2. Both use the AutoParking key and INI value.
                    AutoParkingCheckBox = new BBCheckBoxPreference(this);
                    AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                    AutoParkingCheckBox.setKey("AutoParking");
                    final String AutoParking = getString(R.string.auto_parking_mode);
                    AutoParkingCheckBox.setTitle(AutoParking);
                    recordingPreferenceScreen.addPreference(AutoParkingCheckBox);
                }
                else {
                    ParkingModeRecordingList = new CustomListPreference(this);
                    ParkingModeRecordingList.setLayoutResource(R.layout.custom_preference);
                    ParkingModeRecordingList.setKey("AutoParking");
                    final String title = getString(R.string.parking_mode_recording);
                    ParkingModeRecordingList.setTitle(title);
                    final String default_str = getString(R.string.default_str);
                    ParkingModeRecordingList.setSummary(default_str);
                    String[] entries = getResources().getStringArray(R.array.parking_mode_recording);
                    ParkingModeRecordingList.setEntries(entries);
                    String[] values = getResources().getStringArray(R.array.parking_mode_recording_value);
                    ParkingModeRecordingList.setEntryValues(values);
                    ParkingModeRecordingList.setDialogTitle(title);
                    recordingPreferenceScreen.addPreference(ParkingModeRecordingList);
                }

                // Basic - recording - voice record
                {
                    VoiceRecordCheckBox = new BBCheckBoxPreference(this);
                    VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    VoiceRecordCheckBox.setKey("VoiceRecord");
                    final String voicerecord = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
                    VoiceRecordCheckBox.setTitle(voicerecord);
                    recordingPreferenceScreen.addPreference(VoiceRecordCheckBox);
                }

                // Basic - recording - gps location recording
                if(ENABLE_GPS_RECORDING_SETTING) {
                    // Touching the title shows the description dialog on finger up; returning
                    // false leaves the event to the normal handling.
                    View.OnTouchListener GPSRecTitleListener = new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP){
                                showCustomDialog("", getString(R.string.gps_location_d1));
                            }
                            return false;
                        }
                    };

                    // Built with the title touch listener and the checkbox layout; stores 1 or 0
                    // in Tab1 UseGpsInfo.
                    GPSRecordingCheckBox = new BBCheckBoxPreference(this, 0, true, GPSRecTitleListener);
                    GPSRecordingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    GPSRecordingCheckBox.setKey("GPSRecord");
                    final String GPSRecording = getString(R.string.gps_location_recording);
                    GPSRecordingCheckBox.setTitle(GPSRecording);
                    GPSRecordingCheckBox.setSummary(getString(R.string.gps_location_d1));
                    recordingPreferenceScreen.addPreference(GPSRecordingCheckBox);
                }

                // Basic - recording - date display
                {
                    DateDisplayCheckBox = new BBCheckBoxPreference(this);
                    DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
                    DateDisplayCheckBox.setKey("DateDisplay");
                    final String DateDisplay = getString(R.string.date_time_display);
                    DateDisplayCheckBox.setTitle(DateDisplay);
                    recordingPreferenceScreen.addPreference(DateDisplayCheckBox);
                }

                // Basic - recording - speed unit
                {
                    String entries[] = null;
                    String entryValues[] = null;

                    final String speedunit = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                    SpeedUnitList = new CustomListPreference(this);
                    SpeedUnitList.setLayoutResource(R.layout.custom_preference);
                    SpeedUnitList.setKey("SpeedUnit");
                    SpeedUnitList.setTitle(speedunit);
                    SpeedUnitList.setSummary(speedunit);
                    // InitDynamicPreference accepts SpeedUnit 0 to 2 and uses it directly as this
                    // list's index.
                    entries = getResources().getStringArray(R.array.speedunit_list);
                    SpeedUnitList.setEntries(entries);
                    entryValues = getResources().getStringArray(R.array.speedunit_index);
                    SpeedUnitList.setEntryValues(entryValues);
                    SpeedUnitList.setDialogTitle(speedunit);

                    recordingPreferenceScreen.addPreference(SpeedUnitList);
                }

                // Basic - recording - normal record always
                {
                    String entries[] = null;
                    String entryValues[] = null;

                    final String recordtime = getString(R.string.video_segment_length);
                    NormalRecordTimeList = new CustomListPreference(this);
                    NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
                    NormalRecordTimeList.setKey("NormalRecordTime");
                    NormalRecordTimeList.setTitle(recordtime);
                    NormalRecordTimeList.setSummary(recordtime);
                    // Record time list: INI RecordTime 1 to 3 is shown at index 0 to 2, and the
                    // list is locked during a special recording mode.
                    entries = getResources().getStringArray(R.array.recorddurationalways_list);
                    NormalRecordTimeList.setEntries(entries);
                    entryValues = getResources().getStringArray(R.array.recorddurationalways_index);
                    NormalRecordTimeList.setEntryValues(entryValues);
                    NormalRecordTimeList.setDialogTitle(recordtime);

                    // Same older-flow SD card warning as the image setting and video quality
                    // lists.
                    if(ENABLE_FORMAT_MESSAGE_SHOW == true) {
                        NormalRecordTimeList.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                String message = getString(R.string.sdcard_reset_warning);
                                CustomDialog cd = new CustomDialog(ConfigurationCLOUD_750SActMain.this, 0, "", message, true, false);
                                cd.show();
                                return true;
                            }
                        });
                    }

                    recordingPreferenceScreen.addPreference(NormalRecordTimeList);
                }

                // Basic - recording - lock event file
                {
                    View.OnTouchListener LockEventTitleListener = new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP){
                                showCustomDialog("", getString(R.string.lock_event_files_desc1));
                            }
                            return false;
                        }
                    };

                    // Same title touch pattern as GPS recording, showing the lock description;
                    // stores 1 or 0 in Tab1 LockEvent.
                    LockEventFilesCheckBox = new BBCheckBoxPreference(this, 0, true, LockEventTitleListener);
                    LockEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    LockEventFilesCheckBox.setKey("LockEventFile");
                    final String event = getString(R.string.lock_event_files);
                    LockEventFilesCheckBox.setTitle(event);
                    final String info = getString(R.string.lock_event_files_desc1);
                    LockEventFilesCheckBox.setSummary(info);
                    recordingPreferenceScreen.addPreference(LockEventFilesCheckBox);
                }

                // Basic - recording - lock event file - overwrite
                {
                    // A sub-item whose enabled state follows LockEventFilesCheckBox; stores 1 or 0
                    // in Tab1 OverwriteLock.
                    OverwriteLockedEventFilesCheckBox = new BBCheckBoxPreference(this);
                    OverwriteLockedEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_sub);
                    OverwriteLockedEventFilesCheckBox.setKey("OverwriteLockedEventFile");
                    final String event = getString(R.string.overwrite_new_event_files);
                    OverwriteLockedEventFilesCheckBox.setTitle(event);
                    recordingPreferenceScreen.addPreference(OverwriteLockedEventFilesCheckBox);
                }

                // Basic - recording - rotate front camera
                if(ENABLE_FRONT_CAMERA_ROTATION) {
                    FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
                    FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    // Front rotation stores 1 or 0 in Tab1 FrontRotate; a missing value loads as
                    // 0.
                    FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
                    final String frontcamera = getString(R.string.front_camera_rotation);
                    FrontCameraRotateRecordCheckBox.setTitle(frontcamera);
                    recordingPreferenceScreen.addPreference(FrontCameraRotateRecordCheckBox);
                }

                // Basic - recording - rotate rear camera
                if(ENABLE_REAR_CAMERA_FEATURE == 1) {
                    RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
                    RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    // The key RearRec differs from the INI key RearRotate; the listener writes
                    // RearRotate.
                    RearCameraRotateRecordCheckBox.setKey("RearRec");
                    final String rearcamera = getString(R.string.rear_camera_rotation);
                    RearCameraRotateRecordCheckBox.setTitle(rearcamera);
                    recordingPreferenceScreen.addPreference(RearCameraRotateRecordCheckBox);
                }
                else if(ENABLE_REAR_CAMERA_FEATURE == 2) {
                    // Orientation list for rear feature 2: INI RearRotate 0 to 2 is used directly
                    // as the index.
                    RearCameraRotateRecordList = new CustomListPreference(this);
                    RearCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);
                    RearCameraRotateRecordList.setKey("RearRec");
                    final String title = getString(R.string.rear_camera_orientation);
                    RearCameraRotateRecordList.setTitle(title);
                    final String default_str = getString(R.string.default_str);
                    RearCameraRotateRecordList.setSummary(default_str);
                    String[] entries = getResources().getStringArray(R.array.rear_camera_orientation);
                    RearCameraRotateRecordList.setEntries(entries);
                    String[] values = getResources().getStringArray(R.array.rear_camera_orientation_value);
                    RearCameraRotateRecordList.setEntryValues(values);
                    RearCameraRotateRecordList.setDialogTitle(title);
                    recordingPreferenceScreen.addPreference(RearCameraRotateRecordList);
                }

                basicPreferenceScreen.addPreference(recordingPreferenceScreen);
            }

            customPreferenceScreen.addPreference(basicPreferenceScreen);


            // sensitivity
            {
                PreferenceScreen sensitivityPreferenceScreen = manager.createPreferenceScreen(this);
                prefScreen = null;
                sensitivityPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
                sensitivityPreferenceScreen.setTitle(getString(R.string.sensitivity));
                sensitivityPreferenceScreen.setSummary(getString(R.string.gsensor_motion_detection));
                sensitivityPreferenceScreen.setIcon(R.drawable.img_setting_sensitivity);

                // sensitivity - normal gsensor
                {
                    prefScreen = manager.createPreferenceScreen(this);
                    prefScreen.setLayoutResource(R.layout.custom_preference_screen);
                    prefScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));

                    // sensitivity - normal g sensor - top/bottom
                    {
                        final String curTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        // Each G-sensor bar spans 0 to 10, matching the range check in
                        // InitDynamicPreference, and its value is stored unchanged in Tab2 under a
                        // key equal to its preference key.
                        NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                        NormalGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
                        NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
                        NormalGSensorTopBottomSeekBar.setTitle(curTitle);
                        NormalGSensorTopBottomSeekBar.setSummary(curTitle);
                        NormalGSensorTopBottomSeekBar.setDialogTitle(curTitle);
                        NormalGSensorTopBottomSeekBar.setPersistent(true);
                        prefScreen.addPreference(NormalGSensorTopBottomSeekBar);
                    }

                    // sensitivity - normal g sensor - left/right
                    {
                        final String curTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                        NormalGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
                        NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
                        NormalGSensorLeftRightSeekBar.setTitle(curTitle);
                        NormalGSensorLeftRightSeekBar.setSummary(curTitle);
                        NormalGSensorLeftRightSeekBar.setDialogTitle(curTitle);
                        NormalGSensorLeftRightSeekBar.setPersistent(true);
                        prefScreen.addPreference(NormalGSensorLeftRightSeekBar);
                    }

                    // sensitivity - normal g sensor - front/back
                    {
                        final String curTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                        NormalGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
                        NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
                        NormalGSensorFrontBackSeekBar.setTitle(curTitle);
                        NormalGSensorFrontBackSeekBar.setSummary(curTitle);
                        NormalGSensorFrontBackSeekBar.setDialogTitle(curTitle);
                        NormalGSensorFrontBackSeekBar.setPersistent(true);
                        prefScreen.addPreference(NormalGSensorFrontBackSeekBar);
                    }

                    sensitivityPreferenceScreen.addPreference(prefScreen);
                }

                // sensitivity - parking g sensor
                {
                    prefScreen = manager.createPreferenceScreen(this);
                    prefScreen.setLayoutResource(R.layout.custom_preference_screen);
                    prefScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));

                    // sensitivity - parking g sensor - top/bottom
                    {
                        final String curTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                        ParkingGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
                        ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
                        ParkingGSensorTopBottomSeekBar.setTitle(curTitle);
                        ParkingGSensorTopBottomSeekBar.setSummary(curTitle);
                        ParkingGSensorTopBottomSeekBar.setDialogTitle(curTitle);
                        ParkingGSensorTopBottomSeekBar.setPersistent(true);
                        prefScreen.addPreference(ParkingGSensorTopBottomSeekBar);
                    }

                    // sensitivity - parking g sensor - left/right
                    {
                        final String curTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                        ParkingGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
                        ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
                        ParkingGSensorLeftRightSeekBar.setTitle(curTitle);
                        ParkingGSensorLeftRightSeekBar.setSummary(curTitle);
                        ParkingGSensorLeftRightSeekBar.setDialogTitle(curTitle);
                        ParkingGSensorLeftRightSeekBar.setPersistent(true);
                        prefScreen.addPreference(ParkingGSensorLeftRightSeekBar);
                    }

                    // sensitivity - parking g sensor - front/back
                    {
                        final String curTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
                        ParkingGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
                        ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
                        ParkingGSensorFrontBackSeekBar.setTitle(curTitle);
                        ParkingGSensorFrontBackSeekBar.setSummary(curTitle);
                        ParkingGSensorFrontBackSeekBar.setDialogTitle(curTitle);
                        ParkingGSensorFrontBackSeekBar.setPersistent(true);
                        prefScreen.addPreference(ParkingGSensorFrontBackSeekBar);
                    }

                    sensitivityPreferenceScreen.addPreference(prefScreen);
                }

                // sensitivity - Motion Detection
                {
                    prefScreen = manager.createPreferenceScreen(this);
                    prefScreen.setLayoutResource(R.layout.custom_preference_screen);
                    prefScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));

                    // sensitivity - Motion Detection - level
                    {
                        final String curTitle = getString(R.string.SENSITIVITY_SETTING_MOD);
                        // Built with 0, 5 and 2; the value is stored unchanged in Tab2
                        // MOTIONSENSOR through onSharedPreferenceChanged.
                        MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 2, insensitive_str, sensitive_str);
                        MotionDetectionSeekBar.setLayoutResource(R.layout.custom_preference);
                        MotionDetectionSeekBar.setKey("MOTIONSENSOR");
                        MotionDetectionSeekBar.setTitle(curTitle);
                        final String explain = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        MotionDetectionSeekBar.setSummary(explain);
                        final String message = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
                        MotionDetectionSeekBar.setDialogTitle(message);
                        MotionDetectionSeekBar.setPersistent(true);
                        prefScreen.addPreference(MotionDetectionSeekBar);
                    }

                    if (ENABLE_MOTION_DETECTION_REGION) {
                        // Region picker for firmware 1.010 and later. It receives the camera
                        // address and port and whether a rear region applies; its change value is
                        // a MotionRegionConfig with front and rear region strings.
                        MotionRegionPreference = new MotionDetectionRegionPreference(this);
                        MotionRegionPreference.setLayoutResource(R.layout.custom_preference);

                        MotionRegionPreference.setWifiIpStr(mWifiIpStr, mWifiPortVal);

                        MotionRegionPreference.setRearCameraFeature(ENABLE_REAR_CAMERA_FEATURE != 0);

                        final String title = getString(R.string.select_detection_region);
                        MotionRegionPreference.setTitle(title);
                        MotionRegionPreference.setDialogTitle(title, true);
                        MotionRegionPreference.setSummary("");
                        prefScreen.addPreference(MotionRegionPreference);
                    }

                    sensitivityPreferenceScreen.addPreference(prefScreen);
                }

                customPreferenceScreen.addPreference(sensitivityPreferenceScreen);
            }

            // System
            {
                PreferenceScreen etcetcraPreferenceScreen = manager.createPreferenceScreen(this);
                prefScreen = null;
                etcetcraPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
                etcetcraPreferenceScreen.setTitle(getString(R.string.system));
                etcetcraPreferenceScreen.setSummary(getString(R.string.led_voice_textoverlay_speedalert));
                etcetcraPreferenceScreen.setIcon(R.drawable.img_setting_others);

                // System - LED
                {
                    prefScreen = manager.createPreferenceScreen(this);
                    prefScreen.setLayoutResource(R.layout.custom_preference_screen);
                    prefScreen.setTitle(getString(R.string.led));
                    prefScreen.setSummary(getString(R.string.led));

                    // System - LED - Front Record Status
                    LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
                    // Only the recording LED gets a key; the other LED boxes are keyless and are
                    // saved only by their change listeners.
                    LEDRecordStateCheckBox.setKey("RECLED");
                    final String ledrecstatus = getString(R.string.led_rec_status);
                    LEDRecordStateCheckBox.setTitle(ledrecstatus);
                    prefScreen.addPreference(LEDRecordStateCheckBox);

                    LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
                    String ledSecurityNormal = null;

                    // With a rear camera the normal and parking LED boxes are titled as front
                    // LEDs, and a separate rear LED box is added below them.
                    if(ENABLE_REAR_CAMERA_FEATURE != 0){
                        ledSecurityNormal = getString(R.string.led_front_normal);
                    }
                    else {
                        ledSecurityNormal = getString(R.string.led_security_noraml);
                    }

                    LEDNormalModeColorCheckBox.setTitle(ledSecurityNormal);
                    prefScreen.addPreference(LEDNormalModeColorCheckBox);

                    LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
                    String ledSecurityPark = null;

                    if(ENABLE_REAR_CAMERA_FEATURE != 0) {
                        ledSecurityPark = getString(R.string.led_front_park);
                    }
                    else {
                        ledSecurityPark = getString(R.string.led_security_park);
                    }

                    LEDParkingModeColorCheckBox.setTitle(ledSecurityPark);
                    prefScreen.addPreference(LEDParkingModeColorCheckBox);

                    if(ENABLE_REAR_CAMERA_FEATURE != 0) {
                        LEDRearCheckBox = new BBCheckBoxPreference(this);
                        final String ledrearsecurity = getString(R.string.led_rear_security);
                        LEDRearCheckBox.setTitle(ledrearsecurity);
                        prefScreen.addPreference(LEDRearCheckBox);
                    }

                    // The Wi-Fi LED box always exists; setJapanMode switches it off and locks it.
                    LEDWifiCheckBox = new BBCheckBoxPreference(this);
                    final String ledsecuritywifi = getString(R.string.led_wifi_park);
                    LEDWifiCheckBox.setTitle(ledsecuritywifi);
                    prefScreen.addPreference(LEDWifiCheckBox);

                    etcetcraPreferenceScreen.addPreference(prefScreen);
                }

                // System - Proximity Sensor
                if(ENABLE_PSENSOR_FEATURE) {
                    PSensorSettingList = new CustomListPreference(this);
                    PSensorSettingList.setLayoutResource(R.layout.custom_preference_screen);
                    // The proximity item is a list using the screen layout; INI PSENSOR values map
                    // directly to its indices.
                    PSensorSettingList.setKey("PSENSOR");
                    final String proximitysensor = getString(R.string.proximity_sensor);
                    PSensorSettingList.setTitle(proximitysensor);
                    PSensorSettingList.setSummary(proximitysensor);
                    String entries[] = null;
                    String entryValues[] = null;

                    // Firmware from 1.016 offers the off choice; with older firmware a stored 2 is
                    // shown as 0 at load.
                    if (ENABLE_PSENSOR_FEATURE_OFF) {
                        entries = getResources().getStringArray(R.array.psensor_feature_off_list);
                        entryValues = getResources().getStringArray(R.array.psensor_feature_off_index);
                    } else {
                        entries = getResources().getStringArray(R.array.psensor_feature_list);
                        entryValues = getResources().getStringArray(R.array.psensor_feature_index);
                    }

                    PSensorSettingList.setEntries(entries);
                    PSensorSettingList.setEntryValues(entryValues);
                    PSensorSettingList.setDialogTitle(proximitysensor);
                    etcetcraPreferenceScreen.addPreference(PSensorSettingList);
                }

                // System - Speaker
                {
                    prefScreen = manager.createPreferenceScreen(this);
                    prefScreen.setLayoutResource(R.layout.custom_preference_screen);
                    prefScreen.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
                    prefScreen.setSummary(getString(R.string.adjust_selections));

                    // System - Speaker - record start voice guide
                    {
                        StartGuideCheckBox = new BBCheckBoxPreference(this);
                        StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                        // Voice guide boxes: each key equals its Tab3 INI key and stores 1 or 0
                        // through its change listener.
                        StartGuideCheckBox.setKey("STARTVOICE");
                        final String startvoice = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
                        StartGuideCheckBox.setTitle(startvoice);
                        prefScreen.addPreference(StartGuideCheckBox);
                    }

                    // System - Speaker - normal recording start voice guide
                    {
                        NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
                        NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                        NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
                        final String recstart = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
                        NormalRecordStartCheckBox.setTitle(recstart);
                        prefScreen.addPreference(NormalRecordStartCheckBox);
                    }

                    // System - Speaker - event recording start voice guide
                    {
                        EventRecordStartCheckBox = new BBCheckBoxPreference(this);
                        EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                        EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
                        final String eventstart = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
                        EventRecordStartCheckBox.setTitle(eventstart);
                        prefScreen.addPreference(EventRecordStartCheckBox);
                    }

                    {
                        // System - Speaker - record mode change voice guide
                        RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
                        RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
                        RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
                        final String recordmodechange = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
                        RecordModeChangeCheckBox.setTitle(recordmodechange);
                        prefScreen.addPreference(RecordModeChangeCheckBox);
                    }

                    // The settings-changed voice exists only with the second renewal feature, as
                    // do the three driving alert beeps further down.
                    if(ENABLE_SECOND_RENEWAL_FUNCTION) {
                        // System - Speaker - settings changed voice guide
                        SettingsChangedCheckBox = new BBCheckBoxPreference(this);
                        SettingsChangedCheckBox.setLayoutResource(R.layout.custom_preference);
                        SettingsChangedCheckBox.setKey("CHANGECONFIGVOICE");
                        final String settingsChanged = getString(R.string.settings_have_been_changed);
                        SettingsChangedCheckBox.setTitle(settingsChanged);
                        prefScreen.addPreference(SettingsChangedCheckBox);
                    }

                    // System - Speaker - finish voice guide
                    {
                        FinishGuideCheckBox = new BBCheckBoxPreference(this);
                        FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                        FinishGuideCheckBox.setKey("ENDVOICE");
                        final String endvoice = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
                        FinishGuideCheckBox.setTitle(endvoice);
                        prefScreen.addPreference(FinishGuideCheckBox);
                    }

                    //System - Speaker - speed alert
                    if(ENABLE_SPEED_ALERT_FEATURE) {
                        SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
                        SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
                        final String speedvoice = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
                        SpeedAlertVoiceCheckBox.setTitle(speedvoice);
                        prefScreen.addPreference(SpeedAlertVoiceCheckBox);
                    }

                    if(ENABLE_SECOND_RENEWAL_FUNCTION) {
                        // System - Speaker - Acceleration Alert
                        AccelerationAlertAlertCheckBox = new BBCheckBoxPreference(this);
                        AccelerationAlertAlertCheckBox.setLayoutResource(R.layout.custom_preference);
                        AccelerationAlertAlertCheckBox.setKey("ACCELERATIONVOICE");
                        final String alertvoice = getString(R.string.acceleration_alert_beep);
                        AccelerationAlertAlertCheckBox.setTitle(alertvoice);
                        prefScreen.addPreference(AccelerationAlertAlertCheckBox);

                        // System - Speaker - Harsh braking alert
                        HarshBrakingAlertCheckBox = new BBCheckBoxPreference(this);
                        HarshBrakingAlertCheckBox.setLayoutResource(R.layout.custom_preference);
                        HarshBrakingAlertCheckBox.setKey("HARSHBRAKINGVOICE");
                        final String alertvoice2 = getString(R.string.harsh_braking_alert_beep);
                        HarshBrakingAlertCheckBox.setTitle(alertvoice2);
                        prefScreen.addPreference(HarshBrakingAlertCheckBox);

                        // System - Speaker - Sharp turn alert
                        SharpTurnAlertCheckBox = new BBCheckBoxPreference(this);
                        SharpTurnAlertCheckBox.setLayoutResource(R.layout.custom_preference);
                        SharpTurnAlertCheckBox.setKey("SHARPTURNVOICE");
                        final String alertvoice3 = getString(R.string.sharp_turn_alert_beep);
                        SharpTurnAlertCheckBox.setTitle(alertvoice3);
                        prefScreen.addPreference(SharpTurnAlertCheckBox);
                    }

                    // System - Speaker - parking event
                    if(ENABLE_PARKING_VOICE_EVENT) {
                        ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
                        ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
                        final String alertvoice2 = getString(R.string.impact_detected_in_parking_mode);
                        ParkingEventVoiceCheckBox.setTitle(alertvoice2);
                        prefScreen.addPreference(ParkingEventVoiceCheckBox);
                    }

                    // for cloud control voice alarm
                    if(ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                        // Cloud voice box, stored in Tab3 CLOUDVOICE.
                        CloudVoiceCheckBox = new BBCheckBoxPreference(this);
                        CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        CloudVoiceCheckBox.setKey("CLOUDVOICE");
                        final String cloudvoice = getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE);
                        CloudVoiceCheckBox.setTitle(cloudvoice);
                        prefScreen.addPreference(CloudVoiceCheckBox);
                    }

                    etcetcraPreferenceScreen.addPreference(prefScreen);
                }

                // System - speaker- volume
                {
                    final String title = getString(R.string.ETCETERA_SETTING_VOLUME);
                    // Volume spans 0 to 5 with quieter and louder end labels; the value is stored
                    // unchanged in Tab3 VOLUME.
                    VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
                    VolumeSeekBar.setKey("VOLUME");
                    VolumeSeekBar.setTitle(title);
                    VolumeSeekBar.setSummary(title);
                    VolumeSeekBar.setDialogTitle(title);
                    VolumeSeekBar.setPersistent(true);
                    etcetcraPreferenceScreen.addPreference(VolumeSeekBar);
                }


                // System - reboot schedule
                {
                    mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
                    mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
                    mScheduleRebootCheckBox.setKey("ScheduledReboot");
                    final String reboot = getString(R.string.scheduled_reboot);
                    mScheduleRebootCheckBox.setTitle(reboot);

                    // This click listener only toggles whether the time list can be used; the
                    // checked state is saved by the change listener attached in
                    // InitPreferenceEvent.
                    mScheduleRebootCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            if(mScheduleRebootCheckBox.isChecked()) {
                                mScheduleRebootTimeList.setEnabled(true);
                            } else {
                                mScheduleRebootTimeList.setEnabled(false);
                            }
                            return true;
                        }
                    });
                    etcetcraPreferenceScreen.addPreference(mScheduleRebootCheckBox);

                    // Reboot hour list; its values are the INI hours 1 to 24 and are stored as
                    // selected.
                    mScheduleRebootTimeList = new CustomListPreference(this);
                    mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
                    mScheduleRebootTimeList.setKey("ScheduledRebootTime");
                    final String rebooktime = getString(R.string.set_time);
                    mScheduleRebootTimeList.setTitle(rebooktime);
                    mScheduleRebootTimeList.setSummary(rebooktime);
                    String[] entries2 = getResources().getStringArray(R.array.rebook_time_list);
                    mScheduleRebootTimeList.setEntries(entries2);
                    String[] values2 = getResources().getStringArray(R.array.rebook_time_value);
                    mScheduleRebootTimeList.setEntryValues(values2);

                    mScheduleRebootTimeList.setDialogTitle(rebooktime);
                    etcetcraPreferenceScreen.addPreference(mScheduleRebootTimeList);
                }


                // System - speed alert
                if(ENABLE_SPEED_ALERT_FEATURE) {
                    // Starts with mode and limits of 0; InitDynamicPreference replaces them from
                    // Tab3.
                    SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
                    SpeedAlertDialog.setKey("SENS_SPEEDALERT");
                    final String speedalert = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                    SpeedAlertDialog.setTitle(speedalert);
                    SpeedAlertDialog.setSummary(speedalert);
                    SpeedAlertDialog.setDialogTitle(speedalert);
                    SpeedAlertDialog.setPersistent(true);
                    etcetcraPreferenceScreen.addPreference(SpeedAlertDialog);
                }

                // HardBraking
                if (ENABLE_HARD_ACCELERATION_SETTINE) {
                    //Check box type
                    //Hard Acceleration
                    mHardAccererationCheckBox = new BBCheckBoxPreference(this, true);
                    // Hard acceleration, braking and cornering boxes, for firmware 1.019 and
                    // later, store 1 or 0 in Tab3 AccelEvent, HarshEvent and SharpEvent.
                    mHardAccererationCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    mHardAccererationCheckBox.setKey("HardAcceleration");
                    final String hardBrakingAcceleration = getString(R.string.acceleration);
                    mHardAccererationCheckBox.setTitle(hardBrakingAcceleration);

                    final String hardBrakingAcceleration_sum = getString(R.string.s_hard_acceleration_set_msg);
                    mHardAccererationCheckBox.setSummary(hardBrakingAcceleration_sum);


                    etcetcraPreferenceScreen.addPreference(mHardAccererationCheckBox);

                    //Hard Braking
                    mHardBrakingCheckBox = new BBCheckBoxPreference(this, true);
                    mHardBrakingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    mHardBrakingCheckBox.setKey("HardBraking");
                    final String hardBraking = getString(R.string.harsh_braking);
                    mHardBrakingCheckBox.setTitle(hardBraking);

                    final String hardBraking_sum = getString(R.string.s_hard_braking_set_msg);
                    mHardBrakingCheckBox.setSummary(hardBraking_sum);


                    etcetcraPreferenceScreen.addPreference(mHardBrakingCheckBox);

                    //Hard Cornering
                    mHardCorneringCheckBox = new BBCheckBoxPreference(this, true);
                    mHardCorneringCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
                    mHardCorneringCheckBox.setKey("HardCornering");
                    final String hardCornering = getString(R.string.sharp_turn);
                    mHardCorneringCheckBox.setTitle(hardCornering);

                    final String hardCornering_sum = getString(R.string.s_hard_cornering_set_msg);
                    mHardCorneringCheckBox.setSummary(hardCornering_sum);


                    etcetcraPreferenceScreen.addPreference(mHardCorneringCheckBox);
                }

                // for user info
                if(ENABLE_USER_INFO_FEATURE) {
                    // User text is saved to Tab3 userString and shown as the summary.
                    mUserInfoDialog = new UserInfoDialog(this,"");
                    mUserInfoDialog.setKey("USER_INFO_TEXT");
                    final String userInfoReg = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                    mUserInfoDialog.setTitle(userInfoReg);
                    mUserInfoDialog.setSummary(userInfoReg);
                    mUserInfoDialog.setDialogTitle(userInfoReg);
                    mUserInfoDialog.setPersistent(true);
                    mUserInfoDialog.setEnableSmallLetter(true);
                    etcetcraPreferenceScreen.addPreference(mUserInfoDialog);
                }

                customPreferenceScreen.addPreference(etcetcraPreferenceScreen);

                PreferenceScreen WiFiPreferenceScreen = manager.createPreferenceScreen(this);
                WiFiPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
                WiFiPreferenceScreen.setTitle(getString(R.string.wifi));
                WiFiPreferenceScreen.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
                WiFiPreferenceScreen.setIcon(R.drawable.img_setting_wifiud);


                // AP - auth preference
                mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
                // Camera access point item: limits of 5 to 32 for the name and 8 to 32 for the
                // password are handed to the preference; its change value is name####password.
                mAPAuthConfiguration.setAuthMode(1);
                mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
                mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
                mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);
                mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
                final String APSetting = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
                mAPAuthConfiguration.setTitle(APSetting);
                mAPAuthConfiguration.setDialogTitle(APSetting, true);
                final String apdesclogin = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
                mAPAuthConfiguration.setSummary(apdesclogin);
                WiFiPreferenceScreen.addPreference(mAPAuthConfiguration);

                // Wifi - sleep mode
                OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
                OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
                OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
                final String sleepmode = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
                OnWifiSleepModeCheckBox.setTitle(sleepmode);
                final String sleepmode_sum = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
                OnWifiSleepModeCheckBox.setSummary(sleepmode_sum);
                WiFiPreferenceScreen.addPreference(OnWifiSleepModeCheckBox);

                // Wi-Fi auto turn-on, for firmware 1.003 and later; disabled while the cloud
                // service is on.
                if(ENABLE_WIFI_AUTO_TURN_ON) {
                    OnStartCheckBox = new BBCheckBoxPreference(this);
                    OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    OnStartCheckBox.setKey("onstart");
                    final String wifison = getString(R.string.WIFI_SETTING_CONF_ONSTART);
                    OnStartCheckBox.setTitle(wifison);
                    final String description = getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
                    OnStartCheckBox.setSummary(description);
                    WiFiPreferenceScreen.addPreference(OnStartCheckBox);
                }

                customPreferenceScreen.addPreference(WiFiPreferenceScreen);
            }

            // cloud
            {
                PreferenceScreen cloudPreferenceScreen = manager.createPreferenceScreen(this);
                cloudPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
                cloudPreferenceScreen.setTitle(getString(R.string.cloud));

                //On/Off - cloud setting
                String cloud_setting = ENABLE_SECOND_RENEWAL_FUNCTION   ?  getString(R.string.cloud_on_off_network_settings) : getString(R.string.CLOUD_SETTING_DESCRIPTION);

                // The cloud section summary text depends on the renewal feature.
                cloudPreferenceScreen.setSummary(cloud_setting);
                cloudPreferenceScreen.setIcon(R.drawable.img_setting_cloud);


                // cloud - use service
                OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
                OnCloudServiceCheckBox.setKey("CloudService");
                final String useservice = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
                OnCloudServiceCheckBox.setTitle(useservice);
                cloudPreferenceScreen.addPreference(OnCloudServiceCheckBox);

                // Cloud - Cloud AP - auth preference
                mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
                // Cloud hotspot item receives the channel, which is null in storage mode.
                // mFWConfVersionName and mFWVersionName are parsed as floats here, so both must be
                // decimal strings whenever this tree is built.
                mCloudAPAuthConfiguration.setAuthMode(2);
                final String cloudapsetting = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
                mCloudAPAuthConfiguration.setTitle(cloudapsetting);
                mCloudAPAuthConfiguration.setDialogTitle(cloudapsetting, true);
                final String cloudapdesc = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
                mCloudAPAuthConfiguration.setSummary(cloudapdesc);

                mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
                mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
                mCloudAPAuthConfiguration.setModelName(mFWModelName);
                mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
                mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
                mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);

                cloudPreferenceScreen.addPreference(mCloudAPAuthConfiguration);

                // cloud - alarm
                if(!ENABLE_SECOND_RENEWAL_FUNCTION){
                    // Cloud alarm sub-screen, only in the older flow; the high temperature box
                    // appears from firmware 1.006.
                    PreferenceScreen alarmPreferenceScreen = manager.createPreferenceScreen(this);
                    alarmPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
                    final String cloudalarm = getString(R.string.CLOUD_SETTING_ALARM);
                    alarmPreferenceScreen.setTitle(cloudalarm);
                    final String cloudalarminfo = getString(R.string.CLOUD_SETTING_ALARM_INFO);
                    alarmPreferenceScreen.setSummary(cloudalarminfo);
                    {
                        AlarmManualCheckBox = new BBCheckBoxPreference(this);
                        AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmManualCheckBox.setKey("AlarmManual");
                        final String alarmman = getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
                        AlarmManualCheckBox.setTitle(alarmman);
                        alarmPreferenceScreen.addPreference(AlarmManualCheckBox);
                    }

                    {
                        AlarmParkingCheckBox = new BBCheckBoxPreference(this);
                        AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmParkingCheckBox.setKey("AlarmParking");
                        final String mot = getString(R.string.SENSITIVITY_SETTING_MOD);
                        AlarmParkingCheckBox.setTitle(mot);
                        alarmPreferenceScreen.addPreference(AlarmParkingCheckBox);
                    }

                    {
                        AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
                        AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmParkEventCheckBox.setKey("AlarmParkEvent");
                        final String parkevent = getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
                        AlarmParkEventCheckBox.setTitle(parkevent);
                        alarmPreferenceScreen.addPreference(AlarmParkEventCheckBox);
                    }

                    {
                        AlarmEventCheckBox = new BBCheckBoxPreference(this);
                        AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmEventCheckBox.setKey("AlarmEvent");
                        final String event = getString(R.string.CLOUD_SETTING_ALARM_EVENT);
                        AlarmEventCheckBox.setTitle(event);
                        alarmPreferenceScreen.addPreference(AlarmEventCheckBox);
                    }

                    {
                        AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
                        AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmSpeedCheckBox.setKey("AlarmSpeed");
                        final String spetrigger = getString(R.string.CLOUD_SETTING_ALARM_SPEED);
                        AlarmSpeedCheckBox.setTitle(spetrigger);
                        alarmPreferenceScreen.addPreference(AlarmSpeedCheckBox);
                    }

                    {
                        AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
                        AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
                        final String parinout = getString(R.string.enter_exit_parking_mode);
                        AlarmParkInOutCheckBox.setTitle(parinout);
                        alarmPreferenceScreen.addPreference(AlarmParkInOutCheckBox);
                    }

                    if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                        AlarmHighTemperatrueCheckBox = new BBCheckBoxPreference(this);
                        AlarmHighTemperatrueCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmHighTemperatrueCheckBox.setKey("AlarmHighTemperature");
                        final String highTemperatureTitle = getString(R.string.high_temperature_warning);
                        AlarmHighTemperatrueCheckBox.setTitle(highTemperatureTitle);
                        alarmPreferenceScreen.addPreference(AlarmHighTemperatrueCheckBox);
                    }
                    cloudPreferenceScreen.addPreference(alarmPreferenceScreen);
                }
                customPreferenceScreen.addPreference(cloudPreferenceScreen);
            }


            // language
            if(ENABLE_LANGUAGE) {
                // Language list. A change is stored in the version file, not in config.ini, which
                // is what mIsChangeVersionFile tracks. Firmware from 1.015 uses the _750S arrays
                // and older firmware the _old_750S arrays; InitDynamicPreference, UpdateSummary
                // and the listener pick the same pair.
                LanguageList = new CustomListPreference(this, false, false);
                LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
                final String language = getString(R.string.fw_language);
                LanguageList.setTitle(language);
                final String language_desc = getString(R.string.wifi_auto_sync_summary);
                LanguageList.setSummary(language_desc);
                LanguageList.setIcon(R.drawable.img_setting_language);
                LanguageList.setTextColor(0xffffffff, 0xff2ea8e5);

                String[] entries;
                String[] entryValues;

                if(ENABLE_LANGUAGE_ADDED) {
                    entries = getResources().getStringArray(R.array.language_list_750S);
                    entryValues = getResources().getStringArray(R.array.language_index_750S);
                }
                else {
                    entries = getResources().getStringArray(R.array.language_list_old_750S);
                    entryValues = getResources().getStringArray(R.array.language_index_old_750S);
                }

                LanguageList.setEntries(entries);
                LanguageList.setEntryValues(entryValues);

                final String language_dialog = getString(R.string.fw_language);
                LanguageList.setDialogTitle(language_dialog);
                customPreferenceScreen.addPreference(LanguageList);
            }
        }

        // The tree is returned with all items unloaded; InitDynamicPreference fills them.
        return customPreferenceScreen;
    }

	/**
	 * Empties the preference store through the current screen, so getPreferenceScreen must not be
	 * null here.
	 */
	public void RemovePreviousPreference()
	{
		//Remove shared preference
		SharedPreferences preferences = getPreferenceScreen().getSharedPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}


	/**
	 * Writes the summary for one category. For list items nValue is the list index into the label
	 * array, not the INI value; for seek bars nValue is printed; for free text sValue is used.
	 * Categories without a case, such as E_AUTORUN, change nothing.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String sValue, int nValue)
	{
		switch(category)
		{
			case E_PROFILETYPE:
				ProfileTypeCheckBox.setSummary(sValue);
				break;

			case E_SpeedUnit:
				// An index outside the label array throws; callers range-check INI values before
				// calling.
				PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
				sValue = PreferenceTextArray[nValue];
				SpeedUnitList.setSummary(sValue);
				break;

			case E_MOTIONSENSOR:
				MotionDetectionSeekBar.setSummary(String.valueOf(nValue));
				break;

			case E_SPEEDALERT:
				SpeedAlertDialog.setSummary(sValue);
				break;

			case E_PSensor_Setting:
				// The label array must match the list built in createFWPreferenceHierarchy, so the
				// same ENABLE_PSENSOR_FEATURE_OFF test chooses it.
				if(ENABLE_PSENSOR_FEATURE_OFF)
					PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_off_list);
				else
					PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_list);
				sValue = PreferenceTextArray[nValue];
				PSensorSettingList.setSummary(sValue);
				break;

			case E_ImageSetting:
				// Labels are rebuilt with the tags used by createFWPreferenceHierarchy. Example,
				// extreme mode on the two-channel model: index 0 shows the first label plus
				// (extreme), index 1 the second plus (sports mode).
				if(ENABLE_VIDEO_SETTING_EXTREME_MODE)
				{
					if(mFWModelName.equals("750S2"))
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_Extreme_list);
					else
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_1ch_Extreme_list);
					PreferenceTextArray[0] = PreferenceTextArray[0] + " (" + getString(R.string.extreme) +")";
					PreferenceTextArray[1] = PreferenceTextArray[1] + " (" + getString(R.string.sports_mode) +")";
				}
				else
				{
					if(mFWModelName.equals("750S2"))
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_list);
					else
						PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750S_1ch_list);
					PreferenceTextArray[0] = PreferenceTextArray[0] + " (" + getString(R.string.sports_mode) +")";
				}
				sValue = PreferenceTextArray[nValue];
				ImageSettingList.setSummary(sValue);
				break;

			case E_ParkingModeRecording:
				PreferenceTextArray = getResources().getStringArray(R.array.parking_mode_recording);
				sValue = PreferenceTextArray[nValue];
				ParkingModeRecordingList.setSummary(sValue);
				break;

			case E_TimeZoneOffset:
				PreferenceTextArray = getResources().getStringArray(R.array.time_zone_offset_list_750S);
				sValue = PreferenceTextArray[nValue];
				TimeZoneOffsetList.setSummary(sValue);
				break;

			case E_Brightness:
				// Brightness summaries print the seek position 1 to 5, not the INI value.
				BrightnessSeekBar.setSummary(String.valueOf(nValue));
				break;

			case E_Brightness_Rear:
				BrightnessSeekBar_Rear.setSummary(String.valueOf(nValue));
				break;

			case E_PARKINGSENSOR1:
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_PARKINGSENSOR2:
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_PARKINGSENSOR3:
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(nValue));
				break;

			case E_NORMALSENSOR1:
				NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_NORMALSENSOR2:
				NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_NORMALSENSOR3:
				NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(nValue));
				break;

			case E_NormalRecordTime:
				PreferenceTextArray = getResources().getStringArray(R.array.recorddurationalways_list);
				sValue = PreferenceTextArray[nValue];
				NormalRecordTimeList.setSummary(sValue);
				break;

			case E_NightVision:
				PreferenceTextArray = getResources().getStringArray(R.array.enhanced_night_vision_list);
				sValue = PreferenceTextArray[nValue];
				// For indices 0 and 1 the resource label is wrapped as on(label); index 2 is shown
				// as it is.
				if(ENABLE_ENHANCED_NIGHT_VISION  && (nValue == 0 || nValue == 1))
					sValue = getString(R.string.on)+"(" + sValue + ")";
				EnhancedNightVisionList.setSummary(sValue);
				break;

			case E_LanguageSelect:
			{
				String[] languageArray;
				if(ENABLE_LANGUAGE_ADDED)
					languageArray = getResources().getStringArray(R.array.language_list_750S);
				else
					languageArray = getResources().getStringArray(R.array.language_list_old_750S);
				// Japan mode and other side effects of a language are applied by the callers, not
				// here.
				sValue = languageArray[nValue];
				LanguageList.setSummary(sValue);
				break;
			}


			case E_BlackVueWiFiSignal:
				WifiSignalCheckerOffCheckBox.setSummary(sValue);
				break;

			case E_VOLUME:
				VolumeSeekBar.setSummary(String.valueOf(nValue));
				break;

			case E_SCHEDULE_REBOOT_TIME:
				PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
				// nValue is the hour minus one: a stored 3 shows the third label.
				sValue = PreferenceTextArray[nValue];
				mScheduleRebootTimeList.setSummary(sValue);
				break;

			case E_VideoQuality:
				// Without the video quality feature nothing happens, as VideoQualityList does not
				// exist.
				if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
				{
					PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
					sValue = PreferenceTextArray[nValue];
					VideoQualityList.setSummary(sValue);
				}
				break;

			case E_RearCameraRotateRecord:
				PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_orientation);
				sValue = PreferenceTextArray[nValue];
				RearCameraRotateRecordList.setSummary(sValue);
				break;

			case E_USERINFO:
				mUserInfoDialog.setSummary(sValue);
				break;

			default:
				break;
		}
	}

    /**
     * Loads the INI into the widgets and returns 0, or -2 when a value lies outside its allowed
     * range. Most values are read with Integer.parseInt or compareTo without a null check, so
     * those keys must be present and numeric. It must run after the tree is built and before
     * InitPreferenceEvent.
     */
    public int InitDynamicPreference() {
        // ini config
        PittaCrypto blvc_crypto;
        boolean onStartBool;

        // Two INIFile objects are read from the same file: iniConfig receives all edits,
        // iniConfigOrg stays as read for the comparison in showSaveConfirmPopup.
        if (mWifiIpStr != null) {
            File sdIniFile = new File(mNetConfigIniPath);

            iniConfig = new INIFile(sdIniFile.getPath());
            iniConfigOrg = new INIFile(sdIniFile.getPath());
        } else {
            iniConfig = new INIFile(mSDConfigIniPath);
            iniConfigOrg = new INIFile(mSDConfigIniPath);
        }

        // Only the edited copy is set to save as UTF-8.
        iniConfig.setSaveUTF8(true);

        if (mConfMode == 2)
        {
            // Mode 2 reads prog2.ini: a stored 1 means the signal checker is off, so the box shows
            // unchecked; a missing or any other value shows checked.
            String strSettingValue = ReadWIFISignalCheckerConfig();
            WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");

            if (strSettingValue != null && strSettingValue.compareTo("1") == 0) {
                WifiSignalCheckerOffCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, this.getString(R.string.disabled), 0);
            }
            else {
                WifiSignalCheckerOffCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, this.getString(R.string.enabled), 0);
            }
        }

        // Mode 6: Tab1 holds time, video and recording values, Tab2 sensitivities, Tab3 LEDs,
        // voices and alerts, followed by the Wifi and Cloud sections.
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
            // A missing or empty FrontRotate or UseGpsInfo loads as 0, so the later compareTo
            // calls have a value.
            if (curFrontCameraConfig == null || curFrontCameraConfig.isEmpty()) curFrontCameraConfig = "0";
            String curRearCameraConfig = iniConfig.getStringProperty("Tab1", "RearRotate");
            String curGPSRecConfig = iniConfig.getStringProperty("Tab1", "UseGpsInfo");
            if (curGPSRecConfig == null || curGPSRecConfig.isEmpty()) curGPSRecConfig = "0";

            // time zone offset
            int timezoneIndex = TimeZoneOffsetList.findIndexOfValue(curTimeZomeOffest);
            // An unknown TimeZone value falls back to the first list entry, and that index is
            // remembered as the loaded zone; saveSetTimeInfo compares against mSelectedTimeZone to
            // decide whether to write TimeZone.
            if (timezoneIndex == -1) timezoneIndex = 0;
            TimeZoneOffsetList.setValueIndex(timezoneIndex);
            mSelectedTimeZone = timezoneIndex;
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", timezoneIndex);

            // Time sync mode
            mGpsSync = curGpsSync;
            // GpsSync 0 selects manual time; any other value selects GPS sync. mGpsSync keeps the
            // loaded value so saveSetTimeInfo can detect a mode change.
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
            // A missing or non-numeric Daylight value counts as 0, unchecked; any other number
            // counts as checked.
            try {
                daylight = Integer.parseInt(curDaylightSaving);
            } catch (NumberFormatException e) {
            }
            mDaylightChecked = (daylight != 0);
            DaylightCheckBox.setChecked(daylight != 0);

            // language
            if(ENABLE_LANGUAGE == true)
            {
                // The language comes from the version file's firmware section and must be present.
                final String curLanguage = iniVersion.getStringProperty("firmware", "language");
                String[] langTable;
                if(ENABLE_LANGUAGE_ADDED)
                    langTable = getResources().getStringArray(R.array.language_string_750S);
                else
                    langTable = getResources().getStringArray(R.array.language_string_old_750S);

                int index = 0;
                // Linear search; on a match the list value is set and index points at the match.
                for (String a : langTable)
                {
                    if ( curLanguage.equals(a) == true) {
                        LanguageList.setValueIndex(index);
                        break;
                    }
                    index++;
                }

                // With no match index equals the table length and is reset to 0 for the summary
                // and the Japan test, while the list value stays unset.
                if (index >= langTable.length)
                    index = 0;
                UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);
                // Japan forces and locks the LED settings through setJapanMode, which also writes
                // and saves them into Tab3.
                if (langTable[index].compareTo("Japan") == 0)
                    setJapanMode(true);
                else
                    setJapanMode(false);
            }

            // image setting
            int curSetting = Integer.parseInt(curImageSetting);
            // Allowed raw ImageSetting values are 0 to 4 for both models.
            if (curSetting < 0 || curSetting > 4)
                return -2;

            if (ENABLE_VIDEO_SETTING_EXTREME_MODE) {
                // shift the index by one; the model's last value wraps to index 0
                if (mFWModelName.equals("750S2") == true)
                {
                    // Example for the two-channel model: INI 4 shows at index 0, INI 0 at 1 and
                    // INI 3 at 4. For the one-channel model 3 wraps to 0, so INI 3 shows at index
                    // 0 and INI 2 at 3.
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

            // With extreme mode, index 0 is the extreme mode and index 1 the sports mode; without
            // it, index 0 is the sports mode. Either special mode locks video quality and record
            // time with constant summaries.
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

            if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                // video quality
                curSetting = 2;
                // A missing VideoQuality leaves index 2; a present one must be 0 to 2.
                if (curVideoQuality != null) {
                    curSetting = Integer.parseInt(curVideoQuality);
                    if (curSetting < 0 || curSetting > 2)
                        return -2;
                }
                VideoQualityList.setValueIndex(curSetting);

                // In a special mode specialModeUIUpdate has already written the summary, which
                // this must not overwrite.
                if (mIsSpecialMode == false)
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", curSetting);
            }

            if (ENABLE_ENHANCED_NIGHT_VISION) {
                // enhanced night vision
                curSetting = 2;
                // A missing NightVision leaves 2 before the mapping below.
                if (curNightVision != null) {
                    curSetting = Integer.parseInt(curNightVision);
                    if (curSetting < 0 || curSetting > 2)
                        return -2;
                }

                // INI NightVision to list index: 1 gives 0, 2 gives 1 and 0 gives 2. The default
                // of 2 therefore shows index 1.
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
            // FrontBrightness 0 to 4 becomes seek position 1 to 5: INI 2 shows position 3.
            if (curSetting < 0 || curSetting > 4)
                return -2;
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
                // Older firmware reads AutoParking as 1 or not 1; time-lapse firmware needs 0 to 2
                // as the list index.
                if (curAutoParking.compareTo("1") == 0) {
                    AutoParkingCheckBox.setChecked(true);
                } else {
                    AutoParkingCheckBox.setChecked(false);
                }
            } else {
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
            if (speedUnit < 0 || speedUnit > 2)
                return -2;
            SpeedUnitList.setValueIndex(speedUnit);
            UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", speedUnit);

            int recordingTime = Integer.parseInt(curRecordTime);
            // RecordTime must be 1 to 3; INI 2 selects index 1.
            if (recordingTime < 1 || recordingTime > 3)
                return -2;
            // record time 1~3 maps to list index 0~2
            NormalRecordTimeList.setValueIndex(recordingTime - 1);
            // Same special-mode rule as video quality: the summary is skipped when
            // specialModeUIUpdate set it.
            if (mIsSpecialMode == false)
                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, curRecordTime, recordingTime - 1);

            // lock file
            if (curLockEvent != null && curLockEvent.compareTo("1") == 0) {
                // Locked events enable the overwrite box; a missing LockEvent counts as off.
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

            if (ENABLE_REAR_CAMERA_FEATURE == 1) {
                if (curRearCameraConfig.compareTo("1") == 0) {
                    RearCameraRotateRecordCheckBox.setChecked(true);
                } else {
                    RearCameraRotateRecordCheckBox.setChecked(false);
                }
            }
            else if (ENABLE_REAR_CAMERA_FEATURE == 2) {
                // Orientation list: RearRotate must be numeric and 0 to 2.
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
            // Region strings are read only when the region feature exists; otherwise both stay
            // empty and are not passed on.
            if (ENABLE_MOTION_DETECTION_REGION) {
                frontMotionRegion = iniConfig.getStringProperty("Tab2", "FrontMotionRegion");
                rearMotionRegion = iniConfig.getStringProperty("Tab2", "RearMotionRegion");
            }

            // normal g sensor
            curSetting = Integer.parseInt(curNSensSetting1);
            // Each sensitivity value must be 0 to 10 and is shown at the same seek position.
            if (curSetting < 0 || curSetting > 10)
                return -2;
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
            // Motion detection takes the same 0 to 10 check before setPos.
            if (curSetting < 0 || curSetting > 10)
                return -2;
            MotionDetectionSeekBar.setPos(curSetting);
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", curSetting);

            if (ENABLE_MOTION_DETECTION_REGION) {
                // The region preference gets both strings and shows the rear region only when a
                // rear camera item exists.
                boolean showRearRegion = (ENABLE_REAR_CAMERA_FEATURE != 0)?true:false;
                MotionRegionPreference.setMotionRegionConfig(showRearRegion, frontMotionRegion, rearMotionRegion);
            }

            // Tab3 values. Unlike the newer voice and alert keys below, the LED, guide voice,
            // volume and reboot keys get no default, so they must exist in the file.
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
            // Missing AccelEvent, HarshEvent and SharpEvent count as 0.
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

            int psensor = 0;
            if (ENABLE_PSENSOR_FEATURE == true) {
                // A missing PSENSOR counts as 0, and a non-numeric one leaves psensor at 0.
                if (curPSensor == null)
                    curPSensor = "0";
                try
                {
                    psensor = Integer.parseInt(curPSensor);
                } catch (NumberFormatException e)
                {
                    // nothing to do
                }

                // Without off support a stored 2 is shown as 0; the file keeps 2 until the user
                // picks a value.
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
                // Voice keys added by newer firmware count as 0 when missing.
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
            // Volume must be 0 to 5.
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
            // ScheduledRebootTime 1 to 24 maps to index 0 to 23: INI 3 selects index 2.
            if (scheduleRebootTime < 1 || scheduleRebootTime > 24)
                return -2;

            mScheduleRebootTimeList.setValueIndex(scheduleRebootTime - 1);
            UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", scheduleRebootTime - 1);

            if (ENABLE_SPEED_ALERT_FEATURE == true) {
                // Missing speed alert values become mode 2, shown as off, and limits of 0.
                if (curScheduleSpeedAler == null)
                    curScheduleSpeedAler = "2";
                if (curScheduleKmLimit == null)
                    curScheduleKmLimit = "0";
                if (curScheduleMileLimit == null)
                    curScheduleMileLimit = "0";

                // The dialog receives mode and limits first; the range check on the mode follows.
                int scheduleSpeedAlertOnOff = Integer.valueOf(curScheduleSpeedAler);
                SpeedAlertDialog.setSpeedAlertMode(scheduleSpeedAlertOnOff);
                SpeedAlertDialog.setSpeedAlertValInfo(curScheduleKmLimit, curScheduleMileLimit);

                scheduleSpeedAlertOnOff = Integer.parseInt(curScheduleSpeedAler);
                if (scheduleSpeedAlertOnOff < 0 || scheduleSpeedAlertOnOff > 3)
                    return -2;

                // Mode 0 shows the km limit, so kmLimit 100 shows 100 followed by the kilometer
                // label; mode 1 shows the mile limit; modes 2 and 3 show off.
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
                // User text is shown only when Tab3 has a userString.
                if (curUserString != null) {
                    mUserInfoDialog.setUsertInfo(curUserString);
                    UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, curUserString, -1);
                }
            }
            blvc_crypto = new PittaCrypto();

            // Access point name and password; the password is stored encoded and is decoded by the
            // crypto helper and trimmed before display.
            String curAPSSID = iniConfig.getStringProperty("Wifi", "ap_ssid");
            String curAPPASSWD = iniConfig.getStringProperty("Wifi", "ap_pw");

            onStartBool = false;
            // onstart is read only when auto turn-on exists; any value other than 1 is off.
            if (ENABLE_WIFI_AUTO_TURN_ON == true) {
                String curOnstart = iniConfig.getStringProperty("Wifi", "onstart");
                if(curOnstart != null && curOnstart.compareTo("1") == 0) {
                    onStartBool = true;
                }
            }

            String curWifiSleepMode = iniConfig.getStringProperty("Wifi", "WifiSleepMode");

            // The access point item is filled only when both keys exist.
            if (curAPSSID != null && curAPPASSWD != null) {
                String curApEncPasswd = curAPPASSWD;
                final String curApPasswdText = blvc_crypto.PittaDecode(curApEncPasswd).trim();

                // with an empty SSID over wifi, use the SSID of the connected network
                if (mWifiIpStr != null) {
                    // A name is substituted only in Wi-Fi mode, with a model in the version file,
                    // a MAC and an empty stored name; every other case shows the stored name.
                    final String modelVal = iniVersion.getStringProperty("firmware", "model");
                    if (modelVal != null && modelVal.compareTo("") != 0) { // model
                        if (mMacStr != null && mMacStr.compareTo("") != 0) { // mac address
                            if (curAPSSID.compareTo("") == 0) { // default ssid
                                String strMacLast6 = mMacStr.replace(":", "").substring(6);
                                strMacLast6 = strMacLast6.toUpperCase();
                                String curAPSSIDTable = modelVal + '-' + strMacLast6;

                                WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                                curAPSSID = wifiInfo.getSSID();
                                // WifiInfo.getSSID returns the name wrapped in double quotes when
                                // it is readable as text, so the quotes are removed.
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

            // A missing WifiSleepMode shows unchecked.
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
            // A missing or empty AlarmHighTemperature counts as 0.
            if (curHighTemperatureAlarm == null || curHighTemperatureAlarm.isEmpty()) {
                curHighTemperatureAlarm = "0";
            }

            // The CloudService change listener applies the same enable rule, so both places must
            // stay in step.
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

            // Collects the three hotspot slots. An empty or missing password stays empty, others
            // are decoded and trimmed; names are passed as read, null included.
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
                // Garage flags exist only for firmware from 1.009 below 1.018; a missing value
                // counts as off.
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
            // The config version is passed again after the auth info, parsed the same way as at
            // build time.
            mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
            // The cloud alarm boxes exist only in the older flow, so they are loaded only then;
            // missing values count as off.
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
        // Mode 2 also ends here with 0.
        return 0;
    }

	/**
	 * Attaches the change listeners. Most of them write the new value into iniConfig and save the
	 * file at once, so the local INI always mirrors the screen. Seek bars are handled by
	 * onSharedPreferenceChanged, registered first. Which listeners exist follows the same switches
	 * as the builder.
	 */
	public void InitPreferenceEvent(){
		
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		if(mConfMode == 2)							// HOME MODE
		{
			//무선신호 체크 생략
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String signalCheckStr;
					
					// A checked box means the signal checker runs and stores 0; unchecked stores
					// 1. This inverse mapping matches the load in InitDynamicPreference.
					if(newValue.toString().compareTo("true") == 0)
					{
						signalCheckStr = "0"; // 체크안함
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
					}
					else
					{
						signalCheckStr = "1"; // 체크함
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
					}
					
					WriteWIFISignalCheckerConfig(signalCheckStr);
					
					return true;
				}				
			});	
		
		}
		else if(mConfMode == 6)
		{
			TimeZoneOffsetList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					 // Only the summary changes; the zone is written by saveSetTimeInfo when the
					 // screen is saved.
					 String selectedIndex = newValue.toString();
					 selectedIndex = TimeZoneOffsetList.findIndexOfValue(selectedIndex) + "";
					 UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", Integer.parseInt(selectedIndex));
				     return true;
				}				
			});	
			
			DaylightCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// Accepts DST changes without writing; saveSetTimeInfo compares the box with
					// mDaylightChecked.
					return true;
				}				
			});
			
			ImageSettingList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String selectedIndex = newValue.toString();

					// The raw selected value is saved first; the remapping below only chooses the
					// summary and the special mode.
					iniConfig.setStringProperty("Tab1", "ImageSetting", selectedIndex);
					iniConfig.save();
					
					int index = Integer.parseInt(selectedIndex);
					// Example, one-channel model in extreme mode: value 3 becomes index 0, the
					// extreme mode, so video quality and record time are locked with the extreme
					// summaries.
					if(ENABLE_VIDEO_SETTING_EXTREME_MODE)		// EXTREME MODE 포함 시 인덱스 보정
					{
						if(mFWModelName.equals("750S2")){
							if(index == 4)	index = 0;
							else			index += 1;
						} else{
							if(index == 3)	index = 0;
							else			index += 1;
						}
					}
						
					UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", index);
					if(ENABLE_VIDEO_SETTING_EXTREME_MODE)
					{
						if(index == 0)
							specialModeUIUpdate(1, true);
						else if(index ==1)
							specialModeUIUpdate(0, true);
						else
							specialModeUIUpdate(0, false);
					}
					else
					{
						if(index == 0)
							specialModeUIUpdate(0, true);
						else
							specialModeUIUpdate(0, false);
					}
					return true;
				}
			});
			VideoQualityList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// The video quality value is stored and used directly as the summary index.
					String selectedIndex = newValue.toString();
					iniConfig.setStringProperty("Tab1", "VideoQuality", selectedIndex);
					iniConfig.save();
					UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(selectedIndex));
					return true;
				}				
			});	
			if(ENABLE_ENHANCED_NIGHT_VISION)
			{
				EnhancedNightVisionList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String selectedIndex = newValue.toString();
						iniConfig.setStringProperty("Tab1", "NightVision", selectedIndex);
						iniConfig.save();
						int index = Integer.parseInt(selectedIndex);
						// Stored NightVision value to index: 0 gives 2, n gives n - 1. Example:
						// value 1 shows index 0, on(always).
						if(index == 0) index = 2;
						else index -= 1;
						UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", index);
						return true;
					}
				});
			}
			else
			{
				NightVisionCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String enableNightVisionStr;
						
						if(newValue.toString().compareTo("true") == 0)
							enableNightVisionStr = "1";
						else
							enableNightVisionStr = "0";
						
						iniConfig.setStringProperty("Tab1", "NightVision", enableNightVisionStr);
						iniConfig.save();
						return true;
					}				
				});
			}
			BrightnessSeekBar.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// newValue is the seek position; the summary shows it and the INI gets
					// position minus one, so position 5 stores 4. onSharedPreferenceChanged writes
					// the same value for the same change.
					String brightStr = newValue.toString();
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(brightStr));
					
					brightStr = Integer.parseInt(brightStr) - 1 + "";					
					iniConfig.setStringProperty("Tab1", "FrontBrightness", brightStr);
					iniConfig.save();
					return true;
				}				
			});	
			
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				BrightnessSeekBar_Rear.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String brightStr = newValue.toString();
						UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", Integer.parseInt(brightStr));
						
						brightStr = Integer.parseInt(brightStr) - 1 + "";					
						iniConfig.setStringProperty("Tab1", "RearBrightness", brightStr);
						iniConfig.save();
						return true;
					}				
				});	
			}
			
			
			// Checkbox listeners in this method share one pattern: the new state arrives as an
			// object whose text is true or false; true stores 1, false stores 0, and the file is
			// saved.
			NormalRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String normalRecordStr;
					
					if(newValue.toString().compareTo("true") == 0)
						normalRecordStr = "1";
					else
						normalRecordStr = "0";
					
					iniConfig.setStringProperty("Tab1", "NormalRecord", normalRecordStr);
					iniConfig.save();
				
					return true;
				}				
			});
			
			if(!ENABLE_PARKING_TIME_LAPSE)
			{
				AutoParkingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{					
						String autoParkingStr;
						
						if(newValue.toString().compareTo("true") == 0)
							autoParkingStr = "1";
						else
							autoParkingStr = "0";
						
						iniConfig.setStringProperty("Tab1", "AutoParking", autoParkingStr);
						iniConfig.save();
					
						return true;
					}				
				});
			}
			else
			{
				ParkingModeRecordingList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						// Time-lapse list: the selected value 0 to 2 is stored and used as the
						// summary index.
						String selectedIndex = newValue.toString();
						iniConfig.setStringProperty("Tab1", "AutoParking", selectedIndex);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", Integer.parseInt(selectedIndex));
						return true;
					}				
				});	
			}
			VoiceRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String voiceRecordStr;
					
					if(newValue.toString().compareTo("true") == 0)
						voiceRecordStr = "1";
					else
						voiceRecordStr = "0";
					
					iniConfig.setStringProperty("Tab1", "VoiceRecord", voiceRecordStr);
					iniConfig.save();
				
					return true;
				}				
			});
			if(ENABLE_GPS_RECORDING_SETTING)
			{
				GPSRecordingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{					
						String gpsRecordingStr;
						
						if(newValue.toString().compareTo("true") == 0)
							gpsRecordingStr = "1";
						else
							gpsRecordingStr = "0";
						
						iniConfig.setStringProperty("Tab1", "UseGpsInfo", gpsRecordingStr);
						iniConfig.save();
					
						return true;
					}				
				});
			}
			
			DateDisplayCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String dateDisplayStr;
					
					if(newValue.toString().compareTo("true") == 0)
						dateDisplayStr = "1";
					else
						dateDisplayStr = "0";
					
					iniConfig.setStringProperty("Tab1", "DateDisplay", dateDisplayStr);
					iniConfig.save();
				
					return true;
				}				
			});




			SpeedUnitList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String selectedIndex = newValue.toString();
					iniConfig.setStringProperty("Tab1", "SpeedUnit", selectedIndex);
					iniConfig.save();
					UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(selectedIndex));
					return true;
				}				
			});
			// The value stored is the RecordTime number itself; the summary index is one less, so
			// value 2 shows index 1.
			NormalRecordTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String selectedIndex = newValue.toString();
					iniConfig.setStringProperty("Tab1", "RecordTime", selectedIndex);
					iniConfig.save();
					int index = Integer.parseInt(selectedIndex);
					 UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime,selectedIndex , index - 1);
				     return true;
				}				
			});

			LockEventFilesCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String lockEventStr;
					
					// Toggling lock also enables or disables the overwrite box, the same rule used
					// at load.
					if(newValue.toString().compareTo("true") == 0){
						lockEventStr = "1";
						OverwriteLockedEventFilesCheckBox.setEnabled(true);
					}else{
						lockEventStr = "0";
						OverwriteLockedEventFilesCheckBox.setEnabled(false);
					}
					iniConfig.setStringProperty("Tab1", "LockEvent", lockEventStr);
					iniConfig.save();
					return true;
				}				
			});
			OverwriteLockedEventFilesCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String overwriteLockEventStr;
					
					if(newValue.toString().compareTo("true") == 0)
						overwriteLockEventStr = "1";
					else
						overwriteLockEventStr = "0";
					
					iniConfig.setStringProperty("Tab1", "OverwriteLock", overwriteLockEventStr);
					iniConfig.save();
				
					return true;
				}				
			});
			

			if(ENABLE_FRONT_CAMERA_ROTATION)
			{
				FrontCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{					
						String rotationStr;
						
						if(newValue.toString().compareTo("true") == 0)
							rotationStr = "1";
						else
							rotationStr = "0";
						
						iniConfig.setStringProperty("Tab1", "FrontRotate", rotationStr);
						iniConfig.save();
					
						return true;
					}				
				});
			}

			// 1. 후방 카매라 회전: 체크박스
			if(ENABLE_REAR_CAMERA_FEATURE == 1)
			{
				RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{					
						String rotationStr;
						
						if(newValue.toString().compareTo("true") == 0)
							rotationStr = "1";
						else
							rotationStr = "0";
						
						iniConfig.setStringProperty("Tab1", "RearRotate", rotationStr);
						iniConfig.save();
					
						return true;
					}				
				});
			}

			// 2. 후방 카매라 회전: 목록
			else if(ENABLE_REAR_CAMERA_FEATURE == 2)
			{
				RearCameraRotateRecordList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						// Rear orientation: the value is stored in RearRotate and used directly as
						// the summary index.
						String selectedIndex = newValue.toString();
						iniConfig.setStringProperty("Tab1", "RearRotate", selectedIndex);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", Integer.parseInt(selectedIndex));
						return true;
					}
				});
			}
			
			if(ENABLE_MOTION_DETECTION_REGION)
			{
				MotionRegionPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						MotionRegionConfig info = null;
						String frontMotionInfoStr = null;
						String rearMotionInfoStr = null;
						
						// newValue must be a MotionRegionConfig. The front region is always
						// written; the rear one only with a rear camera and a non-empty string, so
						// an empty rear region keeps the stored one.
						info = (MotionRegionConfig)newValue;
						frontMotionInfoStr = info.frontMotionRegion;
						rearMotionInfoStr = info.rearMotionRegion;

						iniConfig.setStringProperty("Tab2", "FrontMotionRegion", frontMotionInfoStr);
						if(ENABLE_REAR_CAMERA_FEATURE != 0)
						{
							if(!rearMotionInfoStr.isEmpty())
								iniConfig.setStringProperty("Tab2", "RearMotionRegion", rearMotionInfoStr);
						}
						iniConfig.save();
						return true;
					}
				});
			}
			// Tab3			
			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String ledRecordStr;
					
					if(newValue.toString().compareTo("true") == 0)
						ledRecordStr = "1";
					else
						ledRecordStr = "0";
					
					iniConfig.setStringProperty("Tab3", "RECLED", ledRecordStr);
					iniConfig.save();
				
					return true;
				}				
			});
			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String ledRecManualStr;
					
					if(newValue.toString().compareTo("true") == 0)
						ledRecManualStr = "1";
					else
						ledRecManualStr = "0";
					
					iniConfig.setStringProperty("Tab3", "NORMALLED", ledRecManualStr);
					iniConfig.save();
				
					return true;
				}				
			});

			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String ledParkingStr;
					
					if(newValue.toString().compareTo("true") == 0)
						ledParkingStr = "1";
					else
						ledParkingStr = "0";
					
					iniConfig.setStringProperty("Tab3", "PARKINGLED", ledParkingStr);
					iniConfig.save();
				
					return true;
				}				
			});
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				LEDRearCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{					
						String ledRearStr;
						
						if(newValue.toString().compareTo("true") == 0)
							ledRearStr = "1";
						else
							ledRearStr = "0";
						
						iniConfig.setStringProperty("Tab3", "RearLED", ledRearStr);
						iniConfig.save();
					
						return true;
					}				
				});
			}
			LEDWifiCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String ledWifiStr;
					
					if(newValue.toString().compareTo("true") == 0)
						ledWifiStr = "1";
					else
						ledWifiStr = "0";
					
					iniConfig.setStringProperty("Tab3", "WifiLED", ledWifiStr);
					iniConfig.save();
				
					return true;
				}				
			});

			if(ENABLE_PSENSOR_FEATURE)
			{
				PSensorSettingList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						// Proximity value 0 to 2 is stored in Tab3 PSENSOR and used as the summary
						// index.
						String selectedIndex = newValue.toString();
						iniConfig.setStringProperty("Tab3", "PSENSOR", selectedIndex);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", Integer.parseInt(selectedIndex));
						return true;
					}
				});
			}
			
			StartGuideCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String startVoiceStr;
					
					if(newValue.toString().compareTo("true") == 0)	startVoiceStr = "1";
					else 											startVoiceStr = "0";
					
					iniConfig.setStringProperty("Tab3", "STARTVOICE", startVoiceStr);
					iniConfig.save();
				
					return true;
				}				
			});
			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String normalStartVoiceStr;
					
					if(newValue.toString().compareTo("true") == 0) 	normalStartVoiceStr = "1";
					else 											normalStartVoiceStr = "0";
					
					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", normalStartVoiceStr);
					iniConfig.save();
				
					return true;
				}				
			});
			EventRecordStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String eventStartVocieStr;
					
					if(newValue.toString().compareTo("true") == 0) 	eventStartVocieStr = "1";
					else 											eventStartVocieStr = "0";
					
					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", eventStartVocieStr);
					iniConfig.save();
				
					return true;
				}				
			});
			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String changeRecModeVocieStr;
					
					if(newValue.toString().compareTo("true") == 0) 	changeRecModeVocieStr = "1";
					else 											changeRecModeVocieStr = "0";
					
					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", changeRecModeVocieStr);
					iniConfig.save();
				
					return true;
				}				
			});
			FinishGuideCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{					
					String endVoiceStr;
					
					if(newValue.toString().compareTo("true") == 0) 	endVoiceStr = "1";
					else 											endVoiceStr = "0";
					
					iniConfig.setStringProperty("Tab3", "ENDVOICE", endVoiceStr);
					iniConfig.save();
				
					return true;
				}				
			});

			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String speedAlertVoiceCheckBox;

						if (newValue.toString().compareTo("true") == 0)
							speedAlertVoiceCheckBox = "1";
						else
							speedAlertVoiceCheckBox = "0";

						iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", speedAlertVoiceCheckBox);
						iniConfig.save();

						return true;
					}
				});
			}

			if(ENABLE_CLOUD_VOICE_ALARM_FEATURE)
			{
				CloudVoiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String cloudVoiceCheckBox;

						if (newValue.toString().compareTo("true") == 0)
							cloudVoiceCheckBox = "1";
						else
							cloudVoiceCheckBox = "0";

						iniConfig.setStringProperty("Tab3", "CLOUDVOICE", cloudVoiceCheckBox);
						iniConfig.save();

						return true;
					}
				});
			}

			if(ENABLE_PARKING_VOICE_EVENT)
			{
				ParkingEventVoiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String parkingEventVoiceCheckBox;

						if (newValue.toString().compareTo("true") == 0)
							parkingEventVoiceCheckBox = "1";
						else
							parkingEventVoiceCheckBox = "0";

						iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", parkingEventVoiceCheckBox);
						iniConfig.save();

						return true;
					}
				});
			}

			if(ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				SettingsChangedCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String cgVoice;
						
						if(newValue.toString().compareTo("true") == 0) 	cgVoice = "1";
						else 											cgVoice = "0";
						
						iniConfig.setStringProperty("Tab3", "CHANGECONFIGVOICE", cgVoice);
						iniConfig.save();
					
						return true;
					}				
				});
				HarshBrakingAlertCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String harshBreakVoice;
						
						if (newValue.toString().compareTo("true") == 0) 	harshBreakVoice = "1";
						else 												harshBreakVoice = "0";
						
						iniConfig.setStringProperty("Tab3", "HARSHBRAKINGVOICE", harshBreakVoice);
						iniConfig.save();
					
						return true;
					}				
				});
				AccelerationAlertAlertCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String accelVoice;
						
						if (newValue.toString().compareTo("true") == 0) 	accelVoice = "1";
						else 												accelVoice = "0";
						
						iniConfig.setStringProperty("Tab3", "ACCELERATIONVOICE", accelVoice);
						iniConfig.save();
					
						return true;
					}				
				});
				SharpTurnAlertCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String sharpTurnVoice;
						
						if (newValue.toString().compareTo("true") == 0)			sharpTurnVoice = "1";
						else 													sharpTurnVoice = "0";
						
						iniConfig.setStringProperty("Tab3", "SHARPTURNVOICE", sharpTurnVoice);
						iniConfig.save();
					
						return true;
					}				
				});
			}
			
			mScheduleRebootCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String scheduleCheckStr;

					if (newValue.toString().compareTo("true") == 0) {
						scheduleCheckStr = "1"; // 체크
					} else {
						scheduleCheckStr = "0"; // 체크안함
					}

					iniConfig.setStringProperty("Tab3", "ScheduledReboot", scheduleCheckStr);
					iniConfig.save();
				
					return true;
				}				
			});
			mScheduleRebootTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String selectedIndex = newValue.toString();
					iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", selectedIndex);
					iniConfig.save();
					// The value is the hour 1 to 24; the summary index is hour minus one.
					int index = Integer.parseInt(selectedIndex);
					 UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", index - 1);
				     return true;
				}				
			});	
			
			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String values[] = null;
						String alertMode = null, kmValue = null, mileValue = null;
						// newValue is mode####km####mile. String.split drops trailing empty parts,
						// so an empty mile limit leaves two parts and nothing is saved. Example:
						// 0####100####62 stores SpeedAlert 0, kmLimit 100 and mileLimit 62 and
						// shows 100 with the kilometer label.
						values = newValue.toString().split("####");
						int speedAlertMode = 0;
						
						if(values.length == 3)
						{
							if(values[1] != null)
							{
								alertMode = values[0];
								kmValue = values[1];
								mileValue = values[2];
								
								// Empty limits become 0 and an empty mode becomes 2, the same
								// defaults as at load.
								if(kmValue == null || kmValue.equals(""))			kmValue = "0";
								if(mileValue == null || mileValue.equals(""))		mileValue = "0";
								if(alertMode == null || alertMode.equals(""))		alertMode = "2";
								
								speedAlertMode = Integer.valueOf(alertMode);
								iniConfig.setStringProperty("Tab3", "kmLimit", kmValue);
								iniConfig.setStringProperty("Tab3", "mileLimit", mileValue);
								iniConfig.setStringProperty("Tab3", "SpeedAlert", alertMode);
								iniConfig.save();
								SpeedAlertDialog.setSpeedAlertMode(speedAlertMode);
								SpeedAlertDialog.setSpeedAlertValInfo(kmValue, mileValue);
								
								if(speedAlertMode == 0) // km
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmValue + " " + getString(R.string.kilometer), -1);
								else if(speedAlertMode == 1) // mile
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileValue + " " + getString(R.string.miles), -1);
								else // 속도 경고 사용안함
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
							}
						}
						return true;
					}				
				});	
			}
			
			if(ENABLE_HARD_ACCELERATION_SETTINE)
			{
				mHardAccererationCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String accelCheckStr;
						
						if(newValue.toString().compareTo("true") == 0)
							accelCheckStr = "1"; // 체크
						else
							accelCheckStr = "0"; // 체크안함

						iniConfig.setStringProperty("Tab3", "AccelEvent", accelCheckStr);
						iniConfig.save();
					
						return true;
					}				
				});	
				
				mHardBrakingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String harshBrakingCheckStr;
						
						if(newValue.toString().compareTo("true") == 0)
							harshBrakingCheckStr = "1"; // 체크
						else
							harshBrakingCheckStr = "0"; // 체크안함
					
						iniConfig.setStringProperty("Tab3", "HarshEvent", harshBrakingCheckStr);
						iniConfig.save();
					
						return true;
					}				
				});	
				
				mHardCorneringCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String sharpTurnCheckStr;
						
						if(newValue.toString().compareTo("true") == 0)
							sharpTurnCheckStr = "1"; // 체크
						else
							sharpTurnCheckStr = "0"; // 체크안함
					
						iniConfig.setStringProperty("Tab3", "SharpEvent", sharpTurnCheckStr);
						iniConfig.save();
					
						return true;
					}				
				});	
			}
			
			if(ENABLE_USER_INFO_FEATURE)
			{
				mUserInfoDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						// newValue's text is stored as the user string and shown as the summary.
						String userInfoStr = newValue.toString();

						if(userInfoStr != null)
						{
							iniConfig.setStringProperty("Tab3", "userString", userInfoStr);
							iniConfig.save();
							mUserInfoDialog.setUsertInfo(userInfoStr);
							UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userInfoStr, -1);
						}
						
						return true;
					}				
				});
			}
			
			mAPAuthConfiguration.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String ssidPw = newValue.toString();
					String ssidPwArray[] = new String[2];
					
					// newValue is name####password. Zero parts, as from ####, give an empty name
					// and password; one part gives a name with no password; two parts give both.
					// Three or more parts leave the password slot null, and nothing is saved.
					String[] separated = ssidPw.split("####");

					if(separated.length == 0)
					{
						ssidPwArray[0] = "";
						ssidPwArray[1] = "";
					}
					else if(separated.length ==1 )
					{
						ssidPwArray[0] = separated[0];
						ssidPwArray[1] = "";
					}
					else if(separated.length == 2)
					{
						ssidPwArray[0] = separated[0];
						ssidPwArray[1] = separated[1];
					}

					if(ssidPwArray[1] != null)
					{
						String ssid = ssidPwArray[0];
						String pw = ssidPwArray[1];
						String encryptedPw = "";
						PittaCrypto pc = new PittaCrypto();
						
						// An empty password is stored as empty, without encoding.
						if(!pw.isEmpty())
							encryptedPw = pc.PittaEncode(pw);
						
						// The name is generated only when mWifiIpStr and mMacStr are set.
						if(mWifiIpStr != null && mMacStr != null)
						{
							// The generated SSID is "BlackVue" plus the firmware model from
							// iniVersion, a "-", and the MAC with colons removed, from its seventh
							// character on, in upper case. For example, MAC "aa:bb:cc:dd:ee:ff"
							// becomes "aabbccddeeff", and substring(6) keeps "ddeeff", giving
							// "BlackVue<model>-DDEEFF". mMacStr must keep at least six characters
							// once colons are removed, or this line throws.
							String autogSSID = ("BlackVue" + iniVersion.getStringProperty("firmware","model") + "-" + mMacStr.replace(":", "").substring(6).toUpperCase());
							// An empty name is stored as empty while the preference displays the
							// generated name.
							if(ssid == null || ssid.compareTo("") == 0)
							{
								iniConfig.setStringProperty("Wifi", "ap_ssid", "");
								iniConfig.setStringProperty("Wifi", "ap_pw", encryptedPw);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(autogSSID, pw);
							}
							else
							{
								iniConfig.setStringProperty("Wifi", "ap_ssid", ssid);
								iniConfig.setStringProperty("Wifi", "ap_pw", encryptedPw);
								iniConfig.save();

								mAPAuthConfiguration.setAuthInfo(ssid , pw);
							}
						}
						else
						{
							// When mWifiIpStr or mMacStr is null no name is generated. The given
							// SSID, even an empty one, is saved and shown as is.
							iniConfig.setStringProperty("Wifi", "ap_ssid", ssid);
							iniConfig.setStringProperty("Wifi", "ap_pw", encryptedPw);
							iniConfig.save();

							mAPAuthConfiguration.setAuthInfo(ssid , pw);
						}
					}
					return true;
				}				
			});	
			
			if(ENABLE_WIFI_AUTO_TURN_ON)
			{
				OnStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String autoTurnOnStr;
						
						if(newValue.toString().compareTo("true") == 0)
						{
							autoTurnOnStr = "1";
							// E_AUTORUN has no case in UpdateSummary, so these calls leave the
							// summary as it is.
							UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
						}
						else
						{
							autoTurnOnStr = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
						}

						iniConfig.setStringProperty("Wifi", "onstart", autoTurnOnStr);
						iniConfig.save();
					
						return true;
					}				
				});	
			}
			
			OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String enableWifiSleepModeStr;
					
					if(newValue.toString().compareTo("true") == 0)
						enableWifiSleepModeStr = "1";
					else
						enableWifiSleepModeStr = "0";
					
					iniConfig.setStringProperty("Wifi", "WifiSleepMode", enableWifiSleepModeStr);
					iniConfig.save();
				
					return true;
				}				
			});
			
			OnCloudServiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String autoCloudService;

					// Turning the cloud service on disables the auto turn-on and sleep mode boxes;
					// turning it off enables them again.
					if (newValue.toString().compareTo("true") == 0) {
						autoCloudService = "1";
						if(ENABLE_WIFI_AUTO_TURN_ON)
							OnStartCheckBox.setEnabled(false);
						OnWifiSleepModeCheckBox.setEnabled(false);
					} else {
						autoCloudService = "0";
						if(ENABLE_WIFI_AUTO_TURN_ON)
							OnStartCheckBox.setEnabled(true);
						OnWifiSleepModeCheckBox.setEnabled(true);
					}

					iniConfig.setStringProperty("Cloud", "CloudService", autoCloudService);
					iniConfig.save();

					return true;
				}
			});

			//[CLOUD] FW Version Compare
			mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// A non-null value is the edited hotspot set; slot 1 is always saved, and each
					// saveCloudAuthInfo call saves the file.
					if(newValue != null)
					{
						cloudAuthInfo info = (cloudAuthInfo)newValue;
						
						String newSSID_1 = info.std_ssid_1;
						String newPW_1 = info.std_pw_1;
						saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", newSSID_1, newPW_1);
						
						//FW 버전이 멀티 핫스팟 지원 버전 이상일 때만
						//HotSpot 2, 3 정보도 같이 갱신한다.

						//[CLOUD] FW Version Compare - Start
						float setupNewVersionName = Float.parseFloat(mFWConfVersionName);
						// The versions are compared as floats with Float.compare; an equal config
						// version counts as supporting slots 2 and 3.
						float compareVersionName = CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion;
						
						if (Float.compare(setupNewVersionName, compareVersionName) >= 0) {
							String newSSID_2 = info.std_ssid_2;
							String newPW_2 = info.std_pw_2;
							saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", newSSID_2, newPW_2);
							
							String newSSID_3 = info.std_ssid_3;
							String newPW_3 = info.std_pw_3;
							saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", newSSID_3, newPW_3);
						}
						// [CLOUD] FW Version Compare - END
						
						//도킹 핫스팟(garage) 설정 저장
						if(ENABLE_EVENT_AUTO_UPLOAD == true)
						{
							// The garage flags are set after the last saveCloudAuthInfo call and
							// this branch does not save, so they reach the file with the next
							// iniConfig.save, such as the one in settingSave.
							boolean dockingMode_1 = info.dockingHotspot_1;
							boolean dockingMode_2 = info.dockingHotspot_2;
							boolean dockingMode_3 = info.dockingHotspot_3;

							iniConfig.setStringProperty("Cloud", "sta_garage", (dockingMode_1)?"1":"0");
							iniConfig.setStringProperty("Cloud", "sta2_garage", (dockingMode_2)?"1":"0");
							iniConfig.setStringProperty("Cloud", "sta3_garage", (dockingMode_3)?"1":"0");
						}
					}
					else
					{
						//값이 없으면 설정 파일의 정보를 다시 읽어 표시한다.
						cloudAuthInfo info = new cloudAuthInfo();
						// Decoding and defaults match InitDynamicPreference: empty or missing
						// passwords become empty, others are decoded and trimmed, and garage flags
						// count as on only for 1.
						String tempSSID, encodedPw;
						PittaCrypto pc = new PittaCrypto();
						
						{
							tempSSID = iniConfig.getStringProperty("Cloud", "sta_ssid");
							encodedPw = iniConfig.getStringProperty("Cloud", "sta_pw");							
							info.std_ssid_1 = tempSSID;
							if(encodedPw != null && !encodedPw.isEmpty())
								info.std_pw_1 = pc.PittaDecode(encodedPw).trim();
							else
								info.std_pw_1 = "";
						}
						{
							tempSSID = iniConfig.getStringProperty("Cloud", "sta2_ssid");
							encodedPw = iniConfig.getStringProperty("Cloud", "sta2_pw");		
							info.std_ssid_2 = tempSSID;
							if(encodedPw != null && !encodedPw.isEmpty())
								info.std_pw_2 = pc.PittaDecode(encodedPw).trim();
							else
								info.std_pw_2 = "";
						}
						{
							tempSSID = iniConfig.getStringProperty("Cloud", "sta3_ssid");
							encodedPw = iniConfig.getStringProperty("Cloud", "sta3_pw");		
							info.std_ssid_3 = tempSSID;
							if(encodedPw != null && !encodedPw.isEmpty())
								info.std_pw_3 = pc.PittaDecode(encodedPw).trim();
							else
								info.std_pw_3 = "";
						}

						if(ENABLE_EVENT_AUTO_UPLOAD == true)
						{
							{
								boolean dockingMode_1;
								String tmpStr;
								
								tmpStr = iniConfig.getStringProperty("Cloud", "sta_garage");
								
								if(tmpStr == null)	tmpStr = "";
							
								if(tmpStr.compareTo("1") == 0)
									dockingMode_1 = true;
								else
									dockingMode_1 = false;
								
								info.dockingHotspot_1 = dockingMode_1;
							}
							{
								boolean dockingMode_2;
								String tmpStr;

								tmpStr = iniConfig.getStringProperty("Cloud", "sta2_garage");

								if(tmpStr == null)	tmpStr = "";

								if (tmpStr.compareTo("1") == 0)
									dockingMode_2 = true;
								else
									dockingMode_2 = false;

								info.dockingHotspot_2 = dockingMode_2;
							}
							{
								boolean dockingMode_3;
								String tmpStr;

								tmpStr = iniConfig.getStringProperty("Cloud", "sta3_garage");

								if(tmpStr == null)	tmpStr = "";

								if (tmpStr.compareTo("1") == 0)
									dockingMode_3 = true;
								else
									dockingMode_3 = false;

								info.dockingHotspot_3 = dockingMode_3;
							}
						}
						
						mCloudAPAuthConfiguration.setAuthInfo(info);
					}
					
					return true;
				}				
			});	

			if(!ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				AlarmManualCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String alarmManual;
						
						if(newValue.toString().compareTo("true") == 0)
							alarmManual = "1";
						else
							alarmManual = "0";
						
						iniConfig.setStringProperty("Cloud", "AlarmManual", alarmManual);
						iniConfig.save();
					
						return true;
					}				
				});	
				AlarmParkingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String alarmParking;
						
						if(newValue.toString().compareTo("true") == 0)
							alarmParking = "1";
						else
							alarmParking = "0";
						
						iniConfig.setStringProperty("Cloud", "AlarmParking", alarmParking);
						iniConfig.save();
					
						return true;
					}				
				});	
				AlarmParkEventCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String alarmParkingImpact;
						
						if(newValue.toString().compareTo("true") == 0)
							alarmParkingImpact = "1";
						else
							alarmParkingImpact = "0";
						
						iniConfig.setStringProperty("Cloud", "AlarmParkEvent", alarmParkingImpact);
						iniConfig.save();
					
						return true;
					}				
				});	
				AlarmEventCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String alarmImpact;

						if(newValue.toString().compareTo("true") == 0)
							alarmImpact = "1";
						else
							alarmImpact = "0";

						iniConfig.setStringProperty("Cloud", "AlarmEvent", alarmImpact);
						iniConfig.save();

						return true;
					}
				});	
				AlarmSpeedCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String alarmSpeed;

						if(newValue.toString().compareTo("true") == 0)
							alarmSpeed = "1";
						else
							alarmSpeed = "0";

						iniConfig.setStringProperty("Cloud", "AlarmSpeed", alarmSpeed);
						iniConfig.save();

						return true;
					}
				});	
				AlarmParkInOutCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String alarmParkInOut;

						if(newValue.toString().compareTo("true") == 0)
							alarmParkInOut = "1";
						else
							alarmParkInOut = "0";

						iniConfig.setStringProperty("Cloud", "AlarmParkInOut", alarmParkInOut);
						iniConfig.save();

						return true;
					}
				});
				if(ENABLE_HIGH_TEMPERATURE_ALARM)
				{
					AlarmHighTemperatrueCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							String alarmHighTemperature;

							if(newValue.toString().compareTo("true") == 0)
								alarmHighTemperature = "1";
							else
								alarmHighTemperature = "0";

							iniConfig.setStringProperty("Cloud", "AlarmHighTemperature", alarmHighTemperature);
							iniConfig.save();

							return true;
						}
					});
				}
			}
			
			if(ENABLE_LANGUAGE)
			{
				if(LanguageList != null)
				{
					LanguageList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							// newValue is the selected index as text; it picks a tag from the
							// language_string array matching the list, and that tag goes into the
							// version file.
							int selectedIndex = Integer.valueOf(newValue.toString());
							String tag;
							if(ENABLE_LANGUAGE_ADDED)
								tag = getResources().getStringArray(R.array.language_string_750S)[selectedIndex];
							else
								tag = getResources().getStringArray(R.array.language_string_old_750S)[selectedIndex];
							iniVersion.setStringProperty("firmware", "language", tag);
							// Marks the version file as changed, so UploadAsyncTask uploads it
							// before the config and storage type 3 reports it.
							mIsChangeVersionFile = true;
							UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", selectedIndex);
							// Japan switches to GPS time, selects the list entry whose value is
							// 900, writes GpsSync 1, TimeZone 900 and TimeSet 1 at once and
							// applies setJapanMode(true). Any other language only unlocks the LED
							// boxes.
							if(tag.compareTo("Japan") == 0)
							{
								mGMTSettingEnableCheckBox.setChecked(true);
								mManualTimeSettingEnableCheckBox.setChecked(false);
								manualTimeSettingEnable(false);
								gmtTimeSettingEnable(true);
								String realData = "900";
								String selectedIndexStr = TimeZoneOffsetList.findIndexOfValue(realData) + "";
								 UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", Integer.parseInt(selectedIndexStr));
								String strDefaultValue = iniConfig.getStringProperty("Tab1", "GpsSync");
								TimeZoneOffsetList.setValueIndex(Integer.parseInt(selectedIndexStr));
								iniConfig.setStringProperty("Tab1", "GpsSync", "1");
								iniConfig.setStringProperty("Tab1", "TimeZone", realData);
								iniConfig.setStringProperty("Tab1", "TimeSet", "1");
								iniConfig.save();
								
								if(ENABLE_FORMAT_MESSAGE_SHOW)
								{
									String ShowFormatStr = getString(R.string.sdcard_reset_warning);
									CustomDialog cdl = new CustomDialog(ConfigurationCLOUD_750SActMain.this, 0, "", ShowFormatStr, true, false);
									cdl.show();
								}
								setJapanMode(true);
							}
							else
							{
								setJapanMode(false);
							}
							return true;
						}				
					});	
				}
			}
		}
	}

    /**
     * Writes one hotspot slot in section fileName: the name under key id and the password, encoded
     * by the crypto helper when non-empty, under key password; then saves. In Wi-Fi mode null
     * values become empty strings, so both keys are written; in storage mode a null name skips its
     * key. Example: a null name in Wi-Fi mode writes an empty name.
     */
    private void saveCloudAuthInfo(String fileName, String id, String password, String auth_id, String auth_password) {
        PittaCrypto crypto = new PittaCrypto();

        String encoded_auth_password = "";

        if(auth_password != null && !auth_password.isEmpty())
            encoded_auth_password = crypto.PittaEncode(auth_password);

        // setup user auth info
        if (mWifiIpStr != null) {
            if (auth_id == null || auth_id.compareTo("") == 0)
                auth_id = "";

            if (auth_password == null || auth_password.compareTo("") == 0)
                auth_password = "";

            if (auth_id != null)
                iniConfig.setStringProperty(fileName, id, auth_id);

            if (auth_password != null)
                iniConfig.setStringProperty(fileName, password, encoded_auth_password);

            iniConfig.save();
        } else {
            if (auth_id != null)
                iniConfig.setStringProperty(fileName, id, auth_id);

            if (auth_password != null)
                iniConfig.setStringProperty(fileName, password, encoded_auth_password);

            iniConfig.save();
        }
    }
	
   /**
    * Receives writes from the persistent preferences and copies brightness, sensitivity, motion
    * and volume values into iniConfig, saving each time. Null or empty keys are ignored.
    */
   @Override
   public void onSharedPreferenceChanged(SharedPreferences preference, String key) {
	   
	   if(key == null || key.isEmpty())
		return;
	   
	   // Brightness summaries show the position; the INI stores position minus one, the same as
	   // the brightness change listeners.
	   if(key.equals("FrontBrightness")){
		   int value = preference.getInt("FrontBrightness", 0);
		   UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
		   String strval = Integer.toString(value - 1);
		   iniConfig.setStringProperty("Tab1", "FrontBrightness", strval);
		   iniConfig.save();
	   }else if(key.equals("RearBrightness")){
		   int value = preference.getInt("RearBrightness", 0);
		   UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", value);
		   String strval = Integer.toString(value - 1);
		   iniConfig.setStringProperty("Tab1", "RearBrightness", strval);
		   iniConfig.save();
	   }		   
	   
	   // Sensitivity and motion values are stored unchanged.
	   if(key.equals("NORMALSENSOR1")){
		   int value = preference.getInt("NORMALSENSOR1", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
	   }else if(key.equals("NORMALSENSOR2")){
		   int value = preference.getInt("NORMALSENSOR2", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
	   }else if(key.equals("NORMALSENSOR3")){
		   int value = preference.getInt("NORMALSENSOR3", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
	   }else if(key.equals("PARKINGSENSOR1")){
		   int value = preference.getInt("PARKINGSENSOR1", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
	   }else if(key.equals("PARKINGSENSOR2")){
		   int value = preference.getInt("PARKINGSENSOR2", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
	   }else if(key.equals("PARKINGSENSOR3")){
		   int value = preference.getInt("PARKINGSENSOR3", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
	   }
	   else if(key.equals("MOTIONSENSOR")){
		   int value = preference.getInt("MOTIONSENSOR", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
	   }
	   
	   // Volume is stored unchanged in Tab3.
	   if(key.equals("VOLUME")){
		   int value = preference.getInt("VOLUME", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab3", "VOLUME", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
	   }

   }
   
	/**
	 * prog2.ini in the app files directory holds app-side settings under section APP. Each helper
	 * creates the file empty when missing, loads it into AppIniConfig and reads or writes one key.
	 */
	public void WriteDefaultPlayerConfig(final String strCfg) {
		String PACKAGE_NAME = getApplicationContext().getPackageName();

		String FILE_DIR = "/data/data/" + PACKAGE_NAME + "/files/";
		String FILE_NAME = "prog2.ini";
		String FULLPATH = FILE_DIR + FILE_NAME;
		File file = new File(FULLPATH);
		
		if (!file.exists()) {
			try {
		        // openFileOutput with MODE_PRIVATE creates the file in the app files directory;
		        // closing it at once leaves it empty.
		        openFileOutput(FILE_NAME, MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP","USEPLAYER", strCfg);
		AppIniConfig.save();
	}
	
	public void WriteWIFISignalCheckerConfig(final String strCfg) {
		String PACKAGE_NAME = getApplicationContext().getPackageName();

		String FILE_DIR = "/data/data/" + PACKAGE_NAME + "/files/";
		String FILE_NAME = "prog2.ini";
		String FULLPATH = FILE_DIR + FILE_NAME;
		File file = new File(FULLPATH);
		
		if (!file.exists()) {
			try {
		        openFileOutput(FILE_NAME, MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP","WIFISIGNALCHECKER", strCfg);
		AppIniConfig.save();
	}
	
	public String ReadDefaultPlayerConfig() {
		String PACKAGE_NAME = PTA_Application.getAppContext().getPackageName();

		String FILE_DIR = "/data/data/" + PACKAGE_NAME + "/files/";
		String FILE_NAME = "prog2.ini";
		String FULLPATH = FILE_DIR + FILE_NAME;
		String getValue = null;
		
		File file = new File(FULLPATH);
		
		if (!file.exists()) {
			try {
		        openFileOutput(FILE_NAME, MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		AppIniConfig = new INIFile(file.getPath());
		getValue = AppIniConfig.getStringProperty("APP","USEPLAYER");
		
		// USEPLAYER defaults to 0 when missing.
		if(getValue == null) {
			getValue = "0";
		} 
		
		return getValue;
	}
	
	
	/**
	 * Returns the raw WIFISIGNALCHECKER value, or null when missing; InitDynamicPreference treats
	 * null as checked.
	 */
	public String ReadWIFISignalCheckerConfig() {
	    String PACKAGE_NAME = PTA_Application.getAppContext().getPackageName();

	    String FILE_DIR = "/data/data/" + PACKAGE_NAME + "/files/";
	    String FILE_NAME = "prog2.ini";
	    String FULLPATH = FILE_DIR + FILE_NAME;
	    String getValue = null;
	    
	    File file = new File(FULLPATH);
	    
	    if (!file.exists()) {
	        try {
	            openFileOutput(FILE_NAME, MODE_PRIVATE).close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	
	    AppIniConfig = new INIFile(file.getPath());
	    getValue = AppIniConfig.getStringProperty("APP","WIFISIGNALCHECKER");
	    
	    return getValue;
	}
	
	
	/**
	 * Stores the rotation choice through the application object and reapplies the orientation with
	 * the same mapping as onCreate.
	 */
	public void WriteAutoRotationCheckerConfig(final String strCfg){
		mGlobApplication.WriteAutoRotationCheckerConfig(strCfg);
		
		int rotation = mGlobApplication.isAutoRotation();
		
	    if(rotation == 2)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    else if(rotation == 1)
	    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    else
	    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
	}
	
	public String ReadAutoRotationCheckerConfig(){
		
	    return mGlobApplication.ReadAutoRotationCheckerConfig();
	}
	

	/**
	 * Returns null when SWPLAYERCHECKER is missing.
	 */
	public String ReadSWPlayerCheckerConfig() {
		String PACKAGE_NAME = PTA_Application.getAppContext().getPackageName();

		String FILE_DIR = "/data/data/" + PACKAGE_NAME + "/files/";
		String FILE_NAME = "prog2.ini";
		String FULLPATH = FILE_DIR + FILE_NAME;
		String getValue = null;

		File file = new File(FULLPATH);

		if (!file.exists()) {
			try {
		        openFileOutput(FILE_NAME, MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());
		getValue = AppIniConfig.getStringProperty("APP","SWPLAYERCHECKER");

		return getValue;
	}
	
	public void WriteSWPlayerCheckerConfig(final String strCfg) {
		String PACKAGE_NAME = getApplicationContext().getPackageName();

		String FILE_DIR = "/data/data/" + PACKAGE_NAME + "/files/";
		String FILE_NAME = "prog2.ini";
		String FULLPATH = FILE_DIR + FILE_NAME;
		File file = new File(FULLPATH);
		
		if (!file.exists()) {
			try {
		        openFileOutput(FILE_NAME, MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP","SWPLAYERCHECKER", strCfg);
		AppIniConfig.save();
	}
	
	/**
	 * Fetches url through get_web_auth and copies the body into targetFile in the app's private
	 * files, replacing any earlier content. Returns 0 on success and -1 when the request or the
	 * copy fails.
	 */
	public int download_from_http_with_auth(String ip, String url, String targetFile,
			int buff_len, long tick) 
	{
		InputStream is;
		FileOutputStream fileOutput = null;
		InputStream inputStream = null;
		OutputStream output = null;

		is = get_web_auth(ip, url);

		if (is == null) {

			return -1;
		}

		// fixed buffer size; buff_len is not used
		int totalSize = 65536;

		byte[] buffer = new byte[totalSize];

		inputStream = is;
		try {
			// MODE_PRIVATE truncates an existing file, so a copy that fails midway can leave
			// net_config.ini partly written.
			fileOutput = PTA_Application.getAppContext().openFileOutput(targetFile, Context.MODE_PRIVATE);
			output = new BufferedOutputStream(fileOutput);
			int bufferLength = 0;	
			// Copies until the end of the stream in 64 KiB chunks.
			while ((bufferLength = inputStream.read(buffer)) != -1) 
			{
				output.write(buffer, 0, bufferLength);
			}
		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} finally {

			// All three streams are closed whatever happened; errors while closing are ignored.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (output != null) {
					output.close();
				}
				if (fileOutput != null) {
					fileOutput.close();

				}
			} catch (IOException e) {

			}
		}

		return 0;
	}
	
	/**
	 * Returns null on a transport error, a status other than 200 or an empty response.
	 */
	private InputStream get_web_auth(String ip, String url) {

		// Credentials apply to this host and port only; the client sends them in answer to an
		// authentication challenge.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getCredentialsProvider().setCredentials(
			new AuthScope(ip, mWifiPortVal), 
			new UsernamePasswordCredentials(mIdStr, mPasswordStr));
		HttpGet httppost = new HttpGet(url);

		// no-cache asks caches on the path for a fresh copy of config.ini.
		httppost.setHeader("Cache-Control", "no-cache");
		 
		HttpResponse response;
		try {
			response = httpclient.execute(httppost);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		}

		// Any status other than 200, including a 401 after a rejected login, gives null.
		if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}

		// The caller owns the stream and must close it.
		HttpEntity resEntity = response.getEntity();
		if (resEntity == null) {
			return null;
		}
		else 
        {
			try {
					// The returned content stream stays tied to the open response.
					return resEntity.getContent();
				} catch (IllegalStateException e) {

				e.printStackTrace();
				return null;
			} catch (IOException e) {

				e.printStackTrace();
				return null;
			}
        }
		
	}

	public void alert_ok_dialog(String message)
	{

		// An info dialog that cannot be cancelled, with a single yes button that only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) { return; }
						})
				
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface d) 
					{
						d.dismiss();	
					}
				});

		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();	
	}
	
	public void showCustomDialog(String title, String message){
		// Info dialog used by the GPS and lock-event title touch listeners.
		CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo , title, message, true, false);

		dialog.show();
	}
	
	/**
	 * Back is intercepted only in mode 6 when edits can be saved, in Wi-Fi mode or storage type 3,
	 * and opens showSaveConfirmPopup(false); all other keys and modes use the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(mConfMode == 2)
		{
			return super.onKeyDown(keyCode, event);
		}
		
		if(mConfMode != 6)
		{
			return super.onKeyDown(keyCode, event);
		}

		if((mWifiIpStr == null) && (mStorageType != 3))return super.onKeyDown(keyCode, event);;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showSaveConfirmPopup(false);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Every close goes through here. In Wi-Fi mode with a live channel,
	 * mCommuManager.enterSetting(false) is called first; a negative reply or a channel exception
	 * still ends in super.finish.
	 */
	@Override
	public void finish()
	{
		if((mWifiIpStr != null) && (mFWModelName != null))
		{
			if((mFWConfVersionName != null) && (mCommuManager != null))
			{
				try {
					// A negative reply finishes at once; a non-negative one falls through to the
					// same super.finish.
					if(mCommuManager.enterSetting(false) < 0){
						super.finish();
						return;
					}
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
				}
			}
		}
		super.finish();
	}
	
	protected void onDestroy() 
   {  
       // Unregister the preference change listener
	   if(getPreferenceScreen() != null)
	   {
		   // Unregisters the listener that InitPreferenceEvent added; skipped when no screen was
		   // set.
		   getPreferenceScreen().getSharedPreferences()  
	           .unregisterOnSharedPreferenceChangeListener(this);  
	   }
	   super.onDestroy();
   }
	
   @Override
   protected void onPause() 
   {
	  super.onPause();
	  // cancel(true) asks for the worker thread to be interrupted; doInBackground catches an
	  // interrupted sleep and carries on.
	  if(mUploadAsyncTask != null){
		  mUploadAsyncTask.cancel(true);  
	  }
   }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	   
	public void onExternalDataChanged(int dataCode, int x, int y){
		// Codes 1000 to 1005 post CommuStateChanged, which uiHandler ignores; codes 2, 3, 4, 5 and
		// 10 post CommuStreamError, which closes the screen with 8012; other codes post nothing.
		if((dataCode == 1000)||(dataCode == 1001)||(dataCode == 1002)||(dataCode == 1003)||(dataCode == 1004)||(dataCode == 1005))
		{
			Message message=uiHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "CommuStateChanged");
			bundle.putInt("mode", dataCode);
			message.setData(bundle);
			uiHandler.sendMessage(message);
			return;
		}else if((dataCode == 2)||(dataCode == 3)||(dataCode == 10)||(dataCode == 4)||(dataCode == 5)||(dataCode == 10)){
			Message message=uiHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "CommuStreamError");
			bundle.putInt("mode", dataCode);
			message.setData(bundle);
			uiHandler.sendMessage(message);
			return;
		}
	}

	/**
	 * Writes the time settings into Tab1 and saves the file. Manual mode writes TimeSet 1, SetTime
	 * and GpsSync 0 when a date or time was picked or the INI was in GPS mode. GPS mode always
	 * writes GpsSync 1, writes TimeZone with TimeSet 1 only when the mode or zone changed, and
	 * Daylight with TimeSet 1 when DST changed. With neither box checked, TimeSet becomes 0.
	 */
	private void saveSetTimeInfo(){
		//save set time
		boolean needSave = false;
		
		if(mManualTimeSettingEnableCheckBox.isChecked()){
			if(mGpsSync.compareTo("1") == 0)
				needSave = true;

			// Missing parts of SetTime come from the phone clock at save time.
			Calendar now = Calendar.getInstance();
			int year 	= now.get(Calendar.YEAR);
			int month 	= now.get(Calendar.MONTH);
			int day 	= now.get(Calendar.DAY_OF_MONTH);
			int hour	= now.get(Calendar.HOUR_OF_DAY);
			int minute	= now.get(Calendar.MINUTE);

			String setTime = "";
			if(mIsSetDate == false && mIsSetTime == false){
				// SetTime is always twelve digits, yyyyMMddHHmm; Calendar months start at 0, hence
				// month + 1.
				setTime = String.format("%04d", year)+String.format("%02d", month + 1)+String.format("%02d", day)+String.format("%02d", hour)+String.format("%02d", minute);
			}else if(mIsSetDate == true && mIsSetTime == false){
				setTime = mSetDateStr+String.format("%02d", hour)+String.format("%02d", minute);
			}else if(mIsSetDate == false && mIsSetTime == true){
				setTime = String.format("%04d", year)+String.format("%02d", month + 1)+String.format("%02d", day)+mSetTimeStr;
			}else{
				setTime = mSetDateStr+mSetTimeStr;
			}
			
			if(mIsSetDate || mIsSetTime || needSave){
				iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				iniConfig.setStringProperty("Tab1", "SetTime", setTime);
				iniConfig.setStringProperty("Tab1", "GpsSync", "0");
			}
		}else if(mGMTSettingEnableCheckBox.isChecked()){
			if(mGpsSync.compareTo("0") == 0)
				needSave = true;

			iniConfig.setStringProperty("Tab1", "GpsSync", "1");
				String curGMT = TimeZoneOffsetList.getValue();
				int curGMTIndex = TimeZoneOffsetList.findIndexOfValue(curGMT);
				// needSave is true after a switch from manual mode or when the selected zone index
				// differs from mSelectedTimeZone.
				needSave = (needSave) | (mSelectedTimeZone != curGMTIndex);				
				if(needSave == true){
					iniConfig.setStringProperty("Tab1", "TimeZone", curGMT);
					iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				}
				
				boolean isDaylight = DaylightCheckBox.isChecked();
				if(isDaylight != mDaylightChecked){
					String strval = "";
					if(isDaylight == true)
						strval = "1";
					else
						strval = "0";
					iniConfig.setStringProperty("Tab1", "Daylight", strval);
					iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				}
		}else{
			iniConfig.setStringProperty("Tab1", "TimeSet", "0");			
		}
		
		iniConfig.save();
	}	
	
	/**
	 * In a special recording mode video quality and record time are locked: both lists are
	 * disabled and show set labels, the sports ones for incidentMode 0 and the extreme ones for 1.
	 * Leaving the mode enables them and restores values and summaries from Tab1 VideoQuality and
	 * RecordTime, which must then be numeric.
	 */
	private void specialModeUIUpdate(int incidentMode, boolean isActivated)
	{
		VideoQualityList.setEnabled(!isActivated);
		NormalRecordTimeList.setEnabled(!isActivated);
		
		if(isActivated)
		{
			if(incidentMode == 0)
			{
				VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.sports_mode) + ")");
				NormalRecordTimeList.setSummary(getString(R.string.min_1) + " (" + getString(R.string.sports_mode) + ")");
			}else if(incidentMode == 1)
			{
				//incidentMode == 1
				VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.extreme) + ")");
				NormalRecordTimeList.setSummary(getString(R.string.min_1) + " (" + getString(R.string.extreme) + ")");				
			}
		}else
		{ 	//가져오기
			String line = iniConfig.getStringProperty("Tab1", "VideoQuality");
			int iVal = Integer.parseInt(line);
			VideoQualityList.setValueIndex(iVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", iVal);
			
			line = iniConfig.getStringProperty("Tab1", "RecordTime");
			iVal = Integer.parseInt(line);
			// RecordTime 1 to 3 maps to list index 0 to 2.
			NormalRecordTimeList.setValueIndex(iVal-1);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, line, iVal-1);
		}
	}

    /**
     * Summary categories for UpdateSummary; only identity is compared, ordinals are not used.
     */
    enum ENUM_INI_CATEGORY{
        E_BlackVuePlayer, E_BlackVueWiFiSignal, E_AppAutoRotation, E_SWPlayer,
        E_PROFILETYPE, E_TimeZoneOffset, E_ImageSetting, E_VideoQuality, E_NightVision, E_Brightness, E_Brightness_Rear, E_NormalRecord, E_VoiceRecord, E_RearCameraRotateRecord, E_DateDisplay, E_SpeedUnit, E_NormalRecordTime, E_EventRecordTime,
        E_StorageSetting, E_StorageRate,
        E_AutoParking, E_ParkingModeRecording,
        E_FileFormat,
        E_NORMALSENSOR1, E_NORMALSENSOR2, E_NORMALSENSOR3, E_PARKINGSENSOR1, 
        E_PARKINGSENSOR2, E_PARKINGSENSOR3, E_MOTIONSENSOR, E_SPEEDALERT, 
        E_LED2, E_NORMALCOLOR, E_PARKINGCOLOR, E_REARLED,
        E_STARTVOICE, E_NORMALSTARTVOICE, E_EVENTSTARTVOICE, E_CHANGERECORDMODEVOICE, E_PARKINGMODEVOICE, E_ENDVOICE, E_SPEEDALERTVOICE, E_CLOUDVOICE,
        E_SCHEDULE_REBOOT, E_SCHEDULE_REBOOT_TIME, E_VOLUME,
        E_AVOUT,
        E_USERINFO,
        E_AUTH_LOGIN_INFO,
        E_AUTORUN,
        E_WIFI_SLEEP_MODE,
        E_CLOUD_SERVICE_USE, E_CLOUD_AUTH_INFO,
        E_CLOUD_ALARM_MANUAL, E_CLOUD_ALARM_PARKING, E_CLOUD_ALARM_PARKEVENT, E_CLOUD_ALARM_EVENT, E_CLOUD_ALARM_SPEED, E_CLOUD_ALARM_PARK_IN_OUT,
        E_LanguageSelect,
        E_PSensor_Setting
    }

    /**
     * Japan mode turns the recording LED on and the other LED boxes off, locks them, and writes
     * and saves the same values in Tab3. Leaving it only unlocks the boxes and keeps their values.
     */
    private void setJapanMode(boolean isJapan)
    {
        if (isJapan)
        {
            LEDRecordStateCheckBox.setChecked(true);
            LEDNormalModeColorCheckBox.setChecked(false);
            LEDParkingModeColorCheckBox.setChecked(false);
            if (ENABLE_REAR_CAMERA_FEATURE != 0)
            {
                LEDRearCheckBox.setChecked(false);
            }
            LEDWifiCheckBox.setChecked(false);
            LEDNormalModeColorCheckBox.setEnabled(false);
            LEDParkingModeColorCheckBox.setEnabled(false);
            if (ENABLE_REAR_CAMERA_FEATURE != 0)
            {
                LEDRearCheckBox.setEnabled(false);
            }
            LEDWifiCheckBox.setEnabled(false);
            iniConfig.setStringProperty("Tab3", "RECLED", "1");
            iniConfig.setStringProperty("Tab3", "NORMALLED", "0");
            iniConfig.setStringProperty("Tab3", "PARKINGLED", "0");
            if (ENABLE_REAR_CAMERA_FEATURE != 0)
            {
                iniConfig.setStringProperty("Tab3", "RearLED", "0");
            }
            iniConfig.setStringProperty("Tab3", "WifiLED", "0");
            iniConfig.save();
        }
        else
        {
            LEDNormalModeColorCheckBox.setEnabled(true);
            LEDParkingModeColorCheckBox.setEnabled(true);
            if (ENABLE_REAR_CAMERA_FEATURE != 0)
            {
                LEDRearCheckBox.setEnabled(true);
            }
            LEDWifiCheckBox.setEnabled(true);
        }
    }

    /**
     * Saves and finishes, or uploads. The level goes to mConfigChangeCheck for uiHander. In Wi-Fi
     * mode the config gets a UTC stamp in Cloud CloudSettingVersion, both files are saved and
     * UploadAsyncTask sends them; the screen closes when uiHander receives the result.
     */
    private void settingSave(int ConfigChangeCheck)
    {
        mConfigChangeCheck = ConfigChangeCheck;
        
        saveSetTimeInfo();
        
        if (mWifiIpStr != null)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // UTC formatting in yyyy-MM-dd HH:mm:ss keeps the stamp independent of the phone's
            // time zone.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));    
            String today = sdf.format ( new Date() );
            
            iniConfig.setStringProperty("Cloud", "CloudSettingVersion", today);
                        
            // upload files
            iniConfig.save();
            iniVersion.save();
            
            mUploadAsyncTask = new UploadAsyncTask();
            mUploadAsyncTask.execute();
        }
        else
        {
            if (mStorageType == 3)
            {
                // Storage type 3 returns result 3004 and CHANGE_VERSION_FILE so the caller knows
                // whether the version file changed; the config file was already saved by the
                // listeners.
                iniVersion.save();
                
                Intent original_intent = new Intent();
                original_intent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
                this.setResult(3004, original_intent);
                finish();
            }
            else
            {
                // Other storage types only save the config in place and close without a result.
                iniConfig.save();
                
                finish();
            }
        }
    }

    /**
     * Older flow: back asks whether to save, and saving uses level -1, so a successful upload ends
     * with the reboot notice.
     */
    private void showSaveOrCancelPopup()
    {
        final View.OnClickListener saveListener = new View.OnClickListener()  {
            public void onClick(View v) {
                settingSave(-1);
            } 
        };
        
        final View.OnClickListener cancelListener = new View.OnClickListener() {
            public void onClick(View v) {
                if(mGotoFileListBack)
                {
                    Intent intent = new Intent();
                    ConfigurationCLOUD_750SActMain.this.setResult(200000, intent);
                }
                ConfigurationCLOUD_750SActMain.this.finish();
            } 
        };
        
        String message = getString(R.string.save_changes);
        final CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750SActMain.this, 0, "", message, saveListener, cancelListener);
        dlg.setButtonText(this.getString(R.string.save_settings), this.getString(R.string.str_no));
        dlg.setCancelable(true);
        dlg.show();
    }
    
    /**
     * Decides how to save. Without the renewal feature the save button saves at once and back asks
     * first. With it, the time settings are written, current and original INI copies are compared,
     * and the larger result picks the action: 0 closes without saving, 1 from the save button
     * saves directly, and otherwise a prompt names the impact.
     */
    private void showSaveConfirmPopup(boolean isSaveIniOnSDCard)
    {
        if (!ENABLE_SECOND_RENEWAL_FUNCTION)
        {
            if (isSaveIniOnSDCard)
            {
                settingSave(-1);
            }
            else
            {
                showSaveOrCancelPopup();
            }
            return;
        }
        
        // The time settings must be in iniConfig before the comparison, so time changes count.
        saveSetTimeInfo();
        
        // get changed setting info
        CompareINIFile compare = new CompareINIFile(mFWModelName, iniConfigOrg, iniConfig);
        int confConfigChangeCheck = compare.compare();
        
        compare = new CompareINIFile(mFWModelName, iniVersionOrg, iniVersion);
        int confVersionChangeCheck = compare.compare();
        
        // Example: a config result of 2 and a version result of 3 give 3, the language message.
        int ConfigChangeCheck = (confConfigChangeCheck >= confVersionChangeCheck) ? confConfigChangeCheck : confVersionChangeCheck;
        
        View.OnClickListener saveListener = null;
        View.OnClickListener cancelListener = null;
        
        // Nothing changed: close, returning 200000 to a file list caller.
        if (ConfigChangeCheck == 0)
        {
            if(mGotoFileListBack)
            {
                Intent intent = new Intent();
                this.setResult(200000, intent);
            }
            finish();
            return;
        }
        
        String message = "";
        if (ConfigChangeCheck == 1)
        {
            if (isSaveIniOnSDCard)
            {
                settingSave(ConfigChangeCheck);
                return;
            }
            
            message = getString(R.string.save_changes);
        }
        else if (ConfigChangeCheck == 2)
        {
            message = getString(R.string.please_note_Video_recording_will_be_paused);
        }
        else if (ConfigChangeCheck == 4)
        {
            message = getString(R.string.sdcard_reset_warning);
        }
        else if (ConfigChangeCheck == 3)
        {
            message = getString(R.string.wifi_auto_sync_summary);
        } 

      // The chosen level is passed to settingSave and decides how uiHander ends the upload.
      final int resultFinal = ConfigChangeCheck;
      saveListener = new View.OnClickListener()
      {
          public void onClick(View v) {
              ConfigurationCLOUD_750SActMain.this.settingSave(resultFinal);
          }
      };
      
      cancelListener = new View.OnClickListener() {
          public void onClick(View v) {
              if(mGotoFileListBack)
              {
                  Intent intent = new Intent();
                  ConfigurationCLOUD_750SActMain.this.setResult(200000, intent);
              }
              ConfigurationCLOUD_750SActMain.this.finish();
          } 
      };
      
      CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750SActMain.this, 0, "", message, saveListener, cancelListener);
      dlg.setButtonText(this.getString(R.string.save_settings), this.getString(R.string.str_no));
      dlg.setCancelable(true);
      dlg.show();             
    }

    /**
     * Overrides the base method with no action.
     */
    @Override
    public void finishPreferencePanel(Fragment arg0, int arg1, Intent arg2) {
        
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
    }

    @Override
    public void onClick(View v) {
        
    }

    @Override
    public void onBackPressed() {
        // Default back behaviour; onKeyDown already handles back itself in the editable mode 6
        // cases.
        super.onBackPressed();
        
    }
    
    /**
     * Uploads the edited files on a background thread behind a progress dialog and reports
     * UploadSuccess or UploadFail to uiHander.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        
        private boolean mFileListSuccess = false;
        public boolean isFileListFinished()
        {
            return mFileListSuccess;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute(Void result) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(ConfigurationCLOUD_750SActMain.this, getString(R.string.data_uploading), ConfigurationCLOUD_750SActMain.this.getString(R.string.please_wait));
            super.onPreExecute();
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            if( cancel_oper.getBoolean() == true ) return(null);
            // Without a channel ret stays 0 and the result is UploadFail.
            int ret = (mCommuManager != null) ? 1 : 0;
            
            if (mCommuManager != null)          
            {
                try
                {
                    // A one-second pause comes before the reconnect.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                
                try
                {
                    // After reconnecting, the version file is sent only when the language changed,
                    // the config only if that succeeded, and saveSetting only if both succeeded;
                    // the || short circuit skips saveSetting after a failed upload. Example: a
                    // version upload of -1 gives UploadFail without sending the config.
                    if (PTA_Application.reconnect(mCommuManager, mWifiIpStr))
                    {
                        int uploadResult = 0;
                        if (mIsChangeVersionFile)
                        {
                            uploadResult = ConfigurationCLOUD_750SActMain.this.upload_blackvue_version();
                        }
                        
                        if (uploadResult >= 0) {
                            uploadResult = ConfigurationCLOUD_750SActMain.this.upload_blackvue_config();
                        }
                        
                        if (uploadResult < 0 || mCommuManager.saveSetting() < 0) {
                            ret = 0;
                        }
                    }
                    else
                    {
                        ret = 0;
                    }
                }
                catch (CommuTimeoutException e)
                {
                    ret = 0;
                }
                catch (CommuInvalidProtocolException e)
                {
                    ret = 0;
                }
            }

            // Results go through uiHander, so the screen is changed on the main thread.
            if( ret != 0 ){
                Message msg = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadSuccess");
                msg.setData(bundle);
                uiHander.sendMessage(msg);
            }
            else{
                Message msg = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadFail");
                msg.setData(bundle);
                uiHander.sendMessage(msg);
            }
            return null;
        }
    }

    // sends the selected language to the camera
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        
        private String strLanguage = "";
        /**
         * Language tag to send; it must be set before execute.
         */
        public void setLanguage(String lang) {
            strLanguage = lang;
        }
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);

            try{
                if( dialog != null ){
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch(Exception e){
            }
        }
        
        @Override
        protected void onPostExecute(Void result) {
            try{
                if( dialog != null ){
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch(Exception e){
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog( ConfigurationCLOUD_750SActMain.this );
            dialog.setTitle(  getString(R.string.in_processing) );
            dialog.setMessage(  getString(R.string.please_wait) );
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            int ret = -1;
            try{
                // On success the channel is closed and cleared and LanguageChangeSuccess is
                // posted, otherwise LanguageChangeFail. Channel exceptions post CommuStreamError
                // with mode 5, which closes the screen with 8012.
                ret = (mCommuManager != null) ? mCommuManager.setLanguage(strLanguage) : -1;
                if( ret >=0 ){
                    if( mCommuManager != null){
                        try{
                            mCommuManager.close();
                            mCommuManager = null;
                        }catch( CommuTimeoutException e ){
                            e.printStackTrace();
                        }
                    }
                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeSuccess");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
                else{
                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeFail");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            }catch( CommuTimeoutException e ){
                e.printStackTrace();
                try{
                    if( dialog != null ){
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch(Exception ex){
                }
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
                return( null );
                
            }catch( CommuInvalidProtocolException e ){
                e.printStackTrace();
                try{
                    if( dialog != null ){
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch(Exception ex){
                }
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);   
            }
            
            try{
                if( dialog != null ){
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch(Exception e){
            }
            return( null );
        }
    }
    
    // syncs the camera clock with the phone time
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);

            try{
                if( dialog != null ){
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch(Exception e){
            }
        }
        
        @Override
        protected void onPostExecute(Void result) {
            try{
                if( dialog != null ){
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch(Exception e){
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog( ConfigurationCLOUD_750SActMain.this );
            dialog.setTitle(  getString(R.string.in_processing) );
            dialog.setMessage(  getString(R.string.please_wait) );
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            int ret = -1;
            try{
                // Same flow as LanguageAsyncTask with setTime, posting AutoSyncSuccess or
                // AutoSyncFail, and CommuStreamError with mode 5 on a channel exception.
                ret = (mCommuManager != null) ? mCommuManager.setTime() : -1;
                if( ret >=0 ){
                    if( mCommuManager != null){
                        try{
                            mCommuManager.close();
                            mCommuManager = null;
                        }catch( CommuTimeoutException e ){
                            e.printStackTrace();
                        }
                    }
                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncSuccess");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
                else{
                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncFail");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            }catch( CommuTimeoutException e ){
                e.printStackTrace();
                try{
                    if( dialog != null ){
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch(Exception ex){
                }
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
                return( null );
                
            }catch( CommuInvalidProtocolException e ){
                e.printStackTrace();
                try{
                    if( dialog != null ){
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch(Exception ex){
                }
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);   
            }
            
            try{
                if( dialog != null ){
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch(Exception e){
            }
            return( null );
        }
    }
}
