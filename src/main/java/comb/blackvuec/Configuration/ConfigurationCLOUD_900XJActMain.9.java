package comb.blackvuec.Configuration;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.view.View;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;

/**
 * Settings screen that edits iniConfig and iniVersion. On save it either uploads them to the
 * device at mWifiIpStr or saves them locally. Background results come back as Messages whose
 * "type" string the handlers switch on.
 */
public class ConfigurationCLOUD_900XJActMain extends AppCompatPreferenceActivity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine,DialogInterface.OnClickListener {

    private int mStorageType;
    private UploadAsyncTask mUploadAsyncTask = null;
    private String mWifiIpStr;

    private boolean mGotoFileListBack = false;

    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDRearCheckBox;
    private CheckBoxPreference LEDLTECheckBox;
    private CheckBoxPreference LEDWifiCheckBox;
    private CommuManager mCommuManager;

    /**
     * In Japan mode every LED colour and indicator checkbox is disabled; otherwise they are
     * re-enabled.
     */
    private void setJapanMode(boolean isJapanMode) {
        if(isJapanMode) {
            LEDNormalModeColorCheckBox.setEnabled(false);
            LEDParkingModeColorCheckBox.setEnabled(false);
            // LEDRearCheckBox is touched only when the rear camera feature flag is nonzero.
            if(ENABLE_REAR_CAMERA_FEATURE != 0)
                LEDRearCheckBox.setEnabled(false);
            LEDLTECheckBox.setEnabled(false);
            LEDWifiCheckBox.setEnabled(false);
        } else {
            LEDNormalModeColorCheckBox.setEnabled(true);
            LEDParkingModeColorCheckBox.setEnabled(true);
            if(ENABLE_REAR_CAMERA_FEATURE != 0)
                LEDRearCheckBox.setEnabled(true);
            LEDLTECheckBox.setEnabled(true);
            LEDWifiCheckBox.setEnabled(true);
        }
    }

    private INIFile iniConfig = null;
    private INIFile iniVersion = null;
    private boolean mIsChangeVersionFile = false;
    /**
     * Zero turns off all rear LED handling in setJapanMode.
     */
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;

    /**
     * uiHander receives only UploadAsyncTask results, while the other tasks post to uiHandler. A
     * message sent to the wrong one never reaches its case.
     */
    final Handler uiHander;
    final Handler uiHandler;

    /**
     * Uploads the version file when it changed, then the config, then asks the device to save. It
     * posts UploadSuccess or UploadFail to uiHander.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;

        public boolean isFileListFinished() {
            return mFileListSuccess;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            // After a cancel, onPostExecute does not run, so the progress view must be destroyed
            // here too.
            PTA_Application.destroyCustomProgress();
        }
        @Override
        protected void onPostExecute(Void result) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {

            PTA_Application.createCustomProgress(ConfigurationCLOUD_900XJActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int result = 0;
            // result starts at 0, so with no version change the config upload still runs.
            if (mIsChangeVersionFile) {
                result = upload_blackvue_version();
            }

            // A failed version upload (negative result) skips the config upload, and the task
            // reports UploadFail.
            if (result >= 0) {
                result = upload_blackvue_config();
            }

            // Once the cancel flag is set, neither a success nor a failure message is posted.
            if (cancel_oper.getBoolean()) {
                return null;
            }

            if (result < 0) {
                //upload fail
                Message msg = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadFail");
                msg.setData(bundle);
                uiHander.sendMessage(msg);
            } else {

                // If mCommuManager is null, the device save step is skipped but UploadSuccess is
                // still sent.
                if (mCommuManager != null) {

                    try {
                        // Waits one second between the config upload and the saveSetting request.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Timeout and protocol errors from saveSetting are only logged and do not
                        // turn the result into UploadFail.
                        mCommuManager.saveSetting();
                    } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                    }
                }

                //upload success
                Message msg = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadSuccess");
                msg.setData(bundle);
                uiHander.sendMessage(msg);
            }
            return null;
        }
    }

    /**
     * Downloads net_config.ini from the device and hands the result code to initMainConfiguration
     * on the UI thread.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl = "";
        /**
         * Stays -1 until doInBackground stores the download result.
         */
        private int httpResult = -1;

        /**
         * Must be called before execute, because doInBackground reads strUrl once.
         */
        public void setUrl(String url) {
            strUrl = url;
        }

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

            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);

            return null;
        }
    }

    /**
     * Sends the phone time to the device and reports AutoSyncSuccess, AutoSyncFail or
     * CommuStreamError with mode 5 through uiHandler.
     */
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);

            try {
                if ( dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                if ( dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationCLOUD_900XJActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            // The dialog cannot be dismissed by the user, so every exit path of the task has to
            // dismiss it.
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            try {
                int result = -1;
                // With no connection, result stays -1 and AutoSyncFail is sent.
                if(mCommuManager != null)
                    result = mCommuManager.setTime();

                // On success the connection is closed and mCommuManager cleared. Any later task in
                // this activity then finds it null and reports failure.
                if(result >= 0) {
                    if (mCommuManager != null) {
                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }
                    }

                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncSuccess");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                } else {
                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncFail");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                try {
                    if ( dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception ex) {
                }

                // Timeouts and protocol errors both map to CommuStreamError with mode 5.
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
                return null;
                } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();
                try {
                    if ( dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception en) {
                    }

                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
            // Covers the success and fail paths. In the catch paths the dialog is already null, so
            // this does nothing.
            try {
                if ( dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception ex) {
            }
            return null;
        }
    }

    /**
     * Sends strLanguage to the device and reports LanguageChangeSuccess, LanguageChangeFail or
     * CommuStreamError with mode 5 through uiHandler.
     */
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {

        private ProgressDialog dialog;

        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strLanguage = "";

        /**
         * Must be called before execute. An unset language is sent as an empty string.
         */
        public void setLanguage(String language) {
            strLanguage = language;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);

            try {
                if ( dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                if ( dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationCLOUD_900XJActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            try {
                int result = -1;
                // As in the time sync, a null mCommuManager yields LanguageChangeFail.
                if (mCommuManager != null)
                    result = mCommuManager.setLanguage(strLanguage);

                if (result >= 0) {
                    // A successful change closes and clears the shared connection.
                    if (mCommuManager != null) {
                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }
                    }

                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeSuccess");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                } else {
                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeFail");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            } catch (CommuTimeoutException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception ex) {
                }

                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception em) {
                }

                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception ex) {
            }
            return null;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

    }

    @Override
    public void onClick(View v) {

    }

    private void showSaveOrCancelPopup() {
        View.OnClickListener onClickOk = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Time info is saved before any branch, so it is kept in all three save paths.
                saveSetTimeInfo();
                // With a Wi-Fi address, only the version file is saved locally and the upload task
                // sends both files to the device.
                if (mWifiIpStr != null) {
                    iniVersion.save();
                    mUploadAsyncTask = new UploadAsyncTask();
                    mUploadAsyncTask.execute();
                } else {
                    // Storage type 3 saves only the version file and returns 3004 with the
                    // CHANGE_VERSION_FILE flag, so the caller knows whether the version file
                    // changed.
                    if(mStorageType == 3) {
                        iniVersion.save();     //버전파일저장
                        Intent info = new Intent();
                        info.putExtra("CHANGE_VERSION_FILE" ,mIsChangeVersionFile);
                        ConfigurationCLOUD_900XJActMain.this.setResult(3004, info);
                        finish();
                    } else {
                        // Any other storage type saves only the config file and finishes without
                        // setting a result.
                        iniConfig.save();
                        finish();
                    }
                }
            }
        };

        View.OnClickListener onClickCancel = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Result 200000 is set only when mGotoFileListBack is true; otherwise the activity
                // finishes with no result.
                if(mGotoFileListBack){
                    Intent info = new Intent();
                    ConfigurationCLOUD_900XJActMain.this.setResult(200000, info);
                }
                finish();
            }
        };

        String message = getString(R.string.save_changes);
        CustomDialog mClearCardCheckDialog = new CustomDialog(
                ConfigurationCLOUD_900XJActMain.this,
                0, "", message,
                onClickOk, onClickCancel);

        mClearCardCheckDialog.setButtonText(getString(R.string.save_settings),
                getString(R.string.str_no));
        // Cancelling the dialog runs neither listener, so the activity stays open with unsaved
        // edits.
        mClearCardCheckDialog.setCancelable(true);
        mClearCardCheckDialog.show();
    }

    enum ENUM_INI_CATEGORY {
        E_BlackVuePlayer,
        E_BlackVueWiFiSignal,
        E_AppAutoRotation,
        E_SWPlayer,
        E_PROFILETYPE,
        E_TimeZoneOffset,
        E_ImageSetting,
        E_VideoCodec,
        E_VideoQuality,
        E_NightVision,
        E_Brightness,
        E_Brightness_Rear,
        E_NormalRecord,
        E_VoiceRecord,
        E_RearCameraRotateRecord,
        E_DateDisplay,
        E_SpeedUnit,
        E_NormalRecordTime,
        E_EventRecordTime,
        E_StorageSetting,
        E_StorageRate,
        E_AutoParking,
        E_ParkingModeRecording,
        E_RearCameraParkingMode,
        E_FileFormat,
        E_NORMALSENSOR1,
        E_NORMALSENSOR2,
        E_NORMALSENSOR3,
        E_PARKINGSENSOR1,
        E_PARKINGSENSOR2,
        E_PARKINGSENSOR3,
        E_MOTIONSENSOR,
        E_SPEEDALERT,
        E_LED2,
        E_NORMALCOLOR,
        E_PARKINGCOLOR,
        E_REARLED,
        E_STARTVOICE,
        E_NORMALSTARTVOICE,
        E_EVENTSTARTVOICE,
        E_CHANGERECORDMODEVOICE,
        E_PARKINGMODEVOICE,
        E_ENDVOICE,
        E_SPEEDALERTVOICE,
        E_CLOUDVOICE,
        E_SCHEDULE_REBOOT,
        E_SCHEDULE_REBOOT_TIME,

        E_BATTERY_PROTECTION,
        E_BATTERY_PROTECTION_TIMER,
        E_BATTERY_PROTECTION_VOLTAGE,
        E_VOLUME,
        E_AVOUT,
        E_USERINFO,
        E_AUTH_LOGIN_INFO,
        E_AUTORUN,
        E_WIFI_SLEEP_MODE,
        E_WIFI_BAND_SELECT,
        E_CLOUD_SERVICE_USE,
        E_CLOUD_AUTH_INFO,
        E_CLOUD_ALARM_MANUAL,
        E_CLOUD_ALARM_PARKING,
        E_CLOUD_ALARM_PARKEVENT,
        E_CLOUD_ALARM_EVENT,
        E_CLOUD_ALARM_SPEED,
        E_CLOUD_ALARM_PARK_IN_OUT,
        E_LanguageSelect,
        E_PSensor_Setting
    };
}
