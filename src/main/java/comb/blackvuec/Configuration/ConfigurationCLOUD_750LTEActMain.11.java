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

public class ConfigurationCLOUD_750LTEActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
    private CommuManager                                     mCommuManager;
    private String                                           mWifiIpStr;
    private RecklessDrivingSpeedAlertPreference              mRecklessDrivingSpeedAlertDialog              = null;
    private RecklessDrivingSetPreference                     mHardAccererationPopupPreference              = null;
    private RecklessDrivingSetPreference                     mHardBrakingPopupPreference                   = null;
    private RecklessDrivingSetPreference                     mHardCorneringPopupPreference                 = null;
    private INIFile                                          iniConfig                                     = null;
    private boolean                                          mIsChangeVersionFile                          = false;
    private int RECKLESS_DRIVING_UNIT;

    /**
     * Uploads the version file when needed, then the config, then saves on the device. It reports
     * the outcome as UploadSuccess or UploadFail.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;

        public boolean isFileListFinished()
        {
            return mFileListSuccess;
        }

        @Override
        protected void onCancelled()
        {
            // AsyncTask skips onPostExecute after a cancel, so the custom progress must also be
            // destroyed here.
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
            PTA_Application.createCustomProgress(ConfigurationCLOUD_750LTEActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // The cancel flag is checked only once, before the pause. A cancel that arrives later
            // does not stop the upload.
            if (cancel_oper.getBoolean() == true)
                return null;

            boolean mResult = true;
            int result;

            if (mCommuManager != null)
            {
                try
                {
                    try
                    {
                        // The pause always runs before the reconnect. An interrupt only shortens
                        // the pause, and the reconnect still happens.
                        Thread.sleep(1000);
                    }
                    catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    // Every upload step needs a fresh connection. If the reconnect fails, nothing
                    // is sent and UploadFail is reported.
                    if (PTA_Application.reconnect(mCommuManager, mWifiIpStr) == true)
                    {
                        result = 0;
                        if (mIsChangeVersionFile == true)     // 버전 설정 저장을 할 필요가 있는 경우에만 설정함.
                            result = upload_blackvue_version();
                        // A negative result from the version upload skips both the config upload
                        // and the save.
                        if (result >= 0)
                            result = upload_blackvue_config();
                        // Because || short-circuits, saveSetting runs only when both uploads
                        // returned non-negative. A negative value from any step marks the whole
                        // upload as failed.
                        if (result < 0 || mCommuManager.saveSetting() < 0)
                            mResult = false;
                    }
                    else
                    {
                        mResult = false;
                    }
                }
                catch( CommuTimeoutException e )
                {
                    mResult = false;
                }
                catch( CommuInvalidProtocolException e )
                {
                    mResult = false;
                }
            }

            if (mResult)
            {
                // Upload results go to uiHander, while the language and time tasks post to
                // uiHandler.
                Message message = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadSuccess"); //핸들러에서 조건식에서 활용
                message.setData(bundle);
                uiHander.sendMessage(message);
            }
            else
            {
                Message message = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadFail"); //핸들러에서 조건식에서 활용
                message.setData(bundle);
                uiHander.sendMessage(message);
            }

            return null;
        }
    }

    private class httpGetAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strUrl = "";
        private int httpResult = -1;

        /**
         * Call this before execute(), because strUrl is read only in doInBackground.
         */
        public void setUrl(String url) { strUrl = url; }

        @Override
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // This runs on the UI thread. httpResult stays -1 unless the download assigned it, and
            // initMainConfiguration receives whichever value it holds.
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
            // The status is kept for onPostExecute. The background thread does nothing else with
            // it.
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);

            return null;
        }
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
    }

    @Override
    public void onClick(View v)
    {
    }


    final Handler uiHander;
    final Handler uiHandler;

    /**
     * Requires all four preferences and iniConfig to be set, since they start as null. The unit
     * change comes first, so the summaries and the Tab3 values below read getSelectedValue after
     * the switch to RECKLESS_DRIVING_UNIT.
     */
    private void changeRecklessDrivingUnit()
    {
        mRecklessDrivingSpeedAlertDialog.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardAccererationPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardBrakingPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);
        mHardCorneringPopupPreference.changeRecklessDrivingUnit(RECKLESS_DRIVING_UNIT);

        UpdateSummary( ENUM_INI_CATEGORY.E_SPEEDALERT, "", mRecklessDrivingSpeedAlertDialog.getSelectedValue() );
        UpdateSummary( ENUM_INI_CATEGORY.E_DSM_HARD_ACCELERATION_SPEED, "", mHardAccererationPopupPreference.getSelectedValue() );
        UpdateSummary( ENUM_INI_CATEGORY.E_DSM_HARD_BRAKING_SPEED, "", mHardBrakingPopupPreference.getSelectedValue() );
        UpdateSummary( ENUM_INI_CATEGORY.E_DSM_HARD_CORNERING_SPEED, "", mHardCorneringPopupPreference.getSelectedValue() );

        // These four Tab3 keys mirror the four preferences, one to one, in the same order as the
        // summaries above.
        iniConfig.setStringProperty( "Tab3", "AlertLimit", String.valueOf(mRecklessDrivingSpeedAlertDialog.getSelectedValue()) );
        iniConfig.setStringProperty( "Tab3", "AccelLimit", String.valueOf(mHardAccererationPopupPreference.getSelectedValue()) );
        iniConfig.setStringProperty( "Tab3", "HarshLimit", String.valueOf(mHardBrakingPopupPreference.getSelectedValue()) );
        iniConfig.setStringProperty( "Tab3", "SharpLimit", String.valueOf(mHardCorneringPopupPreference.getSelectedValue()) );

        // A single save writes all four limits only after every one has been set.
        iniConfig.save();
    }

    /**
     * Sends strLanguage to the device and reports LanguageChangeSuccess, LanguageChangeFail or
     * CommuStreamError through uiHandler.
     */
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strLanguage = "";

        /**
         * Call this before execute(). Otherwise the empty default is what gets sent.
         */
        public void setLanguage(String language) { strLanguage = language; }

        @Override
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);
            try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception e) {}
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception e) {}
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            dialog = new ProgressDialog(ConfigurationCLOUD_750LTEActMain.this);
            dialog.setTitle(getString(R.string.in_processing));                                     //데이터 처리중
            dialog.setMessage(getString(R.string.please_wait));                                                                 //잠시만 기다려 주시기 바랍니다.
            dialog.setIndeterminate(true);
            // Not cancelable, so the dialog stays up until one of the task's own dismiss calls
            // removes it.
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Message msg;
            Bundle bundle;

            int result = -1;
            try
            {
                // A null manager counts as -1 and reports LanguageChangeFail without touching the
                // device.
                result = mCommuManager != null ? mCommuManager.setLanguage(strLanguage) : -1;
                if (result >= 0)
                {
                    if (mCommuManager != null)
                    {
                        try
                        {
                            // After a successful change, the connection is closed and dropped, so
                            // later code sees mCommuManager as null. If close times out, the error
                            // is only logged, the field keeps the old manager, and success is
                            // still reported.
                            mCommuManager.close();
                            mCommuManager = null;
                        }
                        catch (CommuTimeoutException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    msg = uiHandler.obtainMessage();
                    bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeSuccess");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
                else
                {
                    msg = uiHandler.obtainMessage();
                    bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeFail");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            }
            catch (CommuTimeoutException e)
            {
                e.printStackTrace();
                try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception ex) {}

                msg = uiHandler.obtainMessage();
                bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);

                return null;
            }
            catch( CommuInvalidProtocolException e )
            {
                e.printStackTrace();
                try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception ex) {}

                msg = uiHandler.obtainMessage();
                bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }

            try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception e) {}
            return null;
        }
    }

    /**
     * Asks the device to set its time, using the same close-on-success and error-reporting flow as
     * LanguageAsyncTask.
     */
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        @Override
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);
            try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception e) {}
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception e) {}
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            dialog = new ProgressDialog(ConfigurationCLOUD_750LTEActMain.this);
            dialog.setTitle(getString(R.string.in_processing));                                     //데이터 처리중
            dialog.setMessage(getString(R.string.please_wait));                                                                 //잠시만 기다려 주시기 바랍니다.
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Message msg;
            Bundle bundle;

            int result = -1;
            try
            {
                // A null manager counts as -1 and reports AutoSyncFail. On success the connection
                // is closed and mCommuManager is set to null.
                result = mCommuManager != null ? mCommuManager.setTime() : -1;
                if (result >= 0)
                {
                    if (mCommuManager != null)
                    {
                        try
                        {
                            mCommuManager.close();
                            mCommuManager = null;
                        }
                        catch (CommuTimeoutException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    msg = uiHandler.obtainMessage();
                    bundle = new Bundle();
                    bundle.putString("type", "AutoSyncSuccess");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
                else
                {
                    msg = uiHandler.obtainMessage();
                    bundle = new Bundle();
                    bundle.putString("type", "AutoSyncFail");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            }
            catch (CommuTimeoutException e)
            {
                e.printStackTrace();
                try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception ex) {}

                msg = uiHandler.obtainMessage();
                bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);

                return null;
            }
            catch( CommuInvalidProtocolException e )
            {
                e.printStackTrace();
                try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception ex) {}

                msg = uiHandler.obtainMessage();
                bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }

            try { if ( dialog != null ) { dialog.dismiss(); dialog = null; } } catch (Exception e) {}
            return null;
        }
    }

    /**
     * Category keys passed to UpdateSummary to choose which preference summary to refresh.
     */
    enum ENUM_INI_CATEGORY
    {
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
        E_DSM_HARD_CORNERING_SPEED,
    }
}
