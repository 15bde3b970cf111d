package comb.blackvuec.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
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

public class ConfigurationCLOUD_750XActMain extends AppCompatPreferenceActivity  implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
    private int mStorageType;
    private int mConfMode;
    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mIdStr;
    private String mPasswordStr;
    private String mMacStr;
    private String mDefaultExternalRootPath;
    private String mNetConfigIniPath;
    private String mSDConfigIniPath;
    private String mNetVersionIniPath;
    private String mSDVersionIniPath;
    private PTA_Application mGlobApplication;
    private GlobalDefine.EnDeviceModelType mDeviceModelType;
    private int mDMS_TYPE;
    private Handler mHandler;

    /**
     * These flags are static, so they outlive this activity and are shared by every instance. Each
     * onCreate overwrites only the ones its branch touches; the rest keep values from an earlier
     * run.
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;
    public static int ENABLE_INTERIOR_CAMERA_FEATURE = 0;
    public static boolean ENABLE_PSENSOR_FEATURE = true;
    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;
    private boolean ENABLE_SOS_BUTTON;
    private boolean ENABLE_HIGH_TEMPERATURE_ALARM;
    private boolean ENABLE_EVENT_AUTO_UPLOAD;
    private boolean ENABLE_WIFI_BAND_SELECT;
    private boolean ENABLE_PARKING_TIME_LAPSE;
    private boolean ENABLE_MOTION_DETECTION_REGION;
    private boolean ENABLE_REAR_CAMERA_PARKING_MODE;
    private boolean ENABLE_LANGUAGE_ADDED;
    private boolean ENABLE_LANGUAGE_ADDED_ARABIC;
    private boolean ENABLE_LANGUAGE_ADDED_KOREA;
    private boolean ENABLE_WIFI_AUTO_TURN_OFF;
    private boolean ENABLE_GPS_RECORDING_SETTING;
    private boolean ENABLE_DMS_SETTING;
    private boolean ENABLE_DMS_SETTING_ADVANCEMENT;
    private boolean ENABLE_SECOND_RENEWAL_FUNCTION;
    private boolean ENABLE_NIGHT_VISION;
    private boolean ENABLE_BRIGHTNESS;
    private boolean ENABLE_LED_BLUETOOTH;
    private boolean ENABLE_BATTER_PROTECTION;
    private boolean ENABLE_BATTER_PROTECTION_REV;
    private boolean ENABLE_SD_CARD_FORMAT;
    private boolean ENABLE_HARD_ACCELERATION_SETTINE;
    private boolean ENABLE_BT_PAIR_SETTINE;
    private boolean ENABLE_WIFI_LTE_SETTING;

    private CommuManager mCommuManager;

    private INIFile iniVersion;
    private INIFile iniVersionOrg;

    private boolean mGotoFileListBack;

    private String mFWLastUpdatedTime;
    private String mFWModelName;
    private String mFWVersionName;
    private String mFWConfVersionName;
    private String mFWOptionName;

    public static String MODEL_NAME = "750X";

    private String insensitive_str;
    private String sensitive_str;
    private String bright_str;
    private String normal_str;
    private String quieter_str;
    private String louder_str;

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first)
    {
        theme.applyStyle(resid, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    	PTA_Application.setStatusBarColor(ConfigurationCLOUD_750XActMain.this);
        mHandler = new Handler();
        
        mGlobApplication = (PTA_Application)getApplicationContext();

		// 2 locks to portrait, 1 to landscape; any other value lets the system decide.
		int  isAutoRotation = mGlobApplication.isAutoRotation(); 
		if ( isAutoRotation == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if ( isAutoRotation == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        Bundle extras = getIntent().getExtras();
        // getInt returns 0 for a missing key, so a missing storage or mode falls to the defaults.
        mStorageType = extras.getInt("storage");

        mConfMode = 0;
        mConfMode = extras.getInt("mode");

        mWifiIpStr = extras.getString("ip");

        mFWLastUpdatedTime = extras.getString("fw_last_update_time"); 

        extras.getBoolean("IS_CAMERA_ONLINE", true);

        // get data path
        String basePath = extras.getString("path");
        // The fallback ends in "/" because the file names are appended directly, e.g. ".../files/"
        // plus "net_version.bin".
        if (basePath == null)
        {
            basePath = this.getFilesDir().getPath() + "/";
        }

        // The presence of an IP selects wi-fi mode; without one the settings come from files on
        // storage.
        if(mWifiIpStr!=null) { //wi-fi mode
            mWifiPortVal = extras.getInt("port");

            mIdStr = extras.getString("auth_id");
            mPasswordStr = extras.getString("auth_password");

            mMacStr = extras.getString("mac");

            mGotoFileListBack = extras.getBoolean("goto_filelist_back");

            this.getPackageName();
            mNetConfigIniPath = basePath + "net_config.ini";
            mNetVersionIniPath = basePath + "net_version.bin";

            // get version
            mFWModelName = extras.getString("fw_model_name");
            // MODEL_NAME is static and becomes null if the extra is missing.
            MODEL_NAME = mFWModelName ;
            mFWVersionName = extras.getString("fw_ver_name");
            mFWConfVersionName = extras.getString("fw_conf_name");

            // Only these firmware model names register for external data changes, and both names
            // must come through the extras non-null.
            if(mFWModelName != null && mFWConfVersionName != null && (mFWModelName.equals("750X1") ||
                    mFWModelName.equals("750X2") ||
                    mFWModelName.equals("750X3") ||
                    mFWModelName.equals("DR750X Plus") ||
                    mFWModelName.equals("DR750X-3CH Plus") ||
                    mFWModelName.equals("BlackVue 7") ||
                    mFWModelName.equals("BlackVue 7 LTE") ||
                    mFWModelName.equals("BlackVue 7 Box")))
            {
            	mCommuManager = PTA_Application.getAmbaManager();
        		// With no manager, external changes are not delivered to this screen.
        		if(mCommuManager != null) {
        			mCommuManager.setOnExternalDataChangeListener(this);
        		}
            }

            // If the version file is absent the activity closes before any INI read, so iniVersion
            // is never used while null.
            File fVersionFilePath = new File(mNetVersionIniPath);
            if (!fVersionFilePath.exists())
            {
                Toast.makeText(ConfigurationCLOUD_750XActMain.this, this.getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }

            iniVersion = new INIFile(mNetVersionIniPath, true);
            iniVersionOrg = new INIFile(mNetVersionIniPath, true);
        } else { //file browser mode
            if ((basePath != null) && (basePath.compareTo("") != 0))
            {
                // Storage type 3 uses the same flat file names as wi-fi mode and takes firmware
                // names from the extras. Other storage types read the Config subfolder and leave
                // the firmware names null.
                if(mStorageType == 3 )
                {
                    mSDConfigIniPath = basePath + "net_config.ini";
                    mSDVersionIniPath = basePath + "net_version.bin";
                    mDefaultExternalRootPath = basePath;

                    // get version
                    mFWModelName = extras.getString("fw_model_name");
                    MODEL_NAME = mFWModelName;
                    mFWVersionName = extras.getString("fw_ver_name");
                    mFWConfVersionName = extras.getString("fw_conf_name");

                } else {
                // Example: a path of "/sdcard/BV" gives "/sdcard/BV/Config/version.bin". Here the
                // path is expected without a trailing slash.
                mSDVersionIniPath = basePath + "/Config/version.bin";
                mSDConfigIniPath = basePath + "/Config/config.ini";
                mDefaultExternalRootPath = basePath;
            }
            }

            iniVersion = new INIFile(mSDVersionIniPath, true);
            iniVersionOrg = new INIFile(mSDVersionIniPath, true);
        }

		// get model, config version and language info.
        String FW_model = iniVersion.getStringProperty("firmware", "model");
        String FW_version = iniVersion.getStringProperty("config", "version");
        String FW_language = iniVersion.getStringProperty("firmware", "language");

        mFWOptionName = iniVersion.getStringProperty("local", "option");

        // The model type comes from the version file, not from the extras used above, so the two
        // model checks can disagree.
        mDeviceModelType = mGlobApplication.ToModelType(FW_model, FW_version, FW_language);
        if(mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X1 ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X2 ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3 ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelType750XPlus ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7 ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX) {
            ENABLE_SPEED_ALERT_FEATURE = true;
            ENABLE_USER_INFO_FEATURE = true;

            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7 ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelType750XPlus||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX) {
                // The language key must exist in the version file. Plus and BlackVue 7 models
                // block only Russian; the older 750X models also block Korea.
                if(FW_language.equals("Russian"))
                    ENABLE_LANGUAGE = false;
                else
                	ENABLE_LANGUAGE = true;
            }
            else {
            	if(FW_language.equals("Korea") || FW_language.equals("Russian"))
            		ENABLE_LANGUAGE = false;
            	else
            		ENABLE_LANGUAGE = true;
            }

            ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
            ENABLE_RECORD_UNIT_TIME_FEATURE = true;
            ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

            // This flag is an int, not a boolean: 2 for models with a rear camera, 0 otherwise.
            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X2 ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3 ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelType750XPlus ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7 ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
                ENABLE_REAR_CAMERA_FEATURE = 2;
            else
                ENABLE_REAR_CAMERA_FEATURE = 0;

            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3 ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus ||
                mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)
                ENABLE_INTERIOR_CAMERA_FEATURE = 1;
            else
                ENABLE_INTERIOR_CAMERA_FEATURE = 0;

            mDMS_TYPE = PTA_Application.getDMSType(mFWModelName,mFWVersionName);

            // Any nonzero DMS type from the firmware name and version turns the DMS settings on.
            if(mDMS_TYPE != 0)
                ENABLE_DMS_SETTING = true ;
            else
                ENABLE_DMS_SETTING = false;

            ENABLE_DMS_SETTING_ADVANCEMENT = PTA_Application.checkDMSAdvancement(mFWModelName, mFWVersionName);

            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX) {
                ENABLE_SOS_BUTTON = true ;
                ENABLE_PSENSOR_FEATURE = false;
            } else{
                ENABLE_SOS_BUTTON = false ;
                ENABLE_PSENSOR_FEATURE = true;
            }

            ENABLE_RECORDTIME_INTEGRATED = true ;
            ENABLE_PARKING_VOICE_EVENT = true;
            ENABLE_HIGH_TEMPERATURE_ALARM = false ;
            ENABLE_EVENT_AUTO_UPLOAD=false;
            ENABLE_WIFI_BAND_SELECT = false ;
            ENABLE_PARKING_TIME_LAPSE = true;
            ENABLE_MOTION_DETECTION_REGION = true ;
            ENABLE_REAR_CAMERA_PARKING_MODE = true ;
            ENABLE_LANGUAGE_ADDED = true;
            ENABLE_BATTER_PROTECTION = true;
            ENABLE_WIFI_AUTO_TURN_OFF = true;

            if( mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7 ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX ||
                    mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE )
                ENABLE_WIFI_AUTO_TURN_OFF = false;

            ENABLE_LANGUAGE_ADDED_KOREA = false;

            // Older 750X models decide Arabic support; Plus and BlackVue 7 models get Korean
            // instead and leave the Arabic flag unchanged.
            if ((mDeviceModelType != EnDeviceModelType.EnDeviceModelTypeBlackVue7)&&
                    (mDeviceModelType != EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)&&
                    (mDeviceModelType != EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE)&&
                    (mDeviceModelType != EnDeviceModelType.EnDeviceModelType750XPlus)&&
                    (mDeviceModelType != EnDeviceModelType.EnDeviceModelType750X3Plus)){
                // mFWVersionName must parse as a float here, because a null or non-numeric version
                // throws before any flag below is set. Versions compare as decimals, so "1.01"
                // reads as 1.01, which is at least 1.002.
                if(mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3)
                    ENABLE_LANGUAGE_ADDED_ARABIC = true;
                else if ( Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.002f)) >= 0 )
                    ENABLE_LANGUAGE_ADDED_ARABIC = true;
                else
                    ENABLE_LANGUAGE_ADDED_ARABIC = false;
            }
            else
                ENABLE_LANGUAGE_ADDED_KOREA = true;

            if ( PTA_Application.isSupportSecondRenewal(mFWModelName,mFWVersionName) ) {
                ENABLE_GPS_RECORDING_SETTING = true;
                ENABLE_SECOND_RENEWAL_FUNCTION = true;
                ENABLE_FORMAT_MESSAGE_SHOW = false;
            } else {
                ENABLE_GPS_RECORDING_SETTING = false;
                ENABLE_SECOND_RENEWAL_FUNCTION = false;
                ENABLE_FORMAT_MESSAGE_SHOW = true;
            }

            if( (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7) ||
                (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE) || (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX)) {
                ENABLE_NIGHT_VISION = false;
                ENABLE_BRIGHTNESS = false;
                ENABLE_LED_BLUETOOTH = true;
                ENABLE_BATTER_PROTECTION_REV = true;
                ENABLE_SD_CARD_FORMAT = false;
            } else if( mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus ) {
                // Any version of zero or more takes this branch, so a 750X3 Plus with a parseable
                // version always gets the newer feature set.
                if (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(0)) >=0 ){
                    ENABLE_NIGHT_VISION = false;
                    ENABLE_BRIGHTNESS = false;
                    ENABLE_LED_BLUETOOTH = true;
                    ENABLE_BATTER_PROTECTION_REV = true;
                    ENABLE_SD_CARD_FORMAT = false;
                }
                else {
                    ENABLE_NIGHT_VISION = true;
                    ENABLE_BRIGHTNESS = true;
                    ENABLE_LED_BLUETOOTH = false;
                    ENABLE_BATTER_PROTECTION_REV = false;
                    ENABLE_SD_CARD_FORMAT = false;
                }
            }
            else if( mDeviceModelType == EnDeviceModelType.EnDeviceModelType750XPlus ) {
                if (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.001f)) >= 0) {
                    ENABLE_NIGHT_VISION = false;
                    ENABLE_BRIGHTNESS = false;
                    ENABLE_LED_BLUETOOTH = true;
                    ENABLE_BATTER_PROTECTION_REV = true;
                    ENABLE_SD_CARD_FORMAT = false;
                } else {
                    ENABLE_NIGHT_VISION = true;
                    ENABLE_BRIGHTNESS = true;
                    ENABLE_LED_BLUETOOTH = false;
                    ENABLE_BATTER_PROTECTION_REV = false;
                    ENABLE_SD_CARD_FORMAT = false;
                }
            }
            else {
                ENABLE_NIGHT_VISION = true;
                ENABLE_BRIGHTNESS = true;
                ENABLE_LED_BLUETOOTH = false;
                ENABLE_BATTER_PROTECTION_REV = false;
                ENABLE_SD_CARD_FORMAT = false;
            }

            // Version gates, for example: a 750X1 or 750X2 needs at least 1.008, so "1.007" fails
            // and "1.008" passes. A 750X Plus needs 1.002. A 750X3 Plus and the BlackVue 7 models
            // need no version check.
            if( ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X1) && (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.008f)) >= 0)) ||
                    ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X2) && (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.008f)) >= 0)) ||
                    ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType750XPlus) && (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.002f)) >= 0)) ||
                    (mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus) ||
                    (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7) ||
                    (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE) ||
                    (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX))
                ENABLE_HARD_ACCELERATION_SETTINE = true;
            else
                ENABLE_HARD_ACCELERATION_SETTINE = false;

            // Same pattern with higher thresholds: 1.009 for 750X1/750X2, 1.006 for 750X Plus and
            // 1.003 for 750X3 Plus.
            if( ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X1) && (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.009f)) >= 0)) ||
                ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X2) && (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.009f)) >= 0)) ||
                ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType750XPlus) && (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.006f)) >= 0)) ||
                ((mDeviceModelType == EnDeviceModelType.EnDeviceModelType750X3Plus) && (Float.valueOf(mFWVersionName).compareTo(Float.valueOf(1.003f)) >= 0)) ||
                (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7) ||
                (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE) ||
                (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX))
                ENABLE_BT_PAIR_SETTINE = true;
            else
                ENABLE_BT_PAIR_SETTINE = false;

            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue7LTE) {
                ENABLE_WIFI_LTE_SETTING = true;
            }
            else
                ENABLE_WIFI_LTE_SETTING = false;

        }
        else {
            // For models outside the 750X family only these three static flags change. The other
            // statics keep whatever an earlier run left, and the instance flags stay false.
            ENABLE_SPEED_ALERT_FEATURE = true;
            ENABLE_USER_INFO_FEATURE = true;

            ENABLE_PSENSOR_FEATURE = false;
        }

        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);
        bright_str = getString(R.string.configuration_bright);

        normal_str = getString(R.string.normal);

        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);

        // Clears every key in the default shared preferences, not only this screen's, so the
        // hierarchy built next shows no values from a previous device. commit() writes
        // synchronously before the screen is built.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

        // Only modes 2 and 6 build a screen; any other mode leaves the activity without one.
        if (mConfMode == 2)
        {
			setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6)
        {
			setPreferenceScreen(createFWPreferenceHierarchy());

			// The button preferences are added only in mode 6, and only in wi-fi mode or with
			// storage type 3.
			if(mWifiIpStr != null) {
                add_button_preference();
			} else {
			    if(mStorageType == 3) {
                    add_button_preference();
                }
            }
        }

		// Order matters: old entries are removed, dynamic entries are filled from the files, and
		// only then are change events wired.
		RemovePreviousPreference();

        int res = InitDynamicPreference();

		// On failure the method returns here, so no preference events get attached.
		if (res < 0)
		{
			Toast.makeText(ConfigurationCLOUD_750XActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);	// left_out effect
			return;
		}
		
		InitPreferenceEvent();
		
    }

    /**
     * Rebuilds the settings screen. Unlike onCreate, it never adds the button preferences.
     */
    private void initMainConfiguration(int nCheck)
    {
        // finish() only schedules closing, so the rebuild below still runs after the error toast.
        if(nCheck < 0)
        {
            Toast.makeText(ConfigurationCLOUD_750XActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
        }

        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);
        bright_str = getString(R.string.configuration_bright);

        normal_str = getString(R.string.normal);

        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);

        // Same full clear as in onCreate.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

        if (mConfMode == 2)
        {
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6)
        {
            setPreferenceScreen(createFWPreferenceHierarchy());
        }

        RemovePreviousPreference();

        int res = InitDynamicPreference();

        if (res < 0)
        {
            Toast.makeText(ConfigurationCLOUD_750XActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);	// left_out effect
            return;
        }

        InitPreferenceEvent();
    }


}
