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
import java.util.ArrayList;

public class ConfigurationWIFI_590WActMain extends AppCompatPreferenceActivity
		implements View.OnClickListener,
		DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener,
		GlobalDefine
{

	private int mConfMode;
	private PTA_Application mGlobApplication;
	private String mIdStr;
	private String mNetConfigIniPath;
	private String mNetVersionIniPath;
	private String mPasswordStr;
	private int mStorageType;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
	private UploadAsyncTask mUploadAsyncTask = null;
	private boolean mGotoFileListBack = false;
	private int mSelectedTimeZone = -1;
	private boolean mDaylightChecked = false;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

	private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
	private CustomPreference mDateSettingPreferene = null;
	private CustomPreference mTimeSettingPreferene = null;
	private CheckBoxPreference mGMTSettingEnableCheckBox = null;
	private CustomListPreference TimeZoneOffsetList = null;
	private CheckBoxPreference DaylightCheckBox = null;

	private INIFile iniConfig = null;
	private INIFile iniVersion = null;
	private boolean mIsChangeVersionFile = false;
	private String mSetDateStr = "";
	private String mSetTimeStr = "";
	private boolean mIsSetTime = false;
	private boolean mIsSetDate = false;


	private void initMainConfiguration(int result)
	{
		if(result < 0)
		{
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

		if(mConfMode == 2)
		{
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if(mConfMode == 6)
		{
			setPreferenceScreen(createFWPreferenceHierarchy());
			if(mWifiIpStr != null)
				add_button_preference();
			else if(mStorageType == 3)
				add_button_preference();
		}

		RemovePreviousPreference();

		if(InitDynamicPreference() < 0)
		{
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}

		InitPreferenceEvent();
	}

	public boolean _IsValidConfigVersion(String model, String version, String language)
	{
		ArrayList<String> list = new ArrayList<>();
		switch(mGlobApplication.ToModelType(model, version, language))
		{
			case EnDeviceModelType590W1:
				list.add("1.070");
				break;
			case EnDeviceModelType590W2:
				list.add("1.070");
				break;
			default:
				return false;
		}
		return true;
	}

	public void add_button_preference()
	{
		FrameLayout contentLayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setGravity(Gravity.BOTTOM);
		View buttonView = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, buttonLayout);

		// 하단 버튼 영역만큼 리스트 아래 여백을 둔다
		((ViewGroup) getListView().getParent()).setPadding(0, 0, 0, PTA_Application.dpTopx(75));

		buttonView.findViewById(R.id.alarm_save).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveSetTimeInfo();
				if(mWifiIpStr != null)
				{
					iniVersion.save();
					mUploadAsyncTask = new UploadAsyncTask();
					mUploadAsyncTask.execute();
				}
				else if(mStorageType == 3)
				{
					iniVersion.save();
					Intent intent = new Intent();
					intent.putExtra("CHANGE_VERSION_FILE", mIsChangeVersionFile);
					setResult(3004, intent);
					finish();
				}
				else
				{
					iniConfig.save();
					finish();
				}
			}
		});

		((Button) buttonView.findViewById(R.id.alarm_cancel)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mGotoFileListBack)
				{
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}
		});

		contentLayout.addView(buttonView);
	}

	public int upload_blackvue_version() {
		String boundary = "*****"; // 경계

		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1024 * 1024;

		/** upload.cgi 에 POST 방식의 multipart/form-data 로 version.bin 을 전송한다
		 *   FileType 파트에는 "version" 을, FileData 파트에는 파일 내용을 담는다
		 * */
		String u = null;
		if (PTA_Application.mIsAuthRequired) {
			u = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		} else {
			u = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		}
		HttpURLConnection connection;
		try {
			Log.e("BlackVue", "Inside second Method");
			FileInputStream mFileInputStream = new FileInputStream(new File(this.mNetVersionIniPath)); // 파일을 읽는 작업
			URL url = new URL(u);
			connection = (HttpURLConnection) url.openConnection(); // URL 접속하기위한 객체 생성
			connection.setDoInput(true); // 읽을 수 있도록 setting
			connection.setDoOutput(true); // 쓸수 있도록 setting
			connection.setUseCaches(false); // 캐싱에 관련한 값을 셋팅한다
			connection.setRequestMethod("POST"); // requestMethod 를 "POST"로 한다
			connection.setRequestProperty("Connection", "Keep-Alive"); // RequestProperty 를 "Keep-Alive"로 셋한다
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary); // MultipartRequest의 포맷.
			DataOutputStream dos = new DataOutputStream(connection.getOutputStream()); // 파일을 보내주는 곳에, outputStream 을 한다
			Log.d("BlackVue", "-----" + boundary + "\r\n"); // 테스트 시 로그를 만들기 위한 내용 입력
			dos.writeBytes("-----" + boundary + "\r\n");
			String content = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
			Log.d("BlackVue", content); // 테스트 시 로그를 만들기 위한 내용 입력
			dos.writeBytes(content); // content 를 입력한다
			Log.d("BlackVue", "\r\n");
			dos.writeBytes("\r\n");
			String strType = "version";
			Log.d("BlackVue", strType);
			dos.writeBytes(strType); // 파일을 어떤 방식으로 올려야 하는지 설정한다.
			content = "-----" + boundary + "\r\n";
			Log.d("BlackVue", content);
			dos.writeBytes(content);
			// file 을 데이터 스트림에 씀
			content = "Content-Disposition: form-data; name=\"FileData\"; filename=\"" + "version" + ".bin\"" + "\r\n"; // file name 을  입력한다
			Log.d("BlackVue", content);
			dos.writeBytes(content);
			content = "Content-Type: application/octet-stream" + "\r\n";
			Log.d("BlackVue", content);
			dos.writeBytes(content);
			Log.d("BlackVue", "\r\n");
			dos.writeBytes("\r\n");
			bytesAvailable = mFileInputStream.available(); // 읽을 수 있는 바이트 수
			bufferSize = Math.min(bytesAvailable, maxBufferSize); // bytesAvailable 에서 1024 * 1024 중 작은 값을 bufferSize 에 셋한다.
			buffer = new byte[bufferSize]; // buffer 를 최소 값으로 세팅한다.
			bytesRead = mFileInputStream.read(buffer, 0, bufferSize); // file을 버퍼 0부터 bufferSize 에 읽어들인다.
			while (bytesRead > 0) {
				dos.write(buffer, 0, bufferSize); // DataOutputStream 에 쓴다.
				bytesAvailable = mFileInputStream.available(); // 남아 있는 바이트 수를 구한다.
				bufferSize = Math.min(bytesAvailable, maxBufferSize); // 최소값으로 저장한다.
				bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			}
			Log.d("BlackVue", "\r\n");
			dos.writeBytes("\r\n");
			String ver = iniVersion.getStringProperty("firmware", "version");
			if(ver != null) {
				if(Float.valueOf(ver) >= Float.valueOf("9.000") ) {
					content = "-----" + boundary + "-----" + "\r\n";
					Log.d("BlackVue", content);
					dos.writeBytes(content);
				}
			}
			mFileInputStream.close();
			dos.flush();
			dos.close();
		} catch (MalformedURLException ex) {
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			return -1;
		} catch (IOException ioe) {
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			return -1;
		}
		//read result
		DataInputStream inStream = null;
		try {
			inStream = new DataInputStream(connection.getInputStream());
			String str;
			while ((str = inStream.readLine()) != null) {
				Log.e("BlackVue", "Server Response" + str);
			}
			inStream.close();
			return 0;
		} catch (IOException ioex) {
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
		}
		return 0;
	}

	public int upload_blackvue_config() {
		String boundary = "*****"; // 경계

		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1024 * 1024;

		String u = null;
		if (PTA_Application.mIsAuthRequired) {
			u = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":"+ String.valueOf(mWifiPortVal) + "/upload.cgi";
		} else {
			u = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		}
		HttpURLConnection connection;
		try {
			Log.e("BlackVue", "Inside second Method");
			FileInputStream mFileInputStream = new FileInputStream(new File(this.mNetConfigIniPath)); // 파일을 읽는 작업
			URL url = new URL(u);
			connection = (HttpURLConnection) url.openConnection(); // URL 접속하기위한 객체 생성
			connection.setDoInput(true); // 읽을 수 있도록 setting
			connection.setDoOutput(true); // 쓸수 있도록 setting
			connection.setUseCaches(false); // 캐싱에 관련한 값을 셋팅한다
			connection.setRequestMethod("POST"); // requestMethod 를 "POST"로 한다
			connection.setRequestProperty("Connection", "Keep-Alive"); // RequestProperty 를 "Keep-Alive"로 셋한다
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary); // MultipartRequest의 포맷.
			DataOutputStream dos = new DataOutputStream(connection.getOutputStream()); // 파일을 보내주는 곳에, outputStream 을 한다
			Log.d("BlackVue", "-----" + boundary + "\r\n"); // 테스트 시 로그를 만들기 위한 내용 입력
			dos.writeBytes("-----" + boundary + "\r\n");
			String content = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
			Log.d("BlackVue", content); // 테스트 시 로그를 만들기 위한 내용 입력
			dos.writeBytes(content); // content 를 입력한다
			Log.d("BlackVue", "\r\n");
			dos.writeBytes("\r\n");
			String strType = "config";
			Log.d("BlackVue", strType);
			dos.writeBytes(strType); // 파일을 어떤 방식으로 올려야 하는지 설정한다.
			content = "-----" + boundary + "\r\n";
			Log.d("BlackVue", content);
			dos.writeBytes(content);
			// file 을 데이터 스트림에 씀
			content = "Content-Disposition: form-data; name=\"FileData\"; filename=\"" + "config" + ".ini\"" + "\r\n"; // file name 을  입력한다
			Log.d("BlackVue", content);
			dos.writeBytes(content);
			content = "Content-Type: application/octet-stream" + "\r\n";
			Log.d("BlackVue", content);
			dos.writeBytes(content);
			Log.d("BlackVue", "\r\n");
			dos.writeBytes("\r\n");
			bytesAvailable = mFileInputStream.available(); // 읽을 수 있는 바이트 수
			bufferSize = Math.min(bytesAvailable, maxBufferSize); // bytesAvailable 에서 1024 * 1024 중 작은 값을 bufferSize 에 셋한다.
			buffer = new byte[bufferSize]; // buffer 를 최소 값으로 세팅한다.
			bytesRead = mFileInputStream.read(buffer, 0, bufferSize); // file을 버퍼 0부터 bufferSize 에 읽어들인다.
			while (bytesRead > 0) {
				dos.write(buffer, 0, bufferSize); // DataOutputStream 에 쓴다.
				bytesAvailable = mFileInputStream.available(); // 남아 있는 바이트 수를 구한다.
				bufferSize = Math.min(bytesAvailable, maxBufferSize); // 최소값으로 저장한다.
				bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			}
			Log.d("BlackVue", "\r\n");
			dos.writeBytes("\r\n");
			String ver = iniVersion.getStringProperty("firmware", "version");
			if(ver != null) {
				if(Float.valueOf(ver) >= Float.valueOf("9.000") ) {
					content = "-----" + boundary + "-----" + "\r\n";
					Log.d("BlackVue", content);
					dos.writeBytes(content);
				}
			}
			mFileInputStream.close();
			dos.flush();
			dos.close();
		} catch (MalformedURLException ex) {
			Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			return -1;
		} catch (IOException ioe) {
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			return -1;
		}
		//read result
		DataInputStream inStream = null;
		try {
			inStream = new DataInputStream(connection.getInputStream());
			String str;
			while ((str = inStream.readLine()) != null) {
				Log.e("BlackVue", "Server Response" + str);
			}
			inStream.close();
			return 0;
		} catch (IOException ioex) {
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
		}
		return 0;
	}

	public PreferenceScreen createAppPreferenceHierarchy()
	{
		PreferenceManager pm = getPreferenceManager();
		PreferenceScreen root = pm.createPreferenceScreen(this);
		if(mConfMode == 2)
		{
			PreferenceScreen appSettingScreen = pm.createPreferenceScreen(this);

			appSettingScreen.setTitle(getString(R.string.setting));
			appSettingScreen.setSummary(getString(R.string.setting));

			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			String title = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(title);
			title = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(title);
			root.addPreference( WifiSignalCheckerOffCheckBox );
		}
		return root;
	}




	private void subTimeSettingUIUpdate(boolean isManualChanged, boolean isGmtChanged)
	{
		if(isManualChanged)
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
		else if(isGmtChanged)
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


	private void manualTimeSettingEnable(boolean status)
	{
		mDateSettingPreferene.setEnabled(status);
		mTimeSettingPreferene.setEnabled(status);

		if(status == false)
		{
			mIsSetDate = false;
			mIsSetTime = false;
			mSetDateStr="";
			mSetTimeStr="";
			mDateSettingPreferene.setSummary("yyyy-MM-dd");
			mTimeSettingPreferene.setSummary("HH:mm");
		}
	}
	private void gmtTimeSettingEnable(boolean status)
	{
		TimeZoneOffsetList.setEnabled(status);
		DaylightCheckBox.setEnabled(status);

		if(status == false)
		{
			TimeZoneOffsetList.setValueIndex(mSelectedTimeZone);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
			DaylightCheckBox.setChecked(mDaylightChecked);
		}

	}

}
