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

public class ConfigurationCLOUD_900XActMain extends AppCompatPreferenceActivity implements View.OnClickListener,
		DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener, GlobalDefine {

	//firmware upload
	private int mConfMode;
	private String mIdStr;
	private String mPasswordStr;
	private String mWifiIpStr;
	private String mNetVersionIniPath;
	private String mNetConfigIniPath;
	private int mWifiPortVal;
		
	private boolean mGotoFileListBack = false;
	
	private int mSelectedTimeZone = -1;
	private boolean mDaylightChecked = false; 

	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

	private CheckBoxPreference mManualTimeSettingEnableCheckBox = null;
	private CustomPreference mDateSettingPreferene = null;// ex)2012-08-17
	private CustomPreference mTimeSettingPreferene = null;// ex)15:33		
	private CheckBoxPreference mGMTSettingEnableCheckBox = null;
	
	private CustomListPreference TimeZoneOffsetList = null;
	private CheckBoxPreference DaylightCheckBox = null;
	
	private INIFile iniVersion = null;

	private String mSetDateStr = "";// ex)2012-08-17
	private String mSetTimeStr = "";// ex)15:33
	private boolean mIsSetTime = false;
	private boolean mIsSetDate = false;
	
	private void initMainConfiguration(int perTZOffset) {
		
		if( perTZOffset < 0 ) {
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
		}
		
	    insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);			
		bright_str = getString(R.string.configuration_bright);			
		normal_str = getString(R.string.normal);
		quieter_str = getString(R.string.configuration_quieter);			
		louder_str = getString(R.string.configuration_louder);	
			
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.clear(); // IMPORTANT!
		editor.commit();
			
		if( this.mConfMode == 2 ) {
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if(  this.mConfMode == 6 ) {
			setPreferenceScreen(createFWPreferenceHierarchy());
		}

		RemovePreviousPreference();
		
		if( InitDynamicPreference() < 0 ) {
			Toast.makeText(this, getString(R.string.conf_file_error), Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition( R.anim.leftin, R.anim.leftout );			
			return;
		}
				
		InitPreferenceEvent();

	}
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
		
	@SuppressWarnings("deprecation")	
	public void add_button_preference(){
		FrameLayout FL = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout L1 = new LinearLayout(this);
		
		L1.setOrientation(LinearLayout.VERTICAL);
		L1.setGravity(Gravity.BOTTOM);
		
		View view = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, L1);
		
		//ListView 크기를 버튼 위까지로 맞춘다.
		((ViewGroup)getListView().getParent()).setPadding(0,0,0,PTA_Application.dpTopx(75));

		//alarm save button listener
		Button save = (Button)view.findViewById(R.id.alarm_save);						
		save.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View view) {
				showSaveConfirmPopup(true);
			}});

		//alarm cancel button listener
		Button cancel = (Button)view.findViewById(R.id.alarm_cancel);
		cancel.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(mGotoFileListBack) {
	    			Intent intnt = new Intent();  			
	    			ConfigurationCLOUD_900XActMain.this.setResult(200000, intnt);
	    		}
				finish();
			}});
		
		FL.addView(view);
		return;
	}

	public int upload_blackvue_version()
	{
		int serverResponseCode=0;
		String lineEnd = "\r\n";
		String boundary = "*****";
		
		String upLoadServerUri = null;
		
		Log.e("BlackVue", "Inside second Method");
		 
		if( PTA_Application.mIsAuthRequired ) {
			upLoadServerUri = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		}
		else {
			upLoadServerUri = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		} 					
		
		String localURL = mNetVersionIniPath;
				
		File file = new File(localURL);     
	
		FileInputStream fileInputStream;
		HttpURLConnection conn;
		try {
			fileInputStream = new FileInputStream(file);
		
			URL url = new URL(upLoadServerUri);

			conn = (HttpURLConnection) url.openConnection();
			
			//Allow Inputs & Outputs		
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
		
			//Enable POST method
			conn.setRequestMethod("POST");
		
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
		
			//send multipart form data
			DataOutputStream dos = new DataOutputStream( conn.getOutputStream() );
			
			Log.d("BlackVue", "-----" + boundary + lineEnd);
			dos.writeBytes("-----" + boundary + lineEnd);
			
			String temp = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
			
			Log.d("BlackVue", lineEnd);
			dos.writeBytes(lineEnd);
			
			Log.d("BlackVue", "version");
			dos.writeBytes("version");
			
			temp = "-----" + boundary + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
						
			temp = "Content-Disposition: form-data; name=\"FileData\"; filename=\"version.bin\"" + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
			
			temp = "Content-Type: application/octet-stream" + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
					
			Log.d("BlackVue", lineEnd);
			dos.writeBytes(lineEnd);
						
			int bytesAvailable = fileInputStream.available();		   
			int maxBufferSize = 1024 * 1024;		   		   
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);		   		    
			byte[] buffer = new byte[bufferSize];

			//Read file		    
			int len = fileInputStream.read(buffer, 0, bufferSize);
			
			while(len > 0)			
			{	     
				dos.write(buffer, 0, bufferSize);		  
				bytesAvailable = fileInputStream.available();		  
				bufferSize = Math.min(bytesAvailable, maxBufferSize);		  
				len = fileInputStream.read(buffer, 0, bufferSize);		  
			}			
			Log.d("BlackVue", lineEnd);
			dos.writeBytes(lineEnd);
			
			String version = iniVersion.getStringProperty("firmware", "version");
			float value = 0.0f;
			if( version != null ) {
				value = Float.valueOf(version).floatValue();
				if( value >= Float.valueOf("9.000") ) {
					temp = "-----" + boundary + "-----" + lineEnd;
					Log.d("BlackVue", temp);
					dos.writeBytes(temp);
				}
			}
									
			//Close stream		
			fileInputStream.close();		
			dos.flush();
			dos.close();
			
		} catch (MalformedURLException me) {
			Log.e("BlackVue", "error: " + me.getMessage(), me);
			return -1;
		} catch (IOException ioe) {
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			return -1;
		}

		//------------------ read the SERVER RESPONSE
		try {
			DataInputStream inStream = new DataInputStream ( conn.getInputStream() );
			String str;
	
			
			while (( str = inStream.readLine()) != null) {
				Log.e("BlackVue", "Server Response"+str);
			}
			inStream.close();
		} catch (IOException ioex){
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
		}
		return serverResponseCode;
	 }  
	 
	public int upload_blackvue_config()
	{
		int serverResponseCode=0;
		String lineEnd = "\r\n";
		String boundary = "*****";
		
		String upLoadServerUri = null;
		 
		Log.e("BlackVue", "Inside second Method");

		if( PTA_Application.mIsAuthRequired ) {
			upLoadServerUri = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		}
		else {
			upLoadServerUri = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		} 					
		 
		String localURL = mNetConfigIniPath;
				
		File file = new File(localURL);		   
	
		FileInputStream fileInputStream;
		HttpURLConnection conn;
		try {
			fileInputStream = new FileInputStream(file);		    
		    URL url = new URL(upLoadServerUri);

		    conn = (HttpURLConnection) url.openConnection();		   
		    //Allow Inputs & Outputs
 
		    conn.setDoInput(true);
		    conn.setDoOutput(true);
		    conn.setUseCaches(false);
		   //Enable POST method   
		    conn.setRequestMethod("POST");
		   
		    conn.setRequestProperty("Connection", "Keep-Alive");
		    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
		
			//send multipart form data
			DataOutputStream dos = new DataOutputStream( conn.getOutputStream() );
			Log.d("BlackVue", "-----" + boundary + lineEnd);
			dos.writeBytes("-----" + boundary + lineEnd);
			
			String temp = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
			
			Log.d("BlackVue", lineEnd);
			dos.writeBytes(lineEnd);
			
			Log.d("BlackVue", "config");
			dos.writeBytes("config");
			
			temp = "-----" + boundary + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
			
			temp = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
			
			temp = "Content-Type: application/octet-stream" + lineEnd;
			Log.d("BlackVue", temp);
			dos.writeBytes(temp);
									
			Log.d("BlackVue", lineEnd);
			dos.writeBytes(lineEnd);
					
			int bytesAvailable = fileInputStream.available();		   
		    int maxBufferSize = 1024 * 1024;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			
			//Read file
			int len = fileInputStream.read(buffer, 0, bufferSize);
			
			while(len > 0)
			{				  
		        dos.write(buffer, 0, bufferSize);		  
		        bytesAvailable = fileInputStream.available();		  
		        bufferSize = Math.min(bytesAvailable, maxBufferSize);		  
		        len = fileInputStream.read(buffer, 0, bufferSize);		  
		    }
		    Log.d("BlackVue", lineEnd);
		    dos.writeBytes(lineEnd);
			
		    String version = iniVersion.getStringProperty("firmware", "version");
		    float value = 0.0f;
			if( version != null ) {
				value = Float.valueOf(version).floatValue();
				if( value >= Float.valueOf("9.000") ) {
					temp = "-----" + boundary + "-----" + lineEnd;
					Log.d("BlackVue", temp);
					dos.writeBytes(temp);
				}
			}
		    //Close stream
		    fileInputStream.close();		    
		    dos.flush();
		    dos.close();

		} catch (MalformedURLException me) {
			Log.e("BlackVue", "error: " + me.getMessage(), me);
			return -1;
		} catch (IOException ioe) {
			Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			return -1;
		}
		//------------------ read the SERVER RESPONSE
		try {
			DataInputStream inStream = new DataInputStream ( conn.getInputStream() );
			String str;
			
			while (( str = inStream.readLine()) != null) {
				Log.e("BlackVue", "Server Response"+str);
			}
			inStream.close();
		} catch (IOException ioex){
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
		}
		return serverResponseCode;
	}  

	
	public PreferenceScreen createAppPreferenceHierarchy() {
		// Root
		PreferenceManager preferenceManager = getPreferenceManager();
		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);

		if( this.mConfMode == 2 ) {

			// General Setting
			PreferenceScreen generalSetting = preferenceManager.createPreferenceScreen(this);

			generalSetting.setTitle( getString(R.string.setting) );
			generalSetting.setSummary( getString(R.string.setting) );

			// ///General Setting///////////////////////////////////////////////설정///////////
			// WIFI Signal Checker
			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			
			String category_key = "WIFISignalChecker";
			String category_title = getString(R.string.WIFISIGNALCHECKER);
			String summary_str = getString(R.string.WIFISIGNALCHECKER);
			
			WifiSignalCheckerOffCheckBox.setKey(category_key);
			WifiSignalCheckerOffCheckBox.setTitle(category_title);			
			WifiSignalCheckerOffCheckBox.setSummary(summary_str);
			
			root.addPreference(WifiSignalCheckerOffCheckBox);
			
		} 
						
		return root;
		}

	private void subTimeSettingUIUpdate(boolean manual, boolean gmt)
	{
		if( manual ) {//Manual Checkbox
			if( mManualTimeSettingEnableCheckBox.isChecked() ) {
				manualTimeSettingEnable(true);
				mGMTSettingEnableCheckBox.setChecked(false);
				gmtTimeSettingEnable(false);
			}
			else {
				manualTimeSettingEnable(false);	
				mGMTSettingEnableCheckBox.setChecked(true);
				gmtTimeSettingEnable(true);
			}			
		}
		else if( gmt ) {//GMT Checkbox
			if( mGMTSettingEnableCheckBox.isChecked() ) {
				mManualTimeSettingEnableCheckBox.setChecked(false);
				manualTimeSettingEnable(false);
				gmtTimeSettingEnable(true);
			}
			else {
				mManualTimeSettingEnableCheckBox.setChecked(true);
				manualTimeSettingEnable(true);
				gmtTimeSettingEnable(false);							
			}
		}
	}
	
	private void manualTimeSettingEnable(boolean flag)
	{
		mDateSettingPreferene.setEnabled(flag);
		mTimeSettingPreferene.setEnabled(flag);	
		
		if( !flag ) {
			mIsSetDate = false;
			mIsSetTime = false;
			mSetDateStr = "";
			mSetTimeStr = "";
			mDateSettingPreferene.setSummary("yyyy-MM-dd");
			mTimeSettingPreferene.setSummary("HH:mm");
		}
	}
	
	private void gmtTimeSettingEnable(boolean flag)
	{		
		TimeZoneOffsetList.setEnabled(flag);
		DaylightCheckBox.setEnabled(flag);
		
		if( !flag ) {
			TimeZoneOffsetList.setValueIndex(mSelectedTimeZone); 		
			UpdateSummary( ENUM_INI_CATEGORY.E_TimeZoneOffset, "", mSelectedTimeZone);
			DaylightCheckBox.setChecked(mDaylightChecked);
		}
	}

}
