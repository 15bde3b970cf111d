/*
 * Edits a device configuration held in an INIFile from a preference screen, and moves settings to
 * and from the device through a CommuManager connection. AsyncTasks do the device work off the UI
 * thread. One fetches net_config.ini through download_from_http_with_auth and passes the status to
 * initMainConfiguration. Others push the clock or a language, and one uploads the version and
 * config files and then calls saveSetting. Every worker reports by posting a Bundle whose "type"
 * string names the outcome to a Handler, so dialogs and UI changes follow from those messages.
 * saveSetTimeInfo turns the time checkboxes and date/time picks into Tab1 keys, and
 * sportsModeUIUpdate locks or restores lists from the same INI.
 */
package comb.blackvuec.Configuration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import comb.gui.preference.CustomListPreference;
import java.util.Calendar;

public class ConfigurationWIFI_590WActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

    /**
     * Shared by the time, language and upload tasks. After a successful command the time and
     * language tasks close it and set it to null. A later time or language task then gets -1 and
     * posts its Fail message, and the upload task skips saveSetting.
     */
    private CommuManager mCommuManager;

    /**
     * Host passed to download_from_http_with_auth by httpGetAsyncTask.
     */
    private String mWifiIpStr;

    // Time zone support
    private int mSelectedTimeZone = -1;
    /**
     * GpsSync value as last read, compared in saveSetTimeInfo with "1" in the manual branch and
     * with "0" in the GMT branch to detect a switch between the two time modes.
     */
    private String mGpsSync = "";
    /**
     * Daylight state as last read; saveSetTimeInfo writes Daylight and TimeSet only when the
     * checkbox differs from this.
     */
    private boolean mDaylightChecked = false;
    /**
     * saveSetTimeInfo compares this list's selected index with mSelectedTimeZone, which starts at
     * -1, to decide whether TimeZone must be written.
     */
    private CustomListPreference TimeZoneOffsetList = null;
    /**
     * Both lists are disabled in sports mode and shown with fixed summaries instead of their
     * stored values.
     */
    private CustomListPreference VideoQualityList = null;
    private CustomListPreference NormalRecordTimeList = null;

    /**
     * These two checkboxes pick the branch in saveSetTimeInfo. Manual is tested first, so it wins
     * if both are checked, and neither checked writes TimeSet 0.
     */
    private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
    private CheckBoxPreference mGMTSettingEnableCheckBox = null;
    private CheckBoxPreference DaylightCheckBox = null;

    /**
     * Dereferenced without a null check by saveSetTimeInfo and sportsModeUIUpdate, so it must be
     * loaded before either runs.
     */
    private INIFile iniConfig = null;

    /**
     * When true, UploadAsyncTask uploads the version file before the config file.
     */
    private boolean mIsChangeVersionFile = false;

    /**
     * Picked date and time pieces. saveSetTimeInfo joins them with current-clock pieces, so they
     * must be 8 and 4 digits to keep the 12-digit yyyyMMddHHmm SetTime layout.
     */
    private String mSetDateStr = "";
    private String mSetTimeStr = "";
    private boolean mIsSetTime = false;
    private boolean mIsSetDate = false;

    /**
     * UploadAsyncTask posts to uiHander, while the time and language tasks post to uiHandler.
     */
    final Handler uiHander;
    final Handler uiHandler;

    /**
     * Builds the Tab1 time keys from the checkbox state and always finishes by saving the INI,
     * even when no key changed.
     */
    private void saveSetTimeInfo()
    {

        if(mManualTimeSettingEnableCheckBox.isChecked())
        {
            // 수동으로 타임셋 설정한 경우
            boolean isGpsSync = false;

            if(mGpsSync.compareTo("1") == 0)
                isGpsSync = true;

            String setTimeToSend = "";
            // Calendar.MONTH is zero-based, hence the +1 below: a month field of 2 is written as
            // "03".
            Calendar calendar = Calendar.getInstance();
            int nowYear = calendar.get(Calendar.YEAR);
            int nowMonth = calendar.get(Calendar.MONTH);
            int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
            int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
            int nowMinute = calendar.get(Calendar.MINUTE);

            // With nothing picked, the current phone time is used, but it is only written when the
            // loaded GpsSync was "1" (see the check below).
            if((mIsSetDate == false) && (mIsSetTime == false)) // 둘다 바뀌지 않았을 경우
                setTimeToSend = String.format("%04d%02d%02d%02d%02d", nowYear, nowMonth + 1, nowDay, nowHour, nowMinute);

            else if(mIsSetDate == true && (mIsSetTime == false)){ // Date 만 바뀌었을 경우
                // Only the date was picked, so the current hour and minute are appended to it,
                // e.g. picked date plus "1407".
                String setTimeString= String.format("%02d%02d", nowHour, nowMinute);
                setTimeToSend = mSetDateStr;
                setTimeToSend += setTimeString;
            }
            else if(mIsSetDate == false && (mIsSetTime == true)){
                // Only the time was picked, so today's yyyyMMdd is prefixed to it.
                String setDateString= String.format("%04d%02d%02d", nowYear, nowMonth + 1, nowDay);
                setTimeToSend = setDateString;
                setTimeToSend += mSetTimeStr;
            }
            else if(mIsSetDate == true && (mIsSetTime == true)){
                setTimeToSend = mSetDateStr;
                setTimeToSend += mSetTimeStr;
            }

            // A pick, or a switch from GPS-sync mode, forces TimeSet 1 with the new SetTime.
            // GpsSync is set to "0" to mark manual mode. Otherwise nothing is written in this
            // branch.
            if(mIsSetDate || mIsSetTime || isGpsSync == true)
            {
                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
                iniConfig.setStringProperty("Tab1", "SetTime", setTimeToSend);
                iniConfig.setStringProperty("Tab1", "GpsSync", "0");
            }
        }
        else if(mGMTSettingEnableCheckBox.isChecked()) {


            boolean isGpsSynch = false;

            // A loaded value of "0" means the previous mode was manual, so switching forces
            // TimeZone and TimeSet even when the index is unchanged.
            if(mGpsSync.compareTo("0") == 0) {
                isGpsSynch = true;
            }

            // Written in this branch whether or not anything else changed.
            iniConfig.setStringProperty("Tab1", "GpsSync", "1");

            String selectedValue = TimeZoneOffsetList.getValue();
            int selectedIndex = TimeZoneOffsetList.findIndexOfValue(selectedValue);

            // Example: loaded index 3 with the list now at 5 writes TimeZone and TimeSet 1. If the
            // index is unchanged and the mode did not switch, TimeZone is left as it was.
            if (mSelectedTimeZone != selectedIndex || isGpsSynch == true) {
                iniConfig.setStringProperty("Tab1", "TimeZone", selectedValue);
                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
            }

            // 서머타임 설정이 바뀐 경우 저장 한다.
            boolean isDaylightChecked = DaylightCheckBox.isChecked();

            if(isDaylightChecked != mDaylightChecked) {

                String daylightSet = "0";
                if (isDaylightChecked) {
                    daylightSet = "1";
                }

                iniConfig.setStringProperty("Tab1", "Daylight", daylightSet);
                iniConfig.setStringProperty("Tab1", "TimeSet", "1");
            }
        }else {
            // Neither mode is checked, so TimeSet is overwritten with "0" and any earlier "1" is
            // cleared.
            iniConfig.setStringProperty("Tab1", "TimeSet", "0");
        }
        iniConfig.save();
    }

    /**
     * Sports mode disables both lists and shows fixed summaries. Otherwise the lists and their
     * summaries are restored from Tab1.
     */
    private void sportsModeUIUpdate(boolean isSportsMode) {
        VideoQualityList.setEnabled(!isSportsMode);
        NormalRecordTimeList.setEnabled(!isSportsMode);

        if(isSportsMode) {
            VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.extreme) + ")");
            NormalRecordTimeList.setSummary(getString(R.string.min_1) + " (" + getString(R.string.extreme) + ")");
        }
        else {
            String videoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
            // Integer.parseInt throws NumberFormatException if the key is absent or not numeric.
            int videoQualityValue = Integer.parseInt(videoQuality);
            // The stored VideoQuality value is used directly as the list index, so "0" selects the
            // first entry.
            VideoQualityList.setValueIndex(videoQualityValue);
            UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", videoQualityValue);

            //NormalRecordTimeList 설정하기
            String NormalRecordTimeString = iniConfig.getStringProperty("Tab1", "RecordTime");
            // RecordTime is selected by value, but the summary index is one less: a stored "1"
            // maps to summary index 0.
            int NormalRecordTimeIndex = Integer.parseInt(NormalRecordTimeString);
            NormalRecordTimeList.setValue(NormalRecordTimeString);
            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTimeString, NormalRecordTimeIndex-1);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onClick(View view) {
    }

    // Time sync with the device
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
        /**
         * Set to true by onCancelled so the cancel is recorded.
         */
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        /**
         * Non-cancelable progress dialog created in onPreExecute. Each dismiss path nulls it after
         * dismissing, so whichever path runs later skips it through the null check.
         */
        private ProgressDialog dialog;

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

        protected void onPreExecute() {

            dialog = new ProgressDialog(ConfigurationWIFI_590WActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int result = -1;

            try {
                // A null manager counts as failure (-1). A non-negative result is success and ends
                // the connection.
                result = mCommuManager != null ? mCommuManager.setTime() : -1;

                if (result >= 0) {
                    if (mCommuManager != null) {
                        // A timeout while closing is only printed; the success message is still
                        // posted.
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
     * Same flow as the time task, but it sends strLanguage. setLanguage must be called before
     * execute, or the field keeps its initial value.
     */
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private String strLanguage = "";
        private ProgressDialog dialog;

        public void setLanguage(String language) {
            strLanguage = language;
        }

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

        protected void onPreExecute() {

            dialog = new ProgressDialog(ConfigurationWIFI_590WActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int result = -1;

            try {
                result = mCommuManager != null ? mCommuManager.setLanguage(strLanguage) : -1;

                // On success the connection is closed and nulled before LanguageChangeSuccess is
                // posted, so a later task finds no manager.
                if (result >= 0) {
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
     * Uses the application-wide custom progress from PTA_Application rather than its own dialog,
     * and reports through uiHander.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;

        private boolean mIsLoginRequired = false;

        private boolean mFileListSuccess = false;

        public boolean isFileListFinished() {
            return mFileListSuccess;
        }

        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            PTA_Application.destroyCustomProgress();
        }

        protected void onPostExecute(Void result) {

            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            PTA_Application.createCustomProgress(ConfigurationWIFI_590WActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Starts at 0 so that when no version upload is needed, the config upload still runs.
            int result = 0;

            if (mIsChangeVersionFile == true)
                result = upload_blackvue_version();

            // The config is uploaded only if the version step did not return a negative value. Any
            // negative result ends in UploadFail.
            if (result >= 0) {
                result = upload_blackvue_config();
            }


            // Cancellation is checked only after both uploads, and it suppresses both the fail and
            // success messages.
            if (cancel_oper.getBoolean() == true) {
                return null;
            }

            if (result < 0) {
                Message message = uiHander.obtainMessage();
                Bundle bundle = new Bundle();

                bundle.putString("type", "UploadFail");
                message.setData(bundle);

                uiHander.sendMessage(message);
            } else {

                // After a one-second pause, saveSetting is requested. Its exceptions are only
                // printed and UploadSuccess is still posted, and with no manager the request is
                // skipped entirely.
                if (mCommuManager != null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        mCommuManager.saveSetting();
                    } catch (CommuTimeoutException e) {
                        e.printStackTrace();
                    } catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                    }
                }

                Message message = uiHander.obtainMessage();
                Bundle bundle = new Bundle();

                bundle.putString("type", "UploadSuccess");
                message.setData(bundle);

                uiHander.sendMessage(message);
            }

            return null;
        }
    }

    /**
     * Fetches net_config.ini from mWifiIpStr at strUrl, set with setUrl before execute. The status
     * is handed to initMainConfiguration on the UI thread in onPostExecute. A cancelled task gets
     * onCancelled instead, so initMainConfiguration is not called.
     */
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private ProgressDialog dialog;

        private String strUrl = "";

        /**
         * Stays -1 until doInBackground assigns the download status.
         */
        private int httpResult = -1;

        public void setUrl(String strUrl) {
            this.strUrl = strUrl;
        }

        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        protected void onPostExecute(Void result) {
            initMainConfiguration(httpResult);
            super.onPostExecute(result);
        }

        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1L);

            return null;
        }
    }

    /**
     * Category keys passed to UpdateSummary to choose which preference summary to refresh;
     * sportsModeUIUpdate uses E_VideoQuality and E_NormalRecordTime.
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
    }
}
