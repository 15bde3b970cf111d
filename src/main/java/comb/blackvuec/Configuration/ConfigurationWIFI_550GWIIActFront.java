/*
 * Shows a two-row settings menu and opens the firmware settings screen from it. onCreate reads
 * either a network address or a storage path from the launching Intent. For storage type 2 with a
 * 550GWII1 or 550GWII2 model, it calls enterFileView(false) on the shared CommuManager.
 * showFirmwareSetting then calls enterSetting(true) before starting
 * ConfigurationWIFI_550GWIIActMain. Result codes from child screens reach onActivityResult, which
 * may close this screen, pass an error code upward, call enterSetting(false) or start
 * CommuReConnectAsyncTask. Errors reported through onExternalDataChanged go to ui_handler, which
 * closes the screen with result 8012, and doGlobalCancel makes finish skip its enterFileView(true)
 * call in those cases.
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

/**
 * The fields below are filled from the launching Intent in onCreate and copied into the Intents
 * this screen starts; the manager reference is fetched again each time a child screen returns.
 */
public class ConfigurationWIFI_550GWIIActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine
{
	private static final String TAG = ConfigurationWIFI_550GWIIActFront.class.getSimpleName();	
	
	/**
	 * 2 selects the address, port, MAC and credential extras, and any other value selects the path
	 * extra. The same test decides which extras showFirmwareSetting forwards and whether finish
	 * and onActivityResult send commands to the device.
	 */
	private int					mStorageType;
	private String					mDefaultExternalRootPath;
	private String					mWifiIpStr;
	private int					mWifiPortVal;
	private String					mWifiMacStr;
	private String					mFWModelName;
	private String					mFWLangName;
	private String					mFWVersionName;
	private String					mConfVersionName;
	private CommuManager 			mCommuManager;
	private String					mIdStr;
	private String					mPasswordStr;
	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;

	/**
	 * Set before finish when a child returns 8011 or 8012 or a stream error arrives, so finish
	 * closes the screen at once without calling enterFileView(true).
	 */
	private boolean doGlobalCancel = false;

	/**
	 * These are compared with the clicked list position; with the two rows built in onCreate,
	 * position 1 is FW_CONF.
	 */
	public static final int FW_CONF = 		1;
	public static final int UPGRADE_CONF = 	2;
	public static final int APP_CONF = 		10;

	private PTA_Application mGlobApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		PTA_Application.setStatusBarColor(this);
		
		setContentView(R.layout.activity_setting_front);
		
        mGlobApplication = (PTA_Application)this.getApplicationContext();

        // 2 forces portrait, 1 landscape, and any other value lets the system decide;
        // onActivityResult repeats the same mapping.
        int screen_rotate_status = mGlobApplication.isAutoRotation();
        
        if (screen_rotate_status == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (screen_rotate_status == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

		// getExtras() must be non-null, so the launching Intent has to carry at least the storage
		// extra.
		mStorageType = getIntent().getExtras().getInt("storage");
		if(mStorageType == 2)
		{
			mWifiIpStr = getIntent().getExtras().getString("ip");
			mWifiPortVal = getIntent().getExtras().getInt("port");
			mWifiMacStr = getIntent().getExtras().getString("mac");
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
		}
		else
		{
			mDefaultExternalRootPath = getIntent().getExtras().getString("path");
		}

		Log.e("WifiCameraListActivity", "onCreate");
		
		mFWModelName = getIntent().getExtras().getString("fw_model_name");
		mFWLangName = getIntent().getExtras().getString("fw_lang_name");
		mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
		mConfVersionName = getIntent().getExtras().getString("fw_conf_name");
		
		if( mStorageType == 2 && ( mFWModelName.equals("550GWII2") ||  mFWModelName.equals("550GWII1") ) ) 	
		{
			mCommuManager = PTA_Application.getAmbaManager();
			if(mCommuManager != null)
				mCommuManager.setOnExternalDataChangeListener(this);
			// enterFileView(false) runs only on a fresh start, not when the activity is recreated
			// from saved state. Any failure closes the screen through super.finish, which bypasses
			// this class's finish override and its enterFileView(true) call.
			if(mCommuManager != null && savedInstanceState == null)
			{
				int commu_result = 0;
				try {
					commu_result = mCommuManager.enterFileView(false);
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
					super.finish();
					return;
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
					super.finish();
					return;
				}
				if(commu_result < 0)
				{
					super.finish();
					return;
				}
			}

		}
		
		ArrayList<SettingMenuRow> menu_list = new ArrayList<SettingMenuRow>();

		// Rows exist when a manager was obtained or the screen reads a storage path. Otherwise the
		// list is empty and no item can be clicked.
		if(mCommuManager != null || mStorageType != 2)
		{
			menu_list.add(new SettingMenuRow(
	                ((Context)this).getString(R.string.current_version)+": v"+mFWVersionName,
	                -1
	        ));
			menu_list.add(new SettingMenuRow(
	                ((Context)this).getString(R.string.FW_SETTING_TITLE),
	                R.drawable.img_firmware_settings
	        ));
		}
		
		ListView listview = (ListView) findViewById(R.id.lsit_setting_front);		
		
		
		// Position 0 of this adapter is the version row and position 1 the firmware row;
		// clickListener depends on that order.
		listview.setAdapter(new SettingMenu(this, menu_list));
		listview.setTextFilterEnabled(true);
		listview.setOnItemClickListener(clickListener);
	}

	/**
	 * goto_filelist_back is only forwarded to the next screen. When the device check applies and
	 * the device is already saving or in setting mode, a dialog is shown and no screen is started.
	 */
	private void showFirmwareSetting(boolean goto_filelist_back)
	{
		int commu_result = 0;
		if(mStorageType == 2 && ( mFWModelName.equals("550GWII2") ||  mFWModelName.equals("550GWII1") ) && mCommuManager != null) 
		{
			if(true == mCommuManager.isDeviceInSaving() || true == mCommuManager.isDeviceInSetting() ) {
				String message = getString(R.string.setting_mode_fail);
				CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", message, true, false);
				dialog.show();
				return;
			}
			
			try {
				// Enters setting mode before the settings screen opens. A timeout or protocol
				// error gets the same dialog as a refusal and no new screen.
				commu_result = mCommuManager.enterSetting(true);
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				commu_result = -1;
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				commu_result = -1;
			}
			
			if(commu_result < 0) {
				String message = getString(R.string.setting_mode_fail);
				CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", message, true, false);
				dialog.show();
				return;
			}
		}
		
		Intent intent = new Intent(this, ConfigurationWIFI_550GWIIActMain.class );
		if(mStorageType == 2)
		{
			intent.putExtra( "ip",mWifiIpStr );
			intent.putExtra( "port", mWifiPortVal );
			intent.putExtra( "auth_id",mIdStr );
			intent.putExtra( "auth_password", mPasswordStr );
			intent.putExtra( "mac",mWifiMacStr );
		}
		else
		{
			intent.putExtra( "path", mDefaultExternalRootPath );
		}
		intent.putExtra("mode", 6);
		intent.putExtra("fw_model_name", mFWModelName);
		intent.putExtra("fw_ver_name", mFWVersionName);
		intent.putExtra("fw_conf_name", mConfVersionName);
		intent.putExtra("storage",mStorageType);	
		intent.putExtra("goto_filelist_back",goto_filelist_back);
		// Every screen started here uses request code 0, so onActivityResult tells them apart only
		// by the result code.
		startActivityForResult(intent, 0);
	}
		
	/**
	 * Position 0, the disabled version row, matches none of the constants, so tapping it does
	 * nothing. UPGRADE_CONF forwards the stored address and port even when the storage type is not
	 * 2; in that case they were never set and are null and 0.
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick( AdapterView<?> arg0, View view, int idx, long id )
		{
	        if ( idx == ConfigurationWIFI_550GWIIActFront.UPGRADE_CONF ) {
        		Intent intent = new Intent(ConfigurationWIFI_550GWIIActFront.this, FirmwareUpgrader.class);
    			intent.putExtra("upgrade_model",mFWModelName);
    			intent.putExtra("upgrade_language",mFWLangName);
    			intent.putExtra("config_version",mConfVersionName);				
    			
    			intent.putExtra("target_ip", mWifiIpStr );
    			intent.putExtra("target_port", mWifiPortVal);
    			
    			startActivityForResult(intent, 0);
	        } else if (idx == ConfigurationWIFI_550GWIIActFront.APP_CONF) {
        		Intent intent = new Intent( ConfigurationWIFI_550GWIIActFront.this, ConfigurationWIFI_550GWIIActMain.class );
    			intent.putExtra( "mode", 2 );
    			startActivityForResult(intent, 0);
	        } else if (idx == ConfigurationWIFI_550GWIIActFront.FW_CONF) {
        		showFirmwareSetting(false);
	        }
		}
	};
	
	/**
	 * Holds the title and icon resource for one menu row; -1 is passed for the version row, whose
	 * position-0 layout never reads the icon.
	 */
	private class SettingMenuRow
	{
		public SettingMenuRow(String title, int iconRes)
		{
			super();
			this.title = title;
			this.iconImageResId = iconRes;
		}
		
		public int iconImageResId; 
		public String title;
	}

	/**
	 * Uses two layouts: position 0 gets the firmware-info layout and is disabled, and every other
	 * position gets a titled row with an icon. getItemViewType and getViewTypeCount declare these
	 * two layouts to the ListView.
	 */
	public class SettingMenu extends ArrayAdapter<SettingMenuRow>
	{
		Context context;
		ArrayList<SettingMenuRow> settingMenuArrayList;
		
	    public SettingMenu(Context context, ArrayList<SettingMenuRow> objects) 
	    {
	      super(context, R.layout.row_drawer_menu, objects);
	      this.context = context;
	      settingMenuArrayList = objects;
	    }

	    @Override
	    public int getCount() {
	      return settingMenuArrayList.size();
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	        View rowView;
	    	if(position == 0)
	        {
	    		// First row shows the current firmware version and is not clickable
		        LayoutInflater inflater = ((Activity)context).getLayoutInflater(); 
		      	rowView= inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
		        	
		        TextView settingItemTitle = (TextView) rowView.findViewById(R.id.setting_menu_fw_info);
		        settingItemTitle.setText( settingMenuArrayList.get(position).title );
		        
		        rowView.setEnabled(false);
	        }
	        else
	        {
		        LayoutInflater inflater = ((Activity)context).getLayoutInflater(); 
			    rowView= inflater.inflate(R.layout.device_setting_menu, null);
		
			    TextView settingItemTitle = (TextView) rowView.findViewById(R.id.setting_menu_title);
			    settingItemTitle.setText( settingMenuArrayList.get(position).title );
	        
			    ImageView settingItemImage = (ImageView) rowView.findViewById(R.id.setting_menu_image);
			    // The row's icon id goes straight to setBackgroundResource, so every row after
			    // position 0 needs a real drawable id.
			    settingItemImage.setBackgroundResource( settingMenuArrayList.get(position).iconImageResId );
	        }
	        return rowView;
	    }
	    
	    @Override
	    public int getItemViewType(int position)
	    {
	    	if(position == 0)
	    		return 0;
	    	else
	    		return 1;
	    }

	    @Override
	    public int getViewTypeCount()
	    {
	    	return 2;
	    }
	    
	}		
		
	// Returns the line with index "type" (0 to 2) of the downloaded info file
	private String get_downloaded_info(int type)
	{
		FileInputStream 	fis = null;
		InputStreamReader 	isr = null;
		BufferedReader 		br 	= null;
		
		String 	ip_str 	= null;
		
		try {
			// Reads from the app's private files directory; a missing file is caught and printed,
			// and the method returns null.
			String local_path = "/data/data/"+ getPackageName() +"/files/";
			String full_path = local_path+"downloaded_info.txt";			
			
			fis = new FileInputStream(full_path);
			isr = new InputStreamReader(fis);
			br 	= new BufferedReader(isr);
			
			// The earlier lines are read and discarded: for type 2, three readLine calls run and
			// the third line is returned. If the file has fewer lines, readLine yields null, and
			// any type outside 0 to 2 also returns null.
			if(type == 0)
			{
				ip_str = br.readLine();
			}
			else if(type == 1)
			{
				ip_str = br.readLine();
				ip_str = br.readLine();
			}			
			else if(type == 2)
			{
				ip_str = br.readLine();
				ip_str = br.readLine();
				ip_str = br.readLine();
			}				
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} finally{
			// Each close has its own try, so a failure on one still lets the next close run.
			try {
				if(br != null) br.close();
			} catch (IOException e) {}
			
			try {
				if(isr != null) isr.close();
			} catch(IOException e) {}
			
			if(fis != null)
			{
				try {
					fis.close();
				} catch(IOException e){}
			}
		}
		
		return ip_str;
	}
	
	@Override
	public void finish() 
	{
		if(mStorageType == 2)
		{
			if(doGlobalCancel)
			{
				super.finish();
			}
			else if(mFWModelName.equals("550GWII2") ||mFWModelName.equals("550GWII1") )
			{
				if(mCommuManager != null)
				{
					int commu_result = 0;
					try {
						commu_result = mCommuManager.enterFileView(true);
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						super.finish();
						return;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
						super.finish();
						return;
					}
					if(commu_result < 0)
					{
						super.finish();
						return;
					}
				}
				super.finish();
			}
			else
			{
				super.finish();
			}
		}
		else
			super.finish();

	}
    @Override
	public void onBackPressed() 
    {
    	Intent intent = new Intent();

    	// Result 1500 is set before the base back handling, so the caller receives it when this
    	// screen closes.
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
	
	@Override
	public void onActivityResult( int reqCode, int retCode, Intent data )
	{
		super.onActivityResult( reqCode, retCode, data );
		
        // Orientation is reapplied and this screen registers again as the manager's listener
        // before the result code is examined.
        int screen_rotate_status = mGlobApplication.isAutoRotation();
        if (screen_rotate_status == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (screen_rotate_status == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
		mCommuManager = PTA_Application.getAmbaManager();
		if(mCommuManager != null)
			mCommuManager.setOnExternalDataChangeListener(this);
		// 200000 closes the screen through the finish override, so its enterFileView(true) call
		// still runs. 8011 and 8012 are passed unchanged to this screen's caller and skip that
		// call.
		if(retCode == 200000)
        {
			finish();
        }
		else if(retCode == 8011)
		{
			setResult(8011, new Intent());
			doGlobalCancel = true;
			finish();
		}
		else if(retCode == 8012)
		{
			setResult(8012, new Intent());
			doGlobalCancel = true;
			finish();
		}
		else if(retCode == 100)
		{
        	// 100 reconnects to PTA_Application.AP_STATIC_IP, not to the address this screen was
        	// given. The task uses mCommuManager, which is fetched again here just before.
        	mCommuManager = PTA_Application.getAmbaManager();
            mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
            mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
            mCommuReConnectAsyncTask.execute();
		}
		else if(mStorageType == 2 && ( mFWModelName.equals("550GWII2") || mFWModelName.equals("550GWII1") ) )
		{
			if(mCommuManager != null)
			{
				try {
					// Any other result code calls enterSetting(false) for the matching models. A
					// timeout is printed and a negative result or protocol error ends the method,
					// and the screen stays open in every case.
					if(mCommuManager.enterSetting(false) < 0) {
						return;
					}
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
					return;
				}
			}
		} 	
	}
	
    @Override
    protected void onResume() 
    {
        super.onResume();
        
    }	
    
    /**
     * Created along with the activity, so handleMessage runs on the thread that built it, the one
     * Android uses for activity callbacks. Only a CommuStreamError message has an effect: it sets
     * result 8012, marks doGlobalCancel and closes the screen, while other message types are
     * accepted and ignored.
     */
    final Handler ui_handler = new Handler()
    {
    	@Override
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		String strGet = msg.getData().getString("wifi_message_type");
		if(strGet != null && strGet.compareTo("weak_signal") == 0)
		{
			
		}
		else if(strGet != null && strGet.compareTo("no_signal_end") == 0 )
		{
		}
		
		strGet = msg.getData().getString("type");
		if(strGet != null && strGet.compareTo("CommuStateChanged") == 0)
		{
			
		}
		else if(strGet != null && strGet.compareTo("CommuStreamError") == 0)
		{
			Intent intent = new Intent();
			setResult(8012, intent);
			doGlobalCancel = true;
			finish();
		}
		
    	}
    };	
	
	/**
	 * Receives event modes from CommuManager. Matching modes are packed into a Bundle under the
	 * keys type and mode and sent to ui_handler, so finish runs in handleMessage rather than in
	 * this callback. Unlisted modes are dropped.
	 */
	public void onExternalDataChanged(int mode, int arg1, int arg2)
	{
		switch ( mode )
		{
		// Event log state changes
		case 1000:
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
		{
			final Message _MsgData = ui_handler.obtainMessage();
			final Bundle _MsgBundle = new Bundle();
			_MsgBundle.putString("type", "CommuStateChanged");
			_MsgBundle.putInt("mode", mode);	
			_MsgData.setData(_MsgBundle);
			ui_handler.sendMessage(_MsgData);
		}
		break;
		
		// Stream and event log errors
		case 2:
		case 3:
		case 4:
		case 5:
		case 10:
		{
			final Message _MsgData = ui_handler.obtainMessage();
			final Bundle _MsgBundle = new Bundle();
			_MsgBundle.putString("type", "CommuStreamError");
			_MsgBundle.putInt("mode", mode);	
			_MsgData.setData(_MsgBundle);
			ui_handler.sendMessage(_MsgData);
			
		}
		break;
		
		default: break;
		}
	}	
	
    /**
     * Reopens the manager's connection after a child returned result 100. A progress dialog is
     * shown from onPreExecute and removed in onPostExecute or onCancelled.
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        /**
         * Shadows the activity field of the same name; doInBackground opens whatever setIPStr
         * stored here.
         */
        private String mWifiIpStr;
        
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        
    	public void setIPStr( String strIP )
    	{
    		mWifiIpStr = strIP;
    	}
        
        @Override
        protected void onCancelled()
        {
        	cancel_oper.setBoolean(true);
            PTA_Application.destroyCustomProgress();
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            PTA_Application.destroyCustomProgress();
            super.onPostExecute(result);
        }    
        
        @Override
    	protected void onPreExecute()
    	{
    		PTA_Application.createCustomProgress( ConfigurationWIFI_550GWIIActFront.this, "", getString(R.string.please_wait) );
    	   	super.onPreExecute();
    	}    	

        @Override
		protected Void doInBackground(Void... params)
        { 
        	int result = 0;
        	int timeout_count = 0;
        	
        	Log.e(TAG,"Reconnect");
        	
        	// A fixed 3 s pause comes before the first open attempt.
        	try {
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
        	
        	// Up to four open attempts are made. Each timeout adds one to timeout_count and waits
        	// 1 s before the next attempt; a negative open result counts too. The fourth failure
        	// posts CommuStreamError with mode 5 and stops, which makes ui_handler end this
        	// screen with result 8012. Four straight
        	// timeouts therefore take 3 s plus 3 × 1 s, plus the time of each open call.
        	while(timeout_count <= 3)
        	{
        		// Clearing the event log flag before each open makes the poll below wait for an
        		// event from this attempt, not an earlier one.
        		mCommuManager.clearCallbackEventLog();
        		try {
        			// close runs before every open, including the first, so each attempt starts
        			// from a closed connection.
        			mCommuManager.close();
        			result = mCommuManager.open(mWifiIpStr, null);
        		} catch (CommuTimeoutException e) {
        			timeout_count++;
        			if(timeout_count > 3)
        			{
        				final Message _MsgData = ui_handler.obtainMessage();
        				final Bundle _MsgBundle = new Bundle();
        				_MsgBundle.putString("type", "CommuStreamError");
        				_MsgBundle.putInt("mode", 5);	
        				_MsgData.setData(_MsgBundle);
        				ui_handler.sendMessage(_MsgData);
        				
        				break;
        			}
        			else
        			{
    		        	try {
    						Thread.sleep(1000);
    					} catch (InterruptedException e1) {
    						e1.printStackTrace();
    					}
        			}
        			continue;
        		}
        		
        		
 
        		// Wait up to 30 seconds for the callback event log
        		boolean is_received_event = mCommuManager.getCallbackEventLog();
        		// The flag is read once before the loop and then up to 30 more times. Each read is
        		// followed by a 1 s sleep, even the read that succeeds, so with no event the wait
        		// lasts about 30 s. This wait also runs when open returned a negative value,
        		// before that failure is counted.
        		int loop_count = 0;
        		while(is_received_event == false && loop_count < 30)
        		{
        			is_received_event = mCommuManager.getCallbackEventLog();

        			loop_count++;
        			try {
        				Thread.sleep(1000);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
        		}
        		
        		if(result < 0)
        		{
        			timeout_count++;
        			if(timeout_count > 3)
        			{
        				final Message _MsgData = ui_handler.obtainMessage();
        				final Bundle _MsgBundle = new Bundle();
        				_MsgBundle.putString("type", "CommuStreamError");
        				_MsgBundle.putInt("mode", 5);	
        				_MsgData.setData(_MsgBundle);
        				ui_handler.sendMessage(_MsgData);
        			}
        			// When timeout_count passes 3 here, the loop condition ends the loop after the
        			// message is sent.
        			continue;
        		}

        		try {
        			// Once open returns a non-negative value, enterFileView(false) is requested
        			// and the loop ends whatever it returns or throws; nothing is sent to
        			// ui_handler on this path.
        			mCommuManager.enterFileView(false);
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
