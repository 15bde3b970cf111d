package comb.blackvuec.Configuration;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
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
import java.util.List;

public class ConfigurationCLOUD_900SActMain
extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

	// Model Name : 기본 900S2
	public static String MODEL_NAME							= "900S2";

	/**
	 * These flags are static, so they outlive this activity and are shared with any other
	 * instance. onCreate rewrites them on every launch, depending on model and version.
	 */
	public  static boolean ENABLE_SPEED_ALERT_FEATURE 		= true;
	public  static boolean ENABLE_USER_INFO_FEATURE 		= true;
	public  static boolean ENABLE_TIMESYNC                  = false;
	public  static boolean ENABLE_LANGUAGE                  = false;
	public  static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
	public  static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
	public  static boolean ENABLE_RECORD_UNIT_TIME_FEATURE  = true;

	// 전진 카메라 후진 카메라 옵션 세팅
	public static int ENABLE_REAR_CAMERA_FEATURE			= 0;

	// Parking mode 관련
	public static boolean ENABLE_PSENSOR_FEATURE			= true;

	// 단일 녹화 구간 통합
	public static boolean ENABLE_RECORDTIME_INTEGRATED		= false;

	public static boolean ENABLE_FORMAT_MESSAGE_SHOW		= false;

	// PARKING_VOICE event enable(conf params)
	public static boolean ENABLE_PARKING_VOICE_EVENT		= true;

	private CommuManager mCommuManager;
	private int mConfMode;
	private String mDefaultExternalRootPath;
	
	private String insensitive_str = null;
	private String sensitive_str   = null;
	private String bright_str 	   = null;
	private String normal_str 	   = null;
	private String quieter_str 	   = null;
	private String louder_str 	   = null;
	
	private PTA_Application        mGlobApplication = null;
	
	private String mWifiIpStr			  			 = null;
	private int    mWifiPortVal;
	private String mIdStr			   	  			 = null;
	private String mPasswordStr		   	  			 = null;
	private String mMacStr			   	  			 = null;
	private String mNetConfigIniPath	  			 = null;
	private String mNetVersionIniPath  	  			 = null;
	private String mFWModelName			  			 = null;
	private String mFWVersionName		  			 = null;
	private String mFWConfVersionName	  			 = null;
	private String mFWOptionName		  			 = null;
	private String mFWLastUpdatedTime     			 = "";
	
	private int    mStorageType							 = 0;
	private String mSDVersionIniPath  	  			 = null;	
	private String mSDConfigIniPath	  				 = null;	
	
	private boolean mGotoFileListBack				 = false;

	private INIFile iniVersion = null;
	private INIFile iniVersionOrg = null;

	/**
	 * These per-instance flags start false, and only the 900S1/900S2 branches turn them on. Other
	 * models keep every version-gated feature off.
	 */
	private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;
	private boolean ENABLE_EVENT_AUTO_UPLOAD = false;
	private boolean ENABLE_WIFI_BAND_SELECT = false;
	private boolean ENABLE_PARKING_TIME_LAPSE = false;
	private boolean ENABLE_MOTION_DETECTION_REGION = false;
	private boolean ENABLE_REAR_CAMERA_PARKING_MODE = false;
	private boolean ENABLE_LANGUAGE_ADDED = false;
	public  boolean ENABLE_PSENSOR_FEATURE_OFF = false;
	private boolean ENABLE_GPS_RECORDING_SETTING = false;
	private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;
	private boolean ENABLE_HARD_ACCELERATION_SETTINE = false;

	private boolean mIsOnline;
	
	
	/**
	 * The style is forced over the existing attributes whether or not this is the first
	 * application.
	 */
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first)
	{
		theme.applyStyle(resid, true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 상태바 색상 설정
        PTA_Application.setStatusBarColor(this);

		mGlobApplication = (PTA_Application)getApplicationContext();

		// 전역 변수(Application)에 설정해놓은 화면 방향으로 설정
		int screenOrientationPref = mGlobApplication.isAutoRotation();
		if( screenOrientationPref == 2  ) // 세로방향
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		else if( screenOrientationPref == 1 ) // 가로방향
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
		else
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );

		// The intent must carry extras, or getExtras() returns null and this call throws. A
		// missing "storage" key reads as 0.
		mStorageType = getIntent().getExtras().getInt("storage");

		mConfMode = 0;
		mConfMode  = getIntent().getExtras().getInt("mode");
		mWifiIpStr = getIntent().getExtras().getString("ip");
		mFWLastUpdatedTime = getIntent().getExtras().getString("fw_last_update_time");
		// A missing extra counts as online.
		mIsOnline = getIntent().getExtras().getBoolean("IS_CAMERA_ONLINE", true);
		
		// The "ip" extra chooses the source. If it is present, the config comes from the camera
		// over Wi-Fi. If not, it is read from the "path" extra on local storage.
		if (mWifiIpStr != null)
		{
			mWifiPortVal				 = getIntent().getExtras().getInt("port");
			mIdStr					     = getIntent().getExtras().getString("auth_id");
			mPasswordStr				 = getIntent().getExtras().getString("auth_password");
			mMacStr					     = getIntent().getExtras().getString("mac");
			mGotoFileListBack    	     = getIntent().getExtras().getBoolean("goto_filelist_back");
			String packageName			 = getPackageName();
			
			mNetConfigIniPath			 = "/data/data/" + packageName + "/files/net_config.ini";
			mNetVersionIniPath			 = "/data/data/" + packageName + "/files/net_version.bin";
			mFWModelName			     = getIntent().getExtras().getString("fw_model_name");

			// MODEL_NAME is static, so this value from the intent replaces the default for every
			// later reader. It can be null when the extra is absent.
			MODEL_NAME = mFWModelName;

			mFWVersionName			     = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName		     = getIntent().getExtras().getString("fw_conf_name");

			if (mFWModelName != null && mFWConfVersionName != null)
			{
				// External data changes are listened for only on 900S1/900S2 with a known config
				// version.
				if( mFWModelName.equals("900S1") || mFWModelName.equals("900S2")) {
					mCommuManager = PTA_Application.getAmbaManager();
					if (mCommuManager != null) {
						mCommuManager.setOnExternalDataChangeListener(this);
					}
				}
			}
			
			// Config version 파일 존재 확인
			File f = new File(mNetVersionIniPath);
			// Without the version file nothing can be gated, so the activity closes before any
			// flag or download is touched.
			if (f.exists() == false)
			{
				Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
				
			// Config INI file load
			iniVersion    = new INIFile(mNetVersionIniPath, true);
			iniVersionOrg = new INIFile(mNetVersionIniPath, true);
			String modelStr    = iniVersion.getStringProperty("firmware", "model");
			String versionStr  = iniVersion.getStringProperty("config", "version");
			String languageStr = iniVersion.getStringProperty("firmware", "language");
			
			mFWOptionName		  	     = iniVersion.getStringProperty("local", "option");
			
			// Model type identifying
			EnDeviceModelType modelType = mGlobApplication.ToModelType(modelStr, versionStr, languageStr);
			// Models other than 900S1/900S2 get only speed alert, user info and time sync, with
			// the parking sensor off.
			if (modelType == EnDeviceModelType.EnDeviceModelType900S1 || modelType == EnDeviceModelType.EnDeviceModelType900S2)
			{
				ENABLE_SPEED_ALERT_FEATURE		    = true;
				
				ENABLE_USER_INFO_FEATURE			= true;
				ENABLE_TIMESYNC                     = true;
				
				if(languageStr.equals("Korea") || languageStr.equals("Russian"))
					ENABLE_LANGUAGE                 = false;
				else
					ENABLE_LANGUAGE                 = true;
		
				ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
				ENABLE_RECORD_UNIT_TIME_FEATURE     = true;
				ENABLE_CLOUD_VOICE_ALARM_FEATURE    = true;

				// 900S2 두 종류에 대한 후진 카메라 지원 유무
				if(modelType == EnDeviceModelType.EnDeviceModelType900S2)
				{
					// Firmware versions are compared as decimal numbers, not strings, so "1.010"
					// equals "1.01" and "1.1" counts as newer than "1.014". A version that is not
					// numeric throws here. For example, "1.004" gives rear camera value 2 and
					// "1.003" gives 1.
					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.004f ) >= 0 )
						ENABLE_REAR_CAMERA_FEATURE = 2;
					else
						ENABLE_REAR_CAMERA_FEATURE = 1;
				}
				else
				{
					ENABLE_REAR_CAMERA_FEATURE = 0;
				}

				// Parking mode 관련
				ENABLE_PSENSOR_FEATURE = true;

				ENABLE_RECORDTIME_INTEGRATED = true;
				
				ENABLE_PARKING_VOICE_EVENT = true;

				// 펌웨어 버전이 1.001 이상 인 경우 HIGH TEMP ALARM 기능 넣어줌
				ENABLE_HIGH_TEMPERATURE_ALARM = false;

				if( Float.compare( Float.parseFloat( mFWVersionName ), 1.001f ) >= 0 )
				{
					ENABLE_HIGH_TEMPERATURE_ALARM = true;
				}

				// Auto upload is on only inside the half-open range [1.003, 1.013). For example,
				// 1.012 enables it, while 1.013 and later turn it off again.
				if( Float.compare( Float.parseFloat( mFWVersionName ), 1.003f ) >= 0 && Float.compare( Float.parseFloat( mFWVersionName ), 1.013f ) < 0)
				{
					// cloud 자동 업로드 기능
					ENABLE_EVENT_AUTO_UPLOAD = true;
				}
				else
				{
					ENABLE_EVENT_AUTO_UPLOAD = false;
				}
				
				if( Float.compare( Float.parseFloat( mFWVersionName ), 1.003f ) >= 0 )
				{
					ENABLE_WIFI_BAND_SELECT = true;
				}
				else
				{
					ENABLE_WIFI_BAND_SELECT = false;
				}
				
				if( Float.compare( Float.parseFloat( mFWVersionName ), 1.004f ) >= 0 )
				{
					ENABLE_PARKING_TIME_LAPSE = true;
					ENABLE_MOTION_DETECTION_REGION = true;
				}
				else
				{
					ENABLE_PARKING_TIME_LAPSE = false;
					ENABLE_MOTION_DETECTION_REGION = false;
				}
				
				if( Float.compare( Float.parseFloat( mFWVersionName ), 1.006f ) >= 0 )
				{
					ENABLE_REAR_CAMERA_PARKING_MODE = true;
				}
				else
				{
					ENABLE_REAR_CAMERA_PARKING_MODE = false;
				}
				
				if( Float.compare( Float.parseFloat( mFWVersionName ), 1.01f ) >= 0 )
				{
					ENABLE_LANGUAGE_ADDED = true;
				}
				else
				{
					ENABLE_LANGUAGE_ADDED = false;
				}
				
				if( Float.compare( Float.parseFloat( mFWVersionName ), 1.011f ) >= 0 )
				{
					ENABLE_PSENSOR_FEATURE_OFF = true;
				}
				else
				{
					ENABLE_PSENSOR_FEATURE_OFF = false;
				}
				
				// Devices with second-renewal support get GPS recording and the renewal functions,
				// and their format message is hidden. All other devices show the format message.
				if(PTA_Application.isSupportSecondRenewal(mFWModelName, mFWVersionName))
				{
					ENABLE_GPS_RECORDING_SETTING = true;
					ENABLE_SECOND_RENEWAL_FUNCTION = true;
					ENABLE_FORMAT_MESSAGE_SHOW = false;
				}
				else
				{
					ENABLE_GPS_RECORDING_SETTING = false;
					ENABLE_SECOND_RENEWAL_FUNCTION = false;
					ENABLE_FORMAT_MESSAGE_SHOW = true;
				}

				if(Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.014f)) >= 0)
				{
					ENABLE_HARD_ACCELERATION_SETTINE = true;
				}
				else
				{
					ENABLE_HARD_ACCELERATION_SETTINE = false;
				}
			}
			else
			{
				ENABLE_SPEED_ALERT_FEATURE = true;
				ENABLE_USER_INFO_FEATURE   = true;
				ENABLE_TIMESYNC            = true;
				ENABLE_PSENSOR_FEATURE     = false;
			}
			
			String url;
			// Both branches build the same URL.
			if (PTA_Application.mIsAuthRequired)
				url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			else
				url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			// The download runs in the background while onCreate goes on to build the screen from
			// current data. initMainConfiguration then rebuilds the screen once the result
			// arrives.
			httpGetAsyncTask task = new httpGetAsyncTask();
			task.setUrl(url);
			task.execute();
		}
		else
		{	
			String path = getIntent().getExtras().getString("path");
			if (path != null && path.compareTo("") != 0)
			{
				// OTG paths are joined with no separator, so the path must already end with one.
				// Other storage types append "/Config/...".
				if (mStorageType == 3) // OTG
				{
					mSDConfigIniPath             = path + "net_config.ini";
					mSDVersionIniPath			 = path + "net_version.bin";
					mDefaultExternalRootPath     = path;
					
					mFWModelName			     = getIntent().getExtras().getString("fw_model_name");
					
					MODEL_NAME = mFWModelName;

					mFWVersionName			     = getIntent().getExtras().getString("fw_ver_name");
					mFWConfVersionName		     = getIntent().getExtras().getString("fw_conf_name");
				}
				else
				{
					mSDVersionIniPath			= path + "/Config/version.bin";
					mSDConfigIniPath		    = path + "/Config/config.ini";
					mDefaultExternalRootPath    = path;
				}
										
				iniVersion = new INIFile(mSDVersionIniPath, true);
				iniVersionOrg = new INIFile(mSDVersionIniPath, true);
				String modelStr     = iniVersion.getStringProperty("firmware", "model");
				String versionStr   = iniVersion.getStringProperty("config", "version");
				String languageStr  = iniVersion.getStringProperty("firmware", "language");
				
				mFWOptionName		 = iniVersion.getStringProperty("local", "option");
				
				// Model type identifying
				EnDeviceModelType modelType = mGlobApplication.ToModelType(modelStr, versionStr, languageStr);
				if (modelType == EnDeviceModelType.EnDeviceModelType900S1 || modelType == EnDeviceModelType.EnDeviceModelType900S2)
				{
					ENABLE_SPEED_ALERT_FEATURE		    = true;
					
					ENABLE_USER_INFO_FEATURE			= true;
					ENABLE_TIMESYNC                     = true;

					if(languageStr.equals("Korea") || languageStr.equals("Russian"))
						ENABLE_LANGUAGE                 = false;
					else
						ENABLE_LANGUAGE                 = true;

					ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
					ENABLE_RECORD_UNIT_TIME_FEATURE     = true;
					ENABLE_CLOUD_VOICE_ALARM_FEATURE    = true;

					// 900S2 두 종류에 대한 후진 카메라 지원 유무
					if(modelType == EnDeviceModelType.EnDeviceModelType900S2)
					{
						if( Float.compare( Float.parseFloat( mFWVersionName ), 1.004f ) >= 0 )
							ENABLE_REAR_CAMERA_FEATURE = 2;
						else
							ENABLE_REAR_CAMERA_FEATURE = 1;
					}
					else
					{
						ENABLE_REAR_CAMERA_FEATURE = 0;
					}

					// Parking mode 관련
					ENABLE_PSENSOR_FEATURE = true;

					ENABLE_PARKING_VOICE_EVENT = true;

					// 펌웨어 버전이 1.001 이상 인 경우 HIGH TEMP ALARM 기능 넣어줌
					ENABLE_HIGH_TEMPERATURE_ALARM = false;

					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.001f ) >= 0 )
					{
						ENABLE_HIGH_TEMPERATURE_ALARM = true;
					}

					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.003f ) >= 0 && Float.compare( Float.parseFloat( mFWVersionName ), 1.013f ) < 0)
					{
						// cloud 자동 업로드 기능
						ENABLE_EVENT_AUTO_UPLOAD = true;
					}
					else
					{
						ENABLE_EVENT_AUTO_UPLOAD = false;
					}
					
					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.003f ) >= 0 )
					{
						ENABLE_WIFI_BAND_SELECT = true;
					}
					else
					{
						ENABLE_WIFI_BAND_SELECT = false;
					}
					
					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.004f ) >= 0 )
					{
						ENABLE_PARKING_TIME_LAPSE = true;
						ENABLE_MOTION_DETECTION_REGION = true;
					}
					else
					{
						ENABLE_PARKING_TIME_LAPSE = false;
						ENABLE_MOTION_DETECTION_REGION = false;
					}
					
					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.006f ) >= 0 )
					{
						ENABLE_REAR_CAMERA_PARKING_MODE = true;
					}
					else
					{
						ENABLE_REAR_CAMERA_PARKING_MODE = false;
					}
					
					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.01f ) >= 0 )
					{
						ENABLE_LANGUAGE_ADDED = true;
					}
					else
					{
						ENABLE_LANGUAGE_ADDED = false;
					}
					
					if( Float.compare( Float.parseFloat( mFWVersionName ), 1.011f ) >= 0 )
					{
						ENABLE_PSENSOR_FEATURE_OFF = true;
					}
					else
					{
						ENABLE_PSENSOR_FEATURE_OFF = false;
					}
					
					if(PTA_Application.isSupportSecondRenewal(mFWModelName, mFWVersionName))
					{
						ENABLE_GPS_RECORDING_SETTING = true;
						ENABLE_SECOND_RENEWAL_FUNCTION = true;
						ENABLE_FORMAT_MESSAGE_SHOW = false;
					}
					else
					{
						ENABLE_GPS_RECORDING_SETTING = false;
						ENABLE_SECOND_RENEWAL_FUNCTION = false;
						ENABLE_FORMAT_MESSAGE_SHOW = true;
					}

					if(Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.014f)) >= 0)
					{
						ENABLE_HARD_ACCELERATION_SETTINE = true;
					}
					else
					{
						ENABLE_HARD_ACCELERATION_SETTINE = false;
					}
				}
				else
				{
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE   = true;
					ENABLE_TIMESYNC            = true;
					ENABLE_PSENSOR_FEATURE     = false;
				}
				
				// This must run after the model block, because that block sets ENABLE_TIMESYNC to
				// true. Moving it earlier would let the model block switch time sync back on for
				// OTG.
				if (mStorageType == 3)
				{
					// OTG 인 경우 시간 동기화 기능을 제외 시킨다.
					ENABLE_TIMESYNC = false;
				}
			
				ENABLE_RECORDTIME_INTEGRATED = true;
			}
		}

		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str   = getString(R.string.configuration_sensitive);
		bright_str		= getString(R.string.configuration_bright);
		normal_str		= getString(R.string.normal);
		quieter_str		= getString(R.string.configuration_quieter);
		louder_str		= getString(R.string.configuration_louder);

	      // 이전 설정 값이 남지 않도록 Shared-Preference 값을 모두 지움
	      PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

	      // Mode 2 builds the app screen and mode 6 the firmware screen. Any other mode sets no
	      // screen, but the steps below still run.
	      if (mConfMode == 2) //APP modes
	      {
	        setPreferenceScreen( createAppPreferenceHierarchy() );
	      }
	      else if( mConfMode == 6 ) //FW modes
	      {
	    	  setPreferenceScreen( createFWPreferenceHierarchy() );
	    	  
	    	  // The button preference is added only for the Wi-Fi or OTG sources, not for other
	    	  // local storage.
	    	  if (mWifiIpStr != null)
	    		  add_button_preference();
	    	  else if (mStorageType == 3)
			    add_button_preference();
	      }
	      
	      RemovePreviousPreference();

		// A negative result means the loaded config could not fill the screen, so the activity
		// closes with the slide-out animation.
		if( InitDynamicPreference() < 0) {
			Toast.makeText( this, getString(R.string.conf_file_error), Toast.LENGTH_LONG ).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}

		InitPreferenceEvent();
	}

	/**
	 * Downloads config.ini into "net_config.ini" off the UI thread. The status code is handed to
	 * initMainConfiguration on the UI thread. Under AsyncTask, onPostExecute does not run once the
	 * task is cancelled.
	 */
	private class httpGetAsyncTask extends AsyncTask <Void, String, Void> {
		private ProgressDialog dialog;

		private MutableBoolean cancel_oper = new MutableBoolean(false);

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
		protected Void doInBackground(Void... params) {
			String downloadPath = mWifiIpStr;
			int result = download_from_http_with_auth(downloadPath, strUrl, "net_config.ini", 0, -1);
			httpResult = result;
			return null;
		}

		private String strUrl = "";

		public void setUrl(String url) {
			this.strUrl = url;
		}

		/**
		 * Stays -1 (failure) unless doInBackground stores a result.
		 */
		private int httpResult = -1;
	}

	/**
	 * Rebuilds the preference screen after the HTTP download. A negative result shows the error
	 * and calls finish().
	 */
	private void initMainConfiguration(int result)
	{
		if (result < 0)
		{
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
		}

		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str   = getString(R.string.configuration_sensitive);
		bright_str		= getString(R.string.configuration_bright);
		normal_str		= getString(R.string.normal);
		quieter_str		= getString(R.string.configuration_quieter);
		louder_str		= getString(R.string.configuration_louder);

		// 이전 설정 값이 남지 않도록 Shared-Preference 값을 모두 지움
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

		if (mConfMode == 2) //APP modes
		{
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if (mConfMode == 6) //FW modes
		{
			setPreferenceScreen(createFWPreferenceHierarchy());
		}

		RemovePreviousPreference();

		if (InitDynamicPreference() < 0)
		{
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}

		InitPreferenceEvent();
	}

	/**
	 * Accepts only exact string matches from the model's list. For 900S1 and 900S2 that is "1.070"
	 * or "1.071", so "1.07" is rejected. Every other model returns false.
	 */
	public boolean _IsValidConfigVersion(String strModel, String strVersion, String strLanguage)
	{
   		List<String>    verList    = new ArrayList<String>();
   		EnDeviceModelType      modelType  = mGlobApplication.ToModelType(strModel, strVersion, strLanguage);
   		
   		// Switching on a null model type throws NullPointerException.
   		switch (modelType)
        {
            case EnDeviceModelType900S1:
	        	verList.add("1.070");
        		verList.add("1.071");
        		break;
            case EnDeviceModelType900S2:
	        	verList.add("1.070");
        		verList.add("1.071");
        		break;
        	default:
        		return false;
        }
    	
    	for (int  i = 0; i < verList.size(); i++)
    	{
    		if (strVersion.compareTo(verList.get(i)) == 0)
    			return true;
    	}
    	
    	return false;
	}


}
