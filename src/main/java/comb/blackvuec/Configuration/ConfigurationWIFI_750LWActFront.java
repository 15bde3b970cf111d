/*
 * Front settings screen for a device reached either over Wi-Fi (storage type 2, with ip, port, mac
 * and credentials from the intent) or through a storage path. For the "750LW" model over Wi-Fi,
 * onCreate takes the shared CommuManager, registers this activity as its external-data listener
 * and switches the device with enterFileView(false), finishing at once if that fails. The list has
 * a version row and a firmware-settings row; tapping the latter runs showFirmwareSetting, which
 * puts the device into setting mode and opens ConfigurationWIFI_750LWActMain. Result codes from
 * child screens decide whether to finish, pass 8011/8012 upward, reconnect in the background or
 * re-enter setting mode. Manager events are posted to uiHandler, and finish() returns the device
 * to file view unless doGlobalCancel was set.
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

public class ConfigurationWIFI_750LWActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine {
	private static final String TAG = ConfigurationWIFI_750LWActFront.class.getSimpleName();
	
	/**
	 * Compared with the clicked list position in clickListener; FW_CONF equals the index of the
	 * firmware-settings row added in onCreate.
	 */
	public static final int APP_CONF = 10;
	public static final int FW_CONF = 1;
	public static final int UPGRADE_CONF = 2;


	/**
	 * Result code from a child screen that makes onActivityResult start a CommuReConnectAsyncTask.
	 */
	public static final int CONF_RECONNECT = 100;
	
	private PTA_Application mPTAApplication;
	private int mStorageType;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mParamStr;
	private String mConfVersionName;
	private String mWifiMacStr;
	private String mIdStr;
	private String mPasswordStr;
	private String mDefaultExternalRootPath;
	private String mFWModelName;
	private String mFWLangName;
	private String mFWVersionName;
	
	private CommuManager mCommuManager;
	
	/**
	 * Set just before finishing after a stream error or an 8011/8012 result, so finish() skips the
	 * enterFileView(true) call to the device.
	 */
	private boolean doGlobalCancel = false;
	/**
	 * Only assigned when a child returns CONF_RECONNECT.
	 */
	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PTA_Application.setStatusBarColor(this);
		setContentView(R.layout.activity_setting_front);

		mPTAApplication = ((PTA_Application)getApplicationContext());
		// isAutoRotation value 2 locks portrait, 1 locks landscape, and any other value leaves
		// orientation to the system.
		int auto_oper = mPTAApplication.isAutoRotation();
		if( auto_oper == 2 ) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if( auto_oper == 1 ) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		// The launching intent must carry extras; storage 2 reads the Wi-Fi connection fields, and
		// any other value reads only a storage path.
		mStorageType = getIntent().getExtras().getInt("storage");
    	if( mStorageType == 2 ) {
    		mWifiIpStr = getIntent().getExtras().getString("ip");
    		mWifiPortVal = getIntent().getExtras().getInt("port");
    		mWifiMacStr = getIntent().getExtras().getString("mac");
    		mIdStr = getIntent().getExtras().getString("auth_id");
    		mPasswordStr = getIntent().getExtras().getString("auth_password");
    	}
    	else {
    		mDefaultExternalRootPath = getIntent().getExtras().getString("path");
    	}   
    	
		// The model name is compared with equals() later, so for storage 2 the intent must supply
		// a non-null fw_model_name.
		mFWModelName = getIntent().getExtras().getString("fw_model_name");
		mFWLangName = getIntent().getExtras().getString("fw_lang_name");
		mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
		mConfVersionName = getIntent().getExtras().getString("fw_conf_name");
		
		if( mStorageType == 2  && mFWModelName.equals("750LW")  )  {

			mCommuManager = PTA_Application.getAmbaManager();
			if( null != mCommuManager ) {
				mCommuManager.setOnExternalDataChangeListener(this);
				// The switch to file view is sent only on a fresh start, not when the activity is
				// recreated with saved state.
				if( null == savedInstanceState ) {
					int error_code = 0 ;
					try {
						// A negative error code or either exception ends the screen before the
						// list is built.
						error_code = mCommuManager.enterFileView(false);
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						super.finish();
						return;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
						super.finish();
						return;
					}
					
					if( error_code < 0) {
						super.finish();
						return;
					}
				}
			}
		}
		
		ArrayList<SettingMenuRow> arrymenu = new ArrayList<SettingMenuRow>();
		// Rows exist when a device manager is present or the screen reads a storage path;
		// otherwise the list is empty.
		if( mCommuManager != null || mStorageType != 2 ) {
			// The version row gets icon -1 because getView never reads the icon for position 0.
			arrymenu.add(new SettingMenuRow(getString(R.string.current_version)+": v"+ mFWVersionName, -1));
			arrymenu.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));	

		}
		
		ListView lv = (ListView)findViewById(R.id.lsit_setting_front);
		SettingMenu arrAdapter = new SettingMenu(this, arrymenu);
		lv.setAdapter(arrAdapter);
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(this.clickListener);
		
	}

	/**
	 * One list row: a display title and a drawable resource id for its icon.
	 */
	private class SettingMenuRow {
		public String title;
		public int iconImageResId;
		public SettingMenuRow(String title, int iconImageResId) {
			this.title = title;
			this.iconImageResId = iconImageResId;
		}	
		
	}
	/**
	 * Adapter with two row layouts: position 0 uses the firmware-info layout and every other
	 * position uses the menu layout with an icon.
	 */
	public class SettingMenu extends ArrayAdapter<SettingMenuRow> {
				
		Context context;
		ArrayList<SettingMenuRow> settingMenuArrayList;
		
		public SettingMenu(Context context,  ArrayList<SettingMenuRow>resource ) {
			super(context, R.layout.row_drawer_menu, resource);
			
			this.context = context;
			settingMenuArrayList = resource;
		}
		
	    @Override
	    public int getCount() {
	      return settingMenuArrayList.size();
	    }
	   
	    @Override
	    public View getView(int position, View view, ViewGroup parent) {
	    	// A new row is inflated on every call; the recycled view argument is not reused.
	    	LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			View row;
	    	// the first row shows the firmware version and is not selectable
	    	if (position == 0){
	    		row = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);			
	    		TextView  text = (TextView)row.findViewById(R.id.setting_menu_fw_info);
	    		text.setText(settingMenuArrayList.get(position).title);
	    		row.setEnabled(false);
	    	}
	    	else {
				row = inflater.inflate(R.layout.device_setting_menu, null);			
	    		TextView  text = (TextView)row.findViewById(R.id.setting_menu_title);
	    		text.setText(settingMenuArrayList.get(position).title);
	    		ImageView  image = (ImageView)row.findViewById(R.id.setting_menu_image);
	    		image.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
	    	}
		
			return row; 
	    }
	    
	    
	    /**
	     * Matches the split in getView so the list keeps the info row and menu rows in separate
	     * view pools, together with getViewTypeCount returning 2.
	     */
	    public int getItemViewType(int position) {
	    	if (position == 0) {
	    		return 0;
	    	}  else
	    		return 1;
    	}
	    public int getViewTypeCount() {
	      return 2;
	    }
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {


			// Positions are matched against the class constants; with the two rows built in
			// onCreate, a tap on row 1 opens firmware settings and row 0 does nothing.
			if (position == UPGRADE_CONF) {
	    		Intent intent_sub = new Intent(ConfigurationWIFI_750LWActFront.this, FirmwareUpgrader.class);
				intent_sub.putExtra("upgrade_model", mFWModelName);
				intent_sub.putExtra("upgrade_language", mFWLangName);		
				intent_sub.putExtra("config_version", mConfVersionName);	
				intent_sub.putExtra("target_ip", mWifiIpStr);	
				intent_sub.putExtra("target_port", mWifiPortVal);	
				// Every child is started with request code 0, so onActivityResult acts on the
				// result code alone.
				startActivityForResult(intent_sub, 0);
			}
			else if (position == APP_CONF) {
				Intent intent_sub = new Intent(ConfigurationWIFI_750LWActFront.this, ConfigurationWIFI_750LWActMain.class);
				intent_sub.putExtra("mode", 2);
				startActivityForResult(intent_sub, 0);
			}
			else if (position == FW_CONF) {	
				showFirmwareSetting(false);
				return;
			}

		}
	};	
    /**
     * Handler created with the activity, receiving messages from onExternalDataChanged and from
     * the reconnect task's worker thread.
     */
    final Handler uiHandler = new Handler() {
    	
    	@Override 
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		String str = msg.getData().getString("wifi_message_type");
    		// The wifi_message_type branches and the CommuStateChanged branch take no action; only
    		// CommuStreamError changes the screen.
    		if(str != null && str.compareTo("weak_signal") == 0) {
    		}
    		else if(str != null && str.compareTo("no_signal_end") == 0) {
    		}
    		
    		String str1 = msg.getData().getString("type");
    		if(str1 != null && str1.compareTo("CommuStateChanged")==0) {

    		}
    		else if(str1 != null && str1.compareTo("CommuStreamError")==0) {
        		Intent intent = new Intent();
        		// Result 8012 tells the caller the stream failed; doGlobalCancel stops finish()
        		// from sending any further command to the device.
        		ConfigurationWIFI_750LWActFront.this.setResult(8012, intent);
        		doGlobalCancel = true;
        		ConfigurationWIFI_750LWActFront.this.finish();
        		return ;
    		}
    	
    	}
    };
    
   @Override
    protected void onDestroy() {

	   super.onDestroy();
    }
    
    @Override
    protected void onPause() {

    	super.onPause();
    }
    
    @Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	
		// Orientation is applied again when a child screen returns, using the same rule as
		// onCreate.
		int auto_oper = mPTAApplication.isAutoRotation();
		if( auto_oper == 2 ) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if( auto_oper == 1 ) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
    	
    	
    	
    	
		// The shared manager is read again and this activity re-registered as its listener, so
		// later events are posted to this screen's handler.
		mCommuManager = PTA_Application.getAmbaManager();
		if( null != mCommuManager ) {
			mCommuManager.setOnExternalDataChangeListener(this);
		}   	  			
			
    	// Result 200000 closes this screen through finish(), which still returns a Wi-Fi 750LW
    	// device to file view.
    	if( resultCode == 200000 ) {
    		
    		this.finish();
    	}
    	else if( resultCode == 8011 ) {
    		Intent intent = new Intent();
    		this.setResult(8011, intent);
    		doGlobalCancel = true;
    		this.finish();
    	}
    	else if( resultCode == 8012 ) {
    		Intent intent = new Intent();
    		this.setResult(8012, intent);
    		doGlobalCancel = true;
    		this.finish();
    	}
    	
    	else if( resultCode == this.CONF_RECONNECT ) {	
    		mCommuManager = PTA_Application.getAmbaManager();
 	
    		mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
    		mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
    		mCommuReConnectAsyncTask.execute();

    	}	
    	else {
	    	// Any other result code puts a Wi-Fi 750LW device back into setting mode with
	    	// enterSetting(false); failures are only logged and the screen stays open.
	    	if( mStorageType == 2  && mFWModelName.equals("750LW")  )  {
	
	    		if( null != mCommuManager ) {   	  			
	    			try {
	    				if( mCommuManager.enterSetting(false) < 0)
	    					return;
	    			} catch (CommuTimeoutException e) {
	    				e.printStackTrace();
	    			} catch (CommuInvalidProtocolException e) {
	    				e.printStackTrace();
	    				return;
	    			}
	    		} 
	    	}  

    	}
    	
    	
    }    
	
	@Override
	public void onExternalDataChanged(int store_type, int iparam1, int iparam2) {
		// Codes 1000 to 1005 are posted as CommuStateChanged, codes 2, 3, 4, 5 and 10 as
		// CommuStreamError, and any other code is dropped; the code travels in the "mode" entry.
		if( store_type == 1000
				|| store_type == 1001
				|| store_type == 1002 
				|| store_type == 1003
				|| store_type == 1004
				|| store_type == 1005) {	
			Message msg = uiHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "CommuStateChanged");
			bundle.putInt("mode", store_type);
			msg.setData(bundle);
			uiHandler.sendMessage(msg);
		}
		else if( store_type == 2 
				|| store_type == 3
				|| store_type == 10
				|| store_type == 4
				|| store_type == 5
				|| store_type == 10 ) {	
			Message msg = uiHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "CommuStreamError");
			bundle.putInt("mode", store_type);
			msg.setData(bundle);
			uiHandler.sendMessage(msg);
		}
	}    
    
    /**
     * Opens the firmware settings screen, passing the connection data and a flag the child reads
     * as goto_filelist_back.
     */
    private void showFirmwareSetting(boolean _goto_filelist_back) {
		if( mStorageType == 2  && mFWModelName.equals("750LW") )  {
			if( null != mCommuManager ) {
				// If the device is saving or already in setting mode, a dialog is shown and no
				// child screen is opened.
				if( true == mCommuManager.isDeviceInSaving() ||
						true == mCommuManager.isDeviceInSetting() ) {
					String mMessage = getString(R.string.setting_mode_fail);
					CustomDialog mDialog = new CustomDialog(this, R.drawable.dinfo, "", mMessage, true, false);
					mDialog.show();
					return;
				}

				int error_code = 0 ;
				try {	
					// Both exceptions are mapped to -1 so they share the negative-code path that
					// shows the same failure dialog.
					error_code = mCommuManager.enterSetting(true);
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
					error_code = -1;
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
					error_code = -1;
				}
				if( error_code < 0) {
    				String mMessage = getString(R.string.setting_mode_fail);
    				CustomDialog mDialog = new CustomDialog(this, R.drawable.dinfo, "", mMessage, true, false);
    				mDialog.show();
    				return;
    			}
			}
		}	
		
		// Non-Wi-Fi storage, other models or a missing manager skip the device checks and open the
		// child directly.
		Intent intent_sub = new Intent(ConfigurationWIFI_750LWActFront.this, ConfigurationWIFI_750LWActMain.class);
    	if( mStorageType == 2  ) {

    		intent_sub.putExtra("ip", mWifiIpStr);	
    		intent_sub.putExtra("port", mWifiPortVal);	
    		intent_sub.putExtra("auth_id", mIdStr);
    		intent_sub.putExtra("auth_password", mPasswordStr);
    		intent_sub.putExtra("mac", mWifiMacStr);
    	}
    	else {
    		intent_sub.putExtra("path", mDefaultExternalRootPath);	
    	}  
		    	
		// Mode 6 is the value this screen sends when opening firmware settings; the click handler
		// passes goto_filelist_back as false.
		intent_sub.putExtra("mode", 6);
		intent_sub.putExtra("fw_model_name", mFWModelName);
		intent_sub.putExtra("fw_ver_name", mFWVersionName);
		intent_sub.putExtra("fw_conf_name", mConfVersionName);
		intent_sub.putExtra("goto_filelist_back", _goto_filelist_back);
		startActivityForResult(intent_sub, 0);	
    }
    
    
    private String get_downloaded_info(int flag) {
    	FileInputStream stream = null;
    	InputStreamReader streamReader = null;
    	BufferedReader reader = null;
    	String str = null;
    	try {
    		String mPath = "/data/data/"+ getPackageName() + "/files/";
    		String fileName = "downloaded_info.txt";
    		mPath += fileName;
    		stream = new FileInputStream(mPath);													
    		streamReader = new InputStreamReader(stream);
    		reader = new BufferedReader(streamReader);
    		if (flag == 0) {
        		str = reader.readLine();
    		}
    		else if (flag == 1) {
    			reader.readLine();
        		str = reader.readLine();
    		}
    		else if (flag == 2) {
    			reader.readLine();
    			reader.readLine();
        		str = reader.readLine();
    		}	
    	}
    	catch (FileNotFoundException e) {
    		Log.e("BlackVue", " "+ e.getMessage());
    		e.printStackTrace();
    	}
    	catch (IOException e) {
    		Log.e("BlackVue", " "+ e.getMessage());
    		e.printStackTrace();
    	}
    	finally {
    		try {
    			// Closing the reader also closes the wrapped reader and stream; the remaining
    			// closes are no-ops after that.
    			if (reader != null)	reader.close();
    			if (streamReader != null) streamReader.close();			
    		}
    		catch (IOException e) {

    		}
    	}
    	// The stream is closed outside the finally block, so it covers the case where the reader
    	// was never created.
    	try {
    		if (stream != null) stream.close();
    	}
    	catch (IOException e) {

    	}
    	return str;
		
	}	
    
	/**
	 * For Wi-Fi storage, unless doGlobalCancel is set, a 750LW device with a manager is switched
	 * back with enterFileView(true); whatever that returns or throws, the activity still finishes.
	 */
	@Override
	public void finish() {
	

		if( mStorageType == 2  )  {			
			if( doGlobalCancel == true){
	    		super.finish();
	    		return;
			}			
			if( mFWModelName.equals("750LW")  )   {
				if( null != mCommuManager ) {

					int error_code = 0 ;
					try {	
						error_code = mCommuManager.enterFileView(true);
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						super.finish();
						return;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
						super.finish();
						return;
					}
					
					if( error_code < 0) {
						super.finish();
						return;
					}
				} 
			}
		}
		
		super.finish();
	}

	/**
	 * Back press returns result 1500 to the caller, then finishes through finish(), which still
	 * sends the file-view switch.
	 */
	@Override
	public void onBackPressed() {
			Intent intent = new Intent();
			this.setResult(1500, intent);
			super.onBackPressed();
			
	}    
	

    
    @Override
    protected void onResume() {    
    	super.onResume();
    	
    }
    
    /**
     * Reconnects mCommuManager to the given address off the main thread while a progress dialog is
     * shown, then returns the device to file view.
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {
    	private MutableBoolean cancel_oper = new MutableBoolean(false);
    	private ProgressDialog dialog;
    	private String mWifiIp;
    	public CommuReConnectAsyncTask() {

    	}
    	
    	public void setIPStr(String wifiIp) {
    		mWifiIp = wifiIp;
    	}
    	
    	/**
    	 * Cancelling removes the same progress dialog that onPostExecute would remove.
    	 */
    	@Override
    	protected void onCancelled() {
    		cancel_oper.setBoolean(true);
        	PTA_Application.destroyCustomProgress();
    	}

       	@Override
    	protected void onPostExecute(Void result) {
    		PTA_Application.destroyCustomProgress();
    		super.onPostExecute(result);	
    	}   	
       	
       
       	
    	@Override
    	protected void onPreExecute() {
      		PTA_Application.createCustomProgress(ConfigurationWIFI_750LWActFront.this, "", getString(R.string.please_wait));
    		super.onPreExecute();
    	}    	

    	@Override
    	protected Void doInBackground(Void... nothing) {
			// A fixed three-second pause comes before the first connection attempt.
			Log.e(TAG, "Reconnect");        
	        
    		try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	        
	        int retry_count = 0;
        	// Up to four attempts, with retry_count 0 to 3; for example, four timeouts in a row
        	// raise it to 4, post CommuStreamError mode 5 and stop.
        	while( retry_count <= 3) {
        		// The callback log is cleared before each attempt so the polling below starts from
        		// an empty log for this connection.
        		mCommuManager.clearCallbackEventLog();  
    
        		int error_code;
                try {
                	// Each attempt closes the previous connection before opening a new one.
                	mCommuManager.close();
                	error_code = mCommuManager.open(mWifiIp, null);
        		} catch (CommuTimeoutException e) {
        			++retry_count;
        			if( retry_count > 3 ) {
                		Message msg = uiHandler.obtainMessage();
                		Bundle bundle = new Bundle();
                		bundle.putString("type", "CommuStreamError");
                		bundle.putInt("mode", 5);
                		msg.setData(bundle);
                		uiHandler.sendMessage(msg);   
        				return null;
        			}
                
        			try {
        				Thread.sleep(1000);
        			} catch (InterruptedException e2) {
        				e2.printStackTrace();
        			}
        			
        			// After a timeout the loop waits one second and tries again without polling
        			// the callback log.
        			continue;
        		}
                
                // wait up to 30 seconds for the device callback after reconnecting
                boolean callback_event_done = mCommuManager.getCallbackEventLog();	      		      		 
        		int retry_cnt = 0;
        		while (!callback_event_done) {
					// After 30 polls the wait stops and the open result decides what happens next,
					// whether or not a callback arrived.
					if( retry_cnt >= 30) {
						break;
					}
        			callback_event_done = mCommuManager.getCallbackEventLog();
        			retry_cnt++;
        			try {
        				Thread.sleep(1000);
        			} catch (InterruptedException e1) {
        				e1.printStackTrace();
        			}
        		}  
 
                // A negative open code counts as a failed attempt; when the count passes 3 a
                // stream error is posted and the loop condition then ends the loop.
                if( error_code < 0) {
                	if( ++retry_count > 3 ) {
                		Message msg = uiHandler.obtainMessage();
                		Bundle bundle = new Bundle();
                		bundle.putString("type", "CommuStreamError");
                		bundle.putInt("mode", 5);
                		msg.setData(bundle);
                		uiHandler.sendMessage(msg);
                	}
                	continue;
                }
                
                try {
    				// On a successful open the device is switched to file view; exceptions are
    				// only logged and the loop ends either way.
    				error_code = mCommuManager.enterFileView(false);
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
    
}
