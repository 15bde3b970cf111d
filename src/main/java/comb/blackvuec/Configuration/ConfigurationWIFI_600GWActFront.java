/*
 * Runs the front menu of the device-settings flow. It reads its launch extras either as a Wi‑Fi
 * device connection (storage mode 2) or as a local folder path. When the device is connected, its
 * config version is at least 1.06 and its model string is "600GW", the screen puts the device into
 * file view on start and again on the way out, and into setting mode before it opens the settings
 * screen. Result codes from child screens decide whether this screen closes, reconnects on a
 * background task or calls enterSetting(false). Communication events reach uiHandler as messages,
 * and stream errors close the screen with result 8012.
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

public class ConfigurationWIFI_600GWActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine {

	private static final String TAG = ConfigurationWIFI_600GWActFront.class.getSimpleName();
	
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";

	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_STORAGE_MODE = "storage";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	public static final String PREF_CONF_MODE = "mode";
	/**
	 * Compared against list positions in clickListener; with the two rows built in onCreate,
	 * position 1 is the firmware-settings row and matches FW_CONF.
	 */
	public static final int FW_CONF = 1;
	public static final int UPGRADE_CONF = 2;
	public static final int APP_CONF = 10;
	
	/**
	 * Result code a child screen returns to ask for the connection to be reopened.
	 */
	public static final int CONF_RECONNECT = 100;
	
	private CommuManager mCommuManager;
	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;	
	
	/**
	 * Set together with results 8011 and 8012, so finish() closes at once in device mode without
	 * sending enterFileView(true).
	 */
	private boolean doGlobalCancel = false;
	/**
	 * Value 2 selects the Wi‑Fi device fields below; any other value uses mDefaultExternalRootPath
	 * instead.
	 */
	private int mStorageType;
	private String mWifiIpStr;
	private String mWifiMacStr;	
	private int mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;	
	private String mDefaultExternalRootPath;
	private String mFWVersionName;
	private String mFWModelName;
	private String mFWLangName;
	private String mConfVersionName;
	private String mParamStr;	
	
	private PTA_Application mGlobApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PTA_Application.setStatusBarColor(this);
		setContentView(R.layout.activity_setting_front);
		
		mGlobApplication=(PTA_Application)getApplicationContext();
		// The setting maps 2 to portrait and 1 to landscape, and any other value leaves
		// orientation unspecified; onActivityResult applies the same mapping again.
		int auto_rotation = mGlobApplication.isAutoRotation();
		if (auto_rotation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (auto_rotation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		// getExtras() is read with no null check, so the caller must always supply extras,
		// including this storage mode.
		mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);
		if(mStorageType == 2) {
			mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);; 
			mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
			mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
			mIdStr = getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
		} else {
			mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH);
		}

		mFWModelName = getIntent().getExtras().getString("fw_model_name");
        mFWLangName = getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName = getIntent().getExtras().getString("fw_conf_name");

		if(mStorageType == 2) {
			// The config version string is parsed as a float, so "1.06" or "1.10" passes and
			// "1.05" does not; a string that is not numeric throws NumberFormatException here.
			if ((Float.compare(Float.parseFloat(mConfVersionName), 1.06f) >= 0) && mFWModelName.equals("600GW")) {
				mCommuManager = PTA_Application.getAmbaManager();
				if (mCommuManager != null) {
					// The device is told to enter file view only on a fresh start; when the
					// activity is recreated from saved state, this call is skipped.
					mCommuManager.setOnExternalDataChangeListener(this);
					if (savedInstanceState == null) {
						int ret_conf = -1;
						try {
							ret_conf = mCommuManager.enterFileView(false);
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
							super.finish();
							return;
						} catch (CommuInvalidProtocolException e) {
							e.printStackTrace();
							super.finish();
							return;
						}
						if (ret_conf < 0) {
							super.finish();
							return;
						}
					}
				}
			}
		}

		// Row 0 shows the version text with icon id -1 and is drawn by SettingMenu as a disabled
		// info row; row 1 opens the firmware settings.
		ArrayList<SettingMenuRow> laList = new ArrayList<ConfigurationWIFI_600GWActFront.SettingMenuRow>();
		laList.add(new SettingMenuRow(getString(R.string.current_version)+": v" + mFWVersionName, -1));
		laList.add(new SettingMenuRow(getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));

		SettingMenu lSETTING_adapter=new SettingMenu(this, laList);

		ListView lSettingFrontListVi = (ListView) findViewById(R.id.lsit_setting_front);
		lSettingFrontListVi.setAdapter(lSETTING_adapter);
		lSettingFrontListVi.setTextFilterEnabled(true);
		lSettingFrontListVi.setOnItemClickListener(clickListener);
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter,
				View v, int position, long id) {		
			// position is the row index in the list, not a menu id.
			if(position==UPGRADE_CONF) {
				Intent intent2 = new Intent(ConfigurationWIFI_600GWActFront.this, FirmwareUpgrader.class);
				intent2.putExtra("upgrade_model", mFWModelName);
				intent2.putExtra("upgrade_language", mFWLangName);
				intent2.putExtra("config_version", mConfVersionName);
				intent2.putExtra("target_ip", mWifiIpStr);
				intent2.putExtra("target_port", mWifiPortVal);
				startActivityForResult(intent2, 0);
			}else if(position==APP_CONF) {
				Intent intent2Sub00 = new Intent(ConfigurationWIFI_600GWActFront.this, ConfigurationWIFI_600GWActMain.class);
				intent2Sub00.putExtra(PREF_CONF_MODE, 2);
				startActivityForResult(intent2Sub00, 0);
			}else if(position == FW_CONF) {
				showFirmwareSetting(false);
			}
		}
	};	

	/**
	 * Checks the device state first and stops with a dialog if it is saving or already in setting
	 * mode; otherwise it opens the settings screen only after enterSetting(true) succeeds.
	 * gotoFilelistBack is passed through unchanged as an extra.
	 */
	private void showFirmwareSetting(boolean gotoFilelistBack) {
		if(mStorageType == 2) {
		
			if ((Float.compare(Float.parseFloat(mConfVersionName), 1.06f) >= 0) && mFWModelName.equals("600GW")) {
				if (mCommuManager != null) {
					if (mCommuManager.isDeviceInSaving() == true || mCommuManager.isDeviceInSetting() == true) {
						String str = getString(R.string.setting_mode_fail);
						CustomDialog dig = new CustomDialog(this, R.drawable.dinfo, "", str, true, false);
						dig.show();
						return;
					} else {
						int ret_conf = -1;
						try {
							// The device must be in setting mode before the settings screen opens.
							// A timeout or protocol error shows the same dialog as a refusal.
							ret_conf = mCommuManager.enterSetting(true);
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
							ret_conf = -1;
						} catch (CommuInvalidProtocolException e) {
							e.printStackTrace();
							ret_conf = -1;
						}
						if (ret_conf < 0) {
							String str = getString(R.string.setting_mode_fail);
							CustomDialog dig = new CustomDialog(this, R.drawable.dinfo, "", str, true, false);
							dig.show();
							return;
						}
					}
				}
			}
		}

		// The settings screen gets the same connection or path extras this screen received, plus
		// configuration mode 6.
		Intent intentFwSetting = new Intent(this, ConfigurationWIFI_600GWActMain.class);

		if(mStorageType == 2) {	
			intentFwSetting.putExtra(PREF_DEVICE_IP, mWifiIpStr);
			intentFwSetting.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
			intentFwSetting.putExtra(AUTH_ID, mIdStr);
			intentFwSetting.putExtra(AUTH_PASSWORD, mPasswordStr);
			intentFwSetting.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
		} else {
			intentFwSetting.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
		}
		intentFwSetting.putExtra(PREF_CONF_MODE, 6);
		intentFwSetting.putExtra("fw_model_name", mFWModelName);
		intentFwSetting.putExtra("fw_ver_name", mFWVersionName);
		intentFwSetting.putExtra("fw_conf_name", mConfVersionName);
		intentFwSetting.putExtra("goto_filelist_back", gotoFilelistBack);
		startActivityForResult(intentFwSetting, 0);
	}

	private String get_downloaded_info(int line_index) {
		String target_string = null;

		String logPathString = "/data/data/" + getPackageName() + "/files/";
		String logFileNameString = "downloaded_info.txt";
		String logFileServiceString = logPathString + logFileNameString;

		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader  br = null;
		try {
			fis = new FileInputStream(logFileServiceString);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);	

			if(line_index==0) {
				target_string = br.readLine();
			}else if(line_index==1) {
				br.readLine();
				target_string = br.readLine();
			}else if(line_index==2) {
				br.readLine();
				br.readLine();
				target_string = br.readLine();
			}
		} catch (FileNotFoundException e)
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) { }
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) { }
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) { }
			}
		}
		return target_string;
	}

	@Override
	public void finish( ){
		if (mStorageType == 2) {
			if (doGlobalCancel == true) {
				super.finish(); return;
			}
			if ((Float.compare(Float.parseFloat(mConfVersionName), 1.06f) >= 0) && mFWModelName.equals("600GW")) {
				if (mCommuManager != null) {
					int ret_conf = -1;
					try {
						ret_conf = mCommuManager.enterFileView(true);
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						super.finish();
						return;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
						super.finish();
						return;
					}
					if (ret_conf < 0) {
						super.finish();
						return;
					}
				}
			}
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Result 1500 is set before super.onBackPressed(), which ends in finish() and so still
		// sends the file-view command.
		setResult(1500, new Intent());
		super.onBackPressed();
	}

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
		super.onActivityResult( requestCode, resultCode, data );

		// Orientation is set again when a child screen returns, using the same mapping as
		// onCreate.
		int auto_rotation = mGlobApplication.isAutoRotation();
		if(auto_rotation == 2) 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(auto_rotation == 1) 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// The manager is fetched again and this activity is registered once more as its listener,
		// so later device events come back to this screen.
		mCommuManager = PTA_Application.getAmbaManager();
		if (mCommuManager != null) {
			mCommuManager.setOnExternalDataChangeListener(this);
		}
		
		// 200000 closes normally through finish(). 8011 and 8012 are passed up to the caller and
		// close without a device command. CONF_RECONNECT starts the background reconnect. Any
		// other code calls enterSetting(false) in device mode.
		if(resultCode == 200000) {
			finish();
		} else if(resultCode == 8011) {
			setResult(8011, new Intent());
			doGlobalCancel = true;
			finish();
		} else if(resultCode == 8012) {
			setResult(8012, new Intent());
			doGlobalCancel = true;
			finish();
		} else if(resultCode == CONF_RECONNECT) {
			mCommuManager = PTA_Application.getAmbaManager();
			mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
			// The reconnect always goes to the application's fixed access-point address, not to
			// the address given in the launch extras.
			mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
			mCommuReConnectAsyncTask.execute();
		} else {
			if (mStorageType == 2) {
				if ((Float.compare(Float.parseFloat(mConfVersionName), 1.06f) >= 0) && mFWModelName.equals("600GW")) {
					if (mCommuManager != null) {
						try {
							// A negative result or a protocol error returns early. A timeout is
							// only logged, and the method then ends the same way.
							if (mCommuManager.enterSetting(false) < 0) {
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
		}
		
	}

	@Override	
	protected void onResume(){
		super.onResume();
	}	

	/**
	 * Plain holder for one list row: its text and a drawable id, where -1 means no icon.
	 */
	private class SettingMenuRow {
		public String title = null;
		public int iconImageResId = -1;

		public SettingMenuRow(String title, int iconImageResId) {
			this.title = title;
			this.iconImageResId = iconImageResId;
		}
	}	

	/**
	 * Uses two row layouts: a disabled firmware-info row at position 0 and a title-plus-icon row
	 * for every other position. getItemViewType and getViewTypeCount tell the list which of the
	 * two layouts each position uses.
	 */
	public class SettingMenu extends ArrayAdapter<SettingMenuRow> {
		Context context;
		ArrayList<SettingMenuRow> settingMenuArrayList;

		public SettingMenu(Context context, ArrayList<SettingMenuRow> objects) {
			super(context, R.layout.row_drawer_menu, objects);
			this.context = context;
			this.settingMenuArrayList = objects;
		}
		public int getCount() {
			return settingMenuArrayList.size();
		}	

		public View getView(final int position, View  view , ViewGroup parent){
			// The context is cast to Activity, so the adapter must be built with an Activity, as
			// onCreate does.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			// A fresh row is inflated on every call; the passed view is not reused.
			View rowView = null;
			if(position==0) {
				rowView = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
				((TextView) rowView.findViewById(R.id. setting_menu_fw_info )).setText(settingMenuArrayList.get(position).title);
				rowView.setEnabled(false);
			}else {
				rowView = inflater.inflate(R.layout.device_setting_menu, null);
				((TextView) rowView.findViewById(R.id.setting_menu_title )).setText(settingMenuArrayList.get(position).title);
				((ImageView) rowView.findViewById(R.id.setting_menu_image)).setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
			}
			return   rowView;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) return 0;
			else return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
	}


	/**
	 * Created as a field while the activity is being built, so the Handler is bound to the main
	 * looper, and the code that changes the screen runs there even when events come from a
	 * communication thread.
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			String wifi_message_type=null;
			wifi_message_type = msg.getData().getString("wifi_message_type");
			if (wifi_message_type != null && wifi_message_type.compareTo("weak_signal") == 0) {
			}else if (wifi_message_type != null && wifi_message_type.compareTo("no_signal_end") == 0) {
			}

			String msg_type=null;
			msg_type = msg.getData().getString("type");
			if (msg_type != null && msg_type.compareTo("CommuStateChanged") == 0) {
			}else if(msg_type != null && msg_type.compareTo("CommuStreamError") == 0) {
				Intent resultIntent = new Intent();
				setResult(8012, resultIntent);
				doGlobalCancel = true;
				finish();
			}
		}
	};
	
	/**
	 * Reopens the device connection off the main thread while a progress dialog is shown. The
	 * dialog is removed on completion and on cancel.
	 */
	public class CommuReConnectAsyncTask extends AsyncTask<Void , String, Void > {
		private ProgressDialog dialog;
		/**
		 * Target address, set through setIPStr before execute(); it is a separate field from the
		 * activity's mWifiIpStr.
		 */
		private String mWifiIpStr;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		public void setIPStr(String s) {
			mWifiIpStr=s;
		}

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
			PTA_Application.createCustomProgress(ConfigurationWIFI_600GWActFront.this, "", getString(R.string.please_wait));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.e(TAG, "Reconnect");
			int retry_count=0;
			int ret_conn = -1;

			try {
				// Waits 3 seconds before the first attempt.
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// The connection is closed and opened again on each pass. The fourth failure, by
			// timeout or negative open result, posts a CommuStreamError, which closes this screen
			// with result 8012. An earlier negative open result starts another pass after the
			// event wait.
			while(true) {
				// The event log is cleared before each attempt, so the wait below only sees events
				// from the current open.
				mCommuManager.clearCallbackEventLog();
				try {
					mCommuManager.close();
					ret_conn = mCommuManager.open(mWifiIpStr, null);
				} catch (CommuTimeoutException e) {
					retry_count++;
					if(retry_count>3) {
						Message msg = uiHandler.obtainMessage();
						Bundle bnd = new Bundle();
						bnd.putString("type", "CommuStreamError");
						bnd.putInt("mode", 5);				
						msg.setData(bnd);
						uiHandler.sendMessage(msg);				
						return null;
					}
					try {
						// Only the timeout path pauses 1 second before retrying; a negative open
						// result retries straight after the event wait.
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}					
					continue;
				}

				// Polls the callback event log once a second for up to 30 polls, and stops early
				// once it reports true. With no event, one pass therefore waits about 30 seconds
				// before ret_conn is checked.
				boolean fBreak = mCommuManager.getCallbackEventLog();
				int num = 0;
				while( fBreak == false && num < 30 ) {  // 30s
					fBreak = mCommuManager.getCallbackEventLog();
					num++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}

				if( ret_conn < 0) {
					retry_count++;
					if(retry_count>3) {
						Message msg = uiHandler.obtainMessage();
						Bundle bnd = new Bundle();
						bnd.putString("type", "CommuStreamError");
						bnd.putInt("mode", 5);
						msg.setData(bnd);
						uiHandler.sendMessage(msg);
						return null;
					}
					continue;
				}
				// Once the connection is open, errors from enterFileView(false) are only logged,
				// and the loop ends either way.
				try {			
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

	@Override
	public void onExternalDataChanged(int type, int param1, int param2) {
		Message msg=null;
		Bundle bnd=null;
		switch (type) {
		// connection state changes
		case 1000:
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
			msg = uiHandler.obtainMessage();
			bnd = new Bundle();
			bnd.putString("type", "CommuStateChanged");
			bnd.putInt("mode", type);
			msg.setData(bnd);
			uiHandler.sendMessage(msg);
			break;
		// device errors that end the session
		case 2:
		case 3:
		case 4:
		case 5:
		case 10:
			msg = uiHandler.obtainMessage();
			bnd = new Bundle();
			bnd.putString("type", "CommuStreamError");
			bnd.putInt("mode", type);				
			msg.setData(bnd);
			uiHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

}
