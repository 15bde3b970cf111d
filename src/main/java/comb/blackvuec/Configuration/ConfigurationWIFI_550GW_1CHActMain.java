/*
 * Lets the user view and edit one camera model's settings, read from a config.ini that is either
 * downloaded over Wi-Fi from the device or found on an SD or USB path, and writes each change back
 * to that ini straight away. onCreate reads the intent extras, checks the version file and sets
 * the feature flags. It then either builds the preference screen itself or starts
 * httpGetAsyncTask, whose completion calls initMainConfiguration to build it. Both routes run a
 * hierarchy builder, RemovePreviousPreference, InitDynamicPreference and InitPreferenceEvent in
 * that order. On the Wi-Fi route, Save runs UploadAsyncTask to post the ini back, and the
 * background tasks and the channel callback report to the UI thread through two Handlers that show
 * dialogs and finish with a result code.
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
 * The activity is its own listener for shared-preference changes and channel events, so it must
 * unregister from both as it closes; onDestroy and finish() do that.
 */
public class ConfigurationWIFI_550GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	/**
	 * Keys for the intent extras. onCreate reads the same keys as string literals ("auth_id",
	 * "auth_password", "ip", "port", "mac", "mode", "path"), so a change to one of these constants
	 * has to be matched there by hand.
	 */
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	/**
	 * The same text as the model literal that onCreate and finish() compare mFWModelName against,
	 * and that onCreate passes to checkVersion.
	 */
	public static final String MODEL_NAME = "550GW1CH";
	/**
	 * Equals the mConfMode value for which onCreate and initMainConfiguration build the
	 * app-settings screen through createAppPreferenceHierarchy.
	 */
	public static final int PREF_APP_CONF_MODE = 2;
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_DEVICE_PORT = "port";
	public static final int PREF_FW_CONF_MODE = 4;
	public static final String PREF_OPER_PATH = "path";
	public static final String PREF_OPER_TYPE = "oper";

	private static final String TAG = ConfigurationWIFI_550GW_1CHActMain.class.getSimpleName();
	
	// global application
	private PTA_Application 				mGlobApplication;
	/**
	 * Screen selector taken from the "mode" extra: 2 builds the app-settings screen and 6 the
	 * firmware-settings screen. InitPreferenceEvent also accepts 1 but attaches nothing for it,
	 * and no other value builds a screen.
	 */
	private int mConfMode;
	private int mWifiPortVal;
	/**
	 * MAC address from the intent. Only its colon-free tail is used, to derive the default SSID
	 * that is shown when the stored SSID is empty.
	 */
	private String mMacStr;
	/**
	 * Device IP from the "ip" extra. Throughout the class a non-null value marks the Wi-Fi route
	 * (download, upload, channel) and null marks the SD/USB route (files under the "path" extra).
	 */
	private String mWifiIpStr;
	private String mDefaultExternalRootPath;
	/**
	 * Where the downloaded config.ini lives on the Wi-Fi route. download_from_http_with_auth
	 * writes "net_config.ini" through openFileOutput, which lands in this same files directory,
	 * and upload_blackvue_config reads the file back from here.
	 */
	private String mNetConfigIniPath;
	/**
	 * SD/USB route paths derived from the "path" extra: config.ini and version.bin both sit under
	 * <path>/Config.
	 */
	private String mSDConfigIniPath;
	/**
	 * Model and config-version names from the intent on the Wi-Fi route. Both must be present, and
	 * the version must parse as a float, for onCreate to register the channel listener and for
	 * finish() to reach its enterSetting step.
	 */
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWOptionName;
	private String mFWConfVersionName;
	/**
	 * Local copy of the device's version file. onCreate requires it to exist before anything else
	 * is set up, and closes with a toast when it is missing.
	 */
	private String mNetVersionIniPath;
	private String mSDVersionIniPath;

	/**
	 * Login name and password for the device's web server. The upload puts them in its URL and in
	 * its Basic header, and get_web_auth registers them as HTTP credentials for the download.
	 */
	private String 							mIdStr;
	private String 							mPasswordStr;
	private String 							mParamStr;
	
	/**
	 * prog2.ini in the app's files directory, reopened by every Read/Write helper near the end of
	 * the class. It holds app-side options such as WIFISIGNALCHECKER, USEPLAYER and
	 * SWPLAYERCHECKER under the APP section.
	 */
	private INIFile							AppIniConfig;
	/**
	 * Scratch array that UpdateSummary refills with the string list of whichever indexed category
	 * it is handling.
	 */
	private String[]						PreferenceTextArray;
	/**
	 * Seek-bar end labels, loaded from resources in onCreate or initMainConfiguration. They must
	 * be set before createFWPreferenceHierarchy passes them to the SeekBarPreference constructors,
	 * or the sliders get null labels.
	 */
	private String 	insensitive_str = null;
	private String 	sensitive_str = null;
	private String 	bright_str = null;
	private String 	normal_str = null;
	private String 	quieter_str = null;
	private String 	louder_str = null;
	/**
	 * Upload task started by the Save button; onPause cancels it when the activity leaves the
	 * foreground.
	 */
	private UploadAsyncTask					mUploadAsyncTask = null;

	/**
	 * Per-instance feature switches set by onCreate from the model type. When true,
	 * ENABLE_550GW_TEMPORARY leaves out the video-quality list and picks the image-setting summary
	 * without quality.
	 */
	private boolean 						ENABLE_550GW_TEMPORARY = false;
	/**
	 * Adds the speed-alert dialog, its voice checkbox, their loaders in InitDynamicPreference and
	 * their listeners; all four are guarded by this flag together.
	 */
	private boolean 						ENABLE_SPEED_ALERT_FEATURE = false;

	private boolean 						shared_pref_change_listener = false;	
	/**
	 * Set whenever the SSID/password listener writes the Wifi keys into iniConfig.
	 */
	private boolean							mSaveWIFIAuthToIni = false;
	/**
	 * Taken from the "goto_filelist_back" extra. When true, the Cancel button sets result code
	 * 200000 before finishing.
	 */
	private boolean							mGotoFileListBack = false;
	private AutoSyncDateTimeAsyncTask 		mAutoSyncDateTimeAsyncTask;

	/**
	 * Static feature switches, so their values carry over from one instance of this activity to
	 * the next. onCreate resets ENABLE_LANGUAGE and ENABLE_VIDEO_QUALITY_CHANGE to false on entry.
	 * ENABLE_USER_INFO_FEATURE and ENABLE_TIMESYNC are only ever set to true in this class.
	 */
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_TIMESYNC = false;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
	/**
	 * Preference widgets created by the two hierarchy builders and filled by
	 * InitDynamicPreference. Those behind a feature flag stay null while the flag is off, so
	 * UpdateSummary and the listeners may only be reached for widgets that exist.
	 */
	private CustomListPreference 		TimeZoneList = null;
	private ButtonPreference 			mAutoSyncButtonPreferene = null;
	private CustomListPreference 		ImageSettingList = null;
	private CheckBoxPreference 			ProfileTypeCheckBox = null;
	private CustomListPreference 		VideoQualityList = null;
	private SeekBarPreference 			BrightnessSeekBar = null;
	private CheckBoxPreference 			WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference 			NormalRecordCheckBox = null;
	private CheckBoxPreference 			VoiceRecordCheckBox = null;
	private CheckBoxPreference 			DateDisplayCheckBox = null;
	private CustomListPreference 		SpeedUnitList = null;
	private CustomListPreference 		NormalRecordTimeList = null;
	private CustomListPreference 		EventRecordTimeList = null;
	private CheckBoxPreference 			AutoParkingCheckBox = null;
	private SeekBarPreference 			NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference 			NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference 			NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference 			ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference 			ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference 			ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference 			MotionDetectionSeekBar = null;
	private SpeedAlertPreference 		SpeedAlertDialog = null;
	private CheckBoxPreference 			LEDRecordStateCheckBox = null;
	private CheckBoxPreference 			StartGuideCheckBox = null;
	//일반녹화모드         전환  음성 가이드
	private CheckBoxPreference 			NormalRecordStartCheckBox = null;
	//이벤트녹화          감지, 음성 가이드
	private CheckBoxPreference 			EventRecordStartCheckBox = null;
	//일반/이벤트 전환시, 음성 가이드
	private CheckBoxPreference 			RecordModeChangeCheckBox = null;
	private CheckBoxPreference 			FinishGuideCheckBox = null;
	private CheckBoxPreference 			SpeedAlertVoiceCheckBox = null;
	private SeekBarPreference 			VolumeSeekBar = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference 			OnStartCheckBox = null;
	/**
	 * The LED colour checkboxes carry no key. Their state reaches iniConfig only through their
	 * change listeners, never through onSharedPreferenceChanged.
	 */
	private CheckBoxPreference			LEDNormalModeColorCheckBox;
	private CheckBoxPreference			LEDParkingModeColorCheckBox;

	private UserInfoDialog 				mUserInfoDialog = null;

	/**
	 * iniConfig is the config.ini being edited, downloaded or on the SD path, and every listener
	 * writes one key and calls save() at once. iniVersion is the version file: it is read for
	 * model, language and firmware version, and the language listener rewrites it.
	 */
	private INIFile 						iniConfig = null; 
	private INIFile 						iniVersion = null;

	/**
	 * Device command channel, taken from PTA_Application.getAmbaManager() only on the Wi-Fi route
	 * with config version 1.06 or later and the matching model. It is closed and set to null after
	 * a successful upload, time sync or language change.
	 */
	private CommuManager 					mCommuManager;

	/**
	 * Set before finish() on the reboot and error paths, so that finish() closes at once and skips
	 * the enterSetting(false) call.
	 */
	private boolean 						doGlobalCancel = false;
	private CustomListPreference 		LanguageList = null;

	/**
	 * Handles the outcome of UploadAsyncTask on the thread that created the activity. Every
	 * message must carry a "type" string, because compareTo is called on it without a null check.
	 * Only "UploadSuccess" and "UploadFail" are acted on.
	 */
	final Handler uiHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();

			String message_type = bundle.getString("type");
			if(message_type.compareTo("UploadSuccess") == 0)
			{
				// Success path. With a channel it waits one second on this thread, closes the
				// channel and clears the field so finish() will not use it, and the dialog warns
				// that Wi-Fi drops for the reboot. With no channel, the restart message is shown
				// instead.
				String message = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
				if(mCommuManager != null)
				{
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
				} else {
					message = getString(R.string.neet_to_restart_blackvue);
				}

				View.OnClickListener buttonCallback = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Both outcomes leave with result code 8011 and doGlobalCancel set, so the
						// overridden finish() goes straight to super.finish().
						Intent replyIntent = new Intent();
						setResult(8011, replyIntent);
						doGlobalCancel = true;
						finish();
					}
				};
				
				CustomDialog dialog = new CustomDialog(ConfigurationWIFI_550GW_1CHActMain.this, R.drawable.dinfo, "", message, buttonCallback, false);
				// Back cannot dismiss the dialog; its button is the only way out of the screen at
				// this point.
				dialog.setCancelable(false);
				dialog.show();
			}
			else if(message_type.compareTo("UploadFail") == 0)
			{
				// Any negative return from upload_blackvue_config lands here: a failed file open,
				// connection, write or response read.
				String message = getString(R.string.wifi_fw_error);
				
				View.OnClickListener buttonCallback = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent replyIntent = new Intent();
						setResult(8011, replyIntent);
						doGlobalCancel = true;
						finish();
					}
				};
				
				CustomDialog dialog = new CustomDialog(ConfigurationWIFI_550GW_1CHActMain.this, R.drawable.dinfo, "", message, buttonCallback, false);
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	};

	/**
	 * Eighteen storage-split choices, index "0" to "17". Each entry divides 100 among N, E and P;
	 * for example, index 9 is N:20 E:40 P:40. storagerate_entry_string_with_percent lists the same
	 * splits in the same order, with percent signs.
	 */
	private static final String[] storagerate_entry_index = { "0",  "1",  "2",  "3",  "4",  "5",  "6",  "7",  "8",  "9",  "10", "11", "12", "13", "14", "15", "16", "17"};
	private static final String[] storagerate_entry_string = { "N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20", "N:60 E:20 P:20",
														 "N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30", "N:20 E:40 P:40",
														 "N:30 E:30 P:40", "N:40 E:20 P:40", "N:20 E:30 P:50", "N:30 E:20 P:50", "N:20 E:20 P:60",
														 "N:40 E:60 P:0",  "N:50 E:50 P:0",  "N:60 E:40 P:0"};
	private static final String[] storagerate_entry_string_with_percent = { "N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%",
																	  "N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%", "N:20% E:40% P:40%",
																	  "N:30% E:30% P:40%", "N:40% E:20% P:40%", "N:20% E:30% P:50%", "N:30% E:20% P:50%", "N:20% E:20% P:60%",
																	  "N:40% E:60% P:0%",  "N:50% E:50% P:0%",  "N:60% E:40% P:0%"};

	/**
	 * Handles messages from onExternalDataChanged, LanguageAsyncTask and AutoSyncDateTimeAsyncTask
	 * on the activity's thread. Unlike uiHander it null-checks both keys, so a message may carry
	 * "wifi_message_type", "type" or neither without throwing.
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			String wifi_message_type = bundle.getString("wifi_message_type");
			if(wifi_message_type != null && wifi_message_type.compareTo("weak_signal") == 0)
			{
			}
			else if(wifi_message_type != null && wifi_message_type.compareTo("no_signal_end") == 0)
			{
			}

			String message_type = bundle.getString("type");
			if(message_type != null && message_type.compareTo("CommuStateChanged") == 0)
			{
			}
			else if(message_type != null && message_type.compareTo("CommuStreamError") == 0)
			{
				// A stream error ends the screen with result code 8012. doGlobalCancel makes
				// finish() skip enterSetting(false), so nothing more is sent over the channel.
				Intent replyIntent = new Intent();
				setResult(8012, replyIntent); 
				doGlobalCancel = true;
				finish();
			}
			else if(message_type != null && message_type.compareTo("AutoSyncSuccess") == 0)
			{
				// Removes this activity as the channel's listener before showing the dialogs. The
				// first dialog only reports success; its button opens the reboot notice.
				if(mCommuManager != null) mCommuManager.setOnExternalDataChangeListener(null);
				String message = getString(R.string.success_of_auto_sync);
				new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this)
				.setCancelable(false)
				.setIcon(R.drawable.dinfo)
				.setMessage(message)
				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
						
						// The reboot notice cannot be cancelled; its button finishes with result
						// code 8011 and doGlobalCancel set, as after an upload.
						AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);

						builder.setMessage(getString(R.string.wifi_will_be_disconnected_because_of_reboot))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes),
								new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) {

								Intent replyIntent = new Intent();
								setResult(8011, replyIntent); 
								doGlobalCancel = true;
								finish();

							}
						});

						AlertDialog resetAlert = builder.create();
						resetAlert.setIcon(R.drawable.dinfo);
						resetAlert.show();
					}
				}
				)
				.show();
				
			}
			else if(message_type != null && message_type.compareTo("AutoSyncFail") == 0)
			{
				// Failure leaves the screen open: this dialog can be cancelled, and its button
				// only dismisses it.
				String message = getString(R.string.failed_to_auto_sync);
				new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(message)

				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
					}
				}
				)
				.show();
			}
			else if(message_type != null && message_type.compareTo("LanguageChangeSuccess") == 0)
			{
				// Language success ends the screen with result code 100. doGlobalCancel is not set
				// here, but when LanguageAsyncTask's close succeeded mCommuManager is already
				// null, so finish() skips enterSetting.
				if(mCommuManager != null) mCommuManager.setOnExternalDataChangeListener(null);
				String message = getString(R.string.success_of_language_change);
				new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this)
				.setCancelable(false)
				.setIcon(R.drawable.dinfo)
				.setMessage(message)
				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						

						Intent replyIntent = new Intent();
						setResult(100, replyIntent); 
						finish();
					}
				}
				)
				.show();
			}
			else if(message_type != null && message_type.compareTo("LanguageChangeFail") == 0)
			{
				// Failure keeps the screen open. The language the list listener already saved into
				// iniVersion stays written.
				String message = getString(R.string.failed_to_language_change);
				new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(message)

				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
					}
				}
				)
				.show();
			}
		}
	};

	/**
	 * Reads the extras, picks the route and sets the feature flags. The Wi-Fi route returns early
	 * after starting the download and leaves the screen to initMainConfiguration, while the SD/USB
	 * route builds the screen here. Every version-check failure returns with a dialog up and no
	 * preference screen set.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		PTA_Application.setStatusBarColor(this);

		mGlobApplication = (PTA_Application) getApplicationContext();
		
		//Auto Rotation.....
		int orientation = mGlobApplication.isAutoRotation();
		
		// isAutoRotation gives 2 for portrait and 1 for landscape; any other value leaves the
		// orientation unspecified. WriteAutoRotationCheckerConfig applies the same mapping.
		if(orientation==2) { // portrait
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(orientation==1) {// landscape
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// The two static flags are reset because they outlive earlier instances. They are set
		// again below only for the model types that support them.
		mConfMode = 0;
		ENABLE_LANGUAGE = false;
		ENABLE_VIDEO_QUALITY_CHANGE = false;

		// The starting intent must carry extras: getExtras() returns null when there are none, and
		// every chained call below would then throw.
		mConfMode = getIntent().getExtras().getInt("mode");
		
		mWifiIpStr = getIntent().getExtras().getString("ip");
		// A non-null "ip" extra selects the Wi-Fi route. Port, credentials, MAC and firmware names
		// are read only in that case.
		if(mWifiIpStr != null) {
			mWifiPortVal = getIntent().getExtras().getInt("port");
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
			mMacStr = getIntent().getExtras().getString("mac");
			mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");
			
			String packageName = getPackageName();
			// Fixed paths in the app's private files directory. net_config.ini is filled by the
			// download started below; net_version.bin must already exist.
			mNetConfigIniPath = "/data/data/"+packageName+"/files/net_config.ini";
			mNetVersionIniPath = "/data/data/"+packageName+"/files/net_version.bin";
			
			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");			

			// config version 1.06 or later listens for external data changes
			if( mFWModelName != null && mFWConfVersionName != null &&
					( Float.compare(Float.parseFloat(mFWConfVersionName), 1.06f) >= 0 )  &&
					mFWModelName.equals("550GW1CH"))  {
				
				// Example: a conf name of "1.061" parses to 1.061, which compares at or above
				// 1.06f, so with the matching model the shared channel is fetched and this
				// activity becomes its listener. "1.05" skips this and leaves mCommuManager null.
				// A non-numeric name makes parseFloat throw NumberFormatException, which is not
				// caught here.
				mCommuManager = PTA_Application.getAmbaManager();
				if(mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(this);
				}
			}
			
			// Missing version file: toast and finish before any flag or screen is set. The return
			// keeps onCreate from going on.
			if( ! new File(mNetVersionIniPath).exists()) {
				
				Toast.makeText(ConfigurationWIFI_550GW_1CHActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();				
				ConfigurationWIFI_550GW_1CHActMain.this.finish();
				return;
			}
			
			// Model, config version and language from this file drive both the validity check and
			// the feature flags below.
			iniVersion = new INIFile(mNetVersionIniPath);
			
			String modelNameStr = iniVersion.getStringProperty("firmware", "model");
			String confVerStr = iniVersion.getStringProperty("config", "version");						
			String languageStr = iniVersion.getStringProperty("firmware", "language");	
			mFWOptionName = iniVersion.getStringProperty("local", "option");
			mFWOptionName = iniVersion.getStringProperty("local", "option");			
			
			
			// An exact match on a known model type and its version string turns on the feature set
			// for that version. Any other combination goes to checkVersion, whose error results
			// stop here with a dialog.
			if(_IsValidConfigVersion(modelNameStr, confVerStr, languageStr)) {
				EnDeviceModelType modelId = mGlobApplication.ToModelType(modelNameStr, confVerStr, languageStr);

				if (modelId == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_060) {

						ENABLE_550GW_TEMPORARY = true;
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;

				} else if(modelId == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_061) {

					ENABLE_550GW_TEMPORARY = true;
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;					
					ENABLE_TIMESYNC = true;

					// Language switching is offered only when the firmware language is not "Korea"
					// and the channel reports config version 1001 or higher. Without a channel it
					// stays off.
					if(!languageStr.equals("Korea"))
					{
						if (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001) {
							ENABLE_LANGUAGE = true;
						}
					}

					// Selects the _1_061 video-quality arrays in createFWPreferenceHierarchy and
					// UpdateSummary; the list itself is shown only when ENABLE_550GW_TEMPORARY is
					// false.
					ENABLE_VIDEO_QUALITY_CHANGE = true;

				} else {

					ENABLE_550GW_TEMPORARY = true;
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;					
					ENABLE_TIMESYNC = true;

				}
				
			}
			else {
				
				// checkVersion results handled below: 0 carries on to the download. 1 shows the
				// low-app-version message, 2 and -1 the low-disk-version message, and -3 and -2
				// the config-file error. Each error dialog cannot be cancelled, its button
				// finishes the activity, and the return leaves no preference screen. Any other
				// value carries on like 0.
				int ver_res = mGlobApplication.checkVersion("550GW1CH", modelNameStr, confVerStr, languageStr);

				if( ver_res == 0 ) {
					
				}
				else if(ver_res == 1) {
					String strMsg = getString(R.string.low_app_version_error);

					AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
					builder.setMessage(strMsg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {

							ConfigurationWIFI_550GW_1CHActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog confirmAlert = builder.create();
					confirmAlert.setIcon(R.drawable.dinfo);
					confirmAlert.show();
					
					return;
				}
				else if(ver_res == 2) {
					String strMsg = getString(R.string.low_disk_version_error);

					AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
					builder.setMessage(strMsg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {

							ConfigurationWIFI_550GW_1CHActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog confirmAlert = builder.create();
					confirmAlert.setIcon(R.drawable.dinfo);
					confirmAlert.show();
					
					return;
				}
				else if(ver_res == -1) {
					String strMsg = getString(R.string.low_disk_version_error);

					AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
					builder.setMessage(strMsg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {

							ConfigurationWIFI_550GW_1CHActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog confirmAlert = builder.create();
					confirmAlert.setIcon(R.drawable.dinfo);
					confirmAlert.show();
					
					return;
				}
				else if (ver_res == -3)
				{
					String strMsg = getString(R.string.conf_file_error);

					AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
					builder.setMessage(strMsg)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {

									ConfigurationWIFI_550GW_1CHActMain.this.finish();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});

					AlertDialog confirmAlert = builder.create();
					confirmAlert.setIcon(R.drawable.dinfo);
					confirmAlert.show();

					return;
				}
				else if (ver_res == -2)
				{
					String strMsg = getString(R.string.conf_file_error);

					AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
					builder.setMessage(strMsg)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {

									ConfigurationWIFI_550GW_1CHActMain.this.finish();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});

					AlertDialog confirmAlert = builder.create();
					confirmAlert.setIcon(R.drawable.dinfo);
					confirmAlert.show();

					return;
				}
			}
			
			// Neither branch puts credentials in the URL; get_web_auth supplies them as HTTP
			// credentials for the device's ip and port. The request fetches /Config/config.ini
			// from that host and port.
			String strurl = null;
			if( PTA_Application.mIsAuthRequired ) {
				
				strurl = "http://"+ mWifiIpStr+":"+String.valueOf(mWifiPortVal)+"/Config/config.ini";
				
			}
			else {
				
				strurl = "http://"+ mWifiIpStr+":"+String.valueOf(mWifiPortVal)+"/Config/config.ini";
			}
			
			// The download runs in the background. The preference screen is built once it ends,
			// in initMainConfiguration.
			httpGetAsyncTask task = new httpGetAsyncTask();
			task.setUrl(strurl);
			task.execute();
			return;
			
		}
		else {// SD or USB
			
			// SD/USB route. A null or empty path skips the version checks below and leaves
			// mSDConfigIniPath null.
			String pathStr = getIntent().getExtras().getString("path");
			if(pathStr == null || pathStr.compareTo("") == 0) {
				
			 }
			 else {
				 // Both files sit under <path>/Config; for a path of /mnt/card they are
				 // /mnt/card/Config/version.bin and /mnt/card/Config/config.ini.
				 mSDVersionIniPath = pathStr + "/Config/version.bin";
				 mSDConfigIniPath = pathStr  + "/Config/config.ini";
				 mDefaultExternalRootPath = pathStr;
				 
				 iniVersion = new INIFile(mSDVersionIniPath);
				 String modelNameStr = iniVersion.getStringProperty("firmware", "model");
				 String confVerStr = iniVersion.getStringProperty("config", "version");						
				 String languageStr = iniVersion.getStringProperty("firmware", "language");	
				 mFWOptionName = iniVersion.getStringProperty("local", "option");
				 mFWOptionName = iniVersion.getStringProperty("local", "option");			
				 
				 
				 // Same flag selection as the Wi-Fi route, read from the SD copy of the version
				 // file.
				 if(_IsValidConfigVersion(modelNameStr, confVerStr, languageStr)) {
						EnDeviceModelType modelId = mGlobApplication.ToModelType(modelNameStr, confVerStr, languageStr);

						if (modelId == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_060) {

							ENABLE_550GW_TEMPORARY = true;
							ENABLE_SPEED_ALERT_FEATURE = true;
							ENABLE_USER_INFO_FEATURE = true;
							ENABLE_TIMESYNC = true;

						} else if(modelId == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_061) {

							ENABLE_550GW_TEMPORARY = true;
							ENABLE_SPEED_ALERT_FEATURE = true;
							ENABLE_USER_INFO_FEATURE = true;
							ENABLE_TIMESYNC = true;

							// On this route the language option stays off whatever the model and
							// language, since ENABLE_LANGUAGE was reset on entry and is only
							// assigned false here.
							if(!languageStr.equals("Korea"))
							{
								if (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001) {
									ENABLE_LANGUAGE = false;
								}
							}

							ENABLE_VIDEO_QUALITY_CHANGE = true;

						} else {

							ENABLE_550GW_TEMPORARY = true;
							ENABLE_SPEED_ALERT_FEATURE = true;
							ENABLE_USER_INFO_FEATURE = true;
							ENABLE_TIMESYNC = true;

						}
						
					}
					else {
						
						// Same checkVersion handling as the Wi-Fi route, but a 0 result goes on to
						// build the screen here instead of starting a download.
						int ver_res = mGlobApplication.checkVersion("550GW1CH", modelNameStr, confVerStr, languageStr);

						if( ver_res == 0 ) {
							
						}
						else if(ver_res == 1) {
							String strMsg = getString(R.string.low_app_version_error);

							AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
							builder.setMessage(strMsg)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {

									ConfigurationWIFI_550GW_1CHActMain.this.finish();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});

							AlertDialog confirmAlert = builder.create();
							confirmAlert.setIcon(R.drawable.dinfo);
							confirmAlert.show();
							
							return;
						}
						else if(ver_res == 2) {
							String strMsg = getString(R.string.low_disk_version_error);

							AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
							builder.setMessage(strMsg)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {

									ConfigurationWIFI_550GW_1CHActMain.this.finish();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});

							AlertDialog confirmAlert = builder.create();
							confirmAlert.setIcon(R.drawable.dinfo);
							confirmAlert.show();
							
							return;
						}
						else if(ver_res == -1) {
							String strMsg = getString(R.string.low_disk_version_error);

							AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
							builder.setMessage(strMsg)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {

									ConfigurationWIFI_550GW_1CHActMain.this.finish();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});

							AlertDialog confirmAlert = builder.create();
							confirmAlert.setIcon(R.drawable.dinfo);
							confirmAlert.show();
							
							return;
						}
						else if (ver_res == -3)
						{
							String strMsg = getString(R.string.conf_file_error);

							AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
							builder.setMessage(strMsg)
									.setCancelable(false)
									.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, final int id) {

											ConfigurationWIFI_550GW_1CHActMain.this.finish();
										}
									})
									.setOnCancelListener(new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(DialogInterface dialog) {
											dialog.dismiss();
										}
									});

							AlertDialog confirmAlert = builder.create();
							confirmAlert.setIcon(R.drawable.dinfo);
							confirmAlert.show();

							return;
						}
						else if (ver_res == -2)
						{
							String strMsg = getString(R.string.conf_file_error);

							AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
							builder.setMessage(strMsg)
									.setCancelable(false)
									.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, final int id) {

											ConfigurationWIFI_550GW_1CHActMain.this.finish();
										}
									})
									.setOnCancelListener(new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(DialogInterface dialog) {
											dialog.dismiss();
										}
									});

							AlertDialog confirmAlert = builder.create();
							confirmAlert.setIcon(R.drawable.dinfo);
							confirmAlert.show();

							return;
						}
					}
			 }
			
		}///SD or USB
        
        
        // Reached only on the SD/USB route. The labels must be loaded before the hierarchy is
        // built, because the seek-bar constructors take them.
        insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = this.getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);        
		
		// Wipes the default shared preferences, so values stored by an earlier session cannot show
		// before InitDynamicPreference loads the ini.
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
		sp.edit().clear().commit();
		
		// Mode 2 builds the app screen and mode 6 the firmware screen; on this route the
		// Save/Cancel bar is added only when mWifiIpStr is set.
		if(mConfMode == 2) { // app settings
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if(mConfMode == 6) { // firmware settings
			setPreferenceScreen(createFWPreferenceHierarchy());
			
			//if showing netconfig then add button
			if(mWifiIpStr != null) {
				add_button_preference();
			}
		}
		
		// Must run after setPreferenceScreen, because it clears the shared preferences of the
		// screen just set.
		RemovePreviousPreference();


		// A negative result means a value in the ini is outside its allowed range. The activity
		// closes with a toast and a slide animation.
		if( InitDynamicPreference() < 0) {
			Toast.makeText(ConfigurationWIFI_550GW_1CHActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}


		// Listeners are attached last, after InitDynamicPreference has filled every widget. Writes
		// made while loading therefore do not reach onSharedPreferenceChanged and are not saved
		// back into the ini.
		InitPreferenceEvent();
		
	}

	/**
	 * Runs on the UI thread from httpGetAsyncTask.onPostExecute with the download result: 0 after
	 * a full copy into net_config.ini, or -1 on any failure, which closes the screen with a toast.
	 * On success it repeats the setup sequence from the end of onCreate, so the two must be
	 * changed together.
	 */
	private void initMainConfiguration(int result) {
		if (result < 0) {
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		this.insensitive_str = getString(R.string.configuration_insensitive);
		this.sensitive_str = getString(R.string.configuration_sensitive);
		this.bright_str = getString(R.string.configuration_bright);
		this.normal_str = getString(R.string.normal);
		this.quieter_str = getString(R.string.configuration_quieter);
		this.louder_str = getString(R.string.configuration_louder);

		// Same reason as in onCreate: no stale preference values may show before the downloaded
		// ini is loaded.
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

		if(mConfMode == 2)
		{
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if(mConfMode == 6)
		{
			setPreferenceScreen(createFWPreferenceHierarchy());
			// Mode 6 on the Wi-Fi route gets the Save/Cancel bar; Save uploads the edited
			// net_config.ini.
			if(this.mWifiIpStr != null) {
				add_button_preference();
			}
		}

		RemovePreviousPreference();

		result = InitDynamicPreference();
		if(result < 0)
		{
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition (R.anim.leftin, R.anim.leftout);
			return;
		}

		InitPreferenceEvent();
	}

	/**
	 * Returns true only when ToModelType maps the three strings to one of the two known types and
	 * version equals that type's string exactly. Because this is a string comparison, type 1_061
	 * passes with "1.061" but fails with "1.0610", although the number is the same. onCreate
	 * passes the language as the third argument.
	 */
	public boolean _IsValidConfigVersion(String model, String version, String config) {
		String valid_version = null;

		switch(this.mGlobApplication.ToModelType(model, version, config)) {
		case EnDeviceModelType550GW_1CH_1_060:
			valid_version = "1.060";
			break;

		case EnDeviceModelType550GW_1CH_1_061:
			valid_version = "1.061";
			break;

		default:
			return false;
		}

		if (valid_version.compareTo(version) == 0)	return true;

		return false;
	}

	/**
	 * Inflates config_save_cancel_layout into a vertical LinearLayout and adds it to the window's
	 * content FrameLayout. FrameLayout's default layout params fill the parent, so with bottom
	 * gravity the buttons sit at the bottom edge, over the preference list.
	 */
	public void add_button_preference()
	{
		FrameLayout root = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);

		LinearLayout frameRoot = new LinearLayout(this);
		frameRoot.setOrientation(LinearLayout.VERTICAL);
		frameRoot.setGravity(Gravity.BOTTOM);

		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.config_save_cancel_layout, frameRoot);

		View buttonSave     = frameRoot.findViewById(R.id.alarm_save);
		Button buttonCancel = (Button)frameRoot.findViewById(R.id.alarm_cancel);

		// On the Wi-Fi route Save uploads in the background, and the result dialogs from uiHander
		// then finish the screen. Without an IP the ini is saved locally and the screen closes.
		buttonSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mWifiIpStr != null) {
					mUploadAsyncTask = new UploadAsyncTask();
					mUploadAsyncTask.execute();
				}
				else {
					iniConfig.save();
					finish();
				}
			}
		});

		// Cancel does not undo earlier edits: each listener has already saved iniConfig on every
		// change, so only the upload is skipped. With mGotoFileListBack the caller gets result
		// code 200000.
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mGotoFileListBack) {
					Intent videoIntent = new Intent();
					setResult(200000, videoIntent);
				}
				finish();
			}
		});

		root.addView(frameRoot);
	}

	/**
	 * Posts net_config.ini to /upload.cgi as a hand-built multipart/form-data body. Returns 0 once
	 * the whole response has been read, or -1 on any I/O failure. Runs on UploadAsyncTask's worker
	 * thread. When auth is required, the credentials go both into the URL and into a Basic
	 * Authorization header.
	 */
	public int upload_blackvue_config() {
		String uploadUrl = null;
		if(PTA_Application.mIsAuthRequired)
			uploadUrl = "http://" + mIdStr + ":" + mPasswordStr + "@" + this.mWifiIpStr + ":" + String.valueOf(this.mWifiPortVal) + "/upload.cgi";
		else
			uploadUrl = "http://" + this.mWifiIpStr + ":" + String.valueOf(this.mWifiPortVal) + "/upload.cgi";

		String filePath = this.mNetConfigIniPath;
		HttpURLConnection urlConn = null;
		FileInputStream fileInputStream = null;

		// Chunk size cap of 1 MiB (1048576 bytes). Each part delimiter written into the body is
		// twoHyphens + boundary, that is "-----*****".
		int maxBufferSize = 1024 * 1024;
		String lineEnd = "\r\n";
		String twoHyphens = "-----";
		String boundary =  "*****";

		try {
			Log.e("BlackVue", "Inside second Method");

			// The file is opened before the connection, so a missing net_config.ini fails with
			// FileNotFoundException, an IOException, and returns -1 before any request is sent.
			fileInputStream = new FileInputStream(new File(filePath));

			URL url = new URL(uploadUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);

			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			// The boundary declared here must be the same text as the boundary variable the body
			// is written with.
			urlConn.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
			// The Basic value is Base64 of "id:password" without line breaks; for id "a" and
			// password "b" it is "YTpi".
			if(PTA_Application.mIsAuthRequired)
				urlConn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));

			// getOutputStream opens the request, and everything written from here on is the body,
			// in order: a delimiter, a FileType field holding "config", a second delimiter, the
			// FileData part headers naming config.ini, a blank line, the raw file bytes, a line
			// end, and on newer firmware a closing delimiter.
			DataOutputStream outputStream = new DataOutputStream( urlConn.getOutputStream() );

			Log.d("BlackVue", twoHyphens + boundary + lineEnd);
			outputStream.writeBytes(twoHyphens + boundary + lineEnd);

			String connstr = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			Log.d("BlackVue", connstr);
			outputStream.writeBytes(connstr);

			Log.d("BlackVue", lineEnd);
			outputStream.writeBytes(lineEnd);

			Log.d("BlackVue", "config");
			outputStream.writeBytes("config");

			connstr = twoHyphens + boundary + lineEnd;
			Log.d("BlackVue", connstr);
			outputStream.writeBytes(connstr);

			// The device receives the file under the name config.ini, whatever the local file is
			// called.
			connstr = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd;
			Log.d("BlackVue", connstr);
			outputStream.writeBytes(connstr);

			connstr = "Content-Type: application/octet-stream" + lineEnd;
			Log.d("BlackVue", connstr);
			outputStream.writeBytes(connstr);

			Log.d("BlackVue", lineEnd);
			outputStream.writeBytes(lineEnd);

			// Reads in chunks of min(available, 1 MiB). For a 300-byte file the buffer holds 300
			// bytes and one read takes them all. Then available() is 0, the next read asks for 0
			// bytes and returns 0, and the loop ends. An empty file writes no data bytes.
			int bytesAvailable = fileInputStream.available(); 
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];

			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0) {
				outputStream.write(buffer, 0, bytesRead);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}

			Log.d("BlackVue", lineEnd);
			outputStream.writeBytes(lineEnd);

			// closing boundary only for firmware 9.000 and later
			String firmwareVersion = this.iniVersion.getStringProperty("firmware", "version");
			// Versions are compared as floats: "9.000" and "10.2" write the closing line, "8.9"
			// does not, and a missing version writes none. A non-numeric version throws
			// NumberFormatException, which the IOException catches below do not handle.
			if(firmwareVersion != null && Float.valueOf(firmwareVersion) >= Float.valueOf("9.000")){
				connstr = twoHyphens + boundary + twoHyphens + lineEnd;
				Log.d("BlackVue", connstr);
				outputStream.writeBytes(connstr);
			}

			// Closing the output stream ends the request body; the server's reply is read in the
			// second try block.
			fileInputStream.close();
			outputStream.flush();
			outputStream.close();
		}
		catch (MalformedURLException e) {
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			return -1;
		}
		catch (IOException e) {
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			return -1;
		}
		finally {
			closeQuietly(fileInputStream);
		}

		try {

			String responseLine = "";

			// getInputStream waits for the reply. Each line is only logged, and the result is 0
			// whatever the body says, once it has been read without an I/O error. An HTTP error
			// status makes getInputStream throw IOException, which returns -1.
			DataInputStream din = new DataInputStream(urlConn.getInputStream());

			while ((responseLine = din.readLine()) != null) {
				Log.e("BlackVue", "Server Response" + responseLine);
			} 

			din.close();
		}
		catch (IOException e) {
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			return -1;
		}

		return 0;
	}

	/**
	 * Builds the app-settings screen: in mode 2 a single checkbox keyed "WIFISignalChecker", the
	 * key InitDynamicPreference looks up with findPreference. In any other mode it returns an
	 * empty screen.
	 */
	public PreferenceScreen createAppPreferenceHierarchy()
	{
		PreferenceManager prefMgr = getPreferenceManager();
		PreferenceScreen root = prefMgr.createPreferenceScreen(this);

		if(mConfMode == 2) {

			PreferenceScreen RecPrefCat = prefMgr.createPreferenceScreen(this);
			RecPrefCat.setTitle(getString(R.string.setting));
			RecPrefCat.setSummary(getString(R.string.setting));

			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");                    // Set Preference Key
			String title = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(title);                                // Set title
			String summary = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(summary);                        //Set Summary
			root.addPreference(WifiSignalCheckerOffCheckBox);
		}
		return root;
	}

    /**
     * Builds the firmware preference hierarchy: basic, sensitivity, other,
     * auth and (optionally) language settings. Only populated when mConfMode is 6.
     */
    public PreferenceScreen createFWPreferenceHierarchy() {
        PreferenceManager pm = this.getPreferenceManager();
        PreferenceScreen root = pm.createPreferenceScreen(this);

        PTA_Application.getApplicationFullModelName("550GW1CH");
        root.setTitle(getString(R.string.firmware));

        if (mConfMode == 6) {
            String description;
            // Keys given in this method are shared-preference keys. "Brightness", the six
            // NORMALSENSOR/PARKINGSENSOR keys, "MOTIONSENSOR" and "VOLUME" must match the names
            // tested in onSharedPreferenceChanged, or slider moves are not saved to the ini.
            PreferenceScreen catBasic = pm.createPreferenceScreen(this);
            catBasic.setLayoutResource(R.layout.custom_preference_screen_main);
            catBasic.setTitle(getString(R.string.BASIC_SETTING));
            catBasic.setSummary(getString(R.string.BASIC_SETTING_DESCRIPTION));
            catBasic.setIcon(R.drawable.img_setting_basic);
            {
                TimeZoneList = new CustomListPreference(this);
                TimeZoneList.setKey("TimeZone");
                String time_zone = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                TimeZoneList.setTitle(time_zone);
                time_zone = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                TimeZoneList.setSummary(time_zone);
                // Entries and entry values come from parallel resource arrays. The entry value is
                // what the change listener writes to the TimeZone key, and it must be in the same
                // index space the ini uses.
                CharSequence[] timezone_list = getResources().getStringArray(R.array.timezone_list);
                TimeZoneList.setEntries(timezone_list);
                CharSequence[] timezone_list_index = getResources().getStringArray(R.array.timezone_index);
                TimeZoneList.setEntryValues(timezone_list_index);
                time_zone = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                TimeZoneList.setDialogTitle(time_zone);
                catBasic.addPreference(TimeZoneList);
            }

            {
                PreferenceScreen catImageSetting = pm.createPreferenceScreen(this);
                catImageSetting.setLayoutResource(R.layout.custom_preference_screen);
                catImageSetting.setTitle(getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING));
                // ENABLE_550GW_TEMPORARY selects the summary without quality, to match leaving
                // VideoQualityList out below.
                catImageSetting.setSummary(((ENABLE_550GW_TEMPORARY) ?
                        getString(R.string.resolution_brightness) :
                        getString(R.string.resolution_quality_brightness)));

                description = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
                ImageSettingList = new CustomListPreference(this);
                ImageSettingList.setLayoutResource(R.layout.custom_preference);
                ImageSettingList.setKey("ImageSetting");
                ImageSettingList.setTitle(description);
                ImageSettingList.setSummary(description);
                // Four resolution entries are needed: InitDynamicPreference accepts ImageSetting 0
                // to 3 and uses it directly as the list position.
                CharSequence[] image_resolution_list = getResources().getStringArray(R.array.video_resolution_list_1ch);
                ImageSettingList.setEntries(image_resolution_list);
                CharSequence[] image_resolution_list_index = getResources().getStringArray(R.array.video_resolution_index_1ch);
                ImageSettingList.setEntryValues(image_resolution_list_index);
                ImageSettingList.setDialogTitle(description);
                catImageSetting.addPreference(ImageSettingList);

                if (!ENABLE_550GW_TEMPORARY) {
                    VideoQualityList = new CustomListPreference(this);
                    VideoQualityList.setLayoutResource(R.layout.custom_preference);
                    VideoQualityList.setKey("VideoQuality");
                    description = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                    VideoQualityList.setTitle(description);
                    description = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                    VideoQualityList.setSummary(description);
                    CharSequence[] videoprofilequality_list = null;
                    CharSequence[] videoprofilequality_index = null;
                    // Two entry sets: the _1_061 arrays when ENABLE_VIDEO_QUALITY_CHANGE is on.
                    // UpdateSummary chooses by the same flag, so the summary text and the list
                    // entries stay in step.
                    if (!ENABLE_VIDEO_QUALITY_CHANGE) {
                        videoprofilequality_list = getResources().getStringArray(R.array.videoprofilequality_list);
                        videoprofilequality_index = getResources().getStringArray(R.array.videoprofilequality_index);
                    } else {
                        videoprofilequality_list = getResources().getStringArray(R.array.videoprofilequality_list_1_061);
                        videoprofilequality_index = getResources().getStringArray(R.array.videoprofilequality_index_1_061);
                    }
                    VideoQualityList.setEntries(videoprofilequality_list);
                    VideoQualityList.setEntryValues(videoprofilequality_index);
                    description = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                    VideoQualityList.setDialogTitle(description);
                    catImageSetting.addPreference(VideoQualityList);
                }

                // Brightness uses slider positions 1 to 5. The ini stores the position minus one
                // (0 to 4), converted in InitDynamicPreference, in the change listener and in
                // onSharedPreferenceChanged.
                BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
                BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
                BrightnessSeekBar.setKey("Brightness");
                description = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                BrightnessSeekBar.setTitle(description);
                description = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                BrightnessSeekBar.setSummary(description);
                description = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
                BrightnessSeekBar.setDialogTitle(description);
                BrightnessSeekBar.setPersistent(true);
                catImageSetting.addPreference(BrightnessSeekBar);

                catBasic.addPreference(catImageSetting);
            } //catImageSetting

            {
                PreferenceScreen catRecordingSetting = pm.createPreferenceScreen(this);
                catRecordingSetting.setLayoutResource(R.layout.custom_preference_screen);
                catRecordingSetting.setTitle(getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING));
                catRecordingSetting.setSummary(getString(R.string.adjust_options));

                NormalRecordCheckBox = new BBCheckBoxPreference(this);
                NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                NormalRecordCheckBox.setKey("NormalRecord");
                description = getResources().getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
                NormalRecordCheckBox.setTitle(description);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
                NormalRecordCheckBox.setSummary(description);
                catRecordingSetting.addPreference(NormalRecordCheckBox);

                VoiceRecordCheckBox = new BBCheckBoxPreference(this);
                VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                VoiceRecordCheckBox.setKey("VoiceRecord");
                description = getResources().getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
                VoiceRecordCheckBox.setTitle(description);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
                VoiceRecordCheckBox.setSummary(description);
                catRecordingSetting.addPreference(VoiceRecordCheckBox);

                DateDisplayCheckBox = new BBCheckBoxPreference(this);
                DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
                DateDisplayCheckBox.setKey("DateDisplay");
                description = getResources().getString(R.string.BASIC_SETTING_CONF_DATETIME);
                DateDisplayCheckBox.setTitle(description);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_DATETIME);
                DateDisplayCheckBox.setSummary(description);
                catRecordingSetting.addPreference(DateDisplayCheckBox);

                SpeedUnitList = new CustomListPreference(this);
                SpeedUnitList.setLayoutResource(R.layout.custom_preference);
                SpeedUnitList.setKey("SpeedUnit");
                description = getResources().getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                SpeedUnitList.setTitle(description);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                SpeedUnitList.setSummary(description);
                CharSequence[] speed_unit_list = getResources().getStringArray(R.array.speedunit_list);
                SpeedUnitList.setEntries(speed_unit_list);
                CharSequence[] speed_unit_index = getResources().getStringArray(R.array.speedunit_index);
                SpeedUnitList.setEntryValues(speed_unit_index);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
                SpeedUnitList.setDialogTitle(description);
                catRecordingSetting.addPreference(SpeedUnitList);

                NormalRecordTimeList = new CustomListPreference(this);
                NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
                NormalRecordTimeList.setKey("NormalRecordTime");
                description = getResources().getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
                NormalRecordTimeList.setTitle(description);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
                NormalRecordTimeList.setSummary(description);
                // The record-time lists are loaded by value, not by position:
                // InitDynamicPreference accepts 1 to 3 and passes the ini string itself, so the
                // index arrays must contain "1", "2" and "3".
                CharSequence[] normal_record_duration = getResources().getStringArray(R.array.recorddurationalways_list);
                NormalRecordTimeList.setEntries(normal_record_duration);
                CharSequence[] normal_record_duration_index = getResources().getStringArray(R.array.recorddurationalways_index);
                NormalRecordTimeList.setEntryValues(normal_record_duration_index);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
                NormalRecordTimeList.setDialogTitle(description);
                catRecordingSetting.addPreference(NormalRecordTimeList);

                EventRecordTimeList = new CustomListPreference(this);
                EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
                EventRecordTimeList.setKey("EventRecordTime");
                description = getResources().getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
                EventRecordTimeList.setTitle(description);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
                EventRecordTimeList.setSummary(description);
                CharSequence[] event_record_duration = getResources().getStringArray(R.array.recorddurationep_list);
                EventRecordTimeList.setEntries(event_record_duration);
                CharSequence[] event_record_duration_index = getResources().getStringArray(R.array.recorddurationep_index);
                EventRecordTimeList.setEntryValues(event_record_duration_index);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
                EventRecordTimeList.setDialogTitle(description);
                catRecordingSetting.addPreference(EventRecordTimeList);

                AutoParkingCheckBox = new BBCheckBoxPreference(this);
                AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                AutoParkingCheckBox.setKey("AutoParking");
                description = getResources().getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
                AutoParkingCheckBox.setTitle(description);
                description = getResources().getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
                AutoParkingCheckBox.setSummary(description);
                catRecordingSetting.addPreference(AutoParkingCheckBox);


                catBasic.addPreference(catRecordingSetting);
            } //catRecordingSetting

            root.addPreference(catBasic);

            /////////////////////////////////////////////////////////
            PreferenceScreen catSensitivitySetting = pm.createPreferenceScreen(this);
            catSensitivitySetting.setLayoutResource(R.layout.custom_preference_screen_main);
            catSensitivitySetting.setTitle(getString(R.string.SENSITIVITY_SETTING));
            catSensitivitySetting.setSummary(getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
            catSensitivitySetting.setIcon(R.drawable.img_setting_sensitivity);
            {
                PreferenceScreen catNormalGSensor = pm.createPreferenceScreen(this);
                catNormalGSensor.setLayoutResource(R.layout.custom_preference_screen);
                catNormalGSensor.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));

                // Every sensitivity slider stores its position in the ini as is, 0 to 100, with
                // none of the offset brightness uses.
                NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                NormalGSensorTopBottomSeekBar.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                NormalGSensorTopBottomSeekBar.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                NormalGSensorTopBottomSeekBar.setDialogTitle(description);
                NormalGSensorTopBottomSeekBar.setPersistent(true);
                catNormalGSensor.addPreference(NormalGSensorTopBottomSeekBar);

                NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                NormalGSensorLeftRightSeekBar.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                NormalGSensorLeftRightSeekBar.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                NormalGSensorLeftRightSeekBar.setDialogTitle(description);
                NormalGSensorLeftRightSeekBar.setPersistent(true);
                catNormalGSensor.addPreference(NormalGSensorLeftRightSeekBar);

                NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                NormalGSensorFrontBackSeekBar.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                NormalGSensorFrontBackSeekBar.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                NormalGSensorFrontBackSeekBar.setDialogTitle(description);
                NormalGSensorFrontBackSeekBar.setPersistent(true);
                catNormalGSensor.addPreference(NormalGSensorFrontBackSeekBar);

                catSensitivitySetting.addPreference(catNormalGSensor);
            } //catNormalGSensor


            {
                PreferenceScreen catParkingGSensor = pm.createPreferenceScreen(this);
                catParkingGSensor.setLayoutResource(R.layout.custom_preference_screen);
                catParkingGSensor.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));

                // The parking sliders reuse the normal-mode title strings; only their keys, and so
                // their ini entries, differ.
                ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                ParkingGSensorTopBottomSeekBar.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                ParkingGSensorTopBottomSeekBar.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                ParkingGSensorTopBottomSeekBar.setDialogTitle(description);
                ParkingGSensorTopBottomSeekBar.setPersistent(true);
                catParkingGSensor.addPreference(ParkingGSensorTopBottomSeekBar);

                ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                ParkingGSensorLeftRightSeekBar.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                ParkingGSensorLeftRightSeekBar.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
                ParkingGSensorLeftRightSeekBar.setDialogTitle(description);
                ParkingGSensorLeftRightSeekBar.setPersistent(true);
                catParkingGSensor.addPreference(ParkingGSensorLeftRightSeekBar);

                ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                ParkingGSensorFrontBackSeekBar.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                ParkingGSensorFrontBackSeekBar.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
                ParkingGSensorFrontBackSeekBar.setDialogTitle(description);
                ParkingGSensorFrontBackSeekBar.setPersistent(true);
                catParkingGSensor.addPreference(ParkingGSensorFrontBackSeekBar);

                catSensitivitySetting.addPreference(catParkingGSensor);
            } //catParkingGSensor

            {
                PreferenceScreen catMotionDetection = pm.createPreferenceScreen(this);
                catMotionDetection.setLayoutResource(R.layout.custom_preference_screen);
                catMotionDetection.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));

                // Motion detection uses the same 0 to 100 range and the Tab2 key MOTIONSENSOR.
                MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
                MotionDetectionSeekBar.setKey("MOTIONSENSOR");
                description = getString(R.string.SENSITIVITY_SETTING_MOD);
                MotionDetectionSeekBar.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
                MotionDetectionSeekBar.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
                MotionDetectionSeekBar.setDialogTitle(description);
                MotionDetectionSeekBar.setPersistent(true);
                catMotionDetection.addPreference(MotionDetectionSeekBar);

                catSensitivitySetting.addPreference(catMotionDetection);
            } //catMotionDetection

            if (ENABLE_SPEED_ALERT_FEATURE) {
                // Created only with ENABLE_SPEED_ALERT_FEATURE. Its changed value arrives as one
                // string, "mode####km####mile", which its listener in InitPreferenceEvent splits.
                SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
                SpeedAlertDialog.setKey("SENS_SPEEDALERT");
                description = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                SpeedAlertDialog.setTitle(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                SpeedAlertDialog.setSummary(description);
                description = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                SpeedAlertDialog.setDialogTitle(description);
                SpeedAlertDialog.setPersistent(true);
                catSensitivitySetting.addPreference(SpeedAlertDialog);
            }

            root.addPreference(catSensitivitySetting);
            /////////////////////////////////////////////////////////

            PreferenceScreen catEtcSettings = pm.createPreferenceScreen(this);
            catEtcSettings.setLayoutResource(R.layout.custom_preference_screen_main);
            catEtcSettings.setTitle(getString(R.string.ETCETERA_SETTING));
            catEtcSettings.setSummary(getString(R.string.ETCETERA_SETTING_DESCRIPTION));
            catEtcSettings.setIcon(R.drawable.img_setting_others);
            {
                LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
                LEDRecordStateCheckBox.setKey("LED2");
                description = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
                LEDRecordStateCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
                LEDRecordStateCheckBox.setSummary(description);
                catEtcSettings.addPreference(LEDRecordStateCheckBox);
            }

            {
                PreferenceScreen catSecurityLED = pm.createPreferenceScreen(this);
                catSecurityLED.setLayoutResource(R.layout.custom_preference_screen);
                catSecurityLED.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED));
                catSecurityLED.setSummary(getString(R.string.normal_parking));

                // Colour checkboxes without a key are not backed by a stored preference value;
                // InitDynamicPreference sets them from NORMALCOLOR and PARKINGCOLOR on each load.
                LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
                description = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
                LEDNormalModeColorCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
                LEDNormalModeColorCheckBox.setSummary(description);
                catSecurityLED.addPreference(LEDNormalModeColorCheckBox);

                LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
                description = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
                LEDParkingModeColorCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
                LEDParkingModeColorCheckBox.setSummary(description);
                catSecurityLED.addPreference(LEDParkingModeColorCheckBox);

                catEtcSettings.addPreference(catSecurityLED);
            }

            {
                PreferenceScreen catSpeaker = pm.createPreferenceScreen(this);
                catSpeaker.setLayoutResource(R.layout.custom_preference_screen);
                catSpeaker.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
                catSpeaker.setSummary(getString(R.string.adjust_selections));

                StartGuideCheckBox = new BBCheckBoxPreference(this);
                StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                StartGuideCheckBox.setKey("STARTVOICE");
                description = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
                StartGuideCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
                StartGuideCheckBox.setSummary(description);
                catSpeaker.addPreference(StartGuideCheckBox);

                NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
                NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
                description = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
                NormalRecordStartCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
                NormalRecordStartCheckBox.setSummary(description);
                catSpeaker.addPreference(NormalRecordStartCheckBox);

                EventRecordStartCheckBox = new BBCheckBoxPreference(this);
                EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
                description = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
                EventRecordStartCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
                EventRecordStartCheckBox.setSummary(description);
                catSpeaker.addPreference(EventRecordStartCheckBox);

                RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
                RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
                RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
                description = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
                RecordModeChangeCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
                RecordModeChangeCheckBox.setSummary(description);
                catSpeaker.addPreference(RecordModeChangeCheckBox);

                FinishGuideCheckBox = new BBCheckBoxPreference(this);
                FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                FinishGuideCheckBox.setKey("ENDVOICE");
                description = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
                FinishGuideCheckBox.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
                FinishGuideCheckBox.setSummary(description);
                catSpeaker.addPreference(FinishGuideCheckBox);

                if (ENABLE_SPEED_ALERT_FEATURE) {
                    SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
                    SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                    SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
                    description = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
                    SpeedAlertVoiceCheckBox.setTitle(description);
                    description = getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
                    SpeedAlertVoiceCheckBox.setSummary(description);
                    catSpeaker.addPreference(SpeedAlertVoiceCheckBox);
                }

                catEtcSettings.addPreference(catSpeaker);
            } //catSpeaker

            {
                // Volume is stored as the raw slider position 0 to 100 in Tab3 VOLUME, through
                // onSharedPreferenceChanged.
                VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
                VolumeSeekBar.setKey("VOLUME");
                description = getString(R.string.ETCETERA_SETTING_VOLUME);
                VolumeSeekBar.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_VOLUME);
                VolumeSeekBar.setSummary(description);
                description = getString(R.string.ETCETERA_SETTING_VOLUME);
                VolumeSeekBar.setDialogTitle(description);
                VolumeSeekBar.setPersistent(true);
                catEtcSettings.addPreference(VolumeSeekBar);
            } //VolumeSeekBar

            if (ENABLE_USER_INFO_FEATURE) {
                // Starts with empty text; InitDynamicPreference fills it from Tab3 userString when
                // that key exists.
                mUserInfoDialog = new UserInfoDialog(this, "");
                mUserInfoDialog.setKey("USER_INFO_TEXT");
                description = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                mUserInfoDialog.setTitle(description);
                description = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                mUserInfoDialog.setSummary(description);
                description = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                mUserInfoDialog.setDialogTitle(description);
                mUserInfoDialog.setPersistent(true);
                catEtcSettings.addPreference(mUserInfoDialog);
            } //mUserInfoDialog

            root.addPreference(catEtcSettings);

            {
                PreferenceScreen catAPSetting = pm.createPreferenceScreen(this);
                catAPSetting.setLayoutResource(R.layout.custom_preference_screen_main);
                catAPSetting.setTitle(getString(R.string.AUTH_SETTING));

                catAPSetting.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
                catAPSetting.setIcon(R.drawable.img_setting_wifiud);

                {
                    OnStartCheckBox = new BBCheckBoxPreference(this);
                    OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    OnStartCheckBox.setKey("onstart");
                    description = getString(R.string.WIFI_SETTING_CONF_ONSTART);
                    OnStartCheckBox.setTitle(description);
                    description = getString(R.string.WIFI_SETTING_CONF_ONSTART);
                    OnStartCheckBox.setSummary(description);
                    catAPSetting.addPreference(OnStartCheckBox);
                } //OnStartCheckBox

                {
                    // Its changed value is reported as "ssid####password", which its listener
                    // splits. InitDynamicPreference fills it with the stored SSID and the decoded
                    // password.
                    mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
                    mAPAuthConfiguration.setAuthMode(1);
                    mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
                    description = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
                    mAPAuthConfiguration.setTitle(description);
                    mAPAuthConfiguration.setDialogTitle(description, true);
                    description = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
                    mAPAuthConfiguration.setSummary(description);
                    catAPSetting.addPreference(mAPAuthConfiguration);
                } //mAPAuthConfiguration

                root.addPreference(catAPSetting);
            }

            // The language list exists only with ENABLE_LANGUAGE and has no key, so its value
            // reaches the code only through its change listener. Its entry values are positions in
            // R.array.language_string.
            if (ENABLE_LANGUAGE) {
                LanguageList = new CustomListPreference(this, true, true);
                description = getString(R.string.language_change);
                LanguageList.setTitle(description);
                description = getString(R.string.wifi_auto_sync_summary);
                LanguageList.setSummary(description);
                CharSequence[] language_list = getResources().getStringArray(R.array.language_list);
                LanguageList.setEntries(language_list);
                CharSequence[] language_index = getResources().getStringArray(R.array.language_index);
                LanguageList.setEntryValues(language_index);
                description = getString(R.string.language_change);
                LanguageList.setDialogTitle(description);
                root.addPreference(LanguageList);
            }
        }

        return root;
    }

	/**
	 * Clears every value in the shared preferences behind the current screen, so the widgets show
	 * only what InitDynamicPreference then loads from the ini. It needs a screen to be set first
	 * and runs before InitPreferenceEvent registers the listener.
	 */
	public void RemovePreviousPreference()
	{
		SharedPreferences settings = this.getPreferenceScreen().getSharedPreferences();
		SharedPreferences.Editor editor = settings.edit();
		
		editor.clear();
		
		editor.commit();
	}
	
	/**
	 * Sets the summary text of the widget for eCategory. Boolean and free-text categories show
	 * strInput. E_TimeZone, E_ImageSetting, E_VideoQuality and E_SpeedUnit look nIndex up in their
	 * string array, and slider categories show nIndex as a number. Categories with no case leave
	 * every summary unchanged. The widget must exist, and an nIndex outside its array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public  void UpdateSummary(ENUM_INI_CATEGORY eCategory, String strInput, int nIndex)
	{
		String summary = "";
		
		
		switch(eCategory)
		{
			case E_BlackVueWiFiSignal:
				
				summary = strInput;
				WifiSignalCheckerOffCheckBox.setSummary(summary);
				
				break;
				
			case E_TimeZone:
				
				PreferenceTextArray = this.getResources().getStringArray(R.array.timezone_list);
				// Device timezone index -> position in the timezone list
				nIndex = PTA_Application.changeTimezoneindex(nIndex);
				// The lookup uses the converted position, not the raw device index the caller
				// passed.
				summary = PreferenceTextArray[nIndex];			
				TimeZoneList.setSummary(summary);
				
				break;
				
			case E_ImageSetting:
				
				PreferenceTextArray = this.getResources().getStringArray(R.array.video_resolution_list_1ch);
				summary = PreferenceTextArray[nIndex];
				ImageSettingList.setSummary(summary);
				
				break;
				
			case E_PROFILETYPE:
				
				ProfileTypeCheckBox.setSummary(strInput);
				break;
				
			case E_VideoQuality:
				
				// Must use the same array that createFWPreferenceHierarchy chose for the list
				// entries, or the summary names a different quality than the one selected.
				if(ENABLE_VIDEO_QUALITY_CHANGE == false)
				{
					PreferenceTextArray = this.getResources().getStringArray(R.array.videoprofilequality_list);
				}
				else
				{					
					PreferenceTextArray = this.getResources().getStringArray(R.array.videoprofilequality_list_1_061);
				}
				
				summary = PreferenceTextArray[nIndex];
				
				
				VideoQualityList.setSummary(summary);
				break;
			case E_Brightness:
				
				
				// Brightness callers pass the slider position (1 to 5), not the ini value, so an
				// ini value of 2 shows as "3".
				summary = String.valueOf(nIndex);			
				BrightnessSeekBar.setSummary(summary);
				
				break;
	
			case E_NormalRecord:
				summary = strInput;
				NormalRecordCheckBox.setSummary(summary);	
				
				break;
			case E_VoiceRecord:
				summary = strInput;
				VoiceRecordCheckBox.setSummary(summary);	

				break;
			case E_DateDisplay:
				summary = strInput;
				
				
				DateDisplayCheckBox.setSummary(summary);	
				
				
				break;
			case E_SpeedUnit:
				
				PreferenceTextArray = this.getResources().getStringArray(R.array.speedunit_list);
				summary = PreferenceTextArray[nIndex];
				SpeedUnitList.setSummary(summary);
				
				break;
			case E_NormalRecordTime:
				summary = strInput;				
				NormalRecordTimeList.setSummary(summary);
				
				break;
			case E_EventRecordTime:
				summary = strInput;					
				EventRecordTimeList.setSummary(summary);
				
				break;
			case E_AutoParking:

				AutoParkingCheckBox.setSummary(strInput);
				break;	
			
			
			case E_NORMALSENSOR1:
				
				summary = String.valueOf(nIndex);
				NormalGSensorTopBottomSeekBar.setSummary(summary);	
				break;
			case E_NORMALSENSOR2:
				
				summary = String.valueOf(nIndex);					
				NormalGSensorLeftRightSeekBar.setSummary(summary);	
				break;
			case E_NORMALSENSOR3:			
				summary = String.valueOf(nIndex);					
				NormalGSensorFrontBackSeekBar.setSummary(summary);	
				break;	
			case E_PARKINGSENSOR1:
				
				summary = String.valueOf(nIndex);				
				ParkingGSensorTopBottomSeekBar.setSummary(summary);
				break;
			case E_PARKINGSENSOR2:
				
				summary = String.valueOf(nIndex);					
				ParkingGSensorLeftRightSeekBar.setSummary(summary);	
				break;
			case E_PARKINGSENSOR3:
				
				summary = String.valueOf(nIndex);						
				ParkingGSensorFrontBackSeekBar.setSummary(summary);	
				break;
			case E_MOTIONSENSOR:		
				
				summary = String.valueOf(nIndex);					
				MotionDetectionSeekBar.setSummary(summary);	
				break;
			case E_SPEEDALERT:
				
				
				summary = strInput;							
				SpeedAlertDialog.setSummary(summary);
				
				
				break;				
			case E_LED2:				
				
				summary = strInput;							
				LEDRecordStateCheckBox.setSummary(summary);
				
				
				break;
			case E_NORMALCOLOR:
				
				
				summary = strInput;							
				LEDNormalModeColorCheckBox.setSummary(summary);
				
				
				break;		
			case E_PARKINGCOLOR:				
				
				
				summary = strInput;							
				LEDParkingModeColorCheckBox.setSummary(summary);
				
				
				break;	
			case E_STARTVOICE:
				
				StartGuideCheckBox.setSummary(strInput);
				
				
				break;
			case E_NORMALSTARTVOICE:
				
				
				summary = strInput;							
				NormalRecordStartCheckBox.setSummary(summary);
				
				
				break;				
			case E_EVENTSTARTVOICE:
				
				
				summary = strInput;							
				EventRecordStartCheckBox.setSummary(summary);
				
				
				break;
				
			case E_CHANGERECORDMODEVOICE:
				
				
				summary = strInput;							
				RecordModeChangeCheckBox.setSummary(summary);
				
				
				break;
			case E_ENDVOICE:				
				
				
				summary = strInput;							
				FinishGuideCheckBox.setSummary(summary);
				
				
				break;	
			case E_SPEEDALERTVOICE:				
				
				
				summary = strInput;							
				SpeedAlertVoiceCheckBox.setSummary(summary);
				
				
				break;					
			case E_VOLUME:
				
				
				summary = String.valueOf(nIndex);	
				VolumeSeekBar.setSummary(summary);
				
				break;	
				
			case E_USERINFO:
				
				summary = strInput;		
				mUserInfoDialog.setSummary(summary);
				
				break;		
			case E_AUTORUN:
				
				OnStartCheckBox.setSummary(strInput);
				
				
				break;
                                                   
		}
	}

    /**
     * Opens the config ini for the current route and loads each value into its widget, setting
     * summaries through UpdateSummary. Returns 0, or -2 at the first value out of range, leaving
     * later widgets unfilled; both callers then close the screen. Keys without a default here must
     * exist, because a missing one makes Integer.parseInt or compareTo throw.
     */
    public int InitDynamicPreference() {
        if (mWifiIpStr != null) {
            File f = new File(mNetConfigIniPath);
            f.exists();
            iniConfig = new INIFile(f.getPath());
        } else {
            iniConfig = new INIFile(mSDConfigIniPath);
        }
        // In mode 2, ReadDefaultPlayerConfig is called for its side effect of creating prog2.ini
        // when absent; its return value is not used.
        if (mConfMode == 2) {
            ReadDefaultPlayerConfig();
            String strWIFISignalChecker = ReadWIFISignalCheckerConfig();

            WifiSignalCheckerOffCheckBox = (CheckBoxPreference) this
                    .getPreferenceScreen()
                    .findPreference("WIFISignalChecker");
            // A stored "1" means the checker is off. A missing value or anything else shows as
            // checked, which matches the listener writing "0" for checked and "1" for unchecked.
            if (strWIFISignalChecker == null
                    || strWIFISignalChecker.compareTo("1") != 0) {
                WifiSignalCheckerOffCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
                        getString(R.string.enabled), 0);
            } else {
                WifiSignalCheckerOffCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
                        getString(R.string.disabled), 0);
            }
        }

        // Firmware screen: reads Tab1 first, then Tab2 and Tab3, then Wifi. Each numeric value is
        // range-checked before it touches its widget.
        if (mConfMode == 6) {
            String strTimeZone = iniConfig.getStringProperty("Tab1",
                    "TimeZone");
            String strImageSetting = iniConfig.getStringProperty("Tab1",
                    "ImageSetting");
            String strBrightness = iniConfig.getStringProperty("Tab1",
                    "Brightness");
            String strNormalRecord = iniConfig.getStringProperty("Tab1",
                    "NormalRecord");
            String strVoiceRecord = iniConfig.getStringProperty("Tab1",
                    "VoiceRecord");
            String strDateDisplay = iniConfig.getStringProperty("Tab1",
                    "DateDisplay");
            String strSpeedUnit = iniConfig.getStringProperty("Tab1",
                    "SpeedUnit");
            String strNormalRecordTime = iniConfig.getStringProperty(
                    "Tab1", "NormalRecordTime");
            String strEventRecordTime = iniConfig.getStringProperty(
                    "Tab1", "EventRecordTime");
            String strStorageSetting = iniConfig.getStringProperty("Tab1",
                    "StorageSetting");
            iniConfig.getStringProperty("Tab1", "StorageRate");
            String strAutoParking = iniConfig.getStringProperty("Tab1",
                    "AutoParking");

            // Allowed ranges: TimeZone 0 to 398, ImageSetting and VideoQuality 0 to 3, Brightness
            // 0 to 4, SpeedUnit 0 to 2, both record times 1 to 3, StorageSetting and AVOUT 0 or 1,
            // sensors and VOLUME 0 to 100, SpeedAlert 0 to 3.
            int Opt = Integer.parseInt(strTimeZone);
            if (Opt < 0 || Opt > 398)
                return -2;
            // The ini holds the device timezone index. changeTimezoneindex turns it into the list
            // position for setValueIndex, while UpdateSummary is given the raw index and converts
            // it itself.
            TimeZoneList.setValueIndex(PTA_Application
                    .changeTimezoneindex(Opt));
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Opt);

            if (ENABLE_LANGUAGE) {
                String strLanguage = iniVersion.getStringProperty(
                        "firmware", "language");
                String[] category = getResources().getStringArray(
                        R.array.language_string);

                // Finds the firmware language's position in language_string. With no match, i ends
                // at category.length, the list value is left unset and i falls back to 0 for the
                // summary call. strLanguage must be non-null, or equals throws.
                int i = 0;
                for (i = 0; i < category.length; i++) {
                    if (strLanguage.equals(category[i])) {
                        break;
                    }
                }

                if (i != category.length) {
                    LanguageList.setValueIndex(i);
                } else {
                    i = 0;
                }
                UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", i);
            }

            Opt = Integer.parseInt(strImageSetting);
            if (Opt < 0 || Opt > 3)
                return -2;
            ImageSettingList.setValueIndex(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Opt);

            if (!ENABLE_550GW_TEMPORARY) {
                String strVideoQuality = iniConfig.getStringProperty(
                        "Tab1", "VideoQuality");
                // A missing VideoQuality key defaults to position 2 instead of failing the load.
                if (strVideoQuality != null) {
                    Opt = Integer.parseInt(strVideoQuality);
                    if (Opt < 0 || Opt > 3)
                        return -2;
                } else {
                    Opt = 2;

                }
                VideoQualityList.setValueIndex(Opt);
                UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Opt);
            }
            Opt = Integer.parseInt(strBrightness);
            if (Opt < 0 || Opt > 4)
                return -2;
            // Example: Brightness "2" in the ini puts the slider at 3 and shows "3"; "5" fails the
            // range check and returns -2.
            BrightnessSeekBar.setPos(Opt + 1);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Opt + 1);

            // These four Tab1 switches are inverted: "0" in the ini means enabled and shows as
            // checked, and any other value as unchecked. The listeners write the same encoding.
            if (strNormalRecord.compareTo("0") == 0) {
                NormalRecordCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,
                        getString(R.string.enabled), 0);
            } else {
                NormalRecordCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,
                        getString(R.string.disabled), 0);
            }

            if (strVoiceRecord.compareTo("0") == 0) {
                VoiceRecordCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,
                        getString(R.string.enabled), 0);
            } else {
                VoiceRecordCheckBox.setChecked(false);
                // The "FALSE" summary is replaced by the UpdateSummary call that follows.
                VoiceRecordCheckBox.setSummary("FALSE");
                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,
                        getString(R.string.disabled), 0);
            }

            if (strDateDisplay.compareTo("0") == 0) {
                DateDisplayCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,
                        getString(R.string.enabled), 0);
            } else {
                DateDisplayCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,
                        getString(R.string.disabled), 0);
            }

            Opt = Integer.parseInt(strSpeedUnit);
            if (Opt < 0 || Opt > 2)
                return -2;
            SpeedUnitList.setValueIndex(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Opt);

            Opt = Integer.parseInt(strNormalRecordTime);
            if (Opt < 1 || Opt > 3)
                return -2;
            // Passed the ini string itself, such as "2", rather than a position; UpdateSummary
            // shows the same string.
            NormalRecordTimeList.setValue(strNormalRecordTime);
            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime,
                    strNormalRecordTime, 0);

            Opt = Integer.parseInt(strEventRecordTime);
            if (Opt < 1 || Opt > 3)
                return -2;
            EventRecordTimeList.setValue(strEventRecordTime);
            UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime,
                    strEventRecordTime, 0);

            // StorageSetting is only range-checked, and StorageRate is only read; no widget shows
            // either.
            Opt = Integer.parseInt(strStorageSetting);
            if (Opt < 0 || Opt > 1)
                return -2;

            if (strAutoParking.compareTo("0") == 0) {
                AutoParkingCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,
                        getString(R.string.enabled), 0);
            } else {
                AutoParkingCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,
                        getString(R.string.disabled), 0);
            }

            String strNormalSensor1 = iniConfig.getStringProperty("Tab2",
                    "NORMALSENSOR1");
            String strNormalSensor2 = iniConfig.getStringProperty("Tab2",
                    "NORMALSENSOR2");
            String strNormalSensor3 = iniConfig.getStringProperty("Tab2",
                    "NORMALSENSOR3");
            String strParkingSensor1 = iniConfig.getStringProperty(
                    "Tab2", "PARKINGSENSOR1");
            String strParkingSensor2 = iniConfig.getStringProperty(
                    "Tab2", "PARKINGSENSOR2");
            String strParkingSensor3 = iniConfig.getStringProperty(
                    "Tab2", "PARKINGSENSOR3");
            String strMotionSensor = iniConfig.getStringProperty("Tab2",
                    "MOTIONSENSOR");

            String speedAlertMode = iniConfig.getStringProperty("Tab2",
                    "SpeedAlert");
            String kmLimit = iniConfig.getStringProperty("Tab2",
                    "kmLimit");
            String mileLimit = iniConfig.getStringProperty("Tab2",
                    "mileLimit");

            // Tab2 sliders: each value must parse and lie in 0 to 100, and is shown at that exact
            // position.
            Opt = Integer.parseInt(strNormalSensor1);
            if (Opt < 0 || Opt > 100)
                return -2;
            NormalGSensorTopBottomSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", Opt);

            Opt = Integer.parseInt(strNormalSensor2);
            if (Opt < 0 || Opt > 100)
                return -2;
            NormalGSensorLeftRightSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", Opt);

            Opt = Integer.parseInt(strNormalSensor3);
            if (Opt < 0 || Opt > 100)
                return -2;
            NormalGSensorFrontBackSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", Opt);

            Opt = Integer.parseInt(strParkingSensor1);
            if (Opt < 0 || Opt > 100)
                return -2;
            ParkingGSensorTopBottomSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", Opt);

            Opt = Integer.parseInt(strParkingSensor2);
            if (Opt < 0 || Opt > 100)
                return -2;
            ParkingGSensorLeftRightSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", Opt);

            Opt = Integer.parseInt(strParkingSensor3);
            if (Opt < 0 || Opt > 100)
                return -2;
            ParkingGSensorFrontBackSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", Opt);

            Opt = Integer.parseInt(strMotionSensor);
            if (Opt < 0 || Opt > 100)
                return -2;
            MotionDetectionSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", Opt);

            // Missing speed-alert keys default to mode "2" and limits "0", so older ini files
            // without them still load.
            if (ENABLE_SPEED_ALERT_FEATURE) {
                if (speedAlertMode == null)
                    speedAlertMode = "2";
                if (kmLimit == null)
                    kmLimit = "0";
                if (mileLimit == null)
                    mileLimit = "0";
                SpeedAlertDialog.setSpeedAlertMode(Integer
                        .valueOf(speedAlertMode));
                SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, mileLimit);

                Opt = Integer.parseInt(speedAlertMode);
                if (Opt < 0 || Opt > 3)
                    return -2;
                // Summary by mode: 0 shows kmLimit plus " Km/h" (for example "80 Km/h"), 1 shows
                // mileLimit plus " Mph", and 2 or 3 show the off text. -1 is ignored for this
                // category.
                if (Opt == 0) {
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit
                            + " Km/h", -1);
                } else if (Opt == 1) {
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileLimit
                            + " Mph", -1);
                } else {
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
                            getString(R.string.off), -1);
                }
            }

            iniConfig.getStringProperty("Tab3", "LED1");
            String strLed2 = iniConfig.getStringProperty("Tab3", "LED2");
            String strNormalColor = iniConfig.getStringProperty("Tab3",
                    "NORMALCOLOR");
            String strParkingColor = iniConfig.getStringProperty("Tab3",
                    "PARKINGCOLOR");
            String strStartVoice = iniConfig.getStringProperty("Tab3",
                    "STARTVOICE");
            String strNormalStartVoice = iniConfig.getStringProperty(
                    "Tab3", "NORMALSTARTVOICE");
            String strEventStartVoice = iniConfig.getStringProperty(
                    "Tab3", "EVENTSTARTVOICE");
            String strSpeedAlertVoice = iniConfig.getStringProperty(
                    "Tab3", "SPEEDALERTVOICE");
            String strChangeRecordModeVoice = iniConfig.getStringProperty(
                    "Tab3", "CHANGERECORDMODEVOICE");
            iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
            String strEndVoice = iniConfig.getStringProperty("Tab3",
                    "ENDVOICE");
            String strVolume = iniConfig
                    .getStringProperty("Tab3", "VOLUME");
            String strAvOut = iniConfig.getStringProperty("Tab3", "AVOUT");
            String strUserInfo = iniConfig.getStringProperty("Tab3",
                    "userString");

            // LED2 and the voice switches use the direct encoding: "1" shows as checked, anything
            // else as unchecked.
            if (strLed2.compareTo("1") == 0) {
                LEDRecordStateCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_LED2,
                        getString(R.string.enabled), 0);
            } else {
                LEDRecordStateCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_LED2,
                        getString(R.string.disabled), 0);
            }

            // For the colours only "7" counts as off, so any other value, such as "3", shows as
            // checked. The listener writes "1" for on, so a value like "3" is replaced only if the
            // box is toggled.
            if (strNormalColor.compareTo("7") == 0) {
                LEDNormalModeColorCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR,
                        getString(R.string.disabled), 0);
            } else {
                LEDNormalModeColorCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR,
                        getString(R.string.enabled), 0);
            }
            Log.e(TAG, "NORMALCOLOR =" + strNormalColor);
            if (strParkingColor.compareTo("7") == 0) {
                LEDParkingModeColorCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR,
                        getString(R.string.disabled), 0);
            } else {
                LEDParkingModeColorCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR,
                        getString(R.string.enabled), 0);
            }
            Log.e(TAG, "PARKINGCOLOR =" + strParkingColor);
            if (strStartVoice.compareTo("1") == 0) {
                StartGuideCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,
                        getString(R.string.enabled), 0);
            } else {
                StartGuideCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,
                        getString(R.string.disabled), 0);
            }

            if (strNormalStartVoice.compareTo("1") == 0) {
                NormalRecordStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,
                        getString(R.string.enabled), 0);
            } else {
                NormalRecordStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,
                        getString(R.string.disabled), 0);
            }

            if (strEventStartVoice.compareTo("1") == 0) {
                EventRecordStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,
                        getString(R.string.enabled), 0);
            } else {
                EventRecordStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,
                        getString(R.string.disabled), 0);
            }

            if (strChangeRecordModeVoice.compareTo("1") == 0) {
                RecordModeChangeCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,
                        getString(R.string.enabled), 0);
            } else {
                RecordModeChangeCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,
                        getString(R.string.disabled), 0);
            }
            if (strEndVoice.compareTo("1") == 0) {
                FinishGuideCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,
                        getString(R.string.enabled), 0);
            } else {
                FinishGuideCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,
                        getString(R.string.disabled), 0);
            }

            if (ENABLE_SPEED_ALERT_FEATURE) {
                // A missing SPEEDALERTVOICE key is treated as off.
                if (strSpeedAlertVoice == null)
                    strSpeedAlertVoice = "0";

                if (strSpeedAlertVoice.compareTo("1") == 0) {
                    SpeedAlertVoiceCheckBox.setChecked(true);
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE,
                            getString(R.string.enabled), 0);
                } else {
                    SpeedAlertVoiceCheckBox.setChecked(false);
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE,
                            getString(R.string.disabled), 0);
                }
            }

            // Volume goes to the slider unchanged, like the sensors.
            Opt = Integer.parseInt(strVolume);
            if (Opt < 0 || Opt > 100)
                return -2;

            VolumeSeekBar.setPos(Opt);
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", Opt);

            // AVOUT is only range-checked; no widget shows it.
            Opt = Integer.parseInt(strAvOut);
            if (Opt < 0 || Opt > 1)
                return -2;

            String strUserKey;
            PittaCrypto cbc = new PittaCrypto();
            String AP_SSID = iniConfig.getStringProperty("Wifi", "ap_ssid");
            String AP_PW = iniConfig.getStringProperty("Wifi", "ap_pw");
            String AP_OnStart = iniConfig.getStringProperty("Wifi", "onstart");

            // The password is stored encoded and is decoded with PittaCrypto for display. Nothing
            // is set when either Wifi key is missing. On the Wi-Fi route an empty stored SSID is
            // shown as the derived default name when model and MAC are known.
            if (AP_SSID != null && AP_PW != null) {
                strUserKey = cbc.PittaDecode(AP_PW);

                if (mWifiIpStr != null) {
                    String model = iniVersion.getStringProperty(
                            "firmware", "model");
                    if (model != null && model.compareTo("") != 0) {
                        if (mMacStr != null && mMacStr.compareTo("") != 0) {
                            if (AP_SSID.compareTo("") == 0) {
                                // No SSID stored: build the default one from the model and the MAC address
                                String str;
                                // Example: a MAC whose colon-free form is twelve hex digits ending
                                // in D3E4F5 keeps those six from index 6, giving "DR" + model +
                                // "-D3E4F5".
                                str = "DR" + model + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();
                                mAPAuthConfiguration.setAuthInfo(str, strUserKey);
                            } else
                                mAPAuthConfiguration.setAuthInfo(AP_SSID,strUserKey);
                        } else
                            mAPAuthConfiguration.setAuthInfo(AP_SSID,strUserKey);
                    } else {
                        mAPAuthConfiguration.setAuthInfo(AP_SSID,strUserKey);
                    }
                } else {
                    mAPAuthConfiguration.setAuthInfo(AP_SSID,strUserKey);
                }
            }

            // onstart "1" shows as checked; a missing key or any other value as unchecked.
            if (AP_OnStart != null && AP_OnStart.compareTo("1") == 0) {
                OnStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN,
                        getString(R.string.enabled), 0);
            } else {
                OnStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN,
                        getString(R.string.disabled), 0);
            }

            // User info is shown only when the key exists. -1 is ignored for this category, which
            // uses strInput.
            if (ENABLE_USER_INFO_FEATURE) {
                if (strUserInfo != null) {
                    mUserInfoDialog.setUsertInfo(strUserInfo);
                    UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, strUserInfo, -1);
                }
            }
        }

        return 0;
    }

	/**
	 * Registers this activity as the shared-preference listener, then attaches one change listener
	 * per widget. Each listener turns the new value into its key's ini encoding, writes it to
	 * iniConfig, saves at once and returns true so the widget keeps the new value. Mode 1 and
	 * unknown modes attach nothing beyond the shared-preference listener.
	 */
	public void InitPreferenceEvent()
	{
		// Set OnPreferenceChangeListener
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(ConfigurationWIFI_550GW_1CHActMain.this);

		switch(mConfMode) {
			case 1 : {
				break;
			}
			case 6 :
			case 2 :{
				if(mConfMode == 2){
					WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							// newValue is a Boolean for a checkbox, and comparing its text with
							// "true" turns it back into a boolean. Checked writes "0" and
							// unchecked "1", the encoding InitDynamicPreference reads back.
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
								value = "0";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
								value = "1";
							}
							WriteWIFISignalCheckerConfig(value);
							return true;
						}
					});
				}

				if(mConfMode == 6) {
					TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							// The entry value, a device timezone index, is written as is.
							// UpdateSummary converts it to a list position, as on load.
							String value = newValue.toString();
							iniConfig.setStringProperty("Tab1", "TimeZone", value);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(value));
							return true;
						}
					});

					ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							String value = newValue.toString();
							iniConfig.setStringProperty("Tab1", "ImageSetting", value);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(value));
							return true;
						}
					});

					BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							// Example: moving the slider to 4 shows "4" and stores "3".
							// onSharedPreferenceChanged also handles the "Brightness" key with the
							// same conversion, so both paths store the same value.
							String value = newValue.toString();
							UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(value));
							String new_value = Integer.toString(Integer.parseInt(value) - 1);
							iniConfig.setStringProperty("Tab1", "Brightness", new_value);
							iniConfig.save();
							return true;
						}
					});

					if (ENABLE_550GW_TEMPORARY == false) {
						VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference,
															  Object newValue) {
								String value = newValue.toString();

								// VideoQuality 3 writes PROFILETYPE "0", and any other quality
								// writes "1"; both keys are saved together.
								if (Integer.parseInt(value) == 3) {
									iniConfig.setStringProperty("Tab1", "PROFILETYPE", "0");
								} else {
									iniConfig.setStringProperty("Tab1", "PROFILETYPE", "1");
								}

								iniConfig.setStringProperty("Tab1", "VideoQuality", value);
								iniConfig.save();

								UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(value));
								return true;
							}
						});
					}

					NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							// Inverted encoding, as on load: checked writes "0", unchecked "1".
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
								value = "0";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
								value = "1";
							}
							iniConfig.setStringProperty("Tab1", "NormalRecord", value);
							iniConfig.save();

							return true;
						}
					});

					VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
								value = "0";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
								value = "1";
							}
							iniConfig.setStringProperty("Tab1", "VoiceRecord", value);
							iniConfig.save();

							return true;
						}
					});

					DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
								value = "0";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
								value = "1";
							}
							iniConfig.setStringProperty("Tab1", "DateDisplay", value);
							iniConfig.save();

							return true;
						}
					});

					SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							// SpeedUnit is stored as the entry value, which must equal the list
							// position, because the loader uses it with setValueIndex.
							String value = newValue.toString();
							iniConfig.setStringProperty("Tab1", "SpeedUnit", value);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(value));
							return true;
						}
					});

					NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							// The record time is stored as the entry value itself, "1" to "3", as
							// the loader expects.
							String value = newValue.toString();
							iniConfig.setStringProperty("Tab1", "NormalRecordTime", value);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, value, 0);
							return true;
						}
					});

					EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							String value = newValue.toString();
							iniConfig.setStringProperty("Tab1", "EventRecordTime", value);
							iniConfig.save();
							UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, value, 0);
							return true;
						}
					});

					AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
								value = "0";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
								value = "1";
							}

							iniConfig.setStringProperty("Tab1", "AutoParking", value);
							iniConfig.save();

							return true;
						}
					});

					LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							// Direct encoding: checked writes "1", unchecked "0".
							String value = "1";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.disabled), 0);
								value = "0";
							}
							iniConfig.setStringProperty("Tab3", "LED2", value);
							iniConfig.save();

							return true;
						}
					});

					LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							// Checked writes "1" and unchecked writes "7", the value
							// InitDynamicPreference treats as off.
							String value = "7";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.disabled), 0);
								value = "7";
							}
							iniConfig.setStringProperty("Tab3", "NORMALCOLOR", value);
							iniConfig.save();

							return true;
						}
					});

					LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "7";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.disabled), 0);
								value = "7";
							}
							iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", value);
							iniConfig.save();

							return true;
						}
					});

					StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							// Voice guides and onstart use the direct encoding: checked writes
							// "1", unchecked "0".
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
								value = "0";
							}
							iniConfig.setStringProperty("Tab3", "STARTVOICE", value);
							iniConfig.save();

							return true;
						}
					});

					NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
								value = "0";
							}
							iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", value);
							iniConfig.save();

							return true;
						}
					});

					EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
								value = "0";
							}
							iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", value);
							iniConfig.save();

							return true;
						}
					});

					RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
								value = "0";
							}
							iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", value);
							iniConfig.save();

							return true;
						}
					});

					FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
								value = "0";
							}
							iniConfig.setStringProperty("Tab3", "ENDVOICE", value);
							iniConfig.save();

							return true;
						}
					});

					if(ENABLE_SPEED_ALERT_FEATURE)
					{
						SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference,
															  Object newValue) {
								boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
								String value = "0";
								if(bTrueNfalse){
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
									value = "1";
								}else{
									UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
									value = "0";
								}
								iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", value);
								iniConfig.save();
								return true;
							}
						});
					}

					mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							// The value format is "ssid####password". split drops trailing empty
							// parts, so an empty password leaves one part and nothing is written.
							// "####pw" gives two parts, the first of them empty.
							String str = newValue.toString();
							String temp[] = str.split("####");
							if (temp.length == 2) {		//[0]:ssid	[1]:password
								if (temp[1] != null) {
									String passwd = temp[1];
									PittaCrypto crypto = new PittaCrypto();
									// Only the encoded password goes into the ini; the widget gets
									// the plain one for display.
									String encode_pw = crypto.PittaEncode(passwd);
									if(mWifiIpStr != null && mMacStr != null) {
										// Default SSID shown when the SSID is left empty. It is
										// built from the last six hex digits of the MAC with
										// colons removed, upper-cased. For example, model "X" and
										// MAC "00:11:22:aa:bb:cc" give "DRX-AABBCC". This needs
										// mMacStr to have at least six characters once colons are
										// removed.
										String WifiSSID = "DR" + iniVersion.getStringProperty("firmware", "model") + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();

										if (temp[0] == null || temp[0].compareTo("") == 0) {
											// An empty SSID is stored as empty, and the derived
											// name is shown only in the widget;
											// InitDynamicPreference derives it again on the next
											// load.
											iniConfig.setStringProperty("Wifi", "ap_ssid", "");
											iniConfig.setStringProperty("Wifi", "ap_pw", encode_pw);
											iniConfig.save();
											mAPAuthConfiguration.setAuthInfo(WifiSSID, passwd);
											mSaveWIFIAuthToIni = true;
										} else {
											iniConfig.setStringProperty("Wifi", "ap_ssid", temp[0]);
											iniConfig.setStringProperty("Wifi", "ap_pw", encode_pw);
											iniConfig.save();
											mAPAuthConfiguration.setAuthInfo(temp[0], passwd);
											mSaveWIFIAuthToIni = true;
										}
									}
									else {
										// Without a Wi-Fi IP or MAC there is no derived name, so
										// the SSID is stored as given, even when empty.
										iniConfig.setStringProperty("Wifi", "ap_ssid", temp[0]);
										iniConfig.setStringProperty("Wifi", "ap_pw", encode_pw);
										iniConfig.save();
										mAPAuthConfiguration.setAuthInfo(temp[0], passwd);
										mSaveWIFIAuthToIni = true;
									}

								}
							}
							return true;
						}
					});

					// Auto start option
					OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
														  Object newValue) {
							// Checked writes onstart "1", unchecked "0".
							boolean bTrueNfalse = newValue.toString().compareTo("true") == 0 ? true : false;
							String value = "0";
							if(bTrueNfalse){
								UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
								value = "1";
							}else{
								UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
								value = "0";
							}
							iniConfig.setStringProperty("Wifi", "onstart", value);
							iniConfig.save();
							return true;
						}
					});

					if(ENABLE_SPEED_ALERT_FEATURE){
						SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference,
															  Object newValue) {

								// The value format is "mode####km####mile". For example,
								// "0####80####50" stores kmLimit 80, mileLimit 50 and SpeedAlert
								// 0, and shows "80 Km/h". split drops trailing empty parts, so an
								// empty mile field leaves two parts and the change is ignored. An
								// empty km or mode field becomes "0" or "2".
								String str = newValue.toString();
								String temp[] = str.split("####");
								if (temp.length == 3 && temp[1] != null) {	//[0]:mode	[1]:km	[2]:miles
									String mode = temp[0];
									String km = temp[1];
									String mile = temp[2];

									if (km == null || km.equals(""))
										km = "0";
									if (mile == null || mile.equals(""))
										mile = "0";
									if (mode == null || mode.equals(""))
										mode = "2";

									int modeVal = Integer.valueOf(mode);
									iniConfig.setStringProperty("Tab2", "kmLimit", km);
									iniConfig.setStringProperty("Tab2", "mileLimit", mile);
									iniConfig.setStringProperty("Tab2", "SpeedAlert", mode);
									iniConfig.save();

									SpeedAlertDialog.setSpeedAlertMode(modeVal);
									SpeedAlertDialog.setSpeedAlertValInfo(km, mile);

									if (modeVal == 0) {//km
										UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, km + " Km/h", -1);
									} else if (modeVal == 1) {//mile
										UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mile + " Mph", -1);
									} else {//disabled
										UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
									}
								}

								return true;
							}
						});
					}
					if (ENABLE_USER_INFO_FEATURE) {
						mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference,
															  Object newValue) {
								// The text is stored under Tab3 userString and repeated as the
								// summary.
								String str = newValue.toString();
								if (str != null) {
									iniConfig.setStringProperty("Tab3", "userString", str);
									iniConfig.save();

									mUserInfoDialog.setUsertInfo(str);
									UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, str, -1);
								}
								return true;
							}
						});
					}

					if(ENABLE_LANGUAGE) {
						if (LanguageList != null) {
							LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
								@Override
								public boolean onPreferenceChange(Preference preference,
																  Object newValue) {
									// The entry value is a position in language_string. That name
									// is written to both language keys of iniVersion and saved
									// before LanguageAsyncTask sends it to the device, so the
									// local file changes even if the device call fails.
									String language = newValue.toString();
									int new_index = Integer.valueOf(language);
									String appLanguage = getResources().getStringArray(R.array.language_string)[new_index];

									iniVersion.setStringProperty("firmware", "language", appLanguage);
									iniVersion.setStringProperty("software", "language", appLanguage);
									iniVersion.save();

									// The device call runs on a worker thread; its result comes
									// back through uiHandler as a success, failure or stream-error
									// message.
									LanguageAsyncTask bindTask = new LanguageAsyncTask();
									bindTask.setLanguage(appLanguage);
									bindTask.execute();

									UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", new_index);
									return true;
								}
							});
						}
					}
				}
				break;
			}

			default : {
				break;
			}
		}
	}

    /**
     * Saves the slider values that are written to shared preferences: Brightness, whose ini value
     * is the position minus one, the seven Tab2 sensor keys, and VOLUME in Tab3. Other keys are
     * ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A null or empty key, which clear() can produce, returns before any lookup.
        if (key == null || key.isEmpty())
            return;

        if (key.equals("Brightness")) {
            // Example: position 5 shows "5" and stores "4".
            int mode = prefs.getInt("Brightness", 0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", mode);
            String val = Integer.toString(mode - 1);
            iniConfig.setStringProperty("Tab1", "Brightness", val);
            iniConfig.save();
        }

        // Each sensor key writes its raw level to the same-named Tab2 key, saves, then updates
        // that slider's summary.
        if (key.equals("NORMALSENSOR1")) {
            int level = prefs.getInt("NORMALSENSOR1", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", level);
        } else if (key.equals("NORMALSENSOR2")) {
            int level = prefs.getInt("NORMALSENSOR2", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", level);
        } else if (key.equals("NORMALSENSOR3")) {
            int level = prefs.getInt("NORMALSENSOR3", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", level);
        } else if (key.equals("PARKINGSENSOR1")) {
            int level = prefs.getInt("PARKINGSENSOR1", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", level);
        } else if (key.equals("PARKINGSENSOR2")) {
            int level = prefs.getInt("PARKINGSENSOR2", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", level);
        } else if (key.equals("PARKINGSENSOR3")) {
            int level = prefs.getInt("PARKINGSENSOR3", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", level);
        } else if (key.equals("MOTIONSENSOR")) {
            int level = prefs.getInt("MOTIONSENSOR", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", level);
        }

        // Volume is written to Tab3 as the raw level.
        if (key.equals("VOLUME")) {
            int level = prefs.getInt("VOLUME", 0);
            String val = Integer.toString(level);
            iniConfig.setStringProperty("Tab3", "VOLUME", val);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", level);
        }
    }

    /**
     * Stores USEPLAYER under APP in prog2.ini. openFileOutput is used only to create the file when
     * it is missing, so that INIFile opens an existing path in the same files directory.
     */
    public void WriteDefaultPlayerConfig(String Config) {

        String m_sStoragePath = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        String filename = m_sStoragePath + "prog2.ini";

        File confile = new File(filename);

        // The existence check keeps openFileOutput from truncating a prog2.ini that already holds
        // other keys.
        if (!confile.exists()) {

            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppIniConfig = new INIFile(confile.getPath());
        AppIniConfig.setStringProperty("APP", "USEPLAYER", Config);
        AppIniConfig.save();
    }

    /**
     * Same pattern for WIFISIGNALCHECKER: the checkbox listener writes "0" for checked and "1" for
     * unchecked.
     */
    public void WriteWIFISignalCheckerConfig(String Config) {
        String m_sStoragePath = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        String filename = m_sStoragePath + "prog2.ini";

        File confile = new File(filename);

        if (!confile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(confile.getPath());
        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", Config);
        AppIniConfig.save();
    }

    /**
     * Returns USEPLAYER from prog2.ini, or "0" when the key is missing. It first creates an empty
     * prog2.ini if there is none.
     */
    public String ReadDefaultPlayerConfig() {
        String m_sStoragePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String filename = m_sStoragePath + "prog2.ini";
        String Config = null;

        File confile = new File(filename);
        if (!confile.exists()) {
            try {
                // The stream from openFileOutput is closed at once; only the created file is
                // needed.
                openFileOutput("prog2.ini", MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(confile.getPath());

        Config = AppIniConfig.getStringProperty("APP", "USEPLAYER");
        if (Config == null)
            Config = "0";

        return Config;
    }

    /**
     * Returns WIFISIGNALCHECKER, or null when absent; InitDynamicPreference treats null as
     * enabled.
     */
    public String ReadWIFISignalCheckerConfig() {
        String m_sStoragePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String filename = m_sStoragePath + "prog2.ini";
        String Config = null;

        File confile = new File(filename);
        if (!confile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(confile.getPath());

        Config = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");

        return Config;
    }

    /**
     * Saves through the application object, then reapplies the orientation with the same mapping
     * as onCreate: 2 portrait, 1 landscape, anything else unspecified.
     */
    public void WriteAutoRotationCheckerConfig(String Config) {
        mGlobApplication.WriteAutoRotationCheckerConfig(Config);
        int mRotationFlag = mGlobApplication.isAutoRotation();
        if (mRotationFlag == 2)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (mRotationFlag == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Reads the rotation option through the application object, the same store
     * WriteAutoRotationCheckerConfig writes to.
     */
    public String ReadAutoRotationCheckerConfig() {
        return mGlobApplication.ReadAutoRotationCheckerConfig();
    }
    /**
     * Returns SWPLAYERCHECKER from prog2.ini, or null when the key is absent.
     */
    public String ReadSWPlayerCheckerConfig() {
        String m_sStoragePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        String filename = m_sStoragePath + "prog2.ini";
        String Config = null;

        File confile = new File(filename);
        if (!confile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(confile.getPath());

        Config = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");

        return Config;
    }
    /**
     * Writes SWPLAYERCHECKER under APP in prog2.ini, creating the file first when needed.
     */
    public void WriteSWPlayerCheckerConfig(String Config) {
        String m_sStoragePath = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        String filename = m_sStoragePath + "prog2.ini";

        File confile = new File(filename);

        if (!confile.exists()) {
            try {
                openFileOutput("prog2.ini", MODE_PRIVATE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(confile.getPath());
        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", Config);
        AppIniConfig.save();
    }

    /**
     * Downloads addr with the stored credentials and copies the body into the app-private file
     * dest, replacing any earlier copy (MODE_PRIVATE). Returns 0 after the whole body is copied,
     * or -1 when the request or the write fails. Runs on httpGetAsyncTask's worker thread.
     */
    public int download_from_http_with_auth(String ip, String addr, String dest, int port, long offset) {

        InputStream input = null;
        FileOutputStream fos = null;
        OutputStream output = null;
        byte data[] = new byte[65536];
        int count;

        // A null stream covers every request failure, so nothing is opened for writing in that
        // case.
        if ((input = get_web_auth(ip, addr)) == null) {
            return -1;
        }

        try {
            // dest is a bare file name in the app's files directory, which is where
            // mNetConfigIniPath points for "net_config.ini".
            fos = PTA_Application.getAppContext().openFileOutput(dest, MODE_PRIVATE);
            output = new BufferedOutputStream(fos);

            // Copies in 64 KiB blocks until read returns -1 at the end of the body.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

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
            // The buffered output is closed before fos, so its last buffered bytes reach the file;
            // errors while closing are ignored.
            try {
                if (input != null) input.close();
                if (output != null) output.close();
                if (fos != null) fos.close();
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Returns the response body stream, or null if the request fails, the reply is not 200 or the
     * entity fails. The caller must close the stream.
     */
    private InputStream get_web_auth(String ip, String addr) {

        // The credentials apply only to requests to ip on mWifiPortVal, so addr must use that host
        // and port, as the URL built in onCreate does.
        DefaultHttpClient dfhc = new DefaultHttpClient();
        InputStream is = null;
        // UsernamePasswordCredentials are answered on an authentication challenge from the server.
        dfhc.getCredentialsProvider().setCredentials(new AuthScope(ip, mWifiPortVal), new UsernamePasswordCredentials(mIdStr, mPasswordStr));

        HttpGet hr = new HttpGet(addr);
        // no-cache asks that the response not come from a cache, so the device's current config is
        // fetched.
        hr.setHeader("Cache-Control", "no-cache");
        HttpResponse hres;
        try {
            hres = dfhc.execute(hr);
        } catch (ClientProtocolException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        // Any status other than 200 yields null, including a 401 when the credentials are
        // rejected.
        if (hres.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }

        try {
            if ((is = hres.getEntity().getContent()) == null) {
                return null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return is;
    }

    /**
     * Shows msg with one button. The button needs no code, because AlertDialog buttons dismiss the
     * dialog by default. setCancelable(false) blocks back and outside touches.
     */
    public void alert_ok_dialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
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

    /**
     * Back on the Wi-Fi firmware screen goes straight through the overridden finish(), bypassing
     * the Save/Cancel bar. No result code is set, and enterSetting(false) still runs when it
     * applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the Wi-Fi configuration mode handles the back key itself
        if (mConfMode == 2 || mConfMode != 6 || mWifiIpStr == null)
            return super.onKeyDown(keyCode, event);

        // Returning true marks the key as handled, so the default back handling does not run a
        // second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    public void showCustomDialog(String title, String msg) {
        new CustomDialog(this, R.drawable.dinfo, title, msg, true, false).show();
    }

    /**
     * Detaches from the channel, then closes. On the Wi-Fi route, with model and config version
     * present, the version at least 1.06 and the model equal to MODEL_NAME, and with a channel
     * still open, it calls enterSetting(false) first. A timeout, protocol error or negative result
     * still ends in super.finish(). Example: conf "1.05" closes at once.
     */
    @Override
    public void finish() {
        // Removing the listener first stops further onExternalDataChanged calls into a closing
        // activity.
        if (mCommuManager != null) mCommuManager.setOnExternalDataChangeListener(null);
        if (mWifiIpStr == null) {
            super.finish();
            return;
        }

        if(doGlobalCancel){
            super.finish();
            return;
        }

        if (mFWModelName == null || mFWConfVersionName == null) {
            super.finish();
            return;
        }

        Float.valueOf(mFWConfVersionName);
        if (Float.compare(Float.parseFloat(mFWConfVersionName), 1.06f) < 0 || !mFWModelName.equals("550GW1CH")) {
            super.finish();
            return;
        }

        // mCommuManager is null after a successful upload, time sync or language change, and then
        // no command is sent.
        if (mCommuManager != null) {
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

            if (ret < 0) {
                super.finish();
                return;
            }
        }

        super.finish();
    }

    /**
     * The screen can be null when onCreate returned early, for a missing version file, a version
     * dialog or a download still running; the check keeps unregistering from throwing.
     */
    @Override
    protected void onDestroy() {
        if (getPreferenceScreen() != null)
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * cancel(true) may interrupt the upload thread. onCancelled then removes the progress overlay
     * in place of onPostExecute, which AsyncTask does not call for a cancelled task.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mUploadAsyncTask != null) mUploadAsyncTask.cancel(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Forwards channel events to uiHandler, so the dialogs and finish() run on the handler's
     * thread. Modes 1000 to 1005 become "CommuStateChanged", and 2, 3, 4, 5 and 10 become
     * "CommuStreamError", which finishes with result code 8012. Any other mode is ignored.
     */
    @Override
    public void onExternalDataChanged(int mode, int errStatus, int index) {
        switch (mode) {
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            {
                // The mode goes into the bundle under "mode" next to "type", which uiHandler
                // checks for null before comparing.
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStateChanged");
                bundle.putInt("mode", mode);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
            break;

            case 2:
            case 3:
            case 10:
            case 4:
            case 5:
            {
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", mode);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Shows the shared progress overlay and uploads net_config.ini. On success it asks the device
     * over the channel to save its settings, when a channel is open, and then posts the outcome to
     * uiHander.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;

        public boolean isFileListFinished(){
            return mFileListSuccess;
        }

        @Override
        protected void onCancelled() {
            // Called on the UI thread for a cancelled task instead of onPostExecute, so the
            // overlay is removed here as well.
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
            // The overlay belongs to PTA_Application and stays up until destroyCustomProgress runs
            // in onPostExecute or onCancelled.
            PTA_Application.createCustomProgress(ConfigurationWIFI_550GW_1CHActMain.this,
                    getString(R.string.data_uploading),
                    getString(R.string.please_wait));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int result = 0;

            // Blocking network call, run on the worker thread.
            result = upload_blackvue_config();

            // When cancel_oper is already set once the upload returns, no outcome is posted and no
            // dialog appears.
            if (cancel_oper.getBoolean()) {
                return null;
            }

            if (result < 0) {

                Message msg = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadFail");
                msg.setData(bundle);
                uiHander.sendMessage(msg);

            } else {
                // Waits one second after the upload, then calls saveSetting. saveSetting errors
                // are only logged, and the outcome is still reported as success.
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
                    } catch (CommuInvalidProtocolException invProtocolException) {
                        invProtocolException.printStackTrace();
                    }
                }

                // Success is posted after saveSetting, and uiHander then closes the channel.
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
     * Fetches config.ini into net_config.ini on a worker thread and hands the result code to
     * initMainConfiguration on the UI thread. httpResult starts at -1, so failure is the value
     * until the download reports otherwise.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl = "";
        private int httpResult = -1;

        public void setUrl(String str) {
            strUrl = str;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Builds the whole preference screen from the downloaded file, or closes with a toast
            // when httpResult is negative.
            initMainConfiguration(httpResult);

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Writes to the app-private name net_config.ini, the file mNetConfigIniPath points at
            // and InitDynamicPreference then opens.
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);

            return null;
        }
    } // class httpGetAsyncTask

    /**
     * Sends the chosen language to the device with setLanguage. A result of 0 or more closes the
     * channel and posts "LanguageChangeSuccess". A negative result, or no channel, posts
     * "LanguageChangeFail". A timeout or protocol error posts "CommuStreamError" with mode 5,
     * which finishes the screen with result code 8012.
     */
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strLanguage = "";

        public void setLanguage(String str) {
            strLanguage = str;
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
            PTA_Application.createCustomProgress(ConfigurationWIFI_550GW_1CHActMain.this,
                    getString(R.string.data_uploading),
                    getString(R.string.please_wait));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int result = -1;

            try {
                // set language.
                result = mCommuManager != null ? mCommuManager.setLanguage(strLanguage) : -1;

                // With no channel, result stays -1 and the failure message is posted.
                if (result >= 0) {
                    if (mCommuManager != null) {
                        try {
                            // Clearing the field after close keeps finish() and later tasks from
                            // using the closed channel.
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
                }

            } catch (CommuTimeoutException timeoutException) {
                // A channel exception is reported as a stream error, which closes the screen, not
                // as a language failure.
                timeoutException.printStackTrace();
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            } catch (CommuInvalidProtocolException invProtocolException) {
                invProtocolException.printStackTrace();
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
            return null;
        }
    } // class LanguageAsyncTask

    /**
     * Same flow as LanguageAsyncTask, but with setTime. Success closes the channel and posts
     * "AutoSyncSuccess", whose dialogs end with result code 8011. Failure posts "AutoSyncFail",
     * and exceptions post "CommuStreamError" with mode 5.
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
        protected void onPostExecute(Void result) {
            PTA_Application.destroyCustomProgress();

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(ConfigurationWIFI_550GW_1CHActMain.this,
                    getString(R.string.data_uploading),
                    getString(R.string.please_wait));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int result = -1;

            try {
                // sync the device time.
                result = mCommuManager != null ? mCommuManager.setTime() : -1;

                // The channel is closed only after a non-negative setTime result; on failure it
                // stays open and the screen stays up.
                if (result >= 0) {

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
                }

            } catch (CommuTimeoutException timeoutException) {
                timeoutException.printStackTrace();
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            } catch (CommuInvalidProtocolException invProtocolException) {
                invProtocolException.printStackTrace();
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
            return null;
        }
    } // class AutoSyncDateTimeAsyncTask

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Category keys for UpdateSummary. Several entries have no case there, such as E_StorageRate,
     * E_AVOUT and E_LanguageSelect, so passing them leaves every summary unchanged.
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
        E_LanguageSelect,
    }
}
