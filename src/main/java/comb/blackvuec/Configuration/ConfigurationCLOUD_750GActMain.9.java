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
import comb.gui.preference.CustomListPreference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ConfigurationCLOUD_750GActMain extends AppCompatPreferenceActivity
		implements	View.OnClickListener,
		            DialogInterface.OnClickListener,
		            SharedPreferences.OnSharedPreferenceChangeListener,
		            CommuDataExternalChangeListener,
					GlobalDefine
{

	public static int ENABLE_REAR_CAMERA_FEATURE					=	0;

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
		E_ParkingModeRecording,
		E_FileFormat,
		E_NORMALSENSOR1,
		E_NORMALSENSOR2,
		E_NORMALSENSOR3,
		E_PARKINGSENSOR1,
		E_PARKINGSENSOR2,
		E_PARKINGSENSOR3,
		E_MOTIONSENSOR,
		E_SPEEDALERT,
		E_ADAS_LDWS,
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

	private int mStorageType;
	private String mWifiIpStr;

	private String mFWModelName;

	private UploadAsyncTask mUploadAsyncTask = null;
	private boolean mGotoFileListBack = false;

	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference LEDRearCheckBox;
	private CheckBoxPreference LEDWifiCheckBox;

	private CustomListPreference	mLDWSSpeedList					= null;
	private CheckBoxPreference		mFVSACheckBox					= null;
	
	private INIFile iniConfig = null;
	private INIFile iniConfigOrg = null;

	private INIFile iniVersion = null;
	private INIFile iniVersionOrg = null;
	
	private CommuManager mCommuManager;

	final Handler uiHander;
	final Handler uiHandler;

	private int mConfigChangeCheck;


	private void setJapanMode(boolean isSelectJapanMode)
	{
		// Selecting this mode forces the record LED on and the other LEDs off, locks them, and
		// writes and saves the same values at once, so the file matches the checkboxes even if the
		// screen is cancelled.
		if(isSelectJapanMode == true)
		{
			LEDRecordStateCheckBox.setChecked(true);
			LEDNormalModeColorCheckBox.setChecked(false);
			LEDParkingModeColorCheckBox.setChecked(false);
			// The rear LED checkbox and its RearLED key are touched only when
			// ENABLE_REAR_CAMERA_FEATURE is nonzero.
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				LEDRearCheckBox.setChecked(false);
			}
			LEDWifiCheckBox.setChecked(false);

			LEDNormalModeColorCheckBox.setEnabled(false);
			LEDParkingModeColorCheckBox.setEnabled(false);
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				LEDRearCheckBox.setEnabled(false);
			}
			LEDWifiCheckBox.setEnabled(false);
			
			iniConfig.setStringProperty("Tab3", "RECLED", "1");
			iniConfig.setStringProperty("Tab3", "NORMALLED", "0");
			iniConfig.setStringProperty("Tab3", "PARKINGLED", "0");
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				iniConfig.setStringProperty("Tab3", "RearLED", "0");
			}
			iniConfig.setStringProperty("Tab3", "WifiLED", "0");
			
			iniConfig.save();
		}
		else
		{
			// Deselecting only unlocks the checkboxes. The values forced above stay until the user
			// changes them.
			LEDNormalModeColorCheckBox.setEnabled(true);
			LEDParkingModeColorCheckBox.setEnabled(true);
			if(ENABLE_REAR_CAMERA_FEATURE != 0)
			{
				LEDRearCheckBox.setEnabled(true);
			}
			LEDWifiCheckBox.setEnabled(true);
		}
	}

	/**
	 * The LDWS speed list and the FVSA checkbox are always enabled or disabled together.
	 */
	private void setADASEnable(boolean isEnable)
	{
		mLDWSSpeedList.setEnabled(isEnable);
		mFVSACheckBox.setEnabled(isEnable);
	}

	@Override
	public void finishPreferencePanel(Fragment caller, int resultCode, Intent resultData)
	{
	}

	/**
	 * The back key does nothing here. Leaving goes through the save or cancel paths, which decide
	 * what is saved and which result is returned.
	 */
	@Override
	public void onBackPressed()
	{
	}
	
	private void settingSave(int aStatus)
	{
		mConfigChangeCheck = aStatus;
		
		saveSetTimeInfo();
		
		// A non-null mWifiIpStr selects the upload path. Both files are saved locally first, and
		// the upload task then sends them.
		if(mWifiIpStr != null)
		{
			// Stamp the cloud settings version with the current UTC time before uploading
			SimpleDateFormat aDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The stamp is in UTC whatever the device zone is, formatted as year-month-day
			// hour:minute:second.
			aDataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			String aCloudUpdateTime = aDataFormat.format(new Date());
			
			iniConfig.setStringProperty("Cloud", "CloudSettingVersion", aCloudUpdateTime);

			iniConfig.save();
			iniVersion.save();

			mUploadAsyncTask = new UploadAsyncTask();
			mUploadAsyncTask.execute();
		}
		else
		{
			// Without an address, storage type 3 saves only the version file and returns result
			// 3004. The CHANGE_VERSION_FILE extra reports whether that file was changed. Every
			// other type saves only the settings file.
			if(mStorageType == 3)
			{
				iniVersion.save();
				Intent intent = new Intent();
				intent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
				setResult(3004, intent);
				finish();
			}
			else
			{
				iniConfig.save();
				finish();
			}
		}
	}
	
	private void showSaveOrCancelPopup()  
	{  
        View.OnClickListener o = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Choosing save from this prompt always passes -1, since no comparison was made on
				// this path.
				settingSave(-1);
			}
		};
		View.OnClickListener c = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Result 200000 is set only when mGotoFileListBack is true. Otherwise the screen
				// closes with no result set, and nothing is saved.
				if(mGotoFileListBack)
				{
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}
		};
		

		String aString = getString(R.string.save_changes);
		
    	CustomDialog customDialog = new CustomDialog(ConfigurationCLOUD_750GActMain.this, 0,
    			"", aString, o, c); 
    	customDialog.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));  
    	customDialog.setCancelable(true); 
    	customDialog.show();  		  
	}  

	private boolean ENABLE_SECOND_RENEWAL_FUNCTION 					= false;
	private boolean mIsChangeVersionFile 							= false;

	private void showSaveConfirmPopup(boolean aFull)
	{
		// With the second renewal flag off, no comparison runs. A full save goes straight to
		// settingSave(-1), and otherwise the user is asked.
		if(ENABLE_SECOND_RENEWAL_FUNCTION == false)
		{
			if(aFull == true)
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
		
		// Both the settings file and the version file are compared, and the larger of the two
		// results wins, so a change in either one triggers that file's stronger prompt.
		int result = new CompareINIFile(mFWModelName, iniConfigOrg, iniConfig).compare();
		int result1 = new CompareINIFile(mFWModelName, iniVersionOrg, iniVersion).compare();

		if(result < result1)
		{
			result = result1;
		}

		String aString = "";
		
		// A result of 0 means nothing changed: the screen closes without saving or uploading.
		if(result == 0)
		{
			if(mGotoFileListBack)
			{
				Intent intent = new Intent();
				setResult(200000, intent);
			}

			finish();
			return;
		}
		else if(result == 1)
		{
			// For a result of 1 on a full save, the prompt is skipped and the result is saved
			// directly. Higher results always ask first. A result outside 0 to 4 shows the dialog
			// with an empty message.
			if(aFull == true)
			{
				settingSave(1);
				return;
			}

			aString = getString(R.string.save_changes);
		}
		else if(result == 2)
		{
			aString = getString(R.string.please_note_Video_recording_will_be_paused);
		}
		else if(result == 4)
		{
			aString = getString(R.string.sdcard_reset_warning);
		}
		else if(result == 3)
		{
			aString = getString(R.string.wifi_auto_sync_summary);
		}
		
		// The compared result is captured here so the confirm button passes it on to settingSave,
		// which stores it in mConfigChangeCheck.
		final int r = result;  
        View.OnClickListener o = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				settingSave(r);
			}
		};
		View.OnClickListener c = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGotoFileListBack)
				{
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}
		};
		
		
		
    	CustomDialog customDialog = new CustomDialog(ConfigurationCLOUD_750GActMain.this, 0,
    			"", aString, o, c); 
    	customDialog.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));  
    	customDialog.setCancelable(true); 
    	customDialog.show();
	}
	
	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

	//class get http text file
	private class httpGetAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog				dialog;
		private MutableBoolean				cancel_oper = new MutableBoolean(false);
		private String strUrl;
		private int httpResult = -1;

		httpGetAsyncTask (){
			strUrl = "";
		}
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

			// The result stays -1 until the download returns. It is handed to
			// initMainConfiguration on the UI thread, so setUrl must be called before execute, or
			// an empty path is used.
			httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1L);

			return null;
		}

	}

	private class LanguageAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog				dialog;
		private MutableBoolean				cancel_oper = new MutableBoolean(false);
		private String						strLanguage;
		
		LanguageAsyncTask (){
			strLanguage = "";
		}
		
		public void setLanguage(String strTmp) {
			strLanguage = strTmp;
		}
		
		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);

			try  {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try  {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}

			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(ConfigurationCLOUD_750GActMain.this);
			dialog.setTitle(ConfigurationCLOUD_750GActMain.this.getString(R.string.in_processing));
			dialog.setMessage(ConfigurationCLOUD_750GActMain.this.getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();

			super.onPreExecute();
		}

		

		@Override
		protected Void doInBackground(Void... params) {
			
			int aRet = -1;
			
			try{
				
				// A null mCommuManager leaves aRet at -1, so this reports LanguageChangeFail
				// without touching the device.
				aRet = (mCommuManager == null) ? aRet : mCommuManager.setLanguage(strLanguage);
				
				if(aRet >= 0)
				{
					// After a successful change the connection is closed and the field set to
					// null, so later calls through the null check take the failure path. A timeout
					// while closing is only printed.
					if(mCommuManager != null)
					{
						try{
							mCommuManager.close();
							mCommuManager = null;
						}catch(CommuTimeoutException e) { e.printStackTrace(); }
					}

					Message msg = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "LanguageChangeSuccess");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);
				}
				else
				{
					Message msg = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "LanguageChangeFail");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);
				}

			} catch (CommuTimeoutException e) {

				e.printStackTrace();

				try {
					if (dialog!=null) {
						dialog.dismiss();
						dialog = null;
					}
				}catch(Exception e1){}

				Message msg = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);

				return null;

			} catch (CommuInvalidProtocolException e) {

				e.printStackTrace();

				try  {
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e1) {}

				Message msg = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			}

			try  {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}

			return null;
		}

	}
	
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> 
	{
		private ProgressDialog				dialog;
		private MutableBoolean				cancel_oper = new MutableBoolean(false);
		
		AutoSyncDateTimeAsyncTask (){
			
		}
		
		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);

			try  {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try  {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}

			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(ConfigurationCLOUD_750GActMain.this);
			dialog.setTitle(ConfigurationCLOUD_750GActMain.this.getString(R.string.in_processing));
			dialog.setMessage(ConfigurationCLOUD_750GActMain.this.getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();

			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			int aRet = -1;
			
			try{
				// Same flow as the language task: null manager means failure, success closes and
				// clears the connection, and protocol errors post CommuStreamError with mode 5.
				aRet = (mCommuManager == null) ? aRet : mCommuManager.setTime();
				
				if(aRet >= 0)
				{
					if(mCommuManager != null)
					{
						try{
							mCommuManager.close();
							mCommuManager = null;
						}catch(CommuTimeoutException e) { e.printStackTrace(); }
					}
					
					Message msg = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "AutoSyncSuccess");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);
				}
				else
				{
					Message msg = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "AutoSyncFail");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);
				}

			} catch (CommuTimeoutException e) {

				e.printStackTrace();

				try {
					if (dialog!=null) {
						dialog.dismiss();
						dialog = null;
					}
				}catch(Exception e1){}
				
				Message msg = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
				
				return null;

			} catch (CommuInvalidProtocolException e) {

				e.printStackTrace();

				try  {
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e1) {}

				Message msg = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
		    }
			
			try  {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}
			
			return null;
		}
		
	}

	private class UploadAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog				dialog;
		private MutableBoolean				cancel_oper = new MutableBoolean(false); 
	
		private boolean						mIsLoginRequired = false;
		
	
		UploadAsyncTask (){
			
		}
		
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
			
			PTA_Application.createCustomProgress(ConfigurationCLOUD_750GActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			int upload = 0;
			// The version file is uploaded only when it changed. upload starts at 0, so the
			// settings file is still uploaded when there is no version change. A failed version
			// upload skips the settings upload.
			if(mIsChangeVersionFile){
				upload = upload_blackvue_version();
			}
			
			if(upload >= 0){
				upload = upload_blackvue_config();
			}
	    	
			// A cancelled task posts no message at all, whichever way the upload went.
			if(cancel_oper.getBoolean())
			{
				return null;
			}
			
			if(upload < 0)
			{
				// Upload results are posted through uiHander, the other of the two handler fields.
				Message msg = uiHander.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "UploadFail");
				msg.setData(bundle);
				uiHander.sendMessage(msg);

				return null;
			}

			
			// After a one second pause, the settings are saved on the device. Errors from that
			// step are only printed, and UploadSuccess is still posted.
			if(mCommuManager!=null){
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

			Message msg = uiHander.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "UploadSuccess");
			msg.setData(bundle);
			uiHander.sendMessage(msg);

			return null;
		}
		
		
	}
}
