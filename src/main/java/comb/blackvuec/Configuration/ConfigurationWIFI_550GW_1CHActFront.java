/*
 * Shows a two-row settings menu for a connected device: a version row and a row that opens the
 * firmware settings screen. Launch extras choose between a network target (storage type 2: IP,
 * port, MAC, credentials) and a local path, and the chosen values are passed on to
 * ConfigurationWIFI_550GW_1CHActMain. For storage type 2 with config version at least 1.06 and
 * model string "550GW1CH", the activity moves the device between modes through the shared
 * CommuManager: file view on create, setting mode before opening settings, setting(false) when a
 * child returns, file view(true) on finish. Manager events are relayed through uiHandler, and a
 * stream error ends the screen with result 8012.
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

public class ConfigurationWIFI_550GW_1CHActFront extends  AppCompatActivity implements
		CommuDataExternalChangeListener,GlobalDefine {
	private static final String TAG = ConfigurationWIFI_550GW_1CHActFront.class .getSimpleName();
	
	/**
	 * FW_CONF matches the firmware settings row at list position 1 in clickListener, and the other
	 * position constants are compared in the same listener.
	 */
	public static final int FW_CONF 	= 1;
	public static final int UPGRADE_CONF 	= 2;
    public static final int APP_CONF     = 10;
    /**
     * Result code a child screen returns to make onActivityResult start CommuReConnectAsyncTask.
     */
    public static final int CONF_RECONNECT  = 100;
	
	/**
	 * Extra keys read in onCreate and written again in showFirmwareSetting for the settings
	 * screen.
	 */
	public static final String PREF_STORAGE_MODE  = "storage";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_OPER_PATH = "path";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_CONF_MODE = "mode";
	public static final String AUTH_ID        = "auth_id";
	public static final String AUTH_PASSWORD  = "auth_password";
	
	private String mParamStr;
	private int mStorageType;
	private PTA_Application mGlobApplication;

	private String mWifiMacStr;
	private String mWifiIpStr;
	private String mIdStr;
	private String mPasswordStr;
	private int mWifiPortVal;
	
	private String mDefaultExternalRootPath;
	/**
	 * Set just before finish() when the screen closes because of a cancel or stream error code, so
	 * that finish() skips the enterFileView(true) exchange with the device.
	 */
	private boolean doGlobalCancel = false;
	
	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
    private CommuManager mCommuManager;
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWLangName;
	private String mConfVersionName;
	
	/**
	 * Maps the clicked list position to an action; positions that match no constant do nothing.
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() { 
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
			
			if (position == UPGRADE_CONF)
			{
				Intent intent = new Intent(ConfigurationWIFI_550GW_1CHActFront.this, FirmwareUpgrader.class);
				intent.putExtra("upgrade_model", mFWModelName);
				intent.putExtra("upgrade_language", mFWLangName);
				intent.putExtra("config_version", mConfVersionName);
				intent.putExtra("target_ip", mWifiIpStr);
				intent.putExtra("target_port", mWifiPortVal);
				startActivityForResult(intent, 0);				
			}
	        else if (position == APP_CONF)
	        {
	            Intent intent = new Intent(ConfigurationWIFI_550GW_1CHActFront.this , ConfigurationWIFI_550GW_1CHActMain.class);
	            intent.putExtra("mode", 2);
	            
				startActivityForResult(intent, 0);
	        }
			else if (position == FW_CONF)
			{
				showFirmwareSetting(false);
			}			
		}
	};	
	
	/**
	 * Applies the application's rotation setting, reads the target from the extras, moves a
	 * qualifying device into file view, then builds the menu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PTA_Application.setStatusBarColor(this);
		setContentView(R.layout.activity_setting_front);
		mGlobApplication = (PTA_Application) getApplicationContext();
		
		// Rotation setting 2 gives portrait, 1 gives landscape, and any other value lets the
		// system decide; onActivityResult applies the same mapping again.
		int rotation = mGlobApplication.isAutoRotation();
		if (rotation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (rotation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
				
		// The launching intent must carry extras, since getExtras() is dereferenced without a null
		// check.
		mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);
		if (mStorageType == 2)
		{
    		mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);
    		mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
    		mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
			mIdStr = getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
		}
		else
		{
			mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH); 
		}			
		
        mFWModelName = getIntent().getExtras().getString("fw_model_name");
        mFWLangName = getIntent().getExtras().getString("fw_lang_name");        
        mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName = getIntent().getExtras().getString("fw_conf_name");
		
		// The version string is parsed only when storage type is 2, thanks to short-circuit
		// evaluation; for example "1.10" parses to 1.1, compares as at least 1.06, and enables the
		// device steps, while "1.05" skips them.
		if (mStorageType == 2 && Float.compare(Float.parseFloat(mConfVersionName), (float)1.06) >= 0 && mFWModelName.equals("550GW1CH"))
		{
			mCommuManager = PTA_Application.getAmbaManager();
			if(mCommuManager != null)
				mCommuManager.setOnExternalDataChangeListener(this);
	    	// Entering file view only when savedInstanceState is null keeps a recreated activity
	    	// from sending the request again.
	    	if(mCommuManager != null && savedInstanceState == null)
	    	{
				try
				{
					int ret = mCommuManager.enterFileView(false);
					if (ret < 0)
					{
						// super.finish() is used here so the overridden finish() does not try the
						// enterFileView(true) exchange on a device that just refused.
						super.finish();
						return;						
					}
				} 
				catch (CommuTimeoutException e1) 
				{
					e1.printStackTrace();
					super.finish();					
					return;
				} 
				catch (CommuInvalidProtocolException e1) 
				{
					e1.printStackTrace();
					super.finish();					
					return;
				}
			}
		}		

		// ArrayList에 menu와 아이콘 추가 
		ArrayList<SettingMenuRow> list = new ArrayList<SettingMenuRow>();		
		// Icon -1 marks the version row; getView shows position 0 with a layout that has no icon.
		list.add(new SettingMenuRow(getString(R.string.current_version) + ": v" + mFWVersionName, -1));
		list.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));		
		
		final SettingMenu menu_adapter = new SettingMenu(this, list);		
		final ListView menu_list = (ListView) findViewById(R.id.lsit_setting_front);
		menu_list.setAdapter(menu_adapter);
		menu_list.setTextFilterEnabled(true);		
		menu_list.setOnItemClickListener(clickListener);
	}
	
	/**
	 * backfromList is forwarded unchanged as the "goto_filelist_back" extra.
	 */
	private void showFirmwareSetting(boolean backfromList)
	{
		// The version check here is done in thousandths, e.g. "1.10" times 1000 gives 1100, which
		// passes the 1060 threshold.
		if (mStorageType == 2 && (int)(Float.valueOf(mConfVersionName) * 1000) >= 1060 && mFWModelName.equals("550GW1CH"))
		{
			if(mCommuManager != null )
			{				
				// A device that is busy saving or already in setting mode is not asked again; the
				// user sees the failure dialog and the settings screen is not opened.
				if(mCommuManager.isDeviceInSaving() == true || mCommuManager.isDeviceInSetting() == true)
				{
					String message = getString(R.string.setting_mode_fail);
					CustomDialog infodialog = new CustomDialog(ConfigurationWIFI_550GW_1CHActFront.this, R.drawable.dinfo, "", message, true, false);
					infodialog.show();
					return;
				}
				
				int ret = -1;
				try 
				{					
					// The device must enter setting mode before the settings screen opens. On a
					// timeout or protocol error the user sees the same dialog as on a refusal.
					ret = mCommuManager.enterSetting(true);
				} 
				catch (CommuTimeoutException e1) 
				{
					e1.printStackTrace();
					ret = -1;
				} 
				catch (CommuInvalidProtocolException e1) 
				{
					e1.printStackTrace();
					ret = -1;
				}					
				
				if (ret < 0)
				{              
	                String message = getString(R.string.setting_mode_fail);
					CustomDialog infodialog = new CustomDialog(ConfigurationWIFI_550GW_1CHActFront.this, R.drawable.dinfo, "", message, true, false);
					infodialog.show();
					return;
				}
			}
		}
		
        // Also reached when the version or model check fails, in which case the settings screen
        // opens without any device mode change.
        Intent intent1 = new Intent(ConfigurationWIFI_550GW_1CHActFront.this , ConfigurationWIFI_550GW_1CHActMain.class);
        if (mStorageType == 2) 
        {
            intent1.putExtra(PREF_DEVICE_IP, mWifiIpStr);
            intent1.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
			intent1.putExtra(AUTH_ID , mIdStr);
			intent1.putExtra(AUTH_PASSWORD , mPasswordStr);
            intent1.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
        } 
		else 
		{
            intent1.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
        }
        
		intent1.putExtra(PREF_CONF_MODE, 6);
		intent1.putExtra("fw_model_name", mFWModelName);
		intent1.putExtra("fw_ver_name", mFWVersionName);
		intent1.putExtra("fw_conf_name", mConfVersionName);
		intent1.putExtra("goto_filelist_back", backfromList);
		startActivityForResult(intent1, 0);		
	}
	
	private String get_downloaded_info(int index)
	{		
		String sPath = null;
		String info = null;
		
		sPath = "/data/data/" + getPackageName() + "/files/";
		FileInputStream fis = null;
        InputStreamReader isr = null;	
        BufferedReader br = null;			

		try 
		{
			String filePath = sPath + "downloaded_info.txt";
			fis = new FileInputStream(filePath);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
				
			// each index selects the corresponding line of the file
			if(index == 0)
			{
				info = br.readLine();
			}
			else if(index == 1)
			{
				br.readLine();
				info = br.readLine();
			}
			else if(index == 2)
			{
				br.readLine();
				br.readLine();
				info = br.readLine();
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
			try 
			{
				// The reader is closed first and errors while closing are ignored, so the method
				// still returns what it read.
				if (br != null) br.close();
				if (isr != null) isr.close();
				if (fis != null) fis.close();
			} 
			catch (IOException e) 
			{
			}
		}
		return info;
	}
		
	/**
	 * For a qualifying network device, a normal close first asks the device to return to file
	 * view; the activity finishes whether that call fails, throws or succeeds.
	 */
	@Override
    public void finish() 
	{
		if (mStorageType == 2 )
		{
			if (doGlobalCancel == true)
			{
				super.finish();				
				return;
			}			
			
			// The version string is parsed again on every call, so a null or non-numeric value
			// throws here for storage type 2.
			int model_version = (int)(Float.valueOf(mConfVersionName) * 1000);
			if (model_version >= 1060 && mFWModelName.equals("550GW1CH"))
			{
				if(mCommuManager != null)
				{
					try 
					{
						int ret = mCommuManager.enterFileView(true);
						if (ret < 0)
						{
							super.finish();							
							return;							
						}
					} 
					catch (CommuTimeoutException e1) 
					{
						e1.printStackTrace();
						super.finish();						
						return;
					} 
					catch (CommuInvalidProtocolException e1) 
					{
						e1.printStackTrace();
						super.finish();
						return;
					}
				}
			}
		}
		
		super.finish();
    }
	
	/**
	 * Sets result 1500 before default back handling, which calls the overridden finish() and so
	 * still runs the file view exchange.
	 */
	@Override
	public void onBackPressed() 
	{
        Intent intent = new Intent();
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

	/**
	 * Re-registers this activity with the shared manager before the result branches, so the
	 * reconnect task and enterSetting below use the manager returned now.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		super.onActivityResult(requestCode, resultCode, data);

		int rotation = mGlobApplication.isAutoRotation();
		if (rotation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (rotation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
        mCommuManager = PTA_Application.getAmbaManager();
        if(mCommuManager != null )
        	mCommuManager.setOnExternalDataChangeListener(this);
        
		// Result 200000 closes normally, 8011 and 8012 are passed up to the caller with the device
		// exchange skipped, CONF_RECONNECT starts a reconnect, and any other code takes a
		// qualifying device out of setting mode.
		if (resultCode == 200000)
		{
			finish();			
		}
        else if( resultCode == 8011 || resultCode == 8012) 
        {
        	setResult(resultCode, new Intent());
        	doGlobalCancel = true;
        	finish();
        }
        else if( resultCode == CONF_RECONNECT) 
        {
            mCommuManager = PTA_Application.getAmbaManager();
            
            mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
            // The reconnect targets the application's static access-point IP, not the IP taken
            // from the extras.
            mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);	
			mCommuReConnectAsyncTask.execute();            
        }
		else if (mStorageType == 2 )
		{
			int model_version = (int)(Float.valueOf(mConfVersionName) * 1000);
			if (model_version >= 1060 && mFWModelName.equals("550GW1CH"))
			{
				if(mCommuManager != null )
				{
					try 
					{
						// Leaves setting mode after the settings screen returns; a failure is only
						// logged or ends the method, and the screen stays open.
						int ret = mCommuManager.enterSetting(false);
						if (ret < 0)
							return;							
					} 
					catch (CommuTimeoutException e1) 
					{
						e1.printStackTrace();
					} 
					catch (CommuInvalidProtocolException e1) 
					{
						e1.printStackTrace();
						return;
					}
				}
			}
		}			
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}	
	
	/**
	 * Only the "type" key leads to an action; the wifi message branches and state changes do
	 * nothing here.
	 */
	final Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String msg_type = null;

			msg_type = msg.getData().getString("wifi_message_type");
			if (msg_type != null) 
			{
				if (msg_type.compareTo("weak_signal") == 0) 
				{					
				} 
				else if (msg_type != null && msg_type.compareTo("no_signal_end") == 0) 
				{
				}
			}

			msg_type = msg.getData().getString("type");
			if (msg_type != null && msg_type.compareTo("CommuStateChanged") == 0) 
			{
				// state changes need no handling on this screen
			} 
			else if (msg_type != null && msg_type.compareTo("CommuStreamError") == 0) 
			{
				// A stream error ends this screen with result 8012 and, through doGlobalCancel,
				// without the file view exchange in finish().
				Intent intent = new Intent();
				setResult(8012, intent);
				doGlobalCancel = true;
				finish();
			}
		}
	};	
	
	/**
	 * Translates manager event modes into handler messages: 1000 to 1005 become
	 * "CommuStateChanged", and 2, 3, 4, 5 and 10 become "CommuStreamError"; any other mode is
	 * dropped.
	 */
	@Override
	public void onExternalDataChanged(int mode, int value1, int value2) {
		if (mode == 1000
				|| mode == 1001 ||
				mode == 1002
				|| mode == 1003
				|| mode == 1004
				|| mode == 1005) {
			Message msg = uiHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "CommuStateChanged");
			bundle.putInt("mode", mode);
			msg.setData(bundle);
			uiHandler.sendMessage(msg);
		} else if (mode == 2
				|| mode == 3
				|| mode == 10
				|| mode == 4
				|| mode == 5
				|| mode == 10) {
			Message msg = uiHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "CommuStreamError");
			bundle.putInt("mode", mode);
			msg.setData(bundle);
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Adapter for the settings list; position 0 uses the firmware info layout and every other
	 * position uses the titled row with an icon.
	 */
	public class SettingMenu extends ArrayAdapter<SettingMenuRow> {
		Context context;
		ArrayList<SettingMenuRow> settingMenuArrayList;

		public SettingMenu(Context context, ArrayList<SettingMenuRow> SettingMenuArrayList) {
			super(context, R.layout.row_drawer_menu, SettingMenuArrayList);
			this.context = context;
			this.settingMenuArrayList = SettingMenuArrayList;
		}

		@Override
		public int getCount() {
			return settingMenuArrayList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The context must be an Activity, because its inflater is used; a new view is
			// inflated on each call and convertView is not used.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View view;
			
			if (position == 0)
			{
				view = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
				TextView info = (TextView) view.findViewById(R.id.setting_menu_fw_info);
				info.setText(settingMenuArrayList.get(position).title);
				view.setEnabled(false);
			}
			else
			{			
				view = inflater.inflate(R.layout.device_setting_menu, null);
	
				TextView txtTitle = (TextView) view.findViewById(R.id.setting_menu_title);
				txtTitle.setText(settingMenuArrayList.get(position).title);
	
				ImageView imageIcon = (ImageView) view.findViewById(R.id.setting_menu_image);
				imageIcon.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
			}
			
			return view;
		}
		
		/**
		 * Two view types tell the ListView to keep recycled views of the info layout apart from
		 * those of the menu layout.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 0)
			{
				return 0;
			}
			else
			{
				return 1;
			}
		}
		
    	@Override
    	public int getViewTypeCount()
    	{
    		return 2;
    	}				
	}

	private class SettingMenuRow 
	{
		public String title;
		public int iconImageResId;
		
		public SettingMenuRow(String title, int iconImageResId) 
		{
			this.title = title;
			this.iconImageResId = iconImageResId;
		}
	}	
	
    /**
     * Shows a progress dialog, then on a background thread reconnects the shared manager to the
     * given IP and finally returns the device to file view; giving up posts a stream error with
     * mode 5, which ends the activity with result 8012.
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> 
    {	
        private String mWifiIpStr;
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        
        public void setIPStr(String ipStr) {
        	mWifiIpStr = ipStr;
        }
        
		@Override
        protected void onPostExecute(Void result) 
        {
        	PTA_Application.destroyCustomProgress();
			super.onPostExecute(result);
		}
		
		/**
		 * Removes the progress dialog on cancellation, because AsyncTask does not call
		 * onPostExecute for a cancelled task.
		 */
		@Override
        protected void onCancelled() 
        {
        	cancel_oper.setBoolean(true);
        	PTA_Application.destroyCustomProgress();
        }			
		
        @Override
        protected void onPreExecute() 
        {
        	PTA_Application.createCustomProgress(ConfigurationWIFI_550GW_1CHActFront.this, "", getString(R.string.please_wait));
	        super.onPreExecute();
        }

		@Override
		protected Void doInBackground(Void... params) 
		{	
			int ret = -1;
			int tryCnt = 0;
			boolean event_ret = false;
			int event_retry = 0;
			
			Log.e(TAG, "Reconnect");
			try 
			{
				// Waits 3 seconds before the first attempt.
				Thread.sleep(3000);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}				
			
			// Allows four attempts: tryCnt goes 1, 2, 3 on failures with a retry each time, and
			// the fourth failure makes it 4, posts the error and stops.
			while(tryCnt <= 3) 
			{
				// The callback log is cleared before each close and open, and the wait below polls
				// getCallbackEventLog until it reports true.
				mCommuManager.clearCallbackEventLog();
				
				try {
					mCommuManager.close();
					ret = mCommuManager.open(mWifiIpStr, null);					
				} 
				catch (CommuTimeoutException e1) 
				{
					tryCnt++;
					if (tryCnt > 3)
					{
						Message msg = uiHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("type", "CommuStreamError");
						bundle.putInt("mode", 5);
						msg.setData(bundle);
						uiHandler.sendMessage(msg);								
						return null;
					}
					
					try 
					{
						Thread.sleep(1000);
					} 
					catch (InterruptedException e2) 
					{
						e2.printStackTrace();
					}
					continue;
				} 
				
				// wait up to 30 seconds for the device callback event
				event_ret = mCommuManager.getCallbackEventLog();
				event_retry = 0;
				// Up to 30 polls with a 1 second sleep each, so about 30 seconds; the attempt
				// continues whether or not the event arrived.
				while (event_ret == false && event_retry < 30)
				{				
					event_ret = mCommuManager.getCallbackEventLog();
					event_retry++;			
					
					try 
					{
						Thread.sleep(1000);
					} 
					catch (InterruptedException e1) 
					{
						e1.printStackTrace();
					}
				}
				
				// The callback wait above runs even when open returned a negative value. The
				// attempt is then retried and counts toward tryCnt.
				if (ret < 0)
				{
					tryCnt++;
					if (tryCnt > 3)
					{
						Message msg = uiHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("type", "CommuStreamError");
						bundle.putInt("mode", 5);
						msg.setData(bundle);
						uiHandler.sendMessage(msg);
					}
					// After the fourth negative return, continue reaches the loop test with tryCnt
					// 4, so the loop ends and the method returns.
					continue;
				}				
				
				try 
				{
					// Failures when entering file view are only logged; the reconnect counts as
					// done and the loop ends.
					mCommuManager.enterFileView(false);
				} 
				catch (CommuTimeoutException e1) 
				{
					e1.printStackTrace();
				} 
				catch (CommuInvalidProtocolException e1) 
				{
					e1.printStackTrace();
				}
				break;
			}
			return null;
		}
    }      	
}
