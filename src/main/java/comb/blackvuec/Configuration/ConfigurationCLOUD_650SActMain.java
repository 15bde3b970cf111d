/*
 * Edits a device's configuration, which is held in two INI-style files: a settings file and a
 * version file. The files come either from the device over HTTP (network mode, chosen by a
 * non-null "ip" extra) or from a path on storage. onCreate reads the launch extras and the version
 * file and sets the static ENABLE_ flags from the model and version numbers. Only then does it
 * build the preference tree in code, load the file values into it with InitDynamicPreference and
 * attach listeners with InitPreferenceEvent. Each listener writes one key into iniConfig and saves
 * at once, while language changes stay in iniVersion until saving, when network mode runs
 * UploadAsyncTask to reconnect, post the files and ask the device to store them. Results from the
 * worker tasks and the connection reach the UI thread as Bundles with a "type" string sent to
 * uiHander or uiHandler.
 */
package comb.blackvuec.Configuration;

import static comb.ctrl.FileManager.closeQuietly;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import comb.gui.preference.CloudAPAuthConfigurationPreference;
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
import java.util.ArrayList;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class ConfigurationCLOUD_650SActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
    private static final String TAG = ConfigurationCLOUD_650SActMain.class.getSimpleName();

	/**
	 * This is overwritten from the "fw_model_name" extra at the MODEL_NAME assignments in
	 * onCreate, so later readers see the last device opened, which may be null.
	 */
    public static String MODEL_NAME = "650S2";
    /**
     * Like the other static ENABLE_ flags below, this is written by onCreate before any screen is
     * built and then read by createFWPreferenceHierarchy, InitDynamicPreference and
     * InitPreferenceEvent. Those three must see the same value, or one of them touches a
     * preference the builder never created. Being static, a value set by one opening stays for the
     * next one unless that opening's path reassigns it.
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
    /**
     * Index strings "0" to "17". Position i here pairs with position i in both label arrays below,
     * so the three arrays must keep the same length and the same order.
     */
    private static final String[] storagerate_entry_index = new String[] {
            "0",        // N:20 E:60 P:20
            "1",        // N:30 E:50 P:20
            "2",        // N:40 E:40 P:20
            "3",        // N:50 E:30 P:20
            "4",        // N:60 E:20 P:20
            "5",        // N:20 E:50 P:30
            "6",        // N:30 E:40 P:30
            "7",        // N:40 E:30 P:30
            "8",        // N:50 E:20 P:30
            "9",        // N:20 E:40 P:40
            "10",       // N:30 E:30 P:40
            "11",       // N:40 E:20 P:40
            "12",       // N:20 E:30 P:50
            "13",       // N:30 E:20 P:50
            "14",       // N:20 E:20 P:60
            "15",       // N:40 E:60 P:0
            "16",       // N:50 E:50 P:0
            "17"        // N:60 E:40 P:0
    };

    /**
     * Same ratios as the percent array below, without the percent signs. Entry 15, "N:40 E:60
     * P:0", is the first of the three rows whose P part is 0.
     */
    private static final String[] storagerate_entry_string = new String[] {
            "N:20 E:60 P:20",
            "N:30 E:50 P:20",
            "N:40 E:40 P:20",
            "N:50 E:30 P:20",
            "N:60 E:20 P:20",
            "N:20 E:50 P:30",
            "N:30 E:40 P:30",
            "N:40 E:30 P:30",
            "N:50 E:20 P:30",
            "N:20 E:40 P:40",
            "N:30 E:30 P:40",
            "N:40 E:20 P:40",
            "N:20 E:30 P:50",
            "N:30 E:20 P:50",
            "N:20 E:20 P:60",
            "N:40 E:60 P:0",
            "N:50 E:50 P:0",
            "N:60 E:40 P:0"
    };

    /**
     * Eighteen labels, indexed as their trailing comments show. In every row the three numbers add
     * up to 100; for example, entry 0 is 20 + 60 + 20 and entry 17 is 60 + 40 + 0.
     */
    private static final String[] storagerate_entry_string_with_percent = new String[] {
            "N:20% E:60% P:20%",   // 0
            "N:30% E:50% P:20%",   // 1
            "N:40% E:40% P:20%",   // 2
            "N:50% E:30% P:20%",   // 3
            "N:60% E:20% P:20%",   // 4
            "N:20% E:50% P:30%",   // 5
            "N:30% E:40% P:30%",   // 6
            "N:40% E:30% P:30%",   // 7
            "N:50% E:20% P:30%",   // 8
            "N:20% E:40% P:40%",   // 9
            "N:30% E:30% P:40%",   // 10
            "N:40% E:20% P:40%",   // 11
            "N:20% E:30% P:50%",   // 12
            "N:30% E:20% P:50%",   // 13
            "N:20% E:20% P:60%",   // 14
            "N:40% E:60% P:0%",    // 15
            "N:50% E:50% P:0%",    // 16
            "N:60% E:40% P:0%"     // 17
    };
    public static boolean ENABLE_USER_INFO_FEATURE = false;
    /**
     * Forced on for accepted configs in both onCreate paths, then forced back off when the storage
     * type is 3.
     */
    public static boolean ENABLE_TIMESYNC = false;
    /**
     * True only when the firmware language is not "Korea" and the config version extra is at least
     * 1.065. When true, a language list is added at the root of the firmware screen.
     */
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
    /**
     * Starts true and is set true again for 650S types. When it is true, the video quality list is
     * built, loaded and given a listener.
     */
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = false;
    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
    /**
     * True only for the two-channel 650S model type. It adds the rear power, recording and
     * rotation checkboxes and the rear LED checkbox.
     */
    public static boolean ENABLE_REAR_CAMERA_FEATURE = false;
    /**
     * Set from the firmware version extra: 1.003 or later turns the proximity sensor list on, so
     * "1.002" leaves it off.
     */
    public static boolean ENABLE_PSENSOR_FEATURE = false;
    /**
     * True from config version 1.07. Recording length is then one Tab1 key, RecordTime: the event
     * recording list is not shown and the event time is fixed at "1" when loading.
     */
    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
    /**
     * True from firmware version 9.0. It attaches click listeners that show a storage reset
     * warning on the image setting, video quality and normal record time lists.
     */
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    /**
     * True from config version 1.065. It adds the parking event voice checkbox and makes loading
     * read PARKINGEVENTVOICE.
     */
    public static boolean ENABLE_PARKING_VOICE_EVENT = false;
    /**
     * True from firmware version 1.009. It adds the scheduled reboot checkbox and time list, and
     * makes loading read their two Tab3 keys.
     */
    public static boolean ENABLE_SCHEDULE_REBOOT = false;

	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_KR = "KR";
    /**
     * These key names match the extra names onCreate reads ("auth_id", "auth_password", "mac",
     * "ip", "port", "mode", "path"), although onCreate passes the literals rather than these
     * constants.
     */
    public static final String AUTH_ID = "auth_id";
    public static final String AUTH_PASSWORD = "auth_password";
    /**
     * onCreate compares the "mode" extra against the literals 2 and 6. Mode 2 builds the app
     * settings screen and mode 6 the firmware settings screen.
     */
    public static final int PREF_APP_CONF_MODE = 2;
    public static final int PREF_FW_CONF_MODE = 4;
    public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
    /**
     * The application object cast to PTA_Application. It supplies the rotation setting, model-type
     * mapping and version check.
     */
    private PTA_Application mGlobApplication;
    // WiFi viewer
    private CommuManager mCommuManager;
    /**
     * Read from the "mode" extra. A value of 2 selects the app screen and 6 the firmware screen;
     * onKeyDown and the build steps test these same two values.
     */
    private int mConfMode;
    /**
     * The device MAC from the extras. Its colons are removed and the text from the seventh
     * character on is upper-cased to form an SSID suffix, so "00:11:22:aa:bb:cc" becomes
     * "001122aabbcc" and then "AABBCC".
     */
    private String mMacStr;
    /**
     * Login for the device's HTTP server. It goes into the upload URL and Basic header, and into
     * the credentials that get_web_auth gives its HTTP client.
     */
    private String mIdStr;
    private String mPasswordStr;
    /**
     * A non-null value means network mode: the settings are downloaded from and uploaded to this
     * address. A null value means they are read from a storage path.
     */
    private String mWifiIpStr;
    private String mParamStr;
    /**
     * Storage type 3 reads net_config.ini and net_version.bin directly under the given path, turns
     * time sync off and returns result 3004 on save. Other types read the files from a Config
     * folder below the path.
     */
    private int mStorageType;
    /**
     * The port used in the download and upload URLs, and in the AuthScope that ties the
     * credentials to this host and port.
     */
    private int mWifiPortVal;

    /**
     * The localized end labels for the seek bars. onCreate and initMainConfiguration load them
     * before the hierarchy is built, because the SeekBarPreference constructors take them as
     * arguments.
     */
    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;

    /**
     * The firmware version from the "fw_ver_name" extra. It is parsed as a float for the P sensor,
     * reboot, rotation and format message thresholds, so it must hold a decimal number; for
     * example, "1.012" turns front camera rotation on.
     */
    private String mFWVersionName;
	/**
	 * Read by UpdateSummary for the image setting, so it must be set before that category arrives.
	 */
    //Firmware model name
    private String mFWModelName;
    /**
     * Read from the [local] option key of the version file in both onCreate paths.
     */
    private String mFWOptionName;
    /**
     * Must hold a decimal number when the cloud AP credentials are saved, because it is parsed as
     * a float there.
     */
    //Firmware version name
    private String mFWConfVersionName;

    /**
     * Kept so that onPause can cancel an upload in progress. Each save creates a new task here.
     */
    private UploadAsyncTask mUploadAsyncTask = null;

    /**
     * Each app-setting helper below reopens this on prog2.ini in the app's files folder, so it
     * holds whichever helper ran last.
     */
    private INIFile AppIniConfig;

	/**
	 * Set to the storage path in both storage branches of onCreate.
	 */
	private String mDefaultExternalRootPath;
	/**
	 * net_config.ini in the app's private files folder. The download writes it there through
	 * openFileOutput, InitDynamicPreference opens it in network mode and upload_blackvue_config
	 * sends it back.
	 */
	private String mNetConfigIniPath;
    /**
     * net_version.bin in the same folder. onCreate finishes with a toast if it does not exist, and
     * upload_blackvue_version posts it when the language changed.
     */
    private String mNetVersionIniPath;
    /**
     * Storage paths for the settings and version files, built from the "path" extra according to
     * the storage type.
     */
    private String mSDConfigIniPath;
    private String mSDVersionIniPath;
    private boolean shared_pref_change_listener = false;

    /**
     * Set true whenever the AP credentials are written to the settings file.
     */
    private boolean mSaveWIFIAuthToIni = false;
    /**
     * When true, cancelling through the button bar or the back popup sets result 200000 before
     * finishing. Only network mode reads the extra, so it stays false in storage mode.
     */
    private boolean mGotoFileListBack = false;

    // 기본설정
    // Tab1
    private CustomListPreference TimeZoneList = null;
    /**
     * -1 never equals a list index, so any first pick differs from it and triggers the reset
     * warning.
     */
    // -1 : Invalid time zone
    private int mSelectedTimeZone = -1;

    private ButtonPreference mAutoSyncButtonPreferene = null;
    /**
     * The preference fields below are filled by createFWPreferenceHierarchy or
     * createAppPreferenceHierarchy. Those guarded by an ENABLE_ flag stay null when the flag was
     * false, which is why loading and listener setup test the same flags before using them.
     */
    private CustomListPreference ImageSettingList = null;
    private CheckBoxPreference ProfileTypeCheckBox = null;
    private CustomListPreference VideoQualityList = null;
    private SeekBarPreference BrightnessSeekBar = null;
    private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private CustomListPreference AutoRotationModeList = null;
    private CheckBoxPreference NormalRecordCheckBox = null;
    private CheckBoxPreference VoiceRecordCheckBox = null;
    private CheckBoxPreference DateDisplayCheckBox = null;
    private CheckBoxPreference RearCameraPowerCheckBox = null;
	private CheckBoxPreference RearCameraRecordCheckBox = null;
	private CheckBoxPreference FrontCameraRotateRecordCheckBox = null;
	private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
    private CustomListPreference SpeedUnitList = null;
    private CustomListPreference NormalRecordTimeList = null;
    private CustomListPreference EventRecordTimeList = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
    // 민감도 설정
	// normal G/S g sensor setting
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	// parking G/S g sensor setting
    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
    private SeekBarPreference MotionDetectionSeekBar = null;
    /**
     * No key is set on the three LED checkboxes, so their values are not persisted under a key.
     * Their changes reach only the change listeners attached in InitPreferenceEvent.
     */
    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDRearCheckBox;
    // 그 외 설정
    // Tab3
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    private SpeedAlertPreference SpeedAlertDialog = null;
    private CheckBoxPreference StartGuideCheckBox = null;
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    private CheckBoxPreference EventRecordStartCheckBox = null;
    private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    private CheckBoxPreference CloudVoiceCheckBox = null;
    private SeekBarPreference VolumeSeekBar = null;

	/**
	 * The click listener on this checkbox enables or disables the reboot time list to match the
	 * checkbox.
	 */
	private CheckBoxPreference mScheduleRebootCheckBox = null;
	private CustomListPreference mScheduleRebootTimeList = null;

    /**
     * Edits the device's own access point SSID and password. The listener receives them as one
     * "ssid####password" string.
     */
    private AuthConfigurationPreference mAPAuthConfiguration = null;
    // WIFI 설정
    private CheckBoxPreference OnStartCheckBox = null;
    private CheckBoxPreference OnWifiSleepModeCheckBox = null;
    // Cloud설정
    private CheckBoxPreference OnCloudServiceCheckBox = null;
    /**
     * Edits up to three cloud hotspot SSID and password pairs, passed in and out as a
     * cloudAuthInfo object.
     */
    private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;

    // 단말 사용자 정보 설정
    private UserInfoDialog mUserInfoDialog = null;
    
    // 알람 설정
    // Setting Push Alarm
    private CheckBoxPreference AlarmManualCheckBox = null;
	private CheckBoxPreference AlarmParkingCheckBox = null;
	private CheckBoxPreference AlarmParkEventCheckBox = null;
    private CheckBoxPreference AlarmEventCheckBox = null;
    private CheckBoxPreference AlarmSpeedCheckBox = null;
	private CheckBoxPreference AlarmParkInOutCheckBox = null;
    // Proximity Sensor
    // Setting Psensor
	private CustomListPreference PSensorSettingList = null;
    //Parking Event Voice Alarm
	private CheckBoxPreference ParkingEventVoiceCheckBox = null;

    /**
     * The settings file being edited, opened by InitDynamicPreference. Every change listener sets
     * one key and saves straight away, so the file on disk follows the screen even if the user
     * later cancels.
     */
    private INIFile iniConfig = null;
    /**
     * The version file opened in onCreate. The language list edits only this object, and it
     * reaches disk only when save is pressed or confirmed in the popup.
     */
    private INIFile iniVersion = null;

    /**
     * Set true by the handlers just before they finish the activity.
     */
    private boolean doGlobalCancel = false;
	private CustomListPreference LanguageList = null;
    @SuppressWarnings("unused")
    private boolean ENABLE_FRONT_CAMERA_ROTATION = false;
    /**
     * Set when a language is picked. It makes UploadAsyncTask post the version file before the
     * settings file, and it is returned as CHANGE_VERSION_FILE in storage type 3.
     */
    private boolean mIsChangeVersionFile = false;
    
    /**
     * A scratch array that UpdateSummary reuses for whichever label list it last looked up.
     */
    private String[] PreferenceTextArray;
    
    /**
     * Handles the result messages that UploadAsyncTask posts. On success it detaches from the
     * connection, waits one second on the UI thread, closes it and shows a reboot notice whose
     * button finishes with result 8011. On failure it shows an error dialog that cannot be
     * cancelled and whose button also finishes with 8011.
     */
    final Handler uiHander = new Handler() 
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle msgExtra = msg.getData();
			String msgTypeString = msgExtra.getString("type");

            if (msgTypeString.compareTo("UploadSuccess") == 0)
			{
				if (mCommuManager != null)
				{
					mCommuManager.setOnExternalDataChangeListener(null);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) { e1.printStackTrace(); }
					
					try { 
						mCommuManager.close();
						// Nulling the field makes finish skip enterSetting, because finish calls
						// it only on a non-null manager.
						mCommuManager = null;
					} 
					catch (CommuTimeoutException e) { e.printStackTrace(); }
				}
				
				View.OnClickListener listener = new View.OnClickListener() {
					public void onClick(View v) {
						Intent configurationIntent = new Intent();
						// The same result code 8011 is used by the upload failure and time sync
						// success paths.
						setResult(8011, configurationIntent);
						doGlobalCancel = true;
						finish();
					}
				};

				String message = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
				new CustomDialog(ConfigurationCLOUD_650SActMain.this, R.drawable.dinfo, "", message, listener, false).show();
            }
			else if (msgTypeString.compareTo("UploadFail") == 0)
			{
	            String errorMessage = getString(R.string.wifi_fw_error);
				View.OnClickListener listener = new View.OnClickListener() {
					public void onClick(View v) {
						Intent configurationIntent = new Intent();
						setResult(8011, configurationIntent);
						doGlobalCancel = true;
						finish();
					}
				};
				
	            CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_650SActMain.this, 
	            				R.drawable.dinfo, "", errorMessage, listener, false);
	            // Not cancelable, so the user must press the button; that button is the only path
	            // here that sets the result and finishes.
	            dialog.setCancelable(false);
	            dialog.show();
			} 
		}
	};
	
	
    /**
     * Handles messages from onExternalDataChanged and from the time sync and language tasks. A
     * state change or a missing type does nothing, a stream error finishes with result 8012, and
     * the sync and language results show dialogs.
     */
    final Handler uiHandler = new Handler() 
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			Bundle msgExtra = msg.getData();
            String wifi_message_type = msgExtra.getString("wifi_message_type");
            // Wi-Fi signal messages are checked but not acted on here.
            if (wifi_message_type != null && wifi_message_type.compareTo("weak_signal") != 0)
            {
                wifi_message_type.compareTo("no_signal_end");
            }
            
			String type = msgExtra.getString("type");

			if (type == null || type.compareTo("CommuStateChanged") == 0) {
				// Nothing to do for a missing type or a state change.
			} else if (type.compareTo("CommuStreamError") == 0) {
				Intent configurationIntent = new Intent();
				setResult(8012, configurationIntent);
				doGlobalCancel = true;
				finish();
			} else if (type.compareTo("AutoSyncSuccess") == 0) 
			{
				if (mCommuManager != null)
					mCommuManager.setOnExternalDataChangeListener(null);

				String msgString = getString(R.string.success_of_auto_sync);
				
				View.OnClickListener listener = new View.OnClickListener() {
					public void onClick(View v) {
						View.OnClickListener listener = new View.OnClickListener() {
							public void onClick(View v) {
								Intent configurationIntent = new Intent();
								setResult(8011, configurationIntent);
								doGlobalCancel = true;
								finish();
							}
						};

						String message = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
						new CustomDialog(ConfigurationCLOUD_650SActMain.this, R.drawable.dinfo, "", message, listener, false).show();
					}
				};
				
	            CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_650SActMain.this, 
	            				R.drawable.dinfo, "", msgString, listener, false);
	            dialog.setCancelable(false);
	            dialog.show();
			} else if (type.compareTo("AutoSyncFail") == 0) 
			{
				String msgString = getString(R.string.failed_to_auto_sync);
				CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_650SActMain.this, R.drawable.dinfo, "", msgString, true, false);
				dialog.show();
			} else if (type.compareTo("LanguageChangeSuccess") == 0) 
			{
				// After a language change the listener is cleared here. LanguageAsyncTask has
				// already closed and nulled the connection, so finish will skip enterSetting.
				if (mCommuManager != null) 
				{
					mCommuManager.setOnExternalDataChangeListener(null);
				}

				String msgString = getString(R.string.success_of_language_change);
				final AlertDialog completedDialog = new AlertDialog.Builder(ConfigurationCLOUD_650SActMain.this)
		          		.setCancelable(false)
		                .setIcon(R.drawable.dinfo)
		                .setMessage(msgString)
		                .setPositiveButton(
		                		getString(R.string.str_yes),
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	dialog.dismiss();
		    					
		    					Intent configurationIntent = new Intent();
		    					// Result 100 here differs from the 8011 used on the other success
		    					// paths, and this path leaves doGlobalCancel unset.
		    					setResult(100, configurationIntent);
		    					finish();
		                    }
		                }).create();
		      
				completedDialog.show();
			} else if (type.compareTo("LanguageChangeFail") == 0)
			{
				String msgString = getString(R.string.failed_to_language_change);
				final AlertDialog completedDialog = new AlertDialog.Builder(ConfigurationCLOUD_650SActMain.this)
				        .setIcon(R.drawable.dinfo)
				        .setMessage(msgString).setPositiveButton(
				        	getString(R.string.str_yes),
				        	new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int whichButton) {
				                	// A failed language change only dismisses the message; the
				                	// screen stays open.
				                	dialog.dismiss();
				                }
				            }).create();
				completedDialog.show();
			} 
		}
	};

    /**
     * Applies the theme style with force set to true, so its attributes replace those already in
     * the theme. The superclass method is not called.
     */
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        theme.applyStyle(resid, true);
    }

	/**
	 * Downloads the device's settings file into net_config.ini off the UI thread. Back on the UI
	 * thread it passes the result code to initMainConfiguration, which rebuilds the screen from
	 * the fresh file.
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
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, which initMainConfiguration needs because it
			// replaces preference screens and may show a toast.
			initMainConfiguration(httpResult);

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// Returns 0 only when the whole response body was written to the file, and -1 for any
			// failure; initMainConfiguration turns -1 into an error toast and finish.
			httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1L);
			return(null);
		}
	}

	/**
	 * Reads the launch extras, decides between network and storage mode and sets the static
	 * feature flags from the version file and the firmware extras, then builds the screen. In
	 * network mode the screen is built twice: once here from whatever net_config.ini is already on
	 * disk, and again in initMainConfiguration after the download. Each error dialog returns
	 * before any screen is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String strHttpPath = "http://";
		super.onCreate(savedInstanceState);

		PTA_Application.setStatusBarColor(this);

		mGlobApplication = (PTA_Application)getApplicationContext();

		// Setting 2 locks portrait, 1 locks landscape and any other value lets the system choose.
		// WriteAutoRotationCheckerConfig repeats the same mapping.
		switch (mGlobApplication.isAutoRotation()) {
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
		}

		// getExtras is dereferenced directly, so the launching intent must always carry extras.
		mStorageType = getIntent().getExtras().getInt("storage");

		mConfMode = 0;
		mConfMode = getIntent().getExtras().getInt("mode");

		// A non-null "ip" extra selects network mode. The port, credentials, MAC and the
		// back-to-file-list flag are read only in this case.
		mWifiIpStr = getIntent().getExtras().getString("ip");
		if (mWifiIpStr != null) {
			mWifiPortVal = getIntent().getExtras().getInt("port");
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
			mMacStr = getIntent().getExtras().getString("mac");
			mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");
			String strPackName = getPackageName();
			// Both local copies live in the app's private files folder, the same folder
			// openFileOutput writes to in the download, so the download and these paths refer to
			// the same file.
			mNetConfigIniPath = "/data/data/" + strPackName + "/files/" + "net_config.ini";
			mNetVersionIniPath = "/data/data/" + strPackName + "/files/" + "net_version.bin";

			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			MODEL_NAME = mFWModelName;
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");

			// The connection is taken only when both the model and config version extras are
			// present and the model is 650S1 or 650S2. Otherwise mCommuManager stays null, and a
			// later upload reports failure because UploadAsyncTask needs it.
			if (mFWModelName != null && mFWConfVersionName != null) {
				if ((mFWModelName.equals("650S1") ||
						mFWModelName.equals("650S2"))) {
					mCommuManager = PTA_Application.getAmbaManager();
					if (mCommuManager != null) {
						// Registering routes the connection's events to onExternalDataChanged. The
						// upload, sync and language success paths clear this listener again.
						mCommuManager.setOnExternalDataChangeListener(this);
					}
				}
			}


			// Without the version file no version can be checked, so the activity shows a toast
			// and closes before building any screen.
			if (new File(mNetVersionIniPath).exists() == false) {
				Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
				finish();
				return;
			}

			iniVersion = new INIFile(mNetVersionIniPath, true);

			// The model, config version and language from the version file decide the model type
			// and whether the config version is accepted; the option key is kept in mFWOptionName.
			String strModelName = iniVersion.getStringProperty("firmware", "model");
			String strConfigVersion = iniVersion.getStringProperty("config", "version");
			String strLanguage = iniVersion.getStringProperty("firmware", "language");
			mFWOptionName = iniVersion.getStringProperty("local", "option");

			// Only an accepted config version sets the feature flags. For any other version
			// checkVersion picks an error dialog; a result of 0 continues with the flags left as
			// an earlier opening set them.
			if (_IsValidConfigVersion(strModelName, strConfigVersion, strLanguage) == true) {
				GlobalDefine.EnDeviceModelType modelType = mGlobApplication.ToModelType(strModelName, strConfigVersion, strLanguage);
				if (modelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType650S_1CH || modelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType650S_2CH) {
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;

					// Firmware language "Korea" keeps the language list off. Any other language
					// needs config version 1.065 or later, so "1.063" leaves it off.
					if (strLanguage.equals("Korea") == true) {
						ENABLE_LANGUAGE = false;
					} else {
						// Float.valueOf throws NumberFormatException for text that is not a
						// number, so the config version extra must be numeric whenever this branch
						// runs.
						if (Float.valueOf(mFWConfVersionName).compareTo(1.065F) >= 0)
							ENABLE_LANGUAGE = true;
						else
							ENABLE_LANGUAGE = false;
					}

					ENABLE_VIDEO_QUALITY_CHANGE = true;
					ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
					ENABLE_RECORD_UNIT_TIME_FEATURE = true;
					ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

					// The two-channel model type gets the rear camera entries; the one-channel
					// type has them turned off.
					if (modelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType650S_2CH)
						ENABLE_REAR_CAMERA_FEATURE = true;
					else
						ENABLE_REAR_CAMERA_FEATURE = false;
					// Firmware 1.003 or later enables the P sensor list; for example, "1.002"
					// compares below and turns it off.
					if (Float.valueOf(mFWVersionName).compareTo(1.003F) >= 0)
						ENABLE_PSENSOR_FEATURE = true;
					else
						ENABLE_PSENSOR_FEATURE = false;
					// Config version 1.07 or later merges the normal and event record times into
					// one RecordTime key.
					if (Float.valueOf(mFWConfVersionName).compareTo(1.07F) >= 0) {
						ENABLE_RECORDTIME_INTEGRATED = true;
					} else {
						ENABLE_RECORDTIME_INTEGRATED = false;
					}

					// Firmware 9.0 or later attaches the storage reset warning to the video and
					// record time lists.
					if (Float.valueOf(mFWVersionName).compareTo(9.0F) >= 0) {
						ENABLE_FORMAT_MESSAGE_SHOW = true;
					} else {
						ENABLE_FORMAT_MESSAGE_SHOW = false;
					}
					if (Float.valueOf(mFWConfVersionName).compareTo(1.065F) >= 0) {
						ENABLE_PARKING_VOICE_EVENT = true;
					} else {
						ENABLE_PARKING_VOICE_EVENT = false;
					}

					// Firmware 1.009 or later adds the scheduled reboot entries.
					if (Float.valueOf(mFWVersionName).compareTo(1.009F) >= 0)
						ENABLE_SCHEDULE_REBOOT = true;
					else
						ENABLE_SCHEDULE_REBOOT = false;
					ENABLE_FRONT_CAMERA_ROTATION = false;
					// Float.compare gives the same ordering as compareTo above, so firmware
					// "1.012" or later turns front camera rotation on.
					if(Float.compare(Float.parseFloat(mFWVersionName), 1.012F) >= 0)
					ENABLE_FRONT_CAMERA_ROTATION = true;
				} else {
					// For an accepted version that is not a 650S type, only these four flags are
					// set; the other flags keep their previous values.
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;
					ENABLE_PSENSOR_FEATURE = false;
				}
			} else {
				// checkVersion result 1 shows the low app version message, 2 and -1 the low disk
				// version message, and -3 and -2 the config file error. Each dialog finishes the
				// activity from its button, and the return leaves no screen built; a result of 0
				// falls through to the download.
				int modelChk = mGlobApplication.checkVersion(MODEL_NAME, strModelName, strConfigVersion, strLanguage);
				if (modelChk != 0) {
					if (modelChk == 1) {
						String str = getString(R.string.low_app_version_error);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialogInterface) {
								dialogInterface.dismiss();
							}
						});
						// The builder is not cancelable, so back does not close the dialog and
						// finish runs only from the button.
						AlertDialog alert = builder.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						return;
					} else if (modelChk == 2) {
						String str = getString(R.string.low_disk_version_error);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialogInterface) {
								dialogInterface.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						return;
					} else if (modelChk == -1) {
						String str = getString(R.string.low_disk_version_error);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialogInterface) {
								dialogInterface.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						return;
					} else if (modelChk == -3) {
						String str = getString(R.string.conf_file_error);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialogInterface) {
								dialogInterface.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						return;
					} else if (modelChk == -2) {
						String str = getString(R.string.conf_file_error);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialogInterface) {
								dialogInterface.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						return;
					}
				}
			}


			if (PTA_Application.mIsAuthRequired)
				strHttpPath = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			else
				strHttpPath = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			httpGetAsyncTask task = new httpGetAsyncTask();
			task.setUrl(strHttpPath);
			// execute returns at once, so onCreate continues and builds the screen from the local
			// copy before the download completes.
			task.execute();
		} else {
			// Storage mode: the settings are read from files under the "path" extra instead of
			// being downloaded.
			final String strPath = getIntent().getExtras().getString("path");

			// A missing or empty path skips all version reading and flag setting in this branch.
			if (strPath == null || strPath.compareTo("") == 0) {

			} else {
				// For storage type 3 the file names are appended to strPath without a separator,
				// so strPath must end with one. For example, "/x/" gives "/x/net_config.ini". Both
				// branches read the model name and version extras.
				if (mStorageType == 3) {
					mSDConfigIniPath = strPath + "net_config.ini";
					mSDVersionIniPath = strPath + "net_version.bin";
					mDefaultExternalRootPath = strPath;

					mFWModelName = getIntent().getExtras().getString("fw_model_name");
					MODEL_NAME = mFWModelName;
					mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
					mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
				} else {
					// Storage types other than 3 use the Config folder below the path, so "/x"
					// gives "/x/Config/config.ini" and "/x/Config/version.bin".
					mSDVersionIniPath = strPath + "/Config/" + "version.bin";
					mSDConfigIniPath = strPath + "/Config/" + "config.ini";
					mDefaultExternalRootPath = strPath;
					mFWModelName = getIntent().getExtras().getString("fw_model_name");
					MODEL_NAME = mFWModelName;
					mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
					mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
				}
				// The storage version file is opened here for the model, config version and
				// language checks that follow.
				iniVersion = new INIFile(mSDVersionIniPath, true);

				String strModelVer = iniVersion.getStringProperty("firmware", "model");
				String strSnVer = iniVersion.getStringProperty("config", "version");
				String strLanguage = iniVersion.getStringProperty("firmware", "language");
				mFWOptionName = iniVersion.getStringProperty("local", "option");

				// The same model and version rules as in network mode, except that the
				// record-time, format-message and scheduled-reboot flags are set after this test,
				// for any accepted version.
				if (_IsValidConfigVersion(strModelVer, strSnVer, strLanguage) == true) {
					GlobalDefine.EnDeviceModelType modelType = mGlobApplication.ToModelType(strModelVer, strSnVer, strLanguage);
					if (modelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType650S_1CH || modelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType650S_2CH) {
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;

						if (strLanguage.equals("Korea") == true) {
							ENABLE_LANGUAGE = false;
						} else {
							if (Float.valueOf(mFWConfVersionName).compareTo(1.065F) >= 0)
								ENABLE_LANGUAGE = true;
							else
								ENABLE_LANGUAGE = false;
						}

						ENABLE_VIDEO_QUALITY_CHANGE = true;
						ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
						ENABLE_RECORD_UNIT_TIME_FEATURE = true;
						ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

						if (modelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType650S_2CH)
							ENABLE_REAR_CAMERA_FEATURE = true;
						else
							ENABLE_REAR_CAMERA_FEATURE = false;
						if (Float.valueOf(mFWVersionName).compareTo(1.003F) >= 0)
							ENABLE_PSENSOR_FEATURE = true;
						else
							ENABLE_PSENSOR_FEATURE = false;
						if (Float.valueOf(mFWConfVersionName).compareTo(1.065F) >= 0) {
							ENABLE_PARKING_VOICE_EVENT = true;
						} else {
							ENABLE_PARKING_VOICE_EVENT = false;
						}
						ENABLE_FRONT_CAMERA_ROTATION = false;
						if(Float.compare(Float.parseFloat(mFWVersionName), 1.012F) >= 0)
							ENABLE_FRONT_CAMERA_ROTATION = true;
					} else {
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;
						ENABLE_PSENSOR_FEATURE = false;
					}
					// Time sync stays off for storage type 3
					if (mStorageType == 3) {
						ENABLE_TIMESYNC = false;
					}
					// Unlike in network mode, these three flags are set outside the model-type
					// test, so every accepted version gets them.
					if (Float.valueOf(mFWConfVersionName).compareTo(1.07F) >= 0) {
						ENABLE_RECORDTIME_INTEGRATED = true;
					} else {
						ENABLE_RECORDTIME_INTEGRATED = false;
					}
					if (Float.valueOf(mFWVersionName).compareTo(9.0F) >= 0) {
						ENABLE_FORMAT_MESSAGE_SHOW = true;
					} else {
						ENABLE_FORMAT_MESSAGE_SHOW = false;
					}
					if (Float.valueOf(mFWVersionName).compareTo(1.009F) >= 0)
						ENABLE_SCHEDULE_REBOOT = true;
					else
						ENABLE_SCHEDULE_REBOOT = false;
				} else {
					// The same result-to-message mapping as in network mode: 1 for a low app
					// version, 2 and -1 for a low disk version, -3 and -2 for a config file error.
					int modelChk = mGlobApplication.checkVersion(MODEL_NAME, strModelVer, strSnVer, strLanguage);
					if (modelChk != 0) {
						if (modelChk == 1) {
							String str = getString(R.string.low_app_version_error);
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialogInterface) {
									dialogInterface.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
							return;
						} else if (modelChk == 2) {
							String str = getString(R.string.low_disk_version_error);
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialogInterface) {
									dialogInterface.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
							return;
						} else if (modelChk == -1) {
							String str = getString(R.string.low_disk_version_error);
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialogInterface) {
									dialogInterface.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
							return;
						} else if (modelChk == -3) {
							String str = getString(R.string.conf_file_error);
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialogInterface) {
									dialogInterface.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
							return;
						} else if (modelChk == -2) {
							String str = getString(R.string.conf_file_error);
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(str).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialogInterface) {
									dialogInterface.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
							return;
						}
					}
				}
			}

		}

		// The seek bar labels must exist before createFWPreferenceHierarchy hands them to the
		// SeekBarPreference constructors.
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
		// Clearing the default store first keeps values from an earlier opening from showing
		// through. RemovePreviousPreference clears the screen's store again once the screen
		// exists.
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();


		// Mode 2 builds the app settings screen and mode 6 the firmware settings screen. The
		// save/cancel bar is added only for network mode or storage type 3, the same cases in
		// which onKeyDown asks whether to save. It is added only here, not in
		// initMainConfiguration, so the bar appears once.
		if (mConfMode == 2) {
			setPreferenceScreen(createAppPreferenceHierarchy());
		} else if (mConfMode == 6) {
			setPreferenceScreen(createFWPreferenceHierarchy());
			if (mWifiIpStr != null || mStorageType == 3)
				add_button_preference();
		}

		// Must follow setPreferenceScreen, because RemovePreviousPreference reaches the store
		// through getPreferenceScreen.
		RemovePreviousPreference();

		// A negative result means a checked value in the settings file was out of range, or the
		// time zone was not a number. The activity then shows a toast, finishes and plays the left
		// slide animation.
		int _init_result = InitDynamicPreference();
		if (_init_result < 0) {
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}

		// Listeners are attached last, so copying the file values into the preferences above does
		// not run the handlers that write into the file.
		InitPreferenceEvent();
	}

	/**
	 * Runs on the UI thread after the download. A negative result closes the activity with a
	 * toast; otherwise it repeats onCreate's build, clear, load and listener steps on the new
	 * file, without adding the button bar a second time.
	 */
	private void initMainConfiguration(int result) {
		if(result < 0)		{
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
		// The default store is cleared again before the screen is replaced, for the same reason as
		// in onCreate.
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		if(mConfMode == 2) {
			PreferenceScreen ps = createAppPreferenceHierarchy();
			setPreferenceScreen(ps);
		}
		else if(mConfMode == 6) {
			PreferenceScreen ps = createFWPreferenceHierarchy();
			setPreferenceScreen(ps);
		}

		RemovePreviousPreference();
		
		if(InitDynamicPreference() <0 ) {
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}
		
		InitPreferenceEvent();
	}

	// Only the listed configuration versions of the 650S models are accepted.
	public boolean _IsValidConfigVersion(String modelName, String versionStr, String regionCode) {
		// The version must match the text exactly, so "1.065" is accepted but "1.0650" and "1.07"
		// are not. Both channel types accept the same three versions.
		ArrayList<String> validVersions = new ArrayList<String>();
		switch (mGlobApplication.ToModelType(modelName, versionStr, regionCode)) {
			case EnDeviceModelType650S_1CH:
				validVersions.add("1.062");
				validVersions.add("1.063");
				validVersions.add("1.065");
				break;
			case EnDeviceModelType650S_2CH:
				validVersions.add("1.062");
				validVersions.add("1.063");
				validVersions.add("1.065");
				break;
			default:
				// Any model type other than the two 650S types is rejected before the list is
				// checked.
				return false;
		}

		for (int i = 0; i < validVersions.size(); i++) {
			if (versionStr.compareTo(validVersions.get(i)) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Places the save/cancel bar at the bottom of the content frame, over the preference list. The
	 * list's parent gets 75 dp of bottom padding so its last rows can scroll out from under the
	 * bar.
	 */
	public void add_button_preference() {
		FrameLayout contentLayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setGravity(Gravity.BOTTOM);
		// With a non-null root, inflate attaches the layout to buttonLayout and returns
		// buttonLayout, so buttonView is the wrapper that is added to the content frame at the
		// end.
		View buttonView = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, buttonLayout);
		((ViewGroup) getListView().getParent()).setPadding(0, 0, 0, PTA_Application.dpTopx(75));

		buttonView.findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The change listeners have already saved the settings file, so network mode only
				// has to write the version file before the upload reads both from disk. Storage
				// type 3 saves the version file and returns result 3004 with CHANGE_VERSION_FILE;
				// any other case saves the settings file and finishes.
				if (mWifiIpStr != null) {
					iniVersion.save();
					mUploadAsyncTask = new UploadAsyncTask();
					// An empty Void array is the same as calling execute with no arguments.
					mUploadAsyncTask.execute(new Void[0]);
				}
				else if (mStorageType == 3) {
					iniVersion.save();
					Intent intent = new Intent();
					intent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
					setResult(3004, intent);
					finish();
				}
				else {
					iniConfig.save();
					finish();
				}
			}
		});

		((Button) buttonView.findViewById(R.id.alarm_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel does not undo anything already written to the settings file; it only sets
				// result 200000 when asked and closes.
				if (mGotoFileListBack) {
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}
		});

		contentLayout.addView(buttonView);
	}

	/**
	 * Posts net_config.ini to upload.cgi as a two-part multipart body: a FileType field holding
	 * "config", then a FileData part named config.ini. Returns 0 after reading the whole response,
	 * and -1 on a bad URL or any I/O failure while sending or reading. UploadAsyncTask runs it
	 * after the optional version upload and before saveSetting.
	 */
	public int upload_blackvue_config() {
		String addr;
		// When auth is required, the credentials are placed in the URL before the host and are
		// also sent as a Basic Authorization header below.
		if(PTA_Application.mIsAuthRequired)
			addr = "http://"+mIdStr+":"+mPasswordStr+"@"+mWifiIpStr +":"+String.valueOf(mWifiPortVal)+"/upload.cgi";
		else
			addr = "http://"+mWifiIpStr +":"+String.valueOf(mWifiPortVal)+"/upload.cgi";

		String srcFullPath = mNetConfigIniPath;

		FileInputStream fis = null;
		DataOutputStream dos = null;
		HttpURLConnection conn;

		try {
			Log.e("BlackVue", "Inside second Method");

			fis = new FileInputStream(new File(srcFullPath));

			conn = (HttpURLConnection) new URL(addr).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// The declared boundary is "*****". Each part is opened by the line "-----*****", and
			// the closing "-----*****-----" line is written only for firmware 9.0 or later.
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+"*****");
			// NO_WRAP keeps the Base64 text free of line breaks, so the header value stays on one
			// line; "id:pw" becomes one Base64 token after "Basic ".
			if(PTA_Application.mIsAuthRequired)
				conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));

			// All request properties are set before this call, because getOutputStream connects
			// the request and headers can no longer be changed afterwards.
			dos = new DataOutputStream(conn.getOutputStream());

			Log.d("BlackVue","-----" + "*****" + "\r\n");
			dos.writeBytes("-----" + "*****" + "\r\n");
			String filecode = "config";
			String action = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
					Log.d("BlackVue",action);
			dos.writeBytes(action);
			// A blank line ends the part's headers, so the field value written next is the part
			// body.
			Log.d("BlackVue","\r\n");dos.writeBytes("\r\n");
			Log.d("BlackVue",filecode);
			dos.writeBytes(filecode);
			Log.d("BlackVue","-----" + "*****" + "\r\n");
			dos.writeBytes("-----" + "*****" + "\r\n");


			// The file part advertises config.ini as its name, even though the local file is
			// net_config.ini.
			action = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + "\r\n";
					Log.d("BlackVue",action);
			dos.writeBytes(action);

			action = "Content-Type: application/octet-stream" + "\r\n" ;
			Log.d("BlackVue",action);
			dos.writeBytes(action);

			Log.d("BlackVue","\r\n");dos.writeBytes("\r\n");


		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		// available() sizes each read, capped at 1 MB, so a 3 KB file is sent in one read. When
		// nothing is left, available() is 0, read with length 0 returns 0 and the loop ends; an
		// empty file therefore sends no bytes.
		int maxBufferSize = 1024 * 1024;
		 		bytesAvailable = fis.available();
		 		bufferSize = Math.min(bytesAvailable, maxBufferSize);
				buffer = new byte[bufferSize];
		 		bytesRead = fis.read(buffer, 0, bufferSize);
				while(bytesRead > 0) {
					dos.write(buffer, 0, bytesRead);
					bytesAvailable = fis.available();
		 			bufferSize = Math.min(bytesAvailable, maxBufferSize);
		 			bytesRead = fis.read(buffer, 0, bufferSize);
				}

				Log.d("BlackVue","\r\n");dos.writeBytes("\r\n");

		//. boundary 기록 (firmware 9.000 이상)
		String firm = iniVersion.getStringProperty("firmware", "version");
		if(firm!=null) {
			float verF = Float.valueOf(firm);

			float tmp = Float.valueOf("9.000");

			if (verF >= tmp) {
				String endstr = "-----" + "*****" + "-----" + "\r\n";
				Log.d("BlackVue", endstr);
				dos.writeBytes(endstr);
			}
		}


				// The output is flushed and closed only after the whole body is written; the
				// response is read afterwards.
				fis.close();
				dos.flush();
				dos.close();

			}
		catch (MalformedURLException ex) {
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			// closeQuietly releases whichever streams were opened before the failure; the method
			// then reports -1.
			closeQuietly(fis);
			closeQuietly(dos);
			return -1;
		}
		catch (IOException ioe) {
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			closeQuietly(fis);
			closeQuietly(dos);
			return -1;
		}

		//---------- response --------------
		try {
			// Reading the response completes the exchange. For an HTTP error status,
			// getInputStream throws an IOException, which returns -1 here, so a rejected upload
			// counts as a failure.
			DataInputStream inStream = new DataInputStream ( conn.getInputStream() );
			String str;

			while (( str = inStream.readLine()) != null) {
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
	 * The same multipart upload as upload_blackvue_config, but it sends net_version.bin with
	 * FileType "version" under the name version.bin. UploadAsyncTask calls it first, only when the
	 * language changed, and skips the settings upload when it returns -1.
	 */
	public int upload_blackvue_version() {
		String addr;
		if(PTA_Application.mIsAuthRequired)
			addr = "http://"+mIdStr+":"+mPasswordStr+"@"+mWifiIpStr +":"+String.valueOf(mWifiPortVal)+"/upload.cgi";
		else
			addr = "http://"+mWifiIpStr +":"+String.valueOf(mWifiPortVal)+"/upload.cgi";
		// The version file is read from disk, so iniVersion.save must run before this method; both
		// save paths do that.
		String srcFullPath = mNetVersionIniPath;
		FileInputStream fis = null;
		DataOutputStream dos = null;
		HttpURLConnection conn;

		try {

			Log.e("BlackVue", "Inside second Method");

			fis = new FileInputStream(new File(srcFullPath));

			conn = (HttpURLConnection) new URL(addr).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+"*****");
			if(PTA_Application.mIsAuthRequired)
				conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));

			dos = new DataOutputStream(conn.getOutputStream());

			Log.d("BlackVue","-----" + "*****" + "\r\n");
			dos.writeBytes("-----" + "*****" + "\r\n");
			// This field value, "version", is what separates this request from the settings
			// upload, which sends "config".
			String filecode = "version";
			String action = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
					Log.d("BlackVue",action);
			dos.writeBytes(action);
			Log.d("BlackVue","\r\n");dos.writeBytes("\r\n");
			Log.d("BlackVue",filecode);
			dos.writeBytes(filecode);
			Log.d("BlackVue","-----" + "*****" + "\r\n");
			dos.writeBytes("-----" + "*****" + "\r\n");


			// The file part is named version.bin, although the local file is net_version.bin.
			action = "Content-Disposition: form-data; name=\"FileData\"; filename=\"version.bin\"" + "\r\n";
					Log.d("BlackVue",action);
			dos.writeBytes(action);

			action = "Content-Type: application/octet-stream" + "\r\n" ;
			Log.d("BlackVue",action);
			dos.writeBytes(action);

			Log.d("BlackVue","\r\n");dos.writeBytes("\r\n");


		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1024 * 1024;
		 		// The same available()-sized copy loop as the settings upload: at most 1 MB per
		 		// read, stopping when a read returns 0.
		 		bytesAvailable = fis.available();
		 		bufferSize = Math.min(bytesAvailable, maxBufferSize);
				buffer = new byte[bufferSize];
		 		bytesRead = fis.read(buffer, 0, bufferSize);
				while(bytesRead > 0) {
					dos.write(buffer, 0, bytesRead);
					bytesAvailable = fis.available();
		 			bufferSize = Math.min(bytesAvailable, maxBufferSize);
		 			bytesRead = fis.read(buffer, 0, bufferSize);
				}

				Log.d("BlackVue","\r\n");dos.writeBytes("\r\n");

		//. boundary 기록 (firmware 9.000 이상)
		String firm = iniVersion.getStringProperty("firmware", "version");
		if(firm!=null)	{
			float verF=Float.valueOf(firm);

			float tmp=Float.valueOf("9.000");

			if(verF>=tmp) {
				String endstr = "-----" + "*****" + "-----" + "\r\n";
				Log.d("BlackVue", endstr);
				dos.writeBytes(endstr);
			}
		}




				fis.close();
				dos.flush();
				dos.close();

			}
		catch (MalformedURLException ex) {
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			closeQuietly(fis);
			closeQuietly(dos);
			return -1;
		}
		catch (IOException ioe) {
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			closeQuietly(fis);
			closeQuietly(dos);
			return -1;
		}

		//---------- response --------------
		try {
			// As in the settings upload, an error status makes getInputStream throw, and the
			// method returns -1.
			DataInputStream inStream = new DataInputStream ( conn.getInputStream() );
			String str;

			while (( str = inStream.readLine()) != null) {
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

	/*//////////////////////////////////////////////////////////////////////////*
	 * 프레퍼런스 XML 대신 직접 만든다.											*
	 *//////////////////////////////////////////////////////////////////////////*
	public PreferenceScreen createAppPreferenceHierarchy()
	{
		PreferenceManager preferenceManager = getPreferenceManager();
		PreferenceScreen rootPreferenceScreen =
				preferenceManager.createPreferenceScreen(this);

		if (mConfMode == 2){

			PreferenceScreen settingPreferenceScreen =
					preferenceManager.createPreferenceScreen(this);
			settingPreferenceScreen.setTitle(getString(R.string.setting));
			settingPreferenceScreen.setSummary(getString(R.string.setting));

			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			// InitDynamicPreference finds this checkbox again through this key and sets its state
			// from prog2.ini.
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			String Title = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(Title);
			String Summary = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(Summary);
			rootPreferenceScreen.addPreference(WifiSignalCheckerOffCheckBox);

		}

		return rootPreferenceScreen;
	}

    @SuppressWarnings("deprecation")
    public PreferenceScreen createFWPreferenceHierarchy() {

        PreferenceManager prefManager = getPreferenceManager();
        PreferenceScreen rootPref = prefManager.createPreferenceScreen(this);

        PTA_Application.getApplicationFullModelName(MODEL_NAME);
        rootPref.setTitle(getString(R.string.firmware));

        if (mConfMode == 6)
        {
            //===========================================================================================//
            //=============================   기본설정 (Basic Settings)  =================================//
            //===========================================================================================//
            {
                PreferenceScreen pref_sub = prefManager.createPreferenceScreen(this);
                pref_sub.setLayoutResource(R.layout.custom_preference_screen_main);

                pref_sub.setTitle(getString(R.string.BASIC_SETTING));
                pref_sub.setSummary(getString(R.string.BASIC_SETTING_DESCRIPTION));
                pref_sub.setIcon(R.drawable.img_setting_basic);
                //--------------------------------------------------------------------------------------//
                {
                    TimeZoneList = new CustomListPreference(this);
                    TimeZoneList.setLayoutResource(R.layout.custom_preference_screen);

                    // The entry values are written to the file unchanged, while loading maps a
                    // file value to a list position with changeTimezoneindex. timezone_index and
                    // that mapping must therefore describe the same positions.
                    TimeZoneList.setKey("TimeZone");
                    String title = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                    TimeZoneList.setTitle(title);
                    title = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                    TimeZoneList.setSummary(title);
                    String[] entries = getResources().getStringArray(R.array.timezone_list);
                    TimeZoneList.setEntries(entries);

                    String[] indexes = getResources().getStringArray(R.array.timezone_index);
                    TimeZoneList.setEntryValues(indexes);
                    title = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                    TimeZoneList.setDialogTitle(title);

                    pref_sub.addPreference(TimeZoneList);
                }
                //--------------------------------------------------------------------------------------//
                {
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setLayoutResource(R.layout.custom_preference_screen);

                    pref_screen.setTitle(getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING));
                    pref_screen.setSummary(getString(R.string.resolution_quality_brightness));

                    String title = this.getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
                    {
                        ImageSettingList = new CustomListPreference(this);
                        ImageSettingList.setLayoutResource(R.layout.custom_preference);

                        ImageSettingList.setKey("ImageSetting");
                        ImageSettingList.setTitle(title);
                        ImageSettingList.setSummary(title);

                        // 650S2 gets the two-channel resolution list and any other model the
                        // one-channel list. UpdateSummary makes the same choice, so the two must
                        // change together. mFWModelName must be non-null here.
                        if (mFWModelName.equals("650S2")) {
                            String[] entries = getResources().getStringArray(R.array.video_resolution_550GW_list);
                            ImageSettingList.setEntries(entries);

                            String[] indexes = getResources().getStringArray(R.array.video_resolution_550GW_index);
                            ImageSettingList.setEntryValues(indexes);
                        }
                        else {
                            String[] entries = getResources().getStringArray(R.array.video_resolution_list_1ch);
                            ImageSettingList.setEntries(entries);

                            String[] indexes = getResources().getStringArray(R.array.video_resolution_index_1ch);
                            ImageSettingList.setEntryValues(indexes);
                        }

                        ImageSettingList.setDialogTitle(title);

                        // From firmware 9.0 on, every click shows the storage reset warning,
                        // before any value is chosen.
                        if(ENABLE_FORMAT_MESSAGE_SHOW){
                            ImageSettingList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    String message = getString(R.string.sdcard_reset_warning);
                                    CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_650SActMain.this, 0, "", message, true, false);
                                    dialog.show();

                                    return true;
                                }
                            });
                        }
                        pref_screen.addPreference(ImageSettingList);
                    }

                    if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                        {
                            VideoQualityList = new CustomListPreference(this);
                            VideoQualityList.setLayoutResource(R.layout.custom_preference);
                            VideoQualityList.setKey("VideoQuality");
                            title = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                            VideoQualityList.setTitle(title);
                            title = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                            VideoQualityList.setSummary(title);
                            String[] entries = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
                            String[] indexes = getResources().getStringArray(R.array.videoprofilequality_650GW_index);
                            VideoQualityList.setEntries(entries);
                            VideoQualityList.setEntryValues(indexes);
                            title = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                            VideoQualityList.setDialogTitle(title);
                        }

                        if (ENABLE_FORMAT_MESSAGE_SHOW) {
                            VideoQualityList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    String message = getString(R.string.sdcard_reset_warning);
                                    CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_650SActMain.this, 0, "", message, true, false);
                                    dialog.show();

                                    return true;
                                }
                            });
                        }
                        pref_screen.addPreference(VideoQualityList);
                    }
                    {
                        // The bar runs from 1 to 5 while the file holds 0 to 4. Loading adds one
                        // and saving subtracts one, so a file value of "2" shows 3 and moving to 5
                        // writes "4".
                        BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
                        BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);

                        BrightnessSeekBar.setKey("Brightness");
                        title = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                        BrightnessSeekBar.setTitle(title);
                        title = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                        BrightnessSeekBar.setSummary(title);
                        title = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                        BrightnessSeekBar.setDialogTitle(title);
                        BrightnessSeekBar.setPersistent(true);

                        pref_screen.addPreference(BrightnessSeekBar);
                    }
                    pref_sub.addPreference(pref_screen);
                }
                //--------------------------------------------------------------------------------------//
                // recording settings screen, extended below by the camera rotation / rear camera options
                PreferenceScreen recordScreen;
                {
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setLayoutResource(R.layout.custom_preference_screen);

                    pref_screen.setTitle(getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING));
                    pref_screen.setSummary(getString(R.string.adjust_options));
                    {
                        NormalRecordCheckBox = new BBCheckBoxPreference(this);
                        NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                        NormalRecordCheckBox.setKey("NormalRecord");
                        String title = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
                        NormalRecordCheckBox.setTitle(title);
                        pref_screen.addPreference(NormalRecordCheckBox);
                    }
                    {
                        VoiceRecordCheckBox = new BBCheckBoxPreference(this);
                        VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                        VoiceRecordCheckBox.setKey("VoiceRecord");
                        String title = this.getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
                        VoiceRecordCheckBox.setTitle(title);
                        pref_screen.addPreference(VoiceRecordCheckBox);
                    }
                    {
                        DateDisplayCheckBox = new BBCheckBoxPreference(this);
                        DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
                        DateDisplayCheckBox.setKey("DateDisplay");
                        String title = this.getString(R.string.BASIC_SETTING_CONF_DATETIME);
                        DateDisplayCheckBox.setTitle(title);
                        pref_screen.addPreference(DateDisplayCheckBox);
                    }
                    {
                        SpeedUnitList = new CustomListPreference(this);
                        SpeedUnitList.setLayoutResource(R.layout.custom_preference);

                        SpeedUnitList.setKey("SpeedUnit");
                        String title = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                        SpeedUnitList.setTitle(title);
                        title = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                        SpeedUnitList.setSummary(title);
                        String[] entries = getResources().getStringArray(R.array.speedunit_list);
                        SpeedUnitList.setEntries(entries);

                        String[] indexes = getResources().getStringArray(R.array.speedunit_index);
                        SpeedUnitList.setEntryValues(indexes);
                        title = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                        SpeedUnitList.setDialogTitle(title);

                        pref_screen.addPreference(SpeedUnitList);
                    }
                    {
                        NormalRecordTimeList = new CustomListPreference(this);
                        NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);

                        NormalRecordTimeList.setKey("NormalRecordTime");
                        // With integrated record time the title changes to the segment length
                        // string, but the summary and dialog title keep the normal recording unit
                        // text.
                        String title = !ENABLE_RECORDTIME_INTEGRATED ? this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT) : this.getString(R.string.video_segment_length);
                        NormalRecordTimeList.setTitle(title);
                        title = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
                        NormalRecordTimeList.setSummary(title);
                        String[] entries = getResources().getStringArray(R.array.recorddurationalways_list);
                        NormalRecordTimeList.setEntries(entries);

                        String[] indexes = getResources().getStringArray(R.array.recorddurationalways_index);
                        NormalRecordTimeList.setEntryValues(indexes);
                        title = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);

                        // The same storage reset warning as on the image and quality lists, shown
                        // on every click from firmware 9.0 on.
                        if (ENABLE_FORMAT_MESSAGE_SHOW) {
                            NormalRecordTimeList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    String message = getString(R.string.sdcard_reset_warning);
                                    CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_650SActMain.this, 0, "", message, true, false);
                                    dialog.show();
                                    return true;
                                }
                            });
                        }
                        NormalRecordTimeList.setDialogTitle(title);
                    }
                    {
                        // The event list is always created, even when it is not added, because
                        // InitDynamicPreference and InitPreferenceEvent use it without a flag
                        // check.
                        EventRecordTimeList = new CustomListPreference(this);
                        EventRecordTimeList.setLayoutResource(R.layout.custom_preference);

                        EventRecordTimeList.setKey("EventRecordTime");
                        String title = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
                        EventRecordTimeList.setTitle(title);
                        title = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
                        EventRecordTimeList.setSummary(title);
                        String[] entries = getResources().getStringArray(R.array.recorddurationep_list);
                        EventRecordTimeList.setEntries(entries);

                        String[] indexes = getResources().getStringArray(R.array.recorddurationep_index);
                        EventRecordTimeList.setEntryValues(indexes);
                        title = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
                        EventRecordTimeList.setDialogTitle(title);
                    }

                    // The normal time list is added only when ENABLE_RECORD_UNIT_TIME_FEATURE is
                    // set, and the event list only when the times are not integrated. Both objects
                    // exist either way.
                    if (ENABLE_RECORD_UNIT_TIME_FEATURE) {
                        pref_screen.addPreference(NormalRecordTimeList);
                        if (!ENABLE_RECORDTIME_INTEGRATED)
                            pref_screen.addPreference(EventRecordTimeList);
                    }

                    {
                        AutoParkingCheckBox = new BBCheckBoxPreference(this);
                        AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                        AutoParkingCheckBox.setKey("AutoParking");
                        String title = this.getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
                        AutoParkingCheckBox.setTitle(title);

                        pref_screen.addPreference(AutoParkingCheckBox);
                    }
                    pref_sub.addPreference(pref_screen);
                    // Kept so the rotation and rear camera checkboxes below can be added to the
                    // recording screen after the section is attached to the root.
                    recordScreen = pref_screen;
                }

                rootPref.addPreference(pref_sub);

                if(ENABLE_FRONT_CAMERA_ROTATION) {
                    FrontCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
                    FrontCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    FrontCameraRotateRecordCheckBox.setKey("FrontRotate");
                    String title = getString(R.string.front_camera_rotation);
                    FrontCameraRotateRecordCheckBox.setTitle(title);
                    recordScreen.addPreference(FrontCameraRotateRecordCheckBox);
                }

                // The two-channel model gets three rear camera checkboxes on the recording screen.
                // Loading maps RearPower, RearRec and RearRotate to them.
                if (ENABLE_REAR_CAMERA_FEATURE) {
                    RearCameraPowerCheckBox = new BBCheckBoxPreference(this);
                    RearCameraPowerCheckBox.setLayoutResource(R.layout.custom_preference);
                    RearCameraPowerCheckBox.setKey("RearPower");
                    String title = getString(R.string.rear_camera_power);
                    RearCameraPowerCheckBox.setTitle(title);
                    recordScreen.addPreference(RearCameraPowerCheckBox);

                    RearCameraRecordCheckBox = new BBCheckBoxPreference(this);
                    RearCameraRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    RearCameraRecordCheckBox.setKey("RearRec");
                    title = getString(R.string.rear_camera_recording);
                    RearCameraRecordCheckBox.setTitle(title);
                    recordScreen.addPreference(RearCameraRecordCheckBox);

                    RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
                    RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    RearCameraRotateRecordCheckBox.setKey("RearRec");
                    title = getString(R.string.rear_camera_rotation);
                    RearCameraRotateRecordCheckBox.setTitle(title);
                    recordScreen.addPreference(RearCameraRotateRecordCheckBox);
                }
            }

            //===========================================================================================//
            //=============================   민감도 설정 (Sensitivity Settings)  =========================//
            //===========================================================================================//
            {
                PreferenceScreen pref_sub = prefManager.createPreferenceScreen(this);
                pref_sub.setLayoutResource(R.layout.custom_preference_screen_main);

                pref_sub.setTitle(getString(R.string.SENSITIVITY_SETTING));
                pref_sub.setSummary(getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
                pref_sub.setIcon(R.drawable.img_setting_sensitivity);
                //--------------------------------------------------------------------------------------//
                {
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setLayoutResource(R.layout.custom_preference_screen);

                    pref_screen.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
                    {
                        // All six G-sensor bars and the motion bar run from 0 to 100. Their keys
                        // match the Tab2 names, and onSharedPreferenceChanged writes the persisted
                        // bar value back under the same name.
                        NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                        NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        NormalGSensorTopBottomSeekBar.setTitle(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        NormalGSensorTopBottomSeekBar.setSummary(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        NormalGSensorTopBottomSeekBar.setDialogTitle(title);
                        NormalGSensorTopBottomSeekBar.setPersistent(true);
                        pref_screen.addPreference(NormalGSensorTopBottomSeekBar);
                    }
                    {
                        NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                        NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        NormalGSensorLeftRightSeekBar.setTitle(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        NormalGSensorLeftRightSeekBar.setSummary(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        NormalGSensorLeftRightSeekBar.setDialogTitle(title);
                        NormalGSensorLeftRightSeekBar.setPersistent(true);
                        pref_screen.addPreference(NormalGSensorLeftRightSeekBar);
                    }
                    {
                        NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                        NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        NormalGSensorFrontBackSeekBar.setTitle(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        NormalGSensorFrontBackSeekBar.setSummary(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        NormalGSensorFrontBackSeekBar.setDialogTitle(title);
                        NormalGSensorFrontBackSeekBar.setPersistent(true);
                        pref_screen.addPreference(NormalGSensorFrontBackSeekBar);
                    }
                    pref_sub.addPreference(pref_screen);
                }
                //--------------------------------------------------------------------------------------//
                {
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setLayoutResource(R.layout.custom_preference_screen);

                    pref_screen.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
                    {
                        // The parking bars reuse the normal titles and differ only in their
                        // PARKINGSENSOR keys.
                        ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                        ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        ParkingGSensorTopBottomSeekBar.setTitle(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        ParkingGSensorTopBottomSeekBar.setSummary(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        ParkingGSensorTopBottomSeekBar.setDialogTitle(title);
                        ParkingGSensorTopBottomSeekBar.setPersistent(true);
                        pref_screen.addPreference(ParkingGSensorTopBottomSeekBar);
                    }
                    {
                        ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                        ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        ParkingGSensorLeftRightSeekBar.setTitle(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        ParkingGSensorLeftRightSeekBar.setSummary(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                        ParkingGSensorLeftRightSeekBar.setDialogTitle(title);
                        ParkingGSensorLeftRightSeekBar.setPersistent(true);
                        pref_screen.addPreference(ParkingGSensorLeftRightSeekBar);
                    }
                    {
                        ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                        ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        ParkingGSensorFrontBackSeekBar.setTitle(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        ParkingGSensorFrontBackSeekBar.setSummary(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                        ParkingGSensorFrontBackSeekBar.setDialogTitle(title);
                        ParkingGSensorFrontBackSeekBar.setPersistent(true);
                        pref_screen.addPreference(ParkingGSensorFrontBackSeekBar);
                    }
                    pref_sub.addPreference(pref_screen);
                }
                //--------------------------------------------------------------------------------------//
                {
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setLayoutResource(R.layout.custom_preference_screen);

                    pref_screen.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
                    {
                        MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                        MotionDetectionSeekBar.setKey("MOTIONSENSOR");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_MOD);
                        MotionDetectionSeekBar.setTitle(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                        MotionDetectionSeekBar.setSummary(title);
                        title = this.getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
                        MotionDetectionSeekBar.setDialogTitle(title);
                        MotionDetectionSeekBar.setPersistent(true);
                        pref_screen.addPreference(MotionDetectionSeekBar);
                    }
                    pref_sub.addPreference(pref_screen);
                }

                if (ENABLE_SPEED_ALERT_FEATURE) {
                    // Starts from "0", "0" and mode 0. InitDynamicPreference replaces these with
                    // the file's mode and km and mile limits, defaulting to mode 2 and "0" limits
                    // when keys are missing.
                    SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
                    SpeedAlertDialog.setKey("SENS_SPEEDALERT");
                    String title = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                    SpeedAlertDialog.setTitle(title);
                    title = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                    SpeedAlertDialog.setSummary(title);
                    title = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                    SpeedAlertDialog.setDialogTitle(title);
                    SpeedAlertDialog.setPersistent(true);
                    pref_sub.addPreference(SpeedAlertDialog);
                }
                //--------------------------------------------------------------------------------------//
                rootPref.addPreference(pref_sub);
            }

            //===========================================================================================//
            //=============================   기타설정 (ET-C, 기타)  ====================================//
            //===========================================================================================//
            {
                PreferenceScreen pref_sub = prefManager.createPreferenceScreen(this);
                pref_sub.setLayoutResource(R.layout.custom_preference_screen_main);

                pref_sub.setTitle(getString(R.string.ETCETERA_SETTING));
                pref_sub.setSummary(getString(R.string.ETCETERA_SETTING_DESCRIPTION));
                pref_sub.setIcon(R.drawable.img_setting_others);
                //--------------------------------------------------------------------------------------//
                {
                    // A file value of "1" shows this checkbox checked, and its listener writes "1"
                    // or "0".
                    LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
                    LEDRecordStateCheckBox.setKey("LED2");
                    String title = this.getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
                    LEDRecordStateCheckBox.setTitle(title);
                    pref_sub.addPreference(LEDRecordStateCheckBox);
                }
                //--------------------------------------------------------------------------------------//
                {
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setLayoutResource(R.layout.custom_preference_screen);
                    pref_screen.setTitle(getString(R.string.front_camera_led_on_off));
                    pref_screen.setSummary(getString(R.string.normal_parking));
                    {
                        // Loading shows this checked for any NORMALCOLOR value other than "7", and
                        // the listener writes "1" when checked and "7" when unchecked.
                        LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
                        LEDNormalModeColorCheckBox.setTitle(title);
                        pref_screen.addPreference(LEDNormalModeColorCheckBox);
                    }
                    {
                        LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
                        LEDParkingModeColorCheckBox.setTitle(title);
                        pref_screen.addPreference(LEDParkingModeColorCheckBox);
                    }
                    pref_sub.addPreference(pref_screen);
                }
                //--------------------------------------------------------------------------------------//
                if (ENABLE_REAR_CAMERA_FEATURE) {
                    {
                        LEDRearCheckBox = new BBCheckBoxPreference(this);
                        String title = getString(R.string.rear_camera_led_on_off);
                        LEDRearCheckBox.setTitle(title);
                        pref_sub.addPreference(LEDRearCheckBox);
                    }
                }
                //--------------------------------------------------------------------------------------//
                // Proximity Sensor
                if (ENABLE_PSENSOR_FEATURE) {
                    String title = getString(R.string.proximity_sensor);
                    // File values 0 and 1 are accepted when loading, and the chosen entry value is
                    // written to PSENSOR unchanged.
                    PSensorSettingList = new CustomListPreference(this);
                    PSensorSettingList.setLayoutResource(R.layout.custom_preference_screen);
                    PSensorSettingList.setKey("PSENSOR");
                    PSensorSettingList.setTitle(title);
                    PSensorSettingList.setSummary(title);
                    String[] entries = getResources().getStringArray(R.array.psensor_feature_list);
                    PSensorSettingList.setEntries(entries);

                    String[] indexes = getResources().getStringArray(R.array.psensor_feature_index);
                    PSensorSettingList.setEntryValues(indexes);
                    PSensorSettingList.setDialogTitle(title);
                    pref_sub.addPreference(PSensorSettingList);
                }
                //--------------------------------------------------------------------------------------//
                {
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setLayoutResource(R.layout.custom_preference_screen);

                    pref_screen.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
                    pref_screen.setSummary(getString(R.string.adjust_selections));
                    {
                        StartGuideCheckBox = new BBCheckBoxPreference(this);
                        StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                        StartGuideCheckBox.setKey("STARTVOICE");
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
                        StartGuideCheckBox.setTitle(title);
                        pref_screen.addPreference(StartGuideCheckBox);
                    }
                    {
                        NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
                        NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                        NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
                        NormalRecordStartCheckBox.setTitle(title);
                        pref_screen.addPreference(NormalRecordStartCheckBox);
                    }
                    {
                        EventRecordStartCheckBox = new BBCheckBoxPreference(this);
                        EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                        EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
                        EventRecordStartCheckBox.setTitle(title);
                        pref_screen.addPreference(EventRecordStartCheckBox);
                    }
                    {
                        RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
                        RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
                        RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
                        RecordModeChangeCheckBox.setTitle(title);
                        pref_screen.addPreference(RecordModeChangeCheckBox);
                    }
                    {
                        FinishGuideCheckBox = new BBCheckBoxPreference(this);
                        FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                        FinishGuideCheckBox.setKey("ENDVOICE");
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
                        FinishGuideCheckBox.setTitle(title);
                        pref_screen.addPreference(FinishGuideCheckBox);
                    }
                    // Added only with speed alert support; loading treats a missing
                    // SPEEDALERTVOICE as "0".
                    if (ENABLE_SPEED_ALERT_FEATURE) {
                        SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
                        SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
                        SpeedAlertVoiceCheckBox.setTitle(title);
                        pref_screen.addPreference(SpeedAlertVoiceCheckBox);
                    }
                    if (ENABLE_PARKING_VOICE_EVENT) {
                        ParkingEventVoiceCheckBox = new BBCheckBoxPreference(this);
                        ParkingEventVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        ParkingEventVoiceCheckBox.setKey("PARKINGEVENTVOICE");
                        String title = getString(R.string.impact_detected_in_parking_mode);
                        ParkingEventVoiceCheckBox.setTitle(title);
                        pref_screen.addPreference(ParkingEventVoiceCheckBox);
                    }

                    if (ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
                        CloudVoiceCheckBox = new BBCheckBoxPreference(this);
                        CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        CloudVoiceCheckBox.setKey("CLOUDVOICE");
                        String title = this.getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE);
                        CloudVoiceCheckBox.setTitle(title);
                        pref_screen.addPreference(CloudVoiceCheckBox);
                    }

                    pref_sub.addPreference(pref_screen);
                }
                //--------------------------------------------------------------------------------------//
                {
                    // Volume 0 to 100, stored in Tab3 VOLUME unchanged by
                    // onSharedPreferenceChanged.
                    VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
                    VolumeSeekBar.setKey("VOLUME");
                    String title = this.getString(R.string.ETCETERA_SETTING_VOLUME);
                    VolumeSeekBar.setTitle(title);
                    title = this.getString(R.string.ETCETERA_SETTING_VOLUME);
                    VolumeSeekBar.setSummary(title);
                    title = this.getString(R.string.ETCETERA_SETTING_VOLUME);
                    VolumeSeekBar.setDialogTitle(title);
                    VolumeSeekBar.setPersistent(true);
                    pref_sub.addPreference(VolumeSeekBar);
                }
                //--------------------------------------------------------------------------------------//
                if (ENABLE_SCHEDULE_REBOOT) {
                    {
                        mScheduleRebootCheckBox = new BBCheckBoxPreference(this);
                        mScheduleRebootCheckBox.setLayoutResource(R.layout.custom_preference);
                        mScheduleRebootCheckBox.setKey("ScheduledReboot");
                        String title = this.getString(R.string.scheduled_reboot);
                        mScheduleRebootCheckBox.setTitle(title);
                        // By the time this runs the checkbox has already toggled, so the time list
                        // follows the new state. Loading a checked state does not run this
                        // listener, so the list keeps its default enabled state after loading.
                        mScheduleRebootCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                if(mScheduleRebootCheckBox.isChecked()){
                                    mScheduleRebootTimeList.setEnabled(true);
                                }else{
                                    mScheduleRebootTimeList.setEnabled(false);
                                }
                                return true;
                            }
                        });
                        pref_sub.addPreference(mScheduleRebootCheckBox);
                    }
                    {
                        // The reboot time entry values are hours, and loading and the summary map
                        // hour h to list index h - 1.
                        mScheduleRebootTimeList = new CustomListPreference(this);
                        mScheduleRebootTimeList.setLayoutResource(R.layout.custom_preference_sub);

                        mScheduleRebootTimeList.setKey("ScheduledRebootTime");
                        String title = this.getString(R.string.set_time);
                        mScheduleRebootTimeList.setTitle(title);
                        title = this.getString(R.string.set_time);
                        mScheduleRebootTimeList.setSummary(title);
                        String[] entries = getResources().getStringArray(R.array.rebook_time_list);
                        mScheduleRebootTimeList.setEntries(entries);

                        String[] indexes = getResources().getStringArray(R.array.rebook_time_value);
                        mScheduleRebootTimeList.setEntryValues(indexes);
                        title = this.getString(R.string.set_time);
                        mScheduleRebootTimeList.setDialogTitle(title);
                        pref_sub.addPreference(mScheduleRebootTimeList);
                    }
                }
                if(ENABLE_USER_INFO_FEATURE) {
                    {
                        // Starts empty; InitDynamicPreference fills it from Tab3 userString when
                        // that key exists.
                        mUserInfoDialog = new UserInfoDialog(this, "");
                        mUserInfoDialog.setKey("USER_INFO_TEXT");
                        String title = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                        mUserInfoDialog.setTitle(title);
                        title = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                        mUserInfoDialog.setSummary(title);
                        title = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                        mUserInfoDialog.setDialogTitle(title);
                        mUserInfoDialog.setPersistent(true);
                        mUserInfoDialog.setEnableSmallLetter(true);
                        pref_sub.addPreference(mUserInfoDialog);
                    }
                }
                rootPref.addPreference(pref_sub);
            }

            //===========================================================================================//
            //===============================   인증 설정 (Certified Settings)  ============================//
            //===========================================================================================//
            {
                PreferenceScreen pref_sub = prefManager.createPreferenceScreen(this);
                pref_sub.setLayoutResource(R.layout.custom_preference_screen_main);

                pref_sub.setTitle(getString(R.string.AUTH_SETTING));
                pref_sub.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
                pref_sub.setIcon(R.drawable.img_setting_wifiud);

                //--------------------------------------------------------------------------------------//
                {
                    OnStartCheckBox = new BBCheckBoxPreference(this);
                    OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    OnStartCheckBox.setKey("onstart");
                    String title = this.getString(R.string.WIFI_SETTING_CONF_ONSTART);
                    OnStartCheckBox.setTitle(title);
                    title = this.getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
                    OnStartCheckBox.setSummary(title);

                    pref_sub.addPreference(OnStartCheckBox);
                }
                {
                    OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
                    OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
                    OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
                    String title = this.getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
                    OnWifiSleepModeCheckBox.setTitle(title);
                    title = this.getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
                    OnWifiSleepModeCheckBox.setSummary(title);

                    pref_sub.addPreference(OnWifiSleepModeCheckBox);
                }

                //--------------------------------------------------------------------------------------//
                {
                    // Auth mode 1 is the device's own access point. The SSID length limits 5 and
                    // 32 and the password limits 8 and 32 are handed to the preference, which
                    // returns "ssid####password" to its listener.
                    mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
                    mAPAuthConfiguration.setAuthMode(1);
                    mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);

                    mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
                    mAPAuthConfiguration.setWifiPasswordLimit(8, 32);
                    mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);

                    String title = this.getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
                    mAPAuthConfiguration.setTitle(title);
                    mAPAuthConfiguration.setDialogTitle(title, true);
                    String subTitle = this.getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
                    mAPAuthConfiguration.setSummary(subTitle);

                    pref_sub.addPreference(mAPAuthConfiguration);
                }

                rootPref.addPreference(pref_sub);
            }

            //===========================================================================================//
            //===============================   Cloud Service Settings   ===================================//
            //===========================================================================================//
            {
                PreferenceScreen pref_sub = prefManager.createPreferenceScreen(this);
                pref_sub.setLayoutResource(R.layout.custom_preference_screen_main);

                pref_sub.setTitle(getString(R.string.CLOUD_SETTING));
                pref_sub.setSummary(getString(R.string.CLOUD_SETTING_DESCRIPTION));
                pref_sub.setIcon(R.drawable.img_setting_cloud);


                //--------------------------------------------------------------------------------------//
                {
                    OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
                    OnCloudServiceCheckBox.setKey("CloudService");
                    String title = this.getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
                    OnCloudServiceCheckBox.setTitle(title);
                    pref_sub.addPreference(OnCloudServiceCheckBox);
                }


                //--------------------------------------------------------------------------------------//
                {
                    // Auth mode 2 is the cloud hotspot list. It receives mCommuManager, which may
                    // be null, and MODEL_NAME as they are at build time.
                    mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
                    mCloudAPAuthConfiguration.setAuthMode(2); // set Authtype;

                    String title = this.getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
                    mCloudAPAuthConfiguration.setTitle(title);
                    mCloudAPAuthConfiguration.setDialogTitle(title, true);
                    String subTitle = this.getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
                    mCloudAPAuthConfiguration.setSummary(subTitle);
                    mCloudAPAuthConfiguration.setModelName(MODEL_NAME);
                    mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
                    mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
                    mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);

                    pref_sub.addPreference(mCloudAPAuthConfiguration);
                }

                //--------------------------------------------------------------------------------------//
                {
                    PreferenceScreen pref_screen = prefManager.createPreferenceScreen(this);
                    pref_screen.setTitle(getString(R.string.CLOUD_SETTING_ALARM));
                    pref_screen.setSummary(getString(R.string.CLOUD_SETTING_ALARM_INFO));
                    {
                        AlarmManualCheckBox = new BBCheckBoxPreference(this);
                        AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmManualCheckBox.setKey("AlarmManual");
                        String title = this.getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
                        AlarmManualCheckBox.setTitle(title);
                        pref_screen.addPreference(AlarmManualCheckBox);
                    }
                    {
                        AlarmParkingCheckBox = new BBCheckBoxPreference(this);
                        AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmParkingCheckBox.setKey("AlarmParking");
                        String title = this.getString(R.string.SENSITIVITY_SETTING_MOD);
                        AlarmParkingCheckBox.setTitle(title);
                        pref_screen.addPreference(AlarmParkingCheckBox);
                    }
                    {
                        AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
                        AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmParkEventCheckBox.setKey("AlarmParkEvent");
                        String title = this.getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
                        AlarmParkEventCheckBox.setTitle(title);
                        pref_screen.addPreference(AlarmParkEventCheckBox);
                    }
                    {
                        AlarmEventCheckBox = new BBCheckBoxPreference(this);
                        AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmEventCheckBox.setKey("AlarmEvent");
                        String title = this.getString(R.string.CLOUD_SETTING_ALARM_EVENT);
                        AlarmEventCheckBox.setTitle(title);
                        pref_screen.addPreference(AlarmEventCheckBox);
                    }
                    {
                        AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
                        AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmSpeedCheckBox.setKey("AlarmSpeed");
                        String title = this.getString(R.string.CLOUD_SETTING_ALARM_SPEED);
                        AlarmSpeedCheckBox.setTitle(title);
                        pref_screen.addPreference(AlarmSpeedCheckBox);
                    }
                    {
                        AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
                        AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
                        AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
                        String title = this.getString(R.string.CLOUD_SETTING_ALARM_PARK_IN_OUT);
                        AlarmParkInOutCheckBox.setTitle(title);
                        pref_screen.addPreference(AlarmParkInOutCheckBox);
                    }
                    pref_sub.addPreference(pref_screen);
                }
                //--------------------------------------------------------------------------------------//
                rootPref.addPreference(pref_sub);
            }

            //===========================================================================================//
            //=============================   Language Settings  ====================================//
            //===========================================================================================//
            {
                // The language list is added straight to the root screen. Its listener edits only
                // iniVersion, and the change is sent to the device with the version file on save.
                if (ENABLE_LANGUAGE) {
                    String title = getString(R.string.fw_language);
                    LanguageList = new CustomListPreference(this, false, false);
                    LanguageList.setLayoutResource(R.layout.custom_preference_screen_main);
                    LanguageList.setTitle(title);
                    String summary = getString(R.string.wifi_auto_sync_summary);
                    LanguageList.setSummary(summary);
                    LanguageList.setIcon(R.drawable.img_setting_language);

                    String entries[] = getResources().getStringArray(R.array.language_list);
                    String indexes[] = getResources().getStringArray(R.array.language_index);

                    LanguageList.setEntries(entries);
                    LanguageList.setEntryValues(indexes);

                    title = getString(R.string.fw_language);
                    LanguageList.setDialogTitle(title);
                    rootPref.addPreference(LanguageList);
                }
            }
        }

        return rootPref;
    }

	@SuppressWarnings("deprecation")
	public void RemovePreviousPreference() {
		SharedPreferences.Editor ed = getPreferenceScreen().getSharedPreferences().edit();
		ed.clear();
		ed.commit();
	}

	/**
	 * Sets the summary of the preference for a category. List categories look up the label at
	 * index value, seek bars show value as a number and text categories show data. Categories
	 * without a case, such as E_NormalRecord and E_AUTORUN, fall through to default and change
	 * nothing.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String data, int value) {
		switch(category) {
            case E_BlackVueWiFiSignal:
                WifiSignalCheckerOffCheckBox.setSummary(data);
                break;
            case E_TimeZone:
                PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
                // The file value is mapped to a position in timezone_list, the same mapping used
                // when loading selects the list entry.
                int TempIndex = PTA_Application.changeTimezoneindex(value);
                String TimeZoneData = PreferenceTextArray[TempIndex];
                TimeZoneList.setSummary(TimeZoneData);
                break;
            case E_ImageSetting:
                // This must choose the same array as createFWPreferenceHierarchy, or the summary
                // shows a label from the other list.
                if(mFWModelName.equals("650S2"))
                    PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_550GW_list);
                else
                    PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list_1ch);
                // value must be a valid index; InitDynamicPreference checks 0 to 3 before calling.
                String ImageSettingData = PreferenceTextArray[value];
                ImageSettingList.setSummary(ImageSettingData);
                break;		
            case E_PROFILETYPE:
                ProfileTypeCheckBox.setSummary(data);
                break;
            case E_VideoQuality:
                if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                    PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
                    // InitDynamicPreference passes 0 to 2 here, with 2 when the key is missing.
                    String VQData = PreferenceTextArray[value];
                    VideoQualityList.setSummary(VQData);
                }
                break;                
		    case E_Brightness:
                BrightnessSeekBar.setSummary(String.valueOf(value));
                break;			
            case E_SpeedUnit:
                PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
                String SpeedUnitData = PreferenceTextArray[value];
                SpeedUnitList.setSummary(SpeedUnitData);
                break;

            case E_NormalRecordTime:
                // The raw value string, such as "2", is shown rather than the list's label.
                NormalRecordTimeList.setSummary(data);
                break;            
            case E_EventRecordTime:
                EventRecordTimeList.setSummary(data);
                break;
            case E_NORMALSENSOR1:
                NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(value));
                break;
            case E_NORMALSENSOR2:
                NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(value));
                break;
	        case E_NORMALSENSOR3:
	            NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(value));
	            break;
            case E_PARKINGSENSOR1:
                ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(value));
                break;
            case E_PARKINGSENSOR2:
                ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(value));
                break;
		    case E_PARKINGSENSOR3:
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(value));
		        break;      
            case E_MOTIONSENSOR:
	            MotionDetectionSeekBar.setSummary(String.valueOf(value));
			    break;
            case E_SPEEDALERT:
                // data is already formatted, for example the km limit followed by the kilometer
                // label, or the off label.
                SpeedAlertDialog.setSummary(data);
                break;
	        case E_VOLUME:
	            VolumeSeekBar.setSummary(String.valueOf(value));
	            break;
		    case E_SCHEDULE_REBOOT_TIME:
				PreferenceTextArray = getResources().getStringArray(R.array.rebook_time_list);
				// value is a list index, one less than the stored hour, so stored "3" shows entry
				// 2.
				String RebootTimeData = PreferenceTextArray[value];
				mScheduleRebootTimeList.setSummary(RebootTimeData);
				break;
		    case E_USERINFO:
                mUserInfoDialog.setSummary(data);
			    break;
            case E_PSensor_Setting:
                PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_list);
                String PSensorSettingData = PreferenceTextArray[value];
                PSensorSettingList.setSummary(PSensorSettingData);
                break;
			case E_LanguageSelect:
				String[] causes = getResources().getStringArray(R.array.language_list);
				// InitDynamicPreference passes 0 when the firmware language matched no entry.
				LanguageList.setSummary(causes[value]);
				break;
		    default:
			    break;
		}
	}

	/**
	 * Opens the settings file and copies each value into its preference. It returns -2 as soon as
	 * a checked value is out of range and 0 when all pass. Values read with parseInt must be
	 * present and numeric; only the time zone's parse failure is caught and turned into -2. A flag
	 * that is off skips both its read and its preference.
	 */
	public int InitDynamicPreference() {
		if (mWifiIpStr != null) {
			File uhf_new = new File(mNetConfigIniPath);
			// Network mode reads the local copy at mNetConfigIniPath whether or not it exists yet;
			// both branches open the same path.
			if ( uhf_new.exists() )
			{
				iniConfig = new INIFile(uhf_new.getPath());
			}
			else
			{
				iniConfig = new INIFile(uhf_new.getPath());
			}
		}
		else {
			iniConfig = new INIFile(mSDConfigIniPath);
		}

		iniConfig.setSaveUTF8(true);

		if (mConfMode == 2) {
			ReadDefaultPlayerConfig();
			// WIFI Signal Checker
			String wifi_checker = ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) this.getPreferenceScreen().findPreference("WIFISignalChecker");

			// In prog2.ini "1" means the checker is off, so the checkbox is unchecked. A missing
			// key or any other value shows it checked.
			if (wifi_checker != null && wifi_checker.compareTo("1") == 0)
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

		if (mConfMode == 6) {

			String strTimezone = iniConfig.getStringProperty("Tab1", "TimeZone");

			String ImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
			String Brightness = iniConfig.getStringProperty("Tab1", "Brightness");
			String NormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String VoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String FrontRotate = iniConfig.getStringProperty("Tab1", "FrontRotate");
			// A missing or empty FrontRotate counts as "0", so the checkbox loads unchecked.
			if( FrontRotate == null || FrontRotate.isEmpty() )	FrontRotate = "0";
			String RearPower = iniConfig.getStringProperty("Tab1", "RearPower");
			String RearRec = iniConfig.getStringProperty("Tab1", "RearRec");
			String RearRotate = iniConfig.getStringProperty("Tab1", "RearRotate");
			String DateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String SpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String NormalRecordTime;
			String EventRecordTime;

            // With integrated times the single RecordTime key feeds the normal list.
            // EventRecordTime is fixed at "1" so its range check below passes.
            if(ENABLE_RECORDTIME_INTEGRATED) {
                NormalRecordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
                EventRecordTime = "1";
            } else {
                NormalRecordTime = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
                EventRecordTime = iniConfig.getStringProperty("Tab1", "EventRecordTime");
            }

			String StorageSetting = iniConfig.getStringProperty("Tab1", "StorageSetting");
			iniConfig.getStringProperty("Tab1", "StorageRate");
			String AutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");

			try
			{
				Integer.parseInt(strTimezone);
			}
			catch(NumberFormatException e)
			{
				// A time zone that is not a number stops loading with -2, which onCreate turns
				// into a toast and finish.
				return -2;
			}


			// File values 0 to 398 are accepted; 399 returns -2.
			if (Integer.parseInt(strTimezone) < 0  || Integer.parseInt(strTimezone) > 398)
			{
				return -2;
			}

			TimeZoneList.setValueIndex(PTA_Application.changeTimezoneindex(Integer.parseInt(strTimezone) ));
			// The file value, not the list position, is kept, because the time zone listener
			// compares entry values against it.
			mSelectedTimeZone = Integer.parseInt(strTimezone);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", mSelectedTimeZone);

			// Looks up the firmware language in language_string. A match selects that entry in the
			// list. With no match the loop ends with nIndex equal to the array length, the list
			// value is left unset and the summary falls back to entry 0.
			if ( ENABLE_LANGUAGE )
			{
				String strTemp = iniVersion.getStringProperty("firmware", "language");
				String array[] = getResources().getStringArray(R.array.language_string);
				int nIndex = 0;
				for ( String strLan : array )
				{
					if ( strTemp.equals(strLan) ) {
						LanguageList.setValueIndex(nIndex);
						break;
					}
					nIndex++;
				}

				if ( nIndex == array.length )
				{
					nIndex = 0;
				}

				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", nIndex);
			}

			// Image setting values 0 to 3 are accepted, and that same number is used as the list
			// index.
			if (Integer.parseInt(ImageSetting) < 0  || Integer.parseInt(ImageSetting) > 3)
			{
				return -2;
			}
			ImageSettingList.setValueIndex(Integer.parseInt(ImageSetting));
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(ImageSetting));

			if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
				String VideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
				// A missing VideoQuality key shows entry 2; a present value must be 0 to 2.
				int nVideoQuality = 2;
				if (VideoQuality != null) {
					nVideoQuality = Integer.parseInt(VideoQuality);
					if(nVideoQuality < 0 || nVideoQuality > 2)
					{
						return -2;
					}
				}
				VideoQualityList.setValueIndex(nVideoQuality);
				UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", nVideoQuality);
			}


			// Brightness 0 to 4 in the file is shown as 1 to 5 on the bar.
			if (Integer.parseInt(Brightness) < 0  || Integer.parseInt(Brightness) > 4)
			{
				return -2;
			}
			BrightnessSeekBar.setPos(Integer.parseInt(Brightness) + 1);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(Brightness) + 1);

			// NormalRecord uses an inverted mapping: "0" means checked and anything else
			// unchecked. The listener writes "0" for checked to match.
			if( NormalRecord.compareTo("0") == 0)
			{
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
			}
			else
			{
				NormalRecordCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
			}

			if( VoiceRecord.compareTo("0") == 0)
			{
				VoiceRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
			}
			else
			{
				VoiceRecordCheckBox.setChecked(false);
				// This literal summary stays, because UpdateSummary has no case for E_VoiceRecord.
				VoiceRecordCheckBox.setSummary("FALSE");
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
			}


			if(ENABLE_FRONT_CAMERA_ROTATION)
			{
				if(FrontRotate.compareTo("1") == 0) {
					FrontCameraRotateRecordCheckBox.setChecked(true);
				}
				else {
					FrontCameraRotateRecordCheckBox.setChecked(false);
				}
			}

			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				// The rear camera keys use the direct mapping: "0" is unchecked and any other
				// value checked.
				if( RearPower.compareTo("0") == 0)
				{
					RearCameraPowerCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraPower, getString(R.string.disabled), 0);
				}
				else
				{
					RearCameraPowerCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraPower, getString(R.string.enabled), 0);
				}

				if( RearRec.compareTo("0") == 0)
				{
					RearCameraRecordCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRecord, getString(R.string.disabled), 0);
				}
				else
				{
					RearCameraRecordCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRecord, getString(R.string.enabled), 0);
				}
				if( RearRotate.compareTo("0") == 0) {
					RearCameraRotateRecordCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.disabled), 0);
				}
				else {
					RearCameraRotateRecordCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.enabled), 0);
				}
			}
			// DateDisplay is inverted like NormalRecord: "0" means checked.
			if( DateDisplay.compareTo("0") == 0)
			{
				DateDisplayCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
			}
			else
			{
				DateDisplayCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
			}

			// Speed unit values 0 to 2 are accepted and used as the list index.
			if (Integer.parseInt(SpeedUnit) < 0  || Integer.parseInt(SpeedUnit) > 2)
			{
				return -2;
			}
			SpeedUnitList.setValueIndex(Integer.parseInt(SpeedUnit));
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(SpeedUnit));

			// Normal record time 1 to 3 is accepted and set by value, not by index, so the list's
			// entry values must be these strings.
			if (Integer.parseInt(NormalRecordTime) < 1  || Integer.parseInt(NormalRecordTime) > 3)
			{
				return -2;
			}
			NormalRecordTimeList.setValue(NormalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTime, 0);

			if (Integer.parseInt(EventRecordTime) < 1  || Integer.parseInt(EventRecordTime) > 3)
			{
				return -2;
			}
			EventRecordTimeList.setValue(EventRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, EventRecordTime, 0);

			// StorageSetting is only range checked (0 or 1) and is not shown on any preference.
			if (Integer.parseInt(StorageSetting) < 0  || Integer.parseInt(StorageSetting) > 1)
			{
				return -2;
			}

			// AutoParking is inverted: "0" means checked.
			if( AutoParking.compareTo("0") == 0)
			{
				AutoParkingCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
			}
			else
			{
				AutoParkingCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
			}

			// GSensorSensitivity
			String GSensor1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String GSensor2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String GSensor3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			String ParkingGSensor1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String ParkingGSensor2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String ParkingGSensor3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String Motion = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
			String SpeedAlert = iniConfig.getStringProperty("Tab2", "SpeedAlert");
			String kmLimit = iniConfig.getStringProperty("Tab2", "kmLimit");
			String mileLimit = iniConfig.getStringProperty("Tab2", "mileLimit");

			// Each sensor value must be 0 to 100, the range of the bars built for it.
			if (Integer.parseInt(GSensor1) < 0  || Integer.parseInt(GSensor1) > 100)
			{
				return -2;
			}
			NormalGSensorTopBottomSeekBar.setPos(Integer.parseInt(GSensor1));
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", Integer.parseInt(GSensor1));

			if (Integer.parseInt(GSensor2) < 0  || Integer.parseInt(GSensor2) > 100)
			{
				return -2;
			}
			NormalGSensorLeftRightSeekBar.setPos(Integer.parseInt(GSensor2));
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", Integer.parseInt(GSensor2));

			if (Integer.parseInt(GSensor3) < 0  || Integer.parseInt(GSensor3) > 100)
			{
				return -2;
			}
			NormalGSensorFrontBackSeekBar.setPos(Integer.parseInt(GSensor3));
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", Integer.parseInt(GSensor3));

			if (Integer.parseInt(ParkingGSensor1) < 0  || Integer.parseInt(ParkingGSensor1) > 100)
			{
				return -2;
			}

			ParkingGSensorTopBottomSeekBar.setPos(Integer.parseInt(ParkingGSensor1));
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", Integer.parseInt(ParkingGSensor1));

			if (Integer.parseInt(ParkingGSensor2) < 0  || Integer.parseInt(ParkingGSensor2) > 100)
			{
				return -2;
			}
			ParkingGSensorLeftRightSeekBar.setPos(Integer.parseInt(ParkingGSensor2));
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", Integer.parseInt(ParkingGSensor2));

			if (Integer.parseInt(ParkingGSensor3) < 0  || Integer.parseInt(ParkingGSensor3) > 100)
			{
				return -2;
			}
			ParkingGSensorFrontBackSeekBar.setPos(Integer.parseInt(ParkingGSensor3));
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", Integer.parseInt(ParkingGSensor3));

			if (Integer.parseInt(Motion) < 0  || Integer.parseInt(Motion) > 100)
			{
				return -2;
			}
			MotionDetectionSeekBar.setPos(Integer.parseInt(Motion));
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", Integer.parseInt(Motion));

			if (ENABLE_SPEED_ALERT_FEATURE)
			{
				// Missing speed alert keys default to mode "2" and "0" limits. Mode 0 shows the km
				// limit, mode 1 the mile limit and modes 2 and 3 show off; any other mode returns
				// -2.
				if (SpeedAlert == null) SpeedAlert = "2";	// Off
				if (kmLimit == null) kmLimit = "0";
				if (mileLimit == null) mileLimit = "0";

				SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(SpeedAlert));
				SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, mileLimit);

				if (Integer.parseInt(SpeedAlert) < 0 || Integer.parseInt(SpeedAlert) > 3)
				{
					return -2;
				}
				if (Integer.parseInt(SpeedAlert) == 0) {
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit + " " + getString(R.string.kilometer), -1);
				} else if (Integer.parseInt(SpeedAlert) == 1) {
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileLimit + " " + getString(R.string.miles), -1);
				} else {
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
				}
			}


			// Tab3
			iniConfig.getStringProperty("Tab3", "LED1");
			String LED2 = iniConfig.getStringProperty("Tab3", "LED2");
			String NormalLEDColor = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
			String ParkingLEDColor = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
			String RearLED = iniConfig.getStringProperty("Tab3", "RearLED");
			String StartVoice = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String NormalRecordStartVoice = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String EventRecordStartVoice = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String SpeedAlertVoice = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
			String CloudVoice = iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
			String ChangeRecordModeVoice = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
			String EndVoice = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			String Volume = iniConfig.getStringProperty("Tab3", "VOLUME");
			String TVOut = iniConfig.getStringProperty("Tab3", "AVOUT");
			String ScheduledReboot = "";
			String ScheduledRebootTime = "";
			if(ENABLE_SCHEDULE_REBOOT) {
				ScheduledReboot = iniConfig.getStringProperty("Tab3", "ScheduledReboot");
				ScheduledRebootTime = iniConfig.getStringProperty("Tab3", "ScheduledRebootTime");
				if (ScheduledReboot == null) ScheduledReboot = "";
				if (ScheduledRebootTime == null) ScheduledRebootTime = "";
			}
			String UserString = iniConfig.getStringProperty("Tab3", "userString");
			String PSensor = iniConfig.getStringProperty("Tab3", "PSENSOR");

			String ParkingEvtVoice = "0";
			if(ENABLE_PARKING_VOICE_EVENT) {
				ParkingEvtVoice = iniConfig.getStringProperty("Tab3", "PARKINGEVENTVOICE");
			}

			// LED2 "1" is checked and anything else unchecked.
			if( LED2.compareTo("1") == 0) {
				LEDRecordStateCheckBox.setChecked(true);
			} else {
				LEDRecordStateCheckBox.setChecked(false);
			}

			// Any color other than "7" shows checked, and the listener writes "1" or "7". A file
			// value of "3" therefore loads checked and becomes "1" once the box is unchecked and
			// checked again.
			if (NormalLEDColor.compareTo("7") == 0)
			{
				LEDNormalModeColorCheckBox.setChecked(false);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(true);
			}

			if (ParkingLEDColor.compareTo("7") == 0)
			{
				LEDParkingModeColorCheckBox.setChecked(false);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(true);
			}

			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				if( RearLED.compareTo("0") == 0)
				{
					LEDRearCheckBox.setChecked(false);
				}
				else
				{
					LEDRearCheckBox.setChecked(true);
				}
			}

			// The voice guide keys use "1" for checked and anything else for unchecked, the same
			// values their listeners write.
			if( StartVoice.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				StartGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
			}

			if( NormalRecordStartVoice.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				NormalRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
			}

			if( EventRecordStartVoice.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				EventRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
			}

			if( ChangeRecordModeVoice.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				RecordModeChangeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
			}

			if( EndVoice.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				FinishGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
			}

			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				// A missing speed alert voice key counts as "0", unchecked.
				if ( SpeedAlertVoice == null) SpeedAlertVoice = "0";

				if( SpeedAlertVoice.compareTo("1") == 0)
				{
					SpeedAlertVoiceCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
				}
				else
				{
					SpeedAlertVoiceCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
				}
			}

			if (ENABLE_CLOUD_VOICE_ALARM_FEATURE)
			{
				if ( CloudVoice == null) CloudVoice = "0";

				if( CloudVoice.compareTo("1") == 0)
				{
					CloudVoiceCheckBox.setChecked(true);
				}
				else
				{
					CloudVoiceCheckBox.setChecked(false);
				}
			}

			if (ENABLE_PARKING_VOICE_EVENT) {
				if (ParkingEvtVoice == null) ParkingEvtVoice = "0";

				if (ParkingEvtVoice.compareTo("1") == 0){
					ParkingEventVoiceCheckBox.setChecked(true);
				} else {
					ParkingEventVoiceCheckBox.setChecked(false);
				}
			}

			// Volume must be 0 to 100 and is shown unchanged on the bar.
			if (Integer.parseInt(Volume) < 0  || Integer.parseInt(Volume) > 100)
			{
				return -2;
			}

			VolumeSeekBar.setPos(Integer.parseInt(Volume));
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", Integer.parseInt(Volume));

			if(ENABLE_SCHEDULE_REBOOT) {
				// ScheduledReboot "1" is checked. The reboot time must be an hour from 1 to 24 and
				// selects index hour - 1, so "24" selects 23.
				if (ScheduledReboot.compareTo("1") == 0) {
					mScheduleRebootCheckBox.setChecked(true);
				} else {
					mScheduleRebootCheckBox.setChecked(false);
				}

				int nReboot = Integer.parseInt(ScheduledRebootTime);
				if (nReboot < 1 || nReboot > 24) {
					return -2;
				}
				mScheduleRebootTimeList.setValueIndex(nReboot - 1);
				UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", nReboot - 1);
			}

			// TV out must be 0 or 1, but it is only checked and is not shown.
			if(Integer.parseInt(TVOut) < 0  || Integer.parseInt(TVOut) > 1)
			{
				return -2;
			}

			if(ENABLE_PSENSOR_FEATURE)
			{
				// A missing PSENSOR counts as "0". A value that is not a number leaves psenstype
				// at 0 because the parse exception is swallowed; 0 and 1 are accepted.
				int psenstype = 0;
				try {
					if( PSensor == null ) {
						PSensor = "0";
					}
					psenstype = Integer.parseInt(PSensor);
				}
				catch ( NumberFormatException e ) {}
				if ( psenstype < 0    || psenstype > 1 )
				{
					return -2;
				}

				PSensorSettingList.setValueIndex(psenstype);
				UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", psenstype);
			}

			if(ENABLE_PARKING_VOICE_EVENT) {
				if (ParkingEvtVoice.compareTo("1") == 0) {
					ParkingEventVoiceCheckBox.setChecked(true);
				} else {
					ParkingEventVoiceCheckBox.setChecked(false);
				}
			}

			// Tab Wifi
			String ap_ssid;
			String ap_pw;
			String onstart;
			String WifiSleepMode;
			PittaCrypto Wifi_Crypto = new PittaCrypto();

			ap_ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
			ap_pw = iniConfig.getStringProperty("Wifi", "ap_pw");
			onstart = iniConfig.getStringProperty("Wifi", "onstart");
			WifiSleepMode = iniConfig.getStringProperty("Wifi", "WifiSleepMode");

			// The AP credentials are shown only when both keys exist. The stored password is
			// decoded with PittaDecode and trimmed before display.
			if (ap_ssid != null && ap_pw != null)
			{
				ap_pw = Wifi_Crypto.PittaDecode(ap_pw);
				ap_pw = ap_pw.trim();

				//Wifi connection info update
				if( mWifiIpStr != null) {
					String model = iniVersion.getStringProperty("firmware", "model");
					if( model != null && model.compareTo("") != 0) {
						if( mMacStr != null && mMacStr.compareTo("") != 0) {
							if( ap_ssid.compareTo("") == 0 ) {
								String mac_str = mMacStr.replace(":","").substring(6).toUpperCase();
								String ssid_str = model +"-" + mac_str;
								WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
								WifiInfo wifiInfo = wifiManager.getConnectionInfo();
								String conn_ssid = wifiInfo.getSSID();
								conn_ssid = conn_ssid.replace("\"","");
								mAPAuthConfiguration.setAuthInfo(conn_ssid, ap_pw);
							}
							else {
								mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
							}
						}
						else {
							mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
						}
					}
					else {
						mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
					}
				}
				else {
					mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
				}
			}
			// A missing onstart or WifiSleepMode key shows unchecked.
			if (onstart != null && onstart.compareTo("1") == 0)
			{
				OnStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
			}
			else
			{
				OnStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
			}

			if (WifiSleepMode != null && WifiSleepMode.compareTo("1") == 0)
			{
				OnWifiSleepModeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.enabled), 0);
			}
			else
			{
				OnWifiSleepModeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.disabled), 0);
			}

			// Tab User Information
			if(ENABLE_USER_INFO_FEATURE)
			{
				if(UserString != null) {
					mUserInfoDialog.setUsertInfo(UserString);
					UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, UserString, -1);
				}
			}

			// Cloud SERVICE Info
			String cloudService;
			String alarmManual;
			String alarmParking;
			String alarmParkEvent;
			String alarmEvent;
			String alarmSpeed;
			String alarmParkInOut;

			cloudService = iniConfig.getStringProperty("Cloud", "CloudService");
			alarmManual = iniConfig.getStringProperty("Cloud", "AlarmManual");
			alarmParking = iniConfig.getStringProperty("Cloud", "AlarmParking");
			alarmParkEvent = iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
			alarmEvent = iniConfig.getStringProperty("Cloud", "AlarmEvent");
			alarmSpeed = iniConfig.getStringProperty("Cloud", "AlarmSpeed");
			alarmParkInOut = iniConfig.getStringProperty("Cloud", "AlarmParkInOut");

			// Cloud service "1" disables the auto start and sleep mode checkboxes. The cloud
			// listener toggles them the same way.
			if (cloudService != null && cloudService.compareTo("1") == 0)
			{
				OnCloudServiceCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.enabled), 0);
				OnStartCheckBox.setEnabled(false);
				OnWifiSleepModeCheckBox.setEnabled(false);

			}
			else
			{
				OnCloudServiceCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.disabled), 0);
				OnStartCheckBox.setEnabled(true);
				OnWifiSleepModeCheckBox.setEnabled(true);
			}

			CloudAPAuthConfigurationPreference.cloudAuthInfo cloudAuthInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
			ap_ssid = iniConfig.getStringProperty("Cloud", "sta_ssid");
			ap_pw = iniConfig.getStringProperty("Cloud", "sta_pw");
			cloudAuthInfo.std_ssid_1 = ap_ssid;
			// An empty or missing stored password becomes "", and otherwise it is decoded and
			// trimmed; the restore path in the cloud listener uses null instead of "".
			cloudAuthInfo.std_pw_1 = (ap_pw == null || ap_pw.compareTo("") == 0) ? "" : Wifi_Crypto.PittaDecode(ap_pw).trim();

			ap_ssid = iniConfig.getStringProperty("Cloud", "sta2_ssid");
			ap_pw = iniConfig.getStringProperty("Cloud", "sta2_pw");
			cloudAuthInfo.std_ssid_2 = ap_ssid;
			cloudAuthInfo.std_pw_2 = (ap_pw == null || ap_pw.compareTo("") == 0) ? "" : Wifi_Crypto.PittaDecode(ap_pw).trim();

			ap_ssid = iniConfig.getStringProperty("Cloud", "sta3_ssid");
			ap_pw = iniConfig.getStringProperty("Cloud", "sta3_pw");
			cloudAuthInfo.std_ssid_3 = ap_ssid;
			cloudAuthInfo.std_pw_3 = (ap_pw == null || ap_pw.compareTo("") == 0) ? "" : Wifi_Crypto.PittaDecode(ap_pw).trim();

			mCloudAPAuthConfiguration.setAuthInfo(cloudAuthInfo);
			// The config version extra is parsed as a float here, so it must be numeric in mode 6.
			float fVersion = Float.parseFloat(mFWConfVersionName);
			mCloudAPAuthConfiguration.setConfigVersion(fVersion);

			if (alarmManual != null && alarmManual.compareTo("1") == 0)
			{
				AlarmManualCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_MANUAL, getString(R.string.enabled), 0);
			}
			else
			{
				AlarmManualCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_MANUAL, getString(R.string.disabled), 0);
			}
			if (alarmParking != null && alarmParking.compareTo("1") == 0)
			{
				AlarmParkingCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.enabled), 0);
			}
			else
			{
				AlarmParkingCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.disabled), 0);
			}
			if (alarmParkEvent != null && alarmParkEvent.compareTo("1") == 0)
			{
				AlarmParkEventCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.enabled), 0);
			}
			else
			{
				AlarmParkEventCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.disabled), 0);
			}
			if (alarmEvent != null && alarmEvent.compareTo("1") == 0)
			{
				AlarmEventCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.enabled), 0);
			}
			else
			{
				AlarmEventCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.disabled), 0);
			}
			if (alarmSpeed != null && alarmSpeed.compareTo("1") == 0)
			{
				AlarmSpeedCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.enabled), 0);
			}
			else
			{
				AlarmSpeedCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.disabled), 0);
			}
			if (alarmParkInOut != null && alarmParkInOut != null && alarmParkInOut.compareTo("1") == 0)
			{
				AlarmParkInOutCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.enabled), 0);
			}
			else
			{
				AlarmParkInOutCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.disabled), 0);
			}
		}
		return 0;
	}

    /**
     * Registers this activity for store changes, which the seek bars reach, and attaches a change
     * listener to each preference. Every listener writes its key into iniConfig and saves at once.
     * Returning true lets the preference keep the new value. Listeners for flag-guarded
     * preferences are attached under the same flags the builder used.
     */
    public void InitPreferenceEvent()
    {
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        if( mConfMode == 2 )
        {
            WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";
                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
                                valueStr = "0";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
                                valueStr = "1";
                            }

                            // This writes to prog2.ini, not to the device settings file.
                            WriteWIFISignalCheckerConfig(valueStr);

                            return true;
                        }
                    });
        }

        if(mConfMode == 6)
        {
            TimeZoneList.setOnPreferenceChangeListener(
                    new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            int selectedIndex = 0;
                            String valueStr = null;

                            valueStr = newValue.toString();
                            selectedIndex = Integer.parseInt(valueStr);

                            // Any entry other than the value loaded from the file shows the
                            // storage reset warning. mSelectedTimeZone is not updated, so with 50
                            // loaded, picking 60 warns and then picking 50 again does not.
                            if (selectedIndex != mSelectedTimeZone) {
                                String warningStr = getString(R.string.sdcard_reset_warning);
                                CustomDialog customDialog = new CustomDialog(
                                        ConfigurationCLOUD_650SActMain.this,
                                        0, "", warningStr, true, false);
                                customDialog.show();
                            }

                            // The entry value goes into the file as is; UpdateSummary maps it to a
                            // label position through changeTimezoneindex.
                            iniConfig.setStringProperty("Tab1", "TimeZone", valueStr);
                            iniConfig.save();
                            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(valueStr));

                            return true;
                        }
                    });

            ImageSettingList.setOnPreferenceChangeListener(
                    new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = null;

                            valueStr = newValue.toString();
                            iniConfig.setStringProperty("Tab1", "ImageSetting", valueStr);
                            iniConfig.save();
                            UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(valueStr));

                            return true;
                        }
                    });

            BrightnessSeekBar.setOnPreferenceChangeListener(
                    new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = null;
                            String iniSaveValueStr = null;

                            valueStr = newValue.toString();
                            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(valueStr));

                            // Converts the bar position back to the file's range, so position 3
                            // writes "2". onSharedPreferenceChanged computes the same value when
                            // the bar persists.
                            iniSaveValueStr = Integer.toString(Integer.parseInt(valueStr) - 1);
                            iniConfig.setStringProperty("Tab1", "Brightness", iniSaveValueStr);
                            iniConfig.save();
                            return true;
                        }
                    });
            if( ENABLE_VIDEO_QUALITY_CHANGE_FEATURE ){
                VideoQualityList.setOnPreferenceChangeListener(
                        new OnPreferenceChangeListener(){

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String valueStr = null;

                                valueStr = newValue.toString();

                                // Entry value 3 sets PROFILETYPE to "0" and any other value sets
                                // it to "1"; VideoQuality gets the entry value itself.
                                if( Integer.parseInt(valueStr) == 3 ){
                                    iniConfig.setStringProperty("Tab1", "PROFILETYPE", "0");
                                }
                                else {
                                    iniConfig.setStringProperty("Tab1", "PROFILETYPE", "1");
                                }

                                iniConfig.setStringProperty("Tab1", "VideoQuality", valueStr);
                                iniConfig.save();

                                UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(valueStr));

                                return true;
                            }

                        });
            }
            NormalRecordCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";
                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
                                // Checked writes "0", matching the inverted mapping used when
                                // loading.
                                valueStr = "0";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
                                valueStr = "1";
                            }
                            iniConfig.setStringProperty("Tab1", "NormalRecord", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            VoiceRecordCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
                                valueStr = "0";
                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
                                valueStr = "1";
                            }
                            iniConfig.setStringProperty("Tab1", "VoiceRecord", valueStr);
                            iniConfig.save();


                            return true;
                        }
                    });

            if( ENABLE_FRONT_CAMERA_ROTATION ){
                FrontCameraRotateRecordCheckBox.setOnPreferenceChangeListener
                        (new OnPreferenceChangeListener(){
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue){
                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true") == 0) {
                                    // Front rotation uses the direct mapping: checked writes "1".
                                    valueStr = "1";
                                } else {
                                    valueStr = "0";
                                }
                                iniConfig.setStringProperty("Tab1", "FrontRotate", valueStr);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if( ENABLE_REAR_CAMERA_FEATURE ){
                // Rear Camera Power CheckBox
                RearCameraPowerCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0)
                                {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraPower, getString(R.string.enabled), 0);
                                    // Checked writes "1", matching loading, where any value other
                                    // than "0" shows checked.
                                    valueStr = "1";

                                }else{
                                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraPower, getString(R.string.disabled), 0);
                                    valueStr = "0";
                                }

                                iniConfig.setStringProperty("Tab1", "RearPower", valueStr);

                                iniConfig.save();

                                return true;
                            }
                        });

                // Rear Camera Record CheckBox
                RearCameraRecordCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0)
                                {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRecord, getString(R.string.disabled), 0);
                                    // As with rear power, checked writes "1" and unchecked "0"
                                    // into RearRec.
                                    valueStr = "1";

                                }else{
                                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRecord, getString(R.string.enabled), 0);
                                    valueStr = "0";
                                }

                                iniConfig.setStringProperty("Tab1", "RearRec", valueStr);

                                iniConfig.save();

                                return true;
                            }
                        });

                RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String valueStr = "";
                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0)
                                {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.disabled), 0);
                                    // Checked writes "1" into RearRotate; loading shows any value
                                    // other than "0" as checked.
                                    valueStr = "1";

                                }else{
                                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.enabled), 0);
                                    valueStr = "0";
                                }

                                iniConfig.setStringProperty("Tab1", "RearRotate", valueStr);

                                iniConfig.save();

                                return true;
                            }
                        });
            }

            DateDisplayCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);

                                // DateDisplay is inverted like NormalRecord: checked writes "0".
                                valueStr = "0";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);

                                valueStr = "1";
                            }

                            iniConfig.setStringProperty("Tab1", "DateDisplay", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            SpeedUnitList.setOnPreferenceChangeListener(
                    new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = null;
                            valueStr = newValue.toString();
                            // The entry value is stored and also used as the index of the speed
                            // unit label.
                            iniConfig.setStringProperty("Tab1", "SpeedUnit", valueStr);
                            iniConfig.save();

                            UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(valueStr));

                            return true;
                        }
                    });


            NormalRecordTimeList.setOnPreferenceChangeListener(
                    new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = null;
                            valueStr = newValue.toString();

                            // Writes to whichever key loading read: RecordTime when the times are
                            // integrated, NormalRecordTime otherwise.
                            if( ENABLE_RECORDTIME_INTEGRATED ) {
                                iniConfig.setStringProperty("Tab1", "RecordTime", valueStr);
                            }
                            else {
                                iniConfig.setStringProperty("Tab1", "NormalRecordTime", valueStr);
                            }

                            iniConfig.save();

                            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, valueStr, 0);

                            return true;
                        }
                    });

            EventRecordTimeList.setOnPreferenceChangeListener(
                    new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = null;
                            valueStr = newValue.toString();

                            // The event time is stored separately only here; with integrated times
                            // this list is not on the screen.
                            iniConfig.setStringProperty("Tab1", "EventRecordTime", valueStr);
                            iniConfig.save();

                            UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, valueStr, 0);

                            return true;
                        }
                    });


            AutoParkingCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";
                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
                                // AutoParking is inverted: checked writes "0".
                                valueStr = "0";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
                                valueStr = "1";
                            }

                            iniConfig.setStringProperty("Tab1", "AutoParking", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            // Tab3
            LEDRecordStateCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {


                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                // LED2: checked writes "1" and unchecked writes "0".
                                valueStr = "1";
                            }else{
                                valueStr = "0";
                            }
                            iniConfig.setStringProperty("Tab3", "LED2", valueStr);

                            iniConfig.save();

                            return true;
                        }
                    });

            LEDNormalModeColorCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                valueStr = "1";
                            }else{
                                // Unchecked writes "7", the value that loading treats as off;
                                // checked writes "1".
                                valueStr = "7";
                            }
                            iniConfig.setStringProperty("Tab3", "NORMALCOLOR", valueStr);

                            iniConfig.save();

                            return true;
                        }
                    });

            LEDParkingModeColorCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                valueStr = "1";
                            }else{
                                // Parking color uses the same mapping: "1" when checked, "7" when
                                // unchecked.
                                valueStr = "7";
                            }
                            iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", valueStr);

                            iniConfig.save();

                            return true;
                        }
                    });

            if( ENABLE_REAR_CAMERA_FEATURE )
            {
                LEDRearCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {


                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0)
                                {
                                    // RearLED: checked writes "1", matching loading, where only
                                    // "0" shows unchecked.
                                    valueStr = "1";
                                }else{
                                    valueStr = "0";
                                }
                                iniConfig.setStringProperty("Tab3", "RearLED", valueStr);

                                iniConfig.save();

                                return true;
                            }
                        });
            }

            StartGuideCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);

                                // Voice keys are stored as "1" for checked and "0" for unchecked.
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);

                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "STARTVOICE", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            NormalRecordStartCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);

                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);

                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            EventRecordStartCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);

                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);

                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            RecordModeChangeCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);

                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);

                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            FinishGuideCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);

                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);

                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Tab3", "ENDVOICE", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            if( ENABLE_SPEED_ALERT_FEATURE ){
                SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0)
                                {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);

                                    valueStr = "1";

                                }else{
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);

                                    valueStr = "0";
                                }

                                // Speed alert voice follows the same "1"/"0" mapping as the other
                                // voice keys.
                                iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", valueStr);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if( ENABLE_CLOUD_VOICE_ALARM_FEATURE ){
                CloudVoiceCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0)
                                {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_CLOUDVOICE, getString(R.string.enabled), 0);

                                    valueStr = "1";

                                }else{
                                    UpdateSummary(ENUM_INI_CATEGORY.E_CLOUDVOICE, getString(R.string.disabled), 0);

                                    valueStr = "0";
                                }

                                // Cloud voice is stored in Tab3 like the other voice options.
                                iniConfig.setStringProperty("Tab3", "CLOUDVOICE", valueStr);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if( ENABLE_PARKING_VOICE_EVENT ){
                ParkingEventVoiceCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0) {
                                    valueStr = "1";
                                } else {
                                    valueStr = "0";
                                }

                                // Parking event voice: checked writes "1", unchecked writes "0".
                                iniConfig.setStringProperty("Tab3", "PARKINGEVENTVOICE", valueStr);
                                iniConfig.save();

                                return true;
                            }
                        });
            }

            if( ENABLE_SCHEDULE_REBOOT ){
                mScheduleRebootCheckBox.setOnPreferenceChangeListener
                        ( new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String valueStr = "";

                                /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                                if(newValue.toString().compareTo("true")==0) {
                                    valueStr = "1";
                                } else {
                                    valueStr = "0";
                                }

                                // Only the checkbox state is saved here; the time list's enabled
                                // state is handled by the click listener set in the builder.
                                iniConfig.setStringProperty("Tab3", "ScheduledReboot", valueStr);
                                iniConfig.save();

                                return true;
                            }
                        });

                mScheduleRebootTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String valueStr = "";
                        valueStr = newValue.toString();

                        // The entry value is the hour and is stored as is; the summary uses hour -
                        // 1 as the label index, so "5" shows entry 4.
                        iniConfig.setStringProperty("Tab3", "ScheduledRebootTime", valueStr);
                        iniConfig.save();

                        int entrySelectedIdx = 0;
                        entrySelectedIdx = Integer.parseInt(valueStr);
                        UpdateSummary(ENUM_INI_CATEGORY.E_SCHEDULE_REBOOT_TIME, "", entrySelectedIdx - 1);

                        return true;
                    }
                });
            }

            mAPAuthConfiguration.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // The value arrives as "ssid####password". split drops trailing empty
                            // strings, so "home####" gives one part and nothing is saved, while
                            // "####pw" gives an empty SSID and "pw".
                            String[] ssidAndPw = newValue.toString().split("####");

                            if( ssidAndPw.length == 2 && ssidAndPw[1] != null ){
                                String ssid_str = ssidAndPw[0];
                                String pw_str = ssidAndPw[1];
                                String defaultSsid_str = "";
                                PittaCrypto mPHelper = new PittaCrypto();
                                // The file keeps the password encoded with PittaEncode, while the
                                // preference is given the plain text for display.
                                String encrypt_str = mPHelper.PittaEncode(pw_str);

                                // mWifiIpStr and mMacStr pick the branch. The default SSID is built
                                // from mMacStr and the model in iniVersion.
                                if(mWifiIpStr != null && mMacStr != null)
                                {
                                    // The default SSID joins a fixed prefix, the model from the
                                    // version file and the MAC suffix; a MAC of
                                    // "00:11:22:aa:bb:cc" gives the suffix "AABBCC".
                                    defaultSsid_str = "BlackVue"+iniVersion.getStringProperty("firmware", "model")+"-" +
                                            mMacStr.replace(":", "").substring(6).toUpperCase();

                                    // an empty SSID falls back to the default one
                                    if(ssid_str == null || ssid_str.compareTo("") == 0) {
                                        // An empty SSID is stored as empty, but the preference
                                        // shows the default SSID built above.
                                        iniConfig.setStringProperty("Wifi", "ap_ssid", "");
                                        iniConfig.setStringProperty("Wifi", "ap_pw", encrypt_str);
                                        iniConfig.save();
                                        mAPAuthConfiguration.setAuthInfo(defaultSsid_str, pw_str);
                                        mSaveWIFIAuthToIni = true;
                                    }
                                    else {
                                        iniConfig.setStringProperty("Wifi", "ap_ssid", ssid_str);
                                        iniConfig.setStringProperty("Wifi", "ap_pw", encrypt_str);
                                        iniConfig.save();
                                        mAPAuthConfiguration.setAuthInfo(ssid_str, pw_str);
                                        mSaveWIFIAuthToIni = true;
                                    }
                                }
                                else
                                {
                                    // With no Wi-Fi IP or MAC known, no default SSID can be built, so
                                    // the SSID is stored and shown exactly as entered, even when it is
                                    // empty.
                                    iniConfig.setStringProperty("Wifi", "ap_ssid", ssid_str);
                                    iniConfig.setStringProperty("Wifi", "ap_pw", encrypt_str);
                                    iniConfig.save();
                                    mAPAuthConfiguration.setAuthInfo(ssid_str, pw_str);
                                    mSaveWIFIAuthToIni = true;
                                }
                            }

                            return true;
                        }
                    });

            OnStartCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Wifi", "onstart", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            OnWifiSleepModeCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Wifi", "WifiSleepMode", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            OnCloudServiceCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                // Turning the cloud service on disables auto start and Wi-Fi sleep
                                // mode, as loading does for a stored "1".
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.enabled), 0);
                                /* disable WIFI AP preference */
                                OnStartCheckBox.setEnabled(false);
                                OnWifiSleepModeCheckBox.setEnabled(false);

                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.disabled), 0);
                                /* enable disabled WIFI AP preference */
                                OnStartCheckBox.setEnabled(true);
                                OnWifiSleepModeCheckBox.setEnabled(true);

                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Cloud", "CloudService", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });


            mCloudAPAuthConfiguration.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // A non-null value must be a cloudAuthInfo; null means the dialog was
                            // dismissed and the stored values are shown again.
                            if( newValue != null ){
                                CloudAPAuthConfigurationPreference.cloudAuthInfo cloudAuthInfo = (CloudAPAuthConfigurationPreference.cloudAuthInfo)newValue;

                                String ssid_str = cloudAuthInfo.std_ssid_1;
                                String pw_str = cloudAuthInfo.std_pw_1;
                                // Slot 1 is always saved. Slots 2 and 3 are saved only when the
                                // config version is at least mMultiHotSpotSupportVersion.
                                saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", ssid_str, pw_str);

                                // support Cloud Multi Hotspot
                                float fw_version = Float.parseFloat(mFWConfVersionName);
                                if( Float.compare(fw_version, CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >=0 ){
                                    String ssid2_str = cloudAuthInfo.std_ssid_2;
                                    String pw2_str = cloudAuthInfo.std_pw_2;
                                    saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", ssid2_str, pw2_str);

                                    String ssid3_str = cloudAuthInfo.std_ssid_3;
                                    String pw3_str = cloudAuthInfo.std_pw_3;
                                    saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", ssid3_str, pw3_str);
                                }
                            }
                            else // restore the saved values
                            {
                                CloudAPAuthConfigurationPreference.cloudAuthInfo cloudAuthInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
                                PittaCrypto mPHelper = new PittaCrypto();

                                String ssid_pref = iniConfig.getStringProperty("Cloud", "sta_ssid");
                                String pw_pref = iniConfig.getStringProperty("Cloud", "sta_pw");
                                cloudAuthInfo.std_ssid_1 = ssid_pref;
                                // The restore path turns an empty stored password into null, where
                                // loading uses "".
                                cloudAuthInfo.std_pw_1 = (pw_pref!=null && pw_pref.compareTo("") != 0) ? mPHelper.PittaDecode(pw_pref).trim() : null;

                                ssid_pref = iniConfig.getStringProperty("Cloud", "sta2_ssid");
                                pw_pref = iniConfig.getStringProperty("Cloud", "sta2_pw");
                                cloudAuthInfo.std_ssid_2 = ssid_pref;
                                cloudAuthInfo.std_pw_2 = (pw_pref!=null && pw_pref.compareTo("") != 0) ? mPHelper.PittaDecode(pw_pref).trim() : null;

                                ssid_pref = iniConfig.getStringProperty("Cloud", "sta3_ssid");
                                pw_pref = iniConfig.getStringProperty("Cloud", "sta3_pw");
                                cloudAuthInfo.std_ssid_3 = ssid_pref;
                                cloudAuthInfo.std_pw_3 = (pw_pref!=null && pw_pref.compareTo("") != 0) ? mPHelper.PittaDecode(pw_pref).trim() : null;

                                mCloudAPAuthConfiguration.setAuthInfo(cloudAuthInfo);
                            }
                            return true;
                        }
                    });

            AlarmManualCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {


                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            // The manual alarm is stored in the Cloud section as "1" or "0".
                            iniConfig.setStringProperty("Cloud", "AlarmManual", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            AlarmParkingCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {


                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            // The alarm keys in the Cloud section use "1" for checked and "0" for
                            // unchecked.
                            iniConfig.setStringProperty("Cloud", "AlarmParking", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            AlarmParkEventCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {


                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Cloud", "AlarmParkEvent", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            AlarmEventCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {


                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Cloud", "AlarmEvent", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            AlarmSpeedCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {


                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Cloud", "AlarmSpeed", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            AlarmParkInOutCheckBox.setOnPreferenceChangeListener
                    ( new OnPreferenceChangeListener() {


                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String valueStr = "";

                            /* CHECKED : ENABLED, UNCHECKED : DISABLED */
                            if(newValue.toString().compareTo("true")==0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.enabled), 0);
                                valueStr = "1";

                            }else{
                                UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.disabled), 0);
                                valueStr = "0";
                            }

                            iniConfig.setStringProperty("Cloud", "AlarmParkInOut", valueStr);
                            iniConfig.save();

                            return true;
                        }
                    });

            if( ENABLE_SPEED_ALERT_FEATURE ){
                SpeedAlertDialog.setOnPreferenceChangeListener(
                        new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                // value format: mode####kmLimit####mileLimit
                                String[] speedAlertVal = newValue.toString().split("####");
                                // Exactly three parts are needed: mode, km limit and mile limit.
                                // split drops trailing empty strings, so "0####80####" has two
                                // parts and is ignored; "0####80####50" stores mode 0 and shows 80
                                // with the kilometer label.
                                if(speedAlertVal.length == 3)
                                {
                                    if (speedAlertVal[1] != null)
                                    {
                                        String modeStr = speedAlertVal[0];
                                        String kVal = speedAlertVal[1];
                                        String mVal = speedAlertVal[2];

                                        if (kVal == null || kVal.equals("")) {
                                            kVal = "0";
                                        }

                                        if (mVal == null || mVal.equals("")) {
                                            mVal = "0";
                                        }

                                        if (modeStr == null || modeStr.equals("")) {
                                            modeStr = "2";
                                        }

                                        // An empty mode was replaced by "2" above, but the mode
                                        // text must still be numeric for valueOf.
                                        int mode = Integer.valueOf(modeStr);

                                        // The limits and mode are saved before the preference is
                                        // updated, so the file and the dialog hold the same
                                        // values.
                                        iniConfig.setStringProperty("Tab2", "kmLimit", kVal);
                                        iniConfig.setStringProperty("Tab2", "mileLimit", mVal);
                                        iniConfig.setStringProperty("Tab2", "SpeedAlert", modeStr);
                                        iniConfig.save();

                                        SpeedAlertDialog.setSpeedAlertMode(mode);
                                        SpeedAlertDialog.setSpeedAlertValInfo(kVal, mVal);

                                        if (mode == 0)
                                            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
                                                    kVal + " " + getString(R.string.kilometer), -1);
                                        else if (mode == 1)
                                            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
                                                    mVal + " " + getString(R.string.miles), -1);
                                        else
                                            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
                                                    getString(R.string.off), -1);
                                    }
                                }

                                return true;
                            }
                        });
            }

            if( ENABLE_USER_INFO_FEATURE ){
                mUserInfoDialog.setOnPreferenceChangeListener(
                        new OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                String valueStr;
                                valueStr = newValue.toString();
                                if( valueStr != null ){
                                    // The user string is stored, passed back to the dialog and
                                    // shown as the summary.
                                    iniConfig.setStringProperty("Tab3", "userString", valueStr);
                                    iniConfig.save();
                                    mUserInfoDialog.setUsertInfo(valueStr);
                                    UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, valueStr, -1);
                                }

                                return true;
                            }
                        });
            }

            if( ENABLE_LANGUAGE ){
                if( LanguageList != null ){
                    LanguageList.setOnPreferenceChangeListener(
                            new OnPreferenceChangeListener(){
                                @Override
                                public boolean onPreferenceChange(Preference preference, Object newValue) {
                                    int valueInt;
                                    // The entry value is an index into language_string. The
                                    // matching text goes into both the firmware and software
                                    // language keys of the version file, which is written to disk
                                    // only on save.
                                    valueInt = Integer.valueOf(newValue.toString());
                                    String valueStr = getResources().getStringArray(R.array.language_string)[valueInt];
                                    iniVersion.setStringProperty("firmware", "language", valueStr);
                                    iniVersion.setStringProperty("software", "language", valueStr);

                                    // Makes the next upload send the version file before the
                                    // settings file, and reports the change as CHANGE_VERSION_FILE
                                    // in storage type 3.
                                    mIsChangeVersionFile = true;

                                    UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", valueInt);
                                    return true;
                                }
                            });
                }
            }

            if( ENABLE_PSENSOR_FEATURE ) {
                PSensorSettingList.setOnPreferenceChangeListener(
                        new OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {

                                String valueStr = null;

                                valueStr = newValue.toString();
                                // The chosen value, 0 or 1, is stored and used as the label index.
                                iniConfig.setStringProperty("Tab3", "PSENSOR", valueStr);
                                iniConfig.save();
                                UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", Integer.parseInt(valueStr));

                                return true;
                            }
                        });
            }

        }

    }

    // Stores the cloud account in the ini; the password is saved encoded
    private void saveCloudAuthInfo(String session,String sessionID,String sessionPW,String username,String passwd) {
        // The password is encoded before the checks below. In network mode a null username or
        // password is stored as an empty value; in storage mode a null one leaves that key
        // unchanged. Either way the file is saved.
        String encodePWStr	= "";
        PittaCrypto crypto = new PittaCrypto();
        if( passwd != null )
        {
            encodePWStr	= crypto.PittaEncode(passwd);
        }

        if( mWifiIpStr != null ){
            if( username == null || username.compareTo("") == 0 ){
                username	= "";
            }

            if( passwd == null || passwd.compareTo("") == 0 ){
                passwd	= "";
            }

            if( username != null )	{
                iniConfig.setStringProperty(session , sessionID , username);
            }

            if( passwd != 	null ){
                iniConfig.setStringProperty(session , sessionPW , encodePWStr);
            }
            iniConfig.save();
        }else {
            if( username != null )	{
                iniConfig.setStringProperty(session , sessionID , username);
            }

            if( passwd != 	null ){
                iniConfig.setStringProperty(session , sessionPW , encodePWStr);
            }
            iniConfig.save();
        }

    }



    //============================================================================================
    @Override
    public void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences, String paramString) {
        // Handles values the seek bars persist under their keys: brightness minus one goes into
        // Tab1, the six G-sensor values and motion into Tab2, and volume into Tab3. Null or empty
        // keys and keys of other preferences cause no action.
        if (paramString != null && !paramString.isEmpty()) {



            if (paramString.equals("Brightness")) {
                int value = paramSharedPreferences.getInt("Brightness", 0);
                UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
                // For example, bar position 4 writes "3", the same as the brightness change
                // listener.
                String valueStr = String.valueOf(Integer.toString(value-1));
                iniConfig.setStringProperty("Tab1", "Brightness", valueStr);
                iniConfig.save();
            }

            // SENSOR
            if(paramString.equals("NORMALSENSOR1")){
                // The sensor value is stored unchanged, 0 to 100, under the same name in Tab2.
                int value = paramSharedPreferences.getInt("NORMALSENSOR1", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab2","NORMALSENSOR1",valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1,"",value);

            }else if(paramString.equals("NORMALSENSOR2")){
                int value = paramSharedPreferences.getInt("NORMALSENSOR2", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab2","NORMALSENSOR2",valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2,"",value);

            }else if(paramString.equals("NORMALSENSOR3")){
                int value = paramSharedPreferences.getInt("NORMALSENSOR3", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab2","NORMALSENSOR3",valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3,"",value);

            }else if(paramString.equals("PARKINGSENSOR1")){
                int value = paramSharedPreferences.getInt("PARKINGSENSOR1", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab2","PARKINGSENSOR1",valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1,"",value);

            }else if(paramString.equals("PARKINGSENSOR2")){
                int value = paramSharedPreferences.getInt("PARKINGSENSOR2", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab2","PARKINGSENSOR2",valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2,"",value);

            }else if(paramString.equals("PARKINGSENSOR3")){
                int value = paramSharedPreferences.getInt("PARKINGSENSOR3", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab2","PARKINGSENSOR3",valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3,"",value);

            }else if(paramString.equals("MOTIONSENSOR")){
                int value = paramSharedPreferences.getInt("MOTIONSENSOR", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab2","MOTIONSENSOR",valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR,"",value);
            }

            // Volume
            if (paramString.equals("VOLUME")) {
                // Volume is stored unchanged, 0 to 100.
                int value = paramSharedPreferences.getInt("VOLUME", 0);
                String valueStr = Integer.toString(value);
                iniConfig.setStringProperty("Tab3", "VOLUME", valueStr);
                iniConfig.save();
                UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
            }

        }
    }

    //===========================================================================
    public void WriteDefaultPlayerConfig(String usePlayer)
    {
        // Writes APP/USEPLAYER into prog2.ini in the app's files folder. If the file does not
        // exist, an empty one is first created with openFileOutput, whose mode 0 is MODE_PRIVATE,
        // so INIFile has a file to open.
        File file;
        String filePath="/data/data/"+getApplicationContext().getPackageName()+"/files/";

        String FileName=filePath+"prog2.ini";

        file = new File(FileName);

        if(!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0).close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());
        AppIniConfig.setStringProperty("APP", "USEPLAYER", usePlayer);
        AppIniConfig.save();
    }
    public void WriteWIFISignalCheckerConfig(String signalChecker)
    {
        File file;
        String filePath="/data/data/"+getApplicationContext().getPackageName()+"/files/";
        String FileName=filePath+"prog2.ini";
        file = new File(FileName);
        if(!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0).close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(file.getPath());
        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", signalChecker);
        AppIniConfig.save();
    }
    public String ReadDefaultPlayerConfig()
    {
        String temp="0";
        File file;

        String filePath="/data/data/"+PTA_Application.getAppContext().getPackageName()+"/files/";
        String FileName=filePath+"prog2.ini";
        file = new File(FileName);
        if(!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0).close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        temp=AppIniConfig.getStringProperty("APP", "USEPLAYER");
        if(temp == null)
        {
            temp="0";
        }
        return temp;
    }
    public String ReadWIFISignalCheckerConfig()
    {
        String temp;
        File file;
        String filePath="/data/data/"+PTA_Application.getAppContext().getPackageName()+"/files/";
        String FileName=filePath+"prog2.ini";
        file = new File(FileName);
        if(!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0).close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        temp=AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
        return temp;
    }
    public void WriteAutoRotationCheckerConfig(String autoRotation)
    {
        mGlobApplication.WriteAutoRotationCheckerConfig(autoRotation);
        int temp;
        temp=mGlobApplication.isAutoRotation();
        if(temp==2)
        {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if(temp==1)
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
        String temp;
        temp=mGlobApplication.ReadAutoRotationCheckerConfig();
        return temp;
    }
    public String ReadSWPlayerCheckerConfig()
    {
        String temp;
        File file;
        String filePath="/data/data/"+PTA_Application.getAppContext().getPackageName()+"/files/";
        String FileName=filePath+"prog2.ini";
        file = new File(FileName);
        if(!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0).close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        temp=AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
        return temp;
    }
    public void WriteSWPlayerCheckerConfig(String swPlayerChecker)
    {
        File file;
        String filePath="/data/data/"+getApplicationContext().getPackageName()+"/files/";
        String FileName=filePath+"prog2.ini";
        file = new File(FileName);
        if(!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0).close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", swPlayerChecker);
        AppIniConfig.save();
    }

    //------------------------------------------------------------------------------
    // Basic functions
    //------------------------------------------------------------------------------
    public int download_from_http_with_auth(String ipaddr, String url, String save_file_name, int  flag, long pos)
    {
        int result_code = -1;
        InputStream input_stream =null;
        byte[] downLoadBuffer = new byte[64*1024];
        int length = 0;
        FileOutputStream fout = null;
        OutputStream buffout = null;


        try{
            input_stream = get_web_auth(ipaddr, url);
            if( input_stream == null )
                return -1;

            // MODE_PRIVATE without MODE_APPEND replaces any earlier copy of the file, even if the
            // download then fails part way.
            fout = PTA_Application.getAppContext().openFileOutput(save_file_name, Context.MODE_PRIVATE);

            buffout = new BufferedOutputStream(fout);
            while( (length = input_stream.read(downLoadBuffer)) != -1)
            {
                buffout.write(downLoadBuffer, 0, length);
            }

            result_code = 0;
        }
        catch(FileNotFoundException fe) {
            Log.e("BlackVue", " "+fe.getMessage());
            fe.printStackTrace();
            result_code = -1;
        }
        catch(IOException ie) {
            Log.e("BlackVue", " "+ie.getMessage());
            ie.printStackTrace();
            result_code = -1;
        }
        finally
        {
            // The buffered stream is closed before the file stream so that its remaining bytes are
            // flushed into the file; errors while closing are ignored.
            try {
                if( input_stream !=null)
                    input_stream.close();
                if( buffout != null )
                    buffout.close();
                if( fout != null )
                    fout.close();


            }
            catch(IOException ie){

            }
        }

        return result_code;
    }

    /**
     * Runs a GET with basic credentials scoped to ip_addr and mWifiPortVal, asking for no cached
     * copy. It returns the entity stream only for status 200, and null for a protocol error, an
     * I/O error or any other status, which the caller turns into -1.
     */
    private InputStream get_web_auth( String ip_addr, String cmd )
    {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        InputStream inputstream = null;

        // The scope matches the host and port used to build the URL in onCreate, so the client
        // answers the server's challenge with these credentials.
        httpClient.getCredentialsProvider().setCredentials( new AuthScope(ip_addr, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));

        HttpGet httpGet = new HttpGet(cmd);
        httpGet.setHeader("Cache-Control", "no-cache");

        HttpResponse httpre = null;
        try {
            httpre = httpClient.execute(httpGet);
        } catch (ClientProtocolException e1) {
            Log.e("BlackVue", " "+e1.getMessage());
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            Log.e("BlackVue", " "+e1.getMessage());
            e1.printStackTrace();
            return null;
        }

        // Any status other than 200, including 401 for wrong credentials, yields null.
        if (httpre.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK)
            return null;

        try {
            inputstream = httpre.getEntity().getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }



        return inputstream;
    }

    public void alert_ok_dialog( String strbuff )
    {
        // Shows a message with one button that cannot be dismissed with back; the button's empty
        // handler relies on the dialog closing itself when a button is pressed.
        AlertDialog.Builder abuilder = new AlertDialog.Builder( ConfigurationCLOUD_650SActMain.this );
        abuilder.setMessage(strbuff)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setOnCancelListener( new DialogInterface.OnCancelListener(){
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
        AlertDialog Dialog = abuilder.create();
        Dialog.setIcon(R.drawable.dinfo);
        Dialog.show();
    }

    public void showCustomDialog( String strTitle, String strMsg ){
        // Shows a CustomDialog with the info icon and the given title and message.
        final CustomDialog dlg = new CustomDialog( ConfigurationCLOUD_650SActMain.this, R.drawable.dinfo, strTitle, strMsg, true, false );

        dlg.show();
    }
    //------------------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the firmware screen with the button bar, in network mode or storage type 3,
        // intercepts back; every other mode and key goes to the default handling.
        if( mConfMode == 2 || mConfMode != 6 ){
            return super.onKeyDown(keyCode, event);
        }
        if( mWifiIpStr == null && mStorageType != 3 ){
            return super.onKeyDown(keyCode, event);
        }

        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            // ask whether to save the changed settings
            showSaveOrCancelPopup();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        if( mWifiIpStr != null){
            if( mFWModelName != null && mFWConfVersionName != null ){
                int result = 0;
                if( mCommuManager != null ){

                    try {
                        result = mCommuManager.enterSetting( false);
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                        super.finish();
                        return;
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                        super.finish();
                        return;
                    }
                    if( result < 0 ){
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
        // The screen can be missing when onCreate returned early from an error dialog, hence the
        // check before unregistering.
        if( getPreferenceScreen() != null )
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if( mUploadAsyncTask != null ){
            // cancel(true) interrupts the worker. onCancelled then runs in place of onPostExecute
            // and removes the shared progress view.
            mUploadAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onExternalDataChanged( int event, int data1, int data2 ) {
        if( event == 1000
                || event == 1001
                || event == 1002
                || event == 1003
                || event == 1004
                || event == 1005
        ){

            Message msg = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("type", "CommuStateChanged");
            bundle.putInt("mode", event);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
        else if( event ==  2
                || event ==  3
                || event ==  10

                || event ==  4
                || event ==  5
                || event ==  10
        ){
            Message msg = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("type", "CommuStreamError");
            bundle.putInt("mode", event);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);

        }
    }

	/**
	 * Shows a blocking progress dialog and asks the device to set its time. On success it closes
	 * the connection and posts AutoSyncSuccess; otherwise it posts AutoSyncFail, or
	 * CommuStreamError with mode 5 on a timeout or protocol error.
	 */
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
	    private MutableBoolean cancel_oper = new MutableBoolean(false);


	    @Override
	    protected void onCancelled() {
	    	cancel_oper.setBoolean(true);
	        //
	        try {
	            if (dialog != null) {
	                dialog.dismiss();
	                dialog = null;
	            }
	        } catch (Exception ignored) {
	        }
	    }

	    @Override
	    protected void onPostExecute(Void aVoid) {
	        try {
	            if (dialog != null) {
	                dialog.dismiss();
	                dialog = null;
	            }
	        } catch (Exception ignored) {
	        }
	        super.onPostExecute(aVoid);
	    }

	    @Override
	    protected void onPreExecute() {
	        dialog = new ProgressDialog(ConfigurationCLOUD_650SActMain.this);
	        dialog.setTitle(getString(R.string.in_processing));
	        dialog.setMessage(getString(R.string.please_wait));
	        dialog.setIndeterminate(true);
	        dialog.setCancelable(false);
	        dialog.show();
	        //
	        super.onPreExecute();
	    }

	    

	    @Override
	    protected Void doInBackground(Void... params) {
	    	try {
	    		// A missing connection counts as a failure, -1, and produces AutoSyncFail.
	    		int ret = mCommuManager != null ? mCommuManager.setTime() : -1;
				if (ret >= 0)
		        {
					if(mCommuManager != null) {
						try
						{
							// Closing before posting success means the later finish skips
							// enterSetting, because the field is null.
							mCommuManager.close();
							mCommuManager = null;
						}
						catch (CommuTimeoutException e1)
						{
							e1.printStackTrace();
						}
					}
					//
		        	Message msg = uiHandler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putString("type", "AutoSyncSuccess");
					msg.setData(b1);
					uiHandler.sendMessage(msg);						        	
		        }
		        else
		        {
		        	Message msg = uiHandler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putString("type", "AutoSyncFail");
					msg.setData(b1);
					uiHandler.sendMessage(msg);
		        }
	    	}
			catch (CommuTimeoutException e)
			{
				e.printStackTrace();
				try {
			        if (dialog != null) {
			            dialog.dismiss();
			            dialog = null;
			        }
			    } catch (Exception ignored) {
			    }
				Message msg = uiHandler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putString("type", "CommuStreamError");
				b1.putInt("mode", 5);
				msg.setData(b1);
				uiHandler.sendMessage(msg);
				return null;	    				
			}
			catch (CommuInvalidProtocolException e)		
			{
				e.printStackTrace();
				try {
			        if (dialog != null) {
			            dialog.dismiss();
			            dialog = null;
			        }
			    } catch (Exception ignored) {
			    }
				Message msg = uiHandler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putString("type", "CommuStreamError");
				b1.putInt("mode", 5);
				msg.setData(b1);
				uiHandler.sendMessage(msg);
			}
			try {
		        if (dialog != null) {
		            dialog.dismiss();
		            dialog = null;
		        }
		    } catch (Exception ignored) {
		    }
			return null;
	    }
	}	
	
	
	/**
	 * Offers the same three save paths as the bar's save button. Cancel closes without writing the
	 * version file, but settings already changed were saved to the settings file by their
	 * listeners, so cancelling does not undo them on disk.
	 */
	private void showSaveOrCancelPopup() {

		View.OnClickListener mOkAction = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mWifiIpStr != null)
				{
					// Network mode writes the version file to disk, then uploads both files in
					// UploadAsyncTask.
					iniVersion.save();
					mUploadAsyncTask = new UploadAsyncTask();
                	mUploadAsyncTask.execute();
				}
				else
				{
					if(mStorageType == 3)
					{
						iniVersion.save();
						//
						Intent intent = new Intent();
						intent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
						setResult(3004, intent);
						finish();
					}
					else
					{
						iniConfig.save();
						finish();
					}
				}
			}
		};

		View.OnClickListener mCancelAction = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // Result 200000 is set only when the back-to-file-list extra was true.
                if (mGotoFileListBack) {
                    Intent intent = new Intent();
                    setResult(200000, intent);
                }
                finish();
			}
		};

		String strSave = getString(R.string.save_changes);
		
		
		CustomDialog customDialog = null;

		{
			customDialog = new CustomDialog(this, 0, "", strSave, mOkAction, mCancelAction);
			customDialog.setButtonText
			(
				getString(R.string.save_settings),
				getString(R.string.str_no)
			);
	        // This popup can be cancelled with back, which closes it without saving or finishing.
	        customDialog.setCancelable(true);
			customDialog.show();
		}
	}	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Shows the shared progress view, waits one second, reconnects, posts the version file when
	 * the language changed and then the settings file, and asks the device to save. UploadSuccess
	 * is posted to uiHander only when every step returns a non-negative value; any failure,
	 * exception or missing connection posts UploadFail.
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
	    protected void onPostExecute(Void aVoid) {
            PTA_Application.destroyCustomProgress();

	        super.onPostExecute(aVoid);
	    }

	    @Override
	    protected void onPreExecute() {
            PTA_Application.createCustomProgress(ConfigurationCLOUD_650SActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));


	        super.onPreExecute();
	    }

	    @Override
	    protected Void doInBackground(Void... params) {
	    
	    	// Without a connection manager nothing is uploaded, so the upload is reported as failed
	    	boolean state = false;
    		if (cancel_oper.getBoolean()) return null;
    		//
    		if (mCommuManager != null)
    		{
    			state = false;
				// Starting at 1 lets the settings upload run when no version upload is needed,
				// since only a negative result stops the chain.
				int ret = 1;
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
					// If reconnecting fails, state stays false and UploadFail is reported without
					// sending anything.
					if (PTA_Application.reconnect(mCommuManager, mWifiIpStr)) 
					{
						//
						if(mIsChangeVersionFile == true)
						{					
							ret = upload_blackvue_version();
						}
						//
						if (ret >= 0)
							ret = upload_blackvue_config();

						if (ret >= 0) 
						{
							// The device is asked to store the settings only after both files were
							// accepted.
							ret = mCommuManager.saveSetting();
							if (ret >= 0) 
								state = true;
						}
					}
				}
    			catch (CommuTimeoutException e) 
    			{
					state = false;
				}
    			catch (CommuInvalidProtocolException e) 
    			{
					state = false;
				}
    		}
    		//
        	if (state == true)
	        {
	        	Message msg = uiHander.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putString("type", "UploadSuccess");
				msg.setData(b1);
				uiHander.sendMessage(msg);						        	
	        }
	        else
	        {
	        	Message msg = uiHander.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putString("type", "UploadFail");
				msg.setData(b1);
				uiHander.sendMessage(msg);

	        }

			return null;
		}

	}

	/**
	 * Shows a blocking progress dialog and sends strLanguage to the device. On success it closes
	 * the connection and posts LanguageChangeSuccess, which finishes with result 100. Otherwise it
	 * posts LanguageChangeFail, or CommuStreamError with mode 5 on a timeout or protocol error.
	 */
	private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
		 private ProgressDialog dialog;
		 private MutableBoolean cancel_oper = new MutableBoolean(false);
		 private String strLanguage = "";
		 
		 public void setLanguage(String language)
		 {
			 strLanguage = language;
		 }


		    @Override
		    protected void onCancelled() {
		    	cancel_oper.setBoolean(true);
		        //
		        try {
		            if (dialog != null) {
		                dialog.dismiss();
		                dialog = null;
		            }
		        } catch (Exception ignored) {
		        }
		    }

		    @Override
		    protected void onPostExecute(Void aVoid) {
		        try {
		            if (dialog != null) {
		                dialog.dismiss();
		                dialog = null;
		            }
		        } catch (Exception ignored) {
		        }
		        super.onPostExecute(aVoid);
		    }

		    @Override
		    protected void onPreExecute() {
		        dialog = new ProgressDialog(ConfigurationCLOUD_650SActMain.this);
		        dialog.setTitle(getString(R.string.in_processing));
		        dialog.setMessage(getString(R.string.please_wait));
		        dialog.setIndeterminate(true);
		        dialog.setCancelable(false);
		        dialog.show();
		        //
		        super.onPreExecute();
		    }

		    

		    @Override
		    protected Void doInBackground(Void... params) {
		    	try {
		    		// A missing connection counts as a failure, -1, and produces
		    		// LanguageChangeFail.
		    		int ret = mCommuManager != null ? mCommuManager.setLanguage(strLanguage) : -1;
					if (ret >= 0)
			        {
						if(mCommuManager != null) {
							try
							{
								// Closing and nulling the connection here makes the finish that
								// follows the success dialog skip enterSetting.
								mCommuManager.close();
								mCommuManager = null;
							}
							catch (CommuTimeoutException e1)
							{
								e1.printStackTrace();
							}
						}
						//
			        	Message msg = uiHandler.obtainMessage();
						Bundle b1 = new Bundle();
						b1.putString("type", "LanguageChangeSuccess");
						msg.setData(b1);
						uiHandler.sendMessage(msg);						        	
			        }
			        else
			        {
			        	Message msg = uiHandler.obtainMessage();
						Bundle b1 = new Bundle();
						b1.putString("type", "LanguageChangeFail");
						msg.setData(b1);
						uiHandler.sendMessage(msg);
			        }
		    	}
				catch (CommuTimeoutException e)
				{
					e.printStackTrace();
					try {
				        if (dialog != null) {
				            dialog.dismiss();
				            dialog = null;
				        }
				    } catch (Exception ignored) {
				    }
					Message msg = uiHandler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putString("type", "CommuStreamError");
					b1.putInt("mode", 5);
					msg.setData(b1);
					uiHandler.sendMessage(msg);
					return null;	    				
				}
				catch (CommuInvalidProtocolException e)		
				{
					e.printStackTrace();
					try {
				        if (dialog != null) {
				            dialog.dismiss();
				            dialog = null;
				        }
				    } catch (Exception ignored) {
				    }
					Message msg = uiHandler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putString("type", "CommuStreamError");
					b1.putInt("mode", 5);
					msg.setData(b1);
					uiHandler.sendMessage(msg);
				}
				try {
			        if (dialog != null) {
			            dialog.dismiss();
			            dialog = null;
			        }
			    } catch (Exception ignored) {
			    }
				return null;
		    }
	}
	
	
	/**
	 * Names the settings UpdateSummary can label. Only some constants have a case there, and the
	 * others are passed in and ignored. Code here uses the constants only by name, never by
	 * ordinal.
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
		E_RearCameraPower,
		E_RearCameraRecord,
		E_RearCameraRotateRecord,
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
		E_REARLED,
		E_STARTVOICE,
		E_NORMALSTARTVOICE,
		E_EVENTSTARTVOICE,
		E_CHANGERECORDMODEVOICE,
		E_PARKINGMODEVOICE,
		E_ENDVOICE,
		E_SPEEDALERTVOICE,
		E_CLOUDVOICE,
		E_VOLUME,
		E_AVOUT,
		E_SCHEDULE_REBOOT_TIME,
		E_USERINFO,
		E_AUTH_LOGIN_INFO,
		E_AUTORUN,
		E_WIFI_SLEEP_MODE,
		E_CLOUD_SERVICE_USE,
		E_CLOUD_AUTH_INFO,
		E_CLOUD_ALARM_MANUAL,
		E_CLOUD_ALARM_PARKING,
		E_CLOUD_ALARM_PARKEVENT,
		E_CLOUD_ALARM_EVENT,
		E_CLOUD_ALARM_SPEED,
		E_CLOUD_ALARM_PARK_IN_OUT,
		E_LanguageSelect,
		E_PSensor_Setting
	}
}
