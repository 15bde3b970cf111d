/*
 * Shows and edits configuration kept in INI files. In mode 2 these are the app's own settings,
 * kept in prog2.ini and the application object. In mode 6 they are a device's firmware settings,
 * taken from config.ini downloaded over HTTP from the device's ip, or read from an external
 * storage root. onCreate checks the model and config version in a version file, sets the static
 * feature flags, builds the preference tree, then InitDynamicPreference copies each INI value into
 * its widget and InitPreferenceEvent attaches listeners that write every change straight back to
 * the INI file. Over Wi-Fi the download runs in httpGetAsyncTask and setup resumes in
 * initMainConfiguration, and Save posts the edited file to the device's upload.cgi as multipart
 * form data. Upload, time sync and language tasks report through two Handlers whose dialogs close
 * the screen with a result code, and finish() may first send enterSetting(false) to the shared
 * CommuManager.
 */
package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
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
import comb.gui.preference.CustomPreference;
import comb.gui.preference.SeekBarPreference;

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

public class ConfigurationWIFI_500WActMain extends AppCompatPreferenceActivity implements
		View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, DialogInterface.OnClickListener, CommuDataExternalChangeListener, GlobalDefine
{

	private static final String TAG = ConfigurationWIFI_500WActMain.class.getSimpleName();

	/**
	 * Values for the "mode" extra. The app screen is chosen by comparing mConfMode with
	 * PREF_APP_CONF_MODE (2), while every firmware branch in this class compares mConfMode with
	 * the literal 6.
	 */
	public static final int PREF_APP_CONF_MODE = 2;
	public static final int PREF_FW_CONF_MODE = 4;

	/**
	 * Intent extra keys. onCreate reads mode, ip, port, mac, path, auth_id and auth_password from
	 * the launching intent; the ip extra alone decides whether the Wi-Fi route or the local route
	 * is taken.
	 */
	public static final String PREF_CONF_MODE 	 = "mode";
	public static final String PREF_DEVICE_IP 	 = "ip";
	public static final String PREF_DEVICE_PORT	 = "port";
	public static final String PREF_DEVICE_MAC	 = "mac";
	public static final String PREF_OPER_TYPE	 = "oper";
	public static final String PREF_OPER_PATH	 = "path";
	/**
	 * Passed to checkVersion and getApplicationFullModelName; onCreate and finish separately
	 * compare the fw_model_name extra against the literal "500W".
	 */
	public static final String MODEL_NAME		 = "500W";
	public static final String AUTH_ID    = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";


	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";

	/**
	 * Entry values for the StorageRate list, "0" to "17", one per label in the two arrays below.
	 * InitDynamicPreference accepts only stored rates in the same 0..17 range and uses the stored
	 * number as the list position.
	 */
	private static final String[] storagerate_entry_index = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"11", "12", "13", "14", "15", "16", "17"};
	/**
	 * Labels for the StorageRate list. Each gives three shares that add up to 100, e.g. index 0 is
	 * 20+60+20 and index 15 is 40+60+0. The order must stay aligned with storagerate_entry_index
	 * because the INI stores the position, not the text.
	 */
	private static final String[] storagerate_entry_string = {"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20",
			"N:50 E:30 P:20", "N:60 E:20 P:20", "N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30",
			"N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40", "N:20 E:30 P:50", "N:30 E:20 P:50", "N:20 E:20 P:60",
			"N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0"};
	/**
	 * The same 18 labels with percent signs. Both the list entries and the E_StorageRate summary
	 * use this array when Build.VERSION.RELEASE begins with the character '2', and the plain array
	 * otherwise.
	 */
	private static final String[] storagerate_entry_string_with_percent = {"N:20% E:60% P:20%", "N:30% E:50% P:20%",
			"N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%", "N:20% E:50% P:30%", "N:30% E:40% P:30%",
			"N:40% E:30% P:30%", "N:50% E:20% P:30%", "N:20% E:40% P:40%", "N:30% E:30% P:40%", "N:40% E:20% P:40%",
			"N:20% E:30% P:50%", "N:30% E:20% P:50%", "N:20% E:20% P:60%", "N:40% E:60% P:0%", "N:50% E:50% P:0%",
			"N:60% E:40% P:0%"};

	/**
	 * Static switches read while building the firmware tree: time sync adds an auto sync item,
	 * language adds a language list, and video quality selects the 1_061 quality arrays. Being
	 * static they outlive one instance, so onCreate resets the last two and the version branches
	 * assign the first.
	 */
	public static boolean ENABLE_TIMESYNC = false;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;

	/**
	 * Targets for UpdateSummary; each constant selects one preference whose summary text is
	 * replaced. Constants without a case in UpdateSummary's switch, such as E_LanguageSelect or
	 * E_SWPlayer, fall to the default branch and change nothing.
	 */
	enum ENUM_INI_CATEGORY
	{
		E_BlackVuePlayer, E_BlackVueWiFiSignal, E_AppAutoRotation ,E_SWPlayer , E_TimeZone , E_ImageSetting , E_PROFILETYPE , E_VideoQuality , E_Brightness, E_NormalRecord , E_VoiceRecord , E_DateDisplay , E_SpeedUnit , E_NormalRecordTime,
		E_EventRecordTime , E_StorageSetting , E_StorageRate , E_AutoParking , E_FileFormat , E_NORMALSENSOR1 , E_NORMALSENSOR2 , E_NORMALSENSOR3 , E_PARKINGSENSOR1 ,
		E_PARKINGSENSOR2 , E_PARKINGSENSOR3 , E_MOTIONSENSOR , E_LED2 , E_NORMALCOLOR , E_PARKINGCOLOR , E_STARTVOICE , E_NORMALSTARTVOICE , E_EVENTSTARTVOICE , E_CHANGERECORDMODEVOICE ,
		E_PARKINGMODEVOICE , E_ENDVOICE , E_VOLUME , E_AVOUT , E_AUTH_LOGIN_INFO , E_AUTORUN , E_LanguageSelect
	};


	/**
	 * Application object, used for the orientation setting, model type mapping, version checks and
	 * the auto-rotation value.
	 */
	private PTA_Application				mGlobApplication = null;
	/**
	 * Shared device connection from PTA_Application.getAmbaManager(). It is set only for a 500W
	 * model whose conf version extra is 1.06 or later, and it is nulled after upload success, time
	 * sync success or language success close it.
	 */
	private CommuManager 				mCommuManager	 = null;

	/**
	 * Labels for the two ends of the seek bars. They are loaded before the firmware tree is built
	 * because the SeekBarPreference constructors receive them.
	 */
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;

	/**
	 * 2 builds the app screen and 6 the firmware screen; any other value sets no preference screen
	 * at all.
	 */
	private int mConfMode;
	/**
	 * Credentials from the intent. They are embedded in the upload URL, sent as a Basic
	 * Authorization header when authentication is required, and registered as client credentials
	 * for the config download.
	 */
	private String mIdStr;
	private String mPasswordStr;

	private String mParamStr;
	private String mWifiIpStr;
	private int    mWifiPortVal;
	private String mNetConfigIniPath;     //location of the network config file for wifi.
	private String mNetVersionIniPath;    //location of the network version file for wifi.
	private String mMacStr;
	private UploadAsyncTask mUploadAsyncTask = null;
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;

	private String   mSDVersionIniPath;   //location of the external storage version file for config.ini file.
	private String   mSDConfigIniPath;    //location of the external storage config	   file for config.ini file.
	private String   mDefaultExternalRootPath;

	private boolean ENABLE_BEFORE_1_040_FEATURE = true;

	private String mFWModelName;
	private String mFWVersionName;
	private String mFWConfVersionName;
	private String mFWOptionName;

	private boolean shared_pref_change_listener = false;


	/**
	 * mSaveWIFIAuthToIni is set whenever the access point name and password are written to the
	 * INI. mGotoFileListBack, from the goto_filelist_back extra, makes Cancel set result 200000
	 * before closing.
	 */
	private boolean mSaveWIFIAuthToIni = false;
	private boolean mGotoFileListBack  = false;




	private CustomListPreference TimeZoneList = null;
	private ButtonPreference	 mAutoSyncButtonPreferene = null;
	private CustomListPreference ImageSettingList = null;
	private CheckBoxPreference	 ProfileTypeCheckBox = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference    BrightnessSeekBar = null;
	private CheckBoxPreference	 DefaultPlayerCheckBox = null;
	private CheckBoxPreference	 WifiSignalCheckerOffCheckBox = null;
	private CustomListPreference AutoRotationModeList = null;


	private CheckBoxPreference 	 NormalRecordCheckBox = null;
	private CheckBoxPreference	 VoiceRecordCheckBox = null;
	private CheckBoxPreference	 DateDisplayCheckBox = null;
	private CustomListPreference NormalRecordTimeList = null;
	private CustomListPreference EventRecordTimeList = null;
	private CustomListPreference StorageSettingList = null;
	private CustomListPreference StorageRateList = null;
	private CheckBoxPreference	 AutoParkingCheckBox = null;


	private SeekBarPreference    NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference    NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference    NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference	 ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference    ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference    ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference    MotionDetectionSeekBar = null;


	private CheckBoxPreference	 LEDRecordStateCheckBox = null;
	private CheckBoxPreference	 StartGuideCheckBox = null;
	private CheckBoxPreference 	 NormalRecordStartCheckBox = null;
	private CheckBoxPreference	 EventRecordStartCheckBox = null;
	private CheckBoxPreference	 LEDNormalModeColorCheckBox = null;
	private CheckBoxPreference	 LEDParkingModeColorCheckBox = null;
	private CheckBoxPreference 	 RecordModeChangeCheckBox = null;
	private CheckBoxPreference	 FinishGuideCheckBox = null;
	private SeekBarPreference	 VolumeSeekBar = null;


	private AuthConfigurationPreference mAPAuthConfiguration    = null;
	private CheckBoxPreference	 OnStartCheckBox = null;

	/**
	 * iniConfig is the settings file being edited (net_config.ini over Wi-Fi, Config/config.ini
	 * locally); iniVersion is the version file supplying firmware model, config version, firmware
	 * version and language.
	 */
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;

	/**
	 * Reopened from prog2.ini by each Read and Write helper below, so it always refers to
	 * whichever app file access happened last.
	 */
	private INIFile AppIniConfig ;
	/**
	 * Scratch array that UpdateSummary fills with the resource labels of the category being
	 * summarised, then indexes with nvalue.
	 */
	private String[] PreferenceTextArray;

	/**
	 * Set by the dialogs that close the screen after an upload, a stream error or a successful
	 * time sync, so that finish() calls super.finish() directly and skips the enterSetting(false)
	 * exchange.
	 */
	private boolean  doGlobalCancel = false;

	private CustomListPreference LanguageList = null;

	/**
	 * Receives the upload outcome from UploadAsyncTask under the "type" key. Both outcomes show a
	 * dialog that cannot be cancelled; its button sets result 8011, marks doGlobalCancel and
	 * finishes.
	 */
	final Handler uiHander = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);

            // Both senders of this handler put a "type" string in the bundle, so it is compared
            // without a null check.
            String strresulttype = msg.getData().getString("type");
            if (strresulttype.compareTo("UploadSuccess") == 0)
            {
				// Default text says the device reboots and the Wi-Fi link drops; without a
				// CommuManager the text asks the user to restart the device instead.
				String mReboot = getString(R.string.wifi_will_be_disconnected_because_of_reboot);

				if (mCommuManager != null)
				{
					try
					{
						// Pauses one second on this handler's thread, then closes the connection
						// that saveSetting just used. Nulling the field afterwards makes finish()
						// and later tasks skip the manager.
						Thread.sleep(1000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}

					try
					{
						mCommuManager.close();
						mCommuManager = null;
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					}
				}
				else
				{
					mReboot = getString(R.string.neet_to_restart_blackvue);
				}

                View.OnClickListener listener = new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        Intent intent = new Intent();

                    	setResult(8011, intent);
                    	doGlobalCancel = true;
                        finish();
                    }
                };

                // setCancelable(false) forces the user through the button, so result 8011 and
                // doGlobalCancel are always set before the screen closes.
                CustomDialog dialog = new CustomDialog(ConfigurationWIFI_500WActMain.this, R.drawable.dinfo, "", mReboot, listener,
                        false);
                dialog.setCancelable(false);
                dialog.show();


             } 
            else if (strresulttype.compareTo("UploadFail")== 0)
            {
                // Upload failure closes the screen the same way as success, with result 8011,
                // after showing the firmware error text.
                String mErr = getString(R.string.wifi_fw_error);

                View.OnClickListener listener = new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                    	 Intent intent = new Intent();

                         setResult(8011, intent);
                         doGlobalCancel = true;
                         finish();
                    }
                };
                CustomDialog dialog = new CustomDialog(ConfigurationWIFI_500WActMain.this, R.drawable.dinfo, "", mErr, listener,
                        false);
                dialog.setCancelable(false);
                dialog.show();
                
            }
		}
		
	};

    /**
     * Receives device events forwarded by onExternalDataChanged and the results of the time sync
     * and language tasks. The "type" value decides the outcome: a stream error closes with result
     * 8012, time sync and language results show dialogs. Null checks are needed because a message
     * may lack "type".
     */
    final Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);	            

	        String strMessage = msg.getData().getString("wifi_message_type");
	        if (strMessage != null && strMessage.compareTo("weak_signal") == 0)
	        {

	        }
			else if (strMessage != null)
	        {
				if (strMessage.compareTo("no_signal_end") == 0)
                {
                }
			}

            // CommuStateChanged, sent for modes 1000 to 1005, is accepted without changing the
            // screen.
            String strresulttype = msg.getData().getString("type");
            if (strresulttype != null && strresulttype.compareTo("CommuStateChanged")==0)
            {
            }
            else if (strresulttype != null && strresulttype.compareTo("CommuStreamError")== 0)
            {
            	// Stream errors come from onExternalDataChanged (modes 2, 3, 4, 5 and 10) and from
            	// the tasks' exception paths (mode 5). The screen returns 8012 and, through
            	// doGlobalCancel, skips enterSetting in finish().
            	Intent intent = new Intent();
            	setResult(8012, intent);
                doGlobalCancel = true;
                finish();
            }
            else if (strresulttype != null && strresulttype.compareTo("AutoSyncSuccess")== 0)
            {
				// The time sync task has already closed and nulled the manager unless close threw;
				// in that case the listener is removed here so further device events no longer
				// reach this handler.
				if (mCommuManager != null)
				{
					mCommuManager.setOnExternalDataChangeListener(null);
				}
	            // Two dialogs in sequence: the success notice first, then from its button the
	            // reboot notice whose own button returns 8011 and closes the screen.
	            View.OnClickListener listener = new View.OnClickListener()
	            {
	                public void onClick(View v)
	                {
	                	View.OnClickListener listener = new View.OnClickListener()
	                    {
	                        public void onClick(View v)
	                        {
	                        	Intent intent = new Intent();

	                        	setResult(8011, intent);
	                        	doGlobalCancel = true;
	                            finish();
	                        }
	                    };

	                	String mReboot = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
	                    CustomDialog dialog = new CustomDialog(ConfigurationWIFI_500WActMain.this, R.drawable.dinfo, "", mReboot, listener,
	                            false);
	                    dialog.setCancelable(false);
	                    dialog.show();
	                }
	            };

				String mSuccess = getString(R.string.success_of_auto_sync);
				CustomDialog dialog = new CustomDialog(ConfigurationWIFI_500WActMain.this, R.drawable.dinfo, "", mSuccess, listener,
						false);
				dialog.setCancelable(false);
				dialog.show();

            }
            else if (strresulttype != null && strresulttype.compareTo("AutoSyncFail")== 0)
            {
				// Failure keeps the screen open and shows a cancellable dialog with no follow-up
				// action.
				String mSuccess = getString(R.string.failed_to_auto_sync);
				showCustomDialog("", mSuccess);

            }
            else if (strresulttype != null && strresulttype.compareTo("LanguageChangeSuccess")== 0)
            {
				// Same detaching as for time sync; the language task normally nulls the manager
				// before sending this message.
				if (mCommuManager != null)
				{
					mCommuManager.setOnExternalDataChangeListener(null);
				}

				String mErr = getString(R.string.success_of_language_change);

				// Success closes the screen with result 100 after the user confirms.
				// doGlobalCancel stays false, but finish() skips enterSetting because the manager
				// has already been nulled unless closing it failed.
				new AlertDialog.Builder(ConfigurationWIFI_500WActMain.this)
						.setCancelable(false)
						.setIcon(R.drawable.dinfo)
						.setMessage(mErr)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent();


								setResult(100, intent);
								finish();
							}
						})
						.show();

            }
            else if (strresulttype != null && strresulttype.compareTo("LanguageChangeFail")== 0)
            {
				String mErr = getString(R.string.failed_to_language_change);

				// Failure leaves the screen open; the version file already holds the new language
				// because the list listener saved it before starting the task.
				new AlertDialog.Builder(ConfigurationWIFI_500WActMain.this)
						.setIcon(R.drawable.dinfo)
						.setMessage(mErr)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						})
						.show();
            }
        }
    };




	/**
	 * Applies the orientation setting, reads the extras, then takes one of two routes. With an ip
	 * extra it prepares paths in the app's files directory, attaches to the shared CommuManager
	 * for 500W conf version 1.06 or later, validates net_version.bin and starts the config
	 * download, returning before any preference is built. Otherwise it reads Config/version.bin
	 * and Config/config.ini under the path extra, when given, and builds the screen here. Version
	 * failures show a dialog that closes the activity on Yes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		PTA_Application.setStatusBarColor(this);

		mGlobApplication = (PTA_Application)getApplicationContext();


		// Same mapping as WriteAutoRotationCheckerConfig: 2 locks portrait, 1 locks landscape,
		// anything else leaves the orientation to the system.
		int nOrientation = mGlobApplication.isAutoRotation();

	 	if (nOrientation == 2 )
    	{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    	else if (nOrientation == 1)
    	{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
    	else
    	{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    	}

		// Reset on every launch because these fields are static; ENABLE_TIMESYNC is assigned later
		// in the version branches instead.
		mConfMode = 0;
		ENABLE_LANGUAGE = false;
		ENABLE_VIDEO_QUALITY_CHANGE = false;

		// getExtras() must be non-null; the launching intent is expected to carry at least the
		// mode.
		mConfMode = getIntent().getExtras().getInt(PREF_CONF_MODE);
		///////////////////WIFI///////////////////////////////

		mWifiIpStr  = getIntent().getExtras().getString(PREF_DEVICE_IP);
		// The ip extra selects the Wi-Fi route; without it the configuration comes from local
		// storage or, in app mode, from prog2.ini.
		if (mWifiIpStr != null)
		{
			mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
			mIdStr = getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);

			mMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);

			mGotoFileListBack  = getIntent().getExtras().getBoolean("goto_filelist_back");

			String strAppPackageName = this.getPackageName(); //Application package name.
			// Both files sit in the app's private files directory. net_config.ini is (re)written
			// by download_from_http_with_auth, while net_version.bin must already exist.
			mNetConfigIniPath   = "/data/data/" + strAppPackageName + "/files/net_config.ini";
			mNetVersionIniPath  = "/data/data/" + strAppPackageName + "/files/net_version.bin";

			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
			// Worked example: conf name "1.061" parses to 1.061, Float.compare against 1.06f is
			// positive, so a "500W" model gets the shared manager with this activity as listener;
			// "1.05" would not. Both name extras must be present and the conf name must parse as a
			// float.
			if (mFWModelName != null && mFWConfVersionName != null && Float.compare(Float.parseFloat(mFWConfVersionName) ,1.06f) >= 0 && mFWModelName.equals("500W") )
			{
				mCommuManager = PTA_Application.getAmbaManager();
				
				if (mCommuManager != null)
				{
					mCommuManager.setOnExternalDataChangeListener(this);
				}
			}

			File fp = new File(mNetVersionIniPath);
			// Without the version file there is no model or config version to check, so the screen
			// closes with a config error toast.
			if(!fp.exists())
			{
				PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// Model, config version, language and option are read once here and reused by the
			// validity check, the default access point name and the language list.
			iniVersion = new INIFile(mNetVersionIniPath);

			String strModel = iniVersion.getStringProperty("firmware","model");
			String strConfigVersion = iniVersion.getStringProperty("config","version");
			String strLanguage = iniVersion.getStringProperty("firmware","language");
			mFWOptionName = iniVersion.getStringProperty("local", "option");

			// A recognised model whose config version matches exactly enables features by model
			// type; any mismatch is explained by checkVersion below.
			if (_IsValidConfigVersion(strModel, strConfigVersion , strLanguage) == true)
			{
				EnDeviceModelType modelINI_Read;
				modelINI_Read = mGlobApplication.ToModelType(strModel, strConfigVersion,strLanguage);

				if (modelINI_Read == EnDeviceModelType.EnDeviceModelType500W)
				{
					ENABLE_TIMESYNC = false;
				}
				else if(modelINI_Read == EnDeviceModelType.EnDeviceModelType500W_1_060)
			{
				ENABLE_TIMESYNC = true;
			}
			else if(modelINI_Read == EnDeviceModelType.EnDeviceModelType500W_1_061)
			{
				ENABLE_TIMESYNC = true;
				// Language switching additionally needs a firmware language other than "Korea" and
				// a device config version of at least 1001 reported by the shared manager.
				if (!strLanguage.equals("Korea") && mCommuManager.getConfigVersion() >= 1001)
					ENABLE_LANGUAGE = true;
				ENABLE_VIDEO_QUALITY_CHANGE = true;
			}
			else
			{
				ENABLE_TIMESYNC = false;
			}
			}
			else
			{
				// checkVersion outcomes: 0 continues setup; 1 reports the app as too old; 2 and -1
				// report the device version as too old; -3 and -2 report a config file error. Each
				// error dialog closes the activity from its Yes button, and this method returns
				// without building a screen. Any other value also continues.
				int nRet = mGlobApplication.checkVersion(MODEL_NAME, strModel, strConfigVersion , strLanguage);
				if (nRet == 0)
				{
					//Non done
				}
				else if (nRet == 1)
				{
					String strMessage = getString(R.string.low_app_version_error);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setMessage(strMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							ConfigurationWIFI_500WActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
					return;
				}
				else if (nRet == 2)
				{
					String strMessage = getString(R.string.low_disk_version_error);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setMessage(strMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							ConfigurationWIFI_500WActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
					return;
				}
				else if (nRet == -1)
				{
					String strMessage = getString(R.string.low_disk_version_error);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setMessage(strMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							ConfigurationWIFI_500WActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
					return;
				}
				else if (nRet == -3)
				{
					String strMessage = getString(R.string.conf_file_error);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setMessage(strMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							ConfigurationWIFI_500WActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
					return;
				}
				else if (nRet == -2)
				{
					String strMessage = getString(R.string.conf_file_error);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setMessage(strMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							ConfigurationWIFI_500WActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
					return;
				}


			}

			// get_web_auth always registers mIdStr and mPasswordStr as credentials for this URL,
			// whichever branch builds it.
			String strIniPath;
			if (PTA_Application.mIsAuthRequired == true)
			{
	       		strIniPath   = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
	       		httpGetAsyncTask mhttpGetAsyncTask = new httpGetAsyncTask();
				mhttpGetAsyncTask.setUrl(strIniPath);
	       		mhttpGetAsyncTask.execute();
			}
			else
			{
				strIniPath   = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
	       		httpGetAsyncTask mhttpGetAsyncTask = new httpGetAsyncTask();
				mhttpGetAsyncTask.setUrl(strIniPath);
	       		mhttpGetAsyncTask.execute();
			}

			// Setup continues in initMainConfiguration once the download task completes on the UI
			// thread.
			return;
		}

		// Local route: the path extra names a storage root holding Config/version.bin and
		// Config/config.ini; an empty or missing path skips straight to building the screen.
		String mExternalRootPath  = getIntent().getExtras().getString(PREF_OPER_PATH);
		if (mExternalRootPath != null && mExternalRootPath.compareTo("") != 0)
		{
			mSDVersionIniPath     = mExternalRootPath + "/Config/version.bin";
			mSDConfigIniPath      = mExternalRootPath + "/Config/config.ini";
			mDefaultExternalRootPath = mExternalRootPath;


			iniVersion = new INIFile(mSDVersionIniPath);

			String strModel = iniVersion.getStringProperty("firmware","model");
			String strConfigVersion = iniVersion.getStringProperty("config","version");
			String strLanguage = iniVersion.getStringProperty("firmware","language");
			mFWOptionName = iniVersion.getStringProperty("local", "option");

			// Same version gate and feature selection as on the Wi-Fi route, applied to the
			// external version file.
			if (_IsValidConfigVersion(strModel, strConfigVersion , strLanguage) == true)
			{
				EnDeviceModelType modelINI_Read;
				modelINI_Read = mGlobApplication.ToModelType(strModel, strConfigVersion,strLanguage);

				if (modelINI_Read == EnDeviceModelType.EnDeviceModelType500W)
				{
					ENABLE_TIMESYNC = false;
				}
				else if(modelINI_Read == EnDeviceModelType.EnDeviceModelType500W_1_060)
				{
					ENABLE_TIMESYNC = true;
				}
				else if(modelINI_Read == EnDeviceModelType.EnDeviceModelType500W_1_061)
				{
					ENABLE_TIMESYNC = true;
					if (!strLanguage.equals("Korea") && mCommuManager != null && mCommuManager.getConfigVersion() >= 1001)
						ENABLE_LANGUAGE = false;
					ENABLE_VIDEO_QUALITY_CHANGE = true;
				}
				else
				{
					ENABLE_TIMESYNC = false;
				}

			}
			else
			{
				// Same checkVersion outcomes and dialogs as on the Wi-Fi route.
				int nRet = mGlobApplication.checkVersion(MODEL_NAME, strModel, strConfigVersion , strLanguage);
				if (nRet == 0)
				{
					//Non done
				}
				else if (nRet == 1)
				{
					String strMessage = getString(R.string.low_app_version_error);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setMessage(strMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							ConfigurationWIFI_500WActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
					return;
				}
				else if (nRet == 2)
				{
					String strMessage = getString(R.string.low_disk_version_error);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setMessage(strMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							ConfigurationWIFI_500WActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
					return;
				}
				else if (nRet == -1)
				{
					String strMessage = getString(R.string.low_disk_version_error);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setMessage(strMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							ConfigurationWIFI_500WActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
					return;
				}
				else if (nRet == -3)
				{
					String strMessage = getString(R.string.conf_file_error);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setMessage(strMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							ConfigurationWIFI_500WActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
					return;
				}
				else if (nRet == -2)
				{
					String strMessage = getString(R.string.conf_file_error);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setMessage(strMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							ConfigurationWIFI_500WActMain.this.finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
					return;
				}


			}

			
		}

		// These labels must exist before createFWPreferenceHierarchy, which hands them to each
		// SeekBarPreference constructor.
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
		
		// Clears every stored preference before the tree exists, so persisted seek bar values and
		// checkbox states from an earlier session cannot override what the INI files say.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.edit().clear().commit();
        
		// Mode 2 builds the app screen, mode 6 the firmware screen; the Save and Cancel bar is
		// added only on the Wi-Fi route.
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
		}
		
		// Order matters: preferences are cleared, INI values are pushed into the widgets, and only
		// then are the listeners registered, so loading values does not fire the listeners that
		// write back to the INI.
		RemovePreviousPreference();
		// A negative result means a stored value was out of range; the screen closes with a config
		// error toast and the left-in, left-out animation.
		if (InitDynamicPreference() < 0)
		{	
			PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();		
			finish();	
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		} 
		InitPreferenceEvent();
		
	}
	
	/**
	 * Downloads config.ini from the device into net_config.ini on a background thread, then passes
	 * the result code to initMainConfiguration on the UI thread.
	 */
	private class httpGetAsyncTask extends AsyncTask<Void, String, Void>
	{
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strUrl = "";
		/**
		 * Stays -1 until the download finishes; 0 means the file was written.
		 */
		private int httpResult = -1;

		/**
		 * Must be called before execute, since doInBackground reads strUrl.
		 */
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
		protected void onPostExecute(Void arg0)
		{
			// Runs on the UI thread, which building the preference screen requires.
			initMainConfiguration(httpResult);
			super.onPostExecute(arg0);


		}

		@Override
		protected void onPreExecute()
		{

			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... arg0)
		{

			// The body is saved as net_config.ini in the app's files directory, the same file
			// mNetConfigIniPath names and InitDynamicPreference opens.
			httpResult = download_from_http_with_auth(mWifiIpStr,strUrl,"net_config.ini", 0, -1);

			return null;
		}

	}

	/**
	 * Second half of onCreate for the Wi-Fi route. A negative download result closes the screen
	 * with a config error toast; otherwise it repeats the local route's steps in the same order:
	 * labels, preference clearing, tree building, INI loading, listener registration.
	 */
	private void initMainConfiguration(int retRead)
	{
		if (retRead < 0)
		{
			PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.edit().clear().commit();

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
		}

		RemovePreviousPreference();
		if (InitDynamicPreference() < 0)
		{
			PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}
		InitPreferenceEvent();

	}


	
	/**
	 * True only when ToModelType maps the model to one of the three 500W types and the config
	 * version string equals the version assigned to that type. Any other model type returns false
	 * before the comparison.
	 */
	public boolean _IsValidConfigVersion(String strModel , String strConfigVersion,String strLanguage)
	{
		boolean bRet = false;
		EnDeviceModelType modelINI_Read;
		String strCompVersion = "1.040";
		modelINI_Read = mGlobApplication.ToModelType(strModel, strConfigVersion,strLanguage);



		switch(modelINI_Read)
		{
		case EnDeviceModelType500W:
			strCompVersion = "1.040";
			break;

		case EnDeviceModelType500W_1_060:
			strCompVersion = "1.060";
			break;
		case EnDeviceModelType500W_1_061:
			strCompVersion = "1.061";
			break;
		default:
			return bRet;
		}

		// Exact string match: for the 1_060 type "1.060" passes, while "1.06" or "1.0600" fail.
		if (strCompVersion.compareTo(strConfigVersion) == 0)
		{
			bRet = true;
		}
	
		return bRet;
	}

	/**
	 * Overlays a Save and Cancel bar at the bottom of the content frame. Save uploads the edited
	 * file when an ip is known and otherwise saves the INI locally and closes; Cancel closes,
	 * first setting result 200000 when the caller passed goto_filelist_back.
	 */
	public void add_button_preference()
	{
		 
		FrameLayout layout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		
		LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.BOTTOM);	       		        

        // The bar is inflated into a vertical LinearLayout with bottom gravity and added to
        // android.R.id.content, so it sits over the list rather than inside the preference tree.
        final View vv = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, ll);
        vv.findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) 
			{	
				if (mWifiIpStr != null)		
				{					
					// A new task per press; onPause cancels whichever task was started last.
					mUploadAsyncTask = new UploadAsyncTask();
					mUploadAsyncTask.execute();
				}
				else
				{						

					
					// Local route: the listeners have saved each change already, and this save
					// writes the current content once more before closing.
					iniConfig.save();  

					
					  finish();

				      return;
				}
			}
        });
        // Cancel discards nothing on the device; the edits already saved to net_config.ini stay in
        // the local file.
        Button button = (Button)vv.findViewById(R.id.alarm_cancel);   
        button.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) 
			{
				if (mGotoFileListBack == true)
				{
					Intent intent = new Intent();
					setResult (200000,intent);
				}
				finish();

			}
         });
         layout.addView(vv);
	}
	
	/**
	 * Posts net_config.ini to the device behind a progress indicator, asks the device to save its
	 * settings, and reports UploadSuccess or UploadFail to uiHander. Cancelling from onPause
	 * removes the indicator and suppresses the result message only if it arrives before the upload
	 * returns.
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
		protected void onPostExecute(Void result)
		{
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute()
		{			
			// The progress indicator is held by PTA_Application; onPostExecute and onCancelled
			// both remove it.
			PTA_Application.createCustomProgress(ConfigurationWIFI_500WActMain.this, getString(R.string.data_uploading),getString(R.string.please_wait));
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			int nUpload = upload_blackvue_config();
			// Cancellation during the upload is noticed only here, after the HTTP exchange has
			// finished; no result message is then sent.
			if (cancel_oper.getBoolean() == true)
			{
				return null;
			}
			if (nUpload < 0)
			{
				 Message msg = uiHander.obtainMessage();
		         Bundle b = new Bundle();
		         b.putString("type", "UploadFail"); 
		         msg.setData(b);
		         uiHander.sendMessage(msg);
			}
			else
			{

				// After a successful post, waits one second and asks the shared manager to save
				// the settings. Exceptions from saveSetting are logged and success is still
				// reported.
				if (mCommuManager != null)
				{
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
			
			try 
	     	{
	            if (this.dialog != null) 
	            { 
	        	   this.dialog.dismiss();
	        	   this.dialog = null;
	            }
	     	}
	     	catch (Exception e) {
	     		
	     	}

			return null;
		}
	}    	 	
	
	public int upload_blackvue_config()
	{
		int ret = 0;
        String strUrl; 
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        DataInputStream inputStream = null;   
       
        // Delimiter lines are strTwoHyphens followed by strBoundary, while the Content-Type header
        // names strBoundary alone as the boundary parameter.
        String strBoundary = "*****";
        String strTwoHyphens = "-----";
        String strLineEnd = "\r\n";

        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        // Upper bound for one read; any file under 1 MiB is copied with a single write.
        int maxBufferSize = 1*1024*1024;
        
        String filePath = mNetConfigIniPath;
        FileInputStream fileInputStream = null;

        if (PTA_Application.mIsAuthRequired == true)
        {
            // With authentication the credentials are embedded as id:password@ in the URL, and the
            // Authorization header below carries them as well.
            strUrl = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":"+ String.valueOf(mWifiPortVal) + "/upload.cgi";
        }
        else
        {
            strUrl = "http://" + mWifiIpStr + ":"+ String.valueOf(mWifiPortVal) + "/upload.cgi";
        }
      try
      {
			Log.e("BlackVue", "Inside second Method");
			// The file is opened before the connection, so a missing net_config.ini raises an
			// IOException and returns -1 before any request is made.
			fileInputStream = new FileInputStream(new File(filePath));
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
                               
            // Allow Inputs & Outputs
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            
            // Enable POST method
            connection.setRequestMethod("POST");           
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+strBoundary);
            if (PTA_Application.mIsAuthRequired == true)
            {
                // Basic scheme: Base64 of "id:password" without line breaks, e.g. id "user" and
                // password "pw" give "Basic dXNlcjpwdw==".
                connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
            }

            // First part: delimiter line, Content-Disposition for the FileType field, a blank
            // line, then the value "config".
            outputStream = new DataOutputStream( connection.getOutputStream() );                   
            outputStream.writeBytes(strTwoHyphens + strBoundary + strLineEnd);
            Log.d("BlackVue",strTwoHyphens + strBoundary + strLineEnd);
            String strConnectionDisposition = "Content-Disposition: form-data; name=\"FileType\"" + strLineEnd;
            Log.d("BlackVue",strConnectionDisposition);
            outputStream.writeBytes(strConnectionDisposition);
            Log.d("BlackVue",strLineEnd);
            outputStream.writeBytes(strLineEnd);
            String strSend = "config";
            Log.d("BlackVue",strSend);
            outputStream.writeBytes(strSend);
            
            // Second part: delimiter line, Content-Disposition naming the file config.ini, an
            // octet-stream Content-Type, and a blank line before the raw bytes.
            String strDispositionTwo = strTwoHyphens + strBoundary + strLineEnd;
            Log.d("BlackVue",strDispositionTwo);
            outputStream.writeBytes(strDispositionTwo);
            String strFileDisposition = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + strLineEnd;
            Log.d("BlackVue",strFileDisposition);
            outputStream.writeBytes(strFileDisposition);
            String strContentType = "Content-Type: application/octet-stream" + strLineEnd;
            Log.d("BlackVue",strContentType);
            outputStream.writeBytes(strContentType);
            Log.d("BlackVue",strLineEnd);
            outputStream.writeBytes(strLineEnd);

            // create a buffer of maximum size
            bytesAvailable = fileInputStream.available();
            // Chunk size follows available(), capped at maxBufferSize; the loop ends when a read
            // returns 0 or less. An empty file yields a zero-length buffer and no body bytes.
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            // read file and write it into form...
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0)
            {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            Log.d("BlackVue",strLineEnd);
            // CRLF that ends the file part's data.
            outputStream.writeBytes(strLineEnd);
            
            // The closing line (delimiter plus strTwoHyphens) is added only when the firmware
            // version parses as a float of 9.000 or more, e.g. "9.1" adds it and "1.2" does not; a
            // missing version adds nothing.
            String version = iniVersion.getStringProperty("firmware","version");
            if (version != null )
            {
            	float fversion = Float.valueOf(version).floatValue();

            	if (fversion >= 9.000)
            	{
		            String strEnding = strTwoHyphens + strBoundary + strTwoHyphens + strLineEnd;
		            Log.d("BlackVue",strEnding);
		            outputStream.writeBytes(strEnding);
            	}
            }
            // Closing the output stream completes the request body; the response is read
            // afterwards.
            fileInputStream.close();
           	outputStream.flush();
           	outputStream.close();      	
        }
		catch (MalformedURLException e)
		{
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			// Both exception types call closeUpload with the connection and file stream, either of
			// which may still be null, and return -1 without reading a response.
			closeUpload(connection, fileInputStream);
			ret = -1;
			return ret;
		}
		catch (IOException e) 
		{
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			closeUpload(connection, fileInputStream);
			ret = -1;
			return ret;
		}                 
        
        String str;
        try 
        {
       	 	// getInputStream throws an IOException for HTTP error statuses, which sets -1; each
       	 	// response line is logged and otherwise ignored.
       	 	inputStream = new DataInputStream ( connection.getInputStream() );
            while (( str = inputStream.readLine()) != null) 
            {
                Log.e("BlackVue", "Server Response"+str);

            }
            inputStream.close();
        } 
        catch (IOException e) 
        {
            
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            ret = -1;
        }
        
        return ret;
		
	}
	
	//------------------------------------------------------------------------------------------------------------------------	
	public PreferenceScreen createAppPreferenceHierarchy()
	{
		// Builds the app settings screen in mode 2: a default-player checkbox, a Wi-Fi signal
		// checker checkbox and an auto-rotation list, each added directly to the root. In any
		// other mode the returned root is empty.
		PreferenceManager preferenceManager = getPreferenceManager();
		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);
		PreferenceScreen appRoot = null;

		if (mConfMode == PREF_APP_CONF_MODE)
		{
			appRoot = preferenceManager.createPreferenceScreen(this);
			
			appRoot.setTitle(getString(R.string.setting));
			appRoot.setSummary(getString(R.string.setting));


			
			// The keys set in this method are looked up again with findPreference in
			// InitDynamicPreference, so the two must stay in step.
			DefaultPlayerCheckBox = new BBCheckBoxPreference(this, null);

			DefaultPlayerCheckBox.setLayoutResource(R.layout.custom_preference);
			DefaultPlayerCheckBox.setKey("BlackVuePlayer");
			String strKey = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
			DefaultPlayerCheckBox.setTitle(strKey);
			strKey = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
			DefaultPlayerCheckBox.setSummary(strKey);

			root.addPreference(DefaultPlayerCheckBox);


			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
	        strKey = getString(R.string.WIFISIGNALCHECKER);
	        WifiSignalCheckerOffCheckBox.setTitle(strKey);
	        strKey = getString(R.string.WIFISIGNALCHECKER);
	        WifiSignalCheckerOffCheckBox.setSummary(strKey);
	        

			root.addPreference(WifiSignalCheckerOffCheckBox);


			
			AutoRotationModeList = new CustomListPreference(this);
			AutoRotationModeList.setLayoutResource(R.layout.custom_preference);
			AutoRotationModeList.setKey("AutoRotationList");
			strKey = getString(R.string.APP_AUTO_ROTATION);
			AutoRotationModeList.setTitle(strKey);
			strKey = getString(R.string.APP_AUTO_ROTATION);
			AutoRotationModeList.setSummary(strKey);
			// Entry values come from auto_rotation_index; InitDynamicPreference selects by
			// position 0..2, and the listener maps "0", "1" and anything else to Auto, Horizontal
			// and Vertical.
			String listString[] = getResources().getStringArray(R.array.auto_rotation_list);
			AutoRotationModeList.setEntries(listString);
			listString =  getResources().getStringArray(R.array.auto_rotation_index);
			AutoRotationModeList.setEntryValues(listString);
			strKey = getString(R.string.APP_AUTO_ROTATION);
			AutoRotationModeList.setDialogTitle(strKey);

			root.addPreference(AutoRotationModeList);

		}
		
		return root;
	}

	/**
	 * Builds the firmware tree in mode 6: four top-level screens for basic, sensitivity, other and
	 * Wi-Fi authorisation settings, plus an auto sync item when ENABLE_TIMESYNC and a language
	 * list when ENABLE_LANGUAGE. Widgets are kept in fields because InitDynamicPreference and
	 * InitPreferenceEvent use them directly. Must run after the static flags are set and the seek
	 * bar labels are loaded.
	 */
	public PreferenceScreen createFWPreferenceHierarchy()
	{
		PreferenceManager preferenceManager = getPreferenceManager();
		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);
		PreferenceScreen fwRoot = null;

		String strModelName = PTA_Application.getApplicationFullModelName(MODEL_NAME);
		
		
		root.setTitle(getString(R.string.firmware));

		if (mConfMode == 6)   //FW CONFIG.
		{
			fwRoot = preferenceManager.createPreferenceScreen(this);
			
			fwRoot.setLayoutResource(R.layout.custom_preference_screen_main);
			fwRoot.setTitle(getString(R.string.BASIC_SETTING));
			String StrDescripte;
			if (ENABLE_BEFORE_1_040_FEATURE == true)
			{
				StrDescripte = getString(R.string.BASIC_SETTING_DESCRIPTION);
	        }
	        else
	        {
	        	StrDescripte = getString(R.string.BASIC_SETTING_DESCRIPTION);
	        }
			fwRoot.setSummary(StrDescripte);
			fwRoot.setIcon(R.drawable.img_setting_basic);
			
			// Entry values come from timezone_index; a stored INI number goes through
			// changeTimezoneindex before it is used as a list position.
			TimeZoneList = new CustomListPreference(this);
			TimeZoneList.setKey("TimeZone");
			String strKey = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
			TimeZoneList.setTitle(strKey);
			strKey = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
			TimeZoneList.setSummary(strKey);
			String listString[] = getResources().getStringArray(R.array.timezone_list);
			TimeZoneList.setEntries(listString);
			listString =  getResources().getStringArray(R.array.timezone_index);
			TimeZoneList.setEntryValues(listString);
			strKey = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
			TimeZoneList.setDialogTitle(strKey);
		  
			fwRoot.addPreference(TimeZoneList);
			
			///////////ImageSetting
			PreferenceScreen imageSettingRoot;
			imageSettingRoot = preferenceManager.createPreferenceScreen(this);
			imageSettingRoot.setLayoutResource(R.layout.custom_preference_screen);
			strKey = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
			imageSettingRoot.setTitle(strKey);
			strKey = getString(R.string.resolution_quality_brightness);
			imageSettingRoot.setSummary(strKey);

			String imageKey = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
			ImageSettingList = new CustomListPreference(this);
			ImageSettingList.setLayoutResource(R.layout.custom_preference);
			ImageSettingList.setKey("ImageSetting");		
			ImageSettingList.setTitle(imageKey);
			ImageSettingList.setSummary(imageKey);
			listString = getResources().getStringArray(R.array.video_resolution_list);	  
			ImageSettingList.setEntries(listString);
			listString =  getResources().getStringArray(R.array.video_resolution_index);
			ImageSettingList.setEntryValues(listString);
			ImageSettingList.setDialogTitle(imageKey);
			imageSettingRoot.addPreference(ImageSettingList);
			

			VideoQualityList = new CustomListPreference(this);
			VideoQualityList.setLayoutResource(R.layout.custom_preference);
			VideoQualityList.setKey("VideoQuality");
			strKey = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
			VideoQualityList.setTitle(strKey);
			strKey = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
			VideoQualityList.setSummary(strKey);
			String[] indexString;
			// The quality arrays depend on ENABLE_VIDEO_QUALITY_CHANGE; UpdateSummary picks its
			// label array by the same flag so list and summary agree.
			if (ENABLE_VIDEO_QUALITY_CHANGE == false)
			{
				listString = getResources().getStringArray(R.array.videoprofilequality_list);
				indexString = getResources().getStringArray(R.array.videoprofilequality_index);
			}
			else
			{
				listString =  getResources().getStringArray(R.array.videoprofilequality_list_1_061);
				indexString = getResources().getStringArray(R.array.videoprofilequality_index_1_061);
			}
			VideoQualityList.setEntries(listString);
			VideoQualityList.setEntryValues(indexString);
			strKey = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
			VideoQualityList.setDialogTitle(strKey);
			imageSettingRoot.addPreference(VideoQualityList);	
			

			// Constructed with 1, 5 and 3. InitDynamicPreference sets its position to the INI
			// value plus 1 and the listeners store the position minus 1, e.g. INI "2" shows
			// position 3.
			BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
			BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
			BrightnessSeekBar.setKey("Brightness");		
			strKey = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setTitle(strKey);
			strKey = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setSummary(strKey);
			strKey = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setDialogTitle(strKey);		
			// Persistent, so each change lands in the shared preferences and reaches
			// onSharedPreferenceChanged, which writes it to the INI file.
			BrightnessSeekBar.setPersistent(true);	  
			imageSettingRoot.addPreference(BrightnessSeekBar);
			

			fwRoot.addPreference(imageSettingRoot);

			PreferenceScreen  recordingSettingRoot = preferenceManager.createPreferenceScreen(this);
			recordingSettingRoot.setLayoutResource(R.layout.custom_preference_screen);
			strKey = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
			recordingSettingRoot.setTitle(strKey);
			strKey =  getString(R.string.adjust_options);
			recordingSettingRoot.setSummary(strKey);
			
			NormalRecordCheckBox = new BBCheckBoxPreference(this);
			NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
			NormalRecordCheckBox.setKey("NormalRecord");
			strKey = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
			NormalRecordCheckBox.setTitle(strKey);
			strKey = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
			NormalRecordCheckBox.setSummary(strKey);	
			recordingSettingRoot.addPreference(NormalRecordCheckBox);	
			
			
			VoiceRecordCheckBox = new BBCheckBoxPreference(this);
			VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
			VoiceRecordCheckBox.setKey("VoiceRecord");
			strKey = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
			VoiceRecordCheckBox.setTitle(strKey);
			strKey = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
			VoiceRecordCheckBox.setSummary(strKey);	
			recordingSettingRoot.addPreference(VoiceRecordCheckBox);	
			
			
			DateDisplayCheckBox = new BBCheckBoxPreference(this);
			DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
			DateDisplayCheckBox.setKey("DateDisplay");
			strKey = getString(R.string.BASIC_SETTING_CONF_DATETIME);
			DateDisplayCheckBox.setTitle(strKey);
			strKey = getString(R.string.BASIC_SETTING_CONF_DATETIME);
			DateDisplayCheckBox.setSummary(strKey);	
			recordingSettingRoot.addPreference(DateDisplayCheckBox);	

			NormalRecordTimeList = new CustomListPreference(this);
			NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
			NormalRecordTimeList.setKey("NormalRecordTime");
			strKey = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
			NormalRecordTimeList.setTitle(strKey);
			strKey = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
			NormalRecordTimeList.setSummary(strKey);
			listString = getResources().getStringArray(R.array.recorddurationalways_list);
			NormalRecordTimeList.setEntries(listString);
			listString = getResources().getStringArray(R.array.recorddurationalways_index);
			NormalRecordTimeList.setEntryValues(listString);
			strKey = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
			NormalRecordTimeList.setDialogTitle(strKey);	
			recordingSettingRoot.addPreference(NormalRecordTimeList);				
					
			
			EventRecordTimeList = new CustomListPreference(this);
			EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
			EventRecordTimeList.setKey("EventRecordTime");
			strKey = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
			EventRecordTimeList.setTitle(strKey);
			strKey = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
			EventRecordTimeList.setSummary(strKey);
			listString = getResources().getStringArray(R.array.recorddurationep_list);
			EventRecordTimeList.setEntries(listString);
			listString = getResources().getStringArray(R.array.recorddurationep_index);
			EventRecordTimeList.setEntryValues(listString);
			strKey = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
			EventRecordTimeList.setDialogTitle(strKey);	
			recordingSettingRoot.addPreference(EventRecordTimeList);	
			

			StorageSettingList = new CustomListPreference(this);
			StorageSettingList.setLayoutResource(R.layout.custom_preference);
			StorageSettingList.setKey("StorageSetting");
			strKey = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
			StorageSettingList.setTitle(strKey);
			strKey = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
			StorageSettingList.setSummary(strKey);
			listString = getResources().getStringArray(R.array.recordspacetype_list);
			StorageSettingList.setEntries(listString);
			listString = getResources().getStringArray(R.array.recordspacetype_index);
			StorageSettingList.setEntryValues(listString);
			strKey = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
			StorageSettingList.setDialogTitle(strKey);			
			recordingSettingRoot.addPreference(StorageSettingList);	

			
			// No entries are set here; InitDynamicPreference fills them from the storage rate
			// arrays at the top of the class before selecting a position.
			StorageRateList = new CustomListPreference(this);
			StorageRateList.setLayoutResource(R.layout.custom_preference);
			StorageRateList.setKey("StorageRate");
			strKey = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
			StorageRateList.setTitle(strKey);
			strKey = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
			StorageRateList.setSummary(strKey);
			strKey = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
			StorageRateList.setDialogTitle(strKey);	
			recordingSettingRoot.addPreference(StorageRateList);	
			
			
			AutoParkingCheckBox = new BBCheckBoxPreference(this);
			AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
			AutoParkingCheckBox.setKey("AutoParking");
			strKey = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
			AutoParkingCheckBox.setTitle(strKey);
			strKey = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
			AutoParkingCheckBox.setSummary(strKey);	
			recordingSettingRoot.addPreference(AutoParkingCheckBox);	
			
			fwRoot.addPreference(recordingSettingRoot);	
			root.addPreference(fwRoot);    
			
			
			//////////////////////////////////////////////////////SENSITIVITY_SETTING
			fwRoot = preferenceManager.createPreferenceScreen(this);

			fwRoot.setLayoutResource(R.layout.custom_preference_screen_main);
			fwRoot.setTitle(getString(R.string.SENSITIVITY_SETTING));
			fwRoot.setSummary(getString(R.string.gsensor_motion_detection));
			fwRoot.setIcon(R.drawable.img_setting_sensitivity);
			PreferenceScreen gsensorSettingRoot = preferenceManager.createPreferenceScreen(this);
			gsensorSettingRoot.setLayoutResource(R.layout.custom_preference_screen);
			strKey = getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);
			gsensorSettingRoot.setTitle(strKey);

			
			// The six sensor bars, the motion bar and the volume bar are all constructed with 0,
			// 100 and 0; InitDynamicPreference accepts stored values 0..100 for them and they are
			// written back unchanged.
			NormalGSensorTopBottomSeekBar = new SeekBarPreference(this,0,100,0,insensitive_str,sensitive_str);
			NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			NormalGSensorTopBottomSeekBar.setTitle(strKey);
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			NormalGSensorTopBottomSeekBar.setSummary(strKey);
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			NormalGSensorTopBottomSeekBar.setDialogTitle(strKey);		
			NormalGSensorTopBottomSeekBar.setPersistent(true);      
			gsensorSettingRoot.addPreference(NormalGSensorTopBottomSeekBar);
			

			NormalGSensorLeftRightSeekBar = new SeekBarPreference(this,0,100,0,insensitive_str,sensitive_str);
			NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			NormalGSensorLeftRightSeekBar.setTitle(strKey);
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			NormalGSensorLeftRightSeekBar.setSummary(strKey);
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			NormalGSensorLeftRightSeekBar.setDialogTitle(strKey);		
			NormalGSensorLeftRightSeekBar.setPersistent(true);      
			gsensorSettingRoot.addPreference(NormalGSensorLeftRightSeekBar);

			
			NormalGSensorFrontBackSeekBar = new SeekBarPreference(this,0,100,0,insensitive_str,sensitive_str);
			NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			NormalGSensorFrontBackSeekBar.setTitle(strKey);
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			NormalGSensorFrontBackSeekBar.setSummary(strKey);
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			NormalGSensorFrontBackSeekBar.setDialogTitle(strKey);		
			NormalGSensorFrontBackSeekBar.setPersistent(true);      
			gsensorSettingRoot.addPreference(NormalGSensorFrontBackSeekBar);
			
			fwRoot.addPreference(gsensorSettingRoot);

			//parking g
			PreferenceScreen   parkingGSensorSettingRoot = preferenceManager.createPreferenceScreen(this);
			parkingGSensorSettingRoot.setLayoutResource(R.layout.custom_preference_screen);
			strKey = getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);
			parkingGSensorSettingRoot.setTitle(strKey);


			ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this,0,100,0,insensitive_str,sensitive_str);
			ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			ParkingGSensorTopBottomSeekBar.setTitle(strKey);
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			ParkingGSensorTopBottomSeekBar.setSummary(strKey);
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			ParkingGSensorTopBottomSeekBar.setDialogTitle(strKey);		
			ParkingGSensorTopBottomSeekBar.setPersistent(true);      
			parkingGSensorSettingRoot.addPreference(ParkingGSensorTopBottomSeekBar);
			

			ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this,0,100,0,insensitive_str,sensitive_str);
			ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			ParkingGSensorLeftRightSeekBar.setTitle(strKey);
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			ParkingGSensorLeftRightSeekBar.setSummary(strKey);
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			ParkingGSensorLeftRightSeekBar.setDialogTitle(strKey);		
			ParkingGSensorLeftRightSeekBar.setPersistent(true);      
			parkingGSensorSettingRoot.addPreference(ParkingGSensorLeftRightSeekBar);

			
			ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this,0,100,0,insensitive_str,sensitive_str);
			ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			ParkingGSensorFrontBackSeekBar.setTitle(strKey);
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			ParkingGSensorFrontBackSeekBar.setSummary(strKey);
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			ParkingGSensorFrontBackSeekBar.setDialogTitle(strKey);		
			ParkingGSensorFrontBackSeekBar.setPersistent(true);      
			parkingGSensorSettingRoot.addPreference(ParkingGSensorFrontBackSeekBar);
			
			fwRoot.addPreference(parkingGSensorSettingRoot);


			////Motion Detection 
			PreferenceScreen   motionDetectionSettingRoot = preferenceManager.createPreferenceScreen(this);
			motionDetectionSettingRoot.setLayoutResource(R.layout.custom_preference_screen);
			strKey = getString(R.string.SENSITIVITY_SETTING_MOD);
			motionDetectionSettingRoot.setTitle(strKey);

			MotionDetectionSeekBar = new SeekBarPreference(this,0,100,0,insensitive_str,sensitive_str);
			MotionDetectionSeekBar.setKey("MOTIONSENSOR");
			strKey = getString(R.string.SENSITIVITY_SETTING_MOD);
			MotionDetectionSeekBar.setTitle(strKey);
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			MotionDetectionSeekBar.setSummary(strKey);
			strKey = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
			MotionDetectionSeekBar.setDialogTitle(strKey);		
			MotionDetectionSeekBar.setPersistent(true);      
			motionDetectionSettingRoot.addPreference(MotionDetectionSeekBar);
			
			fwRoot.addPreference(motionDetectionSettingRoot);
			
			root.addPreference(fwRoot);    
			

			//////////////////////////////////////etc settting
			fwRoot = preferenceManager.createPreferenceScreen(this);

			fwRoot.setLayoutResource(R.layout.custom_preference_screen_main);
			fwRoot.setTitle(getString(R.string.ETCETERA_SETTING));
        	fwRoot.setSummary(getString(R.string.ETCETERA_SETTING_DESCRIPTION));
			fwRoot.setIcon(R.drawable.img_setting_others);
        	

			LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
			LEDRecordStateCheckBox.setKey("LED2");
			strKey = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
			LEDRecordStateCheckBox.setTitle(strKey);
			strKey = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
			LEDRecordStateCheckBox.setSummary(strKey);			
			fwRoot.addPreference(LEDRecordStateCheckBox);



			PreferenceScreen   securityLedColorRoot = preferenceManager.createPreferenceScreen(this);
			securityLedColorRoot.setLayoutResource(R.layout.custom_preference_screen);
			strKey = getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
			securityLedColorRoot.setTitle(strKey);

			strKey =  getString(R.string.normal_parking);
			securityLedColorRoot.setSummary(strKey);

			// The two colour checkboxes get no key, so they persist nothing and reach the INI only
			// through their change listeners.
			LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
			strKey = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
			LEDNormalModeColorCheckBox.setTitle(strKey);
			strKey = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
			LEDNormalModeColorCheckBox.setSummary(strKey);			
			securityLedColorRoot.addPreference(LEDNormalModeColorCheckBox);
			
			
			LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
			strKey = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
			LEDParkingModeColorCheckBox.setTitle(strKey);
			strKey = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
			LEDParkingModeColorCheckBox.setSummary(strKey);			
			securityLedColorRoot.addPreference(LEDParkingModeColorCheckBox);
			
			fwRoot.addPreference(securityLedColorRoot);


			PreferenceScreen   speakerRoot = preferenceManager.createPreferenceScreen(this);
			speakerRoot.setLayoutResource(R.layout.custom_preference_screen);
			strKey = getString(R.string.ETCETERA_SETTING_SPEAKER);
			speakerRoot.setTitle(strKey);

			strKey =  getString(R.string.adjust_selections);
			speakerRoot.setSummary(strKey);

			StartGuideCheckBox = new BBCheckBoxPreference(this);
			StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
			StartGuideCheckBox.setKey("STARTVOICE");
			strKey = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
			StartGuideCheckBox.setTitle(strKey);
			strKey = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
			StartGuideCheckBox.setSummary(strKey);	
			speakerRoot.addPreference(StartGuideCheckBox);
			
			
			NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
			NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
			NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
			strKey =  getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
			NormalRecordStartCheckBox.setTitle(strKey);
			strKey =  getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
			NormalRecordStartCheckBox.setSummary(strKey);	
			speakerRoot.addPreference(NormalRecordStartCheckBox);
			
			
			EventRecordStartCheckBox = new BBCheckBoxPreference(this);
			EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
			EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
			strKey = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
			EventRecordStartCheckBox.setTitle(strKey);
			strKey = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
			EventRecordStartCheckBox.setSummary(strKey);	
			speakerRoot.addPreference(EventRecordStartCheckBox);
			
			RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
			RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
			RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
			strKey = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
			RecordModeChangeCheckBox.setTitle(strKey);
			strKey = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
			RecordModeChangeCheckBox.setSummary(strKey);	
			speakerRoot.addPreference(RecordModeChangeCheckBox);
			
						
			FinishGuideCheckBox = new BBCheckBoxPreference(this);
			FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
			FinishGuideCheckBox.setKey("ENDVOICE");
			strKey = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
			FinishGuideCheckBox.setTitle(strKey);
			strKey = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
			FinishGuideCheckBox.setSummary(strKey);	
			speakerRoot.addPreference(FinishGuideCheckBox);	

			fwRoot.addPreference(speakerRoot);						
		
			
			VolumeSeekBar = new SeekBarPreference(this,0,100,0,quieter_str,louder_str);
			VolumeSeekBar.setKey("VOLUME");
			strKey = getString(R.string.ETCETERA_SETTING_VOLUME);
			VolumeSeekBar.setTitle(strKey);
			strKey = getString(R.string.ETCETERA_SETTING_VOLUME);
			VolumeSeekBar.setSummary(strKey);
			strKey = getString(R.string.ETCETERA_SETTING_VOLUME);
			VolumeSeekBar.setDialogTitle(strKey);		
			VolumeSeekBar.setPersistent(true);      
			fwRoot.addPreference(VolumeSeekBar);
			
			root.addPreference(fwRoot); 


			//////////////////////////////////////Auth Setting
			fwRoot = preferenceManager.createPreferenceScreen(this);
			fwRoot.setLayoutResource(R.layout.custom_preference_screen_main);
			fwRoot.setTitle(getString(R.string.AUTH_SETTING));
			fwRoot.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
			fwRoot.setIcon(R.drawable.img_setting_wifiud);


			OnStartCheckBox = new BBCheckBoxPreference(this);
			OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
			OnStartCheckBox.setKey("onstart");
			strKey = getString(R.string.WIFI_SETTING_CONF_ONSTART);
			OnStartCheckBox.setTitle(strKey);
			strKey = getString(R.string.WIFI_SETTING_CONF_ONSTART);
			OnStartCheckBox.setSummary(strKey);
			fwRoot.addPreference(OnStartCheckBox);	


			// Access point name and password entry; its changes reach InitPreferenceEvent's
			// listener as a single "ssid####password" string.
			mAPAuthConfiguration = new AuthConfigurationPreference(this,null);
			mAPAuthConfiguration.setAuthMode(1);
			mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);

			strKey = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
			mAPAuthConfiguration.setTitle(strKey);
			mAPAuthConfiguration.setDialogTitle(strKey,true);

			strKey = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
			mAPAuthConfiguration.setSummary(strKey);

			fwRoot.addPreference(mAPAuthConfiguration);

			root.addPreference(fwRoot);

			//////////////////////////////////////////time sync//////////////////////////////////////////////////////////////////////////
			if (ENABLE_TIMESYNC)
			{
				// Auto sync is an action item rather than a stored setting: a click starts
				// AutoSyncDateTimeAsyncTask, which needs the shared CommuManager.
				Preference mAutoSyncPreference = new CustomPreference(this,true);
				mAutoSyncPreference.setLayoutResource(R.layout.custom_preference_screen_main);
				mAutoSyncPreference.setTitle(getString(R.string.wifi_auto_sync_button_text));
				mAutoSyncPreference.setIcon(R.drawable.img_setting_timesynk);
				mAutoSyncPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{



					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						mAutoSyncDateTimeAsyncTask = new AutoSyncDateTimeAsyncTask();
						mAutoSyncDateTimeAsyncTask.execute();
						return true;
					}
				});

				root.addPreference(mAutoSyncPreference);
			}


			/////////////////////////////////////////language change////////////////////////////////////////////////////////////////////////////////////////////

			if (ENABLE_LANGUAGE)
			{
				// Present only when ENABLE_LANGUAGE; the chosen position indexes language_string
				// both when loading and when sending the change to the device.
				LanguageList = new CustomListPreference(this,true,true);
				strKey = getString(R.string.language_change);
				LanguageList.setTitle(strKey);
				strKey = getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(strKey);
				listString = getResources().getStringArray(R.array.language_list);
				LanguageList.setEntries(listString);
				listString =  getResources().getStringArray(R.array.language_index);
				LanguageList.setEntryValues(listString);
				strKey = getString(R.string.language_change);
				LanguageList.setDialogTitle(strKey);

				root.addPreference(LanguageList);

			}

		}
		
		return root;
	}
	
	/**
	 * Clears the shared preferences behind the current screen, so it needs a screen to have been
	 * set with setPreferenceScreen first.
	 */
	public void RemovePreviousPreference()
	{
		 SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
	     SharedPreferences.Editor editor = sp.edit();
	     editor.clear();
	     editor.commit();
	     
	}
	
	/**
	 * Replaces one preference's summary. Flag categories show strvalue as given; list categories
	 * ignore it and use nvalue as a position in the matching resource array; seek bar categories
	 * print nvalue. The target widget must exist for the category passed, and nvalue must lie
	 * within the array's range.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY enCategory , String strvalue , int nvalue)
	{
		String summary = null;
		summary = strvalue;
		
		switch(enCategory)
		{

		case E_BlackVuePlayer:
			DefaultPlayerCheckBox.setSummary(summary);
			break;
		case E_BlackVueWiFiSignal:
			WifiSignalCheckerOffCheckBox.setSummary(summary);
			break;
		case E_AppAutoRotation:
			AutoRotationModeList.setSummary(summary);
			break;
		case E_TimeZone:
			PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
			// The stored time zone number passes through changeTimezoneindex before indexing
			// timezone_list, matching the setValueIndex call in InitDynamicPreference.
			nvalue = PTA_Application.changeTimezoneindex(nvalue);
			summary =  PreferenceTextArray[nvalue];
			TimeZoneList.setSummary(summary);
			break;

		case E_ImageSetting:
			PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list);
			summary =  PreferenceTextArray[nvalue];
			ImageSettingList.setSummary(summary);
			break;
			
		case E_PROFILETYPE:
			ProfileTypeCheckBox.setSummary(summary);
			break;
		// Uses the same flag as the tree builder to choose the label array, e.g. position 3 reads
		// the fourth label of whichever array the list shows.
		case E_VideoQuality:
			if (ENABLE_VIDEO_QUALITY_CHANGE == false)
			{
				PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_list);
			}
			else
			{
				PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_list_1_061);
			}
			summary =  PreferenceTextArray[nvalue];
			VideoQualityList.setSummary(summary);
			break;
		case E_Brightness:
			summary = String.valueOf(nvalue);
			BrightnessSeekBar.setSummary(summary);
			break;				
		case E_NormalRecord:
			NormalRecordCheckBox.setSummary(summary);
			break;
			
		case E_VoiceRecord:
			VoiceRecordCheckBox.setSummary(summary);
			break;
			
		case E_DateDisplay:
			DateDisplayCheckBox.setSummary(summary);
			break;

		case E_NormalRecordTime:
			NormalRecordTimeList.setSummary(summary);
			break;

		case E_EventRecordTime:
			EventRecordTimeList.setSummary(summary);
			break;
		case E_StorageSetting:
			PreferenceTextArray = getResources().getStringArray(R.array.recordspacetype_list);
			summary =  PreferenceTextArray[nvalue];
			StorageSettingList.setSummary(summary);
			break;
		case E_StorageRate:
			// Same release check as the StorageRate entries, so the summary text matches the list.
			if (Build.VERSION.RELEASE.charAt(0) != '2')
			{
				summary = storagerate_entry_string[nvalue];
			}
			else
			{
				summary = storagerate_entry_string_with_percent[nvalue];
			}			
			StorageRateList.setSummary(summary);
			break;
		case E_AutoParking:
			AutoParkingCheckBox.setSummary(summary);
			break;
			
		case E_NORMALSENSOR1:
			summary = String.valueOf(nvalue);
			NormalGSensorTopBottomSeekBar.setSummary(summary);
			break;
		case E_NORMALSENSOR2:
			summary = String.valueOf(nvalue);
			NormalGSensorLeftRightSeekBar.setSummary(summary);
			break;
		case E_NORMALSENSOR3:
			summary = String.valueOf(nvalue);
			NormalGSensorFrontBackSeekBar.setSummary(summary);
			break;		
		case E_PARKINGSENSOR1:
			summary = String.valueOf(nvalue);
			ParkingGSensorTopBottomSeekBar.setSummary(summary);
			break;
		case E_PARKINGSENSOR2:
			summary = String.valueOf(nvalue);
			ParkingGSensorLeftRightSeekBar.setSummary(summary);
			break;
		case E_PARKINGSENSOR3:
			summary = String.valueOf(nvalue);
			ParkingGSensorFrontBackSeekBar.setSummary(summary);
			break;		
		case E_MOTIONSENSOR:
			summary = String.valueOf(nvalue);
			MotionDetectionSeekBar.setSummary(summary);
			break;
			
		case E_LED2:
			LEDRecordStateCheckBox.setSummary(summary);
			break;
		case E_NORMALCOLOR:
			LEDNormalModeColorCheckBox.setSummary(summary);
			break;
			
		case E_PARKINGCOLOR:
			LEDParkingModeColorCheckBox.setSummary(summary);
			break;

		case E_STARTVOICE:
			StartGuideCheckBox.setSummary(summary);
			break;
		case E_NORMALSTARTVOICE:
			NormalRecordStartCheckBox.setSummary(summary);
			break;
		case E_EVENTSTARTVOICE:
			EventRecordStartCheckBox.setSummary(summary);
			break;
		case E_CHANGERECORDMODEVOICE:
			RecordModeChangeCheckBox.setSummary(summary);
			break;
		
		case E_ENDVOICE:
			FinishGuideCheckBox.setSummary(summary);
			break;

        case E_VOLUME:
        	summary = String.valueOf(nvalue);
			VolumeSeekBar.setSummary(summary);
     		break;

		case E_AUTORUN:
			OnStartCheckBox.setSummary(summary);
			break;

			
		default:
			break;
		}

	}

	/**
	 * Opens the settings INI and copies each value into its widget and summary. Returns 0 when
	 * done and -2 at the first value out of range; callers close the screen on any negative
	 * result. Numeric keys must be present integer strings and the flag keys compared with
	 * compareTo must be present.
	 */
	public int InitDynamicPreference()
	{
		// Over Wi-Fi the downloaded net_config.ini is opened; otherwise the external
		// Config/config.ini.
		if (mWifiIpStr != null)
 		{
			File fp = new File(mNetConfigIniPath);

			fp.exists();
			iniConfig = new INIFile(fp.getPath());
 		}
		else
		{
			iniConfig = new INIFile(mSDConfigIniPath);

		}
		String strKey = null;




		if (mConfMode == PREF_APP_CONF_MODE)
		{
			// USEPLAYER "0", or a missing key since ReadDefaultPlayerConfig then returns "0",
			// checks the box; anything else unchecks it.
			String strvalue =  ReadDefaultPlayerConfig();
			DefaultPlayerCheckBox = (CheckBoxPreference) this.getPreferenceScreen().findPreference("BlackVuePlayer");
			if (strvalue != null && strvalue.compareTo("0") ==  0)
			{
				DefaultPlayerCheckBox.setChecked(true);
				strKey = getString(R.string.enabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer,strKey , 0);
			}
			else
			{
				DefaultPlayerCheckBox.setChecked(false);
				strKey = getString(R.string.disabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer,strKey , 0);
			}


			strvalue =  ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) this.getPreferenceScreen().findPreference("WIFISignalChecker");
			// WIFISIGNALCHECKER is inverted: "1" leaves the box unchecked, any other value,
			// including a missing key, checks it.
			if (strvalue != null && strvalue.compareTo("1") ==  0)
			{
				WifiSignalCheckerOffCheckBox.setChecked(false);
				strKey = getString(R.string.disabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,strKey , 0);
			}
			else
			{
				WifiSignalCheckerOffCheckBox.setChecked(true);
				strKey = getString(R.string.enabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,strKey , 0);
			}
			
			strvalue =  ReadAutoRotationCheckerConfig();
			AutoRotationModeList = (CustomListPreference) this.getPreferenceScreen().findPreference("AutoRotationList");
			// The stored value must be 0, 1 or 2; it serves both as the list position and as the
			// code shown as Auto (0), Horizontal (1) or Vertical (2).
			int nrotationMode = Integer.parseInt(strvalue);
			
			if (Integer.parseInt(strvalue)  < 0 ||  Integer.parseInt(strvalue) > 2)
			{
				return -2;
			}  
			AutoRotationModeList.setValueIndex(nrotationMode);

			if (strvalue.compareTo("2") == 0)
			{
				strKey = "Vertical";
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation,strKey , 0);
			}
			else if(strvalue.compareTo("1") == 0)
			{
				strKey = "Horizontal";
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation,strKey , 0);
			}
			else
			{
				strKey = "Auto";
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation,strKey , 0);
			}
			

		}

		if (mConfMode == 6)
		{

			String strKeyName_TimeZone	 = "TimeZone";
			String strKeyName_ImageSetting = "ImageSetting";
			String strKeyName_VIDEOPROFILEQUALITY = "VideoQuality";
			String strKeyName_Brightness = "Brightness";
			String strKeyName_NormalRecord = "NormalRecord";
			String strKeyName_VoiceRecord = "VoiceRecord";
			String strKeyName_DateDisplay  = "DateDisplay";
			String strKeyName_NormalRecordTime = "NormalRecordTime";
			String strKeyName_EventRecordTime = "EventRecordTime";
			String strKeyName_StorageSetting = "StorageSetting";
			String strKeyName_StorageRate = "StorageRate";
			String strKeyName_AutoParking = "AutoParking";
			////////////////////////////
			String strKeyName_NORMALSENSOR1 = "NORMALSENSOR1";
			String strKeyName_NORMALSENSOR2 = "NORMALSENSOR2";
			String strKeyName_NORMALSENSOR3 = "NORMALSENSOR3";
			String strKeyName_PARKINGSENSOR1 = "PARKINGSENSOR1";
			String strKeyName_PARKINGSENSOR2 = "PARKINGSENSOR2";
			String strKeyName_PARKINGSENSOR3 = "PARKINGSENSOR3";
			String strKeyName_MOTIONSENSOR = "MOTIONSENSOR";

			// INI sections: Tab1 holds basic recording settings, Tab2 sensitivity, Tab3 LEDs,
			// voice prompts and volume, Wifi the access point name, password and auto-run.
			String strKeyName_LED1 = "LED1";

			String strKeyName_LED2 = "LED2";
			String strKeyName_NORMALCOLOR = "NORMALCOLOR";
			
			String strKeyName_PARKINGCOLOR = "PARKINGCOLOR";
			String strKeyName_STARTVOICE = "STARTVOICE";
			
			String strKeyName_NORMALSTARTVOICE = "NORMALSTARTVOICE";
			String strKeyName_EVENTSTARTVOICE = "EVENTSTARTVOICE";
			String strKeyName_CHANGERECORDMODEVOICE = "CHANGERECORDMODEVOICE";
			String strKeyName_PARKINGMODEVOICE = "PARKINGMODEVOICE";
			
			String strKeyName_ENDVOICE = "ENDVOICE";
			String strKeyName_VOLUME = "VOLUME";
			
			String strKeyName_AUTORUN    = "onstart";

			String strKeyName_AP_SSID = "ap_ssid";
			String strKeyName_AP_PW  = "ap_pw";

			String strvalueString = iniConfig.getStringProperty("Tab1", strKeyName_TimeZone);
			String strvalueString_ImageSettingString = iniConfig.getStringProperty("Tab1", strKeyName_ImageSetting);
			String strvalueString_BrightnessString = iniConfig.getStringProperty("Tab1", strKeyName_Brightness);
			
			
			String strvalueNormalRecordString = iniConfig.getStringProperty("Tab1", strKeyName_NormalRecord);
			String strvalueVoiceRecordString = iniConfig.getStringProperty("Tab1", strKeyName_VoiceRecord);
			String strvalueDateDisplayString = iniConfig.getStringProperty("Tab1", strKeyName_DateDisplay);
			String strvalueNormalRecordTime = iniConfig.getStringProperty("Tab1", strKeyName_NormalRecordTime);
			
			String strvalueEventRecordTime = iniConfig.getStringProperty("Tab1", strKeyName_EventRecordTime);
			String strvalueStorageSetting = iniConfig.getStringProperty("Tab1", strKeyName_StorageSetting);
			String strvalueStorageRate = iniConfig.getStringProperty("Tab1", strKeyName_StorageRate);
			String strvalueAutoParking = iniConfig.getStringProperty("Tab1", strKeyName_AutoParking);
			
			// Time zone values 0..398 are accepted; the list position is changeTimezoneindex of
			// the stored value.
			int nValueArray = Integer.parseInt(strvalueString);
			if (nValueArray >= 0 && nValueArray <= 398)
			{
				TimeZoneList.setValueIndex(PTA_Application.changeTimezoneindex(nValueArray));
				UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone,"" , nValueArray);
			}
			else
			{
				return -2;
			}

			// Selects the entry whose language_string text equals the firmware language; with no
			// match no entry is selected and position 0 is passed on.
			if (ENABLE_LANGUAGE == true)
			{
				String strLanguageString = iniVersion.getStringProperty("firmware","language");
				int nLanguage = 0;
				String[] languageArray = getResources().getStringArray(R.array.language_string);
				for (int i=0; i < languageArray.length ;i++)
				{
					if (strLanguageString.equals(languageArray[i]) == true)
					{
						LanguageList.setValueIndex(i);
						nLanguage = i;
						break;
					}
				}

				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect,"" , nLanguage);
			}


			
			
			// Resolution index 0..4 doubles as the list position.
			nValueArray = Integer.parseInt(strvalueString_ImageSettingString);
			if (nValueArray >= 0 && nValueArray <= 4)
			{
				ImageSettingList.setValueIndex(nValueArray);  
				UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting,"" , nValueArray);
			}
			else
			{
				return -2;
			}

			// A missing VideoQuality key falls back to 2; a present one must be 0..3.
			int nQuality = 2;
			strvalueString = iniConfig.getStringProperty("Tab1", strKeyName_VIDEOPROFILEQUALITY);
			if (strvalueString != null) 
			{
				nQuality = Integer.parseInt(strvalueString);
				if (nQuality < 0 || nQuality > 3)
				{
					return -2;
				}
			}
			else
			{
				nQuality = 2;
			}
			VideoQualityList.setValueIndex(nQuality);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality,"" , nQuality);
			
			
			// Worked example: stored brightness "2" puts the seek bar at 3 and the summary shows
			// "3".
			nValueArray = Integer.parseInt(strvalueString_BrightnessString);
			if (nValueArray >= 0 && nValueArray <= 4)
			{
				BrightnessSeekBar.setPos(nValueArray + 1);    
				strKey = String.valueOf(nValueArray+1);

				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness,strKey , nValueArray + 1);
			}
			else
			{
				return -2;
			}
			
			// Tab1 flags use "0" for on: "0" checks the box and any other value unchecks it; the
			// listeners write the same encoding back.
			if (strvalueNormalRecordString.compareTo("0") == 0)
			{
				 NormalRecordCheckBox.setChecked(true); 
				 strKey = getString(R.string.enabled);
				 UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,strKey , 0);
			}
			else
			{
				NormalRecordCheckBox.setChecked(false); 
				strKey = getString(R.string.disabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,strKey , 0);
			}
			
			if (strvalueVoiceRecordString.compareTo("0") == 0)
			{
				 VoiceRecordCheckBox.setChecked(true); 
				 strKey = getString(R.string.enabled);
				 UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,strKey , 0);
			}
			else
			{
				 VoiceRecordCheckBox.setChecked(false);
				 VoiceRecordCheckBox.setSummary("FALSE");
				 strKey = getString(R.string.disabled);
				 UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,strKey , 0);
			}
			
			if (strvalueDateDisplayString.compareTo("0") == 0)
			{
				DateDisplayCheckBox.setChecked(true);
				strKey = getString(R.string.enabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,strKey , 0);
			}
			else
			{
				 DateDisplayCheckBox.setChecked(false);
				 strKey = getString(R.string.disabled);
				 UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,strKey , 0);
			}
			
			// Durations 1..3 are selected by value rather than position, so they must match
			// entries in recorddurationalways_index and recorddurationep_index.
			nValueArray = Integer.parseInt(strvalueNormalRecordTime);
			if (nValueArray >= 1 && nValueArray <= 3)
			{
				NormalRecordTimeList.setValue(strvalueNormalRecordTime);
				strKey = strvalueNormalRecordTime;
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, strKey, 0);
			}
			else
			{
				return -2;
			}
			/////////////////////////////////Event recording/parking monitoring mode////////////////////////////////////////
			nValueArray = Integer.parseInt(strvalueEventRecordTime);
			if (nValueArray >= 1 && nValueArray <= 3)
			{
				EventRecordTimeList.setValue(strvalueEventRecordTime);
				strKey = strvalueEventRecordTime;
				UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, strKey, 0);
			}
			else
			{
				return -2;
			}
			
			// Storage setting must be 0 or 1; below, 0 disables the StorageRate list and 1 enables
			// it, as the StorageSetting listener does later.
			nValueArray = Integer.parseInt(strvalueStorageSetting);
			if (nValueArray >= 0 && nValueArray <= 1)
			{
				StorageSettingList.setValueIndex(nValueArray);
				UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting, "", nValueArray);
			}
			else
			{
				return -2;
			}
			
			// Entries are filled here, before setValueIndex, because the tree was built without
			// them; their 18 positions line up with storagerate_entry_index.
			StorageRateList = (CustomListPreference) findPreference("StorageRate");
			if (Build.VERSION.RELEASE.charAt(0) != '2')
			{
				StorageRateList.setEntries(storagerate_entry_string);
			}
			else
			{
				StorageRateList.setEntries(storagerate_entry_string_with_percent);
			}			
			StorageRateList.setEntryValues(storagerate_entry_index);
			
			nValueArray = Integer.parseInt(strvalueStorageRate);
			if (nValueArray >= 0 && nValueArray <= 17)
			{
				StorageRateList.setValueIndex(nValueArray);
				UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate, "", nValueArray);
			}
			else
			{
				return -2;
			}
			
			if (strvalueStorageSetting.compareTo("0") == 0)
			{
				StorageRateList.setEnabled(false);
			}
			else
			{
				StorageRateList.setEnabled(true);
			}      
			
			// Same "0 means on" encoding as the other Tab1 flags.
			if (strvalueAutoParking.compareTo("0") == 0)
			{
				 AutoParkingCheckBox.setChecked(true);
				 strKey = getString(R.string.enabled);
				 UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,strKey , 0);
			}
			else
			{
				 AutoParkingCheckBox.setChecked(false);
				 strKey = getString(R.string.disabled);
				 UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,strKey , 0);
			}

			/////////////////////////////////////////////////sensor setting////////////////////////////////////
			strvalueString = iniConfig.getStringProperty("Tab2", strKeyName_NORMALSENSOR1);
			String strvalueNORMALSENSOR2 = iniConfig.getStringProperty("Tab2", strKeyName_NORMALSENSOR2);
			String strvalueNORMALSENSOR3 = iniConfig.getStringProperty("Tab2", strKeyName_NORMALSENSOR3);
			
			String strvaluePARKINGSENSOR1 = iniConfig.getStringProperty("Tab2", strKeyName_PARKINGSENSOR1);
			String strvaluePARKINGSENSOR2 = iniConfig.getStringProperty("Tab2", strKeyName_PARKINGSENSOR2);
			String strvaluePARKINGSENSOR3 = iniConfig.getStringProperty("Tab2", strKeyName_PARKINGSENSOR3);
			String strvalueMOTIONSENSOR = iniConfig.getStringProperty("Tab2", strKeyName_MOTIONSENSOR);
			
			// Each sensor value must be 0..100 and is used unchanged as the seek bar position and
			// summary.
			nValueArray = Integer.parseInt(strvalueString) ;
			if (nValueArray >= 0  && nValueArray <= 100)
			{
				NormalGSensorTopBottomSeekBar.setPos(nValueArray);  
				strKey = String.valueOf(nValueArray);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1,strKey , nValueArray);
			}
			else
			{
				return -2;
			}
			
			nValueArray = Integer.parseInt(strvalueNORMALSENSOR2) ;
			if (nValueArray >= 0  && nValueArray <= 100)
			{
				NormalGSensorLeftRightSeekBar.setPos(nValueArray);  
				strKey = String.valueOf(nValueArray);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2,strKey , nValueArray);      
			}
			else
			{
				return -2;
			}
     
			nValueArray = Integer.parseInt(strvalueNORMALSENSOR3) ;
			if (nValueArray >= 0  && nValueArray <= 100)
			{
				NormalGSensorFrontBackSeekBar.setPos(nValueArray);  
				strKey = String.valueOf(nValueArray);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3,strKey , nValueArray);    
			}  
			else
			{
				return -2;
			}

			nValueArray = Integer.parseInt(strvaluePARKINGSENSOR1) ;
			if (nValueArray >= 0  && nValueArray <= 100)
			{
				ParkingGSensorTopBottomSeekBar.setPos(nValueArray);  
				strKey = String.valueOf(nValueArray);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1,strKey , nValueArray);     
			}
			else
			{
				return -2;
			}
			nValueArray = Integer.parseInt(strvaluePARKINGSENSOR2) ;
			if (nValueArray >= 0  && nValueArray <= 100)
			{
				ParkingGSensorLeftRightSeekBar.setPos(nValueArray);  
				strKey = String.valueOf(nValueArray);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2,strKey , nValueArray);    
			}
			else
			{
				return -2;
			}
			nValueArray = Integer.parseInt(strvaluePARKINGSENSOR3) ;
			if (nValueArray >= 0  && nValueArray <= 100)
			{
				ParkingGSensorFrontBackSeekBar.setPos(nValueArray);  
				strKey = String.valueOf(nValueArray);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3,strKey , nValueArray);  
			}
			else
			{
				return -2;
			}
			nValueArray = Integer.parseInt(strvalueMOTIONSENSOR) ;
			if (nValueArray >= 0  && nValueArray <= 100)
			{
				MotionDetectionSeekBar.setPos(nValueArray);
				strKey = String.valueOf(nValueArray);
				UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR,strKey , nValueArray);    
			}
			else
			{
				return -2;
			}
			//////////////////////////////////////////////etc setting////////////////////////////
			iniConfig.getStringProperty("Tab3", strKeyName_LED1);
			// Tab3 flags use "1" for on, the opposite of the Tab1 encoding.
			String strvalueLED2 = iniConfig.getStringProperty("Tab3", strKeyName_LED2);
			String strvalueNORMALCOLOR = iniConfig.getStringProperty("Tab3", strKeyName_NORMALCOLOR);
			
			String strvaluePARKINGCOLOR = iniConfig.getStringProperty("Tab3", strKeyName_PARKINGCOLOR);
			String strvalueSTARTVOICE = iniConfig.getStringProperty("Tab3", strKeyName_STARTVOICE);
			String strvalueNORMALSTARTVOICE = iniConfig.getStringProperty("Tab3", strKeyName_NORMALSTARTVOICE);

			String strvalueEVENTSTARTVOICE = iniConfig.getStringProperty("Tab3", strKeyName_EVENTSTARTVOICE);
			String strvalueCHANGERECORDMODEVOICE = iniConfig.getStringProperty("Tab3", strKeyName_CHANGERECORDMODEVOICE);
			String strvaluePARKINGMODEVOICE = iniConfig.getStringProperty("Tab3", strKeyName_PARKINGMODEVOICE);
		
			String strvalueENDVOICE = iniConfig.getStringProperty("Tab3", strKeyName_ENDVOICE);
			String strvalueVOLUME = iniConfig.getStringProperty("Tab3", strKeyName_VOLUME);
			
			
			if (strvalueLED2.compareTo("1") == 0)
			{
				LEDRecordStateCheckBox.setChecked(true);
				strKey = getString(R.string.enabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2,strKey , 0);
			}
			else
			{
				LEDRecordStateCheckBox.setChecked(false);
				strKey = getString(R.string.disabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2,strKey , 0);
			}
			
			
			// Colour "7" means off and unchecks the box; any other colour checks it. Checking the
			// box writes "1", so a colour other than 1 or 7 becomes 1 once the box is turned off
			// and on again.
			if (strvalueNORMALCOLOR.compareTo("7") == 0)
			{
				LEDNormalModeColorCheckBox.setChecked(false);
				strKey = getString(R.string.disabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR,strKey , 0);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(true);
				strKey = getString(R.string.enabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR,strKey , 0);
			}

			Log.e(TAG,"NORMALCOLOR =" + strvalueNORMALCOLOR);

			if (strvaluePARKINGCOLOR.compareTo("7") == 0)
			{
				LEDParkingModeColorCheckBox.setChecked(false);
				strKey = getString(R.string.disabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR,strKey , 0);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(true);
				strKey = getString(R.string.enabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR,strKey , 0);
			}
			
			Log.e(TAG,"PARKINGCOLOR =" + strvaluePARKINGCOLOR);

			if (strvalueSTARTVOICE.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
				strKey = getString(R.string.enabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,strKey , 0);
			}
			else
			{
				StartGuideCheckBox.setChecked(false);
				strKey = getString(R.string.disabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,strKey , 0);
			}
			
			if (strvalueNORMALSTARTVOICE.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
				strKey = getString(R.string.enabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,strKey , 0);
			}
			else
			{
				NormalRecordStartCheckBox.setChecked(false);
				strKey = getString(R.string.disabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,strKey , 0);
			}
			
			if (strvalueEVENTSTARTVOICE.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
				strKey = getString(R.string.enabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,strKey , 0);
			}
			else
			{
				EventRecordStartCheckBox.setChecked(false);
				strKey = getString(R.string.disabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,strKey , 0);
			}
			if (strvalueCHANGERECORDMODEVOICE.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
				strKey = getString(R.string.enabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,strKey , 0);
			}
			else
			{
				RecordModeChangeCheckBox.setChecked(false);
				strKey = getString(R.string.disabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,strKey , 0);
			}
			
			if (strvalueENDVOICE.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
				strKey = getString(R.string.enabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,strKey , 0);
			}
			else
			{
				FinishGuideCheckBox.setChecked(false);
				strKey = getString(R.string.disabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,strKey , 0);
			}


			// Volume must be 0..100 and is shown and stored unchanged.
			nValueArray = Integer.parseInt(strvalueVOLUME) ;
			if (nValueArray >= 0  && nValueArray <= 100)
			{
				VolumeSeekBar.setPos(nValueArray);  
				strKey = String.valueOf(nValueArray);
				UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME,strKey , nValueArray);
			}
			else
			{
				return -2;
			}

			////////////////////////////////////////////
			PittaCrypto mCrypto = new PittaCrypto();
			String strAPssid = iniConfig.getStringProperty("Wifi", strKeyName_AP_SSID);
			String strAppw = iniConfig.getStringProperty("Wifi", strKeyName_AP_PW);

			String autoRun = iniConfig.getStringProperty("Wifi",strKeyName_AUTORUN);

			if (strAPssid != null && strAppw != null)
			{
				String strPWDecode;
				strPWDecode = mCrypto.PittaDecode(strAppw);

				if (mWifiIpStr != null )
				{
					String model = iniVersion.getStringProperty("firmware", "model");
					// With a known model and MAC, an empty stored name is displayed as a default.
					// Example: model "500W" and MAC "aa:bb:cc:dd:ee:ff" give "aabbccddeeff",
					// substring(6) keeps "ddeeff", producing "DR500W-DDEEFF". The MAC needs more
					// than six characters once colons are removed.
					if (model != null && model.compareTo("") != 0 && mMacStr != null && mMacStr.compareTo("") != 0)
					{
						if (strAPssid.compareTo("") == 0)		
						{
							String strDefalutSSID = "DR" + model + "-" + mMacStr.replace(":","").substring(6).toUpperCase();
							mAPAuthConfiguration.setAuthInfo(strDefalutSSID, strPWDecode);
						}
						else
						{
							mAPAuthConfiguration.setAuthInfo(strAPssid, strPWDecode);
						}
					}
					else
					{
						mAPAuthConfiguration.setAuthInfo(strAPssid, strPWDecode);
					}
				}
				else
				{
						mAPAuthConfiguration.setAuthInfo(strAPssid, strPWDecode);
				}

			}

			// Auto-run shows on only for "1"; a missing key or any other value shows it off.
			if (autoRun != null && autoRun.compareTo("1") == 0)
			{
				OnStartCheckBox.setChecked(true);
				strKey = getString(R.string.enabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN,strKey , 0);
			}
			else
			{
				OnStartCheckBox.setChecked(false);
				strKey = getString(R.string.disabled);
				UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN,strKey , 0);
			}

			
		}
		
		return 0;
	}
	
	/**
	 * Registers this activity for shared preference changes, which the persistent seek bars
	 * produce, and attaches a change listener to each widget that converts the new value to the
	 * INI encoding, updates the summary and saves at once. Every listener returns true, so the
	 * widget always keeps the new value. Must run after InitDynamicPreference.
	 */
	public void InitPreferenceEvent()
	{
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
			
		if (mConfMode == PREF_APP_CONF_MODE)
		{
			// Checked writes "0" to USEPLAYER and unchecked writes "1", the encoding
			// InitDynamicPreference reads.
			DefaultPlayerCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, strResult , 0);
						strResult = "0";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer,strResult , 0);
						strResult = "1";
					}
					WriteDefaultPlayerConfig(strResult);
					return true;
				} 
			});




			// Checked writes "0" and unchecked "1"; on load "1" is shown unchecked.
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, strResult , 0);
						strResult = "0";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,strResult , 0);
						strResult = "1";
					}
					WriteWIFISignalCheckerConfig(strResult);
					return true;
				}
			});
			
			
			// The list value is already "0", "1" or "2"; WriteAutoRotationCheckerConfig stores it
			// and applies the new orientation immediately.
			AutoRotationModeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();

					String strResult;
					if (recResult.compareTo("0")==0)
					{
						strResult = "Auto";
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation,strResult , 0);
						strResult = "0";
					}
					else if(recResult.compareTo("1")==0)
					{
						strResult =  "Horizontal";
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation,strResult , 0);
						strResult = "1";
					}
					else
					{
						strResult =  "Vertical";
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation,strResult , 0);
						strResult = "2";
					}
					WriteAutoRotationCheckerConfig(strResult);
					return true;
				}
			});
		

		}
		
		
		
		if (mConfMode == 6)
		{
			TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
						String recResult = newValue.toString();
						String strResult = "TimeZone";
						// Stores the list's entry value as given; the summary call then maps it
						// through changeTimezoneindex.
						iniConfig.setStringProperty("Tab1", strResult, recResult);		
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone,"" , Integer.parseInt(recResult));
						return true;
				}
			});
			
			ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
						String recResult = newValue.toString();
						String strResult = "ImageSetting";
						iniConfig.setStringProperty("Tab1", strResult, recResult);		
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting,"" , Integer.parseInt(recResult));
						return true;
				}
			});
			
 
			// Worked example: moving to 5 shows "5" and stores "4". onSharedPreferenceChanged also
			// handles the Brightness key with the same minus-one rule.
			BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
						String recResult = newValue.toString();
						UpdateSummary(ENUM_INI_CATEGORY.E_Brightness,"" , Integer.parseInt(recResult));
						recResult = Integer.toString(Integer.parseInt(recResult)-1);
						String strResult = "Brightness";
						iniConfig.setStringProperty("Tab1", strResult, recResult);		
						iniConfig.save();
						return true;
				}
			});
			
			
			VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					// Quality 3 sets PROFILETYPE to "0" and any other quality sets it to "1"; both
					// keys are saved together.
					if (Integer.parseInt(recResult) == 3)
					{
						
						iniConfig.setStringProperty("Tab1", "PROFILETYPE", "0");
					}
					else
					{
						iniConfig.setStringProperty("Tab1", "PROFILETYPE", "1");
					}
					iniConfig.setStringProperty("Tab1", "VideoQuality", recResult);		
					iniConfig.save();
	
					UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality,"" , Integer.parseInt(recResult));
					return true;
				}
			});
			
			
			
			
			
			// Tab1 checkbox listeners write "0" when checked and "1" when not.
			NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, strResult , 0);
						strResult = "0";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,strResult , 0);
						strResult = "1";
					}
					iniConfig.setStringProperty("Tab1", "NormalRecord", strResult);		
					 iniConfig.save();
					return true;
				}
			});

			VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, strResult , 0);
						strResult = "0";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,strResult , 0);
						strResult = "1";
					}
					iniConfig.setStringProperty("Tab1", "VoiceRecord", strResult);		
					 iniConfig.save();
					return true;
				}
			});
			
			DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, strResult , 0);
						strResult = "0";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,strResult , 0);
						strResult = "1";
					}
					iniConfig.setStringProperty("Tab1", "DateDisplay", strResult);		
					 iniConfig.save();
					return true;
				}
			});
			
			// Stores the duration value string as chosen, e.g. "2", and shows the same string as
			// summary.
			NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
						String recResult = newValue.toString();
						String strResult = "NormalRecordTime";
						iniConfig.setStringProperty("Tab1", strResult, recResult);		
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, recResult, 0 );    
						return true;
						
				}
			});
			
			
			EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
						String recResult = newValue.toString();
						String strResult = "EventRecordTime";
						iniConfig.setStringProperty("Tab1", strResult, recResult);		
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, recResult, 0);    
						return true;
				}
			});
			
			StorageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
						String recResult = newValue.toString();
						String strResult = "StorageSetting";
						iniConfig.setStringProperty("Tab1", strResult, recResult);	
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting,"" , Integer.parseInt(recResult));
				
						
						// StorageRate is enabled only when the chosen value sits at position 1 of
						// the storage setting list.
						if (StorageSettingList.findIndexOfValue(recResult) == 1)
						{
							StorageRateList.setEnabled(true);
						}
						else
						{
							StorageRateList.setEnabled(false);
						}
					
						return true;
						
				}
			});
			
			

			StorageRateList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
						String recResult = newValue.toString();
						String strResult = "StorageRate";
						iniConfig.setStringProperty("Tab1", strResult, recResult);		
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate,"" , Integer.parseInt(recResult));
			
						return true;
				}
			});
			

			AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, strResult , 0);
						strResult = "0";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,strResult , 0);
						strResult = "1";
					}
					iniConfig.setStringProperty("Tab1", "AutoParking", strResult);		
					iniConfig.save();
					return true;
				}
			});
		
			//////////////////////////////etc setting///////////////////////////////

			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					// Tab3 listeners write "1" when checked and "0" when not.
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, strResult , 0);
						strResult = "1";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2,strResult , 0);
						strResult = "0";
					}
					iniConfig.setStringProperty("Tab3", "LED2", strResult);		
					 iniConfig.save();
					return true;
				}
			});
			
			// Unchecked writes colour "7", which loading reads as off; checked always writes "1".
			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, strResult , 0);
						strResult = "1";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR,strResult , 0);
						strResult = "7";
					}
					iniConfig.setStringProperty("Tab3", "NORMALCOLOR", strResult);		
					 iniConfig.save();
					return true;
				}
			});
			
			
			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, strResult , 0);
						strResult = "1";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR,strResult , 0);
						strResult = "7";
					}
					iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", strResult);		
					 iniConfig.save();
					return true;
				}
			});  

			StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, strResult , 0);
						strResult = "1";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,strResult , 0);
						strResult = "0";
					}
					iniConfig.setStringProperty("Tab3", "STARTVOICE", strResult);		
					 iniConfig.save();
					return true;
				}
			});
			
			
			
			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, strResult , 0);
						strResult = "1";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,strResult , 0);
						strResult = "0";
					}
					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", strResult);		
					 iniConfig.save();
					return true;
				}
			});
			
			
			
			EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, strResult , 0);
						strResult = "1";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,strResult , 0);
						strResult = "0";
					}
					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", strResult);		
					 iniConfig.save();
					return true;
				}
			});
			
			
			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, strResult , 0);
						strResult = "1";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,strResult , 0);
						strResult = "0";
					}
					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", strResult);		
					 iniConfig.save();
					return true;
				}
			});
			
			
			FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
		 
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, strResult , 0);
						strResult = "1";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,strResult , 0);
						strResult = "0";
					}
					iniConfig.setStringProperty("Tab3", "ENDVOICE", strResult);		
					 iniConfig.save();
					return true;
				}
			});

			/////////////////////////WiFi Authorization
			mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					// The value is "ssid####password" and is applied only when split yields
					// exactly two parts. split drops a trailing empty part, so "home####" gives
					// one item and nothing is saved, while "####pw" gives an empty name and a
					// password.
					String recResult = newValue.toString();
					String[] resultArray = recResult.split("####");
					if (resultArray.length == 2 && resultArray[1] != null)
					{
						String strAPssid = resultArray[0];
						String strPassword = resultArray[1];

						PittaCrypto mCrypto = new PittaCrypto();
						// The password is stored as PittaEncode returns it, while the widget keeps
						// the plain text.
						String strEncode = mCrypto.PittaEncode(strPassword);

						if (mWifiIpStr != null && mMacStr != null)
						{
							String model = iniVersion.getStringProperty("firmware", "model");
							String strDefalutSSID = "DR" + model + "-" + mMacStr.replace(":","").substring(6).toUpperCase();
							// An empty name is stored empty, and the widget shows the default
							// built from model and MAC, exactly as on load.
							if (strAPssid != null && strAPssid.compareTo("") != 0)
							{
								iniConfig.setStringProperty("Wifi", "ap_ssid", strAPssid);
								iniConfig.setStringProperty("Wifi", "ap_pw" , strEncode);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(strAPssid, strPassword);
								mSaveWIFIAuthToIni = true;

							}
							else
							{
								strAPssid = "";
								iniConfig.setStringProperty("Wifi", "ap_ssid", strAPssid);
								iniConfig.setStringProperty("Wifi", "ap_pw" , strEncode);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(strDefalutSSID, strPassword);
								mSaveWIFIAuthToIni = true;
							}



						}
						else
						{
							// Without an ip or MAC no default name can be derived, so the name is
							// stored and shown exactly as entered.
							iniConfig.setStringProperty("Wifi", "ap_ssid", strAPssid);
							iniConfig.setStringProperty("Wifi", "ap_pw" , strEncode);
							iniConfig.save();
							mAPAuthConfiguration.setAuthInfo(strAPssid, strPassword);
							mSaveWIFIAuthToIni = true;
						}


					}
					return true;
				}
			});

			// Auto-run lives under Wifi/onstart: "1" when checked, "0" when not.
			OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					String recResult = newValue.toString();
					String strResult;
					if (recResult.compareTo("true")==0)
					{
						strResult = getString(R.string.enabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, strResult , 0);
						strResult = "1";
					}
					else
					{
						strResult = getString(R.string.disabled);
						UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN,strResult , 0);
						strResult = "0";
					}
					iniConfig.setStringProperty("Wifi", "onstart", strResult);
					iniConfig.save();
					return true;
				}
			});


			if (ENABLE_LANGUAGE == true && LanguageList != null)
			{
				LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference,Object newValue)
					{

						// The list value is a position in language_string. The version INI's
						// firmware and software language are saved before the device is asked to
						// switch, so the file changes even if the command then fails.
						int nValueArray = Integer.valueOf(newValue.toString());

						String[] languageArray = getResources().getStringArray(R.array.language_string);
						String strLanguage = languageArray[nValueArray];
						iniVersion.setStringProperty("firmware","language" , strLanguage);
						iniVersion.setStringProperty("software","language" , strLanguage);
						iniVersion.save();

						LanguageAsyncTask mLanguageAsyncTask = new LanguageAsyncTask();
						mLanguageAsyncTask.setLanguage(strLanguage);
						mLanguageAsyncTask.execute();

						UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect,"" , nValueArray);

						return true;
					}
				});

			}





			
		}
		
	}
	
	
	/**
	 * Receives writes made by the persistent seek bars, copies the integer into the INI file and
	 * refreshes the summary. Brightness is stored minus one (position 3 becomes "2"); sensor and
	 * volume values are stored unchanged. Keys of the checkboxes and lists are ignored here
	 * because their own listeners save them.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key)
	{
		if (key != null && !key.isEmpty())
		{
			int nTimeOut = 0;
			if (key.equals("Brightness"))
			{
				nTimeOut= sharedPreferences.getInt("Brightness", 0);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness,"" , nTimeOut);
				String recResult = Integer.toString(nTimeOut-1);
				iniConfig.setStringProperty("Tab1", "Brightness", recResult);		
				iniConfig.save();
			}

			//////////////////////////////sensor setting
			if (key.equals("NORMALSENSOR1"))
			{
				// Sensor positions are stored as they are, e.g. 45 becomes "45" under Tab2.
				nTimeOut= sharedPreferences.getInt("NORMALSENSOR1", 0);
				String recResult = Integer.toString(nTimeOut);
				iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", recResult);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1,"" , nTimeOut);
			}   
			else if (key.equals("NORMALSENSOR2"))
			{
				nTimeOut= sharedPreferences.getInt("NORMALSENSOR2", 0);
				String recResult = Integer.toString(nTimeOut);
				iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", recResult);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2,"" , nTimeOut);
			}
			else if (key.equals("NORMALSENSOR3"))
			{
				nTimeOut= sharedPreferences.getInt("NORMALSENSOR3", 0);
				String recResult = Integer.toString(nTimeOut);
				iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", recResult);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3,"" , nTimeOut);
			}
			else if (key.equals("PARKINGSENSOR1"))
			{
				nTimeOut= sharedPreferences.getInt("PARKINGSENSOR1", 0);
				String recResult = Integer.toString(nTimeOut);
				iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", recResult);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1,"" , nTimeOut);
			}
			else if (key.equals("PARKINGSENSOR2"))
			{
				nTimeOut= sharedPreferences.getInt("PARKINGSENSOR2", 0);
				String recResult = Integer.toString(nTimeOut);
				iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", recResult);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2,"" , nTimeOut);
			}
			else if (key.equals("PARKINGSENSOR3"))
			{
				nTimeOut= sharedPreferences.getInt("PARKINGSENSOR3", 0);
				String recResult = Integer.toString(nTimeOut);
				iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", recResult);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3,"" , nTimeOut);
			}
			else if (key.equals("MOTIONSENSOR"))
			{
				nTimeOut= sharedPreferences.getInt("MOTIONSENSOR", 0);
				String recResult = Integer.toString(nTimeOut);
				iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", recResult);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR,"" , nTimeOut);
			}
			
			//////////////////////////////etc setting
			if (key.equals("VOLUME"))
			{
				nTimeOut= sharedPreferences.getInt("VOLUME", 0);
				String recResult = Integer.toString(nTimeOut);
				iniConfig.setStringProperty("Tab3", "VOLUME", recResult);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME,"" , nTimeOut);
			}
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------------ 
	
	public void WriteDefaultPlayerConfig(String strValue)
	{
		// App settings live in prog2.ini in the app's files directory; an empty file is created
		// first if absent so INIFile has a file to open, then USEPLAYER is set and saved.
		String strPath = "/data/data/" + this.getApplicationContext().getPackageName()+"/files/";
		String strIni = strPath + "prog2.ini";
	    File fp = new File(strIni);
	    
	    if(!fp.exists())
		{
	    	try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e)
	    	{
				e.printStackTrace();
			}
		}

	    AppIniConfig = new INIFile(fp.getPath());
	    
	    AppIniConfig.setStringProperty("APP", "USEPLAYER", strValue);   
	    AppIniConfig.save();
	    
	}

	public void WriteWIFISignalCheckerConfig(String strValue)
	{
		// Same file and steps as WriteDefaultPlayerConfig, for the WIFISIGNALCHECKER key.
		String strPath = "/data/data/" + this.getApplicationContext().getPackageName()+"/files/";
		String strIni = strPath + "prog2.ini";
	    File fp = new File(strIni);
	    
	    if(!fp.exists())
		{
	    	try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e)
	    	{
				e.printStackTrace();
			}
		}

	    AppIniConfig = new INIFile(fp.getPath());
	    
	    AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", strValue);   
	    AppIniConfig.save();
	    
	    
	}

	public void WriteSWPlayerCheckerConfig(String strValue)
	{
		// Same file and steps, for the SWPLAYERCHECKER key.
		String strPath = "/data/data/" + this.getApplicationContext().getPackageName()+"/files/";
		String strIni = strPath + "prog2.ini";
	    File fp = new File(strIni);
	    
	    if(!fp.exists())
		{
	    	try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e)
	    	{
				e.printStackTrace();
			}
		}

	    AppIniConfig = new INIFile(fp.getPath());

	    AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", strValue);
	    AppIniConfig.save();
	    
	    
	}
	
	public String ReadDefaultPlayerConfig()
	{
		// Creates prog2.ini if needed and returns USEPLAYER, or "0" when the key is missing, which
		// InitDynamicPreference shows as checked.
		String strPath = "/data/data/" + PTA_Application.getAppContext().getPackageName()+"/files/";
		String strIni = strPath + "prog2.ini";
	    File fp = new File(strIni);
	    
	    if(!fp.exists())
		{
	    	try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e)
	    	{
				e.printStackTrace();
			}
		}

	    AppIniConfig = new INIFile(fp.getPath());

		String value =  AppIniConfig.getStringProperty("APP", "USEPLAYER");
		if (value == null)
		{
			value = "0";
		}
	    return value;
	    
	    
	}


	public String ReadWIFISignalCheckerConfig()
	{
		// Returns WIFISIGNALCHECKER as stored, or null when missing; the screen shows null as
		// checked.
		String strPath = "/data/data/" + PTA_Application.getAppContext().getPackageName()+"/files/";
		String strIni = strPath + "prog2.ini";
	    File fp = new File(strIni);
	    
	    if(!fp.exists())
		{
	    	try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e)
	    	{
				e.printStackTrace();
			}
		}

	    AppIniConfig = new INIFile(fp.getPath());

		return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
	    
	    
	}

	public void WriteAutoRotationCheckerConfig(String strValue)
	{
		// Stores through the application object, then reads the value back and applies it with the
		// same 2, 1, other mapping as onCreate.
		mGlobApplication.WriteAutoRotationCheckerConfig(strValue);

		int nOrientation = mGlobApplication.isAutoRotation();

		if (nOrientation == 2 )
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (nOrientation == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}



	}
	
	public String ReadAutoRotationCheckerConfig()
	{
		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}

	
	public String ReadSWPlayerCheckerConfig()
	{
		// Returns SWPLAYERCHECKER from prog2.ini, or null when the key is missing.
		String strPath = "/data/data/" + PTA_Application.getAppContext().getPackageName()+"/files/";
		String strIni = strPath + "prog2.ini";
	    File fp = new File(strIni);
	    
	    if(!fp.exists())
		{
	    	try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e)
	    	{
				e.printStackTrace();
			}
		}

	    AppIniConfig = new INIFile(fp.getPath());

		return AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
	    
	    
	}		
	public int download_from_http_with_auth(String strHttp,String strUrl,String strSavePathFileName,int overwrite,long size)
	{
		// Streams the response of get_web_auth into a private app file named strSavePathFileName,
		// replacing earlier content. Returns 0 on success and -1 when the request fails, the
		// status is 400 or higher, or writing fails. strHttp is the host used for the credential
		// scope.
		int ret = 0;
		InputStream inputStream = get_web_auth(strHttp,strUrl);
		if (inputStream == null)
			return -1;

		OutputStream outputStream = null;
		FileOutputStream fOut = null;
		try
		{
			fOut = PTA_Application.getAppContext().openFileOutput(strSavePathFileName,Context.MODE_PRIVATE);

			//open and and create file for read/write
			outputStream = new BufferedOutputStream( fOut );

			int data = 0;
			// Copies in 64 KiB chunks until read reports end of stream.
			byte[] buf=new byte[65536];
			while((data=inputStream.read(buf))!=-1)
				outputStream.write(buf, 0, data);

		} catch (FileNotFoundException ex)
		{
			Log.e("BlackVue", " " + ex.getMessage());
			ex.printStackTrace();
			return -1;
		} catch (IOException ex)
		{
			Log.e("BlackVue", " " + ex.getMessage());
			ex.printStackTrace();
			return -1;
		}
		finally
		{
			try
			{
				// The streams are closed in finally whether or not the copy succeeded; errors
				// while closing are ignored.
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
				if (fOut != null)
					fOut.close();

			} catch (IOException e)
			{
			}

		}

		return ret;
	}

	private InputStream get_web_auth(String strHttp,String strUrl)
	{
     // Sends a GET with Cache-Control no-cache through the Apache client, with mIdStr and
     // mPasswordStr registered for host strHttp on mWifiPortVal so the client can answer an
     // authentication challenge. Returns the body stream, or null on transport errors or an error
     // status.
     DefaultHttpClient http = new DefaultHttpClient();
     HttpGet get;
     HttpResponse response;

     http.getCredentialsProvider().setCredentials(
   		  new AuthScope(strHttp, mWifiPortVal),
             new UsernamePasswordCredentials(mIdStr, mPasswordStr));

     get = new HttpGet(strUrl);

     // Cache Clear
     get.setHeader("Cache-Control", "no-cache");  // cache clear

     try
     {
	  response = http.execute(get);
     } catch (ClientProtocolException e)
     {
		 Log.e("BlackVue", " " + e.getMessage());
	  e.printStackTrace();
	  return null;
     } catch (IOException e)
     {
		 Log.e("BlackVue", " " + e.getMessage());
	  e.printStackTrace();
	  return null;
     }
     
     // HttpStatus.SC_BAD_REQUEST is 400, so every client or server error status yields null.
     if (response.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST)
	  return null;

     try
     {
	  return response.getEntity().getContent();
     } catch (IllegalStateException e)
     {
	  e.printStackTrace();
	  return null;
     } catch (IOException e)
     {
	  e.printStackTrace();
	  return null;
     }
     
	}

	/**
	 * Required by the implemented listener interfaces; both click handlers do nothing.
	 */
	public void onClick(DialogInterface dialog, int result)
	{
	}

	@Override
	public void onClick(View v)
	{
	}
	
	//////////////////////////////////////////////////////////////////////////////////


	public void	alert_ok_dialog(String alertMsg)
	{
		// Shows a message with a Yes button that only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(alertMsg).setCancelable(false)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
	{		
	    // In firmware mode over Wi-Fi, Back goes straight to the overridden finish(), which may
	    // first send enterSetting(false).
	    if (mConfMode == PREF_APP_CONF_MODE)
	    {
	    	return super.onKeyDown(keyCode, msg);
	    }
	    else if (mConfMode == 6)
	    {
	    	if (mWifiIpStr != null)
	    	{
			    if(keyCode == KeyEvent.KEYCODE_BACK)
			    {
			         finish();
			         return true;
			    }
	    	}
	    	return super.onKeyDown(keyCode, msg);
	    }
	    return super.onKeyDown(keyCode, msg);        
	}
	
	public void showCustomDialog(String title, String message)
	{
		// Cancellable information dialog with no follow-up action.
		CustomDialog dialog = new CustomDialog(ConfigurationWIFI_500WActMain.this, R.drawable.dinfo, title, message, true, false);
		dialog.show();
	}
	
	@Override
	public void finish()
	{
		// Every path ends in super.finish(). The device listener is dropped first; then, over
		// Wi-Fi with doGlobalCancel unset and 500W conf version 1.06 or later, enterSetting(false)
		// is sent to the shared manager. A timeout, protocol error or negative reply still closes
		// the screen.
		if (mCommuManager != null)
			mCommuManager.setOnExternalDataChangeListener(null);
		if (mWifiIpStr != null)
		{
			if (doGlobalCancel == true)
			{
				super.finish();
				return;
			}
			else
			{
				//////////////////////////	
				if ( mFWModelName != null && mFWConfVersionName != null && Float.compare(Float.parseFloat(mFWConfVersionName) ,1.06f) >= 0 && mFWModelName.equals("500W") )
				{
					if (mCommuManager != null)
					{
						int	nRetVal = -1;
						try
						{
							// Runs on the caller's thread before the screen closes, so a slow
							// reply delays closing until enterSetting returns or throws.
							nRetVal = mCommuManager.enterSetting(false);
						} catch (CommuTimeoutException e)
						{
							e.printStackTrace();
							super.finish();
							return;
						} catch (CommuInvalidProtocolException e)
						{
							e.printStackTrace();
							super.finish();
							return;
						}

						if (nRetVal < 0)
						{
							super.finish();
							return;
						}
					}
				}
				//////////////////////////
				super.finish();		
			}
		}
		else
		{
			super.finish();
		}
		
		
		
	}
	
	@Override
	protected void onDestroy()
	{
		// The screen can be null when onCreate or initMainConfiguration returned before building
		// it.
		if (getPreferenceScreen() != null)
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// cancel(true) may interrupt the worker thread and triggers onCancelled, which removes the
		// progress indicator.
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

	@Override
	public void onExternalDataChanged(int mode, int arg1, int arg2) {
    
		// Translates device events into handler messages: modes 1000 to 1005 become
		// CommuStateChanged, and modes 2, 3, 4, 5 and 10 become CommuStreamError, which closes the
		// screen with result 8012. Other modes are ignored. Posting through uiHandler moves the
		// handling onto the thread that created the handler.
		if (mode == 1000 || mode == 1001 || mode == 1002
				|| mode == 1003 || mode == 1004 || mode == 1005)
		{
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
            b.putString("type", "CommuStateChanged");
			b.putInt("mode",mode);
            msg.setData(b);
            uiHandler.sendMessage(msg);
		}
		
		else if (mode == 2 || mode == 3 || mode == 10
				|| mode == 4 || mode == 5)
		{
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStreamError");
			b.putInt("mode",mode);
			msg.setData(b);
			uiHandler.sendMessage(msg);
		}
		
	}
	

	/**
	 * Calls setTime on the shared manager behind a progress indicator and reports AutoSyncSuccess,
	 * AutoSyncFail or, on a timeout or protocol error, CommuStreamError with mode 5.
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
		protected void onPostExecute(Void result)
		{
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute()
		{			
			PTA_Application.createCustomProgress(ConfigurationWIFI_500WActMain.this, getString(R.string.data_uploading),getString(R.string.please_wait));
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			// Stays -1 when there is no manager, which reports AutoSyncFail.
			int nSetTime = -1;
			try
			{
				if (mCommuManager != null)
					nSetTime = mCommuManager.setTime();
			} catch (CommuTimeoutException e)
			{
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
	            Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode",5);
				msg.setData(b);
				uiHandler.sendMessage(msg);


				return null;
			}
			catch (CommuInvalidProtocolException e)
			{
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode",5);
				msg.setData(b);
				uiHandler.sendMessage(msg);

				return null;
			}
			
			if (nSetTime < 0)
			{
				Message msg = uiHandler.obtainMessage();
		        Bundle b = new Bundle();
		        b.putString("type", "AutoSyncFail"); 
		        msg.setData(b);
		        uiHandler.sendMessage(msg);
			}
			else
			{

				// On success the connection is closed and nulled before the message is sent, so
				// finish() will not use it afterwards.
				if (mCommuManager!=null)
				{
					try
					{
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
			}
				
			return null;
		}
	}
	
	/**
	 * Sends the chosen language through the shared manager. A non-negative answer closes the
	 * connection and reports LanguageChangeSuccess, a negative one LanguageChangeFail, and
	 * exceptions CommuStreamError with mode 5. setLanguage must be called before execute.
	 */
	private class LanguageAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strLanguage = "";

		public void setLanguage(String tmpLanguage)
		{
			strLanguage = tmpLanguage;
		}

		@Override
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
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
			PTA_Application.createCustomProgress(ConfigurationWIFI_500WActMain.this, getString(R.string.data_uploading),getString(R.string.please_wait));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			// Stays -1 when there is no manager, which reports LanguageChangeFail.
			int answerTime = -1;
			try
			{
				if (mCommuManager != null)
					answerTime = mCommuManager.setLanguage(strLanguage);

			} catch (CommuTimeoutException e)
			{
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode",5);
				msg.setData(b);
				uiHandler.sendMessage(msg);


				return null;
			}
			catch (CommuInvalidProtocolException e)
			{
				e.printStackTrace();
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode",5);
				msg.setData(b);
				uiHandler.sendMessage(msg);

				return null;
			}

			// Zero or more counts as accepted; only then is the connection closed before the
			// success message.
			if (answerTime >= 0)
			{
				if (mCommuManager!=null)
				{
					try
					{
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

			}
			else
			{
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "LanguageChangeFail");
				msg.setData(b);
				uiHandler.sendMessage(msg);

			}

			return null;
		}
	}


}
