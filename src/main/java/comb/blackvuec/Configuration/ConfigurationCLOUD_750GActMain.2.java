package comb.blackvuec.Configuration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import java.io.File;
import java.util.ArrayList;

public class ConfigurationCLOUD_750GActMain  extends AppCompatPreferenceActivity implements View.OnClickListener,
				DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine  {	
	public  static String MODEL_NAME = "750G2";
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWConfVersionName;
	private String mFWOptionName;
 
	private PTA_Application			mGlobApplication = null;
	private int mConfMode=0;
	private int mStorageType=0;
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;

	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;
	private String mMacStr;
	private boolean mGotoFileListBack = false;
	private String mDefaultExternalRootPath;
	private String mSDVersionIniPath;
	private String mSDConfigIniPath;
	private String mNetVersionIniPath;
	private String mNetConfigIniPath;
	private String mFWLastUpdatedTime = "";
	private boolean mIsOnline;

	private INIFile		iniVersion = null;
	private INIFile		iniVersionOrg = null;
	public static boolean ENABLE_SPEED_ALERT_FEATURE    	= true;
	public static boolean ENABLE_USER_INFO_FEATURE    	  	= true;
	public static boolean ENABLE_TIMESYNC             		= false;
	public static boolean ENABLE_LANGUAGE             		= false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE      		  = true;
	public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE         		  = true;
	public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE         		  = true;
	public static int ENABLE_REAR_CAMERA_FEATURE = 0;
	public static boolean ENABLE_PSENSOR_FEATURE  = true;
	public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
	public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;

	public static boolean ENABLE_PARKING_VOICE_EVENT = true;
	private boolean ENABLE_VIDEO_SETTING_EXTREME_MODE = false;
	private boolean ENABLE_WIFI_AUTO_TURN_ON = false;
	private boolean ENABLE_ENHANCED_NIGHT_VISION = false;
	private boolean ENABLE_FRONT_CAMERA_ROTATION = false;
	private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;
	private boolean ENABLE_EVENT_AUTO_UPLOAD = false;
	private boolean ENABLE_PARKING_TIME_LAPSE = false;
	private boolean ENABLE_MOTION_DETECTION_REGION = false;
	private boolean ENABLE_LANGUAGE_ADDED = false;
	public boolean ENABLE_PSENSOR_FEATURE_OFF = false;
	private boolean ENABLE_GPS_RECORDING_SETTING = false;
	private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;
	private boolean ENABLE_HARD_ACCELERATION_SETTINE = false;

	private	CommuManager					mCommuManager;
	
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		theme.applyStyle(resid, true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		PTA_Application.setStatusBarColor(this);

		mGlobApplication = (PTA_Application)this.getApplicationContext();
		int orientation = mGlobApplication.isAutoRotation();
		
        // 2 forces portrait, 1 landscape, anything else follows the sensor.
        if(orientation == 2) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(orientation == 1) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
		
		// Extras must be present; missing "storage" or "mode" read as 0, and IS_CAMERA_ONLINE
		// defaults to true.
		mStorageType = getIntent().getExtras().getInt("storage");
		mConfMode = 0;
		mConfMode = getIntent().getExtras().getInt("mode");

		mWifiIpStr = getIntent().getExtras().getString("ip");
		mFWLastUpdatedTime = getIntent().getExtras().getString("fw_last_update_time");
		mIsOnline = getIntent().getExtras().getBoolean("IS_CAMERA_ONLINE", true);
		if(mWifiIpStr!=null) {

			mWifiPortVal = getIntent().getExtras().getInt("port");
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
			mMacStr = getIntent().getExtras().getString("mac");
			mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");
			
			mNetConfigIniPath = "/data/data/" + 
					this.getPackageName().toString() +"/files/net_config.ini";
			mNetVersionIniPath = "/data/data/" + 
					this.getPackageName().toString() +"/files/net_version.bin";

			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			// MODEL_NAME is static, so this overwrites the value seen by every other user of the
			// class.
			MODEL_NAME = mFWModelName;
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
			
			// The external data listener is registered only for 750G1/750G2 firmware whose config
			// version is known.
			if(mFWModelName != null && mFWConfVersionName != null && 
				((mFWModelName.equals("750G1") || mFWModelName.equals("750G2")))) {
				
				mCommuManager = PTA_Application.getAmbaManager();
				if(mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(this);
				}
			}
			
			// The version file must already exist locally; without it the activity closes before
			// any download is started.
			File netVersionIniFile = new File(mNetVersionIniPath);
			if(netVersionIniFile.exists() == false){
				Toast.makeText(this, getString(R.string.conf_file_error),
						Toast.LENGTH_LONG).show();	
				finish();
				return;
			}
			iniVersion = new INIFile(mNetVersionIniPath, true);
			iniVersionOrg = new INIFile(mNetVersionIniPath, true);
			String model = 	iniVersion.getStringProperty("firmware", "model");
			String version= iniVersion.getStringProperty("config", "version");
			String lang = iniVersion.getStringProperty("firmware", "language");
			mFWOptionName = iniVersion.getStringProperty("local", "option");
			
			EnDeviceModelType modelType = mGlobApplication.ToModelType(model, version, lang);			
			// Only the 750G1/750G2 branch sets the private flags; the other branch leaves them at
			// their false field defaults, and the static flags keep whatever value an earlier run
			// of this activity assigned.
			if(modelType == EnDeviceModelType.EnDeviceModelType750G1 ||  modelType == EnDeviceModelType.EnDeviceModelType750G2){

				ENABLE_SPEED_ALERT_FEATURE    	= true;
				ENABLE_USER_INFO_FEATURE    	= true;
				ENABLE_TIMESYNC       			= true;
				ENABLE_LANGUAGE       			= false;
				ENABLE_VIDEO_QUALITY_CHANGE_FEATURE       	= true;
				ENABLE_RECORD_UNIT_TIME_FEATURE = true;
				ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
				ENABLE_PSENSOR_FEATURE = true;
				ENABLE_RECORDTIME_INTEGRATED = true;
				ENABLE_FORMAT_MESSAGE_SHOW = false;

				ENABLE_PARKING_VOICE_EVENT = true;

				ENABLE_VIDEO_SETTING_EXTREME_MODE = true;
				ENABLE_WIFI_AUTO_TURN_ON = true;
				ENABLE_ENHANCED_NIGHT_VISION = true;
				ENABLE_FRONT_CAMERA_ROTATION = true;
				ENABLE_HIGH_TEMPERATURE_ALARM = true;
				// Version strings are compared as floats, so "1.002" enables event auto upload and
				// "1.003" or later does not; a null or non-numeric fw_ver_name throws here and
				// stops onCreate.
				if (Float.compare(Float.parseFloat(mFWVersionName), 1.003F)<0) {
					ENABLE_EVENT_AUTO_UPLOAD = true;
				}
				ENABLE_PARKING_TIME_LAPSE = true;
				ENABLE_MOTION_DETECTION_REGION = true;
				
				ENABLE_LANGUAGE_ADDED = true;
				ENABLE_PSENSOR_FEATURE_OFF = true;

				if (modelType == EnDeviceModelType.EnDeviceModelType750G2) {
					ENABLE_REAR_CAMERA_FEATURE = 2;
				} else {
					ENABLE_REAR_CAMERA_FEATURE = 0;
				}
				
				if(PTA_Application.isSupportSecondRenewal(mFWModelName,mFWVersionName)) {
					ENABLE_GPS_RECORDING_SETTING = true;
					ENABLE_SECOND_RENEWAL_FUNCTION = true;
				} else {
					ENABLE_GPS_RECORDING_SETTING = false;
					ENABLE_SECOND_RENEWAL_FUNCTION = false;
				}
				// Float threshold, e.g. "1.004" or "1.010" (1.01) turn hard acceleration on,
				// "1.003" leaves it off.
				if (Float.compare(Float.parseFloat(mFWVersionName), 1.004F)>= 0) {
					ENABLE_HARD_ACCELERATION_SETTINE = true;
				} else {
					ENABLE_HARD_ACCELERATION_SETTINE = false;
				}
			}else{
				ENABLE_SPEED_ALERT_FEATURE    	= true;
				ENABLE_USER_INFO_FEATURE    	= true;
				ENABLE_TIMESYNC       			= true;
				ENABLE_PSENSOR_FEATURE = false;
			}

			String strConfig_url = "";
			if(PTA_Application.mIsAuthRequired == true) {
				strConfig_url = "http://" + mWifiIpStr + ":"+ String.valueOf(mWifiPortVal) + "/Config/config.ini";
			} else {
				strConfig_url = "http://" + mWifiIpStr + ":"+ String.valueOf(mWifiPortVal) + "/Config/config.ini";
			}
			// The config is fetched asynchronously; the screen built below in onCreate is rebuilt
			// in initMainConfiguration once the download finishes.
			httpGetAsyncTask _asyncTask_download = new httpGetAsyncTask();
			_asyncTask_download.setUrl(strConfig_url);
			_asyncTask_download.execute();
		} else {
			
			String str = getIntent().getExtras().getString("path");
			if(str != null && (str.compareTo("") != 0)){
				// Storage type 3 keeps the net_ files directly under the given path, so the path
				// must end with a separator, e.g. "/x/" gives "/x/net_config.ini"; other types use
				// the Config subfolder.
				if(mStorageType == 3) {
					mSDConfigIniPath = str + "net_config.ini";
					mSDVersionIniPath = str+ "net_version.bin";
					mDefaultExternalRootPath = str;
					mFWModelName = getIntent().getExtras().getString("fw_model_name");
					MODEL_NAME = mFWModelName;
					mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
					mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
				} else {
					mSDVersionIniPath =str + "/Config/version.bin";
					mSDConfigIniPath  = str + "/Config/config.ini";
					mDefaultExternalRootPath = str;
				}
				
				iniVersion = new INIFile(mSDVersionIniPath, true);
				iniVersionOrg = new INIFile(mSDVersionIniPath, true);
				String model = 	iniVersion.getStringProperty("firmware", "model");
				String version= iniVersion.getStringProperty("config", "version");
				String lang = iniVersion.getStringProperty("firmware", "language");
				mFWOptionName = iniVersion.getStringProperty("local", "option");
				
				EnDeviceModelType modelType = mGlobApplication.ToModelType(model, version, lang);
				if(modelType == EnDeviceModelType.EnDeviceModelType750G1 ||  modelType == EnDeviceModelType.EnDeviceModelType750G2){

					ENABLE_SPEED_ALERT_FEATURE    	= true;
					ENABLE_USER_INFO_FEATURE    	= true;
					ENABLE_TIMESYNC       			= true;
					ENABLE_LANGUAGE       			= false;
					ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
					ENABLE_RECORD_UNIT_TIME_FEATURE = true;
					ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
					ENABLE_PSENSOR_FEATURE = true;

					ENABLE_PARKING_VOICE_EVENT = true;

					ENABLE_VIDEO_SETTING_EXTREME_MODE = true;
					ENABLE_WIFI_AUTO_TURN_ON = true;
					ENABLE_ENHANCED_NIGHT_VISION = true;
					ENABLE_FRONT_CAMERA_ROTATION = true;
					ENABLE_HIGH_TEMPERATURE_ALARM = true;
					if (Float.compare(Float.parseFloat(mFWVersionName), 1.003F)<0) {
						ENABLE_EVENT_AUTO_UPLOAD = true;
					}
					ENABLE_PARKING_TIME_LAPSE = true;
					ENABLE_MOTION_DETECTION_REGION = true;
					ENABLE_LANGUAGE_ADDED = true;
					ENABLE_PSENSOR_FEATURE_OFF = true;

					if (modelType == EnDeviceModelType.EnDeviceModelType750G2) {
						ENABLE_REAR_CAMERA_FEATURE = 2;
					} else {
						ENABLE_REAR_CAMERA_FEATURE = 0;
					}
					if(PTA_Application.isSupportSecondRenewal(mFWModelName,mFWVersionName)) {
						ENABLE_GPS_RECORDING_SETTING = true;
						ENABLE_SECOND_RENEWAL_FUNCTION = true;
					} else {
						ENABLE_GPS_RECORDING_SETTING = false;
						ENABLE_SECOND_RENEWAL_FUNCTION = false;
					}
					if (Float.compare(Float.parseFloat(mFWVersionName), 1.004F)>= 0) {
						ENABLE_HARD_ACCELERATION_SETTINE = true;
					} else {
						ENABLE_HARD_ACCELERATION_SETTINE = false;
					}
	
				}else{
					ENABLE_SPEED_ALERT_FEATURE    	= true;
					ENABLE_USER_INFO_FEATURE    	= true;
					ENABLE_TIMESYNC       			= true;
					ENABLE_PSENSOR_FEATURE = false;
				}
				// Time sync is always off for storage type 3, whatever the model branch above set.
				if(mStorageType == 3) ENABLE_TIMESYNC = false;
				ENABLE_RECORDTIME_INTEGRATED = true;
				ENABLE_FORMAT_MESSAGE_SHOW = false;
			}
		}

		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
		// Clears every key in the app's default shared preferences, not just this screen's, before
		// the hierarchy is built.
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

		// Mode 2 shows the app hierarchy and mode 6 the firmware hierarchy; any other mode sets no
		// screen here.
		if (mConfMode == 2)
			setPreferenceScreen(createAppPreferenceHierarchy());
		else if (mConfMode == 6)
		{
			setPreferenceScreen(createFWPreferenceHierarchy());
			// The save/cancel bar is added only in firmware mode 6, and there only for the network
			// path or storage type 3.
			if(mWifiIpStr!=null) {
				add_button_preference();
			} else {
				if(mStorageType == 3) {
					add_button_preference();
				}
			}
		}

		RemovePreviousPreference();
		if (InitDynamicPreference() < 0)
		{
			Toast.makeText(this, 
					getString(R.string.conf_file_error).toString(), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin,R.anim.leftout);
			return;
		}
	
		InitPreferenceEvent();
	}
	 
	/**
	 * Rebuilds the preference screen from the downloaded config; called from onPostExecute on the
	 * UI thread. A negative httpResult means the download failed.
	 */
	private void initMainConfiguration(int httpResult) {
		if(httpResult < 0) {
			Toast.makeText(this, 
					getString(R.string.conf_file_error).toString(), Toast.LENGTH_LONG).show();
			finish();
		}
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

		if (mConfMode == 2)
			setPreferenceScreen(createAppPreferenceHierarchy());
		else if (mConfMode == 6)
			setPreferenceScreen(createFWPreferenceHierarchy());

		RemovePreviousPreference();
		if (InitDynamicPreference() < 0) {
			Toast.makeText(this, 
					getString(R.string.conf_file_error).toString(), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin,R.anim.leftout);
			return;
		}
	
		InitPreferenceEvent();
	}
	
	/**
	 * Accepts only an exact string match against the listed versions, so "1.07" is rejected while
	 * "1.070" passes; models other than 750G1/750G2 always return false.
	 */
	public boolean _IsValidConfigVersion(String modelName, String version, String lang) {

		ArrayList<String> validVersionArry = new ArrayList<String>();

		EnDeviceModelType modelType = mGlobApplication.ToModelType (modelName, version, lang);
		switch(modelType) {
			case EnDeviceModelType750G1:		
				validVersionArry.add("1.070");
				break;
			case EnDeviceModelType750G2:		
				validVersionArry.add("1.070");
				break;
			default : 
				return false;
		}

		for( int i=0 ; i < validVersionArry.size() ; i++ )
		{			
			if (version.compareTo(validVersionArry.get(i)) == 0) {
				return true;
			}
		}
		return false;			
	}


	/**
	 * Pins a save/cancel bar to the bottom of the content frame and pads the list by 75dp so the
	 * last preference can scroll clear of it.
	 */
	public void add_button_preference() {

		FrameLayout layout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout home = new LinearLayout(this);
		home.setOrientation(LinearLayout.VERTICAL);
		home.setGravity(Gravity.BOTTOM);
		View homeLayout = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, home);

		ViewGroup root = (ViewGroup)getListView().getParent();
		root.setPadding(0, 0, 0, PTA_Application.dpTopx(75));
		
		Button save = (Button) homeLayout.findViewById(R.id.alarm_save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSaveConfirmPopup(true);
			}		
		});
		
		Button cancel = (Button) homeLayout.findViewById(R.id.alarm_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 200000 is set only when the caller passed goto_filelist_back;
				// otherwise the activity closes with its default result.
				if(mGotoFileListBack) {
					Intent newIntent = new Intent(); 
					setResult(200000, newIntent); 
				}
				finish();
			}		
		});
		layout.addView(homeLayout);
	}

	/**
	 * Downloads net_config.ini from the camera and hands the result back to initMainConfiguration.
	 */
	private class httpGetAsyncTask extends AsyncTask<Void, String, Void>{		
		private ProgressDialog    	dialog;
		private MutableBoolean		cancel_oper = new MutableBoolean(false);
		private String strUrl = "";
		/**
		 * Starts at -1 so a task that never completes the download is reported as a failure.
		 */
		private int httpResult = -1;

		public void setUrl(String _strUrl) {
			strUrl = _strUrl;
		}

		@Override
		protected void onCancelled() {			 
			// After cancellation AsyncTask skips onPostExecute, so the screen is not rebuilt.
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
		protected Void doInBackground(Void... params) {
			// Runs on the background thread; the result is read in onPostExecute after this
			// returns.
			httpResult = download_from_http_with_auth(mWifiIpStr,strUrl,"net_config.ini",0,-1L); 
			
			return null;
		}		
	}
}
