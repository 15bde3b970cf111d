/*
 * Builds a preference screen for configuring a 750LW device. It reads the device's settings either
 * over Wi-Fi from the device's HTTP server or from a Config folder under a storage path given in
 * the launching Intent. onCreate reads the Intent extras, opens the matching version file and maps
 * the model type it finds onto the class-wide ENABLE_* static flags; when the version is not
 * valid, the application's checkVersion grades it and a blocking dialog ends the activity. In
 * Wi-Fi mode the config.ini download runs in httpGetAsyncTask and its result reaches
 * initMainConfiguration on the UI thread. Meanwhile onCreate clears stored preferences, builds the
 * hierarchy for the requested mode, loads dynamic preferences and then wires their events.
 */
package comb.blackvuec.Configuration;

import android.app.AlertDialog;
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

/**
 * Wi-Fi configuration screen for the 750LW device.
 */
@SuppressWarnings("deprecation")
public class ConfigurationWIFI_750LWActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

    /**
     * These flags are public static, so they outlive this activity instance and are shared by all
     * of them. onCreate assigns only a subset of them for each model type, so a flag a branch does
     * not assign keeps whatever value an earlier run left in it.
     */
    public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
    public static boolean ENABLE_USER_INFO_FEATURE = false;
    public static boolean ENABLE_REAR_MIRROR = false;
    public static boolean ENABLE_TIMESYNC = false;
    public static boolean ENABLE_safety_time_1_052= false;
    public static boolean ENABLE_REAR_CAMERA_BRIGHTNESS = false;
    public static boolean ENABLE_BATTERY_SAVE_MODE = false;
	/**
	 * Assigned only in the 750LW_1_061 branches of onCreate; every other model type leaves it
	 * unchanged.
	 */
	public static boolean ENABLE_LANGUAGE = false;


    /**
     * These three are filled from the auth_id, auth_password and mac extras only when an ip extra
     * is present; in storage-path mode they stay null.
     */
    private String		 mIdStr;
    private String		 mPasswordStr;
    private String		 mMacStr;
    /**
     * Chooses the hierarchy that onCreate builds: 2 builds the app hierarchy, 6 the firmware
     * hierarchy, and any other value builds neither before the dynamic preferences are loaded.
     */
    private int			 mConfMode;
    /**
     * A non-null value means Wi-Fi mode, and null sends onCreate down the storage-path branch; it
     * is also the host passed to the download and placed in the config URL.
     */
    private String       mWifiIpStr;
    /**
     * Read from the port extra in Wi-Fi mode and used only to build the config.ini URL.
     */
    private int          mWifiPortVal;



    /**
     * Set only in storage-path mode, to the version.bin and config.ini files under the Config
     * folder of the given path.
     */
    private String mSDVersionIniPath;
    private String mSDConfigIniPath;
    /**
     * Local copy of the device version file in the app's private files directory; Wi-Fi mode shows
     * an error and finishes when this file does not exist.
     */
    private String mNetVersionIniPath;
    /**
     * Holds the option key of the [local] section from whichever version file was read, Wi-Fi or
     * storage.
     */
    private String mFWOptionName;
    /**
     * Stays null unless a version file was opened; in storage-path mode with an empty path it is
     * never assigned.
     */
    private INIFile iniVersion = null;

    /**
     * Instance flag that onCreate sets to true once a valid version has been read and mapped to a
     * model type.
     */
    private boolean ENABLE_550GW_TEMPORARY = false;
    /**
     * Localized labels loaded near the end of onCreate, after the version checks; they stay null
     * whenever onCreate returned early.
     */
    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;

    /**
     * Sound level labels, loaded at the same point as the sensitivity labels and likewise left
     * null on an early return.
     */
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;

    /**
     * Downloads the device's config.ini on a background thread and hands the resulting code to
     * initMainConfiguration on the UI thread. setUrl must be called before execute, because
     * doInBackground reads strUrl when it runs.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog = null;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl = "";
        /**
         * Written on the worker thread in doInBackground and read in onPostExecute; AsyncTask
         * makes that write visible to the UI thread. It keeps -1 until the download call returns.
         */
        private int httpResult = -1;

        public void setUrl(String strUrl) {
            this.strUrl = strUrl;
        }

        /**
         * AsyncTask calls onCancelled instead of onPostExecute after a cancel, so a cancelled
         * download never reaches initMainConfiguration; only the flag is raised.
         */
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        /**
         * Runs on the UI thread, so initMainConfiguration may safely update the preference views;
         * it receives the raw return code of the download unchanged.
         */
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
            // Fetches from strUrl using mWifiIpStr as the host and passes net_config.ini as the
            // file name, the same name that ends mNetConfigIniPath; the trailing 0 and -1L are
            // passed as they stand.
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1L);
            return null;
        }

    }


    /**
     * The application object, obtained by casting getApplicationContext; it supplies the rotation
     * setting, the model-type mapping and the version grading.
     */
    private PTA_Application mPTAApplication;
    /**
     * Read from the goto_filelist_back extra, and only in Wi-Fi mode.
     */
    private boolean			mGotoFileListBack = false;
    /**
     * Obtained only when fw_model_name equals 750LW and fw_conf_name is present; in every other
     * case it stays null and no listener is registered.
     */
    private CommuManager mCommuManager;
    /**
     * Does all setup in one pass. Every version failure shows a message and returns before any
     * preference screen is built. In storage-path mode a missing or empty path skips version
     * reading entirely, and setup still goes on to build the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);

        // The cast requires the application class to be PTA_Application; any other class throws
        // ClassCastException here.
        mPTAApplication = (PTA_Application)getApplicationContext();

        // Maps the app's rotation setting: 2 locks portrait, 1 locks landscape, and any other
        // value leaves the orientation to the system.
        final int rotation_val = mPTAApplication.isAutoRotation();
        if(rotation_val == 2) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if(rotation_val == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        mConfMode = 0;
        // getExtras() must be non-null, so launching without extras throws here. getInt returns 0
        // when mode is absent, and 0 matches neither 2 nor 6.
        mConfMode = getIntent().getExtras().getInt("mode");
        mWifiIpStr = getIntent().getExtras().getString("ip");
        // The presence of an ip extra selects Wi-Fi mode; without it, the path extra decides where
        // the settings come from.
        if(mWifiIpStr != null) {
            mWifiPortVal = getIntent().getExtras().getInt("port");
            mIdStr = getIntent().getExtras().getString("auth_id");
            mPasswordStr = getIntent().getExtras().getString("auth_password");
            mMacStr = getIntent().getExtras().getString("mac");
            mGotoFileListBack = getIntent().getExtras().getBoolean("goto_filelist_back");

            final String package_name = getPackageName();
            // Both local files are placed in the app's private files directory, built from the
            // package name; net_config.ini is the same name the download task passes.
            mNetConfigIniPath = "/data/data/"+package_name+"/files/net_config.ini";
            mNetVersionIniPath= "/data/data/"+package_name+"/files/net_version.bin";
            mFWModelName= getIntent().getExtras().getString("fw_model_name");
            mFWVersionName= getIntent().getExtras().getString("fw_ver_name");
            mFWConfVersionName= getIntent().getExtras().getString("fw_conf_name");

            // Only a 750LW connection that also reports a config version name registers this
            // activity for external data changes, so those callbacks arrive on this instance.
            if((mFWModelName != null) && (mFWConfVersionName != null)) {
                if(mFWModelName.equals("750LW") == true) {
                    // Listen for external data changes from the 750LW connection
                    mCommuManager = PTA_Application.getAmbaManager();
                    if(mCommuManager != null) {
                        mCommuManager.setOnExternalDataChangeListener(this);
                    }
                }
            }

            // Without the local version file, Wi-Fi mode cannot tell the model, so it falls
            // through to the toast and finish below.
            if(new File(mNetVersionIniPath).exists()) {
                iniVersion = new INIFile(mNetVersionIniPath);

                // The model comes from [firmware] model and the config version from [config]
                // version. The [firmware] language value is passed on as the third, app-version
                // argument to the validity check, the model mapping and checkVersion.
                final String version_model = iniVersion.getStringProperty("firmware", "model");
                final String version_model_version = iniVersion.getStringProperty("config", "version");
                final String version_app_version = iniVersion.getStringProperty("firmware", "language");
                mFWOptionName = iniVersion.getStringProperty("local", "option");
                // Only a valid version goes on to model-type mapping and flag setup; an invalid
                // one is graded by checkVersion below.
                final boolean is_valid_version = _IsValidConfigVersion(version_model, version_model_version, version_app_version);
                if(is_valid_version) {
                    final GlobalDefine.EnDeviceModelType model_type = mPTAApplication.ToModelType(version_model, version_model_version, version_app_version);
                    if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_050 || model_type == EnDeviceModelType.EnDeviceModelType750LW) {
                        ENABLE_550GW_TEMPORARY = true;
                    }
                    else {
                        ENABLE_550GW_TEMPORARY = true;
                    }


                    // Each known model type sets its own subset of flags. For example, a
                    // 750LW_1_050 device sets ENABLE_750LW_1_050_TEMPORARY true and turns speed
                    // alert and user info off, but leaves ENABLE_REAR_CAMERA_BRIGHTNESS untouched.
                    // A model type that matches no branch changes none of these flags.
                    if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_061) {

                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                        ENABLE_safety_time_1_052 = true;
                        ENABLE_REAR_CAMERA_BRIGHTNESS = true;
                        ENABLE_BATTERY_SAVE_MODE = true;
						if(!version_app_version.equals("Korea") && mCommuManager != null && (mCommuManager.getConfigVersion() >= 1001)) {
							ENABLE_LANGUAGE = false;
						} else {
                            ENABLE_LANGUAGE = false;
                        }
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_060) {

                        // Same set of assignments as the 1_061 branch, except that ENABLE_LANGUAGE
                        // is not assigned here.
                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                        ENABLE_safety_time_1_052 = true;
                        ENABLE_REAR_CAMERA_BRIGHTNESS = true;
                        ENABLE_BATTERY_SAVE_MODE = true;
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_050) {

                        // This is the only branch that sets ENABLE_750LW_1_050_TEMPORARY to true.
                        // Safety time, rear camera brightness and battery save mode are not
                        // assigned here and keep their earlier values.
                        ENABLE_750LW_1_050_TEMPORARY = true;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_051) {

                        // Same as the 1_050 branch except that the temporary flag is turned off.
                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW) {

                        // Plain 750LW adds ENABLE_safety_time_1_052 to what the 1_051 branch sets.
                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                        ENABLE_safety_time_1_052 = true;
                    }
                }
                else {
                    // checkVersion grades an unsupported version. A code of 1 shows the low app
                    // version message, 2 and -1 show the low disk version message, and -2 and -3
                    // show the config file error. A code of 0, or any other code, shows nothing,
                    // and setup continues.
                    final int is_supported_version = mPTAApplication.checkVersion("750LW", version_model, version_model_version, version_app_version);
                    if(is_supported_version != 0) {
                        if (is_supported_version == 1) {
                            final String msg = getString(R.string.low_app_version_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            // The dialog cannot be dismissed with back or an outside touch, and
                            // its only button finishes the activity, so the user has to leave this
                            // screen.
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            // show() does not block, so without this return onCreate would go on
                            // to build the preference screen underneath the dialog.
                            return;
                        }
                        else if(is_supported_version == 2) {
                            final String msg = getString(R.string.low_disk_version_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }else if(is_supported_version == -1) {
                            final String msg = getString(R.string.low_disk_version_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }else if(is_supported_version == -3) {
                            final String msg = getString(R.string.conf_file_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }else if(is_supported_version == -2) {
                            final String msg = getString(R.string.conf_file_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }
                    }
                }
            }
            else {
                // The return after finish keeps onCreate from starting the download or building
                // the screen for an activity that is already closing.
                Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            final String strUrl;
            if(PTA_Application.mIsAuthRequired)
                strUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            else
                strUrl = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";

            // Started last in the Wi-Fi branch. onCreate does not wait for it, so the preference
            // screen is built before the download ends, and initMainConfiguration runs later on
            // the UI thread.
            httpGetAsyncTask myTask = new httpGetAsyncTask();
            myTask.setUrl(strUrl);
            myTask.execute();
        }
        else {
            // A null or empty path skips all version reading and flag setup, and execution
            // continues to the common screen setup.
            final String sd_path = getIntent().getExtras().getString("path");
            if(sd_path != null && sd_path.compareTo("") != 0) {
                // For example, a path of /mnt/sd gives /mnt/sd/Config/version.bin and
                // /mnt/sd/Config/config.ini; the same path is also kept as
                // mDefaultExternalRootPath.
                mSDVersionIniPath = sd_path+"/Config/version.bin";
                mSDConfigIniPath = sd_path+"/Config/config.ini";
                mDefaultExternalRootPath = sd_path;

                // Applies the same reading, validity check and per-model flag logic as the Wi-Fi
                // branch, but to the storage copy of the version file.
                iniVersion = new INIFile(mSDVersionIniPath);
                final String version_model = iniVersion.getStringProperty("firmware", "model");
                final String version_model_version = iniVersion.getStringProperty("config", "version");
                final String version_app_version = iniVersion.getStringProperty("firmware", "language");
                mFWOptionName = iniVersion.getStringProperty("local", "option");
                final boolean is_valid_version = _IsValidConfigVersion(version_model, version_model_version, version_app_version);

                if(is_valid_version) {
                    final GlobalDefine.EnDeviceModelType model_type = mPTAApplication.ToModelType(version_model, version_model_version, version_app_version);
                    if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_050 || model_type == EnDeviceModelType.EnDeviceModelType750LW) {
                        ENABLE_550GW_TEMPORARY = true;
                    }
                    else {
                        ENABLE_550GW_TEMPORARY = true;
                    }
                    if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_061) {

                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                        ENABLE_safety_time_1_052 = true;
                        ENABLE_REAR_CAMERA_BRIGHTNESS = true;
                        ENABLE_BATTERY_SAVE_MODE = true;
				        if(!version_app_version.equals("Korea") && mCommuManager != null && (mCommuManager.getConfigVersion() >= 1001)) {
							ENABLE_LANGUAGE = false;
						} else {
                            ENABLE_LANGUAGE = false;
                        }
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_060) {

                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                        ENABLE_safety_time_1_052 = true;
                        ENABLE_REAR_CAMERA_BRIGHTNESS = true;
                        ENABLE_BATTERY_SAVE_MODE = true;
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_050) {

                        ENABLE_750LW_1_050_TEMPORARY = true;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW_1_051) {

                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                    }
                    else if(model_type == EnDeviceModelType.EnDeviceModelType750LW) {

                        ENABLE_750LW_1_050_TEMPORARY = false;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_REAR_MIRROR = false;
                        ENABLE_TIMESYNC = true;
                        ENABLE_safety_time_1_052 = true;
                    }
                }
                else {
                    // Same grading and the same blocking dialogs as in the Wi-Fi branch; each
                    // failure code returns before the screen is built.
                    final int is_supported_version = mPTAApplication.checkVersion("750LW", version_model, version_model_version, version_app_version);
                    if(is_supported_version != 0) {
                        if (is_supported_version == 1) {
                            final String msg = getString(R.string.low_app_version_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }
                        else if(is_supported_version == 2) {
                            final String msg = getString(R.string.low_disk_version_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }else if(is_supported_version == -1) {
                            final String msg = getString(R.string.low_disk_version_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }else if(is_supported_version == -3) {
                            final String msg = getString(R.string.conf_file_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }else if(is_supported_version == -2) {
                            final String msg = getString(R.string.conf_file_error);
                            final AlertDialog.Builder alert_dlg = new AlertDialog.Builder(this);
                            alert_dlg.setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(final DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });

                            final AlertDialog alert = alert_dlg.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }
                    }
                }
            }
        }

        // Reached only when no version check returned early, so these labels are set exactly when
        // a screen is about to be built.
        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);
        bright_str = getString(R.string.configuration_bright);


        normal_str =  getString(R.string.normal);
        quieter_str = getString(R.string.configuration_quieter);
        louder_str =  getString(R.string.configuration_louder);

        // Clear stored preferences before building the screen
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);
        // commit() writes synchronously, so the clear is finished before the new hierarchy is
        // attached, and values left by a previous device do not show through.
        prefs.edit().clear().commit();

        // Mode 2 builds the app hierarchy and mode 6 the firmware hierarchy; any other mode sets
        // no screen here.
        if(mConfMode == 2) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        }
        else if(mConfMode == 6) {

            setPreferenceScreen(createFWPreferenceHierarchy());
            // The extra button is added only in Wi-Fi mode, and only on the firmware hierarchy.
            if(mWifiIpStr != null) {
                add_button_preference();
            }
        }
        // Runs for every mode, after the hierarchy, if any, has been set, and before the dynamic
        // preferences are loaded.
        RemovePreviousPreference();

        // A negative result means the dynamic preferences could not be set up. The activity then
        // shows the config error, finishes and plays the leftin/leftout animation instead of
        // wiring events.
        final int init_dy_err = InitDynamicPreference();
        if(init_dy_err < 0) {
            Toast.makeText(ConfigurationWIFI_750LWActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
        }

        // Events are wired last, so listeners attach to the final set of preferences, including
        // the dynamic ones.
        InitPreferenceEvent();
    }

    /**
     * Instance flag that onCreate sets true only for the 750LW_1_050 model type. Although it is
     * declared after onCreate, Java initializes it with the other fields before onCreate runs.
     */
    private boolean	ENABLE_750LW_1_050_TEMPORARY	= false;


    /**
     * Set to the storage path, and only in storage-path mode.
     */
    private String mDefaultExternalRootPath;
    /**
     * Built from the package name, and only in Wi-Fi mode; it ends in net_config.ini, the name the
     * download task passes.
     */
    private String mNetConfigIniPath;
    /**
     * Read from the fw_model_name extra in Wi-Fi mode; together with mFWConfVersionName it decides
     * whether the external data listener is registered.
     */
    private String mFWModelName;
    /**
     * Read from the fw_ver_name extra in Wi-Fi mode and left null in storage-path mode.
     */
    private String mFWVersionName;
    private String mFWConfVersionName;

}
