/*
 * Preference screen for configuring a dashcam over Wi‑Fi, where device work runs in AsyncTasks and
 * every outcome is reported by posting a Message to a UI handler, with a Bundle holding a "type"
 * string and sometimes an int "mode". The tasks share mCommuManager: the language and time-sync
 * tasks close it and set it to null after success, so later tasks skip their device calls. The
 * download task reads mWifiIpStr and hands its result to initMainConfiguration. Device events that
 * arrive through onExternalDataChanged are turned into the same message format. onPause cancels
 * any running upload, and onDestroy detaches the preference listener.
 */
package comb.blackvuec.Configuration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import comb.android.common.MutableBoolean;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;

public class ConfigurationWIFI_750LWActMain
	extends AppCompatPreferenceActivity
	implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	/**
	 * Log tag, used by the upload task before each saveSetting call.
	 */
	private static final String TAG = ConfigurationWIFI_750LWActMain.class.getSimpleName();
	/**
	 * Shared device session; null means no session, and every task checks for null before using
	 * it.
	 */
	private CommuManager mCommuManager;
	/**
	 * Host passed as the first argument of the net_config.ini download.
	 */
	private String mWifiIpStr;
	/**
	 * Kept so that onPause can cancel a running upload; null when none has been started.
	 */
	private UploadAsyncTask mUploadAsyncTask = null;
	
	@Override
	protected void onDestroy()
	{
		// The null check skips detaching the listener when no preference screen has been set.
		if (null != getPreferenceScreen())
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	/** Called when the activity is paused. */
	@Override protected void onPause()
	{
		super.onPause();
		// Cancelling sets the task's cancel flag through onCancelled, so doInBackground stops
		// after its first upload and posts no message; the interrupt also cuts short any sleep in
		// the retry steps.
		if (null != mUploadAsyncTask) mUploadAsyncTask.cancel(true);
	}
	
	/** Called when the activity is resumed. */	
	@Override protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Required by DialogInterface.OnClickListener; dialog clicks are ignored.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
	}
	
	/**
	 * Required by View.OnClickListener; view clicks are ignored.
	 */
	@Override
	public void onClick(View v) 
	{
	}
	
	/**
	 * Downloads net_config.ini from strUrl on host mWifiIpStr and passes the int result to
	 * initMainConfiguration on the UI thread; setUrl must be called before execute.
	 */
	private class httpGetAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		private String strUrl = "";
		/**
		 * Stays -1 until doInBackground assigns it; a cancelled task runs onCancelled instead of
		 * onPostExecute, so this value is never delivered.
		 */
		private int httpResult = -1;
		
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
			httpResult = download_from_http_with_auth(mWifiIpStr,strUrl,"net_config.ini",0,-1L);
			return null;
		}

		
	}
	
	/**
	 * Sends the language set by setLanguage to the device and posts LanguageChangeSuccess,
	 * LanguageChangeFail or CommuStreamError, with a progress dialog shown for the whole time.
	 */
	private class LanguageAsyncTask extends AsyncTask<Void, String, Void>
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
			PTA_Application.createCustomProgress(ConfigurationWIFI_750LWActMain.this,getString(R.string.data_uploading),getString(R.string.please_wait));
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			// Starts at -1, so a null manager ends in LanguageChangeFail.
			int nLang = -1;
			if(null!=mCommuManager)
			{
				try
				{
					nLang = mCommuManager.setLanguage(strLanguage);
				}
				catch (CommuTimeoutException e)
				{
					e.printStackTrace();
					// A timeout and a protocol error both post CommuStreamError with mode 5, the
					// same message stream-error code 5 produces in onExternalDataChanged, and
					// return before any success or fail message.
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
					Message message = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "CommuStreamError");
					bundle.putInt("mode", 5);
					message.setData(bundle);
					uiHandler.sendMessage(message);
					return null;
				}
			}
			
			// Any non-negative result counts as success; the session is closed before success is
			// posted.
			if(0<=nLang)
			{
				if (null != mCommuManager)
				{
					try
					{
						mCommuManager.close();
						// Runs only if close does not throw, so after a close timeout the manager
						// stays set while success is still posted.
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
			

			return null;
		}		
	}
	
	/**
	 * Asks the device to set its time and reports AutoSyncSuccess, AutoSyncFail or
	 * CommuStreamError, in the same order of steps as the language task.
	 */
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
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
			PTA_Application.createCustomProgress(ConfigurationWIFI_750LWActMain.this,getString(R.string.data_uploading),getString(R.string.please_wait));
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			// Starts at -1, so a null manager ends in AutoSyncFail.
			int nSync = -1;
			if(null!=mCommuManager)
			{
				try
				{
					nSync = mCommuManager.setTime();
				}
				catch (CommuTimeoutException e)
				{
					e.printStackTrace();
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
					Message message = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type", "CommuStreamError");
					bundle.putInt("mode", 5);
					message.setData(bundle);
					uiHandler.sendMessage(message);
					return null;
				}
			}
			
			// As with the language change, the session is closed and cleared only on a
			// non-negative result.
			if(0<=nSync)
			{
				if (null != mCommuManager)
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

			return null;
		}		
	}
	
	/**
	 * Uploads the configuration, then asks the device to save it and retries until saveSetting
	 * returns 1, posting UploadSuccess or UploadFail.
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
			PTA_Application.createCustomProgress(ConfigurationWIFI_750LWActMain.this,getString(R.string.data_uploading),getString(R.string.please_wait));
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... paramArrayOfParams) 
		{
		
			// A negative result means the upload failed, and the save step is skipped.
			int uploadSuccess = upload_blackvue_config();
			// Set when onPause cancels the task, so a cancelled upload posts neither success nor
			// failure.
			if (cancel_oper.getBoolean()) return null;
			if (uploadSuccess < 0)
			{
				Message message = uiHander.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "UploadFail");
				message.setData(bundle);
				uiHander.sendMessage(message);
			}
			else
			{				
				if(null!=mCommuManager)
				{
					// Stays 0 when saveSetting throws, so an exception counts as not saved; only 1
					// counts as saved.
					int nConState = 0;
					try
					{
						Log.e(TAG,"saveSetting");
						nConState = mCommuManager.saveSetting();
					} 
					catch (CommuTimeoutException e) 
					{
						e.printStackTrace();
					}
					catch (CommuInvalidProtocolException e) 
					{
						e.printStackTrace();
					}
					
					// First retry: waits 3 s and saves again without re-uploading.
					if(1!=nConState)
					{
						try
						{
							Thread.sleep(3000);
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
						
						try
						{
							Log.e(TAG,"saveSetting");
							nConState = mCommuManager.saveSetting();
						} 
						catch (CommuTimeoutException e) 
						{
							e.printStackTrace();
						}
						catch (CommuInvalidProtocolException e) 
						{
							e.printStackTrace();
						}
					}	
					
					// Up to three more rounds, each waiting 1 s, uploading again and saving again.
					// At worst saveSetting runs five times with about 6 s of sleeping in all; the
					// re-upload results are ignored.
					int nTryCnt = 0;
					while(1!=nConState && nTryCnt < 3)
					{					
						try
						{
							Thread.sleep(1000);
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
						
						upload_blackvue_config();
						try
						{
							Log.e(TAG,"saveSetting");
							nConState = mCommuManager.saveSetting();
						} 
						catch (CommuTimeoutException e) 
						{
							e.printStackTrace();
						}
						catch (CommuInvalidProtocolException e) 
						{
							e.printStackTrace();
						}
						nTryCnt++;
					}					
					
					// Still not 1 after every retry, so the task reports failure and returns
					// before the success message.
					if(1!=nConState)
					{
						Message message = uiHander.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("type", "UploadFail");
						message.setData(bundle);
						uiHander.sendMessage(message);
						return null;
					}
				}
				
				// Also reached when mCommuManager is null, so success then rests on the upload
				// alone.
				Message message = uiHander.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "UploadSuccess");
				message.setData(bundle);
				uiHander.sendMessage(message);
			}
			return null;
		}
	}

	
	@Override
	public void onExternalDataChanged(int type, int subtype, int len)
	{
		
		// Codes 1000 to 1005 become CommuStateChanged and codes 2, 3, 4, 5 and 10 become
		// CommuStreamError, each with the raw code as "mode"; any other code is dropped without a
		// message.
		switch(type)
		{
		// communication state changes
		case 1000:
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
		{
			Message message = uiHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "CommuStateChanged");
			bundle.putInt("mode", type);
			message.setData(bundle);
			uiHandler.sendMessage(message);
			break;
		}
		// stream errors
		case 2:
		case 3:
		case 10:
		case 4:
		case 5:
		{
			Message message = uiHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "CommuStreamError");
			bundle.putInt("mode", type);
			message.setData(bundle);
			uiHandler.sendMessage(message);
			break;
		}
		}
	}
	
	/**
	 * Category constants; the ordinals follow the order of declaration, so inserting or reordering
	 * entries changes the ordinal of every entry after that point.
	 */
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
		E_Brightness_Rear,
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
		E_SPEAKEROUT,
		E_VOLUME,
		E_AVOUT,
		E_USERINFO,
		E_AUTH_LOGIN_INFO,
		E_AUTORUN,
		E_ScreenBrightness,
		E_ScreenOnTime,
		E_RearMirror,
		E_BatterySaveMode,
		E_SafetyVoltage,
		E_SafetyTime,
		E_SafetyFormatPeriod,
		E_LanguageSelect
	}
	
	
}
