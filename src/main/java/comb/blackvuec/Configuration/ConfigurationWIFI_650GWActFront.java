/*
 * Shows a two-row settings menu: the device firmware version, then an entry that opens firmware
 * settings in ConfigurationWIFI_650GWActMain. Connection details, storage path and firmware names
 * come from the launching intent and are passed on to that screen. When the storage type is 2, the
 * config version parses to at least 1.06 and the model is "650GW", the shared CommuManager moves
 * the device between states: enterFileView(false) on first creation, enterSetting(true) before
 * opening settings, enterSetting(false) after a child returns, and enterFileView(true) in finish.
 * Device events arrive through onExternalDataChanged and are handled on uiHandler. A stream error
 * ends the screen with result 8012.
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

public class ConfigurationWIFI_650GWActFront extends AppCompatActivity implements CommuDataExternalChangeListener, GlobalDefine {

	private final static String TAG = ConfigurationWIFI_650GWActFront.class.getSimpleName();
	/**
	 * These keys name the intent extras read in onCreate and passed on to
	 * ConfigurationWIFI_650GWActMain, so both screens must agree on the strings.
	 */
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_STORAGE_MODE = "storage";
	public static final String PREF_OPER_PATH = "path";
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	public static final String PREF_OPER_TYPE = "oper";

	/**
	 * clickListener compares these values with the clicked list position. UPGRADE_CONF is also
	 * sent as a mode value.
	 */
	public static final int FW_CONF = 1;
	public static final int UPGRADE_CONF = 2;
	public static final int APP_CONF = 10;

	/**
	 * A child result code that makes onActivityResult start CommuReConnectAsyncTask.
	 */
	public static final int CONF_RECONNECT = 100;

	/**
	 * A value of 2 selects the network fields (ip, port, mac, credentials). Any other value
	 * selects mDefaultExternalRootPath.
	 */
	private int mStorageType;
	private String mDefaultExternalRootPath;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mWifiMacStr;
	private String mIdStr;
	private String mPasswordStr;
	private String mParamStr;
	private String mFWModelName;
	private String mFWLangName;
	private String mFWVersionName;
	private String mConfVersionName;
	/**
	 * Set just before finishing because of a stream error or a forwarded 8011/8012 result. finish
	 * then skips enterFileView(true).
	 */
	private boolean doGlobalCancel = false;

	private CommuManager mCommuManager;
	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
	private PTA_Application mGlobApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		PTA_Application.setStatusBarColor(this);
		setContentView(R.layout.activity_setting_front);

		mGlobApplication = (PTA_Application) getApplicationContext();

		// isAutoRotation maps 2 to portrait, 1 to landscape and any other value to unspecified.
		// onActivityResult applies the same mapping again.
		int screen_rotation = mGlobApplication.isAutoRotation();

		if (screen_rotation == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (screen_rotation == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// getExtras() is dereferenced without a check, so the launching intent must carry extras.
		mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);

		if (mStorageType == 2) {
			mWifiIpStr  = getIntent().getExtras().getString(PREF_DEVICE_IP);
			mWifiPortVal  = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
			mWifiMacStr  = getIntent().getExtras().getString(PREF_DEVICE_MAC);
			mIdStr = getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
		} else
			mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH);

		mFWModelName = getIntent().getExtras().getString("fw_model_name");
		mFWLangName = getIntent().getExtras().getString("fw_lang_name");
		mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
		mConfVersionName = getIntent().getExtras().getString("fw_conf_name");

		// The && operators short-circuit, so fw_conf_name is parsed only for storage type 2. It
		// must then be a numeric string. For example, "1.10" gives 1.1f, Float.compare returns 1
		// and the gate passes; "1.05" fails it.
		if (mStorageType == 2 && (Float.compare(Float.parseFloat(mConfVersionName), 1.06f) >= 0) && mFWModelName.equals("650GW")) {

			mCommuManager = PTA_Application.getAmbaManager();

			// 파일목록 상태
			if (mCommuManager != null) {
				mCommuManager.setOnExternalDataChangeListener(this);
				// savedInstanceState is non-null when the activity is recreated, for example after
				// rotation, so the device is switched to file view only on the first creation.
				if (savedInstanceState == null) {
					int retVal = 0;
					try {
						// A timeout, a protocol error or a negative result closes the screen
						// before the menu is built. super.finish() is used so that the overridden
						// finish does not call enterFileView again.
						retVal = mCommuManager.enterFileView(false);

					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						super.finish();
						return;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
						super.finish();
						return;
					}
					if (retVal < 0) {
						super.finish();
						return;
					}
				}
			}
		}

		// Row 0 is display-only and its icon value -1 is never read, because getView shows no
		// image for row 0.
		ArrayList<SettingMenuRow> settingMenuArrayList = new ArrayList<SettingMenuRow>();
		settingMenuArrayList.add(new SettingMenuRow(this.getString(R.string.current_version) + ": v" + mFWVersionName, -1));
		settingMenuArrayList.add(new SettingMenuRow(this.getString(R.string.FW_SETTING_TITLE), R.drawable.img_firmware_settings));

		ListView lv = (ListView) findViewById(R.id.lsit_setting_front);
		SettingMenu adapter = new SettingMenu(this, settingMenuArrayList);
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);

		lv.setOnItemClickListener(clickListener);
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> v, View view, int position, long id) {

			Intent i;
			// The list holds two rows, and the second row, position 1, matches FW_CONF. Position 0
			// is the disabled version row.
			if (position == UPGRADE_CONF) {
				i = new Intent(ConfigurationWIFI_650GWActFront.this, FirmwareUpgrader.class);
				i.putExtra("upgrade_model", mFWModelName);
				i.putExtra("upgrade_language", mFWLangName);
				i.putExtra("config_version", mConfVersionName);
				i.putExtra("target_ip", mWifiIpStr);
				i.putExtra("target_port", mWifiPortVal);
				startActivityForResult(i, 0);
			} else if (position == APP_CONF) {
				i = new Intent(ConfigurationWIFI_650GWActFront.this, ConfigurationWIFI_650GWActMain.class);
				i.putExtra(PREF_CONF_MODE, UPGRADE_CONF);
				startActivityForResult(i, 0);
			} else if (position == FW_CONF) {
				showFirmwareSetting(false);
			}
		}
	};

	/**
	 * Opens the settings screen. Under the 650GW gate it first refuses to proceed while the device
	 * is saving or already in setting mode, and it also stops if enterSetting(true) fails. Outside
	 * the gate it launches the screen directly. isFilelist is forwarded as goto_filelist_back; the
	 * only caller passes false.
	 */
	private void showFirmwareSetting(boolean isFilelist) {

		if (mStorageType == 2 && (Float.compare(Float.parseFloat(mConfVersionName), 1.06f) >= 0) && mFWModelName.equals("650GW")) {

			// 현재 녹화 또는 이미 Setting 상태인 경우 진입 하지 않는다.
			if (mCommuManager != null) {
				if ((true == mCommuManager.isDeviceInSaving()) || (true == mCommuManager.isDeviceInSetting())) {
					String msg = getString(R.string.setting_mode_fail);
					CustomDialog m_DF = new CustomDialog(this, R.drawable.dinfo, "", msg, true, false);
					m_DF.show();
					return;
				}

				int retVal = 0;
				try {
					// Exceptions show the same failure message as a negative result.
					retVal = mCommuManager.enterSetting(true);
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
					retVal = -1;
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
					retVal = -1;
				}

				if (retVal < 0) {
					String msg = getString(R.string.setting_mode_fail);
					CustomDialog m_DF = new CustomDialog(this, R.drawable.dinfo, "", msg, true, false);
					m_DF.show();
					return;
				}
			}
		}

		// The same storage-type split as onCreate decides which extras are forwarded.
		Intent intent = new Intent(ConfigurationWIFI_650GWActFront.this, ConfigurationWIFI_650GWActMain.class);

		if (mStorageType == 2) {
			intent.putExtra(PREF_DEVICE_IP, mWifiIpStr);
			intent.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
			intent.putExtra(AUTH_ID, mIdStr);
			intent.putExtra(AUTH_PASSWORD, mPasswordStr);
			intent.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
		} else
			intent.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);

		intent.putExtra(PREF_CONF_MODE, 6);
		intent.putExtra("fw_model_name", mFWModelName);
		intent.putExtra("fw_ver_name", mFWVersionName);
		intent.putExtra("fw_conf_name", mConfVersionName);
		intent.putExtra("goto_filelist_back", isFilelist);
		startActivityForResult(intent, 0);
	}

	private String get_downloaded_info(int line) {
		String info = null;
		BufferedReader in = null;
		InputStreamReader inputStreamReader = null;
		FileInputStream fileInputStream = null;
		try {
			final String PATH = "/data/data/" + getPackageName() + "/files/";
			final String FILE_NAME = "downloaded_info.txt";
			String pathName = PATH + FILE_NAME;
			fileInputStream = new FileInputStream(pathName);
			inputStreamReader = new InputStreamReader(fileInputStream);
			in = new BufferedReader(inputStreamReader);
			if (line == 0) {
				info = in.readLine();
			} else if (line == 1) {
				in.readLine();
				info = in.readLine();
			} else if (line == 2) {
				in.readLine();
				in.readLine();
				info = in.readLine();
			}
		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {

				}
			}
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return info;
	}

	/**
	 * Every path reaches super.finish() exactly once. Under the gate the device is first put back
	 * into file view, but a timeout, a protocol error or a negative result still lets the screen
	 * close. A doGlobalCancel exit skips the device call entirely.
	 */
	@Override
	public void finish () {

		if (mStorageType == 2) {

			if (doGlobalCancel) {
				super.finish();
				return;
			}

			if ((Float.compare(Float.parseFloat(mConfVersionName), 1.06f) >= 0) && mFWModelName.equals("650GW")) {

				if (mCommuManager != null) {
					int retVal = -1;
					try {
						retVal = mCommuManager.enterFileView(true);

					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						super.finish();
						return;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
						super.finish();
						return;
					}
					if (retVal < 0) {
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
		// The result is set before super.onBackPressed(), which in turn calls the overridden
		// finish, so the file-view switch still happens.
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

		super.onActivityResult(requestCode, resultCode, data);

		// The child screen may have changed the orientation, so the stored rotation setting is
		// applied again on return.
		int screen_rotation = mGlobApplication.isAutoRotation();

		if (screen_rotation == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (screen_rotation == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// Fetches the shared manager again and registers this activity as the listener, so device
		// events reach this screen after the child closes.
		mCommuManager = PTA_Application.getAmbaManager();
		if (mCommuManager != null)
			mCommuManager.setOnExternalDataChangeListener(this);
		
		// Results 8011 and 8012 are passed up to this screen's caller unchanged. Result 200000
		// closes the screen through the normal finish path, which includes the file-view switch.
		if (resultCode == 200000) {
			finish();
		} else if (resultCode == 8011) {
			setResult(8011, new Intent());
			doGlobalCancel = true;
			finish();
		} else if (resultCode == 8012) {
			setResult(8012, new Intent());
			doGlobalCancel = true;
			finish();
		} else if (resultCode == CONF_RECONNECT) {
			// Reconnects to PTA_Application.AP_STATIC_IP, not to the IP received in the intent.
			mCommuManager = PTA_Application.getAmbaManager();
			mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
			mCommuReConnectAsyncTask.setIPStr(PTA_Application.AP_STATIC_IP);
			mCommuReConnectAsyncTask.execute();
		} else if (mStorageType == 2 && (Float.compare(Float.parseFloat(mConfVersionName), 1.06f) >= 0) && mFWModelName.equals("650GW")) {
			if (mCommuManager != null) {
				int retVal = 0;
				try {
					retVal = mCommuManager.enterSetting(false);
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
					return;
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
					return;
				}

				if (retVal < 0) {
					return;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Codes 1000–1005 become "CommuStateChanged" messages and codes 2–5 and 10 become
	 * "CommuStreamError" messages, each carrying the code as "mode". Other codes are dropped.
	 * Posting to uiHandler moves the handling onto the main thread.
	 */
	@Override
	public void onExternalDataChanged(int time, int current, int total) {
		//Handle data sent from the camera
		switch(time) {
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStateChanged");
				b.putInt("mode", time);
				msg.setData(b);
				uiHandler.sendMessage(msg);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 10:
				Message msg1 = uiHandler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putString("type", "CommuStreamError");
				b1.putInt("mode", time);
				msg1.setData(b1);
				uiHandler.sendMessage(msg1);
				break;
		}
	}

	/**
	 * The Handler() constructor with no arguments binds to the looper of the thread running the
	 * field initializer, here the activity's main thread, so finish() is called on that thread.
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String etypeWifiStr = msg.getData().getString("wifi_message_type");
			boolean wifi_weaksignal = false;
			boolean wifi_nosignal = false;

			if (etypeWifiStr != null && etypeWifiStr.compareTo("weak_signal") == 0) {
				wifi_weaksignal = true;
			}
			else if (etypeWifiStr != null && etypeWifiStr.compareTo("no_signal_end") == 0) {
				wifi_nosignal = true;
			}

			// common event
			String etypeStr = msg.getData().getString("type");
			// State changes need no action here. A stream error, whether from the device or from a
			// failed reconnect, ends the screen with result 8012.
			if (etypeStr != null && etypeStr.compareTo("CommuStateChanged") == 0) {

			} else if (etypeStr != null && etypeStr.compareTo("CommuStreamError") == 0) {
				Intent intent = new Intent();
				ConfigurationWIFI_650GWActFront.this.setResult(8012, intent);
				doGlobalCancel = true;
				ConfigurationWIFI_650GWActFront.this.finish();
			}
		}
	};

	//AsyncTask to reconnect to the camera's AP
	public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {

		private MutableBoolean cancel_oper;
		private ProgressDialog dialog;
		private String mWifiIpStr;

		public CommuReConnectAsyncTask() {
			cancel_oper = new MutableBoolean(false);
		}

		public void setIPStr(String ip_str) {
			mWifiIpStr = ip_str;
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
			// The progress dialog shown here is removed in both onPostExecute and onCancelled, so
			// it is cleared whether the task completes or is cancelled.
			PTA_Application.createCustomProgress(ConfigurationWIFI_650GWActFront.this, "", getString(R.string.please_wait));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			Log.e(TAG, "Reconnect");

			try {
				// Waits three seconds before the first open attempt.
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// a connection timeout or a negative open result counts as a retry
			int retry = 0;
			// Timeouts and negative results share the retry counter. Four failures in a row move
			// retry through 1, 2, 3 and 4, and the fourth makes ++retry > 3 true, which posts
			// stream error mode 5. At most four opens are tried.
			while (retry <= 3) {

				// The event log is cleared before each open, so the poll below sees only a
				// callback from this attempt.
				mCommuManager.clearCallbackEventLog();

				int retVal = -1;
				try {
					// Closing before opening drops any existing connection, so each attempt starts
					// fresh.
					mCommuManager.close();
					retVal = mCommuManager.open(mWifiIpStr, null);
				} catch (CommuTimeoutException e) {
					if (++retry > 3) {
						Message msg = uiHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "CommuStreamError");
						b.putInt("mode", 5);
						msg.setData(b);
						uiHandler.sendMessage(msg);
						return null;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					continue;
				}

				boolean logCallback = mCommuManager.getCallbackEventLog();
				int count = 0;

				// Polls up to 30 times with a one-second sleep after each check, so one attempt
				// can wait about 30 seconds. The wait also runs when open returned a negative
				// value.
				while (logCallback == false && count < 30) {
					logCallback = mCommuManager.getCallbackEventLog();
					count++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}

				// A negative open result raises retry and goes round the loop again.
				if (retVal < 0) {
					if (++retry > 3) {
						Message msg = uiHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "CommuStreamError");
						b.putInt("mode", 5);
						msg.setData(b);
						uiHandler.sendMessage(msg);
						return null;
					}
					continue;
				}

				try {
					// After a successful open the device is returned to file view. Exceptions are
					// only printed, and the task ends either way.
					mCommuManager.enterFileView(false);
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
				}

				return null;

			}
			return null;
		}
	}

	/**
	 * Builds list rows from SettingMenuRow items. The context must be an Activity, because getView
	 * casts it to get the LayoutInflater.
	 */
	public class SettingMenu extends ArrayAdapter<SettingMenuRow> {

		Context context;
		ArrayList<SettingMenuRow> settingMenuArrayList;

		public SettingMenu(Context context, ArrayList<SettingMenuRow> settingList) {
			super(context, R.layout.row_drawer_menu, settingList);

			this.context = context;
			this.settingMenuArrayList = settingList;
		}

		@Override
		public int getCount() {
			return settingMenuArrayList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View rowView;

			// convertView is never reused, so every call inflates a new row. Row 0 uses the
			// firmware-info layout and is disabled; the other rows show a title and an icon.
			if (position == 0) { // Version info

				rowView = inflater.inflate(R.layout.device_setting_menu_firmware_info, null);
				TextView txtTitle = (TextView) rowView.findViewById(R.id.setting_menu_fw_info);
				txtTitle.setText(settingMenuArrayList.get(position).title);
				rowView.setEnabled(false);

            } else {
				rowView = inflater.inflate(R.layout.device_setting_menu, null);
				TextView txtTitle = (TextView) rowView.findViewById(R.id.setting_menu_title);
				txtTitle.setText(settingMenuArrayList.get(position).title);
				ImageView imgView = (ImageView) rowView.findViewById(R.id.setting_menu_image);
				imgView.setBackgroundResource(settingMenuArrayList.get(position).iconImageResId);
			}

			return rowView;
		}

		/**
		 * Returns type 0 for position 0 and type 1 for all other rows, the same split getView
		 * uses, so there are two view types in total.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			}
			else {
				return 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
	}

	/**
	 * The title and a drawable resource id for one menu row. getView reads the id only for rows
	 * after position 0.
	 */
	private class SettingMenuRow {

		public String title;
		public int iconImageResId;

		public SettingMenuRow(String title, int iconImageResId) {

			this.title = title;
			this.iconImageResId = iconImageResId;
		}
	}
}
