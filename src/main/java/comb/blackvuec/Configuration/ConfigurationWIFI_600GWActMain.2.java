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

// Configuration screen for the 600GW device. Startup reads the version file from the device
// (over Wi-Fi) or from the SD card, checks the versions, shows error dialogs and loads the
// preference screens; the config file is downloaded over HTTP in the Wi-Fi case.
@SuppressWarnings("deprecation")
public class ConfigurationWIFI_600GWActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
    /**
     * These flags are static, so they are shared by every instance and outlive the activity; a
     * flag not assigned on the current path keeps the value an earlier launch left.
     */
    public static boolean			ENABLE_USER_INFO_FEATURE = false;
    public static boolean			ENABLE_TIMESYNC = false;
    public static boolean			ENABLE_LANGUAGE = false;
    public static boolean			ENABLE_VIDEO_QUALITY_CHANGE = false;
    private CommuManager 			mCommuManager;
    private PTA_Application 		mGlobApplication;
    private String					insensitive_str = null;
    private String					sensitive_str = null;
    private String					bright_str	= null;
    private String					normal_str	= null;
    private String					quieter_str = null;
    private String					louder_str	= null;
    /**
     * Every valid-version branch overwrites this default, so true survives only when the version
     * check fails with a code that is not handled.
     */
    private boolean 				ENABLE_BEFORE_1_040_FEATURE = true;
    private boolean 				ENABLE_SPEED_ALERT_FEATURE	= false;
    private boolean					mGotoFileListBack			= false;
    private INIFile 				iniVersion 					= null;
    private int						mConfMode;
    private String 					mWifiIpStr;
    private int 					mWifiPortVal;
    private String					mIdStr;
    private String					mPasswordStr;
    private String					mMacStr ;
    private String 					mSDConfigIniPath ;
    private String					mSDVersionIniPath;
    private String 					mNetConfigIniPath;
    private String					mNetVersionIniPath;
    private String					mDefaultExternalRootPath;
    private String					mFWModelName;
    private String					mFWVersionName;
    private String					mFWConfVersionName;
    private String					mFWOptionName;

    /**
     * Downloads the device's config.ini in the background and hands the result to
     * initMainConfiguration on the UI thread.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl = "";
        /**
         * Remains -1 until doInBackground has stored the download result.
         */
        private int	httpResult = -1;

        public void setUrl(String query)
        {
            strUrl = query;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread once the download has finished, so the configuration screen is
            // built only after net_config.ini has been fetched (or the download has failed), with
            // the download result passed on.
            initMainConfiguration(httpResult);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The downloaded file is saved as net_config.ini, the file mNetConfigIniPath points
            // to.
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);
            return null;
        }
    }


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);

        // The application object must be a PTA_Application, or this cast throws
        // ClassCastException.
        mGlobApplication = (PTA_Application) this.getApplicationContext();
        // 2 locks the screen to portrait, 1 locks it to landscape, and any other value lets the
        // system choose.
        int nDirection = mGlobApplication.isAutoRotation();
        if(nDirection == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(nDirection == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }	else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        mConfMode = 0;
        // getExtras() must not be null, or this throws. A missing "mode" key reads as 0, which
        // matches neither mode handled below, so the assignment above has no effect.
        mConfMode = this.getIntent().getExtras().getInt("mode");
        mWifiIpStr = this.getIntent().getExtras().getString("ip");
        // Whether the "ip" extra is present decides the source: present means the device is read
        // over Wi-Fi, absent means the config is read from the SD-card path.
        if (mWifiIpStr != null) {
            mWifiPortVal = this.getIntent().getExtras().getInt("port");
            mIdStr = this.getIntent().getExtras().getString("auth_id");
            mPasswordStr = this.getIntent().getExtras().getString("auth_password");
            mMacStr = this.getIntent().getExtras().getString("mac");
            mGotoFileListBack = this.getIntent().getExtras().getBoolean("goto_filelist_back");

            String localPath = getPackageName();
            mNetConfigIniPath = "/data/data/"+localPath+"/files/net_config.ini";
            mNetVersionIniPath = "/data/data/"+localPath+"/files/net_version.bin";
            mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
            mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
            mFWConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");

            if(mFWModelName != null && mFWConfVersionName != null) {
                // Throws NumberFormatException if fw_conf_name is not numeric. For example, "1.06"
                // parses to the same float as the literal and passes, "1.1" passes, and "1.05"
                // does not, so no external-change listener is registered.
                if(Float.compare(Float.parseFloat(mFWConfVersionName), (float)1.06) >= 0) {
                    if(mFWModelName.equals("600GW")) {
                        // The external-change listener is attached only for a 600GW whose config
                        // version is at least 1.06.
                        mCommuManager = PTA_Application.getAmbaManager();
                        if (mCommuManager != null)
                            mCommuManager.setOnExternalDataChangeListener(this);
                    }
                }
            }

            File net_version_file = new File(mNetVersionIniPath);
            // The version file must already exist in the app's files directory. Without it the
            // activity closes at once, and the return stops the code below from using a missing
            // file.
            if(!net_version_file.exists()) {
                Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // The .bin version file is parsed as INI. The model and language come from [firmware],
            // the config version from [config], and the option from [local].
            iniVersion = new INIFile(mNetVersionIniPath);
            String modelName = iniVersion.getStringProperty("firmware", "model");
            String firmwareVer = iniVersion.getStringProperty("config", "version");
            String language = iniVersion.getStringProperty("firmware", "language");
            mFWOptionName  = iniVersion.getStringProperty("local", "option");
            if (this._IsValidConfigVersion(modelName, firmwareVer, language)) {
                EnDeviceModelType eModelType = mGlobApplication.ToModelType(modelName, firmwareVer, language);

                if (eModelType == EnDeviceModelType.EnDeviceModelType600GW) {
                    // Over Wi-Fi the base 600GW model gets ENABLE_BEFORE_1_040_FEATURE false,
                    // while the SD-card path sets it true for the same model.
                    ENABLE_BEFORE_1_040_FEATURE = false;
                    ENABLE_SPEED_ALERT_FEATURE = false;
                    ENABLE_USER_INFO_FEATURE = false;
                    ENABLE_TIMESYNC = false;
                } else if (eModelType == EnDeviceModelType.EnDeviceModelType600GW_1_060) {
                    ENABLE_BEFORE_1_040_FEATURE = false;
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                } else if (eModelType == EnDeviceModelType.EnDeviceModelType600GW_1_061) {
                    ENABLE_BEFORE_1_040_FEATURE = false;
                    ENABLE_SPEED_ALERT_FEATURE = true;
                    ENABLE_USER_INFO_FEATURE = true;
                    ENABLE_TIMESYNC = true;
                    // ENABLE_LANGUAGE is only cleared here, never set true, so for "Korea" it
                    // keeps its previous value. ENABLE_VIDEO_QUALITY_CHANGE is set true only in
                    // the 1_061 branch and is not reset by the other branches.
                    if(!language.equals("Korea"))
                        ENABLE_LANGUAGE = false;
                    ENABLE_VIDEO_QUALITY_CHANGE = true;
                } else {
                    ENABLE_BEFORE_1_040_FEATURE = false;
                    ENABLE_SPEED_ALERT_FEATURE = false;
                    ENABLE_USER_INFO_FEATURE = false;
                    ENABLE_TIMESYNC = false;
                }
            } else {
                // Codes handled: 1 shows the app-too-old message, 2 and -1 show the disk-version
                // message, and -2 and -3 show the config-file error. Any other non-zero code falls
                // through and the config download still starts.
                int versionError = mGlobApplication.checkVersion("600GW", modelName, firmwareVer, language);
                if(versionError != 0) {
                    // Version mismatch: show the matching error and close on confirmation
                    if(versionError == 1) {
                        final String msg = getString(R.string.low_app_version_error);
                        AlertDialog.Builder ad = new AlertDialog.Builder(this);
                        // The dialog cannot be cancelled, so only the Yes button closes it, and
                        // that also finishes the activity. Returning right after show() leaves the
                        // activity open behind the dialog until the user confirms.
                        ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = ad.create();
                        alert.setIcon(R.drawable.dinfo);
                        alert.show();
                        return;
                    } else if(versionError == 2) {
                        final String msg = getString(R.string.low_disk_version_error);
                        AlertDialog.Builder ad = new AlertDialog.Builder(this);
                        ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = ad.create();
                        alert.setIcon(R.drawable.dinfo);
                        alert.show();
                        return;
                    }

                    else if(versionError == -1) {
                        final String msg = getString(R.string.low_disk_version_error);
                        AlertDialog.Builder ad = new AlertDialog.Builder(this);
                        ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = ad.create();
                        alert.setIcon(R.drawable.dinfo);
                        alert.show();
                        return;
                    }

                    else if(versionError == -3) {
                        final String msg = getString(R.string.conf_file_error);
                        AlertDialog.Builder ad = new AlertDialog.Builder(this);
                        ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = ad.create();
                        alert.setIcon(R.drawable.dinfo);
                        alert.show();
                        return;
                    }

                    else if(versionError == -2) {
                        final String msg = getString(R.string.conf_file_error);
                        AlertDialog.Builder ad = new AlertDialog.Builder(this);
                        ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = ad.create();
                        alert.setIcon(R.drawable.dinfo);
                        alert.show();
                        return;
                    }
                }
            }

            String strUrl ;
            if(PTA_Application.mIsAuthRequired) {
                // The port comes from the "port" extra, which reads as 0 when the extra is absent.
                strUrl = "http://"+ mWifiIpStr + ":" + String.valueOf(mWifiPortVal)+ "/Config/config.ini";
            } else {
                strUrl = "http://"+ mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
            }

            httpGetAsyncTask httpClient = new httpGetAsyncTask();
            httpClient.setUrl(strUrl);
            httpClient.execute();

            // The Wi-Fi path always returns here, so the label strings and preference screens
            // below are not set up by onCreate in this case; that work continues from the download
            // task's onPostExecute.
            return;
        } else {
            String strExternalPath = this.getIntent().getExtras().getString("path");
            // A null or empty path skips the version check and flag setup entirely, so the
            // preferences below are built with iniVersion and the SD paths left null.
            if(strExternalPath != null && strExternalPath.compareTo("") != 0) {
                mSDVersionIniPath = strExternalPath + "/Config/version.bin";
                mSDConfigIniPath =	strExternalPath + "/Config/config.ini";
                mDefaultExternalRootPath = strExternalPath;

                iniVersion = new INIFile(mSDVersionIniPath);
                String modelName = iniVersion.getStringProperty("firmware", "model");
                String firmwareVer = iniVersion.getStringProperty("config", "version");
                String language = iniVersion.getStringProperty("firmware", "language");
                mFWOptionName  = iniVersion.getStringProperty("local", "option");
                if (this._IsValidConfigVersion(modelName, firmwareVer, language)) {
                    EnDeviceModelType eModelType = mGlobApplication.ToModelType(modelName, firmwareVer, language);

                    if (eModelType == EnDeviceModelType.EnDeviceModelType600GW) {
                        // Unlike the Wi-Fi path, a base 600GW read from the SD card keeps the
                        // pre-1.040 features enabled.
                        ENABLE_BEFORE_1_040_FEATURE = true;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_TIMESYNC = false;
                    } else if (eModelType == EnDeviceModelType.EnDeviceModelType600GW_1_060) {
                        ENABLE_BEFORE_1_040_FEATURE = false;
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                    } else if (eModelType == EnDeviceModelType.EnDeviceModelType600GW_1_061) {
                        ENABLE_BEFORE_1_040_FEATURE = false;
                        ENABLE_SPEED_ALERT_FEATURE = true;
                        ENABLE_USER_INFO_FEATURE = true;
                        ENABLE_TIMESYNC = true;
                        if(!language.equals("Korea"))
                            ENABLE_LANGUAGE = false;
                        ENABLE_VIDEO_QUALITY_CHANGE = true;
                    } else {
                        ENABLE_BEFORE_1_040_FEATURE = false;
                        ENABLE_SPEED_ALERT_FEATURE = false;
                        ENABLE_USER_INFO_FEATURE = false;
                        ENABLE_TIMESYNC = false;
                    }
                } else {
                    int versionError = mGlobApplication.checkVersion("600GW", modelName, firmwareVer, language);
                    if(versionError != 0) {
                        // Version mismatch: show the matching error and close on confirmation
                        if(versionError == 1) {
                            final String msg = getString(R.string.low_app_version_error);
                            AlertDialog.Builder ad = new AlertDialog.Builder(this);
                            ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = ad.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        } else if(versionError == 2) {
                            final String msg = getString(R.string.low_disk_version_error);
                            AlertDialog.Builder ad = new AlertDialog.Builder(this);
                            ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = ad.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }

                        else if(versionError == -1) {
                            final String msg = getString(R.string.low_disk_version_error);
                            AlertDialog.Builder ad = new AlertDialog.Builder(this);
                            ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = ad.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }

                        else if(versionError == -3) {
                            final String msg = getString(R.string.conf_file_error);
                            AlertDialog.Builder ad = new AlertDialog.Builder(this);
                            ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = ad.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }

                        else if(versionError == -2) {
                            final String msg = getString(R.string.conf_file_error);
                            AlertDialog.Builder ad = new AlertDialog.Builder(this);
                            ad.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = ad.create();
                            alert.setIcon(R.drawable.dinfo);
                            alert.show();
                            return;
                        }
                    }
                }
            }
        }

        // These labels are loaded before the preference hierarchy is built.
        insensitive_str = getString(R.string.configuration_insensitive);
        sensitive_str = getString(R.string.configuration_sensitive);
        bright_str = getString(R.string.configuration_bright);
        normal_str = getString(R.string.normal);
        quieter_str = getString(R.string.configuration_quieter);
        louder_str = getString(R.string.configuration_louder);

        // Start from empty stored preferences
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

        // 2: app configuration over Wi-Fi, 6: firmware configuration over Wi-Fi
        if (mConfMode == 2) {
            // Any mode other than 2 or 6 sets no preference screen here.
            setPreferenceScreen(createAppPreferenceHierarchy());
        } else if(mConfMode == 6) {
            setPreferenceScreen(createFWPreferenceHierarchy());
            // onCreate reaches this point only with mWifiIpStr null, because the Wi-Fi branch
            // returns earlier, so this check is false on every path through onCreate.
            if(mWifiIpStr != null) {
                add_button_preference();
            }
        }
        RemovePreviousPreference();

        // A negative result means the dynamic preferences could not be set up from the config. The
        // activity closes with the slide animation, and the return skips wiring the preference
        // events.
        if (InitDynamicPreference() < 0) {
            Toast.makeText(ConfigurationWIFI_600GWActMain.this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
            finish();
            // Called after finish() so the exit uses the left-slide animation instead of the
            // default one.
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
            return;
        }

        InitPreferenceEvent();
    }	// onCreate
}
