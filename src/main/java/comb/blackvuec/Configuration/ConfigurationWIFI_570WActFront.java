/*
 * Shows a settings front menu for a device reached either over Wi-Fi (storage type 2) or through a
 * storage path, and opens the firmware settings screen from it. For the 570W1 and 570W2 models
 * over Wi-Fi, it switches the device between modes through CommuManager in a fixed order:
 * enterFileView(false) on first creation, enterSetting(true) before the settings screen opens,
 * enterSetting(false) when that screen returns, and enterFileView(true) when this activity
 * finishes. Connection errors that CommuManager reports to onExternalDataChanged are posted to
 * uiHandler, which returns result 8012 and finishes. A reconnect result code starts
 * CommuReConnectAsyncTask, which retries the connection in the background.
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

public class ConfigurationWIFI_570WActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine
{
	private static final String TAG = ConfigurationWIFI_570WActFront.class.getSimpleName();
	private PTA_Application mGlobApplication;
	/**
	 * A value of 2 means a Wi-Fi connection, and only then are the ip, port, mac and credential
	 * fields filled; any other value fills mDefaultExternalRootPath instead.
	 */
	private int mStorageType;
	private String mDefaultExternalRootPath;
	private String mFWModelName;
	private String mFWLangName;
	private String mFWVersionName;
	private String mConfVersionName;
	private String mWifiIpStr;
	private int 	mWifiPortVal;
	private String mWifiMacStr;
	private String mIdStr;
	private String mPasswordStr;
	
	/**
	 * Set before finishing on results 8011 and 8012 or on a stream error, so that finish() calls
	 * super.finish() at once and skips the enterFileView exchange with the device.
	 */
	private boolean doGlobalCancel = false;
	/**
	 * Compared with the list position in clickListener. Position 1 is the firmware settings row
	 * because position 0 holds the version header.
	 */
	public final static  int FW_CONF = 1;
	public final static  int UPGRADE_CONF = 2;
	/**
	 * Both constants are 100: APP_CONF is compared with a clicked position and CONF_RECONNECT with
	 * a result code in onActivityResult.
	 */
	public  static  final int APP_CONF = 100;
	public  static  final int CONF_RECONNECT = 100;
	
	/**
	 * The device mode commands are sent only when the firmware model equals one of these names and
	 * mStorageType is 2.
	 */
	private final String mModel_2CH = "570W2";
	private final String mModel_1CH = "570W1";
	private CommuManager mCommuManager;
	
	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
	
	/**
	 * One menu entry. The header row is built with icon id -1, which getView never reads because
	 * position 0 uses the layout without an image.
	 */
	private class SettingMenuRow {
		public String title;
		public int iconImageResId;
		public SettingMenuRow(String title, int iconImageResId) {
			super();
			this.title 			= title;
			this.iconImageResId = iconImageResId;
		}
	}
	
	/**
	 * Adapter with two row kinds: position 0 is a disabled firmware version header, and every
	 * later position shows a title and an icon.
	 */
	public class SettingMenu extends ArrayAdapter<SettingMenuRow> {
		Context context;
		ArrayList<SettingMenuRow> settingMenuArrayList;
		
		public SettingMenu(Context context, ArrayList<SettingMenuRow> settingMenuArrayList) 
		{
			super(context, R.layout.row_drawer_menu, settingMenuArrayList);
			this.context = context;
			this.settingMenuArrayList = settingMenuArrayList;
		}

		@Override
		public int getCount() {
			return settingMenuArrayList.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 for the header and 1 for all other rows, which matches the count of 2
			// returned by getViewTypeCount.
			if (position == 0)
				return 0;
			
			return 1;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// The cast requires the adapter to be built with an Activity context, as onCreate
			// does.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			View row = null;

			// convertView is never reused, so each call inflates a new row. Disabling row 0 keeps
			// the version header from acting as a menu item.
			if (position == 0) {
				row = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
				TextView label = (TextView)row.findViewById(R.id.setting_menu_fw_info);
				label.setText(settingMenuArrayList.get(position).title);
				row.setEnabled(false);
			} else {
				row = inflater.inflate(R.layout.device_setting_menu, null);
				TextView textView = (TextView)row.findViewById(R.id.setting_menu_title);
				textView.setText(settingMenuArrayList.get(position).title);
				ImageView image = (ImageView)row.findViewById(R.id.setting_menu_image);
				image.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
			}
			return row;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		PTA_Application.setStatusBarColor(ConfigurationWIFI_570WActFront.this);
		setContentView(R.layout.activity_setting_front);
		mGlobApplication = (PTA_Application) getApplicationContext();
		
		//-----------------------------------------------------------
		int _is_auto_rotation = mGlobApplication.isAutoRotation();
		
		// The mapping is 2 for portrait, 1 for landscape and anything else for system-chosen.
		// onActivityResult applies the same mapping again.
		if (_is_auto_rotation == 2) {
			// portrait
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		} else if (_is_auto_rotation == 1) {
			// landscape
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
		} else {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		// The launching intent must carry extras. A missing "storage" int reads as 0, which takes
		// the path branch.
		mStorageType = this.getIntent().getExtras().getInt("storage");
		if (mStorageType == 2) {
			mWifiIpStr = this.getIntent().getExtras().getString("ip");
			mWifiPortVal = this.getIntent().getExtras().getInt("port");
			mWifiMacStr = this.getIntent().getExtras().getString("mac");
			mIdStr = this.getIntent().getExtras().getString("auth_id");
			mPasswordStr = this.getIntent().getExtras().getString("auth_password");
			
		} else {
			mDefaultExternalRootPath = this.getIntent().getExtras().getString("path");
		}
		
		//-----------------------------------------------------------
		mFWModelName = this.getIntent().getExtras().getString("fw_model_name");
		mFWLangName = this.getIntent().getExtras().getString("fw_lang_name");
		mFWVersionName = this.getIntent().getExtras().getString("fw_ver_name");
		mConfVersionName = this.getIntent().getExtras().getString("fw_conf_name");
		
		//-----------------------------------------------------------
		if (mStorageType == 2 && (mFWModelName.equals(mModel_1CH) || mFWModelName.equals(mModel_2CH)) )
		{
			// The manager may be null. In that case no mode command is sent, no listener is set,
			// and the Wi-Fi menu below is left empty.
			this.mCommuManager = PTA_Application.getAmbaManager();
			if(this.mCommuManager != null)
				this.mCommuManager.setOnExternalDataChangeListener(this);
			
			// Skipped when state is being restored, so the file-view command goes out only on
			// first creation and not on recreation after, for example, a rotation.
			if(this.mCommuManager != null && savedInstanceState == null)
			{
				int ret_n = 0;
				try {
					// A timeout, a protocol error or a negative result closes the activity before
					// the menu is built. The return statements stop the rest of onCreate from
					// running.
					ret_n = this.mCommuManager.enterFileView(false);
					
				} catch (CommuTimeoutException e) {
					Log.e("WifiCameraListActivity", "CommuTimeoutException   "+e.toString());
		    		e.printStackTrace();
		    		super.finish();
		    		
		    		return;
					
				} catch (CommuInvalidProtocolException e) {
					Log.e("WifiCameraListActivity", "CommuInvalidProtocolException   "+e.toString());
					e.printStackTrace();
					super.finish();
					
					return;
				}
	
				if(ret_n < 0){
					Log.e("WifiCameraListActivity", "ret_n "+ret_n);
					super.finish();
					
					return;
				}
			}
		}
		
		//-----------------------------------------------------------
		int ImageResId = R.drawable.img_firmware_settings;
		// Rows are added only when a manager exists or the storage is not Wi-Fi, so for Wi-Fi
		// without a manager the list is empty and nothing can be clicked.
		final ArrayList<SettingMenuRow> setting_ArrayList = new ArrayList<SettingMenuRow>();
		// Main menu list
		
		if (this.mCommuManager != null || mStorageType != 2) 
		{
			// Header text is the current_version string followed by ": v" and the firmware version
			// from the intent.
			setting_ArrayList.add(new SettingMenuRow(getString(R.string.current_version) + ": v" + mFWVersionName, -1));
			// sub menu list
			setting_ArrayList.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), ImageResId));
		}
		
		ListView settingListView = (ListView) findViewById(R.id.lsit_setting_front);
		SettingMenu settingAdapter = new SettingMenu (ConfigurationWIFI_570WActFront.this, setting_ArrayList);		
		settingListView.setAdapter(settingAdapter);
		settingListView.setTextFilterEnabled(true);		
		// Clicks go to clickListener, which dispatches by position.
		settingListView.setOnItemClickListener(clickListener);
	}

	/**
	 * Position 1 opens the firmware settings. Positions 2 and 100 start other screens with request
	 * code 0, whose results arrive in onActivityResult.
	 */
	AdapterView.OnItemClickListener clickListener = 
		new AdapterView.OnItemClickListener() 
	{

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			if (position == FW_CONF) {
				ConfigurationWIFI_570WActFront.this.showFirmwareSetting(false);
			} else if (position == UPGRADE_CONF ) {			
				// Passes the model, language, config version and Wi-Fi target address to the
				// upgrader screen.
				Intent firmwareUpgraderIntent = new Intent(ConfigurationWIFI_570WActFront.this, FirmwareUpgrader.class);
				
				firmwareUpgraderIntent.putExtra("upgrade_model",	mFWModelName);
				firmwareUpgraderIntent.putExtra("upgrade_language",	mFWLangName);
				firmwareUpgraderIntent.putExtra("config_version",	mConfVersionName);
				firmwareUpgraderIntent.putExtra("target_ip",		mWifiIpStr);
				firmwareUpgraderIntent.putExtra("target_port",		mWifiPortVal);
				
				ConfigurationWIFI_570WActFront.this.startActivityForResult(firmwareUpgraderIntent, 0);
			} else if (position == APP_CONF ) {
				Intent serverSetting = new Intent(ConfigurationWIFI_570WActFront.this, ConfigurationWIFI_590WActMain.class);
				serverSetting.putExtra("mode", 2);

				ConfigurationWIFI_570WActFront.this.startActivityForResult(serverSetting, 0);
			}
		}
	};
	
	//----------------------------------------------------------------------------------------------	
	private void showFirmwareSetting(boolean gotoFileListBack)
	{
		// For Wi-Fi 570W models with a manager, the screen opens only if the device is neither
		// saving nor already in setting mode. Every other case goes straight to building the
		// intent.
		if (mStorageType == 2 && (mFWModelName.equals(mModel_1CH) ||mFWModelName.equals(mModel_2CH)) ) {
			if(this.mCommuManager != null) {
				if( this.mCommuManager.isDeviceInSaving() == true || this.mCommuManager.isDeviceInSetting() == true){
				
					String errstr = getString(R.string.setting_mode_fail);
					CustomDialog dlg = new CustomDialog(this, R.drawable.dinfo, "", errstr, true, false);
					dlg.show();
					
					return;
				
				} else {
					
					int ret_n = 0;
					try {
						// The camera must be in setting mode before the settings screen opens. On
						// a timeout or protocol error the same message is shown.
						ret_n = this.mCommuManager.enterSetting(true);
					
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
		    		
						// Both exceptions are mapped to -1 so they share the negative-result path
						// and its error dialog.
						ret_n = -1;
					
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
		    		
						ret_n = -1;
					}
		
					if(ret_n < 0){
						String errstr = getString(R.string.setting_mode_fail);
						CustomDialog dlg = new CustomDialog(this, R.drawable.dinfo, "", errstr, true, false);
						dlg.show();
						
						return;
					}
				} // of else
			}
		}
		
		// The settings screen is opened in mode 6 and receives either the connection details or
		// the path, chosen by storage type, together with the firmware names and the
		// goto_filelist_back flag (false when called from the menu).
		Intent firmwareSetting = new Intent(this, ConfigurationWIFI_590WActMain.class);
			
		if (mStorageType == 2) {
			firmwareSetting.putExtra("ip", mWifiIpStr);
			firmwareSetting.putExtra("port", mWifiPortVal);
			
			firmwareSetting.putExtra("auth_id"		, mIdStr);
			firmwareSetting.putExtra("auth_password", mPasswordStr);
			firmwareSetting.putExtra("mac"			, mWifiMacStr);
		} else {
			firmwareSetting.putExtra("path", mDefaultExternalRootPath);
		}
		
		firmwareSetting.putExtra("mode", 6);
		firmwareSetting.putExtra("fw_model_name", mFWModelName);
		firmwareSetting.putExtra("fw_ver_name", mFWVersionName);
		firmwareSetting.putExtra("fw_conf_name", mConfVersionName);
		
		firmwareSetting.putExtra("storage", mStorageType);
		firmwareSetting.putExtra("goto_filelist_back", gotoFileListBack);
		
		// Its result comes back to onActivityResult, which for ordinary codes takes the device out
		// of setting mode again.
		startActivityForResult(firmwareSetting, 0);
	}
	
	private String get_downloaded_info(int lineNum)
	{
		String line = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader in = null;
		
		try {
			// Path is built from the package name under the app's private data directory.
			String path = new String("/data/data/"+this.getPackageName()+"/files/");
			path = path + "downloaded_info.txt";
			fis = new FileInputStream(path);
			isr = new InputStreamReader(fis);
			in =new BufferedReader(isr); 

			if(lineNum == 0)
				line = in.readLine();
			else if(lineNum == 1){
				in.readLine();
				line = in.readLine();
			}else if(lineNum == 2){
				in.readLine();
				in.readLine();
				line = in.readLine();
			}

		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
		}finally{      
	        // Closed from the outermost reader inward. Exceptions from closing are ignored so one
	        // failed close does not stop the others.
	        try {
	        	if(in !=null){
	        		in.close(); 
	        	}
	         
	            if(isr !=null){
	            	isr.close();
	            }
	        } catch (IOException e) {
	        }
	      
	        if(fis != null){
	            try {
	                fis.close();
	            } catch (IOException e) { }
	        }
		}

		return line;
	}	
	
	/**
	 * For Wi-Fi 570W models with a manager, the device is sent back to file view before the
	 * activity closes. A timeout, protocol error or negative result still closes it. With
	 * doGlobalCancel set, no command is sent.
	 */
	public void finish()
	{
		if (mStorageType == 2) 
		{
			if (doGlobalCancel) {
				super.finish();
				
				return;
			}
			
			if (mFWModelName.equals(mModel_1CH) ||mFWModelName.equals(mModel_2CH)) 
			{
				if(this.mCommuManager != null){
					
					int ret_n = 0;
					try {
						ret_n = this.mCommuManager.enterFileView(true);
					
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
		    		
						super.finish();
						return;
					
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
		    		
						super.finish();
						return;
					}
					
					if(ret_n < 0){
						super.finish();
						return;
					}
				}
			}
		}
		
		super.finish();
	}

	/**
	 * Result 1500 is set before super.onBackPressed(), which finishes the activity through the
	 * finish() override above, so the file-view command is still sent on back.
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
	 * Orientation is reapplied on every return from a child screen. The manager is fetched and
	 * this activity registered as its listener again before the result code is examined.
	 */
	@Override	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		int _is_auto_rotation = mGlobApplication.isAutoRotation();
		
		if (_is_auto_rotation == 2) {
			// portrait
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (_is_auto_rotation == 1) {
			// landscape
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		this.mCommuManager = PTA_Application.getAmbaManager();
		
		if (this.mCommuManager != null) {
			this.mCommuManager.setOnExternalDataChangeListener(this);
		}
	
		// 200000 finishes normally, including the file-view command. 8011 and 8012 are passed on
		// to the caller, and doGlobalCancel makes finish() skip the device exchange.
		if (resultCode == 200000)  {
			ConfigurationWIFI_570WActFront.this.finish();
		} else if (resultCode == 8011) {
			setResult(8011, new Intent());
			doGlobalCancel = true;
			ConfigurationWIFI_570WActFront.this.finish();
		} else if (resultCode == 8012) {
			setResult(8012, new Intent());
			doGlobalCancel = true;
			ConfigurationWIFI_570WActFront.this.finish();
		} else if (resultCode == CONF_RECONNECT){
			
			// Starts a background reconnect to the fixed AP address, with a progress dialog shown
			// while it runs.
			this.mCommuManager = PTA_Application.getAmbaManager();
	
			mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
			mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
			mCommuReConnectAsyncTask.execute();
		} else if (mStorageType == 2 && (mFWModelName.equals(mModel_1CH) ||mFWModelName.equals(mModel_2CH)) )
		{
			// Any other result for a Wi-Fi 570W model leaves setting mode with
			// enterSetting(false). Errors only end the method, and the activity stays open.
			if(this.mCommuManager != null){
				int ret_n = 0;
				try {
					ret_n = this.mCommuManager.enterSetting(false);
					
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
		    		
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
		    		
					return;
				}
	
				if(ret_n < 0){
					return;
				}
			}
		}
	}
	
	/**
	 * onPreExecute shows a custom progress dialog on the UI thread, and both onPostExecute and
	 * onCancelled remove it.
	 */
	public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void>
	{
		/**
		 * Separate from the activity's field of the same name. setIPStr must fill it before
		 * execute(), since open() uses it.
		 */
		private String mWifiIpStr;
		private ProgressDialog dialog;
		private MutableBoolean  cancel_oper = new MutableBoolean(false);
		
		public void setIPStr(String ip_str){
			this.mWifiIpStr = ip_str;
		}
		
		@Override
		protected void onCancelled() 
		{
			this.cancel_oper.setBoolean(true);
			PTA_Application.destroyCustomProgress();
		}
		
		@Override
		protected void onPostExecute(Void unused) 
		{
			PTA_Application.destroyCustomProgress();
			super.onPostExecute(unused);
		}
		
		@Override
		protected void onPreExecute() 
		{
			PTA_Application.createCustomProgress(ConfigurationWIFI_570WActFront.this, "", getString(R.string.please_wait));
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... unused) 
		{
			int ret_n = 0;
			int wait_cnt = 0;
			int try_cnt = 0;
			boolean on_connect = true;
			
			Log.e(TAG, "Reconnect");
			
			try 
			{
				// Waits 3 s before the first attempt.
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			// Each attempt closes and reopens the connection to the fixed AP address. Timeouts
			// and negative open results are counted. After the fourth one, CommuStreamError is
			// posted and the loop stops, and uiHandler then ends the activity with result 8012.
			while(true){
				// The callback event log is cleared before each open, then polled once a second up
				// to 30 times (about 30 s) until getCallbackEventLog returns true.
				ConfigurationWIFI_570WActFront.this.mCommuManager.clearCallbackEventLog();
				
				on_connect = true;
				try {
					ConfigurationWIFI_570WActFront.this.mCommuManager.close();
					ret_n = ConfigurationWIFI_570WActFront.this.mCommuManager.open(mWifiIpStr, null);
				} catch (CommuTimeoutException e) {
					// try_cnt is shared with the negative-result path below. For example, two
					// timeouts followed by two negative results also reach 4 and post the error.
					// Attempts 1 to 3 sleep 1 s and retry.
					try_cnt++;
					if (try_cnt > 3) {
						Message message = uiHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("type", "CommuStreamError");
						bundle.putInt("mode", 5);
						message.setData(bundle);
						uiHandler.sendMessage(message);
						on_connect = false;
					} else {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						
						continue;
					}
				}
				
				if (!on_connect) 
					break;
					
				boolean connected = ConfigurationWIFI_570WActFront.this.mCommuManager.getCallbackEventLog();
				
				wait_cnt = 0;
				while(connected == false && wait_cnt < 30){
					connected = ConfigurationWIFI_570WActFront.this.mCommuManager.getCallbackEventLog();
					wait_cnt++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				
				// A negative open result is checked only after the polling wait above.
				if(ret_n < 0){
					if (++try_cnt > 3) {
						Message message = uiHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("type", "CommuStreamError");
						bundle.putInt("mode", 5);
						message.setData(bundle);
						uiHandler.sendMessage(message);
						break;
					}
					continue;
				}
				
				// Once open returns a non-negative value, the device is put into file view.
				// Exceptions are only logged, and the loop ends either way.
				ret_n = 0;
				try {
					ret_n = ConfigurationWIFI_570WActFront.this.mCommuManager.enterFileView(false);
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
				}
				
				break;
			}
			
			return null;
		}
	}

	/**
	 * Created on the thread that builds the activity, so messages from the background task or from
	 * CommuManager callbacks are handled there. Only a "type" of CommuStreamError changes state:
	 * it sets result 8012 and doGlobalCancel, then finishes.
	 */
	final Handler uiHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			String msg_type = msg.getData().getString("wifi_message_type");
			
			if (msg_type != null && msg_type.compareTo("weak_signal") == 0) {
			} else if (msg_type != null && msg_type.compareTo("no_signal_end") == 0) {
			}
			
			msg_type = msg.getData().getString("type");
			
			if (msg_type != null && msg_type.compareTo("CommuStateChanged") == 0) {
	        } else if (msg_type != null && msg_type.compareTo("CommuStreamError") == 0) {
	        		Intent intent = new Intent();
	        		setResult(8012, intent);
	     
	        		doGlobalCancel = true;
	        		ConfigurationWIFI_570WActFront.this.finish();
	        }
		}
	};
	
	/**
	 * Receives CommuManager events once this activity is registered as listener. Codes 2, 3, 4, 5
	 * and 10 become CommuStreamError messages, 1000 to 1005 become CommuStateChanged messages, and
	 * any other code is ignored. The original code is kept under "mode".
	 */
	public void onExternalDataChanged(int cmdMode, int arg1, int arg2)
	{
		Message message;
		Bundle data;		
		switch(cmdMode) 
		{
			case 2:
			case 3:
			case 4:
			case 5:
			case 10:
        		message = uiHandler.obtainMessage();
        		data = new Bundle();
        		
        		data.putString("type", "CommuStreamError");
        		data.putInt("mode", cmdMode);
        		message.setData(data);
        		ConfigurationWIFI_570WActFront.this.uiHandler.sendMessage(message);
        		
        		break;
        		
        		
	        case 1000:
	        case 1001:
	        case 1002:
	        case 1003:
	        case 1004:
	        case 1005:
        		message = uiHandler.obtainMessage();
        		data = new Bundle();
        		
        		data.putString("type", "CommuStateChanged");
        		data.putInt("mode", cmdMode);
        		message.setData(data);
        		ConfigurationWIFI_570WActFront.this.uiHandler.sendMessage(message);
        		
        		break;	
		}
	}
}
