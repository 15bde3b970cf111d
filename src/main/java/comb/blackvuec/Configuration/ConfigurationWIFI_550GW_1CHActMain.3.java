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

public class ConfigurationWIFI_550GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
	private PTA_Application mGlobApplication;		// global application

	private String mWifiIpStr;
	private String mIdStr;
	private String mPasswordStr;
	private int mWifiPortVal;
	private int mConfMode;

	private String mNetConfigIniPath;
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;

	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;

	private UploadAsyncTask mUploadAsyncTask = null;
	private boolean mGotoFileListBack = false;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

	private void initMainConfiguration(int result) {
		if (result < 0) {
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
		}

		this.insensitive_str = getString(R.string.configuration_insensitive);
		this.sensitive_str = getString(R.string.configuration_sensitive);
		this.bright_str = getString(R.string.configuration_bright);
		this.normal_str = getString(R.string.normal);
		this.quieter_str = getString(R.string.configuration_quieter);
		this.louder_str = getString(R.string.configuration_louder);

		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();

		if(mConfMode == 2)
		{
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if(mConfMode == 6)
		{
			setPreferenceScreen(createFWPreferenceHierarchy());
			if(this.mWifiIpStr != null) {
				add_button_preference();
			}
		}

		RemovePreviousPreference();

		result = InitDynamicPreference();
		if(result < 0)
		{
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition (R.anim.leftin, R.anim.leftout);
			return;
		}

		InitPreferenceEvent();
	}

	public boolean _IsValidConfigVersion(String model, String version, String config) {
		String valid_version = null;

		switch(this.mGlobApplication.ToModelType(model, version, config)) {
		case EnDeviceModelType550GW_1CH_1_060:
			valid_version = "1.060";
			break;

		case EnDeviceModelType550GW_1CH_1_061:
			valid_version = "1.061";
			break;

		default:
			return false;
		}

		if (valid_version.compareTo(version) == 0)	return true;

		return false;
	}

	public void add_button_preference()
	{
		FrameLayout root = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);

		LinearLayout frameRoot = new LinearLayout(this);
		frameRoot.setOrientation(LinearLayout.VERTICAL);
		frameRoot.setGravity(Gravity.BOTTOM);

		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.config_save_cancel_layout, frameRoot);

		View buttonSave     = frameRoot.findViewById(R.id.alarm_save);
		Button buttonCancel = (Button)frameRoot.findViewById(R.id.alarm_cancel);

		buttonSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mWifiIpStr != null) {
					mUploadAsyncTask = new UploadAsyncTask();
					mUploadAsyncTask.execute();
				}
				else {
					iniConfig.save();
					finish();
				}
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mGotoFileListBack) {
					Intent videoIntent = new Intent();
					setResult(200000, videoIntent);
				}
				finish();
			}
		});

		root.addView(frameRoot);
	}

	public int upload_blackvue_config() {
		String uploadUrl = null;
		if(PTA_Application.mIsAuthRequired)
			uploadUrl = "http://" + mIdStr + ":" + mPasswordStr + "@" + this.mWifiIpStr + ":" + String.valueOf(this.mWifiPortVal) + "/upload.cgi";
		else
			uploadUrl = "http://" + this.mWifiIpStr + ":" + String.valueOf(this.mWifiPortVal) + "/upload.cgi";

		String filePath = this.mNetConfigIniPath;
		HttpURLConnection urlConn = null;

		int maxBufferSize = 1024 * 1024;
		String lineEnd = "\r\n";
		String twoHyphens = "-----";
		String boundary =  "*****";

		try {
			Log.e("BlackVue", "Inside second Method");

			FileInputStream fileInputStream = new FileInputStream(new File(filePath));

			URL url = new URL(uploadUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);

			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			urlConn.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);

			DataOutputStream outputStream = new DataOutputStream( urlConn.getOutputStream() );

			Log.d("BlackVue", twoHyphens + boundary + lineEnd);
			outputStream.writeBytes(twoHyphens + boundary + lineEnd);

			String connstr = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			Log.d("BlackVue", connstr);
			outputStream.writeBytes(connstr);

			Log.d("BlackVue", lineEnd);
			outputStream.writeBytes(lineEnd);

			Log.d("BlackVue", "config");
			outputStream.writeBytes("config");

			connstr = twoHyphens + boundary + lineEnd;
			Log.d("BlackVue", connstr);
			outputStream.writeBytes(connstr);

			connstr = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd;
			Log.d("BlackVue", connstr);
			outputStream.writeBytes(connstr);

			connstr = "Content-Type: application/octet-stream" + lineEnd;
			Log.d("BlackVue", connstr);
			outputStream.writeBytes(connstr);

			Log.d("BlackVue", lineEnd);
			outputStream.writeBytes(lineEnd);

			int bytesAvailable = fileInputStream.available(); 
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];

			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0) {
				outputStream.write(buffer, 0, bufferSize);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}

			Log.d("BlackVue", lineEnd);
			outputStream.writeBytes(lineEnd);

			// closing boundary only for firmware 9.000 and later
			String firmwareVersion = this.iniVersion.getStringProperty("firmware", "version");
			if(firmwareVersion != null && Float.valueOf(firmwareVersion) >= Float.valueOf("9.000")){
				connstr = twoHyphens + boundary + twoHyphens + lineEnd;
				Log.d("BlackVue", connstr);
				outputStream.writeBytes(connstr);
			}

			fileInputStream.close();
			outputStream.flush();
			outputStream.close();
		}
		catch (MalformedURLException e) {
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			return -1;
		}
		catch (IOException e) {
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			return -1;
		}

		try {

			String responseLine = "";

			DataInputStream din = new DataInputStream(urlConn.getInputStream());

			while ((responseLine = din.readLine()) != null) {
				Log.e("BlackVue", "Server Response" + responseLine);
			} 

			din.close();
		}
		catch (IOException e) {
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			return 0;
		}

		return 0;
	}

	public PreferenceScreen createAppPreferenceHierarchy()
	{
		PreferenceManager prefMgr = getPreferenceManager();
		PreferenceScreen root = prefMgr.createPreferenceScreen(this);

		if(mConfMode == 2) {

			PreferenceScreen RecPrefCat = prefMgr.createPreferenceScreen(this);
			RecPrefCat.setTitle(getString(R.string.setting));
			RecPrefCat.setSummary(getString(R.string.setting));

			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");                    // Set Preference Key
			String title = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(title);                                // Set title
			String summary = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(summary);                        //Set Summary
			root.addPreference(WifiSignalCheckerOffCheckBox);
		}
		return root;
	}


}
