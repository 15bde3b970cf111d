package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Settings screen for one camera model. Each preference change is mirrored into iniConfig and
 * saved right away.
 */
public class ConfigurationCLOUD_750SActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
	
	private PTA_Application mGlobApplication; 
	private INIFile AppIniConfig;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;
	private int mConfMode;
	private int mStorageType;
	private String mFWModelName;
	private String mFWConfVersionName;
	private CommuManager mCommuManager;
	private UploadAsyncTask mUploadAsyncTask = null;	
	private int mSelectedTimeZone = -1;
	private String mGpsSync = "";
	private boolean mDaylightChecked = false;
	

	private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
	private CheckBoxPreference mGMTSettingEnableCheckBox = null;
	
	private CustomListPreference TimeZoneOffsetList = null;
	private CheckBoxPreference DaylightCheckBox = null;	
	private CustomListPreference VideoQualityList = null;
	private CustomListPreference NormalRecordTimeList = null;

	private INIFile iniConfig = null;
	private String mSetDateStr = "";
	private String mSetTimeStr = "";
	private boolean mIsSetTime = false;
	private boolean mIsSetDate = false;

	final Handler uiHandler;

    /**
     * iniConfig must already be loaded before this is called.
     */
    private void saveCloudAuthInfo(String fileName, String id, String password, String auth_id, String auth_password) {
        PittaCrypto crypto = new PittaCrypto();

        String encoded_auth_password = "";

        // The password is stored only in encoded form. A null or empty password is written as "".
        if(auth_password != null && !auth_password.isEmpty())
            encoded_auth_password = crypto.PittaEncode(auth_password);

        // setup user auth info
        if (mWifiIpStr != null) {
            // Null or empty values become "", so both keys are always written and stale values are
            // overwritten.
            if (auth_id == null || auth_id.compareTo("") == 0)
                auth_id = "";

            if (auth_password == null || auth_password.compareTo("") == 0)
                auth_password = "";

            if (auth_id != null)
                iniConfig.setStringProperty(fileName, id, auth_id);

            if (auth_password != null)
                iniConfig.setStringProperty(fileName, password, encoded_auth_password);

            iniConfig.save();
        } else {
            if (auth_id != null)
                iniConfig.setStringProperty(fileName, id, auth_id);

            if (auth_password != null)
                iniConfig.setStringProperty(fileName, password, encoded_auth_password);

            iniConfig.save();
        }
    }
	
   @Override
   public void onSharedPreferenceChanged(SharedPreferences preference, String key) {
	   
	   // Returns early on a null or empty key so the equals checks below cannot throw.
	   if(key == null || key.isEmpty())
		return;
	   
	   if(key.equals("FrontBrightness")){
		   int value = preference.getInt("FrontBrightness", 0);
		   UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
		   // The INI value is one below the preference value, so a slider at 5 is stored as "4";
		   // the read-back side must add 1 again.
		   String strval = Integer.toString(value - 1);
		   iniConfig.setStringProperty("Tab1", "FrontBrightness", strval);
		   iniConfig.save();
	   }else if(key.equals("RearBrightness")){
		   int value = preference.getInt("RearBrightness", 0);
		   UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", value);
		   String strval = Integer.toString(value - 1);
		   iniConfig.setStringProperty("Tab1", "RearBrightness", strval);
		   iniConfig.save();
	   }		   
	   
	   if(key.equals("NORMALSENSOR1")){
		   // Sensor values are stored exactly as the preference holds them, unlike the brightness
		   // keys above, which are shifted by one.
		   int value = preference.getInt("NORMALSENSOR1", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
	   }else if(key.equals("NORMALSENSOR2")){
		   int value = preference.getInt("NORMALSENSOR2", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
	   }else if(key.equals("NORMALSENSOR3")){
		   int value = preference.getInt("NORMALSENSOR3", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
	   }else if(key.equals("PARKINGSENSOR1")){
		   int value = preference.getInt("PARKINGSENSOR1", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
	   }else if(key.equals("PARKINGSENSOR2")){
		   int value = preference.getInt("PARKINGSENSOR2", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
	   }else if(key.equals("PARKINGSENSOR3")){
		   int value = preference.getInt("PARKINGSENSOR3", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
	   }
	   else if(key.equals("MOTIONSENSOR")){
		   int value = preference.getInt("MOTIONSENSOR", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
	   }
	   
	   if(key.equals("VOLUME")){
		   int value = preference.getInt("VOLUME", 0);
		   
		   String strval = Integer.toString(value);
		   iniConfig.setStringProperty("Tab3", "VOLUME", strval);
		   iniConfig.save();
		   
		   UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
	   }

   }
   
	public void WriteDefaultPlayerConfig(final String strCfg) {
		String PACKAGE_NAME = getApplicationContext().getPackageName();

		String FILE_DIR = "/data/data/" + PACKAGE_NAME + "/files/";
		String FILE_NAME = "prog2.ini";
		String FULLPATH = FILE_DIR + FILE_NAME;
		File file = new File(FULLPATH);
		
		// Creates an empty prog2.ini so INIFile opens an existing file. All prog2.ini keys share
		// the "APP" section.
		if (!file.exists()) {
			try {
		        openFileOutput(FILE_NAME, MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP","USEPLAYER", strCfg);
		AppIniConfig.save();
	}
	
	public void WriteWIFISignalCheckerConfig(final String strCfg) {
		String PACKAGE_NAME = getApplicationContext().getPackageName();

		String FILE_DIR = "/data/data/" + PACKAGE_NAME + "/files/";
		String FILE_NAME = "prog2.ini";
		String FULLPATH = FILE_DIR + FILE_NAME;
		File file = new File(FULLPATH);
		
		if (!file.exists()) {
			try {
		        openFileOutput(FILE_NAME, MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP","WIFISIGNALCHECKER", strCfg);
		AppIniConfig.save();
	}
	
	public String ReadDefaultPlayerConfig() {
		String PACKAGE_NAME = PTA_Application.getAppContext().getPackageName();

		String FILE_DIR = "/data/data/" + PACKAGE_NAME + "/files/";
		String FILE_NAME = "prog2.ini";
		String FULLPATH = FILE_DIR + FILE_NAME;
		String getValue = null;
		
		File file = new File(FULLPATH);
		
		if (!file.exists()) {
			try {
		        openFileOutput(FILE_NAME, MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		AppIniConfig = new INIFile(file.getPath());
		getValue = AppIniConfig.getStringProperty("APP","USEPLAYER");
		
		// An unset USEPLAYER reads as "0".
		if(getValue == null) {
			getValue = "0";
		} 
		
		return getValue;
	}
	
	
	public String ReadWIFISignalCheckerConfig() {
	    String PACKAGE_NAME = PTA_Application.getAppContext().getPackageName();

	    String FILE_DIR = "/data/data/" + PACKAGE_NAME + "/files/";
	    String FILE_NAME = "prog2.ini";
	    String FULLPATH = FILE_DIR + FILE_NAME;
	    String getValue = null;
	    
	    File file = new File(FULLPATH);
	    
	    if (!file.exists()) {
	        try {
	            openFileOutput(FILE_NAME, MODE_PRIVATE);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	
	    AppIniConfig = new INIFile(file.getPath());
	    // Returns null when the key was never written. Callers must handle null.
	    getValue = AppIniConfig.getStringProperty("APP","WIFISIGNALCHECKER");
	    
	    return getValue;
	}
	
	
	public void WriteAutoRotationCheckerConfig(final String strCfg){
		// The setting is written first so isAutoRotation reflects the new value. 2 is portrait, 1
		// is landscape, anything else lets the system decide.
		mGlobApplication.WriteAutoRotationCheckerConfig(strCfg);
		
		int rotation = mGlobApplication.isAutoRotation();
		
	    if(rotation == 2)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    else if(rotation == 1)
	    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    else
	    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
	}
	
	public String ReadAutoRotationCheckerConfig(){
		
	    return mGlobApplication.ReadAutoRotationCheckerConfig();
	}
	

	public String ReadSWPlayerCheckerConfig() {
		String PACKAGE_NAME = PTA_Application.getAppContext().getPackageName();

		String FILE_DIR = "/data/data/" + PACKAGE_NAME + "/files/";
		String FILE_NAME = "prog2.ini";
		String FULLPATH = FILE_DIR + FILE_NAME;
		String getValue = null;

		File file = new File(FULLPATH);

		if (!file.exists()) {
			try {
		        openFileOutput(FILE_NAME, MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());
		// Returns null when the key was never written.
		getValue = AppIniConfig.getStringProperty("APP","SWPLAYERCHECKER");

		return getValue;
	}
	
	public void WriteSWPlayerCheckerConfig(final String strCfg) {
		String PACKAGE_NAME = getApplicationContext().getPackageName();

		String FILE_DIR = "/data/data/" + PACKAGE_NAME + "/files/";
		String FILE_NAME = "prog2.ini";
		String FULLPATH = FILE_DIR + FILE_NAME;
		File file = new File(FULLPATH);
		
		if (!file.exists()) {
			try {
		        openFileOutput(FILE_NAME, MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP","SWPLAYERCHECKER", strCfg);
		AppIniConfig.save();
	}
	
	/**
	 * Returns 0 on success and -1 when no stream was obtained or the file could not be written.
	 * tick is not read. targetFile goes to the app's private files directory and replaces any
	 * earlier content.
	 */
	public int download_from_http_with_auth(String ip, String url, String targetFile,
			int buff_len, long tick) 
	{
		InputStream is;
		FileOutputStream fileOutput = null;
		InputStream inputStream = null;
		OutputStream output = null;

		is = get_web_auth(ip, url);

		if (is == null) {

			return -1;
		}

		// fixed buffer size; buff_len is not used
		int totalSize = 65536;

		byte[] buffer = new byte[totalSize];

		inputStream = is;
		try {
			fileOutput = PTA_Application.getAppContext().openFileOutput(targetFile, Context.MODE_PRIVATE);
			output = new BufferedOutputStream(fileOutput);
			int bufferLength = 0;	
			while ((bufferLength = inputStream.read(buffer)) != -1) 
			{
				output.write(buffer, 0, bufferLength);
			}
		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} finally {

			// output is closed before fileOutput so the buffered bytes are flushed into the file
			// first.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (output != null) {
					output.close();
				}
				if (fileOutput != null) {
					fileOutput.close();

				}
			} catch (IOException e) {

			}
		}

		return 0;
	}
	
	/**
	 * Returns null on a transport error or an empty response.
	 */
	private InputStream get_web_auth(String ip, String url) {

		DefaultHttpClient httpclient = new DefaultHttpClient();
		DefaultHttpClient client2 = httpclient;
		// Credentials are scoped to ip and mWifiPortVal, so they are sent only when url targets
		// that same host and port.
		client2.getCredentialsProvider().setCredentials(
			new AuthScope(ip, mWifiPortVal), 
			new UsernamePasswordCredentials(mIdStr, mPasswordStr));
		HttpGet httppost = new HttpGet(url);

		httppost.setHeader("Cache-Control", "no-cache");
		 
		HttpResponse response;
		try {
			response = client2.execute(httppost);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		}

		// A response with an entity is returned whatever its status code. The caller owns the
		// stream and must close it.
		HttpEntity resEntity = response.getEntity();
		if (resEntity == null) {
			return null;
		}
		else 
        {
			try {
					return resEntity.getContent();
				} catch (IllegalStateException e) {

				e.printStackTrace();
				return null;
			} catch (IOException e) {

				e.printStackTrace();
				return null;
			}
        }
		
	}

	public void alert_ok_dialog(String message)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) { return; }
						})
				
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface d) 
					{
						d.dismiss();	
					}
				});

		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();	
	}
	
	public void showCustomDialog(String title, String message){
		CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo , title, message, true, false);

		dialog.show();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(mConfMode == 2)
		{
			return super.onKeyDown(keyCode, event);
		}
		
		// Back is intercepted only in mode 6, and only when connected over Wi-Fi or when storage
		// type is 3. Then the user is asked to save instead of leaving at once.
		if(mConfMode != 6)
		{
			return super.onKeyDown(keyCode, event);
		}

		if((mWifiIpStr == null) && (mStorageType != 3))return super.onKeyDown(keyCode, event);;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showSaveConfirmPopup(false);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void finish()
	{
		// With a connected device whose model and config version are known, settings mode is left
		// on the device before closing. A protocol or timeout error is logged and the screen still
		// closes.
		if((mWifiIpStr != null) && (mFWModelName != null))
		{
			if((mFWConfVersionName != null) && (mCommuManager != null))
			{
				try {
					if(mCommuManager.enterSetting(false) < 0){
						super.finish();
						return;
					}
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
				}
			}
		}
		super.finish();
	}
	
	protected void onDestroy() 
   {  
       // Unregister the preference change listener
	   if(getPreferenceScreen() != null)
	   {
		   getPreferenceScreen().getSharedPreferences()  
	           .unregisterOnSharedPreferenceChangeListener(this);  
	   }
	   super.onDestroy();
   }
	
   @Override
   protected void onPause() 
   {
	  super.onPause();
	  // The upload is cancelled with interruption whenever the screen is paused. onResume does not
	  // restart it.
	  if(mUploadAsyncTask != null){
		  mUploadAsyncTask.cancel(true);  
	  }
   }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	   
	public void onExternalDataChanged(int dataCode, int x, int y){
		// Codes 1000–1005 report a connection state change, and 2, 3, 4, 5 and 10 report a stream
		// error. Any other code is ignored. Both are passed through uiHandler so handling runs on
		// the handler's thread.
		if((dataCode == 1000)||(dataCode == 1001)||(dataCode == 1002)||(dataCode == 1003)||(dataCode == 1004)||(dataCode == 1005))
		{
			Message message=uiHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "CommuStateChanged");
			bundle.putInt("mode", dataCode);
			message.setData(bundle);
			uiHandler.sendMessage(message);
			return;
		}else if((dataCode == 2)||(dataCode == 3)||(dataCode == 10)||(dataCode == 4)||(dataCode == 5)||(dataCode == 10)){
			Message message=uiHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "CommuStreamError");
			bundle.putInt("mode", dataCode);
			message.setData(bundle);
			uiHandler.sendMessage(message);
			return;
		}
	}

	/**
	 * Turns the time widgets into Tab1 keys. mGpsSync must not be null; its default "" matches
	 * neither "0" nor "1".
	 */
	private void saveSetTimeInfo(){
		//save set time
		boolean needSave = false;
		
		if(mManualTimeSettingEnableCheckBox.isChecked()){
			// A switch from GPS sync to manual time forces a save even when no date or time was
			// picked.
			if(mGpsSync.compareTo("1") == 0)
				needSave = true;

			Calendar now = Calendar.getInstance();
			int year 	= now.get(Calendar.YEAR);
			int month 	= now.get(Calendar.MONTH);
			int day 	= now.get(Calendar.DAY_OF_MONTH);
			int hour	= now.get(Calendar.HOUR_OF_DAY);
			int minute	= now.get(Calendar.MINUTE);

			String setTime = "";
			if(mIsSetDate == false && mIsSetTime == false){
				// SetTime is always yyyyMMddHHmm, 12 digits. Calendar.MONTH is zero-based, hence
				// month + 1, and 7:05 pads to "0705".
				setTime = String.format("%04d", year)+String.format("%02d", month + 1)+String.format("%02d", day)+String.format("%02d", hour)+String.format("%02d", minute);
			}else if(mIsSetDate == true && mIsSetTime == false){
				// To keep the 12-digit layout, mSetDateStr must hold the 8 yyyyMMdd digits and
				// mSetTimeStr the 4 HHmm digits.
				setTime = mSetDateStr+String.format("%02d", hour)+String.format("%02d", minute);
			}else if(mIsSetDate == false && mIsSetTime == true){
				setTime = String.format("%04d", year)+String.format("%02d", month + 1)+String.format("%02d", day)+mSetTimeStr;
			}else{
				setTime = mSetDateStr+mSetTimeStr;
			}
			
			// TimeSet, SetTime and GpsSync are written only on a real change, so reopening and
			// leaving the screen does not reset the clock.
			if(mIsSetDate || mIsSetTime || needSave){
				iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				iniConfig.setStringProperty("Tab1", "SetTime", setTime);
				iniConfig.setStringProperty("Tab1", "GpsSync", "0");
			}
		}else if(mGMTSettingEnableCheckBox.isChecked()){
			// A switch from manual time to GPS sync forces the time zone to be rewritten.
			if(mGpsSync.compareTo("0") == 0)
				needSave = true;

			iniConfig.setStringProperty("Tab1", "GpsSync", "1");
				String curGMT = TimeZoneOffsetList.getValue();
				int curGMTIndex = TimeZoneOffsetList.findIndexOfValue(curGMT);
				// The time zone is saved when sync mode changed or the selected index differs from
				// mSelectedTimeZone. The -1 start value never matches a real index.
				needSave = (needSave) | (mSelectedTimeZone != curGMTIndex);				
				if(needSave == true){
					iniConfig.setStringProperty("Tab1", "TimeZone", curGMT);
					iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				}
				
				boolean isDaylight = DaylightCheckBox.isChecked();
				// Daylight is written only when it differs from the state seen on load, and any
				// change also raises TimeSet.
				if(isDaylight != mDaylightChecked){
					String strval = "";
					if(isDaylight == true)
						strval = "1";
					else
						strval = "0";
					iniConfig.setStringProperty("Tab1", "Daylight", strval);
					iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				}
		}else{
			// With neither mode checked, only TimeSet is cleared and the other time keys keep
			// their old values.
			iniConfig.setStringProperty("Tab1", "TimeSet", "0");			
		}
		
		// All time keys are saved in one pass at the end, so nothing is written before the
		// branches finish.
		iniConfig.save();
	}	
	
	private void specialModeUIUpdate(int incidentMode, boolean isActivated)
	{
		VideoQualityList.setEnabled(!isActivated);
		NormalRecordTimeList.setEnabled(!isActivated);
		
		// When active, both lists are locked and show the fixed mode values. An incidentMode other
		// than 0 or 1 leaves the summaries as they were.
		if(isActivated)
		{
			if(incidentMode == 0)
			{
				VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.sports_mode) + ")");
				NormalRecordTimeList.setSummary(getString(R.string.min_1) + " (" + getString(R.string.sports_mode) + ")");
			}else if(incidentMode == 1)
			{
				//incidentMode == 1
				VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.extreme) + ")");
				NormalRecordTimeList.setSummary(getString(R.string.min_1) + " (" + getString(R.string.extreme) + ")");				
			}
		}else
		{ 	//가져오기
			String line = iniConfig.getStringProperty("Tab1", "VideoQuality");
			// Throws NumberFormatException if the key is missing or not numeric.
			int iVal = Integer.parseInt(line);
			VideoQualityList.setValueIndex(iVal);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", iVal);
			
			line = iniConfig.getStringProperty("Tab1", "RecordTime");
			iVal = Integer.parseInt(line);
			// RecordTime is stored 1-based and the list is 0-based, so "1" selects index 0.
			// VideoQuality is used as the index directly.
			NormalRecordTimeList.setValueIndex(iVal-1);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, line, iVal-1);
		}
	}

}
