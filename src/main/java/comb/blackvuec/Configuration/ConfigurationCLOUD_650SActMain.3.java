package comb.blackvuec.Configuration;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.BBCheckBoxPreference;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ConfigurationCLOUD_650SActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
	private int mConfMode;

	private int mStorageType;

	private String mWifiIpStr;
	private int mWifiPortVal;

	private String mIdStr;
	private String mPasswordStr;

	private PTA_Application mGlobApplication;
	private UploadAsyncTask mUploadAsyncTask = null;
	private boolean mGotoFileListBack = false;

	private boolean mIsChangeVersionFile = false;

	private INIFile iniConfig = null;
	private INIFile iniVersion = null;
	private String mNetConfigIniPath;
	private String mNetVersionIniPath;

	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;

	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

	private void initMainConfiguration(int result) {
		if(result < 0)		{
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
		}

		
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		if(mConfMode == 2) {
			PreferenceScreen ps = createAppPreferenceHierarchy();
			setPreferenceScreen(ps);
		}
		else if(mConfMode == 6) {
			PreferenceScreen ps = createFWPreferenceHierarchy();
			setPreferenceScreen(ps);
		}

		RemovePreviousPreference();
		
		if(InitDynamicPreference() <0 ) {
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}
		
		InitPreferenceEvent();
	}

	// Only the listed configuration versions of the 650S models are accepted.
	public boolean _IsValidConfigVersion(String modelName, String versionStr, String regionCode) {
		ArrayList<String> validVersions = new ArrayList<String>();
		switch (mGlobApplication.ToModelType(modelName, versionStr, regionCode)) {
			case EnDeviceModelType650S_1CH:
				validVersions.add("1.062");
				validVersions.add("1.063");
				validVersions.add("1.065");
				break;
			case EnDeviceModelType650S_2CH:
				validVersions.add("1.062");
				validVersions.add("1.063");
				validVersions.add("1.065");
				break;
			default:
				return false;
		}

		for (int i = 0; i < validVersions.size(); i++) {
			if (versionStr.compareTo(validVersions.get(i)) == 0) {
				return true;
			}
		}
		return false;
	}

	public void add_button_preference() {
		FrameLayout contentLayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setGravity(Gravity.BOTTOM);
		View buttonView = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, buttonLayout);
		((ViewGroup) getListView().getParent()).setPadding(0, 0, 0, PTA_Application.dpTopx(75));

		buttonView.findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWifiIpStr != null) {
					iniVersion.save();
					mUploadAsyncTask = new UploadAsyncTask();
					mUploadAsyncTask.execute(new Void[0]);
				}
				else if (mStorageType == 3) {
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
		});

		((Button) buttonView.findViewById(R.id.alarm_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGotoFileListBack) {
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}
		});

		contentLayout.addView(buttonView);
	}

	public int upload_blackvue_config() {
		String addr;
		if(PTA_Application.mIsAuthRequired)
			addr = "http://"+mIdStr+":"+mPasswordStr+"@"+mWifiIpStr +":"+String.valueOf(mWifiPortVal)+"/upload.cgi";
		else
			addr = "http://"+mWifiIpStr +":"+String.valueOf(mWifiPortVal)+"/upload.cgi";

		String srcFullPath = mNetConfigIniPath;

		FileInputStream fis = null;
		HttpURLConnection conn;

		try {
			Log.e("BlackVue", "Inside second Method");

			fis = new FileInputStream(new File(srcFullPath));

			conn = (HttpURLConnection) new URL(addr).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+"*****");

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

			Log.d("BlackVue","-----" + "*****" + "\r\n");
			dos.writeBytes("-----" + "*****" + "\r\n");
			String filecode = "config";
			String action = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
					Log.d("BlackVue",action);
			dos.writeBytes(action);
			Log.d("BlackVue","\r\n");dos.writeBytes("\r\n");
			Log.d("BlackVue",filecode);
			dos.writeBytes(filecode);
			Log.d("BlackVue","-----" + "*****" + "\r\n");
			dos.writeBytes("-----" + "*****" + "\r\n");


			action = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + "\r\n";
					Log.d("BlackVue",action);
			dos.writeBytes(action);

			action = "Content-Type: application/octet-stream" + "\r\n" ;
			Log.d("BlackVue",action);
			dos.writeBytes(action);

			Log.d("BlackVue","\r\n");dos.writeBytes("\r\n");


		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1024 * 1024;
		 		bytesAvailable = fis.available();
		 		bufferSize = Math.min(bytesAvailable, maxBufferSize);
				buffer = new byte[bufferSize];
		 		bytesRead = fis.read(buffer, 0, bufferSize);
				while(bytesRead > 0) {
					dos.write(buffer, 0, bufferSize);
					bytesAvailable = fis.available();
		 			bufferSize = Math.min(bytesAvailable, maxBufferSize);
		 			bytesRead = fis.read(buffer, 0, bufferSize);
				}

				Log.d("BlackVue","\r\n");dos.writeBytes("\r\n");

		//. boundary 기록 (firmware 9.000 이상)
		String firm = iniVersion.getStringProperty("firmware", "version");
		if(firm!=null) {
			float verF = Float.valueOf(firm);

			float tmp = Float.valueOf("9.000");

			if (verF >= tmp) {
				String endstr = "-----" + "*****" + "-----" + "\r\n";
				Log.d("BlackVue", endstr);
				dos.writeBytes(endstr);
			}
		}


				fis.close();
				dos.flush();
				dos.close();

			}
		catch (MalformedURLException ex) {
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			return -1;
		}
		catch (IOException ioe) {
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			return -1;
		}

		//---------- response --------------
		try {
			DataInputStream inStream = new DataInputStream ( conn.getInputStream() );
			String str;

			while (( str = inStream.readLine()) != null) {
				Log.e("BlackVue","Server Response"+str);
			}
			inStream.close();
		}
		catch (IOException ioex){
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
		}
		return 0;
	}
	public int upload_blackvue_version() {
		String addr;
		if(PTA_Application.mIsAuthRequired)
			addr = "http://"+mIdStr+":"+mPasswordStr+"@"+mWifiIpStr +":"+String.valueOf(mWifiPortVal)+"/upload.cgi";
		else
			addr = "http://"+mWifiIpStr +":"+String.valueOf(mWifiPortVal)+"/upload.cgi";
		String srcFullPath = mNetVersionIniPath;
		FileInputStream fis = null;
		HttpURLConnection conn;

		try {

			Log.e("BlackVue", "Inside second Method");

			fis = new FileInputStream(new File(srcFullPath));

			conn = (HttpURLConnection) new URL(addr).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+"*****");

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

			Log.d("BlackVue","-----" + "*****" + "\r\n");
			dos.writeBytes("-----" + "*****" + "\r\n");
			String filecode = "version";
			String action = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
					Log.d("BlackVue",action);
			dos.writeBytes(action);
			Log.d("BlackVue","\r\n");dos.writeBytes("\r\n");
			Log.d("BlackVue",filecode);
			dos.writeBytes(filecode);
			Log.d("BlackVue","-----" + "*****" + "\r\n");
			dos.writeBytes("-----" + "*****" + "\r\n");


			action = "Content-Disposition: form-data; name=\"FileData\"; filename=\"version.bin\"" + "\r\n";
					Log.d("BlackVue",action);
			dos.writeBytes(action);

			action = "Content-Type: application/octet-stream" + "\r\n" ;
			Log.d("BlackVue",action);
			dos.writeBytes(action);

			Log.d("BlackVue","\r\n");dos.writeBytes("\r\n");


		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1024 * 1024;
		 		bytesAvailable = fis.available();
		 		bufferSize = Math.min(bytesAvailable, maxBufferSize);
				buffer = new byte[bufferSize];
		 		bytesRead = fis.read(buffer, 0, bufferSize);
				while(bytesRead > 0) {
					dos.write(buffer, 0, bufferSize);
					bytesAvailable = fis.available();
		 			bufferSize = Math.min(bytesAvailable, maxBufferSize);
		 			bytesRead = fis.read(buffer, 0, bufferSize);
				}

				Log.d("BlackVue","\r\n");dos.writeBytes("\r\n");

		//. boundary 기록 (firmware 9.000 이상)
		String firm = iniVersion.getStringProperty("firmware", "version");
		if(firm!=null)	{
			float verF=Float.valueOf(firm);

			float tmp=Float.valueOf("9.000");

			if(verF>=tmp) {
				String endstr = "-----" + "*****" + "-----" + "\r\n";
				Log.d("BlackVue", endstr);
				dos.writeBytes(endstr);
			}
		}




				fis.close();
				dos.flush();
				dos.close();

			}
		catch (MalformedURLException ex) {
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			return -1;
		}
		catch (IOException ioe) {
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			return -1;
		}

		//---------- response --------------
		try {
			DataInputStream inStream = new DataInputStream ( conn.getInputStream() );
			String str;

			while (( str = inStream.readLine()) != null) {
				Log.e("BlackVue","Server Response"+str);
			}
			inStream.close();
		}
		catch (IOException ioex){
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
		}
		return 0;
	}

	/*//////////////////////////////////////////////////////////////////////////*
	 * 프레퍼런스 XML 대신 직접 만든다.											*
	 *//////////////////////////////////////////////////////////////////////////*
	public PreferenceScreen createAppPreferenceHierarchy()
	{
		PreferenceManager preferenceManager = getPreferenceManager();
		PreferenceScreen rootPreferenceScreen =
				preferenceManager.createPreferenceScreen(this);

		if (mConfMode == 2){

			PreferenceScreen settingPreferenceScreen =
					preferenceManager.createPreferenceScreen(this);
			settingPreferenceScreen.setTitle(getString(R.string.setting));
			settingPreferenceScreen.setSummary(getString(R.string.setting));

			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			String Title = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(Title);
			String Summary = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(Summary);
			rootPreferenceScreen.addPreference(WifiSignalCheckerOffCheckBox);

		}

		return rootPreferenceScreen;
	}

}
