package comb.blackvuec.Configuration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import comb.android.common.MutableBoolean;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;

public class ConfigurationWIFI_650GW_1CHActMain extends AppCompatPreferenceActivity implements
        View.OnClickListener,
        DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener,
        GlobalDefine {
    private String mWifiIpStr;
    private CommuManager mCommuManager;

    private UploadAsyncTask mUploadAsyncTask = null;

    /**
     * Only the upload task is cancelled when the activity leaves the foreground. cancel(true) may
     * also interrupt its thread, including the one-second wait before saveSetting.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mUploadAsyncTask != null) {
            mUploadAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onClick(View v) {
        return;
    }

    @Override
    public void onExternalDataChanged(int _mode, int _subMode, int _result) {
        // Modes 1000-1005 report a state change, 2-5 and 10 a stream error; others are ignored
        if ((_mode == 1000) ||
                (_mode == 1001) ||
                (_mode == 1002) ||
                (_mode == 1003) ||
                (_mode == 1004) ||
                (_mode == 1005))
        {
            // The change goes to uiHandler as a message whose bundle carries a type string and the
            // original mode, so one handler can tell state changes from stream errors.
            Message msg = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("type", "CommuStateChanged");
            bundle.putInt("mode", _mode);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        } else if ((_mode == 2) ||
                (_mode == 3) ||
                (_mode == 10) ||
                (_mode == 4) ||
                (_mode == 5)) {
            Message msg = uiHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("type", "CommuStreamError");
            bundle.putInt("mode", _mode);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Sends the configuration to the camera behind a progress view, then asks it to save the
     * settings. The outcome reaches the UI as an UploadFail or UploadSuccess message.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;

        public boolean isFileListFinished() {
            return mFileListSuccess;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute(Void result) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(ConfigurationWIFI_650GW_1CHActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            int uploadReturn = upload_blackvue_config();
            if (cancel_oper.getBoolean() == true) return null;

            // A negative return from upload_blackvue_config is the only failure signal; zero and
            // positive values count as success.
            if (uploadReturn < 0) {
                Message msg = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadFail");
                msg.setData(bundle);
                uiHander.sendMessage(msg);
            } else {
                // With no CommuManager the save step is skipped, yet UploadSuccess is still
                // posted.
                if (mCommuManager != null) {
                    try {
                        // Waits one second between the upload and saveSetting. An interrupt here
                        // is only logged, and saveSetting still runs.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A timeout or protocol error from saveSetting is only logged; UploadSuccess
                    // is posted either way.
                    try {
                        mCommuManager.saveSetting();
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                    }
                }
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
     * Fetches net_config.ini from the camera at mWifiIpStr, with no progress view. setUrl has to
     * be called before execute.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;
        private String strUrl = "";
        /**
         * Stays -1 unless doInBackground runs to its end.
         */
        private int httpResult = -1;

        public void setUrl(String strUrl) {
            this.strUrl = strUrl;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so initMainConfiguration receives the download result there.
            // If the task is cancelled, AsyncTask skips this method and initMainConfiguration is
            // not called.
            initMainConfiguration(httpResult);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);
            return null;
        }
    }

    /**
     * Sends a language change to the camera. On success the CommuManager is closed and cleared, so
     * a later language or time task finds it null and reports failure.
     */
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;
        private String strLanguage = "";

        public void setLanguage(String strLanguage) {
            this.strLanguage = strLanguage;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute(Void result) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(ConfigurationWIFI_650GW_1CHActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            int csLangReturn = 0;

            try {
                // A missing CommuManager yields -1 and is reported as LanguageChangeFail.
                csLangReturn = mCommuManager != null ? mCommuManager.setLanguage(this.strLanguage) : -1;
                if (csLangReturn >= 0) {
                    if (mCommuManager != null) {
                        try {
                            mCommuManager.close();
                            // Cleared only after close returns; if close times out, the field
                            // keeps the old manager.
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

                    return null;
                }
            } catch (CommuTimeoutException e) {
                e.printStackTrace();

                // Timeouts and protocol errors are reported as stream error mode 5, the same
                // message onExternalDataChanged posts for that mode.
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();

                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
            return null;
        }
    }

    /**
     * Sets the camera clock through setTime. It follows the same flow as LanguageAsyncTask, with
     * AutoSyncSuccess and AutoSyncFail messages and the CommuManager closed and cleared on
     * success.
     */
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute(Void result) {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            PTA_Application.createCustomProgress(ConfigurationWIFI_650GW_1CHActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            int csTimeReturn = 0;

            try {
                // A missing CommuManager yields -1 and is reported as AutoSyncFail.
                csTimeReturn = mCommuManager != null ? mCommuManager.setTime() : -1;
                if (csTimeReturn >= 0) {
                    if (mCommuManager != null) {
                        try {
                            mCommuManager.close();
                            // Cleared only after close returns; a timeout in close leaves the old
                            // manager in place.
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
                    return null;
                }
            } catch (CommuTimeoutException e) {
                e.printStackTrace();

                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();

                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }

            return null;
        }
    }

    enum ENUM_INI_CATEGORY {
        E_BlackVuePlayer,
        E_BlackVueWiFiSignal,
        E_AppAutoRotation,
        E_SWPlayer,
        E_TimeZone,
        E_ImageSetting,
        E_PROFILETYPE,
        E_VideoQuality,
        E_Brightness,
        E_NormalRecord,
        E_VoiceRecord,
        E_DateDisplay,
        E_SpeedUnit,
        E_NormalRecordTime,
        E_EventRecordTime,
        E_StorageSetting,
        E_StorageRate,
        E_AutoParking,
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
        E_STARTVOICE,
        E_NORMALSTARTVOICE,
        E_EVENTSTARTVOICE,
        E_CHANGERECORDMODEVOICE,
        E_PARKINGMODEVOICE,
        E_ENDVOICE,
        E_SPEEDALERTVOICE,
        E_VOLUME,
        E_AVOUT,
        E_USERINFO,
        E_AUTH_LOGIN_INFO,
        E_AUTORUN,
        E_LanguageSelect
    }
}
