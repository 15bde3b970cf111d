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

/**
 * Settings screen activity: lifecycle handling, external comm-state callbacks,
 * and the background tasks for language change, clock sync, config upload
 * and config download.
 */
public class ConfigurationWIFI_550GWIIActMain extends AppCompatPreferenceActivity
	implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	private String mFWConfVersionName;
	private String mFWModelName;
	private String mWifiIpStr;

	private CommuManager mCommuManager;

	private UploadAsyncTask mUploadAsyncTask = null;


	@Override
	public void finish()
	{
		// Without an IP, model name, config version and manager there is no session to leave, so
		// the activity just closes.
		if((mWifiIpStr == null) || (mFWModelName == null) || (mFWConfVersionName == null) || (mCommuManager == null) )
		{
			super.finish();
			return;
		}
		int res = 0;

		// Leaving settings mode is best effort: a timeout, protocol error or negative result still
		// ends in super.finish(), so every path closes the activity.
		try {
			// This is skipped once the language or clock task has closed the manager and set it to
			// null.
			res = mCommuManager.enterSetting(false);
		} catch (CommuTimeoutException e) {
			e.printStackTrace();
			super.finish();
			return;
		} catch (CommuInvalidProtocolException e) {
			e.printStackTrace();
			super.finish();
			return;
		}
		if(res < 0)
		{
			super.finish();
			return;
		}
		super.finish();
	}

	@Override
	protected void onDestroy()
	{
		if(getPreferenceScreen() != null)
		{
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0)
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

	@Override
	protected void onPause()
	{		
		super.onPause();

		// Only the upload task is cancelled when the screen pauses; the other tasks run on until
		// they finish.
		if(mUploadAsyncTask != null)
		{
			mUploadAsyncTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onExternalDataChanged(int column_id, int one, int two)
	{
		// Values 1000 to 1005 are reported as state changes and 2, 3, 4, 5 and 10 as stream
		// errors; any other id is ignored. The message is handed to uiHandler, which processes it
		// on that handler's thread.
		switch(column_id)
		{
		case 1000:
        case 1001:
        case 1002:
        case 1003:
        case 1004:
        case 1005:
        	{
        		Message m = uiHandler.obtainMessage();

				Bundle b = new Bundle();
				b.putString("type", "CommuStateChanged");
				b.putInt("mode", column_id);
				m.setData(b);
				uiHandler.sendMessage(m);
        	}
        	break;        	
        	
		case 2:
        case 3:
        case 4:
        case 5:
        case 10:
        {
			Message m = uiHandler.obtainMessage();

			Bundle b = new Bundle();
			b.putString("type", "CommuStreamError");
			b.putInt("mode", column_id);
			m.setData(b);
			uiHandler.sendMessage(m);
        }
        	break;
		}        
	}


	private class httpGetAsyncTask extends AsyncTask<Void, String, Void> 
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String  strUrl = "";
		private int httpResult = -1;
		public void setUrl(String url)
		{
			strUrl = url;
		}

		/**
		 * AsyncTask skips onPostExecute after a cancel, so initMainConfiguration then never
		 * receives httpResult.
		 */
		protected void onPostExecute(Void result) 
		{
			initMainConfiguration(httpResult);
			super.onPostExecute(result);
		}
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		protected Void doInBackground(Void... a) 
		{			
			// The result, -1 until the download returns, is handed to initMainConfiguration on the
			// UI thread.
			httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1);
			return null;
		}

		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
		}
	}   

	private class UploadAsyncTask extends AsyncTask<Void, String, Void> 
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private boolean mIsLoginRequired = false;
		private boolean mFileListSuccess = false;
		
		/**
		 * Nothing in this task sets the flag, so this always returns false.
		 */
		public boolean isFileListFinished()
		{
			return mFileListSuccess;
			
		}
		protected void onPostExecute(Void result) 
		{			
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(result);
		}
		protected void onPreExecute() 
		{	
			PTA_Application.createCustomProgress(ConfigurationWIFI_550GWIIActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
			super.onPreExecute();
		}
		protected Void doInBackground(Void... a) 
		{
			int res = upload_blackvue_config();

			// The flag can only take effect after upload_blackvue_config returns, because a
			// running upload is not checked midway. Once cancelled, the task posts neither
			// UploadFail nor UploadSuccess.
			if(cancel_oper.getBoolean())
			{
				return null;
			}

			if(res < 0)
			{
				Message m = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "UploadFail");
				m.setData(b);
				uiHander.sendMessage(m);
			}

			else
			{
				// UploadSuccess is posted whenever the upload returned zero or more, even if
				// saveSetting throws or mCommuManager is null.
				if(mCommuManager != null)
				{
					try {
						// If cancel(true) interrupts this sleep, the exception is caught and
						// saveSetting is still called.
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						mCommuManager.saveSetting();
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
					}					
				}
				
				Message m = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "UploadSuccess");
				m.setData(b);
				uiHander.sendMessage(m);
			}
			return null;
		}

		/**
		 * The flag is set here, on the UI thread, and read by doInBackground on the worker thread.
		 */
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}   
	}  
	
	private class LanguageAsyncTask extends AsyncTask<Void, String, Void> 
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strLanguage = "";
		
		public void setLanguage(String language)
		{
			strLanguage = language;
		}
		
		protected void onPostExecute(Void result) 
		{
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(result);
		}
		protected void onPreExecute() 
		{	
			PTA_Application.createCustomProgress(ConfigurationWIFI_550GWIIActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
			super.onPreExecute();
		}
		protected Void doInBackground(Void... a) 
		{
			int res = -1;

			try {
				// A null manager counts as a failure (-1) and gives LanguageChangeFail, not a
				// stream error.
				res = (mCommuManager == null)?-1:mCommuManager.setLanguage(strLanguage);
				if(res >= 0)
				{			
					if (mCommuManager != null)
					{
						try {
							// After a successful change the connection is closed and the field
							// cleared, so finish() no longer sends enterSetting(false). If close
							// times out, the field keeps the manager.
							mCommuManager.close();
							mCommuManager = null;
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						}
					}

					Message m = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "LanguageChangeSuccess");
					m.setData(b);
					uiHandler.sendMessage(m);

					return null;
				}
				else
				{
					Message m = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "LanguageChangeFail");
					m.setData(b);
					uiHandler.sendMessage(m);

					return null;
				}

			} catch (CommuTimeoutException e1) {
				e1.printStackTrace();
				Message m = uiHandler.obtainMessage();

				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				m.setData(b);
				uiHandler.sendMessage(m);

				return null;
			} catch (CommuInvalidProtocolException e1) {
				e1.printStackTrace();
				Message m = uiHandler.obtainMessage();

				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				m.setData(b);
				uiHandler.sendMessage(m);

				return null;
			}

		}

		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}   
	}  
	
	
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> 
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		protected void onPostExecute(Void result) 
		{
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(result);
		}
		protected void onPreExecute() 
		{	
			PTA_Application.createCustomProgress(ConfigurationWIFI_550GWIIActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
			super.onPreExecute();
		}
		protected Void doInBackground(Void... a) 
		{
			int res = -1;

			try {
				// Uses the same rules as the language task: a null manager means AutoSyncFail, and
				// success closes the manager and sets it to null.
				res = (mCommuManager == null)?-1:mCommuManager.setTime();
				if(res >= 0)
				{			
					if (mCommuManager != null)
					{
						try {
							mCommuManager.close();
							mCommuManager = null;
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						}
					}

					Message m = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AutoSyncSuccess");
					m.setData(b);
					uiHandler.sendMessage(m);

					return null;
				}
				else{
					Message m = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AutoSyncFail");
					m.setData(b);
					uiHandler.sendMessage(m);

					return null;
				}

			} catch (CommuTimeoutException e1) {
				e1.printStackTrace();
				Message m = uiHandler.obtainMessage();

				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				m.setData(b);
				uiHandler.sendMessage(m);

				return null;
			} catch (CommuInvalidProtocolException e1) {
				e1.printStackTrace();
				Message m = uiHandler.obtainMessage();

				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				m.setData(b);
				uiHandler.sendMessage(m);

				return null;
			}

		}

		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}   
	}  

	enum ENUM_INI_CATEGORY {		
		E_BlackVuePlayer, 
		E_BlackVueWiFiSignal, 
		E_AppAutoRotation, 
		E_SWPlayer,
		E_TimeZone, 
		E_ImageSetting, 
		E_VideoQuality, 
		E_NightVision, 
		E_Brightness, 
		E_NormalRecord,
		E_VoiceRecord, 
		E_RearCameraPower, 
		E_RearCameraRecord, 
		E_RearCameraRotateRecord,
		E_DateDisplay,
		E_SpeedUnit,
		E_NormalRecordTime,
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
		E_ENDVOICE,
		E_SPEEDALERTVOICE,
		E_CLOUDVOICE,
		E_VOLUME,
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
		E_PSensor_Setting,
		};
}
