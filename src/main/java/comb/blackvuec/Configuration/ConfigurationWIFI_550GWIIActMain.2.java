package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import java.io.File;

/**
 * Preference screen for the 550GWII2 and 550GWII1 configuration, loaded either from a Wi-Fi
 * connection or from a storage path. The feature flags below are static, so their values are
 * shared by every instance and can be read outside this activity.
 */
public class ConfigurationWIFI_550GWIIActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,CommuDataExternalChangeListener, GlobalDefine
{
	/**
	 * Default model name. onCreate overwrites it from the "fw_model_name" extra, and checkVersion
	 * later receives the new value.
	 */
	public static 	String	MODEL_NAME = "550GWII2";
	public static 	boolean ENABLE_SPEED_ALERT_FEATURE		= false;
	public static 	boolean ENABLE_USER_INFO_FEATURE		= false;
	public static 	boolean ENABLE_TIMESYNC					= false;
	public static 	boolean ENABLE_LANGUAGE					= false;
	public static 	boolean ENABLE_VIDEO_QUALITY_CHANGE 		= false;
	public static 	boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE 		= true;
	public static 	boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE 		= false;
	public static 	boolean ENABLE_RECORD_UNIT_TIME_FEATURE 		= true;
	public static 	boolean ENABLE_REAR_CAMERA_FEATURE 		= false;
	public static 	boolean ENABLE_PSENSOR_FEATURE 		= false;

    public static   boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
	
	private CommuManager   mCommuManager;
	
	private String 				mIdStr 				= null;
	private String 				mPasswordStr 		= null;
	private String  			mMacStr 			= null;

	private String  			insensitive_str 	= null;
	private String  			sensitive_str 		= null;
	private String  			bright_str 			= null;
	private String  			normal_str			= null;
	private String  			quieter_str 		= null;
	private String  			louder_str 			= null;
	
	private int 				mStorageType		= 0;
	
	private int 				mConfMode = 0;
	private String 				mWifiIpStr 			= null;
	private int 				mWifiPortVal		= 0;
    private String              mNetConfigIniPath   = null;
    private String              mNetVersionIniPath  = null;
    private String              mSDConfigIniPath   = null;
    private String              mSDVersionIniPath  = null;
    private String              mDefaultExternalRootPath = null;

    private String mFWModelName;
    private String mFWVersionName;
    private String mFWConfVersionName;
    private String mFWOptionName;
    private boolean    					mGotoFileListBack 	= false;

    private INIFile iniVersion = null;
    private PTA_Application mGlobApplication;

	// Loads the device configuration either over Wi-Fi or from a storage path,
	// checks its version and builds the preference screen for the requested mode.
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);

        mGlobApplication = (PTA_Application)getApplicationContext();

        // A result of 2 locks portrait and 1 locks landscape. Any other value leaves the
        // orientation free.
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

		// getExtras() is assumed to be non-null. If "storage" or "mode" is absent, the Bundle
		// returns 0.
		mStorageType	= getIntent().getExtras().getInt("storage");

		mConfMode = 0;
		
		mConfMode	  	= getIntent().getExtras().getInt("mode");
		
		// Whether the "ip" extra is present decides the source. With it, the Wi-Fi branch runs;
		// without it, the "path" branch runs.
		mWifiIpStr = getIntent().getExtras().getString("ip");
		if(mWifiIpStr != null)
		{
			mWifiPortVal	= getIntent().getExtras().getInt("port");
			mIdStr 			= getIntent().getExtras().getString("auth_id");
			mPasswordStr 	= getIntent().getExtras().getString("auth_password");
			mMacStr 		= getIntent().getExtras().getString("mac");
			mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");
			
			String packageStr = getPackageName();
			// Both files sit in the app's private files directory. The version file must already
			// exist there, or the activity closes at the existence check below.
			mNetConfigIniPath = "/data/data/" + packageStr + "/files/net_config.ini";
			mNetVersionIniPath = "/data/data/" + packageStr + "/files/net_version.bin";

            mFWModelName = getIntent().getExtras().getString("fw_model_name");
            MODEL_NAME = mFWModelName;

            mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
            mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");

            // The external-change listener is registered only when both extras are present and the
            // model is one of these two names.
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

            // Parsing stops early when the version file is missing. A toast is shown and the
            // activity finishes.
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


			// A configuration that passes this check turns on feature flags for the preference
			// builders. Flags not assigned in a branch keep the value left by an earlier run,
			// because they are static.
			if(_IsValidConfigVersion(modelStr, confVersionStr, languageStr))
			{
                GlobalDefine.EnDeviceModelType modelType = mGlobApplication.ToModelType(modelStr, confVersionStr, languageStr);

				if((modelType == EnDeviceModelType.EnDeviceModelType550GWII2) || (modelType == EnDeviceModelType.EnDeviceModelType550GWII1))
				{
					ENABLE_SPEED_ALERT_FEATURE		= true;
					ENABLE_USER_INFO_FEATURE 		= true;
					ENABLE_TIMESYNC 				= true;

					// On this path the language flag is cleared only for non-Korea firmware whose
					// config version is at least 1001.
					if(!languageStr.equals("Korea") && mCommuManager.getConfigVersion() >= 1001)
                    {
                        ENABLE_LANGUAGE = false;
                    }
					
					ENABLE_VIDEO_QUALITY_CHANGE		= true;
					ENABLE_VIDEO_QUALITY_CHANGE_FEATURE		= true;
					ENABLE_RECORD_UNIT_TIME_FEATURE     = true;
					ENABLE_CLOUD_VOICE_ALARM_FEATURE    = true;
					// The rear camera option is enabled only for the 550GWII2 model type.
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
					// Other model types get only the three basic flags and no P-sensor. Video,
					// rear camera and cloud voice flags stay unchanged.
					ENABLE_SPEED_ALERT_FEATURE		= true;
					ENABLE_USER_INFO_FEATURE 		= true;
					ENABLE_TIMESYNC 				= true;

                    ENABLE_PSENSOR_FEATURE      = false;
				}
			}
			else
			{
                // Result codes map to messages as follows. 1 means the app version is too low; 2
                // and -1 mean the disk version is too low; -2 and -3 mean a config file error. Any
                // other code shows no dialog, and the screen is still built.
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
                    // The dialog cannot be cancelled, so only the Yes button finishes the
                    // activity. The return below stops the preference screen from being built
                    // behind it.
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
			
			String configUrl = null;
            if(PTA_Application.mIsAuthRequired){
                configUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            }
            else
            {
                configUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            }
			
			httpGetAsyncTask m_DlHttpConf = new httpGetAsyncTask();
			m_DlHttpConf.setUrl(configUrl);
			m_DlHttpConf.execute();
		}
		else
		{
			String directoryStr = getIntent().getExtras().getString("path");
			if(directoryStr != null)
			{
				// An empty path skips loading. The preference screen is still built afterwards.
				if(directoryStr.compareTo("") != 0)
				{

                    // With storage type 3, the file names are appended straight to the directory,
                    // so the path must end with a separator. Otherwise "/Config/" is inserted, so
                    // "/sdcard/X" becomes "/sdcard/X/Config/version.bin".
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
                    }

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
							// Unlike the Wi-Fi branch, this branch clears the language flag for
							// any non-Korea firmware, with no config version check.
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

                        // This runs after the model branches, which set ENABLE_TIMESYNC to true,
                        // so it must stay below them to take effect.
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
		
		// Default preferences are cleared so that values from a previous session do not appear in
		// the new hierarchy.
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		
		// Mode 2 builds the app hierarchy and mode 6 builds the firmware hierarchy. Any other mode
		// sets no screen here. The extra button is added only for Wi-Fi or storage type 3.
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

		
		// Previous preferences are removed before the dynamic ones are initialised. A negative
		// result from initialisation closes the activity with the left-slide animation.
		RemovePreviousPreference();
		
		if(InitDynamicPreference() < 0)
		{
			PTA_Application.showCustomToast(ConfigurationWIFI_550GWIIActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();	
			finish();
			
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			
			return;
		}
		
		
		// Event wiring comes last, so it applies to the preferences that now exist.
		InitPreferenceEvent();
	}
}
