/*
 * Edits the settings of a 550GWII-family dashcam in an Android preference screen, using an INI
 * config file that is either downloaded from the camera over Wi-Fi or read from a storage
 * directory. onCreate picks the source from the intent extras, checks the version file and sets
 * the static ENABLE_* flags. It then builds the screen, clears stored preference values, loads the
 * INI values into the widgets (InitDynamicPreference) and attaches change listeners
 * (InitPreferenceEvent), in that order; in Wi-Fi mode these steps wait for httpGetAsyncTask and
 * run through initMainConfiguration. Every listener writes its change into the shared iniConfig
 * and saves it at once. Save uploads the file with UploadAsyncTask, and background tasks report
 * back through the uiHander and uiHandler handlers, which close the activity with a result code.
 */
package comb.blackvuec.Configuration;

import android.annotation.SuppressLint;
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
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as its own listener for several callbacks: device notifications arrive through
 * onExternalDataChanged and persisted seek-bar values through onSharedPreferenceChanged. The View
 * and DialogInterface onClick callbacks have empty bodies, so any click routed to the activity
 * itself does nothing.
 */
public class ConfigurationWIFI_550GWIIActMain extends AppCompatPreferenceActivity implements
		View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	private static final String TAG = ConfigurationWIFI_550GWIIActMain.class.getSimpleName();
	
	/**
	 * Static, so every instance shares it. onCreate overwrites it with the fw_model_name extra on
	 * both the Wi-Fi and the storage path, and becomes null if that extra is absent. It is later
	 * passed to checkVersion and to the cloud hotspot preference as the model name.
	 */
	public static String MODEL_NAME = "550GWII2";
	
	/**
	 * These flags are static and non-final, so a change affects every instance. They are read only
	 * while createFWPreferenceHierarchy runs, so screens already built do not change until the
	 * next build.
	 */
	// 스피드 경고 기능
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
	// 사용자 정보 입력기능
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	/**
	 * InitDynamicPreference, InitPreferenceEvent and UpdateSummary also test these flags and then
	 * use the widgets they gate without null checks. A flag must therefore keep the value it had
	 * when createFWPreferenceHierarchy built the screen; otherwise those calls reach a widget that
	 * was never created.
	 */
	public static boolean ENABLE_TIMESYNC = false;
	// 언어 변경 설정 기능
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
		
	/**
	 * Unlike most flags it starts true, and onCreate only ever sets it true. The quality list is
	 * therefore built, loaded and given a listener on every firmware screen unless other code
	 * clears the flag.
	 */
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = false;
	// 녹화단위 기능
	public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
	public static boolean ENABLE_REAR_CAMERA_FEATURE = false;
	/**
	 * Gates the proximity-sensor list. It is set true for the two 550GWII types and false for
	 * other valid models. When it is true, InitDynamicPreference reads Tab3/PSENSOR and accepts
	 * only 0 or 1.
	 */
	public static boolean ENABLE_PSENSOR_FEATURE = false;
	/**
	 * When true, tapping the resolution, video quality or segment-length entries shows the SD card
	 * reset warning. Only the two 550GWII branches set it, and nothing in this class sets it back
	 * to false.
	 */
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;

	/**
	 * mConfMode is compared with the literal values 2 and 6. The value 2 matches this constant,
	 * but the firmware screen is selected by 6 rather than by PREF_FW_CONF_MODE.
	 */
	public static final int PREF_APP_CONF_MODE = 2;
	public static final int PREF_FW_CONF_MODE = 4;
	/**
	 * Taken from the mode extra. Value 2 builds the single app-setting screen backed by prog2.ini,
	 * and 6 builds the dashcam settings backed by the config INI. For any other value neither
	 * builder runs and no preference screen is set.
	 */
	private int mConfMode;

	private boolean doGlobalCancel;

	private String mNetVersionIniPath;
	private String mSDVersionIniPath;
	private String mNetConfigIniPath;
	private String mSDConfigIniPath;
	/**
	 * From the storage extra. Value 3 means the given directory holds net_config.ini and
	 * net_version.bin directly. It also adds the Save/Cancel bar, turns time sync off, and makes
	 * Save return result 3004 without writing anything itself.
	 */
	private int mStorageType;
	
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWConfVersionName;
	private String mFWOptionName;

	/**
	 * Scratch array reused by UpdateSummary for whichever string-array resource the current
	 * category needs. Its contents are only meaningful until the next call.
	 */
	private String[] PreferenceTextArray;


	/**
	 * Reassigned by every prog2.ini helper below, and each helper opens the file afresh. It
	 * therefore only holds the INIFile of the most recent helper call.
	 */
	private INIFile AppIniConfig;
	private PTA_Application mGlobApplication;
	/**
	 * Camera login and MAC from the intent extras. The id and password are sent as Basic
	 * authentication on upload and as credentials on download. The MAC supplies the last six hex
	 * digits of the default access-point name.
	 */
	private String mIdStr, mPasswordStr, mMacStr;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mParamStr;

	/**
	 * Shared connection taken from PTA_Application, only for the 550GWII2 and 550GWII1 models on
	 * the Wi-Fi path. Success handlers close it and set it to null. finish() calls
	 * enterSetting(false) only while it is still non-null.
	 */
	private CommuManager mCommuManager;
	/**
	 * Seek-bar end labels. They must be loaded before createFWPreferenceHierarchy runs, because
	 * each SeekBarPreference receives them in its constructor. For the same reason
	 * initMainConfiguration loads them again on the Wi-Fi path.
	 */
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
	/**
	 * Kept so onPause can cancel an upload that is still running.
	 */
	private UploadAsyncTask mUploadAsyncTask = null;
	private boolean shared_pref_change_listener = false;
	private String mDefaultExternalRootPath;
	private boolean mSaveWIFIAuthToIni = false;
	/**
	 * From the goto_filelist_back extra. When true, Cancel finishes with result 200000 instead of
	 * leaving the result unset.
	 */
	private boolean mGotoFileListBack = false;
	//Preference
    // Basic
	private CustomListPreference TimeZoneList = null;
	/**
	 * Raw time-zone value read from the INI at load time. The time-zone listener compares each new
	 * choice with it to decide whether to warn about an SD card reset. The listener never updates
	 * it, so every later choice is compared with the value first loaded.
	 */
	private int mSelectedTimeZone = -1;
	private ButtonPreference mAutoSyncButtonPreferene = null;
	private CustomListPreference ImageSettingList = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox = null;

	private CheckBoxPreference LEDRearCheckBox = null;

	private CheckBoxPreference LEDParkingModeColorCheckBox = null;

	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CustomListPreference AutoRotationModeList = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private CheckBoxPreference RearCameraRotateRecordCheckBox = null;
	private CustomListPreference SpeedUnitList = null;
	private CustomListPreference NormalRecordTimeList = null;
	private CustomListPreference EventRecordTimeList = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
    // Sensitivity
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	private SpeedAlertPreference SpeedAlertDialog = null;
    // option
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
	private CheckBoxPreference AlarmManualCheckBox = null;
	private CheckBoxPreference AlarmParkingCheckBox = null;
	private CheckBoxPreference AlarmParkEventCheckBox = null;
	private CheckBoxPreference AlarmEventCheckBox = null;
	private CheckBoxPreference AlarmSpeedCheckBox = null;
	private CheckBoxPreference AlarmParkInOutCheckBox = null;
	private CustomListPreference PSensorSettingList = null;
	private CheckBoxPreference NightVisionCheckBox = null;
	// for new GUI
	private INIFile iniConfig = null;
	/**
	 * Version INI, read in onCreate for model, config version, language, region and option. The
	 * language listener also writes to it and saves it.
	 */
	private INIFile iniVersion = null;

	public final static String LANGUAGE_KR = "KR";
	public final static String LANGUAGE_US = "US";
	public final static String LANGUAGE_UK = "UK";
    // Language
	private CustomListPreference LanguageList = null;


	
	/**
	 * Receives upload outcomes that UploadAsyncTask posts from its background thread, and shows
	 * the follow-up dialog on the UI thread. Only the UploadSuccess and UploadFail types act. Both
	 * end with result 8011 once the user presses OK.
	 */
	final Handler uiHander = new Handler(){
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			String type = msg.getData().getString("type");

			// Every message must carry a type, because compareTo is called on it directly.
			// UploadAsyncTask always sets one.
			if( type.compareTo("UploadSuccess") == 0 )
			{
				// Waits one second on the UI thread, then closes the connection and nulls the
				// field. The finish() that follows the dialog therefore sees no manager and skips
				// enterSetting(false).
				if(mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(null);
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
				}


				View.OnClickListener listener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						// The caller receives 8011 after the reboot notice. The failure branch
						// below returns the same code.
						setResult(8011, intent);

						doGlobalCancel = true;
						finish();						
					}
				};

				String str = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
				new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, R.drawable.dinfo, "", str, listener,
						false).show();
			}
			else if( type.compareTo("UploadFail") == 0 )
			{
				// The dialog is not cancelable, so the only way out is OK, which returns the same
				// 8011 as the success path.
				String str = getString(R.string.wifi_fw_error);
				
				View.OnClickListener listener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						setResult(8011, intent);

						doGlobalCancel = true;
						finish();
					}
				};

				CustomDialog dialog = new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, R.drawable.dinfo, "", str, listener,
						false);
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	};
	
	/**
	 * Handles messages from onExternalDataChanged and from the language and time-sync tasks. A
	 * message without a type is ignored. The wifi_message_type branches and CommuStateChanged take
	 * no action.
	 */
	final Handler uiHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			String wifi_message_type = msg.getData().getString("wifi_message_type");
			
			if( wifi_message_type != null )
			{
				if( wifi_message_type.compareTo("weak_signal") == 0 )
				{
				}
				else if( wifi_message_type.compareTo("no_signal_end") == 0 )
				{
				}
			}
			
			String type = msg.getData().getString("type");
			if( type == null )
			{
				return;
			}
			
			if( type.compareTo("CommuStateChanged") == 0 )
			{
				
			}
			else if( type.compareTo("CommuStreamError") == 0 )
			{
				// Posted for device column ids 2, 3, 4, 5 and 10, and with mode 5 when a device
				// call in a task throws. The activity closes with result 8012.
				Intent intent = new Intent();
				setResult(8012, intent);

				doGlobalCancel = true;
				finish();
			}
			else if( type.compareTo("AutoSyncSuccess") == 0 )
			{
				// AutoSyncSuccess shows two dialogs in turn: first the success note, then, on its
				// OK, the reboot notice whose OK finishes with 8011. The task has already closed
				// and nulled the manager before posting, so the null check here can skip the
				// listener reset.
				if(mCommuManager != null)
					mCommuManager.setOnExternalDataChangeListener(null);

				String str = getString(R.string.success_of_auto_sync);
				
				View.OnClickListener listener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						View.OnClickListener listener = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								setResult(8011, intent);

								doGlobalCancel = true;
								finish();
							}
						};

						String str = getString(R.string.wifi_will_be_disconnected_because_of_reboot);
						new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, R.drawable.dinfo, "", str, listener,
								false).show();

					}
				};

				CustomDialog dialog = new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, R.drawable.dinfo, "", str, listener,
						false);
				dialog.setCancelable(false);
				dialog.show();



			}
			else if( type.compareTo("AutoSyncFail") == 0 )
			{
				// Failure only informs the user. The activity stays open and the manager stays
				// attached.
				String str = getString(R.string.failed_to_auto_sync);
				new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, R.drawable.dinfo, "", str, true,
						false).show();
			}

			else if( type.compareTo("LanguageChangeSuccess") == 0)
			{
				// After a successful language change the task has already closed the manager. The
				// dialog cannot be cancelled, so YES, which finishes with result 100, is the only
				// way out.
				if (mCommuManager != null)
					mCommuManager.setOnExternalDataChangeListener(null);

				String str = getString(R.string.success_of_language_change);
				AlertDialog.Builder alert_confirm = new AlertDialog.Builder(ConfigurationWIFI_550GWIIActMain.this)
						.setCancelable(false)
						.setIcon(R.drawable.dinfo)
						.setMessage(str)
						.setPositiveButton(getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int whichButton) {
										// 'YES'
										dialog.dismiss();

										Intent intent = new Intent();
										setResult(100, intent);
										finish();

									}
								});
				alert_confirm.show();

			}

			else if( type.compareTo("LanguageChangeFail") == 0)
			{
				// Failure only shows a dismissable alert. The version file already holds the new
				// language name, because the listener saved it before starting the task.
				String str = getString(R.string.failed_to_language_change);
				AlertDialog alert_confirm = new AlertDialog.Builder(ConfigurationWIFI_550GWIIActMain.this)
							.setIcon(R.drawable.dinfo)
							.setMessage(str)
							.setPositiveButton(getString(R.string.str_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// 'YES'
									dialog.dismiss();
								}
							}).show();

			}
			
		}
	};

	/**
	 * Applies the requested style with force set to true and without calling the superclass, so
	 * the style's attributes override any already in the theme.
	 */
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {

		theme.applyStyle(resid, true);
	}

	// Loads the device configuration either over Wi-Fi or from a storage path,
	// checks its version and builds the preference screen for the requested mode.
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);

        mGlobApplication = (PTA_Application)getApplicationContext();

        // isAutoRotation returns the stored choice: 2 locks portrait, 1 locks landscape, and
        // anything else leaves orientation unspecified. WriteAutoRotationCheckerConfig repeats
        // this mapping after a change.
        int changeOrientation = mGlobApplication.isAutoRotation();

        if(changeOrientation == 2)
        {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if(changeOrientation == 1){
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

		// getExtras() is used without a null check, so the starting intent must carry extras. The
		// storage, mode and ip extras decide everything that follows.
		mStorageType	= getIntent().getExtras().getInt("storage");

		// ENABLE_LANGUAGE is static and may still be true from an earlier instance, so it is
		// cleared here. Only the Wi-Fi branch can set it true again.
		mConfMode = 0;
		ENABLE_LANGUAGE = false;
		
		mConfMode	  	= getIntent().getExtras().getInt("mode");
		
		// A non-null ip extra selects Wi-Fi mode: the config is downloaded from the camera and
		// later uploaded back. Without it, the config is read from the directory given by the path
		// extra.
		mWifiIpStr = getIntent().getExtras().getString("ip");
		if(mWifiIpStr != null)
		{
			mWifiPortVal	= getIntent().getExtras().getInt("port");
			mIdStr 			= getIntent().getExtras().getString("auth_id");
			mPasswordStr 	= getIntent().getExtras().getString("auth_password");
			mMacStr 		= getIntent().getExtras().getString("mac");
			mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");
			
			String packageStr = getPackageName();
			// Fixed paths in the app's private files directory. net_config.ini is the file name
			// httpGetAsyncTask downloads into through openFileOutput, so InitDynamicPreference
			// later reads the freshly downloaded copy from here.
			mNetConfigIniPath = "/data/data/" + packageStr + "/files/net_config.ini";
			mNetVersionIniPath = "/data/data/" + packageStr + "/files/net_version.bin";

            mFWModelName = getIntent().getExtras().getString("fw_model_name");
            MODEL_NAME = mFWModelName;

            mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
            mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");

            // The shared manager is taken, and this activity registered for its notifications,
            // only when both the model and the config names were supplied and the model is
            // 550GWII2 or 550GWII1. Otherwise mCommuManager stays null and the device calls in the
            // tasks are skipped.
            if (mFWModelName != null && mFWConfVersionName != null){

                if(mFWModelName.equals("550GWII2") || mFWModelName.equals("550GWII1")){
                    mCommuManager = PTA_Application.getAmbaManager();

                    //for Config External change Listener Callback
                    if(mCommuManager != null)
                    {
                        mCommuManager.setOnExternalDataChangeListener(ConfigurationWIFI_550GWIIActMain.this);
                    }
                }
            }

            // net_version.bin is not downloaded here, so it must already exist. Without it the
            // activity shows an error and closes before any network work starts.
            if(!new File(mNetVersionIniPath).exists())
            {
                PTA_Application.showCustomToast(ConfigurationWIFI_550GWIIActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            iniVersion = new INIFile(mNetVersionIniPath);

            String modelStr 	= iniVersion.getStringProperty("firmware", "model");
            String confVersionStr = iniVersion.getStringProperty("config", "version");
            String languageStr 	= iniVersion.getStringProperty("firmware", "language");
            mFWOptionName = iniVersion.getStringProperty("local", "option");


			// Model, config version and language are passed in that order. When the check fails,
			// checkVersion decides which error to show.
			if(_IsValidConfigVersion(modelStr, confVersionStr, languageStr))
			{
                GlobalDefine.EnDeviceModelType modelType = mGlobApplication.ToModelType(modelStr, confVersionStr, languageStr);

				if((modelType == EnDeviceModelType.EnDeviceModelType550GWII2) || (modelType == EnDeviceModelType.EnDeviceModelType550GWII1))
				{
					ENABLE_SPEED_ALERT_FEATURE		= true;
					ENABLE_USER_INFO_FEATURE 		= true;
					ENABLE_TIMESYNC 				= true;

					// On this path the language flag is set only for non-Korea firmware whose
					// config version is at least 1001.
					if(!languageStr.equals("Korea") && mCommuManager.getConfigVersion() >= 1001)
                    {
                        ENABLE_LANGUAGE = true;
                    }
					
					ENABLE_VIDEO_QUALITY_CHANGE		= true;
					ENABLE_VIDEO_QUALITY_CHANGE_FEATURE		= true;
					ENABLE_RECORD_UNIT_TIME_FEATURE     = true;
					ENABLE_CLOUD_VOICE_ALARM_FEATURE    = true;
					// Only 550GWII2 gets the rear-camera items; for 550GWII1 they are turned off
					// explicitly.
					if(modelType == EnDeviceModelType.EnDeviceModelType550GWII2)
					{
						ENABLE_REAR_CAMERA_FEATURE      = true;
					}
					else
					{
						ENABLE_REAR_CAMERA_FEATURE      = false;
					}

                    ENABLE_PSENSOR_FEATURE      = true;
                    ENABLE_FORMAT_MESSAGE_SHOW = true;

				}
				else
				{
					ENABLE_SPEED_ALERT_FEATURE		= true;
					ENABLE_USER_INFO_FEATURE 		= true;
					ENABLE_TIMESYNC 				= true;

                    ENABLE_PSENSOR_FEATURE      = false;
				}
			}
			else
			{
                // checkVersion codes map to messages: 1 means the app version is too low, 2 and -1
                // mean the camera firmware version is too low, and -2 and -3 mean the config file
                // is bad. Any other code, 0 for example, leaves mRtn null, so onCreate carries on
                // to the download with the flags untouched.
                int versionState = mGlobApplication.checkVersion(MODEL_NAME, modelStr, confVersionStr, languageStr);
                String mRtn = null;
                if(versionState == 1){
                    mRtn = getString(R.string.low_app_version_error);
                }
                else if(versionState == 2){
                    mRtn = getString(R.string.low_disk_version_error);
                }
                else if(versionState == -1){
                    mRtn = getString(R.string.low_disk_version_error);
                }
                else if(versionState == -3){
                    mRtn = getString(R.string.conf_file_error);
                }
                else if(versionState == -2){
                    mRtn = getString(R.string.conf_file_error);
                }

                // The return leaves onCreate without building a screen. The dialog cannot be
                // cancelled, so OK, which calls finish(), is the only way out.
                if(mRtn != null)
                {
                    AlertDialog.Builder alertBulider = new AlertDialog.Builder(ConfigurationWIFI_550GWIIActMain.this);
                    alertBulider.setMessage(mRtn).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           finish();
                            return;
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog alert = alertBulider.create();
                    alert.setIcon(R.drawable.dinfo);
                    alert.show();
                    return;
                }
			}
			
			// Both branches build the same address from the ip, the port and /Config/config.ini.
			// Authentication is supplied by the credentials in get_web_auth, not by the URL.
			String configUrl = null;
            if(PTA_Application.mIsAuthRequired){
                configUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            }
            else
            {
                configUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            }
			
			// The download runs off the UI thread and onCreate returns at once.
			// httpGetAsyncTask.onPostExecute then calls initMainConfiguration to finish building
			// the screen from the downloaded file.
			httpGetAsyncTask m_DlHttpConf = new httpGetAsyncTask();
			m_DlHttpConf.setUrl(configUrl);
			m_DlHttpConf.execute();
			return;
		}
		else
		{
			// With a null or empty path, the version check and the flag setup are skipped and the
			// code goes straight to building the screen.
			String directoryStr = getIntent().getExtras().getString("path");
			if(directoryStr != null)
			{
				if(directoryStr.compareTo("") != 0)
				{

                    // For storage type 3 the file names are appended directly, so directoryStr
                    // must already end in a separator: "/dir/" gives "/dir/net_config.ini". Other
                    // storage types use the camera layout, "/dir/Config/config.ini" and
                    // "/dir/Config/version.bin".
                    if(mStorageType == 3)
                    {
                        mSDConfigIniPath = directoryStr + "net_config.ini";
                        mSDVersionIniPath = directoryStr + "net_version.bin";

                        mDefaultExternalRootPath = directoryStr;

                        mFWModelName = getIntent().getExtras().getString("fw_model_name");
                        MODEL_NAME = mFWModelName;
                        mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
                        mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
                    }
                    else {
                        mSDVersionIniPath   = directoryStr + "/" + "Config/version.bin";
                        mSDConfigIniPath    = directoryStr + "/" + "Config/config.ini";

                        mDefaultExternalRootPath = directoryStr;

                        mFWModelName = getIntent().getExtras().getString("fw_model_name");
                        MODEL_NAME = mFWModelName;
                        mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
                        mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
                    }

                    // On this path the version file is opened without first checking that it
                    // exists.
                    iniVersion = new INIFile(mSDVersionIniPath);

                    String modelStr 	= iniVersion.getStringProperty("firmware", "model");
                    String confVersionStr = iniVersion.getStringProperty("config", "version");
                    String languageStr 	= iniVersion.getStringProperty("firmware", "language");
                    mFWOptionName = iniVersion.getStringProperty("local", "option");

					if(_IsValidConfigVersion(modelStr, confVersionStr, languageStr))
					{
                        GlobalDefine.EnDeviceModelType modelType = mGlobApplication.ToModelType(modelStr, confVersionStr, languageStr);

						if((modelType == EnDeviceModelType.EnDeviceModelType550GWII2) || (modelType == EnDeviceModelType.EnDeviceModelType550GWII1))
						{
							ENABLE_SPEED_ALERT_FEATURE		= true;
							ENABLE_USER_INFO_FEATURE 		= true;
							ENABLE_TIMESYNC 				= true;
							// This only ever sets ENABLE_LANGUAGE false, and the flag was already
							// cleared at the top of onCreate. The language list therefore never
							// appears on the storage path.
							if(!languageStr.equals("Korea"))
							{
								ENABLE_LANGUAGE	= false;
							}
							ENABLE_VIDEO_QUALITY_CHANGE		= true;
							ENABLE_VIDEO_QUALITY_CHANGE_FEATURE		= true;
							ENABLE_RECORD_UNIT_TIME_FEATURE		= true;
							ENABLE_CLOUD_VOICE_ALARM_FEATURE    = true;
							if(modelType == EnDeviceModelType.EnDeviceModelType550GWII2)
							{
								ENABLE_REAR_CAMERA_FEATURE      = true;
							}
							else
							{
								ENABLE_REAR_CAMERA_FEATURE      = false;
							}

                            ENABLE_PSENSOR_FEATURE      = true;

                            ENABLE_FORMAT_MESSAGE_SHOW = true;

						}
						else
						{
							ENABLE_SPEED_ALERT_FEATURE		= true;
							ENABLE_USER_INFO_FEATURE 		= true;
							ENABLE_TIMESYNC 				= true;

                            ENABLE_PSENSOR_FEATURE      = false;
						}

                        // Storage type 3 always turns time sync off, whatever the model branch
                        // above set.
                        if(mStorageType == 3) {
                            ENABLE_TIMESYNC 				= false;
                        }
					}
					else
					{
                        int versionState = mGlobApplication.checkVersion(MODEL_NAME, modelStr, confVersionStr, languageStr);
                        String mRtn = null;
                        if(versionState == 1){
                            mRtn = getString(R.string.low_app_version_error);
                        }
                        else if(versionState == 2){
                            mRtn = getString(R.string.low_disk_version_error);
                        }
                        else if(versionState == -1){
                            mRtn = getString(R.string.low_disk_version_error);
                        }
                        else if(versionState == -3){
                            mRtn = getString(R.string.conf_file_error);
                        }
                        else if(versionState == -2){
                            mRtn = getString(R.string.conf_file_error);
                        }

                        if(mRtn != null)
                        {
                            AlertDialog.Builder alertBulider = new AlertDialog.Builder(ConfigurationWIFI_550GWIIActMain.this);
                            alertBulider.setMessage(mRtn).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    return;
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    dialogInterface.dismiss();
                                }
                            });
                            AlertDialog alert = alertBulider.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }

					}
				}
			}
		}
		
		insensitive_str	= this.getString(R.string.configuration_insensitive);
		sensitive_str	= this.getString(R.string.configuration_sensitive);
		bright_str		= this.getString(R.string.configuration_bright);
		normal_str		= this.getString(R.string.normal);
		quieter_str		= this.getString(R.string.configuration_quieter);
		louder_str		= this.getString(R.string.configuration_louder);
		
		// Persistent preferences take their starting value from the default shared preferences, so
		// these are cleared before the screen is built. Otherwise values stored in an earlier
		// session could show until the INI values are loaded over them.
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		
		// Mode 2 gets only the app screen. Mode 6 gets the firmware screen, with the Save/Cancel
		// bar in Wi-Fi mode or for storage type 3. Other storage types get no bar; each change
		// there is saved straight to the directory's INI by its listener.
		if(mConfMode == 2) 
			setPreferenceScreen(createAppPreferenceHierarchy());
		else if(mConfMode == 6) 
		{
			setPreferenceScreen(createFWPreferenceHierarchy());
			if(mWifiIpStr != null)
				add_button_preference();
			else
			{
				if(mStorageType == 3)
				{
					add_button_preference();
				}
			}
		}

		
		// Clears the store the new screen uses. It needs a preference screen to be set, which the
		// two builders above provide for modes 2 and 6.
		RemovePreviousPreference();
		
		// A negative result means a value in the INI was out of range. The activity then closes
		// with the slide animation instead of showing partial settings.
		if(InitDynamicPreference() < 0)
		{
			PTA_Application.showCustomToast(ConfigurationWIFI_550GWIIActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();	
			finish();
			
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			
			return;
		}
		
		
		// The shared-preference listener is registered only after loading. Any preference writes
		// made while InitDynamicPreference fills the widgets therefore never reach
		// onSharedPreferenceChanged and its INI writes.
		InitPreferenceEvent();
	}

	/**
	 * Second half of the Wi-Fi start-up, called from httpGetAsyncTask with the download result. A
	 * negative result closes the activity with an error toast. Otherwise it repeats the steps
	 * onCreate runs on the storage path, so a change to one sequence usually belongs in both.
	 */
	private void initMainConfiguration(int inilitalize_result)
	{
		if(inilitalize_result < 0)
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

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferences.edit().clear().commit();

		if(mConfMode == 2)
		{
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if(mConfMode == 6)
		{
			setPreferenceScreen(createFWPreferenceHierarchy());
			if(mWifiIpStr != null)
			{
				add_button_preference();
			}
			else if(mStorageType == 3)
			{
				add_button_preference();
			}
		}

		RemovePreviousPreference();

		if(InitDynamicPreference() < 0)
		{
			PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}

		InitPreferenceEvent();
	}
	/**
	 * Checks whether the camera's config version is the one this screen supports. Callers pass
	 * model, config version and language, so the parameter named modelStr holds the config
	 * version. If ToModelType maps the arguments to 550GWII1 or 550GWII2, version "1.064" gives
	 * true; "1.063", or any other model type, gives false.
	 */
	public boolean _IsValidConfigVersion(String configVersionStr, String modelStr, String copyRightStr)
	{
		boolean isValid = false;

		switch(mGlobApplication.ToModelType(configVersionStr, modelStr, copyRightStr))
		{
			case EnDeviceModelType550GWII1:
			case EnDeviceModelType550GWII2:
				if("1.064".compareTo(modelStr) == 0)
					isValid = true;

				break;

			default:
				break;
		}

		return isValid;
	}

	/**
	 * Adds a Save/Cancel bar, inflated from config_save_cancel_layout, to the bottom of the
	 * content view. It pads the list's parent by 75 dp so the last rows are not hidden behind the
	 * bar. Call it only after setPreferenceScreen, because it reaches the list view.
	 */
	public void add_button_preference()
	{
		FrameLayout rootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.BOTTOM);
		View view = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, linearLayout);

		ViewGroup parent = (ViewGroup)getListView().getParent();
		parent.setPadding(0,0,0,PTA_Application.dpTopx(75));
		View SaveBtn = view.findViewById(R.id.alarm_save);
		SaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				//save버튼 클릭시 이루어지는 이벤트
				if(mWifiIpStr != null)
				{
					// In Wi-Fi mode, Save uploads the already-saved net_config.ini. For storage
					// type 3 it only reports 3004 to the caller. In any other case the INI is
					// saved once more and the activity closes.
					mUploadAsyncTask = new UploadAsyncTask();
					mUploadAsyncTask.execute();
				}
				else if(mStorageType == 3)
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

		});

		Button cancelBtn = (Button)view.findViewById(R.id.alarm_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel버튼 클릭시 이루어지는 이벤트
				if(ConfigurationWIFI_550GWIIActMain.this.mGotoFileListBack)
				{
					// Cancel restores nothing, because each listener has already saved its change
					// to the INI. Result 200000 is set only when the caller asked to return to the
					// file list.
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}
		});
		rootView.addView(view);
	}

	/**
	 * Sends net_config.ini to the camera's /upload.cgi as a multipart POST, with a FileType field
	 * of "config" and a FileData part named config.ini. Returns 0 once the reply body has been
	 * read, and -1 when building or sending the request, or reading the reply, throws an
	 * IOException.
	 */
	public int upload_blackvue_config()
	{
		String exsistingFileName = mNetConfigIniPath;
		String lineEnd = "\r\n";
		String twoHyphens = "-----";
		String boundary = "*****";
		String Tag="BlackVue";
		String urlString="";

		// With authentication on, the id and password go into the URL and are also sent as a Basic
		// Authorization header below.
		if(PTA_Application.mIsAuthRequired)
			urlString = "http://"+mIdStr+":"+mPasswordStr+"@"+mWifiIpStr+":"+String.valueOf(mWifiPortVal)+"/upload.cgi";
		else
			urlString = "http://"+mWifiIpStr+":"+String.valueOf(mWifiPortVal)+"/upload.cgi";

		HttpURLConnection conn = null;
		FileInputStream fileInputStream = null;
		DataOutputStream dos = null;
		try
		{
			Log.e(Tag,"Inside second Method");

			fileInputStream = new FileInputStream(new File(exsistingFileName) );

			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
			if(PTA_Application.mIsAuthRequired)
				conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));

			dos = new DataOutputStream( conn.getOutputStream() );

			// Body layout as written: "-----*****" and CRLF, the FileType header, a blank line,
			// "config", then "-----*****" and CRLF again, the FileData headers, a blank line, the
			// file bytes, and a final CRLF. The Content-Type header declares the boundary as
			// "*****" alone.
			Log.d(Tag,twoHyphens + boundary + lineEnd);
			dos.writeBytes(twoHyphens + boundary + lineEnd);

			String stringData = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			Log.d(Tag,stringData);
			dos.writeBytes(stringData);
			Log.d(Tag,lineEnd);
			dos.writeBytes(lineEnd);

			Log.d(Tag,"config");
			dos.writeBytes("config");

			String fileTypeData = twoHyphens + boundary + lineEnd;
			Log.d(Tag,fileTypeData);
			dos.writeBytes(fileTypeData);

			fileTypeData = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd;
			Log.d(Tag,fileTypeData);
			dos.writeBytes(fileTypeData);
			fileTypeData = "Content-Type: application/octet-stream" + lineEnd;
			Log.d(Tag,fileTypeData);
			dos.writeBytes(fileTypeData);

			Log.d(Tag,lineEnd);
			dos.writeBytes(lineEnd);

			// create a buffer of maximum size
			int maxBufferSize = 1024*1024;
			// Each read is sized by available(), capped at 1 MiB. For a 3000-byte file the buffer
			// is 3000 bytes and one read returns 3000. Then available() is 0, a read of length 0
			// returns 0, and the loop ends. An empty file writes no bytes at all.
			int bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
			byte[] buffer = new byte[bufferSize];

			// read file and write it into form...
			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			while (bytesRead > 0)
			{
				dos.write(buffer, 0, bytesRead);
				bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}

			Log.d(Tag,lineEnd);
			dos.writeBytes(lineEnd);

			// The closing boundary is added only for firmware versions of 9.000 and above,
			// compared as floats: "9.000" and "10.10" get it, "1.064" does not.
			String strFWVersion = iniVersion.getStringProperty("firmware", "version");

			if(strFWVersion != null && Float.valueOf(strFWVersion) >= Float.valueOf("9.000"))
			{
				fileTypeData = twoHyphens + boundary + twoHyphens + lineEnd;
				Log.d(Tag,fileTypeData);
				dos.writeBytes(fileTypeData);
			}

			fileInputStream.close();

			dos.flush();
			dos.close();
		}
		catch (MalformedURLException ex)
		{
			Log.e(Tag, "error: " + ex.getMessage(), ex);
			closeUpload(conn, fileInputStream, dos);
			return -1;
		}

		catch (IOException ioe)
		{
			Log.e(Tag, "error: " + ioe.getMessage(), ioe);
			closeUpload(conn, fileInputStream, dos);
			return -1;
		}

		try
		{
			// HttpURLConnection.getInputStream throws for HTTP error statuses, so a 4xx or 5xx
			// reply ends in the catch and returns -1. Any other reply counts as success once its
			// lines have been logged.
			DataInputStream inStream = new DataInputStream(conn.getInputStream() );
			String str;
			while (( str = inStream.readLine()) != null)
			{
				Log.e(Tag,"Server Response"+str);
			}
			inStream.close();
			return 0;
		}
		catch (IOException ioex)
		{
			Log.e(Tag, "error: " + ioex.getMessage(), ioex);
			return -1;
		}
	}

	/**
	 * Builds the app-settings screen, whose root holds a single WIFISignalChecker checkbox.
	 */
	public PreferenceScreen createAppPreferenceHierarchy()
	{
		PreferenceScreen root = null;
		PreferenceManager preferenceManager = getPreferenceManager();
		root = preferenceManager.createPreferenceScreen(this);

		// The branch repeats the caller's mode test, so outside mode 2 the root comes back empty.
		if(mConfMode == 2)
		{
			PreferenceScreen screen = preferenceManager.createPreferenceScreen(this);
			screen.setTitle(getString(R.string.setting));
			screen.setSummary(getString(R.string.setting));
			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this,null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			String strWifiSignalChecker=getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(strWifiSignalChecker);
			strWifiSignalChecker=getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(strWifiSignalChecker);
			root.addPreference(WifiSignalCheckerOffCheckBox);
		}

		return root;
	}

	/**
	 * Builds the firmware screen for mode 6 from the current static flags. Each optional widget is
	 * created only when its flag is true, so its field stays null otherwise. The later loading and
	 * listener steps test the same flags before touching it.
	 */
	public PreferenceScreen createFWPreferenceHierarchy() {

		PreferenceManager preferenceManager=getPreferenceManager();
		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);
		String title;
		// 목록 항목 배열 (언어 목록은 지역값이 0, 1 이 아니면 마지막으로 읽은 배열을 그대로 사용)
		String[] entries;
		String[] entryValues;

		PTA_Application.getApplicationFullModelName(MODEL_NAME);
		root.setTitle(getString(R.string.firmware)); // 펌웨어

		{		
			//**-----------------------------------
			//** BLACKVUE 설정
			//**-----------------------------------

			if (mConfMode == 6){

				//**-----------------------------------
				//** BLACKVUE 대분류형 설정 -----기본설정
				//**-----------------------------------			
				PreferenceScreen presBasic = preferenceManager.createPreferenceScreen(this);
				presBasic.setLayoutResource(R.layout.custom_preference_screen_main);
				presBasic.setTitle(getString(R.string.BASIC_SETTING));
				presBasic.setSummary(getString(R.string.BASIC_SETTING_DESCRIPTION));
				presBasic.setIcon(R.drawable.img_setting_basic);

				//--- 기본 --- 타임존 설정				
				TimeZoneList = new CustomListPreference(this);
				TimeZoneList.setLayoutResource(R.layout.custom_preference_screen);
				TimeZoneList.setKey("TimeZone");
				TimeZoneList.setTitle(getString(R.string.BASIC_SETTING_TITLE_TIMEZONE));
				TimeZoneList.setSummary(getString(R.string.BASIC_SETTING_TITLE_TIMEZONE));
				TimeZoneList.setEntries(getResources().getStringArray(R.array.timezone_list));
				TimeZoneList.setEntryValues(getResources().getStringArray(R.array.timezone_index));
				TimeZoneList.setDialogTitle(getString(R.string.BASIC_SETTING_TITLE_TIMEZONE));
				presBasic.addPreference(TimeZoneList);

				//**-----------------------------------
				//** BLACKVUE 소분류형 설정 -----기본설정 --- 동영상설정
				PreferenceScreen psImageSetting = preferenceManager.createPreferenceScreen(this);
				psImageSetting.setLayoutResource(R.layout.custom_preference_screen);
				psImageSetting.setTitle(getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING));
				psImageSetting.setSummary(getString(R.string.resolution_quality_brightness));
				{
					//--- 기본 --- 동영상설정 --- 해상도
					ImageSettingList = new CustomListPreference(this);
					ImageSettingList.setLayoutResource(R.layout.custom_preference);
					ImageSettingList.setKey("ImageSetting");
					title = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
					ImageSettingList.setTitle(title);
					ImageSettingList.setSummary(title);
					// Only 550GWII2 gets the 550GW resolution list; every other model name,
					// 550GWII1 included, gets the single-channel list. UpdateSummary makes the
					// same choice when it picks the summary text, so the two must change together.
					if (mFWModelName.equals("550GWII2")) {
						ImageSettingList.setEntries(getResources().getStringArray(R.array.video_resolution_550GW_list));
						ImageSettingList.setEntryValues(getResources().getStringArray(R.array.video_resolution_550GW_index));
					} else {
						ImageSettingList.setEntries(getResources().getStringArray(R.array.video_resolution_list_1ch));
						ImageSettingList.setEntryValues(getResources().getStringArray(R.array.video_resolution_index_1ch));
					}
					ImageSettingList.setDialogTitle(title);
					if(ENABLE_FORMAT_MESSAGE_SHOW) {
						ImageSettingList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								String msg = getString(R.string.sdcard_reset_warning);
								CustomDialog customDialog =	new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, 0, "", msg, true, false);
								customDialog.show();

								return true;
							}
						});
					}
					psImageSetting.addPreference(ImageSettingList);

					//--- 기본설정 --- 동영상설정 --- 동영상 화질 설정
					if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
						VideoQualityList = new CustomListPreference(this);
						VideoQualityList.setLayoutResource(R.layout.custom_preference);
						VideoQualityList.setKey("VideoQuality");
						title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
						VideoQualityList.setTitle(title);
						VideoQualityList.setSummary(title);
						VideoQualityList.setEntries(getResources().getStringArray(R.array.videoprofilequality_650GW_list));
						VideoQualityList.setEntryValues(getResources().getStringArray(R.array.videoprofilequality_650GW_index));
						VideoQualityList.setDialogTitle(title);
						if (ENABLE_FORMAT_MESSAGE_SHOW) {
							VideoQualityList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
								@Override
								public boolean onPreferenceClick(Preference preference) {
									String msg = getString(R.string.sdcard_reset_warning);
									CustomDialog customDialog = new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, 0, "", msg, true, false);
									customDialog.show();

									return true;
								}
							});
						}
						psImageSetting.addPreference(VideoQualityList);
					}

					//--- 기본설정 --- 동영상설정 --- 야간 카메라 설정
					NightVisionCheckBox = new BBCheckBoxPreference(this);
					NightVisionCheckBox.setLayoutResource(R.layout.custom_preference);
					NightVisionCheckBox.setKey("NightVision");
					NightVisionCheckBox.setTitle(getString(R.string.night_vision));
					psImageSetting.addPreference(NightVisionCheckBox);

					//--- 기본 --- 동영상설정 --- 카메라 화면 밝기 설정
					BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3,
							normal_str, bright_str);
					// The seek bar runs from 1 to 5 with default 3, while the INI stores 0 to 4.
					// The loader adds one, and both writers subtract one.
					BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
					BrightnessSeekBar.setKey("Brightness");
					BrightnessSeekBar.setTitle(getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS));
					BrightnessSeekBar.setSummary(getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS));
					BrightnessSeekBar.setDialogTitle(getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS));
					BrightnessSeekBar.setPersistent(true);
					psImageSetting.addPreference(BrightnessSeekBar);
				}
				presBasic.addPreference(psImageSetting);

				//**-----------------------------------
				//** BLACKVUE 설정 --- 기본설정 --- 녹화설정
				PreferenceScreen psRecordingSetting = preferenceManager.createPreferenceScreen(this);
				psRecordingSetting.setLayoutResource(R.layout.custom_preference_screen);
				psRecordingSetting.setTitle(getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING));
				psRecordingSetting.setSummary(getString(R.string.adjust_options));
				{
					//--- 기본설정 --- 녹화설정 --- 상시 녹화
					NormalRecordCheckBox= new BBCheckBoxPreference(this);
					NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					NormalRecordCheckBox.setKey("NormalRecord");
					NormalRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_NORMALRECORD));
					psRecordingSetting.addPreference(NormalRecordCheckBox);

					//--- 기본 --- 녹화설정 --- 음성녹화
					VoiceRecordCheckBox = new BBCheckBoxPreference(this);							
					VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					VoiceRecordCheckBox.setKey("VoiceRecord");
					VoiceRecordCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_VOICERECORD));
					psRecordingSetting.addPreference(VoiceRecordCheckBox);

					//--- 기본 --- 녹화설정 --- 날짜 표시 설정
					DateDisplayCheckBox = new BBCheckBoxPreference(this);	
					DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
					DateDisplayCheckBox.setKey("DateDisplay");
					DateDisplayCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_DATETIME));
					psRecordingSetting.addPreference(DateDisplayCheckBox);

					//--- 기본 --- 녹화설정 --- 속도 단위 설정
					SpeedUnitList = new CustomListPreference(this);
					SpeedUnitList.setLayoutResource(R.layout.custom_preference);
					SpeedUnitList.setKey("SpeedUnit");
					title = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
					SpeedUnitList.setTitle(title);
					SpeedUnitList.setSummary(title);
					SpeedUnitList.setEntries(getResources().getStringArray(R.array.speedunit_list));
					SpeedUnitList.setEntryValues(getResources().getStringArray(R.array.speedunit_index));
					SpeedUnitList.setDialogTitle(title);
					psRecordingSetting.addPreference(SpeedUnitList);

					//--- 기본 --- 녹화설정 --- 상시녹화 동영상 시간 설정
					NormalRecordTimeList = new CustomListPreference(this);
					NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
					NormalRecordTimeList.setKey("NormalRecordTime");
					title = getString(R.string.video_segment_length);
					NormalRecordTimeList.setTitle(title);
					NormalRecordTimeList.setSummary(title);
					entries = getResources().getStringArray(R.array.recorddurationalways_list);
					NormalRecordTimeList.setEntries(entries);
					entryValues = getResources().getStringArray(R.array.recorddurationalways_index);
					NormalRecordTimeList.setEntryValues(entryValues);
					title = getString(R.string.video_segment_length);
					if (ENABLE_FORMAT_MESSAGE_SHOW) {
						NormalRecordTimeList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								String msg = getString(R.string.sdcard_reset_warning);
								CustomDialog customDialog = new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, 0, "", msg, true, false);
								customDialog.show();

								return true;
							}
						});
					}
					NormalRecordTimeList.setDialogTitle(title);
					// The segment-length list is always built and its value is loaded from the
					// INI. It is only added to the screen when ENABLE_RECORD_UNIT_TIME_FEATURE is
					// true.
					if (ENABLE_RECORD_UNIT_TIME_FEATURE) {
						psRecordingSetting.addPreference(NormalRecordTimeList);
					}

					//--- 기본설정 --- 녹화설정 --- 자동 주차모드 설정 설정
					AutoParkingCheckBox = new BBCheckBoxPreference(this);
					AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
					AutoParkingCheckBox.setKey("AutoParking");
					AutoParkingCheckBox.setTitle(getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING));
					psRecordingSetting.addPreference(AutoParkingCheckBox);
				}				
				presBasic.addPreference(psRecordingSetting);
				root.addPreference(presBasic);

				// Added to the recording sub-screen after that screen was placed under presBasic;
				// the item still appears there.
				if (ENABLE_REAR_CAMERA_FEATURE) {
					//--- 기본설정 --- 녹화설정 --- 후방 카메라 화면 회전 설정
					RearCameraRotateRecordCheckBox = new BBCheckBoxPreference(this);
					RearCameraRotateRecordCheckBox.setLayoutResource(R.layout.custom_preference);
					RearCameraRotateRecordCheckBox.setKey("RearRec");
					RearCameraRotateRecordCheckBox.setTitle(getString(R.string.rear_camera_180_rotation));
					psRecordingSetting.addPreference(RearCameraRotateRecordCheckBox);
				}

				//**-----------------------------------
				//** BLACKVUE 대분류형 설정 -----감지 센서 설정
				//**-----------------------------------			
				PreferenceScreen presSensitivity = preferenceManager.createPreferenceScreen(this);
				presSensitivity.setLayoutResource(R.layout.custom_preference_screen_main);
				presSensitivity.setTitle(getString(R.string.SENSITIVITY_SETTING));
				presSensitivity.setSummary(getString(R.string.SENSITIVITY_SETTING_DESCRIPTION));
				presSensitivity.setIcon(R.drawable.img_setting_sensitivity);
				{
					//**-----------------------------------
					//** BLACKVUE 소분류형 설정 -----감지 센서 설정 --- 노멀 G 센서
					PreferenceScreen psNormalGsensorSetting = preferenceManager.createPreferenceScreen(this);
					psNormalGsensorSetting.setLayoutResource(R.layout.custom_preference_screen);
					psNormalGsensorSetting.setTitle(getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR));
					{
						//--- 이벤트 녹화 --- NormalSensor1
						NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0,
								insensitive_str, sensitive_str);
						// Sensor seek bars run from 0 to 100. Their keys are the INI key names,
						// and onSharedPreferenceChanged relies on that when it writes each
						// persisted value back into Tab2.
						NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
						NormalGSensorTopBottomSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
						NormalGSensorTopBottomSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
						NormalGSensorTopBottomSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
						NormalGSensorTopBottomSeekBar.setPersistent(true);
						psNormalGsensorSetting.addPreference(NormalGSensorTopBottomSeekBar);

						//--- 이벤트 녹화 --- NormalSensor2 
						NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0,
								insensitive_str, sensitive_str);								
						NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
						NormalGSensorLeftRightSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
						NormalGSensorLeftRightSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));								
						NormalGSensorLeftRightSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
						NormalGSensorLeftRightSeekBar.setPersistent(true);
						psNormalGsensorSetting.addPreference(NormalGSensorLeftRightSeekBar);

						//--- 이벤트 녹화 --- NormalSensor3
						NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0,
								insensitive_str, sensitive_str);							
						NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
						NormalGSensorFrontBackSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
						NormalGSensorFrontBackSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));							
						NormalGSensorFrontBackSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
						NormalGSensorFrontBackSeekBar.setPersistent(true);
						psNormalGsensorSetting.addPreference(NormalGSensorFrontBackSeekBar);
					}
					presSensitivity.addPreference(psNormalGsensorSetting);

					//**-----------------------------------
					//** BLACKVUE 소분류형 설정 -----감지 센서 설정 --- 파킹 G 센서	
					PreferenceScreen psParkingGSensorSetting = preferenceManager.createPreferenceScreen(this);
					psParkingGSensorSetting.setLayoutResource(R.layout.custom_preference_screen);
					psParkingGSensorSetting.setTitle(getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR));
					{
						//--- 이벤트 녹화 --- ParkingSensor1
						ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0,
								insensitive_str, sensitive_str);					
						ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
						ParkingGSensorTopBottomSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
						ParkingGSensorTopBottomSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));							
						ParkingGSensorTopBottomSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));
						ParkingGSensorTopBottomSeekBar.setPersistent(true);
						psParkingGSensorSetting.addPreference(ParkingGSensorTopBottomSeekBar);

						//--- 이벤트 녹화 --- ParkingSensor2 
						ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0,
								insensitive_str, sensitive_str);						
						ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
						ParkingGSensorLeftRightSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
						ParkingGSensorLeftRightSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));								
						ParkingGSensorLeftRightSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR));
						ParkingGSensorLeftRightSeekBar.setPersistent(true);
						psParkingGSensorSetting.addPreference(ParkingGSensorLeftRightSeekBar);

						//--- 이벤트 녹화 --- ParkingSensor3
						ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, 
								insensitive_str, sensitive_str);						
						ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
						ParkingGSensorFrontBackSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
						ParkingGSensorFrontBackSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));							
						ParkingGSensorFrontBackSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB));
						ParkingGSensorFrontBackSeekBar.setPersistent(true);
						psParkingGSensorSetting.addPreference(ParkingGSensorFrontBackSeekBar);
					}
					presSensitivity.addPreference(psParkingGSensorSetting);

					//**-----------------------------------
					//** BLACKVUE 소분류형 설정 -----감지 센서 설정 --- MOD 설정	
					PreferenceScreen psMODSetting = preferenceManager.createPreferenceScreen(this);
					psMODSetting.setLayoutResource(R.layout.custom_preference_screen);
					psMODSetting.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
					{
						MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str,
								sensitive_str);
						MotionDetectionSeekBar.setKey("MOTIONSENSOR");
						MotionDetectionSeekBar.setTitle(getString(R.string.SENSITIVITY_SETTING_MOD));
						MotionDetectionSeekBar.setSummary(getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB));	
						MotionDetectionSeekBar.setDialogTitle(getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION));
						MotionDetectionSeekBar.setPersistent(true);
						psMODSetting.addPreference(MotionDetectionSeekBar);
					}
					presSensitivity.addPreference(psMODSetting);
					
					//**-----------------------------------
					//** BLACKVUE 소분류형 설정 -----감지 센서 설정 --- 과속경고 설정
					//**-----------------------------------
					if(ENABLE_SPEED_ALERT_FEATURE) {
						// Starts with zero limits and mode 0; InitDynamicPreference replaces these
						// with the INI values.
						SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
						SpeedAlertDialog.setKey("SENS_SPEEDALERT");
						title = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
						SpeedAlertDialog.setTitle(title);
						SpeedAlertDialog.setSummary(title);
						SpeedAlertDialog.setDialogTitle(title);
						SpeedAlertDialog.setPersistent(true);
						presSensitivity.addPreference(SpeedAlertDialog);
					}
				}
				root.addPreference(presSensitivity);	

				
				//**-----------------------------------
				//** BLACKVUE 대분류형 설정 -----기타 설정
				//**-----------------------------------
				PreferenceScreen presEtcetera=preferenceManager.createPreferenceScreen(this);
				presEtcetera.setLayoutResource(R.layout.custom_preference_screen_main);
				presEtcetera.setTitle(getString(R.string.ETCETERA_SETTING));
				presEtcetera.setSummary(getString(R.string.ETCETERA_SETTING_DESCRIPTION));
				presEtcetera.setIcon(R.drawable.img_setting_others);
				{
					//--- 기타 --- LED2
					LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
					// Maps to Tab3/LED2, where "1" means on.
					LEDRecordStateCheckBox.setKey("LED2");
					LEDRecordStateCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW));
					presEtcetera.addPreference(LEDRecordStateCheckBox);

					//--- 기타 --- LED NEW 주차 및 녹화 LED 설정
					PreferenceScreen psLEDSetting=preferenceManager.createPreferenceScreen(this);
					psLEDSetting.setLayoutResource(R.layout.custom_preference_screen);
					psLEDSetting.setTitle(getString(R.string.front_camera_led_on_off));
					psLEDSetting.setSummary(getString(R.string.normal_parking));						
					{
						//--- 일반모드 LED 컬러
						LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
						// The LED checkboxes have no key, so the framework persists nothing for
						// them. Their state comes only from the NORMALCOLOR, PARKINGCOLOR and
						// RearLED INI values and from their change listeners.
						title = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
						LEDNormalModeColorCheckBox.setTitle(title);
						psLEDSetting.addPreference(LEDNormalModeColorCheckBox);

						//--- 주차모드 LED 컬러 
						LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
						title = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
						LEDParkingModeColorCheckBox.setTitle(title);
						psLEDSetting.addPreference(LEDParkingModeColorCheckBox);						
					}
					presEtcetera.addPreference(psLEDSetting);

					if (ENABLE_REAR_CAMERA_FEATURE) {
						//--- 기타 --- LED NEW --- 후방 카메라 LED 설정
						LEDRearCheckBox = new BBCheckBoxPreference(this);
						title = getString(R.string.rear_camera_led_on_off);
						LEDRearCheckBox.setTitle(title);
						presEtcetera.addPreference(LEDRearCheckBox);
					}

					if (ENABLE_PSENSOR_FEATURE) {
						title = getString(R.string.proximity_sensor);
						PSensorSettingList = new CustomListPreference(this);
						PSensorSettingList.setLayoutResource(R.layout.custom_preference_screen);
						PSensorSettingList.setKey("PSENSOR");
						PSensorSettingList.setTitle(title);
						PSensorSettingList.setSummary(title);
						entries = getResources().getStringArray(R.array.psensor_feature_list);
						PSensorSettingList.setEntries(entries);
						entryValues = getResources().getStringArray(R.array.psensor_feature_index);
						PSensorSettingList.setEntryValues(entryValues);
						PSensorSettingList.setDialogTitle(title);
						presEtcetera.addPreference(PSensorSettingList);
					}

					//--- 기타 설정 --- 스피커 설정
					PreferenceScreen psSpeakerSetting=preferenceManager.createPreferenceScreen(this);
					psSpeakerSetting.setLayoutResource(R.layout.custom_preference_screen);	
					psSpeakerSetting.setTitle(getString(R.string.ETCETERA_SETTING_SPEAKER));
					psSpeakerSetting.setSummary(getString(R.string.adjust_selections));
					{
						//--- 기타 설정 --- 스피커 설정 --- 음성가이드 설정(오디오)
						StartGuideCheckBox = new BBCheckBoxPreference(this);
						StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
						StartGuideCheckBox.setKey("STARTVOICE");
						StartGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART));
						psSpeakerSetting.addPreference(StartGuideCheckBox);

						//--- 기타 설정 --- 스피커 설정 --- 상시 녹화 시작 음성(상시 녹화 시작)
						NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
						NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
						NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
						NormalRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART));
						psSpeakerSetting.addPreference(NormalRecordStartCheckBox);

						//--- 기타 설정 --- 스피커 설정 --- 이벤트 녹화 시작 음성(이벤트 발생)
						EventRecordStartCheckBox = new BBCheckBoxPreference(this);
						EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
						EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
						EventRecordStartCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART));
						psSpeakerSetting.addPreference(EventRecordStartCheckBox);

						//--- 기타 설정 --- 스피커 설정 --- 녹화 모드 변경 음성
						RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
						RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
						RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
						RecordModeChangeCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE));
						psSpeakerSetting.addPreference(RecordModeChangeCheckBox);

						//--- 기타 설정 --- 스피커 설정 --- 음성가이드 설정(오디오)(끝내기)
						FinishGuideCheckBox = new BBCheckBoxPreference(this);
						FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
						FinishGuideCheckBox.setKey("ENDVOICE");
						FinishGuideCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND));		
						psSpeakerSetting.addPreference(FinishGuideCheckBox);

						if(ENABLE_SPEED_ALERT_FEATURE) {
							//--- 기타 설정 --- 스피커 설정 --- 속도 제한 알림 음성
							SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
							SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
							SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
							SpeedAlertVoiceCheckBox.setTitle(getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE));
							psSpeakerSetting.addPreference(SpeedAlertVoiceCheckBox);
						}
					}
					presEtcetera.addPreference(psSpeakerSetting);

					//--- 기타 설정 --- 스피커 볼륨 조절
					VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str,
							louder_str);								
					// Persisted as an int under VOLUME; onSharedPreferenceChanged copies it to
					// Tab3/VOLUME.
					VolumeSeekBar.setKey("VOLUME");
					VolumeSeekBar.setTitle(getString(R.string.ETCETERA_SETTING_VOLUME));
					VolumeSeekBar.setSummary(getString(R.string.ETCETERA_SETTING_VOLUME));
					VolumeSeekBar.setDialogTitle(getString(R.string.ETCETERA_SETTING_VOLUME));
					VolumeSeekBar.setPersistent(true);
					presEtcetera.addPreference(VolumeSeekBar);

					if (ENABLE_USER_INFO_FEATURE) {
						//--- 사용자 정보 설정
						mUserInfoDialog = new UserInfoDialog(this, "");
						mUserInfoDialog.setKey("USER_INFO_TEXT");
						title = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
						mUserInfoDialog.setTitle(title);
						mUserInfoDialog.setSummary(title);
						mUserInfoDialog.setDialogTitle(title);
						mUserInfoDialog.setPersistent(true);
						mUserInfoDialog.setEnableSmallLetter(true);
						presEtcetera.addPreference(mUserInfoDialog);
					}
				}
				root.addPreference(presEtcetera);

				//--- 블랙뷰 WIFI 설정 --- 
				PreferenceScreen presAuth=preferenceManager.createPreferenceScreen(this);
				presAuth.setLayoutResource(R.layout.custom_preference_screen_main);
				presAuth.setTitle(getString(R.string.AUTH_SETTING));
				presAuth.setSummary(getString(R.string.AUTH_SETTING_DESCRIPTION));
				presAuth.setIcon(R.drawable.img_setting_wifiud);
				{
					OnStartCheckBox = new BBCheckBoxPreference(this);
					OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
					OnStartCheckBox.setKey("onstart");
					title = getString(R.string.WIFI_SETTING_CONF_ONSTART);
					OnStartCheckBox.setTitle(title);
					title = getString(R.string.WIFI_SETTING_CONF_ONSTART_SUMMARY);
					OnStartCheckBox.setSummary(title);
					presAuth.addPreference(OnStartCheckBox);

					OnWifiSleepModeCheckBox = new BBCheckBoxPreference(this);
					OnWifiSleepModeCheckBox.setLayoutResource(R.layout.custom_preference);
					OnWifiSleepModeCheckBox.setKey("WifiSleepMode");
					title = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE);
					OnWifiSleepModeCheckBox.setTitle(title);
					title = getString(R.string.WIFI_SETTING_CONF_SLEEPMODE_SUMMARY);
					OnWifiSleepModeCheckBox.setSummary(title);
					presAuth.addPreference(OnWifiSleepModeCheckBox);

					//--- 블랙뷰 WIFI 설정 --- AP 설정
					mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
					// The preference enforces 5 to 32 characters for the SSID and 8 to 32 for the
					// password. Its change listener receives the pair as "ssid####password".
					mAPAuthConfiguration.setAuthMode(1);
					mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
					mAPAuthConfiguration.setWifiSSIDLimit(5, 32);
					mAPAuthConfiguration.setWifiPasswordLimit(8, 32);
					mAPAuthConfiguration.setWifiSSIDMultiLanguage(true);
					String apaTitle = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
					mAPAuthConfiguration.setTitle(apaTitle);
					mAPAuthConfiguration.setDialogTitle(apaTitle, true);;
					mAPAuthConfiguration.setSummary(getString(R.string.AP_AUTH_SETTING_DESC_LOGIN));
					presAuth.addPreference(mAPAuthConfiguration);
				}
				root.addPreference(presAuth);

				//**-----------------------------
				//** 블랙뷰 클라우드 설정
				//**-----------------------------
				PreferenceScreen presCloud=preferenceManager.createPreferenceScreen(this);
				presCloud.setLayoutResource(R.layout.custom_preference_screen_main);
				presCloud.setTitle(getString(R.string.CLOUD_SETTING));
				presCloud.setSummary(getString(R.string.CLOUD_SETTING_DESCRIPTION));
				presCloud.setIcon(R.drawable.img_setting_cloud);
				{
					//--- 블랙뷰 클라우드 설정 --- 클라우드 서비스 사용 여부 
					OnCloudServiceCheckBox = new BBCheckBoxPreference(this);
					OnCloudServiceCheckBox.setKey("CloudService");
					title = getString(R.string.CLOUD_SETTING_CONF_USE_SERVICE);
					OnCloudServiceCheckBox.setTitle(title);
					presCloud.addPreference(OnCloudServiceCheckBox);
				}

				//--- 블랙뷰 클라우드 설정 --- 클라우드 AP 설정 설정
				{
					// Receives the shared manager, which is null unless the Wi-Fi path found a
					// 550GWII model. The preference is configured in every mode but added to the
					// screen only in Wi-Fi mode. Its change listener is still attached in
					// InitPreferenceEvent.
					mCloudAPAuthConfiguration = new CloudAPAuthConfigurationPreference(this, null, mCommuManager);
					mCloudAPAuthConfiguration.setAuthMode(2);
					title = getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN);
					mCloudAPAuthConfiguration.setTitle(title);
					mCloudAPAuthConfiguration.setDialogTitle(title, true);;
					mCloudAPAuthConfiguration.setSummary(getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_DESC_LOGIN));

					mCloudAPAuthConfiguration.setModelName(MODEL_NAME);
					mCloudAPAuthConfiguration.setCloudSSIDLimit(0, 32);
					mCloudAPAuthConfiguration.setCloudPasswordLimit(0, 32);
					mCloudAPAuthConfiguration.setCloudSSIDMultiLanguage(true);
					if (mWifiIpStr != null) {
						presCloud.addPreference(mCloudAPAuthConfiguration);	
					}					
				}

				{
					PreferenceScreen psCloudAlarmSetting=preferenceManager.createPreferenceScreen(this);
					psCloudAlarmSetting.setTitle(getString(R.string.CLOUD_SETTING_ALARM));
					psCloudAlarmSetting.setSummary(getString(R.string.CLOUD_SETTING_ALARM_INFO));

					//--- 블랙뷰 클라우드 설정 --- Manual 녹화 시작 알림
					AlarmManualCheckBox = new BBCheckBoxPreference(this);
					AlarmManualCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmManualCheckBox.setKey("AlarmManual");
					title = getString(R.string.CLOUD_SETTING_ALARM_MANUAL);
					AlarmManualCheckBox.setTitle(title);
					psCloudAlarmSetting.addPreference(AlarmManualCheckBox);

					//--- 블랙뷰 클라우드 설정 --- 주차모드 녹화 시작 알림
					AlarmParkingCheckBox = new BBCheckBoxPreference(this);
					AlarmParkingCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkingCheckBox.setKey("AlarmParking");
					title = getString(R.string.SENSITIVITY_SETTING_MOD);
					AlarmParkingCheckBox.setTitle(title);
					psCloudAlarmSetting.addPreference(AlarmParkingCheckBox);					
					//--- 블랙뷰 클라우드 설정 --- 주차모드 이벤트 녹화 알림
					AlarmParkEventCheckBox = new BBCheckBoxPreference(this);
					AlarmParkEventCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkEventCheckBox.setKey("AlarmParkEvent");
					title = getString(R.string.CLOUD_SETTING_ALARM_PARKEVENT);
					AlarmParkEventCheckBox.setTitle(title);
					psCloudAlarmSetting.addPreference(AlarmParkEventCheckBox);	
					//--- 블랙뷰 클라우드 설정 --- 이벤트 녹화 알림
					AlarmEventCheckBox = new BBCheckBoxPreference(this);
					AlarmEventCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmEventCheckBox.setKey("AlarmEvent");
					title = getString(R.string.CLOUD_SETTING_ALARM_EVENT);
					AlarmEventCheckBox.setTitle(title);
					psCloudAlarmSetting.addPreference(AlarmEventCheckBox);

					//--- 블랙뷰 클라우드 설정 --- 속도 경고
					AlarmSpeedCheckBox = new BBCheckBoxPreference(this);
					AlarmSpeedCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmSpeedCheckBox.setKey("AlarmSpeed");
					title = getString(R.string.CLOUD_SETTING_ALARM_SPEED);
					AlarmSpeedCheckBox.setTitle(title);
					psCloudAlarmSetting.addPreference(AlarmSpeedCheckBox);	

					//--- 블랙뷰 클라우드 설정 --- 파킹 IN/OUT 설정
					AlarmParkInOutCheckBox = new BBCheckBoxPreference(this);
					AlarmParkInOutCheckBox.setLayoutResource(R.layout.custom_preference);
					AlarmParkInOutCheckBox.setKey("AlarmParkInOut");
					title = getString(R.string.CLOUD_SETTING_ALARM_PARK_IN_OUT);
					AlarmParkInOutCheckBox.setTitle(title);
					psCloudAlarmSetting.addPreference(AlarmParkInOutCheckBox);					
					presCloud.addPreference(psCloudAlarmSetting);
				}

				// Built only when ENABLE_LANGUAGE is true. Given how onCreate sets the flag, that
				// means Wi-Fi mode, non-Korea firmware and a device config version of 1001 or
				// later. Region 0 and region 1 each choose their own language arrays.
				if (ENABLE_LANGUAGE) {
					//--- 언어 변경 설정

					LanguageList = new CustomListPreference(this, true, true);
					title = getString(R.string.language_change);
					LanguageList.setTitle(title);
					title = getString(R.string.wifi_auto_sync_summary);
					LanguageList.setSummary(title);
					// region is used without a null check, so the version file must contain
					// [firmware] region whenever the language list is built.
					String region = iniVersion.getStringProperty("firmware", "region");
					if (region.equalsIgnoreCase("0")) {
						entries = getResources().getStringArray(R.array.language_list);
						entryValues = getResources().getStringArray(R.array.language_index);

					} else if (region.equalsIgnoreCase("1")) {
						entries = getResources().getStringArray(R.array.language_se_asia_list);
						entryValues = getResources().getStringArray(R.array.language_se_asia_index);

					}
					LanguageList.setEntries(entries);
					LanguageList.setEntryValues(entryValues);
					title = getString(R.string.language_change);
					LanguageList.setDialogTitle(title);
					root.addPreference(LanguageList);
				}
			}
		}

		return root;
	}

	/**
	 * PreferenceScreen 의 SharedPreferences 에 저장된 값을 모두 지운다.
	 */
	public void RemovePreviousPreference() {

		PreferenceScreen preferenceScreen = getPreferenceScreen();
		SharedPreferences sharedPreferences = preferenceScreen.getSharedPreferences();

		// commit writes synchronously, so the store is already empty when InitDynamicPreference
		// starts filling the widgets.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Preference 의 summary 를 주어진 값으로 갱신하는 함수.
	 * 설정된 summary 는 리스트 항목이나 text 형태로 보여진다.
	 * @param type Preference 의 Type
	 * @param sum  text 형태로 그대로 보여지는 Preference 의 summary 인자.
	 * @param value	리스트 항목의 index 또는 수치로 보여지는 Preference 의 summary 인자.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY type, String sum, int value) {
		// Categories without a case here fall to default and change nothing, for example
		// E_NormalRecord, E_NightVision, E_STARTVOICE and E_LanguageSelect; most checkbox calls
		// therefore only change the checked state. Index-based cases read straight from the
		// arrays, so callers must keep value within the list length.
		switch (type) {
			case E_BlackVueWiFiSignal:
				WifiSignalCheckerOffCheckBox.setSummary(sum);
				break;
			case E_TimeZone:
				PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);

				// The raw INI time-zone value is converted to a list position before the lookup;
				// the loader uses the same conversion when it sets the list value.
				value = PTA_Application.changeTimezoneindex(value);
				String show = PreferenceTextArray[value];
				TimeZoneList.setSummary(show);
				break;
			case E_ImageSetting:
				if( mFWModelName.equals("550GWII2") )
					PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_550GW_list);
				else
					PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list_1ch);
				show = PreferenceTextArray[value];
				ImageSettingList.setSummary(show);
				break;
			case E_VideoQuality:
				if( ENABLE_VIDEO_QUALITY_CHANGE_FEATURE ) {
					PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_650GW_list);
					show = PreferenceTextArray[value];
					VideoQualityList.setSummary(show);
				}
				break;
			case E_Brightness:
				BrightnessSeekBar.setSummary(String.valueOf(value));
				break;
			case E_SpeedUnit:
				PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
				show = PreferenceTextArray[value];
				SpeedUnitList.setSummary(show);
				break;

			case E_NormalRecordTime:
				NormalRecordTimeList.setSummary(sum);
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
				SpeedAlertDialog.setSummary(sum);
				break;
			case E_VOLUME:
				VolumeSeekBar.setSummary(String.valueOf(value));
				break;

			case E_USERINFO:
				mUserInfoDialog.setSummary(sum);
				break;
			case E_PSensor_Setting:
				PreferenceTextArray = getResources().getStringArray(R.array.psensor_feature_list);
				show = PreferenceTextArray[value];
				PSensorSettingList.setSummary(show);
				break;
			default:
				break;
		}
	}

    /**
     * Reads the config INI into the widgets built for the current mode. Returns 0 on success, or
     * -2 when the time zone or any range-checked number is out of range, which makes the caller
     * close the activity. A missing key that has no default, or a non-number outside the time-zone
     * and PSENSOR parses, makes the call throw instead.
     */
    public int InitDynamicPreference() {
        if (mWifiIpStr != null) {
            // In Wi-Fi mode this is the downloaded copy; otherwise it is the directory file chosen
            // in onCreate.
            File iniFile = new File(mNetConfigIniPath);
            iniFile.exists();
            iniConfig = new INIFile(iniFile.getPath());
        } else {
            iniConfig = new INIFile(mSDConfigIniPath);
        }
        // The listeners save through this same object, so every later save uses UTF-8.
        iniConfig.setSaveUTF8(true);
        // mode 2: app (player) settings
        if (mConfMode == 2) {
            ReadDefaultPlayerConfig();
            String strWifiSignalMode = ReadWIFISignalCheckerConfig();
            WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");
            // A stored "1" means the checker is off, so the box is unchecked. A missing key (null)
            // counts as on.
            if (strWifiSignalMode != null && strWifiSignalMode.compareTo("1") == 0) {
                WifiSignalCheckerOffCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
            } else {
                WifiSignalCheckerOffCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
            }
        }
        // mode 6: dashcam settings from the config ini
        if (mConfMode == 6) {
            // Tab1 holds basic settings, Tab2 the sensitivities and speed alert, and Tab3 LEDs,
            // voices, volume, user text and PSENSOR. The Wifi and Cloud sections hold access-point
            // and cloud values.
            String strTimeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
            String strImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
            String strBrightness = iniConfig.getStringProperty("Tab1", "Brightness");
            String strNormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
            String strVoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
            iniConfig.getStringProperty("Tab1", "RearPower");
            iniConfig.getStringProperty("Tab1", "RearRec");
            String strRearCameraRotateRecord = iniConfig.getStringProperty("Tab1", "RearRotate");
            String strDateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
            String strSpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
            String strNormalRecordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
            String strAutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
            String night_vision_enabled = iniConfig.getStringProperty("Tab1", "NightVision");
            if (night_vision_enabled == null)
                night_vision_enabled = "0";

            int nSelectedTimeZoneIndex;
            // TabBasic
            try {
                // Valid time-zone values are 0 to 398. Anything else, or a non-number, rejects the
                // whole file with -2.
                nSelectedTimeZoneIndex = Integer.parseInt(strTimeZone);
                if ((nSelectedTimeZoneIndex > 398) || (nSelectedTimeZoneIndex < 0)) {
                    return -2;
                }
            } catch (java.lang.NumberFormatException e) {
                return -2;
            }
            // setValueIndex needs the converted list position. mSelectedTimeZone keeps the raw INI
            // value, because the listener compares it with raw entry values.
            TimeZoneList.setValueIndex(PTA_Application.changeTimezoneindex(nSelectedTimeZoneIndex));
            mSelectedTimeZone = nSelectedTimeZoneIndex;
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", nSelectedTimeZoneIndex);
            // Language Setting
            if (ENABLE_LANGUAGE) {
                // The firmware language from the version file is looked up in language_string; a
                // match at position 2, for example, selects the third list entry. With no match
                // the list value stays unset, and count is reset to 0 for a summary call that has
                // no case for this category.
                String strLanguage = iniVersion.getStringProperty("firmware", "language");
                String[] strLanguages = getResources().getStringArray(R.array.language_string);
                int count = 0;
                for (String lang : strLanguages) {
                    if (strLanguage.equals(lang)) {
                        LanguageList.setValueIndex(count);
                        break;
                    }
                    count++;
                }
                // unknown language falls back to the first entry
                if (count >= strLanguages.length) {
                    count = 0;
                }
                UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", count);
            }
            // Image setting
            int nSelectedImageSettingIndex = Integer.parseInt(strImageSetting);
            // Only indices 0 to 3 pass. The index is both the list position and the UpdateSummary
            // array index, so the chosen resolution array needs at least four entries.
            if ((nSelectedImageSettingIndex > 3) || (nSelectedImageSettingIndex < 0)) {
                return -2;
            }
            ImageSettingList.setValueIndex(nSelectedImageSettingIndex);
            UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", nSelectedImageSettingIndex);

            // Video Quality setting
            if (ENABLE_VIDEO_QUALITY_CHANGE_FEATURE) {
                String strVideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
                // A missing VideoQuality key defaults to 2; a value that is present must be 0 to
                // 2.
                int nSelectedVideoQuality = 2;
                if (strVideoQuality != null) {
                    nSelectedVideoQuality = Integer.parseInt(strVideoQuality);
                    if ((nSelectedVideoQuality > 2) || (nSelectedVideoQuality < 0)) {
                        return -2;
                    }
                }
                VideoQualityList.setValueIndex(nSelectedVideoQuality);
                UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", nSelectedVideoQuality);
            }
            // NightVision "1" means checked; a missing key was defaulted to "0" above.
            if(night_vision_enabled.compareTo("1") == 0){
                NightVisionCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, getString(R.string.enabled), 0);
            } else {
                NightVisionCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NightVision, getString(R.string.disabled), 0);
            }
            // Brightness is stored as 0 to 4 and shown as 1 to 5: a stored "2" puts the seek bar
            // at 3.
            int nSelectedBrightnessSetting = Integer.parseInt(strBrightness);
            if ((nSelectedBrightnessSetting > 4) || (nSelectedBrightnessSetting < 0)) {
                return -2;
            }
            nSelectedBrightnessSetting = nSelectedBrightnessSetting + 1; // stored value is zero-based
            BrightnessSeekBar.setPos(nSelectedBrightnessSetting);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", nSelectedBrightnessSetting);
            // For NormalRecord, VoiceRecord, DateDisplay and AutoParking, a stored "0" means on.
            // That is the reverse of the Tab3 voice keys, which use "1" for on. The listeners
            // write the same encodings back.
            if (strNormalRecord.compareTo("0") == 0) {
                NormalRecordCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
            } else {
                NormalRecordCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
            }

            if (strVoiceRecord.compareTo("0") == 0) {
                VoiceRecordCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
            } else {
                VoiceRecordCheckBox.setChecked(false);
                VoiceRecordCheckBox.setSummary("FALSE");
                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
            }
            if (ENABLE_REAR_CAMERA_FEATURE) {
                // RearRotate uses "0" for unchecked and any other value for checked.
                if (strRearCameraRotateRecord.compareTo("0") == 0) {
                    RearCameraRotateRecordCheckBox.setChecked(false);
                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.disabled), 0);
                } else {
                    RearCameraRotateRecordCheckBox.setChecked(true);
                    UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.enabled), 0);
                }
            }
            if (strDateDisplay.compareTo("0") == 0) {
                DateDisplayCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
            } else {
                DateDisplayCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
            }
            int nSelectedSpeedUnit = Integer.parseInt(strSpeedUnit);
            // Speed unit indices 0 to 2 are accepted.
            if ((nSelectedSpeedUnit > 2) || (nSelectedSpeedUnit < 0)) {
                return -2;
            }
            SpeedUnitList.setValueIndex(nSelectedSpeedUnit);
            UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", nSelectedSpeedUnit);
            int nSelectedNormalRecordTime = Integer.parseInt(strNormalRecordTime);
            // The segment length is kept as its string and must be 1, 2 or 3. It is set as the
            // list value, not as an index, so it must match an entry of
            // recorddurationalways_index.
            if ((nSelectedNormalRecordTime > 3) || (nSelectedNormalRecordTime < 1)) {
                return -2;
            }
            NormalRecordTimeList.setValue(strNormalRecordTime);
            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, strNormalRecordTime, 0);

            if (strAutoParking.compareTo("0") == 0) {
                AutoParkingCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
            } else {
                AutoParkingCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
            }

            // TabSensitivity
            String strNormalGSensorTopBottom = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
            String strNormalGSensorLeftRight = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
            String strNormalGSensorFrontBack = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
            String strParkingGSensorTopBottom = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
            String strParkingGSensorLeftRight = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
            String strParkingGSensorFrontBack = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
            String strMotionDetection = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
            String strSpeedAlert = iniConfig.getStringProperty("Tab2", "SpeedAlert");
            String strSpeedAlertKm = iniConfig.getStringProperty("Tab2", "kmLimit");
            String strSpeedAlertMile = iniConfig.getStringProperty("Tab2", "mileLimit");

            int nSelectedNormalGSensorTopBottom = Integer.parseInt(strNormalGSensorTopBottom);
            // Each Tab2 sensor value must be 0 to 100, the seek bars' range. The first value
            // outside it stops loading with -2 and leaves every later widget unset.
            if ((nSelectedNormalGSensorTopBottom > 100) || (nSelectedNormalGSensorTopBottom < 0)) {
                return -2;
            }
            NormalGSensorTopBottomSeekBar.setPos(nSelectedNormalGSensorTopBottom);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", nSelectedNormalGSensorTopBottom);
            int nSelectedNormalGSensorLeftRight = Integer.parseInt(strNormalGSensorLeftRight);
            if ((nSelectedNormalGSensorLeftRight > 100) || (nSelectedNormalGSensorLeftRight < 0)) {
                return -2;
            }
            NormalGSensorLeftRightSeekBar.setPos(nSelectedNormalGSensorLeftRight);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", nSelectedNormalGSensorLeftRight);

            int nSelectedNormalGSensorFrontBack = Integer.parseInt(strNormalGSensorFrontBack);
            if ((nSelectedNormalGSensorFrontBack > 100) || (nSelectedNormalGSensorFrontBack < 0)) {
                return -2;
            }
            NormalGSensorFrontBackSeekBar.setPos(nSelectedNormalGSensorFrontBack);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", nSelectedNormalGSensorFrontBack);

            int nSelectedParkingGSensorTopBottom = Integer.parseInt(strParkingGSensorTopBottom);
            if ((nSelectedParkingGSensorTopBottom > 100) || (nSelectedParkingGSensorTopBottom < 0)) {
                return -2;
            }
            ParkingGSensorTopBottomSeekBar.setPos(nSelectedParkingGSensorTopBottom);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", nSelectedParkingGSensorTopBottom);

            int nSelectedParkingGSensorLeftRight = Integer.parseInt(strParkingGSensorLeftRight);
            if ((nSelectedParkingGSensorLeftRight > 100) || (nSelectedParkingGSensorLeftRight < 0)) {
                return -2;
            }
            ParkingGSensorLeftRightSeekBar.setPos(nSelectedParkingGSensorLeftRight);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", nSelectedParkingGSensorLeftRight);

            int nSelectedParkingGSensorFrontBack = Integer.parseInt(strParkingGSensorFrontBack);
            if ((nSelectedParkingGSensorFrontBack > 100) || (nSelectedParkingGSensorFrontBack < 0)) {
                return -2;
            }
            ParkingGSensorFrontBackSeekBar.setPos(nSelectedParkingGSensorFrontBack);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", nSelectedParkingGSensorFrontBack);

            int nSelectedMotionDetection = Integer.parseInt(strMotionDetection);
            if ((nSelectedMotionDetection > 100) || (nSelectedMotionDetection < 0)) {
                return -2;
            }
            MotionDetectionSeekBar.setPos(nSelectedMotionDetection);
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", nSelectedMotionDetection);
            // Missing speed-alert keys default to mode 2 and zero limits, and the mode reaches the
            // preference before its 0 to 3 range check. Mode 0 shows the km limit, mode 1 the mile
            // limit, and 2 or 3 show off; for example, mode 0 with kmLimit 100 shows "100"
            // followed by the kilometer label.
            if (ENABLE_SPEED_ALERT_FEATURE) {
                if (strSpeedAlert == null)
                    strSpeedAlert = "2";
                if (strSpeedAlertKm == null)
                    strSpeedAlertKm = "0";
                if (strSpeedAlertMile == null)
                    strSpeedAlertMile = "0";
                SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(strSpeedAlert));
                SpeedAlertDialog.setSpeedAlertValInfo(strSpeedAlertKm, strSpeedAlertMile);
                int nSelectedSpeedAlert = Integer.parseInt(strSpeedAlert);
                if ((nSelectedSpeedAlert > 3) || (nSelectedSpeedAlert < 0)) {
                    return -2;
                }
                if (nSelectedSpeedAlert == 0)
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, strSpeedAlertKm + " " + getString(R.string.kilometer), -1);
                else if (nSelectedSpeedAlert == 1)
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, strSpeedAlertMile + " " + getString(R.string.miles), -1);
                else
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
            }
            // TabOption
            String strLEDRecord = iniConfig.getStringProperty("Tab3", "LED2");
            String strNormalMode = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
            String strParkingMode = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");

            String strRearLED = iniConfig.getStringProperty("Tab3", "RearLED");

            String strStartGuide = iniConfig.getStringProperty("Tab3", "STARTVOICE");
            String strNormalRecordStart = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
            String strEventRecordStart = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
            String strSpeedAlertVoice = iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
            String strRecordModeChange = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
            String strFinishGuide = iniConfig.getStringProperty("Tab3", "ENDVOICE");
            String strVolume = iniConfig.getStringProperty("Tab3", "VOLUME");
            String user_info = iniConfig.getStringProperty("Tab3", "userString");
            String strPSensorSetting = iniConfig.getStringProperty("Tab3", "PSENSOR");
            // LED2 "1" means checked. For the two color keys, "7" means unchecked and any other
            // value means checked; their listeners write "1" and "7".
            if (strLEDRecord.compareTo("1") == 0) {
                LEDRecordStateCheckBox.setChecked(true);
            } else {
                LEDRecordStateCheckBox.setChecked(false);
            }

            if (strNormalMode.compareTo("7") == 0) {
                LEDNormalModeColorCheckBox.setChecked(false);
            } else {
                LEDNormalModeColorCheckBox.setChecked(true);
            }

            if (strParkingMode.compareTo("7") == 0) {
                LEDParkingModeColorCheckBox.setChecked(false);
            } else {
                LEDParkingModeColorCheckBox.setChecked(true);
            }

            if (ENABLE_REAR_CAMERA_FEATURE) {
                if (strRearLED.compareTo("0") == 0) {
                    LEDRearCheckBox.setChecked(false);
                } else {
                    LEDRearCheckBox.setChecked(true);
                }
            }
            // Tab3 voice keys use "1" for on. Unlike SPEEDALERTVOICE these reads have no null
            // default, so each key must be present.
            if (strStartGuide.compareTo("1") == 0) {
                StartGuideCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
            } else {
                StartGuideCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
            }
            if (strNormalRecordStart.compareTo("1") == 0) {
                NormalRecordStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
            } else {
                NormalRecordStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
            }
            if (strEventRecordStart.compareTo("1") == 0) {
                EventRecordStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
            } else {
                EventRecordStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
            }

            if (strRecordModeChange.compareTo("1") == 0) {
                RecordModeChangeCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
            } else {
                RecordModeChangeCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
            }
            if (strFinishGuide.compareTo("1") == 0) {
                FinishGuideCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
            } else {
                FinishGuideCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
            }

            if (ENABLE_SPEED_ALERT_FEATURE) {
                if (strSpeedAlertVoice == null)
                    strSpeedAlertVoice = "0";
                if (strSpeedAlertVoice.compareTo("1") == 0) {
                    SpeedAlertVoiceCheckBox.setChecked(true);
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
                } else {
                    SpeedAlertVoiceCheckBox.setChecked(false);
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
                }
            }

            // Volume must be 0 to 100.
            int nSelectedVolume = Integer.parseInt(strVolume);
            if ((nSelectedVolume > 100) || (nSelectedVolume < 0)) {
                return -2;
            }
            VolumeSeekBar.setPos(nSelectedVolume);
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", nSelectedVolume);

            // PSensor Setting
            if (ENABLE_PSENSOR_FEATURE) {
                // A missing PSENSOR key becomes 0, and a non-number also leaves 0; only 0 and 1
                // pass.
                int nPsensorSetting = 0;
                try {
                    if (strPSensorSetting == null)
                        strPSensorSetting = "0";
                    nPsensorSetting = Integer.parseInt(strPSensorSetting);
                } catch (java.lang.NumberFormatException e) {
                    // unparsable value keeps the default 0
                }
                if ((nPsensorSetting > 1) || (nPsensorSetting < 0)) {
                    return -2;
                }
                PSensorSettingList.setValueIndex(nPsensorSetting);
                UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", nPsensorSetting);
            }

            // Wifi ap_ssid, pw
            PittaCrypto decoder = new PittaCrypto();
            // The password is stored encoded, so it is decoded with PittaCrypto and trimmed; the
            // SSID is stored as plain text. Nothing is set on the preference unless both keys
            // exist.
            String ap_ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
            String ap_pw = iniConfig.getStringProperty("Wifi", "ap_pw");
            String onstart = iniConfig.getStringProperty("Wifi", "onstart");
            String wifi_sleep = iniConfig.getStringProperty("Wifi", "WifiSleepMode");

            if (ap_ssid != null && ap_pw != null) {
                ap_pw = decoder.PittaDecode(ap_pw);
                ap_pw = ap_pw.trim();

                // In Wi-Fi mode an empty stored SSID is treated as the default name. With a known
                // model and MAC, the preference then shows the SSID the phone is connected to,
                // without the quotes that WifiInfo puts around it.
                if (mWifiIpStr != null) { //network mode
                    String model = iniVersion.getStringProperty("firmware", "model");
                    if (model != null && model.compareTo("") != 0) {
                        if (mMacStr != null && mMacStr.compareTo("") != 0) {
                            if (ap_ssid.compareTo("") == 0) {
                                // default AP name: model and the last MAC digits
                                String model_id = String.format("%s-%s", model, mMacStr.replace(":", "").substring(6).toUpperCase());
                                //  get wifi connected SSID
                                WifiManager devWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                WifiInfo info = devWifi.getConnectionInfo();
                                String conn_ssid = info.getSSID();
                                conn_ssid = conn_ssid.replace("\"", "");
                                mAPAuthConfiguration.setAuthInfo(conn_ssid, ap_pw);
                            } else {
                                mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
                            }
                        } else {
                            mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
                        }
                    } else {
                        mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
                    }
                } else { // local mode
                    mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
                }
            }
            // onstart and WifiSleepMode use "1" for on; a missing key counts as off.
            if (onstart != null && onstart.compareTo("1") == 0) {
                OnStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
            } else {
                OnStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
            }

            if (wifi_sleep != null && wifi_sleep.compareTo("1") == 0) {
                OnWifiSleepModeCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.enabled), 0);
            } else {
                OnWifiSleepModeCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.disabled), 0);
            }
            // User info is shown only when the key exists; otherwise the preference keeps its
            // empty starting text.
            if (ENABLE_USER_INFO_FEATURE) {
                if (user_info != null) {
                    mUserInfoDialog.setUsertInfo(user_info);
                    UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, user_info, -1);
                }
            }
        }
        return 0;
    }

	public void InitPreferenceEvent()
	{
		// The seek bars persist their values as ints under their keys and reach the INI through
		// this listener in onSharedPreferenceChanged. onDestroy unregisters it.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		if(mConfMode == 2)
		{
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					
					// checked means the checker is on, which the config stores as "0"
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.enabled), 0);
						sNewValue = "0";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.disabled), 0);
						sNewValue = "1";
					}
					WriteWIFISignalCheckerConfig(sNewValue);
					return true;
				}
			});
		}
		
		if(mConfMode == 6)
		{
			// The mode 6 listeners below share one pattern: convert the new value to the INI
			// encoding, write it, save the file at once, and return true so the widget keeps the
			// change. The flag-gated widgets are wrapped in the same flag tests used when they
			// were built.
			TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// The value is an entry of timezone_index and is written to the INI as is.
					// That array must therefore use the INI numbering, while the list position is
					// the converted index.
					String stringValue = newValue.toString();
					int newSelectedTimeZone = Integer.parseInt(stringValue);
					
					if(newSelectedTimeZone != mSelectedTimeZone)
					{
						String WarningMsg = getString(R.string.sdcard_reset_warning);					
						new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, 0, "", WarningMsg, true, false).show();
					}
									
					iniConfig.setStringProperty("Tab1", "TimeZone", stringValue);
					iniConfig.save();				
					UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(stringValue));
					return true;
				}
			});
			
			ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String stringValue = newValue.toString();
					
					// The resolution entry value is written unchanged as the INI index and reused
					// as the summary array index.
					iniConfig.setStringProperty("Tab1", "ImageSetting", stringValue);
					iniConfig.save();				
					UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(stringValue));
					return true;
				}
			});
			
			NightVisionCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue;
					// Night vision is written as "1" when checked and "0" when cleared, the
					// encoding the loader reads.
					if(newValue.toString().compareTo("true") == 0) sNewValue = "1";
					else sNewValue = "0";
					iniConfig.setStringProperty("Tab1", "NightVision",sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// Example: moving the bar to 3 sets the summary to "3" and writes "2" to
					// Tab1/Brightness. onSharedPreferenceChanged makes the same write when the
					// Brightness key is persisted.
					String stringValue = newValue.toString();				
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(stringValue));
					// the config stores the brightness zero-based
					int iTemp = Integer.parseInt(stringValue) - 1;
					stringValue = Integer.toString(iTemp);
					iniConfig.setStringProperty("Tab1", "Brightness", stringValue);
					iniConfig.save();				
					return true;
				}
			});

			if(ENABLE_VIDEO_QUALITY_CHANGE_FEATURE)
			{
				VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String stringValue = newValue.toString();
		
						iniConfig.setStringProperty("Tab1", "VideoQuality", stringValue);
						iniConfig.save();				
						UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(stringValue));
						return true;
					}
				});
			}
	        
			// NormalRecord, VoiceRecord, DateDisplay and AutoParking write "0" when checked and
			// "1" when cleared, matching the loader. Their UpdateSummary categories have no case,
			// so only the checked state and the INI change.
			NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.enabled), 0);
						sNewValue = "0";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, getString(R.string.disabled), 0);
						sNewValue = "1";
					}
					iniConfig.setStringProperty("Tab1", "NormalRecord", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.enabled), 0);
						sNewValue = "0";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.disabled), 0);
						sNewValue = "1";
					}
					iniConfig.setStringProperty("Tab1", "VoiceRecord", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				// RearRotate is written as "1" when checked and "0" when cleared, the encoding the
				// loader expects.
				RearCameraRotateRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String sNewValue = null;
						if(newValue.toString().compareTo("true") == 0)
						{
							UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.disabled), 0);
							sNewValue = "1";
						}
						else
						{
							UpdateSummary(ENUM_INI_CATEGORY.E_RearCameraRotateRecord, getString(R.string.enabled), 0);
							sNewValue = "0";
						}
						iniConfig.setStringProperty("Tab1", "RearRotate", sNewValue);
						iniConfig.save();
						return true;
					}
				});
			}
			
			DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.enabled), 0);
						sNewValue = "0";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, getString(R.string.disabled), 0);
						sNewValue = "1";
					}
					iniConfig.setStringProperty("Tab1", "DateDisplay", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String stringValue = newValue.toString();
					iniConfig.setStringProperty("Tab1", "SpeedUnit", stringValue);
					iniConfig.save();				
					UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(stringValue));
					return true;
				}
			});
					
			// Stores the chosen entry value, 1 to 3, and shows it unchanged as the summary text.
			NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String stringValue = newValue.toString();				
					iniConfig.setStringProperty("Tab1", "RecordTime", stringValue);
					iniConfig.save();				
					UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, stringValue, 0);
					return true;
				}
			});
			
			AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.enabled), 0);
						sNewValue = "0";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, getString(R.string.disabled), 0);
						sNewValue = "1";
					}
					iniConfig.setStringProperty("Tab1", "AutoParking", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0) sNewValue = "1";
					else sNewValue = "0";
					iniConfig.setStringProperty("Tab3", "LED2", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			// The color checkboxes write "1" when checked and "7" when cleared. The loader treats
			// only "7" as off, so any other value written elsewhere still reads as on.
			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0) sNewValue = "1";
					else sNewValue = "7";
					iniConfig.setStringProperty("Tab3", "NORMALCOLOR", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0) sNewValue = "1";
					else sNewValue = "7";
					iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_REAR_CAMERA_FEATURE)
			{
				LEDRearCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String sNewValue = null;
						if(newValue.toString().compareTo("true") == 0) sNewValue = "1";
						else sNewValue = "0";
						iniConfig.setStringProperty("Tab3", "RearLED", sNewValue);
						iniConfig.save();
						return true;
					}
				});
			}
			
			// The voice-guide checkboxes write "1" when checked and "0" when cleared, under the
			// same Tab3 keys the loader reads.
			StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Tab3", "STARTVOICE", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Tab3", "ENDVOICE", sNewValue);
					iniConfig.save();
					return true;
				}
			});
			
			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String sNewValue = null;
						if(newValue.toString().compareTo("true") == 0)
						{
							UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.enabled), 0);
							sNewValue = "1";
						}
						else
						{
							UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, getString(R.string.disabled), 0);
							sNewValue = "0";
						}
						iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", sNewValue);
						iniConfig.save();
						return true;
					}
				});
			}
			
			// The value arrives as "ssid####password", and anything that does not split into
			// exactly two parts is ignored but still accepted. split drops trailing empty strings,
			// so "home####" gives one part and changes nothing. The password is PittaEncode-d
			// before it reaches the INI, while the preference keeps the plain text.
			mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String canonical = newValue.toString();
					String[] arrValue = canonical.split("####");
					
					if((arrValue.length == 2) && (arrValue[1] != null))
					{
						String sNewAPSSIDStr = arrValue[0];
						String sNewAPPasswordStr = arrValue[1];
						String NewAPPasswordStr = new PittaCrypto().PittaEncode(sNewAPPasswordStr);
						
						// Without a known IP or MAC, the SSID is stored exactly as entered, even
						// when empty, and no default name is derived.
						if(mWifiIpStr == null || mMacStr == null)
						{
							iniConfig.setStringProperty("Wifi", "ap_ssid", sNewAPSSIDStr);
							iniConfig.setStringProperty("Wifi", "ap_pw", NewAPPasswordStr);
							iniConfig.save();
							mAPAuthConfiguration.setAuthInfo(sNewAPSSIDStr, sNewAPPasswordStr);
							mSaveWIFIAuthToIni = true;
						}
						else
						{
							// an empty SSID falls back to "<model>-<last six MAC digits>"
							String sDefaultAPSSIDStr = iniVersion.getStringProperty("firmware", "model") + "-" + 
									mMacStr.replace(":", "").substring(6).toUpperCase();
							
							// Example: MAC "00:11:22:AA:BB:CC" becomes "001122AABBCC", and
							// substring(6) is "AABBCC". An empty SSID is then stored as "" while
							// the preference shows the model name followed by "-AABBCC".
							if((sNewAPSSIDStr != null) && (sNewAPSSIDStr.compareTo("") != 0))
							{
								iniConfig.setStringProperty("Wifi", "ap_ssid", sNewAPSSIDStr);
								iniConfig.setStringProperty("Wifi", "ap_pw", NewAPPasswordStr);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(sNewAPSSIDStr, sNewAPPasswordStr);
								mSaveWIFIAuthToIni = true;
							}
							else
							{
								iniConfig.setStringProperty("Wifi", "ap_ssid", "");
								iniConfig.setStringProperty("Wifi", "ap_pw", NewAPPasswordStr);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(sDefaultAPSSIDStr, sNewAPPasswordStr);
								mSaveWIFIAuthToIni = true;
							}
						}
					}
					
					return true;
				}
			});
			
			OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Wifi", "onstart", sNewValue);
					iniConfig.save();
					
					return true;
				}
			});

			OnWifiSleepModeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_WIFI_SLEEP_MODE, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Wifi", "WifiSleepMode", sNewValue);
					iniConfig.save();
					
					return true;
				}
			});
			
			// Turning cloud service on disables the auto-start and sleep-mode checkboxes, and
			// turning it off re-enables them. The INI key is Cloud/CloudService, with "1" for on.
			OnCloudServiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.enabled), 0);
						OnStartCheckBox.setEnabled(false);
						OnWifiSleepModeCheckBox.setEnabled(false);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_SERVICE_USE, getString(R.string.disabled), 0);
						OnStartCheckBox.setEnabled(true);
						OnWifiSleepModeCheckBox.setEnabled(true);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Cloud", "CloudService", sNewValue);
					iniConfig.save();
					
					return true;
				}
			});
			
	        // A non-null value carries up to three hotspots. Slot 1 is always saved; slots 2 and 3
	        // only when the firmware config version, parsed as a float, is at least
	        // mMultiHotSpotSupportVersion. mFWConfVersionName must hold a number here, or
	        // parseFloat throws.
	        mCloudAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference arg0, Object arg1)
				{
					if(arg1 != null)
					{
						CloudAPAuthConfigurationPreference.cloudAuthInfo authInfo = (CloudAPAuthConfigurationPreference.cloudAuthInfo)arg1;
						
						String sStaSsid = authInfo.std_ssid_1;
						String sStaPw = authInfo.std_pw_1;
						
						saveCloudAuthInfo("Cloud", "sta_ssid", "sta_pw", sStaSsid, sStaPw);
						
						if(Float.compare(Float.parseFloat(mFWConfVersionName), CloudAPAuthConfigurationPreference.mMultiHotSpotSupportVersion) >= 0)
						{
							sStaSsid = authInfo.std_ssid_2;
							sStaPw = authInfo.std_pw_2;
							
							saveCloudAuthInfo("Cloud", "sta2_ssid", "sta2_pw", sStaSsid, sStaPw);
							
							sStaSsid = authInfo.std_ssid_3;
							sStaPw = authInfo.std_pw_3;
							
							saveCloudAuthInfo("Cloud", "sta3_ssid", "sta3_pw", sStaSsid, sStaPw);
						}
					}
					else
					{
						// no new value: reload the stored hotspots into the preference
						CloudAPAuthConfigurationPreference.cloudAuthInfo authInfo = new CloudAPAuthConfigurationPreference.cloudAuthInfo();
					    String std_ssid = null;
					    String std_pw = null;   
					    PittaCrypto crypto = new PittaCrypto();
					  
					    std_ssid = iniConfig.getStringProperty("Cloud", "sta_ssid");
						std_pw = iniConfig.getStringProperty("Cloud", "sta_pw");
						authInfo.std_ssid_1 = std_ssid;
						
						// Stored passwords are decoded and trimmed, and a missing one stays null.
						// The same steps repeat for slots 2 and 3, and setAuthInfo then hands all
						// three back to the preference.
						if(std_pw == null || std_pw == "")
				    	{ 
				    		std_pw = null;
				    	}
				    	else
				    	{
				        	std_pw = crypto.PittaDecode(std_pw);
				        	std_pw = std_pw.trim();
				    	}
								     
				    	authInfo.std_pw_1 = std_pw;
				    	
				        std_ssid = iniConfig.getStringProperty("Cloud", "sta2_ssid");
						std_pw = iniConfig.getStringProperty("Cloud", "sta2_pw");
						authInfo.std_ssid_2 = std_ssid;
						if(std_pw == null || std_pw == "")
				    	{ 
				    		std_pw = null;
				    	}
				    	else
				    	{
				        	std_pw = crypto.PittaDecode(std_pw);
				        	std_pw = std_pw.trim();
				    	}
				    	authInfo.std_pw_2 = std_pw;
				    	
				    	std_ssid = iniConfig.getStringProperty("Cloud", "sta3_ssid");
						std_pw = iniConfig.getStringProperty("Cloud", "sta3_pw");
						authInfo.std_ssid_3 = std_ssid;
						if(std_pw == null || std_pw == "")
				    	{ 
				    		std_pw = null;
				    	}
				    	else
				    	{
				        	std_pw = crypto.PittaDecode(std_pw);
				        	std_pw = std_pw.trim();
				    	}
				    	authInfo.std_pw_3 = std_pw;

						mCloudAPAuthConfiguration.setAuthInfo(authInfo);
					}
					
					return true;
				}
			});
	        
	        // The cloud alarm checkboxes write "1" when checked and "0" when cleared under the
	        // Cloud section. The summary categories they pass have no case in UpdateSummary, so
	        // only the INI changes.
	        AlarmManualCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Cloud", "AlarmManual", sNewValue);
					iniConfig.save();
					return true;
				}
			});
	        
	        AlarmParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKING, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Cloud", "AlarmParking", sNewValue);
					iniConfig.save();
					return true;
				}
			});
	        
	        AlarmParkEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARKEVENT, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Cloud", "AlarmParkEvent", sNewValue);
					iniConfig.save();
					return true;
				}
			});
	        
	        AlarmEventCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_EVENT, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Cloud", "AlarmEvent", sNewValue);
					iniConfig.save();
					return true;
				}
			});
	        
	        AlarmSpeedCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_SPEED, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Cloud", "AlarmSpeed", sNewValue);
					iniConfig.save();
					return true;
				}
			});
	        
	        AlarmParkInOutCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String sNewValue = null;
					if(newValue.toString().compareTo("true") == 0)
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.enabled), 0);
						sNewValue = "1";
					}
					else
					{
						UpdateSummary(ENUM_INI_CATEGORY.E_CLOUD_ALARM_PARK_IN_OUT, getString(R.string.disabled), 0);
						sNewValue = "0";
					}
					iniConfig.setStringProperty("Cloud", "AlarmParkInOut", sNewValue);
					iniConfig.save();
					return true;
				}
			});
	        
			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				// Empty parts default to km 0, mile 0 and mode "2". For example, "1####80####50"
				// stores SpeedAlert 1, kmLimit 80 and mileLimit 50, and shows "50" with the miles
				// label. split drops trailing empty strings, so "0####100####" yields two parts
				// and is ignored.
				SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						String canonical = newValue.toString();
						String[] arrValue = canonical.split("####");
						
						// value format: mode####km limit####mile limit
						if((arrValue.length == 3) && (arrValue[1] != null))
						{
							String sNewSpeedAlertMode = arrValue[0];
							String sNewSpeedAlertKmStr = arrValue[1];
							String sNewSpeedAlertMileStr = arrValue[2];
							
							if((sNewSpeedAlertKmStr == null) || (sNewSpeedAlertKmStr.equals("")))
								sNewSpeedAlertKmStr = "0";
							
							if((sNewSpeedAlertMileStr == null) || (sNewSpeedAlertMileStr.equals("")))
								sNewSpeedAlertMileStr = "0";
							
							if((sNewSpeedAlertMode == null) || (sNewSpeedAlertMode.equals("")))
								sNewSpeedAlertMode = "2";
							
							// Only empty or null parts are defaulted; a non-numeric mode makes
							// Integer.valueOf throw.
							int iSpeedAlertMode = Integer.valueOf(sNewSpeedAlertMode);
								
							iniConfig.setStringProperty("Tab2", "kmLimit", sNewSpeedAlertKmStr);
							iniConfig.setStringProperty("Tab2", "mileLimit", sNewSpeedAlertMileStr);
							iniConfig.setStringProperty("Tab2", "SpeedAlert", sNewSpeedAlertMode);
							iniConfig.save();

							SpeedAlertDialog.setSpeedAlertMode(iSpeedAlertMode);
							SpeedAlertDialog.setSpeedAlertValInfo(sNewSpeedAlertKmStr, sNewSpeedAlertMileStr);
							
							if(iSpeedAlertMode == 0)
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, sNewSpeedAlertKmStr + " " + getString(R.string.kilometer), -1);
							else if(iSpeedAlertMode == 1)
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, sNewSpeedAlertMileStr + " " + getString(R.string.miles), -1);
							else
								UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
						}
						
					    return true;
					}
				});
			}
			
			if(ENABLE_USER_INFO_FEATURE)
			{
				mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference arg0, Object arg1)
					{
						// arg1.toString() never yields null, so any value the dialog returns is
						// written to Tab3/userString, the empty string included.
						String strUserInfo = arg1.toString();
						
						if(strUserInfo != null)
						{
							iniConfig.setStringProperty("Tab3", "userString", strUserInfo);
							iniConfig.save();
							mUserInfoDialog.setUsertInfo(strUserInfo);
							UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, strUserInfo, -1);
						}
		                
						return true;
					}
				});
			}
			
			if(ENABLE_LANGUAGE)
			{
				if(LanguageList != null)
				{
					// The entry value is a position in language_string, and the name at that
					// position is written to both the firmware and the software language keys. The
					// version file is saved before LanguageAsyncTask asks the camera to switch, so
					// it keeps the new name even if the device call fails.
					LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							int index = Integer.valueOf(newValue.toString());
							String[] arrLanguage = getResources().getStringArray(R.array.language_string);
							String sLanguageName = arrLanguage[index];
							
							iniVersion.setStringProperty("firmware", "language", sLanguageName);
							iniVersion.setStringProperty("software", "language", sLanguageName);
							iniVersion.save();
							
							LanguageAsyncTask languageAsyncTask = new LanguageAsyncTask();
							languageAsyncTask.setLanguage(sLanguageName);
							languageAsyncTask.execute();
							
							UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);
		
							return true;
						}
					});
				}
			}
			
			if(ENABLE_PSENSOR_FEATURE)
			{
				// The value, 0 or 1 from psensor_feature_index, is written to Tab3/PSENSOR and
				// reused as the summary array index.
				PSensorSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String stringValue = newValue.toString();					
						iniConfig.setStringProperty("Tab3", "PSENSOR", stringValue);
						iniConfig.save();				
						UpdateSummary(ENUM_INI_CATEGORY.E_PSensor_Setting, "", Integer.parseInt(stringValue));
						return true;
					}
				});
			}
		}
	}

	/**
	 * Writes an SSID and an encoded password under section country, using the two given keys. In
	 * Wi-Fi mode both keys are always written: a null password is stored as "" because the encoded
	 * value starts empty. Example: id "cafe" with a null password writes the SSID key as cafe and
	 * the password key as empty. In other modes a null id or password leaves its key untouched.
	 */
	private void saveCloudAuthInfo(String country, String bin_file, String pop_file, String id, String password) {
		String encode_password = "";
		PittaCrypto pittaencode = new PittaCrypto();
		if( password != null ) encode_password = pittaencode.PittaEncode(password);
		
		if( mWifiIpStr != null )
		{
			if( id == null || id.isEmpty() ) id = "";
			if( password == null || password.isEmpty() )  password = "";		

			if( id != null ) iniConfig.setStringProperty(country, bin_file, id);
			if( password != null ) iniConfig.setStringProperty(country, pop_file, encode_password);
			iniConfig.save();	
		}
		else
		{
			if( id != null ) iniConfig.setStringProperty(country, bin_file, id);
			if( password != null ) iniConfig.setStringProperty(country, pop_file, encode_password);			
			iniConfig.save();	
		}
	}


	
	@SuppressLint("NewApi")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		// Android can report a null key when the preferences are cleared; that case and an empty
		// key are ignored.
		if (key == null || key.isEmpty()) {
			return;
		}
		
		if (key.equals("Brightness") == true) {
						
			int value = prefs.getInt("Brightness", 0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);

			String strVal;
			// Example: a persisted value of 5 writes "4".
			strVal = Integer.toString(value-1);

			iniConfig.setStringProperty("Tab1", "Brightness", strVal);
			iniConfig.save();
		}
		
		if( key.equals("NORMALSENSOR1") == true) {
			int value = prefs.getInt("NORMALSENSOR1",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
		}
		else if( key.equals("NORMALSENSOR2") == true) {
			int value = prefs.getInt("NORMALSENSOR2",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
		}
		else if( key.equals("NORMALSENSOR3") == true) {
			int value = prefs.getInt("NORMALSENSOR3",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
		}
		else if( key.equals("PARKINGSENSOR1") == true) {
			int value = prefs.getInt("PARKINGSENSOR1",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
		}
		else if( key.equals("PARKINGSENSOR2") == true) {
			int value = prefs.getInt("PARKINGSENSOR2",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
		}
		else if( key.equals("PARKINGSENSOR3") == true) {
			int value = prefs.getInt("PARKINGSENSOR3",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
		}
		else if( key.equals("MOTIONSENSOR") == true) {
			int value = prefs.getInt("MOTIONSENSOR",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
		}
		
		if( key.equals("VOLUME") == true) {
			int value = prefs.getInt("VOLUME",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab3", "VOLUME", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
		}
		
	}

	/**
	 * prog2.ini in the app's files directory holds app-side options in its APP section. Each
	 * helper below creates the file empty when it is missing, opens it afresh into AppIniConfig,
	 * and reads or writes one key.
	 */
	public void WriteDefaultPlayerConfig(String mode) {
		String strFolder = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String strFileName			= "prog2.ini";
		String	strPath				= strFolder + strFileName;
	    File	file = new File(strPath);
	
	    if(file.exists() == false) {
	    	try {
				openFileOutput(strFileName, Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	
	    AppIniConfig = new INIFile(file.getPath());		
		AppIniConfig.setStringProperty("APP", "USEPLAYER", mode);
		
		AppIniConfig.save();
	}	

	
	public void WriteWIFISignalCheckerConfig(String mode) {
		String strFolder = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String strFileName			= "prog2.ini";
		String	strPath				= strFolder + strFileName;
	    File	file = new File(strPath);
	
	    if(file.exists() == false) {
	    	try {
				openFileOutput(strFileName, Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	
	    AppIniConfig = new INIFile(file.getPath());		
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", mode);
		AppIniConfig.save();
	}	

	/**
	 * A missing USEPLAYER key reads as "0".
	 */
	public String ReadDefaultPlayerConfig() {
		String strFolder = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String strFileName			= "prog2.ini";
		String	strPath				= strFolder + strFileName;
	    File	file = new File(strPath);
	
	    if(file.exists() == false) {
	    	try {
				openFileOutput(strFileName, Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    AppIniConfig = new INIFile(file.getPath());

		String returnvalue = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		if( returnvalue == null ) returnvalue = "0";

		return returnvalue;



	}

	
	/**
	 * Returns null when WIFISIGNALCHECKER is absent; InitDynamicPreference treats that as the
	 * checker being on.
	 */
	public String ReadWIFISignalCheckerConfig() {
		String strFolder = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String strFileName			= "prog2.ini";
		String	strPath				= strFolder + strFileName;
	    File	file = new File(strPath);
	
	    if(file.exists() == false) {
	    	try {
				openFileOutput(strFileName, Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    AppIniConfig = new INIFile(file.getPath());
		

		String returnvalue = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");

		return returnvalue;



	}	
	/**
	 * Stores the rotation choice through the application object, then reapplies the orientation
	 * with the mapping onCreate uses: 2 is portrait, 1 is landscape, anything else is unspecified.
	 */
	public void WriteAutoRotationCheckerConfig(String mode) {
		mGlobApplication.WriteAutoRotationCheckerConfig(mode);
	    int istatusidx = mGlobApplication.isAutoRotation();
		if(istatusidx == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(istatusidx == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
		}
	}	
	public String ReadAutoRotationCheckerConfig() {
		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}

	/**
	 * Returns null when SWPLAYERCHECKER is absent.
	 */
	public String ReadSWPlayerCheckerConfig() {
		String strFolder = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String strFileName			= "prog2.ini";
		String	strPath				= strFolder + strFileName;
	    File	file = new File(strPath);
	
	    if(file.exists() == false) {
	    	try {
				openFileOutput(strFileName, Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    AppIniConfig = new INIFile(file.getPath());
		

		String returnvalue = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");

		return returnvalue;
	}

	public void WriteSWPlayerCheckerConfig(String mode) {
		String strFolder = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String strFileName			= "prog2.ini";
		String	strPath				= strFolder + strFileName;
	    File	file = new File(strPath);
	
	    if(file.exists() == false) {
	    	try {
				openFileOutput(strFileName, Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	
	    AppIniConfig = new INIFile(file.getPath());		
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", mode);
		AppIniConfig.save();
	}


	/**
	 * Fetches download_url through get_web_auth and writes the body to file_name in the app's
	 * private files directory, replacing any earlier file of that name. Returns 0 on success, or
	 * -1 when get_web_auth yields no stream or the file cannot be opened or written.
	 */
	public int download_from_http_with_auth(String ipaddr, String download_url, String file_name, int len, long timeout)
	{		
	    int nRet = 0;
	    
	
	    InputStream inputStream = null;
	    

        // The body is copied in 64 KiB chunks until read returns -1.
        byte[] data = new byte[64 * 1024];

        InputStream input = null;
        OutputStream outstream = null;
        FileOutputStream outputStream = null;

	    
		inputStream = get_web_auth(ipaddr, download_url);

		if(inputStream == null) {
			return -1;

		}
	    
	    
		outstream = null;
		
        try
        {
                outputStream = PTA_Application.getAppContext().openFileOutput(file_name, Context.MODE_PRIVATE);
                input = inputStream;	
                outstream = new BufferedOutputStream(outputStream);    	                        
                while (true) 
                {
                        int readBytes = input.read(data);
                        if (readBytes == -1) 
                        {
                                break;
                        } 
                        else 
                        {
                                outstream.write(data, 0, readBytes);
                        }                                     
                }
        } 
        catch (FileNotFoundException e) 
        {
        	Log.e("BlackVue",  " " + e.getMessage());
			e.printStackTrace();
        	return -1;

        } 
        catch (IOException e) 
        {
        	Log.e("BlackVue",  " " + e.getMessage());
			e.printStackTrace();	
			return -1;

        }
        finally
        {
        	// Runs on every path, including the early error returns: it closes the response stream
        	// and both output wrappers and ignores errors from closing.
        	try {
        		if (inputStream != null) 
        		{
        			inputStream.close();
        		}
                if (outstream != null) 
                {
                        outstream.close();
                }
                if (outputStream != null) 
                {
                        outputStream.close();
                }
			} catch (IOException e) {
			}
         
        }

        
	    return nRet;
	    
	}	
	
	
	/**
	 * Sends a GET through the Apache client, offering mIdStr and mPasswordStr for host ipstr on
	 * port mWifiPortVal and asking for an uncached reply. Returns the body stream, which the
	 * caller must close. Returns null on a protocol or I/O error, on any status other than 200, or
	 * when the entity cannot be read.
	 */
	private InputStream get_web_auth(String ipstr, String sUrls)
	{
		// required classes
		// 1. DefaultHttpClient (org.apache.http.impl.client.DefaultHttpClient) 
		// 2. HTTPResponse (org.apache.http.HttpResponse) 
		// 3. HttpGet (org.apache.http.client.methods.HttpGet)
		
		
		// call a http url using DefaultHttpClient
		DefaultHttpClient   client = new DefaultHttpClient();  
		
		
        client.getCredentialsProvider().setCredentials(new AuthScope(ipstr, mWifiPortVal),new UsernamePasswordCredentials(mIdStr, mPasswordStr));
		
        
		// make GET Method
		HttpGet request = new HttpGet( sUrls); 
		request.setHeader("Cache-Control", "no-cache"); 
		         
        HttpResponse response = null;
		try {
			response = client.execute(request);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (IOException e) {

			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();

			return null;
		}


		
		
		if(response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK)
		{
			return null;
		}

		// RECEIVING RESPONSE BODY
		try {
			HttpEntity resEntityGet = response.getEntity();
			
			return resEntityGet.getContent();
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
	}	
	
	
	
	/**
	 * Shows msg in an alert that cannot be cancelled; its only button just closes the dialog.
	 */
	public void alert_ok_dialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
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
	 * Shows a warning-style CustomDialog with a main and a secondary text that the user cannot
	 * cancel.
	 */
	public void showCustomDialog(String _str_main, String _str_secondary) {
	    boolean _mIsWarning = true;
	    boolean _mCancelable = false;
	   
		CustomDialog mDialog = new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, R.drawable.dinfo, _str_main, _str_secondary, _mIsWarning, _mCancelable);
		mDialog.show();
    }	
	
	
	
    /**
     * In app mode, and on the local screen without a Save bar, keys get the default handling. In
     * Wi-Fi mode or for storage type 3, key code 4 (KEYCODE_BACK) calls this class's finish()
     * directly, which runs the enterSetting(false) step before closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	 
    	if(mConfMode == 2) return super.onKeyDown(keyCode, event);
    	
    	
    	if(mConfMode == 6)
    	{
    		if( mWifiIpStr == null && mStorageType != 3 ) return super.onKeyDown(keyCode, event); // return to the parent activity
    		
    		if( keyCode == 4 )
    		{
    			finish();
    			return true;
    			
    		}
    	}
    	
    	return super.onKeyDown(keyCode, event);

    }    	

	/**
	 * Detaches the external-data listener, then, in a Wi-Fi session with a model name, a config
	 * name and a live manager, calls enterSetting(false). Every outcome, including a timeout, a
	 * protocol error or a negative result, ends in super.finish(), so callers can rely on the
	 * activity closing.
	 */
	@Override
	public void finish()
	{
		if(mCommuManager != null)
		{
			mCommuManager.setOnExternalDataChangeListener(null);
		}
		if((mWifiIpStr == null) || (mFWModelName == null) || (mFWConfVersionName == null) || (mCommuManager == null) )
		{
			super.finish();
			return;
		}
		int res = 0;

		try {
			res = mCommuManager.enterSetting(false);
		} catch (CommuTimeoutException e) {
			e.printStackTrace();
			super.finish();
			return;
		} catch (CommuInvalidProtocolException e) {
			e.printStackTrace();
			super.finish();
			return;
		}
		if(res < 0)
		{
			super.finish();
			return;
		}
		super.finish();
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the listener that InitPreferenceEvent registered. The null check is needed
		// because onCreate can return before any screen is set.
		if(getPreferenceScreen() != null)
		{
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0)
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

	@Override
	protected void onPause()
	{		
		// Leaving the screen cancels an upload that is still running.
		super.onPause();

		if(mUploadAsyncTask != null)
		{
			mUploadAsyncTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Registered with the manager in onCreate, and forwards events to uiHandler so the UI work
	 * runs on the main thread. Column ids 1000 to 1005 become CommuStateChanged, which uiHandler
	 * ignores. Ids 2, 3, 4, 5 and 10 become CommuStreamError, which closes the activity with 8012.
	 * All other ids are dropped.
	 */
	@Override
	public void onExternalDataChanged(int column_id, int one, int two)
	{
		switch(column_id)
		{
		case 1000:
        case 1001:
        case 1002:
        case 1003:
        case 1004:
        case 1005:
        	{
        		Message m = uiHandler.obtainMessage();

				Bundle b = new Bundle();
				b.putString("type", "CommuStateChanged");
				b.putInt("mode", column_id);
				m.setData(b);
				uiHandler.sendMessage(m);
        	}
        	break;        	
        	
		case 2:
        case 3:
        case 4:
        case 5:
        case 10:
        {
			Message m = uiHandler.obtainMessage();

			Bundle b = new Bundle();
			b.putString("type", "CommuStreamError");
			b.putInt("mode", column_id);
			m.setData(b);
			uiHandler.sendMessage(m);
        }
        	break;
		}        
	}


	/**
	 * Fetches the config INI in the background and passes the result, 0 or -1, to
	 * initMainConfiguration on the UI thread. httpResult starts at -1 until the download has run.
	 */
	private class httpGetAsyncTask extends AsyncTask<Void, String, Void> 
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String  strUrl = "";
		private int httpResult = -1;
		public void setUrl(String url)
		{
			strUrl = url;
		}

		protected void onPostExecute(Void result) 
		{
			initMainConfiguration(httpResult);
			super.onPostExecute(result);
		}
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		protected Void doInBackground(Void... a) 
		{			
			httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);
			return null;
		}

		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
		}
	}   

	/**
	 * Shows a progress overlay, runs upload_blackvue_config off the UI thread and posts the
	 * outcome to uiHander. After a successful upload it waits one second and calls saveSetting
	 * when a manager exists. UploadSuccess is posted even if saveSetting throws, because those
	 * exceptions are only logged.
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
		protected void onPostExecute(Void result) 
		{			
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(result);
		}
		protected void onPreExecute() 
		{	
			PTA_Application.createCustomProgress(ConfigurationWIFI_550GWIIActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
			super.onPreExecute();
		}
		protected Void doInBackground(Void... a) 
		{
			int res = upload_blackvue_config();

			// While cancel_oper is set, no message is posted, so neither result dialog appears.
			if(cancel_oper.getBoolean())
			{
				return null;
			}

			if(res < 0)
			{
				Message m = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "UploadFail");
				m.setData(b);
				uiHander.sendMessage(m);
			}

			else
			{
				if(mCommuManager != null)
				{
					try {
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
				
				Message m = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "UploadSuccess");
				m.setData(b);
				uiHander.sendMessage(m);
			}
			return null;
		}

		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}   
	}  
	
	/**
	 * Asks the camera to switch to strLanguage. A non-negative result closes and nulls the
	 * manager, then posts LanguageChangeSuccess. A negative result or a null manager posts
	 * LanguageChangeFail. A timeout or protocol error posts CommuStreamError with mode 5, which
	 * closes the activity with 8012.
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
		
		protected void onPostExecute(Void result) 
		{
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(result);
		}
		protected void onPreExecute() 
		{	
			PTA_Application.createCustomProgress(ConfigurationWIFI_550GWIIActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
			super.onPreExecute();
		}
		protected Void doInBackground(Void... a) 
		{
			int res = -1;

			try {
				res = (mCommuManager == null)?-1:mCommuManager.setLanguage(strLanguage);
				if(res >= 0)
				{			
					if (mCommuManager != null)
					{
						try {
							mCommuManager.close();
							mCommuManager = null;
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						}
					}

					Message m = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "LanguageChangeSuccess");
					m.setData(b);
					uiHandler.sendMessage(m);

					return null;
				}
				else
				{
					Message m = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "LanguageChangeFail");
					m.setData(b);
					uiHandler.sendMessage(m);

					return null;
				}

			} catch (CommuTimeoutException e1) {
				e1.printStackTrace();
				Message m = uiHandler.obtainMessage();

				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				m.setData(b);
				uiHandler.sendMessage(m);

				return null;
			} catch (CommuInvalidProtocolException e1) {
				e1.printStackTrace();
				Message m = uiHandler.obtainMessage();

				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				m.setData(b);
				uiHandler.sendMessage(m);

				return null;
			}

		}

		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}   
	}  
	
	
	/**
	 * Calls setTime on the manager and reports the outcome the way the language task does. Success
	 * closes the manager and posts AutoSyncSuccess, a negative result or a null manager posts
	 * AutoSyncFail, and exceptions post CommuStreamError with mode 5.
	 */
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> 
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		protected void onPostExecute(Void result) 
		{
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(result);
		}
		protected void onPreExecute() 
		{	
			PTA_Application.createCustomProgress(ConfigurationWIFI_550GWIIActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
			super.onPreExecute();
		}
		protected Void doInBackground(Void... a) 
		{
			int res = -1;

			try {
				res = (mCommuManager == null)?-1:mCommuManager.setTime();
				if(res >= 0)
				{			
					if (mCommuManager != null)
					{
						try {
							mCommuManager.close();
							mCommuManager = null;
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						}
					}

					Message m = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AutoSyncSuccess");
					m.setData(b);
					uiHandler.sendMessage(m);

					return null;
				}
				else{
					Message m = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AutoSyncFail");
					m.setData(b);
					uiHandler.sendMessage(m);

					return null;
				}

			} catch (CommuTimeoutException e1) {
				e1.printStackTrace();
				Message m = uiHandler.obtainMessage();

				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				m.setData(b);
				uiHandler.sendMessage(m);

				return null;
			} catch (CommuInvalidProtocolException e1) {
				e1.printStackTrace();
				Message m = uiHandler.obtainMessage();

				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				m.setData(b);
				uiHandler.sendMessage(m);

				return null;
			}

		}

		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}   
	}  

	/**
	 * Categories passed to UpdateSummary. Only some have a case there; a call with any other
	 * category leaves the summary as it was.
	 */
	enum ENUM_INI_CATEGORY {		
		E_BlackVuePlayer, 
		E_BlackVueWiFiSignal, 
		E_AppAutoRotation, 
		E_SWPlayer,
		E_TimeZone, 
		E_ImageSetting, 
		E_VideoQuality, 
		E_NightVision, 
		E_Brightness, 
		E_NormalRecord,
		E_VoiceRecord, 
		E_RearCameraPower, 
		E_RearCameraRecord, 
		E_RearCameraRotateRecord,
		E_DateDisplay,
		E_SpeedUnit,
		E_NormalRecordTime,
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
		E_ENDVOICE,
		E_SPEEDALERTVOICE,
		E_CLOUDVOICE,
		E_VOLUME,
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
		E_PSensor_Setting,
		};
}
