package comb.blackvuec.Configuration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.CustomDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Preference screen for camera settings. Every preference change is written straight into the INI
 * file held in iniConfig, and app-level flags go to prog2.ini.
 */
public class ConfigurationWIFI_550GWIIActMain extends AppCompatPreferenceActivity
		implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

	private int mConfMode;

	
	// for new GUI
	private INIFile iniConfig = null;
	private INIFile AppIniConfig;

	
	
	/**
	 * mWifiPortVal, mIdStr and mPasswordStr form the HTTP auth scope and credentials in
	 * get_web_auth.
	 */
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;

	/**
	 * Checked against 3 in onKeyDown to decide whether back is handled here.
	 */
	private int mStorageType;

	
	/**
	 * Writes id to key bin_file and the encoded password to key pop_file, both under section
	 * country, then saves at once.
	 */
	private void saveCloudAuthInfo(String country, String bin_file, String pop_file, String id, String password) {
		String encode_password = "";
		PittaCrypto pittaencode = new PittaCrypto();
		// The password is encoded before the empty substitution below, so a null password stores
		// "" rather than an encoded value.
		if( password != null ) encode_password = pittaencode.PittaEncode(password);
		
		// With an IP set, null or empty values become "" so both keys are always written. Without
		// one, a null id or password leaves its key untouched.
		if( mWifiIpStr != null )
		{
			if( id == null || id.isEmpty() ) id = "";
			if( password == null || password.isEmpty() )  password = "";		

			if( id != null ) iniConfig.setStringProperty(country, bin_file, id);
			if( password != null ) iniConfig.setStringProperty(country, pop_file, encode_password);
			iniConfig.save();	
		}
		else
		{
			if( id != null ) iniConfig.setStringProperty(country, bin_file, id);
			if( password != null ) iniConfig.setStringProperty(country, pop_file, encode_password);			
			iniConfig.save();	
		}
	}


	
	@SuppressLint("NewApi")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		// A null or empty key can arrive, so it is ignored before any equals call.
		if (key == null || key.isEmpty()) {
			return;
		}
		
		if (key.equals("Brightness") == true) {
						
			int value = prefs.getInt("Brightness", 0);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);

			String strVal;
			// The INI value is the slider value minus one. A slider value of 3 is stored as "2",
			// while the summary shows 3.
			strVal = Integer.toString(value-1);

			iniConfig.setStringProperty("Tab1", "Brightness", strVal);
			iniConfig.save();
		}
		
		// The sensor keys are mutually exclusive in one chain. Brightness and VOLUME are checked
		// separately, so their order does not matter. Every branch saves the file right away.
		if( key.equals("NORMALSENSOR1") == true) {
			int value = prefs.getInt("NORMALSENSOR1",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
		}
		else if( key.equals("NORMALSENSOR2") == true) {
			int value = prefs.getInt("NORMALSENSOR2",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
		}
		else if( key.equals("NORMALSENSOR3") == true) {
			int value = prefs.getInt("NORMALSENSOR3",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
		}
		else if( key.equals("PARKINGSENSOR1") == true) {
			int value = prefs.getInt("PARKINGSENSOR1",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
		}
		else if( key.equals("PARKINGSENSOR2") == true) {
			int value = prefs.getInt("PARKINGSENSOR2",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
		}
		else if( key.equals("PARKINGSENSOR3") == true) {
			int value = prefs.getInt("PARKINGSENSOR3",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
		}
		else if( key.equals("MOTIONSENSOR") == true) {
			int value = prefs.getInt("MOTIONSENSOR",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
		}
		
		if( key.equals("VOLUME") == true) {
			int value = prefs.getInt("VOLUME",0);
			String strVal;
			strVal = Integer.toString(value);
			iniConfig.setStringProperty("Tab3", "VOLUME", strVal);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
		}
		
	}
	
	private PTA_Application mGlobApplication;
	
	
	/**
	 * Creates prog2.ini as an empty file if it is missing, so INIFile always opens an existing
	 * path. The other prog2.ini helpers below follow the same steps.
	 */
	public void WriteDefaultPlayerConfig(String mode) {
		String strFolder = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String strFileName			= "prog2.ini";
		String	strPath				= strFolder + strFileName;
	    File	file = new File(strPath);
	
	    if(file.exists() == false) {
	    	try {
				openFileOutput(strFileName, Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	
	    // AppIniConfig is rebuilt from disk on every call, so each read or write sees the latest
	    // file contents.
	    AppIniConfig = new INIFile(file.getPath());		
		AppIniConfig.setStringProperty("APP", "USEPLAYER", mode);
		
		AppIniConfig.save();
	}	

	
	public void WriteWIFISignalCheckerConfig(String mode) {
		String strFolder = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String strFileName			= "prog2.ini";
		String	strPath				= strFolder + strFileName;
	    File	file = new File(strPath);
	
	    if(file.exists() == false) {
	    	try {
				openFileOutput(strFileName, Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	
	    AppIniConfig = new INIFile(file.getPath());		
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", mode);
		AppIniConfig.save();
	}	

	public String ReadDefaultPlayerConfig() {
		String strFolder = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String strFileName			= "prog2.ini";
		String	strPath				= strFolder + strFileName;
	    File	file = new File(strPath);
	
	    if(file.exists() == false) {
	    	try {
				openFileOutput(strFileName, Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    AppIniConfig = new INIFile(file.getPath());

		String returnvalue = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		// An absent USEPLAYER key reads as "0". The WIFISIGNALCHECKER and SWPLAYERCHECKER readers
		// return null instead.
		if( returnvalue == null ) returnvalue = "0";

		return returnvalue;



	}

	
	public String ReadWIFISignalCheckerConfig() {
		String strFolder = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String strFileName			= "prog2.ini";
		String	strPath				= strFolder + strFileName;
	    File	file = new File(strPath);
	
	    if(file.exists() == false) {
	    	try {
				openFileOutput(strFileName, Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    AppIniConfig = new INIFile(file.getPath());
		

		String returnvalue = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");

		return returnvalue;



	}	
	/**
	 * The mode is stored first and then read back, so the orientation follows the saved value. 2
	 * gives portrait, 1 gives landscape, and any other value leaves it unspecified.
	 */
	public void WriteAutoRotationCheckerConfig(String mode) {
		mGlobApplication.WriteAutoRotationCheckerConfig(mode);
	    int istatusidx = mGlobApplication.isAutoRotation();
		if(istatusidx == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(istatusidx == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
		}
	}	
	public String ReadAutoRotationCheckerConfig() {
		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}

	public String ReadSWPlayerCheckerConfig() {
		String strFolder = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String strFileName			= "prog2.ini";
		String	strPath				= strFolder + strFileName;
	    File	file = new File(strPath);
	
	    if(file.exists() == false) {
	    	try {
				openFileOutput(strFileName, Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    AppIniConfig = new INIFile(file.getPath());
		

		String returnvalue = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");

		return returnvalue;
	}

	public void WriteSWPlayerCheckerConfig(String mode) {
		String strFolder = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String strFileName			= "prog2.ini";
		String	strPath				= strFolder + strFileName;
	    File	file = new File(strPath);
	
	    if(file.exists() == false) {
	    	try {
				openFileOutput(strFileName, Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	
	    AppIniConfig = new INIFile(file.getPath());		
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", mode);
		AppIniConfig.save();
	}


	/**
	 * Returns -1 when no response stream is obtained or when the file cannot be written. Otherwise
	 * it returns 0 after copying the whole body into file_name in the app files directory.
	 */
	public int download_from_http_with_auth(String ipaddr, String download_url, String file_name, int len, long timeout)
	{		
	    int nRet = 0;
	    
	
	    InputStream inputStream = null;
	    

        // Copy buffer of 64 KiB. read fills up to this size, and only readBytes bytes are written
        // each pass.
        byte[] data = new byte[64 * 1024];

        InputStream input = null;
        OutputStream outstream = null;
        FileOutputStream outputStream = null;

	    
		inputStream = get_web_auth(ipaddr, download_url);

		if(inputStream == null) {
			return -1;

		}
	    
	    
		outstream = null;
		
        try
        {
                outputStream = PTA_Application.getAppContext().openFileOutput(file_name, Context.MODE_PRIVATE);
                input = inputStream;	
                outstream = new BufferedOutputStream(outputStream);    	                        
                while (true) 
                {
                        int readBytes = input.read(data);
                        if (readBytes == -1) 
                        {
                                break;
                        } 
                        else 
                        {
                                outstream.write(data, 0, readBytes);
                        }                                     
                }
        } 
        catch (FileNotFoundException e) 
        {
        	Log.e("BlackVue",  " " + e.getMessage());
			e.printStackTrace();
        	return -1;

        } 
        catch (IOException e) 
        {
        	Log.e("BlackVue",  " " + e.getMessage());
			e.printStackTrace();	
			return -1;

        }
        finally
        {
        	// This block also runs after the early -1 returns, so the streams are closed on
        	// failure too. The buffered stream is closed before the file stream so its pending
        	// bytes are flushed. Close errors are ignored.
        	try {
        		if (inputStream != null) 
        		{
        			inputStream.close();
        		}
                if (outstream != null) 
                {
                        outstream.close();
                }
                if (outputStream != null) 
                {
                        outputStream.close();
                }
			} catch (IOException e) {
			}
         
        }

        
	    return nRet;
	    
	}	
	
	
	/**
	 * Returns the response body stream, or null on any request or read failure. The caller owns
	 * the stream and must close it.
	 */
	private InputStream get_web_auth(String ipstr, String sUrls)
	{
		// required classes
		// 1. DefaultHttpClient (org.apache.http.impl.client.DefaultHttpClient) 
		// 2. HTTPResponse (org.apache.http.HttpResponse) 
		// 3. HttpGet (org.apache.http.client.methods.HttpGet)
		
		
		// call a http url using DefaultHttpClient
		DefaultHttpClient   client = new DefaultHttpClient();  
		
		
        // Credentials are bound to host ipstr and port mWifiPortVal. A URL with a different host
        // or port gets no credentials.
        client.getCredentialsProvider().setCredentials(new AuthScope(ipstr, mWifiPortVal),new UsernamePasswordCredentials(mIdStr, mPasswordStr));
		
        
		// make GET Method
		HttpGet request = new HttpGet( sUrls); 
		// Asks for a fresh response rather than a cached copy.
		request.setHeader("Cache-Control", "no-cache"); 
		         
        HttpResponse response = null;
		try {
			response = client.execute(request);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (IOException e) {

			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();

			return null;
		}


		
		
		// RECEIVING RESPONSE BODY
		try {
			HttpEntity resEntityGet = response.getEntity();
			
			return resEntityGet.getContent();
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
	}	
	
	
	
	/**
	 * The dialog cannot be cancelled, so only the button closes it. The button needs no action of
	 * its own because AlertDialog dismisses itself on a button press.
	 */
	public void alert_ok_dialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {				
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				
			}
		});
		
	    AlertDialog alert = builder.create();
	    alert.setIcon(R.drawable.dinfo);
	    alert.show();
	}
	
	public void showCustomDialog(String _str_main, String _str_secondary) {
	    boolean _mIsWarning = true;
	    boolean _mCancelable = false;
	   
		CustomDialog mDialog = new CustomDialog(ConfigurationWIFI_550GWIIActMain.this, R.drawable.dinfo, _str_main, _str_secondary, _mIsWarning, _mCancelable);
		mDialog.show();
    }	
	
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	 
    	// Mode 2 always uses the default key handling.
    	if(mConfMode == 2) return super.onKeyDown(keyCode, event);
    	
    	
    	if(mConfMode == 6)
    	{
    		// With no Wi-Fi IP and a storage type other than 3, default handling returns to the
    		// parent activity.
    		if( mWifiIpStr == null && mStorageType != 3 ) return super.onKeyDown(keyCode, event); // return to the parent activity
    		
    		// 4 is KeyEvent.KEYCODE_BACK. Back finishes this activity directly and consumes the
    		// event.
    		if( keyCode == 4 )
    		{
    			finish();
    			return true;
    			
    		}
    	}
    	
    	return super.onKeyDown(keyCode, event);

    }    	

    


}
