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

public class ConfigurationWIFI_550GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
    private CommuManager mCommuManager;
    private String mWifiIpStr;

    private UploadAsyncTask mUploadAsyncTask = null;

    @Override
    protected void onPause() {
        super.onPause();

        // cancel(true) may interrupt the worker, and onCancelled raises cancel_oper so the upload
        // task posts no result after the activity has paused.
        if (mUploadAsyncTask != null) mUploadAsyncTask.cancel(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onExternalDataChanged(int mode, int errStatus, int index) {
        switch (mode) {
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            {
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStateChanged");
                bundle.putInt("mode", mode);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
            break;

            case 2:
            case 3:
            case 10:
            case 4:
            case 5:
            {
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", mode);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Uploads the configuration, then asks the device to save it. The progress dialog is opened in
     * onPreExecute and closed in both onPostExecute and onCancelled, because AsyncTask calls only
     * one of the two.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;

        public boolean isFileListFinished(){
            return mFileListSuccess;
        }

        @Override
        protected void onCancelled() {
            // doInBackground reads this only after upload_blackvue_config returns, so a cancel
            // cannot stop an upload already in progress. It only suppresses the result message.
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
            PTA_Application.createCustomProgress(ConfigurationWIFI_550GW_1CHActMain.this,
                    getString(R.string.data_uploading),
                    getString(R.string.please_wait));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int result = 0;

            result = upload_blackvue_config();

            // A cancelled task exits silently, with no "UploadFail" or "UploadSuccess" message.
            if (cancel_oper.getBoolean()) {
                return null;
            }

            if (result < 0) {

                Message msg = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadFail");
                msg.setData(bundle);
                uiHander.sendMessage(msg);

            } else {
                if (mCommuManager != null) {
                    // Waits one second between the upload and saveSetting. An interrupt only cuts
                    // the wait short, and saveSetting still runs.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Exceptions from saveSetting are only logged, so "UploadSuccess" is still
                    // posted when the save fails or mCommuManager is null.
                    try {
                        mCommuManager.saveSetting();
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                    } catch (CommuInvalidProtocolException invProtocolException) {
                        invProtocolException.printStackTrace();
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
     * Downloads net_config.ini from mWifiIpStr, using the path set with setUrl, and hands the
     * result code to initMainConfiguration. This task shows no progress dialog.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl = "";
        /**
         * Stays -1 unless doInBackground assigns the download result.
         */
        private int httpResult = -1;

        public void setUrl(String str) {
            strUrl = str;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so initMainConfiguration may touch views.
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
    } // class httpGetAsyncTask

    /**
     * Sends the language chosen with setLanguage to the device. The progress dialog follows the
     * same open and close pairing as UploadAsyncTask.
     */
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strLanguage = "";

        public void setLanguage(String str) {
            strLanguage = str;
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
            PTA_Application.createCustomProgress(ConfigurationWIFI_550GW_1CHActMain.this,
                    getString(R.string.data_uploading),
                    getString(R.string.please_wait));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int result = -1;

            try {
                // set language.
                result = mCommuManager != null ? mCommuManager.setLanguage(strLanguage) : -1;

                if (result >= 0) {
                    if (mCommuManager != null) {
                        // On success the connection is closed and the field set to null, so later
                        // tasks in this activity see no manager and report failure. If close times
                        // out, the exception is only logged and the field keeps the old manager.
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

            } catch (CommuTimeoutException timeoutException) {
                timeoutException.printStackTrace();
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            } catch (CommuInvalidProtocolException invProtocolException) {
                invProtocolException.printStackTrace();
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
            return null;
        }
    } // class LanguageAsyncTask

    /**
     * Syncs the device clock through setTime. Apart from the message types "AutoSyncSuccess" and
     * "AutoSyncFail", it mirrors LanguageAsyncTask.
     */
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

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
            PTA_Application.createCustomProgress(ConfigurationWIFI_550GW_1CHActMain.this,
                    getString(R.string.data_uploading),
                    getString(R.string.please_wait));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int result = -1;

            try {
                // sync the device time.
                result = mCommuManager != null ? mCommuManager.setTime() : -1;

                if (result >= 0) {

                    if (mCommuManager != null) {
                        // Closing after success means the activity has no open connection
                        // afterwards. A close timeout leaves mCommuManager non-null.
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

            } catch (CommuTimeoutException timeoutException) {
                timeoutException.printStackTrace();
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            } catch (CommuInvalidProtocolException invProtocolException) {
                invProtocolException.printStackTrace();
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
            return null;
        }
    } // class AutoSyncDateTimeAsyncTask

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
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
        E_LanguageSelect,
    }
}
