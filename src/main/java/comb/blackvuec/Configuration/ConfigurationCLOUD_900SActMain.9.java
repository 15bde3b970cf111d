package comb.blackvuec.Configuration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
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

public class ConfigurationCLOUD_900SActMain extends AppCompatPreferenceActivity implements
		View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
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
	}

	private CommuManager		mCommuManager;


	private UploadAsyncTask mUploadAsyncTask = null;
	private int	mConfigChangeCheck;
	private boolean mGotoFileListBack = false;

	private int mStorageType;
	private String mWifiIpStr;

	private CheckBoxPreference LEDRearCheckBox;
	private CheckBoxPreference LEDWifiCheckBox;
	private String mFWModelName;

	public static int ENABLE_REAR_CAMERA_FEATURE = 0;

	// assigned in the constructor
	final Handler uiHander;

	/**
	 * Japan mode fixes the LED settings and writes them to the config at once. Leaving Japan mode
	 * only re-enables the boxes; it does not restore earlier checks or ini values.
	 */
	private void setJapanMode(boolean isJapan) {
		if(isJapan) {
			LEDRecordStateCheckBox.setChecked(true);
			LEDNormalModeColorCheckBox.setChecked(false);
			LEDParkingModeColorCheckBox.setChecked(false);
			// The rear LED box and its RearLED key are touched only when the rear camera feature
			// is on.
			if (ENABLE_REAR_CAMERA_FEATURE != 0) {
				LEDRearCheckBox.setChecked(false);
			}
			LEDWifiCheckBox.setChecked(false);
			LEDNormalModeColorCheckBox.setEnabled(false);
			LEDParkingModeColorCheckBox.setEnabled(false);
			if (ENABLE_REAR_CAMERA_FEATURE != 0) {
				LEDRearCheckBox.setEnabled(false);
			}
			LEDWifiCheckBox.setEnabled(false);

			iniConfig.setStringProperty("Tab3", "RECLED", "1");
			iniConfig.setStringProperty("Tab3", "NORMALLED", "0");
			iniConfig.setStringProperty("Tab3", "PARKINGLED", "0");
			if (ENABLE_REAR_CAMERA_FEATURE != 0) {
				iniConfig.setStringProperty("Tab3", "RearLED", "0");
			}
			iniConfig.setStringProperty("Tab3", "WifiLED", "0");
			iniConfig.save();

		}else{
			LEDNormalModeColorCheckBox.setEnabled(true);
			LEDParkingModeColorCheckBox.setEnabled(true);
			if (ENABLE_REAR_CAMERA_FEATURE != 0) {
				LEDRearCheckBox.setEnabled(true);
			}
			LEDWifiCheckBox.setEnabled(true);
		}
	}

	private class UploadAsyncTask extends AsyncTask<Void, String, Void>
	{
		private MutableBoolean cancel_oper = new MutableBoolean(false);		
		private ProgressDialog dialog;
		private boolean mIsLoginRequired = false;
		private boolean mFileListSuccess = false;
		
		public boolean isFileListFinished()
		{
			return mFileListSuccess;
		}
		
		@Override
		protected void onCancelled()
		{
			// Marks the task cancelled and removes the shared progress shown in onPreExecute.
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
			PTA_Application.createCustomProgress(ConfigurationCLOUD_900SActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
			
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			// The cancel flag is checked only here, so a cancel after this point does not stop the
			// upload already under way.
			if (cancel_oper.getBoolean())
				return null;

			int res_version = 0;		// returned value from upload_blackvue_version()
			int res_configuration = 0;	// returned value from upload_blackvue_config()
			int res_save = 0;			// returned value from saveSetting()
			int res = 1;				// 0 = fail, 1 = success

			if (mCommuManager != null)
			{
				try
				{
					// Waits one second before reconnecting; an interrupt is only logged and the
					// upload goes ahead.
					Thread.sleep(1000);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				
				try
				{
					// Each step runs only if the previous one returned a non-negative value; a
					// negative result is carried forward, so res_save ends negative and the task
					// reports UploadFail.
					if(PTA_Application.reconnect(mCommuManager, mWifiIpStr))
					{
						// The version file is uploaded only when it changed; otherwise res_version
						// stays 0 and the config upload still runs.
						if (mIsChangeVersionFile) {
							//set version file
							res_version = upload_blackvue_version();
						}

						if(res_version >= 0){
							res_configuration = upload_blackvue_config();   // upload blackvue config file
						}
						else {
							res_configuration = res_version;
						}

						if( res_configuration >= 0)
							res_save = mCommuManager.saveSetting();
						else {
							res_save = -1;
						}

						if(res_save < 0)	res = 0;
						else	res = 1;
					}
					else
						res = 0;
				}
				catch (CommuTimeoutException e)
				{
					res = 0;
				}
				catch (CommuInvalidProtocolException e)
				{
					res = 0;
				}
			}
			
			// Upload results are posted to uiHander, not uiHandler, which the language and
			// time-sync tasks use.
			if(res != 0)
			{
				Message message = uiHander.obtainMessage();
				Bundle bundle = new Bundle();			
				bundle.putString("type", "UploadSuccess");
				message.setData(bundle);
				uiHander.sendMessage(message);
			}
			else
			{
				Message message = uiHander.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "UploadFail");
				message.setData(bundle);
				uiHander.sendMessage(message);			
			}
			
			return null;
		}	
	}
	
	// assigned in the constructor
	final Handler uiHandler;

	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;

	/**
	 * result is the comparison level from showSaveConfirmPopup, or -1 when saving without a
	 * comparison. With a Wi-Fi address the settings are saved and uploaded; without one they are
	 * only saved locally before the screen closes.
	 */
	private void settingSave(int result)
	{
		mConfigChangeCheck = result;
		saveSetTimeInfo();
		if(mWifiIpStr != null) {
			// Stamped in UTC as "yyyy-MM-dd HH:mm:ss", so the value does not depend on the phone's
			// time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			String formatDate = sdf.format( new Date());

			iniConfig.setStringProperty("Cloud", "CloudSettingVersion", formatDate);
			iniConfig.save();
			iniVersion.save();

			mUploadAsyncTask = new UploadAsyncTask();
			mUploadAsyncTask.execute();
		} else {
			// This storage type saves only the version file and returns 3004 with
			// CHANGE_VERSION_FILE, so the caller decides what to do with the change.
			if(mStorageType == 3)
			{
				iniVersion.save();

				Intent intent = new Intent();
				intent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
				setResult(3004, intent);
				finish();
			}
			else {
				iniConfig.save();
				finish();
			}
		}
	}
	
	private void showSaveOrCancelPopup()
	{		
		View.OnClickListener saveListener = new View.OnClickListener()
		{			
			public void onClick(View v)
			{		
				settingSave(-1);
			}			
		};

		View.OnClickListener cancelListener = new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				// Coming from the file list, 200000 tells the caller the screen closed without
				// saving.
				if(mGotoFileListBack)
				{
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}			
		};
		
		String message = getString(R.string.save_changes);
		CustomDialog mCustomDialog = new CustomDialog( this, 0, "", message, saveListener, cancelListener);
		mCustomDialog.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));
		mCustomDialog.setCancelable(true);
		mCustomDialog.show();
	}



	@Override
	public void setPreferenceScreen(PreferenceScreen preferenceScreen)
	{
		super.setPreferenceScreen(preferenceScreen);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && preferenceScreen != null)
		{ // API Level 26 이상(Android 8.0 이상)
			// item 아이콘을 사용하지 않도록 할 경우, true
			boolean doNotUseIcon = true;
			int pCount = preferenceScreen.getPreferenceCount();
			// Only direct children of the screen are adjusted; preferences nested inside
			// categories keep their icon space.
			for (int i = 0; i < pCount; i++)
			{
				Preference p = preferenceScreen.getPreference(i);
				p.setIconSpaceReserved(!doNotUseIcon);
			}
		}
	}
	
	/**
	 * With the renewal flag off, no comparison is made: a passing compatibility check saves at
	 * once, otherwise the user is asked.
	 */
	private void showSaveConfirmPopup(boolean isFwVersionCompatibilityPass) {
		int result = 0;

		if (!ENABLE_SECOND_RENEWAL_FUNCTION) {
			if (isFwVersionCompatibilityPass)
					settingSave(-1);
			else
				showSaveOrCancelPopup();

			return;
		}

		// Time info is written before comparing, so it is part of the compared data.
		saveSetTimeInfo();

		// the larger of the config and version comparison results decides the prompt
		CompareINIFile compIniConfig = new CompareINIFile(mFWModelName, iniConfigOrg, iniConfig);
		CompareINIFile compIniVersion = new CompareINIFile(mFWModelName, iniVersionOrg, iniVersion);

		result = compIniConfig.compare();
		int versionResult = compIniVersion.compare();
		// Takes the higher of the two results, e.g. config 1 and version 2 gives 2, so the
		// stronger warning wins.
		result = versionResult > result ? versionResult : result;

		// 0 means nothing changed, so the screen closes without saving.
		if(result == 0){
			if (mGotoFileListBack)
			{
				Intent intent = new Intent();
				setResult(200000, intent);
			}
			finish();
			return;
		}

		// A result outside 1 to 4 leaves this empty, and the dialog shows no message.
		String settingChangeDialogMessage = "";

		// Level 1 with a passing compatibility check saves without asking; every higher level
		// always asks first.
		if(result == 1){
			if(isFwVersionCompatibilityPass)
			{
				settingSave(result);
				return;
			}
			else {
				settingChangeDialogMessage = getString(R.string.save_changes);
			}
		}
		else if (result == 2) {
			settingChangeDialogMessage = getString(R.string.please_note_Video_recording_will_be_paused);
		}
		else if (result == 4) {
			settingChangeDialogMessage = getString(R.string.sdcard_reset_warning);
		}
		else if (result == 3) {
			settingChangeDialogMessage = getString(R.string.wifi_auto_sync_summary);
		}

		final int resultFinal = result;

		View.OnClickListener saveListener = new View.OnClickListener()
		{
			public void onClick(View v) {
				settingSave(resultFinal);
			}
		};

		View.OnClickListener cancelListener = new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				// Coming from the file list, 200000 tells the caller the screen closed without
				// saving.
				if (mGotoFileListBack)
				{
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}			
		};
		
		CustomDialog mCustomDialog = new CustomDialog( this, 0, "", settingChangeDialogMessage, saveListener, cancelListener);
		mCustomDialog.setButtonText(getString(R.string.save_settings), getString(R.string.str_no));
		mCustomDialog.setCancelable(true);
		mCustomDialog.show();
	}

	private INIFile iniConfigOrg = null;
	private INIFile iniConfig = null;
	private INIFile iniVersionOrg = null;
	private INIFile iniVersion = null;
	private boolean ENABLE_SECOND_RENEWAL_FUNCTION = false;


	private boolean mIsChangeVersionFile = false;

	private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);		

		private String strUrl = "";
		private int httpResult = -1;

		public void setUrl(String url){
			strUrl = url;
		}

		@Override
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
		}
		
		/**
		 * Runs on the UI thread with the download result; httpResult stays -1 if the download
		 * never set it. A cancelled task skips this, so initMainConfiguration is not called.
		 */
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

			// Fetches net_config.ini from the camera at mWifiIpStr.
			httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);

			return null;
		}
	}

	private class LanguageAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);		

		private String strLanguage = "";
		
		public void setLanguage(String lang)
		{
			strLanguage = lang;
		}

		@Override
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}catch (Exception e){}
		}

		@Override
		protected void onPostExecute(Void result) {
			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e)
			{
				
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			
			dialog = new ProgressDialog(ConfigurationCLOUD_900SActMain.this);
			dialog.setTitle(getString(R.string.in_processing));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();


			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			int res = -1;

			try
			{
				// After a successful language change the connection is closed and mCommuManager
				// set to null, so later tasks on this screen see no manager.
				res = (mCommuManager != null) ? mCommuManager.setLanguage(strLanguage) : -1;
				if(res >= 0)
				{
					if(mCommuManager != null)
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

					Message message = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();			
					bundle.putString("type", "LanguageChangeSuccess");
					message.setData(bundle);
					uiHandler.sendMessage(message);
				}			
				else
				{
					Message message = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();			
					bundle.putString("type", "LanguageChangeFail");
					message.setData(bundle);
					uiHandler.sendMessage(message);
				}
			}
			catch (CommuTimeoutException e)
			{
				// A timeout returns here, while an invalid-protocol error falls through to the
				// shared dismissal below; both report CommuStreamError with mode 5.
				e.printStackTrace();
				try
				{
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				}
				catch (Exception ex)
				{

				}
				Message message = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();			
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				message.setData(bundle);
				uiHandler.sendMessage(message);
				return null;
			}
			catch (CommuInvalidProtocolException e)
			{
				e.printStackTrace();
				try
				{
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				}
				catch (Exception ex)
				{
					
				}
				Message message = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();			
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				message.setData(bundle);
				uiHandler.sendMessage(message);
			}
			
			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e)
			{

			}
			return null;
		}	
	}
	
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);		

		@Override
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e){}
		}

		@Override
		protected void onPostExecute(Void result) {
			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e)
			{
				
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			
			dialog = new ProgressDialog(ConfigurationCLOUD_900SActMain.this);
			dialog.setTitle(getString(R.string.in_processing));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();


			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			int res = -1;

			try
			{
				// After a successful time sync the connection is closed and mCommuManager set to
				// null, the same as for a language change.
				res = (mCommuManager != null) ? mCommuManager.setTime() : -1;
				if(res >= 0)
				{
					if(mCommuManager != null)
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

					Message message = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();			
					bundle.putString("type", "AutoSyncSuccess");
					message.setData(bundle);
					uiHandler.sendMessage(message);
				}			
				else
				{
					Message message = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();			
					bundle.putString("type", "AutoSyncFail");
					message.setData(bundle);
					uiHandler.sendMessage(message);
				}
			}
			catch (CommuTimeoutException e)
			{
				// A timeout returns here, while an invalid-protocol error falls through to the
				// shared dismissal below; both report CommuStreamError with mode 5.
				e.printStackTrace();
				try
				{
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				}
				catch (Exception ex)
				{

				}
				Message message = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();			
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				message.setData(bundle);
				uiHandler.sendMessage(message);
				return null;
			}
			catch (CommuInvalidProtocolException e)
			{
				e.printStackTrace();
				try
				{
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				}
				catch (Exception ex)
				{
					
				}
				Message message = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();			
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				message.setData(bundle);
				uiHandler.sendMessage(message);
			}
			
			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e)
			{

			}
			return null;
		}	
	}
	

	/**
	 * Required by View.OnClickListener; clicks on this screen are handled by the dialog listeners
	 * instead.
	 */
	@Override
	public void onClick(View arg0){
	}


	/**
	 * Required by DialogInterface.OnClickListener; no dialog on this screen routes its buttons
	 * here.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	
}
