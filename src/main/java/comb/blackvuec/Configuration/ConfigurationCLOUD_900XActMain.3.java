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

/**
 * Settings screen for the 900X-family cameras. It is fed by intent extras and a version file read
 * either from the camera over the network or from local storage.
 */
public class ConfigurationCLOUD_900XActMain extends AppCompatPreferenceActivity implements
        View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
    private int mConfMode;
    private PTA_Application mGlobApplication;
    private int mStorageType;
    private boolean mIsOnline;

    private String mNetConfigIniPath;
    private String mNetVersionIniPath;
    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mIdStr;
    private String mPasswordStr;
    private String mMacStr;
    private String mFWModelName;
    private String mFWVersionName;
    private String mFWOptionName;
    private String mFWConfVersionName;
    private String mFWLastUpdatedTime = "";

    private String mSDVersionIniPath;
    private String mSDConfigIniPath;
    private String mDefaultExternalRootPath = null;

    private INIFile iniVersion = null;
    private INIFile iniVersionOrg = null;

    /**
     * These flags are static, so they outlive the activity. A model outside the 900X family keeps
     * whatever an earlier instance left here, apart from the three flags onCreate resets for it.
     */
    static public String MODEL_NAME = "900X2";
    static public boolean ENABLE_SPEED_ALERT_FEATURE = true;
    static public boolean ENABLE_USER_INFO_FEATURE = true;
    static public boolean ENABLE_LANGUAGE = false;
    static public boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    static public boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    static public boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
    static public int ENABLE_REAR_CAMERA_FEATURE = 0;
    static public boolean ENABLE_PSENSOR_FEATURE = true;
    static public boolean ENABLE_RECORDTIME_INTEGRATED = false;
    static public boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    static public boolean ENABLE_PARKING_VOICE_EVENT = true;

    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;

    private boolean mGotoFileListBack = false;

    /**
     * Instance flags start from these initializers on every launch and change only for 900X-family
     * models.
     */
    private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;
    private boolean ENABLE_EVENT_AUTO_UPLOAD = false;
    private boolean ENABLE_WIFI_BAND_SELECT = false;

    private boolean ENABLE_PARKING_TIME_LAPSE = false;

    private boolean ENABLE_MOTION_DETECTION_REGION = false;
    private boolean ENABLE_REAR_CAMERA_PARKING_MODE = false;

    private boolean ENABLE_LANGUAGE_ADDED = false;
    private boolean ENABLE_LANGUAGE_ADDED_ARABIC = false;
    private boolean ENABLE_LANGUAGE_ADDED_KOREA = false;

    private boolean ENABLE_WIFI_AUTO_TURN_OFF = true;
    private boolean ENABLE_WIFI_LTE_SETTING = false;
    private boolean ENABLE_GPS_RECORDING_SETTING = false;
    private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;
    private EnDeviceModelType mDeviceModelType;
    private CommuManager mCommuManager;

    private boolean ENABLE_DMS_SETTING = false;
    private boolean ENABLE_DMS_SETTING_ADVANCEMENT = false;
    private boolean ENABLE_NIGHT_VISION = true;

    private boolean ENABLE_BRIGHTNESS = true;
    private boolean ENABLE_LED_BLUETOOTH = false;
    private boolean ENABLE_BATTER_PROTECTION_REV = true;
    private boolean ENABLE_SD_CARD_FORMAT = false;

    private boolean ENABLE_SELECT_CODEC = true;
    private boolean ENABLE_HARD_ACCELERATION_SETTINE = false;
    private boolean ENABLE_BT_PAIR_SETTINE = false;

    private int mDMS_TYPE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTA_Application.setStatusBarColor(this);

        mGlobApplication = (PTA_Application) this.getApplicationContext();
        int autoRotation = mGlobApplication.isAutoRotation();
        // 2 forces portrait, 1 forces landscape, and any other value lets the device decide.
        if (autoRotation == 2)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (autoRotation == 1)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The launching intent must carry extras; getExtras() is dereferenced without a check.
        mStorageType = this.getIntent().getExtras().getInt("storage");
        mConfMode = this.getIntent().getExtras().getInt("mode");
        mWifiIpStr = this.getIntent().getExtras().getString("ip");
        mFWLastUpdatedTime = this.getIntent().getExtras().getString("fw_last_update_time");
        // A missing extra counts the camera as online.
        mIsOnline = this.getIntent().getExtras().getBoolean("IS_CAMERA_ONLINE", true);

        String path = this.getIntent().getExtras().getString("path");
        // The fallback keeps a trailing slash because file names are appended directly below.
        if (path == null)
            path = this.getFilesDir().getPath() + "/";

        // A non-null IP selects network mode (files downloaded into path); otherwise the files are
        // read from storage.
        if (mWifiIpStr != null) {
            mWifiPortVal = this.getIntent().getExtras().getInt("port");
            mIdStr = this.getIntent().getExtras().getString("auth_id");
            mPasswordStr = this.getIntent().getExtras().getString("auth_password");
            mMacStr = this.getIntent().getExtras().getString("mac");
            mGotoFileListBack = this.getIntent().getExtras().getBoolean("goto_filelist_back");

            this.getPackageName();
            mNetConfigIniPath = path + "net_config.ini";
            mNetVersionIniPath = path + "net_version.bin";

            mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
            // Overwrites the shared static model name, which becomes null if the extra is absent.
            MODEL_NAME = mFWModelName;
            mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
            mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
            // Only these model names register for external data changes, and only when a manager
            // exists.
            if (mFWModelName != null && mFWConfVersionName != null) {
                if (mFWModelName.equals("900X1") || mFWModelName.equals("900X2") || mFWModelName.equals("DR900X Plus")  || mFWModelName.equals("BlackVue 9") || mFWModelName.equals("BlackVue 9 LTE")) {
                    mCommuManager = PTA_Application.getAmbaManager();
                    if(mCommuManager != null)
                        mCommuManager.setOnExternalDataChangeListener(this);
                }


            }
            // Without the downloaded version file there is nothing to configure, so the activity
            // closes before any parsing.
            File file = new File(mNetVersionIniPath);
            if (!file.exists()) {
                Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }
            // The same file is loaded twice, giving two independent INIFile objects.
            iniVersion = new INIFile(mNetVersionIniPath, true);
            iniVersionOrg = new INIFile(mNetVersionIniPath, true);
        } else {
            if (path != null && path.compareTo("") != 0) {
                // Storage type 3 uses the network-style file names at the path root and takes the
                // firmware names from extras. Other types read Config/ and leave mFWModelName
                // null.
                if (mStorageType == 3) {
                    mSDConfigIniPath = path + "net_config.ini";
                    mSDVersionIniPath = path + "net_version.bin";
                    mDefaultExternalRootPath = path;

                    mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
                    MODEL_NAME = mFWModelName;
                    mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
                    mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
                } else {
                    mSDVersionIniPath = path + "/Config/version.bin";
                    mSDConfigIniPath = path + "/Config/config.ini";
                    mDefaultExternalRootPath = path;
                }

                iniVersion = new INIFile(mSDVersionIniPath, true);
                iniVersionOrg = new INIFile(mSDVersionIniPath, true);
            }
        }


        // Model type is derived from the version file, not from the intent's model name.
        String modelname = iniVersion.getStringProperty("firmware", "model");
        String firmwareVer  = iniVersion.getStringProperty("config", "version");
        String systemlocal  = iniVersion.getStringProperty("firmware", "language");
        mFWOptionName = iniVersion.getStringProperty("local", "option");

        PTA_Application myApplication = mGlobApplication;
        mDeviceModelType = myApplication.ToModelType(modelname, firmwareVer, systemlocal);
        if (mDeviceModelType == EnDeviceModelType.EnDeviceModelType900X1 || mDeviceModelType == EnDeviceModelType.EnDeviceModelType900X2
                || mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus
                || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE) {
            ENABLE_SPEED_ALERT_FEATURE = true;
            ENABLE_USER_INFO_FEATURE = true;
            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE || mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus) {
                // Newer models hide the language option only for Russian firmware; 900X1/900X2
                // also hide it for Korea.
                if (systemlocal.equals("Russian"))
                    ENABLE_LANGUAGE = false;
                else
                    ENABLE_LANGUAGE = true;
            } else {
                if(systemlocal.equals("Korea") || systemlocal.equals("Russian"))
                    ENABLE_LANGUAGE = false;
                else
                    ENABLE_LANGUAGE = true;
            }
            ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
            ENABLE_RECORD_UNIT_TIME_FEATURE = true;
            ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
            // Every listed model gets rear-camera value 2 except 900X1, which gets 0.
            if (mDeviceModelType == EnDeviceModelType.EnDeviceModelType900X2 || mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus
                    || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE)
                ENABLE_REAR_CAMERA_FEATURE = 2;
            else ENABLE_REAR_CAMERA_FEATURE = 0;

            mDMS_TYPE = PTA_Application.getDMSType(mFWModelName, mFWVersionName);
            // Any non-zero DMS type turns on DMS settings.
            if (mDMS_TYPE != 0) ENABLE_DMS_SETTING = true;
            else ENABLE_DMS_SETTING = false;
            ENABLE_DMS_SETTING_ADVANCEMENT = PTA_Application.checkDMSAdvancement(mFWModelName, mFWVersionName);
            ENABLE_PSENSOR_FEATURE = true;
            ENABLE_RECORDTIME_INTEGRATED = true;
            ENABLE_PARKING_VOICE_EVENT = true;

            ENABLE_HIGH_TEMPERATURE_ALARM = false;
            ENABLE_EVENT_AUTO_UPLOAD = false;
            ENABLE_WIFI_BAND_SELECT = true;
            ENABLE_PARKING_TIME_LAPSE = true;
            ENABLE_MOTION_DETECTION_REGION = true;

            ENABLE_REAR_CAMERA_PARKING_MODE = true;

            ENABLE_LANGUAGE_ADDED = true;

            ENABLE_WIFI_AUTO_TURN_OFF = true;
            if (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE)
                ENABLE_WIFI_AUTO_TURN_OFF = false;

            ENABLE_LANGUAGE_ADDED_KOREA = false;
            // Newer models get Korean. 900X1/900X2 get Arabic from firmware 1.002. The Korean
            // branch leaves the Arabic flag at its default. mFWVersionName must parse as a float;
            // a null or non-numeric value throws here.
            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE || mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus)
                ENABLE_LANGUAGE_ADDED_KOREA = true;
            else if(Float.valueOf(mFWVersionName).compareTo(Float.valueOf((float) 1.002)) >= 0)
                ENABLE_LANGUAGE_ADDED_ARABIC = true;
            else
                ENABLE_LANGUAGE_ADDED_ARABIC = false;

            // GPS recording and the second-renewal functions follow the firmware check, and the
            // format message is shown only when it fails.
            if (PTA_Application.isSupportSecondRenewal(mFWModelName, mFWVersionName)) {
                ENABLE_GPS_RECORDING_SETTING = true;
                ENABLE_SECOND_RENEWAL_FUNCTION = true;
                ENABLE_FORMAT_MESSAGE_SHOW = false;
            }
            else {
                ENABLE_GPS_RECORDING_SETTING = false;
                ENABLE_SECOND_RENEWAL_FUNCTION = false;
                ENABLE_FORMAT_MESSAGE_SHOW = true;
            }

            // Newer models drop codec, night vision and brightness but gain LED/Bluetooth and
            // battery protection. SD format stays off for every model.
            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE) {
                ENABLE_SELECT_CODEC = false;
                ENABLE_NIGHT_VISION = false;

                ENABLE_BRIGHTNESS = false;
                ENABLE_LED_BLUETOOTH = true;
                ENABLE_BATTER_PROTECTION_REV = true;
                ENABLE_SD_CARD_FORMAT = false;
            }
            else {
                ENABLE_SELECT_CODEC = true;
                ENABLE_NIGHT_VISION = true;

                ENABLE_BRIGHTNESS = true;
                ENABLE_LED_BLUETOOTH = false;
                ENABLE_BATTER_PROTECTION_REV = false;
                ENABLE_SD_CARD_FORMAT = false;
            }

            if(mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9 || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE) {
                ENABLE_HARD_ACCELERATION_SETTINE = true;
            } else if(mDeviceModelType == EnDeviceModelType.EnDeviceModelType900X1 || mDeviceModelType == EnDeviceModelType.EnDeviceModelType900X2) {
                // Versions compare as decimals, not per component. "1.008" passes, "1.0075" fails,
                // and "1.1" (1.1 ≥ 1.008) passes.
                if(Float.valueOf(mFWVersionName).compareTo(Float.valueOf((float) 1.008)) >= 0)
                    ENABLE_HARD_ACCELERATION_SETTINE = true;
                else
                    ENABLE_HARD_ACCELERATION_SETTINE = false;
            } else {
                ENABLE_HARD_ACCELERATION_SETTINE = false;
            }

            // Bluetooth pairing needs 900X2 ≥ 1.010 or 900XPlus ≥ 1.003. BlackVue 9 and 9 LTE
            // qualify at any version. "1.010" parses to 1.01, so "1.009" fails.
            if((mDeviceModelType == EnDeviceModelType.EnDeviceModelType900X2
                    && Float.valueOf(mFWVersionName).compareTo(Float.valueOf((float) 1.010)) >= 0)
                    || (mDeviceModelType == EnDeviceModelType.EnDeviceModelType900XPlus && Float.valueOf(mFWVersionName).compareTo(Float.valueOf((float) 1.003)) >= 0)
                    || (mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9) || mDeviceModelType == EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE) {
                ENABLE_BT_PAIR_SETTINE = true;
            } else {
                ENABLE_BT_PAIR_SETTINE = false;
            }

            ENABLE_WIFI_LTE_SETTING = false;
            // Wi-Fi/LTE settings exist only on the LTE model.
            if(mDeviceModelType==EnDeviceModelType.EnDeviceModelTypeBlackVue9LTE)
                ENABLE_WIFI_LTE_SETTING = true;
        } else {
            // Other models keep the static and instance defaults except for these three.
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

        // Clears every default shared preference of the app, not only this screen's keys. commit()
        // finishes the clear before the hierarchy is built.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

        // Mode 2 builds app settings and mode 6 firmware settings; any other mode sets no screen
        // here. The button preference is added only in network mode or for storage type 3.
        if (mConfMode == 2)
            setPreferenceScreen(createAppPreferenceHierarchy());
        else if (mConfMode == 6) {
            setPreferenceScreen(createFWPreferenceHierarchy());
            if (mWifiIpStr != null)
                add_button_preference();
            else {
                if (mStorageType == 3)
                    add_button_preference();
            }
        }

        // Runs after the screen is set and before the dynamic values are loaded into it.
        RemovePreviousPreference();

        // A negative result means the configuration could not be applied, so the activity closes
        // with the left-slide transition instead of showing partial settings.
        if (InitDynamicPreference() < 0) {
            Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
        }


        // Listeners are attached last, after values are loaded.
        InitPreferenceEvent();


    }


}
