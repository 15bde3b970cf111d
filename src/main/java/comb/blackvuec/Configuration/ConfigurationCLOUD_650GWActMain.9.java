package comb.blackvuec.Configuration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import comb.gui.CustomDialog;

public class ConfigurationCLOUD_650GWActMain extends AppCompatPreferenceActivity
        implements View.OnClickListener, DialogInterface.OnClickListener,SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener,GlobalDefine {
    private int mStorageType;
    private UploadAsyncTask mUploadAsyncTask = null;
    private boolean mGotoFileListBack = false;
    private INIFile iniConfig = null;
    private String mWifiIpStr;
    private CommuManager mCommuManager;

    @Override
    public void onExternalDataChanged(int mode,int value,int valueSize) {
        // Connection state events
        if(mode==1000||
                mode==1001||
                mode==1002||
                mode==1003||
                mode==1004||
                mode==1005) {
            // Each accepted event is copied into a Message so the UI handler processes it on its
            // own thread. The mode rides along unchanged, and any mode not listed is dropped
            // silently.
            Message msg = uiHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putString("type", "CommuStateChanged");
            data.putInt("mode", mode);
            msg.setData(data);
            uiHandler.sendMessage(msg);
        }
        // Stream error events
        else if(mode==2||
                mode==3||
                mode==10||
                mode == 4||
                mode==5) {
            Message msg = uiHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putString("type", "CommuStreamError");
            data.putInt("mode", mode);
            msg.setData(data);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Asks whether to keep the edited settings. Every button path ends the activity, directly or
     * once the upload finishes.
     */
    private void showSaveOrCancelPopup() {

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Having a Wi-Fi address takes priority over the storage type, so a connected
                // session always uploads, even when mStorageType is 3.
                if (mWifiIpStr != null) {//Save Settings
                    mUploadAsyncTask = new UploadAsyncTask();  //Save changed values
                    mUploadAsyncTask.execute();


                } else if (mStorageType == 3) { // EXTERNAL_STORAGE
                    // Returns result code 3004 with no data and writes nothing here, leaving the
                    // save to the caller.
                    setResult(3004, null);
                    finish();
                } else { // local ini save
                    // The INI file is written before finish(), so the next screen sees the saved
                    // values.
                    iniConfig.save();
                    finish();
                }
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 200000 is set only when mGotoFileListBack is true. Otherwise the caller
                // gets whatever result was set earlier, if any.
                if (mGotoFileListBack) {
                    Intent intent = new Intent();
                    setResult(200000, intent);
                }
                finish();
            }
        };

        final String message = getString(R.string.save_changes);
        final CustomDialog dialog = new CustomDialog(this, 0,
                "", message, okListener, cancelListener);
        dialog.setButtonText(getString(R.string.save_settings),getString(R.string.str_no));
        // The dialog can be dismissed with Back, which runs neither listener and leaves the
        // activity open.
        dialog.setCancelable(true);

        dialog.show();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Fetches net_config.ini from the device at mWifiIpStr. setUrl must be called before
     * execute(), or an empty URL is used.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl="";
        /**
         * Stays -1 unless doInBackground returns, so initMainConfiguration receives -1 if the
         * download never ran.
         */
        private int httpResult =-1;

        public void setUrl(String url)
        {
            strUrl = url;
        }
        @Override
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the UI thread after the download, so the downloaded result is applied there.
            initMainConfiguration(httpResult);

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            httpResult = download_from_http_with_auth(mWifiIpStr,strUrl, "net_config.ini", 0, -1L);
            return null;
        }

    }

    /**
     * Sends the chosen language to the device. setLanguage must be called before execute(), or an
     * empty string is sent.
     */
    private class LanguageAsyncTask extends AsyncTask<Void,String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strLanguage = "";
        public void setLanguage(String language)
        {
            strLanguage = language;
        }
        @Override
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);

            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch (Exception e)
            {

            }
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch (Exception e)
            {

            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            // The progress dialog cannot be cancelled, so the user waits until the task posts its
            // result.
            dialog = new ProgressDialog(ConfigurationCLOUD_650GWActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Stays -1 when there is no CommuManager, which reports LanguageChangeFail without any
            // I/O.
            int result=-1;
            try
            {
                if(mCommuManager!=null){
                    result = mCommuManager.setLanguage(strLanguage);
                }




                // On success the connection is closed and the field cleared, so later tasks that
                // check mCommuManager skip their device calls.
                if(result>=0)
                {
                    if(mCommuManager != null)
                    {
                        try
                        {
                            // A timeout while closing is only logged, and success is still
                            // reported.
                            mCommuManager.close();
                            mCommuManager = null;
                        }
                        catch(CommuTimeoutException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    Message msg = uiHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("type", "LanguageChangeSuccess");
                    msg.setData(data);
                    uiHandler.sendMessage(msg);
                }
                else
                {
                    Message msg = uiHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("type", "LanguageChangeFail");
                    msg.setData(data);
                    uiHandler.sendMessage(msg);
                }
            }
            catch (CommuTimeoutException e)
            {
                e.printStackTrace();
                try
                {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch (Exception e1)
                {
                }
                Message msg = uiHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "CommuStreamError");
                data.putInt("mode", 5);
                msg.setData(data);
                uiHandler.sendMessage(msg);
                return null;
            }
            catch (CommuInvalidProtocolException e)
            {
                e.printStackTrace();
                try
                {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch (Exception e1)
                {
                }
                Message msg = uiHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "CommuStreamError");
                data.putInt("mode", 5);
                msg.setData(data);
                uiHandler.sendMessage(msg);
            }

            // Runs on both the success and failure paths, so the dialog is gone whatever result
            // was posted.
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch (Exception e1)
            {
            }
            return null;
        }

    }

    /**
     * Same flow as LanguageAsyncTask, but it sends the device the phone's time through setTime().
     */
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void,String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        @Override
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);

            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch (Exception e)
            {

            }
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch (Exception e)
            {

            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            dialog = new ProgressDialog(ConfigurationCLOUD_650GWActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Stays -1 when there is no CommuManager, which reports AutoSyncFail.
            int result=-1;
            try
            {
                if(mCommuManager!=null){
                    result = mCommuManager.setTime();
                }




                if(result>=0)
                {
                    if(mCommuManager != null)
                    {
                        try
                        {
                            // Clearing the field after close stops later tasks from reusing the
                            // closed connection.
                            mCommuManager.close();
                            mCommuManager = null;
                        }
                        catch(CommuTimeoutException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    Message msg = uiHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("type", "AutoSyncSuccess");
                    msg.setData(data);
                    uiHandler.sendMessage(msg);
                }
                else
                {
                    Message msg = uiHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("type", "AutoSyncFail");
                    msg.setData(data);
                    uiHandler.sendMessage(msg);
                }
            }
            catch (CommuTimeoutException e)
            {
                e.printStackTrace();
                try
                {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch (Exception e1)
                {
                }
                Message msg = uiHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "CommuStreamError");
                data.putInt("mode", 5);
                msg.setData(data);
                uiHandler.sendMessage(msg);
                return null;
            }
            catch (CommuInvalidProtocolException e)
            {
                e.printStackTrace();
                try
                {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch (Exception e1)
                {
                }
                Message msg = uiHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "CommuStreamError");
                data.putInt("mode", 5);
                msg.setData(data);
                uiHandler.sendMessage(msg);
            }

            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch (Exception e1)
            {
            }
            return null;
        }

    }

    /**
     * Writes the edited settings to the device and posts UploadSuccess or UploadFail through
     * uiHander. The custom progress is created in onPreExecute and destroyed in both onPostExecute
     * and onCancelled.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;

        public boolean isFileListFinished()
        {
            return this.mFileListSuccess;
        }

        @Override
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);
            PTA_Application.destroyCustomProgress();
        }

        @Override
        protected void onPostExecute(Void result)
        {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            PTA_Application.createCustomProgress(ConfigurationCLOUD_650GWActMain.this, getString(R.string.data_uploading),
                    getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // A task cancelled before starting posts no result at all.
            if(cancel_oper.getBoolean())
            {
                return null;
            }
            // Starts true, so when mCommuManager is null nothing is sent and UploadSuccess is
            // still posted.
            boolean uploadSuccess = true;
            if(mCommuManager != null)
            {
                try
                {
                    // Pauses one second before reconnecting. An interrupt is only logged, and the
                    // upload goes on.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                try
                {
                    // The && chain runs in order and stops at the first failure. The config is
                    // uploaded only after a reconnect succeeds, and saveSetting is called only
                    // after the upload returns a value of 0 or more.
                    if (PTA_Application.reconnect(mCommuManager, mWifiIpStr) == true
                            && upload_blackvue_config() >= 0
                            && mCommuManager.saveSetting() >= 0)
                    {
                        // Success
                    }
                    else
                    {
                        uploadSuccess = false;
                    }
                }
                catch (CommuTimeoutException e)
                {
                    // Both protocol exceptions count as a plain failure and are reported as
                    // UploadFail, not as a stream error.
                    uploadSuccess = false;
                }
                catch (CommuInvalidProtocolException e)
                {
                    uploadSuccess = false;
                }
            }

            if (uploadSuccess == true)
            {
                Message msg = uiHander.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "UploadSuccess");
                msg.setData(data);
                uiHander.sendMessage(msg);
            }
            else
            {
                Message msg = uiHander.obtainMessage();
                Bundle data = new Bundle();
                data.putString("type", "UploadFail");
                msg.setData(data);
                uiHander.sendMessage(msg);
            }
            return null;
        }

    }

    enum ENUM_INI_CATEGORY
    {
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
        E_CLOUDVOICE,
        E_VOLUME,

        E_AVOUT,
        E_USERINFO,
        E_AUTH_LOGIN_INFO,
        E_AUTORUN,
        E_WIFI_SLEEP_MODE,

        E_CLOUD_SERVICE_USE,
        E_CLOUD_AUTH_INFO,
        E_CLOUD_ALARM_MANUAL,
        E_CLOUD_ALARM_PARKING,
        E_CLOUD_ALARM_PARKEVENT,
        E_CLOUD_ALARM_EVENT,
        E_CLOUD_ALARM_SPEED,
        E_CLOUD_ALARM_PARK_IN_OUT,
        E_LanguageSelect
    }
}
