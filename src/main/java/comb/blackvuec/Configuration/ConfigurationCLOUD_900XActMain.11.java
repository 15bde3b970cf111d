package comb.blackvuec.Configuration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import comb.gui.preference.RecklessDrivingSetPreference;
import comb.gui.preference.RecklessDrivingSpeedAlertPreference;

public class ConfigurationCLOUD_900XActMain extends AppCompatPreferenceActivity implements GlobalDefine, View.OnClickListener, CommuDataExternalChangeListener, SharedPreferences.OnSharedPreferenceChangeListener,DialogInterface.OnClickListener {
    /**
     * One constant per configuration entry. Passed to UpdateSummary to pick which summary changes.
     */
    enum ENUM_INI_CATEGORY{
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
        E_PSensor_Setting,
        E_DSM_SENSITIVITY,
        E_DSM_SENSITIVITY_DROWSY,
        E_DSM_SENSITIVITY_DISTRACTED,
        E_DSM_VOLUME,
        E_DSM_RECKLESS_DRIVING_UNIT,
        E_DSM_HARD_ACCELERATION_SPEED,
        E_DSM_HARD_BRAKING_SPEED,
        E_DSM_HARD_CORNERING_SPEED
    }

    private RecklessDrivingSpeedAlertPreference mRecklessDrivingSpeedAlertDialog = null;
    private RecklessDrivingSetPreference mHardAccererationPopupPreference = null;
    private RecklessDrivingSetPreference mHardBrakingPopupPreference = null;
    private RecklessDrivingSetPreference mHardCorneringPopupPreference = null;

    private INIFile iniConfig = null;
    private String mWifiIpStr;
    private boolean mIsChangeVersionFile = false;
    /**
     * Passed as is to all four speed preferences in changeRecklessDrivingUnit.
     */
    private int RECKLESS_DRIVING_UNIT;

    private CommuManager mCommuManager;

    final Handler uiHander;
    final Handler uiHandler;


    // Applies the current unit to the speed preferences, refreshes their summaries and stores the limits
    private void changeRecklessDrivingUnit() {
        // The unit is applied to all four preferences before any value is read, so the summaries
        // and stored limits below are taken after the change.
        mRecklessDrivingSpeedAlertDialog.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardAccererationPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardBrakingPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardCorneringPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);

        UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, "", mRecklessDrivingSpeedAlertDialog.getSelectedValue());
        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", mHardAccererationPopupPreference.getSelectedValue());
        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", mHardBrakingPopupPreference.getSelectedValue());
        UpdateSummary(ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", mHardCorneringPopupPreference.getSelectedValue());

        iniConfig.setStringProperty("Tab3", "AlertLimit", String.valueOf(mRecklessDrivingSpeedAlertDialog.getSelectedValue()));
        iniConfig.setStringProperty("Tab3", "AccelLimit", String.valueOf(mHardAccererationPopupPreference.getSelectedValue()));
        iniConfig.setStringProperty("Tab3", "HarshLimit", String.valueOf(mHardBrakingPopupPreference.getSelectedValue()));
        iniConfig.setStringProperty("Tab3", "SharpLimit", String.valueOf(mHardCorneringPopupPreference.getSelectedValue()));
        // A single save after all four Tab3 keys are set, so the file is written once per unit
        // change.
        iniConfig.save();
    }

    /**
     * Required by DialogInterface.OnClickListener. Dialog clicks do nothing in this class.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Required by View.OnClickListener. View clicks do nothing here.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Downloads net_config.ini from mWifiIpStr and hands the result to initMainConfiguration.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl = "";
        private int httpResult = -1;

        public void setUrl(String url) {
            this.strUrl = url;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            // AsyncTask does not call onPostExecute after a cancel, so initMainConfiguration runs
            // only for a finished download. It gets the raw result, which is not checked here.
            initMainConfiguration(httpResult);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... vals) {
            // Runs on the worker thread. The result is kept in a field and read in onPostExecute
            // on the UI thread.
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1L);

            return null;
        }
    }


    /**
     * Sends the chosen language through mCommuManager behind a modal progress dialog, then reports
     * to uiHandler with a "type" string.
     */
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strLanguage = "";

        public void setLanguage(String strLanguage) {
            this.strLanguage = strLanguage;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Errors from dismiss are ignored. The field is only nulled when dismiss returns
            // normally.
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationCLOUD_900XActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            // Not cancelable, so the dialog only closes through the task's own dismiss calls.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... vals) {
            try {
                int ret_val = -1;

                // ret_val stays -1 when there is no manager, which reports LanguageChangeFail.
                if (mCommuManager != null) {
                    ret_val = mCommuManager.setLanguage(strLanguage);
                }

                if (ret_val >= 0) {
                    if (mCommuManager != null) {
                        try {
                            // If close throws a timeout it is only logged, mCommuManager keeps its
                            // old value, and success is still reported.
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }

                    }
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeSuccess");
                    message.setData(bundle);
                    uiHandler.sendMessage(message);

                } else {
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeFail");
                    message.setData(bundle);
                    uiHandler.sendMessage(message);

                }
            } catch (CommuTimeoutException e) {
                // A timeout returns here and skips the shared dismiss at the end; a protocol error
                // falls through to it and finds the field already null.
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e1) {

                }

                // Both error paths post CommuStreamError with mode 5.
                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                message.setData(bundle);
                uiHandler.sendMessage(message);
                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e1) {

                }

                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }
            try {
                // Reached after the normal path and after protocol errors; a dialog already
                // dismissed above is null and skipped.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
            return null;
        }

    }
    
    /**
     * Same flow as LanguageAsyncTask, but sends setTime and reports AutoSyncSuccess or
     * AutoSyncFail.
     */
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationCLOUD_900XActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... vals) {
            try {
                int ret_val = -1;

                if (mCommuManager != null) {
                    ret_val = mCommuManager.setTime();
                }

                // On success the connection is closed before AutoSyncSuccess is posted, with the
                // same close and error rules as the language task.
                if (ret_val >= 0) {
                    if (mCommuManager != null) {
                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }

                    }
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncSuccess");
                    message.setData(bundle);
                    uiHandler.sendMessage(message);

                } else {
                    Message message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncFail");
                    message.setData(bundle);
                    uiHandler.sendMessage(message);

                }
            } catch (CommuTimeoutException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e1) {

                }

                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                message.setData(bundle);
                uiHandler.sendMessage(message);
                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e1) {

                }

                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
            return null;
        }

    }

    /**
     * Uploads the version and config over a reconnected link, then calls saveSetting. Progress
     * uses the shared custom progress of PTA_Application.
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
            // The shared progress is destroyed on both cancel and completion.
            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute(Void result) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(ConfigurationCLOUD_900XActMain.this, getString(R.string.data_uploading),
                    getString(R.string.please_wait));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... vals) {
            // A cancel before the worker starts skips the upload and posts no result message.
            if (cancel_oper.getBoolean()) {
                return null;
            }

            // Starts at 0, so when mCommuManager is null nothing is sent and UploadSuccess is
            // still posted.
            int uploadResult = 0;

            if (mCommuManager != null) {
                try {
                    // Waits one second before reconnecting. An interrupt is only logged and the
                    // upload continues.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    if (PTA_Application.reconnect(mCommuManager, mWifiIpStr) == true) {
                        if (mIsChangeVersionFile) {
                            // The version file goes first and only when flagged. A negative result
                            // here skips the config upload.
                            uploadResult = upload_blackvue_version();
                        }

                        if (uploadResult >= 0) {
                            uploadResult = upload_blackvue_config();
                        }

                        // The || short-circuits, so saveSetting is sent only when every upload
                        // step before it returned zero or more; any negative step marks the whole
                        // upload as failed.
                        if ((uploadResult < 0) || (mCommuManager.saveSetting() < 0)) {
                            uploadResult = -1;
                        }
                    } else {
                        uploadResult = -1;
                    }
                } catch (CommuTimeoutException e) {
                    uploadResult = -1;
                } catch (CommuInvalidProtocolException e) {
                    uploadResult = -1;
                }
            }

            if (uploadResult < 0) {
                // Upload results go through uiHander, while the language and time tasks post to
                // uiHandler.
                Message message = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadFail");
                message.setData(bundle);
                uiHander.sendMessage(message);
            } else {
                Message message = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadSuccess");
                message.setData(bundle);
                uiHander.sendMessage(message);
            }

            return null;
        }

    }

}
