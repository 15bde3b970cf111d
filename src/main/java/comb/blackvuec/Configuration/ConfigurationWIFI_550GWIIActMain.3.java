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

@SuppressWarnings("deprecation")
public class ConfigurationWIFI_550GWIIActMain extends AppCompatPreferenceActivity implements  View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
    private PTA_Application mGlobApplication;

	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;

	private int mConfMode;
	private int mStorageType;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;
	private String mNetConfigIniPath;

	private void initMainConfiguration(int inilitalize_result)
	{
		if(inilitalize_result < 0)
		{
			PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
		}

		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferences.edit().clear().commit();

		if(mConfMode == 2)
		{
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if(mConfMode == 6)
		{
			setPreferenceScreen(createFWPreferenceHierarchy());
			if(mWifiIpStr != null)
			{
				add_button_preference();
			}
			else if(mStorageType == 3)
			{
				add_button_preference();
			}
		}

		RemovePreviousPreference();

		if(InitDynamicPreference() < 0)
		{
			PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}

		InitPreferenceEvent();
	}
	public boolean _IsValidConfigVersion(String configVersionStr, String modelStr, String copyRightStr)
	{
		boolean isValid = false;

		switch(mGlobApplication.ToModelType(configVersionStr, modelStr, copyRightStr))
		{
			case EnDeviceModelType550GWII1:
			case EnDeviceModelType550GWII2:
				if("1.064".compareTo(configVersionStr) == 0)
					isValid = true;

				break;

			default:
				break;
		}

		return isValid;
	}

	private boolean mGotoFileListBack = false;
	public void add_button_preference()
	{
		FrameLayout rootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.BOTTOM);
		View view = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, linearLayout);

		ViewGroup parent = (ViewGroup)getListView().getParent();
		parent.setPadding(0,0,0,PTA_Application.dpTopx(75));
		View SaveBtn = view.findViewById(R.id.alarm_save);
		SaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				//save버튼 클릭시 이루어지는 이벤트
				if(mWifiIpStr != null)
				{
					mUploadAsyncTask = new UploadAsyncTask();
					mUploadAsyncTask.execute();
				}
				else if(mStorageType == 3)
				{
					setResult(3004, null);
					finish();
				}
				else
				{
					iniConfig.save();
					finish();
				}
			}

		});

		Button cancelBtn = (Button)view.findViewById(R.id.alarm_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel버튼 클릭시 이루어지는 이벤트
				if(ConfigurationWIFI_550GWIIActMain.this.mGotoFileListBack)
				{
					Intent intent = new Intent();
					setResult(200000, intent);
				}
				finish();
			}
		});
		rootView.addView(view);
	}

	public int upload_blackvue_config()
	{
		String exsistingFileName = mNetConfigIniPath;
		String lineEnd = "\r\n";
		String twoHyphens = "-----";
		String boundary = "*****";
		String Tag="BlackVue";
		String urlString="";

		if(PTA_Application.mIsAuthRequired)
			urlString = "http://"+mIdStr+":"+mPasswordStr+"@"+mWifiIpStr+":"+String.valueOf(mWifiPortVal)+"/upload.cgi";
		else
			urlString = "http://"+mWifiIpStr+":"+String.valueOf(mWifiPortVal)+"/upload.cgi";

		HttpURLConnection conn;
		try
		{
			Log.e(Tag,"Inside second Method");

			FileInputStream fileInputStream = new FileInputStream(new File(exsistingFileName) );

			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);

			DataOutputStream dos = new DataOutputStream( conn.getOutputStream() );

			Log.d(Tag,twoHyphens + boundary + lineEnd);
			dos.writeBytes(twoHyphens + boundary + lineEnd);

			String stringData = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			Log.d(Tag,stringData);
			dos.writeBytes(stringData);
			Log.d(Tag,lineEnd);
			dos.writeBytes(lineEnd);

			Log.d(Tag,"config");
			dos.writeBytes("config");

			String fileTypeData = twoHyphens + boundary + lineEnd;
			Log.d(Tag,fileTypeData);
			dos.writeBytes(fileTypeData);

			fileTypeData = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd;
			Log.d(Tag,fileTypeData);
			dos.writeBytes(fileTypeData);
			fileTypeData = "Content-Type: application/octet-stream" + lineEnd;
			Log.d(Tag,fileTypeData);
			dos.writeBytes(fileTypeData);

			Log.d(Tag,lineEnd);
			dos.writeBytes(lineEnd);

			// create a buffer of maximum size
			int maxBufferSize = 1024*1024;
			int bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
			byte[] buffer = new byte[bufferSize];

			// read file and write it into form...
			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			while (bytesRead > 0)
			{
				dos.write(buffer, 0, bufferSize);
				bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}

			Log.d(Tag,lineEnd);
			dos.writeBytes(lineEnd);

			String strFWVersion = iniVersion.getStringProperty("firmware", "version");

			if(strFWVersion != null && Float.valueOf(strFWVersion) >= Float.valueOf("9.000"))
			{
				fileTypeData = twoHyphens + boundary + twoHyphens + lineEnd;
				Log.d(Tag,fileTypeData);
				dos.writeBytes(fileTypeData);
			}

			fileInputStream.close();

			dos.flush();
			dos.close();
		}
		catch (MalformedURLException ex)
		{
			Log.e(Tag, "error: " + ex.getMessage(), ex);
			return -1;
		}

		catch (IOException ioe)
		{
			Log.e(Tag, "error: " + ioe.getMessage(), ioe);
			return -1;
		}

		try
		{
			DataInputStream inStream = new DataInputStream(conn.getInputStream() );
			String str;
			while (( str = inStream.readLine()) != null)
			{
				Log.e(Tag,"Server Response"+str);
			}
			inStream.close();
			return 0;
		}
		catch (IOException ioex)
		{
			Log.e(Tag, "error: " + ioex.getMessage(), ioex);
		}

		return 0;
	}

	private UploadAsyncTask mUploadAsyncTask = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;

	public PreferenceScreen createAppPreferenceHierarchy()
	{
		PreferenceScreen root = null;
		PreferenceManager preferenceManager = getPreferenceManager();
		root = preferenceManager.createPreferenceScreen(this);

		if(mConfMode == 2)
		{
			PreferenceScreen screen = preferenceManager.createPreferenceScreen(this);
			screen.setTitle(getString(R.string.setting));
			screen.setSummary(getString(R.string.setting));
			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this,null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			String strWifiSignalChecker=getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(strWifiSignalChecker);
			strWifiSignalChecker=getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(strWifiSignalChecker);
			root.addPreference(WifiSignalCheckerOffCheckBox);
		}

		return root;
	}
}
