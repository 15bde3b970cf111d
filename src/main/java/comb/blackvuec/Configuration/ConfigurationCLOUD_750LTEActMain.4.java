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
 * Configuration preference
 */
@SuppressWarnings("deprecation")
public class ConfigurationCLOUD_750LTEActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
		DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{

	private String mWifiIpStr;
	private String mNetConfigIniPath;
	private String mNetVersionIniPath;

	private int mConfMode;

	private String mIdStr;
	private String mPasswordStr;
	private int    mWifiPortVal;

	private boolean	mGotoFileListBack	=	false;

	private	int	mSelectedTimeZone = -1;
	private	boolean mDaylightChecked = false;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
	private CustomPreference mDateSettingPreferene = null;
	private CustomPreference mTimeSettingPreferene = null;
	private CheckBoxPreference mGMTSettingEnableCheckBox = null;
	private CustomListPreference TimeZoneOffsetList = null;
	private CheckBoxPreference DaylightCheckBox = null;


	private INIFile iniVersion = null;

	private String mSetDateStr = "";
	private String mSetTimeStr = "";
	private boolean mIsSetTime = false;
	private boolean mIsSetDate = false;


	public void add_button_preference()
	{
		FrameLayout mParent = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		buttons.setGravity(Gravity.BOTTOM);

		View view = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, buttons);

		((ViewGroup) getListView().getParent()).setPadding(0, 0, 0, PTA_Application.dpTopx(75));

		view.findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showSaveConfirmPopup(true);
			}
		});

		((Button) view.findViewById(R.id.alarm_cancel)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mGotoFileListBack)
				{
					Intent mIntentSend = new Intent();
					ConfigurationCLOUD_750LTEActMain.this.setResult(200000, mIntentSend);
				}
				finish();
			}
		});

		mParent.addView(view);
	}

	public int upload_blackvue_version()
	{
		String Url = null;

		if(PTA_Application.mIsAuthRequired == true)
			Url = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		else
			Url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";

		String path = mNetVersionIniPath;

		String attachmentName = "FileData";
		String attachmentFileName = "version.bin";
		String crlf = "\r\n";
		String twoHyphens = "-----";
		String boundary = "*****";

		int bytesRead, bytesAvailable, bufferSize;

		byte[] buffer;

		int maxBufferSize = 1024*1024;

		HttpURLConnection urlConnection = null;

		try
		{
			Log.e("BlackVue", "Inside second Method");

			FileInputStream fileInputStream = new FileInputStream(new File(path));

			URL myurl = new URL(Url);

			urlConnection = (HttpURLConnection) myurl.openConnection();

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("POST");

			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());

			Log.d("BlackVue", twoHyphens + boundary + crlf);
			outputStream.writeBytes(twoHyphens + boundary + crlf);

			String FileTypeHeaderStr = "Content-Disposition: form-data; name=\"FileType\"" + crlf;
			Log.d("BlackVue", FileTypeHeaderStr);
			outputStream.writeBytes(FileTypeHeaderStr);

			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

            Log.d("BlackVue", "version");
            outputStream.writeBytes("version");

			String twoHyphensBoundaryStr = twoHyphens + boundary + crlf;
			Log.d("BlackVue", twoHyphensBoundaryStr);
			outputStream.writeBytes(twoHyphensBoundaryStr);

			String headerFirstLineStr = "Content-Disposition: form-data; " +
					"name=\"" + attachmentName + "\"; filename=\"" + attachmentFileName + "\"" + crlf;
			Log.d("BlackVue", headerFirstLineStr);
			outputStream.writeBytes(headerFirstLineStr);

			String headerSecondLineStr = "Content-Type: application/octet-stream" + crlf;
			Log.d("BlackVue", headerSecondLineStr);
			outputStream.writeBytes(headerSecondLineStr);

			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			bytesAvailable = fileInputStream.available();

			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[bufferSize];

			// Read file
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

			String ver_str = iniVersion.getStringProperty("firmware", "version");

			if(ver_str != null)
			{
				if (Float.valueOf(ver_str) >= Float.valueOf("9.000"))
				{
					String twoHyphensFooterStr = twoHyphens + boundary + twoHyphens + crlf;
					Log.d("BlackVue", twoHyphensFooterStr);
					outputStream.writeBytes(twoHyphensFooterStr);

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
		} // try-catch

		try
		{
			DataInputStream inputStream = new DataInputStream(urlConnection.getInputStream());

			String str;

			while ((str = inputStream.readLine()) != null)
				Log.e("BlackVue", "Server Response" + str);

			inputStream.close();
		}
		catch (IOException ioex)
		{
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
		}

		return 0;
	}

	public int upload_blackvue_config()
	{
		String Url = null;

		if(PTA_Application.mIsAuthRequired == true)
			Url = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		else
			Url = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";

		String path = mNetConfigIniPath;

		String attachmentName = "FileData";
		String attachmentFileName = "config.ini";
		String crlf = "\r\n";
		String twoHyphens = "-----";
		String boundary =  "*****";

		int bytesRead, bytesAvailable, bufferSize;

		byte[] buffer;

		int maxBufferSize = 1024*1024;

		HttpURLConnection urlConnection = null;

		try
		{
			Log.e("BlackVue", "Inside second Method");

			FileInputStream fileInputStream = new FileInputStream(new File(path));

			URL myurl = new URL(Url);

			urlConnection = (HttpURLConnection) myurl.openConnection();

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("POST");

			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());

			Log.d("BlackVue", twoHyphens + boundary + crlf);
			outputStream.writeBytes(twoHyphens + boundary + crlf);

			String FileTypeHeaderStr = "Content-Disposition: form-data; name=\"FileType\"" + crlf;
			Log.d("BlackVue", FileTypeHeaderStr);
			outputStream.writeBytes(FileTypeHeaderStr);

			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			Log.d("BlackVue", "config");
			outputStream.writeBytes("config");

			String twoHyphensBoundaryStr = twoHyphens + boundary + crlf;
			Log.d("BlackVue", twoHyphensBoundaryStr);
			outputStream.writeBytes(twoHyphensBoundaryStr);

			String headerFirstLineStr = "Content-Disposition: form-data; " +
					"name=\"" + attachmentName + "\"; filename=\"" + attachmentFileName + "\"" + crlf;
			Log.d("BlackVue", headerFirstLineStr);
			outputStream.writeBytes(headerFirstLineStr);

			String headerSecondLineStr = "Content-Type: application/octet-stream" + crlf;
			Log.d("BlackVue", headerSecondLineStr);
			outputStream.writeBytes(headerSecondLineStr);

			Log.d("BlackVue", crlf);
			outputStream.writeBytes(crlf);

			bytesAvailable = fileInputStream.available();

			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[bufferSize];

			// Read file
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

			String ver_str = iniVersion.getStringProperty("firmware", "version");

			if(ver_str != null)
			{
				if (Float.valueOf(ver_str) >= Float.valueOf("9.000"))
				{
					String twoHyphensFooterStr = twoHyphens + boundary + twoHyphens + crlf;
					Log.d("BlackVue", twoHyphensFooterStr);
					outputStream.writeBytes(twoHyphensFooterStr);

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
		} // try-catch

		try
		{
			DataInputStream inputStream = new DataInputStream(urlConnection.getInputStream());

			String str;

			while ((str = inputStream.readLine()) != null)
				Log.e("BlackVue", "Server Response" + str);

			inputStream.close();
		}
		catch (IOException ioex)
		{
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
		}

		return 0;
	}

	public PreferenceScreen createAppPreferenceHierarchy()
	{
		// Root
		PreferenceScreen root;
		PreferenceManager	mPrefMgr = getPreferenceManager();
		root = mPrefMgr.createPreferenceScreen(this);

		if(mConfMode == 2)
		{
			PreferenceScreen Reset = mPrefMgr.createPreferenceScreen(this);
			Reset.setTitle(getString(R.string.setting));
			Reset.setSummary(getString(R.string.setting));
			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			String signalCheckOff = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(signalCheckOff);
			String signalCheckOffSummary = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(signalCheckOffSummary);
			root.addPreference(WifiSignalCheckerOffCheckBox);

		}
		return root;
	}

	/* Manual Time Settings Checked : TRUE ----> GMT Time Setting Checked : FALSE 		 			 								*/
	/* Manual Time Settings Checked : FALSE ----> GMT Time Setting Checked : TRUE 		   									*/
	/* GMT Time Setting Checked : TRUE  ----> Manual Time Settings Checked : FALSE, GMT Time Setting Checked : TRUE		*/
	/* GMT Time Setting Checked : FALSE ----> Manual Time Settings Checked : TRUE, GMT Time Setting Checked : FALSE		*/
	private void subTimeSettingUIUpdate(boolean isChangeManualTimeSetting, boolean isChangeGMTTimeSetting)
	{
		if(isChangeManualTimeSetting)
		{
			if (mManualTimeSettingEnableCheckBox.isChecked())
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
		else
		{
			if(isChangeGMTTimeSetting)
			{
				if (mGMTSettingEnableCheckBox.isChecked())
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
	}

	private void manualTimeSettingEnable(boolean enable)
	{
		mDateSettingPreferene.setEnabled(enable);
		mTimeSettingPreferene.setEnabled(enable);
		if(!enable)
		{
			mIsSetDate = false;
			mIsSetTime = false;
			mSetDateStr = "";
			mSetTimeStr = "";
			mDateSettingPreferene.setSummary("yyyy-MM-dd");
			mTimeSettingPreferene.setSummary("HH:mm");
		}
	}

	private void gmtTimeSettingEnable(boolean enable)
	{
		TimeZoneOffsetList.setEnabled(enable);
		DaylightCheckBox.setEnabled(enable);
		if(!enable)
		{
			TimeZoneOffsetList.setValueIndex(mSelectedTimeZone);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
			DaylightCheckBox.setChecked(mDaylightChecked);
		}
	}
}
