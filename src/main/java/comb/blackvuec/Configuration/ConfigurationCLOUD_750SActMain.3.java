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
import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.preference.BBCheckBoxPreference;
import comb.gui.preference.CustomListPreference;
import comb.gui.preference.CustomPreference;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Configuration activity for the CLOUD-750S model.
 */
public class ConfigurationCLOUD_750SActMain extends AppCompatPreferenceActivity
implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

	private boolean mGotoFileListBack = false;

	private String mIdStr;
	private String mPasswordStr;
	private int mConfMode;
	private String mWifiIpStr;
	private int mWifiPortVal;

	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

	private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
	private CustomPreference mDateSettingPreferene = null;
	private CustomPreference mTimeSettingPreferene = null;
	private CheckBoxPreference mGMTSettingEnableCheckBox = null;


	public void add_button_preference()
	{
		FrameLayout content = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.BOTTOM);

		final LayoutInflater LI = LayoutInflater.from(this);// 별도의 XML 레이아ㅜ트를 붙이기 위함.

		final View buttonLayout = LI.inflate(R.layout.config_save_cancel_layout, ll);

		// Leave room at the bottom of the list for the save/cancel buttons.
		ViewGroup parent = (ViewGroup) getListView().getParent();
		parent.setPadding(0, 0, 0, PTA_Application.dpTopx(75));

		View saveBtn = buttonLayout.findViewById(R.id.alarm_save);
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSaveConfirmPopup(true);
			}

		});

		Button cancelBtn = (Button)buttonLayout.findViewById(R.id.alarm_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(mGotoFileListBack == true)
				{
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}
		});

		content.addView(buttonLayout);
	}

	private INIFile iniVersion;
	private String mNetVersionIniPath;
	public int upload_blackvue_version()
	{
		String urlString;

		String attachmentName = "FileData";
		String attachmentFileName = "version.bin";
		String crlf = "\r\n";
		String twoHyphens = "-----";
		String boundary =  "*****";

		FileInputStream fileInputStream = null;
		DataOutputStream outputStream = null;
		HttpURLConnection connection = null;
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1024*1024;

		if(PTA_Application.mIsAuthRequired == true)
			urlString = "http://"+ mIdStr +":" +  mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		else
			urlString = "http://"+ mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
			
		String fileName = mNetVersionIniPath;


		try
		{
			Log.e("BlackVue","Inside second Method");

			fileInputStream = new FileInputStream(new File(fileName) );

			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);

			outputStream = new DataOutputStream( connection.getOutputStream() );

			Log.d("BlackVue", twoHyphens + boundary + crlf);
			outputStream.writeBytes(twoHyphens + boundary + crlf);
			String temp = "Content-Disposition: form-data; name=\"FileType\"" + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);
			Log.d("BlackVue", "version");
			outputStream.writeBytes("version");
			temp = twoHyphens + boundary + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			temp = "Content-Disposition: form-data; name=\"" + attachmentName + "\"; filename=\"" + attachmentFileName + "\"" + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			temp = "Content-Type: application/octet-stream" + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			bytesAvailable = fileInputStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[bufferSize];

			bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0)
			{
				outputStream.write(buffer, 0, bufferSize);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			}

			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			String firmwareVer = iniVersion.getStringProperty("firmware", "version");
			if(firmwareVer != null)
			{
				if(Float.valueOf(firmwareVer) >= Float.valueOf("9.000"))
				{
					temp = twoHyphens + boundary + twoHyphens + crlf;
					Log.d("BlackVue", temp);
					outputStream.writeBytes(temp);
				}
			}

			fileInputStream.close();
			outputStream.flush();
			outputStream.close();

		}
		catch (MalformedURLException ex)
		{
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			return -1;
		}
		catch (IOException ioe)
		{
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			return -1;
		}

		try
		{
			DataInputStream inStream = new DataInputStream ( connection.getInputStream() );
			String str;

			while (( str = inStream.readLine()) != null)
			{
				Log.e("BlackVue","Server Response"+str);
			}
			inStream.close();

		}
		catch (IOException ioex){
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
		}
		return 0;
	}

	private String mNetConfigIniPath;
	public int upload_blackvue_config()
	{
		String urlString;

		String attachmentName = "FileData";
		String attachmentFileName = "config.ini";
		String crlf = "\r\n";
		String twoHyphens = "-----";
		String boundary =  "*****";

		FileInputStream fileInputStream = null;
		DataOutputStream outputStream = null;
		HttpURLConnection connection = null;
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1024*1024;
		
		if(PTA_Application.mIsAuthRequired == true)
			urlString = "http://" + mIdStr + ":" +  mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		else
			urlString = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		

		String fileName = mNetConfigIniPath;


		try
		{
			Log.e("BlackVue","Inside second Method");

			fileInputStream = new FileInputStream(new File(fileName) );

			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);

			outputStream = new DataOutputStream( connection.getOutputStream() );

			Log.d("BlackVue", twoHyphens + boundary + crlf);
			outputStream.writeBytes(twoHyphens + boundary + crlf);
			String temp = "Content-Disposition: form-data; name=\"FileType\"" + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);
			Log.d("BlackVue", "config");
			outputStream.writeBytes("config");
			temp = twoHyphens + boundary + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			temp = "Content-Disposition: form-data; name=\"" + attachmentName + "\"; filename=\"" + attachmentFileName + "\"" + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			temp = "Content-Type: application/octet-stream" + crlf;
			Log.d("BlackVue", temp);
			outputStream.writeBytes(temp);
			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			bytesAvailable = fileInputStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[bufferSize];

			bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0)
			{
				outputStream.write(buffer, 0, bufferSize);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			}

			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			String firmwareVer =  iniVersion.getStringProperty("firmware", "version");
			if(firmwareVer != null)
			{
				if(Float.valueOf(firmwareVer) >= Float.valueOf("9.000"))
				{
					temp = twoHyphens + boundary + twoHyphens + crlf;
					Log.d("BlackVue", temp);
					outputStream.writeBytes(temp);
				}
			}

			fileInputStream.close();
			outputStream.flush();
			outputStream.close();
			

		}
		catch (MalformedURLException ex)
		{
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			return -1;
		}
		catch (IOException ioe)
		{
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			return -1;
		}

		try
		{
			DataInputStream inStream = new DataInputStream ( connection.getInputStream() );
			String str;

			while (( str = inStream.readLine()) != null)
			{
				Log.e("BlackVue","Server Response"+str);
			}
			inStream.close();

		}
		catch (IOException ioex){
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
		}
		return 0;
	}

	public PreferenceScreen createAppPreferenceHierarchy() {
		PreferenceManager prManager = getPreferenceManager();

		PreferenceScreen rootScreen = prManager.createPreferenceScreen(ConfigurationCLOUD_750SActMain.this);

		if(mConfMode == 2)
		{
			PreferenceScreen SettingExpand = prManager.createPreferenceScreen(ConfigurationCLOUD_750SActMain.this);
			SettingExpand.setTitle(getString(R.string.setting));
			SettingExpand.setSummary(getString(R.string.setting));

			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(ConfigurationCLOUD_750SActMain.this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			String name = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(name);
			String summary = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(summary);
			rootScreen.addPreference(WifiSignalCheckerOffCheckBox);
		}
		return rootScreen;
	}

	private void subTimeSettingUIUpdate(boolean isManualChange, boolean isGMTChange)
	{
		if(isManualChange == true)
		{
			if(mManualTimeSettingEnableCheckBox.isChecked())
			{
				manualTimeSettingEnable(true);

				mGMTSettingEnableCheckBox.setChecked(false);
				gmtTimeSettingEnable(false);
			}
			else
			{
				manualTimeSettingEnable(false);

				mGMTSettingEnableCheckBox.setChecked(true);
				gmtTimeSettingEnable(true);
			}
		}
		else if(isGMTChange == true)
		{
			if(mGMTSettingEnableCheckBox.isChecked())
			{
				mManualTimeSettingEnableCheckBox.setChecked(false);
				manualTimeSettingEnable(false);

				gmtTimeSettingEnable(true);
			}
			else
			{
				mManualTimeSettingEnableCheckBox.setChecked(true);
				manualTimeSettingEnable(true);

				gmtTimeSettingEnable(false);
			}
		}
	}

	private String mSetDateStr = "";
	private String mSetTimeStr = "";
	private boolean mIsSetTime = false;
	private boolean mIsSetDate = false;
	private void manualTimeSettingEnable(boolean enable)
	{
		mDateSettingPreferene.setEnabled(enable);
		mTimeSettingPreferene.setEnabled(enable);

		if(enable == false)
		{
			mIsSetDate = false;
			mIsSetTime = false;
			mSetDateStr = "";
			mSetTimeStr = "";
			mDateSettingPreferene.setSummary("yyyy-MM-dd");
			mTimeSettingPreferene.setSummary("HH:mm");
		}
	}

	private CustomListPreference TimeZoneOffsetList = null;
	private CheckBoxPreference DaylightCheckBox = null;
	private  int mSelectedTimeZone = -1;
	private boolean mDaylightChecked = false;
	private void gmtTimeSettingEnable(boolean enable)
	{
		TimeZoneOffsetList.setEnabled(enable);
		DaylightCheckBox.setEnabled(enable);

		if(enable == false)
		{
			TimeZoneOffsetList.setValueIndex(mSelectedTimeZone);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
			DaylightCheckBox.setChecked(mDaylightChecked);

		}
	}
	
}
