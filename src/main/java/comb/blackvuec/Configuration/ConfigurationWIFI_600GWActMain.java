/*
 * Presents a recording device's INI configuration as an Android preference tree and writes each
 * edit straight back to the local INI file. The file is either downloaded over Wi-Fi from the
 * device or read from a storage path. onCreate picks the source from the intent extras and checks
 * the version file. It then builds the widget tree, fills it through InitDynamicPreference and
 * wires listeners through InitPreferenceEvent; over Wi-Fi these steps wait for httpGetAsyncTask to
 * fetch config.ini and call initMainConfiguration. Save posts the edited file as a multipart
 * request and, when a CommuManager is held, asks the device to save settings; background tasks
 * report through two Handlers that show dialogs and finish with a result code. Mode 2 instead
 * shows three app options kept in prog2.ini and the application's rotation setting.
 */
package comb.blackvuec.Configuration;

import android.annotation.SuppressLint;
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

// Wi-Fi configuration screen for the 600GW model. Holds the shared constants, settings widgets and
// state fields, plus two UI message handlers that react to upload, sync and language-change results.
public class ConfigurationWIFI_600GWActMain extends AppCompatPreferenceActivity implements
		View.OnClickListener, DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener,
		GlobalDefine {
	
	/**
	 * Log tag from the class's simple name, used when logging the LED color values read from the
	 * INI.
	 */
	private static final String TAG = ConfigurationWIFI_600GWActMain.class.getSimpleName();
	
	public static final String MODEL_NAME = "600GW";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";

	/**
	 * These public static flags are shared by every instance in the process and outlive one
	 * screen. onCreate overwrites them from the model type before any widget is built, so an
	 * earlier value survives only when version validation fails or no version file is read.
	 */
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_TIMESYNC = false;
	/**
	 * Read by createFWPreferenceHierarchy, InitDynamicPreference and InitPreferenceEvent to decide
	 * whether the language list is built, filled and given a listener. The three reads must see
	 * the same value, or LanguageList would be null where it is used.
	 */
	public static boolean ENABLE_LANGUAGE = false;
	/**
	 * Chooses between the default video-quality arrays and the _1_061 arrays, both when the list
	 * is built and when UpdateSummary turns a position into text. This keeps the dialog entries
	 * and the summary on the same array.
	 */
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
	
	/**
	 * Matches the literal 2 that onCreate, InitDynamicPreference, InitPreferenceEvent and
	 * onKeyDown test for the app-options screen. The firmware screen is selected by the literal 6
	 * in those methods.
	 */
	public static final int PREF_APP_CONF_MODE = 2;
	public static final int PREF_FW_CONF_MODE = 4;
	/**
	 * Intent extra names. onCreate reads the same strings as literals ("mode", "ip", "port",
	 * "mac", "path", "auth_id", "auth_password"), so renaming a constant here does not change what
	 * is read.
	 */
	public static final String PREF_CONF_MODE = "mode";
	
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	
    //////////////////////////////////////////////////////////////////////////////////////////////
    // Initial Values
	private PTA_Application mGlobApplication = null;
	
	/**
	 * Eighteen index strings, "0" to "17", parallel to the two label arrays below: position i here
	 * pairs with label i there.
	 */
	private final static String[] storagerate_entry_index = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17"};
	/**
	 * Each label lists three percentages whose sum is 100, for example 20 + 60 + 20 or 40 + 60 +
	 * 0. The last three entries put 0 in the P slot.
	 */
	private final static String[] storagerate_entry_string = {"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20", "N:60 E:20 P:20", 
		"N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30", "N:20 E:40 P:40", "N:30 E:30 P:40", 
		"N:40 E:20 P:40", "N:20 E:30 P:50", "N:30 E:20 P:50", "N:20 E:20 P:60", "N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0"};
	/**
	 * Same eighteen splits as storagerate_entry_string, in the same order, with a percent sign
	 * after each number.
	 */
	private final static String[] storagerate_entry_string_with_percent = {"N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%",
			"N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%", "N:20% E:40% P:40%", "N:30% E:30% P:40%",
			"N:40% E:20% P:40%", "N:20% E:30% P:50%", "N:30% E:20% P:50%", "N:20% E:20% P:60%", "N:40% E:60% P:0%", "N:50% E:50% P:0%", "N:60% E:40% P:0%"};

	
	/* configuration file paths */
	private String mNetConfigIniPath = null;
	/**
	 * Wi-Fi mode version file in the app's private files directory. onCreate finishes at once when
	 * this file is absent, before any download starts.
	 */
	private String mNetVersionIniPath = null;
	/**
	 * Storage-path mode: config.ini and version.bin under the Config folder of the path extra.
	 * Left null in Wi-Fi mode, where mNetConfigIniPath is used instead.
	 */
	private String mSDConfigIniPath = null;
	private String mSDVersionIniPath = null;
	
	/**
	 * Handle for prog2.ini, the app-option file. Each Read/Write helper replaces it with a freshly
	 * loaded INIFile, so it carries nothing from one call to the next.
	 */
	private INIFile AppIniConfig = null;
	
	/**
	 * Security LED color toggles. Unlike most widgets they get no key, so their state reaches the
	 * INI only through their change listeners and not through onSharedPreferenceChanged.
	 */
	private CheckBoxPreference LEDNormalModeColorCheckBox = null;
	private CheckBoxPreference LEDParkingModeColorCheckBox = null;

	/**
	 * Device command channel, assigned only in onCreate when the config version is at least 1.06
	 * and the model is 600GW. The background tasks close it and reset it to null after a
	 * successful command, and the code that uses it checks for null first.
	 */
	private CommuManager mCommuManager = null;
	private String mDefaultExternalRootPath = null;
	/**
	 * A non-null value selects Wi-Fi mode for the whole screen. It decides the download, which INI
	 * path InitDynamicPreference opens, the Save/Cancel bar, the upload on Save, the back-key
	 * handling and the enterSetting call in finish.
	 */
	private String mWifiIpStr = null;
	/**
	 * Port appended to the device URLs and used as the AuthScope port for the download
	 * credentials.
	 */
	private int mWifiPortVal;
	/**
	 * MAC address from the intent. InitDynamicPreference and the AP login listener derive a
	 * default SSID from it.
	 */
	private String mMacStr = null;
	private String mParamStr = null;
    //////////////////////////////////////////////////////////////////////////////////////////////

	// Configuration Activity mode.
    /**
     * Selects whether a tree is built. Only the value 6 produces preferences, and any other value
     * yields an empty root screen.
     */
	//< configuration mode type
	// ##############################Global##############################################

	private int mConfMode;
	/**
	 * Scratch array that UpdateSummary reloads each time it maps a position to text; it holds
	 * nothing between calls.
	 */
	private String[] PreferenceTextArray = null;
	/**
	 * Firmware identity strings from the intent. onCreate and finish use mFWModelName and
	 * mFWConfVersionName to decide whether the CommuManager path is active.
	 */
	private String mFWVersionName = null;
	/**
	 * Read from the [local] option key of the version file in both modes.
	 */
	private String mFWOptionName = null;
	private String mFWModelName = null;
	private String mFWConfVersionName = null;
	/**
	 * Login pair for the device. The download gives it to the HTTP client's credential provider.
	 * When PTA_Application.mIsAuthRequired is set, the upload both embeds it in the URL and sends
	 * it as a Basic Authorization header.
	 */
	private String mIdStr = null;
	private String mPasswordStr = null;
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Cached label strings

    //sensitivity guide
	private String insensitive_str = null;
	/**
	 * Left and right labels for the sensitivity, brightness and volume seek bars. They are loaded
	 * before a hierarchy is built, because the seek bar constructors take them as arguments.
	 */
	private String sensitive_str = null;
    //brightness guide
	private String bright_str = null;
	private String normal_str = null;
    //volume guide
	private String quieter_str = null;
	private String louder_str = null;
	/**
	 * Kept so onPause can cancel an upload in progress.
	 */
	private UploadAsyncTask mUploadAsyncTask = null;
	
	/**
	 * The instance default is true, but onCreate resets it for each recognised model. True selects
	 * the profile-type checkbox and false the video-quality list, and InitDynamicPreference and
	 * InitPreferenceEvent follow the same choice.
	 */
	private boolean ENABLE_BEFORE_1_040_FEATURE = true;
	/**
	 * Gates the speed alert dialog and its voice checkbox. When false those widgets are not
	 * created, and the code that touches them runs inside checks of this flag.
	 */
	private boolean ENABLE_SPEED_ALERT_FEATURE = false;
	private boolean shared_pref_change_listener = false;
	/**
	 * Set true whenever the AP login listener stores an SSID and password in the INI.
	 */
	private boolean mSaveWIFIAuthToIni = false; 
	/**
	 * From the goto_filelist_back extra. When true, Cancel returns result 200000 before finishing.
	 */
	private boolean mGotoFileListBack = false; 
	
    //basic setting
	//time zone setting
	//---- Field ---------------------------------------------------------------------------------------------------------------------------------------
	// ##############################Tab1##############################################
	private CustomListPreference TimeZoneList = null;
	private ButtonPreference mAutoSyncButtonPreferene = null;
	//image setting
	private CustomListPreference ImageSettingList = null;
	/**
	 * Exactly one of ProfileTypeCheckBox and VideoQualityList is created, depending on
	 * ENABLE_BEFORE_1_040_FEATURE; the other stays null.
	 */
	private CheckBoxPreference ProfileTypeCheckBox = null;
	//Video Profile Quality Type
	private CustomListPreference VideoQualityList = null;
	/**
	 * The brightness bar position runs one above the INI value: INI 0..4 is shown as 1..5.
	 */
	private SeekBarPreference BrightnessSeekBar = null;
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Application settings

	private CheckBoxPreference DefaultPlayerCheckBox = null;
	/**
	 * Checked means the signal checker is on. prog2.ini stores "0" for on and "1" for off, and
	 * DefaultPlayerCheckBox uses the same inverted pairing.
	 */
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	/**
	 * Rotation choice, stored as "0" Auto, "1" Horizontal, "2" Vertical. onCreate and
	 * WriteAutoRotationCheckerConfig turn the application's reading of it into a screen
	 * orientation.
	 */
	private CustomListPreference AutoRotationModeList	= null;
	/**
	 * The record, voice and date checkboxes are inverted against the INI: checked is written as
	 * "0" and unchecked as "1".
	 */
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private CustomListPreference SpeedUnitList = null;
	private CustomListPreference NormalRecordTimeList = null;
	private CustomListPreference EventRecordTimeList = null;
	/**
	 * Also inverted: INI "0" shows as checked.
	 */
	private CheckBoxPreference AutoParkingCheckBox = null;
    //sensitivity setting
	// ##############################Tab2##############################################
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	/**
	 * Exists only when ENABLE_SPEED_ALERT_FEATURE is set. Its change value carries the mode and
	 * both limits separated by ####.
	 */
	private SpeedAlertPreference SpeedAlertDialog = null;
    //etcetera
	// ##############################Tab3##############################################
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference StartGuideCheckBox= null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox= null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	/**
	 * Bar from 0 to 100, copied to Tab3 VOLUME unchanged, unlike brightness.
	 */
	private SeekBarPreference VolumeSeekBar = null;
    //authentication
	//Application Authentication
	// ##############################AP##############################################
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	// ##############################시작시 자동동작##############################################
	private CheckBoxPreference OnStartCheckBox = null;
	
	// ##############################MISC.##############################################
	private UserInfoDialog mUserInfoDialog = null;
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Configuration & Version INI File

	// ##########################INI파일##################################
	private INIFile iniConfig = null;
	/**
	 * Version file of the current source, read for model, config version, firmware version and
	 * language. The language listener also edits this file and saves it.
	 */
	private INIFile iniVersion = null;	
	
	/**
	 * Set just before finish() on the result paths, telling the overridden finish to skip the
	 * enterSetting(false) call.
	 */
	private boolean doGlobalCancel = false;
	
	// ##########################firmware##################################
	private CustomListPreference LanguageList = null;
	
	/**
	 * Created with the no-argument Handler constructor while the activity is built on the main
	 * thread, so upload results posted from UploadAsyncTask are handled on the UI thread. Each
	 * message must carry a type string, because compareTo is called on it without a null test.
	 */
	@SuppressLint("HandlerLeak")
	final Handler uiHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			String type = msg.getData().getString("type");
			
			// upload 결과.
			if (type.compareTo("UploadSuccess") == 0) {
				String strWarning = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
				// With a CommuManager, the channel is closed after a one-second pause and the
				// reboot warning stays. Without one, the message switches to the restart notice.
				if (mCommuManager != null) {
					try {
						// This sleep runs on the UI thread, so the screen stalls for that second.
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
				}
				else {
					strWarning = getString(R.string.neet_to_restart_blackvue);
				}
				
				// Both upload outcomes end the same way: result 8011, doGlobalCancel set so finish
				// skips enterSetting, then finish.
				View.OnClickListener okListener = new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent;
						intent = new Intent();
						setResult(8011, intent);
						doGlobalCancel = true;
				    	finish();
					}
				};
				CustomDialog dlg;
				dlg = new CustomDialog(ConfigurationWIFI_600GWActMain.this,
										R.drawable.dinfo, 
										"", 
										strWarning,
										okListener, 
										false);
				// Not cancelable, so the screen closes through OK, which sets the result code
				// first.
				dlg.setCancelable(false);
				dlg.show();
			}
			else if (type.compareTo("UploadFail") == 0) {
				View.OnClickListener okListener = new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent;
						intent = new Intent();
						setResult(8011, intent);
						doGlobalCancel = true;
				    	finish();
					}
				};
				String dbuf = getString(R.string.wifi_fw_error);
				CustomDialog dlg;
				dlg = new CustomDialog(ConfigurationWIFI_600GWActMain.this,  
										R.drawable.dinfo, 
										"", 
										dbuf, 
										okListener, 
										false);
				
				dlg.setCancelable(false);
				dlg.show();
			}
		}
	};
	
	/**
	 * Second main-thread handler, for communication state and errors, auto sync and language
	 * change results. Unlike uiHander, it tests the type for null.
	 */
	@SuppressLint("HandlerLeak")
	final Handler uiHandler = new Handler() {
		@Override 
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);

			String wifi_message_type = msg.getData().getString("wifi_message_type");
			if (wifi_message_type != null && wifi_message_type.compareTo("weak_signal") == 0) {
			}
			else if (wifi_message_type != null && wifi_message_type.compareTo("no_signal_end") == 0) {
			}
			
			
			String type = msg.getData().getString("type");
		
			// 통신 상태 및 에러 처리 등.
			if (type != null && type.compareTo("CommuStateChanged") == 0 ) {
			}
			else if (type != null && type.compareTo("CommuStreamError") == 0 ) {
				// Stream errors, from onExternalDataChanged or from a failed language or sync
				// command, end the screen with result 8012. doGlobalCancel keeps finish from
				// calling enterSetting.
				Intent intent;
				intent = new Intent();
				setResult(8012, intent);
				doGlobalCancel = true;
		    	finish();
		    	return;
			}
			else if (type != null && type.compareTo("AutoSyncSuccess") == 0) {
				// Detaching the listener stops onExternalDataChanged from posting further messages
				// while the two confirmation dialogs are shown.
				if (mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(null);
				}
				
				String strWarning = getString(R.string.success_of_auto_sync);
				new AlertDialog.Builder(ConfigurationWIFI_600GWActMain.this)
				.setCancelable(false)
				.setIcon(R.drawable.dinfo)
				.setMessage(strWarning)
				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								
								// A second, non-cancelable dialog follows the success message and
								// closes the screen with result 8011.
								AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationWIFI_600GWActMain.this);
								builder.setMessage(getString(R.string.wifi_will_be_disconnected_because_of_reboot))
							       .setCancelable(false)
							       .setPositiveButton(getString(R.string.str_yes),
							    		   new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id) {
												Intent intent = new Intent();
												setResult(8011, intent);
												doGlobalCancel = true;
										    	finish();
							           }
							       });
								AlertDialog alert = builder.create();
								alert.setIcon(R.drawable.dinfo);
								alert.show();
							}})
				.show();
			}
			
			else if (type != null && type.compareTo("AutoSyncFail") == 0) {
				// Failure leaves the screen open; the dialog only informs, and it can be
				// cancelled.
				String strWarning = getString(R.string.failed_to_auto_sync);
				new AlertDialog.Builder(ConfigurationWIFI_600GWActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(strWarning)
				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}})
				.show();
			}
			else if (type != null && type.compareTo("LanguageChangeSuccess") == 0) {
				// Detached for the same reason as after a successful sync, before the closing
				// dialog appears.
				if (mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(null);
				}
				
				String strWarning = getString(R.string.success_of_language_change);
				new AlertDialog.Builder(ConfigurationWIFI_600GWActMain.this)
					.setCancelable(false)
					.setIcon(R.drawable.dinfo)
					.setMessage(strWarning)
					.setPositiveButton(getString(R.string.str_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();

									// Result 100 is returned without setting doGlobalCancel. When
									// LanguageAsyncTask closed the channel without error,
									// mCommuManager is already null, so finish skips enterSetting.
									Intent intent;
									intent = new Intent();
									setResult(100, intent);
									finish();
								}
							})
					.show();
			}
			else if (type != null && type.compareTo("LanguageChangeFail") == 0) {
				String strWarning = getString(R.string.failed_to_language_change);
				new AlertDialog.Builder(ConfigurationWIFI_600GWActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(strWarning)
				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}})
				.show();
			}
		}
	};

    /**
     * Downloads config.ini from the device off the UI thread, then hands the result to
     * initMainConfiguration back on the UI thread. A result of 0 builds the screen; -1 shows an
     * error and finishes.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl = "";
        private int	httpResult = -1;

        public void setUrl(String query)
        {
            strUrl = query;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, which the preference setup in initMainConfiguration needs.
            initMainConfiguration(httpResult);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Saves the response as net_config.ini through openFileOutput, the same file name that
            // mNetConfigIniPath points at.
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);
            return null;
        }
    }


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Two setups share this method. With an ip extra, it validates the local version file,
        // starts the download and returns, leaving the preference setup to initMainConfiguration.
        // Without one, it reads config files under the path extra and builds the screen directly.
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);

        mGlobApplication = (PTA_Application) this.getApplicationContext();
        // Application rotation setting: 2 locks portrait, 1 locks landscape, and any other value
        // leaves orientation unspecified.
        int nDirection = mGlobApplication.isAutoRotation();
        if(nDirection == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(nDirection == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }	else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Reset on each launch because the field is static and a previous screen may have left it
        // true. Only the 1_061 branches set it again.
        ENABLE_VIDEO_QUALITY_CHANGE = false;
        mConfMode = 0;
        // getExtras() is dereferenced directly, so the caller must pass extras, including mode and
        // either ip or path.
        mConfMode = this.getIntent().getExtras().getInt("mode");
        mWifiIpStr = this.getIntent().getExtras().getString("ip");
        // A present ip extra means Wi-Fi mode.
        if (mWifiIpStr != null) {
            mWifiPortVal = this.getIntent().getExtras().getInt("port");
            mIdStr = this.getIntent().getExtras().getString("auth_id");
            mPasswordStr = this.getIntent().getExtras().getString("auth_password");
            mMacStr = this.getIntent().getExtras().getString("mac");
            mGotoFileListBack = this.getIntent().getExtras().getBoolean("goto_filelist_back");

            String localPath = getPackageName();
            // Both paths point into the private files directory. The download writes
            // net_config.ini there, while net_version.bin must already exist when this screen
            // opens.
            mNetConfigIniPath = "/data/data/"+localPath+"/files/net_config.ini";
            mNetVersionIniPath = "/data/data/"+localPath+"/files/net_version.bin";
            mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
            mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
            mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");

            // The command channel is taken only for model 600GW with config version at least 1.06.
            // For example, "1.061" parses to 1.061, which is not less than 1.06, so the channel is
            // used; "1.05" would not qualify. A non-numeric version makes parseFloat throw
            // NumberFormatException.
            if(mFWModelName != null && mFWConfVersionName != null) {
                if(Float.compare(Float.parseFloat(mFWConfVersionName), (float)1.06) >= 0) {
                    if(mFWModelName.equals("600GW")) {
                        mCommuManager = PTA_Application.getAmbaManager();
                        // Registering this activity routes device events to onExternalDataChanged.
                        if (mCommuManager != null)
                            mCommuManager.setOnExternalDataChangeListener(this);
                    }
                }
            }

            // Without the version file there is nothing to validate against, so the screen closes
            // before any download.
            File net_version_file = new File(mNetVersionIniPath);
            if(!net_version_file.exists()) {
                Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            iniVersion = new INIFile(mNetVersionIniPath);
            String modelName = iniVersion.getStringProperty("firmware", "model");
            String firmwareVer = iniVersion.getStringProperty("config", "version");
            String language = iniVersion.getStringProperty("firmware", "language");
            // Both modes read the same four keys: model and language from [firmware], version from
            // [config], option from [local].
            mFWOptionName  = iniVersion.getStringProperty("local", "option");
            // A valid pair is an exact version string for its model type. The branches below then
            // set the feature flags that decide which widgets the hierarchy builds.
            if (this._IsValidConfigVersion(modelName, firmwareVer, language)) {
                EnDeviceModelType eModelType = mGlobApplication.ToModelType(modelName, firmwareVer, language);

                // Plain 600GW in Wi-Fi mode clears ENABLE_BEFORE_1_040_FEATURE, while the
                // storage-path branch sets it for the same type. Over Wi-Fi the video-quality list
                // is therefore built; from storage, the profile checkbox.
                if (eModelType == EnDeviceModelType.EnDeviceModelType600GW) {
                    ENABLE_BEFORE_1_040_FEATURE = false;
                    ENABLE_SPEED_ALERT_FEATURE = false;
                    ENABLE_USER_INFO_FEATURE = false;
                    ENABLE_TIMESYNC = false;
                } else if (eModelType == EnDeviceModelType.EnDeviceModelType600GW_1_060) {
                    // 1_060 and 1_061 enable speed alert, user info and time sync. 1_061 also
                    // switches the video-quality arrays.
                    ENABLE_BEFORE_1_040_FEATURE = false;
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                } else if (eModelType == EnDeviceModelType.EnDeviceModelType600GW_1_061) {
                    ENABLE_BEFORE_1_040_FEATURE = false;
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    // ENABLE_LANGUAGE is only cleared here, never set true, so for "Korea" it
                    // keeps its previous value. ENABLE_VIDEO_QUALITY_CHANGE is set true only in
                    // the 1_061 branch; onCreate clears it before the branches.
                    if(!language.equals("Korea"))
                        ENABLE_LANGUAGE = false;
                    ENABLE_VIDEO_QUALITY_CHANGE = true;
                } else {
                    // Unrecognised model types turn the optional features off.
                    ENABLE_BEFORE_1_040_FEATURE = false;
                    ENABLE_SPEED_ALERT_FEATURE = false;
                    ENABLE_USER_INFO_FEATURE = false;
                    ENABLE_TIMESYNC = false;
                }
            } else {
                // Invalid version pairs are classified by checkVersion. Code 1 shows the
                // app-too-old message, 2 and -1 the disk-version message, and -3 and -2 the config
                // error. Each of these dialogs finishes the screen on OK and returns before the
                // download. Zero, or any other code, falls through and the download still starts.
                int versionError = mGlobApplication.checkVersion("600GW", modelName, firmwareVer, language);
                if(versionError != 0) {
                    // Version mismatch: show the matching error and close on confirmation
                    if(versionError == 1) {
                        final String msg = getString(R.string.low_app_version_error);
                        AlertDialog.Builder ad = new AlertDialog.Builder(this);
                        ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = ad.create();
                        alert.setIcon(R.drawable.dinfo);
                        alert.show();
                        return;
                    } else if(versionError == 2) {
                        final String msg = getString(R.string.low_disk_version_error);
                        AlertDialog.Builder ad = new AlertDialog.Builder(this);
                        ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = ad.create();
                        alert.setIcon(R.drawable.dinfo);
                        alert.show();
                        return;
                    }

                    else if(versionError == -1) {
                        final String msg = getString(R.string.low_disk_version_error);
                        AlertDialog.Builder ad = new AlertDialog.Builder(this);
                        ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = ad.create();
                        alert.setIcon(R.drawable.dinfo);
                        alert.show();
                        return;
                    }

                    else if(versionError == -3) {
                        final String msg = getString(R.string.conf_file_error);
                        AlertDialog.Builder ad = new AlertDialog.Builder(this);
                        ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = ad.create();
                        alert.setIcon(R.drawable.dinfo);
                        alert.show();
                        return;
                    }

                    else if(versionError == -2) {
                        final String msg = getString(R.string.conf_file_error);
                        AlertDialog.Builder ad = new AlertDialog.Builder(this);
                        ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = ad.create();
                        alert.setIcon(R.drawable.dinfo);
                        alert.show();
                        return;
                    }
                }
            }

            // The download URL carries no credentials in either branch; get_web_auth supplies them
            // through the HTTP client's credential provider.
            String strUrl ;
            if(PTA_Application.mIsAuthRequired) {
                strUrl = "http://"+ mWifiIpStr + ":" + String.valueOf(mWifiPortVal)+ "/Config/config.ini";
            } else {
                strUrl = "http://"+ mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            }

            // The task's onPostExecute calls initMainConfiguration, which repeats the label,
            // clear, build, fill and listen steps that the storage path runs below.
            httpGetAsyncTask httpClient = new httpGetAsyncTask();
            httpClient.setUrl(strUrl);
            httpClient.execute();

            // Returning here leaves the screen empty until the download finishes.
            return;
        } else {
            // Storage-path mode: config lives under <path>/Config. An empty or missing path skips
            // loading, leaving mSDConfigIniPath and iniVersion null for the steps below.
            String strExternalPath = this.getIntent().getExtras().getString("path");
            if(strExternalPath != null && strExternalPath.compareTo("") != 0) {
                mSDVersionIniPath = strExternalPath + "/Config/version.bin";
                mSDConfigIniPath =	strExternalPath + "/Config/config.ini";
                mDefaultExternalRootPath = strExternalPath;

                iniVersion = new INIFile(mSDVersionIniPath);
                String modelName = iniVersion.getStringProperty("firmware", "model");
                String firmwareVer = iniVersion.getStringProperty("config", "version");
                String language = iniVersion.getStringProperty("firmware", "language");
                mFWOptionName  = iniVersion.getStringProperty("local", "option");
                if (this._IsValidConfigVersion(modelName, firmwareVer, language)) {
                    EnDeviceModelType eModelType = mGlobApplication.ToModelType(modelName, firmwareVer, language);

                    if (eModelType == EnDeviceModelType.EnDeviceModelType600GW) {
                        // Plain 600GW read from storage keeps the profile-type checkbox instead of
                        // the video-quality list.
                        ENABLE_BEFORE_1_040_FEATURE = true;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_TIMESYNC = false;
                    } else if (eModelType == EnDeviceModelType.EnDeviceModelType600GW_1_060) {
                        ENABLE_BEFORE_1_040_FEATURE = false;
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                    } else if (eModelType == EnDeviceModelType.EnDeviceModelType600GW_1_061) {
                        ENABLE_BEFORE_1_040_FEATURE = false;
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                        if(!language.equals("Korea"))
                            ENABLE_LANGUAGE = false;
                        ENABLE_VIDEO_QUALITY_CHANGE = true;
                    } else {
                        ENABLE_BEFORE_1_040_FEATURE = false;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_TIMESYNC = false;
                    }
                } else {
                    // Same error classification as the Wi-Fi branch: 1, 2, -1, -3 and -2 show a
                    // dialog and return, and other codes continue.
                    int versionError = mGlobApplication.checkVersion("600GW", modelName, firmwareVer, language);
                    if(versionError != 0) {
                        // Version mismatch: show the matching error and close on confirmation
                        if(versionError == 1) {
                            final String msg = getString(R.string.low_app_version_error);
                            AlertDialog.Builder ad = new AlertDialog.Builder(this);
                            ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = ad.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        } else if(versionError == 2) {
                            final String msg = getString(R.string.low_disk_version_error);
                            AlertDialog.Builder ad = new AlertDialog.Builder(this);
                            ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = ad.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }

                        else if(versionError == -1) {
                            final String msg = getString(R.string.low_disk_version_error);
                            AlertDialog.Builder ad = new AlertDialog.Builder(this);
                            ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = ad.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }

                        else if(versionError == -3) {
                            final String msg = getString(R.string.conf_file_error);
                            AlertDialog.Builder ad = new AlertDialog.Builder(this);
                            ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = ad.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }

                        else if(versionError == -2) {
                            final String msg = getString(R.string.conf_file_error);
                            AlertDialog.Builder ad = new AlertDialog.Builder(this);
                            ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = ad.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }
                    }
                }
            }
        }

        // Labels must be loaded before createFWPreferenceHierarchy, which passes them to the seek
        // bar constructors.
        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);
        bright_str = getString(R.string.configuration_bright);
        normal_str = getString(R.string.normal);
        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);

        // Start from empty stored preferences
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

        // 2: app configuration over Wi-Fi, 6: firmware configuration over Wi-Fi
        if (mConfMode == 2) {
            // Any other mode sets no screen, yet the calls below read getPreferenceScreen(), so
            // one of the two modes is required here.
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if(mConfMode == 6) {
            setPreferenceScreen(createFWPreferenceHierarchy());
            if(mWifiIpStr != null) {
                add_button_preference();
            }
        }
        // Clears the shared preferences behind the new screen, the same store cleared before the
        // build. InitDynamicPreference then sets the widget values from the INI.
        RemovePreviousPreference();

        // A negative result means an INI value was outside its accepted range. The screen closes
        // with an error toast and a slide animation.
        if (InitDynamicPreference() < 0) {
            Toast.makeText(ConfigurationWIFI_600GWActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
        }

        // Listeners are attached only after the widgets are filled, so values set during loading
        // are not written back to the INI.
        InitPreferenceEvent();
    }	// onCreate

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //																												//
    // Configuration Mode																							//
    //																												//
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void initMainConfiguration(int conf_ini) {

        // Runs on the UI thread after the download. A negative result means the download failed,
        // and the screen closes with an error toast. Otherwise it runs the same sequence as the
        // tail of onCreate: load labels, clear stored preferences, build the hierarchy for the
        // mode, clear again, fill from the INI and attach listeners.
        if (conf_ini < 0) {
            Toast.makeText(
                    ConfigurationWIFI_600GWActMain.this,
                    getString(R.string.conf_file_error),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);

        bright_str = getString(R.string.configuration_bright);
        normal_str = getString(R.string.normal);

        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);

        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Shared Preference Clear

        SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(ConfigurationWIFI_600GWActMain.this);
        SharedPreferences.Editor editor = customSharedPreference.edit();
        editor.clear();
        editor.commit();

        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Static Preference

        if (mConfMode == 2) {

            PreferenceScreen app_pref_hier = createAppPreferenceHierarchy();
            setPreferenceScreen(app_pref_hier);

        }  else if (mConfMode == 6) {

            PreferenceScreen fw_pref_hier = createFWPreferenceHierarchy();
            setPreferenceScreen(fw_pref_hier);

            // The download task only starts in Wi-Fi mode, so mode 6 gets the Save/Cancel bar on
            // this path.
            if(mWifiIpStr != null) {
                add_button_preference();
            }
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Dynamic Preference & Event Initialize

        RemovePreviousPreference();

        if (InitDynamicPreference() < 0) {
            Toast.makeText(
                    ConfigurationWIFI_600GWActMain.this,
                    getString(R.string.conf_file_error),
                    Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
        }

        InitPreferenceEvent();

    }

    /**
     * True only when the second argument equals the exact version literal for the model type that
     * ToModelType derives from all three arguments; onCreate passes model, config version and
     * language. For example, type 600GW_1_060 with "1.060" passes, while "1.06" fails because the
     * comparison is on strings, not numbers. Unrecognised types return false.
     */
    public boolean _IsValidConfigVersion(String strFilePath, String strTargetSection, String strTargetKey) {

        switch (mGlobApplication.ToModelType(strFilePath, strTargetSection, strTargetKey)) {
            case EnDeviceModelType600GW:
                if("1.040".compareTo(strTargetSection)==0)
                    return true;
                else
                    return false;
            case EnDeviceModelType600GW_1_060:
                if("1.060".compareTo(strTargetSection)==0)
                    return true;
                else
                    return false;
            case EnDeviceModelType600GW_1_061:
                if("1.061".compareTo(strTargetSection)==0)
                    return true;
                else
                    return false;
            default:
                return false;
        }
    }

    /**
     * Adds a Save/Cancel bar over the preference list. inflate with a parent attaches the layout
     * to wrapLayout and returns wrapLayout itself, which is added to the content frame with its
     * children pushed to the bottom. Save uploads in Wi-Fi mode, or saves the INI and closes
     * otherwise. Cancel closes, setting result 200000 first when mGotoFileListBack is true. A
     * second call would add a second bar.
     */
    public void add_button_preference() {

        FrameLayout content_layout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout wrapLayout = new LinearLayout(this);
        wrapLayout.setOrientation(LinearLayout.VERTICAL);
        wrapLayout.setGravity(Gravity.BOTTOM);
        View convertButtonView = null;
        LayoutInflater applicationInitInflater = LayoutInflater.from(this);
        convertButtonView = applicationInitInflater.inflate(R.layout.config_save_cancel_layout, wrapLayout);

        //	Save Button
        (convertButtonView.findViewById(R.id.alarm_save)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //	send config.ini to blackvue
                        if(mWifiIpStr != null) {
                            // Each listener has already saved the edits to the local file. The
                            // task posts that file to the device and reports through uiHander.
                            mUploadAsyncTask = new UploadAsyncTask();
                            mUploadAsyncTask.execute();
                        } else {
                            iniConfig.save();
                            ConfigurationWIFI_600GWActMain.this.finish();
                        }
                    }
                }
        );

        //	Cancel Button
        (convertButtonView.findViewById(R.id.alarm_cancel)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mGotoFileListBack == true) {
                            Intent intent = new Intent();
                            setResult(200000, intent);
                        }

                        ConfigurationWIFI_600GWActMain.this.finish();

                    }
                }
        );

        content_layout.addView(convertButtonView);

    }

    /**
     * Posts the local config file to /upload.cgi as multipart form data. Returns 0 when the body
     * was sent and the response read, and -1 on a bad URL or an I/O error. With
     * PTA_Application.mIsAuthRequired set, the id and password appear both in the URL and in a
     * Basic Authorization header.
     */
    public int upload_blackvue_config() {
        int retValue = 0;

        String strUrlAddress = null;

        if(PTA_Application.mIsAuthRequired) {
            strUrlAddress = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        } else {
            strUrlAddress = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        }

        String configurationFileName = mNetConfigIniPath;
        URL connectUrl = null;
        HttpURLConnection conn = null;
        FileInputStream mFileInputStream = null;

        try {
            Log.e("BlackVue", "Inside second Method");
            mFileInputStream = new FileInputStream(new File(configurationFileName));
            connectUrl = new URL(strUrlAddress);
            // open connection
            conn = (HttpURLConnection) connectUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // The header names the boundary "*****". The lines written below use "-----*****"
            // between parts and "-----*****-----" to close.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
            if(PTA_Application.mIsAuthRequired)
                conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
            // write data
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            Log.d("BlackVue", "-----" + "*****" + "\r\n");
            // Body order: a FileType part whose value is the text config, then a FileData part
            // named config.ini holding the raw file bytes.
            dos.writeBytes("-----" + "*****" + "\r\n");
            String connectionString = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
            Log.d("BlackVue", connectionString);
            dos.writeBytes(connectionString);
            Log.d("BlackVue", "\r\n");
            dos.writeBytes("\r\n");
            Log.d("BlackVue","config" );
            dos.writeBytes("config");
            String twoHyphens = "-----" + "*****" + "\r\n";
            Log.d("BlackVue",twoHyphens);
            dos.writeBytes(twoHyphens);
            String content = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\""  + "\r\n";
            Log.d("BlackVue",content);
            dos.writeBytes(content);
            String contentType = "Content-Type: application/octet-stream"  + "\r\n";
            Log.d("BlackVue",contentType);
            dos.writeBytes(contentType);
            Log.d("BlackVue", "\r\n");
            dos.writeBytes("\r\n");
            // Chunks are at most 1 MiB and sized from available(). For example, a 2.5 MiB file
            // gets one 1 MiB buffer, reads 1 MiB, 1 MiB, then 0.5 MiB, and stops when available()
            // reaches 0, since a zero-length read returns 0. An empty file allocates a zero-length
            // buffer and writes no data.
            int bufferSize = Math.min(mFileInputStream.available(), 1048576);
            byte[] buffer = new byte[bufferSize];

            // read file and write it into form...
            int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                dos.write(buffer, 0, bytesRead);
                // Later sizes come from the bytes still available, which do not exceed the first
                // size, so the buffer allocated first stays large enough.
                bufferSize = Math.min(mFileInputStream.available(), 1048576);
                bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
            }

            // send multipart form data necesssary after file data...
            Log.d("BlackVue", "\r\n");
            dos.writeBytes("\r\n");

            // closing boundary, only for firmware 9.000 and later
            String lastVersion = "-----" + "*****" + "-----" + "\r\n";
            // The closing delimiter depends on [firmware] version, not the config version checked
            // in onCreate. For example, "9.010" reads as 9.01, which is at least 9.0, so the
            // delimiter is written; "1.061" skips it. A missing key also skips it.
            String version = iniVersion.getStringProperty("firmware", "version");
            if(version != null) {
                if (Float.valueOf(version) >= Float.valueOf("9.000")) {
                    Log.d("BlackVue", lastVersion);
                    dos.writeBytes(lastVersion);
                }
            }

            // close streams
            mFileInputStream.close();
            dos.flush();
            dos.close();
        } catch (MalformedURLException ex) {
            // A bad URL returns -1 before a connection exists.
            Log.e("BlackVue", "error: " + ex.getMessage(), ex);
            return -1;
        } catch (IOException ioe) {
            Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
            // closeUpload receives the connection and the file stream, either of which may still
            // be null if the failure came early.
            closeUpload(conn, mFileInputStream);
            return -1;
        }
        try
        {
            // getInputStream waits for the reply. HttpURLConnection throws IOException here for a
            // status of 400 or above, which becomes -1.
            DataInputStream inStream = new DataInputStream (conn.getInputStream());

            String str;

            // The response is only logged, so a status below 400 gives 0.
            while ((str = inStream.readLine()) != null)
            {
                Log.e("BlackVue", "Server Response" + str);
            }

            inStream.close();

        }
        catch (IOException ioex){
            Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
            return -1;
        }
        return  retValue;

    }


    /**
     * Builds the app-options screen for mode 2: three preferences placed directly on the root,
     * whose keys InitDynamicPreference looks up again with findPreference. For any other mode the
     * root is returned empty.
     */
    public PreferenceScreen createAppPreferenceHierarchy() {

        PreferenceManager prefManager = getPreferenceManager();

        PreferenceScreen root = prefManager.createPreferenceScreen(this);

        if (mConfMode == 2) {

            PreferenceScreen settingPref = prefManager.createPreferenceScreen(this);
            settingPref.setTitle(getString(R.string.setting));
            settingPref.setSummary(getString(R.string.setting));

            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            // blackvue player check box

            DefaultPlayerCheckBox = new BBCheckBoxPreference(this, null);
            DefaultPlayerCheckBox.setLayoutResource(R.layout.custom_preference);

            // InitDynamicPreference finds the widgets by these keys, so changing a key needs the
            // same change there.
            String DefaultPlayerCheckBoxKey = "BlackVuePlayer";
            DefaultPlayerCheckBox.setKey(DefaultPlayerCheckBoxKey);

            String DefaultPlayertitle = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
            DefaultPlayerCheckBox.setTitle(DefaultPlayertitle);
            String DefaultPlayerSummary = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
            DefaultPlayerCheckBox.setSummary(DefaultPlayerSummary);
            root.addPreference(DefaultPlayerCheckBox);

            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            // wifi signal checker check box

            WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
            WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);

            String WifiSignalCheckerOffCheckBoxKey = "WIFISignalChecker";
            WifiSignalCheckerOffCheckBox.setKey(WifiSignalCheckerOffCheckBoxKey);

            String WifiSignalCheckerOfftitle = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setTitle(WifiSignalCheckerOfftitle);
            String WifiSignalCheckerOffSummary = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setSummary(WifiSignalCheckerOffSummary);
            root.addPreference(WifiSignalCheckerOffCheckBox);

            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            // Auto Rotation Mode List

            AutoRotationModeList = new CustomListPreference(this);

            AutoRotationModeList.setLayoutResource(R.layout.custom_preference);

            String TZmode_key = "AutoRotationList";
            AutoRotationModeList.setKey(TZmode_key);

            String TZModetitle = getString(R.string.APP_AUTO_ROTATION);
            AutoRotationModeList.setTitle(TZModetitle);

            String TZModeSummary = getString(R.string.APP_AUTO_ROTATION);
            AutoRotationModeList.setSummary(TZModeSummary);

            String[] entries = getResources().getStringArray(R.array.auto_rotation_list);
            AutoRotationModeList.setEntries(entries);

            // InitDynamicPreference selects an entry by using the stored number as a list
            // position, so stored value n is expected at position n of these arrays.
            String[] entries_value = getResources().getStringArray(R.array.auto_rotation_index);
            AutoRotationModeList.setEntryValues(entries_value);

            String TZModeDialogTitle = getString(R.string.APP_AUTO_ROTATION);
            AutoRotationModeList.setDialogTitle(TZModeDialogTitle);
            root.addPreference(AutoRotationModeList);

        }

        return root;

    }

    /**
     * Builds the firmware tree for mode 6 from top-level screens for basic settings, sensitivity,
     * other settings and Wi-Fi/AP login, plus an optional language list. The feature flags set in
     * onCreate decide which optional widgets exist. Widgets that are not created stay null, so
     * later steps test the same flags before using them. Each widget is stored in a field for
     * InitDynamicPreference and InitPreferenceEvent.
     */
    public PreferenceScreen createFWPreferenceHierarchy() {

        PreferenceScreen root = null;

        PreferenceManager pm = getPreferenceManager();

        root = pm.createPreferenceScreen(this);
        PTA_Application.getApplicationFullModelName("600GW");

        String firmware = getString(R.string.firmware);

        root.setTitle(firmware);

        PreferenceScreen basicRoot = null;			//기본설정 : 시간대, 영상설정, 녹화설정
        PreferenceScreen sensitivityRoot = null;	//감도설정 : Normal level G-Sensor Level
        PreferenceScreen etceteraRoot = null;		//기타설정 : LED 설정, Speaker 설정
        PreferenceScreen authRoot = null;			//Auth설정 : APP AuthenticationC

        // the tree is only built for configuration mode 6
        if(mConfMode == 6) {
            //기본 설정
            basicRoot = pm.createPreferenceScreen(this);
            String summary = null;
            if(ENABLE_BEFORE_1_040_FEATURE)
                summary = getString(R.string.BASIC_SETTING_DESCRIPTION);
            else
                summary = getString(R.string.BASIC_SETTING_DESCRIPTION);

            // custom_preference_screen_main is used for the four top-level screens; the nested
            // sub-screens use custom_preference_screen.
            basicRoot.setLayoutResource(R.layout.custom_preference_screen_main);
            String basicTitle = getString(R.string.BASIC_SETTING);
            basicRoot.setTitle(basicTitle);
            basicRoot.setSummary(summary);
            basicRoot.setIcon(R.drawable.img_setting_basic);
            {
                // Entries come from timezone_list. InitDynamicPreference converts the INI number
                // to a list position through PTA_Application.changeTimezoneindex before selecting.
                TimeZoneList = new CustomListPreference(this);
                TimeZoneList.setKey("TimeZone");
                String title2 =  getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                TimeZoneList.setTitle(title2);
                String summary2 =  getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                TimeZoneList.setSummary(summary2);
                String[] entries = getResources().getStringArray(R.array.timezone_list);
                TimeZoneList.setEntries(entries);
                String[] entryValues = getResources().getStringArray(R.array.timezone_index);
                TimeZoneList.setEntryValues(entryValues);
                String dialogTitle = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
                TimeZoneList.setDialogTitle(dialogTitle);
                //Add Property Basic Menu Item
                basicRoot.addPreference(TimeZoneList);
                //Basic Video Model Menu
                {
                    // Image sub-screen: resolution list, then the profile checkbox or the
                    // video-quality list, then brightness.
                    PreferenceScreen imgSetting = pm.createPreferenceScreen(this);
                    imgSetting.setLayoutResource(R.layout.custom_preference_screen);
                    String sMenuImageSetting = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
                    imgSetting.setTitle(sMenuImageSetting);
                    imgSetting.setSummary(getString(R.string.resolution_quality_brightness));
                     //이미지설정화질
                    if(ENABLE_BEFORE_1_040_FEATURE) {
                        String title3;
                        title3 = getString( R.string.BASIC_SETTING_CONF_IMAGEQUALITY );
                        ImageSettingList = new CustomListPreference( this);
                        ImageSettingList.setLayoutResource(R.layout.custom_preference);
                        ImageSettingList.setKey("ImageSetting");
                        ImageSettingList.setTitle(title3);
                        ImageSettingList.setSummary(title3);
                        String[] entries3 = getResources().getStringArray(R.array.video_resolution_list);
                        ImageSettingList.setEntries(entries3);
                        String[] entryValues3 = getResources()
                                .getStringArray(R.array.video_resolution_index);
                        ImageSettingList.setEntryValues(entryValues3);
                        ImageSettingList.setDialogTitle(title3);
                        imgSetting.addPreference(ImageSettingList);

                    }else{
                        String title3;
                        title3 = getString( R.string.BASIC_SETTING_CONF_IMAGEQUALITY );
                        ImageSettingList = new CustomListPreference( this);
                        ImageSettingList.setLayoutResource(R.layout.custom_preference);
                        ImageSettingList.setKey("ImageSetting");
                        ImageSettingList.setTitle(title3);
                        ImageSettingList.setSummary(title3);
                        String[] entries3 = getResources().getStringArray(R.array.video_resolution_list);
                        ImageSettingList.setEntries(entries3);
                        String[] entryValues3 = getResources()
                                .getStringArray(R.array.video_resolution_index);
                        ImageSettingList.setEntryValues(entryValues3);
                        ImageSettingList.setDialogTitle(title3);
                        imgSetting.addPreference(ImageSettingList);
                    }
                    // Old-format configs get a profile-type checkbox. Others get the video-quality
                    // list, whose arrays depend on ENABLE_VIDEO_QUALITY_CHANGE.
                    if(ENABLE_BEFORE_1_040_FEATURE) {
                        //프로파일 효율
                        String title4;
                        title4 = getString(R.string.BASIC_SETTING_CONF_PROFILETYPE);
                        ProfileTypeCheckBox = new BBCheckBoxPreference(this);
                        ProfileTypeCheckBox.setLayoutResource( R.layout.custom_preference );
                        ProfileTypeCheckBox.setKey("PROFILETYPE");
                        ProfileTypeCheckBox.setTitle(title4);
                        String summary4;
                        summary4 = getString(R.string.BASIC_SETTING_CONF_PROFILETYPE);
                        ProfileTypeCheckBox.setSummary(summary4);
                        imgSetting.addPreference(ProfileTypeCheckBox);
                    }else{
                        String singleTitle = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                        VideoQualityList = new CustomListPreference(this);
                        VideoQualityList.setLayoutResource(R.layout.custom_preference);
                        VideoQualityList.setKey("VideoQuality");
                        VideoQualityList.setTitle(singleTitle);
                        VideoQualityList.setSummary(singleTitle);
                        String[] entries4;
                        String[] entryValues5;
                        if(ENABLE_VIDEO_QUALITY_CHANGE == false) {
                            entries4 = getResources().getStringArray(R.array.videoprofilequality_list);
                            entryValues5 = getResources().getStringArray(R.array.videoprofilequality_index);
                        } else {
                            entries4 = getResources().getStringArray(R.array.videoprofilequality_list_1_061);
                            entryValues5 = getResources().getStringArray(R.array.videoprofilequality_index_1_061);
                        }
                        VideoQualityList.setEntries(entries4);
                        VideoQualityList.setEntryValues(entryValues5);
                        String dialogTitle5 = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                        VideoQualityList.setDialogTitle(dialogTitle5);
                        imgSetting.addPreference(VideoQualityList);
                    }

                    //밝기설정
                    String brightnessTitle;
                    brightnessTitle = getString( R.string.BASIC_SETTING_CONF_BRIGHTNESS );
                    // Set up with 1, 5 and 3, where the other seek bars use 0, 100 and 0.
                    // InitDynamicPreference positions it at the INI value plus one.
                    BrightnessSeekBar = new SeekBarPreference( this, 1, 5, 3 , normal_str, bright_str );
                    BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
                    BrightnessSeekBar.setKey("Brightness");
                    BrightnessSeekBar.setTitle(brightnessTitle);
                    BrightnessSeekBar.setSummary(brightnessTitle);
                    BrightnessSeekBar.setDialogTitle(brightnessTitle);
                    BrightnessSeekBar.setPersistent(true);
                    imgSetting.addPreference(BrightnessSeekBar);
                    //addchild
                    basicRoot.addPreference(imgSetting);
                }
                //영상기록 Menu
                {
                    PreferenceScreen recordSetting = pm.createPreferenceScreen(this);
                    recordSetting.setLayoutResource(R.layout.custom_preference_screen);
                    String title6;
                    title6 = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
                    recordSetting.setTitle(title6);
                    recordSetting.setSummary(getString(R.string.adjust_options));
                    //일반녹화
                    String title7;
                    String summary7;
                    title7 = getString( R.string.BASIC_SETTING_CONF_NORMALRECORD );
                    NormalRecordCheckBox = new BBCheckBoxPreference(this);
                    NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    NormalRecordCheckBox.setKey("NormalRecord");
                    NormalRecordCheckBox.setTitle(title7);
                    summary7 = getString( R.string.BASIC_SETTING_CONF_NORMALRECORD );
                    NormalRecordCheckBox.setSummary(summary7);
                    recordSetting.addPreference(NormalRecordCheckBox);
                    //음성녹음
                    String title8;
                    String summary8;
                    title8 = getString( R.string.BASIC_SETTING_CONF_VOICERECORD );
                    VoiceRecordCheckBox = new BBCheckBoxPreference(this);
                    VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
                    VoiceRecordCheckBox.setKey("VoiceRecord");
                    VoiceRecordCheckBox.setTitle(title8);
                    summary8 = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
                    VoiceRecordCheckBox.setSummary(summary8);
                    recordSetting.addPreference(VoiceRecordCheckBox);
                    // 날짜/시간표시
                    String title9;
                    title9 = getString( R.string.BASIC_SETTING_CONF_DATETIME );
                    DateDisplayCheckBox = new BBCheckBoxPreference(this);
                    DateDisplayCheckBox.setLayoutResource( R.layout.custom_preference);
                    DateDisplayCheckBox.setKey("DateDisplay");
                    DateDisplayCheckBox.setTitle(title9);
                    String summary9 = getString( R.string.BASIC_SETTING_CONF_DATETIME );
                    DateDisplayCheckBox.setSummary(summary9);
                    recordSetting.addPreference(DateDisplayCheckBox);
                    //속도단위
                    String title10;
                    title10 = getString( R.string.BASIC_SETTING_CONF_SPEEDUNIT );
                    SpeedUnitList = new CustomListPreference( this);
                    SpeedUnitList.setLayoutResource(R.layout.custom_preference);
                    SpeedUnitList.setKey("SpeedUnit");
                    SpeedUnitList.setTitle(title10);
                    String summary10 = getString( R.string.BASIC_SETTING_CONF_SPEEDUNIT );
                    SpeedUnitList.setSummary(summary10);
                    String[] entries10 = getResources().getStringArray(R.array.speedunit_list);
                    SpeedUnitList.setEntries(entries10);
                    String[] entryValues10 = getResources()
                            .getStringArray(R.array.speedunit_index);
                    SpeedUnitList.setEntryValues(entryValues10);
                    String dialogTitle10 = getString( R.string.BASIC_SETTING_CONF_SPEEDUNIT );
                    SpeedUnitList.setDialogTitle(dialogTitle10);
                    recordSetting.addPreference(SpeedUnitList);
                    //일반녹화 시간설정
                    String title11;
                    title11 = getString( R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT );
                    NormalRecordTimeList = new CustomListPreference( this);
                    NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
                    NormalRecordTimeList.setKey("NormalRecordTime");
                    NormalRecordTimeList.setTitle(title11);
                    String summary11 = getString( R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT );
                    NormalRecordTimeList.setSummary(summary11);
                    String[] entries11 = getResources().getStringArray(R.array.recorddurationalways_list);
                    NormalRecordTimeList.setEntries(entries11);
                    String[] entryValues11 = getResources()
                            .getStringArray(R.array.recorddurationalways_index);
                    NormalRecordTimeList.setEntryValues(entryValues11);
                    String dialogTitle11 = getString( R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT );
                    NormalRecordTimeList.setDialogTitle(dialogTitle11);
                    recordSetting.addPreference(NormalRecordTimeList);
                    //이벤트/주차 녹화 시간설정
                    String title12;
                    title12 = getString( R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT );
                    EventRecordTimeList = new CustomListPreference( this);
                    EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
                    EventRecordTimeList.setKey("EventRecordTime");
                    EventRecordTimeList.setTitle(title12);
                    String summary12 = getString( R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT );
                    EventRecordTimeList.setSummary(summary12);
                    String[] entries12 = getResources().getStringArray(R.array.recorddurationep_list);
                    EventRecordTimeList.setEntries(entries12);
                    String[] entryValues12 = getResources()
                            .getStringArray(R.array.recorddurationep_index);
                    EventRecordTimeList.setEntryValues(entryValues12);
                    String dialogTitle12 = getString( R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT );
                    EventRecordTimeList.setDialogTitle(dialogTitle12);
                    recordSetting.addPreference(EventRecordTimeList);
                    //자동 주차
                    String title13;
                    String summary13;
                    title13 = getString( R.string.BASIC_SETTING_CONF_AUTOSWITCHING );
                    AutoParkingCheckBox = new BBCheckBoxPreference(this);
                    AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
                    AutoParkingCheckBox.setKey( "AutoParking");
                    AutoParkingCheckBox.setTitle(title13);
                    summary13 = getString( R.string.BASIC_SETTING_CONF_AUTOSWITCHING );
                    AutoParkingCheckBox.setSummary(summary13);
                    recordSetting.addPreference(AutoParkingCheckBox);
                    basicRoot.addPreference(recordSetting);
                }
                //basic root를 root에 붙임
                root.addPreference(basicRoot);
            }

            //감도 설정
            sensitivityRoot = pm.createPreferenceScreen(this);
            // Sensitivity screen: normal G, parking G and motion sub-screens, plus the speed alert
            // dialog when enabled.
            sensitivityRoot.setLayoutResource(R.layout.custom_preference_screen_main);
            String sensitivityTitle = getString(R.string.SENSITIVITY_SETTING);
            sensitivityRoot.setTitle(sensitivityTitle);
            sensitivityRoot.setSummary(getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
            sensitivityRoot.setIcon(R.drawable.img_setting_sensitivity);
            {
                //Normal G-Sensor
                {
                    String title14;
                    PreferenceScreen normalG = pm.createPreferenceScreen(this);
                    normalG.setLayoutResource(R.layout.custom_preference_screen);
                    title14 = getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR );
                    normalG.setTitle(title14);
                    //NormalGSensor1
                    {
                        // These bars persist an int under their key. onSharedPreferenceChanged
                        // copies that int into Tab2 under the same name.
                        NormalGSensorTopBottomSeekBar = new SeekBarPreference( this, 0, 100, 0, insensitive_str, sensitive_str );
                        NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
                        String title15;
                        title15 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB );
                        NormalGSensorTopBottomSeekBar.setTitle(title15);
                        String summary15;
                        summary15 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB );
                        NormalGSensorTopBottomSeekBar.setSummary(summary15);
                        String dialogTitle15;
                        dialogTitle15 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB );
                        NormalGSensorTopBottomSeekBar.setDialogTitle(dialogTitle15);
                        NormalGSensorTopBottomSeekBar.setPersistent(true);
                        normalG.addPreference(NormalGSensorTopBottomSeekBar);
                    }
                    //NormalGSensor2
                    {
                        NormalGSensorLeftRightSeekBar = new SeekBarPreference( this, 0, 100, 0 , insensitive_str, sensitive_str);
                        NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
                        String title16;
                        title16 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR );
                        NormalGSensorLeftRightSeekBar.setTitle(title16);
                        String summary16;
                        summary16 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR );
                        NormalGSensorLeftRightSeekBar.setSummary(summary16);
                        String dialogTitle16;
                        dialogTitle16 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR );
                        NormalGSensorLeftRightSeekBar.setDialogTitle(dialogTitle16);
                        NormalGSensorLeftRightSeekBar.setPersistent(true);
                        normalG.addPreference(NormalGSensorLeftRightSeekBar);
                    }
                    //NormalGSensor3
                    {
                        NormalGSensorFrontBackSeekBar= new SeekBarPreference( this, 0, 100, 0 , insensitive_str, sensitive_str);
                        NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
                        String title17;
                        title17 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB );
                        NormalGSensorFrontBackSeekBar.setTitle(title17);
                        String summary17;
                        summary17 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB );
                        NormalGSensorFrontBackSeekBar.setSummary(summary17);
                        String dialogTitle17;
                        dialogTitle17 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB );
                        NormalGSensorFrontBackSeekBar.setDialogTitle(dialogTitle17);
                        NormalGSensorFrontBackSeekBar.setPersistent(true);
                        normalG.addPreference(NormalGSensorFrontBackSeekBar);
                    }
                    sensitivityRoot.addPreference(normalG);
                }
                //Parking G-Sensor
                {
                    String title18;
                    PreferenceScreen parkingG = pm.createPreferenceScreen(this);
                    parkingG.setLayoutResource( R.layout.custom_preference_screen );
                    title18 = getString( R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR );
                    parkingG.setTitle(title18);
                    //ParkingGSensor1
                    {
                        ParkingGSensorTopBottomSeekBar = new SeekBarPreference( this, 0, 100, 0 , insensitive_str, sensitive_str);
                        ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
                        String title19;
                        // Parking bars reuse the normal-mode direction titles; only the parent
                        // screen title differs.
                        title19 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB );
                        ParkingGSensorTopBottomSeekBar.setTitle(title19);
                        String summary19;
                        summary19 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB );
                        ParkingGSensorTopBottomSeekBar.setSummary(summary19);
                        String dialogTitle19;
                        dialogTitle19 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB );
                        ParkingGSensorTopBottomSeekBar.setDialogTitle(dialogTitle19);
                        ParkingGSensorTopBottomSeekBar.setPersistent(true);
                        parkingG.addPreference(ParkingGSensorTopBottomSeekBar);
                    }
                    //ParkingGSensor2
                    {
                        ParkingGSensorLeftRightSeekBar = new SeekBarPreference( this, 0, 100, 0 , insensitive_str, sensitive_str);
                        ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
                        String title20;
                        title20 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR );
                        ParkingGSensorLeftRightSeekBar.setTitle(title20);
                        String summary20;
                        summary20 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR );
                        ParkingGSensorLeftRightSeekBar.setSummary(summary20);
                        String dialogTitle20;
                        dialogTitle20 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR );
                        ParkingGSensorLeftRightSeekBar.setDialogTitle(dialogTitle20);
                        ParkingGSensorLeftRightSeekBar.setPersistent(true);
                        parkingG.addPreference(ParkingGSensorLeftRightSeekBar);
                    }
                    //ParkingGSensor3
                    {
                        ParkingGSensorFrontBackSeekBar = new SeekBarPreference( this, 0, 100, 0 , insensitive_str, sensitive_str);
                        ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
                        String title21;
                        title21 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB );
                        ParkingGSensorFrontBackSeekBar.setTitle(title21);
                        String summary21;
                        summary21 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB );
                        ParkingGSensorFrontBackSeekBar.setSummary(summary21);
                        String dialogTitle21;
                        dialogTitle21 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB );
                        ParkingGSensorFrontBackSeekBar.setDialogTitle(dialogTitle21);
                        ParkingGSensorFrontBackSeekBar.setPersistent(true);
                        parkingG.addPreference(ParkingGSensorFrontBackSeekBar);
                    }
                    sensitivityRoot.addPreference(parkingG);
                }
                //MotionDetection
                {
                    PreferenceScreen motionDetection = pm.createPreferenceScreen( this );
                    motionDetection.setLayoutResource( R.layout.custom_preference_screen );
                    String title22;
                    title22 = getString( R.string.SENSITIVITY_SETTING_MOD );
                    motionDetection.setTitle(title22);
                    //motionDetectionSensor 1
                    {
                        MotionDetectionSeekBar = new SeekBarPreference( this, 0, 100, 0, insensitive_str, sensitive_str );
                        MotionDetectionSeekBar.setKey("MOTIONSENSOR");
                        String title22_1 = getString( R.string.SENSITIVITY_SETTING_MOD );
                        MotionDetectionSeekBar.setTitle(title22_1);
                        String summary22;
                        summary22 = getString( R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB );
                        MotionDetectionSeekBar.setSummary(summary22);
                        String dialogTitle22;
                        dialogTitle22 = getString( R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION );
                        MotionDetectionSeekBar.setDialogTitle(dialogTitle22);
                        MotionDetectionSeekBar.setPersistent(true);
                        motionDetection.addPreference(MotionDetectionSeekBar);
                        sensitivityRoot.addPreference(motionDetection);
                    }
                }
                //Speed Alert
                if(ENABLE_SPEED_ALERT_FEATURE) {
                    // Constructed with "0", "0" and 0. InitDynamicPreference then loads the stored
                    // mode and limits.
                    SpeedAlertDialog = new SpeedAlertPreference( this, "0", "0", 0 );
                    SpeedAlertDialog.setKey("SENS_SPEEDALERT");
                    String title23_1 = getString( R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT );
                    SpeedAlertDialog.setTitle( title23_1 );

                    SpeedAlertDialog.setSummary( title23_1 );

                    String dialogTitle23 = getString( R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT );
                    SpeedAlertDialog.setDialogTitle(dialogTitle23);
                    SpeedAlertDialog.setPersistent(true);
                    sensitivityRoot.addPreference(SpeedAlertDialog);
                }
            }
            root.addPreference(sensitivityRoot);

            //기타 설정
            etceteraRoot = pm.createPreferenceScreen(this);
            // Other settings: the LED items, the speaker sub-screen, volume and the optional user
            // info dialog.
            etceteraRoot.setLayoutResource(R.layout.custom_preference_screen_main);
            String title25 = getString( R.string.ETCETERA_SETTING );
            etceteraRoot.setTitle(title25);
            String summary25;
            summary25 = getString( R.string.ETCETERA_SETTING_DESCRIPTION );
            etceteraRoot.setSummary(summary25);
            etceteraRoot.setIcon(R.drawable.img_setting_others);
            {
                //LED Light
                {
                    //Record State LED
                    {
                        String title26;
                        title26 = getString( R.string.ETCETERA_SETTING_CONF_LED2_NEW );
                        LEDRecordStateCheckBox = new BBCheckBoxPreference( this);
                        LEDRecordStateCheckBox.setKey("LED2");
                        LEDRecordStateCheckBox.setTitle(title26);
                        String summary26;
                        summary26 = getString( R.string.ETCETERA_SETTING_CONF_LED2_NEW );
                        LEDRecordStateCheckBox.setSummary(summary26);
                        etceteraRoot.addPreference(LEDRecordStateCheckBox);
                    }
                    //SECURITY LED
                    {
                        PreferenceScreen securityLight = pm.createPreferenceScreen(this);
                        securityLight.setLayoutResource(R.layout.custom_preference_screen);
                        String title27;
                        title27 = getString( R.string.ETCETERA_SETTING_CONF_SECURITYLED );
                        securityLight.setTitle(title27);
                        String summary27;
                        summary27 = getString( R.string.normal_parking );
                        securityLight.setSummary(summary27);
                        //Normal Mode
                        {
                            LEDNormalModeColorCheckBox = new BBCheckBoxPreference( this);
                            String title27_1 = getString( R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR );
                            LEDNormalModeColorCheckBox.setTitle(title27_1);
                            String summary27_1 = getString( R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR );
                            LEDNormalModeColorCheckBox.setSummary(summary27_1);
                            securityLight.addPreference( LEDNormalModeColorCheckBox);
                        }
                        //PArking Mode
                        {
                            LEDParkingModeColorCheckBox= new BBCheckBoxPreference( this);
                            String title27_2 = getString( R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR );
                            LEDParkingModeColorCheckBox.setTitle(title27_2);
                            String summary27_2 = getString( R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR );
                            LEDParkingModeColorCheckBox.setSummary(summary27_2);
                            securityLight.addPreference( LEDParkingModeColorCheckBox);
                        }
                        etceteraRoot.addPreference(securityLight);
                    }
                }
                //Speaker
                {
                    PreferenceScreen speakerSetting = pm.createPreferenceScreen(this);
                    speakerSetting.setLayoutResource(R.layout.custom_preference_screen);
                    String title30;
                    title30 = getString( R.string.ETCETERA_SETTING_SPEAKER );//스피커 설정
                    speakerSetting.setTitle(title30);
                    speakerSetting.setSummary( getString(R.string.adjust_selections) );
                    //START VOICE SETTING
                    {
                        String title31;
                        title31 = getString( R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART );
                        StartGuideCheckBox = new BBCheckBoxPreference(this);
                        StartGuideCheckBox.setLayoutResource( R.layout.custom_preference);
                        StartGuideCheckBox.setKey( "STARTVOICE");
                        StartGuideCheckBox.setTitle(title31);
                        String summary31;
                        summary31 = getString( R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART );
                        StartGuideCheckBox.setSummary(summary31);
                        speakerSetting.addPreference(StartGuideCheckBox);
                    }
                    //NORMALLY RECORD START
                    {
                        String title32_1;
                        title32_1 = getString( R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART );
                        NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
                        NormalRecordStartCheckBox.setLayoutResource( R.layout.custom_preference);
                        NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
                        NormalRecordStartCheckBox.setTitle(title32_1);
                        String summary32_1;
                        summary32_1 = getString( R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART  );
                        NormalRecordStartCheckBox.setSummary(summary32_1);
                        speakerSetting.addPreference(NormalRecordStartCheckBox);
                    }
                    //Event RECORD START
                    {
                        String title32_2;
                        title32_2 = getString( R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART );
                        EventRecordStartCheckBox = new BBCheckBoxPreference(this);
                        EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
                        EventRecordStartCheckBox.setKey( "EVENTSTARTVOICE");
                        EventRecordStartCheckBox.setTitle(title32_2);
                        String summary32_2;
                        summary32_2 = getString( R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART  );
                        EventRecordStartCheckBox.setSummary(summary32_2);
                        speakerSetting.addPreference(EventRecordStartCheckBox);
                    }
                    //Record Mode Change
                    {
                        String title33;
                        title33 = getString( R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE );
                        RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
                        RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
                        RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
                        RecordModeChangeCheckBox.setTitle(title33);
                        String summary33;
                        summary33 = getString( R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE );
                        RecordModeChangeCheckBox.setSummary(summary33);
                        speakerSetting.addPreference(RecordModeChangeCheckBox);
                    }
                    //END
                    {
                        String title34;
                        title34 = getString( R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND );
                        FinishGuideCheckBox= new BBCheckBoxPreference(this);
                        FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
                        FinishGuideCheckBox.setKey("ENDVOICE");
                        FinishGuideCheckBox.setTitle(title34);
                        String summary34;
                        summary34 = getString( R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND );
                        FinishGuideCheckBox.setSummary(summary34);
                        speakerSetting.addPreference(FinishGuideCheckBox);
                    }
                    //Speed Alert Voice
                    if(ENABLE_SPEED_ALERT_FEATURE) {
                        String title35_1;
                        title35_1 = getString( R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE );
                        SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
                        SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
                        SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
                        SpeedAlertVoiceCheckBox.setTitle(title35_1);
                        String summary35_1;
                        summary35_1 = getString( R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE );
                        SpeedAlertVoiceCheckBox.setSummary(summary35_1);
                        speakerSetting.addPreference(SpeedAlertVoiceCheckBox);
                    }

                    etceteraRoot.addPreference(speakerSetting);

                }
                //volume
                {
                    String title39;
                    title39 = getString( R.string.ETCETERA_SETTING_VOLUME );
                    // Range 0..100, written to Tab3 VOLUME unchanged by onSharedPreferenceChanged.
                    VolumeSeekBar = new SeekBarPreference( this, 0, 100, 0 , quieter_str, louder_str);
                    VolumeSeekBar.setKey("VOLUME");
                    VolumeSeekBar.setTitle(title39);
                    summary25 = getString(R.string.ETCETERA_SETTING_VOLUME);
                    VolumeSeekBar.setSummary(summary25);
                    String dialogTitle20;
                    dialogTitle20 = getString( R.string.ETCETERA_SETTING_VOLUME );
                    VolumeSeekBar.setDialogTitle(dialogTitle20);
                    VolumeSeekBar.setPersistent(true);
                    etceteraRoot.addPreference(VolumeSeekBar);
                }
                // Starts empty. InitDynamicPreference fills it from Tab3 userString when that key
                // exists.
                if(ENABLE_USER_INFO_FEATURE) {
                    String title40 = getString( R.string.ETCETERA_SETTING_USER_INFO_REG );
                    mUserInfoDialog = new UserInfoDialog( this, "");
                    mUserInfoDialog.setKey( "USER_INFO_TEXT");
                    mUserInfoDialog.setTitle(title40);
                    summary25 = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
                    mUserInfoDialog.setSummary(summary25);
                    String dialogTitle20;
                    dialogTitle20 = getString( R.string.ETCETERA_SETTING_USER_INFO_REG );
                    mUserInfoDialog.setDialogTitle(dialogTitle20);
                    mUserInfoDialog.setPersistent(true);

                    etceteraRoot.addPreference(mUserInfoDialog);
                }
            }
            root.addPreference(etceteraRoot);

            //APAuth Setting
            {
                // Wi-Fi screen holding the start-up checkbox and the AP login preference.
                authRoot = pm.createPreferenceScreen(this);
                authRoot.setLayoutResource(R.layout.custom_preference_screen_main);
                String title40 = getString( R.string.AUTH_SETTING );
                authRoot.setTitle(title40);
                summary25 = getString(R.string.AUTH_SETTING_DESCRIPTION);
                authRoot.setSummary(summary25);
                authRoot.setIcon(R.drawable.img_setting_wifiud);
                //onstart
                {
                    String title41;
                    title41 = getString( R.string.WIFI_SETTING_CONF_ONSTART );
                    OnStartCheckBox = new BBCheckBoxPreference(this);
                    OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
                    OnStartCheckBox.setKey("onstart");
                    OnStartCheckBox.setTitle(title41);
                    String summary43;
                    summary43 = getString( R.string.WIFI_SETTING_CONF_ONSTART );
                    OnStartCheckBox.setSummary(summary43);
                    authRoot.addPreference(OnStartCheckBox);
                }
                //AP로그인$설정
                {
                    // Auth mode 1 is passed to the AP login preference; its change value is split
                    // into SSID and password by the listener.
                    mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
                    mAPAuthConfiguration.setAuthMode(1);		//AP계정변경
                    mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
                    String title42;
                    title42 = getString( R.string.AP_AUTH_SETTING_TITLE_LOGIN );
                    mAPAuthConfiguration.setTitle(title42);
                    mAPAuthConfiguration.setDialogTitle(title42, true);

                    String summary43 = getString( R.string.AP_AUTH_SETTING_DESC_LOGIN );
                    mAPAuthConfiguration.setSummary(summary43);
                    authRoot.addPreference(mAPAuthConfiguration);
                }

                root.addPreference(authRoot);
            }

            // The language list is the one widget added straight to the top-level root rather than
            // to one of its screens.
            if(ENABLE_LANGUAGE) {
                //Language
                {
                    String title43;
                    LanguageList = new CustomListPreference( this, true, true );
                    title43 = getString( R.string.language_change );
                    LanguageList.setTitle(title43);
                    String summary43 = getString( R.string.wifi_auto_sync_summary );
                    LanguageList.setSummary(summary43);
                    String[] entries4 = getResources().getStringArray(R.array.language_list);
                    LanguageList.setEntries(entries4);
                    String[] entryValues4 = getResources()
                            .getStringArray(R.array.language_index);
                    LanguageList.setEntryValues(entryValues4);
                    String dialogTitle4 = getString( R.string.language_change );
                    LanguageList.setDialogTitle(dialogTitle4);
                    root.addPreference(LanguageList);
                }
            }
        }
        return root;
    }

//---- Method --------------------------------------------------------------------------------------------------------------------------------------

	public void RemovePreviousPreference()
	{
		SharedPreferences						preferences;
		SharedPreferences.Editor editor;

		// Requires a screen to be set first. Clearing its backing shared preferences drops values
		// that keyed widgets may have persisted earlier.
		preferences = getPreferenceScreen().getSharedPreferences();
		editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Sets the summary text of the widget for a category. Checkbox, text and speed alert cases
	 * show strValue, and seek bars show nValue as a number. List cases use nValue as a position in
	 * the matching string array; time zone is first converted by changeTimezoneindex. For example,
	 * E_Brightness with 3 shows "3". The target widget must exist, and categories with no case,
	 * such as E_LanguageSelect or E_AVOUT, change nothing.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String strValue, int nValue)
	{
		switch( category )
		{
			case E_BlackVuePlayer:
				DefaultPlayerCheckBox.setSummary(strValue);
				break;

			case E_BlackVueWiFiSignal:
				WifiSignalCheckerOffCheckBox.setSummary(strValue);
				break;

			case E_AppAutoRotation:
				AutoRotationModeList.setSummary(strValue);
				break;

			case E_TimeZone:
				// The stored zone number is not a list position. changeTimezoneindex maps it
				// before indexing, so nValue here is the INI number, as both InitDynamicPreference
				// and the time zone listener pass it.
				PreferenceTextArray						= getResources().getStringArray(R.array.timezone_list);
				String s								= PreferenceTextArray[PTA_Application.changeTimezoneindex(nValue)];
				TimeZoneList.setSummary(s);
				break;

			case E_ImageSetting:
				PreferenceTextArray						= getResources().getStringArray(R.array.video_resolution_list);
				s								= PreferenceTextArray[nValue];
				ImageSettingList.setSummary(s);
				break;

			case E_PROFILETYPE:
				ProfileTypeCheckBox.setSummary(strValue);
				break;

			case E_VideoQuality:
				// Uses the same array choice as createFWPreferenceHierarchy, so position n names
				// the same option in the dialog and in the summary.
				if(!ENABLE_VIDEO_QUALITY_CHANGE)
				{
					PreferenceTextArray				= getResources().getStringArray(R.array.videoprofilequality_list);
				}
				else
				{
					PreferenceTextArray				= getResources().getStringArray(R.array.videoprofilequality_list_1_061);
				}
				s								= PreferenceTextArray[nValue];
				VideoQualityList.setSummary(s);
				break;

			case E_Brightness:
				BrightnessSeekBar.setSummary(String.valueOf(nValue));
				break;

			case E_NormalRecord:
				NormalRecordCheckBox.setSummary(strValue);
				break;
				
			case E_VoiceRecord:
				VoiceRecordCheckBox.setSummary(strValue);
				break;
			case E_DateDisplay:
				DateDisplayCheckBox.setSummary(strValue);
				break;
				
			case E_SpeedUnit:
				PreferenceTextArray						= getResources().getStringArray(R.array.speedunit_list);
				s								= PreferenceTextArray[nValue];
				SpeedUnitList.setSummary(s);
				break;
			// Record times arrive as the stored value string and are shown as they are.
			case E_NormalRecordTime:
				NormalRecordTimeList.setSummary(strValue);
				break;
				
			case E_EventRecordTime:
				EventRecordTimeList.setSummary(strValue);
				break;
				
			case E_AutoParking:
				AutoParkingCheckBox.setSummary(strValue);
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
				
			case E_PARKINGSENSOR1:
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_PARKINGSENSOR2:
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_PARKINGSENSOR3:
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_MOTIONSENSOR:
				MotionDetectionSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_SPEEDALERT:
				SpeedAlertDialog.setSummary(strValue);
				break;
			case E_LED2:
				LEDRecordStateCheckBox.setSummary(strValue);
				break;
			case E_NORMALCOLOR:
				LEDNormalModeColorCheckBox.setSummary(strValue);
				break;
			case E_PARKINGCOLOR:
				LEDParkingModeColorCheckBox.setSummary(strValue);
				break;
			case E_STARTVOICE:
				StartGuideCheckBox.setSummary(strValue);
				break;
			case E_NORMALSTARTVOICE:
				NormalRecordStartCheckBox.setSummary(strValue);
				break;
			case E_EVENTSTARTVOICE:
				EventRecordStartCheckBox.setSummary(strValue);
				break;
			case E_CHANGERECORDMODEVOICE:
				RecordModeChangeCheckBox.setSummary(strValue);
				break;
			case E_ENDVOICE:
				FinishGuideCheckBox.setSummary(strValue);
				break;
			case E_SPEEDALERTVOICE:
				SpeedAlertVoiceCheckBox.setSummary(strValue);
				break;
			
			case E_VOLUME:
				VolumeSeekBar.setSummary(String.valueOf(nValue));
				break;
			case E_USERINFO:
				mUserInfoDialog.setSummary(strValue);
				break;
			case E_AUTORUN:
				OnStartCheckBox.setSummary(strValue);
				break;
		}
	}

		/**
		 * Loads the INI for the current mode into the widgets and returns 0, or -2 when a numeric
		 * value is out of range, which makes the caller close the screen. Mode 2 reads prog2.ini
		 * and the application rotation setting. Mode 6 reads Tab1, Tab2, Tab3 and Wifi, turning
		 * stored values into positions, checks and summaries. Keys read with Integer.parseInt or
		 * compareTo must exist, since a null there throws rather than returning -2; the optional
		 * keys get defaults.
		 */
		public int InitDynamicPreference()
	{

		// Wi-Fi mode reads the downloaded copy; storage mode reads the file under the path extra.
		if(mWifiIpStr != null)
		{
			File FileFolder = null;

			FileFolder = new File(mNetConfigIniPath);
			FileFolder.exists();

			iniConfig = new INIFile(FileFolder.getPath());
		}
		else
		{
			iniConfig = new INIFile(mSDConfigIniPath);
		}

		// ##############################BlackVuePlayer##############################################
		if(mConfMode == 2)
		{
			String strDefaultPlayer = ReadDefaultPlayerConfig();

			DefaultPlayerCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("BlackVuePlayer");
			// Inverted flag: "0" means checked. ReadDefaultPlayerConfig returns "0" for a missing
			// key, so a fresh prog2.ini shows the player as enabled.
			if (strDefaultPlayer != null && strDefaultPlayer.compareTo("0") == 0)
			{
				DefaultPlayerCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.enabled), 0);
			}
			else
			{
				DefaultPlayerCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.disabled), 0);
			}

			String strWifiSignalChecker = ReadWIFISignalCheckerConfig();

			WifiSignalCheckerOffCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("WIFISignalChecker");
			// Only "1" turns the checker off. A missing key, which ReadWIFISignalCheckerConfig
			// returns as null, shows it on.
			if (strWifiSignalChecker != null && strWifiSignalChecker.compareTo("1") == 0)
			{
				WifiSignalCheckerOffCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
			}
			else
			{
				WifiSignalCheckerOffCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
			}

			// ##############################AutoRotation##############################################

			String strAutoRotation = ReadAutoRotationCheckerConfig();

			AutoRotationModeList = (CustomListPreference) getPreferenceScreen().findPreference("AutoRotationList");
			// Values outside 0..2 abort with -2. Otherwise the value is used directly as the list
			// position.
			int AutoRotationIdx = Integer.parseInt(strAutoRotation);
			if (AutoRotationIdx < 0 || AutoRotationIdx > 2)
				return -2;
			AutoRotationModeList.setValueIndex(AutoRotationIdx);

			if(strAutoRotation.compareTo("2") == 0)
			{
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0);
			}
			else if(strAutoRotation.compareTo("1") == 0)
			{
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal", 0);
			}
			else
			{
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0);
			}
		}
		// ############################ TAb1 #################################
		if(mConfMode == 6) {
			// All Tab1 values are read first and then validated one by one.
			String strTimeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
			String strImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
			String strBrightness = iniConfig.getStringProperty("Tab1", "Brightness");
			String strNormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String strVoicecRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String strDateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String strSpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String strNormalRecordTime = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			String strEventRecordTime = iniConfig.getStringProperty("Tab1", "EventRecordTime");
			iniConfig.getStringProperty("Tab1", "StorageSetting");
			iniConfig.getStringProperty("Tab1", "StorageRate");
			String strAutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");

			// Accepts 0..398 and passes the raw number to UpdateSummary, which converts it the
			// same way the list selection is converted here.
			int Idx = Integer.parseInt(strTimeZone);

			if (Idx < 0 || Idx > 398) {
				return -2;
			}
			TimeZoneList.setValueIndex(PTA_Application.changeTimezoneindex(Idx));
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "",Idx);

			// Matches the version file's [firmware] language by text against language_string; the
			// match position selects the entry in LanguageList.
			if (ENABLE_LANGUAGE) {
				String strLanguage = iniVersion.getStringProperty("firmware", "language");

				String[] Lang_list= getResources().getStringArray(R.array.language_string);
				Idx = 0;

				for (String s : Lang_list) {
					if (strLanguage.equals(s)) {
						LanguageList.setValueIndex(Idx);
						break;
					}
					Idx++;
				}

				// not found: summary shows the first language, list value left as is
				if (Idx >= Lang_list.length) {
					Idx = 0;
				}

				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", Idx);
			}

			// Image setting accepts positions 0..4.
			Idx = Integer.parseInt(strImageSetting);
			if (Idx < 0 || Idx > 4) {
				return -2;
			}
			ImageSettingList.setValueIndex(Idx);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "",Idx);

			// ############################ ProfileType #################################
			if (ENABLE_BEFORE_1_040_FEATURE)
			{
				String strProfileType = iniConfig.getStringProperty("Tab1", "PROFILETYPE");

				if (strProfileType != null && strProfileType.compareTo("1") == 0) {
					ProfileTypeCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, getString(R.string.enabled), 0);
				} else {
					ProfileTypeCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, getString(R.string.disabled), 0);
				}
			}
			else
			{
				// A missing VideoQuality key defaults to position 2. A present value must lie in
				// 0..3.
				String strVideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
				if(strVideoQuality != null)
				{
					Idx = Integer.parseInt(strVideoQuality);

					if (Idx < 0 || Idx > 3) {
						return -2;
					}
				}
				else
				{
					Idx = 2;
				}

				VideoQualityList.setValueIndex(Idx);
				UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "",Idx);
			}

			// For example, INI "2" passes the 0..4 check, becomes bar position 3 and shows summary
			// "3".
			Idx = Integer.parseInt(strBrightness);

			if (Idx < 0 || Idx > 4) {
				return -2;
			}

			// the seek bar position is one above the INI value
			Idx++;

			BrightnessSeekBar.setPos(Idx);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Idx);


			// Inverted flag: INI "0" is checked, as for VoiceRecord, DateDisplay and AutoParking
			// below.
			if (strNormalRecord.compareTo("0") == 0) // 반전표시
			{
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
			} else {
				NormalRecordCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
			}


			if (strVoicecRecord.compareTo("0") == 0) // 반전표시
			{
				VoiceRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
			} else {
				VoiceRecordCheckBox.setChecked(false);
				// This temporary summary is replaced by UpdateSummary on the next line.
				VoiceRecordCheckBox.setSummary("FALSE");
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
			}



			if (strDateDisplay.compareTo("0") == 0) // 반전표시
			{
				DateDisplayCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
			} else {
				DateDisplayCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
			}



			// Speed unit accepts 0..2 as a list position.
			Idx = Integer.parseInt(strSpeedUnit);
			if (Idx < 0 || Idx > 2) {
				return -2;
			}
			SpeedUnitList.setValueIndex(Idx);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "",Idx);

			// Record times accept 1..3 and are selected by value with setValue, so the list entry
			// values must contain the stored strings.
			Idx = Integer.parseInt(strNormalRecordTime);
			if (Idx < 1 || Idx > 3) {
				return -2;
			}
			NormalRecordTimeList.setValue(strNormalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, strNormalRecordTime, 0);

			Idx = Integer.parseInt(strEventRecordTime);
			if (Idx < 1 || Idx > 3) {
				return -2;
			}
			EventRecordTimeList.setValue(strEventRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, strEventRecordTime, 0);

			if (strAutoParking.compareTo("0") == 0) // 반전표시
			{
				AutoParkingCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
			} else {
				AutoParkingCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
			}

			// ############################ TAb2 #################################

			String strNormalSensor1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String strNormalSensor2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String strNormalSensor3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");

			String strParkingSensor1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String strParkingSensor2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String strParkingSensor3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String strMotionSensor = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
			String strSpeedAlertMode = iniConfig.getStringProperty("Tab2", "SpeedAlert");
			String strSpeedAlertkmLimit = iniConfig.getStringProperty("Tab2", "kmLimit");
			String strSpeedAlertmileLimit = iniConfig.getStringProperty("Tab2", "mileLimit");

			// Each sensitivity value must be 0..100 and sets the bar position and summary
			// unchanged.
			int NormalSensor1 = Integer.parseInt(strNormalSensor1);
			if (NormalSensor1 < 0 || NormalSensor1 > 100) {
				return -2;
			}

			NormalGSensorTopBottomSeekBar.setPos(NormalSensor1);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", NormalSensor1);


			int NormalSensor2 = Integer.parseInt(strNormalSensor2);
			if (NormalSensor2 < 0 || NormalSensor2 > 100) {
				return -2;
			}

			NormalGSensorLeftRightSeekBar.setPos(NormalSensor2);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", NormalSensor2);




			int NormalSensor3 = Integer.parseInt(strNormalSensor3);
			if (NormalSensor3 < 0 || NormalSensor3 > 100) {
				return -2;
			}

			NormalGSensorFrontBackSeekBar.setPos(NormalSensor3);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", NormalSensor3);




			int ParkingSensor1 = Integer.parseInt(strParkingSensor1);
			if (ParkingSensor1 < 0 || ParkingSensor1 > 100) {
				return -2;
			}

			ParkingGSensorTopBottomSeekBar.setPos(ParkingSensor1);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", ParkingSensor1);





			int ParkingSensor2 = Integer.parseInt(strParkingSensor2);
			if (ParkingSensor2 < 0 || ParkingSensor2 > 100) {
				return -2;
			}

			ParkingGSensorLeftRightSeekBar.setPos(ParkingSensor2);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", ParkingSensor2);





			int ParkingSensor3 = Integer.parseInt(strParkingSensor3);
			if (ParkingSensor3 < 0 || ParkingSensor3 > 100) {
				return -2;
			}

			ParkingGSensorFrontBackSeekBar.setPos(ParkingSensor3);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", ParkingSensor3);




			int Motion = Integer.parseInt(strMotionSensor);
			if (Motion < 0 || Motion > 100) {
				return -2;
			}
			MotionDetectionSeekBar.setPos(Motion);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", Motion);



			// Missing speed alert keys default to mode "2" with both limits "0". The mode is given
			// to the dialog before its 0..3 check. For example, mode 0 with kmLimit 80 shows "80
			// Km/h"; mode 1 shows the mile limit with "Mph"; 2 or 3 show the off text.
			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				if (strSpeedAlertMode == null) {
					strSpeedAlertMode = "2";
				}
				if (strSpeedAlertkmLimit == null) {
					strSpeedAlertkmLimit = "0";
				}
				if (strSpeedAlertmileLimit == null) {
					strSpeedAlertmileLimit = "0";
				}

				SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(strSpeedAlertMode));
				SpeedAlertDialog.setSpeedAlertValInfo(strSpeedAlertkmLimit, strSpeedAlertmileLimit);

				int mode = Integer.parseInt(strSpeedAlertMode);

				if (mode < 0 || mode > 3) {
					return -2;
				}

				if (mode == 0) {
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, strSpeedAlertkmLimit + " Km/h", -1);
				} else if (mode == 1) {
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, strSpeedAlertmileLimit + " Mph", -1);
				} else {
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
				}
			}


			iniConfig.getStringProperty("Tab3", "LED1");
			String strLED2 = iniConfig.getStringProperty("Tab3", "LED2");
			String strNormalColor = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
			String strParkingColor = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");

			String strStartVoice = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String strNormalStartVoice = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String strEventStartVoice = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String strSpeedAlertVoice = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
			String strChangeRecordModeVoice = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
			String strEndVoice = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			String strVolume = iniConfig.getStringProperty("Tab3", "VOLUME");
			String strAVOut = iniConfig.getStringProperty("Tab3", "AVOUT");



			// ############################ TAb3 #################################
			String strUserString = iniConfig.getStringProperty("Tab3", "userString");

			// LED2 is not inverted: "1" means checked. The voice flags below follow the same rule.
			if (strLED2.compareTo("1") == 0)
			{
				LEDRecordStateCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.enabled), 0);
			} else {
				LEDRecordStateCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.disabled), 0);
			}



			// #############color###############
			// "7" means the LED color is off
			if(strNormalColor.compareTo("7")==0)
			{
				// Any value other than "7" shows checked, and the listener writes "1" when the box
				// is switched on. A different stored color therefore stays until the box is
				// toggled.
				LEDNormalModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.disabled), 0);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.enabled), 0);
			}
			Log.e(TAG,"NORMALCOLOR ="+strNormalColor);

			if(strParkingColor.equals("7"))
			{
				LEDParkingModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.disabled), 0);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.enabled), 0);
			}
			Log.e(TAG,"PARKINGCOLOR ="+strParkingColor);




			// #############voice###############
			if (strStartVoice.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
			} else {
				StartGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
			}

			if (strNormalStartVoice.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
			} else {
				NormalRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
			}

			if (strEventStartVoice.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
			} else {
				EventRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
			}



			if (strChangeRecordModeVoice.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
			} else {
				RecordModeChangeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
			}


			if (strEndVoice.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
			} else {
				FinishGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
			}

			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				// A missing SPEEDALERTVOICE key counts as off.
				if (strSpeedAlertVoice == null) {
					strSpeedAlertVoice = "0";
				}
				if (strSpeedAlertVoice.compareTo("1") == 0)
				{
					SpeedAlertVoiceCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
				} else {
					SpeedAlertVoiceCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
				}
			}



			// Volume must be 0..100. AVOUT must be 0 or 1, but only its range is checked here.
			Idx = Integer.parseInt(strVolume);
			if (Idx < 0 || Idx > 100) {
				return -2;
			}

			VolumeSeekBar.setPos(Idx);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", Idx);

			Idx = Integer.parseInt(strAVOut);
			if (Idx < 0 || Idx > 1) {
				return -2;
			}

			// PittaCrypto turns the stored ap_pw text into the password shown in the AP login
			// widget; the listener applies PittaEncode before storing.
			PittaCrypto pittaCrypto = new PittaCrypto();


			String strSSID =  iniConfig.getStringProperty("Wifi", "ap_ssid");
			String strPassword =  iniConfig.getStringProperty("Wifi", "ap_pw");
			String strOnStart =  iniConfig.getStringProperty("Wifi", "onstart");

			// Credentials are loaded only when both keys exist; otherwise the AP widget keeps what
			// it was built with.
			if (strSSID != null && strPassword != null)
			{
				strPassword = pittaCrypto.PittaDecode(strPassword);



				if (mWifiIpStr != null) {


					String strModel = null;

					strModel = iniVersion.getStringProperty("firmware", "model");


					if(strModel != null && strModel.compareTo("") != 0)
					{
						if(mMacStr != null && mMacStr.compareTo("") != 0)
						{


						// empty SSID: build the default one from the model and the MAC address
						if (strSSID.compareTo("") == 0) {
							// The default SSID is "DR", the model, a dash, then the MAC without
							// colons from its seventh character, upper-cased. For example, model
							// 600GW and MAC 00:11:22:aa:bb:cc give 001122aabbcc, then aabbcc, then
							// "DR600GW-AABBCC". The MAC needs at least six characters once the
							// colons are removed.
							strSSID = "DR" + strModel + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();

							mAPAuthConfiguration.setAuthInfo(strSSID, strPassword);



						} else {

							mAPAuthConfiguration.setAuthInfo(strSSID, strPassword);



						}
						}
						else
						{

							mAPAuthConfiguration.setAuthInfo(strSSID, strPassword);
						}

					}
					else
					{
						mAPAuthConfiguration.setAuthInfo(strSSID, strPassword);
					}

				} else {


					mAPAuthConfiguration.setAuthInfo(strSSID, strPassword);
				}
			}


			// onstart "1" is checked; a missing key shows unchecked.
			if (strOnStart != null && strOnStart.compareTo("1") == 0)
			{
				OnStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
			} else {
				OnStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
			}




			if (ENABLE_USER_INFO_FEATURE)
			{
				// A missing userString leaves the dialog and its summary as they are.
				if(strUserString != null) {
					mUserInfoDialog.setUsertInfo(strUserString);
					UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, strUserString, -1);
				}
			}

		}

		return 0;

	}

	/**
	 * Attaches the change handlers. The shared-preference listener covers the seek bars, which
	 * persist ints. The per-widget listeners cover checkboxes, lists and dialogs: they update the
	 * summary and write the INI at once, saving the whole file on each change. Mode 2 handlers
	 * write prog2.ini or the rotation setting instead. Listeners for optional widgets are attached
	 * under the flags that created them, and each handler returns true so the widget keeps the new
	 * value.
	 */
	public void InitPreferenceEvent() {

		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);		
		
		if(mConfMode == 2) {
			DefaultPlayerCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();

					String flag = "0";

					// Inverted: checked writes "0", unchecked "1".
					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.enabled), 0);

						flag = "0";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.disabled), 0);

						flag = "1";
					}					
					
					WriteDefaultPlayerConfig(flag);
					return true;
				}
			});
			
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String flag = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);

						flag = "0";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
						flag = "1";
					}					
					
					WriteWIFISignalCheckerConfig(flag);

					return true;
				}
			});
			
			// "0" and "1" map to Auto and Horizontal; anything else is written as "2", Vertical.
			AutoRotationModeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String value = arg1.toString();
					String index = "0";

					if(value.compareTo("0") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0);	    	

						index = "0";
					}
					else if(value.compareTo("1") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal", 0);	    	

						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0);	    	

						index = "2";
					}		    			    	

					// WriteAutoRotationCheckerConfig also applies the new orientation right away.
					WriteAutoRotationCheckerConfig(index);    	

					return true;
				}
			});
		}
		 
		if(mConfMode == 6) {				
			TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String index = arg1.toString();

					// The chosen entry value is stored as it is; UpdateSummary converts it with
					// changeTimezoneindex for display.
					iniConfig.setStringProperty("Tab1", "TimeZone", index);
					iniConfig.save();

					UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(index));

					return true;
				}        		
			});

			ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String index = arg1.toString();

					iniConfig.setStringProperty("Tab1", "ImageSetting", index);
					iniConfig.save();

					UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(index));

					return true;
				}        		
			});

			BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String index = arg1.toString();

					// For example, bar value 5 is shown as "5" and stored as "4".
					// onSharedPreferenceChanged writes the same value when the bar persists, so
					// the two writes agree.
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(index));    			    	
					// the INI stores brightness one below the seek bar value
					String value = Integer.toString(Integer.parseInt(index) - 1);    	
					iniConfig.setStringProperty("Tab1", "Brightness", value);
					iniConfig.save();    	

					return true;
				}        		
			});
				
			if(ENABLE_BEFORE_1_040_FEATURE == false) {
				VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference arg0, Object arg1) {
						String value = arg1.toString();

						// Position 3 writes PROFILETYPE "0"; every other position writes "1".
						// VideoQuality gets the position itself.
						if(Integer.parseInt(value) == 3)
							iniConfig.setStringProperty("Tab1", "PROFILETYPE", "0");
						else
							iniConfig.setStringProperty("Tab1", "PROFILETYPE", "1");
							
						iniConfig.setStringProperty("Tab1", "VideoQuality", value);
						iniConfig.save();

						UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(value));

						return true;
					}        		
				});
			}
			else {				
				ProfileTypeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference arg0, Object arg1) {
						String intent = arg1.toString();
						String index = "0";

						// Not inverted: checked writes "1".
						if(intent.compareTo("true") == 0) {
							UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, getString(R.string.enabled), 0);
							index = "1";
						}
						else {
							UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, getString(R.string.disabled), 0);
							index = "0";
						}                			    			    	

						iniConfig.setStringProperty("Tab1", "PROFILETYPE", index);
						iniConfig.save();    	

						return true;
					}
				});
			}

			NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					// Inverted, as on load: checked writes "0", unchecked "1".
					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
						index = "0";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
						index = "1";
					}                			    			    	

					iniConfig.setStringProperty("Tab1", "NormalRecord", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
						index = "0";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
						index = "1";
					}                			    			    	

					iniConfig.setStringProperty("Tab1", "VoiceRecord", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
						index = "0";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
						index = "1";
					}

					iniConfig.setStringProperty("Tab1", "DateDisplay", index);
					iniConfig.save();    	

					return true;
				}        		
			});		

			SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String value = arg1.toString();

					iniConfig.setStringProperty("Tab1", "SpeedUnit", value);
					iniConfig.save();       	

					UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(value));

					return true;
				}        		
			});	

			// Stores the chosen entry value unchanged; the load check expects 1..3.
			NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String value = arg1.toString();

					iniConfig.setStringProperty("Tab1", "NormalRecordTime", value);
					iniConfig.save();

					UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, value, 0);

					return true;
				}        		
			});

			EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String value = arg1.toString();

					iniConfig.setStringProperty("Tab1", "EventRecordTime", value);
					iniConfig.save();  

					UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, value, 0);

					return true;
				}        		
			});	

			AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
						index = "0";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
						index = "1";
					}                			    			    	

					iniConfig.setStringProperty("Tab1", "AutoParking", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, getString(R.string.disabled), 0);
						index = "0";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "LED2", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					// On writes "1" and off writes "7", the value the load treats as unchecked.
					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, getString(R.string.disabled), 0);
						index = "7";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "NORMALCOLOR", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, getString(R.string.disabled), 0);
						index = "7";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
						index = "0";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "STARTVOICE", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
						index = "0";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
						index = "0";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
						index = "0";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
						index = "0";
					}                			    			    	

					iniConfig.setStringProperty("Tab3", "ENDVOICE", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			if(ENABLE_SPEED_ALERT_FEATURE == true) {
				SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference arg0, Object arg1) {
						String intent = arg1.toString();
						String index = "0";

						if(intent.compareTo("true") == 0) {
							UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
							index = "1";
						}
						else {
							UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
							index = "0";
						}

						iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", index);
						iniConfig.save();    	

						return true;
					}        		
				});
			}

			// For example, "home####pw" splits into two parts and is stored. String.split drops
			// trailing empty strings, so "home####" yields one part and is ignored, while "####pw"
			// yields an empty SSID and "pw". Any count other than two leaves the INI untouched,
			// though true is still returned.
			mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String str = arg1.toString();
					// value arrives as "ssid####password"
					String [] elem = str.split("####");

					if(elem.length == 2) {
						if(elem[1] != null) {
							String ssid = elem[0];
							String pw = elem[1];    			
							PittaCrypto pc = new PittaCrypto();    			

							// The password is stored encoded with PittaEncode, the counterpart of
							// the PittaDecode applied on load.
							String encPw = pc.PittaEncode(pw);	    	    	    			

							// With no Wi-Fi IP or no MAC the SSID is stored exactly as typed, empty
							// included, and no default SSID is derived, so mMacStr is not touched.
							if(mWifiIpStr == null || mMacStr == null) {
								iniConfig.setStringProperty("Wifi", "ap_ssid", ssid);
								iniConfig.setStringProperty("Wifi", "ap_pw", encPw);

								iniConfig.save();    	

								mAPAuthConfiguration.setAuthInfo(ssid, pw);
								mSaveWIFIAuthToIni = true;
							}
							else {
								// With an empty SSID, the INI keeps "" and the widget shows the
								// derived default, the same form InitDynamicPreference builds on
								// load.
								String defaultSSID = "DR" 
										+ iniVersion.getStringProperty("firmware", "model") + "-" + mMacStr.replace(":", "").substring(6).toUpperCase();

								if(ssid == null || ssid.compareTo("") == 0) {
									iniConfig.setStringProperty("Wifi", "ap_ssid", "");
									iniConfig.setStringProperty("Wifi", "ap_pw", encPw);

									iniConfig.save();    	

									mAPAuthConfiguration.setAuthInfo(defaultSSID, pw);
									mSaveWIFIAuthToIni = true;
								}
								else {
									iniConfig.setStringProperty("Wifi", "ap_ssid", ssid);
									iniConfig.setStringProperty("Wifi", "ap_pw", encPw);

									iniConfig.save();    	

									mAPAuthConfiguration.setAuthInfo(ssid, pw);
									mSaveWIFIAuthToIni = true;
								}
							}    			    			
						}
					}

					return true;
				}        		
			});		

			OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					String intent = arg1.toString();
					String index = "0";

					if(intent.compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
						index = "1";
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
						index = "0";
					}                			    			    	

					iniConfig.setStringProperty("Wifi", "onstart", index);
					iniConfig.save();    	

					return true;
				}        		
			});

			if(ENABLE_SPEED_ALERT_FEATURE == true) {
				SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference arg0, Object arg1) {
						String str = arg1.toString();

						// value arrives as "mode####kmLimit####mileLimit"
						String [] elem = str.split("####");

						// Three parts are required. Trailing empties are dropped by split, so
						// "0####80####" has two parts and is ignored. "2########50" has three,
						// with an empty km limit that becomes "0".
						if(elem.length == 3 && elem[1] != null) {
							String selectedValue = elem[0];
							String kmSpeed = elem[1];
							String mileSpeed = elem[2];

							if (kmSpeed == null || kmSpeed.equals(""))
								kmSpeed = "0";

							if (mileSpeed == null || mileSpeed.equals(""))
								mileSpeed = "0";

							if (selectedValue == null || selectedValue.equals(""))
								selectedValue = "2";

							// Integer.valueOf throws NumberFormatException on a non-numeric mode,
							// and the INI is written only after this parse.
							int index = Integer.valueOf(selectedValue);

							iniConfig.setStringProperty("Tab2", "kmLimit", kmSpeed);
							iniConfig.setStringProperty("Tab2", "mileLimit", mileSpeed);
							iniConfig.setStringProperty("Tab2", "SpeedAlert", selectedValue);

							iniConfig.save();    	

							SpeedAlertDialog.setSpeedAlertMode(index);
							SpeedAlertDialog.setSpeedAlertValInfo(kmSpeed, mileSpeed);

							if(index == 0)
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmSpeed + " Km/h", -1);
							else if(index == 1)
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileSpeed + " Mph", -1);
							else
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);    			    			    	
						}

						return true;
					}        		
				});
			}

			if(ENABLE_USER_INFO_FEATURE == true) {
				mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference arg0, Object arg1) {    			
						String userStr = arg1.toString();

						if(userStr != null) {    				
							iniConfig.setStringProperty("Tab3", "userString", userStr);    				
							iniConfig.save();    	

							mUserInfoDialog.setUsertInfo(userStr);
							UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, userStr, -1);
						}

						return true;
					}        		
					});
			}

			if(ENABLE_LANGUAGE == true && LanguageList != null) {		     
		        
				LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference arg0, Object arg1) {
						String index = arg1.toString();
		        	
						// The chosen entry value is used as a position in language_string. That
						// text is written to both the [firmware] and [software] language keys of
						// the version file and saved locally. It is then sent to the device by
						// LanguageAsyncTask, whose result arrives on uiHandler.
						int language = (Integer.valueOf(index));

						String langStr = getResources().getStringArray(R.array.language_string)[language];
		        	    
		        	    iniVersion.setStringProperty("firmware", "language", langStr);
		        	    iniVersion.setStringProperty("software", "language", langStr);
		        	    
		        	    iniVersion.save();
		        	    
		        	    LanguageAsyncTask task = new LanguageAsyncTask();
		        	    task.setLanguage(langStr);
		        	    task.execute();
				    			    			    			    	
		        	    UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", language);
		        	    
						return true;
					}        		
					});
		        } 
		}
		
	}

    /**
     * Copies persisted seek bar ints into the INI and refreshes the summary. Brightness is stored
     * one lower than the bar, as in its change listener. The sensitivity keys go to Tab2 and
     * VOLUME to Tab3 unchanged; other keys are ignored. Each match saves the whole INI file.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // A null or empty key names no setting, so the method returns before the equals calls
        // below.
        if (key == null || key.isEmpty()) { return; }

        if (key.equals("Brightness")) {

            // For example, a bar value of 1 stores "0", the lowest value the load accepts.
            int Brightness = sharedPreferences.getInt("Brightness", 0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Brightness);
            String ieText = Integer.toString(Brightness -1);
            iniConfig.setStringProperty("Tab1", "Brightness", ieText);
            iniConfig.save();
        }

        if (key.equals("NORMALSENSOR1")) {
            int NormalSensor1 = sharedPreferences.getInt("NORMALSENSOR1", 0);
            String ieText = Integer.toString(NormalSensor1);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", NormalSensor1);
        } else if (key.equals("NORMALSENSOR2")) {

            int NormalSensor2 = sharedPreferences.getInt("NORMALSENSOR2", 0);
            String ieText = Integer.toString(NormalSensor2);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", NormalSensor2);

        } else if (key.equals("NORMALSENSOR3")) {

            int NormalSensor3 = sharedPreferences.getInt("NORMALSENSOR3", 0);
            String ieText = Integer.toString(NormalSensor3);
            iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", NormalSensor3);

        } else if (key.equals("PARKINGSENSOR1")) {

            int ParkingSensor1 = sharedPreferences.getInt("PARKINGSENSOR1", 0);
            String ieText = Integer.toString(ParkingSensor1);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", ParkingSensor1);

        } else if (key.equals("PARKINGSENSOR2")) {

            int ParkingSensor2 = sharedPreferences.getInt("PARKINGSENSOR2", 0);
            String ieText = Integer.toString(ParkingSensor2);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", ParkingSensor2);

        } else if (key.equals("PARKINGSENSOR3")) {

            int ParkingSensor3 = sharedPreferences.getInt("PARKINGSENSOR3", 0);
            String ieText = Integer.toString(ParkingSensor3);
            iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", ParkingSensor3);

        } else if (key.equals("MOTIONSENSOR")) {

            int MotionSensor = sharedPreferences.getInt("MOTIONSENSOR", 0);
            String ieText = Integer.toString(MotionSensor);
            iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", MotionSensor);
        }

        if (key.equals("VOLUME")) {

            int Volume = sharedPreferences.getInt("VOLUME", 0);
            String ieText = Integer.toString(Volume);
            iniConfig.setStringProperty("Tab3", "VOLUME", ieText);
            iniConfig.save();
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", Volume);

        }

    }

    /**
     * Writes USEPLAYER into [APP] of prog2.ini in the private files directory. A missing file is
     * first created empty with openFileOutput so INIFile has a file to load; an I/O error there is
     * only logged.
     */
    public void WriteDefaultPlayerConfig(String PlayerName) {
        String filepath = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
        String filepath_file = filepath	+ "prog2.ini";

        File local_config_file = new File(filepath_file);

        if (!local_config_file.exists()) {
            try {
                openFileOutput("prog2.ini", 0).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(local_config_file.getPath());

        AppIniConfig.setStringProperty("APP","USEPLAYER", PlayerName);
        AppIniConfig.save();
    }


    /**
     * Same pattern for WIFISIGNALCHECKER: "0" on, "1" off.
     */
    public void WriteWIFISignalCheckerConfig(String level) {
        String filepath = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
        String filepath_file = filepath	+ "prog2.ini";

        File local_config_file = new File(filepath_file);

        if (!local_config_file.exists()) {
            try {
                openFileOutput("prog2.ini", 0).close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(local_config_file.getPath());

        AppIniConfig.setStringProperty("APP","WIFISIGNALCHECKER", level);
        AppIniConfig.save();
    }

    /**
     * Reads USEPLAYER, creating an empty prog2.ini when absent. A missing key reads as "0", which
     * the screen shows as enabled.
     */
    public String ReadDefaultPlayerConfig() {
        String filepath = "/data/data/" +
                PTA_Application.getAppContext().getPackageName() +
                "/files/";

        String filepath_file = filepath	+ "prog2.ini";

        File local_config_file = new File(filepath_file);

        if (! local_config_file.exists()) {
            try {
                openFileOutput("prog2.ini", 0).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(local_config_file.getPath());

        String Player = AppIniConfig.getStringProperty("APP","USEPLAYER");

        if (Player == null) {Player = "0";}

        return Player;

    }

    /**
     * Returns WIFISIGNALCHECKER as stored, or null when the key is absent; the caller treats
     * anything but "1" as on.
     */
    public String ReadWIFISignalCheckerConfig() {
        String filepath = "/data/data/" +
                PTA_Application.getAppContext().getPackageName() +
                "/files/";

        String filepath_file = filepath	+ "prog2.ini";

        File local_config_file = new File(filepath_file);

        if (! local_config_file.exists()) {
            try {
                openFileOutput("prog2.ini", 0).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(local_config_file.getPath());

        String level = AppIniConfig.getStringProperty("APP","WIFISIGNALCHECKER");

        return level;

    }

    /**
     * Stores the rotation choice through the application, reads it back with isAutoRotation and
     * applies the same mapping as onCreate: 2 portrait, 1 landscape, otherwise unspecified.
     */
    public void WriteAutoRotationCheckerConfig(String PlayerName) {

        mGlobApplication.WriteAutoRotationCheckerConfig(PlayerName);

        int autoRotation = mGlobApplication.isAutoRotation();

        if(autoRotation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(autoRotation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Returns the application's stored value unparsed. InitDynamicPreference parses it and rejects
     * anything outside 0..2.
     */
    public String ReadAutoRotationCheckerConfig() {

        return mGlobApplication.ReadAutoRotationCheckerConfig();

    }

    /**
     * Reads SWPLAYERCHECKER from [APP] of prog2.ini, creating the file when absent, and returns
     * null for a missing key.
     */
    public String ReadSWPlayerCheckerConfig() {
        String filepath = "/data/data/" +
                PTA_Application.getAppContext().getPackageName() +
                "/files/";

        String filepath_file = filepath	+ "prog2.ini";

        File local_config_file = new File(filepath_file);

        if (! local_config_file.exists()) {
            try {
                openFileOutput("prog2.ini", 0).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(local_config_file.getPath());

        String level = AppIniConfig.getStringProperty("APP","SWPLAYERCHECKER");

        return level;

    }


    /**
     * Writes SWPLAYERCHECKER into [APP] of prog2.ini after making sure the file exists.
     */
    public void WriteSWPlayerCheckerConfig(String level) {
        String filepath = "/data/data/" + this.getApplicationContext().getPackageName() + "/files/";
        String filepath_file = filepath	+ "prog2.ini";

        File local_config_file = new File(filepath_file);

        if (!local_config_file.exists()) {
            try {
                openFileOutput("prog2.ini", 0).close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppIniConfig = new INIFile(local_config_file.getPath());

        AppIniConfig.setStringProperty("APP","SWPLAYERCHECKER", level);
        AppIniConfig.save();
    }

    // Authentication
    public int download_from_http_with_auth(String ip, String furl, String filename, int chNo, long startTime) {

        // Fetches furl through get_web_auth and copies the body into a private file named
        // filename; openFileOutput in mode 0 replaces any earlier copy. Returns 0 on success and
        // -1 when the request fails or a read or write throws. chNo and startTime do not affect
        // the result.
        InputStream inputstream = get_web_auth(ip, furl);

        if (inputstream == null) {
            return -1;
        }

        FileOutputStream fileoutputstream = null;
        OutputStream bufferoutputstream = null;

        try {
            fileoutputstream = PTA_Application.getAppContext().openFileOutput(filename, 0);
            bufferoutputstream = new BufferedOutputStream(fileoutputstream);
            // Copies in 64 KiB blocks until read returns -1 at the end of the stream.
            byte[] buf = new byte[65536];
            int readlength = 0;

            while ((readlength = inputstream.read(buf)) != -1) {
                bufferoutputstream.write(buf, 0, readlength);
            }
        }
        // FileNotFoundException
        catch (FileNotFoundException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        // IOException
        catch (IOException e) {
            Log.e("BlackVue", " " + e.getMessage());
            e.printStackTrace();
            return -1;
        } finally { // 무조건 실행
            // The finally block runs on success and on both failures. Closing the buffered stream
            // flushes its last bytes into the file stream before that stream is closed in turn.
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException ee) {
                }
            }

            if (bufferoutputstream != null) {
                try {
                    bufferoutputstream.close();
                } catch (IOException ee) {
                }
            }

            if (fileoutputstream != null) {
                try {
                    fileoutputstream.close();
                } catch (IOException ee) {
                }
            }
        }

        return 0;
    }

    /**
     * Runs a GET offering the device id and password for the given host and mWifiPortVal. Returns
     * the response body stream on status 200, and null on a protocol or I/O error, another status,
     * or a failure to get the content. The caller reads and closes the returned stream.
     */
    private InputStream get_web_auth(String ipaddr, String url) {
        InputStream inputstream = null;

        // Create a new HttpClient with the camera's credentials
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getCredentialsProvider().setCredentials(
                new AuthScope(ipaddr, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));

        HttpGet httpget = new HttpGet(url);

        // no-cache asks for a fresh copy of the file rather than a cached one.
        httpget.setHeader("Cache-Control", "no-cache");

        HttpResponse response = null;
        try { // html 데이터를 가져오기 위한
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

        try {
            inputstream = response.getEntity().getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            inputstream = null;
        } catch (IOException e) {
            e.printStackTrace();
            inputstream = null;
        }

        return inputstream;
    }

    /**
     * Shows a non-cancelable message with a single OK button. The button's listener does nothing;
     * the click itself closes the dialog.
     */
    public void alert_ok_dialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int id) {
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                        dialog.dismiss();
                    }
                });

        final AlertDialog MsgAlert = builder.create();
        MsgAlert.setIcon(R.drawable.dinfo);
        MsgAlert.show();

    }

    /**
     * Shows a CustomDialog with the info icon and the given title and message, passing true and
     * false as the two flags.
     */
    public void showCustomDialog(String title, String msg) {
        CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, title, msg, true, false);

        dialog.show();
    }

    /**
     * In mode 6 over Wi-Fi, the back key calls finish directly and is consumed. Other keys and
     * modes use the default handling.
     */
    @Override
    public boolean	onKeyDown(int keyCode, KeyEvent event)
    {
        // configuration modes 2 and 6 as set up by the launching screen
        if(mConfMode == 2) {
            return super.onKeyDown(keyCode, event);
        } else if(mConfMode == 6) {
            if(mWifiIpStr != null) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * In Wi-Fi mode, unless doGlobalCancel is set, sends enterSetting(false) to the device before
     * closing. This happens for model 600GW with config version at least 1.06 and a live
     * CommuManager. The timeout, protocol-error and negative-result branches each call
     * super.finish and return, so the screen closes whatever the device answers. The call runs on
     * the calling thread.
     */
    public void finish() {
        if(mWifiIpStr != null) {

            if (doGlobalCancel != true) {
                if ((mFWModelName != null) && (mFWConfVersionName != null)) {

                    if ((Float.compare(Float.parseFloat(mFWConfVersionName), (float) 1.06) >= 0) &&
                            (mFWModelName.equals("600GW"))) {

                        if (mCommuManager != null) {
                            int error = 0;

                            try {
                                error = mCommuManager.enterSetting(false);
                            } catch (CommuTimeoutException e) {
                                e.printStackTrace();
                                super.finish();
                                return;
                            } catch (CommuInvalidProtocolException e) {
                                e.printStackTrace();
                                super.finish();
                                return;
                            }

                            if (error < 0) {
                                super.finish();
                                return;
                            }
                        }
                    }
                }
            }
        }

        super.finish();
    }

	/**************************************/
	/***** Preference Category Defines ****/
	/**************************************/
	enum ENUM_INI_CATEGORY	{
		/**
		 * Widget categories for UpdateSummary. Values with no case there, such as E_SWPlayer,
		 * E_StorageRate or E_LanguageSelect, are accepted but do nothing.
		 */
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

	/**
	 * Required by View.OnClickListener; clicks here are handled by anonymous listeners.
	 */
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Required by DialogInterface.OnClickListener; nothing is done here.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
	/**
	 * The screen is null when onCreate returned early, for example after a missing version file or
	 * a version error dialog, so the unregister is guarded.
	 */
	@Override
	protected void onDestroy() {

		if (getPreferenceScreen() != null)	{
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}

		super.onDestroy();
	}

	/**
	 * Leaving the screen cancels a running upload with interrupt allowed. AsyncTask then calls
	 * onCancelled instead of onPostExecute, which removes the progress view.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(mUploadAsyncTask!=null){
			mUploadAsyncTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Sends the chosen language to the device through mCommuManager off the UI thread, behind a
	 * non-cancelable progress dialog. Success closes and clears the channel and posts
	 * LanguageChangeSuccess. A negative result, or no channel, posts LanguageChangeFail. A timeout
	 * or protocol error posts CommuStreamError, which ends the screen with result 8012.
	 */
	private class LanguageAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strLanguage = "";
		public void setLanguage(String str){
			strLanguage = str;
		}
		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog=null;
				}				
			}catch (Exception e){
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog=null;
				}				
			}catch (Exception e){
			}		
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ConfigurationWIFI_600GWActMain.this);
			dialog.setTitle(getString(R.string.in_processing));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();			
			super.onPreExecute();
		}
		
		
		@Override
		protected Void doInBackground(Void... params) {

			Message msg;
			Bundle bundle;				
			// Starting at -1 makes a missing channel count as failure.
			int nRet = -1;
			
			try {
				if(mCommuManager != null){
					nRet = mCommuManager.setLanguage(strLanguage);
				}
				// After a successful change the channel is closed and cleared, so finish later
				// finds no channel to send enterSetting on.
				if (nRet >= 0) {
					try{
						if(mCommuManager != null){
							mCommuManager.close();
							mCommuManager = null;
						}
					} catch(CommuTimeoutException e) {
						e.printStackTrace();
					}
					msg = uiHandler.obtainMessage();
					bundle = new Bundle();
					bundle.putString("type", "LanguageChangeSuccess");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);	
				}
				else {
					msg = uiHandler.obtainMessage();
					bundle = new Bundle();
					bundle.putString("type", "LanguageChangeFail");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);					
				}
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				try{
					if (dialog != null) {
						dialog.dismiss();
						dialog=null;
					}				
				}catch (Exception e1){
				}
				msg = uiHandler.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
				return null;
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				try{
					if (dialog != null) {
						dialog.dismiss();
						dialog=null;
					}				
				}catch (Exception e1){
				}
				msg = uiHandler.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);		
			}
			// onPostExecute dismisses the dialog too; the null checks let either dismissal run
			// first.
			try{
				if (dialog != null) {
					dialog.dismiss();
					dialog=null;
				}				
			}catch (Exception e){
			}
			
			return null;
		}		
	}
	
	
	/**
	 * Same flow as LanguageAsyncTask, but it calls setTime() and reports AutoSyncSuccess or
	 * AutoSyncFail to uiHandler; timeouts and protocol errors post CommuStreamError.
	 */
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog=null;
				}				
			}catch (Exception e){
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog=null;
				}				
			}catch (Exception e){
			}		
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ConfigurationWIFI_600GWActMain.this);
			dialog.setTitle(getString(R.string.in_processing));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();			
			super.onPreExecute();
		}
		
		
		@Override
		protected Void doInBackground(Void... params) {

			Message msg;
			Bundle bundle;				
			int nRet = -1;
			
			try {
				if(mCommuManager != null){
					nRet = mCommuManager.setTime();
				}
				if (nRet >= 0) {
					try{
						if(mCommuManager != null){
							mCommuManager.close();
							mCommuManager = null;
						}
					} catch(CommuTimeoutException e) {
						e.printStackTrace();
					}
					msg = uiHandler.obtainMessage();
					bundle = new Bundle();
					bundle.putString("type", "AutoSyncSuccess");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);	
				}
				else {
					msg = uiHandler.obtainMessage();
					bundle = new Bundle();
					bundle.putString("type", "AutoSyncFail");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);					
				}
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				try{
					if (dialog != null) {
						dialog.dismiss();
						dialog=null;
					}				
				}catch (Exception e1){
				}
				msg = uiHandler.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
				return null;
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				try{
					if (dialog != null) {
						dialog.dismiss();
						dialog=null;
					}				
				}catch (Exception e1){
				}
				msg = uiHandler.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);		
			}
			try{
				if (dialog != null) {
					dialog.dismiss();
					dialog=null;
				}				
			}catch (Exception e){
			}
			
			return null;
		}		
	}		

	/**
	 * Receives device events and forwards them to uiHandler with the code under mode, so they are
	 * handled on the main thread. Codes 1000 to 1005 become CommuStateChanged, which needs no
	 * action there. Codes 2, 3, 4, 5 and 10 become CommuStreamError, which closes the screen with
	 * result 8012. Other codes are dropped.
	 */
	@Override
	public void onExternalDataChanged(int commuMode, int arg1, int arg2) {
		switch(commuMode)
		{
			// communication state changes
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:

			{
				Message msg = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "CommuStateChanged");
				bundle.putInt("mode", commuMode);

				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			} break;

			// communication stream errors
			case 2:
			case 3:
			case 10:
			case 4:
			case 5:

			{
				Message msg = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", commuMode);

				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			} break;
		}
	}
	

	/**
	 * Uploads the edited config off the UI thread behind the application's progress view. On
	 * failure it posts UploadFail to uiHander. On success with a channel, it waits a second, asks
	 * the device to save settings and posts UploadSuccess. Both messages end the screen with
	 * result 8011.
	 */
	private class UploadAsyncTask extends AsyncTask<Void, String, Void>
	{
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
     
		}

		@Override
		protected void onPostExecute(Void result) {
			
			PTA_Application.destroyCustomProgress();
     
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			PTA_Application.createCustomProgress(ConfigurationWIFI_600GWActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Message msg;
			Bundle bundle;			
			int nRet = -1;

			nRet = upload_blackvue_config();
		    
		    // The flag is set in onCancelled; when it reads true, no result message is posted.
		    if(cancel_oper.getBoolean())
			{
				return null;
			}
			
			if(nRet < 0)
			{
				msg = uiHander.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "UploadFail");
				msg.setData(bundle);
				uiHander.sendMessage(msg);
			}
			else {
				// saveSetting errors are only logged, so UploadSuccess is still posted after a
				// failed save command.
				if(mCommuManager != null){
					try {
						// One-second pause between the upload and the save command, on the
						// background thread.
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						mCommuManager.saveSetting();
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
					}
				}
				msg = uiHander.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "UploadSuccess");
				msg.setData(bundle);
				uiHander.sendMessage(msg);
		    }
			return null;
		}		
	}
}
