package comb.blackvuec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.android.etc.INIFile;
import comb.blackvuec.Configuration.ConfigurationCLOUD_590XActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650GWActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650SActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750FActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750GActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750GProActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750LTEActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750SActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750XActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900SActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XJActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_500GWActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_500WActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_530WActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_550GWActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_550GWIIActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_550GW_1CHActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_570WActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_590WActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_600GWActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_650GWActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_650GW_1CHActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_750LWActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_Series_2_0Main;
import comb.commu.CommuConnectableStateChangeListener;
import comb.commu.CommuDataExternalChangeListener;
import comb.ctrl.ThumbnailDownloadController;
import comb.ctrl.WifiController;
import comb.fragment.CameraWifiList;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera list reached over the camera's own Wi-Fi. Most work arrives as messages whose "type"
 * string selects the branch in handleMessage, plus listener callbacks such as
 * cloudThumbnailReceive.
 */
public class WifiCameraListActivity extends AppCompatActivity implements View.OnTouchListener, WifiController.WifiConnectionControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CameraWifiList.CameraWifiListListener, AbsListView.OnScrollListener, CommuDataExternalChangeListener, CommuConnectableStateChangeListener, DrawerHomeMenu.DrawerHomeMenuTouchListener
												, SwipeRefreshLayout.OnRefreshListener
{
	private final MainHandler mHandler;
	private WifiController mWifiConnectionCtr;
	private PTA_Application mPTAApplication;
	private boolean mIsAutoLogin;
	private int     mStorageType;
	private String  mWifiIpStr;
	private int     mWifiPortVal;
	private String  mWifiMacStr;
	private String  mCloudSettingVersion;
	private String	mLoginSSIDStr;
    private String	mLoginMACStr;
    private String	mLoginPWStr;
	private boolean mNoSignalEnd;
	private ArrayList<ListFileRow> wifiFiles;
	private ListView                                lvListFile;
	private ProgressDialog progress_dialog;
	private boolean oneThumbnailFileDownload;

	private boolean mGotoFWSetting;
	private WifiActivateLollipopAsyncTask	mWifiActivateLollipopAsyncTask;

	private String				mFWModelName;
	private String				mFWVersionName;
	private String				mFWLangName;
	private String				mConfVersionName;

	public static Activity mSettingActivity;

	private ThumbnailDownloadController mThumbnailController;

	/**
	 * Dispatches on the "type" entry of the message bundle. That entry must be present, because
	 * equals and compareTo are called on it directly.
	 */
	public void handleMessage(Message msg)
	{
		String type = msg.getData().getString("type");
		if(type.equals("login"))
		{
			createCustomProgress(getString(R.string.network_connecting), getString(R.string.please_wait));
            String ssid = msg.getData().getString("SSID");
            String MAC = msg.getData().getString("MAC");
            String pw = msg.getData().getString("PW");
			final boolean bAutoLogin = msg.getData().getBoolean("auto_login");

			// Kept in fields because the ConfigFilesSuccess branch later forwards the SSID and
			// password as the auth_id and auth_password extras.
			mLoginSSIDStr = ssid;
            mLoginMACStr = MAC;
            mLoginPWStr = pw;
			mIsAutoLogin = bAutoLogin;

			WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// WifiInfo.getSSID() wraps a UTF-8 SSID in double quotes, so they are stripped before
			// comparing it with the plain requested SSID.
			String current_ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");

			// From Lollipop on, joining a different SSID goes through the async task. Already
			// being on the requested SSID skips straight to login.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				if(pw != null)
					pw = pw.trim();

				if(ssid.equals(current_ssid) == false)
				{
					mWifiActivateLollipopAsyncTask = new WifiActivateLollipopAsyncTask();
					mWifiActivateLollipopAsyncTask.ssid = ssid;
					mWifiActivateLollipopAsyncTask.password = pw;
					mWifiActivateLollipopAsyncTask.MAC = MAC;
					mWifiActivateLollipopAsyncTask.isAutoLogin = true;
					mWifiActivateLollipopAsyncTask.execute();
				}
				else
				{
					mWifiConnectionCtr.login(ssid, pw, MAC, true);
				}
			}
			else
			{
				// 이전 wifi 접속정보는 삭제 시킨다.
				if(!ssid.equals(current_ssid))
				{
					List<WifiConfiguration> wifiConfigList = wifiManager.getConfiguredNetworks();
					if(wifiConfigList != null)
					{
						for(WifiConfiguration wifiConfiguration : wifiConfigList)
						{
							String localNetBSSID = wifiConfiguration.BSSID;
							String networkSSID = wifiConfiguration.SSID;
							if(networkSSID != null)
							{
								// WifiConfiguration.SSID holds the name in quotes, so current_ssid
								// is re-wrapped to match it.
								if(networkSSID.equals("\"" + current_ssid + "\"") && localNetBSSID != null && isBlackVueMac(localNetBSSID))
								{
									try
									{
										wifiManager.disableNetwork(wifiConfiguration.networkId);

										// Polls at most 10 times with a 1 s sleep, so this thread
										// can block for about 10 s. removeNetwork runs after the
										// loop whether or not the disable was confirmed.
										int nCheckNetCnt = 0;
										while(nCheckNetCnt < 10)
										{
											nCheckNetCnt++;

											if(mWifiConnectionCtr.is_networkId_already_disabled(wifiConfiguration.networkId) == true)
												break;

											try
											{
												Thread.sleep(1000);
											}
											catch (InterruptedException e)
											{
												e.printStackTrace();
											}
										}

										String ssid_null = wifiConfiguration.SSID;
										wifiManager.removeNetwork(wifiConfiguration.networkId);
										Log.e("WifiCameraListActivity", String.format("========== removeNetwork  %s(%d)",ssid_null, wifiConfiguration.networkId));
									}
									catch(SecurityException ex)
									{
										Log.e("TotalOne", " "+ex.getMessage());
									}


								}
							}
						}
					}
				}
				if(pw != null)
					pw = pw.trim();

				mWifiConnectionCtr.login(ssid, pw, MAC, true);
			}
		}
		else if(type.compareTo("no_signal_end") == 0 || type.compareTo("no_wifi_end") == 0)
		{
			// A config value of "1" turns weak-signal handling off entirely. checkWeakRssiAndQuit
			// applies the same check.
			String optionValue = ReadWIFISignalCheckerConfig();
			if (optionValue != null && optionValue.compareTo("1") == 0)
			{
				// 약신호보정 하지 않음
				return;
			}				

			// Only the first no_signal_end or no_wifi_end shows the dialog. Nothing shown here
			// resets the flag, so later ones are ignored.
			if(mNoSignalEnd == true)
				return;
			mNoSignalEnd = true;

			String alert_noSignal = getString(R.string.no_wifi_signal_error);
			if(type.compareTo("no_signal_end") == 0)
				alert_noSignal = getString(R.string.no_wifi_signal_error);
			else
			{
				alert_noSignal = getString(R.string.no_wifi_signal_disconnect);
				// On no_wifi_end, any settings screen registered in the static mSettingActivity is
				// finished and the reference cleared.
				if (WifiCameraListActivity.mSettingActivity != null) {
					WifiCameraListActivity.mSettingActivity.finish();
					WifiCameraListActivity.mSettingActivity = null;
				}
			}

			mWifiConnectionCtr.StopExecuteFileOperation();

			View.OnClickListener positiveListener_finish = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			};

			CustomDialog customDialog_noSignal = new CustomDialog(this, R.drawable.dinfo, "", alert_noSignal, positiveListener_finish);
			// Not cancelable, so the only way out is the button, which finishes this activity.
			customDialog_noSignal.setCancelable(false);
			customDialog_noSignal.show();
		}
		else if(type.equals("LoginInfoDelete"))
		{
			String delete_ssid = msg.getData().getString("SSID");
			deleteNetwork(delete_ssid);
		}
		else if(type.compareTo("push_notifications") == 0)
		{
			// nothing to do here
		}
		else if(type.compareTo("ConfigFilesSuccess") == 0)
		{
			String lastSettingTime = "";
			String packagePath = getPackageName();
			String netConfFilePath = "/data/data/" + packagePath + "/files/net_config.ini";
			String netConfInfoFilePath = "/data/data/" + packagePath + "/files/net_version.bin";

			File netConf = new File(netConfInfoFilePath);

			// Only net_version.bin is checked for existence. net_config.ini is read below without
			// that check.
			if (!netConf.exists())
			{
				alert_ok_dialog(getString(R.string.conf_file_error));
				return;
			}

			INIFile configIniFile = new INIFile(netConfFilePath);
			// Defaults to "". It is converted to local time only when non-empty, so an empty value
			// is passed on as "".
			mCloudSettingVersion = configIniFile.getStringProperty("Cloud", "CloudSettingVersion", "");
			lastSettingTime = mCloudSettingVersion;
			if(lastSettingTime != null && !lastSettingTime.isEmpty())
				lastSettingTime = PTA_Application.changeLocalTime(lastSettingTime);
			INIFile iniFile = new INIFile(netConfInfoFilePath);

			String config_version = iniFile.getStringProperty("config", "version");
			String model          = iniFile.getStringProperty("firmware", "model");
			String lang           = iniFile.getStringProperty("firmware", "language");
			String fw_ver         = iniFile.getStringProperty("firmware", "version");

			if(config_version == null || model == null || lang == null)
			{
				alert_ok_dialog(getString(R.string.conf_file_error));
				return;
			}
			Log.e("WifiCameraListActivity", "config info" +config_version + "   " + model + "   " + lang);

			String app_version_msg = null;

			// A negative result shows the low-firmware dialog and stops before the config version
			// check.
			int nLastSuportFWVersionCheck = mPTAApplication.checkLastSuportFWVersion(model, fw_ver);
			if(nLastSuportFWVersionCheck < 0)
			{
				showLowFirmwareErrorDialoag();
				return;
			}

			// 1 means the app is too old. 2 and -1 mean the camera side is too old. -2 and -3 mean
			// a bad config file. Any other non-zero value sets no message, so flow continues to
			// open the settings screen.
			int nVersionCheck = mPTAApplication.checkVersion(model, model, config_version, lang);
			if(nVersionCheck != 0)
			{
				switch(nVersionCheck)
				{
					case 1:
						app_version_msg = getString(R.string.low_app_version_error);
						break;
					case 2:
						app_version_msg = getString(R.string.low_disk_version_error);
						break;
					case -1:
						app_version_msg = getString(R.string.low_disk_version_error);
						break;
					case -3:
						app_version_msg = getString(R.string.conf_file_error);
						break;
					case -2:
						app_version_msg = getString(R.string.conf_file_error);
						break;
				}
				if(app_version_msg != null)
				{
					alert_ok_dialog(app_version_msg);
					return;
				}
			}

			Intent intent = null;
			if(model.equals("750LW"))
			{
				intent = new Intent(this, ConfigurationWIFI_750LWActFront.class);
			}
			else if(model.compareTo("650GW") == 0)
			{
				// config_version is parsed as a float, so "1.061" or higher opens the cloud screen
				// and "1.06" opens the Wi-Fi one. A non-numeric version throws
				// NumberFormatException here.
				if (Float.compare(Float.parseFloat(config_version), 1.061F) >= 0)
						intent = new Intent(this, ConfigurationCLOUD_650GWActFront.class);
				else
						intent = new Intent(this, ConfigurationWIFI_650GWActFront.class);
			}
			else if (model.compareTo("650GW1CH") == 0)
			{
				if (Float.compare(Float.parseFloat(config_version), 1.061F) >= 0)
						intent = new Intent(this, ConfigurationCLOUD_650GWActFront.class);
				else
						intent = new Intent(this, ConfigurationWIFI_650GW_1CHActFront.class);
			}
			else if(model.compareTo("650S1") == 0 || model.compareTo("650S2") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_650SActFront.class);
			}
			else if(model.equals("550GW"))
			{
				intent = new Intent(this, ConfigurationWIFI_550GWActFront.class);
			}
			else if(model.compareTo("550GW1CH") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_550GW_1CHActFront.class);
			}
			else if(model.compareTo("500W") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_500WActFront.class);
			}
			else if(model.compareTo("500GW") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_500GWActFront.class);
			}
			else if(model.compareTo("600GW") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_600GWActFront.class);
			}
			else if(model.equals("530W"))
			{
				intent = new Intent(this, ConfigurationWIFI_530WActFront.class);
			}
			else if(model.compareTo("550GWII2") == 0 || model.compareTo("550GWII1") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_550GWIIActFront.class);
			}
			else if(model.compareTo("750S1") == 0	|| model.compareTo("750S2") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_750SActFront.class);
			}
			else if(model.compareTo("900S1") == 0 || model.compareTo("900S2") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_900SActFront.class);
			}
			else if(model.compareTo("590W1") == 0 || model.compareTo("590W2") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_590WActFront.class);
			}
			else if(model.compareTo("570W1") == 0 || model.compareTo("570W2") == 0)
			{
				intent = new Intent(this, ConfigurationWIFI_570WActFront.class);
			}
			else if(model.compareTo("750LTE1") == 0 || model.compareTo("750LTE2") == 0
					|| model.compareTo("DR750X LTE Plus") == 0
					|| model.compareTo("DR750K LTE") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_750LTEActFront.class);
			}
			else if(model.compareTo("750F1") == 0 || model.compareTo("750F2") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_750FActFront.class);
			}
			else if(model.compareTo("750G1") == 0 || model.compareTo("750G2") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_750GActFront.class);
			}
			else if (model.compareTo("750X1") == 0 || model.compareTo("750X2") == 0
					|| model.compareTo("750X3") == 0 || model.compareTo("DR750X Plus")==0
					|| model.compareTo("DR750X-3CH Plus")==0
					|| model.compareTo("BlackVue 7") == 0
					|| model.compareTo("BlackVue 7 LTE") == 0
					|| model.compareTo("BlackVue 7 Box") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_750XActFront.class);
			}
			else if(model.compareTo("900X1") == 0 || model.compareTo("900X2") == 0
					||model.compareTo("DR900X Plus") == 0
					|| model.compareTo("BlackVue 9") == 0
					|| model.compareTo("BlackVue 9 LTE") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_900XActFront.class);
			}
			else if(model.compareTo("900XJ1") == 0 || model.compareTo("9000XJ2") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_900XJActFront.class);
			}
			else if(model.compareTo("750GPRO1") == 0 || model.compareTo("750GPRO2") == 0
					|| model.compareTo("DR750G Pro") == 0
					|| model.compareTo("BlackVue 7G Pro") == 0 )
			{
				intent = new Intent(this, ConfigurationCLOUD_750GProActFront.class);
			}
			else if(model.compareTo("590X1") == 0 || model.compareTo("590X2") == 0)
			{
				intent = new Intent(this, ConfigurationCLOUD_590XActFront.class);
			}
			else if(model.compareTo("Series 2.0") == 0)
			{
				// Series 2.0 sets mStorageType to 2 before the common extras below, so its
				// "storage" extra is always 2.
				intent = new Intent(this, ConfigurationWIFI_Series_2_0Main.class);
				intent.putExtra("mode" , 6);
				intent.putExtra("goto_filelist_back" , false );
				mStorageType = 2;
			}

			// These extras are added for every model after the model-specific screen is chosen.
			intent.putExtra("storage", mStorageType);
			intent.putExtra("ip", mWifiIpStr);
			intent.putExtra("port", mWifiPortVal);
			intent.putExtra("mac", mWifiMacStr);
			intent.putExtra("auth_id", mLoginSSIDStr);
			intent.putExtra("auth_password", mLoginPWStr);
			intent.putExtra("fw_model_name", mFWModelName);
			intent.putExtra("fw_ver_name", mFWVersionName);
			intent.putExtra("fw_lang_name", mFWLangName);
			intent.putExtra("fw_conf_name", mConfVersionName);
			intent.putExtra("fw_last_update_time", lastSettingTime);
			intent.putExtra("fw_foto_setting", mGotoFWSetting);
			// The settings screen is started with request code 9999.
			startActivityForResult(intent, 9999);
		}
		else if(type.compareTo("ConfigFilesFail") == 0)
		{
			// The error is shown only while the application-wide progress dialog still exists.
			// Otherwise the failure produces no message.
			if(PTA_Application.progress_dialog != null)
			{
				PTA_Application.destroyCustomProgress();
				alert_ok_dialog(getString(R.string.conf_file_error));
			}
		}
	}

	@Override
	public void cloudThumbnailReceive(int cmd, int result, String strThumbnailFileName)
	{
		// 1011: thumbnail file download succeeded
		if (result == 1011)
		{
			Log.e("WifiCameraListActivity", "RESULT_THUMBNAIL_FILE_DOWNLOAD_SUCCESS    " + strThumbnailFileName);

			int	listCnt = wifiFiles.size();
			int	i;
			strThumbnailFileName = RemoveExtension(strThumbnailFileName);

			// Only cmd 1003 refreshes a row. Any other cmd on success returns here, before the
			// one-shot progress below is dismissed.
			switch(cmd)
			{
				case 1003:
				{
					// Takes the first row whose name contains the extension-less thumbnail name
					// and whose file type is 0.
					for (i = 0; i < listCnt; i++)
					{
						ListFileRow	row = wifiFiles.get(i);
						if (row.getFileName().contains(strThumbnailFileName) && row.getFileType() == 0)
							break;
					}
					if (i != listCnt)
					{
						final int	pos = i;
						// Posted through mHandler so the row refresh runs on that handler's
						// thread. Passing the existing child view to getView rebinds the visible
						// row in place.
						mHandler.post(new Runnable( ) {
							@Override
							public void run()
							{
								int	firstPosition = lvListFile.getFirstVisiblePosition();
								// getChildAt is indexed from the first visible row, hence the
								// subtraction. Example: pos 12 with first visible 10 gives child
								// 2.
								View view = lvListFile.getChildAt(pos-firstPosition);
								lvListFile.getAdapter().getView(pos, view, lvListFile);
							}
						});
					}
					break;
				}
				default:
					return;
			}

		}

		// A non-success result also reaches here, so a single-file download progress dialog closes
		// on either outcome.
		if (this.oneThumbnailFileDownload == true)
		{
			destroyCustomProgress();
			this.oneThumbnailFileDownload = false;
		}
	}

	public String	RemoveExtension(String input)
	{
		// strip everything from the last dot on
		int	pos = input.lastIndexOf('.');
		// "clip.mp4" gives "clip", and "a.b.jpg" gives "a.b".
		return input.substring(0,pos);
	}

	private void	initThumbnailController()
	{
		// The controller is created once and reused. User and server info are re-applied on every
		// call.
		if(mThumbnailController == null)
			mThumbnailController = new ThumbnailDownloadController(this, 1);
		// Colons are removed: "00:11:22:33:44:55" becomes "001122334455". Id, password and code
		// are sent empty.
		String    mac = mWifiMacStr.replace(":", "");
		String    mUserId = "";
		String    mUserPw = "";
		String    mUserCode = "";
		mThumbnailController.setUserInfo(mUserId, mUserPw, mac, mUserCode);
		mThumbnailController.setServerInfo(mWifiIpStr, Integer.toString(mWifiPortVal));
		mThumbnailController.setListener(this);
	}

	/**
	 * Returns true when a weak-signal dialog was shown, false when the check is disabled or the
	 * signal is acceptable.
	 */
	public boolean checkWeakRssiAndQuit()
	{
		String optionValue = ReadWIFISignalCheckerConfig();
		if (optionValue != null && optionValue.compareTo("1") == 0)
		{
			// 약신호보정 하지 않음
			return	false;
		}

		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		int rssi = info.getRssi();
		// The threshold is in dBm and strict, so -80 passes and -81 triggers the dialog.
		if (rssi < -80)
		{
			String alert_noSignal = getString(R.string.no_wifi_signal_error);

			View.OnClickListener	positiveListener = new View.OnClickListener( ) {
				@Override
				public void onClick(View v)
				{
					finish();
				}
			};
			CustomDialog alertWifi = new CustomDialog(this, R.drawable.dinfo, "", alert_noSignal, positiveListener);
			alertWifi.show();
			return	true;
		}
		return	false;
	}

}
