/*
 * Shows a recording device's settings as an Android preference screen and keeps them in INI files.
 * When the launching intent carries a device IP, it fetches the device's config.ini over HTTP into
 * the app's files directory on a background task and builds the screen when that finishes. Without
 * an IP, it reads version.bin and config.ini under a directory path from the intent and builds the
 * screen at once. Building clears stored preferences, fills each widget from the INI in
 * InitDynamicPreference, then attaches listeners that write every change back to iniConfig and
 * save it immediately. In network mode, the Save button posts the saved INI to the device on
 * UploadAsyncTask, which reports through uiHander before the activity finishes.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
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
import comb.gui.CustomDialog;
import comb.gui.preference.AuthConfigurationPreference;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CustomListPreference;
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
 * Preference activity for both the app-side settings tree (mode 2) and the device settings tree
 * (mode 6). It registers itself as the SharedPreferences listener so that seek-bar positions,
 * which are persisted as ints under their keys, reach onSharedPreferenceChanged. The View and
 * DialogInterface click callbacks it declares have empty bodies.
 */
public class ConfigurationWIFI_530WActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, GlobalDefine {

	/**
	 * Paths to the downloaded device config and version files. onCreate builds them under the
	 * app's files directory, which is also where openFileOutput writes in
	 * download_from_http_with_auth, so the downloaded file and this path name the same file.
	 */
	private String mNetConfigIniPath;
	private String mNetVersionIniPath;
	private String mSDVersionIniPath;
	/**
	 * Paths used when the intent gives a directory instead of an IP: Config/version.bin and
	 * Config/config.ini under that root.
	 */
	private String mSDConfigIniPath;
	private String mDefaultExternalRootPath;
	
	/**
	 * Handle to prog2.ini for the app-side settings. Each Read/Write helper below reopens the file
	 * and replaces this field, so it never holds state between calls.
	 */
	private INIFile AppIniConfig;
	/**
	 * The settings INI every change listener writes to and saves. InitDynamicPreference opens it
	 * from the downloaded copy in network mode and from mSDConfigIniPath in local mode, so
	 * listeners must not run before that call.
	 */
	private INIFile iniConfig = null;
	/**
	 * Version INI read in onCreate. It supplies the model, config version, language and option
	 * fields, the firmware version that decides the closing multipart boundary, and the model used
	 * in the default SSID.
	 */
	private INIFile iniVersion = null;
	
	/**
	 * Tree selector from the intent extra "mode". Only the values 2 (app tree) and 6 (device tree)
	 * are tested in this class. getInt yields 0 when the extra is absent, which matches neither.
	 */
	private int mConfMode;
	private String mFWModelName, mFWVersionName, mFWConfVersionName, mFWOptionName;
	private String mIdStr, mPasswordStr;
	private int mWifiPortVal;
	/**
	 * Whether this is null decides the whole flow: non-null means download, upload and the
	 * Save/Cancel bar; null means local files and no upload.
	 */
	private String mWifiIpStr;
	/**
	 * Colon-separated MAC from the intent. InitDynamicPreference and the auth listener use it to
	 * build the displayed default SSID when the stored SSID is empty.
	 */
	private String mMacStr;
	private String mParamStr;

	private PTA_Application mGlobApplication;
	/**
	 * Labels for the two ends of the seek bars. createFWPreferenceHierarchy passes them into the
	 * SeekBarPreference constructors, so they must be loaded before the tree is built, as both
	 * onCreate and initMainConfiguration do.
	 */
	private String insensitive_str = null, sensitive_str = null;
	private String bright_str = null, normal_str = null;
	private String quieter_str = null, louder_str = null;
	/**
	 * The running upload, kept so that onPause can cancel it.
	 */
	private UploadAsyncTask mUploadAsyncTask = null;
	/**
	 * When true, the video quality list is not built, not filled and gets no listener. The three
	 * checks in createFWPreferenceHierarchy, InitDynamicPreference and InitPreferenceEvent must
	 * agree, because each one dereferences VideoQualityList.
	 */
	private boolean ENABLE_550GW_TEMPORARY = false;
	private boolean shared_pref_change_listener = false;

	/**
	 * Entry values 0 to 17, paired by position with the 18 labels in each of the two arrays below.
	 * The second array differs only by the percent signs.
	 */
	private static final String[] storagerate_entry_index = { "0", "1", "2",
			"3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
			"15", "16", "17" };
	private static final String[] storagerate_entry_string = {
			"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20",
			"N:50 E:30 P:20", "N:60 E:20 P:20", "N:20 E:50 P:30",
			"N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30",
			"N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40",
			"N:20 E:30 P:50", "N:30 E:20 P:50", "N:20 E:20 P:60",
			"N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0" };
	private static final String[] storagerate_entry_string_with_percent = { 
			"N:20% E:60% P:20%",
			"N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%",
			"N:60% E:20% P:20%", "N:20% E:50% P:30%", "N:30% E:40% P:30%",
			"N:40% E:30% P:30%", "N:50% E:20% P:30%", "N:20% E:40% P:40%",
			"N:30% E:30% P:40%", "N:40% E:20% P:40%", "N:20% E:30% P:50%",
			"N:30% E:20% P:50%", "N:20% E:20% P:60%", "N:40% E:60% P:0%",
			"N:50% E:50% P:0%", "N:60% E:40% P:0%" };

	/**
	 * Values compared against mConfMode. PREF_FW_CONF_MODE is not what the device branches test;
	 * they compare against the literal 6.
	 */
	public static final int PREF_APP_CONF_MODE = 2;
	public static final int PREF_FW_CONF_MODE = 4;

	/**
	 * Intent extra keys read in onCreate. AUTH_ID and AUTH_PASSWORD feed both the HTTP download
	 * credentials and the upload request.
	 */
	public static final String PREF_CONF_MODE = "mode";	
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_OPER_PATH = "path";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	public static final String PREF_DEVICE_MAC = "mac";

	public static final String MODEL_NAME = "530W";
	
	/**
	 * Static, so its value outlives this activity and is shared by every instance. This class only
	 * ever assigns it false, and only when the firmware language is not "Korea". When true, the
	 * tree gets a language list and InitDynamicPreference selects the firmware's language in it.
	 */
	public static boolean ENABLE_LANGUAGE = false;
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	/**
	 * Static switch between the two video-quality resource arrays. createFWPreferenceHierarchy and
	 * UpdateSummary must read the same array, or the summary label and the selected entry come
	 * from different lists.
	 */
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;

	/**
	 * Keys for UpdateSummary. Some constants, such as E_SWPlayer, E_StorageSetting and
	 * E_LanguageSelect, have no case there and fall through to default, which changes nothing.
	 */
	enum ENUM_INI_CATEGORY {
		E_BlackVuePlayer, E_BlackVueWiFiSignal, E_AppAutoRotation, E_SWPlayer,
		E_TimeZone, E_ImageSetting, E_PROFILETYPE, E_VideoQuality, E_Brightness, E_NormalRecord, E_VoiceRecord, E_DateDisplay, E_SpeedUnit, E_NormalRecordTime, E_EventRecordTime, E_StorageSetting, E_StorageRate, E_AutoParking, E_FileFormat,
		E_NORMALSENSOR1, E_NORMALSENSOR2, E_NORMALSENSOR3, E_PARKINGSENSOR1, E_PARKINGSENSOR2, E_PARKINGSENSOR3, E_MOTIONSENSOR,
		E_LED2, E_NORMALCOLOR, E_PARKINGCOLOR, E_STARTVOICE, E_NORMALSTARTVOICE, E_EVENTSTARTVOICE, E_CHANGERECORDMODEVOICE, E_PARKINGMODEVOICE, E_ENDVOICE, E_VOLUME,
		E_AVOUT, E_AUTH_LOGIN_INFO, E_AUTORUN, E_LanguageSelect
	}

	/**
	 * Widget references assigned while a tree is built. In app mode the device widgets stay null
	 * and the reverse holds in device mode. UpdateSummary dereferences them without checks, so
	 * only categories built in the current mode may be passed to it.
	 */
	private CustomListPreference TimeZoneList = null;
	private CustomListPreference ImageSettingList = null;	
	private CheckBoxPreference ProfileTypeCheckBox = null;
	private CustomListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CustomListPreference AutoRotationModeList = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;	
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
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference OnStartCheckBox = null;
	private CustomListPreference LanguageList = null;

	/**
	 * Set from the "goto_filelist_back" extra. When true, the Cancel button returns result code
	 * 200000 before finishing.
	 */
	private boolean mGotoFileListBack = false;

	/**
	 * Scratch array that UpdateSummary reloads from resources for each list lookup.
	 */
	private String[] PreferenceTextArray;

	private boolean doGlobalCancel = false;

    /**
     * Delivers upload results on the main thread, where dialogs may be shown. UploadAsyncTask
     * posts a message whose data bundle has "type" set to "UploadSuccess" or "UploadFail". Other
     * types are ignored. Both outcomes set result code 8011 and finish once the user taps the
     * dialog, so the caller sees the same code either way.
     */
    final Handler uiHander = new Handler (){
        public void handleMessage(Message msg)  {
            super.handleMessage(msg);
            String type = msg.getData().getString("type");
            if (type.compareTo("UploadSuccess") == 0) {

            	View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
		                setResult(8011, intent);
		                doGlobalCancel = true;
		                finish();
					}
				};
            	// The success dialog only leaves through its button listener, which sets the
            	// result and finishes.
            	new CustomDialog(ConfigurationWIFI_530WActMain.this, R.drawable.dinfo, "", getString(R.string.neet_to_restart_blackvue), listener, false).show();
            	
            } else if(type.compareTo("UploadFail") == 0){

            	String title = getString(R.string.wifi_fw_error);
            	View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
		                setResult(8011, intent);
		                doGlobalCancel = true;
		                finish();						
					}
				};
				// The failure dialog is made non-cancelable, so the back key cannot dismiss it
				// without finishing the activity.
				CustomDialog dlg = new CustomDialog(ConfigurationWIFI_530WActMain.this, R.drawable.dinfo, "", title, listener, false);
				dlg.setCancelable(false);
				dlg.show();
            }
        }
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);
        mGlobApplication = (PTA_Application) getApplicationContext();
        // Orientation code from the application: 2 locks portrait, 1 locks landscape, anything
        // else lets the system decide. WriteAutoRotationCheckerConfig reapplies the same mapping
        // after a change.
        int rotation = mGlobApplication.isAutoRotation();
		if (rotation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (rotation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
        
        Bundle extras = getIntent().getExtras();
		mConfMode = 0;
		mConfMode = getIntent().getExtras().getInt(PREF_CONF_MODE);
		mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);		
		// A non-null IP extra selects network mode. Port, credentials, MAC and the firmware names
		// are read only in that case.
		if (mWifiIpStr != null) {
			mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
			mIdStr = getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr	= getIntent().getExtras().getString(AUTH_PASSWORD);
			mMacStr			= getIntent().getExtras().getString(PREF_DEVICE_MAC);
			mGotoFileListBack = extras.getBoolean("goto_filelist_back");
			mNetConfigIniPath = "/data/data/" + getPackageName() + "/files/"+ "net_config.ini";
			mNetVersionIniPath = "/data/data/" + getPackageName() + "/files/"+ "net_version.bin";
			mFWModelName = extras.getString("fw_model_name");
			mFWVersionName = extras.getString("fw_ver_name");
			mFWConfVersionName = extras.getString("fw_conf_name");
			
			// The version file is not downloaded here; it must already be in the files directory.
			// If it is missing, the activity shows a toast and finishes before any network access.
			File tPathDir = new File(mNetVersionIniPath);
            if (tPathDir.exists() == false) {
            	Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
    			finish();
            	return;
            }
            iniVersion = new INIFile(mNetVersionIniPath);
        	String modelName = iniVersion.getStringProperty("firmware", "model");  
        	String versionName = iniVersion.getStringProperty("config", "version");
        	String langName = iniVersion.getStringProperty("firmware", "language");
        	mFWOptionName = iniVersion.getStringProperty("local", "option");
        	// An exact config version match for a recognised model type skips checkVersion.
        	// Otherwise checkVersion's code decides: 0 continues, 1 shows the app-too-old message,
        	// 2 and -1 show the device-too-old message, and -3 and -2 show the config-file error.
        	// Each error dialog is non-cancelable, its Yes button finishes, and the return stops
        	// the download from starting. Other codes continue.
        	if (_IsValidConfigVersion(modelName, versionName, langName)) {
				if(mGlobApplication.ToModelType(modelName, versionName, langName) == EnDeviceModelType.EnDeviceModelType550GW_1_061) {
					ENABLE_550GW_TEMPORARY = true;
					// Languages other than "Korea" keep the language list off. For the 1_061 type,
					// the alternative video-quality arrays are selected.
					if (!langName.equals("Korea")) {
						ENABLE_LANGUAGE = false;
					}
					ENABLE_VIDEO_QUALITY_CHANGE = true;
				} else {
					// Both branches set the flag, so any version accepted by _IsValidConfigVersion
					// hides the video quality list. Versions accepted only through checkVersion
					// leave it false.
					ENABLE_550GW_TEMPORARY = true;
				}
			} else {        	
            	// Compares the fixed MODEL_NAME with the file's model, version and language. See
            	// the mapping of its return codes above.
            	int ret = mGlobApplication.checkVersion(MODEL_NAME, modelName, versionName, langName);
            	if (ret != 0 )
            	{
        			if(ret == 1)
        			{
        				String message = getString(R.string.low_app_version_error);
                    	
                    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	    	builder.setMessage(message)
            	    			.setCancelable(false)
            	    			.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
	            		           public void onClick(DialogInterface dialog, int id) {
	            		               finish();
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
                    	return;
                    	
        			} else if (ret == 2) {
                		String message = getString(R.string.low_disk_version_error);
                    	
                    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	    	builder.setMessage(message)
            	    			.setCancelable(false)
            	    			.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
	            		           public void onClick(DialogInterface dialog, int id) {
	            		               finish();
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
                    	return;
            		} else if (ret == -1) {
                		String message = getString(R.string.low_disk_version_error);
                    	
                    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	    	builder.setMessage(message)
            	    			.setCancelable(false)
            	    			.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
	            		           public void onClick(DialogInterface dialog, int id) {
	            		               finish();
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
                    	return;
            		} else if (ret == -3) {
                		String message = getString(R.string.conf_file_error);
                    	
                    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	    	builder.setMessage(message)
            	    			.setCancelable(false)
            	    			.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
	            		           public void onClick(DialogInterface dialog, int id) {
	            		               finish();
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
                    	return;
                    	
            		} else if (ret == -2) {
                		String message = getString(R.string.conf_file_error);
                    	
                    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	    	builder.setMessage(message)
            	    			.setCancelable(false)
            	    			.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
	            		           public void onClick(DialogInterface dialog, int id) {
	            		               finish();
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
                    	return;
                    	
            		}            	
            	}
			}
        	
        	String httpUrl = null;
        	// Both assignments produce the same URL without credentials. When authentication is
        	// needed, get_web_auth supplies the id and password through the HTTP client's
        	// credentials provider.
        	httpUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
        	if(PTA_Application.mIsAuthRequired)
        	    httpUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            
        	// The download runs off the main thread. onCreate returns right after starting it, so
        	// the preference screen stays empty until onPostExecute calls initMainConfiguration
        	// with the download result.
        	httpGetAsyncTask task = new httpGetAsyncTask();
        	task.setUrl(httpUrl);
        	task.execute();
        	return;

        } else {
        	// Local mode: the PREF_OPER_PATH extra is a directory root. When it is null or empty,
        	// none of the local paths are set and version checking is skipped.
        	String oper_type = getIntent().getExtras().getString(PREF_OPER_PATH);
	        if (oper_type != null) {
	        	if (oper_type.compareTo("") != 0 )
	        	{
	        		mSDVersionIniPath = oper_type+"/Config/version.bin";
	        		mSDConfigIniPath = oper_type+"/Config/config.ini";
	        		mDefaultExternalRootPath = oper_type;
		        	
		            iniVersion = new INIFile(mSDVersionIniPath);
		            
		        	String modelName = iniVersion.getStringProperty("firmware", "model");  
		        	String versionName = iniVersion.getStringProperty("config", "version");
		        	String langName = iniVersion.getStringProperty("firmware", "language");
		        	mFWOptionName = iniVersion.getStringProperty("local", "option");
		        	// Same version gating as the network branch: a recognised exact version, or
		        	// checkVersion codes mapped to blocking dialogs that finish the activity.
		        	if (_IsValidConfigVersion(modelName, versionName, langName)) {
	    				if(mGlobApplication.ToModelType(modelName, versionName, langName) == EnDeviceModelType.EnDeviceModelType550GW_1_061) {
	    					ENABLE_550GW_TEMPORARY = true;
	    					if (!langName.equals("Korea")) {
	    						ENABLE_LANGUAGE = false;
	    					}
	    					ENABLE_VIDEO_QUALITY_CHANGE = true;
	    				} else {
	    					ENABLE_550GW_TEMPORARY = true;
	    				}
	    			} else {	    	            
		            	int ret = mGlobApplication.checkVersion(MODEL_NAME, modelName, versionName, langName);
		            	if (ret != 0 )
		            	{
		        			if(ret == 1)
		        			{
		        				String message = getString(R.string.low_app_version_error);
		                    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		            	    	builder.setMessage(message)
		            	    			.setCancelable(false)
		            	    			.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			            		           public void onClick(DialogInterface dialog, int id) {
			            		               finish();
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
		                    	return;
		                    	
		        			} else if (ret == 2) {
		                		String message = getString(R.string.low_disk_version_error);
		                    	
		                    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		            	    	builder.setMessage(message)
		            	    			.setCancelable(false)
		            	    			.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			            		           public void onClick(DialogInterface dialog, int id) {
			            		               finish();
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
		                    	return;
		            		} else if (ret == -1) {
		                		String message = getString(R.string.low_disk_version_error);
		                    	
		                    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		            	    	builder.setMessage(message)
		            	    			.setCancelable(false)
		            	    			.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			            		           public void onClick(DialogInterface dialog, int id) {
			            		               finish();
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
		                    	return;
		            		} else if (ret == -3) {
		                		String message = getString(R.string.conf_file_error);
		                    	
		                    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		            	    	builder.setMessage(message)
		            	    			.setCancelable(false)
		            	    			.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			            		           public void onClick(DialogInterface dialog, int id) {
			            		               finish();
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
		                    	return;
		                    	
		            		} else if (ret == -2) {
		                		String message = getString(R.string.conf_file_error);
		                    	
		                    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		            	    	builder.setMessage(message)
		            	    			.setCancelable(false)
		            	    			.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			            		           public void onClick(DialogInterface dialog, int id) {
			            		               finish();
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
		                    	return;
		                    	
		            		}            	
		            	}
	    			}         
		            
	        	}
	        }
		}
               
        // Seek-bar end labels must exist before the tree is built.
        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);
        bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
		
		// Clears stored preference values before the screen exists, so widgets do not show values
		// left from an earlier session. Their real values come from the INI in
		// InitDynamicPreference.
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		
        // Order matters. Build the tree, clear the screen's preferences, fill the widgets from the
        // INI, and register listeners last. Changes made while filling are then not delivered to
        // onSharedPreferenceChanged and are not written back or saved.
        if(mConfMode == PREF_APP_CONF_MODE) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        	
        } else if(mConfMode == 6) {
        	setPreferenceScreen(createFWPreferenceHierarchy());
        	
        	if (mWifiIpStr != null) {
        		// The Save/Cancel bar is only added in network mode, where Save means upload.
        		add_button_preference();
			}
        }
       	RemovePreviousPreference();
       	
       	// A negative result means a value in the INI was out of range. The activity shows a toast
       	// and finishes with the slide animation instead of showing partly filled settings.
       	if (InitDynamicPreference() < 0) {
       		Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
		}
       	InitPreferenceEvent();
    }

    /**
     * Network-mode counterpart of the tail of onCreate, run on the main thread after the download.
     * A negative ret from download_from_http_with_auth shows the config error and finishes.
     * Otherwise it builds, clears, fills and registers in the same order as onCreate.
     */
    private void initMainConfiguration(int ret){
    	if (ret < 0) {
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
		
        if(mConfMode == PREF_APP_CONF_MODE) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        	
        } else if(mConfMode == 6) {
        	setPreferenceScreen(createFWPreferenceHierarchy());
        	
        	if (mWifiIpStr != null) {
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
     * Accepts a config version without checkVersion only for two model types, each with one exact
     * version string: EnDeviceModelType530W_1_061 needs "1.061" and EnDeviceModelType530W needs
     * "1.040". Any other type returns false at once. For example, if ToModelType yields
     * EnDeviceModelType530W and the version is "1.061", the string compare fails and the result is
     * false.
     */
    public boolean _IsValidConfigVersion(String modelName, String configVersionName, String langName) {
    	String temp = "";
    	switch (mGlobApplication.ToModelType(modelName, configVersionName, langName)) {
			case EnDeviceModelType530W_1_061:
			{
				temp = "1.061";
				break;
			}
			case EnDeviceModelType530W:
			{
				temp = "1.040";
				break;
			}			
			default:
				return false;
		}
    	if(temp.compareTo(configVersionName) == 0)
    		return true;
    	else
    		return false;
    }
    
    /**
     * Overlays a bottom Save/Cancel bar on the activity's content FrameLayout. inflate with a root
     * attaches the layout and returns that root, so bottom_view is the LinearLayout whose BOTTOM
     * gravity pins the buttons. Both callers add the bar only when mWifiIpStr is non-null.
     */
    public void add_button_preference()
    {
    	FrameLayout group = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);
    	
    	LinearLayout layout = new LinearLayout(this);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    layout.setGravity(Gravity.BOTTOM);
		
		View bottom_view = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, layout);
    	
		Button save_btn = (Button) bottom_view.findViewById(R.id.alarm_save);
		save_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In network mode Save starts an upload of the already-saved INI. Every listener
				// saved its change when it happened, so no further write is needed first.
				if (mWifiIpStr != null) {
            		mUploadAsyncTask = new UploadAsyncTask();
            		mUploadAsyncTask.execute();
				} else{
					iniConfig.save();
	            	finish();
				}
			}
			});
		
		Button cancel_btn = (Button) bottom_view.findViewById(R.id.alarm_cancel);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
            	// Cancel only finishes. Changes already saved into the downloaded INI stay in that
            	// local file but are not sent to the device.
            	if (mGotoFileListBack) {
            		Intent intent = new Intent();
                    setResult(200000, intent);
				}
            	
				finish();
			}
			});
		
		group.addView(bottom_view);
    }

    /**
     * Sends mNetConfigIniPath to the device's upload.cgi as a hand-built multipart POST with two
     * parts: a FileType field holding "config" and a FileData part holding the file bytes. It
     * returns 0 after the response has been read and -1 on a malformed URL or any I/O error. It
     * blocks, so it runs only on UploadAsyncTask's worker thread.
     */
    public int upload_blackvue_config()
    {

		String urlString = null;
		// With authentication required, the id and password appear both in the URL authority and
		// in the Basic Authorization header set below.
		if(PTA_Application.mIsAuthRequired){
	    	urlString = "http://" 
            		+ mIdStr
            		+ ":"
            		+ mPasswordStr
            		+ "@" 
            		+ mWifiIpStr 
            		+ ":" 
            		+ String.valueOf(mWifiPortVal) 
            		+ "/upload.cgi";
	    }else{
	    	urlString = "http://" 
            		+ mWifiIpStr 
            		+ ":" 
            		+ String.valueOf(mWifiPortVal) 
            		+ "/upload.cgi";
	    }

	    String fileName = mNetConfigIniPath;

	    HttpURLConnection conn = null;
	    DataOutputStream dos = null;
	    FileInputStream fis = null;

	    String lineEnd = "\r\n";
	    String hyphens = "-----";
	    String boundary =  "*****";
	    int bytesRead, bytesAvailable, bufferSize;
	    byte[] buffer;
	    // Copy chunks are capped at 1 MiB.
	    int maxBufferSize = 1*1024*1024; 
	    try
	    {
	    	Log.e("BlackVue","Inside second Method");

	    	fis = new FileInputStream(new File(fileName));

    		URL url = new URL(urlString);
    		conn = (HttpURLConnection) url.openConnection();
    		conn.setDoInput(true);
    		conn.setDoOutput(true); 
    		conn.setUseCaches(false);
    		conn.setRequestMethod("POST");
    		conn.setRequestProperty("Connection", "Keep-Alive");
    		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
    		if(PTA_Application.mIsAuthRequired)
    			conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));

    		dos = new DataOutputStream(conn.getOutputStream());
	    	Log.d("BlackVue", hyphens + boundary + lineEnd);
	    	dos.writeBytes(hyphens + boundary + lineEnd);
	    	Log.d("BlackVue", "Content-Disposition: form-data; name=\"FileType\"" + lineEnd);
	    	dos.writeBytes("Content-Disposition: form-data; name=\"FileType\"" + lineEnd);
	    	Log.d("BlackVue", lineEnd);
	    	dos.writeBytes(lineEnd);
	    	Log.d("BlackVue", "config");
	    	dos.writeBytes("config");

	    	Log.d("BlackVue", hyphens + boundary + lineEnd);
    		dos.writeBytes(hyphens + boundary + lineEnd);
	    	Log.d("BlackVue", "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd);
	    	dos.writeBytes("Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd);
	    	Log.d("BlackVue", "Content-Type: application/octet-stream" + lineEnd);
	    	dos.writeBytes("Content-Type: application/octet-stream" + lineEnd);
	    	Log.d("BlackVue", lineEnd);
	    	dos.writeBytes(lineEnd);
	    	
	    	// Each read asks for min(available, 1 MiB) bytes. For a 3000-byte file, the first read
	    	// returns 3000 and is written. available then reports 0, so read(buffer, 0, 0) returns
	    	// 0 and the loop ends. The buffer is sized from the first chunk, and later requests
	    	// are never larger because available only shrinks.
	    	bytesAvailable = fis.available(); 
	    	bufferSize = Math.min(bytesAvailable, maxBufferSize);
	    	buffer = new byte[bufferSize];
	    	bytesRead = fis.read(buffer, 0, bufferSize);
	    	while (bytesRead > 0) 
	    	{
	    		dos.write(buffer, 0, bytesRead);
	    		bytesAvailable = fis.available();
	    		bufferSize = Math.min(bytesAvailable, maxBufferSize);
	    		bytesRead = fis.read(buffer, 0, bufferSize); 
	    	}
	    	       
	    	Log.d("BlackVue", lineEnd);
	    	dos.writeBytes(lineEnd);
	    	
	    	String version_str = iniVersion.getStringProperty("firmware","version");
	    	
	    	// newer firmware expects a closing boundary
	    	if(version_str != null && Float.valueOf(version_str) >= Float.valueOf("9.000")){
	    		Log.d("BlackVue", hyphens + boundary + hyphens + lineEnd);
	    		dos.writeBytes(hyphens + boundary + hyphens + lineEnd);
	    	}

	    	// Closing the output stream completes the request body. The response is read in the
	    	// block below.
	    	fis.close();
	    	dos.flush();
	    	dos.close();
	    }
	    catch (MalformedURLException e) { 
	    	Log.e("BlackVue","error: " + e.getMessage(), e);
	    	return -1;
	    } 
	    catch (IOException e)
	    {
	    	Log.e("BlackVue","error: " + e.getMessage(), e);
	    	if (conn != null)
	    		conn.disconnect();
	    	return -1;
	    }
	    finally
	    {
	    	// Closes the file stream again even after the explicit close in the try, so an
	    	// exception thrown mid-copy does not leave it open.
	    	closeQuietly(fis);
	    }

	    //------------------ read the SERVER RESPONSE
	    try {
	    	// getInputStream throws an IOException when the server answers with an HTTP error
	    	// status, so such a response returns -1. Any readable response body is only logged,
	    	// and the method then reports success.
	    	DataInputStream inStream = new DataInputStream(conn.getInputStream());
	    	String str;

	    	while (( str = inStream.readLine()) != null)  
	    	{
	    		Log.e("BlackVue","Server Response"+str);
	    	}
	    	inStream.close();
	    }
	    catch (IOException ioex)
	    {
	    	Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
	    	return -1;
	    }
        
    	return 0;
    }   
    
    /**
     * Builds the app-side tree: three preferences added directly to the root. Their keys are
     * looked up again with findPreference in InitDynamicPreference and must stay identical.
     */
    public PreferenceScreen createAppPreferenceHierarchy() {
        // Root
        PreferenceManager pm = getPreferenceManager();
        PreferenceScreen root = pm.createPreferenceScreen(this);

        if(mConfMode == PREF_APP_CONF_MODE) {
	        PreferenceScreen setting = pm.createPreferenceScreen(this);
	        setting.setTitle(getString(R.string.setting));
	        setting.setSummary(getString(R.string.setting));

	        int id = R.layout.custom_preference;

	        DefaultPlayerCheckBox = new BBCheckBoxPreference(this, null);
	        DefaultPlayerCheckBox.setLayoutResource(id);
	        DefaultPlayerCheckBox.setKey("BlackVuePlayer");
	        String title = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
	        DefaultPlayerCheckBox.setTitle(title);    
	        title = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
	        DefaultPlayerCheckBox.setSummary(title);      
	        root.addPreference(DefaultPlayerCheckBox);

	        WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
	        WifiSignalCheckerOffCheckBox.setLayoutResource(id);
	        WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
	        title = getString(R.string.WIFISIGNALCHECKER);
	        WifiSignalCheckerOffCheckBox.setTitle(title);      
	        title = getString(R.string.WIFISIGNALCHECKER);
	        WifiSignalCheckerOffCheckBox.setSummary(title);
	        root.addPreference(WifiSignalCheckerOffCheckBox);
	        
	        AutoRotationModeList = new CustomListPreference(this);
	  		AutoRotationModeList.setLayoutResource(id);
	  		AutoRotationModeList.setKey("AutoRotationList");
	  		title = getString(R.string.APP_AUTO_ROTATION);
	  		AutoRotationModeList.setTitle(title);
	  		title = getString(R.string.APP_AUTO_ROTATION);
	  		AutoRotationModeList.setSummary(title);
	  		// The entry values from auto_rotation_index are what the rotation listener receives
	  		// and compares against "0", "1" and "2".
	  		String[] time = getResources().getStringArray(R.array.auto_rotation_list);
	  		AutoRotationModeList.setEntries(time);
	  		String[] time_index = getResources().getStringArray(R.array.auto_rotation_index);
	  		AutoRotationModeList.setEntryValues(time_index);
	  		title = getString(R.string.APP_AUTO_ROTATION);
	  		AutoRotationModeList.setDialogTitle(title);
	  		root.addPreference(AutoRotationModeList);
        }

        return root;
    }

    /**
     * Builds the device tree. The root holds basic, sensitivity, other and auth sub-screens, plus
     * a language list when ENABLE_LANGUAGE is set. The seek-bar keys equal the INI key names under
     * Tab1, Tab2 and Tab3, and onSharedPreferenceChanged relies on that match to write values
     * back. The method builds nothing unless mConfMode is 6.
     */
    public PreferenceScreen createFWPreferenceHierarchy() {
        // Root
        PreferenceManager pm = getPreferenceManager();
        PreferenceScreen root = pm.createPreferenceScreen(this);
        PTA_Application.getApplicationFullModelName(MODEL_NAME);
        root.setTitle(getString(R.string.firmware));

        if(mConfMode == 6) {
	        int layout_id = R.layout.custom_preference_screen;
	        int layout_id_main = R.layout.custom_preference_screen_main;
	        int basic_preference = R.layout.custom_preference;

	        //Basic Setting    	
            PreferenceScreen basic_category = pm.createPreferenceScreen(this);
            basic_category.setLayoutResource(layout_id_main);		    
            String title = getString(R.string.BASIC_SETTING);
            basic_category.setTitle(title);		        
            title = getString(R.string.BASIC_SETTING_DESCRIPTION);
            basic_category.setSummary(title);		    
            basic_category.setIcon(R.drawable.img_setting_basic);
	        
	        //TimeZone
	        TimeZoneList = new CustomListPreference(this);
	  		TimeZoneList.setKey("TimeZone");
	  		title = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
	  		TimeZoneList.setTitle(title);
	  		title = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
	  		TimeZoneList.setSummary(title);
	  		// timezone_index supplies the values that the TimeZone listener writes verbatim into
	  		// the INI.
	  		String[] time_zone = getResources().getStringArray(R.array.timezone_list);
	  		TimeZoneList.setEntries(time_zone);
	  		String[] time_zone_index = getResources().getStringArray(R.array.timezone_index);
	  		TimeZoneList.setEntryValues(time_zone_index);
	  		title = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
	  		TimeZoneList.setDialogTitle(title);
	        basic_category.addPreference(TimeZoneList);
            	        
	        //Image Setting	        
            PreferenceScreen imageSetting_category = pm.createPreferenceScreen(this);
            imageSetting_category.setLayoutResource(layout_id);		    
            title = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
            imageSetting_category.setTitle(title);		            
            title = getString(R.string.resolution_brightness);
            imageSetting_category.setSummary(title);	            

            title = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);            
	        ImageSettingList = new CustomListPreference(this);
	  		ImageSettingList.setLayoutResource(basic_preference);
	  		ImageSettingList.setKey("ImageSetting");
            
	  		ImageSettingList.setTitle(title);
	  		ImageSettingList.setSummary(title);
	  			  		
	  		// The resolution list covers only INI values 2 and 3. InitDynamicPreference subtracts
	  		// 2 to turn them into list positions 0 and 1.
	  		String[] resolution = getResources().getStringArray(R.array.video_resolution_530W_list);
	  		ImageSettingList.setEntries(resolution);
	  		String[] resolution_index = getResources().getStringArray(R.array.video_resolution_530W_index);
	  		ImageSettingList.setEntryValues(resolution_index);	  		
	  		ImageSettingList.setDialogTitle(title);
	        imageSetting_category.addPreference(ImageSettingList);
	        
	        //VideoQuality
			if(!ENABLE_550GW_TEMPORARY) {
		        VideoQualityList = new CustomListPreference(this);		
		        VideoQualityList.setLayoutResource(basic_preference);
		  		VideoQualityList.setKey("VideoQuality");
		  		title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
		  		VideoQualityList.setTitle(title);
		  		title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
		  		VideoQualityList.setSummary(title);
		  		
		  		String[] videoProfileQuality;
		  		String[] videoProfileQuality_index;	  		
		  		if (!ENABLE_VIDEO_QUALITY_CHANGE) {
		  			videoProfileQuality = getResources().getStringArray(R.array.videoprofilequality_list);
		  			videoProfileQuality_index = getResources().getStringArray(R.array.videoprofilequality_index);
				} else {
					videoProfileQuality = getResources().getStringArray(R.array.videoprofilequality_list_1_061);
		  			videoProfileQuality_index = getResources().getStringArray(R.array.videoprofilequality_index_1_061);
				}
		  		VideoQualityList.setEntries(videoProfileQuality);
		  		VideoQualityList.setEntryValues(videoProfileQuality_index);
		  		title = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
		  		VideoQualityList.setDialogTitle(title);
		        imageSetting_category.addPreference(VideoQualityList);
			}
	        
	        //Brightness
	        title = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
	        // The brightness bar runs from 1 to 5 with default 3, while the INI stores 0 to 4.
	        // Reading adds one and writing subtracts one; INI "2" shows as position 3, and moving
	        // to 5 writes "4".
	        BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
	        BrightnessSeekBar.setLayoutResource(basic_preference);
	        BrightnessSeekBar.setKey("Brightness");
	  		BrightnessSeekBar.setTitle(title);
	        BrightnessSeekBar.setSummary(title);
	        BrightnessSeekBar.setDialogTitle(title);
	        BrightnessSeekBar.setPersistent(true);
	        imageSetting_category.addPreference(BrightnessSeekBar);
			basic_category.addPreference(imageSetting_category);

			//Recording Setting	        
            PreferenceScreen recordingSetting_category = pm.createPreferenceScreen(this);
            recordingSetting_category.setLayoutResource(layout_id);
	        title = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
	        recordingSetting_category.setTitle(title);
	        title = getString(R.string.adjust_options);
	        recordingSetting_category.setSummary(title);
   			
	        //NormalRecord
	        NormalRecordCheckBox = new BBCheckBoxPreference(this);
	        NormalRecordCheckBox.setLayoutResource(basic_preference);
	        NormalRecordCheckBox.setKey("NormalRecord");
	        title = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
	        NormalRecordCheckBox.setTitle(title);      
	        title = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
	        NormalRecordCheckBox.setSummary(title);  	        
	        recordingSetting_category.addPreference(NormalRecordCheckBox);
	        
	        //VoiceRecord
	        VoiceRecordCheckBox = new BBCheckBoxPreference(this);
	        VoiceRecordCheckBox.setLayoutResource(basic_preference);	        
	        VoiceRecordCheckBox.setKey("VoiceRecord");
	        title = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
	        VoiceRecordCheckBox.setTitle(title);      
	        title = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
	        VoiceRecordCheckBox.setSummary(title);
	        recordingSetting_category.addPreference(VoiceRecordCheckBox);
	        
	        //DateDisplay
	        DateDisplayCheckBox = new BBCheckBoxPreference(this);
	        DateDisplayCheckBox.setLayoutResource(basic_preference);
	        DateDisplayCheckBox.setKey("DateDisplay");
	        title = getString(R.string.BASIC_SETTING_CONF_DATETIME);
	        DateDisplayCheckBox.setTitle(title);      
	        title = getString(R.string.BASIC_SETTING_CONF_DATETIME);
	        DateDisplayCheckBox.setSummary(title); 
	        recordingSetting_category.addPreference(DateDisplayCheckBox);		    
   	      
	        //NormalRecordTime
	        NormalRecordTimeList = new CustomListPreference(this);
	        NormalRecordTimeList.setLayoutResource(basic_preference);
	        NormalRecordTimeList.setKey("NormalRecordTime");
	        title = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
	        NormalRecordTimeList.setTitle(title);            
	        title = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
	        NormalRecordTimeList.setSummary(title);            
      		// Entry values from recorddurationalways_index are stored verbatim.
      		// InitDynamicPreference accepts only 1 to 3 for this key.
      		String[] recorddurationalways = getResources().getStringArray(R.array.recorddurationalways_list);
      		NormalRecordTimeList.setEntries(recorddurationalways);
      		String[] recorddurationalways_index = getResources().getStringArray(R.array.recorddurationalways_index);
      		NormalRecordTimeList.setEntryValues(recorddurationalways_index);            
      		title = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
      		NormalRecordTimeList.setDialogTitle(title);
	        recordingSetting_category.addPreference(NormalRecordTimeList);
				        
	        //EventRecordTime
	        EventRecordTimeList = new CustomListPreference(this);
	        EventRecordTimeList.setLayoutResource(basic_preference);
	        EventRecordTimeList.setKey("EventRecordTime");
	        title = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
	        EventRecordTimeList.setTitle(title);              
	        title = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
	        EventRecordTimeList.setSummary(title);
		    String[] recorddurationep = getResources().getStringArray(R.array.recorddurationep_list);
			EventRecordTimeList.setEntries(recorddurationep);
			String[] recorddurationep_index = getResources().getStringArray(R.array.recorddurationep_index);
			EventRecordTimeList.setEntryValues(recorddurationep_index);            
			title = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
			EventRecordTimeList.setDialogTitle(title);
	        recordingSetting_category.addPreference(EventRecordTimeList);
	        
	        //AutoParking
	        AutoParkingCheckBox = new BBCheckBoxPreference(this);
	        AutoParkingCheckBox.setLayoutResource(basic_preference);
	        AutoParkingCheckBox.setKey("AutoParking");
	        title = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
	        AutoParkingCheckBox.setTitle(title);      
	        title = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
	        AutoParkingCheckBox.setSummary(title); 
	        recordingSetting_category.addPreference(AutoParkingCheckBox);		    	        

	        basic_category.addPreference(recordingSetting_category);
	        root.addPreference(basic_category);
	        
	        //Sensitivity Setting
            PreferenceScreen sensitivitySetting_category = pm.createPreferenceScreen(this);
            sensitivitySetting_category.setLayoutResource(layout_id_main);  	        
	        title = getString(R.string.SENSITIVITY_SETTING);
	        sensitivitySetting_category.setTitle(title);
	        title = getString(R.string.gsensor_motion_detection);
	        sensitivitySetting_category.setSummary(title);  	        
	        sensitivitySetting_category.setIcon(R.drawable.img_setting_sensitivity);
	        
	        //Nomal Setting
            PreferenceScreen normal_category = pm.createPreferenceScreen(this);
            normal_category.setLayoutResource(layout_id);  	        
	        title = getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);
	        normal_category.setTitle(title);

	        title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);	        
	        // Sensor bars span 0 to 100 with no offset. The position is written to the INI as the
	        // same integer, and InitDynamicPreference rejects stored values outside that range.
	        NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
	        NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
	  		NormalGSensorTopBottomSeekBar.setTitle(title);
	  		NormalGSensorTopBottomSeekBar.setSummary(title);
	  		NormalGSensorTopBottomSeekBar.setDialogTitle(title);
	  		NormalGSensorTopBottomSeekBar.setPersistent(true);
	  		normal_category.addPreference(NormalGSensorTopBottomSeekBar);

	        title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);	        
	        NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
	        NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
	  		NormalGSensorLeftRightSeekBar.setTitle(title);
	  		NormalGSensorLeftRightSeekBar.setSummary(title);
	  		NormalGSensorLeftRightSeekBar.setDialogTitle(title);
	  		NormalGSensorLeftRightSeekBar.setPersistent(true);
	  		normal_category.addPreference(NormalGSensorLeftRightSeekBar);
	  		
	        title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);	        
	        NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
	        NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
	  		NormalGSensorFrontBackSeekBar.setTitle(title);
	  		NormalGSensorFrontBackSeekBar.setSummary(title);
	  		NormalGSensorFrontBackSeekBar.setDialogTitle(title);
	  		NormalGSensorFrontBackSeekBar.setPersistent(true);
	  		normal_category.addPreference(NormalGSensorFrontBackSeekBar);
	        
	        sensitivitySetting_category.addPreference(normal_category);

	        //Parking Setting
            PreferenceScreen parking_category = pm.createPreferenceScreen(this);
            parking_category.setLayoutResource(layout_id);  	        
	        title = getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);
	        parking_category.setTitle(title);

	        title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);	        
	        ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
	        ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
	  		ParkingGSensorTopBottomSeekBar.setTitle(title);
	  		ParkingGSensorTopBottomSeekBar.setSummary(title);
	  		ParkingGSensorTopBottomSeekBar.setDialogTitle(title);
	  		ParkingGSensorTopBottomSeekBar.setPersistent(true);
	  		parking_category.addPreference(ParkingGSensorTopBottomSeekBar);

	        title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);	        
	        ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
	        ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
	  		ParkingGSensorLeftRightSeekBar.setTitle(title);
	  		ParkingGSensorLeftRightSeekBar.setSummary(title);
	  		ParkingGSensorLeftRightSeekBar.setDialogTitle(title);
	  		ParkingGSensorLeftRightSeekBar.setPersistent(true);
	  		parking_category.addPreference(ParkingGSensorLeftRightSeekBar);
	  		
	        title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);	        
	        ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
	        ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
	  		ParkingGSensorFrontBackSeekBar.setTitle(title);
	  		ParkingGSensorFrontBackSeekBar.setSummary(title);
	  		ParkingGSensorFrontBackSeekBar.setDialogTitle(title);
	  		ParkingGSensorFrontBackSeekBar.setPersistent(true);
	  		parking_category.addPreference(ParkingGSensorFrontBackSeekBar);
	        
	        sensitivitySetting_category.addPreference(parking_category);

	        //Motion Detection Setting
            PreferenceScreen motionDetection_category = pm.createPreferenceScreen(this);
            motionDetection_category.setLayoutResource(layout_id);  	        
	        title = getString(R.string.SENSITIVITY_SETTING_MOD);
	        motionDetection_category.setTitle(title);
	        
	        MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
	  		MotionDetectionSeekBar.setKey("MOTIONSENSOR");
	  		title = getString(R.string.SENSITIVITY_SETTING_MOD);
	  		MotionDetectionSeekBar.setTitle(title);
	  		title = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
	  		MotionDetectionSeekBar.setSummary(title);
	  		title = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
	  		MotionDetectionSeekBar.setDialogTitle(title);
	        MotionDetectionSeekBar.setPersistent(true);
	        motionDetection_category.addPreference(MotionDetectionSeekBar);
	        
	        sensitivitySetting_category.addPreference(motionDetection_category);
	        
	        root.addPreference(sensitivitySetting_category);
	        
	        //Etcetera Setting 
            PreferenceScreen etceteraSetting_category = pm.createPreferenceScreen(this);
            etceteraSetting_category.setLayoutResource(layout_id_main);         	        
	        title = getString(R.string.ETCETERA_SETTING);
	        etceteraSetting_category.setTitle(title);
	        title = getString(R.string.ETCETERA_SETTING_DESCRIPTION);
	        etceteraSetting_category.setSummary(title);   	        
	        etceteraSetting_category.setIcon(R.drawable.img_setting_others);
	        
	        //LedSetting
	        LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
	        // LED2 keeps the default preference layout. In the INI, "1" means checked for this
	        // key, not "0".
	        LEDRecordStateCheckBox.setKey("LED2");
	        title = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
	        LEDRecordStateCheckBox.setTitle(title);      
	        title = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
	        LEDRecordStateCheckBox.setSummary(title);
	        etceteraSetting_category.addPreference(LEDRecordStateCheckBox);   
	        
	        //LEDSecurity
            PreferenceScreen securityLED_category = pm.createPreferenceScreen(this);
            securityLED_category.setLayoutResource(layout_id); 	        
	        title = getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
	        securityLED_category.setTitle(title);
	        title = getString(R.string.normal_parking);
	        securityLED_category.setSummary(title);

        	// Both colour checkboxes have no key, so Android does not persist them and
        	// onSharedPreferenceChanged never sees them. Their INI values change only through
        	// their change listeners.
        	LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
        	title = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
        	LEDNormalModeColorCheckBox.setTitle(title);
        	title = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
        	LEDNormalModeColorCheckBox.setSummary(title);        	
        	securityLED_category.addPreference(LEDNormalModeColorCheckBox);

        	LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
        	title = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
        	LEDParkingModeColorCheckBox.setTitle(title);      
        	title = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
        	LEDParkingModeColorCheckBox.setSummary(title);
        	securityLED_category.addPreference(LEDParkingModeColorCheckBox);
        	etceteraSetting_category.addPreference(securityLED_category);
        	
	        //Speaker
            PreferenceScreen speaker_category = pm.createPreferenceScreen(this);
            speaker_category.setLayoutResource(layout_id);		    
            title = getString(R.string.ETCETERA_SETTING_SPEAKER);
            speaker_category.setTitle(title);   	        
            title = getString(R.string.adjust_selections);
            speaker_category.setSummary(title);
            
            StartGuideCheckBox = new BBCheckBoxPreference(this);
            StartGuideCheckBox.setLayoutResource(basic_preference);
            StartGuideCheckBox.setKey("STARTVOICE");
            title = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
            StartGuideCheckBox.setTitle(title);      
            title = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
            StartGuideCheckBox.setSummary(title);
            speaker_category.addPreference(StartGuideCheckBox);
	        
	        NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
	        NormalRecordStartCheckBox.setLayoutResource(basic_preference);
	        NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
	        title = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
	        NormalRecordStartCheckBox.setTitle(title);      
	        title = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
	        NormalRecordStartCheckBox.setSummary(title);
	        speaker_category.addPreference(NormalRecordStartCheckBox);
	        
	        EventRecordStartCheckBox = new BBCheckBoxPreference(this);
	        EventRecordStartCheckBox.setLayoutResource(basic_preference);
	        EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
	        title = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
	        EventRecordStartCheckBox.setTitle(title);      
	        title = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
	        EventRecordStartCheckBox.setSummary(title);
	        speaker_category.addPreference(EventRecordStartCheckBox);
	        
	        RecordModeChangeCheckBox = new BBCheckBoxPreference(this);    
	        RecordModeChangeCheckBox.setLayoutResource(basic_preference);
	        RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
	        title = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
	        RecordModeChangeCheckBox.setTitle(title);      
	        title = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
	        RecordModeChangeCheckBox.setSummary(title);
	        speaker_category.addPreference(RecordModeChangeCheckBox);
	        
	        FinishGuideCheckBox = new BBCheckBoxPreference(this);
	        FinishGuideCheckBox.setLayoutResource(basic_preference);
	        FinishGuideCheckBox.setKey("ENDVOICE");
	        title = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
	        FinishGuideCheckBox.setTitle(title);      
	        title = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
	        FinishGuideCheckBox.setSummary(title);
	        speaker_category.addPreference(FinishGuideCheckBox);
			etceteraSetting_category.addPreference(speaker_category);
		    
			// The volume bar uses the quieter and louder labels and the same 0 to 100 range as the
			// sensor bars.
			VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
	  		VolumeSeekBar.setKey("VOLUME");
	  		title = getString(R.string.ETCETERA_SETTING_VOLUME);
	  		VolumeSeekBar.setTitle(title);
	  		title = getString(R.string.ETCETERA_SETTING_VOLUME);
	  		VolumeSeekBar.setSummary(title);
	  		title = getString(R.string.ETCETERA_SETTING_VOLUME);
	  		VolumeSeekBar.setDialogTitle(title);
	        VolumeSeekBar.setPersistent(true);
	        etceteraSetting_category.addPreference(VolumeSeekBar);	
	        
	        root.addPreference(etceteraSetting_category);	
	        
	        PreferenceScreen mAuthSetting = pm.createPreferenceScreen(this);
	        mAuthSetting.setLayoutResource(layout_id_main);  	
	        title = getString(R.string.AUTH_SETTING);
	        mAuthSetting.setTitle(title);
	        title = getString(R.string.AUTH_SETTING_DESCRIPTION);
	        mAuthSetting.setSummary(title); 
	        mAuthSetting.setIcon(R.drawable.img_setting_wifiud);
	        
	        OnStartCheckBox = new BBCheckBoxPreference(this);
	        OnStartCheckBox.setLayoutResource(basic_preference);
	        OnStartCheckBox.setKey("onstart");
	        title = getString(R.string.WIFI_SETTING_CONF_ONSTART);
        	OnStartCheckBox.setTitle(title);      
        	title = getString(R.string.WIFI_SETTING_CONF_ONSTART);
        	OnStartCheckBox.setSummary(title);
        	mAuthSetting.addPreference(OnStartCheckBox);
        	    
        	// Its change value arrives as one string with the SSID and password joined by "####".
        	// The listener in InitPreferenceEvent splits it again.
        	mAPAuthConfiguration = new AuthConfigurationPreference(this, null);       	
        	mAPAuthConfiguration.setAuthMode(1);
        	mAPAuthConfiguration.setLayoutResource(basic_preference);
        	title = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
        	mAPAuthConfiguration.setTitle(title);
        	mAPAuthConfiguration.setDialogTitle(title,true);
        	title = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
            mAPAuthConfiguration.setSummary(title);
        	mAuthSetting.addPreference(mAPAuthConfiguration);
        	
        	root.addPreference(mAuthSetting);	
        	  
        	// The language list is only displayed and preselected. InitPreferenceEvent attaches no
        	// change listener to it.
        	if(ENABLE_LANGUAGE) {
	        	LanguageList = new CustomListPreference(this, true, true);
	        	title = getString(R.string.language_change);
	        	LanguageList.setTitle(title);
	        	title = getString(R.string.wifi_auto_sync_summary);
	        	LanguageList.setSummary(title);
	  			String[] languages = getResources().getStringArray(R.array.language_list);
	  			LanguageList.setEntries(languages);
	  			String[] languages_index = getResources().getStringArray(R.array.language_index);
	  			LanguageList.setEntryValues(languages_index);
	  			title = getString(R.string.language_change);
	  			LanguageList.setDialogTitle(title);
	        	root.addPreference(LanguageList);
        	}        	
        }

        return root;
    }
    
    /**
     * Clears the SharedPreferences of the screen set just before. It must run after
     * setPreferenceScreen, since getPreferenceScreen is null until then.
     */
    public void RemovePreviousPreference()
    {
        SharedPreferences pref = getPreferenceScreen().getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
    	editor.clear();
    	editor.commit();
    }    
    
    /**
     * Sets the summary for one category. Checkbox and record-time categories show strValue.
     * Seek-bar categories show _value as a number. Time zone, resolution and video quality use
     * _value as an index into a label array. Categories without a case change nothing.
     */
    public void UpdateSummary(ENUM_INI_CATEGORY category, String strValue, int _value)
    {
    	switch (category)
    	{
	    	//BlackVue 
	    	case E_BlackVuePlayer:
	    	{	    		
	        	DefaultPlayerCheckBox.setSummary(strValue);
	    		break;
	    	}
	    	case E_BlackVueWiFiSignal:
	    	{	    		
	        	WifiSignalCheckerOffCheckBox.setSummary(strValue);
	    		break;
	    	}
	    	case E_AppAutoRotation:
	    	{	    		
	        	AutoRotationModeList.setSummary(strValue);
	    		break;
	    	}
	    	
	    	//Basic Setting
	    	case E_TimeZone:
	    	{
	    		PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
	    		// The same changeTimezoneindex conversion is used for setValueIndex in
	    		// InitDynamicPreference, so the summary label and the selected row stay on the
	    		// same entry.
	    		String nWIFITimeZone = PreferenceTextArray[PTA_Application.changeTimezoneindex(_value)];	    		
	    		TimeZoneList.setSummary(nWIFITimeZone);
	    		break;
	    	}
	    	case E_ImageSetting:
	    	{	    		
	    		PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_530W_list);
	    		// _value is already zero-based here. INI value "3" arrives as 1 and shows the
	    		// second label.
	    		String nWIFIVideoResolution = PreferenceTextArray[_value];	    		
	    		ImageSettingList.setSummary(nWIFIVideoResolution);
	        	break;
	    	}
	    	case E_PROFILETYPE:
	    	{
	        	ProfileTypeCheckBox.setSummary(strValue);
	        	break;
	    	}
	    	case E_VideoQuality:
	    	{	    		
	    		// Must select the same array as the list built in createFWPreferenceHierarchy, or
	    		// the index points into a different label list.
	    		if (!ENABLE_VIDEO_QUALITY_CHANGE) {
	    			PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_list);				
				} else {
					PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_list_1_061);
				}
	    		String nWIFIVideoProfileQuality = PreferenceTextArray[_value];	    		
	    		VideoQualityList.setSummary(nWIFIVideoProfileQuality);
				break;
	    	}
	    	case E_Brightness:
	    	{
                BrightnessSeekBar.setSummary(String.valueOf(_value));
				break;
	    	}
	    	case E_NormalRecord:
	    	{
	        	NormalRecordCheckBox.setSummary(strValue);
	    		break;
	    	}
	    	case E_VoiceRecord:
	    	{
	        	VoiceRecordCheckBox.setSummary(strValue);
	    		break;
	    	}
	    	case E_DateDisplay:
	    	{
				DateDisplayCheckBox.setSummary(strValue);
	    		break;
	    	}	    	
	    	case E_NormalRecordTime:
	    	{
	    		NormalRecordTimeList.setSummary(strValue);	    		
	    		break;
	    	}
	    	case E_EventRecordTime:
	    	{
	    		EventRecordTimeList.setSummary(strValue);
	    		break;
	    	}
	    	case E_AutoParking:
	    	{	  		
	    		AutoParkingCheckBox.setSummary(strValue);
	    		break;
	    	}
	    	
	    	case E_NORMALSENSOR1:
	    	{
	    		NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(_value));
	    		break;
	    	}
	    	case E_NORMALSENSOR2:
	    	{
	    		NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(_value));
	    		break;
	    	}
	    	case E_NORMALSENSOR3:
	    	{
	    		NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(_value));
	    		break;
	    	}
	    	case E_PARKINGSENSOR1:
	    	{
	    		ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(_value));
	    		break;
	    	}
	    	case E_PARKINGSENSOR2:
	    	{
	    		ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(_value));
	    		break;
	    	}
	    	case E_PARKINGSENSOR3:
	    	{
	    		ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(_value));
	    		break;
	    	}
	    	case E_MOTIONSENSOR:
	    	{
	    		MotionDetectionSeekBar.setSummary(String.valueOf(_value));
	    		break;
	    	}
	    	
	    	case E_LED2:
	    	{
	    		LEDRecordStateCheckBox.setSummary(strValue);
	    		break;
	    	}
	    	case E_NORMALCOLOR:
	    	{
	    		LEDNormalModeColorCheckBox.setSummary(strValue);
	    		break;
	    	}
	    	case E_PARKINGCOLOR:
	    	{
	    		LEDParkingModeColorCheckBox.setSummary(strValue);
	    		break;	    		
	    	}
	    	
	    	case E_STARTVOICE:
	    	{
	    		StartGuideCheckBox.setSummary(strValue);
	    		break;
	    	}
	    	case E_NORMALSTARTVOICE:
	    	{
	    		NormalRecordStartCheckBox.setSummary(strValue);
	    		break;
	    	}
	    	case E_EVENTSTARTVOICE:
	    	{
	    		EventRecordStartCheckBox.setSummary(strValue);
	    		break;
	    	}
	    	case E_CHANGERECORDMODEVOICE:
	    	{
	    		RecordModeChangeCheckBox.setSummary(strValue);
	    		break;
	    	}
	    	case E_ENDVOICE:
	    	{	    		
	    		FinishGuideCheckBox.setSummary(strValue);
	    		break;
	    	}
	    	case E_VOLUME:
	    	{
	    		VolumeSeekBar.setSummary(String.valueOf(_value));
	    		break;
	    	}

	    	case E_AUTORUN:
	    	{
	    		OnStartCheckBox.setSummary(strValue);
	    		break;
	    	}
		    default:
		    	break;
    	}
    }
    
    /**
     * Opens iniConfig and copies each setting into its widget and summary. It returns 0 on success
     * and -2 as soon as a numeric value is out of range, leaving later widgets unfilled. Checkbox
     * encodings differ by key: Tab1 flags treat "0" as checked, Tab3 voices and LED2 treat "1" as
     * checked, colours treat "7" as unchecked, and onstart treats "1" as checked.
     */
    public int InitDynamicPreference()
    {
    	String selValue = null;
    	int nTmpValue;

    	// In network mode the file read here is the one download_from_http_with_auth just wrote.
    	if(mWifiIpStr != null) {
    		File tPathDir = new File(mNetConfigIniPath);
    		iniConfig = new INIFile(tPathDir.getPath());
    	} else {
    		iniConfig = new INIFile(mSDConfigIniPath);
    	}

    	if (mConfMode == PREF_APP_CONF_MODE) {
	    	//BlackVuePlayer
			selValue = ReadDefaultPlayerConfig();
			DefaultPlayerCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("BlackVuePlayer");
			// For the player flag "0" means checked. ReadDefaultPlayerConfig turns a missing key
			// into "0", so a new prog2.ini shows it checked.
			if(selValue != null && selValue.compareTo("0") == 0) {
				DefaultPlayerCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Enabled", 0);
			}
			else {
				DefaultPlayerCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Disabled", 0);
			}
			
	    	//WIFISignalChecker
			selValue = ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");
			// This flag is inverted: "1" unchecks the box. A missing key comes back as null and
			// leaves it checked.
			if(selValue != null && selValue.compareTo("1") == 0) {
				WifiSignalCheckerOffCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Disabled", 0);
			}
			else {
				WifiSignalCheckerOffCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Enabled", 0);
			}
			
	    	//AutoRotation
			selValue = ReadAutoRotationCheckerConfig();
			AutoRotationModeList = (CustomListPreference) getPreferenceScreen().findPreference("AutoRotationList");
			// The rotation code must be 0, 1 or 2. It is the list index directly, and "2" reads as
			// vertical, "1" as horizontal and "0" as auto.
			int _radioButtonValue = Integer.parseInt(selValue);
			if(_radioButtonValue < 0 || _radioButtonValue > 2) {
				return -2;
			}
			AutoRotationModeList.setValueIndex(_radioButtonValue);		
			if(selValue.compareTo("2") == 0) {
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0);
			}
			else if(selValue.compareTo("1") == 0) {
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal", 0);
			}
			else {
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0);
			}
		}
    	
    	// SpeedUnit, StorageRate, LED1 and PARKINGMODEVOICE are read without being stored.
    	// StorageSetting and AVOUT are only range-checked and have no widget.
    	if (mConfMode == 6) {
	    	//Basic Setting
	    	String nTimeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
	    	String nVideoResolution = iniConfig.getStringProperty("Tab1", "ImageSetting");
	    	String nBrightness = iniConfig.getStringProperty("Tab1", "Brightness");
	    	String nNormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
	    	String nVoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
	    	String nDateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
	    	iniConfig.getStringProperty("Tab1", "SpeedUnit");
	    	String nNormalRecordTime = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
	    	String nEventRecordTime = iniConfig.getStringProperty("Tab1", "EventRecordTime");
	    	String nStorageSetting = iniConfig.getStringProperty("Tab1", "StorageSetting");
	    	iniConfig.getStringProperty("Tab1", "StorageRate");
	    	String nAutoParkingSwitch = iniConfig.getStringProperty("Tab1", "AutoParking");

	    	nTmpValue = Integer.parseInt(nTimeZone);
	    	// Stored time zones must lie in 0 to 398. The list position is derived through
	    	// changeTimezoneindex rather than used directly.
	    	if(nTmpValue < 0 || nTmpValue > 398) {
	    		return -2;
	    	}	    				
			TimeZoneList.setValueIndex(PTA_Application.changeTimezoneindex(nTmpValue));
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", nTmpValue);

			if(ENABLE_LANGUAGE) {
				String languageName = iniVersion.getStringProperty("firmware", "language");
				
				// Finds the firmware language's position in language_string. With three names and
				// no match, the loop ends at 3, which is not below the length, so no row is
				// selected and the summary call receives 0.
				int nLanguage = 0;
				String[] languages = getResources().getStringArray(R.array.language_string);			
				for (String language : languages) {
					if (languageName.equals(language)) {
						break;
					}
					nLanguage++;
				}
				if (nLanguage < languages.length) {
					LanguageList.setValueIndex(nLanguage);
				} else {
					nLanguage = 0;
				}
				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", nLanguage);
			}
			
			nTmpValue = Integer.parseInt(nVideoResolution);
	    	if(nTmpValue < 2 || nTmpValue > 3) {
	    		return -2;
	    	}
	    	// INI resolution 2 becomes list position 0 and 3 becomes position 1.
	    	nTmpValue -= 2; //convert preference
			ImageSettingList.setValueIndex(nTmpValue);	    		
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", nTmpValue);
			
			if(!ENABLE_550GW_TEMPORARY) {
				String nVideoProfileQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
		    	if(nVideoProfileQuality != null) {					
			    	nTmpValue = Integer.parseInt(nVideoProfileQuality);
			    	if(nTmpValue < 0 || nTmpValue > 3) {
			    		return -2;
			    	}
		    	} else {
		    		// A missing VideoQuality key defaults to entry 2. Present values must be 0 to
		    		// 3.
		    		nTmpValue = 2;
		    	}
				VideoQualityList.setValueIndex(nTmpValue);
				UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", nTmpValue);
			}
			
			
	    	nTmpValue = Integer.parseInt(nBrightness);
	    	if(nTmpValue < 0 || nTmpValue > 4) {
	    		return -2;
	    	}	    		
	    	// Stored brightness 0 to 4 becomes seek position 1 to 5. For example, 4 becomes 5.
	    	BrightnessSeekBar.setPos(nTmpValue + 1);	    		
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", nTmpValue + 1);
			
	        // Tab1 switches are stored inverted: "0" means on.
	        if(nNormalRecord.compareTo("0") == 0) {
	        	NormalRecordCheckBox.setChecked(true);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
	        }	      	
	        else {
	        	NormalRecordCheckBox.setChecked(false);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
	        }
	        
	        if(nVoiceRecord.compareTo("0") == 0) {
	        	VoiceRecordCheckBox.setChecked(true);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled", 0);
	        }
	        else {
	        	VoiceRecordCheckBox.setChecked(false);
	        	VoiceRecordCheckBox.setSummary("FALSE");
	        	UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
	        }
	        
	        if(nDateDisplay.compareTo("0") == 0) {
	        	DateDisplayCheckBox.setChecked(true);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
	        }
	        else {
	        	DateDisplayCheckBox.setChecked(false);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
	        }

	    	// Record times are matched by entry value string, not by index. The parse only checks
	    	// that the value is 1, 2 or 3.
	    	nTmpValue = Integer.parseInt(nNormalRecordTime);
	    	if(nTmpValue < 1 || nTmpValue > 3) {
	    		return -2;
	    	} else {
	    		NormalRecordTimeList.setValue(nNormalRecordTime);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, nNormalRecordTime, 0);
	    	}
	    	
	    	nTmpValue = Integer.parseInt(nEventRecordTime);
	    	if(nTmpValue < 1 || nTmpValue > 3) {
	    		return -2;
	    	} else {
	    		EventRecordTimeList.setValue(nEventRecordTime);
				UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, nEventRecordTime, 0);
	    	}
	    	
	    	nTmpValue = Integer.parseInt(nStorageSetting);
	    	if(nTmpValue < 0 || nTmpValue > 1) {
	    		return -2;
	    	}	    	
	        if(nAutoParkingSwitch.compareTo("0") == 0) {
	        	AutoParkingCheckBox.setChecked(true);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
	        }
	        else {
	        	AutoParkingCheckBox.setChecked(false);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
	        }
	        
	        //Sensitivity Setting
	    	String nNormalGSensor1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
	    	String nNormalGSensor2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
	    	String nNormalGSensor3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
	    	String nParkingGSensor1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
	    	String nParkingGSensor2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
	    	String nParkingGSensor3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
	    	String nMotionDetection = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

	    	nTmpValue = Integer.parseInt(nNormalGSensor1);
	    	if(nTmpValue < 0 || nTmpValue > 100) {
	    		return -2;
	    	}
	    	NormalGSensorTopBottomSeekBar.setPos(nTmpValue);	    		
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", nTmpValue);
			
	    	nTmpValue = Integer.parseInt(nNormalGSensor2);
	    	if(nTmpValue < 0 || nTmpValue > 100) {
	    		return -2;
	    	}
	    	NormalGSensorLeftRightSeekBar.setPos(nTmpValue);	    		
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", nTmpValue);
			
	    	nTmpValue = Integer.parseInt(nNormalGSensor3);
	    	if(nTmpValue < 0 || nTmpValue > 100) {
	    		return -2;
	    	}
	    	NormalGSensorFrontBackSeekBar.setPos(nTmpValue);	    		
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", nTmpValue);
					
	    	nTmpValue = Integer.parseInt(nParkingGSensor1);
	    	if(nTmpValue < 0 || nTmpValue > 100) {
	    		return -2;
	    	}	    		
	    	ParkingGSensorTopBottomSeekBar.setPos(nTmpValue);		    		
	    	UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", nTmpValue);
			
	    	nTmpValue = Integer.parseInt(nParkingGSensor2);
	    	if(nTmpValue < 0 || nTmpValue > 100) {
	    		return -2;
	    	}	    		
	    	ParkingGSensorLeftRightSeekBar.setPos(nTmpValue);		    		
	    	UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", nTmpValue);
			
	    	nTmpValue = Integer.parseInt(nParkingGSensor3);
	    	if(nTmpValue < 0 || nTmpValue > 100) {
	    		return -2;
	    	}
	    	ParkingGSensorFrontBackSeekBar.setPos(nTmpValue);	    		
	    	UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", nTmpValue);
			
	    	nTmpValue = Integer.parseInt(nMotionDetection);
	    	if(nTmpValue < 0 || nTmpValue > 100) {
	    		return -2;
	    	}	    		
	    	MotionDetectionSeekBar.setPos(nTmpValue);		    		
	    	UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", nTmpValue);
	    	
	    	//Etcetera Setting     		    		    	
	    	iniConfig.getStringProperty("Tab3", "LED1");
	    	String nLED2 = iniConfig.getStringProperty("Tab3", "LED2");
	    	String nLEDNormalMode = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
	    	String nLEDParkingMode = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");		    	
	    	String nStartGuide = iniConfig.getStringProperty("Tab3", "STARTVOICE");
	    	String nNormalRecordStart = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
	    	String nEventRecordStart = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
	    	String nChangeRecordMode = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
	    	iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
	    	String nFinishGuide = iniConfig.getStringProperty("Tab3", "ENDVOICE");
	    	String nVoiceOut = iniConfig.getStringProperty("Tab3", "VOLUME");
	    	String nAVOut = iniConfig.getStringProperty("Tab3", "AVOUT");
	    	
	        // LED2 and the voice-guide keys use "1" for on, the opposite of the Tab1 switches
	        // above.
	        if(nLED2.compareTo("1") == 0) {
	        	LEDRecordStateCheckBox.setChecked(true);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);
	        }
	        else {
	        	LEDRecordStateCheckBox.setChecked(false);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);		        	
	        }
	        
	        // Colour keys hold a value where "7" means off. Any other value counts as on and is
	        // kept in the file until the box is toggled.
	        if(nLEDNormalMode.compareTo("7") == 0) {
	        	LEDNormalModeColorCheckBox.setChecked(false);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);
	        }
	        else {
	        	LEDNormalModeColorCheckBox.setChecked(true);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled", 0);
	        }
	        
	        if(nLEDParkingMode.compareTo("7") == 0) {
	        	LEDParkingModeColorCheckBox.setChecked(false);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);
	        }
	        else {
	        	LEDParkingModeColorCheckBox.setChecked(true);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled", 0);
	        }
	        
	        if(nStartGuide.compareTo("1") == 0) {
	        	StartGuideCheckBox.setChecked(true);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled", 0);
	        }
	        else {
	        	StartGuideCheckBox.setChecked(false);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);
	        }		        
	        
	        if(nNormalRecordStart.compareTo("1") == 0) {
	        	NormalRecordStartCheckBox.setChecked(true);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled", 0);
	        }
	        else {
	        	NormalRecordStartCheckBox.setChecked(false);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);
	        }
	        
	        if(nEventRecordStart.compareTo("1") == 0) {
	        	EventRecordStartCheckBox.setChecked(true);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled", 0);
	        }
	        else {
	        	EventRecordStartCheckBox.setChecked(false);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);
	        }
	        
	        if(nChangeRecordMode.compareTo("1") == 0) {
	        	RecordModeChangeCheckBox.setChecked(true);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled", 0);
	        }
	        else {
	        	RecordModeChangeCheckBox.setChecked(false);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);
	        }
	        
	        if(nFinishGuide.compareTo("1") == 0) {
	        	FinishGuideCheckBox.setChecked(true);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled", 0);
	        }
	        else {
	        	FinishGuideCheckBox.setChecked(false);
	        	UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);		        	
	        }
	        
	    	nTmpValue = Integer.parseInt(nVoiceOut);
	    	if(nTmpValue < 0 || nTmpValue > 100) {
	    		return -2;
	    	}
	    	VolumeSeekBar.setPos(nTmpValue);
	    	UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", nTmpValue);
			
	    	// AVOUT must be 0 or 1, although no widget shows it.
	    	nTmpValue = Integer.parseInt(nAVOut);
	    	if(nTmpValue < 0 || nTmpValue > 1) {
	    		return -2;
	    	}
	    	        
	        String sUrlText = null;
	        String _decoded_url = null;
	        PittaCrypto crypto = new PittaCrypto();
	        
	        String ap_ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
	        String ap_pw = iniConfig.getStringProperty("Wifi", "ap_pw");
	        String onstart   = iniConfig.getStringProperty("Wifi", "onstart");

	        // The auth widget is filled only when both Wifi keys exist. The stored password goes
	        // through PittaDecode before display, and the auth listener applies PittaEncode before
	        // saving.
	        if(ap_ssid != null && ap_pw != null) {
		        _decoded_url = crypto.PittaDecode(ap_pw);
		        
		        if(mWifiIpStr != null) {
		        	String _mModelName = iniVersion.getStringProperty("firmware", "model");
		        	
		        	// Without a model name or a MAC, the stored SSID is shown as is, even when it
		        	// is empty.
		        	if(_mModelName == null || _mModelName.compareTo("") == 0) {
		        		mAPAuthConfiguration.setAuthInfo(ap_ssid, _decoded_url);
		        	}
		        	else {
		        		if(mMacStr == null || mMacStr.compareTo("") == 0) {
		        			mAPAuthConfiguration.setAuthInfo(ap_ssid, _decoded_url);
		        		}
		        		else {
		        			// empty SSID means the device default: DR<model>-<MAC tail>
		        			if(ap_ssid.compareTo("") == 0) {
		        				sUrlText = "DR" + _mModelName + "-";
		        				// Colons are removed from the MAC, leaving 12 characters for a
		        				// standard six-byte MAC. substring(6) then keeps the last six,
		        				// upper-cased, after the "DR", model and dash prefix.
		        				String dr_mac_tmp = mMacStr.replace(":", "");
		        				sUrlText += dr_mac_tmp.substring(6).toUpperCase();
		        				ap_ssid = sUrlText;		        			
		        				mAPAuthConfiguration.setAuthInfo(ap_ssid, _decoded_url);
		        			}
		        			else {
		        				mAPAuthConfiguration.setAuthInfo(ap_ssid, _decoded_url);
		        			}
		        		}
		        	}
		        } else{
		        	mAPAuthConfiguration.setAuthInfo(ap_ssid, _decoded_url);
		        }
	        }
	        
	        if(onstart != null && onstart.compareTo("1") == 0) {
           		OnStartCheckBox.setChecked(true);
           		UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, "Enabled", 0);
           	}
           	else {
           		OnStartCheckBox.setChecked(false);
           		UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, "Disabled", 0);
           	}
    	}

    	return 0;
    }

	/**
	 * Registers the seek-bar listener on the screen's SharedPreferences, then attaches a change
	 * listener to each list and checkbox. Each listener updates the summary, writes the INI key
	 * and saves at once, so the file always matches the screen. Returning true lets Android store
	 * the new value in the widget.
	 */
	public void InitPreferenceEvent()
	{				
		SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
		sp.registerOnSharedPreferenceChangeListener(this);

		if(mConfMode == PREF_APP_CONF_MODE) {
			DefaultPlayerCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
					// The player flag is stored inverted in prog2.ini: checked writes "0".
					String nFlag = "0";
					if(arg1.toString().compareTo("true") == 0) {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Enabled", 0);
	            		nFlag = "0";
	            	}
	            	else { 
	            		UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Disabled", 0);
	            		nFlag = "1";
	            	}
	    			
					WriteDefaultPlayerConfig(nFlag);
					return true;
				}
			});
			
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
					String nFlag = "0";
					if(arg1.toString().compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Enabled", 0);
	            		nFlag = "0";
	            	}
	            	else { 
	            		UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Disabled", 0);
	            		nFlag = "1";
	            	}
	    			
					WriteWIFISignalCheckerConfig(nFlag);
					return true;
				}
			});
			
			AutoRotationModeList.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
					// The entry value passes through unchanged as "0", "1" or anything else
					// treated as "2". WriteAutoRotationCheckerConfig then reapplies the
					// orientation at once.
					String nFlag = "0";
					String nCurFlag = arg1.toString();
					if(nCurFlag.compareTo("0") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0);
		            	nFlag = "0";
	            	}
	            	else if(nCurFlag.compareTo("1") == 0){ 
	            		UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal", 0);
	            		nFlag = "1";
	            	}
	            	else {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0);
	            		nFlag = "2";
	            	}
					
					WriteAutoRotationCheckerConfig(nFlag);
					return true;
				}
			});
		}
		
		if(mConfMode == 6) {
			TimeZoneList.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
					final String nFlag = arg1.toString();
					
					iniConfig.setStringProperty("Tab1", "TimeZone", nFlag);
		        	iniConfig.save();
		        	// nFlag is a timezone_index entry value. UpdateSummary applies
		        	// changeTimezoneindex to it before looking up the label.
		        	UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(nFlag));
					return true;
				}
			});
			
			ImageSettingList.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
					final String nFlag = arg1.toString();
				
					iniConfig.setStringProperty("Tab1", "ImageSetting", nFlag);
		        	iniConfig.save();    
					// Choosing entry value "3" stores "3" and shows summary index 1.
					UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(nFlag) - 2); //video_resolution_array index
					return true;
				}
			});
			
			BrightnessSeekBar.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
					final String nBrightness = arg1.toString();
					String nSendStr = null;
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(nBrightness));
					// Seek position 4 is stored as "3". onSharedPreferenceChanged writes the same
					// value again when the persisted int changes.
					nSendStr = Integer.toString(Integer.parseInt(nBrightness) - 1);
		        	iniConfig.setStringProperty("Tab1", "Brightness", nSendStr);
		        	iniConfig.save();
					return true;
				}
			});
			
			if(!ENABLE_550GW_TEMPORARY) {
				VideoQualityList.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
					@Override
					public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
						final String nFlag = arg1.toString();
						
						// Quality 3 writes PROFILETYPE "0" and every other quality writes "1".
						// Both keys are saved together so they cannot disagree in the file.
						if (Integer.parseInt(nFlag) == 3) {
							iniConfig.setStringProperty("Tab1", "PROFILETYPE", "0");
						} else{
							iniConfig.setStringProperty("Tab1", "PROFILETYPE", "1");
						}
						
			        	iniConfig.setStringProperty("Tab1", "VideoQuality", nFlag);
			        	iniConfig.save();    
						UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(nFlag));
						return true;
					}
				});
			}
			
			NormalRecordCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
					String nFlag = "0";
					// Checking the box writes "0", matching the inverted Tab1 encoding that
					// InitDynamicPreference reads.
					if(arg1.toString().compareTo("true") == 0) {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
	            		nFlag = "0";
	            	}
	            	else {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
	            		nFlag = "1";
	            	}
		    		
					iniConfig.setStringProperty("Tab1", "NormalRecord", nFlag);
		        	iniConfig.save();		    			
					return true;
				}
			});
			
			VoiceRecordCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {		    		
					if(arg1.toString().compareTo("true") == 0) { 
	            		UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled", 0);

			    		iniConfig.setStringProperty("Tab1", "VoiceRecord", "0");
			        	iniConfig.save();
	            	}
	            	else {  
	            		UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
			    		
			    		iniConfig.setStringProperty("Tab1", "VoiceRecord", "1");
			        	iniConfig.save();
	            	}
		    		
					return true;
				}
			});
			
			DateDisplayCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
					String nFlag = "0";
					if(arg1.toString().compareTo("true") == 0) {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
	            		nFlag = "0";
	            	}
	            	else {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
	            		nFlag = "1";
	            	}
		    		
					iniConfig.setStringProperty("Tab1", "DateDisplay", nFlag);
		        	iniConfig.save();			    		
					return true;
				}
			});
			
	        	NormalRecordTimeList.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
						final String nFlag = arg1.toString();
				
						// The selected entry value is stored as is, the same string that
						// InitDynamicPreference later passes to setValue.
						iniConfig.setStringProperty("Tab1", "NormalRecordTime", nFlag);
			        		iniConfig.save();    
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, nFlag, 0);
						return true;
					}
				});
			
	        	EventRecordTimeList.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
						final String nFlag = arg1.toString();
				
						iniConfig.setStringProperty("Tab1", "EventRecordTime", nFlag);
					    iniConfig.save();
					    UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, nFlag, 0);
						return true;
					}
				});	
			
			AutoParkingCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
					String nFlag = "0";
					if(arg1.toString().compareTo("true") == 0) {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
	            		nFlag = "0";
	            	}
	            	else {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
	            		nFlag = "1";
	            	}
		    		
					iniConfig.setStringProperty("Tab1", "AutoParking", nFlag);
				    iniConfig.save();
					return true;
				}
			});
			
			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {		    		
					if(arg1.toString().compareTo("true") == 0) {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);

	            		iniConfig.setStringProperty("Tab3", "LED2", "1");
			        	iniConfig.save();
	            	}
	            	else {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
	            		
	            		iniConfig.setStringProperty("Tab3", "LED2", "0");
			        	iniConfig.save();
	            	}
		    		
					return true;
				}
			});
			
			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {		    		
					if(arg1.toString().compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled", 0);
						
						// Turning a colour on always writes "1" and turning it off writes "7", so
						// any other colour value read from the file is replaced on the first
						// toggle.
						iniConfig.setStringProperty("Tab3", "NORMALCOLOR", "1");
			        	iniConfig.save();
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);
						
						iniConfig.setStringProperty("Tab3", "NORMALCOLOR", "7");
			        	iniConfig.save();
					}
					return true;
				}
			});
			
			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {		    		
					if(arg1.toString().compareTo("true") == 0) {
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled", 0);
						
						iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", "1");
			        	iniConfig.save();
					}
					else {
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);
						
						iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", "7");
			        	iniConfig.save();
					}
					return true;
				}
			});
			
			StartGuideCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
					if(arg1.toString().compareTo("true") == 0) {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled", 0);

	            		iniConfig.setStringProperty("Tab3", "STARTVOICE", "1");
			        	iniConfig.save();	            		
	            	}
	            	else {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);
		    			
	            		iniConfig.setStringProperty("Tab3", "STARTVOICE", "0");
			        	iniConfig.save();	            		
	            	}

					return true;
				}
			});
			
			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {	    		
					if(arg1.toString().compareTo("true") == 0) {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled", 0);

	            		iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", "1");
			        	iniConfig.save();	            		
	            	}
	            	else {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);
		    			
	            		iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", "0");
			        	iniConfig.save();	            		
	            	}
					return true;
				}
			});
			
			EventRecordStartCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {		    		
					if(arg1.toString().compareTo("true") == 0) {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled", 0);

	            		iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", "1");
			        	iniConfig.save();	            		
	            	}
	            	else {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);
		    			
	            		iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", "0");
			        	iniConfig.save();	            		
	            	}
					return true;
				}
			});
			
			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {			    		
					if(arg1.toString().compareTo("true") == 0) {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled", 0);

	            		iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", "1");
			        	iniConfig.save();	            		
	            	}
	            	else {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);
		    			
	            		iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", "0");
			        	iniConfig.save();	            		
	            	}
					return true;
				}
			});
			
			FinishGuideCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {		    		
					if(arg1.toString().compareTo("true") == 0) {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled", 0);

	            		iniConfig.setStringProperty("Tab3", "ENDVOICE", "1");
			        	iniConfig.save();	            		
	            	}
	            	else {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);
		    			
	            		iniConfig.setStringProperty("Tab3", "ENDVOICE", "0");
			        	iniConfig.save();	            		
	            	}
					return true;
				}
			});
			
			mAPAuthConfiguration.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
					// The value must split into exactly two parts. String.split drops trailing
					// empty strings, so "name####" yields one part and nothing is saved, though
					// true is still returned. "####secret" yields an empty SSID and a password.
					String[] auth_info = arg1.toString().split("####");
					if(auth_info.length == 2 && auth_info[1]!= null) {						
						String _ssid = auth_info[0];
						String _pw = auth_info[1];
						String _encoded_url = null;
				        PittaCrypto crypto = new PittaCrypto();
						_encoded_url = crypto.PittaEncode(_pw);

						// With an IP and a MAC, an empty SSID is saved empty but displayed as the
						// generated DR name, so the file and the screen differ on purpose.
						if(mWifiIpStr != null && mMacStr != null) {
							String _mModelName = iniVersion.getStringProperty("firmware" , "model");
							String sUrlText = null;
							sUrlText = "DR" + _mModelName + "-";
							String dr_mac_tmp = mMacStr.replace(":", "");
							sUrlText += dr_mac_tmp.substring(6).toUpperCase();
							
							if(_ssid == null || _ssid.compareTo("") == 0) {
								
								iniConfig.setStringProperty("Wifi", "ap_ssid", "");
								iniConfig.setStringProperty("Wifi", "ap_pw", _encoded_url);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(sUrlText,_pw);
							}
							else {
								iniConfig.setStringProperty("Wifi", "ap_ssid", _ssid);
								iniConfig.setStringProperty("Wifi", "ap_pw", _encoded_url);
								iniConfig.save();
								mAPAuthConfiguration.setAuthInfo(_ssid,_pw);
							}
						}
					 	else {
							// Without an IP or a MAC, the SSID is saved and shown exactly as
							// entered.
							iniConfig.setStringProperty("Wifi", "ap_ssid", _ssid);
							iniConfig.setStringProperty("Wifi", "ap_pw", _encoded_url);
							iniConfig.save();
							mAPAuthConfiguration.setAuthInfo(_ssid,_pw);
					 	}
					}

					return true;
				}
			});
			
			OnStartCheckBox.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {					
				@Override
				public boolean onPreferenceChange(android.preference.Preference arg0, Object arg1) {
					String nFlag = "0";
					if(arg1.toString().compareTo("true") == 0) {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, "Enabled", 0);
	            		// onstart uses "1" for on, unlike the Tab1 switches.
	            		nFlag = "1";
	            	}
	            	else {
	            		UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, "Disabled", 0);
	            		nFlag = "0";
	            	}
		    		
					iniConfig.setStringProperty("Wifi", "onstart", nFlag);
		        	iniConfig.save();		    			
					return true;
				}
			});			
		}
	}

	/**
	 * Receives changes to persisted seek-bar ints. The keys equal the INI key names, so each
	 * branch copies the int into the same key under its tab and saves. A key that is missing from
	 * the preferences reads as 0.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if(key == null || key.isEmpty())
			return;
		
		if(key.equals("Brightness")) {
			int nscid = sharedPreferences.getInt("Brightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "",  nscid);

			// Brightness is the one offset key: position 1 to 5 is stored as 0 to 4. Position 1
			// writes "0".
			int temp = nscid - 1;
			String nSendStr = Integer.toString(temp);
        	iniConfig.setStringProperty("Tab1", "Brightness", nSendStr);
        	iniConfig.save();		    		
		}

		if(key.equals("NORMALSENSOR1")) {
	    	int nscid = sharedPreferences.getInt("NORMALSENSOR1", 0);
	    	String nsSendStr = Integer.toString(nscid);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", nsSendStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", nscid);
		} else if(key.equals("NORMALSENSOR2")) {
	    	int nscid = sharedPreferences.getInt("NORMALSENSOR2", 0);
	    	String nsSendStr = Integer.toString(nscid);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", nsSendStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", nscid);
		} else if(key.equals("NORMALSENSOR3")) {
	    	int nscid = sharedPreferences.getInt("NORMALSENSOR3", 0);
	    	String nsSendStr = Integer.toString(nscid);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", nsSendStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", nscid);
		} else if(key.equals("PARKINGSENSOR1")) {
	    	int nscid = sharedPreferences.getInt("PARKINGSENSOR1", 0);
	    	String nsSendStr = Integer.toString(nscid);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", nsSendStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", nscid);
		} else if(key.equals("PARKINGSENSOR2")) {
	    	int nscid = sharedPreferences.getInt("PARKINGSENSOR2", 0);
	    	String nsSendStr = Integer.toString(nscid);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", nsSendStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", nscid);
		} else if(key.equals("PARKINGSENSOR3")) {
	    	int nscid = sharedPreferences.getInt("PARKINGSENSOR3", 0);
	    	String nsSendStr = Integer.toString(nscid);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", nsSendStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", nscid);
		} else if(key.equals("MOTIONSENSOR")) {
	    	int nscid = sharedPreferences.getInt("MOTIONSENSOR", 0);
	    	String nsSendStr = Integer.toString(nscid);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", nsSendStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", nscid);
		}
		
		if(key.equals("VOLUME")) {
	    	int nscid = sharedPreferences.getInt("VOLUME", 0);
	    	String nsSendStr = Integer.toString(nscid);
			iniConfig.setStringProperty("Tab3", "VOLUME", nsSendStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", nscid);
		}
	}
	
	/**
	 * Creates an empty prog2.ini when it is missing; openFileOutput with mode 0 is private mode.
	 * Then it reopens the file and writes APP/USEPLAYER. Each call opens the file afresh, so no
	 * earlier handle is reused.
	 */
	public void WriteDefaultPlayerConfig(String nFlag)
    {
		String mAppPath = "/data/data/"+ getApplicationContext().getPackageName() + "/files/";
		File tPathDir = null;
		String tFolderPath = mAppPath+"prog2.ini";		

		File fd = new File(tFolderPath);
		if(!fd.exists()) {
  			try {
  				openFileOutput("prog2.ini", 0).close();
  			} catch (IOException e2) {
  				e2.printStackTrace();
  			}
		}		

		tPathDir = new File(tFolderPath);
		AppIniConfig = new INIFile(tPathDir.getPath());
		AppIniConfig.setStringProperty("APP", "USEPLAYER", nFlag);
		AppIniConfig.save();
    }
    
    public void WriteWIFISignalCheckerConfig(String nFlag)
    {
		String mAppPath = "/data/data/"+ getApplicationContext().getPackageName() + "/files/";
		File tPathDir = null;
		String tFolderPath = mAppPath+"prog2.ini";		

		File fd = new File(tFolderPath);
		if(!fd.exists()) {
  			try {
  				openFileOutput("prog2.ini", 0).close();
  			} catch (IOException e2) {
  				e2.printStackTrace();
  			}
		}

		tPathDir = new File(tFolderPath);
		AppIniConfig = new INIFile(tPathDir.getPath());
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", nFlag);
        AppIniConfig.save();
    }
    
    /**
     * A missing USEPLAYER key is reported as "0", which InitDynamicPreference shows as checked.
     */
    public String ReadDefaultPlayerConfig()
    {
		String mAppPath = "/data/data/"+ PTA_Application.getAppContext().getPackageName() + "/files/";
		File tPathDir = null;
		String tFolderPath = mAppPath+"prog2.ini";	

		File fd = new File(tFolderPath);
		if(!fd.exists()) {
			try {
				openFileOutput("prog2.ini", 0).close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
	    }

		tPathDir = new File(tFolderPath);
		AppIniConfig = new INIFile(tPathDir.getPath());		
		String RetStr = AppIniConfig.getStringProperty("APP", "USEPLAYER");

        if(RetStr == null) {
        	RetStr = "0";
        }

        return RetStr;
    }
    
    /**
     * Unlike the player read, a missing key is returned as null. The caller treats null as
     * checked.
     */
    public String ReadWIFISignalCheckerConfig()
    {
		String mAppPath = "/data/data/"+ PTA_Application.getAppContext().getPackageName() + "/files/";
		File tPathDir = null;
		String tFolderPath = mAppPath+"prog2.ini";	

		File fd = new File(tFolderPath);
		if(!fd.exists()) {
			try {
				openFileOutput("prog2.ini", 0).close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
	    }

		tPathDir = new File(tFolderPath);
		AppIniConfig = new INIFile(tPathDir.getPath());		
		String RetStr = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");

        return RetStr;
    }
    
    /**
     * Saves through the application, then reads the effective code back and applies the same
     * orientation mapping as onCreate, so the screen turns at once.
     */
    public void WriteAutoRotationCheckerConfig(String nFlag)
    {
    	mGlobApplication.WriteAutoRotationCheckerConfig(nFlag);

        int rotation = mGlobApplication.isAutoRotation();
		if (rotation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (rotation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
    }
    
    public String ReadAutoRotationCheckerConfig()
    {
    	return mGlobApplication.ReadAutoRotationCheckerConfig();
    }
    
    /**
     * Same create-if-missing pattern as the other prog2.ini helpers, for the SWPLAYERCHECKER key.
     * A missing key returns null.
     */
    public String ReadSWPlayerCheckerConfig()
    {
		String mAppPath = "/data/data/"+ PTA_Application.getAppContext().getPackageName() + "/files/";
		File tPathDir = null;
		String tFolderPath = mAppPath+"prog2.ini";	

		File fd = new File(tFolderPath);
		if(!fd.exists()) {
			try {
				openFileOutput("prog2.ini", 0).close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
	    }

		tPathDir = new File(tFolderPath);
		AppIniConfig = new INIFile(tPathDir.getPath());		
		String RetStr = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");

        return RetStr;
    }
    
    public void WriteSWPlayerCheckerConfig(String nFlag)
    {
		String mAppPath = "/data/data/"+ getApplicationContext().getPackageName() + "/files/";
		File tPathDir = null;
		String tFolderPath = mAppPath+"prog2.ini";		

		File fd = new File(tFolderPath);
		if(!fd.exists()) {
  			try {
  				openFileOutput("prog2.ini", 0).close();
  			} catch (IOException e2) {
  				e2.printStackTrace();
  			}
		}

		tPathDir = new File(tFolderPath);
		AppIniConfig = new INIFile(tPathDir.getPath());
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", nFlag);
		AppIniConfig.save();
    }

    /**
     * Streams the HTTP body into a private file of the given name in 64 KiB chunks. MODE_PRIVATE
     * truncates an existing file. It returns -1 when get_web_auth gives no stream or copying
     * fails, and 0 otherwise. A failed copy can leave a partial file, which InitDynamicPreference
     * would then read.
     */
    public int download_from_http_with_auth(String base_url, String url, String local_file, int overwrite, long size) {
		InputStream in = get_web_auth(base_url, url);
		
		if(in == null)
			return -1;
			
	    FileOutputStream fos = null;
	    BufferedOutputStream bos = null;
	    try {
	        fos = PTA_Application.getAppContext().openFileOutput(local_file, Context.MODE_PRIVATE);

	        bos = new BufferedOutputStream(fos);
	        	
	        byte[] data = new byte[1024 * 64];
	        int x;
	        while((x = in.read(data)) != -1) {
	        	bos.write(data, 0,x);
	        }
		} catch (FileNotFoundException e) {
			Log.e("BlackVue"," " + e.getMessage());
			e.printStackTrace();
			
			return -1;
		} catch (IOException e) {
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
			
			return -1;
		} finally {
			// Closing the buffered stream also closes the file stream, so closing fos afterwards
			// has no further effect. Close errors are ignored.
			try {
				if (in != null)
					in.close();
				if (bos != null)
					bos.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {}
		}
		
		return 0;
	}
	
    /**
     * Issues a GET through the Apache client, with the id and password registered for the host and
     * port so the client can answer an authentication challenge. It returns null on a protocol or
     * I/O error or any status other than 200. Otherwise it returns the body stream, which the
     * caller must close.
     */
    private InputStream get_web_auth(String base_url, String url)
    {
    	InputStream in = null;
    	
    	DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getCredentialsProvider().setCredentials(
         new AuthScope(base_url, mWifiPortVal), 
          new UsernamePasswordCredentials(mIdStr, mPasswordStr));  
        
        HttpGet httpGet = new HttpGet(url);
        // Sent with "no-cache" so an intermediate cache does not return an older config.
        httpGet.setHeader("Cache-Control", "no-cache");
 
        HttpResponse response;
		try {
			response = httpClient.execute(httpGet);
		} catch (ClientProtocolException e) {
  			Log.e("BlackVue"," " + e.getMessage());
  			e.printStackTrace();
  			return null;
		} catch (IOException e) {
  			Log.e("BlackVue"," " + e.getMessage());
  			e.printStackTrace();
  			return null;
		} 
              
        if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK)
        	return null;

        try {
			in = response.getEntity().getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return in;
    }
 
    /**
     * Shows a cancelable message whose Yes button only dismisses the dialog.
     */
    public void alert_ok_dialog(String msg_str)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(msg_str)
    			.setCancelable(true)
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
    
    public void showCustomDialog(String title, String message) {
    	CustomDialog cusDialog = new CustomDialog(this, R.drawable.dinfo, title, message, true, false);
    	cusDialog.show();
    }
    
    /**
     * In device mode with an IP, Back finishes at once without a result, so edits saved to the
     * downloaded INI are not uploaded. In local mode, default handling applies, and every change
     * is already saved in the file under the given path.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		if(mConfMode == PREF_APP_CONF_MODE) {
			return super.onKeyDown(keyCode, event);
    	}
		else if(mConfMode == 6) {
	        if(keyCode == KeyEvent.KEYCODE_BACK) {
	        	if(mWifiIpStr != null) {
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
    
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Guarded because the screen is never set when the activity finishes before building it, for
	 * example after a version dialog or while the download is still running.
	 */
	@Override
	protected void onDestroy() {
		if(getPreferenceScreen() != null) {
			SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
			sp.unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onDestroy();
	}

	/**
	 * Leaving the screen requests cancellation of a running upload. The config download task is
	 * not cancelled here.
	 */
	@Override
	protected void onPause() {		
		super.onPause();
		if(mUploadAsyncTask != null) {
			mUploadAsyncTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {		
		super.onResume();
	}

	/**
	 * Downloads the device config into net_config.ini on a worker thread and hands the result code
	 * to initMainConfiguration on the main thread.
	 */
	private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl = "";
        private int httpResult = -1;
        
        public void setUrl(String url){
        	strUrl = url;
        }
        
        @Override
        protected void onCancelled() {						
        	cancel_oper.setBoolean(true);
        }

        protected void onPostExecute(Void param) {
        	    	
        	initMainConfiguration(httpResult);
        	
        	super.onPostExecute(param);
        }

        protected void onPreExecute() {
        	super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {
        	
        	// The file name matches mNetConfigIniPath because openFileOutput writes into the same
        	// files directory. The last two arguments are passed as 0 and -1.
        	httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);
        	    	
            return null;
        }
    }
	
	/**
	 * Uploads the saved INI. The progress overlay appears in onPreExecute and is removed in
	 * onPostExecute or onCancelled. doInBackground reports through uiHander rather than
	 * onPostExecute.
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
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception _e) {
			}
        }

        protected void onPostExecute(Void param) {
        	PTA_Application.destroyCustomProgress();
        	super.onPostExecute(param);
        }
 
        protected void onPreExecute() {
           	PTA_Application.createCustomProgress(ConfigurationWIFI_530WActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
        	super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {

        	int uploadResult = upload_blackvue_config();
        	
        	// A cancellation already recorded when the upload returns suppresses the result
        	// message, so no dialog appears and the activity does not finish.
        	if(cancel_oper.getBoolean())
        		return null;
        	
        	if(uploadResult < 0) {
        		Message msg = uiHander.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "UploadFail");
                msg.setData(data);
                    
                uiHander.sendMessage(msg);				 
			
    		} else {
    			Message msg = uiHander.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "UploadSuccess");
                msg.setData(data);
                    
                uiHander.sendMessage(msg);
	        } 
        	
        	try {
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}				
            return null;
        }
    }
}
