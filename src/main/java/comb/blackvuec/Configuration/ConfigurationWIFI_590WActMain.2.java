/*
 * Builds the settings screen for a 590W1 or 590W2 device, working either over Wi-Fi or from a
 * storage path, and decides which settings the screen offers. onCreate reads the launch extras and
 * parses a version file into iniVersion. From that file's model, config version and language it
 * sets the public static ENABLE_* flags before any preference hierarchy is built; an unsupported
 * version instead shows a blocking dialog and stops setup. On the Wi-Fi path it also starts
 * httpGetAsyncTask, which fetches the device's config.ini on a background thread and passes the
 * result code to initMainConfiguration on the UI thread. Setup then clears stored preferences,
 * builds the app or firmware hierarchy chosen by mConfMode, and runs RemovePreviousPreference,
 * InitDynamicPreference and InitPreferenceEvent in that order.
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
 * On the Wi-Fi path for 590W1 or 590W2, the activity registers itself as the CommuManager's
 * external-data listener, so device-side changes reach it through the
 * CommuDataExternalChangeListener callbacks.
 */
public class ConfigurationWIFI_590WActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
    /**
     * The ENABLE_* fields are static, so a value set by one onCreate stays in effect for the whole
     * process until another onCreate overwrites it. Each path reassigns only some of them, and the
     * rest keep whatever an earlier launch left. This one is set true on the Wi-Fi path only for
     * 590W1 or 590W2, but on the storage path for every valid version.
     */
    public static boolean ENABLE_FORMAT_MESSAGE_SHOW = false;
    /**
     * Enabled only for 590W1 or 590W2 when the firmware version string parses to at least 1.001.
     * For example, "1.002" enables it and "1.000" disables it.
     */
    public static boolean ENABLE_FRONT_CAMERA_ROTATION = false;
    /**
     * Starts as "590W2" but is overwritten from the fw_model_name extra on the Wi-Fi path and on
     * the storage-type-3 path. It becomes null when that extra is absent. It is the first argument
     * passed to checkVersion.
     */
    public static String MODEL_NAME = "590W2";
    /**
     * Only ever assigned true, and only on the 590W1 or 590W2 branches.
     */
    public static boolean ENABLE_PARKING_VOICE_EVENT = true;
    /**
     * Follows the same rule as ENABLE_FORMAT_MESSAGE_SHOW: on the Wi-Fi path it is set for 590W
     * models only, and on the storage path for any valid version.
     */
    public static boolean ENABLE_RECORDTIME_INTEGRATED = false;
    /**
     * Turned on for every valid version, then forced off again when the storage type is 3.
     */
    public static boolean ENABLE_TIMESYNC = false;
    /**
     * True unless the version file's language is "Korea" or "Russian". It is evaluated only for
     * 590W1 or 590W2, so other models keep the previous value.
     */
    public static boolean ENABLE_LANGUAGE = false;
    /**
     * True only when the version file resolves to the 590W2 model type, and false for 590W1.
     */
    public static boolean ENABLE_REAR_CAMERA_FEATURE = false;
    /************** 아래는 모델별 기능을 정의한다. **********/
    public static boolean ENABLE_SPEED_ALERT_FEATURE = true;				/// 과속알람 기능을 제공한다.
    public static boolean ENABLE_USER_INFO_FEATURE = true;					/// USER 정보 입력기능을 제공한다.
    public static boolean ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;		/// 녹화 화질을 변경 기능을 제공한다.
    public static boolean ENABLE_RECORD_UNIT_TIME_FEATURE = true;			/// 녹화 분할의 단위 변경기능을 제공한다.

    /**
     * Holds the parsed version file. It is read for firmware/model, config/version,
     * firmware/language and local/option.
     */
    private INIFile iniVersion = null;
    /**
     * Comes from the "storage" extra. A value of 3 selects net_config.ini and net_version.bin
     * directly under the given root path, disables time sync and adds the button preference in FW
     * mode. Any other value uses Config/version.bin and Config/config.ini under the root.
     */
    private int mStorageType;
    private PTA_Application mGlobApplication;
    /**
     * Set only on the storage path, and only when the "path" extra is non-empty.
     */
    private String mDefaultExternalRootPath;
    private String mSDConfigIniPath;
    private String mSDVersionIniPath;
    /**
     * Both net paths point into the app's own files directory. The version file must already exist
     * there, or the activity shows an error and closes.
     */
    private String mNetConfigIniPath;
    private String mNetVersionIniPath;
    private String mFWModelName; /// 590W1, 590W2 등
    /**
     * Read from the local/option key of the version file on both paths.
     */
    private String mFWOptionName;
    /**
     * Parsed as a float to compare against the 1.001 threshold for front-camera rotation.
     */
    private String mFWVersionName; /// 1.001 등
    private String mFWConfVersionName;
    private int mConfMode = 0;    /// 2: APP, 6: FW
    /**
     * A non-null value selects the Wi-Fi path for the whole onCreate, and null selects the storage
     * path. It is also the host part of the download URL.
     */
    private String mWifiIpStr;
    private int mWifiPortVal;
    /**
     * Like mPasswordStr and mMacStr, it is filled only on the Wi-Fi path.
     */
    private String mIdStr;
    private String mPasswordStr;
    private String mMacStr;
    private boolean mGotoFileListBack = false; /// FileList 에서 Configration 으로 왔어요.
    /**
     * Obtained from PTA_Application.getAmbaManager only for 590W1 or 590W2 with a non-null
     * configuration version name. It stays null otherwise.
     */
    private CommuManager mCommuManager;

    /// set roi의 문자열을 설정한다.
    private String insensitive_str = null;
    /**
     * This field and the other display strings below are loaded from resources in onCreate, after
     * all the version checks have passed.
     */
    private String sensitive_str = null;

    /// back light의 문자열을 설정한다.
    private String bright_str = null;
    private String normal_str = null;

    /// 음량의 문자열을 설정한다.
    private String quieter_str = null;
    private String louder_str = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTA_Application.setStatusBarColor(this);
        this.mGlobApplication = (PTA_Application) this.getApplicationContext();

        // A value of 2 forces portrait, 1 forces landscape, and any other value lets the system
        // choose.
        int accept_rotation = mGlobApplication.isAutoRotation();

        if(accept_rotation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(accept_rotation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        this.mStorageType = this.getIntent().getExtras().getInt("storage");

        // Bundle.getInt returns 0 for a missing key. A missing "mode" therefore leaves mConfMode
        // at 0, and no preference screen is set later.
        this.mConfMode = 0;
        this.mConfMode = this.getIntent().getExtras().getInt("mode"); /// 2: APP, 6: FW
        this.mWifiIpStr = this.getIntent().getExtras().getString("ip");
        // Wi-Fi path. The device's own model, firmware and configuration version names arrive as
        // extras, and the version file is read from app storage.
        if(this.mWifiIpStr != null) {
            this.mWifiPortVal = this.getIntent().getExtras().getInt("port");
            this.mIdStr = this.getIntent().getExtras().getString("auth_id");
            this.mPasswordStr = this.getIntent().getExtras().getString("auth_password");
            this.mMacStr = this.getIntent().getExtras().getString("mac");
            this.mGotoFileListBack = this.getIntent().getExtras().getBoolean("goto_filelist_back");
            String package_name = this.getPackageName();
            this.mNetConfigIniPath = "/data/data/" + package_name + "/files/net_config.ini";
            this.mNetVersionIniPath = "/data/data/" + package_name + "/files/net_version.bin";
            this.mFWModelName = this.getIntent().getExtras().getString("fw_model_name"); /// device 모델명
            MODEL_NAME = mFWModelName;
            this.mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name"); /// device 펌웨어 버전명
            this.mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name"); /// configuration 펌웨어 버전명

            // The listener is attached only when both the model name and the configuration version
            // name are present and the model is 590W1 or 590W2.
            if(this.mFWModelName != null && mFWConfVersionName != null) {
                if(this.mFWModelName.equals("590W1") || this.mFWModelName.equals("590W2") ) {
                    this.mCommuManager = PTA_Application.getAmbaManager();
                    if(mCommuManager != null) {
                        this.mCommuManager.setOnExternalDataChangeListener(this);
                    }
                }
            }

            // Without the version file nothing below can be decided. The method shows the error,
            // finishes, and returns so that no setup runs on a closing activity.
            if(!(new File(this.mNetVersionIniPath)).exists()) {
                Toast toast = Toast.makeText(this, this.getString(R.string.conf_file_error), Toast.LENGTH_LONG);
                toast.show();
                this.finish();
                return;
            }

            this.iniVersion = new INIFile(this.mNetVersionIniPath, true);

            String model_name = iniVersion.getStringProperty("firmware", "model");
            String scenario_name = iniVersion.getStringProperty("config", "version");
            String language_name = iniVersion.getStringProperty("firmware", "language");
            this.mFWOptionName = iniVersion.getStringProperty("local", "option");

            // A valid version drives the feature flags. Otherwise checkVersion classifies the
            // mismatch, and known codes stop setup behind a dialog.
            if(this._IsValidConfigVersion(model_name, scenario_name, language_name)) {
                GlobalDefine.EnDeviceModelType nDeviceModelType = mGlobApplication.ToModelType(model_name, scenario_name, language_name);
                // Models other than 590W1 and 590W2 get only these three flags. Every other
                // ENABLE_* flag keeps its previous static value.
                if(nDeviceModelType != GlobalDefine.EnDeviceModelType.EnDeviceModelType590W1 &&
                        nDeviceModelType != GlobalDefine.EnDeviceModelType.EnDeviceModelType590W2) {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                } else {
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    // language_name comes from firmware/language in the version file. For example,
                    // "English" enables the language option and "Korea" disables it.
                    if(language_name.equals("Korea") || language_name.equals("Russian")) {
                        ENABLE_LANGUAGE = false;
                    } else {
                        ENABLE_LANGUAGE = true;
                    }
                    ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
                    ENABLE_RECORD_UNIT_TIME_FEATURE = true;
                    if(nDeviceModelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType590W2) {
                        ENABLE_REAR_CAMERA_FEATURE = true;
                    } else {
                        ENABLE_REAR_CAMERA_FEATURE = false;
                    }
                    ENABLE_RECORDTIME_INTEGRATED = true;
                    ENABLE_FORMAT_MESSAGE_SHOW = true;
                    ENABLE_PARKING_VOICE_EVENT = true;

                    // The comparison is numeric after float parsing. For example, "1.01" gives
                    // 1.01, which is at least 1.001, so rotation is enabled.
                    if(Float.compare(Float.parseFloat(this.mFWVersionName), 1.001f) >= 0) {
                        ENABLE_FRONT_CAMERA_ROTATION = true;
                    } else {
                        ENABLE_FRONT_CAMERA_ROTATION = false;
                    }
                }
            } else {
                // Return codes map to messages as follows: 1 shows the app-too-old message, 2 and
                // -1 show the low-disk-version message, and -3 and -2 show the configuration-file
                // error. A result of 0 or any other code falls through and setup continues.
                int nRetVal = mGlobApplication.checkVersion(MODEL_NAME, model_name, scenario_name, language_name);
                if(nRetVal != 0) {
                    if(nRetVal == 1) {
                        String msg = this.getString(R.string.low_app_version_error);
                        // The dialog is not cancelable, so back does not close it. Only the Yes
                        // button leaves, and it finishes the activity. The return after show()
                        // keeps onCreate from building preferences behind the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(msg).setCancelable(false)
                                .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ConfigurationWIFI_590WActMain.this.finish();
                                        return;
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        return;
                                    }
                                });
                        AlertDialog ad = builder.create();
                        ad.setIcon(R.drawable.dinfo);
                        ad.show();
                        return;
                    } else if(nRetVal == 2) {
                        String msg = this.getString(R.string.low_disk_version_error);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(msg).setCancelable(false)
                                .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ConfigurationWIFI_590WActMain.this.finish();
                                        return;
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        return;
                                    }
                                });

                        AlertDialog ad = builder.create();
                        ad.setIcon(R.drawable.dinfo);
                        ad.show();
                        return;
                    } else if(nRetVal == -1) {
                        String msg = this.getString(R.string.low_disk_version_error);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(msg).setCancelable(false)
                                .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ConfigurationWIFI_590WActMain.this.finish();
                                        return;
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        return;
                                    }
                                });
                        AlertDialog ad = builder.create();
                        ad.setIcon(R.drawable.dinfo);
                        ad.show();
                        return;
                    } else if(nRetVal == -3) {
                        String msg = this.getString(R.string.conf_file_error);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(msg).setCancelable(false)
                                .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ConfigurationWIFI_590WActMain.this.finish();
                                        return;
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        return;
                                    }
                                });
                        AlertDialog ad = builder.create();
                        ad.setIcon(R.drawable.dinfo);
                        ad.show();
                        return;
                    } else if(nRetVal == -2) {
                        String msg = this.getString(R.string.conf_file_error);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(msg).setCancelable(false)
                                .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ConfigurationWIFI_590WActMain.this.finish();
                                        return;
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        return;
                                    }
                                });
                        AlertDialog ad = builder.create();
                        ad.setIcon(R.drawable.dinfo);
                        ad.show();
                        return;
                    }
                }
            }
            String downUrlStr = null;
            if(PTA_Application.mIsAuthRequired) {
                downUrlStr = "http://" + this.mWifiIpStr + ":" + String.valueOf(this.mWifiPortVal) + "/Config/config.ini";
            } else {
                downUrlStr = "http://" + this.mWifiIpStr + ":" + String.valueOf(this.mWifiPortVal) + "/Config/config.ini";
            }

            // execute() returns at once, so onCreate goes on to build the preference screen while
            // the download is still running. The download result arrives later through
            // initMainConfiguration.
            httpGetAsyncTask httpTask = new httpGetAsyncTask();
            httpTask.setUrl(downUrlStr);
            httpTask.execute();
        } else {
            // Storage path. A null or empty "path" skips the version file, the flags and the
            // dialogs, and goes straight to preference building with the storage paths left null.
            String strDefaultExternalRootPath = this.getIntent().getExtras().getString("path");
            if (strDefaultExternalRootPath != null && strDefaultExternalRootPath.compareTo("") != 0) {
                // Storage type 3 uses the net_* file names directly under the root and takes the
                // firmware names from the extras. The other branch leaves them unset.
                if (this.mStorageType == 3) {
                    this.mSDConfigIniPath = strDefaultExternalRootPath + "net_config.ini";
                    this.mSDVersionIniPath = strDefaultExternalRootPath + "net_version.bin";
                    this.mDefaultExternalRootPath = strDefaultExternalRootPath;
                    this.mFWModelName = this.getIntent().getExtras().getString("fw_model_name"); /// device 모델명
                    MODEL_NAME = mFWModelName;
                    this.mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name"); /// device 펌웨어 버전명
                    this.mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name"); /// configuration 펌웨어 버전명
                } else {
                    // Other storage types expect a Config folder under the root, for example
                    // "<root>/Config/version.bin".
                    this.mSDVersionIniPath = strDefaultExternalRootPath + "/Config/version.bin";
                    this.mSDConfigIniPath = strDefaultExternalRootPath + "/Config/config.ini";
                    this.mDefaultExternalRootPath = strDefaultExternalRootPath;
                }

                this.iniVersion = new INIFile(this.mSDVersionIniPath, true);

                String model_name = iniVersion.getStringProperty("firmware", "model");
                String scenario_name = iniVersion.getStringProperty("config", "version");
                String language_name = iniVersion.getStringProperty("firmware", "language");
                this.mFWOptionName = iniVersion.getStringProperty("local", "option");

                // Same flag rules as the Wi-Fi path, except for the adjustments made after the
                // model branches below.
                if(this._IsValidConfigVersion(model_name, scenario_name, language_name)) {
                    GlobalDefine.EnDeviceModelType nDeviceModelType = mGlobApplication.ToModelType(model_name, scenario_name, language_name);
                    if(nDeviceModelType != GlobalDefine.EnDeviceModelType.EnDeviceModelType590W1 &&
                            nDeviceModelType != GlobalDefine.EnDeviceModelType.EnDeviceModelType590W2) {
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                    } else {
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                        if(language_name.equals("Korea") || language_name.equals("Russian")) {
                            ENABLE_LANGUAGE = false;
                        } else {
                            ENABLE_LANGUAGE = true;
                        }
                        ENABLE_VIDEO_QUALITY_CHANGE_FEATURE = true;
                        ENABLE_RECORD_UNIT_TIME_FEATURE = true;
                        if(nDeviceModelType == GlobalDefine.EnDeviceModelType.EnDeviceModelType590W2) {
                            ENABLE_REAR_CAMERA_FEATURE = true;
                        } else {
                            ENABLE_REAR_CAMERA_FEATURE = false;
                        }
                        ENABLE_PARKING_VOICE_EVENT = true;

                        if(Float.compare(Float.parseFloat(this.mFWVersionName), 1.001f) >= 0) {
                            ENABLE_FRONT_CAMERA_ROTATION = true;
                        } else {
                            ENABLE_FRONT_CAMERA_ROTATION = false;
                        }
                    }

                    // Storage type 3 overrides the time-sync setting chosen above. It runs after
                    // the model branches, so it applies to every model.
                    if(this.mStorageType == 3) {
                        ENABLE_TIMESYNC = false;
                    }

                    // Unlike the Wi-Fi path, these two are enabled for every valid version, not
                    // only for 590W models.
                    ENABLE_RECORDTIME_INTEGRATED = true;
                    ENABLE_FORMAT_MESSAGE_SHOW = true;
                } else {
                    // Uses the same code-to-message mapping and the same blocking dialogs as the
                    // Wi-Fi path.
                    int nRetVal = mGlobApplication.checkVersion(MODEL_NAME, model_name, scenario_name, language_name);
                    if(nRetVal != 0) {
                        if(nRetVal == 1) {
                            String msg = this.getString(R.string.low_app_version_error);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(msg).setCancelable(false)
                                    .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ConfigurationWIFI_590WActMain.this.finish();
                                            return;
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                            return;
                                        }
                                    });
                            AlertDialog ad = builder.create();
                            ad.setIcon(R.drawable.dinfo);
                            ad.show();
                            return;
                        } else if(nRetVal == 2) {
                            String msg = this.getString(R.string.low_disk_version_error);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(msg).setCancelable(false)
                                    .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ConfigurationWIFI_590WActMain.this.finish();
                                            return;
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                            return;
                                        }
                                    });

                            AlertDialog ad = builder.create();
                            ad.setIcon(R.drawable.dinfo);
                            ad.show();
                            return;
                        } else if(nRetVal == -1) {
                            String msg = this.getString(R.string.low_disk_version_error);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(msg).setCancelable(false)
                                    .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ConfigurationWIFI_590WActMain.this.finish();
                                            return;
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                            return;
                                        }
                                    });
                            AlertDialog ad = builder.create();
                            ad.setIcon(R.drawable.dinfo);
                            ad.show();
                            return;
                        } else if(nRetVal == -3) {
                            String msg = this.getString(R.string.conf_file_error);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(msg).setCancelable(false)
                                    .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ConfigurationWIFI_590WActMain.this.finish();
                                            return;
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                            return;
                                        }
                                    });
                            AlertDialog ad = builder.create();
                            ad.setIcon(R.drawable.dinfo);
                            ad.show();
                            return;
                        } else if(nRetVal == -2) {
                            String msg = this.getString(R.string.conf_file_error);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(msg).setCancelable(false)
                                    .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ConfigurationWIFI_590WActMain.this.finish();
                                            return;
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                            return;
                                        }
                                    });
                            AlertDialog ad = builder.create();
                            ad.setIcon(R.drawable.dinfo);
                            ad.show();
                            return;
                        }
                    }
                }
            }
        }

        /// make the string
        this.insensitive_str = this.getString(R.string.configuration_insensitive);
        this.sensitive_str = this.getString(R.string.configuration_sensitive);
        this.bright_str = this.getString(R.string.configuration_bright);
        this.normal_str = this.getString(R.string.normal);
        this.quieter_str = this.getString(R.string.configuration_quieter);
        this.louder_str = this.getString(R.string.configuration_louder);

        // commit() writes synchronously, so the default preferences are empty before the hierarchy
        // is built. Values stored from an earlier session therefore never appear on the new
        // screen.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
        // Mode 2 builds the app settings and mode 6 builds the firmware settings. Any other mode
        // sets no screen, but the steps below still run.
        if(this.mConfMode == 2) {
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if(this.mConfMode == 6) {
            setPreferenceScreen(createFWPreferenceHierarchy());
            // The extra button preference is added only in FW mode, and only over Wi-Fi or with
            // storage type 3.
            if(mWifiIpStr != null) {
                add_button_preference();
            } else if(this.mStorageType == 3) {
                add_button_preference();
            }
        }

        // Previous entries are removed before the dynamic ones are initialised, and events are
        // wired only after both steps succeed.
        this.RemovePreviousPreference();
        // A negative result is treated as an unreadable configuration. The method shows the error,
        // finishes with the slide-out animation, and returns so that InitPreferenceEvent never
        // runs.
        if(this.InitDynamicPreference() < 0 ) {
            Toast toast = Toast.makeText(this, this.getString(R.string.conf_file_error), Toast.LENGTH_LONG);
            toast.show();
            this.finish();
            // Called right after finish(), so leftin and leftout animate the closing of this
            // activity.
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
        }

        // Runs last, so it operates on the fully built and initialised preference screen.
        this.InitPreferenceEvent();
    }

    /**
     * Downloads the device's config.ini off the UI thread. It stores the integer result in
     * httpResult and hands it to initMainConfiguration when the download completes.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        /**
         * Set to true only by onCancelled.
         */
        private MutableBoolean cancel_oper;
        private String strUrl;
        /**
         * Starts at -1, so it stays -1 if doInBackground never assigns a result.
         */
        private int httpResult;
        private ProgressDialog dialog;

        httpGetAsyncTask() {
            this.cancel_oper = new MutableBoolean(false);
            this.strUrl = "";
            this.httpResult = -1;
        }

        /**
         * Must be called before execute(), because doInBackground reads strUrl. The default is an
         * empty string.
         */
        public void setUrl(String url) {
            this.strUrl = url;
        }

        @Override
        protected void onCancelled() {
            this.cancel_oper.setBoolean(true);
            return;
        }

        @Override
        protected void onPostExecute(Void result) {
            initMainConfiguration(this.httpResult);
            super.onPostExecute(result);
            return;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            this.httpResult = download_from_http_with_auth(mWifiIpStr, this.strUrl, "net_config.ini", 0, -1L);
            return null;
        }
    }

}
