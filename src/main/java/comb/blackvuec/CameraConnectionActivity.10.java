package comb.blackvuec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.BluetoothConnectionManager;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.FirmwareSettingManager;
import comb.ctrl.WifiConnectionManager;
import comb.ctrl.WifiController;
import comb.fragment.CameraConnectionBluetooth;
import comb.fragment.CameraConnectionSearch;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for connecting to a camera over Wi-Fi or Bluetooth. It runs blocking camera commands on
 * worker threads and shows their results through mHandler.
 */
public class CameraConnectionActivity extends AppCompatActivity implements
	DrawerHomeMenu.DrawerHomeMenuTouchListener, 
	WifiController.WifiConnectionControllerListener, 
	BluetoothConnectionManager.BluetoothConnectionManagerListener, 
	CameraConnectionSearch.CameraConnectionSearchListener, 
	CameraConnectionBluetooth.CameraConnectionBluetoothListener, 
	FirmwareSettingManager.FirmwareSettingManagerListener, 
	CloudController.CloudControllerListener	
{
	private int mMode;
	private String mDeviceSerialNum;
	private String mLoginCameraName;
	private String mLoginSSID;
	private String mLoginBTSSID;//BT mode
	private String mLoginPassword;
	private String mLoginMAC;
	private String mLoginModelName;
	private String mLoginFWVersion;
	private String mLoginFWLanguage;
	private String mCloudKey;
	private String mCertificationKey;
	private String mDmcModelName;
	private String mDmcStatus;
	private String mDmcFWVersion;
	private String mDmcErrorCode;

	private CommuManager mCommuManager;
	
	private boolean mGotoFWSetting;
	private boolean mWifiDirectConnect;
	private int mSelectedConnectionMethod;
	private WifiConnectionManager mWifiConnectionManager;
	private CameraConnectionInfoManager mConnectionInfoManager;
	PopupWindow mPopup_wifi_direct_connect_noti, mPopup_Turning_on_wifi_required;
	
	private Handler							mHandler;

	/**
	 * Blocking network calls: opens a connection to the camera's access-point address, optionally
	 * verifies that it is accessible, then sends a restart. Every outcome ends in a delayed UI
	 * update that hides the loading indicator.
	 */
	private void rebootCamera(boolean bAccessibleCheck)
	{
		String camera_ip = getConnectedIP();
		String target_connect_ip = getAPStaticIp(camera_ip);
		try 
		{
			mCommuManager.open(target_connect_ip, null);
		} 
		catch (CommuTimeoutException e) 
		{
			// a failed open is reported by the restart request below
		}

		if( bAccessibleCheck == true )
		{
			int accessibilitySpeed = checkAccessibility();
			// On failure the connection is torn down at once, and the user sees the popup 3 s
			// later. The restart is never sent.
			if( accessibilitySpeed == -1 )
			{
				mHandler.postDelayed(new Runnable(){
					public void run()
					{
						showLoading(false);
						showAccessibilityFailPopup();
					}
				}, 3000);

				mWifiConnectionManager.unregisterNetworkCallback();
				closeCommuManager();
				showLoading(true);

				return;
			}
		}

		// Stays -1 when restart throws, so a timeout or protocol error shows the failure toast.
		int send_result = -1;
		try 
		{
			send_result = mCommuManager.restart();
		} 
		catch (CommuTimeoutException e) 
		{
			e.printStackTrace();
		} 
		catch (CommuInvalidProtocolException e) 
		{
			e.printStackTrace();
		}

		final int result = send_result;
		// The result toast waits 4 s. The format and accessibility paths wait 3 s.
		mHandler.postDelayed(new Runnable(){
			public void run()
			{
				String toast_msg = "";
				if( result == 0 )
				{
					toast_msg = getString(R.string.device_reboot_msg);
				}
				else
				{
					toast_msg = getString(R.string.s_failed_to_reboot_camera);
				}
				PTA_Application.showCustomToast(CameraConnectionActivity.this, toast_msg);
				showLoading(false);
			}
		}, 4000);
	}

	private void showFormatSDCardMsg()
	{
		View.OnClickListener delete_ok_click_listener = new View.OnClickListener(){
			public void onClick(View v) 
			{
				startFormatSDCard();
			}
		};
		String title = getString(R.string.s_micro_sd_card_format);
		String msg = getString(R.string.s_sdcard_format_message1);
		CustomDialog delete_warning = new CustomDialog(CameraConnectionActivity.this, 0, title, msg, delete_ok_click_listener, true);
		delete_warning.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
		delete_warning.setButtonText(getString(R.string.s_format), getString(R.string.str_no));
		delete_warning.show();
	}

	/**
	 * Runs open, optional accessibility check and format on a worker thread. The results return to
	 * the UI through mHandler after 3 s.
	 */
	private void startSDCardFormatThread(final boolean bAccessibleCheck)
	{
		Thread thr = new Thread(new Runnable()
		{
			public void run() 
			{
				String camera_ip = getConnectedIP();
				// Holds 1 when open succeeded and -1 when it timed out. The format request is only
				// sent after a successful open.
				int connected = 0;
				String target_connect_ip = getAPStaticIp(camera_ip);
				try 
				{
					mCommuManager.open(target_connect_ip, null);
					connected = 1;
				} 
				catch (CommuTimeoutException e) 
				{
					connected = -1;
				}

				if( connected == 1 )
				{
					if( bAccessibleCheck == true )
					{
						int accessibilitySpeed = checkAccessibility();
						if( accessibilitySpeed == -1 )
						{
							mHandler.postDelayed(new Runnable(){
								public void run()
								{
									showLoading(false);
									showAccessibilityFailPopup();
								}
							}, 3000);

							mWifiConnectionManager.unregisterNetworkCallback();
							closeCommuManager();
							showLoading(true);

							return;
						}
					}

					// Holds -1 for a timeout and -2 for a protocol error. Every non-zero value
					// shows the same failure toast.
					int send_result = 0;
					try 
					{
						send_result = mCommuManager.sdCardFormat();
					} 
					catch (CommuTimeoutException e) 
					{
						send_result = -1;
					} 
					catch (CommuInvalidProtocolException e) 
					{
						send_result = -2;
					}

					final int formatResult = send_result;
					mHandler.postDelayed(new Runnable(){
						public void run()
						{
							if( formatResult == 0 )
							{
								PTA_Application.showCustomToast(CameraConnectionActivity.this, getString(R.string.format_successful));
							}
							else
							{
								PTA_Application.showCustomToast(CameraConnectionActivity.this, getString(R.string.format_failed));
							}
								
							showLoading(false);

							// The network callback is released here only on API 29+ and only after
							// a format attempt. The failed-open branch keeps it.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
								mWifiConnectionManager.unregisterNetworkCallback();
						}
					}, 3000);
				}
				else
				{
					mHandler.postDelayed(new Runnable(){
						public void run() 
						{
							PTA_Application.showCustomToast(CameraConnectionActivity.this, getString(R.string.format_failed));
							showLoading(false);
						}
					}, 3000);
				}
			}
		} );
		thr.start();
	}

	/**
	 * Opens the camera connection, checks accessibility and then reads the camera and DMC info
	 * into the login fields. On success it optionally opens the camera list.
	 */
	private void startAccessibilityCheckThread(final boolean nextStepWhenSuccess)
	{
		Thread thr = new Thread(new Runnable()
		{
			public void run() 
			{
				int connectResult = 1;
				String camera_ip = getConnectedIP();
				
				String target_connect_ip = getAPStaticIp(camera_ip);

				try 
				{
					// Unlike the reboot and format paths, this open passes a third argument of
					// true.
					mCommuManager.open(target_connect_ip, null, true);
				} 
				catch (CommuTimeoutException e) 
				{
					mHandler.postDelayed(new Runnable(){
						public void run()
						{
							PTA_Application.showCustomToast(CameraConnectionActivity.this, getString(R.string.wifi_connection_fail));
							showLoading(false);
						}
					}, 3000);

					return;
				}
					
				try 
				{
					String buf = mCommuManager.checkAccessibility();
					JSONObject json = new JSONObject(buf);
					if(json.getString("accessible").compareTo("FAIL") == 0)
						connectResult = -1;

				} 
				catch (CommuTimeoutException e) 
				{
					// No toast and no showLoading(false) are posted on these two paths.
					return;
				} 
				catch (CommuInvalidProtocolException e)
				{
					return;
				} 
				catch (JSONException e)
				{
					// an unreadable answer counts as accessible
				}
					
				// An unreadable reply leaves connectResult at 1, so only an explicit "FAIL" leads
				// here. The stricter checkAccessibility() treats any error as a failure.
				if( connectResult != 1 )
				{
					// Loading is switched on now and off again by this popup 3 s later, after the
					// connection has been closed and the network callback dropped.
					mHandler.postDelayed(new Runnable(){
						public void run()
						{
							showAccessibilityFailPopup();
							showLoading(false);
						}
					}, 3000);

					mWifiConnectionManager.unregisterNetworkCallback();
					closeCommuManager();
					showLoading(true);
				}
				else
				{
					try
					{
						// A failed query or parse leaves the fields it has not reached with their
						// earlier values. A key that is absent becomes an empty string.
						String info = mCommuManager.getBlackVueInfo();
						JSONObject json = new JSONObject(info);
	
						mCloudKey = json.has("cloud") ? json.getString("cloud") : "";
						mDeviceSerialNum = json.has("psn") ? json.getString("psn") : "";
	
						mLoginSSID = json.has("ssid")? json.getString("ssid") : "";
						// The camera name comes from the SSID returned by this query.
						mLoginCameraName = mLoginSSID;
						mLoginPassword = json.has("pwd")? json.getString("pwd") : "";
	
						mLoginModelName = json.has("model")? json.getString("model") : "";
						mLoginFWVersion = json.has("fw_ver")? json.getString("fw_ver") : "";
						mLoginFWLanguage = json.has("fw_lang")? json.getString("fw_lang") : "";
	
						mDmcModelName = json.has("dms_model")?json.getString("dms_model") : "";
						mDmcFWVersion = json.has("dms_ver") ? json.getString("dms_ver") : "";
					} 
					catch (CommuTimeoutException e) 
					{
					} 
					catch (CommuInvalidProtocolException e) 
					{
					} 
					catch (JSONException e) 
					{
					}
					
					try
					{
						// Runs after the info query, so when it succeeds its model and version
						// replace the dms_model and dms_ver values just read. When it fails, those
						// earlier values remain.
						String info = mCommuManager.getDMC200Info();
						JSONObject json = new JSONObject(info);
	
						mDmcModelName = json.has("dmc_model") ? json.getString("dmc_model") : "DMC200";					
						mDmcStatus = json.getString("dmc_status");
						// The firmware reports the version multiplied by 1000, so "1020" becomes
						// 1.02 and "2000" becomes "2.0". A missing dmc_status, dmc_version or
						// err_code key throws, and the rest of this block, including setDMCInfo,
						// is skipped.
						float versionNum = Float.parseFloat(json.getString("dmc_version"));
						versionNum /= 1000;
						mDmcFWVersion = String.valueOf(versionNum);
						mDmcErrorCode = json.getString("err_code");
	
						mConnectionInfoManager.setDMCInfo("DMC200", mDmcFWVersion);
					} 
					catch (CommuTimeoutException e) 
					{
					} 
					catch (CommuInvalidProtocolException e) 
					{
					} 
					catch (JSONException e) 
					{
					}

					// Starts the list screen even if the info queries above failed. It goes
					// through mHandler so that startActivityForResult runs on the handler's thread
					// rather than this worker.
					if(nextStepWhenSuccess)
					{
						mHandler.post(new Runnable()
						{
							public void run()
							{
								Intent changeIntent = new Intent(CameraConnectionActivity.this, WifiCameraListActivity.class); 
								changeIntent.putExtra("longclick", false);
								changeIntent.putExtra("fw_foto_setting", mGotoFWSetting);
								startActivityForResult(changeIntent, 1102);
							}
						});
					}
				}
			}
		});
		thr.start();
	}
		
	private void showRebootCameraMsg()
	{
		View.OnClickListener delete_ok_click_listener = new View.OnClickListener(){
			public void onClick(View v) 
			{
				startRebootCamera();
			}
		};
		String title = getString(R.string.s_reboot_camera);
		String msg = getString(R.string.s_camera_will_be_rebooted);
		CustomDialog delete_warning = new CustomDialog(CameraConnectionActivity.this, 0, title, msg, delete_ok_click_listener, true);
		delete_warning.setButtonText(getString(R.string.s_reboot), getString(R.string.str_no));
		// The dialog cannot be dismissed with Back, so the user has to choose reboot or no.
		delete_warning.setCancelable(false);
		delete_warning.show();
	}
	
	INIFile mIniVersionFile, mIniConfigFile;

	private void showPopup_wifi_direct_connection_noti() 
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.popup_wifi_direct_connect_notii_bg);
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popview;

        popview = mLayoutInflater.inflate(R.layout.popup_wifi_direct_connect_noti, layout);

		((TextView)popview.findViewById(R.id.text_wifi_direct_connect_noti_title)).setText(R.string.how_to_connect_to_the_camera);
		popview.findViewById(R.id.view_how_to_connect_to_the_camera_underline).setVisibility(View.GONE);

		TextView connectToBlackVueWiFiMsg2 = (TextView)popview.findViewById(R.id.text_not_connected_to_blackvue_wifi_msg2);
		TextView connectToBlackVueWiFiMsg3 = (TextView)popview.findViewById(R.id.text_not_connected_to_blackvue_wifi_msg3);
		connectToBlackVueWiFiMsg2.setText(getString(R.string.connect_to_blackvue_wifi_msg2));
		// The two-argument Html.fromHtml exists only from API 24. Older versions use the legacy
		// single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			connectToBlackVueWiFiMsg3.setText(Html.fromHtml(getString(R.string.connect_to_blackvue_wifi_msg3), Html.FROM_HTML_MODE_LEGACY));
		} else {
			connectToBlackVueWiFiMsg3.setText(Html.fromHtml(getString(R.string.connect_to_blackvue_wifi_msg3)));
		}

        Button btn_wifi_direct_connect_noti_back = (Button)popview.findViewById(R.id.btn_wifi_direct_connect_noti_back);
        btn_wifi_direct_connect_noti_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				mPopup_wifi_direct_connect_noti.dismiss();
			}
		});

        View btn_wifi_direct_connect_noti_ok = popview.findViewById(R.id.btn_wifi_direct_connect_noti_ok);
        btn_wifi_direct_connect_noti_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Stays on the popup with a toast when no access point MAC has been recorded.
				// Otherwise it loads the version and config info and marks the connection as
				// direct.
				if( !PTA_Application.getConnectedMAC().isEmpty() ){
					showLoading(true);
					getVersionConfigInfo();
					mPopup_wifi_direct_connect_noti.dismiss();
					mWifiDirectConnect = true;
				} else {
					PTA_Application.showCustomToast(CameraConnectionActivity.this, getString(R.string.connection_attempt_has_failed));
				}
			}
		});

		Button btn_not_find_my_network_name = (Button)popview.findViewById(R.id.btn_not_find_my_network_name);
		btn_not_find_my_network_name.setPaintFlags(btn_not_find_my_network_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btn_not_find_my_network_name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				showPopup_turning_on_wifi_required();
			}
		});

		mPopup_wifi_direct_connect_noti = new PopupWindow(CameraConnectionActivity.this);
		mPopup_wifi_direct_connect_noti.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup_wifi_direct_connect_noti.setContentView(popview);
		mPopup_wifi_direct_connect_noti.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopup_wifi_direct_connect_noti.setFocusable(true);
		mPopup_wifi_direct_connect_noti.setOutsideTouchable(true);

		View locateView = findViewById(R.id.camera_connection_mainview);
		mPopup_wifi_direct_connect_noti.showAtLocation(locateView, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void showPopup_turning_on_wifi_required() 
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.popup_turning_on_wifi_required);
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popview;

        popview = mLayoutInflater.inflate(R.layout.popup_turning_on_wifi_required, layout);

		Button btn_turning_on_wifi_required_close = (Button)popview.findViewById(R.id.btn_turning_on_wifi_required_close);
		btn_turning_on_wifi_required_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				mPopup_Turning_on_wifi_required.dismiss();
			}
		});

        View btn_turning_on_wifi_required_ok = popview.findViewById(R.id.btn_turning_on_wifi_required_ok);
        btn_turning_on_wifi_required_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				mPopup_Turning_on_wifi_required.dismiss();
			}
		});
        
		// Turned on before the popup is shown and turned off again by the dismiss listener,
		// whichever button or outside touch closes it.
		showForeground(true);
		mPopup_Turning_on_wifi_required = new PopupWindow(CameraConnectionActivity.this);
		mPopup_Turning_on_wifi_required.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopup_Turning_on_wifi_required.setContentView(popview);
		mPopup_Turning_on_wifi_required.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopup_Turning_on_wifi_required.setFocusable(true);
		mPopup_Turning_on_wifi_required.setOutsideTouchable(true);

		View locateView = findViewById(R.id.camera_connection_mainview);
		mPopup_Turning_on_wifi_required.showAtLocation(locateView, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopup_Turning_on_wifi_required.setOnDismissListener(new PopupWindow.OnDismissListener(){
			public void onDismiss()
			{
				showForeground(false);
			}
		});
	}
	
	/**
	 * Fills the login fields from the connected access point and the INI files, then moves to the
	 * step that matches mMode and the selected connection method.
	 */
	private void gotoCloudConnectionSetting()
	{
		String password = "";
		if (mIniConfigFile != null) {
			password = mIniConfigFile.getStringProperty("Wifi", "ap_pw");
			// Only a non-empty stored password is decoded and trimmed. An empty or absent one is
			// passed on as it is.
			if(password != null && !password.isEmpty()) {
				PittaCrypto crypto = new PittaCrypto();
				password = crypto.PittaDecode(password);
				password = password.trim();
			}
		}

		String mac = PTA_Application.getConnectedMAC();
		String ssid = PTA_Application.getConnectedSSID();

		mLoginMAC = mac;
		mLoginSSID = ssid;
		mLoginPassword = password;
		// mIniVersionFile is used without a null check, so the version INI must be loaded before
		// this runs. mIniConfigFile may be null, and then the password is "".
		mLoginModelName = mIniVersionFile.getStringProperty("firmware", "model");
		mLoginFWVersion = mIniVersionFile.getStringProperty("firmware", "version");
		mLoginFWLanguage = mIniVersionFile.getStringProperty("firmware", "language");

		if( mMode == 100 )
		{
			replaceFragment(10003);
		}
		else
		{
			// The camera is recorded in the connection info manager before the next step is
			// chosen. For a method other than 1 or 2 nothing further happens.
			CameraConnectionInfoManager.ConnectedCameraInfo cameraInfo = new CameraConnectionInfoManager.ConnectedCameraInfo(false, mCertificationKey, mDeviceSerialNum, mLoginCameraName, mLoginSSID, mLoginBTSSID, mLoginPassword, mLoginMAC, mLoginModelName, mLoginFWVersion, mLoginFWLanguage);
			mConnectionInfoManager.addInfo(cameraInfo, true);

			if( mSelectedConnectionMethod == 1 )
			{
				showLoading(true);
				getSimActivationSetting();
			}
			else if(mSelectedConnectionMethod == 2)
			{
				replaceFragment(10006);
			}
		}
	}

	public void fileDownloadProgress(int progress) {}
	public void fileDownloadResult(long ret, long fileSize, long formatSize) {}
	private void writeConnectedCameraInfo() {}

	public boolean isConnectedBlackVueAP(){
		WifiManager wm = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Returns false when Wi-Fi is off, when the service is unavailable, or when there is no
		// SSID or BSSID.
		if(wm != null && wm.isWifiEnabled()){
			WifiInfo wi = wm.getConnectionInfo();
			String connectedSSID = wi.getSSID();
			if(connectedSSID != null){
				// The platform returns the SSID wrapped in double quotes, so the quotes are
				// removed here. Whether this is the camera's access point is decided only by the
				// BSSID.
				connectedSSID = connectedSSID.replaceAll("\"", "");
				String connectedMAC = wi.getBSSID();
				if(connectedSSID != null && connectedMAC != null){
					if(PTA_Application.isBlackVueMac(connectedMAC))
						return true;
				}
			}
		}
		return false;
	}

	private void showBlackVueSIMSetting(){
		Intent intent = new Intent(this, BlackVueSIMSettingActivity.class);
		intent.putExtra("start_mode","add_sim");
		startActivityForResult(intent, 0);
	}

	private void startWifiConnectionRecover()
	{
		// API 29+ needs a separate recovery task.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			new WifiRecoverAsyncTask_Q().execute();
		else
			new WifiRecoverAsyncTask().execute();
	}

	/**
	 * Returns 1 when the camera answers with anything other than "FAIL", and -1 otherwise. Any
	 * exception, including a timeout or unparsable JSON, also gives -1. Needs an open
	 * mCommuManager and blocks while it waits for the reply.
	 */
	private int checkAccessibility() {
		int accessibilitySpeed = -1;

		try {
			String buf = mCommuManager.checkAccessibility();
			JSONObject json = new JSONObject(buf);
			if ((json.getString("accessible").compareTo("FAIL") != 0))
				accessibilitySpeed = 1;
			else
				accessibilitySpeed = -1;

		} catch (Exception e) {
		}

		return accessibilitySpeed;
	}
}
