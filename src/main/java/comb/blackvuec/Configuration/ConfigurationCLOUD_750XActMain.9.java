package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;
import comb.gui.preference.CustomListPreference;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConfigurationCLOUD_750XActMain extends AppCompatPreferenceActivity implements
        View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener, GlobalDefine
 {  
	private PTA_Application mGlobApplication; 
	
	private INIFile iniConfig;
	private INIFile AppIniConfig;
	private int mConfMode;
    private CommuManager mCommuManager;
	
	private int mStorageType;
    private int mWifiPortVal;
 	private String mWifiIpStr;
	private String mIdStr;
	private String mPasswordStr;
	private String mFWModelName;
	private String mFWConfVersionName;

	private int mSelectedTimeZone;
	private String mGpsSync;
	private boolean mDaylightChecked;
	
	private CheckBoxPreference mManualTimeSettingEnableCheckBox;
	private CheckBoxPreference mGMTSettingEnableCheckBox;
	
	private CustomListPreference TimeZoneOffsetList; 
	private CheckBoxPreference DaylightCheckBox;
	private CustomListPreference VideoQualityList; 
	private CustomListPreference NormalRecordTimeList;
	
	private String mSetDateStr;
	private String mSetTimeStr;
	private boolean mIsSetTime;
	private boolean mIsSetDate;
	private UploadAsyncTask mUploadAsyncTask;

	final Handler uiHandler;

	private void saveCloudAuthInfo(String ProgramName, String user, String pass, String userName, String password)
	{ 
		String encryptStr = "";
		PittaCrypto mCrypto = new PittaCrypto();

		// Only a non-empty password is encoded. A null or empty password leaves encryptStr as "",
		// which is what gets stored.
		if (password != null && password.isEmpty() != true) {
			encryptStr = mCrypto.PittaEncode(password);
		}

		// With a camera address, a null name or password is turned into "", so both keys are
		// always written. Without one, a null argument leaves that key as it was.
		if (mWifiIpStr != null) {
			if (userName == null || userName.compareTo("") == 0) {
				userName = "";
			}

			if (password == null || password.compareTo("") == 0) {
				password = "";
			}

			if (userName != null) {
				iniConfig.setStringProperty(ProgramName, user, userName);
			}
			if (password != null) {
				iniConfig.setStringProperty(ProgramName, pass, encryptStr);
			}
			iniConfig.save();
		} else {
			if (userName != null) {
				iniConfig.setStringProperty(ProgramName, user, userName);
			}
			if (password != null) {
				iniConfig.setStringProperty(ProgramName, pass, encryptStr);
			}
			iniConfig.save();
		}

	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        int value;

		if (key == null || key.isEmpty()) {
			return;
		} else if (key.equals("FrontBrightness")) {
			value = sharedPreferences.getInt("FrontBrightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
			// The slider value is stored one lower than shown, so a slider at 3 is written as "2".
			// The summary still gets the raw slider value.
			String tempStr = Integer.toString(value - 1);
			iniConfig.setStringProperty("Tab1", "FrontBrightness", tempStr);
			iniConfig.save();
		} else if (key.equals("RearBrightness")) {
			value = sharedPreferences.getInt("RearBrightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", value);
			String tempStr = Integer.toString(value - 1);
			iniConfig.setStringProperty("Tab1", "RearBrightness", tempStr);
			iniConfig.save();
		}

		// These are separate if chains from the brightness chain above. Each key matches at most
		// one branch, and a null or empty key has already returned.
		if (key.equals("NORMALSENSOR1")) {
			value = sharedPreferences.getInt("NORMALSENSOR1", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
		} else if (key.equals("NORMALSENSOR2")) {
			value = sharedPreferences.getInt("NORMALSENSOR2", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
		} else if (key.equals("NORMALSENSOR3")) {
			value = sharedPreferences.getInt("NORMALSENSOR3", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
		} else if (key.equals("PARKINGSENSOR1")) {
			value = sharedPreferences.getInt("PARKINGSENSOR1", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
		} else if (key.equals("PARKINGSENSOR2")) {
			value = sharedPreferences.getInt("PARKINGSENSOR2", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
		} else if (key.equals("PARKINGSENSOR3")) {
			value = sharedPreferences.getInt("PARKINGSENSOR3", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
		} else if (key.equals("MOTIONSENSOR")) {
			value = sharedPreferences.getInt("MOTIONSENSOR", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
		}

		if (key.equals("VOLUME")) {
			value = sharedPreferences.getInt("VOLUME", 0);

			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab3", "VOLUME", tempStr);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
		} else if (key.equals("DsmVolume")) {
			// DsmVolume falls back to 1 when unset, while every other key here falls back to 0.
			value = sharedPreferences.getInt("DsmVolume", 1);
			UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME, "", value);
			String tempStr = Integer.toString(value);
			iniConfig.setStringProperty("Tab3", "DsmVolume", tempStr);
			iniConfig.save();
		}


    }

	public void WriteDefaultPlayerConfig(String str) {
		// Every prog2.ini reader and writer builds this same path under the app's files directory.
		// openFileOutput creates the empty file there first, so INIFile always has a file to open.
		String temp = "/data/data/"
				+ getApplicationContext().getPackageName() + "/"
				+ "files/";
		String pathname = temp + "prog2.ini";
		File file = new File(pathname);
		if(!file.exists()) {
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "USEPLAYER", str);
		AppIniConfig.save();
	}

	public void WriteWIFISignalCheckerConfig(String str) {
		String temp = "/data/data/"
				+ getApplicationContext().getPackageName() + "/"
				+ "files/";
		String pathname = temp + "prog2.ini";
		File file = new File(pathname);
		if(!file.exists()) {
			try {
				openFileOutput("prog2.ini", 0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", str);
		AppIniConfig.save();
	}

	public String ReadDefaultPlayerConfig() { 
		boolean bReadAppValid = true; 
		String mUseExtPlayer = "0";
		
		String temp = "/data/data/"
				+ PTA_Application.getAppContext().getPackageName() + "/"
				+ "files/";
		final String pathname = temp + "prog2.ini";
		
		File file = new File(pathname);
		if(!file.exists())
		{
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		// A missing USEPLAYER key is treated as "0".
		String Shared_UseExtPlayer = AppIniConfig.getStringProperty("APP","USEPLAYER"); 
		if(null == Shared_UseExtPlayer) {
			Shared_UseExtPlayer = "0";
			bReadAppValid = false;
		}
		if(true == bReadAppValid) {
			mUseExtPlayer = Shared_UseExtPlayer; 
		}
		return mUseExtPlayer;
	} 

	public String ReadWIFISignalCheckerConfig() {
		String mWifiSiganlCheckerVal;
		
		String temp = "/data/data/"
				+ PTA_Application.getAppContext().getPackageName() + "/"
				+ "files/";
		final String pathname = temp + "prog2.ini";
		
		File file = new File(pathname);
		if(!file.exists())
		{
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		// Returns null when the WIFISIGNALCHECKER key has never been written.
		mWifiSiganlCheckerVal = AppIniConfig.getStringProperty("APP","WIFISIGNALCHECKER"); 
		return mWifiSiganlCheckerVal;
	}

	public void WriteAutoRotationCheckerConfig(String str) {
		mGlobApplication.WriteAutoRotationCheckerConfig(str);

		// 2 locks portrait, 1 locks landscape, and any other value lets the system choose.
		int isAutoRotation = mGlobApplication.isAutoRotation();
		if (isAutoRotation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (isAutoRotation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	
	public String ReadAutoRotationCheckerConfig() {
		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}
	
	public String ReadSWPlayerCheckerConfig() {
		String mSWPlayerCheckerVal;
		
		String temp = "/data/data/"
				+ PTA_Application.getAppContext().getPackageName() + "/"
				+ "files/";
		final String pathname = temp + "prog2.ini";
		
		File file = new File(pathname);
		if(!file.exists())
		{
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		// Returns null when the SWPLAYERCHECKER key has never been written.
		mSWPlayerCheckerVal = AppIniConfig.getStringProperty("APP","SWPLAYERCHECKER"); 
		return mSWPlayerCheckerVal;
	}
	
	public void WriteSWPlayerCheckerConfig(String str) {
		String temp = "/data/data/"
				+ getApplicationContext().getPackageName() + "/"
				+ "files/";
		String pathname = temp + "prog2.ini";
		File file = new File(pathname);
		if(!file.exists()) {
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", str);
		AppIniConfig.save();
	}
	

	/**
	 * Returns 0 once the whole body has been copied and -1 on any failure. The file goes to the
	 * app's private storage, and MODE_PRIVATE replaces any earlier content of the same name.
	 */
	public int download_from_http_with_auth( String ip, String url, String filename, int type, long filesize)
	{	 
		
		InputStream is;
		OutputStream os = null;
		BufferedOutputStream bos = null;
		
		FileOutputStream output_file = null;

		is = get_web_auth(ip, url);
		// A null stream covers both a failed request and an unreadable response body.
		if (is == null) return -1;

		try {
			// The body is copied in chunks of up to 64 KiB. read returns -1 only at the end of the
			// stream.
			byte who_data[] = new byte[65536];
			
			int len = 0;
			 
			output_file=PTA_Application.getAppContext().openFileOutput(filename,MODE_PRIVATE);
			os = output_file;
			bos = new BufferedOutputStream(os);
			while ((len = is.read(who_data)) != -1) {
				bos.write(who_data, 0, len);
			} 
			return 0;
		} catch (FileNotFoundException e) {
             Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
             Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
		} finally {
			// Closing bos flushes its buffer into output_file, so bos must be closed before
			// output_file.
			try {
				if (is != null) is.close();
				if (bos != null) bos.close();
				if (output_file != null) output_file.close();
			} catch (IOException e) {
			}
		}
		return -1;
	}

	
	/**
	 * Credentials are only offered to the host ip on mWifiPortVal. Returns null if the request
	 * fails, and also if the body cannot be read.
	 */
	private InputStream get_web_auth(String ip, String CMD_LIST)
	{
		InputStream is = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getCredentialsProvider().setCredentials(
				new AuthScope(ip, mWifiPortVal), 
				new
				UsernamePasswordCredentials(mIdStr, mPasswordStr));
		HttpGet httpget = new HttpGet(CMD_LIST);
		
		// no-cache asks any intermediary for a fresh copy instead of a stored one.
		httpget.setHeader("Cache-Control", "no-cache");
		
		HttpResponse response = null;
		try {
			
			response = httpclient.execute(httpget);
		} catch (ClientProtocolException e1) {
		    Log.e("BlackVue", " "+e1.getMessage());
			e1.printStackTrace();
			return null;
		} catch (IOException e1) {
            Log.e("BlackVue", " "+e1.getMessage());
			e1.printStackTrace();
			return null;
		}
		try {
			is = response.getEntity().getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}
	 
	
	public void alert_ok_dialog(String str_title) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alert;

		builder.setMessage(str_title)
           .setCancelable(false)
           .setPositiveButton(getString(R.string.str_yes),
        		new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
 
		   }
           })
           .setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {		
				dialog.dismiss();
			}
           });
		
		alert = builder.create();
		alert.setIcon(R.drawable.dinfo);		
		alert.show();

	}
	
	
	public void showCustomDialog(String title, String contents)
	{   
		CustomDialog dialog = new CustomDialog(ConfigurationCLOUD_750XActMain.this, R.drawable.dinfo, title, contents, true, false);		
		dialog.show();	
	}
 
	
	// Back key asks to save only in configuration mode (6) with a camera connection or storage type 3
	public boolean  onKeyDown(int keyCode, KeyEvent event){		
		// Mode 2 and every mode other than 6 keep the default key handling.
		if( mConfMode == 2) 	
			return super.onKeyDown(keyCode, event);
		else if( mConfMode != 6) 
			return super.onKeyDown(keyCode, event);

		if(mWifiIpStr != null || mStorageType == 3)
		{
			if(keyCode == KeyEvent.KEYCODE_BACK) {		
				// Returning true consumes the back key, so the activity stays open until the save
				// popup decides.
				showSaveConfirmPopup(false);		
				return true;
			}
		}
			
	    return super.onKeyDown(keyCode, event);
	}

	 
	@Override
	public void finish() {
	
		// The camera is told to leave settings mode only when a camera address, firmware model,
		// config version and CommuManager are all present. A timeout, protocol error or negative
		// result still closes the activity.
		if(mWifiIpStr != null && mFWModelName != null && mFWConfVersionName != null && mCommuManager != null) {			
			int ret = 0;
			try {
				ret = mCommuManager.enterSetting(false);
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				super.finish();
				return;
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				super.finish();
				return;
			}
			if ( ret < 0 ) {
				super.finish();
				return;
			}
		}

		super.finish();
	}
	 
	 
	/**
	 * The listener is removed before the activity is torn down, so no further preference change
	 * reaches this instance.
	 */
	protected void onDestroy() {	 
		if (getPreferenceScreen() != null) {
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause(); 
		// Any running upload is cancelled with interruption whenever the screen leaves the
		// foreground.
		if(mUploadAsyncTask != null) 
			mUploadAsyncTask.cancel(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	 
	@Override
	public void onExternalDataChanged(int responseNo, int arg1, int arg2) {		
		// Codes 1000 to 1005 are reported as a connection state change, and codes 2, 3, 4, 5 and
		// 10 as a stream error. All other codes are ignored. Both kinds are handed to uiHandler
		// instead of being handled here.
		if( responseNo == 1000
        ||  responseNo == 1001 
        ||  responseNo == 1002
        ||  responseNo == 1003
        ||  responseNo == 1004
        ||  responseNo == 1005 )	{
			
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStateChanged"); 			
			b.putInt("mode", responseNo);
			msg.setData(b);
			uiHandler.sendMessage(msg);
		}
		else if(responseNo == 2
			|| responseNo == 3
			|| responseNo == 10
			|| responseNo == 4 
			|| responseNo == 5
			|| responseNo == 10 ) {
			
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStreamError"); 			
			b.putInt("mode", responseNo);
			msg.setData(b);
			uiHandler.sendMessage(msg);
		}


	}

	private void saveSetTimeInfo()
	{
		String mDayLight;
		String mTime;
		boolean bIsSetTime = false;
		
		if (mManualTimeSettingEnableCheckBox.isChecked()) { 
			bIsSetTime = true;
		} 
		
		if( bIsSetTime ) { 
			
			boolean bIsGpsSync = false;
			if( mGpsSync.compareTo("1") == 0) 
				bIsGpsSync = true;
			
			Calendar mCal = Calendar.getInstance();
			
			int mYear, mMonth, mDay, mHour, mMin;
			mYear = mCal.get(Calendar.YEAR);
			mMonth = mCal.get(Calendar.MONTH);
			mDay = mCal.get(Calendar.DAY_OF_MONTH);
			mHour = mCal.get(Calendar.HOUR_OF_DAY);
			mMin= mCal.get(Calendar.MINUTE);

			// Any part the user did not pick comes from the phone clock. The result is always 12
			// digits: year, month, day, hour and minute.
			if( !mIsSetDate && !mIsSetTime  ) 
				mTime = String.format("%04d%02d%02d%02d%02d", mYear, (mMonth+1), mDay, mHour, mMin);
			else if( mIsSetDate && !mIsSetTime )
				mTime = mSetDateStr + String.format("%02d%02d", mHour, mMin);
			else if( !mIsSetDate && mIsSetTime ) 			
				mTime = String.format("%04d%02d%02d", mYear, (mMonth+1), mDay) + mSetTimeStr;
			else if( mIsSetDate && mIsSetTime ) 
				mTime = mSetDateStr + mSetTimeStr;
			else
				mTime = "";
			
			// Nothing is written unless a date or time was picked or GPS sync was on before.
			// Writing a manual time always switches GPS sync off.
			if(mIsSetDate || mIsSetTime || bIsGpsSync ) { 
				iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				iniConfig.setStringProperty("Tab1", "SetTime", mTime);
				iniConfig.setStringProperty("Tab1", "GpsSync", "0");
			}			
		}
		else {
			if (mGMTSettingEnableCheckBox.isChecked()) {
				// Moving from manual time to GPS time forces the time zone and daylight setting
				// below to be rewritten, even if neither changed.
				if( mGpsSync.compareTo("0") == 0 ) {
					bIsSetTime = true;
				}
				iniConfig.setStringProperty("Tab1", "GpsSync", "1");
				
				String mStrTimeZone = TimeZoneOffsetList.getValue();
				int mNewTimeZone = TimeZoneOffsetList.findIndexOfValue(mStrTimeZone);

				// findIndexOfValue returns -1 for an unknown value, which never equals a stored
				// index from the list. So an unknown value is always rewritten.
				if ( mSelectedTimeZone != mNewTimeZone || bIsSetTime) {
					iniConfig.setStringProperty("Tab1", "TimeZone", mStrTimeZone);
					iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				}				
				
				boolean isOnDaylightChecked = DaylightCheckBox.isChecked();

				if (isOnDaylightChecked != mDaylightChecked || bIsSetTime) {
					mDayLight = (isOnDaylightChecked) ? "1" : "0";
					iniConfig.setStringProperty("Tab1", "Daylight", mDayLight);
					iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				}
			}
			else
			{
				// With both checkboxes cleared, the camera is told not to apply any time change.
				iniConfig.setStringProperty("Tab1", "TimeSet", "0");
			}
		}

		// Saved on every path, even when nothing above was changed.
		iniConfig.save();
	}	
	
	private void UHDModeUIUpdate(boolean isUHDMode) {
		int value;
		String strSetVal;
		
	    // UHD mode locks both lists and shows a fixed summary instead of the stored values.
	    VideoQualityList.setEnabled( (isUHDMode)?false:true); 
	    NormalRecordTimeList.setEnabled( (isUHDMode)?false:true); 
	     
		if(isUHDMode) {
			VideoQualityList.setSummary(getString(R.string.highest) + " " + getString(R.string.uhd_mode));
			NormalRecordTimeList.setSummary(getString(R.string.min_1) + " " + getString(R.string.uhd_mode));
		}
		else  {
			// parseInt throws NumberFormatException if the key is missing or not a number.
			value = Integer.parseInt(iniConfig.getStringProperty("Tab1", "VideoQuality"));
			VideoQualityList.setValueIndex(value);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", value);

			value = Integer.parseInt(iniConfig.getStringProperty("Tab1","VCodecType"));
			// codec type 1 allows only a 1 minute record time
			if(value != 1){ 
				strSetVal = iniConfig.getStringProperty("Tab1", "RecordTime");
				value = Integer.parseInt(strSetVal);
				
				NormalRecordTimeList.setValue(strSetVal);
				// RecordTime is stored counting from 1 and the summary expects a 0-based index, so
				// "3" becomes index 2.
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, strSetVal, value-1);
			}
			else {
				NormalRecordTimeList.setEnabled(false);
				NormalRecordTimeList.setSummary(getString(R.string.min_1));
			}

		}
	}
}
