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

public class ConfigurationCLOUD_650SActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
	private CommuManager mCommuManager;
	private int mStorageType;
	private String mWifiIpStr;
	private UploadAsyncTask mUploadAsyncTask = null;
	private boolean mGotoFileListBack = false;
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;
	private boolean mIsChangeVersionFile = false;

	
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
	    private MutableBoolean cancel_oper = new MutableBoolean(false);


	    @Override
	    protected void onCancelled() {
	    	cancel_oper.setBoolean(true);
	        //
	        try {
	            if (dialog != null) {
	                dialog.dismiss();
	                dialog = null;
	            }
	        } catch (Exception ignored) {
	        }
	    }

	    @Override
	    protected void onPostExecute(Void aVoid) {
	        try {
	            if (dialog != null) {
	                dialog.dismiss();
	                dialog = null;
	            }
	        } catch (Exception ignored) {
	        }
	        super.onPostExecute(aVoid);
	    }

	    @Override
	    protected void onPreExecute() {
	        dialog = new ProgressDialog(ConfigurationCLOUD_650SActMain.this);
	        dialog.setTitle(getString(R.string.in_processing));
	        dialog.setMessage(getString(R.string.please_wait));
	        dialog.setIndeterminate(true);
	        // Not cancelable, so the user cannot dismiss the dialog while the device call is in
	        // progress.
	        dialog.setCancelable(false);
	        dialog.show();
	        //
	        super.onPreExecute();
	    }

	    

	    @Override
	    protected Void doInBackground(Void... params) {
	    	try {
	    		// A missing connection manager is treated as a failed sync (ret -1), so the UI
	    		// gets AutoSyncFail rather than an exception.
	    		int ret = mCommuManager != null ? mCommuManager.setTime() : -1;
				if (ret >= 0)
		        {
					if(mCommuManager != null) {
						try
						{
							// After a successful sync the connection is closed and the field
							// cleared, so any later task in this activity finds mCommuManager
							// null.
							mCommuManager.close();
							mCommuManager = null;
						}
						catch (CommuTimeoutException e1)
						{
							e1.printStackTrace();
						}
					}
					//
		        	Message msg = uiHandler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putString("type", "AutoSyncSuccess");
					msg.setData(b1);
					uiHandler.sendMessage(msg);						        	
		        }
		        else
		        {
		        	Message msg = uiHandler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putString("type", "AutoSyncFail");
					msg.setData(b1);
					uiHandler.sendMessage(msg);
		        }
	    	}
			catch (CommuTimeoutException e)
			{
				e.printStackTrace();
				// Any exception from dismissing the dialog is ignored so that the error message is
				// still posted.
				try {
			        if (dialog != null) {
			            dialog.dismiss();
			            dialog = null;
			        }
			    } catch (Exception ignored) {
			    }
				Message msg = uiHandler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putString("type", "CommuStreamError");
				b1.putInt("mode", 5);
				msg.setData(b1);
				uiHandler.sendMessage(msg);
				return null;	    				
			}
			catch (CommuInvalidProtocolException e)		
			{
				e.printStackTrace();
				try {
			        if (dialog != null) {
			            dialog.dismiss();
			            dialog = null;
			        }
			    } catch (Exception ignored) {
			    }
				Message msg = uiHandler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putString("type", "CommuStreamError");
				b1.putInt("mode", 5);
				msg.setData(b1);
				uiHandler.sendMessage(msg);
			}
			try {
		        if (dialog != null) {
		            dialog.dismiss();
		            dialog = null;
		        }
		    } catch (Exception ignored) {
		    }
			return null;
	    }
	}	
	
	
	/**
	 * Asks whether to keep the edited settings. The save path depends on whether a Wi-Fi address
	 * is set and on the storage type.
	 */
	private void showSaveOrCancelPopup() {

		View.OnClickListener mOkAction = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a Wi-Fi address, the version file is saved locally first and then the
				// device upload starts.
				if(mWifiIpStr != null)
				{
					iniVersion.save();
					mUploadAsyncTask = new UploadAsyncTask();
                	mUploadAsyncTask.execute();
				}
				else
				{
					// For storage type 3, only the version file is saved. The caller gets result
					// 3004 with the version-change flag.
					if(mStorageType == 3)
					{
						iniVersion.save();
						//
						Intent intent = new Intent();
						intent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
						setResult(3004, intent);
						finish();
					}
					else
					{
						// For any other storage type, only the config file is saved, and the
						// activity finishes without setting a result.
						iniConfig.save();
						finish();
					}
				}
			}
		};

		View.OnClickListener mCancelAction = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // Result 200000 is sent only when the screen was opened for returning to the file
                // list. Otherwise declining just finishes.
                if (mGotoFileListBack) {
                    Intent intent = new Intent();
                    setResult(200000, intent);
                }
                finish();
			}
		};

		String strSave = getString(R.string.save_changes);
		
		
		CustomDialog customDialog = null;

		{
			customDialog = new CustomDialog(this, 0, "", strSave, mOkAction, mCancelAction);
			customDialog.setButtonText
			(
				getString(R.string.save_settings),
				getString(R.string.str_no)
			);
	        customDialog.setCancelable(true);
			customDialog.show();
		}
	}	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

	@Override
	public void onClick(View v) {
		
	}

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
	    protected void onPostExecute(Void aVoid) {
            PTA_Application.destroyCustomProgress();

	        super.onPostExecute(aVoid);
	    }

	    @Override
	    protected void onPreExecute() {
            PTA_Application.createCustomProgress(ConfigurationCLOUD_650SActMain.this, getString(R.string.data_uploading), getString(R.string.please_wait));


	        super.onPreExecute();
	    }

	    @Override
	    protected Void doInBackground(Void... params) {
	    
	    	// Without a connection manager the upload is reported as successful
	    	boolean state = true;
    		// Cancellation is checked only once, before any device work begins.
    		if (cancel_oper.getBoolean()) return null;
    		//
    		if (mCommuManager != null)
    		{
    			// From here, only a full run of reconnect, the uploads and saveSetting sets state
    			// back to true. A failed reconnect leaves it false and reports UploadFail.
    			state = false;
				// Starts at 1 so that the config upload still runs when the version file was not
				// changed.
				int ret = 1;
				try 
				{
					// Waits one second before reconnecting. If interrupted, it logs the
					// interruption and carries on.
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
						//
						if(mIsChangeVersionFile == true)
						{					
							// The version file is sent only when it changed, and before the
							// config. A negative result skips everything after it.
							ret = upload_blackvue_version();
						}
						//
						if (ret >= 0)
							ret = upload_blackvue_config();

						if (ret >= 0) 
						{
							// The settings are committed on the device only after every upload
							// step returned a non-negative value.
							ret = mCommuManager.saveSetting();
							if (ret >= 0) 
								state = true;
						}
					}
				}
    			catch (CommuTimeoutException e) 
    			{
					state = false;
				}
    			catch (CommuInvalidProtocolException e) 
    			{
					state = false;
				}
    		}
    		//
        	if (state == true)
	        {
	        	// If mCommuManager is null, for example after a successful time sync or language
	        	// change has closed it, this branch posts UploadSuccess without contacting the
	        	// device.
	        	Message msg = uiHander.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putString("type", "UploadSuccess");
				msg.setData(b1);
				uiHander.sendMessage(msg);						        	
	        }
	        else
	        {
	        	Message msg = uiHander.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putString("type", "UploadFail");
				msg.setData(b1);
				uiHander.sendMessage(msg);

	        }

			return null;
		}

	}

	
	private class httpGetAsyncTask extends AsyncTask<Void, String, Void> {
		 private ProgressDialog dialog;
		 private MutableBoolean cancel_oper = new MutableBoolean(false);
		 private String strUrl = "";
		 private int httpResult = -1;
		 
		 public void setUrl(String url)
		 {
			 strUrl = url;
		 }


		    @Override
		    protected void onCancelled() {
		    	cancel_oper.setBoolean(true);
		    }

		    @Override
		    protected void onPostExecute(Void aVoid) {
		    	// Runs on the UI thread with the download result. If the task is cancelled,
		    	// AsyncTask calls onCancelled instead, so initMainConfiguration is not reached.
		    	initMainConfiguration(httpResult);
		        super.onPostExecute(aVoid);
		    }

		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		    }

		    

		    @Override
		    protected Void doInBackground(Void... params) {
		    	
		    	// Downloads net_config.ini from the given URL on the device address and stores the
		    	// returned status code for onPostExecute.
		    	httpResult = download_from_http_with_auth(mWifiIpStr, strUrl, "net_config.ini", 0, -1L);

				return null;
		    }
	}
	

	private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
		 private ProgressDialog dialog;
		 private MutableBoolean cancel_oper = new MutableBoolean(false);
		 private String strLanguage = "";
		 
		 public void setLanguage(String language)
		 {
			 strLanguage = language;
		 }


		    @Override
		    protected void onCancelled() {
		    	cancel_oper.setBoolean(true);
		        //
		        try {
		            if (dialog != null) {
		                dialog.dismiss();
		                dialog = null;
		            }
		        } catch (Exception ignored) {
		        }
		    }

		    @Override
		    protected void onPostExecute(Void aVoid) {
		        try {
		            if (dialog != null) {
		                dialog.dismiss();
		                dialog = null;
		            }
		        } catch (Exception ignored) {
		        }
		        super.onPostExecute(aVoid);
		    }

		    @Override
		    protected void onPreExecute() {
		        dialog = new ProgressDialog(ConfigurationCLOUD_650SActMain.this);
		        dialog.setTitle(getString(R.string.in_processing));
		        dialog.setMessage(getString(R.string.please_wait));
		        dialog.setIndeterminate(true);
		        dialog.setCancelable(false);
		        dialog.show();
		        //
		        super.onPreExecute();
		    }

		    

		    @Override
		    protected Void doInBackground(Void... params) {
		    	try {
		    		// As with the time sync, a missing connection manager counts as a failed
		    		// language change.
		    		int ret = mCommuManager != null ? mCommuManager.setLanguage(strLanguage) : -1;
					if (ret >= 0)
			        {
						if(mCommuManager != null) {
							try
							{
								// On success the connection is closed and cleared, in the same way
								// as after a time sync.
								mCommuManager.close();
								mCommuManager = null;
							}
							catch (CommuTimeoutException e1)
							{
								e1.printStackTrace();
							}
						}
						//
			        	Message msg = uiHandler.obtainMessage();
						Bundle b1 = new Bundle();
						b1.putString("type", "LanguageChangeSuccess");
						msg.setData(b1);
						uiHandler.sendMessage(msg);						        	
			        }
			        else
			        {
			        	Message msg = uiHandler.obtainMessage();
						Bundle b1 = new Bundle();
						b1.putString("type", "LanguageChangeFail");
						msg.setData(b1);
						uiHandler.sendMessage(msg);
			        }
		    	}
				catch (CommuTimeoutException e)
				{
					e.printStackTrace();
					try {
				        if (dialog != null) {
				            dialog.dismiss();
				            dialog = null;
				        }
				    } catch (Exception ignored) {
				    }
					Message msg = uiHandler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putString("type", "CommuStreamError");
					b1.putInt("mode", 5);
					msg.setData(b1);
					uiHandler.sendMessage(msg);
					return null;	    				
				}
				catch (CommuInvalidProtocolException e)		
				{
					e.printStackTrace();
					try {
				        if (dialog != null) {
				            dialog.dismiss();
				            dialog = null;
				        }
				    } catch (Exception ignored) {
				    }
					Message msg = uiHandler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putString("type", "CommuStreamError");
					b1.putInt("mode", 5);
					msg.setData(b1);
					uiHandler.sendMessage(msg);
				}
				try {
			        if (dialog != null) {
			            dialog.dismiss();
			            dialog = null;
			        }
			    } catch (Exception ignored) {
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
		E_RearCameraPower,
		E_RearCameraRecord,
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
		E_VOLUME,
		E_AVOUT,
		E_SCHEDULE_REBOOT_TIME,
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
