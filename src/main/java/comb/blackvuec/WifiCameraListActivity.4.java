package comb.blackvuec;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.commu.CommuConnectableStateChangeListener;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.ctrl.ThumbnailDownloadController;
import comb.ctrl.WifiController;
import comb.ctrl.WifiPasswordController;
import comb.fragment.CameraWifiList;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Lists the files on a Wi-Fi-connected camera and starts playback, live view or configuration from
 * it. Controller callbacks may arrive off the UI thread, so dialog and fragment work is posted
 * through mHandler.
 */
public class WifiCameraListActivity extends AppCompatActivity implements View.OnTouchListener, WifiController.WifiConnectionControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CameraWifiList.CameraWifiListListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, CommuDataExternalChangeListener, CommuConnectableStateChangeListener, DrawerHomeMenu.DrawerHomeMenuTouchListener {

	private ArrayList<ListFileRow> wifiFiles;
		
	private String[][] mFileArray;
	private String mLoginPWStr, mWifiMacStr, mWifiIpStr, mLoginSSIDStr, mLoginMACStr, mConfVersionName, mFWVersionName, mFWLangName, mFWModelName;
	private int mWifiPortVal, mStorageType;
	private int mFileListRefreshCount;
	private boolean mCommuAutoReconnect;
	private WifiController mWifiConnectionCtr;
	private WifiPasswordController mWifiPasswordCtr;
	private ThumbnailDownloadController mThumbnailController;
	private ConfigurationAsyncTask mConfigurationAsyncTask;
	private CommuManager mCommuManager;

	private INIFile AppIniConfig;

	private int mLastTouchFilePos;

	private boolean mIsAutoLogin, mReqSubStream;

	private PlayWifiFileAsyncTask mPlayWifiFileAsyncTask;
	private boolean mWifiRssiChangeReceiveConfirm;

	NotificationCompat.Builder mBuilder;

	private boolean mGotoFWSetting;

	private final MainHandler mHandler;

	/**
	 * Enables the configured network whose SSID matches and disables every other configured
	 * network. Quotes are stripped from both sides because configured SSIDs may be stored in
	 * double quotes. A configured entry with a null SSID compares as "".
	 */
	private boolean enableNework(String ssid, String captical, Context context) {
		WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();

		if (list != null) {
			for(WifiConfiguration n : list) {
				String sbssid = "";
				if (n.BSSID != null) {
					sbssid = n.BSSID;
				}

				String sssid = "";
				if (n.SSID != null) {
					sssid = n.SSID;
				}

				sssid = sssid.replace("\"", "");

				ssid = ssid.replace("\"", "");

				if ((sssid != null) && (sssid.equals(ssid))) {
					boolean rval = wifiManager.enableNetwork(n.networkId, true);
					Log.e ("Wifi_login", "Enable " + n.SSID + "  ========  " + n.networkId + "   " + rval);
				} else {
					boolean rval = wifiManager.disableNetwork(n.networkId);
					Log.e ("Wifi_login", "Disable " + n.SSID + "  ========  " + n.networkId + "   " + rval);

				}
			}
		}

		return false;
	}

	@Override
	public void fileDownloadProgress(int progress)
	{
		if(mBuilder != null)
		{
			// Progress is reported against a maximum of 100, so callers pass a percentage.
			mBuilder.setProgress(100, progress, false);
		}
	}

	@Override
	public void fileDownloadResult(long download_size, long start_time, long end_time)
	{
		// Times arrive in milliseconds and are cut to whole seconds before subtracting.
		start_time /= 1000;
		end_time /= 1000;

		long elapsed_sec = end_time - start_time;

		// avoid dividing by zero for downloads shorter than a second
		final long elapsed_time = (elapsed_sec == 0) ? 1 : elapsed_sec;

		// The size is first cut to whole KB by integer division, then scaled to MB. For example,
		// 52,428,800 B over 4 s shows 50.00 MB, 13107200 B/s and 12.50 MB/s.
		float download_size_MBytes = download_size / 1024 / 1024.0f;
		long download_Bytes_per_sec = download_size / elapsed_time;
		float download_MBytes_per_sec = download_size_MBytes / elapsed_time;

		mHandler.post(new Runnable() {
			public void run() {
				// The file name is read when the dialog runs, so it reflects mLastTouchFilePos at
				// that moment.
				String fname = wifiFiles.get(mLastTouchFilePos).getFileName();
				String msgstr = "";
				msgstr += "Download size : " + String.format(Locale.US, "%.2f", download_size_MBytes) + " MB [ " + download_size + " B ]\n";
				msgstr += "Elapsed time : " + elapsed_time + " sec\n";
				msgstr += "Speed : " + String.format(Locale.US, "%.2f", download_MBytes_per_sec) + " MB/s [ " + download_Bytes_per_sec + " B/s ]";
				CustomDialog cDialog = new CustomDialog(WifiCameraListActivity.this, 0, fname, msgstr, true, false);
				cDialog.show();
			}
		});
	}

	@Override
	public void wifiConnectionResult(int errType) {

		// The password is stored before the commu connection starts, so a later login to the same
		// MAC can reuse it.
		if (errType == 80) {
			// Set password into the Set
			mWifiPasswordCtr.set_wifi_password (mLoginMACStr, mLoginPWStr);

			mWifiConnectionCtr.startCommuConnectAsyncTask(true);

			mIsAutoLogin = false;
			mWifiRssiChangeReceiveConfirm = true;
		} else if (errType == 82) {
			deleteNetwork(mLoginSSIDStr);
			destroyCustomProgress();
			mIsAutoLogin = false;
			
			mHandler.post(new Runnable() {
                public void run() {
                	String msg = getString(R.string.wifi_connection_fail);
                	
        			View.OnClickListener listener = new View.OnClickListener() {
                		@Override
	    				public void onClick(View v) {
                			finish();
                		}
                	};
        		
                	new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", msg, listener).show();
                }
            });
		} else if(errType == 84) {
			destroyCustomProgress();
			deleteNetwork(mLoginSSIDStr);
			
			mHandler.post(new Runnable() {
                public void run() {
                	View.OnClickListener listener = new View.OnClickListener() {
                		@Override
	    				public void onClick(View v) {
                			if(mIsAutoLogin) {
                				show_wifi_login_dialog(mLoginSSIDStr, mLoginMACStr);
                			}
                		}
                	};
                	
                	String msg = getString(R.string.wifi_auth_passwd_fail);
                	
                	new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", msg, listener).show();
                }
            });
		} else if(errType == 100) {
			mHandler.post(new Runnable() {
				public void run() {
					// The progress stays up while initFileList has asked for the list again, and
					// that request's result comes back through this callback.
					if (initFileList() == true) {
						destroyCustomProgress();
					}
				}
			});
		} else if(errType == 101) {
			destroyCustomProgress();
		}

	}

	@Override
	public void wifiConnectionResult(int errType, WifiController.CommuConnectData cData) {
		if(errType == 90) {
        	destroyCustomProgress();

        	mWifiIpStr = cData.wifiIP;
        	mWifiPortVal = cData.staticPort;
        	mFWModelName = cData.modelName;
        	mFWLangName = cData.languageName;
        	mFWVersionName = cData.versionName;
        	mConfVersionName = cData.configVersionName;
        	mStorageType = cData.storageType;

        	// This must follow the mFWModelName assignment above.
        	mWifiConnectionCtr.setFormatFreeModel(PTA_Application.isFormatFreeModel(mFWModelName));

			WifiManager wifiMng = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiMng.getConnectionInfo();
			// The BSSID is kept because initFileList later strips its colons to key the thumbnail
			// list.
			mWifiMacStr = wInfo.getBSSID();
			// Gives each new connection a fresh budget of list retries.
			mFileListRefreshCount = 0;
			
			if(mGotoFWSetting) {
				mHandler.post(new Runnable() {
	                public void run() {
	                	mConfigurationAsyncTask = new ConfigurationAsyncTask();
	                	mConfigurationAsyncTask.execute();
	                }
				});
			} else if(mCommuAutoReconnect == false) {
				initFileDataManager();
				initThumbnailController();
			}

		} else if (errType == 91) {
			destroyCustomProgress();
			mHandler.post(new Runnable() {
				public void run() {
					String msg = getString(R.string.wifi_connection_fail);

					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					};

					CustomDialog cDialog = new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", msg, listener);
					cDialog.setCancelable(false);
					cDialog.show();
				}
			});
	   	} else if(errType == 92) {
	   		destroyCustomProgress();
	   		mHandler.post(new Runnable() {
                public void run() { 	
                	String msg = getString(R.string.fw_upgrade_not_support_model);
                	
        			View.OnClickListener listener = new View.OnClickListener() {
                		@Override
	    				public void onClick(View v) {
                			finish();
                		}
                	};
                	
                	CustomDialog cDialog = new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo, "", msg, listener);
        			cDialog.setCancelable(false);
        			cDialog.show();
                }
            });
	   	}
		// Reset on every result code, not just 90, so the auto-reconnect skip applies to one
		// result only.
		mCommuAutoReconnect = false;
	}

	public void initFileDataManager() {
		mHandler.post(new Runnable() {
			public void run() {
				createCustomProgress("", getString(R.string.please_wait));
				replaceFragment(0);
			}
		});

		mWifiConnectionCtr.initFileDataManager();
	}

	/**
	 * Returns true when the caller may dismiss the progress: either the list arrived, or two
	 * re-requests have already been made. Returns false while a re-request is pending. After the
	 * third null the current list is left untouched.
	 */
	public boolean initFileList() {
		String[][] file_List = mWifiConnectionCtr.getWifiFileListFromCtrl();

		if (file_List != null) {
			wifiFiles.clear();
			mFileArray = file_List;
			mThumbnailController.initThumbnailFileList(mWifiMacStr.replace(":", ""));
			checkFileTypeFilter(mFileArray);
			getThumbnailImages();
			return true;
		} else {
			if (mFileListRefreshCount < 2) {
				mWifiConnectionCtr.getWifiFileListFromSet();
				mFileListRefreshCount += 1;
				return false;
			}
			return true;
		}
	}

	/**
	 * Exact, case-sensitive match on the full path. This is a linear scan.
	 */
	private boolean findFileInList(String fname) {
		for(ListFileRow r : wifiFiles) {
			if(r.fullPath.compareTo(fname) == 0)
				return true;
		}
		return false;
	}

	public void fileSelected(int pos) {
		String fname = wifiFiles.get(pos).fullPath;
		String fstr;
		fstr = fname;

		// Only the part after the last underscore is tested, e.g. "X_NR.mp4" becomes "NR.mp4".
		int nIndex = fstr.lastIndexOf("_");
		if (nIndex >= 0) {
			fstr = fstr.substring(nIndex + 1);
		}

		int idx = 0;
		int multiSupport = 0;

		// check file type
		if (Pattern.matches("^\\S+F\\S*.mp4", fstr)) {
			multiSupport = 1 << 16;    // Front
			idx = fname.lastIndexOf("F");
		} else if(Pattern.matches("^\\S+R\\S*.mp4", fstr)) {
			multiSupport = 1 << 17;    // Rear
			idx = fname.lastIndexOf("R");
		} else if(Pattern.matches("^\\S+I\\S*.mp4", fstr)) {
			multiSupport = 1 << 18;    // Inside
			idx = fname.lastIndexOf("I");
		} else if(Pattern.matches("^\\S+O\\S*.mp4", fstr)) {
			multiSupport = 1 << 19;    // Out
			idx = fname.lastIndexOf("O");
		}

		// identify multiple channel here
		if(idx != -1) {
			String[] TailTable = {
				"F", "R", "I", "O"
				// 0 : front
				// 1 : rear
				// 2 : inside
				// 3 : out
			};

			int channelIndex = 0;

			// Bits 0-3 mark which of the F/R/I/O sibling files exist, and bits 16-19 mark the
			// selected channel. The selected file is itself in the list, so its own low bit is
			// always set. For example, picking "X_NR.mp4" with "X_NF.mp4" present gives 0x20003.
			for(String channelTail : TailTable) {
				String name = fname.substring(0, idx) + channelTail + fname.substring(idx+1);
				if(findFileInList(name)) {
					multiSupport = multiSupport | (1 << channelIndex);
				}
				channelIndex++;
			}
		}

		mPlayWifiFileAsyncTask = new PlayWifiFileAsyncTask();
		mPlayWifiFileAsyncTask.setPath(fname);
		mPlayWifiFileAsyncTask.setMultiSupport(multiSupport);
		mPlayWifiFileAsyncTask.execute();
	}

	public void PlayThisURL(final String fpath, int ischeck, MutableBoolean isDestroy) {
		// The destroyed flag is checked again after the config file read, so no activity is
		// started once this screen is gone.
		if(isDestroy.getBoolean())
			return;
		String packagename = ReadDefaultPlayerConfig();

		if(isDestroy.getBoolean())
			return;

		if(packagename != null && packagename.compareTo("0") == 0)
		{
			try
			{
				PackageManager pm = getPackageManager();
				String[] sharedLib = pm.getSystemSharedLibraryNames();
				boolean hasGoogleMap = false;
				if(sharedLib != null)
				{
					for (String lib : sharedLib)
					{
						if("com.google.android.maps".compareTo(lib) == 0)
						{
							hasGoogleMap = true;
							break;
						}
					}
				}
				if(hasGoogleMap == true)
				{
					Log.i("WifiFilePlayActivity", "==================== start");
					String strFilename = fpath;

					if (mReqSubStream) {
						// Every ".mp4" in the path is replaced, not only the last one.
						strFilename = fpath.replace(".mp4", "S.mp4");
					}

					Intent intent = new Intent(this, WifiFilePlayActivity.class);
					intent.putExtra("MEDIA_PATH", "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + strFilename);
					intent.putExtra("device_ip", mWifiIpStr);
					intent.putExtra("device_port", mWifiPortVal);
					intent.putExtra("auth_id", mLoginSSIDStr);
					intent.putExtra("auth_password", mLoginPWStr);
					intent.putExtra("SECOND_EXIST", ischeck);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					intent.putExtra("fw_model_name", this.mFWModelName);
					intent.putExtra("fw_ver_name", mFWVersionName);
					intent.putExtra("fw_conf_name", mConfVersionName);

					startActivityForResult(intent, 0);
				}
				else
				{
					Log.i("WifiFilePlayActivity", "==================== start");
					String strFilename = fpath;

					if (mReqSubStream) {
						strFilename = fpath.replace(".mp4", "S.mp4");
					}

					Intent intent = new Intent(this, WifiFilePlayActivity.class);
					intent.putExtra("MEDIA_PATH", "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + strFilename);
					intent.putExtra("device_ip", mWifiIpStr);
					intent.putExtra("device_port", mWifiPortVal);
					intent.putExtra("auth_id", mLoginSSIDStr);
					intent.putExtra("auth_password", mLoginPWStr);
					intent.putExtra("SECOND_EXIST", ischeck);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					intent.putExtra("fw_model_name", this.mFWModelName);
					intent.putExtra("fw_ver_name", mFWVersionName);
					intent.putExtra("fw_conf_name", mConfVersionName);

					startActivityForResult(intent, 0);
				}
			}
			catch(ActivityNotFoundException e)
			{
				e.printStackTrace();
				return;
			}
		}
		else
		{
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + fpath), "video/*");
				intent.putExtra("device_ip", mWifiIpStr);
				intent.putExtra("device_port", mWifiPortVal);
				intent.putExtra("auth_id", mLoginSSIDStr);
				intent.putExtra("SECOND_EXIST", ischeck);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 0);
			} catch (ActivityNotFoundException e){
				e.printStackTrace();
				return;
			}
		}
	}

	public String ReadDefaultPlayerConfig()
	{
		String mConfigFilePath = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String mConfigPlayerFile = mConfigFilePath + "prog2.ini";
		
		File configPlayerFile = new File (mConfigPlayerFile);
		String strPlayerDefault = "";

		// An empty file is created first so INIFile always has a file to open.
		if(configPlayerFile.exists() == false)
		{
			try
			{
				openFileOutput("prog2.ini", Context.MODE_PRIVATE);
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(configPlayerFile.getPath());

		strPlayerDefault = AppIniConfig.getStringProperty("APP", "USEPLAYER");

		if(strPlayerDefault == null)
			strPlayerDefault = "0";
		return strPlayerDefault;

	}

	private void liveView() {
		// check weak rssi and exit live player
		if(checkWeakRssiAndQuit()) return;

		String mConfigFilePath = "/data/data/" + getPackageName() + "/files/";
		String mConfigFile = mConfigFilePath + "net_version.bin"; 

		File configFile = new File (mConfigFile);	

		INIFile Config = new INIFile(configFile.getPath());	

		String strModel = Config.getStringProperty("firmware", "model");
		String version = Config.getStringProperty("firmware", "version");

		// The model falls back in both directions between the stored INI value and the connected
		// firmware. Live view is skipped only when neither is known.
		if(mFWModelName == null)
			mFWModelName = strModel;

		if(strModel == null)
			strModel = mFWModelName;

		//Check firmware model and version
		if(mFWModelName == null) {
			return;
		}

		float mConfVersion = 0;
		
		try {
			if(mConfVersionName == null || mConfVersionName.isEmpty()) {
				mConfVersionName = Config.getStringProperty("config", "version");
				
				if(mConfVersionName == null || mConfVersionName.isEmpty()) {
					mConfVersionName = "";
				}
			}
			
			// An empty or non-numeric config version throws here, and mConfVersion then stays 0.
			mConfVersion = Float.parseFloat(mConfVersionName);
			
		}catch (NumberFormatException e) {
			// a non-numeric config version is treated as 0
		}
		
		boolean bMultiSupport = PTA_Application.SupportModelCheck(mFWModelName, mConfVersion);
		// instance for AMBA whether it supports LiveViewing
		if(bMultiSupport == true && mWifiConnectionCtr != null) {
			mCommuManager = PTA_Application.getAmbaManager();
			if(mCommuManager != null) {
				mCommuManager.setOnExternalDataChangeListener(this);
			}
			if(true == mWifiConnectionCtr.isDeviceInSaving()) {
				alert_ok_dialog(getString(R.string.blackvue_is_in_setting_or_playback));
				return;
			} else if(true == mWifiConnectionCtr.isDeviceInSetting()){
				alert_ok_dialog(getString(R.string.blackvue_is_in_setting_or_playback));
				return; 
			} else if(true == mWifiConnectionCtr.isDeviceInFileList()){
				alert_ok_dialog(getString(R.string.blackvue_is_in_setting_or_playback));
				return; 
			}
		}
		
		Intent intent = new Intent(this, WifiLivePlayActivity.class);
		intent.putExtra("upnp_ip", this.mWifiIpStr);
		intent.putExtra("upnp_port", this.mWifiPortVal);
		intent.putExtra("auth_id", this.mLoginSSIDStr);
		intent.putExtra("auth_password", this.mLoginPWStr);
		intent.putExtra("channel_count", PTA_Application.getChannelCountByConfigModel(strModel));
		intent.putExtra("fw_model_name", this.mFWModelName);
		intent.putExtra("fw_ver_name", mFWVersionName);
		intent.putExtra("fw_conf_name", mConfVersionName);
		
		startActivityForResult(intent, 0);
	
	}

	public void alert_ok_dialog(String message){
		new CustomDialog(this, R.drawable.dinfo, "", message, true, false).show();
	}

}
