package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Settings screen that mirrors preference changes into the configuration INI and, when reached
 * over Wi-Fi, talks to the camera through CommuManager. It also keeps app-level flags in prog2.ini
 * in the app's files directory.
 */
public class ConfigurationCLOUD_750LTEActMain extends AppCompatPreferenceActivity 
implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, 
CommuDataExternalChangeListener, GlobalDefine {
	
	private int mConfMode;
	private String mIdStr;
	private String mPasswordStr;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private int mStorageType;
	
	private CommuManager mCommuManager;
	private String mFWModelName;
	private String mFWConfVersionName;
	

	private PTA_Application mGlobApplication;
	
	private INIFile AppIniConfig;
	
	
	private UploadAsyncTask mUploadAsyncTask = null;

	private INIFile iniConfig = null;
	
	final Handler uiHandler;
	
	/**
	 * With mWifiIpStr set, a null or empty id or password is stored as an empty string, so both
	 * keys are always written. Otherwise a null value leaves its key unchanged. Only a non-empty
	 * password is encoded, so an empty one is stored as "".
	 */
	private void saveCloudAuthInfo(String category, String id_key_str, String pw_key_str, String id_value_str, String pw_value_str)
	{
		String passwd = "";
		PittaCrypto mCrypto = new PittaCrypto();
		
		if ((pw_value_str != null) && !pw_value_str.isEmpty()) {
			passwd = mCrypto.PittaEncode(pw_value_str);
		}
		
		if (mWifiIpStr != null) { 
			if ( (id_value_str == null) || (id_value_str.compareTo("") == 0) ) {
				id_value_str = "";
			}

            if ( (pw_value_str == null) || (pw_value_str.compareTo("") == 0) ) {
            	pw_value_str = "";
            }

			if ( id_value_str != null ) {
				iniConfig.setStringProperty(category, id_key_str, id_value_str);
			}

            if ( pw_value_str != null ) {
            	iniConfig.setStringProperty(category, pw_key_str, passwd);
            }

            iniConfig.save();		
		} else {	
			if (id_value_str != null) {
				iniConfig.setStringProperty(category, id_key_str, id_value_str);
			}

			if (pw_value_str != null) {
				iniConfig.setStringProperty(category, pw_key_str, passwd);
			}

			iniConfig.save();
		}			
	}

	// 환경 설정 값이 변경되었을 때 호출된다. key값은 변경된 항목의 설정 키값
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Every handled key is written to the INI and saved at once, so each slider change
		// rewrites the file. Keys not listed below are ignored.
		if (key == null || key.isEmpty()) {
            return;
        }

		/* 전면, 후면 밝기 */
		if (key.equals("FrontBrightness")) {
			// The INI stores the brightness as the preference value minus one, while the summary
			// shows the preference value. For example, a preference of 3 is saved as "2".
			int front_brightness_int = sharedPreferences.getInt("FrontBrightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", front_brightness_int);
			String front_brightness_str = Integer.toString(front_brightness_int-1);
			
			iniConfig.setStringProperty("Tab1", "FrontBrightness", front_brightness_str);
			iniConfig.save();
		} else if (key.equals("RearBrightness")) {
			int rear_brightness_int = sharedPreferences.getInt("RearBrightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", rear_brightness_int);
			String rear_brightness_str = Integer.toString(rear_brightness_int-1);
	
			iniConfig.setStringProperty("Tab1", "RearBrightness", rear_brightness_str);
			iniConfig.save();		
		} 
		
		/* 센서 감도 설정*/
		if (key.equals("NORMALSENSOR1")) {
			int normalsensor1_int = sharedPreferences.getInt("NORMALSENSOR1", 0);
			String normalsensor1_str = Integer.toString(normalsensor1_int);
			
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", normalsensor1_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", normalsensor1_int);
		} else if (key.equals("NORMALSENSOR2")) {
			int normalsensor2_int = sharedPreferences.getInt("NORMALSENSOR2", 0);
			String normalsensor2_str = Integer.toString(normalsensor2_int);
			
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", normalsensor2_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", normalsensor2_int);
		} else if (key.equals("NORMALSENSOR3")) {
			int normalsensor3_int = sharedPreferences.getInt("NORMALSENSOR3", 0);
			String normalsensor3_str = Integer.toString(normalsensor3_int);
			
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", normalsensor3_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", normalsensor3_int);

		} else if (key.equals("PARKINGSENSOR1")) {
			int parkingsensor1_int = sharedPreferences.getInt("PARKINGSENSOR1", 0);
			String parkingsensor1_str = Integer.toString(parkingsensor1_int);

			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", parkingsensor1_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", parkingsensor1_int);
		} else if (key.equals("PARKINGSENSOR2")) {
			int parkingsensor2_int = sharedPreferences.getInt("PARKINGSENSOR2", 0);
			String parkingsensor2_str = Integer.toString(parkingsensor2_int);

			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", parkingsensor2_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", parkingsensor2_int);

		} else if (key.equals("PARKINGSENSOR3")) {
			int parkingsensor3_int = sharedPreferences.getInt("PARKINGSENSOR3", 0);
			String parkingsensor3_str = Integer.toString(parkingsensor3_int);

			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", parkingsensor3_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", parkingsensor3_int);
		} else if (key.equals("MOTIONSENSOR")) {
			int motionsensor_int = sharedPreferences.getInt("MOTIONSENSOR", 0);
			String motionsensor_str = Integer.toString(motionsensor_int);

			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", motionsensor_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", motionsensor_int);
		} 	
		
		/* 볼륨 - 볼륨, DMS 볼륨 */
		if (key.equals("VOLUME")) {
			int volume_int = sharedPreferences.getInt("VOLUME", 0);
			String volume_str = Integer.toString(volume_int);

			iniConfig.setStringProperty("Tab3", "VOLUME", volume_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", volume_int);
		} else if (key.equals("DmsVolume")) {
			// Unlike the other settings, DmsVolume falls back to 1 when the preference is missing.
			int dms_volume_int = sharedPreferences.getInt("DmsVolume", 1);
			String dms_volume_str = Integer.toString(dms_volume_int);

			iniConfig.setStringProperty("Tab3", "DmsVolume", dms_volume_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_DSM_VOLUME, "", dms_volume_int);

		} 		
	}

	public void WriteDefaultPlayerConfig(String player_type) {		
		String dir_path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String file_path = dir_path+"prog2.ini";
		
		File file = new File(file_path);
		if (file.exists() == false) {
			try {
				// Creating the file first lets INIFile open an existing, empty prog2.ini. The
				// hand-built path above must match the directory openFileOutput writes to.
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "USEPLAYER", player_type);
		AppIniConfig.save();
	}
	
	public void WriteWIFISignalCheckerConfig(String wifi_signal_use) {
		String dir_path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String file_path = dir_path+"prog2.ini";
	
		File file = new File(file_path);
		if (file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", wifi_signal_use);
		AppIniConfig.save();
	}
	
	/**
	 * Uses the application context for the path, so it works even before this activity has a base
	 * context.
	 */
	public String ReadDefaultPlayerConfig() {
		String dir_path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String file_path = dir_path+"prog2.ini";
		String use_player_default_value = null;
		
		File file = new File(file_path);
		if (file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		use_player_default_value = AppIniConfig.getStringProperty("APP", "USEPLAYER"); 
		
		// A missing USEPLAYER entry reads as "0". The other prog2.ini readers return null instead.
		if (use_player_default_value == null) {
			use_player_default_value = "0";
		}
	
		return use_player_default_value;
	}	
	
	public String ReadWIFISignalCheckerConfig() {
		String dir_path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String file_path = dir_path+"prog2.ini";
		String wifi_signal_use_value = null;
		File file = new File(file_path);
		
		if (file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		// May return null when the file has no WIFISIGNALCHECKER entry.
		wifi_signal_use_value = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER"); 
	
		return wifi_signal_use_value;
	}

	/* 자동회전 사용여부 설정 */
	public void WriteAutoRotationCheckerConfig(String auto_rotation) {
		/* 설정 값을 멤버 변수로 바로 사용하도록 */
		mGlobApplication.WriteAutoRotationCheckerConfig(auto_rotation);
		// The new setting takes effect on this screen right away. 2 locks portrait, 1 locks
		// landscape, and any other value lets the system choose.
		int autorotation = mGlobApplication.isAutoRotation();

		if (autorotation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (autorotation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	
	public String ReadAutoRotationCheckerConfig() {

		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}
	
	public String ReadSWPlayerCheckerConfig() {
		String dir_path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String file_path = dir_path+"prog2.ini";
		String wifi_signal_use_value = null;
		File file = new File(file_path);
		
		if (file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		// May return null when the file has no SWPLAYERCHECKER entry.
		wifi_signal_use_value = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER"); 
	
		return wifi_signal_use_value;
	}
	
	public void WriteSWPlayerCheckerConfig(String wifi_signal_use) {
		String dir_path = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String file_path = dir_path+"prog2.ini";
	
		File file = new File(file_path);
		if (file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(file.getPath());
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", wifi_signal_use);
		AppIniConfig.save();
	}
		
	/**
	 * Returns 0 only when the whole body was copied, and -1 when the request, the stream or the
	 * file write fails. file_path is a file name inside the app's private files directory, because
	 * openFileOutput does not accept path separators.
	 */
	public int download_from_http_with_auth(final String domain, final String uri, final String file_path, int port_value, final long download_rate) {
			
		int download_result = -1;
	  
		InputStream input_stream = null;
		FileOutputStream file_output = null;
		OutputStream output_stream = null;
		byte[] buf;
		int read_bytes=0;
	  
		if ((input_stream = get_web_auth(domain, uri)) == null) {
			return download_result;
		}
	  
	  	// Copies in 64 KiB chunks until end of stream.
	  	buf = new byte[65536];
	  
		try {
			file_output = PTA_Application.getAppContext().openFileOutput(file_path, Context.MODE_PRIVATE);

			output_stream = new BufferedOutputStream(file_output);
	
			while ((read_bytes = input_stream.read(buf)) != (-1)) {
				output_stream.write(buf, 0, read_bytes);
			}		  
	
			download_result = 0; 
		} catch (FileNotFoundException e)
		{
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
		} finally {
			// Close failures are ignored, and the result already set above is kept.
			try
			{
				if (input_stream != null)	{
					input_stream.close();
				}
				if (output_stream != null) {
					output_stream.close();
				}
				if (file_output != null) {
					file_output.close();
				}
			} catch (IOException e) {
			}
		}	  

		return download_result;
	}
	
	/**
	 * Returns null on any request or entity failure. The caller owns the returned stream and must
	 * close it. Credentials are offered only for the given domain on mWifiPortVal, not on the port
	 * passed to the download.
	 */
	private InputStream get_web_auth(final String domain, final String uri) {
		
		InputStream is = null;
	  
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getCredentialsProvider().setCredentials(
			new AuthScope(domain, mWifiPortVal), 
			new UsernamePasswordCredentials(mIdStr, mPasswordStr));
		
		HttpGet get_method = new HttpGet(uri); 
		// Asks intermediaries not to answer from a cache, so the current file on the device is
		// fetched.
		get_method.setHeader("Cache-Control", "no-cache"); 
		
		HttpResponse http_res = null;
		
		try {
			http_res = httpClient.execute(get_method);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " "+e.getMessage());
		  e.printStackTrace();
	
			return null;
		} catch (IOException e) {
			Log.e("BlackVue", " "+e.getMessage());	
			e.printStackTrace(); 
	
			return null;
		}
		
		try { 
			is = http_res.getEntity().getContent(); 
		} catch (IllegalStateException e) {
			e.printStackTrace();
	
			return null;
		} catch (IOException e) {
			e.printStackTrace();
	
			return null;
		}
		
		return is;
	}
	
	public void alert_ok_dialog(String s) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
		builder.setMessage(s)
		       .setCancelable(false)
		       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // nothing
		           }
		       })
		       .setOnCancelListener(new DialogInterface.OnCancelListener() {
					
			@Override
			public void onCancel(DialogInterface dialog)
			{
				dialog.dismiss();
			}
		});
	
		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
	
	public void showCustomDialog(String title, String message)
	{
		CustomDialog customDialog = new CustomDialog(ConfigurationCLOUD_750LTEActMain.this, R.drawable.dinfo, title, message, true, false);
		customDialog.show();		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		// Only mode 6 asks to save before leaving with the back key
		if (mConfMode == 2 || mConfMode != 6 || (mWifiIpStr == null && mStorageType != 3) || keyCode != KeyEvent.KEYCODE_BACK) {
			// Returning true below consumes the back key, so the activity stays open until the
			// save popup decides.
			return super.onKeyDown(keyCode, event);
		}
		
		showSaveConfirmPopup(false);
		
		return true;
	}

	/**
	 * The screen always closes. When the camera is reached over Wi-Fi and its model and config
	 * version are known, enterSetting(false) is sent first, and a negative result or a
	 * communication exception does not block closing.
	 */
	@Override
	public void finish()
	{
		if(mWifiIpStr != null && mFWModelName != null && mFWConfVersionName != null && mCommuManager != null)
		{
			try
			{
				if(mCommuManager.enterSetting(false) < 0)
				{
					super.finish();
				
					return;
				}
			}
			catch (CommuTimeoutException e)
			{
				e.printStackTrace();
			
				super.finish();
				
				return;
			}
			catch (CommuInvalidProtocolException e)
			{
				e.printStackTrace();
				
				super.finish();
				
				return;
			}
		}		
		super.finish();
	}	
	
	@Override
	protected void onDestroy() {
		if (getPreferenceScreen() != null) {
			// Stops preference callbacks from writing to iniConfig after the activity is gone.
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		if(mUploadAsyncTask != null) {
			// The upload is interrupted whenever the screen leaves the foreground. It is not
			// resumed in onResume.
			mUploadAsyncTask.cancel(true);
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}		
	
	/**
	 * Events are only forwarded to uiHandler so that the UI reacts on the handler's thread. Codes
	 * 1000 to 1005 become CommuStateChanged, and codes 2 to 5 and 10 become CommuStreamError. Any
	 * other code is dropped.
	 */
	@Override
	public void onExternalDataChanged(int addr, int data, int dma_size)
	{
		switch (addr) 
		{
		case 1000:
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
			{
				Message msg = uiHandler.obtainMessage();
				Bundle data1 = new Bundle();
				data1.putString("type", "CommuStateChanged"); // 데이터 추가
				data1.putInt("mode", addr); // 데이터 추가
				msg.setData(data1);
				uiHandler.sendMessage(msg); // 핸들러로 전송
			}
			break;

		case 2:
		case 3:
		case 4:
		case 5:
		case 10:
			{
				Message msg = uiHandler.obtainMessage();
				Bundle data1 = new Bundle();
				data1.putString("type", "CommuStreamError"); // 데이터 추가
				data1.putInt("mode", addr); // 데이터 추가
				msg.setData(data1);
				uiHandler.sendMessage(msg); // 핸들러로 전송
			}
			break;

		default:
			break;
		}

	}

}
