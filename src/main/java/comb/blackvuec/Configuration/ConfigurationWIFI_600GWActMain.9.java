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
 * Wi-Fi settings screen. It listens for preference edits and for communication events, and runs
 * device commands on background tasks that report back through UI handler messages.
 */
public class ConfigurationWIFI_600GWActMain extends AppCompatPreferenceActivity implements GlobalDefine
		, View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener 
{
	/**************************************/
	/***** Preference Category Defines ****/
	/**************************************/
	enum ENUM_INI_CATEGORY	{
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

	private CommuManager mCommuManager;

	private UploadAsyncTask mUploadAsyncTask = null;
	
	private String mWifiIpStr;

	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
	@Override
	protected void onDestroy() {

		// The preference screen may not be set, so check it before unregistering the preference
		// listener.
		if (getPreferenceScreen() != null)	{
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Cancelling with interruption set to true can break the upload task's one-second sleep.
		// Its result is then dropped because the cancel flag is checked.
		super.onPause();
		if(mUploadAsyncTask!=null){
			mUploadAsyncTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Sends the selected language to the device. On success it closes the connection and clears
	 * mCommuManager. Any later task that finds the manager null sends nothing and reports failure,
	 * because its result stays -1.
	 */
	private class LanguageAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strLanguage = "";
		public void setLanguage(String str){
			strLanguage = str;
		}
		@Override
		protected void onCancelled() {
			// After a cancel, onPostExecute is not called, so the dialog must be dismissed here.
			cancel_oper.setBoolean(true);
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog=null;
				}				
			}catch (Exception e){
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog=null;
				}				
			}catch (Exception e){
			}		
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ConfigurationWIFI_600GWActMain.this);
			dialog.setTitle(getString(R.string.in_processing));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			// Not cancelable, so the user cannot dismiss it while a device command is running.
			dialog.setCancelable(false);
			dialog.show();			
			super.onPreExecute();
		}
		
		
		@Override
		protected Void doInBackground(Void... params) {

			Message msg;
			Bundle bundle;				
			// Starts at -1 so that a missing manager counts as a failure.
			int nRet = -1;
			
			try {
				if(mCommuManager != null){
					nRet = mCommuManager.setLanguage(strLanguage);
				}
				// Any non-negative return value from the device counts as success.
				if (nRet >= 0) {
					try{
						if(mCommuManager != null){
							// A timeout while closing is only logged. Success is still reported.
							mCommuManager.close();
							mCommuManager = null;
						}
					} catch(CommuTimeoutException e) {
						e.printStackTrace();
					}
					msg = uiHandler.obtainMessage();
					bundle = new Bundle();
					bundle.putString("type", "LanguageChangeSuccess");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);	
				}
				else {
					msg = uiHandler.obtainMessage();
					bundle = new Bundle();
					bundle.putString("type", "LanguageChangeFail");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);					
				}
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				try{
					if (dialog != null) {
						dialog.dismiss();
						dialog=null;
					}				
				}catch (Exception e1){
				}
				msg = uiHandler.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				// Mode 5 is the same code that onExternalDataChanged forwards as a stream error.
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
				// The timeout path returns here. The protocol-error path continues to the final
				// dismiss, which does nothing because dialog is already null.
				return null;
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				try{
					if (dialog != null) {
						dialog.dismiss();
						dialog=null;
					}				
				}catch (Exception e1){
				}
				msg = uiHandler.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);		
			}
			try{
				if (dialog != null) {
					dialog.dismiss();
					dialog=null;
				}				
			}catch (Exception e){
			}
			
			return null;
		}		
	}
	
	
	/**
	 * Same flow as LanguageAsyncTask, but it sends setTime to sync the device clock.
	 */
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog=null;
				}				
			}catch (Exception e){
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog=null;
				}				
			}catch (Exception e){
			}		
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ConfigurationWIFI_600GWActMain.this);
			dialog.setTitle(getString(R.string.in_processing));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();			
			super.onPreExecute();
		}
		
		
		@Override
		protected Void doInBackground(Void... params) {

			Message msg;
			Bundle bundle;				
			int nRet = -1;
			
			try {
				if(mCommuManager != null){
					nRet = mCommuManager.setTime();
				}
				if (nRet >= 0) {
					try{
						if(mCommuManager != null){
							mCommuManager.close();
							mCommuManager = null;
						}
					} catch(CommuTimeoutException e) {
						e.printStackTrace();
					}
					msg = uiHandler.obtainMessage();
					bundle = new Bundle();
					bundle.putString("type", "AutoSyncSuccess");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);	
				}
				else {
					msg = uiHandler.obtainMessage();
					bundle = new Bundle();
					bundle.putString("type", "AutoSyncFail");
					msg.setData(bundle);
					uiHandler.sendMessage(msg);					
				}
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				try{
					if (dialog != null) {
						dialog.dismiss();
						dialog=null;
					}				
				}catch (Exception e1){
				}
				msg = uiHandler.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
				return null;
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				try{
					if (dialog != null) {
						dialog.dismiss();
						dialog=null;
					}				
				}catch (Exception e1){
				}
				msg = uiHandler.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", 5);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);		
			}
			try{
				if (dialog != null) {
					dialog.dismiss();
					dialog=null;
				}				
			}catch (Exception e){
			}
			
			return null;
		}		
	}		

	//}}} AsyncTask - AutoSyncDateTimeAsyncTask
	private class httpGetAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strUrl = "";
		private int httpResult = -1;

		public void setUrl(String url){
			strUrl = url;
		}

		@Override
		protected void onCancelled() {
			// Only sets the flag. After a cancel, onPostExecute does not run, so
			// initMainConfiguration is not called.
			cancel_oper.setBoolean(true);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so initMainConfiguration can touch views. It receives the
			// download result, which defaults to -1.
			initMainConfiguration(httpResult);
			super.onPostExecute(result);
		}

		@Override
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
	 * Forwards communication events to the UI thread as handler messages. Codes 1000 to 1005 are
	 * state changes and 2, 3, 4, 5 and 10 are stream errors. Any other code is ignored.
	 */
	@Override
	public void onExternalDataChanged(int commuMode, int arg1, int arg2) {
		switch(commuMode)
		{
			// communication state changes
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
				bundle.putInt("mode", commuMode);

				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			} break;

			// communication stream errors
			case 2:
			case 3:
			case 10:
			case 4:
			case 5:

			{
				Message msg = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "CommuStreamError");
				bundle.putInt("mode", commuMode);

				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			} break;
		}
	}
	

	private class UploadAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private boolean mIsLoginRequired = false;
		private boolean mFileListSuccess = false;

		public boolean isFileListFinished() {
			return mFileListSuccess;
		}
		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			
			// Exactly one of onCancelled or onPostExecute runs for each task, so the progress
			// dialog is destroyed once.
			PTA_Application.destroyCustomProgress();
     
		}

		@Override
		protected void onPostExecute(Void result) {
			
			PTA_Application.destroyCustomProgress();
     
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			PTA_Application.createCustomProgress(ConfigurationWIFI_600GWActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Message msg;
			Bundle bundle;			
			int nRet = -1;

			nRet = upload_blackvue_config();
		    
		    // If the task was cancelled during the upload, no result message is sent.
		    if(cancel_oper.getBoolean())
			{
				return null;
			}
			
			// A negative result means the upload failed, and saveSetting is skipped.
			if(nRet < 0)
			{
				msg = uiHander.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "UploadFail");
				msg.setData(bundle);
				uiHander.sendMessage(msg);
			}
			else {
				if(mCommuManager != null){
					try {
						// Waits one second after a successful upload before asking the device to
						// save.
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// Errors from saveSetting are only logged. UploadSuccess is still sent.
					try {
						mCommuManager.saveSetting();
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
					}
				}
				msg = uiHander.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "UploadSuccess");
				msg.setData(bundle);
				uiHander.sendMessage(msg);
		    }
			return null;
		}		
	}


}
