/*
 * Edits a recording device's settings INI through preference screens, on a copy downloaded over
 * HTTP from the device's Wi-Fi address or on files under a storage path from the launching intent.
 * onCreate reads the version file and sets the static ENABLE_ feature flags. The tree is then
 * built, filled from the INI by InitDynamicPreference and wired by InitPreferenceEvent, in that
 * order, since all three branch on the same flags. Each edit is saved to the INI at once. Saving
 * in Wi-Fi mode posts the file to the device and asks the connection manager to store it;
 * background tasks report back through two main-thread handlers.
 */
package comb.blackvuec.Configuration;

import android.app.Activity;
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
import comb.gui.preference.CloudAPAuthConfigurationPreference.cloudAuthInfo;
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

public class ConfigurationCLOUD_650GWActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener , CommuDataExternalChangeListener , GlobalDefine {
	/**
	 * Application object cast from the application context. It supplies the screen rotation
	 * setting, the model-type mapping used by the version checks, the version check itself and the
	 * rotation config read and write.
	 */
	private PTA_Application	mGlobApplication;
	private static final String TAG = ConfigurationCLOUD_650GWActMain.class.getSimpleName();

	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";

	/**
	 * Intent extra key for the configuration mode. The shown code builds the app screen for mode 2
	 * and the firmware screen for mode 6; any other value builds neither screen.
	 */
	public static final String PREF_CONF_MODE    	= "mode";
	public static final int PREF_APP_CONF_MODE 		= 2;
	public static final int PREF_FW_CONF_MODE 		= 4;
	
	/**
	 * Intent extra keys. onCreate reads its extras with string literals equal to these values
	 * ("ip", "port", "mac", "auth_id", "auth_password", "path"), so renaming a constant here does
	 * not change what onCreate looks up.
	 */
	public static final String PREF_OPER_TYPE    	= "oper";
	public static final String PREF_OPER_PATH    	= "path";
	public static final String PREF_DEVICE_IP    	= "ip";
	public static final String PREF_DEVICE_PORT    	= "port";
	public static final String PREF_DEVICE_MAC    	= "mac";
	public static final String AUTH_ID		= "auth_id";
	public static final String AUTH_PASSWORD	= "auth_password";
	/**
	 * Configuration mode from the intent, 0 when the extra is absent. InitDynamicPreference,
	 * InitPreferenceEvent, the hierarchy builders and onKeyDown all test it again, so it must keep
	 * the value the screen was built with.
	 */
	private int mConfMode;
	/**
	 * Wi-Fi mode only: fixed paths inside the app's private files directory. The download task
	 * writes net_config.ini by name through openFileOutput, and these paths expect that to be the
	 * same file. net_version.bin must already exist, because onCreate finishes with an error toast
	 * when it is missing.
	 */
	private String mNetConfigIniPath;
	private String mNetVersionIniPath ;
	/**
	 * File mode only: paths under the intent's storage path, built in onCreate. Storage type 3
	 * uses the flat net_ file names directly in that folder; other types use a Config subfolder.
	 */
	private String mSDConfigIniPath;
	private String mSDVersionIniPath;
	private String mDefaultExternalRootPath;
	/**
	 * Device credentials and address, used in Wi-Fi mode. The id and password feed both the HTTP
	 * client credentials for the download and the URL and Basic authorization header of the
	 * upload.
	 */
	private String mIdStr;
	private String mPasswordStr;
	private String mMacStr;
	private String mWifiIpStr;
	private int mWifiPortVal;
	/**
	 * Storage type from the intent. Value 3 selects the flat file names, turns time sync off,
	 * shows the save/cancel bar and makes Save return result 3004 instead of saving the file
	 * again.
	 */
	private int mStorageType;
	/**
	 * Firmware version, model and config version strings from the intent. The version strings go
	 * through Float.parseFloat in onCreate, the firmware hierarchy builder, the time zone listener
	 * and finish, so a non-numeric value reaching those calls throws NumberFormatException.
	 */
	private String mFWVersionName;
	private String mFWModelName;
	private String mFWOptionName;
	private String mFWConfVersionName;
	private String mParamStr;


	/**
	 * Handle on prog2.ini in the app's files directory. Every Read and Write helper near the end
	 * reopens the file, so this only holds whichever file was touched most recently.
	 */
	private INIFile AppIniConfig;
	/**
	 * Scratch array that UpdateSummary refills from a resource array before indexing it with the
	 * stored value.
	 */
	private String[] PreferenceTextArray;
	
	/**
	 * Static model name. onCreate overwrites it with the model from the intent, even when that is
	 * null; the version check and the cloud preference read it afterwards, and being static it
	 * carries over between instances.
	 */
	public static String MODEL_NAME = "650GW";
	/**
	 * Static feature flags read by createFWPreferenceHierarchy, InitDynamicPreference,
	 * InitPreferenceEvent and UpdateSummary. onCreate sets them from the model type before the
	 * screen is built. Apart from ENABLE_LANGUAGE, which onCreate clears first, a flag keeps
	 * whatever an earlier instance in the same process left until a branch assigns it.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE =false;
	
	/**
	 * Three parallel arrays of 18 entries each. Index string i labels entry i in both label
	 * arrays, which differ only by their percent signs. In each label the three numbers add up to
	 * 100: entry 0 is 20+60+20 and entry 15 is 40+60+0.
	 */
	private static final String[] storagerate_entry_index = 
			"0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17".split(" ");
	private static final String[] storagerate_entry_string = {
			"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20", "N:60 E:20 P:20",
			"N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30",
			"N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40",
			"N:20 E:30 P:50", "N:30 E:20 P:50", "N:20 E:20 P:60",
			"N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0"};
	private static final String[] storagerate_entry_string_with_percent = {
			"N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%",
			"N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%",
			"N:20% E:40% P:40%", "N:30% E:30% P:40%", "N:40% E:20% P:40%",
			"N:20% E:30% P:50%", "N:30% E:20% P:50%", "N:20% E:20% P:60%",
			"N:40% E:60% P:0%", "N:50% E:50% P:0%", "N:60% E:40% P:0%"};
	
	/**
	 * Colour checkboxes on the security LED screen. They get no key, so nothing is persisted for
	 * them. InitDynamicPreference sets them from NORMALCOLOR and PARKINGCOLOR, and only their
	 * change listeners write back.
	 */
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;	

	public static boolean ENABLE_USER_INFO_FEATURE =false;
	public static boolean ENABLE_TIMESYNC =false;
	public static boolean ENABLE_LANGUAGE =false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE =false;	
	/*false: Disable , True: Enable*/
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE =false;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE =false;
	public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE =false;	
	/**
	 * Multi-hotspot decides whether cloud station slots 2 and 3 are saved. Multi-language SSID
	 * support widens the SSID and password limits of both auth editors and makes the config INI
	 * save as UTF-8.
	 */
	public static boolean ENABLE_MULTI_HOTSPOT_FEATURE = false;
	public static boolean ENABLE_SSID_MULTI_LANGUAGE_SUPORT = false;

	/**
	 * Cloud alarm checkboxes. Each maps to a key of the same name in the Cloud section, with "1"
	 * meaning checked.
	 */
	private CheckBoxPreference 		AlarmManualCheckBox;
	private CheckBoxPreference 		AlarmParkingCheckBox;
	private CheckBoxPreference 		AlarmParkEventCheckBox;
	private CheckBoxPreference 		AlarmEventCheckBox;
	private CheckBoxPreference 		AlarmSpeedCheckBox;
	private CheckBoxPreference 		AlarmParkInOutCheckBox;

	/**
	 * Parsed settings INI (the downloaded net_config.ini or the file-mode config) and the version
	 * INI. Each listener that edits iniConfig saves it right away, so the file on disk holds the
	 * latest edits even when the user later cancels.
	 */
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;

	/**
	 * Labels for the ends of the seek bars. onCreate and initMainConfiguration load them before
	 * building the screen, because the seek bar constructors take them as arguments.
	 */
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
	
	/**
	 * Set just before finish() in the upload, stream-error and time-sync paths. When true, finish
	 * skips the enterSetting(false) exchange with the device.
	 */
	private boolean doGlobalCancel = false;

	
	/**
	 * Shared device connection. It is taken from the application only for a qualifying model with
	 * config version 1.06 or later, and is null otherwise. The language and time-sync tasks close
	 * and clear it after success, and so does the upload handler, so code that runs after those
	 * paths sees null.
	 */
	private CommuManager	mCommuManager;
	/**
	 * Upload task started by Save, kept so onPause can cancel it. The next field holds the
	 * time-sync task that showTimesyncMessage starts.
	 */
	private UploadAsyncTask mUploadAsyncTask = null;
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;

	private boolean shared_pref_change_listener = false;
	/**
	 * Set true whenever the auth listener writes the AP SSID and password to the INI.
	 */
	private boolean mSaveWIFIAuthToIni = false;
	/**
	 * Read from the intent in Wi-Fi mode only. When true, cancelling sets result 200000 before
	 * finishing; in file mode it stays false.
	 */
	private boolean mGotoFileListBack = false;

    // Time Zone .ini
	private CustomListPreference TimeZoneList = null;
	/**
	 * Raw time zone value from the INI at load time, -1 before that. The time zone listener
	 * compares each new choice against it. It is not updated after a change, so the comparison is
	 * always made against the loaded value.
	 */
	private int mSelectedTimeZone = -1;
	private ButtonPreference mAutoSyncButtonPreferene = null;
	/**
	 * Preference fields are created by createFWPreferenceHierarchy, except the Wi-Fi checker,
	 * which comes from createAppPreferenceHierarchy. Fields behind a feature flag stay null when
	 * the flag is off, which is why InitDynamicPreference, InitPreferenceEvent and UpdateSummary
	 * test the same flags before touching them.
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
	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	private CheckBoxPreference CloudVoiceCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference OnStartCheckBox = null;
	private CheckBoxPreference OnWifiSleepModeCheckBox = null;
	private CheckBoxPreference OnCloudServiceCheckBox = null;
	private CloudAPAuthConfigurationPreference mCloudAPAuthConfiguration = null;
	private UserInfoDialog mUserInfoDialog = null;
	private CustomListPreference LanguageList = null;

	/**
	 * Handler for UploadAsyncTask results. It is created on the thread that constructs the
	 * activity, so messages sent from the task's worker thread are handled there. Each message
	 * sent to it in this class carries a type of UploadSuccess or UploadFail.
	 */
	final Handler uiHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			String type = data.getString("type");
			if(type.compareTo("UploadSuccess") == 0) {
				// The listener is detached first, so connection events no longer reach
				// onExternalDataChanged and cannot post a stream error while the connection is
				// being closed. This thread then sleeps one second before close.
				if( mCommuManager != null )
				{
					mCommuManager.setOnExternalDataChangeListener( null );
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						// If close times out, the exception is only logged and mCommuManager stays
						// set, because the null assignment is inside the try.
						mCommuManager.close();
						mCommuManager = null ;
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					}				
				}
				// The dialog's button sets result 8011 and doGlobalCancel, so the finish()
				// override returns at once instead of running the enterSetting(false) exchange
				// over the closed connection.
				View.OnClickListener listener = new View.OnClickListener() {
	    			@Override
				public void onClick(View v) { 
	    				Intent intent = new Intent();
						ConfigurationCLOUD_650GWActMain.this.setResult(8011, intent);
						doGlobalCancel = true;
						ConfigurationCLOUD_650GWActMain.this.finish();
	    			}
	    		};
				
		    	int resId = R.string.wifi_will_be_disconnected_because_of_reboot;	
				CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_650GWActMain.this, R.drawable.dinfo, 
						"", getString(resId), listener, false);
				dlg.show();
				
			} else if(type.compareTo("UploadFail") == 0) {
				// A failed upload also ends with result 8011. The dialog cannot be cancelled, so
				// its button is the only way out.
				int resId = R.string.wifi_fw_error;
				View.OnClickListener listener = new View.OnClickListener() {
		    		@Override
		    		public void onClick(View v) { 
						Intent intent = new Intent();
				    	ConfigurationCLOUD_650GWActMain.this.setResult(8011, intent);
				    	doGlobalCancel = true;
		    			ConfigurationCLOUD_650GWActMain.this.finish();
		    		}
		    	};
				CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_650GWActMain.this, R.drawable.dinfo, 
						"", getString(resId), listener, false);
				dlg.setCancelable(false);
				dlg.show();
			}
		}
	};
	
	/**
	 * Handler for connection events forwarded by onExternalDataChanged and for results of the
	 * language and time-sync tasks. A message may lack a type, so each branch tests for null
	 * before comparing. CommuStateChanged messages are accepted and produce no action.
	 */
	final Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			String wifi_message_type = data.getString("wifi_message_type");   
			   
			if(wifi_message_type != null && wifi_message_type.compareTo("weak_signal") == 0) {		
			} else if(wifi_message_type != null && wifi_message_type.compareTo("no_signal_end") == 0) {
			}
			
			String type = data.getString("type");
			if(type != null && type.compareTo("CommuStateChanged") == 0) 
			{
			}
			else if ( type != null && type.compareTo("CommuStreamError") == 0 )
			{
				// A stream error ends the screen with result 8012. doGlobalCancel is set so that
				// finish does not try to talk to the device over the failed connection.
				Intent intent = new Intent();
				ConfigurationCLOUD_650GWActMain.this.setResult(8012, intent);
				doGlobalCancel = true;
				ConfigurationCLOUD_650GWActMain.this.finish();
			}
			else if(type != null && type.compareTo("AutoSyncSuccess") == 0) 
			{
				// The sync task closes and clears mCommuManager before posting success, so this
				// check normally finds null. It only detaches the listener if a connection is
				// still held.
				if( mCommuManager != null )
				{
					mCommuManager.setOnExternalDataChangeListener( null );
				}
				String Message = getString(R.string.success_of_auto_sync);
				// Not cancelable, so the user must confirm. Confirming returns 8011 and, through
				// doGlobalCancel, skips the device exchange in finish.
				AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this)
				.setCancelable(false)
				.setIcon(R.drawable.dinfo)
				.setMessage(Message)
				.setPositiveButton( getString(R.string.str_yes), 
				    new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							ConfigurationCLOUD_650GWActMain.this.setResult(8011, intent);
							doGlobalCancel = true;
							ConfigurationCLOUD_650GWActMain.this.finish();
					    }
					} );
				alert.show();	
			}
			else if(type != null && type.compareTo("AutoSyncFail") == 0) 
			{
				// A failed sync only shows a dismissable message; the screen stays open and the
				// connection is kept.
				String Message = getString(R.string.failed_to_auto_sync);
				AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(Message)
				.setPositiveButton( getString(R.string.str_yes), 
				    new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					    	dialog.dismiss();
					    }
					} );
				alert.show();	
			}
			else if(type != null && type.compareTo("LanguageChangeSuccess") == 0)
			{
				// As with sync, the language task has already closed and cleared the connection
				// before posting success.
				if( mCommuManager != null )
				{
					mCommuManager.setOnExternalDataChangeListener( null );
				}
				String Message = getString(R.string.success_of_language_change);
				AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this)
				.setCancelable(false)				
				.setIcon(R.drawable.dinfo)
				.setMessage(Message)
				.setPositiveButton( getString(R.string.str_yes), 
				    new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							// Result 100 marks a language change. doGlobalCancel stays false here,
							// but mCommuManager is normally null by now, so finish skips the
							// enterSetting call anyway.
							ConfigurationCLOUD_650GWActMain.this.setResult(100, intent);
							ConfigurationCLOUD_650GWActMain.this.finish();
						}
					} );
				alert.show();
			}
			else if(type != null && type.compareTo("LanguageChangeFail") == 0) 
			{
				// A failed language change keeps the screen open. The version file already holds
				// the new language, since the listener saves it before starting the task.
				String Message = getString(R.string.failed_to_language_change);
				AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(Message)
				.setPositiveButton( getString(R.string.str_yes), 
				    new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					    	dialog.dismiss();
					    }
					} );
				alert.show();	
			}			
		}
	};

	/**
	 * Second build for Wi-Fi mode, run on the main thread from the download task's onPostExecute
	 * with its result: 0 after a complete copy, -1 on any failure. It repeats onCreate's label,
	 * clear, build, fill and wiring steps on the fresh net_config.ini. It does not add the
	 * save/cancel bar again, because onCreate already attached that to the window.
	 */
	private void initMainConfiguration( int getIniFileStatus )
	{
		// finish() does not return by itself, so the method returns here after the error toast.
		if( getIniFileStatus < 0 ) {
			Toast.makeText(ConfigurationCLOUD_650GWActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG ).show();
			finish();  
			return;
		}

		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
		
		// Clearing the default store first means keyed preferences attached below start from their
		// defaults, not from values persisted by the previous build. InitDynamicPreference then
		// sets them from the INI.
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(ConfigurationCLOUD_650GWActMain.this);						
		pref.edit().clear().commit();
				
		// Mode 2 builds the app screen and mode 6 the firmware screen, the same checks as in
		// onCreate.
		if(mConfMode == PREF_APP_CONF_MODE) 
			setPreferenceScreen(createAppPreferenceHierarchy());
		else if(mConfMode == 6) 
			setPreferenceScreen(createFWPreferenceHierarchy());
		   
		RemovePreviousPreference();
		   
		// A negative result means the downloaded file held an out-of-range or unparsable value;
		// the screen closes with the configuration error toast.
		if(InitDynamicPreference() < 0) {
			Toast.makeText(ConfigurationCLOUD_650GWActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG ).show();
			finish();
			// The transition override applies to the finish just requested.
			overridePendingTransition(R.anim.leftin, R.anim.leftout);	
		} else {
			InitPreferenceEvent();
		}
	}		

    /**
     * Runs once, when the class loads, not once per activity, so these assignments do not reset
     * the flags between instances; onCreate is what sets them for each screen.
     */
    static
    {
        MODEL_NAME                              = "650GW";
        ENABLE_SPEED_ALERT_FEATURE              = false;
        ENABLE_USER_INFO_FEATURE				= false;
        ENABLE_TIMESYNC							= false;
        ENABLE_LANGUAGE							= false;
        ENABLE_VIDEO_QUALITY_CHANGE             = false;
        ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
        ENABLE_CLOUD_VOICE_ALARM_FEATURE = false;
        ENABLE_RECORD_UNIT_TIME_FEATURE = false;
        ENABLE_MULTI_HOTSPOT_FEATURE = false;
        ENABLE_SSID_MULTI_LANGUAGE_SUPORT = false;
    }

	/**
	 * Reads the launching intent's extras, which must be present, and takes one of two paths. With
	 * an "ip" extra it reads the version file and starts the config download; without one it reads
	 * the version and config files under the "path" extra. Both paths either set the feature flags
	 * or stop at a version dialog, and then the screen is built, filled and wired below. In Wi-Fi
	 * mode that first build reads whatever net_config.ini is already on disk;
	 * initMainConfiguration rebuilds the screen once the download ends.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        PTA_Application.setStatusBarColor(ConfigurationCLOUD_650GWActMain.this);
        mGlobApplication = (PTA_Application)getApplicationContext();
        // isAutoRotation returns 2 for portrait, 1 for landscape and anything else for
        // unspecified; WriteAutoRotationCheckerConfig applies the same mapping.
        int nRotation = mGlobApplication.isAutoRotation();
        if (nRotation == 2)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if (nRotation == 1)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // get the data from the launching intent
        mStorageType	= this.getIntent().getExtras().getInt("storage");
        // getInt returns 0 for a missing key, so an intent without "mode" leaves 0 and neither
        // screen is built.
        mConfMode		= 0;
        mConfMode		= this.getIntent().getExtras().getInt("mode");
        // Whether the "ip" string is present decides the path: non-null means Wi-Fi mode, null
        // means file mode.
        mWifiIpStr		= this.getIntent().getExtras().getString("ip");
        // The static language flag is set only by the branches below, so an earlier camera's
        // value is cleared first.
        ENABLE_LANGUAGE = false;
        if (mWifiIpStr != null)
        {
            // Port, credentials, MAC and the file-list flag are read only in Wi-Fi mode; in file
            // mode they keep their defaults of 0, null and false.
            mWifiPortVal	= this.getIntent().getExtras().getInt("port");
            mIdStr          = this.getIntent().getExtras().getString("auth_id");
            mPasswordStr    = this.getIntent().getExtras().getString("auth_password");
            mMacStr			= this.getIntent().getExtras().getString("mac");
            mGotoFileListBack = this.getIntent().getExtras().getBoolean("goto_filelist_back");

            String pkn		= getPackageName();
            mNetConfigIniPath = "/data/data/" + pkn + "/files/net_config.ini";
            mNetVersionIniPath = "/data/data/" + pkn + "/files/net_version.bin";
            mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
            // MODEL_NAME takes the intent's model name even when that is null.
            MODEL_NAME = mFWModelName;

            mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
            mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
            // Only a qualifying model with both strings present can take the connection. The
            // version compare is numeric: "1.06" gives Float.compare(1.06F, 1.06F) = 0 and
            // qualifies, while "1.05" gives -1 and leaves mCommuManager null.
            if (mFWModelName != null && mFWConfVersionName != null)
            {
                float fConfVersionName = Float.parseFloat(mFWConfVersionName);
                // config v1.06 or later
                if (Float.compare(fConfVersionName, 1.06F) >= 0)
                {
                    if (mFWModelName.equals("650GW") || mFWModelName.equals("650GW1CH"))
                    {
                        // Registering this activity sends connection events to
                        // onExternalDataChanged, which forwards them to uiHandler.
                        mCommuManager = PTA_Application.getAmbaManager();
                        if(mCommuManager != null)
                            mCommuManager.setOnExternalDataChangeListener(this);
                    }
                }
            }

            // The feature flags depend on the version file, so without it the screen closes before
            // anything is built.
            if (!new File(mNetVersionIniPath).exists())
            {
                Toast.makeText(ConfigurationCLOUD_650GWActMain.this,
                        getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // The version file supplies the model, config version and language that choose the
            // feature flags. Later the language list reads its region, the AP auth code its model
            // and the upload its firmware version.
            iniVersion = new INIFile(mNetVersionIniPath);
            String fw_model_name	= iniVersion.getStringProperty("firmware","model");
            String conf_version		= iniVersion.getStringProperty("config","version");
            String app_language		= iniVersion.getStringProperty("firmware","language");

            mFWOptionName = iniVersion.getStringProperty("local", "option");
            // True when the model type is one of the known variants and the config version string
            // matches that variant exactly. False hands the same strings to checkVersion, whose
            // non-zero codes end at a dialog.
            if (_IsValidConfigVersion(fw_model_name, conf_version, app_language))
            {
                // ToModelType is asked again with the same three strings to choose which set of
                // flags to turn on.
                EnDeviceModelType nModelType = mGlobApplication.ToModelType(fw_model_name, conf_version, app_language);
                // The | operator evaluates both comparisons but gives the same boolean as ||.
                if((nModelType == EnDeviceModelType.EnDeviceModelType650GW
                        | nModelType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_060))
                {
                    // Base variant: speed alert, user info and time sync. The language, video
                    // quality and cloud voice flags keep their current values.
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                }
                else if (nModelType == EnDeviceModelType.EnDeviceModelType650GW_1_061
                        | nModelType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_061)
                {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    // Only a non-Korea language with a device config version of at least 1001
                    // touches ENABLE_LANGUAGE here, and turns it on.
                    if(!(app_language.equals("Korea")))
                    {
                        // This branch needs mCommuManager, which is set above only for a
                        // qualifying model with config 1.06 or later.
                        if(mCommuManager.getConfigVersion() >= 1001)
                            ENABLE_LANGUAGE = true;
                    }
                    // For this variant the capability flag is set, but the quality list and
                    // record-unit items stay off whatever the firmware version.
                    ENABLE_VIDEO_QUALITY_CHANGE = true;
                    if(0<=Float.compare(Float.parseFloat(mFWVersionName),2.003F)){
                        ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
                        ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                    }else{
                        ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
                        ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                    }
                    ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
                }
                else if (nModelType == EnDeviceModelType.EnDeviceModelType650GW_1_062
                        | nModelType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_062)
                {
                    // Same base set as the 1.061 variants. Language is again turned on only for a
                    // non-Korea language with device config version 1001 or later.
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    if(!(app_language.equals("Korea")))
                    {
                        if(mCommuManager.getConfigVersion() >= 1001){
                            ENABLE_LANGUAGE = true;
                        }
                    }

                    ENABLE_VIDEO_QUALITY_CHANGE = true;
                    // Firmware 2.005 or later turns on the quality list, the multi-hotspot cloud
                    // slots and the multi-language SSID limits. For example "2.005" compares as 0
                    // and takes this branch, while "2.004" gives -1 and turns all four off.
                    if(0<=Float.compare(Float.parseFloat(mFWVersionName),2.005F)){
                        ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
                        ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                        ENABLE_MULTI_HOTSPOT_FEATURE = true;
                        ENABLE_SSID_MULTI_LANGUAGE_SUPORT = true;

                    }else{
                        ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
                        ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                        ENABLE_MULTI_HOTSPOT_FEATURE = false;
                        ENABLE_SSID_MULTI_LANGUAGE_SUPORT = false;
                    }
                    ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
                }
                else
                {
                    // Among the types _IsValidConfigVersion accepts, only the remaining 1.060 type
                    // reaches this branch, provided ToModelType maps the same strings the same way
                    // both times.
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                }

            }
            else
            {
                // checkVersion codes: 1 shows the low_app_version_error message, 2 and -1 the
                // low_disk_version_error message, -2 and -3 the configuration file error. Each
                // dialog's button finishes the activity, and the return stops onCreate before any
                // screen is built. A code of 0, or one not listed, falls through with the flags
                // unset and goes on to the download.
                int nVal = mGlobApplication.checkVersion(MODEL_NAME, fw_model_name, conf_version, app_language);

                if(nVal != 0)
                {
                    String notification = "";
                    if(nVal == 1)
                    {
                        notification = getString(R.string.low_app_version_error);
                        AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                        adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConfigurationCLOUD_650GWActMain.this.finish();
                            }
                        })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });

                        // The dialog is not cancelable, so the back key does not close it and its
                        // cancel listener is not reached that way; the Yes button is the exit.
                        AlertDialog openggps = adialog.create();
                        openggps.setIcon(R.drawable.dinfo);
                        openggps.show();
                        return;
                    }
                    else if(nVal == 2)
                    {
                    	notification = getString(R.string.low_disk_version_error);
                        AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                		adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                			@Override
    						public void onClick(DialogInterface dialog, int which) {
                                ConfigurationCLOUD_650GWActMain.this.finish();
    						}
    					})
    					.setOnCancelListener(new DialogInterface.OnCancelListener() {
    						@Override
    						public void onCancel(DialogInterface dialog) {
    							dialog.dismiss();
    						}
    					});

                		AlertDialog openggps = adialog.create();
                		openggps.setIcon(R.drawable.dinfo);
                		openggps.show();
                        return;
                    }
                    else if(nVal == -1)
                    {
                    	// Code -1 reuses the same message as code 2.
                    	notification = getString(R.string.low_disk_version_error);
                        AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                        adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConfigurationCLOUD_650GWActMain.this.finish();
                            }
                        })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog openggps = adialog.create();
                        openggps.setIcon(R.drawable.dinfo);
                        openggps.show();
                        return;
                    }
                    else if(nVal == -3)
                    {
                    	// Codes -3 and -2 both show the configuration file error.
                    	notification = getString(R.string.conf_file_error);
                        AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                        adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConfigurationCLOUD_650GWActMain.this.finish();
                            }
                        })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog openggps = adialog.create();
                        openggps.setIcon(R.drawable.dinfo);
                        openggps.show();
                        return;
                    }
                    else if(nVal == -2)
                    {
                    	notification = getString(R.string.conf_file_error);
                        AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                        adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConfigurationCLOUD_650GWActMain.this.finish();
                            }
                        })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog openggps = adialog.create();
                        openggps.setIcon(R.drawable.dinfo);
                        openggps.show();
                        return;
                    }
                }

            }
            // Both branches build the same URL. When authentication is required, the credentials
            // come from get_web_auth's HTTP client, not from the URL.
            String httpUrl;
            if (PTA_Application.mIsAuthRequired)
            {
                httpUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            }else
            {
                httpUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            }
            // The download runs on a worker thread and its onPostExecute calls
            // initMainConfiguration. onCreate does not wait for it: it continues below and builds
            // the screen from the net_config.ini already on disk.
            httpGetAsyncTask Ret = new httpGetAsyncTask();
            Ret.setUrl(httpUrl);
            Ret.execute();
        }
        else
        {
            // File mode: the configuration folder comes from the "path" extra. When it is null or
            // empty, nothing is read here before the build below.
            String mExtConfPath		= this.getIntent().getExtras().getString("path");
            if (mExtConfPath == null || mExtConfPath.compareTo("") == 0)
            {

            }
            else
            {
                if (mStorageType == 3)
                {
                    // Storage type 3 uses the Wi-Fi file names directly under the path, joined
                    // without a separator, so the path must end with one: "/x/" gives
                    // "/x/net_config.ini". Other types use a Config subfolder: "/x" gives
                    // "/x/Config/config.ini".
                    mSDConfigIniPath = mExtConfPath + "net_config.ini";
                    mSDVersionIniPath = mExtConfPath + "net_version.bin";
                    mDefaultExternalRootPath = mExtConfPath;
                    // Model, firmware version and config version come from the intent in both
                    // storage branches, as in Wi-Fi mode.
                    mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
                    MODEL_NAME = mFWModelName;

                    mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
                    mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
                }
                else
                {
                    mSDVersionIniPath = mExtConfPath + "/Config/version.bin";
                    mSDConfigIniPath = mExtConfPath + "/Config/config.ini";
                    mDefaultExternalRootPath = mExtConfPath;
                    mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
                    MODEL_NAME = mFWModelName;

                    mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
                    mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
                }

                iniVersion = new INIFile(mSDVersionIniPath);
                String fw_model_name	= iniVersion.getStringProperty("firmware","model");
                String conf_version		= iniVersion.getStringProperty("config","version");
                String app_language		= iniVersion.getStringProperty("firmware","language");

                mFWOptionName = iniVersion.getStringProperty("local", "option");
                if (_IsValidConfigVersion(fw_model_name, conf_version, app_language))
                {
                    // Flag selection mirrors the Wi-Fi path, except for how language is handled
                    // below.
                    EnDeviceModelType nModelType = mGlobApplication.ToModelType(fw_model_name, conf_version, app_language);
                    if((nModelType == EnDeviceModelType.EnDeviceModelType650GW
                            | nModelType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_060))
                    {
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                    }
                    else if (nModelType == EnDeviceModelType.EnDeviceModelType650GW_1_061
                            | nModelType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_061)
                    {
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                        // In file mode the language flag is only ever set false, so the language
                        // list is never built for configs on storage.
                        if(!(app_language.equals("Korea")))
                                ENABLE_LANGUAGE = false;
                        ENABLE_VIDEO_QUALITY_CHANGE = true;
                        if(0<=Float.compare(Float.parseFloat(mFWVersionName),2.003F)){
                            ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
                            ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                        }else{
                            ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
                            ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                        }
                        ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
                    }
                    else if (nModelType == EnDeviceModelType.EnDeviceModelType650GW_1_062
                            | nModelType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_062)
                    {
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                        if(!(app_language.equals("Korea")))
                            ENABLE_LANGUAGE = false;
                        ENABLE_VIDEO_QUALITY_CHANGE = true;
                        if(0<=Float.compare(Float.parseFloat(mFWVersionName),2.005F)){
                            ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
                            ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                            ENABLE_MULTI_HOTSPOT_FEATURE = true;
                            ENABLE_SSID_MULTI_LANGUAGE_SUPORT = true;
                        }else{
                            ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
                            ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                            ENABLE_MULTI_HOTSPOT_FEATURE = false;
                            ENABLE_SSID_MULTI_LANGUAGE_SUPORT = false;
                        }
                        ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
                    }
                    else
                    {
                        // This branch also turns time sync on; storage type 3 turns it off again
                        // below.
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                    }
                    // Storage type 3 turns time sync off after whichever branch set it.
                    if (mStorageType == 3)
                    {
                        ENABLE_TIMESYNC = false;
                    }
                }
                else
                {
                    // Same code mapping as the Wi-Fi path: a non-zero listed code shows a dialog
                    // and the return stops onCreate.
                    int nVal = mGlobApplication.checkVersion(MODEL_NAME, fw_model_name, conf_version, app_language);

                    if(nVal != 0)
                    {
                        String notification = "";
                        if(nVal == 1)
                        {
                            notification = getString(R.string.low_app_version_error);
                            AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                            adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ConfigurationCLOUD_650GWActMain.this.finish();
                                }
                            })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog openggps = adialog.create();
                            openggps.setIcon(R.drawable.dinfo);
                            openggps.show();
                            return;
                        }
                        else if(nVal == 2)
                        {
                        	notification = getString(R.string.low_disk_version_error);
                            AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                    		adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    			@Override
        						public void onClick(DialogInterface dialog, int which) {
                                    ConfigurationCLOUD_650GWActMain.this.finish();
        						}
        					})
        					.setOnCancelListener(new DialogInterface.OnCancelListener() {
        						@Override
        						public void onCancel(DialogInterface dialog) {
        							dialog.dismiss();
        						}
        					});

                    		AlertDialog openggps = adialog.create();
                    		openggps.setIcon(R.drawable.dinfo);
                    		openggps.show();
                            return;
                        }
                        else if(nVal == -1)
                        {
                        	notification = getString(R.string.low_disk_version_error);
                            AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                            adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ConfigurationCLOUD_650GWActMain.this.finish();
                                }
                            })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog openggps = adialog.create();
                            openggps.setIcon(R.drawable.dinfo);
                            openggps.show();
                            return;
                        }
                        else if(nVal == -3)
                        {
                        	notification = getString(R.string.conf_file_error);
                            AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                            adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ConfigurationCLOUD_650GWActMain.this.finish();
                                }
                            })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog openggps = adialog.create();
                            openggps.setIcon(R.drawable.dinfo);
                            openggps.show();
                            return;
                        }
                        else if(nVal == -2)
                        {
                        	notification = getString(R.string.conf_file_error);
                            AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                            adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ConfigurationCLOUD_650GWActMain.this.finish();
                                }
                            })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog openggps = adialog.create();
                            openggps.setIcon(R.drawable.dinfo);
                            openggps.show();
                            return;
                        }
                    }
                }
            }
        }

        // The labels load before the build because the seek bar constructors take them.
        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);
        bright_str = getString(R.string.configuration_bright);
        normal_str = getString(R.string.normal);
        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);

        // init the preference
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

        // Mode 2 builds the app screen. Mode 6 builds the firmware screen and adds the save/cancel
        // bar only in Wi-Fi mode or with storage type 3.
        if (mConfMode == 2)
	       	setPreferenceScreen(createAppPreferenceHierarchy());
        else if (mConfMode == 6) {
			setPreferenceScreen(createFWPreferenceHierarchy());
			if (mWifiIpStr != null || mStorageType == 3)
				add_button_preference();
		}

		// Clears the store attached to the new screen as well, so no value from a previous run is
		// left for the listeners registered afterwards.
		RemovePreviousPreference();

		// Init dynamic preference
		if (InitDynamicPreference() < 0)
		{
        	Toast.makeText(ConfigurationCLOUD_650GWActMain.this,
            	getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
		}

		// Init event of preference
		InitPreferenceEvent();
	}

    /**
     * Checks the config version for this screen's model family. The model type from ToModelType
     * picks a required version string, and the file's version must match it character for
     * character: a 1.061 type with "1.061" passes, while "1.61" or "1.0610" fails. Types outside
     * the listed variants return false at once. Both callers pass the language string as the third
     * argument.
     */
    public boolean _IsValidConfigVersion(String devProductName, String devVersion, String devSerialStr) {
        String model_ver_str = "1.060";
        EnDeviceModelType model_type;
        boolean ret = false;
        model_type = mGlobApplication.ToModelType(devProductName, devVersion, devSerialStr);
        switch (model_type) {
            case EnDeviceModelType650GW:
            case EnDeviceModelType650GW_1_060:
            case EnDeviceModelType650GW_1CH_1_060:
                model_ver_str = "1.060";
                break;
            case EnDeviceModelType650GW_1_061:
            case EnDeviceModelType650GW_1CH_1_061:
                model_ver_str = "1.061";
                break;
            case EnDeviceModelType650GW_1_062:
            case EnDeviceModelType650GW_1CH_1_062:
                model_ver_str = "1.062";
                break;
            default:
                return false;
        }
        if (model_ver_str.compareTo(devVersion) == 0) ret = true;
        else ret = false;
        return ret;
    }

    /**
     * Adds a save/cancel bar along the bottom of the firmware screen. inflate with panel as root
     * attaches the layout to panel and returns panel, so inputPanel is the LinearLayout and the
     * button lookups search inside it. The bar goes into the window's content frame on top of the
     * list, and the list's parent gets 75 dp of bottom padding so its last rows can scroll clear
     * of the bar.
     */
    public void add_button_preference() {

        final Activity activity = this;
        // The content frame is a FrameLayout, so the bar added to it overlays the list instead of
        // pushing it aside.
        FrameLayout rootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.BOTTOM);

        //panel zone
        View inputPanel = LayoutInflater.from(activity).inflate(R.layout.config_save_cancel_layout, panel);

        ViewGroup root = (ViewGroup) getListView().getParent();
        root.setPadding(0, 0, 0, PTA_Application.dpTopx(75));

        //button save setting
        inputPanel.findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Save: in Wi-Fi mode the upload task sends the file. With storage type 3 only
                // result 3004 is returned, the listeners having saved each edit already; otherwise
                // the INI is saved once more and the screen closes without setting a result.
                if (mWifiIpStr != null) {
                    mUploadAsyncTask = new UploadAsyncTask();
                    mUploadAsyncTask.execute();
                } else {
                    if (mStorageType == 3) {
                        ConfigurationCLOUD_650GWActMain.this.setResult(3004, null);
                        ConfigurationCLOUD_650GWActMain.this.finish();
                    } else {
                        iniConfig.save();
                        ConfigurationCLOUD_650GWActMain.this.finish();
                    }
                }

            }
        });
        //button cancel setting
        Button cancel = (Button) inputPanel.findViewById(R.id.alarm_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns 200000 only when the caller asked for it. Edits already saved by
                // the listeners stay in the INI file; in Wi-Fi mode they are simply not uploaded.
                if (mGotoFileListBack) {
                    Intent intent = new Intent();
                    ConfigurationCLOUD_650GWActMain.this.setResult(200000, intent);
                }
                ConfigurationCLOUD_650GWActMain.this.finish();
            }
        });

        // The bar is added last, so it is drawn above the list.
        rootView.addView(inputPanel);
    }

    // Posts the local config.ini to the camera's upload.cgi as multipart form data.
    public int upload_blackvue_config() {
        // With authentication the URL also carries the id and password. The Authorization header
        // below sends them as Basic credentials: id:password, Base64-encoded without line
        // wrapping.
        String uploadUrl = PTA_Application.mIsAuthRequired
                ? "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal)
                + "/upload.cgi" : "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        String configPath = this.mNetConfigIniPath;
        // These are declared outside the try so the error paths can hand whatever was opened to
        // closeUpload.
        HttpURLConnection conn = null;
        FileInputStream fileIn = null;
        DataOutputStream out = null;
        try {
            Log.e("BlackVue", "Inside second Method");
            // The file is opened before the connection, so a missing net_config.ini ends in an
            // IOException and -1 without contacting the device.
            fileIn = new FileInputStream(new File(configPath));
            conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // The body has two parts, each started by the line "-----*****": a FileType field
            // holding config, then the file itself, named config.ini, with an octet-stream type.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
            if (PTA_Application.mIsAuthRequired)
                conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
            out = new DataOutputStream(conn.getOutputStream());

            //file type part
            String partStart = "-----" + "*****" + "\r\n";
            // Each piece of the body is logged just before it is written.
            Log.d("BlackVue", partStart);
            out.writeBytes(partStart);
            String typeHeader = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
            Log.d("BlackVue", typeHeader);
            out.writeBytes(typeHeader);
            Log.d("BlackVue", "\r\n");
            out.writeBytes("\r\n");
            Log.d("BlackVue", "config");
            out.writeBytes("config");

            //file data part
            String dataStart = "-----" + "*****" + "\r\n";
            Log.d("BlackVue", dataStart);
            out.writeBytes(dataStart);
            String dataHeader = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + "\r\n";
            Log.d("BlackVue", dataHeader);
            out.writeBytes(dataHeader);
            String contentType = "Content-Type: application/octet-stream" + "\r\n";
            Log.d("BlackVue", contentType);
            out.writeBytes(contentType);
            Log.d("BlackVue", "\r\n");
            out.writeBytes("\r\n");

            // The buffer size comes from available(), capped at 1 MiB (1048576). The loop ends on
            // a read of 0 or -1. A 3000-byte file gives a 3000-byte buffer and one read of 3000;
            // available() is then 0, so the next read asks for 0 bytes, returns 0 and the loop
            // stops. An empty file writes no data.
            int bufferSize = Math.min(fileIn.available(), 1048576);
            byte[] buffer = new byte[bufferSize];
            for (int read = fileIn.read(buffer, 0, bufferSize); read > 0; read = fileIn.read(buffer, 0, bufferSize)) {
                out.write(buffer, 0, read);
                bufferSize = Math.min(fileIn.available(), 1048576);
            }
            Log.d("BlackVue", "\r\n");
            // A line break follows the file bytes, before the optional closing line.
            out.writeBytes("\r\n");

            //closing boundary only for firmware 9.000 and later
            String fwVersion = iniVersion.getStringProperty("firmware", "version");
            // A null version skips the closing line. For example "9.000" adds it and "8.500" does
            // not.
            if (fwVersion != null && Float.valueOf(fwVersion) >= Float.valueOf("9.000")) {
                String partEnd = "-----" + "*****" + "-----" + "\r\n";
                Log.d("BlackVue", partEnd);
                out.writeBytes(partEnd);
            }
            // The streams close before the response is read; the connection stays open to receive
            // it.
            fileIn.close();
            out.flush();
            out.close();
        } catch (MalformedURLException e) {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            closeUpload(conn, fileIn, out);
            // Any failure while sending returns -1, and the response is not read.
            return -1;
        } catch (IOException e) {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            closeUpload(conn, fileIn, out);
            return -1;
        }

        try {
            // Reading the response completes the exchange. Each line is only logged, and 0 is
            // returned once the stream ends. getInputStream throws IOException for an HTTP error
            // status, which gives -1 after the connection is dropped.
            DataInputStream in = new DataInputStream(conn.getInputStream());
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                Log.e("BlackVue", "Server Response" + line);
            }
            in.close();
            return 0;
        } catch (IOException e) {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            conn.disconnect();
        }
        // Reached only after a failed response read.
        return -1;
    }


    /**
     * Builds the app settings screen: in mode 2 only, a single Wi-Fi signal checker checkbox on
     * the root. Its key, WIFISignalChecker, is how InitDynamicPreference finds it again.
     */
    public PreferenceScreen createAppPreferenceHierarchy() {

        PreferenceManager prefManager = getPreferenceManager();
        PreferenceScreen rootScreen = prefManager.createPreferenceScreen(this);

        PreferenceScreen SettingScreen = null;
        if (mConfMode == 2) {
            SettingScreen = prefManager.createPreferenceScreen(this);
            SettingScreen.setTitle(getString(R.string.setting));
            SettingScreen.setSummary(getString(R.string.setting));

            //wifi signal checker checkbox preference
            WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
            WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
            WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
            String WIFISIGNALCHECKER_Setting = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setTitle(WIFISIGNALCHECKER_Setting);
            WIFISIGNALCHECKER_Setting = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setSummary(WIFISIGNALCHECKER_Setting);
            rootScreen.addPreference(WifiSignalCheckerOffCheckBox);
        }


        return rootScreen;
    }

	/**
	 * Firmware preference hierarchy: basic, sensitivity, etcetera, auth and cloud
	 * screens, built only in configuration mode 6.
	 */
	public PreferenceScreen createFWPreferenceHierarchy() {
		PreferenceManager preferenceManager = getPreferenceManager();
		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);
		
		PTA_Application.getApplicationFullModelName(MODEL_NAME);
		
		root.setTitle(this.getString(R.string.firmware));
		
		// The flags read below must already be set by onCreate; a flag that is off leaves its
		// field null.
		if (mConfMode == 6) {
        	// basic preference
    		PreferenceScreen basic = preferenceManager.createPreferenceScreen(this);
    		basic.setLayoutResource(R.layout.custom_preference_screen_main);
    		basic.setTitle(this.getString(R.string.BASIC_SETTING));
			basic.setSummary(this.getString(R.string.BASIC_SETTING_DESCRIPTION));
			basic.setIcon(R.drawable.img_setting_basic);

		    // timezone
    		TimeZoneList = new CustomListPreference(this);
    		TimeZoneList.setLayoutResource(R.layout.custom_preference_screen);
    		TimeZoneList.setKey("TimeZone");
    		String conftimezone_title = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
    		TimeZoneList.setTitle(conftimezone_title);
    		String conftimezone_summary = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
    		TimeZoneList.setSummary(conftimezone_summary);
    		// The list's entry values come from timezone_index. InitDynamicPreference selects an
    		// entry by position through changeTimezoneindex, while the listener receives the
    		// chosen entry value and stores it unchanged.
    		String[] timezone_list_550GW = getResources().getStringArray(R.array.timezone_list);
			TimeZoneList.setEntries(timezone_list_550GW);
			String[] timezone_index_550GW = getResources().getStringArray(R.array.timezone_index);
			TimeZoneList.setEntryValues(timezone_index_550GW);
    		String conftimezone_dialog_title = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
    		TimeZoneList.setDialogTitle(conftimezone_dialog_title);
    		basic.addPreference(TimeZoneList);

		    // image setting( resolution + quality + brightness )
    		PreferenceScreen conf_imagesetting = preferenceManager.createPreferenceScreen(this);
			conf_imagesetting.setLayoutResource(R.layout.custom_preference_screen);
			String imagesetting_title = this.getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
			conf_imagesetting.setTitle(imagesetting_title);
			// The summary mentions quality only when the quality list is present.
			String imagesetting_summary = (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE == true) ? this.getString(R.string.resolution_quality_brightness) : this.getString(R.string.resolution_brightness);
			conf_imagesetting.setSummary(imagesetting_summary);
			{
	    		String conf_title = this.getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
				ImageSettingList = new CustomListPreference(this);
				ImageSettingList.setLayoutResource(R.layout.custom_preference);
				ImageSettingList.setKey("ImageSetting");
	    		ImageSettingList.setTitle(conf_title);
	    		ImageSettingList.setSummary(conf_title);

	    		// An exact compare on the model string picks the resolution arrays.
	    		// UpdateSummary's image case makes the same choice, so the two must change
	    		// together or the summary will name a different entry from the one selected.
	    		if(mFWModelName.equals("650GW")) {
		    		String[] video_resolution_list_650GW = getResources().getStringArray(R.array.video_resolution_550GW_list);
					ImageSettingList.setEntries(video_resolution_list_650GW);
					String[] video_resolution_index_650GW = getResources().getStringArray(R.array.video_resolution_550GW_index);
					ImageSettingList.setEntryValues(video_resolution_index_650GW);
	    		} else {
	    			String[] video_resolution_list_550GW = getResources().getStringArray(R.array.video_resolution_list_1ch);
					ImageSettingList.setEntries(video_resolution_list_550GW);
					String[] video_resolution_index_550GW = getResources().getStringArray(R.array.video_resolution_index_1ch);
					ImageSettingList.setEntryValues(video_resolution_index_550GW);
	    		}
				
				ImageSettingList.setDialogTitle(conf_title);
				conf_imagesetting.addPreference(ImageSettingList);
			}
			// Created only with the quality flag; otherwise VideoQualityList stays null.
			if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE == true) {
	    		VideoQualityList = new CustomListPreference(this);
	    		VideoQualityList.setLayoutResource(R.layout.custom_preference);
	    		VideoQualityList.setKey("VideoQuality");
	    		String conf_title = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
	    		VideoQualityList.setTitle(conf_title);
	    		conf_title = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
	    		VideoQualityList.setSummary(conf_title);
	    		String[] quality_list = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
	    		String[] quality_index = getResources().getStringArray(R.array.videoprofilequality_650GW_index);
	    		VideoQualityList.setEntries(quality_list);
	    		VideoQualityList.setEntryValues(quality_index);
	    		conf_title = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
	    		VideoQualityList.setDialogTitle(conf_title);
	    		conf_imagesetting.addPreference(VideoQualityList);
			}
			{
	    		// Brightness positions 1 to 5 (the 1 and 5 passed here) stand for INI values 0 to
	    		// 4. InitDynamicPreference adds one on load, and the listeners subtract one on
	    		// save.
	    		BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
	    		BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
	    		BrightnessSeekBar.setKey("Brightness");
	    		String conf_title = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
	    		BrightnessSeekBar.setTitle(conf_title);
	    		conf_title = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
	    		BrightnessSeekBar.setSummary(conf_title);
	    		conf_title = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
	    		BrightnessSeekBar.setDialogTitle(conf_title);
	    		// Persistent seek bars write their position into the shared store, which is how
	    		// onSharedPreferenceChanged learns of a move.
	    		BrightnessSeekBar.setPersistent(true);
	    		conf_imagesetting.addPreference(BrightnessSeekBar);
			}
			basic.addPreference(conf_imagesetting);
			
		    // recording setting
    		PreferenceScreen conf_recordsetting = preferenceManager.createPreferenceScreen(this);
			conf_recordsetting.setLayoutResource(R.layout.custom_preference_screen);
			String recordsetting_title = this.getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
			conf_recordsetting.setTitle(recordsetting_title);
			String recordsetting_summary = this.getString(R.string.adjust_options);
			conf_recordsetting.setSummary(recordsetting_summary);
			{
	    		NormalRecordCheckBox = new BBCheckBoxPreference(this);
	    		NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
	    		NormalRecordCheckBox.setKey("NormalRecord");
	    		String conf_title = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
	    		NormalRecordCheckBox.setTitle(conf_title);
	    		conf_recordsetting.addPreference(NormalRecordCheckBox);
			}
			{
	    		VoiceRecordCheckBox = new BBCheckBoxPreference(this);
	    		VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
	    		VoiceRecordCheckBox.setKey("VoiceRecord");
	    		String conf_title = this.getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
	    		VoiceRecordCheckBox.setTitle(conf_title);
	    		conf_recordsetting.addPreference(VoiceRecordCheckBox);
			}
			{
	    		DateDisplayCheckBox = new BBCheckBoxPreference(this);
	    		DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
	    		DateDisplayCheckBox.setKey("DateDisplay");
	    		String conf_title = this.getString(R.string.BASIC_SETTING_CONF_DATETIME);
	    		DateDisplayCheckBox.setTitle(conf_title);
	    		conf_recordsetting.addPreference(DateDisplayCheckBox); 
			}
			{
    			SpeedUnitList = new CustomListPreference(this);
				SpeedUnitList.setLayoutResource(R.layout.custom_preference);
				SpeedUnitList.setKey("SpeedUnit");
    			String confspeedunit_title = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
    			SpeedUnitList.setTitle(confspeedunit_title);
    			String confspeedunit_summary = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
    			SpeedUnitList.setSummary(confspeedunit_summary);
    			String[] speedunit_list = getResources().getStringArray(R.array.speedunit_list);
    			SpeedUnitList.setEntries(speedunit_list);
    			String[] speedunit_index = getResources().getStringArray(R.array.speedunit_index);
    			SpeedUnitList.setEntryValues(speedunit_index);
    			String confspeedunit_dialog_title = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
    			SpeedUnitList.setDialogTitle(confspeedunit_dialog_title);
    			conf_recordsetting.addPreference(SpeedUnitList);
			}

    			// Both recording-unit lists are always created, because InitDynamicPreference sets
    			// their values and InitPreferenceEvent attaches their listeners unconditionally.
    			// They are added to the screen only with ENABLE_RECORD_UNIT_TIME_FEATURE.
    			NormalRecordTimeList = new CustomListPreference(this);
    			NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
    			NormalRecordTimeList.setKey("NormalRecordTime");
    			String confnormalrecordingunit_title = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
    			NormalRecordTimeList.setTitle(confnormalrecordingunit_title);
    			String confnormalrecordingunit_summary = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
    			NormalRecordTimeList.setSummary(confnormalrecordingunit_summary);
    			String[] normalrecordingunit_list = getResources().getStringArray(R.array.recorddurationalways_list);
    			NormalRecordTimeList.setEntries(normalrecordingunit_list);
    			String[] normalrecordingunit_index = getResources().getStringArray(R.array.recorddurationalways_index);
    			NormalRecordTimeList.setEntryValues(normalrecordingunit_index);
    			String confnormalrecordingunit_dialog_title = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
    			NormalRecordTimeList.setDialogTitle(confnormalrecordingunit_dialog_title);

				EventRecordTimeList = new CustomListPreference(this);
				EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
				EventRecordTimeList.setKey("EventRecordTime");
    			String conf_event_parking_recording_unit_title = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
				EventRecordTimeList.setTitle(conf_event_parking_recording_unit_title);
				String conf_event_parking_recording_unit_summary = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
				EventRecordTimeList.setSummary(conf_event_parking_recording_unit_summary);
    			String[] event_parking_recording_unit_list = getResources().getStringArray(R.array.recorddurationep_list);
    			EventRecordTimeList.setEntries(event_parking_recording_unit_list);
    			String[] event_parking_recording_unit_index = getResources().getStringArray(R.array.recorddurationep_index);
    			EventRecordTimeList.setEntryValues(event_parking_recording_unit_index);
    			String conf_event_parking_recording_unit_dialog_title = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
    			EventRecordTimeList.setDialogTitle(conf_event_parking_recording_unit_dialog_title);
    			if (ENABLE_RECORD_UNIT_TIME_FEATURE == true) {
		   			conf_recordsetting.addPreference(NormalRecordTimeList);
        			conf_recordsetting.addPreference(EventRecordTimeList);
    			}

			{
    			AutoParkingCheckBox = new BBCheckBoxPreference(this);
    			AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
    			AutoParkingCheckBox.setKey("AutoParking");
    			String confautoparking_title = this.getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
    			AutoParkingCheckBox.setTitle(confautoparking_title);
    			conf_recordsetting.addPreference(AutoParkingCheckBox);
			}
			basic.addPreference(conf_recordsetting);
			root.addPreference(basic);

			// sensitivity setting
			PreferenceScreen sensitivity = preferenceManager.createPreferenceScreen(this);
			sensitivity.setLayoutResource(R.layout.custom_preference_screen_main);
			sensitivity.setTitle(this.getString(R.string.SENSITIVITY_SETTING));
			sensitivity.setSummary(this.getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
			sensitivity.setIcon(R.drawable.img_setting_sensitivity);
			{
				PreferenceScreen motion = preferenceManager.createPreferenceScreen(this);
				motion.setLayoutResource(R.layout.custom_preference_screen);
    			String confmod_title = this.getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);
				motion.setTitle(confmod_title);

				// G-sensor seek bars run from 0 to 100. Their keys match the Tab2 INI keys, and
				// changes reach the INI through onSharedPreferenceChanged, which dispatches on
				// these keys, not through per-preference listeners.
				NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
				NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				NormalGSensorTopBottomSeekBar.setTitle(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				NormalGSensorTopBottomSeekBar.setSummary(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				NormalGSensorTopBottomSeekBar.setDialogTitle(confmod_title);
				NormalGSensorTopBottomSeekBar.setPersistent(true);
				motion.addPreference(NormalGSensorTopBottomSeekBar);

				NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
				NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
				NormalGSensorLeftRightSeekBar.setTitle(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
				NormalGSensorLeftRightSeekBar.setSummary(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
				NormalGSensorLeftRightSeekBar.setDialogTitle(confmod_title);
				NormalGSensorLeftRightSeekBar.setPersistent(true);
				motion.addPreference(NormalGSensorLeftRightSeekBar);

				NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
				NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				NormalGSensorFrontBackSeekBar.setTitle(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				NormalGSensorFrontBackSeekBar.setSummary(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				NormalGSensorFrontBackSeekBar.setDialogTitle(confmod_title);
				NormalGSensorFrontBackSeekBar.setPersistent(true);
				motion.addPreference(NormalGSensorFrontBackSeekBar);

				sensitivity.addPreference(motion);
			}
			{
				PreferenceScreen motion = preferenceManager.createPreferenceScreen(this);
				motion.setLayoutResource(R.layout.custom_preference_screen);
    			String confmod_title = this.getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);
				motion.setTitle(confmod_title);

				// The parking sensors reuse the normal top/bottom, left/right and front/back
				// titles; only their keys differ.
				ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
				ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				ParkingGSensorTopBottomSeekBar.setTitle(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				ParkingGSensorTopBottomSeekBar.setSummary(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				ParkingGSensorTopBottomSeekBar.setDialogTitle(confmod_title);
				ParkingGSensorTopBottomSeekBar.setPersistent(true);
				motion.addPreference(ParkingGSensorTopBottomSeekBar);

				ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
				ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
				ParkingGSensorLeftRightSeekBar.setTitle(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
				ParkingGSensorLeftRightSeekBar.setSummary(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
				ParkingGSensorLeftRightSeekBar.setDialogTitle(confmod_title);
				ParkingGSensorLeftRightSeekBar.setPersistent(true);
				motion.addPreference(ParkingGSensorLeftRightSeekBar);

				ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
				ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				ParkingGSensorFrontBackSeekBar.setTitle(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				ParkingGSensorFrontBackSeekBar.setSummary(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				ParkingGSensorFrontBackSeekBar.setDialogTitle(confmod_title);
				ParkingGSensorFrontBackSeekBar.setPersistent(true);
				motion.addPreference(ParkingGSensorFrontBackSeekBar);

				sensitivity.addPreference(motion);
			}
			{
				PreferenceScreen motion = preferenceManager.createPreferenceScreen(this);
				motion.setLayoutResource(R.layout.custom_preference_screen);
    			String confmod_title = this.getString(R.string.SENSITIVITY_SETTING_MOD);
				motion.setTitle(confmod_title);

				// Motion detection has its own seek bar under the MOTIONSENSOR key, with the same
				// 0 to 100 range.
				MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
				MotionDetectionSeekBar.setKey("MOTIONSENSOR");
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_MOD);
				MotionDetectionSeekBar.setTitle(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
				MotionDetectionSeekBar.setSummary(confmod_title);
    			confmod_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
				MotionDetectionSeekBar.setDialogTitle(confmod_title);
				MotionDetectionSeekBar.setPersistent(true);
				motion.addPreference(MotionDetectionSeekBar);

				sensitivity.addPreference(motion);
			}
			{
			    if(ENABLE_SPEED_ALERT_FEATURE == true) {
					// Created only with the speed alert flag. InitDynamicPreference then sets its
					// mode and limits from the INI.
					SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
					SpeedAlertDialog.setKey("SENS_SPEEDALERT");
	    			String confspeed_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setTitle(confspeed_title);
	    			confspeed_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setSummary(confspeed_title);
	    			confspeed_title = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
					SpeedAlertDialog.setDialogTitle(confspeed_title);
					SpeedAlertDialog.setPersistent(true);
					sensitivity.addPreference(SpeedAlertDialog);
			    }
			}
			root.addPreference(sensitivity);

			// etcetera setting
			PreferenceScreen etcetera = preferenceManager.createPreferenceScreen(this);
			etcetera.setLayoutResource(R.layout.custom_preference_screen_main);
			etcetera.setTitle(this.getString(R.string.ETCETERA_SETTING));
			etcetera.setSummary(this.getString(R.string.ETCETERA_SETTING_DESCRIPTION));
			etcetera.setIcon(R.drawable.img_setting_others);
			{
	    		// The key LED2 matches the Tab3 INI key; checked stands for "1".
	    		LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
	    		LEDRecordStateCheckBox.setKey("LED2");
	    		String confled_title = this.getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
	    		LEDRecordStateCheckBox.setTitle(confled_title);
	      		etcetera.addPreference(LEDRecordStateCheckBox);
			}
			{
			    PreferenceScreen led = preferenceManager.createPreferenceScreen(this);
                led.setLayoutResource(R.layout.custom_preference_screen);
                String conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
                led.setTitle(conf_title);
                conf_title = this.getString(R.string.normal_parking);
                led.setSummary(conf_title);

                LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
                conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
                LEDNormalModeColorCheckBox.setTitle(conf_title);
                led.addPreference(LEDNormalModeColorCheckBox);

                LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
                conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
                LEDParkingModeColorCheckBox.setTitle(conf_title);
                led.addPreference(LEDParkingModeColorCheckBox);

                etcetera.addPreference(led);
			}
			{
                PreferenceScreen speaker = preferenceManager.createPreferenceScreen(this);
                speaker.setLayoutResource(R.layout.custom_preference_screen);
                String conf_title = this.getString(R.string.ETCETERA_SETTING_SPEAKER);
                speaker.setTitle(conf_title);
                conf_title = this.getString(R.string.adjust_selections);
                speaker.setSummary(conf_title);
                {
                    // Voice prompt checkboxes. In Tab3 "1" means checked, the reverse of the Tab1
                    // recording checkboxes, where "0" means checked.
                    StartGuideCheckBox = new BBCheckBoxPreference(this);
                    StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                    StartGuideCheckBox.setKey("STARTVOICE");
                    conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
                    StartGuideCheckBox.setTitle(conf_title);
                    speaker.addPreference(StartGuideCheckBox);
                }
                {
                    NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
                    NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
                    conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
                    NormalRecordStartCheckBox.setTitle(conf_title);
                    speaker.addPreference(NormalRecordStartCheckBox);
                }
                {
                    EventRecordStartCheckBox = new BBCheckBoxPreference(this);
                    EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
                    conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
                    EventRecordStartCheckBox.setTitle(conf_title);
                    speaker.addPreference(EventRecordStartCheckBox);
                }
                {
                    RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
                    RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
                    RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
                    conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
                    RecordModeChangeCheckBox.setTitle(conf_title);
                    speaker.addPreference(RecordModeChangeCheckBox);
                }
                {
                    FinishGuideCheckBox = new BBCheckBoxPreference(this);
                    FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                    FinishGuideCheckBox.setKey("ENDVOICE");
                    conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
                    FinishGuideCheckBox.setTitle(conf_title);
                    speaker.addPreference(FinishGuideCheckBox);
                }
                // The speed alert voice and cloud voice items exist only with their flags;
                // otherwise their fields stay null.
                if(ENABLE_SPEED_ALERT_FEATURE == true) {
                    SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
                    SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                    SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
                    conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
                    SpeedAlertVoiceCheckBox.setTitle(conf_title);
                    speaker.addPreference(SpeedAlertVoiceCheckBox);
                }
                if(ENABLE_CLOUD_VOICE_ALARM_FEATURE == true) {
                    CloudVoiceCheckBox = new BBCheckBoxPreference(this);
                    CloudVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                    CloudVoiceCheckBox.setKey("CLOUDVOICE");
                    conf_title = this.getString(R.string.ETCETERA_SETTING_CONF_CLOUDVOICE);
                    CloudVoiceCheckBox.setTitle(conf_title);
                    speaker.addPreference(CloudVoiceCheckBox);
                }
                etcetera.addPreference(speaker);
			}
			{
				// Volume seek bar, 0 to 100, saved through onSharedPreferenceChanged under the
				// VOLUME key.
				VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
				VolumeSeekBar.setKey("VOLUME");
    			String confvolume_title = this.getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setTitle(confvolume_title);
    			confvolume_title = this.getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setSummary(confvolume_title);
    			confvolume_title = this.getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setDialogTitle(confvolume_title);
				VolumeSeekBar.setPersistent(true);
				etcetera.addPreference(VolumeSeekBar);
			}
			if(ENABLE_USER_INFO_FEATURE == true) {
				// User info entry, only with its flag. InitDynamicPreference fills it from Tab3
				// userString when that key is present.
				mUserInfoDialog = new UserInfoDialog(this, "");
				mUserInfoDialog.setKey("USER_INFO_TEXT");
	    		String confspeed_title = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
				mUserInfoDialog.setTitle(confspeed_title);
	    		confspeed_title = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
				mUserInfoDialog.setSummary(confspeed_title);
	    		confspeed_title = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
				mUserInfoDialog.setDialogTitle(confspeed_title);
				mUserInfoDialog.setPersistent(true);
				mUserInfoDialog.setEnableSmallLetter(true);
				etcetera.addPreference(mUserInfoDialog);
			}
			root.addPreference(etcetera);

			// Auth Configuration
    		PreferenceScreen auth = preferenceManager.createPreferenceScreen(this);
    		auth.setLayoutResource(R.layout.custom_preference_screen_main);
			auth.setTitle(this.getString(R.string.AUTH_SETTING));
			auth.setSummary(this.getString(R.string.AUTH_SETTING_DESCRIPTION));
			auth.setIcon(R.drawable.img_setting_wifiud);
    		
    		// The onstart and WifiSleepMode checkboxes. InitDynamicPreference and the cloud
    		// service listener disable both while cloud service is checked.
    		OnStartCheckBox = new BBCheckBoxPreference(this);
    		OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
    		OnStartCheckBox.setKey("onstart");
    		String confwifionstart_title = this.getString(R.string.WIFI_SETTING_CONF_ONSTART);
    		OnStartCheckBox.setTitle(confwifionstart_title);
    		confwifionstart_title = this.getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
    		OnStartCheckBox.setSummary(confwifionstart_title);
    		auth.addPreference(OnStartCheckBox);
    		
    		{
    			OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
    			OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
    			OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
    			String confwifisleepmode_title = this.getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
    			OnWifiSleepModeCheckBox.setTitle(confwifisleepmode_title);
    			confwifisleepmode_title = this.getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
    			OnWifiSleepModeCheckBox.setSummary(confwifisleepmode_title);
    			auth.addPreference(OnWifiSleepModeCheckBox);
    		}
	
	        // AP login editor. Its new value reaches the listener as ssid####password. SSID and
	        // password limits are set only with multi-language SSID support.
	        mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
        	mAPAuthConfiguration.setAuthMode(1);
			mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
			
			if(ENABLE_SSID_MULTI_LANGUAGE_SUPORT == true) {
				mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
				mAPAuthConfiguration.setWifiPasswordLimit(8, 32);
				mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
			}
			String conflogin_title = this.getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
        	mAPAuthConfiguration.setTitle(conflogin_title);
        	mAPAuthConfiguration.setDialogTitle(conflogin_title, true);
			conflogin_title = this.getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
        	mAPAuthConfiguration.setSummary(conflogin_title);
        	auth.addPreference(mAPAuthConfiguration);

    		root.addPreference(auth);

			// cloud setting
    		PreferenceScreen cloud = preferenceManager.createPreferenceScreen(this);
    		cloud.setLayoutResource(R.layout.custom_preference_screen_main);
    		cloud.setTitle(this.getString(R.string.CLOUD_SETTING));
    		cloud.setSummary(this.getString(R.string.CLOUD_SETTING_DESCRIPTION));
    		cloud.setIcon(R.drawable.img_setting_cloud);

    		// Cloud Service ON/OFF
    		{
                OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
                OnCloudServiceCheckBox.setKey("CloudService");

                String title = this.getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
                OnCloudServiceCheckBox.setTitle(title);
                cloud.addPreference(OnCloudServiceCheckBox);
    		}
    		{
                // The cloud editor receives the connection manager, which may be null, and the
                // parsed config and firmware versions, so both version strings must be numeric
                // here or Float.parseFloat throws.
                mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);

                mCloudAPAuthConfiguration.setAuthMode(2);
                mCloudAPAuthConfiguration.setConfigVersion(Float.parseFloat(mFWConfVersionName));
                mCloudAPAuthConfiguration.setFirmwareVersion(Float.parseFloat(mFWVersionName));
                mCloudAPAuthConfiguration.setModelName(MODEL_NAME);

                String login_title = this.getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
                mCloudAPAuthConfiguration.setTitle(login_title);
                mCloudAPAuthConfiguration.setDialogTitle(login_title, true);
                login_title = this.getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN);
                mCloudAPAuthConfiguration.setSummary(login_title);

                if(ENABLE_SSID_MULTI_LANGUAGE_SUPORT == true) {
                    // With multi-language support, SSID and password lengths run from 0 to 32.
                    mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
                    mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
                    mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);
                }

                cloud.addPreference(mCloudAPAuthConfiguration);
    		}
    		{
    			// Cloud alarm sub-screen; each checkbox key equals its Cloud INI key. The parking
    			// alarm reuses the motion detection title.
    			PreferenceScreen alarm = preferenceManager.createPreferenceScreen(this);
    			alarm.setLayoutResource(R.layout.custom_preference_screen);
	    		String conalarm_title = this.getString(R.string.CLOUD_SETTING_ALARM);
	    		alarm.setTitle(conalarm_title);
	    		conalarm_title = this.getString(R.string.CLOUD_SETTING_ALARM_INFO);
	    		alarm.setSummary(conalarm_title);

	    		{
	    			AlarmManualCheckBox = new BBCheckBoxPreference(this);
	    			AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
	    			AlarmManualCheckBox.setKey("AlarmManual");
	    			conalarm_title = this.getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
	    			AlarmManualCheckBox.setTitle(conalarm_title);
	    			alarm.addPreference(AlarmManualCheckBox);
	    		}
	    		{
	    			AlarmParkingCheckBox = new BBCheckBoxPreference(this);
	    			AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
	    			AlarmParkingCheckBox.setKey("AlarmParking");
	    			conalarm_title = this.getString(R.string.SENSITIVITY_SETTING_MOD);
	    			AlarmParkingCheckBox.setTitle(conalarm_title);
	    			alarm.addPreference(AlarmParkingCheckBox);
	    		}
	    		{
	    			AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
	    			AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
	    			AlarmParkEventCheckBox.setKey("AlarmParkEvent");
	    			conalarm_title = this.getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
	    			AlarmParkEventCheckBox.setTitle(conalarm_title);
	    			alarm.addPreference(AlarmParkEventCheckBox);
	    		}
	    		{
	    			AlarmEventCheckBox = new BBCheckBoxPreference(this);
	    			AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
	    			AlarmEventCheckBox.setKey("AlarmEvent");
	    			conalarm_title = this.getString(R.string.CLOUD_SETTING_ALARM_EVENT);
	    			AlarmEventCheckBox.setTitle(conalarm_title);
	    			alarm.addPreference(AlarmEventCheckBox);
	    		}
	    		{
	    			AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
	    			AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
	    			AlarmSpeedCheckBox.setKey("AlarmSpeed");
	    			conalarm_title = this.getString(R.string.CLOUD_SETTING_ALARM_SPEED);
	    			AlarmSpeedCheckBox.setTitle(conalarm_title);
	    			alarm.addPreference(AlarmSpeedCheckBox);
	    		}
	    		{
	    			AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
	    			AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
	    			AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
	    			conalarm_title = this.getString(R.string.CLOUD_SETTING_ALARM_PARK_IN_OUT);
	    			AlarmParkInOutCheckBox.setTitle(conalarm_title);
	    			alarm.addPreference(AlarmParkInOutCheckBox);
	    		}

	    		cloud.addPreference(alarm);
    		}
			root.addPreference(cloud);

			// language
			if(ENABLE_LANGUAGE == true) {
				// Built only when ENABLE_LANGUAGE is set, which happens only in Wi-Fi mode.
				LanguageList = new CustomListPreference(this, true, true);
				String confcam_language_title = this.getString(R.string.language_change);
				LanguageList.setTitle(confcam_language_title);
				String confcam_language_summary = this.getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(confcam_language_summary);
				
				// regions other than "0" and "1" keep the recording unit arrays
				String[] languagelist = event_parking_recording_unit_list;
				String[] languageindex = event_parking_recording_unit_index;
				// The region comes from the version file, and "0" or "1" chooses the language
				// arrays. The entry values are indexes into language_string, which the listener
				// uses to look up the name it stores.
				String region = iniVersion.getStringProperty("firmware", "region");
				if(region.equalsIgnoreCase("0")) {
					languagelist = getResources().getStringArray(R.array.language_list);
					languageindex = getResources().getStringArray(R.array.language_index);
				} else if(region.equalsIgnoreCase("1")) {
					languagelist = getResources().getStringArray(R.array.language_se_asia_list);
					languageindex = getResources().getStringArray(R.array.language_se_asia_index);
				}
	            LanguageList.setEntries(languagelist);
				LanguageList.setEntryValues(languageindex);
				String confcam_language_dialog_title = this.getString(R.string.language_change);
				LanguageList.setDialogTitle(confcam_language_dialog_title);
				root.addPreference(LanguageList);
			}
        }
		return root;
	}

    /**
     * Asks for confirmation before a device time sync. Yes starts AutoSyncDateTimeAsyncTask, whose
     * result comes back through uiHandler; No only closes the dialog.
     */
    private void showTimesyncMessage() {
        String strMessage = getString(R.string.reboot_of_the_device_is_required);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(strMessage)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // sync the device date and time asynchronously
                                mAutoSyncDateTimeAsyncTask = new AutoSyncDateTimeAsyncTask();
                                mAutoSyncDateTimeAsyncTask.execute();
                            }
                        })
                .setNegativeButton(getString(R.string.str_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // method for removing the previous preference
    public void RemovePreviousPreference() {

        // Clears the screen's shared preferences. commit writes synchronously, so later reads in
        // the same call chain see the empty store.
        SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();

        editor.clear();
        editor.commit();

    }

    /**
     * Writes the summary for one category. List categories use nextValue as an index into the same
     * resource array the list was built from, seek bars show nextValue as a number, and text
     * categories show itemData. Categories without a case, such as the recording and voice
     * checkboxes, fall to default and change nothing, so those calls elsewhere have no visible
     * effect. The matching preference must exist; flag-gated ones are reached only when their flag
     * is set.
     */
    public void UpdateSummary(ENUM_INI_CATEGORY iniCategory, String itemData, int nextValue) {

        switch (iniCategory) {

            case E_TimeZone: {

                // Time zone: nextValue is the raw INI value, mapped to a list position by
                // changeTimezoneindex, the same mapping InitDynamicPreference uses to select the
                // entry.
                PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
                int TimezoneIndex = PTA_Application.changeTimezoneindex(nextValue);
                String TimeZonevalue;

                TimeZonevalue = PreferenceTextArray[TimezoneIndex];

                TimeZoneList.setSummary(TimeZonevalue);
            }
            break;

            case E_BlackVueWiFiSignal:
                WifiSignalCheckerOffCheckBox.setSummary(itemData);
                break;
            case E_ImageSetting: {
                // Must match the array choice in createFWPreferenceHierarchy. On load, nextValue
                // has already been range-checked to 0 to 3.
                if( mFWModelName.equals("650GW") ) {
                    PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_550GW_list);
                }
                else {
                    PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list_1ch);
                }
                String ImageSettingvalue;

                ImageSettingvalue = PreferenceTextArray[nextValue];

                ImageSettingList.setSummary(ImageSettingvalue);
            }
            break;
            case E_PROFILETYPE:
                ProfileTypeCheckBox.setSummary(itemData);
                break;
            case E_VideoQuality:
                // Guarded by the flag because VideoQualityList is null without it.
                if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                    PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
                    String VideoQualityvalue;

                    VideoQualityvalue = PreferenceTextArray[nextValue];

                    VideoQualityList.setSummary(VideoQualityvalue);
                }
                break;
            case E_Brightness:
                // Shows the seek bar position, 1 to 5, not the stored value of 0 to 4.
                BrightnessSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_SpeedUnit: {
                PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
                String SpeedUnitvalue;

                SpeedUnitvalue = PreferenceTextArray[nextValue];

                SpeedUnitList.setSummary(SpeedUnitvalue);
            }
            break;
            case E_NormalRecordTime:
                // The record time summaries show the raw stored string, such as "2", not a list
                // label.
                NormalRecordTimeList.setSummary(itemData);
                break;
            case E_EventRecordTime:
                EventRecordTimeList.setSummary(itemData);
                break;
            case E_NORMALSENSOR1:
                NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_NORMALSENSOR2:
                NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_NORMALSENSOR3:
                NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_PARKINGSENSOR1:
                ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_PARKINGSENSOR2:
                ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_PARKINGSENSOR3:
                ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_MOTIONSENSOR:
                MotionDetectionSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_SPEEDALERT:
                // itemData is text the caller has already built: the limit and unit, or the off
                // label.
                SpeedAlertDialog.setSummary(itemData);
                break;
            case E_VOLUME:
                VolumeSeekBar.setSummary(String.valueOf(nextValue));
                break;
            case E_USERINFO:
                mUserInfoDialog.setSummary(itemData);
                break;

            default:
                break;
        }
    }

	// INI config 파일을 Parsing하는 부분
	public int InitDynamicPreference()
	{
		String sDefaultSSID = "";
		
		// Wi-Fi mode reads the downloaded copy; file mode reads the path set in onCreate.
		if(mWifiIpStr != null)
		{
			File filePath = new File(mNetConfigIniPath);
			filePath.exists();

			iniConfig = new INIFile(filePath.getPath());
		}
		else
		{
			iniConfig = new INIFile(mSDConfigIniPath);
		}
		// With multi-language SSID support, the INI is saved as UTF-8.
		if(ENABLE_SSID_MULTI_LANGUAGE_SUPORT) iniConfig.setSaveUTF8(true);

		if(mConfMode == 2)
		{
			@SuppressWarnings("unused")
			String sDefaultPlayer = ReadDefaultPlayerConfig();

			// prog2.ini stores "1" for checker off, so "1" unchecks the box and any other value,
			// including a missing one, checks it.
			String sChecker = ReadWIFISignalCheckerConfig();

			WifiSignalCheckerOffCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("WIFISignalChecker");
			if(sChecker != null && sChecker.compareTo("1") == 0)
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

		// The app screen needs nothing more; only mode 6 goes on to the firmware values.
		if(mConfMode != 6)
			return 0;

		int nReturnVal = 0;

		// Read & Update TimeZone
		String sTimeZone            = iniConfig.getStringProperty("Tab1", "TimeZone");
		// All Tab1 values are read up front; each is checked only when its section below uses it.
		String sImageSetting        = iniConfig.getStringProperty("Tab1", "ImageSetting");
		String sBrightness          = iniConfig.getStringProperty("Tab1", "Brightness");
		String sNormalRecord        = iniConfig.getStringProperty("Tab1", "NormalRecord");
		String sVoiceRecord         = iniConfig.getStringProperty("Tab1", "VoiceRecord");
		String sDateDisplay         = iniConfig.getStringProperty("Tab1", "DateDisplay");
		String sSpeedUnit           = iniConfig.getStringProperty("Tab1", "SpeedUnit");
		String sNormalRecordTim     = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
		String sEventRecordTim      = iniConfig.getStringProperty("Tab1", "EventRecordTime");
		String sStorageSetting      = iniConfig.getStringProperty("Tab1", "StorageSetting");
		String sStorageRate         = iniConfig.getStringProperty("Tab1", "StorageRate");
		String sAutoParking         = iniConfig.getStringProperty("Tab1", "AutoParking");

		int nTimeZone = -1;
		try {
			// This is the only parse with a catch; a non-number gives -2.
			nTimeZone   = Integer.parseInt(sTimeZone);
		} catch(NumberFormatException e) {
			return -2;
		}

		// Accepted raw values run from 0 to 398. For "12" the list selects position
		// changeTimezoneindex(12), mSelectedTimeZone becomes 12 and the summary is built from 12;
		// "400" returns -2.
		if(nTimeZone >= 0 && nTimeZone <= 398)
		{
			nTimeZone = PTA_Application.changeTimezoneindex(nTimeZone);
			TimeZoneList.setValueIndex(nTimeZone);
			mSelectedTimeZone = Integer.parseInt(sTimeZone);

			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(sTimeZone));
		}
		else
			return -2;
		
		// The language list starts on the position of the version file's language within
		// language_string. When no entry matches, none is selected and index stays 0.
		// E_LanguageSelect has no case in UpdateSummary.
		if(ENABLE_LANGUAGE) {
			String sLanguage	= iniVersion.getStringProperty("firmware", "language");
			String[] sLanguageList		= getResources().getStringArray(R.array.language_string);
			int index = 0;
			int i;
			int nLanguage	= sLanguageList.length;
			for(i=0;i<nLanguage;i++) {
				if(sLanguage.equals(sLanguageList[i])) {
					LanguageList.setValueIndex(i);
					index = i;
					break;
				}
			}
			UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);
		}

		int nImageSetting = Integer.parseInt(sImageSetting);
		// Image setting 0 to 3 is used as a position in the resolution list.
		if(nImageSetting >= 0 && nImageSetting <= 3)
		{
			ImageSettingList.setValueIndex(nImageSetting);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", nImageSetting);
		}
		else
			return -2;

		// Video Quality Change
		if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
			String sVideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
			int nVideoQuality;
			// A missing VideoQuality key falls back to 2; a present one must be 0 to 2.
			if(sVideoQuality != null) {
				nVideoQuality = Integer.parseInt(sVideoQuality);
				if(nVideoQuality < 0 || nVideoQuality > 2) {
					return -2;
				}
			} else {
				nVideoQuality = 2;
			}
			VideoQualityList.setValueIndex(nVideoQuality);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", nVideoQuality);
		} 

		// For example a stored "2" puts the seek bar at 3 and shows 3; "5" is out of range and
		// returns -2.
		int nBrightness = Integer.parseInt(sBrightness);

		// The seek bar position is one above the stored brightness level
		if(nBrightness >= 0 && nBrightness <= 4)
		{
			nBrightness += 1;
			BrightnessSeekBar.setPos(nBrightness);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", nBrightness);
		}
		else
			return -2;
			


		// Tab1 switches store "0" for on: "0" checks the box and any other value unchecks it. The
		// listeners write "0" and "1" back.
		if(sNormalRecord.compareTo("0") == 0) {
			NormalRecordCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
		}
		else	{
			NormalRecordCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
		}

		if(sVoiceRecord.compareTo("0") == 0) {
			VoiceRecordCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
		}
		else	{
			VoiceRecordCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
		}

		if(sDateDisplay.compareTo("0") == 0) {
			DateDisplayCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
		}
		else	{
			DateDisplayCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
		}

		// Speed unit 0 to 2 selects the unit list entry by position.
		int nSpeedUnit = Integer.parseInt(sSpeedUnit);
		if(nSpeedUnit >= 0 && nSpeedUnit <= 2)
		{
			SpeedUnitList.setValueIndex(nSpeedUnit);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", nSpeedUnit);
		}
		else
			return -2;

		// Record times 1 to 3 are set by value, so the list's entry values must contain the same
		// strings.
		int nNormalRecordTime = Integer.parseInt(sNormalRecordTim);
		if(nNormalRecordTime >= 1 && nNormalRecordTime <= 3)
		{
			NormalRecordTimeList.setValue(sNormalRecordTim);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, sNormalRecordTim, 0);
		}
		else
			return -2;

		int nEventRecordTime = Integer.parseInt(sEventRecordTim);
		if(nEventRecordTime >= 1 && nEventRecordTime <= 3)
		{
			EventRecordTimeList.setValue(sEventRecordTim);
			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, sEventRecordTim, 0);
		}
		else
			return -2;

		// StorageSetting is only range-checked; no preference shows it.
		int nStorageSetting = Integer.parseInt(sStorageSetting);
		if(nStorageSetting < 0 || nStorageSetting > 1)
			return -2;

		if(sAutoParking.compareTo("0") == 0) {
			AutoParkingCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
		}
		else	{
			AutoParkingCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
		}


		// 'Tab2' Category

		String sNormalSensor1       = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
		// Each sensor must be 0 to 100. The first out-of-range value returns -2 and leaves the
		// later preferences unset.
		String sNormalSensor2       = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
		String sNormalSensor3       = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
		String sParkingSensor1      = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
		String sParkingSensor2      = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
		String sParkingSensor3      = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
		String sMotionSensor        = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
		String sSpeedAlert    		= iniConfig.getStringProperty("Tab2", "SpeedAlert");
		String sKmSpeedLimit    	= iniConfig.getStringProperty("Tab2", "kmLimit");
		String sMilesSpeedLimit    	= iniConfig.getStringProperty("Tab2", "mileLimit");

		int nNormalSensor1 = Integer.parseInt(sNormalSensor1);
		if(nNormalSensor1 >= 0 && nNormalSensor1 <= 100)
		{
			NormalGSensorTopBottomSeekBar.setPos(nNormalSensor1);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", nNormalSensor1);
		}
		else
			return -2;

		int nNormalSensor2 = Integer.parseInt(sNormalSensor2);
		if(nNormalSensor2 >= 0 && nNormalSensor2 <= 100)
		{
			NormalGSensorLeftRightSeekBar.setPos(nNormalSensor2);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", nNormalSensor2);
		}
		else
			return -2;

		int nNormalSensor3 = Integer.parseInt(sNormalSensor3);
		if(nNormalSensor3 >= 0 && nNormalSensor3 <= 100)
		{
			NormalGSensorFrontBackSeekBar.setPos(nNormalSensor3);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", nNormalSensor3);
		}
		else
			return -2;

		int nParkingSensor1 = Integer.parseInt(sParkingSensor1);
		if(nParkingSensor1 >= 0 && nParkingSensor1 <= 100)
		{
			ParkingGSensorTopBottomSeekBar.setPos(nParkingSensor1);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", nParkingSensor1);
		}
		else
			return -2;

		int nParkingSensor2 = Integer.parseInt(sParkingSensor2);
		if(nParkingSensor2 >= 0 && nParkingSensor2 <= 100)
		{
			ParkingGSensorLeftRightSeekBar.setPos(nParkingSensor2);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", nParkingSensor2);
		}
		else
			return -2;

		int nParkingSensor3 = Integer.parseInt(sParkingSensor3);
		if(nParkingSensor3 >= 0 && nParkingSensor3 <= 100)
		{
			ParkingGSensorFrontBackSeekBar.setPos(nParkingSensor3);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", nParkingSensor3);
		}
		else
			return -2;

		int nMotionSensor = Integer.parseInt(sMotionSensor);
		if(nMotionSensor >= 0 && nMotionSensor <= 100)
		{
			MotionDetectionSeekBar.setPos(nMotionSensor);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", nMotionSensor);
		}
		else
			return -2;

		//Speed Alert
		if(ENABLE_SPEED_ALERT_FEATURE) {
			// Missing keys default to mode 2 and zero limits. Modes 0 and 1 show the kilometre or
			// mile limit with its unit, 2 and 3 show off, and other modes return -2. For example
			// SpeedAlert "1" with mileLimit "50" shows "50 " followed by the miles label. The
			// dialog's mode is set before the range check.
			if(sSpeedAlert == null) {
				sSpeedAlert = "2";
			}
			if(sKmSpeedLimit == null) {
				sKmSpeedLimit = "0";
			}
			if(sMilesSpeedLimit == null) {
				sMilesSpeedLimit = "0";
			}
			SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(sSpeedAlert));
			SpeedAlertDialog.setSpeedAlertValInfo(sKmSpeedLimit, sMilesSpeedLimit);
	
			int nSpeedAlert = Integer.parseInt(sSpeedAlert);
			if(nSpeedAlert >= 0 && nSpeedAlert <= 3)
			{
				if(nSpeedAlert == 0) // Kilo
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, sKmSpeedLimit + " " + getString(R.string.kilometer), -1);
				}
				else if(nSpeedAlert == 1) // Miles
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, sMilesSpeedLimit + " " + getString(R.string.miles), -1);
				}
				else // Off
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
				}
			}
			else
				return -2;
		}

		// 'Tab3' Category

		String sLED1                = iniConfig.getStringProperty("Tab3", "LED1");
		// Tab3 values. LED2 "1" checks its box. The colour boxes are unchecked only for "7", so
		// any other stored colour shows as checked and, once toggled, is written back as "1" or
		// "7".
		String sLED2                = iniConfig.getStringProperty("Tab3", "LED2");
		String sNormalColor         = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
		String sParkingColor        = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
		String sStartVoice          = iniConfig.getStringProperty("Tab3", "STARTVOICE");
		String sNormalStartVoice    = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
		String sEventStartVoice     = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
		String sSpeedAlertVoice     = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
		String sCloudVoice			= iniConfig.getStringProperty("Tab3", "CLOUDVOICE");
		String sChangeRecordMode    = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
		String sParkingModeVoice    = iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
		String sEndVoice            = iniConfig.getStringProperty("Tab3", "ENDVOICE");
		String sVolume              = iniConfig.getStringProperty("Tab3", "VOLUME");
		String sAVOUT				= iniConfig.getStringProperty("Tab3", "AVOUT");
		String sUserInfo 			= iniConfig.getStringProperty("Tab3", "userString");

		//LED
		if(sLED2.compareTo("1") == 0)
			LEDRecordStateCheckBox.setChecked(true);
		else
			LEDRecordStateCheckBox.setChecked(false);

		if(sNormalColor.compareTo("7") == 0)
			LEDNormalModeColorCheckBox.setChecked(false);
		else
			LEDNormalModeColorCheckBox.setChecked(true);

		if(sParkingColor.compareTo("7") == 0)
			LEDParkingModeColorCheckBox.setChecked(false);
		else
			LEDParkingModeColorCheckBox.setChecked(true);


		// Start Guide Voice Setting
		if(sStartVoice.compareTo("1") == 0) {
			// Voice prompts: "1" checks the box and any other value unchecks it.
			StartGuideCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
		}
		else	{
			StartGuideCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
		}


		// Normal Mode Start Voice Setting
		if(sNormalStartVoice.compareTo("1") == 0) {
			NormalRecordStartCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
		}
		else	{
			NormalRecordStartCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
		}


		// Event Mode Start Voice Setting
		if(sEventStartVoice.compareTo("1") == 0) {
			EventRecordStartCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
		}
		else	{
			EventRecordStartCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
		}

		// Change Record Mode Voice Setting
		if(sChangeRecordMode.compareTo("1") == 0) {
			RecordModeChangeCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
		}
		else	{
			RecordModeChangeCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
		}

		// End Guide Voice Setting
		if(sEndVoice.compareTo("1") == 0) {
			FinishGuideCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
		}
		else	{
			FinishGuideCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
		}

		// Speed Alert Voice Setting
		if(ENABLE_SPEED_ALERT_FEATURE) {
			// A missing key reads as off.
			if(sSpeedAlertVoice == null) 		sSpeedAlertVoice = "0";
			if(sSpeedAlertVoice.compareTo("1") == 0) {
				SpeedAlertVoiceCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
			}
			else	{
				SpeedAlertVoiceCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
			}
		}

		// Cloud Alarm Voice Setting
		if(ENABLE_CLOUD_VOICE_ALARM_FEATURE) {
			if(sCloudVoice == null)			sCloudVoice = "0";
			if(sCloudVoice.compareTo("1") == 0) {
				CloudVoiceCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUDVOICE, getString(R.string.enabled), 0);
			} else {
				CloudVoiceCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CLOUDVOICE, getString(R.string.disabled), 0);
			}
		}

		// Volume Setting
		int nVolumeSetting = Integer.parseInt(sVolume);
		// Volume must be 0 to 100; AVOUT below is only range-checked against 0 and 1.
		if(nVolumeSetting >= 0 && nVolumeSetting <= 100)
		{
			VolumeSeekBar.setPos(nVolumeSetting);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", nVolumeSetting);

		}
		else
			return -2;
		
		int nAVOUT = Integer.parseInt(sAVOUT);
		if(nAVOUT < 0 || nAVOUT > 1)
			return -2;

		// Blackvue AP
		PittaCrypto crp = new PittaCrypto();
		String sSSid = iniConfig.getStringProperty("Wifi", "ap_ssid");
		String sPassword = iniConfig.getStringProperty("Wifi", "ap_pw");
		String sOnStart = iniConfig.getStringProperty("Wifi", "onstart");
		String sOnWifiSleepMode = iniConfig.getStringProperty("Wifi", "WifiSleepMode");

		// The AP password is stored encoded; it is decoded by the crypto helper and trimmed before
		// display. In Wi-Fi mode with a model and MAC known, an empty stored SSID shows the name
		// of the network the phone is connected to, with the quotes getSSID puts around it
		// removed.
		if(sSSid != null && sPassword != null)
		{
			sPassword = crp.PittaDecode(sPassword).trim();

			if(mWifiIpStr != null) {
				String sModel = iniVersion.getStringProperty("firmware", "model");
				if(sModel == null || sModel.compareTo("") == 0) {
					mAPAuthConfiguration.setAuthInfo(sSSid, sPassword);
				} else if(mMacStr != null && mMacStr.compareTo("") != 0) {
					if(sSSid.compareTo("") == 0) {
						sDefaultSSID = sModel + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();
						
						WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						String connectedWifiName = wifiInfo.getSSID();
						connectedWifiName = connectedWifiName.replace("\"", "");

						mAPAuthConfiguration.setAuthInfo(connectedWifiName, sPassword);
					} else {
						mAPAuthConfiguration.setAuthInfo(sSSid, sPassword);
					}
				} else {
					mAPAuthConfiguration.setAuthInfo(sSSid, sPassword);	
				}
			} else {
				sDefaultSSID = iniVersion.getStringProperty("firmware", "model");
				mAPAuthConfiguration.setAuthInfo(sSSid, sPassword);
			}
		}

		// onstart and WifiSleepMode: "1" checks the box, and a missing key unchecks it.
		if(sOnStart != null && sOnStart.compareTo("1") == 0) {
			OnStartCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
		}
		else	{
			OnStartCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
		}
		
		if(sOnWifiSleepMode != null && sOnWifiSleepMode.compareTo("1") == 0) {
			OnWifiSleepModeCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.enabled), 0);
		}
		else	{
			OnWifiSleepModeCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.disabled), 0);
		}
		
		if(ENABLE_USER_INFO_FEATURE) {
			// User info is shown only when the key exists.
			if(sUserInfo != null) {
				mUserInfoDialog.setUsertInfo(sUserInfo);
				UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, sUserInfo, -1);
			}
		}

		// Cloud Config
		String sOnCLoud = iniConfig.getStringProperty("Cloud", "CloudService");
		// One holder collects all three station slots and is handed to the cloud editor in a
		// single call.
		CloudAPAuthConfigurationPreference.cloudAuthInfo cloudAuthInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
		
		String sAlarmManual			= iniConfig.getStringProperty("Cloud", "AlarmManual");
		String sAlramParking		= iniConfig.getStringProperty("Cloud", "AlarmParking");
		String sAlramParkEvent		= iniConfig.getStringProperty("Cloud", "AlarmParkEvent");
		String sAlramEvent			= iniConfig.getStringProperty("Cloud", "AlarmEvent");
		String sAlramSpeed			= iniConfig.getStringProperty("Cloud", "AlarmSpeed");
		String sAlramParkInOut		= iniConfig.getStringProperty("Cloud", "AlarmParkInOut");
		
		// Cloud service on disables the onstart and sleep-mode boxes, the same rule the cloud
		// service listener applies.
		if(sOnCLoud != null && sOnCLoud.compareTo("1") == 0) {
			OnCloudServiceCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.enabled), 0);
			OnStartCheckBox.setEnabled(false);
			OnWifiSleepModeCheckBox.setEnabled(false);
		}
		else	{
			OnCloudServiceCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.disabled), 0);
			OnStartCheckBox.setEnabled(true);
			OnWifiSleepModeCheckBox.setEnabled(true);
		}
		
		// Three station slots are read whether or not multi-hotspot is on. A non-empty password is
		// decoded and trimmed; a missing or empty one becomes "", so the editor gets "" rather
		// than null.
		String sSta1SSid = iniConfig.getStringProperty("Cloud", "sta_ssid");
		String sSta1Password = iniConfig.getStringProperty("Cloud", "sta_pw");
		cloudAuthInfo.std_ssid_1 = sSta1SSid;
		if(sSta1Password != null && sSta1Password.compareTo("") != 0) {
			sSta1Password = crp.PittaDecode(sSta1Password).trim();
			cloudAuthInfo.std_pw_1 = sSta1Password;
		} else {
			cloudAuthInfo.std_pw_1 = "";
		}
		String sSta2SSid = iniConfig.getStringProperty("Cloud", "sta2_ssid");
		String sSta2Password = iniConfig.getStringProperty("Cloud", "sta2_pw");
		cloudAuthInfo.std_ssid_2 = sSta2SSid;
		if(sSta2Password != null && sSta2Password.compareTo("") != 0) {
			sSta2Password = crp.PittaDecode(sSta2Password).trim();
			cloudAuthInfo.std_pw_2 = sSta2Password;
		} else {
			cloudAuthInfo.std_pw_2 = "";
		}
		String sSta3SSid = iniConfig.getStringProperty("Cloud", "sta3_ssid");
		String sSta3Password = iniConfig.getStringProperty("Cloud", "sta3_pw");
		cloudAuthInfo.std_ssid_3 = sSta3SSid;
		if(sSta3Password != null && sSta3Password.compareTo("") != 0) {
			sSta3Password = crp.PittaDecode(sSta3Password).trim();
			cloudAuthInfo.std_pw_3 = sSta3Password;
		} else {
			cloudAuthInfo.std_pw_3 = "";
		}

		mCloudAPAuthConfiguration.setAuthInfo(cloudAuthInfo);

		// Alarms: "1" checks the box. Only AlarmParkInOut is tested for a missing key, which
		// leaves it unchecked.
		if(sAlarmManual.compareTo("1") == 0) {
			AlarmManualCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_MANUAL, getString(R.string.enabled), 0);
		}
		else	{
			AlarmManualCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_MANUAL, getString(R.string.disabled), 0);
		}
		
		if(sAlramParking.compareTo("1") == 0) {
			AlarmParkingCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.enabled), 0);
		}
		else	{
			AlarmParkingCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.disabled), 0);
		}
		
		if(sAlramParkEvent.compareTo("1") == 0) {
			AlarmParkEventCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.enabled), 0);
		}
		else	{
			AlarmParkEventCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.disabled), 0);
		}
		
		if(sAlramEvent.compareTo("1") == 0) {
			AlarmEventCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.enabled), 0);
		}
		else	{
			AlarmEventCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.disabled), 0);
		}
		
		if(sAlramSpeed.compareTo("1") == 0) {
			AlarmSpeedCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.enabled), 0);
		}
		else	{
			AlarmSpeedCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.disabled), 0);
		}
		
		if(sAlramParkInOut != null && sAlramParkInOut.compareTo("1") == 0) {
			AlarmParkInOutCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.enabled), 0);
		}
		else	{
			AlarmParkInOutCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.disabled), 0);
		}

		// Reaching the end means every checked value was in range; nReturnVal is still 0.
		return nReturnVal;
	}

  /**
   * Connects the screen to the INI. The activity registers for shared-preference changes, which
   * serve the seek bars. Every other editable item gets a change listener that writes its INI key,
   * saves the file and returns true so the preference keeps its new value. Listeners for
   * flag-gated items are attached only under the same flags used to create them.
   */
  public void InitPreferenceEvent(){
    SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();		
    sharedPreferences.registerOnSharedPreferenceChangeListener(this);		

    if(mConfMode == 2){
      WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                     @Override
                                                                     public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                       String boolValue = null;

                                                                       // Checked means the checker is on, stored as "0" in
                                                                       // prog2.ini; unchecked stores "1".
                                                                       if(newValue.toString().compareTo("true") == 0){ // on							
                                                                         // Summary Update		
                                                                         UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);	
                                                                         boolValue = "0";	
                                                                       }
                                                                       else{ // off							
                                                                         // Summary Update		
                                                                         UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);	
                                                                         boolValue = "1";						
                                                                       }	

                                                                       // Write
                                                                       WriteWIFISignalCheckerConfig(boolValue);

                                                                       return true;	//true if the new value should be set; false, if not;
                                                                     }
                                                                 });	

    }

    else if(mConfMode == 6){		

      TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                     @Override
                                                     public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                       String stringValue = newValue.toString();	

                                                       // Firmware 2.005 or later shows a warning when the
                                                       // chosen zone differs from the one loaded, but the
                                                       // value is saved either way. For example, with 12
                                                       // loaded and firmware "2.005", choosing 15 shows the
                                                       // warning and choosing 12 again does not.
                                                       float configVersion = Float.parseFloat(mFWVersionName);
                                                       int FW2005 = Float.compare(configVersion,(float) 2.005);

                                                       if((FW2005 >=0) && (Integer.parseInt(stringValue) != mSelectedTimeZone)){
                                                         String alertString = getString(R.string.sdcard_reset_warning);
                                                         CustomDialog mAlertDialog = new CustomDialog(ConfigurationCLOUD_650GWActMain.this, 0, "", alertString, true,false);	
                                                         mAlertDialog.show();
                                                       }

                                                       // INI WRITE		
                                                       iniConfig.setStringProperty("Tab1", "TimeZone", stringValue);
                                                       // Saving on every change keeps the file current for
                                                       // the later upload or save.
                                                       iniConfig.save();

                                                       // Summary Update		
                                                       UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(stringValue));		

                                                       return true;	//true if the new value should be set; false, if not;
                                                     }
                                                 });	


      ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                         @Override
                                                         public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                           String stringValue = newValue.toString();	

                                                           // INI WRITE		
                                                           iniConfig.setStringProperty("Tab1", "ImageSetting", stringValue);
                                                           iniConfig.save();

                                                           // Summary Update		
                                                           UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(stringValue));		

                                                           return true;	//true if the new value should be set; false, if not;
                                                         }
                                                     });

      BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                          @Override
                                                          public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                            // Position to INI value is minus one: position 3
                                                            // stores "2". onSharedPreferenceChanged also handles
                                                            // the Brightness key, with the same rule.
                                                            String stringValue = newValue.toString();	

                                                            // Summary Update		
                                                            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(stringValue));	
                                                            int secBright= Integer.parseInt(stringValue);
                                                            secBright = secBright - 1;
                                                            String str = Integer.toString(secBright);
                                                            // INI WRITE		
                                                            iniConfig.setStringProperty("Tab1", "Brightness", str);
                                                            iniConfig.save();

                                                            return true;	//true if the new value should be set; false, if not;
                                                          }
                                                      });

      if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE){
        VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                           @Override
                                                           public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                             // Quality 3 stores PROFILETYPE "0"; any other choice
                                                             // stores "1". For example, choosing "1" writes
                                                             // PROFILETYPE "1" and VideoQuality "1".
                                                             String stringValue = newValue.toString();		

                                                             // INI WRITE		
                                                             int  secVideoQualty=Integer.parseInt(stringValue);

                                                             if(secVideoQualty == 3){
                                                               iniConfig.setStringProperty("Tab1", "PROFILETYPE","0");
                                                             }
                                                             else{
                                                               iniConfig.setStringProperty("Tab1", "PROFILETYPE","1");
                                                             }	
                                                             iniConfig.setStringProperty("Tab1", "VideoQuality", stringValue);
                                                             iniConfig.save();

                                                             // Summary Update		
                                                             UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(stringValue));		

                                                             return true;	//true if the new value should be set; false, if not;
                                                           }
                                                       });	
      }

      // Recording switches: checked stores "0" and unchecked stores "1", the Tab1 convention that
      // InitDynamicPreference reads back.
      NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                             @Override
                                                             public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                               String boolValue = null;

                                                               if(newValue.toString().compareTo("true") == 0){ // on							
                                                                 // Summary Update		
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);	
                                                                 boolValue = "0";	
                                                               }
                                                               else{ // off							
                                                                 // Summary Update		
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);	
                                                                 boolValue = "1";						
                                                               }	

                                                               // Write
                                                               iniConfig.setStringProperty("Tab1", "NormalRecord", boolValue);
                                                               iniConfig.save();
                                                               return true;	//true if the new value should be set; false, if not;
                                                             }
                                                         });	

      VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                            @Override
                                                            public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                              String boolValue = null;

                                                              if(newValue.toString().compareTo("true") == 0){ // on							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);	
                                                                boolValue = "0";	
                                                              }
                                                              else{ // off							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);	
                                                                boolValue = "1";						
                                                              }	

                                                              // Write
                                                              iniConfig.setStringProperty("Tab1", "VoiceRecord", boolValue);
                                                              iniConfig.save();
                                                              return true;	//true if the new value should be set; false, if not;
                                                            }
                                                        });	

      DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                            @Override
                                                            public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                              String boolValue = null;

                                                              if(newValue.toString().compareTo("true") == 0){ // on							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);	
                                                                boolValue = "0";	
                                                              }
                                                              else{ // off							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);	
                                                                boolValue = "1";						
                                                              }	

                                                              // Write
                                                              iniConfig.setStringProperty("Tab1", "DateDisplay", boolValue);
                                                              iniConfig.save();
                                                              return true;	//true if the new value should be set; false, if not;
                                                            }
                                                        });	

      SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                      @Override
                                                      public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                        String stringValue = newValue.toString();	

                                                        // INI WRITE		
                                                        iniConfig.setStringProperty("Tab1", "SpeedUnit", stringValue);
                                                        iniConfig.save();

                                                        // Summary Update		
                                                        UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(stringValue));		

                                                        return true;	//true if the new value should be set; false, if not;
                                                      }
                                                  });	

      NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                             @Override
                                                             public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                               String stringValue = newValue.toString();	

                                                               // INI WRITE		
                                                               iniConfig.setStringProperty("Tab1", "NormalRecordTime", stringValue);
                                                               iniConfig.save();

                                                               // Summary Update		
                                                               UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, stringValue, 0);		

                                                               return true;	//true if the new value should be set; false, if not;
                                                             }
                                                         });	

      EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                            @Override
                                                            public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                              String stringValue = newValue.toString();	

                                                              // INI WRITE		
                                                              iniConfig.setStringProperty("Tab1", "EventRecordTime", stringValue);
                                                              iniConfig.save();

                                                              // Summary Update		
                                                              UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, stringValue, 0);		

                                                              return true;	//true if the new value should be set; false, if not;
                                                            }
                                                        });	

      AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                            @Override
                                                            public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                              String boolValue = null;

                                                              if(newValue.toString().compareTo("true") == 0){ // on							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);	
                                                                boolValue = "0";	
                                                              }
                                                              else{ // off							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);	
                                                                boolValue = "1";						
                                                              }	

                                                              // Write
                                                              iniConfig.setStringProperty("Tab1", "AutoParking", boolValue);
                                                              iniConfig.save();
                                                              return true;	//true if the new value should be set; false, if not;
                                                            }
                                                        });	

      // LED record state: checked stores "1", unchecked "0".
      LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                               @Override
                                                               public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                 String boolValue = null;

                                                                 if(newValue.toString().compareTo("true") == 0){ // on							
                                                                   boolValue = "1";
                                                                 }
                                                                 else{ // off		
                                                                   boolValue = "0";						
                                                                 }	

                                                                 // Write
                                                                 iniConfig.setStringProperty("Tab3", "LED2", boolValue);
                                                                 iniConfig.save();

                                                                 return true;	//true if the new value should be set; false, if not;
                                                               }
                                                           }); 

      // Checked writes colour "1" and unchecked writes "7"; a stored colour that was neither of
      // these is not kept.
      LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                   @Override
                                                                   public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                     String boolValue = null;

                                                                     if(newValue.toString().compareTo("true") == 0){ // on							
                                                                       boolValue = "1";
                                                                     }
                                                                     else{ // off		
                                                                       boolValue = "7";						
                                                                     }	

                                                                     // Write
                                                                     iniConfig.setStringProperty("Tab3", "NORMALCOLOR", boolValue);
                                                                     iniConfig.save();

                                                                     return true;	//true if the new value should be set; false, if not;
                                                                   }
                                                               }); 

      LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                    @Override
                                                                    public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                      String boolValue = null;

                                                                      if(newValue.toString().compareTo("true") == 0){ // on							
                                                                        boolValue = "1";
                                                                      }
                                                                      else{ // off		
                                                                        boolValue = "7";						
                                                                      }	

                                                                      // Write
                                                                      iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", boolValue);
                                                                      iniConfig.save();

                                                                      return true;	//true if the new value should be set; false, if not;
                                                                    }
                                                                }); 

      // Voice prompts use the Tab3 convention: checked stores "1", unchecked "0".
      StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                           @Override
                                                           public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                             String boolValue = null;

                                                             if(newValue.toString().compareTo("true") == 0){ // on							
                                                               // Summary Update		
                                                               UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);	
                                                               boolValue = "1";	
                                                             }
                                                             else{ // off							
                                                               // Summary Update		
                                                               UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);	
                                                               boolValue = "0";						
                                                             }	

                                                             // Write
                                                             iniConfig.setStringProperty("Tab3", "STARTVOICE", boolValue);
                                                             iniConfig.save();
                                                             return true;	//true if the new value should be set; false, if not;
                                                           }
                                                       }); 

      NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                  @Override
                                                                  public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                    String boolValue = null;

                                                                    if(newValue.toString().compareTo("true") == 0){ // on							
                                                                      // Summary Update		
                                                                      UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);	
                                                                      boolValue = "1";	
                                                                    }
                                                                    else{ // off							
                                                                      // Summary Update		
                                                                      UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);	
                                                                      boolValue = "0";						
                                                                    }	

                                                                    // Write
                                                                    iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", boolValue);
                                                                    iniConfig.save();
                                                                    return true;	//true if the new value should be set; false, if not;
                                                                  }
                                                              }); 

      EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                 @Override
                                                                 public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                   String boolValue = null;

                                                                   if(newValue.toString().compareTo("true") == 0){ // on							
                                                                     // Summary Update		
                                                                     UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);	
                                                                     boolValue = "1";	
                                                                   }
                                                                   else{ // off							
                                                                     // Summary Update		
                                                                     UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);	
                                                                     boolValue = "0";						
                                                                   }	

                                                                   // Write
                                                                   iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", boolValue);
                                                                   iniConfig.save();
                                                                   return true;	//true if the new value should be set; false, if not;
                                                                 }
                                                             }); 

      RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                 @Override
                                                                 public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                   String boolValue = null;

                                                                   if(newValue.toString().compareTo("true") == 0){ // on							
                                                                     // Summary Update		
                                                                     UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);	
                                                                     boolValue = "1";	
                                                                   }
                                                                   else{ // off							
                                                                     // Summary Update		
                                                                     UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);	
                                                                     boolValue = "0";						
                                                                   }	

                                                                   // Write
                                                                   iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", boolValue);
                                                                   iniConfig.save();
                                                                   return true;	//true if the new value should be set; false, if not;
                                                                 }
                                                             }); 

      FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                            @Override
                                                            public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                              String boolValue = null;

                                                              if(newValue.toString().compareTo("true") == 0){ // on							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);	
                                                                boolValue = "1";	
                                                              }
                                                              else{ // off							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);	
                                                                boolValue = "0";						
                                                              }	

                                                              // Write
                                                              iniConfig.setStringProperty("Tab3", "ENDVOICE", boolValue);
                                                              iniConfig.save();
                                                              return true;	//true if the new value should be set; false, if not;
                                                            }
                                                        }); 

      if(ENABLE_SPEED_ALERT_FEATURE){
        SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                  @Override
                                                                  public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                    String boolValue = null;

                                                                    if(newValue.toString().compareTo("true") == 0){ // on							
                                                                      // Summary Update		
                                                                      UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);	
                                                                      boolValue = "1";	
                                                                    }
                                                                    else{ // off							
                                                                      // Summary Update		
                                                                      UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);	
                                                                      boolValue = "0";						
                                                                    }	

                                                                    // Write
                                                                    iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", boolValue);
                                                                    iniConfig.save();
                                                                    return true;	//true if the new value should be set; false, if not;
                                                                  }
                                                              }); 
      }

      if(ENABLE_CLOUD_VOICE_ALARM_FEATURE){
        CloudVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                             @Override
                                                             public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                               String boolValue = null;

                                                               if(newValue.toString().compareTo("true") == 0){ // on							
                                                                 // Summary Update		
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_CLOUDVOICE, getString(R.string.enabled), 0);	
                                                                 boolValue = "1";	
                                                               }
                                                               else{ // off							
                                                                 // Summary Update		
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_CLOUDVOICE, getString(R.string.disabled), 0);	
                                                                 boolValue = "0";						
                                                               }	

                                                               // Write
                                                               iniConfig.setStringProperty("Tab3", "CLOUDVOICE", boolValue);
                                                               iniConfig.save();
                                                               return true;	//true if the new value should be set; false, if not;
                                                             }
                                                         }); 
      }

      // The new value has the form ssid####password. split drops trailing empty strings, so
      // "name####" yields one part and nothing is saved. A two-part value writes the SSID and the
      // encoded password and saves at once.
      mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                             @Override
                                                             public boolean onPreferenceChange(Preference preference, Object newValue) {												
                                                               String ssid;
                                                               String pw;				
                                                               String[] pwInfo = newValue.toString().split("####");
                                                               if(pwInfo.length == 2 && pwInfo[1] != null){
                                                                 ssid = pwInfo[0];
                                                                 pw = pwInfo[1];
                                                                 PittaCrypto mPittaCrypto = new PittaCrypto();	
                                                                 String ssidStr = mPittaCrypto.PittaEncode(pw);	

                                                                 // Only here is the derived default SSID used; the AP
                                                                 // name is also shown this way only while a Wi-Fi IP
                                                                 // and the MAC are known.
                                                                 if(mWifiIpStr != null && mMacStr != null){
                                                                   // The default name is the model, a dash and the last
                                                                   // six hex digits of the MAC in upper case: model M
                                                                   // with MAC "aa:bb:cc:dd:ee:ff" gives "M-DDEEFF".
                                                                   String defAPSSID = iniVersion.getStringProperty("firmware", "model")+"-"+  mMacStr.replace(":", "").substring(6).toUpperCase();

                                                                   // An empty SSID is stored as "", and the editor
                                                                   // shows the default name instead.
                                                                   if(ssid == null || ssid.compareTo("") == 0){
                                                                     iniConfig.setStringProperty("Wifi", "ap_ssid", "");
                                                                     iniConfig.setStringProperty("Wifi", "ap_pw", ssidStr);
                                                                     iniConfig.save();										

                                                                     // Marks that the AP credentials were rewritten.
                                                                     mAPAuthConfiguration.setAuthInfo(defAPSSID, pw);
                                                                     mSaveWIFIAuthToIni =true;
                                                                   }
                                                                   else{
                                                                     iniConfig.setStringProperty("Wifi", "ap_ssid", ssid);
                                                                     iniConfig.setStringProperty("Wifi", "ap_pw", ssidStr);
                                                                     iniConfig.save();										

                                                                     mAPAuthConfiguration.setAuthInfo(ssid, pw);
                                                                     mSaveWIFIAuthToIni = true;
                                                                   }						

                                                                 }				
                                                                 else{
                                                                   // Without an IP or MAC the SSID is stored exactly as
                                                                   // entered, even when empty.
                                                                   iniConfig.setStringProperty("Wifi", "ap_ssid", ssid);
                                                                   iniConfig.setStringProperty("Wifi", "ap_pw", ssidStr);
                                                                   iniConfig.save();										

                                                                   mAPAuthConfiguration.setAuthInfo(ssid, pw);
                                                                   mSaveWIFIAuthToIni = true;
                                                                 }
                                                               }

                                                               return true;
                                                             }
                                                         });


      OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                        @Override
                                                        public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                          String boolValue = null;

                                                          if(newValue.toString().compareTo("true") == 0){ // on							
                                                            // Summary Update		
                                                            UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);	
                                                            boolValue = "1";	
                                                          }
                                                          else{ // off							
                                                            // Summary Update		
                                                            UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);	
                                                            boolValue = "0";						
                                                          }	

                                                          // Write
                                                          iniConfig.setStringProperty("Wifi", "onstart", boolValue);
                                                          iniConfig.save();
                                                          return true;	//true if the new value should be set; false, if not;
                                                        }
                                                    }); 

      OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                @Override
                                                                public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                  String boolValue = null;

                                                                  if(newValue.toString().compareTo("true") == 0){ // on							
                                                                    // Summary Update		
                                                                    UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.enabled), 0);	
                                                                    boolValue = "1";	
                                                                  }
                                                                  else{ // off							
                                                                    // Summary Update		
                                                                    UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.disabled), 0);	
                                                                    boolValue = "0";						
                                                                  }	

                                                                  // Write
                                                                  iniConfig.setStringProperty("Wifi", "WifiSleepMode", boolValue);
                                                                  iniConfig.save();
                                                                  return true;	//true if the new value should be set; false, if not;
                                                                }
                                                            }); 

      // Cloud service sets enablement: on disables the onstart and sleep-mode boxes and off
      // enables them, the same rule InitDynamicPreference applies at load.
      OnCloudServiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                               @Override
                                                               public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                 String boolValue = null;

                                                                 if(newValue.toString().compareTo("true") == 0){ // on							
                                                                   // Summary Update		
                                                                   UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.enabled), 0);
                                                                   OnStartCheckBox.setEnabled(false);
                                                                   OnWifiSleepModeCheckBox.setEnabled(false);
                                                                   boolValue = "1";	

                                                                 }
                                                                 else{ // off							
                                                                   // Summary Update		
                                                                   UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.disabled), 0);	
                                                                   OnStartCheckBox.setEnabled(true);
                                                                   OnWifiSleepModeCheckBox.setEnabled(true);

                                                                   boolValue = "0";						
                                                                 }	

                                                                 // Write
                                                                 iniConfig.setStringProperty("Cloud", "CloudService", boolValue);
                                                                 iniConfig.save();

                                                                 return true;	//true if the new value should be set; false, if not;
                                                               }
                                                           }); 


      mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                                  @Override
                                                                  public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                    // A non-null value must be a cloudAuthInfo. Slot 1
                                                                    // is always saved; slots 2 and 3 only with
                                                                    // multi-hotspot, so edits to them are dropped
                                                                    // otherwise.
                                                                    if(newValue!=null){
                                                                      cloudAuthInfo authinfo = (cloudAuthInfo)newValue;
                                                                      String ssid_1 = authinfo.std_ssid_1;
                                                                      String pw_1 = authinfo.std_pw_1;
                                                                      String topic = "Cloud";
                                                                      String ssidStr = "sta_ssid";
                                                                      String PWStr = "sta_pw";

                                                                      saveCloudAuthInfo(topic,ssidStr,PWStr,ssid_1,pw_1);
                                                                      if(ENABLE_MULTI_HOTSPOT_FEATURE){
                                                                        String ssid_2 = authinfo.std_ssid_2;
                                                                        String pw_2 = authinfo.std_pw_2;									
                                                                        ssidStr = "sta2_ssid";
                                                                        PWStr = "sta2_pw";
                                                                        saveCloudAuthInfo(topic,ssidStr,PWStr,ssid_2,pw_2);

                                                                        String ssid_3 = authinfo.std_ssid_3;
                                                                        String pw_3 = authinfo.std_pw_3;									
                                                                        ssidStr = "sta3_ssid";
                                                                        PWStr = "sta3_pw";
                                                                        saveCloudAuthInfo(topic,ssidStr,PWStr,ssid_3,pw_3);
                                                                      }
                                                                    }
                                                                    else{			
                                                                      // A null value reloads the three slots from the INI
                                                                      // into the editor. Here an empty password becomes
                                                                      // null, whereas InitDynamicPreference passes "".
                                                                      cloudAuthInfo authinfo = new cloudAuthInfo();	
                                                                      PittaCrypto mPittaCrypto = new PittaCrypto();	
                                                                      String ssid_1 = iniConfig.getStringProperty("Cloud", "sta_ssid");
                                                                      String pw_1 = iniConfig.getStringProperty("Cloud", "sta_pw");					
                                                                      String ssid_2 = iniConfig.getStringProperty("Cloud", "sta2_ssid");
                                                                      String pw_2 = iniConfig.getStringProperty("Cloud", "sta2_pw");
                                                                      String ssid_3 = iniConfig.getStringProperty("Cloud", "sta3_ssid");
                                                                      String pw_3 = iniConfig.getStringProperty("Cloud", "sta3_pw");

                                                                      authinfo.std_ssid_1=ssid_1;
                                                                      authinfo.std_pw_1=((pw_1!=null && !pw_1.equals(""))?(mPittaCrypto.PittaDecode(pw_1).trim()):null); 
                                                                      authinfo.std_ssid_2=ssid_2;
                                                                      authinfo.std_pw_2=((pw_2!=null && !pw_2.equals(""))?(mPittaCrypto.PittaDecode(pw_2).trim()):null);
                                                                      authinfo.std_ssid_3=ssid_3;
                                                                      authinfo.std_pw_3=((pw_3!=null && !pw_3.equals(""))?(mPittaCrypto.PittaDecode(pw_3).trim()):null);

                                                                      mCloudAPAuthConfiguration.setAuthInfo(authinfo);
                                                                    }

                                                                    return true;	//true if the new value should be set; false, if not;
                                                                  }
                                                              });


      // Manual alarm: checked writes "1" to Cloud/AlarmManual, unchecked "0".
      AlarmManualCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                            @Override
                                                            public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                              String boolValue = null;

                                                              if(newValue.toString().compareTo("true") == 0){ // on							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);	
                                                                boolValue = "1";	
                                                              }
                                                              else{ // off							
                                                                // Summary Update		
                                                                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);	
                                                                boolValue = "0";						
                                                              }	

                                                              // Write
                                                              iniConfig.setStringProperty("Cloud", "AlarmManual", boolValue);
                                                              iniConfig.save();
                                                              return true;	//true if the new value should be set; false, if not;
                                                            }
                                                        }); 

      // The remaining alarm listeners follow the same pattern, each writing its own Cloud key.
      AlarmParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                             @Override
                                                             public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                               String boolValue = null;

                                                               if(newValue.toString().compareTo("true") == 0){ // on							
                                                                 // Summary Update		
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.enabled), 0);	
                                                                 boolValue = "1";	
                                                               }
                                                               else{ // off							
                                                                 // Summary Update		
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.disabled), 0);	
                                                                 boolValue = "0";						
                                                               }	

                                                               // Write
                                                               iniConfig.setStringProperty("Cloud", "AlarmParking", boolValue);
                                                               iniConfig.save();
                                                               return true;	//true if the new value should be set; false, if not;
                                                             }
                                                         }); 

      AlarmParkEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                               @Override
                                                               public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                 String boolValue = null;

                                                                 if(newValue.toString().compareTo("true") == 0){ // on							
                                                                   // Summary Update		
                                                                   UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.enabled), 0);	
                                                                   boolValue = "1";	
                                                                 }
                                                                 else{ // off							
                                                                   // Summary Update		
                                                                   UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.disabled), 0);	
                                                                   boolValue = "0";						
                                                                 }	

                                                                 // Write
                                                                 iniConfig.setStringProperty("Cloud", "AlarmParkEvent", boolValue);
                                                                 iniConfig.save();
                                                                 return true;	//true if the new value should be set; false, if not;
                                                               }
                                                           });

      AlarmEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                           @Override
                                                           public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                             String boolValue = null;

                                                             if(newValue.toString().compareTo("true") == 0){ // on							
                                                               // Summary Update		
                                                               UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.enabled), 0);	
                                                               boolValue = "1";	
                                                             }
                                                             else{ // off							
                                                               // Summary Update		
                                                               UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.disabled), 0);	
                                                               boolValue = "0";						
                                                             }	

                                                             // Write
                                                             iniConfig.setStringProperty("Cloud", "AlarmEvent", boolValue);
                                                             iniConfig.save();
                                                             return true;	//true if the new value should be set; false, if not;
                                                           }
                                                       }); 

      AlarmSpeedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                           @Override
                                                           public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                             String boolValue = null;

                                                             if(newValue.toString().compareTo("true") == 0){ // on							
                                                               // Summary Update		
                                                               UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.enabled), 0);	
                                                               boolValue = "1";	
                                                             }
                                                             else{ // off							
                                                               // Summary Update		
                                                               UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.disabled), 0);	
                                                               boolValue = "0";						
                                                             }	

                                                             // Write
                                                             iniConfig.setStringProperty("Cloud", "AlarmSpeed", boolValue);
                                                             iniConfig.save();
                                                             return true;	//true if the new value should be set; false, if not;
                                                           }
                                                       }); 

      AlarmParkInOutCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                               @Override
                                                               public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                                 String boolValue = null;

                                                                 if(newValue.toString().compareTo("true") == 0){ // on							
                                                                   // Summary Update		
                                                                   UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.enabled), 0);	
                                                                   boolValue = "1";	
                                                                 }
                                                                 else{ // off							
                                                                   // Summary Update		
                                                                   UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.disabled), 0);	
                                                                   boolValue = "0";						
                                                                 }	

                                                                 // Write
                                                                 iniConfig.setStringProperty("Cloud", "AlarmParkInOut", boolValue);
                                                                 iniConfig.save();
                                                                 return true;	//true if the new value should be set; false, if not;
                                                               }
                                                           }); 

      if(ENABLE_SPEED_ALERT_FEATURE){
        SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                           @Override
                                                           public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                             // The new value has the form mode####km####mile and
                                                             // must split into exactly three parts. Trailing
                                                             // empty strings are dropped, so "0####80####" has
                                                             // two parts and is ignored. An empty middle part
                                                             // defaults to "0" and an empty mode to "2". For
                                                             // example "0####80####50" saves all three values and
                                                             // shows "80 " followed by the kilometre label.
                                                             String size[] = newValue.toString().split("####");
                                                             if(size.length == 3 && size[1] != null){
                                                               String ModeStr = size[0];
                                                               String KMStr = size[1];	
                                                               String MileStr = size[2];	

                                                               if(KMStr == null || KMStr.equals("")){ KMStr = "0"; }	
                                                               if(MileStr == null || MileStr.equals("")){ MileStr = "0"; }	
                                                               if(ModeStr == null || ModeStr.equals("")){ ModeStr = "2"; }	

                                                               int mSpeedAlertMode = Integer.valueOf(ModeStr);

                                                               // INI WRITE		
                                                               iniConfig.setStringProperty("Tab2", "kmLimit", KMStr);
                                                               iniConfig.setStringProperty("Tab2", "mileLimit", MileStr);
                                                               iniConfig.setStringProperty("Tab2", "SpeedAlert", ModeStr);
                                                               iniConfig.save();

                                                               SpeedAlertDialog.setSpeedAlertMode(mSpeedAlertMode);
                                                               SpeedAlertDialog.setSpeedAlertValInfo(KMStr, MileStr);

                                                               // Summary Update		
                                                               if(mSpeedAlertMode == 0){
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, KMStr +" "+ getString(R.string.kilometer) , -1);
                                                               }
                                                               else if(mSpeedAlertMode == 1){
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, MileStr +" "+ getString(R.string.miles) , -1);
                                                               }
                                                               else{
                                                                 UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off) , -1);
                                                               }
                                                             }

                                                             return true;	//true if the new value should be set; false, if not;
                                                           }
                                                       }); 
      }

      if(ENABLE_USER_INFO_FEATURE){
        mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                          @Override
                                                          public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                            // Any string, including an empty one, is saved to
                                                            // userString and shown.
                                                            String    str = newValue.toString();


                                                            if(str != null){
                                                              // INI WRITE		
                                                              iniConfig.setStringProperty("Tab3", "userString", str);
                                                              iniConfig.save();

                                                              mUserInfoDialog.setUsertInfo(str);

                                                              // Summary Update		
                                                              UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, str, -1);	
                                                            }

                                                            return true;	//true if the new value should be set; false, if not;
                                                          }
                                                      }); 
      }

      if(ENABLE_LANGUAGE){
        if(LanguageList != null){
          LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                                                         @Override
                                                         public boolean onPreferenceChange(Preference preference, Object newValue) {	
                                                           // The list value is an index into language_string.
                                                           // The name found there goes into both language keys
                                                           // of the version file, which is saved before
                                                           // LanguageAsyncTask sends it to the device, so the
                                                           // file changes even if the device call fails.
                                                           int langIdx = Integer.valueOf(newValue.toString());
                                                           Resources res = getResources();
                                                           String[] LanguageStrArray = res.getStringArray(R.array.language_string);
                                                           String languageStr = LanguageStrArray[langIdx];

                                                           // iniVersion WRITE		
                                                           iniVersion.setStringProperty("firmware", "language", languageStr);
                                                           iniVersion.setStringProperty("software", "language", languageStr);
                                                           // The version file is saved locally; the device
                                                           // learns of the change only through the task below.
                                                           iniVersion.save();

                                                           LanguageAsyncTask langAsyncTask = new LanguageAsyncTask();
                                                           langAsyncTask.setLanguage(languageStr);
                                                           langAsyncTask.execute();

                                                           // Summary Update		
                                                           UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", langIdx);	

                                                           return true;	//true if the new value should be set; false, if not;
                                                         }
                                                     }); 
        }
      }
    }
  }

    /**
     * Writes one station slot. The parameters are the section, the SSID key, the password key, the
     * SSID and the plain password. An empty or null SSID is stored as "", a non-empty password is
     * stored encoded, and an empty or null password is stored as "". Both keys are then written
     * and the file saved.
     */
    private void saveCloudAuthInfo(final String iniCloudSerial, final String iniUserName, final String iniPassword, String pUserName, String pPassword)
    {
        String iniUserNameVal = null;
        String iniPasswordVal = null;
        PittaCrypto crpto = new PittaCrypto();

        if (pPassword != null && !pPassword.equals(""))
            iniPasswordVal = crpto.PittaEncode(pPassword);
        else
            iniPasswordVal = "";

        if (pUserName == null || pUserName.equals(""))
            iniUserNameVal = "";
        else
            iniUserNameVal = pUserName;

        if (pPassword == null || pPassword.equals(""))
        {
            pPassword = "";
            iniPasswordVal = "";
        }

        if (iniUserNameVal != null)
            iniConfig.setStringProperty(iniCloudSerial, iniUserName, iniUserNameVal);

        if (iniPasswordVal != null)
            iniConfig.setStringProperty(iniCloudSerial, iniPassword, iniPasswordVal);

        // Saves at once, like the other listeners.
        iniConfig.save();
    }

    /**
     * Persists seek bar moves. It fires for keyed preferences written to the store, but handles
     * only the Brightness, sensor and VOLUME keys, read as ints with a default of 0. Checkbox and
     * list keys also arrive and are left to their change listeners. A null or empty key is
     * ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
    {
        if (key == null || key.isEmpty())
            return;

        if (key.equals("Brightness"))
        {
            // For example, position 4 stores "3" while the summary shows 4.
            int value = preferences.getInt("Brightness", 0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
            // brightness is stored zero-based in the ini file
            iniConfig.setStringProperty("Tab1", "Brightness", Integer.toString(value - 1));
            iniConfig.save();
        }

        if (key.equals("NORMALSENSOR1"))
        {
            // Sensor values are stored as-is: NORMALSENSOR2 at 65 writes "65".
            int value = preferences.getInt("NORMALSENSOR1", 0);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
        }
        else if (key.equals("NORMALSENSOR2"))
        {
            int value = preferences.getInt("NORMALSENSOR2", 0);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
        }
        else if (key.equals("NORMALSENSOR3"))
        {
            int value = preferences.getInt("NORMALSENSOR3", 0);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
        }
        else if (key.equals("PARKINGSENSOR1"))
        {
            int value = preferences.getInt("PARKINGSENSOR1", 0);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
        }
        else if (key.equals("PARKINGSENSOR2"))
        {
            int value = preferences.getInt("PARKINGSENSOR2", 0);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
        }
        else if (key.equals("PARKINGSENSOR3"))
        {
            int value = preferences.getInt("PARKINGSENSOR3", 0);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
        }
        else if (key.equals("MOTIONSENSOR"))
        {
            int value = preferences.getInt("MOTIONSENSOR", 0);
            iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
        }

        if (key.equals("VOLUME"))
        {
            int value = preferences.getInt("VOLUME", 0);
            iniConfig.setStringProperty("Tab3", "VOLUME", Integer.toString(value));
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
        }
    }

    /**
     * Writes APP/USEPLAYER in prog2.ini, first creating an empty private file (mode 0) when it is
     * missing. The Read and Write helpers below share this pattern and reopen the file each time.
     */
    public void WriteDefaultPlayerConfig(String value)
    {
        String path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        File file = new File(path + "prog2.ini");
        if (!file.exists())
        {
            try {
                // openFileOutput creates the file and it is closed at once, so INIFile can open
                // it.
                openFileOutput("prog2.ini", 0).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        AppIniConfig.setStringProperty("APP", "USEPLAYER", value);
        AppIniConfig.save();
    }

    /**
     * Stores "1" for checker off and "0" for on, as the mode 2 listener passes them.
     */
    public void WriteWIFISignalCheckerConfig(String value)
    {
        String path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        File file = new File(path + "prog2.ini");
        if (!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", value);
        AppIniConfig.save();
    }

    /**
     * A missing USEPLAYER key reads as "0".
     */
    public String ReadDefaultPlayerConfig()
    {
        String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        File file = new File(path + "prog2.ini");
        if (!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        String value = AppIniConfig.getStringProperty("APP", "USEPLAYER");
        // Never returns null.
        return value == null ? "0" : value;
    }

    /**
     * Returns null when the key is absent; InitDynamicPreference treats that as on.
     */
    public String ReadWIFISignalCheckerConfig()
    {
        String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        File file = new File(path + "prog2.ini");
        if (!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
    }

    /**
     * Saves the rotation choice through the application and applies it now. 1, 0 and -1 are the
     * platform's portrait, landscape and unspecified orientation values, the same mapping onCreate
     * uses with named constants.
     */
    public void WriteAutoRotationCheckerConfig(String value)
    {
        mGlobApplication.WriteAutoRotationCheckerConfig(value);
        int autoRotation = mGlobApplication.isAutoRotation();
        // 2: portrait, 1: landscape, otherwise unspecified
        if (autoRotation == 2)
            setRequestedOrientation(1);
        else if (autoRotation == 1)
            setRequestedOrientation(0);
        else
            setRequestedOrientation(-1);
    }

    public String ReadAutoRotationCheckerConfig()
    {
        return mGlobApplication.ReadAutoRotationCheckerConfig();
    }

    /**
     * Reads APP/SWPLAYERCHECKER, or null when it is absent; the writer below stores the value
     * unchanged.
     */
    public String ReadSWPlayerCheckerConfig()
    {
        String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        File file = new File(path + "prog2.ini");
        if (!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        return AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
    }

    public void WriteSWPlayerCheckerConfig(String value)
    {
        String path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        File file = new File(path + "prog2.ini");
        if (!file.exists())
        {
            try {
                openFileOutput("prog2.ini", 0).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(file.getPath());
        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", value);
        AppIniConfig.save();
    }

    /**
     * Copies the body of an authenticated GET into an app-private file named fileName, replacing
     * any earlier copy. Returns 0 once the stream ends, and -1 when the request fails, the status
     * is not 200, or a read or write fails. The last two parameters are not read.
     */
    public int download_from_http_with_auth(String host, String url, String fileName, int unused1, long unused2)
    {
        // A null stream covers every request failure in get_web_auth.
        InputStream inStream = get_web_auth(host, url);
        if (inStream == null)
            return -1;

        byte[] buffer = new byte[65536];
        FileOutputStream fileStream = null;
        OutputStream outStream = null;
        try {
            fileStream = PTA_Application.getAppContext().openFileOutput(fileName, 0);
            outStream = new BufferedOutputStream(fileStream);
            int read;
            // Copies in 64 KiB chunks until read returns -1. The buffered stream is flushed when
            // it is closed in finally, after the return value is set.
            while ((read = inStream.read(buffer)) != -1)
                outStream.write(buffer, 0, read);
            return 0;
        } catch (FileNotFoundException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return -1;
        } finally {
            try {
                inStream.close();
                // All streams are closed here on every path; exceptions from closing are ignored.
                if (outStream != null)
                    outStream.close();
                if (fileStream != null)
                    fileStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Sends a no-cache GET, with the device id and password registered for this host and port,
     * which the client uses when the server asks for authentication. Returns the body stream on
     * 200 and null on any error or other status; the caller closes the stream.
     */
    private InputStream get_web_auth(String host, String url)
    {
        DefaultHttpClient client = new DefaultHttpClient();
        client.getCredentialsProvider().setCredentials(new AuthScope(host, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));
        HttpGet get = new HttpGet(url);
        get.setHeader("Cache-Control", "no-cache");

        HttpResponse response;
        try {
            // Exceptions are logged and turned into null, so callers only test for null.
            response = client.execute(get);
        } catch (ClientProtocolException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK)
            return null;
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
     * Shows a non-cancelable message with a single button; pressing it only closes the dialog.
     */
    public void alert_ok_dialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setIcon(R.drawable.dinfo);
        dialog.show();
    }

    public void showCustomDialog(String title, String message)
    {
        // Shows a title and message in the app's custom dialog with the info icon.
        new CustomDialog(this, R.drawable.dinfo, title, message, true, false).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // in setting mode, the back key asks whether to save the changes
        if (mConfMode == 6 && (mWifiIpStr != null || mStorageType == 3) && keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Returning true consumes the key, so the default back action does not finish the
            // activity; the popup decides instead.
            showSaveOrCancelPopup();
            return true;
        }
        return  super.onKeyDown(keyCode, event);
    }

    /**
     * Every finish() in this class, including those in dialogs and handlers, passes through here.
     * In Wi-Fi mode, unless doGlobalCancel is set, a qualifying model with config 1.06 or later
     * first calls enterSetting(false) on the device, synchronously on the calling thread; a
     * timeout, protocol error or negative result still finishes. File mode finishes at once.
     */
    @Override
    public void finish() {
        if (mWifiIpStr != null)
        {
            // Set on the upload, sync and stream-error paths, where the connection is closed or
            // broken.
            if (doGlobalCancel)
            {
                super.finish();
                return;
            }
            // 650GW firmware 1.06 and later needs the setting mode to be left explicitly
            if (mFWModelName != null && mFWConfVersionName != null
                    && Float.compare(Float.parseFloat(mFWConfVersionName), 1.06F) >= 0
                    && (mFWModelName.equals("650GW") || mFWModelName.equals("650GW1CH")))
            {
                if (mCommuManager != null)
                {
                    int result;
                    try {
                        // Blocks until the device answers or times out.
                        result = mCommuManager.enterSetting(false);
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                        super.finish();
                        return;
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                        super.finish();
                        return;
                    }
                    // A negative result finishes here; a non-negative one reaches the same
                    // super.finish below.
                    if (result < 0)
                    {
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
        // The screen is null when onCreate returned before building one, so no listener was
        // registered to remove.
        if (getPreferenceScreen() != null)
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Leaving the screen cancels a running upload. cancel(true) interrupts the worker, and
     * onCancelled removes the progress indicator once the worker returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mUploadAsyncTask != null)
            mUploadAsyncTask.cancel(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called by the connection manager. It only posts to uiHandler, so the UI work runs on the
     * handler's thread. Modes 1000 to 1005 post CommuStateChanged, which the handler accepts
     * without action; 2, 3, 4, 5 and 10 post CommuStreamError, which ends the screen with 8012.
     * Other modes are dropped, and value and valueSize are not forwarded.
     */
    @Override
    public void onExternalDataChanged(int mode,int value,int valueSize) {
        // Connection state events
        if(mode==1000||
                mode==1001||
                mode==1002||
                mode==1003||
                mode==1004||
                mode==1005) {
            // obtainMessage reuses pooled Message objects; the type travels in the data bundle.
            Message msg = uiHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putString("type", "CommuStateChanged");
            data.putInt("mode", mode);
            msg.setData(data);
            uiHandler.sendMessage(msg);
        }
        // Stream error events
        else if(mode==2||
                mode==3||
                mode==10||
                mode == 4||
                mode==5) {
            Message msg = uiHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putString("type", "CommuStreamError");
            data.putInt("mode", mode);
            msg.setData(data);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Back-key version of the save/cancel bar, with the same three save branches and the same
     * cancel result. The dialog is cancelable, so dismissing it without a button leaves the screen
     * open.
     */
    private void showSaveOrCancelPopup() {

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWifiIpStr != null) {//Save Settings
                    mUploadAsyncTask = new UploadAsyncTask();  //Save changed values
                    mUploadAsyncTask.execute();


                } else if (mStorageType == 3) { // EXTERNAL_STORAGE
                    setResult(3004, null);
                    finish();
                } else { // local ini save
                    iniConfig.save();
                    finish();
                }
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGotoFileListBack) {
                    Intent intent = new Intent();
                    setResult(200000, intent);
                }
                finish();
            }
        };

        final String message = getString(R.string.save_changes);
        final CustomDialog dialog = new CustomDialog(this, 0,
                "", message, okListener, cancelListener);
        // The buttons read as save settings and no.
        dialog.setButtonText(getString(R.string.save_settings),getString(R.string.str_no));
        dialog.setCancelable(true);

        dialog.show();
    }

    /**
     * Interface methods with empty bodies.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Downloads config.ini from the address given to setUrl into net_config.ini on a worker
     * thread, then hands the result, 0 or -1, to initMainConfiguration in onPostExecute on the
     * main thread. setUrl must be called before execute. httpResult starts at -1, so a failed
     * download reports failure.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl="";
        private int httpResult =-1;

        public void setUrl(String url)
        {
            strUrl = url;
        }
        @Override
        protected void onCancelled()
        {
            // onCancelled replaces onPostExecute, so a cancelled download never calls
            // initMainConfiguration.
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // A result of -1 there shows the error toast and finishes.
            initMainConfiguration(httpResult);

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Writes by file name into the app's files directory, the file that mNetConfigIniPath
            // points to.
            httpResult = download_from_http_with_auth(mWifiIpStr,strUrl, "net_config.ini", 0, -1L);
            return null;
        }

    }

    /**
     * Sends the chosen language to the device behind a non-cancelable progress dialog; setLanguage
     * must be called before execute. A result of 0 or more closes and clears the connection and
     * posts LanguageChangeSuccess. A negative result, or no connection at all, posts
     * LanguageChangeFail. A timeout or protocol error posts CommuStreamError with mode 5, which
     * ends the screen with 8012.
     */
    private class LanguageAsyncTask extends AsyncTask<Void,String, Void>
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

            try
            {
                // Any exception from dismiss is ignored and the reference cleared.
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch (Exception e)
            {

            }
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch (Exception e)
            {

            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            dialog = new ProgressDialog(ConfigurationCLOUD_650GWActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // result stays -1 without a connection, which takes the failure branch.
            int result=-1;
            try
            {
                if(mCommuManager!=null){
                    result = mCommuManager.setLanguage(strLanguage);
                }




                if(result>=0)
                {
                    if(mCommuManager != null)
                    {
                        try
                        {
                            // Closing before posting success means the handler and finish find
                            // mCommuManager null.
                            mCommuManager.close();
                            mCommuManager = null;
                        }
                        catch(CommuTimeoutException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    Message msg = uiHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("type", "LanguageChangeSuccess");
                    msg.setData(data);
                    uiHandler.sendMessage(msg);
                }
                else
                {
                    Message msg = uiHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("type", "LanguageChangeFail");
                    msg.setData(data);
                    uiHandler.sendMessage(msg);
                }
            }
            catch (CommuTimeoutException e)
            {
                // On timeout the dialog is dismissed, the error is posted and the task returns.
                // The protocol error branch below posts the same message and then reaches the
                // final dismiss.
                e.printStackTrace();
                try
                {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch (Exception e1)
                {
                }
                Message msg = uiHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "CommuStreamError");
                data.putInt("mode", 5);
                msg.setData(data);
                uiHandler.sendMessage(msg);
                return null;
            }
            catch (CommuInvalidProtocolException e)
            {
                e.printStackTrace();
                try
                {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch (Exception e1)
                {
                }
                Message msg = uiHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "CommuStreamError");
                data.putInt("mode", 5);
                msg.setData(data);
                uiHandler.sendMessage(msg);
            }

            try
            {
                // The worker dismisses the dialog and clears the reference, so onPostExecute
                // usually finds it null.
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch (Exception e1)
            {
            }
            return null;
        }

    }

    /**
     * Same structure as LanguageAsyncTask, with setTime as the device call and AutoSyncSuccess or
     * AutoSyncFail as the outcome. After success the connection is closed and cleared, so the
     * finish that follows the handler's dialog skips the device exchange.
     */
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void,String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        @Override
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);

            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch (Exception e)
            {

            }
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch (Exception e)
            {

            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            dialog = new ProgressDialog(ConfigurationCLOUD_650GWActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            int result=-1;
            try
            {
                if(mCommuManager!=null){
                    // Without a connection nothing is sent, and the -1 result posts AutoSyncFail.
                    result = mCommuManager.setTime();
                }




                if(result>=0)
                {
                    if(mCommuManager != null)
                    {
                        try
                        {
                            mCommuManager.close();
                            mCommuManager = null;
                        }
                        catch(CommuTimeoutException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    Message msg = uiHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("type", "AutoSyncSuccess");
                    msg.setData(data);
                    uiHandler.sendMessage(msg);
                }
                else
                {
                    Message msg = uiHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("type", "AutoSyncFail");
                    msg.setData(data);
                    uiHandler.sendMessage(msg);
                }
            }
            catch (CommuTimeoutException e)
            {
                e.printStackTrace();
                try
                {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch (Exception e1)
                {
                }
                Message msg = uiHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "CommuStreamError");
                data.putInt("mode", 5);
                msg.setData(data);
                uiHandler.sendMessage(msg);
                return null;
            }
            catch (CommuInvalidProtocolException e)
            {
                e.printStackTrace();
                try
                {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch (Exception e1)
                {
                }
                Message msg = uiHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "CommuStreamError");
                data.putInt("mode", 5);
                msg.setData(data);
                uiHandler.sendMessage(msg);
            }

            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch (Exception e1)
            {
            }
            return null;
        }

    }

    /**
     * Sends the edited INI to the device and has it committed. The work is three steps in order:
     * reconnect to the Wi-Fi address, post the file, then saveSetting. && stops at the first
     * failure, so a failed reconnect skips the upload and a failed upload skips the save. The
     * outcome goes to uiHander as UploadSuccess or UploadFail.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        /**
         * Task state fields.
         */
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;

        public boolean isFileListFinished()
        {
            return this.mFileListSuccess;
        }

        @Override
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);
            // The shared progress indicator is removed on cancel as well as after completion.
            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute(Void result)
        {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            // The progress indicator is created on the main thread before the worker starts.
            PTA_Application.createCustomProgress(ConfigurationCLOUD_650GWActMain.this, getString(R.string.data_uploading),
                    getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            if(cancel_oper.getBoolean())
            {
                return null;
            }
            // Without mCommuManager nothing is sent, so UploadFail is posted.
            boolean uploadSuccess = (mCommuManager != null);
            if(mCommuManager != null)
            {
                try
                {
                    // Waits one second before reconnecting. An interrupt, such as one from
                    // cancel(true) in onPause, cuts the wait short, and the steps still run.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                try
                {
                    // For example, if reconnect succeeds and the upload returns -1, saveSetting is
                    // never called and UploadFail is posted. A timeout or protocol error in any
                    // step also ends as UploadFail.
                    if (PTA_Application.reconnect(mCommuManager, mWifiIpStr) == true
                            && upload_blackvue_config() >= 0
                            && mCommuManager.saveSetting() >= 0)
                    {
                        // Success
                    }
                    else
                    {
                        uploadSuccess = false;
                    }
                }
                catch (CommuTimeoutException e)
                {
                    uploadSuccess = false;
                }
                catch (CommuInvalidProtocolException e)
                {
                    uploadSuccess = false;
                }
            }

            if (uploadSuccess == true)
            {
                // Posted from the worker thread; the handler shows the result dialog on the main
                // thread.
                Message msg = uiHander.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "UploadSuccess");
                msg.setData(data);
                uiHander.sendMessage(msg);
            }
            else
            {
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
     * Categories passed to UpdateSummary. Only some have a case there; the rest, such as
     * E_NormalRecord and the voice items, are accepted and ignored.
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
        E_CLOUDVOICE,
        E_VOLUME,

        E_AVOUT,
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
        E_LanguageSelect
    }
}
