/*
 * Builds a preference screen that edits a device's INI configuration and writes each change back
 * into that INI at once. In Wi-Fi mode (an "ip" extra is present) httpGetAsyncTask downloads
 * config.ini into app storage, and its onPostExecute calls initMainConfiguration. In storage mode
 * onCreate reads the INI straight from the given path and builds the screen inline. Both paths
 * build the hierarchy, clear stored preferences, load values with InitDynamicPreference and then
 * attach listeners with InitPreferenceEvent, in that order. Preference listeners and
 * onSharedPreferenceChanged turn widget values into INI strings and refresh summaries through
 * UpdateSummary. Background tasks report back through Bundle messages keyed "type", sent to
 * uiHander or uiHandler, and finish() may send enterSetting(false) over the command channel before
 * closing.
 */
package comb.blackvuec.Configuration;

import static comb.ctrl.FileManager.closeQuietly;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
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
import android.view.ViewGroup;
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
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The View and DialogInterface click interfaces are implemented with empty bodies. The roles that
 * carry behaviour are the shared-preference listener, used for seek bar values, and
 * CommuDataExternalChangeListener, which receives events from the command-channel manager.
 */
public class ConfigurationWIFI_650GWActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	private static final String TAG = ConfigurationWIFI_650GWActMain.class.getSimpleName();

	/**
	 * Application object cast from getApplicationContext. It supplies the rotation setting, the
	 * model-type mapping (ToModelType) and the version check (checkVersion) that onCreate relies
	 * on.
	 */
	private PTA_Application mGlobApplication;

	/**
	 * Read from the "mode" extra. PREF_APP_CONF_MODE (2) builds the app-settings screen and the
	 * literal 6 builds the device screen. No other value sets a preference screen, and
	 * getPreferenceScreen() then stays null for RemovePreviousPreference and InitPreferenceEvent.
	 */
	private int mConfMode;
	
	/**
	 * Holds whichever prog2.ini instance was opened last. Each prog2.ini read and write helper
	 * reopens the file and replaces this field, so no state carries over between calls.
	 */
	private INIFile AppIniConfig;
	/**
	 * The configuration INI being edited. InitDynamicPreference assigns it, and every preference
	 * listener sets a property on it and calls save() right away, so the file on disk always
	 * matches the last change.
	 */
	private INIFile iniConfig = null;
	/**
	 * The version INI. onCreate reads the model, config version, region and option from it, the
	 * Wi-Fi SSID default and the language list read the model and region, and the language
	 * listener writes the new language back into it.
	 */
	private INIFile iniVersion = null;
	
	/**
	 * Taken from the "storage" extra. Value 3 selects flat file names directly under the given
	 * path, and it also makes storage mode show the save and cancel buttons and handle the back
	 * key itself.
	 */
	private int mStorageType;
	
	/**
	 * App-private path of the downloaded configuration. It is built from the package name and ends
	 * in net_config.ini, the same name the download writes with openFileOutput, so
	 * InitDynamicPreference and the upload both read the downloaded copy.
	 */
	private String mNetConfigIniPath;
	/**
	 * Version file in the same directory as mNetConfigIniPath. onCreate requires it to exist and
	 * finishes with an error toast if it is missing.
	 */
	private String mNetVersionIniPath;
	/**
	 * Storage-mode file paths, built from the "path" extra in onCreate. Only one of the two naming
	 * schemes applies, chosen by mStorageType.
	 */
	private String mSDConfigIniPath;	
	private String mSDVersionIniPath;
	private String mDefaultExternalRootPath;
	
	/**
	 * Credentials from the "auth_id" and "auth_password" extras. get_web_auth uses them for the
	 * download, and upload_blackvue_config uses them for the upload when authentication is
	 * required.
	 */
	private String mIdStr;
	private String mPasswordStr;
	/**
	 * Device MAC from the "mac" extra. The last six characters left after its colons are removed
	 * form the default SSID suffix.
	 */
	private String mMacStr;
	/**
	 * Firmware model name from an extra. Together with mFWConfVersionName it decides, in onCreate
	 * and again in finish(), whether the command-channel manager is used.
	 */
	private String mFWModelName;
	private String mFWVersionName;
	/**
	 * Parsed with Float.parseFloat and compared against 1.06f, so a value of "1.061" qualifies
	 * while "1.040" does not.
	 */
	private String mFWConfVersionName;
	private String mFWOptionName;

	/**
	 * Labels for the two ends of the seek bars. They must be loaded before
	 * createFWPreferenceHierarchy runs, because the SeekBarPreference constructors receive them.
	 */
	private String insensitive_str = null;
	private String sensitive_str = null;

	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;

	/**
	 * Scratch array that UpdateSummary refills from a resource array before it indexes into it for
	 * a list summary.
	 */
	private String PreferenceTextArray[];
	
	/**
	 * Set when the save button starts an upload; onPause cancels it if it is still set.
	 */
	private UploadAsyncTask mUploadAsyncTask = null;
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;
		
	/**
	 * A non-null value marks Wi-Fi mode. Methods throughout the class branch on it: the save
	 * button, the SSID defaults, finish() and onKeyDown.
	 */
	private String mWifiIpStr;
	private boolean shared_pref_change_listener = false;

	/**
	 * Port from the "port" extra. It is used in the config and upload URLs and as the port of the
	 * credential AuthScope in get_web_auth.
	 */
	private int mWifiPortVal;
	/**
	 * Set to true whenever the access point SSID and password are written into the INI by the auth
	 * preference listener.
	 */
	private boolean mSaveWIFIAuthToIni = false;
	/**
	 * When true, the cancel button sets result code 200000 before finishing.
	 */
	private boolean mGotoFileListBack = false;	
	
	/**
	 * Mode value for the app-settings screen. The device screen is selected by comparing mConfMode
	 * with the literal 6.
	 */
	public static final int PREF_APP_CONF_MODE = 2;
	public static final int PREF_FW_CONF_MODE = 4;

	/**
	 * Intent extra keys that onCreate reads; callers must put values under these exact names.
	 */
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";		
	/**
	 * Model string passed to checkVersion and to getApplicationFullModelName. finish() and
	 * onCreate compare mFWModelName against an equal literal.
	 */
	public static final String MODEL_NAME = "650GW";

	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";

	/**
	 * Preference objects created in createFWPreferenceHierarchy and kept in fields.
	 * InitDynamicPreference loads values into them, InitPreferenceEvent attaches listeners to them
	 * and UpdateSummary sets their summaries. Fields guarded by a feature flag stay null when that
	 * flag is off.
	 */
	private CustomListPreference  TimeZoneList = null;
	private ButtonPreference      mAutoSyncButtonPreferene = null;
	private CustomListPreference  ImageSettingList = null;
	private CheckBoxPreference    ProfileTypeCheckBox = null;
	private CustomListPreference  VideoQualityList = null;
	/**
	 * Shows positions 1 to 5, while the INI stores Brightness as 0 to 4. Loading adds one and
	 * every write subtracts one.
	 */
	private SeekBarPreference     BrightnessSeekBar = null;

	private CheckBoxPreference    WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference    NormalRecordCheckBox = null;
	private CheckBoxPreference    VoiceRecordCheckBox = null;
	private CheckBoxPreference    DateDisplayCheckBox = null;

	private CustomListPreference  SpeedUnitList = null;
	private CustomListPreference  NormalRecordTimeList = null;
	private CustomListPreference  EventRecordTimeList = null;
	private CheckBoxPreference    AutoParkingCheckBox = null;

	/**
	 * G-sensor seek bars with range 0..100. Their keys are the same strings as the Tab2 INI keys,
	 * which lets onSharedPreferenceChanged copy a stored value straight into the INI.
	 */
	private SeekBarPreference     NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference     NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference     NormalGSensorFrontBackSeekBar = null;

	private SeekBarPreference     ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference     ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference     ParkingGSensorFrontBackSeekBar = null;

	private SeekBarPreference     MotionDetectionSeekBar = null;
	/**
	 * Created only when ENABLE_SPEED_ALERT_FEATURE is on. Its change value is a
	 * "mode####km####mph" string that the listener splits.
	 */
	private SpeedAlertPreference  SpeedAlertDialog = null;

	private CheckBoxPreference    LEDRecordStateCheckBox = null;
	/**
	 * Both LED colour checkboxes get no key, so only their change listeners carry their state into
	 * the INI: "1" when checked and "7" when unchecked.
	 */
	private CheckBoxPreference    LEDNormalModeColorCheckBox;
	private CheckBoxPreference    LEDParkingModeColorCheckBox;

	private CheckBoxPreference    StartGuideCheckBox = null;
	private CheckBoxPreference    NormalRecordStartCheckBox = null;
	private CheckBoxPreference    EventRecordStartCheckBox = null;
	private CheckBoxPreference    RecordModeChangeCheckBox = null;
	private CheckBoxPreference    FinishGuideCheckBox = null;
	private CheckBoxPreference    SpeedAlertVoiceCheckBox = null;
	private SeekBarPreference     VolumeSeekBar = null;
	
	/**
	 * Access point login preference. Its change value is "ssid####password", and the stored
	 * password is encoded with PittaCrypto.
	 */
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference    OnStartCheckBox = null;
	/**
	 * Created only when ENABLE_USER_INFO_FEATURE is on; the text it holds is written to Tab3
	 * userString.
	 */
	private UserInfoDialog        mUserInfoDialog = null;
	
	/**
	 * Selects which preference UpdateSummary changes. E_AppAutoRotation, E_FileFormat, E_AVOUT,
	 * E_AUTH_LOGIN_INFO and E_LanguageSelect have no case there, so they reach the default branch
	 * and change nothing.
	 */
	enum ENUM_INI_CATEGORY
	{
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
	 * Created only when ENABLE_LANGUAGE is on. Its values are positions in
	 * R.array.language_string, which the listener turns back into a language string.
	 */
	private CustomListPreference  LanguageList = null;
	
	/**
	 * Command-channel manager. onCreate takes it from PTA_Application.getAmbaManager only in Wi-Fi
	 * mode, with a config version of at least 1.06 and a matching model name. The upload,
	 * auto-sync and language paths close it and set it to null, after which finish() skips
	 * enterSetting.
	 */
	private CommuManager mCommuManager;

	
	/**
	 * Static flag that decides whether the speed alert preference, its voice checkbox and their
	 * INI reads and listeners exist. onCreate sets it in every model-type branch it takes.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;

	/**
	 * One index string per row of the two storage-rate tables below, "0" through "17".
	 */
	private static final String storagerate_entry_index[] = 
		{
				"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17" 
		};

	/**
	 * Each row's three numbers add up to 100. For example, row 0 gives 20 + 60 + 20, and rows 15
	 * to 17 have 0 as the third value. Row i lines up with storagerate_entry_index[i] and with the
	 * same row of the percent table.
	 */
	private static final String storagerate_entry_string[] =
		{
				"N:20 E:60 P:20", 	//0
				"N:30 E:50 P:20",		//1
				"N:40 E:40 P:20",		//2
				"N:50 E:30 P:20",		//3
				"N:60 E:20 P:20",		//4
																		
				"N:20 E:50 P:30",		//5
				"N:30 E:40 P:30",		//6
				"N:40 E:30 P:30",		//7
				"N:50 E:20 P:30",		//8

				"N:20 E:40 P:40",		//9
				"N:30 E:30 P:40",		//10
				"N:40 E:20 P:40",		//11
																		
				"N:20 E:30 P:50",		//12
				"N:30 E:20 P:50",		//13
																		
				"N:20 E:20 P:60",		//14

				"N:40 E:60 P:0",		//15
				"N:50 E:50 P:0",		//16
				"N:60 E:40 P:0"			//17
		};
	
	/**
	 * The same eighteen rows as storagerate_entry_string in the same order, with a percent sign
	 * after each number.
	 */
	private static final String storagerate_entry_string_with_percent[] =
		{
				"N:20% E:60% P:20%", 	//0
				"N:30% E:50% P:20%",		//1
				"N:40% E:40% P:20%",		//2
				"N:50% E:30% P:20%",		//3
				"N:60% E:20% P:20%",		//4

				"N:20% E:50% P:30%",		//5
				"N:30% E:40% P:30%",		//6
				"N:40% E:30% P:30%",		//7
				"N:50% E:20% P:30%",		//8

				"N:20% E:40% P:40%",		//9
				"N:30% E:30% P:40%",		//10
				"N:40% E:20% P:40%",		//11

				"N:20% E:30% P:50%",		//12
				"N:30% E:20% P:50%",		//13

				"N:20% E:20% P:60%",		//14

				"N:40% E:60% P:0%",		//15
				"N:50% E:50% P:0%",		//16
				"N:60% E:40% P:0%"			//17
		};
	
	/**
	 * These flags are set from the model type in onCreate before any preference is built.
	 * createFWPreferenceHierarchy, InitDynamicPreference, InitPreferenceEvent and UpdateSummary
	 * all read them, so they must not change while the screen is open. They are static and outlive
	 * this activity: onCreate clears ENABLE_LANGUAGE and ENABLE_VIDEO_QUALITY_CHANGE first and
	 * then assigns only the flags of the branch it takes; any other flag that branch does not
	 * touch keeps what an earlier screen left.
	 */
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_TIMESYNC = false;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE  = false;
	
	/**
	 * Finishes the Wi-Fi path on the UI thread once httpGetAsyncTask has run. A negative
	 * http_result means the download returned no file, so the screen closes with the config error
	 * toast. Otherwise it repeats the tail of onCreate: it builds the screen, clears stored
	 * values, loads the INI and attaches listeners.
	 */
	private void initMainConfiguration(int http_result)
	{
		if (http_result < 0)
		{
			PTA_Application.showCustomToast(this, this.getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// The labels are loaded here because the seek bar constructors in
		// createFWPreferenceHierarchy receive them as arguments.
		insensitive_str = this.getString(R.string.configuration_insensitive);
		sensitive_str = this.getString(R.string.configuration_sensitive);
		bright_str = this.getString(R.string.configuration_bright);
		normal_str = this.getString(R.string.normal);
		quieter_str = this.getString(R.string.configuration_quieter);
		louder_str = this.getString(R.string.configuration_louder);
		
		// Wipes the default SharedPreferences, so that values left by an earlier session cannot
		// show before InitDynamicPreference loads the INI.
		SharedPreferences shareprep = PreferenceManager.getDefaultSharedPreferences(ConfigurationWIFI_650GWActMain.this);
		shareprep.edit().clear().commit();

		if (mConfMode == PREF_APP_CONF_MODE)
		{
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if (mConfMode == 6)
		{
			setPreferenceScreen(createFWPreferenceHierarchy());

			// Only the Wi-Fi branch of onCreate starts the task that calls this method, so
			// mWifiIpStr is set and the save and cancel buttons are always added here.
			if (mWifiIpStr != null)
			{
				add_button_preference();
			}
		}
		
		// Needs setPreferenceScreen to have run first, because it clears the preferences through
		// getPreferenceScreen().
		RemovePreviousPreference();

		
		// InitDynamicPreference returns -2 as soon as one INI value is out of its range. Any
		// negative result closes the screen, playing the leftin and leftout animation.
		int config = InitDynamicPreference();
		if (config < 0)
		{
			PTA_Application.showCustomToast(this, this.getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}
		
		// Listeners are attached only after loading, so the setChecked, setPos and setValueIndex
		// calls made while loading do not reach onSharedPreferenceChanged and write values back
		// into the INI.
		InitPreferenceEvent();
	}
	
	/**
	 * Downloads config.ini into app storage on a worker thread, then hands the result code to
	 * initMainConfiguration on the UI thread through onPostExecute. setUrl must be called before
	 * execute().
	 */
	private class httpGetAsyncTask extends AsyncTask<Void, String, Void> 
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		private String strUrl = "";
		/**
		 * Starts at -1, so a run that never stores a download result is treated as a failure by
		 * initMainConfiguration.
		 */
		private int httpResult = -1;
		
		public void setUrl(String url)
		{
			strUrl = url;
		}
		
		@Override
		protected void onCancelled() 
		{
			cancel_oper.setBoolean(true);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void unused) 
		{
			// onPostExecute runs on the UI thread, which makes it safe for initMainConfiguration
			// to build preferences and show toasts from here.
			initMainConfiguration(httpResult);

			super.onPostExecute(unused);
		}

		/**
		 * Saves the download as net_config.ini, the name that mNetConfigIniPath ends in, so that
		 * InitDynamicPreference later opens this same file.
		 */
		@Override
		protected Void doInBackground(Void... params) 
		{
			/*
			 * download config.ini file
			 */
			httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);

			return null;
		}
	}

	/**
	 * Sets orientation and the static feature flags, then splits on whether an IP extra is
	 * present. In Wi-Fi mode the version file must already exist and the screen is built after the
	 * download; in storage mode the INIs are read from the given path and the screen is built
	 * inline. A failing version check shows a dialog and stops before any screen is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		String file_path;

		super.onCreate(savedInstanceState);

    	PTA_Application.setStatusBarColor(this);
		
		mGlobApplication = (PTA_Application)this.getApplicationContext();
		
		// isAutoRotation value 2 locks portrait, 1 locks landscape, and any other value leaves
		// orientation to the system.
		int rotation_flag = mGlobApplication.isAutoRotation();
		if (rotation_flag == 2)
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (rotation_flag == 1)
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// getExtras() is used without a null check, so the starting intent must carry extras.
		mStorageType = getIntent().getExtras().getInt("storage");

		// These two flags are static and are otherwise set only by the branches below. Clearing
		// them here keeps a value from an earlier screen from leaking into this one.
		ENABLE_LANGUAGE = false;
		ENABLE_VIDEO_QUALITY_CHANGE = false;
		mConfMode = 0;
		mConfMode = getIntent().getExtras().getInt(PREF_CONF_MODE);
		
		mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);
		
		// Wi-Fi mode: the device address arrives as an extra and the configuration is fetched over
		// HTTP.
		if (mWifiIpStr != null)
		{
			/*
			 * comes from wifi mode
			 */
			mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
			mIdStr = getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
			mMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
			mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");
			
			file_path = getPackageName();
		    // Built from the package name under /data/data; this matches the directory that
		    // openFileOutput writes to in download_from_http_with_auth.
		    mNetConfigIniPath = "/data/data/" + file_path + "/files" + "/net_config" + ".ini";
			mNetVersionIniPath = "/data/data/" + file_path + "/files" + "/net_version" + ".bin";
			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");		
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");	
			// The manager is used only when both strings are present and the config version parses
			// to at least 1.06f with a matching model. For example, "1.061" qualifies and "1.040"
			// does not. A non-numeric version string makes Float.parseFloat throw.
			if ((mFWModelName != null) && (mFWConfVersionName != null))			
			{
				float fwversion = Float.parseFloat( mFWConfVersionName);
				if (( Float.compare(fwversion, 1.06f) >= 0 ) && (mFWModelName.equals("650GW")))			
				{		
					// Registering this activity as the external data listener routes stream errors
					// and state changes to onExternalDataChanged.
					mCommuManager = PTA_Application.getAmbaManager();
					if (mCommuManager != null)
						mCommuManager.setOnExternalDataChangeListener(this);
				}
			}			
			// Despite the variable name, this checks the version file, whose presence decides
			// whether the screen can open at all.
			File net_config_file = new File(mNetVersionIniPath);
			if (net_config_file.exists() == false)
			{
				PTA_Application.showCustomToast(this, this.getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
				finish();
				return;
			}

			// The model, config version and region read here drive both the validity check and the
			// feature flags; the option value is kept in mFWOptionName.
			iniVersion = new INIFile(mNetVersionIniPath);
			String modelName = iniVersion.getStringProperty("firmware", "model");
			String config_version = iniVersion.getStringProperty("config", "version");
			String region = iniVersion.getStringProperty("firmware", "language");
			mFWOptionName = iniVersion.getStringProperty("local", "option");
			

			// A valid pair (see _IsValidConfigVersion) picks the flags by model type. The 1_060
			// and 1_061 types turn on speed alert, user info and time sync, while the base type
			// and any other type turn all three off.
			if (_IsValidConfigVersion(modelName, config_version, region))
			{
				EnDeviceModelType modelType;
				modelType = mGlobApplication.ToModelType(modelName, config_version, region);
				if(modelType == EnDeviceModelType.EnDeviceModelType650GW)
				{
					ENABLE_SPEED_ALERT_FEATURE = false;
					ENABLE_USER_INFO_FEATURE = false;
					ENABLE_TIMESYNC = false;
				}
				else if (modelType == EnDeviceModelType.EnDeviceModelType650GW_1_060)
				{
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;
				}
				else if (modelType == EnDeviceModelType.EnDeviceModelType650GW_1_061)
				{
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;
					// Language support is turned on only for a non-Korean device whose command
					// channel reports config version 1001 or later.
					if ((region.equals("Korea") == false) && (mCommuManager != null) && (mCommuManager.getConfigVersion() >= 1001))
					{
						ENABLE_LANGUAGE = true;
					}
					// Only the 1.061 branches set this flag; onCreate clears it beforehand.
					ENABLE_VIDEO_QUALITY_CHANGE = true;
				}
				else
				{
					ENABLE_SPEED_ALERT_FEATURE = false;
					ENABLE_USER_INFO_FEATURE = false;
					ENABLE_TIMESYNC = false;
				}
			}
			else
			{
				// For an unaccepted version, checkVersion's result chooses the message: 1 gives
				// low_app_version_error, 2 and -1 give low_disk_version_error, and -2 and -3 give
				// conf_file_error. A result of 0, or any other value, falls through and the screen
				// still loads.
				int check_version_flag;
				
				check_version_flag = mGlobApplication.checkVersion(MODEL_NAME, modelName, config_version, region);
				if (check_version_flag != 0)
				{
					if (check_version_flag == 1)
					{
						String msg = this.getString(R.string.low_app_version_error);
						// The dialog is not cancelable, so pressing Yes, which calls finish(), is
						// the only way out of it.
						final AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this);
						builder.setMessage(msg)
							   .setCancelable(false)
							   .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener()
							   {
								   public void onClick(DialogInterface dialog, int id) 
								   {
									   finish();
								   }
							   })
							   .setOnCancelListener(new DialogInterface.OnCancelListener()
							   {
								   public void onCancel(DialogInterface dialog) 
								   {
									   dialog.dismiss();
								   }
						   });

						AlertDialog alert_dialog = builder.create();
						alert_dialog.setIcon(R.drawable.dinfo);
						alert_dialog.show();	
						
						// Returning here leaves the activity without a preference screen until the
						// user closes the dialog.
						return;
					}
					else if (check_version_flag == 2)
					{
						String msg = this.getString(R.string.low_disk_version_error);
						final AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this);
						builder.setMessage(msg)
							   .setCancelable(false)
							   .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener()
							   {
								   public void onClick(DialogInterface dialog, int id) 
								   {
									   finish();
								   }
							   })
							   .setOnCancelListener(new DialogInterface.OnCancelListener()
							   {
								   public void onCancel(DialogInterface dialog) 
								   {
									   dialog.dismiss();
								   }
						   });

						AlertDialog alert_dialog = builder.create();
						alert_dialog.setIcon(R.drawable.dinfo);
						alert_dialog.show();	
						
						return;
					}					
					else if (check_version_flag == -1)
					{
						String msg = this.getString(R.string.low_disk_version_error);
						final AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this);
						builder.setMessage(msg)
							   .setCancelable(false)
							   .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener()
							   {
								   public void onClick(DialogInterface dialog, int id) 
								   {
									   finish();
								   }
							   })
							   .setOnCancelListener(new DialogInterface.OnCancelListener()
							   {
									public void onCancel(DialogInterface dialog) 
									{
										dialog.dismiss();
									}
							   });

						AlertDialog alert_dialog = builder.create();
						alert_dialog.setIcon(R.drawable.dinfo);
						alert_dialog.show();	
						
						return;
					}					
					else if (check_version_flag == -3)					
					{
						String msg = this.getString(R.string.conf_file_error);
						final AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this);
						builder.setMessage(msg)
							   .setCancelable(false)
							   .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener()
							   {
								   public void onClick(DialogInterface dialog, int id) 
								   {
									   finish();
								   }
							   })
							   .setOnCancelListener(new DialogInterface.OnCancelListener()
							   {
								   public void onCancel(DialogInterface dialog) 
								   {
									   dialog.dismiss();
								   }
							   });

						AlertDialog alert_dialog = builder.create();
						alert_dialog.setIcon(R.drawable.dinfo);
						alert_dialog.show();	
						
						return;
					}					
					else if (check_version_flag == -2)					
					{
						String msg = this.getString(R.string.conf_file_error);
						final AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this);
						builder.setMessage(msg)
							   .setCancelable(false)
							   .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener()
							   {
								   public void onClick(DialogInterface dialog, int id) 
								   {
									   finish();
								   }
							   })
							   .setOnCancelListener(new DialogInterface.OnCancelListener()
							   {
								   public void onCancel(DialogInterface dialog) 
								   {
									   dialog.dismiss();
								   }
						   	   });

						AlertDialog alert_dialog = builder.create();
						alert_dialog.setIcon(R.drawable.dinfo);
						alert_dialog.show();	
						
						return;
					}					
				}
			}	
			
			// The URL carries no credentials in either branch; get_web_auth attaches mIdStr and
			// mPasswordStr through its credentials provider.
			String config_path_url;

			if (PTA_Application.mIsAuthRequired == true)			
			{
				config_path_url = "http://" + mWifiIpStr +
										      ":" +
										      String.valueOf(mWifiPortVal) +
										      "/Config/config.ini";
			}
			else
			{				
				config_path_url = "http://" + mWifiIpStr +
										      ":" +
										      String.valueOf(mWifiPortVal) +
										      "/Config/config.ini";
			}

			// the preference screen is built once the download has finished
			httpGetAsyncTask mHttpGetAsyncTask = new httpGetAsyncTask();			
			mHttpGetAsyncTask.setUrl(config_path_url);
			mHttpGetAsyncTask.execute();
			// Returns before the shared tail below, because the screen is built only after the
			// download finishes, in initMainConfiguration.
			return;
		}
		else
		{
			/*
			 * comes from sdcard mode
			 */
			file_path = getIntent().getExtras().getString(PREF_OPER_PATH);
			// A null or empty path sets no INI paths and changes no flags, yet control still
			// reaches the shared tail below.
			if ((file_path != null) && (file_path.compareTo("") != 0))
			{
				// Storage type 3 expects the flat file names directly under the path, and no
				// separator is added. For example, "/dir/" gives "/dir/net_config.ini". Other
				// types use path + "/Config/config.ini" and path + "/Config/version.bin".
				if (mStorageType == 3)
				{
					mSDConfigIniPath = file_path + "net_config.ini";
					mSDVersionIniPath = file_path + "net_version.bin";
					mDefaultExternalRootPath = file_path;
				}
				else
				{
					mSDVersionIniPath = file_path + "/Config" + "/version.bin";
					mSDConfigIniPath = file_path + "/Config" + "/config" + ".ini";
					mDefaultExternalRootPath = file_path;					
				}
				
				iniVersion = new INIFile(mSDVersionIniPath);
				String modelName = iniVersion.getStringProperty("firmware", "model");
				String config_version = iniVersion.getStringProperty("config", "version");			
				String region = iniVersion.getStringProperty("firmware", "language");
				mFWOptionName = iniVersion.getStringProperty("local", "option");
				
				// The flag branches are the same as in Wi-Fi mode. mCommuManager is never set in
				// storage mode, so no condition that depends on it passes here.
				if (_IsValidConfigVersion(modelName, config_version, region))
				{
					EnDeviceModelType modelType;
					modelType = mGlobApplication.ToModelType(modelName, config_version, region);
					if(modelType == EnDeviceModelType.EnDeviceModelType650GW)
					{
						ENABLE_SPEED_ALERT_FEATURE = false;
						ENABLE_USER_INFO_FEATURE = false;
						ENABLE_TIMESYNC = false;
					}
					else if (modelType == EnDeviceModelType.EnDeviceModelType650GW_1_060)
					{
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;
					}
					else if (modelType == EnDeviceModelType.EnDeviceModelType650GW_1_061)
					{
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;
						if ((region.equals("Korea") == false) && (mCommuManager != null) && (mCommuManager.getConfigVersion() >= 1001))
						{
							ENABLE_LANGUAGE = false;
						}
						ENABLE_VIDEO_QUALITY_CHANGE = true;
					}
					else
					{
						ENABLE_SPEED_ALERT_FEATURE = false;
						ENABLE_USER_INFO_FEATURE = false;
						ENABLE_TIMESYNC = false;
					}
				}
				else
				{
					int check_version_flag;
					
					check_version_flag = mGlobApplication.checkVersion(MODEL_NAME, modelName, config_version, region);
					if (check_version_flag != 0)
					{
						if (check_version_flag == 1)
						{
							String msg = this.getString(R.string.low_app_version_error);
							final AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this);
							builder.setMessage(msg)
								   .setCancelable(false)
								   .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener()
								   {
									   public void onClick(DialogInterface dialog, int id) 
									   {
										   finish();
									   }
								   })
								   .setOnCancelListener(new DialogInterface.OnCancelListener()
								   {
									   public void onCancel(DialogInterface dialog) 
									   {
										   dialog.dismiss();
									   }
							   });

							AlertDialog alert_dialog = builder.create();
							alert_dialog.setIcon(R.drawable.dinfo);
							alert_dialog.show();	
							
							return;
						}
						else if (check_version_flag == 2)
						{
							String msg = this.getString(R.string.low_disk_version_error);
							final AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this);
							builder.setMessage(msg)
								   .setCancelable(false)
								   .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener()
								   {
									   public void onClick(DialogInterface dialog, int id) 
									   {
										   finish();
									   }
								   })
								   .setOnCancelListener(new DialogInterface.OnCancelListener()
								   {
									   public void onCancel(DialogInterface dialog) 
									   {
										   dialog.dismiss();
									   }
							   });

							AlertDialog alert_dialog = builder.create();
							alert_dialog.setIcon(R.drawable.dinfo);
							alert_dialog.show();	
							
							return;
						}					
						else if (check_version_flag == -1)
						{
							String msg = this.getString(R.string.low_disk_version_error);
							final AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this);
							builder.setMessage(msg)
								   .setCancelable(false)
								   .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener()
								   {
									   public void onClick(DialogInterface dialog, int id) 
									   {
										   finish();
									   }
								   })
								   .setOnCancelListener(new DialogInterface.OnCancelListener()
								   {
										public void onCancel(DialogInterface dialog) 
										{
											dialog.dismiss();
										}
								   });

							AlertDialog alert_dialog = builder.create();
							alert_dialog.setIcon(R.drawable.dinfo);
							alert_dialog.show();	
							
							return;
						}					
						else if (check_version_flag == -3)					
						{
							String msg = this.getString(R.string.conf_file_error);
							final AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this);
							builder.setMessage(msg)
								   .setCancelable(false)
								   .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener()
								   {
									   public void onClick(DialogInterface dialog, int id) 
									   {
										   finish();
									   }
								   })
								   .setOnCancelListener(new DialogInterface.OnCancelListener()
								   {
									   public void onCancel(DialogInterface dialog) 
									   {
										   dialog.dismiss();
									   }
							   });

							AlertDialog alert_dialog = builder.create();
							alert_dialog.setIcon(R.drawable.dinfo);
							alert_dialog.show();	
							
							return;
						}					
						else if (check_version_flag == -2)					
						{
							String msg = this.getString(R.string.conf_file_error);
							final AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this);
							builder.setMessage(msg)
								   .setCancelable(false)
								   .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener()
								   {
									   public void onClick(DialogInterface dialog, int id) 
									   {
										   finish();
									   }
								   })
								   .setOnCancelListener(new DialogInterface.OnCancelListener()
								   {
									   public void onCancel(DialogInterface dialog) 
									   {
										   dialog.dismiss();
									   }
							   	   });

							AlertDialog alert_dialog = builder.create();
							alert_dialog.setIcon(R.drawable.dinfo);
							alert_dialog.show();	
							
							return;
						}					
					}
				}
			}
		}

		// Shared tail for storage mode. Wi-Fi mode returns earlier and repeats these steps in
		// initMainConfiguration.
		insensitive_str = this.getString(R.string.configuration_insensitive);
		sensitive_str = this.getString(R.string.configuration_sensitive);
		bright_str = this.getString(R.string.configuration_bright);
		normal_str = this.getString(R.string.normal);
		quieter_str = this.getString(R.string.configuration_quieter);
		louder_str = this.getString(R.string.configuration_louder);
		
		SharedPreferences shareprep = PreferenceManager.getDefaultSharedPreferences(ConfigurationWIFI_650GWActMain.this);
		shareprep.edit().clear().commit();		
		
		if (mConfMode == PREF_APP_CONF_MODE)
		{
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if (mConfMode == 6)
		{
			setPreferenceScreen(createFWPreferenceHierarchy());

			if (mWifiIpStr != null)
			{
				add_button_preference();
			}
			else
			{
				// mWifiIpStr is always null on this path, so the save and cancel buttons appear
				// only for storage type 3. Other storage types rely on each listener's immediate
				// save and the normal back key.
				if (mStorageType == 3)
				{
					add_button_preference();
				}
			}
		}
		
		RemovePreviousPreference();
		
		// The same error handling as initMainConfiguration: an out-of-range INI value closes the
		// screen with a toast.
		int config = InitDynamicPreference();
		if (config < 0)
		{
			PTA_Application.showCustomToast(this, this.getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}

		InitPreferenceEvent();
	}
		
	/**
	 * Accepts a version only when ToModelType's result and the exact config version string agree:
	 * "1.040" for the base type, "1.060" for 1_060 and "1.061" for 1_061. A model mapped to 1_060
	 * with version "1.061" returns false, and any other model type returns false.
	 */
	public boolean _IsValidConfigVersion(String modelName, String configVersion, String region)
	{
		EnDeviceModelType modelType;
		
		modelType = mGlobApplication.ToModelType(modelName, configVersion, region);
		switch (modelType)
		{
			case EnDeviceModelType650GW:
				{					
					if (("1.040").compareTo(configVersion) == 0)
					{
						return true;
					}					
				}
				break;


			case EnDeviceModelType650GW_1_060:
				{					
					if (("1.060").compareTo(configVersion) == 0)
					{
						return true;
					}					
				}
				break;								

			case EnDeviceModelType650GW_1_061:
				{					
					if (("1.061").compareTo(configVersion) == 0)
					{
						return true;
					}					
				}
				break;								

			default :
				{
					return false;
				}
			
		}
		
		return false;
	}
	
	/**
	 * Set by the result dialogs just before they call finish(), so that finish() skips the
	 * enterSetting call on a channel that is closed or broken.
	 */
	private boolean doGlobalCancel = false;
	/**
	 * Receives the upload result messages from UploadAsyncTask. It is created during construction
	 * on the main thread, so handleMessage runs there and may show dialogs.
	 */
	final Handler uiHander = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			Bundle resBundle = msg.getData();
			String mode = resBundle.getString("type");

			// On success the listener is detached first, so closing the manager does not send
			// events back into this activity. The one-second sleep here blocks the UI thread
			// before close().
			if (mode.compareTo("UploadSuccess") == 0)
			{
				String alert_str = ConfigurationWIFI_650GWActMain.this.getString(R.string.wifi_will_be_disconnected_because_of_reboot);
				if(mCommuManager != null)
				{
					mCommuManager.setOnExternalDataChangeListener(null);
					try 
					{
						Thread.sleep(1000);
					} 
					catch (InterruptedException e) 
					{		
						e.printStackTrace();
					}
					
					try 
					{
						mCommuManager.close();
						mCommuManager = null;
					} 
					catch (CommuTimeoutException e) 
					{
						e.printStackTrace();
					}
				}
				else
				{
					// Without a command channel a different message is shown, one that says the
					// device needs a restart.
					alert_str = ConfigurationWIFI_650GWActMain.this.getString(R.string.neet_to_restart_blackvue);
				}
				
				View.OnClickListener set_alert_call_back = new View.OnClickListener()
				{
					public void onClick(View v)
					{
						Intent intent = new Intent();
						// Result code 8011 is returned to the caller after either a successful or
						// a failed upload.
						setResult(8011, intent);
						doGlobalCancel = true;

						finish();

					}
				};				

				// Not cancelable, so the activity can only end through the dialog's button
				// callback.
				CustomDialog alert_dialog = new CustomDialog(ConfigurationWIFI_650GWActMain.this, R.drawable.dinfo, "",
						alert_str, set_alert_call_back, false);
				alert_dialog.setCancelable(false);
				alert_dialog.show();
			}
			else if (mode.compareTo("UploadFail") == 0)
			{
				String alert_str = ConfigurationWIFI_650GWActMain.this.getString(R.string.wifi_fw_error);

				View.OnClickListener set_alert_call_back = new View.OnClickListener()
				{
					public void onClick(View v)
					{
						Intent intent = new Intent();
						setResult(8011, intent);
						doGlobalCancel = true;

						finish();

					}
				};				

				CustomDialog alert_dialog = new CustomDialog(ConfigurationWIFI_650GWActMain.this, R.drawable.dinfo, "",
						alert_str, set_alert_call_back, false);
				alert_dialog.setCancelable(false);
				alert_dialog.show();
			}			
		}
	};

	/**
	 * Receives messages from onExternalDataChanged and from the auto-sync and language tasks. A
	 * message without a "type" string is ignored after the Wi-Fi message check.
	 */
	final Handler uiHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			Bundle resBundle = msg.getData();
			String wifi_message_type = resBundle.getString("wifi_message_type");

			if (wifi_message_type != null)
			{
				if (wifi_message_type.compareTo("weak_signal") == 0)
				{
	
				}
				else if (wifi_message_type.compareTo("no_signal_end") == 0)
				{
	
				}
			}

			String mode = resBundle.getString("type");
			if (mode == null)
			{
				return;
			}

			if (mode.compareTo("CommuStateChanged") == 0)
			{

			}
			else if (mode.compareTo("CommuStreamError") == 0)
			{
				Intent intent = new Intent();
				setResult(8012, intent);
				doGlobalCancel = true;

				finish();
			}
			else if (mode.compareTo("AutoSyncSuccess") == 0)
			{
				if(mCommuManager != null)
				{
					mCommuManager.setOnExternalDataChangeListener(null);
				}
				
				String alert_str = ConfigurationWIFI_650GWActMain.this.getString(R.string.success_of_auto_sync);
				new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this).setCancelable(false).setIcon(R.drawable.dinfo).setMessage(alert_str)
				.setPositiveButton(ConfigurationWIFI_650GWActMain.this.getString(R.string.str_yes), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();						
						AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this);
						builder.setMessage(ConfigurationWIFI_650GWActMain.this.getString(R.string.wifi_will_be_disconnected_because_of_reboot))
						  .setCancelable(false)
						  .setPositiveButton(ConfigurationWIFI_650GWActMain.this.getString(R.string.str_yes),
							  new DialogInterface.OnClickListener() 
							  {
								 public void onClick(DialogInterface dialog, int id) 
								 {		
									Intent intent = new Intent();
									setResult(8011, intent);
									doGlobalCancel = true;

									finish();
								 }
							  });
						  
						AlertDialog alert_dialog = builder.create();
						alert_dialog.setIcon(R.drawable.dinfo);
						alert_dialog.show();	
						
					}
				}).show();
			}
			else if (mode.compareTo("AutoSyncFail") == 0)
			{
				String alert_str = ConfigurationWIFI_650GWActMain.this.getString(R.string.failed_to_auto_sync);
				new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this).setIcon(R.drawable.dinfo).setMessage(alert_str)
				.setPositiveButton(ConfigurationWIFI_650GWActMain.this.getString(R.string.str_yes), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				}).show();
			}
			else if (mode.compareTo("LanguageChangeSuccess") == 0)
			{
				// LanguageAsyncTask closed the manager and set it to null before sending this
				// message, so this check only detaches a manager that is still present. finish()
				// then skips enterSetting because the manager is null.
				if(mCommuManager != null)
				{
					mCommuManager.setOnExternalDataChangeListener(null);
				}
				
				String alert_str = ConfigurationWIFI_650GWActMain.this.getString(R.string.success_of_language_change);
				new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this).setCancelable(false).setIcon(R.drawable.dinfo).setMessage(alert_str)
				.setPositiveButton(ConfigurationWIFI_650GWActMain.this.getString(R.string.str_yes), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();						
						Intent intent = new Intent();
						// Result code 100 is returned after a language change. doGlobalCancel is
						// not set here.
						setResult(100, intent);
						finish();						
					}
				}).show();
			}
			else if (mode.compareTo("LanguageChangeFail") == 0)
			{
				String alert_str = ConfigurationWIFI_650GWActMain.this.getString(R.string.failed_to_language_change);
				new AlertDialog.Builder(ConfigurationWIFI_650GWActMain.this).setIcon(R.drawable.dinfo).setMessage(alert_str)
				.setPositiveButton(ConfigurationWIFI_650GWActMain.this.getString(R.string.str_yes), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				}).show();
			}			
		}
	};

	/**
	 * Adds the save and cancel buttons at the bottom of the window's content frame, on top of the
	 * list. Because inflate is given llm as its root, mButtonView is llm itself. The list parent
	 * gets 75 dp of bottom padding so the last row is not hidden behind the buttons.
	 */
	public void add_button_preference()
	{
		FrameLayout content = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);

		LinearLayout llm = new LinearLayout(ConfigurationWIFI_650GWActMain.this);
		llm.setOrientation(LinearLayout.VERTICAL);
		llm.setGravity(Gravity.BOTTOM);
		View mButtonView = LayoutInflater.from(ConfigurationWIFI_650GWActMain.this).inflate(R.layout.config_save_cancel_layout, llm);
		ViewGroup parent = (ViewGroup)getListView().getParent();
		parent.setPadding(0, 0, 0, PTA_Application.dpTopx(75));

		Button saveButton = (Button)(mButtonView.findViewById(R.id.alarm_save));
		saveButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Save in Wi-Fi mode uploads the already-saved local copy. Storage type 3 returns
				// result 3004 without another save, because every listener has already saved. Any
				// other storage mode saves once more and closes.
				if (mWifiIpStr != null)
				{					
					mUploadAsyncTask = new UploadAsyncTask();
					mUploadAsyncTask.execute();
				}
				else
				{
					if (mStorageType == 3)
					{
						setResult(3004, null);
						finish();
					}
					else
					{
						iniConfig.save();
						finish();
					}
				}			
			}
		});

		Button cancelButton = (Button)mButtonView.findViewById(R.id.alarm_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Cancel does not undo anything: the listeners have already written each change to
				// the INI file. In Wi-Fi mode, cancel only skips the upload of the local copy.
				if (mGotoFileListBack)
				{
					Intent intent = new Intent();
					setResult(200000, intent);		
				}				
				finish();
			}
		});		
		content.addView(mButtonView);
	}
	
	/*
	 * function to upload net_config.ini file to blackvue
	*/
	public int upload_blackvue_config()
	{
		 // Uploads mNetConfigIniPath as a multipart POST to upload.cgi. It returns -1 on any IO
		 // failure and 0 after the reply has been read, or when the body was never written. The
		 // part layout is built by hand below, so the delimiter string must stay the same in every
		 // place it is written.
		 HttpURLConnection connection = null;
		 DataOutputStream outputStream = null;
		 DataInputStream inputStream = null;
		 String urlServer = "";
		 String crlf = "\r\n";
		 String twoHyphens = "-----";
		 String boundary =  "*****";
		 int bytesRead, bytesAvailable, bufferSize;
		 byte[] buffer;
		 // Caps each read at 1 MiB (1048576 bytes); a smaller file is sent in one chunk.
		 int maxBufferSize = 1*1024*1024;
		 String fileName = mNetConfigIniPath;

		 Boolean func_result = false;

		 // When authentication is required, the credentials go both into the URL and into a Basic
		 // Authorization header added further down.
		 if (PTA_Application.mIsAuthRequired == true)
		 {
			 urlServer = "http://" + mIdStr +
					 ":" +
					 mPasswordStr +
					 "@" +
					 mWifiIpStr +
					 ":" +
					 String.valueOf(mWifiPortVal) +
					 "/upload.cgi";
		 }
		 else
		 {			 
			 urlServer = "http://" + mWifiIpStr +
					 ":" +
					 String.valueOf(mWifiPortVal) +
					 "/upload.cgi";
		 }

		 FileInputStream fileInputStream = null;
		 try
		{
			Log.e("BlackVue", "Inside second Method");
			fileInputStream = new FileInputStream(new File(fileName));
			URL url = new URL(urlServer);
			connection = (HttpURLConnection) url.openConnection();

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			// The boundary declared in the header is "*****". Each delimiter line in the body is
			// twoHyphens + boundary, so changing either string changes the delimiters the device
			// must parse.
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ boundary);
			if (PTA_Application.mIsAuthRequired == true)
				connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));

			outputStream = new DataOutputStream(connection.getOutputStream());

	        Log.d("BlackVue",twoHyphens + boundary + crlf);
	        // Body order: a delimiter line, a FileType part whose value is "config", another
	        // delimiter, a FileData part named config.ini with an octet-stream type, then the file
	        // bytes and a CRLF.
	        outputStream.writeBytes(twoHyphens + boundary + crlf);

	        String contentDisposition = "Content-Disposition: form-data; name=\"FileType\"" + crlf;
	        Log.d("BlackVue",contentDisposition);
	        outputStream.writeBytes(contentDisposition);

	        String newLine ="\r\n";
	        Log.d("BlackVue",newLine);

	        // This blank line separates the FileType part's headers from its value; the value is
	        // written with no trailing CRLF before the next delimiter.
	        outputStream.writeBytes("\r\n");

	        String fileTypeStr = "config";
	        Log.d("BlackVue",fileTypeStr);

	        outputStream.writeBytes(fileTypeStr);
	        String boundaryMessage = twoHyphens + boundary + crlf;
	        Log.d("BlackVue",boundaryMessage);

	        outputStream.writeBytes(boundaryMessage);
	        String contentDispossitionFileData = "Content-Disposition: form-data; name=\"FileData\";" + " filename=\"" + "config" + "." + "ini" + "\"" + crlf;
	        Log.d("BlackVue",contentDispossitionFileData);
	        outputStream.writeBytes(contentDispossitionFileData);
	        String uploadFileType = "Content-Type: application/octet-stream" + crlf;
	        Log.d("BlackVue",uploadFileType);
	        outputStream.writeBytes(uploadFileType);

	        Log.d("BlackVue",newLine);
	        outputStream.writeBytes(newLine);

			// available() gives the bytes left in the file. For a 3000-byte file the first read
			// takes 3000 bytes, then available() is 0, so the next read asks for 0 bytes, returns
			// 0, and the loop stops. An empty file writes no data at all.
			bytesAvailable = fileInputStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[bufferSize];

			// Read file
			bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			while (bytesRead > 0)
			{
				outputStream.write(buffer, 0, bytesRead);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}
	        Log.d("BlackVue",newLine);
	        outputStream.writeBytes(newLine);
	        
	        // The closing delimiter (twoHyphens + boundary + twoHyphens) is written only when the
	        // version file's firmware version parses to 9.0 or more. For example, "9.100" adds it
	        // and "1.500" does not.
	        String inuvfyVal =  iniVersion.getStringProperty("firmware", "version");
	        if(inuvfyVal!=null){
	        
		        Float firmwareVersion = Float.valueOf(inuvfyVal);
		        if(firmwareVersion >= 9.000){
		        
			        String end = twoHyphens + boundary + twoHyphens + crlf ;
			        Log.d("BlackVue",end);
			 
			        outputStream.writeBytes(end);
			        
		        }
		    }
			 
			// Closing the output stream ends the request body; the response is read only after
			// this.
			fileInputStream.close();
			outputStream.flush();
			outputStream.close();
			func_result = true;
		}
		 catch (MalformedURLException ex)
		 {
			 Log.e("BlackVue", "error: " + ex.getMessage(),ex);
			 func_result = false;
			 return -1;
		 }
		 catch (IOException ioe)
		 {
			 Log.e("BlackVue", "error: " + ioe.getMessage(),ioe);
			 func_result = false;
			 return -1;
		 }
		 finally
		 {
			 // Runs on both the success and the failure paths, so the file stream is released even
			 // when the upload throws.
			 closeQuietly(fileInputStream);
		 }
		 
		// The reply is read only to log its lines; a failure here, such as an error status, is
		// logged and the method returns -1.
		if (func_result)
		{
			try
			{
				inputStream = new DataInputStream(connection.getInputStream());
				String str;
				while (( str = inputStream.readLine()) != null)
				{
					Log.e("BlackVue","Server Response"+str);
				}
				inputStream.close();
			}
			catch (IOException ioex)
			{
				Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
				return -1;
			}
			finally
			{
				closeQuietly(inputStream);
				connection.disconnect();
			}
		}
		// 0 also covers the case where the body was never written, because func_result stayed
		// false and the reply was not read.
		return 0;
	}	
	
	/**
	 * Builds the app-settings screen, which holds only the Wi-Fi signal checker checkbox added
	 * straight to root. Its key, WIFISignalChecker, is what InitDynamicPreference looks up with
	 * findPreference.
	 */
	public PreferenceScreen createAppPreferenceHierarchy() 
	{
		PreferenceManager pm = getPreferenceManager();
		PreferenceScreen root = pm.createPreferenceScreen(this);   		

		if (mConfMode == PREF_APP_CONF_MODE)
		{
			PreferenceScreen AppConfPref = pm.createPreferenceScreen(this);
			AppConfPref.setTitle(this.getString(R.string.setting));
			AppConfPref.setSummary(this.getString(R.string.setting));

			{
				WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
				WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
				WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
				String main_title_str = this.getString(R.string.WIFISIGNALCHECKER);
				WifiSignalCheckerOffCheckBox.setTitle(main_title_str);
				main_title_str = this.getString(R.string.WIFISIGNALCHECKER);
				WifiSignalCheckerOffCheckBox.setSummary(main_title_str);
				root.addPreference(WifiSignalCheckerOffCheckBox);
			}
		}
		
		return root;
	}
	 
	/**
	 * Builds the device screen from four top-level groups (basic, sensitivity, others,
	 * authentication), plus a language list when ENABLE_LANGUAGE is on. The feature flags must be
	 * final before this runs, because the preferences they guard are either created here or left
	 * null.
	 */
	public PreferenceScreen createFWPreferenceHierarchy() 
	{
		PreferenceManager pm = getPreferenceManager();
		PreferenceScreen root = pm.createPreferenceScreen(this);  
		
		PTA_Application.getApplicationFullModelName(MODEL_NAME);
		
		root.setTitle(this.getString(R.string.firmware));

		/*
		 * BASIC
		 */
		if (mConfMode == 6)
		{
			PreferenceScreen RecordingPref = pm.createPreferenceScreen(this);
			RecordingPref.setLayoutResource(R.layout.custom_preference_screen_main);
			RecordingPref.setTitle(this.getString(R.string.BASIC_SETTING));
			RecordingPref.setSummary(this.getString(R.string.BASIC_SETTING_DESCRIPTION));
			RecordingPref.setIcon(R.drawable.img_setting_basic);
			{
				/*
				 * Device Time Zone
				 */
				TimeZoneList = new CustomListPreference(this);
				// The keys set in this method are the names that InitDynamicPreference and
				// onSharedPreferenceChanged expect; changing one breaks the link to its INI value.
				TimeZoneList.setKey("TimeZone");

				String main_title_str = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
				TimeZoneList.setTitle(main_title_str);

				main_title_str = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
				TimeZoneList.setSummary(main_title_str);

				String timeZoneEntries[];
				timeZoneEntries = this.getResources().getStringArray(R.array.timezone_list);	
				// Entries and values must have the same length and order. setValueIndex and
				// UpdateSummary both index into the entries with the position derived from the INI
				// value.
				TimeZoneList.setEntries(timeZoneEntries);

				String timeZoneValues[];
				timeZoneValues = this.getResources().getStringArray(R.array.timezone_index);	
				TimeZoneList.setEntryValues(timeZoneValues);

				main_title_str = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
				TimeZoneList.setDialogTitle(main_title_str);

				RecordingPref.addPreference(TimeZoneList);

				/*
				 * Image Settings
				 */
				PreferenceScreen ImagePref = pm.createPreferenceScreen(this);
				ImagePref.setLayoutResource(R.layout.custom_preference_screen);

				main_title_str = this.getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
				ImagePref.setTitle(main_title_str);

				main_title_str = this.getString(R.string.resolution_quality_brightness);
				ImagePref.setSummary(main_title_str);
				
				main_title_str = this.getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
				ImageSettingList = new CustomListPreference(this);
				ImageSettingList.setLayoutResource(R.layout.custom_preference);
				ImageSettingList.setKey("ImageSetting");
				ImageSettingList.setTitle(main_title_str);
				ImageSettingList.setSummary(main_title_str);
				
				String temp_string[];
				// InitDynamicPreference accepts ImageSetting values 0..3 and UpdateSummary indexes
				// this same array, so the array needs at least four entries.
				temp_string = this.getResources().getStringArray(R.array.video_resolution_550GW_list);	
				ImageSettingList.setEntries(temp_string);

				String temp_index_string[];
				temp_index_string = this.getResources().getStringArray(R.array.video_resolution_550GW_index);	
				ImageSettingList.setEntryValues(temp_index_string);	
				
				ImageSettingList.setDialogTitle(main_title_str);
				ImagePref.addPreference(ImageSettingList);	
				
				{
					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
					VideoQualityList = new CustomListPreference(this);
					VideoQualityList.setLayoutResource(R.layout.custom_preference);
					VideoQualityList.setKey("VideoQuality");
					VideoQualityList.setTitle(main_title_str);
					VideoQualityList.setSummary(main_title_str);
					
					String qualityEntries[];
					String qualityValues[];
					// The same flag chooses the array in UpdateSummary's E_VideoQuality case, so
					// the list and its summary always read from one array.
					if(!ENABLE_VIDEO_QUALITY_CHANGE)
					{
						qualityEntries = this.getResources().getStringArray(R.array.videoprofilequality_650GW_list);	
						qualityValues = this.getResources().getStringArray(R.array.videoprofilequality_650GW_index);
					}
					else
					{
						qualityEntries = this.getResources().getStringArray(R.array.videoprofilequality_list_1_061);	
						qualityValues = this.getResources().getStringArray(R.array.videoprofilequality_index_1_061);	
					}
					VideoQualityList.setEntries(qualityEntries);
					VideoQualityList.setEntryValues(qualityValues);	
					
					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
					VideoQualityList.setDialogTitle(main_title_str);
					ImagePref.addPreference(VideoQualityList);
				}
				
				main_title_str = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
				// Constructed with 1, 5 and 3 and labelled from normal_str to bright_str.
				// InitDynamicPreference sets positions 1 to 5 from the INI values 0 to 4.
				BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
				BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
				BrightnessSeekBar.setKey("Brightness");
				BrightnessSeekBar.setTitle(main_title_str);
				BrightnessSeekBar.setSummary(main_title_str);
				BrightnessSeekBar.setDialogTitle(main_title_str);
				// Persistence makes a position change reach SharedPreferences under the key
				// "Brightness", where onSharedPreferenceChanged picks it up.
				BrightnessSeekBar.setPersistent(true);
				
				ImagePref.addPreference(BrightnessSeekBar);
				
				RecordingPref.addPreference(ImagePref);

				/*
				 * Recording Settings
				 */
				PreferenceScreen RecordSettingPref = pm.createPreferenceScreen(this);
				RecordSettingPref.setLayoutResource(R.layout.custom_preference_screen);
				
				main_title_str = this.getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
				RecordSettingPref.setTitle(main_title_str);

				main_title_str = this.getString(R.string.adjust_options);
				RecordSettingPref.setSummary(main_title_str);
				
				{
					// Tab1 checkboxes such as this one store "0" in the INI for checked and "1"
					// for unchecked; see the listeners in InitPreferenceEvent.
					NormalRecordCheckBox = new BBCheckBoxPreference(this);
					NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					NormalRecordCheckBox.setKey("NormalRecord");
					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
					NormalRecordCheckBox.setTitle(main_title_str);
					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
					NormalRecordCheckBox.setSummary(main_title_str);						
					RecordSettingPref.addPreference(NormalRecordCheckBox);
					
					VoiceRecordCheckBox = new BBCheckBoxPreference(this);
					VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					VoiceRecordCheckBox.setKey("VoiceRecord");
					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
					VoiceRecordCheckBox.setTitle(main_title_str);
					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
					VoiceRecordCheckBox.setSummary(main_title_str);						
					RecordSettingPref.addPreference(VoiceRecordCheckBox);
					
					DateDisplayCheckBox = new BBCheckBoxPreference(this);
					DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
					DateDisplayCheckBox.setKey("DateDisplay");
					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_DATETIME);
					DateDisplayCheckBox.setTitle(main_title_str);
					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_DATETIME);
					DateDisplayCheckBox.setSummary(main_title_str);						
					RecordSettingPref.addPreference(DateDisplayCheckBox);
					
					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
					SpeedUnitList = new CustomListPreference(this);		
					SpeedUnitList.setLayoutResource(R.layout.custom_preference);
					SpeedUnitList.setKey("SpeedUnit");

					SpeedUnitList.setTitle(main_title_str);

					SpeedUnitList.setSummary(main_title_str);

					String speedUnitEntries[];					
					// InitDynamicPreference accepts SpeedUnit 0..2 and uses that value as a
					// position in this entries array.
					speedUnitEntries = this.getResources().getStringArray(R.array.speedunit_list);	
					SpeedUnitList.setEntries(speedUnitEntries);
					
					String speedUnitValues[];
					speedUnitValues = this.getResources().getStringArray(R.array.speedunit_index);	
					SpeedUnitList.setEntryValues(speedUnitValues);					

					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
					SpeedUnitList.setDialogTitle(main_title_str);

					RecordSettingPref.addPreference(SpeedUnitList);
					
					NormalRecordTimeList = new CustomListPreference(this);		
					NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
					NormalRecordTimeList.setKey("NormalRecordTime");

					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
					NormalRecordTimeList.setTitle(main_title_str);

					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
					NormalRecordTimeList.setSummary(main_title_str);

					String normalRecordTimeEntries[];
					// The record time lists are set with setValue using the INI string itself,
					// such as "2", so the index array must hold those strings rather than
					// positions.
					normalRecordTimeEntries = this.getResources().getStringArray(R.array.recorddurationalways_list);	
					NormalRecordTimeList.setEntries(normalRecordTimeEntries);

					String normalRecordTimeValues[];
					normalRecordTimeValues = this.getResources().getStringArray(R.array.recorddurationalways_index);	
					NormalRecordTimeList.setEntryValues(normalRecordTimeValues);

					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
					NormalRecordTimeList.setDialogTitle(main_title_str);

					RecordSettingPref.addPreference(NormalRecordTimeList);
					
					EventRecordTimeList = new CustomListPreference(this);		
					EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
					EventRecordTimeList.setKey("EventRecordTime");

					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
					EventRecordTimeList.setTitle(main_title_str);
					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
					EventRecordTimeList.setSummary(main_title_str);

					String eventRecordTimeEntries[];
					eventRecordTimeEntries = this.getResources().getStringArray(R.array.recorddurationep_list);
					EventRecordTimeList.setEntries(eventRecordTimeEntries);
					
					String eventRecordTimeValues[];
					eventRecordTimeValues = this.getResources().getStringArray(R.array.recorddurationep_index);	
					EventRecordTimeList.setEntryValues(eventRecordTimeValues);
					

					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
					EventRecordTimeList.setDialogTitle(main_title_str);

					RecordSettingPref.addPreference(EventRecordTimeList);
					
					AutoParkingCheckBox = new BBCheckBoxPreference(this);
					AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
					AutoParkingCheckBox.setKey("AutoParking");	
					
					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
					AutoParkingCheckBox.setTitle(main_title_str);
					main_title_str = this.getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
					AutoParkingCheckBox.setSummary(main_title_str);
					
					RecordSettingPref.addPreference(AutoParkingCheckBox);					
				}
					

				RecordingPref.addPreference(RecordSettingPref);							
			}					
			root.addPreference(RecordingPref);				
		}				
		
		if (mConfMode == 6)		
		{
			PreferenceScreen SensitivityPref = pm.createPreferenceScreen(this);
			SensitivityPref.setLayoutResource(R.layout.custom_preference_screen_main);
			SensitivityPref.setTitle(this.getString(R.string.SENSITIVITY_SETTING));
			SensitivityPref.setSummary(this.getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
			SensitivityPref.setIcon(R.drawable.img_setting_sensitivity);
			{
				/*
				 * Normal G Sensor
				 */
				PreferenceScreen NormalGSensorPref = pm.createPreferenceScreen(this);
				NormalGSensorPref.setLayoutResource(R.layout.custom_preference_screen);
				String main_title_str = this.getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);
				NormalGSensorPref.setTitle(main_title_str);

				{
					/*
					 * Top & Bottom
					 */
					NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
					// NORMALSENSOR1 is both the preference key and the Tab2 INI key;
					// onSharedPreferenceChanged copies the value between them under this one name.
					NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					NormalGSensorTopBottomSeekBar.setTitle(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					NormalGSensorTopBottomSeekBar.setSummary(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					
					NormalGSensorTopBottomSeekBar.setDialogTitle(main_title_str);
					NormalGSensorTopBottomSeekBar.setPersistent(true);
					
					NormalGSensorPref.addPreference(NormalGSensorTopBottomSeekBar);

					/*
					 * Left & Right
					 */
					NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
					NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					NormalGSensorLeftRightSeekBar.setTitle(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					NormalGSensorLeftRightSeekBar.setSummary(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					
					NormalGSensorLeftRightSeekBar.setDialogTitle(main_title_str);	
					NormalGSensorLeftRightSeekBar.setPersistent(true);
					
					NormalGSensorPref.addPreference(NormalGSensorLeftRightSeekBar);

					/*
					 * Front & Back
					 */
					NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
					NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					NormalGSensorFrontBackSeekBar.setTitle(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					NormalGSensorFrontBackSeekBar.setSummary(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					
					NormalGSensorFrontBackSeekBar.setDialogTitle(main_title_str);	
					NormalGSensorFrontBackSeekBar.setPersistent(true);
					
					NormalGSensorPref.addPreference(NormalGSensorFrontBackSeekBar);
				}
				
				SensitivityPref.addPreference(NormalGSensorPref);

				/*
				 * Parking G Sensor
				 */
				PreferenceScreen ParkingGSensorPref = pm.createPreferenceScreen(this);
				ParkingGSensorPref.setLayoutResource(R.layout.custom_preference_screen);
				main_title_str = this.getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);
				ParkingGSensorPref.setTitle(main_title_str);
								
				{
					/*
					 * Top & Bottom
					 */
					ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
					ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
					// The parking bars reuse the normal top/bottom, left/right and front/back
					// title strings.
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					ParkingGSensorTopBottomSeekBar.setTitle(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					ParkingGSensorTopBottomSeekBar.setSummary(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					
					ParkingGSensorTopBottomSeekBar.setDialogTitle(main_title_str);	
					ParkingGSensorTopBottomSeekBar.setPersistent(true);
					
					ParkingGSensorPref.addPreference(ParkingGSensorTopBottomSeekBar);

					/*
					 * Left & Right
					 */
					ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
					ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					ParkingGSensorLeftRightSeekBar.setTitle(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					ParkingGSensorLeftRightSeekBar.setSummary(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
					
					ParkingGSensorLeftRightSeekBar.setDialogTitle(main_title_str);
					ParkingGSensorLeftRightSeekBar.setPersistent(true);
					
					ParkingGSensorPref.addPreference(ParkingGSensorLeftRightSeekBar);

					/*
					 * Front & Back
					 */
					ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
					ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					ParkingGSensorFrontBackSeekBar.setTitle(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					ParkingGSensorFrontBackSeekBar.setSummary(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
					
					ParkingGSensorFrontBackSeekBar.setDialogTitle(main_title_str);	
					ParkingGSensorFrontBackSeekBar.setPersistent(true);
					
					ParkingGSensorPref.addPreference(ParkingGSensorFrontBackSeekBar);
				}
				
				SensitivityPref.addPreference(ParkingGSensorPref);

				/*
				 * Motion Detection Sensitivity
				 */
				PreferenceScreen MotionDetectionPref = pm.createPreferenceScreen(this);
				MotionDetectionPref.setLayoutResource(R.layout.custom_preference_screen);
				main_title_str = this.getString(R.string.SENSITIVITY_SETTING_MOD);
				MotionDetectionPref.setTitle(main_title_str);
				
				{
					MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
					MotionDetectionSeekBar.setKey("MOTIONSENSOR");
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_MOD);
					MotionDetectionSeekBar.setTitle(main_title_str);
					// This summary is replaced by the numeric value as soon as
					// InitDynamicPreference calls UpdateSummary for E_MOTIONSENSOR.
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
					MotionDetectionSeekBar.setSummary(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
					
					MotionDetectionSeekBar.setDialogTitle(main_title_str);	
					MotionDetectionSeekBar.setPersistent(true);
					
					MotionDetectionPref.addPreference(MotionDetectionSeekBar);					
				}
				
				SensitivityPref.addPreference(MotionDetectionPref);

				if (ENABLE_SPEED_ALERT_FEATURE)
				{
					/*
					 * Speed Alert
					 */
					SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
					SpeedAlertDialog.setKey("SENS_SPEEDALERT");
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setTitle(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
					
					SpeedAlertDialog.setSummary(main_title_str);
					main_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
					
					SpeedAlertDialog.setDialogTitle(main_title_str);
					SpeedAlertDialog.setPersistent(true);

					SensitivityPref.addPreference(SpeedAlertDialog);
				}
			
				
			}
			root.addPreference(SensitivityPref);				
		}				
		
		if (mConfMode == 6)
		{
			String main_title_str;

			PreferenceScreen ProfileWIFIEtcPref = pm.createPreferenceScreen(this);
			ProfileWIFIEtcPref.setLayoutResource(R.layout.custom_preference_screen_main);
			ProfileWIFIEtcPref.setTitle(this.getString(R.string.ETCETERA_SETTING));
			ProfileWIFIEtcPref.setSummary(this.getString(R.string.ETCETERA_SETTING_DESCRIPTION));
			ProfileWIFIEtcPref.setIcon(R.drawable.img_setting_others);
			
			
			/*
			 * Recording Status LED
			 */
			Preference RecordingStatusLEDPref;
			// The LED2 checkbox is stored in Tab3, where "1" means enabled, the opposite of the
			// Tab1 checkboxes.
			LEDRecordStateCheckBox = new BBCheckBoxPreference(this);		
			RecordingStatusLEDPref = LEDRecordStateCheckBox;
			LEDRecordStateCheckBox.setKey("LED2");
			main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
			RecordingStatusLEDPref.setTitle(main_title_str);
			main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
			RecordingStatusLEDPref.setSummary(main_title_str);						
			ProfileWIFIEtcPref.addPreference(RecordingStatusLEDPref);		

			/*
			 * Security LED 
			 */						
			PreferenceScreen SecurityLEDPref = pm.createPreferenceScreen(this);
			SecurityLEDPref.setLayoutResource(R.layout.custom_preference_screen);
			main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
			SecurityLEDPref.setTitle(main_title_str);
			main_title_str = this.getString(R.string.normal_parking);
			SecurityLEDPref.setSummary(main_title_str);

			// No key is set, so SharedPreferences does not hold this value; the INI keeps it
			// through the listener.
			LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
			main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
			LEDNormalModeColorCheckBox.setTitle(main_title_str);
			main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
			LEDNormalModeColorCheckBox.setSummary(main_title_str);
			SecurityLEDPref.addPreference(LEDNormalModeColorCheckBox);			

			LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
			main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
			LEDParkingModeColorCheckBox.setTitle(main_title_str);
			main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
			LEDParkingModeColorCheckBox.setSummary(main_title_str);
			SecurityLEDPref.addPreference(LEDParkingModeColorCheckBox);
			ProfileWIFIEtcPref.addPreference(SecurityLEDPref);		

			{
				/*
				 * Speaker
				 */
				PreferenceScreen SpeakerPref = pm.createPreferenceScreen(this);
				SpeakerPref.setLayoutResource(R.layout.custom_preference_screen);
				main_title_str = this.getString(R.string.ETCETERA_SETTING_SPEAKER);
				SpeakerPref.setTitle(main_title_str);

				main_title_str = this.getString(R.string.adjust_selections);
				SpeakerPref.setSummary(main_title_str);

				StartGuideCheckBox = new BBCheckBoxPreference(this);
				StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
				StartGuideCheckBox.setKey("STARTVOICE");
				main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
				StartGuideCheckBox.setTitle(main_title_str);
				main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
				StartGuideCheckBox.setSummary(main_title_str);
				SpeakerPref.addPreference(StartGuideCheckBox);	

				NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
				NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
				NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
				main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
				NormalRecordStartCheckBox.setTitle(main_title_str);
				main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
				NormalRecordStartCheckBox.setSummary(main_title_str);
				SpeakerPref.addPreference(NormalRecordStartCheckBox);	

				EventRecordStartCheckBox = new BBCheckBoxPreference(this);
				EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
				EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
				main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
				EventRecordStartCheckBox.setTitle(main_title_str);
				main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
				EventRecordStartCheckBox.setSummary(main_title_str);
				SpeakerPref.addPreference(EventRecordStartCheckBox);	

				RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
				RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
				RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
				main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
				RecordModeChangeCheckBox.setTitle(main_title_str);
				main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
				RecordModeChangeCheckBox.setSummary(main_title_str);
				SpeakerPref.addPreference(RecordModeChangeCheckBox);			

				FinishGuideCheckBox = new BBCheckBoxPreference(this);
				FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
				FinishGuideCheckBox.setKey("ENDVOICE");
				main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
				FinishGuideCheckBox.setTitle(main_title_str);
				main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
				FinishGuideCheckBox.setSummary(main_title_str);
				SpeakerPref.addPreference(FinishGuideCheckBox);		
				
				if (ENABLE_SPEED_ALERT_FEATURE)
				{
					SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
					SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
					SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
					main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
					SpeedAlertVoiceCheckBox.setTitle(main_title_str);
					main_title_str = this.getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
					SpeedAlertVoiceCheckBox.setSummary(main_title_str);
					SpeakerPref.addPreference(SpeedAlertVoiceCheckBox);		
				}

				ProfileWIFIEtcPref.addPreference(SpeakerPref);	
			}

			main_title_str = this.getString(R.string.ETCETERA_SETTING_VOLUME);
			// Volume range is 0..100, labelled from quieter_str to louder_str; the value goes into
			// Tab3 VOLUME unchanged.
			VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
			VolumeSeekBar.setKey("VOLUME");
			VolumeSeekBar.setTitle(main_title_str);
			main_title_str = this.getString(R.string.ETCETERA_SETTING_VOLUME);
			VolumeSeekBar.setSummary(main_title_str);
			main_title_str = this.getString(R.string.ETCETERA_SETTING_VOLUME);

			VolumeSeekBar.setDialogTitle(main_title_str);			
			VolumeSeekBar.setPersistent(true);
			
			ProfileWIFIEtcPref.addPreference(VolumeSeekBar);

			if (ENABLE_USER_INFO_FEATURE)
			{
				// Key USER_INFO_TEXT; the text maps to Tab3 userString in both directions.
				mUserInfoDialog = new UserInfoDialog(ConfigurationWIFI_650GWActMain.this, "");
				mUserInfoDialog.setKey("USER_INFO_TEXT");	
				main_title_str = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
				mUserInfoDialog.setTitle(main_title_str);			
				main_title_str = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
				mUserInfoDialog.setSummary(main_title_str);
				main_title_str = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
				mUserInfoDialog.setDialogTitle(main_title_str);					
				mUserInfoDialog.setPersistent(true);
				ProfileWIFIEtcPref.addPreference(mUserInfoDialog);		
			}
			
			root.addPreference(ProfileWIFIEtcPref);		
		}				
		
		if (mConfMode == 6)
		{
			String main_title_str;

			PreferenceScreen AuthSettingPref = pm.createPreferenceScreen(this);
			AuthSettingPref.setLayoutResource(R.layout.custom_preference_screen_main);
			AuthSettingPref.setTitle(this.getString(R.string.AUTH_SETTING));	
			AuthSettingPref.setSummary(this.getString(R.string.AUTH_SETTING_DESCRIPTION));
			AuthSettingPref.setIcon(R.drawable.img_setting_wifiud);

			{				
				// Tab3-style mapping in the Wifi section: "1" means checked.
				OnStartCheckBox = new BBCheckBoxPreference(this);
				OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
				OnStartCheckBox.setKey("onstart");
				main_title_str = this.getString(R.string.WIFI_SETTING_CONF_ONSTART);
				OnStartCheckBox.setTitle(main_title_str);
				main_title_str = this.getString(R.string.WIFI_SETTING_CONF_ONSTART);
				OnStartCheckBox.setSummary(main_title_str);						
				AuthSettingPref.addPreference(OnStartCheckBox);
				
				// Auth mode 1 configures the access point login dialog; the listener splits its
				// "ssid####password" value.
				mAPAuthConfiguration = new AuthConfigurationPreference(ConfigurationWIFI_650GWActMain.this, null);
				mAPAuthConfiguration.setAuthMode(1);
				mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
				main_title_str = ConfigurationWIFI_650GWActMain.this.getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
				mAPAuthConfiguration.setTitle(main_title_str);					
				mAPAuthConfiguration.setDialogTitle(main_title_str, true);						
				main_title_str = ConfigurationWIFI_650GWActMain.this.getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
				mAPAuthConfiguration.setSummary(main_title_str);
				AuthSettingPref.addPreference(mAPAuthConfiguration);
			}			
			
			root.addPreference(AuthSettingPref);		
			
			if (ENABLE_LANGUAGE)
			{
				LanguageList = new CustomListPreference(this, true, true);				
				main_title_str = this.getString(R.string.language_change);
				LanguageList.setTitle(main_title_str);
				main_title_str = this.getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(main_title_str);

				// Despite the variable name, this reads the firmware region. "0" and any unknown
				// value use the default language list, and "1" uses the SE Asia list.
				String modelName = iniVersion.getStringProperty("firmware", "region");
				String languageEntries[];	
				String languageValues[];
				if (modelName.equalsIgnoreCase("0"))
				{
					languageEntries = this.getResources().getStringArray(R.array.language_list);	
					languageValues = this.getResources().getStringArray(R.array.language_index);
				}
				else if (modelName.equalsIgnoreCase("1"))
				{
					languageEntries = this.getResources().getStringArray(R.array.language_se_asia_list);
					languageValues = this.getResources().getStringArray(R.array.language_se_asia_index);	
				}
				else
				{
					languageEntries = this.getResources().getStringArray(R.array.language_list);	
					languageValues = this.getResources().getStringArray(R.array.language_index);
				}
				LanguageList.setEntries(languageEntries);
				LanguageList.setEntryValues(languageValues);					

				main_title_str = this.getString(R.string.language_change);
				LanguageList.setDialogTitle(main_title_str);

				root.addPreference(LanguageList);
			}
		}

		return root;
	}	
	 
	/**
	 * Clears the preferences of the current screen. It must run after setPreferenceScreen, because
	 * it reaches them through getPreferenceScreen().
	 */
	public void RemovePreviousPreference()
	{
		SharedPreferences sp = this.getPreferenceScreen().getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Sets one preference's summary. check_id is a position or a raw number for list and seek bar
	 * categories, while state is the finished text for checkboxes and string-valued lists. A
	 * category whose preference was not created because its flag is off must not be passed in.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String state, int check_id)
	{
		switch (category)
		{
			case E_BlackVuePlayer :
				break;

			case E_BlackVueWiFiSignal :
				WifiSignalCheckerOffCheckBox.setSummary(state);
				break;

			case E_SWPlayer :
				break;

			// check_id is the raw INI time zone value; changeTimezoneindex turns it into a
			// position in timezone_list. Callers therefore pass the raw value, not the list
			// position.
			case E_TimeZone :
				{
					PreferenceTextArray = this.getResources().getStringArray(R.array.timezone_list);
					
					check_id = PTA_Application.changeTimezoneindex(check_id);
					
					String msg = PreferenceTextArray[check_id];
					TimeZoneList.setSummary(msg);
				}
				break;
				
			// check_id is used directly as a position, so it must stay within 0..3 as
			// InitDynamicPreference checks.
			case E_ImageSetting :
				{
					PreferenceTextArray = this.getResources().getStringArray(R.array.video_resolution_550GW_list);
					String msg = PreferenceTextArray[check_id];
					ImageSettingList.setSummary(msg);
				}
				break;				

			case E_PROFILETYPE :
				ProfileTypeCheckBox.setSummary(state);
				break;

			case E_VideoQuality :
				{
					
					String qualityEntries[];	
					if(!ENABLE_VIDEO_QUALITY_CHANGE)
						qualityEntries = this.getResources().getStringArray(R.array.videoprofilequality_650GW_list);	
					else
						qualityEntries = this.getResources().getStringArray(R.array.videoprofilequality_list_1_061);	
					PreferenceTextArray = qualityEntries;
					
					String msg = PreferenceTextArray[check_id];
					VideoQualityList.setSummary(msg);
				}
				break;
				
			// Shows the seek bar position (1..5), not the 0..4 value stored in the INI.
			case E_Brightness :
				BrightnessSeekBar.setSummary(String.valueOf(check_id));
				break;

			case E_NormalRecord :
				NormalRecordCheckBox.setSummary(state);
				break;

			case E_VoiceRecord :
				VoiceRecordCheckBox.setSummary(state);
				break;
								
			case E_DateDisplay :
				DateDisplayCheckBox.setSummary(state);
				break;

			case E_SpeedUnit :
				{
					PreferenceTextArray = this.getResources().getStringArray(R.array.speedunit_list);
					String msg = PreferenceTextArray[check_id];
					SpeedUnitList.setSummary(msg);
				}
				break;
				
			// The record time summaries show the stored string itself, such as "1", rather than
			// its list entry.
			case E_NormalRecordTime :
				NormalRecordTimeList.setSummary(state);
				break;

			case E_EventRecordTime :
				EventRecordTimeList.setSummary(state);
				break;

			case E_AutoParking :
				AutoParkingCheckBox.setSummary(state);
				break;

			case E_StorageSetting :
				break;

			case E_StorageRate :
				break;

			case E_NORMALSENSOR1 :
				NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(check_id));
				break;

			case E_NORMALSENSOR2 :
				NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(check_id));
				break;

			case E_NORMALSENSOR3 :
				NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(check_id));
				break;

			case E_PARKINGSENSOR1 :
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(check_id));
				break;

			case E_PARKINGSENSOR2 :
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(check_id));
				break;

			case E_PARKINGSENSOR3 :
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(check_id));
				break;

			case E_MOTIONSENSOR :
				MotionDetectionSeekBar.setSummary(String.valueOf(check_id));
				break;
				
			// state already holds the final text, such as "80 Km/h", because the speed alert value
			// is composite.
			case E_SPEEDALERT:
				SpeedAlertDialog.setSummary(state);				
				break;				
				
			case E_LED2 :
				LEDRecordStateCheckBox.setSummary(state);
				break;

			case E_NORMALCOLOR :
				LEDNormalModeColorCheckBox.setSummary(state);
				break;

			case E_PARKINGCOLOR :
				LEDParkingModeColorCheckBox.setSummary(state);
				break;

			case E_STARTVOICE :
				StartGuideCheckBox.setSummary(state);
				break;

			case E_NORMALSTARTVOICE :
				NormalRecordStartCheckBox.setSummary(state);
				break;

			case E_EVENTSTARTVOICE :
				EventRecordStartCheckBox.setSummary(state);
				break;

			case E_CHANGERECORDMODEVOICE :
				RecordModeChangeCheckBox.setSummary(state);
				break;

			case E_PARKINGMODEVOICE :
				break;

			case E_ENDVOICE :
				FinishGuideCheckBox.setSummary(state);
				break;
				
			case E_SPEEDALERTVOICE:
				SpeedAlertVoiceCheckBox.setSummary(state);
				break;
				
			case E_VOLUME :
				VolumeSeekBar.setSummary(String.valueOf(check_id));
				break;
			
			case E_USERINFO:
				mUserInfoDialog.setSummary(state);
				break;				

			case E_AUTORUN :
				OnStartCheckBox.setSummary(state);
				break;
				
			default:
				break;
			}
		}
	
	/**
	 * Opens the INI for the current mode, then pushes each value into its preference and summary.
	 * It returns -2 at the first value outside its accepted range and 0 otherwise, and numbers are
	 * parsed with Integer.parseInt. Values that fail the range check leave every later preference
	 * unset, which is why callers close the screen on a negative result.
	 */
	@SuppressWarnings("deprecation")
	public int InitDynamicPreference()
	{
		
		// Wi-Fi mode reads the downloaded copy; storage mode reads the file on the storage path.
		if (mWifiIpStr != null)
		{
			File net_config_file = new File(mNetConfigIniPath);

			iniConfig = new INIFile(net_config_file.getPath());
		}
		else
		{
			iniConfig = new INIFile(mSDConfigIniPath);
		}

		/*
		 * APP reference
		 */
		if (mConfMode == PREF_APP_CONF_MODE)
		{
			// Called for its side effect of creating prog2.ini when missing; the returned player
			// value is not used here.
			ReadDefaultPlayerConfig();
			
			String value = ReadWIFISignalCheckerConfig();

			WifiSignalCheckerOffCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("WIFISignalChecker");
			
			// The stored value is inverted: "1" means the checker is off, so the box is unchecked.
			// Any other value, including null when the key was never written, checks it.
			if ((value != null) && (value.compareTo("1") == 0))
			{
				WifiSignalCheckerOffCheckBox.setChecked(false);
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, this.getString(R.string.disabled), 0);
			}
			else
			{
				WifiSignalCheckerOffCheckBox.setChecked(true);
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, this.getString(R.string.enabled), 0);					
			}
		}
		
		/*
		 * Device
		 */
		if (mConfMode == 6)
		{
			int outer_val;
			String outer_str;
			int myint;
			
			iniConfig.getStringProperty("Tab1", "StorageRate");

			outer_str = iniConfig.getStringProperty("Tab1", "TimeZone");
			outer_val = Integer.parseInt(outer_str);
			// The time zone must be 0..398. The list position comes from changeTimezoneindex,
			// while the summary call gets the raw value.
			if ((outer_val < 0) || (outer_val > 398))
			{
				return -2;
			}		
			
			// the summary converts the raw value itself
			TimeZoneList.setValueIndex(PTA_Application.changeTimezoneindex(outer_val));
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_TimeZone, "", outer_val);
			
			// Compares the version file's firmware language with each string in language_string
			// and selects the first match's position in the list. With no match the list keeps no
			// selected value.
			if(ENABLE_LANGUAGE)
			{
				String modelstr = iniVersion.getStringProperty("firmware", "language");
				
				String[] language_series = this.getResources().getStringArray(R.array.language_string);
				int nLen = language_series.length;
				int nLanguage;
				boolean language_found = false;
				for(int i = 0; i < nLen; i++)
				{
					if (modelstr.equals(language_series[i]))
					{
						language_found = true;
						nLanguage = i;
						LanguageList.setValueIndex(nLanguage);
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_LanguageSelect, "", nLanguage);
						break;
					}
					
				}
				if(!language_found)
				{
					UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_LanguageSelect, "", 0);
				}
			}
			
			outer_str = iniConfig.getStringProperty("Tab1", "ImageSetting");

			myint = Integer.parseInt(outer_str);
			// ImageSetting must be 0..3 and is used directly as a list position.
			if (( myint < 0 ) || ( myint > 3))
			{
				return -2;
			}
			outer_val = myint;

			ImageSettingList.setValueIndex(outer_val);
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_ImageSetting, "", outer_val);
			
			outer_str = iniConfig.getStringProperty("Tab1", "VideoQuality");
			// A missing VideoQuality key defaults to position 2; a present value must be 0..2.
			if ( outer_str != null )
			{
				myint = Integer.parseInt(outer_str);
				if (( myint < 0 ) || ( myint > 2))
				{
					return -2;
				}
				outer_val = myint;
			}
			else
				outer_val = 2;
			
			VideoQualityList.setValueIndex(outer_val);
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_VideoQuality, "", outer_val);
		
			outer_str = iniConfig.getStringProperty("Tab1", "Brightness");

			myint = Integer.parseInt(outer_str);
			if (( myint < 0 ) || ( myint > 4))
			{
				return -2;
			}
			outer_val = myint;
			// Converts the INI range 0..4 to the seek range 1..5; for example, INI "2" becomes
			// position 3. Writes subtract the one again.
			outer_val = outer_val + 1;

			BrightnessSeekBar.setPos(outer_val);
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_Brightness, "", outer_val);
			
			outer_str = iniConfig.getStringProperty("Tab1", "NormalRecord");	

			// In Tab1, "0" means enabled and any other value means disabled.
			if (outer_str.compareTo("0") == 0)
			{
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NormalRecord, this.getString(R.string.enabled), 0);
			}
			else
			{
				NormalRecordCheckBox.setChecked(false);				
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NormalRecord, this.getString(R.string.disabled), 0);				
			}
			
			
			outer_str = iniConfig.getStringProperty("Tab1", "VoiceRecord");	

			if (outer_str.compareTo("0") == 0)
			{
				VoiceRecordCheckBox.setChecked(true);
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_VoiceRecord, this.getString(R.string.enabled), 0);	
			}
			else
			{
				VoiceRecordCheckBox.setChecked(false);			
				VoiceRecordCheckBox.setSummary("FALSE");
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_VoiceRecord, this.getString(R.string.disabled), 0);								
			}
			

			outer_str = iniConfig.getStringProperty("Tab1", "DateDisplay");	

			if (outer_str.compareTo("0") == 0)
			{
				DateDisplayCheckBox.setChecked(true);
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_DateDisplay, this.getString(R.string.enabled), 0);	
			}
			else
			{
				DateDisplayCheckBox.setChecked(false);					
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_DateDisplay, this.getString(R.string.disabled), 0);		
			}
			

			outer_str = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			
			myint = Integer.parseInt(outer_str);
			if (( myint < 0 ) || ( myint > 2))
			{
				return -2;
			}
			outer_val = myint;

			SpeedUnitList.setValueIndex(outer_val);
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_SpeedUnit, "", outer_val);	
			
			outer_str = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			
			myint = Integer.parseInt(outer_str);
			// Record time must be 1..3. The list is set with the original string, so the list's
			// value array must contain "1", "2" and "3".
			if (( myint < 1 ) || ( myint > 3))
			{
				return -2;
			}
			
			{
				outer_val = myint;			
			}		

			NormalRecordTimeList.setValue(outer_str);
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NormalRecordTime, outer_str, 0);				
			
			outer_str = iniConfig.getStringProperty("Tab1", "EventRecordTime");
			
			myint = Integer.parseInt(outer_str);
			if (( myint < 1 ) || ( myint > 3))
			{
				return -2;
			}
			outer_val = myint;					

			EventRecordTimeList.setValue(outer_str);
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_EventRecordTime, outer_str, 0);	

			outer_str = iniConfig.getStringProperty("Tab1", "StorageSetting");
			
			// StorageSetting is only range-checked (0..1); no preference on this screen shows it.
			myint = Integer.parseInt(outer_str);
			if (( myint < 0 ) || ( myint > 1))
			{
				return -2;
			}
			outer_val = myint;	
			
			outer_str = iniConfig.getStringProperty("Tab1", "AutoParking");	

			if (outer_str.compareTo("0") == 0)
			{
				AutoParkingCheckBox.setChecked(true);
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_AutoParking, this.getString(R.string.enabled), 0);	
			}
			else
			{
				AutoParkingCheckBox.setChecked(false);							
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_AutoParking, this.getString(R.string.disabled), 0);				
			}

			// All Tab2 values are read first and parsed one by one below, each checked against
			// 0..100 before its seek bar moves.
			String inner_str = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			outer_str =  iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String outer_str_2 = iniConfig.getStringProperty("Tab2" , "NORMALSENSOR3");
			String inner_str_2 = iniConfig.getStringProperty("Tab2" , "PARKINGSENSOR1");
			String outer_str_3 = iniConfig.getStringProperty("Tab2" , "PARKINGSENSOR2");
			String inner_str_3 = iniConfig.getStringProperty("Tab2" , "PARKINGSENSOR3");
			String outer_str_4 = iniConfig.getStringProperty("Tab2" , "MOTIONSENSOR");
			String outer_str_5 = iniConfig.getStringProperty("Tab2" , "SpeedAlert");
			String outer_str_6 = iniConfig.getStringProperty("Tab2" , "kmLimit");
			String outer_str_7 = iniConfig.getStringProperty("Tab2" , "mileLimit");
			
			
			myint = Integer.parseInt(inner_str);
			if (( myint < 0 ) || ( myint > 100))
			{
				return -2;
			}

			NormalGSensorTopBottomSeekBar.setPos(myint);
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", myint);				
			
			myint = Integer.parseInt(outer_str);
			if (( myint < 0 ) || ( myint > 100))
			{
				return -2;
			}

			NormalGSensorLeftRightSeekBar.setPos(myint);
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", myint);
			
			myint = Integer.parseInt(outer_str_2);
			if (( myint < 0 ) || ( myint > 100))
			{
				return -2;
			}

			NormalGSensorFrontBackSeekBar.setPos(myint);
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", myint);

			myint = Integer.parseInt(inner_str_2);
			if (( myint < 0 ) || ( myint > 100))
			{
				return -2;
			}

			ParkingGSensorTopBottomSeekBar.setPos(myint);
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", myint);

			myint = Integer.parseInt(outer_str_3);
			if (( myint < 0 ) || ( myint > 100))
			{
				return -2;
			}

			ParkingGSensorLeftRightSeekBar.setPos(myint);
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", myint);

			myint = Integer.parseInt(inner_str_3);
			if (( myint < 0 ) || ( myint > 100))
			{
				return -2;
			}

			ParkingGSensorFrontBackSeekBar.setPos(myint);
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", myint);

			myint = Integer.parseInt(outer_str_4);
			if (( myint < 0 ) || ( myint > 100))
			{
				return -2;
			}
			
			MotionDetectionSeekBar.setPos(myint);
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", myint);				
			
			if (ENABLE_SPEED_ALERT_FEATURE)
			{
				// Missing speed alert keys default to mode "2", which shows "off", and to limits
				// of "0".
				if (outer_str_5 == null)
					outer_str_5 = "2";
				
				if(outer_str_6 == null)
					outer_str_6= "0";
					
				if(outer_str_7 == null)
					outer_str_7= "0";
					
				
				SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(outer_str_5));
				SpeedAlertDialog.setSpeedAlertValInfo(outer_str_6, outer_str_7);
				
				myint = Integer.parseInt(outer_str_5);
				if (( myint < 0 ) || ( myint > 3))
				{
					return -2;
				}
				
				// Mode 0 shows the km limit with " Km/h" and mode 1 the mile limit with " Mph"; 2
				// and 3 show off. For example, mode "0" with kmLimit "80" gives "80 Km/h".
				if (myint == 0)
				{
					UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_SPEEDALERT, outer_str_6 + " Km/h", -1);
				}
				else if (myint == 1)
				{
					UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_SPEEDALERT, outer_str_7 + " Mph", -1);
				}
				else
				{
					UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_SPEEDALERT, this.getString(R.string.off), -1);			
				}
			}

			// Tab3 checkboxes use "1" for enabled, the reverse of Tab1.
			iniConfig.getStringProperty("Tab3", "LED1");
			outer_str = iniConfig.getStringProperty("Tab3", "LED2");
			inner_str = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
			inner_str_2 = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
			
			String outer_str_8 = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String inner_str_13 = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String outer_str_9 = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");			
			String outer_str_10 = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
			String inner_str_21 = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");			
			iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
			
			String inner_str_6 = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			String inner_str_15 = iniConfig.getStringProperty("Tab3", "VOLUME");
			String outer_str_11 = iniConfig.getStringProperty("Tab3", "AVOUT");
			String outer_str_12 = iniConfig.getStringProperty("Tab3", "userString");
			
			if (outer_str.compareTo("1") == 0)
			{
				LEDRecordStateCheckBox.setChecked(true);
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_LED2, this.getString(R.string.enabled), 0);	
			}
			else
			{
				LEDRecordStateCheckBox.setChecked(false);				
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_LED2, this.getString(R.string.disabled), 0);				
			}

			// For the LED colours, only "7" means disabled; any other value counts as enabled. A
			// later change in either direction rewrites the value as "1" or "7".
			if (inner_str.compareTo("7") == 0)
			{
				LEDNormalModeColorCheckBox.setChecked(false);		
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NORMALCOLOR, this.getString(R.string.disabled), 0);	
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(true);				
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NORMALCOLOR, this.getString(R.string.enabled), 0);				
			}
		
			if (inner_str_2.compareTo("7") == 0)
			{
				LEDParkingModeColorCheckBox.setChecked(false);	
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_PARKINGCOLOR, this.getString(R.string.disabled), 0);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(true);				
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_PARKINGCOLOR, this.getString(R.string.enabled), 0);				
			}
		
			if (outer_str_8.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_STARTVOICE, this.getString(R.string.enabled), 0);	
			}
			else
			{
				StartGuideCheckBox.setChecked(false);							
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_STARTVOICE, this.getString(R.string.disabled), 0);				
			}

			if (inner_str_13.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, this.getString(R.string.enabled), 0);	
			}
			else
			{
				NormalRecordStartCheckBox.setChecked(false);	
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, this.getString(R.string.disabled), 0);				
			}

			if (outer_str_9.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, this.getString(R.string.enabled), 0);	
			}
			else
			{
				EventRecordStartCheckBox.setChecked(false);				
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, this.getString(R.string.disabled), 0);				
			}
			
			if (inner_str_21.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, this.getString(R.string.enabled), 0);	
			}
			else
			{
				RecordModeChangeCheckBox.setChecked(false);				
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, this.getString(R.string.disabled), 0);				
			}
			

			if (inner_str_6.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_ENDVOICE, this.getString(R.string.enabled), 0);
			}
			else
			{
				FinishGuideCheckBox.setChecked(false);								
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_ENDVOICE, this.getString(R.string.disabled), 0);
			}

			if (ENABLE_SPEED_ALERT_FEATURE)
			{
				// A missing SPEEDALERTVOICE key counts as "0", which leaves the box unchecked.
				if (outer_str_10 == null)
					outer_str_10 = "0";
				if (outer_str_10.compareTo("1") == 0)
				{
					SpeedAlertVoiceCheckBox.setChecked(true);
					UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, this.getString(R.string.enabled), 0);	
				}
				else
				{
					SpeedAlertVoiceCheckBox.setChecked(false);								
					UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, this.getString(R.string.disabled), 0);
				}
			}
			
			myint = Integer.parseInt(inner_str_15);
			if (( myint < 0 ) || ( myint > 100))
			{
				return -2;
			}

			VolumeSeekBar.setPos(myint);
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_VOLUME, "", myint);
			
			// AVOUT is only range-checked (0..1); no preference here shows it.
			myint = Integer.parseInt(outer_str_11);
			if (( myint < 0 ) || ( myint > 1))
			{
				return -2;
			}
			
			PittaCrypto mPittaCrypto = new PittaCrypto();
			
			// The SSID and password are applied only when both keys exist; the stored password is
			// decoded with PittaDecode and trimmed before it is shown.
			String ap_ssid_str = iniConfig.getStringProperty("Wifi", "ap_ssid");			
			String ap_pw_str = iniConfig.getStringProperty("Wifi", "ap_pw");
			String onstart_str = iniConfig.getStringProperty("Wifi", "onstart");
			
			if ((ap_ssid_str != null) && (ap_pw_str != null))								
			{					
				String pw_str = mPittaCrypto.PittaDecode(ap_pw_str);
				
				// Storage mode shows the stored SSID as is, even when it is empty.
				if (mWifiIpStr == null)
				{
					mAPAuthConfiguration.setAuthInfo(ap_ssid_str, pw_str.trim());
				}
				else
				{
					String modelName = iniVersion.getStringProperty("firmware", "model");
					if ((modelName != null) && (modelName.compareTo("") != 0))
					{					
						// The default SSID is built only in Wi-Fi mode with a non-empty model and
						// MAC and an empty stored SSID. A 17-character MAC with colons becomes 12
						// characters, and its last six, upper-cased, follow "DR", the model and
						// "-".
						if ((mMacStr != null) && (mMacStr.compareTo("") != 0))
						{
							if (ap_ssid_str.compareTo("") == 0)
							{
								// default SSID built from the model name and the last MAC digits
								String ssid_str = "DR" + modelName + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();					
								mAPAuthConfiguration.setAuthInfo(ssid_str, pw_str.trim());		
							}
							else
							{
								mAPAuthConfiguration.setAuthInfo(ap_ssid_str, pw_str.trim());	
							}
						}
						else
						{
							mAPAuthConfiguration.setAuthInfo(ap_ssid_str, pw_str.trim());		
						}							
					}
					else
					{
						mAPAuthConfiguration.setAuthInfo(ap_ssid_str, pw_str.trim());					
					}
				}
			}
			
			// The access point starts with "onstart" only when it is exactly "1"; a missing key
			// leaves the box unchecked.
			if ((onstart_str != null) && (onstart_str.compareTo("1") == 0))
			{
				OnStartCheckBox.setChecked(true);
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_AUTORUN, this.getString(R.string.enabled), 0);	
			}
			else
			{
				OnStartCheckBox.setChecked(false);							
				UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_AUTORUN, this.getString(R.string.disabled), 0);				
			}
			
			if (ENABLE_USER_INFO_FEATURE)
			{
				// The user info preference keeps its empty default when the userString key is
				// missing.
				if(outer_str_12 != null)
				{
					mUserInfoDialog.setUsertInfo(outer_str_12);
					UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_USERINFO, outer_str_12, -1);	
				}					
			}		
		}
		
		return 0;
	}
	
	/**
	 * Registers the shared-preference listener and attaches a change listener to every preference
	 * of the current mode. Each listener writes its INI key, saves the file and updates the
	 * summary, then returns true so the widget accepts the new value. Listeners on flag-guarded
	 * preferences are attached only when the flag is on, because those fields are otherwise null.
	 */
	public void InitPreferenceEvent()
	{
		SharedPreferences sharedPreferences = this.getPreferenceScreen().getSharedPreferences();
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);	
		
		if (mConfMode == PREF_APP_CONF_MODE)
		{
			
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						String WIFISignalCheckerStr = newValue.toString();						
						if (WIFISignalCheckerStr.compareTo("true") == 0)
						{
							UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
							WIFISignalCheckerStr = "0";
						}
						else
						{
							UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
							WIFISignalCheckerStr = "1";
						}
						
						WriteWIFISignalCheckerConfig(WIFISignalCheckerStr);						

						return true;
					}     	
			});
		}

		
		if (mConfMode == 6)
		{			
			// Writes the selected value to the INI unchanged; UpdateSummary maps the same raw
			// value to a list position.
			TimeZoneList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{													
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String TempListStr = newValue.toString(); 				

					iniConfig.setStringProperty("Tab1", "TimeZone", TempListStr);
					iniConfig.save();
					
					int nTempListInt = Integer.parseInt(TempListStr); 				
					UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_TimeZone, "", nTempListInt);					
					
					return true;
				}
			});
			
			ImageSettingList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{													
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String TempListStr = newValue.toString(); 
					
					iniConfig.setStringProperty("Tab1", "ImageSetting", TempListStr);
					iniConfig.save();
					
					int nTempListInt = Integer.parseInt(TempListStr); 				
					UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_ImageSetting, "", nTempListInt);					
					
					return true;
				}
			});
						
			BrightnessSeekBar.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{													
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					// newValue is the seek position (1..5). For example, position 4 is written as
					// "3". onSharedPreferenceChanged performs the same subtraction, so both paths
					// store the same value.
					String TempListStr = newValue.toString(); 
					int nTempListInt = Integer.parseInt(TempListStr); 		
					
					UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_Brightness, "", nTempListInt);
					
					String brightness_value_str = Integer.toString(nTempListInt - 1);				
					iniConfig.setStringProperty("Tab1", "Brightness", brightness_value_str);
					iniConfig.save();					
					
					return true;
				}
			});		
			
			VideoQualityList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String videoQuality= newValue.toString();
					// Quality value "3" sets PROFILETYPE to "0", and any other value sets it to
					// "1"; VideoQuality itself is stored unchanged.
					if(Integer.parseInt(videoQuality) == 3)
						iniConfig.setStringProperty("Tab1", "PROFILETYPE","0" );
					else
						iniConfig.setStringProperty("Tab1", "PROFILETYPE","1" );
					iniConfig.setStringProperty("Tab1", "VideoQuality", videoQuality);
					iniConfig.save();

					UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(videoQuality));	
					
					return true;
				}
			});
			
			NormalRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String TempNormalRecordStr = newValue.toString();
					// A checked box stores "0" and an unchecked one stores "1", following the Tab1
					// convention that InitDynamicPreference reads back.
					if (TempNormalRecordStr.compareTo("true") == 0)
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NormalRecord, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
						TempNormalRecordStr = "0";
					}
					else
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NormalRecord, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
						TempNormalRecordStr = "1";
					}
					
					iniConfig.setStringProperty("Tab1", "NormalRecord", TempNormalRecordStr);
					iniConfig.save();	
					
					return true;
				}
			});
			
			VoiceRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String VoiceRecordStr = newValue.toString(); 
					if (VoiceRecordStr.compareTo("true") == 0)
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_VoiceRecord, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
						VoiceRecordStr = "0";
					}
					else
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_VoiceRecord, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
						VoiceRecordStr = "1";
					}
					
					iniConfig.setStringProperty("Tab1", "VoiceRecord", VoiceRecordStr);
					iniConfig.save();		
					
					return true;
				}
			});
			
			DateDisplayCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String DateDisplayStr = newValue.toString(); 
					if (DateDisplayStr.compareTo("true") == 0)
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_DateDisplay, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
						DateDisplayStr = "0";
					}
					else
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_DateDisplay, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
						DateDisplayStr = "1";
					}
					
					iniConfig.setStringProperty("Tab1", "DateDisplay", DateDisplayStr);	
					iniConfig.save();		
										
					return true;
				}
			});			

			SpeedUnitList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{													
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String TempListStr = newValue.toString(); 
					iniConfig.setStringProperty("Tab1", "SpeedUnit", TempListStr);	
					iniConfig.save();	
					
					int nTempListInt = Integer.parseInt(TempListStr); 				
					UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_SpeedUnit, "", nTempListInt);					
					
					return true;
				}
			});			
			
			NormalRecordTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{													
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String TempListStr = newValue.toString(); 
					
					iniConfig.setStringProperty("Tab1", "NormalRecordTime", TempListStr);	
					iniConfig.save();		
										
					UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NormalRecordTime, TempListStr, 0);					
					
					return true;
				}
			});			
									
			EventRecordTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{													
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String TempListStr = newValue.toString(); 				
					
					iniConfig.setStringProperty("Tab1", "EventRecordTime", TempListStr);	
					iniConfig.save();		
										
					UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_EventRecordTime, TempListStr, 0);	
					
					return true;
				}
			});			

			AutoParkingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String AutoParkingStr = newValue.toString(); 
					if (AutoParkingStr.compareTo("true") == 0)
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_AutoParking, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
						AutoParkingStr = "0";
					}
					else
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_AutoParking, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
						AutoParkingStr = "1";
					}
					
					iniConfig.setStringProperty("Tab1", "AutoParking", AutoParkingStr);		
					iniConfig.save();	
										
					return true;
				}
			});					
			
			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String LEDRecordStateStr = newValue.toString(); 
					// The Tab3 convention applies here: checked stores "1" and unchecked stores
					// "0".
					if (LEDRecordStateStr.compareTo("true") == 0)
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_LED2, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
						LEDRecordStateStr = "1";
					}
					else
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_LED2, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
						LEDRecordStateStr = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "LED2", LEDRecordStateStr);		
					iniConfig.save();	
					
					return true;
				}
			});					

			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String LEDNormalModeColorStr = newValue.toString(); 
					// Checked stores "1" and unchecked stores "7", matching the "7 means disabled"
					// reading in InitDynamicPreference.
					if (LEDNormalModeColorStr.compareTo("true") == 0)
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NORMALCOLOR, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
						LEDNormalModeColorStr = "1";
					}
					else
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NORMALCOLOR, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
						LEDNormalModeColorStr = "7";
					}
					
					iniConfig.setStringProperty("Tab3", "NORMALCOLOR", LEDNormalModeColorStr);	
					iniConfig.save();	
					
					return true;
				}
			});					

			
			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String LEDParkingModeColorStr = newValue.toString(); 
					if (LEDParkingModeColorStr.compareTo("true") == 0)
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_PARKINGCOLOR, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
						LEDParkingModeColorStr = "1";
					}
					else
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_PARKINGCOLOR, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
						LEDParkingModeColorStr = "7";
					}
					
					iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", LEDParkingModeColorStr);		
					iniConfig.save();						

					return true;
				}
			});					

			StartGuideCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String StartGuideStr = newValue.toString(); 
					if (StartGuideStr.compareTo("true") == 0)
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_STARTVOICE, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
						StartGuideStr = "1";
					}
					else
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_STARTVOICE, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
						StartGuideStr = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "STARTVOICE", StartGuideStr);			
					iniConfig.save();	
					
					return true;
				}
			});					
			
			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String NormalRecordStartStr = newValue.toString(); 
					if (NormalRecordStartStr.compareTo("true") == 0)
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
						NormalRecordStartStr = "1";
					}
					else
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
						NormalRecordStartStr = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", NormalRecordStartStr);	
					iniConfig.save();	
					
					return true;
				}
			});					
						

			EventRecordStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String EventRecordStartStr = newValue.toString(); 
					if (EventRecordStartStr.compareTo("true") == 0)
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
						EventRecordStartStr = "1";
					}
					else
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
						EventRecordStartStr = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", EventRecordStartStr);	
					iniConfig.save();	
					
					return true;
				}
			});					

			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String RecordModeChangeStr = newValue.toString(); 
					if (RecordModeChangeStr.compareTo("true") == 0)
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
						RecordModeChangeStr = "1";
					}
					else
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
						RecordModeChangeStr = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", RecordModeChangeStr);			
					iniConfig.save();
					
					return true;
				}
			});

			FinishGuideCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String FinishGuideStr = newValue.toString(); 
					if (FinishGuideStr.compareTo("true") == 0)
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_ENDVOICE, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
						FinishGuideStr = "1";
					}
					else
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_ENDVOICE, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
						FinishGuideStr = "0";
					}
					
					iniConfig.setStringProperty("Tab3", "ENDVOICE", FinishGuideStr);			
					iniConfig.save();	
					
					return true;
				}
			});					
			
			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						String SpeedAlertVoiceStr = newValue.toString(); 
						if (SpeedAlertVoiceStr.compareTo("true") == 0)
						{
							UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
							SpeedAlertVoiceStr = "1";
						}
						else
						{
							UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
							SpeedAlertVoiceStr = "0";
						}
						
						iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", SpeedAlertVoiceStr);			
						iniConfig.save();	
						
						return true;
					}
				});
			}
			
			mAPAuthConfiguration.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String[] auth_temp_str = null;

					// Expects exactly "ssid####password". String.split drops trailing empty parts,
					// so "name####" yields one part and is ignored, while "####pw" yields an empty
					// SSID and a password. Either way the listener returns true.
					auth_temp_str = newValue.toString().split("####");
					if (auth_temp_str.length  == 2)
					{
						if (auth_temp_str[1] != null)
						{
							String ssid_str = auth_temp_str[0];
							String pw_str = auth_temp_str[1];

							PittaCrypto mPittaCrypto = new PittaCrypto();
							// Only the encoded password is written to the INI; the plain password
							// is passed to the preference for display.
							String crypto_pw_str = mPittaCrypto.PittaEncode(pw_str);
							// In Wi-Fi mode the default SSID is computed even when a name is
							// given; when mMacStr is set it must hold at least 6 characters once
							// its colons are removed. Without it the entered SSID is shown.
							if (mWifiIpStr != null)
							{
								String modelName = iniVersion.getStringProperty("firmware", "model");
							    String default_ssid_str = (mMacStr != null) ? "DR" + modelName + "-" + mMacStr.replace(":", "").substring(6).toUpperCase() : ssid_str;
								{
									// An empty SSID is stored as "" so the device keeps its
									// default name, while the dialog shows the computed default
									// SSID instead.
									if ((ssid_str == null) || (ssid_str.compareTo("") == 0))
									{
										// an empty SSID keeps the device default
										iniConfig.setStringProperty("Wifi", "ap_ssid", "");	
										iniConfig.setStringProperty("Wifi", "ap_pw", crypto_pw_str);	
										iniConfig.save();	
										
										mAPAuthConfiguration.setAuthInfo(default_ssid_str, pw_str);		
										
										mSaveWIFIAuthToIni = true;
									}
									else
									{
										iniConfig.setStringProperty("Wifi", "ap_ssid", ssid_str);	
										iniConfig.setStringProperty("Wifi", "ap_pw", crypto_pw_str);	
										iniConfig.save();	
										
										mAPAuthConfiguration.setAuthInfo(ssid_str, pw_str);		
										
										mSaveWIFIAuthToIni = true;
									}
								}
							}
							else
							{
								// Storage mode stores and shows the entered SSID as it is, without
								// building any default.
								iniConfig.setStringProperty("Wifi", "ap_ssid", ssid_str);	
								iniConfig.setStringProperty("Wifi", "ap_pw", crypto_pw_str);	
								iniConfig.save();	
								
								mAPAuthConfiguration.setAuthInfo(ssid_str, pw_str);		
								
								mSaveWIFIAuthToIni = true;								
							}
						}
					}
					return true;
				}
			});		
			
			OnStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String OnStartStr = newValue.toString(); 
					
					// Stored in the Wifi section with the Tab3 convention: "1" when checked and
					// "0" when not.
					if (OnStartStr.compareTo("true") == 0)
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_AUTORUN, ConfigurationWIFI_650GWActMain.this.getString(R.string.enabled), 0);								
						OnStartStr = "1";
					}
					else
					{
						UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_AUTORUN, ConfigurationWIFI_650GWActMain.this.getString(R.string.disabled), 0);
						OnStartStr = "0";
					}
					
					iniConfig.setStringProperty("Wifi", "onstart", OnStartStr);					
					iniConfig.save();	
					
					return true;
				}
			});			
			
			
			if (ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						String[] auth_temp_str = null;
	
						auth_temp_str = newValue.toString().split("####");
						// Needs exactly three parts, "mode####km####mph". Because split drops
						// trailing empty parts, an empty mph value yields two parts and the change
						// is ignored.
						if (auth_temp_str.length  == 3)
						{
							if (auth_temp_str[1] != null)
							{
								String SpeedMode_str = auth_temp_str[0];
								String KmVal_str = auth_temp_str[1];
								String MphVal_str = auth_temp_str[2];						
								
								// Empty limits become "0" and an empty mode becomes "2", which is
								// the off state, before the values are stored in Tab2.
								if(KmVal_str == null || KmVal_str.equals(""))
									KmVal_str = "0";
								
								if(MphVal_str == null || MphVal_str.equals(""))
									MphVal_str = "0";
								
								if(SpeedMode_str == null || SpeedMode_str.equals(""))
									SpeedMode_str = "2";
								
								int mMode = Integer.valueOf(SpeedMode_str);
								
								iniConfig.setStringProperty("Tab2", "kmLimit", KmVal_str);					
								iniConfig.setStringProperty("Tab2", "mileLimit", MphVal_str);					
								iniConfig.setStringProperty("Tab2", "SpeedAlert", SpeedMode_str);
								
								iniConfig.save();
								
								SpeedAlertDialog.setSpeedAlertMode(mMode);
								SpeedAlertDialog.setSpeedAlertValInfo(KmVal_str, MphVal_str);
								
								// The same summary rule as loading: mode 0 shows km, mode 1 shows
								// mph, and anything else shows off.
								if(mMode == 0) /* Km/h */
								{
									UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_SPEEDALERT, KmVal_str + " Km/h", -1);
								}
								else if(mMode == 1) /* Mph */
								{
									UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_SPEEDALERT, MphVal_str + " Mph", -1);
								}
								else
								{
									UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_SPEEDALERT, ConfigurationWIFI_650GWActMain.this.getString(R.string.off), -1);									
								}
							
							}
						}		
						
						return true;
					}
				});
			}
			
			if (ENABLE_USER_INFO_FEATURE)
			{
				mUserInfoDialog.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						// The text is stored in Tab3 userString and shown unchanged as the
						// summary.
						String UserInfo_temp = newValue.toString();
						if(UserInfo_temp!=null)
						{
							iniConfig.setStringProperty("Tab3", "userString", UserInfo_temp);					
							iniConfig.save();
							mUserInfoDialog.setUsertInfo(UserInfo_temp);
							UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_USERINFO, UserInfo_temp, -1);
						}						
						return true;
					}
				});
			}

			
			if(ENABLE_LANGUAGE)
			{
				if (LanguageList != null)
				{
					LanguageList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{
							String TempListStr = newValue.toString(); 	
							
							// The list value is a position in language_string; for example, "2"
							// picks that array's third string.
							int nTempListInt = Integer.valueOf(TempListStr);
							
							String[] country_list = ConfigurationWIFI_650GWActMain.this.getResources().getStringArray(R.array.language_string);
	
							String targetLanguage = country_list[nTempListInt];
							
							// Writes the chosen language into both the firmware and software
							// sections of the version file, then sends it to the device on a
							// worker thread.
							iniVersion.setStringProperty("firmware", "language", targetLanguage);
							iniVersion.setStringProperty("software", "language", targetLanguage);						
	
							iniVersion.save();
							
							LanguageAsyncTask mLanguageAsyncTask = new LanguageAsyncTask();
							mLanguageAsyncTask.setLanguage(targetLanguage);
							mLanguageAsyncTask.execute();
							
							UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_LanguageSelect, "", nTempListInt);							
							
							return true;
						}
					});
				}
			}
			
		}			
	}			
	
	/**
	 * Copies stored seek bar values into the INI. Brightness is written as its position minus one;
	 * the sensor and volume keys are written unchanged. A null or empty key is ignored, since
	 * clearing preferences can report a null key. getInt falls back to 0 if the key is missing.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		String temp_str;
		int nRet;
		
		if ((key == null) || (key.isEmpty() == true))
		{
			return;
		}
		
		if (key.equals("Brightness"))
		{
			nRet = prefs.getInt("Brightness", 0);					
			
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_Brightness, "", nRet);							
			
			String brightness_value_str = Integer.toString(nRet - 1);				
			iniConfig.setStringProperty("Tab1", "Brightness", brightness_value_str);
			iniConfig.save();		
		}

		// The sensor keys form one else-if chain because at most one of them matches; Brightness
		// and VOLUME are checked with separate ifs.
		if (key.equals("NORMALSENSOR1"))
		{
			nRet = prefs.getInt("NORMALSENSOR1", 0);
			temp_str = Integer.toString(nRet);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", temp_str);		
			iniConfig.save();		
			
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", nRet);
		}
		else if (key.equals("NORMALSENSOR2"))
		{
			nRet = prefs.getInt("NORMALSENSOR2", 0);
			temp_str = Integer.toString(nRet);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", temp_str);		
			iniConfig.save();		
			
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", nRet);
		}
		else if (key.equals("NORMALSENSOR3"))
		{
			nRet = prefs.getInt("NORMALSENSOR3", 0);
			temp_str = Integer.toString(nRet);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", temp_str);	
			iniConfig.save();		
			
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", nRet);
		}
		else if (key.equals("PARKINGSENSOR1"))
		{
			nRet = prefs.getInt("PARKINGSENSOR1", 0);
			temp_str = Integer.toString(nRet);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", temp_str);	
			iniConfig.save();		
			
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", nRet);
		}
		else if (key.equals("PARKINGSENSOR2"))
		{
			nRet = prefs.getInt("PARKINGSENSOR2", 0);
			temp_str = Integer.toString(nRet);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", temp_str);	
			iniConfig.save();		
			
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", nRet);
		}
		else if (key.equals("PARKINGSENSOR3"))
		{
			nRet = prefs.getInt("PARKINGSENSOR3", 0);
			temp_str = Integer.toString(nRet);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", temp_str);		
			iniConfig.save();		
			
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", nRet);
		}
		else if (key.equals("MOTIONSENSOR"))
		{
			nRet = prefs.getInt("MOTIONSENSOR", 0);
			temp_str = Integer.toString(nRet);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", temp_str);
			iniConfig.save();		
			
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", nRet);
		}
		
		if (key.equals("VOLUME"))
		{
			nRet = prefs.getInt("VOLUME", 0);
			temp_str = Integer.toString(nRet);
			iniConfig.setStringProperty("Tab3", "VOLUME", temp_str);
			iniConfig.save();		
			
			UpdateSummary(ConfigurationWIFI_650GWActMain.ENUM_INI_CATEGORY.E_VOLUME, "", nRet);
		}
	}	
	
	/**
	 * Stores the given string under APP USEPLAYER in prog2.ini. If the file is missing, an empty
	 * one is first created with openFileOutput, so INIFile always opens an existing file.
	 */
	public void WriteDefaultPlayerConfig(String packet_name)
	{
		String file_path;
		
		file_path = getApplicationContext().getPackageName();		
		String mAppStr2 = "/data/data/" + file_path + "/files/";		
		String mNetConfigIniPath2 = mAppStr2 + "prog2"  + ".ini";
		File net_config_file = new File(mNetConfigIniPath2);
		if (net_config_file.exists() == false)
		{
			try 
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(net_config_file.getPath());			
		AppIniConfig.setStringProperty("APP", "USEPLAYER", packet_name);		
		AppIniConfig.save();
	}
	
	/**
	 * Writes APP WIFISIGNALCHECKER in prog2.ini: "1" when the checker is off and "0" when it is
	 * on, as set by the app-mode checkbox listener.
	 */
	public void WriteWIFISignalCheckerConfig(String value_str)
	{

		String file_path;
		
		file_path = getApplicationContext().getPackageName();		
		String mAppStr2 = "/data/data/" + file_path + "/files/";		
		String mNetConfigIniPath2 = mAppStr2 + "prog2"  + ".ini";
		File net_config_file = new File(mNetConfigIniPath2);
		if (net_config_file.exists() == false)
		{
			try 
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(net_config_file.getPath());			
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", value_str);		
		AppIniConfig.save();		
	}
	
	/**
	 * Returns APP USEPLAYER from prog2.ini, or "0" when the key is absent, creating the file first
	 * if needed.
	 */
	public String ReadDefaultPlayerConfig()
	{
		String file_path;
		
		file_path = PTA_Application.getAppContext().getPackageName();		
		String mAppStr2 = "/data/data/" + file_path + "/files/";		
		String mNetConfigIniPath2 = mAppStr2 + "prog2"  + ".ini";
		File net_config_file = new File(mNetConfigIniPath2);
		if (net_config_file.exists() == false)
		{
			try 
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(net_config_file.getPath());			
		String value_str;
		
		value_str = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		if (value_str == null)
		{
			return "0";
		}
		return value_str;
	}
	
	/**
	 * Returns APP WIFISIGNALCHECKER, or null when it was never written; InitDynamicPreference
	 * treats null as enabled.
	 */
	public String ReadWIFISignalCheckerConfig()
	{
		String file_path;
		
		file_path = PTA_Application.getAppContext().getPackageName();		
		String mAppStr2 = "/data/data/" + file_path + "/files/";		
		String mNetConfigIniPath2 = mAppStr2 + "prog2"  + ".ini";
		File net_config_file = new File(mNetConfigIniPath2);
		if (net_config_file.exists() == false)
		{
			try 
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(net_config_file.getPath());			
		String value_str;
		
		value_str = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
		
		return value_str;
	}
	
	/**
	 * Stores the rotation setting through the application object, then applies it at once using
	 * the same 2, 1 and other mapping as onCreate.
	 */
	public void WriteAutoRotationCheckerConfig(String val)
	{
		mGlobApplication.WriteAutoRotationCheckerConfig(val);
		
		int roation_val = mGlobApplication.isAutoRotation();
		if (roation_val == 2)
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (roation_val == 1)
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
	}	
	
	public String ReadAutoRotationCheckerConfig()
	{
		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}
	
	/**
	 * Returns APP SWPLAYERCHECKER from prog2.ini, or null when absent, creating an empty file
	 * first if needed.
	 */
	public String ReadSWPlayerCheckerConfig()
	{
		String file_path;
		
		file_path = PTA_Application.getAppContext().getPackageName();		
		String mAppStr2 = "/data/data/" + file_path + "/files/";		
		String mNetConfigIniPath2 = mAppStr2 + "prog2"  + ".ini";
		File net_config_file = new File(mNetConfigIniPath2);
		if (net_config_file.exists() == false)
		{
			try 
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(net_config_file.getPath());			
		String value_str;
		
		value_str = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
		
		return value_str;
	}
	
	/**
	 * Writes APP SWPLAYERCHECKER in prog2.ini, creating the file first if it is missing.
	 */
	public void WriteSWPlayerCheckerConfig(String value_str)
	{
		String file_path;
		
		file_path = getApplicationContext().getPackageName();		
		String mAppStr2 = "/data/data/" + file_path + "/files/";		
		String mNetConfigIniPath2 = mAppStr2 + "prog2"  + ".ini";
		File net_config_file = new File(mNetConfigIniPath2);
		if (net_config_file.exists() == false)
		{
			try 
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(net_config_file.getPath());			
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", value_str);		
		AppIniConfig.save();		
	}	
	
	/*
	 * function to download from http
	 */		
	public int download_from_http_with_auth(String ip_addr, String url_str, String outFile, int retry_count, long parent_id)
	{
		// Saves the body of the GET for url_str into outFile in the app's private files directory,
		// replacing any earlier copy. Returns 0 once the whole stream has been copied, and -1 if
		// no usable response arrived or if reading or writing failed.
		InputStream in = null;
		// Stays -1 unless the whole copy finishes. The 64 KiB buffer below sets the size of each
		// read from the response stream.
		int response = -1;
		byte[] buffer = new byte[65536];
		
		in = get_web_auth(ip_addr, url_str);			
		
		if (in == null)
		{
			return -1;
		}
		
		FileOutputStream fos = null;
		OutputStream oss = null;
		try
		{
			// MODE_PRIVATE replaces any earlier file with the same name, so a failed download can
			// leave a partial file behind while still returning -1.
			fos = PTA_Application.getAppContext().openFileOutput(outFile, Context.MODE_PRIVATE);
			oss = new BufferedOutputStream(fos);

			int bytesRead = -1;
			
			while ((bytesRead = in.read(buffer)) != -1)
			{
				oss.write(buffer, 0, bytesRead);
			}

			// The streams are closed here on success and again in finally; the second close of an
			// already closed stream has no effect.
			oss.close();
			fos.close();
			response = 0;
		} 
		catch (FileNotFoundException e)
		{
			Log.e("BlackVue" , " "+e.getMessage());
			e.printStackTrace();
			response = -1;
		} 
		catch (IOException e)
		{
			Log.e("BlackVue" , " "+e.getMessage());
			e.printStackTrace();
			response = -1;
		} 
		finally
		{
			try
			{
				if (null != in)
				{
					in.close();
				}

				if (null != oss)
				{
					oss.close();
				}

				if (null != fos)
				{
					fos.close();
				}
			} 
			catch (IOException e2)
			{
			}
		}	
		
		return response;
	}
	
	/**
	 * Issues the GET with mIdStr and mPasswordStr as credentials scoped to ip_addr on
	 * mWifiPortVal. The Cache-Control: no-cache header asks for a fresh copy. Returns null on a
	 * status other than 200 or on any protocol, IO or entity error; the caller owns the returned
	 * stream and must close it.
	 */
	private InputStream get_web_auth(String ip_addr, String url_str) 
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// The credentials are bound to the device host and mWifiPortVal; the client sends them in
		// answer to an authentication challenge from that host and port.
		httpClient.getCredentialsProvider().setCredentials(
				new AuthScope(ip_addr, mWifiPortVal),
				new UsernamePasswordCredentials(mIdStr, mPasswordStr));
		
		HttpGet httpGet = new HttpGet(url_str);
		
		httpGet.setHeader("Cache-Control", "no-cache");
		
		HttpResponse response;
		try 
		{
			response = httpClient.execute(httpGet);
		}
		catch (ClientProtocolException e) 
		{
			Log.e("BlackVue" , " "+e.getMessage());
			e.printStackTrace();
			return null;
		} 
		catch (IOException e) 
		{
			Log.e("BlackVue" , " "+e.getMessage());
			e.printStackTrace();
			return null;
		}

		try 
		{
			// Any status other than 200 returns null, and the caller treats that as a failed
			// download.
			if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK)
			{
				return null;
			}
			return response.getEntity().getContent();
		}
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Left empty; the dialogs in this class use their own inline listeners.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

	@Override
	public void onClick(View view)
    {
	}	
	
	/**
	 * Shows a non-cancelable message with a Yes button. The button's listener does nothing beyond
	 * the dialog's default dismissal.
	 */
	public void alert_ok_dialog(String msg)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
			   .setCancelable(false)
			   .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener()
			   {
				   public void onClick(DialogInterface dialog, int id) 
				   {
				   }
			   })
			   .setOnCancelListener(new DialogInterface.OnCancelListener()
			   {
					public void onCancel(DialogInterface dialog) 
					{
						dialog.dismiss();
					}
			   });

		AlertDialog alert_dialog = builder.create();
		alert_dialog.setIcon(R.drawable.dinfo);
		alert_dialog.show();		
	}	
	
	/**
	 * Shows a CustomDialog with the info icon, using the given title and message.
	 */
	public void showCustomDialog(String title, String msg)
	{
		CustomDialog alert_dialog = new CustomDialog(this, R.drawable.dinfo, title, msg, true, false);
		alert_dialog.show();
	}
	
	/**
	 * The back key is taken over only on the device screen, in Wi-Fi mode or with storage type 3,
	 * where it calls finish() so that the overridden finish() runs its channel step. Every other
	 * case uses the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		if (mConfMode == PREF_APP_CONF_MODE)
		{
			return super.onKeyDown(keyCode, event);		
		}
		else
		{
			if (mConfMode != 6)
			{
				return super.onKeyDown(keyCode, event);	
			}

			if ((mWifiIpStr == null) && (mStorageType != 3))
			{
				return super.onKeyDown(keyCode, event);	
			}
			
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_BACK:
				{
					finish();
					return true;
				}
			}

			return super.onKeyDown(keyCode, event);				
		}
	}
	
	/**
	 * In Wi-Fi mode with a qualifying config version and model and a live manager, finish() sends
	 * enterSetting(false) on the UI thread before closing. A timeout, a protocol error or a
	 * negative result still closes the screen. doGlobalCancel skips this step after a channel
	 * error or a completed upload, and every path ends in super.finish().
	 */
	@Override 
	public void finish() 
	{
		if (mWifiIpStr != null)
		{
			if (doGlobalCancel == true)
			{
				super.finish();
				return;
			}				

			if  ((mFWModelName != null) && (mFWConfVersionName != null))			
			{
				float fwversion = Float.parseFloat( mFWConfVersionName);
				if (( Float.compare(fwversion, 1.06f) >= 0 ) && (mFWModelName.equals("650GW")))			
				{		
					if (mCommuManager != null)
					{
						int rv = -1;
						try 
						{
							rv = mCommuManager.enterSetting(false);
						} 
						catch (CommuTimeoutException e) 
						{
							e.printStackTrace();
							super.finish();
							return;
						} 
						catch (CommuInvalidProtocolException e) 
						{
							e.printStackTrace();
							super.finish();
							return;
						}
						
						if (rv < 0)
						{
							super.finish();
							return;
						}
					}
				}
			}
		}
		
		super.finish();
	}	
	
	@Override
	protected void onDestroy() 
	{
		// The listener is registered only after a screen exists, so the same null check guards the
		// unregister.
		if (this.getPreferenceScreen() != null)
		{
			this.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onDestroy();
	}	

	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// Cancelling interrupts the upload thread. The task's cancel_oper flag then stops any
		// result message, and onCancelled removes the progress dialog.
		if (mUploadAsyncTask != null)
		{
			mUploadAsyncTask.cancel(true);
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	/**
	 * Uploads the edited INI on a worker thread while a custom progress dialog shows. The outcome
	 * is reported to uiHander as "UploadSuccess" or "UploadFail".
	 */
	private class UploadAsyncTask extends AsyncTask<Void, String, Void> 
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private boolean mIsLoginRequired = false;

		private boolean mFileListSuccess = false;
		
		public boolean isFileListFinished()
		{
			return mFileListSuccess;
		}

		@Override
		protected void onCancelled() 
		{
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}

		@Override
		protected void onPostExecute(Void unused) 
		{
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(unused);
		}

		@Override
		protected void onPreExecute() 
		{
			String title = ConfigurationWIFI_650GWActMain.this.getString(R.string.data_uploading);
			String msg = ConfigurationWIFI_650GWActMain.this.getString(R.string.please_wait);
			PTA_Application.createCustomProgress(ConfigurationWIFI_650GWActMain.this, title, msg);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{			
			int upload_retval_flag;

			{
				// Runs the blocking HTTP upload off the UI thread.
				upload_retval_flag = upload_blackvue_config();							
			}

			// After a cancel, for example from onPause, no result message is sent, so no dialog
			// appears on a paused screen.
			if (cancel_oper.getBoolean() == true)
			{
				return null;
			}		

			// After a successful upload, saveSetting is sent over the command channel when there
			// is one. Its exceptions are only printed, so "UploadSuccess" is sent whatever
			// saveSetting returns.
			if (upload_retval_flag >= 0)
			{
				if(mCommuManager != null)
				{
					try 
					{
						Thread.sleep(1000);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
					try 
					{
						mCommuManager.saveSetting();
					} 
					catch (CommuTimeoutException e) 
					{
						e.printStackTrace();
					} 
					catch (CommuInvalidProtocolException e) 
					{
						e.printStackTrace();
					}
					
				}
				
				final Message message = uiHander.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "UploadSuccess");
				message.setData(data);
				uiHander.sendMessage(message);				
			}
			else
			{
				final Message message = uiHander.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "UploadFail");
				message.setData(data);
				uiHander.sendMessage(message);				
			}
						

			return null;
		}
	}	

	@Override
	public void onExternalDataChanged(int Priority, int what, int extra)
	{
		// Priorities 2, 3, 4, 5 and 10 become "CommuStreamError", which ends the screen. 1000 to
		// 1005 become "CommuStateChanged", which uiHandler ignores. Any other priority sends
		// nothing, and the Handler moves the work onto the UI thread.
		if ((Priority == 2) || (Priority == 3) || (Priority == 4) || (Priority == 5) || (Priority == 10))
		{
			Message message = uiHandler.obtainMessage();
			Bundle data = new Bundle();
			data.putString("type", "CommuStreamError");	
			data.putInt("mode", Priority);
			message.setData(data);
			uiHandler.sendMessage(message);				
		}

		if ((Priority == 1000) || (Priority == 1001) || (Priority == 1002) 
			|| (Priority == 1003) || (Priority == 1004) || (Priority == 1005))
		{
			Message message = uiHandler.obtainMessage();
			Bundle data = new Bundle();
			data.putString("type", "CommuStateChanged");	
			data.putInt("mode", Priority);
			message.setData(data);
			uiHandler.sendMessage(message);				
		}		
	}
	
	
	/**
	 * Sends setTime over the command channel on a worker thread. A null manager gives -1 and
	 * "AutoSyncFail". A timeout or protocol error sends "CommuStreamError" with mode 5, which ends
	 * the screen. Success closes the manager and sends "AutoSyncSuccess".
	 */
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> 
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled() 
		{
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}

		@Override
		protected void onPostExecute(Void unused) 
		{
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(unused);
		}

		@Override
		protected void onPreExecute() 
		{
			String title = ConfigurationWIFI_650GWActMain.this.getString(R.string.data_uploading);
			String msg = ConfigurationWIFI_650GWActMain.this.getString(R.string.please_wait);
			PTA_Application.createCustomProgress(ConfigurationWIFI_650GWActMain.this, title, msg);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{			
			int proc_flag = -1;
			try 
			{
				proc_flag = (mCommuManager != null) ? mCommuManager.setTime() : -1;
			} 
			catch (CommuTimeoutException e2) 
			{
				e2.printStackTrace();
				{
					final Message message = uiHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "CommuStreamError");	
					data.putInt("mode", 5);
					message.setData(data);
					uiHandler.sendMessage(message);				
				}

				return null;
			}
			catch (CommuInvalidProtocolException e2)
			{
				e2.printStackTrace();
				{
					final Message message = uiHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "CommuStreamError");	
					data.putInt("mode", 5);
					message.setData(data);
					uiHandler.sendMessage(message);				
				}

				return null;
			}

			if ( proc_flag >= 0 )
			{
				if(mCommuManager != null)
				{
					try 
					{
						// The manager is closed and set to null before the success message, so
						// finish() will not use it again.
						mCommuManager.close();
						mCommuManager = null;
					} 
					catch (CommuTimeoutException e) 
					{
						e.printStackTrace();
					}
				}
				
				final Message message = uiHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "AutoSyncSuccess");
				message.setData(data);
				uiHandler.sendMessage(message);				
			}
			else
			{
								
				final Message message = uiHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "AutoSyncFail");
				message.setData(data);
				uiHandler.sendMessage(message);				
			}						

			return null;
		}
	}
	
	/**
	 * Sends the chosen language string over the command channel on a worker thread. setLanguage
	 * must be called before execute(). Its outcomes map to uiHandler messages in the same way as
	 * the auto-sync task, with "LanguageChangeSuccess" and "LanguageChangeFail".
	 */
	private class LanguageAsyncTask extends AsyncTask<Void, String, Void> 
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strLanguage = "";
		
		public void setLanguage(String language)
		{
			strLanguage = language;
		}

		@Override
		protected void onCancelled() 
		{
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}

		@Override
		protected void onPostExecute(Void unused) 
		{
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(unused);
		}

		@Override
		protected void onPreExecute() 
		{
			String title = ConfigurationWIFI_650GWActMain.this.getString(R.string.data_uploading);
			String msg = ConfigurationWIFI_650GWActMain.this.getString(R.string.please_wait);
			PTA_Application.createCustomProgress(ConfigurationWIFI_650GWActMain.this, title, msg);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{			
			int proc_flag = -1;
			try 
			{
				proc_flag = (mCommuManager != null) ? mCommuManager.setLanguage(strLanguage) : -1;
			} 
			catch (CommuTimeoutException e2) 
			{
				e2.printStackTrace();
				{
					final Message message = uiHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "CommuStreamError");	
					data.putInt("mode", 5);
					message.setData(data);
					uiHandler.sendMessage(message);				
				}
				
				return null;
			}
			catch (CommuInvalidProtocolException e2)
			{
				e2.printStackTrace();
				{
					final Message message = uiHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "CommuStreamError");	
					data.putInt("mode", 5);
					message.setData(data);
					uiHandler.sendMessage(message);				
				}

				return null;
			}

			if ( proc_flag >= 0 )
			{
				if(mCommuManager != null)
				{
					try 
					{
						// Closing and clearing the manager here is what lets the language success
						// handler finish the screen without the enterSetting step.
						mCommuManager.close();
						mCommuManager = null;
					} 
					catch (CommuTimeoutException e) 
					{
						e.printStackTrace();
					}
				}
				
				final Message message = uiHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "LanguageChangeSuccess");
				message.setData(data);
				uiHandler.sendMessage(message);				
			}
			else
			{
								
				final Message message = uiHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("type", "LanguageChangeFail");
				message.setData(data);
				uiHandler.sendMessage(message);				
			}						

			return null;
		}
	}
}
