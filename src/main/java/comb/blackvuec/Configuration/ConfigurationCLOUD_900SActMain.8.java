package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.Context;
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
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConfigurationCLOUD_900SActMain extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, DialogInterface.OnClickListener, GlobalDefine, CommuDataExternalChangeListener {
	private PTA_Application mGlobApplication;

	private int mConfMode;
	private int mStorageType;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mIdStr, mPasswordStr;
	private String mFWModelName;
	private String mFWConfVersionName;

	private CommuManager mCommuManager;

	private INIFile AppIniConfig;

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
	final Handler uiHandler;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mode 2 never shows the save prompt.
		if(mConfMode == 2)
			return super.onKeyDown(keyCode, event);

		// In mode 6, backing out prompts to save instead of closing. Returning true consumes the
		// key, so the activity stays open until the popup decides.
		if (mConfMode == 6 && (mWifiIpStr != null || mStorageType == 3))
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				showSaveConfirmPopup(false);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Settings mode on the camera is left only for a Wi-Fi connection with known firmware
		// model and config version. Whatever enterSetting returns or throws, super.finish() runs
		// exactly once.
		if(mWifiIpStr != null && mFWModelName != null && mFWConfVersionName != null && mCommuManager != null) {
			try {
				if(mCommuManager.enterSetting(false) < 0) {
					super.finish();
					return;
				}
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				super.finish();
				return;
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				super.finish();
				return;
			}
		}
		super.finish();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// A null or empty key carries nothing to map onto an INI entry.
		if (key == null || key.isEmpty()) return;

		if (key.equals("FrontBrightness"))
		{
			// get current value
			int value = sharedPreferences.getInt("FrontBrightness",0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
            // Brightness is stored one lower than the preference value, so a slider value of 3 is
            // written as "2". The summary still shows the unshifted value. The sensor and volume
            // keys below are stored unchanged.
            String sendValue = Integer.toString(value-1);
            iniConfig.setStringProperty("Tab1", "FrontBrightness", sendValue);
            iniConfig.save();
		}
		else if (key.equals("RearBrightness"))
		{
			// get current value
			int value = sharedPreferences.getInt("RearBrightness",0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", value);
            String sendValue = Integer.toString(value-1);
            iniConfig.setStringProperty("Tab1","RearBrightness",sendValue);
            iniConfig.save();
		}

		// This chain is separate from the brightness chain. Each key matches at most one branch
		// across all three chains, and every change is saved to the file immediately.
		if (key.equals("NORMALSENSOR1"))
		{
			int value = sharedPreferences.getInt("NORMALSENSOR1",0);
			String sendValue = Integer.toString(value);
			iniConfig.setStringProperty("Tab2","NORMALSENSOR1",sendValue);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
		}
		else if (key.equals("NORMALSENSOR2"))
		{
			int value = sharedPreferences.getInt("NORMALSENSOR2",0);
			String sendValue = Integer.toString(value);
			iniConfig.setStringProperty("Tab2","NORMALSENSOR2",sendValue);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
		}
		else if (key.equals("NORMALSENSOR3"))
		{
			int value = sharedPreferences.getInt("NORMALSENSOR3",0);
			String sendValue = Integer.toString(value);
			iniConfig.setStringProperty("Tab2","NORMALSENSOR3",sendValue);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
		}
		else if (key.equals("PARKINGSENSOR1"))
		{
            int value = sharedPreferences.getInt("PARKINGSENSOR1",0);
            String sendValue = Integer.toString(value);
            iniConfig.setStringProperty("Tab2","PARKINGSENSOR1",sendValue);
            iniConfig.save();

            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
		}
		else if (key.equals("PARKINGSENSOR2"))
		{
            int value = sharedPreferences.getInt("PARKINGSENSOR2",0);
            String sendValue = Integer.toString(value);
            iniConfig.setStringProperty("Tab2","PARKINGSENSOR2",sendValue);
            iniConfig.save();

            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
		}
		else if (key.equals("PARKINGSENSOR3"))
		{
            int value = sharedPreferences.getInt("PARKINGSENSOR3",0);
            String sendValue = Integer.toString(value);
            iniConfig.setStringProperty("Tab2","PARKINGSENSOR3",sendValue);
            iniConfig.save();

            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
		}
		else if (key.equals("MOTIONSENSOR"))
		{
            int value = sharedPreferences.getInt("MOTIONSENSOR",0);
            String sendValue = Integer.toString(value);
            iniConfig.setStringProperty("Tab2","MOTIONSENSOR",sendValue);
            iniConfig.save();

            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
		}

		if (key.equals("VOLUME"))
		{
			int value = sharedPreferences.getInt("VOLUME",0);
			String sendValue = Integer.toString(value);
			iniConfig.setStringProperty("Tab3","VOLUME",sendValue);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
		}
	}

	/**
	 * The password is stored only in PittaEncode form; a null or empty password is stored as "".
	 * With Wi-Fi, null id and password are first turned into "", so both keys are always written.
	 * Otherwise a null id or password leaves that key untouched.
	 */
	private void saveCloudAuthInfo(String secname, String idKey, String passwdKey, String id, String passwd) {
		PittaCrypto enc = new PittaCrypto();
		String strEnc = null;
		if (passwd != null && !passwd.isEmpty()) {
			strEnc = enc.PittaEncode(passwd);
		} else {
			strEnc = "";
		}

		if (mWifiIpStr != null) {
			if (id == null || id.compareTo("") == 0)
				id = "";
			if (passwd == null || passwd.compareTo("") == 0)
				passwd = "";

			if (id != null)
				iniConfig.setStringProperty(secname, idKey, id);	// save ID
			if (passwd != null)
				iniConfig.setStringProperty(secname, passwdKey, strEnc);		// save password
			iniConfig.save();
		} else {
			if (id != null)
				iniConfig.setStringProperty(secname, idKey, id);    // save ID
			if (passwd != null)
				iniConfig.setStringProperty(secname, passwdKey, strEnc);        // save password
			iniConfig.save();
		}
	}

	/**
	 * prog2.ini lives in the app's private files directory. If it is missing, openFileOutput
	 * creates it empty, so INIFile always opens an existing file. Every read and write method
	 * re-creates AppIniConfig, so it reflects the file on disk at the time of the call.
	 */
	public void WriteDefaultPlayerConfig(String sel) {
		String packageName = getApplicationContext().getPackageName();
		String FileName = "/data/data/" + packageName + "/files/";
		String ConfigName = FileName + "prog2.ini";
		File file = new File(ConfigName);
		if (!file.exists())
		{
			try
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());

		AppIniConfig.setStringProperty("APP", "USEPLAYER", sel);
		AppIniConfig.save();
	}

	public void WriteWIFISignalCheckerConfig(String sel) {
		String packageName = getApplicationContext().getPackageName();
		String FileName = "/data/data/" + packageName + "/files/";
		String ConfigName = FileName + "prog2.ini";
		File file = new File(ConfigName);
		if (!file.exists())
		{
			try
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());

		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", sel);
		AppIniConfig.save();
	}

	public String ReadDefaultPlayerConfig() {
		String packageName = PTA_Application.getAppContext().getPackageName();
		String FileName = "/data/data/" + packageName + "/files/";
		String ConfigName = FileName + "prog2.ini";
		File file = new File(ConfigName);
		if (!file.exists())
		{
			try
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(file.getPath());

		String player = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		// An absent USEPLAYER reads as "0". The other getters return null when their key is
		// absent.
		if(player == null)
			return "0";

		return  player;
	}

	public String ReadWIFISignalCheckerConfig() {
		String packageName = PTA_Application.getAppContext().getPackageName();
		String FileName = "/data/data/" + packageName + "/files/";
		String ConfigName = FileName + "prog2.ini";
		File file = new File(ConfigName);
		if (!file.exists())
		{
			try
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());

		return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
	}

	public void WriteAutoRotationCheckerConfig(String sel) {
		mGlobApplication.WriteAutoRotationCheckerConfig(sel);
		// 2 locks portrait, 1 locks landscape, and any other value lets the sensor decide.
		int orien = mGlobApplication.isAutoRotation();
		if(orien == 2){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if(orien == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	public String ReadAutoRotationCheckerConfig() {
		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}

	public String ReadSWPlayerCheckerConfig() {
		String packageName = PTA_Application.getAppContext().getPackageName();
		String FileName = "/data/data/" + packageName + "/files/";
		String ConfigName = FileName + "prog2.ini";
		File file = new File(ConfigName);
		if (!file.exists())
		{
			try
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(file.getPath());

		return AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
	}
	
	public void WriteSWPlayerCheckerConfig(String sel) {
		String packageName = getApplicationContext().getPackageName();
		String FileName = "/data/data/" + packageName + "/files/";
		String ConfigName = FileName + "prog2.ini";
		File file = new File(ConfigName);
		if (!file.exists())
		{
			try
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(file.getPath());

		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", sel);
		AppIniConfig.save();
	}

	/**
	 * Returns 0 when the whole body was copied into the private file, which replaces any earlier
	 * file of that name, and -1 on any failure.
	 */
	public int download_from_http_with_auth(String ipaddr, String url, String filename, int port, long filesize)
	{
		InputStream is = this.get_web_auth(ipaddr, url);

		if (is == null) return -1;

		int nLen;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		byte[] BUFFER_TEMP = new byte[65536];

		try
		{
			fos = PTA_Application.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE);
			bos = new BufferedOutputStream(fos);

			while ((nLen = is.read(BUFFER_TEMP)) != -1) {
				bos.write(BUFFER_TEMP, 0, nLen);
			}
			return 0;
		}
		catch (FileNotFoundException e)
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		}
		catch (IOException e)
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		}
		finally
		{
			// The input is closed first, then the buffered stream, which flushes into fos. Errors
			// while closing are ignored, so the value already chosen is returned.
			try
			{
				if (is != null)
				{
					is.close();
					is = null;
				}
				if (bos != null)
				{
					bos.close();
					bos = null;
				}
				if (fos != null)
				{
					fos.close();
					fos = null;
				}
			}
			catch (IOException e)
			{

			}

		}
	}

	/**
	 * Credentials apply only to ipaddr on mWifiPortVal, and url must be a full address. no-cache
	 * asks for a fresh copy of the file. Null means the request or the entity failed. The caller
	 * owns the returned stream and must close it.
	 */
	private InputStream get_web_auth(String ipaddr, String url)
	{
		DefaultHttpClient client = new DefaultHttpClient();
		client.getCredentialsProvider().setCredentials(new AuthScope(ipaddr, mWifiPortVal), new UsernamePasswordCredentials(mIdStr, mPasswordStr));

		HttpGet get = new HttpGet(url);
		get.setHeader("Cache-Control", "no-cache");
		HttpResponse response = null;
		try
		{
			response = client.execute(get);
		}
		catch (ClientProtocolException e1)
		{
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return null;
		}
		catch (IOException e1)
		{
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return null;
		}
		try
		{
			InputStream inputstream = response.getEntity().getContent();
			return inputstream;
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public void alert_ok_dialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so only the button closes it. The button's listener does
		// nothing because AlertDialog dismisses itself on a button press.
		builder.setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		AlertDialog adDialog = builder.create();
		adDialog.setIcon(R.drawable.dinfo);
		adDialog.show();
	}
	
	public void showCustomDialog(String str0, String str1)
	{        
		CustomDialog mCustomDialog = new CustomDialog(ConfigurationCLOUD_900SActMain.this,
				R.drawable.dinfo, str0, str1, true, false);
		mCustomDialog.show();
	}

	private UploadAsyncTask mUploadAsyncTask = null;

	@Override
	protected void onDestroy()
	{
		// The screen can be null if no preferences were ever attached, and then there is no
		// listener to remove.
		if (getPreferenceScreen() != null) {
			getPreferenceScreen().getSharedPreferences()
					.unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The upload is cancelled with interruption whenever the activity leaves the foreground.
		if(mUploadAsyncTask != null) mUploadAsyncTask.cancel(true);
	}

	@Override
	protected void onResume()
	{		
	    super.onResume();
	}
	
	/**
	 * Codes 1000 to 1005 go out as CommuStateChanged, and codes 2 to 5 and 10 as CommuStreamError.
	 * The handler reads the "type" and "mode" bundle keys; every other code is dropped.
	 */
	@Override
	public void onExternalDataChanged(int dataType, int value1, int value2) {
        // hand the state change over to the UI thread
        switch(dataType) {
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
                Message m = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "CommuStateChanged");
                b.putInt("mode", dataType);
                m.setData(b);
                uiHandler.sendMessage(m);
                break;

            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
                Message me = uiHandler.obtainMessage();
                Bundle be = new Bundle();
                be.putString("type", "CommuStreamError");
                be.putInt("mode", dataType);
                me.setData(be);
                uiHandler.sendMessage(me);
                break;

            default:
                break;
        }
	}
	
	private String mSetDateStr="",mSetTimeStr ="";
	private boolean mIsSetTime=false,mIsSetDate=false;
	/**
	 * Manual time wins when both check boxes are on, because it is tested first; GMT mode is the
	 * else-branch. When neither is on, only TimeSet is cleared to "0". The file is saved on every
	 * path, even when nothing was written.
	 */
	private void saveSetTimeInfo()
	{
		boolean isChanged=false;
		if(mManualTimeSettingEnableCheckBox.isChecked())
		{
			// This is true when the camera is currently GPS-synced, so switching to manual forces
			// a write even if no date or time was picked.
			isChanged = (mGpsSync.compareTo("1")==0);
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int hr = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);

			String str = "";
			if(mIsSetDate==false && mIsSetTime==false)
				str = String.format("%04d%02d%02d%02d%02d", year, month+1, day, hr, min);
			else if(mIsSetDate==true && mIsSetTime==false)
				str = mSetDateStr + String.format("%02d%02d", hr, min);
			else if(mIsSetDate==false && mIsSetTime==true)
				str = String.format("%04d%02d%02d", year, month+1, day) + mSetTimeStr;
			else if(mIsSetDate==true && mIsSetTime==true)
				str = mSetDateStr + mSetTimeStr;

			// If nothing was picked and the mode did not change, TimeSet, SetTime and GpsSync keep
			// whatever the file already holds.
			if((mIsSetDate == true)||(mIsSetTime == true) || isChanged)
			{
				iniConfig.setStringProperty("Tab1", "TimeSet", "1");
				iniConfig.setStringProperty("Tab1", "SetTime", str);	// Set Time
				iniConfig.setStringProperty("Tab1", "GpsSync", "0");	// save  GPS sync
			}
		}
		else if(mGMTSettingEnableCheckBox.isChecked())
		{
			// This is true when switching from manual to GPS sync. GpsSync itself is written
			// unconditionally in this branch.
			isChanged = (mGpsSync.compareTo("0")==0);
			iniConfig.setStringProperty("Tab1", "GpsSync", "1");

			String tzOffStr = TimeZoneOffsetList.getValue();
			int select = TimeZoneOffsetList.findIndexOfValue(tzOffStr);
			// mSelectedTimeZone starts at -1, so any valid list index counts as a change until it
			// is assigned elsewhere.
			if(mSelectedTimeZone != select || isChanged)
			{
				iniConfig.setStringProperty("Tab1", "TimeZone", tzOffStr);	// Set Time Zone
				iniConfig.setStringProperty("Tab1", "TimeSet", "1");
			}
			
			boolean isDaylightSavingSelected = DaylightCheckBox.isChecked();
			// Daylight is written only when the box differs from the value recorded in
			// mDaylightChecked.
			if(isDaylightSavingSelected != mDaylightChecked)
			{
				String dlflag = isDaylightSavingSelected?"1":"0";
				iniConfig.setStringProperty("Tab1", "Daylight", dlflag);
				iniConfig.setStringProperty("Tab1", "TimeSet", "1");
			}
		}
		else
		{
			iniConfig.setStringProperty("Tab1", "TimeSet", "0");
		}

		iniConfig.save();
	}

	/**
	 * Extreme mode locks video quality and record time to fixed summaries. Turning it off restores
	 * both from the file. Both keys must then hold integers, or parseInt throws.
	 */
	private void extremeModeUIUpdate(boolean enabled) {
		VideoQualityList.setEnabled(!enabled);
		NormalRecordTimeList.setEnabled(!enabled);

		if(enabled == true) {
			VideoQualityList.setSummary(getString(R.string.highest) + " (" + getString(R.string.extreme) + ")");
			NormalRecordTimeList.setSummary(getString(R.string.min_1) + " (" + getString(R.string.extreme) + ")");
		} else {
			String videoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
			int iValue = Integer.parseInt(videoQuality);
			// VideoQuality is used directly as a list index.
			VideoQualityList.setValueIndex(iValue);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", iValue);

			String recordTime = iniConfig.getStringProperty("Tab1", "RecordTime");
			iValue = Integer.parseInt(recordTime);
			NormalRecordTimeList.setValue(recordTime);
			// RecordTime is matched by value, but its summary index is one lower: "3" uses index
			// 2.
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, recordTime, iValue-1);
		}
	}

}
