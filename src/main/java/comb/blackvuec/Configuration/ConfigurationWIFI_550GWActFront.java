/*
 * Shows a two-row settings menu for a dashcam: a header with the firmware version and a
 * firmware-settings entry that opens ConfigurationWIFI_550GWActMain with either Wi-Fi connection
 * extras or a local path. For a Wi-Fi connection (storage type 2) to a "550GW" whose config
 * version is at least 1.06, it drives device modes through the shared CommuManager: it calls
 * enterFileView(false) on first creation, enterSetting(true) before opening settings,
 * enterSetting(false) on an ordinary return, and enterFileView(true) in finish. Child result codes
 * decide whether to close, pass 8011/8012 up to the caller, or reconnect in the background. Stream
 * errors from the manager's callback are routed through uiHandler, which returns 8012 and closes;
 * doGlobalCancel makes finish skip the device call in that case.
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
import java.util.List;

/**
 * Registered as the CommuManager listener in onCreate and again in onActivityResult, so device
 * events arrive through onExternalDataChanged.
 */
public class ConfigurationWIFI_550GWActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine{
	private static final String TAG = ConfigurationWIFI_550GWActFront.class.getSimpleName();
	private PTA_Application			mGlobApplication;
	/**
	 * Value 2 means a Wi-Fi device, whose ip, port, mac and credentials are read from the extras;
	 * any other value reads only a local path from PREF_OPER_PATH.
	 */
	private int 			mStorageType;
	/**
	 * Set just before finish when closing because of a propagated cancel or a stream error, so
	 * finish does not send enterFileView(true) to a device whose link is already being abandoned.
	 */
	private boolean         doGlobalCancel = false;
	
	private String mDefaultExternalRootPath;
	private String mFWModelName;
	private String mFWLangName;
	private String mFWVersionName;
	private String mConfVersionName;
	
	private CommuManager mCommuManager;
	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
	
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_STORAGE_MODE = "storage";
	public static final String PREF_CONF_MODE = "mode";
	
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	private String mIdStr;
	private String mPasswordStr;
	
	/**
	 * Compared with the tapped list position in clickListener; the firmware-settings row sits at
	 * position 1, which equals FW_CONF.
	 */
	public static final int FW_CONF = 1;
	public static final int UPGRADE_CONF = 2;
	public static final int APP_CONF = 10;
	/**
	 * Result code a child activity returns to ask for a background reconnect.
	 */
	public static final int CONF_RECONNECT = 100;
	
	private String mWifiIpStr;
	private String mWifiMacStr;
	private int mWifiPortVal;
	private String mParamStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PTA_Application.setStatusBarColor(this);
		setContentView(R.layout.activity_setting_front);
		mGlobApplication = (PTA_Application)getApplicationContext();
		
		// The same orientation mapping (2 portrait, 1 landscape, anything else unspecified) is
		// applied again in onActivityResult.
		int switchRotation = mGlobApplication.isAutoRotation();
		if(switchRotation == 2)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(switchRotation == 1)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		// getExtras() must return a bundle; without one this line throws NullPointerException.
		mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);
		
		if(mStorageType == 2)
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
		
		// The same three-part test appears in showFirmwareSetting, finish and onActivityResult.
		// For example, "1.06" and "1.10" pass and "1.05" fails. Because && short-circuits,
		// parseFloat runs only when mStorageType is 2, and it throws NumberFormatException if the
		// string is not numeric.
		if(mStorageType == 2 && Float.compare(Float.parseFloat(mConfVersionName), 1.06F) >= 0 && mFWModelName.equals("550GW"))
		{
			mCommuManager = PTA_Application.getAmbaManager();
			if(mCommuManager != null)
				mCommuManager.setOnExternalDataChangeListener(this);
		
			// A non-null savedInstanceState means the activity is being recreated, for example
			// after rotation, so the file-view request is not sent a second time.
			if(mCommuManager != null && savedInstanceState == null)
			{
				int ret = 0;
				try
				{
					ret = mCommuManager.enterFileView(false);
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
				
				// A negative result, like either exception, closes the screen before the menu is
				// built. super.finish bypasses the override below, so no enterFileView(true)
				// follows the failed request.
				if(ret < 0)
				{
					super.finish();
					return;
				}
			}
		}
		       
		List<SettingMenuRow> rows = new ArrayList<SettingMenuRow>();
		// Header row; its -1 icon is never read, because getView does not set an image for
		// position 0.
		rows.add(new SettingMenuRow(getString(R.string.current_version) + ": v" + mFWVersionName, -1));
		rows.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));
		

        // Get ListView object from xml
        ListView listView = (ListView) findViewById(R.id.lsit_setting_front);
        listView.setAdapter (new SettingMenu(this, (ArrayList<SettingMenuRow>)rows));
        listView.setTextFilterEnabled(true);
		
		listView.setOnItemClickListener(clickListener);
	}
	
	/**
	 * Position 0, the header, matches none of the constants, so tapping it does nothing.
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
	{
		@SuppressWarnings("deprecation")
		public void onItemClick(AdapterView<?> p, View v, int pos, long id)
		{
			if(pos == UPGRADE_CONF)
			{
				Intent intent = new Intent(ConfigurationWIFI_550GWActFront.this, FirmwareUpgrader.class);
				
            	intent.putExtra("upgrade_model", mFWModelName);
            	intent.putExtra("upgrade_language", mFWLangName	);
				intent.putExtra("config_version", mConfVersionName);
				
				intent.putExtra("target_ip", mWifiIpStr);
				intent.putExtra("target_port", mWifiPortVal);
				startActivityForResult(intent, 0);
			}
			else if(pos == APP_CONF)
			{
				Intent intent = new Intent(ConfigurationWIFI_550GWActFront.this, ConfigurationWIFI_550GWActMain.class);
				intent.putExtra(PREF_CONF_MODE, 2);
				startActivityForResult(intent, 0);
			}
			else if(pos == FW_CONF)
			{
				// false is passed through as the goto_filelist_back extra.
				showFirmwareSetting(false);
			}
		}
	};
	
	/**
	 * Declares two view types so the ListView keeps header and menu rows in separate recycling
	 * pools. getView inflates a new view on every call and ignores convertView.
	 */
	public class SettingMenu extends ArrayAdapter<SettingMenuRow>{

		ArrayList<SettingMenuRow> settingMenuArrayList;
		Context context;

		public SettingMenu(Context context, ArrayList<SettingMenuRow> objects) {
			super(context, R.layout.row_drawer_menu, objects);
			this.context = context;
			this.settingMenuArrayList = objects;
		}

		@Override
		public int getCount() {
			return settingMenuArrayList.size();
		}

		@Override
		public int getItemViewType(int position) {
			if(position == 0) {
				return 0;
			}
			
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			View view;

			if(position == 0) {
				//  set the header row
				view = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
				TextView nameTextView = (TextView) view.findViewById(R.id.setting_menu_fw_info);
				
				nameTextView.setText(this.settingMenuArrayList.get(position).title);
				view.setEnabled(false);
				return view;
			}
			view = inflater.inflate(R.layout.device_setting_menu, null);
			TextView nameTextView = (TextView) view.findViewById(R.id.setting_menu_title);
			nameTextView.setText(this.settingMenuArrayList.get(position).title);
			ImageView menuImageView = (ImageView)view.findViewById(R.id.setting_menu_image);
			menuImageView.setBackgroundResource(this.settingMenuArrayList.get(position).iconImageResId);
			
			return view;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

	}
	
	private class SettingMenuRow {
		public String title;
		public int iconImageResId;

		public SettingMenuRow(String title, int iconImageResId)
		{
			this.title = title;
			this.iconImageResId = iconImageResId;
		}
	}
	
	/**
	 * For a qualifying Wi-Fi device, the request is refused with a dialog if the device reports
	 * saving or already being in setting mode. Otherwise enterSetting(true) is sent, and either
	 * exception counts as -1. Any failure returns without launching the settings screen, which
	 * keeps enterSetting(false) in onActivityResult paired with a successful enterSetting(true).
	 */
	private void showFirmwareSetting(boolean goto_filelist){
		
		if(mStorageType == 2 && Float.compare(Float.parseFloat(mConfVersionName), 1.06F) >= 0 && mFWModelName.equals("550GW"))
		{
			if(mCommuManager != null)
			{
				if(true == mCommuManager.isDeviceInSaving() || true == mCommuManager.isDeviceInSetting()){
					String failMessage = getString(R.string.setting_mode_fail);
					CustomDialog customDialog = new CustomDialog(ConfigurationWIFI_550GWActFront.this, R.drawable.dinfo, "", failMessage, true, false);
					customDialog.show();
					return;
				}
				else
				{
					int ret = 0;
					try 
					{
						ret = mCommuManager.enterSetting(true);
					} 
					catch (CommuTimeoutException e) 
					{
						e.printStackTrace();
						ret = -1;
					}
					catch (CommuInvalidProtocolException e) 
					{
						e.printStackTrace();
						ret = -1;
					}
					
					if(ret < 0)
					{
						String failMessage = getString(R.string.setting_mode_fail);
						CustomDialog customDialog = new CustomDialog(ConfigurationWIFI_550GWActFront.this, R.drawable.dinfo, "", failMessage, true, false);
						customDialog.show();
						return;
					}
				}
			}
		}

		// The same connection extras this activity received are forwarded, plus mode 6, the
		// firmware names and the file-list flag.
		Intent intent = new Intent(ConfigurationWIFI_550GWActFront.this, ConfigurationWIFI_550GWActMain.class);
		if(mStorageType == 2)
		{
			intent.putExtra(PREF_DEVICE_IP, mWifiIpStr);
			intent.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
			intent.putExtra(AUTH_ID, mIdStr);
			intent.putExtra(AUTH_PASSWORD, mPasswordStr);
			intent.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
		}
		else
		{
			intent.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
		}
		intent.putExtra(PREF_CONF_MODE, 6);
		intent.putExtra("fw_model_name", mFWModelName);
		intent.putExtra("fw_ver_name", mFWVersionName);
		intent.putExtra("fw_conf_name", mConfVersionName);
		intent.putExtra("goto_filelist_back", goto_filelist);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Returns line type+1 of downloaded_info.txt in the app's files directory, so type 0 gives the
	 * first line and type 2 the third. Returns null if the file is missing, a read fails, type is
	 * outside 0 to 2, or the file has fewer lines.
	 */
	private String get_downloaded_info(int type){
		String returnStr = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		
		try{
			String filePath = "/data/data/" + this.getPackageName() + "/" + "files" + "/";
			fis = new FileInputStream(filePath + "downloaded_info.txt");
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			if(type == 0)
				returnStr = br.readLine();
			else if(type == 1)
			{
				br.readLine();
				returnStr = br.readLine();
			}
			else if(type == 2)
			{
				br.readLine();
				br.readLine();
				returnStr = br.readLine();
			}
		}catch (FileNotFoundException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		}catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		}finally{
			// Each close has its own try, so a failure closing one reader does not skip closing
			// the others.
			try{
				if (br != null)
					br.close();
			}catch(IOException ioe){}
			
			try{
				if (isr != null)
					isr.close();
				
			}catch(IOException ioe){}
			
			try{
				if (fis != null)
					fis.close();
				
			}catch(IOException ioe){}
		}
		return returnStr;
	}
	
	/**
	 * Every close path, including back presses and finish calls from onActivityResult, runs
	 * through here. A qualifying device is sent enterFileView(true) unless doGlobalCancel is set,
	 * and the activity closes whether or not that call succeeds.
	 */
	@Override
	public void finish() 
	{
		if(mStorageType == 2)
		{
			if(doGlobalCancel)
			{
				super.finish();
				return;
			}
		
			// The version is parsed only for storage type 2, so other modes never need a numeric
			// version string.
			if(Float.compare(Float.parseFloat(mConfVersionName), 1.06F) >= 0 && mFWModelName.equals("550GW"))
			{
				if(mCommuManager != null)
				{
					int ret = 0;
					try 
					{
						ret = mCommuManager.enterFileView(true);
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

					if(ret < 0)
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
		// Sets result 1500 for the caller; super.onBackPressed then calls the finish override
		// above.
		setResult(1500, intent);
		super.onBackPressed();
	}
	
	protected void onDestroy() {
        super.onDestroy();
    }
	
	protected void onPause() {
        super.onPause();
    }
	
	/**
	 * Re-applies the orientation, fetches the shared manager again and registers this activity as
	 * its listener again before acting on the result code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		int switchRotation = mGlobApplication.isAutoRotation();
		if(switchRotation == 2)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(switchRotation == 1)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		mCommuManager = PTA_Application.getAmbaManager();
		if(mCommuManager != null)
			mCommuManager.setOnExternalDataChangeListener(this);
		
		// 200000 closes normally, so a qualifying device still gets enterFileView(true). 8011 and
		// 8012 are passed to this activity's caller with doGlobalCancel set, so no device call is
		// made.
		if(resultCode == 200000)
		{
			finish();
		}
		else if(resultCode == 8011)
		{
			setResult(8011, new Intent());
			doGlobalCancel = true;
			finish();
		}
		else if(resultCode == 8012)
		{
			setResult(8012, new Intent());
			doGlobalCancel = true;
			finish();
		}
		else if(resultCode == CONF_RECONNECT)
		{
			// Reconnects to the fixed AP_STATIC_IP, not to mWifiIpStr.
			mCommuManager = PTA_Application.getAmbaManager();
			mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
			mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
     		mCommuReConnectAsyncTask.execute();
		}
	else if(mStorageType == 2 && Float.compare(Float.parseFloat(mConfVersionName), 1.06F) >= 0 && mFWModelName.equals("550GW"))
		{
			if(mCommuManager != null)
			{
				int ret = 0;
				
				try {
					ret = mCommuManager.enterSetting(false);
				} catch (CommuTimeoutException e) {
					// A timeout is only logged; ret stays 0, so the method simply ends.
					e.printStackTrace();
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
					return;
				}

				if(ret < 0)
				{
					return;
				}
			}
		}
	}
	
	protected void onResume() {
        super.onResume();
    }
	
	/**
	 * Its mWifiIpStr shadows the activity field of the same name and must be set with setIPStr
	 * before execute. The progress dialog is shown in onPreExecute and removed when the task ends
	 * or is cancelled.
	 */
	public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void>{
        private ProgressDialog dialog;
        private MutableBoolean cancelOper;
        private String mWifiIpStr;

        public CommuReConnectAsyncTask(){
        	super();
        	cancelOper = new MutableBoolean(false);
        }
        
        public void setIPStr(String str)
        {
        	mWifiIpStr = str;
        }
        
        @Override
        protected void onCancelled() { 
        	cancelOper.setBoolean(true);
        	PTA_Application.destroyCustomProgress(); 
        }

        @Override
        protected void onPostExecute(Void result) { 
        	PTA_Application.destroyCustomProgress(); 
        	super.onPostExecute(result); 
        }

        @Override        
        protected void onPreExecute() { 
        	PTA_Application.createCustomProgress(ConfigurationWIFI_550GWActFront.this, "", ConfigurationWIFI_550GWActFront.this.getString(R.string.please_wait)); 
        	super.onPreExecute(); 
        }

		/**
		 * Waits 3 s, then tries close plus open until one attempt succeeds or four fail (con_try 0
		 * to 3). A timeout retries after 1 s. A negative open result retries once the callback
		 * wait below ends. On the fourth failure, con_try reaches 4, a CommuStreamError with mode
		 * 5 is posted, and uiHandler closes the activity with result 8012. On success,
		 * enterFileView(false) is sent and the loop stops.
		 */
		@Override
		protected Void doInBackground(Void... params) 
		{
			int con_try = 0;
			int reconnect_result = 0;
			Log.e(TAG, "Reconnect");
			
			try
			{
				java.lang.Thread.sleep(3000);
			}
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			
			while(con_try <= 3)
			{
				// Cleared before each attempt so the poll below reflects this attempt rather than
				// an earlier one.
				mCommuManager.clearCallbackEventLog();
				
				try 
				{
					mCommuManager.close();
					reconnect_result = mCommuManager.open(mWifiIpStr, null);
				}
				catch (CommuTimeoutException e)
				{
					con_try++;
					if(con_try > 3)
					{
						Message msg = uiHandler.obtainMessage();
						Bundle bun = new Bundle();
						bun.putString("type", "CommuStreamError");
						bun.putInt("mode", 5);
						msg.setData(bun);
						uiHandler.sendMessage(msg);
						return null;
					}
					
					try 
					{
						java.lang.Thread.sleep(1000);
					}
					catch (InterruptedException e1) 
					{
						e1.printStackTrace();
					}
					continue;
				}
				
				// wait up to 30 seconds for the device callback
				int wait_cnt = 0;
				// This wait also runs when open returned a negative value, so each failed attempt
				// can take about 30 s before the retry.
				boolean capture_ack = mCommuManager.getCallbackEventLog();
				while(capture_ack != true && wait_cnt < 30)
				{
					capture_ack = mCommuManager.getCallbackEventLog();
					wait_cnt++;
					
					try 
					{
						java.lang.Thread.sleep(1000);
					}
					catch (InterruptedException e1) 
					{
						e1.printStackTrace();
					}					
				}
				
				if(reconnect_result <  0)
				{
					con_try++;
					if(con_try > 3)
					{
						Message msg = uiHandler.obtainMessage();
						Bundle bun = new Bundle();
						bun.putString("type", "CommuStreamError");
						bun.putInt("mode", 5);
						msg.setData(bun);
						uiHandler.sendMessage(msg);
					}
					continue;
				}
				else
				{
					try 
					{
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
					// enterFileView errors are only logged; the task still ends as successful.
					break;
				}
			}
			return null;
		}
	};
	
	/**
	 * Events can arrive off the main thread, so they are posted to uiHandler rather than acted on
	 * here. Codes 1000 to 1005 become CommuStateChanged, which the handler ignores. Codes 2, 3, 4,
	 * 5 and 10 become CommuStreamError, which closes the activity. Any other code is dropped.
	 */
	@Override
	public void onExternalDataChanged(int infoCode, int info1, int info2) {
		Message msg;
		
		if(infoCode == 1000 
				|| infoCode == 1001
				|| infoCode == 1002
				|| infoCode == 1003
				|| infoCode == 1004
				|| infoCode == 1005)
		{
			msg = uiHandler.obtainMessage();
			Bundle bun = new Bundle();
			bun.putString("type", "CommuStateChanged");
			bun.putInt("mode", infoCode);
			msg.setData(bun);
			
			uiHandler.sendMessage(msg);
		}
		else if(infoCode == 2
				|| infoCode == 3
				|| infoCode == 10
				|| infoCode == 4
				|| infoCode == 5
				|| infoCode == 10)
		{
			msg = uiHandler.obtainMessage();
			Bundle bun = new Bundle();
			bun.putString("type", "CommuStreamError");
			bun.putInt("mode", infoCode);
			msg.setData(bun);
			
			uiHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Created with the thread that constructs the activity, so handleMessage runs there. Only
	 * CommuStreamError has an effect: it returns 8012, sets doGlobalCancel so finish skips
	 * enterFileView(true), and closes the activity.
	 */
	final Handler uiHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			String weak_str = msg.getData().getString("wifi_message_type");
			if(weak_str != null && weak_str.compareTo("weak_signal") == 0)
			{
				
			}
			else if(weak_str != null && weak_str.compareTo("no_signal_end") == 0)
			{
			
			}
			
			String cmdType = msg.getData().getString("type");
			if(cmdType != null && cmdType.compareTo("CommuStateChanged") == 0)
			{
			}
			else if(cmdType != null && cmdType.compareTo("CommuStreamError") == 0)
			{
				Intent intent = new Intent();
				setResult(8012, intent);
				doGlobalCancel = true;
				finish();
			}
		}
	};
}
