/*
 * Edits a device's settings INI file through an Android preference screen, working either over
 * WiFi or on a folder given as a path. With a device IP in the intent, onCreate checks a local
 * version file, picks feature flags from the model type, downloads config.ini on a background
 * task, and builds the screen in initMainConfiguration once the download ends. Without an IP, it
 * reads version.bin and config.ini under the given path and builds the screen straight away.
 * Building creates the preference tree, clears stored preferences, loads INI values into the
 * widgets through InitDynamicPreference, and only then attaches listeners that write each change
 * into iniConfig and save it. Over WiFi the Save button uploads the file as a multipart POST.
 * Background tasks report to the UI through two Handlers, whose dialogs end the activity with
 * result codes.
 */
package comb.blackvuec.Configuration;

import static comb.ctrl.FileManager.closeQuietly;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.ButtonPreference;
import comb.gui.preference.CustomListPreference;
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConfigurationWIFI_550GWActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

	private static final String TAG = ConfigurationWIFI_550GWActMain.class.getSimpleName();

	/**
	 * Index strings for a storage split, parallel to the two label arrays below, so entry i of
	 * each array describes the same choice. All three arrays hold 18 entries, and in every label
	 * the three numbers add up to 100. For example, index 15 pairs with "N:40 E:60 P:0" and with
	 * "N:40% E:60% P:0%". Adding or reordering an entry means changing all three arrays in step.
	 */
	private static final String[] storagerate_entry_index = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"11", "12", "13", "14", "15", "16", "17"};
	private static final String[] storagerate_entry_string = {"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20",
			"N:50 E:30 P:20", "N:60 E:20 P:20", "N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30",
			"N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40", "N:20 E:30 P:50", "N:30 E:20 P:50", "N:20 E:20 P:60",
			"N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0"};
	/**
	 * Same labels in the same order as storagerate_entry_string, with a percent sign after each
	 * number; keep this array aligned with it entry by entry.
	 */
	private static final String[] storagerate_entry_string_with_percent = {"N:20% E:60% P:20%", "N:30% E:50% P:20%",
			"N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%", "N:20% E:50% P:30%", "N:30% E:40% P:30%",
			"N:40% E:30% P:30%", "N:50% E:20% P:30%", "N:20% E:40% P:40%", "N:30% E:30% P:40%", "N:40% E:20% P:40%",
			"N:20% E:30% P:50%", "N:30% E:20% P:50%", "N:20% E:20% P:60%", "N:40% E:60% P:0%", "N:50% E:50% P:0%",
			"N:60% E:40% P:0%"};

	/**
	 * One constant per setting, passed to UpdateSummary, which switches on it to find the widget
	 * whose summary line to change. Constants whose case there is empty, such as E_StorageRate or
	 * E_AVOUT, change nothing, and E_LanguageSelect has no case of its own, so it lands in the
	 * default branch.
	 */
	enum ENUM_INI_CATEGORY {
		E_BlackVuePlayer, 
		E_BlackVueWiFiSignal, 
		E_AppAutoRotation,
		E_SWPlayer, 
		E_TimeZone,
		E_ImageSetting,
		E_PROFILETYPE,
		E_VideoQuality,
		E_Brightness,
		E_NormalRecord,
		E_VoiceRecord,
		E_DateDisplay,
		E_SpeedUnit,
		E_NormalRecordTime,
		E_EventRecordTime,
		E_StorageSetting,
		E_StorageRate,
		E_AutoParking,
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
		E_STARTVOICE,
		E_NORMALSTARTVOICE,
		E_EVENTSTARTVOICE,
		E_CHANGERECORDMODEVOICE,
		E_PARKINGMODEVOICE,
		E_ENDVOICE,
		E_SPEEDALERTVOICE,
		E_VOLUME,
		E_AVOUT,		
		E_USERINFO,
		E_AUTH_LOGIN_INFO,
		E_AUTORUN,
		E_LanguageSelect
	};

	/**
	 * Device connection taken from PTA_Application.getAmbaManager(), and only when the intent's
	 * firmware config version parses to at least 1.06 and the model extra is "550GW"; otherwise it
	 * stays null. The time and language tasks close it and set it to null after a success, which
	 * is why each use in this class checks for null first.
	 */
	private CommuManager mCommuManager;
	/**
	 * Scratch slot for the resource string array that UpdateSummary indexes to turn a stored
	 * number into a label.
	 */
	private String[] PreferenceTextArray;
	/**
	 * The app-level prog2.ini; each Read/Write helper below reopens it before reading or writing,
	 * so it never holds stale contents between calls.
	 */
	private INIFile AppIniConfig;
	public static final String MODEL_NAME = "550GW";

	/**
	 * Values of the PREF_CONF_MODE extra. The screen-building code compares mConfMode with
	 * PREF_APP_CONF_MODE, which gives the app settings screen, and with the literal 6, which gives
	 * the firmware settings screen; any other value builds neither.
	 */
	public static final int PREF_FW_CONF_MODE = 4;
	public static final int PREF_APP_CONF_MODE = 2;
	public static final String PREF_CONF_MODE = "mode";

	/**
	 * Intent extra keys. When PREF_DEVICE_IP is present, the WiFi path is chosen, and only on that
	 * path are the port, MAC and AUTH_ID/AUTH_PASSWORD credentials read.
	 */
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";

	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	
	/**
	 * Login pair from the intent. It is sent as a Basic Authorization header on upload and given
	 * to the HTTP client's credentials provider on download.
	 */
	private String mIdStr;
	private String mPasswordStr;
	/**
	 * A non-null value selects the WiFi behaviour everywhere: the download in onCreate, the INI
	 * source in InitDynamicPreference, the Save button, the back key in onKeyDown, and the extra
	 * exchange in finish().
	 */
	private String mWifiIpStr;
	/**
	 * Port that is combined with mWifiIpStr in both URLs, and that scopes the download credentials
	 * in get_web_auth.
	 */
	private int mWifiPortVal;
	/**
	 * Copied from the PREF_CONF_MODE extra; decides which preference tree is built and which
	 * listeners are attached.
	 */
	private int mConfMode;
	/**
	 * Device MAC in colon form. It is turned into the default access point name shown when the INI
	 * holds an empty ap_ssid.
	 */
	private String mMacStr;

	/**
	 * The Net paths point into the app's private files folder and are used on the WiFi path. The
	 * SD paths point into the Config folder under the path extra and are used otherwise.
	 */
	private String mNetConfigIniPath;
	private String mSDConfigIniPath;
	private String mNetVersionIniPath;
	private String mSDVersionIniPath;
	/**
	 * Firmware model, version and config version come from intent extras; mFWOptionName comes from
	 * the version file. onCreate and finish() parse mFWConfVersionName as a float, so it has to be
	 * numeric whenever the model name is also present.
	 */
	private String mFWVersionName;
	private String mFWConfVersionName;
	private String mFWModelName;
	private String mFWOptionName;
	private String mDefaultExternalRootPath;
	private String mParamStr;
	
	/**
	 * End labels for the seek bars. They are loaded from resources before the preference tree is
	 * built, because the SeekBarPreference constructors take them as arguments.
	 */
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
	
	/**
	 * Upload task, kept so that onPause can cancel it while it runs.
	 */
	private UploadAsyncTask mUploadAsyncTask = null;
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;
	/**
	 * Feature switches set in onCreate from the model type and read while building widgets,
	 * loading values and attaching listeners. The public static ones belong to the class, so their
	 * values outlive this instance and other classes can see them; ENABLE_LANGUAGE and
	 * ENABLE_VIDEO_QUALITY_CHANGE are reset to false at the start of every onCreate.
	 */
	private boolean ENABLE_550GW_TEMPORARY = false;
	private boolean ENABLE_SPEED_ALERT_FEATURE = false;
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_TIMESYNC = false;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
	
	private boolean shared_pref_change_listener = false;
	/**
	 * mSaveWIFIAuthToIni turns true once access point credentials have been written to the INI.
	 * mGotoFileListBack comes from the goto_filelist_back extra and makes Cancel set result code
	 * 200000.
	 */
	private boolean mSaveWIFIAuthToIni = false;
	private boolean mGotoFileListBack = false;

	/**
	 * Widgets created by the two hierarchy builders. The feature-gated ones (VideoQualityList,
	 * SpeedAlertDialog, SpeedAlertVoiceCheckBox, mUserInfoDialog, LanguageList) stay null while
	 * their flag is off, so the code that loads or listens to them is guarded by the same flag.
	 */
	private CustomListPreference TimeZoneList = null;
	private ButtonPreference mAutoSyncButtonPreferene = null;
	private CustomListPreference ImageSettingList = null;
	private CheckBoxPreference ProfileTypeCheckBox = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;

	private CustomListPreference SpeedUnitList = null;
	private CustomListPreference NormalRecordTimeList = null;
	private CustomListPreference EventRecordTimeList = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	private SpeedAlertPreference SpeedAlertDialog = null;
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox = null;
	private CheckBoxPreference LEDParkingModeColorCheckBox = null;
	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference OnStartCheckBox = null;
	private UserInfoDialog mUserInfoDialog = null;
	/**
	 * iniConfig is the settings file that every listener writes into and saves straight away.
	 * iniVersion is the version file: it supplies the model, language and firmware version, and it
	 * receives the language choice.
	 */
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;
	private PTA_Application mGlobApplication;
	/**
	 * Set to true just before finish() on the exits that follow an upload, a time sync or a stream
	 * error, so that the overridden finish() skips its enterSetting exchange with the device.
	 */
	private boolean doGlobalCancel = false;
	private CustomListPreference LanguageList = null;
	
	/**
	 * Sets up the activity from its intent in one of two ways. Over WiFi it validates the local
	 * version file, chooses feature flags and starts the config download, then returns; the screen
	 * is built later in initMainConfiguration. Without an IP it validates version.bin under the
	 * path extra and builds the screen before returning. Any version error shows a dialog that
	 * cannot be cancelled, whose Yes button ends the activity, and the screen is never built.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PTA_Application.setStatusBarColor(ConfigurationWIFI_550GWActMain.this); 
		mGlobApplication = ((PTA_Application) getApplicationContext());

		// isAutoRotation returns 2 for portrait, 1 for landscape, and anything else lets the
		// system choose. WriteAutoRotationCheckerConfig repeats the same mapping.
		int mOrientation = mGlobApplication.isAutoRotation();
		if( mOrientation == 2 ) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(mOrientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		mConfMode = 0;
		ENABLE_LANGUAGE = false;
		ENABLE_VIDEO_QUALITY_CHANGE = false;
		// getExtras() must not be null here, because the mode and every other value are read from
		// it without a check.
		mConfMode = getIntent().getExtras().getInt(PREF_CONF_MODE);
		mWifiIpStr = null;

		// for WiFi case
		mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);
		// A device IP in the extras selects the WiFi path; the port, credentials, MAC and firmware
		// extras are only read inside this branch.
		if (mWifiIpStr != null) {
			mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
			mIdStr = getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);

			mMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
			
			mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");

			String package_name = getPackageName();
			// Both files sit under /data/data/<package>/files. net_config.ini is also the name
			// that httpGetAsyncTask saves the downloaded config under.
			mNetConfigIniPath = "/data/data/" + package_name + File.separator + "files" + File.separator + "net_config.ini";
			mNetVersionIniPath = "/data/data/" + package_name + File.separator + "files" + File.separator + "net_version.bin";

			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
			
			if( mFWModelName != null && mFWConfVersionName != null ) {

				// The version string is compared as a float: "1.061" parses to 1.061, which is at
				// least 1.06, so the connection is kept for model "550GW". "1.05" fails the test,
				// and mCommuManager stays null, which keeps the language feature off below.
				if( (Float.compare(Float.parseFloat(mFWConfVersionName), 1.06F) >= 0 && mFWModelName.equals("550GW")))	{
					mCommuManager = PTA_Application.getAmbaManager();
					if( mCommuManager != null ) mCommuManager.setOnExternalDataChangeListener(this);
				}
			}
			
			// The version file has to exist locally before any download starts; without it a toast
			// is shown and the activity ends right away.
			File fw_prev_ini_path = new File(mNetVersionIniPath);
			if (fw_prev_ini_path.exists() == false) {
				Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
			iniVersion = new INIFile(mNetVersionIniPath);
			String model_name = iniVersion.getStringProperty("firmware", "model");
			String config_version_name = iniVersion.getStringProperty("config", "version");
			String firmware_language = iniVersion.getStringProperty("firmware", "language");
			mFWOptionName = iniVersion.getStringProperty("local", "option");

			// An accepted config version picks the flags from the model type. Any other version
			// goes to checkVersion, whose result code decides whether to continue or stop.
			boolean valid_config_version = _IsValidConfigVersion(model_name, config_version_name, firmware_language);
			if( valid_config_version == true ) {
				EnDeviceModelType mDeviceModelType = mGlobApplication.ToModelType(model_name, config_version_name, firmware_language);
				// Flags by model type: the base 550GW type turns off speed alert, user info and
				// time sync, while the 1_060 and 1_061 types turn them on. Only 1_061 enables the
				// larger video quality lists, and it can also enable the language list. Every
				// branch sets ENABLE_550GW_TEMPORARY to true.
				if( mDeviceModelType == EnDeviceModelType.EnDeviceModelType550GW ) {
					ENABLE_550GW_TEMPORARY = true;
					ENABLE_SPEED_ALERT_FEATURE = false;
					ENABLE_USER_INFO_FEATURE = false;
					ENABLE_TIMESYNC = false;
				} else if (mDeviceModelType == EnDeviceModelType.EnDeviceModelType550GW_1_060) {
					ENABLE_550GW_TEMPORARY = true;
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;
				} else if (mDeviceModelType == EnDeviceModelType.EnDeviceModelType550GW_1_061) {
					ENABLE_550GW_TEMPORARY = true;
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;
					// The language list needs all of the following: a firmware language other than
					// "Korea", an open device connection, and a device config version of 1001 or
					// higher. firmware_language must not be null for equals to run.
					if( !firmware_language.equals("Korea") && mCommuManager != null && mCommuManager.getConfigVersion() >= 1001 ) {
						ENABLE_LANGUAGE = true;
					}
					ENABLE_VIDEO_QUALITY_CHANGE = true;
					
				} else {
					ENABLE_550GW_TEMPORARY = true;
					ENABLE_SPEED_ALERT_FEATURE = false;
					ENABLE_USER_INFO_FEATURE = false;
					ENABLE_TIMESYNC = false;
				}
			} else {

				// Result codes handled: 0 continues. 1 shows the low app version message. 2 and -1
				// show the low disk version message. -3 and -2 show the config file error. Each
				// error returns before the download or the screen is built, and any code not
				// listed continues the same way 0 does.
				int check_version = mGlobApplication.checkVersion("550GW", model_name, config_version_name, firmware_language);
				if (check_version == 0) {
					// Success
				} else if (check_version == 1) {
					String alert_text = getString(R.string.low_app_version_error);
					AlertDialog.Builder builder_dispTime = new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this);
					builder_dispTime.setMessage(alert_text).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setOnCancelListener(new AlertDialog.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
					AlertDialog alert_dispTime = builder_dispTime.create();
					alert_dispTime.setIcon(R.drawable.dinfo);
					alert_dispTime.show();
					return;
				} else if (check_version == 2) {
					String alert_text = getString(R.string.low_disk_version_error);
					AlertDialog.Builder builder_dispTime = new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this);
					builder_dispTime.setMessage(alert_text).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setOnCancelListener(new AlertDialog.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
					AlertDialog alert_dispTime = builder_dispTime.create();
					alert_dispTime.setIcon(R.drawable.dinfo);
					alert_dispTime.show();
					return;
				} else if (check_version == -1 ) {
					String alert_text = getString(R.string.low_disk_version_error);
					AlertDialog.Builder builder_dispTime = new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this);
					builder_dispTime.setMessage(alert_text).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setOnCancelListener(new AlertDialog.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
					AlertDialog alert_dispTime = builder_dispTime.create();
					alert_dispTime.setIcon(R.drawable.dinfo);
					alert_dispTime.show();
					return;
				} else if (check_version == -3 ) {
					String alert_text = getString(R.string.conf_file_error);
					AlertDialog.Builder builder_dispTime = new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this);
					builder_dispTime.setMessage(alert_text).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setOnCancelListener(new AlertDialog.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
					AlertDialog alert_dispTime = builder_dispTime.create();
					alert_dispTime.setIcon(R.drawable.dinfo);
					alert_dispTime.show();
					return;
				} else if (check_version == -2 ) {
					String alert_text = getString(R.string.conf_file_error);
					AlertDialog.Builder builder_dispTime = new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this);
					builder_dispTime.setMessage(alert_text).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setOnCancelListener(new AlertDialog.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
					AlertDialog alert_dispTime = builder_dispTime.create();
					alert_dispTime.setIcon(R.drawable.dinfo);
					alert_dispTime.show();
					return;
				}
				
			}
			
			// The config is fetched from /Config/config.ini on the device's IP and port.
			// Credentials are not part of the URL; they are applied in get_web_auth.
			String download_url;
			if(PTA_Application.mIsAuthRequired == true)					
				download_url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			else
				download_url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
				
			// The task downloads on a background thread, then calls initMainConfiguration on the
			// UI thread with the result. onCreate returns here, so on this path the screen exists
			// only after the download has finished.
			httpGetAsyncTask connectAsyncTask = new httpGetAsyncTask();
			connectAsyncTask.setUrl(download_url);
			connectAsyncTask.execute();
			return;
		} else {

			// Without a device IP, the path extra names a folder whose Config subfolder holds
			// version.bin and config.ini; both files are opened directly with INIFile.
			String path = getIntent().getExtras().getString(PREF_OPER_PATH);
			if (path != null && path.compareTo("") != 0) {
				mSDVersionIniPath = path + "/Config/version.bin";
				mSDConfigIniPath = path + "/Config/config.ini";
				mDefaultExternalRootPath = path;
				
				iniVersion = new INIFile(mSDVersionIniPath);
				String model_name = iniVersion.getStringProperty("firmware", "model");
				String config_version_name = iniVersion.getStringProperty("config", "version");
				String firmware_language = iniVersion.getStringProperty("firmware", "language");
				mFWOptionName = iniVersion.getStringProperty("local", "option");
				
				boolean valid_config_version = _IsValidConfigVersion(model_name, config_version_name, firmware_language);
				if( valid_config_version == true ) {
					EnDeviceModelType mDeviceModelType = mGlobApplication.ToModelType(model_name, config_version_name, firmware_language);
					if( mDeviceModelType == EnDeviceModelType.EnDeviceModelType550GW ) {
						ENABLE_550GW_TEMPORARY = true;
						ENABLE_SPEED_ALERT_FEATURE = false;
						ENABLE_USER_INFO_FEATURE = false;
						ENABLE_TIMESYNC = false;
					} else if (mDeviceModelType == EnDeviceModelType.EnDeviceModelType550GW_1_060) {
						ENABLE_550GW_TEMPORARY = true;
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;
					} else if (mDeviceModelType == EnDeviceModelType.EnDeviceModelType550GW_1_061) {
						ENABLE_550GW_TEMPORARY = true;
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;
						// On this path the language list stays off: ENABLE_LANGUAGE was set to
						// false at the top of onCreate and is only assigned false here.
						if( !firmware_language.equals("Korea") && mCommuManager != null && mCommuManager.getConfigVersion() >= 1001 ) {
							ENABLE_LANGUAGE = false;
						}
						ENABLE_VIDEO_QUALITY_CHANGE = true;
					} else {
						ENABLE_550GW_TEMPORARY = true;
						ENABLE_SPEED_ALERT_FEATURE = false;
						ENABLE_USER_INFO_FEATURE = false;
						ENABLE_TIMESYNC = false;
					}
				} else {

					// Same result codes and dialogs as the WiFi branch; each error returns before
					// the screen is built.
					int check_version = mGlobApplication.checkVersion("550GW", model_name, config_version_name, firmware_language);
					if (check_version == 0) {
						// Success
					} else if (check_version == 1) {
						String alert_text = getString(R.string.low_app_version_error);
						AlertDialog.Builder builder_dispTime = new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this);
						builder_dispTime.setMessage(alert_text).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setOnCancelListener(new AlertDialog.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
						AlertDialog alert_dispTime = builder_dispTime.create();
						alert_dispTime.setIcon(R.drawable.dinfo);
						alert_dispTime.show();
						return;
					} else if (check_version == 2) {
						String alert_text = getString(R.string.low_disk_version_error);
						AlertDialog.Builder builder_dispTime = new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this);
						builder_dispTime.setMessage(alert_text).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setOnCancelListener(new AlertDialog.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
						AlertDialog alert_dispTime = builder_dispTime.create();
						alert_dispTime.setIcon(R.drawable.dinfo);
						alert_dispTime.show();
						return;
					} else if (check_version == -1 ) {
						String alert_text = getString(R.string.low_disk_version_error);
						AlertDialog.Builder builder_dispTime = new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this);
						builder_dispTime.setMessage(alert_text).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setOnCancelListener(new AlertDialog.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
						AlertDialog alert_dispTime = builder_dispTime.create();
						alert_dispTime.setIcon(R.drawable.dinfo);
						alert_dispTime.show();
						return;
					} else if (check_version == -3 ) {
						String alert_text = getString(R.string.conf_file_error);
						AlertDialog.Builder builder_dispTime = new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this);
						builder_dispTime.setMessage(alert_text).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setOnCancelListener(new AlertDialog.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
						AlertDialog alert_dispTime = builder_dispTime.create();
						alert_dispTime.setIcon(R.drawable.dinfo);
						alert_dispTime.show();
						return;
					} else if (check_version == -2 ) {
						String alert_text = getString(R.string.conf_file_error);
						AlertDialog.Builder builder_dispTime = new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this);
						builder_dispTime.setMessage(alert_text).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setOnCancelListener(new AlertDialog.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
						AlertDialog alert_dispTime = builder_dispTime.create();
						alert_dispTime.setIcon(R.drawable.dinfo);
						alert_dispTime.show();
						return;
					}
				}
				
			}

		}

		// The storage path continues here without waiting. The labels must be loaded before
		// createFWPreferenceHierarchy, because the seek bar constructors read them.
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
		// Wipes the default shared preferences so that values stored in an earlier session cannot
		// seed the widgets; the INI file is the only source of the values shown.
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		// Mode 2 builds the app screen. Mode 6 builds the firmware screen, and the Save/Cancel row
		// is added only when a device IP is known.
		if (mConfMode == PREF_APP_CONF_MODE) {
			setPreferenceScreen(createAppPreferenceHierarchy());
		} else if (mConfMode == 6) {
			setPreferenceScreen(createFWPreferenceHierarchy());
			if(mWifiIpStr != null) {
				add_button_preference();
			}
		}

		// The order matters. Stored values are cleared, then InitDynamicPreference fills the
		// widgets, and only afterwards are listeners attached, so setting values during loading
		// does not go through the listeners and write them back to the INI.
		RemovePreviousPreference();
		// A negative result means a required INI value was out of its allowed range; the activity
		// closes with a toast and the slide-out animation.
		if (InitDynamicPreference() < 0) {
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}
		InitPreferenceEvent();
	}
	
	/**
	 * Runs on the UI thread from httpGetAsyncTask.onPostExecute, with the download result: -1 ends
	 * the activity with a toast, and 0 builds the screen. The building steps repeat the end of
	 * onCreate's storage path, so the two sequences must be changed together.
	 */
	private void initMainConfiguration(int ret) {
		if(ret < 0) {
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
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		if (mConfMode == PREF_APP_CONF_MODE) {
			setPreferenceScreen(createAppPreferenceHierarchy());
		} else if (mConfMode == 6) {
			setPreferenceScreen(createFWPreferenceHierarchy());
			if(mWifiIpStr != null) {
				add_button_preference();
			}
		}
		RemovePreviousPreference();
		if (InitDynamicPreference() < 0) {
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}
		InitPreferenceEvent();
	}

	/**
	 * Maps the model type to the one config version string it accepts and compares the two strings
	 * exactly. For example, type 550GW_1_060 with "1.060" returns true, but "1.06" returns false,
	 * because the comparison is on text, not numbers. An unknown model type returns false before
	 * any comparison.
	 */
	public boolean _IsValidConfigVersion(String model_name, String config_version, String firmware_language) {
		EnDeviceModelType mDeviceModelType = mGlobApplication.ToModelType(model_name, config_version, firmware_language);
		String mConfigVer  = "";
		boolean ret = false;

		switch(mDeviceModelType) {
		case EnDeviceModelType550GW:
			mConfigVer = "1.040";
			break;
		case EnDeviceModelType550GW_1_060:
			mConfigVer = "1.060";
			break;
		case EnDeviceModelType550GW_1_061:
			mConfigVer = "1.061";
			break;
		default:
			return false;
		}

		if( mConfigVer.compareTo(config_version) == 0 ) ret = true;

		return ret;
	}
	
	/**
	 * Adds a Save/Cancel row over the content frame. Save starts the upload when a device IP is
	 * known and otherwise saves iniConfig and finishes; Cancel only finishes.
	 */
	public void add_button_preference() {
		FrameLayout preference_frame = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout preference_layout = new LinearLayout(this);
		preference_layout.setOrientation(LinearLayout.VERTICAL);
		preference_layout.setGravity(Gravity.BOTTOM);
		// When inflate is given a root, it returns that root, so row is the new LinearLayout that
		// holds the inflated buttons, and that layout is what gets added to the frame below.
		View row = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, preference_layout);
		row.findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Over WiFi, Save uploads the local net_config.ini. The outcome arrives in
				// uiHander as UploadSuccess or UploadFail, and that handler's dialog is what ends
				// the activity.
				if( mWifiIpStr != null ) {
					// Save configuration (WiFi case)
					mUploadAsyncTask = new UploadAsyncTask();
					mUploadAsyncTask.execute();
				}else {
					// Save configuration (local or external case)
					iniConfig.save();
					ConfigurationWIFI_550GWActMain.this.finish();
				}
			}
		});
		((Button) (row.findViewById(R.id.alarm_cancel))).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mGotoFileListBack == true ) {
					Intent i = new Intent();
					setResult(200000,i);
				}
				ConfigurationWIFI_550GWActMain.this.finish();
			}
		});
		// The row is laid over the preference list; the vertical layout's bottom gravity keeps the
		// buttons at the bottom of the screen.
		preference_frame.addView(row);
	}

	/**
	 * Runs on UploadAsyncTask's background thread. It sends the local net_config.ini to
	 * /upload.cgi as a multipart POST and returns 0 once the response has been read, or -1 on any
	 * URL, I/O or response error.
	 */
	public int upload_blackvue_config() {
		String server_url = null;

		if(PTA_Application.mIsAuthRequired == true)
			server_url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		else
			server_url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";

		// Upper limit for one read from the file: 1 MiB.
		final int maxBufferSize = 1 * 1024 * 1024;

		// Each part delimiter line is twoHyphens plus boundary, which gives "-----*****", while
		// the Content-Type header declares the boundary as "*****". The server has to accept this
		// framing as it is.
		String boundary = "*****";
		String twoHyphens = "-----";
		String lineEnd = "\r\n";
		String srcFileName = mNetConfigIniPath;

		HttpURLConnection con = null;
		FileInputStream fileInputStream = null;
		try {
			Log.e("BlackVue", "Inside second Method");

			fileInputStream = new FileInputStream(new File(srcFileName));

			URL url = new URL(server_url);
			con = (HttpURLConnection) url.openConnection();
			// The Basic header carries Base64 of "id:password". NO_WRAP keeps the encoded value on
			// one line, which a header needs. The header is added only when
			// PTA_Application.mIsAuthRequired is true.
			if(PTA_Application.mIsAuthRequired == true)
				con.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes("UTF-8"), Base64.NO_WRAP));

			// Output must be enabled before getOutputStream is called, or the body cannot be
			// written. Caching is turned off so the POST always reaches the device.
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");

			con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(con.getOutputStream());
			// First part: a form field named FileType with the value "config", followed by the
			// delimiter that opens the file part.
			Log.d("BlackVue", (twoHyphens + boundary + lineEnd));
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			String con_log1 = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			Log.d("BlackVue", con_log1);
			dos.writeBytes(con_log1);
			Log.d("BlackVue", lineEnd);
			dos.writeBytes(lineEnd);

			String fileType = "config";
			Log.d("BlackVue", fileType);
			dos.writeBytes(fileType);
			String con_log2 = (twoHyphens + boundary + lineEnd);
			Log.d("BlackVue", con_log2);
			dos.writeBytes(con_log2);

			// Second part: the raw bytes of the local INI, sent under the file name config.ini as
			// octet-stream.
			String con_log3 = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd;
			Log.d("BlackVue", con_log3);
			dos.writeBytes(con_log3);
			String con_log4 = "Content-Type: application/octet-stream" + lineEnd;
			Log.d("BlackVue", con_log4);
			dos.writeBytes(con_log4);
			Log.d("BlackVue", lineEnd);
			dos.writeBytes(lineEnd);
			// Reads in chunks of min(available, 1 MiB) into a buffer sized from the first chunk.
			// For a 2.5 MiB file the reads are 1 MiB, 1 MiB and 0.5 MiB. After that, available is
			// 0, a zero-length read returns 0, and the loop stops.
			int bytesAvailable = fileInputStream.available();
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0) {
				dos.write(buffer, 0, bytesRead);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}
			Log.d("BlackVue", lineEnd);
			dos.writeBytes(lineEnd);

			// The closing delimiter is written only when the firmware version in the version file
			// parses to 9.000 or higher. "9.100" gets it, "1.200" does not, and a missing version
			// skips it. A non-numeric version throws NumberFormatException.
			String firmware_version_val = iniVersion.getStringProperty("firmware", "version");
			if( firmware_version_val != null && Float.valueOf(firmware_version_val) >= Float.valueOf("9.000") ) {
				String con_log5 = ("-----" + boundary + "-----" + lineEnd);
				Log.d("BlackVue", con_log5);
				dos.writeBytes("-----" + boundary + "-----" + lineEnd);
			}			
			// The file is closed here on success; closeQuietly in the finally block also covers
			// the error exits.
			fileInputStream.close();
			dos.flush();
			dos.close();
		} catch (MalformedURLException ex) {
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			return -1;
		} catch (IOException ioe) {
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			if (con != null) con.disconnect();
			return -1;
		} finally {
			closeQuietly(fileInputStream);
		}

		// Reading the response completes the exchange. Its lines are only logged.
		// HttpURLConnection's getInputStream throws for an error status, and that exception
		// returns -1 here.
		try {
			DataInputStream inStream;
			inStream = new DataInputStream(con.getInputStream());
			String str;

			while ((str = inStream.readLine()) != null) {
				Log.e("BlackVue", "Server Response" + str);
			}
			inStream.close();

		} catch (IOException ioex) {
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
			con.disconnect();
			return -1;
		}

		con.disconnect();
		return 0;
	}

	/**
	 * Builds the app settings screen. In app mode it holds one checkbox keyed WIFISignalChecker,
	 * whose stored meaning InitDynamicPreference and its listener invert; in any other mode it
	 * returns an empty screen.
	 */
	public PreferenceScreen createAppPreferenceHierarchy() {

		PreferenceManager psM = getPreferenceManager();

		PreferenceScreen root = psM.createPreferenceScreen(this);
		if (mConfMode == PREF_APP_CONF_MODE) {
			PreferenceScreen ps3 = psM.createPreferenceScreen(this);
			ps3.setTitle(getString(R.string.setting));
			ps3.setSummary(getString(R.string.setting));

			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			String onoff = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(onoff);
			onoff = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(onoff);

			root.addPreference(WifiSignalCheckerOffCheckBox);
		}
		return root;
	}

	/**
	 * Builds the firmware settings tree: basic settings (time zone, image, recording),
	 * sensitivity, other settings, access point settings, plus an optional language list. The
	 * feature flags must already be set, because they decide which widgets exist. The keys given
	 * here are the ones onSharedPreferenceChanged matches and the INI key names
	 * InitDynamicPreference reads.
	 */
	public PreferenceScreen createFWPreferenceHierarchy() {
		PreferenceManager psM = getPreferenceManager();
		PreferenceScreen root = psM.createPreferenceScreen(this);

		PTA_Application.getApplicationFullModelName(MODEL_NAME);

		root.setTitle(getString(R.string.firmware));
		if (mConfMode == 6) {
			/**************************************
			 * Basic Setting
			 **************************************/

			PreferenceScreen ps_basic = psM.createPreferenceScreen(this);
			ps_basic.setLayoutResource(R.layout.custom_preference_screen_main);
			ps_basic.setTitle(getString(R.string.BASIC_SETTING));
			ps_basic.setSummary(getString(R.string.BASIC_SETTING_DESCRIPTION));
			ps_basic.setIcon(R.drawable.img_setting_basic);
			TimeZoneList = new CustomListPreference(this);
			TimeZoneList.setKey("TimeZone");
			String timezone = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
			TimeZoneList.setTitle(timezone);
			timezone = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
			TimeZoneList.setSummary(timezone);
			String[] timezone_string = getResources().getStringArray(R.array.timezone_list);
			TimeZoneList.setEntries(timezone_string);
			String[] timezone_entryvalues = getResources().getStringArray(R.array.timezone_index);
			TimeZoneList.setEntryValues(timezone_entryvalues);
			timezone = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
			TimeZoneList.setDialogTitle(timezone);
			ps_basic.addPreference(TimeZoneList);
			
             //Imagesetting INI Setting
			PreferenceScreen ps_fwversion = psM.createPreferenceScreen(this);                     
			ps_fwversion.setLayoutResource(R.layout.custom_preference_screen);
			ps_fwversion.setTitle(getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING));
			// The summary line is chosen by ENABLE_550GW_TEMPORARY, the same flag that decides
			// whether the video quality list is added below.
			ps_fwversion.setSummary( (ENABLE_550GW_TEMPORARY == true)?getString(R.string.resolution_brightness):getString(R.string.resolution_quality_brightness));
                      
			// resolution and quality set
			String imagequality = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
			ImageSettingList = new CustomListPreference(this);
			ImageSettingList.setLayoutResource(R.layout.custom_preference);
			ImageSettingList.setKey("ImageSetting");
			ImageSettingList.setTitle(imagequality);
			ImageSettingList.setSummary(imagequality);
			String[] videosize_string = getResources().getStringArray(R.array.video_resolution_550GW_list);
			ImageSettingList.setEntries(videosize_string);
			String[] videosize_entryvalues = getResources().getStringArray(R.array.video_resolution_550GW_index);
			ImageSettingList.setEntryValues(videosize_entryvalues);
			imagequality = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
			ImageSettingList.setDialogTitle(imagequality);
			ps_fwversion.addPreference(ImageSettingList);
		                                                                                
			// The video quality list exists only while ENABLE_550GW_TEMPORARY is false. That
			// happens only when the config version is not one _IsValidConfigVersion accepts and
			// checkVersion still lets onCreate continue.
			if( ENABLE_550GW_TEMPORARY == false ) {
				// videoquality set
				VideoQualityList = new CustomListPreference(this);
				VideoQualityList.setLayoutResource(R.layout.custom_preference);
				VideoQualityList.setKey("VideoQuality");
				String videoquality = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
				VideoQualityList.setTitle(videoquality);
				videoquality = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
				VideoQualityList.setSummary(videoquality);
				String[] videoprofilequality_string;
				String[] videoprofilequality_entryvalues;

				// The 1_061 model type swaps in the larger label and value arrays. UpdateSummary
				// makes the same choice when it indexes labels, so the two switches must stay in
				// step.
				if( ENABLE_VIDEO_QUALITY_CHANGE == false ) {
					videoprofilequality_string = getResources().getStringArray(R.array.videoprofilequality_list);
					videoprofilequality_entryvalues = getResources().getStringArray(R.array.videoprofilequality_index);
				} else {
					videoprofilequality_string = getResources().getStringArray(R.array.videoprofilequality_list_1_061);
					videoprofilequality_entryvalues = getResources().getStringArray(R.array.videoprofilequality_index_1_061);
				}
				VideoQualityList.setEntries(videoprofilequality_string);
				VideoQualityList.setEntryValues(videoprofilequality_entryvalues);

				videoquality = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
				VideoQualityList.setDialogTitle(videoquality);
				ps_fwversion.addPreference(VideoQualityList);
			}
                        
			// The seek bar runs from 1 to 5, starting at 3, while the INI stores 0 to 4. Loading
			// adds 1 and saving subtracts 1.
			BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
			BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
			BrightnessSeekBar.setKey("Brightness");
			String brightness = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setTitle(brightness);
			brightness = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setSummary(brightness);

			brightness = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setDialogTitle(brightness);
			BrightnessSeekBar.setPersistent(true);
			ps_fwversion.addPreference(BrightnessSeekBar);	  
			                   
			ps_basic.addPreference(ps_fwversion);

			/** Setting Recording Function **/
			PreferenceScreen ps_recfunction = psM.createPreferenceScreen(this);
			ps_recfunction.setLayoutResource(R.layout.custom_preference_screen);
			ps_recfunction.setTitle(getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING));
			ps_recfunction.setSummary(getString(R.string.adjust_options));

			// The recording checkboxes are stored inverted in the INI: "0" means checked.
			// InitDynamicPreference and the listeners apply that mapping.
			NormalRecordCheckBox = new BBCheckBoxPreference(this);
			NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
			NormalRecordCheckBox.setKey("NormalRecord");
			String normal_record = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
			NormalRecordCheckBox.setTitle(normal_record);
			normal_record = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
			NormalRecordCheckBox.setSummary(normal_record);
			ps_recfunction.addPreference(NormalRecordCheckBox);

			VoiceRecordCheckBox = new BBCheckBoxPreference(this);
			VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
			VoiceRecordCheckBox.setKey("VoiceRecord");
			String voice_record = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
			VoiceRecordCheckBox.setTitle(voice_record);
			voice_record = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
			VoiceRecordCheckBox.setSummary(voice_record);
			ps_recfunction.addPreference(VoiceRecordCheckBox);

			DateDisplayCheckBox = new BBCheckBoxPreference(this);
			DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
			DateDisplayCheckBox.setKey("DateDisplay");
			String date_display = getString(R.string.BASIC_SETTING_CONF_DATETIME);
			DateDisplayCheckBox.setTitle(date_display);
			date_display = getString(R.string.BASIC_SETTING_CONF_DATETIME);
			DateDisplayCheckBox.setSummary(date_display);

			ps_recfunction.addPreference(DateDisplayCheckBox);

			// Speed unit labels are indexed by the INI value 0 to 2. The two record time lists
			// below store the value itself, "1" to "3", and show it unchanged as their summary.
			SpeedUnitList = new CustomListPreference(this);
			SpeedUnitList.setLayoutResource(R.layout.custom_preference);
			SpeedUnitList.setKey("SpeedUnit");
			String speedunit = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
			SpeedUnitList.setTitle(speedunit);
			speedunit = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
			SpeedUnitList.setSummary(speedunit);
			String[] speedunit_string = getResources().getStringArray(R.array.speedunit_list);
			SpeedUnitList.setEntries(speedunit_string);
			String[] speedunit_entryvalues = getResources().getStringArray(R.array.speedunit_index);
			SpeedUnitList.setEntryValues(speedunit_entryvalues);
			speedunit = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
			SpeedUnitList.setDialogTitle(speedunit);
			ps_recfunction.addPreference(SpeedUnitList);

			NormalRecordTimeList = new CustomListPreference(this);
			NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
			NormalRecordTimeList.setKey("NormalRecordTime");
			String normalrecordtime = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
			NormalRecordTimeList.setTitle(normalrecordtime);
			normalrecordtime = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
			NormalRecordTimeList.setSummary(normalrecordtime);
			String[] recorddurationalways_string = getResources().getStringArray(R.array.recorddurationalways_list);
			NormalRecordTimeList.setEntries(recorddurationalways_string);
			String[] recorddurationalways_entryvalues = getResources().getStringArray(R.array.recorddurationalways_index);
			NormalRecordTimeList.setEntryValues(recorddurationalways_entryvalues);
			normalrecordtime = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
			NormalRecordTimeList.setDialogTitle(normalrecordtime);
			ps_recfunction.addPreference(NormalRecordTimeList);

			EventRecordTimeList = new CustomListPreference(this);
			EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
			EventRecordTimeList.setKey("EventRecordTime");
			String eventrecordtime = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
			EventRecordTimeList.setTitle(eventrecordtime);
			eventrecordtime = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
			EventRecordTimeList.setSummary(eventrecordtime);
			String[] recorddurationep_string = getResources().getStringArray(R.array.recorddurationep_list);
			EventRecordTimeList.setEntries(recorddurationep_string);
			String[] recorddurationep_entryvalues = getResources().getStringArray(R.array.recorddurationep_index);
			EventRecordTimeList.setEntryValues(recorddurationep_entryvalues);
			eventrecordtime = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
			EventRecordTimeList.setDialogTitle(eventrecordtime);
			ps_recfunction.addPreference(EventRecordTimeList);

			AutoParkingCheckBox = new BBCheckBoxPreference(this);
			AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
			AutoParkingCheckBox.setKey("AutoParking");
			String auto_parking = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
			AutoParkingCheckBox.setTitle(auto_parking);
			auto_parking = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
			AutoParkingCheckBox.setSummary(auto_parking);

			ps_recfunction.addPreference(AutoParkingCheckBox);

			ps_basic.addPreference(ps_recfunction);

			root.addPreference(ps_basic);

			/**************************************
			 * Sensitivity Setting
			 **************************************/
			PreferenceScreen ps_senssetting = psM.createPreferenceScreen(this);
			ps_senssetting.setLayoutResource(R.layout.custom_preference_screen_main);
			ps_senssetting.setTitle(getString(R.string.SENSITIVITY_SETTING));
			ps_senssetting.setSummary(getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
			ps_senssetting.setIcon(R.drawable.img_setting_sensitivity);

			PreferenceScreen ps_sens_normal_g_sensor = psM.createPreferenceScreen(this);
			ps_sens_normal_g_sensor.setLayoutResource(R.layout.custom_preference_screen);
			ps_sens_normal_g_sensor.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));

			// The six G-sensor seek bars and the motion bar run from 0 to 100. Their keys equal
			// the Tab2 INI keys, and onSharedPreferenceChanged copies each stored value into the
			// INI under the same name.
			NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
			String normal_tb = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			NormalGSensorTopBottomSeekBar.setTitle(normal_tb);
			normal_tb = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			NormalGSensorTopBottomSeekBar.setSummary(normal_tb);

			normal_tb = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			NormalGSensorTopBottomSeekBar.setDialogTitle(normal_tb);
			NormalGSensorTopBottomSeekBar.setPersistent(true);
			ps_sens_normal_g_sensor.addPreference(NormalGSensorTopBottomSeekBar);

			NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
			String normal_lr = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			NormalGSensorLeftRightSeekBar.setTitle(normal_lr);
			normal_lr = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			NormalGSensorLeftRightSeekBar.setSummary(normal_lr);

			normal_lr = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			NormalGSensorLeftRightSeekBar.setDialogTitle(normal_lr);
			NormalGSensorLeftRightSeekBar.setPersistent(true);
			ps_sens_normal_g_sensor.addPreference(NormalGSensorLeftRightSeekBar);

			NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
			String normal_fb = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			NormalGSensorFrontBackSeekBar.setTitle(normal_fb);
			normal_fb = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			NormalGSensorFrontBackSeekBar.setSummary(normal_fb);

			normal_fb = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			NormalGSensorFrontBackSeekBar.setDialogTitle(normal_fb);
			NormalGSensorFrontBackSeekBar.setPersistent(true);
			ps_sens_normal_g_sensor.addPreference(NormalGSensorFrontBackSeekBar);

			ps_senssetting.addPreference(ps_sens_normal_g_sensor);

			PreferenceScreen ps_sens_parking_g_sensor = psM.createPreferenceScreen(this);
			ps_sens_parking_g_sensor.setLayoutResource(R.layout.custom_preference_screen);
			ps_sens_parking_g_sensor.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));

			ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
			String parking_tb = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			ParkingGSensorTopBottomSeekBar.setTitle(parking_tb);
			parking_tb = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			ParkingGSensorTopBottomSeekBar.setSummary(parking_tb);

			parking_tb = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			ParkingGSensorTopBottomSeekBar.setDialogTitle(parking_tb);
			ParkingGSensorTopBottomSeekBar.setPersistent(true);
			ps_sens_parking_g_sensor.addPreference(ParkingGSensorTopBottomSeekBar);

			ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
			String parking_lr = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			ParkingGSensorLeftRightSeekBar.setTitle(parking_lr);
			parking_lr = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			ParkingGSensorLeftRightSeekBar.setSummary(parking_lr);

			parking_lr = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			ParkingGSensorLeftRightSeekBar.setDialogTitle(parking_lr);
			ParkingGSensorLeftRightSeekBar.setPersistent(true);
			ps_sens_parking_g_sensor.addPreference(ParkingGSensorLeftRightSeekBar);

			ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
			String parking_fb = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			ParkingGSensorFrontBackSeekBar.setTitle(parking_fb);
			parking_fb = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			ParkingGSensorFrontBackSeekBar.setSummary(parking_fb);

			parking_fb = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			ParkingGSensorFrontBackSeekBar.setDialogTitle(parking_fb);
			ParkingGSensorFrontBackSeekBar.setPersistent(true);
			ps_sens_parking_g_sensor.addPreference(ParkingGSensorFrontBackSeekBar);

			ps_senssetting.addPreference(ps_sens_parking_g_sensor);

			PreferenceScreen ps_mod_g_sensor = psM.createPreferenceScreen(this);
			ps_mod_g_sensor.setLayoutResource(R.layout.custom_preference_screen);
			ps_mod_g_sensor.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));

			// This title and summary use different strings from the dialog title; only the key
			// MOTIONSENSOR links the bar to the INI.
			MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			MotionDetectionSeekBar.setKey("MOTIONSENSOR");
			String motion_sensor = getString(R.string.SENSITIVITY_SETTING_MOD);
			MotionDetectionSeekBar.setTitle(motion_sensor);
			motion_sensor = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			MotionDetectionSeekBar.setSummary(motion_sensor);

			motion_sensor = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
			MotionDetectionSeekBar.setDialogTitle(motion_sensor);

			MotionDetectionSeekBar.setPersistent(true);
			ps_mod_g_sensor.addPreference(MotionDetectionSeekBar);

			ps_senssetting.addPreference(ps_mod_g_sensor);

			// Created only when speed alert is enabled. The "0", "0", 0 constructor values are
			// placeholders until InitDynamicPreference applies the INI mode and limits.
			if( ENABLE_SPEED_ALERT_FEATURE == true ) {
				SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
				SpeedAlertDialog.setKey("SENS_SPEEDALERT");
				String speed_alert = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
				SpeedAlertDialog.setTitle(speed_alert);
				speed_alert = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
				SpeedAlertDialog.setSummary(speed_alert);

				speed_alert = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
				SpeedAlertDialog.setDialogTitle(speed_alert);
				SpeedAlertDialog.setPersistent(true);
				ps_senssetting.addPreference(SpeedAlertDialog);
			}

			root.addPreference(ps_senssetting);

			/**************************************
			 * ETCETERA_SETTING
			 **************************************/
			PreferenceScreen ps_ecsetting = psM.createPreferenceScreen(this);
			ps_ecsetting.setLayoutResource(R.layout.custom_preference_screen_main);
			ps_ecsetting.setTitle(getString(R.string.ETCETERA_SETTING));
			ps_ecsetting.setSummary(getString(R.string.ETCETERA_SETTING_DESCRIPTION));
			ps_ecsetting.setIcon(R.drawable.img_setting_others);

			// The LED2 checkbox is stored as "1" for on. The two colour checkboxes below are given
			// no key, so their state is not kept in shared preferences; they are driven only from
			// the INI.
			LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
			LEDRecordStateCheckBox.setKey("LED2");
			String led2 = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
			LEDRecordStateCheckBox.setTitle(led2);
			led2 = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
			LEDRecordStateCheckBox.setSummary(led2);
			ps_ecsetting.addPreference(LEDRecordStateCheckBox);

			PreferenceScreen ps_led_security_color = psM.createPreferenceScreen(this);
			ps_led_security_color.setLayoutResource(R.layout.custom_preference_screen);
			ps_led_security_color.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED));
			ps_led_security_color.setSummary(getString(R.string.normal_parking));

			LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
			String led_normalcolor = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
			LEDNormalModeColorCheckBox.setTitle(led_normalcolor);
			led_normalcolor = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
			LEDNormalModeColorCheckBox.setSummary(led_normalcolor);
			ps_led_security_color.addPreference(LEDNormalModeColorCheckBox);

			LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
			String led_parkingcolor = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
			LEDParkingModeColorCheckBox.setTitle(led_parkingcolor);
			led_parkingcolor = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
			LEDParkingModeColorCheckBox.setSummary(led_parkingcolor);
			ps_led_security_color.addPreference(LEDParkingModeColorCheckBox);

			ps_ecsetting.addPreference(ps_led_security_color);

			// The voice guide checkboxes map "1" to checked in Tab3, which is the opposite of the
			// Tab1 recording flags.
			PreferenceScreen ps_voice_guide = psM.createPreferenceScreen(this);
			ps_voice_guide.setLayoutResource(R.layout.custom_preference_screen);
			ps_voice_guide.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
			ps_voice_guide.setSummary(getString(R.string.adjust_selections));

			StartGuideCheckBox = new BBCheckBoxPreference(this);
			StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
			StartGuideCheckBox.setKey("STARTVOICE");
			String voice_guide = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
			StartGuideCheckBox.setTitle(voice_guide);
			voice_guide = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
			StartGuideCheckBox.setSummary(voice_guide);

			ps_voice_guide.addPreference(StartGuideCheckBox);

			NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
			NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
			NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
			String normal_voice_guide = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
			NormalRecordStartCheckBox.setTitle(normal_voice_guide);
			normal_voice_guide = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
			NormalRecordStartCheckBox.setSummary(normal_voice_guide);

			ps_voice_guide.addPreference(NormalRecordStartCheckBox);

			EventRecordStartCheckBox = new BBCheckBoxPreference(this);
			EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
			EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
			String eventstart = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
			EventRecordStartCheckBox.setTitle(eventstart);
			eventstart = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
			EventRecordStartCheckBox.setSummary(eventstart);

			ps_voice_guide.addPreference(EventRecordStartCheckBox);

			RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
			RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
			RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
			String changerecordmode_voice_guide = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
			RecordModeChangeCheckBox.setTitle(changerecordmode_voice_guide);
			changerecordmode_voice_guide = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
			RecordModeChangeCheckBox.setSummary(changerecordmode_voice_guide);

			ps_voice_guide.addPreference(RecordModeChangeCheckBox);

			FinishGuideCheckBox = new BBCheckBoxPreference(this);
			FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
			FinishGuideCheckBox.setKey("ENDVOICE");
			String finish_voice_guide = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
			FinishGuideCheckBox.setTitle(finish_voice_guide);
			finish_voice_guide = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
			FinishGuideCheckBox.setSummary(finish_voice_guide);

			ps_voice_guide.addPreference(FinishGuideCheckBox);

			if( ENABLE_SPEED_ALERT_FEATURE == true ) {
				SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
				SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
				SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
				String speedalert_voice_guide = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
				SpeedAlertVoiceCheckBox.setTitle(speedalert_voice_guide);
				speedalert_voice_guide = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
				SpeedAlertVoiceCheckBox.setSummary(speedalert_voice_guide);

				ps_voice_guide.addPreference(SpeedAlertVoiceCheckBox);
			}

			ps_ecsetting.addPreference(ps_voice_guide);

			// The volume bar runs from 0 to 100 and is keyed VOLUME; onSharedPreferenceChanged
			// copies its value to Tab3 VOLUME.
			VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
			VolumeSeekBar.setKey("VOLUME");
			String setting_volume = getString(R.string.ETCETERA_SETTING_VOLUME);
			VolumeSeekBar.setTitle(setting_volume);
			setting_volume = getString(R.string.ETCETERA_SETTING_VOLUME);
			VolumeSeekBar.setSummary(setting_volume);

			setting_volume = getString(R.string.ETCETERA_SETTING_VOLUME);
			VolumeSeekBar.setDialogTitle(setting_volume);
			VolumeSeekBar.setPersistent(true);
			ps_ecsetting.addPreference(VolumeSeekBar);

			// The user info dialog is added only when the feature is on; its text is saved to Tab3
			// userString.
			if( ENABLE_USER_INFO_FEATURE == true ) {
				mUserInfoDialog = new UserInfoDialog(this, "");
				mUserInfoDialog.setKey("USER_INFO_TEXT");
				String setting_userinfo = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
				mUserInfoDialog.setTitle(setting_userinfo);
				setting_userinfo = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
				mUserInfoDialog.setSummary(setting_userinfo);

				setting_userinfo = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
				mUserInfoDialog.setDialogTitle(setting_userinfo);
				mUserInfoDialog.setPersistent(true);
				ps_ecsetting.addPreference(mUserInfoDialog);
			}


			root.addPreference(ps_ecsetting);

			PreferenceScreen ps_ap_setting = psM.createPreferenceScreen(this);
			ps_ap_setting.setLayoutResource(R.layout.custom_preference_screen_main);
			ps_ap_setting.setTitle(getString(R.string.AUTH_SETTING));
			ps_ap_setting.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
			ps_ap_setting.setIcon(R.drawable.img_setting_wifiud);

			// Autorun is stored as Wifi onstart, where "1" means checked. The auth preference
			// below edits the Wifi ap_ssid and ap_pw pair.
			OnStartCheckBox = new BBCheckBoxPreference(this);
			OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
			OnStartCheckBox.setKey("onstart");
			String onstart_val = getString(R.string.WIFI_SETTING_CONF_ONSTART);
			OnStartCheckBox.setTitle(onstart_val);
			onstart_val = getString(R.string.WIFI_SETTING_CONF_ONSTART);
			OnStartCheckBox.setSummary(onstart_val);

			ps_ap_setting.addPreference(OnStartCheckBox);

			mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
			mAPAuthConfiguration.setAuthMode(1);
			mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
			String ap_auth = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
			mAPAuthConfiguration.setTitle(ap_auth);
			mAPAuthConfiguration.setDialogTitle(ap_auth, true);
			ap_auth = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
			mAPAuthConfiguration.setSummary(ap_auth);

			ps_ap_setting.addPreference(mAPAuthConfiguration);

			root.addPreference(ps_ap_setting);
			
			// The language list sits directly on the root screen. Its choice is written to
			// iniVersion rather than iniConfig and is sent to the device through
			// LanguageAsyncTask.
			if( ENABLE_LANGUAGE == true ) {
				LanguageList = new CustomListPreference(this, true, true);
				String language = getString(R.string.language_change);
				LanguageList.setTitle(language);
				language = getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(language);
				String[] language_string = getResources().getStringArray(R.array.language_list);
				LanguageList.setEntries(language_string);
				String[] language_entryvalues = getResources().getStringArray(R.array.language_index);
				LanguageList.setEntryValues(language_entryvalues);
				language = getString(R.string.language_change);
				LanguageList.setDialogTitle(language);
				root.addPreference(LanguageList);
			}

		}
		return root;
	}

	/**
	 * Clears the shared preferences behind the current screen, so a screen must already be set.
	 * onCreate and initMainConfiguration call this after setPreferenceScreen and before loading
	 * values.
	 */
	public void RemovePreviousPreference() {
		SharedPreferences mSharedPref = getPreferenceScreen().getSharedPreferences();
		SharedPreferences.Editor mSharedPrefEdit = mSharedPref.edit();
		mSharedPrefEdit.clear();
		mSharedPrefEdit.commit();
	}

	/**
	 * Sets the summary line of the widget for the given category. List-type categories read
	 * intNewVal as an index into their resource array, and checkbox-type ones show strNewVal;
	 * callers pass -1 or "" for the argument that is not used. The matching widget must already
	 * exist, so feature-gated categories are called only under their flag.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY COMMAND_ID, String strNewVal, int intNewVal) {
		String tmpStr;
		switch (COMMAND_ID) {
		case E_BlackVuePlayer:
			break;
		case E_BlackVueWiFiSignal:
			WifiSignalCheckerOffCheckBox.setSummary(strNewVal);
			break;
		case E_AppAutoRotation:
			break;
		case E_SWPlayer:
			break;
		case E_TimeZone:
			// The stored time zone value goes through changeTimezoneindex to find the label index;
			// InitDynamicPreference uses the same mapping when it selects the list entry.
			PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
			int timezone_val = PTA_Application.changeTimezoneindex(intNewVal);				
			tmpStr = PreferenceTextArray[timezone_val];
			TimeZoneList.setSummary(tmpStr);
			break;
		case E_ImageSetting:
			// The INI value is used directly as the label index; InitDynamicPreference only
			// accepts 0 to 3 before calling this.
			PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_550GW_list);
			tmpStr = PreferenceTextArray[intNewVal];
			ImageSettingList.setSummary(tmpStr);
			break;

		case E_PROFILETYPE:
			ProfileTypeCheckBox.setSummary(strNewVal);
			break;
		case E_VideoQuality:

			// Must choose the same label array that createFWPreferenceHierarchy gave
			// VideoQualityList, or the index will point at a different label.
			if( ENABLE_VIDEO_QUALITY_CHANGE == false ) {
				PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_list);
			} else {
				PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_list_1_061);
			}
			tmpStr = PreferenceTextArray[intNewVal];
			VideoQualityList.setSummary(tmpStr);
			break;
		case E_Brightness:
			// Shows the seek bar position (1 to 5), not the INI value, which is one lower.
			BrightnessSeekBar.setSummary(String.valueOf(intNewVal));
			break;
		case E_NormalRecord:
			NormalRecordCheckBox.setSummary(strNewVal);
			break;
		case E_VoiceRecord:
			VoiceRecordCheckBox.setSummary(strNewVal);
			break;
		case E_DateDisplay:
			DateDisplayCheckBox.setSummary(strNewVal);
			break;
		case E_SpeedUnit:
			PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
			tmpStr = PreferenceTextArray[intNewVal];
			SpeedUnitList.setSummary(tmpStr);
			break;
		case E_NormalRecordTime:
			NormalRecordTimeList.setSummary(strNewVal);
			break;
		case E_EventRecordTime:
			EventRecordTimeList.setSummary(strNewVal);
			break;
		case E_StorageSetting:
			break;
		case E_StorageRate:
			break;
		case E_AutoParking:
			AutoParkingCheckBox.setSummary(strNewVal);
			break;
		case E_FileFormat:
			break;
		case E_NORMALSENSOR1:
			NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(intNewVal));
			break;
		case E_NORMALSENSOR2:
			NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(intNewVal));
			break;
		case E_NORMALSENSOR3:
			NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(intNewVal));
			break;
		case E_PARKINGSENSOR1:
			ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(intNewVal));
			break;
		case E_PARKINGSENSOR2:
			ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(intNewVal));
			break;
		case E_PARKINGSENSOR3:
			ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(intNewVal));
			break;
		case E_MOTIONSENSOR:
			MotionDetectionSeekBar.setSummary(String.valueOf(intNewVal));
			break;
		case E_SPEEDALERT:
			SpeedAlertDialog.setSummary(strNewVal);
			break;
		case E_LED2:
			LEDRecordStateCheckBox.setSummary(strNewVal);
			break;
		case E_NORMALCOLOR:
			LEDNormalModeColorCheckBox.setSummary(strNewVal);
			break;
		case E_PARKINGCOLOR:
			LEDParkingModeColorCheckBox.setSummary(strNewVal);
			break;
		case E_STARTVOICE:
			StartGuideCheckBox.setSummary(strNewVal);
			break;
		case E_NORMALSTARTVOICE:
			NormalRecordStartCheckBox.setSummary(strNewVal);
			break;
		case E_EVENTSTARTVOICE:
			EventRecordStartCheckBox.setSummary(strNewVal);
			break;
		case E_CHANGERECORDMODEVOICE:
			RecordModeChangeCheckBox.setSummary(strNewVal);
			break;
		case E_PARKINGMODEVOICE:
			break;
		case E_ENDVOICE:
			FinishGuideCheckBox.setSummary(strNewVal);
			break;
		case E_SPEEDALERTVOICE:
			SpeedAlertVoiceCheckBox.setSummary(strNewVal);
			break;
		case E_VOLUME:
			VolumeSeekBar.setSummary(String.valueOf(intNewVal));
			break;
		case E_AVOUT:
			break;
		case E_USERINFO:
			mUserInfoDialog.setSummary(strNewVal);
			break;
		case E_AUTH_LOGIN_INFO:
			break;
		case E_AUTORUN:
			OnStartCheckBox.setSummary(strNewVal);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the settings INI into the widgets and returns 0, or -2 as soon as a value is out of
	 * range. Each Tab1, Tab2 and Tab3 key that is parsed or compared must be present; a missing or
	 * non-numeric value makes parseInt throw, and a null string fails compareTo. Values checked
	 * before a -2 return have already been applied to their widgets.
	 */
	public int InitDynamicPreference() {
		String strOut;

		// Over WiFi, the source is the downloaded net_config.ini; otherwise it is config.ini under
		// the path extra.
		if( mWifiIpStr != null ) {
			File net_config = new File(mNetConfigIniPath);
			if (net_config.exists() == false) {
				iniConfig = new INIFile(net_config.getPath());
			} else {
				iniConfig = new INIFile(net_config.getPath());
			}
		} else {
			iniConfig = new INIFile(mSDConfigIniPath);
		}

		/**			
		 * 
		 * AppINI 설정
		 * 
		 * 	**/
		
		if (mConfMode == PREF_APP_CONF_MODE) {

			// The app screen's checkbox is inverted: "1" in prog2.ini shows it unchecked, while
			// any other value, including a missing key, shows it checked.
			ReadDefaultPlayerConfig();

			String on_off = ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");
			if (on_off != null && on_off.compareTo("1") == 0) {
				WifiSignalCheckerOffCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
			} else {
				WifiSignalCheckerOffCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
			}
		}
		if (mConfMode == 6) {
			
			/**			
			 * 
			 * INI 설정
			 * 
			 * 	**/
			
			strOut = iniConfig.getStringProperty("Tab1", "TimeZone");
			String video_size = iniConfig.getStringProperty("Tab1", "ImageSetting");
			String video_quality = iniConfig.getStringProperty("Tab1", "VideoQuality");
			String brightness = iniConfig.getStringProperty("Tab1", "Brightness");
			String normal_record = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String voice_record = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String date_display = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String speed_unit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String normal_record_time = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			String event_record_time = iniConfig.getStringProperty("Tab1", "EventRecordTime");
			String stroage_setting = iniConfig.getStringProperty("Tab1", "StorageSetting");
			iniConfig.getStringProperty("Tab1", "StorageRate");
			String auto_parking = iniConfig.getStringProperty("Tab1", "AutoParking");

			// Time zones from 0 to 398 are accepted; the list entry is selected after the value is
			// mapped through changeTimezoneindex.
			int timezone_val = Integer.parseInt(strOut);
			if( (timezone_val < 0) || (timezone_val > 398) ) return -2;
			
			TimeZoneList.setValueIndex(PTA_Application.changeTimezoneindex(timezone_val));
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", timezone_val);

			// Finds the firmware language's position in the language_string array and selects that
			// entry. If there is no match, no entry is selected, although 0 is still passed on to
			// UpdateSummary.
			if(ENABLE_LANGUAGE == true) {
				String firmware_language = iniVersion.getStringProperty("firmware", "language");
				String[] language_string = getResources().getStringArray(R.array.language_string);  
				int i, language_length = language_string.length;

				int language_val = 0;
				for(i = 0; i < language_length; i++) {
					if(firmware_language.equals(language_string[i])) {
						language_val = i;
						LanguageList.setValueIndex(language_val);
						break;
					}
				}
				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", language_val);
			}

			// Image setting values from 0 to 3 are accepted and used directly as the list index.
			int video_size_val = Integer.parseInt(video_size);
			if ((video_size_val < 0) || (video_size_val > 3))
			return -2;
			ImageSettingList.setValueIndex(video_size_val);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", video_size_val);
					
			if ( ENABLE_550GW_TEMPORARY == false ) {
	
			// When VideoQuality is missing, index 2 is used; a value that is present must lie
			// between 0 and 3.
			int video_quality_val = 2;
			if (video_quality != null) {
				video_quality_val = Integer.parseInt(video_quality);
				if ((video_quality_val < 0) || (video_quality_val > 3)) return -2;
			}
			VideoQualityList.setValueIndex(video_quality_val);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", video_quality_val);

			}
			// The INI range is 0 to 4, shifted up by one for the 1 to 5 seek bar: INI 2 becomes
			// position 3.
			int brightness_val = Integer.parseInt(brightness);
			if ((brightness_val < 0) || (brightness_val > 4))
				return -2;
			brightness_val += 1;
			BrightnessSeekBar.setPos(brightness_val);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", brightness_val);

			// Tab1 flags are inverted: "0" shows the box checked and enabled, and any other value
			// shows it unchecked.
			if (normal_record.compareTo("0") == 0) {
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
			} else {
				NormalRecordCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
			}
			
			if (voice_record.compareTo("0") == 0) {
				VoiceRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
			} else {
				VoiceRecordCheckBox.setChecked(false);
				VoiceRecordCheckBox.setSummary("FALSE");
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
			}
			
			if (date_display.compareTo("0") == 0) {
				DateDisplayCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
			} else {
				DateDisplayCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
			}
			
			// Speed unit values from 0 to 2 are accepted and used as the list index.
			int speed_unit_val = Integer.parseInt(speed_unit);
			if ((speed_unit_val < 0) || (speed_unit_val > 2))
				return -2;
			SpeedUnitList.setValueIndex(speed_unit_val);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", speed_unit_val);
			
			// Record times from 1 to 3 are accepted. The list is set by value rather than by
			// index, so the string must match an entry value exactly.
			int normal_record_val = Integer.parseInt(normal_record_time);
			if ((normal_record_val < 1) || (normal_record_val > 3))
				return -2;
			NormalRecordTimeList.setValue(normal_record_time);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, normal_record_time, 0);
			
			int event_record_val = Integer.parseInt(event_record_time);
			if ((event_record_val < 1) || (event_record_val > 3))
				return -2;
			EventRecordTimeList.setValue(event_record_time);
			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, event_record_time, 0);
			
			// StorageSetting is range-checked (0 or 1) but has no widget on this screen.
			int stroage_setting_val = Integer.parseInt(stroage_setting);
			if ((stroage_setting_val < 0) || (stroage_setting_val > 1))
				return -2;
	
			if (auto_parking.compareTo("0") == 0) {
				AutoParkingCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
			} else {
				AutoParkingCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
			}
			
			/** TAB 2 **/
			
			String NORMALSENSOR1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String NORMALSENSOR2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String NORMALSENSOR3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			String PARKINGSENSOR1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String PARKINGSENSOR2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String PARKINGSENSOR3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String MOTIONSENSOR = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
			String SPEEDALERT = iniConfig.getStringProperty("Tab2", "SpeedAlert");
			
			String kmLimit = iniConfig.getStringProperty("Tab2", "kmLimit");
			String mileLimit = iniConfig.getStringProperty("Tab2", "mileLimit");
			
			// Every sensor value must lie between 0 and 100; the first one outside that range
			// stops loading with -2.
			int NORMALSENSOR1_val = Integer.parseInt(NORMALSENSOR1);
			if ((NORMALSENSOR1_val < 0) || (NORMALSENSOR1_val > 100))
				return -2;
			NormalGSensorTopBottomSeekBar.setPos(NORMALSENSOR1_val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", NORMALSENSOR1_val);
			
			int NORMALSENSOR2_val = Integer.parseInt(NORMALSENSOR2);
			if ((NORMALSENSOR2_val < 0) || (NORMALSENSOR2_val > 100))
				return -2;
			NormalGSensorLeftRightSeekBar.setPos(NORMALSENSOR2_val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", NORMALSENSOR2_val);
			
			int NORMALSENSOR3_val = Integer.parseInt(NORMALSENSOR3);
			if ((NORMALSENSOR3_val < 0) || (NORMALSENSOR3_val > 100))
				return -2;
			NormalGSensorFrontBackSeekBar.setPos(NORMALSENSOR3_val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", NORMALSENSOR3_val);
			
			int PARKINGSENSOR1_val = Integer.parseInt(PARKINGSENSOR1);
			if ((PARKINGSENSOR1_val < 0) || (PARKINGSENSOR1_val > 100))
				return -2;
			
			ParkingGSensorTopBottomSeekBar.setPos(PARKINGSENSOR1_val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", PARKINGSENSOR1_val);
			
			int PARKINGSENSOR2_val = Integer.parseInt(PARKINGSENSOR2);
			if ((PARKINGSENSOR2_val < 0) || (PARKINGSENSOR2_val > 100))
				return -2;
			
			ParkingGSensorLeftRightSeekBar.setPos(PARKINGSENSOR2_val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", PARKINGSENSOR2_val);
			
			int PARKINGSENSOR3_val = Integer.parseInt(PARKINGSENSOR3);
			if ((PARKINGSENSOR3_val < 0) || (PARKINGSENSOR3_val > 100))
				return -2;
			ParkingGSensorFrontBackSeekBar.setPos(PARKINGSENSOR3_val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", PARKINGSENSOR3_val);
			
			int MOTIONSENSOR_val = Integer.parseInt(MOTIONSENSOR);
			if ((MOTIONSENSOR_val < 0) || (MOTIONSENSOR_val > 100))
				return -2;
			MotionDetectionSeekBar.setPos(MOTIONSENSOR_val);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", MOTIONSENSOR_val);
			
			// Missing speed alert keys fall back to mode "2", which is shown as off, and to limits
			// of "0". Mode 0 shows the km/h limit, mode 1 the mph limit, and modes 2 and 3 show
			// off. For example, mode 0 with kmLimit 80 gives "80 Km/h".
			if( ENABLE_SPEED_ALERT_FEATURE == true ) {
				if( SPEEDALERT == null ) SPEEDALERT = "2"; // Off
				if( kmLimit == null ) kmLimit = "0";
				if( mileLimit == null ) mileLimit = "0";
	
				SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(SPEEDALERT));
				SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, mileLimit);
				int SPEEDALERT_val = Integer.parseInt(SPEEDALERT);
	
				if ((SPEEDALERT_val < 0) || (SPEEDALERT_val > 3)) return -2;	
				if ( SPEEDALERT_val == 0) UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit + " Km/h", -1);
				else if ( SPEEDALERT_val == 1) UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileLimit + " Mph", -1);
				else UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
			}
			
			/** TAB 3 **/
			
			iniConfig.getStringProperty("Tab3", "LED1");
			String LED2 = iniConfig.getStringProperty("Tab3", "LED2");
			String NORMALCOLOR = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
			String PARKINGCOLOR = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
			String STARTVOICE = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String NORMALSTARTVOICE = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String EVENTSTARTVOICE = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String SPEEDALERTVOICE = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
			String CHANGERECORDMODEVOICE = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
			String ENDVOICE = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			String VOLUME = iniConfig.getStringProperty("Tab3", "VOLUME");
			String AVOUT = iniConfig.getStringProperty("Tab3", "AVOUT");
			String userString = iniConfig.getStringProperty("Tab3", "userString");
			
			// Tab3 flags use "1" for checked, the opposite of Tab1.
			if (LED2.compareTo("1") == 0) {
				LEDRecordStateCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.enabled), 0);
			} else {
				LEDRecordStateCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.disabled), 0);
			}
			
			// A colour value of "7" shows the box unchecked; any other value shows it checked. The
			// listener writes "7" when unchecked and "1" when checked.
			if (NORMALCOLOR.compareTo("7") == 0) {
				LEDNormalModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.disabled), 0);
			} else {
				LEDNormalModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.enabled), 0);
			}
			Log.e(TAG, "NORMALCOLOR =" + NORMALCOLOR);
			
			if (PARKINGCOLOR.compareTo("7") == 0) {
				LEDParkingModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.disabled), 0);
			} else {
				LEDParkingModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.enabled), 0);
			}
			Log.e(TAG, "PARKINGCOLOR =" + PARKINGCOLOR);
			
			if (STARTVOICE.compareTo("1") == 0) {
				StartGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
			} else {
				StartGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
			}
			
			if (NORMALSTARTVOICE.compareTo("1") == 0) {
				NormalRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
			} else {
				NormalRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
			}
			
			if (EVENTSTARTVOICE.compareTo("1") == 0) {
				EventRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
			} else {
				EventRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
			}
			
			if (CHANGERECORDMODEVOICE.compareTo("1") == 0) {
				RecordModeChangeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
			} else {
				RecordModeChangeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
			}
			
			if (ENDVOICE.compareTo("1") == 0) {
				FinishGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
			} else {
				FinishGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
			}				
				
			// A missing SPEEDALERTVOICE counts as "0", so the box shows unchecked.
			if( ENABLE_SPEED_ALERT_FEATURE == true ) {
				if (SPEEDALERTVOICE == null) SPEEDALERTVOICE = "0";	// off
				if (SPEEDALERTVOICE.compareTo("1") == 0) {
					SpeedAlertVoiceCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
				} else {
					SpeedAlertVoiceCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
				}
			}
	
			// Volume must lie between 0 and 100; AVOUT below is only range-checked (0 or 1) and
			// has no widget.
			int VOLUME_val = Integer.parseInt(VOLUME);
			if ((VOLUME_val < 0) || (VOLUME_val > 100))
				return -2;
			VolumeSeekBar.setPos(VOLUME_val);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", VOLUME_val);
			
			int AVOUT_val = Integer.parseInt(AVOUT);
			if ((AVOUT_val < 0) || (AVOUT_val > 1))
				return -2;
	
			// The stored ap_pw is decoded with PittaDecode before it is shown; the auth listener
			// encodes with PittaEncode before saving, so the two directions must stay paired.
			PittaCrypto mCrypto = new PittaCrypto();
			
			String new_wifi_id = iniConfig.getStringProperty("Wifi", "ap_ssid");
			String new_wifi_pw = iniConfig.getStringProperty("Wifi", "ap_pw");
			String onstart_val = iniConfig.getStringProperty("Wifi", "onstart");			
			
			if (new_wifi_id != null && new_wifi_pw != null) {
				new_wifi_pw = mCrypto.PittaDecode(new_wifi_pw);
				
				// Over WiFi, with a model name and MAC known, an empty ap_ssid is shown as "DR" +
				// model + "-" + the last six hex digits of the MAC in upper case. For example,
				// "00:11:22:aa:bb:cc" loses its colons, keeps "aabbcc" after the first six
				// characters, and becomes "DR550GW-AABBCC".
				if(mWifiIpStr != null) {
					String model_name = iniVersion.getStringProperty("firmware", "model");
					if (model_name != null && model_name.compareTo("") != 0 && mMacStr != null && mMacStr.compareTo("") != 0) {
						if(new_wifi_id.compareTo("") == 0) {
							//apply default
							String new_mac = mMacStr.replace(":", "");
							new_mac = new_mac.substring(6);
							new_mac = new_mac.toUpperCase();
							new_wifi_id = "DR" + model_name + "-" +new_mac;	
							mAPAuthConfiguration.setAuthInfo(new_wifi_id, new_wifi_pw);
						}else {
							mAPAuthConfiguration.setAuthInfo(new_wifi_id, new_wifi_pw);
						}
						
					}else {
						mAPAuthConfiguration.setAuthInfo(new_wifi_id, new_wifi_pw);
					}
				}else {
					mAPAuthConfiguration.setAuthInfo(new_wifi_id, new_wifi_pw);
				}
								
			}
			
			// A missing onstart key shows the box unchecked.
			if (onstart_val != null && onstart_val.compareTo("1") == 0 ) {
				OnStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
			} else {
				OnStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
			}
			
			if( ENABLE_USER_INFO_FEATURE == true ) {
				if(userString != null) {
					mUserInfoDialog.setUsertInfo(userString);
					UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userString, -1);
				}
			}
		}
		return 0;
	}

	/**
	 * Attaches the change handlers. Every firmware handler writes the new value into iniConfig and
	 * saves it at once, so edits reach the local file immediately and are uploaded only when Save
	 * is pressed. The shared preferences listener handles the seek bars.
	 */
	public void InitPreferenceEvent() {
		// Registered only after InitDynamicPreference, so that values written while loading do not
		// reach onSharedPreferenceChanged and trigger INI writes.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		/**			
		 * 
		 * AppINI 설정 이벤트
		 * 
		 * 	**/
		
		if (mConfMode == PREF_APP_CONF_MODE) {
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut;
							// Checking the box stores "0" in prog2.ini and unchecking stores "1",
							// matching the inverted reading in InitDynamicPreference.
							if (newValue.toString().compareTo("true") == 0) {
								UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
								strOut = "0";
							} else {
								UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
								strOut = "1";
							}
							WriteWIFISignalCheckerConfig(strOut);
							return true;
						}
					});


		}

		/**			
		 * 
		 * INI 설정 이벤트
		 * 
		 * 	**/
		
		if (mConfMode == 6) {	

			// newValue is the chosen entry value from the timezone_index array; it is stored as is
			// and mapped through changeTimezoneindex only for the summary.
			TimeZoneList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut = newValue.toString();
							iniConfig.setStringProperty("Tab1", "TimeZone", strOut);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(strOut));
							return true;
						}
					});
			
			ImageSettingList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut = newValue.toString();
							iniConfig.setStringProperty("Tab1", "ImageSetting", strOut);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(strOut));
							return true;
						}
					});
			
			// The seek bar position is saved minus one: position 5 is stored as 4. The summary
			// shows the position itself.
			BrightnessSeekBar.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String strOut = newValue.toString();
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(strOut));
					strOut = Integer.toString(Integer.parseInt(strOut) -1);
					iniConfig.setStringProperty("Tab1", "Brightness", strOut);
					iniConfig.save();
					return true;
				}
			});
			
			if ( ENABLE_550GW_TEMPORARY == false ) {

			// Quality 3 also writes PROFILETYPE "0", and every other quality writes "1". For
			// example, choosing 1 stores VideoQuality=1 and PROFILETYPE=1.
			VideoQualityList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut = newValue.toString();
							if(Integer.parseInt(strOut) == 3)
							iniConfig.setStringProperty("Tab1", "PROFILETYPE", "0");
							else
							iniConfig.setStringProperty("Tab1", "PROFILETYPE", "1");
							iniConfig.setStringProperty("Tab1", "VideoQuality", strOut);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(strOut));
							return true;
						}
					});

			}
			
			// Tab1 writes are inverted: checked stores "0" and unchecked stores "1", mirroring the
			// loading rule.
			NormalRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut;
							if (newValue.toString().compareTo("true") == 0) {
								UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
								strOut = "0";
							} else {
								UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
								strOut = "1";
							}
							iniConfig.setStringProperty("Tab1", "NormalRecord", strOut);
							iniConfig.save();
							return true;
						}
					});
			
			VoiceRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut;
							if (newValue.toString().compareTo("true") == 0) {
								UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
								strOut = "0";
							} else {
								UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
								strOut = "1";
							}
							iniConfig.setStringProperty("Tab1", "VoiceRecord", strOut);
							iniConfig.save();
							return true;
						}
					});
			
			DateDisplayCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut;
							if (newValue.toString().compareTo("true") == 0) {
								UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
								strOut = "0";
							} else {
								UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
								strOut = "1";
							}
							iniConfig.setStringProperty("Tab1", "DateDisplay", strOut);
							iniConfig.save();
							return true;
						}
					});
			
			SpeedUnitList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut = newValue.toString();
							iniConfig.setStringProperty("Tab1", "SpeedUnit", strOut);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(strOut));
							return true;
						}
					});
			
			NormalRecordTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut = newValue.toString();
							iniConfig.setStringProperty("Tab1", "NormalRecordTime", strOut);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, strOut, 0);
							return true;
						}
					});
			
			EventRecordTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut = newValue.toString();
							iniConfig.setStringProperty("Tab1", "EventRecordTime", strOut);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, strOut, 0);
							return true;
						}
					});
			
			AutoParkingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {

							String strOut;
							if (newValue.toString().compareTo("true") == 0) {
								UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
								strOut = "0";
							} else {
								UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
								strOut = "1";
							}
							iniConfig.setStringProperty("Tab1", "AutoParking", strOut);
							iniConfig.save();
							
							return true;
						}
					});
			
			// Tab3 checkboxes store "1" for checked and "0" for unchecked.
			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut;
							if (newValue.toString().compareTo("true") == 0) {
								UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.enabled), 0);
								strOut = "1";
							} else {
								UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.disabled), 0);
								strOut = "0";
							}
							iniConfig.setStringProperty("Tab3", "LED2", strOut);
							iniConfig.save();
							return true;
						}
					});
			
			// Unchecking stores colour "7" and checking stores "1", so an earlier colour value
			// other than 1 or 7 is replaced.
			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut;
							if (newValue.toString().compareTo("true") == 0) {
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.enabled), 0);
								strOut = "1";
							} else {
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.disabled), 0);
								strOut = "7";
							}
							iniConfig.setStringProperty("Tab3", "NORMALCOLOR", strOut);
							iniConfig.save();
							return true;
						}
					});
			
			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut;
							if (newValue.toString().compareTo("true") == 0) {
								UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.enabled), 0);
								strOut = "1";
							} else {
								UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.disabled), 0);
								strOut = "7";
							}
							iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", strOut);
							iniConfig.save();
							return true;
						}
					});
		
			StartGuideCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut;
							if (newValue.toString().compareTo("true") == 0) {
								UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
								strOut = "1";
							} else {
								UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
								strOut = "0";
							}
							iniConfig.setStringProperty("Tab3", "STARTVOICE", strOut);
							iniConfig.save();
							return true;
						}
					});		
			
			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut;
							if (newValue.toString().compareTo("true") == 0) {
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
								strOut = "1";
							} else {
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
								strOut = "0";
							}
							iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", strOut);
							iniConfig.save();
							return true;
						}
					});
			
			EventRecordStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut;
							if (newValue.toString().compareTo("true") == 0) {
								UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
								strOut = "1";
							} else {
								UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
								strOut = "0";
							}
							iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", strOut);
							iniConfig.save();
							return true;
						}
					});
			
			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String strOut;
						if (newValue.toString().compareTo("true") == 0) {
							UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
							strOut = "1";
						} else {
							UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
							strOut = "0";
						}
						iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", strOut);
						iniConfig.save();
						return true;
					}
				});
			
			FinishGuideCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut;
							if (newValue.toString().compareTo("true") == 0) {
								UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
								strOut = "1";
							} else {
								UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
								strOut = "0";
							}
							iniConfig.setStringProperty("Tab3", "ENDVOICE", strOut);
							iniConfig.save();
							return true;
						}
					});
			
			if( ENABLE_SPEED_ALERT_FEATURE == true ) {
				SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) {
								String strOut;
								if (newValue.toString().compareTo("true") == 0) {
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
									strOut = "1";
								} else {
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
									strOut = "0";
								}
								iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", strOut);
								iniConfig.save();
								return true;
							}
						});
			}

			// newValue arrives as "id####password", and anything that does not split into exactly
			// two parts is ignored. The password is encoded before it is saved; the plain text
			// goes back to the widget. For example, "####secret" splits to an empty id and
			// "secret".
			mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String[] split = newValue.toString().split("####");
					if(split.length != 2 || split[1] == null) return true;
					String authId = split[0];
					String authPass = split[1];
					PittaCrypto mCrypto = new PittaCrypto();
					String new_wifi_pw = mCrypto.PittaEncode(authPass);
					// Over WiFi with a known MAC, an empty id stores an empty ap_ssid and shows
					// the derived default name, built the same way as in InitDynamicPreference.
					if(mWifiIpStr != null && mMacStr != null) {
											
						String model_name = iniVersion.getStringProperty("firmware", "model");
						String new_mac = mMacStr.replace(":", "");
						new_mac = new_mac.substring(6);
						new_mac = new_mac.toUpperCase();
						String default_wifi_id = "DR" + model_name + "-" + new_mac;
						if(authId == null || authId.compareTo("") == 0) {
							iniConfig.setStringProperty("Wifi", "ap_ssid", "");
							iniConfig.setStringProperty("Wifi", "ap_pw", new_wifi_pw);
							iniConfig.save();
							mAPAuthConfiguration.setAuthInfo(default_wifi_id, authPass);
							mSaveWIFIAuthToIni = true;
							
						}else {
							iniConfig.setStringProperty("Wifi", "ap_ssid", authId);
							iniConfig.setStringProperty("Wifi", "ap_pw", new_wifi_pw);
							iniConfig.save();
							mAPAuthConfiguration.setAuthInfo(authId, authPass);
							mSaveWIFIAuthToIni = true;
						}
					}else {
						iniConfig.setStringProperty("Wifi", "ap_ssid", authId);
						iniConfig.setStringProperty("Wifi", "ap_pw", new_wifi_pw);
						iniConfig.save();
						mAPAuthConfiguration.setAuthInfo(authId, authPass);
						mSaveWIFIAuthToIni = true;
					}
					return true;
				}
			});
			
			OnStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String strOut;
							if (newValue.toString().compareTo("true") == 0) {
								UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
								strOut = "1";
							} else {
								UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
								strOut = "0";
							}
							iniConfig.setStringProperty("Wifi", "onstart", strOut);
							iniConfig.save();
							return true;
						}
					});
			
			// newValue arrives as "mode####kmLimit####mileLimit". For example, "1####100####60"
			// saves mode 1 and shows "60 Mph". String.split drops trailing empty fields, so a
			// value whose last field is empty yields fewer than three parts and is ignored; an
			// empty middle field survives and becomes "0".
			if( ENABLE_SPEED_ALERT_FEATURE == true ) {
				SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String[] split = newValue.toString().split("####");				
						if(split.length != 3 || split[1] == null) return true;
							
						int alertmode = 0;
							
						String speedalert_SpeedAlertDialog = split[0];
						String kmLimit = split[1];
						String mileLimit = split[2];
							
						if( kmLimit == null || kmLimit.equals("") ) kmLimit = "0";
						if( mileLimit == null || mileLimit.equals("") ) mileLimit = "0";
						
						// An empty mode falls back to "2", which is shown as off; a mode that is
						// not numeric makes Integer.valueOf throw.
						if( speedalert_SpeedAlertDialog == null || speedalert_SpeedAlertDialog.equals("")) speedalert_SpeedAlertDialog = "2";
						alertmode = Integer.valueOf(speedalert_SpeedAlertDialog);
							
						iniConfig.setStringProperty("Tab2", "kmLimit", kmLimit);
						iniConfig.setStringProperty("Tab2", "mileLimit", mileLimit);
						iniConfig.setStringProperty("Tab2", "SpeedAlert", speedalert_SpeedAlertDialog);
						iniConfig.save();
							
						SpeedAlertDialog.setSpeedAlertMode(alertmode);
						SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, mileLimit);
							
						if ( alertmode == 0) UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit + " Km/h", -1);
						else if ( alertmode == 1) UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileLimit + " Mph", -1);
						else UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
	
						return true;
					}
				});
			}
			
			if( ENABLE_USER_INFO_FEATURE == true ) {
				mUserInfoDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// The text is saved to Tab3 userString, then copied into the dialog and
						// its summary.
						String strOut = newValue.toString();
						if(strOut == null) return true;
						iniConfig.setStringProperty("Tab3", "userString", strOut);
						iniConfig.save();
						mUserInfoDialog.setUsertInfo(strOut);
						UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, strOut, -1);
						return true;
					}
				});
			}
			
			if(ENABLE_LANGUAGE == true) {
				if(LanguageList != null) {
					LanguageList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							// The entry value is used as an index into language_string, so
							// language_index must hold positions 0 to n-1 of that array.
							int select_val = Integer.valueOf(newValue.toString());
				
							String[] language_string = getResources().getStringArray(R.array.language_string);
							String set_language_str = language_string[select_val];
							
							// The choice is written to both language keys of the version file and
							// saved locally, then sent to the device in the background. The reply
							// arrives in uiHandler as LanguageChangeSuccess or LanguageChangeFail.
							iniVersion.setStringProperty("firmware", "language", set_language_str);
							iniVersion.setStringProperty("software", "language", set_language_str);
							iniVersion.save(); // save
							
							LanguageAsyncTask mLangaugeAsyncTask;
							mLangaugeAsyncTask = new LanguageAsyncTask();
							mLangaugeAsyncTask.setLanguage(set_language_str);
							mLangaugeAsyncTask.execute();
							
							UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", select_val);
							return true;
						}
					});
				}
			}

		}
	}

	/**
	 * Called after a preference value is stored. For the seek bar keys it copies the stored int
	 * into the INI, saves it, and refreshes the summary; any other key is ignored here.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		int short_tmp;
		String shot_key0;
		
		if (key == null || key.isEmpty()) {
			;
		} else {

			// Stored positions 1 to 5 are saved as 0 to 4, the same shift as the Brightness change
			// listener.
			if (key.equals("Brightness")) {
				short_tmp = sharedPreferences.getInt("Brightness", 0);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", short_tmp);
				shot_key0 = Integer.toString(short_tmp -1);
				iniConfig.setStringProperty("Tab1", "Brightness", shot_key0);
				iniConfig.save();
			}
	

			// Sensor values are saved unchanged under the matching Tab2 key, then the summary is
			// refreshed.
			if (key.equals("NORMALSENSOR1")) {
				short_tmp = sharedPreferences.getInt("NORMALSENSOR1", 0);
				shot_key0 = Integer.toString(short_tmp);
				iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", shot_key0);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", short_tmp);

			} else if (key.equals("NORMALSENSOR2")) {
				short_tmp = sharedPreferences.getInt("NORMALSENSOR2", 0);
				shot_key0 = Integer.toString(short_tmp);
				iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", shot_key0);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", short_tmp);				
			} else if (key.equals("NORMALSENSOR3")) {
				short_tmp = sharedPreferences.getInt("NORMALSENSOR3", 0);
				shot_key0 = Integer.toString(short_tmp);
				iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", shot_key0);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", short_tmp);
			} else if (key.equals("PARKINGSENSOR1")) {
				short_tmp = sharedPreferences.getInt("PARKINGSENSOR1", 0);
				shot_key0 = Integer.toString(short_tmp);
				iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", shot_key0);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", short_tmp);
			} else if (key.equals("PARKINGSENSOR2")) {
				short_tmp = sharedPreferences.getInt("PARKINGSENSOR2", 0);
				shot_key0 = Integer.toString(short_tmp);
				iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", shot_key0);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", short_tmp);
			} else if (key.equals("PARKINGSENSOR3")) {
				short_tmp = sharedPreferences.getInt("PARKINGSENSOR3", 0);
				shot_key0 = Integer.toString(short_tmp);
				iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", shot_key0);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", short_tmp);
			} else if (key.equals("MOTIONSENSOR")) {
				short_tmp = sharedPreferences.getInt("MOTIONSENSOR", 0);
				shot_key0 = Integer.toString(short_tmp);
				iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", shot_key0);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", short_tmp);
			}		
			
			// Volume is saved unchanged under Tab3 VOLUME.
			if (key.equals("VOLUME")) {
				short_tmp = sharedPreferences.getInt("VOLUME", 0);
				shot_key0 = Integer.toString(short_tmp);
				iniConfig.setStringProperty("Tab3", "VOLUME", shot_key0);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", short_tmp);
			}			

		}

	}

	/**
	 * Stores the player choice in prog2.ini under APP USEPLAYER. If the file is missing,
	 * openFileOutput first creates it empty in the app's private files folder, so INIFile has a
	 * file to load.
	 */
	public void WriteDefaultPlayerConfig(String BlackVuePlayer) {
		String strDirPath = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
		String strConfPath = strDirPath + "prog2.ini";

		File file = new File(strConfPath);

		if (!file.exists()) {
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "USEPLAYER", BlackVuePlayer);
		AppIniConfig.save();

	}

	/**
	 * Stores "0" (checker on) or "1" (checker off) under APP WIFISIGNALCHECKER, creating prog2.ini
	 * first if it is missing.
	 */
	public void WriteWIFISignalCheckerConfig(String on_off) {
		String strDirPath = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
		String strConfPath = strDirPath + "prog2.ini";

		File file = new File(strConfPath);

		if (!file.exists()) {
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", on_off);
		AppIniConfig.save();

	}

	/**
	 * Returns APP USEPLAYER from prog2.ini, or "0" when the key is missing; an absent file is
	 * created empty first.
	 */
	public String ReadDefaultPlayerConfig() {
		String strDirPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String strConfPath = strDirPath + "prog2.ini";

		File file = new File(strConfPath);

		if (!file.exists()) {
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());

		String resultValue = AppIniConfig.getStringProperty("APP", "USEPLAYER");

		if (resultValue == null)
			resultValue = "0";
		return resultValue;
	}

	/**
	 * Returns APP WIFISIGNALCHECKER, or null when the key is missing; callers treat anything other
	 * than "1" as enabled.
	 */
	public String ReadWIFISignalCheckerConfig() {
		String strDirPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String strConfPath = strDirPath + "prog2.ini";

		File file = new File(strConfPath);

		if (!file.exists()) {
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());

		return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
	}

	/**
	 * Saves the rotation choice through the application object and applies the resulting
	 * orientation at once, using the same mapping as onCreate.
	 */
	public void WriteAutoRotationCheckerConfig(String on_off) {
		mGlobApplication.WriteAutoRotationCheckerConfig(on_off);

		int mOrientation = mGlobApplication.isAutoRotation();
		if( mOrientation == 2 ) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(mOrientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	public String ReadAutoRotationCheckerConfig() {
		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}

	/**
	 * Reads and writes APP SWPLAYERCHECKER in prog2.ini, creating the file if it is missing.
	 */
	public String ReadSWPlayerCheckerConfig() {
		String strDirPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String strConfPath = strDirPath + "prog2.ini";

		File file = new File(strConfPath);

		if (!file.exists()) {
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());

		return AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
	}

	public void WriteSWPlayerCheckerConfig(String on_off) {
		String strDirPath = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
		String strConfPath = strDirPath + "prog2.ini";

		File file = new File(strConfPath);

		if (!file.exists()) {
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", on_off);
		AppIniConfig.save();
	}

	/**
	 * Downloads download_url with the stored credentials into the app's private file save_name. It
	 * returns 0 on success, and -1 when the request fails, the status is not 200, or writing
	 * fails. It runs on httpGetAsyncTask's background thread.
	 */
	public int download_from_http_with_auth(String host, String download_url, String save_name, int mode, long local_file_begin_length) {
		InputStream is = null;
		is = get_web_auth(host, download_url);
		if (is == null) {
			return -1;
		}

		// Copies the response in 64 KiB blocks until read returns -1.
		byte[] buffer = new byte[64 * 1024];
		FileOutputStream fileOut = null;
		OutputStream output = null;

		try {
			// MODE_PRIVATE replaces any existing file of that name, so each download starts from
			// an empty net_config.ini.
			fileOut = PTA_Application.getAppContext().openFileOutput(save_name, Context.MODE_PRIVATE);
			output = new BufferedOutputStream(fileOut);

			int bytesRead;
			while ((bytesRead = is.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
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
			// All three streams are closed whatever the outcome, and close errors are ignored. The
			// response stream was opened in get_web_auth and is owned here.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
				}
			}
		}
		return 0;
	}

	/**
	 * Performs an authenticated GET and returns the response body stream, or null on a protocol
	 * error, an I/O error, or a status other than 200. The caller must close the returned stream.
	 */
	private InputStream get_web_auth(String host, String link) {
		DefaultHttpClient httpclient;
		httpclient = new DefaultHttpClient();
		// The credentials are scoped to this host and mWifiPortVal, so the client offers them only
		// to that endpoint when it is challenged.
		httpclient.getCredentialsProvider().setCredentials(new AuthScope(host, mWifiPortVal), new UsernamePasswordCredentials(mIdStr, mPasswordStr));
		// no-cache asks for a fresh copy rather than a cached one.
		HttpGet request = new HttpGet(link);
		request.setHeader("Cache-Control", "no-cache");

		HttpResponse response = null;
		try {
			response = httpclient.execute(request);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			return null;
		}
		try {
			return response.getEntity().getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shows an information dialog that cannot be cancelled; its Yes button only closes it.
	 */
	public void alert_ok_dialog(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(text).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		}).setOnCancelListener(new AlertDialog.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}

	public void showCustomDialog(String title, String body) {

		Dialog mInfoDlg = new CustomDialog(this, R.drawable.dinfo, title, body, true, false);
		mInfoDlg.show();
	}

	/**
	 * Receives upload results from UploadAsyncTask. A Handler built without a Looper binds to the
	 * thread that creates it, so these dialogs run on the activity's thread. Both dialogs end the
	 * activity with result code 8011 and set doGlobalCancel, so finish() skips its enterSetting
	 * exchange.
	 */
	final Handler uiHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();
			String type = b.getString("type");

			if ( type.compareTo("UploadSuccess") == 0 ) {
				String str =getString(R.string.wifi_will_be_disconnected_because_of_reboot);
				View.OnClickListener mCancelClick = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						setResult(8011,i);
						doGlobalCancel = true;
						finish();
					}
				};
				// With a device connection, it waits one second and then closes the connection,
				// and the dialog says WiFi will drop for a reboot. Without a connection, the
				// dialog asks the user to restart the device instead.
				if( mCommuManager != null ) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					try {
						mCommuManager.close();
						mCommuManager = null;
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					}
				}else {
					str = getString(R.string.neet_to_restart_blackvue);
				}
				CustomDialog mExitDialog = new CustomDialog(ConfigurationWIFI_550GWActMain.this, R.drawable.dinfo, "", str, mCancelClick, false);
				mExitDialog.setCancelable(false);
				mExitDialog.show();
			}  else if ( type.compareTo("UploadFail") == 0 ) {
				String str =getString(R.string.wifi_fw_error);
				View.OnClickListener mCancelClick = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						setResult(8011,i);
						doGlobalCancel = true;
						finish();
					}
				};
				CustomDialog mExitDialog = new CustomDialog(ConfigurationWIFI_550GWActMain.this, R.drawable.dinfo, "", str, mCancelClick, false);
				mExitDialog.setCancelable(false);
				mExitDialog.show();
			}

		}
	};

	/**
	 * Receives connection and task messages. CommuStreamError ends at once with result 8012.
	 * AutoSyncSuccess chains two dialogs and ends with 8011. LanguageChangeSuccess ends with 100.
	 * The Fail types only show a message, and the screen stays open.
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();
			String wifi_message_type = b.getString("wifi_message_type");
			if( wifi_message_type != null && wifi_message_type.compareTo("weak_signal") == 0 ) {
			} else if( wifi_message_type != null && wifi_message_type.compareTo("no_signal_end") == 0 ) {
			}

			String type = b.getString("type");

			if ( type != null && type.compareTo("CommuStreamError") == 0 ) {
				Intent i = new Intent();
				setResult(8012,i);
				doGlobalCancel = true;
				finish();
			} else if ( type != null && type.compareTo("AutoSyncSuccess") == 0 ) {
				// The external data listener is detached before the success dialogs so that later
				// connection events cannot end the activity while they are open.
				if( mCommuManager != null ) mCommuManager.setOnExternalDataChangeListener(null);
				String str = getString(R.string.success_of_auto_sync);
				new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this).setCancelable(false).setIcon(R.drawable.dinfo).setMessage(str).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this);
						builder.setMessage(getString(R.string.wifi_will_be_disconnected_because_of_reboot)).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Intent i = new Intent();
								setResult(8011,i);
								doGlobalCancel = true;
								finish();
							}
						});
						AlertDialog alert = builder.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					}
				}).show();
			} else if ( type != null && type.compareTo("AutoSyncFail") == 0 ) {
				String str = getString(R.string.failed_to_auto_sync);
				new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this).setIcon(R.drawable.dinfo).setMessage(str).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
			} else if ( type != null && type.compareTo("LanguageChangeSuccess") == 0 ) {
				if( mCommuManager != null ) mCommuManager.setOnExternalDataChangeListener(null);
				String str = getString(R.string.success_of_language_change);
				new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this).setCancelable(false).setIcon(R.drawable.dinfo).setMessage(str).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						Intent i = new Intent();
						setResult(100,i);
						finish();
					}
				}).show();
			} else if ( type != null && type.compareTo("LanguageChangeFail") == 0 ) {
				String str = getString(R.string.failed_to_language_change);
				new AlertDialog.Builder(ConfigurationWIFI_550GWActMain.this).setIcon(R.drawable.dinfo).setMessage(str).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
			}
		}
	};

	@Override
	public void onClick(View v) {

	}

	/**
	 * For the firmware screen over WiFi, Back calls the overridden finish(), so leaving this way
	 * still runs the enterSetting exchange; every other case gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mConfMode == PREF_APP_CONF_MODE) {
			return super.onKeyDown(keyCode, event);
		}
		if (mConfMode == 6) {

			if( mWifiIpStr != null ) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	/**
	 * Runs the config download off the UI thread and hands the 0 or -1 result to
	 * initMainConfiguration on the UI thread; the screen is built only in that callback.
	 */
	private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strUrl = "";
		private int httpResult = -1;

		public void setUrl(String url) {
			strUrl = url;
		}

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
		}

		@Override
		protected void onPostExecute(final Void unused) {

			initMainConfiguration(httpResult);

			super.onPostExecute(unused);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// The file is saved as net_config.ini, the name that mNetConfigIniPath ends in, which
			// is where InitDynamicPreference and the upload read it.
			httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);
			return null;
		}
	}
	
	/**
	 * Uploads the edited INI while a progress dialog is shown, then posts UploadSuccess or
	 * UploadFail to uiHander. onPause cancels it, and onCancelled removes the progress dialog in
	 * place of onPostExecute.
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
			PTA_Application.destroyCustomProgress();
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}
		}

		@Override
		protected void onPostExecute(final Void unused) {
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(unused);
		}

		@Override
		protected void onPreExecute() {
			PTA_Application.createCustomProgress(ConfigurationWIFI_550GWActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait)); 
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			int ret = upload_blackvue_config();
			// When the task is cancelled, no result message is posted, so no exit dialog appears.
			if (cancel_oper.getBoolean() == true) {
				return null;
			} else if (ret < 0) {
				
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "UploadFail");
				msg.setData(b);
				uiHander.sendMessage(msg);
			} else {
				// After a good upload with an open connection, it waits one second and then calls
				// saveSetting; a timeout or protocol error there is only logged, and the success
				// message is still posted.
				if( mCommuManager != null ) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					try {
					mCommuManager.saveSetting();
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
					}
				}
				
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "UploadSuccess");
				msg.setData(b);
				uiHander.sendMessage(msg);
			}
			return null;
		}
	}

	/**
	 * Forwards connection events to uiHandler so they are handled on its thread. Modes 1000 to
	 * 1005 post CommuStateChanged, and modes 2, 3, 4, 5 and 10 post CommuStreamError, which ends
	 * the activity; any other mode is ignored.
	 */
	@Override
	public void onExternalDataChanged(int mode, int num, int param) {
		if( mode == 1000 || mode == 1001 || mode == 1002 || mode == 1003
				|| mode == 1004 || mode == 1005) {
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStateChanged");
			b.putInt("mode", mode);
			msg.setData(b);
			uiHandler.sendMessage(msg);
		} else if( mode == 2 || mode == 3 || mode == 10 || mode == 4 || mode == 5) {
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStreamError");
			b.putInt("mode", mode);
			msg.setData(b);
			uiHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Sends a time sync through the device connection while a progress dialog is shown. A result
	 * of zero or more closes the connection and posts AutoSyncSuccess; a negative result, or no
	 * connection (ret stays -1), posts AutoSyncFail. A timeout or protocol error posts
	 * CommuStreamError with mode 5.
	 */
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}

		@Override
		protected void onPostExecute(final Void unused) {
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(unused);
		}

		@Override
		protected void onPreExecute() {
			PTA_Application.createCustomProgress(ConfigurationWIFI_550GWActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait)); 
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			int ret = -1;
			try {
				if( mCommuManager != null ) ret = mCommuManager.setTime();
				
				if( ret >= 0 ) {
					// Success
					if( mCommuManager != null ) {
						try {
							mCommuManager.close();
							mCommuManager = null;
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						}
					}

					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AutoSyncSuccess");
					msg.setData(b);
					uiHandler.sendMessage(msg);
					
				}else {
					// Failed
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AutoSyncFail");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				}
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				msg.setData(b);
				uiHandler.sendMessage(msg);
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				msg.setData(b);
				uiHandler.sendMessage(msg);					
			}
			return null;
		}
	}
	
	/**
	 * Sends the chosen language string to the device while a progress dialog is shown. It follows
	 * the same rules as the time sync task: success closes the connection and posts
	 * LanguageChangeSuccess, a negative result posts LanguageChangeFail, and an exception posts
	 * CommuStreamError with mode 5.
	 */
	private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strLanguage = "";

		public void setLanguage(String language) {
			strLanguage = language;
		}

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}

		@Override
		protected void onPostExecute(final Void unused) {
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(unused);
		}

		@Override
		protected void onPreExecute() {
			PTA_Application.createCustomProgress(ConfigurationWIFI_550GWActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait)); 
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			int ret = -1;
			try {
				if( mCommuManager != null ) ret = mCommuManager.setLanguage(strLanguage);
				
				if( ret >= 0 ) {
					// Success
					if( mCommuManager != null ) {
						try {
							mCommuManager.close();
							mCommuManager = null;
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						}
					}

					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "LanguageChangeSuccess");
					msg.setData(b);
					uiHandler.sendMessage(msg);
					
				}else {
					// Failed
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "LanguageChangeFail");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				}
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				msg.setData(b);
				uiHandler.sendMessage(msg);
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				msg.setData(b);
				uiHandler.sendMessage(msg);					
			}
			return null;
		}
	}
	
	
	/**
	 * Detaches the connection listener first, so no event arrives during shutdown. Over WiFi,
	 * unless doGlobalCancel is set, it calls enterSetting(false) for the listed models before
	 * finishing; a negative result, a timeout or a protocol error still finishes.
	 */
	@Override
	public void finish() {
		if( mCommuManager != null ) mCommuManager.setOnExternalDataChangeListener(null);
		if( mWifiIpStr != null ) {

			if(doGlobalCancel == true ) {
				super.finish();
				return;
			}

			// True for model "750LW" at any version, or for one of the listed GW/W models with a
			// config version that parses to at least 1.06. For example, "650GW" with "1.060"
			// qualifies, while "650GW" with "1.05" does not.
			if(mFWModelName != null && mFWConfVersionName != null && (mFWModelName.equals("750LW") || (Float.compare(Float.parseFloat(mFWConfVersionName), 1.06F) >= 0 && 
					(mFWModelName.equals("600GW") || mFWModelName.equals("650GW") ||
							mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW"))))) {
				if( mCommuManager != null ) {
					try {
						if( mCommuManager.enterSetting(false) < 0 ) {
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

		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// The shared preferences listener is unregistered only when a screen was built; on exits
		// before building, it was never registered.
		if (getPreferenceScreen() != null)
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling with interruption stops the upload whenever the activity leaves the
		// foreground; the task's onCancelled removes its progress dialog.
		if( mUploadAsyncTask != null ) mUploadAsyncTask.cancel(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
