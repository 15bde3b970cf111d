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

public class ConfigurationWIFI_650GW_1CHActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
		DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener, GlobalDefine {
	private PTA_Application mGlobApplication;
	private String mIdStr;
	private String mPasswordStr;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mNetConfigIniPath;
	private UploadAsyncTask mUploadAsyncTask=null;
	private boolean mGotoFileListBack=false;
	private	int mConfMode;
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox=null;
	private INIFile iniConfig=null;
	private INIFile iniVersion=null;
	
	private void initMainConfiguration(int iComm){  		
		if( iComm < 0) {
			PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();	
			this.finish();
		}

		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
		
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		
		if( mConfMode == 2) {
			setPreferenceScreen(createAppPreferenceHierarchy());
		} else if( mConfMode == 6) {
			setPreferenceScreen(createFWPreferenceHierarchy());
			if (mWifiIpStr != null) {
				add_button_preference();
			}
		}
		
		RemovePreviousPreference();
		
		if(InitDynamicPreference()<0){
			PTA_Application.showCustomToast(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}
		InitPreferenceEvent();    
	}
	 
	public boolean _IsValidConfigVersion(String strModelName, String strUibVer, String strFwVersion) {
		String strCfgVer = null;
		switch (mGlobApplication.ToModelType(strModelName, strUibVer, strFwVersion)) {
		case EnDeviceModelType650GW_1CH_1_060:
			strCfgVer = "1.060";
			break;
		case EnDeviceModelType650GW_1CH_1_061:
			strCfgVer = "1.061";
			break;
		default:
			return false;
		}
		
		return strCfgVer.compareTo(strUibVer) == 0 ? true: false;
	}
	
	public void add_button_preference(){
		FrameLayout mainLayout = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout LL = new LinearLayout(this);
		LL.setOrientation(LinearLayout.VERTICAL);
		LL.setGravity(Gravity.BOTTOM);
		View buttonLayout= LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, LL);
		
		View SaveButton = buttonLayout.findViewById(R.id.alarm_save);
		SaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWifiIpStr != null) {								
					iniVersion.save();
					mUploadAsyncTask=new UploadAsyncTask();
					mUploadAsyncTask.execute();		
				} else {
					iniVersion.save();
					iniConfig.save();
					finish();
				}
			}
		});
		
		Button CancelButton = (Button)buttonLayout.findViewById(R.id.alarm_cancel);
		CancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mGotoFileListBack==true ) {
					Intent returnIntent = new Intent();
					setResult(200000, returnIntent);
				}
				finish();
			}
		});	
		
		mainLayout.addView(buttonLayout);
	}
	
	public int  upload_blackvue_config() {
		String strUrl="";
		if(PTA_Application.mIsAuthRequired==true){
			strUrl = "http://"+mIdStr+":"+mPasswordStr+"@"+mWifiIpStr+":"+String.valueOf(mWifiPortVal)+"/upload.cgi";
		}
		else {
			strUrl = "http://"+mWifiIpStr+":"+String.valueOf(mWifiPortVal)+"/upload.cgi";
		}
		
		String uploadFilePath=mNetConfigIniPath;
		
		int bytesRead=0;
		int bytesAvailable=0;
		int bufferSize=0;
		byte[] buffer;
		int maxBufferSize=1*1024*1024;
		String boundary = "*****";
		URL url;
		FileInputStream fis=null;
		DataOutputStream wr = null;
		HttpURLConnection httpCon;
		try{
			Log.e("BlackVue", "Inside second Method");
			fis = new FileInputStream(new File(uploadFilePath));
			url = new URL(strUrl);
			httpCon = (HttpURLConnection) url.openConnection();
			httpCon.setDoInput(true);
			httpCon.setDoOutput(true);
			httpCon.setUseCaches(false);
			httpCon.setRequestMethod("POST");
			httpCon.setRequestProperty("Connection", "Keep-Alive");
			httpCon.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
			wr = new DataOutputStream(httpCon.getOutputStream());
			String upload_file_path_str="";

			upload_file_path_str = "-----"+boundary+"\r\n";
			Log.d("BlackVue", upload_file_path_str);
			wr.writeBytes(upload_file_path_str);	
			
			upload_file_path_str = "Content-Disposition: form-data; name=\"FileType\"" + "\r\n";
			Log.d("BlackVue", upload_file_path_str);
			wr.writeBytes(upload_file_path_str);
			Log.d("BlackVue", "\r\n");
			wr.writeBytes("\r\n");
			Log.d("BlackVue", "config");
			wr.writeBytes("config");
			
			//upload config.ini
			upload_file_path_str = "-----"+boundary+"\r\n";
			Log.d("BlackVue", upload_file_path_str);
			wr.writeBytes(upload_file_path_str);	
			
			upload_file_path_str = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + "\r\n";
			Log.d("BlackVue", upload_file_path_str);
			wr.writeBytes(upload_file_path_str);
			
			upload_file_path_str = "Content-Type: application/octet-stream" + "\r\n";
			Log.d("BlackVue", upload_file_path_str);
			wr.writeBytes(upload_file_path_str);
			Log.d("BlackVue", "\r\n");
			wr.writeBytes("\r\n");
			
			bytesAvailable = Math.min(fis.available(), maxBufferSize);
			bufferSize=bytesAvailable;
			buffer =new byte[bufferSize];
			bytesRead=fis.read(buffer, 0, bufferSize);

			while(bytesRead>0){
				wr.write(buffer, 0, bufferSize);
				bytesAvailable=Math.min(fis.available(), maxBufferSize);
				bufferSize=bytesAvailable;
				bytesRead=fis.read(buffer, 0, bufferSize);
			}

			Log.d("BlackVue", "\r\n");
			wr.writeBytes("\r\n");
			
			String version= this.iniVersion.getStringProperty("firmware","version");
			
			if(version!=null && Float.valueOf(version)>=Float.valueOf("9.000")){
				upload_file_path_str = "-----"+boundary+"-----"+"\r\n";
				Log.d("BlackVue", upload_file_path_str);
				wr.writeBytes(upload_file_path_str);	
			}
			
			fis.close();	
			wr.flush();
			wr.close();
		}
		catch(MalformedURLException e){
			Log.e("BlackVue", "error: " + e.getMessage(), e);
	    	return -1;
	    }
		catch(IOException e){
			Log.e("BlackVue", "error: " + e.getMessage(), e);
	    	return -1;
	    }
		
        try{
        	DataInputStream inStream = new DataInputStream(httpCon.getInputStream());
        	String str;
        	while ((str = inStream.readLine()) != null){
        		Log.e("BlackVue","Server Response"+str);
        	}
        	inStream.close();
        }
        catch(IOException ioex){
        	Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
        }
		
		return 0;
	}
	public PreferenceScreen createAppPreferenceHierarchy() {

		PreferenceManager manager = getPreferenceManager();
		PreferenceScreen root = manager.createPreferenceScreen(this);
		
		String title=null;
		String summary=null;
		
		// Setting
		if( mConfMode == 2) {
			PreferenceScreen setting = manager.createPreferenceScreen(this);
			setting.setTitle(this.getString(R.string.setting));
			setting.setSummary(this.getString(R.string.setting));
			{

					WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);	
					WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
					WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
					title= getString(R.string.WIFISIGNALCHECKER);
					WifiSignalCheckerOffCheckBox.setTitle(title);
					summary= getString(R.string.WIFISIGNALCHECKER);
					WifiSignalCheckerOffCheckBox.setSummary(summary);
					root.addPreference(WifiSignalCheckerOffCheckBox);
			

			}
		}
		
		return root;
	}
	
}
