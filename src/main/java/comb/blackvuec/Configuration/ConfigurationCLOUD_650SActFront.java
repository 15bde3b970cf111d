/*
 * An Android activity that shows a short settings menu: a version line and a firmware-settings
 * entry. It reads either a device connection (storage mode 2) or a local path from its intent
 * extras. For mode 2 with model "650S1" or "650S2", it brackets its life on the shared
 * CommuManager: enterFileView(false) on first creation and enterFileView(true) in finish. Tapping
 * the firmware row calls enterSetting(true) and opens ConfigurationCLOUD_650SActMain for a result.
 * onActivityResult then closes the screen, forwards codes 8011/8012, reconnects in the background,
 * or sends enterSetting(false). Device events reach uiHandler, which closes the screen on stream
 * errors.
 */
package comb.blackvuec.Configuration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import comb.android.common.MutableBoolean;
import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.blackvuec.firmware.FirmwareUpgrader;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ConfigurationCLOUD_650SActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine
{
	private static final String TAG = ConfigurationCLOUD_650SActFront.class.getSimpleName();

	/**
	 * Intent extra keys shared with the child screens; PREF_STORAGE_MODE equal to 2 selects the
	 * device address fields, and any other value selects PREF_OPER_PATH.
	 */
	public static final String  PREF_CONF_MODE          = "mode";
	public static final String  PREF_DEVICE_IP          = "ip";
	public static final String  PREF_DEVICE_PORT        = "port";
	public static final String  PREF_DEVICE_MAC         = "mac";
	public static final String  PREF_OPER_PATH          = "path";
	public static final String  PREF_OPER_TYPE          = "oper";
	public static final String  PREF_STORAGE_MODE   = "storage";
	public static final String  AUTH_ID      = "auth_id";
	public static final String  AUTH_PASSWORD   = "auth_password";
	public static final String  GOTO_FILELIST_BACK   = "goto_filelist_back";

	/**
	 * Row positions that clickListener compares with the clicked index; FW_CONF = 1 matches the
	 * firmware settings row built in onCreate.
	 */
	public static final int APP_CONF = 100;
	public static final int FW_CONF = 1;
	public static final int UPGRADE_CONF = 2;

	/**
	 * Result codes from child screens: CONF_RECONNECT starts a reconnect task, and
	 * GOTO_FILELIST_BACK_RESULT closes this screen.
	 */
	public static final int CONF_RECONNECT = 100;  
	public static final int GOTO_FILELIST_BACK_RESULT = 200000;

	private String mParamStr;

	private String mWifiMacStr;
	private String mWifiIpStr;
	private String mIdStr;
	private String mPasswordStr;
	private int mWifiPortVal;
	private String mFWModelName;
    private String mFWLangName;
    private String mFWVersionName;
    private String mConfVersionName;
    /**
     * A new instance is created for each CONF_RECONNECT result, since an AsyncTask can execute
     * only once.
     */
    private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
	private PTA_Application mGlobApplication;
	private int mStorageType;
	private String mDefaultExternalRootPath;
	private CommuManager   mCommuManager;
	/**
	 * Set just before finish when the flow is aborted (codes 8011/8012 or a stream error), so
	 * finish skips the enterFileView(true) call.
	 */
	private boolean        doGlobalCancel = false;
	/**
	 * True while a child screen started here is open; it stops repeated taps from starting a
	 * second one and is cleared in onActivityResult.
	 */
	private boolean        mIsShowMainActivity = false;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		PTA_Application.setStatusBarColor(this);
		setContentView(R.layout.activity_setting_front);
		mGlobApplication = (PTA_Application) getApplicationContext();

		// isAutoRotation 2 maps to portrait, 1 to landscape and anything else to unspecified;
		// onActivityResult repeats the same mapping.
		int auto_rotation = mGlobApplication.isAutoRotation();
		if (auto_rotation == 2)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (auto_rotation == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// getExtras() must be non-null because the mode is read without a check. Mode 2 takes IP,
		// port, MAC and credentials; any other mode takes only the path.
		mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);
		if (mStorageType == 2)
		{
			mWifiIpStr      = getIntent().getExtras().getString(PREF_DEVICE_IP);
			mWifiPortVal    = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
			mWifiMacStr     = getIntent().getExtras().getString(PREF_DEVICE_MAC);
			mIdStr          = getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr    = getIntent().getExtras().getString(AUTH_PASSWORD);
		}
		else
		{
			mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH);
		}
		Log.e("WifiCameraListActivity", "onCreate");

		// Read for every mode, but in mode 2 mFWModelName is dereferenced with equals, so the
		// caller must supply it then.
		mFWModelName = getIntent().getExtras().getString("fw_model_name");
        mFWLangName = getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName = getIntent().getExtras().getString("fw_conf_name");

        if (mStorageType == 2)
        {
            if ((mFWModelName.equals("650S1")) ||
                (mFWModelName.equals("650S2")))
            {
                // The manager is shared through the application; registering this activity routes
                // device events into onExternalDataChanged.
                mCommuManager = PTA_Application.getAmbaManager();
                if (mCommuManager != null)
                {
                    mCommuManager.setOnExternalDataChangeListener(this);
                    // A recreated activity (rotation) gets a non-null bundle, so only the first
                    // creation sends enterFileView(false).
                    if (savedInstanceState == null)
                    {
                        int ret_n = 0;
                        try
                        {
                            Log.e("WifiCameraListActivity", "enterFileView start");
                            ret_n = mCommuManager.enterFileView(false);
                            Log.e("WifiCameraListActivity", "enterFileView end");
                        }
                        catch (CommuTimeoutException e)
                        {
                            Log.e("WifiCameraListActivity", "CommuTimeoutException   " + e.toString());
                            e.printStackTrace();
                            // super.finish() is called directly so the overridden finish does not
                            // send enterFileView(true) after entering failed; a timeout, protocol
                            // error or negative result closes the screen before the menu is built.
                            super.finish();
                            return;
                        }
                        catch (CommuInvalidProtocolException e)
                        {
                            Log.e("WifiCameraListActivity", "CommuInvalidProtocolException   " + e.toString());
                            e.printStackTrace();
                            super.finish();
                            return;
                        }
                        if (ret_n < 0)
                        {
                            Log.e("WifiCameraListActivity", "ret_n " + ret_n);
                            super.finish();
                            return;
                        }
                    }
                }
            }
        }

		ArrayList<SettingMenuRow> current_values = new ArrayList<SettingMenuRow>();
		// With no manager over Wi-Fi the list stays empty and nothing can be clicked; otherwise, or
		// from a storage path, row 0 is the version line and row 1 the firmware settings entry.
		if (mCommuManager != null || mStorageType != 2)
		{
			// Example: version "1.0" gives "<current_version text>: v1.0". The -1 icon is never
			// drawn, because getView renders row 0 without an image.
			current_values.add(new SettingMenuRow(getString(R.string.current_version)+": v" + mFWVersionName, -1));
			current_values.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));
		}

		ListView mDrawerList = (ListView) findViewById(R.id.lsit_setting_front);
		mDrawerList.setAdapter(new SettingMenu(this, current_values));
		mDrawerList.setTextFilterEnabled(true);
		// Clicks are handled by clickListener; position 0 (the version line) matches no branch
		// there.
		mDrawerList.setOnItemClickListener(clickListener);
	}

	/**
	 * In mode 2 with a 650S model and a manager, sends enterFileView(true) before closing.
	 * Exceptions and negative results still lead to super.finish, so every path closes the screen.
	 * doGlobalCancel skips the device call entirely.
	 */
	@Override
	public void finish() {
					
		if (mStorageType == 2)
		{
			if(doGlobalCancel)
			{
				super.finish();
				return;
			}

			if ((mFWModelName.equals("650S1")) ||
			        (mFWModelName.equals("650S2")))
			{
				if (mCommuManager != null)
				{
				    int nRet = 0;

					try
					{
						nRet = mCommuManager.enterFileView(true);
					}
					catch (CommuTimeoutException e)
					{
						e.printStackTrace();
						super.finish();
						return;
					}
					catch (CommuInvalidProtocolException e)
					{
						e.printStackTrace();
						super.finish();
						return;
					}

					if (nRet < 0)
					{
						super.finish();			
						return;
					}
				}
			}
		}

		super.finish();
	}
	
	@Override
	public void onBackPressed() 
	{
		Intent intent = new Intent();
		// Result 1500 is set before super.onBackPressed, which calls the overridden finish, so
		// enterFileView(true) is still sent.
		setResult(1500, intent);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/** Called when main activity return */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Clears the guard so menu taps work again once the child screen has returned.
		mIsShowMainActivity = false;
		
		int auto_rotation = mGlobApplication.isAutoRotation();
		if (auto_rotation == 2)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (auto_rotation == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		// The manager is read again and this activity is re-registered, so later events still come
		// here after the child screen used the manager.
		mCommuManager = PTA_Application.getAmbaManager();
		if (mCommuManager != null)
		{
			mCommuManager.setOnExternalDataChangeListener(this);
		}
		// doGlobalCancel stays false here, so finish still sends enterFileView(true).
		if(resultCode == GOTO_FILELIST_BACK_RESULT)
		{
			finish();
		}
		else if(resultCode == 8011)
		{
			// 8011 and 8012 are passed back to the caller unchanged, and the screen closes without
			// telling the device.
			Intent intent = new Intent();
			setResult(8011, intent);
			doGlobalCancel = true;
			finish();
		}
		else if(resultCode == 8012)
		{
			Intent intent = new Intent();
			setResult(8012, intent);
			doGlobalCancel = true;
			finish();
		}
		else if(resultCode == CONF_RECONNECT)
		{
			// The reconnect targets PTA_Application.AP_STATIC_IP, not the IP this screen received
			// in its extras.
			mCommuManager = PTA_Application.getAmbaManager();
			mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
			mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
			mCommuReConnectAsyncTask.execute();			
		}
		else
		{
		    // Any other result, such as the child closing normally, sends enterSetting(false) for
		    // mode 2 650S models. A timeout is only logged, and a negative result or protocol
		    // error returns early.
		    if ((mStorageType == 2) &&
                ((mFWModelName.equals("650S1")) || (mFWModelName.equals("650S2"))))
		    {
			    if (mCommuManager != null)
			    {
                    try
                    {
                        int nRet = 0;

                        nRet = mCommuManager.enterSetting(false);
                        if (nRet < 0)
                        {
                            return;
                        }
                    }
                    catch (CommuTimeoutException e)
                    {
                        e.printStackTrace();
                    }
                    catch (CommuInvalidProtocolException e)
                    {
                        e.printStackTrace();
                        return;
                    }
                }
            }
		}		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
		{
			// Position 1 is the firmware row; the guard ignores taps while a child screen is
			// already open.
			if(position == FW_CONF)
			{
				if (mIsShowMainActivity)
				{
					return;
				}

				showFirmwareSetting(false);
			}
			else if(position == APP_CONF)
            {
                Intent intent = new Intent(ConfigurationCLOUD_650SActFront.this, ConfigurationCLOUD_650SActMain.class);
                intent.putExtra(PREF_CONF_MODE, 2);
                startActivityForResult(intent, 0);
            }
			else if(position == UPGRADE_CONF)
            {
				if (mIsShowMainActivity)
				{
					return;
				}

				// The upgrader gets the model, language, config version and the device IP and port
				// taken from this screen's extras.
				Intent intent = new Intent(ConfigurationCLOUD_650SActFront.this, FirmwareUpgrader.class);
				intent.putExtra("upgrade_model",    mFWModelName);
				intent.putExtra("upgrade_language", mFWLangName);
				intent.putExtra("config_version",   mConfVersionName);
				intent.putExtra("target_ip",        mWifiIpStr);
				intent.putExtra("target_port",      mWifiPortVal);
				startActivityForResult(intent, 0);
                mIsShowMainActivity = true;
            }
		}
	};

	// Custom Adapter.
	public class SettingMenu extends ArrayAdapter<SettingMenuRow> 
	{
	    Context context;
	    ArrayList<SettingMenuRow> settingMenuArrayList;

	    public SettingMenu(Context context, ArrayList<SettingMenuRow> objects) 
	    {
	      super(context, R.layout.row_drawer_menu, objects);

	      this.context = context;
	      this.settingMenuArrayList = objects;
	    }

	    // Return count.
	    public int getCount() 
	    {
	      return this.settingMenuArrayList.size();
	    }

	    public View getView(final int position, View convertView, ViewGroup parent) 
	    {
	      // Inflate the views from XML.
	      View rowView;
	      // The context must be an Activity; onCreate passes this activity. convertView is
	      // ignored, so each call inflates a fresh row.
	      LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	      
	      // Settings items.
	      if(position == 0)
	      {
	    	  // Row 0 uses the info layout, with text only; every other row uses the menu layout
	    	  // with title and icon.
	    	  rowView = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
		      TextView titleView = (TextView) rowView.findViewById(R.id.setting_menu_fw_info);
		      titleView.setText(settingMenuArrayList.get(position).title);
		      rowView.setEnabled(false);
	      }
	      else
	      {
	    	  rowView = inflater.inflate(R.layout.device_setting_menu, null);
		      TextView titleView = (TextView) rowView.findViewById(R.id.setting_menu_title);
		      titleView.setText(settingMenuArrayList.get(position).title);
		    
		      ImageView imgView = (ImageView) rowView.findViewById(R.id.setting_menu_image);
		      // The icon resource id is applied as the background; row 1 uses the firmware
		      // settings drawable.
		      imgView.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
	      }

	      return rowView;
	    }

	    // Return item view type.
	    public int getItemViewType(int position) 
	    {

	      // Two view types match the two layouts chosen in getView, which is why getViewTypeCount
	      // returns 2.
	      if(position == 0)
	      {
	    	  return 0;
	      }
	      else
	      {
	    	  return 1;
	      }
	    }

	    // Return count of layout.
	    public int getViewTypeCount() 
	    {
	      return 2;
	    }
	}

	/**
	 * One menu row: its title and the icon resource id, with -1 meaning no icon.
	 */
	private class SettingMenuRow 
	{
	    public SettingMenuRow(String str, int nResId) 
	    {
	      title = str;
	      iconImageResId = nResId;
	    }

	    public String title;
	    public int iconImageResId;
	}

	/**
	 * goto_filelist_back is only passed on as the GOTO_FILELIST_BACK extra; the click handler
	 * passes false.
	 */
	private void showFirmwareSetting(boolean goto_filelist_back)
	{
		if (mStorageType == 2)
		{
            if ((mFWModelName.equals("650S1")) ||
                (mFWModelName.equals("650S2")))
            {
                if (mCommuManager != null)
                {
                    // The setting screen is refused while the device reports saving or setting
                    // mode; the user sees setting_mode_fail instead.
                    if ((true == mCommuManager.isDeviceInSaving()) ||
                        (true == mCommuManager.isDeviceInSetting()))
                    {
                        String message = getString(R.string.setting_mode_fail);
						CustomDialog d = new CustomDialog(this, R.drawable.dinfo, "", message, true, false);
						d.show();
                        return;

                    }

                    try
                    {
                        int nRet = 0;

                        // The child screen opens only after the device accepts enterSetting(true);
                        // a timeout or protocol error shows the same message.
                        nRet = mCommuManager.enterSetting(true);
                        if (nRet < 0)
                        {
							String message = getString(R.string.setting_mode_fail);
							CustomDialog d = new CustomDialog(this, R.drawable.dinfo, "", message, true, false);
							d.show();
							return;
						}
                    }
                    catch (CommuTimeoutException e)
                    {
                        e.printStackTrace();
                        new CustomDialog(this, R.drawable.dinfo, "", getString(R.string.setting_mode_fail), true, false).show();
                        return;
                    }
                    catch (CommuInvalidProtocolException e)
                    {
                        e.printStackTrace();
                        new CustomDialog(this, R.drawable.dinfo, "", getString(R.string.setting_mode_fail), true, false).show();
                        return;
                    }
                }
            }
        }

		// Conf mode 6 is sent here. The extras mirror those this screen received, so the child
		// gets the same connection or path.
		Intent intent = new Intent(ConfigurationCLOUD_650SActFront.this, ConfigurationCLOUD_650SActMain.class);

		if (mStorageType == 2)
		{
			intent.putExtra(PREF_DEVICE_IP,     mWifiIpStr);
			intent.putExtra(PREF_DEVICE_PORT,   mWifiPortVal);
			intent.putExtra(AUTH_ID,   mIdStr);
			intent.putExtra(AUTH_PASSWORD,   mPasswordStr);
			intent.putExtra(PREF_DEVICE_MAC,    mWifiMacStr);
		}
		else
		{
			intent.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
		}

		intent.putExtra(PREF_CONF_MODE,         6);
		intent.putExtra("fw_model_name",        mFWModelName);
		intent.putExtra("fw_ver_name",           mFWVersionName);
		intent.putExtra("fw_conf_name",         mConfVersionName);
		intent.putExtra(PREF_STORAGE_MODE,  mStorageType);
		intent.putExtra(GOTO_FILELIST_BACK,   goto_filelist_back);
		startActivityForResult(intent, 0);
		// The guard is set only after the child is started; clickListener and onActivityResult
		// read and clear it.
		mIsShowMainActivity = true;
	}

	/**
	 * Returns line index+1 of downloaded_info.txt in the app's files directory; for index 2 it
	 * reads three lines and returns the third. It returns null if the file is missing, reading
	 * fails, the index is outside 0 to 2, or the file has too few lines.
	 */
	private String get_downloaded_info(int index)
	{
		String ret_val = null;
		String path = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		
		try 
	    {
	        path =  "/data/data/" + getPackageName() + "/files/" + "downloaded_info.txt";
	        
	        fis = new FileInputStream(path);
	        isr = new InputStreamReader(fis);
	        reader = new BufferedReader(isr);
	        
	        if(index == 0)
	        {
	        	ret_val = reader.readLine();
	        }
	        else if(index == 1)
	        {
	        	ret_val = reader.readLine();
	        	ret_val = reader.readLine();
	        }
	        else if(index == 2)
	        {
	        	ret_val = reader.readLine();
	        	ret_val = reader.readLine();
	        	ret_val = reader.readLine();
	        }
	    } 
	    catch (FileNotFoundException e) 
	    {
		    Log.e("BlackVue", " " + e.getMessage());
	        e.printStackTrace();
	    } 
	    catch (IOException e) 
	    {
		    Log.e("BlackVue", " " + e.getMessage());
	        e.printStackTrace();
	    } 
	    finally
	    {
	    	// The reader is closed first, then the wrappers; errors while closing are ignored.
	    	try
	    	{
		    	if (reader != null)
		    	{
		    		reader.close();
		    	}
		    	
	    		if (isr != null)    		
	    		{
	    			isr.close();
	    		}
	    		
	    		if (fis != null)
	    		{
	    			fis.close();
	    		}
	    	}
	    	catch (IOException e) 
		    {
	    		 
		    }
	    }

	    return ret_val;
	}
	
    @Override
    public void onExternalDataChanged(int nEventType, int nErrorORValue, int nExtraValue)
    {
    	// Events 1000 to 1005 are tagged CommuStateChanged and events 2, 3, 4, 5 and 10
    	// CommuStreamError, then posted to uiHandler so they are handled on its thread. Any other
    	// event type is dropped.
    	switch (nEventType)
    	{
    	// connection state events
    	case 1000:
    	case 1001:
    	case 1002:
    	case 1003:
    	case 1004:
    	case 1005:{
			Message msg = uiHandler.obtainMessage();
			Bundle data = new Bundle();
			data.putString("type", "CommuStateChanged");
			data.putInt("mode", nEventType);
			msg.setData(data);
			uiHandler.sendMessage(msg);
    	}
    		break;
    	// stream error events
    	case 2:
    	case 3:
    	case 4:
    	case 5:
    	case 10:
    	{
			Message msg = uiHandler.obtainMessage();
			Bundle data = new Bundle();
			data.putString("type", "CommuStreamError");
			data.putInt("mode", nEventType);
			msg.setData(data);
			uiHandler.sendMessage(msg);
    	}
    	break;
    	}
    }
	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread creating the
	 * activity. The wifi_message_type and CommuStateChanged branches do nothing; only
	 * CommuStreamError sets result 8012 and closes the screen, with doGlobalCancel skipping the
	 * device call.
	 */
	final Handler uiHandler = new Handler()
	{
        @Override
        public void handleMessage(Message msg)
        {
        	super.handleMessage(msg);
        	Bundle data = msg.getData();
        	String wifi_message_type_str = data.getString("wifi_message_type");
    		if ((wifi_message_type_str != null) &&
    			(wifi_message_type_str.compareTo("weak_signal") == 0))
    		{
    		}
    		else if (wifi_message_type_str != null)
    		{
    			if( wifi_message_type_str.compareTo("no_signal_end") == 0)
    			{
    		
    			}
    		}
    		
        	String type_str = data.getString("type");
    		if((type_str != null) && 
    		   (type_str.compareTo("CommuStateChanged") == 0))
    		{
    		}
    		else if(type_str != null)
    		{
    			if(type_str.compareTo("CommuStreamError") == 0)
    			{
    				Intent intent = new Intent();
    				setResult(8012, intent);
   					doGlobalCancel = true;
   					finish();
    			}
    		}
        }
	};
	
	/**
	 * Reopens the connection in the background while the application's progress dialog is shown,
	 * from onPreExecute until onPostExecute or onCancelled.
	 */
	public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void>
    {
	    private String mWifiIpStr;
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        
	    public void setIPStr(String ip_str)
	    {
	    	mWifiIpStr = ip_str;
	    }

		@Override
	    protected void 
	    onCancelled() 
	    {
	    	// Set when the task is cancelled; the progress dialog is removed here as well as in
	    	// onPostExecute.
	    	cancel_oper.setBoolean(true);
	    	PTA_Application.destroyCustomProgress();
	    }  
	
		@Override
		protected void 
		onPostExecute(Void a) 
		{
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(a);
		}
		
		@Override
		protected void 
		onPreExecute() 
		{
			PTA_Application.createCustomProgress(ConfigurationCLOUD_650SActFront.this, "", getString(R.string.please_wait));
			super.onPreExecute();
		}
				
	    @Override
	    protected Void doInBackground(Void... params) 
	    {
	    	Log.e(TAG, "Reconnect");
	    		
			try
			{
				// Waits 3 seconds before the first connection attempt.
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

	    	// Trace: retry_count starts at 0 and the loop runs while it is at most 3, so there are
	    	// up to four attempts. The fourth failure raises it to 4, posts CommuStreamError with
	    	// mode 5 and ends the loop.
	    	int retry_count = 0;
	    	while(retry_count <= 3)
	    	{
	    		int ret_n = 0;
	    		// The callback log is cleared before each open, so the wait below sees only events
	    		// from this attempt.
	    		mCommuManager.clearCallbackEventLog();
	    		try
		    	{	
		    		mCommuManager.close();
		    		ret_n = mCommuManager.open(mWifiIpStr, null);
		    	}
		    	catch (CommuTimeoutException e)
		    	{
		    		// A timeout skips the callback wait, sleeps 1 second and tries again; after
		    		// the fourth timeout the error is posted and the loop breaks.
		    		retry_count++;
		    		if(retry_count > 3)
		    		{
		    			Message msg = uiHandler.obtainMessage();
		    			Bundle data = new Bundle();
		    			data.putString("type", "CommuStreamError");
		    			data.putInt("mode", 5);
		    			msg.setData(data);
		    			uiHandler.sendMessage(msg);
		    			break;
		    		}
		    		else
		    		{
						try
						{
							Thread.sleep(1000);
						}
						catch (InterruptedException e1)
						{
							e1.printStackTrace();
						}
		    			continue;
		    		}
		    	}
	    		
	    		// wait up to 30 seconds for the connection callback
	    		boolean callback_event_done = mCommuManager.getCallbackEventLog();
				int cnt_callback = 0;
				// Polls once per second, up to 30 times. The outcome of this wait is not checked;
				// only ret_n decides whether to retry.
				while( (callback_event_done == false) && (cnt_callback < 30) )
				{
					callback_event_done = mCommuManager.getCallbackEventLog();
					
					cnt_callback++;
					
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}

				// A negative open result counts as a failed attempt and starts the next one.
				if (ret_n < 0)
    			{
					retry_count++;
					if(retry_count > 3)
					{
						Message msg = uiHandler.obtainMessage();
						Bundle data = new Bundle();
						data.putString("type", "CommuStreamError");
						data.putInt("mode", 5);
						msg.setData(data);
						uiHandler.sendMessage(msg);
					}
					continue;
				}

				try 
				{					
					// After a successful open, file view is entered with false as in onCreate;
					// errors are only logged, and the loop ends either way.
					mCommuManager.enterFileView(false);
				} 
				catch (CommuTimeoutException e) 
				{
					e.printStackTrace();
				} 
				catch (CommuInvalidProtocolException e) 
				{
					e.printStackTrace();
				}

				break;
	    	}
			 
	    	return null;
	    }    
    }
}
