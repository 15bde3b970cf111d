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
 * Configuration activity for the 650GW cloud models: reads the firmware config,
 * chooses feature flags for the device model, and shows the preference screens.
 */
public class ConfigurationCLOUD_650GWActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
    /**
     * Default model name. onCreate overwrites it from the "fw_model_name" extra, and checkVersion
     * later receives this static value rather than the ini model.
     */
    public static String MODEL_NAME = "650GW";
    /**
     * These flags are static, so they outlive any one activity instance. onCreate sets only the
     * flags its model branch covers, and the rest keep whatever value they already hold in the
     * process.
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE;
    public static boolean ENABLE_USER_INFO_FEATURE;
    public static boolean ENABLE_TIMESYNC;
    public static boolean ENABLE_LANGUAGE;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE;
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE;
    public static boolean ENABLE_CLOUD_VOICE_ALARM_FEATURE;
    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE;
    public static boolean ENABLE_MULTI_HOTSPOT_FEATURE;
    public static boolean ENABLE_SSID_MULTI_LANGUAGE_SUPORT;
    /**
     * Runs once when the class loads, not each time the activity is created.
     */
    static
    {
        MODEL_NAME                              = "650GW";
        ENABLE_SPEED_ALERT_FEATURE              = false;
        ENABLE_USER_INFO_FEATURE				= false;
        ENABLE_TIMESYNC							= false;
        ENABLE_LANGUAGE							= false;
        ENABLE_VIDEO_QUALITY_CHANGE             = false;
        ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
        ENABLE_CLOUD_VOICE_ALARM_FEATURE = false;
        ENABLE_RECORD_UNIT_TIME_FEATURE = false;
        ENABLE_MULTI_HOTSPOT_FEATURE = false;
        ENABLE_SSID_MULTI_LANGUAGE_SUPORT = false;
    }

    /**
     * Taken from the "mode" extra. 2 builds the app preference screen, 6 builds the firmware
     * screen, and any other value sets no screen.
     */
    private int												mConfMode;
    /**
     * Taken from the "storage" extra. 3 selects the net_config.ini/net_version.bin file names
     * under the given path, reads firmware names from extras, and forces time sync off.
     */
    private int												mStorageType;
    private String											mWifiIpStr;
    private int												mWifiPortVal;
    private String											mMacStr;
    private String											mNetConfigIniPath;
    private String											mNetVersionIniPath;
    private String											mSDVersionIniPath;
    private String											mSDConfigIniPath;
    private String                                          mDefaultExternalRootPath;
    private String  mFWModelName;
    private String  mFWVersionName;
    private String  mFWConfVersionName;
    private String  mFWOptionName;
    private String insensitive_str = null, sensitive_str = null,
            bright_str = null, normal_str = null, quieter_str = null, louder_str = null;
    private String  mIdStr;
    private String  mPasswordStr;
    private PTA_Application    mGlobApplication;
    private boolean mGotoFileListBack = false;

    private CommuManager mCommuManager;
    private INIFile iniVersion=null;

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        PTA_Application.setStatusBarColor(ConfigurationCLOUD_650GWActMain.this);
        mGlobApplication = (PTA_Application)getApplicationContext();
        // 2 locks portrait, 1 locks landscape, and any other value leaves the orientation to the
        // system.
        int nRotation = mGlobApplication.isAutoRotation();
        if (nRotation == 2)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if (nRotation == 1)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // get the data from the launching intent
        mStorageType	= this.getIntent().getExtras().getInt("storage");
        // getInt returns 0 when "mode" is absent, so the preset value and the missing-key result
        // agree.
        mConfMode		= 0;
        mConfMode		= this.getIntent().getExtras().getInt("mode");
        mWifiIpStr		= this.getIntent().getExtras().getString("ip");
        // A non-null "ip" extra selects the network path, which reads cached files and fetches
        // config from the device. Otherwise the "path" extra points at config files on storage.
        if (mWifiIpStr != null)
        {
            mWifiPortVal	= this.getIntent().getExtras().getInt("port");
            mIdStr          = this.getIntent().getExtras().getString("auth_id");
            mPasswordStr    = this.getIntent().getExtras().getString("auth_password");
            mMacStr			= this.getIntent().getExtras().getString("mac");
            mGotoFileListBack = this.getIntent().getExtras().getBoolean("goto_filelist_back");

            String pkn		= getPackageName();
            // The network variant reads files cached in the app's private files directory, located
            // from the package name.
            mNetConfigIniPath = "/data/data/" + pkn + "/files/net_config.ini";
            mNetVersionIniPath = "/data/data/" + pkn + "/files/net_version.bin";
            mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
            // The static MODEL_NAME follows the extra, so it can become null if "fw_model_name" is
            // missing.
            MODEL_NAME = mFWModelName;

            mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
            mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
            if (mFWModelName != null && mFWConfVersionName != null)
            {
                // parseFloat throws NumberFormatException on a non-numeric "fw_conf_name". "1.06"
                // compares equal to 1.06F and passes, while "1.05" does not.
                float fConfVersionName = Float.parseFloat(mFWConfVersionName);
                // config v1.06 or later
                if (Float.compare(fConfVersionName, 1.06F) >= 0)
                {
                    if (mFWModelName.equals("650GW") || mFWModelName.equals("650GW1CH"))
                    {
                        // The communication manager is obtained only for 650GW/650GW1CH with
                        // config 1.06 or later, and otherwise stays null. The 1_061 and 1_062
                        // branches below call it for non-Korea languages, so they depend on this
                        // assignment.
                        mCommuManager = PTA_Application.getAmbaManager();
                        if(mCommuManager != null)
                            mCommuManager.setOnExternalDataChangeListener(this);
                    }
                }
            }

            // Without the cached version file nothing can be validated. The toast, finish and
            // return stop the rest of onCreate.
            if (!new File(mNetVersionIniPath).exists())
            {
                Toast.makeText(ConfigurationCLOUD_650GWActMain.this,
                        getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            iniVersion = new INIFile(mNetVersionIniPath);
            // Model and language come from the [firmware] section, the config version from
            // [config], and the option from [local].
            String fw_model_name	= iniVersion.getStringProperty("firmware","model");
            String conf_version		= iniVersion.getStringProperty("config","version");
            String app_language		= iniVersion.getStringProperty("firmware","language");

            mFWOptionName = iniVersion.getStringProperty("local", "option");
            // When the ini triple is accepted, the model type drives the feature flags. Otherwise
            // checkVersion decides whether to block with a dialog.
            if (_IsValidConfigVersion(fw_model_name, conf_version, app_language))
            {
                EnDeviceModelType nModelType = mGlobApplication.ToModelType(fw_model_name, conf_version, app_language);
                // The non-short-circuit | evaluates both comparisons. With boolean operands the
                // result is the same as ||.
                if((nModelType == EnDeviceModelType.EnDeviceModelType650GW
                        | nModelType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_060))
                {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                }
                else if (nModelType == EnDeviceModelType.EnDeviceModelType650GW_1_061
                        | nModelType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_061)
                {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    // Only a non-Korea language with a device config version of at least 1001
                    // touches ENABLE_LANGUAGE here, and only to clear it.
                    if(!(app_language.equals("Korea")))
                    {
                        if(mCommuManager.getConfigVersion() >= 1001)
                            ENABLE_LANGUAGE = false;
                    }
                    ENABLE_VIDEO_QUALITY_CHANGE = true;
                    // Float.parseFloat needs "fw_ver_name" present and numeric here, or it throws.
                    // For example "2.003" gives a result of 0 or more and takes the first block,
                    // while "2.002" takes the else block.
                    if(0<=Float.compare(Float.parseFloat(mFWVersionName),2.003F)){
                        ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
                        ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                    }else{
                        ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
                        ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                    }
                    ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
                }
                else if (nModelType == EnDeviceModelType.EnDeviceModelType650GW_1_062
                        | nModelType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_062)
                {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    if(!(app_language.equals("Korea")))
                    {
                        if(mCommuManager.getConfigVersion() >= 1001){
                            ENABLE_LANGUAGE = false;
                        }
                    }

                    ENABLE_VIDEO_QUALITY_CHANGE = true;
                    // Firmware 2.005 or later enables quality change, multi hotspot and SSID
                    // multi-language support. For example "2.004" leaves all three off.
                    if(0<=Float.compare(Float.parseFloat(mFWVersionName),2.005F)){
                        ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
                        ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                        ENABLE_MULTI_HOTSPOT_FEATURE = true;
                        ENABLE_SSID_MULTI_LANGUAGE_SUPORT = true;

                    }else{
                        ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
                        ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                        ENABLE_MULTI_HOTSPOT_FEATURE = false;
                        ENABLE_SSID_MULTI_LANGUAGE_SUPORT = false;
                    }
                    ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
                }
                else
                {
                    // Unrecognised model types get only speed alert and user info. Time sync is
                    // not set here, so it keeps its previous value.
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                }

            }
            else
            {
                // Result codes handled below: 1 shows the low app version message, 2 and -1 show
                // the low disk version message, and -2 and -3 show the config file error. 0 and
                // any other value fall through to the config download.
                int nVal = mGlobApplication.checkVersion(MODEL_NAME, fw_model_name, conf_version, app_language);

                if(nVal != 0)
                {
                    String notification = "";
                    if(nVal == 1)
                    {
                        notification = getString(R.string.low_app_version_error);
                        // Because the dialog is not cancelable, back does not dismiss it. The Yes
                        // button is the way out, and it finishes the activity.
                        AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                        adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConfigurationCLOUD_650GWActMain.this.finish();
                            }
                        })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog openggps = adialog.create();
                        openggps.setIcon(R.drawable.dinfo);
                        openggps.show();
                        // Returning here skips preference setup, so the activity shows only the
                        // dialog until Yes closes it.
                        return;
                    }
                    else if(nVal == 2)
                    {
                    	notification = getString(R.string.low_disk_version_error);
                        AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                		adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                			@Override
    						public void onClick(DialogInterface dialog, int which) {
                                ConfigurationCLOUD_650GWActMain.this.finish();
    						}
    					})
    					.setOnCancelListener(new DialogInterface.OnCancelListener() {
    						@Override
    						public void onCancel(DialogInterface dialog) {
    							dialog.dismiss();
    						}
    					});

                		AlertDialog openggps = adialog.create();
                		openggps.setIcon(R.drawable.dinfo);
                		openggps.show();
                        return;
                    }
                    else if(nVal == -1)
                    {
                    	notification = getString(R.string.low_disk_version_error);
                        AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                        adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConfigurationCLOUD_650GWActMain.this.finish();
                            }
                        })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog openggps = adialog.create();
                        openggps.setIcon(R.drawable.dinfo);
                        openggps.show();
                        return;
                    }
                    else if(nVal == -3)
                    {
                    	notification = getString(R.string.conf_file_error);
                        AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                        adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConfigurationCLOUD_650GWActMain.this.finish();
                            }
                        })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog openggps = adialog.create();
                        openggps.setIcon(R.drawable.dinfo);
                        openggps.show();
                        return;
                    }
                    else if(nVal == -2)
                    {
                    	notification = getString(R.string.conf_file_error);
                        AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                        adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConfigurationCLOUD_650GWActMain.this.finish();
                            }
                        })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog openggps = adialog.create();
                        openggps.setIcon(R.drawable.dinfo);
                        openggps.show();
                        return;
                    }
                }

            }
            String httpUrl;
            if (PTA_Application.mIsAuthRequired)
            {
                httpUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            }else
            {
                httpUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            }
            httpGetAsyncTask Ret = new httpGetAsyncTask();
            Ret.setUrl(httpUrl);
            // The download is asynchronous. onCreate goes on to build the preference screens
            // before the result arrives.
            Ret.execute();
        }
        else
        {
            // A null or empty "path" skips reading any version file and goes straight to
            // preference setup with the flags unchanged.
            String mExtConfPath		= this.getIntent().getExtras().getString("path");
            if (mExtConfPath == null || mExtConfPath.compareTo("") == 0)
            {

            }
            else
            {
                if (mStorageType == 3)
                {
                    // For storage type 3 the path is used as a prefix with no separator added, so
                    // it must end with one. For example "/dir/" gives "/dir/net_config.ini".
                    mSDConfigIniPath = mExtConfPath + "net_config.ini";
                    mSDVersionIniPath = mExtConfPath + "net_version.bin";
                    mDefaultExternalRootPath = mExtConfPath;
                    mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
                    MODEL_NAME = mFWModelName;

                    mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
                    mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
                }
                else
                {
                    // Other storage types keep the files under a Config folder below the given
                    // root.
                    mSDVersionIniPath = mExtConfPath + "/Config/version.bin";
                    mSDConfigIniPath = mExtConfPath + "/Config/config.ini";
                    mDefaultExternalRootPath = mExtConfPath;
                }

                // Unlike the network branch, this one does no existence check before opening the
                // version file.
                iniVersion = new INIFile(mSDVersionIniPath);
                String fw_model_name	= iniVersion.getStringProperty("firmware","model");
                String conf_version		= iniVersion.getStringProperty("config","version");
                String app_language		= iniVersion.getStringProperty("firmware","language");

                mFWOptionName = iniVersion.getStringProperty("local", "option");
                if (_IsValidConfigVersion(fw_model_name, conf_version, app_language))
                {
                    EnDeviceModelType nModelType = mGlobApplication.ToModelType(fw_model_name, conf_version, app_language);
                    if((nModelType == EnDeviceModelType.EnDeviceModelType650GW
                            | nModelType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_060))
                    {
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                    }
                    else if (nModelType == EnDeviceModelType.EnDeviceModelType650GW_1_061
                            | nModelType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_061)
                    {
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                        // Unlike the network branch, any non-Korea language clears ENABLE_LANGUAGE
                        // here, with no device config version check.
                        if(!(app_language.equals("Korea")))
                                ENABLE_LANGUAGE = false;
                        ENABLE_VIDEO_QUALITY_CHANGE = true;
                        // mFWVersionName is read from extras only when the storage type is 3. For
                        // other types it keeps its initial value when this parse runs.
                        if(0<=Float.compare(Float.parseFloat(mFWVersionName),2.003F)){
                            ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
                            ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                        }else{
                            ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
                            ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                        }
                        ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
                    }
                    else if (nModelType == EnDeviceModelType.EnDeviceModelType650GW_1_062
                            | nModelType == EnDeviceModelType.EnDeviceModelType650GW_1CH_1_062)
                    {
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                        if(!(app_language.equals("Korea")))
                            ENABLE_LANGUAGE = false;
                        ENABLE_VIDEO_QUALITY_CHANGE = true;
                        if(0<=Float.compare(Float.parseFloat(mFWVersionName),2.005F)){
                            ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
                            ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                            ENABLE_MULTI_HOTSPOT_FEATURE = true;
                            ENABLE_SSID_MULTI_LANGUAGE_SUPORT = true;
                        }else{
                            ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = false;
                            ENABLE_RECORD_UNIT_TIME_FEATURE = false;
                            ENABLE_MULTI_HOTSPOT_FEATURE = false;
                            ENABLE_SSID_MULTI_LANGUAGE_SUPORT = false;
                        }
                        ENABLE_CLOUD_VOICE_ALARM_FEATURE = true;
                    }
                    else
                    {
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        // Here the fallback branch also enables time sync, unlike the network
                        // fallback.
                        ENABLE_TIMESYNC = true;
                    }
                    // Storage type 3 overrides whatever the model branch chose for time sync.
                    if (mStorageType == 3)
                    {
                        ENABLE_TIMESYNC = false;
                    }
                }
                else
                {
                    // Same result-code mapping as the network branch: 1 is app too old, 2 and -1
                    // are disk too old, -2 and -3 are a config file error.
                    int nVal = mGlobApplication.checkVersion(MODEL_NAME, fw_model_name, conf_version, app_language);

                    if(nVal != 0)
                    {
                        String notification = "";
                        if(nVal == 1)
                        {
                            notification = getString(R.string.low_app_version_error);
                            AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                            adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ConfigurationCLOUD_650GWActMain.this.finish();
                                }
                            })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog openggps = adialog.create();
                            openggps.setIcon(R.drawable.dinfo);
                            openggps.show();
                            return;
                        }
                        else if(nVal == 2)
                        {
                        	notification = getString(R.string.low_disk_version_error);
                            AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                    		adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    			@Override
        						public void onClick(DialogInterface dialog, int which) {
                                    ConfigurationCLOUD_650GWActMain.this.finish();
        						}
        					})
        					.setOnCancelListener(new DialogInterface.OnCancelListener() {
        						@Override
        						public void onCancel(DialogInterface dialog) {
        							dialog.dismiss();
        						}
        					});

                    		AlertDialog openggps = adialog.create();
                    		openggps.setIcon(R.drawable.dinfo);
                    		openggps.show();
                            return;
                        }
                        else if(nVal == -1)
                        {
                        	notification = getString(R.string.low_disk_version_error);
                            AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                            adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ConfigurationCLOUD_650GWActMain.this.finish();
                                }
                            })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog openggps = adialog.create();
                            openggps.setIcon(R.drawable.dinfo);
                            openggps.show();
                            return;
                        }
                        else if(nVal == -3)
                        {
                        	notification = getString(R.string.conf_file_error);
                            AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                            adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ConfigurationCLOUD_650GWActMain.this.finish();
                                }
                            })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog openggps = adialog.create();
                            openggps.setIcon(R.drawable.dinfo);
                            openggps.show();
                            return;
                        }
                        else if(nVal == -2)
                        {
                        	notification = getString(R.string.conf_file_error);
                            AlertDialog.Builder adialog = new AlertDialog.Builder(ConfigurationCLOUD_650GWActMain.this);
                            adialog.setMessage(notification).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ConfigurationCLOUD_650GWActMain.this.finish();
                                }
                            })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog openggps = adialog.create();
                            openggps.setIcon(R.drawable.dinfo);
                            openggps.show();
                            return;
                        }
                    }
                }
            }
        }

        // These labels are loaded once so later preference code can use them without repeated
        // resource lookups.
        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);
        bright_str = getString(R.string.configuration_bright);
        normal_str = getString(R.string.normal);
        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);

        // init the preference
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

        // The screen depends on mConfMode. With any mode other than 2 or 6, no hierarchy is set
        // before the steps below run.
        if (mConfMode == 2)
	       	setPreferenceScreen(createAppPreferenceHierarchy());
        else if (mConfMode == 6)
			setPreferenceScreen(createFWPreferenceHierarchy());

		// Order matters: the screen is set, then stale preferences are removed, then dynamic
		// preferences are filled, and only then are events attached. Listeners therefore see the
		// initialised values.
		RemovePreviousPreference();

		// Init dynamic preference
		if (InitDynamicPreference() < 0)
		{
        	// A negative result from the dynamic init means the config could not be applied. The
        	// activity closes with the left slide transition.
        	Toast.makeText(ConfigurationCLOUD_650GWActMain.this,
            	getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
		}

		// Init event of preference
		InitPreferenceEvent();
	}
}
