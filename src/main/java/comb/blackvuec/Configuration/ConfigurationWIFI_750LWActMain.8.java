/*
 * Lets the user edit dashcam settings and saves them at once. Each preference change arrives in
 * onSharedPreferenceChanged, is written into the device INI held in iniConfig, saved, and shown
 * through UpdateSummary. A separate app-level file, prog2.ini in the app's private files
 * directory, holds player, signal-checker and software-player flags. Every read or write of
 * prog2.ini reopens it into AppIniConfig and creates it first if it is absent.
 * download_from_http_with_auth fetches a body through get_web_auth and streams it into private
 * storage. finish() leaves the 750LW settings session through mCommuManager before the screen
 * closes, unless doGlobalCancel is set.
 */
package comb.blackvuec.Configuration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.preference.ListPreference;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import comb.android.etc.INIFile;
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

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConfigurationWIFI_750LWActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
		DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
	
	/**
	 * While this static flag is false, changes to the RearBrightness key are ignored entirely.
	 */
	public static boolean ENABLE_REAR_CAMERA_BRIGHTNESS = false; 
	
	/**
	 * Replaced on every prog2.ini read or write, so it only reflects the file as last opened.
	 */
	private INIFile AppIniConfig;
	private PTA_Application mPTAApplication;

	/**
	 * These must be assigned before enableBatterySaveMode runs, because it dereferences both
	 * without a null check.
	 */
	private ListPreference VoltageList = null;
	private ListPreference SafetyTimeList = null;
	/**
	 * Must be non-null before any handled preference changes, since every handled key writes to it
	 * and saves it.
	 */
	private INIFile iniConfig = null;
	/**
	 * When true, finish() closes at once and skips the enterSetting(false) call to the device.
	 */
	private boolean doGlobalCancel = false;

	private int mConfMode;
	/**
	 * A non-null value is what lets the back key close the screen in mode 6 and lets finish() try
	 * to leave settings mode.
	 */
	private String mWifiIpStr;
	/**
	 * Port used by get_web_auth to scope its credentials.
	 */
	private int mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;

	/**
	 * finish() contacts the device only when both of these are non-null and the model is exactly
	 * "750LW".
	 */
	private String mFWModelName;
	private String mFWConfVersionName;
	private CommuManager mCommuManager;
	


	public void enableBatterySaveMode(boolean value) {
		VoltageList.setEnabled(value);
		SafetyTimeList.setEnabled(value);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Returns early so that none of the equals checks below runs on a null or empty key.
		if (key == null || key.isEmpty()) {
			return;
		}
		// Brightness, rear brightness, the sensor chain and volume are separate if blocks, so each
		// key is matched on its own.
		if (key.equals("Brightness")) {
			int brightness_val = sharedPreferences.getInt("Brightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", brightness_val);
			// The stored INI value is one below the preference value: a slider value of 5 is saved
			// as "4". The summary gets the unshifted 5.
			String INI_brightness_string = Integer.toString(brightness_val - 1);
			iniConfig.setStringProperty("Tab1", "Brightness", INI_brightness_string);
			iniConfig.save();
		}
		// Uses the same one-lower shift as front brightness, but only while
		// ENABLE_REAR_CAMERA_BRIGHTNESS is true.
		if (ENABLE_REAR_CAMERA_BRIGHTNESS && key.equals("RearBrightness")) {
			int brightness_val = sharedPreferences.getInt("RearBrightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", brightness_val);
			String INI_brightness_string = Integer.toString(brightness_val - 1);
			iniConfig.setStringProperty("Tab1", "RearBrightness", INI_brightness_string);
			iniConfig.save();
		}

		// Sensor keys form one else-if chain under section Tab2 and are stored without any shift.
		// Unlike brightness, the file is saved before the summary is updated.
		if (key.equals("NORMALSENSOR1")) {
			int normal_sensor_val = sharedPreferences.getInt("NORMALSENSOR1", 0);
			String INI_normal_sensor_val = Integer.toString(normal_sensor_val);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", INI_normal_sensor_val);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", normal_sensor_val);
		} else if (key.equals("NORMALSENSOR2")) {
			int normal_sensor_val = sharedPreferences.getInt("NORMALSENSOR2", 0);
			String INI_normal_sensor_val = Integer.toString(normal_sensor_val);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", INI_normal_sensor_val);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", normal_sensor_val);
		} else if (key.equals("NORMALSENSOR3")) {
			int normal_sensor_val = sharedPreferences.getInt("NORMALSENSOR3", 0);
			String INI_normal_sensor_val = Integer.toString(normal_sensor_val);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", INI_normal_sensor_val);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", normal_sensor_val);
		} else if (key.equals("PARKINGSENSOR1")) {
			int parking_sensor_val = sharedPreferences.getInt("PARKINGSENSOR1", 0);
			String INI_parking_sensor_val = Integer.toString(parking_sensor_val);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", INI_parking_sensor_val);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", parking_sensor_val);
		} else if (key.equals("PARKINGSENSOR2")) {
			int parking_sensor_val = sharedPreferences.getInt("PARKINGSENSOR2", 0);
			String INI_parking_sensor_val = Integer.toString(parking_sensor_val);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", INI_parking_sensor_val);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", parking_sensor_val);
		}
		else if (key.equals("PARKINGSENSOR3")) {
			int parking_sensor_val = sharedPreferences.getInt("PARKINGSENSOR3", 0);
			String INI_parking_sensor_val = Integer.toString(parking_sensor_val);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", INI_parking_sensor_val);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", parking_sensor_val);
		} else if (key.equals("MOTIONSENSOR")) {
			int motion_sensor_val = sharedPreferences.getInt("MOTIONSENSOR", 0);
			String INI_motion_sensor_val = Integer.toString(motion_sensor_val);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", INI_motion_sensor_val);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", motion_sensor_val);
		}
		// Volume goes to section Tab3 unshifted, so a value of 3 is saved as "3".
		if (key.equals("VOLUME")) {
			int volume_val = sharedPreferences.getInt("VOLUME", 0);
			String INI_volume_string = Integer.toString(volume_val);
			iniConfig.setStringProperty("Tab3", "VOLUME", INI_volume_string);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", volume_val);
		}

	}



	/**
	 * Stores USEPLAYER in section APP of prog2.ini. The path is built from the package name, and
	 * when the file is missing openFileOutput creates an empty one so INIFile has a file to open.
	 */
	public void WriteDefaultPlayerConfig(String player) 
	{
		final String packageName = getApplicationContext().getPackageName();
		final String appDataPath = "/data/data/" + packageName + "/files/";
		final String iniFilePath = appDataPath + "prog2.ini";
		File iniFile = new File(iniFilePath);

		if (!iniFile.exists()) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A new INIFile is built on every call and replaces whatever AppIniConfig held before.
		AppIniConfig = new INIFile(iniFile.getPath());
		AppIniConfig.setStringProperty("APP", "USEPLAYER", player);
		AppIniConfig.save();

	}


	public void WriteWIFISignalCheckerConfig(String player) 
	{
		final String packageName = getApplicationContext().getPackageName();
		final String appDataPath = "/data/data/" + packageName + "/files/";
		final String iniFilePath = appDataPath + "prog2.ini";
		File iniFile = new File(iniFilePath);

		if (!iniFile.exists()) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(iniFile.getPath());
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", player);
		AppIniConfig.save();

	}

	/**
	 * Returns "0" when USEPLAYER is absent, so callers always get a non-null string. The path
	 * comes from the application context, while creation uses this activity's openFileOutput.
	 */
	public String ReadDefaultPlayerConfig() 
	{
		String USEPLAYER = "";

		final String packageName2 = PTA_Application.getAppContext().getPackageName();
		final String appDataPath2 = "/data/data/" + packageName2 + "/files/";
		final String iniFilePath = appDataPath2 + "prog2.ini";
		File iniFile = new File(iniFilePath);
		if (!iniFile.exists()) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(iniFile.getPath());
		USEPLAYER = AppIniConfig.getStringProperty("APP", "USEPLAYER");

		if (USEPLAYER == null)
			USEPLAYER = "0";

		return USEPLAYER;

	}


	/**
	 * Saves the setting through the application object and then reads back the effective mode. A
	 * value of 2 requests portrait, 1 requests landscape, and anything else leaves the orientation
	 * unspecified.
	 */
	public void WriteAutoRotationCheckerConfig(String autoRotation) {

		mPTAApplication.WriteAutoRotationCheckerConfig(autoRotation);
		int nAutoRotation = mPTAApplication.isAutoRotation();
		
		if (nAutoRotation == 2) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else if (nAutoRotation == 1) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}

	}

	public String ReadAutoRotationCheckerConfig() {

		return mPTAApplication.ReadAutoRotationCheckerConfig();
	}


	/**
	 * Unlike ReadDefaultPlayerConfig, this applies no fallback. Callers get the raw lookup result
	 * and must handle a missing WIFISIGNALCHECKER themselves.
	 */
	public String ReadWIFISignalCheckerConfig() 
	{
		String ret = "";

		final String packageName2 = PTA_Application.getAppContext().getPackageName();
		final String appDataPath2 = "/data/data/" + packageName2 + "/files/";
		final String iniFilePath = appDataPath2 + "prog2.ini";
		File iniFile = new File(iniFilePath);
		if (!iniFile.exists()) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(iniFile.getPath());
		ret = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");

		return ret;

	}
	/**
	 * Mirrors ReadWIFISignalCheckerConfig for the SWPLAYERCHECKER key, again with no fallback
	 * value.
	 */
	public String ReadSWPlayerCheckerConfig() 
	{
		String ret = "";

		final String packageName2 = PTA_Application.getAppContext().getPackageName();
		final String appDataPath2 = "/data/data/" + packageName2 + "/files/";
		final String iniFilePath = appDataPath2 + "prog2.ini";
		File iniFile = new File(iniFilePath);
		if (!iniFile.exists()) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(iniFile.getPath());
		ret = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");

		return ret;

	}
	/**
	 * Writes SWPLAYERCHECKER through the same create-if-missing, reopen and save sequence as the
	 * other writers.
	 */
	public void WriteSWPlayerCheckerConfig(String swplayer) 
	{
		final String packageName = getApplicationContext().getPackageName();
		final String appDataPath = "/data/data/" + packageName + "/files/";
		final String iniFilePath = appDataPath + "prog2.ini";
		File iniFile = new File(iniFilePath);

		if (!iniFile.exists()) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(iniFile.getPath());
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", swplayer);
		AppIniConfig.save();

	}



	/**
	 * Returns 0 when the whole body was written to the private file named filename, which
	 * MODE_PRIVATE overwrites. Returns -1 when no stream was obtained or opening or writing fails.
	 */
	public int download_from_http_with_auth(String url_main, String url_sub, String filename, int type, long length) {
		InputStream is;
		int result = 0;
		is = get_web_auth(url_main, url_sub);
		if (is == null){
			return -1;
		}
		// Each read moves at most 64 KiB, and only the count bytes actually read are written.
		byte data[] = new byte[65536];
		int count = 0;
		FileOutputStream output = null;
		BufferedOutputStream bos = null;
		try {
			output = PTA_Application.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE);
			bos = new BufferedOutputStream(output);

			while ((count = is.read(data)) != -1) {
				bos.write(data, 0, count);
			}
			// Reached only after read returns -1 at end of stream with every chunk handed to bos.
			result = 0;

		} catch (FileNotFoundException fnfe) {
			result = -1;
			Log.e("BlackVue", " " + fnfe.getMessage());
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			result = -1;
			Log.e("BlackVue", " " + ioe.getMessage());
			ioe.printStackTrace();
		} finally {
			// Closing bos flushes its buffered bytes into output. Errors while closing are
			// swallowed, so the result set in the body stands.
			try {
				if (is != null)
					is.close();
				if (bos != null)
					bos.close();
				if (output != null)
					output.close();
			} catch (IOException e) {
			}
		}

		return result;
	}
	/**
	 * Sends a GET for url_sub with credentials scoped to host url_main and port mWifiPortVal. It
	 * returns the response body stream, which the caller must close, or null on any protocol or
	 * I/O failure.
	 */
	private InputStream get_web_auth(String url_main, String url_sub) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		AuthScope scope_allow = new AuthScope(url_main, this.mWifiPortVal);
		
		mIdStr = "";
		mPasswordStr = "";
		httpClient.getCredentialsProvider().setCredentials(scope_allow, new UsernamePasswordCredentials(this.mIdStr, this.mPasswordStr));
	    HttpGet httpRequest = new HttpGet(url_sub);
		// Asks any cache between the app and the device to return a fresh response.
		httpRequest.setHeader("Cache-Control", "no-cache");

		HttpResponse response;
		try {
			response = httpClient.execute(httpRequest);
		} catch (ClientProtocolException e2) {
			response = null;
			Log.e("BlackVue", " " + e2.getMessage());
			e2.printStackTrace();
			return null;
		} catch (IOException e2) {
			response = null;
			Log.e("BlackVue", " " + e2.getMessage());
			e2.printStackTrace();
			return null;
		}

		if (response != null) {
			try {
				return response.getEntity().getContent();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
		
	}
	/**
	 * Builds a dialog that only closes through its single button, because back-key cancel is
	 * disabled by setCancelable(false).
	 */
	public void alert_ok_dialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.str_yes), // button1 text
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}).setOnCancelListener(
						new DialogInterface.OnCancelListener() {

							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
	public void showCustomDialog(String title, String content) {
		CustomDialog dlg = new CustomDialog(this, R.drawable.dinfo, title, content, true, false);
		dlg.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only mode 6 closes the screen itself on the back key
		if (mConfMode == 6) {
			if ((mWifiIpStr != null) && (keyCode == KeyEvent.KEYCODE_BACK)) {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}	

	/**
	 * Every path ends in super.finish(). A timeout, protocol error or negative result from the
	 * device still closes the screen, so it never stays open waiting on the device.
	 */
	@Override
	public void finish() {
		  if(mWifiIpStr != null) {
			  boolean ret;
			  
			  if(doGlobalCancel == true) {
				  super.finish();
				  return;
			  }
			  
			  if((mFWModelName != null) && (mFWConfVersionName != null)) { 
				  // An exact, case-sensitive match: any other model closes without a device call.
				  ret = mFWModelName.equals("750LW");
				  if(ret == true) {
					  if(mCommuManager != null) {
						  int result;
						  try {
							  result = mCommuManager.enterSetting(false);
						  } catch (CommuTimeoutException e) {
							e.printStackTrace();
							super.finish();
							return;
						  } catch (CommuInvalidProtocolException e) {
							e.printStackTrace();
							super.finish();
							return;
						  }
						  
						  // A negative result closes at once. A non-negative one falls through to
						  // the same super.finish() at the end.
						  if(result < 0) {
							  super.finish();
							  return;
						  }
					  }
				  }
			  } 
		  }
		  super.finish();
	}
}
