/*
 * Edits the configuration of a device reached either over Wi-Fi (an "ip" extra is given) or
 * through a storage path (a "path" extra), using a preference screen backed by INI files. onCreate
 * reads the version INI, checks it against the two known config versions and sets the static
 * feature switches; on Wi-Fi it then downloads the device's config.ini into a private copy, and
 * initMainConfiguration carries on once that download ends. Tree building, value loading and
 * listener registration must run in that order: createFWPreferenceHierarchy reads the switches and
 * creates the preference fields, InitDynamicPreference fills them from iniConfig, and
 * InitPreferenceEvent attaches listeners that write each change straight back to the INI. On
 * Wi-Fi, Save uploads the copy as a multipart POST and asks the shared link manager to save, and
 * background results reach the two handlers as typed messages.
 */
package comb.blackvuec.Configuration;

import static comb.ctrl.FileManager.closeQuietly;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
 * Serves as its own listener for view clicks, dialog clicks, SharedPreferences changes and link
 * events. The SharedPreferences callback is registered in InitPreferenceEvent, and the link
 * callback in onCreate only when the intent reports a config version of at least 1.06 for the
 * matching model.
 */
public class ConfigurationWIFI_650GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
		DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener, GlobalDefine {

	private static final String TAG = ConfigurationWIFI_650GW_1CHActMain.class.getSimpleName();

	public static final String MODEL_NAME = "650GW1CH";

	public static final int PREF_FW_CONF_MODE = 4;
	/**
	 * The app-settings tree is built when the "mode" extra is 2; the firmware tree needs the value
	 * 6.
	 */
	public static final int PREF_APP_CONF_MODE = 2;

	/**
	 * These names match the intent extra keys that onCreate reads as literal strings, so renaming
	 * one here does not change what is read.
	 */
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_OPER_PATH = "path";
	public static final String PREF_OPER_TYPE = "oper";

    /**
     * These feature switches are read only while createFWPreferenceHierarchy runs. Change them
     * before that call, or the tree already built keeps its old shape.
     */
	//////////////////////////////////////////////////////////////////////////////////////////////
	// {{ Constants
	//////////////////////////////////////////////////////////////////////////////////////////////
	//	SUPPORT SPEED ALERT FEATURE
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;

	// storage rate indexes, from "0" to "17"
	private final static String[] storagerate_entry_index= {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17"};
	/**
	 * Entry texts parallel to storagerate_entry_index, position for position. The three shares in
	 * each entry add up to 100, for example 20 + 60 + 20, and the last three entries have a third
	 * share of 0.
	 */
	private final static String[] storagerate_entry_string= {"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20", "N:60 E:20 P:20", 
                                                        	 "N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30",
                                                             "N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40",
                                                             "N:20 E:30 P:50", "N:30 E:20 P:50",
                                                    	 	 "N:20 E:20 P:60",
                                                    	 	 "N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0"};
	
	/**
	 * The same 18 splits as storagerate_entry_string in the same order with percent signs added,
	 * so one index selects the matching text in either array.
	 */
	private final static String[] storagerate_entry_string_with_percent= {"N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%",
			 "N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%",
			 "N:20% E:40% P:40%", "N:30% E:30% P:40%", "N:40% E:20% P:40%",
			 "N:20% E:30% P:50%", "N:30% E:20% P:50%",
			 "N:20% E:20% P:60%",
			 "N:40% E:60% P:0%", "N:50% E:50% P:0%", "N:60% E:40% P:0%"};
	
	// 사용자 정보 수정 메뉴 추가 Added Config.
    //	SUPPORT USER INFORMATION FEATURE
    public static boolean ENABLE_USER_INFO_FEATURE = false;
    
    /**
     * Raised together with the speed alert and user info switches for both recognised config
     * versions, and cleared with them for any other type.
     */
    public static boolean ENABLE_TIMESYNC = false;
    
	// Add Language menu on Configuration
    public static boolean ENABLE_LANGUAGE = false;

	/**
	 * Chooses between two pairs of quality arrays. createFWPreferenceHierarchy and UpdateSummary
	 * both test it, and they must agree so that a summary index names the same entry the list
	 * shows. Being static, it keeps an earlier instance's value wherever onCreate does not assign
	 * it, as in storage-path mode with config 1.060.
	 */
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;

	/**
	 * Scratch array that UpdateSummary reloads from resources in each list case; nothing else
	 * reads it.
	 */
	private String[] PreferenceTextArray;

	/**
	 * Link to the device, taken from the application only when the intent reports config 1.06 or
	 * later for the matching model; otherwise it stays null. Success paths close it and set it
	 * back to null, and every use checks for null first, so null means no link commands are sent.
	 */
	private CommuManager mCommuManager;						///< WIFI mode service
	private String mParamStr;
	private int mWifiPortVal;								///< Port of Wifi Server
	private String mMacStr;									///< MAC Address of Blackvue Device connected via WIFI
	/**
	 * Sent with mIdStr in the upload URL and Basic header when authentication is required, and
	 * given to the HTTP client as credentials for the config download.
	 */
	private String mPasswordStr;							///< password of Manager Account
	private String mIdStr;									///< username of Manager Account
    /**
     * Selects the tree to build. Only the value 6 produces any settings.
     */
	// }} Constants
	////////////////////////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////////////////////
	// {{ Local variables
	//////////////////////////////////////////////////////////////////////////////////////////////
	private int mConfMode;
	/**
	 * Null selects storage-path mode, where config.ini is read and edited under the "path" extra
	 * and nothing is uploaded; non-null selects Wi-Fi mode with download, upload and link
	 * commands.
	 */
	private String mWifiIpStr;								///< Device IP
	/**
	 * Model and config version from the intent; onCreate and finish both need the version to parse
	 * to at least 1.06 and the model to equal the model string before they use the link.
	 */
	private String mFWModelName;
	private String mFWOptionName;
	private String mFWVersionName;
	/**
	 * Handle on prog2.ini; every read or write helper replaces it with a fresh INIFile, so it
	 * holds nothing between calls.
	 */
	private INIFile AppIniConfig;
	/**
	 * Private copy of the device's config.ini. httpGetAsyncTask writes it under the name
	 * net_config.ini through openFileOutput, iniConfig is loaded from it, and the upload task
	 * posts it back.
	 */
	private String mNetConfigIniPath;
	private String mFWConfVersionName;
	/**
	 * Must already exist when onCreate runs in Wi-Fi mode; it is read into iniVersion and written
	 * back only when Save is pressed.
	 */
	private String mNetVersionIniPath;
	/**
	 * Storage-path files under the "Config" folder of the path extra; config.ini there is edited
	 * in place, each change saved as it is made.
	 */
	private String mSDVersionIniPath;
	private String mSDConfigIniPath;
	private String mDefaultExternalRootPath;

	/**
	 * Checked unless the stored colour is "7".
	 */
	// set LED color in normal mode
	private CheckBoxPreference LEDNormalModeColorCheckBox, LEDParkingModeColorCheckBox; 
	
	/**
	 * Seek bar end labels. They must be loaded before a tree is built because the seek bar
	 * constructors take them, which is why onCreate and initMainConfiguration both load them
	 * first.
	 */
	private String				insensitive_str=null;
	private String 				sensitive_str=null;
	private String				bright_str=null;
	private String 				normal_str=null;
	private String 				quieter_str=null;
	private String 				louder_str=null;
	
	/**
	 * Kept so that onPause can cancel an upload still running.
	 */
	private UploadAsyncTask     mUploadAsyncTask = null;
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;
	private boolean 			shared_pref_change_listener=false;
	
	// set when Wifi AP auth has been saved to ini
	private boolean				mSaveWIFIAuthToIni = false;
	/**
	 * Read from the intent; when true, Cancel sets result code 200000 before finishing.
	 */
	private boolean 			mGotoFileListBack = false;

	//reconfigurable preferences
    // Basic
    //********************************************************************
    // Layout Items
    //********************************************************************    
    // Date / Time TimeZone
	// }} Local variables
	////////////////////////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////////////////////
	// {{ Screen1 (Common screen)
	//////////////////////////////////////////////////////////////////////////////////////////////
	// set TimeZone
	private CustomListPreference TimeZoneList = null;
	private ButtonPreference mAutoSyncButtonPreferene=null;
    // Image Setting
	// set image setting
	private CustomListPreference ImageSettingList = null;
    // Profile type
	private CheckBoxPreference ProfileTypeCheckBox = null;
    // Video quality
	// set video quality
	private CustomListPreference VideoQualityList = null;
    // Brightness
	// set brightness
	private SeekBarPreference BrightnessSeekBar = null;
    // Wi-Fi signal & Checker Off
	// set signal checker
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    // Record
	// set normal record progress
	private CheckBoxPreference NormalRecordCheckBox = null;
	// set voicerecord in normal record
	private CheckBoxPreference VoiceRecordCheckBox = null;
    // Blackbox Setting
	// set date_display
	private CheckBoxPreference DateDisplayCheckBox = null;
	// set speedunit
	private CustomListPreference SpeedUnitList = null;
	// set normaltime
	private CustomListPreference NormalRecordTimeList = null;
	// set eventtime
	private CustomListPreference EventRecordTimeList = null;
	// set autoparking
	private CheckBoxPreference AutoParkingCheckBox = null;
    // Sensor
    // G sensor sensitivity
	// }} Screen1
	////////////////////////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////////////////////
	// {{ Screen2 (Common screen)
	//////////////////////////////////////////////////////////////////////////////////////////////
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null, NormalGSensorLeftRightSeekBar = null, NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null, ParkingGSensorLeftRightSeekBar = null, ParkingGSensorFrontBackSeekBar = null;
	// Motion Detection
	private SeekBarPreference MotionDetectionSeekBar = null;
	// Alerts
	// set speedalert
	private SpeedAlertPreference SpeedAlertDialog = null;
    // Etc
	// LED Settings
	// }} Screen2
	////////////////////////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////////////////////
	// {{ Screen3 (Common screen)
	//////////////////////////////////////////////////////////////////////////////////////////////
	// set ledRecordState
	private CheckBoxPreference LEDRecordStateCheckBox = null;
    // Voice Settings
	// set GuideStart
	private CheckBoxPreference StartGuideCheckBox = null;
	// set NormalRecordStart
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	// set event record start
	private CheckBoxPreference EventRecordStartCheckBox = null;
	// set record mode change
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	// set finish guide
	private CheckBoxPreference FinishGuideCheckBox = null;	
	// set speedalert voice
	private CheckBoxPreference	SpeedAlertVoiceCheckBox = null;
	private SeekBarPreference	VolumeSeekBar = null;
    // APAuth
	// set ap network auth
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	// set onstart
	private CheckBoxPreference OnStartCheckBox = null;
    // UserInfoDialog
	// APP Settings
	private UserInfoDialog mUserInfoDialog = null;
	// }} Screen3
	////////////////////////////////////////////////////////////////////////////////////////////////

	private INIFile iniConfig = null, iniVersion = null;
	
	/**
	 * Set just before the terminal dialogs and the stream-error branch close the screen. While
	 * true, finish skips telling the device to leave setting mode and goes straight to the
	 * platform finish.
	 */
	private boolean doGlobalCancel = false;
	
	private PTA_Application mGlobApplication;	

	/**
	 * Created only when ENABLE_LANGUAGE is on while the tree is built, otherwise null;
	 * InitPreferenceEvent checks it before attaching a listener.
	 */
	private CustomListPreference LanguageList = null;
	
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";
	
	//----------------------------------------------------------------------------------------------------//
	//## Handler for event-processing	
	final Handler uiHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created on the main thread as a field initializer, so messages from UploadAsyncTask
			// are handled there and may show dialogs. Each message carries its outcome under the
			// "type" key.
			super.handleMessage(msg);
			String type = msg.getData().getString("type");
			// Upload finished. With a link, event listening stops, the link is closed after a
			// one-second pause and the reboot notice is shown; without a link the message asks the
			// user to restart the device instead.
			if (type.compareTo("UploadSuccess")==0) {
				String msg_string = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
				if ( mCommuManager != null ){
					// Detached first so link events raised while the link shuts down no longer
					// reach onExternalDataChanged, which would post a stream error and end the
					// screen with code 8012.
					mCommuManager.setOnExternalDataChangeListener(null);
					
					try
					{
						Thread.sleep(1000);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
					
					try {
						mCommuManager.close();
						// Cleared so that finish, which tests for null, sends nothing over the
						// closed link.
						mCommuManager = null;
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					}

				}
				else
				{
					msg_string = getString(R.string.neet_to_restart_blackvue);
				}

				// Sets code 8011 and doGlobalCancel so the following finish goes straight to the
				// platform finish without link commands. The upload failure and time sync success
				// paths use the same code, so the caller cannot tell them apart by it.
				View.OnClickListener confirm_click = new View.OnClickListener()
				{
					public void onClick(View v) {
						Intent returnIntent = new Intent();
						setResult(8011, returnIntent);
						doGlobalCancel=true;
						ConfigurationWIFI_650GW_1CHActMain.this.finish();
					}
				};
				// Not cancelable, so the confirm button is the only way out of this dialog.
				CustomDialog alertDialog = new CustomDialog(ConfigurationWIFI_650GW_1CHActMain.this, R.drawable.dinfo, "", msg_string, confirm_click, false);
				alertDialog.setCancelable(false);
				alertDialog.show();
			}
			else if (type.compareTo("UploadFail")==0) {
				// The upload failed; the screen still closes with code 8011 once the user
				// confirms, and the local copy keeps the edits.
				String msg_string = getString(R.string.wifi_fw_error);

				View.OnClickListener confirm_click = new View.OnClickListener()
				{
					public void onClick(View v) {
						Intent returnIntent = new Intent();
						setResult(8011, returnIntent);
						doGlobalCancel = true;
						ConfigurationWIFI_650GW_1CHActMain.this.finish();
					}
				};
				CustomDialog alertDialog = new CustomDialog(ConfigurationWIFI_650GW_1CHActMain.this, R.drawable.dinfo, "", msg_string, confirm_click, false);
				alertDialog.setCancelable(false);
				alertDialog.show();
			}
		}
	};
	
	/**
	 * Handles link state, stream errors, time sync and language results. It is also created on the
	 * main thread, so its branches can show dialogs directly.
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msg_string;
			super.handleMessage(msg);

			String wifi_message_type=msg.getData().getString("wifi_message_type");
			if (wifi_message_type != null && wifi_message_type.compareTo("weak_signal")==0) {

			}
			else if (wifi_message_type != null && wifi_message_type.compareTo("no_signal_end")==0) {

			}
			
			String type = msg.getData().getString("type");
			// A missing type and plain state changes are both ignored; every branch below compares
			// against a non-null type.
			if (type == null || type.compareTo("CommuStateChanged")==0) {
				//DO NOTHING
			}
			else if (type.compareTo("CommuStreamError")==0 ) {
				// A stream error, from the link or from a failed language or time command, ends
				// the screen at once with code 8012; doGlobalCancel makes finish skip its link
				// command.
				Intent returnIntent = new Intent();
				setResult(8012, returnIntent);
				doGlobalCancel=true;
				ConfigurationWIFI_650GW_1CHActMain.this.finish();
			}
			else if (type.compareTo("AutoSyncSuccess")==0) {
				// Time sync succeeded: the first dialog confirms it and the second warns of the
				// reboot before closing with code 8011. The task already closed the link and
				// cleared mCommuManager before posting this.
				if ( mCommuManager != null ){
					mCommuManager.setOnExternalDataChangeListener(null);
				}	

				msg_string = getString(R.string.success_of_auto_sync);
				
				AlertDialog.Builder msg_new = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this)
				.setCancelable(false).setIcon(R.drawable.dinfo).setMessage(msg_string)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
						builder.setMessage(getString(R.string.wifi_will_be_disconnected_because_of_reboot))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent returnIntent = new Intent();
								setResult(8011, returnIntent);
								doGlobalCancel=true;
								ConfigurationWIFI_650GW_1CHActMain.this.finish();
							}
						});
						AlertDialog alert = builder.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					}
				});
				msg_new.show();
			}
			else if (type.compareTo("AutoSyncFail")==0) {
				// On failure the dialog only closes itself and the screen stays open for further
				// edits.
				msg_string = getString(R.string.failed_to_auto_sync);
				AlertDialog.Builder msg_new = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this).setIcon(R.drawable.dinfo).setMessage(msg_string).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
					}
				});
				msg_new.show();
			}
			else if( type.compareTo("LanguageChangeSuccess") == 0 )
			{
				// Language change succeeded: after confirmation the screen closes with code 100.
				// LanguageAsyncTask already closed the link and cleared mCommuManager, so finish
				// sends nothing.
				if ( mCommuManager != null ){
					mCommuManager.setOnExternalDataChangeListener(null);
				}	
				
				msg_string = getString(R.string.success_of_language_change);
				
				AlertDialog.Builder msg_new = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this).setCancelable(false).setIcon(R.drawable.dinfo).setMessage(msg_string).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
						Intent returnIntent = new Intent();
						setResult(100, returnIntent);
						finish();					
					}
				});
				msg_new.show();				
			}
			else if ( type.compareTo("LanguageChangeFail")==0 )
			{
				// As with the time sync failure, the screen stays open.
				msg_string = getString(R.string.failed_to_language_change);
				AlertDialog.Builder msg_new = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this).setIcon(R.drawable.dinfo).setMessage(msg_string).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
					}
				});
				msg_new.show();					
			}
		}
	};

	/**
	 * Picks the mode from the extras, validates the version file, sets the feature switches, and
	 * then either starts the config download (Wi-Fi) or builds the tree at once (storage path).
	 * Each error return leaves the screen without a preference tree, which onDestroy allows for.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set status bar color
		PTA_Application.setStatusBarColor(this);

		mGlobApplication = (PTA_Application)getApplicationContext();
		// Set Activity Orientation policy
		int nOreantationPolicy = mGlobApplication.isAutoRotation();
		// Same mapping as WriteAutoRotationCheckerConfig: 2 portrait, 1 landscape, anything else
		// unspecified.
		if( nOreantationPolicy == 2 )
		{
			// portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if ( nOreantationPolicy == 1 )
		{
			// landscape
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			// unspecified
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		mConfMode = 0;
		// getInt returns 0 when the extra is missing, which is neither 2 nor 6, so no settings
		// tree would be set.
		mConfMode = getIntent().getExtras().getInt("mode");
				
		// A present "ip" selects Wi-Fi mode and the block below; null selects storage-path mode.
		mWifiIpStr = getIntent().getExtras().getString("ip");
		if(mWifiIpStr != null){
			mWifiPortVal = getIntent().getExtras().getInt("port");	
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
			mMacStr = getIntent().getExtras().getString("mac");
			mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");
			
			String mPackageName = getPackageName();
			// Both paths point into the app's private files directory, where
			// download_from_http_with_auth writes net_config.ini through openFileOutput; the
			// version file must already be there.
			mNetConfigIniPath = "/data/data/" + mPackageName + "/files/net_config.ini";
			mNetVersionIniPath = "/data/data/" + mPackageName + "/files/net_version.bin";
			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");

			if(mFWModelName != null && mFWConfVersionName != null){
				// The config version is compared as a float, so "1.06" equals 1.06F and passes
				// while "1.05" does not. Only this combination, with the matching model, takes the
				// link from the application.
				if ((Float.compare(Float.parseFloat(mFWConfVersionName), 1.06F) >= 0)  
						&& mFWModelName.equals("650GW1CH")){
						mCommuManager = PTA_Application.getAmbaManager();
						// Registering makes onExternalDataChanged receive link events from here
						// on; the handlers detach it again before closing the link.
						if(mCommuManager != null){
							//set event listener
							mCommuManager.setOnExternalDataChangeListener(this);
						}
				}
			}			
			
			File fNetVersionIni = new File(mNetVersionIniPath);
			// Without the version file nothing can be checked, so the screen closes before any
			// download starts.
			if( fNetVersionIni.exists() == false ){	
				PTA_Application.showCustomToast(ConfigurationWIFI_650GW_1CHActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();		
				finish();
				return;
			}

			iniVersion = new INIFile(mNetVersionIniPath);
			String sFW_Model =  iniVersion.getStringProperty("firmware", "model");
			String sFW_ConfVer = iniVersion.getStringProperty("config", "version");
			String sFW_Language = iniVersion.getStringProperty("firmware", "language");
			mFWOptionName =  iniVersion.getStringProperty("local", "option");
			
			// Passes only when the model and version map to one of the two known types and the
			// version text matches exactly; otherwise checkVersion picks one of the error dialogs
			// below.
			if(_IsValidConfigVersion(sFW_Model, sFW_ConfVer, sFW_Language)){
				// setting from configuration version check
				EnDeviceModelType mDevType = mGlobApplication.ToModelType(sFW_Model, sFW_ConfVer, sFW_Language);

				// Config 1.060 enables speed alert, user info and time sync and keeps the fixed
				// video quality list.
				if( mDevType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_060 ) {
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;
					ENABLE_VIDEO_QUALITY_CHANGE = false;
				}
				else if ( mDevType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_061 ) {
					// Config 1.061 also allows the alternative quality list, and the language menu
					// when the firmware language is not "Korea" and the link reports a config
					// version of 1001 or more; with no link the menu is not switched on.
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;

					if(!sFW_Language.equals("Korea")){  // Korea is not support to Set Language option.
						if (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001) {
							ENABLE_LANGUAGE = true;
						}
					}

					ENABLE_VIDEO_QUALITY_CHANGE = true;
				}
				else {
					// Any other type clears these switches. This branch and the 1.060 one leave
					// ENABLE_LANGUAGE as it was, and being static it can keep a value set by an
					// earlier instance.
					ENABLE_SPEED_ALERT_FEATURE = false;
					ENABLE_USER_INFO_FEATURE = false;
					ENABLE_TIMESYNC = false;
					ENABLE_VIDEO_QUALITY_CHANGE = false;
				}
			}
			else {
				// Result codes: 1 shows the app-version message, 2 and -1 the disk-version
				// message, -3 and -2 the config file message, and each dialog closes the screen.
				// Any other value falls through and the download still starts.
				int ver_ret = mGlobApplication.checkVersion("650GW1CH", sFW_Model, sFW_ConfVer, sFW_Language);
				if (ver_ret == 1) {
					String err_msg = getString(R.string.low_app_version_error);
							
					// Not cancelable, so Yes, which finishes, is the only exit; the cancel
					// listener only dismisses.
					final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
					alert.setMessage(err_msg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
					}).setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dia){
							dia.dismiss();
						}
					});

					AlertDialog alertdlg = alert.create();
					alertdlg.setIcon(R.drawable.dinfo);
					alertdlg.show();	
					return; // invalid version; the dialog closes the screen.
				}
				else if (ver_ret == 2) {
					String err_msg = getString(R.string.low_disk_version_error);
					
					final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
					alert.setMessage(err_msg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dia){
							dia.dismiss();
						}
					});
					
					AlertDialog alertdlg = alert.create();
					alertdlg.setIcon(R.drawable.dinfo);
					alertdlg.show();	
					return; // invalid version; the dialog closes the screen.
				}
				else if (ver_ret == -1) {
					String err_msg = getString(R.string.low_disk_version_error);
					
					final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
					alert.setMessage(err_msg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dia){
							dia.dismiss();
						}
					});
					
					AlertDialog alertdlg = alert.create();
					alertdlg.setIcon(R.drawable.dinfo);
					alertdlg.show();	
					return; // invalid version; the dialog closes the screen.
				}
				else if(ver_ret == -3){
					String err_msg = getString(R.string.conf_file_error);
							
					final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
					alert.setMessage(err_msg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dia){
							dia.dismiss();
						}
					});
					
					AlertDialog alertdlg = alert.create();
					alertdlg.setIcon(R.drawable.dinfo);
					alertdlg.show();	
					return; // invalid version; the dialog closes the screen.
				}
				else if(ver_ret == -2){
					String err_msg = getString(R.string.conf_file_error);
							
					final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
					alert.setMessage(err_msg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dia){
							dia.dismiss();
						}
					});
					
					AlertDialog alertdlg = alert.create();
					alertdlg.setIcon(R.drawable.dinfo);
					alertdlg.show();	
					return; // invalid version; the dialog closes the screen.
				}				
			}
			
			String Url;
			// Both branches build the same URL without credentials; get_web_auth supplies the user
			// name and password through the HTTP client instead.
			if(PTA_Application.mIsAuthRequired == true){				
				Url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			}
			else{				
				Url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			}	
			// The download runs off the main thread and its onPostExecute passes the result to
			// initMainConfiguration, which builds the tree; the return below therefore skips the
			// rest of onCreate in Wi-Fi mode.
			httpGetAsyncTask mainGetTask = new httpGetAsyncTask();
			mainGetTask.setUrl(Url);		
			mainGetTask.execute();	
			return;
			
		}
		else{ // IP is null		
			// Storage-path mode: config.ini is read and edited directly under the given path. A
			// null or empty path skips the version checks altogether.
			String extPath = getIntent().getExtras().getString("path");
			if(extPath != null && extPath.compareTo("") != 0){
				mSDVersionIniPath = extPath + "/Config/version.bin"; 
				mSDConfigIniPath = extPath + "/Config/config.ini";  
								
				mDefaultExternalRootPath = extPath;		
				
				iniVersion = new INIFile(mSDVersionIniPath);								
				
				String sFW_Model =  iniVersion.getStringProperty("firmware", "model");
				String sFW_ConfVer = iniVersion.getStringProperty("config", "version");
				String sFW_Language = iniVersion.getStringProperty("firmware", "language");
				mFWOptionName =  iniVersion.getStringProperty("local", "option");
				
				if(_IsValidConfigVersion(sFW_Model, sFW_ConfVer, sFW_Language)){
					// setting from configuration version check
					EnDeviceModelType mDevType = mGlobApplication.ToModelType(sFW_Model, sFW_ConfVer, sFW_Language);

					// Same mapping as the Wi-Fi branch, except that ENABLE_VIDEO_QUALITY_CHANGE is
					// set only for 1.061.
					if( mDevType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_060 ) {
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;
					}
					else if ( mDevType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_061 ) {
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;

						if(!sFW_Language.equals("Korea")){  // Korea is not support to Set Language option.
							// mCommuManager is assigned only in the Wi-Fi branch, so in this mode
							// this test is false and the language menu is never switched on here.
							if (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001) {
								ENABLE_LANGUAGE = true;
							}
						}

						ENABLE_VIDEO_QUALITY_CHANGE = true;
					}
					else {
						ENABLE_SPEED_ALERT_FEATURE = false;
						ENABLE_USER_INFO_FEATURE = false;
						ENABLE_TIMESYNC = false;
					}
				}
				else {
					// Same result codes and dialogs as in Wi-Fi mode.
					int ver_ret = mGlobApplication.checkVersion("650GW1CH", sFW_Model, sFW_ConfVer, sFW_Language);
					if (ver_ret == 1) {
						String err_msg = getString(R.string.low_app_version_error);
								
						final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
						alert.setMessage(err_msg)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										finish();
									}
						}).setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dia){
								dia.dismiss();
							}
						});

						AlertDialog alertdlg = alert.create();
						alertdlg.setIcon(R.drawable.dinfo);
						alertdlg.show();	
						return; // invalid version; the dialog closes the screen.
					}
					else if (ver_ret == 2) {
						String err_msg = getString(R.string.low_disk_version_error);
						
						final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
						alert.setMessage(err_msg)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dia){
								dia.dismiss();
							}
						});
						
						AlertDialog alertdlg = alert.create();
						alertdlg.setIcon(R.drawable.dinfo);
						alertdlg.show();	
						return; // invalid version; the dialog closes the screen.
					}
					else if (ver_ret == -1) {
						String err_msg = getString(R.string.low_disk_version_error);
						
						final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
						alert.setMessage(err_msg)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dia){
								dia.dismiss();
							}
						});
						
						AlertDialog alertdlg = alert.create();
						alertdlg.setIcon(R.drawable.dinfo);
						alertdlg.show();	
						return; // invalid version; the dialog closes the screen.
					}
					else if(ver_ret == -3){
						String err_msg = getString(R.string.conf_file_error);
								
						final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
						alert.setMessage(err_msg)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dia){
								dia.dismiss();
							}
						});
						
						AlertDialog alertdlg = alert.create();
						alertdlg.setIcon(R.drawable.dinfo);
						alertdlg.show();	
						return; // invalid version; the dialog closes the screen.
					}
					else if(ver_ret == -2){
						String err_msg = getString(R.string.conf_file_error);
								
						final AlertDialog.Builder alert = new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActMain.this);
						alert.setMessage(err_msg)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dia){
								dia.dismiss();
							}
						});
						
						AlertDialog alertdlg = alert.create();
						alertdlg.setIcon(R.drawable.dinfo);
						alertdlg.show();	
						return; // invalid version; the dialog closes the screen.
					}				
				}
				
			}
		}

		// Reached only in storage-path mode, since the Wi-Fi branch always returns; the labels
		// must exist before the seek bars are built.
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);			
		bright_str = getString(R.string.configuration_bright);	
		normal_str = getString(R.string.normal);	
		quieter_str = getString(R.string.configuration_quieter);	
		louder_str = getString(R.string.configuration_louder);		
		
		// Clears values left by an earlier session so that persistent preferences cannot show them
		// before the INI is loaded.
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		
		// Mode 2 builds the app-settings tree and 6 the firmware tree. Here mWifiIpStr is null, so
		// no Save/Cancel bar is added and each change is saved only by its own listener.
		if(mConfMode == 2){
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if(mConfMode == 6){
			setPreferenceScreen(createFWPreferenceHierarchy());
			if(mWifiIpStr != null)
				add_button_preference();
		}
		
		// Needs the screen just set; clears its SharedPreferences again before values are loaded
		// from the INI.
		RemovePreviousPreference();
		// A negative result means a value outside its allowed range, so the screen closes with a
		// slide animation instead of showing partial data.
		if( InitDynamicPreference() < 0) {
			PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}
		// Listeners go on last, so stores made while values load do not reach
		// onSharedPreferenceChanged, which would write them back to the INI.
		InitPreferenceEvent();
	}

	/**
	 * Finishes Wi-Fi start-up on the main thread once httpGetAsyncTask is done; iComm is the
	 * download result, 0 or -1. On -1 the screen closes through the overridden finish, which may
	 * still tell the device to leave setting mode; otherwise the steps mirror the end of onCreate.
	 */
	private void initMainConfiguration(int iComm){  		
		if( iComm < 0) {
			PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();	
			this.finish();
			return;
		}

		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
		
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		
		// Only Wi-Fi start-up calls this method, so mWifiIpStr is set and the firmware tree always
		// gets the Save/Cancel bar here.
		if( mConfMode == 2) {
			setPreferenceScreen(createAppPreferenceHierarchy());
		} else if( mConfMode == 6) {
			setPreferenceScreen(createFWPreferenceHierarchy());
			if (mWifiIpStr != null) {
				add_button_preference();
			}
		}
		
		RemovePreviousPreference();
		
		if(InitDynamicPreference()<0){
			PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}
		InitPreferenceEvent();    
	}
	 
	/**
	 * Maps the model, config version and language (both callers pass the language as the third
	 * argument) to a device type and returns true only when the version text equals that type's
	 * exact string. For example "1.061" with the 1.061 type passes, while "1.06" fails the plain
	 * string comparison though it is numerically equal.
	 */
	public boolean _IsValidConfigVersion(String strModelName, String strUibVer, String strFwVersion) {
		String strCfgVer = null;
		switch (mGlobApplication.ToModelType(strModelName, strUibVer, strFwVersion)) {
		case EnDeviceModelType650GW_1CH_1_060:
			strCfgVer = "1.060";
			break;
		case EnDeviceModelType650GW_1CH_1_061:
			strCfgVer = "1.061";
			break;
		default:
			return false;
		}
		
		return strCfgVer.compareTo(strUibVer) == 0 ? true: false;
	}
	
	/**
	 * Adds a Save/Cancel bar over the bottom of the content view. inflate with a root attaches the
	 * layout to that root and returns the root, so buttonLayout is the vertical LinearLayout
	 * itself and is the view added to the content frame.
	 */
	public void add_button_preference(){
		FrameLayout mainLayout = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout LL = new LinearLayout(this);
		LL.setOrientation(LinearLayout.VERTICAL);
		LL.setGravity(Gravity.BOTTOM);
		View buttonLayout= LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, LL);
		
		// Every edit was already saved to the local INI by its listener. Save writes the version
		// INI, which holds any language chosen, and in Wi-Fi mode uploads the config copy in the
		// background.
		View SaveButton = buttonLayout.findViewById(R.id.alarm_save);
		SaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWifiIpStr != null) {								
					iniVersion.save();
					mUploadAsyncTask=new UploadAsyncTask();
					mUploadAsyncTask.execute();		
				} else {
					iniVersion.save();
					iniConfig.save();
					finish();
				}
			}
		});
		
		// Cancel uploads nothing; in Wi-Fi mode the edits stay only in the local copy, which the
		// next download overwrites.
		Button CancelButton = (Button)buttonLayout.findViewById(R.id.alarm_cancel);
		CancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mGotoFileListBack==true ) {
					Intent returnIntent = new Intent();
					setResult(200000, returnIntent);
				}
				// Goes through the overridden finish, which may tell the device to leave setting
				// mode.
				finish();
			}
		});	
		
		mainLayout.addView(buttonLayout);
	}
	
	/**
	 * Posts the local config copy to the device's upload.cgi as a two-part multipart form: a
	 * "FileType" field holding "config" and a "FileData" file part. Returns 0 once the response
	 * body has been read and -1 on any I/O error; it runs on UploadAsyncTask's background thread.
	 */
	public int  upload_blackvue_config() {
		String strUrl="";
		// With authentication required, the credentials appear both in the URL and, further down,
		// in an explicit Basic Authorization header.
		if(PTA_Application.mIsAuthRequired==true){
			strUrl = "http://"+mIdStr+":"+mPasswordStr+"@"+mWifiIpStr+":"+String.valueOf(mWifiPortVal)+"/upload.cgi";
		}
		else {
			strUrl = "http://"+mWifiIpStr+":"+String.valueOf(mWifiPortVal)+"/upload.cgi";
		}
		
		String uploadFilePath=mNetConfigIniPath;
		
		int bytesRead=0;
		int bytesAvailable=0;
		int bufferSize=0;
		byte[] buffer;
		// Upper limit for one read, 1 MiB.
		int maxBufferSize=1*1024*1024;
		// Declared in the Content-Type header; each part delimiter written below is five dashes
		// followed by this string.
		String boundary = "*****";
		URL url;
		FileInputStream fis=null;
		DataOutputStream wr = null;
		HttpURLConnection httpCon;
		try{
			Log.e("BlackVue", "Inside second Method");
			fis = new FileInputStream(new File(uploadFilePath));
			url = new URL(strUrl);
			httpCon = (HttpURLConnection) url.openConnection();
			httpCon.setDoInput(true);
			httpCon.setDoOutput(true);
			httpCon.setUseCaches(false);
			httpCon.setRequestMethod("POST");
			httpCon.setRequestProperty("Connection", "Keep-Alive");
			httpCon.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
			if(PTA_Application.mIsAuthRequired==true)
				httpCon.setRequestProperty("Authorization", "Basic "+Base64.encodeToString((mIdStr+":"+mPasswordStr).getBytes(), Base64.NO_WRAP));
			wr = new DataOutputStream(httpCon.getOutputStream());
			String upload_file_path_str="";

			upload_file_path_str = "-----"+boundary+"\r\n";
			Log.d("BlackVue", upload_file_path_str);
			wr.writeBytes(upload_file_path_str);	
			
			upload_file_path_str = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
			Log.d("BlackVue", upload_file_path_str);
			wr.writeBytes(upload_file_path_str);
			Log.d("BlackVue", "\r\n");
			wr.writeBytes("\r\n");
			Log.d("BlackVue", "config");
			wr.writeBytes("config");
			
			//upload config.ini
			upload_file_path_str = "-----"+boundary+"\r\n";
			Log.d("BlackVue", upload_file_path_str);
			wr.writeBytes(upload_file_path_str);	
			
			upload_file_path_str = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + "\r\n";
			Log.d("BlackVue", upload_file_path_str);
			wr.writeBytes(upload_file_path_str);
			
			upload_file_path_str = "Content-Type: application/octet-stream" + "\r\n";
			Log.d("BlackVue", upload_file_path_str);
			wr.writeBytes(upload_file_path_str);
			Log.d("BlackVue", "\r\n");
			wr.writeBytes("\r\n");
			
			// available() sizes each read; for a local file it is the remaining byte count, capped
			// at 1 MiB. For a 3000-byte file the first read takes all 3000 bytes, available() then
			// gives 0, read(buffer, 0, 0) returns 0 and the loop ends. Later sizes never exceed
			// the first, so they always fit the buffer allocated here.
			bytesAvailable = Math.min(fis.available(), maxBufferSize);
			bufferSize=bytesAvailable;
			buffer =new byte[bufferSize];
			bytesRead=fis.read(buffer, 0, bufferSize);

			while(bytesRead>0){
				wr.write(buffer, 0, bytesRead);
				bytesAvailable=Math.min(fis.available(), maxBufferSize);
				bufferSize=bytesAvailable;
				bytesRead=fis.read(buffer, 0, bufferSize);
			}

			Log.d("BlackVue", "\r\n");
			wr.writeBytes("\r\n");
			
			// The closing delimiter is written only when the firmware version in the version INI
			// is 9.000 or more, so "9.100" gets it and "8.500" does not; a missing version skips
			// it.
			String version= this.iniVersion.getStringProperty("firmware","version");
			
			if(version!=null && Float.valueOf(version)>=Float.valueOf("9.000")){
				upload_file_path_str = "-----"+boundary+"-----"+"\r\n";
				Log.d("BlackVue", upload_file_path_str);
				wr.writeBytes(upload_file_path_str);	
			}
			
			// Flushing and closing the request stream hands the complete body to the connection
			// before the response is read.
			fis.close();	
			wr.flush();
			wr.close();
		}
		catch(MalformedURLException e){
			// Both streams are closed quietly so neither stays open, and -1 tells UploadAsyncTask
			// to report UploadFail.
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			closeQuietly(wr);
			closeQuietly(fis);
	    	return -1;
	    }
		catch(IOException e){
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			closeQuietly(wr);
			closeQuietly(fis);
	    	return -1;
	    }
		
        try{
        	// Reading the response completes the exchange. The lines are only logged, so any
        	// readable response counts as success; for an error status such as 404, getInputStream
        	// throws IOException and the result is -1.
        	DataInputStream inStream = new DataInputStream(httpCon.getInputStream());
        	String str;
        	while ((str = inStream.readLine()) != null){
        		Log.e("BlackVue","Server Response"+str);
        	}
        	inStream.close();
        }
        catch(IOException ioex){
        	Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
        	return -1;
        }
		
		return 0;
	}
	/**
	 * Builds the app-settings tree for mode 2, with one checkbox placed directly on the root; for
	 * any other mode the root stays empty.
	 */
	public PreferenceScreen createAppPreferenceHierarchy() {

		PreferenceManager manager = getPreferenceManager();
		PreferenceScreen root = manager.createPreferenceScreen(this);
		
		String title=null;
		String summary=null;
		
		// Setting
		if( mConfMode == 2) {
			PreferenceScreen setting = manager.createPreferenceScreen(this);
			setting.setTitle(this.getString(R.string.setting));
			setting.setSummary(this.getString(R.string.setting));
			{

					WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);	
					WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
					// InitDynamicPreference looks this box up by this key, so the two must stay
					// equal.
					WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
					title= getString(R.string.WIFISIGNALCHECKER);
					WifiSignalCheckerOffCheckBox.setTitle(title);
					summary= getString(R.string.WIFISIGNALCHECKER);
					WifiSignalCheckerOffCheckBox.setSummary(summary);
					root.addPreference(WifiSignalCheckerOffCheckBox);
			

			}
		}
		
		return root;
	}

    /**
     * Builds the firmware tree for mode 6: basic, sensitivity, etc. and access-point sections,
     * plus a language list on the root. It assigns the preference fields that
     * InitDynamicPreference, UpdateSummary and InitPreferenceEvent use, and reads the speed alert,
     * user info, video quality and language switches, so those must be set first; fields behind a
     * switch that is off stay null.
     */
    @SuppressWarnings("deprecation")
    public PreferenceScreen createFWPreferenceHierarchy() {
        PreferenceManager pm = getPreferenceManager();
        PreferenceScreen root;
        root = pm.createPreferenceScreen(this);
        PTA_Application.getApplicationFullModelName("650GW1CH");
        root.setTitle(getString(R.string.firmware));   // Firmware

        if (mConfMode == 6) {
            // Basic section: the time zone list at its top, then the image and recording
            // subscreens.
            PreferenceScreen basic = pm.createPreferenceScreen(this);
            basic.setLayoutResource(R.layout.custom_preference_screen_main);
            basic.setTitle(getString(R.string.BASIC_SETTING));
            basic.setSummary(getString(R.string.BASIC_SETTING_DESCRIPTION));
            basic.setIcon(R.drawable.img_setting_basic);

            // Time zone
            TimeZoneList = new CustomListPreference(this);
            // Keys let these preferences store values in SharedPreferences. For lists and
            // checkboxes the INI is written by their change listeners, while
            // onSharedPreferenceChanged handles only the seek bar keys.
            TimeZoneList.setKey("TimeZone");
            TimeZoneList.setTitle(getString(R.string.BASIC_SETTING_TITLE_TIMEZONE));
            TimeZoneList.setSummary(getString(R.string.BASIC_SETTING_TITLE_TIMEZONE));
            TimeZoneList.setEntries(getResources().getStringArray(R.array.timezone_list));
            // Entries and values must have the same length and order; UpdateSummary looks up the
            // entry text in timezone_list after passing the index through changeTimezoneindex.
            TimeZoneList.setEntryValues(getResources().getStringArray(R.array.timezone_index));
            TimeZoneList.setDialogTitle(getString(R.string.BASIC_SETTING_TITLE_TIMEZONE));
            basic.addPreference(TimeZoneList);

            // Image
            PreferenceScreen image = pm.createPreferenceScreen(this);
            image.setLayoutResource(R.layout.custom_preference_screen);
            image.setTitle(getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING));
            image.setSummary(getString(R.string.resolution_quality_brightness));
            {
                final String title = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);

                ImageSettingList = new CustomListPreference(this);
                ImageSettingList.setLayoutResource(R.layout.custom_preference);
                ImageSettingList.setKey("ImageSetting");
                ImageSettingList.setTitle(title);
                ImageSettingList.setSummary(title);
                // UpdateSummary indexes this same list, and loading accepts INI values 0 to 3.
                ImageSettingList.setEntries(getResources().getStringArray(R.array.video_resolution_list_1ch));
                ImageSettingList.setEntryValues(getResources().getStringArray(R.array.video_resolution_index_1ch));
                ImageSettingList.setDialogTitle(title);

                image.addPreference(ImageSettingList);
            }

            // video profile quality type
            VideoQualityList = new CustomListPreference(this);
            VideoQualityList.setLayoutResource(R.layout.custom_preference);
            // Loading accepts 0 to 2 and falls back to 2 when the key is missing; the change
            // listener writes PROFILETYPE "0" only for the value 3.
            VideoQualityList.setKey("VideoQuality");
            VideoQualityList.setTitle(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));
            VideoQualityList.setSummary(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));
            // ENABLE_VIDEO_QUALITY_CHANGE selects which quality list is offered
            if (ENABLE_VIDEO_QUALITY_CHANGE == false) {
                VideoQualityList.setEntries(getResources().getStringArray(R.array.videoprofilequality_650GW_list));
                VideoQualityList.setEntryValues(getResources().getStringArray(R.array.videoprofilequality_650GW_index));
            }else{
                VideoQualityList.setEntries(
                        getResources().getStringArray(R.array.videoprofilequality_list_1_061));
                VideoQualityList.setEntryValues(
                        getResources().getStringArray(R.array.videoprofilequality_index_1_061));
                }
            VideoQualityList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE));
            image.addPreference(VideoQualityList);

            // Brightness
            BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
            // The bar is built with the numbers 1, 5 and 3 while the INI holds 0 to 4.
            // InitDynamicPreference adds one on load and the listeners subtract one on store, so
            // an INI value of 2 shows as 3.
            BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
            BrightnessSeekBar.setKey("Brightness");
            BrightnessSeekBar.setTitle(getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS));
            BrightnessSeekBar.setSummary(getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS));
            BrightnessSeekBar.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS));
            BrightnessSeekBar.setPersistent(true);
            image.addPreference(BrightnessSeekBar);
            basic.addPreference(image);

            // Recording Setting
            PreferenceScreen record = pm.createPreferenceScreen(this);
            record.setLayoutResource(R.layout.custom_preference_screen);
            record.setTitle(getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING));
            record.setSummary(getString(R.string.adjust_options));

            // NormalRecord
            NormalRecordCheckBox = new BBCheckBoxPreference(this);
            // Inverted mapping: a checked box is stored as "0" and an unchecked one as "1";
            // VoiceRecord, DateDisplay and AutoParking below follow the same rule.
            NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
            NormalRecordCheckBox.setKey("NormalRecord");
            NormalRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_NORMALRECORD));
            NormalRecordCheckBox.setSummary(getString(R.string.BASIC_SETTING_CONF_NORMALRECORD));
            record.addPreference(NormalRecordCheckBox);

            // VoiceRecord
            VoiceRecordCheckBox = new BBCheckBoxPreference(this);
            VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
            VoiceRecordCheckBox.setKey("VoiceRecord");
            VoiceRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_VOICERECORD));
            VoiceRecordCheckBox.setSummary(getString(R.string.BASIC_SETTING_CONF_VOICERECORD));
            record.addPreference(VoiceRecordCheckBox);

            // DateDisplay
            DateDisplayCheckBox = new BBCheckBoxPreference(this);
            DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
            DateDisplayCheckBox.setKey("DateDisplay");
            DateDisplayCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_DATETIME));
            DateDisplayCheckBox.setSummary(getString(R.string.BASIC_SETTING_CONF_DATETIME));
            record.addPreference(DateDisplayCheckBox);

            // SpeedUnit
            SpeedUnitList = new CustomListPreference(this);
            SpeedUnitList.setLayoutResource(R.layout.custom_preference);
            SpeedUnitList.setKey("SpeedUnit");
            SpeedUnitList.setTitle(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
            SpeedUnitList.setSummary(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
            SpeedUnitList.setEntries(getResources().getStringArray(R.array.speedunit_list));
            // Index 0 to 2 in the INI; UpdateSummary shows the matching speedunit_list entry.
            SpeedUnitList.setEntryValues(getResources().getStringArray(R.array.speedunit_index));
            SpeedUnitList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT));
            record.addPreference(SpeedUnitList);

            // NormalRecordTime
            NormalRecordTimeList = new CustomListPreference(this);
            // Stored by value text, not by index: loading passes the INI string, accepted only
            // from 1 to 3, to setValue, and the listener writes the chosen value back unchanged.
            NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
            NormalRecordTimeList.setKey("NormalRecordTime");
            NormalRecordTimeList.setTitle(getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT));
            NormalRecordTimeList.setSummary(getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT));
            NormalRecordTimeList.setEntries(getResources().getStringArray(R.array.recorddurationalways_list));
            NormalRecordTimeList.setEntryValues(getResources().getStringArray(R.array.recorddurationalways_index));
            NormalRecordTimeList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT));
            record.addPreference(NormalRecordTimeList);

            // EventRecordTime
            EventRecordTimeList = new CustomListPreference(this);
            // Same handling and range, 1 to 3, as the normal record time list.
            EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
            EventRecordTimeList.setKey("EventRecordTime");
            EventRecordTimeList.setTitle(getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT));
            EventRecordTimeList.setSummary(getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT));
            EventRecordTimeList.setEntries(getResources().getStringArray(R.array.recorddurationep_list));
            EventRecordTimeList.setEntryValues(getResources().getStringArray(R.array.recorddurationep_index));
            EventRecordTimeList.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT));
            record.addPreference(EventRecordTimeList);

            // AutoParking
            AutoParkingCheckBox = new BBCheckBoxPreference(this);
            AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
            AutoParkingCheckBox.setKey("AutoParking");
            AutoParkingCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING));
            AutoParkingCheckBox.setSummary(getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING));
            record.addPreference(AutoParkingCheckBox);
            basic.addPreference(record);

            root.addPreference(basic);

            // ======================
            // Sensitivity
            // ======================
            PreferenceScreen sensor = pm.createPreferenceScreen(this);
            // Sensitivity section: normal and parking G sensor screens, motion detection, and the
            // speed alert when enabled.
            sensor.setLayoutResource(R.layout.custom_preference_screen_main);
            sensor.setTitle(getString(R.string.SENSITIVITY_SETTING));
            sensor.setSummary(getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
            sensor.setIcon(R.drawable.img_setting_sensitivity);

            // Normal G Sensor
            PreferenceScreen nGSensor = pm.createPreferenceScreen(this);
            nGSensor.setLayoutResource(R.layout.custom_preference_screen);
            nGSensor.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
            {
                // Top & Bottom
                NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                // The key equals the INI key under Tab2; onSharedPreferenceChanged copies the
                // stored int there unchanged and loading accepts 0 to 100. The other sensor bars
                // follow the same pattern with their own keys.
                NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
                NormalGSensorTopBottomSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
                NormalGSensorTopBottomSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
                NormalGSensorTopBottomSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
                NormalGSensorTopBottomSeekBar.setPersistent(true);
                nGSensor.addPreference(NormalGSensorTopBottomSeekBar);

                // Left & Right
                NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
                NormalGSensorLeftRightSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
                NormalGSensorLeftRightSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
                NormalGSensorLeftRightSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
                NormalGSensorLeftRightSeekBar.setPersistent(true);
                nGSensor.addPreference(NormalGSensorLeftRightSeekBar);

                // Front & Back
                NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
                NormalGSensorFrontBackSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
                NormalGSensorFrontBackSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
                NormalGSensorFrontBackSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
                NormalGSensorFrontBackSeekBar.setPersistent(true);
                nGSensor.addPreference(NormalGSensorFrontBackSeekBar);
            }
            sensor.addPreference(nGSensor);

            // Parking G Sensor
            PreferenceScreen pGSensor = pm.createPreferenceScreen(this);
            pGSensor.setLayoutResource(R.layout.custom_preference_screen);
            pGSensor.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
            {
                // Top & Bottom
                ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                // The parking bars reuse the normal-mode title strings but store under their own
                // PARKINGSENSOR keys.
                ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
                ParkingGSensorTopBottomSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
                ParkingGSensorTopBottomSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
                ParkingGSensorTopBottomSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
                ParkingGSensorTopBottomSeekBar.setPersistent(true);
                pGSensor.addPreference(ParkingGSensorTopBottomSeekBar);

                // Left & Right
                ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
                ParkingGSensorLeftRightSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
                ParkingGSensorLeftRightSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
                ParkingGSensorLeftRightSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
                ParkingGSensorLeftRightSeekBar.setPersistent(true);
                pGSensor.addPreference(ParkingGSensorLeftRightSeekBar);

                // Front & Back
                ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
                ParkingGSensorFrontBackSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
                ParkingGSensorFrontBackSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
                ParkingGSensorFrontBackSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
                ParkingGSensorFrontBackSeekBar.setPersistent(true);
                pGSensor.addPreference(ParkingGSensorFrontBackSeekBar);
            }
            sensor.addPreference(pGSensor);

            PreferenceScreen motionDet = pm.createPreferenceScreen(this);
            motionDet.setLayoutResource(R.layout.custom_preference_screen);
            motionDet.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
            {
                // Detection Sensitivity
                MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                // Stored under MOTIONSENSOR in Tab2, 0 to 100 like the G sensor bars.
                MotionDetectionSeekBar.setKey("MOTIONSENSOR");
                MotionDetectionSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
                MotionDetectionSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
                MotionDetectionSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION));
                MotionDetectionSeekBar.setPersistent(true);
                motionDet.addPreference(MotionDetectionSeekBar);
            }
            sensor.addPreference(motionDet);

            // Built only when the switch is on; otherwise SpeedAlertDialog stays null, and every
            // later use is guarded by the same switch.
            if (ENABLE_SPEED_ALERT_FEATURE) {
                // Speed Alert
                SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
                // Its change value arrives as three fields joined by "####", which the listener in
                // InitPreferenceEvent splits.
                SpeedAlertDialog.setKey("SENS_SPEEDALERT");
                SpeedAlertDialog.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
                SpeedAlertDialog.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
                SpeedAlertDialog.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT));
                SpeedAlertDialog.setPersistent(true);
                sensor.addPreference(SpeedAlertDialog);
            }

            root.addPreference(sensor);

            // ======================
            // Etc.
            // ======================
            PreferenceScreen etc = pm.createPreferenceScreen(this);
            // Etc. section: LEDs, sound prompts, volume and, when enabled, user info.
            etc.setLayoutResource(R.layout.custom_preference_screen_main);
            etc.setTitle(getString(R.string.ETCETERA_SETTING));
            etc.setSummary(getString(R.string.ETCETERA_SETTING_DESCRIPTION));
            etc.setIcon(R.drawable.img_setting_others);

            // LED Display

            // LED2
            LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
            // Checked means "1" under LED2 in Tab3, the direct mapping, unlike the record boxes.
            LEDRecordStateCheckBox.setKey("LED2");
            LEDRecordStateCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW));
            LEDRecordStateCheckBox.setSummary(getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW));
            etc.addPreference(LEDRecordStateCheckBox);

            // Security LED
            PreferenceScreen led1 = pm.createPreferenceScreen(this);
            led1.setLayoutResource(R.layout.custom_preference_screen);
            led1.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED));
            led1.setSummary(getString(R.string.normal_parking));
            {
                // NormalModeColor
                LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
                // The two colour boxes get no key, so they are not stored in SharedPreferences;
                // their values reach the INI only through their change listeners, as "1" for
                // checked and "7" for unchecked.
                LEDNormalModeColorCheckBox
                        .setTitle(getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR));
                LEDNormalModeColorCheckBox
                        .setSummary(getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR));
                led1.addPreference(LEDNormalModeColorCheckBox);

                // ParkingModeColor
                LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
                LEDParkingModeColorCheckBox
                        .setTitle(getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR));
                LEDParkingModeColorCheckBox
                        .setSummary(getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR));
                led1.addPreference(LEDParkingModeColorCheckBox);
            }
            etc.addPreference(led1);

            // Sound & Speaker
            PreferenceScreen sound = pm.createPreferenceScreen(this);
            sound.setLayoutResource(R.layout.custom_preference_screen);
            sound.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
            sound.setSummary(getString(R.string.adjust_selections));
            {
                StartGuideCheckBox = new BBCheckBoxPreference(this);
                StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                // The voice boxes use the direct mapping: checked is "1" under the same key in
                // Tab3.
                StartGuideCheckBox.setKey("STARTVOICE");
                StartGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART));
                StartGuideCheckBox.setSummary(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART));
                sound.addPreference(StartGuideCheckBox);

                NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
                NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
                NormalRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART));
                NormalRecordStartCheckBox
                        .setSummary(getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART));
                sound.addPreference(NormalRecordStartCheckBox);

                EventRecordStartCheckBox = new BBCheckBoxPreference(this);
                EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
                EventRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART));
                EventRecordStartCheckBox
                        .setSummary(getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART));
                sound.addPreference(EventRecordStartCheckBox);

                RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
                RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
                RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
                RecordModeChangeCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE));
                RecordModeChangeCheckBox
                        .setSummary(getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE));
                sound.addPreference(RecordModeChangeCheckBox);

                // End Verbal Guide
                FinishGuideCheckBox = new BBCheckBoxPreference(this);
                FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                FinishGuideCheckBox.setKey("ENDVOICE");
                FinishGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND));
                FinishGuideCheckBox.setSummary(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND));
                sound.addPreference(FinishGuideCheckBox);

                if (ENABLE_SPEED_ALERT_FEATURE) {
                    // SpeedAlert Verbal Guide
                    SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
                    // Shares the speed alert switch with SpeedAlertDialog, so both exist or
                    // neither does.
                    SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                    SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
                    SpeedAlertVoiceCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE));
                    SpeedAlertVoiceCheckBox.setSummary(getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE));
                    sound.addPreference(SpeedAlertVoiceCheckBox);
                }
            }
            etc.addPreference(sound);

            // Volume
            VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
            // Stored unchanged under VOLUME in Tab3 by onSharedPreferenceChanged; loading accepts
            // 0 to 100.
            VolumeSeekBar.setKey("VOLUME");
            VolumeSeekBar.setTitle(getString(R.string.ETCETERA_SETTING_VOLUME));
            VolumeSeekBar.setSummary(getString(R.string.ETCETERA_SETTING_VOLUME));
            VolumeSeekBar.setDialogTitle(getString(R.string.ETCETERA_SETTING_VOLUME));
            VolumeSeekBar.setPersistent(true);
            etc.addPreference(VolumeSeekBar);

            // User Info
            if (ENABLE_USER_INFO_FEATURE) {
                // Starts empty; loading fills in the userString value from Tab3 when it is
                // present.
                mUserInfoDialog = new UserInfoDialog(this, "");
                mUserInfoDialog.setKey("USER_INFO_TEXT");
                mUserInfoDialog.setTitle(getString(R.string.ETCETERA_SETTING_USER_INFO_REG));
                mUserInfoDialog.setSummary(getString(R.string.ETCETERA_SETTING_USER_INFO_REG));
                mUserInfoDialog.setDialogTitle(getString(R.string.ETCETERA_SETTING_USER_INFO_REG));
                mUserInfoDialog.setPersistent(true);
                etc.addPreference(mUserInfoDialog);
            }

            root.addPreference(etc);

            // ======================
            // AP Auth
            // ======================
            PreferenceScreen apAuth = pm.createPreferenceScreen(this);
            // Access-point section: the onstart box and the login name and password.
            apAuth.setLayoutResource(R.layout.custom_preference_screen_main);
            apAuth.setTitle(getString(R.string.AUTH_SETTING));
            apAuth.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
            apAuth.setIcon(R.drawable.img_setting_wifiud);
            {

                // onstart
                OnStartCheckBox = new BBCheckBoxPreference(this);
                OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
                // Written to onstart in the Wifi section as "1" when checked and "0" otherwise; a
                // missing key loads as unchecked.
                OnStartCheckBox.setKey("onstart");
                OnStartCheckBox.setTitle(getString(R.string.WIFI_SETTING_CONF_ONSTART));
                OnStartCheckBox.setSummary(getString(R.string.WIFI_SETTING_CONF_ONSTART));
                apAuth.addPreference(OnStartCheckBox);

                mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
                // The chosen name and password come back to the change listener as
                // "name####password"; loading gives it the decoded password from the INI.
                mAPAuthConfiguration.setAuthMode(1);
                mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
                {
                    final String title = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);

                    mAPAuthConfiguration.setTitle(title);
                    mAPAuthConfiguration.setDialogTitle(title, true);
                }
                mAPAuthConfiguration.setSummary(getString(R.string.AP_AUTH_SETTING_DESC_LOGIN));

                apAuth.addPreference(mAPAuthConfiguration);
            }
            root.addPreference(apAuth);

            if (ENABLE_LANGUAGE) {
                // Placed directly on the root after the four sections and given no key, so its
                // choice is handled only by its change listener.
                LanguageList = new CustomListPreference(this, true, true);
                LanguageList.setTitle(getString(R.string.language_change));
                LanguageList.setSummary(getString(R.string.wifi_auto_sync_summary));
                LanguageList.setEntries(getResources().getStringArray(R.array.language_list));
                LanguageList.setEntryValues(getResources().getStringArray(R.array.language_index));
                LanguageList.setDialogTitle(getString(R.string.language_change));
                root.addPreference(LanguageList);
            }
        }
        return root;
    }

    /**
     * Needs a preference screen to have been set, since it clears that screen's SharedPreferences;
     * callers run it between setPreferenceScreen and InitDynamicPreference.
     */
    public void RemovePreviousPreference() {
    	SharedPreferences shared = getPreferenceScreen().getSharedPreferences();
	    SharedPreferences.Editor editor = shared.edit();
	    editor.clear();
	    editor.commit();
    }
    
    /**
     * Refreshes one preference's summary. List categories use selectedEntryIndex to pick entry
     * text from the array the list shows, seek bar categories print the number, and the rest show
     * convertedValue; categories without a case, such as E_StorageRate, change nothing. Callers
     * pass only categories whose preferences were built.
     */
    public void UpdateSummary(ENUM_INI_CATEGORY enumValue, String convertedValue, int selectedEntryIndex) {
    	switch(enumValue) {
    	case E_TimeZone:
    		PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
    		// Callers pass the raw INI value (0 to 398); it is converted here before the lookup,
    		// just as loading converts it for setValueIndex.
    		selectedEntryIndex = PTA_Application.changeTimezoneindex(selectedEntryIndex);
    		String convertedValue_TimeZone = PreferenceTextArray[selectedEntryIndex];
    		TimeZoneList.setSummary(convertedValue_TimeZone);
	    	break;
    	case E_ImageSetting:
    		PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list_1ch);
    		// The listener only offers valid indexes, and loading rejects values above 3 before
    		// calling here.
    		convertedValue = PreferenceTextArray[selectedEntryIndex];
    		ImageSettingList.setSummary(convertedValue);
	    	break;
    	case E_PROFILETYPE:
    		ProfileTypeCheckBox.setSummary(convertedValue);
	    	break;
    	case E_VideoQuality:
    		// Must pick the same array as createFWPreferenceHierarchy did, or the summary names a
    		// different entry from the one shown.
    		if(!ENABLE_VIDEO_QUALITY_CHANGE) {
    			PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
    		} else {
    			PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_list_1_061);
    		}
    		convertedValue = PreferenceTextArray[selectedEntryIndex];
    		VideoQualityList.setSummary(convertedValue);
	    	break;
    	case E_Brightness:
    		// Callers pass the displayed 1 to 5 value, not the INI value, which is one lower.
    		BrightnessSeekBar.setSummary(String.valueOf(selectedEntryIndex));
	    	break;
    	case E_BlackVueWiFiSignal:
    		WifiSignalCheckerOffCheckBox.setSummary(convertedValue);
			break;
    	case E_NormalRecord:
    		NormalRecordCheckBox.setSummary(convertedValue);
			break;
    	case E_VoiceRecord:
    		VoiceRecordCheckBox.setSummary(convertedValue);
	    	break;
    	case E_DateDisplay:
    		DateDisplayCheckBox.setSummary(convertedValue);
			break;
    	case E_SpeedUnit:
    		PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
    		convertedValue = PreferenceTextArray[selectedEntryIndex];
    		SpeedUnitList.setSummary(convertedValue);
	    	break;
    	// The raw INI text, 1 to 3, is shown as the summary; both record time cases work this way.
    	case E_NormalRecordTime:
    		NormalRecordTimeList.setSummary(convertedValue);
	    	break;
    	case E_EventRecordTime:
    		EventRecordTimeList.setSummary(convertedValue);
    		break;
    	case E_AutoParking:
    		AutoParkingCheckBox.setSummary(convertedValue);
			break;
    	case E_NORMALSENSOR1:
    		NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
    	case E_NORMALSENSOR2:
    		NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
    	case E_NORMALSENSOR3:
    		NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
    	case E_PARKINGSENSOR1:
    		ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
 	   	case E_PARKINGSENSOR2:
 	   		ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
    	case E_PARKINGSENSOR3:
    		ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
    	case E_MOTIONSENSOR:
    		MotionDetectionSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
    	case E_SPEEDALERT:
    		// convertedValue is already formatted by the caller, for example "80 Km/h" or the off
    		// text.
    		SpeedAlertDialog.setSummary(convertedValue);
			break;
    	case E_LED2:
    		LEDRecordStateCheckBox.setSummary(convertedValue);
			break;
    	case E_NORMALCOLOR:
    		LEDNormalModeColorCheckBox.setSummary(convertedValue);
			break;
    	case E_PARKINGCOLOR:
    		LEDParkingModeColorCheckBox.setSummary(convertedValue);
			break;
    	case E_STARTVOICE:
    		StartGuideCheckBox.setSummary(convertedValue);
			break;
    	case E_NORMALSTARTVOICE:
    		NormalRecordStartCheckBox.setSummary(convertedValue);
			break;
    	case E_EVENTSTARTVOICE:
    		EventRecordStartCheckBox.setSummary(convertedValue);
			break;
    	case E_CHANGERECORDMODEVOICE:
    		RecordModeChangeCheckBox.setSummary(convertedValue);
			break;
    	case E_ENDVOICE:
    		FinishGuideCheckBox.setSummary(convertedValue);
			break;
    	case E_SPEEDALERTVOICE:
    		SpeedAlertVoiceCheckBox.setSummary(convertedValue);
			break;
    	case E_VOLUME:
    		VolumeSeekBar.setSummary(String.valueOf(selectedEntryIndex));
			break;
    	case E_USERINFO:
    		mUserInfoDialog.setSummary(convertedValue);
			break;
    	case E_AUTORUN:
    		OnStartCheckBox.setSummary(convertedValue);
    		break;
		default:
			break;
		}
	}

	/**
	 * Loads iniConfig and copies each value into its preference and summary. Returns -2 at the
	 * first value outside its range, leaving later preferences unloaded, and 0 otherwise. Keys
	 * read with parseInt or compareTo must be present; only VideoQuality, the speed alert keys,
	 * SPEEDALERTVOICE, onstart, userString and the access-point pair have a fallback.
	 */
	public int InitDynamicPreference()
	{
		// Wi-Fi mode reads the downloaded copy and storage-path mode the file under the path; the
		// listeners later save to this same file.
		iniConfig = (mWifiIpStr != null) ? new INIFile(new File(mNetConfigIniPath).getPath()) : new INIFile(mSDConfigIniPath);

		// {{ Screen 1
		if (mConfMode == 2)
		{
			ReadDefaultPlayerConfig();
			String wifiCheck = ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = ((CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker"));
			// "1" shows the box unchecked; any other value, including a missing key, shows it
			// checked.
			if (wifiCheck != null && wifiCheck.compareTo("1") == 0)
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

		if( mConfMode == 6 )
		{
			// All Tab1 values are read up front; StorageSetting is only range-checked further
			// down.
			String timezone 			= iniConfig.getStringProperty("Tab1", "TimeZone");
			String imageSetting 		= iniConfig.getStringProperty("Tab1", "ImageSetting");
			String brightness 			= iniConfig.getStringProperty("Tab1", "Brightness");
			String normalRecord 		= iniConfig.getStringProperty("Tab1", "NormalRecord");
			String voiceRecord 			= iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String dateDisplay 			= iniConfig.getStringProperty("Tab1", "DateDisplay");
			String speedUnit 			= iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String normalRecordTime 	= iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			String eventRecordTime 		= iniConfig.getStringProperty("Tab1", "EventRecordTime");
			String storageSetting 		= iniConfig.getStringProperty("Tab1", "StorageSetting");
			iniConfig.getStringProperty("Tab1", "StorageRate");	//사용 안함
			String autoParking 			= iniConfig.getStringProperty("Tab1", "AutoParking");

			// Time zone
			int val = Integer.parseInt(timezone);
			// 0 to 398 is accepted, so 398 loads and 399 returns -2.
			if (val < 0 || val > 398)
				return -2; // Invalid value

			// The list gets the converted index while UpdateSummary is given the raw value,
			// because it converts on its own.
			TimeZoneList.setValueIndex(PTA_Application.changeTimezoneindex(val));
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", val);

			if(ENABLE_LANGUAGE) {
				// The firmware language is matched exactly against language_string, and its
				// position selects the list entry. With no match the loop leaves tidx equal to the
				// array length, it is reset to 0, and the list is given no value.
				String lang = iniVersion.getStringProperty("firmware", "language");
				String arraylanglist[] = getResources().getStringArray(R.array.language_string);
				int tidx=0;
				for (String wlang : arraylanglist) {
					if (lang.equals(wlang)) {
						LanguageList.setValueIndex(tidx);
						break;
					}
					tidx++;
				}
				// unknown language falls back to the first entry
				if (tidx >= arraylanglist.length) {
					tidx = 0;
				}
				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", tidx);
			}

			// image setting
			val = Integer.parseInt(imageSetting);
			// Four image settings, 0 to 3.
			if (val < 0 || val > 3) return -2; // Invalid value

			ImageSettingList.setValueIndex(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", val);

			// video quality
			String videoq = iniConfig.getStringProperty("Tab1", "VideoQuality");
			// 2 is used when the key is missing; a present value outside 0 to 2 aborts loading.
			int vq = 2;
			if (videoq != null) {
				vq = Integer.parseInt(videoq);
				if (vq < 0 || vq > 2)
					return -2; // Invalid value
			}

			VideoQualityList.setValueIndex(vq);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", vq);

			// brightness
			val = Integer.parseInt(brightness);
			if (val < 0 || val > 4)
				return -2; // Invalid value
			// The INI holds 0 to 4 and the bar shows 1 to 5, so an INI 2 appears as 3.
			val = val + 1;
			BrightnessSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", val);

			// normal record
			if (normalRecord.compareTo("0") == 0)
			{
				// Inverted, as in the listener: "0" means enabled and any other value disabled.
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
			}
			else
			{
				NormalRecordCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
			}

			// voice record
			if (voiceRecord.compareTo("0") == 0)
			{
				VoiceRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
			}
			else
			{
				VoiceRecordCheckBox.setChecked(false);
				VoiceRecordCheckBox.setSummary("FALSE");
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
			}

			// date display feature
			if (dateDisplay.compareTo("0") == 0)
			{
				DateDisplayCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
			}
			else
			{
				DateDisplayCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
			}

			// speed unit
			val = Integer.parseInt(speedUnit);
			// Three units, 0 to 2.
			if (val < 0 || val > 2)
				return -2; // Invalid value

			SpeedUnitList.setValueIndex(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", val);

			// normal record time
			val = Integer.parseInt(normalRecordTime);
			// 1 to 3; unlike the index-based lists, the INI text itself is handed to setValue and
			// shown as the summary.
			if (val < 1 || val > 3)
				return -2; // Invalid value

			NormalRecordTimeList.setValue(normalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, normalRecordTime, 0);

			// event record time
			val = Integer.parseInt(eventRecordTime);
			if (val < 1 || val > 3)
				return -2; // Invalid value

			EventRecordTimeList.setValue(eventRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, eventRecordTime, 0);

			// storage setting
			val = Integer.parseInt(storageSetting);
			// Checked for range only; no preference shows it, but a value such as 2 still aborts
			// loading with -2.
			if (val < 0 || val > 1)
				return -2; // Invalid value

			// auto parking
			if (autoParking.compareTo("0") == 0)
			{
				AutoParkingCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
			}
			else
			{
				AutoParkingCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
			}
			// }} Screen 1

			// {{ Screen 2 ---------------------------------------------------------
			String normalGsensor1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String normalGsensor2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String normalGsensor3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			String parkingGsensor1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String parkingGsensor2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String parkingGsensor3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String motionSensor = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
			String speedAlertMode = iniConfig.getStringProperty("Tab2", "SpeedAlert");
			String kmLimitVal = iniConfig.getStringProperty("Tab2", "kmLimit");
			String mileLimitVal = iniConfig.getStringProperty("Tab2", "mileLimit");


			// normal gsensor1 (top~bottom)
			val = Integer.parseInt(normalGsensor1);
			// Each sensor level must be 0 to 100 and is shown unchanged, so 50 sets the bar to 50.
			if (val < 0 || val > 100)
				return -2; // Invalid value

			NormalGSensorTopBottomSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", val);

			// normal gsensor2 (left~right)
			val = Integer.parseInt(normalGsensor2);
			if (val < 0 || val > 100)
				return -2; // Invalid value

			NormalGSensorLeftRightSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", val);

			// normal gsensor3 (front~back)
			val = Integer.parseInt(normalGsensor3);
			if (val < 0 || val > 100)
				return -2; // Invalid value

			NormalGSensorFrontBackSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", val);

			// parking gsensor1 (top~bottom)
			val = Integer.parseInt(parkingGsensor1);
			if (val < 0 || val > 100)
				return -2; // Invalid value

			ParkingGSensorTopBottomSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", val);

			// parking gsensor2 (left~right)
			val = Integer.parseInt(parkingGsensor2);
			if (val < 0 || val > 100)
				return -2; // Invalid value

			ParkingGSensorLeftRightSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", val);

			// parking gsensor3 (front~back)
			val = Integer.parseInt(parkingGsensor3);
			if (val < 0 || val > 100)
				return -2; // Invalid value

			ParkingGSensorFrontBackSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", val);

			// motion sensor
			val = Integer.parseInt(motionSensor);
			if (val < 0 || val > 100)
				return -2; // Invalid value

			MotionDetectionSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", val);

			// Speed Alert
			if (ENABLE_SPEED_ALERT_FEATURE)
			{
				// Missing speed alert keys fall back to mode 2 and limits of 0, which load as an
				// off summary.
				speedAlertMode = (speedAlertMode == null) ? "2" : speedAlertMode;
				kmLimitVal = (kmLimitVal == null) ? "0" : kmLimitVal;
				mileLimitVal = (mileLimitVal == null) ? "0" : mileLimitVal;

				SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(speedAlertMode));
				SpeedAlertDialog.setSpeedAlertValInfo(kmLimitVal, mileLimitVal);

				// Mode 0 shows the km limit, such as "80 Km/h", mode 1 the mile limit with "Mph",
				// and 2 or 3 the off text; 4 or more returns -2.
				val = Integer.parseInt(speedAlertMode);
				if (val < 0 || val > 3)
					return -2; // Invalid value
				if (val == 0)
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT /*SPEED ALERT*/, kmLimitVal + " Km/h",
							-1);
				else if (val == 1)
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT /*SPEED ALERT*/, mileLimitVal + " Mph",
							-1);
				else
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT /*SPEED ALERT*/, getString(R.string.off),
							-1);
			}
			// }} Screen 2 ---------------------------------------------------------

			// {{ Screen 3 ---------------------------------------------------------
			iniConfig.getStringProperty("Tab3", "LED1");
			// Tab3 holds the LED, voice prompt, volume, AV out and user text values.
			String LED2 = iniConfig.getStringProperty("Tab3", "LED2");
			String NormalModeColor = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");	
			String ParkingModeColor = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
			String StartVoice = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String NormalStartVoice = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String EventStartVoice = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String SpeedAlertVoice = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
			String ChangeRecordModeVoice = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
			String EndVoice = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			String Volume = iniConfig.getStringProperty("Tab3", "VOLUME");
			String AVOut = iniConfig.getStringProperty("Tab3", "AVOUT");
			String UserInfoString = iniConfig.getStringProperty("Tab3", "userString");

			// LED2 (Red Led) control.
			if (LED2.compareTo("1") == 0)
			{
				// Direct mapping: "1" is on, any other value off.
				LEDRecordStateCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2 /* RED LED */, getString(R.string.enabled),
						0);
			}
			else
			{
				LEDRecordStateCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2 /* RED LED */, getString(R.string.disabled),
						0);
			}

			// LED1 Color (Normal Mode)
			if (NormalModeColor.compareTo("7") == 0)
			{
				// "7" means the colour is off and any other value shows checked. Toggling writes
				// "1" for checked and "7" for unchecked, so a stored colour other than those two
				// is replaced once the box is changed.
				LEDNormalModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.disabled), 0);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.enabled), 0);
			}

			// LED1 Color (Parking Mode)
			if (ParkingModeColor.compareTo("7") == 0)
			{
				LEDParkingModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.disabled), 0);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.enabled), 0);
			}

			// LED Voice (Start Voice)
			if (StartVoice.compareTo("1") == 0)
			{
				// Voice prompts use the direct mapping: "1" on, anything else off.
				StartGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE /* START GUIDE */, getString(R.string.enabled), 0);
			}
			else
			{
				StartGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE /* START GUIDE */, getString(R.string.disabled), 0);
			}

			// LED Voice (Normal Start Mode)
			if (NormalStartVoice.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				NormalRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
			}

			// LED Voice (Event Start Mode)
			if (EventStartVoice.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				EventRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
			}

			// LED Voice (Change Record Mode)
			if (ChangeRecordModeVoice.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
			}
			else
			{
				RecordModeChangeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
			}

			// LED Voice (Finish Guide)
			if (EndVoice.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE /* FINISH GUIDE */, getString(R.string.enabled), 0);
			}
			else
			{
				FinishGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE /* FINISH GUIDE */, getString(R.string.disabled), 0);
			}

			if (ENABLE_SPEED_ALERT_FEATURE)
			{
				if (SpeedAlertVoice == null) {
					// A missing value counts as off.
					SpeedAlertVoice = "0";
				}
				if (SpeedAlertVoice.compareTo("1") == 0) {
					SpeedAlertVoiceCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
				} else {
					SpeedAlertVoiceCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
				}
			}

			// LED Voice (Volume SeekBar)
			val = Integer.parseInt(Volume);
			// 0 to 100, shown unchanged.
			if (val < 0 || val > 100)
				return -2; // Invalid value
			VolumeSeekBar.setPos(val);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME /* VOLUME */, "", val);

			// AV OUT
			val = Integer.parseInt(AVOut);
			// AV out is only checked for 0 or 1; no preference shows it.
			if (val < 0 || val > 1)
			{
				return -2; // Invalid value
			}

			String apSsid;
			String ApWpa;
			PittaCrypto cypto = new PittaCrypto();
			// The password is kept encoded in the INI; it is decoded here for display, and the
			// auth listener encodes it again before writing.
			apSsid  = iniConfig.getStringProperty("Wifi", "ap_ssid");
			ApWpa = iniConfig.getStringProperty("Wifi","ap_pw");
			String OnStart = iniConfig.getStringProperty("Wifi","onstart");
			// Both keys must be present; otherwise the access-point preference is left without
			// values.
			if(apSsid != null && ApWpa != null) {
				ApWpa = cypto.PittaDecode(ApWpa);
				if (null != mWifiIpStr) {
					String make = iniVersion.getStringProperty("firmware", "model");
					if (make != null && make.compareTo("") != 0) {
						if (mMacStr != null && mMacStr.compareTo("") != 0) {
							// An empty name in Wi-Fi mode, with a model and MAC known, is shown as
							// a built default: "DR", the model, "-" and the MAC's last six hex
							// digits in upper case. For MAC aa:bb:cc:dd:ee:ff and model M this
							// gives DRM-DDEEFF.
							if (apSsid.compareTo("") == 0) {
								// empty SSID: build the default one from the model and the MAC address
								String defaultSsid = "DR" + make + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();
								mAPAuthConfiguration.setAuthInfo(defaultSsid, ApWpa);
							} else {
								mAPAuthConfiguration.setAuthInfo(apSsid, ApWpa);
							}
						} else {
							mAPAuthConfiguration.setAuthInfo(apSsid, ApWpa);
						}
					} else {
						mAPAuthConfiguration.setAuthInfo(apSsid, ApWpa);
					}
				} else {
					mAPAuthConfiguration.setAuthInfo(apSsid, ApWpa);
				}
			}

			// onstart control.
			if (null != OnStart && OnStart.compareTo("1") == 0)
			{
				OnStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
			}
			else
			{
				OnStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
			}

			// Loaded only when the switch is on and the key exists; otherwise the summary keeps
			// its title text.
			if (ENABLE_USER_INFO_FEATURE && null != UserInfoString)
			{
				mUserInfoDialog.setUsertInfo(UserInfoString);
				UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, UserInfoString, -1);
			}
		}

		return 0;
	}

    /**
     * Attaches the listeners that write user changes back: the SharedPreferences listener for seek
     * bars and one change listener for each other preference. Each listener updates the summary,
     * sets the INI key and saves the file at once, and returns true so the preference keeps the
     * new value; the guarded ones test the same switches used when the tree was built.
     */
    public void InitPreferenceEvent() {
        // Registered for every key; onSharedPreferenceChanged filters for the seek bar keys.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        if(mConfMode == 2){
            WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    // newValue is a Boolean, so its text is "true" or "false". The value goes to
                    // prog2.ini, not to the device config: "0" when checked and "1" when not.
                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled),0);
                        checkValue = "0";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled),0);
                        checkValue = "1";
                    }

                    WriteWIFISignalCheckerConfig(checkValue);

                    return true;
                }
            });
        }
        if(mConfMode == 6){
            TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The new value comes from timezone_index; it is saved first and then parsed
                    // for the summary, which converts it like a loaded value.
                    String Value = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "TimeZone", Value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone,"",Integer.parseInt(Value));

                    return true;
                }
            });

            ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String Value = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "ImageSetting", Value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting,"",Integer.parseInt(Value));

                    return true;
                }
            });

            // Both this listener and onSharedPreferenceChanged write Brightness with the same
            // one-lower shift, so whichever runs, a displayed 4 is stored as "3".
            BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String Value = newValue.toString();
                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness,"",Integer.parseInt(Value));

                    // the ini stores the brightness one below the displayed value
                    String mReWriteValue = Integer.toString(Integer.parseInt(Value) - 1);
                    iniConfig.setStringProperty("Tab1", "Brightness", mReWriteValue);
                    iniConfig.save();

                    return true;
                }
            });

            VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String Value = newValue.toString();

                    // 3 writes PROFILETYPE "0" and every other value "1", so 2 gives "1";
                    // VideoQuality itself is written as chosen.
                    if(Integer.parseInt(Value) == 3)
                    {
                        iniConfig.setStringProperty("Tab1", "PROFILETYPE", "0");
                    }
                    else
                    {
                        iniConfig.setStringProperty("Tab1", "PROFILETYPE", "1");
                    }

                    iniConfig.setStringProperty("Tab1", "VideoQuality", Value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality,"",Integer.parseInt(Value));

                    return true;
                }
            });

            NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    // Inverted mapping: checked writes "0" and unchecked "1".
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
                        checkValue = "0";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
                        checkValue = "1";
                    }

                    iniConfig.setStringProperty("Tab1", "NormalRecord", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
                        checkValue = "0";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
                        checkValue = "1";
                    }

                    iniConfig.setStringProperty("Tab1", "VoiceRecord", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
                        checkValue = "0";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
                        checkValue = "1";
                    }

                    iniConfig.setStringProperty("Tab1", "DateDisplay", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String Value = newValue.toString();
                    // The chosen speed unit index is written as text, then parsed again for the
                    // summary.
                    iniConfig.setStringProperty("Tab1", "SpeedUnit", Value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit,"",Integer.parseInt(Value));

                    return true;
                }
            });

            NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String Value = newValue.toString();
                    // Written and shown as the raw value text.
                    iniConfig.setStringProperty("Tab1", "NormalRecordTime", Value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime,Value,0);

                    return true;
                }
            });

            EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String Value = newValue.toString();
                    iniConfig.setStringProperty("Tab1", "EventRecordTime", Value);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime,Value,0);

                    return true;
                }
            });

            AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
                        checkValue = "0";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
                        checkValue = "1";
                    }

                    iniConfig.setStringProperty("Tab1", "AutoParking", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    // Direct mapping for LED2: checked writes "1".
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.enabled), 0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.disabled), 0);
                        checkValue = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "LED2", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    // Checked writes "1" and unchecked "7", the value that loading treats as off.
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.enabled), 0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.disabled), 0);
                        checkValue = "7";
                    }

                    iniConfig.setStringProperty("Tab3", "NORMALCOLOR", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.enabled), 0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.disabled), 0);
                        checkValue = "7";
                    }

                    iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    // Voice prompts store "1" for checked and "0" otherwise.
                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
                        checkValue = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "STARTVOICE", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,getString(R.string.enabled),0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,getString(R.string.disabled),0);
                        checkValue = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,getString(R.string.enabled),0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,getString(R.string.disabled),0);
                        checkValue = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,getString(R.string.enabled),0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,getString(R.string.disabled),0);
                        checkValue = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
                        checkValue = "0";
                    }

                    iniConfig.setStringProperty("Tab3", "ENDVOICE", checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            // Same switch as when the box was built, so it exists here.
            if(ENABLE_SPEED_ALERT_FEATURE){
                SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String checkValue = null;

                        String Value = newValue.toString();
                        if(Value.compareTo("true") == 0)
                        {
                            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE,getString(R.string.enabled),0);
                            checkValue = "1";
                        }
                        else
                        {
                            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE,getString(R.string.disabled),0);
                            checkValue = "0";
                        }

                        iniConfig.setStringProperty("Tab3","SPEEDALERTVOICE",checkValue);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // value arrives as "<ssid>####<password>"
                    String[] array ;
                    // String.split drops trailing empty strings, so "home####" yields one part and
                    // is ignored, while "####secret" yields an empty name and "secret".
                    array   = newValue.toString().split("####");

                    if(array.length == 2 && array[1]!= null){

                        String new_identifier = array[0];
                        String new_pass = array[1];
                        // Encoded before storing, matching the decoding done when loading.
                        String encodePass = new PittaCrypto().PittaEncode(new_pass);

                        // With no Wi-Fi IP or no MAC, the SSID is written exactly as given, even
                        // when empty, and no device name is substituted.
                        if(mWifiIpStr != null && mMacStr != null)
                        {
                            // Builds the same default name as loading: "DR", the model, "-" and
                            // the MAC's last six hex digits in upper case.
                            String model = iniVersion.getStringProperty("firmware", "model");
                            String macAddrTmp = mMacStr.replace(":","").substring(6).toUpperCase();
                            String modelname = "DR"+model+"-"+macAddrTmp;

                            if(new_identifier != null && new_identifier.compareTo("") != 0)
                            {
                                iniConfig.setStringProperty("Wifi", "ap_ssid", new_identifier);
                                iniConfig.setStringProperty("Wifi", "ap_pw", encodePass);
                                iniConfig.save();

                                mAPAuthConfiguration.setAuthInfo(new_identifier,new_pass);
                                mSaveWIFIAuthToIni = true;
                            }
                            else {
                                // An empty name is stored empty in the INI; only the shown name is
                                // the built default.
                                iniConfig.setStringProperty("Wifi", "ap_ssid", "");
                                iniConfig.setStringProperty("Wifi", "ap_pw", encodePass);
                                iniConfig.save();

                                mAPAuthConfiguration.setAuthInfo(modelname,new_pass);
                                mSaveWIFIAuthToIni = true;
                            }
                        }
                        else
                        {
                            iniConfig.setStringProperty("Wifi","ap_ssid",new_identifier);
                            iniConfig.setStringProperty("Wifi","ap_pw",encodePass);
                            iniConfig.save();

                            mAPAuthConfiguration.setAuthInfo(new_identifier,new_pass);
                            mSaveWIFIAuthToIni = true;
                        }
                    }

                    return true;
                }
            });

            OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String checkValue = null;

                    String Value = newValue.toString();
                    if(Value.compareTo("true") == 0)
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN,getString(R.string.enabled),0);
                        checkValue = "1";
                    }
                    else
                    {
                        UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN,getString(R.string.disabled),0);
                        checkValue = "0";
                    }

                    iniConfig.setStringProperty("Wifi","onstart",checkValue);
                    iniConfig.save();

                    return true;
                }
            });

            if(ENABLE_SPEED_ALERT_FEATURE){
                // The value is "mode####km####mile". Empty middle fields survive the split, so
                // "0########60" yields mode 0, km "" and mile "60", and km becomes "0"; an empty
                // mile field at the end is dropped by split, leaving two parts, and the change is
                // ignored.
                SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // value arrives as "<mode>####<km limit>####<mile limit>"
                        String[] array ;
                        array   = newValue.toString().split("####");

                        if(array.length == 3 && array[1] != null){
                            String mode = array[0];
                            String kmvalue = array[1];
                            String mileValue = array[2];

                            if(kmvalue == null || kmvalue.equals(""))
                                kmvalue = "0";

                            if(mileValue == null || mileValue.equals(""))
                                mileValue = "0";

                            if(mode == null || mode.equals(""))
                                mode = "2";

                            // The mode is parsed before anything is written, and the INI receives
                            // the text form.
                            int nMode = Integer.valueOf(mode);

                            // All three keys are written before a single save.
                            iniConfig.setStringProperty("Tab2","kmLimit",kmvalue);
                            iniConfig.setStringProperty("Tab2","mileLimit",mileValue);
                            iniConfig.setStringProperty("Tab2","SpeedAlert",mode);
                            iniConfig.save();

                            SpeedAlertDialog.setSpeedAlertMode(nMode);
                            SpeedAlertDialog.setSpeedAlertValInfo(kmvalue,mileValue);

                            // Same summary rule as loading: 0 shows km/h, 1 mph, anything else the
                            // off text.
                            if(nMode == 0)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,kmvalue+" Km/h",-1);
                            }
                            else if(nMode == 1)
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,mileValue+" Mph",-1);
                            }
                            else
                            {
                                UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,getString(R.string.off),-1);
                            }
                        }

                        return true;
                    }
                });
            }

            if(ENABLE_USER_INFO_FEATURE){
                mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String strUserInfo = newValue.toString();

                        if( strUserInfo != null){
                            // Stored as entered under userString in Tab3.
                            iniConfig.setStringProperty("Tab3", "userString", strUserInfo);
                            iniConfig.save();

                            mUserInfoDialog.setUsertInfo(strUserInfo);
                            UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO,strUserInfo,-1);
                        }

                        return true;
                    }
                });
            }

            if(ENABLE_LANGUAGE) {
                if (LanguageList != null) {
                    LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // newValue is an index into language_string. The string is set in both
                            // the firmware and software sections of the version INI, which reaches
                            // disk only when Save calls iniVersion.save, while LanguageAsyncTask
                            // sends the language to the device right away.
                            int nLanguage = Integer.valueOf(newValue.toString());
                            String strLanguage = getResources().getStringArray(R.array.language_string)[nLanguage];

                            iniVersion.setStringProperty("firmware", "language", strLanguage);
                            iniVersion.setStringProperty("software", "language", strLanguage);

                            LanguageAsyncTask mLanguageAsyncTask = new LanguageAsyncTask();
                            mLanguageAsyncTask.setLanguage(strLanguage);
                            mLanguageAsyncTask.execute();
                            UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", nLanguage);

                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Writes seek bar changes to the INI. Only Brightness, the six G sensor keys, MOTIONSENSOR and
     * VOLUME are acted on; the keys are distinct, so at most one branch runs per call, and values
     * are read with getInt and a default of 0.
     */
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ((key != null)) {
            boolean isEmpty = key.equals("");
            if (isEmpty != true) {
                boolean value;
                value = key.equals("Brightness");

                if (value == true) {
                    // With the shift below, a stored 4 becomes "3" in Tab1.
                    int level = preferences.getInt("Brightness",0);

                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", level);
                    // the ini file stores the brightness one lower than the preference
                    String levelStr = Integer.toString(level - 1);
                    this.iniConfig.setStringProperty("Tab1", "Brightness", levelStr);
                    this.iniConfig.save();
                }


                // Sensor levels are written unchanged to Tab2 under the same key, then the summary
                // is refreshed.
                value = key.equals("NORMALSENSOR1");
                if (value == true) {
                    int level = preferences.getInt("NORMALSENSOR1",0);
                    String levelStr = Integer.toString(level);
                    this.iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", levelStr);
                    this.iniConfig.save();
                    UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", level);
                } else {
                    value = key.equals("NORMALSENSOR2");
                    if (value == true) {
                        int level = preferences.getInt("NORMALSENSOR2",0);
                        String levelStr = Integer.toString(level);
                        this.iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", levelStr);
                        this.iniConfig.save();
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", level);
                    } else {
                        value = key.equals("NORMALSENSOR3");
                        if (value == true) {
                            int level = preferences.getInt("NORMALSENSOR3",0);
                            String levelStr = Integer.toString(level);
                            this.iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", levelStr);
                            this.iniConfig.save();
                            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", level);
                        } else {
                            value = key.equals("PARKINGSENSOR1");
                            if (value == true) {
                                int level = preferences.getInt("PARKINGSENSOR1",0);
                                String levelStr = Integer.toString(level);
                                this.iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", levelStr);
                                this.iniConfig.save();
                                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", level);
                            } else {
                                value = key.equals("PARKINGSENSOR2");
                                if (value == true) {
                                    int level = preferences.getInt("PARKINGSENSOR2",0);
                                    String levelStr = Integer.toString(level);
                                    this.iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", levelStr);
                                    this.iniConfig.save();
                                    UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", level);
                                } else {
                                    value = key.equals("PARKINGSENSOR3");
                                    if (value == true) {
                                        int level = preferences.getInt("PARKINGSENSOR3",0);
                                        String levelStr = Integer.toString(level);
                                        this.iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", levelStr);
                                        this.iniConfig.save();
                                        UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", level);
                                    } else {
                                        value = key.equals("MOTIONSENSOR");
                                        if (value == true) {
                                            int level = preferences.getInt("MOTIONSENSOR",0);
                                            String levelStr = Integer.toString(level);
                                            this.iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", levelStr);
                                            this.iniConfig.save();
                                            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", level);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                value = key.equals("VOLUME");
                if (value == true) {
                    // Volume is written unchanged to Tab3.
                    int level = preferences.getInt("VOLUME",0);
                    String levelStr = Integer.toString(level);
                    this.iniConfig.setStringProperty("Tab3", "VOLUME", levelStr);
                    this.iniConfig.save();
                    UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", level);
                }
            }
        }
    }


    /**
     * Sets USEPLAYER in prog2.ini, an app-level INI in the private files directory, creating an
     * empty file first when it is missing.
     */
    public void WriteDefaultPlayerConfig(String usePlayer) {
        File iniFile;

        String filesDir = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
        String iniPath = filesDir + "prog2.ini";
        iniFile = new File(iniPath);

        if (!iniFile.exists()) {
            try {
                // openFileOutput creates the file in the files directory named by the path above;
                // closing it at once leaves it empty for INIFile to read.
                openFileOutput("prog2.ini", MODE_PRIVATE).close();
            } catch (IOException e1) {
                e1.printStackTrace();		//create ini file
            }
        }

        this.AppIniConfig = new INIFile(iniFile.getPath());
        this.AppIniConfig.setStringProperty("APP", "USEPLAYER", usePlayer);

        this.AppIniConfig.save();
    }

    /**
     * Stores the Wi-Fi signal checker flag written by the mode-2 listener: "0" for checked, "1"
     * for unchecked.
     */
    public void WriteWIFISignalCheckerConfig(String signalChecker) {
        File iniFile;

        String filesDir = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
        String iniPath = filesDir + "prog2.ini";
        iniFile = new File(iniPath);

        if (!iniFile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE).close();
            } catch (IOException e1) {
                e1.printStackTrace();		//create ini file
            }
        }

        this.AppIniConfig = new INIFile(iniFile.getPath());
        this.AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", signalChecker);

        this.AppIniConfig.save();
    }


    /**
     * Returns USEPLAYER, or "0" when the key is missing.
     */
    public String ReadDefaultPlayerConfig() {
        File iniFile;
        String filesDir = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String iniPath = filesDir + "prog2.ini";
        iniFile = new File(iniPath);

        if (!iniFile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();        //create ini file
            }
        }
        this.AppIniConfig = new INIFile(iniFile.getPath());

        String usePlayer = this.AppIniConfig.getStringProperty("APP", "USEPLAYER");
        if (usePlayer == null) {
            usePlayer = "0";
        }
        return usePlayer;
    }

    /**
     * Returns null when the key is missing, which InitDynamicPreference shows as checked.
     */
    public String ReadWIFISignalCheckerConfig() {
        File iniFile;
        String filesDir = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String iniPath = filesDir + "prog2.ini";

        iniFile = new File(iniPath);

        if (!iniFile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();        //create ini file
            }
        }

        this.AppIniConfig = new INIFile(iniFile.getPath());
        String signalChecker = this.AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
        return signalChecker;
    }

    /**
     * Stores the rotation choice in the application and reapplies the orientation with the same
     * mapping as onCreate, so it takes effect without reopening the screen.
     */
    public void WriteAutoRotationCheckerConfig(String autoRotation) {
        mGlobApplication.WriteAutoRotationCheckerConfig(autoRotation);

        int rot = 0;
        rot = mGlobApplication.isAutoRotation();

        if (rot == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (rot == 1){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public String ReadAutoRotationCheckerConfig() {
        String autoRotation;

        autoRotation = mGlobApplication.ReadAutoRotationCheckerConfig();
        return autoRotation;
    }

    /**
     * Returns null when SWPLAYERCHECKER is missing.
     */
    public String ReadSWPlayerCheckerConfig() {
        File iniFile;
        String filesDir = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String iniPath = filesDir + "prog2.ini";
        iniFile = new File(iniPath);

        if (!iniFile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();        //create ini file
            }
        }

        this.AppIniConfig = new INIFile(iniFile.getPath());
        String swPlayerChecker = this.AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
        return swPlayerChecker;
    }

    /**
     * Sets SWPLAYERCHECKER in prog2.ini, creating the file first when it is missing.
     */
    public void WriteSWPlayerCheckerConfig(String swPlayerChecker) {
        File iniFile;
        String filesDir = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
        String iniPath = filesDir + "prog2.ini";
        iniFile = new File(iniPath);

        if (!iniFile.exists()){
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();		//create ini file
            }
        }

        this.AppIniConfig = new INIFile(iniFile.getPath());
        this.AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", swPlayerChecker);
        this.AppIniConfig.save();

  }

    /**
     * Download a single file from the device to Phone&&Pad
     *
     * @param serverAddress host used for the authentication scope
     * @param src source url
     * @param target name of the file written in the app's files directory
     * @param connTimeoutSec unused
     * @param downSize unused
     * @return 0 on success, -1 on failure
     */
    public int download_from_http_with_auth(String serverAddress, String src, String target, int connTimeoutSec, long downSize) {
        // get_web_auth returns null on any request failure or non-200 status, so -1 is returned
        // before the target file is opened and the previous copy stays untouched.
        InputStream in = get_web_auth(serverAddress, src);
        if (in == null) {
            return -1;
        }

        byte[] buffer = new byte[64 * 1024];
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing file, so a read error partway through leaves only
            // the bytes copied so far.
            fos = PTA_Application.getAppContext().openFileOutput(target, MODE_PRIVATE);
            bos = new BufferedOutputStream(fos);
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1)
                bos.write(buffer, 0, bytesRead);
            // The finally block still runs after this return and closes the streams.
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
                if (in != null)
                    in.close();
                // The buffered stream is closed before the file stream so its remaining buffered
                // bytes reach the file first; closing fos again afterwards has no further effect.
                if (bos != null)
                    bos.close();
                if (fos != null)
                    fos.close();
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Download specific url as an input stream.
     *
     * @param serverAddress host used for the authentication scope
     * @param src source url
     * @return input stream
     */
    private InputStream get_web_auth(String serverAddress, String src) {
        // A new client for each request; the credentials apply only to this host and the Wi-Fi
        // port, and the client uses them when that server asks for authentication.
        DefaultHttpClient client = new DefaultHttpClient();
        client.getCredentialsProvider().setCredentials(new AuthScope(serverAddress, mWifiPortVal), new UsernamePasswordCredentials(mIdStr, mPasswordStr));
        HttpGet get = new HttpGet(src);
        get.setHeader("Cache-Control", "no-cache");
        HttpResponse res;

        try {
            res = client.execute(get);
        } catch (ClientProtocolException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        // Only 200 counts; a 401 after rejected credentials or a 404 gives null.
        if (res.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }

        InputStream in;
        try {
            in = res.getEntity().getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The caller reads and closes this stream.
        return in;
    }


  /**
   * Shows a non-cancelable message whose only button closes the dialog, as AlertDialog buttons do
   * by default.
   */
  public void alert_ok_dialog(String msg)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(msg)
      .setCancelable(false)
      .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
        }
      })
      .setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          dialog.dismiss();
        }
      });

    AlertDialog alert = builder.create();
    alert.setIcon(R.drawable.dinfo);

    alert.show();
  }

    public void showCustomDialog(String Title, String Message) {
        CustomDialog customdialog = null;
        customdialog = new CustomDialog(this, R.drawable.dinfo, Title, Message, true, false);
        customdialog.show();
    }

    /**
     * In Wi-Fi firmware mode the back key calls the overridden finish directly; all other keys and
     * modes use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (mConfMode == 2) {
            ret = super.onKeyDown(keyCode, event);
        } else if (mConfMode == 6) {
            if ((mWifiIpStr != null) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                finish();
                ret = true;
            } else
                ret = super.onKeyDown(keyCode, event);
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    /**
     * Without doGlobalCancel in Wi-Fi mode, a live link to the matching model at 1.06 or later
     * first gets enterSetting(false). A negative result, a timeout or a protocol error still
     * finishes, and every path calls the platform finish exactly once.
     */
    @Override
    public void finish() {
        if (mWifiIpStr != null) {
            if (!doGlobalCancel) {
                // firmware 1.06 and later on the 650GW1CH is told to leave setting mode first
                if ((mFWModelName != null) && (mFWConfVersionName != null) && (Float.compare(Float.parseFloat(mFWConfVersionName), 1.06F) >= 0)) {
                    int retval;
                    if (mFWModelName.equals("650GW1CH")) {
                        if (mCommuManager != null) {
                            try {
                                retval = mCommuManager.enterSetting(false);
                                if (retval < 0) {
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
            } else {
                super.finish();
            }

        } else {
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The screen can be null when onCreate returned before setting a tree, for example after a
        // version error, so the unregister is skipped then.
        if (getPreferenceScreen() != null)
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, which removes the
        // progress display in its place.
        if (mUploadAsyncTask != null) {
            mUploadAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onClick(View v) {
        return;
    }

    /**
     * Link callback registered in onCreate; it only posts to uiHandler, so all UI work runs on the
     * main thread. There stream errors end the screen with code 8012, while state changes are
     * ignored.
     */
    @Override
    public void onExternalDataChanged(int _mode, int _subMode, int _result) {
        // Modes 1000-1005 report a state change, 2-5 and 10 a stream error; others are ignored
        if ((_mode == 1000) ||
                (_mode == 1001) ||
                (_mode == 1002) ||
                (_mode == 1003) ||
                (_mode == 1004) ||
                (_mode == 1005))
        {
            Message msg = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("type", "CommuStateChanged");
            bundle.putInt("mode", _mode);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        } else if ((_mode == 2) ||
                (_mode == 3) ||
                (_mode == 10) ||
                (_mode == 4) ||
                (_mode == 5)) {
            Message msg = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("type", "CommuStreamError");
            bundle.putInt("mode", _mode);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Uploads the config copy in the background behind a progress display. After a good upload it
     * waits one second and, with a link, calls saveSetting; errors from that call are only logged
     * and UploadSuccess is still reported, and every outcome goes to uiHander.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
        /**
         * Set in onCancelled; doInBackground checks it once the upload returns.
         */
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;

        public boolean isFileListFinished() {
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
            PTA_Application.createCustomProgress(ConfigurationWIFI_650GW_1CHActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            int uploadReturn = upload_blackvue_config();
            if (cancel_oper.getBoolean() == true) return null;

            if (uploadReturn < 0) {
                Message msg = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadFail");
                msg.setData(bundle);
                uiHander.sendMessage(msg);
            } else {
                // Without a link, success is reported without saveSetting, and uiHander then asks
                // the user to restart the device.
                if (mCommuManager != null) {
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
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadSuccess");
                msg.setData(bundle);
                uiHander.sendMessage(msg);
            }
            return null;
        }
    }

    /**
     * Downloads the device's config.ini into the private file net_config.ini without a progress
     * display, and hands the 0 or -1 result to initMainConfiguration on the main thread.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;
        private String strUrl = "";
        private int httpResult = -1;

        public void setUrl(String strUrl) {
            this.strUrl = strUrl;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            initMainConfiguration(httpResult);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // The target name must match the file name in mNetConfigIniPath, or iniConfig would
            // load a different file.
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);
            return null;
        }
    }

    /**
     * Sends the chosen language over the link. On success it closes the link, clears mCommuManager
     * and posts LanguageChangeSuccess; a negative result or a missing link posts
     * LanguageChangeFail; a timeout or protocol error posts CommuStreamError with mode 5, which
     * ends the screen with code 8012.
     */
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;
        private String strLanguage = "";

        /**
         * Must be called before execute, since doInBackground reads the field.
         */
        public void setLanguage(String strLanguage) {
            this.strLanguage = strLanguage;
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
            PTA_Application.createCustomProgress(ConfigurationWIFI_650GW_1CHActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            int csLangReturn = 0;

            try {
                csLangReturn = mCommuManager != null ? mCommuManager.setLanguage(this.strLanguage) : -1;
                if (csLangReturn >= 0) {
                    if (mCommuManager != null) {
                        try {
                            // Closing and clearing the link here means finish later sends nothing
                            // over it.
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }
                    }

                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeSuccess");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                } else {
                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeFail");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);

                    return null;
                }
            } catch (CommuTimeoutException e) {
                e.printStackTrace();

                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();

                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
            return null;
        }
    }

    /**
     * Same flow as LanguageAsyncTask but sends setTime, reporting AutoSyncSuccess, AutoSyncFail or
     * CommuStreamError with mode 5 to uiHandler.
     */
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;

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
            PTA_Application.createCustomProgress(ConfigurationWIFI_650GW_1CHActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            int csTimeReturn = 0;

            try {
                csTimeReturn = mCommuManager != null ? mCommuManager.setTime() : -1;
                if (csTimeReturn >= 0) {
                    if (mCommuManager != null) {
                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }
                    }

                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncSuccess");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                } else {
                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncFail");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                    return null;
                }
            } catch (CommuTimeoutException e) {
                e.printStackTrace();

                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();

                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }

            return null;
        }
    }

    /**
     * Categories passed to UpdateSummary to pick which summary to refresh; several, such as
     * E_AVOUT and E_LanguageSelect, have no case there and leave every summary unchanged.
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
    }
}
