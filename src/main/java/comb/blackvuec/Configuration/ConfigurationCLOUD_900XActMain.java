package comb.blackvuec.Configuration;

import static comb.ctrl.FileManager.closeQuietly;

import android.annotation.SuppressLint;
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
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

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
	
	/**
	 * Compared by identity against enum constants. It must be set before the build for the
	 * model-specific ordering and titles to apply.
	 */
	// Firmware model type
	private EnDeviceModelType mDeviceModelType ;
	
	// Comm manager.
	private CommuManager mCommuManager ;

	/**
	 * This is static and not final, so a write from anywhere changes it for every instance in the
	 * process. The changed value remains after this activity is destroyed and recreated.
	 */
    /**
     * These flags are static, so they outlive the activity. A model outside the 900X family keeps
     * whatever an earlier instance left here, apart from the three flags onCreate resets for it.
     */
	/**
	 * Used as the default model name for this configuration. The video summary below checks
	 * mFWModelName, not this field.
	 */
	public static String MODEL_NAME = "900X2" ;
	
	/**
	 * These feature switches are public, static and mutable. A change made by any code lasts for
	 * the process lifetime and is seen by every instance, unlike the per-instance flags further
	 * down, which reset to their initializers on each new instance.
	 */
	/**
	 * These public static switches are read while the tree is built. Changing one affects only
	 * trees built after the change, and the change applies to every instance of this class.
	 */
    /**
     * These public static flags are read when InitPreferenceEvent runs. Changing one afterwards
     * does not add or remove listeners that are already attached.
     */
	public static boolean ENABLE_SPEED_ALERT_FEATURE = true ;
	public static boolean ENABLE_USER_INFO_FEATURE = true ;
    /**
     * While this stays false, the language listener is never attached, and the Japan time handling
     * below never runs.
     */
	public static boolean ENABLE_LANGUAGE = false ;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false ;	
	/**
	 * This is static and mutable, so it applies to every instance. While it is false,
	 * E_VideoQuality leaves its summary as it was.
	 */
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true ;	
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true ;	
	public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true ;
	/**
	 * This flag is an int rather than a boolean, so it can hold more than two states. Code that
	 * reads it should not treat every non-zero value the same way unless that is intended.
	 */
	/**
	 * Code compares against 0, 1 and 2. A value outside these adds the rear rows that only test
	 * for nonzero (brightness, LEDs, parking, motion region flag) but no rear rotation row.
	 */
	//0 : NO, 1 : on/off, 2 : always recording
	/**
	 * 0 means no rear camera; 1 and 2 select the checkbox or list form of the rear rotation
	 * setting.
	 */
    /**
     * 0 means no rear camera, 1 a rear rotate checkbox, and 2 a rear rotate list. Any non-zero
     * value also wires rear brightness, the rear LED and the rear motion region, and together with
     * ENABLE_REAR_CAMERA_PARKING_MODE the rear parking mode.
     */
	public static int ENABLE_REAR_CAMERA_FEATURE = 0 ;
	public static boolean ENABLE_PSENSOR_FEATURE = true ;
	public static boolean ENABLE_RECORDTIME_INTEGRATED = false ;
    /**
     * Controls the storage-reset warning dialog shown when the Japan language is chosen.
     */
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false ;
	public static boolean ENABLE_PARKING_VOICE_EVENT = true ;
	
	private String mNetConfigIniPath ;
	private String mSDConfigIniPath ;
	private String mNetVersionIniPath ;
	private String mSDVersionIniPath ;
	
	private String mDefaultExternalRootPath ;
	
	private INIFile AppIniConfig ;
	
	// Preference Texts
	/**
	 * This is scratch storage reused by each case, and after a call it holds whichever array was
	 * fetched last.
	 */
	private String[] PreferenceTextArray ;
	
	// Configuration Mode	
	//firmware upload
    /**
     * Decides which group of listeners InitPreferenceEvent attaches: 2 for the Wi-Fi signal
     * checker, 6 for the full settings set.
     */
	private int mConfMode ;	
	
	// Storage Type
	private int mStorageType ;
	
	// WiFi IP/Port/Password
    /**
     * While mWifiIpStr is non-null, mMacStr, when set, is used to build the default access-point
     * SSID.
     */
	private String mMacStr ;
	private String mIdStr ;
	private String mPasswordStr ;
	private String mWifiIpStr ;
	private int mWifiPortVal ;
	
	// Firmware Model/Option/Version
	private String mFWModelName ;
	private String mFWOptionName ;
	private String mFWVersionName ;
    /**
     * Parsed with Float.parseFloat when cloud hotspots are saved, so it must hold a numeric
     * version.
     */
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

	/**
	 * These label strings are passed to the seek bars at build time. They must be assigned before
	 * createFWPreferenceHierarchy runs, or the bars get null labels.
	 */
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
	/**
	 * Stays -1 until a time zone index has been loaded.
	 */
	//
	// Time set manual/local.
	//
	private int mSelectedTimeZone = -1 ;
	/**
	 * Holds the raw GpsSync value once loaded, "0" meaning manual time.
	 */
	private String mGpsSync = "";
    /**
     * Cleared together with DaylightCheckBox when the Japan language forces GMT time.
     */
	private boolean mDaylightChecked = false;

	private CheckBoxPreference ProfileTypeCheckBox = null ;

	// Language Type
	private CustomListPreference LanguageList = null ;
	
	// Wifi Signal Checker Off
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null ;

	// time
	private CheckBoxPreference				mManualTimeSettingEnableCheckBox = null ;
	// ex)2012-08-17
	private CustomPreference				mDateSettingPreferene = null ;
	// ex)15:33
	private CustomPreference				mTimeSettingPreferene = null ;

	private CheckBoxPreference				mGMTSettingEnableCheckBox = null ;
	// time set
	private CustomListPreference			TimeZoneOffsetList = null ;     // Time Zone
	private CheckBoxPreference				DaylightCheckBox = null;
		
	// Image/Video
	private CustomListPreference			ImageSettingList = null ;  // Inversion
	// video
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
	
	// voice recording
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
	
	
	// G-sensor
	private SeekBarPreference             	NormalGSensorTopBottomSeekBar = null ;
	private SeekBarPreference             	NormalGSensorLeftRightSeekBar = null ;
	private SeekBarPreference             	NormalGSensorFrontBackSeekBar = null ;
	private SeekBarPreference             	ParkingGSensorTopBottomSeekBar = null ;
	private SeekBarPreference             	ParkingGSensorLeftRightSeekBar = null ;
	private SeekBarPreference             	ParkingGSensorFrontBackSeekBar = null ;
    private SeekBarPreference				MotionDetectionSeekBar = null;
    private MotionDetectionRegionPreference MotionRegionPreference = null;

	
	// LED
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
    // 급가속, 급제동, 급회전
    private CheckBoxPreference              mHardAccererationCheckBox = null;
    private CheckBoxPreference              mHardBrakingCheckBox = null;
    private CheckBoxPreference              mHardCorneringCheckBox = null;

    private CustomListPreference            mRecklessDrivingUnitList = null ;  // RecklessDrivingUnit

    private RecklessDrivingSpeedAlertPreference  mRecklessDrivingSpeedAlertDialog = null ;
    
    private RecklessDrivingSetPreference         mHardAccererationPopupPreference = null;

    private RecklessDrivingSetPreference         mHardBrakingPopupPreference = null;
    
    private RecklessDrivingSetPreference         mHardCorneringPopupPreference = null;
    

	// Battery Protection
    // battery protection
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
	final Handler		uiHander			= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			String msgStr = msg.getData().getString("type");
			// Every message to this handler must carry a "type" string. A missing key gives null
			// here and the comparison throws, because this handler has no null check as uiHandler
			// does.
			if (msgStr.compareTo("UploadSuccess") == 0)
			{
				// Only the states -1, 4 and 3 close the link. Any other value leaves mCommuManager
				// open when the activity finishes. The listener is detached before the pause and
				// close, so no external-change callback arrives during shutdown.
				if ((mConfigChangeCheck == -1 || mConfigChangeCheck == 4 || mConfigChangeCheck == 3)
						&& mCommuManager != null)
				{
					mCommuManager.setOnExternalDataChangeListener(null);

					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
					}
					try
					{
						// A close timeout is swallowed, and then mCommuManager keeps its
						// reference. It is set to null only when close returns normally.
						mCommuManager.close();
						mCommuManager = null;
					}
					catch (CommuTimeoutException e)
					{
					}
				}

				// In state -1, the activity finishes only after the reboot notice is tapped.
				// States 4 and 3 finish at once. Only those paths set doGlobalCancel.
				if (mConfigChangeCheck == -1)
				{
					final View.OnClickListener listener = new View.OnClickListener()
					{
						public void onClick(View v)
						{
							Intent intent = new Intent();
							setResult(8011, intent);
							doGlobalCancel = true;
							ConfigurationCLOUD_900XActMain.this.finish();
						}
					};

					final String strMessage = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
					new CustomDialog(ConfigurationCLOUD_900XActMain.this, R.drawable.dinfo, "", strMessage, listener, false)
							.show();
				}
				else if (mConfigChangeCheck == 4 || mConfigChangeCheck == 3)
				{
					PTA_Application.showCustomToast(ConfigurationCLOUD_900XActMain.this,
							ConfigurationCLOUD_900XActMain.this.getString(R.string.camera_setting_info_save_success));

					Intent intent = new Intent();
					setResult(8011, intent);
					doGlobalCancel = true;
					ConfigurationCLOUD_900XActMain.this.finish();
				}
				else
				{
					// This is the only upload-success path that returns 200000 and leaves
					// doGlobalCancel false.
					PTA_Application.showCustomToast(ConfigurationCLOUD_900XActMain.this,
							ConfigurationCLOUD_900XActMain.this.getString(R.string.camera_setting_info_save_success));

					Intent intent = new Intent();
					setResult(200000, intent);
					ConfigurationCLOUD_900XActMain.this.finish();
				}
			}
			else if (msgStr.compareTo("UploadFail") == 0)
			{
				// handling error(upload fail)
				final String strMessage = getString(R.string.wifi_fw_error);
				final View.OnClickListener listener = new View.OnClickListener()
				{
					public void onClick(View v)
					{
						Intent intent = new Intent();
						setResult(8011, intent);
						doGlobalCancel = true;
						ConfigurationCLOUD_900XActMain.this.finish();
					}
				};

				CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_900XActMain.this, R.drawable.dinfo, "", strMessage,
						listener, false);
				// The dialog cannot be cancelled, so the button is the only way out of this screen
				// after a failed upload.
				dlg.setCancelable(false);
				dlg.show();
			}
		}
	};

    /**
     * This is a second blank final Handler, separate from uiHander, and it carries the same rule:
     * every constructor must assign it exactly once. Both fields must stay assigned independently,
     * because the compiler checks each one.
     */
	final Handler		uiHandler			= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			String str = msg.getData().getString("wifi_message_type");

			if (str == null)
			{
			}
			else if (str.compareTo("weak_signal") == 0)
			{
			}
			else if (str.compareTo("no_signal_end") == 0)
			{
			}

			// The same bundle is read twice. A message may carry "wifi_message_type", "type" or
			// both.
			str = msg.getData().getString("type");
			if (str == null)
			{
			}

			else if (str.compareTo("CommuStateChanged") == 0)
			{
			}
			else if (str.compareTo("CommuStreamError") == 0)
			{
				Intent intent = new Intent();
				setResult(8012, intent);
				doGlobalCancel = true;
				ConfigurationCLOUD_900XActMain.this.finish();
			}
			else if (str.compareTo("AutoSyncSuccess") == 0)
			{
				if (mCommuManager != null)
					mCommuManager.setOnExternalDataChangeListener(null);

				final String strMessage = getString(R.string.success_of_auto_sync);
				final View.OnClickListener listener = new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// A successful auto-sync chains two dialogs. The activity finishes only
						// after the second one, the reboot notice, is tapped.
						final View.OnClickListener listener = new View.OnClickListener()
						{
							public void onClick(View v)
							{
								Intent intent = new Intent();
								setResult(8011, intent);
								doGlobalCancel = true;
								ConfigurationCLOUD_900XActMain.this.finish();
							}
						};

						final String strMessage = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
						new CustomDialog(ConfigurationCLOUD_900XActMain.this, R.drawable.dinfo, "", strMessage, listener, false)
								.show();
					}
				};

				CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_900XActMain.this, R.drawable.dinfo, "", strMessage,
						listener, false);
				dlg.setCancelable(false);
				dlg.show();
			}
			else if (str.compareTo("AutoSyncFail") == 0)
			{
				final String strMessage = getString(R.string.failed_to_auto_sync);
				CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_900XActMain.this, R.drawable.dinfo, "", strMessage,
						true, false);
				dlg.show();
			}
			else if (str.compareTo("LanguageChangeSuccess") == 0)
			{
				if (mCommuManager != null)
					mCommuManager.setOnExternalDataChangeListener(null);
				final String strMessage = getString(R.string.success_of_language_change);
				new AlertDialog.Builder(ConfigurationCLOUD_900XActMain.this).setCancelable(false).setIcon(R.drawable.dinfo)
						.setMessage(strMessage).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();

								final Intent intent = new Intent();
								// A language change returns 100 and does not set doGlobalCancel.
								setResult(100, intent);
								ConfigurationCLOUD_900XActMain.this.finish();
							}
						}).show();
			}
			else if (str.compareTo("LanguageChangeFail") == 0)
			{
				final String strMessage = getString(R.string.failed_to_language_change);
				new AlertDialog.Builder(ConfigurationCLOUD_900XActMain.this).setIcon(R.drawable.dinfo).setMessage(strMessage)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
							}
						}).show();
			}
		}
	};
    
    /**
     * Despite the constant-style name, this is a mutable per-instance field that starts at 0.
     */
	/**
	 * This is 0 until assigned and selects the unit used for all reckless-driving speed summaries.
	 */
    /**
     * Passed as is to all four speed preferences in changeRecklessDrivingUnit.
     */
    private int RECKLESS_DRIVING_UNIT = 0 ;
 
	/*--------------------------------------
	  Feature flags
	--------------------------------------*/

    /**
     * Instance flags start from these initializers on every launch and change only for 900X-family
     * models.
     */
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
	
	// ex)2012-08-17
	private String mSetDateStr = "" ;
	// ex)15:33
	private String mSetTimeStr = "" ;
	
	private boolean mIsSetTime = false ;
	private boolean mIsSetDate = false ;
	
	/**
	 * These model strings are also blank finals and must be set in every constructor. Once set,
	 * they cannot change for the life of the instance, so any per-device choice must happen before
	 * or during construction.
	 */
	private final String	mModel_2CH				= "900X2";
	private final String	mModel_1CH				= "900X1";
	private final String	mModel_900X_Plus				= "DR900X Plus";
	private final String	mModel_BlackVue_9		= "BlackVue 9";
	private final String	mModel_BlackVue_9_LTE	= "BlackVue 9 LTE";
	
	// UHD/H264 Mode
	private boolean mIsUHDMode ;
	private boolean mIsH264CodecMode ;
	
	// Special Mode
	private boolean mIsSpecialMode ;
	
	// DMS Type
	private int mDMS_TYPE					= PTA_Application.DMS_NOT_SUPPORT;
	
	/**
	 * This starts as false because it has no initializer.
	 */
	private boolean				mIsOnline				= true;

	// Configuration
	private CustomLoadingDialog mProgressDialog;

	// Date/Time picker callbacks
	/**
	 *  DATE, TIME
	 */
	private DatePickerDialog.OnDateSetListener dateSetlistener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			mIsSetDate = true;
			// DatePicker months are zero-based, hence the +1. For example, year 1, month index 0
			// and day 9 give "00010109" and the summary "0001-01-09".
			mSetDateStr = String.format("%04d%02d%02d", year, monthOfYear + 1, dayOfMonth);
			mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));

			// Date and time are kept set as a pair. If no time has been picked yet, the current
			// clock time is filled in.
			if (!mIsSetTime)
			{
				Calendar cal = Calendar.getInstance();
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int min = cal.get(Calendar.MINUTE);
				mIsSetTime = true;
				// HOUR_OF_DAY is 0–23, so 9:05 PM becomes "2105".
				mSetTimeStr = String.format("%02d%02d", hour, min);
				mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hour, min));
			}
		}
	};
	private TimePickerDialog.OnTimeSetListener timeSetlistener = new TimePickerDialog.OnTimeSetListener()
	{
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			mIsSetTime = true;
			mSetTimeStr = String.format("%02d%02d", hourOfDay, minute);
			mTimeSettingPreferene.setSummary(String.format("%02d:%02d", hourOfDay, minute));

			// This mirrors onDateSet. If no date has been picked, today's date is filled in, with
			// the month shifted from zero-based.
			if (!mIsSetDate)
			{
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				mIsSetDate = true;
				mSetDateStr = String.format("%04d%02d%02d", year, month + 1, day);
				mDateSettingPreferene.setSummary(String.format("%04d-%02d-%02d", year, month + 1, day));
			}
		}
	};

	/**
	 * This starts as 0 because it has no initializer.
	 */
	private int						mConfigChangeCheck	= -1;

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first)
	{
		// Forcing the style makes its attributes overwrite values already in the theme, on every
		// call and not only the first.
		theme.applyStyle(resid, true);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTA_Application.setStatusBarColor(this);

        mGlobApplication = (PTA_Application) this.getApplicationContext();
        int autoRotation = mGlobApplication.isAutoRotation();
        // 2 forces portrait, 1 forces landscape, and any other value lets the device decide.
        if (autoRotation == 2)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (autoRotation == 1)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The launching intent must carry extras; getExtras() is dereferenced without a check.
        mStorageType = this.getIntent().getExtras().getInt("storage");
        mConfMode = this.getIntent().getExtras().getInt("mode");
        mWifiIpStr = this.getIntent().getExtras().getString("ip");
        mFWLastUpdatedTime = this.getIntent().getExtras().getString("fw_last_update_time");
        // A missing extra counts the camera as online.
        mIsOnline = this.getIntent().getExtras().getBoolean("IS_CAMERA_ONLINE", true);

        String path = this.getIntent().getExtras().getString("path");
        // The fallback keeps a trailing slash because file names are appended directly below.
        if (path == null)
            path = this.getFilesDir().getPath() + "/";

        // A non-null IP selects network mode (files downloaded into path); otherwise the files are
        // read from storage.
        if (mWifiIpStr != null) {
            mWifiPortVal = this.getIntent().getExtras().getInt("port");
            mIdStr = this.getIntent().getExtras().getString("auth_id");
            mPasswordStr = this.getIntent().getExtras().getString("auth_password");
            mMacStr = this.getIntent().getExtras().getString("mac");
            mGotoFileListBack = this.getIntent().getExtras().getBoolean("goto_filelist_back");

            this.getPackageName();
            mNetConfigIniPath = path + "net_config.ini";
            mNetVersionIniPath = path + "net_version.bin";

            mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
            // Overwrites the shared static model name, which becomes null if the extra is absent.
            MODEL_NAME = mFWModelName;
            mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
            mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
            // Only these model names register for external data changes, and only when a manager
            // exists.
            if (mFWModelName != null && mFWConfVersionName != null) {
                if (mFWModelName.equals("900X1") || mFWModelName.equals("900X2") || mFWModelName.equals("DR900X Plus")  || mFWModelName.equals("BlackVue 9") || mFWModelName.equals("BlackVue 9 LTE")
                        || mFWModelName.equals("750GPRO1") || mFWModelName.equals("750GPRO2") || mFWModelName.equals("DR750G Pro")
                        || mFWModelName.equals("BlackVue 7G Pro") || mFWModelName.equals("Series 2.0")) {
                    mCommuManager = PTA_Application.getAmbaManager();
                    if(mCommuManager != null)
                        mCommuManager.setOnExternalDataChangeListener(this);
                }


            }
            // Without the downloaded version file there is nothing to configure, so the activity
            // closes before any parsing.
            File file = new File(mNetVersionIniPath);
            if (!file.exists()) {
                Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }
            // The same file is loaded twice, giving two independent INIFile objects.
            iniVersion = new INIFile(mNetVersionIniPath, true);
            iniVersionOrg = new INIFile(mNetVersionIniPath, true);
        } else {
            if (path != null && path.compareTo("") != 0) {
                // Storage type 3 uses the network-style file names at the path root; other types
                // read Config/. Both take the firmware names from extras.
                if (mStorageType == 3) {
                    mSDConfigIniPath = path + "net_config.ini";
                    mSDVersionIniPath = path + "net_version.bin";
                    mDefaultExternalRootPath = path;

                    mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
                    MODEL_NAME = mFWModelName;
                    mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
                    mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
                } else {
                    mSDVersionIniPath = path + "/Config/version.bin";
                    mSDConfigIniPath = path + "/Config/config.ini";
                    mDefaultExternalRootPath = path;
                    mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
                    MODEL_NAME = mFWModelName;
                    mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
                    mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
                }

                iniVersion = new INIFile(mSDVersionIniPath, true);
                iniVersionOrg = new INIFile(mSDVersionIniPath, true);
            }
        }


        // Model type is derived from the version file, not from the intent's model name.
        String modelname = iniVersion.getStringProperty("firmware", "model");
        String firmwareVer  = iniVersion.getStringProperty("config", "version");
        String systemlocal  = iniVersion.getStringProperty("firmware", "language");
        mFWOptionName = iniVersion.getStringProperty("local", "option");

        mDeviceModelType = mGlobApplication.ToModelType(modelname, firmwareVer, systemlocal);
        if (mDeviceModelType == EnDeviceModelType.EnDeviceModelType900X1 || mDeviceModelType == EnDeviceModelType.EnDeviceModelType900X2
                || mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus
                || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE) {
            ENABLE_SPEED_ALERT_FEATURE = true;
            ENABLE_USER_INFO_FEATURE = true;
            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE || mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus) {
                // Newer models hide the language option only for Russian firmware; 900X1/900X2
                // also hide it for Korea.
                if (systemlocal.equals("Russian"))
                    ENABLE_LANGUAGE = false;
                else
                    ENABLE_LANGUAGE = true;
            } else {
                if(systemlocal.equals("Korea") || systemlocal.equals("Russian"))
                    ENABLE_LANGUAGE = false;
                else
                    ENABLE_LANGUAGE = true;
            }
            ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
            ENABLE_RECORD_UNIT_TIME_FEATURE = true;
            ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
            // Every listed model gets rear-camera value 2 except 900X1, which gets 0.
            if (mDeviceModelType == EnDeviceModelType.EnDeviceModelType900X2 || mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus
                    || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE)
                ENABLE_REAR_CAMERA_FEATURE = 2;
            else ENABLE_REAR_CAMERA_FEATURE = 0;

            mDMS_TYPE = PTA_Application.getDMSType(mFWModelName, mFWVersionName);
            // Any non-zero DMS type turns on DMS settings.
            if (mDMS_TYPE != 0) ENABLE_DMS_SETTING = true;
            else ENABLE_DMS_SETTING = false;
            ENABLE_DMS_SETTING_ADVANCEMENT = PTA_Application.checkDMSAdvancement(mFWModelName, mFWVersionName);
            ENABLE_PSENSOR_FEATURE = true;
            ENABLE_RECORDTIME_INTEGRATED = true;
            ENABLE_PARKING_VOICE_EVENT = true;

            ENABLE_HIGH_TEMPERATURE_ALARM = false;
            ENABLE_EVENT_AUTO_UPLOAD = false;
            ENABLE_WIFI_BAND_SELECT = true;
            ENABLE_PARKING_TIME_LAPSE = true;
            ENABLE_MOTION_DETECTION_REGION = true;

            ENABLE_REAR_CAMERA_PARKING_MODE = true;

            ENABLE_LANGUAGE_ADDED = true;

            ENABLE_WIFI_AUTO_TURN_OFF = true;
            if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE)
                ENABLE_WIFI_AUTO_TURN_OFF = false;

            ENABLE_LANGUAGE_ADDED_KOREA = false;
            // Newer models get Korean. 900X1/900X2 get Arabic from firmware 1.002. The Korean
            // branch leaves the Arabic flag at its default. mFWVersionName must parse as a float;
            // a null or non-numeric value throws here.
            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE || mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus)
                ENABLE_LANGUAGE_ADDED_KOREA = true;
            else if(Float.valueOf(mFWVersionName).compareTo(Float.valueOf((float) 1.002)) >= 0)
                ENABLE_LANGUAGE_ADDED_ARABIC = true;
            else
                ENABLE_LANGUAGE_ADDED_ARABIC = false;

            // GPS recording and the second-renewal functions follow the firmware check, and the
            // format message is shown only when it fails.
            if (PTA_Application.isSupportSecondRenewal(mFWModelName, mFWVersionName)) {
                ENABLE_GPS_RECORDING_SETTING = true;
                ENABLE_SECOND_RENEWAL_FUNCTION = true;
                ENABLE_FORMAT_MESSAGE_SHOW = false;
            }
            else {
                ENABLE_GPS_RECORDING_SETTING = false;
                ENABLE_SECOND_RENEWAL_FUNCTION = false;
                ENABLE_FORMAT_MESSAGE_SHOW = true;
            }

            // Newer models drop codec, night vision and brightness but gain LED/Bluetooth and
            // battery protection. SD format stays off for every model.
            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE) {
                ENABLE_SELECT_CODEC = false;
                ENABLE_NIGHT_VISION = false;

                ENABLE_BRIGHTNESS = false;
                ENABLE_LED_BLUETOOTH = true;
                ENABLE_BATTER_PROTECTION_REV = true;
                ENABLE_SD_CARD_FORMAT = false;
            }
            else {
                ENABLE_SELECT_CODEC = true;
                ENABLE_NIGHT_VISION = true;

                ENABLE_BRIGHTNESS = true;
                ENABLE_LED_BLUETOOTH = false;
                ENABLE_BATTER_PROTECTION_REV = false;
                ENABLE_SD_CARD_FORMAT = false;
            }

            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE) {
                ENABLE_HARD_ACCELERATION_SETTINE = true;
            } else if(mDeviceModelType == EnDeviceModelType.EnDeviceModelType900X1 || mDeviceModelType == EnDeviceModelType.EnDeviceModelType900X2) {
                // Versions compare as decimals, not per component. "1.008" passes, "1.0075" fails,
                // and "1.1" (1.1 ≥ 1.008) passes.
                if(Float.valueOf(mFWVersionName).compareTo(Float.valueOf((float) 1.008)) >= 0)
                    ENABLE_HARD_ACCELERATION_SETTINE = true;
                else
                    ENABLE_HARD_ACCELERATION_SETTINE = false;
            } else {
                ENABLE_HARD_ACCELERATION_SETTINE = false;
            }

            // Bluetooth pairing needs 900X2 ≥ 1.010 or 900XPlus ≥ 1.003. BlackVue 9 and 9 LTE
            // qualify at any version. "1.010" parses to 1.01, so "1.009" fails.
            if((mDeviceModelType == EnDeviceModelType.EnDeviceModelType900X2
                    && Float.valueOf(mFWVersionName).compareTo(Float.valueOf((float) 1.010)) >= 0)
                    || (mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus && Float.valueOf(mFWVersionName).compareTo(Float.valueOf((float) 1.003)) >= 0)
                    || (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9) || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE) {
                ENABLE_BT_PAIR_SETTINE = true;
            } else {
                ENABLE_BT_PAIR_SETTINE = false;
            }

            ENABLE_WIFI_LTE_SETTING = false;
            // Wi-Fi/LTE settings exist only on the LTE model.
            if(mDeviceModelType==EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE)
                ENABLE_WIFI_LTE_SETTING = true;
        } else {
            // Other models keep the static and instance defaults except for these three.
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

        // Clears every default shared preference of the app, not only this screen's keys. commit()
        // finishes the clear before the hierarchy is built.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

        // Mode 2 builds app settings and mode 6 firmware settings; any other mode sets no screen
        // here. The button preference is added only in network mode or for storage type 3.
        if (mConfMode == 2)
            setPreferenceScreen(createAppPreferenceHierarchy());
        else if (mConfMode == 6) {
            setPreferenceScreen(createFWPreferenceHierarchy());
            if (mWifiIpStr != null)
                add_button_preference();
            else {
                if (mStorageType == 3)
                    add_button_preference();
            }
        }

        // Runs after the screen is set and before the dynamic values are loaded into it.
        RemovePreviousPreference();

        // A negative result means the configuration could not be applied, so the activity closes
        // with the left-slide transition instead of showing partial settings.
        if (InitDynamicPreference() < 0) {
            Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
        }


        // Listeners are attached last, after values are loaded.
        InitPreferenceEvent();


    }

	private void initMainConfiguration(int perTZOffset) {
		
		if( perTZOffset < 0 ) {
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
	    insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);			
		bright_str = getString(R.string.configuration_bright);			
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);			
		louder_str = getString(R.string.configuration_louder);	
			
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.clear(); // IMPORTANT!
		editor.commit();
			
		if( this.mConfMode == 2 ) {
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if(  this.mConfMode == 6 ) {
			setPreferenceScreen(createFWPreferenceHierarchy());
		}

		RemovePreviousPreference();
		
		if( InitDynamicPreference() < 0 ) {
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition( R.anim.leftin, R.anim.leftout );			
			return;
		}
				
		InitPreferenceEvent();

	}

	@SuppressWarnings("deprecation")	
	public void add_button_preference(){
		FrameLayout FL = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout L1 = new LinearLayout(this);
		
		L1.setOrientation(LinearLayout.VERTICAL);
		L1.setGravity(Gravity.BOTTOM);
		
		View view = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, L1);
		
		//ListView 크기를 버튼 위까지로 맞춘다.
		((ViewGroup)getListView().getParent()).setPadding(0,0,0,PTA_Application.dpTopx(75));

		//alarm save button listener
		Button save = (Button)view.findViewById(R.id.alarm_save);						
		save.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View view) {
				showSaveConfirmPopup(true);
			}});

		//alarm cancel button listener
		Button cancel = (Button)view.findViewById(R.id.alarm_cancel);
		cancel.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(mGotoFileListBack) {
	    			Intent intnt = new Intent();  			
	    			ConfigurationCLOUD_900XActMain.this.setResult(200000, intnt);
	    		}
				finish();
			}});
		
		FL.addView(view);
		return;
	}

	public int upload_blackvue_version()
	{
		int serverResponseCode=0;
		String lineEnd = "\r\n";
		String boundary = "*****";
		
		String upLoadServerUri = null;
		
		Log.e("BlackVue", "Inside second Method");
		 
		if( PTA_Application.mIsAuthRequired ) {
			upLoadServerUri = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		}
		else {
			upLoadServerUri = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		} 					
		
		String localURL = mNetVersionIniPath;
				
		File file = new File(localURL);     
	
		FileInputStream fileInputStream = null;
		HttpURLConnection conn = null;
		try {
			fileInputStream = new FileInputStream(file);
		
			URL url = new URL(upLoadServerUri);

			conn = (HttpURLConnection) url.openConnection();
			
			//Allow Inputs & Outputs		
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
		
			//Enable POST method
			conn.setRequestMethod("POST");
		
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
			if( PTA_Application.mIsAuthRequired )
				conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
		
			//send multipart form data
			DataOutputStream dos = new DataOutputStream( conn.getOutputStream() );
			
			Log.d("BlackVue", "-----" + boundary + lineEnd);
			dos.writeBytes("-----" + boundary + lineEnd);
			
			String temp = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
			
			Log.d("BlackVue", lineEnd);
			dos.writeBytes(lineEnd);
			
			Log.d("BlackVue", "version");
			dos.writeBytes("version");
			
			temp = "-----" + boundary + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
						
			temp = "Content-Disposition: form-data; name=\"FileData\"; filename=\"version.bin\"" + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
			
			temp = "Content-Type: application/octet-stream" + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
					
			Log.d("BlackVue", lineEnd);
			dos.writeBytes(lineEnd);
						
			int bytesAvailable = fileInputStream.available();		   
			int maxBufferSize = 1024 * 1024;		   		   
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);		   		    
			byte[] buffer = new byte[bufferSize];

			//Read file		    
			int len = fileInputStream.read(buffer, 0, bufferSize);
			
			while(len > 0)			
			{	     
				dos.write(buffer, 0, len);		  
				bytesAvailable = fileInputStream.available();		  
				bufferSize = Math.min(bytesAvailable, maxBufferSize);		  
				len = fileInputStream.read(buffer, 0, bufferSize);		  
			}			
			Log.d("BlackVue", lineEnd);
			dos.writeBytes(lineEnd);
			
			String version = iniVersion.getStringProperty("firmware", "version");
			float value = 0.0f;
			if( version != null ) {
				value = Float.valueOf(version).floatValue();
				if( value >= Float.valueOf("9.000") ) {
					temp = "-----" + boundary + "-----" + lineEnd;
					Log.d("BlackVue", temp);
					dos.writeBytes(temp);
				}
			}
									
			//Close stream		
			fileInputStream.close();		
			dos.flush();
			dos.close();
			
		} catch (MalformedURLException me) {
			Log.e("BlackVue", "error: " + me.getMessage(), me);
			closeQuietly(fileInputStream);
			return -1;
		} catch (IOException ioe) {
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			closeUpload(conn, fileInputStream);
			return -1;
		}

		//------------------ read the SERVER RESPONSE
		try {
			DataInputStream inStream = new DataInputStream ( conn.getInputStream() );
			String str;
	
			
			while (( str = inStream.readLine()) != null) {
				Log.e("BlackVue", "Server Response"+str);
			}
			inStream.close();
		} catch (IOException ioex){
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
			serverResponseCode = -1;
		}
		conn.disconnect();
		return serverResponseCode;
	 }  
	 
	public int upload_blackvue_config()
	{
		int serverResponseCode=0;
		String lineEnd = "\r\n";
		String boundary = "*****";
		
		String upLoadServerUri = null;
		 
		Log.e("BlackVue", "Inside second Method");

		if( PTA_Application.mIsAuthRequired ) {
			upLoadServerUri = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		}
		else {
			upLoadServerUri = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		} 					
		 
		String localURL = mNetConfigIniPath;
				
		File file = new File(localURL);		   
	
		FileInputStream fileInputStream = null;
		HttpURLConnection conn = null;
		try {
			fileInputStream = new FileInputStream(file);		    
		    URL url = new URL(upLoadServerUri);

		    conn = (HttpURLConnection) url.openConnection();		   
		    //Allow Inputs & Outputs
 
		    conn.setDoInput(true);
		    conn.setDoOutput(true);
		    conn.setUseCaches(false);
		   //Enable POST method   
		    conn.setRequestMethod("POST");
		   
		    conn.setRequestProperty("Connection", "Keep-Alive");
		    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
		    if( PTA_Application.mIsAuthRequired )
		    	conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
		
			//send multipart form data
			DataOutputStream dos = new DataOutputStream( conn.getOutputStream() );
			Log.d("BlackVue", "-----" + boundary + lineEnd);
			dos.writeBytes("-----" + boundary + lineEnd);
			
			String temp = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
			
			Log.d("BlackVue", lineEnd);
			dos.writeBytes(lineEnd);
			
			Log.d("BlackVue", "config");
			dos.writeBytes("config");
			
			temp = "-----" + boundary + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
			
			temp = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
			
			temp = "Content-Type: application/octet-stream" + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
									
			Log.d("BlackVue", lineEnd);
			dos.writeBytes(lineEnd);
					
			int bytesAvailable = fileInputStream.available();		   
		    int maxBufferSize = 1024 * 1024;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			
			//Read file
			int len = fileInputStream.read(buffer, 0, bufferSize);
			
			while(len > 0)
			{				  
		        dos.write(buffer, 0, len);		  
		        bytesAvailable = fileInputStream.available();		  
		        bufferSize = Math.min(bytesAvailable, maxBufferSize);		  
		        len = fileInputStream.read(buffer, 0, bufferSize);		  
		    }
		    Log.d("BlackVue", lineEnd);
		    dos.writeBytes(lineEnd);
			
		    String version = iniVersion.getStringProperty("firmware", "version");
		    float value = 0.0f;
			if( version != null ) {
				value = Float.valueOf(version).floatValue();
				if( value >= Float.valueOf("9.000") ) {
					temp = "-----" + boundary + "-----" + lineEnd;
					Log.d("BlackVue", temp);
					dos.writeBytes(temp);
				}
			}
		    //Close stream
		    fileInputStream.close();		    
		    dos.flush();
		    dos.close();

		} catch (MalformedURLException me) {
			Log.e("BlackVue", "error: " + me.getMessage(), me);
			closeQuietly(fileInputStream);
			return -1;
		} catch (IOException ioe) {
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			closeUpload(conn, fileInputStream);
			return -1;
		}
		//------------------ read the SERVER RESPONSE
		try {
			DataInputStream inStream = new DataInputStream ( conn.getInputStream() );
			String str;
			
			while (( str = inStream.readLine()) != null) {
				Log.e("BlackVue", "Server Response"+str);
			}
			inStream.close();
		} catch (IOException ioex){
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
			serverResponseCode = -1;
		}
		conn.disconnect();
		return serverResponseCode;
	}  

	
	public PreferenceScreen createAppPreferenceHierarchy() {
		// Root
		PreferenceManager preferenceManager = getPreferenceManager();
		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);

		if( this.mConfMode == 2 ) {

			// General Setting
			PreferenceScreen generalSetting = preferenceManager.createPreferenceScreen(this);

			generalSetting.setTitle( getString(R.string.setting) );
			generalSetting.setSummary( getString(R.string.setting) );

			// ///General Setting///////////////////////////////////////////////설정///////////
			// WIFI Signal Checker
			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			
			String category_key = "WIFISignalChecker";
			String category_title = getString(R.string.WIFISIGNALCHECKER);
			String summary_str = getString(R.string.WIFISIGNALCHECKER);
			
			WifiSignalCheckerOffCheckBox.setKey(category_key);
			WifiSignalCheckerOffCheckBox.setTitle(category_title);			
			WifiSignalCheckerOffCheckBox.setSummary(summary_str);
			
			root.addPreference(WifiSignalCheckerOffCheckBox);
			
		} 
						
		return root;
		}

	private void subTimeSettingUIUpdate(boolean manual, boolean gmt)
	{
		if( manual ) {//Manual Checkbox
			if( mManualTimeSettingEnableCheckBox.isChecked() ) {
				manualTimeSettingEnable(true);
				mGMTSettingEnableCheckBox.setChecked(false);
				gmtTimeSettingEnable(false);
			}
			else {
				manualTimeSettingEnable(false);	
				mGMTSettingEnableCheckBox.setChecked(true);
				gmtTimeSettingEnable(true);
			}			
		}
		else if( gmt ) {//GMT Checkbox
			if( mGMTSettingEnableCheckBox.isChecked() ) {
				mManualTimeSettingEnableCheckBox.setChecked(false);
				manualTimeSettingEnable(false);
				gmtTimeSettingEnable(true);
			}
			else {
				mManualTimeSettingEnableCheckBox.setChecked(true);
				manualTimeSettingEnable(true);
				gmtTimeSettingEnable(false);							
			}
		}
	}
	
	private void manualTimeSettingEnable(boolean flag)
	{
		mDateSettingPreferene.setEnabled(flag);
		mTimeSettingPreferene.setEnabled(flag);	
		
		if( !flag ) {
			mIsSetDate = false;
			mIsSetTime = false;
			mSetDateStr = "";
			mSetTimeStr = "";
			mDateSettingPreferene.setSummary("yyyy-MM-dd");
			mTimeSettingPreferene.setSummary("HH:mm");
		}
	}
	
	private void gmtTimeSettingEnable(boolean flag)
	{		
		TimeZoneOffsetList.setEnabled(flag);
		DaylightCheckBox.setEnabled(flag);
		
		if( !flag ) {
			TimeZoneOffsetList.setValueIndex(mSelectedTimeZone); 		
			UpdateSummary( ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
			DaylightCheckBox.setChecked(mDaylightChecked);
		}
	}

	@SuppressWarnings("deprecation")
	public PreferenceScreen createFWPreferenceHierarchy(){
		PreferenceManager preferenceManager = getPreferenceManager();
		PreferenceScreen mPreferenceScreen = preferenceManager.createPreferenceScreen(this);
		// The return value is ignored, so this call changes nothing in the tree built below.
		PTA_Application.getApplicationFullModelName(MODEL_NAME);
		mPreferenceScreen.setTitle(getString(R.string.firmware));

		if( mConfMode == 6 ){
			String title;
			String summary;
			String dialogTitle;
			if( ENABLE_SECOND_RENEWAL_FUNCTION ) {
				// The last-updated row appears only when the timestamp is non-null and non-empty.
				// It is disabled, so it reads as plain text and cannot be clicked.
				if( mFWLastUpdatedTime != null && !mFWLastUpdatedTime.isEmpty()) {
					PreferenceScreen preferenceScreen = preferenceManager.createPreferenceScreen(this);
					preferenceScreen.setLayoutResource(R.layout.custom_preference_text);
					preferenceScreen.setTitle(getString(R.string.last_updated)+ " " + mFWLastUpdatedTime);
					preferenceScreen.setEnabled(false);
					mPreferenceScreen.addPreference(preferenceScreen);
				}
			}
			PreferenceScreen mBasicSettingPreferenceScreen = preferenceManager.createPreferenceScreen(this);
			mBasicSettingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
			mBasicSettingPreferenceScreen.setTitle(getString(R.string.basic));
			mBasicSettingPreferenceScreen.setSummary(getString(R.string.time_video_recording));
			mBasicSettingPreferenceScreen.setIcon(R.drawable.img_setting_basic);
			{
				PreferenceScreen mTimeSetPreferenceScreen = preferenceManager.createPreferenceScreen(this);
				mTimeSetPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				mTimeSetPreferenceScreen.setTitle(getString(R.string.time));
				mTimeSetPreferenceScreen.setSummary(getString(R.string.date_time_time_zone));
				// For android.preference, the sub-screen opens in onClick() before this listener
				// is called. So the warning dialog appears on top of the opened time screen, and
				// returning true does not stop the navigation.
				mTimeSetPreferenceScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The format warning is a notice only. The GPS fallback check below runs
						// whether or not the dialog is shown.
						if( ENABLE_FORMAT_MESSAGE_SHOW ) {
							String mCustomString = getString(R.string.sdcard_reset_warning);
							CustomDialog mCustomDialog = new CustomDialog(ConfigurationCLOUD_900XActMain.this, 0, "", mCustomString, true, false);
							mCustomDialog.show();
						}
						// manual time is checked but neither date nor time was set: fall back to GPS time sync
						if( mManualTimeSettingEnableCheckBox.isChecked()){
							// Only an exact "1" for Tab1/GpsSync allows the fallback, because
							// compareTo must return 0. Values such as "01" or " 1" leave manual
							// mode checked. The switch also needs both mIsSetDate and mIsSetTime
							// to be false; if either one is set, nothing changes.
							String mGpsSyncData = iniConfig.getStringProperty("Tab1", "GpsSync");
							if ( mGpsSyncData.compareTo("1")== 0) {
								if (!mIsSetDate && !mIsSetTime) {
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


				mManualTimeSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
				mManualTimeSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
				mManualTimeSettingEnableCheckBox.setKey("ManualTimeSetting");
				title = getString(R.string.manual_time);
				mManualTimeSettingEnableCheckBox.setTitle(title);
				mManualTimeSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						subTimeSettingUIUpdate(true,false);
						return true;
					}
				});
				mTimeSetPreferenceScreen.addPreference(mManualTimeSettingEnableCheckBox);
				mDateSettingPreferene = new CustomPreference(this,true);
				title = getString(R.string.set_date);
				mDateSettingPreferene.setTitle(title);
				mDateSettingPreferene.setSummary("yyyy-MM-dd");
				mDateSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
				mDateSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Calendar mNowTime_Cal;
						mNowTime_Cal = Calendar.getInstance();

						int year_val = mNowTime_Cal.get(Calendar.YEAR);
						int month_val = mNowTime_Cal.get(Calendar.MONTH);
						int day_val = mNowTime_Cal.get(Calendar.DAY_OF_MONTH);

						long maxVal;
						long minVal;
						// Non-lenient parsing rejects out-of-range fields instead of rolling them
						// over. The strings are read in the device's default time zone, so both
						// bounds fall at local midnight.
						SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
						sdf.setLenient(false);

						try{
							maxVal = sdf.parse("31.12.2100, 00:00").getTime();
							minVal = sdf.parse("01.01.2017, 00:00").getTime();
						} catch (ParseException e) {
							// These fixed epoch-millisecond bounds are used only if parsing
							// throws. Unlike the parsed values, they do not shift with the device
							// time zone. If either date range changes, update this pair along with
							// the strings.
							maxVal = Long.valueOf("4133862000000");
							minVal = Long.valueOf("1483196400000");
						}

						// Calendar.MONTH is zero-based and DatePickerDialog takes that same
						// zero-based month, so month_val passes through unadjusted. The picker
						// opens on today's date. The min and max bounds are applied after
						// construction.
						DatePickerDialog dialog = new DatePickerDialog(ConfigurationCLOUD_900XActMain.this, PTA_Application.getDateTimePickerTheme(), dateSetlistener, year_val, month_val, day_val );
						dialog.setTitle(getString(R.string.set_date));
						// The bounds run from the start of 2017 to the last day of 2100. Any date
						// outside that range cannot be picked.
						dialog.getDatePicker().setMinDate(minVal);
						dialog.getDatePicker().setMaxDate(maxVal);
						dialog.show();

						return true;
					}
				});
				// The date and time rows start disabled, so no picker can open until something
				// enables them. Their summaries show the expected pattern until a value is chosen.
				mDateSettingPreferene.setEnabled(false);
				mTimeSetPreferenceScreen.addPreference(mDateSettingPreferene);
				mTimeSettingPreferene = new CustomPreference(this,true);
				title = getString(R.string.set_time);
				mTimeSettingPreferene.setTitle(title);
				mTimeSettingPreferene.setSummary("HH:mm");
				mTimeSettingPreferene.setLayoutResource(R.layout.custom_preference_sub);
				mTimeSettingPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Calendar mNowTime_Cal;
						mNowTime_Cal = Calendar.getInstance();

						int hourOfDay = mNowTime_Cal.get(Calendar.HOUR_OF_DAY);
						int minute = mNowTime_Cal.get(Calendar.MINUTE);

						// Passing true opens the picker in 24-hour view, matching the "HH:mm"
						// summary. It opens on the current local hour and minute.
						TimePickerDialog dialog = new TimePickerDialog(ConfigurationCLOUD_900XActMain.this, PTA_Application.getDateTimePickerTheme(), timeSetlistener, hourOfDay, minute, true);
						dialog.setTitle(getString(R.string.set_time));
						dialog.show();
						return true;
					}
				});
				mTimeSettingPreferene.setEnabled(false);
				mTimeSetPreferenceScreen.addPreference(mTimeSettingPreferene);
				mGMTSettingEnableCheckBox = new BBCheckBoxPreference(this, 1);
				mGMTSettingEnableCheckBox.setLayoutResource(R.layout.custom_preference);
				mGMTSettingEnableCheckBox.setKey("GpsSync");
				title = getString(R.string.sync_with_gps_time);
				mGMTSettingEnableCheckBox.setTitle(title);
				mGMTSettingEnableCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
					@Override
					public boolean onPreferenceClick(Preference preference) {
						subTimeSettingUIUpdate(false, true);
						return true;
					}
				});
				mTimeSetPreferenceScreen.addPreference(mGMTSettingEnableCheckBox);
				TimeZoneOffsetList = new CustomListPreference(this);
				TimeZoneOffsetList.setLayoutResource(R.layout.custom_preference_sub);
				TimeZoneOffsetList.setKey("TimeZoneOffset");
				title = "GMT(" + getString(R.string.BASIC_SETTING_TITLE_TIMEZONE) + ")";
				TimeZoneOffsetList.setTitle(title);
				summary = getString(R.string.gmt);
				TimeZoneOffsetList.setSummary(summary);
				// Labels and values pair up by index. Both arrays must have the same length, and
				// their order must line up with what the device expects for each offset.
				final String entries[] = getResources().getStringArray(R.array.time_zone_offset_list_750S);
				TimeZoneOffsetList.setEntries(entries);
				final String values[]= getResources().getStringArray(R.array.time_zone_offset_index_750S);
				TimeZoneOffsetList.setEntryValues(values);
				dialogTitle = "GMT(" + getString(R.string.BASIC_SETTING_TITLE_TIMEZONE) + ")";
				TimeZoneOffsetList.setDialogTitle(dialogTitle);
				mTimeSetPreferenceScreen.addPreference(TimeZoneOffsetList);
				DaylightCheckBox = new BBCheckBoxPreference(this);
				DaylightCheckBox.setLayoutResource(R.layout.custom_preference_sub);
				DaylightCheckBox.setKey("Daylight");
				title = getString(R.string.dst_set);
				DaylightCheckBox.setTitle(title);
				mTimeSetPreferenceScreen.addPreference(DaylightCheckBox);

				mBasicSettingPreferenceScreen.addPreference(mTimeSetPreferenceScreen);
			}
			{
				PreferenceScreen mVideoSettingPreferenceScreen = preferenceManager.createPreferenceScreen(this);
				mVideoSettingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				mVideoSettingPreferenceScreen.setTitle(getString(R.string.video));
				// The short summary is used only when both night vision and brightness are
				// switched off. If either one is on, the summary also mentions those rows.
				summary = ( !ENABLE_NIGHT_VISION && !ENABLE_BRIGHTNESS ) ? getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE)
						: getString(R.string.imagequality_nightvision_brightness);
				mVideoSettingPreferenceScreen.setSummary(summary);
				ImageSettingList = new CustomListPreference(this);
				ImageSettingList.setLayoutResource(R.layout.custom_preference);
				ImageSettingList.setKey("ImageSetting");
				title = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
				ImageSettingList.setTitle(title);
				String imagequnail_summary;
				// mFWModelName must be assigned before this method runs, since equals is called on
				// it directly. Only the four model names tested here get the dual-stream "4K
				// UHD@30 + FHD@30" summary. Every other name gets the single-stream front text.
				// The row is disabled just below, so it only displays this text and never opens a
				// chooser.
				if( !mFWModelName.equals("900X2") && !mFWModelName.equals("DR900X Plus")
						&& !mFWModelName.equals("BlackVue 9") && !mFWModelName.equals("BlackVue 9 LTE") ) {
					imagequnail_summary = "4K UHD (3840x2160) @30fps";
				}
				else {
					imagequnail_summary = "4K UHD@30 + FHD@30";
				}

				ImageSettingList.setSummary(imagequnail_summary);
				ImageSettingList.setEnabled(false);
				mVideoSettingPreferenceScreen.addPreference(ImageSettingList);
				if(ENABLE_SELECT_CODEC) {
					CodecTypeSelectDialog = new CodecTypeSelectPreference(this, 0);
					CodecTypeSelectDialog.setLayoutResource(R.layout.custom_preference);
					CodecTypeSelectDialog.setKey("CODEC_TYPE");
					title = getString(R.string.video_codec);
					CodecTypeSelectDialog.setTitle(title);
					summary = getString(R.string.video_codec);
					CodecTypeSelectDialog.setSummary(summary);
					String dialogtitle = getString(R.string.video_codec);
					CodecTypeSelectDialog.setDialogTitle(dialogtitle);
					CodecTypeSelectDialog.setPersistent(true);
					if( ENABLE_FORMAT_MESSAGE_SHOW ) {
						CodecTypeSelectDialog.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								String mCustomString = getString(R.string.sdcard_reset_warning);
								CustomDialog mCustomDialog = new CustomDialog(ConfigurationCLOUD_900XActMain.this, 0, "", mCustomString, true, false);
								mCustomDialog.show();
								return true;
							}
						});
					}
					mVideoSettingPreferenceScreen.addPreference(CodecTypeSelectDialog);
				}
				if( ENABLE_VIDEO_QUALITY_CHANGE_FEATURE ) {
					VideoQualityList = new CustomListPreference(this);
					VideoQualityList.setLayoutResource(R.layout.custom_preference);
					VideoQualityList.setKey("VideoQuality");
					title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
					VideoQualityList.setTitle(title);
					summary = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
					VideoQualityList.setSummary(summary);

					// Only the first label gets the "(extreme)" suffix. The value array is not
					// touched, so the suffix never reaches the stored value.
					final String VideoQualitfyEntries[] = getResources().getStringArray(R.array.videoprofilequality_750_lte_list);
					final String VideoQualitfyValues[] = getResources().getStringArray(R.array.videoprofilequality_750_lte_index);
					String extremeStr = getString(R.string.extreme);
					VideoQualitfyEntries[0] += " (" + extremeStr + ")";
					VideoQualityList.setEntries(VideoQualitfyEntries);// ## text
					VideoQualityList.setEntryValues(VideoQualitfyValues);// ## value

					String VideoQualitfyDialogTitle = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);

					VideoQualityList.setDialogTitle(VideoQualitfyDialogTitle);
					if( ENABLE_FORMAT_MESSAGE_SHOW ) {
						VideoQualityList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								String mCustomString = getString(R.string.sdcard_reset_warning);
								CustomDialog mCustomDialog = new CustomDialog(ConfigurationCLOUD_900XActMain.this, 0, "", mCustomString, true, false);
								mCustomDialog.show();
								return true;
							}
						});
					}
					mVideoSettingPreferenceScreen.addPreference(VideoQualityList);
				}
				if( ENABLE_NIGHT_VISION ) {
					EnhancedNightVisionList = new CustomListPreference(this);
					EnhancedNightVisionList.setLayoutResource(R.layout.custom_preference);
					EnhancedNightVisionList.setKey("EnhancedNightVision");
					title = getString(R.string.hdr_vision);
					EnhancedNightVisionList.setTitle(title);
					summary = getString(R.string.hdr_vision);
					EnhancedNightVisionList.setSummary(summary);
					final String ENightVisionEntries[] = getResources().getStringArray(R.array.enhanced_night_vision_list);
					// The first two labels are overwritten with localized "On (always)" and "On
					// (parking mode only)" text. The resource array must hold at least two
					// entries, or this throws ArrayIndexOutOfBoundsException.
					ENightVisionEntries[0] = getString(R.string.on) + "(" + getString(R.string.always) + ")";
					ENightVisionEntries[1] = getString(R.string.on) + "(" + getString(R.string.parking_mode_only) + ")";
					final String ENightVisionValues[] = getResources().getStringArray(R.array.enhanced_night_vision_index);

					EnhancedNightVisionList.setEntries(ENightVisionEntries);// ## text
					EnhancedNightVisionList.setEntryValues(ENightVisionValues);// ## value
					String ENightVisionDialogTitle = getString(R.string.hdr_vision);
					EnhancedNightVisionList.setDialogTitle(ENightVisionDialogTitle);
					mVideoSettingPreferenceScreen.addPreference(EnhancedNightVisionList);
				}
				if( ENABLE_BRIGHTNESS ) {
					BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
					BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
					BrightnessSeekBar.setKey("FrontBrightness");
					// With no rear camera there is only one brightness bar, so it takes the plain
					// title. With a rear camera it is labelled as the front bar so it can be told
					// apart from the rear one added below.
					if(ENABLE_REAR_CAMERA_FEATURE != 0) {
						title = getString(R.string.brightness_front);
					} else {
						title = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
					}
					BrightnessSeekBar.setTitle(title);
					summary = title;
					BrightnessSeekBar.setSummary(summary);
					dialogTitle = title;
					BrightnessSeekBar.setDialogTitle(dialogTitle);
					BrightnessSeekBar.setPersistent(true);
					mVideoSettingPreferenceScreen.addPreference(BrightnessSeekBar);

					if(ENABLE_REAR_CAMERA_FEATURE != 0) {
						BrightnessSeekBar_Rear = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
						BrightnessSeekBar_Rear.setLayoutResource(R.layout.custom_preference);
						BrightnessSeekBar_Rear.setKey("RearBrightness");
						title = getString(R.string.brightness_rear);
						BrightnessSeekBar_Rear.setTitle(title);
						summary = title;
						BrightnessSeekBar_Rear.setSummary(summary);
						dialogTitle = title;
						BrightnessSeekBar_Rear.setDialogTitle(dialogTitle);
						BrightnessSeekBar_Rear.setPersistent(true);
						mVideoSettingPreferenceScreen.addPreference(BrightnessSeekBar_Rear);
					}
				}
				mBasicSettingPreferenceScreen.addPreference(mVideoSettingPreferenceScreen);
			}
			{
				PreferenceScreen mRecordingSettingPreferenceScreen = preferenceManager.createPreferenceScreen(this);
				mRecordingSettingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
				mRecordingSettingPreferenceScreen.setTitle(getString(R.string.recording));
				mRecordingSettingPreferenceScreen.setSummary(getString(R.string.adjust_options));
				NormalRecordCheckBox = new BBCheckBoxPreference(this);
				NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
				NormalRecordCheckBox.setKey("NormalRecord");
				title = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
				NormalRecordCheckBox.setTitle(title);
				mRecordingSettingPreferenceScreen.addPreference(NormalRecordCheckBox);
				// Only one of these two widgets exists per build, and both use the key
				// "AutoParking". The field for the unbuilt one stays null, so code reading parking
				// state must go through whichever field the flag selects.
				if( ! ENABLE_PARKING_TIME_LAPSE ) {
					AutoParkingCheckBox = new BBCheckBoxPreference(this);
					AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
					AutoParkingCheckBox.setKey("AutoParking");
					title = getString(R.string.auto_parking_mode);
					AutoParkingCheckBox.setTitle(title);
					mRecordingSettingPreferenceScreen.addPreference(AutoParkingCheckBox);
				} else {
					ParkingModeRecordingList = new CustomListPreference(this);
					ParkingModeRecordingList.setLayoutResource(R.layout.custom_preference);
					ParkingModeRecordingList.setKey("AutoParking");
					title = getString(R.string.parking_mode_recording);
					ParkingModeRecordingList.setTitle(title);
					summary = getString(R.string.default_str);
					ParkingModeRecordingList.setSummary(summary);
					final String ParkingModeEntries[] = getResources().getStringArray(R.array.parking_mode_recording);
					ParkingModeRecordingList.setEntries(ParkingModeEntries);// ## text
					final String ParkingModeValues[] = getResources().getStringArray(R.array.parking_mode_recording_value);
					ParkingModeRecordingList.setEntryValues(ParkingModeValues);// ## value
					dialogTitle = getString(R.string.parking_mode_recording);
					ParkingModeRecordingList.setDialogTitle(dialogTitle);
					mRecordingSettingPreferenceScreen.addPreference(ParkingModeRecordingList);
				}
				// The rear parking option needs both the rear-parking flag and a nonzero
				// rear-camera setting. Otherwise RearCameraParkingModeSelectDialog stays null.
				if(ENABLE_REAR_CAMERA_PARKING_MODE && (ENABLE_REAR_CAMERA_FEATURE != 0)) {
					RearCameraParkingModeSelectDialog = new RearCameraParkingModePreference(this, 0);
					RearCameraParkingModeSelectDialog.setLayoutResource(R.layout.custom_preference);
					RearCameraParkingModeSelectDialog.setKey("REAR_CAMERA_PARKING");
					title = getString(R.string.rear_camera_recording_parking_mode);
					RearCameraParkingModeSelectDialog.setTitle(title);
					summary = getString(R.string.rear_camera_recording_desc1);
					RearCameraParkingModeSelectDialog.setSummary(summary);
					dialogTitle = getString(R.string.rear_camera_recording_parking_mode);

					RearCameraParkingModeSelectDialog.setDialogTitle(dialogTitle);
					RearCameraParkingModeSelectDialog.setPersistent(true);
					mRecordingSettingPreferenceScreen.addPreference(RearCameraParkingModeSelectDialog);
				}
				{
					VoiceRecordCheckBox = new BBCheckBoxPreference(this);
					VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					VoiceRecordCheckBox.setKey("VoiceRecord");
					title = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
					VoiceRecordCheckBox.setTitle(title);

					if ( ENABLE_GPS_RECORDING_SETTING ) {
						View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// The dialog opens when the finger lifts. Returning false leaves
								// the touch unconsumed, so the checkbox still toggles normally on
								// the same tap.
								if (event.getAction() == MotionEvent.ACTION_UP) {
									showCustomDialog("", getString(R.string.gps_location_d1));
								}
								return false;
							}
						};
						GPSRecordingCheckBox = new BBCheckBoxPreference(this, 0, true, mOnTouchListener);
						GPSRecordingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
						GPSRecordingCheckBox.setKey("GPSRecord");
						title = getString(R.string.gps_location_recording);
						GPSRecordingCheckBox.setTitle(title);
						summary = getString(R.string.gps_location_d1);
						GPSRecordingCheckBox.setSummary(summary);
					}

					// GPS rows exist only when ENABLE_GPS_RECORDING_SETTING is on; otherwise
					// GPSRecordingCheckBox stays null and must not be added. The model type tested
					// here puts the GPS row above voice recording. Every other model gets voice
					// first.
					if( mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE ) {
						if (ENABLE_GPS_RECORDING_SETTING) {
							mRecordingSettingPreferenceScreen.addPreference(GPSRecordingCheckBox);
						}
						mRecordingSettingPreferenceScreen.addPreference(VoiceRecordCheckBox);
					} else {
						mRecordingSettingPreferenceScreen.addPreference(VoiceRecordCheckBox);
						if (ENABLE_GPS_RECORDING_SETTING) {
							mRecordingSettingPreferenceScreen.addPreference(GPSRecordingCheckBox);
						}
					}
				}
				DateDisplayCheckBox = new BBCheckBoxPreference(this);
				DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
				DateDisplayCheckBox.setKey("DateDisplay");
				title = getString(R.string.date_time_display);
				DateDisplayCheckBox.setTitle(title);
				mRecordingSettingPreferenceScreen.addPreference(DateDisplayCheckBox);
				SpeedUnitList = new CustomListPreference(this);
				SpeedUnitList.setLayoutResource(R.layout.custom_preference);
				SpeedUnitList.setKey("SpeedUnit");
				title = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
				SpeedUnitList.setTitle(title);
				summary = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
				SpeedUnitList.setSummary(summary);
				final String speedUnitEntries[] = getResources().getStringArray(R.array.speedunit_list);
				SpeedUnitList.setEntries(speedUnitEntries);// ## text
				final String speedUnitValues[] = getResources().getStringArray(R.array.speedunit_index);
				SpeedUnitList.setEntryValues(speedUnitValues);// ## value
				String speedUnitDialogTitle = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
				SpeedUnitList.setDialogTitle(speedUnitDialogTitle);
				mRecordingSettingPreferenceScreen.addPreference(SpeedUnitList);
				NormalRecordTimeList = new CustomListPreference(this);
				NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
				NormalRecordTimeList.setKey("NormalRecordTime");
				title = getString(R.string.video_segment_length);
				NormalRecordTimeList.setTitle(title);
				summary = getString(R.string.min_1);
				NormalRecordTimeList.setSummary(summary);
				// Disabled, with a fixed one-minute summary. It has no entries, so it works only
				// as a display row.
				NormalRecordTimeList.setEnabled(false);
				mRecordingSettingPreferenceScreen.addPreference(NormalRecordTimeList);
				{
					View.OnTouchListener mOnTouchListener = new View.OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Same pattern as the GPS row: the description dialog opens on
							// ACTION_UP, and returning false lets the normal checkbox toggle go
							// ahead.
							if(event.getAction() == MotionEvent.ACTION_UP){
								showCustomDialog("", getString(R.string.lock_event_files_desc1));
							}
							return false;
						}
					};
					LockEventFilesCheckBox = new BBCheckBoxPreference(this, 0, true, mOnTouchListener);
					LockEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
					LockEventFilesCheckBox.setKey("LockEventFile");
					title = getString(R.string.lock_event_files);
					LockEventFilesCheckBox.setTitle(title);
					summary = getString(R.string.lock_event_files_desc1);
					LockEventFilesCheckBox.setSummary(summary);
					mRecordingSettingPreferenceScreen.addPreference(LockEventFilesCheckBox);
				}
				OverwriteLockedEventFilesCheckBox = new BBCheckBoxPreference(this);
				OverwriteLockedEventFilesCheckBox.setLayoutResource(R.layout.custom_preference_sub);
				OverwriteLockedEventFilesCheckBox.setKey("OverwriteLockedEventFile");
				title = getString(R.string.overwrite_new_event_files);
				OverwriteLockedEventFilesCheckBox.setTitle(title);
				mRecordingSettingPreferenceScreen.addPreference(OverwriteLockedEventFilesCheckBox);
				FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
				FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
				FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
				title = getString(R.string.front_camera_rotation);
				FrontCameraRotateRecordCheckBox.setTitle(title);
				mRecordingSettingPreferenceScreen.addPreference(FrontCameraRotateRecordCheckBox);
				// A value of 1 creates a checkbox and 2 creates a list, both under the key
				// "RearRec". With 0, neither is created and both fields stay null. Any nonzero
				// value also adds the rear brightness bar, the rear LED row and the front/rear LED
				// titles.
				if( ENABLE_REAR_CAMERA_FEATURE == 1) {
					RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
					RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					RearCameraRotateRecordCheckBox.setKey("RearRec");
					title = getString(R.string.rear_camera_rotation);
					RearCameraRotateRecordCheckBox.setTitle(title);
					mRecordingSettingPreferenceScreen.addPreference(RearCameraRotateRecordCheckBox);
				} else if( ENABLE_REAR_CAMERA_FEATURE == 2 ) {
					RearCameraRotateRecordList = new CustomListPreference(this);
					RearCameraRotateRecordList.setLayoutResource(R.layout.custom_preference);
					RearCameraRotateRecordList.setKey("RearRec");
					title = getString(R.string.rear_camera_orientation);
					RearCameraRotateRecordList.setTitle(title);
					summary = getString(R.string.default_str);
					RearCameraRotateRecordList.setSummary(summary);
					final String parkingrecordingentries[] = getResources().getStringArray(R.array.rear_camera_orientation);// ## text
					RearCameraRotateRecordList.setEntries(parkingrecordingentries);
					final String parkingrecordingvalues[] = getResources().getStringArray(R.array.rear_camera_orientation_value);// ## value
					RearCameraRotateRecordList.setEntryValues(parkingrecordingvalues);
					final String speedparkingrecordingDialogTitle = getString(R.string.rear_camera_orientation);
					RearCameraRotateRecordList.setDialogTitle(speedparkingrecordingDialogTitle);
					mRecordingSettingPreferenceScreen.addPreference(RearCameraRotateRecordList);
				}
				mBasicSettingPreferenceScreen.addPreference(mRecordingSettingPreferenceScreen);
			}
			mPreferenceScreen.addPreference(mBasicSettingPreferenceScreen);
			{
				PreferenceScreen mSensScreen = preferenceManager.createPreferenceScreen(this);
				mSensScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				mSensScreen.setTitle(getString(R.string.sensitivity));
				mSensScreen.setSummary(getString(R.string.gsensor_motion_detection));
				mSensScreen.setIcon(R.drawable.img_setting_sensitivity);
				{
					PreferenceScreen mNormalGSensorSettingScreen = preferenceManager.createPreferenceScreen(this);
					mNormalGSensorSettingScreen.setLayoutResource(R.layout.custom_preference_screen);
					mNormalGSensorSettingScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
					// All six G-sensor bars are built with the same arguments and differ only by
					// key (NORMALSENSOR1–3, PARKINGSENSOR1–3). The parking screen reuses the
					// normal-mode axis strings for its titles.
					NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					NormalGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
					NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
					title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					NormalGSensorTopBottomSeekBar.setTitle(title);
					summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					NormalGSensorTopBottomSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					NormalGSensorTopBottomSeekBar.setDialogTitle(dialogTitle);
					NormalGSensorTopBottomSeekBar.setPersistent(true);
					mNormalGSensorSettingScreen.addPreference(NormalGSensorTopBottomSeekBar);
					NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					NormalGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
					NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
					title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					NormalGSensorLeftRightSeekBar.setTitle(title);
					summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					NormalGSensorLeftRightSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					NormalGSensorLeftRightSeekBar.setDialogTitle(dialogTitle);
					NormalGSensorLeftRightSeekBar.setPersistent(true);
					mNormalGSensorSettingScreen.addPreference(NormalGSensorLeftRightSeekBar);
					NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					NormalGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
					NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
					title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					NormalGSensorFrontBackSeekBar.setTitle(title);
					summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					NormalGSensorFrontBackSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					NormalGSensorFrontBackSeekBar.setDialogTitle(dialogTitle);
					NormalGSensorFrontBackSeekBar.setPersistent(true);
					mNormalGSensorSettingScreen.addPreference(NormalGSensorFrontBackSeekBar);

					mSensScreen.addPreference(mNormalGSensorSettingScreen);
				}
				{
					PreferenceScreen mParkingGSensorSettingScreen = preferenceManager.createPreferenceScreen(this);
					mParkingGSensorSettingScreen.setLayoutResource(R.layout.custom_preference_screen);
					mParkingGSensorSettingScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
					ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					ParkingGSensorTopBottomSeekBar.setLayoutResource(R.layout.custom_preference);
					ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
					title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					ParkingGSensorTopBottomSeekBar.setTitle(title);
					summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					ParkingGSensorTopBottomSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					ParkingGSensorTopBottomSeekBar.setDialogTitle(dialogTitle);
					ParkingGSensorTopBottomSeekBar.setPersistent(true);
					mParkingGSensorSettingScreen.addPreference(ParkingGSensorTopBottomSeekBar);
					ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					ParkingGSensorLeftRightSeekBar.setLayoutResource(R.layout.custom_preference);
					ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
					title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					ParkingGSensorLeftRightSeekBar.setTitle(title);
					summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					ParkingGSensorLeftRightSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					ParkingGSensorLeftRightSeekBar.setDialogTitle(dialogTitle);
					ParkingGSensorLeftRightSeekBar.setPersistent(true);
					mParkingGSensorSettingScreen.addPreference(ParkingGSensorLeftRightSeekBar);
					ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
					ParkingGSensorFrontBackSeekBar.setLayoutResource(R.layout.custom_preference);
					ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
					title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					ParkingGSensorFrontBackSeekBar.setTitle(title);
					summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					ParkingGSensorFrontBackSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					ParkingGSensorFrontBackSeekBar.setDialogTitle(dialogTitle);
					ParkingGSensorFrontBackSeekBar.setPersistent(true);
					mParkingGSensorSettingScreen.addPreference(ParkingGSensorFrontBackSeekBar);

					mSensScreen.addPreference(mParkingGSensorSettingScreen);
				}
				{
					PreferenceScreen mMotionDetectionScreen = preferenceManager.createPreferenceScreen(this);
					mMotionDetectionScreen.setLayoutResource(R.layout.custom_preference_screen);
					mMotionDetectionScreen.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));

					MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 2, insensitive_str, sensitive_str);
					MotionDetectionSeekBar.setLayoutResource(R.layout.custom_preference);
					MotionDetectionSeekBar.setKey("MOTIONSENSOR");
					title = getString(R.string.SENSITIVITY_SETTING_MOD);
					MotionDetectionSeekBar.setTitle(title);
					summary = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					MotionDetectionSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
					MotionDetectionSeekBar.setDialogTitle(dialogTitle);
					MotionDetectionSeekBar.setPersistent(true);
					mMotionDetectionScreen.addPreference(MotionDetectionSeekBar);

					if(ENABLE_MOTION_DETECTION_REGION) {
						{
							MotionRegionPreference = new MotionDetectionRegionPreference(this);
							MotionRegionPreference.setLayoutResource(R.layout.custom_preference);
							// The IP and port are copied in at build time. mWifiIpStr and
							// mWifiPortVal must therefore be set before this method runs, or the
							// region preference gets null and 0.
							MotionRegionPreference.setWifiIpStr(mWifiIpStr, mWifiPortVal);
							// True for any nonzero rear-camera setting, including the
							// always-recording mode 2.
							boolean isRearCam = (ENABLE_REAR_CAMERA_FEATURE != 0);
							MotionRegionPreference.setRearCameraFeature(isRearCam);
							title = getString(R.string.select_detection_region);
							MotionRegionPreference.setTitle(title);
							MotionRegionPreference.setDialogTitle(title, true);
							MotionRegionPreference.setSummary("");	// invisible
							mMotionDetectionScreen.addPreference(MotionRegionPreference);
						}
					}
					mSensScreen.addPreference(mMotionDetectionScreen);
				}

				mPreferenceScreen.addPreference(mSensScreen);
			}
			{
				PreferenceScreen mSystemPreferenceScreen = preferenceManager.createPreferenceScreen(this);
				mSystemPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				mSystemPreferenceScreen.setTitle(getString(R.string.system));
				summary = (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9) ? getString(R.string.s_system_setting_subtitle_blackvue7_9) : getString(R.string.system_setting_subtitle_900s);
				mSystemPreferenceScreen.setSummary(summary);
				mSystemPreferenceScreen.setIcon(R.drawable.img_setting_others);
				{
					PreferenceScreen mLedSettingPreferenceScreen = preferenceManager.createPreferenceScreen(this);
					mLedSettingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
					mLedSettingPreferenceScreen.setTitle(getString(R.string.led));
					mLedSettingPreferenceScreen.setSummary(getString(R.string.led));

					{
						// Only the record-status LED row has a key. Android does not persist a
						// preference that has no key, so the other LED checkboxes keep their state
						// only in their fields. Those fields must be read and set directly.
						LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
						LEDRecordStateCheckBox.setKey("RECLED");
						title = getString(R.string.led_rec_status);
						LEDRecordStateCheckBox.setTitle(title);
						mLedSettingPreferenceScreen.addPreference(LEDRecordStateCheckBox);
					}
					{
						LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
						title = ( ENABLE_REAR_CAMERA_FEATURE != 0 ) ? getString(R.string.led_front_normal) : getString(R.string.led_security_noraml);
						LEDNormalModeColorCheckBox.setTitle(title);
						mLedSettingPreferenceScreen.addPreference(LEDNormalModeColorCheckBox);
					}
					{
						LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
						title = ( ENABLE_REAR_CAMERA_FEATURE != 0 ) ? getString(R.string.led_front_park) : getString(R.string.led_security_park);
						LEDParkingModeColorCheckBox.setTitle(title);
						mLedSettingPreferenceScreen.addPreference(LEDParkingModeColorCheckBox);
					}
					// The rear LED row exists only with a rear camera; otherwise LEDRearCheckBox
					// stays null. LEDBluetoothCheckBox is likewise null unless
					// ENABLE_LED_BLUETOOTH is set.
					if( ENABLE_REAR_CAMERA_FEATURE != 0){
						LEDRearCheckBox = new BBCheckBoxPreference(this);
						title = getString(R.string.led_rear_security);
						LEDRearCheckBox.setTitle(title);
						mLedSettingPreferenceScreen.addPreference(LEDRearCheckBox);
					}
					if( ENABLE_LED_BLUETOOTH ) {
						LEDBluetoothCheckBox = new BBCheckBoxPreference(this);
						title = getString(R.string.s_bluetooth_parking_mode);
						LEDBluetoothCheckBox.setTitle(title);
						mLedSettingPreferenceScreen.addPreference(LEDBluetoothCheckBox);
					}
					{
						LEDWifiCheckBox = new BBCheckBoxPreference(this);
						title = getString(R.string.led_wifi_park);
						LEDWifiCheckBox.setTitle(title);

						LEDLTECheckBox = new BBCheckBoxPreference(this);
						title= getString(R.string.led_lte_park);
						LEDLTECheckBox.setTitle(title);

						// The model type tested here lists the LTE LED row before Wi-Fi, and other
						// models list Wi-Fi first. Both rows are always created and added; only
						// their order changes.
						if( mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE ) {
							mLedSettingPreferenceScreen.addPreference(LEDLTECheckBox);
							mLedSettingPreferenceScreen.addPreference(LEDWifiCheckBox);
						} else {
							mLedSettingPreferenceScreen.addPreference(LEDWifiCheckBox);
							mLedSettingPreferenceScreen.addPreference(LEDLTECheckBox);
						}
					}
					mSystemPreferenceScreen.addPreference(mLedSettingPreferenceScreen);
				}
				// Blank spacer rows split the system screen into visual groups. They carry no key
				// and no value.
				mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, "", ""));
				if(ENABLE_PSENSOR_FEATURE) {
					PSensorSettingList = new CustomListPreference(this);
					PSensorSettingList.setLayoutResource(R.layout.custom_preference_screen);
					PSensorSettingList.setKey("PSENSOR");
					// The two model types tested here get the touch-sensor title and entry arrays,
					// and all others get the proximity-sensor ones. The title and the arrays are
					// chosen by the same condition, so they always match.
					title = ( mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE ) ? getString(R.string.s_touch_sensor) : getString(R.string.proximity_sensor);
					PSensorSettingList.setTitle(title);
					summary = title;
					PSensorSettingList.setSummary(summary);
					String parkingmodeEntries[];
					String parkingmodeValues[];
					// Entries and values are paired by index. Each chosen pair of arrays must have
					// the same length and order, or labels will map to the wrong stored values.
					if( mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE ) {
						parkingmodeEntries = getResources().getStringArray(R.array.touch_sensor_feature_blackvue_list);
						parkingmodeValues = getResources().getStringArray(R.array.touch_sensor_feature_blackvue_index);
					} else {
						parkingmodeEntries = getResources().getStringArray(R.array.psensor_feature_off_750x_list);
						parkingmodeValues = getResources().getStringArray(R.array.psensor_feature_off_750x_index);
					}
					PSensorSettingList.setEntries(parkingmodeEntries);// ## text
					PSensorSettingList.setEntryValues(parkingmodeValues);// ## value
					PSensorSettingList.setDialogTitle(summary);
					mSystemPreferenceScreen.addPreference(PSensorSettingList);
					mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, "", ""));
				}
				{
					PreferenceScreen mSpeakerSettingPreferenceScreen = preferenceManager.createPreferenceScreen(this);
					mSpeakerSettingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen);
					mSpeakerSettingPreferenceScreen.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
					mSpeakerSettingPreferenceScreen.setSummary(getString(R.string.adjust_selections));
					{
						StartGuideCheckBox = new BBCheckBoxPreference(this);
						StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
						StartGuideCheckBox.setKey("STARTVOICE");
						title = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
						StartGuideCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(StartGuideCheckBox);
					}
					{
						NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
						NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
						NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
						title = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
						NormalRecordStartCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(NormalRecordStartCheckBox);
					}
					{
						EventRecordStartCheckBox = new BBCheckBoxPreference(this);
						EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
						EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
						title = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
						EventRecordStartCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(EventRecordStartCheckBox);
					}
					{
						RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
						RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
						RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
						title = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
						RecordModeChangeCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(RecordModeChangeCheckBox);
					}

					// The settings-changed voice row exists only with the second-renewal function
					// on; otherwise SettingsChangedCheckBox stays null.
					if( ENABLE_SECOND_RENEWAL_FUNCTION ) {
						SettingsChangedCheckBox = new BBCheckBoxPreference(this);
						SettingsChangedCheckBox.setLayoutResource(R.layout.custom_preference);
						SettingsChangedCheckBox.setKey("CHANGECONFIGVOICE");
						title = getString(R.string.settings_have_been_changed);
						SettingsChangedCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(SettingsChangedCheckBox);
					}

					{
						FinishGuideCheckBox = new BBCheckBoxPreference(this);
						FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
						FinishGuideCheckBox.setKey("ENDVOICE");
						title = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
						FinishGuideCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(FinishGuideCheckBox);
					}
					if (ENABLE_SPEED_ALERT_FEATURE) {
						SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
						SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
						SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
						title = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
						SpeedAlertVoiceCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(SpeedAlertVoiceCheckBox);
					}
					// The acceleration, harsh-braking and sharp-turn alert rows are built together
					// and only with the second-renewal function. Without it, all three fields stay
					// null.
					if( ENABLE_SECOND_RENEWAL_FUNCTION ) {
						AccelerationAlertAlertCheckBox = new BBCheckBoxPreference(this);
						AccelerationAlertAlertCheckBox.setLayoutResource(R.layout.custom_preference);
						AccelerationAlertAlertCheckBox.setKey("ACCELERATIONVOICE");
						title = getString(R.string.acceleration_alert_beep);
						AccelerationAlertAlertCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(AccelerationAlertAlertCheckBox);

						HarshBrakingAlertCheckBox = new BBCheckBoxPreference(this);
						HarshBrakingAlertCheckBox.setLayoutResource(R.layout.custom_preference);
						HarshBrakingAlertCheckBox.setKey("HARSHBRAKINGVOICE");
						title = getString(R.string.harsh_braking_alert_beep);
						HarshBrakingAlertCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(HarshBrakingAlertCheckBox);

						SharpTurnAlertCheckBox = new BBCheckBoxPreference(this);
						SharpTurnAlertCheckBox.setLayoutResource(R.layout.custom_preference);
						SharpTurnAlertCheckBox.setKey("SHARPTURNVOICE");
						title = getString(R.string.sharp_turn_alert_beep);
						SharpTurnAlertCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(SharpTurnAlertCheckBox);
					}

					if( ENABLE_PARKING_VOICE_EVENT ) {
						ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
						ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
						ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
						title = getString(R.string.impact_detected_in_parking_mode);
						ParkingEventVoiceCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(ParkingEventVoiceCheckBox);
					}
					if( ENABLE_CLOUD_VOICE_ALARM_FEATURE )
					{
						CloudVoiceCheckBox = new BBCheckBoxPreference(this);
						CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
						CloudVoiceCheckBox.setKey("CLOUDVOICE");
						title = getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE);
						CloudVoiceCheckBox.setTitle(title);
						mSpeakerSettingPreferenceScreen.addPreference(CloudVoiceCheckBox);
					}
					mSystemPreferenceScreen.addPreference(mSpeakerSettingPreferenceScreen);
				}
				// This bar runs from quieter to louder. Unlike most rows here, it sets no layout
				// resource, so it uses the preference's default layout.
				VolumeSeekBar = new SeekBarPreference(this, 0, 5, 0, quieter_str, louder_str);
				VolumeSeekBar.setKey("VOLUME");
				title = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setTitle(title);
				summary = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setSummary(summary);
				dialogTitle = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setDialogTitle(dialogTitle);
				VolumeSeekBar.setPersistent(true);
				mSystemPreferenceScreen.addPreference(VolumeSeekBar);
				mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, "", ""));
				{
					mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
					mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
					mScheduleRebootCheckBox.setKey("ScheduledReboot");
					title = getString(R.string.scheduled_reboot);
					mScheduleRebootCheckBox.setTitle(title);
					mScheduleRebootCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							// The checkbox has already toggled when this listener runs, so
							// isChecked() reports the new state. The time list is enabled only
							// while the reboot box is checked. Nothing in this method sets the
							// list's enabled state when the tree is first built.
							if(mScheduleRebootCheckBox.isChecked()){
								mScheduleRebootTimeList.setEnabled(true);
							}else{
								mScheduleRebootTimeList.setEnabled(false);
							}
							return true;
						}
					});
					mSystemPreferenceScreen.addPreference(mScheduleRebootCheckBox);
					// The reboot checkbox's listener refers to this field, but it can only fire on
					// a later click, after this assignment. Moving the listener above this line is
					// harmless; creating the list only under some flag would make that click
					// throw.
					mScheduleRebootTimeList = new CustomListPreference(this);
					mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);
					mScheduleRebootTimeList.setKey("ScheduledRebootTime");
					title = getString(R.string.set_time);
					mScheduleRebootTimeList.setTitle(title);
					summary = getString(R.string.set_time);
					mScheduleRebootTimeList.setSummary(summary);
					final String scheduledrebootEntries[] = getResources().getStringArray(R.array.rebook_time_list);
					mScheduleRebootTimeList.setEntries(scheduledrebootEntries);// #1 text
					final String scheduledrebootValues[]= getResources().getStringArray(R.array.rebook_time_value);
					mScheduleRebootTimeList.setEntryValues(scheduledrebootValues);// #1 value
					dialogTitle = getString(R.string.set_time);
					mScheduleRebootTimeList.setDialogTitle(dialogTitle);
					mSystemPreferenceScreen.addPreference(mScheduleRebootTimeList);
				}
				if( ENABLE_DMS_SETTING_ADVANCEMENT ) {
					mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, getString(R.string.s_reckless_driving), ""));
					{
						mRecklessDrivingUnitList = new CustomListPreference(this);
						mRecklessDrivingUnitList.setLayoutResource(R.layout.custom_preference_sub);
						mRecklessDrivingUnitList.setKey("EventSpeedUnit");
						title = getString(R.string.s_reckless_driving_unit);
						mRecklessDrivingUnitList.setTitle(title);
						summary = getString(R.string.s_reckless_driving_unit);
						mRecklessDrivingUnitList.setSummary(summary);
						final String recklessUnitEntries[] = getResources().getStringArray(R.array.reckless_driving_unit_list);
						mRecklessDrivingUnitList.setEntries(recklessUnitEntries);// ## text
						final String recklessUnitValues[] = getResources().getStringArray(R.array.reckless_driving_unit_index);
						mRecklessDrivingUnitList.setEntryValues(recklessUnitValues);// ## value
						String recklessUnitDialogTitle = getString(R.string.s_reckless_driving_unit);
						mRecklessDrivingUnitList.setDialogTitle(recklessUnitDialogTitle);
						mSystemPreferenceScreen.addPreference(mRecklessDrivingUnitList);
					}
					{
						mRecklessDrivingSpeedAlertDialog = new RecklessDrivingSpeedAlertPreference(this, 0);
						mRecklessDrivingSpeedAlertDialog.setKey("SPEEDALERT");
						title = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						mRecklessDrivingSpeedAlertDialog.setTitle(title);
						summary = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						mRecklessDrivingSpeedAlertDialog.setSummary(summary);
						dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						mRecklessDrivingSpeedAlertDialog.setDialogTitle(dialogTitle);
						mRecklessDrivingSpeedAlertDialog.setPersistent(true);
						// Default pair 100 and 62. Keep it consistent with the pairs given to the
						// three reckless-driving rows below.
						mRecklessDrivingSpeedAlertDialog.setDefaultValue(100, 62);
						mSystemPreferenceScreen.addPreference(mRecklessDrivingSpeedAlertDialog);
					}
					{
						mHardAccererationPopupPreference = new RecklessDrivingSetPreference(this);
						title = getString(R.string.acceleration);
						mHardAccererationPopupPreference.setTitle(title);
						summary = getString(R.string.acceleration);
						mHardAccererationPopupPreference.setSummary(summary);
						String tvalue = getString(R.string.acceleration);
						String dvalue = getString(R.string.s_hard_acceleration_set_msg);
						mHardAccererationPopupPreference.setTitleAndMessage(tvalue, dvalue);
						// In every pair passed in this block, the second number is the first times
						// 0.62, rounded to the nearest whole number: 100→62, 60→37, 50→31, 10→6,
						// 11→7, 13→8, 15→9. A new pair that breaks this pattern would differ from
						// all the others here.
						mHardAccererationPopupPreference.setMinMaxValue(10, 60, 6, 37);
						mHardAccererationPopupPreference.setDefaultValue(11, 7);
						mSystemPreferenceScreen.addPreference(mHardAccererationPopupPreference);
					}
					{
						mHardBrakingPopupPreference = new RecklessDrivingSetPreference(this);
						title = getString(R.string.harsh_braking);
						mHardBrakingPopupPreference.setTitle(title);
						summary = getString(R.string.harsh_braking);
						mHardBrakingPopupPreference.setSummary(summary);
						String tvalue = getString(R.string.harsh_braking);
						String dvalue = getString(R.string.s_hard_braking_set_msg);
						mHardBrakingPopupPreference.setTitleAndMessage(tvalue, dvalue);
						// Braking and cornering share the 10–50 / 6–31 range. Acceleration uses
						// the wider 10–60 / 6–37 range. Their defaults also differ: 11/7, 13/8 and
						// 15/9.
						mHardBrakingPopupPreference.setMinMaxValue(10, 50, 6, 31);
						mHardBrakingPopupPreference.setDefaultValue(13, 8);
						mSystemPreferenceScreen.addPreference(mHardBrakingPopupPreference);
					}
					{
						mHardCorneringPopupPreference = new RecklessDrivingSetPreference(this);
						title = getString(R.string.sharp_turn);
						mHardCorneringPopupPreference.setTitle(title);
						summary = getString(R.string.sharp_turn);
						mHardCorneringPopupPreference.setSummary(summary);
						String tvalue = getString(R.string.sharp_turn);
						String dvalue = getString(R.string.s_hard_cornering_set_msg);
						mHardCorneringPopupPreference.setTitleAndMessage(tvalue, dvalue);
						mHardCorneringPopupPreference.setMinMaxValue(10, 50, 6, 31);
						mHardCorneringPopupPreference.setDefaultValue(15, 9);
						mSystemPreferenceScreen.addPreference(mHardCorneringPopupPreference);
					}
				} else {
					mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, "", ""));
					// Built only when the advanced reckless-driving block is off. Its key is
					// "SENS_SPEEDALERT", while the advanced block uses "SPEEDALERT", so the two
					// speed-alert widgets never store under the same key.
					if (ENABLE_SPEED_ALERT_FEATURE) {
						SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
						SpeedAlertDialog.setKey("SENS_SPEEDALERT");
						title = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						SpeedAlertDialog.setTitle(title);
						summary = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						SpeedAlertDialog.setSummary(summary);
						dialogTitle = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						SpeedAlertDialog.setDialogTitle(dialogTitle);
						SpeedAlertDialog.setPersistent(true);
						mSystemPreferenceScreen.addPreference(SpeedAlertDialog);
					}
					if (ENABLE_HARD_ACCELERATION_SETTINE) {
						// These three rows exist only on the branch without the reckless-driving
						// block. On that branch, the three popup preferences above stay null, and
						// on the other branch these three checkboxes stay null.
						mHardAccererationCheckBox = new BBCheckBoxPreference(this, true);
						mHardAccererationCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
						mHardAccererationCheckBox.setKey("HardAcceleration");
						title = getString(R.string.acceleration);
						mHardAccererationCheckBox.setTitle(title);
						String summaryForOn = getString(R.string.s_hard_acceleration_set_msg);
						mHardAccererationCheckBox.setSummary(summaryForOn);
						mSystemPreferenceScreen.addPreference(mHardAccererationCheckBox);
						mHardBrakingCheckBox = new BBCheckBoxPreference(this, true);
						mHardBrakingCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
						mHardBrakingCheckBox.setKey("HardBraking");
						title = getString(R.string.harsh_braking);
						mHardBrakingCheckBox.setTitle(title);
						summaryForOn = getString(R.string.s_hard_braking_set_msg);
						mHardBrakingCheckBox.setSummary(summaryForOn);
						mSystemPreferenceScreen.addPreference(mHardBrakingCheckBox);
						mHardCorneringCheckBox = new BBCheckBoxPreference(this, true);
						mHardCorneringCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
						mHardCorneringCheckBox.setKey("HardCornering");
						title = getString(R.string.sharp_turn);
						mHardCorneringCheckBox.setTitle(title);
						summaryForOn = getString(R.string.s_hard_cornering_set_msg);
						mHardCorneringCheckBox.setSummary(summaryForOn);
						mSystemPreferenceScreen.addPreference(mHardCorneringCheckBox);
					}
				}

				mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, "", ""));
				mBatteryProtectionCheckBox = new BBCheckBoxPreference(this);
				mBatteryProtectionCheckBox.setLayoutResource(R.layout.custom_preference);
				mBatteryProtectionCheckBox.setKey("BatteryProtection");
				title = getString(R.string.battery_protection);
				mBatteryProtectionCheckBox.setTitle(title);

				mBatteryProtectionCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The checkbox has already toggled when this runs, so the status change
						// sees the new checked state.
						changeBatteryProtectionStatus();
						return true;
					}
				});
				mSystemPreferenceScreen.addPreference(mBatteryProtectionCheckBox);
				// The revised protection flag picks the custom voltage and timer preferences;
				// otherwise two plain lists under "LowvoltageTime" and "LowvoltageVolt" are built.
				// Exactly one pair exists, and the fields of the other pair stay null.
				if( ENABLE_BATTER_PROTECTION_REV ) {
					{
						mLowVoltageCutOff = new LowVoltageCutOffPreference(this);
						mLowVoltageCutOff.setLayoutResource(R.layout.custom_preference);
						mLowVoltageCutOff.setKey("LOW_VOLTAGE_CUT_OFF");
						title = getString(R.string.low_voltage_cutoff);
						mLowVoltageCutOff.setTitle(title);
						summary = getString(R.string.on);
						mLowVoltageCutOff.setSummary(summary);
						mLowVoltageCutOff.setPersistent(true);
						mLowVoltageCutOff.setDefaultVoltage(1200, 2320);
						mSystemPreferenceScreen.addPreference(mLowVoltageCutOff);
					}
					{
						mLowVoltageCutOffTimer = new LowVoltageCutOffTimerPreference(this);
						mLowVoltageCutOffTimer.setLayoutResource(R.layout.custom_preference);
						mLowVoltageCutOffTimer.setKey("LOW_VOLTAGE_CUT_OFF_TIMER");
						title = getString(R.string.cutoff_timer);
						mLowVoltageCutOffTimer.setTitle(title);
						summary = getString(R.string.on);
						mLowVoltageCutOffTimer.setSummary(summary);
						mLowVoltageCutOffTimer.setPersistent(true);
						mSystemPreferenceScreen.addPreference(mLowVoltageCutOffTimer);
					}
				} else {
					{
						mBatteryProtectionCutOffTimeList = new CustomListPreference(this);
						mBatteryProtectionCutOffTimeList.setLayoutResource(R.layout.custom_preference_sub);
						mBatteryProtectionCutOffTimeList.setKey("LowvoltageTime");
						title = getString(R.string.cutoff_timer);
						mBatteryProtectionCutOffTimeList.setTitle(title);
						summary = getString(R.string.cutoff_timer);
						mBatteryProtectionCutOffTimeList.setSummary(summary);
						final String parkingrecordingentries[] = getResources().getStringArray(R.array.battery_protection_timer_list);
						mBatteryProtectionCutOffTimeList.setEntries(parkingrecordingentries);// #1 text
						final String parkingrecordingvalues[] = getResources().getStringArray(R.array.battery_protection_timer_index);
						mBatteryProtectionCutOffTimeList.setEntryValues(parkingrecordingvalues);// #1 value
						dialogTitle = getString(R.string.cutoff_timer);
						mBatteryProtectionCutOffTimeList.setDialogTitle(dialogTitle);
						mSystemPreferenceScreen.addPreference(mBatteryProtectionCutOffTimeList);
					}
					{
						mBatteryProtectionCutOffVoltageList = new CustomListPreference(this);
						mBatteryProtectionCutOffVoltageList.setLayoutResource(R.layout.custom_preference_sub);
						mBatteryProtectionCutOffVoltageList.setKey("LowvoltageVolt");
						title = getString(R.string.low_voltage_cutoff);
						mBatteryProtectionCutOffVoltageList.setTitle(title);
						summary = getString(R.string.low_voltage_cutoff);
						mBatteryProtectionCutOffVoltageList.setSummary(summary);
						final String parkingrecordingentries[] = getResources().getStringArray(R.array.battery_protection_voltage_list);
						mBatteryProtectionCutOffVoltageList.setEntries(parkingrecordingentries);// #1 text
						final String parkingrecordingvalues[] = getResources().getStringArray(R.array.battery_protection_voltage_index);
						mBatteryProtectionCutOffVoltageList.setEntryValues(parkingrecordingvalues);// #1 value
						dialogTitle = getString(R.string.low_voltage_cutoff);
						mBatteryProtectionCutOffVoltageList.setDialogTitle(dialogTitle);
						mSystemPreferenceScreen.addPreference(mBatteryProtectionCutOffVoltageList);
					}
				}
				mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, "", ""));
				if( ENABLE_BT_PAIR_SETTINE ) {
					BTPairEnableCheckBox = new BBCheckBoxPreference(this, true);
					BTPairEnableCheckBox.setLayoutResource(R.layout.custom_preference_checkbox);
					BTPairEnableCheckBox.setKey("BTPair");
					title = getString(R.string.s_seamless_pairing);
					BTPairEnableCheckBox.setTitle(title);
					String summaryForOn = getString(R.string.s_when_off_connecting_camera_by_seamless_pairing_is_disabled);
					BTPairEnableCheckBox.setSummary(summaryForOn);
					mSystemPreferenceScreen.addPreference(BTPairEnableCheckBox);
					mSystemPreferenceScreen.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, "", ""));
				}
				if( ENABLE_USER_INFO_FEATURE ) {
					mUserInfoDialog = new UserInfoDialog(this, "");
					mUserInfoDialog.setKey("USER_INFO_TEXT");
					title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setTitle(title);
					summary = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setSummary(summary);
					dialogTitle = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
					mUserInfoDialog.setDialogTitle(dialogTitle);
					mUserInfoDialog.setPersistent(true);
					mUserInfoDialog.setEnableSmallLetter(true);
					mSystemPreferenceScreen.addPreference(mUserInfoDialog);
				}
				if( ENABLE_SD_CARD_FORMAT ) {
					mSDCardFormatPreferene = new CustomPreference(this,true);
					title = getString(R.string.s_micro_sd_card_format);
					mSDCardFormatPreferene.setTitle(title);
					mSDCardFormatPreferene.setLayoutResource(R.layout.custom_preference);
					mSDCardFormatPreferene.setTitleColor(getResources().getColor(R.color.red1));
					mSDCardFormatPreferene.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							View.OnClickListener mOKOnClickListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// new Handler() binds to the looper of the thread running this
									// click, so the loading dialog is only built after onClick
									// returns. startSDCardFormat() therefore starts first, and
									// anything it does synchronously still sees the old
									// mProgressDialog, not the one created here. The dialog is
									// non-cancelable, so only code that dismisses mProgressDialog
									// can close it.
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											mProgressDialog = new CustomLoadingDialog(ConfigurationCLOUD_900XActMain.this);
											mProgressDialog.setBackground(getResources().getColor(R.color.popup_alpha_bg));
											mProgressDialog.setMessage(getString(R.string.s_formatting));
											mProgressDialog.setCancelable(false);
											mProgressDialog.show();
										}
									});
									startSDCardFormat();
								}
							};
							String mCustomDialogTitle = getString(R.string.s_micro_sd_card_format);
							String mCustomText = getString(R.string.s_sdcard_format_message1);
							// Only the confirm button runs mOKOnClickListener and starts
							// formatting. The other button just closes the dialog.
							final CustomDialog customDialog = new CustomDialog(ConfigurationCLOUD_900XActMain.this, 0, mCustomDialogTitle, mCustomText, mOKOnClickListener, true );
							customDialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
							customDialog.setButtonText(getString(R.string.s_format), getString(R.string.str_no));
							customDialog.show();
							return true;
						}
					});
					mSystemPreferenceScreen.addPreference(mSDCardFormatPreferene);
				}
				mPreferenceScreen.addPreference(mSystemPreferenceScreen);
			}
			{
				PreferenceScreen mWiFiSettingPreferenceScreen = preferenceManager.createPreferenceScreen(this);
				mWiFiSettingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				mWiFiSettingPreferenceScreen.setTitle(getString(R.string.wifi));
				// The two summaries are joined with the literal " ," separator.
				summary = getString(R.string.AUTH_SETTING_DESCRIPTION) + " ," + getString(R.string.wifi_band);
				mWiFiSettingPreferenceScreen.setSummary(summary);
				mWiFiSettingPreferenceScreen.setIcon(R.drawable.img_setting_wifiud);
				{
					// Wi-Fi login uses auth mode 1 with SSID limits 5 and 32 and password limits 8
					// and 32. The cloud login below uses mode 2 with 0 and 32 for both. Keep each
					// set of limits with its own mode.
					mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
					mAPAuthConfiguration.setAuthMode(1);
					mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
					mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
					mAPAuthConfiguration.setWifiPasswordLimit(8, 32, true);
					mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
					title = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
					mAPAuthConfiguration.setTitle(title);
					dialogTitle = title;
					mAPAuthConfiguration.setDialogTitle(dialogTitle, true);
					summary = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
					mAPAuthConfiguration.setSummary(summary);
					mWiFiSettingPreferenceScreen.addPreference(mAPAuthConfiguration);
				}
				if( ENABLE_WIFI_BAND_SELECT ) {
					WifiBandSelectList = new CustomListPreference(this);
					WifiBandSelectList.setLayoutResource(R.layout.custom_preference);
					WifiBandSelectList.setKey("WiFiBand");
					title = getString(R.string.wifi_band);
					WifiBandSelectList.setTitle(title);
					summary = getString(R.string.wifi_band);
					WifiBandSelectList.setSummary(summary);
					final String enWifiBandEntries[] = getResources().getStringArray(R.array.wifi_band_select);
					final String enWifiBandValues[] = getResources().getStringArray(R.array.wifi_band_select_value);
					WifiBandSelectList.setEntries(enWifiBandEntries);// #1 text
					WifiBandSelectList.setEntryValues(enWifiBandValues);// #1 value
					dialogTitle = getString(R.string.wifi_band);
					WifiBandSelectList.setDialogTitle(dialogTitle);
					mWiFiSettingPreferenceScreen.addPreference(WifiBandSelectList);
				}
				if(ENABLE_WIFI_AUTO_TURN_ON ) {
					{
						OnStartCheckBox = new BBCheckBoxPreference(this);
						OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
						OnStartCheckBox.setKey("onstart");
						title = getString(R.string.WIFI_SETTING_CONF_ONSTART);
						OnStartCheckBox.setTitle(title);
						summary = getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
						OnStartCheckBox.setSummary(summary);
						mWiFiSettingPreferenceScreen.addPreference(OnStartCheckBox);
					}
				}
				if(ENABLE_WIFI_AUTO_TURN_OFF) {
					OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
					OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
					OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
					title = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
					OnWifiSleepModeCheckBox.setTitle(title);
					summary = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
					OnWifiSleepModeCheckBox.setSummary(summary);
					mWiFiSettingPreferenceScreen.addPreference(OnWifiSleepModeCheckBox);
				}
				if( ENABLE_WIFI_LTE_SETTING ) {
					OnLTEActivationCheckBox = new BBCheckBoxPreference(this);
					OnLTEActivationCheckBox.setLayoutResource(R.layout.custom_preference);
					OnLTEActivationCheckBox.setKey("LTEActivation");
					title = getString(R.string.lte);
					OnLTEActivationCheckBox.setTitle(title);
					summary = getString(R.string.lte);
					OnLTEActivationCheckBox.setSummary(summary);
					mWiFiSettingPreferenceScreen.addPreference(OnLTEActivationCheckBox);
				}
				mPreferenceScreen.addPreference(mWiFiSettingPreferenceScreen);
			}
			{
				PreferenceScreen mCloudSettingPreferenceScreen = preferenceManager.createPreferenceScreen(this);
				mCloudSettingPreferenceScreen.setLayoutResource(R.layout.custom_preference_screen_main);
				mCloudSettingPreferenceScreen.setTitle(getString(R.string.cloud));
				summary = ( ! ENABLE_SECOND_RENEWAL_FUNCTION ) ? getString(R.string.CLOUD_SETTING_DESCRIPTION) : getString(R.string.cloud_on_off_network_settings);
				mCloudSettingPreferenceScreen.setSummary(summary);
				mCloudSettingPreferenceScreen.setIcon(R.drawable.img_setting_cloud);
				{
					OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
					OnCloudServiceCheckBox.setKey("CloudService");
					title = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
					OnCloudServiceCheckBox.setTitle(title);
					mCloudSettingPreferenceScreen.addPreference(OnCloudServiceCheckBox);
				}
				if( ENABLE_CLOUD_AP_AUTH_CONFIGURATION ) {
					// mCommuManager is handed over at build time, so it must be assigned before
					// this method runs when the cloud AP auth flag is on.
					mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
					mCloudAPAuthConfiguration.setLayoutResource(R.layout.custom_preference_screen);
					mCloudAPAuthConfiguration.setAuthMode(2);
					title = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
					mCloudAPAuthConfiguration.setTitle(title);
					dialogTitle = title;
					mCloudAPAuthConfiguration.setDialogTitle(dialogTitle, true);
					summary = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
					mCloudAPAuthConfiguration.setSummary(summary);

					// Both version strings must be non-null and parse as one float before this
					// runs. "1.003" gives 1.003f, but a dotted form like "1.2.3" throws
					// NumberFormatException and a null throws NullPointerException. Either one
					// aborts building the whole tree. These calls run only when the cloud AP auth
					// flag is on.
					mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
					mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
					mCloudAPAuthConfiguration.setModelName(mFWModelName);

					mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
					mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
					mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);

					mCloudSettingPreferenceScreen.addPreference(mCloudAPAuthConfiguration);
				}
				// The alarm sub-screen exists only when ENABLE_SECOND_RENEWAL_FUNCTION is off.
				// With that flag on, all the Alarm* fields stay null.
				if( !ENABLE_SECOND_RENEWAL_FUNCTION ) {
					PreferenceScreen mAlarmScreen = preferenceManager.createPreferenceScreen(this);
					mAlarmScreen.setLayoutResource(R.layout.custom_preference_screen);
					mAlarmScreen.setTitle(getString(R.string.CLOUD_SETTING_ALARM));
					mAlarmScreen.setSummary(getString(R.string.CLOUD_SETTING_ALARM_INFO));

					AlarmManualCheckBox = new BBCheckBoxPreference(this);
					AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmManualCheckBox.setKey("AlarmManual");
					title = getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
					AlarmManualCheckBox.setTitle(title);
					mAlarmScreen.addPreference(AlarmManualCheckBox);

					AlarmParkingCheckBox = new BBCheckBoxPreference(this);
					AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkingCheckBox.setKey("AlarmParking");
					title = getString(R.string.SENSITIVITY_SETTING_MOD);
					AlarmParkingCheckBox.setTitle(title);
					mAlarmScreen.addPreference(AlarmParkingCheckBox);

					AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
					AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkEventCheckBox.setKey("AlarmParkEvent");
					title = getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
					AlarmParkEventCheckBox.setTitle(title);
					mAlarmScreen.addPreference(AlarmParkEventCheckBox);

					AlarmEventCheckBox = new BBCheckBoxPreference(this);
					AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmEventCheckBox.setKey("AlarmEvent");
					title = getString(R.string.CLOUD_SETTING_ALARM_EVENT);
					AlarmEventCheckBox.setTitle(title);
					mAlarmScreen.addPreference(AlarmEventCheckBox);

					AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
					AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmSpeedCheckBox.setKey("AlarmSpeed");
					title = getString(R.string.CLOUD_SETTING_ALARM_SPEED);
					AlarmSpeedCheckBox.setTitle(title);
					mAlarmScreen.addPreference(AlarmSpeedCheckBox);

					AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
					AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
					title = getString(R.string.enter_exit_parking_mode);
					AlarmParkInOutCheckBox.setTitle(title);
					mAlarmScreen.addPreference(AlarmParkInOutCheckBox);

					// The high-temperature row is optional. When the flag is off,
					// AlarmHighTemperatrueCheckBox stays null and the low-voltage row follows the
					// park in/out row directly.
					if ( ENABLE_HIGH_TEMPERATURE_ALARM) {
						AlarmHighTemperatrueCheckBox = new BBCheckBoxPreference(this);
						AlarmHighTemperatrueCheckBox.setLayoutResource(R.layout.custom_preference);
						AlarmHighTemperatrueCheckBox.setKey("AlarmHighTemperature");
						title = getString(R.string.high_temperature_warning);
						AlarmHighTemperatrueCheckBox.setTitle(title);
						mAlarmScreen.addPreference(AlarmHighTemperatrueCheckBox);
					}

					AlarmLowVoltageWarningCheckBox = new BBCheckBoxPreference(this);
					AlarmLowVoltageWarningCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmLowVoltageWarningCheckBox.setKey("AlarmLowVoltage");
					title = getString(R.string.low_voltage_warning);
					AlarmLowVoltageWarningCheckBox.setTitle(title);
					mAlarmScreen.addPreference(AlarmLowVoltageWarningCheckBox);

					mCloudSettingPreferenceScreen.addPreference(mAlarmScreen);
				}

				mPreferenceScreen.addPreference(mCloudSettingPreferenceScreen);
			}
			if( ENABLE_DMS_SETTING ) {
				PreferenceScreen mDMSSetting = preferenceManager.createPreferenceScreen(this);
				mDMSSetting.setLayoutResource(R.layout.custom_preference_screen_main);
				mDMSSetting.setTitle(getString(R.string.dms));
				mDMSSetting.setSummary(getString(R.string.s_driver_detection_box_dms_detection_dms_camera2));
				mDMSSetting.setIcon(R.drawable.img_setting_dms);
				{
					View.OnClickListener mOnClickListener_DMSSetting = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Configuration.showPopupDMSSettingGuide(ConfigurationCLOUD_900XActMain.this);
						}
					};
					mDMSSetting.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, getString(R.string.s_dms_setting_guide), mOnClickListener_DMSSetting));
				}
				{
					DMSDriverDetectionBoxCheckBox = new BBCheckBoxPreference(this);
					DMSDriverDetectionBoxCheckBox.setLayoutResource(R.layout.custom_preference);
					DMSDriverDetectionBoxCheckBox.setKey("DmsDriverDetectionBox");
					title = getString(R.string.driver_detection_box);
					DMSDriverDetectionBoxCheckBox.setTitle(title);
					mDMSSetting.addPreference(DMSDriverDetectionBoxCheckBox);
				}
				{
					View.OnClickListener mOnClickListener_DMSGuide = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Configuration.showPopupDMSDetectionGuide(ConfigurationCLOUD_900XActMain.this);
						}
					};
					mDMSSetting.addPreference(new SpacePreference(ConfigurationCLOUD_900XActMain.this, getString(R.string.s_dms_detection), "", mOnClickListener_DMSGuide));
				}
				// The detection rows are placed after the detection guide header and before the
				// spacer that comes before the parking-mode row. Moving this call changes where
				// they appear.
				addDMS200DetectionSettings(mDMSSetting);
				{
					mDMSSetting.addPreference(new SpacePreference(this, "", ""));
				}
				{
					DMSCameraParkingModeCheckBox = new BBCheckBoxPreference(this);
					DMSCameraParkingModeCheckBox.setLayoutResource(R.layout.custom_preference);
					DMSCameraParkingModeCheckBox.setKey("DsmParkingMode");
					String dmsSettingTitle = getString(R.string.s_dms_camera_recording_in_parking_mode);
					DMSCameraParkingModeCheckBox.setTitle(dmsSettingTitle);
					mDMSSetting.addPreference(DMSCameraParkingModeCheckBox);
				}
				{
					mDMSSetting.addPreference(new SpacePreference(this, "", ""));
				}
				{
					DMSLedCheckBox = new BBCheckBoxPreference(this);
					DMSLedCheckBox.setLayoutResource(R.layout.custom_preference);
					DMSLedCheckBox.setKey("DmsLed");
					String dmsSettingTitle = getString(R.string.led);
					DMSLedCheckBox.setTitle(dmsSettingTitle);
					mDMSSetting.addPreference(DMSLedCheckBox);
				}
				{
					mDMSSetting.addPreference(new SpacePreference(this, "", ""));
				}
				{
					View.OnClickListener mOnClickListener_DMSSensitivityGuide = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Configuration.showPopupDMSSensitivityGuide(ConfigurationCLOUD_900XActMain.this);
						}
					};
					DMSSensitivityList = new CustomListPreference(this);
					DMSSensitivityList.setLayoutResource(R.layout.custom_preference);
					DMSSensitivityList.setKey("DmsSensitivity");
					title = getString(R.string.sensitivity);
					DMSSensitivityList.setTitle(title);
					summary = getString(R.string.sensitivity);
					DMSSensitivityList.setSummary(summary);
					final String dmsSensitivityEntries[] = getResources().getStringArray(R.array.dsm_senditivity);
					DMSSensitivityList.setEntries(dmsSensitivityEntries);// ## text
					final String dmsSensitivityValues[] = getResources().getStringArray(R.array.dsm_senditivity_value);
					DMSSensitivityList.setEntryValues(dmsSensitivityValues);// ## value
					dialogTitle = getString(R.string.sensitivity);
					DMSSensitivityList.setDialogTitle(dialogTitle);
					// The info button opens the sensitivity guide popup separately from the list's
					// own selection dialog.
					DMSSensitivityList.showInfoButton(true, mOnClickListener_DMSSensitivityGuide);
					mDMSSetting.addPreference(DMSSensitivityList);
				}
				{
					mDMSSetting.addPreference(new SpacePreference(this,"", ""));
				}
				{
					// The end labels "off" and "3" are literal strings, not localized resources.
					DMSVolumeSeekBar = new SeekBarPreference(this, 0, 3, 2, "off", "3");
					DMSVolumeSeekBar.setLayoutResource(R.layout.custom_preference);
					DMSVolumeSeekBar.setKey("DsmVolume");
					title = getString(R.string.ETCETERA_SETTING_VOLUME);
					DMSVolumeSeekBar.setTitle(title);
					summary = getString(R.string.ETCETERA_SETTING_VOLUME);
					DMSVolumeSeekBar.setSummary(summary);
					dialogTitle = getString(R.string.ETCETERA_SETTING_VOLUME);
					DMSVolumeSeekBar.setDialogTitle(dialogTitle);
					DMSVolumeSeekBar.setPersistent(true);
					mDMSSetting.addPreference(DMSVolumeSeekBar);
				}
				mPreferenceScreen.addPreference(mDMSSetting);
			}
			// Off by default in this class, so the language row and LanguageList exist only if the
			// flag is switched on before the build.
			if ( ENABLE_LANGUAGE ) {
				LanguageList = new CustomListPreference(this,false,false);
				LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
				title = getString(R.string.fw_language);
				LanguageList.setTitle(title);
				summary = getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(summary);
				LanguageList.setIcon(R.drawable.img_setting_language);
				final CharSequence[] languageentries;
				final CharSequence[] languagevalues;
				// Only the first true flag in this chain counts: Korean, then Arabic, then the
				// extended list, then the old list. Each branch takes a matching list and index
				// pair, which must stay the same length.
				if( ENABLE_LANGUAGE_ADDED_KOREA ) {
					languageentries = getResources().getStringArray(R.array.language_list_750X_add_korea);
					languagevalues = getResources().getStringArray(R.array.language_index_750X_add_korea);
				} else if( ENABLE_LANGUAGE_ADDED_ARABIC ) {
					languageentries = getResources().getStringArray(R.array.language_list_750S_add_arabic);
					languagevalues = getResources().getStringArray(R.array.language_index_750S_add_arabic);
				} else if( ENABLE_LANGUAGE_ADDED ) {
					languageentries = getResources().getStringArray(R.array.language_list_750S);
					languagevalues = getResources().getStringArray(R.array.language_index_750S);
				} else {
					languageentries = getResources().getStringArray(R.array.language_list_old_750S);
					languagevalues = getResources().getStringArray(R.array.language_index_old_750S);
				}
				LanguageList.setEntries(languageentries);
				LanguageList.setEntryValues(languagevalues);
				dialogTitle = getString(R.string.fw_language);
				LanguageList.setDialogTitle(dialogTitle);
				mPreferenceScreen.addPreference(LanguageList);
			}
		}
		// When mConfMode is not 6, this is the empty titled screen created at the top.
		return mPreferenceScreen;
	}

	/**
	 * Every key in the screen's SharedPreferences is removed, not just this screen's. commit()
	 * writes at once on the calling thread, and its result is ignored.
	 */
	public void RemovePreviousPreference(){
		SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();
		editor.clear();
		editor.commit();
	}	

	/**
	 * ConfigValue is used directly as an index into string arrays in most cases, so it must lie
	 * between 0 and the array length minus one; anything else throws
	 * ArrayIndexOutOfBoundsException. The preference for a category must already be assigned, or
	 * its case throws NullPointerException.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String ConfigValueString, int ConfigValue){
		
		switch(category){

			case E_VideoCodec:
				PreferenceTextArray = getResources().getStringArray(R.array.video_codec_list);
				CodecTypeSelectDialog.setSummary(PreferenceTextArray[ConfigValue]);
				break;
			case E_PROFILETYPE:
				ProfileTypeCheckBox.setSummary(ConfigValueString);
				break;

			case E_BlackVueWiFiSignal:
				WifiSignalCheckerOffCheckBox.setSummary(ConfigValueString);
				break;

			case E_TimeZoneOffset:
				// The time zone summary indexes the 750S list, so ConfigValue must follow that
				// list's order.
				PreferenceTextArray = this.getResources().getStringArray(R.array.time_zone_offset_list_750S);
				String strSummaryTimeZone = PreferenceTextArray[ConfigValue];
				TimeZoneOffsetList.setSummary(strSummaryTimeZone);
				break;

			case E_VideoQuality:
				if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
					PreferenceTextArray = this.getResources().getStringArray(R.array.videoprofilequality_750_lte_list);
					// Entry 0 of the array just fetched gets the extreme label appended, so
					// ConfigValue 0 shows "<entry 0> (<extreme>)" and other values show their
					// entry unchanged.
					PreferenceTextArray[0] += " (" + this.getString(R.string.extreme) + ")";
					String strSummaryVideoQuality = PreferenceTextArray[ConfigValue];
					VideoQualityList.setSummary(strSummaryVideoQuality);
				}
				break;

			case E_NightVision:
				PreferenceTextArray = this.getResources().getStringArray(R.array.enhanced_night_vision_list);
				String strNightVision = PreferenceTextArray[ConfigValue];
				// the first two entries are the "on" variants
				if(ConfigValue == 0 || ConfigValue == 1){
					// There is no space before the bracket: ConfigValue 1 gives "<on>(<entry 1>)",
					// while 2 and higher show the plain entry.
					strNightVision = this.getString(R.string.on) + "(" + strNightVision + ")";
				}
				EnhancedNightVisionList.setSummary(strNightVision);
				break;

			case E_Brightness:
				// Brightness, the G-sensor values, motion and volume show the raw number with no
				// lookup, so any int is accepted.
				String strSummaryBrightness = String.valueOf(ConfigValue);
				BrightnessSeekBar.setSummary(strSummaryBrightness);
				break;

            case E_Brightness_Rear:
                String strSummaryBrightness_Rear = String.valueOf(ConfigValue);
                BrightnessSeekBar_Rear.setSummary(strSummaryBrightness_Rear);
                break;

			case E_ParkingModeRecording:
			    PreferenceTextArray = this.getResources().getStringArray(R.array.parking_mode_recording);
				String strSummaryParkingModeRecording = PreferenceTextArray[ConfigValue];
				ParkingModeRecordingList.setSummary(strSummaryParkingModeRecording);
				break;

            case E_RearCameraParkingMode:
                PreferenceTextArray = this.getResources().getStringArray(R.array.rear_camera_parking_mode_list);
				String strRearCameraParkingMode;
				// Only 1 means on; 0, 2 or a negative value all show off, and the fetched array
				// plays no part in the text.
				if(ConfigValue == 1)
				{
					strRearCameraParkingMode = this.getString(R.string.on);
				}
				else
				{
					strRearCameraParkingMode = this.getString(R.string.off);
				}
                RearCameraParkingModeSelectDialog.setSummary(strRearCameraParkingMode);
                break;


            case E_SpeedUnit:
			    PreferenceTextArray = this.getResources().getStringArray(R.array.speedunit_list);
				String strSummarySpeedUnit = PreferenceTextArray[ConfigValue];
				SpeedUnitList.setSummary(strSummarySpeedUnit);
				break;

			case E_RearCameraRotateRecord:
				PreferenceTextArray = this.getResources().getStringArray(R.array.rear_camera_orientation);
				String strSummaryRearCameraRotateRecord = PreferenceTextArray[ConfigValue];
				RearCameraRotateRecordList.setSummary(strSummaryRearCameraRotateRecord);
				break;

			case E_NORMALSENSOR1:
				NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(ConfigValue));
				break;

			case E_NORMALSENSOR2:
				NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(ConfigValue));
				break;

			case E_NORMALSENSOR3:
				NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(ConfigValue));
				break;

			case E_PARKINGSENSOR1:
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(ConfigValue));
				break;

			case E_PARKINGSENSOR2:
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(ConfigValue));
				break;

			case E_PARKINGSENSOR3:
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(ConfigValue));
				break;

			case E_MOTIONSENSOR:
				MotionDetectionSeekBar.setSummary(String.valueOf(ConfigValue));
				break;

			case E_SPEEDALERT:
                // With this flag set, the summary goes on the reckless-driving preference and is
                // built from ConfigValue and RECKLESS_DRIVING_UNIT. Otherwise ConfigValueString is
                // shown as is on the older speed alert preference.
                if(ENABLE_DMS_SETTING_ADVANCEMENT) {
                    String strSummarySpeedAlert = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, ConfigValue);
                    mRecklessDrivingSpeedAlertDialog.setSummary(strSummarySpeedAlert);
                } else {
                    SpeedAlertDialog.setSummary(ConfigValueString);
                }
				break;

			case E_VOLUME:
				String strSummaryVolume = String.valueOf(ConfigValue);
				VolumeSeekBar.setSummary(strSummaryVolume);
				break;

            case E_SCHEDULE_REBOOT_TIME:
                PreferenceTextArray = this.getResources().getStringArray(R.array.rebook_time_list);
                String strRebootTimeList = PreferenceTextArray[ConfigValue];
                mScheduleRebootTimeList.setSummary(strRebootTimeList);
                break;

            case E_BATTERY_PROTECTION_TIMER:
                // With this flag set, both ConfigValue and ConfigValueString are ignored and the
                // text comes from the preference itself, so that preference must already hold the
                // new value before this call.
                if(ENABLE_BATTER_PROTECTION_REV)
                {
                    String summaryStr = mLowVoltageCutOffTimer.getSummaryStr();
					mLowVoltageCutOffTimer.setSummary(summaryStr);
                }
                else
                {
					PreferenceTextArray = this.getResources().getStringArray(R.array.battery_protection_timer_list);
					String strBatteryProtectionTemp = PreferenceTextArray[ConfigValue];
					mBatteryProtectionCutOffTimeList.setSummary(strBatteryProtectionTemp);
                }
                break;

			case E_BATTERY_PROTECTION_VOLTAGE:
			    // As with the timer, the flag makes the preference supply its own text, and the
			    // incoming values are ignored.
			    if(ENABLE_BATTER_PROTECTION_REV)
                {
                    String summaryStr = mLowVoltageCutOff.getSummaryStr();
                    mLowVoltageCutOff.setSummary(summaryStr);
                }
                else
                {
	                PreferenceTextArray = this.getResources().getStringArray(R.array.battery_protection_voltage_list);
	                String strBatteryProtectionVoltage = PreferenceTextArray[ConfigValue];
	                mBatteryProtectionCutOffVoltageList.setSummary(strBatteryProtectionVoltage);
                }
				break;

			case E_USERINFO:
				mUserInfoDialog.setSummary(ConfigValueString);
				break;

			case E_PSensor_Setting:
				// The array depends on the model, so the same ConfigValue can map to different
				// text. A null or any other model type falls through to the 750X list.
				if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE)
				{
					PreferenceTextArray = this.getResources().getStringArray(R.array.touch_sensor_feature_blackvue_list);
				}
				else
				{
					PreferenceTextArray = this.getResources().getStringArray(R.array.psensor_feature_off_750x_list);
				}
				String strPSensorSetting = PreferenceTextArray[ConfigValue];
				PSensorSettingList.setSummary(strPSensorSetting);
				break;

			case E_LanguageSelect:
                String[] lang;
                // The flags are checked in order Korea, Arabic, added, old, and the first one set
                // wins. ConfigValue must fit the list that was chosen.
                if(ENABLE_LANGUAGE_ADDED_KOREA)
                    lang = this.getResources().getStringArray(R.array.language_list_750X_add_korea);
                else if(ENABLE_LANGUAGE_ADDED_ARABIC)
                    lang = this.getResources().getStringArray(R.array.language_list_750S_add_arabic);
                else if(ENABLE_LANGUAGE_ADDED)
                    lang = this.getResources().getStringArray(R.array.language_list_750S);
				else
					lang = this.getResources().getStringArray(R.array.language_list_old_750S);

				LanguageList.setSummary(lang[ConfigValue]);
				break;

			case E_WIFI_BAND_SELECT:
				PreferenceTextArray = this.getResources().getStringArray(R.array.wifi_band_select);
				String strWifiBandSelectList = PreferenceTextArray[ConfigValue];
				WifiBandSelectList.setSummary(strWifiBandSelectList);
				break;

			case E_DSM_SENSITIVITY:
                // When DMS settings are off, all four DMS cases do nothing, and their preferences
                // are never touched.
                if(ENABLE_DMS_SETTING)
                {
	                PreferenceTextArray = this.getResources().getStringArray(R.array.dsm_senditivity);
	                String strDSMSive = PreferenceTextArray[ConfigValue];
	                DMSSensitivityList.setSummary(strDSMSive);
                }
				break;

            case E_DSM_SENSITIVITY_DROWSY:
                if(ENABLE_DMS_SETTING)
                {
	                PreferenceTextArray = this.getResources().getStringArray(R.array.dsm_senditivity);
	                String strDSMSive = PreferenceTextArray[ConfigValue];
	                DMSSensitivityDrowsyList.setSummary(strDSMSive);
                }
                break;

            case E_DSM_SENSITIVITY_DISTRACTED:
                if(ENABLE_DMS_SETTING)
                {
                    PreferenceTextArray = this.getResources().getStringArray(R.array.dsm_senditivity);
                    String strDSMSive = PreferenceTextArray[ConfigValue];
                    DMSSensitivityDistractedList.setSummary(strDSMSive);
                }
                break;

            case E_DSM_VOLUME:
                if(ENABLE_DMS_SETTING)
                {
                    // 0 shows the off text instead of "0", and every other value shows as a
                    // number.
                    if(ConfigValue == 0)
                    {
                        DMSVolumeSeekBar.setSummary(getString(R.string.off));
                    }
                    else
					{
						DMSVolumeSeekBar.setSummary(String.valueOf(ConfigValue));
                    }
				}
				break;

			case E_DSM_RECKLESS_DRIVING_UNIT:
                // This updates only the summary text. RECKLESS_DRIVING_UNIT, which the speed
                // summaries below read, is not changed here.
                PreferenceTextArray = this.getResources().getStringArray(R.array.reckless_driving_unit_list);
                String strRecklessDrivingUnit = PreferenceTextArray[ConfigValue];
                mRecklessDrivingUnitList.setSummary(strRecklessDrivingUnit);
				break;

            case E_DSM_HARD_ACCELERATION_SPEED:
                // The text depends on RECKLESS_DRIVING_UNIT as it stands when this runs, so a unit
                // change shows only on the next update of these categories.
                String strValueHardAccelerationSpeed = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, ConfigValue);
				mHardAccererationPopupPreference.setSummary(strValueHardAccelerationSpeed);
                break;

            case E_DSM_HARD_BRAKING_SPEED:
                String strValueHardBrakingSpeed = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, ConfigValue);
                mHardBrakingPopupPreference.setSummary(strValueHardBrakingSpeed);
                break;

            case E_DSM_HARD_CORNERING_SPEED:
                String strValueHardCorneringSpeed = Configuration.getSpeedStringByUnit(this, RECKLESS_DRIVING_UNIT, ConfigValue);
				mHardCorneringPopupPreference.setSummary(strValueHardCorneringSpeed);
                break;

			// Categories with no case here leave every summary unchanged.
			default:
				break;
		}
	}

	/**
	 * Loads the config INI and copies its values into the preference widgets, for mConfMode 2
	 * (Wi-Fi signal checker) and 6 (full settings). Returns -2 as soon as a required value is
	 * empty or out of range, leaving widgets set earlier updated and later ones untouched. A
	 * missing or non-numeric value passed to an unguarded Integer.parseInt throws
	 * NumberFormatException out of the method instead of returning -2.
	 */
	public int InitDynamicPreference()
	{
		String password = null;

		// A non-null Wi-Fi IP selects the network INI path; otherwise the SD card INI path is
		// read.
		if (mWifiIpStr != null)
		{
			//load
			File source = new File(mNetConfigIniPath);
			if(source.exists()) {
			}
			iniConfig = new INIFile(source.getPath());
			iniConfigOrg = new INIFile(source.getPath());
		}
		else
		{
			iniConfig = new INIFile(mSDConfigIniPath);
			iniConfigOrg = new INIFile(mSDConfigIniPath);
		}
		// Only iniConfig is set to save as UTF-8; iniConfigOrg keeps its default.
		iniConfig.setSaveUTF8(true);

		//wifi signal
		if(mConfMode == 2)
		{
			String mState = ReadWIFISignalCheckerConfig();

			WifiSignalCheckerOffCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("WIFISignalChecker");

			if(mState != null)
			{
				// Stored "1" shows the checker as disabled (box unchecked). Any other value, or a
				// missing key, shows it as enabled.
				if(mState.compareTo("1") == 0)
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
			else
			{
				WifiSignalCheckerOffCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
			}
		}

		if(mConfMode == 6)
		{
			String gpsSync = iniConfig.getStringProperty("Tab1", "GpsSync");
			String timeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
			String daylight = iniConfig.getStringProperty("Tab1", "Daylight");
			iniConfig.getStringProperty("Tab1", "ImageSetting");
			String videoCodec = iniConfig.getStringProperty("Tab1", "VCodecType");
			String videoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
			String nightVision = iniConfig.getStringProperty("Tab1", "NightVision");
			String brightness = iniConfig.getStringProperty("Tab1", "FrontBrightness");
			String brightnessRear = iniConfig.getStringProperty("Tab1", "RearBrightness");
			String recordMode = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String autoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
			String rearCameraParkingMode = iniConfig.getStringProperty("Tab1", "RearParkingMode");
			String voiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String dateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String speedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			iniConfig.getStringProperty("Tab1", "RecordTime");
			String lockEventFiles = iniConfig.getStringProperty("Tab1", "LockEvent");
			String overwriteLockedEventFiles = iniConfig.getStringProperty("Tab1", "OverwriteLock");
			String frontCameraRotateRecord = iniConfig.getStringProperty("Tab1", "FrontRotate");
			String rearCameraRotateRecord = iniConfig.getStringProperty("Tab1", "RearRotate");
			String gpsRecordingMode = iniConfig.getStringProperty("Tab1", "UseGpsInfo");

			// These keys default to "0" when missing, so the compareTo and parseInt calls on them
			// below do not throw on null.
			if(frontCameraRotateRecord == null || frontCameraRotateRecord.isEmpty())
				frontCameraRotateRecord = "0";

			if(rearCameraParkingMode == null || rearCameraParkingMode.isEmpty())
				rearCameraParkingMode = "0";

			if(gpsRecordingMode == null || gpsRecordingMode.isEmpty())
				gpsRecordingMode = "0";

			// An unknown time zone selects index 0. This runs before the GpsSync check, so the
			// time zone is shown even when the method then returns -2.
			int timeZoneIndex = TimeZoneOffsetList.findIndexOfValue(timeZone);
			if(timeZoneIndex == -1) timeZoneIndex = 0;
			TimeZoneOffsetList.setValueIndex(timeZoneIndex);
			mSelectedTimeZone = timeZoneIndex;
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", timeZoneIndex);

			// An empty GpsSync stops loading here, and every setting after this point keeps its
			// previous state.
			if(gpsSync == null || gpsSync.isEmpty()) return -2;
			mGpsSync = gpsSync;
			// Only "0" means manual time; any other value selects GMT sync.
			if(gpsSync.compareTo("0") == 0) //manual
			{
				mManualTimeSettingEnableCheckBox.setChecked(true);
				mGMTSettingEnableCheckBox.setChecked(false);
				manualTimeSettingEnable(true);
				gmtTimeSettingEnable(false);
			}
			else//GMT
			{
				mManualTimeSettingEnableCheckBox.setChecked(false);
				mGMTSettingEnableCheckBox.setChecked(true);
				manualTimeSettingEnable(false);
				gmtTimeSettingEnable(true);
			}

			int da = 0;
			// parseInt throws NumberFormatException for null as well, so a missing or non-numeric
			// Daylight value counts as off.
			try { da = Integer.parseInt(daylight); } catch(NumberFormatException e){}
			mDaylightChecked = (da != 0 ? true : false);
			DaylightCheckBox.setChecked(da != 0 ? true : false);

			if(ENABLE_LANGUAGE)
			{
				String language = iniVersion.getStringProperty("firmware", "language");
				String[] languageArray;
				
				if(ENABLE_LANGUAGE_ADDED_KOREA) {
					languageArray = getResources().getStringArray(R.array.language_string_750X_add_korea);
				} else if(ENABLE_LANGUAGE_ADDED_ARABIC) {
					languageArray = getResources().getStringArray(R.array.language_string_750S_add_arabic);
				} else if(ENABLE_LANGUAGE_ADDED) {
					languageArray = getResources().getStringArray(R.array.language_string_750S);
				} else {
					languageArray = getResources().getStringArray(R.array.language_string_old_750S);
				}
				
				int languageIndex = 0;
				// Stops at the first match; when nothing matches, languageIndex ends equal to the
				// array length.
				for(String lang : languageArray)
				{
					if(language.equals(lang)) break;
					languageIndex++;
				}
				
				// the list keeps its selection when the language is not found
				if(languageIndex < languageArray.length) LanguageList.setValueIndex(languageIndex);
				else languageIndex = 0;
				
				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "",  languageIndex);
			}
			if(ENABLE_SELECT_CODEC)
			{
				int vCodecIndex = Integer.parseInt(videoCodec);
				if(vCodecIndex < 0 || vCodecIndex > 1) return -2;
				CodecTypeSelectDialog.setCodecType(vCodecIndex);
				UpdateSummary(ENUM_INI_CATEGORY.E_VideoCodec, "", vCodecIndex);
			}

			if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
			{
				int videoQualityIndex = 0;
				// A missing VideoQuality key selects index 0; a present value must be 0..3.
				if(videoQuality != null)
				{
					videoQualityIndex = Integer.parseInt(videoQuality);
					if(videoQualityIndex < 0 || videoQualityIndex > 3) return -2;
				}

				VideoQualityList.setValueIndex(videoQualityIndex);
				if(mIsSpecialMode == false) UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", videoQualityIndex);
			}

			if(ENABLE_NIGHT_VISION)
			{
				int nightVisionDefaultIndex = 2;
				if(nightVision != null)
				{
					nightVisionDefaultIndex = Integer.parseInt(nightVision);
					if(nightVisionDefaultIndex < 0 || nightVisionDefaultIndex > 2) return -2;
				}

				// value 0 is shown as the last entry, the others move up by one
				if(nightVisionDefaultIndex == 0)
					nightVisionDefaultIndex = 2;
				else
					nightVisionDefaultIndex--;

				EnhancedNightVisionList.setValueIndex(nightVisionDefaultIndex);
				UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "", nightVisionDefaultIndex);
			}

			if(ENABLE_BRIGHTNESS)
			{
				// Stored 0..4 becomes seek bar position 1..5, e.g. stored 2 shows as 3.
				int state = Integer.parseInt(brightness);
				if(state < 0 || state > 4) return -2;
				state = state+1; // 화면에 나오는 숫자는 iniConfig 값과 1 차이 남아서 +1 지금 넣음.
				BrightnessSeekBar.setPos(state);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", state);

				if(ENABLE_REAR_CAMERA_FEATURE != 0)
				{
					int rearState = Integer.parseInt(brightnessRear);

					if(rearState < 0 || rearState > 4) return -2;
					rearState = rearState+1; // 화면에 나오는 숫자는 iniConfig 값과 1 차이 남아서 +1 지금 넣음.
					BrightnessSeekBar_Rear.setPos(rearState);
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", rearState);
				}
			}

			if(recordMode.compareTo("1") == 0)
			{
				NormalRecordCheckBox.setChecked(true);
			}
			else
			{
				NormalRecordCheckBox.setChecked(false);
			}

			// With parking time-lapse, AutoParking is a list index 0..2; otherwise only "1" checks
			// the box.
			if(!ENABLE_PARKING_TIME_LAPSE)
			{
				if(autoParking.compareTo("1") == 0)
					AutoParkingCheckBox.setChecked(true);
				else
					AutoParkingCheckBox.setChecked(false);
			}
			else
			{
				int parkingModeRecordingIndex = Integer.parseInt(autoParking);
				if(parkingModeRecordingIndex < 0 || parkingModeRecordingIndex > 2) return -2;
				ParkingModeRecordingList.setValueIndex(parkingModeRecordingIndex);

				UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "", parkingModeRecordingIndex);
			}

			// The rear parking mode is read only when both the rear camera and rear parking mode
			// features are on, and must be 0 or 1.
			if(ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				int rearCameraParkingModeIndex = Integer.parseInt(rearCameraParkingMode);
				if(rearCameraParkingModeIndex < 0 || rearCameraParkingModeIndex > 1) return -2;
				RearCameraParkingModeSelectDialog.setRearCameraParkingMode(rearCameraParkingModeIndex);

				UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraParkingMode, "", rearCameraParkingModeIndex);
			}

			if(voiceRecord.compareTo("1") == 0)
			{
				VoiceRecordCheckBox.setChecked(true);
			}
			else
			{
				VoiceRecordCheckBox.setChecked(false);
			}

			if(ENABLE_GPS_RECORDING_SETTING)
			{
				if(gpsRecordingMode.compareTo("1") == 0)
				{
					GPSRecordingCheckBox.setChecked(true);
				}
				else
				{
					GPSRecordingCheckBox.setChecked(false);
				}
			}

			if(dateDisplay.compareTo("1") == 0)
			{
				DateDisplayCheckBox.setChecked(true);
			}
			else
			{
				DateDisplayCheckBox.setChecked(false);
			}

			int speedUnitSelect = Integer.parseInt(speedUnit);
			if(speedUnitSelect < 0 || speedUnitSelect > 2) return -2;
			SpeedUnitList.setValueIndex(speedUnitSelect);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", speedUnitSelect);

			// Overwriting locked files can be changed only while locking is on, but its checked
			// state is loaded either way.
			if(lockEventFiles != null && lockEventFiles.compareTo("1") == 0)
			{
				LockEventFilesCheckBox.setChecked(true);
				OverwriteLockedEventFilesCheckBox.setEnabled(true);
			}
			else
			{
				LockEventFilesCheckBox.setChecked(false);
				OverwriteLockedEventFilesCheckBox.setEnabled(false);
			}


			if(overwriteLockedEventFiles != null && overwriteLockedEventFiles.compareTo("1") == 0)
			{
				OverwriteLockedEventFilesCheckBox.setChecked(true);
			}
			else
			{
				OverwriteLockedEventFilesCheckBox.setChecked(false);
			}

			if(frontCameraRotateRecord.compareTo("1") == 0)
			{
				FrontCameraRotateRecordCheckBox.setChecked(true);
			}
			else
			{
				FrontCameraRotateRecordCheckBox.setChecked(false);
			}

			// ENABLE_REAR_CAMERA_FEATURE 1 shows rear rotation as a checkbox, 2 as a list indexed
			// 0..2, and any other value loads nothing here.
			if(ENABLE_REAR_CAMERA_FEATURE == 1)
			{
				if(rearCameraRotateRecord.compareTo("1") == 0)
				{
					RearCameraRotateRecordCheckBox.setChecked(true);
				}
				else
				{
					RearCameraRotateRecordCheckBox.setChecked(false);
				}
			}
			else if(ENABLE_REAR_CAMERA_FEATURE == 2)
			{
				int rearCameraRotateRecordSelect = Integer.parseInt(rearCameraRotateRecord);
				if(rearCameraRotateRecordSelect < 0 || rearCameraRotateRecordSelect > 2) return -2;
				RearCameraRotateRecordList.setValueIndex(rearCameraRotateRecordSelect);
				UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "", rearCameraRotateRecordSelect);
			}


			// All six G-sensor values and the motion value must be integers 0..10; the first bad
			// one returns -2.
			String NormalSensitivity1StringValue = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String NormalSensitivity2StringValue = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String NormalSensitivity3StringValue = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");

			String ParkingSensitivity1StringValue = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String ParkingSensitivity2StringValue = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String ParkingSensitivity3StringValue = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");

			String MotionSensitivityStringValue = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

			String FrontMotionRegionStringValue = "";
			String RearMotionRegionStringValue = "";
			// Region strings are read only with the region feature; otherwise they stay "" and are
			// not passed on.
			if(ENABLE_MOTION_DETECTION_REGION)
			{
				FrontMotionRegionStringValue = iniConfig.getStringProperty("Tab2", "FrontMotionRegion");
				RearMotionRegionStringValue = iniConfig.getStringProperty("Tab2", "RearMotionRegion");
			}

			int NormalSensitivity1Value = Integer.parseInt(NormalSensitivity1StringValue);
			if(NormalSensitivity1Value < 0 || NormalSensitivity1Value > 10) return -2;
			NormalGSensorTopBottomSeekBar.setPos(NormalSensitivity1Value);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", NormalSensitivity1Value);

			int NormalSensitivity2Value = Integer.parseInt(NormalSensitivity2StringValue);
			if(NormalSensitivity2Value < 0 || NormalSensitivity2Value > 10) return -2;
			NormalGSensorLeftRightSeekBar.setPos(NormalSensitivity2Value);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", NormalSensitivity2Value);

			int NormalSensitivity3Value = Integer.parseInt(NormalSensitivity3StringValue);
			if(NormalSensitivity3Value < 0 || NormalSensitivity3Value > 10) return -2;
			NormalGSensorFrontBackSeekBar.setPos(NormalSensitivity3Value);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", NormalSensitivity3Value);

			int ParkingSensitivity1Value = Integer.parseInt(ParkingSensitivity1StringValue);
			if(ParkingSensitivity1Value < 0 || ParkingSensitivity1Value > 10) return -2;
			ParkingGSensorTopBottomSeekBar.setPos(ParkingSensitivity1Value);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", ParkingSensitivity1Value);

			int ParkingSensitivity2Value = Integer.parseInt(ParkingSensitivity2StringValue);
			if(ParkingSensitivity2Value < 0 || ParkingSensitivity2Value > 10) return -2;
			ParkingGSensorLeftRightSeekBar.setPos(ParkingSensitivity2Value);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", ParkingSensitivity2Value);

			int ParkingSensitivity3Value = Integer.parseInt(ParkingSensitivity3StringValue);
			if(ParkingSensitivity3Value < 0 || ParkingSensitivity3Value > 10) return -2;
			ParkingGSensorFrontBackSeekBar.setPos(ParkingSensitivity3Value);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", ParkingSensitivity3Value);

			int MotionSensitivityValue = Integer.parseInt(MotionSensitivityStringValue);
			if(MotionSensitivityValue < 0 || MotionSensitivityValue > 10) return -2;
			MotionDetectionSeekBar.setPos(MotionSensitivityValue);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", MotionSensitivityValue);

			if(ENABLE_MOTION_DETECTION_REGION)
			{
				boolean isExistRearCamera = (ENABLE_REAR_CAMERA_FEATURE != 0) ? true : false;
				MotionRegionPreference.setMotionRegionConfig(isExistRearCamera, FrontMotionRegionStringValue, RearMotionRegionStringValue);
			}

			String recordStateStringValue = iniConfig.getStringProperty("Tab3", "RECLED");
			String normalModeColorStringValue = iniConfig.getStringProperty("Tab3", "NORMALLED");
			String parkingModeColorStringValue = iniConfig.getStringProperty("Tab3", "PARKINGLED");
			String rearCameraStringValue = iniConfig.getStringProperty("Tab3", "RearLED");
			String bluetoothStringValue = iniConfig.getStringProperty("Tab3", "BTLED");
			String WifiLedStringValue = iniConfig.getStringProperty("Tab3", "WifiLED");
			String LTELedStringValue = iniConfig.getStringProperty("Tab3", "LTELED");
			String PSensorSettingStringValue = iniConfig.getStringProperty("Tab3", "PSENSOR");
			String startGuideStringValue = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String normalRecordStartStringValue = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String eventRecordStartStringValue = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String recordModeChangeStringValue = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			String finishGuideStringValue = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			String speedAlertStringValue = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
			String cloudVoiceGuideStringValue = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
			String parkingEventVoiceGuideStringValue = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
			String volumeStringValue = iniConfig.getStringProperty("Tab3", "VOLUME");
			String scheduleRebootStringValue = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
			String scheduleRebootTimeStringValue = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");
			String speedAlertValue = iniConfig.getStringProperty("Tab3", "SpeedAlert");
			String speedAlertKmValue = iniConfig.getStringProperty("Tab3", "kmLimit");
			String speedAlertMileValue = iniConfig.getStringProperty("Tab3", "mileLimit");
			// The three-argument reads return the given default when the key is missing.
			String ACCELERATION_EVENT = iniConfig.getStringProperty("Tab3", "AccelEvent", "0");
			String HARSH_BRAKEING_EVENT = iniConfig.getStringProperty("Tab3", "HarshEvent", "0");
			String SHARP_TURN_EVENT = iniConfig.getStringProperty("Tab3", "SharpEvent", "0");
			String EVENT_SPEED_UNIT = iniConfig.getStringProperty("Tab3", "EventSpeedUnit", "0");
			String RECKLESS_DRIVING_SPEED = iniConfig.getStringProperty("Tab3", "AlertLimit", "100");
			String HARD_ACCELERATION_SPEED = iniConfig.getStringProperty("Tab3", "AccelLimit", "0");
			String HARD_BRAKING_SPEED = iniConfig.getStringProperty("Tab3", "HarshLimit", "0");
			String HARD_CORNERING_SPEED = iniConfig.getStringProperty("Tab3", "SharpLimit", "0");
			String batteryProtectionCheckBox = iniConfig.getStringProperty("Tab3", "Battery");
			String batteryProtectionCutOffTime = iniConfig.getStringProperty("Tab3", "LowvoltageTime");
			String batteryProtectionCutOffVoltage = iniConfig.getStringProperty("Tab3", "LowvoltageVolt");
			String batteryProtectionCutOffVoltageStandard = iniConfig.getStringProperty("Tab3", "LowvoltageVoltHeavy", "-1");
			String DsmDetectBoxStringValue = iniConfig.getStringProperty("Tab3", "DsmDetectBox", "1");
			String DsmParkingModeStringValue = iniConfig.getStringProperty("Tab3", "DsmParkingMode", "1");
			String DsmLedStringValue = iniConfig.getStringProperty("Tab3", "DsmLed", "0");
			String DsmSensitivityStringValue = iniConfig.getStringProperty("Tab3", "DsmSensitivity", "0");
			iniConfig.getStringProperty("Tab3", "DsmSensitivityDrowsy", "1");
			iniConfig.getStringProperty("Tab3", "DsmSensitivityDistracted", "1");
			String DsmVolumeStringValue = iniConfig.getStringProperty("Tab3", "DsmVolume", "1");
			iniConfig.getStringProperty("Tab3", "DsmRotate");
			iniConfig.getStringProperty("Tab3", "DsmDetected");
			String DsmDrowsiness = iniConfig.getStringProperty("Tab3", "DsmDrowsy", "0");
			String DsmDistracted = iniConfig.getStringProperty("Tab3", "DsmDistracted", "0");
			String DsmUndetected = iniConfig.getStringProperty("Tab3", "DsmUndetected", "0");
			String DsmCalling = iniConfig.getStringProperty("Tab3", "DsmCalling", "0");
			String DsmSmoking = iniConfig.getStringProperty("Tab3", "DsmSmoking", "0");
			String DsmMaskOff = iniConfig.getStringProperty("Tab3", "DsmMaskOff", "0");
			String userInfoStringValue = iniConfig.getStringProperty("Tab3", "userString");
			String SettingsChangedStr = iniConfig.getStringProperty("Tab3", "CHANGECONFIGVOICE");
			String HarshBrakingSetting = iniConfig.getStringProperty("Tab3", "HARSHBRAKINGVOICE");
			String AccelerationSetting = iniConfig.getStringProperty("Tab3", "ACCELERATIONVOICE");
			String SharpTurnSetting = iniConfig.getStringProperty("Tab3", "SHARPTURNVOICE");
			String BTPairEnableString = iniConfig.getStringProperty("Tab3", "BTPair", "1");

			if(recordStateStringValue.compareTo("1") == 0)
			{
				LEDRecordStateCheckBox.setChecked(true);
			}
			else
			{
				LEDRecordStateCheckBox.setChecked(false);
			}

			if(normalModeColorStringValue.compareTo("1") == 0)
			{
				LEDNormalModeColorCheckBox.setChecked(true);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(false);
			}

			if(parkingModeColorStringValue.compareTo("1") == 0)
			{
				LEDParkingModeColorCheckBox.setChecked(true);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(false);
			}

			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				if(rearCameraStringValue.compareTo("1") == 0)
				{
					LEDRearCheckBox.setChecked(true);
				}
				else
				{
					LEDRearCheckBox.setChecked(false);
				}
			}

			if(ENABLE_LED_BLUETOOTH)
			{
				if(bluetoothStringValue != null && bluetoothStringValue.compareTo("1") == 0)
				{
					LEDBluetoothCheckBox.setChecked(true);
				}
				else
				{
					LEDBluetoothCheckBox.setChecked(false);
				}
			}

			if(WifiLedStringValue != null && WifiLedStringValue.compareTo("1") == 0)
			{
				LEDWifiCheckBox.setChecked(true);
			}
			else
			{
				LEDWifiCheckBox.setChecked(false);
			}
			
			// a missing LTE LED value counts as on
			if(LTELedStringValue != null && LTELedStringValue.compareTo("1") != 0)
			{
				LEDLTECheckBox.setChecked(false);
			}
			else
			{
				LEDLTECheckBox.setChecked(true);
			}

			
			if(ENABLE_PSENSOR_FEATURE)
			{
				int PSensorSettingValue = 0;
				// A missing or non-numeric PSENSOR counts as 0. For the 7GPRO model, values of 2
				// and above are shown as 1.
				try{ PSensorSettingValue = Integer.parseInt(PSensorSettingStringValue == null ? "0" : PSensorSettingStringValue); } catch(NumberFormatException e){}
				if(PSensorSettingValue < 0 || PSensorSettingValue > 5) return -2;
				if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7GPRO)
				{
					if(PSensorSettingValue >= 2) PSensorSettingValue = 1;
				}
				PSensorSettingList.setValueIndex(PSensorSettingValue);
				UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", PSensorSettingValue);
			}

			if(startGuideStringValue.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
			}
			else
			{
				StartGuideCheckBox.setChecked(false);
			}

			if(normalRecordStartStringValue.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
			}
			else
			{
				NormalRecordStartCheckBox.setChecked(false);
			}

			if(eventRecordStartStringValue.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
			}
			else
			{
				EventRecordStartCheckBox.setChecked(false);
			}

			if(recordModeChangeStringValue.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
			}
			else
			{
				RecordModeChangeCheckBox.setChecked(false);
			}

			if(finishGuideStringValue.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
			}
			else
			{
				FinishGuideCheckBox.setChecked(false);
			}

			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				// A missing key counts as off, the same as in the voice blocks below.
				if(speedAlertStringValue == null) speedAlertStringValue = "0";
				if(speedAlertStringValue.compareTo("1") == 0)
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
				if(cloudVoiceGuideStringValue == null) cloudVoiceGuideStringValue = "0"; 
				if(cloudVoiceGuideStringValue.compareTo("1") == 0)
				{
					CloudVoiceCheckBox.setChecked(true);
				}
				else
				{
					CloudVoiceCheckBox.setChecked(false);
				}
			}
				
			if(ENABLE_PARKING_VOICE_EVENT)
			{
				if(parkingEventVoiceGuideStringValue == null) parkingEventVoiceGuideStringValue = "0"; 
				if(parkingEventVoiceGuideStringValue.compareTo("1") == 0)
				{
					ParkingEventVoiceCheckBox.setChecked(true);
				}
				else
				{
					ParkingEventVoiceCheckBox.setChecked(false);
				}
			}

			if(ENABLE_SECOND_RENEWAL_FUNCTION)
			{
				if(SettingsChangedStr == null) SettingsChangedStr = "0"; 
				if(SettingsChangedStr.compareTo("1") == 0)
				{
					SettingsChangedCheckBox.setChecked(true);
				}
				else
				{
					SettingsChangedCheckBox.setChecked(false);
				}

				if(HarshBrakingSetting == null) HarshBrakingSetting = "0";
				if(HarshBrakingSetting.compareTo("1") == 0)
				{
					HarshBrakingAlertCheckBox.setChecked(true);
				}
				else
				{
					HarshBrakingAlertCheckBox.setChecked(false);
				}

				if(AccelerationSetting == null) AccelerationSetting = "0";
				if(AccelerationSetting.compareTo("1") == 0)
				{
					AccelerationAlertAlertCheckBox.setChecked(true);
				}
				else
				{
					AccelerationAlertAlertCheckBox.setChecked(false);
				}

				if(SharpTurnSetting == null) SharpTurnSetting = "0";
				if(SharpTurnSetting.compareTo("1") == 0)
				{
					SharpTurnAlertCheckBox.setChecked(true);
				}
				else
				{
					SharpTurnAlertCheckBox.setChecked(false);
				}
			}

			int VolumeValue = Integer.parseInt(volumeStringValue);
			// An out-of-range volume falls back to 0 instead of returning -2.
			if(VolumeValue < 0 || VolumeValue > 5) VolumeValue = 0;
			VolumeSeekBar.setPos(VolumeValue);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", VolumeValue);

			if(scheduleRebootStringValue.compareTo("1") == 0)
			{
				mScheduleRebootCheckBox.setChecked(true);
				mScheduleRebootTimeList.setEnabled(true);
			}
			else
			{
				mScheduleRebootCheckBox.setChecked(false);
				mScheduleRebootTimeList.setEnabled(false);
			}

			// The INI holds the hour 1..24 while the list is indexed 0..23, e.g. hour 24 selects
			// index 23. Out-of-range hours fall back to hour 1 (index 0) instead of returning -2.
			int selectedScheduleHour = Integer.parseInt(scheduleRebootTimeStringValue);
			if(selectedScheduleHour < 1 || selectedScheduleHour > 24) selectedScheduleHour = 1;
			mScheduleRebootTimeList.setValueIndex((selectedScheduleHour - 1));
			UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", (selectedScheduleHour - 1));


			if(ENABLE_DMS_SETTING_ADVANCEMENT)
			{
				int recklessDrivingSpeedUnit = Integer.parseInt(EVENT_SPEED_UNIT);
				// An out-of-range unit falls back to 0.
				if(recklessDrivingSpeedUnit < 0 || recklessDrivingSpeedUnit > 1) recklessDrivingSpeedUnit = 0;
				mRecklessDrivingUnitList.setValueIndex(recklessDrivingSpeedUnit);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_RECKLESS_DRIVING_UNIT, "", recklessDrivingSpeedUnit);
				
				// The unit is stored first so that all four speed dialogs below get the same unit.
				RECKLESS_DRIVING_UNIT = recklessDrivingSpeedUnit;
				mRecklessDrivingSpeedAlertDialog.setSelectedValue(Integer.parseInt(RECKLESS_DRIVING_SPEED));
				mRecklessDrivingSpeedAlertDialog.setDrivingUnit(RECKLESS_DRIVING_UNIT);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", Integer.parseInt(RECKLESS_DRIVING_SPEED));
				
				int hardAccelerationSpeed = Integer.parseInt(HARD_ACCELERATION_SPEED);
				mHardAccererationPopupPreference.setSelectedValue(hardAccelerationSpeed);
				mHardAccererationPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);

				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", hardAccelerationSpeed);
				
				int hardBrakingSpeed = Integer.parseInt(HARD_BRAKING_SPEED);
				mHardBrakingPopupPreference.setSelectedValue(hardBrakingSpeed);
				mHardBrakingPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", hardBrakingSpeed);
				
				int hardCorneringSpeed = Integer.parseInt(HARD_CORNERING_SPEED);
				mHardCorneringPopupPreference.setSelectedValue(hardCorneringSpeed);
				mHardCorneringPopupPreference.setDrivingUnit(RECKLESS_DRIVING_UNIT);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", hardCorneringSpeed);
			}
			else
			{
				if(ENABLE_SPEED_ALERT_FEATURE)
				{
					// A missing SpeedAlert key defaults to mode 2, which shows "off". Mode 0 shows
					// the km limit, 1 the mile limit, and 2 or 3 show "off".
					if(speedAlertValue == null) speedAlertValue = "2";
					if(speedAlertKmValue == null) speedAlertKmValue = "0";
					if(speedAlertMileValue == null) speedAlertMileValue = "0";

					// The dialog receives the mode before the 0..3 range check below, so an
					// out-of-range mode reaches it before -2 is returned.
					SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(speedAlertValue));
					SpeedAlertDialog.setSpeedAlertValInfo(speedAlertKmValue,speedAlertMileValue);

					int mode = Integer.parseInt(speedAlertValue);
					if(mode < 0 || mode > 3) return -2;
					if (mode == 0) UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, speedAlertKmValue + " " + getString(R.string.kilometer), -1);
					else if (mode == 1) UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, speedAlertMileValue + " " + getString(R.string.miles), -1);
					else UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
				}

				if(ENABLE_HARD_ACCELERATION_SETTINE)
				{
					//급가속
					if(ACCELERATION_EVENT.compareTo("1") == 0)
						mHardAccererationCheckBox.setChecked(true);
					else
						mHardAccererationCheckBox.setChecked(false);
					//급제동
					if(HARSH_BRAKEING_EVENT.compareTo("1") == 0)
						mHardBrakingCheckBox.setChecked(true);
					else
						mHardBrakingCheckBox.setChecked(false);
					//급회전
					if(SHARP_TURN_EVENT.compareTo("1") == 0)
						mHardCorneringCheckBox.setChecked(true);
					else
						mHardCorneringCheckBox.setChecked(false);
				}
			}

			//BatteryProtection_Set
			if(batteryProtectionCheckBox.compareTo("1") == 0)
			{
				mBatteryProtectionCheckBox.setChecked(true);
			}
			else
			{
				mBatteryProtectionCheckBox.setChecked(false);
			}
			// Runs after the checkbox is set, so it acts on the loaded state.
			changeBatteryProtectionStatus();
			if(ENABLE_BATTER_PROTECTION_REV)
			{
				// LowvoltageVoltHeavy defaults to -1 when the key is missing.
				mLowVoltageCutOff.setCurrentMode(Integer.parseInt(batteryProtectionCutOffVoltage), Integer.parseInt(batteryProtectionCutOffVoltageStandard));
				UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", 0);

				mLowVoltageCutOffTimer.setCurrentMode(Integer.parseInt(batteryProtectionCutOffTime));
				UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", 0);
			}
			else
			{
				// Without the revised protection UI, the timer must be index 0..4 and the voltage
				// index 0..3.
				int timeIndex = Integer.parseInt(batteryProtectionCutOffTime);
				if(timeIndex < 0 || timeIndex > 4) return -2;
				mBatteryProtectionCutOffTimeList.setValueIndex(timeIndex);
				UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", timeIndex);
	
				int voltageIndex = Integer.parseInt(batteryProtectionCutOffVoltage);
				if(voltageIndex < 0 || voltageIndex > 3) return -2;
				mBatteryProtectionCutOffVoltageList.setValueIndex(voltageIndex);
				UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", voltageIndex);
			}

			//dsm
			if(ENABLE_DMS_SETTING)
			{
				if(DsmDetectBoxStringValue.compareTo("1") == 0) DMSDriverDetectionBoxCheckBox.setChecked(true);
				else DMSDriverDetectionBoxCheckBox.setChecked(false);

				if(DsmDrowsiness.compareTo("1") == 0) DMSDetectionDrowsinessCheckBox.setChecked(true);
				else DMSDetectionDrowsinessCheckBox.setChecked(false);

				if(DsmDistracted.compareTo("1") == 0) DMSDetectionDistractedCheckBox.setChecked(true);
				else DMSDetectionDistractedCheckBox.setChecked(false);

				if(DsmUndetected.compareTo("1") == 0) DMSDetectionUndetectedCheckBox.setChecked(true);
				else DMSDetectionUndetectedCheckBox.setChecked(false);

				// The single hand-distraction box is checked when either calling or smoking
				// detection is on.
				if(DsmCalling.compareTo("1") == 0 || DsmSmoking.compareTo("1") == 0) DMSDetectionHandDistractionCheckBox.setChecked(true);
				else DMSDetectionHandDistractionCheckBox.setChecked(false);

			// Mask Off
				if(DsmMaskOff.compareTo("1") == 0) DMSDetectionMaskCheckBox.setChecked(true);
				else DMSDetectionMaskCheckBox.setChecked(false);

				if(DsmParkingModeStringValue.compareTo("1") == 0) DMSCameraParkingModeCheckBox.setChecked(true);
				else DMSCameraParkingModeCheckBox.setChecked(false);

				if(DsmLedStringValue.compareTo("1") == 0) DMSLedCheckBox.setChecked(true);
				else DMSLedCheckBox.setChecked(false);

				// DSM sensitivity and volume are parsed without a range check.
				int dsmSensitivetyIndex = Integer.parseInt(DsmSensitivityStringValue);
				DMSSensitivityList.setValueIndex(dsmSensitivetyIndex);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSITIVITY, "", dsmSensitivetyIndex);
				
				int DsmVolumeValue = Integer.parseInt(DsmVolumeStringValue);
				DMSVolumeSeekBar.setPos(DsmVolumeValue);
				UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME, "", DsmVolumeValue);
			}
			
			if(ENABLE_BT_PAIR_SETTINE)
			{
				if(BTPairEnableString != null && BTPairEnableString.compareTo("1") == 0)
				{
					BTPairEnableCheckBox.setChecked(true);
				}
				else
				{
					BTPairEnableCheckBox.setChecked(false);
				}
			}
			
			if(ENABLE_USER_INFO_FEATURE && userInfoStringValue != null)
			{				
				mUserInfoDialog.setUsertInfo(userInfoStringValue);				
				UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userInfoStringValue, -1);
			}

			PittaCrypto crypto = new PittaCrypto();

			String wifi_ap_ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
			String wifi_ap_pw = iniConfig.getStringProperty("Wifi", "ap_pw");
			String wifiOnStartStringValue = iniConfig.getStringProperty("Wifi", "onstart");
			String wifiSleepModeStringValue = iniConfig.getStringProperty("Wifi", "WifiSleepMode");
			String wifi_band = iniConfig.getStringProperty("Wifi", "WiFiBand");
			// A missing band counts as "0", so Integer.valueOf below receives a number. The list
			// selects 1 only for "1", while the summary gets the parsed value itself.
			if(wifi_band == null || wifi_band.isEmpty()) wifi_band = "0";
			String lteOnStartStringValue = iniConfig.getStringProperty("Wifi", "onstart_LTE");
			if(lteOnStartStringValue == null || lteOnStartStringValue.isEmpty()) lteOnStartStringValue = "1"; //기본값을 1로 한다.

			// The AP login is set only when both the SSID and the password keys exist. The
			// password is decoded and then trimmed of surrounding whitespace.
			if(wifi_ap_ssid != null && wifi_ap_pw != null)
			{
				password = crypto.PittaDecode(wifi_ap_pw);
				password = password.trim();

				if(mWifiIpStr != null)
				{
					String modelName = iniVersion.getStringProperty("firmware", "model");
					// Without a model name or MAC string, the stored SSID is used as is, even when
					// it is empty.
					if(modelName == null || modelName.compareTo("") == 0 || mMacStr == null || mMacStr.compareTo("") == 0)
					{
						mAPAuthConfiguration.setAuthInfo(wifi_ap_ssid, password);
					}
					else
					{ //처음 접속 시 ssid 초기화
						// An empty stored SSID is replaced by the SSID of the phone's current
						// Wi-Fi connection.
						if(wifi_ap_ssid.compareTo("") == 0)
						{
							String temp = mMacStr.replace(":", "");
							String macStr = temp.substring(6);
							String _SSID = modelName + "-" + macStr.toUpperCase();

							WifiManager wim = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
							WifiInfo info = wim.getConnectionInfo();
							_SSID = info.getSSID();
							String buf = "";
							// WifiInfo.getSSID() wraps a UTF-8 SSID in double quotes, so they are
							// stripped before the name is shown.
							buf = _SSID.replace("\"", "");
							mAPAuthConfiguration.setAuthInfo(buf, password);
						}
						else
						{
							mAPAuthConfiguration.setAuthInfo(wifi_ap_ssid, password);
						}
					}
				}
				else
				{
					mAPAuthConfiguration.setAuthInfo(wifi_ap_ssid, password);
				}
			}

			if(ENABLE_WIFI_AUTO_TURN_ON)
			{
				if(wifiOnStartStringValue != null && wifiOnStartStringValue.compareTo("1") == 0)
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
				if(wifiSleepModeStringValue != null && wifiSleepModeStringValue.compareTo("1") == 0)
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
				if(lteOnStartStringValue != null && lteOnStartStringValue.compareTo("1") == 0)
				{
					OnLTEActivationCheckBox.setChecked(true);
				}
				else
				{
					OnLTEActivationCheckBox.setChecked(false);
				}
			}

			if(ENABLE_WIFI_BAND_SELECT)
			{
				if(wifi_band != null && wifi_band.compareTo("1") == 0)
				{
					WifiBandSelectList.setValueIndex(1);
				}
				else
				{
					WifiBandSelectList.setValueIndex(0);
				}
				UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "" , Integer.valueOf(wifi_band) );
			}

			//클라우드 서비스 설정 데이터 로딩
			String cloudServiceStringValue = iniConfig.getStringProperty("Cloud", "CloudService");
			String alarmManualStringValue = iniConfig.getStringProperty("Cloud", "AlarmManual");
			String alarmParkingStringValue = iniConfig.getStringProperty("Cloud", "AlarmParking");

			String alarmPrkEventStringValue = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
			String alarmEventStringValue = iniConfig.getStringProperty("Cloud", "AlarmEvent");
			String alarmSpeedStringValue = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
			String alarmParkInOutStringValue = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");
			String alarmLowVoltageStringValue = iniConfig.getStringProperty("Cloud", "AlarmLowVoltage");
			String alarmHighTemperatureStringValue = iniConfig.getStringProperty("Cloud", "AlarmHighTemperature");
			if(alarmHighTemperatureStringValue == null || alarmHighTemperatureStringValue.isEmpty()) alarmHighTemperatureStringValue = "0"; 

			// When cloud service is on, the Wi-Fi sleep mode box is disabled; when off, it is
			// enabled.
			if(cloudServiceStringValue != null && cloudServiceStringValue.compareTo("1") == 0)
			{
				OnCloudServiceCheckBox.setChecked(true);

				if(ENABLE_WIFI_AUTO_TURN_OFF) OnWifiSleepModeCheckBox.setEnabled(false);
			}
			else
			{
				OnCloudServiceCheckBox.setChecked(false);
				if(ENABLE_WIFI_AUTO_TURN_OFF)OnWifiSleepModeCheckBox.setEnabled(true);
			}
			
			if(ENABLE_CLOUD_AP_AUTH_CONFIGURATION)
			{
				CloudAPAuthConfigurationPreference.cloudAuthInfo _info = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
				
				String sta_ssid_1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
				String sta_pw_1 = iniConfig.getStringProperty("Cloud", "sta_pw");

				_info.std_ssid_1 = sta_ssid_1;
				// A missing or empty password becomes "", otherwise it is decoded and trimmed. The
				// same applies to all three station slots.
				if(sta_pw_1 != null && !sta_pw_1.isEmpty())
				{
					_info.std_pw_1 = crypto.PittaDecode(sta_pw_1);
					_info.std_pw_1 = _info.std_pw_1.trim();
				}
				else _info.std_pw_1 = "";
				
				String sta_ssid_2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
				String sta_pw_2 = iniConfig.getStringProperty("Cloud", "sta2_pw");

				_info.std_ssid_2 = sta_ssid_2;
				if(sta_pw_2 != null && !sta_pw_2.isEmpty())
				{
					_info.std_pw_2 = crypto.PittaDecode(sta_pw_2);
					_info.std_pw_2 = _info.std_pw_2.trim();
				}
				else _info.std_pw_2 = "";
				
				String sta_ssid_3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
				String sta_pw_3 = iniConfig.getStringProperty("Cloud", "sta3_pw");

				_info.std_ssid_3 = sta_ssid_3;
				if(sta_pw_3 != null && !sta_pw_3.isEmpty())
				{
					_info.std_pw_3 = crypto.PittaDecode(sta_pw_3);
					_info.std_pw_3 = _info.std_pw_3.trim();
				}
				else _info.std_pw_3 = "";
				
				// Garage flags are read only with event auto upload; without it, the
				// dockingHotspot fields of the new info object are never assigned here.
				if(ENABLE_EVENT_AUTO_UPLOAD)
				{
					String sta_garage_1 = iniConfig.getStringProperty("Cloud", "sta_garage");
					if(sta_garage_1 == null) sta_garage_1 = "";
					if(sta_garage_1.compareTo("1") == 0) _info.dockingHotspot_1 = true;
					else _info.dockingHotspot_1 = false;
					
					String sta_garage_2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
					if(sta_garage_2 == null) sta_garage_2 = "";
					if(sta_garage_2.compareTo("1") == 0) _info.dockingHotspot_2 = true;
					else _info.dockingHotspot_2 = false;
					
					String sta_garage_3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
					if(sta_garage_3 == null) sta_garage_3 = "";
					if(sta_garage_3.compareTo("1") == 0) _info.dockingHotspot_3 = true;
					else _info.dockingHotspot_3 = false;
				}      
				mCloudAPAuthConfiguration.setAuthInfo(_info);
				// Float.parseFloat throws when the firmware config version is null or not a
				// number.
				mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
			}
			// The per-event cloud alarm boxes are loaded only when the second renewal feature is
			// off.
			if(ENABLE_SECOND_RENEWAL_FUNCTION == false)
			{
				if(alarmManualStringValue != null && alarmManualStringValue.compareTo("1") == 0)
				{
					AlarmManualCheckBox.setChecked(true);
				}
				else
				{
					AlarmManualCheckBox.setChecked(false);
				}

				if(alarmParkingStringValue != null && alarmParkingStringValue.compareTo("1") == 0)
				{
					AlarmParkingCheckBox.setChecked(true);
				}
				else
				{
					AlarmParkingCheckBox.setChecked(false);
				}

				if(alarmPrkEventStringValue != null && alarmPrkEventStringValue.compareTo("1") == 0)
				{
					AlarmParkEventCheckBox.setChecked(true);
				}
				else
				{
					AlarmParkEventCheckBox.setChecked(false);
				}

				if(alarmEventStringValue != null && alarmEventStringValue.compareTo("1") == 0)
				{
					AlarmEventCheckBox.setChecked(true);
				}
				else
				{
					AlarmEventCheckBox.setChecked(false);
				}

				if(alarmSpeedStringValue != null && alarmSpeedStringValue.compareTo("1") == 0)
				{
					AlarmSpeedCheckBox.setChecked(true);
				}
				else
				{
					AlarmSpeedCheckBox.setChecked(false);
				}

				if(alarmParkInOutStringValue != null && alarmParkInOutStringValue.compareTo("1") == 0)
				{
					AlarmParkInOutCheckBox.setChecked(true);
				}
				else
				{
					AlarmParkInOutCheckBox.setChecked(false);
				}
				
				
				if(ENABLE_HIGH_TEMPERATURE_ALARM)
				{
					if(alarmHighTemperatureStringValue != null && alarmHighTemperatureStringValue.compareTo("1") == 0)
					{
						AlarmHighTemperatrueCheckBox.setChecked(true);
					}
					else
					{
						AlarmHighTemperatrueCheckBox.setChecked(false);
					}
				}

				if(alarmLowVoltageStringValue != null && alarmLowVoltageStringValue.compareTo("1") == 0)
				{
					AlarmLowVoltageWarningCheckBox.setChecked(true);
				}
				else
				{
					AlarmLowVoltageWarningCheckBox.setChecked(false);
				}
			}
		}

		// Also returns 0 for any other mConfMode, where only the INI objects are loaded.
		return 0;
	}

    // Attaches change listeners that write each changed setting to the ini configuration.
    public void InitPreferenceEvent() {
        // This registers the activity for every shared-preference change, whatever mConfMode is.
        // The listeners below are attached without null checks, so every preference used by the
        // active mode and flags must already be assigned before this runs.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Mode 2 wires only the Wi-Fi signal checker, and mode 6 wires everything else. Any other
        // mode attaches no preference listeners, only the shared-preference listener registered
        // above.
        if (mConfMode == 2) {
            WifiSignalCheckerOffCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String an_ValueStr = "0";

                            // The mapping is inverted: checked shows enabled and writes "0",
                            // unchecked shows disabled and writes "1". The value goes through
                            // WriteWIFISignalCheckerConfig, not iniConfig.
                            if ((newValue.toString()).compareTo("true") == 0) {
                                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
                                        getString(R.string.enabled), 0);
                                an_ValueStr = "0";
                            } else {
                                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
                                        getString(R.string.disabled), 0);
                                an_ValueStr = "1";
                            }

                            WriteWIFISignalCheckerConfig(an_ValueStr);

                            return true;
                        }
                    });
        }

        if (mConfMode == 6) {

            TimeZoneOffsetList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String an_Value = newValue.toString();

                    // Only the summary is refreshed here, using the list position of the chosen
                    // value; this listener does not write to iniConfig.
                    int index = TimeZoneOffsetList.findIndexOfValue(an_Value);
                    UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index);

                    return true;
                }
            });

            DaylightCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    return true;
                }
            });
            if (ENABLE_SELECT_CODEC) {
                CodecTypeSelectDialog
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String an_Value = newValue.toString();
                                // The stored codec value is also the summary index, so each list
                                // value must be an integer string; parseInt throws otherwise,
                                // after the value has already been saved.
                                iniConfig.setStringProperty("Tab1", "VCodecType",
                                        an_Value);
                                iniConfig.save();
                                UpdateSummary(ENUM_INI_CATEGORY.E_VideoCodec, "",
                                        Integer.parseInt(an_Value));

                                return true;
                            }
                        });
            }
            VideoQualityList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String an_Value = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "VideoQuality", an_Value);
                    iniConfig.save();
                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(an_Value));
                    return true;
                }
            });

            if (ENABLE_NIGHT_VISION) {
                EnhancedNightVisionList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String an_Value = newValue.toString();
                        iniConfig.setStringProperty("Tab1", "NightVision",
                                an_Value);
                        iniConfig.save();
                        // Stored value and summary index are offset by one with wrap-around:
                        // stored 0 shows entry 2, stored 1 shows entry 0, and stored 2 shows entry
                        // 1.
                        int index = Integer.parseInt(an_Value);
                        if (index == 0)
                            index = 2;
                        else
                            index -= 1;
                        UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, "",
                                index);
                        return true;
                    }
                });
            }

            if (ENABLE_BRIGHTNESS) {
                BrightnessSeekBar
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String an_Value = newValue.toString();
                                UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "",
                                        Integer.parseInt(an_Value));

                                // The slider value is shown as-is but stored one lower, so a
                                // slider at 5 writes "4". The stored range is the slider range
                                // shifted down by one.
                                String brightValue = Integer.toString(Integer
                                        .parseInt(newValue.toString()) - 1);
                                iniConfig.setStringProperty("Tab1", "FrontBrightness",
                                        brightValue);
                                iniConfig.save();

                                return true;
                            }
                        });

                if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                    BrightnessSeekBar_Rear
                            .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                                @Override
                                public boolean onPreferenceChange(Preference preference,
                                                                  Object newValue) {
                                    String an_Value = newValue.toString();

                                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "",
                                            Integer.parseInt(an_Value));

                                    // Same one-lower shift as the front slider, stored under
                                    // RearBrightness.
                                    String brightValue = Integer.toString(Integer
                                            .parseInt(newValue.toString()) - 1);
                                    iniConfig.setStringProperty("Tab1", "RearBrightness",
                                            brightValue);
                                    iniConfig.save();
                                    return true;
                                }
                            });
                }
            }

            NormalRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    String s_NormalRecord = null;

                    // A checkbox value arrives as a Boolean whose text is "true" or "false", and
                    // iniConfig stores "1" or "0". Every checkbox listener below follows the same
                    // pattern.
                    if ((newValue.toString()).compareTo("true") == 0) {
                        s_NormalRecord = "1";
                    } else {
                        s_NormalRecord = "0";
                    }

                    iniConfig.setStringProperty("Tab1", "NormalRecord", s_NormalRecord);
                    iniConfig.save();

                    return true;
                }
            });

            // AutoParking holds "1" or "0" from the checkbox without parking time lapse, and the
            // list value with it. Both variants write the same key, so its meaning depends on
            // ENABLE_PARKING_TIME_LAPSE.
            if (!ENABLE_PARKING_TIME_LAPSE) {
                AutoParkingCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String s_AutoParking = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_AutoParking = "1";
                                } else {
                                    s_AutoParking = "0";
                                }

                                iniConfig.setStringProperty("Tab1", "AutoParking", s_AutoParking);
                                iniConfig.save();

                                return true;
                            }
                        });
            } else {

                ParkingModeRecordingList
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String s_AutoParkingRecordMode =
                                        newValue.toString();

                                iniConfig.setStringProperty("Tab1", "AutoParking", s_AutoParkingRecordMode);
                                iniConfig.save();

                                // The parking-mode list value doubles as the summary index and
                                // must be an integer string.
                                UpdateSummary(ENUM_INI_CATEGORY.E_ParkingModeRecording, "",
                                        Integer.parseInt(s_AutoParkingRecordMode));

                                return true;
                            }
                        });
            }

            // The rear parking-mode dialog requires both the parking-mode flag and a rear camera.
            if (ENABLE_REAR_CAMERA_PARKING_MODE && ENABLE_REAR_CAMERA_FEATURE != 0) {

                RearCameraParkingModeSelectDialog
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String rearCameraParkingModeStr =
                                        newValue.toString();
                                iniConfig.setStringProperty("Tab1", "RearParkingMode",
                                        rearCameraParkingModeStr);
                                iniConfig.save();

                                UpdateSummary(
                                        ENUM_INI_CATEGORY.E_RearCameraParkingMode,
                                        "", Integer
                                                .parseInt(rearCameraParkingModeStr));
                                return true;
                            }
                        });
            }

            // Voice recording
            VoiceRecordCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_VoiceRecord = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_VoiceRecord = "1";
                            } else {
                                s_VoiceRecord = "0";
                            }

                            iniConfig.setStringProperty("Tab1", "VoiceRecord", s_VoiceRecord);
                            iniConfig.save();

                            return true;
                        }
                    });

            if (ENABLE_GPS_RECORDING_SETTING) {
                GPSRecordingCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String s_UseGps = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_UseGps = "1";
                                } else {
                                    s_UseGps = "0";
                                }

                                iniConfig.setStringProperty("Tab1", "UseGpsInfo", s_UseGps);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            DateDisplayCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_DateDisplay = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_DateDisplay = "1";
                            } else {
                                s_DateDisplay = "0";
                            }

                            iniConfig.setStringProperty("Tab1", "DateDisplay", s_DateDisplay);
                            iniConfig.save();

                            return true;
                        }
                    });

            SpeedUnitList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String s_Unit =
                            newValue.toString();

                    iniConfig.setStringProperty("Tab1", "SpeedUnit", s_Unit);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "",
                            Integer.parseInt(s_Unit));

                    return true;
                }
            });

            LockEventFilesCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_LockEvent = null;

                            // Turning LockEvent off also disables the overwrite-locked option,
                            // which only matters while locking is on. Its stored OverwriteLock
                            // value is left unchanged.
                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_LockEvent = "1";
                                OverwriteLockedEventFilesCheckBox.setEnabled(true);
                            } else {
                                s_LockEvent = "0";
                                OverwriteLockedEventFilesCheckBox
                                        .setEnabled(false);
                            }

                            iniConfig.setStringProperty("Tab1", "LockEvent", s_LockEvent);
                            iniConfig.save();

                            return true;
                        }
                    });

            OverwriteLockedEventFilesCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_OverrideLock = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_OverrideLock = "1";
                            } else {
                                s_OverrideLock = "0";
                            }

                            iniConfig.setStringProperty("Tab1", "OverwriteLock", s_OverrideLock);
                            iniConfig.save();

                            return true;
                        }
                    });

            FrontCameraRotateRecordCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_Rotate = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_Rotate = "1";
                            } else {
                                s_Rotate = "0";
                            }

                            iniConfig.setStringProperty("Tab1", "FrontRotate", s_Rotate);
                            iniConfig.save();

                            return true;
                        }
                    });

            // With value 1, RearRotate is written from a checkbox as "1" or "0". With value 2, it
            // is written from the list value, which is also the summary index. Both variants share
            // the RearRotate key.
            if (ENABLE_REAR_CAMERA_FEATURE == 1) {

                RearCameraRotateRecordCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {

                                String s_Rotate = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_Rotate = "1";
                                } else {
                                    s_Rotate = "0";
                                }

                                iniConfig.setStringProperty("Tab1", "RearRotate",
                                        s_Rotate);
                                iniConfig.save();

                                return true;
                            }
                        });
            } else if (ENABLE_REAR_CAMERA_FEATURE == 2) {
                RearCameraRotateRecordList
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String s_Rotate = newValue
                                        .toString();

                                iniConfig.setStringProperty("Tab1", "RearRotate", s_Rotate);
                                iniConfig.save();

                                UpdateSummary(
                                        ENUM_INI_CATEGORY.E_RearCameraRotateRecord, "",
                                        Integer.parseInt(s_Rotate));

                                return true;
                            }
                        });
            }

            // Driver-monitoring settings go to Tab3 under keys starting with Dsm.
            if (ENABLE_DMS_SETTING) {

                // 운전자인식박스
                DMSDriverDetectionBoxCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "DsmDetectBox",
                                        enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // 졸음운전감지
                DMSDetectionDrowsinessCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "DsmDrowsy", enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // 전방주시태만
                DMSDetectionDistractedCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "DsmDistracted",
                                        enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // 운전자 미감지
                DMSDetectionUndetectedCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "DsmUndetected",
                                        enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // 핸드폰조작 및 흡연
                DMSDetectionHandDistractionCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                // One checkbox drives two keys, DsmCalling and DsmSmoking, which
                                // are always written with the same value.
                                iniConfig.setStringProperty("Tab3", "DsmCalling",
                                        enabledString);
                                iniConfig.setStringProperty("Tab3", "DsmSmoking",
                                        enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // 마스크 미착용
                DMSDetectionMaskCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "DsmMaskOff",
                                        enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // DMS 파킹 모드 활성화
                DMSCameraParkingModeCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "DsmParkingMode",
                                        enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // DMS LED
                DMSLedCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String enabledString = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    enabledString = "1";
                                } else {
                                    enabledString = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "DsmLed",
                                        enabledString);
                                iniConfig.save();

                                return true;
                            }
                        });

                // DMS 감도
                DMSSensitivityList
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String s_Value =
                                        newValue.toString();

                                iniConfig.setStringProperty("Tab3", "DsmSensitivity",
                                        s_Value);
                                iniConfig.save();

                                // The sensitivity value is also the summary index and must be an
                                // integer string.
                                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_SENSITIVITY, "",
                                        Integer.parseInt(s_Value));

                                return true;
                            }
                        });

                // DMS 볼륨
                DMSVolumeSeekBar
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String s_Value = newValue.toString();

                                iniConfig.setStringProperty("Tab3", "DsmVolume",
                                        s_Value);
                                iniConfig.save();

                                // The volume is stored as text and passed as the summary index; a
                                // non-numeric value throws after saving.
                                UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME, "",
                                        Integer.parseInt(s_Value));

                                return true;
                            }
                        });
            }

            if (ENABLE_MOTION_DETECTION_REGION) {

                MotionRegionPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {

                        // newValue must be a MotionRegionConfig, or the cast throws. The front
                        // region is always written. The rear one is written only with a rear
                        // camera and a non-empty string, so an empty rear region keeps whatever
                        // was stored before. With a rear camera, rearMotionRegion must be
                        // non-null, or isEmpty throws.
                        MotionDetectionRegionPreference.MotionRegionConfig config =
                                (MotionDetectionRegionPreference.MotionRegionConfig) newValue;
                        String frontRegionString = config.frontMotionRegion;
                        String rearRegionString = config.rearMotionRegion;

                        iniConfig.setStringProperty("Tab2", "FrontMotionRegion", frontRegionString);
                        if (ENABLE_REAR_CAMERA_FEATURE != 0 && !rearRegionString.isEmpty()) {
                            iniConfig.setStringProperty("Tab2", "RearMotionRegion", rearRegionString);
                        }

                        iniConfig.save();

                        return true;
                    }
                });
            }

            LEDRecordStateCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {

                            String s_RECLED = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_RECLED = "1";
                            } else {
                                s_RECLED = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "RECLED", s_RECLED);
                            iniConfig.save();

                            return true;
                        }
                    });

            LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {
                            String s_NormalLED = null;
                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_NormalLED = "1";
                            } else {
                                s_NormalLED = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "NORMALLED",
                                    s_NormalLED);
                            iniConfig.save();

                            return true;
                        }
                    });

            LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {
                            String s_ParkingLED = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_ParkingLED = "1";
                            } else {
                                s_ParkingLED = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "PARKINGLED",
                                    s_ParkingLED);
                            iniConfig.save();

                            return true;
                        }
                    });

            if (ENABLE_REAR_CAMERA_FEATURE != 0) {
                LEDRearCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {

                                String s_RearLED = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_RearLED = "1";
                                } else {
                                    s_RearLED = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "RearLED", s_RearLED);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if (ENABLE_LED_BLUETOOTH) {
                LEDBluetoothCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {

                                String s_BTLED = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_BTLED = "1";
                                } else {
                                    s_BTLED = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "BTLED", s_BTLED);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            LEDWifiCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {

                            String s_WifiLED = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_WifiLED = "1";
                            } else {
                                s_WifiLED = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "WifiLED", s_WifiLED);
                            iniConfig.save();

                            return true;
                        }
                    });

            LEDLTECheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_LTELED = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_LTELED = "1";
                            } else {
                                s_LTELED = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "LTELED", s_LTELED);
                            iniConfig.save();

                            return true;
                        }
                    });

            if (ENABLE_PSENSOR_FEATURE) {
                PSensorSettingList
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                // s_Rotate here holds the P-sensor value. It is stored under
                                // PSENSOR and also used as the summary index.
                                String s_Rotate =
                                        newValue.toString();

                                iniConfig.setStringProperty("Tab3", "PSENSOR", s_Rotate);

                                iniConfig.save();

                                UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "",
                                        Integer.parseInt(s_Rotate));

                                return true;
                            }
                        });
            }

            StartGuideCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_StartVoice = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_StartVoice = "1";
                            } else {
                                s_StartVoice = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "STARTVOICE", s_StartVoice);
                            iniConfig.save();

                            return true;
                        }
                    });

            NormalRecordStartCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_NormalStberVoice = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_NormalStberVoice = "1";
                            } else {
                                s_NormalStberVoice = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", s_NormalStberVoice);
                            iniConfig.save();

                            return true;
                        }
                    });

            EventRecordStartCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_EventStberVoice = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_EventStberVoice = "1";
                            } else {
                                s_EventStberVoice = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", s_EventStberVoice);
                            iniConfig.save();

                            return true;
                        }
                    });

            RecordModeChangeCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_RecordModeChangeVoice = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_RecordModeChangeVoice = "1";
                            } else {
                                s_RecordModeChangeVoice = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", s_RecordModeChangeVoice);
                            iniConfig.save();

                            return true;
                        }
                    });

            FinishGuideCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String s_EndVoice = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_EndVoice = "1";
                            } else {
                                s_EndVoice = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "ENDVOICE", s_EndVoice);
                            iniConfig.save();

                            return true;
                        }
                    });

            // This only wires the speed-alert voice checkbox. The speed-alert dialog itself is
            // wired in the branch below where ENABLE_DMS_SETTING_ADVANCEMENT is false.
            if (ENABLE_SPEED_ALERT_FEATURE) {
                SpeedAlertVoiceCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String s_SpeedAlertVoice = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_SpeedAlertVoice = "1";
                                } else {
                                    s_SpeedAlertVoice = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", s_SpeedAlertVoice);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if (ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                CloudVoiceCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String s_CloudVoice = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_CloudVoice = "1";
                                } else {
                                    s_CloudVoice = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "CLOUDVOICE", s_CloudVoice);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if (ENABLE_PARKING_VOICE_EVENT) {
                ParkingEventVoiceCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {

                                String s_ParkingVoiceEvent = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_ParkingVoiceEvent = "1";
                                } else {
                                    s_ParkingVoiceEvent = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", s_ParkingVoiceEvent);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            // These four voice alerts are wired only with the renewal flag. Without it, the cloud
            // alarm checkboxes further down are wired instead.
            if (ENABLE_SECOND_RENEWAL_FUNCTION) {
                SettingsChangedCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String s_ChangeConfigVoice = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_ChangeConfigVoice = "1";
                                } else {
                                    s_ChangeConfigVoice = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "CHANGECONFIGVOICE", s_ChangeConfigVoice);
                                iniConfig.save();

                                return true;
                            }
                        });

                HarshBrakingAlertCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String s_HarshBrakingAlertVoice = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_HarshBrakingAlertVoice = "1";
                                } else {
                                    s_HarshBrakingAlertVoice = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "HARSHBRAKINGVOICE", s_HarshBrakingAlertVoice);
                                iniConfig.save();

                                return true;
                            }
                        });

                AccelerationAlertAlertCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String s_AccelerationAlertAlert = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_AccelerationAlertAlert = "1";
                                } else {
                                    s_AccelerationAlertAlert = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "ACCELERATIONVOICE", s_AccelerationAlertAlert);
                                iniConfig.save();

                                return true;
                            }
                        });

                SharpTurnAlertCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String s_SharpTurnAlertVoice = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    s_SharpTurnAlertVoice = "1";
                                } else {
                                    s_SharpTurnAlertVoice = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "SHARPTURNVOICE", s_SharpTurnAlertVoice);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            mScheduleRebootCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String scheduleReboot = null;
                    if ((newValue.toString()).compareTo("true") == 0) {
                        scheduleReboot = "1";
                    } else {
                        scheduleReboot = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "ScheduledReboot", scheduleReboot);
                    iniConfig.save();

                    return true;
                }
            });

            mScheduleRebootTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String rebootTime = newValue.toString();

                    iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", rebootTime);
                    iniConfig.save();

                    // The reboot time is stored as given, but its summary index is one lower: "3"
                    // selects entry 2.
                    int index = Integer.parseInt(rebootTime);
                    UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", index - 1);

                    return true;
                }
            });

            // With DMS advancement, the speed alert and the three hard-driving checks are set as
            // limits (AlertLimit, AccelLimit, HarshLimit, SharpLimit) in a shared unit. Without
            // it, the speed-alert dialog and the on/off checkboxes write kmLimit, mileLimit,
            // SpeedAlert and the Event keys instead. The two groups never write each other's keys
            // here.
            if (ENABLE_DMS_SETTING_ADVANCEMENT) {
                mRecklessDrivingUnitList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String unit = newValue.toString();

                        iniConfig.setStringProperty("Tab3", "EventSpeedUnit", unit);
                        iniConfig.save();

                        int unitType = Integer.parseInt(unit);
                        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_RECKLESS_DRIVING_UNIT, "", unitType);

                        // changeRecklessDrivingUnit runs only when the unit actually changes. It
                        // runs after RECKLESS_DRIVING_UNIT already holds the new unit, so it sees
                        // the new value.
                        if (RECKLESS_DRIVING_UNIT != unitType) {
                            RECKLESS_DRIVING_UNIT = unitType;
                            changeRecklessDrivingUnit();
                        }

                        return true;
                    }
                });

                //급가속, 급제동, 급회전 공통 기준속도
                mRecklessDrivingSpeedAlertDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String alertSpeed = newValue.toString();

                        iniConfig.setStringProperty("Tab3", "AlertLimit", alertSpeed);
                        iniConfig.save();

                        int alertSpeedFormat = Integer.parseInt(alertSpeed);
                        // The common limit reuses the E_SPEEDALERT summary and passes the speed
                        // itself as the index argument.
                        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", alertSpeedFormat);

                        return true;
                    }
                });

                mHardAccererationPopupPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String accelerationSpeed = newValue.toString();

                        iniConfig.setStringProperty("Tab3", "AccelLimit", accelerationSpeed);
                        iniConfig.save();

                        // Limits are stored as text and parsed only for the summary, so a
                        // non-numeric limit throws after it has been saved. The same holds for the
                        // braking and cornering limits below.
                        int accelerationSpeedFormat = Integer.parseInt(accelerationSpeed);
                        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", accelerationSpeedFormat);

                        return true;
                    }
                });

                mHardBrakingPopupPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String harshSpeed = newValue.toString();

                        iniConfig.setStringProperty("Tab3", "HarshLimit", harshSpeed);
                        iniConfig.save();

                        int harshSpeedFormat = Integer.parseInt(harshSpeed);
                        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", harshSpeedFormat);

                        return true;
                    }
                });

                mHardCorneringPopupPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String sharpLimit = newValue.toString();

                        iniConfig.setStringProperty("Tab3", "SharpLimit", sharpLimit);
                        iniConfig.save();

                        int sharpLimitFormat = Integer.parseInt(sharpLimit);
                        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", sharpLimitFormat);

                        return true;
                    }
                });

            } else {
                if (ENABLE_SPEED_ALERT_FEATURE) {
                    SpeedAlertDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String s_value = newValue.toString();
                            // The dialog value has the form "mode####km####mile". Because split
                            // drops trailing empty parts, "0####80####" gives two parts and is
                            // ignored, like any count other than three. The preference still
                            // accepts it because true is returned. Empty parts at the start or
                            // middle survive the split, e.g. "####80####50" gives three parts with
                            // an empty mode, and are defaulted below.
                            String split[] = s_value.split("####");
                            if (split.length != 3) {
                                return true;
                            }

                            if (split[1] == null) {
                                return true;
                            }

                            String s_mode = split[0];
                            String s_kmVal = split[1];
                            String s_mileVal = split[2];

                            if (s_kmVal == null || s_kmVal.equals("")) {
                                s_kmVal = "0";
                            }

                            if (s_mileVal == null || s_mileVal.equals("")) {
                                s_mileVal = "0";
                            }
                            if (s_mode == null || s_mode.equals("")) {
                                // An empty mode becomes "2", which takes the off branch of the
                                // summary below. Mode 0 shows the km limit and mode 1 the mile
                                // limit. Integer.valueOf throws on any other non-numeric mode,
                                // after nothing has been written yet.
                                s_mode = "2";
                            }
                            int speedAlertMode = Integer.valueOf(s_mode);
                            iniConfig.setStringProperty("Tab3",
                                    "kmLimit", s_kmVal);
                            iniConfig.setStringProperty("Tab3",
                                    "mileLimit", s_mileVal);
                            iniConfig.setStringProperty("Tab3",
                                    "SpeedAlert", s_mode);

                            iniConfig.save();

                            // The dialog receives the same normalized values that were written to
                            // iniConfig. Reopening it then shows "0" instead of an empty field.
                            SpeedAlertDialog.setSpeedAlertMode(speedAlertMode);
                            SpeedAlertDialog.setSpeedAlertValInfo(s_kmVal, s_mileVal);

                            if (speedAlertMode == 0) {
                                // km
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, s_kmVal + " " + getString(R.string.kilometer), -1);
                            } else if (speedAlertMode == 1) {
                                // miles
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, s_mileVal + " " + getString(R.string.miles), -1);
                            } else {
                                // not use
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
                            }

                            return true;
                        }
                    });
                }

                // 급가속 설정
                if (ENABLE_HARD_ACCELERATION_SETTINE) {
                    // The three on/off checks are wired only with
                    // ENABLE_HARD_ACCELERATION_SETTINE, and they write AccelEvent, HarshEvent and
                    // SharpEvent.
                    mHardAccererationCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String isAccelerationOn = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                isAccelerationOn = "1";
                            } else {
                                isAccelerationOn = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "AccelEvent", isAccelerationOn);
                            iniConfig.save();

                            return true;
                        }
                    });

                    // 급제동 설정
                    mHardBrakingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String isHarshBrakingOn = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                isHarshBrakingOn = "1";
                            } else {
                                isHarshBrakingOn = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "HarshEvent", isHarshBrakingOn);
                            iniConfig.save();

                            return true;
                        }
                    });

                    // 급회전 설정
                    mHardCorneringCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String isHardCorneringOn = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                isHardCorneringOn = "1";
                            } else {
                                isHardCorneringOn = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "SharpEvent", isHardCorneringOn);
                            iniConfig.save();

                            return true;
                        }
                    });
                }
            }

            mBatteryProtectionCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {

                            String s_batteryProtection = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                s_batteryProtection = "1";
                            } else {
                                s_batteryProtection = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "Battery", s_batteryProtection);
                            iniConfig.save();

                            return true;
                        }
                    });

            if (ENABLE_BATTER_PROTECTION_REV) {
                mLowVoltageCutOff
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {

                                int passengerCarVoltage = 0;
                                int heavyTruckVoltage = 0;

                                // Only mode 0 takes the voltages from the preference. Any other
                                // mode writes "0" for both the passenger-car and the heavy-truck
                                // voltage. The summary is given 0, not the voltage.
                                if (mLowVoltageCutOff.getCurMode() == 0) {
                                    passengerCarVoltage = mLowVoltageCutOff
                                            .getPassengerVoltage();
                                    heavyTruckVoltage = mLowVoltageCutOff
                                            .getHeavyVoltage();
                                }

                                iniConfig.setStringProperty("Tab3", "LowvoltageVolt",
                                        String.valueOf(passengerCarVoltage));
                                iniConfig.setStringProperty("Tab3", "LowvoltageVoltHeavy",
                                        String.valueOf(heavyTruckVoltage));
                                iniConfig.save();

                                UpdateSummary(
                                        ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE,
                                        "", 0);
                                return true;
                            }
                        });

                mLowVoltageCutOffTimer
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {

                                // The timer value is stored as received, and the summary is given
                                // 0 rather than an index taken from the value.
                                iniConfig.setStringProperty("Tab3", "LowvoltageTime",
                                        newValue.toString());
                                iniConfig.save();

                                UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER, "", 0);

                                return true;
                            }
                        });
            } else {
                mBatteryProtectionCutOffTimeList
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String batteryProtectionCutOffTime =
                                        newValue.toString();

                                iniConfig.setStringProperty("Tab3", "LowvoltageTime",
                                        batteryProtectionCutOffTime);
                                iniConfig.save();

                                // In the list-based battery protection, the stored time or voltage
                                // value is also the summary index, so list values must be integer
                                // strings.
                                int index = Integer
                                        .parseInt(batteryProtectionCutOffTime);
                                UpdateSummary(
                                        ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_TIMER,
                                        "", index);
                                return true;
                            }
                        });

                mBatteryProtectionCutOffVoltageList
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String batteryProtectionCutOffVoltage =
                                        newValue.toString();

                                iniConfig.setStringProperty("Tab3", "LowvoltageVolt",
                                        batteryProtectionCutOffVoltage);
                                iniConfig.save();

                                int index = Integer
                                        .parseInt(batteryProtectionCutOffVoltage);
                                UpdateSummary(ENUM_INI_CATEGORY.E_BATTERY_PROTECTION_VOLTAGE, "", index);
                                return true;
                            }
                        });
            }

            if (ENABLE_BT_PAIR_SETTINE) {
                BTPairEnableCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String isBTPairingEnabled = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    isBTPairingEnabled = "1";
                                } else {
                                    isBTPairingEnabled = "0";
                                }

                                iniConfig.setStringProperty("Tab3", "BTPair", isBTPairingEnabled);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if (ENABLE_USER_INFO_FEATURE) {
                mUserInfoDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String userInfo = newValue.toString();

                        if (userInfo != null) {
                            iniConfig.setStringProperty("Tab3",
                                    "userString", userInfo);
                            iniConfig.save();
                            mUserInfoDialog.setUsertInfo(userInfo);

                            UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userInfo, -1);
                        }

                        return true;
                    }
                });
            }

            // The dialog value has the form "ssid####password", with the password in plain text.
            // It is encoded before it reaches iniConfig.
            mAPAuthConfiguration
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {
                            String s_value = newValue.toString();

                            String ssid, pw;
                            // String.split drops trailing empty parts. So "####" yields no parts
                            // (SSID and password both empty), "name" or "name####" yields one part
                            // (empty password), and "name####pw" yields two. Three or more parts
                            // leave the stored values as they were, but returning true still lets
                            // the preference keep the new text.
                            String[] split = s_value.split("####");

                            if (split.length == 0) {
                                ssid = "";
                                pw = "";
                            } else if (split.length == 1) {
                                ssid = split[0];
                                pw = "";
                            } else if (split.length == 2) {
                                ssid = split[0];
                                pw = split[1];
                            } else {
                                return true;
                            }

                            if (pw == null) {
                                return true;
                            }

                            // Only a non-empty password is run through PittaEncode; an empty one
                            // is written as-is, so the stored ap_pw stays empty. The plain
                            // password, not the encoded one, is handed back to
                            // mAPAuthConfiguration for display.
                            String encPw = pw;
                            PittaCrypto mCrypto = new PittaCrypto();
                            if (!encPw.isEmpty()) {
                                encPw = mCrypto.PittaEncode(encPw);
                            }

                            // When mWifiIpStr is set and the SSID is empty, "" is stored but the
                            // preference is shown a default SSID. That default is the fixed
                            // prefix, the firmware model from iniVersion, a dash, and the last six
                            // hex digits of the MAC with colons removed, upper-cased. For example,
                            // "00:11:22:aa:bb:cc" gives "AABBCC". So a non-null mMacStr must hold
                            // at least six hex digits whenever mWifiIpStr is non-null, or
                            // substring(6) throws.
                            if (mWifiIpStr != null && mMacStr != null) {
                                String defaultSsid = "BlackVue"
                                        + iniVersion.getStringProperty(
                                        "firmware", "model")
                                        + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();

                                if (ssid == null || (ssid.compareTo("") == 0)) {
                                    iniConfig.setStringProperty("Wifi",
                                            "ap_ssid", "");
                                    iniConfig.setStringProperty("Wifi",
                                            "ap_pw", encPw);

                                    // The empty SSID, not the default one, is what is saved. Only
                                    // the preference display shows the default.
                                    iniConfig.save();

                                    mAPAuthConfiguration.setAuthInfo(defaultSsid, pw);
                                } else {
                                    iniConfig.setStringProperty("Wifi",
                                            "ap_ssid", ssid);
                                    iniConfig.setStringProperty("Wifi",
                                            "ap_pw", encPw);
                                    iniConfig.save();

                                    mAPAuthConfiguration.setAuthInfo(ssid, pw);
                                }
                            } else {
                                iniConfig.setStringProperty("Wifi",
                                        "ap_ssid", ssid);
                                iniConfig.setStringProperty("Wifi",
                                        "ap_pw", encPw);
                                iniConfig.save();

                                mAPAuthConfiguration.setAuthInfo(ssid, pw);
                            }

                            return true;
                        }
                    });

            if (ENABLE_WIFI_AUTO_TURN_ON) {
                OnStartCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String stringWARAutoOnCheckBox = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    stringWARAutoOnCheckBox = "1";
                                } else {
                                    stringWARAutoOnCheckBox = "0";
                                }

                                iniConfig.setStringProperty("Wifi", "onstart",
                                        stringWARAutoOnCheckBox);
                                iniConfig.save();

                                return true;
                            }

                        });
            }

            if (ENABLE_WIFI_AUTO_TURN_OFF) {
                OnWifiSleepModeCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String stringWARSleepModeCheckBox = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    stringWARSleepModeCheckBox = "1";
                                } else {
                                    stringWARSleepModeCheckBox = "0";
                                }

                                iniConfig.setStringProperty("Wifi", "WifiSleepMode",
                                        stringWARSleepModeCheckBox);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if (ENABLE_WIFI_LTE_SETTING) {
                OnLTEActivationCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {

                                String stringWARAutoOnLTECheckBox = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    stringWARAutoOnLTECheckBox = "1";
                                } else {
                                    stringWARAutoOnLTECheckBox = "0";
                                }

                                iniConfig.setStringProperty("Wifi", "onstart_LTE",
                                        stringWARAutoOnLTECheckBox);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if (ENABLE_WIFI_BAND_SELECT) {
                WifiBandSelectList
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String s_WifiBandSelectValue =
                                        newValue.toString();

                                iniConfig.setStringProperty("Wifi", "WiFiBand",
                                        s_WifiBandSelectValue);
                                iniConfig.save();

                                // The band value is stored as text and unboxed as the summary
                                // index, so it must be an integer string.
                                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_BAND_SELECT, "",
                                        Integer.valueOf(s_WifiBandSelectValue));

                                return true;
                            }
                        });
            }

            OnCloudServiceCheckBox
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String isCloudServiceEnable = null;

                            if ((newValue.toString()).compareTo("true") == 0) {
                                // Turning the cloud service on disables the Wi-Fi sleep-mode
                                // checkbox, and turning it off re-enables it. The stored
                                // WifiSleepMode value is not changed here.
                                if (ENABLE_WIFI_AUTO_TURN_OFF) {
                                    OnWifiSleepModeCheckBox.setEnabled(false);
                                }
                                isCloudServiceEnable = "1";
                            } else {
                                if (ENABLE_WIFI_AUTO_TURN_OFF) {
                                    OnWifiSleepModeCheckBox.setEnabled(true);
                                }
                                isCloudServiceEnable = "0";
                            }

                            iniConfig.setStringProperty("Cloud", "CloudService", isCloudServiceEnable);
                            iniConfig.save();

                            return true;
                        }
                    });

            if (ENABLE_CLOUD_AP_AUTH_CONFIGURATION) {
                mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        CloudAPAuthConfigurationPreference.cloudAuthInfo auth;
                        String ssid_1 = "";
                        String pw_1 = "";

                        // A null new value means reload. The stored hotspots are read back, their
                        // passwords decoded, and the result is pushed into the preference without
                        // writing anything. A non-null value must be a cloudAuthInfo, or the cast
                        // throws, and it is saved.
                        if (newValue != null) {
                            auth = (CloudAPAuthConfigurationPreference.cloudAuthInfo) newValue;

                            ssid_1 = auth.std_ssid_1;
                            pw_1 = auth.std_pw_1;

                            saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", ssid_1, pw_1);

                            // mFWConfVersionName is parsed as a float on every save, so it must be
                            // a numeric string; null or text such as "1.0a" throws here. Only
                            // firmware at or above mMultiHotSpotSupportVersion gets the second and
                            // third hotspots written; for older firmware the sta2 and sta3 keys
                            // are not touched by this listener.
                            if (Float.compare(Float.parseFloat(mFWConfVersionName),
                                    CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >= 0) {
                                String ssid_2 = auth.std_ssid_2;
                                String pw_2 = auth.std_pw_2;

                                saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", ssid_2, pw_2);

                                String ssid_3 = auth.std_ssid_3;
                                String pw_3 = auth.std_pw_3;

                                saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", ssid_3, pw_3);
                            }

                            // Garage flags are written as "1" or "0", and only when event
                            // auto-upload is enabled. On reload, any stored value other than "1",
                            // including a missing key, reads as false.
                            if (ENABLE_EVENT_AUTO_UPLOAD) {
                                iniConfig.setStringProperty("Cloud", "sta_garage", auth.dockingHotspot_1 ? "1" : "0");
                                iniConfig.setStringProperty("Cloud", "sta2_garage", auth.dockingHotspot_2 ? "1" : "0");
                                iniConfig.setStringProperty("Cloud", "sta3_garage", auth.dockingHotspot_3 ? "1" : "0");
                            }
                        } else {
                            auth = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
                            PittaCrypto mCrypto = new PittaCrypto();

                            String st_ssid_1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
                            String st_pw_1 = iniConfig.getStringProperty("Cloud", "sta_pw");

                            ssid_1 = st_ssid_1;
                            // An absent or empty stored password becomes "". Otherwise the decoded
                            // text is trimmed, so spaces at either end of a saved password are not
                            // shown back in the dialog.
                            pw_1 = st_pw_1 == null || st_pw_1.isEmpty() ? "" : mCrypto.PittaDecode(st_pw_1).trim();
                            auth.std_ssid_1 = ssid_1;
                            auth.std_pw_1 = pw_1;

                            String st_ssid_2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
                            String st_pw_2 = iniConfig.getStringProperty("Cloud", "sta2_pw");

                            String ssid_2 = st_ssid_2;
                            String pw_2 = st_pw_2 == null || st_pw_2.isEmpty() ? "" : mCrypto.PittaDecode(st_pw_2).trim();
                            auth.std_ssid_2 = ssid_2;
                            auth.std_pw_2 = pw_2;

                            String st_ssid_3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
                            String st_pw_3 = iniConfig.getStringProperty("Cloud", "sta3_pw");

                            String ssid_3 = st_ssid_3;
                            String pw_3 = st_pw_3 == null || st_pw_3.isEmpty() ? "" : mCrypto.PittaDecode(st_pw_3).trim();
                            auth.std_ssid_3 = ssid_3;
                            auth.std_pw_3 = pw_3;

                            if (ENABLE_EVENT_AUTO_UPLOAD) {
                                String hotspotAsGaragePrivate = iniConfig.getStringProperty("Cloud", "sta_garage");
                                if (hotspotAsGaragePrivate == null) {
                                    hotspotAsGaragePrivate = "";
                                }
                                auth.dockingHotspot_1 = hotspotAsGaragePrivate.compareTo("1") == 0;

                                String hotspotAsGaragePrivate2 = iniConfig.getStringProperty("Cloud", "sta2_garage");
                                if (hotspotAsGaragePrivate2 == null) {
                                    hotspotAsGaragePrivate2 = "";
                                }
                                auth.dockingHotspot_2 = hotspotAsGaragePrivate2.compareTo("1") == 0;

                                String hotspotAsGaragePrivate3 = iniConfig.getStringProperty("Cloud", "sta3_garage");
                                if (hotspotAsGaragePrivate3 == null) {
                                    hotspotAsGaragePrivate3 = "";
                                }
                                auth.dockingHotspot_3 = hotspotAsGaragePrivate3.compareTo("1") == 0;
                            }

                            mCloudAPAuthConfiguration.setAuthInfo(auth);
                        }
                        return true;
                    }
                });
            }

            // The cloud alarm checkboxes are wired only without the renewal flag, and each one
            // writes its own Alarm key in the Cloud section.
            if (!ENABLE_SECOND_RENEWAL_FUNCTION) {
                AlarmManualCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String alarm = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    alarm = "1";
                                } else {
                                    alarm = "0";
                                }

                                iniConfig.setStringProperty("Cloud", "AlarmManual", alarm);
                                iniConfig.save();

                                return true;
                            }
                        });

                AlarmParkingCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String alarm = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    alarm = "1";
                                } else {
                                    alarm = "0";
                                }

                                iniConfig.setStringProperty("Cloud", "AlarmParking", alarm);
                                iniConfig.save();

                                return true;
                            }
                        });

                AlarmParkEventCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String alarm = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    alarm = "1";
                                } else {
                                    alarm = "0";
                                }

                                iniConfig.setStringProperty("Cloud", "AlarmParkEvent", alarm);
                                iniConfig.save();

                                return true;
                            }
                        });

                AlarmEventCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String alarm = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    alarm = "1";
                                } else {
                                    alarm = "0";
                                }

                                iniConfig.setStringProperty("Cloud", "AlarmEvent", alarm);
                                iniConfig.save();

                                return true;
                            }
                        });

                AlarmSpeedCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String alarm = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    alarm = "1";
                                } else {
                                    alarm = "0";
                                }

                                iniConfig.setStringProperty("Cloud", "AlarmSpeed", alarm);
                                iniConfig.save();

                                return true;
                            }
                        });

                AlarmParkInOutCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String alarm = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    alarm = "1";
                                } else {
                                    alarm = "0";
                                }

                                iniConfig.setStringProperty("Cloud", "AlarmParkInOut", alarm);
                                iniConfig.save();

                                return true;
                            }
                        });

                AlarmLowVoltageWarningCheckBox
                        .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference,
                                                              Object newValue) {
                                String alarm = null;

                                if ((newValue.toString()).compareTo("true") == 0) {
                                    alarm = "1";
                                } else {
                                    alarm = "0";
                                }

                                iniConfig.setStringProperty("Cloud", "AlarmLowVoltage", alarm);
                                iniConfig.save();

                                return true;
                            }
                        });

                // The high-temperature alarm also needs its own flag on top of the renewal
                // condition above.
                if (ENABLE_HIGH_TEMPERATURE_ALARM) {
                    AlarmHighTemperatrueCheckBox
                            .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                                @Override
                                public boolean onPreferenceChange(Preference preference,
                                                                  Object newValue) {
                                    String alarm = null;

                                    if ((newValue.toString()).compareTo("true") == 0) {
                                        alarm = "1";
                                    } else {
                                        alarm = "0";
                                    }

                                    iniConfig.setStringProperty("Cloud", "AlarmHighTemperature", alarm);
                                    iniConfig.save();

                                    return true;
                                }
                            });
                }
            }

            if (ENABLE_LANGUAGE) {
                // LanguageList can be null even with the flag on, and then no language listener is
                // attached.
                if (LanguageList != null) {
                    LanguageList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            int an_Index = Integer.valueOf(newValue.toString());

                            String languageStringIndex;

                            // an_Index indexes the chosen array directly, so the array must match
                            // the one that filled LanguageList; an index past its end throws. The
                            // Korea flag takes precedence over Arabic, and Arabic over the plain
                            // added list.
                            if (ENABLE_LANGUAGE_ADDED_KOREA) {
                                languageStringIndex = getResources().getStringArray(R.array.language_string_750X_add_korea)[an_Index];
                            } else if (ENABLE_LANGUAGE_ADDED_ARABIC) {
                                languageStringIndex = getResources().getStringArray(R.array.language_string_750S_add_arabic)[an_Index];
                            } else if (ENABLE_LANGUAGE_ADDED) {
                                languageStringIndex = getResources().getStringArray(R.array.language_string_750S)[an_Index];
                            } else {
                                languageStringIndex = getResources().getStringArray(R.array.language_string_old_750S)[an_Index];
                            }

                            // The language is written to iniVersion, not iniConfig. That file is
                            // not saved here; mIsChangeVersionFile marks it as changed instead.
                            iniVersion.setStringProperty("firmware", "language", languageStringIndex);
                            mIsChangeVersionFile = true;
                            UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", an_Index);

                            // Choosing the "Japan" language forces GMT-based time. Manual time and
                            // daylight saving are switched off both in the UI and in
                            // mDaylightChecked, the offset value "900" is selected, and GpsSync,
                            // TimeZone, Daylight and TimeSet are written and saved together. Any
                            // other language only clears Japan mode and leaves the time settings
                            // as they are.
                            if (languageStringIndex.compareTo("Japan") == 0) {
                                mGMTSettingEnableCheckBox.setChecked(true);
                                mManualTimeSettingEnableCheckBox.setChecked(false);

                                DaylightCheckBox.setChecked(false);
                                mDaylightChecked = false;

                                manualTimeSettingEnable(false);
                                gmtTimeSettingEnable(true);

                                String gmtOffsetStr = "900";

                                // "900" must be one of the list's values, because the resulting
                                // index feeds both the summary and setValueIndex below.
                                int index = TimeZoneOffsetList.findIndexOfValue(gmtOffsetStr);
                                UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", index);

                                // The GpsSync value read here is not used; the key is overwritten
                                // with "1" just below.
                                iniConfig.getStringProperty("Tab1", "GpsSync");

                                TimeZoneOffsetList.setValueIndex(index);

                                iniConfig.setStringProperty("Tab1", "GpsSync", "1");
                                iniConfig.setStringProperty("Tab1", "TimeZone", gmtOffsetStr);
                                iniConfig.setStringProperty("Tab1", "Daylight", "0");
                                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                                iniConfig.save();

                                // The warning dialog is shown only after the new time settings
                                // have been saved.
                                if (ENABLE_FORMAT_MESSAGE_SHOW) {
                                    String msg = getString(R.string.sdcard_reset_warning);
                                    CustomDialog mFormatDialog = new CustomDialog(ConfigurationCLOUD_900XActMain.this, 0, "", msg, true, false);
                                    mFormatDialog.show();
                                }
                                // Japan mode is set on every language change, true only for
                                // "Japan", so switching away from it always clears the mode.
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
    }

    private void saveCloudAuthInfo(String gp, String IDkey, String PWKey, String idStr, String pwStr)
    {
        PittaCrypto pCrypt=new PittaCrypto();
        String tempPwStr="";
        if((pwStr!=null) && pwStr.isEmpty()!=true)
            tempPwStr=pCrypt.PittaEncode(pwStr);

        if(mWifiIpStr!=null)
        {
            // missing values are stored as empty strings
            if((idStr==null) || (idStr.compareTo("")==0))
                idStr=new String("");
            if((pwStr==null) || (pwStr.compareTo("")==0))
                pwStr=new String("");

            if(idStr!=null)
            {
                iniConfig.setStringProperty(gp, IDkey, idStr);
            }
            if(pwStr!=null)
            {
                iniConfig.setStringProperty(gp, PWKey, tempPwStr);
            }

            iniConfig.save();

        }
        else
        {
            if(idStr!=null)
            {
                iniConfig.setStringProperty(gp, IDkey, idStr);
            }

            if(pwStr!=null)
            {
                iniConfig.setStringProperty(gp, PWKey, tempPwStr);
            }

            iniConfig.save();
        }


    }



    @Override
    public void finish() {
        if((mWifiIpStr!=null) && (mFWModelName!=null) && (mFWConfVersionName!=null))
        {
            if(mCommuManager!=null)
            {
                try {
                    int result = mCommuManager.enterSetting(false);
                    if (result < 0) {
                        super.finish();
                        return;
                    }
                } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                    super.finish();
                    return;
                } catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                    super.finish();
                    return;
                }
            }
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        if ( getPreferenceScreen() != null ) {
            getPreferenceScreen()
                    .getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mUploadAsyncTask!=null)
            mUploadAsyncTask.cancel(true);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }



    //for CommuDataExternalChangeListener interface
    @Override
    public void onExternalDataChanged(int changedItems, int longData, int shortData) {
        if((changedItems==1000)
                || (changedItems==1001)
                || (changedItems==1002)
                || (changedItems==1003)
                || (changedItems==1004)
                || (changedItems==1005)	){

            Message PowerMsg=uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "CommuStateChanged");
            b.putInt("mode", changedItems);
            PowerMsg.setData(b);
            uiHandler.sendMessage(PowerMsg);

        } else if((changedItems==2)
                || (changedItems==3)
                || (changedItems==10)
                || (changedItems==4)
                || (changedItems==5)
                || (changedItems==10) ){

            Message PowerMsg=uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "CommuStreamError");
            b.putInt("mode", changedItems);
            PowerMsg.setData(b);
            uiHandler.sendMessage(PowerMsg);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(key == null || key.isEmpty()){
            return;
        }

        //For SetData
        if(key.equals("FrontBrightness")){
            int voldata=sharedPreferences.getInt("FrontBrightness", 0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness,"",voldata);

            voldata=voldata-1;
            String vd=Integer.toString(voldata);

            iniConfig.setStringProperty("Tab1", "FrontBrightness", vd);
            iniConfig.save();
        }
        else if(key.equals("RearBrightness")){

            int voldata=sharedPreferences.getInt("RearBrightness", 0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear,"",voldata);

            voldata=voldata-1;
            String vd=Integer.toString(voldata);

            iniConfig.setStringProperty("Tab1", "RearBrightness", vd);
            iniConfig.save();
        }

        //This is for G-Sensor
        if(key.equals("NORMALSENSOR1"))
        {
            int voldata=sharedPreferences.getInt("NORMALSENSOR1", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1,"",voldata);

        }
        else if(key.equals("NORMALSENSOR2"))
        {
            int voldata=sharedPreferences.getInt("NORMALSENSOR2", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2,"",voldata);

        }
        else if(key.equals("NORMALSENSOR3"))
        {
            int voldata=sharedPreferences.getInt("NORMALSENSOR3", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3,"",voldata);

        }
        else if(key.equals("PARKINGSENSOR1"))
        {
            int voldata=sharedPreferences.getInt("PARKINGSENSOR1", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1,"",voldata);

        }
        else if(key.equals("PARKINGSENSOR2"))
        {
            int voldata=sharedPreferences.getInt("PARKINGSENSOR2", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2,"",voldata);

        }
        else if(key.equals("PARKINGSENSOR3"))
        {
            int voldata=sharedPreferences.getInt("PARKINGSENSOR3", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3,"",voldata);

        }
        else if(key.equals("MOTIONSENSOR"))
        {
            int voldata=sharedPreferences.getInt("MOTIONSENSOR", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR,"",voldata);
        }


        //This is for Sound
        if(key.equals("VOLUME"))
        {
            int voldata=sharedPreferences.getInt("VOLUME", 0);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab3", "VOLUME", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME,"",voldata);

        }
        else if(key.equals("DsmVolume"))
        {
            int voldata=sharedPreferences.getInt("DsmVolume", 1);
            String vd=Integer.toString(voldata);
            iniConfig.setStringProperty("Tab3", "DsmVolume", vd);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME,"",voldata);

        }


    }



    public void WriteDefaultPlayerConfig(String val){
        String mLocalPath = "/data/data/" + getApplicationContext().getPackageName() +"/files/";
        String sFileName="prog2.ini";
        String mFilePath = mLocalPath + sFileName;
        File f = new File(mFilePath);

        if(f.exists()==false)
        {

            try {
                openFileOutput(sFileName, Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
        AppIniConfig = new INIFile(f.getPath());
        AppIniConfig.setStringProperty("APP", "USEPLAYER", val);
        AppIniConfig.save();
    }
    public void WriteWIFISignalCheckerConfig(String val){
        String mLocalPath = "/data/data/" + getApplicationContext().getPackageName() +"/files/";
        String sFileName="prog2.ini";
        String mFilePath = mLocalPath + sFileName;
        File f = new File(mFilePath);

        if(f.exists()==false)
        {

            try {
                openFileOutput(sFileName, Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
        AppIniConfig = new INIFile(f.getPath());
        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", val);
        AppIniConfig.save();
    }
    public String ReadDefaultPlayerConfig(){
        String rtnval = null;
        String mLocalPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() +"/files/";
        String sFileName="prog2.ini";
        String mFilePath = mLocalPath + sFileName;
        File f = new File(mFilePath);

        if(f.exists()==false)
        {

            try {
                openFileOutput(sFileName, Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
        AppIniConfig = new INIFile(f.getPath());
        rtnval = AppIniConfig.getStringProperty("APP", "USEPLAYER");
        if(rtnval == null)
            rtnval = "0";
        return rtnval;
    }
    public String ReadWIFISignalCheckerConfig(){
        String rtnval = null;
        String mLocalPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() +"/files/";
        String sFileName="prog2.ini";
        String mFilePath = mLocalPath + sFileName;
        File f = new File(mFilePath);

        if(f.exists()==false)
        {

            try {
                openFileOutput(sFileName, Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
        AppIniConfig = new INIFile(f.getPath());
        rtnval = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
        return rtnval;
    }

    public void WriteAutoRotationCheckerConfig(String val){
        mGlobApplication.WriteAutoRotationCheckerConfig(val);
        int setval = mGlobApplication.isAutoRotation();
        if(setval == 2 ){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if(setval == 1){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
    public String ReadAutoRotationCheckerConfig(){
        return mGlobApplication.ReadAutoRotationCheckerConfig();
    }

    public String ReadSWPlayerCheckerConfig(){
        String rtnval = null;
        String mLocalPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() +"/files/";
        String sFileName="prog2.ini";
        String mFilePath = mLocalPath + sFileName;
        File f = new File(mFilePath);

        if(f.exists()==false)
        {

            try {
                openFileOutput(sFileName, Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
        AppIniConfig = new INIFile(f.getPath());
        rtnval = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
        return rtnval;
    }
    public void WriteSWPlayerCheckerConfig(String val){
        String mLocalPath = "/data/data/" + getApplicationContext().getPackageName() +"/files/";
        String sFileName="prog2.ini";
        String mFilePath = mLocalPath + sFileName;
        File f = new File(mFilePath);

        if(f.exists()==false)
        {

            try {
                openFileOutput(sFileName, Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
        AppIniConfig = new INIFile(f.getPath());
        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", val);
        AppIniConfig.save();
    }
    /**
     * @param server
     * @param downloadurl
     * @param outFileName
     * @return <ul>
     * <li>0, if successful
     * <li>negative value, otherwise
     * </ul>
     */
    public int download_from_http_with_auth(String server, String downloadurl, String outFileName, int timeout_sec,long downloadFilesize) {
        int result = 0;

        InputStream input = null;
        OutputStream output = null;
        FileOutputStream fos = null;

        try {

            input = get_web_auth(server, downloadurl);

            if (input == null) return -1;

            byte data[] = new byte[1024 * 64];
            int count;

            try {

                fos = PTA_Application.getAppContext().openFileOutput(outFileName, Context.MODE_PRIVATE);

                output = new BufferedOutputStream(fos);

                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

            } catch (FileNotFoundException e) {
                Log.e("BlackVue", " " + e.getMessage());
                e.printStackTrace();
                return -1;
            } catch (IOException e) {
                Log.e("BlackVue", " " + e.getMessage());
                e.printStackTrace();
                return -1;
            }

        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
                if ( fos!= null) fos.close();
            } catch (IOException ignored) {
            }
        }


        return result;
    }

    private InputStream get_web_auth(String ip, String url) {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getCredentialsProvider().setCredentials(
                new AuthScope(ip, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));
        InputStream ins = null;

        HttpGet httpget = new HttpGet(url);

        httpget.setHeader("Cache-Control", "no-cache");
        HttpResponse response;
        try {
            response = httpclient.execute(httpget);

        } catch (ClientProtocolException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }

        // Get hold of the response entity
        HttpEntity entity = response.getEntity();

        try {
            ins = entity.getContent();

            return ins;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }
    public void alert_ok_dialog(String msg){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(android.content.DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert=builder.create();
        alert.setIcon(R.drawable.dinfo);
        alert.show();
    }



    public void showCustomDialog(String sTitle, String sMsg)
    {
        CustomDialog dlg = null;

        dlg = new CustomDialog(ConfigurationCLOUD_900XActMain.this, R.drawable.dinfo, sTitle, sMsg, true, false);

        if (dlg != null)
            dlg.show();
    }


    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event)
    {
        if(mConfMode==2)
        {
            return super.onKeyDown(KeyCode,event);
        }
        else if(mConfMode==6)
        {
            // back key asks about saving before leaving
            if(((mWifiIpStr!=null) || (mStorageType==3))&&(KeyCode==KeyEvent.KEYCODE_BACK)){
                showSaveConfirmPopup(false);
                return true;
            }
        }

        return super.onKeyDown(KeyCode,event);
    }

	//
	// Save the time set into the config file.
	//
	private void saveSetTimeInfo()
	{
		// Manual (local) time. Nothing is written here unless a date or time was picked or GPS
		// sync was on before, so an untouched local setting leaves TimeSet as it was.
		if( mManualTimeSettingEnableCheckBox.isChecked() == true )	// Local
		{
			int gpsSync = 0;
			if( mGpsSync.compareTo("1") == 0 )		// gps is on.
				gpsSync = 1;
			else
				gpsSync = 0;
			
			Calendar cal = Calendar.getInstance();

			int mYear = cal.get(Calendar.YEAR);
			int mMonth = cal.get(Calendar.MONTH);
			int mDay = cal.get(Calendar.DAY_OF_MONTH);

			int mHour = cal.get(Calendar.HOUR_OF_DAY);
			int mMinute = cal.get(Calendar.MINUTE);

			String SetTimeValue = "";
			if( mIsSetDate == false && mIsSetTime == false )
			{
				// Builds yyyyMMddHHmm. Calendar.MONTH counts from 0, so March (2) is written as
				// 03.
				SetTimeValue = String.format("%04d%02d%02d%02d%02d",
						mYear,
						mMonth + 1,
						mDay,
						mHour, mMinute);
			}
			else if( mIsSetDate == true && mIsSetTime == false )
			{
				// To keep the same 12-digit layout, mSetDateStr must hold yyyyMMdd and mSetTimeStr
				// must hold HHmm.
				SetTimeValue = mSetDateStr + String.format("%02d%02d", mHour, mMinute);
			}
			else if( mIsSetDate == false && mIsSetTime == true )
			{
				SetTimeValue = String.format("%04d%02d%02d",
						mYear,
						mMonth + 1,
						mDay);
				SetTimeValue += mSetTimeStr;
			}
			else if( mIsSetDate == true && mIsSetTime == true )
				SetTimeValue = mSetDateStr + mSetTimeStr;

			if( mIsSetDate == true || mIsSetTime == true || gpsSync == 1 )
			{
				iniConfig.setStringProperty( "Tab1", "TimeSet", "1" );
				iniConfig.setStringProperty( "Tab1", "SetTime", SetTimeValue );
				// Picking a local time turns GPS sync off in the file.
				iniConfig.setStringProperty( "Tab1", "GpsSync", "0" );
			}
		}
		else
		{
			if( mGMTSettingEnableCheckBox.isChecked() == true )		// GPS
			{
				boolean isGPSChanged = false;
				// Switching from local time back to GPS forces TimeZone and Daylight to be
				// rewritten, even if neither changed since the screen opened.
				if( mGpsSync.compareTo("0") == 0 )		// It was off, local time set was used.
				{
					isGPSChanged = true;
				}

				iniConfig.setStringProperty( "Tab1", "GpsSync", "1" );

				String GMTValue = TimeZoneOffsetList.getValue();
				int currentSelectedTimeZone = TimeZoneOffsetList.findIndexOfValue(GMTValue);
				// mSelectedTimeZone is the index from when the screen opened. TimeSet is raised
				// only when the zone or the GPS mode changed.
				if( mSelectedTimeZone != currentSelectedTimeZone || isGPSChanged == true )		// changed of GMT
				{
					// Set new GMT.
					iniConfig.setStringProperty( "Tab1", "TimeZone", GMTValue );
					iniConfig.setStringProperty( "Tab1", "TimeSet", "1" );
				}

				boolean daylightChecked = DaylightCheckBox.isChecked();
				if( daylightChecked != mDaylightChecked || isGPSChanged == true )
				{
					String	daylightValue	= "0";
					if( daylightChecked == true )
						daylightValue	= "1";
					iniConfig.setStringProperty( "Tab1", "Daylight", daylightValue );
					iniConfig.setStringProperty( "Tab1", "TimeSet", "1" );
				}
			}
			else
			{
				// Neither manual nor GPS is checked, so the time is not to be set.
				iniConfig.setStringProperty( "Tab1", "TimeSet", "0" );
			}
		}
		
		// Save the iniConfig file
		iniConfig.save();
	}

	/**
	 * Only true has an effect. Passing false leaves the widgets and the file as they are.
	 */
	private void setJapanMode(boolean isJapanMode) {
		if (isJapanMode) {
			// The lock settings apply only to these three models. The LED settings below apply to
			// every model.
			if ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus) ||
					(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9) ||
					(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE)) {
				LockEventFilesCheckBox.setChecked(true);
				// The overwrite box is enabled before it is checked, so it is not left checked but
				// greyed out.
				OverwriteLockedEventFilesCheckBox.setEnabled(true);
				OverwriteLockedEventFilesCheckBox.setChecked(true);
				// Each widget change is mirrored into iniConfig, so the screen and the file agree
				// without another sync.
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

			if ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus) ||
					(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9) ||
					(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE)) {
				LEDBluetoothCheckBox.setChecked(true);
				iniConfig.setStringProperty("Tab3", "BTLED", "1");
			}

			LEDWifiCheckBox.setChecked(true);
			iniConfig.setStringProperty("Tab3", "WifiLED", "1");

			LEDLTECheckBox.setChecked(true);
			iniConfig.setStringProperty("Tab3", "LTELED", "1");

			iniConfig.save();
		}
	}

	private void settingSave( int confChangeCheck )
	{
		// This is -1 when the save skipped the INI comparison.
		mConfigChangeCheck = confChangeCheck;
		
		// Must run first so the time keys are in iniConfig before any save below.
		saveSetTimeInfo();
		if( mWifiIpStr != null )
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			String formattedDate = sdf.format(new Date());
			// The cloud version is stamped in UTC as yyyy-MM-dd HH:mm:ss, independent of the
			// phone's zone.
			iniConfig.setStringProperty( "Cloud", "CloudSettingVersion", formattedDate );

			iniConfig.save();
			iniVersion.save();

			// The upload starts only after both INI files are written.
			mUploadAsyncTask = new UploadAsyncTask();
			mUploadAsyncTask.execute();
		}
		else
		{
			// For storage type 3, only the version file is saved here. iniConfig was already
			// written by saveSetTimeInfo. The caller learns through result 3004 whether the
			// version file changed.
			if( mStorageType == 3 )
			{
				iniVersion.save();

				Intent returnIntent = new Intent();
				returnIntent.putExtra( "CHANGE_VERSION_FILE", mIsChangeVersionFile );
				setResult( 3004, returnIntent );
				finish();
			}
			else
			{
				iniConfig.save();
				finish();
			}
		}
	}

	private void showSaveOrCancelPopup() {
		View.OnClickListener saveConfirm = new View.OnClickListener() {
			public void onClick(View v) {
				// -1: saved without comparing against the original INI files.
				settingSave(-1);
			}
		};

		View.OnClickListener cancel = new View.OnClickListener() {
			public void onClick(View v) {
				// Result 200000 is set only when this screen was reached from the file list.
				// Otherwise it finishes with no result.
				if( mGotoFileListBack == true )
				{
					Intent returnIntent = new Intent();
					setResult(200000, returnIntent);
				}
				finish();
			}
	    };

		String Message = getString(R.string.save_changes);
		CustomDialog customDialog = new CustomDialog( ConfigurationCLOUD_900XActMain.this,
												0,
												"",
												Message,
												saveConfirm,
												cancel);
		customDialog.setButtonText(getString(R.string.save_settings),	// save
								   getString(R.string.str_no));		// cancel

		customDialog.setCancelable(true);
		customDialog.show();
	}


	/**
	 * exitHardKey is true when leaving by the hardware back key. A plain "changes made" result
	 * then saves without asking.
	 */
	private void showSaveConfirmPopup(boolean exitHardKey) {
		if( ENABLE_SECOND_RENEWAL_FUNCTION == false ) {
			if (exitHardKey == true)
				settingSave(-1);
			else
				showSaveOrCancelPopup();

			return;
		}

		// Time settings are folded into iniConfig before the comparison so that time changes count
		// as changes.
		saveSetTimeInfo();

		CompareINIFile compare1 = new CompareINIFile( mFWModelName, iniConfigOrg, iniConfig );
		int nRet1 = compare1.compare();

		CompareINIFile compare2 = new CompareINIFile( mFWModelName, iniVersionOrg, iniVersion );
		int nRet2 = compare2.compare();

		// The higher of the two comparison results wins, so the strongest warning from either file
		// is shown.
		int nMaxResult = nRet1;
		if( nRet1 < nRet2 )
			nMaxResult = nRet2;

		// 0 means neither file differs from its original, so the screen closes without saving.
		if( nMaxResult == 0 ) {
			if( mGotoFileListBack == true ) {
				Intent returnIntent = new Intent();
				setResult(200000, returnIntent);
			}

			finish();
			return;
		}

		String message = "";

		if( nMaxResult == 1 ) {
			if( exitHardKey == true ) {
				settingSave(1);
				return;
			}
			message = getString(R.string.save_changes);
		}
		else if( nMaxResult == 2 )
			message = getString(R.string.please_note_Video_recording_will_be_paused);
		else if( nMaxResult == 4)
			message = getString(R.string.sdcard_reset_warning);
		else if( nMaxResult == 3)
			message = getString(R.string.wifi_auto_sync_summary);

		// A final copy is needed so the anonymous listener can capture the result.
		final int resultFinal = nMaxResult;
		View.OnClickListener saveConfirm = new View.OnClickListener() {
			public void onClick(View v) {
				settingSave(resultFinal);
			}
		};

		View.OnClickListener cancel = new View.OnClickListener() {
			public void onClick(View v) {
				if( mGotoFileListBack == true ) {
					Intent returnIntent = new Intent();
					setResult(200000, returnIntent);
				}
				finish();
			}
		};

		CustomDialog customDialog = new CustomDialog( ConfigurationCLOUD_900XActMain.this,
				0,
				"",
				message,
				saveConfirm,
				cancel);
		customDialog.setButtonText(getString(R.string.save_settings),	// save
				getString(R.string.str_no));		// cancel

		customDialog.setCancelable(true);
		customDialog.show();
	}

	/**
	 * Each key names the SharedPreferences entry the checkbox is bound to. The boxes appear in the
	 * order they are added.
	 */
	private void addDMS200DetectionSettings(PreferenceScreen parentPS) {
		DMSDetectionDrowsinessCheckBox = new BBCheckBoxPreference( this );
		DMSDetectionDrowsinessCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionDrowsinessCheckBox.setKey("DmsDrowsy");
		String titleStr = getString(R.string.drowsy);
		DMSDetectionDrowsinessCheckBox.setTitle(titleStr);
		parentPS.addPreference( DMSDetectionDrowsinessCheckBox);

		DMSDetectionDistractedCheckBox = new BBCheckBoxPreference( this );
		DMSDetectionDistractedCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionDistractedCheckBox.setKey("DmsDistracted");
		titleStr = getString(R.string.distracted);
		DMSDetectionDistractedCheckBox.setTitle(titleStr);
		parentPS.addPreference( DMSDetectionDistractedCheckBox);

		DMSDetectionUndetectedCheckBox = new BBCheckBoxPreference( this );
		DMSDetectionUndetectedCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionUndetectedCheckBox.setKey("DmsUndetected");
		titleStr = getString(R.string.undetected);
		DMSDetectionUndetectedCheckBox.setTitle(titleStr);
		parentPS.addPreference( DMSDetectionUndetectedCheckBox );

		DMSDetectionHandDistractionCheckBox = new BBCheckBoxPreference( this );
		DMSDetectionHandDistractionCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionHandDistractionCheckBox.setKey("DmsCalling");
		titleStr = getString(R.string.s_hand_distraction);
		DMSDetectionHandDistractionCheckBox.setTitle(titleStr);
		parentPS.addPreference( DMSDetectionHandDistractionCheckBox );

		DMSDetectionMaskCheckBox = new BBCheckBoxPreference( this );
		DMSDetectionMaskCheckBox.setLayoutResource(R.layout.custom_preference);
		DMSDetectionMaskCheckBox.setKey("DmsMask");
		titleStr = getString(R.string.mask);
		DMSDetectionMaskCheckBox.setTitle(titleStr);
		DMSDetectionMaskCheckBox.setSummary("");
		parentPS.addPreference( DMSDetectionMaskCheckBox );
	}

    private void startSDCardFormat()
    {
        // Commu calls can block until timeout, so they run off the UI thread.
        new Thread(new Runnable()
        {
            // This is a field of the Runnable so the posted runnable can read it. It stays -1 when
            // the format call throws, which shows the failure toast.
            int formatResult = -1;

            @Override
            public void run()
            {
                try
                {
                    // Mode 0 is set before formatting and mode 1 is restored afterwards. A failure
                    // to switch is only logged, and the format is still tried.
                    mCommuManager.setSendReceiveMode( 0 );
                }
                catch( CommuTimeoutException e1 )
                {
                    e1.printStackTrace();
                }
                catch( CommuInvalidProtocolException e1 )
                {
                    e1.printStackTrace();
                }

                try
                {
                	formatResult = mCommuManager.sdCardFormat();
                }
                catch( CommuTimeoutException e )
                {
                }
                catch( CommuInvalidProtocolException e )
                {
                }

                // The toast and the dialog dismissal run through uiHander after 3000 ms. Mode 1
                // below is restored at once, not after the delay.
                uiHander.postDelayed( new Runnable()        // 3초 딜레이를 준다.
                                      {
                                          @Override
                                          public void run()
                                          {
                                              if( formatResult == 0 )	// Successful
                                                  PTA_Application.showCustomToast(ConfigurationCLOUD_900XActMain.this, getString(R.string.format_successful));
                                              else
                                                  PTA_Application.showCustomToast(ConfigurationCLOUD_900XActMain.this, getString(R.string.format_failed));

                                              mProgressDialog.dismiss();
                                          }
                                      }

                        , 3000 );

                try
                {
                    mCommuManager.setSendReceiveMode( 1 );
                }
                catch( CommuTimeoutException e )
                {
                    e.printStackTrace();
                }
                catch( CommuInvalidProtocolException e )
                {
                    e.printStackTrace();
                }
            }
        } ).start();
    }


	private void changeBatteryProtectionStatus() {
		// The flag picks which pair of controls follows the checkbox. The other pair is never
		// touched here.
		if(ENABLE_BATTER_PROTECTION_REV) {
			if( mBatteryProtectionCheckBox.isChecked() == true ) {
				mLowVoltageCutOff.setEnabled( true );
				mLowVoltageCutOffTimer.setEnabled( true );
			}
			else {
				mLowVoltageCutOff.setEnabled( false );
				mLowVoltageCutOffTimer.setEnabled( false );
			}
		}
		else {
			if( mBatteryProtectionCheckBox.isChecked() == true )
			{
				mBatteryProtectionCutOffTimeList.setEnabled( true );
				mBatteryProtectionCutOffVoltageList.setEnabled( true );
			}
			else
			{
				mBatteryProtectionCutOffTimeList.setEnabled( false );
				mBatteryProtectionCutOffVoltageList.setEnabled( false );
			}
		}
	}

    /**
     * One constant per configuration entry. Passed to UpdateSummary to pick which summary changes.
     */
    enum ENUM_INI_CATEGORY{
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
        E_DateDisplay,
        E_SpeedUnit,
        E_NormalRecordTime,
        E_EventRecordTime,
        E_StorageSetting,
        E_StorageRate,
        E_AutoParking,
        E_ParkingModeRecording,
        E_RearCameraParkingMode,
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
        E_DSM_SENSITIVITY,
        E_DSM_SENSITIVITY_DROWSY,
        E_DSM_SENSITIVITY_DISTRACTED,
        E_DSM_VOLUME,
        E_DSM_RECKLESS_DRIVING_UNIT,
        E_DSM_HARD_ACCELERATION_SPEED,
        E_DSM_HARD_BRAKING_SPEED,
        E_DSM_HARD_CORNERING_SPEED
    }

    // Applies the current unit to the speed preferences, refreshes their summaries and stores the limits
    private void changeRecklessDrivingUnit() {
        // The unit is applied to all four preferences before any value is read, so the summaries
        // and stored limits below are taken after the change.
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
        // A single save after all four Tab3 keys are set, so the file is written once per unit
        // change.
        iniConfig.save();
    }

    /**
     * Required by DialogInterface.OnClickListener. Dialog clicks do nothing in this class.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Required by View.OnClickListener. View clicks do nothing here.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Downloads net_config.ini from mWifiIpStr and hands the result to initMainConfiguration.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl = "";
        private int httpResult = -1;

        public void setUrl(String url) {
            this.strUrl = url;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            // AsyncTask does not call onPostExecute after a cancel, so initMainConfiguration runs
            // only for a finished download. It gets the raw result, which is not checked here.
            initMainConfiguration(httpResult);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... vals) {
            // Runs on the worker thread. The result is kept in a field and read in onPostExecute
            // on the UI thread.
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1L);

            return null;
        }
    }


    /**
     * Sends the chosen language through mCommuManager behind a modal progress dialog, then reports
     * to uiHandler with a "type" string.
     */
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strLanguage = "";

        public void setLanguage(String strLanguage) {
            this.strLanguage = strLanguage;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Errors from dismiss are ignored. The field is only nulled when dismiss returns
            // normally.
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationCLOUD_900XActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            // Not cancelable, so the dialog only closes through the task's own dismiss calls.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... vals) {
            try {
                int ret_val = -1;

                // ret_val stays -1 when there is no manager, which reports LanguageChangeFail.
                if (mCommuManager != null) {
                    ret_val = mCommuManager.setLanguage(strLanguage);
                }

                if (ret_val >= 0) {
                    if (mCommuManager != null) {
                        try {
                            // If close throws a timeout it is only logged, mCommuManager keeps its
                            // old value, and success is still reported.
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }

                    }
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeSuccess");
                    message.setData(bundle);
                    uiHandler.sendMessage(message);

                } else {
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeFail");
                    message.setData(bundle);
                    uiHandler.sendMessage(message);

                }
            } catch (CommuTimeoutException e) {
                // A timeout returns here and skips the shared dismiss at the end; a protocol error
                // falls through to it and finds the field already null.
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e1) {

                }

                // Both error paths post CommuStreamError with mode 5.
                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                message.setData(bundle);
                uiHandler.sendMessage(message);
                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e1) {

                }

                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }
            try {
                // Reached after the normal path and after protocol errors; a dialog already
                // dismissed above is null and skipped.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
            return null;
        }

    }
    
    /**
     * Same flow as LanguageAsyncTask, but sends setTime and reports AutoSyncSuccess or
     * AutoSyncFail.
     */
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationCLOUD_900XActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... vals) {
            try {
                int ret_val = -1;

                if (mCommuManager != null) {
                    ret_val = mCommuManager.setTime();
                }

                // On success the connection is closed before AutoSyncSuccess is posted, with the
                // same close and error rules as the language task.
                if (ret_val >= 0) {
                    if (mCommuManager != null) {
                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }

                    }
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncSuccess");
                    message.setData(bundle);
                    uiHandler.sendMessage(message);

                } else {
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncFail");
                    message.setData(bundle);
                    uiHandler.sendMessage(message);

                }
            } catch (CommuTimeoutException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e1) {

                }

                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                message.setData(bundle);
                uiHandler.sendMessage(message);
                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e1) {

                }

                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
            return null;
        }

    }

    /**
     * Uploads the version and config over a reconnected link, then calls saveSetting. Progress
     * uses the shared custom progress of PTA_Application.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;


        public boolean isFileListFinished() {
            return mFileListSuccess;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            // The shared progress is destroyed on both cancel and completion.
            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute(Void result) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(ConfigurationCLOUD_900XActMain.this, getString(R.string.data_uploading),
                    getString(R.string.please_wait));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... vals) {
            // A cancel before the worker starts skips the upload and posts no result message.
            if (cancel_oper.getBoolean()) {
                return null;
            }

            // Starts negative when mCommuManager is null: nothing is sent, so UploadFail is posted.
            int uploadResult = (mCommuManager != null) ? 0 : -1;

            if (mCommuManager != null) {
                try {
                    // Waits one second before reconnecting. An interrupt is only logged and the
                    // upload continues.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    if (PTA_Application.reconnect(mCommuManager, mWifiIpStr) == true) {
                        if (mIsChangeVersionFile) {
                            // The version file goes first and only when flagged. A negative result
                            // here skips the config upload.
                            uploadResult = upload_blackvue_version();
                        }

                        if (uploadResult >= 0) {
                            uploadResult = upload_blackvue_config();
                        }

                        // The || short-circuits, so saveSetting is sent only when every upload
                        // step before it returned zero or more; any negative step marks the whole
                        // upload as failed.
                        if ((uploadResult < 0) || (mCommuManager.saveSetting() < 0)) {
                            uploadResult = -1;
                        }
                    } else {
                        uploadResult = -1;
                    }
                } catch (CommuTimeoutException e) {
                    uploadResult = -1;
                } catch (CommuInvalidProtocolException e) {
                    uploadResult = -1;
                }
            }

            if (uploadResult < 0) {
                // Upload results go through uiHander, while the language and time tasks post to
                // uiHandler.
                Message message = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadFail");
                message.setData(bundle);
                uiHander.sendMessage(message);
            } else {
                Message message = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadSuccess");
                message.setData(bundle);
                uiHander.sendMessage(message);
            }

            return null;
        }

    }
}
