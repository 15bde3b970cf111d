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

/**
* WIFI Setting for 750LW<br>
* 
*/
public class ConfigurationWIFI_750LWActMain extends AppCompatPreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {	

	private PTA_Application 		mPTAApplication;
	
	private String insensitive_str = null, sensitive_str = null, 
			bright_str = null, normal_str = null, quieter_str = null, louder_str = null;
	private UploadAsyncTask mUploadAsyncTask = null;
	
	private int mConfMode;
	private String mNetConfigIniPath;
	
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private boolean mGotoFileListBack = false;

	private INIFile iniConfig = null;
	private INIFile iniVersion = null;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;

	private void initMainConfiguration(int nConfFileStatus){

		if( nConfFileStatus < 0 ){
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
		
		// 2: main page, 6: firmware configuration
		if ( mConfMode == 2 ) {
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if ( mConfMode == 6 ) {
			setPreferenceScreen(createFWPreferenceHierarchy());
			
			if ( mWifiIpStr != null )
				add_button_preference();			
		}	
		
		RemovePreviousPreference();
		int nRet = InitDynamicPreference();
		if(  nRet < 0 ){
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();			
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		} else {			
			InitPreferenceEvent();
		}
	}


	public boolean  _IsValidConfigVersion( String strDevice,  String strModel,  String strVersion ){
		
		boolean bIsSupport = false;
		String strReferVersion = "";

		switch( mPTAApplication.ToModelType(strDevice, strModel, strVersion) ) {
		
		case EnDeviceModelType750LW_1_061:
			strReferVersion = "1.061";
			break;
			
		case EnDeviceModelType750LW_1_060:
			strReferVersion = "1.060";
			break;
			
		case EnDeviceModelType750LW_1_050:
			strReferVersion = "1.050";
			break;
		case EnDeviceModelType750LW_1_051:	
			strReferVersion = "1.051";
			break;
			
		case EnDeviceModelType750LW:
			return true;
		default:
			return  false;
		}
				
		if( strReferVersion.compareTo(strModel) == 0 )
			bIsSupport = true;			
		
		return bIsSupport;
	}

	public void add_button_preference()
	{
		FrameLayout layout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		
		final LinearLayout linear_layout = new LinearLayout(this);
		linear_layout.setOrientation(LinearLayout.VERTICAL);
		linear_layout.setGravity(Gravity.BOTTOM);
		   	
	 	LayoutInflater li = LayoutInflater.from(this);
         View config_save_cancel_layout = li.inflate(R.layout.config_save_cancel_layout, linear_layout);
	
         ViewGroup preference_view = (ViewGroup) getListView().getParent(); 
         preference_view.setPadding(0, 0, 0, PTA_Application.dpTopx(75));
	
         View btn_alarm_save = config_save_cancel_layout.findViewById(R.id.alarm_save);
         btn_alarm_save.setOnClickListener(new View.OnClickListener() 
         {			
        	 @Override
        	 public void onClick(View view) 
        	 {
        		 if( mWifiIpStr != null ){
        			 mUploadAsyncTask = new UploadAsyncTask();
        			 mUploadAsyncTask.execute();
        		 } else{
        			 iniConfig.save();				
        			 finish();
        		 }
        	 }
         });
        
         Button btn_alarm_cancel = (Button) config_save_cancel_layout.findViewById(R.id.alarm_cancel);
         btn_alarm_cancel.setOnClickListener(new View.OnClickListener() 
         {			
        	 @Override
        	 public void onClick(View view) 
        	 {
        		 if (mGotoFileListBack) {
        			 Intent i = new Intent();
        			 setResult(200000, i);	
        		 }
        		 finish();
        	 }
         });
        
         layout.addView(config_save_cancel_layout);
	}
	
	
	/**
	* Upload Data
	*/
	public int upload_blackvue_config() {
		String Tag = "BlackVue";
		String twoHyphens = "-----";
		String boundary = "*****";
		
		String url_str;
		boolean bIsAuthRequired = PTA_Application.mIsAuthRequired;

		if( bIsAuthRequired )
				url_str = "http://" + mIdStr + ":"  + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";			
		else
				url_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		try
		{			
			String iFileName = mNetConfigIniPath;	    
		
			Log.e(Tag,"Inside second Method");
	
			FileInputStream mFileInputStream = new FileInputStream(new File(iFileName));
			URL connectUrl = new URL(url_str);
	
			// open connection
			HttpURLConnection conn = (HttpURLConnection)connectUrl.openConnection();			
	
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
	
			// write data
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			String lineEnd = "\r\n";
	
			Log.d(Tag, twoHyphens + boundary + lineEnd);
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			String mReqData = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			Log.d(Tag, mReqData);
			dos.writeBytes(mReqData);
			Log.d(Tag, lineEnd);
			dos.writeBytes(lineEnd);
			Log.d(Tag, "config");
			dos.writeBytes("config");
			
			mReqData = twoHyphens + boundary + lineEnd;
			Log.d(Tag, mReqData);
			Log.d(Tag, mReqData);
			dos.writeBytes(twoHyphens + boundary + lineEnd);
				
		
			mReqData = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd;						
			dos.writeBytes(mReqData);
			
			mReqData = "Content-Type: application/octet-stream" + lineEnd;
			Log.d(Tag, mReqData);
			dos.writeBytes(mReqData);
	
			Log.d(Tag, lineEnd);
			dos.writeBytes(lineEnd);
			int bytesAvailable = mFileInputStream.available();
			int maxBufferSize = 1024 * 1024;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			// read file and write it into form...
	
			int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			while (bytesRead > 0) {
				dos.write(buffer, 0, bufferSize);
				bytesAvailable = mFileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			}

			Log.d(Tag, lineEnd);
			dos.writeBytes(lineEnd);

			String firmware_version = null;
			Float fversion = 0.0f;
			firmware_version = iniVersion.getStringProperty("firmware", "version");
			if( firmware_version != null) {
				fversion = Float.valueOf(firmware_version);
			
				// firmware 9.000 and later expects the closing boundary
				if( fversion >= Float.valueOf("9.000") ) {
					
					mReqData = twoHyphens + boundary + twoHyphens + lineEnd;
					
					Log.d(Tag, mReqData);
					dos.writeBytes(mReqData);
					
				}
			}
	
			// close streams
			mFileInputStream.close();
			
			dos.flush();		
			dos.close();
			
			DataInputStream inStream = null;
			
			try {
				inStream = new DataInputStream(conn.getInputStream());
				String str;
		
				while ((str = inStream.readLine()) != null) {
					  Log.e(Tag, "Server Response" + str);
				}
				inStream.close();
			} catch (IOException ioex) {
				Log.e(Tag, "error: " + ioex.getMessage(), ioex);
			}						
			
			try {
				if( conn != null)
					conn.disconnect();
		
				if( dos != null)
					dos.close();
				
				if( inStream != null)
					inStream.close();
				
				if( mFileInputStream != null)
					mFileInputStream.close();			
			
			} catch (IOException ioex) {
				Log.e(Tag, "error: " + ioex.getMessage(), ioex);
			}
		
			return 0;
		} catch (MalformedURLException ex) {
			Log.e(Tag, "error: " + ex.getMessage(), ex);
			return -1;
		} catch (IOException ioe) {
			Log.e(Tag, "error: " + ioe.getMessage(), ioe);
			return -1;
		}
	}


	public PreferenceScreen createAppPreferenceHierarchy() {
		// Root
		PreferenceManager pm = getPreferenceManager();
		PreferenceScreen root = pm.createPreferenceScreen(this);

		if (mConfMode == 2) {
			PreferenceScreen program_upgrade_preference = pm.createPreferenceScreen(this);            
	        program_upgrade_preference.setTitle(getString(R.string.setting));
	        program_upgrade_preference.setSummary(getString(R.string.setting));

			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			WifiSignalCheckerOffCheckBox.setTitle(getString(R.string.WIFISIGNALCHECKER));
			WifiSignalCheckerOffCheckBox.setSummary(getString(R.string.WIFISIGNALCHECKER));
			root.addPreference(WifiSignalCheckerOffCheckBox);
		}		

		return root;
	}
}
