/*
 * Connects the phone to a camera's Wi-Fi access point, reads the camera's version data and file
 * list over HTTP, and runs file copy and backup jobs, reporting outcomes through
 * WifiConnectionControllerListener. login and connect_wifi write and enable a WPA configuration;
 * WifiLoginThread then polls the connection until the SSID and IP match, and calls setAPStaticIp
 * to fill the static AP_STATIC_IP fields that startCommuConnectAsyncTask, commuManagerOpen and
 * is_ip_loaded read later. CommuConnectAsyncTask stores mWifiIpStr and mCommuManager, which
 * initFileDataManager and the device-state queries need, so it must finish before them.
 * initFileDataManager creates mStorageManager and mWIFIFileManager, which the path, file-list and
 * ExecuteFileOperation methods dereference. ProgressThread sends Bundle messages keyed by "type"
 * to mMainHandler or to a caller's handler, and the supplicant receiver shares mLoginErrorFlag and
 * mLoginErrorCount with the login thread.
 */
package comb.ctrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.CustomDialog;
import comb.gui.CustomProgressDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

public class WifiController 
{
	private final String TAG = "WifiConnectionCtr";
	
	private WifiManager mWifiManager;
	public final int WIFI_ALG_WPA = 0, WIFI_ALG_WEP = 1;
    public final int WIFI_CONNECT_ALG = WIFI_ALG_WPA;
    
    
	/**
	 * Counts supplicant authentication errors seen by mWifiInfoReceiver; WifiLoginThread retries
	 * while it is 3 or less and gives up, resetting it to 0, once it passes 3.
	 */
	private int mLoginErrorCount = 0;;
	private Context mContext = null;
	private Activity mParentActivity = null;
	/**
	 * Copied into WIFIFileManager only inside initFileDataManager, so setFormatFreeModel has to be
	 * called before that method to have any effect.
	 */
	private boolean mIsFormatFreeModel = false;
	
	/**
	 * Callbacks reach this listener without a null check from the login thread, both async tasks
	 * and the handlers, so setListener must be called before any of them can run.
	 */
	WifiConnectionControllerListener listener;
	
	
	
	/**
	 * In setAPStaticIp, 100 makes AP_STATIC_IP the ".1" host of the local subnet and 101 uses the
	 * phone's own address; any other value leaves AP_STATIC_IP as it was.
	 */
	private int mNetworkMode = 100;  // 100: AP mode, 101: infrastructure mode
	
	/**
	 * Read by initFileDataManager: 0 selects the default internal video path as mCurrentPath, any
	 * other value the external one.
	 */
	private int mStorageType;

	/**
	 * Static and mutable: setAPStaticIp may replace it from the camera.address system property,
	 * and CommuConnectAsyncTask and initFileDataManager read it when building URLs and configuring
	 * the file manager.
	 */
	public static int AP_STATIC_PORT = 80;
	
	public static final int INITYPE = 0;
	public static final int FWTYPE = 1;
	public static final int TXTTYPE = 2;
	
	/**
	 * Counted in WifiLoginThread loop passes, most of which sleep about one second;
	 * MID_CONNECTION_TIMEOUT is the pass count after which the thread moves to its BSSID-checking
	 * phase.
	 */
	public static final int MAX_CONNECTION_TIMEOUT = 30;
	public static final int MID_CONNECTION_TIMEOUT = 15;
	public static final int RETRY_CONNECTION_TIMEOUT = 6;
	
	/**
	 * oper_mode values that setOperationDialogText recognises when choosing the progress dialog's
	 * text.
	 */
	public static final int PROCESS_TYPE_COPY = 0;
	public static final int PROCESS_TYPE_BACKUP_COPY = 11;
	public static final int PROCESS_TYPE_BACKUP_MOVE = 12;
	
	public static final boolean SUPPORT_IP_SHARER_TEST = false;

	/**
	 * Codes passed to listener.wifiConnectionResult by the login thread, the async tasks and the
	 * download handler.
	 */
	public final static int RESULT_CONNECT_OK = 80;
	public final static int RESULT_CONNECT_CANCEL = 81;
	public final static int RESULT_CONNECT_FAIL = 82;
	public final static int RESULT_CONNECT_DEFAULT_PASSWORD_OK = 83;
	public final static int RESULT_CONNECT_PASSWORD_FAIL = 84;
	
	public final static int RESULT_GET_CONNECT_DATA_OK = 90;
	public final static int RESULT_GET_CONNECT_DATA_FAIL = 91;
	
	public final static int RESULT_NOT_SUPPORT_MODEL = 92;
	
	public final static int RESULT_GET_FILE_LIST_OK = 100;
	public final static int RESULT_GET_FILE_LIST_FAIL = 101;
	public final static int RESULT_FILE_DOWNLOAD_PROGRESS = 110;
	public final static int RESULT_FILE_DOWNLOAD_END = 110;
	
	
	/**
	 * Set once initFileDataManager registers wifiRssiChangeReceiver; finish unregisters only when
	 * it is set, because unregisterReceiver throws IllegalArgumentException for a receiver that
	 * was never registered.
	 */
	private boolean mWifiRssiChangeReceiverFlag = false;	
	/**
	 * Raised by mWifiInfoReceiver on an authentication error and cleared by WifiLoginThread once
	 * it has acted on it with a retry or a failure.
	 */
	private boolean mLoginErrorFlag;
	private PeekAsyncTask mPeekAsyncTask = null;
	
	private CommuConnectAsyncTask mCommuConnectAsyncTask;
	
	private StorageManager mStorageManager;

    /**
     * Assigned by CommuConnectAsyncTask after it tries to open CommuManager; PeekAsyncTask builds
     * its URLs from it and initFileDataManager hands it to the file manager as the camera IP.
     */
    private String mWifiIpStr;
    /**
     * Network prefix up to and including the last dot of the phone's Wi-Fi address, written by
     * setAPStaticIp; is_ip_loaded looks for a local IPv4 address that contains it.
     */
    public static String AP_STATIC_IP_HEAD = "";
    public static String AP_STATIC_IP = "";
	/**
	 * Fetched from PTA_Application in startCommuConnectAsyncTask; commuManagerOpen and the
	 * isDeviceIn methods dereference it, so they depend on that call having run first.
	 */
	private CommuManager mCommuManager;

	/**
	 * Cleared to false on each failure path of the login thread and in
	 * initWifiConnectionController.
	 */
	private boolean mIsAutoLoginActivated;
	
	private int mWifiPortVal;
	private String mAuthIdStr;
	private String mAuthPasswordStr;
	private WIFIFileManager mWIFIFileManager;
	/**
	 * Rows returned by WIFIFileManager.GetFileList, assigned only after a successful peek in
	 * PeekAsyncTask; it stays null until then, and getWifiFileListFromCtrl returns it as is.
	 */
	private String[][] mFileArray;
	
	
	private String mFWModelName, mConfVersionName, mFWVersionName, mFWLangName;
	/**
	 * Built only when CommuManager.open returns 0, and passed to the listener with
	 * RESULT_GET_CONNECT_DATA_OK.
	 */
	private CommuConnectData mCommuData;
	
	private PTA_Application mGlobApplication;
	private IntentFilter mIntentFilter;
	

	
	/**
	 * Replaced by each ExecuteFileOperation call; the stop methods and the handlers act on
	 * whichever thread was started last.
	 */
	private ProgressThread mProgressThread = null;
	/**
	 * Created only when ExecuteFileOperation finds a queued path; the handler and finish
	 * null-check it and set it back to null after dismissing it.
	 */
	private CustomProgressDialog progress_dialog;
	/**
	 * SSID that WifiLoginThread must see before it reports RESULT_CONNECT_OK; set by connect_wifi
	 * on success or by login when the current connection is reused.
	 */
	private String mReservedSSIDStr;

	/**
	 * This is the only constructor that sets mParentActivity, which mMainHandler needs to show its
	 * copy-success dialog when oper_mode is 3.
	 */
	public WifiController(Activity a){
		mContext = a;
		mParentActivity = a;
	
		initWifiConnectionController();
	}

	public WifiController(Context a){
		mContext = a;
		initWifiConnectionController();
	}
	
	/**
	 * networkMode is expected to be 100 (AP) or 101 (infrastructure); setAPStaticIp derives
	 * AP_STATIC_IP from it.
	 */
	public WifiController(Context a, int networkMode){
		mContext = a;
		mNetworkMode = networkMode;
		
		initWifiConnectionController();
	}
	
	
	/**
	 * Resets the login error state so a new controller starts with no counted authentication
	 * failures.
	 */
	private void initWifiConnectionController(){
		
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		
		mLoginErrorCount = 0;
		mLoginErrorFlag = false;
		mIsAutoLoginActivated = false;
	}
	
	
	/**
	 * Turns supplicant authentication errors into mLoginErrorFlag and mLoginErrorCount, the only
	 * input WifiLoginThread has for telling a wrong password from a plain timeout.
	 */
	private BroadcastReceiver mWifiInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			
			if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
								
				
				// The new-state extra can be missing, so a null state is logged as an empty string
				// instead of calling toString on null.
				SupplicantState newWifiState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
				
				String strMsg = newWifiState == null ? "" : newWifiState.toString();
				int supl_error = -1;
				
				// hasExtra is checked separately because getIntExtra returns the default 0 when
				// the extra is absent, which cannot be told apart from a real value.
				boolean error = intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR);
				supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
				
				// Only ERROR_AUTHENTICATING counts, and each such broadcast adds one; after the
				// fourth counted error WifiLoginThread sees a count above 3 and reports
				// RESULT_CONNECT_PASSWORD_FAIL.
				if(error == true && supl_error == WifiManager.ERROR_AUTHENTICATING){
					mLoginErrorFlag = true;
					mLoginErrorCount++;
				}
			
				Log.w(TAG, "------------>>>>SUPPLICANT_STATE_CHANGED_ACTION(" + intent.getParcelableExtra(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) + "), New(" + strMsg + "");
			} else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
				

				SupplicantState newWifiState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
				
				String strMsg = "";
				
				if (newWifiState != null) 
				{	
					strMsg = newWifiState.toString();
				}
			}
		}
	  };

	/**
	 * Registered for RSSI_CHANGED_ACTION by initFileDataManager and unregistered in finish;
	 * onReceive does nothing with the broadcast.
	 */
	private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
		}
	};

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the controller, so
	 * construct it on the main thread for the dialog calls below; it dispatches on the Bundle's
	 * "type" key sent by ProgressThread.
	 */
	final Handler mMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			String type = msg.getData().getString("type");
			
			if(type.compareTo("progress") == 0)
			{
				// total arrives as a long and is cast to int; zero or negative values become 1, so
				// a progress of 0 is shown as 1.
				int total = (int) msg.getData().getLong("total");
				if(total <= 0)
				{
					total = 1;
				}
				
				if(progress_dialog != null)
				{
					progress_dialog.setProgress(total);
				}
				// The listener gets the progress even when no dialog exists, as happens for
				// operations started with nothing queued.
				listener.fileDownloadProgress(total);
				
				// the whole operation is done once the last file reports progress
				if(msg.getData().getInt("total_file") == msg.getData().getInt("cur_file"))
				{
					if(progress_dialog != null)
					{
						progress_dialog.dismiss();
						progress_dialog = null;
					}
					// Setting state 0 ends the ProgressThread loop; without it run would call
					// ExecuteBackupOper again after the last file.
					mProgressThread.setState(0);
					
					int oper_mode = msg.getData().getInt("oper_mode");
					// oper_mode here is read from the message Bundle filled by the file manager,
					// not from the value handed to ProgressThread; 3 shows a success dialog on
					// mParentActivity.
					if(oper_mode == 3)
					{
						msg.getData().getString("file_name");
						String message = mContext.getString(R.string.copy_is_successful);
						new CustomDialog(mParentActivity, 0, "", message, true, false).show();
					}
					else if(oper_mode == 2)
					{
						msg.getData().getString("file_name");
					}
					
					// Sent after the dialog is dismissed and the thread is told to stop, so the
					// listener can start new work at this point.
					listener.wifiConnectionResult(RESULT_FILE_DOWNLOAD_END);
				}
			}
			else if(type.compareTo("file_name") == 0)
			{
				// Updates the dialog's file name and file-count text when the next file starts;
				// without a dialog the message is dropped.
				if(progress_dialog != null)
				{
					progress_dialog.setMessage(msg.getData().getString("name"));
					progress_dialog.setFileCountStr(msg.getData().getString("file_count"));
				}
			}
			else if(type.compareTo("exception") == 0)
			{
				// A negative ExecuteBackupOper result stops the loop but does not dismiss the
				// dialog or notify the listener.
				msg.getData().getInt("exception_type");
				mProgressThread.setState(0);
			}
			else if(type.compareTo("download_result") == 0)
			{
				// Forwards the total size, start time in milliseconds and file count to the
				// listener.
				long size = msg.getData().getLong("size");
				long start_mil = msg.getData().getLong("start_mil");
				long count = msg.getData().getLong("");
				listener.fileDownloadResult(size, start_mil, count);
			}
		}
	};

	  /**
	   * Must be called before login for password errors to be detected; without this receiver
	   * mLoginErrorFlag stays false and a wrong password ends only as RESULT_CONNECT_FAIL after
	   * the polling runs out.
	   */
	  public void registerWifiInfoReceiver(){
		  mIntentFilter = new IntentFilter();
		  
		  mIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		  mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		  mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		  mIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		  mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		  mIntentFilter.addAction(WifiManager.EXTRA_SUPPLICANT_ERROR);
		  mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		  
		  mContext.registerReceiver(mWifiInfoReceiver, mIntentFilter);
	  }
	  
	  /**
	   * The caught exception is the one thrown for a receiver that is not registered; the field is
	   * then set to null, so a second call does nothing.
	   */
	  public void unregisterWifiInfoReceiver(){
			if (mWifiInfoReceiver != null) {
				try {
					mContext.unregisterReceiver(mWifiInfoReceiver);
				} catch (IllegalArgumentException e) {
				}
				mWifiInfoReceiver = null;
			}
	  }
	  
	  /**
	   * Releases the RSSI receiver and the progress dialog; the Wi-Fi info receiver and
	   * CommuManager are released separately through unregisterWifiInfoReceiver and close.
	   */
	  public void finish()
	  {
			if(mWifiRssiChangeReceiverFlag)
			{
				mContext.unregisterReceiver(wifiRssiChangeReceiver);
				mWifiRssiChangeReceiverFlag = false;
			}

			if(progress_dialog != null)
			{
				progress_dialog.dismiss();
				progress_dialog = null;
			}
	  }
	  

	public void setListener(WifiConnectionControllerListener a){
		listener = a; 
	}
	
	public void setFormatFreeModel(boolean levelTwo)
	{
		mIsFormatFreeModel = levelTwo;
	}
	
    
	/**
	 * Scans the configured networks for the given id; returns false when the list is null, the id
	 * is absent, or the matching entry is not DISABLED.
	 */
	public boolean is_networkId_already_disabled(int networkId) {  
		
		WifiInfo curWifiinfo = mWifiManager.getConnectionInfo ();

		List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
		
		if(list != null) 
		{   		
        	Iterator i = list.iterator(); 
        	while(i.hasNext()) 
        	{  			
        		WifiConfiguration wc = (WifiConfiguration)i.next();
        		if(wc.networkId == networkId)
        		{
        			if(wc.status == WifiConfiguration.Status.DISABLED)
        			{
        				return true;
        			}
        		}
        	} // while(i.hasNext())
        } // if(list != null) 
		
		return false;
		
	}	
	
	/**
	 * Starts a login: connect_wifi runs on the caller's thread and can sleep for a second, then
	 * WifiLoginThread polls the result and reports it to the listener.
	 */
	public void login(String SSIDStr, String pwStr, String macStr, boolean nonWifiConnectMode){
		boolean _connect_wifi_ret = false;
		
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo curWifiinfo = wifiManager.getConnectionInfo ();
		
		// getSSID returns the name wrapped in double quotes for UTF-8 SSIDs, so the quotes are
		// removed before it is compared with the plain SSIDStr.
		String curSSIDStr = curWifiinfo.getSSID();
		String curBssidStr = curWifiinfo.getMacAddress();
	
		curSSIDStr = curSSIDStr.replace("\"", "");

		// when already connected to the requested network, only reuse the connection
		if(nonWifiConnectMode == false) { 
			_connect_wifi_ret = connect_wifi(SSIDStr, pwStr, macStr);
		}
		else
		{
			if(SSIDStr.equals(curSSIDStr) == false) {
				Log.e("Wifi login", "wifi_login    connect_wifi    " + SSIDStr + "   " + macStr);
				_connect_wifi_ret = connect_wifi(SSIDStr, pwStr, macStr);
			}
			else { // if(SSIDStr.equals(curSSIDStr) == true)
				Log.e("Wifi login", "wifi_login     reconnect    " + SSIDStr + "   " + macStr);
				// Reusing the current connection skips connect_wifi, so mReservedSSIDStr is set
				// here so that the login thread still has an SSID to match.
				mWifiManager.saveConfiguration();
				mReservedSSIDStr = SSIDStr;
				_connect_wifi_ret = true;
			}
		}
		Log.e(TAG, "wifi_login   " + SSIDStr+"  "+macStr); 
        
        // On success the outcome comes later from the thread; a connect_wifi failure is reported
        // at once on the calling thread.
        if(_connect_wifi_ret == true){
        	Log.e("Wifi login", "wifi_login     WifiLoginThread    " + SSIDStr + "   " + macStr);
        	mWifiConnectThread = new WifiLoginThread();
        	mWifiConnectThread.setAuthInfo(SSIDStr, pwStr, macStr);
        	mWifiConnectThread.start();
        } else { // if(state == false)
        	listener.wifiConnectionResult(RESULT_CONNECT_FAIL);
        }

	}
	
	
	
	private WifiLoginThread mWifiConnectThread;
	/**
	 * Polls WifiManager about once a second until the connection reaches the reserved SSID with a
	 * matching IP, retrying or failing on authentication errors and failing on timeout or a
	 * foreign BSSID; it calls the listener from its own thread.
	 */
	private class WifiLoginThread extends Thread {
		
		String mLoginIdStr;
		String mLoginPWStr;
		String mLoginMacStr;
		/**
		 * Checked only at the start of run, so stop_operation has no effect once polling has
		 * begun.
		 */
		MutableBoolean cancel_openration = null;
		public WifiLoginThread(){
			cancel_openration = new MutableBoolean(false);
		}	
    	
		@Override
		public void run() { 
			// A thread cancelled before it runs returns without reporting anything to the
			// listener.
			if(cancel_openration.getBoolean()){ return; }

			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			
			int timeoutCnt = 0;
			boolean biswifiInfoReceiverBssid = false;
			// timeoutCnt is set back to 0 on each password retry and when the BSSID phase starts,
			// so the total wait can run well past MAX_CONNECTION_TIMEOUT passes.
			while(timeoutCnt <= MAX_CONNECTION_TIMEOUT)
			{
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				
				timeoutCnt++;
				
				String curSSIDStr = wifiInfo.getSSID();		
				
				// More than three counted authentication errors end the login: a scan is started
				// and RESULT_CONNECT_PASSWORD_FAIL is reported.
				if(mLoginErrorFlag == true && mLoginErrorCount > 3){
					mLoginErrorCount = 0;
					mLoginErrorFlag = false;
					mIsAutoLoginActivated = false;
					
					if(mWifiManager != null){
						if(mWifiManager.isWifiEnabled()){
							mWifiManager.startScan();
						}
					}
					listener.wifiConnectionResult(RESULT_CONNECT_PASSWORD_FAIL);
					return;
				}
				
				// With three or fewer errors the configuration is written again with the trimmed
				// password, and the timeout count restarts so the retry gets a full wait.
				if(mLoginErrorFlag == true && mLoginErrorCount <= 3){
					mLoginErrorFlag = false;
					
					if(mLoginPWStr != null){
						mLoginPWStr = mLoginPWStr.trim();
					}
					
					Log.e(TAG, "connect_wifi");
					connect_wifi(mLoginIdStr, mLoginPWStr, mLoginMacStr);
					timeoutCnt = 0; // restart the timeout count after reconnecting
				}
				
				wifiInfo = wifiManager.getConnectionInfo();		
								
				// 0 means no address has been assigned yet, so the pass only sleeps and tries
				// again.
				int val_ip = wifiInfo.getIpAddress();
				int valNo_ip = 0; // getIpAddress()로 받는 값이 리눅스 리틀 엔디안방식인 것으로 추측됨
				
				if(val_ip == 0)
				{
					try {
						Log.e(TAG, "IP Address ======" + val_ip + "   SLEEP");
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
	                if(val_ip != 0) {
	                	valNo_ip = val_ip;
	                	
	                    // The least significant byte of the int becomes the first number of the
	                    // dotted string and the most significant byte the last.
	                    String strNet_ip = String.valueOf((valNo_ip) & 0xff)+"."+String.valueOf((valNo_ip >> 8) & 0xff)+"."+String.valueOf((valNo_ip >> 16) & 0xff)+"."+String.valueOf((valNo_ip >> 24) & 0xff);
	                    Log.e(TAG, "IP Address ======" + strNet_ip + "    " + val_ip);
	                    // Recomputed on each pass that has an address, so AP_STATIC_IP follows the
	                    // current subnet before the SSID is checked.
	                    setAPStaticIp(strNet_ip);
	                } // if(val_ip != 0)
										
					SupplicantState curSuppState = wifiInfo.getSupplicantState();
					// The IP can be present before the supplicant reaches COMPLETED; the thread
					// waits for COMPLETED before comparing SSIDs.
					if(curSuppState != SupplicantState.COMPLETED) { 
						Log.e(TAG, String.format("", curSuppState.toString()));
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					else
					{	
						wifiInfo = wifiManager.getConnectionInfo();	
						curSSIDStr = wifiInfo.getSSID();					
						
					    if(curSSIDStr != null){
					    	curSSIDStr = curSSIDStr.replaceAll("\"", "");
					    }
					    
						boolean b_is_ip_loaded = is_ip_loaded();
					    Log.e(TAG, "");
					    
					    if(curSSIDStr != null && b_is_ip_loaded == true)
					    {
					    	// OK is reported only when the current SSID equals mReservedSSIDStr
					    	// and an address in the AP subnet is loaded; otherwise the thread
					    	// sleeps and polls again.
					    	if(curSSIDStr.compareTo(mReservedSSIDStr) == 0)
					    	{
					    		listener.wifiConnectionResult(RESULT_CONNECT_OK);
					    		Log.e(TAG, "RESULT_CONNECT_OK    " + mLoginMacStr);
					    		return;
					    	}
					    	
					    	try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
					    }
					    else
					    {
					    	try {
					    		Thread.sleep(1000);
								Log.e(TAG, "");
								// Two phases: after more than 15 passes without a match, the first
								// phase sets biswifiInfoReceiverBssid and resets the count; in the
								// second, after another 15 passes, a non-null BSSID different from
								// mLoginMacStr ends with RESULT_CONNECT_FAIL.
								if(biswifiInfoReceiverBssid)
								{
									if(timeoutCnt > MID_CONNECTION_TIMEOUT)
									{
										String curBssidStr = wifiInfo.getBSSID();
										
										if(curBssidStr != null && mLoginMacStr.equals(curBssidStr) == false)
										{
											mIsAutoLoginActivated = false;
											listener.wifiConnectionResult(RESULT_CONNECT_FAIL);
											Log.e(TAG, "RESULT_CONNECT_FAIL" + mLoginMacStr + curBssidStr);
											return;   								
										}
									}
								}
								else
								{
									if(timeoutCnt > MID_CONNECTION_TIMEOUT)
									{
										biswifiInfoReceiverBssid = true;
										
										Log.e(TAG, "");   
										timeoutCnt = 0;
									}
								}
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
					    }
					}
				}
			} // while(timeoutCnt <= MAX_CONNECTION_TIMEOUT)
			
			// Reached once timeoutCnt passes MAX_CONNECTION_TIMEOUT without a result, for example
			// after the phone stayed on the right BSSID but never got a matching IP.
			mIsAutoLoginActivated = false;
			listener.wifiConnectionResult(RESULT_CONNECT_FAIL);
			Log.e(TAG, "RESULT_CONNECT_FAIL" + mLoginMacStr);   
		}

		public void stop_operation(){
			cancel_openration.setBoolean(true);
		}

		public void setState(int state){
			
		}
		public void setAuthInfo(String SSIDStr, String pwStr, String macStr) {
			mLoginIdStr = SSIDStr;
			mLoginPWStr = pwStr;
			mLoginMacStr = macStr;
		}
		
	}

	
	  /**
	   * Expects AP_STATIC_IP to have been set by setAPStaticIp; with isprogress true on Lollipop
	   * or later, onPreExecute sleeps 3 s on the thread that calls execute.
	   */
	  public void startCommuConnectAsyncTask(boolean isprogress)
	  {
		  mCommuManager = PTA_Application.getAmbaManager();
		  mCommuConnectAsyncTask = new CommuConnectAsyncTask();
		  mCommuConnectAsyncTask.setIPStr(AP_STATIC_IP);
		  mCommuConnectAsyncTask.setWait(isprogress);		  
		  mCommuConnectAsyncTask.execute();
	  }
	
  
		/**
		 * Writes a WPA configuration for SSIDStr, pinned to macStr as BSSID, adds or updates it,
		 * enables it, then finds it in the configured list and forces a reconnect; returns true
		 * once the SSID is found there.
		 */
		private boolean connect_wifi(String SSIDStr, String pwStr, String macStr){
			String networkSSID = SSIDStr;
	        String networkPass = pwStr;   
	        String networkMac = macStr;   
	        
	        WifiConfiguration wifiConfig;
	        
	        WifiManager wifiService = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE); 

	        Log.e("Wifi login", "wifi_login    connect_wifi    start");

			{wifiConfig = new ConnectWifi().ConnectWPA(networkSSID, networkPass, networkMac);
			 wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		     wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		     wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		     wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		     wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		     wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		     wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		     wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		     wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			}
	     
		     Log.e("Wifi login", "wifi_login    removeNetworkFromSSID    ");
		     Log.e("Wifi login", "wifi_login    removeNetworkFromSSID    end");
		     
		     WifiManager mWifi =  (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		     int networkId = -1;

	    	try {
	    		// An SSID not configured yet is added, otherwise updated; a NullPointerException
	    		// from either call is caught and leaves networkId at -1.
	    		if(is_ssid_already_added(networkSSID) == false)
	    		{
		    		networkId = mWifi.addNetwork(wifiConfig);
	    		}
	    		else
	    		{
		    		networkId = mWifi.updateNetwork(wifiConfig);
	    		}
			      
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
	     
	     // -1 means the framework rejected the configuration; one more add-or-update is tried
	     // after a one-second pause.
	     if(networkId == -1) 
	    {
	    	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		try {
    		if(is_ssid_already_added(networkSSID) == false)
    		{
	    		networkId = mWifi.addNetwork(wifiConfig);
    		}
    		else
    		{
	    			networkId = mWifi.updateNetwork(wifiConfig);
    		}
		      
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	    Log.e(TAG, String.format("wifi_login    networkID(2) == %d", networkId));
	    
        } // if(networkId == -1)

     else {
    	 Log.e(TAG, String.format("wifi_login    networkID(1) == %d", networkId));
	    }
		    
	     // addNetwork is called again whatever the result above, and enableNetwork with true asks
	     // the framework to connect to that network.
	     int netId = mWifiManager.addNetwork(wifiConfig);
	     if(netId >= 0){           
       
	         Log.d(TAG, "wifi_login  add Network returned " + netId );
	         boolean es = mWifiManager.enableNetwork(netId, true);

	         Log.d(TAG, "wifi_login  enableNetwork returned " + es );
	     }	
	    
	  
			WifiInfo curWifiinfo = wifiService.getConnectionInfo ();

			List<WifiConfiguration> list = wifiService.getConfiguredNetworks();
			
			// The first configured entry whose unquoted SSID matches is used: disconnecting before
			// enableNetwork and reconnect makes the phone leave its current network.
			if(list != null) 
			{   		
	        	String targetSsidStr = networkSSID.replace("\"", "");
	        	Iterator i = list.iterator(); 
	        	while(i.hasNext()) 
	        	{  			
	        		WifiConfiguration wc = (WifiConfiguration)i.next();
	        		if(wc != null) 
	        		{
				    	String compareWifiSSIDStr = wc.SSID != null ? wc.SSID.replace("\"", "") : "";
					    
					    if(wc.SSID != null && compareWifiSSIDStr.equals(targetSsidStr))
					    {
					    	{
				    	   		wifiService.disconnect();
				    	   		
				    	   		Log.e("Wifi login", "wifi_login    enableNetwork  ");
				    	   		wifiService.enableNetwork(wc.networkId, true);
				    	   		Log.e("Wifi login", "wifi_login    reconnect  ");
				    	   		wifiService.reconnect();
				    			Log.e("Wifi login", "wifi_login    saveConfiguration  ");
				    			wifiService.saveConfiguration();
				    			
							    mReservedSSIDStr = SSIDStr;
							    // The network id and SSID are recorded in the application-wide
							    // lists on each successful call.
							    PTA_Application.mAPNetworkIdList.add(wc.networkId);
								PTA_Application.mApSSIDList.add(SSIDStr);	
				    			
				    			Log.e("Wifi login", "wifi_login    connect_wifi    end");
				    			
				    			return true;
			    	   		}
					    }
	        		}
				} // while(i.hasNext()) 
			} // if(list != null) 
			
			Log.e("Wifi login", "wifi_login    connect_wifi    end");
			
			// No configured entry had the SSID, which login reports as RESULT_CONNECT_FAIL.
			return false;
	}

		

		
		
		/**
		 * Compares against the quoted form, so SSIDStr must be given without quotes; for "cam" the
		 * saved SSID must equal "\"cam\"". Returns false when the list is null.
		 */
		public boolean is_ssid_already_added(String SSIDStr) 
		{
			WifiManager targetWm = mWifiManager;			
			WifiInfo curWifiinfo = targetWm.getConnectionInfo();

			List<WifiConfiguration> list = targetWm.getConfiguredNetworks();
			
			if(list != null) 
			{   		
	        	String networkSSID = "\"" + SSIDStr + "\"";   		
	        	
	        	Iterator i = list.iterator(); 
	        	while(i.hasNext()) 
	        	{  			
	        		WifiConfiguration wc = (WifiConfiguration)i.next();
	        		String savedSsid = wc.SSID;
	        		
	        		if((savedSsid != null) && savedSsid.equals(networkSSID))
    	        	{
    	        		return true;
    	        	}
				} // while(i.hasNext()) 
			} // if(list != null) 	
			
			return false;
		}    
		
		/**
		 * Returns true only when an entry with the quoted SSID has DISABLED status; the result is
		 * also logged.
		 */
		public boolean is_ssid_already_disabled(String SSIDStr) {      				
			WifiManager targetWm = mWifiManager;			
			WifiInfo curWifiinfo = targetWm.getConnectionInfo();

			List<WifiConfiguration> list = targetWm.getConfiguredNetworks();
			
			boolean isDisabled = false;
			
			if(list != null) 
			{   		
	        	String networkSSID = "\"" + SSIDStr + "\"";   		
	        	
	        	Iterator i = list.iterator(); 
	        	while(i.hasNext()) 
	        	{  			
	        		WifiConfiguration wc = (WifiConfiguration)i.next();
	        		String savedSsid = wc.SSID;
	        		
	        		if((savedSsid != null) && savedSsid.equals(networkSSID))
    	        	{
    	        		if(wc.status == WifiConfiguration.Status.DISABLED)
    	        		{		
    	        			isDisabled = true;
    	        			break;
    	        		}
    	        	}
				} // while(i.hasNext()) 
			} // if(list != null) 	
			
			if(isDisabled == true) 
			{
				Log.e(TAG, String.format("wifi_login    %s is disabled", SSIDStr));
			} 
			else 
			{        
				Log.e(TAG, String.format("wifi_login    %s is enabled", SSIDStr));
			} 

			return isDisabled;
			
			} // public boolean is_ssid_already_disabled(String SSIDStr) {  
		
				
		/**
		 * For each entry whose unquoted SSID matches, disconnects, disables, polls up to 10 times
		 * at one-second intervals for the DISABLED status, then removes the entry and saves; each
		 * match can block the caller for about 10 s.
		 */
		public void removeNetworkFromSSID(String SSIDStr) {
			
			WifiManager targetWm = mWifiManager;
			List<WifiConfiguration> list = targetWm.getConfiguredNetworks();
	        	
	        String targetSsidStr = SSIDStr.replace("\"", "");
	        
	        if(list != null)
	        {   		
		        	Iterator i = list.iterator(); 
		        	while(i.hasNext()) 
		        	{  			
		        		WifiConfiguration wc = (WifiConfiguration)i.next();
		        		
		        		String compareWifiMacStr = wc.BSSID;
				    	String compareWifiSSIDStr = wc.SSID != null ? wc.SSID.replace("\"", "") : "";
					    
					    if(wc.SSID != null && compareWifiSSIDStr.equals(targetSsidStr))
					    {
					    	try{
			    			Log.e("Wifi login", "wifi_login    removeNetworkFromSSID    disconnect");
			    			targetWm.disconnect();
			    			targetWm.disableNetwork(wc.networkId);
			    			Log.e("Wifi login", "wifi_login    removeNetworkFromSSID    disableNetwork");
			    			int tryCnt = 0;
			    			while(tryCnt < 10)
			    			{
			    				tryCnt++;
			    				if(is_ssid_already_disabled(SSIDStr) == true)
			    				{
			    					break;
			    				}
			    				else
			    				{
			    					try {
			    						Log.e("Wifi login", "wifi_login    removeNetworkFromSSID    sleep");
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
			    				}
			    			}
			    			
			    			Log.e("Wifi login", "wifi_login    removeNetwork");
			    			targetWm.removeNetwork(wc.networkId);
			    					
			    			Log.e("Wifi login", "wifi_login    saveConfiguration");
			    			targetWm.saveConfiguration();
			    			
			    			Log.e(TAG, String.format("", SSIDStr, wc.networkId));
				    	} catch (SecurityException e) {
			    			Log.e(TAG, " " + e.getMessage());
			    		}
				    }
				} // while(i.hasNext()) 
	        } // if(list != null)
	}

	/**
	 * Returns true on the first non-loopback IPv4 address of any interface that contains
	 * AP_STATIC_IP_HEAD; a SocketException while listing interfaces gives false.
	 */
	public boolean is_ip_loaded() {
		
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();  				
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) { 
						String loadedIP = inetAddress.getHostAddress().toString();
						if (loadedIP.contains(AP_STATIC_IP_HEAD)) {
							Log.e("BlackVue", "Right loaded ip = " + loadedIP);
							return true;
						}
						Log.e("BlackVue", "Not Right loaded ip = " + loadedIP);
					}
				}
			}
		} catch (SocketException ex) {

		}
		return false;
	}
	
	/**
	 * A timeout while closing is swallowed, so callers cannot tell whether the connection closed.
	 */
	public void close(){
		try {
			if(mCommuManager != null){
				mCommuManager.close(); 
			}	
		} catch(CommuTimeoutException e){}
	}
	

	
	/**
	 * CommuManager.open returning 0 means success; a timeout is reported as false instead of being
	 * thrown.
	 */
	public boolean commuManagerOpen() {
		try {
			int opened = mCommuManager.open(AP_STATIC_IP, null);
			return opened == 0 ? true : false;
		} catch (CommuTimeoutException e)
		{
			return false;
		}
	}

	/**
	 * Needs mWifiIpStr from CommuConnectAsyncTask; it builds the storage and file managers,
	 * registers the RSSI receiver, then starts the file-list fetch whose outcome reaches the
	 * listener.
	 */
	public void initFileDataManager()
	{
		mStorageManager = new StorageManager();
		mStorageManager.CreateStorageManager(mContext);
		
		if(mStorageType == 0)
		{
			mCurrentPath = mStorageManager.GetDefaultInternalVideoPath();
		}
		else
		{
			mCurrentPath = mStorageManager.GetDefaultExternalVideoPath();
		}
		// Downloads go to the internal video path whatever mStorageType says; resetBackupPath
		// restores this same path.
		String backup_path = mStorageManager.GetDefaultInternalVideoPath();
		
		mWifiPortVal = AP_STATIC_PORT;
		
		mWIFIFileManager = new WIFIFileManager();
		mWIFIFileManager.CreateWIFIFileManager();
		mWIFIFileManager.SetIP(mWifiIpStr);
		mWIFIFileManager.SetPort(mWifiPortVal);
		mWIFIFileManager.SetRootPath(mCurrentPath);
		mWIFIFileManager.SetDefaultPath(mCurrentPath);
		mWIFIFileManager.SetSDVideoPath(mCurrentPath);
		mWIFIFileManager.SetBackupPath(backup_path);
		mWIFIFileManager.SetInternalSubstitutionExist(mStorageManager.IsInternalSubstitutionExist());
		mWIFIFileManager.setFormatFreeModel(mIsFormatFreeModel);
		
		mContext.registerReceiver(wifiRssiChangeReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
		mWifiRssiChangeReceiverFlag = true;
		
		getWifiFileListFromSet();
	}
	
	/**
	 * Starts a new PeekAsyncTask on each call; its result arrives as RESULT_GET_FILE_LIST_OK or
	 * RESULT_GET_FILE_LIST_FAIL.
	 */
	public void getWifiFileListFromSet()
	{
		mPeekAsyncTask = new PeekAsyncTask();
		mPeekAsyncTask.execute();
	}
	
	public String[][] getWifiFileListFromCtrl()
	{
		return mFileArray;
	}

	/**
	 * Probes the camera's version file, decides whether authentication is required, downloads the
	 * version file and reads the file list into mFileArray, with one retry after 3 s at each
	 * network step.
	 */
	public class PeekAsyncTask extends AsyncTask<Void, String, Void>
	{
		
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private boolean mIsLoginRequired = false;
		private boolean mFileListSuccess = false;
		public boolean isFileListFinished() {
			return mFileListSuccess;
		}

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			// A cancelled task reports nothing to the listener.
			if(cancel_oper.getBoolean()==true) return;
			
			// When authentication is required nothing is reported, so the caller gets no file-list
			// result in that case.
			if(mIsLoginRequired==false)
			{	
				if(mFileListSuccess)
				{
					listener.wifiConnectionResult(RESULT_GET_FILE_LIST_OK);
				}
				else
				{				
					listener.wifiConnectionResult(RESULT_GET_FILE_LIST_FAIL);
				}
			}
			
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			long startTime = System.currentTimeMillis();
			
			DefaultHttpClient client = null;
			
			int ret_val = -1;
			
			client = new DefaultHttpClient();
			
			String url_string = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin";
			
			if(mWIFIFileManager == null)
			{
				return null;
			}
			
			// -1 is treated as a failed probe and -100 as a stop request; any other value counts
			// as success without authentication.
			ret_val = mWIFIFileManager.peek_web_auth_cancelable(url_string, client, cancel_oper);
			
			if(ret_val == -1)
			{
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			
				ret_val = mWIFIFileManager.peek_web_auth_cancelable(url_string, client, cancel_oper);
				
				if(ret_val == -1)
				{
					// Two failed probes mark the camera as requiring authentication in the
					// application-wide flag.
					PTA_Application.mIsAuthRequired = true;
				}
				else if(ret_val == -100)
				{
					return null;
				}
				else
				{			
					PTA_Application.mIsAuthRequired = false;
				}
			}
			else if(ret_val == -100)
			{
				return null;
			}
			else
			{			
				PTA_Application.mIsAuthRequired = false;
			}
			
			if(PTA_Application.mIsAuthRequired == false)
			{
				mIsLoginRequired = false;
				
				String directory_name = mCurrentPath;
				
				PTA_Application.mIsAuthRequired = false;
				
				if(PTA_Application.mIsAuthRequired == true)
				{
					url_string = "http://:@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin";
				}
				else
				{					
					url_string = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin";
				}
		
				String file_name = "net_version.bin";
			
				// Fetches the version file into "net_version.bin" with empty credentials; a second
				// failure or a -100 leaves mFileListSuccess false, so onPostExecute reports
				// RESULT_GET_FILE_LIST_FAIL.
				ret_val = mWIFIFileManager.download_from_http_with_auth_cancelable(mWifiIpStr, url_string, file_name, "", "", 0, -1, cancel_oper);
				
				if(ret_val == -1)
				{
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					ret_val = mWIFIFileManager.download_from_http_with_auth_cancelable(mWifiIpStr, url_string, file_name, "", "", 0, -1, cancel_oper);
					
					if(ret_val == -1)
					{
						mFileListSuccess = false;
						
						return null;
					}
					else if(ret_val == -100)
					{
						mFileListSuccess = false;
						
						return null;
					}
				}
				else if(ret_val == -100)
				{
					mFileListSuccess = false;
					
					return null;
				}
				
				// Credentials are cleared to empty strings before listing, and the list is read
				// from mCurrentPath.
				mAuthIdStr = "";
				mAuthPasswordStr = "";
				mWIFIFileManager.SetAuth(mAuthIdStr, mAuthPasswordStr);
				mFileArray = mWIFIFileManager.GetFileList(directory_name);
				mFileListSuccess = true;
			}
			else
			{
				mIsLoginRequired = true;
			}
			
			// keep the task running for at least two seconds
			long deltaTime = (System.currentTimeMillis() - startTime);
			// The full 2000 ms is slept rather than the remainder, so 500 ms of work ends after
			// about 2500 ms.
			if(deltaTime < 2000)
			{
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
	}
	
	private String mCurrentPath;
	
	/**
	 * Streams server_url into an app-private file in 1 KB chunks with 6 s connect and read
	 * timeouts; returns 0 on success and -1 on any exception.
	 */
	private int temporary_download_from_http(String server_url, String save_file_name, int ver_num, long existed_filesize) 
	{						
		InputStream is = null;
		
		FileOutputStream fos = null;        	
		OutputStream os = null;
		
		try {
			URL url = new URL(server_url);
			URLConnection conn = null;
							
			int buff_size = 1024;
						
			// openFileOutput in MODE_PRIVATE creates or truncates the file in the app's files
			// directory, the same place CommuConnectAsyncTask reads it from.
			fos = mContext.openFileOutput(save_file_name, Context.MODE_PRIVATE);
            
			byte[] buf = new byte[buff_size];
			int read_cnt = 0;
			
			os = new BufferedOutputStream(fos);
			
			conn = url.openConnection();
			
			conn.setConnectTimeout(1000 * 6);
			conn.setReadTimeout(1000 * 6);
			is = conn.getInputStream();        
			
			
			while ((read_cnt = is.read(buf)) != -1) {
				os.write(buf, 0, read_cnt);
			}

			return 0;
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BlackVue", "temporary_download_from_http fail  " + e.toString());
		} finally {
			try {
				if(is != null){
					is.close();
				}
				// Closing the buffered stream writes its last partial chunk into fos; without it
				// the end of the file would be lost.
				if(os != null){
					os.close();
				}
				
				if(fos != null){
					fos.close();
				}
			} catch (IOException e) {}
		}
		
		return -1;
	}
	
	/**
	 * Connection details handed to the listener with RESULT_GET_CONNECT_DATA_OK; the task fills
	 * storageType with 2.
	 */
	public class CommuConnectData{
		
		public int storageType;
		public String wifiIP;
		public int staticPort;
		public String modelName;
		public String languageName;
		public String versionName;
		public String configVersionName;
		
		public CommuConnectData(int storageType, String ip, int port, String modelName, String languageName, String versionName, String configVersionName){
			this.storageType = storageType;
			this.wifiIP = ip; 
			this.staticPort = port;
			this.modelName = modelName;
			this.languageName = languageName;
			this.versionName = versionName;
			this.configVersionName = configVersionName;
		}
	}
	
	/**
	 * Downloads the camera's version file, reads the model, language and versions from its INI
	 * sections, checks model support, opens CommuManager, and reports through the listener from
	 * the background thread.
	 */
	public class CommuConnectAsyncTask extends AsyncTask<Void, String, Void>
	{
		private String wifiIpStr;
		private ProgressDialog dialog;		
		private MutableBoolean cancel_oper = new MutableBoolean(false);		
		private boolean wait = true;
		
		public void setIPStr(String ipStr){
			wifiIpStr = ipStr;
		}
		
		public void setWait(boolean type){
			wait = type;
		}

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute()
		{
			// onPreExecute runs on the thread that calls execute, so this 3 s pause blocks that
			// thread.
			if(wait && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}			
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{		
			
				String server_url = "http://" + wifiIpStr + ":" + AP_STATIC_PORT + "/Config/version.bin";			
				String target_dir_path = mContext.getFilesDir().getPath() + File.separator;
				// This path matches where openFileOutput saves "net_version.bin", so INIFile reads
				// the file that was just downloaded.
				String saved_file_path = target_dir_path + "net_version.bin";
					
				File temp_file = new File(saved_file_path);
					
				if(temp_file.exists()){
					temp_file.delete();
					temp_file = null;
				}
							
				int ret_val = temporary_download_from_http(server_url, "net_version.bin", 0, -1);
				
				// A failed download reports RESULT_GET_CONNECT_DATA_FAIL with null data and stops
				// before any parsing.
				if(ret_val < 0)
				{	if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
					
					Log.e("BlackVue", "temporary_download_from_http fail    ");
					listener.wifiConnectionResult(RESULT_GET_CONNECT_DATA_FAIL, null);
					
					return null;
				}
					
				INIFile iniFile = new INIFile(saved_file_path);
				
				String modelName = iniFile.getStringProperty("firmware", "model");
				String configVersion = iniFile.getStringProperty("config", "version");
				String fwVersionStr = iniFile.getStringProperty("firmware", "version");
				String langNameStr = iniFile.getStringProperty("firmware", "language");
	
				if (modelName != null){

					// An unsupported model or config version gives RESULT_NOT_SUPPORT_MODEL
					// without opening CommuManager.
					boolean isModelSupport = PTA_Application.SupportModelCheck(modelName, configVersion);
					
					if(isModelSupport){
						
						try {										
							// A timeout here ends with RESULT_GET_CONNECT_DATA_FAIL; a result
							// other than 0 also fails, but mWifiIpStr is still stored.
							ret_val = mCommuManager.open(wifiIpStr, null);
						} catch (CommuTimeoutException e) {	
							try {
								if(dialog != null)
								{
									dialog.dismiss();
									dialog = null;
								}
							} catch (Exception e1) {
							}
							
							listener.wifiConnectionResult(RESULT_GET_CONNECT_DATA_FAIL, null);
							
							return null;
						}
						
						if (ret_val == 0) {
							mWifiIpStr = wifiIpStr;
							
							mCommuData = new CommuConnectData(2, wifiIpStr, AP_STATIC_PORT, modelName, langNameStr, fwVersionStr, configVersion);
							
							listener.wifiConnectionResult(RESULT_GET_CONNECT_DATA_OK, mCommuData);
						} else {
							
							mWifiIpStr = wifiIpStr;
							listener.wifiConnectionResult(RESULT_GET_CONNECT_DATA_FAIL, null);				
						}
						
						try {
							if(dialog != null)
							{
								dialog.dismiss();
								dialog = null;
							}
						} catch (Exception e) {
						}
					} else {
						listener.wifiConnectionResult(RESULT_NOT_SUPPORT_MODEL, null);
					}
				}else{
					// A version file without a firmware model is treated as a failed connection.
					listener.wifiConnectionResult(RESULT_GET_CONNECT_DATA_FAIL, null);
				}			
			
			return null;
		}	
	}
	
	
	
	
	/**
	 * For an address a.b.c.d the head becomes "a.b.c." and, in AP mode, AP_STATIC_IP becomes
	 * "a.b.c.1"; both are copied into PTA_Application.
	 */
	public void setAPStaticIp(String ipStr){
		
		int idx = ipStr.lastIndexOf(".");
		AP_STATIC_IP_HEAD = ipStr.substring(0, ++idx);
		PTA_Application.AP_STATIC_IP_HEAD = AP_STATIC_IP_HEAD;
		
		if(mNetworkMode == 100)
		{
			// in AP mode the device is the gateway at host .1
			AP_STATIC_IP = AP_STATIC_IP_HEAD+"1";
		}
		else if(mNetworkMode == 101)
		{
			AP_STATIC_IP = ipStr;
		}
		// a camera at another address (host:port), e.g. a stand-in camera on this machine
		String camera = System.getProperty("camera.address");
		if (camera != null) {
			// The value is split at its last colon, so "camhost:8080" gives AP_STATIC_IP "camhost"
			// and port 8080; a value with no colon or a non-numeric port throws.
			AP_STATIC_IP = camera.substring(0, camera.lastIndexOf(':'));
			AP_STATIC_PORT = Integer.parseInt(camera.substring(camera.lastIndexOf(':') + 1));
		}
		PTA_Application.AP_STATIC_IP = AP_STATIC_IP;
	}
	
	public void setHandler(Handler handler)
	{
	}
	
	/**
	 * These queries delegate to mCommuManager and need startCommuConnectAsyncTask to have set it.
	 */
	public boolean isDeviceInSetting()
	{
		return mCommuManager.isDeviceInSetting();
	}	
	public boolean isDeviceInFileView() {
		return mCommuManager.isDeviceInFileView();
	}	
	public boolean isDeviceInSaving() {
		return mCommuManager.isDeviceInSaving();
	}
	public boolean isDeviceInFileList()
	{
		return mCommuManager.isDeviceInFileList();
	}
	
	/**
	 * Repeats ExecuteBackupOper while mState is 1; the handler, or stopWifiDownloadThread, sets
	 * the state to 0 to end the loop after the current pass.
	 */
	private class ProgressThread extends Thread {
		Handler mHandler;
		int mState;
		MutableBoolean cancel_openration = null;
		
		ProgressThread(Handler h, int _oper_mode){
			mHandler = h;
			cancel_openration = new MutableBoolean(false);
		}
		
		@Override
		public void run() {
			
			// The state is set to 1 when run starts, so a setState(0) made before the thread runs
			// is overwritten; only the cancel flag survives that.
			mState = 1;
			
			while (true) {
				if(mState != 1){
					break;
				}
				
				int ret_val;
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				{
					// The second argument to ExecuteBackupOper is true when emulated internal
					// storage exists.
					if(mStorageManager.IsEmulatedInternalStorageExist() == false)
					{
						ret_val = mWIFIFileManager.ExecuteBackupOper(mHandler, false, cancel_openration);
					}
					else
					{
						ret_val = mWIFIFileManager.ExecuteBackupOper(mHandler, true, cancel_openration);
					}
				}
				else
				{
					if(mStorageManager.IsEmulatedInternalStorageExist() == false)
					{
						ret_val = mWIFIFileManager.ExecuteBackupOper(mHandler, false, cancel_openration);
					}
					else
					{
						ret_val = mWIFIFileManager.ExecuteBackupOper(mHandler, true, cancel_openration);
					}
				}

				// The queued paths are cleared after each pass, so a repeated pass finds nothing
				// left to copy or move.
				mWIFIFileManager.SetPathToSavePath(null, -1L);
				mWIFIFileManager.SetPathToCutPath(null, -1L);
				mWIFIFileManager.SetPathListToCopyPathList(null, null);
				mWIFIFileManager.SetPathListToCutPathList(null, null);
				
				if(ret_val < 0)
				{
					// A negative result is posted as an "exception" message carrying the code; the
					// receiving handler then stops the loop.
					Message msg = mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "exception");
					b.putInt("exception_type", ret_val);
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
			}
		}

		public void stop_operation(){
			cancel_openration.setBoolean(true);
		}
		
		public void setState(int state) {
			mState = state;
		}
	}
	
	/**
	 * Callbacks can arrive on the login thread, on an AsyncTask background thread or on a
	 * handler's thread, so implementations must not assume the UI thread.
	 */
	public interface WifiConnectionControllerListener 
	{
		public void wifiConnectionResult(int result);
		public void wifiConnectionResult(int result, CommuConnectData data);
		public void fileDownloadProgress(int progress);
		public void fileDownloadResult(long fileTotalSize, long start_time_mills, long all_dir_file_count);
	}

	/**
	 * Both setters dereference mWIFIFileManager and need initFileDataManager to have run.
	 */
	public void setPathToSavePath(String save_path, int file_size) { 
		mWIFIFileManager.SetPathToSavePath(save_path, file_size); 
	}
	
	public void setPathListToCopyPathList(ArrayList<String> save_path_list, ArrayList<Long> file_size_list) { 
		mWIFIFileManager.SetPathListToCopyPathList(save_path_list,  file_size_list); 
	}
	
	/**
	 * Returns 0 unless some path is queued and emulated internal storage exists; then the file
	 * manager's duplicate check decides.
	 */
	public int checkSameFileExistInMemory()
	{
		int ret_val = 0;
		
		if(mWIFIFileManager.IsCutPathListExist() == true || mWIFIFileManager.IsSavePathListExist() == true)
		{			
			if(mStorageManager.IsEmulatedInternalStorageExist() == true)
			{					
				ret_val = mWIFIFileManager.IsSameFileListExistInMemory(true);
			}
		}
		else if(mWIFIFileManager.IsSavePathExist() == true || mWIFIFileManager.IsCutPathExist() == true)
		{
			if(mStorageManager.IsEmulatedInternalStorageExist() == true)
			{					
				ret_val = mWIFIFileManager.IsSameFileListExistInMemory(true);
			}
		}
		
		return ret_val;
	}
	
	/**
	 * AlertDialog needs an Activity context to show, so the controller must have been built from
	 * one; cancelling dismisses the dialog.
	 */
	public void alert_ok_dialog(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(msg)
			.setCancelable(true)
			.setPositiveButton("", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
		builder.create().show();
	}
	
	/**
	 * Downloads go to path (a temporary folder, e.g. for a camera file on its way to the cloud)
	 * until resetBackupPath.
	 */
	public void setTempBackupPath(String path) {
		mWIFIFileManager.SetBackupPath(path);
	}

	/** Downloads go to the default video folder again. */
	public void resetBackupPath() {
		mWIFIFileManager.SetBackupPath(mStorageManager.GetDefaultInternalVideoPath());
	}

	/** The camera files (and their sizes) to download into the temporary folder. */
	public void setPathListToTempPathList(ArrayList<String> path_list, ArrayList<Long> file_size_list) {
		mWIFIFileManager.SetPathListToCopyPathList(path_list, file_size_list);
	}

	/** Cancels the running download and ends its thread. */
	public void stopWifiDownloadThread() {
		if (mProgressThread != null) {
			mProgressThread.stop_operation();
			mProgressThread.setState(0);
		}
	}

	/**
	 * Only the cancel flag is raised; the loop ends once the handler receives the last progress or
	 * an exception.
	 */
	public void StopExecuteFileOperation()
	{
		if(mProgressThread != null)
		{
			mProgressThread.stop_operation();
		}
	}
	
	/**
	 * Path lists are checked before single paths, and a move before a copy; the dialog appears
	 * only when something is queued, but the thread starts either way.
	 */
	public void ExecuteFileOperation(int oper_mode)
	{
		if(mWIFIFileManager.IsCutPathListExist() == true || mWIFIFileManager.IsSavePathListExist() == true)
		{
			progress_dialog = new CustomProgressDialog(mContext);
			
			if(mWIFIFileManager.IsCutPathListExist())
			{
				setOperationDialogText(true, oper_mode);
			}
			else if(mWIFIFileManager.IsSavePathListExist())
			{
				setOperationDialogText(false, oper_mode);
			}
			
			showOperationProgressDialog();
		}
		else if(mWIFIFileManager.IsSavePathExist() == true || mWIFIFileManager.IsCutPathExist() == true)
		{
			progress_dialog = new CustomProgressDialog(mContext);
			
			if(mWIFIFileManager.IsCutPathExist())
			{
				setOperationDialogText(true, oper_mode);
			}
			else if(mWIFIFileManager.IsSavePathExist())
			{
				setOperationDialogText(false, oper_mode);
			}
			
			showOperationProgressDialog();
		}
		
		mProgressThread = new ProgressThread(mMainHandler, oper_mode);
		mProgressThread.start();
	}
	
	/**
	 * Runs the operation without this controller's progress dialog: every message goes on to
	 * handler, which also gets a "download_complete" as each file is done (when the next file
	 * starts, or on the last progress).
	 */
	public void ExecuteFileOperation(int oper_mode, final Handler handler)
	{
		// The Handler binds to the caller's Looper; each Bundle is copied before forwarding
		// because the framework recycles the Message once handleMessage returns.
		mProgressThread = new ProgressThread(new Handler() {
			private int mStartedFiles = 0;

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				String type = data.getString("type");
				send(new Bundle(data));
				if ("file_name".equals(type)) {
					// For 3 files: the first "file_name" sends nothing, the second and third each
					// complete the file before them, and the last progress completes the third.
					if (mStartedFiles++ > 0)
						sendDownloadComplete();
				} else if ("progress".equals(type) && data.getInt("total_file") == data.getInt("cur_file")) {
					mProgressThread.setState(0);
					sendDownloadComplete();
				} else if ("exception".equals(type)) {
					mProgressThread.setState(0);
				}
			}

			private void sendDownloadComplete() {
				Bundle b = new Bundle();
				b.putString("type", "download_complete");
				send(b);
			}

			private void send(Bundle data) {
				Message m = handler.obtainMessage();
				m.setData(data);
				handler.sendMessage(m);
			}
		}, oper_mode);
		mProgressThread.start();
	}

	/**
	 * In copy mode isMove chooses the move or copy text; backup copy also sets the title, and
	 * modes not listed leave the dialog's default text.
	 */
	private void setOperationDialogText(boolean isMove, int oper_mode)
	{
		if(oper_mode == PROCESS_TYPE_COPY)
		{
			String text = mContext.getString(isMove ? R.string.move_text : R.string.copy_text);
			progress_dialog.setMessage(text);
		}
		else if(oper_mode == PROCESS_TYPE_BACKUP_COPY)
		{
			String text = mContext.getString(R.string.backup_copy_text);
			progress_dialog.setTitle(text);
			progress_dialog.setMessage(text);
		}
		else if(oper_mode == PROCESS_TYPE_BACKUP_MOVE)
		{
			String text = mContext.getString(R.string.backup_move_text);
			progress_dialog.setMessage(text);
		}
	}
	
	/**
	 * Back presses cannot close the dialog; the cancel button raises the thread's cancel flag and
	 * dismisses the dialog at once.
	 */
	private void showOperationProgressDialog()
	{
		progress_dialog.setCancelable(false);
		String cancelText = mContext.getString(R.string.str_no);
		progress_dialog.setButton(CustomProgressDialog.BUTTON_CANCEL, cancelText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressThread.stop_operation();
				progress_dialog.dismiss();
			}
		});
		progress_dialog.show();
	}
	 
	/**
	 * Builders for WifiConfiguration: each wraps the SSID in double quotes, as the framework
	 * expects for plain-text names, and sets priority 40.
	 */
	public class ConnectWifi {
		
		/**
		 * Builds an open-network configuration with key management NONE; the protocol and cipher
		 * bits set after it do not add a key.
		 */
		public WifiConfiguration ConnectOpenCapabilites(String networkSSID)
		{
			WifiConfiguration wifiConfig;
			wifiConfig = new WifiConfiguration();
			
			wifiConfig.SSID = "\"".concat(networkSSID).concat("\"");
			wifiConfig.priority = 40;
		
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		    wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		
		    wifiConfig.allowedAuthAlgorithms.clear();
		    wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		    
		    return wifiConfig;
		}
		
		
		/**
		 * The key goes into wepKeys[0] unquoted only when its length is 10, 26 or 58 and the
		 * pattern match passes; otherwise it is quoted, which the framework reads as an ASCII key.
		 */
		public WifiConfiguration ConnectWEP(String networkSSID, String networkPass, String networkMac)
		{
			WifiConfiguration wepConfig;
	       		wepConfig = new WifiConfiguration();
	       			       		
	       		wepConfig.SSID = "\"".concat(networkSSID).concat("\"");	
	       		wepConfig.priority = 40;
	       		
	       		wepConfig.BSSID = networkMac;
	       		wepConfig.status = WifiConfiguration.Status.DISABLED ;
	       		wepConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	       		wepConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
	       		wepConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		       		int pw_length = networkPass.length();
		       		if((pw_length == 10 || pw_length == 26 || pw_length == 58) &&
                      networkPass.matches("")){
		       		
		       			wepConfig.wepKeys[0] = networkPass;
		       		} else {
		       			wepConfig.wepKeys[0] = "\"" + networkPass + "\"";
		       		}
		       	
	       	return wepConfig;
			}
		
		
		/**
		 * The quoted preSharedKey is read by the framework as a passphrase; BSSID is pinned to
		 * networkMac, so the phone will join only that access point.
		 */
		public WifiConfiguration ConnectWPA(String networkSSID, String networkPass, String networkMac)
		{
			WifiConfiguration wpaConfig;
	       		wpaConfig = new WifiConfiguration();
					
	       		wpaConfig.SSID = "\"".concat(networkSSID).concat("\"");	
	       		wpaConfig.BSSID = networkMac;	
	       		wpaConfig.priority = 40;
					
	       		wpaConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
	       		wpaConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
					
	       		wpaConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
						
	       		wpaConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
	       		wpaConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				
	       		wpaConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
	       		wpaConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
					
	       		wpaConfig.preSharedKey = "\"".concat(networkPass).concat("\"");
					
	       		wpaConfig.status = WifiConfiguration.Status.DISABLED ;
	       	
	       	return wpaConfig;
			
		}
		
	}

}
