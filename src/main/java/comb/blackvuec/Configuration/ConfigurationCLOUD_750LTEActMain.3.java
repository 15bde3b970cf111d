package comb.blackvuec.Configuration;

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
import java.util.ArrayList;

/**
 * Settings screen for the 750 LTE camera family. It reads a version file, either downloaded from
 * the camera or found on storage, and sets the feature flags from it before building the
 * preference screens.
 */
public class ConfigurationCLOUD_750LTEActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
        DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener, GlobalDefine {

    private String mNetConfigIniPath;
    private String mNetVersionIniPath;

    private String mSDConfigIniPath;
    private String mSDVersionIniPath;

    private String mMacStr;
    private String mIdStr;
    private String mPasswordStr;
    private String mWifiIpStr;
    private int mWifiPortVal;

    private String mDefaultExternalRootPath;

    private int mStorageType;
    private int mConfMode;

    private String insensitive_str = null;
    private String sensitive_str = null;

    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;

    private boolean mGotoFileListBack = false;

    private String mFWModelName;
    private String mFWVersionName;
    private String mFWConfVersionName;
    private String mFWOptionName;
    private String mFWLastUpdatedTime = "";

    private INIFile iniVersion = null;
    private INIFile iniVersionOrg = null;

    private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;
    private boolean ENABLE_EVENT_AUTO_UPLOAD = false;


    private boolean ENABLE_WIFI_BAND_SELECT = false;
    private boolean ENABLE_PARKING_TIME_LAPSE = false;
    private boolean ENABLE_MOTION_DETECTION_REGION = false;
    private boolean ENABLE_REAR_CAMERA_PARKING_MODE = false;
    private boolean ENABLE_LANGUAGE_ADDED = false;
    private boolean ENABLE_LANGUAGE_ADDED_ARABIC = false;
    private boolean ENABLE_LANGUAGE_ADDED_KOREA = false;
    private boolean ENABLE_CLOUD_AP_AUTH_CONFIGURATION = false;

    private boolean ENABLE_LED_LTE_CHECK = false;

    private boolean ENABLE_GPS_RECORDING_SETTING = false;
    private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;

    private boolean ENABLE_DMS_SETTING = false;
    private boolean ENABLE_DMS_SETTING_ADVANCEMENT = false;

    private boolean ENABLE_NIGHT_VISION = true;
    private boolean ENABLE_BRIGHTNESS = true;

    private boolean ENABLE_LED_BLUETOOTH = false;
    private boolean ENABLE_SD_CARD_FORMAT = false;

    private boolean ENABLE_HARD_ACCELERATION_SETTINE  = false; //hard acceleration setting

    private boolean ENABLE_BT_PAIR_SETTINE = false;

    /**
     * These fields are static, so a value set by one instance stays until onCreate assigns it
     * again. onCreate overwrites the model name with the fw_model_name extra.
     */
    public static String MODEL_NAME = "750LTE2";

    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE  = true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
    public static int     ENABLE_REAR_CAMERA_FEATURE = 0;
    public static boolean ENABLE_PSENSOR_FEATURE  = true;

    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    public static boolean ENABLE_PARKING_VOICE_EVENT  = true;

    private int mDMS_TYPE;

    private boolean mIsOnline;

    private PTA_Application mGlobApplication;

    private CommuManager mCommuManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);

        mGlobApplication = (PTA_Application)getApplicationContext();
        int nOrientation = mGlobApplication.isAutoRotation();
        // Orientation setting from isAutoRotation: 2 means portrait, 1 means landscape, and any
        // other value leaves it unspecified.
        if (nOrientation == 2)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (nOrientation == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The intent must carry extras; every read below goes through getExtras() with no null
        // check.
        mStorageType = getIntent().getExtras().getInt("storage");

        mConfMode = 0;
        mConfMode = getIntent().getExtras().getInt("mode");

        mWifiIpStr = getIntent().getExtras().getString("ip");
        mFWLastUpdatedTime = getIntent().getExtras().getString("fw_last_update_time");
        // If the extra is absent, the camera is taken as online.
        mIsOnline = getIntent().getExtras().getBoolean("IS_CAMERA_ONLINE", true);

        String downloadPath = getIntent().getExtras().getString("path");


        // Without a path, the app files directory is used. The trailing slash matters because file
        // names are appended directly to downloadPath.
        if (downloadPath == null)
        {
            downloadPath = getFilesDir().getPath() + "/";
        }

        // A non-null ip selects network mode, where the downloaded files are net_config.ini and
        // net_version.bin.
        if(mWifiIpStr != null) {
            mWifiPortVal = getIntent().getExtras().getInt("port");
            mIdStr = getIntent().getExtras().getString("auth_id");
            mPasswordStr = getIntent().getExtras().getString("auth_password");
            mMacStr = getIntent().getExtras().getString("mac");
            mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");

            getPackageName();

            mNetConfigIniPath = downloadPath + "net_config.ini";
            mNetVersionIniPath = downloadPath + "net_version.bin";

            mFWModelName = getIntent().getExtras().getString("fw_model_name");
            MODEL_NAME = mFWModelName;
            mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
            mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");

            // The external data listener is registered only for these four model names, and only
            // when a config version name was passed.
            if(mFWModelName != null && mFWConfVersionName != null && 
               (mFWModelName.equals("750LTE1") || mFWModelName.equals("750LTE2") || 
                mFWModelName.equals("DR750X LTE Plus") || mFWModelName.equals("DR750K LTE"))){
                mCommuManager = PTA_Application.getAmbaManager();

                if (mCommuManager != null)
                    mCommuManager.setOnExternalDataChangeListener(this);
            }

            // If the downloaded version file is missing, the activity closes before any parsing.
            File file = new File(mNetVersionIniPath);
            if(file.exists() == false){
                Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            iniVersion = new INIFile(mNetVersionIniPath, true);
            iniVersionOrg = new INIFile(mNetVersionIniPath, true);
        }else if (downloadPath != null && downloadPath.compareTo("") != 0) {
            // Storage type 3 uses the same flat net_* file names as network mode. Other storage
            // types read from the Config subfolder.
            if (mStorageType == 3) {
                mSDConfigIniPath = downloadPath + "net_config.ini";
                mSDVersionIniPath = downloadPath + "net_version.bin";
    
                mDefaultExternalRootPath = downloadPath;

                mFWModelName = getIntent().getExtras().getString("fw_model_name");
                MODEL_NAME = mFWModelName;
                mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
                mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
            } else {
                mSDVersionIniPath = downloadPath + "/Config/version.bin";
                mSDConfigIniPath = downloadPath + "/Config/config.ini";
                mDefaultExternalRootPath = downloadPath;
            }


            iniVersion = new INIFile(mSDVersionIniPath, true);
            iniVersionOrg = new INIFile(mSDVersionIniPath, true);
        }

        // Model, config version and language all come from the version file and decide the model
        // type below.
        String strModel = iniVersion.getStringProperty("firmware", "model");
        String strVersion = iniVersion.getStringProperty("config", "version");
        String strLang = iniVersion.getStringProperty("firmware", "language");
        mFWOptionName = iniVersion.getStringProperty("local","option");

        GlobalDefine.EnDeviceModelType enModelType;

        enModelType = mGlobApplication.ToModelType(strModel,strVersion,strLang);

        if(enModelType == EnDeviceModelType.EnDeviceModelType750LTE1 || 
           enModelType == EnDeviceModelType.EnDeviceModelType750LTE2 || 
           enModelType == EnDeviceModelType.EnDeviceModelType750XLTEPlus || 
           enModelType == EnDeviceModelType.EnDeviceModelType750KLTE){

            ENABLE_SPEED_ALERT_FEATURE = true;
            ENABLE_USER_INFO_FEATURE   = true;

            // Language rules: XLTE Plus disables it only for Russian, and LTE1/LTE2 disable it for
            // Korea or Russian. KLTE always ends with it disabled because of the override just
            // below.
            if(enModelType == EnDeviceModelType.EnDeviceModelType750XLTEPlus){
                if(strLang.equals("Russian")) ENABLE_LANGUAGE = false;
                else ENABLE_LANGUAGE = true;
            }
            else if( strLang.equals("Korea") || strLang.equals("Russian") )
                ENABLE_LANGUAGE = false;
            else
                ENABLE_LANGUAGE = true;
            if(enModelType == EnDeviceModelType.EnDeviceModelType750KLTE)
            {
                ENABLE_LANGUAGE = false;
            }


            ENABLE_VIDEO_QUALITY_CHANGE_FEATURE  = true;
            ENABLE_RECORD_UNIT_TIME_FEATURE = true;

            ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

            // The rear camera value is 2 for LTE2, XLTE Plus and KLTE, and 0 for LTE1.
            if(enModelType == EnDeviceModelType.EnDeviceModelType750LTE2 || 
               enModelType == EnDeviceModelType.EnDeviceModelType750XLTEPlus || 
               enModelType == EnDeviceModelType.EnDeviceModelType750KLTE)
                ENABLE_REAR_CAMERA_FEATURE = 2;
            else
                ENABLE_REAR_CAMERA_FEATURE = 0;

            ENABLE_PSENSOR_FEATURE  = true;

            ENABLE_RECORDTIME_INTEGRATED = true;

            ENABLE_PARKING_VOICE_EVENT = true;

            ENABLE_HIGH_TEMPERATURE_ALARM = false;

            // mFWVersionName must parse as a float, or this throws NumberFormatException. Versions
            // compare as numbers: "1.005" is below 1.006 and turns auto upload on, while "1.01" is
            // above it.
            if(Float.compare(Float.parseFloat(mFWVersionName), 1.006f) < 0 && enModelType != EnDeviceModelType.EnDeviceModelType750XLTEPlus){
                ENABLE_EVENT_AUTO_UPLOAD = true;
            }
            ENABLE_WIFI_BAND_SELECT = false;
            ENABLE_PARKING_TIME_LAPSE = true;
            ENABLE_MOTION_DETECTION_REGION = true;
            ENABLE_REAR_CAMERA_PARKING_MODE = true;
            ENABLE_LANGUAGE_ADDED = true;
   

            // On LTE1/LTE2 these features depend on firmware version. XLTE Plus and KLTE get them
            // unconditionally.
            if(enModelType != EnDeviceModelType.EnDeviceModelType750XLTEPlus &&
               enModelType != EnDeviceModelType.EnDeviceModelType750KLTE)
            {
                // Comparison is numeric, not textual. "1.010" and "1.01" give the same result, and
                // "1.1" counts as above "1.002".
                if(Float.valueOf(mFWVersionName).compareTo(Float.valueOf("1.001")) >= 0) {
                    ENABLE_CLOUD_AP_AUTH_CONFIGURATION = true;
                    ENABLE_LED_LTE_CHECK = true;
                }
                else
                {
                    ENABLE_CLOUD_AP_AUTH_CONFIGURATION = false;
                    ENABLE_LED_LTE_CHECK = false;
                }

                if(Float.valueOf(mFWVersionName).compareTo(Float.valueOf("1.002")) >=0)
                {
                    ENABLE_LANGUAGE_ADDED_ARABIC = true;
                }
                else
                {
                    ENABLE_LANGUAGE_ADDED_ARABIC = false;
                }
            }
            else
            {
                ENABLE_CLOUD_AP_AUTH_CONFIGURATION = true;
                ENABLE_LED_LTE_CHECK = true;
                ENABLE_LANGUAGE_ADDED_KOREA = true;
            }

            // A firmware with the second renewal gains GPS recording and hides the format message.
            // Older firmware does the reverse.
            if(PTA_Application.isSupportSecondRenewal(mFWModelName, mFWVersionName)) {
                ENABLE_GPS_RECORDING_SETTING = true;
                ENABLE_SECOND_RENEWAL_FUNCTION = true;
                ENABLE_FORMAT_MESSAGE_SHOW = false;
            } else {
                ENABLE_GPS_RECORDING_SETTING = false;
                ENABLE_SECOND_RENEWAL_FUNCTION = false;
                ENABLE_FORMAT_MESSAGE_SHOW = true;
            }

            // Any nonzero DMS type enables the DMS setting.
            mDMS_TYPE = PTA_Application.getDMSType(mFWModelName, mFWVersionName);
            if(mDMS_TYPE != 0)
                ENABLE_DMS_SETTING = true;
            else {
                ENABLE_DMS_SETTING = false;
            }

            ENABLE_DMS_SETTING_ADVANCEMENT = PTA_Application.checkDMSAdvancement(mFWModelName, mFWVersionName);

            // XLTE Plus and KLTE have no night vision or brightness settings, but they do have the
            // Bluetooth LED setting.
            if(enModelType == EnDeviceModelType.EnDeviceModelType750XLTEPlus ||
               enModelType == EnDeviceModelType.EnDeviceModelType750KLTE) {
                ENABLE_NIGHT_VISION = false;
                ENABLE_BRIGHTNESS = false;

                ENABLE_LED_BLUETOOTH =  true;

                if(mWifiIpStr != null)
                    ENABLE_SD_CARD_FORMAT = false;
                else
                    ENABLE_SD_CARD_FORMAT = false;
            }
            else
            {
                ENABLE_NIGHT_VISION = true;
                ENABLE_BRIGHTNESS = true;

                ENABLE_LED_BLUETOOTH = false;

            }


            // Hard acceleration needs firmware 1.008 or later on LTE1/LTE2. It is always on for
            // XLTE Plus and KLTE.
            if (enModelType == EnDeviceModelType.EnDeviceModelType750LTE1||
                enModelType == EnDeviceModelType.EnDeviceModelType750LTE2)
            {
                if(Float.valueOf(mFWVersionName).compareTo(Float.valueOf("1.008")) >= 0)
                    ENABLE_HARD_ACCELERATION_SETTINE  = true;
                else
                    ENABLE_HARD_ACCELERATION_SETTINE  = false;
            }
            else if (enModelType == EnDeviceModelType.EnDeviceModelType750XLTEPlus ||
                     enModelType == EnDeviceModelType.EnDeviceModelType750KLTE) {
                ENABLE_HARD_ACCELERATION_SETTINE  = true;
            }
            else
            {
                ENABLE_HARD_ACCELERATION_SETTINE  = false;
            }

            // Bluetooth pairing needs XLTE Plus firmware 1.003 or later, or LTE2 firmware 1.01 or
            // later. LTE1 and KLTE never get it.
            if((enModelType == EnDeviceModelType.EnDeviceModelType750XLTEPlus &&
               Float.valueOf(mFWVersionName).compareTo(Float.valueOf("1.003")) >= 0 ) ||
              (enModelType == EnDeviceModelType.EnDeviceModelType750LTE2 &&
               Float.valueOf(mFWVersionName).compareTo(Float.valueOf("1.01")) >= 0 ))
            {
                ENABLE_BT_PAIR_SETTINE = true;
            }
            else
            {
                ENABLE_BT_PAIR_SETTINE = false;
            }
        }
        else
        {

            // Models outside the 750 LTE family set only these three flags. The other static flags
            // keep whatever values they already hold.
            ENABLE_SPEED_ALERT_FEATURE = true;
            ENABLE_USER_INFO_FEATURE   = true;

            ENABLE_PSENSOR_FEATURE  = false;
        }

        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);

        bright_str = getString(R.string.configuration_bright);
        normal_str = getString(R.string.normal);
        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);

        // All default shared preferences are wiped before the screens are built. commit() is
        // synchronous, so the clear has finished before the hierarchy is created.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().commit();

        // Mode 2 builds the app settings screen and mode 6 builds the firmware settings screen.
        // Any other mode sets no screen here.
        if (mConfMode == 2) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6) {

            setPreferenceScreen(createFWPreferenceHierarchy());

            // The extra button is added only for a network connection or storage type 3.
            if (mWifiIpStr != null) {
                //Setting add ft button.
                add_button_preference();
            } else if (mStorageType == 3) {
                //Setting add ft button.
                add_button_preference();
            }
        }

        // Previous entries are removed before the dynamic preferences are filled in. A negative
        // result from InitDynamicPreference means the config could not be used, so the screen
        // closes with the slide animation.
        RemovePreviousPreference();

        int ret = InitDynamicPreference();

        if(ret < 0){
            Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
        }

        InitPreferenceEvent();
    }

    /**
     * Repeats the string, preference and screen setup from onCreate, without adding the extra
     * button, and takes a status code from the caller.
     */
    private void initMainConfiguration(int ret){
        if(ret < 0){
            Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
        }

        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);

        bright_str = getString(R.string.configuration_bright);
        normal_str = getString(R.string.normal);
        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().commit();

        if (mConfMode == 2) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6) {
            setPreferenceScreen(createFWPreferenceHierarchy());
        }

        RemovePreviousPreference();

        ret = InitDynamicPreference();

        if(ret < 0){
            Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
        }

        InitPreferenceEvent();
    }

    /**
     * Accepts only LTE1/LTE2 with a version string that exactly matches "1.070" or "1.071". The
     * match is by text, so "1.07" is rejected; every other model type returns false.
     */
    public boolean _IsValidConfigVersion(String modelName, String fwVersion, String language) {
        ArrayList<String> stList = new ArrayList<String>();

        int i;
        EnDeviceModelType ModelType = mGlobApplication.ToModelType(modelName, fwVersion, language);

        switch(ModelType)
        {
            case EnDeviceModelType750LTE1:
                stList.add("1.070");
                stList.add("1.071");
                break;

            case EnDeviceModelType750LTE2:
                stList.add("1.070");
                stList.add("1.071");
                break;

            default:
                return false;
        }

        int cnt = stList.size();

        for(i = 0; i < cnt; ++i) {
            if (fwVersion.compareTo(stList.get(i)) == 0)
                return true;
        }

        return false;
    }
}
