package comb.blackvuec.Configuration;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

/**
 * Settings screen for 750S cameras. It works either over Wi-Fi, when an "ip" extra is present, or
 * from files at a storage path. The public static flags are shared by every instance and keep
 * their last assigned value.
 */
public class ConfigurationCLOUD_750SActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

    /* 750S modified Firmware feature */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;
    public static boolean ENABLE_USER_INFO_FEATURE = true;
    public static boolean ENABLE_TIMESYNC = false;
    public static boolean ENABLE_LANGUAGE = false;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;                 // 0: not 750S2, 1: 750S2 before 1.010, 2: 750S2 1.010~
    public static boolean ENABLE_PSENSOR_FEATURE = true;
    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
    public boolean ENABLE_PSENSOR_FEATURE_OFF = false;                // 750S for 1.016~
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;

    private boolean ENABLE_VIDEO_SETTING_EXTREME_MODE = false;          // 750S for 1.003~
    private boolean ENABLE_WIFI_AUTO_TURN_ON = false;                 // 750S for 1.003~
    private boolean ENABLE_ENHANCED_NIGHT_VISION = false;             // 750S for 1.003~
    private boolean ENABLE_FRONT_CAMERA_ROTATION = false;             // 750S for 1.005~
    private boolean ENABLE_HIGH_TEMPERATURE_ALARM = false;            // 750S for 1.006~
    private boolean ENABLE_EVENT_AUTO_UPLOAD = false;                 // 750S for 1.009 ~ before 1.018
    private boolean ENABLE_PARKING_TIME_LAPSE = false;                // 750S for 1.010~
    private boolean ENABLE_MOTION_DETECTION_REGION = false;           // 750S for 1.010~
    private boolean ENABLE_LANGUAGE_ADDED = false;                    // 750S for 1.015~
    private boolean ENABLE_GPS_RECORDING_SETTING = false;
    private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;
    private boolean ENABLE_HARD_ACCELERATION_SETTINE = false;         // 750S for 1.019~

    private PTA_Application mGlobApplication;
    public static String MODEL_NAME = "750S2";

    private INIFile iniVersion = null;
    private INIFile iniVersionOrg = null;

    private CommuManager mCommuManager;

    private int mStorageType;
    private String mNetVersionIniPath;
    private String mSDVersionIniPath;
    private String mSDConfigIniPath;
    private String mWifiIpStr;
    private String mIdStr;
    private String mPasswordStr;
    private String mFWModelName;
    private String mFWVersionName;
    private String mFWConfVersionName;
    private String mFWLastUpdatedTime = "";
    private String mFWOptionName;


    private int mWifiPortVal;
    private String mNetConfigIniPath;
    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;
    private boolean mIsOnline;
    private int mConfMode;
    private String mDefaultExternalRootPath;  // default SD Card Path
    private boolean mGotoFileListBack = false;
    private String mMacStr;

    /**
     * Downloads the camera config over HTTP and then rebuilds the screen with it.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl = "";
        private int httpResult = -1;

        public void setUrl(String url) {
            this.strUrl = url;
        }

        /**
         * After cancel(), AsyncTask calls onCancelled instead of onPostExecute, so
         * initMainConfiguration is not run.
         */
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        protected void onPostExecute(Void v) {
            initMainConfiguration(httpResult);
            super.onPostExecute(v);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Get Config.ini
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);

        mGlobApplication = ((PTA_Application) this.getApplicationContext());

        // 2 forces portrait, 1 forces landscape, and any other value leaves the orientation to the
        // system.
        int isRotation = mGlobApplication.isAutoRotation();
        if (isRotation == 2)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //Portrait mode
        else if (isRotation == 1)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // getExtras() must not be null here. A missing int extra gives 0.
        this.mStorageType = this.getIntent().getExtras().getInt("storage");

        this.mConfMode = 0;
        this.mConfMode = this.getIntent().getExtras().getInt("mode");

        mWifiIpStr = this.getIntent().getExtras().getString("ip");

        mFWLastUpdatedTime = this.getIntent().getExtras().getString("fw_last_update_time");

        mIsOnline = this.getIntent().getExtras().getBoolean("IS_CAMERA_ONLINE", true);

        // A non-null "ip" extra selects Wi-Fi mode. Without it the "path" extra points at stored
        // files.
        if (mWifiIpStr != null) {   // Wifi
            this.mWifiPortVal = this.getIntent().getExtras().getInt("port");
            mIdStr = this.getIntent().getExtras().getString("auth_id");
            mPasswordStr = this.getIntent().getExtras().getString("auth_password");
            mMacStr = this.getIntent().getExtras().getString("mac");
            mGotoFileListBack = this.getIntent().getExtras().getBoolean("goto_filelist_back");

            String packageName = this.getPackageName();
            // Both files are expected in the app's private files directory under these fixed
            // names.
            this.mNetConfigIniPath = "/data/data/" + packageName + "/files/" + "net_config.ini";
            this.mNetVersionIniPath = "/data/data/" + packageName + "/files/" + "net_version.bin";
            this.mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
            // MODEL_NAME is static, so this overwrites it for every user of the class, with null
            // if the extra is absent.
            MODEL_NAME = mFWModelName;
            this.mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
            this.mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name"); // config version name

            // The external data listener is registered only when the intent names a 750S1 or 750S2
            // model and carries a config version name.
            if (mFWModelName != null && mFWConfVersionName != null) {
                if (this.mFWModelName.equals("750S1") || this.mFWModelName.equals("750S2")) {
                    mCommuManager = PTA_Application.getAmbaManager();
                    if (mCommuManager != null)
                        mCommuManager.setOnExternalDataChangeListener(this);
                }
            }

            // Returning after finish() matters. finish() does not stop onCreate, and without the
            // return the missing file would still be parsed.
            boolean existFile = (new File(mNetVersionIniPath)).exists();
            if (existFile == false) {
                PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            // Two separate objects are loaded from the same file; only iniVersion is read here.
            iniVersion = new INIFile(mNetVersionIniPath, true);
            iniVersionOrg = new INIFile(mNetVersionIniPath, true);
            String strModel = iniVersion.getStringProperty("firmware", "model");
            String strConfVersion = iniVersion.getStringProperty("config", "version");
            String version_language = iniVersion.getStringProperty("firmware", "language");

            mFWOptionName = iniVersion.getStringProperty("local", "option");

            // The model type comes from the model, config version and language in the version
            // file.
            EnDeviceModelType nDeviceType = mGlobApplication.ToModelType(strModel, strConfVersion, version_language);
            if (nDeviceType == EnDeviceModelType.EnDeviceModelType750S1
                    || nDeviceType == EnDeviceModelType.EnDeviceModelType750S2) {
                ENABLE_SPEED_ALERT_FEATURE = true;
                ENABLE_USER_INFO_FEATURE = true;
                ENABLE_TIMESYNC = true;
                // Language settings are hidden only for firmware whose language is exactly "Korea"
                // or "Russian".
                if (version_language.equals("Korea") || version_language.equals("Russian"))
                    ENABLE_LANGUAGE = false;
                else
                    ENABLE_LANGUAGE = true;
                ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
                ENABLE_RECORD_UNIT_TIME_FEATURE = true;
                ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

                // The firmware version comes from the intent, not from the version file. It must
                // be a numeric string: null throws NullPointerException and text such as "abc"
                // throws NumberFormatException. Thresholds below compare it as a decimal number.
                // For example, "1.010" parses to the same float as 1.010f, so that version already
                // counts as reaching the threshold.
                Float floatVersion = Float.parseFloat(mFWVersionName);
                // Rear camera level: 750S1 gives 0; 750S2 gives 1 below 1.010 and 2 from 1.010.
                if (nDeviceType == EnDeviceModelType.EnDeviceModelType750S2) {
                    if (Float.compare(floatVersion, (float) 1.010) >= 0)
                        ENABLE_REAR_CAMERA_FEATURE = 2;
                    else
                        ENABLE_REAR_CAMERA_FEATURE = 1;
                } else
                    ENABLE_REAR_CAMERA_FEATURE = 0;

                ENABLE_PSENSOR_FEATURE = true;
                ENABLE_RECORDTIME_INTEGRATED = true;
                ENABLE_PARKING_VOICE_EVENT = true;

                // Each version-gated flag is either set in both branches or cleared just before
                // its test. The result then depends only on this firmware version, not on values
                // left by an earlier device.
                if (Float.compare(floatVersion, (float) 1.003) >= 0) {
                    ENABLE_VIDEO_SETTING_EXTREME_MODE = true;   // 750S for 1.003~
                    ENABLE_WIFI_AUTO_TURN_ON = true;            // 750S for 1.003~
                    ENABLE_ENHANCED_NIGHT_VISION = true;        // 750S for 1.003~
                } else {
                    ENABLE_VIDEO_SETTING_EXTREME_MODE = false;
                    ENABLE_WIFI_AUTO_TURN_ON = false;
                    ENABLE_ENHANCED_NIGHT_VISION = false;
                }

                ENABLE_FRONT_CAMERA_ROTATION = false;
                if (Float.compare(floatVersion, 1.005f) >= 0)
                    ENABLE_FRONT_CAMERA_ROTATION = true;        // 750S for 1.005~

                ENABLE_HIGH_TEMPERATURE_ALARM = false;
                if (Float.compare(floatVersion, 1.006f) >= 0)
                    ENABLE_HIGH_TEMPERATURE_ALARM = true;       // 750S for 1.006~

                ENABLE_EVENT_AUTO_UPLOAD = false;
                // This is a half-open range: 1.009 turns auto upload on, while 1.018 and later
                // turn it off again.
                if (Float.compare(floatVersion, 1.009f) >= 0 && Float.compare(floatVersion, 1.018f) < 0)
                    ENABLE_EVENT_AUTO_UPLOAD = true;            // 750S for 1.009 ~ before 1.018

                ENABLE_PARKING_TIME_LAPSE = false;
                ENABLE_MOTION_DETECTION_REGION = false;
                if (Float.compare(floatVersion, 1.010f) >= 0) {
                    ENABLE_PARKING_TIME_LAPSE = true;       // 750S for 1.010~
                    ENABLE_MOTION_DETECTION_REGION = true;  // 750S for 1.010~
                }

                ENABLE_LANGUAGE_ADDED = false;
                if (Float.compare(floatVersion, 1.015f) >= 0) {
                    ENABLE_LANGUAGE_ADDED = true;            // 750S for 1.015~
                }

                ENABLE_PSENSOR_FEATURE_OFF = false;
                if (Float.compare(floatVersion, 1.016f) >= 0) {
                    ENABLE_PSENSOR_FEATURE_OFF = true;        // 750S for 1.016~
                }

                // Second-renewal support turns GPS recording and the renewal functions on and the
                // format message off, or the reverse.
                if (PTA_Application.isSupportSecondRenewal(mFWModelName, mFWVersionName)) {
                    ENABLE_GPS_RECORDING_SETTING = true;
                    ENABLE_SECOND_RENEWAL_FUNCTION = true;
                    ENABLE_FORMAT_MESSAGE_SHOW = false;
                } else {
                    ENABLE_GPS_RECORDING_SETTING = false;
                    ENABLE_SECOND_RENEWAL_FUNCTION = false;
                    ENABLE_FORMAT_MESSAGE_SHOW = true;
                }

                // Same threshold style as above, done with Float.compareTo. A version of "1.020"
                // gives 1.02, which is above 1.019.
                if ((Float.valueOf(mFWVersionName)).compareTo(Float.valueOf(1.019f)) >= 0) {
                    ENABLE_HARD_ACCELERATION_SETTINE = true;        // 750S for 1.019~
                } else
                    ENABLE_HARD_ACCELERATION_SETTINE = false;
            } else {
                ENABLE_SPEED_ALERT_FEATURE = true;
                ENABLE_USER_INFO_FEATURE = true;
                ENABLE_TIMESYNC = true;
                ENABLE_PSENSOR_FEATURE = false;
            }

            // Get Config.ini
            String strUrl = null;
            if (PTA_Application.mIsAuthRequired)
                strUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            else
                strUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";

            // The download runs off the UI thread, so onCreate goes on and builds the screen from
            // whatever is on disk now. When the task finishes, initMainConfiguration clears the
            // preferences and builds the screen again.
            httpGetAsyncTask httpGetAsyncTaskForConfig = new httpGetAsyncTask();
            httpGetAsyncTaskForConfig.setUrl(strUrl);
            httpGetAsyncTaskForConfig.execute();

        } else {
            String path = this.getIntent().getExtras().getString("path");

            // With a null or empty path no file is read and the feature flags keep their current
            // values.
            if (path != null && path.compareTo("") != 0) {
                // Storage type 3 appends the net_ file names directly to the path, so the path
                // must end with a separator. It also takes the model and versions from the intent.
                // Other storage types read from the Config folder under the path.
                if (this.mStorageType == 3) {
                    this.mSDConfigIniPath = path + "net_config.ini";
                    this.mSDVersionIniPath = path + "net_version.bin";
                    this.mDefaultExternalRootPath = path;
                    this.mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
                    MODEL_NAME = mFWModelName;
                    this.mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
                    this.mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
                } else {
                    this.mSDVersionIniPath = path + "/Config/version.bin";
                    this.mSDConfigIniPath = path + "/Config/config.ini";
                    this.mDefaultExternalRootPath = path;
                }

                iniVersion = new INIFile(mSDVersionIniPath, true);
                iniVersionOrg = new INIFile(mSDVersionIniPath, true);
                String strModel = iniVersion.getStringProperty("firmware", "model");
                String strConfVersion = iniVersion.getStringProperty("config", "version");
                String version_language = iniVersion.getStringProperty("firmware", "language");

                mFWOptionName = iniVersion.getStringProperty("local", "option");

                EnDeviceModelType nDeviceType = mGlobApplication.ToModelType(strModel, strConfVersion, version_language);
                if (nDeviceType == EnDeviceModelType.EnDeviceModelType750S1
                        || nDeviceType == EnDeviceModelType.EnDeviceModelType750S2) {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    if (version_language.equals("Korea") || version_language.equals("Russian"))
                        ENABLE_LANGUAGE = false;
                    else
                        ENABLE_LANGUAGE = true;
                    ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
                    ENABLE_RECORD_UNIT_TIME_FEATURE = true;
                    ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;

                    // Same precondition as the Wi-Fi path. fw_ver_name must hold a numeric string
                    // or parseFloat throws, and here it is only read from the intent when the
                    // storage type is 3.
                    Float floatVersion = Float.parseFloat(mFWVersionName);
                    if (nDeviceType == EnDeviceModelType.EnDeviceModelType750S2) {
                        if (Float.compare(floatVersion, (float) 1.010) >= 0)
                            ENABLE_REAR_CAMERA_FEATURE = 2;
                        else
                            ENABLE_REAR_CAMERA_FEATURE = 1;
                    } else
                        ENABLE_REAR_CAMERA_FEATURE = 0;

                    ENABLE_PSENSOR_FEATURE = true;
                    ENABLE_PARKING_VOICE_EVENT = true;

                    if (Float.compare(floatVersion, (float) 1.003) >= 0) {
                        ENABLE_VIDEO_SETTING_EXTREME_MODE = true;   // 750S for 1.003~
                        ENABLE_WIFI_AUTO_TURN_ON = true;            // 750S for 1.003~
                        ENABLE_ENHANCED_NIGHT_VISION = true;        // 750S for 1.003~
                    } else {
                        ENABLE_VIDEO_SETTING_EXTREME_MODE = false;
                        ENABLE_WIFI_AUTO_TURN_ON = false;
                        ENABLE_ENHANCED_NIGHT_VISION = false;
                    }

                    ENABLE_FRONT_CAMERA_ROTATION = false;
                    if (Float.compare(floatVersion, 1.005f) >= 0)
                        ENABLE_FRONT_CAMERA_ROTATION = true;        // 750S for 1.005~

                    ENABLE_HIGH_TEMPERATURE_ALARM = false;
                    if (Float.compare(floatVersion, 1.006f) >= 0)
                        ENABLE_HIGH_TEMPERATURE_ALARM = true;       // 750S for 1.006~

                    ENABLE_EVENT_AUTO_UPLOAD = false;
                    if (Float.compare(floatVersion, 1.009f) >= 0 && Float.compare(floatVersion, 1.018f) < 0)
                        ENABLE_EVENT_AUTO_UPLOAD = true;            // 750S for 1.009 ~ before 1.018

                    ENABLE_PARKING_TIME_LAPSE = false;
                    ENABLE_MOTION_DETECTION_REGION = false;
                    if (Float.compare(floatVersion, 1.010f) >= 0) {
                        ENABLE_PARKING_TIME_LAPSE = true;       // 750S for 1.010~
                        ENABLE_MOTION_DETECTION_REGION = true;  // 750S for 1.010~
                    }

                    ENABLE_LANGUAGE_ADDED = false;
                    if (Float.compare(floatVersion, 1.015f) >= 0) {
                        ENABLE_LANGUAGE_ADDED = true;            // 750S for 1.015~
                    }

                    ENABLE_PSENSOR_FEATURE_OFF = false;
                    if (Float.compare(floatVersion, 1.016f) >= 0) {
                        ENABLE_PSENSOR_FEATURE_OFF = true;        // 750S for 1.016~
                    }

                    if (PTA_Application.isSupportSecondRenewal(mFWModelName, mFWVersionName)) {
                        ENABLE_GPS_RECORDING_SETTING = true;
                        ENABLE_SECOND_RENEWAL_FUNCTION = true;
                        ENABLE_FORMAT_MESSAGE_SHOW = false;
                    } else {
                        ENABLE_GPS_RECORDING_SETTING = false;
                        ENABLE_SECOND_RENEWAL_FUNCTION = false;
                        ENABLE_FORMAT_MESSAGE_SHOW = true;
                    }

                    if ((Float.valueOf(mFWVersionName)).compareTo(Float.valueOf(1.019f)) >= 0) {
                        ENABLE_HARD_ACCELERATION_SETTINE = true;        // 750S for 1.019~
                    } else
                        ENABLE_HARD_ACCELERATION_SETTINE = false;
                } else {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    ENABLE_PSENSOR_FEATURE = false;
                }

                // Storage type 3 always disables time sync, overriding the true set above.
                if (mStorageType == 3) {
                    ENABLE_TIMESYNC = false;
                }

                // In path mode this is set for every model. In Wi-Fi mode it is set only for 750S
                // models.
                ENABLE_RECORDTIME_INTEGRATED = true;
            }
        }

        insensitive_str = this.getString(R.string.configuration_insensitive);
        sensitive_str = this.getString(R.string.configuration_sensitive);
        bright_str = this.getString(R.string.configuration_bright);
        normal_str = this.getString(R.string.normal);
        quieter_str = this.getString(R.string.configuration_quieter);
        louder_str = this.getString(R.string.configuration_louder);

        // Every default shared preference is wiped synchronously before any screen is attached.
        // Otherwise preferences would show values persisted from a previous device or session.
        SharedPreferences shpr = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shpr.edit();
        editor.clear().commit();

        // Mode 2 shows the app settings and mode 6 the firmware settings. Other modes attach no
        // screen. The button row is added only over Wi-Fi or for storage type 3.
        if (mConfMode == 2) {
            this.setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6) {
            this.setPreferenceScreen(createFWPreferenceHierarchy());
            if (mWifiIpStr != null) {
                add_button_preference();
            } else if (mStorageType == 3) {
                add_button_preference();
            }
        }

        RemovePreviousPreference();

        // A negative result closes the screen with the left slide animation instead of wiring
        // preference events.
        if (InitDynamicPreference() < 0) {
            PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        } else {
            InitPreferenceEvent();
        }
    }

    /**
     * Runs on the UI thread once the config download completes. A negative result means the
     * download failed.
     */
    private void initMainConfiguration(int httpResult) {
        if (httpResult < 0) {
            PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
        }

        insensitive_str = this.getString(R.string.configuration_insensitive);
        sensitive_str = this.getString(R.string.configuration_sensitive);
        bright_str = this.getString(R.string.configuration_bright);
        normal_str = this.getString(R.string.normal);
        quieter_str = this.getString(R.string.configuration_quieter);
        louder_str = this.getString(R.string.configuration_louder);

        SharedPreferences shpr = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shpr.edit();
        editor.clear().commit();

        // The screen is rebuilt here without the extra button row that onCreate adds in mode 6.
        if (mConfMode == 2) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if (mConfMode == 6) {
            setPreferenceScreen(createFWPreferenceHierarchy());
        }

        RemovePreviousPreference();

        if (InitDynamicPreference() < 0) {
            PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        } else {
            InitPreferenceEvent();
        }
    }

    /**
     * Returns true only for 750S1 or 750S2 models whose config version exactly equals a listed
     * string. The match is on text, so "1.07" does not match "1.070". Every other model returns
     * false before the list is checked.
     */
    public boolean _IsValidConfigVersion(String strModel, String strConfVersion, String strLanguage)
    {
        int compIndex = 0;

        ArrayList<String> reject_config_version_list = new ArrayList<String>();

        switch (mGlobApplication.ToModelType(strModel, strConfVersion, strLanguage)) {
            case EnDeviceModelType750S1:
                reject_config_version_list.add("1.070");
                break;

            case EnDeviceModelType750S2:
                reject_config_version_list.add("1.070");
                break;

            default:
                return false;
        }

        for (compIndex = 0; compIndex < reject_config_version_list.size(); compIndex++) {
            if (strConfVersion.compareTo(reject_config_version_list.get(compIndex)) == 0)
                return true;
        }

        return false;
    }


}
