package comb.blackvuec.Configuration;
import android.app.Fragment;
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
import comb.ctrl.CompareINIFile;
import comb.gui.CustomDialog;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ConfigurationCLOUD_750SActMain extends AppCompatPreferenceActivity
                                    implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, DialogInterface.OnClickListener, 
                                                CommuDataExternalChangeListener, GlobalDefine
{
    /**
     * The rear LED checkbox and the RearLED key are touched only when this is nonzero.
     */
    public static int ENABLE_REAR_CAMERA_FEATURE = 0;

    enum ENUM_INI_CATEGORY{
        E_BlackVuePlayer, E_BlackVueWiFiSignal, E_AppAutoRotation, E_SWPlayer,
        E_PROFILETYPE, E_TimeZoneOffset, E_ImageSetting, E_VideoQuality, E_NightVision, E_Brightness, E_Brightness_Rear, E_NormalRecord, E_VoiceRecord, E_RearCameraRotateRecord, E_DateDisplay, E_SpeedUnit, E_NormalRecordTime, E_EventRecordTime,
        E_StorageSetting, E_StorageRate,
        E_AutoParking, E_ParkingModeRecording,
        E_FileFormat,
        E_NORMALSENSOR1, E_NORMALSENSOR2, E_NORMALSENSOR3, E_PARKINGSENSOR1, 
        E_PARKINGSENSOR2, E_PARKINGSENSOR3, E_MOTIONSENSOR, E_SPEEDALERT, 
        E_LED2, E_NORMALCOLOR, E_PARKINGCOLOR, E_REARLED,
        E_STARTVOICE, E_NORMALSTARTVOICE, E_EVENTSTARTVOICE, E_CHANGERECORDMODEVOICE, E_PARKINGMODEVOICE, E_ENDVOICE, E_SPEEDALERTVOICE, E_CLOUDVOICE,
        E_SCHEDULE_REBOOT, E_SCHEDULE_REBOOT_TIME, E_VOLUME,
        E_AVOUT,
        E_USERINFO,
        E_AUTH_LOGIN_INFO,
        E_AUTORUN,
        E_WIFI_SLEEP_MODE,
        E_CLOUD_SERVICE_USE, E_CLOUD_AUTH_INFO,
        E_CLOUD_ALARM_MANUAL, E_CLOUD_ALARM_PARKING, E_CLOUD_ALARM_PARKEVENT, E_CLOUD_ALARM_EVENT, E_CLOUD_ALARM_SPEED, E_CLOUD_ALARM_PARK_IN_OUT,
        E_LanguageSelect,
        E_PSensor_Setting
    }
    
    private CommuManager mCommuManager;
    private UploadAsyncTask mUploadAsyncTask = null;
    
    private boolean mGotoFileListBack = false;
    
    private String mWifiIpStr;
    private String mFWModelName;
    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    private CheckBoxPreference LEDRearCheckBox;
    private CheckBoxPreference LEDWifiCheckBox;
    private int mStorageType;
    
    /**
     * Each working INI file is paired with an Org copy; CompareINIFile compares each pair to get
     * the change level.
     */
    private INIFile iniConfig = null;
    private INIFile iniConfigOrg = null;
    private INIFile iniVersion = null;
    private INIFile iniVersionOrg = null;
    
    /**
     * When false, showSaveConfirmPopup skips the file comparison and settingSave gets -1.
     */
    private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;
    private boolean mIsChangeVersionFile = false;

    /**
     * Forcing Japan mode saves iniConfig immediately, so the forced LED values stay on disk even
     * if the user later leaves without saving. The other branch only re-enables the checkboxes and
     * restores neither their checked state nor the INI values.
     */
    private void setJapanMode(boolean isJapan)
    {
        if (isJapan)
        {
            LEDRecordStateCheckBox.setChecked(true);
            LEDNormalModeColorCheckBox.setChecked(false);
            LEDParkingModeColorCheckBox.setChecked(false);
            if (ENABLE_REAR_CAMERA_FEATURE != 0)
            {
                LEDRearCheckBox.setChecked(false);
            }
            LEDWifiCheckBox.setChecked(false);
            LEDNormalModeColorCheckBox.setEnabled(false);
            LEDParkingModeColorCheckBox.setEnabled(false);
            if (ENABLE_REAR_CAMERA_FEATURE != 0)
            {
                LEDRearCheckBox.setEnabled(false);
            }
            LEDWifiCheckBox.setEnabled(false);
            // Each INI key mirrors the checkbox set above, so the file and the screen agree.
            // RearLED is written only when the rear camera feature is on, matching the checkbox
            // guard.
            iniConfig.setStringProperty("Tab3", "RECLED", "1");
            iniConfig.setStringProperty("Tab3", "NORMALLED", "0");
            iniConfig.setStringProperty("Tab3", "PARKINGLED", "0");
            if (ENABLE_REAR_CAMERA_FEATURE != 0)
            {
                iniConfig.setStringProperty("Tab3", "RearLED", "0");
            }
            iniConfig.setStringProperty("Tab3", "WifiLED", "0");
            iniConfig.save();
        }
        else
        {
            LEDNormalModeColorCheckBox.setEnabled(true);
            LEDParkingModeColorCheckBox.setEnabled(true);
            if (ENABLE_REAR_CAMERA_FEATURE != 0)
            {
                LEDRearCheckBox.setEnabled(true);
            }
            LEDWifiCheckBox.setEnabled(true);
        }
    }
    
    private int mConfigChangeCheck;
    final Handler uiHander;
    final Handler uiHandler;

    /**
     * ConfigChangeCheck is the change level from the comparison, or -1 when no comparison was
     * made. With a Wi-Fi address the files are uploaded; otherwise they are saved locally and the
     * activity finishes.
     */
    private void settingSave(int ConfigChangeCheck)
    {
        mConfigChangeCheck = ConfigChangeCheck;
        
        // Runs before the timestamp and the saves, so anything it puts into the INI objects is
        // included in the files written below.
        saveSetTimeInfo();
        
        if (mWifiIpStr != null)
        {
            // The stamp is in UTC with the pattern yyyy-MM-dd HH:mm:ss, so it does not depend on
            // the phone's time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));    
            String today = sdf.format ( new Date() );
            
            // Must be set before iniConfig.save() so the saved file carries the new version stamp.
            iniConfig.setStringProperty("Cloud", "CloudSettingVersion", today);
                        
            // upload files
            iniConfig.save();
            iniVersion.save();
            
            // Both files are saved before the task starts; the task itself does not save them.
            mUploadAsyncTask = new UploadAsyncTask();
            mUploadAsyncTask.execute();
        }
        else
        {
            // Storage type 3 writes only the version file; edits to iniConfig are not saved on
            // this path. Result 3004 carries CHANGE_VERSION_FILE so the caller knows whether it
            // changed.
            if (mStorageType == 3)
            {
                iniVersion.save();
                
                Intent original_intent = new Intent();
                original_intent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
                this.setResult(3004, original_intent);
                finish();
            }
            else
            {
                iniConfig.save();
                
                finish();
            }
        }
    }

    /**
     * Save always passes -1 as the change level. No finishes without saving and returns result
     * 200000 when coming back from the file list.
     */
    private void showSaveOrCancelPopup()
    {
        final View.OnClickListener saveListener = new View.OnClickListener()  {
            public void onClick(View v) {
                settingSave(-1);
            } 
        };
        
        final View.OnClickListener cancelListener = new View.OnClickListener() {
            public void onClick(View v) {
                if(mGotoFileListBack)
                {
                    Intent intent = new Intent();
                    ConfigurationCLOUD_750SActMain.this.setResult(200000, intent);
                }
                ConfigurationCLOUD_750SActMain.this.finish();
            } 
        };
        
        String message = getString(R.string.save_changes);
        final CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750SActMain.this, 0, "", message, saveListener, cancelListener);
        dlg.setButtonText(this.getString(R.string.save_settings), this.getString(R.string.str_no));
        dlg.setCancelable(true);
        dlg.show();
    }
    
    /**
     * Without the second renewal function, no comparison is made. An SD card save goes straight
     * through, and otherwise the user gets a plain save-or-cancel prompt.
     */
    private void showSaveConfirmPopup(boolean isSaveIniOnSDCard)
    {
        if (!ENABLE_SECOND_RENEWAL_FUNCTION)
        {
            if (isSaveIniOnSDCard)
            {
                settingSave(-1);
            }
            else
            {
                showSaveOrCancelPopup();
            }
            return;
        }
        
        saveSetTimeInfo();
        
        // get changed setting info
        CompareINIFile compare = new CompareINIFile(mFWModelName, iniConfigOrg, iniConfig);
        int confConfigChangeCheck = compare.compare();
        
        compare = new CompareINIFile(mFWModelName, iniVersionOrg, iniVersion);
        int confVersionChangeCheck = compare.compare();
        
        // The higher of the two change levels wins. For example, config 1 and version 4 gives 4,
        // which shows the SD card warning.
        int ConfigChangeCheck = (confConfigChangeCheck >= confVersionChangeCheck) ? confConfigChangeCheck : confVersionChangeCheck;
        
        View.OnClickListener saveListener = null;
        View.OnClickListener cancelListener = null;
        
        // Level 0 means neither file differs from its original, so nothing is saved and the
        // activity just finishes.
        if (ConfigChangeCheck == 0)
        {
            if(mGotoFileListBack)
            {
                Intent intent = new Intent();
                this.setResult(200000, intent);
            }
            finish();
            return;
        }
        
        String message = "";
        // The SD card flag skips the prompt only at level 1; levels 2, 3 and 4 always show their
        // warning first. Any other nonzero level shows the dialog with an empty message.
        if (ConfigChangeCheck == 1)
        {
            if (isSaveIniOnSDCard)
            {
                settingSave(ConfigChangeCheck);
                return;
            }
            
            message = getString(R.string.save_changes);
        }
        else if (ConfigChangeCheck == 2)
        {
            message = getString(R.string.please_note_Video_recording_will_be_paused);
        }
        else if (ConfigChangeCheck == 4)
        {
            message = getString(R.string.sdcard_reset_warning);
        }
        else if (ConfigChangeCheck == 3)
        {
            message = getString(R.string.wifi_auto_sync_summary);
        } 

      // A final copy is needed for the anonymous listener to capture the level.
      final int resultFinal = ConfigChangeCheck;
      saveListener = new View.OnClickListener()
      {
          public void onClick(View v) {
              ConfigurationCLOUD_750SActMain.this.settingSave(resultFinal);
          }
      };
      
      cancelListener = new View.OnClickListener() {
          public void onClick(View v) {
              if(mGotoFileListBack)
              {
                  Intent intent = new Intent();
                  ConfigurationCLOUD_750SActMain.this.setResult(200000, intent);
              }
              ConfigurationCLOUD_750SActMain.this.finish();
          } 
      };
      
      CustomDialog dlg = new CustomDialog(ConfigurationCLOUD_750SActMain.this, 0, "", message, saveListener, cancelListener);
      dlg.setButtonText(this.getString(R.string.save_settings), this.getString(R.string.str_no));
      dlg.setCancelable(true);
      dlg.show();             
    }

    @Override
    public void finishPreferencePanel(Fragment arg0, int arg1, Intent arg2) {
        
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
    }

    @Override
    public void onClick(View v) {
        
    }

    @Override
    public void onBackPressed() {
        
    }
    
    /**
     * Pushes the edited INI files to the camera in the background. The custom progress shown in
     * onPreExecute is destroyed on both finish and cancel.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        
        private boolean mFileListSuccess = false;
        public boolean isFileListFinished()
        {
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
            PTA_Application.createCustomProgress(ConfigurationCLOUD_750SActMain.this, getString(R.string.data_uploading), ConfigurationCLOUD_750SActMain.this.getString(R.string.please_wait));
            super.onPreExecute();
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            // Cancellation is checked only here; cancelling after this point does not stop the
            // reconnect or the uploads.
            if( cancel_oper.getBoolean() == true ) return(null);
            int ret = 1;
            
            if (mCommuManager != null)          
            {
                try
                {
                    // Waits one second before reconnecting; an interrupt is only logged and the
                    // upload goes on.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                
                try
                {
                    if (PTA_Application.reconnect(mCommuManager, mWifiIpStr))
                    {
                        int uploadResult = 0;
                        // The version file goes first and only when flagged; a negative result
                        // skips the config upload.
                        if (mIsChangeVersionFile)
                        {
                            uploadResult = ConfigurationCLOUD_750SActMain.this.upload_blackvue_version();
                        }
                        
                        if (uploadResult >= 0) {
                            uploadResult = ConfigurationCLOUD_750SActMain.this.upload_blackvue_config();
                        }
                        
                        // Short-circuit order matters: saveSetting runs only when both uploads
                        // returned non-negative, and any negative result or a timeout or protocol
                        // exception ends as UploadFail.
                        if (uploadResult < 0 || mCommuManager.saveSetting() < 0) {
                            ret = 0;
                        }
                    }
                    else
                    {
                        ret = 0;
                    }
                }
                catch (CommuTimeoutException e)
                {
                    ret = 0;
                }
                catch (CommuInvalidProtocolException e)
                {
                    ret = 0;
                }
            }

            // The result is posted as a message, so the UI reacts on the handler's thread, not
            // here.
            if( ret != 0 ){
                // Upload results are posted to uiHander, while the language and time tasks use
                // uiHandler.
                Message msg = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadSuccess");
                msg.setData(bundle);
                uiHander.sendMessage(msg);
            }
            else{
                Message msg = uiHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "UploadFail");
                msg.setData(bundle);
                uiHander.sendMessage(msg);
            }
            return null;
        }
    }
    
    
    // http get from camera
    private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        
        private String strUrl = "";
        public void setUrl(String url) {
            strUrl = url;
        }
        /**
         * Stays -1 until the download returns; onPostExecute passes it to initMainConfiguration on
         * the UI thread.
         */
        private int httpResult = -1;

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
            // The downloaded data goes to net_config.ini.
            httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1L);
            
            return null;
        }
    }

    // sends the selected language to the camera
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        
        /**
         * Must be set through setLanguage before execute.
         */
        private String strLanguage = "";
        public void setLanguage(String lang) {
            strLanguage = lang;
        }
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);

            try{
                if( dialog != null ){
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch(Exception e){
            }
        }
        
        @Override
        protected void onPostExecute(Void result) {
            try{
                if( dialog != null ){
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch(Exception e){
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog( ConfigurationCLOUD_750SActMain.this );
            dialog.setTitle(  getString(R.string.in_processing) );
            dialog.setMessage(  getString(R.string.please_wait) );
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            int ret = -1;
            try{
                // A null manager counts as failure. After a successful close the manager is null,
                // so a later language or time task in this activity reports failure.
                ret = (mCommuManager != null) ? mCommuManager.setLanguage(strLanguage) : -1;
                if( ret >=0 ){
                    if( mCommuManager != null){
                        try{
                            // If close throws a timeout, the exception is only logged,
                            // mCommuManager keeps its old value, and success is still reported.
                            mCommuManager.close();
                            mCommuManager = null;
                        }catch( CommuTimeoutException e ){
                            e.printStackTrace();
                        }
                    }
                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeSuccess");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
                else{
                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LanguageChangeFail");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            }catch( CommuTimeoutException e ){
                e.printStackTrace();
                try{
                    if( dialog != null ){
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch(Exception ex){
                }
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
                return( null );
                
            }catch( CommuInvalidProtocolException e ){
                e.printStackTrace();
                try{
                    if( dialog != null ){
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch(Exception ex){
                }
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);   
            }
            
            // The dialog may be dismissed here and again in onPostExecute; setting it to null
            // keeps the second dismissal from running.
            try{
                if( dialog != null ){
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch(Exception e){
            }
            return( null );
        }
    }
    
    // syncs the camera clock with the phone time
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);

            try{
                if( dialog != null ){
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch(Exception e){
            }
        }
        
        @Override
        protected void onPostExecute(Void result) {
            try{
                if( dialog != null ){
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch(Exception e){
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog( ConfigurationCLOUD_750SActMain.this );
            dialog.setTitle(  getString(R.string.in_processing) );
            dialog.setMessage(  getString(R.string.please_wait) );
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            int ret = -1;
            try{
                // Same flow as the language task: a null manager counts as failure, success closes
                // and clears the connection, and communication errors send CommuStreamError with
                // mode 5.
                ret = (mCommuManager != null) ? mCommuManager.setTime() : -1;
                if( ret >=0 ){
                    if( mCommuManager != null){
                        try{
                            mCommuManager.close();
                            mCommuManager = null;
                        }catch( CommuTimeoutException e ){
                            e.printStackTrace();
                        }
                    }
                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncSuccess");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
                else{
                    Message msg = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AutoSyncFail");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            }catch( CommuTimeoutException e ){
                e.printStackTrace();
                try{
                    if( dialog != null ){
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch(Exception ex){
                }
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
                return( null );
                
            }catch( CommuInvalidProtocolException e ){
                e.printStackTrace();
                try{
                    if( dialog != null ){
                        dialog.dismiss();
                        dialog=null;
                    }
                }
                catch(Exception ex){
                }
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("type", "CommuStreamError");
                bundle.putInt("mode", 5);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);   
            }
            
            try{
                if( dialog != null ){
                    dialog.dismiss();
                    dialog=null;
                }
            }
            catch(Exception e){
            }
            return( null );
        }
    }
}
